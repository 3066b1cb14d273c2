package org.velravo.securesms.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.velravo.securesms.ActivityShowPrivacyText;
import org.velravo.securesms.R;

/**
 * The settings list opened from the profile tab. Each entry opens its screen: account details,
 * appearance, media settings, feedback and the privacy policy (a text bundled in assets).
 */
public class ProfileSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);

        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.textViewAccountDetails).setOnClickListener(v -> startActivity(new Intent(this, AccountDetailsActivity.class)));
        findViewById(R.id.textViewAppearance).setOnClickListener(v -> startActivity(new Intent(this, AppearanceActivity.class)));
        findViewById(R.id.textViewMediaSetting).setOnClickListener(v -> startActivity(new Intent(this, MediaSettingActivity.class)));
        findViewById(R.id.textViewFeedback).setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));
        findViewById(R.id.textViewPrivacy).setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityShowPrivacyText.class);
            intent.putExtra("FILE_NAME", "privacy_policy.txt");
            startActivity(intent);
        });
    }
}
