/*
 * Binds FollowingList items to rows and lets the signed-in user follow or unfollow from each row.
 * A tap on the button starts the matching ApiHandler task, flips the item's flag at once, then
 * redraws the row or, through the onUnfollowed hook, drops it. The API answers come back to this
 * adapter and are only logged. The list is held by reference, so removals made by a subclass also
 * change the caller's list.
 */
package org.velravo.securesms.zwuserprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Rows of a profile's followers: picture, ZW name and bio, and a Follow/Unfollow button for the
 * signed-in user (hidden on their own row). A row tap opens that user's ZW profile.
 */
public class AdapterFollowers extends RecyclerView.Adapter<AdapterFollowers.MyHolder> implements ApiHandler.IUpdateFollowStatus, ApiHandler.IUpdateUnfollowStatus {
    /**
     * Not final, so a subclass can set its own log tag.
     */
    protected String TAG = "AdapterFollowers";
    protected final Context context;
    protected final List<FollowingList> data;
    /** The user whose list this is. */
    protected final String profileUserId;

    public AdapterFollowers(Context context, List<FollowingList> data, String profileUserId) {
        this.context = context;
        this.data = data;
        this.profileUserId = profileUserId;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.layout_zw_follow_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FollowingList current = data.get(position);
        holder.textViewName.setText(current.getZwName());
        holder.textViewBio.setText(isSet(current.getZwBio()) ? current.getZwBio() : "");
        // The thumbnail is preferred; the full picture is the fallback, and without either a
        // placeholder is drawn.
        String picture = isSet(current.getZwThumbnail()) ? current.getZwThumbnail() : current.getZwDp();
        if (isSet(picture)) {
            Picasso.get().load(picture).into(holder.imageViewProfile);
        } else {
            SetEmptyImageHolder.setImage(context, holder.imageViewProfile);
        }
        // Compared with the signed-in id kept in MainActivity; that user gets no button on their
        // own row.
        boolean isMe = current.getUserId().equals(MainActivity.userId);
        holder.buttonFollow.setVisibility(isMe ? View.GONE : View.VISIBLE);
        holder.buttonFollow.setText(current.isAlreadyFollowing() ? "Unfollow" : "Follow");
        holder.buttonFollow.setOnClickListener(v -> {
            // Read at tap time instead of using position, since rows may have moved or been
            // removed after binding.
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or is no longer bound, so the tap is
            // ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            FollowingList item = data.get(pos);
            if (item.isAlreadyFollowing()) {
                new ApiHandler.UpdateUnfollowStatusAsyncTask(context, this, item.getUserId()).execute();
                // Optimistic: the flag flips and the row changes before the server answers, and a
                // failed call does not undo it.
                item.setAlreadyFollowing(false);
                onUnfollowed(pos);
            } else {
                new ApiHandler.UpdateFollowStatusAsyncTask(context, this, item.getUserId()).execute();
                item.setAlreadyFollowing(true);
                notifyItemChanged(pos);
            }
        });
        // Uses the item and isMe captured at bind time.
        holder.itemView.setOnClickListener(v -> openProfile(current, isMe));
    }

    /** Redraws the row; the followings list of the signed-in user drops it instead. */
    protected void onUnfollowed(int position) {
        notifyItemChanged(position);
    }

    /**
     * The signed-in user opens their own profile screen; anyone else opens the user profile screen
     * with a model built from the row. context must be an Activity for the transition cast below.
     */
    private void openProfile(FollowingList user, boolean isMe) {
        Intent intent;
        if (isMe) {
            intent = new Intent(context, ZWProfileActivity.class);
        } else {
            // The profile screen reads the user from a post-shaped model.
            FriendsPostResult model = new FriendsPostResult();
            model.setUserId(user.getUserId());
            model.setDisplayName(user.getZwName());
            model.setPicture(isSet(user.getZwThumbnail()) ? user.getZwThumbnail() : user.getZwDp());
            model.setZwBio(user.getZwBio());
            intent = new Intent(context, ZWUserProfileActivity.class);
            intent.putExtra("model", model);
            intent.putExtra("feedType", "post");
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }

    /**
     * Treats null, "" and the literal text "null" as unset; any other value counts as set.
     */
    private static boolean isSet(String value) {
        return !TextUtils.isEmpty(value) && !value.equals("null");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void updateFollowStatus(String json) {
        ApplicationContext.logApp(TAG, "updateFollowStatus apiResult- " + json);
    }

    @Override
    public void updateUnfollowStatus(String json) {
        ApplicationContext.logApp(TAG, "updateUnfollowStatus apiResult- " + json);
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageViewProfile;
        TextView textViewName, textViewBio;
        Button buttonFollow;

        MyHolder(View itemView) {
            super(itemView);
            imageViewProfile = itemView.findViewById(R.id.imageViewProfile);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewBio = itemView.findViewById(R.id.textViewBio);
            buttonFollow = itemView.findViewById(R.id.buttonFollow);
        }
    }
}
