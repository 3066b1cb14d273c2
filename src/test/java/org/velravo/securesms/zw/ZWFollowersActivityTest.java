/*
 * Tests the followers and followings lists opened from the own ZW profile and from another user's
 * profile. Each test starts from openZw, reaches a profile and taps a count. It then finds rows by
 * the name shown in textViewName and checks the follow button's label or visibility. following
 * reads from the server the list of users a given id follows, so follow and unfollow taps are
 * checked both on screen and on the server.
 */
package org.velravo.securesms.zw;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;
import org.velravo.securesms.zwuserprofile.ZWFollowersActivity;
import org.velravo.securesms.zwuserprofile.ZWFollowingsActivity;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Followers and followings lists, opened from profiles. */
public class ZWFollowersActivityTest extends ZwTestBase {

    ZWProfileActivity myProfile() {
        openZw();
        zw.findViewById(R.id.layoutZwProfile).performClick();
        // Returns the own ZW profile opened from the ZW screen's profile tab.
        return follow(zw, ZWProfileActivity.class);
    }

    @Test
    public void myFollowersFollowBack() {
        ZWProfileActivity p = myProfile();
        p.findViewById(R.id.layoutFollowers).performClick();
        ZWFollowersActivity f = follow(p, ZWFollowersActivity.class);
        RecyclerView list = f.findViewById(R.id.recycleViewFollowing);
        View ravi = child(list, R.id.textViewName, "ravi.outdoors");
        // A follower already followed back shows Unfollow, and one not yet followed shows Follow.
        assertEquals("Unfollow", text(child(list, R.id.textViewName, "dev.frames"), R.id.buttonFollow));
        assertEquals("Follow", text(ravi, R.id.buttonFollow));
        ravi.findViewById(R.id.buttonFollow).performClick();
        // After following back, the server list holds two users, the list keeps its two rows and
        // the tapped row reads Unfollow.
        waitFor(() -> following(ME).length() == 2 && list.getChildCount() == 2
                && text(child(list, R.id.textViewName, "ravi.outdoors"), R.id.buttonFollow).equals("Unfollow"));
    }

    @Test
    public void myFollowingsUnfollowAndOpen() {
        ZWProfileActivity p = myProfile();
        p.findViewById(R.id.layoutFollowings).performClick();
        ZWFollowingsActivity f = follow(p, ZWFollowingsActivity.class);
        RecyclerView list = f.findViewById(R.id.recycleViewFollowing);
        child(list, R.id.textViewName, "dev.frames").performClick();
        // Tapping a row opens that user's profile.
        ZWUserProfileActivity dev = follow(f, ZWUserProfileActivity.class);
        waitFor(() -> text(dev, R.id.textViewName).equals("dev.frames"));

        // The list screen's row is still reachable after the profile opened on top of it.
        child(list, R.id.textViewName, "dev.frames").findViewById(R.id.buttonFollow).performClick();
        // Unfollowing removes the row and leaves the server list empty.
        waitFor(() -> list.getChildCount() == 0 && following(ME).length() == 0);
    }

    @Test
    public void anotherUsersFollowings() {
        openZw();
        // The author name on a feed row leads to that user's profile.
        row("Sunset at the beach #sunset #travel").findViewById(R.id.textViewName).performClick();
        ZWUserProfileActivity p = follow(zw, ZWUserProfileActivity.class);
        p.findViewById(R.id.layoutFollowings).performClick();
        RecyclerView list = follow(p, ZWFollowingsActivity.class).findViewById(R.id.recycleViewFollowing);
        // One listed user has no follow button shown; another shows Follow.
        assertTrue(!shown(child(list, R.id.textViewName, "asha.sketches").findViewById(R.id.buttonFollow)));
        assertEquals("Follow", text(child(list, R.id.textViewName, "ravi.outdoors"), R.id.buttonFollow));
    }

    @Test
    public void noFollowersShowsNoResult() {
        openZw();
        row("Photo walk on Sunday, all welcome").findViewById(R.id.textViewName).performClick();
        ZWUserProfileActivity p = follow(zw, ZWUserProfileActivity.class);
        p.findViewById(R.id.layoutFollowers).performClick();
        ZWFollowersActivity f = follow(p, ZWFollowersActivity.class);
        // Waits for the no-result view, shown in place of the hidden list when there are no
        // followers.
        waitFor(() -> shown(f.findViewById(R.id.textViewNoResult)));
        assertTrue(!shown(f.findViewById(R.id.recycleViewFollowing)));
    }

    static JSONArray following(String userId) {
        // optJSONArray gives null when "data" is missing or not an array.
        return json("token-" + ME, "/zw/get-following?userId=" + userId).optJSONArray("data");
    }
}
