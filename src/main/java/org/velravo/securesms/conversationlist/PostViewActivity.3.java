package org.velravo.securesms.conversationlist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.ImageViewTouchViewPager;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.components.InputAwareLayout;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.conversation.ConversationActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.recipients.Recipient;

/**
 * Full-screen viewer for one post. It hosts the media pager and slide-up panels for likes,
 * comments, report and full caption, and reacts to keyboard show/hide and global layout changes.
 */
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener,
        KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener {
    public String TAG = "PostViewActivity";
    private Boolean exit;
    private TextView count;
    private ImageView imageViewIsZW;
    private TextView textViewIsAnonymous;
    private InputAwareLayout hud;

    ImageViewTouchViewPager viewPager;
    TextView txtViewCaption;

    private ImageView imageViewClose;
    private ImageView imageViewDismissLikeSection;
    private SlidingUpPanelLayout slidingLayout;
    SlidingUpPanelLayout slidingLayoutCaption;

    private ImageView imgViewReaction;
    private ImageView imgViewVideoOverlay;
    private RelativeLayout layoutComment;
    private TextView txtViewReactionCounts;
    private SmallBangView imageViewBangView;

    /**
     * Like counts are stored as strings, one per pager page, alongside the liked-by-me flags in
     * the next list.
     */
    ArrayList<String> arrayListSliderImagesLike = new ArrayList<>();
    ArrayList<Boolean> arrayListSliderImagesIsLikedByMe = new ArrayList<>();

    private RecyclerView likeRecycler;

    private RelativeLayout layoutCloseSlide;
    private RelativeLayout layoutLikeMain;
    private RelativeLayout layoutCommentaMain;
    private RelativeLayout deletePost;
    private RelativeLayout layoutChat;
    private RelativeLayout layoutCloseCaptionSlide;
    private ImageView sendComment;
    ZlenRichEditText editTextComment;
    private ArrayList<Boolean> arrayListSliderIsZlenWorld = new ArrayList<>();
    private ArrayList<Boolean> arrayListSliderIsAnonymous = new ArrayList<>();

    private TextView txtViewCaptionViewMore;
    private TextView textViewFullCaption;
    private TextView txtViewAnnouncementURL;
    ArrayList<String> arrayListSliderAnnounceUrl = new ArrayList<>();

    //---------Report Post--------------------
    ProgressDialog pDialog;
    private ImageView imageViewReport;
    private TextView textViewCancel;
    private TextView textViewReportThisPost;
    private LinearLayout layoutReportOptions;
    private LinearLayout layoutReportData;
    private SlidingUpPanelLayout slidingLayoutReport;

    String userId = null;
    Long snapId = null;
    /**
     * A null commentId means new comments go on the post itself rather than as replies.
     */
    String commentId = null;
    /**
     * A string flag compared with equals("TRUE"). Any other value, including the default "FALSE",
     * counts as not selected.
     */
    private String ZLEN_MASTER_SELECTED = "FALSE";
    private List<Long> postId = new ArrayList<>();
    FriendsPostResult data;

    VideoView videoView = null;
    SharedPreferences preferencesReader = null;
    Context context;

    String m_deviceId;



    /**
     * Wires every listener on the screen. The views, videoView, pDialog, preferencesReader,
     * context and data must already be assigned, because the lambdas read these fields when
     * clicked and several calls here dereference them right away.
     */
    public void initActionListner() {
        //----------------LIKE SECTION--------------------------------
        imgViewReaction.setOnClickListener(view -> {
            try {
                ApplicationContext.logApp(TAG, "imgViewReaction.onClick() position- " + viewPager.getCurrentItem());
                int count;
                // The liked flag, like count, ZlenWorld flag, anonymous flag and announcement URL
                // lists are parallel lists indexed by the pager position. Each must have an entry
                // for every page, or the get throws and the catch at the end only logs it.
                if (!arrayListSliderImagesIsLikedByMe.get(viewPager.getCurrentItem())) {
                    imgViewReaction.setImageResource(R.drawable.heart_selected_new);

                    arrayListSliderImagesIsLikedByMe.set(viewPager.getCurrentItem(), true);

                    // Like counts are kept as strings, so a count of "7" becomes 8 here. A
                    // non-numeric or empty string throws NumberFormatException after the heart
                    // icon and liked flag above are already set.
                    count = Integer.parseInt(arrayListSliderImagesLike.get(viewPager.getCurrentItem())) + 1;
                    txtViewReactionCounts.getPaint()
                            .setShader(TextViewShade.textShadeGradiantRed(txtViewReactionCounts));
                    imageViewBangView.setSelected(true);
                    imageViewBangView.likeAnimation();

                    // In the master feed, entry 0 of rootData holds the post list and
                    // reportedPostPosition indexes into its doublePostList. Only the liked flag is
                    // written in this branch, not the likes count.
                    if (AdapterFriendsPollsPosts.isFromMasterFeed) {
                        System.out.println("Alex isFromMasterFeed---" + AdapterFriendsPollsPosts.isFromMasterFeed);
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = AdapterFriendsPollsPosts.rootData.get(0);
                        FriendsPostResult doublePostList = friendsPostResultBeforeRendered.getDoublePostList().get(AdapterFriendsPollsPosts.reportedPostPosition);
                        System.out.println("Alex doublePostList.isLikedByMe---" + doublePostList.isLikedByMe());
                        doublePostList.setLikedByMe(true);

                        List<FriendsPostResult> doublePostList1 = friendsPostResultBeforeRendered.getDoublePostList();
                        doublePostList1.set(AdapterFriendsPollsPosts.reportedPostPosition, doublePostList);

                        // A fresh FriendsPostResultBeforeRendered is built from the old entry's
                        // fields and set back into rootData, so the list slot holds a new wrapper
                        // object. The same copy-and-replace is repeated in every branch below.
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered1 = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered1.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                        friendsPostResultBeforeRendered1.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                        friendsPostResultBeforeRendered1.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                        friendsPostResultBeforeRendered1.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                        friendsPostResultBeforeRendered1.setDoublePostList(doublePostList1);

                        AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered1);

                        // Every like and unlike branch raises PostsFragment.isLikeUnlike after
                        // updating rootData.
                        PostsFragment.isLikeUnlike = true;

                    } else {
                        // quarterlyPos 1 updates the first of the two paired posts and 2 updates
                        // the second. Any other value updates the single post from
                        // getFriendsPostResults. The paired branches need doublePostList to hold
                        // at least two entries.
                        if (AdapterFriendsPollsPosts.quarterlyPos == 1) {
                            FriendsPostResult doublePostList = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(0);
                            FriendsPostResult doublePostList1 = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(1);

                            doublePostList.setLikedByMe(true);
                            // The new count is written back as a string, matching how the model
                            // stores likes.
                            doublePostList.setLikesCount(String.valueOf(count));

                            List<FriendsPostResult> postList = new ArrayList<>();
                            postList.add(0, doublePostList);
                            postList.add(1, doublePostList1);

                            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                            friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                            friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                            friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                            friendsPostResultBeforeRendered.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                            friendsPostResultBeforeRendered.setDoublePostList(postList);
                            AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                            PostsFragment.isLikeUnlike = true;
                        } else if (AdapterFriendsPollsPosts.quarterlyPos == 2) {
                            FriendsPostResult doublePostList = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(0);
                            FriendsPostResult doublePostList1 = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(1);

                            doublePostList1.setLikedByMe(true);
                            doublePostList1.setLikesCount(String.valueOf(count));

                            List<FriendsPostResult> postList = new ArrayList<>();
                            postList.add(0, doublePostList);
                            postList.add(1, doublePostList1);

                            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                            friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                            friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                            friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                            friendsPostResultBeforeRendered.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                            friendsPostResultBeforeRendered.setDoublePostList(postList);
                            AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                            PostsFragment.isLikeUnlike = true;
                        } else {
                            FriendsPostResult postPollWithImageResults = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults();
                            postPollWithImageResults.setLikedByMe(true);
                            postPollWithImageResults.setLikesCount(String.valueOf(count));
                            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                            friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                            friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                            friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                            friendsPostResultBeforeRendered.setFriendsPostResults(postPollWithImageResults);
                            friendsPostResultBeforeRendered.setDoublePostList(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList());
                            AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                            PostsFragment.isLikeUnlike = true;
                        }
                    }
                }
                // DisLiked
                else {
                    arrayListSliderImagesIsLikedByMe.set(viewPager.getCurrentItem(), false);
                    imgViewReaction.setImageResource(R.drawable.heart_white);
                    // Nothing clamps the result, so a stored "0" becomes -1.
                    count = Integer.parseInt(arrayListSliderImagesLike.get(viewPager.getCurrentItem())) - 1;
                    txtViewReactionCounts.getPaint().setShader(TextViewShade.textShadeWhite(txtViewReactionCounts));
                    txtViewReactionCounts.setText(String.valueOf(count));
                    imageViewBangView.setSelected(false);
                    if (AdapterFriendsPollsPosts.isFromMasterFeed) {
                        System.out.println("Alex isFromMasterFeed---" + AdapterFriendsPollsPosts.isFromMasterFeed);
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = AdapterFriendsPollsPosts.rootData.get(0);
                        FriendsPostResult doublePostList = friendsPostResultBeforeRendered.getDoublePostList().get(AdapterFriendsPollsPosts.reportedPostPosition);
                        System.out.println("Alex doublePostList.isLikedByMe---" + doublePostList.isLikedByMe());
                        doublePostList.setLikedByMe(false);
                        List<FriendsPostResult> doublePostList1 = friendsPostResultBeforeRendered.getDoublePostList();
                        doublePostList1.set(AdapterFriendsPollsPosts.reportedPostPosition, doublePostList);

                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered1 = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered1.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                        friendsPostResultBeforeRendered1.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                        friendsPostResultBeforeRendered1.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                        friendsPostResultBeforeRendered1.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                        friendsPostResultBeforeRendered1.setDoublePostList(doublePostList1);

                        AdapterFriendsPollsPosts.rootData.set(0, friendsPostResultBeforeRendered1);

                        PostsFragment.isLikeUnlike = true;


                    } else {

                        if (AdapterFriendsPollsPosts.quarterlyPos == 1) {
                            FriendsPostResult doublePostList = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(0);
                            FriendsPostResult doublePostList1 = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(1);
                            doublePostList.setLikedByMe(false);
                            doublePostList.setLikesCount(String.valueOf(count));

                            List<FriendsPostResult> postList = new ArrayList<>();
                            postList.add(0, doublePostList);
                            postList.add(1, doublePostList1);

                            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                            friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                            friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                            friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                            friendsPostResultBeforeRendered.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                            friendsPostResultBeforeRendered.setDoublePostList(postList);
                            AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                            PostsFragment.isLikeUnlike = true;
                        } else if (AdapterFriendsPollsPosts.quarterlyPos == 2) {
                            FriendsPostResult doublePostList = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(0);
                            FriendsPostResult doublePostList1 = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(1);
                            doublePostList1.setLikedByMe(false);
                            doublePostList1.setLikesCount(String.valueOf(count));

                            List<FriendsPostResult> postList = new ArrayList<>();
                            postList.add(0, doublePostList);
                            postList.add(1, doublePostList1);

                            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                            friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                            friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                            friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                            friendsPostResultBeforeRendered.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                            friendsPostResultBeforeRendered.setDoublePostList(postList);
                            AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                            PostsFragment.isLikeUnlike = true;
                        } else {
                            FriendsPostResult postPollWithImageResults = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults();
                            postPollWithImageResults.setLikedByMe(false);
                            postPollWithImageResults.setLikesCount(String.valueOf(count));
                            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                            friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                            friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                            friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                            friendsPostResultBeforeRendered.setFriendsPostResults(postPollWithImageResults);
                            friendsPostResultBeforeRendered.setDoublePostList(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList());
                            AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                            PostsFragment.isLikeUnlike = true;
                        }
                    }
                }
                // The new count is written back so the next tap toggles from the updated number.
                arrayListSliderImagesLike.set(viewPager.getCurrentItem(), "" + count);
                ApplicationContext.logApp(TAG, " likeCount-> " + arrayListSliderImagesLike.get(viewPager.getCurrentItem()));

                // Both branches show the same count text.
                if (arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())) {
                    txtViewReactionCounts.setText(arrayListSliderImagesLike.get(viewPager.getCurrentItem()));
                } else {
                    txtViewReactionCounts.setText(arrayListSliderImagesLike.get(viewPager.getCurrentItem()));
                }

                // Called for both like and unlike, after the local lists, icon and rootData have
                // already changed.
                addLike(snapId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                ApplicationContext.logAppE(TAG, "imgViewReaction.setOnClick() ERROR- " + e.getMessage());
            }
        });

        txtViewReactionCounts.setOnClickListener(v -> {
            try {
                // The like list only opens for posts that are not ZlenWorld and when
                // ZLEN_MASTER_SELECTED is not the string "TRUE".
                if (!arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem()) && !ZLEN_MASTER_SELECTED.equals("TRUE")) {
                    // videoView must be non-null here. A null field throws, and the catch below
                    // only logs it.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    pDialog.dismiss();
                    exit = false;
                    // The counter label is reset to zero before getLikes runs.
                    count.setText("0 Likes");
                    slidingLayout.setVisibility(View.VISIBLE);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    layoutCommentaMain.setVisibility(View.GONE);
                    imageViewIsZW.setVisibility(View.GONE);
                    textViewIsAnonymous.setVisibility(View.GONE);
                    layoutLikeMain.setVisibility(View.VISIBLE);
                    // Detaching the adapter keeps the previous post's likers from showing while
                    // the new list loads.
                    likeRecycler.setAdapter(null);
                    getLikes(userId, m_deviceId, postId);


                    if (arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())) {
                        layoutComment.setVisibility(View.GONE);
                        imageViewIsZW.setVisibility(View.VISIBLE);
                        if (arrayListSliderIsAnonymous.get(viewPager.getCurrentItem())) {
                            imageViewIsZW.setImageResource(R.drawable.zw_icon_watermark_anonymous_posts);
                            textViewIsAnonymous.setText(getResources().getString(R.string.Posted_Anonymously_ZlenWorld));

                        } else {
                            imageViewIsZW.setImageResource(R.drawable.zw_icon_watermark_posts);
                            textViewIsAnonymous.setText(getResources().getString(R.string.Posted_ZlenWorld));

                        }
                    } else {
                        layoutComment.setVisibility(View.VISIBLE);
                        imageViewIsZW.setVisibility(View.GONE);
                        textViewIsAnonymous.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "txtViewReactionCounts.setOnClick() ERROR- " + e.getMessage());
            }
        });
        /* --------------Like SECTION END----------------*/
        //--------------CLOSE BUTTON----------------
        imageViewClose.setOnClickListener(v -> {
            // exit is set before finish() so it is already true while the activity closes.
            exit = true;
            finish();
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        });
        textViewCancel.setOnClickListener(v -> {
            slidingLayoutReport.setVisibility(View.GONE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        });
        textViewReportThisPost.setOnClickListener(v -> {
            layoutReportOptions.setVisibility(View.GONE);
            layoutReportData.setVisibility(View.VISIBLE);
        });
        imageViewReport.setOnClickListener(v -> {
            slidingLayoutReport.setVisibility(View.VISIBLE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });
        imageViewReport.setOnClickListener(v -> {
            slidingLayoutReport.setVisibility(View.VISIBLE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });

        txtViewAnnouncementURL.setOnClickListener(v -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrayListSliderAnnounceUrl.get(viewPager.getCurrentItem())));
                context.startActivity(browserIntent);
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
            }
        });

        // If videoView is null, the first videoView call throws and the prepared and error
        // listeners are never set. The overlay click listener just before it stays registered.
        try {
            imgViewVideoOverlay.setOnClickListener(view -> {
                playVideo(viewPager.getCurrentItem());
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The progress dialog is dismissed on prepare and on error, so it never
                    // outlives a playback attempt.
                    pDialog.dismiss();
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.clearFocus();
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    pDialog.dismiss();
                    // Returning false lets VideoView continue its own error handling, which
                    // includes calling the completion listener.
                    return false;
                }
            });
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "onCreate() VIDEO ERROR- " + e.getMessage());
        }
        /* --------------COMMENT SECTION----------------*/
        layoutComment.setOnClickListener(v -> {
            // Comments stay closed while ZLEN_MASTER_SELECTED is the string "TRUE".
            if (!ZLEN_MASTER_SELECTED.equals("TRUE")) {
                // A null snapId reaches openCommentView as the text "null".
                openCommentView(userId, m_deviceId, snapId + "");
                layoutComment.setVisibility(View.VISIBLE);
                imageViewIsZW.setVisibility(View.GONE);
                textViewIsAnonymous.setVisibility(View.GONE);
            }
        });

        imageViewDismissLikeSection.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            pDialog.dismiss();
            // The counter label is reset before getComments runs. Any exception from getComments
            // is only printed.
            count.setText("0 Comments");
            slidingLayout.setVisibility(View.VISIBLE);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            layoutCommentaMain.setVisibility(View.VISIBLE);
            layoutLikeMain.setVisibility(View.GONE);
            likeRecycler.setAdapter(null);
            imageViewDismissLikeSection.setVisibility(View.GONE);
            try {
                getComments(userId, m_deviceId, snapId + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


       /* Delete Post */
        deletePost.setOnClickListener(view -> {
            // The post id comes from snapId, so a null snapId produces "postId=null" in the query.
            String deletePostUrl = "https://api.service.example/stories/delete?" + "postId=" + snapId;
            ApplicationContext.logApp(TAG, "DELETE URL- deletePostUrl " + deletePostUrl);
            final Dialog dialog = new Dialog(PostViewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only the Yes or No buttons close the confirmation.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.activity_confirm_dialog);

            TextView txtViewMessage = dialog.findViewById(R.id.textViewMessage);
            txtViewMessage.setText("Do you want to remove post ?");

            Button cancel = dialog.findViewById(R.id.buttonCancel);
            Button confirm = dialog.findViewById(R.id.buttonConfirm);

            cancel.setText("No");
            confirm.setText("Yes");

            cancel.setOnClickListener(view1 -> dialog.dismiss());
            confirm.setOnClickListener(view12 -> {
                // The dialog closes before the request starts. The response code and any error are
                // only logged, and the screen is not changed afterwards.
                dialog.dismiss();
                // send the delete request off the main thread
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            // HttpURLConnection defaults to GET, and getResponseCode() is what
                            // actually sends the request.
                            HttpURLConnection connection = (HttpURLConnection) new URL(deletePostUrl).openConnection();
                            ApplicationContext.logApp(TAG, "DELETE response- " + connection.getResponseCode());
                            connection.disconnect();
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "DELETE ERROR- " + e.getMessage());
                        }
                        return null;
                    }
                }.execute();
            });
            dialog.show();
        });

        // chat section
        layoutChat.setOnClickListener(v -> {
            // This local userId shadows the field and holds the post owner's id from data.
            String userId = data.getUserId();
            ApplicationContext.logApp(TAG, "UpdateFull myFriendLists.size()- " + MainActivity.myFriendLists.size() + ", current.getUserId()- " + userId);
            String userMobile = "";

            // Linear search that stops at the first friend with a matching id. With no match,
            // userMobile stays empty and no chat opens.
            for (int m = 0; m < MainActivity.myFriendLists.size(); m++) {

                if (MainActivity.myFriendLists.get(m).getUserId().equals(userId)) {
                    userMobile = MainActivity.myFriendLists.get(m).getPhoneNumber();
                    break;
                }
            }
            ApplicationContext.logApp(TAG, "UpdateFull() imageViewChat.setOnClick() userMobile- " + userMobile);
            if (!TextUtils.isEmpty(userMobile)) {
                // The resolved recipient is only used for the log below. The intent uses
                // recipient1 from a second external lookup.
                Recipient recipient = Recipient.external(context, userMobile);
                if (recipient.getId() != null) {
                    recipient = Recipient.resolved(recipient.getId());
                }
                ApplicationContext.logApp(TAG, "UpdateFull recipientID-" + recipient.getId());
                Recipient recipient1 = Recipient.external(context, userMobile);

                //For Direct Send (main code)
                Intent intent = new Intent(context, ConversationActivity.class);
                intent.putExtra("recipient_id", recipient1.getId());
                intent.putExtra("thread_id", DatabaseFactory.getThreadDatabase(context).getThreadIdIfExistsFor(recipient1));
                intent.putExtra("distribution_type", 2);
                context.startActivity(intent);
            }
        });


