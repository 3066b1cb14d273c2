/*
 * Runs the Glimpse preview from the launcher and checks it against its bundled sample data.
 * openPreview builds MainActivity, follows it to GlimpseActivity and waits for the posts feed to
 * fill. row scrolls a position into view, and shows and clip read which resource an image or video
 * view was given. The tests check the sample cards, tab switching and the ZW preview screen. They
 * also scroll to the end and back, so that reused holders must show their own data. leaveBy clears
 * the "data" preferences and leaves the preview one way. It then checks that sign-in opens and
 * that isToShowGlimpseScreen is stored as "N".
 */
package org.velravo.securesms.glimpse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Glimpse preview on its bundled sample data, reached from the launcher. */
public class GlimpseTest extends AppTestBase {

    /**
     * Works only while the launcher still opens the preview; leaveBy clears the preferences before
     * each call.
     */
    private GlimpseActivity openPreview() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        GlimpseActivity glimpse = follow(launcher, GlimpseActivity.class);
        RecyclerView feed = glimpse.findViewById(R.id.recycleViewFriendsPost);
        // The feed fills after the activity starts, so its first child is awaited.
        waitFor(() -> feed.getChildCount() > 0);
        return glimpse;
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The holder appears only after layout, so it is polled for rather than read at once.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawable resource an image view shows. */
    private static int shows(View row, int id) {
        // The shadow records which resource id created the drawable, so cards compare against
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String clip(View row, int id) {
        return shadowOf((VideoView) row.findViewById(id)).getVideoURIString();
    }

    private String raw(int id) {
        return "android.resource://" + context.getPackageName() + "/" + id;
    }

    @Test
    public void previewFeedShowsSampleCardsPollResultsAndPlaceholders() {
        RecyclerView feed = openPreview().findViewById(R.id.recycleViewFriendsPost);
        // 10 sample cards in the posts feed.
        assertEquals(10, feed.getAdapter().getItemCount());
        View post = row(feed, 0);
        assertEquals("Riya Sen", text(post, R.id.textViewName));
        assertEquals("House party at my place next weekend", text(post, R.id.txtViewCaption));
        assertEquals(R.drawable.texting, shows(post, R.id.imageViewPost));
        View poll = row(feed, 2);
        assertEquals("Summer 2022 plans ?", text(poll, R.id.txtViewContent));
        assertEquals("Manali", text(poll, R.id.txtViewOption2));
        // The second option holds 53% of the 28 sample votes.
        assertEquals("53%", text(poll, R.id.txtViewOption2Vote));
        assertEquals("Votes: 28", text(poll, R.id.txtViewNumberOfVotes));
        View announcement = row(feed, 3);
        assertEquals(R.drawable.glimpseannouncement1, shows(announcement, R.id.imageView));
        assertEquals(R.drawable.ranimg11, shows(announcement, R.id.imageViewFriendPhoto));
        // Card 4 plays the bundled raw video.
        assertEquals(raw(R.raw.zlen_code_zw), clip(row(feed, 4), R.id.videoViewPost));
    }

    @Test
    public void previewTabsSwapTheirPages() {
        GlimpseActivity glimpse = openPreview();
        glimpse.findViewById(R.id.layoutFriends).performClick();
        settle(100);
        assertTrue(glimpse.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GlimpseFriendsFragment);
        // The tab icons sit outside the fragment, so they are looked up from the whole window.
        assertEquals(R.drawable.friends_selected, shows(glimpse.getWindow().getDecorView(), R.id.imageViewFriends));
        glimpse.findViewById(R.id.layoutProfile).performClick();
        settle(100);
        assertTrue(shown(glimpse.findViewById(R.id.buttonDigitalDetox)));
        assertTrue(shown(glimpse.findViewById(R.id.imagePlaceHolderProfileOuter)));
        glimpse.findViewById(R.id.layoutChat).performClick();
        settle(100);
        assertTrue(shown(glimpse.findViewById(R.id.imgViewChatMenuPopUp)));
        assertEquals(R.drawable.chat_selected, shows(glimpse.getWindow().getDecorView(), R.id.imageViewChat));
        glimpse.findViewById(R.id.layoutPosts).performClick();
        settle(100);
        RecyclerView feed = glimpse.findViewById(R.id.recycleViewFriendsPost);
        waitFor(() -> feed.getChildCount() > 0);
        // Back on the posts tab the feed is rebuilt with the same 10 cards.
        assertEquals(10, feed.getAdapter().getItemCount());
    }

    /** A poll row reused after scrolling tints only its own voted option. */
    @Test
    public void recycledPollRowsTintOnlyTheirOwnVote() {
        RecyclerView feed = openPreview().findViewById(R.id.recycleViewFriendsPost);
        // Scrolling down and then back forces holders to be reused for other positions before the
        // poll at 2 is checked.
        for (int i = 0; i < 9; i++) row(feed, i);
        for (int i = 8; i >= 0; i--) row(feed, i);
        View poll = row(feed, 2);
        assertNull(poll.findViewById(R.id.option1).getBackgroundTintList());
        // The sample vote sits on option 2, so only that option is tinted.
        assertNotNull(poll.findViewById(R.id.option2).getBackgroundTintList());
    }

    /** ZW preview rows reused after scrolling show their own caption and voted option. */
    @Test
    public void recycledZWRowsShowTheirOwnCaptionAndVote() {
        GlimpseActivity glimpse = openPreview();
        glimpse.findViewById(R.id.layoutZWTab).performClick();
        RecyclerView list = follow(glimpse, GlimpseZWActivity.class).findViewById(R.id.recycleViewZW);
        waitFor(() -> list.getChildCount() > 0);
        // All 39 rows down and back, so the poll at 16 and the post at 15 are bound in reused
        // holders.
        for (int i = 0; i < 39; i++) row(list, i);
        for (int i = 38; i >= 0; i--) row(list, i);
        assertTrue(shown(row(list, 15).findViewById(R.id.txtViewCaption)));
        View poll = row(list, 16);
        assertNull(poll.findViewById(R.id.option1).getBackgroundTintList());
        // In this sample poll, option 3 holds the vote.
        assertNotNull(poll.findViewById(R.id.option3).getBackgroundTintList());
    }

    @Test
    public void zwPreviewShowsStacksPollsAnnouncementsAndGoesBack() {
        GlimpseActivity glimpse = openPreview();
        glimpse.findViewById(R.id.layoutZWTab).performClick();
        GlimpseZWActivity zw = follow(glimpse, GlimpseZWActivity.class);
        RecyclerView list = zw.findViewById(R.id.recycleViewZW);
        waitFor(() -> list.getChildCount() > 0);
        // 39 sample rows in the ZW preview.
        assertEquals(39, list.getAdapter().getItemCount());
        View stack = row(list, 0);
        assertEquals("Nivaan Patel", text(stack, R.id.textViewName));
        assertEquals(R.drawable.glimpse36, shows(stack, R.id.imageView));
        assertEquals(raw(R.raw.glimpsevideo4), clip(row(list, 2), R.id.videoViewPost));
        View poll = row(list, 13);
        assertEquals("Do you think pineapple belongs on Pizza", text(poll, R.id.txtViewContent));
        assertEquals("60%", text(poll, R.id.txtViewOption1Vote));
        assertEquals("Wild adventures #andamans", text(row(list, 15), R.id.txtViewCaption));
        assertEquals(raw(R.raw.glimpsevideo16), clip(row(list, 20), R.id.videoViewPost));

        zw.findViewById(R.id.layoutBack).performClick();
        assertTrue(zw.isFinishing());
        assertFalse(glimpse.isFinishing());
        // Back on the ZW screen only finishes it and starts nothing.
        assertNull(shadowOf(zw).getNextStartedActivity());
    }

    /** Fragment controls, feed cards, the ZW screen and Back each leave by their own code. */
    @Test
    public void everyWayOutStoresTheFlagAndOpensSignIn() {
        // The Get Started button inside the current fragment.
        leaveBy(g -> click(g, g.findViewById(R.id.buttonGetStarted)));
        // Tapping the card at 2, the sample poll, leaves as well.
        leaveBy(g -> click(g, row(g.findViewById(R.id.recycleViewFriendsPost), 2).findViewById(R.id.layoutHolder)));
        leaveBy(g -> {
            g.findViewById(R.id.layoutZWTab).performClick();
            GlimpseZWActivity zw = follow(g, GlimpseZWActivity.class);
            // The ZW screen's own button, so the activity that must finish is zw, not the preview.
            return click(zw, zw.findViewById(R.id.buttonGetStarted));
        });
        leaveBy(g -> {
            // Back on the preview itself; the preview is the activity that leaves.
            g.onBackPressed();
            return g;
        });
    }

    private static Activity click(Activity activity, View view) {
        view.performClick();
        return activity;
    }

    private void leaveBy(Function<GlimpseActivity, Activity> way) {
        // Cleared, so the flag starts unset and the preview opens again for each way.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().clear().commit();
        Activity left = way.apply(openPreview());
        assertTrue(left.isFinishing());
        // Each way must open sign-in from the activity that left.
        follow(left, RegistrationNavigationActivity.class);
        // "N" has been written by the time sign-in opens; an unset key would read as "".
        assertEquals("N", context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("isToShowGlimpseScreen", ""));
        // The launcher now goes straight to sign-in.
        follow(Robolectric.buildActivity(MainActivity.class).setup().get(), RegistrationNavigationActivity.class);
    }
}
