/*
 * Renders a mixed feed list in a RecyclerView. Each FriendsPostResultBeforeRendered item is routed
 * by its data-type and rendered-type strings to one of nine layouts and a matching holder.
 * getItemViewType and onBindViewHolder apply the same string tests in the same order, so each
 * holder's class matches its item. Post, poll and announcement cards load bundled res/drawable and
 * res/raw assets by name, and their tap handlers store isToShowGlimpseScreen = N and move to
 * RegistrationNavigationActivity. Update and master-post cards load images through Picasso. The
 * master-post card pages through several posts, keeps like state on the models and sends each like
 * toggle to the server through addLike.
 */
package org.velravo.securesms.glimpse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ActivityVideoPlaying;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.push.http.ZlenVideoView;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

public class AdapterFriendsPollsPostsGlimpse extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * LayoutPoll and LayoutZlenPoll share one holder class but inflate different layouts, so each
     * code must stay distinct.
     */
    public static final int LayoutPostFull = 0;
    public static final int LayoutPostHalf = 1;
    public static final int LayoutPostQuarterly = 2;
    public static final int LayoutAnnouncement = 3;
    public static final int LayoutPoll = 4;
    public static final int LayoutZlenPoll = 5;
    public static final int LayoutZlenMasterStackPost = 6;
    public static final int LayoutUpdateFull = 7;
    public static final int LayoutUpdateHalf = 8;
    /**
     * Log tag passed to ApplicationContext.logApp and logAppE by every holder and every nested
     * slider adapter in this adapter.
     */
    public String TAG = "AdapterFriendsPollsPosts";
    int delay = 5000;
    /**
     * One field shared by every holder. The page listeners of poll and master-post cards overwrite
     * it with the latest scrolled or selected page, so it holds the page of whichever pager moved
     * last, not the page of any particular row.
     */
    int positionViewPager=0;
    int lastPositionVideoPlaying=0;
    final LayoutInflater inflater;
    /**
     * Cast to Activity by the registration tap handlers and by the comment handlers that call
     * overridePendingTransition, so the adapter must be built with an Activity context.
     */
    final Context context;
    /**
     * Kept by reference. getItemCount reads its current size on every call, so a caller that
     * changes the list must notify the adapter for rows to match.
     */
    List<FriendsPostResultBeforeRendered> rootData;
    /**
     * Copy of MainActivity.userId taken when the adapter is created; later changes to the static
     * field are not seen here. It hides the chat icon on the user's own updates and is sent as the
     * userId query parameter by addLike.
     */
    String userId= MainActivity.userId;

    public AdapterFriendsPollsPostsGlimpse(Context context, List<FriendsPostResultBeforeRendered> rootData) {
        this.context = context;
        inflater= LayoutInflater.from(context);
        this.rootData=rootData;
    }
    /**
     * Tests run top to bottom and the first match wins; anything unmatched falls through to
     * LayoutZlenMasterStackPost. For example, POST with H gives LayoutPostHalf and POST with Q
     * gives LayoutPostQuarterly. UPDATE with Q, or an unknown data type, gives the master-post
     * layout. ANN, POLL and ZLENPOLL never look at the rendered type. A null data type throws
     * NullPointerException, as does a null rendered type on a POST or UPDATE item.
     */
    @Override
    public int getItemViewType(int position) {
        if (rootData.get(position).getDataType().equals("POST")
                &&  rootData.get(position).getRenderedType().equals("F")){
            return LayoutPostFull;
        }else if (rootData.get(position).getDataType().equals("POST")
                &&  rootData.get(position).getRenderedType().equals("H")){
            return LayoutPostHalf;
        }else if (rootData.get(position).getDataType().equals("POST")
                &&  rootData.get(position).getRenderedType().equals("Q")){
            return LayoutPostQuarterly;
        }else if (rootData.get(position).getDataType().equals("UPDATE")
                &&  rootData.get(position).getRenderedType().equals("F")){
            return LayoutUpdateFull;
        }
        else if (rootData.get(position).getDataType().equals("UPDATE")
                &&  rootData.get(position).getRenderedType().equals("H")){
            return LayoutUpdateHalf;
        }
        else if (rootData.get(position).getDataType().equals("ANN")){
            return LayoutAnnouncement;
        }
        else if (rootData.get(position).getDataType().equals("POLL")){
            return LayoutPoll;
        }
        else if (rootData.get(position).getDataType().equals("ZLENPOLL")){
            return LayoutZlenPoll;
        }
        return LayoutZlenMasterStackPost;
    }
    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. LayoutPoll
     * and LayoutZlenPoll inflate different layouts but both build LayoutPollViewHolder, so both
     * layouts must contain every id that holder looks up.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case LayoutPostFull:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_post_new, parent, false);
                return new LayoutPostFullViewHolder(v);
            case LayoutPostHalf:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_post_half, parent, false);
                return new LayoutPostHalfViewHolder(v);
            case LayoutPostQuarterly:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_post_quartarly, parent, false);
                return new LayoutPostQuarterlyViewHolder(v);
            case LayoutAnnouncement:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_announcement, parent, false);
                return new LayoutAnnouncementViewHolder(v);
            case LayoutPoll:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_friend_poll, parent, false);
                return new LayoutPollViewHolder(v);
            case LayoutZlenPoll:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_zlen_master_poll, parent, false);
                return new LayoutPollViewHolder(v);
            case LayoutZlenMasterStackPost:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_zlen_master_post, parent, false);
                return new LayoutZlenMasterPostViewHolder(v);
            case LayoutUpdateFull:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_update_full, parent, false);
                return new LayoutUpdateFullViewHolder(v);
            case LayoutUpdateHalf:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_update_half, parent, false);
                return new LayoutUpdateHalfViewHolder(v);
            // Not reached for codes produced by getItemViewType, which returns only the values 0
            // to 8.
            default:
                return null;
        }
    }
    /**
     * Repeats the string tests of getItemViewType in the same order. Each cast depends on that
     * match, so a change to one chain must be copied to the other, or the cast throws
     * ClassCastException. The adapter position is passed on to each setter.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)   {

        if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("F")) {
            LayoutPostFullViewHolder myHolder = (LayoutPostFullViewHolder) holder;
            myHolder.setViewPostFull(position, rootData.get(position));
        }   else if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("H")) {
            LayoutPostHalfViewHolder myHolder = (LayoutPostHalfViewHolder) holder;
            myHolder.setViewPostHalf(position, rootData.get(position));
        }   else if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("Q")) {
            LayoutPostQuarterlyViewHolder myHolder = (LayoutPostQuarterlyViewHolder) holder;
            myHolder.setViewPostQuarterly(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("UPDATE") && rootData.get(position).getRenderedType().equals("F")) {
            LayoutUpdateFullViewHolder myHolder = (LayoutUpdateFullViewHolder) holder;
                myHolder.setViewUpdateFull(position, rootData.get(position));
        }
        else if (rootData.get(position).getDataType().equals("UPDATE") && rootData.get(position).getRenderedType().equals("H")) {
            LayoutUpdateHalfViewHolder myHolder = (LayoutUpdateHalfViewHolder) holder;
            myHolder.setViewUpdateHalf(position, rootData.get(position));
        }
        else if (rootData.get(position).getDataType().equals("ANN")) {
            LayoutAnnouncementViewHolder myHolder = (LayoutAnnouncementViewHolder) holder;
            myHolder.setViewAnnouncement(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("POLL")) {
            LayoutPollViewHolder myHolder = (LayoutPollViewHolder) holder;
            myHolder.setViewPoll(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("ZLENPOLL")) {
            LayoutPollViewHolder myHolder = (LayoutPollViewHolder) holder;
            myHolder.setViewPoll(position, rootData.get(position));
        }else {
            LayoutZlenMasterPostViewHolder myHolder = (LayoutZlenMasterPostViewHolder) holder;
            myHolder.setViewZlenMasterPost(position, rootData.get(position));
        }
    }


    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so an item added without a notify call is not
        // shown until the next refresh.
        return rootData.size();
    }


    /**
     * Full-width post card. It shows either a looping bundled video or a bundled image with a zoom
     * animation, along with caption, author, relative time, like and comment counts, like state
     * and a red marker. Only the row at adapter position 0 shows layoutTop.
     */
    class LayoutPostFullViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutHolder;
        private LinearLayout videoHolder;
        private ImageView imageViewPost;
        private TextView textViewTime;
        private ZlenVideoView videoViewPost;
        private TextView textViewName;
        private TextView textViewLikeCount;
        private TextView textViewCommentCount;
        private ImageView imageViewLike;
        private ImageView imageViewComment;
        private ImageView imageViewFriendsStoryRed;
        private TextView txtViewCaption;
        private ImageView imgViewVideoOverlay;
        private SmallBangView imageViewBangView;
        private CardView layoutTop;

        public LayoutPostFullViewHolder(@NonNull View v) {
            super(v);
            layoutHolder = v.findViewById(R.id.layoutHolder);
            videoHolder = v.findViewById(R.id.videoHolder);
            imageViewPost = (ImageView) v.findViewById(R.id.imageViewPost);
            textViewTime = (TextView) v.findViewById(R.id.textViewTime);
            videoViewPost = (ZlenVideoView) v.findViewById(R.id.videoViewPost);
            textViewName = (TextView) v.findViewById(R.id.textViewName);
            textViewLikeCount = (TextView) v.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) v.findViewById(R.id.textViewCommentCount);
            imageViewLike = (ImageView) v.findViewById(R.id.imageViewLike);
            imageViewComment = (ImageView) v.findViewById(R.id.imageViewComment);
            imageViewFriendsStoryRed = (ImageView) v.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = (TextView) v.findViewById(R.id.txtViewCaption);
            imgViewVideoOverlay = (ImageView) v.findViewById(R.id.imgViewVideoOverlay);
            imageViewBangView =  v.findViewById(R.id.imageViewBangView);
            layoutTop =  v.findViewById(R.id.layoutTop);
        }

        /**
         * Every view state is set in both directions because holders are recycled, so no value
         * from an earlier bind survives a new bind.
         */
        public void setViewPostFull(int position, FriendsPostResultBeforeRendered rootData) {

            // Any tap leaves the glimpse preview and opens registration
            layoutHolder.setOnClickListener(new View.OnClickListener() {
                // commit writes synchronously, so the flag is on disk before this activity
                // finishes. Mode 0 is MODE_PRIVATE, and the same "data" file and key are written
                // by every registration tap handler in this adapter.
                public void onClick(View v) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("data", 0).edit();
                    editor.putString("isToShowGlimpseScreen", "N");
                    editor.commit();
                    // The Activity casts throw ClassCastException unless the adapter was built
                    // with an Activity. finish removes the current screen, so Back does not return
                    // to this list.
                    Intent i=new Intent(context, RegistrationNavigationActivity.class);
                    ((Activity)context).startActivity(i);
                    ((Activity)context).finish();
                }
            });

            // Set both ways because holders are recycled. Without the else branch, a holder first
            // bound at position 0 and later reused further down would keep the top layout visible.
            if(position==0){
                layoutTop.setVisibility(View.VISIBLE);
            }else{
                layoutTop.setVisibility(View.GONE);
            }
            FriendsPostResult model = rootData.getFriendsPostResults();
            List<FriendsPostResult> mList = new ArrayList<>();
            mList.add(model);
            // A null caption, the literal text "null" and an empty caption all count as no caption
            // and hide the view. For example, a caption stored as "null" is hidden rather than
            // printed.
            if (model.getCaption() != null && ! model.getCaption().equals("null")  && !TextUtils.isEmpty(model.getCaption())) {
                txtViewCaption.setText(model.getCaption());
                txtViewCaption.setVisibility(View.VISIBLE);
            }
            else {
                txtViewCaption.setVisibility(View.GONE);
            }


            // The relative time on the next line parses lastUpdated with Long.parseLong outside
            // any try. A value that is not a decimal long throws NumberFormatException out of the
            // bind.
            textViewName.setText(model.getDisplayName());
            // Set TimeAgo
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(model.getLastUpdated()), context));
            // The outer catch covers the image branch; the video branch has its own inner catch. A
            // failure in either one skips only the media and leaves the rest of the card bound.
            try {
                if (model.getVideoPath() != null && ! TextUtils.isEmpty(model.getVideoPath())) {
                        try {
                           videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                            // Bundled video from res/raw
                            int videoId = context.getResources().getIdentifier(model.getVideoPath(), "raw", context.getPackageName());
                            String uristr = "android.resource://" + context.getPackageName() + "/" + videoId;
                            videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                            videoViewPost.setDataSource(context, Uri.parse(uristr));
                            videoViewPost.play();
                            videoViewPost.setLooping(true);
                            // Showing the video container hides both the still image and the
                            // overlay icon. These lines run after play, so they are skipped if an
                            // earlier call throws.
                            videoHolder.setVisibility(View.VISIBLE);
                            imageViewPost.setVisibility(View.GONE);
                            imgViewVideoOverlay.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // Only logged. Any visibility changes after the failing call are
                            // skipped, so the holder can keep the image or video state from its
                            // previous bind.
                            ApplicationContext.logAppE(TAG, "VIDEO ERROR- " + e.getMessage());
                        }
                } else {
                    // The image branch hides the video container. Any ZlenVideoView started by an
                    // earlier bind of this holder is hidden here, not stopped.
                    imageViewPost.setVisibility(View.VISIBLE);
                    videoHolder.setVisibility(View.GONE);
                    // Bundled image from res/drawable
                    String picUrl = model.getPostUrl();
                    // The "@drawable/name" form with a null type resolves the name like a resource
                    // reference. An unknown name gives 0, and getDrawable(0) throws
                    // Resources.NotFoundException, which the outer catch logs, leaving the
                    // previous image in place.
                    String name = "@drawable/" + picUrl;
                    int imageResource = context.getResources().getIdentifier(name, null, context.getPackageName());
                    Drawable res = context.getResources().getDrawable(imageResource);
                    imageViewPost.setImageDrawable(res);
                    // The zoom animation restarts on every bind, including rebinds of a row that
                    // is already on screen.
                    imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }
            // The red marker shows only while this post id is in the static
            // MainActivity.redDotArrayList. This card reads the list but never removes from it.
            if (MainActivity.redDotArrayList.contains(model.getPostId()))
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            else
                imageViewFriendsStoryRed.setVisibility(View.GONE);

            // Counts are strings on the model and are shown as they are. Unlike the master-post
            // card, there is no fallback for null or "null".
            textViewLikeCount.setText(model.getLikesCount());
            textViewCommentCount.setText(model.getCommentsCount());

                // A liked post gets the selected heart and a gradient shader on its count; any
                // other post gets the white heart and a white shader. Both branches set the
                // shader, so a recycled holder never keeps the other paint.
                if (! model.isLikedByMe()) {
                    imageViewLike.setImageResource(R.drawable.heart_white_new);
                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                } else {
                    imageViewLike.setImageResource(R.drawable.heart_selected_new);
                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                }
        }

    }

    /**
     * Full-width update card whose image is loaded from a URL through Picasso. It sets no tap
     * handler, and it shows the chat icon only on updates posted by other users.
     */
    class LayoutUpdateFullViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutHolder;
        private ImageView imageViewPost;
        private TextView textViewName;
        private TextView textViewLikeCount;
        private TextView textViewCommentCount;
        private ImageView imageViewLike;
        private ImageView imageViewComment;
        private ImageView imageViewChat;
        private ImageView imageViewFriendsStoryRed;
        private SmallBangView imageViewBangView;

        public LayoutUpdateFullViewHolder(@NonNull View v) {
            super(v);
            layoutHolder = v.findViewById(R.id.layoutHolder);
            imageViewPost = (ImageView) v.findViewById(R.id.imageViewPost);
            textViewName = (TextView) v.findViewById(R.id.textViewName);
            textViewLikeCount = (TextView) v.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) v.findViewById(R.id.textViewCommentCount);
            imageViewLike = (ImageView) v.findViewById(R.id.imageViewLike);
            imageViewComment = (ImageView) v.findViewById(R.id.imageViewComment);
            imageViewChat = v.findViewById(R.id.imageViewChat);
            imageViewFriendsStoryRed = (ImageView) v.findViewById(R.id.imageViewFriendsStoryRed);
            imageViewBangView =  v.findViewById(R.id.imageViewBangView);
        }

        /**
         * Binds name, chat icon, image, red marker, counts and like state. There is no caption or
         * time on this card.
         */
        public void setViewUpdateFull(int position, FriendsPostResultBeforeRendered rootData) {
            FriendsPostResult model = rootData.getFriendsPostResults();
            List<FriendsPostResult> mList = new ArrayList<>();
            mList.add(model);
            textViewName.setText(model.getDisplayName());
           // Compares the adapter's userId with the post's owner. A null adapter userId throws
           // NullPointerException here, outside any try.
           if(userId.equals(model.getUserId()))
                imageViewChat.setVisibility(View.GONE);
            else
                imageViewChat.setVisibility(View.VISIBLE);

            try {
                // picUrl.toString() throws on a null URL. That error, or Picasso rejecting an
                // empty path, is caught and logged, the animation is skipped, and the image keeps
                // whatever the recycled view showed before.
                String picUrl = model.getPostUrl();
                Picasso.get().load(picUrl.toString()).into(imageViewPost);
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            if (MainActivity.redDotArrayList.contains(model.getPostId()))
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            else
                imageViewFriendsStoryRed.setVisibility(View.GONE);

            textViewLikeCount.setText(model.getLikesCount());
            textViewCommentCount.setText(model.getCommentsCount());

            if (! model.isLikedByMe()) {
                imageViewLike.setImageResource(R.drawable.heart_white_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
            } else {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
            }
        }

    }

    /**
     * Half-width status-update card. Its caption is shown in quotes as a status line. For sub-type
     * 4 it also shows a name from getName and the textViewISNow label.
     */
    class LayoutUpdateHalfViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutHolder;
        private ImageView imageViewPost;
        private TextView textViewName;
        private TextView textViewLikeCount;
        private TextView textViewCommentCount;
        private ImageView imageViewLike;
        private ImageView imageViewComment;
        private ImageView imageViewFriendsStoryRed;
        private TextView textViewStatus;
        private TextView textViewISNow;
        private ImageView imageViewChat;
        private SmallBangView imageViewBangView;

        public LayoutUpdateHalfViewHolder(@NonNull View v) {
            super(v);
            layoutHolder = v.findViewById(R.id.layoutHolder);
            imageViewPost = (ImageView) v.findViewById(R.id.imageViewPost);
            textViewName = (TextView) v.findViewById(R.id.textViewName);
            textViewLikeCount = (TextView) v.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) v.findViewById(R.id.textViewCommentCount);
            imageViewLike = (ImageView) v.findViewById(R.id.imageViewLike);
            imageViewComment = (ImageView) v.findViewById(R.id.imageViewComment);
            imageViewFriendsStoryRed = (ImageView) v.findViewById(R.id.imageViewFriendsStoryRed);
            textViewStatus = (TextView) v.findViewById(R.id.textViewStatus);
            textViewISNow = (TextView) v.findViewById(R.id.textViewISNow);
            imageViewChat = v.findViewById(R.id.imageViewChat);
            imageViewBangView =  v.findViewById(R.id.imageViewBangView);

        }

        /**
         * Order matters: the display name is set first and may be replaced below for sub-type 4.
         */
        public void setViewUpdateHalf(int position, FriendsPostResultBeforeRendered rootData) {
            FriendsPostResult model = rootData.getFriendsPostResults();
            List<FriendsPostResult> mList = new ArrayList<>();
            mList.add(model);
            textViewName.setText(model.getDisplayName());
            // String concatenation turns a null caption into the text "null" inside quotes, so
            // this card, unlike the post cards, has no hidden-caption case.
            textViewStatus.setText("\""+model.getCaption()+"\"");

            if(userId.equals(model.getUserId()))
                imageViewChat.setVisibility(View.GONE);
            else
                imageViewChat.setVisibility(View.VISIBLE);
            // For sub-type "4", the display name set above is replaced with getName, the
            // textViewISNow label is shown and the status is colored yellow. Any other value hides
            // the label and uses the status_change color. A null sub-type throws
            // NullPointerException. getColor with a theme argument needs API 23 or later.
            if(model.getFeedSubTypeId().equals("4")){
                textViewName.setText(model.getName());
                textViewISNow.setVisibility(View.VISIBLE);
                textViewStatus.setTextColor(context.getResources().getColor(R.color.color_yellow_80,null));
            }else{
                textViewISNow.setVisibility(View.GONE);
                textViewStatus.setTextColor(context.getResources().getColor(R.color.status_change,null));
            }
            try {
                String picUrl = model.getPostUrl();
                Picasso.get().load(picUrl.toString()).into(imageViewPost);
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            if (MainActivity.redDotArrayList.contains(model.getPostId()))
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            else
                imageViewFriendsStoryRed.setVisibility(View.GONE);

            textViewLikeCount.setText(model.getLikesCount());
            textViewCommentCount.setText(model.getCommentsCount());

            if (! model.isLikedByMe()) {
                imageViewLike.setImageResource(R.drawable.heart_white_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
            } else {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
            }
        }

    }

    /**
     * Half-width post card. It shows the same video-or-image choice as the full card, with
     * caption, author, relative time and red marker, but no counters or like state.
     */
    class LayoutPostHalfViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTime;
        LinearLayout layoutHolder;
        LinearLayout videoHolder;
        ImageView imageViewPost;
        ZlenVideoView videoViewPost;
        TextView textViewName;
        ImageView imageViewFriendsStoryRed;
        TextView txtViewCaption;
        ImageView imgViewVideoOverlay;

        public LayoutPostHalfViewHolder(@NonNull View v) {
            super(v);
            textViewTime = v.findViewById(R.id.textViewTime);
            layoutHolder = v.findViewById(R.id.layoutHolder);
            videoHolder = v.findViewById(R.id.videoHolder);
            imageViewPost = v.findViewById(R.id.imageViewPost);
            videoViewPost = v.findViewById(R.id.videoViewPost);
            textViewName =  v.findViewById(R.id.textViewName);
            imageViewFriendsStoryRed =  v.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = v.findViewById(R.id.txtViewCaption);
            imgViewVideoOverlay = v.findViewById(R.id.imgViewVideoOverlay);

        }

        /**
         * Unlike the full card, only the video branch is guarded. A failing drawable lookup, or a
         * lastUpdated that does not parse, throws out of the bind.
         */
        public void setViewPostHalf(int position, FriendsPostResultBeforeRendered rootData) {

            // Same registration hand-off as the full card. A tap anywhere on layoutHolder stores
            // the flag, opens RegistrationNavigationActivity and finishes the current activity.
            layoutHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("data", 0).edit();
                    editor.putString("isToShowGlimpseScreen", "N");
                    editor.commit();
                    Intent i=new Intent(context, RegistrationNavigationActivity.class);
                    ((Activity)context).startActivity(i);
                    ((Activity)context).finish();
                }
            });

            FriendsPostResult model = rootData.getFriendsPostResults();

            List<FriendsPostResult> mList = new ArrayList<>();
            mList.add(model);
            if (model.getCaption() != null && ! model.getCaption().equals("null")  && !TextUtils.isEmpty(model.getCaption())) {
                txtViewCaption.setText(model.getCaption());
                txtViewCaption.setVisibility(View.VISIBLE);
            }
            else {
                txtViewCaption.setVisibility(View.GONE);
            }

            // A non-empty videoPath wins over postUrl. In the image branch, getDrawable(0) for an
            // unknown name throws Resources.NotFoundException, which is not caught here.
            if(model.getVideoPath() != null && ! TextUtils.isEmpty(model.getVideoPath())) {
                    try {
                        videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                        int videoId = context.getResources().getIdentifier(model.getVideoPath(), "raw", context.getPackageName());
                        String uristr="android.resource://" + context.getPackageName() + "/" + videoId;
                        videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                        videoViewPost.setDataSource(context, Uri.parse(uristr));
                        videoViewPost.play();
                        videoViewPost.setLooping(true);
                                videoHolder.setVisibility(View.VISIBLE);
                        imageViewPost.setVisibility(View.GONE);
                        imgViewVideoOverlay.setVisibility(View.GONE);} catch (Exception e){ApplicationContext.logAppE(TAG, "VIDEO ERROR- "+e.getMessage());}
                } else {
                    // Hides the video container so a recycled holder that last showed a video
                    // switches back to the still image.
                    imageViewPost.setVisibility(View.VISIBLE);
                    videoHolder.setVisibility(View.GONE);
                    String picUrl = model.getPostUrl();
                    String name = "@drawable/" + picUrl;
                    int imageResource = context.getResources().getIdentifier(name, null, context.getPackageName());
                    Drawable res = context.getResources().getDrawable(imageResource);
                    imageViewPost.setImageDrawable(res);
                    imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

                }

            // Parsed after the media. If parsing throws, the media is already set, but the name
            // and red marker keep their recycled values.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(model.getLastUpdated()), context));
            textViewName.setText(model.getDisplayName());
            if (MainActivity.redDotArrayList.contains(model.getPostId())) {
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);

            }else
                imageViewFriendsStoryRed.setVisibility(View.GONE);
        }
    }
    /**
     * Two half-width posts side by side. Fields ending in L belong to the left post and fields
     * ending in R to the right post; they are filled from the first two entries of
     * getDoublePostList.
     */
    class LayoutPostQuarterlyViewHolder extends RecyclerView.ViewHolder {
        CardView layoutHolderL;
        LinearLayout videoHolderL;
        ImageView imageViewPostL;
        ZlenVideoView videoViewPostL;
        TextView textViewNameL;
        ImageView imageViewFriendsStoryRedL;
        TextView txtViewCaptionL;
        TextView textViewTimeL;
        CardView layoutHolderR;
        LinearLayout videoHolderR;
        ImageView imageViewPostR;
        ZlenVideoView videoViewPostR;
        TextView textViewNameR;
        ImageView imageViewFriendsStoryRedR;
        TextView txtViewCaptionR;
        ImageView imgViewVideoOverlayL;
        ImageView imgViewVideoOverlayR;
        TextView textViewTimeR;

        public LayoutPostQuarterlyViewHolder(@NonNull View v) {
            super(v);
            layoutHolderL = v.findViewById(R.id.layoutHolderL);
            videoHolderL = v.findViewById(R.id.videoHolderL);
            imageViewPostL = v.findViewById(R.id.imageViewPostL);
            videoViewPostL = v.findViewById(R.id.videoViewPostL);
            textViewNameL =  v.findViewById(R.id.textViewNameL);
            imageViewFriendsStoryRedL =  v.findViewById(R.id.imageViewFriendsStoryRedL);
            txtViewCaptionL = v.findViewById(R.id.txtViewCaptionL);
            textViewTimeL = v.findViewById(R.id.textViewTimeL);
            layoutHolderR = v.findViewById(R.id.layoutHolderR);
            videoHolderR = v.findViewById(R.id.videoHolderR);
            imageViewPostR = v.findViewById(R.id.imageViewPostR);
            videoViewPostR = v.findViewById(R.id.videoViewPostR);
            textViewNameR =  v.findViewById(R.id.textViewNameR);
            imageViewFriendsStoryRedR =  v.findViewById(R.id.imageViewFriendsStoryRedR);
            txtViewCaptionR = v.findViewById(R.id.txtViewCaptionR);
            imgViewVideoOverlayL = v.findViewById(R.id.imgViewVideoOverlayL);
            imgViewVideoOverlayR = v.findViewById(R.id.imgViewVideoOverlayR);
            textViewTimeR = v.findViewById(R.id.textViewTimeR);
        }

        /**
         * Requires getDoublePostList to hold at least two posts; with fewer, get(1) throws
         * IndexOutOfBoundsException. Nothing here is inside a try, so video, drawable or
         * time-parse failures also propagate, and no click listeners are set.
         */
        public void setViewPostQuarterly(int position, FriendsPostResultBeforeRendered rootData) {

            // Entries after index 1, if any, are not shown by this card.
            FriendsPostResult modelL = rootData.getDoublePostList().get(0);
            FriendsPostResult modelR = rootData.getDoublePostList().get(1);

            List<FriendsPostResult> mListL = new ArrayList<>();
            mListL.add(modelL);
            List<FriendsPostResult> mListR = new ArrayList<>();
            mListR.add(modelR);

            // The left post follows the same steps as the full card: caption filter, relative
            // time, name, red marker, then video or drawable.
            if (modelL.getCaption() != null && ! modelL.getCaption().equals("null")  && !TextUtils.isEmpty(modelL.getCaption())) {
                txtViewCaptionL.setText(modelL.getCaption());
                txtViewCaptionL.setVisibility(View.VISIBLE);
            }
            else {
                txtViewCaptionL.setVisibility(View.GONE);
            }

            textViewTimeL.setText(GetTimeAgo.getTimeAgo(Long.parseLong(modelL.getLastUpdated()), context));

            textViewNameL.setText(modelL.getDisplayName());

            if (MainActivity.redDotArrayList.contains(modelL.getPostId())) {
                imageViewFriendsStoryRedL.setVisibility(View.VISIBLE);
            }else
                imageViewFriendsStoryRedL.setVisibility(View.GONE);
            // The left video and the right video are set up independently, so both can loop at the
            // same time when both posts carry a videoPath.
            if(modelL.getVideoPath() != null && ! TextUtils.isEmpty(modelL.getVideoPath())) {

                    videoViewPostL.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    int videoId = context.getResources().getIdentifier(modelL.getVideoPath(), "raw", context.getPackageName());
                    String uristr="android.resource://" + context.getPackageName() + "/" + videoId;
                    videoViewPostL.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    videoViewPostL.setDataSource(context, Uri.parse(uristr));
                    videoViewPostL.play();
                    videoViewPostL.setLooping(true);
                    videoHolderL.setVisibility(View.VISIBLE);
                     imageViewPostL.setVisibility(View.GONE);
                    imgViewVideoOverlayL.setVisibility(View.GONE);
            } else {
                    // The image branch resolves postUrl as a drawable name. An unknown name throws
                    // Resources.NotFoundException, which is not caught here and skips the whole
                    // right-hand side.
                    imageViewPostL.setVisibility(View.VISIBLE);
                    videoHolderL.setVisibility(View.GONE);
                    String picUrl = modelL.getPostUrl();
                    String name = "@drawable/" + picUrl;
                    int imageResource = context.getResources().getIdentifier(name, null, context.getPackageName());
                    Drawable res = context.getResources().getDrawable(imageResource);
                    imageViewPostL.setImageDrawable(res);
                    imageViewPostL.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

            }

            // The right post mirrors the left post step for step, using the R views and modelR.
            if (modelR.getCaption() != null && ! modelR.getCaption().equals("null")  && !TextUtils.isEmpty(modelR.getCaption())) {
                txtViewCaptionR.setText(modelR.getCaption());
                txtViewCaptionR.setVisibility(View.VISIBLE);
            }
            else {
                txtViewCaptionR.setVisibility(View.GONE);
            }

            textViewTimeR.setText(GetTimeAgo.getTimeAgo(Long.parseLong(modelR.getLastUpdated()), context));
            textViewNameR.setText(modelR.getDisplayName());
            if (MainActivity.redDotArrayList.contains(modelR.getPostId())) {
                imageViewFriendsStoryRedR.setVisibility(View.VISIBLE);

            }else
                imageViewFriendsStoryRedR.setVisibility(View.GONE);
            // Same video-or-image choice as the left side. The right side is bound only after the
            // left side finishes without an exception.
            if(modelR.getVideoPath() != null && ! TextUtils.isEmpty(modelR.getVideoPath())) {

                    videoViewPostR.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    int videoId = context.getResources().getIdentifier(modelR.getVideoPath(), "raw", context.getPackageName());
                    String uristr="android.resource://" + context.getPackageName() + "/" + videoId;
                    videoViewPostR.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    videoViewPostR.setDataSource(context, Uri.parse(uristr));
                    videoViewPostR.play();
                    videoViewPostR.setLooping(true);
                    videoHolderR.setVisibility(View.VISIBLE);
                    imageViewPostR.setVisibility(View.GONE);
                    imgViewVideoOverlayR.setVisibility(View.GONE);
            } else {
                    imageViewPostR.setVisibility(View.VISIBLE);
                    videoHolderR.setVisibility(View.GONE);
                    String picUrl = modelR.getPostUrl();
                    String name = "@drawable/" + picUrl;
                    int imageResource = context.getResources().getIdentifier(name, null, context.getPackageName());
                    Drawable res = context.getResources().getDrawable(imageResource);
                    imageViewPostR.setImageDrawable(res);
                    imageViewPostR.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

            }

        }
    }
    /**
     * Poll card used for both POLL and ZLENPOLL items. It shows the question, author, vote total,
     * two to four options and an optional media pager. Once the user has voted, each option shows
     * its percentage as a filled background bar, and the chosen option gets an orange tint.
     */
    class LayoutPollViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutHolder;
        TextView txtViewContent;
        TextView textViewName;
        TextView txtViewNumberOfVotes;
        TextView txtViewOption1;
        TextView txtViewOption2;
        TextView txtViewOption3;
        TextView txtViewOption4;
        TextView txtViewOption1Vote;
        TextView txtViewOption2Vote;
        TextView txtViewOption3Vote;
        TextView txtViewOption4Vote;
        ImageView imgViewVideoOverlay;
        VideoView videoView;
        TextView textViewTime;
        ViewPager viewPager;
        TabLayout indicator;
        CardView cardViewMedia;
        CardView layoutOption1;
        CardView layoutOption2;
    CardView layoutOption3;
    CardView layoutOption4;

    /**
     * Containers whose background tint marks the option the user voted for. The tint is cleared on
     * every bind before the model is applied.
     */
    RelativeLayout option1;
    RelativeLayout option2;
    RelativeLayout option3;
    RelativeLayout option4;

    public LayoutPollViewHolder(@NonNull View v) {
            super(v);
            layoutHolder =  v.findViewById(R.id.layoutHolder);
            txtViewContent =  v.findViewById(R.id.txtViewContent);
            textViewName =  v.findViewById(R.id.textViewName);
            txtViewNumberOfVotes =  v.findViewById(R.id.txtViewNumberOfVotes);
            txtViewOption1 =  v.findViewById(R.id.txtViewOption1);
            txtViewOption2 =  v.findViewById(R.id.txtViewOption2);
            txtViewOption3 =  v.findViewById(R.id.txtViewOption3);
            txtViewOption4 =  v.findViewById(R.id.txtViewOption4);

            txtViewOption1Vote =  v.findViewById(R.id.txtViewOption1Vote);
            txtViewOption2Vote =  v.findViewById(R.id.txtViewOption2Vote);
            txtViewOption3Vote =  v.findViewById(R.id.txtViewOption3Vote);
            txtViewOption4Vote =  v.findViewById(R.id.txtViewOption4Vote);
        imgViewVideoOverlay =  v.findViewById(R.id.imgViewVideoOverlay);
        videoView =  v.findViewById(R.id.videoView);
        textViewTime =  v.findViewById(R.id.textViewTime);
        viewPager =  v.findViewById(R.id.viewPager);
        indicator =  v.findViewById(R.id.indicator);
        cardViewMedia =  v.findViewById(R.id.cardViewMedia);
        layoutOption1 = v.findViewById(R.id.layoutOption1);
        layoutOption2 = v.findViewById(R.id.layoutOption2);
        layoutOption3 = v.findViewById(R.id.layoutOption3);
        layoutOption4 = v.findViewById(R.id.layoutOption4);

            option1 = v.findViewById(R.id.option1);
            option2 = v.findViewById(R.id.option2);
            option3 = v.findViewById(R.id.option3);
            option4 = v.findViewById(R.id.option4);
        }

        /**
         * The registration tap handler is set first and outside the try, so it is attached even
         * when the rest of the bind fails.
         */
        public void setViewPoll(int position, FriendsPostResultBeforeRendered rootData) {
            layoutHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("data", 0).edit();
                    editor.putString("isToShowGlimpseScreen", "N");
                    editor.commit();
                    Intent i=new Intent(context, RegistrationNavigationActivity.class);
                    ((Activity)context).startActivity(i);
                    ((Activity)context).finish();

                }
            });

            FriendsPollResult model = rootData.getFriendsPollResult();

            // Everything from here sits in one try. The first exception is logged, and the steps
            // after it, including the overlay listener and the page listener, are skipped for this
            // bind.
            try{
                // Removes the listeners added by earlier binds of this recycled holder. Without
                // this, each bind would add one more listener that still reads an older poll's
                // media.
                viewPager.clearOnPageChangeListeners();

                // getMedia must be non-null; a null list throws into the outer catch. The
                // indicator shows only with two or more media items, for example hidden for one
                // item and shown for three.
                if (model.getMedia().size() > 0) {
                    cardViewMedia.setVisibility(View.VISIBLE);
                    if(model.getMedia().size() >1)
                        indicator.setVisibility(View.VISIBLE);
                    else
                        indicator.setVisibility(View.GONE);
                    // A new adapter on every bind resets the pager to its first page.
                    viewPager.setAdapter(new SliderAdapter(context, model.getMedia()));
                    indicator.setupWithViewPager(viewPager, true);

                    // The overlay follows page 0 because the new adapter starts there.
                    // onPageSelected updates it when the user pages.
                    String videoUrl = model.getMedia().get(0).getVideoUrl();
                    if (videoUrl != null && ! TextUtils.isEmpty(videoUrl)) {
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    } else
                        imgViewVideoOverlay.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.GONE);
                    cardViewMedia.setVisibility(View.GONE);
                }

                // Background level draws the vote share bar
                txtViewOption1.getBackground().setLevel(0);
                txtViewOption2.getBackground().setLevel(0);
                txtViewOption3.getBackground().setLevel(0);
                txtViewOption4.getBackground().setLevel(0);
                // A recycled holder may still carry another poll's voted tint.
                option1.setBackgroundTintList(null);
                option2.setBackgroundTintList(null);
                option3.setBackgroundTintList(null);
                option4.setBackgroundTintList(null);

                // Resets the unvoted look: centered option text and a hidden percentage holding
                // the zero_percent string. After a vote, any option with no matching result keeps
                // this zero text and an empty bar.
                txtViewOption1.setGravity(Gravity.CENTER_HORIZONTAL);
                txtViewOption1Vote.setVisibility(View.GONE);
                txtViewOption1Vote.setText(context.getResources().getString(R.string.zero_percent));

                txtViewOption2.setGravity(Gravity.CENTER_HORIZONTAL);
                txtViewOption2Vote.setVisibility(View.GONE);
                txtViewOption2Vote.setText(context.getResources().getString(R.string.zero_percent));

                txtViewOption3.setGravity(Gravity.CENTER_HORIZONTAL);
                txtViewOption3Vote.setVisibility(View.GONE);
                txtViewOption3Vote.setText(context.getResources().getString(R.string.zero_percent));

                txtViewOption4.setGravity(Gravity.CENTER_HORIZONTAL);
                txtViewOption4Vote.setVisibility(View.GONE);
                txtViewOption4Vote.setText(context.getResources().getString(R.string.zero_percent));

                // Options 3 and 4 start hidden and are shown below only if the poll has them, so a
                // recycled holder does not keep extra rows.
                layoutOption3.setVisibility(View.GONE);
                layoutOption4.setVisibility(View.GONE);


                // Labels are built by concatenation, so a null display name or vote total is shown
                // as the text "null".
                txtViewContent.setText(model.getContent());
                textViewName.setText("By " + model.getDisplayName());
                txtViewNumberOfVotes.setText("Votes: "+model.getTotalVotes());
                long expiresAt = model.getExpiryAt();

                // Options 0 and 1 are read without a size check. A poll with fewer than two
                // options throws here, and the rest of the bind is skipped. Options 3 and 4 are
                // trimmed; options 1 and 2 are not.
                txtViewOption1.setText(model.getOptions().get(0).getContent());
                txtViewOption2.setText(model.getOptions().get(1).getContent());
                if (model.getOptions().size() > 2) {
                    layoutOption3.setVisibility(View.VISIBLE);
                    txtViewOption3.setText(model.getOptions().get(2).getContent().trim());
                }

                if (model.getOptions().size() > 3) {
                    layoutOption4.setVisibility(View.VISIBLE);
                    txtViewOption4.setText(model.getOptions().get(3).getContent().trim());
                }

                // Only a voted poll shows results. Each option's text is aligned left and its
                // percentage made visible before the matching result is searched for.
                if (model.isVoted()) {

                    int votedOptionId = model.getVotedOptionId();
                    List<FriendsPollResult.PollResult> pollResult = model.getPollResults();
                    txtViewOption1.setGravity(Gravity.LEFT);
                    txtViewOption1Vote.setVisibility(View.VISIBLE);

                    txtViewOption2.setGravity(Gravity.LEFT);
                    txtViewOption2Vote.setVisibility(View.VISIBLE);

                    //option 1
                    for(int i=0; i<pollResult.size(); i++) {
                        // Scans the results for the one whose optionId equals this option's id and
                        // stops at the first match. Each option uses the same scan with its own
                        // index.
                        if(model.getOptions().get(0).getId() == model.getPollResults().get(i).getOptionId()) {
                            // Integer division truncates. For example, 2 votes out of a total of 3
                            // gives 200 / 3 = 66, shown as 66% and drawn as background level 6600
                            // on the 0 to 10000 drawable level scale. A total of 0 throws
                            // ArithmeticException, which the outer catch logs.
                            int percent = pollResult.get(i).getVoteCount()*100/model.getTotalVotes();
                            txtViewOption1Vote.setText(percent+"%");
                            // Only the option whose id equals getVotedOptionId gets the orange
                            // tint. The others keep the null tint set during the reset.
                            if (votedOptionId == model.getOptions().get(0).getId()) {
                                option1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                            }
                            txtViewOption1.getBackground().setLevel(percent * 100);
                            break;
                        }
                    }

                    //option 2
                    for(int i=0; i<pollResult.size(); i++) {
                        if(model.getOptions().get(1).getId() == model.getPollResults().get(i).getOptionId()) {
                            int percent = pollResult.get(i).getVoteCount()*100/model.getTotalVotes();
                            txtViewOption2Vote.setText(percent+"%");
                            if(votedOptionId == model.getOptions().get(1).getId()) {
                                option2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                            }
                            txtViewOption2.getBackground().setLevel(percent * 100);
                            break;
                        }
                    }

                    //option 3
                    if (model.getOptions().size() > 2) {

                        // Option 3 is prepared and searched only when the poll has a third option,
                        // so its percentage view stays hidden on two-option polls.
                        txtViewOption3.setGravity(Gravity.LEFT);
                        txtViewOption3Vote.setVisibility(View.VISIBLE);
                        for (int i = 0; i < pollResult.size(); i++) {
                            if (model.getOptions().get(2).getId() == model.getPollResults().get(i).getOptionId()) {
                                int percent = pollResult.get(i).getVoteCount() * 100 / model.getTotalVotes();
                                txtViewOption3Vote.setText(percent + "%");
                                if (votedOptionId == model.getOptions().get(2).getId()) {
                                    option3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                                }
                                txtViewOption3.getBackground().setLevel(percent * 100);
                                break;
                            }
                        }
                    }

                    //option 4
                    if (model.getOptions().size() > 3) {
                        // Same rule for option 4, which exists only when the poll has four or more
                        // options.
                        txtViewOption4.setGravity(Gravity.LEFT);
                        txtViewOption4Vote.setVisibility(View.VISIBLE);
                        for (int i = 0; i < pollResult.size(); i++) {
                            if (model.getOptions().get(3).getId() == model.getPollResults().get(i).getOptionId()) {
                                int percent = pollResult.get(i).getVoteCount() * 100 / model.getTotalVotes();
                                txtViewOption4Vote.setText(percent + "%");
                                if (votedOptionId == model.getOptions().get(3).getId()) {
                                    option4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                                }
                                txtViewOption4.getBackground().setLevel(percent * 100);
                                break;
                            }
                        }
                    }
                } else {
                    // An unvoted poll repeats the reset values, so the bars stay empty and all
                    // percentages stay hidden.
                    txtViewOption1.getBackground().setLevel(0);
                    txtViewOption2.getBackground().setLevel(0);
                    txtViewOption3.getBackground().setLevel(0);
                    txtViewOption4.getBackground().setLevel(0);

                    txtViewOption1.setGravity(Gravity.CENTER_HORIZONTAL);
                    txtViewOption1Vote.setVisibility(View.GONE);
                    txtViewOption1Vote.setText(context.getResources().getString(R.string.zero_percent));

                    txtViewOption2.setGravity(Gravity.CENTER_HORIZONTAL);
                    txtViewOption2Vote.setVisibility(View.GONE);
                    txtViewOption2Vote.setText(context.getResources().getString(R.string.zero_percent));

                    txtViewOption3.setGravity(Gravity.CENTER_HORIZONTAL);
                    txtViewOption3Vote.setVisibility(View.GONE);
                    txtViewOption3Vote.setText(context.getResources().getString(R.string.zero_percent));

                    txtViewOption4.setGravity(Gravity.CENTER_HORIZONTAL);
                    txtViewOption4Vote.setVisibility(View.GONE);
                    txtViewOption4Vote.setText(context.getResources().getString(R.string.zero_percent));
                }

                // Reads the pager's current item when tapped, not the page the card was bound on,
                // so the video opened is the one for the media on screen. Only a non-empty
                // videoUrl starts ActivityVideoPlaying, passed in the videoPath extra.
                imgViewVideoOverlay.setOnClickListener(v -> {
                    try {
                        String videoUrl="";
                        videoUrl = model.getMedia().get(viewPager.getCurrentItem()).getVideoUrl();

                        if (videoUrl != null && ! TextUtils.isEmpty(videoUrl)) {
                            Intent videoIntent = new Intent(context, ActivityVideoPlaying.class);
                            videoIntent.putExtra("videoPath", videoUrl);
                            context.startActivity(videoIntent);}
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "myHolder.imgViewVideoOverlay.setOnCl() ERROR- " + e.getMessage());
                    }

                });



                // Added after clearOnPageChangeListeners above, so each bind leaves exactly one
                // page listener on this pager, tied to the current poll model.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // position here is the pager page and shadows the adapter position. Image
                    // pages hide both the overlay and videoView. Exceptions, such as a page beyond
                    // the media list, are swallowed.
                    @Override
                    public void onPageSelected(int position) {
                        try {
                            positionViewPager=position;
                       String videoUrl = model.getMedia().get(position).getVideoUrl();
                       if (videoUrl != null && ! TextUtils.isEmpty(videoUrl)) {
                           imgViewVideoOverlay.setVisibility(View.VISIBLE);
                       } else {
                           imgViewVideoOverlay.setVisibility(View.GONE);
                           videoView.setVisibility(View.GONE);
                       }
                   } catch (Exception e ){}
                    }

                    // Called repeatedly while a drag is in progress. It writes the adapter-wide
                    // positionViewPager shared with the master-post cards.
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        positionViewPager=position;

                    }

                    // Any change of scroll state, including the start of a drag, pauses videoView
                    // if it can be paused.
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if(videoView.canPause()){
                            videoView.pause();
                        }
                    }
                });


        }catch (Exception e) {
            ApplicationContext.logAppE(TAG, "onBindViewHolder() ERROR- " + e.getMessage());
        }
        }

        /**
         * Pager adapter over one poll's media list. Each page shows a bundled drawable whose name
         * is taken from mediaUrl.
         */
        class SliderAdapter extends PagerAdapter {
            List<FriendsPollResult.PollMedia> data = new ArrayList<>();
            private Context context;
            public SliderAdapter(Context context,  List<FriendsPollResult.PollMedia> data) {
                this.context = context;
                this.data = data;
            }

            @Override
            public int getCount() {
                return data.size();
            }

            /**
             * instantiateItem returns the page view itself as the page key, so an identity
             * comparison is enough.
             */
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                // Inflated with a null parent and then added to the pager by hand. The page view
                // is the object returned to ViewPager.
                View rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_slider_front_post, null);
                ImageView imageView = rowView.findViewById(R.id.imageView);
                try {
                        // An empty or null mediaUrl leaves the image blank. An unknown drawable
                        // name throws Resources.NotFoundException, which is logged, and the page
                        // is still added.
                        if (! TextUtils.isEmpty(data.get(position).getMediaUrl())) {
                            String picUrl = data.get(position).getMediaUrl();
                            String name = "@drawable/" + picUrl;
                            int imageResource = context.getResources().getIdentifier(name, null, context.getPackageName());
                            Drawable res = context.getResources().getDrawable(imageResource);
                            imageView.setImageDrawable(res);
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "instantiateItem() ERROR- "+e.getMessage());
                }

                ((ViewPager) container).addView(rowView, 0);

                return rowView;
            }

            /**
             * Removes the exact view returned by instantiateItem once the pager no longer keeps
             * that page.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public void setPrimaryItem(View container, int position, Object object) {

            }
        }

    }

    /**
     * Announcement card. It shows a single bundled image in a pager, an optional external link and
     * the poster's bundled photo.
     */
    class LayoutAnnouncementViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView txtViewAnnouncementURL;
        ImageView imageViewFriendPhoto;
        TextView textViewTime;
        TextView textViewLikeCount;
        TextView textViewCommentCount;
        /**
         * Pager that always holds a single page, because setViewAnnouncement gives its adapter a
         * one-item list.
         */
        ViewPager viewPager;
        TabLayout indicator;
        ImageView imageViewLike;
        ImageView imageViewComment;
        ImageView imgViewVideoOverlay;
        ImageView imageViewFriendsStoryRed;
        TextView txtViewCaption;

        public LayoutAnnouncementViewHolder(@NonNull View v) {
            super(v);
            textViewName =  v.findViewById(R.id.textViewName);
            txtViewAnnouncementURL =  v.findViewById(R.id.txtViewAnnouncementURL);
            imageViewFriendPhoto =  v.findViewById(R.id.imageViewFriendPhoto);
            textViewTime =  v.findViewById(R.id.textViewTime);
            textViewLikeCount =  v.findViewById(R.id.textViewLikeCount);
            textViewCommentCount =  v.findViewById(R.id.textViewCommentCount);
            viewPager = v.findViewById(R.id.viewPager);
            indicator = v.findViewById(R.id.indicator);
            imageViewLike =  v.findViewById(R.id.imageViewLike);
            imageViewComment =  v.findViewById(R.id.imageViewComment);
            imgViewVideoOverlay =  v.findViewById(R.id.imgViewVideoOverlay);
            imageViewFriendsStoryRed =  v.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = v.findViewById(R.id.txtViewCaption);
        }

        /**
         * Binds the caption, an optional external link, a one-page image pager, the author name
         * and photo, the red marker, the video overlay, the counts and a relative time. Unlike the
         * post cards, there is no registration tap on the card body; only the pager image carries
         * one.
         */
        public void setViewAnnouncement(int position, FriendsPostResultBeforeRendered rootData) {
            FriendsPostResult model = rootData.getFriendsPostResults();
            List<FriendsPostResult> mList = new ArrayList<>();
            mList.add(model);

            if (model.getCaption() != null && ! model.getCaption().equals("null")  && !TextUtils.isEmpty(model.getCaption())) {
                txtViewCaption.setText(model.getCaption());
                txtViewCaption.setVisibility(View.VISIBLE);
            }
            else {
                txtViewCaption.setVisibility(View.GONE);
            }

            // A link counts only when it is non-null, not the text "null" and non-empty. A tap
            // sends ACTION_VIEW for the link, and failures such as no app able to open it are
            // logged.
            if (model.getAnnouncementUrl() != null && ! model.getAnnouncementUrl().equals("null")  && model.getAnnouncementUrl().length() > 0) {
                txtViewAnnouncementURL.setVisibility(View.VISIBLE);
                txtViewAnnouncementURL.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getAnnouncementUrl()));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
                    }
                });
            } else
                txtViewAnnouncementURL.setVisibility(View.GONE);

            // mList holds only this post, so the pager always has exactly one page. The indicator
            // is wired up but has a single tab.
            viewPager.setAdapter(new SliderAdapter(context, mList, position));
            indicator.setupWithViewPager(viewPager, true);
            textViewName.setText(model.getDisplayName());

            // The profile photo is a bundled drawable named by picture. When it is missing,
            // SetEmptyImageHolder puts in the placeholder.
            if (model.getPicture() != null && ! model.getPicture().equals("null")  && model.getPicture().length() > 0) {
                // getIdentifier returns 0 for an unknown picture name. That case does not fall
                // back to SetEmptyImageHolder.
                try {imageViewFriendPhoto.setImageResource(context.getResources().getIdentifier(model.getPicture(), "drawable", context.getPackageName()));}catch(Exception e){e.printStackTrace();}
            }else {
                SetEmptyImageHolder.setImage(context, imageViewFriendPhoto);
            }

            if (MainActivity.redDotArrayList.contains(model.getPostId()))
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            else
                imageViewFriendsStoryRed.setVisibility(View.GONE);

            // The overlay only marks that the post has a video; no click listener is attached to
            // it on this card.
            if(model.getVideoPath() != null && ! TextUtils.isEmpty(model.getVideoPath()))
                imgViewVideoOverlay.setVisibility(View.VISIBLE);
            else
                imgViewVideoOverlay.setVisibility(View.GONE);
            textViewLikeCount.setText(model.getLikesCount());
            textViewCommentCount.setText(model.getCommentsCount());

            // Removes every occurrence of the substring "ago" from the relative time. A trailing
            // space can remain; for example, "5 minutes ago" would become "5 minutes ".
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(model.getLastUpdated()), context).replace("ago",""));

        }

        /**
         * Same page handling as the poll slider, but pages read postUrl as a drawable name, and
         * every image tap leads to registration.
         */
        class SliderAdapter extends PagerAdapter {
            List<FriendsPostResult> sliderData = new ArrayList<>();
            private Context context;
            /**
             * Stored with the adapter position the card was bound at; page content is taken from
             * sliderData by page index.
             */
            int rootPosition;
            public SliderAdapter(Context context,  List<FriendsPostResult> sliderData, int rootPosition) {
                this.context = context;
                this.sliderData = sliderData;
                this.rootPosition=rootPosition;
            }

            @Override
            public int getCount() {
                return sliderData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                View rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_slider_front_post, null);
                ImageView imageView = rowView.findViewById(R.id.imageView);
                try {
                        if (! TextUtils.isEmpty(sliderData.get(position).getPostUrl())) {
                            String picUrl = sliderData.get(position).getPostUrl();
                            String name = "@drawable/" + picUrl;
                            int imageResource = context.getResources().getIdentifier(name, null, context.getPackageName());
                            Drawable res = context.getResources().getDrawable(imageResource);
                            imageView.setImageDrawable(res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same registration hand-off as the card-level handlers: the flag is committed,
                // RegistrationNavigationActivity starts and the current activity finishes.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("data", 0).edit();
                            editor.putString("isToShowGlimpseScreen", "N");
                            editor.commit();
                            Intent i=new Intent(context, RegistrationNavigationActivity.class);
                            ((Activity)context).startActivity(i);
                            ((Activity)context).finish();
                        }
                    });

                ((ViewPager) container).addView(rowView, 0);

                return rowView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public void setPrimaryItem(View container, int position, Object object) {

            }
        }
    }

    /**
     * Paged card for a stack of posts. The caption, red marker, overlay, counts, time, like icon
     * and the like and comment actions are first bound from the first post, and are then rebound
     * from whichever page is selected.
     */
    class LayoutZlenMasterPostViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewAnnouncementURL;
        ImageView imageViewFriendPhoto;
        TextView textViewName;
        TextView textViewTime;
        TextView textViewLikeCount;
        TextView textViewCommentCount;
        ViewPager viewPager;
        TabLayout indicator;
        ImageView imageViewLike;
        ImageView imageViewComment;
        ImageView imgViewVideoOverlay;
        /**
         * Public, unlike the other views in this holder.
         */
        public ImageView imageViewFriendsStoryRed;
        TextView txtViewCaption;

        public LayoutZlenMasterPostViewHolder(@NonNull View v) {
            super(v);
            txtViewAnnouncementURL =  v.findViewById(R.id.txtViewAnnouncementURL);
            imageViewFriendPhoto =  v.findViewById(R.id.imageViewFriendPhoto);
            textViewName =  v.findViewById(R.id.textViewName);
            textViewTime =  v.findViewById(R.id.textViewTime);
            textViewLikeCount =  v.findViewById(R.id.textViewLikeCount);
            textViewCommentCount =  v.findViewById(R.id.textViewCommentCount);
            viewPager = v.findViewById(R.id.viewPager);
            indicator = v.findViewById(R.id.indicator);
            imageViewLike =  v.findViewById(R.id.imageViewLike);
            imageViewComment =  v.findViewById(R.id.imageViewComment);
            imgViewVideoOverlay =  v.findViewById(R.id.imgViewVideoOverlay);
            imageViewFriendsStoryRed =  v.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = v.findViewById(R.id.txtViewCaption);
        }

        /**
         * An empty list throws IndexOutOfBoundsException on the first get(0). The author name and
         * photo come from the first post and are not changed when the page changes.
         */
        public void setViewZlenMasterPost(int position, FriendsPostResultBeforeRendered rootData) {
            // The list returned by the model, so like toggles below write into those post objects,
            // and a later rebind of this row shows the changed counts and icon.
            List<FriendsPostResult> mList = rootData.getDoublePostList();

            if (mList.get(0).getCaption() != null && ! mList.get(0).getCaption().equals("null")  && !TextUtils.isEmpty(mList.get(0).getCaption())) {
                txtViewCaption.setText(mList.get(0).getCaption());
                txtViewCaption.setVisibility(View.VISIBLE);
            }
            else {
                txtViewCaption.setVisibility(View.GONE);
            }

            if (mList.get(0).getAnnouncementUrl() != null && ! mList.get(0).getAnnouncementUrl().equals("null")  && mList.get(0).getAnnouncementUrl().length() > 0) {
                txtViewAnnouncementURL.setVisibility(View.VISIBLE);
                txtViewAnnouncementURL.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mList.get(0).getAnnouncementUrl()));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
                    }
                });
            } else
                txtViewAnnouncementURL.setVisibility(View.GONE);
            // The indicator shows only when the stack has more than one post.
            if(mList.size() > 1)
                indicator.setVisibility(View.VISIBLE);
            else
                indicator.setVisibility(View.GONE);
            // Clearing before adding the new listener below keeps exactly one page listener per
            // bind, tied to this bind's rootData.
            viewPager.clearOnPageChangeListeners();
            viewPager.setAdapter(new SliderAdapter(context, mList,position));
            indicator.setupWithViewPager(viewPager, true);
            textViewName.setText(mList.get(0).getDisplayName());

            if (mList.get(0).getPicture() != null && ! mList.get(0).getPicture().equals("null")  && mList.get(0).getPicture().length() > 0) {
                // The picture is a URL loaded through Picasso, not a bundled drawable name as on
                // the announcement card. Errors are printed, not logged.
                try {Picasso.get().load(mList.get(0).getPicture()).into(imageViewFriendPhoto);}catch(Exception e){e.printStackTrace();}
            }else {
                SetEmptyImageHolder.setImage(context, imageViewFriendPhoto);
            }
            // The initial values fall back to "NA" when missing. The page listener falls back to
            // "0" for counts instead.
            String noOfLikes =  mList.get(0).getLikesCount();
            String noOfComments =  mList.get(0).getCommentsCount();
            String postId =  mList.get(0).getPostId();
            String timeUpdated=mList.get(0).getLastUpdated();


            // On the initial bind, the red marker is only shown, never cleared. Selecting a page
            // or opening comments clears it.
            if (MainActivity.redDotArrayList.contains(postId))
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            else
                imageViewFriendsStoryRed.setVisibility(View.GONE);

            String videoPath =  mList.get(0).getVideoPath();
            if(videoPath != null && ! TextUtils.isEmpty(videoPath))
                imgViewVideoOverlay.setVisibility(View.VISIBLE);
            else
                imgViewVideoOverlay.setVisibility(View.GONE);


            if (noOfLikes != null && ! noOfLikes.equals("null")  && noOfLikes.length() > 0)
                textViewLikeCount.setText(noOfLikes);
            else
                textViewLikeCount.setText("NA");

            if (noOfComments != null && ! noOfComments.equals("null")  && noOfComments.length() > 0)
                textViewCommentCount.setText(noOfComments);
            else
                textViewCommentCount.setText("NA");

            // Guarded against null, "null" and empty, but a non-numeric value still throws
            // NumberFormatException from Long.parseLong.
            if (timeUpdated != null && ! timeUpdated.equals("null")  && timeUpdated.length() > 0)
                textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(timeUpdated), context));
            else
                textViewTime.setText("NA");


            // Rebind counters and actions to the post of the selected page
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Called repeatedly while dragging with the leftmost visible page. It writes the
                // adapter-wide positionViewPager.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    positionViewPager=position;
                }
                // position is the pager page and shadows the adapter position. It is captured by
                // the like and comment listeners created below, so those act on this page's post.
                @Override
                public void onPageSelected(int position) {
                    positionViewPager=position;

                    // Re-reads getDoublePostList for each selection. An index past its end throws
                    // here, outside any try.
                    FriendsPostResult model=rootData.getDoublePostList().get(position);
                    String postId =  rootData.getDoublePostList().get(position).getPostId();
                    if (model.getCaption() != null && ! model.getCaption().equals("null")  && !TextUtils.isEmpty(model.getCaption())) {
                        txtViewCaption.setText(model.getCaption());
                        txtViewCaption.setVisibility(View.VISIBLE);
                    }
                    else {
                        txtViewCaption.setVisibility(View.GONE);
                    }
                    try {
                        // The marker is shown once for the selected page and then removed from
                        // MainActivity.redDotArrayList and from the saved copy, so the next
                        // selection of the same page hides it. Exceptions are swallowed.
                        if (MainActivity.redDotArrayList.contains(postId)) {
                        imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
                        MainActivity.redDotArrayList.remove(postId);
                            MainActivity.removeFromRedDOtArrayAndSave(context, postId);
                        }
                        else
                            imageViewFriendsStoryRed.setVisibility(View.GONE);
                    } catch (Exception e){}

                    String videoPath =rootData.getDoublePostList().get(position).getVideoPath();
                    if(videoPath != null && ! TextUtils.isEmpty(videoPath))
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    else
                        imgViewVideoOverlay.setVisibility(View.GONE);

                    // The page listener falls back to "0" where the initial bind showed "NA", so a
                    // post with no counts reads NA before paging and 0 after.
                    String noOfComments =  rootData.getDoublePostList().get(position).getCommentsCount();
                    String noOfLikes =  rootData.getDoublePostList().get(position).getLikesCount();
                    String rawDate =  rootData.getDoublePostList().get(position).getLastUpdated();
                    boolean iLikedIt =  rootData.getDoublePostList().get(position).isLikedByMe();
                    if (noOfLikes != null && ! noOfLikes.equals("null")  && noOfLikes.length() > 0)
                        textViewLikeCount.setText(noOfLikes);
                    else
                        textViewLikeCount.setText("0");
                    if (noOfComments != null && ! noOfComments.equals("null")  && noOfComments.length() > 0)
                        textViewCommentCount.setText(noOfComments);
                    else
                        textViewCommentCount.setText("0");

                    // The same guarded parse as the initial bind; a non-numeric value throws out
                    // of the listener.
                    if (rawDate != null && ! rawDate.equals("null")  && rawDate.length() > 0)
                        textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(rawDate), context));
                    else
                        textViewTime.setText("NA");

                    // This card uses the heart_white and like drawables with a color filter, not
                    // the shaded text used on the full post card.
                    if (! iLikedIt) {
                        imageViewLike.setImageResource(R.drawable.heart_white);
                        imageViewLike.setColorFilter(context.getResources().getColor(R.color.white));
                    } else {
                        imageViewLike.setImageResource(R.drawable.like);
                        imageViewLike.setColorFilter(context.getResources().getColor(R.color.red));
                    }

                    // Replaces the first post's like listener on every selection, so from then on
                    // taps act on the selected page's post.
                    imageViewLike.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // The count is read from the page's model on every tap. A
                            // "null" or empty value throws NumberFormatException here.
                            int noOfLikesInt=Integer.parseInt(rootData.getDoublePostList().get(position).getLikesCount());

                            // The model is updated before the request is sent. For example, "4"
                            // becomes "5" on a like. Unliking from "0" computes -1 and is clamped
                            // to 0.
                            if (! rootData.getDoublePostList().get(position).isLikedByMe()) {
                                imageViewLike.setImageResource(R.drawable.like);
                                imageViewLike.setColorFilter(context.getResources().getColor(R.color.red));
                                textViewLikeCount.setText(""+(noOfLikesInt+1));
                                rootData.getDoublePostList().get(position).setLikesCount(""+(noOfLikesInt+1));
                                rootData.getDoublePostList().get(position).setLikedByMe(true);
                            } else {
                                imageViewLike.setImageResource(R.drawable.heart_white);
                                imageViewLike.setColorFilter(context.getResources().getColor(R.color.white));

                                noOfLikesInt=noOfLikesInt-1;
                                if(noOfLikesInt<=0) noOfLikesInt=0;
                                textViewLikeCount.setText(""+noOfLikesInt);
                                rootData.getDoublePostList().get(position).setLikesCount(""+(noOfLikesInt));
                                rootData.getDoublePostList().get(position).setLikedByMe(false);
                            }
                            // postId was read when the page was selected. The request is sent
                            // after the local change and does not wait for or use the server's
                            // answer.
                            addLike(postId, position);
                        }
                    });
                    // Opens PostViewActivity for this page's post, with the comment view set to
                    // open automatically.
                    imageViewComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context, PostViewActivity.class);
                            intent.putExtra("model",  rootData.getDoublePostList().get(position));
                            intent.putExtra("feedTypeClicked",  rootData.getDoublePostList().get(position).getFeedType());
                            intent.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                            intent.putExtra("POST_ID_TO_BE_OPEN", rootData.getDoublePostList().get(position).getPostId());
                            intent.putExtra("ZLEN_MASTER_SELECTED", "TRUE");
                            context.startActivity(intent);
                            // The marker is cleared after the activity is started.
                            // notifyDataSetChanged rebinds every row, which gives this pager a new
                            // adapter on its first page.
                            MainActivity.redDotArrayList.remove(rootData.getDoublePostList().get(position).getPostId());
                            MainActivity.removeFromRedDOtArrayAndSave(context,rootData.getDoublePostList().get(position).getPostId());

                            notifyDataSetChanged();
                            ((Activity)context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                        }
                    });
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Bound to post 0 until a page is selected. position here is the adapter position, not
            // a page.
            imageViewLike.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String postId =  mList.get(0).getPostId();
                    // A missing, "null" or non-numeric count throws NumberFormatException here,
                    // before any UI change.
                    int noOfLikesInt=Integer.parseInt(mList.get(0).getLikesCount());

                    // Same toggle as the page listener: like adds one, and unlike subtracts one
                    // and clamps at zero, writing the new values back into post 0.
                    if (! mList.get(0).isLikedByMe()) {
                        imageViewLike.setImageResource(R.drawable.like);
                        imageViewLike.setColorFilter(context.getResources().getColor(R.color.red));
                        textViewLikeCount.setText(""+(noOfLikesInt+1));
                        mList.get(0).setLikesCount(""+(noOfLikesInt+1));
                        mList.get(0).setLikedByMe(true);
                    } else {
                        imageViewLike.setImageResource(R.drawable.heart_white);
                        imageViewLike.setColorFilter(context.getResources().getColor(R.color.white));

                        noOfLikesInt=noOfLikesInt-1;
                        if(noOfLikesInt<=0) noOfLikesInt=0;
                        textViewLikeCount.setText(""+noOfLikesInt);
                        mList.get(0).setLikesCount(""+(noOfLikesInt));
                        mList.get(0).setLikedByMe(false);
                    }
                    // Sends the toggle for post 0 regardless of which page is on screen, until a
                    // page selection replaces this listener.
                    addLike(postId, position);
                }
            });
            // Unlike the page version, the marker is cleared and the list refreshed before the
            // activity is started. The extras are the same, minus nothing: feed type, model,
            // auto-open, master flag and post id.
            imageViewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, PostViewActivity.class);
                        intent.putExtra("feedTypeClicked",  mList.get(0).getFeedType());
                        intent.putExtra("model",  mList.get(0));
                        intent.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                    intent.putExtra("ZLEN_MASTER_SELECTED", "TRUE");
                    intent.putExtra("POST_ID_TO_BE_OPEN", mList.get(0).getPostId());
                        MainActivity.redDotArrayList.remove( mList.get(0).getPostId());
                        MainActivity.removeFromRedDOtArrayAndSave(context, mList.get(0).getPostId());

                        notifyDataSetChanged();
                        // overridePendingTransition needs the Activity cast and must follow
                        // startActivity to apply the fade to this transition.
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                    }
            });
            // This sets the initial like look for the first post. When it is not liked, the
            // white heart icon and white tint are applied.
            if (! mList.get(0).isLikedByMe()) {
                imageViewLike.setImageResource(R.drawable.heart_white);
                imageViewLike.setColorFilter(context.getResources().getColor(R.color.white));
            } else {
                imageViewLike.setImageResource(R.drawable.like);
                imageViewLike.setColorFilter(context.getResources().getColor(R.color.red));
            }
        }

        /**
         * Pager adapter for the post stack. Page images load through Picasso from postUrl, and a
         * tap opens the post shown on screen.
         */
        class SliderAdapter extends PagerAdapter {
            List<FriendsPostResult> sliderData = new ArrayList<>();
            private Context context;
            public SliderAdapter(Context context,  List<FriendsPostResult> sliderData, int rootPosition) {
                this.context = context;
                this.sliderData = sliderData;
            }

            @Override
            public int getCount() {
                return sliderData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                // Inflated with a null parent and added to the pager at index 0; the page view
                // doubles as the key checked by isViewFromObject.
                View rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_slider_front_post, null);
                ImageView imageView = rowView.findViewById(R.id.imageView);
                try {
                    // An empty postUrl leaves the page blank. A null postUrl is also treated as
                    // empty by TextUtils.isEmpty, so toString is never reached with null.
                    if (! TextUtils.isEmpty(sliderData.get(position).getPostUrl())) {
                        Picasso.get().load(sliderData.get(position).getPostUrl().toString()).into(imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the pager's current item rather than the page index captured when
                        // this page was built, so the post opened matches the page on screen.
                        FriendsPostResult model=sliderData.get(viewPager.getCurrentItem());

                        Intent intent=new Intent(context, PostViewActivity.class);
                        intent.putExtra("feedTypeClicked",  model.getFeedType());
                        intent.putExtra("POST_ID_TO_BE_OPEN", model.getPostId());
                        intent.putExtra("ZLEN_MASTER_SELECTED", "TRUE");
                        intent.putExtra("model",  model);
                        // Clears the red marker in memory and in the saved copy before opening the
                        // post.
                        MainActivity.redDotArrayList.remove(model.getPostId());
                        MainActivity.removeFromRedDOtArrayAndSave(context, model.getPostId());
                        // Rebinds every row, including this one, which replaces this pager's
                        // adapter with a new one starting on its first page.
                        notifyDataSetChanged();
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                    }
                });

                ((ViewPager) container).addView(rowView, 0);

                return rowView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public void setPrimaryItem(View container, int position, Object object) {

            }
        }

        /**
         * Sends one like toggle for snapId as a POST with postId and the adapter's userId in the
         * query string. Like and unlike call the same endpoint. The position argument plays no
         * part in the request.
         */
        public void addLike(String snapId, int position) {
            // AsyncTask runs the request off the main thread and then delivers the response text
            // to onPostExecute on the main thread.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        // The values are concatenated into the query string without URL encoding.
                        String url= ApiHandler.POST_LIKE + "?postId="+snapId+"&userId="+userId;
                        ApplicationContext.logApp(TAG, "addLike() URL- "+url);
                        HttpPost httpPost = new HttpPost(url);
                        // ApiHandler.executeAPICall performs the request with this context; any
                        // exception it or the body read throws lands in the catch below.
                        HttpResponse httpResponse = ApiHandler.executeAPICall(httpPost, context);
                        return EntityUtils.toString(httpResponse.getEntity(), "UTF_8");
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> "+e.getMessage());
                        // This fallback text is not JSON, so onPostExecute fails to parse it and
                        // logs the error.
                        return "Unable to connect server.";
                    }
                }
                // The response only reaches the log. The local like state set before the call is
                // kept whatever the server answers.
                @Override
                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG, "addLike() result-> "+result);
                    try {
                        // A body that is not a JSON object, or one without a "success" key, throws
                        // and is logged.
                        JSONObject jsonObject = new JSONObject(result);
                        boolean outcome = jsonObject.getString("success").equals("true");
                    } catch (Exception e){
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> "+e.getMessage());
                    }
                }
            }.execute();
        }

    }
}
