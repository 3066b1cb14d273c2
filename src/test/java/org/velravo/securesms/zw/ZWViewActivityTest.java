/*
 * Tests the screen that shows one ZW post or a stack of posts: likes and likers, comments and
 * replies, GIF comments, comment likes, pinning, deleting, reporting and blocking. view opens a
 * single post from a feed row's holder. stack opens the pier row's pager, whose screen receives a
 * list of posts as its model and pages through them in a ViewPager. Each action is checked on
 * screen first and then in server data, read with the signed-in user's token through post,
 * comments and likesOf.
 */
package org.velravo.securesms.zw;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velravo.securesms.R;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;
import org.velravo.securesms.conversationlist.ZWViewActivity;
import org.velravo.securesms.model.FriendsPostResult;

import java.io.ByteArrayInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZWViewActivityTest extends ZwTestBase {

    ZWViewActivity view(String caption) {
        openZw();
        // Tapping the row's layoutHolder opens that single post.
        row(caption).findViewById(R.id.layoutHolder).performClick();
        return follow(zw, ZWViewActivity.class);
    }

    /** The pier stack of user 106, opened from its row's pager. */
    ZWViewActivity stack() {
        openZw();
        ViewPager rowPager = row("Morning at the pier #travel").findViewById(R.id.viewPager);
        // Clicking the image on the first page of the row's pager opens the whole stack.
        rowPager.getChildAt(0).findViewById(R.id.imageView).performClick();
        return follow(zw, ZWViewActivity.class);
    }

    @SuppressWarnings("unchecked")
    static String secondPostId(ZWViewActivity v) {
        // The stack screen's model extra is a List of FriendsPostResult, and index 1 is the post
        // on the second page.
        return ((List<FriendsPostResult>) v.getIntent().getSerializableExtra("model")).get(1).getPostId();
    }

    @Test
    public void postLikesAndLikers() {
        ZWViewActivity v = view("Sunset at the beach #sunset #travel");
        assertEquals("dev.frames", text(v, R.id.textViewName));
        // The sunset post starts with two likes, one from the signed-in user, so the like tap
        // below takes it from 2 to 1.
        assertEquals("2", text(v, R.id.textViewLikeCount));
        v.findViewById(R.id.layoutLikes).performClick();
        // Opening the likes fills the slider, and its header counts them as "2 Likes".
        waitFor(() -> text(v, R.id.txtViewSliderCount).equals("2 Likes"));
        RecyclerView likers = v.findViewById(R.id.recyclerViewLikes);
        waitFor(() -> likers.getChildCount() == 2);
        assertEquals("asha.sketches", text(likers.getChildAt(0), R.id.textViewName));

        // The slider is closed before the like icon on the post is tapped.
        v.findViewById(R.id.layoutCloseSlideLikeComment).performClick();
        v.findViewById(R.id.imageViewLike).performClick();
        assertEquals("1", text(v, R.id.textViewLikeCount));
        // The server's count must follow the screen down to one like.
        waitFor(() -> post("106", "Sunset at the beach #sunset #travel").optInt("likesCount") == 1);
    }

    @Test
    public void commentAndReply() {
        ZWViewActivity v = view("New sketch #art");
        v.findViewById(R.id.layoutComments).performClick();
        RecyclerView list = v.findViewById(R.id.recyclerViewComments);
        // The sketch post starts with one comment.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Great lines!", text(list.getChildAt(0), R.id.textViewComment));

        ((EditText) v.findViewById(R.id.editTextComment)).setText("Thank you");
        v.findViewById(R.id.imgViewSendComment).performClick();
        // shown at once, before the server answers
        assertEquals(2, list.getAdapter().getItemCount());
        // The new comment goes to the top, so the original moves to child index 1.
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.textViewComment).equals("Thank you"));
        assertEquals("2 Comments", text(v, R.id.txtViewSliderCount));

        // a reply to the older comment goes under it
        list.getChildAt(1).findViewById(R.id.textViewReply).performClick();
        // Reply mode shows a banner naming the author of the older comment.
        assertEquals("Replying to dev.frames", text(v, R.id.txtViewReplyingTo));
        ((EditText) v.findViewById(R.id.editTextComment)).setText("You are welcome");
        v.findViewById(R.id.imgViewSendComment).performClick();
        // The children then read new comment, older comment, reply, and the parent's counter shows
        // "1 Reply".
        waitFor(() -> list.getChildCount() == 3 && text(list.getChildAt(2), R.id.textViewComment).equals("You are welcome")
                && text(list.getChildAt(1), R.id.textViewReplyCount).equals("1 Reply"));
        // Sending the reply ends reply mode, which hides the replying-to banner.
        assertTrue(!shown(v.findViewById(R.id.relativeLatoutReplayTo)));
    }

    @Test
    public void pinAndDeleteOwnPost() {
        ZWViewActivity v = view("New sketch #art");
        // The own-post controls are shown here, which gives access to pin and delete.
        assertTrue(shown(v.findViewById(R.id.layoutMyZw)));
        v.findViewById(R.id.imageViewPin).performClick();
        assertTrue(shown(v.findViewById(R.id.textViewPinned)));
        // The pin reaches the server as isPinned on the post.
        waitFor(() -> post("101", "New sketch #art").optBoolean("isPinned"));

        v.findViewById(R.id.deletePost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        waitFor(v::isFinishing);
        // post returns null once the server no longer lists the caption for owner 101.
        assertNull(post("101", "New sketch #art"));
    }

    @Test
    public void reportPost() {
        ZWViewActivity v = view("Meet Miso #cats");
        v.findViewById(R.id.imageViewReport).performClick();
        v.findViewById(R.id.textViewReportThisPost).performClick();
        RecyclerView reasons = v.findViewById(R.id.recyclerReport);
        // The report sheet lists six reasons, and the first is Spam.
        waitFor(() -> reasons.getChildCount() == 6);
        assertEquals("Spam", text(reasons.getChildAt(0), R.id.textViewName));
        reasons.getChildAt(0).performClick();
        waitFor(v::isFinishing);
        // After reporting, the screen closes and the post is gone from the owner's list as the
        // reporting user sees it.
        assertNull(post("102", "Meet Miso #cats"));
    }

    @Test
    public void blockAuthor() {
        ZWViewActivity v = view("Sunset at the beach #sunset #travel");
        v.findViewById(R.id.imageViewReport).performClick();
        v.findViewById(R.id.textViewReportBlockUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        waitFor(v::isFinishing);
        // The block is confirmed by a toast using the successfully_blocked_user string.
        assertEquals(v.getString(R.string.successfully_blocked_user), ShadowToast.getTextOfLatestToast());
        // Owner 106's feed then comes back empty for the signed-in user.
        assertEquals(0, json("token-" + ME, "/feed/get-zw-feeds-owner?owner=106").optJSONArray("zwFeeds").length());
    }

    @Test
    public void authorProfile() {
        ZWViewActivity v = view("Sunset at the beach #sunset #travel");
        v.findViewById(R.id.textViewName).performClick();
        ZWUserProfileActivity p = follow(v, ZWUserProfileActivity.class);
        assertEquals("dev.frames", text(p, R.id.textViewName));
    }

    @Test
    public void stackOfPosts() {
        ZWViewActivity v = stack();
        ViewPager pager = v.findViewById(R.id.viewPager);
        // The pier stack holds two posts.
        assertEquals(2, pager.getAdapter().getCount());
        String second = secondPostId(v);
        pager.setCurrentItem(1);
        // Settling lets the page change finish so the like tap acts on the second post.
        settle(300);
        v.findViewById(R.id.imageViewLike).performClick();
        assertEquals("1", text(v, R.id.textViewLikeCount));
        // Only the second post's server count is checked, matched by its id in likesOf.
        waitFor(() -> likesOf("106", second) == 1);
    }

    @Test
    public void reportingEveryPageOfAStackClosesIt() {
        ZWViewActivity v = stack();
        ViewPager pager = v.findViewById(R.id.viewPager);
        String last = secondPostId(v);
        // left is the number of pages expected after each report: 1 after the first and 0 after
        // the second.
        for (int left = 1; left >= 0; left--) {
            v.findViewById(R.id.imageViewReport).performClick();
            v.findViewById(R.id.textViewReportThisPost).performClick();
            RecyclerView reasons = v.findViewById(R.id.recyclerReport);
            waitFor(() -> reasons.getChildCount() == 6);
            reasons.getChildAt(0).performClick();
            // The count is copied to a final local so the lambda can use it.
            final int pages = left;
            waitFor(() -> pager.getAdapter().getCount() == pages);
            // 2100 ms of settling lets the screen finish reacting to the removed page before the
            // next report or the final checks.
            settle(2100);
        }
        assertTrue(v.isFinishing());
        // likesOf returns -1 because the reported second post no longer appears among owner 106's
        // posts.
        assertEquals(-1, likesOf("106", last));
    }

    @Test
    public void gifComment() throws Exception {
        ZWViewActivity v = view("New sketch #art");
        v.findViewById(R.id.layoutComments).performClick();
        RecyclerView list = v.findViewById(R.id.recyclerViewComments);
        waitFor(() -> list.getChildCount() == 1);

        // the keyboard hands over a GIF by its content URI
        Uri gif = Uri.parse("content://keyboard.gifs/smile.gif");
        // The shadow content resolver serves these bytes for the URI, so reading it as a GIF has
        // content.
        shadowOf(v.getContentResolver()).registerInputStream(gif, new ByteArrayInputStream("GIF89a".getBytes()));
        ZlenRichEditText box = v.findViewById(R.id.editTextComment);
        EditorInfo info = new EditorInfo();
        // commitContent goes through the field's own input connection, the path a keyboard uses to
        // insert rich content, together with the EditorInfo that onCreateInputConnection filled.
        InputConnectionCompat.commitContent(box.onCreateInputConnection(info), info,
                new InputContentInfoCompat(gif, new ClipDescription("gif", new String[]{"image/gif"}), null), 0, null);
        // The GIF comment appears at the top of the list with its image view shown.
        waitFor(() -> list.getChildCount() == 2 && shown(list.getChildAt(0).findViewById(R.id.imgViewGIF)));
        JSONArray comments = comments(v);
        // Server order is oldest first, the reverse of the screen, so the new comment is index 1,
        // with type 4 and a message ending in .gif.
        assertEquals(4, comments.getJSONObject(1).getInt("commentType"));
        assertTrue(comments.getJSONObject(1).getString("commentMessage").endsWith(".gif"));
    }

    @Test
    public void commentLikesAndLikers() {
        ZWViewActivity v = view("New sketch #art");
        v.findViewById(R.id.layoutComments).performClick();
        // frames draws the window repeatedly, so the sliding comment panel reaches its open state.
        frames(v);
        RecyclerView list = v.findViewById(R.id.recyclerViewComments);
        waitFor(() -> list.getChildCount() == 1);
        // likers of a comment nobody liked: no list, no header; back to the comments brings it back
        list.getChildAt(0).findViewById(R.id.layoutLikeCounterForComment).performClick();
        // A comment with no likers leaves the slider header hidden.
        waitFor(() -> !shown(v.findViewById(R.id.txtViewSliderCount)));
        v.findViewById(R.id.imageViewDismissLikeSection).performClick();
        waitFor(() -> list.getChildCount() == 1 && shown(v.findViewById(R.id.txtViewSliderCount)));
        // Dismissing the like section brings back the comment list and its "1 Comments" header.
        assertEquals("1 Comments", text(v, R.id.txtViewSliderCount));

        list.getChildAt(0).findViewById(R.id.imageViewLike).performClick();
        // The comment's counter updates at once, before the server answers.
        assertEquals("1", text(list.getChildAt(0), R.id.textViewLikeCount));
        // Server index 0 is the original comment, the only one on this post.
        waitFor(() -> comments(v).optJSONObject(0).optInt("likesCount") == 1);
        list.getChildAt(0).findViewById(R.id.layoutLikeCounterForComment).performClick();
        RecyclerView likers = v.findViewById(R.id.recyclerViewLikes);
        // The likers list shows the single like with the header "1 Likes".
        waitFor(() -> likers.getChildCount() == 1 && text(v, R.id.txtViewSliderCount).equals("1 Likes"));
        assertEquals("asha.sketches", text(likers.getChildAt(0), R.id.textViewName));
    }

    @Test
    public void deleteOwnComment() {
        ZWViewActivity v = view("New sketch #art");
        v.findViewById(R.id.layoutComments).performClick();
        RecyclerView list = v.findViewById(R.id.recyclerViewComments);
        waitFor(() -> list.getChildCount() == 1);
        ((EditText) v.findViewById(R.id.editTextComment)).setText("Mine");
        v.findViewById(R.id.imgViewSendComment).performClick();
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.textViewComment).equals("Mine"));
        // The delete icon shows on the signed-in user's comment and not on the other one.
        assertTrue(shown(list.getChildAt(0).findViewById(R.id.imgViewDeleteComment)));
        assertTrue(!shown(list.getChildAt(1).findViewById(R.id.imgViewDeleteComment)));
        list.getChildAt(0).findViewById(R.id.imgViewDeleteComment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        // Deleting keeps the row but replaces its text with the removed notice, and on the server
        // the comment at index 1 is flagged isRemoved.
        waitFor(() -> text(list.getChildAt(0), R.id.textViewComment).equals("This comment is removed by the author"));
        assertTrue(comments(v).optJSONObject(1).optBoolean("isRemoved"));
    }

    static JSONArray comments(ZWViewActivity v) {
        // objZWFeedsResult is the post the screen shows, and its id selects the comment list.
        return json("token-" + ME, "/comment/zw-list?postId=" + v.objZWFeedsResult.getPostId()).optJSONArray("data");
    }

    static int likesOf(String owner, String postId) {
        // Scans the owner's posts, as the signed-in user sees them, for the one with this id,
        // returning -1 when it is not listed.
        JSONArray a = json("token-" + ME, "/feed/get-zw-feeds-owner?owner=" + owner).optJSONArray("zwFeeds");
        for (int i = 0; i < a.length(); i++)
            if (postId.equals(a.optJSONObject(i).optString("postId"))) return a.optJSONObject(i).optInt("likesCount");
        return -1;
    }
}
