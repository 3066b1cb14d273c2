/*
 * Shows a feed of posts, polls and announcements fetched from the server, with search,
 * pull-to-refresh, a report panel and a way to publish new image or video posts. Network calls run
 * in AsyncTasks whose onPostExecute parses the JSON into ZWFeedsBeforeRendered items held in
 * zwFeedsBeforeRendereds, the one list behind adapterZWFeeds. When a create screen returns
 * successfully, isToRefreshZlenWordData makes onResume reload the feed, and setZWFeeds then hands
 * off to getMyZlenWorldPostsWithin2Minit, which puts the user's recent items on top. Media chosen
 * for posting travels through the host activity's intent to onResume, appears at once as
 * placeholder cards, is uploaded file by file, and checkAndHandleFileIsUploaded reloads the feed
 * once the count of finished files reaches the number queued. Several public static fields hold
 * the search and report state at class level.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.abedelazizshe.lightcompressorlibrary.CompressionListener;
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor;
import com.abedelazizshe.lightcompressorlibrary.VideoQuality;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.whispersystems.libsignal.util.guava.Optional;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.DateDifferance;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterZWFeeds;
import org.velravo.securesms.components.PostAttachmentTypeSelector;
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
import org.velravo.securesms.webrtc.ActivityCreateAnnouncement;
import org.velravo.securesms.webrtc.CreatePollActivity;

public class ZWFragment extends Fragment {

    private static final String TAG = "ZWFragment";

    /**
     * Keys under which newInstance stores its two strings in the argument bundle; onCreate reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * When true, onResume removes the item at reportedPostPosition from zwFeedsBeforeRendereds,
     * refreshes the adapter and sets the flag back to false; the success handler in submitReport
     * also sets it to false after its own removal.
     */
    public static boolean isReported = false;
    /**
     * Request codes for startActivityForResult. ADD_POLL and MEDIA_SENDER are matched in
     * onActivityResult; the announcement screen is started with the literal 9, which
     * onActivityResult also matches; PICK_DOCUMENT is passed to selectMediaType.
     */
    private static final int PICK_DOCUMENT = 2;
    private static final int ADD_POLL = 8;
    private static final int MEDIA_SENDER = 12;

    /**
     * True while the search layout is collapsed. searchBoxEffect reads it to choose between reveal
     * and collapse and flips it; onViewCreated and onResume set it back to true because the field
     * is static and may still hold the state of an earlier view.
     */
    public static boolean hidden = true;
    /**
     * When true, the next unfiltered setZWFeeds replaces the list and prepends recent own items
     * instead of appending a page; onActivityResult and setZWFeeds both set it back to false.
     */
    public static boolean isScrollToTop = false;
    /**
     * Index into zwFeedsBeforeRendereds of the item that onResume (when isReported is true) and
     * the submitReport success handler remove.
     */
    public static int reportedPostPosition;
    /**
     * Size of zwFeedsBeforeRendereds before the newest page was added, used as the start index for
     * notifyItemRangeInserted; every path that clears the list sets it back to 0.
     */
    private static int adapterPosition = 0;
    /**
     * Loaded from the "zlenCode" preference in onCreate; processingVideo uses it as the prefix of
     * compressed video file names.
     */
    private static String zlenCode = "";
    /**
     * reportedPostId and reportedFeedType are read when a report reason row is tapped and passed
     * to submitReport, then set to null; reportedUserId is concatenated into the report-list
     * request and set to null when the reason list is opened.
     */
    public static String reportedPostId = null;
    public static String reportedUserId = null;
    public static String reportedFeedType = null;
    /**
     * Last trimmed search query, or "" when none; handleSearch sets it, and every path that clears
     * the list or reloads the unfiltered feed resets it to "".
     */
    public static String searchString = "";
    private PostAttachmentTypeSelector attachmentTypeSelector;
    private String mParam1;
    private String mParam2;
    private Context context;
    private RecyclerView recycleViewZW;
    /**
     * Static so the report list and its panel can be reached without an instance; both are
     * assigned in onViewCreated.
     */
    public static RecyclerView recyclerReport;
    /**
     * Created in uploadPosts' onPreExecute, raised by the compression and upload progress
     * callbacks, and dismissed by checkAndHandleFileIsUploaded once all files are counted; it must
     * exist before any callback fires, which holds because doInBackground starts only after
     * onPreExecute.
     */
    private ProgressDialog progressBar = null;
    private ImageView imgViewZlenWorldInfo, imgViewMenuPopUp, zwEmpty;
    private Button btnGotIt;
    private SlidingUpPanelLayout slidingLayout;
    private SharedPreferences preferencesReader = null;
    private SharedPreferences.Editor editor = null;
    private RelativeLayout layoutToolTip;
    private TextView textViewTooltip, textViewGoIt, textViewNoResult, textViewReportThisPost, textViewCancel;
    /**
     * Rebuilt by each setZWFeeds call to collect that page's image and video posts, which are laid
     * out three at a time after the loop.
     */
    private List<FriendsPostResult> zwFeedsResultList = new ArrayList<>();
    /**
     * Backing list for adapterZWFeeds. Methods here change it in place and then notify the
     * adapter; getMyZlenWorldPostsWithin2Minit also wraps it in a fresh adapter, so both adapters
     * share this one list object.
     */
    private List<ZWFeedsBeforeRendered> zwFeedsBeforeRendereds = new ArrayList<>();
    private ImageView imageLines;
    private ImageView imageViewSearch;
    private ImageView imageClose;
    private LinearLayout revealLayout;
    private EditText searchBox;
    private LinearLayout layoutReportOptions, layoutReportData;
    public static SlidingUpPanelLayout slidingLayoutReport;
    private AdapterZWFeeds adapterZWFeeds = null;
    /**
     * Upload counters: uploadPosts sets noOfFilesToUpload to the media count and zeroes
     * noOfFilesUploaded, and checkAndHandleFileIsUploaded adds one per finished or failed file.
     * myFeedsCount gates the add-post button at 150.
     */
    public static int noOfFilesToUpload = 0;
    public static int noOfFilesUploaded = 0;
    public static int myFeedsCount = 0;

    /**
     * Factory that puts both strings into the argument bundle instead of a constructor, because
     * the framework keeps fragment arguments when it re-creates the fragment and needs a
     * no-argument constructor.
     */
    public static ZWFragment newInstance(String param1, String param2) {
        ZWFragment fragment = new ZWFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the context available at creation; processingVideo, uploadImageAsPost and the
        // search branch of getZWFeeds use this stored value rather than calling getContext()
        // again.
        context = getContext();
        preferencesReader = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        zlenCode = preferencesReader.getString("zlenCode", "");

        // getArguments() is null when the fragment was created without newInstance, in which case
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_zw, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences are fetched again here so that editor exists before the tooltip button
        // listener below uses it.
        preferencesReader = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = preferencesReader.edit();

        slidingLayoutReport = (SlidingUpPanelLayout) view.findViewById(R.id.slidingLayoutReport);
        recyclerReport = (RecyclerView) view.findViewById(R.id.recyclerReport);
        layoutReportOptions = (LinearLayout) view.findViewById(R.id.layoutReportOptions);
        layoutReportData = (LinearLayout) view.findViewById(R.id.layoutReportData);
        textViewReportThisPost = (TextView) view.findViewById(R.id.textViewReportThisPost);
        textViewCancel = (TextView) view.findViewById(R.id.textViewCancel);

        imgViewZlenWorldInfo = (ImageView) view.findViewById(R.id.imgViewZlenWorldInfo);
        slidingLayout = (SlidingUpPanelLayout) view.findViewById(R.id.slidingLayout);
        btnGotIt = (Button) view.findViewById(R.id.btnGotIt);
        imgViewMenuPopUp = (ImageView) view.findViewById(R.id.imgViewMenuPopUp);
        textViewTooltip = (TextView) view.findViewById(R.id.textViewTooltip);
        zwEmpty = (ImageView) view.findViewById(R.id.zwEmpty);
        recycleViewZW = (RecyclerView) view.findViewById(R.id.recycleViewZW);
        recyclerReport = (RecyclerView) view.findViewById(R.id.recyclerReport);
        imageLines = (ImageView) view.findViewById(R.id.imageLines);
        imageViewSearch = (ImageView) view.findViewById(R.id.imageViewSearch);
        imageClose = (ImageView) view.findViewById(R.id.imageClose);
        revealLayout = (LinearLayout) view.findViewById(R.id.reveal_items);
        searchBox = (EditText) view.findViewById(R.id.search_box);
        layoutToolTip = (RelativeLayout) view.findViewById(R.id.layoutToolTip);
        textViewGoIt = (TextView) view.findViewById(R.id.textViewGoIt);
        textViewNoResult = (TextView) view.findViewById(R.id.textViewNoResult);

        // The feed list scrolls vertically; nested scrolling is enabled so it can work inside the
        // swipe-refresh container, and setHasFixedSize(false) because each page changes the item
        // count.
        recycleViewZW.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(recycleViewZW, true);
        recycleViewZW.getLayoutManager().smoothScrollToPosition(recycleViewZW, new RecyclerView.State(), 5);
        recycleViewZW.setNestedScrollingEnabled(true);
        recycleViewZW.setHasFixedSize(false);
        recyclerReport.setHasFixedSize(false);

        // The report reason list has nested scrolling turned off so that dragging it does not hand
        // scroll events to its sliding panel.
        recyclerReport.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(recyclerReport, false);

        // The adapter wraps the same list object every method here mutates; it is attached to
        // recycleViewZW only when setZWFeeds or getMyZlenWorldPostsWithin2Minit has data to show.
        adapterZWFeeds = new AdapterZWFeeds(getActivity(), zwFeedsBeforeRendereds);

        // The info icon first makes the panel visible and then expands it; the listener below
        // hides it again once it collapses, so the panel is visible only while open.
        imgViewZlenWorldInfo.setOnClickListener(view1 -> {
            slidingLayout.setVisibility(View.VISIBLE);

            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        slidingLayout.setClipPanel(false);
        // Collapsing the panel fires onPanelStateChanged above, which sets it INVISIBLE.
        btnGotIt.setOnClickListener(view1 -> {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });

        hidden = true;

        // The IME search action, the Enter key and the search icon all follow one rule: while the
        // box is collapsed, reveal it from the top-right corner of revealLayout and clear the
        // text; while it is open, run handleSearch on the typed text.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (hidden) {
                        int cx = revealLayout.getRight();
                        int cy = revealLayout.getTop();

                        searchBoxEffect(revealLayout, cx, cy);

                        // Clearing the text on reveal makes every new search start from an empty
                        // box.
                        searchBox.setText(null);
                    } else {
                        handleSearch();
                    }

                    return true;
                }
                return false;
            }
        });

        // Only ACTION_DOWN is handled, so one press of Enter acts once instead of on both key down
        // and key up; returning true consumes the key.
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (hidden) {
                            int cx = revealLayout.getRight();
                            int cy = revealLayout.getTop();

                            searchBoxEffect(revealLayout, cx, cy);

                            searchBox.setText(null);
                        } else {
                            handleSearch();
                        }

                        return true;
                    }
                }
                return false;
            }
        });

        // While the box is open the icon shows ic_send, so a tap submits the query instead of
        // revealing the box again.
        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hidden) {
                    int cx = revealLayout.getRight();
                    int cy = revealLayout.getTop();

                    searchBoxEffect(revealLayout, cx, cy);

                    searchBox.setText(null);
                } else {
                    handleSearch();
                }
            }
        });

        // Close is normally tapped while the box is open, so searchBoxEffect runs the collapse;
        // its end callback calls handleSearch with the text cleared here and so requests the
        // unfiltered feed, and the direct getZWFeeds("") below also requests it after the list is
        // emptied.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cx = revealLayout.getRight();
                int cy = revealLayout.getTop();

                searchBoxEffect(revealLayout, cx, cy);
                searchBox.setText(null);

                adapterPosition = 0;
                zwFeedsBeforeRendereds.clear();
                searchString = "";

                getZWFeeds("");
            }
        });

        // The tooltip appears while the "isZWClickedFirstTime" key exists in preferences; the "Got
        // it" handler removes the key with a synchronous commit, so later views skip the tooltip.
        if (preferencesReader.contains("isZWClickedFirstTime")) {
            layoutToolTip.setVisibility(View.VISIBLE);
        }

        textViewGoIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutToolTip.setVisibility(View.INVISIBLE);

                editor.remove("isZWClickedFirstTime");
                editor.commit();
            }
        });

        // New posts are allowed only while myFeedsCount is below 150; at 149 the permission
        // request runs, at 150 a toast is shown. Audio, camera and storage permissions are
        // requested only if not already granted, and the attachment selector opens only when all
        // three are granted.
        imgViewMenuPopUp.setOnClickListener(view1 -> {
            if (myFeedsCount < 150) {
                Permissions.with(this)
                        .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .ifNecessary()
                        .onAllGranted(() -> {
                            ApplicationContext.logApp(TAG, "onAllGranted()");
                            handleAddAttachment();
                        })
                        .execute();
            } else {
                Toast.makeText(context, "Sorry, You have exceeded the feed limit", Toast.LENGTH_LONG).show();
            }
        });

        // When the report panel collapses it is hidden and reset to its first step, options
        // visible and reason list hidden, so the next open starts with the "report this post"
        // choice.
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

        // Cancel collapses the panel, and the listener above does the hiding and reset.
        textViewCancel.setOnClickListener(view1 -> {
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });

        // Second step of reporting: swap the options for the list of reasons loaded by
        // getReportList.
        textViewReportThisPost.setOnClickListener(view1 -> {
            layoutReportOptions.setVisibility(View.GONE);
            layoutReportData.setVisibility(View.VISIBLE);

            reportedUserId = null;
        });

        // Initial load when the view is created: the unfiltered feed, then the report reasons.
        // getReportList receives the current static reportedUserId; when it is null, string
        // concatenation puts the text "null" into the URL.
        searchString = "";
        getZWFeeds("");

        getReportList(reportedUserId);

        // Paging on scroll: whenever the scroll state changes and the list cannot scroll further
        // down, the feed is requested again and setZWFeeds appends the page. Nothing is fetched
        // while the search box holds text.
        recycleViewZW.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (searchBox.getText().toString().length() <= 0) {
                        getZWFeeds("");
                    }
                }
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (searchBox.getText().toString().length() <= 0) {

                    // isHidden() is the Fragment's own hidden state, not the static hidden field
                    // used by the other search handlers.
                    if (isHidden()) {
                        int cx = revealLayout.getRight();
                        int cy = revealLayout.getTop();

                        searchBoxEffect(revealLayout, cx, cy);
                        searchBox.setText(null);
                    }

                    // Clears the cached "prevZWFeedsResult" preference, resets paging and search
                    // state, drops recycled row views and notifies the adapter so no stale rows
                    // show while the new request runs.
                    SharedPreferences.Editor editor = preferencesReader.edit();
                    editor.putString("prevZWFeedsResult", "");
                    editor.commit();

                    adapterPosition = 0;
                    zwFeedsBeforeRendereds.clear();
                    searchString = "";
                    recycleViewZW.getRecycledViewPool().clear();
                    adapterZWFeeds.notifyDataSetChanged();

                    getZWFeeds("");
                    // The spinner stops at once because getZWFeeds only starts an AsyncTask; the
                    // data arrives later in setZWFeeds.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // With text in the box the same reset is done, but the feed is reloaded
                    // filtered by the current text, spaces sent as "%20" as in handleSearch.
                    SharedPreferences.Editor editor = preferencesReader.edit();
                    editor.putString("prevZWFeedsResult", "");
                    editor.commit();

                    adapterPosition = 0;
                    zwFeedsBeforeRendereds.clear();
                    searchString = "";
                    recycleViewZW.getRecycledViewPool().clear();
                    adapterZWFeeds.notifyDataSetChanged();

                    getZWFeeds(searchBox.getText().toString().replace(" ", "%20"));
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The selector is built once and reused on later taps; its clicks come back through
     * AttachmentTypeSelector to addAttachment, and it is shown anchored to the add button.
     */
    private void handleAddAttachment() {
        if (this.attachmentTypeSelector == null) {
            this.attachmentTypeSelector = new PostAttachmentTypeSelector(getActivity(),
                    getActivity().getSupportLoaderManager(),
                    new ZWFragment.AttachmentTypeSelector());
        }
        this.attachmentTypeSelector.show(getActivity(), imgViewMenuPopUp);
    }


    /**
     * Type codes chosen in the selector: 1 gallery, 2 document picker, 5 camera, 8 poll, 9
     * announcement; any other value does nothing. The poll and announcement screens get
     * isDedicateToZW set to true.
     */
    private void addAttachment(int type) {
        ApplicationContext.logApp(TAG, "addAttachment() Selected: " + type);
        switch (type) {
            case 1: // gallery
                Permissions.with(getActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .ifNecessary()
                        .withPermanentDenialDialog(getActivity().getString(R.string.AttachmentManager_signal_requires_the_external_storage_permission_in_order_to_attach_photos_videos_or_audio))
                        .onAllGranted(() -> {
                            // Gallery and camera both return under MEDIA_SENDER, which
                            // onActivityResult turns into a media list for onResume to upload.
                            startActivityForResult(MediaPostZWActivity.buildGalleryIntent(getContext(), true, null, "", null), MEDIA_SENDER);
                        })
                        .execute();

                break;
            case 2: // document picker
                Permissions.with(getActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .ifNecessary()
                        .withPermanentDenialDialog(getActivity().getString(R.string.AttachmentManager_signal_requires_the_external_storage_permission_in_order_to_attach_photos_videos_or_audio))
                        .onAllGranted(() -> {
                            // The picker is limited to images and videos through EXTRA_MIME_TYPES.
                            selectMediaType(getActivity(), "*image/*", new String[]{"image/*", "video/*"}, PICK_DOCUMENT);
                        })
                        .execute();

                break;
            case 5: // camera
                startActivityForResult(MediaPostZWActivity.buildCameraIntent(getContext(), true), MEDIA_SENDER);
                break;
            case 8: // poll
                // Poll creation returns under ADD_POLL, and RESULT_OK there only sets the refresh
                // flag.
                Intent createPollIntent = new Intent(getActivity(), CreatePollActivity.class);
                createPollIntent.putExtra("isDedicateToZW", true);
                startActivityForResult(createPollIntent, ADD_POLL);
                break;
            case 9: // announcement
                Intent announcementIntent = new Intent(getActivity(), ActivityCreateAnnouncement.class);
                announcementIntent.putExtra("isDedicateToZW", true);
                startActivityForResult(announcementIntent, 9);
                break;
        }
    }

    /**
     * Starts a content picker for the given MIME types. ACTION_OPEN_DOCUMENT is tried first; if
     * starting it throws, for example when no activity can handle it, the same intent is retried
     * with ACTION_GET_CONTENT, and if that also throws a toast is shown. The result goes to the
     * given activity with the given request code.
     */
    private static void selectMediaType(Activity activity, String mimeType, String[] mimeTypes, int code) {
        final Intent intent = new Intent();
        intent.setType(mimeType);

        if (mimeTypes != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }

        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

        try {
            activity.startActivityForResult(intent, code);
        } catch (final Exception anfe) {
            intent.setAction(Intent.ACTION_GET_CONTENT);

            try {
                activity.startActivityForResult(intent, code);
            } catch (Exception anfe2) {
                Toast.makeText(activity, R.string.AttachmentManager_cant_open_media_selection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Post options sent with every upload: isAnonymous comes from the media sender result,
     * isMyFeed is false and isZlenWorld is true.
     */
    boolean isAnonymous = false;
    boolean isMyFeed = false;
    boolean isZlenWorld = true;

    /**
     * Set when a create screen returns RESULT_OK. It makes onResume reload the feed and makes
     * setZWFeeds replace the list and prepend recent own items; getMyZlenWorldPostsWithin2Minit
     * clears it at the end of its onPostExecute.
     */
    boolean isToRefreshZlenWordData = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both flags are reset on every result so that an anonymous choice or a scroll request
        // from an earlier post does not carry over.
        isAnonymous = false;
        isScrollToTop = false;
        ApplicationContext.logApp(TAG, "onActivityResult(), resultCode-> " + resultCode + ", requestCode- " + requestCode);
        switch (requestCode) {
            // Announcement (9) and poll results only set the refresh flag; the reload itself
            // happens in onResume, which Android calls after delivering the activity result.
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    isToRefreshZlenWordData = true;
                }
                break;
            case ADD_POLL:
                if (resultCode == Activity.RESULT_OK) {
                    isToRefreshZlenWordData = true;
                }
                break;
            case MEDIA_SENDER:
                ApplicationContext.logApp(TAG, "onActivityResult(), MEDIA_SENDER-> ");
                if (resultCode == Activity.RESULT_OK) {

                    // data is read without a null check, so a RESULT_OK result under MEDIA_SENDER
                    // must carry an intent. The media list is copied into the host activity's
                    // intent under "media", where onResume finds it and starts uploadPosts.
                    isAnonymous = data.getBooleanExtra("isAnonymous", false);
                    getActivity().getIntent().putParcelableArrayListExtra("media", data.getParcelableArrayListExtra("media"));
                    ApplicationContext.logApp(TAG, "onActivityResult(), MEDIA_SENDER-> isAnonymous- " + isAnonymous);

                    isToRefreshZlenWordData = true;
                }
                break;
        }
    }

    /**
     * Trims the box text and searches with it, or loads the unfiltered feed when empty. Example: "
     * red car " gives searchString "red car" and a request for "red%20car". The soft keyboard is
     * hidden afterwards either way.
     */
    private void handleSearch() {
        String searchStr = searchBox.getText().toString().trim();
        if (searchStr.length() > 0) {
            searchString = searchStr.trim();
            getZWFeeds(searchStr.replaceAll(" ", "%20"));
        } else {
            searchString = "";
            getZWFeeds("");
        }

        handleKeyboard(searchBox);
    }

    /**
     * Radius is the larger side of the layout; a 600 by 120 layout gives 600. The reveal grows
     * from radius 0 at (cx, cy), and the collapse shrinks back to 0.
     */
    private void searchBoxEffect(LinearLayout bgLayout, int cx, int cy) {
        int radius = Math.max(bgLayout.getWidth(), bgLayout.getHeight());

        // Below API 21 the codetail SupportAnimator is used with an 800 ms accelerate-decelerate
        // curve; from 21 on the platform circular reveal is used with its default duration.
        if (Build.VERSION.SDK_INT < 21) {
            SupportAnimator anim =
                    ViewAnimationUtils.createCircularReveal(bgLayout, cx, cy, 0, radius);

            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(800);

            // The reverse animator is built from the same forward animation and is only started on
            // the collapse path.
            SupportAnimator animReverse = anim.reverse();

            // Reveal: the layout is made visible before the animation starts so the growth is
            // seen; the lines icon is hidden and the search icon becomes the send icon.
            if (hidden) {
                bgLayout.setVisibility(View.VISIBLE);
                anim.start();
                hidden = false;
                imageLines.setVisibility(View.INVISIBLE);
                imageViewSearch.setImageResource(R.drawable.ic_send);

            } else {
                // Collapse: hiding the layout, setting hidden back to true and running
                // handleSearch wait until the animation ends, so hidden stays false while it
                // plays.
                animReverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        bgLayout.setVisibility(View.INVISIBLE);
                        hidden = true;

                        imageLines.setVisibility(View.VISIBLE);
                        imageViewSearch.setImageResource(R.drawable.search_icon);

                        handleSearch();
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animReverse.start();
            }

        } else {
            // The reveal path on API 21 and above matches the older one: visible, start, hidden
            // false, icons swapped.
            if (hidden) {
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(bgLayout, cx, cy, 0, radius);
                bgLayout.setVisibility(View.VISIBLE);
                anim.start();
                hidden = false;

                imageLines.setVisibility(View.INVISIBLE);
                imageViewSearch.setImageResource(R.drawable.ic_send);

            } else {
                // The collapse runs from radius to 0, and the layout becomes INVISIBLE only in
                // onAnimationEnd, because a hidden view would not show the shrink.
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(bgLayout, cx, cy, radius, 0);

                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bgLayout.setVisibility(View.INVISIBLE);
                        hidden = true;

                        imageLines.setVisibility(View.VISIBLE);
                        imageViewSearch.setImageResource(R.drawable.search_icon);
                        handleSearch();
                    }
                });

                anim.start();

            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view; HIDE_NOT_ALWAYS leaves it
     * open if the user opened it explicitly.
     */
    void handleKeyboard(View v) {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Receives the selector's callbacks: a plain click goes to addAttachment, and a quick
     * attachment is wrapped in a Media with the "ALL_MEDIA" bucket and no caption, then opened in
     * the editor under MEDIA_SENDER.
     */
    class AttachmentTypeSelector implements PostAttachmentTypeSelector.AttachmentClickedListener {

        @Override
        public void onClick(int type) {
            addAttachment(type);
        }

        @Override
        public void onQuickAttachment(Uri imageUri, String mimeType, String fileName, long fileSize, int width, int height, long duration) {
            Media media = new Media(imageUri, mimeType, fileSize, width, height, duration, Optional.of("org.velravo.securesms.ALL_MEDIA"), Optional.<String>absent());
            getActivity().startActivityForResult(MediaPostZWActivity.buildEditorIntent(getActivity(), true, Collections.singletonList(media), null, "", null), MEDIA_SENDER);
        }
    }

    /**
     * Starts one background request for the feed. A non-empty search POSTs JSON {"q": search} to
     * GET_ZW_FEEDS_SEARCH after clearing the list and paging; an empty one GETs GET_ZW_FEEDS. Any
     * exception is logged and leaves result null, and then onPostExecute returns without touching
     * the UI. search is captured so setZWFeeds can choose between appending and replacing.
     */
    public void getZWFeeds(String search) {

        AsyncTask<Void, Void, String> getTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                try {
                    String json;
                    String URL;

                    if (search.length() > 0) {
                        adapterPosition = 0;
                        zwFeedsBeforeRendereds.clear();
                        URL = ApiHandler.GET_ZW_FEEDS_SEARCH;
                        HttpPost request = new HttpPost(URL);

                        // toString(1) indents the JSON by one space; the query already has spaces
                        // turned into "%20" by the caller.
                        json = new JSONObject()
                                .put("q", search)
                                .toString(1);
                        ApplicationContext.logApp(TAG, "getZWFeeds() search URL- " + URL);
                        ApplicationContext.logApp(TAG, "getZWFeeds() json- " + json);
                        request.setEntity(new StringEntity(json, "UTF-8"));
                        request.setHeader("Content-type", "application/json");

                        // The search branch uses the context stored in onCreate; the plain branch
                        // asks getContext() on the background thread.
                        HttpResponse response = ApiHandler.executeAPICall(request, context);
                        result = EntityUtils.toString(response.getEntity(), "UTF_8");
                    } else {
                        URL = ApiHandler.GET_ZW_FEEDS;

                        ApplicationContext.logApp(TAG, "getZWFeeds(), url-->" + URL);
                        HttpGet request = new HttpGet(URL);
                        HttpResponse response = ApiHandler.executeAPICall(request, getContext());
                        result = EntityUtils.toString(response.getEntity(), "UTF_8");
                    }

                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getZWFeeds() JSONException- " + e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "getZWFeeds() onPostExecute() - " + result);

                if (result == null) {
                    return;
                }
                setZWFeeds(result, search);
            }
        };

        getTask.execute();
    }

    /**
     * Turns one feed response into rows and merges them into zwFeedsBeforeRendereds. Any parse
     * error, such as a required key missing, jumps to the catch at the end, so a page is merged
     * whole or not at all.
     */
    private void setZWFeeds(String result, String search) {
        ApplicationContext.logApp(TAG, "setZWFeeds() result- " + result);
        try {
            // Recorded before anything is added, so it marks where this page will start in the
            // list.
            adapterPosition = zwFeedsBeforeRendereds.size();
            List<ZWFeedsBeforeRendered> zwFeedsBeforeRenderedsLocalList = new ArrayList<>();

            zwFeedsResultList = new ArrayList<>();
            JSONObject jsonResponse = new JSONObject(result);
            JSONArray jsonArray = jsonResponse.getJSONArray("zwFeeds");
            ApplicationContext.logApp(TAG, "setZWFeeds() friends feeds.length()- " + jsonArray.length());
            ApplicationContext.logApp(TAG, "setZWFeeds() friends feeds- " + jsonArray.toString());

            // An empty "zwFeeds" array shows the no-result text and hides the list, then returns
            // with zwFeedsBeforeRendereds unchanged; this applies to a later empty page as well as
            // to the first.
            if (jsonArray.length() <= 0) {
                textViewNoResult.setVisibility(View.VISIBLE);
                zwEmpty.setVisibility(View.GONE);
                recycleViewZW.setVisibility(View.GONE);
                return;
            } else {
                textViewNoResult.setVisibility(View.GONE);
                zwEmpty.setVisibility(View.GONE);
                recycleViewZW.setVisibility(View.VISIBLE);
            }

            ZWFeedsBeforeRendered zwFeedsBeforeRendered;

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // "poll" items go through the poll branch; every other feedType goes through the
                // post branch below.
                String feedType = jsonObject.getString("feedType");
                boolean isPoll = feedType.equals("poll");

                if (isPoll) {

                    String pollId = jsonObject.getString("id");
                    String pollUserId = jsonObject.getString("userId");
                    String pollContent = jsonObject.getString("content");
                    JSONArray pollOptionsArray = jsonObject.getJSONArray("options");
                    String pollDate = jsonObject.getString("lastUpdated");

                    List<FriendsPollResult.PollOptions> pollOptions = new ArrayList<>();
                    for (int index = 0; index < pollOptionsArray.length(); index++) {
                        JSONObject pollOptionsObject = pollOptionsArray.getJSONObject(index);

                        pollOptions.add(new FriendsPollResult.PollOptions(pollOptionsObject.getInt("id"),
                                pollOptionsObject.getString("serialNo"),
                                pollOptionsObject.getString("content"),
                                pollOptionsObject.getBoolean("isDeleted")));
                    }

                    JSONArray pollMediaArray = jsonObject.getJSONArray("media");
                    List<FriendsPollResult.PollMedia> pollMedia = new ArrayList<>();
                    for (int index = 0; index < pollMediaArray.length(); index++) {
                        JSONObject pollMediaObject = pollMediaArray.getJSONObject(index);

                        // videoUrl is read only when the media object has a "videoType" key;
                        // otherwise it stays "".
                        String videoUrl = "";
                        if (pollMediaObject.has("videoType")) {
                            videoUrl = pollMediaObject.getString("videoUrl");
                        }
                        pollMedia.add(new FriendsPollResult.PollMedia(pollMediaObject.getString("id"),
                                pollMediaObject.getString("mediaUrl"),
                                pollMediaObject.getString("mediaType"),
                                pollMediaObject.getBoolean("isDeleted"),
                                videoUrl));
                    }

                    JSONArray pollResultArray = jsonObject.getJSONArray("result");
                    List<FriendsPollResult.PollResult> pollResult = new ArrayList<>();
                    for (int index = 0; index < pollResultArray.length(); index++) {
                        JSONObject pollResultObject = pollResultArray.getJSONObject(index);

                        pollResult.add(new FriendsPollResult.PollResult(pollResultObject.getInt("optionId"),
                                pollResultObject.getInt("voteCount")));
                    }

                    boolean ifVoted = jsonObject.getBoolean("isVoted");
                    long expiryDate = jsonObject.getLong("expiryAt");
                    // votedOptionId is read only when isVoted is true and is 0 otherwise.
                    int votedOptionId = ifVoted ? jsonObject.getInt("votedOptionId") : 0;
                    int totalVotes = jsonObject.getInt("totalVotes");

                    String userThumbnail = "";
                    String userDisplayName = "";
                    String userName = "";

                    String anonymousKey = "isAnonymous";
                    boolean isAnonymous = jsonObject.getBoolean(anonymousKey);

                    // Identity fields are read only for non-anonymous polls. If one is missing the
                    // error is logged and the poll is still kept, with whatever was read before
                    // the failure; userName stays "" on this path.
                    if (!isAnonymous) {
                        try {
                            userDisplayName = jsonObject.getString("displayName");
                            userThumbnail = jsonObject.getString("thumbnail");
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "setZWFeeds() POLL ERROR- " + e.getMessage());
                        }
                    }

                    // "isPinned" is optional and defaults to false.
                    boolean isPinned = false;
                    String isPinnedKey = "isPinned";
                    if (jsonObject.has(isPinnedKey)) {
                        isPinned = jsonObject.getBoolean(isPinnedKey);
                    }

                    // A poll whose options array is empty is dropped.
                    if (pollOptionsArray.length() > 0) {
                        FriendsPollResult zwFeeds = new FriendsPollResult(pollId, pollUserId, pollContent,
                                pollOptions, pollMedia,
                                pollResult,
                                ifVoted, totalVotes,
                                userThumbnail,
                                userDisplayName,
                                userName,
                                votedOptionId, expiryDate,
                                feedType,
                                "",
                                "",
                                isPinned,
                                true);
                        zwFeeds.setLastUpdated(jsonObject.getString("lastUpdated"));

                        // Polls become "POLL" rows of render type "F", dated by their lastUpdated.
                        zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                        zwFeedsBeforeRendered.setDataType("POLL");
                        zwFeedsBeforeRendered.setRenderedType("F");
                        zwFeedsBeforeRendered.setDate(pollDate);

                        zwFeedsBeforeRendered.setZwPollResult(zwFeeds);

                        zwFeedsBeforeRenderedsLocalList.add(zwFeedsBeforeRendered);
                    }
                } else {
                    String caption = "";

                    String postId = "";
                    String postUrl = "";
                    String lastUpdated = "";
                    String userId = "";
                    String name = "";
                    String displayName = "";
                    String picture = "";
                    String likesCount = "";
                    String commentsCount = "";
                    boolean isLikedByMe = false;
                    String videoPath = "";

                    String feedSubTypeId = "1";

                    // Non-poll items are kept only when feedSubTypeId is "1"; a missing key counts
                    // as "1".
                    if (jsonObject.optString("feedSubTypeId", "1").equals("1")) {
                        // From here each read key is required: if any is missing the exception
                        // leaves the whole loop and no item of this page is merged.
                        caption = jsonObject.getString("caption");

                        postId = jsonObject.getString("postId");
                        postUrl = jsonObject.getString("postUrl");
                        lastUpdated = jsonObject.getString("lastUpdated");
                        userId = jsonObject.getString("userId");
                        likesCount = jsonObject.getString("likesCount");
                        commentsCount = jsonObject.getString("commentsCount");
                        isLikedByMe = jsonObject.getBoolean("isLikedByMe");
                        videoPath = jsonObject.getString("videoPath");

                        if (jsonObject.has("feedSubTypeId")) {
                            feedSubTypeId = jsonObject.getString("feedSubTypeId");
                        }

                        // Posts use the key "anonymous", while polls use "isAnonymous"; name,
                        // display name and picture stay "" for anonymous posts.
                        if (!jsonObject.getBoolean("anonymous")) {//NOT anonymous
                            try {
                                displayName = jsonObject.getString("displayName");

                                picture = jsonObject.getString("picture");
                                name = jsonObject.getString("name");
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG, "setZWFeeds() POSTS ERROR- " + e.getMessage());
                            }
                        }

                        FriendsPostResult zwFeeds = new FriendsPostResult();
                        zwFeeds.setAnnouncementUrl(jsonObject.getString("announcementUrl"));
                        zwFeeds.setPostId(postId);
                        zwFeeds.setPostUrl(postUrl);
                        zwFeeds.setLastUpdated(lastUpdated);
                        zwFeeds.setUserId(userId);
                        zwFeeds.setName(name);
                        zwFeeds.setDisplayName(displayName);
                        zwFeeds.setPicture(picture);
                        zwFeeds.setLikesCount(likesCount);
                        zwFeeds.setCommentsCount(commentsCount);
                        zwFeeds.setLikedByMe(isLikedByMe);
                        zwFeeds.setVideoPath(videoPath);
                        zwFeeds.setCaption(caption);
                        zwFeeds.setFeedType(feedType);
                        // The full source object is kept as a JSON string alongside the parsed
                        // fields.
                        zwFeeds.setJsonObj(jsonObject.toString());
                        zwFeeds.setFeedSubTypeId(feedSubTypeId);
                        zwFeeds.setZlenWorld(jsonObject.getBoolean("zlenWorld"));
                        zwFeeds.setMasterFeed(jsonObject.getBoolean("isMasterFeed"));
                        zwFeeds.setImageType(jsonObject.getString("imageType"));
                        zwFeeds.setVideoType(jsonObject.getString("videoType"));


                        // Image and video posts are held back in zwFeedsResultList and added after
                        // the loop, while other types go in at once as "ANN" rows of type "H".
                        // Within a page, polls and announcements therefore come first in server
                        // order, followed by the image and video posts.
                        if (feedType.equals("image") || feedType.equals("video")) {
                            zwFeedsResultList.add(zwFeeds);
                        } else {

                            zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                            zwFeedsBeforeRendered.setDataType("ANN");
                            zwFeedsBeforeRendered.setRenderedType("H");
                            zwFeedsBeforeRendered.setDate(lastUpdated);
                            zwFeedsBeforeRendered.setZwFeedsResult(zwFeeds);

                            zwFeedsBeforeRenderedsLocalList.add(zwFeedsBeforeRendered);
                        }
                    }

                }
            }

            // Posts are laid out by index: every index divisible by 3 gets render type "H", the
            // others "F". Seven posts give H, F, F, H, F, F, H.
            for (int idx = 0; idx < zwFeedsResultList.size(); idx++) {
                if (idx % 3 == 0) {
                    zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    zwFeedsBeforeRendered.setDataType("POST");
                    zwFeedsBeforeRendered.setRenderedType("H");
                    zwFeedsBeforeRendered.setDate(zwFeedsResultList.get(idx).getLastUpdated());
                    zwFeedsBeforeRendered.setZwFeedsResult(zwFeedsResultList.get(idx));
                    zwFeedsBeforeRenderedsLocalList.add(zwFeedsBeforeRendered);
                } else {
                    zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                    zwFeedsBeforeRendered.setDataType("POST");
                    zwFeedsBeforeRendered.setRenderedType("F");
                    zwFeedsBeforeRendered.setDate(zwFeedsResultList.get(idx).getLastUpdated());
                    zwFeedsBeforeRendered.setZwFeedsResult(zwFeedsResultList.get(idx));
                    zwFeedsBeforeRenderedsLocalList.add(zwFeedsBeforeRendered);
                }
            }

            // Merge rules: an unfiltered load with a refresh or scroll flag set replaces the list
            // and hands off to getMyZlenWorldPostsWithin2Minit, which attaches the adapter; a
            // plain unfiltered load appends the page; a search result replaces the list and
            // scrolls to the top.
            if (search.length() <= 0) {

                ApplicationContext.logApp(TAG, "setZWFeeds() isScrollToTop- " + isScrollToTop
                        + ", isToRefreshZlenWordData- " + isToRefreshZlenWordData);

                // The scroll flag is cleared here, but isToRefreshZlenWordData stays set until
                // getMyZlenWorldPostsWithin2Minit finishes.
                if (isToRefreshZlenWordData || isScrollToTop) {
                    isScrollToTop = false;

                    zwFeedsBeforeRendereds.clear();
                    zwFeedsBeforeRendereds.addAll(zwFeedsBeforeRenderedsLocalList);
                    getMyZlenWorldPostsWithin2Minit(MainActivity.userId, MainActivity.deviceId);
                } else {
                    zwFeedsBeforeRendereds.addAll(zwFeedsBeforeRenderedsLocalList);
                    recycleViewZW.setAdapter(adapterZWFeeds);
                    // Example: with 10 rows present and 5 added, the start is 10 and the count
                    // passed is the list size, 15.
                    adapterZWFeeds.notifyItemRangeInserted(adapterPosition, zwFeedsBeforeRendereds.size());
                }
            } else {
                // Search results replace whatever page was shown, so the adapter is told the whole
                // set changed.
                zwFeedsBeforeRendereds.clear();
                zwFeedsBeforeRendereds.addAll(zwFeedsBeforeRenderedsLocalList);
                recycleViewZW.setAdapter(adapterZWFeeds);
                adapterZWFeeds.notifyDataSetChanged();
                recycleViewZW.scrollToPosition(0);
            }

            // Reached only for non-empty pages; the empty-page case returned earlier.
            recycleViewZW.setVisibility(View.VISIBLE);
            zwEmpty.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "setZWFeeds() " + e.getMessage());
        }
    }

    /**
     * Runs every time the fragment comes to the front. It first drops a reported item, then either
     * uploads media handed over through the activity intent or, when a create screen succeeded,
     * reloads the feed. An out-of-range reportedPostPosition throws into the outer catch, which
     * also skips the media step for this resume.
     */
    @Override
    public void onResume() {
        hidden = true;

        ApplicationContext.logApp(TAG, "onResume() isReported- " + isReported
                + ", reportedPostId- " + reportedPostPosition);
        ApplicationContext.logApp(TAG, "onResume() ZWFragment.isScrollToTop- " + isScrollToTop);

        try {
            if (isReported) {
                zwFeedsBeforeRendereds.remove(reportedPostPosition);
                adapterZWFeeds.notifyDataSetChanged();

                isReported = false;
            }
            // Three nested checks, so the refresh runs only when no non-empty media list is
            // waiting; when there is one, uploadPosts runs instead and the reload comes later from
            // checkAndHandleFileIsUploaded.
            if (getActivity().getIntent().getExtras() != null) {
                if (getActivity().getIntent().getExtras().containsKey("media")) {
                    List<Media> mediaList = getActivity().getIntent()
                            .getParcelableArrayListExtra("media");
                    // The extra is removed right after reading so a later onResume does not upload
                    // the same media again.
                    getActivity().getIntent().removeExtra("media");
                    ApplicationContext.logApp(TAG, "onResume() mediaList- " + mediaList);

                    if (mediaList != null && mediaList.size() > 0) {
                        uploadPosts(mediaList);
                    } else if (isToRefreshZlenWordData) {
                        searchString = "";
                        getZWFeeds("");
                    }
                } else if (isToRefreshZlenWordData) {
                    searchString = "";
                    getZWFeeds("");
                }
            } else if (isToRefreshZlenWordData) {
                searchString = "";
                getZWFeeds("");
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "onResume() EXTRA_MEDIA ERROR- " + e.getMessage());
        }
        // super.onResume is called last, after the list work above.
        super.onResume();
    }

    /**
     * Shows placeholder cards on the main thread, resets the counters, then starts each file's
     * processing in list order on a background thread. Items that are neither video nor image are
     * skipped.
     */
    public void uploadPosts(List<Media> mediaList) {

        try {
            showDummyMyThumbnailCard(mediaList);

            ApplicationContext.logApp(TAG, "uploadPosts(), isAnonymous-" + isAnonymous
                    + ", isMyFeed- " + isMyFeed + ", isZlenWorld- " + isZlenWorld);

            noOfFilesUploaded = 0;
            // A null list counts as 0 files.
            noOfFilesToUpload = mediaList != null ? mediaList.size() : 0;
            ApplicationContext.logApp(TAG, "uploadPosts() mediaList.size()- " + noOfFilesToUpload);

            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    // The progress dialog is created here on the UI thread so it exists before any
                    // compression or upload callback updates it.
                    progressBar = new ProgressDialog(getActivity());
                }

                @Override
                protected String doInBackground(Void... voids) {
                    // An exception for one file is logged and the loop moves on to the next.
                    for (Media media : mediaList) {
                        try {
                            // The caption is the Optional's value, trimmed, or "" when it is absent.
                            String caption = media.getCaption().or("").trim();

                            Uri srcUri = media.getUri();

                            if (MediaUtil.isVideoType(media.getMimeType())) {
                                ApplicationContext.logApp(TAG, "uploadPosts() VIDEO- " + media.getUri());
                                processingVideo(srcUri, caption, media);
                            } else if (MediaUtil.isImageType(media.getMimeType())) {
                                ApplicationContext.logApp(TAG, "uploadPosts() : IMAGE- " + media.getUri());
                                uploadImageAsPost(srcUri, caption, media);
                            }
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG,
                                    "uploadPosts() MEDIA_SENDER: ERROR- " + e.getMessage());
                        }
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                }
            }.execute();

        } catch (Exception e) {
            ApplicationContext.logApp(TAG, "uploadPosts() MEDIA_SENDER: EXCEPTION- " + e.getMessage());
        }
    }

    /**
     * Prepares one video for upload. A non-empty caption is URL-encoded into the upload URL: "hi
     * there" becomes "?caption=hi+there". The local path comes from FilePath.getPath, or the URI
     * string when that returns null. Videos over 5 whole MiB go through compressVideo first; the
     * rest are uploaded as they are.
     */
    public void processingVideo(Uri srcUri, String caption, Media media) {
        try {
            String PostUploadPath = ApiHandler.POST_UPLOAD_PATH;
            try {
                if (!caption.isEmpty()) {
                    PostUploadPath = ApiHandler.POST_UPLOAD_PATH + "?caption=" + URLEncoder.encode(caption, "UTF-8");
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "processingVideo() ERROR- " + e.getMessage());
            }

            String filePathHolder = FilePath.getPath(getActivity(), srcUri);
            if (filePathHolder == null) {
                filePathHolder = srcUri.toString();
            }
            File destFile = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            // The size is taken from srcUri.getPath() in whole MiB by integer division: 5,900,000
            // bytes gives 5 and is uploaded directly, 7,340,032 bytes gives 7 and is compressed.
            // File.length() returns 0 for a path that does not exist, which also takes the direct
            // upload.
            long originalFileSize = new File(srcUri.getPath()).length() / (1024 * 1024);

            // videos larger than 5 MB are compressed before upload
            if (originalFileSize > 5) {

                ApplicationContext.logApp(TAG, "processingVideo(), srcUri- " + srcUri);

                long timeStamp = new Date().getTime();
                // The compressed file is named "<zlenCode>_<millis>.mp4" inside the app's external
                // Movies directory and created empty first; the compressor writes into it.
                String destFileName = zlenCode + "_" + timeStamp + ".mp4";
                String destinationPath = destFile.toString();
                File dest = new File(destFile, destFileName);
                if (!dest.exists()) {
                    dest.createNewFile();
                }
                compressVideo(filePathHolder, PostUploadPath, dest.toString(), destinationPath, media);
            } else {
                uploadVideo(filePathHolder, PostUploadPath, destFile.toString(), media);
            }
        } catch (Exception e) {
            // Any failure counts this file as finished so the upload counter can still reach its
            // total.
            ApplicationContext.logAppE(TAG, "processingVideo() ERROR- " + e.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }

    /**
     * Compresses a video at HIGH quality into dest, then uploads the result. Compression progress
     * fills the first half of the dialog: (int) v / 2 casts before dividing, so 73.6 becomes 73
     * and then 36, and the bar is only ever raised. Failure counts the file as finished;
     * cancellation is only logged.
     */
    public void compressVideo(String
                                      filePathHolder, String PostUploadPath, String dest, String destFilePath, Media media) {
        VideoCompressor.start(null, null, filePathHolder,
                dest,
                new CompressionListener() {
                    @Override
                    public void onStart() {
                        ApplicationContext.logApp(TAG, "compressVideo(), onStart(), started ... compression");
                    }

                    @Override
                    public void onSuccess() {
                        // On success the compressed file, not the original, is uploaded.
                        ApplicationContext.logApp(TAG, "compressVideo() onSuccess() finalDestPath- " + dest);
                        uploadVideo(dest, PostUploadPath, destFilePath, media);
                    }

                    @Override
                    public void onFailure(String failureMessage) {
                        ApplicationContext.logAppE(TAG, "compressVideo() onFailure() - " + failureMessage);
                        checkAndHandleFileIsUploaded();
                    }

                    @Override
                    public void onProgress(float v) {
                        int currentProgress = progressBar.getProgress();
                        if (currentProgress < (int) v / 2) {
                            progressBar.setProgress((int) v / 2);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        ApplicationContext.logApp(TAG, "compressVideo() onCancelled(), Compression process cancelled");
                    }
                }, VideoQuality.HIGH, false, false);
    }


    /**
     * Sends one video as a multipart request: the video under "videoFile", its thumbnail under
     * "imageFile", user id and post flags as parameters and authToken as a header, retried up to 5
     * times. Errors and completion each count the file; cancellation is only logged.
     */
    public void uploadVideo(String
                                    filePathHolder, String PostUploadPath, String destFilePath, Media media) {

        ApplicationContext.logApp(TAG, "uploadVideo() isAnonymous- " + isAnonymous
                + ", videoUri -" + filePathHolder);

        File thumbFile;
        // The thumbnail comes from the Media item itself, not from the video file being sent.
        thumbFile = new File(media.getThumbnailPath());
        try {
            // setDefaultSSLSocketFactory is static, so this factory applies to every
            // HttpsURLConnection opened in the process from now on.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(getActivity()));

            //Creating a multi part request
            UploadRequest request = new MultipartUploadRequest(getActivity(), PostUploadPath)
                    .addFileToUpload(filePathHolder, "videoFile") //Adding file
                    .addFileToUpload(thumbFile.toString(), "imageFile")
                    .addParameter("userId", MainActivity.userId) //sender ID
                    .addHeader("authToken", MainActivity.authToken)
                    .addParameter("isAnonymous", String.valueOf(isAnonymous))
                    .addParameter("isMyFeed", String.valueOf(isMyFeed))
                    .addParameter("isZlenWorld", String.valueOf(isZlenWorld))
                    .setMaxRetries(5)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // Upload progress only counts above 50% and only raises the bar, so
                            // after compression has filled up to half, the upload fills the second
                            // half.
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
                            String success = serverResponse.getBodyAsString();
                            ApplicationContext.logApp(TAG, "uploadVideo() result- " + success);
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            ApplicationContext.logAppE(TAG, " uploadVideo() onCancelled()");
                        }
                    });

            request.startUpload();
        } catch (Exception exc) {
            ApplicationContext.logAppE(TAG, "uploadVideo() Exception- " + exc.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }

    /**
     * Sends one image as a multipart post. A non-empty caption is URL-encoded into the URL as in
     * processingVideo. The image is decoded, reduced when very large, rotated upright from its
     * orientation tag, written as a JPEG at quality 30 and uploaded from that file.
     */
    public void uploadImageAsPost(Uri srcUri, String caption, Media media) {
        String PostUploadPath = ApiHandler.POST_UPLOAD_PATH;

        try {
            if (!caption.isEmpty()) {
                PostUploadPath = ApiHandler.POST_UPLOAD_PATH + "?caption=" + URLEncoder.encode(caption, "UTF-8");
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "uploadImageAsPost() ERROR- " + e.getMessage());
        }
        ApplicationContext.logApp(TAG, " uploadImageAsPost() PostUploadPath- " + PostUploadPath);
        ApplicationContext.logApp(TAG, " uploadImageAsPost(), caption- " + caption
                + ", imageUri- " + srcUri);

        String filePathHolder = "";
        // Temporary name such as "0.4821F.jpeg"; it becomes an absolute path only after the JPEG
        // has been written.
        String compressedFilePath = Math.random() + "F.jpeg";

        try {
            // When the resolver gives no path, the URI string is used as the path to decode.
            filePathHolder = FilePath.getPath(getActivity(), srcUri);

            ApplicationContext.logApp(TAG, " uploadImageAsPost() FilePath.getPath() filePathHolder-" + filePathHolder);
            if (filePathHolder == null || TextUtils.isEmpty(filePathHolder)) {
                ApplicationContext.logApp(TAG, " uploadImageAsPost() FOUND EMPTY filePathHolder-> " + filePathHolder);
                filePathHolder = srcUri.toString();
            }

            try {
                // decodeFile returns null when the path cannot be decoded; the calls after it then
                // throw and land in the catch blocks below.
                Bitmap bitmapFull = BitmapFactory.decodeFile(filePathHolder);

                try {
                    ExifInterface exif = new ExifInterface(filePathHolder);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                    Matrix matrix = new Matrix();

                    // very large images are scaled down to a quarter before rotating
                    if (bitmapFull.getHeight() > 3000 || bitmapFull.getWidth() > 3000) {
                        // Example: 4000 by 3000 has a side over 3000 and becomes 1000 by 750; 3000
                        // by 3000 is left as it is. The reduction happens before rotation so the
                        // rotation works on the smaller bitmap.
                        bitmapFull = Bitmap.createScaledBitmap(bitmapFull,
                                Double.valueOf(bitmapFull.getWidth() * 0.25).intValue(),
                                Double.valueOf(bitmapFull.getHeight() * 0.25).intValue(),
                                false);
                    }

                    // Tag value 6 rotates 90 degrees, 3 rotates 180, 8 rotates 270; any other
                    // value, including the default 0, leaves the matrix as identity and
                    // createBitmap just copies the bitmap.
                    if (orientation == 6) {
                        matrix.postRotate(90);
                    } else if (orientation == 3) {
                        matrix.postRotate(180);
                    } else if (orientation == 8) {
                        matrix.postRotate(270);
                    }
                    bitmapFull = Bitmap.createBitmap(bitmapFull, 0, 0, bitmapFull.getWidth(), bitmapFull.getHeight(), matrix, true);
                } catch (Exception e) {
                    // If reading orientation fails, scaling and rotation are both skipped and the
                    // image is compressed as decoded.
                    ApplicationContext.logAppE(TAG, "uploadImageAsPost(), ExifInterface... ERROR- " + e.getMessage());
                }

                // The JPEG goes into the app's external Movies directory; the file is created
                // first, then the bitmap is compressed into it at quality 30.
                File mediaStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), compressedFilePath);
                mediaStorageDir.createNewFile();

                FileOutputStream fos = new FileOutputStream(mediaStorageDir);
                bitmapFull.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                fos.close();

                // Only reached when the write finished, so a failed write leaves
                // compressedFilePath as the bare generated name.
                compressedFilePath = mediaStorageDir.getAbsolutePath();
                ApplicationContext.logAppE(TAG, "uploadImageAsPost(), compression... DONE- " + compressedFilePath);
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "uploadImageAsPost(), compression... ERROR- " + e.getMessage());
                ApplicationContext.logAppE(TAG, "uploadImageAsPost(), compression... ERROR- " + e.toString());
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, " uploadImageAsPost() FilePath.getPath ERROR- " + e.getMessage());
        }

        // With no usable file path the upload falls back to the URI string.
        if (filePathHolder == null || TextUtils.isEmpty(filePathHolder)) {
            compressedFilePath = srcUri.toString();
        }

        ApplicationContext.logApp(TAG, " uploadImageAsPost() UPLOADING POST, filePathHolder-"
                + compressedFilePath);
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(getActivity()));
            // A random UUID serves as this request's upload id.
            final String uploadId = UUID.randomUUID().toString();

            ApplicationContext.logApp(TAG, " uploadImageAsPost(), isAnonymous-" + isAnonymous
                    + ", isMyFeed- " + isMyFeed + ", isZlenWorld- " + isZlenWorld);
            //Creating a multi part request
            UploadRequest request = new MultipartUploadRequest(getActivity(),
                    uploadId,
                    PostUploadPath)
                    .addFileToUpload(compressedFilePath, "file") //Adding file
                    .addParameter("userId", MainActivity.userId) //sender ID
                    .addHeader("authToken", MainActivity.authToken)
                    .addParameter("isAnonymous", String.valueOf(isAnonymous))
                    .addParameter("isMyFeed", String.valueOf(isMyFeed))
                    .addParameter("isZlenWorld", String.valueOf(isZlenWorld))
                    .setMaxRetries(5)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // Image uploads set the bar directly from 0 to 100, since there is no
                            // compression half.
                            progressBar.setProgress(uploadInfo.getProgressPercent());
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                            checkAndHandleFileIsUploaded();
                            ApplicationContext.logAppE(TAG, " uploadImageAsPost() onError() " + exception.getMessage());
                            // Only image upload errors show a toast; video errors are only logged.
                            Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            checkAndHandleFileIsUploaded();
                            String success = serverResponse.getBodyAsString();
                            ApplicationContext.logApp(TAG, " uploadImageAsPost() onCompleted() result-> " + success);
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            ApplicationContext.logAppE(TAG, " uploadImageAsPost() onCancelled() ");
                        }
                    });

            request.startUpload();
        } catch (Exception exc) {
            ApplicationContext.logAppE(TAG, " uploadImageAsPost() onCancelled(), MAIN-  " + exc.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }


    /**
     * Counts one finished file and, once the count reaches the total, clears the list (dropping
     * the placeholder cards), resets anonymity, paging and search, reloads the unfiltered feed and
     * dismisses the dialog. With 3 files the first two calls only count and the third reloads;
     * since the check is >=, any later call reloads again.
     */
    public void checkAndHandleFileIsUploaded() {
        noOfFilesUploaded++;

        if (noOfFilesUploaded >= noOfFilesToUpload) {
            zwFeedsBeforeRendereds.clear();

            isAnonymous = false;
            adapterPosition = 0;
            searchString = "";
            getZWFeeds("");
            progressBar.dismiss();
        }
    }

    /**
     * Adds one placeholder card per media item so the posts show before the uploads finish. Each
     * card is inserted at index 0, so media A, B, C end up on top as C, B, A. They carry postId
     * and lastUpdated "00000" and disappear when checkAndHandleFileIsUploaded clears the list.
     */
    public void showDummyMyThumbnailCard(List<Media> mediaList) {
        ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard(), mediaList.size()- " + mediaList.size());

        for (Media media : mediaList) {
            try {

                // Same caption reading as in uploadPosts.
                String caption = media.getCaption().or("").trim();

                // The card's image is the media URI's path for images; for videos it is replaced
                // below by the thumbnail path.
                String filePathHolder = media.getUri().getPath();

                FriendsPostResult zwFeeds = new FriendsPostResult();
                zwFeeds.setAnnouncementUrl("");
                zwFeeds.setPostId("00000");
                zwFeeds.setPostUrl(filePathHolder);
                zwFeeds.setLastUpdated("00000");
                zwFeeds.setUserId(MainActivity.userId);

                // isAnonymous is the value set in onActivityResult; the identity comes from
                // MainActivity's static profile fields or, when anonymous, from fixed placeholder
                // text.
                if (!isAnonymous) {
                    zwFeeds.setName(MainActivity.userName);
                    zwFeeds.setDisplayName(MainActivity.displayName);
                    zwFeeds.setPicture(MainActivity.thumbnailUrl);
                } else {
                    zwFeeds.setName("Someone on Example");
                    zwFeeds.setDisplayName("Someone on Example");
                    zwFeeds.setPicture("");
                }

                zwFeeds.setLikesCount("0");
                zwFeeds.setCommentsCount("0");
                zwFeeds.setLikedByMe(false);
                zwFeeds.setVideoPath("");
                zwFeeds.setCaption(caption);
                zwFeeds.setFeedType("image");

                // The feed type starts as "image" and switches to "video" for video MIME types.
                if (MediaUtil.isVideoType(media.getMimeType())) {
                    ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard() VIDEO- " + media.getThumbnailPath());
                    zwFeeds.setFeedType("video");
                    zwFeeds.setPostUrl(media.getThumbnailPath());
                } else if (MediaUtil.isImageType(media.getMimeType())) {
                    ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard() : IMAGE- " + media.getUri());
                    zwFeeds.setFeedType("image");
                }
                ZWFeedsBeforeRendered zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                zwFeedsBeforeRendered.setDataType("POST");
                zwFeedsBeforeRendered.setRenderedType("F");
                zwFeedsBeforeRendered.setDate(zwFeeds.getLastUpdated());
                zwFeedsBeforeRendered.setZwFeedsResult(zwFeeds);

                // The adapter is notified after each insert, but only when it has been created
                // already.
                zwFeedsBeforeRendereds.add(0, zwFeedsBeforeRendered);

                if (adapterZWFeeds != null) {
                    adapterZWFeeds.notifyDataSetChanged();
                }

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG,
                        "showDummyMyThumbnailCard() MEDIA_SENDER: ERROR- " + e.getMessage());
            }
        }

    }

    /**
     * Fetches the report reasons with a GET to REPORTLIST with the user id in the query. A failed
     * request gives a null result, and setReportData then logs the parse error and leaves the list
     * as it was.
     */
    public void getReportList(String userId) {

        AsyncTask<Void, Void, String> getTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                try {
                    String URL = ApiHandler.REPORTLIST + "?userId=" + userId;
                    ApplicationContext.logApp(TAG, "getReportList() URL- " + URL);
                    HttpGet request = new HttpGet(URL);

                    HttpResponse response = ApiHandler.executeAPICall(request, getActivity());
                    result = EntityUtils.toString(response.getEntity(), "UTF_8");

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
        };
        getTask.execute();
    }

    /**
     * Parses the "report-types" array and passes each object's "first" and "second" strings, in
     * that order, to ReportListModel, then puts a new AdapterReport on recyclerReport. Any error
     * is logged and the previous adapter stays.
     */
    public void setReportData(String result) {
        List<ReportListModel> data = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("report-types");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject actualObject = jsonArray.getJSONObject(index);

                String second = actualObject.getString("first");
                String first = actualObject.getString("second");

                data.add(new ReportListModel(second, first));
            }

            AdapterReport adapterReport = new AdapterReport(getActivity(), data);
            recyclerReport.setAdapter(adapterReport);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "setReportData() ERROR- " + e.getMessage());
        }
    }

    /**
     * One row per report reason showing its name; tapping a row submits a report for the post held
     * in the static report fields, using that reason's id.
     */
    public class AdapterReport extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        List<ReportListModel> data = new ArrayList<>();

        public AdapterReport(Context context, List<ReportListModel> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_report_list, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            MyHolder myHolder = (MyHolder) holder;

            ReportListModel current = data.get(position);
            myHolder.textViewName.setText(current.getName());

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The post id and feed type are passed as arguments before the statics are set
                    // to null, so clearing them does not affect the request already started; a
                    // second tap before a new post is chosen passes nulls.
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

        /**
         * Holds the row's name view so onBindViewHolder does not look it up again on each bind.
         */
        class MyHolder extends RecyclerView.ViewHolder {

            TextView textViewName;

            public MyHolder(@NonNull View itemView) {
                super(itemView);

                textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            }
        }

    }

    /**
     * Sends a report with a GET carrying authToken. If mFeedType is null, equals throws inside the
     * try, result stays null, and the JSON parse in onPostExecute throws and is logged, so no
     * dialog appears.
     */
    public void submitReport(String postId, String typeId, String mFeedType) {

        AsyncTask<Void, Void, String> getTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                String result = null;
                try {
                    String URL;
                    // "poll" reports go to POLL_REPORT with pollId; every other type goes to
                    // POST_REPORT with postId, both with typeId.
                    if (mFeedType.equals("poll")) {
                        URL = ApiHandler.POLL_REPORT + "?pollId=" + postId + "&typeId=" + typeId;
                    } else {
                        URL = ApiHandler.POST_REPORT + "?postId=" + postId + "&typeId=" + typeId;
                    }
                    ApplicationContext.logAppE(TAG, "POST REPORT url- " + URL);

                    HttpGet request = new HttpGet(URL);
                    request.setHeader("authToken", MainActivity.authToken);
                    HttpResponse response = ApiHandler.executeAPICall(request, getActivity());
                    result = EntityUtils.toString(response.getEntity(), "UTF_8");
                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG, "POST REPORT -> " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    ApplicationContext.logApp(TAG, "submitReport() result- " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // success is compared as the string "true". On success a dialog with no title
                    // and a transparent background is shown, and it cannot be dismissed by the
                    // user.
                    if (jsonObject.getString("success").equals("true")) {
                        Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_report_success);
                        dialog.show();

                        // After 2000 ms on the main thread the dialog closes, the report panel is
                        // hidden and collapsed, and the item at reportedPostPosition is removed
                        // from the list.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();

                                slidingLayoutReport.setVisibility(View.GONE);
                                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                zwFeedsBeforeRendereds.remove(reportedPostPosition);
                                adapterZWFeeds.notifyDataSetChanged();
                                isReported = false;
                            }
                        }, 2000);

                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "submitReport() ERROR- " + e.getMessage());
                }
            }
        };
        getTask.execute();
    }

    /**
     * Fetches the user's own recent stories and polls with a GET to GET_STORIES carrying userId
     * and deviceId, keeps recent image, video, announcement and poll items marked for this feed,
     * sorts them newest first and inserts them at the top of zwFeedsBeforeRendereds. Stories and
     * polls are parsed in separate try blocks, so a failure in one does not stop the other.
     */
    public void getMyZlenWorldPostsWithin2Minit(String userId, String deviceId) {

        AsyncTask<Void, Void, String> getTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                String result = null;
                try {
                    String URL = ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId;
                    ApplicationContext.logApp(TAG, "getMyZlenWorldPostsWithin2Minit() " + URL);

                    HttpGet request = new HttpGet(URL);

                    HttpResponse response = ApiHandler.executeAPICall(request, getContext());
                    result = EntityUtils.toString(response.getEntity(), "UTF_8");

                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG, "getMyZlenWorldPostsWithin2Minit() EXCEPTION-> " + ex.getMessage());
                }
                return result;
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "getMyZlenWorldPostsWithin2Minit() onPostExecute() - " + result);
                JSONObject jsonObject = null;

                List<ZWFeedsBeforeRendered> zwFeedsBeforeRenderedsLocalList = new ArrayList<>();
                ZWFeedsBeforeRendered zwFeedsBeforeRenderedLocal;

                try {
                    jsonObject = new JSONObject(result);

                    JSONArray arr = jsonObject.getJSONArray("stories");
                    ApplicationContext.logApp(TAG, "getMyZlenWorldPostsWithin2Minit(), Jarray- " + arr.toString());

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);
                        String caption, postId, postUrl, lastUpdated, userId, likesCount, commentsCount, videoPath;
                        caption = postId = postUrl = lastUpdated = userId = likesCount = commentsCount = videoPath = "";
                        boolean isLikedByMe, isZlenWorld;
                        isLikedByMe = isZlenWorld = false;
                        String feedSubTypeId = "";

                        // Stories are kept only when "zlenWorld" is present and true; a missing
                        // key counts as false.
                        if (obj.has("zlenWorld")) {
                            isZlenWorld = obj.getBoolean("zlenWorld");
                        }

                        if (isZlenWorld) {
                            lastUpdated = obj.getString("lastUpdated");

                            // lastUpdated is read as epoch milliseconds. Both it and the current
                            // time are formatted as "yyyy-MM-dd HH:mm:ss" and passed to
                            // DateDifferance.dateDifferance, current time first. A non-numeric
                            // lastUpdated throws, ending the stories loop; polls are still parsed.
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            long milliSeconds = Long.parseLong(obj.getString("lastUpdated"));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(milliSeconds);
                            String storyDate = formatter.format(calendar.getTime());

                            DateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date currentDate = Calendar.getInstance().getTime();
                            String currentSystemDate = currentDateFormat.format(currentDate);

                            long diffInDays = DateDifferance.dateDifferance(currentSystemDate, storyDate);

                            boolean isFeedUpdated = false;
                            // Only items with a value below 2 from dateDifferance are kept, and
                            // only of type image, video or announcement.
                            if (diffInDays < 2) {
                                String feedType = obj.getString("feedType");
                                if (feedType.equals("image")) {
                                    isFeedUpdated = true;
                                } else if (feedType.equals("video")) {
                                    isFeedUpdated = true;
                                } else if (feedType.equals("announcement")) {
                                    isFeedUpdated = true;
                                }

                                if (isFeedUpdated) {
                                    caption = obj.getString("caption");

                                    postId = obj.getString("postId");
                                    postUrl = obj.getString("postUrl");
                                    userId = obj.getString("userId");
                                    likesCount = obj.getString("likesCount");
                                    commentsCount = obj.getString("commentsCount");
                                    isLikedByMe = obj.getBoolean("isLikedByMe");
                                    videoPath = obj.getString("videoPath");

                                    feedSubTypeId = "1";
                                    if (obj.has("feedSubTypeId")) {
                                        feedSubTypeId = obj.getString("feedSubTypeId");
                                    }

                                    FriendsPostResult zwFeeds = new FriendsPostResult();
                                    zwFeeds.setAnnouncementUrl(obj.getString("announcementUrl"));
                                    zwFeeds.setPostId(postId);
                                    zwFeeds.setPostUrl(postUrl);
                                    zwFeeds.setLastUpdated(lastUpdated);
                                    zwFeeds.setUserId(userId);

                                    // For non-anonymous items the identity is copied from
                                    // MainActivity's static profile fields rather than from the
                                    // JSON; anonymous items get empty strings.
                                    if (!obj.getBoolean("anonymous")) {//NOT anonymous
                                        String displayName = MainActivity.displayName;
                                        String name = MainActivity.userName;
                                        String picture = MainActivity.thumbnailUrl;

                                        zwFeeds.setName(name);
                                        zwFeeds.setDisplayName(displayName);
                                        zwFeeds.setPicture(picture);
                                    } else {
                                        zwFeeds.setName("");
                                        zwFeeds.setDisplayName("");
                                        zwFeeds.setPicture("");
                                    }

                                    zwFeeds.setLikesCount(likesCount);
                                    zwFeeds.setCommentsCount(commentsCount);
                                    zwFeeds.setLikedByMe(isLikedByMe);
                                    zwFeeds.setVideoPath(videoPath);
                                    zwFeeds.setCaption(caption);
                                    zwFeeds.setFeedType(feedType);
                                    zwFeeds.setFeedSubTypeId(feedSubTypeId);
                                    zwFeeds.setZlenWorld(isZlenWorld);

                                    zwFeedsBeforeRenderedLocal = new ZWFeedsBeforeRendered();
                                    // Announcements become "ANN" rows of type "H"; images and
                                    // videos become "POST" rows of type "F".
                                    if (!feedType.equals("announcement")) {
                                        zwFeedsBeforeRenderedLocal.setDataType("POST");
                                        zwFeedsBeforeRenderedLocal.setRenderedType("F");
                                    } else {
                                        zwFeedsBeforeRenderedLocal.setDataType("ANN");
                                        zwFeedsBeforeRenderedLocal.setRenderedType("H");
                                    }
                                    zwFeedsBeforeRenderedLocal.setDate(zwFeeds.getLastUpdated());
                                    zwFeedsBeforeRenderedLocal.setZwFeedsResult(zwFeeds);
                                    zwFeedsBeforeRenderedsLocalList.add(zwFeedsBeforeRenderedLocal);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG,
                            "getMyZlenWorldPostsWithin2Minit stories(), ERROR- " + e.getMessage());
                }

                // If the response could not be parsed at all, jsonObject is still null, this call
                // throws and is logged, and the list and adapter stay as they were.
                try {
                    JSONArray pollArr = jsonObject.getJSONArray("polls");

                    for (int index = 0; index < pollArr.length(); index++) {
                        JSONObject actualObject = pollArr.getJSONObject(index);

                        boolean isZlenWorld = false;

                        // Polls use the key "isZlenWorld", while stories use "zlenWorld".
                        String isZlenWorldKey = "isZlenWorld";

                        if (actualObject.has(isZlenWorldKey)) {
                            isZlenWorld = actualObject.getBoolean(isZlenWorldKey);
                        }

                        if (isZlenWorld) {

                            String pollDate = actualObject.getString("lastUpdated");

                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            long milliSeconds = Long.parseLong(actualObject.getString("lastUpdated"));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(milliSeconds);
                            String storyDate = formatter.format(calendar.getTime());

                            DateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date currentDate = Calendar.getInstance().getTime();
                            String currentSystemDate = currentDateFormat.format(currentDate);

                            long diffInDays = DateDifferance.dateDifferance(currentSystemDate, storyDate);

                            String feedType = actualObject.getString("feedType");

                            // The same below-2 rule as for stories applies; the rest mirrors
                            // setZWFeeds' poll parsing, with identity taken from MainActivity
                            // instead of the JSON.
                            if (diffInDays < 2) {

                                String pollId = actualObject.getString("id");
                                String pollUserId = actualObject.getString("userId");
                                String pollContent = actualObject.getString("content");
                                JSONArray pollOptionsArray = actualObject.getJSONArray("options");

                                List<FriendsPollResult.PollOptions> pollOptions = new ArrayList<>();
                                for (int index2 = 0; index2 < pollOptionsArray.length(); index2++) {
                                    JSONObject pollOptionsObject = pollOptionsArray.getJSONObject(index2);

                                    pollOptions.add(new FriendsPollResult.PollOptions(pollOptionsObject.getInt("id"),
                                            pollOptionsObject.getString("serialNo"),
                                            pollOptionsObject.getString("content"),
                                            pollOptionsObject.getBoolean("isDeleted")));
                                }

                                JSONArray pollMediaArray = actualObject.getJSONArray("media");
                                List<FriendsPollResult.PollMedia> pollMedia = new ArrayList<>();
                                for (int index2 = 0; index2 < pollMediaArray.length(); index2++) {
                                    JSONObject pollMediaObject = pollMediaArray.getJSONObject(index2);

                                    String videoUrl = "";
                                    if (pollMediaObject.has("videoType")) {
                                        videoUrl = pollMediaObject.getString("videoUrl");
                                    }

                                    pollMedia.add(new FriendsPollResult.PollMedia(pollMediaObject.getString("id"),
                                            pollMediaObject.getString("mediaUrl"),
                                            pollMediaObject.getString("mediaType"),
                                            pollMediaObject.getBoolean("isDeleted"),
                                            videoUrl));
                                }

                                JSONArray pollResultArray = actualObject.getJSONArray("result");
                                List<FriendsPollResult.PollResult> pollResult = new ArrayList<>();
                                for (int index2 = 0; index2 < pollResultArray.length(); index2++) {
                                    JSONObject pollResultObject = pollResultArray.getJSONObject(index2);

                                    pollResult.add(new FriendsPollResult.PollResult(pollResultObject.getInt("optionId"),
                                            pollResultObject.getInt("voteCount")));
                                }

                                boolean ifVoted = actualObject.getBoolean("isVoted");
                                long expiryDate = actualObject.getLong("expiryAt");
                                int votedOptionId = ifVoted ? actualObject.getInt("votedOptionId") : 0;
                                int totalVotes = actualObject.getInt("totalVotes");

                                String userThumbnail = "";
                                String userDisplayName = "";
                                String userName = "";

                                String anonymousKey = "isAnonymous";
                                boolean isAnonymous = actualObject.getBoolean(anonymousKey);

                                if (!isAnonymous) {
                                    userDisplayName = MainActivity.displayName;
                                    userName = MainActivity.userName;
                                    userThumbnail = MainActivity.thumbnailUrl;
                                }

                                boolean isPinned = false;
                                String isPinnedKey = "isPinned";
                                if (actualObject.has(isPinnedKey)) {
                                    isPinned = actualObject.getBoolean(isPinnedKey);
                                }
                                // As in setZWFeeds, a poll with no options is dropped.
                                if (pollOptionsArray.length() > 0) {
                                    FriendsPollResult zwFeeds = new FriendsPollResult(pollId, pollUserId, pollContent,
                                            pollOptions, pollMedia,
                                            pollResult,
                                            ifVoted, totalVotes,
                                            userThumbnail,
                                            userDisplayName,
                                            userName,
                                            votedOptionId, expiryDate,
                                            feedType,
                                            "",
                                            "",
                                            isPinned,
                                            true);
                                    zwFeeds.setLastUpdated(actualObject.getString("lastUpdated"));

                                    zwFeedsBeforeRenderedLocal = new ZWFeedsBeforeRendered();
                                    zwFeedsBeforeRenderedLocal.setDataType("POLL");
                                    zwFeedsBeforeRenderedLocal.setRenderedType("F");
                                    zwFeedsBeforeRenderedLocal.setDate(pollDate);

                                    zwFeedsBeforeRenderedLocal.setZwPollResult(zwFeeds);

                                    zwFeedsBeforeRenderedsLocalList.add(zwFeedsBeforeRenderedLocal);
                                }

                            }
                        }
                    }

                    // newest first, then placed on top of the current feed list
                    if (zwFeedsBeforeRenderedsLocalList.size() > 0) {
                        // Dates are parsed as longs, so every kept item needs a numeric date; ties
                        // keep their relative order because Collections.sort is stable.
                        Collections.sort(zwFeedsBeforeRenderedsLocalList,
                                new Comparator<ZWFeedsBeforeRendered>() {
                                    @Override
                                    public int compare(ZWFeedsBeforeRendered obj1, ZWFeedsBeforeRendered obj2) {
                                        long millis1 = Long.parseLong(obj1.getDate());
                                        long millis2 = Long.parseLong(obj2.getDate());

                                        if (millis1 > millis2) {
                                            return -1;
                                        } else if (millis1 < millis2) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });

                        // Walking from the last item to the first and inserting each at index 0
                        // keeps the sorted order: sorted [c, b, a] inserts a, then b, then c,
                        // giving c, b, a followed by the existing rows.
                        for (int indx = zwFeedsBeforeRenderedsLocalList.size(); indx > 0; indx--) {
                            zwFeedsBeforeRendereds.add(0,
                                    zwFeedsBeforeRenderedsLocalList.get(indx - 1));
                        }
                    }

                    // A new adapter wraps the same list and replaces the one on the view, and the
                    // list scrolls to the top so the prepended items are seen.
                    adapterZWFeeds = new AdapterZWFeeds(getActivity(), zwFeedsBeforeRendereds);
                    recycleViewZW.setAdapter(adapterZWFeeds);
                    adapterZWFeeds.notifyDataSetChanged();
                    recycleViewZW.scrollToPosition(0);
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG,
                            "getMyZlenWorldPostsWithin2Minit() JSONException- " + e.getMessage());
                }

                // Cleared after both blocks whatever the outcome, so one successful create leads
                // to one replace-and-prepend cycle.
                isToRefreshZlenWordData = false;
            }
        };
        getTask.execute();
    }

}
