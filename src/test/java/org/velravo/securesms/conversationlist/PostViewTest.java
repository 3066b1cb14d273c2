/*
 * Checks PostViewActivity, the post viewer, as the user reaches it from the friends feed, a
 * friend's collection stack and the profile grid. It covers opening each kind of post, likes,
 * likers, chats, comments and replies, GIF comments, reporting and deleting. feed() signs in and
 * waits for the feed, and row/open find a post by caption in AdapterFriendsPollsPosts.rootData and
 * tap it. story and comments read the server back as token-101 to prove an action reached it.
 * Server results arrive after a click returns, so most checks poll with waitFor. frame draws the
 * window once so that sliding panels such as comments and report finish moving.
 */
package org.velravo.securesms.conversationlist;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.conversation.ConversationActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ActivityProfileFriends;
import org.velravo.securesms.model.CommentResult;
import org.velravo.securesms.model.FriendsPostResult;

import java.io.ByteArrayInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post viewer's jobs, reached from the dashboard as the user reaches them. */
public class PostViewTest extends AppTestBase {

    /**
     * The caption of Ravi Kumar's seeded post, which has Asha Rao tagged, 2 likes and 3 comments.
     * Most tests start from it.
     */
    static final String HIKE = "Weekend hike #mountains";

    /** Signs in, starts the app and waits for the friends feed. */
    MainActivity feed() {
        signIn();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rows(m) is looked up on every poll because the list or its adapter may not exist yet.
        // More than five items means the server's feed has filled in.
        waitFor(() -> rows(m) != null && rows(m).getAdapter() != null && rows(m).getAdapter().getItemCount() > 5);
        return m;
    }

    static RecyclerView rows(MainActivity m) {
        return m.findViewById(R.id.recycleViewFriendsPost);
    }

