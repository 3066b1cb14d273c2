package org.velravo.securesms.registration;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Sign-in by mobile number and OTP. The answer of ApiHandler.authenticate gives the user's id and
 * auth token; they are stored in the "data" preferences and MainActivity's statics, the profile is
 * fetched by number, and the dashboard opens.
 */
public class RegistrationNavigationActivity extends AppCompatActivity {

    String TAG = "RegistrationNavigationActivity";

    private EditText editTextMobile, editTextOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_navigation);
        ApplicationContext.logApp(TAG, "onCreate()");

        editTextMobile = findViewById(R.id.editTextMobile);
        editTextOtp = findViewById(R.id.editTextOtp);
        Button buttonSignIn = findViewById(R.id.buttonSignIn);
        buttonSignIn.setOnClickListener(view -> signIn());
    }

    private void signIn() {
        String mobile = editTextMobile.getText().toString().trim();
        String otp = editTextOtp.getText().toString().trim();
        if (mobile.isEmpty()) {
            Toast.makeText(this, "Please enter your mobile number", Toast.LENGTH_SHORT).show();
            return;
        }
        if (otp.isEmpty()) {
            Toast.makeText(this, "Please enter the OTP", Toast.LENGTH_SHORT).show();
            return;
        }

        // authenticate blocks until the server answers and returns the raw body (null or "" on
        // failure, which the parse below turns into the error toast).
        String result = ApiHandler.authenticate(this, mobile, otp);
        try {
            JSONObject answer = new JSONObject(result);
            if (!answer.getString("success").equals("true")) {
                Toast.makeText(this, answer.optString("message", "Sign in failed"), Toast.LENGTH_LONG).show();
                return;
            }
            String userId = answer.getString("userId");
            String authToken = answer.getString("authToken");

            SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
            editor.putString("userId", userId);
            editor.putString("authToken", authToken);
            editor.putString("userMobile", mobile);
            // The feed, profile and ZW profile tooltips show while these keys exist.
            editor.putString("isFeedClickedFirstTime", "Y");
            editor.putString("isProfileClickedFirstTime", "Y");
            editor.putString("isZWProfileClickedFirstTime", "Y");
            editor.commit();
            getSharedPreferences("fileLimit", MODE_PRIVATE).edit().putString("isZWClickedFirstTime", "Y").commit();

            MainActivity.userId = userId;
            MainActivity.authToken = authToken;
            MainActivity.userMobile = mobile;

            // Writes the profile (name, status, photo, ZW details) into the "data" preferences.
            ApiHandler.getProfileDataByPhoneNo(this, mobile);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "signIn() ERROR- " + e.getMessage());
            Toast.makeText(this, "Sign in failed. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
