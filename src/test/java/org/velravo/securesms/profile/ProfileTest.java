/*
 * Exercises the own-profile tab: deep links into own posts and polls, editing the display name and
 * status, removing and replacing the photo, refusing blank input, and the grid of own items. Each
 * test signs in, builds the main activity and taps the profile tab, then drives views. Outcomes
 * are checked against the server's profile and stories endpoints, read through mine and myItem
 * with a token formed from ME. Hand-offs between activities are checked through the intents
 * Robolectric records, with results fed back by receiveResult.
 */
package org.velravo.securesms.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.avatar.AvatarSelection;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.webrtc.ActivityPollDetails;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own profile tab. */
public class ProfileTest extends AppTestBase {

    @Before
    public void grantCamera() {
        // Grants camera and storage before every test, so the photo chooser tests run with both
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private MainActivity openProfile() {
        signIn();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.layoutProfile).performClick();
        // Gives the tab time to load before callers look up its views.
        settle(100);
        return m;
    }

    /** A field of my profile as the server holds it (null when unreadable). */
    private static String mine(String key) {
        try {
            // Any failure, whether a request error or a missing key, becomes null. Callers can
            // then compare with a constant's equals inside waitFor lambdas without handling
            // checked exceptions.
            return json("token-" + ME, "/user/get-profile?userId=" + ME).getJSONObject("data").getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The id of my story or poll whose text field holds the given text. */
    private static String myItem(String list, String textKey, String text, String idKey) throws Exception {
        JSONArray items = json("token-" + ME, "/stories/get-stories?userId=" + ME).getJSONArray(list);
        // A linear scan that returns the id of the first item whose text matches exactly, or null
        // if none does.
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).getString(textKey).equals(text)) return items.getJSONObject(i).getString(idKey);
        return null;
    }

    /** Starts the dashboard from a link to one of my items and opens the profile tab. */
    private Intent openDeepLink(String id, String commentId) {
        signIn();
        // The dashboard reads both extras; the poll test passes a null comment id.
        Intent link = new Intent(context, MainActivity.class).putExtra("deepLinkFeedId", id).putExtra("deepLinkCommentId", commentId);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        m.findViewById(R.id.layoutProfile).performClick();
        // The static deepLinkFeedId is emptied once the link has been handled, so the started
        // intent can be read after this wait.
        waitFor(() -> MainActivity.deepLinkFeedId.isEmpty());
        return shadowOf(m).getNextStartedActivity();
    }

