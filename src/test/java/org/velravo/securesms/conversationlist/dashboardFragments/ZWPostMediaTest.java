/*
 * Runs the whole flow of posting a photo or a video to ZW and checks the result both on screen and
 * on the test server. The helper post signs in and grants the camera, audio and storage
 * permissions, then opens the feed and drives the new-post popup and the picker. It hands back a
 * file through the faked system picker, sets the caption and checkboxes, and sends. It then
 * returns the picker's result to the feed between a pause and a resume, and fetches the stored
 * post through story. The two tests build their media files in the cache directory. They read the
 * server's copy of the post and the uploaded bytes back over HTTP with token-101.
 */
package org.velravo.securesms.conversationlist.dashboardFragments;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterZWFeeds;
import org.velravo.securesms.mediasend.MediaPostZWActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velravo.securesms.conversationlist.dashboardFragments.ZWFeedTest.feed;
import static org.velravo.securesms.conversationlist.dashboardFragments.ZWFeedTest.rowText;

/** Posting a photo or a video to ZW through the new-post menu and the ZW media picker. */
public class ZWPostMediaTest extends AppTestBase {

    /**
     * Set by post and read again by the photo test, which pauses and resumes the same feed after
     * posting.
     */
    private ActivityController<ZWActivity> controller;
    /**
     * The feed's list, kept so the tests can read rows after post returns.
     */
    private RecyclerView list;

    /**
     * Picks the file in the ZW picker (opened from the new-post menu's gallery entry), sets the
     * options, sends, and waits for the new post on top of the feed. Returns it as the server holds it.
     */
    private JSONObject post(File media, String caption, boolean anonymous, boolean showComments) throws Exception {
        // Permissions are granted before the feed opens, so the picker's checks all pass without a
        // dialog.
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // A fresh feed each call, so the adapter counts below start from the seeded data.
        controller = feed();
        ZWActivity zw = controller.get();
        list = zw.findViewById(R.id.recycleViewZW);

        zw.findViewById(R.id.imgViewMenuPopUp).performClick();
        // Popup entries have no ids, so the entry is found by its view tag in the latest popup
        // window's content.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag("1").performClick();
        // Peeked, not taken, so the started-activity queue stays as it was. The intent is kept so
        // that the picker's result can be routed back to the feed further down.
        Intent pick = shadowOf(zw).peekNextStartedActivityForResult().intent;
        MediaPostZWActivity picker = follow(zw, MediaPostZWActivity.class);
        // the file comes through the system picker
        picker.findViewById(R.id.textViewBrowse).performClick();
        // The browse tap starts the system picker. Its started intent is answered with RESULT_OK
        // and a file URI, as the real picker would answer it.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(media)));
        ((EditText) picker.findViewById(R.id.edtTextCaption)).setText(caption);
        ((CheckBox) picker.findViewById(R.id.checkBoxAnonymous)).setChecked(anonymous);
        ((CheckBox) picker.findViewById(R.id.checkBoxShowComments)).setChecked(showComments);
        picker.findViewById(R.id.textViewSend).performClick();
        // Sending finishes the picker. Only after that are its result code and intent final enough
        // to hand back.
        waitFor(picker::isFinishing);

        // back in the feed, which uploads and then shows the post on top
        controller.pause();
        // Delivered between pause and resume, the order Android uses when an activity returns a
        // result.
        shadowOf(zw).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        // Position 0 holds another row, so the new post is expected at position 1. A row there
        // whose post id is still "00000" does not count, so the wait ends only once the row
        // carries a different id.
        waitFor(() -> AdapterZWFeeds.rootData.size() > 1 && AdapterZWFeeds.rootData.get(1).getZwFeedsResult() != null
                && caption.equals(AdapterZWFeeds.rootData.get(1).getZwFeedsResult().getCaption())
                && !AdapterZWFeeds.rootData.get(1).getZwFeedsResult().getPostId().equals("00000"));
        // once: the feed page leaves it to the merge of my newest items
        assertEquals(12, list.getAdapter().getItemCount());
        // The server's copy is what the tests check, not the adapter's model.
        return story(AdapterZWFeeds.rootData.get(1).getZwFeedsResult().getPostId());
    }

    /** My story with the given id on the server, null if none. */
    private static JSONObject story(String postId) throws Exception {
        // Scans the stories list in order and returns the first with a matching postId.
        JSONArray stories = json("token-101", "/stories/get-stories").getJSONArray("stories");
        for (int i = 0; i < stories.length(); i++)
            if (stories.getJSONObject(i).getString("postId").equals(postId)) return stories.getJSONObject(i);
        return null;
    }

    /**
     * URLs from the server carry the local mock server's origin. Stripping it leaves the path that
     * http and json expect.
     */
    private static String path(String url) {
        return url.replace("http://127.0.0.1:" + server.getPort(), "");
    }

    @Test
    public void postAPhotoAnonymouslyWithCommentsHidden() throws Exception {
        // A blank 300 by 400 PNG is enough to post; it is taller than wide.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paint.png");
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        JSONObject post = post(photo, "Fresh paint #art", true, false);

        // Position 1 is where post left the new row.
        String row = rowText(list, 1);
        // With anonymous set, the row shows "Someone on Zlen" instead of the author's name.
        assertTrue(row, row.contains("Someone on Zlen") && row.contains("Fresh paint #art"));
        // Comments were turned off, so the comment-count block stays hidden.
        assertFalse(shown(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutCommentCount)));
        assertEquals("image", post.getString("feedType"));
        assertTrue(post.getBoolean("zlenWorld") && post.getBoolean("anonymous") && post.getBoolean("commentsHidden"));
        // True because the image is 400 high and only 300 wide.
        assertTrue(post.getBoolean("isPortrait"));
        // The posted image can be downloaded from the URL the server stored.
        assertTrue(http("token-101", path(post.getString("postUrl"))).length() > 0);

        // resuming again uploads nothing more
        controller.pause().resume();
        // Gives any stray upload time to reach the server before the count is checked.
        settle(1000);
        // Exactly one match for the caption means the post exists once on the server.
        assertEquals(1, json("token-101", "/search/feed", "{\"q\":\"Fresh paint\"}").getJSONArray("zwFeeds").length());
    }

    @Test
    public void postAVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 4096 zero bytes; the content doesn't matter, because the extractor shadow below
        // describes the file.
        Files.write(video.toPath(), new byte[4096]);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // Registers a 320 by 240 "video/avc" track for the file's path, so a MediaExtractor opened
        // on it reports a video.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, new byte[4096]);
        JSONObject post = post(video, "Waves", false, true);

        String row = rowText(list, 1);
        // Not anonymous, so the signed-in author's name appears in the row.
        assertTrue(row, row.contains("asha.sketches") && row.contains("Waves"));
        assertEquals("video", post.getString("feedType"));
        assertTrue(post.getBoolean("zlenWorld") && !post.getBoolean("anonymous") && !post.getBoolean("commentsHidden"));
        // The served video has exactly the 4096 bytes written above, so the upload was complete.
        assertEquals(4096, http("token-101", path(post.getString("videoPath"))).length());
        assertFalse(post.getString("videoThumbnail").isEmpty());
    }
}
