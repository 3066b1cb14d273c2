package org.velravo.securesms.conversationlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.ImageViewTouchViewPager;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.TouchImageView;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.mediasend.ListTagFriend;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.push.http.GetTimeAgo;

/**
 * Full-screen viewer for one post, or for a stack of posts that are paged through a slider.
 * Non-slider subtypes show a single update card instead.
 */
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener,
        KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener {
    FriendsPostResult data;
    private ImageView imgViewReaction, imageViewClose, imageViewReportWindowClose, imageViewUpdatedDP;
    private TextView txtViewCaptionViewMore, txtViewReactionCounts, commentCount, textViewIsAnonymous, count, textViewUpdatedDN, textViewUpdatedAction, textViewUpdatedStatus;
    private LinearLayout layoutDataDetails, layoutReportOptions, layoutReportData, layoutMain;
    private RelativeLayout layoutCloseCaptionSlide;

    ProgressDialog pDialog;
    private RecyclerView commentRecycler;
    TextView txtViewCaption;
    private String AUTO_OPEN_COMMENT_VIEW = null;

    private SlidingUpPanelLayout slidingLayoutReport;

    private TextView textViewReportThisPost, textViewCancel;

    SlidingUpPanelLayout slidingLayoutCaption;
    private RelativeLayout layoutChat;
    private ImageView sendComment;
    private TextView textViewFullCaption, txtViewAnnouncementURL;
    ImageViewTouchViewPager viewPager;
    private ImageView imageViewIsZW, imageViewReport, imageviewZlen;
    private TextView txtViewProfileName, txtViewTime, txtViewVisibleForHours;
    private RelativeLayout layoutComment, layoutClose, deletePost, layoutLike, layoutCloseSlide, layoutUpdateHolder;
    private SmallBangView imageViewBangView;
    private RelativeLayout emptylike, emptyComment, layoutCommentaMain, layoutLikeMain, layoutBackgroundUpdates, layoutBackgroundUpdatesDP;
    private RecyclerView likeRecycler, recyclerReport;
    private RelativeLayout relativeLayoutUpdatedStatusSymbol;
    private ImageView imageViewDismissLikeSection, imgViewVideoOverlay;
    TabLayout indicator;

    private SlidingUpPanelLayout slidingLayout;

    public String TAG = PostViewActivity.class.getSimpleName();
    public String MyFriendList = "";
    /**
     * These slide lists are parallel: index i in each one describes the same post. Every add must
     * touch all of them in the same position, or captions, counts and likes shift onto the wrong
     * slide.
     */
    ArrayList<String> arrayListSliderImages = new ArrayList<>();
    ArrayList<String> arrayListSliderDate = new ArrayList<>();
    ArrayList<String> arrayListSliderCaption = new ArrayList<>();
    ArrayList<String> arrayListSliderVideos = new ArrayList<>();
    ArrayList<String> arrayListSliderPostId = new ArrayList<>();
    ArrayList<String> arrayListSliderImagesLike = new ArrayList<>();
    ArrayList<String> arrayListSliderImagesComment = new ArrayList<>();
    ArrayList<Boolean> arrayListSliderImagesIsLikedByMe = new ArrayList<>();
    ArrayList<String> arrayListSliderAnnounceUrl = new ArrayList<>();
    private ArrayList<String> arrayListVisibleDuration = new ArrayList<>();
    private ArrayList<Boolean> arrayListSliderIsZlenWorld = new ArrayList<>();
    private ArrayList<Boolean> arrayListSliderIsAnonymous = new ArrayList<>();
    /**
     * Maps a post URL to the friends tagged in that post. Two posts with the same URL share one
     * entry, and the last one written wins.
     */
    private Hashtable<String, ArrayList<ListTagFriend>> arrayListTagMap = new Hashtable<>();

    String userId = null;
    private String userMobile = null;
    Long snapId = null;
    private String POST_ID_TO_BE_OPEN = null;
    private String ZLEN_MASTER_SELECTED = "FALSE";

    String m_deviceId;
    Context context;
    FriendsPostResultBeforeRendered stackModel = null;
    String feedTypeClicked = "";
    private List<Long> postId = new ArrayList<>();
    private Boolean isOnlyFirstVideoAutoPlay = exit = Boolean.TRUE;
    VideoView videoView = null;

    SharedPreferences preferencesReader = null;

    /**
     * Reads the session user from the preferences file "data" and the launch options from the
     * intent extras. It then builds either the slider or the update card, and finally sets up the
     * owner-specific controls and swipe-to-close.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_view);
        context = this;
        // The ANDROID_ID value is kept as the device id and later passed to openCommentView.
        m_deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        preferencesReader = getSharedPreferences("data", Context.MODE_PRIVATE);
        MyFriendList = preferencesReader.getString("MyFriendList", "");
        userId = preferencesReader.getString("userId", "");
        userMobile = preferencesReader.getString("userMobile", "");

        // The user's own mobile number is appended, separated by a space, so the friend list also
        // matches the user's own entries.
        MyFriendList = MyFriendList + " " + userMobile;
        // The launching intent must carry extras. Every lookup below dereferences getExtras()
        // without a null check.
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

        if (getIntent().getExtras().containsKey("isStackCollection")) {
            if (getIntent().getExtras().getBoolean("isStackCollection")) {
                stackModel = (FriendsPostResultBeforeRendered) getIntent().getExtras().getSerializable("model");
                data = (FriendsPostResult) stackModel.getDoublePostList().get(0);
            }
        } else {
            // A single post is wrapped in a one-element stack so the slider code further down
            // handles both kinds of launch the same way.
            data = (FriendsPostResult) getIntent().getExtras().getSerializable("model");
            stackModel = new FriendsPostResultBeforeRendered();
            List<FriendsPostResult> list = new ArrayList<>();
            list.add(data);
            stackModel.setDoublePostList(list);
            // Tags are stored only for non-empty lists, keyed by post URL. A post without tags has
            // no entry in the map at all.
            if ((data.getTaggedList() != null) && (data.getTaggedList().size() > 0)) {
                arrayListTagMap.put(data.getPostUrl(), data.getTaggedList());
            }
        }

        ApplicationContext.logApp(TAG, "onCreate() " + "POST_ID_TO_BE_OPEN- " + POST_ID_TO_BE_OPEN + ", " + " AUTO_OPEN_COMMENT_VIEW- "
                + AUTO_OPEN_COMMENT_VIEW + ", " + "feedTypeClicked- " + feedTypeClicked);

        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);


        slidingLayout = findViewById(R.id.sliding_layout);
        slidingLayout.addPanelSlideListener(onSlideListener());
        slidingLayout.setClipPanel(false);
        slidingLayout.setNestedScrollingEnabled(true);

        slidingLayoutCaption = (SlidingUpPanelLayout) findViewById(R.id.slidingLayoutCaption);
        layoutCloseCaptionSlide = (RelativeLayout) findViewById(R.id.layoutCloseCaptionSlide);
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
        // When the report panel collapses it hides itself and goes back to the options view. That
        // way the next open starts from the list of report reasons and not the detail page.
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

        // This is a second listener on the caption panel, added alongside onSlideListener(). Its
        // only job is to hide the panel once it collapses.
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
            // Failures while loading report reasons are printed and swallowed, so the viewer still
            // opens without them.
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

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("");
        pDialog.setCanceledOnTouchOutside(false);
        // The transparent window background leaves only the tinted spinner visible, and
        // setMessage("") leaves its text blank.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        ProgressBar mProgressBar = new ProgressBar(this);
        // mutate() gives this drawable its own state, so the red tint does not spread to other
        // progress bars that share the same drawable.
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

        // Subtype "1" shows the media slider. Every other subtype uses the update layout instead,
        // and the slider fields are hidden.
        if (data.getFeedSubTypeId().equals("1")) {
            viewPager.setVisibility(View.VISIBLE);
            txtViewProfileName.setVisibility(View.VISIBLE);
            txtViewTime.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            layoutUpdateHolder.setVisibility(View.GONE);
        } else {
            // Non-slider posts fill only these slots, each with one entry at index 0, from the
            // same post shown in the update layout.
            arrayListSliderIsZlenWorld.add(data.isZlenWorld());
            arrayListSliderIsAnonymous.add(data.isAnonymous());
            arrayListSliderImagesLike.add(data.getLikesCount());
            arrayListSliderImagesComment.add(data.getCommentsCount());
            arrayListSliderImagesIsLikedByMe.add(data.isLikedByMe());
            // The post id must be a decimal number. Long.valueOf throws on anything else, and this
            // code has no catch around it.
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

            // Only the liked state is set here. When the post is not liked, the icon and text keep
            // their default look from the layout.
            if (data.isLikedByMe()) {
                imgViewReaction.setImageResource(R.drawable.heart_selected_new);
                Shader textShader = TextViewShade.textShadeGradiantRed(txtViewReactionCounts);
                txtViewReactionCounts.getPaint().setShader(textShader);
            }

            layoutBackgroundUpdates = (RelativeLayout) findViewById(R.id.layoutBackgroundUpdates);
            layoutBackgroundUpdatesDP = (RelativeLayout) findViewById(R.id.layoutBackgroundUpdatesDP);
            layoutBackgroundUpdates.setVisibility(View.VISIBLE);
            layoutBackgroundUpdatesDP.setVisibility(View.GONE);

            // Subtype "2" shows the picture background, and its caption depends on whether the
            // session user owns the post.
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

            try {
                // An empty URL falls back to the placeholder image. Load errors are logged and do
                // not stop the rest of onCreate.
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

        // The owner sees the delete option. Everyone else sees chat and report.
        if (data.getUserId().equals(userId)) {
            deletePost.setVisibility(View.VISIBLE);
            layoutChat.setVisibility(View.GONE);
            imageViewReport.setVisibility(View.GONE);
        } else {
            deletePost.setVisibility(View.GONE);
            layoutChat.setVisibility(View.VISIBLE);
            imageViewReport.setVisibility(View.VISIBLE);
        }

        // This runs after the owner check and overrides its visibility choices. In this mode chat
        // and report stay hidden even for posts from other users. Only the exact text "TRUE"
        // switches it on.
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

        // Placed after both blocks above, so the report icon stays hidden for every subtype other
        // than "1", whatever they set.
        if (!data.getFeedSubTypeId().equals("1")) {
            imageViewReport.setVisibility(View.GONE);
        }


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
        // Unlike the comment and like lists, the report list does not take part in nested
        // scrolling.
        ViewCompat.setNestedScrollingEnabled(recyclerReport, false);

        sendComment = (ImageView) findViewById(R.id.sendComment);

        layoutCloseSlide = (RelativeLayout) findViewById(R.id.layoutCloseSlide);

        // Called once every view field above has been assigned.
        initActionListner();

        try {
            if (data.getFeedSubTypeId().equals("1")) {
                if (stackModel != null) {
                    // The lists are recreated empty here so the loop below fills them from the
                    // stack alone, and all of them stay index-aligned.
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
                        FriendsPostResult vo = (FriendsPostResult) stackModel.getDoublePostList().get(i);
                        if (POST_ID_TO_BE_OPEN == null || POST_ID_TO_BE_OPEN.isEmpty()) {
                        } else {
                            // the post to open goes first, the rest keep their order
                            if (vo.getPostId().equals(POST_ID_TO_BE_OPEN)) {
                                arrayListSliderPostId.add(0, vo.getPostId());
                                arrayListSliderImages.add(0, vo.getPostUrl());
                                arrayListSliderCaption.add(0, vo.getCaption());
                                arrayListSliderDate.add(0, vo.getLastUpdated());
                                arrayListSliderImagesComment.add(0, vo.getCommentsCount());
                                arrayListSliderImagesLike.add(0, vo.getLikesCount());
                                arrayListSliderVideos.add(0, vo.getVideoPath());
                                arrayListSliderImagesIsLikedByMe.add(0, vo.isLikedByMe());
                                arrayListSliderAnnounceUrl.add(0, vo.getAnnouncementUrl());
                                // Long.parseLong throws on a non-numeric timestamp. The outer
                                // catch then skips the rest of the slider setup, including the
                                // adapter, and only logs the error.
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
                    viewPager.setAdapter(new SliderAdapter(PostViewActivity.this, arrayListSliderImages, arrayListSliderVideos));
                    // Passing true keeps the tab dots in step with later changes to the pager's
                    // adapter.
                    indicator.setupWithViewPager(viewPager, true);
                    // With a single slide the page indicator is hidden, since there is nothing to
                    // page between.
                    if (arrayListSliderImages.size() == 1) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        if (data.getFeedSubTypeId().equals(1)) {
                            indicator.setVisibility(View.VISIBLE);
                        }
                    }
                    // The comment view opens automatically only when both extras are present.
                    // Otherwise the first slide may autoplay its video.
                    if (POST_ID_TO_BE_OPEN != null && AUTO_OPEN_COMMENT_VIEW != null) {
                        openCommentView(userId, m_deviceId, POST_ID_TO_BE_OPEN);
                    }
                    else if(isOnlyFirstVideoAutoPlay){
                        // Clearing the flag limits autoplay to the first video, once per activity
                        // instance.
                        isOnlyFirstVideoAutoPlay=false;
                        // Concatenating with "" turns a null path into the four-letter text
                        // "null", so the length check above 5 rejects that as well as empty paths.
                        // An empty slide list makes get(0) throw, and the outer catch only logs
                        // it.
                        String videoURL=""+arrayListSliderVideos.get(0);
                        if(videoURL!=null && videoURL.length()>5) {
                            // The Handler binds to the main looper. Posting with a 20 ms delay
                            // runs playVideo after onCreate has returned instead of inline.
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
                    // Without a stack, the posts are rebuilt from the last API response cached in
                    // preferences. The post owner's own posts and a friend's posts are cached
                    // under separate keys.
                    if (userId.equals(data.getUserId())) {
                        String result = preferencesReader.getString("prevPostsAPIResult", "");
                        setPosts(result, true);
                    } else {
                        String result = preferencesReader.getString("prevFriendPostsAPIResult", "");
                        setPosts(result, true);
                    }
                }
            }
            // The display name can arrive as the literal text "null". It is shown blank, the same
            // as a real null.
            if (data.getDisplayName() == null || data.getDisplayName().equals("null")) {
                txtViewProfileName.setText("");
            } else {
                txtViewProfileName.setText(data.getDisplayName());
            }
            // The timestamp must be numeric. A parse failure lands in the catch below and leaves
            // the time label unset.
            txtViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(data.getLastUpdated()), context));

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "IOException- " + e.getMessage());
        }

        // The zoom flag is static and shared across instances. It is reset here so a zoom left
        // over from an earlier viewer does not block swipe-to-close.
        TouchImageView.isZoom = false;

        // A swipe in any direction closes the viewer with a fade, but only while no image is
        // zoomed.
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

}
