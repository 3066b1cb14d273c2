package org.velravo.securesms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;
import org.velravo.securesms.conversationlist.ZWViewActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.ZWFeedsResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.push.http.ZlenVideoView;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

/**
 * Adapter over the static rootData list. The view holder here binds announcement rows and sends
 * like requests for them.
 */
public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance shares the same list. addLike replaces entries in it by
     * position.
     */
    public static List<ZWFeedsBeforeRendered>
        rootData;
    /**
     * Fallback avatars for rows with no picture or no display name. One is picked at random on
     * every bind, so a rebound row can show a different avatar.
     */
    private int[] randomImagesAnonymous = {R.drawable.zw_user_profile_1, R.drawable.zw_user_profile_2, R.drawable.zw_user_profile_3,
            R.drawable.zw_user_profile_4, R.drawable.zw_user_profile_5};

    final Context context;

    /**
     * Read from MainActivity.userId once, when the adapter is built. addLike sends this copy,
     * while the ownership checks in setViewAnnouncement read MainActivity.userId at bind time.
     */
    private String userId= MainActivity.userId;

    public String TAG= "AdapterZWFeeds";

    /**
     * All child views are looked up once here and reused whenever the holder is recycled for
     * another row.
     */
    class LayoutAnnouncementViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutHolder, layoutCommentCount, layoutLikeCount;
        private LinearLayout videoHolder;
        private ImageView imageViewFriendPhoto, imageViewPost, imageViewLike;
        private ZlenVideoView videoViewPost;
        private TextView textViewName;
        private TextView  textViewLikeCount, textViewCommentCount;
        private TextView txtViewCaption, txtViewAnnouncementURL;
        private ImageView imgViewVideoOverlay, imageViewShare;
        private SmallBangView imageViewBangView;

        private LinearLayout layoutHeader, layoutComment;
        private RelativeLayout layoutName, layoutReport;
        private TextView textViewTime;
        private RelativeLayout layoutNotification;

        public LayoutAnnouncementViewHolder(View itemView) {
            super(itemView);

            layoutHolder = (LinearLayout) itemView.findViewById(R.id.layoutHolder);
            layoutCommentCount = (LinearLayout) itemView.findViewById(R.id.layoutCommentCount);
            layoutLikeCount = (LinearLayout) itemView.findViewById(R.id.layoutLikeCount);
            layoutComment= (LinearLayout) itemView.findViewById(R.id.layoutComment);

            videoHolder = (LinearLayout) itemView.findViewById(R.id.videoHolder);
            imageViewFriendPhoto = (ImageView) itemView.findViewById(R.id.imageViewFriendPhoto);
            imageViewPost = (ImageView) itemView.findViewById(R.id.imageViewPost);
            videoViewPost = (ZlenVideoView) itemView.findViewById(R.id.videoViewPost);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            imageViewLike = (ImageView) itemView.findViewById(R.id.imageViewLike);
            textViewLikeCount = (TextView) itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) itemView.findViewById(R.id.textViewCommentCount);
            layoutReport = (RelativeLayout) itemView.findViewById(R.id.layoutReport);
            txtViewCaption = (TextView) itemView.findViewById(R.id.txtViewCaption);
            txtViewAnnouncementURL = (TextView) itemView.findViewById(R.id.txtViewAnnouncementURL);
            imgViewVideoOverlay = (ImageView) itemView.findViewById(R.id.imgViewVideoOverlay);
            imageViewBangView = (SmallBangView) itemView.findViewById(R.id.imageViewBangView);
            layoutHeader = (LinearLayout)itemView.findViewById(R.id.layoutHeader);
            layoutName = (RelativeLayout)itemView.findViewById(R.id.layoutName);
            textViewTime = (TextView)itemView.findViewById(R.id.textViewTime);
            layoutHeader = (LinearLayout)itemView.findViewById(R.id.layoutHeader);
            layoutNotification = (RelativeLayout)itemView.findViewById(R.id.layoutNotification);

            imageViewShare = (ImageView) itemView.findViewById(R.id.imageViewShare);
        }

        /**
         * Each optional part gets its visibility set in both branches, because a recycled holder
         * keeps whatever the previous row left.
         */
        public void setViewAnnouncement(int position,  ZWFeedsBeforeRendered zwFeedsBeforeRendered) {
            // Only the first row shows the header.
            if (position == 0) {
                layoutHeader.setVisibility(View.VISIBLE);
            }else{
                layoutHeader.setVisibility(View.GONE);
            }

            ZWFeedsResult zwFeedsResult = zwFeedsBeforeRendered.getZwFeedsResult();
            List<ZWFeedsResult> zwFeedsResults = new ArrayList<>();
            zwFeedsResults.add(zwFeedsResult);

            // Sharing passes the post id. The post URL only goes to the log.
            imageViewShare.setOnClickListener(view -> {
                ApplicationContext.logApp(TAG, "setViewAnnouncement() imageViewShare.setOnClick() getPostUrl- "+ zwFeedsResult.getPostUrl());
                ApplicationContext.shareZWFeed(context, zwFeedsResult.getPostId());
            });

            try {
                // A video path only turns on the overlay icon. The post is still shown as an image
                // from the post URL, and videoHolder stays hidden.
                if (zwFeedsResult.getVideoPath() != null && !TextUtils.isEmpty(zwFeedsResult.getVideoPath())) {
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlay.setVisibility(View.GONE);
                }
                imageViewPost.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.GONE);
                // Any exception from the image load is logged, and the rest of the row still
                // binds.
                RequestCreator requestCreator = Picasso.get().load(zwFeedsResult.getPostUrl());
                requestCreator.priority(Picasso.Priority.HIGH);
                requestCreator.into(imageViewPost);

            }catch (Exception e){
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- "+ e.getMessage());
            }

            ApplicationContext.logApp(TAG, "setViewAnnouncement() isCommentsHidden()- "+zwFeedsResult.isCommentsHidden() + ", URL- "+ zwFeedsResult.getPostUrl() );
            if(zwFeedsResult.isCommentsHidden()) {
                layoutComment.setVisibility(View.GONE);
                layoutCommentCount.setVisibility(View.GONE);
            }else{
                layoutComment.setVisibility(View.VISIBLE);
                layoutCommentCount.setVisibility(View.VISIBLE);
            }
            // A null, empty or literal "null" display name counts as no name.
            if (zwFeedsResult.getDisplayName() != null && !zwFeedsResult.getDisplayName().equals("null") && !TextUtils.isEmpty(zwFeedsResult.getDisplayName())) {
                textViewName.setText(zwFeedsResult.getDisplayName());

                // Highlights the first case-insensitive match of the search text. With "an" and
                // "Anna Banana", the match is at index 0, so matchedStr is "An". The replace then
                // wraps only exact "An" occurrences, not "an".
                if(ZWActivity.searchString.length() > 0 && zwFeedsResult.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())){
                    int indexOfStr = zwFeedsResult.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = zwFeedsResult.getDisplayName().substring(indexOfStr, indexOfStr + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewAnnouncement() matchedStr-"+ matchedStr + ", searchString- " + ZWActivity.searchString);
                    textViewName.setText(Html.fromHtml(zwFeedsResult.getDisplayName().replace(matchedStr, "<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                }

                if (zwFeedsResult.getPicture() != null && !zwFeedsResult.getPicture().equals("null") && zwFeedsResult.getPicture().length() > 0) {
                    try {
                        RequestCreator requestCreator = Picasso.get().load(zwFeedsResult.getPicture());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Math.random() is in [0, 1), so with five drawables the index is always 0 to
                    // 4.
                    int randomId = (int)(Math.random()  * randomImagesAnonymous.length);
                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomId]);
                }
                layoutName.setVisibility(View.VISIBLE);
            }
            else {
                // Rows without a name show the fixed label, and the same search highlight applies
                // to it.
                layoutName.setVisibility(View.VISIBLE);
                textViewName.setText("Someone on Zlen");
                if(ZWActivity.searchString.length() > 0 && "Someone on Zlen".toLowerCase().contains(ZWActivity.searchString.toLowerCase())){
                    int indexOfStr = "Someone on Zlen".toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = "Someone on Zlen".substring(indexOfStr, indexOfStr + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewPostHalf() matchedStr-"+ matchedStr + ", searchString- " + ZWActivity.searchString);
                    textViewName.setText(Html.fromHtml("Someone on Zlen".replace(matchedStr, "<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                }

                int randomId = (int)(Math.random()  * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomId]);

            }

            // The report control is hidden on the current user's own posts.
            if(zwFeedsResult.getUserId().equals(MainActivity.userId)) {
                layoutReport.setVisibility(View.GONE);
            }else{
                layoutReport.setVisibility(View.VISIBLE);
            }
            // The link row appears only for a real announcement URL. If no app can open it,
            // startActivity throws, and that is caught and logged.
            if (zwFeedsResult.getAnnouncementUrl() != null && !zwFeedsResult.getAnnouncementUrl().equals("null") && !TextUtils.isEmpty(zwFeedsResult.getAnnouncementUrl())) {
                txtViewAnnouncementURL.setVisibility(View.VISIBLE);
                txtViewAnnouncementURL.setOnClickListener(view -> {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(zwFeedsResult.getAnnouncementUrl()));
                        context.startActivity(intent);
                    }catch (Exception e){
                        ApplicationContext.logAppE(TAG, "ERROR- "+e.getMessage());
                    }
                });
            }else{
                txtViewAnnouncementURL.setVisibility(View.GONE);
            }
            textViewLikeCount.setText(zwFeedsResult.getLikesCount());
            textViewCommentCount.setText(zwFeedsResult.getCommentsCount());
            // getLastUpdated must hold a numeric string. Long.parseLong throws on anything else,
            // and nothing here catches it.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(zwFeedsResult.getLastUpdated()), context));

            // Listeners are only attached when ZWActivity.zwName is set. Without it, tapping the
            // row just opens the current user's own profile.
            if (ZWActivity.zwName != null && !ZWActivity.zwName.equals("null") && !ZWActivity.zwName.isEmpty()) {
                  // Posts with the "00000" id get no listeners. They only have their image loaded
                  // from a local path.
                  if(!zwFeedsResult.getPostId().equals("00000")){
                      if (zwFeedsResult.getDisplayName() != null && !zwFeedsResult.getDisplayName().equals("null") && !TextUtils.isEmpty(zwFeedsResult.getDisplayName())) {
                          // The avatar and the name both open the current user's own profile for
                          // their own posts. For anyone else's post, they open
                          // ZWUserProfileActivity with the post model.
                          imageViewFriendPhoto.setOnClickListener(view -> {
                              if(zwFeedsResult.getUserId().equals(MainActivity.userId)) {
                                  Intent intent = new Intent(context, ZWProfileActivity.class);
                                  context.startActivity(intent);
                                  ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                              }else{
                                  Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                  intent.putExtra("model", zwFeedsResult);
                                  intent.putExtra("feedType", "post");
                                  context.startActivity(intent);
                                  ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                              }
                          });

                          textViewName.setOnClickListener(view -> {
                              if(zwFeedsResult.getUserId().equals(MainActivity.userId)) {
                                  Intent intent = new Intent(context, ZWProfileActivity.class);
                                  context.startActivity(intent);
                                  ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                              }else{
                                  Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                  intent.putExtra("model", zwFeedsResult);
                                  intent.putExtra("feedType", "post");
                                  context.startActivity(intent);
                                  ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                              }
                          });
                      }

                      layoutCommentCount.setOnClickListener(view -> {
                          ApplicationContext.logApp(TAG, "setViewAnnouncement() layoutCommentCount.setOnClick()-> likeCount-> " + zwFeedsResult.getLikesCount() + ", postID- " + zwFeedsResult.getPostId());
                          // The tapped row's position is stored in ZWActivity before leaving the
                          // screen.
                          ZWActivity.reportedPostPosition = position;
                          Intent zwViewActivity = new Intent(context, ZWViewActivity.class);
                          zwViewActivity.putExtra("clickOn", "ZWFragment");
                          zwViewActivity.putExtra("model", zwFeedsResult);
                          // These two flags choose which panel ZWViewActivity opens: comments
                          // here, likes in the next listener.
                          zwViewActivity.putExtra("AUTO_OPEN_COMMENT_VIEW", true);
                          zwViewActivity.putExtra("AUTO_OPEN_LIKE_VIEW", false);
                          zwViewActivity.putExtra("POST_ID_TO_BE_OPEN", zwFeedsResult.getPostId());
                          zwViewActivity.putExtra("isStack", "false");
                          context.startActivity(zwViewActivity);
                          ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                      });

                      layoutLikeCount.setOnClickListener(view -> {
                          ApplicationContext.logApp(TAG, "setViewAnnouncement() layoutLikeCount.setOnClick()-> likeCount-> " + zwFeedsResult.getLikesCount() + ", postID- " + zwFeedsResult.getPostId());
                          ZWActivity.reportedPostPosition = position;
                          Intent zwViewActivity = new Intent(context, ZWViewActivity.class);
                          zwViewActivity.putExtra("clickOn", "ZWFragment");
                          zwViewActivity.putExtra("model", zwFeedsResult);
                          zwViewActivity.putExtra("AUTO_OPEN_COMMENT_VIEW", false);
                          zwViewActivity.putExtra("AUTO_OPEN_LIKE_VIEW", true);
                          zwViewActivity.putExtra("POST_ID_TO_BE_OPEN", zwFeedsResult.getPostId());
                          zwViewActivity.putExtra("isStack", "false");
                          context.startActivity(zwViewActivity);
                          ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                      });

                      layoutHolder.setOnClickListener(view -> {
                          ApplicationContext.logApp(TAG, "setViewAnnouncement() imageView.setOnClick()-> likeCount-> " + zwFeedsResult.getLikesCount() + ", postID- " + zwFeedsResult.getPostId());
                          ZWActivity.reportedPostPosition = position;
                          Intent zwViewActivity = new Intent(context, ZWViewActivity.class);
                          zwViewActivity.putExtra("clickOn", "ZWFragment");
                          zwViewActivity.putExtra("model", zwFeedsResult);
                          zwViewActivity.putExtra("isStack", "false");
                          // This rebinds every row before the detail screen starts.
                          notifyDataSetChanged();
                          context.startActivity(zwViewActivity);
                          ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                      });

                      imageViewLike.setOnClickListener(view -> {
                          String postId = zwFeedsResult.getPostId();
                          // The like count is kept as a string and must parse as an int, or this
                          // throws inside the click.
                          int likeCount = Integer.parseInt(zwFeedsResult.getLikesCount());
                          ApplicationContext.logApp(TAG, "imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> " + zwFeedsResult.getLikesCount() + ", position- " + position);

                          // The UI and the model are updated at once, before the request is sent.
                          // A later rebind then shows the new state even if the request fails.
                          if (!zwFeedsResult.isLikedByMe()) {
                              imageViewLike.setImageResource(R.drawable.heart_selected_new);
                              textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                              imageViewBangView.setSelected(true);
                              imageViewBangView.likeAnimation();
                              textViewLikeCount.setText("" + (likeCount + 1));
                              zwFeedsResult.setLikesCount("" + (likeCount + 1));
                              zwFeedsResult.setLikedByMe(true);
                          } else {
                              imageViewLike.setImageResource(R.drawable.heart_black_new);
                              textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                              imageViewBangView.setSelected(false);
                              // Unliking never shows a negative count. For example, a count of "0"
                              // that was liked by me becomes -1, and 0 is shown and stored.
                              likeCount = likeCount - 1;
                              textViewLikeCount.setText("" + (likeCount <= 0 ? 0 : likeCount));
                              zwFeedsResult.setLikesCount("" + (likeCount <= 0 ? 0 : likeCount));
                              zwFeedsResult.setLikedByMe(false);
                          }
                          ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + zwFeedsResult.getLikesCount() + ", position- " + position);
                          // Liking and unliking both send the same add-post-like request.
                          addLike(postId, position, zwFeedsResult);
                      });

                      // Report details go into static fields on ZWActivity, and context is cast to
                      // ZWActivity. This listener only works when the adapter was built with that
                      // activity.
                      layoutReport.setOnClickListener(view -> {
                          ZWActivity.reportedPostPosition = position;
                          ZWActivity.reportedPostId = zwFeedsResult.getPostId();
                          ZWActivity.reportedUserId = zwFeedsResult.getUserId();
                          ZWActivity.reportedFeedType = "post";
                          // Open Report Post Dialog.
                          ((ZWActivity) context).reportPost();
                      });
                  }else{
                      // Placeholder post id: the post image is a local file.
                      String uriPostUrl = zwFeedsResult.getPostUrl().toString().contains("file:///") ? zwFeedsResult.getPostUrl(): "file://"+zwFeedsResult.getPostUrl();
                      Glide.with(context).load_6(uriPostUrl).into(imageViewPost);
                  }
            } else {
                layoutHolder.setOnClickListener(view -> {
                    Intent intent = new Intent(context, ZWProfileActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                });
            }

            // This runs after every branch, so the heart icon and count shading always match
            // isLikedByMe for the bound row.
            if (zwFeedsResult.isLikedByMe() == false) {
                imageViewLike.setImageResource(R.drawable.heart_black_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
            } else {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
            }
        }

        /**
         * snapId is the post id. The request runs off the main thread, and the result is applied
         * on the main thread in onPostExecute.
         */
        public void addLike(final String snapId, int position, ZWFeedsResult current){
            AsyncTask<Void, Void, String> addPostLike = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    try {
                        String responseString = "";
                        // The post id and user id go into the query string of a POST with no body.
                        HttpPost httpPost = new HttpPost("https://api.feeds.example/meta/add-post-like?postId="+snapId+"&userId="+userId);
                        HttpResponse httpResponse = ApiHandler.executeAPICall(httpPost, context);
                        HttpEntity httpEntity = httpResponse.getEntity();
                        responseString = EntityUtils.toString(httpEntity, "UTF_8");
                        return responseString;
                    }catch ( Exception e){
                        Log.d("JWP", e.toString());
                        // This fallback text is not JSON. onPostExecute fails to parse it and the
                        // exception is swallowed, so the change already made in the click listener
                        // stays.
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String success = jsonObject.getString("success");
                        // rootData is only touched when "success" holds exactly the string "true".
                        if(success.equals("true")){

                            ApplicationContext.logApp(TAG, "addLike() onPostExecute(), likeCount-> " + current.getLikesCount() + ", position- "+ position);

                            // A fresh wrapper copies the type, rendered type and date of the entry
                            // at the position captured when the row was bound, and carries the
                            // already-changed result.
                            ZWFeedsBeforeRendered outer = new ZWFeedsBeforeRendered();

                            outer.setDataType(rootData.get(position).getDataType());
                            outer.setRenderedType(rootData.get(position).getRenderedType());
                            outer.setDate(rootData.get(position).getDate());
                            outer.setZwFeedsResult(current);

                            // Removing and then adding at the same index keeps the list's size and
                            // the order of the other entries.
                            rootData.remove(position);
                            rootData.add(position, outer);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            addPostLike.execute();
        }
    }
}