    @Test
    public void deepLinkToMyPost() throws Exception {
        String postId = myItem("stories", "caption", "Sunday breakfast", "postId");
        Intent open = openDeepLink(postId, "c1");
        assertEquals(PostViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(postId, open.getStringExtra("POST_ID_TO_BE_OPEN"));
        // A comment id in the link makes the post open with its comment view, flagged by the
        // string "TRUE".
        assertEquals("TRUE", open.getStringExtra("AUTO_OPEN_COMMENT_VIEW"));
    }

    @Test
    public void deepLinkToMyPoll() throws Exception {
        String pollId = myItem("polls", "content", "Tea or coffee?", "id");
        Intent open = openDeepLink(pollId, null);
        assertEquals(ActivityPollDetails.class.getName(), open.getComponent().getClassName());
        // The poll screen receives the whole poll model as a Serializable extra, not only its id.
        assertEquals(pollId, ((FriendsPollResult) open.getSerializableExtra("MODEL")).getId());
    }

    @Test
    public void editNameAndStatus() throws Exception {
        MainActivity m = openProfile();
        m.findViewById(R.id.imageViewEditDisplayName).performClick();
        ((EditText) m.findViewById(R.id.edtDisplayName)).setText("Asha R");
        m.findViewById(R.id.imageViewSaveDisplayName).performClick();
        // Saves are asynchronous, so each check polls the server until the new value appears.
        waitFor(() -> "Asha R".equals(mine("displayName")));
        m.findViewById(R.id.imageViewEditStatus).performClick();
        ((EditText) m.findViewById(R.id.edtStatus)).setText("Tea [now]");
        m.findViewById(R.id.imageViewSaveStatus).performClick();
        waitFor(() -> "Tea [now]".equals(mine("statusMessage")));
        // After saving, the status is also kept in the local "data" preferences.
        waitFor(() -> "Tea [now]".equals(context.getSharedPreferences("data", 0).getString("statusMessage", "")));
        // Saving the status leaves the name saved just before it untouched.
        assertEquals("Asha R", mine("displayName"));
    }

    @Test
    public void removePhoto() throws Exception {
        MainActivity m = openProfile();
        assertTrue(mine("userProfileImagePath").length() > 0);
        m.findViewById(R.id.buttonChangePhoto).performClick();
        Intent chooser = shadowOf(m).getNextStartedActivityForResult().intent;
        Parcelable[] choices = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The remove option is the chooser's last initial intent, a LabeledIntent that builds
        // AvatarSelection.ClearActivity.
        LabeledIntent remove = (LabeledIntent) choices[choices.length - 1];
        Activity clear = Robolectric.buildActivity(AvatarSelection.ClearActivity.class, remove).setup().get();
        // ClearActivity's result code and intent are handed back to the dashboard as the chooser's
        // result.
        shadowOf(m).receiveResult(chooser, shadowOf(clear).getResultCode(), shadowOf(clear).getResultIntent());
        waitFor(() -> "".equals(mine("userProfileImagePath")));
        settle(100);
        assertEquals("Successfully removed the profile picture.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage)).getText().toString());
        // with no photo left, the picker offers no remove choice
        m.findViewById(R.id.buttonChangePhoto).performClick();
        Parcelable[] left = shadowOf(m).getNextStartedActivityForResult().intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // With the photo path now empty, the last entry is a plain intent, so the remove option is
        // gone.
        assertFalse(left[left.length - 1] instanceof LabeledIntent);
    }

    @Test
    public void changePhoto() throws Exception {
        MainActivity m = openProfile();
        String before = mine("userProfileImagePath");
        m.findViewById(R.id.buttonChangePhoto).performClick();
        Intent chooser = shadowOf(m).getNextStartedActivityForResult().intent;
        File picked = new File(context.getCacheDir(), "picked.png");
        // A 50×40 PNG written to the cache directory is returned as the picked image.
        Bitmap b = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        shadowOf(m).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Picking leads to a crop step; its activity runs and its result goes back to the
        // dashboard.
        Intent crop = shadowOf(m).getNextStartedActivityForResult().intent;
        Activity cropActivity = Robolectric.buildActivity(AvatarSelection.CropActivity.class, crop).setup().get();
        shadowOf(m).receiveResult(crop, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        // Passes once the server holds a path different from the one read before the change.
        waitFor(() -> !before.equals(mine("userProfileImagePath")));
    }

    @Test
    public void refusesEmptyNameAndUnchangedStatus() throws Exception {
        MainActivity m = openProfile();
        m.findViewById(R.id.imageViewEditDisplayName).performClick();
        m.findViewById(R.id.imageViewClearDisplayName).performClick();
        m.findViewById(R.id.imageViewSaveDisplayName).performClick();
        // Clearing the name field and saving gives a toast rather than a saved name.
        assertEquals("Please enter a display name", ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.imageViewEditStatus).performClick();
        // Saving the status without editing it is refused the same way.
        m.findViewById(R.id.imageViewSaveStatus).performClick();
        assertEquals("Please enter your display status", ShadowToast.getTextOfLatestToast());
        settle(300);
        // After a pause, the server still has the original name.
        assertEquals("Asha Rao", mine("displayName"));
    }

    @Test
    public void myPostsAndPollsWithoutZW() {
        MainActivity m = openProfile();
        RecyclerView grid = m.findViewById(R.id.recycleViewMyFeeds);
        // Waits for both the adapter and two laid-out rows, since the grid is filled
        // asynchronously.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        // the breakfast post and the tea poll; the ZW post and poll stay out
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(shown(m.findViewById(R.id.layoutMyFeeds)));
        // The poll is the second row, at index 1, after the post.
        assertEquals("Tea or coffee?", ((TextView) grid.getChildAt(1).findViewById(R.id.txtViewContent)).getText().toString());
    }
}
