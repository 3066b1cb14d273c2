/*
 * Drives each new-post flow through Robolectric by hand. A test signs in, opens the dashboard or
 * the ZW screen and taps one entry of the new-post popup. It then builds every follow-on activity
 * from the intent the previous screen started and hands each result back with receiveResult,
 * pausing and resuming screens as a device would. Once the last screen has finished, the test
 * reads the user's stories through json and, where it matters, the feed rows that show the new
 * post. ImageEditorFragmentFeed.listTagLocations is static, so the test that fills it also empties
 * it.
 */
package org.velravo.securesms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.mediasend.MediaPostFeedActivity;
import org.velravo.securesms.mediasend.MediaPostFeedCaptionTagActivity;
import org.velravo.securesms.mediasend.MediaPostFeedTagFriendsActivity;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;
import org.velravo.securesms.scribbles.ImageEditorFragmentFeed;
import org.velravo.securesms.webrtc.ActivityCreateAnnouncement;
import org.velravo.securesms.webrtc.ActivityCreateYouTubeVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting to the feeds: photos with tagged friends, announcements, video links. */
public class FeedPostingTest extends AppTestBase {

    /**
     * Base64 text that png() decodes and writes out byte for byte as photo.png.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** The dashboard, with the permissions the new-post menu asks for already granted. */
    private ActivityController<MainActivity> dashboard() {
        // Permissions are granted before the activity is built, so they are already in place when
        // MainActivity is created and its menu is used.
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // setup() takes the activity through create, start and resume; the settle that follows
        // gives the start-up work time before callers read views.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(500);
        return main;
    }

    /** Taps the new-post menu of the screen and the entry of the given type in its popup. */
    static void newPost(Activity screen, String type) {
        // The popup only exists after the click has been handled, so the settle must come before
        // the latest popup window is read.
        screen.findViewById(R.id.imgViewMenuPopUp).performClick();
        settle(100);
        // type is matched against view tags in the popup, such as "1", "2", "9" or "10" in these
        // tests, not against labels; an unknown tag gives null here and the click throws.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(type).performClick();
    }

    /** A real 1x1 PNG in the given folder. */
    static File png(File folder) throws Exception {
        // The name is fixed, so each call in the same folder overwrites the file and yields the
        // same URI; the tag flow relies on this when it calls photo() a second time to rebuild the
        // imageUri extra.
        File file = new File(folder, "photo.png");
        // try-with-resources closes the stream, so the bytes are on disk before the file is
        // returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        return file;
    }

    private File photo() throws Exception {
        // Under Robolectric the MimeTypeMap shadow answers only for the extensions added to it, so
        // the png mapping is registered before the file is handed to the app.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        return png(context.getCacheDir());
    }

    static JSONObject myStory(String caption) throws Exception {
        // The stories list comes from the get-stories path for the signed-in user; getJSONArray
        // throws if the reply has no "stories" array.
        JSONArray stories = json("token-" + ME, "/stories/get-stories?userId=" + ME).getJSONArray("stories");
        for (int i = 0; i < stories.length(); i++)
            if (stories.getJSONObject(i).getString("caption").trim().equals(caption)) return stories.getJSONObject(i);
        // The first story whose trimmed caption equals the text exactly is returned; null means
        // none matched, which the waitFor loops below treat as "not posted yet".
        return null;
    }

