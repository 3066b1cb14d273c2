package org.velravo.securesms.profile;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import org.robolectric.Robolectric;

import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.FortuneCookiesActivity;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day's fortune cookie, opened by the Posts tab once the cookies are fetched. */
public class FortuneCookiesTest extends AppTestBase {

    private static final String[] COOKIES = {"A friend is someone who knows the song in your heart.",
            "Today is a good day to call an old friend.", "Small steps every day add up to big changes.",
            "Your smile is the best post of the day."};

    /** Starts the dashboard and returns what the Posts tab opened (the activities it started, the cookie if any). */
    private Intent startDashboard() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> context.getSharedPreferences("data", 0).contains("FortuneCookiesList"));
        settle(200);
        for (Intent next; (next = shadowOf(m).getNextStartedActivity()) != null; )
            if (next.getComponent().getClassName().equals(FortuneCookiesActivity.class.getName())) return next;
        return null;
    }

    @Test
    public void oneCookieADay() {
        signIn();
        // the first start fetches the cookies; the next start shows one
        assertNull(startDashboard());
        Intent cookie = startDashboard();
        FortuneCookiesActivity f = Robolectric.buildActivity(FortuneCookiesActivity.class, cookie).setup().get();
        String text = ((TextView) f.findViewById(R.id.textViewFortuneCookie)).getText().toString();
        assertTrue(text, Arrays.asList(COOKIES).contains(text));
        f.findViewById(R.id.buttonClose).performClick();
        assertTrue(f.isFinishing());
        // shown once that day
        assertNull(startDashboard());
        // the first start of a new day shows that day's cookie
        context.getSharedPreferences("data", 0).edit().putString("FortuneCookiesDate", "2000-01-01").commit();
        assertNotNull(startDashboard());
    }
}