    /** The feed row of the post with this caption, laid out. */
    static View row(MainActivity m, String caption) {
        // The scan skips entries without a post, such as polls, and stops at the first caption
        // match. The caption must be in the feed, or the scan runs past the list's end.
        int pos = 0;
        while (AdapterFriendsPollsPosts.rootData.get(pos).getFriendsPostResults() == null
                || !caption.equals(AdapterFriendsPollsPosts.rootData.get(pos).getFriendsPostResults().getCaption())) pos++;
        // Scrolling and settling make the holder bound, because findViewHolderForAdapterPosition
        // only returns rows that are laid out.
        rows(m).scrollToPosition(pos);
        settle(300);
        return rows(m).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps the feed row of the post with this caption and follows to the viewer. */
    static PostViewActivity open(MainActivity m, String caption) {
        // Single-photo rows carry layoutHolder. When it is absent, the row is a pager, so the
        // first page's image is tapped instead.
        View row = row(m, caption), tap = row.findViewById(R.id.layoutHolder);
        if (tap == null) tap = ((ViewGroup) row.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.imageView);
        tap.performClick();
        PostViewActivity p = follow(m, PostViewActivity.class);
        // The half-second settle lets the viewer bind the post before any checks.
        settle(500);
        return p;
    }

    /** True when a shown TextView under root has this text. */
    static boolean showsText(View v, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole. Otherwise the search goes depth-first through the children.
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The post as the server's feeds (friends' and my own) report it, or null when it's gone from there. */
    static JSONObject story(Object postId) {
        // The friends' feed is searched first, then the user's own feed. The first story whose
        // postId matches is returned.
        for (String feed : new String[]{"/stories/get-friend-stories", "/stories/get-stories"}) {
            JSONArray a = json("token-101", feed).optJSONArray("stories");
            for (int i = 0; i < a.length(); i++)
                if (a.optJSONObject(i).optString("postId").equals(String.valueOf(postId))) return a.optJSONObject(i);
        }
        return null;
    }

    /** The server's comments on a post. */
    static JSONArray comments(Long postId) {
        // The post id goes in the snapId query parameter.
        return json("token-101", "/comment/list?snapId=" + postId).optJSONArray("data");
    }

    /** Opens the comments panel and waits for the server's list. */
    static RecyclerView openComments(PostViewActivity p, int count) {
        p.findViewById(R.id.layoutComment).performClick();
        RecyclerView list = p.findViewById(R.id.commentRecycler);
        // count is the exact item count expected from the server: for example 3 for HIKE, or 0 for
        // an announcement with no comments yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        frame(p);
        return list;
    }

    /** Draws a frame as the display would, so that a sliding panel ends its slide. */
    static void frame(Activity a) {
        settle(400);
        View root = a.getWindow().getDecorView();
        // The whole window is drawn once into an ARGB_8888 bitmap of the window's size. The
        // settles before and after let pending layout run, then the work the draw posts.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        settle(100);
    }

    static List<CommentResult> shownComments(RecyclerView list) {
        // This reads the viewer's AdapterComment list directly, the same list the rows are bound
        // from.
        return ((PostViewActivity.AdapterComment) list.getAdapter()).data;
    }

    /** True once the list shows the server's comments, count of them (no local placeholder "0000"). */
    static boolean fromServer(RecyclerView list, int count) {
        // All four conditions must hold. Example: right after sending on HIKE the count is already
        // 4, but the local "0000" item keeps this false until the server's list replaces it.
        return list.getAdapter() != null && list.getAdapter().getItemCount() == count && shown(list)
                && shownComments(list).stream().noneMatch(c -> c.getCommentId().equals("0000"));
    }

    /** The row of the comment with this message, laid out. */
    static View commentRow(RecyclerView list, String message) {
        int pos = 0;
        while (!shownComments(list).get(pos).getCommentMessage().equals(message)) pos++;
        list.scrollToPosition(pos);
        settle(100);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void send(PostViewActivity p, String message) {
        ((TextView) p.findViewById(R.id.editTextComment)).setText(message);
        // The text is set first, because the send button reads the comment box when tapped. An
        // empty message is allowed here so the refusal can be checked.
        p.findViewById(R.id.sendComment).performClick();
    }

    @Test
    public void opensPostWithTaggedFriend() {
        PostViewActivity p = open(feed(), HIKE);
        assertEquals("Ravi Kumar", text(p, R.id.txtViewProfileName));
        assertEquals(HIKE, text(p, R.id.txtViewCaption));
        // The seeded counts are shown as text: 2 likes and 3 comments.
        assertEquals("2", text(p, R.id.txtViewReactionCounts));
        assertEquals("3", text(p, R.id.commentCount));
        assertTrue(shown(p.findViewById(R.id.layoutChat)));
        // A friend's post offers a chat with its owner and no delete. The user's own "Sunday
        // breakfast" shows the delete button instead.
        assertFalse(shown(p.findViewById(R.id.deletePost)));
        // the tagged friend's bubble is drawn over the photo once it has loaded
        waitFor(() -> showsText(p.viewPager, "Asha Rao"));
    }

    @Test
    public void opensStackAndAnnouncement() {
        MainActivity m = feed();
        PostViewActivity stack = open(m, "Lake day");
        // "Lake day" is a two-photo stack, so the pager holds 2 pages and shows its indicator.
        assertEquals(2, stack.viewPager.getAdapter().getCount());
        assertTrue(shown(stack.indicator));
        // The stack viewer is finished before the next post is opened from the same feed.
        stack.finish();

        PostViewActivity ann = open(m, "Open mic this Friday at 7!");
        // An announcement hides the normal caption. Its URL view opens an ACTION_VIEW intent with
        // the link.
        assertFalse(shown(ann.findViewById(R.id.txtViewCaption)));
        ann.findViewById(R.id.txtViewAnnouncementURL).performClick();
        Intent browser = shadowOf(ann).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/open-mic", browser.getDataString());
    }

    @Test
    public void playsVideoAndOpensCaptionLink() throws Exception {
        String caption = "Eggs, toast, fresh juice and coffee for all, see the brunch menu at www.example.org/brunch";
        // a video post with this caption, as the app's media upload sends it
        assertTrue(json("token-101", "/stories/upload", "caption=" + caption, "file:videoFile=video/mp4").getBoolean("success"));
        PostViewActivity p = open(feed(), caption);
        // the first slide's video starts on its own
        assertFalse(shown(p.findViewById(R.id.imgViewVideoOverlay)));
        assertTrue(shown(p.videoView));
        // The video's URI points at a loopback address.
        assertTrue(shadowOf(p.videoView).getVideoURIString().startsWith("http://127.0.0.1:"));

        // a tap on the link in the caption, short or full ("View more"), opens it in the browser
        frame(p);
        // The first pass taps the short caption. The second taps "View more" first, then the full
        // caption view.
        for (int id : new int[]{R.id.txtViewCaption, R.id.textViewFullCaption}) {
            if (id == R.id.textViewFullCaption) {
                p.findViewById(R.id.txtViewCaptionViewMore).performClick();
                frame(p);
            }
            // a finger on the link: the first point over its characters
            TextView captionView = p.findViewById(id);
            float x = 0, y = captionView.getTotalPaddingTop() + 2;
            while (captionView.getOffsetForPosition(x, y) <= caption.indexOf("www")) x++;
            // A single ACTION_DOWN is enough to start the browser here.
            captionView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            Intent browser = shadowOf(p).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.example.org/brunch", browser.getDataString());
        }
    }

    @Test
    public void likersAndChat() {
        PostViewActivity p = open(feed(), HIKE);
        p.findViewById(R.id.txtViewReactionCounts).performClick();
        RecyclerView likers = p.findViewById(R.id.likeRecycler);
        // Two likers, matching the post's count of 2.
        waitFor(() -> likers.getAdapter() != null && likers.getChildCount() == 2);
        assertEquals("2 Likes", text(p, R.id.count));
        assertTrue(showsText(likers, "Meera Iyer"));

        // a liker who is a friend: chat with her
        for (int i = 0; i < 2; i++)
            if (text(likers.getChildAt(i), R.id.textViewName).equals("Meera Iyer")) likers.getChildAt(i).performClick();
        // Tapping a liker who is a friend starts ConversationActivity with a recipient_id for her.
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(chat.getParcelableExtra("recipient_id"));

        // the owner
        p.findViewById(R.id.layoutChat).performClick();
        ConversationActivity conversation = follow(p, ConversationActivity.class);
        // The chat with the post's owner is opened with distribution_type 2.
        assertEquals(2, conversation.getIntent().getIntExtra("distribution_type", 0));
    }

    @Test
    public void sendCommentAndReply() throws Exception {
        PostViewActivity p = open(feed(), HIKE);
        RecyclerView list = openComments(p, 3);
        send(p, "Nice one");
        // shown at once, before the server answers
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(shown(list));
        waitFor(() -> fromServer(list, 4));
        // The server also holds 4 comments once the list is rebuilt from it.
        assertEquals(4, comments(p.snapId).length());

        // reply mode can be left, then taken again
        commentRow(list, "Looks amazing!").findViewById(R.id.textViewReply).performClick();
        p.findViewById(R.id.imgViewCancelReplayingTo).performClick();
        assertFalse(shown(p.findViewById(R.id.relativeLatoutReplayTo)));
        // Cancelling clears the viewer's commentId, so the next send would be a top-level comment.
        assertNull(p.commentId);
        commentRow(list, "Looks amazing!").findViewById(R.id.textViewReply).performClick();
        assertEquals("Replying to Meera Iyer", text(p, R.id.txtViewReplyingTo));
        // commentId is set again by the second reply tap, so this comment goes out as a reply to
        // "Looks amazing!".
        send(p, "Count me in");
        waitFor(() -> fromServer(list, 5));
        assertFalse(shown(p.findViewById(R.id.relativeLatoutReplayTo)));
        List<CommentResult> shown = shownComments(list);
        int parent = 0;
        while (!shown.get(parent).getCommentMessage().equals("Looks amazing!")) parent++;
        // A reply is listed directly after its parent, and its parentCommentId is the parent's
        // commentId.
        assertEquals("Count me in", shown.get(parent + 1).getCommentMessage());
        assertEquals(shown.get(parent).getCommentId(), shown.get(parent + 1).getParentCommentId());
    }

    @Test
    public void likeCommentItsLikersAndDeleteOwn() throws Exception {
        PostViewActivity p = open(feed(), HIKE);
        RecyclerView list = openComments(p, 3);
        commentRow(list, "Looks amazing!").findViewById(R.id.imageViewLike).performClick();
        // The comment started with one like, so the user's like brings the server's likesCount to
        // 2.
        waitFor(() -> comments(p.snapId).toString().contains("\"likesCount\":2"));
        assertEquals("2", text(commentRow(list, "Looks amazing!"), R.id.textViewLikeCount));

        // The like counter of a comment opens the likers panel for that comment, not for the post.
        commentRow(list, "Looks amazing!").findViewById(R.id.layoutLikeCounterForComment).performClick();
        RecyclerView likers = p.findViewById(R.id.likeRecycler);
        waitFor(() -> likers.getAdapter() != null && likers.getChildCount() == 2);
        assertTrue(showsText(likers, "Asha Rao") && showsText(likers, "Ravi Kumar"));
        p.findViewById(R.id.imageViewDismissLikeSection).performClick();
        // Dismissing the likers panel brings back the comment list, with the same 3 items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // "That view!" is deleted through a confirmation dialog. The comment stays listed, marked
        // isRemoved, rather than disappearing.
        commentRow(list, "That view!").findViewById(R.id.imgViewDeleteComment).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.buttonConfirm).performClick();
        assertFalse(confirm.isShowing());
        waitFor(() -> shownComments(list).stream().anyMatch(CommentResult::isRemoved));
        assertTrue(comments(p.snapId).toString().contains("\"isRemoved\":true"));
    }

    @Test
    public void gifComment() throws Exception {
        PostViewActivity p = open(feed(), HIKE);
        RecyclerView list = openComments(p, 3);
        // the keyboard commits a GIF into the comment box
        android.net.Uri gif = android.net.Uri.parse("content://keyboard.gifs/wave.gif");
        // The URI is registered with the content resolver so the app can read the GIF's bytes from
        // it.
        shadowOf(p.getContentResolver()).registerInputStream(gif, new ByteArrayInputStream("GIF89a".getBytes()));
        EditorInfo info = new EditorInfo();
        InputConnection input = p.findViewById(R.id.editTextComment).onCreateInputConnection(info);
        // The GIF is committed through the comment box's own InputConnection, the path a
        // keyboard's rich content takes.
        InputConnectionCompat.commitContent(input, info, new InputContentInfoCompat(gif,
                new android.content.ClipDescription("gif", new String[]{"image/gif"}), null), 0, null);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Type 4 is the comment the GIF produced. Its message is the uploaded file's URL on a
        // loopback address.
        CommentResult added = shownComments(list).stream().filter(c -> c.getCommentType() == 4).findFirst().get();
        assertTrue(added.getCommentMessage().startsWith("http://127.0.0.1:"));
        assertTrue(shown(commentRow(list, added.getCommentMessage()).findViewById(R.id.imgViewGIF)));
        // The upload's progress dialog must be closed again.
        assertFalse(p.pDialog.isShowing());
    }

    @Test
    public void reportPostAndDeleteOwnPost() throws Exception {
        MainActivity m = feed();
        PostViewActivity stack = open(m, "Lake day");
        Long reported = stack.snapId;
        stack.findViewById(R.id.imageViewReport).performClick();
        // Closing the report window first checks that the panel can be dismissed without
        // reporting.
        stack.findViewById(R.id.imageViewReportWindowClose).performClick();
        assertFalse(shown(stack.findViewById(R.id.slidingLayoutReport)));
        stack.findViewById(R.id.imageViewReport).performClick();
        stack.findViewById(R.id.textViewReportThisPost).performClick();
        frame(stack);
        RecyclerView reasons = stack.findViewById(R.id.recyclerReport);
        assertTrue(showsText(reasons, "Spam"));
        // Choosing the first reason reports the post. The stack drops that page, 2 to 1, and the
        // server's feeds no longer list it.
        reasons.getChildAt(0).performClick();
        waitFor(() -> stack.viewPager.getAdapter().getCount() == 1);
        assertNull(story(reported));
        stack.finish();

        PostViewActivity own = open(m, "Sunday breakfast");
        Long deleted = own.snapId;
        own.findViewById(R.id.deletePost).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.buttonConfirm).performClick();
        assertFalse(confirm.isShowing());
        // Deleting the user's own post closes the viewer, closes its progress dialog and removes
        // the post from the server's feeds.
        waitFor(own::isFinishing);
        assertFalse(own.pDialog.isShowing());
        assertNull(story(deleted));
    }

