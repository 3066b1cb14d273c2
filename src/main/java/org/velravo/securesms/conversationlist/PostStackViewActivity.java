/*
 * Shows one stacked collection of posts, passed in by intent, as a three-column grid with a header
 * that counts photos and videos. onCreate reads the serialized stack into the static stackModel,
 * and the inner adapter then binds each post in its list: notification dot, video overlay, like
 * state and counts, and a thumbnail chosen by sub-type, or a local file for a placeholder post.
 * Tapping a thumbnail or the comment icon finishes this screen and opens PostViewActivity with the
 * whole stack and the tapped post's ids. Tapping the heart updates the model and the row at once,
 * then sends the like from a background task and reverts the change when the reply cannot be
 * parsed.
 */
package org.velravo.securesms.conversationlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterMyPollsPosts;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.model.PollPostInterface;
import org.velravo.securesms.push.http.ApiHandler;

public class PostStackViewActivity extends Activity {

    String TAG = "PostStackViewActivity";
    Context context;
    private RecyclerView recycleViewMyFeeds;
    private ImageView imageViewBack;
    public static List<PollPostInterface> myPollPostInterfaceList = new ArrayList<>();
    AdapterMyPollsPosts myPostAdapter;
    /**
     * Static, so it outlives this activity and is read by the adapter's click handlers; if an
     * intent lacks the extra, the value from an earlier launch stays in place.
     */
    public static FriendsPostResultBeforeRendered stackModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_stack_view);
        context = this;

        ApplicationContext.logApp(TAG, "onCreate() ");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // stackModel is replaced only when the extra is present, but the rest of onCreate reads it
        // either way.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("stackModel")) {
            stackModel = (FriendsPostResultBeforeRendered) getIntent().getExtras().getSerializable("stackModel");
        }

        recycleViewMyFeeds = (RecyclerView) findViewById(R.id.recycleViewMyFeeds);
        // Three thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recycleViewMyFeeds.setLayoutManager(gridLayoutManager);

        AdapterStackPost adapterStackPost = new AdapterStackPost(context,
                stackModel.getDoublePostList());
        recycleViewMyFeeds.setAdapter(adapterStackPost);

        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(v -> onBackPressed());

        int videCount = 0;
        for (int i = 0; i < stackModel.getDoublePostList().size(); i++) {
            FriendsPostResult friendsPostResult = stackModel.getDoublePostList().get(i);

            String videoPath = friendsPostResult.getVideoPath();
            // A post counts as a video only when its path is non-null and longer than five
            // characters; every other post is counted as a photo.
            if (videoPath != null && videoPath.length() > 5) {
                videCount++;
            }
        }

        TextView textViewFeedsCount = (TextView) findViewById(R.id.textViewFeedsCount);
        // Java evaluates left to right, so the subtraction happens before the string joins; seven
        // posts with two video paths give "5 Photos 2 videos".
        textViewFeedsCount.setText(stackModel.getDoublePostList().size() - videCount
                + " Photos " + videCount + " videos");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * A non-static inner class, so its click handlers can call the activity's finish() and read
     * stackModel directly; its own context field shadows the activity's.
     */
    public class AdapterStackPost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        String TAG = " AdapterStackPost";

        /**
         * The only view type this adapter produces, since getItemViewType returns it for every
         * position.
         */
        public static final int LayoutPost = 2;

        private LayoutInflater inflater;
        private Context context;
        List<FriendsPostResult> data = Collections.emptyList();
        String userId;

        public AdapterStackPost(Context context, List<FriendsPostResult> list) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = list;

            SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            // The current user's id from the private "data" preferences, or an empty string when
            // unset. It is used for the notification-dot ownership check and as the userId query
            // parameter of the like call.
            userId = prefs.getString("userId", "");

            ApplicationContext.logApp(TAG, " AdapterStackPost() data.size()- " + data.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case LayoutPost:
                    View viewPost = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_post_zw, parent, false);
                    return new LayoutPostViewHolder(viewPost);
            }
            // Reached only for a view type other than LayoutPost, which getItemViewType never
            // returns.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case LayoutPost:
                    LayoutPostViewHolder layoutEventViewHolder = (LayoutPostViewHolder) holder;
                    // The position is passed along so the like handler and the server callback can
                    // rebind or roll back this same row.
                    layoutEventViewHolder.setViewPost(position, data.get(position));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return LayoutPost;
        }

        class LayoutPostViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIsZW;
            ImageView imageViewPin, image, imgViewVideoOverlay;
            TextView textViewHasNewLook, textViewStatusName, textViewStatus, like, comment;
            ImageView imgMyLike, imgMyComment;
            RelativeLayout delete;
            LinearLayout statusHolder;
            SmallBangView imageViewBangView;
            RelativeLayout layoutComment, youTubePlayerViewHolder;
            ImageView imageViewNotificationBg, imageViewNotification;

            public LayoutPostViewHolder(View view) {
                super(view);

                image = view.findViewById(R.id.image);
                imageViewIsZW = view.findViewById(R.id.imageViewIsZW);
                imageViewPin = view.findViewById(R.id.imageViewPin);
                textViewHasNewLook = view.findViewById(R.id.textViewHasNewLook);
                textViewStatusName = view.findViewById(R.id.textViewStatusName);
                textViewStatus = view.findViewById(R.id.textViewStatus);
                like = view.findViewById(R.id.like);
                comment = view.findViewById(R.id.comment);
                delete = view.findViewById(R.id.delete);
                imgMyLike = view.findViewById(R.id.imgViewMyLike);
                imgMyComment = view.findViewById(R.id.imgMyComment);
                imgViewVideoOverlay = view.findViewById(R.id.imgViewVideoOverlay);

                statusHolder = view.findViewById(R.id.statusHolder);
                imageViewBangView = view.findViewById(R.id.imageViewBangView);
                layoutComment = view.findViewById(R.id.layoutComment);

                imageViewNotificationBg = view.findViewById(R.id.imageViewNotificationBg);
                imageViewNotification = view.findViewById(R.id.imageViewNotification);
                youTubePlayerViewHolder = view.findViewById(R.id.youTubePlayerViewHolder);
                // The player container is hidden once here, and setViewPost never shows it.
                youTubePlayerViewHolder.setVisibility(View.GONE);
            }

            /**
             * Binds one post into views that RecyclerView reuses, so each branch sets every
             * visibility it touches both ways; otherwise the state of the previously bound post
             * would stay visible.
             */
            public void setViewPost(int pos, FriendsPostResult model) {
                try {
                    // The dot needs both conditions: the post id is in MainActivity's red-dot list
                    // and the post belongs to the current user.
                    if (MainActivity.redDotArrayList.contains(model.getPostId()) && userId.equals(model.getUserId())) {
                        imageViewNotificationBg.setVisibility(View.VISIBLE);
                        imageViewNotification.setVisibility(View.VISIBLE);
                    } else {
                        imageViewNotificationBg.setVisibility(View.GONE);
                        imageViewNotification.setVisibility(View.GONE);
                    }

                    // Any non-empty video path shows the play overlay.
                    if (model.getVideoPath() != null && !TextUtils.isEmpty(model.getVideoPath())) {
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    } else {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                    }

                    if (!model.isLikedByMe()) {
                        imgMyLike.setImageResource(R.drawable.heart_white_new);
                        like.getPaint().setShader(TextViewShade.textShadeWhite(like));
                    } else {
                        imgMyLike.setImageResource(R.drawable.heart_selected_new);
                        like.getPaint().setShader(TextViewShade.textShadeGradiantRed(like));
                    }

                    // The counts are kept as strings in the model and shown as given.
                    like.setText(model.getLikesCount());
                    comment.setText(model.getCommentsCount());

                    imageViewIsZW.setVisibility(View.GONE);
                    imageViewPin.setVisibility(View.GONE);

                    // "00000" marks a placeholder post whose image is still local; only other
                    // posts get the sub-type layouts and click handlers.
                    if (!model.getPostId().equals("00000")) {
                        // Sub-types "1" and "2" load the remote image, and "2" also shows the
                        // new-look label. "3" shows a status-update card, and any other value a
                        // name-change card; both put the caption over a gradient drawable.
                        if (model.getFeedSubTypeId().equals("1")) {
                            textViewHasNewLook.setVisibility(View.GONE);

                            statusHolder.setVisibility(View.GONE);

                            Picasso.get().load(model.getPostUrl()).into(image);

                        } else if (model.getFeedSubTypeId().equals("2")) {
                            textViewHasNewLook.setVisibility(View.VISIBLE);

                            statusHolder.setVisibility(View.GONE);

                            Picasso.get().load(model.getPostUrl()).into(image);

                        } else if (model.getFeedSubTypeId().equals("3")) {

                            textViewHasNewLook.setVisibility(View.GONE);

                            statusHolder.setVisibility(View.VISIBLE);
                            textViewStatusName.setText("Status Update");
                            textViewStatus.setText(model.getCaption());
                            image.setImageDrawable(context.getDrawable(R.drawable.gradient_status_change));
                        } else {

                            textViewHasNewLook.setVisibility(View.GONE);

                            statusHolder.setVisibility(View.VISIBLE);
                            textViewStatusName.setText("Name Change");
                            textViewStatus.setText(model.getCaption());
                            image.setImageDrawable(context.getDrawable(R.drawable.gradient_name_change));
                        }


                        image.setOnClickListener(v -> {

                            // Opening the post first clears its notification dot so it does not
                            // come back. Then this screen finishes and PostViewActivity gets the
                            // whole stack plus the tapped post's collection and post ids to pick
                            // it out.
                            if (MainActivity.redDotArrayList.contains(model.getPostId())) {
                                MainActivity.removeFromRedDOtArrayAndSave(AdapterStackPost.this.context, model.getPostId());
                            }

                            Intent viewIntent = new Intent(context, PostViewActivity.class);
                            viewIntent.putExtra("clickOn", "UserProfile");
                            viewIntent.putExtra("model", stackModel);
                            viewIntent.putExtra("isStackCollection", true);

                            viewIntent.putExtra("COLLECTION_ID", model.getCollectionId());
                            viewIntent.putExtra("POST_ID_TO_BE_OPEN", model.getPostId());

                            // The cast holds because onCreate builds the adapter with this
                            // activity as its context.
                            Activity activity = (Activity) context;
                            activity.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            finish();
                            context.startActivity(viewIntent);
                        });

                        imgMyLike.setOnClickListener(v -> {

                            // Example: "4" and not liked becomes 5 and liked, while an unlike at
                            // "0" drops to -1 and is clamped to 0.
                            int likeCount = Integer.parseInt(model.getLikesCount());

                            ApplicationContext.logApp(TAG, "LIKE-> postId-> " + model.getPostId() + ",  likeCount-> " + likeCount);

                            // The UI and the model are updated before the server call and are
                            // rolled back if it fails. Writing the new state into the model lets
                            // notifyItemChanged rebind it unchanged.
                            if (!model.isLikedByMe()) {

                                imgMyLike.setImageResource(R.drawable.heart_selected_new);
                                like.getPaint().setShader(TextViewShade.textShadeGradiantRed(like));

                                // The burst animation plays only on a like; an unlike just
                                // deselects the view.
                                imageViewBangView.setSelected(true);
                                imageViewBangView.likeAnimation();

                                like.setText(++likeCount + "");
                                model.setLikedByMe(true);
                                model.setLikesCount(likeCount + "");

                            } else {
                                imgMyLike.setImageResource(R.drawable.heart_white_new);
                                like.getPaint().setShader(TextViewShade.textShadeWhite(like));

                                imageViewBangView.setSelected(false);

                                model.setLikedByMe(false);

                                --likeCount;

                                if (likeCount <= 0) {
                                    likeCount = 0;
                                }
                                like.setText(likeCount + "");
                                model.setLikesCount(likeCount + "");
                            }


                            // Rebinds the row from the model updated just above.
                            notifyItemChanged(pos);

                            // The server call comes last, after the new state is in the model, so
                            // the failure path can invert it from there.
                            addLike(model.getPostId(), pos);

                        });

                        imgMyComment.setOnClickListener(v -> {

                            if (MainActivity.redDotArrayList.contains(model.getPostId())) {
                                MainActivity.removeFromRedDOtArrayAndSave(AdapterStackPost.this.context, model.getPostId());
                            }

                            Intent viewIntent = new Intent(context, PostViewActivity.class);
                            viewIntent.putExtra("clickOn", "UserProfile");
                            viewIntent.putExtra("model", stackModel);
                            viewIntent.putExtra("isStackCollection", true);

                            viewIntent.putExtra("COLLECTION_ID", model.getCollectionId());
                            viewIntent.putExtra("POST_ID_TO_BE_OPEN", model.getPostId());
                            // This is the same as the thumbnail tap, plus a flag asking
                            // PostViewActivity to open the comment view directly.
                            viewIntent.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                            Activity activity1 = (Activity) context;
                            activity1.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            finish();
                            context.startActivity(viewIntent);
                        });

                    } else {
                        // Placeholder post: the image is still a local file
                        ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard type- " + model.getFeedType() + ", URL- " + model.getPostUrl());

                        String filePath;

                        if (model.getPostUrl().toString().contains("file:///")) {
                            filePath = model.getPostUrl();
                        } else {
                            filePath = "file://" + model.getPostUrl();
                        }

                        Glide.with(context)
                                .load(filePath)
                                .into(image);
                    }

                } catch (Exception ex) {
                    // Any exception while binding is logged and ends binding for this row; views
                    // set before it keep their values.
                    ApplicationContext.logAppE(TAG, "AdapterMyPost() onBindViewHolder() ERROR- " + ex.getMessage());
                }
            }

            /**
             * The background step returns either the response body or a fixed plain-text message.
             * That message is not JSON, so onPostExecute fails to parse it, logs the error and
             * rolls back the like state.
             */
            public void addLike(String postId, int pos) {
                // doInBackground runs the HTTP call off the UI thread, and onPostExecute runs back
                // on the UI thread, where the adapter may be notified.
                new AsyncTask<Void, Void, String>() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    protected String doInBackground(Void... voids) {
                        try {
                            // Both ids are sent as query parameters in the POST URL.
                            String url = ApiHandler.POST_LIKE + "?postId=" + postId + "&userId=" + userId;

                            ApplicationContext.logApp(TAG, "addLike() URL- " + url);

                            HttpPost httpPost = new HttpPost(url);
                            org.apache.http.HttpResponse httpResponse = ApiHandler.executeAPICall(httpPost, context);
                            // The response body is read into a string for onPostExecute to parse.
                            return EntityUtils.toString(httpResponse.getEntity(), "UTF_8");
                        } catch (Exception ex) {
                            ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + ex.getMessage());
                            return "Unable to connect server.";
                        }
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        ApplicationContext.logApp(TAG, "addLike() result-> " + result);
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            String success = jsonObject.getString("success");

                            // A parsed reply whose success field is "true" only rebinds the row
                            // and keeps the new like state.
                            if (success.equals("true"))
                                notifyItemChanged(pos);

                        } catch (Exception ex) {
                            ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + ex.getMessage());
                            // The rollback inverts the current model rather than a saved copy. For
                            // example, liked with "5" becomes not liked with 4, and the count
                            // never goes below 0.
                            FriendsPostResult model = data.get(pos);
                            boolean liked = !model.isLikedByMe();
                            int count = Integer.parseInt(model.getLikesCount()) + (liked ? 1 : -1);
                            model.setLikedByMe(liked);
                            model.setLikesCount(Math.max(count, 0) + "");
                            notifyItemChanged(pos);
                        }
                    }
                }.execute();

            }
        }
    }
}
