/*
 * Creates polls from the dashboard or the ZW screen through the new-post menu, fills the form,
 * optionally attaches a photo, and drives either the share screen or the guidelines sheet.
 * pollForm keeps the for-result intent that opened the form, so a test can pass the form's result
 * back to the screen that started it. The result then travels from the share screen to the form
 * and from the form to the dashboard. myPoll reads the user's polls from the server and is also
 * used by PollDetailsTest.
 */
package org.velravo.securesms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.whispersystems.libsignal.util.guava.Optional;

import java.io.File;
import java.util.ArrayList;

import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.mediasend.Media;
import org.velravo.securesms.webrtc.CreatePollActivity;
import org.velravo.securesms.webrtc.SharePollActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velravo.securesms.FeedPostingTest.newPost;
import static org.velravo.securesms.FeedPostingTest.png;
import static org.velravo.securesms.FeedPostingTest.row;
import static org.velravo.securesms.FeedPostingTest.textShown;

/** Polls: creating one with media for the feeds or for ZW, the form's checks. */
public class PollTest extends AppTestBase {

    /**
     * Signs in and grants audio, camera and storage permissions to the application before building
     * the dashboard, then settles for 500 ms.
     */
    private ActivityController<MainActivity> dashboard() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(500);
        return main;
    }

    /** Opens the poll form from the screen's new-post menu. */
    private static CreatePollActivity pollForm(Activity screen, ShadowActivity.IntentForResult[] start) {
        // Chooses the new-post entry "8" through FeedPostingTest.newPost.
        newPost(screen, "8");
        // The form is started for result, and its intent is stored in start[0] so the caller can
        // later deliver the form's result to the screen.
        start[0] = shadowOf(screen).getNextStartedActivityForResult();
        // Takes the next plain started-activity entry off the queue and discards it, so later
        // reads of that queue start after it.
        shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(CreatePollActivity.class, start[0].intent).setup().get();
    }

    /**
     * Options fill the fields in order, so at most four can be passed; a fifth would run past the
     * ids array.
     */
    private static void fill(CreatePollActivity form, String question, String... options) {
        ((EditText) form.findViewById(R.id.edtTextAskQuestion)).setText(question);
        int[] ids = {R.id.edtTextEnterOption1, R.id.edtTextEnterOption2, R.id.edtTextEnterOption3, R.id.edtTextEnterOption4};
        for (int i = 0; i < options.length; i++) ((EditText) form.findViewById(ids[i])).setText(options[i]);
        // moving between the fields shows the Next button once two options are filled
        form.findViewById(R.id.edtTextEnterOption1).requestFocus();
        form.findViewById(R.id.edtTextEnterOption2).requestFocus();
    }

    /** Picks a photo as the media picker hands it back, and waits for its upload. */
    private void addPhoto(CreatePollActivity form) throws Exception {
        // The photo is a PNG written to the cache dir. The picker's result is handed back as a
        // one-item "media" list, and the wait ends when the poll's media area becomes visible.
        File file = png(context.getCacheDir());
        form.findViewById(R.id.imgViewAddPhoto).performClick();
        ArrayList<Media> media = new ArrayList<>();
        media.add(new Media(Uri.fromFile(file), "image/png", file.length(), 1, 1, 0, Optional.absent(), Optional.absent()));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("media", media));
        waitFor(() -> form.findViewById(R.id.layoutPollMedia).getVisibility() == View.VISIBLE);
    }

    /**
     * Fetches the user's polls with their token and returns the first whose question matches
     * exactly, or null when none does.
     */
    static JSONObject myPoll(String question) throws Exception {
        JSONArray polls = json("token-" + ME, "/poll/my-polls").getJSONArray("polls");
        for (int i = 0; i < polls.length(); i++)
            if (polls.getJSONObject(i).getString("content").equals(question)) return polls.getJSONObject(i);
        return null;
    }

    /**
     * The friends-feed box is ticked by default. After sharing, the share screen's result code is
     * given to the form, which then finishes. The form's result is passed to the dashboard through
     * the saved for-result intent. The server must list two options, one http media URL and a poll
     * not marked for ZlenWorld, and the friends feed must show it.
     */
    @Test
    public void pollWithPhotoIsSharedToTheFriendsFeed() throws Exception {
        ActivityController<MainActivity> dashboard = dashboard();
        MainActivity main = dashboard.get();
        ShadowActivity.IntentForResult[] start = new ShadowActivity.IntentForResult[1];
        CreatePollActivity form = pollForm(main, start);
        fill(form, "Movie night?", "Friday", "Saturday");
        addPhoto(form);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutNext).getVisibility());
        form.findViewById(R.id.btnCreatePost).performClick();

        SharePollActivity share = Robolectric.buildActivity(SharePollActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertTrue(((CheckBox) share.findViewById(R.id.checkBoxFriendsFeed)).isChecked());
        share.findViewById(R.id.btnSharePoll).performClick();
        waitFor(share::isFinishing);
        dashboard.pause();
        shadowOf(form).receiveResult(new Intent(form, SharePollActivity.class), shadowOf(share).getResultCode(), null);
        assertTrue(form.isFinishing());
        shadowOf(main).receiveResult(start[0].intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        dashboard.resume();

        JSONObject poll = myPoll("Movie night?");
        assertEquals(2, poll.getJSONArray("options").length());
        assertEquals(1, poll.getJSONArray("media").length());
        assertTrue(poll.getJSONArray("media").getJSONObject(0).getString("mediaUrl").startsWith("http"));
        assertTrue(!poll.getBoolean("isZlenWorld"));
        RecyclerView feed = main.findViewById(R.id.recycleViewFriendsPost);
        waitFor(() -> row(feed, v -> textShown(v, "Movie night?")) != null);
    }

    /**
     * Opened from the ZW screen, the form's button reads "Post to ZlenWorld" and shows the
     * guidelines sheet first. Agreeing without the box ticked only shows a toast; with it ticked
     * the form finishes with RESULT_OK and the poll is marked for ZlenWorld.
     */
    @Test
    public void pollIsPostedToZwAfterTheGuidelinesAreAccepted() throws Exception {
        ActivityController<MainActivity> dashboard = dashboard();
        dashboard.get().findViewById(R.id.layoutZWTab).performClick();
        ZWActivity zw = Robolectric.buildActivity(ZWActivity.class, shadowOf(dashboard.get()).getNextStartedActivity()).setup().get();
        settle(500);
        CreatePollActivity form = pollForm(zw, new ShadowActivity.IntentForResult[1]);
        assertEquals("Post to ZlenWorld", ((TextView) form.findViewById(R.id.btnCreatePost)).getText().toString());
        fill(form, "Cats or dogs?", "Cats", "Dogs", "Both");
        form.findViewById(R.id.btnCreatePost).performClick();
        // first the guidelines; agreeing without the box ticked sends nothing
        assertEquals(View.VISIBLE, form.findViewById(R.id.slidingLayout).getVisibility());
        form.findViewById(R.id.btnAgree).performClick();
        assertEquals(form.getString(R.string.select_guidlines), ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.checkBoxAgree)).setChecked(true);
        form.findViewById(R.id.btnAgree).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        JSONObject poll = myPoll("Cats or dogs?");
        assertTrue(poll.getBoolean("isZlenWorld"));
        assertEquals("Both", poll.getJSONArray("options").getJSONObject(2).getString("content"));
    }

    /**
     * An empty question is rejected first. The second fill sets only the first option, so the
     * second field still holds "Coffee" from before and is cleared by hand. The toast is reset so
     * the second assertion reads a new toast, and no screen may have been started.
     */
    @Test
    public void pollNeedsAQuestionAndTwoOptions() throws Exception {
        ActivityController<MainActivity> dashboard = dashboard();
        CreatePollActivity form = pollForm(dashboard.get(), new ShadowActivity.IntentForResult[1]);
        fill(form, "", "Tea", "Coffee");
        form.findViewById(R.id.btnCreatePost).performClick();
        assertEquals("Please enter the poll details.", ShadowToast.getTextOfLatestToast());
        fill(form, "Tea or coffee today?", "Tea");
        ((EditText) form.findViewById(R.id.edtTextEnterOption2)).setText("");
        ShadowToast.reset();
        form.findViewById(R.id.btnCreatePost).performClick();
        assertEquals("Please enter the poll details.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