    @Test
    public void collectionGridOpenAndLike() throws Exception {
        MainActivity m = feed();
        m.findViewById(R.id.layoutFriends).performClick();
        waitFor(() -> m.findViewById(R.id.recycleViewMyFriendList) != null
                && showsText(m.findViewById(R.id.recycleViewMyFriendList), "ravi"));
        RecyclerView friends = m.findViewById(R.id.recycleViewMyFriendList);
        for (int i = 0; i < friends.getChildCount(); i++)
            if (text(friends.getChildAt(i), R.id.textViewName).equals("ravi")) friends.getChildAt(i).findViewById(R.id.imageViewFriend).performClick();
        ActivityProfileFriends profile = follow(m, ActivityProfileFriends.class);
        RecyclerView grid = profile.findViewById(R.id.recycleViewMyFeeds);
        // Ravi's grid holds two cells. The collection is found by its holder's class name
        // containing "Collection".
        waitFor(() -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++)
            if (grid.getChildViewHolder(grid.getChildAt(i)).getClass().getSimpleName().contains("Collection"))
                grid.getChildAt(i).findViewById(R.id.image).performClick();
        PostStackViewActivity stack = follow(profile, PostStackViewActivity.class);
        // The collection header counts photos and videos: here 2 photos and 0 videos.
        assertEquals("2 Photos 0 videos", text(stack, R.id.textViewFeedsCount));

        RecyclerView cells = stack.findViewById(R.id.recycleViewMyFeeds);
        settle(300);
        cells.getChildAt(1).findViewById(R.id.imgViewMyLike).performClick();
        waitFor(() -> "1".equals(text(cells.getChildAt(1), R.id.like)));
        // The liked post's id is read from the static stackModel, at the same index 1 as the
        // tapped cell.
        String liked = PostStackViewActivity.stackModel.getDoublePostList().get(1).getPostId();
        waitFor(() -> story(liked).optInt("likesCount") == 1);

        cells.getChildAt(1).findViewById(R.id.image).performClick();
        PostViewActivity p = follow(stack, PostViewActivity.class);
        settle(300);
        // Tapping the cell opens that same post in the viewer, with the new like already counted.
        assertEquals(liked, String.valueOf(p.snapId));
        assertEquals("1", text(p, R.id.txtViewReactionCounts));
    }

