/*
 * Shows a scrolling feed of posts, stacks, polls, announcements and videos, and lets the user
 * search it, report posts, block authors and post new photos and videos. Feed and status requests
 * run as ApiHandler tasks that are handed this activity, which implements their callback
 * interfaces. getZWFeeds turns each feed response into ZWFeedsBeforeRendered rows. On a refresh or
 * first load, getStoriesWithinTwoMinute then puts the user's own recent items on top and installs
 * a new AdapterZWFeeds. The static isToRefreshZlenWordData flag and isFetchedThroughScroll decide
 * whether an unfiltered response replaces the list or is appended as the next page. A new post
 * goes from the attachment selector through onActivityResult into this activity's intent, where
 * onResume hands it to uploadPosts, and the last finished file of a batch triggers a full reload.
 */
package org.velravo.securesms.conversationlist.dashboardFragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.libsignal.util.guava.Optional;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.DateDifferance;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterZWFeeds;
import org.velravo.securesms.components.ZWPostAttachmentTypeSelector;
import org.velravo.securesms.mediasend.Media;
import org.velravo.securesms.mediasend.MediaPostZWActivity;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.permissions.Permissions;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.FilePath;
import org.velravo.securesms.util.MediaUtil;
import org.velravo.securesms.util.ReportListModel;
import org.velravo.securesms.videoutility.Utility;
import org.velravo.securesms.videoutility.customVideoViews.BackgroundTask;
import org.velravo.securesms.videoutility.customVideoViews.OnVideoTrimListener;
import org.velravo.securesms.webrtc.ActivityCreateAnnouncement;
import org.velravo.securesms.webrtc.ActivityCreateYouTubeVideo;
import org.velravo.securesms.webrtc.CreatePollActivity;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

/**
 * Callback target for five ApiHandler interfaces: new-content badge, feed pages, report types,
 * recent own stories and block results. Much of its state is public and static, so other screens
 * can set report and like results that onResume applies. The profile fields are shared the same
 * way, and a new instance starts with whatever values an earlier one left behind.
 */
public class ZWActivity extends AppCompatActivity implements ApiHandler.ICheckNotificationPostAction, ApiHandler.IZWFeeds, ApiHandler.IReportPostList, ApiHandler.IGetStoriesWithinTwoMinute, ApiHandler.IBlockZWUser {

    /**
     * Per-upload choice, sent as the isAnonymous form field. onActivityResult clears it before
     * reading the editor's answer, and checkAndHandleFileIsUploaded clears it once the last file
     * of a batch is done. showDummyMyThumbnailCard also reads it to pick the name shown on the
     * placeholder card.
     */
    boolean isAnonymous = false;
    /**
     * Holds the inverse of the editor's isShowComment extra and is sent to the server as
     * isCommentsHidden. For example, an extra of true leaves this false, so the post is uploaded
     * with isCommentsHidden set to false. An absent extra reads as false and therefore makes this
     * true.
     */
    boolean isShowComment = false;
    /**
     * Neither of these two flags is changed in this class. Every image and video upload sends them
     * as the isMyFeed and isZlenWorld form fields.
     */
    boolean isMyFeed = false;
    boolean isZlenWorld = true;

    private static String TAG = "ZWActivity";
    /**
     * These are the request codes passed to startActivityForResult. onActivityResult acts on
     * ADD_POLL, on MEDIA_SENDER and on the literal codes 9 and 10. A result under PICK_DOCUMENT
     * therefore only passes through the flag reset at the top of onActivityResult.
     */
    final private static int PICK_DOCUMENT = 2;
    final private static int MEDIA_SENDER = 12;
    final private static int ADD_POLL = 8;
    /**
     * Static, like the other public view fields, so they can be reached from outside the activity.
     * Each new instance reassigns them in initWidgets, which makes them point at the views of the
     * most recently created screen.
     */
    public static EditText editTextSearchBox;
    /**
     * Rows of the adapter that is currently shown. After a full load, getStoriesWithinTwoMinute
     * makes this field and dummyRenderList the same list object. From then on, a removal through
     * either name changes both.
     */
    public List<ZWFeedsBeforeRendered> zwFeedsBeforeRendereds = new ArrayList<>();
    /**
     * Second handle on the rendered rows. onResume removes reported rows from it, and
     * showDummyMyThumbnailCard inserts the upload placeholder into it. Both then point
     * zwFeedsBeforeRendereds at it again, so the two names stay on one list.
     */
    public List<ZWFeedsBeforeRendered> dummyRenderList = new ArrayList<>();
    /**
     * True while the search box is collapsed. searchBoxEffect flips it. The editor-action,
     * Enter-key and search-icon listeners use it to choose between opening the box and running a
     * search with the typed text.
     */
    boolean searchboxhidden = true;
    public static SlidingUpPanelLayout slidingLayout;
    /**
     * Bottom panel that holds the report and block options. reportPost opens it, and its slide
     * listener resets it to the options view whenever it collapses.
     */
    private SlidingUpPanelLayout slidingLayoutReport;
    private RecyclerView recycleViewZW;
    private RelativeLayout layoutToolTip, layoutZwProfile;
    private LinearLayout layoutTopHeader, layoutReportOptions, layoutReportData;
    private ZWPostAttachmentTypeSelector attachmentTypeSelector;
    private Context context;
    private TextView textViewGoIt, textViewNoResult, textViewReportThisPost, textViewReportBlockUser, textViewCancel;
    public static ImageView imgViewMenuPopUp, imageViewProfile, imageViewProfileWord;
    private ImageView zwEmpty, imageViewNotificationBg, imageViewNotification, imageClose, imageViewSearch, imageViewLabel, imgViewZlenWorldInfo;
    private Button btnGotIt;
    /**
     * A new dialog is created by each uploadPosts call. Both upload delegates write progress into
     * it, and checkAndHandleFileIsUploaded dismisses it after the last file of the batch.
     */
    private ProgressDialog progressBar = null;
    private LinearLayout revealLayout;
    /**
     * Two preference files are used. "data" holds the profile fields, the cached report types and
     * the seen followed-post ids. "fileLimit" holds the isNewPost gate and the first-visit tooltip
     * key.
     */
    private SharedPreferences preferencesUserData = null;
    private SharedPreferences preferencesReader = null;
    /**
     * Read once in initWidgets from the "data" preferences. It becomes the prefix of every
     * compressed video file name, followed by an underscore and the current millisecond count.
     */
    private static String zlenCode = "";
    private SharedPreferences.Editor editor = null;
    private SharedPreferences.Editor readerEditor = null;
    /**
     * Scratch list of single image and video posts. getZWFeeds rebuilds it for each response, then
     * turns each entry into a POST row with a render type based on orientation and feed type.
     */
    private List<FriendsPostResult> zwFeedsResultList = new ArrayList<>();
    /**
     * Current user's profile fields, loaded from the "data" preferences in initWidgets and
     * onResume. An empty name, or the text "null", counts as having no profile. In that case the
     * menu button opens the profile screen instead of the attachment selector. Own-story cards and
     * upload placeholders take their name and picture from here.
     */
    public static String zwName = "", zwDp = "", zwThumbnail = "", zwBio = "";
    /**
     * When true, the next unfiltered feed response replaces the whole list through
     * getStoriesWithinTwoMinute instead of being appended as a page. While it is set, the
     * bottom-of-list fetch is also suppressed.
     */
    public static boolean isToRefreshZlenWordData = false;
    /**
     * Set from outside this class together with reportedPostPosition. onResume redraws the single
     * row at that index and clears the flag only when the redraw call does not throw.
     */
    public static boolean isLikeUnlike = false;
    /**
     * Adapter index of the row that was last reported or liked. onResume and the report
     * confirmation remove the row at this index, and the like path rebinds it. The index counts
     * any hashtag row at the top.
     */
    public static int reportedPostPosition = 0;
    public static boolean isReported = false;
    /**
     * Target of the open report panel. AdapterReport reads reportedPostId and reportedFeedType and
     * clears them once a report is sent. The block dialog reads reportedUserId, which "Report this
     * post" clears.
     */
    public static String reportedPostId = null;
    public static String reportedUserId = null;
    public static String reportedFeedType = null;
    public static RelativeLayout layoutHeader, layoutZWProfilePic, layoutNewPost, layoutBack;
    /**
     * Last search text. handleSearch sets it whenever the box holds text, and every reload of the
     * plain feed resets it to empty.
     */
    public static String searchString = "";
    public static RecyclerView recyclerReport;
    /**
     * Upload batch counters. uploadPosts sets the total to the number of media and zeroes the done
     * count. Each finished, failed or rejected file then adds one to the done count in
     * checkAndHandleFileIsUploaded.
     */
    public static int noOfFilesToUpload = 0;
    public static int noOfFilesUploaded = 0;
    /**
     * Guard for the bottom-of-list fetch. It is set when a page request is sent from scrolling and
     * cleared when a feed or stories response has been handled, so scrolling keeps at most one
     * page request pending.
     */
    public boolean isFetchedThroughScroll = false;
    private AdapterZWFeeds adapterZWFeeds = null;
    /**
     * Collection id from the media editor or a share intent, sent with every file of the batch.
     * The feed later groups image and video items that share one collectionId into a single stack.
     * It is cleared when a new MEDIA_SENDER result arrives and after a batch finishes.
     */
    String collectionId = null;

    /**
     * Drives the repeating new-content check that initWidgets schedules. The delay is given in
     * milliseconds, as postDelayed expects, so 100000 means one check every 100 seconds.
     */
    final Handler handler = new Handler();
    final int delay = 100000; // 100 seconds