//Comment Layout

        layoutCloseSlide.setOnClickListener(v -> {
            exit = true;
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        });


        layoutCloseCaptionSlide.setOnClickListener(v -> {
            slidingLayoutCaption.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            slidingLayoutCaption.setVisibility(View.GONE);
        });


//Sending comment on post
        sendComment.setOnClickListener(v -> {
            // Only an empty box is rejected. Whitespace-only text passes through and is sent.
            if (editTextComment.getText().length() <= 0) {
                editTextComment.requestFocus();
                editTextComment.setError("Enter something as comment");
            } else {
                String commenterUserId = userId;
                String commentMessage = editTextComment.getText().toString();
                // The box is cleared right away. The message survives in commentMessage for the
                // calls below.
                editTextComment.setText("");

                ApplicationContext.logApp(TAG, " sendComment.setOnClick() postId-" + snapId);
                ApplicationContext.logApp(TAG, " sendComment.setOnClick() commentId-" + commentId);
                ApplicationContext.logApp(TAG, " sendComment.setOnClick() commentMessage-" + commentMessage);

                // Read before sending, with "" as the default when nothing has been stored yet.
                String prevComment = preferencesReader.getString("prevCommentsResponse", "");

                // A null commentId posts a top-level comment on the post. Otherwise the message is
                // sent as a reply to that comment.
                if (commentId == null) {
                    addComment(snapId, commenterUserId, commentMessage, 1);
                } else {
                    addCommentOnComment(snapId, commentId, commenterUserId, commentMessage, 1);
                    ApplicationContext.logApp(TAG, " sendComment.setOnClick() commenterUserId-" + commenterUserId);
                }
                // The local comment list is updated right after the send call returns, using the
                // cached response read above.
                setCommentsData(prevComment, snapId + "", commentId, commentMessage);
            }
        });


        /**Add listener for rich text edit box to get callback from keyboard when gif is clicked
         * and send event here*/
        SharedPreferences.Editor editor;
        // Stored as the string "true". commit() writes synchronously on the main thread.
        editor = preferencesReader.edit();
        editor.putString("postViewFlag", "true");
        editor.commit();

        // The field is re-read from the layout here, and the GIF callback is attached to this
        // instance.
        editTextComment = (ZlenRichEditText) findViewById(R.id.editTextComment);
        editTextComment.setKeyBoardInputCallbackListener(new ZlenRichEditText.KeyBoardInputCallbackListener() {
            @Override
            public void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                ApplicationContext.logApp(TAG, "onCommitContent() ");

                // Both the content info and its URI may be null. Either one being null skips the
                // upload.
                if (inputContentInfo != null) {
                    try {
                        if (inputContentInfo.getContentUri() != null) {
                            Uri uri = inputContentInfo.getContentUri();

                            ApplicationContext.logApp(TAG, "onCommitContent() getContentUri- " + inputContentInfo.getContentUri());
                            ApplicationContext.logApp(TAG, "onCommitContent() getAuthority- " + inputContentInfo.getContentUri().getAuthority());

                            // send as media
                            uploadGIF(uri, commentId);
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "onCommitContent() ERROR- " + e.getMessage());
                    }
                }
            }
        });

        hud = (InputAwareLayout) findViewById(R.id.mediasend_hud);
        // The activity is added as a global layout listener on the root view. Calling this method
        // again registers it a second time.
        hud.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(PostViewActivity.this);
        hud.addOnKeyboardShownListener(this);
        hud.addOnKeyboardHiddenListener(this);


        /**Full Caption*/
        txtViewCaption.setOnClickListener(view -> {
            // Captions longer than two lines open the full caption panel on tap. A shorter caption
            // instead gets a touch listener on its first tap, so only later touches can open the
            // panel.
            if (txtViewCaption.getLineCount() > 2) {
                slidingLayoutCaption.setVisibility(View.VISIBLE);
                slidingLayoutCaption.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            } else {
                txtViewCaption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN is checked. The panel opens when the touched character
                        // lies inside a ClickableSpan.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            TextView widget = (TextView) v;
                            Object text = ((TextView) v).getText();
                            if (text instanceof Spannable) {
                                Spannable buffer = (Spannable) text;

                                int x = (int) event.getX();
                                int y = (int) event.getY();

                                // Converts view coordinates to layout coordinates. Padding is
                                // subtracted and scroll is added, so a touch at x=50 with left
                                // padding 16 and scrollX 0 maps to x=34.
                                x -= widget.getTotalPaddingLeft();
                                y -= widget.getTotalPaddingTop();

                                x += widget.getScrollX();
                                y += widget.getScrollY();

                                Layout layout = widget.getLayout();
                                int line = layout.getLineForVertical(y);
                                int off = layout.getOffsetForHorizontal(line, x);

                                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                                if (link.length != 0) {
                                    slidingLayoutCaption.setVisibility(View.VISIBLE);
                                    slidingLayoutCaption.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                                }
                            }
                        }
                        // Returning false leaves the touch to the TextView's normal handling, so
                        // the click listener still fires.
                        return false;
                    }
                });
            }
        });

        txtViewCaptionViewMore.setOnClickListener(view -> {
            slidingLayoutCaption.setVisibility(View.VISIBLE);
            slidingLayoutCaption.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });

        textViewFullCaption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)  {
                    try {
                        // The offset is taken from txtViewCaption's layout, and the word around it
                        // is extracted from that caption's text.
                        int off = txtViewCaption.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());
                        String selectedWord = ApplicationContext.findWordForRightHanded(txtViewCaption.getText().toString(), off);

                        ApplicationContext.logApp(TAG, "setViewStack() textViewCaption.setOnTouch() CLICKED WORD- " + selectedWord);
                        ApplicationContext.logApp(TAG, "setViewStack() textViewCaption.setOnTouch() Caption- " + txtViewCaption.getText().toString());

                        // Add https:// if missing
                        if (selectedWord.toLowerCase().startsWith("www.")) {
                            selectedWord = "https://" + selectedWord.toLowerCase().trim();
                        }

                        // Only words that start with a scheme open a browser. Anything else is
                        // ignored.
                        if (selectedWord.startsWith("http://") || selectedWord.startsWith("https://")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedWord));
                            context.startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Returning false lets the full caption view keep its default touch handling.
                return false;
            }
        });
    }

}
