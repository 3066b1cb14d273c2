/*
 * Shows one post, or a paged stack of posts, full screen and lets the viewer like, pin, delete,
 * report or block, browse likers, and read or write comments, replies and GIF comments. onCreate
 * reads the intent extras, binds the views and fills the screen through setFeedData for a single
 * post or through setStack and SliderAdapter for a stack; after that, SliderAdapter.setPrimaryItem
 * refreshes the caption, counts and current ids whenever the page changes. Likes and comments
 * share one sliding panel, which openLikeList, openCommentList and the comment rows switch
 * between, while getLikes, getComments and setCommentsData fetch and render the rows. Most
 * requests run in AsyncTasks whose onPostExecute touches views on the main thread. Changes to
 * likes, pins and comment counts are written back into the AdapterZWFeeds.rootData entry at
 * ZWActivity.reportedPostPosition, and ZWActivity flags are raised, unless clickOn is
 * "UserProfile".
 */
package org.velravo.securesms.conversationlist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.TouchImageView;
import org.velravo.securesms.adapter.AdapterZWFeeds;
import org.velravo.securesms.adapter.AdapterLikesList;
import org.velravo.securesms.components.InputAwareLayout;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.CommentResult;
import org.velravo.securesms.model.LikesResult;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.util.ReportListModel;

/**
 * Full-screen viewer for one feed post, or a swipeable stack of posts, with like, comment, pin,
 * delete, report and block actions. The intent must carry extras: "isStack" and "model" are always
 * read. "model" is a List of FriendsPostResult when isStack is "true", and a single FriendsPostResult
 * otherwise.
 */
public class ZWViewActivity extends AppCompatActivity implements KeyboardAwareLinearLayout.OnKeyboardShownListener, KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener, ApiHandler.IPinPost, ApiHandler.IBlockZWUser {
    String TAG = "ZWViewActivity";
    /**
     * Optional "clickOn" extra, left empty when the intent lacks it. The value "UserProfile" marks
     * the post as anonymous so no profile taps are wired. It also skips every write-back into
     * AdapterZWFeeds.rootData in the like, pin and comment-count paths, and makes a successful
     * delete go straight back instead of touching the pager.
     */
    private String clickOn = "";
    /**
     * Read once when the activity object is constructed, so it keeps whatever MainActivity.userId
     * held at that moment. It identifies the viewer in like, comment, delete and GIF upload
     * requests and stamps the comment row that is drawn locally after sending.
     */
    String userId = MainActivity.userId;

    private RelativeLayout layoutBack;
    /**
     * The post the screen opened on: the only post in single mode, page 0 in stack mode. Its user
     * id decides whether the report button shows and which author getReportList and the block
     * request name. Single-mode report submissions and comment-count updates use it, and the
     * profile taps hand it to ZWUserProfileActivity.
     */
    public FriendsPostResult objZWFeedsResult = null;
    /**
     * Posts behind the pager. In stack mode this is the same list object taken from the intent and
     * passed to SliderAdapter, so a delete or report that removes an element changes the pages
     * once a new adapter is installed. In single mode it holds objZWFeedsResult alone, so index 0,
     * the ViewPager's default current item, reaches that post.
     */
    List<FriendsPostResult> stackList = new ArrayList<>();
    private RelativeLayout layoutProfileDetails, layoutAnonymous, deletePost;
    private LinearLayout videoHolder;
    private TextView txtViewCaption, txtViewAnnouncementURL, textViewLikeCount, textViewCommentCount;
    private ViewPager viewPager;
    private TabLayout indicator;
    private TextView textViewName;
    private ImageView imageViewFriendPhoto, imageViewReport, imgViewVideoOverlay, imageViewFriendsStoryRed;
    private ProgressDialog pDialog;
    private TouchImageView imageViewPost;
    private VideoView videoView = null;
    private RelativeLayout layoutComments, layoutLikes;
    private SmallBangView imageViewBangView;
    private ImageView imageViewPin, imageViewLike;
    private TextView textViewPinned;
    /**
     * Post id of the page on screen, as a Long. openCommentList, openLikeList, the send button and
     * setPrimaryItem refresh it. Comment, GIF, like-on-comment and stack-mode report requests then
     * read it. It is null until one of those refreshes has run.
     */
    Long snapId = null;
    /**
     * Copy of isLikedByMe for the current stack page, taken in setPrimaryItem only to choose the
     * heart icon and count shading.
     */
    private boolean isPostLikedByMe = false;
    private RelativeLayout layoutYouTubeHolder;
    YouTubePlayerSupportFragment youtube_fragment;
    private RelativeLayout layoutStack;
    private LinearLayout layoutReportOptions, layoutReportData;
    private TextView textViewReportThisPost, textViewReportBlockUser, textViewCancel;
    /**
     * Becomes true when clickOn is "UserProfile" or when setFeedData or setStack meets a post
     * without a display name. Because both of those run before the profile listeners are wired, a
     * true value at that point leaves the photo and name without click handlers.
     */
    private boolean isAnonymous = false;
    private RelativeLayout layoutFeedHolder, layoutReport, layoutSlidingCommentMain, layoutSlidingLikeMain;
    private LinearLayout layoutMyZw,layoutCloseSlideLikeComment;
    private RecyclerView recyclerReport, recyclerViewLikes, recyclerViewComments;
    private Context context;
    private TextView txtViewSliderCount;
    ZlenRichEditText editTextComment;
    private ImageView imgViewSendComment,imageViewDismissLikeSection;
    /**
     * Post ids sent to getLikes. It is cleared and refilled with just the current page's id before
     * each likes request, so it holds at most one id at a time.
     */
    private List<Long> postId = new ArrayList<>();
    /**
     * Id of the comment being replied to, or null when a new comment goes to the post itself. The
     * send button and uploadGIF branch on it to choose addComment or addCommentOnComment. Reply
     * buttons set it; closeKeyBoard, the banner's cancel icon, a successful reply and
     * dispatchTouchEvent with an empty input clear it.
     */
    String commentId = null;
    /**
     * Raw body of the last comments response from getComments. The send button passes it back into
     * setCommentsData together with the new message, so the comment is drawn at once, before the
     * server reload that a successful addComment triggers.
     */
    private String prevZWCommentsResponse = "";
    private InputAwareLayout hud;
    private SlidingUpPanelLayout slidingLayoutReport,slidingLayoutLikeComment;
    private String POST_ID_TO_BE_OPEN = "";
    /**
     * Five fallback avatars. Wherever a post or comment lacks a usable picture, a random index
     * into this array picks one.
     */
    private int[] randomImagesAnonymous = {R.drawable.zw_user_profile_1, R.drawable.zw_user_profile_2,
            R.drawable.zw_user_profile_3, R.drawable.zw_user_profile_4, R.drawable.zw_user_profile_5};
    /**
     * Height last given to hud by onGlobalLayout. It starts at 0, so the first layout pass always
     * applies the visible frame height.
     */
    private int visibleHeight;
    /**
     * Taken from the intent. When true, onCreate opens the comment panel straight away, and
     * closing that panel with back also finishes the activity instead of only hiding the panel.
     */
    boolean AUTO_OPEN_COMMENT_VIEW = false;
    /**
     * Taken from the intent. When true, onCreate opens the likes panel straight away, and closing
     * that panel with back also finishes the activity.
     */
    boolean AUTO_OPEN_LIKE_VIEW = false;

