/*
 * Exercises the actions on ZW feed rows against the test server: likes, poll votes, reports,
 * blocking and sharing. Each test signs in and opens the feed through open. It finds rows by the
 * start of their caption or poll question, because positions shift as rows are removed. After an
 * action it often waits, reloads through the title, and checks that the server kept the change.
 * Server state is read directly with json and token-101, through myVote for polls. The row counts
 * rest on the feed's 11 seeded rows.
 */
package org.velravo.securesms.conversationlist.dashboardFragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterZWFeeds;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velravo.securesms.conversationlist.dashboardFragments.ZWFeedTest.openFeed;
import static org.velravo.securesms.conversationlist.dashboardFragments.ZWFeedTest.slide;

/** The actions on the ZW feed's rows: like, vote, report, block, share. */
public class ZWRowActionsTest extends AppTestBase {

    /**
     * Set by open at the start of each test; the helpers all use it.
     */
    private ZWActivity zw;
    private RecyclerView list;

    /**
     * Every test calls this first; the other helpers need zw and list set.
     */
    private void open() {
        signIn();
        zw = openFeed();
        list = zw.findViewById(R.id.recycleViewZW);
    }

    /** The position of the row whose post caption or poll question starts with the text; -1 if none. */
    private static int find(String text) {
        // Reads the adapter's static rootData rather than the views, so off-screen rows are found
        // too.
        for (int i = 0; i < AdapterZWFeeds.rootData.size(); i++) {
            ZWFeedsBeforeRendered row = AdapterZWFeeds.rootData.get(i);
            // A poll row is matched on its question and a post on its caption. A row with neither
            // gets "", which never matches a non-empty text.
            String s = row.getZwPollResult() != null ? row.getZwPollResult().getContent()
                    : row.getZwFeedsResult() != null ? row.getZwFeedsResult().getCaption() : "";
            if (s.startsWith(text)) return i;
        }
        return -1;
    }

