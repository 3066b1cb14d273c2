/*
 * Tests the Profile tab's grid of the user's own cards and the hashtag chips on the ZW screen,
 * using a seeded server and the signed-in seed user. Each test opens the dashboard feed and then
 * the Profile tab through openMyCards, or taps the ZW tab. It then taps parts of a card and checks
 * the intent that was started, or checks state the screen wrote back. MyCardsTest reads and resets
 * two static fields, PostsFragment.isMyFeedToRefresh and MainActivity.redDotArrayList, so their
 * values carry over between tests in the same process.
 */
package org.velravo.securesms;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.velravo.securesms.conversationlist.PostStackViewActivity;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.webrtc.ActivityPollDetails;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My posts and polls on the Profile tab (AdapterMyPollsPosts), and the hashtag chips of ZW (AdapterTag). */
public class MyCardsTest extends AppTestBase {

    /**
     * Taps the Profile tab and waits until the grid exists and has an adapter. The short settle
     * afterwards gives the first bind time to run before the caller reads any view holder.
     */
    private static RecyclerView openMyCards(MainActivity m) {
        m.findViewById(R.id.layoutProfile).performClick();
        waitFor(() -> m.findViewById(R.id.recycleViewMyFeeds) != null
                && ((RecyclerView) m.findViewById(R.id.recycleViewMyFeeds)).getAdapter() != null);
        settle(100);
        return m.findViewById(R.id.recycleViewMyFeeds);
    }

    /**
     * Each position is scrolled into view and settled before its holder is read, because
     * findViewHolderForAdapterPosition only finds holders that are currently laid out. Each entry
     * is the holder's class name followed by its texts, for example "LayoutPollViewHolder[Tea or
     * coffee?][Top rated][Tea]".
     */
    private static List<String> cards(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            settle(100);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            l.add(h.getClass().getSimpleName() + FriendsFeedTest.texts(h.itemView));
        }
        return l;
    }

    @Test
    public void myCardsShowAndOpen() throws Exception {
        // Two uploads into the same collection id, col-101; the expected list shows them as one
        // LayoutCollectionViewHolder card at position 1.
        json("token-101", "/stories/upload", "collectionId=col-101", "file:file=image/png");
        json("token-101", "/stories/upload", "collectionId=col-101", "file:file=image/png");
        // The status message becomes the "Status Update" card, which the expected list puts first.
        json("token-101", "/user/update", "{\"statusMessage\":\"Back from the hills\"}");
        signIn();
        MainActivity m = FriendsFeedTest.openFeed();
        RecyclerView rv = openMyCards(m);
        assertEquals("[LayoutPostViewHolder[Status Update][Back from the hills][0][0], LayoutCollectionViewHolder, "
                + "LayoutPostViewHolder[1][0], LayoutPollViewHolder[Tea or coffee?][Top rated][Tea]]", cards(rv).toString());

        // Tapping the collection card's image opens the stack viewer, flagged with isStack and
        // carrying the stack model.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        Intent stack = shadowOf(m).getNextStartedActivity();
        assertEquals(PostStackViewActivity.class.getName(), stack.getComponent().getClassName());
        assertTrue(stack.getBooleanExtra("isStack", false) && stack.hasExtra("stackModel"));

        // The comment icon opens the single-post viewer, and the request to open comments is
        // passed as the string "TRUE", not as a boolean extra.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgMyComment).performClick();
        Intent post = shadowOf(m).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("TRUE", post.getStringExtra("AUTO_OPEN_COMMENT_VIEW"));

        // my poll has new votes: its dot shows until I open it, and the feed is then reloaded
        View poll = rv.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(shown(poll.findViewById(R.id.imageViewNotification)));
        // The static flag is cleared first, so the assertion after the tap proves that this tap
        // set it and not some earlier code.
        PostsFragment.isMyFeedToRefresh = false;
        poll.findViewById(R.id.layoutRoot).performClick();
        ActivityPollDetails details = follow(m, ActivityPollDetails.class);
        assertEquals("Tea or coffee?", ((FriendsPollResult) details.getIntent().getSerializableExtra("MODEL")).getContent());
        assertTrue(PostsFragment.isMyFeedToRefresh);
        // Opening the poll removes its id from the dashboard's static red-dot list, which is why
        // the dot no longer shows.
        assertTrue(!MainActivity.redDotArrayList.contains(((FriendsPollResult) details.getIntent().getSerializableExtra("MODEL")).getId()));
    }

    /**
     * Turns the server lookup's checked exceptions into an unchecked one, so the lookup can be
     * used as a plain boolean wait condition.
     */
    private static boolean likedOnServer() {
        try {
            return FeedPostingTest.myStory("Sunday breakfast").getBoolean("isLikedByMe");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The like count goes to 2, so the seed post already has one like. The test waits on the
     * server state before it checks the count text and heart drawable on the card.
     */
    @Test
    public void likeMyPost() throws Exception {
        signIn();
        MainActivity m = FriendsFeedTest.openFeed();
        RecyclerView rv = openMyCards(m);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgViewMyLike).performClick();
        waitFor(() -> likedOnServer());
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2", ((TextView) card.findViewById(R.id.like)).getText().toString());
        assertEquals(R.drawable.heart_selected_new, FriendsFeedTest.heart(card.findViewById(R.id.imgViewMyLike)));
        assertEquals(2, FeedPostingTest.myStory("Sunday breakfast").getInt("likesCount"));
    }

    /**
     * Tapping the first chip of the first ZW row copies its text, "#travel", into ZWActivity's
     * static search box.
     */
    @Test
    public void hashtagChipSearchesZw() {
        signIn();
        MainActivity m = FriendsFeedTest.openFeed();
        m.findViewById(R.id.layoutZWTab).performClick();
        ZWActivity zw = follow(m, ZWActivity.class);
        RecyclerView feed = zw.findViewById(R.id.recycleViewZW);
        waitFor(() -> feed.findViewHolderForAdapterPosition(0) != null);
        RecyclerView chips = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycleViewTags);
        waitFor(() -> chips.getChildCount() > 0);
        assertEquals("#travel", ((TextView) chips.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        chips.getChildAt(0).performClick();
        assertEquals("#travel", ZWActivity.editTextSearchBox.getText().toString());
    }
}
