/*
 * Renders one RecyclerView feed of posts, status updates, announcements, polls, collection stacks
 * and multi-item master posts, all held in the static list rootData. getItemViewType maps each
 * entry's data type and rendered size ("F", "H", "Q") to a layout constant. onCreateViewHolder
 * inflates the matching row, and onBindViewHolder repeats the same tests to call that holder's
 * bind method. When scrolling settles, a listener stops inline videos in rows above the screen and
 * starts them in the first four rows from the top. Taps set the public static position and origin
 * flags, clear red-dot ids held by MainActivity and open PostViewActivity. Likes change the model
 * before their request is sent, while poll votes change it only after ApiHandler returns true.
 */
package org.velravo.securesms.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ActivityVideoPlaying;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.conversation.ConversationActivity;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ActivityProfileFriends;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.model.FriendsPollResult.PollMedia;
import org.velravo.securesms.model.FriendsPollResult.PollResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.push.http.ZlenVideoView;
import org.velravo.securesms.recipients.Recipient;

/**
 * Each inner holder class binds one layout, and onBindViewHolder casts the incoming holder to the
 * class that onCreateViewHolder built for the same entry. getItemViewType and onBindViewHolder
 * must therefore test data type and rendered type in the same order, or a cast in onBindViewHolder
 * fails with a ClassCastException.
 */
