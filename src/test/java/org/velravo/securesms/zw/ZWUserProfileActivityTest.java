/*
 * Tests another user's ZW profile, opened by tapping the author name on a feed row, covering the
 * header, the pinned and regular grids, follow toggling, and blocking. Follow changes are checked
 * on screen at once and then in the server's followers list for user 106.
 */
package org.velravo.securesms.zw;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;

import static org.junit.Assert.assertEquals;

public class ZWUserProfileActivityTest extends ZwTestBase {

    /** The profile of the author of a feed row, opened from the row's name. */
    ZWUserProfileActivity authorOf(String caption) {
        openZw();
        row(caption).findViewById(R.id.textViewName).performClick();
        return follow(zw, ZWUserProfileActivity.class);
    }

    @Test
    public void headerAndGrids() {
        ZWUserProfileActivity p = authorOf("Sunset at the beach #sunset #travel");
        // The profile loads asynchronously, and the button reads Unfollow because the signed-in
        // user already follows this author.
        waitFor(() -> text(p, R.id.textViewName).equals("dev.frames") && text(p, R.id.buttonFollow).equals("Unfollow"));
        assertEquals("Photos from the coast", text(p, R.id.textViewBio));
        assertEquals("1", text(p, R.id.textViewFollowersCount));
        assertEquals("2", text(p, R.id.textViewFollowingCount));
        RecyclerView pinned = p.findViewById(R.id.recycleViewMyPinnedFeeds), grid = p.findViewById(R.id.recycleViewMyFeeds);
        // This author has one pinned post and four in the grid.
        waitFor(() -> pinned.getChildCount() == 1 && grid.getChildCount() == 4);
    }

    @Test
    public void unfollowAndFollow() {
        ZWUserProfileActivity p = authorOf("Sunset at the beach #sunset #travel");
        waitFor(() -> text(p, R.id.buttonFollow).equals("Unfollow") && text(p, R.id.textViewFollowersCount).equals("1"));
        // The button and the follower count change as soon as it is tapped, and the waits that
        // follow check that the server caught up.
        p.findViewById(R.id.buttonFollow).performClick();
        assertEquals("Follow", text(p, R.id.buttonFollow));
        assertEquals("0", text(p, R.id.textViewFollowersCount));
        waitFor(() -> followers("106").length() == 0);
        p.findViewById(R.id.buttonFollow).performClick();
        assertEquals("1", text(p, R.id.textViewFollowersCount));
        waitFor(() -> followers("106").length() == 1);
    }

    @Test
    public void block() {
        ZWUserProfileActivity p = authorOf("Meet Miso #cats");
        // The report-or-block icon opens a menu, and its block entry raises the confirm dialog.
        p.findViewById(R.id.imgViewReportBlockUser).performClick();
        p.findViewById(R.id.textViewReportBlockUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        waitFor(p::isFinishing);
        // After the block, the feed of owner 102 comes back empty for the signed-in user.
        assertEquals(0, json("token-" + ME, "/feed/get-zw-feeds-owner?owner=102").optJSONArray("zwFeeds").length());
    }

    static JSONArray followers(String userId) {
        // Returns the user's followers list from the server, or null when the answer has no data
        // array.
        return json("token-" + ME, "/zw/get-followers?userId=" + userId).optJSONArray("data");
    }
}
