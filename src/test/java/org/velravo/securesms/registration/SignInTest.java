/*
 * Checks the mobile-and-OTP sign-in screen that the launcher opens once the preview flag is off. A
 * good sign-in stores the user's id, name and token and opens the dashboard. Empty fields or a
 * server refusal show a toast, start nothing and store no token. signInWith sets the flag,
 * launches the main activity, follows it to the sign-in screen, fills both fields and taps the
 * button.
 */
package org.velravo.securesms.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in by mobile number and OTP, from the launcher once the preview has been left. */
public class SignInTest extends AppTestBase {

    private SharedPreferences data() {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** The sign-in screen as the launcher opens it, with the fields filled and the button tapped. */
    private RegistrationNavigationActivity signInWith(String mobile, String otp) {
        // "N" routes the launcher to sign-in instead of the preview; commit writes it before the
        // activity starts.
        data().edit().putString("isToShowGlimpseScreen", "N").commit();
        RegistrationNavigationActivity screen = follow(Robolectric.buildActivity(MainActivity.class).setup().get(),
                RegistrationNavigationActivity.class);
        ((EditText) screen.findViewById(R.id.editTextMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.editTextOtp)).setText(otp);
        screen.findViewById(R.id.buttonSignIn).performClick();
        return screen;
    }

    @Test
    public void signInStoresTheTokenAndTheProfileThenOpensTheDashboard() throws Exception {
        RegistrationNavigationActivity screen = signInWith(MY_MOBILE, "1234");
        MainActivity dashboard = follow(screen, MainActivity.class);
        assertFalse(dashboard.isFinishing());
        assertEquals(ME, data().getString("userId", ""));
        assertEquals("Asha Rao", data().getString("displayName", ""));
        // The server knows the stored token as this user.
        JSONObject profile = json(data().getString("authToken", ""), "/user/get-profile");
        assertEquals(ME, profile.getJSONObject("data").getString("userId"));
    }

    @Test
    public void emptyFieldsAreRefusedWithAMessage() {
        RegistrationNavigationActivity screen = signInWith("", "1234");
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A single space counts as an empty OTP.
        screen = signInWith(MY_MOBILE, " ");
        assertEquals("Please enter the OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Neither refused attempt stored a token.
        assertEquals("", data().getString("authToken", ""));
    }

    @Test
    public void signInRefusedByTheServerShowsItsMessageAndStoresNothing() {
        RegistrationNavigationActivity screen = signInWith("123", "1234");
        // The message is the server's refusal of the short number.
        assertEquals("Enter your mobile number and the OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals("", data().getString("authToken", ""));
    }
}
