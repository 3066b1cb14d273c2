/*
 * Turns the saved end time into the milliseconds left and hands them to a CountDownTimer, which
 * redraws the label every second and closes the screen when it reaches zero. An end time that is
 * missing, unreadable or already past closes the screen at once, before any timer is created, so
 * later code must allow for a null timer.
 */
package org.velravo.securesms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The digital detox lock screen. It stays up, counting down, until the end time that
 * ProfileFragment saved under "detoxTime" ("dd-MM-yyyy HH:mm:ss"), then closes. Back is ignored
 * while the detox runs.
 */
public class DetoxActivity extends Activity {
    String TAG = "DetoxActivity";
    private TextView textViewTimeLeft;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detox);
        textViewTimeLeft = findViewById(R.id.textViewTimeLeft);

        String endDate = getSharedPreferences("data", Context.MODE_PRIVATE).getString("detoxTime", "");
        long left = 0;
        try {
            // An empty or malformed value throws here, which leaves left at 0, so the screen
            // closes just below.
            left = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).parse(endDate).getTime() - new Date().getTime();
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "onCreate() detoxTime- " + endDate + ", ERROR- " + ex.getMessage());
        }
        ApplicationContext.logApp(TAG, "onCreate() detoxTime- " + endDate + ", left ms- " + left);
        if (left <= 0) {
            finish();
            return;
        }
        countDownTimer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                // Example: 3725000 ms is 3725 s, shown as 01:02:05. Hours do not wrap, so 100
                // hours or more print three digits.
                textViewTimeLeft.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // the detox screen can't be left until the time is up
    }

    @Override
    protected void onDestroy() {
        // The timer is null when onCreate returned early. Cancelling it stops ticks and onFinish
        // from firing after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}