    // ---- rules and error paths

    @Test
    public void emptyCommentIsRefused() {
        PostViewActivity p = open(feed(), HIKE);
        openComments(p, 3);
        send(p, "");
        settle(300);
        // An empty comment puts an error on the comment box, and nothing reaches the server, which
        // still holds 3.
        assertEquals("Enter something as comment", ((TextView) p.findViewById(R.id.editTextComment)).getError().toString());
        assertEquals(3, comments(p.snapId).length());
    }

    @Test
    public void likeAgainUndoesTheLike() {
        PostViewActivity p = open(feed(), HIKE);
        p.findViewById(R.id.imgViewReaction).performClick();
        // HIKE starts liked by the user, so the first tap lowers 2 to 1. The count changes at
        // once, with no wait.
        assertEquals("1", text(p, R.id.txtViewReactionCounts));
        waitFor(() -> !story(p.snapId).optBoolean("isLikedByMe") && story(p.snapId).optInt("likesCount") == 1);
        p.findViewById(R.id.imgViewReaction).performClick();
        assertEquals("2", text(p, R.id.txtViewReactionCounts));
        // A second tap restores the like both on screen and on the server, back to 2.
        waitFor(() -> story(p.snapId).optBoolean("isLikedByMe") && story(p.snapId).optInt("likesCount") == 2);
    }

