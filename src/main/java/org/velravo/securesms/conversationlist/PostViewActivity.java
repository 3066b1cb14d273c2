/*
 * Full-screen viewer for one post or a stack of posts. onCreate reads the session from the "data"
 * preferences and the post model from the intent extras. It then either fills twelve parallel
 * per-slide lists for SliderAdapter, or builds a single update card for non-media subtypes.
 * SliderAdapter.setPrimaryItem copies the current slide's id, counts and flags into snapId, postId
 * and the header views, and every like, comment, report and delete action acts on that slide.
 * Network calls run in AsyncTasks whose onPostExecute parses the JSON reply and refreshes the
 * panels. Like and comment counts are also written into AdapterFriendsPollsPosts.rootData and
 * flagged through PostsFragment so the feed can redraw.
 */
package org.velravo.securesms.conversationlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;
import org.apache.http.HttpEntity;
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
import org.velravo.securesms.ImageViewTouchViewPager;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.TouchImageView;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.components.InputAwareLayout;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.conversation.ConversationActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ActivityProfileFriends;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;
import org.velravo.securesms.model.CommentResult;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.model.LikesResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.util.ReportListModel;

/**
 * As well as being an Activity, this class receives keyboard shown and hidden callbacks from
 * KeyboardAwareLinearLayout. It is also a ViewTreeObserver global layout listener, so
 * onGlobalLayout runs after each layout pass or visibility change in any view tree it is
 * registered on.
 *
 * Full-screen viewer for one post, or for a stack of posts that are paged through a slider.
 * Non-slider subtypes show a single update card instead.
 *
 * Full-screen viewer for one post. It hosts the media pager and slide-up panels for likes,
 * comments, report and full caption, and reacts to keyboard show/hide and global layout changes.
 *
 * Screen for one post: plays its video, shows likes and comments in a sliding panel, posts
 * comments, replies and GIFs, and resizes the input layout around the soft keyboard.
 *
 * Shows one user's posts in a swipeable slider, with a sliding panel that lists who liked the
 * current post.
 *
 * Shows the comments of a post and the likes on a single comment. It also listens for keyboard
 * show/hide and global layout changes.
 *
 * Shows a post slider with comments and a report panel. It listens to keyboard show/hide and
 * global layout changes.
 *
 * Screen for a single post with its comment list. It listens for keyboard show/hide and global
 * layout changes so it can react when the input area moves.
 *
 * Activity showing one post's comments and likes. Commenter and liker names and pictures appear
 * only when their number is in MyFriendList; anyone else is shown as an anonymous label with a
 * placeholder image.
 *
 * Full-screen viewer for a post's slides. Each slide's data sits at the same index across the
 * parallel arrayListSlider* lists.
 */
