/*
 * Displays a text file from the app's assets. The optional "FILE_NAME" extra picks the asset,
 * initWidgets binds the views, initActions wires the back image, and setText reads the whole asset
 * as UTF-8 into the text view. setText has to run after initWidgets, which assigns textView.
 */
package org.velravo.securesms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class ActivityShowPrivacyText extends Activity {
    Context context;
    String TAG = "ActivityShowPrivacyText";
    String fileName = "";
    ImageView imageViewBack;
    TextView textView;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_privacy_text);

        context = this;
        // Without the key, fileName keeps its initial value; a missing extras bundle still throws
        // here, because containsKey is called on it.
        if (getIntent().getExtras().containsKey("FILE_NAME")) {
            fileName = getIntent().getExtras().getString("FILE_NAME");
        }

        initWidgets();
        initActions();
        setText();
    }

    private void initWidgets() {
        imageViewBack = findViewById(R.id.imageViewBack);
        textView = findViewById(R.id.textView);
    }

    public void setText() {
        try {
            InputStream is = getAssets().open(fileName);

            // The buffer is sized from available() and decoded as UTF-8; any exception from
            // opening, reading or decoding is logged, and the text view keeps its layout text.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String text = new String(buffer, "UTF-8");
            textView.setText(text);
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "setText(), ERROR- " + ex.getMessage());
        }
    }

    public void initActions() {
        imageViewBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
