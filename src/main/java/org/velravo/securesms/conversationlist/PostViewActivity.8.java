package org.velravo.securesms.conversationlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import java.util.List;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.util.EntityUtils;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.conversation.ConversationActivity;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.model.CommentResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.recipients.Recipient;

/**
 * Screen for a single post with its comment list. It listens for keyboard show/hide and global
 * layout changes so it can react when the input area moves.
 */
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener,
                                                          KeyboardAwareLinearLayout.OnKeyboardHiddenListener,
                                                          ViewTreeObserver.OnGlobalLayoutListener {



    private RelativeLayout layoutLikeMain;
    private RecyclerView likeRecycler;
    private TextView count;

    private SlidingUpPanelLayout slidingLayout;
    private RelativeLayout layoutCommentaMain;
    private ImageView imageViewDismissLikeSection;


    ZlenRichEditText editTextComment;
    private RecyclerView commentRecycler;

    public String TAG = "PostViewActivity";

    Context context;
    FriendsPostResult data;
    VideoView videoView = null;

    /**
     * One string holding friends' numbers. Rows test membership with a plain substring search on
     * it, not an exact match.
     */
    public String MyFriendList = "";

    String m_deviceId;
    String userId = null;
    private String userMobile = null;
    Long snapId = null;
    /**
     * Target of a reply. A row's Reply tap sets it, and it stays set on the activity after that
     * row is rebound.
     */
    String commentId = null;
    ProgressDialog pDialog;


    /**
     * Comment list with two view types: 0 for top-level comments and 1 for replies. A tap opens a
     * chat when the author is a friend. A long press or the delete icon offers deletion only on
     * the user's own comments.
     */
    public class AdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private Context context;
        List<CommentResult> data;
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,@SuppressLint("RecyclerView") final int position) {

            // Removed comments stay in the list and are only tinted.
            if(data.get(position).isRemoved())
            {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent_black_05));
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final String userMobile = data.get(position).getUserMobile();

                    ApplicationContext.logApp(TAG, "Comment click userMobile- " + userMobile);

                    //CHECK FROM USER FRIEND LIST
                    for( int i = 0 ; i < MainActivity.myFriendLists.size() ; i++) {
                        // Spaces are stripped from both sides, and the friend's number only has to
                        // contain the commenter's. So "+91 98765 43210" matches a commenter stored
                        // as "9876543210".
                        if( MainActivity.myFriendLists.get(i).getPhoneNumber().replaceAll(" ","").contains(userMobile.replaceAll(" ",""))) {

                            // A blocked match ends the whole click handler. No conversation opens
                            // and later friends are not checked.
                            if(MainActivity.myFriendLists.get(i).getAmIBlocked())
                            {
                                return ;
                            }

                            ApplicationContext.logApp(TAG, "MATCH FOUND ITS FRIENDS- " + userMobile);
                            //CREATE RECIPIENT
                            Recipient recipient = Recipient.external(PostViewActivity.this.getApplicationContext(),userMobile);
                            ApplicationContext.logApp(TAG, " recipientID-" + recipient.getId());
                            // The resolve call is skipped when the external lookup returns no id.
                            if(recipient.getId() != null) {
                                Recipient.resolved(recipient.getId());
                            }


                            Recipient recipient12 = Recipient.external(PostViewActivity.this.getApplicationContext(), userMobile);

                            Intent convoIntent = new Intent(PostViewActivity.this.getApplicationContext(), ConversationActivity.class);

                                convoIntent.putExtra("recipient_id", recipient12.getId());
                                convoIntent.putExtra("draft_text", PostViewActivity.this.getIntent().getStringExtra("draft_text"));
                                convoIntent.setDataAndType(PostViewActivity.this.getIntent().getData(), PostViewActivity.this.getIntent().getType());


                            // The conversation opens on the existing thread when there is one for
                            // this recipient.
                            long threadId = DatabaseFactory.getThreadDatabase(PostViewActivity.this.getApplicationContext()).getThreadIdIfExistsFor(recipient12);
                            convoIntent.putExtra("thread_id", threadId);
                            convoIntent.putExtra("distribution_type", 2);
                            PostViewActivity.this.startActivity(convoIntent);
                        }
                        else
                        {
                            ApplicationContext.logApp(TAG, "Comment click userMobile- "
                                    + userMobile + " NOT YOUR FRIEND...");
                        }
                    }

                    return;
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Shadows the activity's own number. Below, the qualified field is the user
                    // and this local is the comment's author.
                    final String userMobile = data.get(position).getUserMobile();

                    ApplicationContext.logApp(TAG, "holder.itemView.setOnLongClick() Delete Comment userMobile- " +  PostViewActivity.this.userMobile);

                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getViewType- " +  data.get(position).getViewType());
                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getCommentId- " +  data.get(position).getCommentId());
                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getParentCommentId- " +  data.get(position).getParentCommentId());

                    // Same space-stripped containment rule as a tap: the user's number must
                    // contain the author's. Only then is the delete dialog offered.
                    if (PostViewActivity.this.userMobile.replace(" ", "").contains(userMobile.replace(" ", ""))) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(PostViewActivity.this);
                        builder.setMessage("Do you want to delete your comment?").setTitle("Delete Comment");
                        builder.setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The dialog closes before the request starts, so the user
                                        // is not blocked while it runs.
                                        dialog.cancel();




                                        new AsyncTask<Void, Void, String>(){

                                            @Override
                                            protected String doInBackground(Void... v) {


                                                String responseData = null;

                                                try{

                                                    // The comment id is read from the item at the
                                                    // position captured when this row was bound, not the
                                                    // row's current position.
                                                    String url = "https://api.social.example/comment/remove?userId="
                                                            + PostViewActivity.this.userId + "&commentId="
                                                            + data.get(position).getCommentId();
                                                    ApplicationContext.logAppE(TAG, "DELETE COMMENT url- " + url);

                                                    HttpDelete httpPost = new HttpDelete(url);
                                                    httpPost.setHeader("authToken", MainActivity.authToken);

                                                    // Getting from API
                                                    org.apache.http.HttpResponse response = ApiHandler
                                                            .executeAPICall(httpPost, PostViewActivity.this.getApplicationContext());

                                                    responseData = EntityUtils.toString(response.getEntity(), "UTF_8");

                                                }catch(Exception e) {
                                                    ApplicationContext.logAppE(TAG, "DELETE COMMENT -> " + e.getMessage());
                                                }
                                                // Any failure in the call or in reading the body
                                                // leaves this null.
                                                return responseData;
                                            }

                                            @Override
                                            protected void onPostExecute(String result) {
                                                super.onPostExecute(result);

                                                ApplicationContext.logApp(TAG, " DELETE COMMENT result- " + result);
                                                try {
                                                    // A null result throws here and the catch logs it,
                                                    // so the list stays as it was. Success is any body
                                                    // containing "true" anywhere.
                                                    if (result.contains("true")) {

                                                        ApplicationContext.logApp(TAG, " DELETE COMMENT TRUE ");
                                                        commentRecycler.getAdapter().notifyItemRemoved(position);
                                                        AdapterComment.this.notifyDataSetChanged();
                                                        // The comments are fetched again after the local
                                                        // notifications, so the server's list replaces the
                                                        // local one.
                                                        getComments(userId, m_deviceId, "" + snapId);

                                                    }

                                                } catch (Exception e) {
                                                    ApplicationContext.logAppE(TAG, " DELETE POST EXCEPTION- " + e.getMessage());
                                                }


                                            }
                                        }.execute();



                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }



                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            // Each cast assumes the holder was created for the same view type. Types other than 0
            // and 1 bind nothing.
            switch (data.get(position).getViewType()){

                case 0 : {


                    String userProfileImagePath = data.get(position).getUserProfileImagePath();
                    String displayName = data.get(position).getDisplayName();
                    String commentMessage = data.get(position).getCommentMessage();
                    String commentTime  = data.get(position).getCommentTime();
                    String commentId = data.get(position).getCommentId();


                    String LikesCount = data.get(position).getLikesCount();
                    // Only top-level comments carry a reply count. The reply layout below always
                    // shows "0 Replies".
                    String RepliesCount = data.get(position).getRepliesCount();

                    ((LayoutOneViewHolder) holder).setView(userProfileImagePath, displayName, commentMessage, commentTime, commentId,
                            LikesCount, RepliesCount, data.get(position).isCommentLikedByMe(), data.get(position).isRemoved(),
                            data.get(position).getUserMobile(), data.get(position).getCommentType(), data.get(position).getUserProfileThumbnailPath());

                }
                break;

                case 1 : {



                    String userProfileImagePath = data.get(position).getUserProfileImagePath();
                    String displayName = data.get(position).getDisplayName();
                    String commentMessage = data.get(position).getCommentMessage();
                    String commentTime  = data.get(position).getCommentTime();
                    String commentId = data.get(position).getCommentId();
                    String parentCommentId = data.get(position).getParentCommentId();

                    String LikesCount = data.get(position).getLikesCount();

                    ((LayoutTwoViewHolder) holder).setView(userProfileImagePath, displayName, commentMessage, commentTime, commentId,
                            parentCommentId, LikesCount, data.get(position).isCommentLikedByMe(), data.get(position).isRemoved(),
                            data.get(position).getUserMobile(), data.get(position).getCommentType(), data.get(position).getUserProfileThumbnailPath());

                }
                break;


            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Row for view type 1. It shows the author, text or GIF, the like state and count, and
         * reply and delete controls.
         */
        class LayoutTwoViewHolder extends RecyclerView.ViewHolder{

            ImageView imageView;
            ImageView imageViewLike;
            TextView textViewName;
            TextView textViewTime;
            TextView textViewComment;
            TextView textViewLikeCount;
            TextView textViewReplyCount;
            TextView textViewReply;
            ImageView imgViewDeleteComment;
            WebView imgViewGIF;
            LinearLayout layoutLikeCounterForComment;

            public LayoutTwoViewHolder(View v) {
                super(v);

                imageView = v.findViewById(R.id.imageView);
                imageViewLike = v.findViewById(R.id.imageViewLike);
                textViewName = v.findViewById(R.id.textViewName);
                textViewTime = v.findViewById(R.id.textViewTime);
                textViewComment = v.findViewById(R.id.textViewComment);
                textViewLikeCount = v.findViewById(R.id.textViewLikeCount);
                textViewReplyCount = v.findViewById(R.id.textViewReplyCount);
                textViewReply = v.findViewById(R.id.textViewReply);
                imgViewDeleteComment = v.findViewById(R.id.imgViewDeleteComment);
                imgViewGIF = v.findViewById(R.id.imgViewGIF);
                layoutLikeCounterForComment = v.findViewById(R.id.layoutLikeCounterForComment);


            }

            private void setView(String userProfileImagePath, String displayName, String commentMessage,
                                 String commentTime, final String commentId, final String parentCommentId,
                                 String LikesCount, final boolean commentLikedByMe, boolean removed,
                                 final String userMobile, final int commentType, String thumbNail) {

                // INVISIBLE keeps the icon's space, so rows line up whether or not they are the
                // user's.
                if (PostViewActivity.this.userMobile.replace(" ", "").contains(userMobile.replace(" ", ""))) {
                    imgViewDeleteComment.setVisibility(View.VISIBLE);
                } else {
                    imgViewDeleteComment.setVisibility(View.INVISIBLE);
                }

                // Runs after the ownership check so that a removed comment never shows the delete
                // icon, even the user's own.
                if (removed) {
                    textViewComment.setTypeface(null, Typeface.ITALIC);
                    imgViewDeleteComment.setVisibility(View.GONE);
                }

                // Non-friends get a fixed anonymous label. Their avatar and time are not set in
                // this branch.
                if(MyFriendList.contains(userMobile)) {
                    try {
                        textViewName.setText(displayName);

                        // Preference order is thumbnail, then full image, then a placeholder. A
                        // null path throws here, and the catch then skips setting the time as
                        // well.
                        if (thumbNail.length() > 0 ) {
                            Picasso.get().load(thumbNail).into(imageView);
                        }
                        else if(userProfileImagePath.length() > 0)
                        {
                            Picasso.get().load(userProfileImagePath).into(imageView);
                        }
                        else {
                            SetEmptyImageHolder.setImage(context, imageView);
                        }
                        // commentTime must be a numeric string. Anything else throws and is only
                        // logged.
                        textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(commentTime), context));


                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "LayoutTwoViewHolder() setView() ERROR- " + e.getMessage());
                    }
                }
                else
                {
                    textViewName.setText(Html.fromHtml("<b><i>Someone on Mingle</i></b>"));
                }


                // The literal text "null" counts as no message, like null or empty.
                if (commentMessage != null && !commentMessage.equals("null") && commentMessage.length() > 0) {

                    ApplicationContext.logApp(TAG, "LayoutTwoViewHolder(), commentType- " + commentType + ", commentMessage- " + commentMessage );

                    // Type 1 is plain text. Only types 1 and 4 change visibility, so any other
                    // type leaves both views as they were.
                    if (commentType == 1) {
                        textViewComment.setVisibility(View.VISIBLE);
                        textViewComment.setText(commentMessage);
                        imgViewGIF.setVisibility(View.GONE);
                    }

                    // Type 4 treats the message as an image URL and renders it in the WebView.
                    if (commentType == 4) {
                        imgViewGIF.setVisibility(View.VISIBLE);
                        textViewComment.setVisibility(View.GONE);
                        // htmlEncode escapes quotes and angle brackets, so the URL stays inside
                        // the src attribute.
                        String data = "<html><body><img src=\"" + TextUtils.htmlEncode(commentMessage) + "\" height=\"100%\"\"/></body></html>";
                        imgViewGIF.loadData(data, "text/html", null);
                        imgViewGIF.setBackgroundColor(getResources().getColor(R.color.color_inner_comment));
                    }
                } else {
                    textViewComment.setText("");
                }


                textViewReplyCount.setText("0 Replies");

                if (commentLikedByMe) {
                    imageViewLike.setImageResource(R.drawable.like);
                    imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.red));
                }
                else
                {
                    imageViewLike.setImageResource(R.drawable.heart_white);
                    imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.white));
                }

                // Repeats the ownership check at tap time with the number captured when the row
                // was bound.
                imgViewDeleteComment.setOnClickListener(v -> {
                    if (PostViewActivity.this.userMobile.replace(" ", "").contains(userMobile.replace(" ", ""))) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(PostViewActivity.this);
                        builder.setMessage("Do you want to delete your comment?").setTitle("Delete Comment");
                        builder.setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.cancel();


                                        new AsyncTask<Void, Void, String>() {

                                            @Override
                                            protected String doInBackground(Void... v) {


                                                String responseData = null;


                                                try {



                                                    String url = "https://api.social.example/comment/remove?userId=" + PostViewActivity.this.userId
                                                            + "&commentId=" + commentId;
                                                    ApplicationContext.logAppE(TAG, "DELETE COMMENT url- " + url);

                                                    HttpDelete httpPost = new HttpDelete(url);
                                                    httpPost.setHeader("authToken", MainActivity.authToken);

                                                    // Getting from API
                                                    org.apache.http.HttpResponse response = ApiHandler
                                                            .executeAPICall(httpPost, PostViewActivity.this.getApplicationContext());

                                                    responseData = EntityUtils.toString(response.getEntity(), "UTF_8");

                                                } catch (Exception e) {
                                                    ApplicationContext.logAppE(TAG, "DELETE COMMENT -> " + e.getMessage());
                                                }
                                                return responseData;
                                            }

                                            @Override
                                            protected void onPostExecute(String result) {
                                                super.onPostExecute(result);

                                                ApplicationContext.logApp(TAG, " DELETE COMMENT result- " + result);
                                                try {
                                                    // A null result throws into the catch below, leaving
                                                    // the list unchanged.
                                                    if (result.contains("true")) {

                                                        ApplicationContext.logApp(TAG, " DELETE COMMENT TRUE ");
                                                        // getAdapterPosition is read when the request
                                                        // finishes. It is -1 if the row has left the adapter
                                                        // by then.
                                                        commentRecycler.getAdapter().notifyItemRemoved(getAdapterPosition());
                                                        AdapterComment.this.notifyDataSetChanged();
                                                        getComments(userId, m_deviceId, "" + snapId);

                                                    }

                                                } catch (Exception e) {
                                                    ApplicationContext.logAppE(TAG, " DELETE POST EXCEPTION- " + e.getMessage());
                                                }


                                            }
                                        }.execute();


                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }


                });

                imageViewLike.setOnClickListener(v -> {

                    String parentCommentID = "";

                    // A view type 0 holder sends the parent id. Any other type sends the comment's
                    // own id.
                    if (getItemViewType() == 0) {
                        parentCommentID = parentCommentId;
                    }else
                    {
                        parentCommentID = commentId;
                    }

                    ApplicationContext.logApp(TAG, "LayoutTwoViewHolder() isCommentLikedByMe- " + commentLikedByMe);

                    // commentLikedByMe is the value captured at bind time. The model update and
                    // the notifyItemChanged below rebind the row so the next tap sees the new
                    // state.
                    if (!commentLikedByMe) {

                        imageViewLike.setImageResource(R.drawable.like);
                        imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.red));
                        // The count is read back from the displayed text, which shows "0" when the
                        // server sent none. Example: "3" becomes 4 on a like.
                        int likeCount  = Integer.parseInt(textViewLikeCount.getText().toString()) + 1;
                        textViewLikeCount.setText(Integer.toString(likeCount));
                        // The model is updated too, so the rebind shows the same heart and count
                        // as the optimistic change above.
                        data.get(getAdapterPosition()).setCommentLikedByMe(true);
                        data.get(getAdapterPosition()).setLikesCount(Integer.toString(likeCount));

                    } else {


                        imageViewLike.setImageResource(R.drawable.heart_white);
                        imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.white));
                        // Unliking never goes below zero. Example: "0" stays 0, and "5" becomes 4.
                        int likeCount  = Integer.parseInt(textViewLikeCount.getText().toString()) - 1;
                        if( likeCount <= 0)
                        {
                            likeCount = 0;
                        }
                        textViewLikeCount.setText(Integer.toString(likeCount));

                        data.get(getAdapterPosition()).setCommentLikedByMe(false);
                        data.get(getAdapterPosition()).setLikesCount(Integer.toString(likeCount));

                    }


                    // The same call is made for both like and unlike. The server is told only the
                    // comment id, not the direction.
                    addLikeOnComment(snapId, userId, parentCommentID);
                    AdapterComment.this.notifyItemChanged(getAdapterPosition());

                });

                // The count is tappable only when the server sent a value. Otherwise "0" is shown
                // and the view is disabled.
                if(LikesCount != null && !LikesCount.equals("null")  && LikesCount.length() > 0 ) {
                    textViewLikeCount.setClickable(true);
                    textViewLikeCount.setEnabled(true);
                    textViewLikeCount.setActivated(true);
                    textViewLikeCount.setText(LikesCount);

                }
                else {
                    textViewLikeCount.setClickable(false);
                    textViewLikeCount.setEnabled(false);
                    textViewLikeCount.setActivated(false);
                    textViewLikeCount.setText("0");
                }


                textViewReply.setOnClickListener(v -> {

                    // Only the target is recorded here. Focusing the input lets the next comment
                    // be typed as a reply.
                    PostViewActivity.this.commentId = commentId;

                    editTextComment.requestFocus();


                });

                // Opens the likes panel for this comment. videoView and pDialog must both be
                // assigned before this runs, since both are used without a null check.
                layoutLikeCounterForComment.setOnClickListener(v -> {

                    if(videoView.isPlaying()) {
                        videoView.pause();
                    }

                    pDialog.dismiss();
                    count.setText("0 Likes");
                    slidingLayout.setVisibility(View.VISIBLE);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    // The comments section is hidden and both lists are emptied. The likes list
                    // stays hidden until getLikesListOnComment fills it.
                    layoutCommentaMain.setVisibility(View.GONE);
                    layoutLikeMain.setVisibility(View.VISIBLE);
                    count.setText("0 Likes");
                    likeRecycler.setVisibility(View.GONE);
                    likeRecycler.setAdapter(null);
                    commentRecycler.setAdapter(null);
                    imageViewDismissLikeSection.setVisibility(View.VISIBLE);


                    try
                    {
                        // Failures from the likes request are logged and leave the panel open but
                        // empty.
                        getLikesListOnComment(userId, commentId);
                    }
                    catch (Exception e)
                    {
                        ApplicationContext.logAppE(TAG, " textViewLikeCount.setOnClick() ERROR- " + e.getMessage());
                    }
                });
            }
        }
    }

}
