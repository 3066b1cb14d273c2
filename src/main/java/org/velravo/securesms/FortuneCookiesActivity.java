package org.velravo.securesms;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the day's fortune cookie, one of the cookies fetched from GET_FORTUNE_COOKIES, which
 * PostsFragment picks and passes under "fortuneCookie".
 */
public class FortuneCookiesActivity extends Activity {
    String TAG = "FortuneCookiesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune_cookies);
        String fortuneCookie = getIntent().getStringExtra("fortuneCookie");
        ApplicationContext.logApp(TAG, "onCreate() fortuneCookie- " + fortuneCookie);
        ((TextView) findViewById(R.id.textViewFortuneCookie)).setText(fortuneCookie);
        findViewById(R.id.buttonClose).setOnClickListener(v -> finish());
    }
}
