/*
 * Shows one image full screen with pinch-to-zoom. onCreate reads the "imagePath" extra,
 * initWidgets binds the views and loads that path with Picasso, and initActions makes the back
 * image close the screen. initWidgets must run first, because initActions uses the back view it
 * binds.
 */
package org.velravo.securesms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.squareup.picasso.Picasso;

public class ActivityShowImageFullScreen extends Activity {
    Context context;
    String TAG = "ActivityShowImageFullScreen";

    ImageView imageViewBack, imageView;
    ProgressDialog pDialog;
    String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_full_screen);
        context = this;
        // The launching intent must carry extras; getExtras() returns null when there are none,
        // and this line would then throw before any view is set up.
        imagePath = getIntent().getExtras().getString("imagePath");

        ApplicationContext.logApp(TAG, "onCreate(), imagePath- " + imagePath);

        initWidgets();
        initActions();
    }

    private void initWidgets() {
        try {
            imageViewBack = findViewById(R.id.imageViewBack);
            imageView = findViewById(R.id.imageView);
            // Picasso loads asynchronously, so the image appears after onCreate returns; any
            // exception in this block is only logged, leaving the screen without an image or zoom
            // handling.
            Picasso.get().load(imagePath).into(imageView);
            imageView.setOnTouchListener(new ImageMatrixTouchHandler(this));
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "initWidgets() ERROR- " + e.getMessage());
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
