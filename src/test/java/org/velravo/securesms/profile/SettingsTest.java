/*
 * Covers the settings screens reached through the profile tab: account details with logout,
 * renaming, code change and removal; the appearance, media and privacy entries; and the feedback
 * form. openSettings and openAccount chain sign-in and button taps, each returning the screen
 * found by follow. Logout and removal end in a wipe that calls System.exit. confirmAndWipe
 * intercepts that call with a temporary SecurityManager, so the test can go on to check that a
 * relaunch lands on the preview screen. Server state is read through me, and the feedback result
 * through a log line the screen writes.
 */
package org.velravo.securesms.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import org.velravo.securesms.ActivityShowPrivacyText;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversation.AccountDetailsActivity;
import org.velravo.securesms.conversation.AppearanceActivity;
import org.velravo.securesms.conversation.FeedbackActivity;
import org.velravo.securesms.conversation.MediaSettingActivity;
import org.velravo.securesms.conversation.ProfileSettingActivity;
import org.velravo.securesms.glimpse.GlimpseActivity;
import org.velravo.securesms.mediasend.Media;

import org.whispersystems.libsignal.util.guava.Optional;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens reached from the profile tab. */
public class SettingsTest extends AppTestBase {

    private ProfileSettingActivity openSettings() {
        signIn();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.layoutProfile).performClick();
        settle(100);
        m.findViewById(R.id.imageViewProfileSetting).performClick();
        // Returns the settings activity started by the dashboard.
        return follow(m, ProfileSettingActivity.class);
    }

    private AccountDetailsActivity openAccount() {
        ProfileSettingActivity s = openSettings();
        s.findViewById(R.id.textViewAccountDetails).performClick();
        return follow(s, AccountDetailsActivity.class);
    }

    /** Confirms the latest dialog; the wipe that follows ends the process, which is held here. */
    private void confirmAndWipe() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The current manager is kept so the finally block can restore it whatever happens.
        SecurityManager held = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission check keeps the replacement manager from blocking anything
            // else the test or the app does.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns the exit into an exception carrying its status, so a normal exit reads
                // "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.buttonConfirm).performClick();
            // The condition never holds, so waiting goes on and the exit, when it comes, lands
            // inside this try.
            waitFor(() -> false);
        } catch (SecurityException e) {
            // Only a status of 0 is accepted.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(held);
        }
    }

    @Test
    public void logoutEndsTheSession() {
        AccountDetailsActivity a = openAccount();
        a.findViewById(R.id.textViewLogout).performClick();
        confirmAndWipe();
        // Logout must leave no session behind, as shown by where a relaunch goes.
        assertRestartShowsThePreview();
    }

    /** The app starts again from its launcher, which now routes to the preview: no session left. */
    private void assertRestartShowsThePreview() {
        // The restart is read from the application's shadow, not from an activity's.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity start = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // With no session, the launcher's first start is the preview screen.
        assertEquals(GlimpseActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() throws Exception {
        ProfileSettingActivity s = openSettings();
        s.findViewById(R.id.textViewAppearance).performClick();
        // Each entry is followed from the same settings screen, which stays open between taps.
        follow(s, AppearanceActivity.class);
        s.findViewById(R.id.textViewMediaSetting).performClick();
        follow(s, MediaSettingActivity.class);
        s.findViewById(R.id.textViewPrivacy).performClick();
        ActivityShowPrivacyText privacy = follow(s, ActivityShowPrivacyText.class);
        String text;
        try (InputStream in = context.getAssets().open("privacy_policy.txt")) {
            // The asset is read whole as UTF-8 and must match the screen's text exactly.
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(text, ((TextView) privacy.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void renameAndChangeCode() throws Exception {
        AccountDetailsActivity a = openAccount();
        // The seeded code is shown before any change.
        assertEquals("ZCASHA01", ((TextView) a.findViewById(R.id.textViewZlenCode)).getText().toString());
        a.findViewById(R.id.imgViewEditUserName).performClick();
        ((EditText) a.findViewById(R.id.edtTextName)).setText("asha.r");
        a.findViewById(R.id.imgViewSaveUserName).performClick();
        // me() swallows errors, so it can be called inside the wait lambda; optString gives ""
        // until the name arrives.
        waitFor(() -> "asha.r".equals(me().optString("userName")));

        a.findViewById(R.id.buttonChangeCode).performClick();
        // The code change asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        // Waits for any code other than the seeded one, then reads it once, so both later checks
        // use the same value.
        waitFor(() -> !me().optString("zlenCode").equals("ZCASHA01"));
        String code = me().optString("zlenCode");
        settle(100);
        assertEquals(code, ((TextView) a.findViewById(R.id.textViewZlenCode)).getText().toString());
        // The result dialog shows the new code after the fixed prefix.
        assertEquals("Your New Zlen Code - " + code,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage)).getText().toString());
    }

    @Test
    public void refusesBlankName() {
        AccountDetailsActivity a = openAccount();
        a.findViewById(R.id.imgViewEditUserName).performClick();
        ((EditText) a.findViewById(R.id.edtTextName)).setText("  ");
        a.findViewById(R.id.imgViewSaveUserName).performClick();
        assertEquals(a.getString(R.string.contact_selection_activity__enter_name), ShadowToast.getTextOfLatestToast());
        // The save icon staying visible shows the field is still in edit mode.
        assertTrue(a.findViewById(R.id.imgViewSaveUserName).isShown());
        settle(300);
        // After the pause, the server still has the seeded user name.
        assertEquals("asha", me().optString("userName"));
    }

    @Test
    public void removeAccount() {
        AccountDetailsActivity a = openAccount();
        a.findViewById(R.id.textViewRemoveAccount).performClick();
        confirmAndWipe();
        assertEquals("Removed account successfully.", ShadowToast.getTextOfLatestToast());
        // me() turns a missing profile into an empty object, so a removed account gives length 0.
        assertEquals(0, me().length());
        assertRestartShowsThePreview();
    }

    private FeedbackActivity openFeedback() {
        ProfileSettingActivity s = openSettings();
        s.findViewById(R.id.textViewFeedback).performClick();
        return follow(s, FeedbackActivity.class);
    }

    /** The server's answer to the feedback upload, as the screen logs it. */
    private static JSONObject feedbackAnswer() throws Exception {
        // Scans the screen's log entries for the completion line and parses the text after the
        // prefix as JSON. Returns null when no such line was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeedbackActivity"))
            if (item.msg.startsWith("uploadVideo() onCompleted- "))
                return new JSONObject(item.msg.substring("uploadVideo() onCompleted- ".length()));
        return null;
    }

    @Test
    public void feedbackWithAVideo() throws Exception {
        FeedbackActivity f = openFeedback();
        f.findViewById(R.id.txtViewAddPhoto).performClick();
        Intent picker = shadowOf(f).getNextStartedActivityForResult().intent;
        // Opening the picker stores a file limit of "2" in a preferences file of its own.
        assertEquals("2", f.getSharedPreferences("fileLimit", 0).getString("fileLimit", ""));
        File video = new File(context.getCacheDir(), "clip.mp4");
        // The file holds 2048 zero bytes, matching the size given to Media below.
        Files.write(video.toPath(), new byte[2048]);
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(Uri.fromFile(video), "video/mp4", 2048, 0, 0, 1000, Optional.absent(), Optional.absent()));
        // The pick is delivered as a "media" list extra in a RESULT_OK intent.
        shadowOf(f).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("media", picked));
        // The first preview card appears for the single picked file.
        assertTrue(f.findViewById(R.id.cardViewOne).isShown());
        ((EditText) f.findViewById(R.id.edtTextFeedback)).setText("The video stutters");
        f.findViewById(R.id.btnSubmit).performClick();
        // Waits until the latest dialog is the result dialog, recognised by its OK button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk) != null);
        assertEquals("Feedback is submitted successfully.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage)).getText().toString());
        JSONObject saved = feedbackAnswer().getJSONObject("data");
        assertEquals("The video stutters", saved.getString("data"));
        assertEquals("video", saved.getString("mediaType"));
        // The server keeps the text under "data", types the upload as video and holds one media
        // entry.
        assertEquals(1, saved.getJSONArray("media").length());
    }

    @Test
    public void feedbackNeedsTextOrMedia() throws Exception {
        FeedbackActivity f = openFeedback();
        // An empty form is refused with a toast.
        f.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter feedback details.", ShadowToast.getTextOfLatestToast());
        settle(300);
        // No completion line was logged, so no upload finished.
        assertTrue(feedbackAnswer() == null);
    }

    /** My profile as the server holds it; empty once the account is gone. */
    private JSONObject me() {
        try {
            // optJSONObject yields null rather than throwing when "data" is absent.
            JSONObject data = json("token-" + ME, "/user/get-profile?userId=" + ME).optJSONObject("data");
            return data != null ? data : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
