/*
 * Tests the Posts-tab feed by reading AdapterFriendsPollsPosts.rootData, the adapter's static list
 * of row models, alongside the row views built from it. openFeed builds the dashboard and waits
 * for rows; row scrolls a position into view so its holder exists; texts and poll turn a row into
 * a string that can be compared. Some tests first add posts or polls as other users through json,
 * before signIn, so the feed opens with them. Likes, votes and refreshes are checked both on
 * screen and by reading the server back.
 */
package org.velravo.securesms;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.push.http.ApiHandler;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The friends feed of the Posts tab (PostsFragment + AdapterFriendsPollsPosts), from the dashboard. */
public class FriendsFeedTest extends AppTestBase {

    static MainActivity openFeed() {
        // Rows arrive after the activity is set up, so the wait ends only when an adapter is set
        // and holds at least one item.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.recycleViewFriendsPost);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return m;
    }

    /** The row's holder, scrolled into view. */
    static RecyclerView.ViewHolder row(MainActivity m, int position) {
        RecyclerView rv = m.findViewById(R.id.recycleViewFriendsPost);
        // A holder exists only for a laid-out position, so the list is scrolled there and settled
        // before the lookup.
        rv.scrollToPosition(position);
        settle(100);
        return rv.findViewHolderForAdapterPosition(position);
    }

    static String texts(View v) {
        // A shown TextView adds its text in brackets and its children are not visited; hidden ones
        // add nothing, and groups join their children in order, e.g. "[Ravi Kumar][5 hours ago]".
        if (v instanceof TextView && v.isShown()) return "[" + ((TextView) v).getText() + "]";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void feedShowsEveryRowType() throws Exception {
        // Meera posts two photos and a new profile photo, Ravi a video: with the seed that makes
        // pairs, full and update rows of each kind
        json("token-103", "/stories/upload", "file:file=image/png");
        json("token-103", "/stories/upload", "file:file=image/png");
        json("token-103", "/DocumentUpload", "file:file=image/png");
        json("token-102", "/stories/upload", "file:videoFile=video/mp4", "file:videoThumbnail=video/mp4", "file:imageFile=image/jpeg");
        signIn();
        MainActivity m = openFeed();

        // TreeMap keeps the keys sorted, so the key set prints in a fixed order; putIfAbsent keeps
        // the first index and text of each data type and holder pair.
        Map<String, Integer> kinds = new TreeMap<>();
        Map<String, String> shows = new TreeMap<>();
        for (int i = 0; i < AdapterFriendsPollsPosts.rootData.size(); i++) {
            RecyclerView.ViewHolder h = row(m, i);
            String kind = AdapterFriendsPollsPosts.rootData.get(i).getDataType() + "/" + h.getClass().getSimpleName();
            kinds.putIfAbsent(kind, i);
            shows.putIfAbsent(kind, texts(h.itemView));
        }
        assertEquals("[ANN/LayoutAnnouncementViewHolder, POLL/LayoutPollViewHolder, POST/LayoutPostFullViewHolder, "
                + "POST/LayoutPostHalfViewHolder, POST/LayoutPostQuarterlyViewHolder, STACK_COLLECTIONS/LayoutCollectionViewHolder, "
                + "UPDATE/LayoutUpdateFullViewHolder, UPDATE/LayoutUpdateHalfViewHolder, ZLENPOLL/LayoutPollViewHolder, "
                + "ZLENPOST/LayoutZlenMasterPostViewHolder]", kinds.keySet().toString());
        // The "[0]" counters and empty brackets are stripped, so only the name and the message are
        // compared.
        assertEquals("[Zlen][Welcome to Velravo! Share your first post.]", shows.get("ZLENPOST/LayoutZlenMasterPostViewHolder").replace("[0]", "").replace("[]", ""));
        assertTrue(shows.get("ZLENPOLL/LayoutPollViewHolder").startsWith("[By Zlen]"));
        assertTrue(shows.get("UPDATE/LayoutUpdateFullViewHolder").startsWith("[Meera Iyer][has a new look]"));
        assertTrue(shows.get("POST/LayoutPostQuarterlyViewHolder").contains("[Asha Rao]"));
        assertTrue(shows.get("STACK_COLLECTIONS/LayoutCollectionViewHolder").startsWith("[Ravi Kumar][5 hours ago][2]"));

        // the stack of Ravi's lake photos opens as a stack
        row(m, kinds.get("STACK_COLLECTIONS/LayoutCollectionViewHolder")).itemView.findViewById(R.id.layoutHolder).performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), open.getComponent().getClassName());
        // The stack opens PostViewActivity marked as a collection, with an id starting "col-".
        assertTrue(open.getBooleanExtra("isStackCollection", false) && open.getStringExtra("COLLECTION_ID").startsWith("col-"));

