/*
 * Drives the digital detox flow from the profile tab under Robolectric and checks it against the
 * server's profile and the app's stored preferences. startDetox signs in, opens the profile tab,
 * sets the duration on the dialog's seek bar, confirms, and waits for an activity start to be
 * recorded. Each test then moves the main looper's clock past the detox end.
 */
package org.velravo.securesms.profile;

import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.DetoxActivity;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Digital detox from the profile tab. */
public class DetoxTest extends AppTestBase {

    private MainActivity startDetox(int minutes) {
        signIn();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.layoutProfile).performClick();
        settle(100);
        m.findViewById(R.id.buttonDigitalDetox).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBarDetoxDuration)).setProgress(minutes);
        // The label follows the bar straight away as minutes plus " min", so a setting of 2 reads
        // "2 min".
        assertEquals(minutes + " min", ((TextView) dialog.findViewById(R.id.textViewProgress)).getText().toString());
        dialog.findViewById(R.id.buttonConfirm).performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        return m;
    }

    private static JSONObject me() throws Exception {
        return json("token-" + ME, "/user/get-profile?userId=" + ME).getJSONObject("data");
    }

    @Test
    public void detoxLocksTheAppUntilItsEnd() throws Exception {
        MainActivity m = startDetox(2);
        assertTrue(me().getBoolean("isDetoxing"));
        DetoxActivity detox = follow(m, DetoxActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Worked: a 2-minute detox is 120 s, and after 2 s of idle time 118 s remain, shown as
        // 00:01:58. The prefix accepts anything from 00:01:50 to 00:01:59.
        assertTrue(((TextView) detox.findViewById(R.id.textViewTimeLeft)).getText().toString().startsWith("00:01:5"));
        detox.onBackPressed();
        // Back is swallowed while time remains; only running the clock past the end finishes the
        // screen.
        assertFalse(detox.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(detox.isFinishing());
    }

    @Test
    public void profileTabSwitchesDetoxOffAtItsEnd() throws Exception {
        MainActivity m = startDetox(1);
        // the tab, made again, counts down to the stored end
        m.findViewById(R.id.layoutPosts).performClick();
        m.findViewById(R.id.layoutProfile).performClick();
        settle(100);
        assertTrue(me().getBoolean("isDetoxing"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The default "x" keeps a missing key from passing, so this waits for the end time to be
        // stored as an empty string.
        waitFor(() -> context.getSharedPreferences("data", 0).getString("detoxTime", "x").isEmpty());
        assertFalse(me().getBoolean("isDetoxing"));
    }
}