    /**
     * Builds the whole screen in a fixed order. It reads the optional extras, binds views,
     * prepares the progress dialog, fills the screen for a stack or a single post, and wires every
     * button. It then requests the report reasons and opens a panel if asked. The auto-open calls
     * come last because openLikeList and openCommentList read stackList, the pager and both
     * recyclers, which must already be set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zwview);
        context = this;
        // hud receives global layout callbacks so onGlobalLayout can resize it to the area the
        // keyboard leaves visible. The keyboard shown and hidden listeners registered next only
        // log.
        hud = (InputAwareLayout) findViewById(R.id.mediasend_hud);
        hud.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        hud.addOnKeyboardShownListener(this);
        hud.addOnKeyboardHiddenListener(this);

        // getExtras() is used without a null check here and below, so the intent has to carry
        // extras. Optional keys keep their field defaults when absent.
        if (getIntent().getExtras().containsKey("clickOn"))
            clickOn = getIntent().getExtras().getString("clickOn");

        if (getIntent().getExtras().containsKey("AUTO_OPEN_COMMENT_VIEW")) {
            AUTO_OPEN_COMMENT_VIEW = getIntent().getExtras().getBoolean("AUTO_OPEN_COMMENT_VIEW");
        }
        if (getIntent().getExtras().containsKey("AUTO_OPEN_LIKE_VIEW")) {
            AUTO_OPEN_LIKE_VIEW = getIntent().getExtras().getBoolean("AUTO_OPEN_LIKE_VIEW");
        }

        layoutBack = (RelativeLayout) findViewById(R.id.layoutBack);
        layoutProfileDetails = (RelativeLayout) findViewById(R.id.layoutProfileDetails);
        layoutAnonymous = (RelativeLayout) findViewById(R.id.layoutAnonymous);
        deletePost = (RelativeLayout) findViewById(R.id.deletePost);
        videoHolder = (LinearLayout) findViewById(R.id.videoHolder);
        imageViewPost = (TouchImageView) findViewById(R.id.imageViewPost);
        videoView = (VideoView) findViewById(R.id.videoView);
        textViewName = (TextView) findViewById(R.id.textViewName);
        imageViewFriendPhoto = (ImageView) findViewById(R.id.imageViewFriendPhoto);
        imageViewReport = (ImageView) findViewById(R.id.imageViewReport);
        textViewLikeCount = (TextView) findViewById(R.id.textViewLikeCount);
        textViewCommentCount = (TextView) findViewById(R.id.textViewCommentCount);
        imageViewBangView = (SmallBangView) findViewById(R.id.imageViewBangView);
        imageViewLike = (ImageView) findViewById(R.id.imageViewLike);
        imageViewFriendsStoryRed = (ImageView) findViewById(R.id.imageViewFriendsStoryRed);
        txtViewCaption = (TextView) findViewById(R.id.txtViewCaption);
        txtViewAnnouncementURL = (TextView) findViewById(R.id.txtViewAnnouncementURL);
        imgViewVideoOverlay = (ImageView) findViewById(R.id.imgViewVideoOverlay);
        layoutComments = (RelativeLayout) findViewById(R.id.layoutComments);
        layoutLikes = (RelativeLayout) findViewById(R.id.layoutLikes);
        layoutReportOptions = (LinearLayout) findViewById(R.id.layoutReportOptions);
        layoutReportData = (LinearLayout) findViewById(R.id.layoutReportData);
        textViewReportThisPost = (TextView) findViewById(R.id.textViewReportThisPost);
        textViewReportBlockUser = (TextView) findViewById(R.id.textViewReportBlockUser);
        textViewCancel = (TextView) findViewById(R.id.textViewCancel);
        layoutFeedHolder = (RelativeLayout) findViewById(R.id.layoutFeedHolder);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (TabLayout) findViewById(R.id.indicator);
        layoutStack = (RelativeLayout) findViewById(R.id.layoutStack);
        layoutReport = (RelativeLayout) findViewById(R.id.layoutReport);
        imageViewPin = (ImageView) findViewById(R.id.imageViewPin);
        textViewPinned = (TextView) findViewById(R.id.textViewPinned);
        layoutMyZw = (LinearLayout) findViewById(R.id.layoutMyZw);
        layoutYouTubeHolder = (RelativeLayout) findViewById(R.id.layoutYouTubeHolder);

        // Progress spinner with an empty message and a transparent window. playVideo shows it
        // while a video buffers and uploadGIF while a GIF uploads. The prepared, error and upload
        // callbacks dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        ProgressBar progressBar = new ProgressBar(this);
        // mutate() gives this drawable its own state, so the red tint applied next changes only
        // this spinner and not other spinners that share the same drawable resource.
        Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.red_color_50), PorterDuff.Mode.SRC_IN);
        pDialog.setIndeterminateDrawable(drawable);

        // Stack mode shows the pager, hides the single-post holder, takes stackList from the
        // intent and treats page 0 as objZWFeedsResult. Single mode adds the post to stackList and
        // fills the holder only when getFeedSubTypeId is "1". Any other subtype leaves both
        // containers as the layout defines them.
        if (getIntent().getExtras().getString("isStack").equals("true")) {
            stackList = (List<FriendsPostResult>) getIntent().getExtras().getSerializable("model");
            objZWFeedsResult = stackList.get(0);
            setStack(stackList);
            layoutFeedHolder.setVisibility(View.GONE);
            layoutStack.setVisibility(View.VISIBLE);
        } else {
            objZWFeedsResult = (FriendsPostResult) getIntent().getExtras().getSerializable("model");
            stackList.add(objZWFeedsResult);
            if (objZWFeedsResult.getFeedSubTypeId().equals("1")) {
                setFeedData(objZWFeedsResult);
                layoutFeedHolder.setVisibility(View.VISIBLE);
                layoutStack.setVisibility(View.GONE);
            }
        }

        // Viewers never get the report button on their own posts. setFeedData and setStack repeat
        // this choice along with the other owner-specific controls.
        if (objZWFeedsResult.getUserId().equals(MainActivity.userId)) {
            layoutReport.setVisibility(View.GONE);
        } else {
            layoutReport.setVisibility(View.VISIBLE);
        }

        // Both counters open the shared sliding panel for the post on screen. The two open methods
        // differ only in which section they show and which request they send.
        layoutLikes.setOnClickListener((view) -> {
            openLikeList();
        });
        layoutComments.setOnClickListener((view) -> {
            openCommentList();
        });

        // Tapping the overlay clears the video view's focus and animation and then restarts
        // playback of the current page's video through playVideo.
        imgViewVideoOverlay.setOnClickListener((view) -> {
            videoView.clearFocus();
            videoView.clearAnimation();
            playVideo();
        });

        // These listeners also cover the video that setFeedData starts during onCreate. playVideo
        // attaches equivalent listeners again each time it runs.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                imgViewVideoOverlay.setVisibility(View.GONE);
                pDialog.dismiss();
            }
        });
        // On a playback error the video views are hidden and the overlay returns, so another tap
        // can retry. Returning false leaves the error unhandled, so VideoView continues with its
        // own error handling as well.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.clearFocus();
                videoView.setVisibility(View.GONE);
                videoHolder.setVisibility(View.GONE);
                imgViewVideoOverlay.setVisibility(View.VISIBLE);
                pDialog.dismiss();
                return false;
            }
        });
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // TouchImageView.isZoom is a static flag shared by every TouchImageView, so it is reset
        // for this screen. While the image is not zoomed, a swipe in any direction goes back.
        // onBackPressed first closes an open like or comment panel rather than leaving.
        TouchImageView.isZoom = false;
        imageViewPost.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {
                if (!TouchImageView.isZoom)
                    onBackPressed();
            }

            public void onSwipeRight() {
                if (!TouchImageView.isZoom)
                    onBackPressed();
            }

            public void onSwipeLeft() {
                if (!TouchImageView.isZoom)
                    onBackPressed();
            }

            public void onSwipeBottom() {
                if (!TouchImageView.isZoom)
                    onBackPressed();
            }
        });

        // List of report reasons. setReportData installs its adapter once getReportList returns,
        // and tapping a row submits the report.
        recyclerReport = (RecyclerView) findViewById(R.id.recyclerReport);
        recyclerReport.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerReport.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerReport, false);

        txtViewSliderCount = (TextView) findViewById(R.id.txtViewSliderCount);
        layoutSlidingLikeMain = (RelativeLayout) findViewById(R.id.layoutSlidingLikeMain);
        layoutSlidingCommentMain = (RelativeLayout) findViewById(R.id.layoutSlidingCommentMain);
        editTextComment = (ZlenRichEditText) findViewById(R.id.editTextComment);
        imgViewSendComment = (ImageView) findViewById(R.id.imgViewSendComment);
        layoutCloseSlideLikeComment = (LinearLayout) findViewById(R.id.layoutCloseSlideLikeComment);
        // setTouchEnabled(false) stops the user from dragging the panel. It moves only through
        // setPanelState calls from openLikeList, openCommentList, the comment rows, the close
        // button and onBackPressed. The listener from onSlideListener makes it invisible once
        // collapsed.
        slidingLayoutLikeComment = findViewById(R.id.slidingLayoutLikeComment);
        slidingLayoutLikeComment.addPanelSlideListener(onSlideListener());
        slidingLayoutLikeComment.setClipPanel(false);
        slidingLayoutLikeComment.setNestedScrollingEnabled(true);
        slidingLayoutLikeComment.setTouchEnabled(false);

        // setCommentsData gives this list a new AdapterComment on every load, and openLikeList
        // removes the adapter so stale comments are not kept behind the likes section.
        recyclerViewComments = (RecyclerView) findViewById(R.id.recyclerViewComments);
        recyclerViewComments.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManagerComment = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewComments.setLayoutManager(layoutManagerComment);
        ViewCompat.setNestedScrollingEnabled(recyclerViewComments, true);
        layoutSlidingCommentMain.setVerticalScrollBarEnabled(false);
        layoutSlidingCommentMain.stopNestedScroll();
        recyclerViewComments.setFocusable(true);
        recyclerViewComments.setNestedScrollingEnabled(true);
        recyclerViewComments.setFocusableInTouchMode(true);

        // getLikes fills this list with post likers and getLikesListOnComment with a comment's
        // likers. Both clear it before their request goes out.
        recyclerViewLikes = (RecyclerView) findViewById(R.id.recyclerViewLikes);
        recyclerViewLikes.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManagerLikes = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewLikes.setLayoutManager(layoutManagerLikes);
        ViewCompat.setNestedScrollingEnabled(recyclerViewLikes, true);
        recyclerViewLikes.setFocusable(true);
        recyclerViewLikes.setNestedScrollingEnabled(true);
        recyclerViewLikes.setFocusableInTouchMode(true);

        // The dismiss arrow is shown only while a comment's likers are listed. openCommentList and
        // openLikeList hide it again.
        imageViewDismissLikeSection = (ImageView) findViewById(R.id.imageViewDismissLikeSection);
        // Leaves a comment's likers for the comment list again.
        imageViewDismissLikeSection.setOnClickListener((view) -> openCommentList());

        // Whenever the report panel collapses, whether from Cancel, a block or a finished report,
        // it is hidden and reset to the option list. The next open therefore starts at the options
        // rather than at the reason list.
        slidingLayoutReport = (SlidingUpPanelLayout) findViewById(R.id.slidingLayoutReport);
        slidingLayoutReport.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState slideState) {
                if (slideState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayoutReport.setVisibility(View.INVISIBLE);
                    layoutReportOptions.setVisibility(View.VISIBLE);
                    layoutReportData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelSlide(View view, float v) {

            }
        });
        slidingLayoutReport.setClipPanel(false);
        slidingLayoutReport.setNestedScrollingEnabled(true);
        // Cancel only collapses the panel; the collapse listener above does the hiding and
        // resetting.
        textViewCancel.setOnClickListener((v) -> {
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });
        // "Report this post" swaps the option list for the reason list filled by setReportData,
        // and the panel stays expanded.
        textViewReportThisPost.setOnClickListener((v) -> {
            layoutReportOptions.setVisibility(View.GONE);
            layoutReportData.setVisibility(View.VISIBLE);
        });


        // Collapsing here lets the onSlideListener callback turn the panel INVISIBLE.
        // onBackPressed checks for VISIBLE, so the next back press leaves the screen.
        layoutCloseSlideLikeComment.setOnClickListener((v)->{
            slidingLayoutLikeComment.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });
        // Posts opened from a user profile are treated as anonymous, so the profile listeners
        // below are not attached.
        if (clickOn.equals("UserProfile")) {
            isAnonymous = true;
        }

        // Photo and name open ZWUserProfileActivity with the post model and feedType "post". They
        // are attached only if no earlier step set isAnonymous.
        if (!isAnonymous) {
            imageViewFriendPhoto.setOnClickListener((view) -> {
                Intent intent = new Intent(context, ZWUserProfileActivity.class);
                intent.putExtra("model", objZWFeedsResult);
                intent.putExtra("feedType", "post");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
            });
            textViewName.setOnClickListener((view) -> {
                Intent intent = new Intent(context, ZWUserProfileActivity.class);
                intent.putExtra("model", objZWFeedsResult);
                intent.putExtra("feedType", "post");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
            });
        }

        // Sends the text as a new comment, or as a reply when commentId is set, for the page on
        // screen. snapId is refreshed first so a page change since the panel opened is honoured.
        // An empty input only shows an error and sends nothing.
        imgViewSendComment.setOnClickListener((v) -> {
            snapId = Long.valueOf(stackList.get(viewPager.getCurrentItem()).getPostId());
            if (editTextComment.getText().length() <= 0) {
                editTextComment.requestFocus();
                editTextComment.setError("Enter something as comment");
            } else {
                String snapUserId = userId;
                String commentMessage = editTextComment.getText().toString();
                ApplicationContext.logApp(TAG, " sendComment.setOnClick() postId-" + snapId);
                ApplicationContext.logApp(TAG, " sendComment.setOnClick() commentId-" + commentId);
                ApplicationContext.logApp(TAG, " sendComment.setOnClick() commentMessage-" + commentMessage);

                if (commentId == null) {
                    addComment(snapId, snapUserId, commentMessage, 1);
                } else {
                    addCommentOnComment(snapId, commentId, snapUserId, commentMessage, 1);
                    ApplicationContext.logApp(TAG, " sendComment.setOnClick() commenterUserId-" + snapUserId);
                }
                // Redraws the list from the last fetched response plus the new message, so the
                // comment shows before the server answers. If nothing has been fetched yet the
                // stored response is empty, parsing fails inside setCommentsData and the list
                // stays hidden until the reload.
                setCommentsData(prevZWCommentsResponse, snapId + "", commentId, commentMessage);
                editTextComment.setText("");
            }
        });


        // Content committed from the keyboard, such as a GIF, arrives as a content URI and is
        // uploaded with uploadGIF. commentId is read at this moment, so the GIF becomes a reply
        // when a reply is in progress. Failures are only logged.
        editTextComment.setKeyBoardInputCallbackListener(new ZlenRichEditText.KeyBoardInputCallbackListener() {
            @Override
            public void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                ApplicationContext.logApp(TAG, "onCommitContent() ");
                if (inputContentInfo != null) {
                    try {
                        if (inputContentInfo.getContentUri() != null) {
                            Uri image = inputContentInfo.getContentUri();
                            ApplicationContext.logApp(TAG, "onCommitContent() getContentUri- " + inputContentInfo.getContentUri());
                            ApplicationContext.logApp(TAG, "onCommitContent() getAuthority- " + inputContentInfo.getContentUri().getAuthority());
                            uploadGIF(image, commentId);
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "onCommitContent() ERROR- " + e.getMessage());
                    }
                }
            }
        });
        // Blocking asks for confirmation in a dialog that cannot be cancelled by tapping outside.
        // The confirm button sends the author's id with BlockZWUserAsyncTask, and the outcome
        // arrives in blockZWUseStatus because this activity implements ApiHandler.IBlockZWUser.
        textViewReportBlockUser.setOnClickListener((view) -> {
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.activity_confirm_dialog);
            TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
            Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
            Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
            buttonConfirm.setText(getResources().getString(R.string.ok));
            textViewMessage.setText(getResources().getString(R.string.you_will_not_see_content));
            buttonCancel.setOnClickListener((v) -> {
                dialog.dismiss();
            });
            buttonConfirm.setOnClickListener((v) -> {
                dialog.dismiss();
                ApiHandler.BlockZWUserAsyncTask blockZWUserAsyncTask = new ApiHandler.BlockZWUserAsyncTask(getApplicationContext(), this);
                try {
                    blockZWUserAsyncTask.execute(new String[]{ApiHandler.BLOCK_ZW_USER + "?reportedUserId=" + objZWFeedsResult.getUserId() + "&typeId=1"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            dialog.show();
        });

        // The report icon only reveals and expands the panel; the reasons were already requested
        // by getReportList below.
        imageViewReport.setOnClickListener((v) -> {
            slidingLayoutReport.setVisibility(View.VISIBLE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        });
        // Report reasons are requested once at start for the post author's id, so the list is
        // ready before the panel is first opened.
        try {
            getReportList(objZWFeedsResult.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When both flags are set, the comment panel is opened second and replaces the likes
        // section, so comments end up on screen.
        if (AUTO_OPEN_LIKE_VIEW) {
            openLikeList();
        }

        if (AUTO_OPEN_COMMENT_VIEW) {
            openCommentList();
        }

        if (AUTO_OPEN_LIKE_VIEW || AUTO_OPEN_COMMENT_VIEW) {
            // Pause the video if it is playing.
            if (videoHolder.getVisibility() == View.VISIBLE) {
                // The overlay is brought back so the paused video can be resumed with a tap.
                imgViewVideoOverlay.setVisibility(View.VISIBLE);
                videoView.pause();
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Switches the shared panel to the comment section for the current page. The likes adapter is
     * cleared and the header reads "0 Comments" until setCommentsData reports the real number.
     * snapId is refreshed, the input is emptied, and getComments starts the load. The video is
     * paused so it does not play behind the panel.
     */
    public void openCommentList() {
        recyclerViewLikes.setAdapter(null);
        txtViewSliderCount.setText("0 Comments");
        // Likers of a comment without likes hide the count header.
        txtViewSliderCount.setVisibility(View.VISIBLE);
        postId.clear();
        snapId = Long.valueOf(stackList.get(viewPager.getCurrentItem()).getPostId());
        slidingLayoutLikeComment.setVisibility(View.VISIBLE);
        slidingLayoutLikeComment.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        layoutSlidingLikeMain.setVisibility(View.GONE);
        layoutSlidingCommentMain.setVisibility(View.VISIBLE);
        editTextComment.setText("");
        getComments(userId, MainActivity.deviceId, snapId + "");
        imageViewDismissLikeSection.setVisibility(View.GONE);
        videoView.pause();
    }

    /**
     * Switches the shared panel to the likes section for the current page. getLikes is called
     * before the likes section is made visible, but its result arrives asynchronously afterwards,
     * so its check that the likes section is visible passes and the header count is updated. The
     * comments adapter is cleared so no old rows stay behind.
     */
    public void openLikeList() {
        recyclerViewComments.setAdapter(null);
        txtViewSliderCount.setText("0 Likes");
        txtViewSliderCount.setVisibility(View.VISIBLE);
        postId.clear();
        snapId = Long.valueOf(stackList.get(viewPager.getCurrentItem()).getPostId());
        postId.add(snapId);
        getLikes(userId, MainActivity.deviceId, postId);
        slidingLayoutLikeComment.setVisibility(View.VISIBLE);
        slidingLayoutLikeComment.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        layoutSlidingCommentMain.setVisibility(View.GONE);
        layoutSlidingLikeMain.setVisibility(View.VISIBLE);
        imageViewDismissLikeSection.setVisibility(View.GONE);
        videoView.pause();
    }


    /**
     * Builds the listener for the like/comment panel. On collapse it only sets INVISIBLE, which is
     * what lets onBackPressed tell an open panel from a closed one. Slide progress is ignored.
     */
    private SlidingUpPanelLayout.PanelSlideListener onSlideListener() {
        return new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState slideState) {
                if (slideState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayoutLikeComment.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPanelSlide(View view, float v) {

            }
        };
    }

