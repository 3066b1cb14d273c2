/*
 * Feeds a RecyclerView with a mixed list of the user's own polls, single posts and stacked posts,
 * choosing one of three row layouts from each element's runtime type. getItemViewType,
 * onCreateViewHolder and onBindViewHolder have to agree on the same three constants, because
 * binding casts both the holder and the list element by that type. Each holder fills its views
 * from the model, shows a red notification dot when the item's id is in
 * MainActivity.redDotArrayList and the item belongs to the stored user, and opens a detail
 * activity on tap. Post rows also toggle likes on screen, rebind the row and send the like to the
 * server on a background task.
 */
package org.velravo.securesms.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.PostStackViewActivity;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.model.PollPostInterface;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.webrtc.ActivityPollDetails;

/**
 * Each bind sets every toggled view both ways (VISIBLE or GONE, listener or null), because
 * RecyclerView reuses holders and any view left untouched would keep the state of the item it
 * showed before.
 */
public class AdapterMyPollsPosts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; the switches in onCreateViewHolder and
     * onBindViewHolder branch on these same values, so a new type needs a case in all three
     * places.
     */
    public static final int LayoutPoll = 1;
    public static final int LayoutPost = 2;
    public static final int LayoutPostStack = 3;
    
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the caller's list by reference, as the constructor only assigns it, so changes the
     * caller makes to that list show here only after a notify call.
     */
    List<PollPostInterface> data = Collections.emptyList();
    String TAG = AdapterMyPollsPosts.class.getSimpleName();
    /**
     * Id of the signed-in user, read once in the constructor; red dots appear only on items whose
     * owner id equals it, and addLike sends it with each like.
     */
    String userId = "";

    /**
     * Reads userId from the "data" preferences file, defaulting to an empty string when the key is
     * absent, and logs the initial item count; a null list throws here on data.size().
     */
    public AdapterMyPollsPosts(Context context, List<PollPostInterface> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        SharedPreferences pref = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = pref.getString("userId","");
        ApplicationContext.logApp(TAG, "AdapterMyPollsPosts() data.size()- " + data.size());
    }

    /**
     * Type is decided by instanceof in this order: a FriendsPollResult is a poll, a
     * FriendsPostResultBeforeRendered is a stack, and anything else is taken as a single post,
     * which onBindViewHolder then casts to FriendsPostResult.
     */
    public int getItemViewType(int position) {
        if (data.get(position) instanceof FriendsPollResult) {
            return LayoutPoll;
        } else if (data.get(position) instanceof FriendsPostResultBeforeRendered) {
            return LayoutPostStack;
        } else {
            return LayoutPost;
        }
    }

    /**
     * Inflates the row layout for the view type and wraps it in the matching holder; the inflater
     * comes from the parent's context rather than the stored inflater, and a type outside the
     * three constants returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case LayoutPoll:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_self_poll_adapter, parent, false);
                return new LayoutPollViewHolder(view);
            case LayoutPostStack:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_post_stack, parent, false);
                return new LayoutCollectionViewHolder(view);
            case LayoutPost:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_post, parent, false);
                return new LayoutPostViewHolder(view);
        }
        return null;
    }

    /**
     * Re-derives the view type from the position instead of reading it from the holder, then casts
     * holder and element to the types paired in getItemViewType; an element outside those types
     * would throw ClassCastException here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case LayoutPoll:
                ((LayoutPollViewHolder) viewHolder).setViewPoll(position, (FriendsPollResult) data.get(position));
                break;
            case LayoutPostStack:
                ((LayoutCollectionViewHolder) viewHolder).setViewCollection(position,
                    (FriendsPostResultBeforeRendered) data.get(position));
                break;
            case LayoutPost:
                ((LayoutPostViewHolder) viewHolder).setViewPost(position,
                    (FriendsPostResult) data.get(position));
                break;
        }
    }
    /**
     * Row for a poll: its text, red-dot and anonymous markers, and a label naming the option with
     * the most votes.
     */
    class LayoutPollViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewTopRatedLable, txtViewTopRatedOption, txtViewContent;
        RelativeLayout layoutRoot;
        ImageView imgViewMedia, imageViewIsZW, imageViewPin, imageViewNotificationBg, imageViewNotification;

        /**
         * Both top-rated views start hidden; setViewPoll shows them only when the poll has
         * results.
         */
        public LayoutPollViewHolder(View itemView) {
            super(itemView);
            txtViewTopRatedLable = (TextView) itemView.findViewById(R.id.txtViewTopRatedLable);
            txtViewTopRatedOption = (TextView) itemView.findViewById(R.id.txtViewTopRatedOption);
            txtViewTopRatedLable.setVisibility(GONE);
            txtViewTopRatedOption.setVisibility(GONE);
            txtViewContent = (TextView) itemView.findViewById(R.id.txtViewContent);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layoutRoot);
            imgViewMedia = (ImageView) itemView.findViewById(R.id.imgViewMedia);
            imageViewIsZW = (ImageView) itemView.findViewById(R.id.imageViewIsZW);
            imageViewPin = (ImageView) itemView.findViewById(R.id.imageViewPin);
            imageViewNotificationBg = (ImageView) itemView.findViewById(R.id.imageViewNotificationBg);
            imageViewNotification = (ImageView) itemView.findViewById(R.id.imageViewNotification);
        }

        /**
         * The whole bind sits in a try block, so a failure such as a null field on the model is
         * logged and the row stays half-filled rather than crashing the list.
         */
        public void setViewPoll(final int position, final FriendsPollResult current) {
            try {
                txtViewContent.setText(current.getContent());
                // The dot needs both conditions: the poll id is in the shared red-dot list and the
                // poll's owner is the stored user.
                if (MainActivity.redDotArrayList.contains(current.getId()) && current.getUserId().equals(userId)) {
                    imageViewNotificationBg.setVisibility(VISIBLE);
                    imageViewNotification.setVisibility(VISIBLE);
                } else {
                    imageViewNotificationBg.setVisibility(GONE);
                    imageViewNotification.setVisibility(GONE);
                }
                // imageViewPin is hidden in both branches; only the anonymous marker depends on
                // the flag.
                if (current.isAnonymous()) {
                    imageViewIsZW.setVisibility(VISIBLE);
                    imageViewPin.setVisibility(GONE);
                } else {
                    imageViewIsZW.setVisibility(GONE);
                    imageViewPin.setVisibility(GONE);
                }

                if(current.getPollResults().size() > 0) {
                    // Find the option with the most votes
                    int percent = 0;
                    // Scans results for the highest vote count with a strict greater-than, so ties
                    // keep the earlier option; for counts 3, 5, 5 the second result wins. If every
                    // count is 0, option stays 0.
                    int option = 0;
                    for (int i = 0; i < current.getPollResults().size(); i++) {
                        if (current.getPollResults().get(i).getVoteCount() > percent) {
                            percent = current.getPollResults().get(i).getVoteCount();
                            option = current.getPollResults().get(i).getOptionId();
                        }
                    }
                    // Maps the winning option id back to its text; if no option has that id,
                    // resultText stays empty and an empty label is shown.
                    String resultText = "";
                    for (int i = 0; i < current.getOptions().size(); i++) {
                        if (current.getOptions().get(i).getId() == option) {
                            resultText = current.getOptions().get(i).getContent();
                            break;
                        }
                    }
                    txtViewTopRatedOption.setVisibility(VISIBLE);
                    txtViewTopRatedLable.setVisibility(VISIBLE);
                    txtViewTopRatedOption.setText(resultText);
                } else {
                    txtViewTopRatedOption.setVisibility(GONE);
                    txtViewTopRatedLable.setVisibility(GONE);
                }

                // The click handler captures this poll, so a recycled holder gets a fresh listener
                // on each bind.
                layoutRoot.setOnClickListener(v -> {
                    // Clearing a pending red dot persists the removal and flags the posts feed to
                    // reload, so the dot does not come back when that screen returns.
                    if (MainActivity.redDotArrayList.contains(current.getId())) {
                        MainActivity.removeFromRedDOtArrayAndSave(context, current.getId());
                        PostsFragment.isMyFeedToRefresh = true;
                    }
                    Intent intent = new Intent(context, ActivityPollDetails.class);
                    intent.putExtra("MODEL", current);
                    intent.putExtra("userType", "zlen");
                    context.startActivity(intent);
                });
            } catch (Exception e) {
                // Any exception from the bind, including a null content or result list, ends up
                // here and is only logged.
                ApplicationContext.logAppE(TAG, "AdapterMyPoll() onBindViewHolder() ERROR- " + e.getMessage());
            }
        }
    }

    /**
     * Row for a single post: thumbnail or status card, like and comment counters, video and
     * anonymous markers, and the red dot.
     */
    class LayoutPostViewHolder extends RecyclerView.ViewHolder {
        ImageView image, imageViewIsZW, imageViewPin, imgMyLike, imgMyComment,imageViewNotificationBg,imageViewNotification;
        TextView like;
        TextView textViewHasNewLook;
        TextView comment;
        RelativeLayout delete;
        RelativeLayout layoutComment;
        ImageView imgViewVideoOverlay;
        LinearLayout statusHolder;
        TextView textViewStatusName, textViewStatus;
        SmallBangView imageViewBangView;
        RelativeLayout youTubePlayerViewHolder;

        /**
         * youTubePlayerViewHolder is hidden once here and setViewPost never changes it.
         */
        public LayoutPostViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            imageViewIsZW = (ImageView) itemView.findViewById(R.id.imageViewIsZW);
            imageViewPin = (ImageView) itemView.findViewById(R.id.imageViewPin);
            textViewHasNewLook = (TextView) itemView.findViewById(R.id.textViewHasNewLook);
            textViewStatusName = (TextView) itemView.findViewById(R.id.textViewStatusName);
            textViewStatus = (TextView) itemView.findViewById(R.id.textViewStatus);

            like = (TextView) itemView.findViewById(R.id.like);
            comment = (TextView) itemView.findViewById(R.id.comment);
            delete = (RelativeLayout) itemView.findViewById(R.id.delete);
            imgMyLike = (ImageView) itemView.findViewById(R.id.imgViewMyLike);
            imgMyComment = (ImageView) itemView.findViewById(R.id.imgMyComment);
            imgViewVideoOverlay = (ImageView) itemView.findViewById(R.id.imgViewVideoOverlay);
            statusHolder = (LinearLayout) itemView.findViewById(R.id.statusHolder);
            layoutComment = (RelativeLayout) itemView.findViewById(R.id.layoutComment);
            imageViewBangView = (SmallBangView) itemView.findViewById(R.id.imageViewBangView);
            imageViewNotificationBg = (ImageView) itemView.findViewById(R.id.imageViewNotificationBg);
            imageViewNotification = (ImageView) itemView.findViewById(R.id.imageViewNotification);

            youTubePlayerViewHolder = (RelativeLayout) itemView.findViewById(R.id.youTubePlayerViewHolder);
            youTubePlayerViewHolder.setVisibility(GONE);
        }

        /**
         * Unlike setViewPoll this bind has no try block, so a null post id, sub-type or URL throws
         * out of onBindViewHolder.
         */
        public void setViewPost(final int position, final FriendsPostResult current) {

            // Same red-dot rule as polls, keyed on the post id: listed in redDotArrayList and
            // owned by the stored user.
            if (MainActivity.redDotArrayList.contains(current.getPostId()) && userId.equals(current.getUserId())) {
                imageViewNotificationBg.setVisibility(VISIBLE);
                imageViewNotification.setVisibility(VISIBLE);
            } else {
                imageViewNotificationBg.setVisibility(GONE);
                imageViewNotification.setVisibility(GONE);
            }

            // The video overlay shows for any non-empty video path; null and "" both hide it.
            if (current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())) {
                imgViewVideoOverlay.setVisibility(VISIBLE);
            } else {
                imgViewVideoOverlay.setVisibility(GONE);
            }

            if (current.isAnonymous()) {
                imageViewIsZW.setVisibility(VISIBLE);
                imageViewPin.setVisibility(GONE);
            } else {
                imageViewIsZW.setVisibility(GONE);
                imageViewPin.setVisibility(GONE);
            }

            // The heart image and the counter's text shader follow isLikedByMe on every bind, so
            // the click handler below can flip the model and call notifyItemChanged to redraw.
            if (!current.isLikedByMe()) {
                imgMyLike.setImageResource(R.drawable.heart_white_new);
                like.getPaint().setShader(TextViewShade.textShadeWhite(like));
            } else {
                imgMyLike.setImageResource(R.drawable.heart_selected_new);
                like.getPaint().setShader(TextViewShade.textShadeGradiantRed(like));
            }

            // Counts are strings on the model and go straight into setText; the like handler later
            // parses this value back as an int.
            like.setText(current.getLikesCount());
            comment.setText(current.getCommentsCount());

            imageViewPin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewPin.setImageResource(R.drawable.pinned);
                }
            });

            // A post id of "00000" marks a local placeholder; such rows get no click handlers and
            // load their image from a local file in the else branch.
            if (!current.getPostId().equals("00000")) {

                // Sub-type "1" shows the image alone, "2" the image with the new-look label, "3" a
                // "Status Update" card with the caption over a gradient; any other value falls
                // through to a "Name Change" card.
                if (current.getFeedSubTypeId().equals("1")) {
                    textViewHasNewLook.setVisibility(GONE);
                    statusHolder.setVisibility(GONE);
                    Picasso.get().load(current.getPostUrl()).into(image);

                } else  if(current.getFeedSubTypeId().equals("2")) {
                    textViewHasNewLook.setVisibility(VISIBLE);
                    statusHolder.setVisibility(GONE);
                    Picasso.get().load(current.getPostUrl()).into(image);

                }  else if (current.getFeedSubTypeId().equals("3")) {
                    textViewHasNewLook.setVisibility(GONE);
                    statusHolder.setVisibility(VISIBLE);
                    textViewStatusName.setText("Status Update");
                    textViewStatus.setText(current.getCaption());
                    image.setImageDrawable(context.getDrawable(R.drawable.gradient_status_change));
                } else {
                    textViewHasNewLook.setVisibility(GONE);
                    statusHolder.setVisibility(VISIBLE);
                    textViewStatusName.setText("Name Change");
                    textViewStatus.setText(current.getCaption());
                    image.setImageDrawable(context.getDrawable(R.drawable.gradient_name_change));
                }

                // Tapping the image clears a visible red dot (in memory, in storage and on
                // screen), then opens PostViewActivity with the post id, feed type and the model
                // itself.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationContext.logApp(TAG, "myHolder.image.setOnClick, feedTypeClicked- " + current.getFeedType());
                        ApplicationContext.logApp(TAG, "myHolder.image.setOnClick arrayList- " + MainActivity.redDotArrayList.toString());
                        // The check reads the dot's current visibility, so a second tap after
                        // clearing skips the removal and only opens the post.
                        if (imageViewNotification.getVisibility() == VISIBLE) {
                            imageViewNotification.setVisibility(GONE);
                            imageViewNotificationBg.setVisibility(GONE);
                            MainActivity.redDotArrayList.remove(current.getPostId());
                            MainActivity.removeFromRedDOtArrayAndSave(context, current.getPostId());
                            notifyItemChanged(position);
                        }
                        Intent intent = new Intent(context, PostViewActivity.class);
                        intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                        intent.putExtra("feedTypeClicked", current.getFeedType());
                        intent.putExtra("model", current);
                        context.startActivity(intent);
                    }
                });
                // Likes update on screen before the server answers: the model's flag and count
                // flip first, the row redraws, then addLike sends the request. The server reply
                // does not undo the change on failure.
                imgMyLike.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLikesCount must hold a decimal integer; any other text makes parseInt
                        // throw inside the click.
                        int likeCount = Integer.parseInt(current.getLikesCount());
                        ApplicationContext.logApp(TAG, "LIKE-> postId-> " + current.getPostId() + ",  likeCount-> "+likeCount);

                        if (!current.isLikedByMe()) {
                            imgMyLike.setImageResource(R.drawable.heart_selected_new);
                            like.getPaint().setShader(TextViewShade.textShadeGradiantRed(like));
                            imageViewBangView.setSelected(true);
                            imageViewBangView.likeAnimation();
                            likeCount += 1;
                            like.setText("" + likeCount);
                            current.setLikedByMe(true);
                            current.setLikesCount("" + likeCount);

                        } else {
                            imgMyLike.setImageResource(R.drawable.heart_white_new);
                            like.getPaint().setShader(TextViewShade.textShadeWhite(like));
                            imageViewBangView.setSelected(false);
                            current.setLikedByMe(false);
                            likeCount = likeCount - 1;
                            // Unliking at zero is clamped: a count of "0" becomes -1 and is reset
                            // to 0 before it is shown and stored.
                            if(likeCount < 0) {
                                likeCount = 0;
                            }
                            like.setText("" + likeCount);
                            current.setLikesCount("" + likeCount);
                        }

                        // Rebinding makes the row reread the model just changed, so the heart and
                        // count survive the holder being recycled.
                        notifyItemChanged(position);
                        addLike(current.getPostId(), position);
                    }
                });
                // Same red-dot clearing as the image tap, then opens the same screen with an extra
                // flag so the comments view opens right away.
                imgMyComment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageViewNotification.getVisibility() == VISIBLE) {
                            imageViewNotification.setVisibility(GONE);
                            imageViewNotificationBg.setVisibility(GONE);
                            MainActivity.redDotArrayList.remove(current.getPostId());
                            MainActivity.removeFromRedDOtArrayAndSave(context, current.getPostId());
                            notifyItemChanged(position);
                        }
                        ApplicationContext.logApp(TAG, "myPost postId -> " + current.getPostId());
                        Intent intent = new Intent(context, PostViewActivity.class);
                        intent.putExtra("feedTypeClicked", current.getFeedType());
                        intent.putExtra("model", current);
                        intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                        intent.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                        context.startActivity(intent);
                    }
                });
            } else {
                // Listeners from the item this holder showed before must be removed, or tapping a
                // placeholder would open or like that other post.
                image.setOnClickListener(null);
                imgMyLike.setOnClickListener(null);
                imgMyComment.setOnClickListener(null);
                // Placeholder post: show the local file thumbnail
                ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard type- " + current.getFeedType()
                    + ", URL- " + current.getPostUrl());
                String filePath = current.getPostUrl().toString().contains("file:///") ? current.getPostUrl() : "file://" + current.getPostUrl();
                Glide.with(context).load(filePath).into(image);
            }
        }

        /**
         * Posts the like to the server off the main thread; the same call serves like and unlike,
         * with only the post id and user id as query parameters.
         */
        public void addLike(final String snapId, final int position) {
            new AsyncTask<Void, Void, String>() {
                @SuppressLint("StaticFieldLeak")
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        ApplicationContext.logApp(TAG, "addLike() URL- https://api.backend.example/meta/add-post-like?postId=" + snapId + "&userId=" + userId);
                        // The URL is built from ApiHandler.POST_LIKE plus the two ids; the logged
                        // URL above is a separate literal string and does not track that constant.
                        HttpPost httppost = new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId + "&userId=" + userId);
                        HttpResponse response = ApiHandler.executeAPICall(httppost, context);
                        HttpEntity entity = response.getEntity();
                        return EntityUtils.toString(entity, "UTF_8");
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                    }
                    // Any failure in the request returns this plain text instead, which is not
                    // JSON, so onPostExecute's parse throws and is only logged.
                    return "Unable to connect server.";
                }

                @Override
                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG, "addLike() result-> " + result);
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // Only a "success" field equal to the string "true" counts; then the row
                        // rebinds and the posts feed is flagged to reload.
                        if (jObj.getString("success").equals("true")) {
                            notifyItemChanged(position);
                            PostsFragment.isMyFeedToRefresh = true;
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                    }
                }
            }.execute();
        }
    }

    /**
     * Row for a stack of posts, drawn from the stack's representative FriendsPostResult; it has
     * only an image, a video marker and the red dot.
     */
    class LayoutCollectionViewHolder extends RecyclerView.ViewHolder {
        ImageView image, imgViewVideoOverlay, imageViewNotificationBg, imageViewNotification;

        public LayoutCollectionViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            imgViewVideoOverlay = (ImageView) itemView.findViewById(R.id.imgViewVideoOverlay);
            imageViewNotificationBg = (ImageView) itemView.findViewById(R.id.imageViewNotificationBg);
            imageViewNotification = (ImageView) itemView.findViewById(R.id.imageViewNotification);
        }

        public void setViewCollection(final int position, final FriendsPostResultBeforeRendered mySnapModel) {
            // All fields shown on the row come from this single inner post; the whole stack model
            // is passed on only when the row is tapped.
            FriendsPostResult current = mySnapModel.getFriendsPostResults();

            if (MainActivity.redDotArrayList.contains(current.getPostId()) && userId.equals(current.getUserId())) {
                imageViewNotificationBg.setVisibility(VISIBLE);
                imageViewNotification.setVisibility(VISIBLE);
            } else {
                imageViewNotificationBg.setVisibility(GONE);
                imageViewNotification.setVisibility(GONE);
            }

            if (current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())) {
                imgViewVideoOverlay.setVisibility(VISIBLE);
            } else {
                imgViewVideoOverlay.setVisibility(GONE);
            }

            // The same "00000" placeholder rule as single posts: real posts load their URL with
            // Picasso and get a tap handler, placeholders load a local file with Glide and get
            // none.
            if (!current.getPostId().equals("00000")) {
                Picasso.get().load(current.getPostUrl()).into(image);

                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationContext.logApp(TAG, "myHolder.image.setOnClick, feedTypeClicked- " + current.getFeedType());
                        ApplicationContext.logApp(TAG, "myHolder.image.setOnClick arrayList- " + MainActivity.redDotArrayList.toString());
                        // Here a tap only hides the dot views; the id stays in redDotArrayList and
                        // in storage, so the next bind of this row shows the dot again.
                        if (imageViewNotification.getVisibility() == VISIBLE) {
                            imageViewNotification.setVisibility(GONE);
                            imageViewNotificationBg.setVisibility(GONE);
                        }
                        Intent intent = new Intent(context, PostStackViewActivity.class);
                        intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                        intent.putExtra("feedTypeClicked", current.getFeedType());
                        // The stack screen receives the full FriendsPostResultBeforeRendered plus
                        // isStack=true, unlike single posts, which pass just the inner model.
                        intent.putExtra("isStack", true);
                        intent.putExtra("stackModel", mySnapModel);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Clearing the listener keeps a recycled holder from opening the stack it showed
                // before.
                image.setOnClickListener(null);
                // Placeholder post: show the local file thumbnail
                ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard type- " + current.getFeedType()
                    + ", URL- " + current.getPostUrl());
                String filePath = current.getPostUrl().toString().contains("file:///") ? current.getPostUrl() : "file://" + current.getPostUrl();
                Glide.with(context).load(filePath).into(image);
            }
        }
    }
    /**
     * Reflects the shared list's current size, so the caller must notify the adapter after
     * changing that list.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }
}
