package org.velravo.securesms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.velravo.securesms.qr.QrCode;

/**
 * The user's own QR code and Zlen code, as stored in the "data" preferences at sign-in
 * ("qrCodePath", "zlenCode"; without a picture the QR is drawn from the code), for a friend to
 * scan or type in.
 */
public class MyQRActivity extends Activity {
    String TAG = "MyQRActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        SharedPreferences preferencesReader = getSharedPreferences("data", Context.MODE_PRIVATE);
        String qrCodePath = preferencesReader.getString("qrCodePath", "");
        String zlenCode = preferencesReader.getString("zlenCode", "");
        ApplicationContext.logApp(TAG, "onCreate() qrCodePath- " + qrCodePath + ", zlenCode- " + zlenCode);

        ((TextView) findViewById(R.id.textViewZlenCode)).setText(zlenCode);
        if (!TextUtils.isEmpty(qrCodePath) && !qrCodePath.equals("null")) {
            Picasso.get().load(qrCodePath).into((ImageView) findViewById(R.id.imageViewQRCode));
        } else {
            // No stored picture: the code is drawn here, as the friends tab draws it.
            ((ImageView) findViewById(R.id.imageViewQRCode)).setImageBitmap(QrCode.create(zlenCode));
        }
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
    }
}