@SuppressWarnings("ALL")
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener, KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener {
    public String TAG = "PostViewActivity";
    /**
     * Pager of slides. Its current item is the index into every arrayListSlider* list, so all
     * per-slide lookups go through getCurrentItem().
     */
    ImageViewTouchViewPager viewPager;
    Context context;
    /**
     * The post the screen was opened on: the first post of the stack, or the single post model.
     * Its user id decides the own-post controls, and its feedSubTypeId picks the slider or the
     * update-card layout. It is set only in onCreate and does not follow later page changes.
     */
    FriendsPostResult data;
    /**
     * Friend numbers from preferences, joined by spaces, with the user's own number appended in
     * onCreate. The adapters test a number against it with String.contains, which is a substring
     * test on this whole text.
     */
    public String MyFriendList = "";
    TextView txtViewCaption;

    /**
     * Dots bound to viewPager by setupWithViewPager. They are hidden when exactly one slide
     * exists.
     */
    TabLayout indicator;
    /**
     * Panel that shows the full caption in textViewFullCaption. It is made visible and expanded on
     * demand, and it hides itself again when it collapses.
     */
    SlidingUpPanelLayout slidingLayoutCaption;
    /**
     * Panel that holds either the comments section or the likes section. Which one shows is
     * switched through the visibility of layoutCommentaMain and layoutLikeMain.
     */
    private SlidingUpPanelLayout slidingLayout;
    private RelativeLayout layoutCloseSlide;
    private LinearLayout layoutDataDetails;
    private LinearLayout layoutMain;
    private TextView txtViewCaptionViewMore;
    private TextView textViewUpdatedStatus;
    private ImageView imageViewIsZW;
    private ImageView imageviewZlen;
    private TextView txtViewVisibleForHours;
    private RelativeLayout layoutBackgroundUpdatesDP;
    private RelativeLayout layoutUpdateHolder;
    private TextView textViewCancel;
    private TextView textViewFullCaption;
    private RelativeLayout relativeLayoutUpdatedStatusSymbol;
    /**
     * Report panel. Collapsing it hides it and puts the options view back, so the next open starts
     * from the first step again.
     */
    private SlidingUpPanelLayout slidingLayoutReport;
    private RelativeLayout layoutCloseCaptionSlide;
    private ImageView imageViewDismissLikeSection;
    /**
     * Root layout that follows the soft keyboard. onGlobalLayout sets its height to the visible
     * window height.
     */
    private InputAwareLayout hud;
    private RelativeLayout layoutChat;
    /**
     * Height last applied to hud. It starts at 0, so the first layout pass always applies a
     * height; later passes act only when the visible frame really changes.
     */
    private int visibleHeight;

    /**
     * These slide lists are parallel: index i in each one describes the same post. Every add must
     * touch all of them in the same position, or captions, counts and likes shift onto the wrong
     * slide.
     *
     * These lists hold one entry per slide at the same index, so any add or remove must touch all
     * of them, including arrayListVisibleDuration.
     */
    ArrayList<String> arrayListSliderImages = new ArrayList<String>();
    /**
     * Last-updated times kept as text. setPrimaryItem parses them with Long.parseLong for the
     * time-ago label, so they must hold digits only.
     */
    ArrayList<String> arrayListSliderDate = new ArrayList<String>();
    ArrayList<String> arrayListSliderCaption = new ArrayList<String>();
    /**
     * Video URL per slide. A value of five characters or fewer, including the four-character
     * "null" that string concatenation makes from a null path, counts as no video.
     */
    ArrayList<String> arrayListSliderVideos = new ArrayList<String>();
    /**
     * Post ids kept as text. setPrimaryItem parses the current one with Long.valueOf into snapId
     * and postId.
     */
    ArrayList<String> arrayListSliderPostId = new ArrayList<String>();
    /**
     * Like counts kept as text. The like handler parses them with Integer.parseInt and writes the
     * new count back, and getLikes overwrites it with the server's number of likers.
     */
    ArrayList<String> arrayListSliderImagesLike = new ArrayList<String>();
    ArrayList<String> arrayListSliderImagesComment = new ArrayList<String>();
    /**
     * Liked-by-me flag per slide. The like handler reads it to choose like or unlike and flips it
     * before the request is sent.
     */
    ArrayList<Boolean> arrayListSliderImagesIsLikedByMe = new ArrayList<Boolean>();
    ArrayList<String> arrayListSliderAnnounceUrl = new ArrayList<String>();
    ArrayList<String> arrayListVisibleDuration = new ArrayList<String>();
    /**
     * Per-slide flag read wherever commenting and likers are offered. A true value hides the
     * comment entry and the likers list and shows a watermark with a label instead.
     */
    ArrayList<Boolean> arrayListSliderIsZlenWorld = new ArrayList<>();
    /**
     * Picks which watermark image and label text a flagged slide shows.
     */
    ArrayList<Boolean> arrayListSliderIsAnonymous = new ArrayList<>();
    /**
     * Hashtable is synchronized and throws NullPointerException on a null key or a null value, so
     * every entry needs a non-null key and a non-null list.
     *
     * Maps a post URL to the friends tagged in that post. Two posts with the same URL share one
     * entry, and the last one written wins.
     */
    private Hashtable<String, ArrayList<TaggedList>> arrayListTagMap = new Hashtable<>();


    private RelativeLayout layoutCommentaMain, layoutLikeMain;
    /**
     * Comment input. It is assigned inside initActionListner after some listeners that use it are
     * registered. This works because those listeners read the field only when tapped.
     */
    ZlenRichEditText editTextComment;

    /**
     * Session user id from preferences, empty when absent, and the device's ANDROID_ID. Both are
     * sent with the comments and likes requests.
     */
    String userId = null, m_deviceId;
    /**
     * The user's own number. It is compared, spaces removed, with a commenter's number to decide
     * whether a delete control is offered.
     */
    private String userMobile = null;
    /**
     * Id of the post on screen. onCreate sets it once for an update card, and setPrimaryItem sets
     * it on each page change. Like, comment, GIF, delete and report requests all read it at the
     * moment they are sent.
     */
    Long snapId = null;
    private TextView txtViewTime;
    private ImageView imgViewReaction;
    private RelativeLayout layoutLike;
    private RelativeLayout layoutComment;
    /**
     * Liked flag of the slide just selected. setPrimaryItem uses it to choose the heart icon and
     * the count shading.
     */
    private boolean isPostLikedByMe = false;
    /**
     * A null commentId means new comments go on the post itself rather than as replies.
     *
     * Set back to null after a reply has been posted.
     *
     * Target of a reply. A row's Reply tap sets it, and it stays set on the activity after that
     * row is rebound.
     */
    String commentId = null;
    private ImageView imgViewVideoOverlay;
    private RecyclerView recyclerReport;
    /**
     * count is the panel header ("N Likes" or "N Comments"). commentCount is the number beside the
     * comment icon.
     */
    private TextView commentCount, count;
    private RecyclerView commentRecycler;
    private RecyclerView likeRecycler;
    private TextView txtViewReactionCounts;
    private TextView txtViewProfileName;
    private ImageView sendComment;
    private RelativeLayout emptyComment, emptylike;
    /**
     * Spinner dialog reused for video loading, GIF upload and post deletion. The player, upload
     * and panel code dismiss it.
     */
    ProgressDialog pDialog;
    private RelativeLayout deletePost;
    /**
     * Intent extras. The first names the post to place first. When both are present, the screen
     * opens that post's comments at once; only the presence of AUTO_OPEN_COMMENT_VIEW is checked,
     * not its value.
     */
    private String POST_ID_TO_BE_OPEN = null, AUTO_OPEN_COMMENT_VIEW = null;
    private ImageView imageViewClose;
    private RelativeLayout layoutClose;

    /**
     * This flag is held as the text "FALSE", not as a boolean, so checks on it must compare string
     * contents with equals rather than ==.
     *
     * A string flag compared with equals("TRUE"). Any other value, including the default "FALSE",
     * counts as not selected.
     */
    private String ZLEN_MASTER_SELECTED = "FALSE";

    private TextView textViewUpdatedDN, textViewUpdatedAction;
    private RelativeLayout layoutBackgroundUpdates;
    private LinearLayout layoutReportOptions, layoutReportData;
    private ImageView imageViewReport, imageViewReportWindowClose;
    private ImageView imageViewUpdatedDP;
    private TextView textViewIsAnonymous, textViewReportThisPost;
    private SmallBangView imageViewBangView;

    /**
     * Holds the posts to page through. A single post model is wrapped into a one-item stack, so
     * both entry paths share the slider code.
     */
    FriendsPostResultBeforeRendered stackModel = null;
    /**
     * Feed filter from the intent. setPosts turns it into a text that each story's feed type is
     * matched against with contains.
     */
    String feedTypeClicked = "";
    /**
     * One-element list with the current post id, the form getLikes sends as its posts array.
     */
    private List<Long> postId = new ArrayList<Long>();

    /**
     * Back-press state. true means back finishes the screen, and false means back first hides the
     * open panel. Opening a panel or starting a comments or report fetch sets it to false.
     */
    private Boolean exit = Boolean.TRUE;
    /**
     * Lets the first slide's video start by itself only once. It is cleared before the delayed
     * start is posted.
     */
    private Boolean isOnlyFirstVideoAutoPlay = Boolean.TRUE;
    VideoView videoView = null;
    /**
     * The private "data" preferences: session values, cached posts replies and the last comments
     * reply.
     */
    SharedPreferences preferencesReader = null;

    private TextView txtViewAnnouncementURL;

    /**
     * Builds the whole screen in one pass: session, post model, view lookups, the layout for the
     * post's subtype, the listeners, then the slides. initActionListner must run before the slide
     * code, because openCommentView, which that code may call, writes to editTextComment, and
     * initActionListner assigns it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_view);
        context = this;
        // ANDROID_ID identifies the device to the comments and likes endpoints.
        m_deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Each value defaults to an empty string, so a missing session gives empty ids rather than
        // null.
        preferencesReader = getSharedPreferences("data", Context.MODE_PRIVATE);
        MyFriendList = preferencesReader.getString("MyFriendList", "");
        userId = preferencesReader.getString("userId", "");
        userMobile = preferencesReader.getString("userMobile", "");

        // Appending the user's own number makes the user's own comments and likes pass the friend
        // test in the adapters, so they show a real name and picture.
        MyFriendList = MyFriendList + " " + userMobile;
        // getExtras() is used without a null check, so the launching intent must carry extras.
        if (getIntent().getExtras().containsKey("feedTypeClicked")) {
            feedTypeClicked = getIntent().getExtras().getString("feedTypeClicked");
        }

        if (getIntent().getExtras().containsKey("ZLEN_MASTER_SELECTED")) {
            ZLEN_MASTER_SELECTED = getIntent().getExtras().getString("ZLEN_MASTER_SELECTED");
        }

        if (getIntent().getExtras().containsKey("POST_ID_TO_BE_OPEN")) {
            POST_ID_TO_BE_OPEN = getIntent().getExtras().getString("POST_ID_TO_BE_OPEN");
        }

        if (getIntent().getExtras().containsKey("AUTO_OPEN_COMMENT_VIEW")) {
            AUTO_OPEN_COMMENT_VIEW = getIntent().getExtras().getString("AUTO_OPEN_COMMENT_VIEW");
        }

        // There are two entry paths. A stack flagged by isStackCollection gives its first post to
        // data. A single post is wrapped into a one-item stack, and its tags are stored right
        // away.
        if (getIntent().getExtras().containsKey("isStackCollection")) {
            if (getIntent().getExtras().getBoolean("isStackCollection")) {
                stackModel = (FriendsPostResultBeforeRendered) getIntent().getExtras().getSerializable("model");
                data = stackModel.getDoublePostList().get(0);
            }
        } else {
            data = (FriendsPostResult) getIntent().getExtras().getSerializable("model");
            stackModel = new FriendsPostResultBeforeRendered();
            List<FriendsPostResult> list = new ArrayList<>();
            list.add(data);
            stackModel.setDoublePostList(list);
            // Tags are keyed by post URL because SliderAdapter looks them up by the slide's image
            // URL.
            if ((data.getTaggedList() != null) && (data.getTaggedList().size() > 0)) {
                arrayListTagMap.put(data.getPostUrl(), data.getTaggedList());
            }
        }

        ApplicationContext.logApp(TAG, "onCreate() " + "POST_ID_TO_BE_OPEN- " + POST_ID_TO_BE_OPEN + ", " + " AUTO_OPEN_COMMENT_VIEW- "
                + AUTO_OPEN_COMMENT_VIEW + ", " + "feedTypeClicked- " + feedTypeClicked);

        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);


        // Main panel for likes and comments. The shared listener makes it invisible once it
        // collapses.
        slidingLayout = findViewById(R.id.sliding_layout);
        slidingLayout.addPanelSlideListener(onSlideListener());
        slidingLayout.setClipPanel(false);
        slidingLayout.setNestedScrollingEnabled(true);

        slidingLayoutCaption = (SlidingUpPanelLayout) findViewById(R.id.slidingLayoutCaption);
        layoutCloseCaptionSlide = (RelativeLayout) findViewById(R.id.layoutCloseCaptionSlide);
        // The caption panel gets two listeners. The shared one hides slidingLayout on collapse,
        // and the one added below hides the caption panel itself.
        slidingLayoutCaption.addPanelSlideListener(onSlideListener());
        slidingLayoutCaption.setClipPanel(false);
        slidingLayoutCaption.setNestedScrollingEnabled(true);

        layoutReportOptions = (LinearLayout) findViewById(R.id.layoutReportOptions);
        layoutReportData = (LinearLayout) findViewById(R.id.layoutReportData);
        textViewReportThisPost = (TextView) findViewById(R.id.textViewReportThisPost);
        textViewCancel = (TextView) findViewById(R.id.textViewCancel);
        layoutDataDetails = (LinearLayout) findViewById(R.id.layoutDataDetails);
        imageViewReportWindowClose = (ImageView) findViewById(R.id.imageViewReportWindowClose);

        slidingLayoutReport = findViewById(R.id.slidingLayoutReport);
        // Collapsing the report panel hides it and restores the options view with the reason list
        // hidden.
        slidingLayoutReport.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayoutReport.setVisibility(View.INVISIBLE);
                    layoutReportOptions.setVisibility(View.VISIBLE);
                    layoutReportData.setVisibility(View.GONE);
                }
            }
        });
        slidingLayoutReport.setClipPanel(false);
        slidingLayoutReport.setNestedScrollingEnabled(true);

        slidingLayoutCaption.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayoutCaption.setVisibility(View.INVISIBLE);
                }
            }
        });
        slidingLayoutCaption.setClipPanel(false);
        slidingLayoutCaption.setNestedScrollingEnabled(true);

        try {
            // Report reasons are fetched up front so the list is ready when the report icon is
            // tapped. A failed fetch leaves recyclerReport without an adapter.
            getReportList(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtViewCaption = (TextView) findViewById(R.id.txtViewCaption);
        txtViewCaptionViewMore = (TextView) findViewById(R.id.txtViewCaptionViewMore);
        textViewFullCaption = (TextView) findViewById(R.id.textViewFullCaption);
        txtViewAnnouncementURL = (TextView) findViewById(R.id.txtViewAnnouncementURL);

        imageViewReport = (ImageView) findViewById(R.id.imageViewReport);

        imageViewClose = (ImageView) findViewById(R.id.imageViewClose);

        commentRecycler = (RecyclerView) findViewById(R.id.commentRecycler);
        viewPager = findViewById(R.id.viewPager);
        videoView = (VideoView) findViewById(R.id.videoView);
        imgViewVideoOverlay = (ImageView) findViewById(R.id.imgViewVideoOverlay);

        // One spinner dialog with a transparent window, reused for every wait on this screen.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        ProgressBar mProgressBar = new ProgressBar(this);
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // progress bars that share the same resource.
        Drawable progressDrawable = mProgressBar.getIndeterminateDrawable().mutate();
        progressDrawable.setColorFilter(ContextCompat.getColor(this, R.color.red_color_50), PorterDuff.Mode.SRC_IN);
        pDialog.setIndeterminateDrawable(progressDrawable);

        indicator = findViewById(R.id.indicator);
        txtViewProfileName = (TextView) findViewById(R.id.txtViewProfileName);
        txtViewTime = (TextView) findViewById(R.id.txtViewTime);
        imageviewZlen = (ImageView) findViewById(R.id.imageviewZlen);
        txtViewVisibleForHours = (TextView) findViewById(R.id.txtViewVisibleForHours);
        txtViewReactionCounts = (TextView) findViewById(R.id.txtViewReactionCounts);
        commentCount = (TextView) findViewById(R.id.commentCount);

        layoutChat = (RelativeLayout) findViewById(R.id.layoutChat);
        layoutClose = (RelativeLayout) findViewById(R.id.layoutClose);
        layoutComment = (RelativeLayout) findViewById(R.id.layoutComment);
        imageViewIsZW = (ImageView) findViewById(R.id.imageViewIsZW);
        textViewIsAnonymous = (TextView) findViewById(R.id.textViewIsAnonymous);

        count = (TextView) findViewById(R.id.count);

        imgViewReaction = (ImageView) findViewById(R.id.imgViewReaction);
        imageViewBangView = (SmallBangView) findViewById(R.id.imageViewBangView);

        emptylike = (RelativeLayout) findViewById(R.id.emptylike);
        layoutLike = (RelativeLayout) findViewById(R.id.layoutLike);
        emptyComment = (RelativeLayout) findViewById(R.id.emptyComment);
        layoutCommentaMain = (RelativeLayout) findViewById(R.id.layoutCommentaMain);
        layoutLikeMain = (RelativeLayout) findViewById(R.id.layoutLikeMain);


//        Updates Layout
        layoutUpdateHolder = (RelativeLayout) findViewById(R.id.layoutUpdateHolder);
        textViewUpdatedDN = (TextView) findViewById(R.id.textViewUpdatedDN);
        imageViewUpdatedDP = (ImageView) findViewById(R.id.imageViewUpdatedDP);
        textViewUpdatedAction = (TextView) findViewById(R.id.textViewUpdatedAction);
        textViewUpdatedStatus = (TextView) findViewById(R.id.textViewUpdatedStatus);
        relativeLayoutUpdatedStatusSymbol = (RelativeLayout) findViewById(R.id.relativeLayoutUpdatedStatusSymbol);

        // Subtype "1" is a media post shown in the pager. Any other subtype is an update card with
        // no pager, built from data alone.
        if (data.getFeedSubTypeId().equals("1")) {
            viewPager.setVisibility(View.VISIBLE);
            txtViewProfileName.setVisibility(View.VISIBLE);
            txtViewTime.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            layoutUpdateHolder.setVisibility(View.GONE);
        } else {
            // The update card fills only five slider lists, one entry each. The like and comment
            // handlers index them with getCurrentItem(), which stays 0 while the pager has no
            // adapter.
            arrayListSliderIsZlenWorld.add(data.isZlenWorld());
            arrayListSliderIsAnonymous.add(data.isAnonymous());
            arrayListSliderImagesLike.add(data.getLikesCount());
            arrayListSliderImagesComment.add(data.getCommentsCount());
            arrayListSliderImagesIsLikedByMe.add(data.isLikedByMe());
            // snapId and postId are set here because setPrimaryItem runs only through a pager
            // adapter, and the update card has none.
            snapId = Long.valueOf(data.getPostId());
            postId = new ArrayList<>();
            postId.add(Long.valueOf(data.getPostId()));
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            txtViewProfileName.setVisibility(View.GONE);
            txtViewTime.setVisibility(View.GONE);
            layoutUpdateHolder.setVisibility(View.VISIBLE);
            textViewUpdatedDN.setText(data.getDisplayName());
            txtViewReactionCounts.setText(data.getLikesCount());
            commentCount.setText(data.getCommentsCount());

            // Only the liked state is drawn here; the unliked icon comes from the layout.
            if (data.isLikedByMe()) {
                imgViewReaction.setImageResource(R.drawable.heart_selected_new);
                Shader textShader = TextViewShade.textShadeGradiantRed(txtViewReactionCounts);
                txtViewReactionCounts.getPaint().setShader(textShader);
            }

            layoutBackgroundUpdates = (RelativeLayout) findViewById(R.id.layoutBackgroundUpdates);
            layoutBackgroundUpdatesDP = (RelativeLayout) findViewById(R.id.layoutBackgroundUpdatesDP);
            layoutBackgroundUpdates.setVisibility(View.VISIBLE);
            layoutBackgroundUpdatesDP.setVisibility(View.GONE);

            // "2" shows the profile picture card, with different wording for the user's own post.
            // "4" shows the caption as a status after "is now". Any other subtype shows the
            // caption beside a status symbol.
            if (data.getFeedSubTypeId().equals("2")) {
                textViewUpdatedStatus.setVisibility(View.GONE);
                relativeLayoutUpdatedStatusSymbol.setVisibility(View.GONE);
                layoutBackgroundUpdates.setVisibility(View.GONE);
                layoutBackgroundUpdatesDP.setVisibility(View.VISIBLE);

                if(data.getUserId().equals(userId)){
                    textViewUpdatedAction.setText("Your new look! ");
                }else {
                    textViewUpdatedAction.setText("Has a New Look!");
                }

            } else if (data.getFeedSubTypeId().equals("4")) {
                textViewUpdatedAction.setText("is now");
                textViewUpdatedStatus.setText(data.getCaption());
                textViewUpdatedDN.setText(data.getName());
                relativeLayoutUpdatedStatusSymbol.setVisibility(View.GONE);
            } else {
                textViewUpdatedAction.setVisibility(View.GONE);
                relativeLayoutUpdatedStatusSymbol.setVisibility(View.VISIBLE);
                textViewUpdatedStatus.setText(data.getCaption());
                textViewUpdatedDN.setTextColor(getResources().getColor(R.color.color_yellow_80));
                textViewUpdatedStatus.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

            // An empty post URL gets the placeholder image. A null URL throws, and the error is
            // logged.
            try {
                if (data.getPostUrl().length() > 0) {
                    Picasso.get().load(data.getPostUrl()).into(imageViewUpdatedDP);
                } else {
                    SetEmptyImageHolder.setImage(getApplicationContext(), imageViewUpdatedDP);
                }
            } catch (Exception ex) {
                ApplicationContext.logAppE(TAG, "instantiate Item() -> setBackground ERROR- " + ex.getMessage());
            }
        }

//        Updates Layout End

        ApplicationContext.logApp(TAG, " " + "SESSION USERID-> " + userId + ", " + "DATA RECYCLERVIEW USERID- " + data.getUserId());

        deletePost = (RelativeLayout) findViewById(R.id.deletePost);

        // Own posts get the delete control. Others get chat and report instead.
        if (data.getUserId().equals(userId)) {
            deletePost.setVisibility(View.VISIBLE);
            layoutChat.setVisibility(View.GONE);
            imageViewReport.setVisibility(View.GONE);
        } else {
            deletePost.setVisibility(View.GONE);
            layoutChat.setVisibility(View.VISIBLE);
            imageViewReport.setVisibility(View.VISIBLE);
        }

        // In the master selection most controls are hidden, and only the like control and a badge
        // stay visible.
        if (ZLEN_MASTER_SELECTED.equals("TRUE")) {
            layoutComment.setVisibility(View.GONE);
            imageViewIsZW.setVisibility(View.GONE);
            textViewIsAnonymous.setVisibility(View.GONE);
            layoutChat.setVisibility(View.GONE);
            imageViewReport.setVisibility(View.GONE);
            txtViewProfileName.setVisibility(View.GONE);
            txtViewTime.setVisibility(View.GONE);
            txtViewReactionCounts.setVisibility(View.GONE);
            layoutLike.setVisibility(View.VISIBLE);
            imageviewZlen.setVisibility(View.VISIBLE);
        }

        // Report is offered only for media posts, even when the checks above made it visible.
        if (!data.getFeedSubTypeId().equals("1")) {
            imageViewReport.setVisibility(View.GONE);
        }


        // Variable-size rows and nested scrolling let the comment list scroll inside the sliding
        // panel.
        commentRecycler.setHasFixedSize(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        commentRecycler.setLayoutManager(linearLayoutManager);
        ViewCompat.setNestedScrollingEnabled(commentRecycler, true);

        layoutCommentaMain.setVerticalScrollBarEnabled(false);

        layoutCommentaMain.stopNestedScroll();
        commentRecycler.setFocusable(true);
        commentRecycler.setNestedScrollingEnabled(true);
        commentRecycler.setFocusableInTouchMode(true);
        imageViewDismissLikeSection = (ImageView) findViewById(R.id.imageViewDismissLikeSection);
        likeRecycler = (RecyclerView) findViewById(R.id.likeRecycler);
        likeRecycler.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManagerLike = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        likeRecycler.setLayoutManager(linearLayoutManagerLike);
        ViewCompat.setNestedScrollingEnabled(likeRecycler, true);

//        Report Recycler View
        recyclerReport = (RecyclerView) findViewById(R.id.recyclerReport);
        recyclerReport.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManagerReport = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerReport.setLayoutManager(linearLayoutManagerReport);
        // The report list does not take part in nested scrolling.
        ViewCompat.setNestedScrollingEnabled(recyclerReport, false);

        sendComment = (ImageView) findViewById(R.id.sendComment);

        layoutCloseSlide = (RelativeLayout) findViewById(R.id.layoutCloseSlide);

        // Must come before the slide code below: openCommentView writes to editTextComment, which
        // is assigned in here.
        initActionListner();

        try {
            if (data.getFeedSubTypeId().equals("1")) {
                if (stackModel != null) {
                    // Fresh lists replace the field initializers, so the stack is the only source
                    // of slides.
                    this.arrayListSliderImages = new ArrayList<>();
                    this.arrayListSliderCaption = new ArrayList<>();
                    this.arrayListSliderDate = new ArrayList<>();
                    this.arrayListSliderVideos = new ArrayList<>();
                    this.arrayListSliderPostId = new ArrayList<>();
                    this.arrayListSliderImagesLike = new ArrayList<>();
                    this.arrayListSliderImagesComment = new ArrayList<>();
                    this.arrayListSliderImagesIsLikedByMe = new ArrayList<>();
                    this.arrayListSliderIsZlenWorld = new ArrayList<>();
                    this.arrayListSliderIsAnonymous = new ArrayList<>();
                    this.arrayListSliderAnnounceUrl = new ArrayList<>();
                    this.arrayListVisibleDuration = new ArrayList<>();

                    for (int i = 0; i < stackModel.getDoublePostList().size(); ++i) {
                        FriendsPostResult vo = stackModel.getDoublePostList().get(i);
                        {
                            // the post to open goes first, the rest keep their order
                            if (POST_ID_TO_BE_OPEN != null && !POST_ID_TO_BE_OPEN.isEmpty() && vo.getPostId().equals(POST_ID_TO_BE_OPEN)) {
                                // Inserting at index 0 in every list keeps the lists aligned. For
                                // a stack A, B, C where B is to be opened, the slides become B, A,
                                // C.
                                arrayListSliderPostId.add(0, vo.getPostId());
                                arrayListSliderImages.add(0, vo.getPostUrl());
                                arrayListSliderCaption.add(0, vo.getCaption());
                                arrayListSliderDate.add(0, vo.getLastUpdated());
                                arrayListSliderImagesComment.add(0, vo.getCommentsCount());
                                arrayListSliderImagesLike.add(0, vo.getLikesCount());
                                arrayListSliderVideos.add(0, vo.getVideoPath());
                                arrayListSliderImagesIsLikedByMe.add(0, vo.isLikedByMe());
                                arrayListSliderAnnounceUrl.add(0, vo.getAnnouncementUrl());
                                // A lastUpdated that is not a number throws here. The outer catch
                                // then skips the rest of the slider setup, including the adapter.
                                arrayListVisibleDuration.add(0, ApplicationContext.findVisibleForDuration(Long.parseLong(vo.getLastUpdated())));
                                arrayListSliderIsZlenWorld.add(0, vo.isZlenWorld());
                                arrayListSliderIsAnonymous.add(0, vo.isAnonymous());
                                if ((vo.getTaggedList() != null) && (vo.getTaggedList().size() > 0)) {
                                    arrayListTagMap.put(vo.getPostUrl(), vo.getTaggedList());
                                }
                            } else {
                                arrayListSliderPostId.add(vo.getPostId());
                                arrayListSliderImages.add(vo.getPostUrl());
                                arrayListSliderCaption.add(vo.getCaption());
                                arrayListSliderDate.add(vo.getLastUpdated());
                                arrayListSliderImagesComment.add(vo.getCommentsCount());
                                arrayListSliderImagesLike.add(vo.getLikesCount());
                                arrayListSliderVideos.add(vo.getVideoPath());
                                arrayListSliderImagesIsLikedByMe.add(vo.isLikedByMe());
                                arrayListSliderAnnounceUrl.add(vo.getAnnouncementUrl());
                                arrayListVisibleDuration.add(ApplicationContext.findVisibleForDuration(Long.parseLong(vo.getLastUpdated())));
                                arrayListSliderIsZlenWorld.add(vo.isZlenWorld());
                                arrayListSliderIsAnonymous.add(vo.isAnonymous());
                                if ((vo.getTaggedList() != null) && (vo.getTaggedList().size() > 0)) {
                                    arrayListTagMap.put(vo.getPostUrl(), vo.getTaggedList());
                                }
                            }
                        }
                    }

                    viewPager.clearFocus();
                    indicator.clearFocus();
                    // The adapter receives the image and video lists. Captions, counts and flags
                    // are read from the activity's fields by position in setPrimaryItem.
                    viewPager.setAdapter(new SliderAdapter(PostViewActivity.this, arrayListSliderImages, arrayListSliderVideos));
                    indicator.setupWithViewPager(viewPager, true);
                    // A single slide needs no dots.
                    if (arrayListSliderImages.size() == 1) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        if (data.getFeedSubTypeId().equals(1)) {
                            indicator.setVisibility(View.VISIBLE);
                        }
                    }
                    // Opening the comments takes precedence over autoplay, so a post opened for
                    // its comments does not start its video.
                    if (POST_ID_TO_BE_OPEN != null && AUTO_OPEN_COMMENT_VIEW != null) {
                        openCommentView(userId, m_deviceId, POST_ID_TO_BE_OPEN);
                    }
                    else if(isOnlyFirstVideoAutoPlay){
                        isOnlyFirstVideoAutoPlay=false;
                        // A null path becomes the text "null", whose four characters fail the
                        // length check. playVideo is posted 20 ms later on the main thread.
                        String videoURL=""+arrayListSliderVideos.get(0);
                        if(videoURL!=null && videoURL.length()>5) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playVideo(0);
                                }
                            }, 20);
                        }
                    }

                } else {
                    // Without a stack, the slides are rebuilt from the cached reply of the
                    // own-posts or friends-posts request. Which one is chosen depends on whether
                    // the post belongs to the user.
                    if (userId.equals(data.getUserId())) {
                        String result = preferencesReader.getString("prevPostsAPIResult", "");
                        setPosts(result, true);
                    } else {
                        String result = preferencesReader.getString("prevFriendPostsAPIResult", "");
                        setPosts(result, true);
                    }
                }
            } else if (POST_ID_TO_BE_OPEN != null && AUTO_OPEN_COMMENT_VIEW != null) {
                // an update card opened from its comment icon opens on its comments too
                openCommentView(userId, m_deviceId, POST_ID_TO_BE_OPEN);
            }
            // A missing name may arrive as the text "null". Both that text and a real null give an
            // empty label.
            if (data.getDisplayName() == null || data.getDisplayName().equals("null")) {
                txtViewProfileName.setText("");
            } else {
                txtViewProfileName.setText(data.getDisplayName());
            }
            // A non-numeric lastUpdated lands in the catch below and leaves the time label empty.
            txtViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(data.getLastUpdated()), context));

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "IOException- " + e.getMessage());
        }

        // isZoom is static and shared with TouchImageView, so it is reset on entry. While it is
        // true, the swipe handlers below do nothing.
        TouchImageView.isZoom = false;

        // A swipe in any direction on the main layout closes the screen with a fade.
        layoutMain.setOnTouchListener(new OnSwipeTouchListener(PostViewActivity.this) {

            @Override
            public void onSwipeRight() {
                if (!TouchImageView.isZoom) {
                    finish();
                    overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            }

            @Override
            public void onSwipeLeft() {
                if (!TouchImageView.isZoom) {
                    finish();
                    overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            }

            @Override
            public void onSwipeTop() {
                if (!TouchImageView.isZoom) {
                    finish();
                    overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }

            }

            public void onSwipeBottom() {
                if (!TouchImageView.isZoom) {
                    finish();
                    overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            }
        });
    }



    /**
     * Registers the click, touch, keyboard and layout listeners, and assigns editTextComment and
     * hud. Code that touches either field must run after this.
     */
    public void initActionListner() {
        //----------------LIKE SECTION--------------------------------
        imgViewReaction.setOnClickListener(view -> {
            // Toggles the like on the current slide. It flips the slide's flag and count, patches
            // the matching feed row when the post was opened from the feed, then sends one like
            // request.
            try {
                ApplicationContext.logApp(TAG, "imgViewReaction.onClick() position- " + viewPager.getCurrentItem());
                int count;
                // The slide's stored flag, not the icon on screen, decides between like and
                // unlike.
                if (!arrayListSliderImagesIsLikedByMe.get(viewPager.getCurrentItem())) {
                    imgViewReaction.setImageResource(R.drawable.heart_selected_new);

                    arrayListSliderImagesIsLikedByMe.set(viewPager.getCurrentItem(), true);

                    // Counts are text. For "12", a like gives 13 and an unlike 11. A non-numeric
                    // count throws here, the error is logged, and no request is sent.
                    count = Integer.parseInt(arrayListSliderImagesLike.get(viewPager.getCurrentItem())) + 1;
                    txtViewReactionCounts.getPaint()
                            .setShader(TextViewShade.textShadeGradiantRed(txtViewReactionCounts));
                    // Starts the burst animation around the heart.
                    imageViewBangView.setSelected(true);
                    imageViewBangView.likeAnimation();

                    // In the master feed, entry 0 of rootData holds the post list and
                    // reportedPostPosition indexes into its doublePostList. Only the liked flag is
                    // written in this branch, not the likes count.
                    // Feed rows are patched only when the post was opened from the feed.
                    if (AdapterFriendsPollsPosts.isFromFeed && AdapterFriendsPollsPosts.isFromMasterFeed) {
                        System.out.println("Alex isFromMasterFeed---" + AdapterFriendsPollsPosts.isFromMasterFeed);
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = AdapterFriendsPollsPosts.rootData.get(0);
                        FriendsPostResult doublePostList = friendsPostResultBeforeRendered.getDoublePostList().get(AdapterFriendsPollsPosts.reportedPostPosition);
                        System.out.println("Alex doublePostList.isLikedByMe---" + doublePostList.isLikedByMe());
                        doublePostList.setLikedByMe(true);

                        List<FriendsPostResult> doublePostList1 = friendsPostResultBeforeRendered.getDoublePostList();
                        doublePostList1.set(AdapterFriendsPollsPosts.reportedPostPosition, doublePostList);

                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered1 = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered1.setDataType(friendsPostResultBeforeRendered.getDataType());
                        friendsPostResultBeforeRendered1.setRenderedType(friendsPostResultBeforeRendered.getRenderedType());
                        friendsPostResultBeforeRendered1.setDate(friendsPostResultBeforeRendered.getDate());
                        friendsPostResultBeforeRendered1.setFriendsPostResults(friendsPostResultBeforeRendered.getFriendsPostResults());
                        friendsPostResultBeforeRendered1.setDoublePostList(doublePostList1);

                        AdapterFriendsPollsPosts.rootData.set(0, friendsPostResultBeforeRendered1);

                        PostsFragment.isLikeUnlike = true;

                    } else if (AdapterFriendsPollsPosts.isFromFeed) {
                        // quarterlyPos 1 or 2 picks the first or second post of a two-post feed
                        // row. Any other value means the row holds a single post in
                        // friendsPostResults.
                        if (AdapterFriendsPollsPosts.quarterlyPos == 1) {
                            FriendsPostResult doublePostList = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(0);
                            FriendsPostResult doublePostList1 = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(1);

                            doublePostList.setLikedByMe(true);
                            doublePostList.setLikesCount(String.valueOf(count));

                            List<FriendsPostResult> postList = new ArrayList<>();
                            postList.add(0, doublePostList);
                            postList.add(1, doublePostList1);

                            // A new wrapper copies the row's type, render type, date and posts and
                            // is stored back at the same index, replacing the row object the feed
                            // holds.
                            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                            friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                            friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                            friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                            friendsPostResultBeforeRendered.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                            friendsPostResultBeforeRendered.setDoublePostList(postList);
                            AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                            // isLikeUnlike tells the posts fragment that rootData changed.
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
                    // Unlike mirrors the like path: the flag is cleared, the white heart is shown,
                    // the count goes down by one, and the count text is written here.
                    arrayListSliderImagesIsLikedByMe.set(viewPager.getCurrentItem(), false);
                    imgViewReaction.setImageResource(R.drawable.heart_white);
                    count = Integer.parseInt(arrayListSliderImagesLike.get(viewPager.getCurrentItem())) - 1;
                    txtViewReactionCounts.getPaint().setShader(TextViewShade.textShadeWhite(txtViewReactionCounts));
                    txtViewReactionCounts.setText(String.valueOf(count));
                    imageViewBangView.setSelected(false);
                    if (AdapterFriendsPollsPosts.isFromFeed && AdapterFriendsPollsPosts.isFromMasterFeed) {
                        System.out.println("Alex isFromMasterFeed---" + AdapterFriendsPollsPosts.isFromMasterFeed);
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = AdapterFriendsPollsPosts.rootData.get(0);
                        FriendsPostResult doublePostList = friendsPostResultBeforeRendered.getDoublePostList().get(AdapterFriendsPollsPosts.reportedPostPosition);
                        System.out.println("Alex doublePostList.isLikedByMe---" + doublePostList.isLikedByMe());
                        doublePostList.setLikedByMe(false);
                        List<FriendsPostResult> doublePostList1 = friendsPostResultBeforeRendered.getDoublePostList();
                        doublePostList1.set(AdapterFriendsPollsPosts.reportedPostPosition, doublePostList);

                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered1 = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered1.setDataType(friendsPostResultBeforeRendered.getDataType());
                        friendsPostResultBeforeRendered1.setRenderedType(friendsPostResultBeforeRendered.getRenderedType());
                        friendsPostResultBeforeRendered1.setDate(friendsPostResultBeforeRendered.getDate());
                        friendsPostResultBeforeRendered1.setFriendsPostResults(friendsPostResultBeforeRendered.getFriendsPostResults());
                        friendsPostResultBeforeRendered1.setDoublePostList(doublePostList1);

                        AdapterFriendsPollsPosts.rootData.set(0, friendsPostResultBeforeRendered1);

                        PostsFragment.isLikeUnlike = true;


                    } else if (AdapterFriendsPollsPosts.isFromFeed) {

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
                // The count is stored back as text, so setPrimaryItem shows it again when the user
                // returns to this slide.
                arrayListSliderImagesLike.set(viewPager.getCurrentItem(), "" + count);
                ApplicationContext.logApp(TAG, " likeCount-> " + arrayListSliderImagesLike.get(viewPager.getCurrentItem()));

                if (arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())) {
                    txtViewReactionCounts.setText(arrayListSliderImagesLike.get(viewPager.getCurrentItem()));
                } else {
                    txtViewReactionCounts.setText(arrayListSliderImagesLike.get(viewPager.getCurrentItem()));
                }

                // The same request is sent for like and unlike, using the snapId current at tap
                // time.
                addLike(snapId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                ApplicationContext.logAppE(TAG, "imgViewReaction.setOnClick() ERROR- " + e.getMessage());
            }
        });

        // Tapping the count opens the likers list, except for flagged slides and the master
        // selection. The video pauses, and the header reads "0 Likes" until getLikes answers.
        txtViewReactionCounts.setOnClickListener(v -> {
            try {
                if (!arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem()) && !ZLEN_MASTER_SELECTED.equals("TRUE")) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    pDialog.dismiss();
                    // With exit false, the next back press closes this panel instead of the
                    // screen.
                    exit = false;
                    count.setText("0 Likes");
                    slidingLayout.setVisibility(View.VISIBLE);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    layoutCommentaMain.setVisibility(View.GONE);
                    imageViewIsZW.setVisibility(View.GONE);
                    textViewIsAnonymous.setVisibility(View.GONE);
                    layoutLikeMain.setVisibility(View.VISIBLE);
                    likeRecycler.setAdapter(null);
                    // postId holds just the current post id, set by setPrimaryItem or by onCreate
                    // for an update card.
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
            exit = true;
            finish();
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        });
        textViewCancel.setOnClickListener(v -> {
            // The panel is hidden first, then collapsed; the collapse listener restores the
            // options view.
            slidingLayoutReport.setVisibility(View.GONE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        });
        // the report window's close icon does what Cancel does
        imageViewReportWindowClose.setOnClickListener(v -> textViewCancel.performClick());
        // "Report this post" swaps the options for the reason list.
        textViewReportThisPost.setOnClickListener(v -> {
            layoutReportOptions.setVisibility(View.GONE);
            layoutReportData.setVisibility(View.VISIBLE);
        });
        // The panel is made visible before it expands, because collapsing leaves it hidden.
        imageViewReport.setOnClickListener(v -> {
            slidingLayoutReport.setVisibility(View.VISIBLE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });
        imageViewReport.setOnClickListener(v -> {
            slidingLayoutReport.setVisibility(View.VISIBLE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });

        // Opens the current slide's announcement link. A null or unparsable URL is caught and
        // logged.
        txtViewAnnouncementURL.setOnClickListener(v -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrayListSliderAnnounceUrl.get(viewPager.getCurrentItem())));
                context.startActivity(browserIntent);
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
            }
        });

        try {
            // The play overlay starts the current slide's video.
            imgViewVideoOverlay.setOnClickListener(view -> {
                playVideo(viewPager.getCurrentItem());
            });

            // The spinner shown by playVideo stays up until the player is prepared or reports an
            // error.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    pDialog.dismiss();
                }
            });

            // On error the overlay comes back so the user can try again. Returning false leaves
            // the VideoView's own error handling in place.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.clearFocus();
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    pDialog.dismiss();
                    return false;
                }
            });
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "onCreate() VIDEO ERROR- " + e.getMessage());
        }
        /* --------------COMMENT SECTION----------------*/
        layoutComment.setOnClickListener(v -> {
            // Comments open for the current snapId, unless the master selection is active.
            if (!ZLEN_MASTER_SELECTED.equals("TRUE")) {
                openCommentView(userId, m_deviceId, snapId + "");
                layoutComment.setVisibility(View.VISIBLE);
                imageViewIsZW.setVisibility(View.GONE);
                textViewIsAnonymous.setVisibility(View.GONE);
            }
        });

        // Back arrow of a comment's likers list. It switches the panel back to comments and
        // reloads them, because the comment adapter was cleared when the likers list opened.
        imageViewDismissLikeSection.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            pDialog.dismiss();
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
            // The URL is built when delete is tapped, so it carries the post on screen at that
            // moment.
            String deletePostUrl = ApiHandler.DELETE_POST + "?" + "postId=" + snapId;
            ApplicationContext.logApp(TAG, "DELETE URL- deletePostUrl " + deletePostUrl);
            final Dialog dialog = new Dialog(PostViewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable: the dialog closes only through its two buttons.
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
                // The dialog closes before the request starts.
                dialog.dismiss();
                // send the delete request off the main thread; the task dismisses pDialog and
                // updates the slides and the feed
                pDialog.show();
                new DeletePostTask(PostViewActivity.this, deletePostUrl).execute();
            });
            dialog.show();
        });

        // chat section
        layoutChat.setOnClickListener(v -> {
            // Chat looks up the post owner's number in the friend list by user id. With no match,
            // or an empty number, nothing happens.
            String userId = data.getUserId();
            ApplicationContext.logApp(TAG, "UpdateFull myFriendLists.size()- " + MainActivity.myFriendLists.size() + ", current.getUserId()- " + userId);
            String userMobile = "";

            for (int m = 0; m < MainActivity.myFriendLists.size(); m++) {

                if (MainActivity.myFriendLists.get(m).getUserId().equals(userId)) {
                    userMobile = MainActivity.myFriendLists.get(m).getPhoneNumber();
                    break;
                }
            }
            ApplicationContext.logApp(TAG, "UpdateFull() imageViewChat.setOnClick() userMobile- " + userMobile);
            if (!TextUtils.isEmpty(userMobile)) {
                Recipient recipient = Recipient.external(context, userMobile);
                if (recipient.getId() != null) {
                    recipient = Recipient.resolved(recipient.getId());
                }
                ApplicationContext.logApp(TAG, "UpdateFull recipientID-" + recipient.getId());
                Recipient recipient1 = Recipient.external(context, userMobile);

                //For Direct Send (main code)
                Intent intent = new Intent(context, ConversationActivity.class);
                // The conversation is opened with the recipient id and the thread id the thread
                // database returns for that recipient. The distribution_type value 2 is passed as
                // is.
                intent.putExtra("recipient_id", recipient1.getId());
                intent.putExtra("thread_id", DatabaseFactory.getThreadDatabase(context).getThreadIdIfExistsFor(recipient1));
                intent.putExtra("distribution_type", 2);
                context.startActivity(intent);
            }
        });


