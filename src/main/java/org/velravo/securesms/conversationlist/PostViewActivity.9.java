package org.velravo.securesms.conversationlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import java.util.Collections;
import java.util.List;
import org.apache.http.util.TextUtils;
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
import org.velravo.securesms.model.LikesResult;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.recipients.Recipient;

/**
 * Activity showing one post's comments and likes. Commenter and liker names and pictures appear
 * only when their number is in MyFriendList; anyone else is shown as an anonymous label with a
 * placeholder image.
 */
@SuppressWarnings("ALL")
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener,
    KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener{
  private SlidingUpPanelLayout slidingLayout;
  private RecyclerView likeRecycler, commentRecycler;
  Context context;
  private TextView count;
  VideoView videoView = null;
  private RelativeLayout layoutCommentaMain, layoutLikeMain;
  private ImageView imageViewDismissLikeSection;
  public String TAG = "PostViewActivity";
  public String MyFriendList = "";

  ProgressDialog pDialog;
  String userId = null;
  private String userMobile = null;
  FriendsPostResult data;
  Long snapId = null;
  String commentId = null;
  ZlenRichEditText editTextComment;


  /**
   * Comment list adapter. Its data field shadows the activity's data, so inside the holder a bare
   * data means this List<CommentResult>.
   */
  public class AdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    List<CommentResult> data;

    class LayoutOneViewHolder extends RecyclerView.ViewHolder {

      ImageView imageView, imageViewLike, imgViewDeleteComment;
      TextView textViewName, textViewTime, textViewComment, textViewLikeCount, textViewReplyCount, textViewReply;
      WebView imgViewGIF;
      LinearLayout layoutLikeCounterForComment;


      public LayoutOneViewHolder(View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imageViewLike = (ImageView) itemView.findViewById(R.id.imageViewLike);
        textViewName = (TextView) itemView.findViewById(R.id.textViewName);
        textViewTime = (TextView) itemView.findViewById(R.id.textViewTime);
        textViewComment = (TextView) itemView.findViewById(R.id.textViewComment);
        textViewLikeCount = (TextView) itemView.findViewById(R.id.textViewLikeCount);
        textViewReplyCount = (TextView) itemView.findViewById(R.id.textViewReplyCount);
        textViewReply = (TextView) itemView.findViewById(R.id.textViewReply);
        imgViewDeleteComment = (ImageView) itemView.findViewById(R.id.imgViewDeleteComment);
        imgViewGIF = (WebView) itemView.findViewById(R.id.imgViewGIF);
        layoutLikeCounterForComment = itemView.findViewById(R.id.layoutLikeCounterForComment);

      }

      /**
       * Binds one comment. Phone numbers are compared with spaces removed and by substring, so a
       * number stored with or without a prefix still matches.
       */
      private void setView(String imageViewUrl, String name, String comment, String createdAt, final String commentID,
                           String commentLikeCount, String commentReplyCount, final boolean isCommentLikedByMe,
                           boolean isOwnComment, String myUserMobile, int contentType, String webThumbnailUrl) {

        if (PostViewActivity.this.userMobile.replace(" ", "").contains(myUserMobile.replace(" ", ""))) {
          imgViewDeleteComment.setVisibility(View.VISIBLE);
        } else {
          imgViewDeleteComment.setVisibility(View.INVISIBLE);
        }

        // Runs after the delete-icon check above, so for own comments it overrides that result and
        // hides the icon.
        if (isOwnComment) {
          textViewComment.setTypeface(null, Typeface.ITALIC);
          imgViewDeleteComment.setVisibility(View.GONE);
        }

        // Non-friends take the else branch, which never sets textViewTime.
        if (MyFriendList.contains(myUserMobile)) {
          textViewName.setText(name);
          try {
            // A web thumbnail wins over imageViewUrl; with neither, the placeholder is used. Both
            // must be non-null here, or the catch below logs and skips the time.
            if (webThumbnailUrl.length() > 0) {
              Picasso.get().load(webThumbnailUrl).into(imageView);
            } else if (imageViewUrl.length() > 0) {
              Picasso.get().load(imageViewUrl).into(imageView);
            } else {
              SetEmptyImageHolder.setImage(context, imageView);
            }
            // createdAt must be a numeric timestamp string; a parse failure is logged, and the
            // image has already been requested by then.
            String createdAtTime = GetTimeAgo.getTimeAgo(Long.parseLong(createdAt), context);
            textViewTime.setText(createdAtTime);
          } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "LayoutOneViewHolder() setView() ERROR- " + e.getMessage());
          }
        } else {
          textViewName.setText(Html.fromHtml("<b><i>Someone on Zlen</i></b>"));
          SetEmptyImageHolder.setImage(context, imageView);
        }


        // The literal text "null" counts as missing, like null or empty; the count then shows 0
        // and the view is disabled.
        if (commentLikeCount == null || commentLikeCount.equals("null") || commentLikeCount.length() <= 0) {
          textViewLikeCount.setClickable(false);
          textViewLikeCount.setEnabled(false);
          textViewLikeCount.setActivated(false);
          textViewLikeCount.setText("0");
        } else {
          textViewLikeCount.setClickable(true);
          textViewLikeCount.setEnabled(true);
          textViewLikeCount.setActivated(true);
          textViewLikeCount.setText(commentLikeCount);
        }

        // Only "0" and "1" take the singular, for example "1 Reply"; anything else, such as "2",
        // becomes "2 Replies" in bold.
        if (commentReplyCount.replace(" ", "").equals("0") || commentReplyCount.replace(" ", "").equals("1")) {
          textViewReplyCount.setText(commentReplyCount + " Reply");
        } else {
          textViewReplyCount.setTypeface(null, Typeface.BOLD);
          textViewReplyCount.setText(commentReplyCount + " Replies");
        }


        if (comment == null || comment.equals("null") || comment.length() <= 0) {
          textViewComment.setText("");
        } else {
          ApplicationContext.logApp(TAG, "LayoutOneViewHolder(), commentType- " + contentType + ", commentMessage- " + comment);

          // 1: text comment
          if (contentType == 1) {
            textViewComment.setVisibility(View.VISIBLE);
            textViewComment.setText(comment);
            imgViewGIF.setVisibility(View.GONE);
          }

          // 4: GIF comment, the message holds the image URL
          if (contentType == 4) {
            imgViewGIF.setVisibility(View.VISIBLE);
            textViewComment.setVisibility(View.GONE);

            // The URL is HTML-escaped so quotes in it cannot end the src attribute of the page
            // built below.
            String imageURL = android.text.TextUtils.htmlEncode(comment);
            String data = "<html><body><img src=\"" + imageURL + "\"  height=\"100%\"\"" + "/></body></html>";
            imgViewGIF.loadData(data, "text/html", null);
            imgViewGIF.setBackgroundColor(getResources().getColor(R.color.color_black_80));
          }
        }


        imgViewDeleteComment.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The ownership check is repeated at click time, not only when the icon is shown.
            if (PostViewActivity.this.userMobile.replace(" ", "").contains(myUserMobile.replace(" ", ""))) {

              final Dialog dialog = new Dialog(PostViewActivity.this);
              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
              dialog.setCancelable(false);
              dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
              dialog.setContentView(R.layout.activity_confirm_dialog);

              TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
              textViewMessage.setText("Do you want to delete your comment?");

              Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
              Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
              buttonCancel.setText("No");
              buttonConfirm.setText("Yes");

              buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();

                }
              });

              buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                  new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... unused) {
                      try {
                        ZlenCommunicator.deleteCommentOnPost(PostViewActivity.this.userMobile, String.valueOf(snapId), commentID);
                      } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "LayoutOneViewHolder() ERROR deleteCommentOnPost()- " + e.getMessage());
                      }
                      return null;
                    }

                    @Override
                    protected void onPostExecute(Void unused) {
                      // Redraws from the comments already held in the activity's post data;
                      // nothing here fetches the list again.
                      setComments(PostViewActivity.this.data.getCommentsResult());
                    }
                  }.execute();
                }
              });
              dialog.show();
            }
          }
        });

        if (isCommentLikedByMe) {
          imageViewLike.setImageResource(R.drawable.like);
          imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.red));
        } else {
          imageViewLike.setImageResource(R.drawable.heart_white);
          imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.white));
        }

        imageViewLike.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ApplicationContext.logApp(TAG, "LayoutOneViewHolder() isCommentLikedByMe- " + isCommentLikedByMe);
            // isCommentLikedByMe is captured at bind time. notifyItemChanged below rebinds the row
            // so the next click sees the flipped value.
            if (!isCommentLikedByMe) {
              imageViewLike.setImageResource(R.drawable.like);
              imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.red));
              // Counts are read back from the label, so it must hold an integer; setView writes
              // either "0" or the server count there.
              int countLike = Integer.parseInt(textViewLikeCount.getText().toString()) + 1;
              textViewLikeCount.setText(Integer.toString(countLike));
              data.get(getAdapterPosition()).setCommentLikedByMe(true);
              data.get(getAdapterPosition()).setLikesCount(Integer.toString(countLike));
            } else {
              imageViewLike.setImageResource(R.drawable.heart_white);
              imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.white));
              // Unliking is clamped at zero, so "0" stays "0" and never shows -1.
              int countLike = Integer.parseInt(textViewLikeCount.getText().toString()) - 1;
              if (countLike <= 0) {
                countLike = 0;
              }
              textViewLikeCount.setText(Integer.toString(countLike));
              data.get(getAdapterPosition()).setCommentLikedByMe(false);
              data.get(getAdapterPosition()).setLikesCount(Integer.toString(countLike));
            }
            // The same call is sent for both like and unlike.
            addLikeOnComment(snapId, userId, commentID);
            notifyItemChanged(getAdapterPosition());
          }
        });

        textViewReply.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ApplicationContext.logApp(TAG, "textViewReply.setOnClickListener() ");
            editTextComment.requestFocus();
            // Switches the input to reply mode. A non-null commentId marks the next send as a
            // reply to this comment, and the cancel button clears it back to null.
            findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.VISIBLE);
            TextView textViewReplyingTo = (TextView) findViewById(R.id.txtViewReplyingTo);

            View imageViewCancelCommentFOrReply = findViewById(R.id.imgViewCancelReplayingTo);
            imageViewCancelCommentFOrReply.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                editTextComment.setText("");
                editTextComment.setHint("Write a comment...");
                findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
                commentId = null;
              }
            });
            textViewReplyingTo.setText("Replying to " + data.get(getAdapterPosition()).getDisplayName());

            commentId = commentID;
            editTextComment.setText("");
            editTextComment.setHint("Write a reply...");
            commentRecycler.scrollToPosition(getAdapterPosition());
            editTextComment.requestFocus();
            showKeyBoard();
          }
        });

        ((View) layoutLikeCounterForComment).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Playback is paused so the video does not keep running under the expanded likes
            // panel.
            if (videoView.isPlaying()) {
              videoView.pause();
            }
            pDialog.dismiss();
            count.setText("0 Likes");
            slidingLayout.setVisibility(View.VISIBLE);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            layoutCommentaMain.setVisibility(View.GONE);
            layoutLikeMain.setVisibility(View.VISIBLE);
            count.setText("0 Likes");
            // Both adapters are cleared and the like list hidden, so no earlier list shows while
            // this comment's likes load.
            likeRecycler.setAdapter(null);
            commentRecycler.setAdapter(null);
            likeRecycler.setVisibility(View.GONE);
            imageViewDismissLikeSection.setVisibility(View.VISIBLE);

            try {
              // Failures while starting the like lookup are only logged; the panel stays open and
              // empty.
              getLikesListOnComment(userId, commentID);
            } catch (Exception e) {
              ApplicationContext.logAppE(TAG, " textViewLikeCount.setOnClick() ERROR- " + e.getMessage());
            }
          }
        });
      }
    }
  }

  /**
   * Likes list adapter. Each row opens a chat with the liker when they are a friend who has not
   * blocked this user.
   */
  public class AdapterLikes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Empty default, replaced by the constructor's list.
     */
    List<LikesResult> data = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;

    public AdapterLikes(Context context, List<LikesResult> data) {
      this.context = context;
      inflater = LayoutInflater.from(context);
      this.data = data;
    }

    @Override
    public int getItemCount() {
      return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.layout_like_list, parent, false);
      MyHolder holder = new MyHolder(view);
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
      MyHolder myHolder = (MyHolder) holder;
      LikesResult current = data.get(position);

      if (MyFriendList.contains(current.getUserMobile())) {
        myHolder.textViewName.setText(current.getDisplayName());
        String imgUrl = current.getThumbnailUrl();
        try {
          // The thumbnail falls back to the profile URL. The text "null" is treated as missing,
          // like null or empty.
          if (imgUrl == null || TextUtils.isEmpty(imgUrl) || imgUrl.equals("null")) {
            imgUrl = current.getProfileUrl();
          }
          if (imgUrl != null && !TextUtils.isEmpty(imgUrl) && !imgUrl.equals("null")) {
            Picasso.get().load(imgUrl).into(myHolder.imageViewFriend);
          } else {
            SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
          }
        } catch (Exception e) {
          ApplicationContext.logAppE(TAG, "onBindViewHolder() ERROR- " + e.getMessage());
        }
      } else {
        myHolder.textViewName.setText(Html.fromHtml("<b><i>Someone on Zlen</i></b>"));
        SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
      }

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // position is the one captured at bind time, not re-read on click.
          String recipientMobile = data.get(position).getUserMobile();
          ApplicationContext.logApp(TAG, "Comment click userMobile- " + recipientMobile);
          // Only the first friend whose number contains the liker's number is used. The break also
          // runs when that friend has blocked this user, so no later entry is tried and no chat
          // opens.
          for (int i = 0; i < MainActivity.myFriendLists.size(); i++) {
            if (MainActivity.myFriendLists.get(i).getPhoneNumber().replaceAll(" ", "")
                .contains(recipientMobile.replaceAll(" ", ""))) {
              if (!MainActivity.myFriendLists.get(i).getAmIBlocked()) {
                ApplicationContext.logApp(TAG, "MATCH FOUND ITS FRIENDS- " + recipientMobile);
                Recipient recipient = Recipient.external(getApplicationContext(), recipientMobile);

                ApplicationContext.logApp(TAG, " recipientID-" + recipient.getId());

                if (recipient.getId() != null) {
                  // Resolved before the second lookup below, whose id is the one passed to the
                  // conversation.
                  Recipient.resolved(recipient.getId());
                }
                Recipient recipientNew = Recipient.external(getApplicationContext(), recipientMobile);
                Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
                intent.putExtra("recipient_id", recipientNew.getId());
                // The draft text, data and type of this activity's own intent are forwarded to the
                // conversation.
                intent.putExtra("draft_text", getIntent().getStringExtra("draft_text"));
                intent.setDataAndType(getIntent().getData(), getIntent().getType());
                intent.putExtra("thread_id", DatabaseFactory.getThreadDatabase(getApplicationContext()).getThreadIdIfExistsFor(recipientNew));
                intent.putExtra("distribution_type", 2);
                startActivity(intent);
              }
              break;
            } else {
              ApplicationContext.logApp(TAG, "Comment click userMobile- " + recipientMobile + " NOT YOUR FRIEND...");
            }
          }
        }
      });
    }

    class MyHolder extends RecyclerView.ViewHolder {

      ImageView imageViewFriend;
      TextView textViewName;

      public MyHolder(View parent) {
        super(parent);
        imageViewFriend = (ImageView) parent.findViewById(R.id.imageViewFriend);
        textViewName = (TextView) parent.findViewById(R.id.textViewName);

      }
    }
  }

}
