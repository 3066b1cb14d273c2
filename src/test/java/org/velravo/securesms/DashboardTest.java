package org.velravo.securesms;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.conversationlist.dashboardFragments.FriendsFragment;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.conversationlist.dashboardFragments.ProfileFragment;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The signed-in dashboard: its four tabs, their badges and what it loads at start. */
public class DashboardTest extends AppTestBase {

    private static Class<?> shownTab(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    @Test
    public void tabsSwitchAndTheirBadgesClear() {
        signIn();
        MainActivity m = FriendsFeedTest.openFeed();
        assertEquals(PostsFragment.class, shownTab(m));
        // new friend posts, Kabir's friend request, likes on my posts and new ZW posts
        assertTrue(shown(MainActivity.imageViewTabPost) && shown(MainActivity.imageViewTabFriend)
                && shown(MainActivity.imageViewTabProfile) && shown(m.findViewById(R.id.imageViewTabZW)));
        // the start also loaded the friend list and the trends, and found no newer version
        assertEquals(2, MainActivity.myFriendLists.size());
        assertEquals("#travel", MainActivity.dataHashTag.get(0).getHashTag());
        assertNull(ShadowDialog.getLatestDialog());

        settle(2500); // the posts dot goes once the feed has been shown
        assertEquals(View.GONE, MainActivity.imageViewTabPost.getVisibility());

        m.findViewById(R.id.layoutFriends).performClick();
        waitFor(() -> MainActivity.imageViewTabFriend.getVisibility() == View.GONE);
        assertEquals(FriendsFragment.class, shownTab(m));

        m.findViewById(R.id.layoutProfile).performClick();
        waitFor(() -> MainActivity.imageViewTabProfile.getVisibility() == View.GONE);
        assertEquals(ProfileFragment.class, shownTab(m));

        m.findViewById(R.id.layoutZWTab).performClick();
        assertEquals(View.GONE, m.findViewById(R.id.imageViewTabZW).getVisibility());
        follow(m, ZWActivity.class);

        m.findViewById(R.id.layoutPosts).performClick();
        settle(100);
        assertEquals(PostsFragment.class, shownTab(m));
    }

    @Test
    public void newFriendPostsCarryARedDot() {
        signIn();
        MainActivity m = FriendsFeedTest.openFeed();
        // row 3 is Ravi's hike, new to me: the badge call listed it, so the row shows the dot
        String hike = AdapterFriendsPollsPosts.rootData.get(3).getFriendsPostResults().getPostId();
        assertTrue(MainActivity.redDotArrayList.contains(hike));
        View row = FriendsFeedTest.row(m, 3).itemView;
        assertTrue(shown(row.findViewById(R.id.imageViewFriendsStoryRed)));
        // opening it clears the dot, also for the next start
        row.findViewById(R.id.layoutHolder).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.imageViewFriendsStoryRed).getVisibility());
        assertTrue(!context.getSharedPreferences("data", 0).getStringSet("RED_DOT_IDS_ARRAY", null).contains(hike));
    }
}
