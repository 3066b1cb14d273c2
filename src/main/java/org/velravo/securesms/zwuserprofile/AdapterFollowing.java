package org.velravo.securesms.zwuserprofile;

import android.content.Context;

import java.util.List;

import org.velravo.securesms.MainActivity;

/**
 * Rows of the accounts a profile follows; the same rows as the followers list, except that on the
 * signed-in user's own list an unfollowed account leaves the list.
 */
public class AdapterFollowing extends AdapterFollowers {

    public AdapterFollowing(Context context, List<FollowingList> data, String profileUserId) {
        super(context, data, profileUserId);
        TAG = "AdapterFollowing";
    }

    @Override
    protected void onUnfollowed(int position) {
        if (profileUserId.equals(MainActivity.userId)) {
            data.remove(position);
            notifyItemRemoved(position);
        } else {
            super.onUnfollowed(position);
        }
    }
}