    @Test
    public void likeFromProfileGridReachesServer() {
        MainActivity m = feed();
        m.findViewById(R.id.layoutProfile).performClick();
        // The profile tab's grid is polled until it exists and has at least one cell. Its first
        // cell is the user's own "Sunday breakfast".
        waitFor(() -> m.findViewById(R.id.recycleViewMyFeeds) != null && ((RecyclerView) m.findViewById(R.id.recycleViewMyFeeds)).getChildCount() > 0);
        ((RecyclerView) m.findViewById(R.id.recycleViewMyFeeds)).getChildAt(0).findViewById(R.id.image).performClick();
        PostViewActivity p = follow(m, PostViewActivity.class);
        settle(300);
        assertEquals("Sunday breakfast", text(p, R.id.txtViewCaption));
        p.findViewById(R.id.imgViewReaction).performClick();
        // The post starts with one like, so the tap shows 2, and the server must reach 2 as well.
        assertEquals("2", text(p, R.id.txtViewReactionCounts));
        waitFor(() -> story(p.snapId).optInt("likesCount") == 2);
    }

    @Test
    public void announcementLikeAndCommentUpdateItsFeedRow() {
        PostViewActivity p = open(feed(), "Open mic this Friday at 7!");
        p.findViewById(R.id.imgViewReaction).performClick();
        waitFor(() -> story(p.snapId).optInt("likesCount") == 1);
        RecyclerView list = openComments(p, 0);
        send(p, "See you there");
        waitFor(() -> fromServer(list, 1));
        // The feed's cached row is read at the adapter's reportedPostPosition. The postId check
        // confirms that index points at the opened announcement, whose counts are stored as
        // strings.
        FriendsPostResult row = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults();
        assertEquals(String.valueOf(p.snapId), row.getPostId());
        assertEquals("1", row.getLikesCount());
        assertEquals("1", row.getCommentsCount());
    }

