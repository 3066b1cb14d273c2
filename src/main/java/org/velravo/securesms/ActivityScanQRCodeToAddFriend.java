package org.velravo.securesms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import org.velravo.securesms.conversation.AddFriendAfterScanActivity;

/**
 * Stand-in for the QR scanner: the camera is a device that can't be had here, so the user types
 * or pastes the code a friend's QR shows (their Zlen code, "ZC...") and it is handed on as a scan
 * result would be, to AddFriendAfterScanActivity under "ZLEN_CODE".
 */
public class ActivityScanQRCodeToAddFriend extends Activity {
    String TAG = "ActivityScanQRCodeToAddFriend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code_to_add_friend);
        EditText edtScannedCode = findViewById(R.id.edtScannedCode);
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.buttonContinue).setOnClickListener(v -> {
            String code = edtScannedCode.getText().toString().trim();
            ApplicationContext.logApp(TAG, "buttonContinue.setOnClick() code- " + code);
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "Please enter the scanned code.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, AddFriendAfterScanActivity.class);
            intent.putExtra("ZLEN_CODE", code);
            startActivity(intent);
            finish();
        });
    }
}