//Comment Layout

        layoutCloseSlide.setOnClickListener(v -> {
            // Closing the panel sets exit again, so the next back press leaves the screen.
            exit = true;
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        });


        layoutCloseCaptionSlide.setOnClickListener(v -> {
            // The caption panel is hidden and then removed from layout.
            slidingLayoutCaption.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            slidingLayoutCaption.setVisibility(View.GONE);
        });


//Sending comment on post
        sendComment.setOnClickListener(v -> {
            // An empty box gets an inline error and focus, and nothing is sent.
            if (editTextComment.getText().length() <= 0) {
                editTextComment.requestFocus();
                editTextComment.setError("Enter something as comment");
            } else {
                String commenterUserId = userId;
                String commentMessage = editTextComment.getText().toString();
                // The box is cleared at once; the text is already held in commentMessage.
                editTextComment.setText("");

                ApplicationContext.logApp(TAG, " sendComment.setOnClick() postId-" + snapId);
                ApplicationContext.logApp(TAG, " sendComment.setOnClick() commentId-" + commentId);
                ApplicationContext.logApp(TAG, " sendComment.setOnClick() commentMessage-" + commentMessage);

                // Last comments reply saved by getComments. It is used below to redraw the list
                // with the new comment before the server answers.
                String prevComment = preferencesReader.getString("prevCommentsResponse", "");

                // commentId decides the target: null posts on the post, anything else replies to
                // that comment. Both send type 1, a text comment.
                if (commentId == null) {
                    addComment(snapId, commenterUserId, commentMessage, 1);
                } else {
                    addCommentOnComment(snapId, commentId, commenterUserId, commentMessage, 1);
                    ApplicationContext.logApp(TAG, " sendComment.setOnClick() commenterUserId-" + commenterUserId);
                }
                // The new text is added as a placeholder row built on the cached reply; the
                // request's success handler later reloads the real list. With nothing cached,
                // parsing fails and the list shows as empty until that reload.
                setCommentsData(prevComment, snapId + "", commentId, commentMessage);
            }
        });


        /**Add listener for rich text edit box to get callback from keyboard when gif is clicked
         * and send event here*/
        SharedPreferences.Editor editor;
        // The flag is stored as text and written with commit, which is synchronous.
        editor = preferencesReader.edit();
        editor.putString("postViewFlag", "true");
        editor.commit();

        editTextComment = (ZlenRichEditText) findViewById(R.id.editTextComment);
        // The rich edit box reports content inserted from the keyboard. Its URI is uploaded and
        // posted as a comment, or as a reply to the current commentId.
        editTextComment.setKeyBoardInputCallbackListener(new ZlenRichEditText.KeyBoardInputCallbackListener() {
            @Override
            public void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                ApplicationContext.logApp(TAG, "onCommitContent() ");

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
        // The activity listens on the root view's tree, so onGlobalLayout runs after every layout
        // pass of the window.
        hud.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(PostViewActivity.this);
        // Keyboard shown and hidden callbacks go to onKeyboardShown and onKeyboardHidden.
        hud.addOnKeyboardShownListener(this);
        hud.addOnKeyboardHiddenListener(this);


        /**Full Caption*/
        txtViewCaption.setOnClickListener(view -> {
            // A caption of more than two lines opens the full-caption panel when tapped. A shorter
            // one gets a new touch listener instead, which opens the panel only when a touch lands
            // on a clickable link span.
            if (txtViewCaption.getLineCount() > 2) {
                slidingLayoutCaption.setVisibility(View.VISIBLE);
                slidingLayoutCaption.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            } else {
                txtViewCaption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // a tapped web link still opens once this listener has replaced the one below
                        new CaptionTouchListener(PostViewActivity.this).onTouch(v, event);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            TextView widget = (TextView) v;
                            Object text = ((TextView) v).getText();
                            if (text instanceof Spannable) {
                                Spannable buffer = (Spannable) text;

                                // The touch point is moved into the text's frame: padding is
                                // subtracted, scroll is added, and the point is then mapped to a
                                // line and a character offset.
                                int x = (int) event.getX();
                                int y = (int) event.getY();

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
                        // Returning false leaves the event to the TextView, so its click handling
                        // still runs.
                        return false;
                    }
                });
            }
        });

        // opens a web link tapped in the short caption
        txtViewCaption.setOnTouchListener(new CaptionTouchListener(PostViewActivity.this));

        // "View more" always opens the full caption.
        txtViewCaptionViewMore.setOnClickListener(view -> {
            slidingLayoutCaption.setVisibility(View.VISIBLE);
            slidingLayoutCaption.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });

        // In the full caption, pressing a word that is a web address opens it in a browser.
        textViewFullCaption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)  {
                    try {
                        // the word under the touch in the full caption
                        int off = textViewFullCaption.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());
                        String selectedWord = ApplicationContext.findWordForRightHanded(textViewFullCaption.getText().toString(), off);

                        ApplicationContext.logApp(TAG, "setViewStack() textViewCaption.setOnTouch() CLICKED WORD- " + selectedWord);
                        ApplicationContext.logApp(TAG, "setViewStack() textViewCaption.setOnTouch() Caption- " + txtViewCaption.getText().toString());

                        // Add https:// if missing
                        if (selectedWord.toLowerCase().startsWith("www.")) {
                            selectedWord = "https://" + selectedWord.toLowerCase().trim();
                        }

                        if (selectedWord.startsWith("http://") || selectedWord.startsWith("https://")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedWord));
                            context.startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The event is not consumed, so the TextView still receives it.
                return false;
            }
        });
    }

    /**
     * Plays the given slide's video in the shared VideoView with a new MediaController. The
     * spinner stays until the player is prepared or fails. An empty path only hides the overlay.
     */
    public void playVideo(int positon){
        try {
            imgViewVideoOverlay.setVisibility(View.GONE);
            String videoUrl = "" + arrayListSliderVideos.get(positon);
            ApplicationContext.logApp(TAG,"playVideo()-> videoUrl- "+videoUrl);
            if (videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
                pDialog.show();
                try {
                    MediaController controller=new MediaController(PostViewActivity.this);
                    videoView.setVisibility(View.VISIBLE);
                    controller.setAnchorView(videoView);
                    Uri uri = Uri.parse(videoUrl);
                    videoView.setMediaController(controller);
                    videoView.setVideoURI(uri);
                    videoView.requestFocus();
                    videoView.start();

                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG,"onCreate() imgViewVideoOverlay.setOnClick ERROR- "+ex.getMessage());
                }
            }
        }catch(Exception e){
            ApplicationContext.logAppE(TAG,"onCreate() imgViewVideoOverlay.setOnClick ERROR- "+e.getMessage());
        }
    }

    /**
     * Resizes hud to the window's visible height whenever that height changes, so the input area
     * follows the soft keyboard. With a 2000-pixel window and a keyboard covering 800, the frame
     * is 1200 high and hud is laid out at 1200. When the keyboard closes, both return to 2000.
     */
    public void onGlobalLayout() {
        Rect r = new Rect();
        hud.getRootView().getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        // Comparing with the stored height stops the requestLayout below from setting off an
        // endless chain of layout passes.
        if (visibleHeight != this.visibleHeight) {
            // The new height goes into the layout params and is applied both by an immediate
            // layout and by a requested one.
            hud.getLayoutParams().height = visibleHeight;
            hud.layout(r.left, r.top, r.right, r.bottom);
            hud.requestLayout();
            this.visibleHeight = visibleHeight;
        }
    }

    /**
     * Only logs. The close handler set when the keyboard was shown stays in place after it hides.
     */
    @Override
    public void onKeyboardHidden() {
        ApplicationContext.logApp(TAG,"onKeyboardHidden()");
      }

    /**
     * Each time the keyboard opens, the close area is armed to hide the keyboard, clear any reply
     * target and then finish the screen.
     */
    @Override
    public void onKeyboardShown() {
        ApplicationContext.logApp(TAG,"onKeyboardShown()");
        layoutClose.setClickable(true);
        layoutClose.setOnClickListener(view -> {
            ApplicationContext.logApp(TAG,"layoutClose.setOnClick()");
            closeKeyBoard();
            if(hud.isKeyboardOpen()) {
                hud.hideSoftkey(editTextComment,null);
            }
            finish();
        });
    }

    /**
     * Uploads content picked from the keyboard as a multipart file. When the server answers with
     * success and a URL, it posts that URL as a type-4 comment, or as a reply when
     * parrentCommentId is set. The spinner covers the upload; the error, cancel and completion
     * paths all dismiss it.
     */
    public void uploadGIF(Uri filePathHolder, String parrentCommentId) {
        // closeKeyBoard clears commentId, but the reply target already arrived as
        // parrentCommentId, so a GIF reply stays a reply.
        closeKeyBoard();
        pDialog.show();
        ApplicationContext.logApp(TAG," uploadGIF() UPLOADING GIF, filePathHolder-"+filePathHolder);
        try {

            // This sets the default socket factory for every HttpsURLConnection created later in
            // the process, not just this upload.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(context));
            // A random upload id tells this upload apart from others in the upload service.
            String uploadId = UUID.randomUUID().toString();
            UploadRequest uploadRequest = new MultipartUploadRequest(context, uploadId, ApiHandler.POST_COMMENT_GIF)
                    .addFileToUpload(filePathHolder.toString(), "file")
                    .addParameter("userId", userId)
                    .addHeader("authToken", MainActivity.authToken);


            // The upload service retries up to five times before reporting an error.
            uploadRequest.setMaxRetries(5);
            uploadRequest.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                    ApplicationContext.logAppE(TAG," uploadGIF() onError() "+exception.getMessage());
                    Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }

                @Override
                public void onCompleted(final Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    ApplicationContext.logApp(TAG," uploadGIF() onCompleted() result-> " + serverResponse.getBodyAsString());
                    try {
                        pDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                        // success is compared as text. getString also turns a JSON boolean true
                        // into "true", so either form matches.
                        if(jsonObject.getString("success").equals("true")) {
                            // The first element of the data array is taken as the GIF's URL.
                            String GifUrl = jsonObject.getJSONArray("data").get(0).toString();
                            ApplicationContext.logApp(TAG, " uploadGIF() GifUrl-" + GifUrl);

                            String postId = String.valueOf(snapId);
                            String userIdentity = userId;
                            ApplicationContext.logApp(TAG," uploadGIF postId-" + postId);
                            ApplicationContext.logApp(TAG," uploadGIF parrentCommentId-" + parrentCommentId);
                            ApplicationContext.logApp(TAG," uploadGIF commentMessage-" + GifUrl);
                            if(parrentCommentId == null)
                                addComment(snapId, userIdentity, GifUrl, 4);
                            else
                                addCommentOnComment(snapId, parrentCommentId, userIdentity, GifUrl, 4);
                            closeKeyBoard();
                        }
                    }catch (Exception e){
                        ApplicationContext.logAppE(TAG,"uploadGIF() ERROR- "+e.getMessage());
                    }
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    pDialog.dismiss();
                    ApplicationContext.logAppE(TAG," uploadGIF() onCancelled() ");
                }
            });
            uploadRequest.startUpload();
        } catch (Exception exc) {
            ApplicationContext.logAppE(TAG," uploadGIF() onCancelled(), MAIN-  "+exc.getMessage());
            Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Sends one like request for the post and user, as query parameters, off the main thread. A
     * success reply clears the comment box and, when the screen was not opened from the feed,
     * marks the user's own feed for refresh.
     */
    public void addLike(final Long postId, final String userId) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground( Void... params ) {
                try {
                    HttpPost post = new HttpPost(ApiHandler.POST_LIKE +
                            "?postId=" + String.valueOf(postId) +
                            "&userId=" + userId);
                    ApplicationContext.logApp(TAG," addLike() URL-> "+ApiHandler.POST_LIKE +
                            "?postId=" + String.valueOf(postId) +
                            "&userId=" + userId);
                    HttpResponse rp = ApiHandler.executeAPICall(post, getApplicationContext());
                    return EntityUtils.toString(rp.getEntity(), "UTF_8");
                }
                catch ( Exception e ) {
                    ApplicationContext.logAppE("addLike() ", e.getMessage());
                    // This fixed text is not JSON, so parsing it in onPostExecute throws and the
                    // failure is only logged.
                    return "Unable to connect server.";
                }
            }

            protected void onPostExecute( String result ) {
                ApplicationContext.logApp(TAG," addLike() onPostExecute() result-> " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("success").equals("true")) {
                        editTextComment.setText("");
                        if(!AdapterFriendsPollsPosts.isFromFeed) {
                            PostsFragment.isMyFeedToRefresh = true;
                        }
                    }
                }catch (Exception e)
                {
                    ApplicationContext.logAppE(TAG," addLike() onPostExecute() ERROR-> " + e.getMessage());
                }
            }
        };
        task.execute();
    }
    /**
     * Switches the panel to the comments of the given post and loads them. It pauses a playing
     * video, clears the input, both lists and the header count, and sets exit to false so back
     * closes the panel first.
     */
    public void openCommentView(final String userId, String deviceId, final String postId) {

        if(videoView.isPlaying())
            videoView.pause();
        pDialog.dismiss();
        exit = false;
        count.setText("0 Comments");
        slidingLayout.setVisibility(View.VISIBLE);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        layoutCommentaMain.setVisibility(View.VISIBLE);
        layoutLikeMain.setVisibility(View.GONE);
        editTextComment.setText("");
        commentRecycler.setAdapter(null);
        likeRecycler.setAdapter(null);
        try {
            getComments(userId, deviceId, ""+postId);
        }catch (Exception expc){
            expc.printStackTrace();
        }
    }

    /**
     * Sends a like request for one comment. The adapters call it after they have already changed
     * the row's icon and count, so the screen does not wait for the reply.
     */
    public void addLikeOnComment(final Long postId, final String userId, final String commentId)
    {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground( Void... params ) {
                try {
                    HttpPost post = new HttpPost(ApiHandler.COMMENT_LIKE +
                            "?postId=" + String.valueOf(postId) +
                            "&userId=" + userId +
                            "&commentId=" + commentId);
                    ApplicationContext.logApp(TAG,"addLikeOnComment() URL-> "+ApiHandler.COMMENT_LIKE +
                            "?postId=" + String.valueOf(postId) +
                            "&userId=" + userId +
                            "&commentId=" + commentId);
                    HttpResponse rp = ApiHandler.executeAPICall(post, getApplicationContext());
                    return EntityUtils.toString(rp.getEntity(), "UTF_8");
                }
                catch ( Exception e ) {
                    ApplicationContext.logAppE(TAG,"addLikeOnComment() EXCEPTION- "+e.toString());
                    return "Unable to connect server.";
                }
            }

            protected void onPostExecute( String result ) {
                ApplicationContext.logApp(TAG,"addLikeOnComment() onPostExecute() result-> " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("success").equals("true")) {
                        editTextComment.setText("");
                        if(!AdapterFriendsPollsPosts.isFromFeed) {
                            PostsFragment.isMyFeedToRefresh = true;
                        }
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }
    /**
     * Posts a new comment as JSON. On success it reloads the post's comments, so the placeholder
     * row is replaced by the server's list. commentType is sent only for 1 (text) and 4 (GIF); any
     * other value leaves the field out.
     */
    public void addComment(Long postId, String userId, String commentMessage, int commentType)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            // The post id is sent under the key snapId.
            jsonObject.put("snapId", postId);
            jsonObject.put("commenterUserId", userId);
            jsonObject.put("commentMessage", commentMessage);
            if (commentType == 1 || commentType == 4) {
                jsonObject.put("commentType", commentType);
            }

            // toString(1) indents the JSON by one space; the fields are the same either way.
            String json = jsonObject.toString(1);
            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        HttpPost post = new HttpPost(ApiHandler.POST_COMMENT);
                        post.setHeader("Content-type", "application/json");
                        StringEntity stringEntity = new StringEntity(json, "UTF-8");
                        post.setEntity(stringEntity);
                        HttpResponse rp = ApiHandler.executeAPICall(post, getApplicationContext());
                        ApplicationContext.logApp(TAG,"addComment(), json- "+json);
                        ApplicationContext.logApp(TAG,"addComment(), Url- "+ApiHandler.POST_COMMENT);
                        return EntityUtils.toString(rp.getEntity(), "UTF_8");
                    }
                    catch (Exception e) {
                        ApplicationContext.logAppE("addComment() ", e.getMessage());
                        return "Unable to connect server.";
                    }
                }

                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG,"addComment(), result-> "+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.getString("success").equals("true")) {
                            editTextComment.setText("");
                            if(!AdapterFriendsPollsPosts.isFromFeed) {
                                PostsFragment.isMyFeedToRefresh = true;
                            }
                            // PostViewActivity.this.userId names the field explicitly because the
                            // parameter shadows it.
                            getComments(PostViewActivity.this.userId, m_deviceId, ""+String.valueOf(postId));
                        }
                    }catch (Exception e)
                    {
                        ApplicationContext.logAppE(TAG,"addComment(), exception- "+e.getMessage());
                    }
                }
            };
            task.execute();
        }catch (JSONException e){
            Log.d("JWP", e.toString());
        }
    }
    /**
     * Same as addComment with parentCommentId added. Success also hides the Replying-to bar,
     * restores the hint and clears commentId, so the next send goes to the post again.
     */
    public void addCommentOnComment(Long postId, String parrentCommentId, String userId, String commentMessage, int commentType)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("snapId",postId);
            jsonObject.put("parentCommentId",parrentCommentId);
            jsonObject.put("commenterUserId",userId);
            jsonObject.put("commentMessage",commentMessage);
            if (commentType == 1 || commentType == 4) {
                jsonObject.put("commentType", commentType);
            }
            String json = jsonObject.toString(1);

            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground( Void... params ) {
                    try {
                        ApplicationContext.logApp(TAG,"addCommentOnComment() json-" + json);
                        HttpPost post = new HttpPost(ApiHandler.POST_COMMENT);
                        StringEntity stringEntity = new StringEntity(json, "UTF-8");
                        post.setEntity(stringEntity);
                        post.setHeader("Content-type", "application/json");
                        HttpResponse rp = ApiHandler.executeAPICall(post, getApplicationContext());
                        return EntityUtils.toString(rp.getEntity(), "UTF_8");
                    }
                    catch ( Exception e ) {
                        ApplicationContext.logAppE(TAG,"addCommentOnComment() ERROR- " + e.getMessage());
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute( String result ) {
                    try {
                        ApplicationContext.logApp(TAG,"addCommentOnComment() result- " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.getString("success").equals("true")) {
                            findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
                            editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
                            editTextComment.setText("");
                            commentId = null;
                            getComments(PostViewActivity.this.userId, m_deviceId, ""+String.valueOf(postId));
                            closeKeyBoard();
                        }
                    }catch (Exception e)
                    {
                        ApplicationContext.logAppE(TAG,"addCommentOnComment() ERROR- " + e.getMessage());
                    }
                }
            };
            task.execute();
        }catch (JSONException e){
            ApplicationContext.logAppE(TAG,"addCommentOnComment() ERROR- "+e.getMessage());
        }
    }


    /**
     * Fetches the user's stories, or the friends' posts when data belongs to someone else, and
     * hands the reply to setPosts as a fresh load. specificUserId is only logged; the request
     * always uses the session userId. A failure returns null, setPosts then cannot parse it, and
     * the adapter is rebuilt from the current lists.
     */
    public void getPost(final String specificUserId) throws IOException {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground( Void... params ) {
                try {
                    String Api = ApiHandler.GET_STORIES + "?userId=" + userId ;
                    if(!data.getUserId().equals(userId))
                    {
                        Api = ApiHandler.GET_FRIENDS_POSTS + "userId=" + userId +"&deviceId="+m_deviceId;
                    }
                    HttpGet get = new HttpGet(Api);
                    get.setHeader("authToken", MainActivity.authToken);
                    ApplicationContext.logApp(TAG,"getPost() specificUserId- " + specificUserId+", USERID- "+userId);
                    ApplicationContext.logApp(TAG,"getPost() URL- " + Api);
                    HttpResponse rp = ApiHandler.executeAPICall(get, getApplicationContext());

                    return EntityUtils.toString(rp.getEntity(), "UTF_8");
                }
                catch ( Exception e ) {
                    ApplicationContext.logAppE(TAG,"getPosts() ERROR- " + e.getMessage());
                    return null;
                }
            }

            @Override
            protected synchronized void onPostExecute(String result) {
                super.onPostExecute(result);
                ApplicationContext.logApp(TAG, "onPostExecute(), getPost() result- " + result);
                setPosts(result, false);
            }
        };
        task.execute();
    }

    /**
     * Rebuilds every slider list and the tag map from a stories reply, then binds a new adapter.
     * Only stories by data's user with subtype "1" and a feed type that passes the filter become
     * slides, and stories flagged zlenWorld are skipped. With isCallFromPostUpdate, the opened
     * post keeps the like count and flag held in data when they differ from the reply. It ends by
     * opening the comments or scheduling the first video, as onCreate does.
     */
    public void setPosts(String string, boolean isCallFromPostUpdate) {
        try {
            ApplicationContext.logApp(TAG, "setPosts(), result- " + string);
            JSONArray stories = null;
            JSONObject data_full = new JSONObject(string);
            ApplicationContext.logApp(TAG, "setPosts() ZLEN_MASTER_SELECTED-> "+ZLEN_MASTER_SELECTED);
            // In the master selection, the stories sit inside a nested object instead of at the
            // top level.
            if (ZLEN_MASTER_SELECTED.equals("TRUE")) {
                JSONObject zlenwordObject = data_full.getJSONObject("zlen");
                stories = zlenwordObject.getJSONArray("stories");
            } else {
                stories = data_full.getJSONArray("stories");
                ApplicationContext.logApp(TAG, "setPosts() ZLEN_MASTER_SELECTED- NO");
            }
            ApplicationContext.logApp(TAG, "setPosts() stories.COUNT- " + stories.length());
            // All lists are replaced before the loop, so slides from an earlier call cannot mix
            // in. If parsing failed above, the old lists survive and are rebound below.
            arrayListSliderImages = new ArrayList<>();
            arrayListSliderCaption = new ArrayList<>();
            arrayListSliderDate = new ArrayList<>();
            arrayListSliderVideos = new ArrayList<>();
            arrayListSliderPostId = new ArrayList<>();
            arrayListSliderImagesLike = new ArrayList<>();
            arrayListSliderImagesComment = new ArrayList<>();
            arrayListSliderImagesIsLikedByMe = new ArrayList<>();
            arrayListSliderIsZlenWorld = new ArrayList<>();
            arrayListSliderIsAnonymous = new ArrayList<>();
            arrayListSliderAnnounceUrl = new ArrayList<>();
            arrayListVisibleDuration = new ArrayList<>();
            arrayListTagMap = new Hashtable<>();
            ApplicationContext.logApp(TAG, "setPosts() feedTypeClicked- " + feedTypeClicked);
            // The filter becomes a text that feed types are looked up in with contains. An empty
            // filter admits image, video and announcement, "announcement" admits only that, and
            // any other value admits image and video.
            if (feedTypeClicked == null || feedTypeClicked.isEmpty())
                feedTypeClicked = "image && video && announcement";
            else if (feedTypeClicked.equals("announcement"))
                feedTypeClicked = "announcement";
            else
                feedTypeClicked = "image && video";
            ApplicationContext.logApp(TAG, "setPosts() FINAL feedTypeClicked- " + feedTypeClicked);
            List<FriendRequestResult> friendList = new ArrayList<FriendRequestResult>();
            // The user's own entry goes first, so a tag of the user resolves to the user's own
            // name and thumbnail.
            FriendRequestResult myFriendInfo = new FriendRequestResult(userId, "", "", MainActivity.thumbnailUrl, MainActivity.displayName, "Myself", userMobile, MainActivity.statusMessage, false, false, false, false, MainActivity.thumbnailUrl);
            friendList.add(myFriendInfo);
            friendList.addAll(MainActivity.myFriendLists);
            for (int i = 0; i < stories.length(); i++) {
                JSONObject story = stories.getJSONObject(i);
                if (data.getUserId().equals(story.getString("userId"))) {
                    String feedType = story.getString("feedType");
                    // For example, the feed type "video" passes the filter "image && video",
                    // because contains is a substring test.
                    if (feedTypeClicked.contains(feedType)) {
                        if (story.getString("feedSubTypeId").equals("1")) {

                            String postCaption;
                            // Announcements carry no caption on their slide.
                            if (feedType.equals("announcement"))
                                postCaption = "";
                            else
                                postCaption = story.getString("caption");
                            String postURL = story.getString("postUrl");
                            String likesCount = story.getString("likesCount");
                            String commentsCount = story.getString("commentsCount");
                            String postId = story.getString("postId");
                            String videoPath = story.getString("videoPath");
                            String announcePath = story.getString("announcementUrl");
                            String createdTime = story.getString("lastUpdated");
                            boolean isLikedByMe = story.getBoolean("isLikedByMe");
                            boolean isZlenWorld = story.getBoolean("zlenWorld");
                            boolean isAnonymousPost = story.getBoolean("anonymous");
                            // When the reply is stale for the opened post, the local values win.
                            // If data says 13 likes and liked while the reply says 12, then 13 and
                            // liked are kept.
                            if (isCallFromPostUpdate) {
                                if (data.getPostId().equals(postId)) {
                                    if (!data.getLikesCount().equals(likesCount)) {
                                        likesCount = data.getLikesCount();
                                        isLikedByMe = data.isLikedByMe();
                                    }
                                }
                            }
                            String friendTagsModel = null;
                            // friendTags is an optional JSON array sent as text. A value of five
                            // characters or fewer is treated as no tags.
                            if (story.has("friendTags"))
                                friendTagsModel = story.getString("friendTags");
                            ApplicationContext.logApp(TAG, "postId- " + postId + ", friendTags- " + friendTagsModel);
                            ArrayList<TaggedList> listTagFriends = new ArrayList<>();
                            if (friendTagsModel != null && friendTagsModel.length()>5) {
                                friendTagsModel = friendTagsModel.replaceAll("\"", "\"");
                                JSONArray friendTags = new JSONArray(friendTagsModel);
                                for (int j = 0; j < friendTags.length(); j++) {
                                    JSONObject friendTag = friendTags.getJSONObject(j);
                                    String displayName = "";
                                    String thumbnailUrl = "";
                                    // Each tag is matched to the friend list by user id. Tags of
                                    // people not found there are dropped, so only known names are
                                    // drawn on the image.
                                    for (int k = 0; k < friendList.size(); k++) {
                                        if (friendList.get(k).getUserId().equals(friendTag.getString("userId"))) {
                                            displayName = friendList.get(k).getDisplayName();
                                            thumbnailUrl = friendList.get(k).getThumbnailUrl();
                                            break;
                                        }
                                    }
                                    if (!displayName.isEmpty()) {
                                        TaggedList listTagFriend = new TaggedList(friendTag.getString("userId")
                                                , displayName
                                                , thumbnailUrl
                                                , friendTag.getInt("x")
                                                , friendTag.getInt("y"));
                                        listTagFriends.add(listTagFriend);
                                    }
                                }

                            }
                            // Every story that reaches this point gets an entry, even an empty
                            // list.
                            arrayListTagMap.put(postURL, listTagFriends);
                            // Stories flagged zlenWorld stop here and never become slides.
                            if (isZlenWorld == false) {
                                String postedFor = ApplicationContext.findVisibleForDuration(story.getLong("lastUpdated"));
                                if (POST_ID_TO_BE_OPEN != null && !POST_ID_TO_BE_OPEN.isEmpty()) {
                                    // The raw reply text is searched for the id first. Only when
                                    // it appears does the per-post check run, and that check puts
                                    // the matching post at index 0 of every list.
                                    if (string.contains(POST_ID_TO_BE_OPEN)) {
                                        if (postId.equals(POST_ID_TO_BE_OPEN)) {
                                            arrayListSliderPostId.add(0, postId);
                                            arrayListSliderImages.add(0, postURL);
                                            arrayListSliderCaption.add(0, postCaption);
                                            arrayListSliderDate.add(0, createdTime);
                                            arrayListSliderImagesComment.add(0, commentsCount);
                                            arrayListSliderImagesLike.add(0, likesCount);
                                            arrayListSliderVideos.add(0, videoPath);
                                            arrayListSliderImagesIsLikedByMe.add(0, isLikedByMe);
                                            arrayListSliderAnnounceUrl.add(0, announcePath);
                                            arrayListVisibleDuration.add(0, postedFor);
                                            arrayListSliderIsZlenWorld.add(0, isZlenWorld);
                                            arrayListSliderIsAnonymous.add(0, isAnonymousPost);
                                        } else {
                                            arrayListSliderDate.add(createdTime);
                                            arrayListSliderCaption.add(postCaption);
                                            arrayListSliderPostId.add(postId);
                                            arrayListSliderImages.add(postURL);
                                            arrayListSliderVideos.add(videoPath);
                                            arrayListSliderImagesComment.add(commentsCount);
                                            arrayListSliderImagesLike.add(likesCount);
                                            arrayListSliderImagesIsLikedByMe.add(isLikedByMe);
                                            arrayListSliderAnnounceUrl.add(announcePath);
                                            arrayListVisibleDuration.add(postedFor);
                                            arrayListSliderIsZlenWorld.add(isZlenWorld);
                                            arrayListSliderIsAnonymous.add(isAnonymousPost);
                                        }
                                    } else {
                                        arrayListSliderDate.add(createdTime);
                                        arrayListSliderCaption.add(postCaption);
                                        arrayListSliderPostId.add(postId);
                                        arrayListSliderImages.add(postURL);
                                        arrayListSliderVideos.add(videoPath);
                                        arrayListSliderImagesComment.add(commentsCount);
                                        arrayListSliderImagesLike.add(likesCount);
                                        arrayListSliderImagesIsLikedByMe.add(isLikedByMe);
                                        arrayListSliderAnnounceUrl.add(announcePath);
                                        arrayListVisibleDuration.add(postedFor);
                                        arrayListSliderIsZlenWorld.add(isZlenWorld);
                                        arrayListSliderIsAnonymous.add(isAnonymousPost);
                                    }
                                } else {
                                    arrayListSliderDate.add(createdTime);
                                    arrayListSliderCaption.add(postCaption);
                                    arrayListSliderPostId.add(postId);
                                    arrayListSliderImages.add(postURL);
                                    arrayListSliderVideos.add(videoPath);
                                    arrayListSliderImagesComment.add(commentsCount);
                                    arrayListSliderImagesLike.add(likesCount);
                                    arrayListSliderImagesIsLikedByMe.add(isLikedByMe);
                                    arrayListSliderAnnounceUrl.add(announcePath);
                                    arrayListVisibleDuration.add(postedFor);
                                    arrayListSliderIsZlenWorld.add(isZlenWorld);
                                    arrayListSliderIsAnonymous.add(isAnonymousPost);
                                }
                            }
                        }
                    }
                }
            }
            // An empty stories array leaves nothing to show, so exit is set and onBackPressed
            // finishes at once.
            if (stories.length() == 0) {
                exit = true;
                onBackPressed();
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "setPosts() ERROR- " + e.getMessage());
        }
        // The adapter is rebound even after a parse failure, using whatever the lists hold.
        viewPager.clearFocus();
        indicator.clearFocus();
        viewPager.setAdapter(new SliderAdapter(PostViewActivity.this, arrayListSliderImages, arrayListSliderVideos));
        indicator.setupWithViewPager(viewPager, true);
        if (arrayListSliderImages.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else if (data.getFeedSubTypeId().equals(Integer.valueOf(1))) {
            indicator.setVisibility(View.VISIBLE);
        }
        if (POST_ID_TO_BE_OPEN != null && AUTO_OPEN_COMMENT_VIEW != null)
            openCommentView(userId, m_deviceId, POST_ID_TO_BE_OPEN);
        else{
            if(isOnlyFirstVideoAutoPlay) {
                isOnlyFirstVideoAutoPlay = false;
                // The empty check keeps get(0) from throwing when no slide was built.
                String currentVideoUrl = arrayListSliderVideos.isEmpty() ? "" : arrayListSliderVideos.get(0) + "";
                if (currentVideoUrl != null && !TextUtils.isEmpty(currentVideoUrl)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playVideo(0);
                        }
                    }, 20);
                }
            }
        }
    }


    /**
     * Listener shared by the main and caption panels. Whichever of them collapses, slidingLayout
     * becomes invisible; slide offsets are ignored.
     */
    private SlidingUpPanelLayout.PanelSlideListener onSlideListener() {
        return new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                    slidingLayout.setVisibility(View.INVISIBLE);
            }
        };
    }


    /**
     * Loads the likers of the posts in ids into likeRecycler. The body is {userId, deviceId,
     * posts:[ids]}. The reply's likes may include comment likes, which are skipped by their
     * commentId. The post's count on screen and in the current slide is then replaced by the
     * number of likers returned.
     */
    public void getLikes(String userId2, String deviceId, List<Long> ids) {

        likeRecycler.setAdapter(null);

        // JSONArray(Collection) writes the ids as JSON numbers.
        final JSONArray data = new JSONArray(ids);
        final JSONObject firstObject = new JSONObject();
        try {
            firstObject.put("userId", userId2);
            firstObject.put("deviceId", deviceId);
            firstObject.putOpt("posts", data);


            final String jsonString = firstObject.toString(1);


            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        HttpPost httppost = new HttpPost(ApiHandler.GET_LIKES);
                        ApplicationContext.logApp(TAG, "getLikes() GET_LIKES URL- https://api.social.example/meta/get-all-likes");
                        ApplicationContext.logApp(TAG, "getLikes() json- " + jsonString);
                        StringEntity se = new StringEntity(jsonString);
                        httppost.setEntity(se);
                        httppost.setHeader("Content-type", "application/json");
                        return EntityUtils.toString(ApiHandler.executeAPICall(httppost, getApplicationContext()).getEntity(), "UTF_8");
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "getLikes() ERROR- " + e.getMessage());
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    ApplicationContext.logApp(TAG, "onPostExecute() getLikes() result-> " + result);
                    final List<LikesResult> listRegularPosts = new ArrayList<>();
                    JSONArray likes = null;
                    try {
                        JSONObject firstObject = new JSONObject(result);
                        likes = firstObject.getJSONArray("likes");
                        for (int i = 0; i < likes.length(); i++) {
                            JSONObject item = likes.getJSONObject(i);
                            String commentId = item.getString("commentId");
                            // A post like has the commentId "null", which is what getString
                            // returns for a JSON null. Any other value is a comment like and is
                            // skipped.
                            if (commentId == null || commentId.equals("null")) {
                                String id = item.getString("id");
                                String postId = item.getString("postId");
                                String reactorUserId = item.getString("reactorUserId");
                                String displayName = item.getString("displayName");
                                String profileUrl = item.getString("profileUrl");
                                String userMobile = item.getString("userMobile");
                                String thumbnailUrl = item.getString("thumbnailUrl");
                                LikesResult likesResult = new LikesResult();
                                likesResult.setUserMobile(userMobile);
                                likesResult.setId(id);
                                likesResult.setPostId(postId);
                                likesResult.setCommentId(commentId);
                                likesResult.setReactorUserId(reactorUserId);
                                likesResult.setDisplayName(displayName);
                                likesResult.setDisplayName(displayName);
                                likesResult.setProfileUrl(profileUrl);
                                likesResult.setThumbnailUrl(thumbnailUrl);
                                listRegularPosts.add(likesResult);
                            }
                        }
                        // With three post likes the header reads "3 Likes" and the slide's stored
                        // count becomes "3", so a later like tap counts from the server's figure.
                        count.setText(Integer.toString(listRegularPosts.size()) + " Likes");
                        if (arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())) {
                            txtViewReactionCounts.setText("" + listRegularPosts.size());
                        } else {
                            txtViewReactionCounts.setText("" + listRegularPosts.size());
                        }
                        arrayListSliderImagesLike.set(viewPager.getCurrentItem(), Integer.toString(listRegularPosts.size()));
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "getLikes() ERROR- " + e.getMessage());
                    }


                    // An empty result, or a failed load, shows the empty view and hides the
                    // header.
                    if (listRegularPosts.size() <= 0) {
                        likeRecycler.setVisibility(View.GONE);
                        emptylike.setVisibility(View.VISIBLE);
                        count.setVisibility(View.GONE);
                    } else {
                        likeRecycler.setVisibility(View.VISIBLE);
                        emptylike.setVisibility(View.GONE);
                        count.setVisibility(View.VISIBLE);


                        AdapterLikes mylikeadapter = new AdapterLikes(PostViewActivity.this, listRegularPosts);
                        likeRecycler.setAdapter(mylikeadapter);
                    }

                }
            }.execute();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "getLikes() ERROR- " + e.getMessage());
        }


    }


    /**
     * Loads the likers of one comment into likeRecycler. The id must parse as a long; a
     * NumberFormatException is not a JSONException, so it reaches the callers, which catch
     * Exception.
     */
    public void getLikesListOnComment(String userId, String commentId) {
        try {
            likeRecycler.setAdapter(null);
            List<Long> cids = new ArrayList<>();
            cids.add(Long.valueOf(commentId));
            JSONArray a = new JSONArray(cids);

            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.putOpt("comments", a);
            String json = obj.toString(1);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... arg0) {
                    try {
                        String GET_LIKES = ApiHandler.GET_LIKESLIST_ONCOMMENT;
                        HttpPost httppost = new HttpPost(GET_LIKES);
                        ApplicationContext.logApp(TAG, "getLikesListOnComment() GET_LIKES URL- " + GET_LIKES);
                        ApplicationContext.logApp(TAG, "getLikesListOnComment() json- " + json);
                        StringEntity se = new StringEntity(json);
                        httppost.setEntity(se);
                        httppost.setHeader("Content-type", "application/json");
                        HttpResponse response = ApiHandler.executeAPICall(httppost, getApplicationContext());
                        HttpEntity entity = response.getEntity();
                        String result = EntityUtils.toString(entity, "UTF_8");
                        return result;
                    } catch (Exception e) {
                        Log.d("JWP", e.toString());
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    ApplicationContext.logApp(TAG, "onPostExecute() getLikesListOnComment() result-> " + result);
                    List<LikesResult> list = new ArrayList<LikesResult>();
                    try {
                        JSONObject jObj = new JSONObject(result);
                        JSONArray jArr = jObj.getJSONArray("likes");
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject json_data = jArr.getJSONObject(i);
                            String id = json_data.getString("id");
                            String postId = json_data.getString("postId");
                            String reactorUserId = json_data.getString("reactorUserId");
                            String displayName = json_data.getString("displayName");
                            String profileUrl = json_data.getString("profileUrl");
                            String thumbnailUrl = json_data.getString("thumbnailUrl");
                            String userMobile = json_data.getString("userMobile");

                            LikesResult resultList = new LikesResult();
                            resultList.setUserMobile(userMobile);
                            resultList.setId(id);
                            resultList.setPostId(postId);
                            // Every row gets the activity's commentId field as its comment id.
                            resultList.setCommentId(PostViewActivity.this.commentId);
                            resultList.setReactorUserId(reactorUserId);
                            resultList.setDisplayName(displayName);
                            resultList.setDisplayName(displayName);
                            resultList.setProfileUrl(profileUrl);
                            resultList.setThumbnailUrl(thumbnailUrl);
                            list.add(resultList);
                        }
                        // The header shows the number of likers, for example "2 Likes".
                        count.setText(Integer.toString(list.size()) + " Likes");
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "getLikesListOnComment() JSONException- "+e.getMessage());
                    }

                    if (list.size() <= 0) {
                        likeRecycler.setVisibility(View.GONE);
                        emptylike.setVisibility(View.VISIBLE);
                        count.setVisibility(View.GONE);
                    } else {
                        likeRecycler.setVisibility(View.VISIBLE);
                        emptylike.setVisibility(View.GONE);
                        count.setVisibility(View.VISIBLE);
                        AdapterLikes adapterLikes = new AdapterLikes(PostViewActivity.this, list);
                        likeRecycler.setAdapter(adapterLikes);
                    }
                }
            }.execute();

        } catch (JSONException e) {
            Log.d("JWP", e.toString());
        }
    }


    // Reading and getting comments
    public void getComments(String userId, String deviceId, String snapId) {
        // Any reply in progress is cancelled before loading: the keyboard closes, the Replying-to
        // bar hides, commentId is cleared and the hint is restored.
        closeKeyBoard();
        findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
        editTextComment.clearFocus();
        commentId = null;
        editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                String result = null;
                try {

                    // A GET with snapId, userId and deviceId as query parameters. A failure
                    // returns null.
                    String LOAD_COMMENTS = ApiHandler.GET_COMMENTS + "?snapId=" + snapId + "&userId=" + userId + "&deviceId=" + deviceId;
                    ApplicationContext.logApp(TAG, "getComments() URL- " + LOAD_COMMENTS);
                    HttpGet getRequest = new HttpGet(LOAD_COMMENTS);
                    HttpResponse response = ApiHandler.executeAPICall(getRequest, getApplicationContext());
                    result = EntityUtils.toString(response.getEntity(), "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getComments() ERROR- "+e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "onPostExecute(), getComments() result-> " + result);

                preferencesReader.getString("prevCommentsResponse", "");

                // The reply is cached as the base for the placeholder row in sendComment. A null
                // reply passed to putString removes the key, so a send after a failed load has no
                // cache to build on.
                SharedPreferences.Editor spe = preferencesReader.edit();
                spe.putString("prevCommentsResponse", result);
                spe.commit();

                super.onPostExecute(result);
                // Loaded with no placeholder, so the last three arguments are null.
                setCommentsData(result, null, null, null);
            }
        }.execute();
        // exit becomes false when the request starts, not when it ends.
        exit = false;
    }

    /**
     * Turns a comments reply into the flat list the adapter shows: each top-level comment followed
     * by its replies, both newest first. When isDummyComment is set, it is inserted as a
     * placeholder written by the user; it is a reply if parentCommentId is set. It also updates
     * the counts on screen and in the feed. A failure before the list is built shows the empty
     * view.
     */
    public void setCommentsData(String result, String unused, String parentCommentId, String isDummyComment) {
        List<CommentResult> list = new ArrayList<CommentResult>();
        List<CommentResult> list1 = new ArrayList<CommentResult>();
        try {
            ApplicationContext.logApp(TAG, "setCommentsData(), result- " + result);
            ApplicationContext.logApp(TAG, "setCommentsData(), isDummyComment- " + isDummyComment);
            JSONObject jObj = new JSONObject(result);
            JSONArray jArr = jObj.getJSONArray("data");
            JSONArray json = new JSONArray();
            try {
                if (isDummyComment != null) {
                    JSONObject json_data = new JSONObject();
                    // Placeholder fields: id "0000", time "000000", no likes or replies, and the
                    // user's own name, picture and number, so the row renders like a real own
                    // comment.
                    json_data.put("commentId", "0000");
                    // JSONObject.NULL keeps the key (put with null would drop it); it reads back
                    // as "null", a top-level comment
                    if (parentCommentId == null)
                        json_data.put("parentCommentId", JSONObject.NULL);
                    else
                        json_data.put("parentCommentId", parentCommentId);
                    json_data.put("commentType", "1");
                    json_data.put("userId", userId);
                    json_data.put("displayName", MainActivity.displayName);
                    json_data.put("userProfileImagePath", MainActivity.thumbnailUrl);
                    json_data.put("thumbnailUrl", MainActivity.thumbnailUrl);
                    json_data.put("statusMessage", MainActivity.statusMessage);
                    json_data.put("commentMessage", isDummyComment);
                    // "000000" parses to 0, so the newest-first sort puts the placeholder after
                    // every real comment at its level.
                    json_data.put("commentTime", "000000");
                    json_data.put("likesCount", "0");
                    json_data.put("repliesCount", "0");
                    json_data.put("userMobile", userMobile);
                    json_data.put("isLikedByMe", false);
                    json_data.put("isRemoved", false);
                    json.put(json_data);
                }

                // Server rows are appended in reverse order after the placeholder.
                // Collections.sort is stable, so rows with equal times keep this reversed order.
                for (int i = jArr.length() - 1; i >= 0; i--) {
                    json.put(jArr.getJSONObject(i));
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setCommentsData(), ERROR- "+e.getMessage());
            }

            for (int i = 0; i < json.length(); i++) {
                JSONObject json_data = json.getJSONObject(i);
                String commentId = json_data.getString("commentId");
                // getInt accepts the placeholder's text "1" as well as a number.
                int commentType = json_data.getInt("commentType");
                String parentCommentId1 = json_data.getString("parentCommentId");
                String userId = json_data.getString("userId");
                String displayName = json_data.getString("displayName");
                String userProfileImagePath = json_data.getString("userProfileImagePath");
                String profileUrl = json_data.getString("thumbnailUrl");
                String userMobile = json_data.getString("userMobile");
                String statusMessage = json_data.getString("statusMessage");
                String commentMessage = json_data.getString("commentMessage");
                String commentTime = json_data.getString("commentTime");
                String likesCount = json_data.getString("likesCount");
                String repliesCount = json_data.getString("repliesCount");
                boolean isLikedByMe = json_data.getBoolean("isLikedByMe");
                boolean isRemoved = json_data.getBoolean("isRemoved");

                // A removed GIF comment (commentType=4) is shown as a text notice.
                if (commentType == 4 && isRemoved == true) {
                    commentMessage = "This GIF is removed by the author";
                    commentType = 1;
                }
                // A row with a parent id becomes view type 1, a reply carrying that id. A row
                // whose parent reads "null" becomes type 0.
                if (!parentCommentId1.equals("null") && parentCommentId1 != null)
                    list.add(new CommentResult(
                            1, commentId, userId, displayName,
                            userProfileImagePath, profileUrl,
                            statusMessage, commentMessage,
                            commentTime, parentCommentId1,
                            likesCount, repliesCount,
                            userMobile, isLikedByMe, isRemoved, commentType));
                else
                    list.add(new CommentResult(
                            0, commentId, userId, displayName,
                            userProfileImagePath, profileUrl,
                            statusMessage, commentMessage,
                            commentTime, likesCount,
                            repliesCount, userMobile, isLikedByMe, isRemoved, commentType));
            }
            // Newest first by commentTime compared as longs. A time that is not a number throws,
            // and the empty view is shown.
            Collections.sort(list, new Comparator<CommentResult>() {
                public int compare(CommentResult o1, CommentResult o2) {
                    long t1 = Long.parseLong(o1.getCommentTime());
                    long t2 = Long.parseLong(o2.getCommentTime());
                    if (t1 > t2) {
                        return -1;
                    } else if (t1 < t2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // hashMap1 maps a top-level comment id to its group, whose first element is that
            // comment. arrayList1 keeps the groups in sorted order. A second top-level row with an
            // id already seen is dropped.
            HashMap<String, ArrayList<CommentResult>> hashMap1 = new HashMap<String, ArrayList<CommentResult>>();
            ArrayList<ArrayList<CommentResult>> arrayList1 = new ArrayList<ArrayList<CommentResult>>();
            for (int i = 0; i < list.size(); i++) {
                CommentResult commentResult = list.get(i);
                String key = commentResult.getCommentId();
                String pk = commentResult.getParentCommentId();
                if (pk == null || pk.equals("null")) {
                    if (hashMap1.get(key) == null) {
                        ApplicationContext.logApp(TAG, "setCommentsData(), P COMMENT-> " + key + ", - " + commentResult.getCommentMessage());
                        ArrayList<CommentResult> arrayList = new ArrayList<CommentResult>();
                        arrayList.add(commentResult);
                        hashMap1.put(key, arrayList);
                        arrayList1.add(arrayList);
                    }
                }
            }
            ApplicationContext.logApp(TAG, "setCommentsData(), hashMap1- " + hashMap1);
            // Replies are appended to their parent's group. A reply whose parent is not among the
            // top-level rows is dropped, so it is neither shown nor counted. For example,
            // top-level 7 with reply 9 gives the group [7, 9], while a reply to 42 with no comment
            // 42 present disappears.
            for (int i = 0; i < list.size(); i++) {
                CommentResult commentResult = list.get(i);
                String key = commentResult.getCommentId();
                if (!hashMap1.containsKey(key)) {
                    String pk = commentResult.getParentCommentId();
                    if (pk != null) {
                        ArrayList<CommentResult> arrayList = hashMap1.get(pk);
                        int index = arrayList1.indexOf(arrayList);
                        if (arrayList != null) {
                            arrayList.add(commentResult);
                            // The group is put back at the same index, so it keeps its place in
                            // the order.
                            arrayList1.remove(index);
                            arrayList1.add(index, arrayList);
                            hashMap1.put(pk, arrayList);
                        }
                    }
                }
            }
            for (int i = 0; i < arrayList1.size(); i++) {
                ArrayList<CommentResult> arrayList = arrayList1.get(i);
                for (int j = 0; j < arrayList.size(); j++) {
                    CommentResult commentResult = arrayList.get(j);
                    list1.add(commentResult);
                }
            }
            // The count includes replies: two comments and one reply give "3 Comments".
            count.setText(Integer.toString(list1.size()) + " Comments");
            commentCount.setText(Integer.toString(list1.size()));
            // Storing the count in the current slide lets setPrimaryItem show it again on return.
            // For an update card the index is 0.
            arrayListSliderImagesComment.set(viewPager.getCurrentItem(), Integer.toString(list1.size()));  // updating comments count in viewpager
            // The list is shown before the feed row is patched, so a row that can't be patched
            // (e.g. the master card) leaves the comments on screen.
            AdapterComment adapterComment = new AdapterComment(this, list1);
            commentRecycler.setAdapter(adapterComment);
            // The feed is touched only when at least one comment exists, so an empty list leaves
            // the feed's count as it was.
            if(list1.size() > 0) {
                // Opened from the feed, the count is written into the feed row picked by
                // quarterlyPos, as the like handler does. Otherwise the user's own feed is marked
                // for refresh.
                if(AdapterFriendsPollsPosts.isFromFeed) {
                    if(AdapterFriendsPollsPosts.quarterlyPos == 1) {
                        FriendsPostResult friendsPostResult = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(0);
                        FriendsPostResult friendsPostResultTwo = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(1);
                        friendsPostResult.setCommentsCount(String.valueOf(list1.size()));
                        List<FriendsPostResult> mList = new ArrayList<>();
                        mList.add(0, friendsPostResult);
                        mList.add(1, friendsPostResultTwo);
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                        friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                        friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                        friendsPostResultBeforeRendered.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                        friendsPostResultBeforeRendered.setDoublePostList(mList);
                        AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                        PostsFragment.isLikeUnlike = true;
                    }

                    else if(AdapterFriendsPollsPosts.quarterlyPos == 2) {
                        FriendsPostResult friendsPostResult = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(0);
                        FriendsPostResult friendsPostResultTwo = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(1);
                        friendsPostResultTwo.setCommentsCount(String.valueOf(list1.size()));
                        List<FriendsPostResult> mList = new ArrayList<>();
                        mList.add(0, friendsPostResult);
                        mList.add(1, friendsPostResultTwo);
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                        friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                        friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                        friendsPostResultBeforeRendered.setFriendsPostResults(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults());
                        friendsPostResultBeforeRendered.setDoublePostList(mList);
                        AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                        PostsFragment.isLikeUnlike = true;
                    }

                    else {
                        FriendsPostResult friendsPostResult = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getFriendsPostResults();
                        friendsPostResult.setCommentsCount(String.valueOf(list1.size()));
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
                        friendsPostResultBeforeRendered.setRenderedType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getRenderedType());
                        friendsPostResultBeforeRendered.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
                        friendsPostResultBeforeRendered.setFriendsPostResults(friendsPostResult);   // updating comments count to latest when user open comments screen
                        friendsPostResultBeforeRendered.setDoublePostList(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList());
                        AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, friendsPostResultBeforeRendered);
                        PostsFragment.isLikeUnlike = true;
                    }
                } else {
                    PostsFragment.isMyFeedToRefresh = true;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            ApplicationContext.logAppE(TAG, "setCommentsData() ERROR- "+e.getMessage());
        }
        // Empty list or failed parse: the empty view replaces the list and the header hides.
        if (list1.size() <= 0) {
            commentRecycler.setVisibility(View.GONE);
            emptyComment.setVisibility(View.VISIBLE);
            count.setVisibility(View.GONE);
        } else {
            commentRecycler.setVisibility(View.VISIBLE);
            emptyComment.setVisibility(View.GONE);
            count.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the report reasons for the user and binds them through setReportData. A failure
     * passes null, and the list is left without an adapter.
     */
    public void getReportList(String userId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String res;

                try {
                    ApplicationContext.logApp(TAG, "getReportList() URL- https://api.service.example/stories/get-report-types?userId="+userId);

                    HttpGet request = new HttpGet(ApiHandler.REPORTLIST + "?userId="+userId);
                    HttpResponse response = ApiHandler.executeAPICall(request,getApplicationContext());
                    res = EntityUtils.toString(response.getEntity(), "UTF_8");

                } catch (Exception e) {
                    res=null;
                    ApplicationContext.logAppE(TAG, "getReportList() ERROR- " + e.getMessage());
                }
                return res;
            }

            @Override
            protected void onPostExecute(String res) {
                ApplicationContext.logApp(TAG, "onPostExecute(), getReportList() result-> " + res);
                super.onPostExecute(res);
                setReportData(res);

            }
        }.execute();
        // exit becomes false as soon as the request starts.
        exit=false;
    }
    /**
     * Parses the report-types array. Each element's first and second values become one
     * ReportListModel.
     */
    public void setReportData(String response){
        List<ReportListModel> list = new ArrayList<>();

        try {

            JSONObject object_of_response = new JSONObject(response);
            JSONArray reportarray=object_of_response.getJSONArray("report-types");

            for(int i=0;i<reportarray.length();i++) {

                JSONObject object_of_object = reportarray.getJSONObject(i);
                String first = object_of_object.getString("first");
                String second = object_of_object.getString("second");

                list.add(new ReportListModel(first,second));

            }

            AdapterReport adapterReport = new AdapterReport(PostViewActivity.this, list);
            recyclerReport.setAdapter(adapterReport);

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "setReportData() ERROR- " +e.getMessage());

        }

    }

    /**
     * Lists the report reasons. Tapping one submits a report of the current post with that
     * reason's id.
     */
    public class AdapterReport extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        List<ReportListModel> data;
        private Context context;


        public AdapterReport(Context context, List<ReportListModel> data) {
            this.context=context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        // Inflate the layout when viewholder created
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_report_list, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        // Bind data
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Get current position of item in recyclerview to bind data and assign values from list
            MyHolder myHolder = (MyHolder) holder;
            ReportListModel current = data.get(position);
            myHolder.textViewName.setText(current.getName());
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // snapId is read at tap time, so the report targets the slide on screen.
                    submitReport(userId,snapId.toString(),current.getId());

                }
            });
        }

        // return total item from List
        @Override
        public int getItemCount() {
            return data.size();
        }


        class MyHolder extends RecyclerView.ViewHolder  {
            TextView textViewName;

            // create constructor to get widget reference
            public MyHolder(View itemView) {
                super(itemView);
                textViewName = itemView.findViewById(R.id.textViewName);

            }
        }

    }
    /**
     * Sends a report as a GET with postId, typeId and the auth token. On success it shows a
     * confirmation for two seconds, drops the current slide from every list, flags the friends
     * feed for refresh and rebinds the pager. After the dialog, the screen closes if no slide is
     * left.
     */
    public void submitReport(String userId, String postID, String reportId){
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String res = null;


                try {
                    String getUrl = ApiHandler.POST_REPORT + "?postId=" + postID + "&typeId=" + reportId;
                    ApplicationContext.logAppE(TAG, "POST REPORT url- " + getUrl);

                    HttpGet request = new HttpGet(getUrl);
                    request.setHeader("authToken", MainActivity.authToken);

                    HttpResponse response = ApiHandler.executeAPICall(request, getApplicationContext());
                    res = EntityUtils.toString(response.getEntity(), "UTF_8");

                } catch (Exception e) {
                    res = null;
                    ApplicationContext.logAppE(TAG, "POST REPORT -> " + e.getMessage());

                }
                return res;
            }

            @Override
            protected void onPostExecute(String res) {
                try{
                    ApplicationContext.logApp(TAG, "submitReport() result- "+res);

                    JSONObject object_of_response = new JSONObject(res);
                    String success=object_of_response.getString("success");

                    // Any other reply does nothing, and a null reply from a failed request ends in
                    // the catch.
                    if(success.equals("true")){

                        final Dialog dialog = new Dialog(PostViewActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_report_success);
                        dialog.show();
                        // The delayed runnable reads the lists after the removal below has run, so
                        // isEmpty sees the slide count after the report.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();

                                slidingLayoutReport.setVisibility(View.GONE);
                                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                // the only post was reported: nothing is left to show
                                if (arrayListSliderImages.isEmpty()) finish();
                            }
                        }, 2000);

                        // All twelve slider lists are parallel and indexed by pager position, so each
                        // must drop the same index. getCurrentItem() is still unchanged here
                        // because the adapter is only replaced afterwards. Being an int, it
                        // selects ArrayList.remove(int index), including on the Boolean list.
                        arrayListSliderImages.remove(viewPager.getCurrentItem());
                        arrayListSliderCaption.remove(viewPager.getCurrentItem());
                        arrayListSliderDate.remove(viewPager.getCurrentItem());
                        arrayListSliderVideos.remove(viewPager.getCurrentItem());
                        arrayListSliderPostId.remove(viewPager.getCurrentItem());
                        arrayListSliderImagesLike.remove(viewPager.getCurrentItem());
                        arrayListSliderImagesComment.remove(viewPager.getCurrentItem());
                        arrayListSliderImagesIsLikedByMe.remove(viewPager.getCurrentItem());
                        arrayListSliderAnnounceUrl.remove(viewPager.getCurrentItem());
                        // This list is declared apart from the others but belongs to the same
                        // parallel set and must shrink with the others.
                        arrayListVisibleDuration.remove(viewPager.getCurrentItem());
                        arrayListSliderIsZlenWorld.remove(viewPager.getCurrentItem());
                        arrayListSliderIsAnonymous.remove(viewPager.getCurrentItem());

                        // Tells the posts fragment to reload the friends feed.
                        PostsFragment.isFriendsFeedToRefresh=true;

                        // A new adapter is needed because the item count changed; indicator is
                        // then rebound to it.
                        viewPager.setAdapter(new SliderAdapter(PostViewActivity.this,arrayListSliderImages,arrayListSliderVideos));
                        indicator.setupWithViewPager(viewPager, true);

                        if(arrayListSliderImages.size()==1){
                            indicator.setVisibility(View.GONE);
                        }
                        else {
                            if(data.getFeedSubTypeId().equals(1)){
                                indicator.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                }catch (Exception e){
                    ApplicationContext.logAppE(TAG, "submitReport() ERROR- "+e.getMessage());
                }



            }
        }.execute();

    }


    /**
     * Back pauses the video, then either leaves or, while exit is false, hides the main panel
     * first.
     */
    @Override
    public void onBackPressed() {
        if (videoView.isPlaying()){
            videoView.pause();
        }


        if (exit) {
            PostViewActivity.this.finish();
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        } else {

            // Only slidingLayout is hidden here; the caption and report panels are not touched.
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            exit=true;

            // Back has to be pressed twice within a second to leave
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // After one second exit falls back to false, so a slower second press hides
                    // the panel again instead of leaving.
                    exit=false;

                }
            }, 1000);
        }

    }
    /**
     * Hides the soft keyboard and resets the comment box: text cleared, Replying-to bar hidden,
     * hint restored and commentId set to null. Every caller therefore also cancels a pending reply
     * target.
     */
    public void closeKeyBoard(){
        try{
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            // With nothing focused, getCurrentFocus() is null. The exception is logged, and the
            // reset below still runs.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
        }
        findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
        editTextComment.setText("");
        editTextComment.clearFocus();
        editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
        commentId=null;

    }
    /**
     * Focuses the comment box and asks for the keyboard with SHOW_FORCED. On failure, focus is
     * still requested.
     */
    public void showKeyBoard(){
        try{

            editTextComment.requestFocus();

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextComment, InputMethodManager.SHOW_FORCED);

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "showKeyBoard() ERROR- " + e.getMessage());
            editTextComment.requestFocus();
        }
    }
    /**
     * Runs for every touch event before any view sees it. While something has focus and the
     * comment box is empty, the keyboard is closed and any reply target is cleared; typed text
     * keeps both. A target set by Reply therefore survives only if text is typed before the next
     * touch. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ApplicationContext.logApp(TAG, "dispatchTouchEvent() ");
        try {
            View view = PostViewActivity.this.getCurrentFocus();
            if (view != null && org.apache.http.util.TextUtils.isEmpty(""+editTextComment.getText())) {
                closeKeyBoard();

                if (findViewById(R.id.relativeLatoutReplayTo).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
                    editTextComment.clearFocus();
                    editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
                    commentId=null;
                }
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Comment list with two view types: 0 for top-level comments and 1 for replies. A tap opens a
     * chat when the author is a friend. A long press or the delete icon offers deletion only on
     * the user's own comments.
     *
     * Comment list adapter. Its data field shadows the activity's data, so inside the holder a bare
     * data means this List<CommentResult>.
     */
    public class AdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        List<CommentResult> data;
        private Context context;
        // The extracted listeners and tasks of the comment rows reach the screen through this.
        final PostViewActivity activity = PostViewActivity.this;


        public AdapterComment(Context context, List<CommentResult> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        /**
         * Returns the row's stored view type, 0 for a top-level comment and 1 for a reply.
         */
        @Override
        public int getItemViewType(int position) {
            switch (data.get(position).getViewType()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
            }
            return -1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    // Type 0 uses the top-level layout; type 1 uses the reply layout.
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments, parent, false);
                    viewHolder = new LayoutOneViewHolder(v);
                    break;

                case 1:
                    View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments_inner, parent, false);
                    viewHolder = new LayoutTwoViewHolder(v1);
                    break;


            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,@SuppressLint("RecyclerView") final int position) {

            // Removed comments get a shaded background. Otherwise replies get their own background
            // color and top-level rows a transparent one.
            if(data.get(position).isRemoved())
            {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent_black_05));
            }
            else
            {
                holder.itemView.setBackgroundColor(getResources().getColor(getItemViewType(position) == 1 ? R.color.color_inner_comment : R.color.transparent));
            }


            // Tapping a row opens a chat with its author when the author's number, spaces removed,
            // is contained in a friend's number. A friend who has blocked the user ends the search
            // without opening anything.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final String userMobile = data.get(position).getUserMobile();

                    ApplicationContext.logApp(TAG, "Comment click userMobile- " + userMobile);

                    //CHECK FROM USER FRIEND LIST
                    for( int i = 0 ; i < MainActivity.myFriendLists.size() ; i++) {
                        if( MainActivity.myFriendLists.get(i).getPhoneNumber().replaceAll(" ","").contains(userMobile.replaceAll(" ",""))) {

                            if(MainActivity.myFriendLists.get(i).getAmIBlocked())
                            {
                                return ;
                            }

                            ApplicationContext.logApp(TAG, "MATCH FOUND ITS FRIENDS- " + userMobile);
                            //CREATE RECIPIENT
                            Recipient recipient = Recipient.external(PostViewActivity.this.getApplicationContext(),userMobile);
                            ApplicationContext.logApp(TAG, " recipientID-" + recipient.getId());
                            if(recipient.getId() != null) {
                                Recipient.resolved(recipient.getId());
                            }


                            Recipient recipient12 = Recipient.external(PostViewActivity.this.getApplicationContext(), userMobile);

                            Intent convoIntent = new Intent(PostViewActivity.this.getApplicationContext(), ConversationActivity.class);

                                convoIntent.putExtra("recipient_id", recipient12.getId());
                                // The draft text, data and type of this screen's own intent are
                                // forwarded to the conversation.
                                convoIntent.putExtra("draft_text", PostViewActivity.this.getIntent().getStringExtra("draft_text"));
                                convoIntent.setDataAndType(PostViewActivity.this.getIntent().getData(), PostViewActivity.this.getIntent().getType());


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

                    final String userMobile = data.get(position).getUserMobile();

                    ApplicationContext.logApp(TAG, "holder.itemView.setOnLongClick() Delete Comment userMobile- " +  PostViewActivity.this.userMobile);

                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getViewType- " +  data.get(position).getViewType());
                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getCommentId- " +  data.get(position).getCommentId());
                    ApplicationContext.logAppE(TAG, "DELETE COMMENT getParentCommentId- " +  data.get(position).getParentCommentId());

                    // Only the user's own comments, matched by number with spaces removed, get the
                    // confirmation dialog.
                    if (PostViewActivity.this.userMobile.replace(" ", "").contains(userMobile.replace(" ", ""))) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(PostViewActivity.this);
                        builder.setMessage("Do you want to delete your comment?").setTitle("Delete Comment");
                        builder.setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.cancel();




                                        new AsyncTask<Void, Void, String>(){

                                            @Override
                                            protected String doInBackground(Void... v) {


                                                String responseData = null;

                                                try{

                                                    // DELETE with userId and commentId as query
                                                    // parameters. The id is read from the row at the
                                                    // position captured at bind time.
                                                    String url = ApiHandler.DELETE_COMMENT + "?userId="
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
                                                return responseData;
                                            }

                                            @Override
                                            protected void onPostExecute(String result) {
                                                super.onPostExecute(result);

                                                ApplicationContext.logApp(TAG, " DELETE COMMENT result- " + result);
                                                try {
                                                    // Any reply containing "true" counts as success. The
                                                    // list is then reloaded from the server, which also
                                                    // clears a pending reply.
                                                    if (result.contains("true")) {

                                                        ApplicationContext.logApp(TAG, " DELETE COMMENT TRUE ");
                                                        commentRecycler.getAdapter().notifyItemRemoved(position);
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



                    // Returning false leaves the long press unconsumed, so the row's click handler
                    // can still run when the finger lifts.
                    return false;
                }
            });

            // Row data is unpacked into the holder's setView. For type 0 the removed flag goes
            // into isOwnComment, and the commenter's number into myUserMobile.
            switch (data.get(position).getViewType()){

                case 0 : {


                    String userProfileImagePath = data.get(position).getUserProfileImagePath();
                    String displayName = data.get(position).getDisplayName();
                    String commentMessage = data.get(position).getCommentMessage();
                    String commentTime  = data.get(position).getCommentTime();
                    String commentId = data.get(position).getCommentId();


                    String LikesCount = data.get(position).getLikesCount();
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
         * Holder for a reply row: name and picture only for friends, text or an HTML-wrapped GIF,
         * a like toggle, a delete control for the user's own replies, and a link to the reply's
         * likers.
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
            // Lets the extracted delete listener and task reach the adapter and screen.
            final AdapterComment adapter = AdapterComment.this;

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

            /**
             * Called on every bind. It replaces every listener, so each handler sees the values of
             * the latest bind.
             */
            private void setView(String userProfileImagePath, String displayName, String commentMessage,
                                 String commentTime, final String commentId, final String parentCommentId,
                                 String LikesCount, final boolean commentLikedByMe, boolean removed,
                                 final String userMobile, final int commentType, String thumbNail) {

                // For replies by others the delete icon keeps its space but is invisible.
                if (PostViewActivity.this.userMobile.replace(" ", "").contains(userMobile.replace(" ", ""))) {
                    imgViewDeleteComment.setVisibility(View.VISIBLE);
                } else {
                    imgViewDeleteComment.setVisibility(View.INVISIBLE);
                }

                // A removed reply is shown in italics and cannot be deleted again.
                if (removed) {
                    textViewComment.setTypeface(null, Typeface.ITALIC);
                    imgViewDeleteComment.setVisibility(View.GONE);
                }

                // Non-friends get a fixed anonymous label, a placeholder avatar and no time.
                if(MyFriendList.contains(userMobile)) {
                    try {
                        textViewName.setText(displayName);

                        // Picture order: thumbnail, then profile image, then the placeholder. A
                        // null path throws, which also skips setting the time.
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
                        textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(commentTime), context));


                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "LayoutTwoViewHolder() setView() ERROR- " + e.getMessage());
                    }
                }
                else
                {
                    textViewName.setText(Html.fromHtml("<b><i>Someone on Mingle</i></b>"));
                    SetEmptyImageHolder.setImage(context, imageView);
                    textViewTime.setText("");
                }


                // The text "null" counts as no message and clears the text.
                if (commentMessage != null && !commentMessage.equals("null") && commentMessage.length() > 0) {

                    ApplicationContext.logApp(TAG, "LayoutTwoViewHolder(), commentType- " + commentType + ", commentMessage- " + commentMessage );

                    if (commentType == 1) {
                        textViewComment.setVisibility(View.VISIBLE);
                        textViewComment.setText(commentMessage);
                        imgViewGIF.setVisibility(View.GONE);
                    }

                    if (commentType == 4) {
                        imgViewGIF.setVisibility(View.VISIBLE);
                        textViewComment.setVisibility(View.GONE);
                        // The URL is HTML-escaped and placed in an img tag sized to the WebView's
                        // height, then rendered with loadData.
                        String data = "<html><body><img src=\"" + TextUtils.htmlEncode(commentMessage) + "\" height=\"100%\"\"/></body></html>";
                        imgViewGIF.loadData(data, "text/html", null);
                        imgViewGIF.setBackgroundColor(getResources().getColor(R.color.color_inner_comment));
                    }
                } else {
                    textViewComment.setText("");
                }


                // Replies always show the fixed text "0 Replies".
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



                                                    String url = ApiHandler.DELETE_COMMENT + "?userId=" + PostViewActivity.this.userId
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
                                                    if (result.contains("true")) {

                                                        ApplicationContext.logApp(TAG, " DELETE COMMENT TRUE ");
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

                    // ViewHolder.getItemViewType() returns 1 for this holder, so the reply's own
                    // id is the one liked.
                    String parentCommentID = "";

                    if (getItemViewType() == 0) {
                        parentCommentID = parentCommentId;
                    }else
                    {
                        parentCommentID = commentId;
                    }

                    ApplicationContext.logApp(TAG, "LayoutTwoViewHolder() isCommentLikedByMe- " + commentLikedByMe);

                    // commentLikedByMe is the value at bind time. notifyItemChanged below rebinds
                    // the row from the updated model, so the next tap sees the new value.
                    if (!commentLikedByMe) {

                        imageViewLike.setImageResource(R.drawable.like);
                        imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.red));
                        // The count is taken from the text on screen. An unlike cannot go below 0,
                        // so 0 stays 0.
                        int likeCount  = Integer.parseInt(textViewLikeCount.getText().toString()) + 1;
                        textViewLikeCount.setText(Integer.toString(likeCount));
                        data.get(getAdapterPosition()).setCommentLikedByMe(true);
                        data.get(getAdapterPosition()).setLikesCount(Integer.toString(likeCount));

                    } else {


                        imageViewLike.setImageResource(R.drawable.heart_white);
                        imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.white));
                        int likeCount  = Integer.parseInt(textViewLikeCount.getText().toString()) - 1;
                        if( likeCount <= 0)
                        {
                            likeCount = 0;
                        }
                        textViewLikeCount.setText(Integer.toString(likeCount));

                        data.get(getAdapterPosition()).setCommentLikedByMe(false);
                        data.get(getAdapterPosition()).setLikesCount(Integer.toString(likeCount));

                    }


                    // snapId and userId are the activity's fields at tap time.
                    addLikeOnComment(snapId, userId, parentCommentID);
                    AdapterComment.this.notifyItemChanged(getAdapterPosition());

                });

                // A missing count shows "0" and the count text is disabled.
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

                    // Replying to a reply targets that reply's own id. Unlike the top-level Reply,
                    // no Replying-to bar or keyboard is shown here.
                    PostViewActivity.this.commentId = commentId;

                    editTextComment.requestFocus();


                });

                // Opens the likers of this reply in the panel. The comment list is cleared and the
                // back arrow shown; tapping the arrow reloads the comments.
                layoutLikeCounterForComment.setOnClickListener(v -> {

                    if(videoView.isPlaying()) {
                        videoView.pause();
                    }

                    pDialog.dismiss();
                    count.setText("0 Likes");
                    slidingLayout.setVisibility(View.VISIBLE);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    layoutCommentaMain.setVisibility(View.GONE);
                    layoutLikeMain.setVisibility(View.VISIBLE);
                    count.setText("0 Likes");
                    likeRecycler.setVisibility(View.GONE);
                    likeRecycler.setAdapter(null);
                    commentRecycler.setAdapter(null);
                    imageViewDismissLikeSection.setVisibility(View.VISIBLE);


                    try
                    {
                        getLikesListOnComment(userId, commentId);
                    }
                    catch (Exception e)
                    {
                        ApplicationContext.logAppE(TAG, " textViewLikeCount.setOnClick() ERROR- " + e.getMessage());
                    }
                });
            }
        }

    /**
     * Holder for a top-level comment row: like the reply holder, plus a reply counter and a Reply
     * action that sets the reply target and opens the keyboard.
     */
    class LayoutOneViewHolder extends RecyclerView.ViewHolder {

      ImageView imageView, imageViewLike, imgViewDeleteComment;
      TextView textViewName, textViewTime, textViewComment, textViewLikeCount, textViewReplyCount, textViewReply;
      WebView imgViewGIF;
      LinearLayout layoutLikeCounterForComment;
      // Lets the extracted delete task and reply-cancel listener reach the adapter and screen.
      final AdapterComment adapter = AdapterComment.this;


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
       * isOwnComment receives the row's removed flag, and myUserMobile receives the commenter's
       * number, from onBindViewHolder.
       */
      private void setView(String imageViewUrl, String name, String comment, String createdAt, final String commentID,
                           String commentLikeCount, String commentReplyCount, final boolean isCommentLikedByMe,
                           boolean isOwnComment, String myUserMobile, int contentType, String webThumbnailUrl) {

        // The delete control is offered when the commenter's number, spaces removed, is part of
        // the user's own number.
        if (PostViewActivity.this.userMobile.replace(" ", "").contains(myUserMobile.replace(" ", ""))) {
          imgViewDeleteComment.setVisibility(View.VISIBLE);
        } else {
          imgViewDeleteComment.setVisibility(View.INVISIBLE);
        }

        if (isOwnComment) {
          textViewComment.setTypeface(null, Typeface.ITALIC);
          imgViewDeleteComment.setVisibility(View.GONE);
        }

        // Non-friends take the else branch, which shows no time.
        if (MyFriendList.contains(myUserMobile)) {
          textViewName.setText(name);
          try {
            // Picture order: thumbnail, then profile image, then the placeholder.
            if (webThumbnailUrl.length() > 0) {
              Picasso.get().load(webThumbnailUrl).into(imageView);
            } else if (imageViewUrl.length() > 0) {
              Picasso.get().load(imageViewUrl).into(imageView);
            } else {
              SetEmptyImageHolder.setImage(context, imageView);
            }
            // A non-numeric time throws inside the try and leaves the time label unchanged.
            String createdAtTime = GetTimeAgo.getTimeAgo(Long.parseLong(createdAt), context);
            textViewTime.setText(createdAtTime);
          } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "LayoutOneViewHolder() setView() ERROR- " + e.getMessage());
          }
        } else {
          textViewName.setText(Html.fromHtml("<b><i>Someone on Zlen</i></b>"));
          SetEmptyImageHolder.setImage(context, imageView);
          textViewTime.setText("");
        }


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

        // "0" and "1" use "Reply", and anything else gets "Replies" in bold, so "2" gives "2
        // Replies".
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

            // The comment is HTML-escaped before it goes into the img tag.
            String imageURL = android.text.TextUtils.htmlEncode(comment);
            String data = "<html><body><img src=\"" + imageURL + "\"  height=\"100%\"\"" + "/></body></html>";
            imgViewGIF.loadData(data, "text/html", null);
            imgViewGIF.setBackgroundColor(getResources().getColor(R.color.color_black_80));
          }
        }


        // Deletion goes through a non-cancelable confirmation dialog that closes only through its
        // buttons.
        imgViewDeleteComment.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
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
                  // The task sends the delete, then reloads the comments of this post.
                  new LayoutOneDeleteCommentTask(LayoutOneViewHolder.this, commentID).execute();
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
            // The flag captured at bind time picks like or unlike; the rebind after
            // notifyItemChanged refreshes it.
            if (!isCommentLikedByMe) {
              imageViewLike.setImageResource(R.drawable.like);
              imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.red));
              int countLike = Integer.parseInt(textViewLikeCount.getText().toString()) + 1;
              textViewLikeCount.setText(Integer.toString(countLike));
              data.get(getAdapterPosition()).setCommentLikedByMe(true);
              data.get(getAdapterPosition()).setLikesCount(Integer.toString(countLike));
            } else {
              imageViewLike.setImageResource(R.drawable.heart_white);
              imageViewLike.setColorFilter(getBaseContext().getResources().getColor(R.color.white));
              int countLike = Integer.parseInt(textViewLikeCount.getText().toString()) - 1;
              if (countLike <= 0) {
                countLike = 0;
              }
              textViewLikeCount.setText(Integer.toString(countLike));
              data.get(getAdapterPosition()).setCommentLikedByMe(false);
              data.get(getAdapterPosition()).setLikesCount(Integer.toString(countLike));
            }
            // The top-level comment's own id is liked, using snapId and userId at tap time.
            addLikeOnComment(snapId, userId, commentID);
            notifyItemChanged(getAdapterPosition());
          }
        });

        // Starts a reply to this comment: it shows the Replying-to bar with the author's name,
        // sets the target, changes the hint, scrolls to the row and opens the keyboard.
        textViewReply.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ApplicationContext.logApp(TAG, "textViewReply.setOnClickListener() ");
            editTextComment.requestFocus();
            findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.VISIBLE);
            TextView textViewReplyingTo = (TextView) findViewById(R.id.txtViewReplyingTo);

            View imageViewCancelCommentFOrReply = findViewById(R.id.imgViewCancelReplayingTo);
            // The cancel control of the Replying-to bar is re-armed with this holder on each Reply
            // tap.
            imageViewCancelCommentFOrReply.setOnClickListener(new ReplyCancelClickListener(LayoutOneViewHolder.this));
            textViewReplyingTo.setText("Replying to " + data.get(getAdapterPosition()).getDisplayName());

            // From here on, the next send posts a reply to this comment.
            commentId = commentID;
            editTextComment.setText("");
            editTextComment.setHint("Write a reply...");
            // Scrolls so the comment being answered stays in view above the keyboard.
            commentRecycler.scrollToPosition(getAdapterPosition());
            editTextComment.requestFocus();
            showKeyBoard();
          }
        });

        ((View) layoutLikeCounterForComment).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Opens the likers of this comment and clears the comment list; the back arrow reloads
            // it.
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
            likeRecycler.setAdapter(null);
            commentRecycler.setAdapter(null);
            likeRecycler.setVisibility(View.GONE);
            imageViewDismissLikeSection.setVisibility(View.VISIBLE);

            try {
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
   * Lists the likers of a post or comment. Names and pictures appear only for numbers in
   * MyFriendList. A tap on a friend who has not blocked the user opens a chat.
   */
  public class AdapterLikes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list; the constructor replaces it.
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

      // A substring test on the joined friend text, which also contains the user's own number.
      if (MyFriendList.contains(current.getUserMobile())) {
        myHolder.textViewName.setText(current.getDisplayName());
        String imgUrl = current.getThumbnailUrl();
        try {
          // Picture order: thumbnail, then profile URL, then the placeholder. The text "null"
          // counts as missing.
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
          String recipientMobile = data.get(position).getUserMobile();
          ApplicationContext.logApp(TAG, "Comment click userMobile- " + recipientMobile);
          for (int i = 0; i < MainActivity.myFriendLists.size(); i++) {
            if (MainActivity.myFriendLists.get(i).getPhoneNumber().replaceAll(" ", "")
                .contains(recipientMobile.replaceAll(" ", ""))) {
              if (!MainActivity.myFriendLists.get(i).getAmIBlocked()) {
                ApplicationContext.logApp(TAG, "MATCH FOUND ITS FRIENDS- " + recipientMobile);
                Recipient recipient = Recipient.external(getApplicationContext(), recipientMobile);

                ApplicationContext.logApp(TAG, " recipientID-" + recipient.getId());

                if (recipient.getId() != null) {
                  Recipient.resolved(recipient.getId());
                }
                Recipient recipientNew = Recipient.external(getApplicationContext(), recipientMobile);
                Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
                intent.putExtra("recipient_id", recipientNew.getId());
                intent.putExtra("draft_text", getIntent().getStringExtra("draft_text"));
                intent.setDataAndType(getIntent().getData(), getIntent().getType());
                intent.putExtra("thread_id", DatabaseFactory.getThreadDatabase(getApplicationContext()).getThreadIdIfExistsFor(recipientNew));
                intent.putExtra("distribution_type", 2);
                startActivity(intent);
              }
              // The search stops at the first matching friend, whether or not a chat was opened.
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


    /**
     * Pages over the slide images. Each page loads its image through a Picasso Target, places name
     * bubbles for tagged friends, and closes the screen on some swipes. setPrimaryItem copies the
     * current slide's data into the header and the activity fields.
     */
    public class SliderAdapter extends PagerAdapter {
        private Context context;
        /**
         * The list objects passed in at construction. onCreate, setPosts and submitReport create a
         * new adapter after each change to the slides.
         */
        private ArrayList arrayListSliderImages;
        private ArrayList arrayListSliderVideos;

        public SliderAdapter(Context context1, ArrayList arrayListSliderImages, ArrayList arrayListSliderVideos) {
            context = context1;
            this.arrayListSliderImages = arrayListSliderImages;
            this.arrayListSliderVideos = arrayListSliderVideos;

        }

        @Override
        public int getCount() {
            // One page per image URL; the other lists must be the same length.
            return arrayListSliderImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item_slider, null);

            final RelativeLayout layoutTag = (RelativeLayout) view.findViewById(R.id.layoutTag);
            // The tag controls stay hidden until the bitmap arrives with tags.
            layoutTag.setVisibility(View.GONE);
            final RelativeLayout relL = (RelativeLayout) view.findViewById(R.id.relLayoutDetailedView);

            relL.setBackgroundResource(R.color.transparent);



            final ImageView imageView;
            imageView = (TouchImageView) view.findViewById(R.id.imageView);
            // Tapping the image shows or hides the caption and counts area.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        if (layoutDataDetails.getVisibility() == View.VISIBLE) {
                            layoutDataDetails.setVisibility(View.GONE);
                        } else {
                            layoutDataDetails.setVisibility(View.VISIBLE);
                        }
                }
            });

            final ImageView imageViewTagOne = (ImageView) view.findViewById(R.id.imageViewTagOne);
            final ImageView imageViewTagTwo = (ImageView) view.findViewById(R.id.imageViewTagTwo);

            try {

                Target target = new Target() {
                    @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ApplicationContext.logApp(TAG,"instantiateItem(), onBitmapLoaded()");

                        try {
                            imageView.setImageBitmap(bitmap);

                            // Tags are looked up by this page's image URL, the key onCreate and
                            // setPosts used.
                            ArrayList<TaggedList> userFriendlist = arrayListTagMap.get(arrayListSliderImages.get(position).toString());

                            if (userFriendlist != null && userFriendlist.size() > 0) {
                                layoutTag.setVisibility(View.VISIBLE);
                                relL.setBackgroundResource(R.color.transparent);

                                for (int i = 0; i < userFriendlist.size(); i++) {

                                    final TaggedList user = userFriendlist.get(i);

                                    RoundedTransformationBuilder cornerBorder = new RoundedTransformationBuilder();
                                    cornerBorder.borderColor(Color.BLACK);
                                    cornerBorder.borderWidthDp(1);
                                    cornerBorder.oval(true);
                                    Transformation transformationBorder = cornerBorder.build();

                                    // Only the first two tagged friends get avatar images, while
                                    // every tagged friend gets a name bubble.
                                    if (i == 0) {
                                        ApplicationContext.logApp(TAG, "image one - " + i + " -" + user.getUserProfilePicture());
                                        RequestCreator requestCreator = null;
                                        requestCreator = Picasso.get().load(user.getUserProfilePicture());
                                        requestCreator.error(R.drawable.empty_thumbnail_blur);
                                        requestCreator.transform(transformationBorder);
                                        requestCreator.into(imageViewTagOne);
                                        imageViewTagOne.setVisibility(View.VISIBLE);
                                    }
                                    if (i == 1) {
                                        ApplicationContext.logApp(TAG, "image two - " + i + " -" + user.getUserProfilePicture());
                                        RequestCreator requestCreator = null;
                                        requestCreator = Picasso.get().load(user.getUserProfilePicture());
                                        requestCreator.error(R.drawable.empty_thumbnail_blur);
                                        requestCreator.transform(transformationBorder);
                                        requestCreator.into(imageViewTagTwo);
                                        imageViewTagTwo.setVisibility(View.VISIBLE);
                                    }

                                    /**
                                     * Handle landscape mode
                                     */
                                    double h = bitmap.getHeight();
                                    double w = bitmap.getWidth();

                                    DisplayMetrics metrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    int deviceHeight = metrics.heightPixels;
                                    int deviceWidth = metrics.widthPixels;

                                    // x is a percentage of screen width, so on a 1080-pixel-wide
                                    // screen a tag at 50 lands at 540. A landscape bitmap moves it
                                    // left by 60 dp, which is 180 pixels at 480 dpi, giving 360.
                                    int xVal = (((deviceWidth) * (user.getPercentX())) / 100);
                                    // get the Display Metrics
                                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                                    if (w > h) { //landscape
                                        xVal = xVal - ((int) (60 * (dm.densityDpi / 160f)));
                                    }

                                    // The image is taken to fill the width and sit centered
                                    // vertically. A 1000x1500 bitmap on a 1080x2340 screen is 1620
                                    // high, with 360-pixel bands above and below. A tag at y 40
                                    // gives 648 + 360 = 1008, plus 15 dp for portrait (45 pixels
                                    // at 480 dpi), so 1053.
                                    int imgHeight = deviceWidth * (int) h / (int) w;
                                    int olHeight = (deviceHeight - imgHeight) / 2; //top, bottom.
                                    int yVal = ((imgHeight) * user.getPercentY()) / 100;
                                    yVal = yVal + olHeight;
                                    if (h > w) { //portrait
                                        yVal = yVal + ((int) (15 * (dm.densityDpi / 160f)));
                                    }

                                    // Bubble sizes are in pixels, 120 wide and 30 high, with the
                                    // user id kept as the tag.
                                    TextView t1 = new TextView(context);
                                    t1.setText(user.getUserName());
                                    t1.setTag(user.getUserId());
                                    t1.setPadding(5, 5, 5, 5);

                                    t1.setSingleLine(true);
                                    t1.setHeight(30);
                                    t1.setWidth(120);
                                    t1.setGravity(Gravity.CENTER);
                                    t1.setTextColor(context.getColor(R.color.white));
                                    t1.setBackground(context.getDrawable(R.drawable.black_bubble));

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = xVal;
                                    params.topMargin = yVal;
                                    relL.addView(t1, params);

                                    t1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The bubble opens the profile of the tagged friend
                                            // found by user id. A tag whose id is not in the
                                            // friend list opens nothing.
                                            String taggedClickedUserId = (String) t1.getTag();
                                            ApplicationContext.logApp(TAG, "t1.setOnClickListener() taggedClickedUserId- " + t1.getText() + ", -" + taggedClickedUserId);

                                            FriendRequestResult model = null;

                                            for (int k = 0; k < MainActivity.myFriendLists.size(); k++) {

                                                if (taggedClickedUserId.equals(MainActivity.myFriendLists.get(k).getUserId())) {

                                                    model = new FriendRequestResult(taggedClickedUserId, "", "friendUserId",
                                                            MainActivity.myFriendLists.get(k).getFriendProfileUrl(),
                                                            MainActivity.myFriendLists.get(k).getDisplayName(),
                                                            MainActivity.myFriendLists.get(k).getUserName(),
                                                            MainActivity.myFriendLists.get(k).getPhoneNumber(),
                                                            MainActivity.myFriendLists.get(k).getDisplayStatus(),
                                                            MainActivity.myFriendLists.get(k).isBlocked(),
                                                            MainActivity.myFriendLists.get(k).isRestricted(),
                                                            MainActivity.myFriendLists.get(k).isAmRestrictedBy(),
                                                            MainActivity.myFriendLists.get(k).getAmIBlocked(),
                                                            MainActivity.myFriendLists.get(k).getThumbnailUrl());

                                                    break;
                                                }
                                            }

                                            if (model != null) {
                                                Intent intent = new Intent(context, ActivityProfileFriends.class);
                                                intent.putExtra("model", model);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }
                                        }
                                    });

                                }

                                /**
                                 * Handle visibility of the tag layout on click
                                 */

                                layoutTag.setTag(relL);
                                // Tapping the tag icon shows or hides the layer of bubbles.
                                layoutTag.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        RelativeLayout relL = (RelativeLayout) layoutTag.getTag();
                                        if(relL.getVisibility() == View.VISIBLE){
                                            relL.setVisibility(View.GONE);
                                        }else{
                                            relL.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });




                            } else {
                                // With no tags, the bubble layer and the tag icon are both hidden.
                                relL.setVisibility(View.GONE);
                                layoutTag.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            ApplicationContext.logAppE(TAG, "instantiate Item() -> tagView ERROR- " + e.getMessage());
                        }


                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed load is only logged, and the page stays without an image.
                        ApplicationContext.logAppE(TAG, "instantiate Item() -> onBitmapFailed()  ERROR- " + e.getMessage());
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                // The load is asynchronous; the bitmap and the tags are applied in the target
                // above.
                // The page view keeps the target alive until the load delivers.
                view.setTag(target);
                Picasso.get()
                        .load(arrayListSliderImages.get(position).toString())
                        .into(target);

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "instantiate Item() -> setBackground ERROR- " + e.getMessage());
            }

            // Each new page starts unzoomed, so the swipe handlers below are active.
            TouchImageView.isZoom = false;
            imageView.setOnTouchListener(new OnSwipeTouchListener(PostViewActivity.this) {
                // Up and down swipes on the image close the screen. A right swipe closes it only
                // on the last page, and a left swipe only on the first.
                public void onSwipeTop() {
                    if (!TouchImageView.isZoom) {
                        PostViewActivity.this.onBackPressed();
                    }
                }

                public void onSwipeRight() {
                    if (position == arrayListSliderImages.size() - 1 && !TouchImageView.isZoom) {
                        PostViewActivity.this.onBackPressed();
                    }
                }

                public void onSwipeLeft() {
                    if (position == 0 && !TouchImageView.isZoom) {
                        PostViewActivity.this.onBackPressed();
                    }
                }

                public void onSwipeBottom() {
                    if (!TouchImageView.isZoom) {
                        PostViewActivity.this.onBackPressed();
                    }
                }

            });

            ((ViewPager) container).addView(view, 0);
            return view;
        }

        /**
         * Page last handled by setPrimaryItem. It starts at -1, so the first call always runs the
         * page-change block.
         */
        private int lastPosition = -1;
        /**
         * ViewPager calls this repeatedly for the current page. The caption part runs on every
         * call; the page-change block runs only when the position differs from lastPosition.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            layoutDataDetails.setVisibility(View.VISIBLE);

            MainActivity.removeFromRedDOtArrayAndSave(context, arrayListSliderPostId.get(position));


            if (arrayListSliderCaption.get(position) != null && !TextUtils.isEmpty(arrayListSliderCaption.get(position)) && !arrayListSliderCaption.get(position).equals("null")) {
                txtViewCaption.setText(arrayListSliderCaption.get(position));
                txtViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(arrayListSliderDate.get(position)), context));

                textViewFullCaption.setText(arrayListSliderCaption.get(position));

                txtViewCaption.setVisibility(View.VISIBLE);
                textViewFullCaption.setVisibility(View.VISIBLE);
                Pattern ptn = Pattern.compile("^(.*)$", Pattern.MULTILINE);
                int countEnter = ptn.split(txtViewCaption.getText().toString()).length;
                // "View more" shows for captions of 70 characters or more, or with many lines. A
                // 69-character one-line caption hides it, and a 70-character one shows it.
                if (txtViewCaption.getText().length() < 70 && countEnter <= 2) {
                    txtViewCaptionViewMore.setVisibility(View.GONE);
                } else {
                    txtViewCaptionViewMore.setVisibility(View.VISIBLE);
                }
            } else {
                txtViewCaption.setVisibility(View.GONE);
                txtViewCaptionViewMore.setVisibility(View.GONE);
                textViewFullCaption.setVisibility(View.GONE);
            }

            // data's feed type, not the slide's, decides: in an announcement feed the caption and
            // "View more" are hidden on every slide.
            if (data.getFeedType().toLowerCase().contains("announcement")) {
                txtViewCaption.setVisibility(View.GONE);
                txtViewCaptionViewMore.setVisibility(View.GONE);
            }

            if (arrayListSliderAnnounceUrl.get(position) != null && !TextUtils.isEmpty(arrayListSliderAnnounceUrl.get(position)) && !arrayListSliderAnnounceUrl.get(position).equals("null")) {
                txtViewAnnouncementURL.setVisibility(View.VISIBLE);
            } else {
                txtViewAnnouncementURL.setVisibility(View.GONE);
            }





            if (lastPosition != position)
            {
                lastPosition = position;

                // A page change resets exit, so the next back press leaves the screen. It also
                // stops and hides the previous slide's video.
                exit = true;
                imgViewVideoOverlay.setVisibility(View.GONE);

                videoView.setVisibility(View.GONE);
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                videoView.clearFocus();
                videoView.cancelPendingInputEvents();

                String videoPath = "" + arrayListSliderVideos.get(viewPager.getCurrentItem());
                // The overlay shows only when the path is longer than five characters; "null" has
                // four.
                if (videoPath != null && videoPath.length() > 5) {
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                }

                // snapId and postId switch to this slide here, and every later action reads them.
                snapId = Long.valueOf(arrayListSliderPostId.get(viewPager.getCurrentItem()));
                isPostLikedByMe = arrayListSliderImagesIsLikedByMe.get(viewPager.getCurrentItem());
                ApplicationContext.logApp(TAG, "setPrimaryItem() isPostLikedByMe-> " + isPostLikedByMe + ",  position: " + position);

                postId.clear();
                postId.add(Long.valueOf(arrayListSliderPostId.get(viewPager.getCurrentItem())));
                if (isPostLikedByMe) {
                    imgViewReaction.setImageResource(R.drawable.heart_selected_new);
                    txtViewReactionCounts.getPaint().setShader(TextViewShade.textShadeGradiantRed(txtViewReactionCounts));
                } else {
                    imgViewReaction.setImageResource(R.drawable.heart_white_new);
                    txtViewReactionCounts.getPaint().setShader(TextViewShade.textShadeWhite(txtViewReactionCounts));
                }

                if(arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())){
                    txtViewReactionCounts.setText(arrayListSliderImagesLike.get(viewPager.getCurrentItem()));
                }else{
                    txtViewReactionCounts.setText(arrayListSliderImagesLike.get(viewPager.getCurrentItem()));
                }

                // The comment counter and the flagged-slide marks are left alone in the master
                // selection.
                if (!ZLEN_MASTER_SELECTED.equals("TRUE")) {

                    commentCount.setText(arrayListSliderImagesComment.get(viewPager.getCurrentItem()));

                    if (arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())) {
                        // A flagged slide hides commenting and shows a watermark and label chosen
                        // by the anonymous flag.
                        layoutComment.setVisibility(View.GONE);
                        imageViewIsZW.setVisibility(View.VISIBLE);
                        textViewIsAnonymous.setVisibility(View.VISIBLE);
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
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the page view that instantiateItem added.
            ViewPager pager = (ViewPager) container;
            View view = (View) object;
            pager.removeView(view);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is its view, as returned by instantiateItem.
            return view == object;
        }
    }
}
