/*
 * Checks a friend's profile screen. Each test opens the profile with openProfile, acts on it, and
 * then checks the screen or reads the friend's state back with friend or ids. Block, unblock and
 * unfriend each wait for a confirmation that yes() accepts and end with the profile finishing.
 * Ravi is friend 102.
 */
package org.velravo.securesms;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.velravo.securesms.conversationlist.dashboardFragments.ActivityProfileFriends;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A friend's profile, opened from the friend's photo in the Friends tab. */
public class FriendProfileTest extends FriendsTestBase {

    @Test
    public void profileShowsTheFriendAndTheirPosts() {
        ActivityProfileFriends p = openProfile("ravi");
        assertEquals("Ravi Kumar", ((TextView) p.findViewById(R.id.edtDisplayName)).getText().toString());
        assertEquals("On the trail", ((TextView) p.findViewById(R.id.edtStatus)).getText().toString());
        RecyclerView posts = p.findViewById(R.id.recycleViewMyFeeds);
        // the hike photo and the two lake photos as one stack; the ZW post stays out
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2);
        assertTrue(shown(p.findViewById(R.id.layoutMyFeeds)));
        assertFalse(shown(p.findViewById(R.id.layoutOpenChat)));
    }

    @Test
    public void blockingFromTheProfileBlocksAndCloses() throws Exception {
        ActivityProfileFriends p = openProfile("ravi");
        p.findViewById(R.id.imgViewOptions).performClick();
        p.findViewById(R.id.textViewBlock).performClick();
        yes();
        waitFor(p::isFinishing);
        // Only Ravi is blocked; friend 103 stays unblocked, so the block hits one friend only.
        assertTrue(friend("102").getBoolean("isBlockedByMe"));
        assertFalse(friend("103").getBoolean("isBlockedByMe"));
    }

    @Test
    public void aBlockedFriendsProfileOffersUnblock() throws Exception {
        // The block is made through the server before the profile opens, so the screen loads
        // already blocked and offers Unblock directly, without the options menu.
        json("token-" + ME, "/friends/block-user?userId=" + ME + "&friendId=102");
        ActivityProfileFriends p = openProfile("ravi");
        assertEquals(p.getString(R.string.Unblock), ((TextView) p.findViewById(R.id.textViewBlock)).getText().toString());
        p.findViewById(R.id.textViewBlock).performClick();
        yes();
        waitFor(p::isFinishing);
        assertFalse(friend("102").getBoolean("isBlockedByMe"));
    }

    @Test
    public void unfriendingFromTheProfileRemovesTheFriend() throws Exception {
        ActivityProfileFriends p = openProfile("meera");
        p.findViewById(R.id.imgViewOptions).performClick();
        p.findViewById(R.id.textViewUnfriend).performClick();
        yes();
        waitFor(p::isFinishing);
        // After Meera is removed, only 102 is left in my friend list.
        assertEquals(Arrays.asList("102"), ids("/friends/get-friends?userId=" + ME, "userId"));
    }
}