    @Test
    public void commentOnMasterCardStaysListed() {
        MainActivity m = feed();
        int card = 0;
        while (!AdapterFriendsPollsPosts.rootData.get(card).getDataType().equals("ZLENPOST")) card++;
        rows(m).scrollToPosition(card);
        settle(300);
        rows(m).findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.imageViewComment).performClick();
        PostViewActivity p = follow(m, PostViewActivity.class);
        RecyclerView list = p.findViewById(R.id.commentRecycler);
        waitFor(() -> shown(p.findViewById(R.id.emptyComment)));
        send(p, "Hello team");
        waitFor(() -> comments(p.snapId).length() == 1);
        // Both are needed: the server must hold the one comment, and the list must show it from
        // the server, not the local copy.
        waitFor(() -> fromServer(list, 1));
    }

    @Test
    public void commentIconOfUpdateCardOpensItsComments() {
        MainActivity m = feed();
        row(m, "Learning the guitar").findViewById(R.id.imageViewComment).performClick();
        PostViewActivity p = follow(m, PostViewActivity.class);
        waitFor(() -> shown(p.findViewById(R.id.emptyComment)));
        // An update card shows its own layoutUpdateHolder in the viewer, next to the comments.
        assertTrue(shown(p.findViewById(R.id.layoutUpdateHolder)));
        send(p, "Nice!");
        RecyclerView list = p.findViewById(R.id.commentRecycler);
        waitFor(() -> comments(p.snapId).length() == 1);
        waitFor(() -> fromServer(list, 1));
    }

    @Test
    public void deleteOfAPostAlreadyGoneKeepsTheViewer() {
        PostViewActivity p = open(feed(), "Sunday breakfast");
        // The post is deleted on the server behind the viewer's back. The viewer's own delete then
        // meets a post that is already gone.
        assertTrue(json("token-101", "/stories/delete?postId=" + p.snapId).optBoolean("success"));
        p.findViewById(R.id.deletePost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        assertTrue(p.pDialog.isShowing());
        waitFor(() -> !p.pDialog.isShowing());
        // The progress dialog shows and then closes, but the viewer stays open.
        assertFalse(p.isFinishing());
    }
}