        // the announcement opens the post and remembers its own row for the way back
        int ann = kinds.get("ANN/LayoutAnnouncementViewHolder");
        ((ViewGroup) row(m, ann).itemView.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.imageView).performClick();
        assertEquals("Open mic this Friday at 7!", ((FriendsPostResult) shadowOf(m).getNextStartedActivity().getSerializableExtra("model")).getCaption());
        // reportedPostPosition holds the tapped row's index for the way back.
        assertEquals(ann, AdapterFriendsPollsPosts.reportedPostPosition);
    }

    static int heart(View like) {
        // The shadow reports the resource id the drawable was loaded from, so the heart can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) like).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeAndUnlikeFollowTheServer() throws Exception {
        signIn();
        MainActivity m = openFeed();
        View v = row(m, 2).itemView; // my "Sunday breakfast", liked by Ravi
        TextView count = v.findViewById(R.id.textViewLikeCount);
        assertEquals("1", count.getText().toString());

        // the heart turns at once; the row's model is replaced when the server has answered
        Object before = AdapterFriendsPollsPosts.rootData.get(2);
        v.findViewById(R.id.imageViewLike).performClick();
        waitFor(() -> AdapterFriendsPollsPosts.rootData.get(2) != before);
        assertEquals("2", count.getText().toString());
        assertEquals(R.drawable.heart_selected_new, heart(v.findViewById(R.id.imageViewLike)));
        JSONObject s = FeedPostingTest.myStory("Sunday breakfast");
        // The server must agree: liked by me, with the count raised from 1 to 2.
        assertTrue(s.getBoolean("isLikedByMe") && s.getInt("likesCount") == 2);

        Object liked = AdapterFriendsPollsPosts.rootData.get(2);
        v.findViewById(R.id.imageViewLike).performClick();
        waitFor(() -> AdapterFriendsPollsPosts.rootData.get(2) != liked);
        assertEquals("1", count.getText().toString());
        assertEquals(R.drawable.heart_white_new, heart(v.findViewById(R.id.imageViewLike)));
        s = FeedPostingTest.myStory("Sunday breakfast");
        assertTrue(!s.getBoolean("isLikedByMe") && s.getInt("likesCount") == 1);
    }

    /** What the poll card at the position shows: votes, then per option its percent (or "-") and "*" when tinted. */
    static String poll(MainActivity m, int position) {
        View v = row(m, position).itemView;
        // E.g. "Votes: 2 50% 50%* 0%" means two votes, options one and two at half each, and
        // option two tinted.
        StringBuilder sb = new StringBuilder(((TextView) v.findViewById(R.id.txtViewNumberOfVotes)).getText());
        int[][] ids = {{R.id.option1, R.id.txtViewOption1Vote}, {R.id.option2, R.id.txtViewOption2Vote}, {R.id.option3, R.id.txtViewOption3Vote}};
        for (int[] id : ids) {
            TextView pct = v.findViewById(id[1]);
            // A hidden percent prints "-"; any background tint list marks the option with "*".
            sb.append(" ").append(pct.isShown() ? pct.getText() : "-").append(v.findViewById(id[0]).getBackgroundTintList() != null ? "*" : "");
        }
        return sb.toString();
    }

    @Test
    public void voteChangeAndUndoOnAFeedPoll() throws Exception {
        signIn();
        MainActivity m = openFeed();
        String pollId = AdapterFriendsPollsPosts.rootData.get(4).getFriendsPollResult().getId();
        assertEquals("Votes: 1 - - -", poll(m, 4)); // Ravi's poll, Meera voted Goa

        row(m, 4).itemView.findViewById(R.id.txtViewOption2).performClick(); // Manali
        // A first vote takes effect at once, with a toast and no confirmation.
        assertEquals("Votes: 2 50% 50%* 0%", poll(m, 4));
        assertEquals("Voted successfully", ShadowToast.getTextOfLatestToast());

        row(m, 4).itemView.findViewById(R.id.txtViewOption1).performClick(); // change to Goa
        // Switching to another option needs a confirmation, which confirm() gives.
        confirm();
        assertEquals("Votes: 2 100%* 0% 0%", poll(m, 4));
        JSONObject p = json("token-101", "/poll/get?pollId=" + pollId).getJSONObject("data");
        // The server must now record the first option's id as the vote.
        assertEquals(p.getJSONArray("options").getJSONObject(0).getInt("id"), p.getInt("votedOptionId"));

        // Tapping the voted option again takes the vote back after a confirmation, and the card
        // returns to its start.
        row(m, 4).itemView.findViewById(R.id.txtViewOption1).performClick(); // undo
        confirm();
        assertEquals("Votes: 1 - - -", poll(m, 4));
        assertTrue(!json("token-101", "/poll/get?pollId=" + pollId).getJSONObject("data").getBoolean("isVoted"));
    }

    @Test
    public void videoPlaysWhenScrolledToTheTop() throws Exception {
        json("token-102", "/stories/upload", "file:videoFile=video/mp4", "file:videoThumbnail=video/mp4", "file:imageFile=image/jpeg");
        signIn();
        MainActivity m = openFeed();
        RecyclerView rv = m.findViewById(R.id.recycleViewFriendsPost);
        assertEquals("POST", AdapterFriendsPollsPosts.rootData.get(2).getDataType()); // Ravi's video, a full row
        String clip = AdapterFriendsPollsPosts.rootData.get(2).getFriendsPostResults().getVideoThumbnail();

        // the user scrolls until the video row is at the top; when the list settles it plays
        LinearSmoothScroller scroller = new LinearSmoothScroller(m) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(2);
        rv.getLayoutManager().startSmoothScroll(scroller);

        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // Playback depends on the list having stopped, so the wait needs both row 2 first and the
        // scroll idle.
        waitFor(() -> lm.findFirstVisibleItemPosition() == 2 && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        View v = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, v.findViewById(R.id.videoHolder).getVisibility());
        // The VideoView's path must be the value the model holds in its videoThumbnail field.
        assertEquals(clip, shadowOf((VideoView) v.findViewById(R.id.videoViewPost)).getVideoPath());
        assertEquals(View.GONE, v.findViewById(R.id.imgViewVideoOverlay).getVisibility());
    }

    @Test
    public void pullToRefreshShowsANewFriendPost() throws Exception {
        signIn();
        MainActivity m = openFeed();
        int rows = AdapterFriendsPollsPosts.rootData.size();
        // The upload's reply gives the new post's id, which the refreshed feed must show.
        String id = json("token-103", "/stories/upload?caption=Guitar%20day", "file:file=image/png").getJSONObject("data").getString("postId");

        // the pull: SwipeRefreshLayout hands it to its listener
        SwipeRefreshLayout pull = m.findViewById(R.id.container);
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection; this depends on that field's name in the library.
        Field listener = pull.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Exactly one row more means the refresh added only the new post.
        waitFor(() -> AdapterFriendsPollsPosts.rootData.size() == rows + 1);

        FriendsPostResult top = AdapterFriendsPollsPosts.rootData.get(2).getFriendsPostResults();
        assertEquals(id, top.getPostId());
        assertTrue(texts(row(m, 2).itemView).startsWith("[Meera Iyer][just now]"));
        // After the refresh the spinner must be off.
        assertTrue(!pull.isRefreshing());
    }

    @Test
    public void undoneVotesLeaveNoVoteBehind() throws Exception {
        signIn();
        MainActivity m = openFeed();
        // Each pass votes Manali and taps it again to undo, with a confirmation.
        for (int i = 0; i < 2; i++) { // vote Manali and take it back, twice
            row(m, 4).itemView.findViewById(R.id.txtViewOption2).performClick();
            row(m, 4).itemView.findViewById(R.id.txtViewOption2).performClick();
            confirm();
        }
        row(m, 4).itemView.findViewById(R.id.txtViewOption3).performClick(); // Dubai
        // With both undos leaving nothing behind, the Dubai vote gives 2 votes, split between
        // Meera's Goa and Dubai.
        assertEquals("Votes: 2 50% 0% 50%*", poll(m, 4));
    }

    @Test
    public void aServerThatStopsAnsweringTimesOut() throws Exception {
        // a vote waits on the main thread, so a server that takes the request and never answers must not hold it
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ExecutorService e = Executors.newSingleThreadExecutor();
            Future<?> call = e.submit(() -> ApiHandler.executeAPICall(new HttpGet("http://127.0.0.1:" + silent.getLocalPort() + "/poll/vote"), context));
            try {
                // The ten-second bound keeps the test from hanging; a normal return reaches
                // fail().
                call.get(10, TimeUnit.SECONDS);
                fail();
            } catch (ExecutionException expected) {
                // The call has to end with a SocketTimeoutException thrown by executeAPICall.
                assertTrue(expected.getCause() instanceof SocketTimeoutException);
            }
            // shutdownNow interrupts the worker thread before the socket is closed.
            e.shutdownNow();
        }
    }

    @Test
    public void voteOnAnEndedPollIsRefused() throws Exception {
        // expiryAt is one minute before now (60000 ms back), so the poll has already ended when
        // the feed loads.
        json("token-102", "/poll/save", "{\"content\":\"Lunch today?\",\"expiryAt\":\"" + (System.currentTimeMillis() - 60000)
                + "\",\"options\":[{\"serialNo\":\"1\",\"content\":\"Yes\"},{\"serialNo\":\"2\",\"content\":\"No\"}]}");
        signIn();
        MainActivity m = openFeed();
        assertEquals("Lunch today?", AdapterFriendsPollsPosts.rootData.get(2).getFriendsPollResult().getContent());
        row(m, 2).itemView.findViewById(R.id.txtViewOption1).performClick();
        // The tap on an ended poll changes nothing: no votes, no percentages, not voted, and no
        // toast.
        assertEquals("Votes: 0 - - -", poll(m, 2));
        assertTrue(!AdapterFriendsPollsPosts.rootData.get(2).getFriendsPollResult().isVoted());
        assertTrue(ShadowToast.shownToastCount() == 0);
    }
}