    public static int[] randomGradientTag = new int[]{R.drawable.gradient_tag_one, R.drawable.gradient_tag_two, R.drawable.gradient_tag_three,
            R.drawable.gradient_tag_four};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_zw);
        context = this;
        // From API 19 on, the window is made fullscreen. Together with the hidden action bar, this
        // leaves the custom header views as the only top bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // initWidgets has to run first, because it assigns the views, preferences and editors that
        // the listeners added by initWidgetsActions use.
        initWidgets();
        initWidgetsActions();
    }


    /**
     * Runs after onActivityResult when a child screen returns, so results recorded there take
     * effect here. It drops a reported row, redraws a liked row, and either uploads queued media
     * or loads a pending refresh. Then it updates the profile header and asks for the new-content
     * badge state.
     */
    @Override
    public void onResume() {
        searchboxhidden = true;
        ApplicationContext.logApp(TAG, "onResume() isReported- " + isReported + ", reportedPostId- " + reportedPostPosition);
        ApplicationContext.logApp(TAG, "onResume() isLikeUnlike- " + isLikeUnlike + ", reportedPostId- " + reportedPostPosition);

        try {
            if (isReported) {
                try {
                    // Removes the row by index from dummyRenderList. If the index is out of range
                    // or the adapter is not yet set, the catch below reloads the whole feed
                    // instead. In that case isReported stays true.
                    dummyRenderList.remove(reportedPostPosition);
                    // Points the field at the same list, so the adapter's later reads see the
                    // removal.
                    zwFeedsBeforeRendereds = dummyRenderList;
                    adapterZWFeeds.notifyItemRemoved(reportedPostPosition);
                    adapterZWFeeds.notifyDataSetChanged();
                    isReported = false;
                } catch (Exception ex) {
                    searchString = "";
                    ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), this,
                            "", zwFeedsBeforeRendereds);
                    try {
                        zwFeedsHelperAsyncTask.execute();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }

            }
            // Only the changed row is rebound. Failures are ignored, which leaves isLikeUnlike set
            // for the next resume.
            if (isLikeUnlike) {
                try {
                    adapterZWFeeds.notifyItemChanged(reportedPostPosition);
                    isLikeUnlike = false;
                } catch (Exception err) {

                }
            }

            // Queued media are read only while the isNewPost preference exists and is true.
            // uploadPosts turns it false before uploading, so the same extras are not uploaded
            // again on a later resume.
            if (getIntent().getExtras() != null && preferencesReader.contains("isNewPost")
                    && preferencesReader.getBoolean("isNewPost", true)) {
                if (getIntent().getExtras().containsKey("media")) {
                    List<Media> mediaList = getIntent().getParcelableArrayListExtra("media");

                    // A post created from a share sheet brings its anonymity and comment choices
                    // in the intent rather than through onActivityResult.
                    boolean isCraetePostFromShare = getIntent().getBooleanExtra("isCreatePostFromShare", false);

                    if (isCraetePostFromShare) {
                        isAnonymous = getIntent().getBooleanExtra("isAnonymous", false);
                        // This uses the same inversion as onActivityResult: an extra of false, or
                        // none at all, gives isShowComment true.
                        isShowComment = getIntent().getBooleanExtra("isShowComment", false) == false;
                    }

                    ApplicationContext.logApp(TAG, "onResume() uploadingPosts() isCreatePostFromShare- " + isCraetePostFromShare);
                    ApplicationContext.logApp(TAG, "onResume() uploadingPosts() isAnonymous- " + isAnonymous);
                    ApplicationContext.logApp(TAG, "onResume() uploadingPosts() isShowComment- " + isShowComment);

                    // The collection id must be read before the extras are touched, because
                    // uploadPosts sends it with every file of the batch.
                    if (getIntent().getExtras().containsKey("collectionId")) collectionId = getIntent().getStringExtra("collectionId");
                    getIntent().getExtras().clear();
                    ApplicationContext.logApp(TAG, "onResume() uploadingPosts() mediaList- " + mediaList.size());

                    // An empty or null media list uploads nothing. A pending refresh is then
                    // loaded the same way as when no media were queued.
                    if (mediaList != null && mediaList.size() > 0) {
                        uploadPosts(mediaList);
                        getIntent().getExtras().clear();
                    } else {
                        // This is a full reload with an empty search. Because the flag is already
                        // true, getZWFeeds sends the page to getStoriesWithinTwoMinute, which
                        // replaces the list.
                        if (isToRefreshZlenWordData) {
                            searchString = "";
                            ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), this,
                                    "", zwFeedsBeforeRendereds);
                            try {
                                zwFeedsHelperAsyncTask.execute();
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    }
                }
            } else {

                // With no queued media, a refresh requested by a child screen, a block or an
                // upload is carried out here.
                if (isToRefreshZlenWordData) {
                    searchString = "";
                    ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), this,
                            "", zwFeedsBeforeRendereds);
                    try {
                        zwFeedsHelperAsyncTask.execute();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
            ApplicationContext.logAppE(TAG, "onResume() isToRefreshZlenWordData- " + isToRefreshZlenWordData);

        } catch (Exception err) {
            ApplicationContext.logAppE(TAG, "onResume() EXTRA_MEDIA ERROR- " + err.getMessage());
        }

        // The profile may have been created or edited on another screen, so the static profile
        // fields are read again on every resume.
        if (preferencesUserData.contains("zwName")) {
            zwName = preferencesUserData.getString("zwName", "");
            zwDp = preferencesUserData.getString("zwDp", "");
            zwThumbnail = preferencesUserData.getString("zwThumbnail", "");
            zwBio = preferencesUserData.getString("zwBio", "");
        }


        // A profile counts as present only when the name is non-null, not the text "null" and not
        // empty. Then the create-profile prompt is hidden and the picture, if it passes the same
        // test, is loaded with Picasso. Otherwise the word placeholder is shown.
        if (zwName != null && !zwName.equals("null") && !zwName.isEmpty()) {
            layoutZwProfile.setVisibility(View.GONE);
            if (zwDp != null && !zwDp.equals("null") && !zwDp.isEmpty()) {
                imageViewProfile.setVisibility(View.VISIBLE);
                Picasso.get().load(zwDp).into(imageViewProfile);
                imageViewProfileWord.setVisibility(View.GONE);

            } else {
                imageViewProfileWord.setVisibility(View.VISIBLE);
                imageViewProfile.setImageResource(R.drawable.profile_photo_thumbnail_placeholder);
            }
        } else {
            layoutZwProfile.setVisibility(View.VISIBLE);
            imageViewProfileWord.setVisibility(View.VISIBLE);
        }


        // Asks GET_STORIES for this user and device. doCheckNotificationPostAction receives a
        // boolean from it and shows or hides the badge. initWidgets repeats the same request every
        // 100 seconds.
        final AsyncTask<String, Void, String> checkNotification = new ApiHandler.CheckNotificationAsyncTask(getApplicationContext(), this);
        try {
            checkNotification.execute(ApiHandler.GET_STORIES + "?userId=" + MainActivity.userId +
                    "&deviceId=" + MainActivity.deviceId);
        } catch (Exception err) {
            err.printStackTrace();
        }


        super.onResume();
    }


    @Override
    public void doCheckNotificationPostAction(boolean newNoti) {
        final boolean newNotification = newNoti;

        ApplicationContext.logAppE(TAG, "onResume() newNoti- call from apihandler-->" + newNotification);

        // The background and the icon of the badge are shown and hidden together, so the badge is
        // never half drawn.
        if (newNotification) {
            imageViewNotificationBg.setVisibility(View.VISIBLE);
            imageViewNotification.setVisibility(View.VISIBLE);
            ApplicationContext.logAppE(TAG, "onResume() newNoti- call from apihandler");
        } else {
            imageViewNotificationBg.setVisibility(View.GONE);
            imageViewNotification.setVisibility(View.GONE);
            ApplicationContext.logAppE(TAG, "onResume() noNewNoti- call from apihandler");

        }
    }

    /**
     * Must run before any other method reads the preferences, editors, views or profile fields,
     * since all of them are assigned here. It also starts the first feed load, sets up the
     * report-type list and schedules the repeating new-content check.
     */
    public void initWidgets() {
        preferencesReader = getSharedPreferences("fileLimit", MODE_PRIVATE);
        preferencesUserData = getSharedPreferences("data", MODE_PRIVATE);
        editor = preferencesUserData.edit();
        readerEditor = preferencesReader.edit();
        // An empty default means video file names then start with only the underscore.
        zlenCode = preferencesUserData.getString("zlenCode", "");
        if (preferencesUserData.contains("zwName")) {
            zwName = preferencesUserData.getString("zwName", "");
            zwDp = preferencesUserData.getString("zwDp", "");
            zwThumbnail = preferencesUserData.getString("zwThumbnail", "");
            zwBio = preferencesUserData.getString("zwBio", "");
        }

        searchString = "";
        searchboxhidden = true;

        slidingLayoutReport = findViewById(R.id.slidingLayoutReport);
        recyclerReport = findViewById(R.id.recyclerReport);
        layoutReportOptions = findViewById(R.id.layoutReportOptions);
        layoutReportData = findViewById(R.id.layoutReportData);
        textViewReportThisPost = findViewById(R.id.textViewReportThisPost);
        textViewReportBlockUser = findViewById(R.id.textViewReportBlockUser);
        textViewCancel = findViewById(R.id.textViewCancel);
        slidingLayout = findViewById(R.id.slidingLayout);
        btnGotIt = findViewById(R.id.btnGotIt);
        imgViewMenuPopUp = findViewById(R.id.imgViewMenuPopUp);
        imageViewProfile = findViewById(R.id.imageViewProfile);
        imageViewProfileWord = findViewById(R.id.imageViewProfileWord);
        zwEmpty = findViewById(R.id.zwEmpty);
        recycleViewZW = findViewById(R.id.recycleViewZW);
        recyclerReport = findViewById(R.id.recyclerReport);
        layoutToolTip = findViewById(R.id.layoutToolTip);
        textViewGoIt = findViewById(R.id.textViewGoIt);
        textViewNoResult = findViewById(R.id.textViewNoResult);
        layoutNewPost = findViewById(R.id.layoutNewPost);
        layoutBack = findViewById(R.id.layoutBack);
        layoutTopHeader = findViewById(R.id.layoutTopHeader);
        layoutHeader = findViewById(R.id.layoutHeader);
        layoutZwProfile = findViewById(R.id.layoutZwProfile);
        imageViewNotificationBg = findViewById(R.id.imageViewNotificationBg);
        imageViewNotification = findViewById(R.id.imageViewNotification);
        revealLayout = findViewById(R.id.reveal_items);
        editTextSearchBox = findViewById(R.id.search_box);
        imageClose = findViewById(R.id.imageClose);
        imgViewZlenWorldInfo = findViewById(R.id.imgViewZlenWorldInfo);
        layoutZWProfilePic = findViewById(R.id.layoutZWProfilePic);
        imageViewSearch = findViewById(R.id.imageViewSearch);
        imageViewLabel = findViewById(R.id.imageViewLabel);

        // The feed list is vertical and not reversed, so index 0 is the top row where the hashtag
        // row, recent stories and upload placeholders are inserted.
        recycleViewZW.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(recycleViewZW, true);
        recycleViewZW.getLayoutManager().smoothScrollToPosition(recycleViewZW,
                new RecyclerView.State(), 5);

        recycleViewZW.setNestedScrollingEnabled(true);
        recycleViewZW.setHasFixedSize(false);

        // The report list scrolls inside the sliding panel, so its own nested scrolling is turned
        // off.
        recyclerReport.setHasFixedSize(false);
        recyclerReport.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(recyclerReport, false);

        try {
            // The tooltip shows whenever the isZWClickedFirstTime key exists, whatever its value.
            // textViewGoIt removes the key, so the tooltip keeps appearing until it is dismissed
            // once.
            if (preferencesReader.contains("isZWClickedFirstTime")) {
                layoutToolTip.setVisibility(View.VISIBLE);
            }
        } catch (Exception err) {
            ApplicationContext.logApp(TAG, "isZWClickedFirstTime" + err.getMessage());
        }


        if (zwName != null && !zwName.equals("null") && !zwName.isEmpty()) {
            layoutZwProfile.setVisibility(View.GONE);
            if (zwDp != null && !zwDp.equals("null") && !zwDp.isEmpty()) {
                imageViewProfile.setVisibility(View.VISIBLE);
                Picasso.get().load(zwDp).into(imageViewProfile);
                imageViewProfileWord.setVisibility(View.GONE);
            } else {
                imageViewProfileWord.setVisibility(View.VISIBLE);
            }
        } else {
            layoutZwProfile.setVisibility(View.VISIBLE);
            imageViewProfileWord.setVisibility(View.VISIBLE);
        }

        // First feed load. The field list is still empty here, so unless the static refresh flag
        // is already set, getZWFeeds takes its first-load branch. That branch copies the page into
        // dummyRenderList and hands it to getStoriesWithinTwoMinute.
        ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), this,
                "", zwFeedsBeforeRendereds);
        try {
            zwFeedsHelperAsyncTask.execute();
        } catch (Exception err) {
            err.printStackTrace();
        }

        // Report types are cached as the raw response body under "reportList". An empty cached
        // string is requested again. Anything else is parsed here, and a body that does not parse
        // leaves the list without an adapter.
        if (preferencesUserData.contains("reportList")) {

            String reportListJson = "" + preferencesUserData.getString("reportList", "");

            ApplicationContext.logAppE(TAG, "preferencesUserData contains reportList - " + reportListJson);

            if (reportListJson.length() <= 0) {
                AsyncTask<String, Void, String> reportPostListAsyncTask = new ApiHandler.ReportPostListAsyncTask(getApplicationContext(), this);
                try {
                    reportPostListAsyncTask.execute(ApiHandler.REPORTLIST + "?userId=" + reportedUserId);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            } else {
                List<ReportListModel> data = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(reportListJson);
                    // The expected shape is an object with a "report-types" array whose items
                    // carry the id under "first" and the label under "second". For example,
                    // {"first":"3","second":"Spam"} becomes ReportListModel("3", "Spam").
                    JSONArray jsonArray = jsonObject.getJSONArray("report-types");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsObj = jsonArray.getJSONObject(i);
                        String id = jsObj.getString("first");
                        String name = jsObj.getString("second");
                        data.add(new ReportListModel(id, name));
                    }
                    AdapterReport adapter = new AdapterReport(this, data);
                    recyclerReport.setAdapter(adapter);
                } catch (Exception err) {
                    ApplicationContext.logAppE(TAG, "reportPostList() ERROR- " + err.getMessage());
                }
            }

        } else {
            AsyncTask<String, Void, String> reportPostListAsyncTask = new ApiHandler.ReportPostListAsyncTask(getApplicationContext(), this);
            try {
                reportPostListAsyncTask.execute(ApiHandler.REPORTLIST + "?userId=" + reportedUserId);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        // The runnable posts itself again after each run. The badge check therefore repeats every
        // 100 seconds for as long as the handler keeps its callbacks, and the first check also
        // waits the full delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                final AsyncTask<String, Void, String> checkNotification = new ApiHandler.CheckNotificationAsyncTask(getApplicationContext(), ZWActivity.this);
                try {
                    checkNotification.execute(ApiHandler.GET_STORIES + "?userId=" + MainActivity.userId +
                            "&deviceId=" + MainActivity.deviceId);
                } catch (Exception err) {
                    err.printStackTrace();
                }
                handler.postDelayed(this, delay);
            }
        }, delay);

    }

    @Override
    protected void onDestroy() {
        // Ends the new-content poll, which would otherwise keep running after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * The selector is built once and reused on later taps. Its clicks come back through
     * AttachmentTypeSelector to addAttachment, and it opens anchored on the menu button.
     */
    private void handleAddAttachment() {

        if (attachmentTypeSelector == null)
            attachmentTypeSelector = new ZWPostAttachmentTypeSelector(this, getSupportLoaderManager(), new AttachmentTypeSelector());
        attachmentTypeSelector.show(this, imgViewMenuPopUp);
    }

    /**
     * Turns one feed response into rows in four passes. The first drops followed posts already
     * seen. The second groups image and video items that share a collectionId into STACK rows. The
     * third turns the remaining items and polls into single rows. The fourth adds the single image
     * and video posts as POST rows. The search text and isToRefreshZlenWordData then choose how
     * the rows reach the screen: replace, full refresh, first load or next page.
     */
    @Override
    public void getZWFeeds(String result, String SearchString) {
        // The seen list is read once, before the loop. Two followed items with the same postId in
        // one response therefore both pass, and both ids are recorded.
        List<String> postIdAlreadyAdded = GetFollowedPostsSeenList();
        try {
            Map<String, Object> zwIdMap = new HashMap<String, Object>();
            // This local list shadows the field. The field is reassigned only in the endings
            // further down.
            List<ZWFeedsBeforeRendered> zwFeedsBeforeRendereds = new ArrayList<>();
            zwFeedsResultList = new ArrayList<>();
            JSONObject jsonObj = new JSONObject(result);
            JSONArray feeds = jsonObj.getJSONArray("zwFeeds");
            JSONArray feedsArray = new JSONArray();

            // Items with an isFollowed key, whatever its value, are shown only once. The first
            // response that carries the postId records it, and every later response drops the
            // item. Items without the key always pass.
            for (int i = 0; i < feeds.length(); i++) {
                JSONObject feedObj = feeds.getJSONObject(i);
                if (feedObj.has("isFollowed")) {
                    if (!postIdAlreadyAdded.contains(feedObj.getString("postId"))) {
                        feedsArray.put(feedObj);
                        SaveFollwedPoststoSeenList(feedObj.getString("postId"));
                    }
                } else {
                    feedsArray.put(feedObj);
                }
            }

            ApplicationContext.logApp(TAG, "setZWFeeds() friends feeds.length()- " + feedsArray.length());

            // An empty page hides the list and shows the no-result text without touching the rows
            // already held. Neither getStoriesWithinTwoMinute nor the page append runs.
            if (feedsArray.length() > 0) {
                textViewNoResult.setVisibility(View.GONE);
                zwEmpty.setVisibility(View.GONE);
                recycleViewZW.setVisibility(View.VISIBLE);
            } else {
                textViewNoResult.setVisibility(View.VISIBLE);
                zwEmpty.setVisibility(View.GONE);
                recycleViewZW.setVisibility(View.GONE);
                // An empty page ends the refresh or scroll fetch too, so that later fetches run.
                isToRefreshZlenWordData = false;
                isFetchedThroughScroll = false;
                return;
            }


            // Only image and video items with a usable collectionId go into the map. An item
            // missing feedType, or a non-poll missing postUrl or postId, is skipped by the catch
            // below without stopping the others.
            for (int i = 0; i < feedsArray.length(); i++) {
                try {
                    JSONObject zwStacks = feedsArray.getJSONObject(i);
                    String feedType = zwStacks.getString("feedType");
                    if (!feedType.equals("poll")) {
                        String mediaUrl = zwStacks.getString("postUrl");
                        Picasso.get().load(mediaUrl);
                        ApplicationContext.logAppE(TAG, "setZWFeeds() postId- " + zwStacks.getString("postId"));
                    }

                    if (zwStacks.has("collectionId") && (feedType.equals("image") || feedType.equals("video"))) {

                        String collectionId = "";
                        if (zwStacks.has("collectionId")) collectionId = zwStacks.getString("collectionId");

                        // A JSON null collectionId comes back from getString as the text "null",
                        // so it is treated like a missing one.
                        if (collectionId != null && !collectionId.equals("null") && !TextUtils.isEmpty(collectionId)) {
                            // Items with the same collectionId collect in one list in response
                            // order. For example, three images tagged c1 give one map entry, c1,
                            // holding [a, b, c], which becomes a single stack.
                            if (zwIdMap.get(collectionId) == null) {
                                List<JSONObject> jsonObjects = new ArrayList<>();
                                jsonObjects.add(zwStacks);
                                zwIdMap.put(collectionId, jsonObjects);
                            } else {
                                List<JSONObject> jsonObjects = (List<JSONObject>) zwIdMap.get(collectionId);
                                jsonObjects.add(zwStacks);
                                zwIdMap.remove(collectionId);
                                zwIdMap.put(collectionId, jsonObjects);
                            }
                        }
                    }
                } catch (Exception err) {
                    ApplicationContext.logAppE(TAG, "setZWFeeds() STACK PUT ERROR- " + err.getMessage());
                }
            }

            // HashMap iteration has no fixed order, so the STACK rows are added in no particular
            // order. The date sort below puts them in place, but only when it runs, that is when
            // no refresh is pending.
            Iterator it = zwIdMap.entrySet().iterator();
            while (it.hasNext()) {
                try {
                    Map.Entry pair = (Map.Entry) it.next();
                    List<JSONObject> zwStacks = (List<JSONObject>) pair.getValue();
                    List<FriendsPostResult> tempZwFeedsResultList = new ArrayList<>();

                    // If any member lacks a required key, the exception leaves this loop and the
                    // catch below drops the whole group, not just that member.
                    for (int i = 0; i < zwStacks.size(); i++) {
                        JSONObject jsonObj2 = zwStacks.get(i);
                        String feedType = jsonObj2.getString("feedType");
                        String caption = jsonObj2.getString("caption");
                        String postId = jsonObj2.getString("postId");
                        String postUrl = jsonObj2.getString("postUrl");
                        String lastUpdated = jsonObj2.getString("lastUpdated");
                        String userId = jsonObj2.getString("userId");
                        String likesCount = jsonObj2.getString("likesCount");
                        String commentsCount = jsonObj2.getString("commentsCount");
                        boolean likedByMe = jsonObj2.getBoolean("isLikedByMe");
                        String videoPath = jsonObj2.getString("videoPath");
                        String feedSubTypeId = "1";
                        if (jsonObj2.has("feedSubTypeId")) feedSubTypeId = jsonObj2.getString("feedSubTypeId");
                        boolean isAnonymous = false;
                        if (jsonObj2.has("anonymous")) isAnonymous = jsonObj2.getBoolean("anonymous");

                        String displayName = "";
                        String name = "";
                        String picture = "";
                        String zwBio = "";


                        // A non-anonymous item shows the profile name, thumbnail and bio when
                        // zwName is set. Otherwise it falls back to the account's displayName,
                        // picture and name with a fixed bio text. Anonymous items keep all four
                        // fields empty.
                        if (!isAnonymous) {
                            try {
                                if (jsonObj2.getString("zwName") != null && !jsonObj2.getString("zwName").equals("null") &&
                                        jsonObj2.getString("zwName").length() > 0) {
                                    displayName = jsonObj2.getString("zwName");
                                    picture = jsonObj2.getString("zwThumbnail");
                                    name = jsonObj2.getString("zwName");
                                    if (jsonObj2.has("zwBio")) {
                                        zwBio = jsonObj2.getString("zwBio");
                                    }

                                } else {
                                    displayName = jsonObj2.getString("displayName");
                                    picture = jsonObj2.getString("picture");
                                    name = jsonObj2.getString("name");
                                    zwBio = "ZlenWorld profile not yet created";

                                }
                            } catch (Exception ex) {
                                ApplicationContext.logAppE(TAG, "setZWFeeds() PROFILE NOT CREATED ERROR- " + ex.getMessage());
                            }

                        }
                        boolean isCommentsHidden = false;
                        boolean isPinned = false;

                        // Optional flags default to false when the key is absent or its value is
                        // not a boolean.
                        if (jsonObj2.has("commentsHidden")) {
                            try {
                                isCommentsHidden = jsonObj2.getBoolean("commentsHidden");
                            } catch (Exception err) {
                                isCommentsHidden = false;
                            }
                        }

                        if (jsonObj2.has("isPinned")) {
                            try {
                                isPinned = jsonObj2.getBoolean("isPinned");
                            } catch (Exception err) {
                                isPinned = false;
                            }
                        }

                        FriendsPostResult zFeeds = new FriendsPostResult();
                        zFeeds.setAnnouncementUrl(jsonObj2.getString("announcementUrl"));

                        zFeeds.setPostId(postId);
                        zFeeds.setPostUrl(postUrl);
                        zFeeds.setLastUpdated(lastUpdated);
                        zFeeds.setUserId(userId);
                        zFeeds.setName(name);
                        zFeeds.setDisplayName(displayName);
                        zFeeds.setPicture(picture);
                        zFeeds.setLikesCount(likesCount);
                        zFeeds.setCommentsCount(commentsCount);
                        zFeeds.setLikedByMe(likedByMe);
                        zFeeds.setVideoPath(videoPath);
                        zFeeds.setCaption(caption);
                        zFeeds.setFeedType(feedType);
                        zFeeds.setJsonObj(jsonObj2.toString());
                        zFeeds.setFeedSubTypeId(feedSubTypeId);
                        zFeeds.setCommentsHidden(isCommentsHidden);
                        zFeeds.setZwBio(zwBio);
                        zFeeds.setAnonymous(isAnonymous);
                        zFeeds.setPinned(isPinned);
                        // zlenWorld, isMasterFeed, imageType, videoType, videoThumbnail and
                        // isPortrait are required. If one of them is missing, the group is dropped
                        // through the catch.
                        zFeeds.setZlenWorld(jsonObj2.getBoolean("zlenWorld"));
                        zFeeds.setMasterFeed(jsonObj2.getBoolean("isMasterFeed"));
                        zFeeds.setImageType(jsonObj2.getString("imageType"));
                        zFeeds.setVideoType(jsonObj2.getString("videoType"));
                        zFeeds.setVideoThumbnail(jsonObj2.getString("videoThumbnail"));
                        zFeeds.setPortrait(jsonObj2.getBoolean("isPortrait"));

                        tempZwFeedsResultList.add(zFeeds);
                    }

                    ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    tempZwFeedsBeforeRendered.setDataType("STACK");
                    tempZwFeedsBeforeRendered.setRenderedType("STACK");
                    // The stack takes its date and its head card from the first member, which is
                    // the first matching item in the response.
                    tempZwFeedsBeforeRendered.setDate(tempZwFeedsResultList.get(0).getLastUpdated());
                    tempZwFeedsBeforeRendered.setDoubleZWFeeds(tempZwFeedsResultList);
                    tempZwFeedsBeforeRendered.setZwFeedsResult(tempZwFeedsResultList.get(0));
                    zwFeedsBeforeRendereds.add(tempZwFeedsBeforeRendered);
                } catch (Exception err) {
                    ApplicationContext.logAppE(TAG, "setZWFeeds() STACK RETRIVE ERROR- " + err.getMessage());
                }
            }

            // Unlike the stack pass, this loop has no per-item catch. An item missing a required
            // key sends the whole method to the outer catch, which leaves the list on screen as it
            // was.
            for (int i = 0; i < feedsArray.length(); i++) {
                JSONObject jsonObj1 = feedsArray.getJSONObject(i);
                String feedType = "" + jsonObj1.getString("feedType");

                if (!feedType.equals("poll")) {
                    // As in the stack pass, a non-poll feed without feedSubTypeId counts as "1".
                    // Feeds whose subtype is anything other than "1" are left out.
                    String feedSubTypeId = jsonObj1.optString("feedSubTypeId", "1");

                    if (feedSubTypeId.equals("1")) {

                        String collectionId = "";
                        if (jsonObj1.has("collectionId")) collectionId = jsonObj1.getString("collectionId");

                        // Only items without a usable collectionId are built here. Image and video
                        // items with one were stacked above, and other types that carry one are
                        // added by neither pass.
                        if (collectionId == null || TextUtils.isEmpty(collectionId) || collectionId.equals("null")) {

                            String caption = jsonObj1.getString("caption");
                            String postId = jsonObj1.getString("postId");
                            String postUrl = jsonObj1.getString("postUrl");
                            String lastUpdated = jsonObj1.getString("lastUpdated");
                            String userId = jsonObj1.getString("userId");
                            String likesCount = jsonObj1.getString("likesCount");
                            String commentsCount = jsonObj1.getString("commentsCount");
                            boolean likedByMe = jsonObj1.getBoolean("isLikedByMe");
                            String videoPath = jsonObj1.getString("videoPath");

                            feedSubTypeId = "1";
                            if (jsonObj1.has("feedSubTypeId")) feedSubTypeId = jsonObj1.getString("feedSubTypeId");
                            boolean isAnonymous = false;
                            if (jsonObj1.has("anonymous")) isAnonymous = jsonObj1.getBoolean("anonymous");


                            String displayName = "";
                            String name = "";
                            String picture = "";
                            String zwBio = "";

                            if (!isAnonymous) {
                                try {
                                    if (jsonObj1.getString("zwName") != null && !jsonObj1.getString("zwName").equals("null") &&
                                            jsonObj1.getString("zwName").length() > 0) {
                                        displayName = jsonObj1.getString("zwName");
                                        picture = jsonObj1.getString("zwThumbnail");
                                        name = jsonObj1.getString("zwName");
                                        if (jsonObj1.has("zwBio")) {
                                            zwBio = jsonObj1.getString("zwBio");
                                        }

                                    } else {
                                        displayName = jsonObj1.getString("displayName");
                                        picture = jsonObj1.getString("picture");
                                        name = jsonObj1.getString("name");
                                        zwBio = "ZlenWorld profile not yet created";

                                    }
                                } catch (Exception err) {
                                    ApplicationContext.logAppE(TAG, "setZWFeeds() POSTS ERROR- " + err.getMessage());
                                }

                            }
                            boolean isCommentsHidden = false;
                            boolean isPinned = false;

                            if (jsonObj1.has("commentsHidden")) {
                                try {
                                    isCommentsHidden = jsonObj1.getBoolean("commentsHidden");
                                } catch (Exception err) {
                                    isCommentsHidden = false;
                                }
                            }

                            if (jsonObj1.has("isPinned")) {
                                try {
                                    isPinned = jsonObj1.getBoolean("isPinned");
                                } catch (Exception err) {
                                    isPinned = false;
                                }
                            }

                            FriendsPostResult zFeeds = new FriendsPostResult();
                            zFeeds.setAnnouncementUrl(jsonObj1.getString("announcementUrl"));
                            zFeeds.setPostId(postId);
                            zFeeds.setPostUrl(postUrl);
                            zFeeds.setLastUpdated(lastUpdated);
                            zFeeds.setUserId(userId);
                            zFeeds.setName(name);
                            zFeeds.setDisplayName(displayName);
                            zFeeds.setDisplayName(displayName);
                            zFeeds.setPicture(picture);
                            zFeeds.setLikesCount(likesCount);
                            zFeeds.setCommentsCount(commentsCount);
                            zFeeds.setLikedByMe(likedByMe);
                            zFeeds.setVideoPath(videoPath);
                            zFeeds.setCaption(caption);
                            zFeeds.setFeedType(feedType);
                            zFeeds.setJsonObj(jsonObj1.toString());
                            zFeeds.setFeedSubTypeId(feedSubTypeId);
                            zFeeds.setCommentsHidden(isCommentsHidden);
                            zFeeds.setZwBio(zwBio);
                            zFeeds.setAnonymous(isAnonymous);
                            zFeeds.setPinned(isPinned);
                            zFeeds.setZlenWorld(jsonObj1.getBoolean("zlenWorld"));
                            zFeeds.setMasterFeed(jsonObj1.getBoolean("isMasterFeed"));
                            zFeeds.setImageType(jsonObj1.getString("imageType"));
                            zFeeds.setVideoType(jsonObj1.getString("videoType"));
                            zFeeds.setVideoThumbnail(jsonObj1.getString("videoThumbnail"));
                            zFeeds.setPortrait(jsonObj1.getBoolean("isPortrait"));

                            // Single images and videos wait in zwFeedsResultList so that their
                            // render type can be chosen below. YouTube items become horizontal
                            // rows at once.
                            if (feedType.equals("image") || feedType.equals("video")) {
                                zwFeedsResultList.add(zFeeds);
                            } else if (feedType.equals("youtube")) {
                                ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                                tempZwFeedsBeforeRendered.setDataType("YOUTUBE");
                                tempZwFeedsBeforeRendered.setRenderedType("H");
                                tempZwFeedsBeforeRendered.setDate(lastUpdated);
                                tempZwFeedsBeforeRendered.setZwFeedsResult(zFeeds);
                                zwFeedsBeforeRendereds.add(tempZwFeedsBeforeRendered);
                            } else {
                                ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                                tempZwFeedsBeforeRendered.setDataType("ANN");
                                tempZwFeedsBeforeRendered.setRenderedType("H");
                                tempZwFeedsBeforeRendered.setDate(lastUpdated);
                                tempZwFeedsBeforeRendered.setZwFeedsResult(zFeeds);
                                zwFeedsBeforeRendereds.add(tempZwFeedsBeforeRendered);
                            }

                        }
                    }
                } else {

                    // Poll items use their own keys, such as id, content, options, media and
                    // result, and are never stacked.
                    String id = jsonObj1.getString("id");
                    String userId = jsonObj1.getString("userId");
                    String content = jsonObj1.getString("content");
                    JSONArray options = jsonObj1.getJSONArray("options");
                    String lastUpdated = jsonObj1.getString("lastUpdated");



                    /********** POLL OPTIONS **********/
                    List<FriendsPollResult.PollOptions> pollOptionsList = new ArrayList<>();
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject optObj = options.getJSONObject(j);
                        FriendsPollResult.PollOptions pollOption = new FriendsPollResult.PollOptions(optObj.getInt("id"), optObj.getString("serialNo"),
                                optObj.getString("content"), optObj.getBoolean("isDeleted"));
                        pollOptionsList.add(pollOption);
                    }
                    /********** POLL OPTIONS ENDS **********/


                    /********** POLL MEDIA LIST **********/
                    JSONArray media = jsonObj1.getJSONArray("media");
                    List<FriendsPollResult.PollMedia> pollMediaList = new ArrayList<>();
                    for (int j = 0; j < media.length(); j++) {
                        JSONObject objMedia = media.getJSONObject(j);

                        String videoUrl = "";
                        // videoUrl is read only when the media item has a videoType key. Otherwise
                        // it stays empty.
                        if (objMedia.has("videoType")) videoUrl = objMedia.getString("videoUrl");

                        FriendsPollResult.PollMedia pollMedia = new FriendsPollResult.PollMedia(objMedia.getString("id"), objMedia.getString("mediaUrl"),
                                objMedia.getString("mediaType"), objMedia.getBoolean("isDeleted"), videoUrl);
                        pollMediaList.add(pollMedia);
                    }
                    /********** POLL MEDIA ENDS **********/

                    /********** POLL RESULT **********/
                    JSONArray result1 = jsonObj1.getJSONArray("result");
                    List<FriendsPollResult.PollResult> resultList = new ArrayList<>();
                    for (int j = 0; j < result1.length(); j++) {
                        JSONObject objResult = result1.getJSONObject(j);
                        FriendsPollResult.PollResult pollResult = new FriendsPollResult.PollResult(objResult.getInt("optionId"), objResult.getInt("voteCount"));
                        resultList.add(pollResult);
                    }
                    /********** POLL RESULT ENDS **********/

                    boolean isVoted = jsonObj1.getBoolean("isVoted");
                    long expiryAt = jsonObj1.getLong("expiryAt");
                    int votedOptionId = 0;
                    // votedOptionId is read only for polls the user has voted in, and stays 0
                    // otherwise.
                    if (isVoted) votedOptionId = jsonObj1.getInt("votedOptionId");
                    int totalVotes = jsonObj1.getInt("totalVotes");


                    String userThumbnail = "";
                    String userName = "", displayName = "";
                    String zwBio = "ZlenWorld profile not yet created";
                    // An anonymous poll keeps an empty name and thumbnail with the fixed bio text.
                    // A non-anonymous poll missing one of these keys keeps whatever was read
                    // before the failure.
                    if (!jsonObj1.getBoolean("isAnonymous")) {
                        try {
                            zwBio = jsonObj1.getString("zwBio");
                            userName = jsonObj1.getString("displayName");
                            userThumbnail = jsonObj1.getString("thumbnail");
                            displayName = userName;
                        } catch (Exception err) {
                            ApplicationContext.logAppE(TAG, "setZWFeeds() POSTS ERROR- " + err.getMessage());
                        }
                    }

                    // A poll without options is dropped. For example, an item with an empty
                    // options array adds no row.
                    if (options.length() > 0) {
                        FriendsPollResult zwPollResult = new FriendsPollResult(id, userId, content, pollOptionsList, pollMediaList,
                                resultList, isVoted, totalVotes, userThumbnail, userName, displayName, votedOptionId, expiryAt, feedType, "",
                                zwBio, false, jsonObj1.getBoolean("isZlenWorld"));

                        zwPollResult.setLastUpdated(jsonObj1.getString("lastUpdated"));

                        ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                        tempZwFeedsBeforeRendered.setDataType("POLL");
                        tempZwFeedsBeforeRendered.setRenderedType("F");
                        tempZwFeedsBeforeRendered.setDate(lastUpdated);
                        tempZwFeedsBeforeRendered.setZwPollResult(zwPollResult);
                        zwFeedsBeforeRendereds.add(tempZwFeedsBeforeRendered);
                    }
                }
            }

            // Landscape images get render type H. Portrait images and all videos, whatever their
            // orientation, get F.
            for (int i = 0; i < zwFeedsResultList.size(); i++) {
                if (!zwFeedsResultList.get(i).isPortrait() && !zwFeedsResultList.get(i).getFeedType().equals("video")) {
                    ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    tempZwFeedsBeforeRendered.setDataType("POST");
                    tempZwFeedsBeforeRendered.setRenderedType("H");
                    tempZwFeedsBeforeRendered.setDate(zwFeedsResultList.get(i).getLastUpdated());
                    tempZwFeedsBeforeRendered.setZwFeedsResult(zwFeedsResultList.get(i));
                    zwFeedsBeforeRendereds.add(tempZwFeedsBeforeRendered);
                } else {
                    ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    tempZwFeedsBeforeRendered.setDataType("POST");
                    tempZwFeedsBeforeRendered.setRenderedType("F");
                    tempZwFeedsBeforeRendered.setDate(zwFeedsResultList.get(i).getLastUpdated());
                    tempZwFeedsBeforeRendered.setZwFeedsResult(zwFeedsResultList.get(i));
                    zwFeedsBeforeRendereds.add(tempZwFeedsBeforeRendered);
                }
            }

            ApplicationContext.logApp(TAG, "setZWFeeds(), SIZE-> " + zwFeedsBeforeRendereds.size() + ", dummyRenderList-> " + dummyRenderList.size());

            // Rows are sorted only when no refresh is pending. A refresh leaves the page in server
            // order for getStoriesWithinTwoMinute.
            if (!isToRefreshZlenWordData) {
                if (zwFeedsBeforeRendereds.size() > 0) {
                    // Dates are numeric strings parsed as long, newest first, so rows dated "900"
                    // and "500" end up in that order. A date that does not parse throws out of the
                    // sort into the outer catch.
                    Collections.sort(zwFeedsBeforeRendereds, new Comparator<ZWFeedsBeforeRendered>() {
                        @Override
                        public int compare(ZWFeedsBeforeRendered t1, ZWFeedsBeforeRendered t2) {

                            long sum1 = 0, sum2 = 0;

                            if (t1 instanceof ZWFeedsBeforeRendered) {
                                sum1 = Long.parseLong(t1.getDate());
                            }

                            if (t1 instanceof ZWFeedsBeforeRendered) {
                                sum1 = Long.parseLong(t1.getDate());
                            }

                            if (t2 instanceof ZWFeedsBeforeRendered) {
                                sum2 = Long.parseLong(t2.getDate());
                            }

                            if (t2 instanceof ZWFeedsBeforeRendered) {
                                sum2 = Long.parseLong(t2.getDate());
                            }

                            if (sum1 > sum2) {
                                return -1;
                            } else if (sum1 < sum2) {
                                return 1;
                            } else
                                return 0;
                        }
                    });
                }



                ApplicationContext.logApp(TAG, "setZWFeeds(), ***SORTING*** dummyRenderList.size()- " + dummyRenderList.size());
            }
            // With no search text, the refresh flag decides the outcome. If it is set, the list is
            // replaced through getStoriesWithinTwoMinute, which clears the flag afterwards.
            if (SearchString.length() <= 0) {
                if (isToRefreshZlenWordData) {
                    // The new local list, not the one on screen, is passed on. The old rows are
                    // therefore dropped when that callback installs the list.
                    AsyncTask<String, Void, String> checkNotification = new ApiHandler.GetStoriesWithinTwoMinuteAsyncTask(getApplicationContext(), this, zwFeedsBeforeRendereds);
                    try {
                        checkNotification.execute(ApiHandler.GET_STORIES + "?userId=" + MainActivity.userId +
                                "&deviceId=" + MainActivity.deviceId);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else {
                    ApplicationContext.logApp(TAG, "@@@@@@@@ old zwFeedsBeforeRendereds.size()- " + this.zwFeedsBeforeRendereds.size());
                    // A non-empty list on screen means this response is the next page of the feed.
                    if (this.zwFeedsBeforeRendereds.size() > 0) {
                        // This is the pagination path. The field, dummyRenderList and rootData are
                        // one list here, so the page is added once, to rootData below. A removal
                        // through either one, as in onResume or submitReport, changes both.
                        this.zwFeedsBeforeRendereds = this.dummyRenderList;
                        ApplicationContext.logApp(TAG, "@@@@@@@@ NEW zwFeedsBeforeRendereds.size()- " +
                                this.zwFeedsBeforeRendereds.size());
                        AdapterZWFeeds zwFeedsAdapter = (AdapterZWFeeds) recycleViewZW.getAdapter();
                        // When rootData has reached 300 rows, it is emptied before the page is
                        // added. For example, 300 rows on screen plus a page of 20 leave only
                        // those 20.
                        if (AdapterZWFeeds.rootData.size() > 299) {
                            AdapterZWFeeds z = (AdapterZWFeeds) recycleViewZW.getAdapter();
                            AdapterZWFeeds.rootData.clear();
                        }
                        AdapterZWFeeds.rootData.addAll(zwFeedsBeforeRendereds);

                        adapterZWFeeds.notifyDataSetChanged();
                        ApplicationContext.logApp(TAG, "@@@@@@@@ scrollToPosition- " + (this.zwFeedsBeforeRendereds.size()
                                - zwFeedsBeforeRendereds.size() - 1));
                        isFetchedThroughScroll = false;
                        recycleViewZW.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        // First load: the page is copied into dummyRenderList. The refresh flag is
                        // set so that getStoriesWithinTwoMinute's answer is handled as a full
                        // load, and the set flag also suppresses scroll fetches until that
                        // callback clears it.
                        this.dummyRenderList.addAll(zwFeedsBeforeRendereds);
                        isToRefreshZlenWordData = true;
                        AsyncTask<String, Void, String> checkNotification = new ApiHandler.GetStoriesWithinTwoMinuteAsyncTask(getApplicationContext(), this, zwFeedsBeforeRendereds);
                        try {
                            checkNotification.execute(ApiHandler.GET_STORIES + "?userId=" + MainActivity.userId +
                                    "&deviceId=" + MainActivity.deviceId);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                }
            } else {
                // Search results replace the contents of dummyRenderList in place and become the
                // shown list under a new adapter. isToRefreshZlenWordData is left unchanged on
                // this path.
                recycleViewZW.removeAllViews();
                this.dummyRenderList.clear();
                this.dummyRenderList.addAll(zwFeedsBeforeRendereds);
                this.zwFeedsBeforeRendereds = this.dummyRenderList;

                // When MainActivity.dataHashTag has entries, a T row is put first. Its date is
                // 1000 below the current millisecond count, and since it is inserted at index 0
                // after any sorting, it stays on top.
                if (MainActivity.dataHashTag.size() > 0) {
                    ZWFeedsBeforeRendered zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    zwFeedsBeforeRendered.setDataType("T");
                    zwFeedsBeforeRendered.setRenderedType("T");
                    zwFeedsBeforeRendered.setDate("" + (System.currentTimeMillis() - 1000L));
                    zwFeedsBeforeRendered.setDoubleZWFeeds(null);
                    zwFeedsBeforeRendered.setZwFeedsResult(null);
                    this.zwFeedsBeforeRendereds.add(0, zwFeedsBeforeRendered);
                }

                adapterZWFeeds = new AdapterZWFeeds(this, this.zwFeedsBeforeRendereds);
                recycleViewZW.setAdapter(adapterZWFeeds);
                adapterZWFeeds.notifyDataSetChanged();
                isFetchedThroughScroll = false;
            }

        } catch (Exception err) {
            ApplicationContext.logAppE(TAG, "setZWFeeds() ERROR- " + err.getMessage());
        }
    }


    /**
     * Parses the report-type answer in the same way as the cached copy in initWidgets and shows it
     * in recyclerReport. A body that does not parse leaves the list and the cache unchanged.
     */
    @Override
    public void reportPostList(String result) {

        List<ReportListModel> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("report-types");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObj = jsonArray.getJSONObject(i);
                String id = jsObj.getString("first");
                String name = jsObj.getString("second");
                data.add(new ReportListModel(id, name));
            }
            // Only a body that parsed is cached, so a bad answer is fetched again on the next start.
            editor.putString("reportList", result);
            editor.commit();
            AdapterReport adapter = new AdapterReport(this, data);
            recyclerReport.setAdapter(adapter);
        } catch (Exception err) {
            ApplicationContext.logAppE(TAG, "reportPostList() ERROR- " + err.getMessage());
        }
    }

    /**
     * Receives the stories answer together with the page list that getZWFeeds built. It keeps the
     * stories and polls flagged for this feed that are dated within DateDifferance 2 of now, sorts
     * them newest first and puts them ahead of the page. That list then becomes the shown list
     * under a new adapter. Both fetch flags are cleared at the end, after both try blocks.
     */
    @Override
    public void getStoriesWithinTwoMinute(String result, List<ZWFeedsBeforeRendered> zwFeedsBeforeRendereds) {
        ApplicationContext.logApp(TAG, "getStoriesWithinTwoMinute - " + result);
        List<ZWFeedsBeforeRendered> stacks = new ArrayList<>();
        Map<String, Object> zwIdMap = new HashMap<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("stories");

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObj2 = jsonArray.getJSONObject(i);
                    String feedType = jsonObj2.getString("feedType");

                    // Items without a true zlenWorld flag are ignored in both story passes.
                    boolean zlenWorld = jsonObj2.has("zlenWorld") && jsonObj2.getBoolean("zlenWorld");

                    if (zlenWorld) {

                        // Both times are formatted as yyyy-MM-dd HH:mm:ss in the default time zone
                        // and compared with DateDifferance.dateDifferance. Only a result of 2 or
                        // less keeps the item, and the first formatter has no explicit locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long milli = Long.parseLong(jsonObj2.getString("lastUpdated"));
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(milli);
                        Date date1 = calendar1.getTime();
                        String dateString1 = formatter.format(date1);
                        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        String currentDateandTime = formatter2.format(Calendar.getInstance().getTime());
                        long dateDifferance = DateDifferance.dateDifferance(currentDateandTime, dateString1);

                        if (dateDifferance <= 2) {
                            // Story grouping differs from the feed: any type except announcement
                            // is stacked when it has a usable collectionId, not only images and
                            // videos.
                            if (jsonObj2.has("collectionId") && !feedType.equals("announcement")) {
                                String collectionId = "";
                                if (jsonObj2.has("collectionId")) collectionId = jsonObj2.getString("collectionId");

                                if (collectionId != null && !collectionId.equals("null") && !TextUtils.isEmpty(collectionId)) {
                                    if (zwIdMap.get(collectionId) == null) {
                                        List<JSONObject> jsonObjects = new ArrayList<>();
                                        jsonObjects.add(jsonObj2);
                                        zwIdMap.put(collectionId, jsonObjects);
                                    } else {
                                        List<JSONObject> jsonObjects = (List<JSONObject>) zwIdMap.get(collectionId);
                                        jsonObjects.add(jsonObj2);
                                        zwIdMap.remove(collectionId);
                                        zwIdMap.put(collectionId, jsonObjects);
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception err) {
                    ApplicationContext.logAppE(TAG, "getStoriesWithinTwoMinute STACK PUT ERROR- " + err.getMessage());
                }
            }

            Iterator it = zwIdMap.entrySet().iterator();
            while (it.hasNext()) {
                try {
                    Map.Entry pair = (Map.Entry) it.next();
                    List<JSONObject> zwStacks = (List<JSONObject>) pair.getValue();
                    List<FriendsPostResult> tempZwFeedsResultList = new ArrayList<>();
                    for (int i = 0; i < zwStacks.size(); i++) {
                        JSONObject jsonObj2 = zwStacks.get(i);
                        String feedType = jsonObj2.getString("feedType");
                        String caption = jsonObj2.getString("caption");
                        String postId = jsonObj2.getString("postId");
                        String postUrl = jsonObj2.getString("postUrl");
                        String lastUpdated = jsonObj2.getString("lastUpdated");
                        String userId = jsonObj2.getString("userId");
                        String likesCount = jsonObj2.getString("likesCount");
                        String commentsCount = jsonObj2.getString("commentsCount");
                        boolean likedByMe = jsonObj2.getBoolean("isLikedByMe");
                        String videoPath = jsonObj2.getString("videoPath");
                        String feedSubTypeId = "1";
                        if (jsonObj2.has("feedSubTypeId")) feedSubTypeId = jsonObj2.getString("feedSubTypeId");
                        boolean isAnonymous = false;
                        if (jsonObj2.has("anonymous")) isAnonymous = jsonObj2.getBoolean("anonymous");

                        String displayName = "";
                        String name = "";
                        String picture = "";
                        String zwBio = "";

                        if (!isAnonymous) {
                            try {
                                if (jsonObj2.getString("zwName") != null && !jsonObj2.getString("zwName").equals("null") &&
                                        jsonObj2.getString("zwName").length() > 0) {
                                    displayName = jsonObj2.getString("zwName");
                                    picture = jsonObj2.getString("zwThumbnail");
                                    name = jsonObj2.getString("zwName");
                                    if (jsonObj2.has("zwBio")) {
                                        zwBio = jsonObj2.getString("zwBio");
                                    }
                                } else {
                                    displayName = jsonObj2.getString("displayName");
                                    picture = jsonObj2.getString("picture");
                                    name = jsonObj2.getString("name");
                                    zwBio = "ZlenWorld profile not yet created";
                                }
                            } catch (Exception err) {
                                ApplicationContext.logAppE(TAG, "setZWFeeds() POSTS ERROR- " + err.getMessage());
                            }
                        }
                        boolean isCommentsHidden = false;
                        boolean isPinned = false;

                        // Stories read the key isCommentsHidden, not the commentsHidden key the
                        // feed uses.
                        if (jsonObj2.has("isCommentsHidden")) {
                            try {
                                isCommentsHidden = jsonObj2.getBoolean("isCommentsHidden");
                            } catch (Exception err) {
                                isCommentsHidden = false;
                            }
                        }
                        if (jsonObj2.has("isPinned")) {
                            try {
                                isPinned = jsonObj2.getBoolean("isPinned");
                            } catch (Exception err) {
                                isPinned = false;
                            }
                        }

                        FriendsPostResult zFeeds = new FriendsPostResult();
                        zFeeds.setAnnouncementUrl(jsonObj2.getString("announcementUrl"));
                        zFeeds.setPostId(postId);
                        zFeeds.setPostUrl(postUrl);
                        zFeeds.setLastUpdated(lastUpdated);
                        zFeeds.setUserId(userId);
                        zFeeds.setName(name);
                        zFeeds.setDisplayName(displayName);
                        zFeeds.setPicture(picture);
                        zFeeds.setLikesCount(likesCount);
                        zFeeds.setCommentsCount(commentsCount);
                        zFeeds.setLikedByMe(likedByMe);
                        zFeeds.setVideoPath(videoPath);
                        zFeeds.setCaption(caption);
                        zFeeds.setFeedType(feedType);
                        zFeeds.setJsonObj(jsonObj2.toString());
                        zFeeds.setFeedSubTypeId(feedSubTypeId);
                        zFeeds.setCommentsHidden(isCommentsHidden);
                        zFeeds.setZwBio(zwBio);
                        zFeeds.setAnonymous(isAnonymous);
                        zFeeds.setPinned(isPinned);
                        zFeeds.setZlenWorld(jsonObj2.getBoolean("zlenWorld"));
                        zFeeds.setMasterFeed(jsonObj2.getBoolean("isMasterFeed"));
                        zFeeds.setImageType(jsonObj2.getString("imageType"));
                        zFeeds.setVideoType(jsonObj2.getString("videoType"));
                        zFeeds.setVideoThumbnail(jsonObj2.getString("videoThumbnail"));
                        zFeeds.setPortrait(jsonObj2.getBoolean("isPortrait"));

                        tempZwFeedsResultList.add(zFeeds);
                    }
                    ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    tempZwFeedsBeforeRendered.setDataType("STACK");
                    tempZwFeedsBeforeRendered.setRenderedType("STACK");
                    tempZwFeedsBeforeRendered.setDate(tempZwFeedsResultList.get(0).getLastUpdated());
                    tempZwFeedsBeforeRendered.setDoubleZWFeeds(tempZwFeedsResultList);
                    tempZwFeedsBeforeRendered.setZwFeedsResult(tempZwFeedsResultList.get(0));
                    stacks.add(tempZwFeedsBeforeRendered);
                } catch (Exception err) {
                    ApplicationContext.logAppE(TAG, "getStoriesWithinTwoMinute STACK ERROR- " + err.getMessage());
                }
            }

            // Single stories are taken as the user's own. Their name and picture come from the
            // static profile fields and are blanked when the story is anonymous. Unlike the feed,
            // no feedSubTypeId filter is applied.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj2 = jsonArray.getJSONObject(i);
                boolean zlenWorld = false;

                if (jsonObj2.has("zlenWorld")){
                    zlenWorld = jsonObj2.getBoolean("zlenWorld");
                }

                if (zlenWorld) {
                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long milli1 = Long.parseLong(jsonObj2.getString("lastUpdated"));
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTimeInMillis(milli1);
                    Date date2 = calendar2.getTime();
                    String dateString2 = formatter1.format(date2);
                    SimpleDateFormat formatter22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String currentDateandTime1 = formatter22.format(Calendar.getInstance().getTime());
                    long dateDifferance1 = DateDifferance.dateDifferance(currentDateandTime1, dateString2);
                    if (dateDifferance1 <= 2) {
                        String feedType = jsonObj2.getString("feedType");

                        String collectionId = "";
                        if (jsonObj2.has("collectionId")) collectionId = jsonObj2.getString("collectionId");

                        // Stories with a usable collectionId were handled by the grouping above,
                        // so only ungrouped ones are built here.
                        if (collectionId == null || TextUtils.isEmpty(collectionId) || collectionId.equals("null")) {

                            String caption = jsonObj2.getString("caption");
                            String postId = jsonObj2.getString("postId");
                            String postUrl = jsonObj2.getString("postUrl");
                            String lastUpdated = jsonObj2.getString("lastUpdated");
                            String userId = jsonObj2.getString("userId");
                            String likesCount = jsonObj2.getString("likesCount");
                            String commentsCount = jsonObj2.getString("commentsCount");
                            boolean likedByMe = jsonObj2.getBoolean("isLikedByMe");
                            String videoPath = jsonObj2.getString("videoPath");
                            String feedSubTypeId = "1";
                            if (jsonObj2.has("feedSubTypeId")) feedSubTypeId = jsonObj2.getString("feedSubTypeId");

                            String displayName = "";
                            String name = "";
                            String picture = "";
                            String zwBio = "";
                            zwBio = "";
                            if (jsonObj2.has("zwBio")) {
                                zwBio = jsonObj2.getString("zwBio");
                            }
                            boolean isAnonymous = false;
                            if (jsonObj2.has("anonymous")) isAnonymous = jsonObj2.getBoolean("anonymous");

                            displayName = ZWActivity.zwName;
                            name = ZWActivity.zwName;
                            picture = zwThumbnail;

                            if (isAnonymous) {
                                displayName = "";
                                name = "";
                                picture = "";
                            }

                            boolean isCommentsHidden = false;
                            boolean isPinned = false;

                            if (jsonObj2.has("isCommentsHidden")) {
                                try {
                                    isCommentsHidden = jsonObj2.getBoolean("isCommentsHidden");
                                } catch (Exception er) {

                                }
                            }
                            if (jsonObj2.has("isPinned")) {
                                try {
                                    isPinned = jsonObj2.getBoolean("isPinned");
                                } catch (Exception er) {

                                }
                            }

                            FriendsPostResult zFeeds = new FriendsPostResult();
                            zFeeds.setAnnouncementUrl(jsonObj2.getString("announcementUrl"));
                            zFeeds.setPostId(postId);
                            zFeeds.setPostUrl(postUrl);
                            zFeeds.setLastUpdated(lastUpdated);
                            zFeeds.setUserId(userId);
                            zFeeds.setName(name);
                            zFeeds.setDisplayName(displayName);
                            zFeeds.setPicture(picture);
                            zFeeds.setLikesCount(likesCount);
                            zFeeds.setCommentsCount(commentsCount);
                            zFeeds.setLikedByMe(likedByMe);
                            zFeeds.setVideoPath(videoPath);
                            zFeeds.setCaption(caption);
                            zFeeds.setFeedType(feedType);
                            zFeeds.setFeedSubTypeId(feedSubTypeId);
                            zFeeds.setCommentsHidden(isCommentsHidden);
                            zFeeds.setZwBio(zwBio);
                            zFeeds.setAnonymous(isAnonymous);
                            zFeeds.setPinned(isPinned);
                            zFeeds.setZlenWorld(jsonObj2.getBoolean("zlenWorld"));
                            zFeeds.setVideoThumbnail(jsonObj2.getString("videoThumbnail"));
                            zFeeds.setPortrait(jsonObj2.getBoolean("isPortrait"));

                            ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();

                            // Announcements and YouTube items become H rows. Everything else
                            // becomes a POST row whose render type is chosen just below.
                            if (feedType.equals("announcement")) {

                                tempZwFeedsBeforeRendered.setDataType("ANN");
                                tempZwFeedsBeforeRendered.setRenderedType("H");
                                tempZwFeedsBeforeRendered.setDate(zFeeds.getLastUpdated());
                                tempZwFeedsBeforeRendered.setZwFeedsResult(zFeeds);
                                stacks.add(tempZwFeedsBeforeRendered);

                            } else if (feedType.equals("youtube")) {

                                tempZwFeedsBeforeRendered.setDataType("YOUTUBE");
                                tempZwFeedsBeforeRendered.setRenderedType("H");
                                tempZwFeedsBeforeRendered.setDate(zFeeds.getLastUpdated());
                                tempZwFeedsBeforeRendered.setZwFeedsResult(zFeeds);
                                stacks.add(tempZwFeedsBeforeRendered);

                            } else {
                                // Portrait items and all videos get render type F, and landscape
                                // images get H, matching the feed's rule.
                                if (jsonObj2.getBoolean("isPortrait") || feedType.equals("video")) {

                                    tempZwFeedsBeforeRendered.setDataType("POST");
                                    tempZwFeedsBeforeRendered.setRenderedType("F");
                                    tempZwFeedsBeforeRendered.setDate(zFeeds.getLastUpdated());
                                    tempZwFeedsBeforeRendered.setZwFeedsResult(zFeeds);
                                    stacks.add(tempZwFeedsBeforeRendered);

                                } else {

                                    tempZwFeedsBeforeRendered.setDataType("POST");
                                    tempZwFeedsBeforeRendered.setRenderedType("H");
                                    tempZwFeedsBeforeRendered.setDate(zFeeds.getLastUpdated());
                                    tempZwFeedsBeforeRendered.setZwFeedsResult(zFeeds);
                                    stacks.add(tempZwFeedsBeforeRendered);
                                }
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "getStoriesWithinTwoMinute stories(), ERROR- " + e.getMessage());

        }

        // If the body did not parse, jsonObject is still null, so this call throws and the catch
        // below logs it. The shown list then stays as it was, and the flags are still cleared.
        try {
            /********** POLL DATA **********/
            final JSONArray polls = jsonObject.getJSONArray("polls");
            for (int i = 0; i < polls.length(); i++) {
                JSONObject jsonObj1 = polls.getJSONObject(i);

                boolean isZlenWorld = false;

                if (jsonObj1.has("isZlenWorld")){
                    isZlenWorld = jsonObj1.getBoolean("isZlenWorld");
                }

                if (isZlenWorld) {
                    final String lastUpdated = jsonObj1.getString("lastUpdated");
                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long milli1 = Long.parseLong(jsonObj1.getString("lastUpdated"));
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTimeInMillis(milli1);
                    Date date2 = calendar2.getTime();
                    String dateString2 = formatter1.format(date2);
                    SimpleDateFormat formatter22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String currentDateandTime1 = formatter22.format(Calendar.getInstance().getTime());
                    long dateDifferance1 = DateDifferance.dateDifferance(currentDateandTime1, dateString2);
                    final String feedType = jsonObj1.getString("feedType");
                    if (dateDifferance1 <= 2) {
                        String id = jsonObj1.getString("id");
                        String userId = jsonObj1.getString("userId");
                        String content = jsonObj1.getString("content");
                        JSONArray options = jsonObj1.getJSONArray("options");

                        List<FriendsPollResult.PollOptions> pollOptionsList = new ArrayList<>();
                        for (int j = 0; j < options.length(); j++) {
                            JSONObject optObj = options.getJSONObject(j);
                            FriendsPollResult.PollOptions pollOption = new FriendsPollResult.PollOptions(optObj.getInt("id"), optObj.getString("serialNo"),
                                    optObj.getString("content"), optObj.getBoolean("isDeleted"));
                            pollOptionsList.add(pollOption);
                        }

                        /********** POLL MEDIA LIST **********/
                        JSONArray media = jsonObj1.getJSONArray("media");
                        List<FriendsPollResult.PollMedia> pollMediaList = new ArrayList<>();
                        for (int j = 0; j < media.length(); j++) {
                            JSONObject objMedia = media.getJSONObject(j);

                            String videoUrl = "";
                            if (objMedia.has("videoType")) videoUrl = objMedia.getString("videoUrl");

                            FriendsPollResult.PollMedia pollMedia = new FriendsPollResult.PollMedia(objMedia.getString("id"), objMedia.getString("mediaUrl"),
                                    objMedia.getString("mediaType"), objMedia.getBoolean("isDeleted"), videoUrl);
                            pollMediaList.add(pollMedia);
                        }
                        /********** MEDIA LIST ENDS **********/

                        /********** POLL RESULT **********/
                        JSONArray result1 = jsonObj1.getJSONArray("result");
                        List<FriendsPollResult.PollResult> resultList = new ArrayList<>();
                        for (int j = 0; j < result1.length(); j++) {
                            JSONObject objResult = result1.getJSONObject(j);
                            FriendsPollResult.PollResult pollResult = new FriendsPollResult.PollResult(objResult.getInt("optionId"), objResult.getInt("voteCount"));
                            resultList.add(pollResult);
                        }
                        /********** POLL RESULT ENDS **********/

                        final boolean isVoted = jsonObj1.getBoolean("isVoted");
                        final long expiryAt = jsonObj1.getLong("expiryAt");
                        int votedOptionId = 0;
                        if (isVoted) votedOptionId = jsonObj1.getInt("votedOptionId");
                        int totalVotes = jsonObj1.getInt("totalVotes");
                        String userThumbnail = "";
                        String userName = "", displayName = "";

                        // Non-anonymous own polls show the static profile name and thumbnail.
                        // Anonymous ones keep both empty.
                        boolean isAnonymous = jsonObj1.getBoolean("isAnonymous");

                        if (!isAnonymous) {
                            userThumbnail = ZWActivity.zwThumbnail;
                            userName = ZWActivity.zwName;
                            displayName = ZWActivity.zwName;
                        }

                        String zwBio = "";
                        if (jsonObj1.has("zwBio")) {
                            zwBio = jsonObj1.getString("zwBio");
                        }

                        // As in the feed, a poll without options adds no row.
                        if (options.length() > 0) {
                            FriendsPollResult zwPollResult = new FriendsPollResult(id, userId, content, pollOptionsList, pollMediaList,
                                    resultList, isVoted, totalVotes, userThumbnail, userName, displayName, votedOptionId, expiryAt, feedType,
                                    "", zwBio, false, isZlenWorld);
                            zwPollResult.setLastUpdated(jsonObj1.getString("lastUpdated"));

                            ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                            tempZwFeedsBeforeRendered.setDataType("POLL");
                            tempZwFeedsBeforeRendered.setRenderedType("F");
                            tempZwFeedsBeforeRendered.setDate(lastUpdated);
                            tempZwFeedsBeforeRendered.setZwPollResult(zwPollResult);
                            stacks.add(tempZwFeedsBeforeRendered);
                        }
                    }
                }
            }

            if (stacks.size() > 0) {

                // The stories need their own newest-first sort here, because the page they are put
                // in front of was left unsorted on a refresh.
                Collections.sort(stacks, new Comparator<ZWFeedsBeforeRendered>() {
                    @Override
                    public int compare(ZWFeedsBeforeRendered t1, ZWFeedsBeforeRendered t2) {
                        long sum1 = Long.parseLong(t1.getDate());
                        long sum2 = Long.parseLong(t2.getDate());

                        // Descending order
                        if (sum1 > sum2) {
                            return -1;
                        } else if (sum1 < sum2) {
                            return 1;
                        } else
                            return 0;
                    }
                });

                // Inserting at index 0 from the last element back keeps the sorted order. With
                // stacks [A dated 900, B dated 500], B is inserted first and A in front of it,
                // giving A, B, then the page rows.
                for (int i = stacks.size(); i > 0; i--) {
                    zwFeedsBeforeRendereds.add(0, stacks.get(i - 1));
                }
            }
            // The recycler's child views are cleared before the new adapter is set.
            recycleViewZW.removeAllViews();
            // The page list becomes both the shown list and, a few lines below, dummyRenderList.
            // From here on, both names refer to one list object.
            this.zwFeedsBeforeRendereds = zwFeedsBeforeRendereds;

            // The hashtag row is inserted only after the stories, so it stays first.
            if (MainActivity.dataHashTag.size() > 0) {
                ZWFeedsBeforeRendered zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                zwFeedsBeforeRendered.setDataType("T");
                zwFeedsBeforeRendered.setRenderedType("T");
                zwFeedsBeforeRendered.setDate("" + (System.currentTimeMillis() - 1000L));
                zwFeedsBeforeRendered.setDoubleZWFeeds(null);
                zwFeedsBeforeRendered.setZwFeedsResult(null);
                this.zwFeedsBeforeRendereds.add(0, zwFeedsBeforeRendered);
            }

            adapterZWFeeds = new AdapterZWFeeds(this, this.zwFeedsBeforeRendereds);
            recycleViewZW.setAdapter(adapterZWFeeds);
            this.dummyRenderList = zwFeedsBeforeRendereds;
            adapterZWFeeds.notifyDataSetChanged();
            ApplicationContext.logApp(TAG, "getStoriesWithinTwoMinute MY RECORDS WITHIN 2 MINITS  - " + stacks.size());
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "getStoriesWithinTwoMinute Exception- " + ex.getMessage());
        }
        // Both flags are cleared outside the try blocks, so the scroll guard and the refresh gate
        // reopen even when parsing failed.
        isToRefreshZlenWordData = false;
        isFetchedThroughScroll = false;
    }


    /**
     * Reads the success field of the answer. On true, it shows a toast and reloads the whole feed
     * with the refresh flag set, so the new response replaces the list. A false answer changes
     * nothing. A missing or non-boolean field, or a body that does not parse, is caught as
     * JSONException and only logged.
     */
    @Override
    public void blockZWUseStatus(String result) {
        ApplicationContext.logApp(TAG, "blockZWUseStatus apiResult- " + result);
        try {

            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");

            if (success) {
                Toast.makeText(context, "" + getResources().getString(R.string.successfully_blocked_user), Toast.LENGTH_LONG).show();
                isToRefreshZlenWordData = true;
                final ApiHandler.ZWFeedsAsyncTask zwSpotTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), this, "", zwFeedsBeforeRendereds);
                try {
                    zwSpotTask.execute();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

        } catch (JSONException e) {
            ApplicationContext.logApp(TAG, "blockZWUseStatus JSONException- " + e.getMessage());
        }

    }


    /**
     * Connects the attachment selector back to this activity. Plain type clicks go to
     * addAttachment. A quick pick from the selector goes straight to the media editor under
     * MEDIA_SENDER, without the gallery step.
     */
    class AttachmentTypeSelector implements ZWPostAttachmentTypeSelector.AttachmentClickedListener {

        @Override
        public void onClick(int type) {
            addAttachment(type);
        }

        @Override
        public void onQuickAttachment(Uri uri, String contentType, String fileName, long fileSize, int width, int height, long duration) {
            Media media = new Media(uri, contentType, fileSize, width, height, duration, Optional.of("org.velravo.securesms.ALL_MEDIA"), Optional.absent());
            startActivityForResult(MediaPostZWActivity.buildEditorIntent(ZWActivity.this, true,
                    Collections.singletonList(media), null, "", null), MEDIA_SENDER);
        }
    }

    /**
     * Maps the selector's type codes to screens. Codes 1 (gallery) and 5 (camera) both return
     * under MEDIA_SENDER. Code 2 opens the system picker for images and videos under
     * PICK_DOCUMENT. Codes 8, 9 and 10 open the poll, announcement and ActivityCreateYouTubeVideo
     * screens with their own code as request code. Any other code does nothing.
     */
    private void addAttachment(int type) {
        ApplicationContext.logApp(TAG, "addAttachment() Selected: " + type);
        switch (type) {
            case 1:
                // The gallery opens only after storage permission is granted. A permanent denial
                // shows the explanation dialog instead.
                Permissions.with(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .ifNecessary()
                        .withPermanentDenialDialog(getString(R.string.AttachmentManager_signal_requires_the_external_storage_permission_in_order_to_attach_photos_videos_or_audio))
                        .onAllGranted(() -> startActivityForResult(MediaPostZWActivity.buildGalleryIntent(this, true, null, "", null),
                                MEDIA_SENDER))
                        .execute();
                break;
            case 5:
                startActivityForResult(MediaPostZWActivity.buildCameraIntent(this, true), MEDIA_SENDER);
                break;
            case 2:

                Permissions.with(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .ifNecessary()
                        .withPermanentDenialDialog(getString(R.string.AttachmentManager_signal_requires_the_external_storage_permission_in_order_to_attach_photos_videos_or_audio))
                        .onAllGranted(() -> selectMediaType(this, "*image/*", new String[]{"image/*", "video/*"},
                                PICK_DOCUMENT))
                        .execute();
                break;
            case ADD_POLL:
                Intent intent = new Intent(this, CreatePollActivity.class);
                // Each creator screen receives isDedicateToZW set to true. A successful return
                // under the same request code makes onActivityResult request a refresh.
                intent.putExtra("isDedicateToZW", true);
                startActivityForResult(intent, ADD_POLL);
                break;
            case 9:
                Intent intent1 = new Intent(this, ActivityCreateAnnouncement.class);
                intent1.putExtra("isDedicateToZW", true);
                startActivityForResult(intent1, 9);
                break;
            case 10:
                Intent intent2 = new Intent(this, ActivityCreateYouTubeVideo.class);
                intent2.putExtra("isDedicateToZW", true);
                startActivityForResult(intent2, 10);
                break;
            default:
                break;

        }
    }

    /**
     * Tries ACTION_OPEN_DOCUMENT first and falls back to ACTION_GET_CONTENT when starting the
     * first one throws. If neither starts, a toast reports it. The extra MIME types let one picker
     * offer both images and videos.
     */
    private static void selectMediaType(Activity activity, String type, String[] extraMimeType, int requestCode) {
        final Intent intent = new Intent();
        intent.setType(type);
        if (extraMimeType != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeType);
        }

        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception anfe) {
            intent.setAction(Intent.ACTION_GET_CONTENT);

            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception anfe2) {
                Toast.makeText(activity, R.string.AttachmentManager_cant_open_media_selection, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Runs before onResume when a child screen returns, and only records state. A successful poll,
     * announcement or video screen sets the refresh flag. A media result stores the editor's
     * choices and its media list in this activity's intent, and onResume then uploads or reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both choices are reset first, so a choice from an earlier post does not carry over into
        // a cancelled or unrelated result.
        isAnonymous = false;
        isShowComment = false;
        ApplicationContext.logApp(TAG, "onActivityResult(), resultCode-> " + resultCode + ", requestCode- " + requestCode);

        switch (requestCode) {
            case ADD_POLL:
                if (resultCode == Activity.RESULT_OK) {
                    isToRefreshZlenWordData = true;
                    break;
                }
                break;
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    isToRefreshZlenWordData = true;
                    break;
                }
                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    isToRefreshZlenWordData = true;
                    break;
                }
                break;
            case MEDIA_SENDER:
                collectionId = null;
                ApplicationContext.logApp(TAG, "onActivityResult(), MEDIA_SENDER-> ");
                if (resultCode == Activity.RESULT_OK) {
                    isAnonymous = data.getBooleanExtra("isAnonymous", false);
                    // An extra of true gives false here, and the field is later sent as
                    // isCommentsHidden.
                    isShowComment = data.getBooleanExtra("isShowComment", false) == false;

                    ApplicationContext.logApp(TAG, "onActivityResult() before isShowComment-" + isShowComment);

                    if (data.getExtras().containsKey("collectionId")) collectionId = data.getStringExtra("collectionId");
                    // The returned media are put into this activity's own intent, which is where
                    // onResume looks for the media extra.
                    getIntent().putParcelableArrayListExtra("media", data.getParcelableArrayListExtra("media"));
                    getIntent().getExtras().clear();

                    ApplicationContext.logApp(TAG, "onActivityResult(), MEDIA_SENDER-> isAnonymous- " + isAnonymous);

                    // Setting the flag makes a reload follow when no media reach the upload. After
                    // an upload, it also makes the final reload replace the list.
                    isToRefreshZlenWordData = true;
                }
                break;
        }
    }

    /**
     * Appends the id and a comma to the POST_IDS_NOT_REPEAT string and commits the result on each
     * call. For example, "11," plus 42 becomes "11,42,". The stored string only grows.
     */
    private void SaveFollwedPoststoSeenList(String postId) {
        SharedPreferences.Editor edit = preferencesUserData.edit();
        String POST_IDS_NOT_REPEAT = preferencesUserData.getString("POST_IDS_NOT_REPEAT", "");
        POST_IDS_NOT_REPEAT = POST_IDS_NOT_REPEAT + postId + ",";
        edit.putString("POST_IDS_NOT_REPEAT", POST_IDS_NOT_REPEAT).commit();
        ApplicationContext.logApp(TAG, "setZWFeeds() FINAL POST_IDS_NOT_REPEAT - " + POST_IDS_NOT_REPEAT);
    }

    /**
     * Splits the stored string on commas, along with any spaces around them. "11,42," gives [11,
     * 42], because split drops trailing empty parts. An unset value gives a list with one empty
     * entry.
     */
    private ArrayList GetFollowedPostsSeenList() {
        return new ArrayList(
                Arrays.asList(
                        (preferencesUserData.getString("POST_IDS_NOT_REPEAT", "")).split("\\s*,\\s*")));

    }

    /**
     * Sends the report as a background GET and, on success, shows a confirmation for 1.5 s before
     * removing the row at reportedPostPosition. The poll endpoint takes pollId and the post
     * endpoint takes postId, each with the chosen typeId.
     */
    public void submitReport(final String postId, final String typeId, final String reportedType) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    String url = "";
                    if (reportedType.equals("poll")) {
                        url = ApiHandler.POLL_REPORT + "?pollId=" + postId + "&typeId=" + typeId;
                    } else {
                        url = ApiHandler.POST_REPORT + "?postId=" + postId + "&typeId=" + typeId;
                    }
                    ApplicationContext.logAppE(TAG, "POST REPORT url- " + url);

                    HttpGet httpGet = new HttpGet(url);
                    // Requests carry the session token in an authToken header, the same as the
                    // uploads.
                    httpGet.setHeader("authToken", MainActivity.authToken);
                    HttpResponse httpResponse = ApiHandler.executeAPICall(httpGet, ZWActivity.this);
                    result = EntityUtils.toString(httpResponse.getEntity(), "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "POST REPORT -> " + e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    ApplicationContext.logApp(TAG, "submitReport() result- " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // getString turns a JSON boolean into its text, so both true and "true" count
                    // as success. A null result, left when the request failed, does not parse, so
                    // nothing is removed.
                    final boolean status = jsonObject.getString("success").equals("true");
                    if (status) {
                        final Dialog dialog = new Dialog(ZWActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_report_success);
                        dialog.show();

                        // The dialog cannot be cancelled, so the delayed runnable is what closes
                        // it. The runnable also hides the panel and removes the row.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                slidingLayoutReport.setVisibility(View.GONE);
                                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                // The removal goes through zwFeedsBeforeRendereds. When that is
                                // the same list as dummyRenderList, both see it. isReported is
                                // cleared here so that onResume does not remove a second row.
                                zwFeedsBeforeRendereds.remove(reportedPostPosition);
                                adapterZWFeeds.notifyItemRemoved(reportedPostPosition);
                                isReported = false;
                            }
                        }, 1500L);
                    }
                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG, "submitReport() ERROR- " + ex.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Lists the report types. Tapping one submits a report for the post currently stored in the
     * static report fields.
     */
    public class AdapterReport extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private Context context;
        List<ReportListModel> data = Collections.emptyList();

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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            MyHolder myHolder = (MyHolder) holder;
            final ReportListModel current = data.get(position);
            myHolder.textViewName.setText(current.getName());

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // submitReport takes the values as final arguments first. Clearing the static
                    // fields right afterwards therefore does not change the request being sent.
                    submitReport(reportedPostId, current.getId(), reportedFeedType);
                    reportedPostId = null;
                    reportedFeedType = null;
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView textViewName;

            public MyHolder(View itemView) {
                super(itemView);
                textViewName = itemView.findViewById(R.id.textViewName);
            }
        }
    }

    /**
     * Entry point for a batch of media from onResume. It runs once per true isNewPost value, shows
     * a placeholder card when the feed is already set up, resets the batch counters and starts one
     * upload for each video or image.
     */
    public void uploadPosts(List<Media> mediaList) {
        boolean isNewPost = preferencesReader.contains("isNewPost") && preferencesReader.getBoolean("isNewPost", true);
        if (isNewPost) {

            // The gate is closed and committed before any work starts. A second resume with the
            // same extras then skips the batch even if this one fails.
            readerEditor.putBoolean("isNewPost", false);
            readerEditor.commit();
            ApplicationContext.logApp(TAG, "uploadPosts() mediaList.size()- " + mediaList.size());
            try {
                // Without an adapter, no feed has been shown yet, so no placeholder is inserted.
                if (adapterZWFeeds != null) showDummyMyThumbnailCard(mediaList);

                noOfFilesUploaded = 0;
                noOfFilesToUpload = 0;
                // Each counted file must end in one checkAndHandleFileIsUploaded call for the
                // final reload to run. For example, with 3 media, the reload waits for the third
                // call.
                if (mediaList != null) noOfFilesToUpload = mediaList.size();

                progressBar = new ProgressDialog(ZWActivity.this);

                try {
                    // Media that is neither a video nor an image starts no upload.
                    for (Media media : mediaList) {
                        // The caption is the Optional's value, trimmed, or "" when it is absent.
                        String imageCaption = media.getCaption().or("").trim();

                        if (MediaUtil.isVideoType(media.getMimeType())) {
                            ApplicationContext.logApp(TAG, "uploadPosts() VIDEO- " + media.getUri());
                            processingVideo(media.getUri(), imageCaption, media);
                        } else if (MediaUtil.isImageType(media.getMimeType())) {
                            ApplicationContext.logApp(TAG, "uploadPosts() : IMAGE- " + media.getUri());
                            uploadImageAsPost(media.getUri(), imageCaption, media);
                        }
                    }
                } catch (Exception err) {
                    ApplicationContext.logAppE(TAG, "uploadPosts() MEDIA_SENDER: ERROR- " + err.getMessage());
                }
            } catch (Exception ex) {
                ApplicationContext.logApp(TAG, "uploadPosts() MEDIA_SENDER: EXCEPTION- " + ex.getMessage());

            }
        }


    }


    /**
     * Puts a local STACK card for the media being uploaded at the top of the feed, below the
     * hashtag row if there is one, and rebuilds the adapter. Setting the refresh flag makes the
     * reload after the uploads replace the list, which drops this placeholder.
     */
    public void showDummyMyThumbnailCard(List<Media> threadHolder) {
        ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard(), mediaList.size()- " + threadHolder.size());
        List<FriendsPostResult> stackCards = new ArrayList<>();
        for (Media media : threadHolder) {
            try {
                String imageCaption = media.getCaption().or("").trim();
                String mediaUrl = media.getUri().getPath();

                FriendsPostResult zFeeds = new FriendsPostResult();

                zFeeds.setAnnouncementUrl("");
                // The placeholder has fixed id and date values and zero counts, so it is never
                // mistaken for a server post in the seen list or the report endpoints.
                zFeeds.setPostId("00000");
                zFeeds.setPostUrl(mediaUrl);
                zFeeds.setLastUpdated("00000");
                zFeeds.setUserId(MainActivity.userId);
                String displayName = "";
                String name = "";
                String picture = "";
                if (!isAnonymous) {
                    name = ZWActivity.zwName;
                    displayName = ZWActivity.zwName;
                    picture = zwThumbnail;
                } else {
                    // Anonymous uploads show a fixed label with no picture instead of the profile
                    // name.
                    name = "Someone on Zlen";
                    displayName = "Someone on Zlen";
                    picture = "";
                }

                zFeeds.setName(name);
                zFeeds.setDisplayName(displayName);
                zFeeds.setPicture(picture);
                zFeeds.setLikesCount("0");
                zFeeds.setCommentsCount("0");
                zFeeds.setLikedByMe(false);
                zFeeds.setVideoPath("");
                zFeeds.setCaption(imageCaption);
                zFeeds.setFeedType("image");
                // The placeholder shows the same comment setting that the upload sends as
                // isCommentsHidden.
                zFeeds.setCommentsHidden(isShowComment);
                ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard(), setCommentsHidden()- =isShowComment- " + isShowComment);

                if (MediaUtil.isVideoType(media.getMimeType())) {
                    ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard() VIDEO- " + media.getThumbnailPath());
                    zFeeds.setFeedType("video");
                    // A video card shows the media's thumbnail path instead of the video itself.
                    zFeeds.setPostUrl(media.getThumbnailPath());
                } else if (MediaUtil.isImageType(media.getMimeType())) {
                    ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard() : IMAGE- " + media.getUri());
                    zFeeds.setFeedType("image");
                }


                stackCards.add(zFeeds);
            } catch (Exception err) {
                ApplicationContext.logAppE(TAG, "showDummyMyThumbnailCard() MEDIA_SENDER: ERROR- " + err.getMessage());
            }
        }

        if (threadHolder.size() > 0) {
            recycleViewZW.setVisibility(View.GONE);

            ZWFeedsBeforeRendered tempZwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
            tempZwFeedsBeforeRendered.setDataType("STACK");
            tempZwFeedsBeforeRendered.setRenderedType("STACK");
            tempZwFeedsBeforeRendered.setDate(stackCards.get(0).getLastUpdated());
            tempZwFeedsBeforeRendered.setDoubleZWFeeds(stackCards);
            tempZwFeedsBeforeRendered.setZwFeedsResult(stackCards.get(0));
            isToRefreshZlenWordData = true;

            // Index 0 holds the hashtag row when dataHashTag has entries, so the placeholder goes
            // directly below it.
            if (MainActivity.dataHashTag.size() > 0) {
                dummyRenderList.add(1, tempZwFeedsBeforeRendered);
            } else {
                dummyRenderList.add(0, tempZwFeedsBeforeRendered);
            }

            zwFeedsBeforeRendereds = dummyRenderList;

            adapterZWFeeds = new AdapterZWFeeds(this, zwFeedsBeforeRendereds);
            recycleViewZW.setAdapter(adapterZWFeeds);
            adapterZWFeeds.notifyDataSetChanged();


            recycleViewZW.setVisibility(View.VISIBLE);
        }
    }


    /********** POST VIDEO TO ZWORLD **********/
    public void processingVideo(final Uri uri, final String caption, final Media media) {
        // Checks the size of a picked video, creates an empty target file in the app's movies
        // folder and passes both paths to compressVideo. Videos of 100 MiB or more, and any
        // failure in these steps, are counted as finished at once so the batch can still complete.
        try {
            String PostUploadPath = ApiHandler.POST_UPLOAD_PATH;
            try {
                // The caption goes into the query string URL-encoded. For example, "hello world"
                // becomes "hello+world" and "#fun" becomes "%23fun". An encoding failure keeps the
                // bare upload path.
                if (!caption.isEmpty())
                    PostUploadPath = ApiHandler.POST_UPLOAD_PATH + "?caption=" + URLEncoder.encode(caption, "UTF-8");
            } catch (Exception err) {
                ApplicationContext.logAppE(TAG, "processingVideo() ERROR- " + err.getMessage());
            }

            String filePathHolder = FilePath.getPath(this, uri);
            // When FilePath finds no file path, the uri text is used as the source for the
            // trimmer.
            if (filePathHolder == null) filePathHolder = uri.toString();

            File moviesDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (!moviesDir.exists()) moviesDir.createNewFile();

            File rawFile = new File(uri.getPath());

            // Integer division gives whole MiB. For example, 157,286,400 bytes give 150 and are
            // rejected, while 104,857,599 bytes give 99 and pass. File.length() is 0 for a path
            // that does not exist, so such a path passes the check.
            final long fileSize = rawFile.length() / (1024 * 1024);

            if (fileSize < 100) {
                ApplicationContext.logApp(TAG, "processingVideo(), srcUri- " + uri);
                long yourmilliseconds = new Date().getTime();
                // The name is zlenCode, an underscore and the current millisecond count, for
                // example code_123.mp4. This keeps each batch file separate.
                String destFileName = zlenCode + "_" + yourmilliseconds + ".mp4";
                final File destFile = new File(moviesDir, destFileName);
                if (!destFile.exists()) destFile.createNewFile();
                final String destinationFile = destFile.toString();
                compressVideo(filePathHolder, destinationFile, media, PostUploadPath);
            } else {
                Toast.makeText(context, "Video file is too large to upload.", Toast.LENGTH_LONG).show();
                checkAndHandleFileIsUploaded();
            }

        } catch (Exception err) {
            ApplicationContext.logAppE(TAG, "processingVideo() ERROR- " + err.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }

    /**
     * Runs Utility.startTrim on a background task with the span 0 to 5000 given to it. When the
     * trimmer reports a result, the output uri is uploaded together with the source path by
     * uploadVideo. onTrimStarted is called directly before the background work starts.
     */
    public void compressVideo(final String srcFilepath, final String finalDestPath, final Media media,
                              final String PostUploadPath) {

        final OnVideoTrimListener mOnVideoTrimListener = new OnVideoTrimListener() {
            @Override
            public void onTrimStarted() {
                ApplicationContext.logApp(TAG, "compressVideo(), onTrimStarted()");
            }

            @Override
            public void getResult(final Uri uri) {
                ApplicationContext.logApp(TAG, "compressVideo() getResult() uri - " + uri);
                ApplicationContext.logApp(TAG, "compressVideo() getResult() uri.getPath - " + uri.getPath());
                ApplicationContext.logApp(TAG, "compressVideo() getResult() finalDestPath- " + finalDestPath);
                ApplicationContext.logApp(TAG, "compressVideo() getResult() srcFilepath- " + srcFilepath);

                // uploadVideo receives the source path as its finalDestPath parameter and the
                // trimmed output as filePathHolder.
                uploadVideo(srcFilepath, uri.getPath(), media, PostUploadPath);

            }

            @Override
            public void cancelAction() {
                ApplicationContext.logApp(TAG, "compressVideo(), cancelAction()");
            }

            @Override
            public void onError(final String message) {
                ApplicationContext.logApp(TAG, "compressVideo(), onError()");
            }
        };

        //trim video
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, Uri.parse(srcFilepath));
        File videoFile = new File(srcFilepath);

        mOnVideoTrimListener.onTrimStarted();

        BackgroundTask.execute(new BackgroundTask.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    Utility.startTrim(ZWActivity.this, videoFile, finalDestPath, 0L, 5000L, mOnVideoTrimListener);
                } catch (final Throwable e) {
                    ApplicationContext.logAppE(TAG, "BackgroundTask.execute(), Throwable- ERROR- " + e.getMessage());
                    // A failure inside the trim is handed to the thread's default
                    // uncaught-exception handler after it is logged.
                    Objects.requireNonNull(Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }

    /**
     * Uploads the trimmed output under videoThumbnail, the source file under videoFile and the
     * media's thumbnail under imageFile. The batch settings go as form fields, and the request is
     * retried up to 5 times. Completion and error both count the file as finished. A cancel does
     * not.
     */
    public void uploadVideo(String finalDestPath, String filePathHolder, final Media media, final String PostUploadPath) {
        ApplicationContext.logApp(TAG, "uploadVideo() isAnonymous- " + isAnonymous + ", isShowComment -" + isShowComment);
        File videoThumb = new File(media.getThumbnailPath());

        try {
            // This sets the process-wide default socket factory for HttpsURLConnection, so later
            // HTTPS connections use it as well.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(ZWActivity.this));

            MultipartUploadRequest mMultipartUploadRequest = new MultipartUploadRequest(this, PostUploadPath)
                    .addFileToUpload(filePathHolder, "videoThumbnail")
                    .addFileToUpload(finalDestPath, "videoFile")
                    .addFileToUpload(videoThumb.toString(), "imageFile")
                    .addParameter("userId", MainActivity.userId)
                    .addHeader("authToken", MainActivity.authToken)
                    .addParameter("isAnonymous", String.valueOf(isAnonymous))
                    .addParameter("isCommentsHidden", String.valueOf(isShowComment))
                    .addParameter("isMyFeed", String.valueOf(isMyFeed))
                    .addParameter("isZlenWorld", String.valueOf(isZlenWorld))
                    .addParameter("collectionId", collectionId)
                    .setMaxRetries(5);

            mMultipartUploadRequest.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    // Only progress above 50 percent is shown, and the bar never moves backwards.
                    // For example, after 70, a report of 60 is ignored.
                    if (uploadInfo.getProgressPercent() > 50) {
                        if (progressBar.getProgress() < uploadInfo.getProgressPercent()) {
                            progressBar.setProgress(uploadInfo.getProgressPercent());
                        }
                    }
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                    checkAndHandleFileIsUploaded();

                    ApplicationContext.logAppE(TAG, "uploadVideo() onError()- ERROR- " + exception.getMessage());
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                    checkAndHandleFileIsUploaded();

                    String result = serverResponse.getBodyAsString();
                    ApplicationContext.logApp(TAG, "uploadVideo() result- " + result);
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    ApplicationContext.logAppE(TAG, " uploadVideo() onCancelled()");
                }
            });
            mMultipartUploadRequest.startUpload();
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "uploadVideo() Exception- " + ex.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }

    /**
     * Counts one finished file. When the count reaches the batch total, it clears the per-batch
     * state and reloads the whole feed with the refresh flag set, so the placeholder card is
     * replaced by the server's list. With a total of 3, the first two calls do nothing and the
     * third one reloads.
     */
    public void checkAndHandleFileIsUploaded() {
        noOfFilesUploaded++;

        if (noOfFilesUploaded >= noOfFilesToUpload) {

            isToRefreshZlenWordData = true;
            collectionId = null;
            isAnonymous = false;
            searchString = "";
            AsyncTask<String, Void, String> zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), this,
                    "", zwFeedsBeforeRendereds);
            try {
                zwFeedsHelperAsyncTask.execute();
            } catch (Exception err) {
                err.printStackTrace();
            }

            progressBar.dismiss();

        }
    }

    /********** POST IMAGE TO ZWORLD **********/
    public void uploadImageAsPost(Uri uri, final String caption, final Media media) {
        // Prepares an image for upload and sends it. The image is downscaled when it is large,
        // rotated by its EXIF orientation and written as a JPEG copy. It then goes up with the
        // batch settings, the caption in the query string and an isPortrait field. Completion and
        // error both count the file as finished.
        ApplicationContext.logApp(TAG, "uploadImageAsPost()  isShowComment -" + isShowComment);
        String PostUploadPath = ApiHandler.POST_UPLOAD_PATH;
        try {
            if (!caption.isEmpty())
                PostUploadPath = ApiHandler.POST_UPLOAD_PATH + "?caption=" + URLEncoder.encode(caption, "UTF-8");
        } catch (Exception err) {
            ApplicationContext.logAppE(TAG, "uploadImageAsPost() ERROR- " + err.getMessage());
        }

        ApplicationContext.logApp(TAG, " uploadImageAsPost() PostUploadPath- " + PostUploadPath);
        ApplicationContext.logApp(TAG, " uploadImageAsPost(), caption- " + caption + ", imageUri- " + uri);

        // Compressed copy that gets uploaded; falls back to the source uri when no source path exists
        String uploadFilePath = Math.random() + "F.jpeg";
        boolean portrait = false;
        String filePathHolder = "";

        try {
            filePathHolder = FilePath.getPath(this, uri);

            ApplicationContext.logApp(TAG, " uploadImageAsPost() FilePath.getPath() filePathHolder-" + filePathHolder);

            if (filePathHolder == null || TextUtils.isEmpty(filePathHolder)) {
                ApplicationContext.logApp(TAG, " uploadImageAsPost() FOUND EMPTY filePathHolder-> " + filePathHolder);
                filePathHolder = uri.toString();
            }

            try {
                String filePathHolder1 = filePathHolder;
                Bitmap original = BitmapFactory.decodeFile(filePathHolder1);
                // Orientation is judged on the decoded size before the EXIF rotation is applied.
                // If decodeFile returns null, this line throws, the compression is skipped, and
                // uploadFilePath keeps its bare generated name.
                if (original.getHeight() > original.getWidth()) portrait = true;

                try {
                    ExifInterface ei = new ExifInterface(filePathHolder1);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);

                    Matrix matrix = new Matrix();

                    // An image with either side above 3000 pixels is scaled to 25 percent on both
                    // sides. For example, 4000 by 3000 becomes 1000 by 750, while exactly 3000 by
                    // 3000 stays unchanged.
                    if (original.getHeight() > 3000 || original.getWidth() > 3000) {
                        double hB = original.getHeight() * 25;
                        double hBB = hB / 100;
                        int finalHeight = Double.valueOf(hBB).intValue();

                        double wB = original.getWidth() * 25;
                        double wBB = wB / 100;
                        int finalWidth = Double.valueOf(wBB).intValue();

                        original = Bitmap.createScaledBitmap(original, finalWidth, finalHeight, false);
                    }

                    // Only the three rotation tags turn the image. Other values, such as
                    // ORIENTATION_UNDEFINED or mirrored tags, leave the identity matrix in place.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            break;
                        default:
                            break;
                    }

                    // Applying the matrix, even an identity one, gives the bitmap that is
                    // compressed next. If reading EXIF fails, the catch skips this step and the
                    // unrotated image is written.
                    original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                } catch (Exception err) {
                    ApplicationContext.logAppE(TAG, "uploadImageAsPost(), ExifInterface... ERROR- " + err.getMessage());
                }

                File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), uploadFilePath);
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);

                // JPEG quality 30 keeps the uploaded copy small. The stream is closed before the
                // path is taken for the upload.
                original.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                fos.close();
                uploadFilePath = f.getAbsolutePath();

                ApplicationContext.logAppE(TAG, "uploadImageAsPost(), compression... DONE- " + uploadFilePath);
            } catch (Exception err) {
                ApplicationContext.logAppE(TAG, "uploadImageAsPost(), compression... ERROR- " + err.getMessage());
            }
        } catch (Exception err) {
            ApplicationContext.logAppE(TAG, " uploadImageAsPost() FilePath.getPath ERROR- " + err.getMessage());
        }

        // Without a usable source path, the uri text is uploaded as is.
        if (filePathHolder == null || TextUtils.isEmpty(filePathHolder)) {
            uploadFilePath = uri.toString();
        }

        ApplicationContext.logApp(TAG, " uploadImageAsPost() UPLOADING POST, filePathHolder-" + uploadFilePath);

        try {

            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(ZWActivity.this));
            // A random UUID gives each image upload its own id within the upload service.
            final String uploadId = UUID.randomUUID().toString();
            ApplicationContext.logApp(TAG, " uploadImageAsPost(), isAnonymous-" + isAnonymous + ", isMyFeed- " + isMyFeed
                    + ", isZlenWorld- " + isZlenWorld);

            MultipartUploadRequest mMultipartUploadRequest = new MultipartUploadRequest(this, uploadId, PostUploadPath)
                    .addFileToUpload(uploadFilePath, "file")
                    .addParameter("userId", MainActivity.userId)
                    .addHeader("authToken", MainActivity.authToken)
                    .addParameter("isAnonymous", String.valueOf(isAnonymous))
                    .addParameter("isCommentsHidden", String.valueOf(isShowComment))
                    .addParameter("isMyFeed", String.valueOf(isMyFeed))
                    .addParameter("isZlenWorld", String.valueOf(isZlenWorld))
                    .addParameter("collectionId", collectionId)
                    .addParameter("isPortrait", String.valueOf(portrait))
                    .setMaxRetries(5);

            mMultipartUploadRequest.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    // Unlike the video delegate, image progress is shown directly from 0 upward.
                    progressBar.setProgress(uploadInfo.getProgressPercent());
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                    checkAndHandleFileIsUploaded();
                    ApplicationContext.logAppE(TAG, " uploadImageAsPost() onError() " + exception.getMessage());
                    Toast.makeText(ZWActivity.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    checkAndHandleFileIsUploaded();
                    String result = serverResponse.getBodyAsString();
                    ApplicationContext.logApp(TAG, " uploadImageAsPost() onCompleted() result-> " + result);
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    ApplicationContext.logAppE(TAG, " uploadImageAsPost() onCancelled() ");
                }
            });
            mMultipartUploadRequest.startUpload();
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, " uploadImageAsPost() onCancelled(), MAIN-  " + ex.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }


    /**
     * Toggles the search box with a circular reveal from (cx, cy), whose radius is the larger side
     * of the box. Opening shows the box, hides the info, profile and label views and swaps the
     * search icon for send. Closing plays the reveal in reverse, then restores those views and
     * runs handleSearch with whatever text the box holds. Below API 21 the support animator is
     * used.
     */
    public void searchBoxEffect(final LinearLayout revealItems, final int cx, final int cy) {
        int finalRadius = Math.max(revealItems.getWidth(), revealItems.getHeight());
        SupportAnimator animator;
        // Below API 21 the reverse animator is built in advance from the forward one, so that one
        // of them can be started depending on the current state.
        if (Build.VERSION.SDK_INT < 21) {
            animator = ViewAnimationUtils.createCircularReveal(revealItems, cx, cy, 0F, finalRadius);
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            animator.setInterpolator(interpolator);
            animator.setDuration(800);
            SupportAnimator animator_reverse = animator.reverse();
            if (searchboxhidden) {
                revealItems.setVisibility(View.VISIBLE);
                animator.start();
                searchboxhidden = false;
                imgViewZlenWorldInfo.setVisibility(View.GONE);
                layoutZWProfilePic.setVisibility(View.GONE);
                imageViewLabel.setVisibility(View.GONE);
                imageViewSearch.setImageResource(R.drawable.ic_send);
            } else {
                animator_reverse.addListener(new SupportAnimator.AnimatorListener() {


                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        revealItems.setVisibility(View.INVISIBLE);
                        searchboxhidden = true;
                        imgViewZlenWorldInfo.setVisibility(View.VISIBLE);
                        layoutZWProfilePic.setVisibility(View.VISIBLE);
                        imageViewLabel.setVisibility(View.VISIBLE);
                        imageViewSearch.setImageResource(R.drawable.search_icon);
                        // Closing always searches. An empty box reloads the plain feed, and any
                        // remaining text runs as a search.
                        handleSearch();

                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animator_reverse.start();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim;
            if (searchboxhidden) {
                anim = android.view.ViewAnimationUtils.createCircularReveal(revealItems, cx, cy, 0, finalRadius);
                revealItems.setVisibility(View.VISIBLE);
                anim.start();
                searchboxhidden = false;
                imgViewZlenWorldInfo.setVisibility(View.GONE);
                layoutZWProfilePic.setVisibility(View.GONE);
                imageViewLabel.setVisibility(View.GONE);
                imageViewSearch.setImageResource(R.drawable.ic_send);
            } else {
                // Closing plays the platform reveal in reverse, from the full radius down to 0,
                // and the views are reset only when the animation ends.
                anim = android.view.ViewAnimationUtils.createCircularReveal(revealItems, cx, cy, finalRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        revealItems.setVisibility(View.INVISIBLE);
                        searchboxhidden = true;
                        imgViewZlenWorldInfo.setVisibility(View.VISIBLE);
                        layoutZWProfilePic.setVisibility(View.VISIBLE);
                        imageViewLabel.setVisibility(View.VISIBLE);
                        imageViewSearch.setImageResource(R.drawable.search_icon);
                        handleSearch();
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Hides the keyboard, then either searches for the trimmed text or reloads the plain feed when
     * the box is empty. The search text is passed to the feed task with spaces replaced by %20, so
     * "cat dog" goes as "cat%20dog".
     */
    public void handleSearch() {
        closeKeyBoard();
        String text = editTextSearchBox.getText().toString().trim();
        ApplicationContext.logApp(TAG, "handleSearch() TEXT- " + text);
        if (text.length() > 0) {
            searchString = text;
            // The displayed list is passed along so that the result can replace it. getZWFeeds
            // treats any non-empty search text as a search result.
            ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), this, text.replaceAll(" ", "%20"),
                    zwFeedsBeforeRendereds);
            try {
                zwFeedsHelperAsyncTask.execute();
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            searchString = "";
            // A reload replaces the list (results included) instead of appending a page to it.
            isToRefreshZlenWordData = true;
            ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), this,
                    "", zwFeedsBeforeRendereds);
            try {
                zwFeedsHelperAsyncTask.execute();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

    }


    private void closeKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception err) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + err.getMessage());
        }
    }

    private void openKeyBoard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        } catch (Exception err) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + err.getMessage());
        }
    }

    /**
     * Opens the search box directly, without the animation, and searches for a hashtag. "travel"
     * is searched as "#travel", while any text already containing "#", such as "a#b", is used
     * unchanged. The header controls are shown again in case scrolling had hidden them.
     */
    public void hashtagSearched(String hashtag) {
        searchboxhidden = false;
        revealLayout.setVisibility(View.VISIBLE);
        imgViewZlenWorldInfo.setVisibility(View.GONE);
        layoutZWProfilePic.setVisibility(View.GONE);
        imageViewLabel.setVisibility(View.GONE);
        imageViewSearch.setImageResource(R.drawable.ic_send);
        layoutHeader.setVisibility(View.VISIBLE);
        layoutBack.setVisibility(View.VISIBLE);
        layoutNewPost.setVisibility(View.VISIBLE);
        if (hashtag.contains("#")) {
            editTextSearchBox.setText(hashtag);
        } else {
            editTextSearchBox.setText("#" + hashtag);
        }
        handleSearch();
    }

    /**
     * Opens the report panel expanded. Its options act on the static reportedPostId,
     * reportedUserId and reportedFeedType, so those must be set before this call.
     */
    public void reportPost() {
        slidingLayoutReport.setVisibility(View.VISIBLE);
        slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }


    /**
     * Attaches every listener. It must run after initWidgets, because it uses the views and the
     * "fileLimit" editor assigned there.
     */
    public void initWidgetsActions() {

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState1) {
                // The info panel is hidden once it has collapsed, so it does not cover the feed.
                if (panelState1 == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        slidingLayout.setClipPanel(false);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        textViewGoIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutToolTip.setVisibility(View.INVISIBLE);
                // Removing the key, not setting it false, is what stops initWidgets from showing
                // the tooltip again.
                readerEditor.remove("isZWClickedFirstTime");
                readerEditor.commit();
            }
        });


        imgViewMenuPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a profile, the button asks for audio, camera and storage permission before
                // opening the attachment selector. Without one, it opens the profile screen
                // instead.
                if (zwName != null && !zwName.equals("null") && !zwName.isEmpty()) {
                    Permissions.with(ZWActivity.this)
                            .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .ifNecessary().onAllGranted(() -> {
                        ApplicationContext.logApp(TAG, "onAllGranted()");
                        handleAddAttachment();
                    }).execute();
                } else {
                    Intent myIntent = new Intent(ZWActivity.this,
                            ZWProfileActivity.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                }
            }
        });


        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recycler's child views are cleared before the screen finishes, as in
                // onBackPressed.
                recycleViewZW.removeAllViews();
                finish();
                overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
            }
        });

        layoutZwProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(ZWActivity.this,
                        ZWProfileActivity.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
            }
        });

        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(ZWActivity.this,
                        ZWProfileActivity.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
            }
        });

        slidingLayoutReport.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState1) {
                // Each collapse hides the panel and resets it to the options view, so it opens on
                // the options again next time.
                if (panelState1 == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayoutReport.setVisibility(View.INVISIBLE);
                    layoutReportOptions.setVisibility(View.VISIBLE);
                    layoutReportData.setVisibility(View.GONE);
                }
            }
        });

        slidingLayoutReport.setClipPanel(false);
        slidingLayoutReport.setNestedScrollingEnabled(true);

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        textViewReportThisPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutReportOptions.setVisibility(View.GONE);
                layoutReportData.setVisibility(View.VISIBLE);
                // Choosing to report the post clears reportedUserId. A later block from the same
                // panel then sends no user id.
                reportedUserId = null;
            }
        });

        textViewReportBlockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // The report panel is collapsed before the confirmation dialog opens. The block
                // request is sent only after OK is pressed.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_confirm_dialog);
                final TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
                final Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
                final Button buttonConfirm = dialog.findViewById(R.id.buttonConfirm);
                buttonConfirm.setText("" + getResources().getString(R.string.ok));
                textViewMessage.setText("" + getResources().getString(R.string.you_will_not_see_content));

                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        AsyncTask<String, Void, String> blockZWUserAsyncTask = new ApiHandler.BlockZWUserAsyncTask(getApplicationContext(), ZWActivity.this);
                        try {
                            // The blocked user is taken from the static reportedUserId, with type
                            // id 1. blockZWUseStatus handles the answer.
                            blockZWUserAsyncTask.execute(ApiHandler.BLOCK_ZW_USER + "?reportedUserId=" + reportedUserId + "&typeId=1");
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
                dialog.show();


            }
        });


        imgViewZlenWorldInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingLayout.setVisibility(View.VISIBLE);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });


        editTextSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // The search action either opens a collapsed box, emptying it, or searches
                        // for the text in an open one.
                        if (searchboxhidden) {
                            int cx = (revealLayout.getRight());
                            int cy = revealLayout.getTop();
                            searchBoxEffect(revealLayout, cx, cy);
                            editTextSearchBox.setText(null);
                        } else {
                            handleSearch();
                        }
                        return true;
                }
                return false;
            }
        });

        editTextSearchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (searchboxhidden) {
                        int cx = (revealLayout.getRight());
                        int cy = revealLayout.getTop();
                        searchBoxEffect(revealLayout, cx, cy);
                        editTextSearchBox.setText(null);
                    } else {
                        Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();
                        handleSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the box also focuses it and brings up the keyboard. When the box is
                // open, the same icon acts as send.
                if (searchboxhidden) {
                    int cx = (revealLayout.getRight());
                    int cy = revealLayout.getTop();
                    searchBoxEffect(revealLayout, cx, cy);
                    editTextSearchBox.setText(null);
                    editTextSearchBox.requestFocus();
                    openKeyBoard(editTextSearchBox);
                } else {
                    closeKeyBoard();
                    handleSearch();
                }


            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cx = (revealLayout.getRight());
                int cy = revealLayout.getTop();
                searchBoxEffect(revealLayout, cx, cy);
                editTextSearchBox.setText(null);
                // Closing the search forces a full refresh of the normal feed, which the end of
                // the closing animation loads (handleSearch with the emptied box); a second load
                // here would append the next page to it.
                isToRefreshZlenWordData = true;
                searchString = "";
                closeKeyBoard();
            }
        });

        recycleViewZW.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down hides the header, back and new-post controls, and any other
                // scroll, including dy of 0, shows them again.
                if (dy > 0) {
                    layoutHeader.setVisibility(View.GONE);
                    layoutBack.setVisibility(View.GONE);
                    layoutNewPost.setVisibility(View.GONE);
                } else {
                    layoutHeader.setVisibility(View.VISIBLE);
                    layoutBack.setVisibility(View.VISIBLE);
                    layoutNewPost.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only at the bottom of the list. A page is
                // fetched only when the search box is empty, no refresh is pending and no scroll
                // fetch is waiting for its response.
                if (!recyclerView.canScrollVertically(1)) {

                    if (editTextSearchBox.getText().toString().length() <= 0 && !isToRefreshZlenWordData) {
                        if (!isFetchedThroughScroll) {
                            isFetchedThroughScroll = true;

                            ApiHandler.ZWFeedsAsyncTask zwSpotTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), ZWActivity.this,
                                    "", zwFeedsBeforeRendereds);
                            try {
                                zwSpotTask.execute();
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        imageViewLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the label forces a full refresh of the plain feed.
                isToRefreshZlenWordData = true;
                ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), ZWActivity.this,
                        "", zwFeedsBeforeRendereds);
                try {
                    zwFeedsHelperAsyncTask.execute();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });


        /*************** SWIPE TO REFRESH ***************/
        // Lookup the swipe container view
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.container);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once rather than when the data arrives. The refresh
                // flag makes the next plain-feed response replace the list.
                isToRefreshZlenWordData = true;
                swipeContainer.setRefreshing(false);
                if (editTextSearchBox.getText().toString().length() > 0) {
                    searchString = "";
                    ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), ZWActivity.this,
                            (editTextSearchBox.getText().toString().replace(" ", "%20")), zwFeedsBeforeRendereds);
                    try {
                        zwFeedsHelperAsyncTask.execute();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else {

                    // An open, empty search box is closed first. Its closing animation also runs
                    // handleSearch, which starts a plain-feed load of its own.
                    if (!searchboxhidden) {
                        int cx = (revealLayout.getRight());
                        int cy = revealLayout.getTop();
                        searchBoxEffect(revealLayout, cx, cy);
                        editTextSearchBox.setText(null);
                    }
                    searchString = "";
                    ApiHandler.ZWFeedsAsyncTask zwFeedsHelperAsyncTask = new ApiHandler.ZWFeedsAsyncTask(getApplicationContext(), ZWActivity.this,
                            "", zwFeedsBeforeRendereds);
                    try {
                        zwFeedsHelperAsyncTask.execute();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        });
        /*************** SWIPE TO REFRESH ENDS HERE ***************/

    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen with the same fade transition as the back button in the header,
        // after clearing the recycler's views.
        recycleViewZW.removeAllViews();
        finish();
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }
}