    /**
     * Looked up again after each action, since a rebind or a reload can replace the holder.
     */
    private View row(String text) {
        int position = find(text);
        // Scrolled first so the row is laid out, then given time to bind before its holder is
        // read.
        list.scrollToPosition(position);
        settle(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Reloads the feed through its title, as the user does. */
    private void reload() {
        zw.findViewById(R.id.imageViewLabel).performClick();
        // Waits for the static flag isToRefreshZlenWordData to turn false, which marks the end of
        // the reload.
        waitFor(() -> !ZWActivity.isToRefreshZlenWordData);
        settle(200);
    }

    @Test
    public void likeAndUnlike() {
        open();
        row("Meet Miso").findViewById(R.id.imageViewLike).performClick();
        // The count changes on the row at once, before any server answer.
        assertEquals("1", text(row("Meet Miso"), R.id.textViewLikeCount));
        // Lets the like request reach the server before the reload reads it back.
        settle(500);
        reload();
        // Still 1 after a reload, so the server kept the like.
        assertEquals("1", text(row("Meet Miso"), R.id.textViewLikeCount));
        assertTrue(AdapterZWFeeds.rootData.get(find("Meet Miso")).getZwFeedsResult().isLikedByMe());

        row("Meet Miso").findViewById(R.id.imageViewLike).performClick();
        assertEquals("0", text(row("Meet Miso"), R.id.textViewLikeCount));
        settle(500);
        reload();
        assertEquals("0", text(row("Meet Miso"), R.id.textViewLikeCount));
        // an announcement and a video link are liked the same way
        row("Photo walk").findViewById(R.id.imageViewLike).performClick();
        row("A favourite").findViewById(R.id.imageViewLike).performClick();
        settle(500);
        reload();
        assertEquals("1", text(row("Photo walk"), R.id.textViewLikeCount));
        assertEquals("1", text(row("A favourite"), R.id.textViewLikeCount));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likeAStack() {
        open();
        // "Morning at the pier" is a stack row, liked like any other.
        row("Morning at the pier").findViewById(R.id.imageViewLike).performClick();
        settle(500);
        // the row drawn again in a fresh holder, as when it scrolls back into view
        int position = find("Morning at the pier");
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A brand new holder, bound from the adapter's data alone, so a stale view cannot pass the
        // check.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        assertEquals("1", text(holder.itemView, R.id.textViewLikeCount));
        assertTrue(text(holder.itemView, R.id.textViewCaption).startsWith("Morning at the pier"));
        reload();
        assertEquals("1", text(row("Morning at the pier"), R.id.textViewLikeCount));
    }

    @Test
    public void changeUndoAndVote() throws Exception {
        open();
        // Kept so that option ids and the poll id can be checked against the server after each
        // step.
        FriendsPollResult poll = AdapterZWFeeds.rootData.get(find("Best time for a run?")).getZwPollResult();
        // I voted "Early morning"; moving the vote to "Evening", which has no votes yet
        row("Best time").findViewById(R.id.txtViewOption2).performClick();
        confirm();
        View row = row("Best time");
        // Before the move there were two votes, one on "Early morning" and one on option 3. After
        // the move it is 0 of 2 on option 1 and 1 of 2, 50%, on option 2.
        assertEquals("0%", text(row, R.id.txtViewOption1Vote));
        assertEquals("50%", text(row, R.id.txtViewOption2Vote));
        assertNull(row.findViewById(R.id.option1).getBackgroundTintList());
        assertTrue(row.findViewById(R.id.option2).getBackgroundTintList() != null);
        // The server now holds my vote on the second option's id.
        assertEquals(poll.getOptions().get(1).getId(), myVote(poll.getId()));

        // tapping my option again takes the vote back
        row.findViewById(R.id.txtViewOption2).performClick();
        confirm();
        row = row("Best time");
        assertFalse(shown(row.findViewById(R.id.txtViewOption2Vote)));
        assertNull(row.findViewById(R.id.option2).getBackgroundTintList());
        // Only the vote on option 3 is left.
        assertEquals("Votes: 1", text(row, R.id.txtViewNumberOfVotes));
        assertEquals(0, myVote(poll.getId()));

        // and a new vote counts at once
        row.findViewById(R.id.txtViewOption3).performClick();
        row = row("Best time");
        // The vote is added to option 3's one vote, so 2 of 2 votes gives 100%.
        assertEquals("100%", text(row, R.id.txtViewOption3Vote));
        assertEquals("Votes: 2", text(row, R.id.txtViewNumberOfVotes));
        assertEquals(poll.getOptions().get(2).getId(), myVote(poll.getId()));
    }

    /** The option I voted for on the server, 0 for none. */
    private static int myVote(String pollId) throws Exception {
        JSONObject poll = json("token-101", "/poll/get-zw?pollId=" + pollId).getJSONObject("data");
        // isVoted false yields 0, the value the tests use for "no vote".
        return poll.getBoolean("isVoted") ? poll.getInt("votedOptionId") : 0;
    }

    /** Opens the report panel from a row and reports it for the first reason. */
    private void report(String text) {
        // The report panel belongs to the activity, not the row, and is shared by every report.
        SlidingUpPanelLayout panel = zw.findViewById(R.id.slidingLayoutReport);
        // Counted before reporting, so the wait below can expect exactly one row fewer.
        int rows = list.getAdapter().getItemCount();
        row(text).findViewById(R.id.layoutReport).performClick();
        slide(panel, SlidingUpPanelLayout.PanelState.EXPANDED);
        zw.findViewById(R.id.textViewReportThisPost).performClick();
        RecyclerView reasons = zw.findViewById(R.id.recyclerReport);
        waitFor(() -> shown(reasons) && reasons.getChildCount() > 0);
        assertEquals("Spam", text(reasons.getChildAt(0), R.id.textViewName));
        // Picking a reason sends the report. The reported row is then dropped from the list
        // without a reload.
        reasons.getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == rows - 1);
        assertEquals(-1, find(text));
        // Collapsed again, so the next report starts from the same panel state.
        slide(panel, SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Test
    public void reportPostAndPoll() {
        open();
        report("City lights");
        report("Pineapple on pizza?");
        // the server hides both from me
        reload();
        // 11 seeded rows less the two reported ones.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(-1, find("City lights"));
        assertEquals(-1, find("Pineapple on pizza?"));
    }

    @Test
    public void reportReasonsAreFetchedAgainAfterABadAnswer() {
        open();
        RecyclerView reasons = zw.findViewById(R.id.recyclerReport);
        // The reasons adapter is set once the first fetch of the list is done. Waiting for it
        // keeps that fetch from overwriting the steps below.
        waitFor(() -> reasons.getAdapter() != null);
        // commit rather than apply, so the cached "reportList" is gone before the next step reads
        // preferences.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("reportList").commit();
        // A non-JSON body handed straight to the list parser, as a failed gateway would send it.
        zw.reportPostList("<html>502 Bad Gateway</html>");
        open();
        // Reporting still works, so the reasons had to be fetched again on the fresh open.
        report("City lights");
    }

    @Test
    public void blockTheAuthor() {
        open();
        row("Sunset at the beach").findViewById(R.id.layoutReport).performClick();
        slide(zw.findViewById(R.id.slidingLayoutReport), SlidingUpPanelLayout.PanelState.EXPANDED);
        // Blocking goes through the same report panel, then asks for confirmation.
        zw.findViewById(R.id.textViewReportBlockUser).performClick();
        confirm();
        waitFor(() -> find("Sunset at the beach") == -1);
        assertEquals(zw.getString(R.string.successfully_blocked_user), ShadowToast.getTextOfLatestToast());
        // dev.frames' sunset, pier stack, film and poll are gone
        assertEquals(7, list.getAdapter().getItemCount());
        // The poll was by the blocked author too, so it is gone as well.
        assertEquals(-1, find("Best time for a run?"));
    }

    @Test
    public void shareAPost() throws Exception {
        open();
        String postId = AdapterZWFeeds.rootData.get(find("Meet Miso")).getZwFeedsResult().getPostId();
        row("Meet Miso").findViewById(R.id.imageViewShare).performClick();
        // Sharing starts a chooser that wraps the send intent, not the send intent itself.
        Intent chooser = shadowOf(zw).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is in the wrapped intent under EXTRA_INTENT.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link is the server's origin plus "/meta/zw-extern/" and the post id.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/meta/zw-extern/" + postId, link);
        // the link shows the post
        assertEquals("Meet Miso #cats", json("token-101", "/meta/zw-extern/" + postId)
                .getJSONObject("data").getString("caption"));
    }

    @Test
    public void refusedVoteAndOwnPosts() throws Exception {
        open();
        // the pineapple poll has ended: the vote is refused and nothing changes
        FriendsPollResult ended = AdapterZWFeeds.rootData.get(find("Pineapple on pizza?")).getZwPollResult();
        row("Pineapple").findViewById(R.id.txtViewOption1).performClick();
        // Gives the refused answer time to come back and be applied.
        settle(200);
        // No percentages appear, since the vote did not count.
        assertFalse(shown(row("Pineapple").findViewById(R.id.txtViewOption1Vote)));
        assertEquals("Votes: 1", text(row("Pineapple"), R.id.txtViewNumberOfVotes));
        // The server holds no vote of mine on the ended poll.
        assertEquals(0, myVote(ended.getId()));
        // my own post and poll can't be reported
        assertFalse(shown(row("New sketch").findViewById(R.id.layoutReport)));
        assertFalse(shown(row("Pencil or ink?").findViewById(R.id.layoutReport)));
    }
}