public class AdapterFriendsPollsPosts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate slider pages, load images and start activities. Several click handlers and
     * the bitmap callback cast it to Activity for overridePendingTransition and the window
     * manager, so those paths need an Activity here rather than an application context.
     */
    final Context context;
    final LayoutInflater inflater;
    /**
     * Log tag passed to ApplicationContext.logApp and logAppE in every holder, so each log line
     * names this adapter.
     */
    public String TAG = AdapterFriendsPollsPosts.class.getSimpleName();
    /**
     * Set to the bound adapter position just before a row opens PostViewActivity. It is static, so
     * the value stays after the adapter or holder that wrote it is gone, and only the most recent
     * tap is kept.
     */
    public static int reportedPostPosition = 0;
    /**
     * Set to true by every post, update, announcement and stack click handler before it starts
     * PostViewActivity. This class only ever sets it to true.
     */
    public static boolean isFromFeed = false;
    /**
     * Set to true only by the master-post slider's image tap, alongside isFromFeed. This class
     * only ever sets it to true.
     */
    public static boolean isFromMasterFeed = false;
    /**
     * Records which half of a quarterly row was tapped: 1 for the left post and 2 for the right
     * post. Only the quarterly holder writes it, and always together with reportedPostPosition.
     */
    public static int quarterlyPos = 0;
    int delay = 5000;
    /**
     * Page index shared by every pager listener in the adapter, both master posts and polls.
     * Because it is one field, the last pager that scrolled or selected a page overwrites the
     * value left by any other row.
     */
    int positionViewPager = 0;
    /**
     * The first visible position at which playback was last started by the scroll listener. An
     * idle event whose top position equals this value does nothing, so playback is not restarted
     * when the list stops at the same place.
     */
    int lastPositionVideoPlaying = 0;
    /**
     * Static, so every instance of this adapter shares one list, and constructing a new adapter
     * replaces the list the older instances see. The holders' addLike callbacks write back into
     * this list by index.
     */
    public static List<FriendsPostResultBeforeRendered> rootData;
    /**
     * Read once when the adapter is constructed. Like requests send this id, and the update
     * holders compare it with a post's owner to hide the chat button, so a later change to
     * MainActivity.userId does not reach an adapter that already exists.
     */
    String userId = MainActivity.userId;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * LayoutPoll and LayoutZlenPoll inflate different layouts but share LayoutPollViewHolder.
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
    public static final int LayoutCollectionStack = 9;

    /**
     * Keeps the caller's list by reference in the static rootData. Later changes to that list by
     * the caller or by addLike show up in this adapter, but RecyclerView is told of them only
     * through a notify call.
     */
    public AdapterFriendsPollsPosts(Context context, List<FriendsPostResultBeforeRendered> checkList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootData = checkList;
    }

    /**
     * Each entry is tested in a fixed order. For example, "POST" with "H" returns 1, "UPDATE" with
     * "F" returns 7, and "ANN" returns 3 whatever its rendered type. "POST" with any rendered type
     * other than F, H or Q, "UPDATE" with anything but F or H, and every unlisted data type fall
     * through to 6, the master post layout.
     */
    @Override
    public int getItemViewType(int position) {
        // String comparisons call equals on the getter's result, so a null data type throws here.
        // A null rendered type is only reached, and only throws, for "POST" and "UPDATE" entries.
        if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("F")) {
            return LayoutPostFull;
        } else if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("H")) {
            return LayoutPostHalf;
        } else if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("Q")) {
            return LayoutPostQuarterly;
        } else if (rootData.get(position).getDataType().equals("UPDATE") && rootData.get(position).getRenderedType().equals("F")) {
            return LayoutUpdateFull;
        } else if (rootData.get(position).getDataType().equals("UPDATE") && rootData.get(position).getRenderedType().equals("H")) {
            return LayoutUpdateHalf;
        }else if (rootData.get(position).getDataType().equals("ANN")) {
            return LayoutAnnouncement;
        } else if (rootData.get(position).getDataType().equals("POLL")) {
            return LayoutPoll;
        }else if (rootData.get(position).getDataType().equals("ZLENPOLL")) {
            return LayoutZlenPoll;
        }else if (rootData.get(position).getDataType().equals("STACK_COLLECTIONS")) {
            return LayoutCollectionStack;
        } else {
            // Default branch. Any entry that no test above matches is drawn as a master post,
            // whose bind reads getDoublePostList rather than a single post.
            return LayoutZlenMasterStackPost;
        }
    }

    /**
     * Inflates against the parent without attaching, as RecyclerView requires, and wraps the view
     * in the holder class that matches the view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case LayoutPostFull:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_post_new, parent, false);
                return new LayoutPostFullViewHolder(view);
            case LayoutPostHalf:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_post_half, parent, false);
                return new LayoutPostHalfViewHolder(view);
            case LayoutPostQuarterly:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_post_quartarly, parent, false);
                return new LayoutPostQuarterlyViewHolder(view);
            case LayoutUpdateFull:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_update_full, parent, false);
                return new LayoutUpdateFullViewHolder(view);
            case LayoutUpdateHalf:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_update_half, parent, false);
                return new LayoutUpdateHalfViewHolder(view);
            case LayoutAnnouncement:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_announcement, parent, false);
                return new LayoutAnnouncementViewHolder(view);
            case LayoutPoll:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_friend_poll, parent, false);
                return new LayoutPollViewHolder(view);
            case LayoutZlenPoll:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_zlen_master_poll, parent, false);
                // ZLENPOLL rows inflate their own layout but reuse the poll holder. That layout
                // has to provide every id LayoutPollViewHolder looks up, because the bind code
                // calls methods on each of those views.
                return new LayoutPollViewHolder(view);
            case LayoutZlenMasterStackPost:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_zlen_master_post, parent, false);
                return new LayoutZlenMasterPostViewHolder(view);
            case LayoutCollectionStack:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_post_stack, parent, false);
                return new LayoutCollectionViewHolder(view);
            default:
                // getItemViewType only returns the ten constants handled above, so this branch is
                // not reached through it.
                return null;
        }
    }

    /**
     * Adds the autoplay scroll listener each time the adapter is attached. Attaching the same
     * adapter to a RecyclerView again adds one more listener.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // The cast needs a LinearLayoutManager. findFirstVisibleItemPosition gives the
                // adapter position of the topmost row that is at least partly visible.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int positionTop = lm.findFirstVisibleItemPosition();

                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so play and stop run only when a
                // fling or drag has ended, not on every scroll frame.
                if (newState == 0) {
                    ApplicationContext.logApp(TAG, "onScrollStateChanged(), PositionTop- " + positionTop);

                    // Uses the top position recorded by the previous idle event. If the list came
                    // to rest on the same top row, the stop and play passes are both skipped.
                    if (lastPositionVideoPlaying != positionTop) {

                        // Stop videos of posts scrolled past, then autoplay the next few posts
                        for (int i = 0; i < (lastPositionVideoPlaying - 2); i++) {
                            // Example: with lastPositionVideoPlaying 6, rows 0 to 3 are stopped,
                            // while rows 4 and 5 keep whatever they were doing. With a previous
                            // top of 2 or less, no row is stopped.
                            try {
                                if (rootData.get(i).getDataType().equals("POST")) {
                                    ApplicationContext.logApp(TAG, "onScrollStateChanged(), STOPVIDEO  i- " + i);
                                    // Returns null for a row that is not laid out at the moment.
                                    // The cast and call that follow then throw, and the catch
                                    // below logs the error and moves on to the next index.
                                    RecyclerView.ViewHolder holderA = recyclerView.findViewHolderForAdapterPosition(i);

                                    // Only POST rows whose model has a video path are stopped. The
                                    // branch on rendered type picks the holder class that
                                    // onCreateViewHolder built for that entry.
                                    if (rootData.get(i).getFriendsPostResults().getVideoPath() != null) {
                                        if (rootData.get(i).getRenderedType().equals("F")) {
                                            ((LayoutPostFullViewHolder) holderA).stopVideo();
                                        } else if (rootData.get(i).getRenderedType().equals("H")) {
                                            ((LayoutPostHalfViewHolder) holderA).stopVideo();
                                        } else if (rootData.get(i).getRenderedType().equals("Q")) {
                                            ((LayoutPostQuarterlyViewHolder) holderA).stopVideo();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure for one index is logged and the loop continues, so
                                // one detached or mismatched row does not stop the rest.
                                ApplicationContext.logAppE(TAG, "onScrollStateChanged(), STOPVIDEO ERROR- " + e.getMessage());
                            }
                        }

                        // Recorded before playback starts, so the next idle event stops rows
                        // relative to this top and skips work if the list stops here again.
                        lastPositionVideoPlaying = positionTop;
                        // Walks from the top row to the end of the list, but the inner test limits
                        // real work to four rows. For example, with positionTop 10 only rows 10 to
                        // 13 are played.
                        for (int i = positionTop; i < rootData.size(); i++) {

                            if (i < (positionTop + 4)){

                            try {

                                // Only POST rows are played from here. Collection stacks start
                                // their own video when bound.
                                if (rootData.get(i).getDataType().equals("POST")) {
                                    ApplicationContext.logApp(TAG, "onScrollStateChanged(), PlayPosition-> " + i);
                                    // Same lookup as the stop pass. A row of the four that is not
                                    // laid out yields null, and the cast call fails inside the
                                    // try.
                                    RecyclerView.ViewHolder holderA = recyclerView.findViewHolderForAdapterPosition(i);

                                    // The F and H holders choose between thumbnail and video path
                                    // themselves. The Q holder reads both entries of
                                    // getDoublePostList.
                                    if (rootData.get(i).getRenderedType().equals("F")) {
                                        ((LayoutPostFullViewHolder) holderA).playVideo(rootData.get(i));
                                    } else if (rootData.get(i).getRenderedType().equals("H")) {
                                        ((LayoutPostHalfViewHolder) holderA).playVideo(rootData.get(i));
                                    } else if (rootData.get(i).getRenderedType().equals("Q")) {
                                        ((LayoutPostQuarterlyViewHolder) holderA).playVideo(rootData.get(i));
                                    }
                                }
                            } catch (Exception e) {
                                // Logged both as a stack trace and through logAppE. The remaining
                                // rows of the four are still tried.
                                e.printStackTrace();
                                ApplicationContext.logAppE(TAG, "addOnScrollListener() Play ERROR- " + e.getMessage());
                            }
                            }
                        }

                        // Leaves the callback once the stop and play passes are done for this idle
                        // event.
                        return;
                    }
                }

            }
        });
    }

    /**
     * Repeats getItemViewType's tests in the same order and hands the entry and its position to
     * the chosen holder. The holder's click handlers keep this position until the row is bound
     * again.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast relies on onCreateViewHolder having built LayoutPostFullViewHolder for the same
        // entry. If rootData changed at this index without a notify call, the cast can fail.
        if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("F")) {
            LayoutPostFullViewHolder myHolder = (LayoutPostFullViewHolder) holder;
            myHolder.setViewPostFull(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("H")) {
            LayoutPostHalfViewHolder myHolder = (LayoutPostHalfViewHolder) holder;
            myHolder.setViewPostHalf(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("Q")) {
            LayoutPostQuarterlyViewHolder myHolder = (LayoutPostQuarterlyViewHolder) holder;
            myHolder.setViewPostQuarterly(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("UPDATE") && rootData.get(position).getRenderedType().equals("F")) {
            LayoutUpdateFullViewHolder myHolder = (LayoutUpdateFullViewHolder) holder;
            myHolder.setViewUpdateFull(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("UPDATE") && rootData.get(position).getRenderedType().equals("H")) {
            LayoutUpdateHalfViewHolder myHolder = (LayoutUpdateHalfViewHolder) holder;
            myHolder.setViewUpdateHalf(position, rootData.get(position));
        }else if (rootData.get(position).getDataType().equals("ANN")) {
            LayoutAnnouncementViewHolder myHolder = (LayoutAnnouncementViewHolder) holder;
            myHolder.setViewAnnouncement(position, rootData.get(position));
        }else if (rootData.get(position).getDataType().equals("POLL")) {
            // Both POLL and ZLENPOLL bind through setViewPoll, which reads getFriendsPollResult
            // instead of a post model.
            LayoutPollViewHolder myHolder = (LayoutPollViewHolder) holder;
            myHolder.setViewPoll(position, rootData.get(position));
        }else if (rootData.get(position).getDataType().equals("ZLENPOLL")) {
            LayoutPollViewHolder myHolder = (LayoutPollViewHolder) holder;
            myHolder.setViewPoll(position, rootData.get(position));
        }else if (rootData.get(position).getDataType().equals("STACK_COLLECTIONS")) {
            LayoutCollectionViewHolder myHolder = (LayoutCollectionViewHolder) holder;
            myHolder.setViewCollection(position, rootData.get(position));
        } else {
            // Every entry not matched above binds as a master post, matching the fallback in
            // getItemViewType.
            LayoutZlenMasterPostViewHolder myHolder = (LayoutZlenMasterPostViewHolder) holder;
            myHolder.setViewZlenMasterPost(position, rootData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Size of the shared static list. Entries added or removed elsewhere change this count
        // right away, but the RecyclerView only learns of it through a notify call.
        return rootData.size();
    }

    /**
     * Binds a full-width post: image, inline video, author, time, like and comment counts, a red
     * dot for unseen posts, and name bubbles for tagged users drawn over the image.
     */
    class LayoutPostFullViewHolder extends RecyclerView.ViewHolder {

        /**
         * Start at 1 and are replaced once with the measured size after the first layout pass.
         * This holder only logs them.
         */
        int viewWidth = 1;
        int viewHeight = 1;
        private TextView textViewTime;
        private RelativeLayout layoutTag;
        private ImageView imageViewTagOne, imageViewTagTwo;
        private LinearLayout layoutHolder, videoHolder;
        private ImageView imageViewPost;
        private ZlenVideoView videoViewPost;
        private TextView textViewName, textViewLikeCount, textViewCommentCount;
        private ImageView imageViewLike;
        private ImageView imageViewComment, imageViewFriendsStoryRed;
        private TextView txtViewCaption;
        private ImageView imgViewVideoOverlay;
        private SmallBangView imageViewBangView;
        private RelativeLayout relLayoutTagView;

        public LayoutPostFullViewHolder(@NonNull View itemView) {
            super(itemView);

            // The listener removes itself on its first call, so width and height are captured once
            // per holder, not once per bind.
            ViewTreeObserver vto = itemView.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        viewWidth = itemView.getWidth();
                        viewHeight = itemView.getHeight();
                        ApplicationContext.logApp(TAG, "setViewPostFull() LayoutPostFullViewHolder() W- " + viewWidth + ", H- " + viewHeight);

                    }
                });
            }
            // All views are looked up once here and reused on every bind. Each bind therefore has
            // to reset any visibility it changed for a previous post.
            textViewTime = itemView.findViewById(R.id.textViewTime);
            layoutTag = itemView.findViewById(R.id.layoutTag);
            imageViewTagOne = itemView.findViewById(R.id.imageViewTagOne);
            imageViewTagTwo = itemView.findViewById(R.id.imageViewTagTwo);
            layoutHolder = itemView.findViewById(R.id.layoutHolder);
            videoHolder = itemView.findViewById(R.id.videoHolder);
            imageViewPost = itemView.findViewById(R.id.imageViewPost);
            videoViewPost = itemView.findViewById(R.id.videoViewPost);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewLikeCount = itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = itemView.findViewById(R.id.textViewCommentCount);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            imageViewComment = itemView.findViewById(R.id.imageViewComment);
            imageViewFriendsStoryRed = itemView.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = itemView.findViewById(R.id.txtViewCaption);
            // Hidden when the holder is created. Nothing in this holder makes the caption visible
            // again.
            txtViewCaption.setVisibility(View.GONE);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            imageViewBangView = itemView.findViewById(R.id.imageViewBangView);
            relLayoutTagView = itemView.findViewById(R.id.relLayoutTagView);
        }

        /**
         * Brings back the still image and the play overlay, hides the video container and stops
         * the player. The scroll listener calls it for rows that have scrolled well above the
         * screen.
         */
        @SuppressWarnings("deprecation")
        public void stopVideo() {

            ApplicationContext.logApp(TAG, "LayoutPostFullViewHolder() stopVideo()");

            imageViewPost.setVisibility(View.VISIBLE);
            imgViewVideoOverlay.setVisibility(View.VISIBLE);
            videoHolder.setVisibility(View.GONE);
            videoViewPost.stop();
        }

        @SuppressLint("WrongConstant")
        @SuppressWarnings("deprecation")
        public void playVideo(FriendsPostResultBeforeRendered position_modelFull) {

            FriendsPostResult fpr = position_modelFull.getFriendsPostResults();
            ApplicationContext.logApp(TAG, "LayoutPostFullViewHolder() playVideo() getVideoPath -" + fpr.getVideoPath()
                    + ", videoThumb- " + fpr.getVideoThumbnail());

            String videoPath = null;
            if (fpr.getVideoThumbnail() != null) {
                videoPath = fpr.getVideoThumbnail();
            } else {
                videoPath = fpr.getVideoPath();
            }

            if (videoPath != null) {
                try {
                    // Sets the data source, starts playback, then turns on looping. The visibility
                    // changes come after play, so if any of these calls throws, the catch leaves
                    // the image and overlay as the bind left them.
                    videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    videoViewPost.setDataSource(videoPath);
                    videoViewPost.play();
                    videoViewPost.setLooping(true);
                    videoHolder.setVisibility(View.VISIBLE);
                    // The still image stays visible with the video container shown, and the
                    // overlay icon is hidden while playing.
                    imageViewPost.setVisibility(View.VISIBLE);
                    imgViewVideoOverlay.setVisibility(View.GONE);
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "VIDEO ERROR- " + e.getMessage());
                }
            } else {
                // With neither thumbnail nor path there is nothing to play, so only the overlay
                // icon is hidden.
                imgViewVideoOverlay.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the tagging views, loads the image twice (straight into the ImageView, then
         * through a Target that also lays out the tag bubbles), and wires clicks. Posts whose id
         * is "00000" get no click listeners and load their image from a local file.
         */
        public void setViewPostFull(int position, FriendsPostResultBeforeRendered position_modelFullObj) {

            FriendsPostResult position_modelFull = position_modelFullObj.getFriendsPostResults();
            List<FriendsPostResult> tagArray = new ArrayList<>();
            tagArray.add(position_modelFull);
            ApplicationContext.logApp(TAG, "setViewPostFull() position- " + position + ", postUrl- " + position_modelFull.getPostUrl());
            ApplicationContext.logApp(TAG, "setViewPostFull() position- " + position + ", name- " + position_modelFull.getDisplayName());
            // The holder is recycled, so the tag badge and both avatars are hidden first. They are
            // shown again only from onBitmapLoaded when this post has tagged users.
            layoutTag.setVisibility(View.GONE);
            imageViewTagOne.setVisibility(View.GONE);
            imageViewTagTwo.setVisibility(View.GONE);
            textViewName.setText(position_modelFull.getDisplayName());
            // getLastUpdated must be a numeric string. Long.parseLong throws on anything else, and
            // this line has no catch around it, so the exception leaves the bind.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(position_modelFull.getLastUpdated()), context));

            try {
                // The play overlay shows only when the video path is longer than five characters.
                // A five-character path counts as no video here.
                if (position_modelFull.getVideoPath() != null && position_modelFull.getVideoPath().length() > 5) {
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlay.setVisibility(View.GONE);
                }
                imageViewPost.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.GONE);
                // First load, skipping Picasso's memory cache at low priority. The Target load
                // below fetches the same URL and sets the bitmap again when it arrives.
                Picasso.get().load(position_modelFull.getPostUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.LOW).into(imageViewPost);
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            try {

                // Runs on the main thread when Picasso delivers. It shows the bitmap, then
                // rebuilds one name bubble per tagged user, placed by that user's percentage
                // coordinates.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imageViewPost.setImageBitmap(bitmap);
                        ApplicationContext.logApp(TAG, "setViewPostFull() postId- " + position_modelFull.getPostId() + ", postUrl- " + position_modelFull.getPostUrl());
                        int H = bitmap.getHeight();
                        int W = bitmap.getWidth();
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int screenWidth = displaymetrics.widthPixels;
                        List<TaggedList> postTaggedList = position_modelFull.getTaggedList();
                        // Clears bubbles left from whatever post this holder showed before, so
                        // tags do not pile up on reuse.
                        relLayoutTagView.removeAllViews();

                        if (postTaggedList != null && postTaggedList.size() > 0) {
                            ApplicationContext.logApp(TAG, "setViewPostFull() postId- " + position_modelFull.getPostId() + ", taggedlist- " + postTaggedList.toString());

                            // Place a name bubble for each tagged friend at its relative position on the image
                            for (int TI = 0; TI < postTaggedList.size(); TI++) {
                                // Oval crop with a 1dp black border for the avatar thumbnails. A
                                // new transformation is built for each tagged user.
                                RoundedTransformationBuilder cBuilder = new RoundedTransformationBuilder();
                                cBuilder.borderColor(Color.BLACK);
                                cBuilder.borderWidthDp(1);
                                cBuilder.oval(true);
                                Transformation transformation_1 = cBuilder.build();
                                TaggedList selectedObj = postTaggedList.get(TI);
                                // The badge is shown as soon as there is at least one tagged user.
                                layoutTag.setVisibility(View.VISIBLE);

                                // Only the first two tagged users get avatar thumbnails in the
                                // badge. Name bubbles are still added for every tagged user.
                                if (TI == 0) {
                                    ApplicationContext.logApp(TAG, "setViewPostFull() taggedlist- getUserProfilePicture -" + selectedObj.getUserProfilePicture());
                                    RequestCreator requestCreator = Picasso.get().load(selectedObj.getUserProfilePicture());
                                    // If the avatar fails to load, Picasso shows the blurred empty
                                    // thumbnail instead.
                                    requestCreator.error(context.getDrawable(R.drawable.empty_thumbnail_blur));
                                    requestCreator.transform(transformation_1);
                                    requestCreator.into(imageViewTagOne);
                                    imageViewTagOne.setVisibility(View.VISIBLE);
                                }

                                if (TI == 1) {
                                    RequestCreator requestCreator = Picasso.get().load(selectedObj.getUserProfilePicture());
                                    requestCreator.error(context.getDrawable(R.drawable.empty_thumbnail_blur));
                                    requestCreator.transform(transformation_1);
                                    requestCreator.into(imageViewTagTwo);
                                    imageViewTagTwo.setVisibility(View.VISIBLE);
                                }

                                // Y uses 90% of the screen width as the image height, while X uses
                                // the full width. Example with screenWidth 1080: percentY 50 gives
                                // (int)(972 * 50 / 100) = 486, and percentX 25 gives 25 * 1080 /
                                // 100 = 270.
                                int tagY = (int) ((screenWidth * 0.90) * selectedObj.getPercentY() / 100);
                                int tagX = (selectedObj.getPercentX() * screenWidth) / 100;

                                //for Landscape
                                int dpPixels = (int) (((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 60);
                                if (W > H) {
                                    tagX = tagX - dpPixels;
                                }

                                // The bubble keeps the tagged user's id as its view tag, so the
                                // click handler can find the user without capturing the list
                                // entry.
                                TextView rectangularButton = new TextView(context);
                                rectangularButton.setText(selectedObj.getUserName());
                                rectangularButton.setTag(selectedObj.getUserId());
                                rectangularButton.setPadding(5, 5, 5, 5);
                                rectangularButton.setTextColor(context.getColor(R.color.white));
                                rectangularButton.setSingleLine(true);
                                // TextView.setHeight and setWidth take pixels, so the bubble is 35
                                // by 100 pixels whatever the screen density.
                                rectangularButton.setHeight(35);
                                rectangularButton.setWidth(100);
                                rectangularButton.setGravity(Gravity.CENTER);
                                rectangularButton.setTextColor(context.getColor(R.color.white));
                                rectangularButton.setBackground(context.getDrawable(R.drawable.black_bubble));

                                // WRAP_CONTENT params. The margins below place the bubble's
                                // top-left corner at the computed point inside relLayoutTagView.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                params.leftMargin = tagX;
                                params.topMargin = tagY;

                                relLayoutTagView.addView(rectangularButton, params);
                                // Searches MainActivity.myFriendLists for the tagged id. If the
                                // user is not in that list, selectedObjJ stays null and the tap
                                // does nothing.
                                rectangularButton.setOnClickListener(v -> {

                                    String friendUserId = (String) rectangularButton.getTag();

                                    ApplicationContext.logApp(TAG, "onBitmapLoaded() Clicked- " + rectangularButton.getText() + ", -" + friendUserId);
                                    FriendRequestResult selectedObjJ = null;
                                    for (int j = 0; j < MainActivity.myFriendLists.size(); j++) {
                                        if (friendUserId.equals(MainActivity.myFriendLists.get(j).getUserId())) {
                                            // Builds a FriendRequestResult from the cached friend
                                            // entry, and ActivityProfileFriends receives it as the
                                            // "model" extra.
                                            FriendRequestResult frr = new FriendRequestResult(friendUserId, "", "friendUserId",
                                                    MainActivity.myFriendLists.get(j).getFriendProfileUrl(),
                                                    MainActivity.myFriendLists.get(j).getDisplayName(),
                                                    MainActivity.myFriendLists.get(j).getUserName(),
                                                    MainActivity.myFriendLists.get(j).getPhoneNumber(),
                                                    MainActivity.myFriendLists.get(j).getDisplayStatus(),
                                                    MainActivity.myFriendLists.get(j).isBlocked(),
                                                    MainActivity.myFriendLists.get(j).isRestricted(),
                                                    MainActivity.myFriendLists.get(j).isAmRestrictedBy(),
                                                    MainActivity.myFriendLists.get(j).getAmIBlocked(),
                                                    MainActivity.myFriendLists.get(j).getThumbnailUrl()
                                            );
                                            selectedObjJ = frr;
                                            // Stops at the first matching friend, so if an id
                                            // appears twice only the first entry is used.
                                            break;
                                        }
                                    }

                                    if (selectedObjJ != null) {
                                        Intent in = new Intent(context, ActivityProfileFriends.class);
                                        in.putExtra("model", (Serializable) selectedObjJ);
                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
                                        // context is not an Activity.
                                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(in);
                                    }
                                });

                            }
                            // relLayoutTagView is stored as the badge's tag. A badge tap toggles
                            // the whole bubble layer between visible and gone.
                            layoutTag.setTag(relLayoutTagView);
                            layoutTag.setOnClickListener(v -> {
                                ApplicationContext.logApp(TAG, "setViewPostFull() layoutTag.setOnClick() post- " + position_modelFull.getPostUrl()
                                        + ", taggedlist- " + position_modelFull.getTaggedList().toString());
                                RelativeLayout relViewTag = (RelativeLayout) layoutTag.getTag();
                                if (relViewTag.getVisibility() == View.VISIBLE) {
                                    relViewTag.setVisibility(View.GONE);
                                } else {
                                    relViewTag.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    // Left empty. If this load fails, the image from the first load stays and no
                    // tag bubbles are drawn.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                // The row keeps the target alive until the load delivers.
                itemView.setTag(target);
                // Second request for the same URL without the NO_CACHE policy. Its onBitmapLoaded
                // sets the ImageView again and draws the tags.
                Picasso.get().load(position_modelFull.getPostUrl()).into(target);

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setViewPostFull() -> ERROR- " + e.getMessage());
            }

            try {
                // Starts the zoom animation again after the Target request has been queued.
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setViewPostFull(), IMAGE ERROR- " + e.getMessage());
            }

            // A post id found in MainActivity.redDotArrayList marks the post as unseen. Opening
            // the post or its comments removes the id and hides the dot.
            if (MainActivity.redDotArrayList.contains(position_modelFull.getPostId())) {
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            } else {
                imageViewFriendsStoryRed.setVisibility(View.GONE);
            }

            // The counts are strings from the model and are shown as given. The like handler later
            // parses likes with Integer.parseInt.
            textViewLikeCount.setText(position_modelFull.getLikesCount());
            textViewCommentCount.setText(position_modelFull.getCommentsCount());

            // Posts with id "00000" get no click handling. Their image is loaded from the local
            // path in the else branch below.
            if (!position_modelFull.getPostId().equals("00000")) {
                layoutHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The static position and origin flag are written before the activity
                        // starts, for whatever reads them after PostViewActivity.
                        reportedPostPosition = position;
                        isFromFeed = true;

                        ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + position_modelFull.getLikesCount() + ", postID- " + position_modelFull.getPostId());
                        Intent in = new Intent(context, PostViewActivity.class);
                        in.putExtra("feedTypeClicked", position_modelFull.getFeedType());
                        in.putExtra("POST_ID_TO_BE_OPEN", position_modelFull.getPostId());
                        in.putExtra("model", (Serializable) position_modelFull);
                        // The id is taken out of the in-memory list, and
                        // removeFromRedDOtArrayAndSave is also called with the context, so the dot
                        // stays cleared after the row is rebound.
                        MainActivity.redDotArrayList.remove(position_modelFull.getPostId());
                        MainActivity.removeFromRedDOtArrayAndSave(context, position_modelFull.getPostId());
                        imageViewFriendsStoryRed.setVisibility(View.GONE);
                        context.startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                    }
                });

                // Updates the icon, count and model at once, before any server reply. Example:
                // with likes "7" and not liked, a tap shows 8 and stores "8" with likedByMe true;
                // a second tap returns to 7.
                imageViewLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String postId = position_modelFull.getPostId();
                        // Integer.parseInt throws if the stored like count is not a plain integer,
                        // and the click handler has no catch.
                        int likeCount = Integer.parseInt(position_modelFull.getLikesCount());
                        ApplicationContext.logApp(TAG, "imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> "
                                + position_modelFull.getLikesCount() + ", position- " + position);
                        if (!position_modelFull.isLikedByMe()) {
                            imageViewLike.setImageResource(R.drawable.heart_selected_new);
                            textViewLikeCount.setText("" + (likeCount + 1));
                            textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
                            position_modelFull.setLikesCount("" + (likeCount + 1));
                            position_modelFull.setLikedByMe(true);
                            imageViewBangView.setSelected(true);
                            imageViewBangView.likeAnimation();
                        } else {
                            imageViewLike.setImageResource(R.drawable.heart_white_new);
                            textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                            // The count is clamped at zero. A post stored as "0" but marked liked
                            // shows 0 after unliking, not -1.
                            likeCount = (likeCount - 1) <= 0 ? 0 : (likeCount - 1);
                            textViewLikeCount.setText("" + likeCount);
                            position_modelFull.setLikesCount("" + likeCount);
                            position_modelFull.setLikedByMe(false);
                            imageViewBangView.setSelected(false);
                        }
                        ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + position_modelFull.getLikesCount() + ", position- " + position);
                        // The same request is sent for like and unlike. The model already holds
                        // the new state, which addLike copies into rootData if the reply reports
                        // success.
                        addLike(postId, position, position_modelFull);


                    }
                });

                imageViewComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportedPostPosition = position;
                        isFromFeed = true;
                        Intent in = new Intent(context, PostViewActivity.class);
                        in.putExtra("feedTypeClicked", position_modelFull.getFeedType());
                        in.putExtra("model", (Serializable) position_modelFull);
                        in.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                        in.putExtra("POST_ID_TO_BE_OPEN", position_modelFull.getPostId());
                        MainActivity.redDotArrayList.remove(position_modelFull.getPostId());
                        MainActivity.removeFromRedDOtArrayAndSave(context, position_modelFull.getPostId());
                        imageViewFriendsStoryRed.setVisibility(View.GONE);
                        context.startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    }
                });
            } else {
                // Clears listeners left by an earlier bind, so a recycled holder showing this post
                // does not open or like a different post.
                layoutHolder.setOnClickListener(null);
                imageViewLike.setOnClickListener(null);
                imageViewComment.setOnClickListener(null);
                String postPathFull = position_modelFull.getPostUrl().toString().contains("file:///") ? position_modelFull.getPostUrl() : "file://" + position_modelFull.getPostUrl();
                Glide.with(context).load(postPathFull).into(imageViewPost);
            }

            // Sets the heart icon and count shading from the model's liked flag, overriding
            // whatever a previous post left on this holder.
            if (!position_modelFull.isLikedByMe()) {
                imageViewLike.setImageResource(R.drawable.heart_white_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
            } else {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
            }

        }

        /**
         * Sends the like request on an AsyncTask. The body is read as a string off the main
         * thread, and onPostExecute parses it back on the main thread.
         */
        public void addLike(final String snapId, int position, FriendsPostResult position_modelFull) {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Default result when the call throws. It is not JSON, so the JSONObject
                    // constructor in onPostExecute throws and only a log line results.
                    String result = "Unable to connect server.";
                    try {
                        ApplicationContext.logApp(TAG, "addLike() URL- https://api.social.example/meta/add-post-like?postId=" + snapId + "&userId=" + userId);
                        HttpPost request = new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId + "&userId=" + userId);
                        result = EntityUtils.toString(ApiHandler.executeAPICall(request, context).getEntity(), "UTF_8");
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "ERROR- " + e.toString());
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG, "addLike() result-> " + result);
                    try {
                        JSONObject json_obj_resp = new JSONObject(result);

                        // On success, the entry at the bind-time position is replaced by a new
                        // wrapper holding the same data type, rendered type and date plus the
                        // already updated post model. Other fields of the old wrapper are not
                        // copied, and no notify call is made.
                        if (json_obj_resp.getString("success").equals("true")) {
                            FriendsPostResultBeforeRendered frrNew = new FriendsPostResultBeforeRendered();
                            frrNew.setDataType(AdapterFriendsPollsPosts.rootData.get(position).getDataType());
                            frrNew.setRenderedType(AdapterFriendsPollsPosts.rootData.get(position).getRenderedType());
                            frrNew.setDate(AdapterFriendsPollsPosts.rootData.get(position).getDate());
                            frrNew.setFriendsPostResults(position_modelFull);
                            // Remove then add at the same index keeps the list size and the order
                            // of other entries. If rootData has changed since the bind, the index
                            // may now point at a different entry.
                            AdapterFriendsPollsPosts.rootData.remove(position);
                            AdapterFriendsPollsPosts.rootData.add(position, frrNew);
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "ERROR- " + e.toString());
                    }

                }
            }.execute();
        }
    }

    /**
     * Binds a full-size status update: image, name, counts, like and comment actions, and a chat
     * button that opens a conversation with the author.
     */
    class LayoutUpdateFullViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutHolder;
        private ImageView imageViewPost;
        private TextView textViewName, textViewLikeCount, textViewCommentCount;
        private ImageView imageViewLike;
        private ImageView imageViewComment, imageViewChat, imageViewFriendsStoryRed;
        private SmallBangView imageViewBangView;

        public LayoutUpdateFullViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutHolder = itemView.findViewById(R.id.layoutHolder);
            imageViewPost = itemView.findViewById(R.id.imageViewPost);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewLikeCount = itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = itemView.findViewById(R.id.textViewCommentCount);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            imageViewComment = itemView.findViewById(R.id.imageViewComment);
            imageViewChat = itemView.findViewById(R.id.imageViewChat);
            imageViewFriendsStoryRed = itemView.findViewById(R.id.imageViewFriendsStoryRed);
            imageViewBangView = itemView.findViewById(R.id.imageViewBangView);
        }

        @SuppressWarnings("deprecation")
        public void setViewUpdateFull(int position, FriendsPostResultBeforeRendered position_modelFullObj) {

            FriendsPostResult position_modelFull = position_modelFullObj.getFriendsPostResults();

            List<FriendsPostResult> tagArray = new ArrayList<>();
            tagArray.add(position_modelFull);

            textViewName.setText(position_modelFull.getDisplayName());


            // The chat button is hidden on the signed-in user's own updates, comparing the id read
            // from MainActivity at construction with the post owner.
            if (userId.equals(position_modelFull.getUserId())) {
                imageViewChat.setVisibility(View.GONE);
            } else {
                imageViewChat.setVisibility(View.VISIBLE);
            }

            try {

                // Loaded without the memory cache at low priority. A failure inside the try is
                // logged and the rest of the bind continues.
                Picasso.get().load(position_modelFull.getPostUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.LOW).into(imageViewPost);
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            if (MainActivity.redDotArrayList.contains(position_modelFull.getPostId())) {
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            } else {
                imageViewFriendsStoryRed.setVisibility(View.GONE);
            }

            textViewLikeCount.setText(position_modelFull.getLikesCount());
            textViewCommentCount.setText(position_modelFull.getCommentsCount());

            // The row tap opens the update in PostViewActivity and clears its red dot. Unlike a
            // full post, there is no "00000" guard here.
            layoutHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reportedPostPosition = position;
                    isFromFeed = true;

                    ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + position_modelFull.getLikesCount() + ", postID- " + position_modelFull.getPostId());
                    Intent in = new Intent(context, PostViewActivity.class);
                    in.putExtra("feedTypeClicked", position_modelFull.getFeedType());
                    in.putExtra("POST_ID_TO_BE_OPEN", position_modelFull.getPostId());
                    in.putExtra("model", (Serializable) position_modelFull);
                    MainActivity.redDotArrayList.remove(position_modelFull.getPostId());
                    MainActivity.removeFromRedDOtArrayAndSave(context, position_modelFull.getPostId());
                    imageViewFriendsStoryRed.setVisibility(View.GONE);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            });

            // Finds the author's phone number in MainActivity.myFriendLists by user id. If the
            // author is not found, or the number is empty, the tap does nothing.
            imageViewChat.setOnClickListener(v -> {
                String userID = position_modelFull.getUserId();
                ApplicationContext.logApp(TAG, "UpdateFull myFriendLists.size()- " + MainActivity.myFriendLists.size() + ", current.getUserId()- " + userID);
                String phoneNumber = "";
                for (int j = 0; j < MainActivity.myFriendLists.size(); j++) {
                    if (MainActivity.myFriendLists.get(j).getUserId().equals(userID)) {
                        phoneNumber = MainActivity.myFriendLists.get(j).getPhoneNumber();
                        break;
                    }
                }

                ApplicationContext.logApp(TAG, "UpdateFull() imageViewChat.setOnClick() userMobile- " + phoneNumber);

                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Resolves a Recipient for the phone number. The resolved recipient is only
                    // used in the log line below, and the conversation is opened through a second
                    // external lookup.
                    Recipient r = Recipient.external(context, phoneNumber);

                    Recipient recipient;
                    if (r.getId() != null) {
                        recipient = Recipient.resolved(r.getId());
                    } else {
                        recipient = r;
                    }

                    ApplicationContext.logApp(TAG, "UpdateFull recipientID-" + recipient.getId());


                    Recipient op = Recipient.external(context, phoneNumber);
                    final Intent intent = new Intent(context, ConversationActivity.class);
                    intent.putExtra("recipient_id", op.getId());
                    // Passes the existing thread id for this recipient as returned by the thread
                    // database, along with distribution type 2.
                    intent.putExtra("thread_id", DatabaseFactory.getThreadDatabase(context).getThreadIdIfExistsFor(op));
                    intent.putExtra("distribution_type", 2);
                    context.startActivity(intent);
                }


            });

            // Same optimistic toggle as the full post. The icon, count, shading and animation
            // change first, then addLike sends the request.
            imageViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String postId = position_modelFull.getPostId();
                    int likeCount = Integer.parseInt(position_modelFull.getLikesCount());
                    ApplicationContext.logApp(TAG, "imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> "
                            + position_modelFull.getLikesCount() + ", position- " + position);
                    if (!position_modelFull.isLikedByMe()) {
                        imageViewLike.setImageResource(R.drawable.heart_selected_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
                        textViewLikeCount.setText("" + (likeCount + 1));
                        position_modelFull.setLikesCount("" + (likeCount + 1));
                        position_modelFull.setLikedByMe(true);
                        imageViewBangView.setSelected(true);
                        imageViewBangView.likeAnimation();
                    } else {
                        imageViewLike.setImageResource(R.drawable.heart_white_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                        // The count is clamped at zero on unlike. For example, "1" becomes 0 and
                        // "0" stays 0.
                        likeCount = (likeCount - 1) <= 0 ? 0 : (likeCount - 1);
                        textViewLikeCount.setText("" + likeCount);
                        position_modelFull.setLikesCount("" + likeCount);
                        position_modelFull.setLikedByMe(false);
                        imageViewBangView.setSelected(false);
                    }
                    ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + position_modelFull.getLikesCount() + ", position- " + position);
                    addLike(postId, position, position_modelFull);

                }
            });

            // Opens the same PostViewActivity as a row tap, adding AUTO_OPEN_COMMENT_VIEW "TRUE"
            // so the comment view is asked to open.
            imageViewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportedPostPosition = position;
                    isFromFeed = true;
                    Intent in = new Intent(context, PostViewActivity.class);
                    in.putExtra("feedTypeClicked", position_modelFull.getFeedType());
                    in.putExtra("model", (Serializable) position_modelFull);
                    in.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                    in.putExtra("POST_ID_TO_BE_OPEN", position_modelFull.getPostId());
                    MainActivity.redDotArrayList.remove(position_modelFull.getPostId());
                    MainActivity.removeFromRedDOtArrayAndSave(context, position_modelFull.getPostId());
                    imageViewFriendsStoryRed.setVisibility(View.GONE);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            });

            if (!position_modelFull.isLikedByMe()) {
                imageViewLike.setImageResource(R.drawable.heart_white_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
            } else {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
            }

        }

        /**
         * Copy of the post holder's addLike. Its callbacks refer to rootData and the bind-time
         * position, not to this holder's current binding.
         */
        public void addLike(final String snapId, int position, FriendsPostResult position_modelFull) {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String result = "Unable to connect server.";
                    try {
                        ApplicationContext.logApp(TAG, "addLike() URL- https://api.social.example/meta/add-post-like?postId=" + snapId + "&userId=" + userId);
                        HttpPost request = new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId + "&userId=" + userId);
                        result = EntityUtils.toString(ApiHandler.executeAPICall(request, context).getEntity(), "UTF_8");

                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG, "addLike() result-> " + result);

                    try {
                        JSONObject json_obj_resp = new JSONObject(result);

                        // On success, the updated model is stored back into rootData at the
                        // captured index inside a fresh wrapper that keeps the old data type,
                        // rendered type and date.
                        if (json_obj_resp.getString("success").equals("true")) {
                            FriendsPostResultBeforeRendered frrNew = new FriendsPostResultBeforeRendered();
                            frrNew.setDataType(AdapterFriendsPollsPosts.rootData.get(position).getDataType());
                            frrNew.setRenderedType(AdapterFriendsPollsPosts.rootData.get(position).getRenderedType());
                            frrNew.setDate(AdapterFriendsPollsPosts.rootData.get(position).getDate());
                            frrNew.setFriendsPostResults(position_modelFull);
                            AdapterFriendsPollsPosts.rootData.remove(position);
                            AdapterFriendsPollsPosts.rootData.add(position, frrNew);
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                    }
                }
            }.execute();
        }
    }

    /**
     * Binds a half-size status update that shows its caption in quotes. Sub-type "4" switches to
     * the name field, shows an extra text view and changes the status colour.
     */
    class LayoutUpdateHalfViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutHolder;
        private ImageView imageViewPost;
        private TextView textViewName, textViewLikeCount, textViewCommentCount;
        private ImageView imageViewLike;
        private ImageView imageViewComment, imageViewFriendsStoryRed;
        private TextView textViewStatus, textViewISNow;
        private ImageView imageViewChat;
        private SmallBangView imageViewBangView;

        public LayoutUpdateHalfViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutHolder = itemView.findViewById(R.id.layoutHolder);
            imageViewPost = itemView.findViewById(R.id.imageViewPost);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewLikeCount = itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = itemView.findViewById(R.id.textViewCommentCount);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            imageViewComment = itemView.findViewById(R.id.imageViewComment);
            imageViewFriendsStoryRed = itemView.findViewById(R.id.imageViewFriendsStoryRed);
            textViewStatus = itemView.findViewById(R.id.textViewStatus);
            textViewISNow = itemView.findViewById(R.id.textViewISNow);
            imageViewChat = itemView.findViewById(R.id.imageViewChat);
            imageViewBangView = itemView.findViewById(R.id.imageViewBangView);

        }

        @SuppressWarnings("deprecation")
        public void setViewUpdateHalf(int position, FriendsPostResultBeforeRendered position_modelFullObj) {

            FriendsPostResult position_modelFull = position_modelFullObj.getFriendsPostResults();

            List<FriendsPostResult> tagArray = new ArrayList<>();
            tagArray.add(position_modelFull);

            textViewName.setText(position_modelFull.getDisplayName());
            // The caption is wrapped in literal double quotes. A null caption is shown as the text
            // "null" between quotes.
            textViewStatus.setText("\"" + position_modelFull.getCaption() + "\"");

            if (userId.equals(position_modelFull.getUserId())) {
                imageViewChat.setVisibility(View.GONE);
            } else {
                imageViewChat.setVisibility(View.VISIBLE);
            }

            // getFeedSubTypeId must not be null, because equals is called on it. Only sub-type "4"
            // replaces the display name with getName and shows textViewISNow.
            if (position_modelFull.getFeedSubTypeId().equals("4")) {
                textViewName.setText(position_modelFull.getName());
                textViewISNow.setVisibility(View.VISIBLE);
                // Resources.getColor with a null theme resolves the colour without a theme. Each
                // branch sets the colour, so a recycled holder does not keep the previous one.
                textViewStatus.setTextColor(context.getResources().getColor(R.color.color_yellow_80, null));
            } else {
                textViewISNow.setVisibility(View.GONE);
                textViewStatus.setTextColor(context.getResources().getColor(R.color.status_change, null));
            }

            try {

                Picasso.get().load(position_modelFull.getPostUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.LOW).into(imageViewPost);
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            if (MainActivity.redDotArrayList.contains(position_modelFull.getPostId())) {
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            } else {
                imageViewFriendsStoryRed.setVisibility(View.GONE);
            }

            textViewLikeCount.setText(position_modelFull.getLikesCount());
            textViewCommentCount.setText(position_modelFull.getCommentsCount());

            // Same friend lookup as the full update. The conversation opens only when a non-empty
            // phone number is found for the author's id.
            imageViewChat.setOnClickListener(v -> {
                String userID = position_modelFull.getUserId();
                ApplicationContext.logApp(TAG, "UpdateHalf myFriendLists.size()- " + MainActivity.myFriendLists.size() + ", current.getUserId()- " + userID);
                String phoneNumber = "";
                for (int j = 0; j < MainActivity.myFriendLists.size(); j++) {
                    if (MainActivity.myFriendLists.get(j).getUserId().equals(userID)) {
                        phoneNumber = MainActivity.myFriendLists.get(j).getPhoneNumber();
                        break;
                    }
                }

                ApplicationContext.logApp(TAG, "UpdateHalf() imageViewChat.setOnClick() userMobile- " + phoneNumber);

                if (!TextUtils.isEmpty(phoneNumber)) {
                    Recipient r = Recipient.external(context, phoneNumber);

                    Recipient recipient;
                    if (r.getId() != null) {
                        recipient = Recipient.resolved(r.getId());
                    } else {
                        recipient = r;
                    }

                    ApplicationContext.logApp(TAG, "UpdateHalf recipientID-" + recipient.getId());

                    Recipient op = Recipient.external(context, phoneNumber);
                    final Intent intent = new Intent(context, ConversationActivity.class);
                    intent.putExtra("recipient_id", op.getId());
                    intent.putExtra("thread_id", DatabaseFactory.getThreadDatabase(context).getThreadIdIfExistsFor(op));
                    intent.putExtra("distribution_type", 2);
                    context.startActivity(intent);
                }

            });

            // Row tap opens the update and clears its red dot from both the list and the saved
            // copy before starting the activity.
            layoutHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reportedPostPosition = position;
                    isFromFeed = true;

                    ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + position_modelFull.getLikesCount() + ", postID- " + position_modelFull.getPostId());
                    Intent in = new Intent(context, PostViewActivity.class);
                    in.putExtra("feedTypeClicked", position_modelFull.getFeedType());
                    in.putExtra("POST_ID_TO_BE_OPEN", position_modelFull.getPostId());
                    in.putExtra("model", (Serializable) position_modelFull);
                    MainActivity.redDotArrayList.remove(position_modelFull.getPostId());
                    MainActivity.removeFromRedDOtArrayAndSave(context, position_modelFull.getPostId());
                    imageViewFriendsStoryRed.setVisibility(View.GONE);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            });

            // Optimistic like toggle. The model's likesCount and likedByMe change before the
            // request, so a failed request leaves the local state changed.
            imageViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String postId = position_modelFull.getPostId();
                    int likeCount = Integer.parseInt(position_modelFull.getLikesCount());
                    ApplicationContext.logApp(TAG, "imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> "
                            + position_modelFull.getLikesCount() + ", position- " + position);
                    if (!position_modelFull.isLikedByMe()) {
                        imageViewLike.setImageResource(R.drawable.heart_selected_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
                        textViewLikeCount.setText("" + (likeCount + 1));
                        position_modelFull.setLikesCount("" + (likeCount + 1));
                        position_modelFull.setLikedByMe(true);
                        imageViewBangView.setSelected(true);
                        imageViewBangView.likeAnimation();
                    } else {
                        imageViewLike.setImageResource(R.drawable.heart_white_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                        likeCount = (likeCount - 1) <= 0 ? 0 : (likeCount - 1);
                        textViewLikeCount.setText("" + likeCount);
                        position_modelFull.setLikesCount("" + likeCount);
                        position_modelFull.setLikedByMe(false);
                        imageViewBangView.setSelected(false);
                    }
                    ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + position_modelFull.getLikesCount() + ", position- " + position);
                    addLike(postId, position, position_modelFull);


                }
            });

            // Comment tap opens PostViewActivity with AUTO_OPEN_COMMENT_VIEW and the same position
            // and origin flags as a row tap.
            imageViewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    reportedPostPosition = position;
                    isFromFeed = true;

                    Intent in = new Intent(context, PostViewActivity.class);
                    in.putExtra("feedTypeClicked", position_modelFull.getFeedType());
                    in.putExtra("model", (Serializable) position_modelFull);
                    in.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                    in.putExtra("POST_ID_TO_BE_OPEN", position_modelFull.getPostId());
                    MainActivity.redDotArrayList.remove(position_modelFull.getPostId());
                    MainActivity.removeFromRedDOtArrayAndSave(context, position_modelFull.getPostId());
                    imageViewFriendsStoryRed.setVisibility(View.GONE);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            });

            if (!position_modelFull.isLikedByMe()) {
                imageViewLike.setImageResource(R.drawable.heart_white_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
            } else {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
            }

        }

        /**
         * Same request and rootData write-back as the other holders' addLike. A network failure
         * here goes to Log.d with its own tag instead of logAppE.
         */
        public void addLike(final String snapId, int position, FriendsPostResult position_modelFull) {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String result = "Unable to connect server.";
                    try {
                        ApplicationContext.logApp(TAG, "addLike() URL- https://api.social.example/meta/add-post-like?postId=" + snapId + "&userId=" + userId);
                        HttpPost request = new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId + "&userId=" + userId);
                        result = EntityUtils.toString(ApiHandler.executeAPICall(request, context).getEntity(), "UTF_8");

                    } catch (Exception e) {
                        Log.d("JWP", e.toString());
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG, "addLike() result-> " + result);

                    try {
                        JSONObject json_obj_resp = new JSONObject(result);

                        // Only a "success" value equal to the string "true" updates rootData. Any
                        // other value, or a missing key (which throws and is caught), leaves the
                        // list as it was.
                        if (json_obj_resp.getString("success").equals("true")) {

                            FriendsPostResultBeforeRendered frrNew = new FriendsPostResultBeforeRendered();
                            frrNew.setDataType(AdapterFriendsPollsPosts.rootData.get(position).getDataType());
                            frrNew.setRenderedType(AdapterFriendsPollsPosts.rootData.get(position).getRenderedType());
                            frrNew.setDate(AdapterFriendsPollsPosts.rootData.get(position).getDate());
                            frrNew.setFriendsPostResults(position_modelFull);
                            AdapterFriendsPollsPosts.rootData.remove(position);
                            AdapterFriendsPollsPosts.rootData.add(position, frrNew);


                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                    }

                }
            }.execute();
        }
    }

    /**
     * Binds a half-width post: image, optional inline video, name, time, red dot, and a count of
     * tagged users instead of positioned name bubbles. There are no like or comment controls.
     */
    class LayoutPostHalfViewHolder extends RecyclerView.ViewHolder {

        /**
         * Start at 1 and are set once from the first layout pass, like the full post holder. This
         * holder only logs them.
         */
        int viewWidth = 1;
        int viewHeight = 1;
        TextView textViewTime;
        RelativeLayout layoutTag;
        TextView textViewTagCount;
        LinearLayout layoutHolder, videoHolder;
        ImageView imageViewPost;
        ZlenVideoView videoViewPost;
        TextView textViewName;
        ImageView imageViewFriendsStoryRed;
        TextView txtViewCaption;
        ImageView imgViewVideoOverlay;
        RelativeLayout relLayoutTagView;

        public LayoutPostHalfViewHolder(@NonNull View itemView) {
            super(itemView);

            ViewTreeObserver vto = itemView.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        viewWidth = itemView.getWidth();
                        viewHeight = itemView.getHeight();
                        ApplicationContext.logApp(TAG, "LayoutPostHalfViewHolder() LayoutPostHalfViewHolder() W- " + viewWidth + ", H- " + viewHeight);
                    }
                });
            }
            textViewTime = itemView.findViewById(R.id.textViewTime);
            layoutTag = itemView.findViewById(R.id.layoutTag);
            textViewTagCount = itemView.findViewById(R.id.textViewTagCount);
            layoutHolder = itemView.findViewById(R.id.layoutHolder);
            videoHolder = itemView.findViewById(R.id.videoHolder);
            imageViewPost = itemView.findViewById(R.id.imageViewPost);
            videoViewPost = itemView.findViewById(R.id.videoViewPost);
            textViewName = itemView.findViewById(R.id.textViewName);
            imageViewFriendsStoryRed = itemView.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = itemView.findViewById(R.id.txtViewCaption);
            txtViewCaption.setVisibility(View.GONE);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            relLayoutTagView = itemView.findViewById(R.id.relLayoutTagView);

        }

        /**
         * Called by the scroll listener for half rows above the screen. It shows the still image
         * and overlay again and stops the player.
         */
        @SuppressWarnings("deprecation")
        public void stopVideo() {

            ApplicationContext.logApp(TAG, "LayoutPostHalfViewHolder() stopVideo()");
            imageViewPost.setVisibility(View.VISIBLE);
            imgViewVideoOverlay.setVisibility(View.VISIBLE);
            videoHolder.setVisibility(View.GONE);
            videoViewPost.stop();
        }

        @SuppressLint("WrongConstant")
        @SuppressWarnings("deprecation")
        public void playVideo(FriendsPostResultBeforeRendered position_modelHalf) {

            FriendsPostResult fpr = position_modelHalf.getFriendsPostResults();
            ApplicationContext.logApp(TAG, "LayoutPostHalfViewHolder() playVideo() getVideoPath -" + fpr.getVideoPath()
                    + ", videoThumb- " + fpr.getVideoThumbnail());

            String videoPath = null;
            if (fpr.getVideoThumbnail() != null) {
                videoPath = fpr.getVideoThumbnail();
            } else {
                videoPath = fpr.getVideoPath();
            }

            if (videoPath != null) {
                try {
                    videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    videoViewPost.setDataSource(videoPath);
                    videoViewPost.play();
                    videoViewPost.setLooping(true);
                    videoHolder.setVisibility(View.VISIBLE);
                    imageViewPost.setVisibility(View.VISIBLE);
                    imgViewVideoOverlay.setVisibility(View.GONE);

                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "VIDEO ERROR- " + e.getMessage());
                }
            } else {
                imgViewVideoOverlay.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the tag badge, loads the image straight and through a Target, then binds name,
         * time, red dot and the row tap.
         */
        public void setViewPostHalf(int position, FriendsPostResultBeforeRendered position_modelHalfObj) {

            FriendsPostResult position_modelHalf = position_modelHalfObj.getFriendsPostResults();

            List<FriendsPostResult> tagArray = new ArrayList<>();
            tagArray.add(position_modelHalf);

            layoutTag.setVisibility(View.GONE);
            try {

                // Any non-empty video path shows the overlay. The full post holder instead needs a
                // path longer than five characters.
                if (position_modelHalf.getVideoPath() != null && !TextUtils.isEmpty(position_modelHalf.getVideoPath())) {
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlay.setVisibility(View.GONE);
                }
                imageViewPost.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.GONE);
                Picasso.get().load(position_modelHalf.getPostUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.LOW).into(imageViewPost);
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            try {

                // On delivery, sets the bitmap and shows the tag badge with the number of tagged
                // users, or hides it when there are none.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imageViewPost.setImageBitmap(bitmap);

                        List<TaggedList> postTaggedList = position_modelHalf.getTaggedList();
                        // Cleared on each delivery, although this holder adds no bubbles to the
                        // layer.
                        relLayoutTagView.removeAllViews();

                        if (postTaggedList != null && postTaggedList.size() > 0) {
                            layoutTag.setVisibility(View.VISIBLE);
                            // The count is written as text, for example "3" for three tagged
                            // users.
                            textViewTagCount.setText("" + postTaggedList.size());
                        } else {
                            layoutTag.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                imageViewPost.setVisibility(View.VISIBLE);
                // The row keeps the target alive until the load delivers.
                itemView.setTag(target);
                Picasso.get().load(position_modelHalf.getPostUrl()).into(target);
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setViewPostHalf() -> ERROR- " + e.getMessage());
            }

            try {
                videoHolder.setVisibility(View.GONE);
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            textViewName.setText(position_modelHalf.getDisplayName());
            // getLastUpdated must parse as a long, as in the other post binds. Nothing here
            // catches the NumberFormatException.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(position_modelHalf.getLastUpdated()), context));

            if (MainActivity.redDotArrayList.contains(position_modelHalf.getPostId())) {
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            } else {
                imageViewFriendsStoryRed.setVisibility(View.GONE);
            }

            // Row tap opens the post in PostViewActivity. The red dot is cleared through
            // removeFromRedDOtArrayAndSave and hidden on this row.
            layoutHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reportedPostPosition = position;
                    isFromFeed = true;

                    ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + position_modelHalf.getLikesCount() + ", postID- " + position_modelHalf.getPostId());
                    Intent in = new Intent(context, PostViewActivity.class);
                    in.putExtra("feedTypeClicked", position_modelHalf.getFeedType());
                    in.putExtra("POST_ID_TO_BE_OPEN", position_modelHalf.getPostId());
                    in.putExtra("model", (Serializable) position_modelHalf);
                    MainActivity.removeFromRedDOtArrayAndSave(context, position_modelHalf.getPostId());
                    imageViewFriendsStoryRed.setVisibility(View.GONE);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            });

        }
    }

    /**
     * Binds an announcement: author photo, a one-page image pager, an optional link, counts and
     * time. Tapping the page opens the post.
     */
    class LayoutAnnouncementViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName, txtViewAnnouncementURL;
        ImageView imageViewFriendPhoto;
        TextView textViewTime, textViewLikeCount, textViewCommentCount;
        ViewPager viewPager;
        TabLayout indicator;
        ImageView imageViewLike;
        ImageView imageViewComment, imgViewVideoOverlay, imageViewFriendsStoryRed;
        TextView txtViewCaption;

        public LayoutAnnouncementViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.textViewName);
            txtViewAnnouncementURL = itemView.findViewById(R.id.txtViewAnnouncementURL);
            imageViewFriendPhoto = itemView.findViewById(R.id.imageViewFriendPhoto);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewLikeCount = itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = itemView.findViewById(R.id.textViewCommentCount);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.indicator);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            imageViewComment = itemView.findViewById(R.id.imageViewComment);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            imageViewFriendsStoryRed = itemView.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = itemView.findViewById(R.id.txtViewCaption);

            txtViewCaption.setVisibility(View.GONE);
        }

        /**
         * The pager gets a one-element list holding this post, so the indicator shows a single
         * dot. A new SliderAdapter is set on every bind.
         */
        public void setViewAnnouncement(int position, FriendsPostResultBeforeRendered position_modelFullAnn) {

            FriendsPostResult fpr = position_modelFullAnn.getFriendsPostResults();
            List<FriendsPostResult> stackList = new ArrayList<>();
            stackList.add(fpr);

            // The link is shown only when the URL is non-null, not the literal text "null", and
            // not empty. Tapping it hands the URL to any app that handles ACTION_VIEW.
            if (fpr.getAnnouncementUrl() != null && !fpr.getAnnouncementUrl().equals("null") && fpr.getAnnouncementUrl().length() > 0) {
                txtViewAnnouncementURL.setVisibility(View.VISIBLE);
                txtViewAnnouncementURL.setOnClickListener(v -> {
                    try {
                        // Uri.parse does not check the URL. If no app can handle it, startActivity
                        // throws, and the catch logs the error.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fpr.getAnnouncementUrl()));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
                    }
                });
            } else {
                txtViewAnnouncementURL.setVisibility(View.GONE);
            }

            viewPager.setAdapter(new SliderAdapter(context, stackList, position));
            indicator.setupWithViewPager(viewPager, true);

            textViewName.setText(fpr.getDisplayName());
            // Applies the same null, "null" and empty checks as the link. Otherwise
            // SetEmptyImageHolder puts its placeholder into the photo view.
            if (fpr.getPicture() != null && !fpr.getPicture().equals("null") && fpr.getPicture().length() > 0) {
                try {
                    Picasso.get().load(fpr.getPicture()).into(imageViewFriendPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SetEmptyImageHolder.setImage(context, imageViewFriendPhoto);
            }

            if (MainActivity.redDotArrayList.contains(fpr.getPostId())) {
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            } else {
                imageViewFriendsStoryRed.setVisibility(View.GONE);
            }

            // The overlay only marks that the post has a video. This holder has no player and no
            // overlay click handler.
            if (fpr.getVideoPath() != null && !TextUtils.isEmpty(fpr.getVideoPath())) {
                imgViewVideoOverlay.setVisibility(View.VISIBLE);
            } else {
                imgViewVideoOverlay.setVisibility(View.GONE);
            }

            textViewLikeCount.setText(fpr.getLikesCount());
            textViewCommentCount.setText(fpr.getCommentsCount());
            // Strips the word "ago" from the relative time. A text such as "2 hours ago" becomes
            // "2 hours " with a trailing space.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(fpr.getLastUpdated()), context).replace("ago", ""));
        }

        /**
         * Pager adapter for the announcement image. rootPosition is the adapter position at bind
         * time, and the tap reads rootData again at that index.
         */
        class SliderAdapter extends PagerAdapter {
            private Context context;
            List<FriendsPostResult> sliderData = new ArrayList<>();
            int rootPosition;

            public SliderAdapter(Context context, List<FriendsPostResult> sliderData, int position) {
                this.context = context;
                this.sliderData = sliderData;
                this.rootPosition = position;
            }

            @Override
            public int getCount() {
                return sliderData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so a page matches its
                // object by identity.
                return view == object;
            }

            /**
             * Overridden with an empty body, so the base PagerAdapter version is not called.
             */
            @Override
            public void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {

            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with a null root, so layout params from the XML root are not applied
                // before the view is added to the pager.
                View itemView = mLayoutInflater.inflate(R.layout.item_slider_front_post, null);

                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                try {
                    // Skips the load when the URL is empty, so the page keeps the layout's own
                    // image.
                    if (!TextUtils.isEmpty(sliderData.get(position).getPostUrl())) {
                        Picasso.get().load(sliderData.get(position).getPostUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.LOW).into(imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        reportedPostPosition = rootPosition;
                        isFromFeed = true;
                        // The post is looked up again from rootData at tap time. If addLike
                        // replaced the entry, the tap opens the replacement.
                        FriendsPostResult fpr = rootData.get(rootPosition).getFriendsPostResults();
                        Intent in = new Intent(context, PostViewActivity.class);
                        in.putExtra("feedTypeClicked", fpr.getFeedType());
                        in.putExtra("POST_ID_TO_BE_OPEN", fpr.getPostId());
                        in.putExtra("model", (Serializable) fpr);
                        MainActivity.redDotArrayList.remove(fpr.getPostId());
                        MainActivity.removeFromRedDOtArrayAndSave(context, fpr.getPostId());
                        imageViewFriendsStoryRed.setVisibility(View.GONE);
                        context.startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    }
                });

                ((ViewPager) container).addView(itemView, 0);
                // The page was added at index 0 of the pager container before being returned as
                // its own key.
                return itemView;

            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }
        }

    }

    /**
     * Binds two posts side by side, taken from entries 0 and 1 of the entry's getDoublePostList.
     * Each half has its own image, video, name, time, red dot, tag count and tap target.
     */
    class LayoutPostQuarterlyViewHolder extends RecyclerView.ViewHolder {

        CardView layoutHolderL;
        LinearLayout videoHolderL;
        ImageView imageViewPostL;
        ZlenVideoView videoViewPostL;
        TextView textViewNameL;
        ImageView imageViewFriendsStoryRedL;

        CardView layoutHolderR;
        LinearLayout videoHolderR;
        ImageView imageViewPostR;
        ZlenVideoView videoViewPostR;
        TextView textViewNameR;
        ImageView imageViewFriendsStoryRedR;
        ImageView imgViewVideoOverlayL, imgViewVideoOverlayR;
        TextView textViewTimeL, textViewTimeR;
        RelativeLayout layoutTagR;
        RelativeLayout layoutTagL;
        TextView textViewTagCountR;

        TextView textViewTagCountL;

        public LayoutPostQuarterlyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Views are found in left and right sets. Every bind and play step repeats the same
            // work for both halves.
            layoutHolderL = itemView.findViewById(R.id.layoutHolderL);
            videoHolderL = itemView.findViewById(R.id.videoHolderL);
            imageViewPostL = itemView.findViewById(R.id.imageViewPostL);
            videoViewPostL = itemView.findViewById(R.id.videoViewPostL);
            textViewNameL = itemView.findViewById(R.id.textViewNameL);
            imageViewFriendsStoryRedL = itemView.findViewById(R.id.imageViewFriendsStoryRedL);

            layoutHolderR = itemView.findViewById(R.id.layoutHolderR);
            videoHolderR = itemView.findViewById(R.id.videoHolderR);
            imageViewPostR = itemView.findViewById(R.id.imageViewPostR);
            videoViewPostR = itemView.findViewById(R.id.videoViewPostR);
            textViewNameR = itemView.findViewById(R.id.textViewNameR);
            imageViewFriendsStoryRedR = itemView.findViewById(R.id.imageViewFriendsStoryRedR);

            imgViewVideoOverlayL = itemView.findViewById(R.id.imgViewVideoOverlayL);
            imgViewVideoOverlayR = itemView.findViewById(R.id.imgViewVideoOverlayR);

            textViewTimeL = itemView.findViewById(R.id.textViewTimeL);
            textViewTimeR = itemView.findViewById(R.id.textViewTimeR);
            layoutTagR = itemView.findViewById(R.id.layoutTagR);

            layoutTagR = itemView.findViewById(R.id.layoutTagR);

            layoutTagL = itemView.findViewById(R.id.layoutTagL);
            textViewTagCountR = itemView.findViewById(R.id.textViewTagCountR);
            textViewTagCountL = itemView.findViewById(R.id.textViewTagCountL);
        }

        /**
         * Stops both halves. Any exception, such as a missing view, is swallowed silently, so a
         * failure on the left half also skips the right half.
         */
        @SuppressWarnings("deprecation")
        public void stopVideo() {
            ApplicationContext.logApp(TAG, "LayoutPostQuarterlyViewHolder() stopVideo()");

            try {
                imageViewPostL.setVisibility(View.VISIBLE);
                imgViewVideoOverlayL.setVisibility(View.VISIBLE);
                videoHolderL.setVisibility(View.GONE);
                videoViewPostL.stop();

                imageViewPostR.setVisibility(View.VISIBLE);
                imgViewVideoOverlayR.setVisibility(View.VISIBLE);
                videoHolderR.setVisibility(View.GONE);
                videoViewPostR.stop();
            } catch (Exception e) {

            }

        }

        @SuppressLint("WrongConstant")
        @SuppressWarnings("deprecation")
        public void playVideo(FriendsPostResultBeforeRendered position_modelQuarterly) {

            FriendsPostResult fpr_0 = position_modelQuarterly.getDoublePostList().get(0);
            FriendsPostResult fpr_1 = position_modelQuarterly.getDoublePostList().get(1);

            ApplicationContext.logApp(TAG, "LayoutPostQuarterlyViewHolder() playVideo() L VideoPath -" + fpr_0.getVideoPath()
                    + ", videoThumb- " + fpr_0.getVideoThumbnail());

            String videoPath = null;
            // Each half chooses its source the same way: a non-null thumbnail first, otherwise the
            // video path.
            if (fpr_0.getVideoThumbnail() != null) {
                videoPath = fpr_0.getVideoThumbnail();
            } else {
                videoPath = fpr_0.getVideoPath();
            }

            if (videoPath != null) {
                videoViewPostL.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                videoViewPostL.setDataSource(videoPath);
                videoViewPostL.play();
                videoViewPostL.setLooping(true);
                videoHolderL.setVisibility(View.VISIBLE);
                imageViewPostL.setVisibility(View.VISIBLE);
                imgViewVideoOverlayL.setVisibility(View.GONE);
            } else {
                imgViewVideoOverlayL.setVisibility(View.GONE);
            }
            ApplicationContext.logApp(TAG, "LayoutPostQuarterlyViewHolder() playVideo() R VideoPath -" + fpr_1.getVideoPath()
                    + ", videoThumb- " + fpr_1.getVideoThumbnail());

            // Cleared before the right half is read, so the left half's path is not reused when
            // the right post has no video.
            videoPath = null;
            if (fpr_1.getVideoThumbnail() != null) {
                videoPath = fpr_1.getVideoThumbnail();
            } else {
                videoPath = fpr_1.getVideoPath();
            }

            if (videoPath != null) {

                videoViewPostR.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                videoViewPostR.setDataSource(videoPath);
                videoViewPostR.play();
                videoViewPostR.setLooping(true);
                videoHolderR.setVisibility(View.VISIBLE);
                imageViewPostR.setVisibility(View.VISIBLE);
                imgViewVideoOverlayR.setVisibility(View.GONE);

            } else {
                imgViewVideoOverlayR.setVisibility(View.GONE);
            }
        }

        /**
         * Reads exactly two posts from getDoublePostList. A list with fewer than two entries
         * throws at the get call before any view is updated.
         */
        public void setViewPostQuarterly(int position, FriendsPostResultBeforeRendered position_modelQuarterly) {

            FriendsPostResult position_modelL = position_modelQuarterly.getDoublePostList().get(0);
            FriendsPostResult position_modelR = position_modelQuarterly.getDoublePostList().get(1);

            List<FriendsPostResult> tagArrayL = new ArrayList<>();
            tagArrayL.add(position_modelL);

            List<FriendsPostResult> tagArrayR = new ArrayList<>();
            tagArrayR.add(position_modelR);

            // Both tag badges are hidden first and then shown from each post's tagged list further
            // down.
            layoutTagL.setVisibility(View.GONE);
            layoutTagR.setVisibility(View.GONE);

            try {

                // A non-empty path shows the play overlay on that half. The video itself is
                // started only by the scroll listener.
                if (position_modelL.getVideoPath() != null && !TextUtils.isEmpty(position_modelL.getVideoPath())) {
                    imgViewVideoOverlayL.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlayL.setVisibility(View.GONE);
                }
                imageViewPostL.setVisibility(View.VISIBLE);
                videoHolderL.setVisibility(View.GONE);
                Picasso.get().load(position_modelL.getPostUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.LOW).into(imageViewPostL);
                imageViewPostL.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            textViewNameL.setText(position_modelL.getDisplayName());
            // Both halves parse lastUpdated with Long.parseLong outside any try, so a bad value in
            // either post fails the bind.
            textViewTimeL.setText(GetTimeAgo.getTimeAgo(Long.parseLong(position_modelL.getLastUpdated()), context));

            if (MainActivity.redDotArrayList.contains(position_modelL.getPostId())) {
                imageViewFriendsStoryRedL.setVisibility(View.VISIBLE);
            } else {
                imageViewFriendsStoryRedL.setVisibility(View.GONE);
            }

            // Left tap records position, origin and quarterlyPos 1, clears that post's red dot and
            // opens only the left post.
            layoutHolderL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportedPostPosition = position;
                    isFromFeed = true;
                    quarterlyPos = 1;

                    ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + position_modelL.getLikesCount() + ", postID- " + position_modelL.getPostId());
                    Intent in = new Intent(context, PostViewActivity.class);
                    in.putExtra("feedTypeClicked", position_modelL.getFeedType());
                    in.putExtra("POST_ID_TO_BE_OPEN", position_modelL.getPostId());
                    in.putExtra("model", (Serializable) position_modelL);
                    MainActivity.redDotArrayList.remove(position_modelL.getPostId());
                    MainActivity.removeFromRedDOtArrayAndSave(context, position_modelL.getPostId());
                    imageViewFriendsStoryRedL.setVisibility(View.GONE);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                }
            });

            // The left badge shows the number of tagged users, for example "2", or is hidden when
            // the list is null or empty.
            List<TaggedList> postTaggedList = position_modelL.getTaggedList();
            if (postTaggedList != null && postTaggedList.size() > 0) {
                layoutTagL.setVisibility(View.VISIBLE);
                textViewTagCountL.setText("" + postTaggedList.size());
            } else {
                layoutTagL.setVisibility(View.GONE);
            }

            try {

                // Right image load. Its visibility is set after the request, which matters only if
                // the load call itself throws.
                Picasso.get().load(position_modelR.getPostUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.LOW).into(imageViewPostR);
                imageViewPostR.setVisibility(View.VISIBLE);
                videoHolderR.setVisibility(View.GONE);
                imageViewPostR.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            textViewNameR.setText(position_modelR.getDisplayName());
            textViewTimeR.setText(GetTimeAgo.getTimeAgo(Long.parseLong(position_modelR.getLastUpdated()), context));


            if (MainActivity.redDotArrayList.contains(position_modelR.getPostId())) {
                imageViewFriendsStoryRedR.setVisibility(View.VISIBLE);
            } else {
                imageViewFriendsStoryRedR.setVisibility(View.GONE);
            }

            // Right tap sets quarterlyPos 2 and otherwise works like the left tap, using the right
            // post's fields.
            layoutHolderR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportedPostPosition = position;
                    isFromFeed = true;
                    quarterlyPos = 2;

                    ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + position_modelR.getLikesCount() + ", postID- " + position_modelR.getPostId());
                    Intent in = new Intent(context, PostViewActivity.class);
                    in.putExtra("feedTypeClicked", position_modelR.getFeedType());
                    in.putExtra("POST_ID_TO_BE_OPEN", position_modelR.getPostId());
                    in.putExtra("model", (Serializable) position_modelR);
                    MainActivity.redDotArrayList.remove(position_modelR.getPostId());
                    MainActivity.removeFromRedDOtArrayAndSave(context, position_modelR.getPostId());
                    imageViewFriendsStoryRedR.setVisibility(View.GONE);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            });

            // Same tag-count rule as the left half, applied to the right post.
            List<TaggedList> postTaggedListR = position_modelR.getTaggedList();
            if (postTaggedListR != null && postTaggedListR.size() > 0) {
                layoutTagR.setVisibility(View.VISIBLE);
                textViewTagCountR.setText("" + postTaggedListR.size());
            } else {
                layoutTagR.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Binds the cover of a stack collection: the cover image, the number of items in the stack,
     * name, time, red dot, and a video that starts playing as soon as the row is bound.
     */
    class LayoutCollectionViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTime;
        RelativeLayout layoutTag;
        TextView textViewTagCount;
        ImageView imageViewFriendsStoryRed;
        TextView txtViewCaption;
        RelativeLayout relLayoutTagView;

        LinearLayout layoutHolder, videoHolder;
        ImageView imageViewPost;
        ZlenVideoView videoViewPost;
        TextView textViewName;
        ImageView imgViewVideoOverlay;
        TextView textViewFeedsCount;
        ImageView imageViewTagOne, imageViewTagTwo;


        public LayoutCollectionViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewTime = itemView.findViewById(R.id.textViewTime);
            layoutTag = itemView.findViewById(R.id.layoutTag);
            textViewTagCount = itemView.findViewById(R.id.textViewTagCount);
            imageViewFriendsStoryRed = itemView.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = itemView.findViewById(R.id.txtViewCaption);
            txtViewCaption.setVisibility(View.GONE);
            relLayoutTagView = itemView.findViewById(R.id.relLayoutTagView);
            layoutHolder = itemView.findViewById(R.id.layoutHolder);
            videoHolder = itemView.findViewById(R.id.videoHolder);
            imageViewPost = itemView.findViewById(R.id.imageViewPost);
            videoViewPost = itemView.findViewById(R.id.videoViewPost);
            textViewName = itemView.findViewById(R.id.textViewName);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            textViewFeedsCount = itemView.findViewById(R.id.textViewFeedsCount);

            imageViewTagOne = itemView.findViewById(R.id.imageViewTagOne);
            imageViewTagTwo = itemView.findViewById(R.id.imageViewTagTwo);
        }

        /**
         * Same stop steps as the post holders. The scroll listener's stop pass does not call it,
         * since it only handles POST rows.
         */
        @SuppressWarnings("deprecation")
        public void stopVideo() {
            ApplicationContext.logApp(TAG, "LayoutCollectionViewHolder() stopVideo()");
            imageViewPost.setVisibility(View.VISIBLE);
            imgViewVideoOverlay.setVisibility(View.VISIBLE);
            videoHolder.setVisibility(View.GONE);
            videoViewPost.stop();
        }

        @SuppressLint("WrongConstant")
        @SuppressWarnings("deprecation")
        public void playVideo(FriendsPostResultBeforeRendered position_modelStack) {

            FriendsPostResult fpr = position_modelStack.getFriendsPostResults();
            ApplicationContext.logApp(TAG, "LayoutCollectionViewHolder() playVideo() getVideoPath -" + fpr.getVideoPath()
                    + ", videoThumb- " + fpr.getVideoThumbnail());

            String videoPath = null;
            if (fpr.getVideoThumbnail() != null) {
                videoPath = fpr.getVideoThumbnail();
            } else {
                videoPath = fpr.getVideoPath();
            }

            if (videoPath != null) {
                try {
                    videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    videoViewPost.setDataSource(videoPath);
                    videoViewPost.play();
                    videoViewPost.setLooping(true);
                    videoHolder.setVisibility(View.VISIBLE);
                    imageViewPost.setVisibility(View.VISIBLE);
                    imgViewVideoOverlay.setVisibility(View.GONE);

                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "LayoutCollectionViewHolder() VIDEO ERROR- " + e.getMessage());
                }
            } else {
                imgViewVideoOverlay.setVisibility(View.GONE);
            }
        }

        /**
         * The click target depends on the cover URL. Local covers get no tap, and covers at a URL
         * starting with "http" open the whole stack.
         */
        public void setViewCollection(int position, FriendsPostResultBeforeRendered position_modelStackObj) {

            FriendsPostResult position_modelStack = position_modelStackObj.getFriendsPostResults();

            List<FriendsPostResult> tagArray = new ArrayList<>();
            tagArray.add(position_modelStack);

            layoutTag.setVisibility(View.GONE);
            try {
                // Shows the size of getDoublePostList as the item count. A null list throws inside
                // the try, so the image and click setup after it are skipped.
                textViewFeedsCount.setText("" + position_modelStackObj.getDoublePostList().size());

                imageViewPost.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.GONE);
                // Built for every bind but only loaded in the local-path branch.
                File imgFile = new File(position_modelStack.getPostUrl());

                // A local path is the cover of a stack still uploading; a server URL opens the stack.
                if (!position_modelStack.getPostUrl().startsWith("http")) {
                    // No listener while the cover is a local file, replacing any listener left
                    // from a previous bind.
                    layoutHolder.setOnClickListener(null);
                    // Picasso loads the File directly, so the path must name a readable file on
                    // the device.
                    Picasso.get().load(imgFile).into(imageViewPost);
                } else {
                    Picasso.get().load(position_modelStack.getPostUrl()).into(imageViewPost);

                    // Sends the whole wrapper, not just the cover post, as "model", with
                    // isStackCollection true and the collection id, so the viewer can show every
                    // item.
                    layoutHolder.setOnClickListener(v -> {

                        reportedPostPosition = position;
                        isFromFeed = true;

                        ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + position_modelStack.getLikesCount() + ", postID- " + position_modelStack.getPostId());
                        Intent in = new Intent(context, PostViewActivity.class);
                        in.putExtra("model", (Serializable) position_modelStackObj);
                        in.putExtra("isStackCollection", true);
                        in.putExtra("COLLECTION_ID", position_modelStack.getCollectionId());
                        in.putExtra("POST_ID_TO_BE_OPEN", position_modelStack.getPostId());
                        context.startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                        // The red dot is cleared after the activity starts, unlike the post
                        // holders, which clear it before.
                        MainActivity.redDotArrayList.remove(position_modelStack.getPostId());
                        imageViewFriendsStoryRed.setVisibility(View.GONE);
                        MainActivity.removeFromRedDOtArrayAndSave(context, position_modelStack.getPostId());

                    });
                }
                imageViewPost.startAnimation(AnimationUtils.loadAnimation(context, R.anim.feeds_pics_zoomin_zoomout));
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
            }

            // A video path longer than five characters starts playback during bind, which the
            // scroll listener does not do for this row type.
            if (position_modelStack.getVideoPath() != null && position_modelStack.getVideoPath().length() > 5) {
                imgViewVideoOverlay.setVisibility(View.VISIBLE);
                playVideo(position_modelStackObj);
            } else {
                imgViewVideoOverlay.setVisibility(View.GONE);
            }

            textViewName.setText(position_modelStack.getDisplayName());
            // lastUpdated must parse as a long. This line is outside the try, so a bad value fails
            // the bind.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(position_modelStack.getLastUpdated()), context));

            if (MainActivity.redDotArrayList.contains(position_modelStack.getPostId())) {
                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
            } else {
                imageViewFriendsStoryRed.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Binds a master post: a pager over getDoublePostList with one shared header. The caption,
     * link, red dot, overlay and like state follow the page currently shown.
     */
    class LayoutZlenMasterPostViewHolder extends RecyclerView.ViewHolder {

        TextView txtViewAnnouncementURL, textViewName;
        ImageView imageViewFriendPhoto;
        TextView textViewTime, textViewLikeCount, textViewCommentCount;
        ViewPager viewPager;
        TabLayout indicator;
        ImageView imageViewLike, imgViewVideoOverlay, imageViewFriendsStoryRed;
        ImageView imageViewComment;
        TextView txtViewCaption;
        SmallBangView imageViewBangView;

        public LayoutZlenMasterPostViewHolder(@NonNull View itemView) {
            super(itemView);

            txtViewAnnouncementURL = itemView.findViewById(R.id.txtViewAnnouncementURL);
            imageViewFriendPhoto = itemView.findViewById(R.id.imageViewFriendPhoto);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewLikeCount = itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = itemView.findViewById(R.id.textViewCommentCount);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.indicator);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            imageViewComment = itemView.findViewById(R.id.imageViewComment);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            imageViewFriendsStoryRed = itemView.findViewById(R.id.imageViewFriendsStoryRed);
            txtViewCaption = itemView.findViewById(R.id.txtViewCaption);
            imageViewBangView = itemView.findViewById(R.id.imageViewBangView);
        }

        /**
         * The whole bind runs in one try. An empty list fails at get(0), is logged, and leaves the
         * views as the recycled holder last showed them.
         */
        public void setViewZlenMasterPost(int position, FriendsPostResultBeforeRendered position_modelMaster) {
            try {

                List<FriendsPostResult> stackList = position_modelMaster.getDoublePostList();
                ApplicationContext.logApp(TAG, "setViewZlenMasterPost() stackList->" + stackList.size());
                ApplicationContext.logApp(TAG, "setViewZlenMasterPost() stackList->" + stackList.toString());
                // The header is first filled from item 0. The page listener refills it when
                // another page is selected.
                FriendsPostResult fr = stackList.get(0);

                textViewName.setText(fr.getDisplayName());
                textViewLikeCount.setText(fr.getLikesCount());

                txtViewCaption.setVisibility(View.GONE);
                // The caption is set when it is present and not the literal "null", but it stays
                // hidden for the "announcement" feed type.
                if (fr.getCaption() != null && !fr.getCaption().equals("null") && !TextUtils.isEmpty(fr.getCaption())) {
                    txtViewCaption.setText(fr.getCaption());
                    if (!fr.getFeedType().equals("announcement")) {
                        txtViewCaption.setVisibility(View.VISIBLE);
                    }
                }

                txtViewAnnouncementURL.setVisibility(View.GONE);
                // The link shows only for URLs longer than five characters, and is hidden first so
                // a recycled holder does not keep an older link.
                if (fr.getAnnouncementUrl() != null && fr.getAnnouncementUrl().length() > 5) {
                    txtViewAnnouncementURL.setVisibility(View.VISIBLE);
                    txtViewAnnouncementURL.setOnClickListener(v -> {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fr.getAnnouncementUrl()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
                        }
                    });
                }

                // A profile picture needs at least five characters. The video and link checks
                // above need more than five.
                if (fr.getPicture() != null && fr.getPicture().length() >= 5) {
                    try {
                        Picasso.get().load(fr.getPicture()).into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SetEmptyImageHolder.setImage(context, imageViewFriendPhoto);
                }

                if (MainActivity.redDotArrayList.contains(fr.getPostId())) {
                    imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
                } else {
                    imageViewFriendsStoryRed.setVisibility(View.GONE);
                }

                String vPath = fr.getVideoPath();
                if (vPath != null && vPath.length() > 5) {
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlay.setVisibility(View.GONE);
                }

                // Acts on the item on the current page, not item 0. For example, on page 2 it
                // toggles stackList.get(2) and sends that post's id.
                imageViewLike.setOnClickListener(v -> {
                    FriendsPostResult frNew = stackList.get(viewPager.getCurrentItem());
                    String postId = frNew.getPostId();
                    int likeCount = Integer.parseInt(frNew.getLikesCount());
                    if (!frNew.isLikedByMe()) {
                        imageViewLike.setImageResource(R.drawable.heart_selected_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
                        textViewLikeCount.setText("" + (likeCount + 1));
                        frNew.setLikesCount("" + (likeCount + 1));
                        frNew.setLikedByMe(true);
                        imageViewBangView.setSelected(true);
                        imageViewBangView.likeAnimation();
                    } else {
                        imageViewLike.setImageResource(R.drawable.heart_white_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                        // The count is clamped at zero on unlike, the same as the other like
                        // handlers.
                        likeCount = (likeCount - 1) <= 0 ? (0) : (likeCount - 1);
                        textViewLikeCount.setText("" + likeCount);
                        frNew.setLikesCount("" + likeCount);
                        frNew.setLikedByMe(false);
                        imageViewBangView.setSelected(false);
                    }
                    // This addLike only logs the reply. The like state lives in the stackList item
                    // that was just changed.
                    addLike(postId, position);
                });

                // Opens the current page's post with AUTO_OPEN_COMMENT_VIEW and
                // ZLEN_MASTER_SELECTED both "TRUE", and clears that post's red dot.
                imageViewComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportedPostPosition = position;
                        isFromFeed = true;
                        Intent in = new Intent(context, PostViewActivity.class);
                        in.putExtra("feedTypeClicked", stackList.get(viewPager.getCurrentItem()).getFeedType());
                        in.putExtra("model", (Serializable) stackList.get(viewPager.getCurrentItem()));
                        in.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                        in.putExtra("ZLEN_MASTER_SELECTED", "TRUE");
                        in.putExtra("POST_ID_TO_BE_OPEN", stackList.get(viewPager.getCurrentItem()).getPostId());
                        MainActivity.redDotArrayList.remove(stackList.get(viewPager.getCurrentItem()).getPostId());
                        MainActivity.removeFromRedDOtArrayAndSave(context, stackList.get(viewPager.getCurrentItem()).getPostId());
                        context.startActivity(in);
                        // Asks the RecyclerView to rebind this row, which runs
                        // setViewZlenMasterPost again and sets a new pager adapter.
                        notifyItemChanged(position);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    }
                });

                if (!fr.isLikedByMe()) {
                    imageViewLike.setImageResource(R.drawable.heart_white_new);
                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                } else {
                    imageViewLike.setImageResource(R.drawable.heart_selected_new);
                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
                }

                // The dots show only when the stack holds more than one post.
                if (stackList.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
                // The holder's pager survives recycling, so old listeners are removed first.
                // Otherwise they would still react to page changes using an earlier bind's list
                // and views.
                viewPager.clearOnPageChangeListeners();
                viewPager.setAdapter(new SliderAdapter(context, stackList, position));
                indicator.setupWithViewPager(viewPager, true);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        positionViewPager = position;
                    }

                    @Override
                    public void onPageSelected(int positionViewPager) {
                        // The parameter shares the field's name, so the outer instance is named to
                        // write the adapter field.
                        AdapterFriendsPollsPosts.this.positionViewPager = positionViewPager;
                        try {
                            ApplicationContext.logApp(TAG, "setViewZlenMasterPost() onPageSelected() positionVPager->" + positionViewPager);
                            // Reads the list again from the wrapper captured at bind, then fills
                            // the header from the selected page's post.
                            List<FriendsPostResult> stackList = position_modelMaster.getDoublePostList();
                            ApplicationContext.logApp(TAG, "setViewZlenMasterPost() onPageSelected() stackList->" + stackList.size());
                            FriendsPostResult fr = stackList.get(positionViewPager);
                            String postId = fr.getPostId();

                            txtViewCaption.setVisibility(View.GONE);
                            if (fr.getCaption() != null && !fr.getCaption().equals("null") && !TextUtils.isEmpty(fr.getCaption())) {
                                txtViewCaption.setText(fr.getCaption());
                                if (!fr.getFeedType().equals("announcement")) {
                                    txtViewCaption.setVisibility(View.VISIBLE);
                                }
                            }

                            txtViewAnnouncementURL.setVisibility(View.GONE);
                            if (fr.getAnnouncementUrl() != null && fr.getAnnouncementUrl().length() > 5) {
                                txtViewAnnouncementURL.setVisibility(View.VISIBLE);
                                txtViewAnnouncementURL.setOnClickListener(v -> {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fr.getAnnouncementUrl()));
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
                                    }
                                });
                            }

                            // When the selected page's post is unseen, the dot is shown and the id
                            // is removed from the list and the saved copy at once, so the next
                            // selection or bind hides it.
                            if (MainActivity.redDotArrayList.contains(postId)) {
                                imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
                                MainActivity.redDotArrayList.remove(postId);
                                MainActivity.removeFromRedDOtArrayAndSave(context, postId);
                            } else {
                                imageViewFriendsStoryRed.setVisibility(View.GONE);
                            }

                            String vPath = fr.getVideoPath();
                            if (vPath != null && vPath.length() > 5) {
                                imgViewVideoOverlay.setVisibility(View.VISIBLE);
                            } else {
                                imgViewVideoOverlay.setVisibility(View.GONE);
                            }

                            // Count and heart state come from the selected post's model, which
                            // already holds any local like toggle made on that page.
                            textViewLikeCount.setText(fr.getLikesCount());
                            if (!fr.isLikedByMe()) {
                                imageViewLike.setImageResource(R.drawable.heart_white_new);
                                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                            } else {
                                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
                            }
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "setViewZlenMasterPost() onPageScroll() ERROR- " + e.getMessage());
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setViewZlenMasterPost() ERROR- " + e.getMessage());
            }
        }

        /**
         * Sends the like request off the main thread. The success branch is empty, so the reply
         * changes nothing in rootData.
         */
        public void addLike(final String snapId, int position) {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String result = "Unable to connect server.";
                    try {
                        ApplicationContext.logApp(TAG, "addLike() URL- https://api.social.example/meta/add-post-like?postId=" + snapId + "&userId=" + userId);
                        HttpPost request = new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId + "&userId=" + userId);

                        result = EntityUtils.toString(ApiHandler.executeAPICall(request, context).getEntity(), "UTF_8");

                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG, "addLike() result-> " + result);
                    try {
                        JSONObject json_obj_resp = new JSONObject(result);

                        if (json_obj_resp.getString("success").equals("true")) {
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                    }
                }
            }.execute();
        }

        /**
         * Pager adapter for master-post pages. The position argument of its constructor is not
         * stored.
         */
        class SliderAdapter extends PagerAdapter {
            private Context context;
            List<FriendsPostResult> sliderData = new ArrayList<>();

            public SliderAdapter(Context context, List<FriendsPostResult> sliderData, int position) {
                this.context = context;
                this.sliderData = sliderData;
            }

            @Override
            public int getCount() {
                return sliderData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {

            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View itemView = mLayoutInflater.inflate(R.layout.item_slider_front_post, null);

                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                try {
                    // Loads each page's image without the memory cache and at low priority. Unlike
                    // the announcement slider, it does not check for an empty URL first.
                    RequestCreator rcr = Picasso.get().load(sliderData.get(position).getPostUrl());
                    rcr.memoryPolicy(MemoryPolicy.NO_CACHE);
                    rcr.priority(Picasso.Priority.LOW);
                    rcr.into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Here position is the page index given to instantiateItem, not the row's
                        // adapter position, and it is written to reportedPostPosition.
                        reportedPostPosition = position;
                        isFromFeed = true;
                        isFromMasterFeed = true;

                        // Opens the pager's current page, read from the holder's ViewPager, rather
                        // than the page index this listener was created for.
                        FriendsPostResult fpr = sliderData.get(viewPager.getCurrentItem());
                        Intent in = new Intent(context, PostViewActivity.class);
                        in.putExtra("feedTypeClicked", fpr.getFeedType());
                        in.putExtra("POST_ID_TO_BE_OPEN", fpr.getPostId());
                        in.putExtra("ZLEN_MASTER_SELECTED", "TRUE");
                        in.putExtra("model", (Serializable) fpr);
                        MainActivity.redDotArrayList.remove(fpr.getPostId());
                        imageViewFriendsStoryRed.setVisibility(View.GONE);
                        MainActivity.removeFromRedDOtArrayAndSave(context, fpr.getPostId());
                        context.startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    }
                });
                ((ViewPager) container).addView(itemView, 0);
                return itemView;

            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }
        }

    }

    /**
     * Binds a poll with up to four options and an optional media pager. Option taps cast, undo or
     * change the user's vote through ApiHandler, update the poll model, and rebind the row.
     */
    class LayoutPollViewHolder extends RecyclerView.ViewHolder {

        // The outer adapter, for the vote listeners kept as classes of their own.
        final AdapterFriendsPollsPosts adapter = AdapterFriendsPollsPosts.this;

        TextView textViewName, textViewTime, txtViewContent,
                txtViewOption1Vote, txtViewOption2Vote, txtViewOption3Vote, txtViewOption4Vote,
                txtViewOption1, txtViewOption2, txtViewOption3, txtViewOption4, txtViewNumberOfVotes;
        ViewPager viewPager;
        TabLayout indicator;
        ImageView imgViewVideoOverlay;
        VideoView videoView;
        CardView cardViewMedia, layoutOption1, layoutOption2, layoutOption3, layoutOption4;
        RelativeLayout option1, option2, option3, option4;

        public LayoutPollViewHolder(@NonNull final View itemView) {
            super(itemView);

            txtViewContent = itemView.findViewById(R.id.txtViewContent);
            textViewName = itemView.findViewById(R.id.textViewName);
            txtViewNumberOfVotes = itemView.findViewById(R.id.txtViewNumberOfVotes);
            txtViewOption1 = itemView.findViewById(R.id.txtViewOption1);
            txtViewOption2 = itemView.findViewById(R.id.txtViewOption2);
            txtViewOption3 = itemView.findViewById(R.id.txtViewOption3);
            txtViewOption4 = itemView.findViewById(R.id.txtViewOption4);
            txtViewOption1Vote = itemView.findViewById(R.id.txtViewOption1Vote);
            txtViewOption2Vote = itemView.findViewById(R.id.txtViewOption2Vote);
            txtViewOption3Vote = itemView.findViewById(R.id.txtViewOption3Vote);
            txtViewOption4Vote = itemView.findViewById(R.id.txtViewOption4Vote);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            videoView = itemView.findViewById(R.id.videoView);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.indicator);

            cardViewMedia = itemView.findViewById(R.id.cardViewMedia);
            layoutOption1 = itemView.findViewById(R.id.layoutOption1);
            layoutOption2 = itemView.findViewById(R.id.layoutOption2);
            layoutOption3 = itemView.findViewById(R.id.layoutOption3);
            layoutOption4 = itemView.findViewById(R.id.layoutOption4);
            option1 = itemView.findViewById(R.id.option1);
            option2 = itemView.findViewById(R.id.option2);
            option3 = itemView.findViewById(R.id.option3);
            option4 = itemView.findViewById(R.id.option4);
        }

        /**
         * Resets the row, shows the question, options and expiry, draws result bars if the user
         * has voted, and then attaches the option handlers. The handlers are set outside the try,
         * so they are attached even when the display part fails.
         */
        public void setViewPoll(int position, FriendsPostResultBeforeRendered position_modelFullObj) {

            FriendsPollResult fpr = position_modelFullObj.getFriendsPollResult();
            try {
                // The pager is reused across recycled polls, so listeners from an earlier bind are
                // removed before a new one is added.
                viewPager.clearOnPageChangeListeners();
                // A null media list throws here. The catch at the end logs it and skips the rest
                // of the display setup for this bind.
                int mediaSize = fpr.getMedia().size();
                if (mediaSize > 0) {
                    if (fpr.getMedia().size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                    cardViewMedia.setVisibility(View.VISIBLE);
                    viewPager.setAdapter(new SliderAdapter(context, fpr.getMedia()));
                    indicator.setupWithViewPager(viewPager, true);
                    // The overlay at bind time follows the first media item. The page listener
                    // updates it when another page is selected.
                    String videoPath = fpr.getMedia().get(0).getVideoUrl();
                    if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    } else {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                    }
                } else {
                    indicator.setVisibility(View.GONE);
                    cardViewMedia.setVisibility(View.GONE);
                }

                // The holder is recycled between polls, so every bar level, tint, gravity and
                // percent label is reset first. The voted state is applied again below only when
                // fpr.isVoted().
                option1.setBackgroundTintList(null);
                option2.setBackgroundTintList(null);
                option3.setBackgroundTintList(null);
                option4.setBackgroundTintList(null);
                // Drawable levels run from 0 to 10000, so level 0 shows an empty bar. The voted
                // branch sets percent times 100, so 100% fills to 10000.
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

                // Options 3 and 4 start hidden and appear only when the options list has more than
                // two or three entries. At least two options are expected, because get(0) and
                // get(1) are read without a check.
                layoutOption3.setVisibility(View.GONE);
                layoutOption4.setVisibility(View.GONE);
                txtViewContent.setText(fpr.getContent());
                textViewName.setText("By " + fpr.getDisplayName());

                txtViewNumberOfVotes.setText("Votes: " + fpr.getTotalVotes());
                long expiryMs = fpr.getExpiryAt();
                // The expiry value is passed to ApplicationContext.findDifferenceInHours, which
                // returns the text shown as the time.
                textViewTime.setText(ApplicationContext.findDifferenceInHours(expiryMs));
                txtViewOption1.setText(fpr.getOptions().get(0).getContent());
                txtViewOption2.setText(fpr.getOptions().get(1).getContent());
                if (fpr.getOptions().size() > 2) {
                    layoutOption3.setVisibility(View.VISIBLE);
                    txtViewOption3.setText(fpr.getOptions().get(2).getContent().trim());
                }
                if (fpr.getOptions().size() > 3) {
                    layoutOption4.setVisibility(View.VISIBLE);
                    txtViewOption4.setText(fpr.getOptions().get(3).getContent().trim());
                }

                // Show each option's share of the votes and highlight the option voted for
                if (fpr.isVoted()) {
                    // The voted option id is compared with each option's id to pick which bar gets
                    // the orange tint.
                    int voteOptionId = fpr.getVotedOptionId();
                    List<PollResult> pollResultList = fpr.getPollResults();
                    txtViewOption1.setGravity(Gravity.LEFT);
                    txtViewOption1Vote.setVisibility(View.VISIBLE);
                    txtViewOption2.setGravity(Gravity.LEFT);
                    txtViewOption2Vote.setVisibility(View.VISIBLE);

                    // Holds the vote count of the option being drawn. Each loop overwrites it only
                    // when a result with that option's id is found.
                    int findVal = 0;
                    for (int i = 0; i < pollResultList.size(); i++) {
                        // Looks up option 1's result by id, not by list order, because the vote
                        // handlers move changed results to the end of the list.
                        if (fpr.getOptions().get(0).getId() == fpr.getPollResults().get(i).getOptionId()) {

                            findVal = fpr.getPollResults().get(i).getVoteCount();
                            // Integer percentage that rounds down. For example, 3 votes of 7 gives
                            // 300 / 7 = 42, so "42%" is shown and the bar level is 4200.
                            txtViewOption1Vote.setText("" + ((findVal * 100) / fpr.getTotalVotes()) + "%");
                            if (voteOptionId == fpr.getOptions().get(0).getId()) {

                                // Only the option the user voted for is tinted. The other tints
                                // stay null from the reset above.
                                option1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                            }
                            txtViewOption1.getBackground().setLevel(((findVal * 100) / fpr.getTotalVotes()) * 100);
                            break;
                        }
                    }

                    // Option 2's lookup works the same way. If no result matches, the label keeps
                    // "0%" and the bar stays at level 0 from the reset.
                    for (int i = 0; i < pollResultList.size(); i++) {
                        if (fpr.getOptions().get(1).getId() == fpr.getPollResults().get(i).getOptionId()) {
                            findVal = fpr.getPollResults().get(i).getVoteCount();
                            txtViewOption2Vote.setText("" + ((findVal * 100) / fpr.getTotalVotes()) + "%");
                            if (voteOptionId == fpr.getOptions().get(1).getId()) {
                                option2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                            }
                            txtViewOption2.getBackground().setLevel(((findVal * 100) / fpr.getTotalVotes()) * 100);
                            break;
                        }
                    }

                    // Option 3's percentage and bar are drawn only when there are more than two
                    // options, matching the layout shown earlier.
                    if (fpr.getOptions().size() > 2) {
                        txtViewOption3.setGravity(Gravity.LEFT);
                        txtViewOption3Vote.setVisibility(View.VISIBLE);
                        for (int i = 0; i < pollResultList.size(); i++) {
                            if (fpr.getOptions().get(2).getId() == fpr.getPollResults().get(i).getOptionId()) {
                                findVal = fpr.getPollResults().get(i).getVoteCount();
                                txtViewOption3Vote.setText("" + ((findVal * 100) / fpr.getTotalVotes()) + "%");
                                if (voteOptionId == fpr.getOptions().get(2).getId()) {

                                    option3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                                }
                                txtViewOption3.getBackground().setLevel(((findVal * 100) / fpr.getTotalVotes()) * 100);
                                break;
                            }
                        }
                    }

                    // Option 4 follows the same rule, for polls with more than three options.
                    if (fpr.getOptions().size() > 3) {

                        txtViewOption4.setGravity(Gravity.LEFT);
                        txtViewOption4Vote.setVisibility(View.VISIBLE);
                        for (int i = 0; i < pollResultList.size(); i++) {
                            if (fpr.getOptions().get(3).getId() == fpr.getPollResults().get(i).getOptionId()) {
                                findVal = fpr.getPollResults().get(i).getVoteCount();
                                txtViewOption4Vote.setText("" + ((findVal * 100) / fpr.getTotalVotes()) + "%");
                                if (voteOptionId == fpr.getOptions().get(3).getId()) {

                                    option4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                                }
                                txtViewOption4.getBackground().setLevel(((findVal * 100) / fpr.getTotalVotes()) * 100);
                                break;
                            }
                        }
                    }
                }

                // Plays the current page's video in ActivityVideoPlaying. An image page, with no
                // video URL, does nothing on overlay tap.
                imgViewVideoOverlay.setOnClickListener(view -> {
                    try {
                        String pollVideoPath = fpr.getMedia().get(viewPager.getCurrentItem()).getVideoUrl();
                        if (pollVideoPath != null && !TextUtils.isEmpty(pollVideoPath)) {
                            Intent in = new Intent(context, ActivityVideoPlaying.class);
                            in.putExtra("videoPath", pollVideoPath);
                            context.startActivity(in);
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "myHolder.imgViewVideoOverlay.setOnCl() ERROR- " + e.getMessage());
                    }
                });

                // Writes the adapter-wide page index and updates the overlay for the newly
                // selected media page.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        positionViewPager = position;
                    }

                    @Override
                    public void onPageSelected(int positionViewPager) {
                        AdapterFriendsPollsPosts.this.positionViewPager = positionViewPager;
                        try {

                            String videoPath = fpr.getMedia().get(positionViewPager).getVideoUrl();
                            if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
                                imgViewVideoOverlay.setVisibility(View.VISIBLE);

                            } else {
                                imgViewVideoOverlay.setVisibility(View.GONE);
                                // An image page hides both the overlay and the inline VideoView.
                                videoView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Any change in scroll state pauses the inline VideoView when it can
                        // pause, so video does not keep playing while paging.
                        if (videoView.canPause()) {
                            videoView.pause();
                        }
                    }
                });
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "onBindViewHolder() ERROR- " + e.getMessage());
            }

            // Voting on option 1. Not voted: vote now. Voted for this option: confirm undo. Voted
            // for another option: confirm the change. Each path calls ApiHandler.voteThePollOption
            // and changes the model only when it returns true.
            txtViewOption1.setOnClickListener(view -> {
                // A holder no longer bound to any position returns NO_POSITION, and then the tap
                // is ignored.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    int voteOptionId = fpr.getOptions().get(0).getId();
                    List<PollResult> pollResultList = fpr.getPollResults();
                    int addVoteCount = 0;
                    if (!fpr.isVoted()) {
                        // The handler waits for the result of voteThePollOption before changing
                        // anything, so a false result leaves both the model and the row unchanged.
                        boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                        if (vote) {
                            fpr.setVoted(true);
                            fpr.setVotedOptionId(voteOptionId);
                            // Casting a new vote adds one to the total and sets the voted flag and
                            // option before the per-option count is updated.
                            fpr.setTotalVotes((fpr.getTotalVotes() + 1));
                            // The matching result is removed and a new one with the raised count
                            // is appended. For example, [A:3, B:2] with a vote for A becomes [B:2,
                            // A:4]. The display finds results by id, so the new order does not
                            // matter.
                            for (int i = 0; i < pollResultList.size(); i++) {
                                if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                    addVoteCount = fpr.getPollResults().get(i).getVoteCount() + 1;
                                    pollResultList.remove(i);
                                    pollResultList.add(new PollResult(voteOptionId, addVoteCount));
                                    fpr.setPollResults(pollResultList);
                                    break;
                                }
                            }

                            // addVoteCount stays 0 only when no result exists for this option, so
                            // a first result is added with one vote.
                            if (addVoteCount == 0) {
                                pollResultList.add(new PollResult(voteOptionId, 1));
                                fpr.setPollResults(pollResultList);
                            }

                            // Rebinding draws the bars, percentages and tint from the updated
                            // model.
                            notifyItemChanged(adapterPosition);
                        }
                    } else if (fpr.getVotedOptionId() == voteOptionId) {

                        // Tapping the option already voted for asks before undoing. The same
                        // voteThePollOption call is used to undo.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable by back or outside taps, so the dialog closes only
                        // through No or Yes.
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
                        text.setText("Do you want to Undo vote?");
                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button dialogOkButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                        dialogCancelButton.setText("No");
                        dialogOkButton.setText("Yes");
                        dialogCancelButton.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialogOkButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            int newVoteCount = 0;
                            boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                            if (vote) {

                                // Undo clears the voted flag, sets the voted option id to 0 and
                                // lowers the total by one. For example, a total of 8 becomes 7.
                                fpr.setVoted(false);
                                fpr.setVotedOptionId(0);
                                fpr.setTotalVotes((fpr.getTotalVotes() - 1));
                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        // The option's count drops by one and its result moves to
                                        // the end of the list. For example, A:4 becomes A:3.
                                        newVoteCount = fpr.getPollResults().get(i).getVoteCount() - 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(voteOptionId, newVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }
                                notifyItemChanged(adapterPosition);
                            }
                        });
                        dialog.show();
                    } else {

                        // Tapping a different option after voting asks whether to move the vote.
                        // The total stays the same, one vote moves from the old option to the new
                        // one.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
                        text.setText("Do you want to change your vote?");
                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button dialogOkButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                        dialogCancelButton.setText("No");
                        dialogOkButton.setText("Yes");
                        dialogCancelButton.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialogOkButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            // The old option is read before the model changes, so its count can be
                            // lowered after the API call returns.
                            int oldOptionId = fpr.getVotedOptionId();
                            int oldOptionVoteCount = 0;
                            int newVoteCount = 0;
                            boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                            if (vote) {

                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (oldOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        // Example: old option A at 4 and new option B at 2 become
                                        // A at 3 and B at 3, and the total is unchanged.
                                        oldOptionVoteCount = fpr.getPollResults().get(i).getVoteCount() - 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(oldOptionId, oldOptionVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }

                                fpr.setVoted(true);
                                fpr.setVotedOptionId(voteOptionId);

                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        newVoteCount = fpr.getPollResults().get(i).getVoteCount() + 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(voteOptionId, newVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }

                                // If the new option had no result entry yet, one is added with a
                                // single vote.
                                if (newVoteCount == 0) {
                                    pollResultList.add(new PollResult(voteOptionId, 1));
                                    fpr.setPollResults(pollResultList);
                                }

                                notifyItemChanged(adapterPosition);
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Option 2's handler follows the same three paths as option 1, using the option at
            // index 1.
            txtViewOption2.setOnClickListener(view -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The option id is read at tap time from the poll model captured at bind.
                    int voteOptionId = fpr.getOptions().get(1).getId();
                    List<PollResult> pollResultList = fpr.getPollResults();
                    int addVoteCount = 0;
                    if (!fpr.isVoted()) {
                        boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                        if (vote) {
                            fpr.setVoted(true);
                            fpr.setVotedOptionId(voteOptionId);
                            fpr.setTotalVotes((fpr.getTotalVotes() + 1));
                            for (int i = 0; i < pollResultList.size(); i++) {
                                if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                    addVoteCount = fpr.getPollResults().get(i).getVoteCount() + 1;
                                    pollResultList.remove(i);
                                    pollResultList.add(new PollResult(voteOptionId, addVoteCount));
                                    fpr.setPollResults(pollResultList);
                                    break;
                                }
                            }

                            if (addVoteCount == 0) {
                                pollResultList.add(new PollResult(voteOptionId, 1));
                                fpr.setPollResults(pollResultList);
                            }

                            notifyItemChanged(adapterPosition);
                        }
                    } else if (fpr.getVotedOptionId() == voteOptionId) {

                        // Undo confirmation for option 2, shown only when option 2 is the recorded
                        // vote.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
                        text.setText("Do you want to Undo vote?");
                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button dialogOkButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                        dialogCancelButton.setText("No");
                        dialogOkButton.setText("Yes");
                        dialogCancelButton.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialogOkButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            int newVoteCount = 0;
                            boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                            if (vote) {

                                fpr.setVoted(false);
                                fpr.setVotedOptionId(0);
                                fpr.setTotalVotes((fpr.getTotalVotes() - 1));
                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        newVoteCount = fpr.getPollResults().get(i).getVoteCount() - 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(voteOptionId, newVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }
                                notifyItemChanged(adapterPosition);
                            }
                        });
                        dialog.show();
                    } else {

                        // Change confirmation for option 2. The move happens only after Yes and a
                        // true result from the vote call.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
                        text.setText("Do you want to change your vote?");
                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button dialogOkButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                        dialogCancelButton.setText("No");
                        dialogOkButton.setText("Yes");
                        dialogCancelButton.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialogOkButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            int oldOptionId = fpr.getVotedOptionId();
                            int oldOptionVoteCount = 0;
                            int newVoteCount = 0;
                            boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                            if (vote) {

                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (oldOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        oldOptionVoteCount = fpr.getPollResults().get(i).getVoteCount() - 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(oldOptionId, oldOptionVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }

                                fpr.setVoted(true);
                                fpr.setVotedOptionId(voteOptionId);

                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        newVoteCount = fpr.getPollResults().get(i).getVoteCount() + 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(voteOptionId, newVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }

                                if (newVoteCount == 0) {
                                    pollResultList.add(new PollResult(voteOptionId, 1));
                                    fpr.setPollResults(pollResultList);
                                }

                                notifyItemChanged(adapterPosition);
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Option 3's handler is attached for every poll. Its view sits in layoutOption3, which
            // is hidden for two-option polls, so it cannot be tapped there.
            txtViewOption3.setOnClickListener(view -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Index 2 exists only for polls with at least three options. The hidden row
                    // keeps this path unreachable for shorter polls.
                    int voteOptionId = fpr.getOptions().get(2).getId();
                    List<PollResult> pollResultList = fpr.getPollResults();
                    int addVoteCount = 0;
                    if (!fpr.isVoted()) {
                        boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                        if (vote) {
                            fpr.setVoted(true);
                            fpr.setVotedOptionId(voteOptionId);
                            fpr.setTotalVotes((fpr.getTotalVotes() + 1));
                            for (int i = 0; i < pollResultList.size(); i++) {
                                if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                    addVoteCount = fpr.getPollResults().get(i).getVoteCount() + 1;
                                    pollResultList.remove(i);
                                    pollResultList.add(new PollResult(voteOptionId, addVoteCount));
                                    fpr.setPollResults(pollResultList);
                                    break;
                                }
                            }

                            if (addVoteCount == 0) {
                                pollResultList.add(new PollResult(voteOptionId, 1));
                                fpr.setPollResults(pollResultList);
                            }

                            notifyItemChanged(adapterPosition);
                        }
                    } else if (fpr.getVotedOptionId() == voteOptionId) {

                        // Undo confirmation for option 3. A true result from the vote call clears
                        // the vote and lowers option 3's count by one.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
                        text.setText("Do you want to Undo vote?");
                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button dialogOkButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                        dialogCancelButton.setText("No");
                        dialogOkButton.setText("Yes");
                        dialogCancelButton.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialogOkButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            int newVoteCount = 0;
                            boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                            if (vote) {

                                fpr.setVoted(false);
                                fpr.setVotedOptionId(0);
                                fpr.setTotalVotes((fpr.getTotalVotes() - 1));
                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        newVoteCount = fpr.getPollResults().get(i).getVoteCount() - 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(voteOptionId, newVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }
                                notifyItemChanged(adapterPosition);
                            }
                        });
                        dialog.show();
                    } else {

                        // Change confirmation for option 3. One vote moves from the previously
                        // chosen option to option 3.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
                        text.setText("Do you want to change your vote?");
                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button dialogOkButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                        dialogCancelButton.setText("No");
                        dialogOkButton.setText("Yes");
                        dialogCancelButton.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialogOkButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            int oldOptionId = fpr.getVotedOptionId();
                            int oldOptionVoteCount = 0;
                            int newVoteCount = 0;
                            boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                            if (vote) {

                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (oldOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        oldOptionVoteCount = fpr.getPollResults().get(i).getVoteCount() - 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(oldOptionId, oldOptionVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }

                                fpr.setVoted(true);
                                fpr.setVotedOptionId(voteOptionId);

                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        newVoteCount = fpr.getPollResults().get(i).getVoteCount() + 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(voteOptionId, newVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }

                                if (newVoteCount == 0) {
                                    pollResultList.add(new PollResult(voteOptionId, 1));
                                    fpr.setPollResults(pollResultList);
                                }

                                notifyItemChanged(adapterPosition);
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Option 4's handler reads index 3 and can be tapped only when layoutOption4 is
            // visible, for polls with more than three options.
            txtViewOption4.setOnClickListener(view -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    int voteOptionId = fpr.getOptions().get(3).getId();
                    List<PollResult> pollResultList = fpr.getPollResults();
                    int addVoteCount = 0;
                    if (!fpr.isVoted()) {
                        boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                        if (vote) {
                            fpr.setVoted(true);
                            fpr.setVotedOptionId(voteOptionId);
                            fpr.setTotalVotes((fpr.getTotalVotes() + 1));
                            for (int i = 0; i < pollResultList.size(); i++) {
                                if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                    addVoteCount = fpr.getPollResults().get(i).getVoteCount() + 1;
                                    pollResultList.remove(i);
                                    pollResultList.add(new PollResult(voteOptionId, addVoteCount));
                                    fpr.setPollResults(pollResultList);
                                    break;
                                }
                            }

                            if (addVoteCount == 0) {
                                pollResultList.add(new PollResult(voteOptionId, 1));
                                fpr.setPollResults(pollResultList);
                            }

                            notifyItemChanged(adapterPosition);
                        }
                    } else if (fpr.getVotedOptionId() == voteOptionId) {

                        // Undo confirmation for option 4, with the same model changes as the other
                        // undo paths.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
                        text.setText("Do you want to Undo vote?");
                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button dialogOkButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                        dialogCancelButton.setText("No");
                        dialogOkButton.setText("Yes");
                        dialogCancelButton.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialogOkButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            int newVoteCount = 0;
                            boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                            if (vote) {

                                fpr.setVoted(false);
                                fpr.setVotedOptionId(0);
                                fpr.setTotalVotes((fpr.getTotalVotes() - 1));
                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        newVoteCount = fpr.getPollResults().get(i).getVoteCount() - 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(voteOptionId, newVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }
                                notifyItemChanged(adapterPosition);
                            }
                        });
                        dialog.show();
                    } else {

                        // Change confirmation for option 4. The old option loses a vote and option
                        // 4 gains one, or a new result with one vote is added.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
                        text.setText("Do you want to change your vote?");
                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button dialogOkButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                        dialogCancelButton.setText("No");
                        dialogOkButton.setText("Yes");
                        dialogCancelButton.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialogOkButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            int oldOptionId = fpr.getVotedOptionId();
                            int oldOptionVoteCount = 0;
                            int newVoteCount = 0;
                            boolean vote = ApiHandler.voteThePollOption(fpr.getId(), voteOptionId, context);
                            if (vote) {

                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (oldOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        oldOptionVoteCount = fpr.getPollResults().get(i).getVoteCount() - 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(oldOptionId, oldOptionVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }

                                fpr.setVoted(true);
                                fpr.setVotedOptionId(voteOptionId);

                                for (int i = 0; i < pollResultList.size(); i++) {
                                    if (voteOptionId == fpr.getPollResults().get(i).getOptionId()) {
                                        newVoteCount = fpr.getPollResults().get(i).getVoteCount() + 1;
                                        pollResultList.remove(i);
                                        pollResultList.add(new PollResult(voteOptionId, newVoteCount));
                                        fpr.setPollResults(pollResultList);
                                        break;
                                    }
                                }

                                if (newVoteCount == 0) {
                                    pollResultList.add(new PollResult(voteOptionId, 1));
                                    fpr.setPollResults(pollResultList);
                                }

                                notifyItemChanged(adapterPosition);
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }

        /**
         * Pager adapter over the poll's media. Each page shows the media image, and a tap opens it
         * full screen when the item has no video.
         */
        class SliderAdapter extends PagerAdapter {
            private Context context;
            List<PollMedia> data = new ArrayList<>();


            public SliderAdapter(Context context, List<PollMedia> data) {
                this.context = context;
                this.data = data;

            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {

            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View itemView = mLayoutInflater.inflate(R.layout.item_slider_front_post, null);

                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                try {
                    // Skips loading when the media URL is empty, so the page keeps the layout's
                    // default image.
                    if (!TextUtils.isEmpty(data.get(position).getMediaUrl())) {
                        Picasso.get().load(data.get(position).getMediaUrl()).into(imageView);
                    }

                    // Only image media opens full screen; video media is played from the overlay
                    imageView.setOnClickListener(v -> {
                        // The literal text "null" counts as no video, along with a real null and
                        // an empty string.
                        String videoPath = data.get(position).getVideoUrl();
                        if (videoPath == null || videoPath.equals("null") || TextUtils.isEmpty(videoPath)) {
                            Intent in = new Intent(context, ActivityShowImageFullScreen.class);
                            in.putExtra("imagePath", data.get(position).getMediaUrl().toString());
                            // FLAG_ACTIVITY_NEW_TASK lets the full-screen image viewer start from
                            // a non-Activity context.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(in);
                        }
                    });

                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "instantiateItem() ERROR- " + e.getMessage());
                }
                ((ViewPager) container).addView(itemView, 0);
                // The page view is its own key, matching the identity check in isViewFromObject.
                return itemView;

            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }
        }
    }

}