    /**
     * Depth-first walk. A TextView counts only when isShown() (it and all its ancestors visible)
     * and its text contains the substring, so hidden labels never match. The first hit ends the
     * search.
     */
    static boolean textShown(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (textShown(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Scrolls through the list to the first row that matches, or null. */
    static View row(RecyclerView list, Predicate<View> match) {
        // The adapter and its count are re-read on every pass, so a list that gets its adapter or
        // grows during the scroll is still covered; with no adapter the loop ends at once and null
        // is returned.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle(50);
            // findViewHolderForAdapterPosition returns only holders that are laid out, hence the
            // scroll and settle first; a position still without a holder is skipped, not matched.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && match.test(row.itemView)) return row.itemView;
        }
        return null;
    }

    @Test
    public void photoWithTaggedFriendIsPostedToTheFeed() throws Exception {
        ActivityController<MainActivity> dashboard = dashboard();
        MainActivity main = dashboard.get();
        newPost(main, "1");
        // The dashboard started the picker for a result, so this intent is the one whose request
        // code receiveResult looks up later.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Pausing the dashboard mirrors the picker covering it; the later resume is what lets the
        // Posts tab upload.
        dashboard.pause();
        MediaPostFeedActivity picker = Robolectric.buildActivity(MediaPostFeedActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.textViewBrowse).performClick();
        // Browse starts another activity for the file; its answer is faked as RESULT_OK carrying
        // the PNG's file URI.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        picker.findViewById(R.id.textViewSend).performClick();

        ActivityController<MediaPostFeedCaptionTagActivity> captionTagScreen = Robolectric.buildActivity(MediaPostFeedCaptionTagActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup();
        MediaPostFeedCaptionTagActivity captionTag = captionTagScreen.get();
        // The counter reads "1/1" because exactly one image was picked.
        assertEquals("1/1", ((TextView) captionTag.findViewById(R.id.textViewPostCount)).getText().toString());
        captionTag.findViewById(R.id.buttonTag).performClick();
        MediaPostFeedTagFriendsActivity tagFriends = follow(captionTag, MediaPostFeedTagFriendsActivity.class);
        RecyclerView friends = tagFriends.findViewById(R.id.recycleViewMyFriendList);
        // The friend list fills in after the screen opens, so the wait covers the adapter, more
        // than one child, and Ravi's name actually shown.
        waitFor(() -> friends.getAdapter() != null && friends.getChildCount() > 1 && textShown(friends, "Ravi Kumar"));
        // Only children attached right now are checked; ticking the checkbox on Ravi's row marks
        // him for tagging.
        for (int i = 0; i < friends.getChildCount(); i++)
            if (textShown(friends.getChildAt(i), "Ravi Kumar")) ((CheckBox) friends.getChildAt(i).findViewById(R.id.chkBob_select_member)).performClick();
        tagFriends.findViewById(R.id.textViewDone).performClick();
        // The caption screen is paused, then receives the tag screen's result under a rebuilt
        // request intent whose imageUri matches the picked file, and is resumed so it applies the
        // result; the button text then counts one tag.
        captionTagScreen.pause();
        shadowOf(captionTag).receiveResult(new Intent(captionTag, MediaPostFeedTagFriendsActivity.class).putExtra("imageUri", Uri.fromFile(photo()).toString()),
                shadowOf(tagFriends).getResultCode(), shadowOf(tagFriends).getResultIntent());
        captionTagScreen.resume();
        assertEquals("1 Tag Friends", ((TextView) captionTag.findViewById(R.id.buttonTag)).getText().toString());

        ((EditText) captionTag.findViewById(R.id.editTextCaption)).setText("Picnic (with Ravi)");
        captionTag.findViewById(R.id.buttonCreatePost).performClick();
        // The caption screen's result goes back to the picker, which is expected to finish; the
        // picker's result then reaches the dashboard under the original pick intent.
        shadowOf(picker).receiveResult(new Intent(picker, MediaPostFeedCaptionTagActivity.class), shadowOf(captionTag).getResultCode(), shadowOf(captionTag).getResultIntent());
        waitFor(picker::isFinishing);
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // back on the dashboard: the Posts tab uploads on resume
        dashboard.resume();
        // The upload runs in the background, so the stories list is polled; any exception while
        // reading or parsing counts as not there yet.
        waitFor(() -> {
            try {
                return myStory("Picnic (with Ravi)") != null;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject story = myStory("Picnic (with Ravi)");
        // 102 is the friend id of Ravi in these tests, so his id must appear among the story's
        // friend tags.
        assertTrue(story.get("friendTags").toString(), story.get("friendTags").toString().contains("102"));
        // the new photo is in the feed with a name bubble for the tagged friend
        waitFor(() -> row(main.findViewById(R.id.recycleViewFriendsPost), v -> v.findViewWithTag("102") != null) != null);
        // Read as user 102, so the tag has to show up in that friend's tab notifications.
        JSONArray notes = json("token-102", "/notify/get-tab-notifications?userId=102").getJSONObject("data").getJSONArray("notifications");
        assertTrue(notes.toString(), notes.toString().contains("\"tag\""));
    }

    @Test
    public void documentPickIsPostedToTheFeed() throws Exception {
        ActivityController<MainActivity> dashboard = dashboard();
        MainActivity main = dashboard.get();
        // Entry "2" goes straight to the system document picker, with no in-app picker screen
        // between.
        newPost(main, "2");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        dashboard.pause();
        // The picked file arrives while the dashboard is paused, as it would after the picker
        // closed.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        dashboard.resume();
        // Two stories exist before the test, as postFormsRefuseMissingInput asserts, so a count of
        // 3 means exactly one new post.
        waitFor(() -> json("token-" + ME, "/stories/get-stories?userId=" + ME).optJSONArray("stories").length() == 3);
    }

    @Test
    public void announcementIsPostedToTheFeeds() throws Exception {
        ActivityController<MainActivity> dashboard = dashboard();
        MainActivity main = dashboard.get();
        newPost(main, "9");
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        ActivityCreateAnnouncement create = Robolectric.buildActivity(ActivityCreateAnnouncement.class, start.intent).setup().get();
        // The button label shows this form posts to the feeds, not to ZW.
        assertEquals("Post to Feeds", ((TextView) create.findViewById(R.id.btnCreatePost)).getText().toString());
        // a link in a four-line text stays out of it, and a bare "http" is no link
        EditText text = create.findViewById(R.id.edtTextAnnouncement);
        // Setting the text both drops the URL from the fourth line and the trailing line break, as
        // the read-back shows.
        text.setText("Book\nfair\non\nMonday https://www.example.org/fair\n");
        assertEquals("Book\nfair\non\nMonday", text.getText().toString());
        ((EditText) create.findViewById(R.id.edtTextAddLink)).setText("");
        text.setText("Book fair http");
        assertEquals("", ((EditText) create.findViewById(R.id.edtTextAddLink)).getText().toString());
        // a link typed into the text moves to the link field
        text.setText("Book fair on Monday https://www.example.org/fair");
        assertEquals("https://www.example.org/fair", ((EditText) create.findViewById(R.id.edtTextAddLink)).getText().toString());
        create.findViewById(R.id.btnCreatePost).performClick();
        waitFor(create::isFinishing);
        // RESULT_OK is what the dashboard receives once the announcement is saved.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // The caption is stored without the link, which is kept apart as announcementUrl;
        // zlenWorld stays false for a post made from the dashboard.
        JSONObject story = myStory("Book fair on Monday");
        assertEquals("https://www.example.org/fair", story.getString("announcementUrl"));
        assertEquals("announcement", story.getString("feedType"));
        assertTrue(!story.getBoolean("zlenWorld"));
        assertTrue(story.getString("postUrl").startsWith("http"));
    }

    @Test
    public void videoLinkIsPostedToZwAndOpensThePlayer() throws Exception {
        ActivityController<MainActivity> dashboard = dashboard();
        // The ZW tab starts ZWActivity, and that started intent is used to build the screen.
        dashboard.get().findViewById(R.id.layoutZWTab).performClick();
        ActivityController<ZWActivity> zwScreen = Robolectric.buildActivity(ZWActivity.class, shadowOf(dashboard.get()).getNextStartedActivity()).setup();
        ZWActivity zw = zwScreen.get();
        settle(500);
        newPost(zw, "10");
        ShadowActivity.IntentForResult start = shadowOf(zw).getNextStartedActivityForResult();
        ActivityCreateYouTubeVideo create = Robolectric.buildActivity(ActivityCreateYouTubeVideo.class, start.intent).setup().get();
        ((EditText) create.findViewById(R.id.edtTextVideoLink)).setText("https://www.youtube.com/watch?v=abc123XYZ");
        ((EditText) create.findViewById(R.id.edtTextCaption)).setText("Best goals #football");
        // The ZW screen is paused before posting and resumed after it receives the result, so its
        // feed reloads the way it would on a device.
        zwScreen.pause();
        create.findViewById(R.id.btnCreatePost).performClick();
        waitFor(create::isFinishing);
        shadowOf(zw).receiveResult(start.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        zwScreen.resume();

        RecyclerView feed = zw.findViewById(R.id.recycleViewZW);
        waitFor(() -> row(feed, v -> textShown(v, "Best goals")) != null);
        // the row's play button opens the player with the video's id
        row(feed, v -> textShown(v, "Best goals")).findViewById(R.id.imageViewPlay).performClick();
        Intent player = shadowOf(zw).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // The player's data must end with the "v=" parameter of the link that was typed.
        assertTrue(player.getDataString(), player.getDataString().endsWith("v=abc123XYZ"));
    }

    @Test
    public void postFormsRefuseMissingInput() throws Exception {
        signIn();
        // Each form is built with an explicit isDedicateToZW extra: false for the announcement,
        // true for the video link.
        ActivityCreateAnnouncement announcement = Robolectric.buildActivity(ActivityCreateAnnouncement.class,
                new Intent(context, ActivityCreateAnnouncement.class).putExtra("isDedicateToZW", false)).setup().get();
        announcement.findViewById(R.id.btnCreatePost).performClick();
        // An empty announcement is refused with a toast and nothing is sent.
        assertEquals("Please enter announcement", ShadowToast.getTextOfLatestToast());

        ActivityCreateYouTubeVideo videoLink = Robolectric.buildActivity(ActivityCreateYouTubeVideo.class,
                new Intent(context, ActivityCreateYouTubeVideo.class).putExtra("isDedicateToZW", true)).setup().get();
        ((EditText) videoLink.findViewById(R.id.edtTextVideoLink)).setText("https://www.example.org/clip");
        videoLink.findViewById(R.id.btnCreatePost).performClick();
        // A link that is not from YouTube is refused.
        assertEquals("Please enter a YouTube video link.", ShadowToast.getTextOfLatestToast());
        // a short link whose last '=' is not that of "v=" would play the wrong id
        ShadowToast.reset();
        ((EditText) videoLink.findViewById(R.id.edtTextVideoLink)).setText("https://youtu.be/Hn4vR8kQw2E?si=Zx81pQ");
        videoLink.findViewById(R.id.btnCreatePost).performClick();
        assertEquals("Please enter a YouTube video link.", ShadowToast.getTextOfLatestToast());
        settle(200);
        // Neither form finishes, and the story count stays at its starting 2, so nothing was
        // posted.
        assertTrue(!announcement.isFinishing() && !videoLink.isFinishing());
        assertEquals(2, json("token-" + ME, "/stories/get-stories?userId=" + ME).getJSONArray("stories").length());
    }

    @Test
    public void aFifthTagIsRefused() throws Exception {
        signIn();
        String photo = Uri.fromFile(photo()).toString();
        ArrayList<TaggedList> placed = new ArrayList<>();
        // Four tags are already placed on this photo; the map is keyed by the photo's URI string,
        // the same string the tag screen receives as imageUri.
        for (String id : new String[]{"101", "103", "104", "105"}) placed.add(new TaggedList(id, "Friend " + id, "", 10, 10));
        ImageEditorFragmentFeed.listTagLocations.put(photo, placed);
        MediaPostFeedTagFriendsActivity tagFriends = Robolectric.buildActivity(MediaPostFeedTagFriendsActivity.class,
                new Intent(context, MediaPostFeedTagFriendsActivity.class).putExtra("imageUri", photo)).setup().get();
        RecyclerView friends = tagFriends.findViewById(R.id.recycleViewMyFriendList);
        waitFor(() -> row(friends, v -> textShown(v, "Ravi Kumar")) != null);
        CheckBox ravi = row(friends, v -> textShown(v, "Ravi Kumar")).findViewById(R.id.chkBob_select_member);
        ravi.performClick();
        // Tagging Ravi as a fifth friend is refused with a toast, and his checkbox stays unticked.
        assertEquals("We can tag only 4 friends.", ShadowToast.getTextOfLatestToast());
        assertTrue(!ravi.isChecked());
        tagFriends.findViewById(R.id.textViewDone).performClick();
        // Done still returns the four tags already placed, under the extra name "selectdFriends".
        assertEquals(4, ((ArrayList<?>) shadowOf(tagFriends).getResultIntent().getSerializableExtra("selectdFriends")).size());
        // The map is static and lives on into later tests in the same process, so this photo's
        // entry is removed.
        ImageEditorFragmentFeed.listTagLocations.remove(photo);
    }
}