    /**
     * Sets up the pager for a stack. An empty list leaves the screen unchanged. The header,
     * caption, owner controls and pin state come from page 0; setPrimaryItem takes over captions,
     * counts and ids on later pages. The like, pin and delete listeners look up the current page
     * when tapped, so one set of listeners serves every page.
     */
    private void setStack(List<FriendsPostResult> objModel) {
        if (objModel.size() > 0) {
            viewPager.setAdapter(new SliderAdapter(context, objModel));
            indicator.setupWithViewPager(viewPager, true);
            if (objModel.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else
                indicator.setVisibility(View.GONE);

            FriendsPostResult current = objModel.get(0);

            // INVISIBLE rather than GONE keeps the comment button's space in the row, so the like
            // counter does not shift when comments are hidden.
            if (current.isCommentsHidden()) {
                layoutComments.setVisibility(View.INVISIBLE);
            } else
                layoutComments.setVisibility(View.VISIBLE);


            // A null caption, the literal text "null" and an empty string all count as no caption,
            // and the caption view is then hidden.
            if (current.getCaption() != null && !current.getCaption().equals("null") && !TextUtils.isEmpty(current.getCaption())) {
                txtViewCaption.setText(current.getCaption());
                Spannable spannable = new SpannableString(current.getCaption());
                // Each '#' is coloured up to the next space after it, or to the end of the
                // caption. For "hi #fun day" the '#' is at 3, the next space after 4 is at 7, so
                // "#fun" (3 to 7) turns blue, and the search resumes after 3.
                int positionBegin = current.getCaption().indexOf("#", 0);
                while (positionBegin != -1) {
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500)), positionBegin, (current.getCaption().indexOf(" ", positionBegin + 1) != -1 ?
                            current.getCaption().indexOf(" ", positionBegin + 1) : current.getCaption().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    positionBegin = current.getCaption().indexOf("#", positionBegin + 1);
                }
                txtViewCaption.setText(spannable);
                // When ZWActivity.searchString matches case-insensitively, the first match decides
                // which text is wrapped in a yellow font tag, and every exact-case occurrence of
                // it is replaced. For "Big Sale" and "sale", start is 4, end 8 and "Sale" is
                // highlighted. The HTML text replaces the hashtag colours.
                if (ZWActivity.searchString.length() > 0 && current.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int start = current.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    int end = start + ZWActivity.searchString.length();
                    String matchedStr = current.getCaption().substring(start, end);
                    ApplicationContext.logApp(TAG, "setStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);

                    String highlightedCaption = current.getCaption().replace(matchedStr, "<font color=\"#FFFF00\">" + matchedStr + "</font>");
                    // Place the string with formatting back into the TextView
                    txtViewCaption.setText(Html.fromHtml(highlightedCaption));
                }

                // On touch down, the character offset under the finger is turned into a word by
                // ApplicationContext.findWordForRightHanded, and the result decides whether a link
                // opens or a hashtag search starts.
                txtViewCaption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            int positionOfMatchedCharacter = txtViewCaption.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());
                            String fullText = txtViewCaption.getText().toString();
                            String clickedWord = ApplicationContext.findWordForRightHanded(fullText, positionOfMatchedCharacter);
                            ApplicationContext.logApp(TAG, "setStack() textViewCaption.setOnTouch() CLICKED WORD- " + clickedWord);
                            ApplicationContext.logApp(TAG, "setStack() textViewCaption.setOnTouch() Caption- " + txtViewCaption.getText().toString());

                            if (clickedWord.toLowerCase().startsWith("www.")) {
                                clickedWord = "https://" + clickedWord.toLowerCase().trim();
                            }

                            if (clickedWord.startsWith("http://") || clickedWord.startsWith("https://")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedWord));
                                context.startActivity(intent);
                            } else if (clickedWord.startsWith("#")) {
                                ZWActivity.searchString = clickedWord;
                                finish();
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the TextView still
                        // receives the rest of the gesture.
                        return false;
                    }
                });
            } else {
                txtViewCaption.setVisibility(View.GONE);
            }

            // Owners see their own controls row instead of the author details and never get the
            // report button; anonymous own posts also lose the pin. Other viewers see author
            // details and report, with the pin hidden.
            if (current.getUserId().equals(MainActivity.userId)) {
                layoutReport.setVisibility(View.GONE);
                layoutMyZw.setVisibility(View.VISIBLE);
                layoutProfileDetails.setVisibility(View.GONE);
                if (current.isAnonymous()) {
                    imageViewPin.setVisibility(View.GONE);
                    layoutAnonymous.setVisibility(View.VISIBLE);
                } else {
                    layoutAnonymous.setVisibility(View.GONE);
                }
            } else {
                layoutProfileDetails.setVisibility(View.VISIBLE);
                layoutAnonymous.setVisibility(View.GONE);
                layoutMyZw.setVisibility(View.GONE);
                layoutReport.setVisibility(View.VISIBLE);
                imageViewPin.setVisibility(View.GONE);
            }


            // A usable display name is shown, highlighted like the caption when it matches the
            // search. The photo is then loaded with Picasso or, when there is no picture, drawn
            // from randomImagesAnonymous.
            if (current.getDisplayName() != null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())) {
                textViewName.setText(current.getDisplayName());
                if (ZWActivity.searchString.length() > 0 && current.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int start = current.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    int end = start + ZWActivity.searchString.length();
                    String matchedStr = current.getDisplayName().substring(start, end);
                    ApplicationContext.logApp(TAG, "setViewStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);

                    String highlightedCaption = current.getDisplayName().replace(matchedStr, "<font color=\"#FFFF00\">" + matchedStr + "</font>");
                    // Place the string with formatting back into the TextView
                    textViewName.setText(Html.fromHtml(highlightedCaption));
                }
                if (current.getPicture() != null && !current.getPicture().equals("null") && current.getPicture().length() > 0) {
                    try {
                        Picasso.get().load(current.getPicture()).into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Math.random() is in [0, 1), so the index lands in 0 to 4; for example 0.73
                    // times 5 is 3.65, which truncates to 3.
                    double rand = Math.random();
                    int randomIndex = (int) (rand * randomImagesAnonymous.length);
                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomIndex]);
                }
            } else {
                // With no display name, the fixed label is only checked against the search string.
                // The name view is given the highlighted label when it matches and otherwise keeps
                // what the layout set.
                String colorStr = "Someone on Orbit";
                if (ZWActivity.searchString.length() > 0 && colorStr.toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int start = colorStr.toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    int end = start + ZWActivity.searchString.length();
                    String matchedStr = colorStr.substring(start, end);
                    ApplicationContext.logApp(TAG, "setViewStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);

                    String highlightedCaption = colorStr.replace(matchedStr, "<font color=\"#FFFF00\">" + matchedStr + "</font>");
                    // Place the string with formatting back into the TextView
                    textViewName.setText(Html.fromHtml(highlightedCaption));
                }
                // Anonymous posts show the anonymous row. The delete button is kept invisible
                // except for the owner, and isAnonymous is set so no profile listeners get
                // attached later.
                layoutProfileDetails.setVisibility(View.GONE);
                layoutMyZw.setVisibility(View.VISIBLE);
                layoutAnonymous.setVisibility(View.VISIBLE);
                deletePost.setVisibility(View.INVISIBLE);

                if (current.getUserId().equals(MainActivity.userId)) {
                    deletePost.setVisibility(View.VISIBLE);
                }
                isAnonymous = true;
            }


            // Likes or unlikes the page on screen optimistically: icon, animation, count and model
            // change before the request. Liking "12" shows 13; unliking "0" would give -1, which
            // is clamped to 0. The same addLike request is sent in both directions.
            imageViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendsPostResult current = objModel.get(viewPager.getCurrentItem());
                    String postIdLike = current.getPostId();
                    int likeCount = Integer.parseInt(current.getLikesCount());
                    if (!current.isLikedByMe()) {
                        //PRESSED
                        imageViewLike.setImageResource(R.drawable.heart_selected_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                        imageViewBangView.setSelected(true);
                        imageViewBangView.likeAnimation();
                        textViewLikeCount.setText((likeCount + 1) + "");
                        current.setLikesCount((likeCount + 1) + "");
                        current.setLikedByMe(true);
                        if (!clickOn.equals("UserProfile")) {
                            // Replaces the shared feed entry with a copy that keeps its data type,
                            // rendered type, date and single-post result but points its stack at
                            // objModel, then raises ZWActivity.isLikeUnlike.
                            objModel.set(viewPager.getCurrentItem(), current);
                            ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                            objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                            objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                            objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                            objZWFeedsBeforeRendered.setDoubleZWFeeds(objModel);
                            objZWFeedsBeforeRendered.setZwFeedsResult(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getZwFeedsResult());
                            AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                            ZWActivity.isLikeUnlike = true;
                        }
                    } else {
                        //NOT PRESSED
                        imageViewLike.setImageResource(R.drawable.heart_white_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                        imageViewBangView.setSelected(false);
                        int unlikeCount = likeCount - 1;
                        if (unlikeCount <= 0) {
                            unlikeCount = 0;
                        }
                        textViewLikeCount.setText(unlikeCount + "");
                        current.setLikesCount(unlikeCount + "");
                        current.setLikedByMe(false);
                        if (!clickOn.equals("UserProfile")) {
                            // Same write-back as the like branch, now carrying the lowered count
                            // and the cleared like flag.
                            objModel.set(viewPager.getCurrentItem(), current);
                            ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                            objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                            objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                            objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                            objZWFeedsBeforeRendered.setDoubleZWFeeds(objModel);
                            objZWFeedsBeforeRendered.setZwFeedsResult(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getZwFeedsResult());
                            AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                            ZWActivity.isLikeUnlike = true;
                        }
                    }
                    // Sent after the UI change and regardless of direction. addLike only logs the
                    // reply, so a failed request does not roll the UI back.
                    addLike(postIdLike);
                }
            });

            // Page 0's pin state sets the icon and label. Unpinned posts keep whatever visibility
            // the owner checks above gave the pin.
            if (current.isPinned()) {
                imageViewPin.setImageResource(R.drawable.pinned_circled);
                textViewPinned.setVisibility(View.VISIBLE);
                imageViewPin.setVisibility(View.VISIBLE);
            } else {
                imageViewPin.setImageResource(R.drawable.not_pinned_circled);
                textViewPinned.setVisibility(View.GONE);
            }

            // Only owners get a pin handler. It flips isPinned on the current page, updates icon
            // and label, and sends the same TOGGLE_PIN request for pin and unpin; pinPost only
            // logs the answer.
            if (current.getUserId().equals(MainActivity.userId)) {
                imageViewPin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FriendsPostResult current = objModel.get(viewPager.getCurrentItem());
                        String postIdLike = current.getPostId();
                        int likeCount = Integer.parseInt(current.getLikesCount());
                        if (!current.isPinned()) {
                            //PRESSED
                            current.setPinned(true);
                            textViewPinned.setVisibility(View.VISIBLE);
                            imageViewPin.setImageResource(R.drawable.pinned_circled);
                            ApiHandler.PinPostAsyncTask pinPostAsyncTask = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWViewActivity.this);
                            try {
                                pinPostAsyncTask.execute(new String[]{ApiHandler.TOGGLE_PIN + "?postId=" + current.getPostId()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!clickOn.equals("UserProfile")) {
                                objModel.set(viewPager.getCurrentItem(), current);
                                ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                                objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                                objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                                objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                                objZWFeedsBeforeRendered.setDoubleZWFeeds(objModel);
                                objZWFeedsBeforeRendered.setZwFeedsResult(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getZwFeedsResult());
                                AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                                ZWActivity.isLikeUnlike = true;
                            }
                        } else {
                            //NOT PRESSED
                            current.setPinned(false);
                            textViewPinned.setVisibility(View.GONE);
                            imageViewPin.setImageResource(R.drawable.not_pinned_circled);
                            ApiHandler.PinPostAsyncTask pinPostAsyncTask = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWViewActivity.this);
                            try {
                                pinPostAsyncTask.execute(new String[]{ApiHandler.TOGGLE_PIN + "?postId=" + current.getPostId()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!clickOn.equals("UserProfile")) {
                                objModel.set(viewPager.getCurrentItem(), current);
                                ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                                objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                                objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                                objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                                objZWFeedsBeforeRendered.setDoubleZWFeeds(objModel);
                                objZWFeedsBeforeRendered.setZwFeedsResult(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getZwFeedsResult());
                                AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                                ZWActivity.isLikeUnlike = true;
                            }
                        }
                    }
                });
            }


            // Deletes the page on screen after a Yes/No dialog that cannot be dismissed otherwise.
            // The post id is read from the current page when the button is tapped, before the
            // dialog opens.
            deletePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deletePostUrl = ApiHandler.DELETE_POST + "?postId=" + objModel.get(viewPager.getCurrentItem()).getPostId();
                    ApplicationContext.logApp(TAG, "DELETE URL- deletePostUrl " + deletePostUrl);
                    final Dialog dialog = new Dialog(ZWViewActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.activity_confirm_dialog);
                    TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                    Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                    Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                    textViewMessage.setText("Do you want to remove post ?");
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

                            // The DELETE runs in the background, and the outcome is handled in
                            // onPostExecute on the main thread, where pager and panel changes are
                            // allowed.
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... voids) {
                                    String result = null;
                                    try {
                                        HttpDelete httpDelete = new HttpDelete(deletePostUrl);
                                        String response = EntityUtils.toString(ApiHandler.executeAPICall(httpDelete, getApplicationContext()).getEntity());
                                        result = response;
                                    } catch (Exception e) {
                                        ApplicationContext.logAppE(TAG, "DELETE-> " + e.getMessage());
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                    ApplicationContext.logApp(TAG, " DELETE POST result- " + result);
                                    try {
                                        // Success means the body contains "true". A null body,
                                        // left by a failed request, throws here, and the outer
                                        // catch only logs it, so the screen stays as it was.
                                        if (result.contains("true")) {
                                            // Tells the feed screen to reload its data.
                                            ZWActivity.isToRefreshZlenWordData = true;
                                            if (!clickOn.equals("UserProfile")) {
                                                // In stack mode the deleted page is removed from the
                                                // list and a fresh adapter is installed so the pager
                                                // drops it; the dots are hidden when one page
                                                // remains. In "UserProfile" mode the screen simply
                                                // goes back.
                                                if (getIntent().getExtras().getString("isStack").equals("true")) {
                                                    try {
                                                        objModel.remove(viewPager.getCurrentItem());
                                                        viewPager.setAdapter(new SliderAdapter(ZWViewActivity.this, objModel));
                                                        indicator.setupWithViewPager(viewPager, true);
                                                        if (objModel.size() == 1) {
                                                            indicator.setVisibility(View.GONE);
                                                        }
                                                    } catch (Exception e) {
                                                        ApplicationContext.logAppE(TAG, "DELETE() stackList.remove() ERROR- " + e.getMessage());
                                                        slidingLayoutReport.setVisibility(View.GONE);
                                                        slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                        onBackPressed();
                                                    }
                                                    // Two seconds later the report panel is hidden and
                                                    // collapsed, and the screen leaves when no page is
                                                    // left.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                ApplicationContext.logApp(TAG, "DELETE() stack Handler ");
                                                                slidingLayoutReport.setVisibility(View.GONE);
                                                                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                                // With no page left there is nothing more to show.
                                                                if (objModel.isEmpty()) onBackPressed();
                                                            } catch (Exception e) {
                                                                ApplicationContext.logAppE(TAG, "DELETE() stack Handler ERROR- " + e.getMessage());
                                                            }
                                                        }
                                                    }, 2000);
                                                } else {
                                                    // A single post has nothing left to show, so the
                                                    // screen goes back after half a second.
                                                    try {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dialog.dismiss();
                                                                slidingLayoutReport.setVisibility(View.GONE);
                                                                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                                onBackPressed();
                                                            }
                                                        }, 500);
                                                    } catch (Exception e) {
                                                        dialog.dismiss();
                                                        slidingLayoutReport.setVisibility(View.GONE);
                                                        slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                        ApplicationContext.logAppE(TAG, "DELETE() ERROR- " + e.getMessage());
                                                        onBackPressed();
                                                    }
                                                }
                                            } else {
                                                onBackPressed();
                                            }

                                        }
                                    } catch (Exception e) {
                                        ApplicationContext.logAppE(TAG, " DELETE POST EXCEPTION- " + e.getMessage());
                                    }
                                }
                            }.execute();
                        }
                    });
                    dialog.show();
                }
            });
            // The first page's video, if it has one, starts at once; later pages start only from
            // the overlay tap.
            String videoPathURL = objModel.get(0).getVideoPath();
            if (videoPathURL != null && !TextUtils.isEmpty(videoPathURL) && !videoPathURL.equals("null")) {
                playVideo();
            }

        }


    }

    /**
     * Fills the single-post holder: caption with hashtag colours, search highlights and tap
     * handling, owner or author controls, announcement link, media, red dot, counts, pin and like
     * state, plus delete, pin and like handlers that all act on this one post.
     */
    private void setFeedData(FriendsPostResult current) {
        List<FriendsPostResult> objFeedsList = new ArrayList<>();
        objFeedsList.add(current);
        String caption = "";
        // Announcement posts never show their caption, since caption stays "" and fails the check
        // below.
        if (!current.getFeedType().equals("announcement")) {
            caption = current.getCaption();
        }
        if (caption != null && !caption.equals("null") && !TextUtils.isEmpty(caption)) {
            txtViewCaption.setText(current.getCaption());
            Spannable spannable = new SpannableString(current.getCaption());
            int positionBegin = current.getCaption().indexOf("#", 0);
            while (positionBegin != -1) {
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500)), positionBegin, (current.getCaption().indexOf(" ", positionBegin + 1) != -1 ?
                        current.getCaption().indexOf(" ", positionBegin + 1) : current.getCaption().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positionBegin = current.getCaption().indexOf("#", positionBegin + 1);
            }
            txtViewCaption.setText(spannable);
            if (ZWActivity.searchString.length() > 0 && current.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                int start = current.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                int end = start + ZWActivity.searchString.length();
                String matchedStr = current.getCaption().substring(start, end);
                ApplicationContext.logApp(TAG, "setStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);

                String highlightedCaption = current.getCaption().replace(matchedStr, "<font color=\"#FFFF00\">" + matchedStr + "</font>");
                // Place the string with formatting back into the TextView
                txtViewCaption.setText(Html.fromHtml(highlightedCaption));
            }

            txtViewCaption.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        int positionOfMatchedCharacter = txtViewCaption.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());
                        String fullText = txtViewCaption.getText().toString();
                        String clickedWord = ApplicationContext.findWordForRightHanded(fullText, positionOfMatchedCharacter);
                        ApplicationContext.logApp(TAG, "setStack() textViewCaption.setOnTouch() CLICKED WORD- " + clickedWord);
                        ApplicationContext.logApp(TAG, "setStack() textViewCaption.setOnTouch() Caption- " + txtViewCaption.getText().toString());

                        if (clickedWord.toLowerCase().startsWith("www.")) {
                            clickedWord = "https://" + clickedWord.toLowerCase().trim();
                        }

                        if (clickedWord.startsWith("http://") || clickedWord.startsWith("https://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedWord));
                            context.startActivity(intent);
                        } else if (clickedWord.startsWith("#")) {
                            ZWActivity.searchString = clickedWord;
                            finish();
                        }
                    }
                    return false;
                }
            });

            txtViewCaption.setVisibility(View.VISIBLE);
        } else {
            txtViewCaption.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the comment button's slot so the rest of the row does not move.
        if (current.isCommentsHidden()) {
            layoutComments.setVisibility(View.INVISIBLE);
        } else
            layoutComments.setVisibility(View.VISIBLE);

        if (current.getUserId().equals(MainActivity.userId)) {
            layoutReport.setVisibility(View.GONE);
            layoutMyZw.setVisibility(View.VISIBLE);
            layoutProfileDetails.setVisibility(View.GONE);
            if (current.isAnonymous()) {
                imageViewPin.setVisibility(View.GONE);
                layoutAnonymous.setVisibility(View.VISIBLE);
            } else {
                layoutAnonymous.setVisibility(View.GONE);
            }
        } else {
            layoutProfileDetails.setVisibility(View.VISIBLE);
            layoutAnonymous.setVisibility(View.GONE);
            layoutMyZw.setVisibility(View.GONE);
            layoutReport.setVisibility(View.VISIBLE);
            imageViewPin.setVisibility(View.GONE);
        }

        if (current.getDisplayName() != null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())) {
            textViewName.setText(current.getDisplayName());

            if (current.getPicture() != null && !current.getPicture().equals("null") && current.getPicture().length() > 0) {
                try {
                    Picasso.get().load(current.getPicture()).into(imageViewFriendPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                double rand = Math.random();
                int randomIndex = (int) (rand * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomIndex]);
            }
        } else {
            layoutProfileDetails.setVisibility(View.GONE);
            layoutMyZw.setVisibility(View.VISIBLE);
            layoutAnonymous.setVisibility(View.VISIBLE);
            deletePost.setVisibility(View.INVISIBLE);

            if (current.getUserId().equals(MainActivity.userId)) {
                deletePost.setVisibility(View.VISIBLE);
            }
            isAnonymous = true;
        }

        // A usable announcement URL turns the link view on, and a tap opens it with ACTION_VIEW. A
        // failure to start the activity is only logged.
        if (current.getAnnouncementUrl() != null && !current.getAnnouncementUrl().equals("null") && !TextUtils.isEmpty(current.getAnnouncementUrl())) {
            txtViewAnnouncementURL.setVisibility(View.VISIBLE);
            txtViewAnnouncementURL.setOnClickListener((v) ->
                    {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(current.getAnnouncementUrl()));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
                        }
                    }
            );
        } else {
            txtViewAnnouncementURL.setVisibility(View.GONE);
        }

        ApplicationContext.logApp(TAG, "setData() current.getPostUrl -" + current.getPostUrl().replace("https://", ""));


        // The media area shows one of three things: the YouTube player for feed type "youtube",
        // the video view when a video path is set, or otherwise the zoomable image loaded with
        // Picasso. Any exception in this choice is logged and leaves the views as they are.
        try {
            if (current.getFeedType().equals("youtube")) {
                layoutYouTubeHolder.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.GONE);
                imageViewPost.setVisibility(View.GONE);
                String video_id = "";
                // The YouTube id is the text after the last '=' when there is one, or else after
                // the last '/'. substring(index) keeps the delimiter, which the second
                // substring(1) drops. For "watch?v=abc123" the id is "abc123"; for "/embed/xyz" it
                // is "xyz".
                if (current.getVideoPath().contains("=")) {
                    int index = current.getVideoPath().lastIndexOf('=');
                    video_id = current.getVideoPath().substring(index).substring(1);
                } else {
                    int index = current.getVideoPath().lastIndexOf('/');
                    video_id = current.getVideoPath().substring(index).substring(1);
                }
                playYouTubeVideo(video_id);
            } else if (!current.getFeedType().equals("youtube") && current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath()) && !current.getVideoPath().equals("null")) {
                // A regular video starts right away with a MediaController anchored to the view.
                // The overlay stays until the prepared listener set in onCreate hides it.
                imgViewVideoOverlay.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.VISIBLE);
                layoutYouTubeHolder.setVisibility(View.GONE);
                try {
                    MediaController mediaController = new MediaController(this);
                    videoView.setVisibility(View.VISIBLE);
                    mediaController.setAnchorView(videoView);
                    Uri video = Uri.parse(current.getVideoPath());
                    videoView.setMediaController(mediaController);
                    videoView.setVideoURI(video);
                    videoView.requestFocus();
                    videoView.start();
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "onCreate() imgViewVideoOverlay.setOnClick ERROR- " + e.getMessage());
                }
            } else {
                imgViewVideoOverlay.setVisibility(View.GONE);
                imageViewPost.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                layoutYouTubeHolder.setVisibility(View.GONE);
                Picasso.get().load(current.getPostUrl()).into(imageViewPost);
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "IMAGE ERROR- " + e.getMessage());
        }

        // The red dot appears when the post id is in MainActivity.redDotArrayList.
        if (MainActivity.redDotArrayList.contains(current.getPostId())) {
            imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
        } else
            imageViewFriendsStoryRed.setVisibility(View.GONE);
        // Counts are shown exactly as the model stores them as strings; setCommentsData overwrites
        // the comment count after each load.
        textViewLikeCount.setText(current.getLikesCount());
        textViewCommentCount.setText(current.getCommentsCount());

        if (current.isPinned()) {
            imageViewPin.setImageResource(R.drawable.pinned_circled);
            textViewPinned.setVisibility(View.VISIBLE);
            imageViewPin.setVisibility(View.VISIBLE);
        } else {
            imageViewPin.setImageResource(R.drawable.not_pinned_circled);
            textViewPinned.setVisibility(View.GONE);
        }

        // Delete handler for the single post: confirmation dialog, background DELETE, and on a
        // body containing "true" the feed refresh flag is raised and the screen goes back after
        // half a second.
        deletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deletePostUrl = ApiHandler.DELETE_POST + "?postId=" + current.getPostId();
                ApplicationContext.logApp(TAG, "DELETE URL- deletePostUrl " + deletePostUrl);
                final Dialog dialog = new Dialog(ZWViewActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                textViewMessage.setText("Do you want to remove post ?");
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

                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... voids) {
                                String result = null;
                                try {
                                    HttpDelete httpDelete = new HttpDelete(deletePostUrl);
                                    String response = EntityUtils.toString(ApiHandler.executeAPICall(httpDelete, getApplicationContext()).getEntity());
                                    result = response;
                                } catch (Exception e) {
                                    ApplicationContext.logAppE(TAG, "DELETE-> " + e.getMessage());
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);
                                ApplicationContext.logApp(TAG, " DELETE POST result- " + result);
                                try {
                                    if (result.contains("true")) {
                                        ZWActivity.isToRefreshZlenWordData = true;
                                        if (!clickOn.equals("UserProfile")) {
                                            // setFeedData runs only in single mode, where
                                            // "isStack" is not "true", so the stack branch here is
                                            // not reached from this screen's own flow.
                                            if (getIntent().getExtras().getString("isStack").equals("true")) {
                                                try {
                                                    stackList.remove(viewPager.getCurrentItem());
                                                    viewPager.setAdapter(new SliderAdapter(ZWViewActivity.this, stackList));
                                                    indicator.setupWithViewPager(viewPager, true);
                                                    if (stackList.size() == 1) {
                                                        indicator.setVisibility(View.GONE);
                                                    }
                                                } catch (Exception e) {
                                                    ApplicationContext.logAppE(TAG, "DELETE() stackList.remove() ERROR- " + e.getMessage());
                                                    slidingLayoutReport.setVisibility(View.GONE);
                                                    slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                    onBackPressed();
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            ApplicationContext.logApp(TAG, "DELETE() stack Handler ");
                                                            slidingLayoutReport.setVisibility(View.GONE);
                                                            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                        } catch (Exception e) {
                                                            ApplicationContext.logAppE(TAG, "DELETE() stack Handler ERROR- " + e.getMessage());
                                                        }
                                                    }
                                                }, 2000);
                                            } else {
                                                try {
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog.dismiss();
                                                            slidingLayoutReport.setVisibility(View.GONE);
                                                            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                            onBackPressed();
                                                        }
                                                    }, 500);
                                                } catch (Exception e) {
                                                    dialog.dismiss();
                                                    slidingLayoutReport.setVisibility(View.GONE);
                                                    slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                    ApplicationContext.logAppE(TAG, "DELETE() ERROR- " + e.getMessage());
                                                    onBackPressed();
                                                }
                                            }
                                        } else {
                                            onBackPressed();
                                        }
                                    }
                                } catch (Exception e) {
                                    ApplicationContext.logAppE(TAG, " DELETE POST EXCEPTION- " + e.getMessage());
                                }
                            }
                        }.execute();
                    }
                });
                dialog.show();
            }
        });

        // Owners can toggle the pin. The write-back keeps the shared entry's stack list and stores
        // this post as its single result before raising ZWActivity.isLikeUnlike.
        if (current.getUserId().equals(MainActivity.userId)) {
            imageViewPin.setOnClickListener((view) -> {
                String postIdLike = current.getPostId();
                ApplicationContext.logApp(TAG, "imageViewLike.setOnClick() postId-> " + postIdLike + ", before isPinned-> " + current.isPinned());
                if (!current.isPinned()) {
                    //PRESSED
                    current.setPinned(true);
                    textViewPinned.setVisibility(View.VISIBLE);
                    imageViewPin.setImageResource(R.drawable.pinned_circled);
                    ApiHandler.PinPostAsyncTask pinPostAsyncTask = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWViewActivity.this);
                    try {
                        pinPostAsyncTask.execute(new String[]{ApiHandler.TOGGLE_PIN + "?postId=" + postIdLike});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!clickOn.equals("UserProfile")) {
                        ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                        objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                        objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                        objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                        objZWFeedsBeforeRendered.setDoubleZWFeeds(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDoubleZWFeeds());
                        objZWFeedsBeforeRendered.setZwFeedsResult(current);
                        AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                        ZWActivity.isLikeUnlike = true;
                    }
                } else {
                    //NOT PRESSED
                    current.setPinned(false);
                    textViewPinned.setVisibility(View.GONE);
                    imageViewPin.setImageResource(R.drawable.not_pinned_circled);
                    ApiHandler.PinPostAsyncTask pinPostAsyncTask = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWViewActivity.this);
                    try {
                        pinPostAsyncTask.execute(new String[]{ApiHandler.TOGGLE_PIN + "?postId=" + postIdLike});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!clickOn.equals("UserProfile")) {
                        ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                        objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                        objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                        objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                        objZWFeedsBeforeRendered.setDoubleZWFeeds(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDoubleZWFeeds());
                        objZWFeedsBeforeRendered.setZwFeedsResult(current);
                        AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                        ZWActivity.isLikeUnlike = true;
                    }
                }
            });
        }
        // Optimistic like toggle for the single post. For "7" a like shows 8, and an unlike from
        // "1" shows 0, with negative results clamped to 0. The shared entry gets this post as its
        // single result, and addLike is sent either way.
        imageViewLike.setOnClickListener((view) -> {
            String postIdLike = current.getPostId();
            int likeCount = Integer.parseInt(current.getLikesCount());
            if (!current.isLikedByMe()) {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
                imageViewBangView.setSelected(true);
                imageViewBangView.likeAnimation();
                textViewLikeCount.setText((likeCount + 1) + "");
                current.setLikesCount((likeCount + 1) + "");
                current.setLikedByMe(true);
                if (!clickOn.equals("UserProfile")) {
                    ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                    objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                    objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                    objZWFeedsBeforeRendered.setDoubleZWFeeds(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDoubleZWFeeds());
                    objZWFeedsBeforeRendered.setZwFeedsResult(current);
                    AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                    ZWActivity.isLikeUnlike = true;
                }
            } else {
                imageViewLike.setImageResource(R.drawable.heart_white_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                imageViewBangView.setSelected(false);
                int unlikeCount = likeCount - 1;
                if (unlikeCount <= 0) {
                    unlikeCount = 0;
                }
                textViewLikeCount.setText(unlikeCount + "");
                current.setLikesCount(unlikeCount + "");
                current.setLikedByMe(false);
                if (!clickOn.equals("UserProfile")) {
                    ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                    objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                    objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                    objZWFeedsBeforeRendered.setDoubleZWFeeds(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDoubleZWFeeds());
                    objZWFeedsBeforeRendered.setZwFeedsResult(current);
                    AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                    ZWActivity.isLikeUnlike = true;
                }
            }
            ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + current.getPostId());
            addLike(postIdLike);
        });

        imageViewReport.setOnClickListener((view) -> {
            String postIdLike = current.getPostId();
            int likeCount = Integer.parseInt(current.getLikesCount());
        });

        // The initial heart and count shading follow isLikedByMe, so the like toggle above starts
        // from the right state.
        if (!current.isLikedByMe()) {
            imageViewLike.setImageResource(R.drawable.heart_white_new);
            textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
        } else {
            imageViewLike.setImageResource(R.drawable.heart_selected_new);
            textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
        }
    }

    /**
     * Looks up the YouTube fragment declared in the layout and initializes it with
     * MainActivity.youTube_api_key. On success the given id is loaded and played; the failure
     * callback is empty.
     */
    private void playYouTubeVideo(final String videoId) {
        youtube_fragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        YouTubePlayer.OnInitializedListener onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.loadVideo(videoId);
                youTubePlayer.play();
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        };

        youtube_fragment.initialize(MainActivity.youTube_api_key, onInitializedListener);
    }

    /**
     * Stops and hides whatever the video view was playing, then plays the current page's video if
     * it has one. It is used by the overlay tap and by setStack for page 0.
     */
    public void playVideo() {
        videoHolder.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        videoView.clearFocus();
        videoView.stopPlayback();
        videoView.cancelPendingInputEvents();
        // getCurrentItem is 0 in single mode, where the pager has no adapter and stackList holds
        // the one post.
        String videoPathURL = stackList.get(viewPager.getCurrentItem()).getVideoPath();
        if (videoPathURL != null && !TextUtils.isEmpty(videoPathURL) && !videoPathURL.equals("null")) {
            try {
                videoHolder.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                MediaController mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
                Uri video = Uri.parse(videoPathURL);
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(video);
                videoView.requestFocus();
                // While buffering, the spinner may be dismissed by tapping outside, unlike during
                // the GIF upload set up in onCreate.
                pDialog.setCanceledOnTouchOutside(true);
                videoView.start();
                pDialog.show();

                // Re-registered on every play; these listeners do the same work as those set in
                // onCreate.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                        pDialog.dismiss();
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        videoView.clearFocus();
                        videoView.setVisibility(View.GONE);
                        videoHolder.setVisibility(View.GONE);
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                        pDialog.dismiss();
                        return false;
                    }
                });
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "onCreate() imgViewVideoOverlay.setOnClick ERROR- " + e.getMessage());
            }
        }
    }

    /**
     * Callback from PinPostAsyncTask; it only logs, because the pin icon and model were already
     * changed before the request.
     */
    @Override
    public void pinPost(String result) {
        ApplicationContext.logApp(TAG, "pinPost() apiResult-->" + result);
    }

    /**
     * Reads the boolean "success" from the block response. On true the user sees a toast, the feed
     * is told to reload and the screen goes back; on false nothing happens. A body that is not
     * JSON, or lacks the key, is only logged.
     */
    @Override
    public void blockZWUseStatus(String response) {
        try {
            ApplicationContext.logApp(TAG, "blockZWUseStatus apiResult- " + response);
            JSONObject object = new JSONObject(response);
            Boolean success = object.getBoolean("success");
            if (success) {
                Toast.makeText(context, getResources().getString(R.string.successfully_blocked_user), Toast.LENGTH_LONG).show();
                ZWActivity.isToRefreshZlenWordData = true;
                onBackPressed();
            }
        } catch (JSONException e) {
            ApplicationContext.logApp(TAG, "blockZWUseStatus JSONException- " + e.getMessage());
        }
    }


    /**
     * Pager adapter for stack mode. Each page holds only the post image; caption, counts, like and
     * pin state live in shared views that setPrimaryItem rewrites for the page in front.
     */
    class SliderAdapter extends PagerAdapter {
        private Context context;
        List<FriendsPostResult> sliderData = new ArrayList<>();
        /**
         * Page whose per-page state was last applied by setPrimaryItem. Starting at -1 makes the
         * first call always apply it.
         */
        private int lastPosition = -1;

        /**
         * Keeps the caller's list itself, so removals done by delete and report are seen once a
         * new adapter reads it.
         */
        public SliderAdapter(Context context, List<FriendsPostResult> sliderData) {
            this.context = context;
            this.sliderData = sliderData;
        }

        @Override
        public int getCount() {
            return sliderData.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so a page matches only its own
         * view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        /**
         * Inflates a page with the post image loaded by Picasso and swipe handling, and inserts it
         * into the pager. A missing URL throws in toString and is only logged, leaving the page
         * without an image.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_slider, null);
            final TouchImageView imageView = view.findViewById(R.id.imageView);
            try {
                Picasso.get().load(sliderData.get(position).getPostUrl().toString()).into(imageView);
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "instantiateItem() -> setBackground ERROR- " + e.getMessage());
            }

            // Resets the shared zoom flag for each new page. Up and down swipes go back unless
            // zoomed.
            TouchImageView.isZoom = false;
            imageView.setOnTouchListener(new OnSwipeTouchListener(ZWViewActivity.this) {
                public void onSwipeTop() {
                    if (!TouchImageView.isZoom)
                        onBackPressed();
                }

                // A right swipe closes the screen only on the last page and a left swipe only on
                // the first; on other pages nothing happens in these handlers.
                public void onSwipeRight() {
                    if (position == sliderData.size() - 1) {
                        if (!TouchImageView.isZoom)
                            onBackPressed();
                    }
                }

                public void onSwipeLeft() {
                    if (position == 0) {
                        if (!TouchImageView.isZoom)
                            onBackPressed();
                    }
                }

                public void onSwipeBottom() {
                    if (!TouchImageView.isZoom)
                        onBackPressed();
                }
            });
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        /**
         * Detaches the page view that instantiateItem added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * ViewPager calls this for the page in front and may call it repeatedly for the same page.
         * Each call stops any video and rebuilds the caption; heart, pin, counts, ids and the
         * overlay are updated only when the page actually changes.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            videoHolder.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            videoView.clearFocus();
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            videoView.stopPlayback();
            videoView.cancelPendingInputEvents();
            // Same caption handling as setStack: blue hashtags, search highlight and tap handling
            // for links and hashtags.
            if (sliderData.get(position).getCaption() != null && !sliderData.get(position).getCaption().equals("null") && !TextUtils.isEmpty(sliderData.get(position).getCaption())) {
                txtViewCaption.setText(sliderData.get(position).getCaption());
                Spannable spannable = new SpannableString(sliderData.get(position).getCaption());
                int positionBegin = sliderData.get(position).getCaption().indexOf("#", 0);
                while (positionBegin != -1) {
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500)), positionBegin, (sliderData.get(position).getCaption().indexOf(" ", positionBegin + 1) != -1 ?
                            sliderData.get(position).getCaption().indexOf(" ", positionBegin + 1) : sliderData.get(position).getCaption().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    positionBegin = sliderData.get(position).getCaption().indexOf("#", positionBegin + 1);
                }
                txtViewCaption.setText(spannable);
                if (ZWActivity.searchString.length() > 0 && sliderData.get(position).getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int start = sliderData.get(position).getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    int end = start + ZWActivity.searchString.length();
                    String matchedStr = sliderData.get(position).getCaption().substring(start, end);
                    ApplicationContext.logApp(TAG, "setStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);

                    String highlightedCaption = sliderData.get(position).getCaption().replace(matchedStr, "<font color=\"#FFFF00\">" + matchedStr + "</font>");
                    // Place the string with formatting back into the TextView
                    txtViewCaption.setText(Html.fromHtml(highlightedCaption));
                }
                txtViewCaption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            int positionOfMatchedCharacter = txtViewCaption.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());
                            String fullText = txtViewCaption.getText().toString();
                            String clickedWord = ApplicationContext.findWordForRightHanded(fullText, positionOfMatchedCharacter);
                            ApplicationContext.logApp(TAG, "setStack() textViewCaption.setOnTouch() CLICKED WORD- " + clickedWord);
                            ApplicationContext.logApp(TAG, "setStack() textViewCaption.setOnTouch() Caption- " + txtViewCaption.getText().toString());

                            if (clickedWord.toLowerCase().startsWith("www.")) {
                                clickedWord = "https://" + clickedWord.toLowerCase().trim();
                            }

                            if (clickedWord.startsWith("http://") || clickedWord.startsWith("https://")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedWord));
                                context.startActivity(intent);
                            } else if (clickedWord.startsWith("#")) {
                                ZWActivity.searchString = clickedWord;
                                finish();
                            }
                        }
                        return false;
                    }
                });

                txtViewCaption.setVisibility(View.VISIBLE);
            } else {
                txtViewCaption.setVisibility(View.GONE);
            }
            // Guards the per-page work. Moving from page 0 to 1 runs it once with lastPosition
            // becoming 1, and later calls for page 1 skip it.
            if (lastPosition != position) {
                lastPosition = position;
                // The overlay is shown whenever the new page has a video, so a tap can start it
                // with playVideo.
                String videoPathURL = stackList.get(viewPager.getCurrentItem()).getVideoPath();
                if (videoPathURL != null && !TextUtils.isEmpty(videoPathURL) && !videoPathURL.equals("null")) {
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlay.setVisibility(View.GONE);
                }
                // snapId and postId are pointed at the page in front; the send button, report
                // rows, like requests and the comment panel read them.
                snapId = Long.valueOf(sliderData.get(viewPager.getCurrentItem()).getPostId());
                postId.clear();
                postId.add(Long.valueOf(sliderData.get(viewPager.getCurrentItem()).getPostId()));
                isPostLikedByMe = sliderData.get(viewPager.getCurrentItem()).isLikedByMe();
                if (isPostLikedByMe) {
                    imageViewLike.setImageResource(R.drawable.heart_selected_new);
                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiantRed(textViewLikeCount));
                } else {
                    imageViewLike.setImageResource(R.drawable.heart_white_new);
                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeWhite(textViewLikeCount));
                }
                boolean isPinned = sliderData.get(viewPager.getCurrentItem()).isPinned();
                if (isPinned) {
                    imageViewPin.setImageResource(R.drawable.pinned_circled);
                    textViewPinned.setVisibility(View.VISIBLE);
                } else {
                    imageViewPin.setImageResource(R.drawable.not_pinned_circled);
                    textViewPinned.setVisibility(View.GONE);
                }
                textViewLikeCount.setText(sliderData.get(position).getLikesCount());
                textViewCommentCount.setText(sliderData.get(position).getCommentsCount());
            }
        }
    }

    /**
     * The parameter snapId shadows the field and is the post id sent. The POST carries postId and
     * the viewer's userId as query values, and the response is only logged. Any failure yields a
     * fixed message instead of a body.
     */
    public void addLike(String snapId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    ApplicationContext.logApp(TAG, "addLike() URL- https://api.orbit-chat.example/meta/add-post-like?postId=" + snapId + "&userId=" + userId);
                    HttpPost httppost = new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId + "&userId=" + userId);
                    HttpResponse response = ApiHandler.executeAPICall(httppost, context);
                    String result = EntityUtils.toString(response.getEntity(), "UTF_8");
                    return result;
                } catch (Exception e) {
                    Log.d("JWP", e.toString());
                    return "Unable to connect server.";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "addLike() result-> " + result);
            }
        }.execute();
    }

    /**
     * The userId parameter shadows the field, so the report types are requested for the id passed
     * in, the post author. A failed request leaves result null, and setReportData then logs a
     * parse error.
     */
    public void getReportList(String userId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                try {
                    ApplicationContext.logApp(TAG, "getReportList() URL- https://api.orbit-chat.example/stories/get-report-types?userId=" + userId);
                    HttpGet httpGet = new HttpGet(ApiHandler.REPORTLIST + "?userId=" + userId);
                    HttpResponse response = ApiHandler.executeAPICall(httpGet, getApplicationContext());
                    String json = EntityUtils.toString(response.getEntity(), "UTF_8");
                    result = json;
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getReportList() ERROR- " + e.getMessage());
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "onPostExecute(), getReportList() result-> " + result);
                super.onPostExecute(result);
                setReportData(result);
            }
        }.execute();
    }

    /**
     * Turns the "report-types" array into rows, using "first" as the id and "second" as the label.
     * Any parse error, including a null result, is logged and no adapter is installed, so the
     * reason list stays empty.
     */
    public void setReportData(String result) {
        final List<ReportListModel> objModelList = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(result);
            JSONArray reportTypes = rootObject.getJSONArray("report-types");
            for (int j = 0; j < reportTypes.length(); j++) {
                JSONObject row = reportTypes.getJSONObject(j);
                String id = row.getString("first");
                String name = row.getString("second");
                objModelList.add(new ReportListModel(id, name));
            }
            AdapterReport adapterReport = new AdapterReport(ZWViewActivity.this, objModelList);
            recyclerReport.setAdapter(adapterReport);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "setReportData() ERROR- " + e.getMessage());
        }
    }

    /**
     * Submits a report for the given post and reason. On "success" equal to "true", the feed is
     * told to reload and hide reported posts through ZWActivity flags, and a success dialog shows
     * while the reported page is removed or the screen is closed.
     */
    public void submitReport(final String postId, final String typeId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                try {
                    String url = ApiHandler.POST_REPORT + "?postId=" + postId + "&typeId=" + typeId;
                    ApplicationContext.logAppE(TAG, "POST REPORT url- " + url);
                    HttpGet httpGet = new HttpGet(url);
                    // The auth token goes in a header next to whatever ApiHandler.executeAPICall
                    // adds.
                    httpGet.setHeader("authToken", MainActivity.authToken);
                    HttpResponse execute = ApiHandler.executeAPICall(httpGet, getApplicationContext());
                    String response = EntityUtils.toString(execute.getEntity(), "UTF_8");
                    result = response;
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "POST REPORT -> " + e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                //SUCCESSFULLY REPORTED FEED
                try {
                    ApplicationContext.logApp(TAG, "submitReport() result- " + result);
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("success");
                    if (success.equals("true")) {
                        ZWActivity.isToRefreshZlenWordData = true;
                        ZWActivity.isReported = true;
                        final Dialog dialog = new Dialog(ZWViewActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_report_success);
                        // In stack mode the reported page is dropped and the pager rebuilt behind
                        // the dialog. After two seconds the panel and dialog close, and the screen
                        // leaves if no page remains.
                        if (getIntent().getExtras().getString("isStack").equals("true")) {
                            try {
                                dialog.show();
                                stackList.remove(viewPager.getCurrentItem());
                                viewPager.setAdapter(new SliderAdapter(ZWViewActivity.this, stackList));
                                indicator.setupWithViewPager(viewPager, true);
                                if (stackList.size() == 1) {
                                    indicator.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG, "submitReport() stackList.remove() ERROR- " + e.getMessage());
                                dialog.dismiss();
                                slidingLayoutReport.setVisibility(View.GONE);
                                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                onBackPressed();
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ApplicationContext.logApp(TAG, "submitReport() stack Handler ");
                                        slidingLayoutReport.setVisibility(View.GONE);
                                        slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                        dialog.dismiss();
                                        if (stackList.isEmpty()) onBackPressed();
                                    } catch (Exception e) {
                                        ApplicationContext.logAppE(TAG, "submitReport() stack Handler ERROR- " + e.getMessage());
                                    }
                                }
                            }, 2000);
                        } else {
                            // A single reported post leaves the screen half a second after the
                            // dialog shows.
                            try {
                                dialog.show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        slidingLayoutReport.setVisibility(View.GONE);
                                        slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                        onBackPressed();
                                    }
                                }, 500);
                            } catch (Exception e) {
                                dialog.dismiss();
                                slidingLayoutReport.setVisibility(View.GONE);
                                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                ApplicationContext.logAppE(TAG, "submitReport() ERROR- " + e.getMessage());
                                onBackPressed();
                            }
                        }
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "submitReport() ERROR- " + e.getMessage());
                    onBackPressed();
                }

            }
        }.execute();
    }

    /**
     * Adapter for the report reason list, which gives each reason a row that submits it.
     */
    public class AdapterReport extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        List<ReportListModel> data;
        private Context context;

        public AdapterReport(Context context, List<ReportListModel> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_report_list_zw, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            MyHolder myHolder = (MyHolder) holder;
            final ReportListModel current = data.get(position);
            myHolder.textViewName.setText(current.getName());

            // Stack mode reports snapId, which setPrimaryItem keeps on the page in front; single
            // mode reports objZWFeedsResult's post id.
            holder.itemView.setOnClickListener((view) -> {

                //SUBMIT REPORT
                if (getIntent().getExtras().getString("isStack").equals("true")) {
                    submitReport(String.valueOf(snapId), current.getId());
                } else {
                    submitReport(objZWFeedsResult.getPostId(), current.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        /**
         * Holds the label view of one reason row.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            TextView textViewName;

            public MyHolder(View itemView) {
                super(itemView);
                textViewName = (TextView) itemView.findViewById(R.id.textViewName);

            }
        }
    }

    /**
     * Back first closes the like/comment panel when it is VISIBLE, finishing as well only if the
     * panel was opened automatically. A panel already made INVISIBLE by collapsing does not count.
     * Without an open panel, the screen leaves with the fade transition. Many other paths call
     * this to leave, so they close an open panel first.
     */
    @Override
    public void onBackPressed() {
        if(slidingLayoutLikeComment.getVisibility()==View.VISIBLE){
            slidingLayoutLikeComment.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slidingLayoutLikeComment.setVisibility(View.GONE);
            if (AUTO_OPEN_COMMENT_VIEW || AUTO_OPEN_LIKE_VIEW) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
            finish();
        }
    }

    /**
     * Posts {"userId", "deviceId", "posts": [ids]} to the likes endpoint and lists the people who
     * liked the post. A failure while building the JSON is logged and no request is sent.
     */
    public void getLikes(String userId, String deviceId, List<Long> postid) {
        recyclerViewLikes.setAdapter(null);
        // The Long ids become a JSON number array; toString(1) indents the body by one space,
        // which only changes its layout.
        JSONArray jsonArray = new JSONArray(postid);
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("userId", userId);
            rootObject.put("deviceId", deviceId);
            rootObject.putOpt("posts", jsonArray);
            final String json = rootObject.toString(1);

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        HttpPost request = new HttpPost(ApiHandler.GET_ZW_LIKES);
                        ApplicationContext.logApp(TAG, "getLikes() GET_LIKES URL- https://api.orbit-chat.example/feed/get-likes");
                        ApplicationContext.logApp(TAG, "getLikes() json- " + json);
                        StringEntity params = new StringEntity(json);
                        request.setEntity(params);
                        request.setHeader("Content-type", "application/json");
                        HttpResponse response = ApiHandler.executeAPICall(request, getApplicationContext());
                        String responseBody = EntityUtils.toString(response.getEntity(), "UTF_8");
                        return responseBody;
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "getLikes() ERROR- " + e.getMessage());
                        return "Unable to connect server.";
                    }

                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    ApplicationContext.logApp(TAG, "onPostExecute() getLikes() result-> " + result);
                    List<LikesResult> objLikesResultList = new ArrayList<>();
                    try {
                        JSONObject rootObject = new JSONObject(result);
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        JSONArray likesArray = dataObject.getJSONArray("posts");
                        for (int a = 0; a < likesArray.length(); a++) {
                            JSONObject row = likesArray.getJSONObject(a);
                            // Rows with a real commentId are likes on comments and are skipped, so
                            // only post likers are listed.
                            String commentId = row.getString("commentId");
                            if (commentId != null && !commentId.equals("null")) {
                            } else {
                                String id = row.getString("id");
                                String postId = row.getString("postId");
                                String reactorUserId = row.getString("reactorUserId");
                                String displayName = row.getString("zwName");
                                String profileUrl = row.getString("zwDp");
                                String thumbnailUrl = row.getString("zwThumbnail");
                                LikesResult objModel = new LikesResult();
                                objModel.setUserMobile("");
                                objModel.setId(id);
                                objModel.setPostId(postId);
                                objModel.setCommentId(commentId);
                                objModel.setReactorUserId(reactorUserId);
                                objModel.setDisplayName(displayName);
                                objModel.setDisplayName(displayName);
                                objModel.setProfileUrl(profileUrl);
                                objModel.setThumbnailUrl(thumbnailUrl);
                                objLikesResultList.add(objModel);
                            }
                        }
                        // The header is written only while the likes section is visible, so a late
                        // reply does not overwrite the comment count.
                        if (layoutSlidingLikeMain.getVisibility() == View.VISIBLE) {
                            txtViewSliderCount.setText(Integer.toString(objLikesResultList.size()) + " Likes");
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "getLikes() ERROR- " + e.getMessage());
                    }
                    // No likers, or a failed parse, hides the list instead of showing an empty
                    // one.
                    if (objLikesResultList.size() <= 0) {
                        recyclerViewLikes.setVisibility(View.GONE);
                    } else {
                        recyclerViewLikes.setVisibility(View.VISIBLE);
                        AdapterLikesList objAdapterZWLikesList = new AdapterLikesList(context, objLikesResultList);
                        recyclerViewLikes.setAdapter(objAdapterZWLikesList);
                    }
                }
            }.execute();

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "getLikes() ERROR- " + e.getMessage());
        }
    }

    /**
     * Focuses the comment box and forces the soft keyboard open. A failure still leaves the box
     * focused.
     */
    public void showKeyBoard() {
        try {
            editTextComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextComment, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "showKeyBoard() ERROR- " + e.getMessage());
            editTextComment.requestFocus();
        }
    }

    /**
     * Runs before every touch reaches the views. When some view has focus and the comment box is
     * empty, the keyboard closes and any reply in progress is dropped. isInEditMode is false
     * outside a layout editor, so only the focus test matters at runtime. The touch is then
     * dispatched as normal.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ApplicationContext.logApp(TAG, "dispatchTouchEvent() ");
        try {
            if (getCurrentFocus() != null && !editTextComment.isInEditMode()) {
                if (TextUtils.isEmpty(editTextComment.getText().toString())) {
                    closeKeyBoard();
                    if (findViewById(R.id.relativeLatoutReplayTo).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
                        editTextComment.clearFocus();
                        editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
                        commentId = null;
                    }
                }
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Hides the keyboard through hud when it reports it open, then through InputMethodManager.
     * Without a focused view the second step throws and is only logged. Either way the reply
     * banner is hidden, commentId is cleared and the input is reset to its default hint.
     */
    public void closeKeyBoard() {
        try {
            if (hud.isKeyboardOpen()) {
                hud.hideSoftkey(editTextComment, null);
            }

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    ZWViewActivity.this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
        }

        findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
        commentId = null;
        editTextComment.setText("");
        editTextComment.clearFocus();
        editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
    }


    /**
     * Loads the comments of one post. The keyboard is closed and reply state reset first so the
     * reloaded list starts clean. The GET carries the post, user and device ids, and a failed
     * request hands null on.
     */
    public void getComments(String userId, String deviceId, String snapId) {
        closeKeyBoard();
        findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
        editTextComment.clearFocus();
        editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                try {
                    ApplicationContext.logApp(TAG, "getComments() URL- https://api.orbit-chat.example/comment/zw-list?postId=" + snapId + "&userId=" + userId + "&deviceId=" + deviceId);
                    HttpGet httpGet = new HttpGet(ApiHandler.GET_ZW_COMMENTS + "?postId=" + snapId + "&userId=" + userId + "&deviceId=" + deviceId);
                    HttpResponse response = ApiHandler.executeAPICall(httpGet, getApplicationContext());
                    String json = EntityUtils.toString(response.getEntity(), "UTF_8");
                    result = json;
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getComments() ERROR- " + e.getMessage());
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "onPostExecute(), getComments() result-> " + result);
                // The raw body is saved before rendering so the send button can redraw it with a
                // new comment.
                prevZWCommentsResponse = result;
                super.onPostExecute(result);
                setCommentsData(result, null, null, null);
            }
        }.execute();
    }

    /**
     * Parses a comments response and shows it as top-level comments, each followed by its replies.
     * When commentMessage is given, a row for the viewer's just-sent comment is added first. It
     * updates the header, counter, feed model and shared feed entry, then installs a new
     * AdapterComment. Any parse failure is logged and leaves the list hidden.
     */
    public void setCommentsData(String result, String zwSnapIdPost, String parentCommentId, String commentMessage) {
        List<CommentResult> objModelList = new ArrayList<>();
        List<CommentResult> mainList = new ArrayList<>();

        try {
            ApplicationContext.logApp(TAG, "setCommentsData(), result- " + result);
            JSONObject rootObject = new JSONObject(result);
            JSONArray dataArray = rootObject.getJSONArray("data");
            ApplicationContext.logApp(TAG, "setCommentsData(), COUNT- " + dataArray.length());
            JSONArray array = new JSONArray();
            try {
                // The local row has the same fields as a server row: fixed commentId "0000" and
                // commentTime "000000", the viewer's ZWActivity profile values, zero counts, type
                // 1, and the parent only when replying.
                if (commentMessage != null) {
                    JSONObject iThinkThisCommentIsEnough = new JSONObject();
                    iThinkThisCommentIsEnough.put("commentId", "0000");
                    if (parentCommentId == null) {
                        iThinkThisCommentIsEnough.put("parentCommentId", JSONObject.NULL);
                    } else {
                        iThinkThisCommentIsEnough.put("parentCommentId", parentCommentId);
                    }
                    iThinkThisCommentIsEnough.put("commentType", "1");
                    iThinkThisCommentIsEnough.put("userId", userId);
                    iThinkThisCommentIsEnough.put("zwName", ZWActivity.zwName);
                    iThinkThisCommentIsEnough.put("zwDp", ZWActivity.zwDp);
                    iThinkThisCommentIsEnough.put("zwThumbnail", ZWActivity.zwThumbnail);
                    iThinkThisCommentIsEnough.put("zwBio", ZWActivity.zwBio);
                    iThinkThisCommentIsEnough.put("commentMessage", commentMessage);
                    iThinkThisCommentIsEnough.put("commentTime", "000000");
                    iThinkThisCommentIsEnough.put("likesCount", "0");
                    iThinkThisCommentIsEnough.put("repliesCount", "0");
                    iThinkThisCommentIsEnough.put("userMobile", MainActivity.userMobile);
                    iThinkThisCommentIsEnough.put("isLikedByMe", false);
                    iThinkThisCommentIsEnough.put("isRemoved", false);
                    array.put(iThinkThisCommentIsEnough);
                }

                // Server rows are copied in reverse order after the local row, and that order is
                // kept for comments with equal times because the sort below is stable.
                for (int x = dataArray.length() - 1; x >= 0; x--) {
                    array.put(dataArray.getJSONObject(x));
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setCommentsData(), ERROR- " + e.getMessage());
            }

            // Every row becomes a CommentResult. Rows with a parent get view type 1 and carry its
            // id; the rest get view type 0.
            for (int a = 0; a < array.length(); a++) {
                JSONObject row = array.getJSONObject(a);
                String commentId = row.getString("commentId");
                int commentType = row.getInt("commentType");
                String parentCmtId = row.getString("parentCommentId");
                String userId = row.getString("userId");
                String displayName = row.getString("zwName");
                String userProfileImagePath = row.getString("zwDp");
                String userProfileThumbnailPath = row.getString("zwThumbnail");
                String statusMessage = row.getString("zwBio");
                String commentMsg = row.getString("commentMessage");
                String commentTime = row.getString("commentTime");
                String likesCount = row.getString("likesCount");
                String repliesCount = row.getString("repliesCount");
                boolean isCommentLikedByMe = row.getBoolean("isLikedByMe");
                boolean isRemoved = row.getBoolean("isRemoved");
                // A removed GIF is shown as a plain text comment.
                if (commentType == 4 && isRemoved) {
                    commentMsg = "This GIF is removed by the author";
                    commentType = 1;
                }
                // org.json returns "null" for a JSON null here, so the text comparison is what
                // routes top-level comments to view type 0.
                if (!parentCmtId.equals("null") && parentCmtId != null) {
                    objModelList.add(new CommentResult(1, commentId, userId, displayName, userProfileImagePath, userProfileThumbnailPath, statusMessage, commentMsg, commentTime, parentCmtId, likesCount, repliesCount, "", isCommentLikedByMe, isRemoved, commentType));
                } else {
                    objModelList.add(new CommentResult(0, commentId, userId, displayName, userProfileImagePath, userProfileThumbnailPath, statusMessage, commentMsg, commentTime, likesCount, repliesCount, "", isCommentLikedByMe, isRemoved, commentType));
                }

                ApplicationContext.logApp(TAG, "B, i- " + a + ", commentMessage- " + commentMsg + ", cId- " + commentId + ", T- "+commentTime);
            }

            // Newest first by numeric commentTime. Collections.sort is stable, so equal times keep
            // their order. The local row's "000000" parses to 0, so it sorts after every server
            // comment with a positive time.
            Collections.sort(objModelList, new Comparator<CommentResult>() {
                @Override
                public int compare(CommentResult o1, CommentResult o2) {
                    long t1 = Long.parseLong(o1.getCommentTime());
                    long t2 = Long.parseLong(o2.getCommentTime());
                    if (t1 > t2) return -1;
                    else if (t1 < t2) return 1;
                    else return 0;
                }
            });

            ApplicationContext.logApp(TAG, "setCommentsData(), AFTER SORTING COUNT- " + array.length());
            for (int i=0;i<objModelList.size();i++){
                ApplicationContext.logApp(TAG, "A, i- " + i + ", commentMessage- " + objModelList.get(i).getCommentMessage() + ", cId- " + objModelList.get(i).getCommentId()+ ", T- "+objModelList.get(i).getCommentTime());
            }

            // Each top-level comment gets its own list, keyed by its id and kept in sorted order.
            // For A at time 30 and C at time 10, this pass makes [A] and [C].
            HashMap<String, ArrayList<CommentResult>> map = new HashMap<String, ArrayList<CommentResult>>();
            List<ArrayList<CommentResult>> groupedHashMap = new ArrayList<ArrayList<CommentResult>>();

            for (int i = 0; i < objModelList.size(); i++) {
                CommentResult obj = objModelList.get(i);
                String key = obj.getCommentId();
                String parentCmtIdentifier = obj.getParentCommentId();
                if (parentCmtIdentifier == null || parentCmtIdentifier.equals("null")) {
                    if (map.get(key) == null) {
                        ApplicationContext.logApp(TAG, "setCommentsData(), P COMMENT-> " + key + ", - " + obj.getCommentMessage());
                        ArrayList<CommentResult> list = new ArrayList<CommentResult>();
                        list.add(obj);
                        map.put(key, list);
                        groupedHashMap.add(list);
                    }
                }
            }

            // Each reply is appended to its parent's list; replies whose parent was not loaded are
            // dropped. With a reply B to A at time 20, the groups become [A, B] and [C]. The
            // remove and re-add puts the same list back at the same index.
            for (int i = 0; i < objModelList.size(); i++) {
                CommentResult obj = objModelList.get(i);
                String key = obj.getCommentId();
                if (!map.containsKey(key)) {
                    String parentCmtIdentifier = obj.getParentCommentId();
                    if (parentCmtIdentifier != null) {
                        ArrayList<CommentResult> list = map.get(parentCmtIdentifier);
                        int index = groupedHashMap.indexOf(list);
                        if (list != null) {
                            list.add(obj);
                            groupedHashMap.remove(index); // To replace
                            groupedHashMap.add(index, list);
                            map.put(parentCmtIdentifier, list);
                        }
                    }
                }
            }

            // Flattens the groups into display order, giving A, B, C in the example.
            for (int i = 0; i < groupedHashMap.size(); i++) {
                ArrayList<CommentResult> innerList = groupedHashMap.get(i);
                for (int j = 0; j < innerList.size(); j++) {
                    mainList.add(innerList.get(j));
                }
            }
            // Header and counter both show every displayed row, replies included, so a comment
            // with two replies counts as 3.
            if (layoutSlidingCommentMain.getVisibility() == View.VISIBLE) {
                txtViewSliderCount.setText(Integer.toString(mainList.size()) + " Comments");
            }
            textViewCommentCount.setText(Integer.toString(mainList.size()));

            // The new count is stored in the post model and, unless opened from a profile, in a
            // fresh copy of the shared feed entry so the feed shows it when it reloads.
            if (getIntent().getExtras().getString("isStack").equals("true")) {
                FriendsPostResult current = stackList.get(viewPager.getCurrentItem());
                current.setCommentsCount(Integer.toString(mainList.size()));
                if (!clickOn.equals("UserProfile")) {
                    stackList.set(viewPager.getCurrentItem(), current);
                    ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                    objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                    objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                    objZWFeedsBeforeRendered.setDoubleZWFeeds(stackList);
                    objZWFeedsBeforeRendered.setZwFeedsResult(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getZwFeedsResult());
                    AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                    ZWActivity.isLikeUnlike = true;
                }
            } else {
                objZWFeedsResult.setCommentsCount(Integer.toString(mainList.size()));

                if (!clickOn.equals("UserProfile")) {
                    ZWFeedsBeforeRendered objZWFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    objZWFeedsBeforeRendered.setDataType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDataType());
                    objZWFeedsBeforeRendered.setRenderedType(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getRenderedType());
                    objZWFeedsBeforeRendered.setDate(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDate());
                    objZWFeedsBeforeRendered.setDoubleZWFeeds(AdapterZWFeeds.rootData.get(ZWActivity.reportedPostPosition).getDoubleZWFeeds());
                    objZWFeedsBeforeRendered.setZwFeedsResult(objZWFeedsResult);
                    AdapterZWFeeds.rootData.set(ZWActivity.reportedPostPosition, objZWFeedsBeforeRendered);
                    ZWActivity.isLikeUnlike = true;
                }
            }
            AdapterComment objComment = new AdapterComment(context, mainList);
            recyclerViewComments.setAdapter(objComment);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "setCommentsData() ERROR- " + e.getMessage());
        }

        // An empty list, including one left by a failed parse, hides the recycler instead of
        // showing it blank.
        if (mainList.size() <= 0) {
            recyclerViewComments.setVisibility(View.GONE);
        } else {
            recyclerViewComments.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Renders comments as view type 0 for top-level comments and 1 for replies. Rows open the
     * author's profile on tap and can be deleted by their author on long press.
     */
    public class AdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        List<CommentResult> data;
        private Context context;
        String userMobile = MainActivity.userMobile;

        public AdapterComment(Context context, List<CommentResult> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        /**
         * Only view types 0 and 1 have layouts in onCreateViewHolder; any other stored type maps
         * to -1.
         */
        @Override
        public int getItemViewType(int position) {
            int type = data.get(position).getViewType();
            switch (type) {
                case 0:
                    return 0;
                case 1:
                    return 1;
            }
            return -1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view = null;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments_zw, parent, false);
                    holder = new LayoutOneViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments_inner_zw, parent, false);
                    holder = new LayoutTwoViewHolder(view);
                    break;
            }
            return holder;
        }

        /**
         * Sets the row background, click and long-click handlers, then hands the row's fields to
         * the holder's setView by view type.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Removed comments get a dimmed background; otherwise replies take the inner-comment
            // colour and top-level rows stay transparent.
            if (data.get(position).isRemoved()) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent_black_05));
            } else {
                holder.itemView.setBackgroundColor(getResources().getColor(getItemViewType(position) == 1 ? R.color.color_inner_comment : R.color.transparent));
            }

            // Tapping someone else's comment opens ZWUserProfileActivity with a minimal post model
            // holding their id, thumbnail and name. Tapping your own does nothing.
            holder.itemView.setOnClickListener((view) -> {
                String userMobile = data.get(position).getUserMobile();
                ApplicationContext.logApp(TAG, "Comment click userMobile- " + userMobile);
                if (!data.get(position).getUserId().equals(MainActivity.userId)) {
                    Intent intent = new Intent(context, ZWUserProfileActivity.class);
                    FriendsPostResult objModel = new FriendsPostResult();
                    objModel.setUserId(data.get(position).getUserId());
                    objModel.setPicture(data.get(position).getUserProfileThumbnailPath());
                    objModel.setZwBio("");
                    objModel.setDisplayName(data.get(position).getDisplayName());
                    intent.putExtra("model", objModel);
                    intent.putExtra("feedType", "post");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            });

            // A long press on your own comment asks for confirmation and then sends DELETE_COMMENT
            // with the viewer's id, the comment id and the auth token. The position captured at
            // bind time selects the comment.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String userMobile = data.get(position).getUserMobile();
                    ApplicationContext.logApp(TAG, "holder.itemView.setOnLongClick() Delete Comment userMobile- " + AdapterComment.this.userMobile);
                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getViewType- " + data.get(position).getViewType());
                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getCommentId- " + data.get(position).getCommentId());
                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getParentCommentId- " + data.get(position).getParentCommentId());
                    if (data.get(position).getUserId().equals(MainActivity.userId)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Do you want to delete your comment?").setTitle("Delete Comment");
                        builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                dialog.cancel();
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        String result = null;
                                        try {
                                            String url = ApiHandler.DELETE_COMMENT + "?userId=" + userId + "&commentId=" + data.get(position).getCommentId();
                                            ApplicationContext.logAppE(TAG, "DELETE COMMENT url- " + url);
                                            HttpDelete httpDelete = new HttpDelete(url);
                                            httpDelete.setHeader("authToken", MainActivity.authToken);
                                            HttpResponse execute = ApiHandler.executeAPICall(httpDelete, getApplicationContext());
                                            String response = EntityUtils.toString(execute.getEntity(), "UTF_8");
                                            result = response;
                                        } catch (Exception e) {
                                            ApplicationContext.logAppE(TAG, "DELETE COMMENT -> " + e.getMessage());
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        ApplicationContext.logApp(TAG, " DELETE COMMENT result- " + result);
                                        try {
                                            if (result.contains("true")) {
                                                ApplicationContext.logApp(TAG, " DELETE COMMENT TRUE ");
                                                // After a body containing "true", the adapter is
                                                // notified and the list is reloaded from the server
                                                // so counts and grouping match again.
                                                recyclerViewComments.getAdapter().notifyItemRemoved(position);
                                                AdapterComment.this.notifyDataSetChanged();
                                                getComments(userId, MainActivity.deviceId, snapId + "");
                                            }
                                        } catch (Exception e) {
                                            ApplicationContext.logAppE(TAG, " DELETE POST EXCEPTION- " + e.getMessage());
                                        }
                                    }
                                }.execute();
                            }
                        })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog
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

            switch (data.get(position).getViewType()) {
                case 0:
                    String imgUrl2 = data.get(position).getUserProfileImagePath();
                    String displayName2 = data.get(position).getDisplayName();
                    String commentMessage2 = data.get(position).getCommentMessage();
                    String commentTime2 = data.get(position).getCommentTime();
                    String commentId2 = data.get(position).getCommentId();
                    String likesCount2 = data.get(position).getLikesCount();
                    String repliesCount2 = data.get(position).getRepliesCount();
                    ((LayoutOneViewHolder) holder).setView(data.get(position).getUserId(), imgUrl2, displayName2, commentMessage2, commentTime2, commentId2, likesCount2, repliesCount2, data.get(position).isCommentLikedByMe(), data.get(position).isRemoved(), data.get(position).getUserMobile(), data.get(position).getCommentType(), data.get(position).getUserProfileThumbnailPath());
                    break;
                case 1:
                    String imgUrl1 = data.get(position).getUserProfileImagePath();
                    String displayName1 = data.get(position).getDisplayName();
                    String commentMessage1 = data.get(position).getCommentMessage();
                    String commentTime1 = data.get(position).getCommentTime();
                    String commentId1 = data.get(position).getCommentId();
                    String parentCommentId1 = data.get(position).getParentCommentId();
                    String likesCount1 = data.get(position).getLikesCount();
                    ((LayoutTwoViewHolder) holder).setView(data.get(position).getUserId(), imgUrl1, displayName1, commentMessage1, commentTime1, commentId1, parentCommentId1, likesCount1, data.get(position).isCommentLikedByMe(), data.get(position).isRemoved(), data.get(position).getUserMobile(), data.get(position).getCommentType(), data.get(position).getUserProfileThumbnailPath());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Holder for reply rows created for view type 1, where getItemViewType() is always 1.
         */
        class LayoutTwoViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, imageViewLike;
            TextView textViewName, textViewTime, textViewComment, textViewLikeCount, textViewReplyCount, textViewReply;
            ImageView imgViewDeleteComment;
            LinearLayout layoutLikeCounterForComment;
            WebView imgViewGIF;

            public LayoutTwoViewHolder(View itemView) {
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
                layoutLikeCounterForComment = (LinearLayout) itemView.findViewById(R.id.layoutLikeCounterForComment);
            }

            /**
             * Binds a reply: author, avatar, text or GIF, age, like state and count. It also wires
             * delete, like, reply and likers buttons that act on this reply's id.
             */
            private void setView(String currentUserId, String imgUrl, String displayName, String commentMessage, String commentTime, String commentId, String parentCommentId, String likesCounts, boolean isCommentLikedByMe, boolean isRemoved, String userMobile, int commentType, String userProfileThumbnailPath) {
                if (currentUserId.equals(MainActivity.userId)) {
                    imgViewDeleteComment.setVisibility(View.VISIBLE);
                } else {
                    imgViewDeleteComment.setVisibility(View.INVISIBLE);
                }
                // Removed replies are shown in italics and lose the delete icon even for their
                // author.
                if (isRemoved) {
                    textViewComment.setTypeface(null, Typeface.ITALIC);
                    imgViewDeleteComment.setVisibility(View.GONE);
                }
                textViewName.setText(displayName);
                // Thumbnail paths of five characters or fewer are treated as missing and replaced
                // by a random fallback avatar.
                if ((userProfileThumbnailPath != null && userProfileThumbnailPath.length() > 5)) {
                    try {
                        Picasso.get().load(userProfileThumbnailPath).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    double rand = Math.random();
                    int randomIndex = (int) (rand * randomImagesAnonymous.length);
                    imageView.setImageResource(randomImagesAnonymous[randomIndex]);
                }

                if (commentMessage != null && !commentMessage.equals("null") && commentMessage.length() > 0) {
                    // Type 1 is plain text and type 4 a GIF whose URL is the message. Other types
                    // change neither view.
                    if (commentType == 1) {
                        textViewComment.setVisibility(View.VISIBLE);
                        textViewComment.setText(commentMessage);
                        imgViewGIF.setVisibility(View.GONE);
                    }
                    if (commentType == 4) {
                        imgViewGIF.setVisibility(View.VISIBLE);
                        textViewComment.setVisibility(View.GONE);
                        // The GIF is shown by loading a tiny HTML page whose img src is the
                        // HTML-encoded URL, so quotes in it cannot break the attribute.
                        String html = "<html><body style='background-color: rgb(224, 224, 224);'><img src=\"" + TextUtils.htmlEncode(commentMessage) + "\" height=\"100%\" /></body></html>";
                        ApplicationContext.logApp("GIFHTML", html);
                        imgViewGIF.loadData(html, "text/html", null);
                        imgViewGIF.setBackgroundColor(getResources().getColor(R.color.color_inner_comment));
                    }
                } else {
                    textViewComment.setText("");
                }

                // commentTime is a number that GetTimeAgo turns into relative text.
                textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(commentTime), context));
                // Reply rows always show "0 Replies".
                textViewReplyCount.setText("0 Replies");
                if (isCommentLikedByMe) {
                    imageViewLike.setImageResource(R.drawable.like);
                    imageViewLike.setColorFilter(ZWViewActivity.this.getBaseContext().getResources().getColor(R.color.red));
                } else {
                    imageViewLike.setImageResource(R.drawable.heart_white);
                    imageViewLike.setColorFilter(ZWViewActivity.this.getBaseContext().getResources().getColor(R.color.black));
                }
                // The delete icon asks for confirmation and sends DELETE_COMMENT with the auth
                // token. On success the list is reloaded from the server.
                imgViewDeleteComment.setOnClickListener((v) -> {
                    if (currentUserId.equals(MainActivity.userId)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Do you want to delete your comment?").setTitle("Delete Comment");
                        builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                dialog.cancel();
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        String result = null;
                                        try {
                                            String url = ApiHandler.DELETE_COMMENT + "?userId=" + userId + "&commentId=" + commentId;
                                            ApplicationContext.logAppE(TAG, "DELETE COMMENT url- " + url);
                                            HttpDelete httpDelete = new HttpDelete(url);
                                            httpDelete.setHeader("authToken", MainActivity.authToken);
                                            HttpResponse execute = ApiHandler.executeAPICall(httpDelete, getApplicationContext());
                                            String response = EntityUtils.toString(execute.getEntity(), "UTF_8");
                                            result = response;
                                        } catch (Exception e) {
                                            ApplicationContext.logAppE(TAG, "DELETE COMMENT -> " + e.getMessage());
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        ApplicationContext.logApp(TAG, " DELETE COMMENT result- " + result);
                                        try {
                                            if (result.contains("true")) {
                                                ApplicationContext.logApp(TAG, " DELETE COMMENT TRUE ");
                                                recyclerViewComments.getAdapter().notifyItemRemoved(getAdapterPosition());
                                                AdapterComment.this.notifyDataSetChanged();
                                                getComments(userId, MainActivity.deviceId, snapId + "");
                                            }
                                        } catch (Exception e) {
                                            ApplicationContext.logAppE(TAG, " DELETE POST EXCEPTION- " + e.getMessage());
                                        }
                                    }
                                }.execute();
                            }
                        })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
                // getItemViewType() is 1 for this holder, so the reply's own id, not its parent,
                // is sent with the like.
                imageViewLike.setOnClickListener((v) -> {
                    String likedCommentId = parentCommentId;
                    if (getItemViewType() != 0) {
                        likedCommentId = commentId;
                    }
                    ApplicationContext.logApp(TAG, "LayoutTwoViewHolder() isCommentLikedByMe- " + isCommentLikedByMe);
                    // The toggle reads the isCommentLikedByMe captured at bind time. Updating the
                    // data item and calling notifyItemChanged rebinds the row, so the next tap
                    // sees the new state. A count of "3" becomes 4 on like; unlike never goes
                    // below 0.
                    if (!isCommentLikedByMe) {
                        imageViewLike.setImageResource(R.drawable.like);
                        imageViewLike.setColorFilter(ZWViewActivity.this.getBaseContext().getResources().getColor(R.color.red));
                        int likeCount = Integer.parseInt(textViewLikeCount.getText().toString()) + 1;
                        textViewLikeCount.setText(Integer.toString(likeCount));
                        data.get(getAdapterPosition()).setCommentLikedByMe(true);
                        data.get(getAdapterPosition()).setLikesCount(Integer.toString(likeCount));
                    } else {
                        imageViewLike.setImageResource(R.drawable.heart_white);
                        imageViewLike.setColorFilter(ZWViewActivity.this.getBaseContext().getResources().getColor(R.color.black));
                        int unlikeCount = Integer.parseInt(textViewLikeCount.getText().toString()) - 1;
                        if (unlikeCount <= 0) {
                            unlikeCount = 0;
                        }
                        textViewLikeCount.setText(Integer.toString(unlikeCount));
                        data.get(getAdapterPosition()).setCommentLikedByMe(false);
                        data.get(getAdapterPosition()).setLikesCount(Integer.toString(unlikeCount));
                    }
                    addLikeOnComment(snapId, userId, likedCommentId);
                    AdapterComment.this.notifyItemChanged(getAdapterPosition());
                });


                // A null, "null" or empty like count shows "0" and disables the count view.
                if (likesCounts != null && !likesCounts.equals("null") && likesCounts.length() > 0) {
                    textViewLikeCount.setClickable(true);
                    textViewLikeCount.setEnabled(true);
                    textViewLikeCount.setActivated(true);
                    textViewLikeCount.setText(likesCounts);
                } else {
                    textViewLikeCount.setClickable(false);
                    textViewLikeCount.setEnabled(false);
                    textViewLikeCount.setActivated(false);
                    textViewLikeCount.setText("0");
                }

                // Replying to a reply makes that reply the parent of the next comment. No banner
                // or keyboard is shown here.
                textViewReply.setOnClickListener((v) -> {
                    ZWViewActivity.this.commentId = commentId;
                    editTextComment.requestFocus();
                });
                // Switches the panel to the likers of this reply. The dismiss arrow is shown, and
                // it returns to the comment list through openCommentList.
                layoutLikeCounterForComment.setOnClickListener((v) -> {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    pDialog.dismiss();
                    txtViewSliderCount.setText("0 Likes");
                    slidingLayoutLikeComment.setVisibility(View.VISIBLE);
                    slidingLayoutLikeComment.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    layoutSlidingCommentMain.setVisibility(View.GONE);
                    layoutSlidingLikeMain.setVisibility(View.VISIBLE);
                    recyclerViewLikes.setVisibility(View.GONE);
                    recyclerViewLikes.setAdapter(null);
                    imageViewDismissLikeSection.setVisibility(View.VISIBLE);
                    getLikesListOnComment(userId, commentId);
                });
            }
        }


        /**
         * Holder for top-level comment rows created for view type 0.
         */
        class LayoutOneViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, imageViewLike;
            TextView textViewName, textViewTime, textViewComment, textViewLikeCount, textViewReplyCount, textViewReply;
            ImageView imgViewDeleteComment;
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
                layoutLikeCounterForComment = (LinearLayout) itemView.findViewById(R.id.layoutLikeCounterForComment);
            }

            /**
             * Binds a top-level comment like the reply holder does, plus a reply counter and a
             * reply button that starts a reply to this comment.
             */
            private void setView(String currentUserId, String imgUrl, String displayName, String commentMessage, String commentTime, String commentId, String likesCounts, String repliesCounts, boolean isCommentLikedByMe, boolean isRemoved, String userMobile, int commentType, String userProfileThumbnailPath) {
                if (currentUserId.equals(MainActivity.userId)) {
                    imgViewDeleteComment.setVisibility(View.VISIBLE);
                } else {
                    imgViewDeleteComment.setVisibility(View.INVISIBLE);
                }
                if (isRemoved) {
                    textViewComment.setTypeface(null, Typeface.ITALIC);
                    imgViewDeleteComment.setVisibility(View.GONE);
                }

                textViewName.setText(displayName);
                try {
                    if ((userProfileThumbnailPath != null && userProfileThumbnailPath.length() > 5)) {
                        Picasso.get().load(userProfileThumbnailPath).into(imageView);
                    } else {
                        double rand = Math.random();
                        int randomIndex = (int) (rand * randomImagesAnonymous.length);
                        imageView.setImageResource(randomImagesAnonymous[randomIndex]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (likesCounts != null && !likesCounts.equals("null") && likesCounts.length() > 0) {
                    textViewLikeCount.setClickable(true);
                    textViewLikeCount.setEnabled(true);
                    textViewLikeCount.setActivated(true);
                    textViewLikeCount.setText(likesCounts);
                } else {
                    textViewLikeCount.setClickable(false);
                    textViewLikeCount.setEnabled(false);
                    textViewLikeCount.setActivated(false);
                    textViewLikeCount.setText("0");
                }
                // Spaces are ignored when checking the count: "0" and "1" use the singular
                // "Reply", and any other count is bold with "Replies", so "3" reads "3 Replies".
                if (repliesCounts.replace(" ", "").equals("0") || repliesCounts.replace(" ", "").equals("1")) {
                    textViewReplyCount.setText(repliesCounts + " Reply");
                } else {
                    textViewReplyCount.setTypeface(null, Typeface.BOLD);
                    textViewReplyCount.setText(repliesCounts + " Replies");
                }

                if (commentMessage != null && !commentMessage.equals("null") && commentMessage.length() > 0) {
                    if (commentType == 1) {
                        textViewComment.setVisibility(View.VISIBLE);
                        textViewComment.setText(commentMessage);
                        imgViewGIF.setVisibility(View.GONE);
                    }
                    if (commentType == 4) {
                        imgViewGIF.setVisibility(View.VISIBLE);
                        textViewComment.setVisibility(View.GONE);
                        // Same GIF page as for replies, on a white body inside a dark view
                        // background.
                        String html = "<html><body style='background-color: white;' ><img src=\"" + TextUtils.htmlEncode(commentMessage) + "\"  height=\"100%\"\"/></body></html>";
                        imgViewGIF.loadData(html, "text/html", null);
                        imgViewGIF.setBackgroundColor(getResources().getColor(R.color.color_black_80));
                    }
                } else {
                    textViewComment.setText("");
                }
                textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(commentTime), context));

                // Deletion here uses the app's own confirm dialog. Success is read from the JSON
                // "success" field, after which the list is reloaded from the server.
                imgViewDeleteComment.setOnClickListener((v) -> {
                    if (currentUserId.equals(MainActivity.userId)) {

                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.activity_confirm_dialog);
                        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                        Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                        textViewMessage.setText("Do you want to delete your comment?");
                        buttonCancel.setText("No");
                        buttonConfirm.setText("Yes");
                        buttonCancel.setOnClickListener((v2) -> {
                            dialog.dismiss();
                        });
                        buttonConfirm.setOnClickListener((v2) -> {
                            dialog.dismiss();
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... voids) {
                                    String result = null;
                                    try {
                                        String url = ApiHandler.DELETE_COMMENT + "?userId=" + userId + "&commentId=" + commentId;
                                        ApplicationContext.logApp(TAG, "DELETE COMMENT url- " + url);
                                        HttpDelete httpDelete = new HttpDelete(url);
                                        HttpResponse execute = ApiHandler.executeAPICall(httpDelete, getApplicationContext());
                                        String response = EntityUtils.toString(execute.getEntity(), "UTF_8");
                                        result = response;
                                    } catch (Exception e) {
                                        ApplicationContext.logAppE(TAG, "DELETE COMMENT -> " + e.getMessage());
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                    ApplicationContext.logApp(TAG, " DELETE POST result- " + result);
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        if (object.getString("success").equals("true")) {
                                            ApplicationContext.logApp(TAG, " DELETE COMMENT TRUE ");
                                            recyclerViewComments.getAdapter().notifyItemRemoved(getAdapterPosition());
                                            AdapterComment.this.notifyDataSetChanged();
                                            getComments(userId, MainActivity.deviceId, snapId + "");
                                        }
                                    } catch (Exception e) {
                                        ApplicationContext.logAppE(TAG, " DELETE POST EXCEPTION- " + e.getMessage());
                                    }
                                }
                            }.execute();
                        });
                        dialog.show();
                    }
                });
                if (isCommentLikedByMe) {
                    imageViewLike.setImageResource(R.drawable.like);
                    imageViewLike.setColorFilter(ZWViewActivity.this.getBaseContext().getResources().getColor(R.color.red));
                } else {
                    imageViewLike.setImageResource(R.drawable.heart_white);
                    imageViewLike.setColorFilter(ZWViewActivity.this.getBaseContext().getResources().getColor(R.color.black));
                }
                // The comment's own id is sent with the like. The local state is updated and the
                // row rebound as for replies, so repeated taps alternate between like and unlike.
                imageViewLike.setOnClickListener((v) -> {
                    String likedCommentId = commentId;
                    ApplicationContext.logApp(TAG, "LayoutOneViewHolder() isCommentLikedByMe- " + isCommentLikedByMe);
                    if (!isCommentLikedByMe) {
                        imageViewLike.setImageResource(R.drawable.like);
                        imageViewLike.setColorFilter(ZWViewActivity.this.getBaseContext().getResources().getColor(R.color.red));
                        int likeCount = Integer.parseInt(textViewLikeCount.getText().toString()) + 1;
                        textViewLikeCount.setText(Integer.toString(likeCount));
                        data.get(getAdapterPosition()).setCommentLikedByMe(true);
                        data.get(getAdapterPosition()).setLikesCount(Integer.toString(likeCount));
                    } else {
                        imageViewLike.setImageResource(R.drawable.heart_white);
                        imageViewLike.setColorFilter(ZWViewActivity.this.getBaseContext().getResources().getColor(R.color.black));
                        int unlikeCount = Integer.parseInt(textViewLikeCount.getText().toString()) - 1;
                        if (unlikeCount <= 0) {
                            unlikeCount = 0;
                        }
                        textViewLikeCount.setText(Integer.toString(unlikeCount));
                        data.get(getAdapterPosition()).setCommentLikedByMe(false);
                        data.get(getAdapterPosition()).setLikesCount(Integer.toString(unlikeCount));
                    }
                    addLikeOnComment(snapId, userId, likedCommentId);
                    AdapterComment.this.notifyItemChanged(getAdapterPosition());
                });


                // Starts a reply to this comment: the "Replying to" banner names the author,
                // commentId and the hint are set, the list scrolls to the row and the keyboard is
                // forced open. The banner's cancel icon ends the reply.
                textViewReply.setOnClickListener((v) -> {
                    ApplicationContext.logApp(TAG, "textViewReply.setOnClickListener() ");
                    editTextComment.requestFocus();
                    findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.VISIBLE);
                    TextView txtViewReplyingTo = (TextView) findViewById(R.id.txtViewReplyingTo);
                    findViewById(R.id.imgViewCancelReplayingTo).setOnClickListener((view) -> {
                        findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
                        ZWViewActivity.this.commentId = null;
                        editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
                        editTextComment.clearFocus();
                    });
                    txtViewReplyingTo.setText("Replying to " + data.get(getAdapterPosition()).getDisplayName());
                    ZWViewActivity.this.commentId = commentId;
                    editTextComment.setText("");
                    editTextComment.setHint("Write a reply...");
                    recyclerViewComments.scrollToPosition(getAdapterPosition());
                    editTextComment.requestFocus();
                    showKeyBoard();
                });
                // Switches the panel to this comment's likers. Both lists lose their adapters so
                // no stale rows show, and the dismiss arrow leads back to the comments.
                layoutLikeCounterForComment.setOnClickListener((v) -> {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    pDialog.dismiss();
                    txtViewSliderCount.setText("0 Likes");
                    slidingLayoutLikeComment.setVisibility(View.VISIBLE);
                    slidingLayoutLikeComment.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    layoutSlidingCommentMain.setVisibility(View.GONE);
                    layoutSlidingLikeMain.setVisibility(View.VISIBLE);
                    txtViewSliderCount.setText("0 Likes");
                    recyclerViewLikes.setAdapter(null);
                    recyclerViewComments.setAdapter(null);
                    recyclerViewLikes.setVisibility(View.GONE);
                    imageViewDismissLikeSection.setVisibility(View.VISIBLE);
                    try {
                        getLikesListOnComment(userId, commentId);
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, " textViewLikeCount.setOnClick() ERROR- " + e.getMessage());
                    }
                });
            }
        }
    }


    /**
     * Posts {"userId", "comments": [id]} to the comment-likes endpoint and lists the likers from
     * the "likes" array. A comment id that is not a number throws in Long.valueOf, which is
     * logged, and no request is sent.
     */
    public void getLikesListOnComment(String userId, String parentCommentId) {
        try {
            txtViewSliderCount.setText("0 Likes");
            recyclerViewLikes.setAdapter(null);
            List<Long> objModelList = new ArrayList<>();
            objModelList.add(Long.valueOf(parentCommentId));
            JSONArray jsonArray = new JSONArray(objModelList);
            JSONObject rootObject = new JSONObject();
            rootObject.put("userId", userId);
            rootObject.putOpt("comments", jsonArray);
            final String json = rootObject.toString(1);

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        HttpPost request = new HttpPost(ApiHandler.GET_LIKESLIST_ONCOMMENT);
                        ApplicationContext.logApp(TAG, "getLikesListOnComment() GET_LIKES URL- https://api.orbit-chat.example/meta/comment/get-likes");
                        ApplicationContext.logApp(TAG, "getLikesListOnComment() json- " + json);
                        StringEntity params = new StringEntity(json);
                        request.setEntity(params);
                        request.setHeader("Content-type", "application/json");
                        HttpResponse response = ApiHandler.executeAPICall(request, getApplicationContext());
                        String responseBody = EntityUtils.toString(response.getEntity(), "UTF_8");
                        return responseBody;
                    } catch (Exception e) {
                        Log.d("JWP", e.toString());
                        return "Unable to connect server.";
                    }

                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    ApplicationContext.logApp(TAG, "onPostExecute() getLikesListOnComment() result-> " + result);
                    List<LikesResult> objLikesResultList = new ArrayList<>();
                    try {
                        JSONObject rootObject = new JSONObject(result);
                        // This response has its own field names: displayName, profileUrl,
                        // thumbnailUrl and userMobile, instead of the zw-prefixed names used by
                        // getLikes.
                        JSONArray likesArray = rootObject.getJSONArray("likes");
                        for (int a = 0; a < likesArray.length(); a++) {
                            JSONObject row = likesArray.getJSONObject(a);
                            String id = row.getString("id");
                            String postId = row.getString("postId");

                            String reactorUserId = row.getString("reactorUserId");
                            String displayName = row.getString("displayName");
                            String profileUrl = row.getString("profileUrl");
                            String thumbnailUrl = row.getString("thumbnailUrl");
                            String userMobile = row.getString("userMobile");
                            LikesResult objModel = new LikesResult();
                            objModel.setUserMobile(userMobile);
                            objModel.setId(id);
                            objModel.setPostId(postId);
                            objModel.setCommentId(commentId);
                            objModel.setReactorUserId(reactorUserId);
                            objModel.setDisplayName(displayName);
                            objModel.setDisplayName(displayName);
                            objModel.setProfileUrl(profileUrl);
                            objModel.setThumbnailUrl(thumbnailUrl);
                            objLikesResultList.add(objModel);
                        }
                        txtViewSliderCount.setText(Integer.toString(objLikesResultList.size()) + " Likes");
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "getLikesListOnComment() Exception- " + e.getMessage());
                    }
                    // With likers the list and header are shown and a new adapter is installed.
                    if (objLikesResultList.size() <= 0) {
                        recyclerViewLikes.setVisibility(View.GONE);
                        txtViewSliderCount.setVisibility(View.GONE);
                    } else {
                        recyclerViewLikes.setVisibility(View.VISIBLE);
                        txtViewSliderCount.setVisibility(View.VISIBLE);
                        AdapterLikesList objAdapterZWLikesList = new AdapterLikesList(context, objLikesResultList);
                        recyclerViewLikes.setAdapter(objAdapterZWLikesList);
                    }
                }
            }.execute();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "getLikesListOnComment() ERROR- " + e.getMessage());
        }
    }

    /**
     * Posts a new comment on the post as JSON. On "success" equal to "true" the input is cleared
     * and comments are reloaded. Network failures produce a fixed message that fails to parse and
     * is only logged.
     */
    public void addComment(final Long snapId, final String commenterUserId, final String commentMessage, int commentType) {
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("snapId", snapId);
            rootObject.put("commenterUserId", commenterUserId);
            rootObject.put("commentMessage", commentMessage);
            // commentType is sent only for 1 (text) or 4 (GIF); other values leave the field out.
            if (commentType == 1 || commentType == 4)
                rootObject.put("commentType", commentType);
            final String json = rootObject.toString(1);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        HttpPost httpPost = new HttpPost(ApiHandler.POST_COMMENT);
                        httpPost.setHeader("Content-type", "application/json");
                        StringEntity entity = new StringEntity(json, "UTF-8");
                        httpPost.setEntity(entity);
                        HttpResponse response = ApiHandler.executeAPICall(httpPost, getApplicationContext());
                        ApplicationContext.logApp(TAG, "addComment(), json- " + json);
                        ApplicationContext.logApp(TAG, "addComment(), Url- https://api.orbit-chat.example/comment/post");
                        String responseBody = EntityUtils.toString(response.getEntity(), "UTF_8");
                        return responseBody;
                    } catch (Exception e) {
                        ApplicationContext.logAppE("addComment() ", e.getMessage());
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG, "addComment(), result-> " + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("success").equals("true")) {
                            editTextComment.setText("");
                            getComments(userId, MainActivity.deviceId, snapId + "");
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addComment(), exception- " + e.getMessage());
                    }
                }
            }.execute();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "addComment(), exception- " + e.getMessage());
        }
    }

    /**
     * Posts a reply with parentCommentId. On success the banner is hidden, the hint and input
     * reset, commentId cleared, comments reloaded and the keyboard closed. Failures are only
     * logged.
     */
    public void addCommentOnComment(Long postId, String parentCmtId, String commenterUserId, String commentMessage, int commentType) {
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("snapId", postId);
            rootObject.put("parentCommentId", parentCmtId);
            rootObject.put("commenterUserId", commenterUserId);
            rootObject.put("commentMessage", commentMessage);
            if (commentType == 1 || commentType == 4)
                rootObject.put("commentType", commentType);
            final String json = rootObject.toString(1);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        ApplicationContext.logApp(TAG, "addCommentOnComment() json-" + json);
                        HttpPost httpPost = new HttpPost(ApiHandler.POST_COMMENT);
                        StringEntity entity = new StringEntity(json, "UTF-8");
                        httpPost.setEntity(entity);
                        httpPost.setHeader("Content-type", "application/json");
                        HttpResponse response = ApiHandler.executeAPICall(httpPost, getApplicationContext());
                        String jSONResult = EntityUtils.toString(response.getEntity(), "UTF_8");
                        return jSONResult;
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addCommentOnComment() ERROR- " + e.getMessage());
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        ApplicationContext.logApp(TAG, "addCommentOnComment() result- " + result);
                        JSONObject response = new JSONObject(result);
                        if (response.getString("success").equals("true")) {
                            findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
                            editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
                            editTextComment.setText("");
                            commentId = null;
                            getComments(userId, MainActivity.deviceId, postId + "");
                            closeKeyBoard();
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "addCommentOnComment() ERROR- " + e.getMessage());
                    }
                }
            }.execute();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "addCommentOnComment() ERROR- " + e.getMessage());
        }
    }

    /**
     * Sends a like toggle for a comment with the post, user and comment ids as query values. The
     * icon and count were already changed by the caller, and success only clears the input.
     */
    public void addLikeOnComment(final Long postId, final String userId, final String postCommentId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    HttpPost httpPost = new HttpPost(ApiHandler.COMMENT_LIKE + "?postId=" + String.valueOf(postId) + "&userId=" + userId + "&commentId=" + postCommentId);
                    ApplicationContext.logApp(TAG, "addLikeOnComment() URL-> https://api.orbit-chat.example/meta/add-comment-like?postId=" + String.valueOf(postId) + "&userId=" + userId + "&commentId=" + postCommentId);
                    HttpResponse response = ApiHandler.executeAPICall(httpPost, getApplicationContext());
                    String responseBody = EntityUtils.toString(response.getEntity(), "UTF_8");
                    return responseBody;
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "addLikeOnComment() EXCEPTION- " + e.toString());
                    return "Unable to connect server.";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "addLikeOnComment() onPostExecute() result-> " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("success").equals("true")) {
                        editTextComment.setText("");
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "addLikeOnComment() ERROR- " + e.toString());
                }
            }
        }.execute();
    }


    /**
     * Uploads a keyboard-supplied GIF and posts its returned URL as a type 4 comment, or as a
     * reply when a parent id is given. The keyboard is closed and the spinner shown until a
     * callback dismisses it.
     */
    public void uploadGIF(Uri filePathHolder, final String parrentCommentId) {
        closeKeyBoard();
        pDialog.show();
        ApplicationContext.logApp(TAG, " uploadGIF() UPLOADING GIF, filePathHolder-" + filePathHolder);

        try {
            // A one-element array lets the anonymous delegate store the URL it gets back.
            final String GifUrl[] = {""};
            // Replaces the default SSL socket factory for every HttpsURLConnection the process
            // opens afterwards, not only for this upload.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(context));
            String uploadId = UUID.randomUUID().toString();
            MultipartUploadRequest request = new MultipartUploadRequest(context, uploadId, ApiHandler.POST_COMMENT_GIF)
                    .addFileToUpload(filePathHolder.toString(), "file")
                    .addParameter("userId", userId).addHeader("authToken", MainActivity.authToken);
            // A random UUID names the upload, and the file goes in the "file" part with userId and
            // the auth token. Up to five retries are allowed before onError fires.
            request.setMaxRetries(5);
            request.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                    ApplicationContext.logAppE(TAG, " uploadGIF() onError() " + exception.getMessage());
                    Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    ApplicationContext.logApp(TAG, " uploadGIF() onCompleted() result-> " + serverResponse.getBodyAsString());
                    try {
                        pDialog.dismiss();
                        JSONObject object = new JSONObject(serverResponse.getBodyAsString());
                        if (object.getString("success").equals("true")) {
                            // The first element of the "data" array is taken as the GIF's URL.
                            GifUrl[0] = object.getJSONArray("data").get(0).toString();
                            ApplicationContext.logApp(TAG, " uploadGIF() GifUrl-" + GifUrl[0]);
                            String snapUserId = userId;
                            String commentMessage = GifUrl[0];
                            ApplicationContext.logApp(TAG, " uploadGIF postId-" + snapId);
                            ApplicationContext.logApp(TAG, " uploadGIF parrentCommentId-" + parrentCommentId);
                            ApplicationContext.logApp(TAG, " uploadGIF commentMessage-" + commentMessage);
                            // parrentCommentId was captured when the content was committed, so a
                            // reply started later does not change where this GIF goes.
                            if (parrentCommentId == null) {
                                addComment(snapId, snapUserId, commentMessage, 4);
                            } else {
                                addCommentOnComment(snapId, parrentCommentId, snapUserId, commentMessage, 4);
                            }

                            closeKeyBoard();
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "uploadGIF() ERROR- " + e.getMessage());
                    }
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    pDialog.dismiss();
                    ApplicationContext.logAppE(TAG, " uploadGIF() onCancelled() ");
                }
            });

            //REQUIRED TO START A REQUEST
            request.startUpload();
        } catch (Exception exc) {
            ApplicationContext.logAppE(TAG, " uploadGIF() onCancelled(), MAIN-  " + exc.getMessage());
            Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();

        }
    }


    /**
     * Keeps hud sized to the part of the window the keyboard leaves visible. For a 2000 px frame
     * with an 800 px keyboard, the visible frame is 1200 px, so hud is set to 1200 px and laid out
     * at the frame's bounds. Unchanged heights are skipped.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        hud.getRootView().getWindowVisibleDisplayFrame(r);
        int heightDiff = r.height();
        if (heightDiff != visibleHeight) {
            hud.getLayoutParams().height = heightDiff;
            hud.layout(r.left, r.top, r.right, r.bottom);
            hud.requestLayout();
            visibleHeight = heightDiff;
        }
    }

    /**
     * Keyboard visibility is only logged; resizing is handled in onGlobalLayout.
     */
    @Override
    public void onKeyboardHidden() {
        ApplicationContext.logApp(TAG, "onKeyboardHidden()");
    }

    /**
     * Only logs; the reply banner and focus are handled by the buttons and dispatchTouchEvent.
     */
    @Override
    public void onKeyboardShown() {
        ApplicationContext.logApp(TAG, "onKeyboardShown()");
    }
}
