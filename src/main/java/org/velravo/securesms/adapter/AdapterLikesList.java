/*
 * Shows each LikesResult as a row with a name and picture, but reveals who it is only when their
 * mobile number appears in a friend string read from shared preferences. Other people get a fixed
 * placeholder label and the default image. Tapping a row looks the number up in
 * MainActivity.myFriendLists and, if the first matching friend has not blocked the viewer, opens
 * ConversationActivity for that number. The friend string is built once in the constructor, so
 * preference changes show only in a newly created adapter.
 */
package org.velravo.securesms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.conversation.ConversationActivity;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.model.LikesResult;
import org.velravo.securesms.recipients.Recipient;

public class AdapterLikesList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<LikesResult> data = Collections.emptyList();
    public String TAG = "AdapterLikesList";
    /**
     * Space-joined text of the stored friend list plus the user's own number; rows test membership
     * against it by substring.
     */
    public String MyFriendList = "";
    private LayoutInflater inflater;
    private Context context;


    // create constructor to initialize context and data
    public AdapterLikesList(Context context, List<LikesResult> data) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        MyFriendList = prefs.getString("MyFriendList", "");
        // Appending the user's own number lets their own likes show by name. For example, a friend
        // list of "A B" and own number "C" give "A B C".
        MyFriendList = MyFriendList + " " + prefs.getString("userMobile", "");
        inflater = LayoutInflater.from(context);
        this.data = data;
        ApplicationContext.logApp(TAG, "AdapterLikesList() data.size- " + data.size());
    }

    // Inflate the layout when viewholder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = inflater.inflate(R.layout.layout_like_list, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MyHolder myHolder = (MyHolder) holder;
        final LikesResult current = data.get(position);
        // This is a substring test on the joined string, not an exact match against one entry.
        if (MyFriendList.contains(current.getUserMobile())) {
            myHolder.textViewName.setText(current.getDisplayName());
            String imgurl = current.getThumbnailUrl();
            try {
                // The thumbnail falls back to the profile URL. The literal text "null" counts as
                // missing, like a real null or an empty string.
                if (imgurl == null || TextUtils.isEmpty(imgurl) || imgurl.equals("null")) {
                    imgurl = current.getProfileUrl();
                }
                if (imgurl != null && !TextUtils.isEmpty(imgurl) && !imgurl.equals("null")) {
                    Picasso.get()
                            .load(imgurl)
                            .into(myHolder.imageViewFriend);
                } else {
                    SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
                }
            } catch (Exception e) {
                // Load errors are only logged; the name set above stays on the row.
                ApplicationContext.logAppE(TAG, "onBindViewHolder() ERROR- " + e.getMessage());
            }
        } else {
            // Non-friends are never shown by name or photo, only by this bold italic label and the
            // default image.
            myHolder.textViewName.setText(Html.fromHtml("<b><i>Someone on Zlen</i></b>"));
            SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
        }
        // The listener reads the entry at the position captured during binding, when the click
        // happens.
        holder.itemView.setOnClickListener(v -> {
            String comentMobileNum = data.get(position).getUserMobile();
            ApplicationContext.logApp(TAG, "Comment click userMobile- " + comentMobileNum);
            // ZW likers come without a number (ZWViewActivity sets ""), and "" would match any friend.
            if (comentMobileNum.isEmpty()) return;
            for (int j = 0; j < MainActivity.myFriendLists.size(); j++) {
                // Spaces are stripped from both numbers first. A friend counts as a match when
                // their stored number contains the liker's number, so "+1 555 0100" matches
                // "5550100".
                if (!MainActivity.myFriendLists.get(j).getPhoneNumber().replaceAll(" ", "").contains(comentMobileNum.replaceAll(" ", ""))) {
                    ApplicationContext.logApp(TAG, "Comment click userMobile- " + comentMobileNum + " NOT YOUR FRIEND...");
                    continue;
                } else {
                    // A blocked match still reaches the break below, so only the first matching
                    // friend decides and nothing opens.
                    if (!MainActivity.myFriendLists.get(j).getAmIBlocked()) {
                        ApplicationContext.logApp(TAG, "MATCH FOUND ITS FRIENDS- " + comentMobileNum);

                        // The recipient is resolved by id first, then looked up again to build the
                        // intent.
                        Recipient recipient = Recipient.external(context, comentMobileNum);
                        ApplicationContext.logApp(TAG, " recipientID-" + recipient.getId());
                        if (recipient.getId() != null)
                            Recipient.resolved(recipient.getId());

                        Recipient recipient1 = Recipient.external(context, comentMobileNum);
                        Intent intentForAdapter1 = new Intent(context, ConversationActivity.class);
                        intentForAdapter1.putExtra("recipient_id", recipient1.getId());
                        // Passes the thread id of any existing conversation with this recipient.
                        intentForAdapter1.putExtra("thread_id", DatabaseFactory.getThreadDatabase(context).getThreadIdIfExistsFor(recipient1));
                        intentForAdapter1.putExtra("distribution_type", 2);
                        context.startActivity(intentForAdapter1);
                    }
                    break;
                }
            }
        });

    }

    // return total item from List
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the name and picture views found once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        ImageView imageViewFriend;


        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);
            imageViewFriend = (ImageView) itemView.findViewById(R.id.imageViewFriend);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
        }
    }


}
