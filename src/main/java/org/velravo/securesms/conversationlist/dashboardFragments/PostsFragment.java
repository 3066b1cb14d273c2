/*
 * Shows one feed that mixes the user's own posts with friends' posts, stacks, polls, announcements
 * and Zlen content in a RecyclerView, and uploads new image and video posts. Data moves in a fixed
 * chain. A MyFeedsAsyncTask result reaches getMyFeeds, which caches it and calls
 * setMyPostsRecyclerView to count the user's items and keep their stories and polls arrays. That
 * method then draws any cached friends response and starts FriendFeedsAsyncTask, whose result goes
 * through getFriendFeeds to setFriendPostsRecyclerView, where the user's own non-Zlen-World items
 * are merged in and the sorted row list for AdapterFriendsPollsPosts is built. Picked media comes
 * back as a "media" extra on the host activity's intent, which onResume hands to uploadPosts; each
 * finished file advances a shared counter, and the last one triggers tag notification and a feed
 * reload.
 */
package org.velravo.securesms.conversationlist.dashboardFragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.icu.util.Calendar;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.whispersystems.libsignal.util.guava.Optional;
import org.velravo.securesms.DateDifferance;
import org.velravo.securesms.FortuneCookiesActivity;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.components.PostAttachmentTypeSelector;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;
import org.velravo.securesms.mediasend.Media;
import org.velravo.securesms.mediasend.MediaPostFeedActivity;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.model.PollPostInterface;
import org.velravo.securesms.permissions.Permissions;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.FilePath;
import org.velravo.securesms.scribbles.ImageEditorFragmentFeed;
import org.velravo.securesms.util.MediaUtil;
import org.velravo.securesms.videoutility.Utility;
import org.velravo.securesms.videoutility.customVideoViews.BackgroundTask;
import org.velravo.securesms.videoutility.customVideoViews.OnVideoTrimListener;
import org.velravo.securesms.webrtc.ActivityCreateAnnouncement;
import org.velravo.securesms.webrtc.CreatePollActivity;

import static org.velravo.securesms.ApplicationContext.logApp;
import static org.velravo.securesms.ApplicationContext.logAppE;

/**
 * Implements the three ApiHandler callbacks. getMyFeeds and getFriendFeeds receive feed JSON from
 * the async tasks this fragment starts, and notifyTag receives the reply to the tag notification
 * sent after an upload batch. Instance lists are rebuilt on each render, while the public static
 * fields are shared by every instance and can be read and set from outside the fragment.
 */
public class PostsFragment extends Fragment implements ApiHandler.INotifyTag, ApiHandler.IMyFeeds, ApiHandler.IFriendFeeds {
    /**
     * Request code for the document picker opened by selectMediaType; onActivityResult wraps its
     * single picked uri into a one-item "media" list.
     */
    private static final int PICK_DOCUMENT = 2;
    /**
     * Public and static, so it outlives any one fragment instance; setMyPostsRecyclerView clears
     * it on every successful parse.
     */
    public static List<PollPostInterface> myPollPostInterfaceList = new ArrayList<>();
    public static List<HashMap<String, FriendsPollResult>> redDotMyPollThumbnail = new ArrayList<>();
    /**
     * Refresh flags checked in onResume. When either is set, onResume clears both and reloads:
     * only the friends feed when the host intent has extras, otherwise my feeds first and then
     * friends through the usual chain.
     */
    public static boolean isMyFeedToRefresh = false;
    public static boolean isFriendsFeedToRefresh = false;
    /**
     * When set, onResume redraws the adapter row at AdapterFriendsPollsPosts.reportedPostPosition
     * and then clears the flag.
     */
    public static boolean isLikeUnlike = false;
    private static final int ADD_POLL = 8;
    /**
     * Request code shared by the media editor, gallery and camera screens; a successful result's
     * "media" list is moved onto the host activity's intent for onResume to upload.
     */
    private static final int MEDIA_SENDER = 12;
    Context context;
    private RecyclerView recycleViewFriendsPost;
    /**
     * Subtype-1 image and video singles collected during one render, then sorted newest first and
     * laid out in the repeating F, H, Q pattern.
     */
    List<FriendsPostResult> dataFriendPostList = new ArrayList<>();
    /**
     * The rows handed to AdapterFriendsPollsPosts. Each render clears and refills it, and
     * showDummyMyThumbnailCard inserts placeholder rows at index 0 while an upload runs.
     */
    List<FriendsPostResultBeforeRendered> dataFriendPostListFriendsPostResultBeforeRendereds = new ArrayList<>();
    /**
     * Created in uploadPosts; the upload delegates set its progress and
     * checkAndHandleFileIsUploaded dismisses it when the batch is done.
     */
    ProgressDialog progressBar = null;
    /**
     * Batch counters. uploadPosts sets the total and zeroes the done count, and every finished,
     * failed or rejected item raises the done count until it reaches the total.
     */
    int noOfFilesToUpload = 0;
    int noOfFilesUploaded = 0;
    /**
     * Own item count from the last parse: one per distinct stack, one per unstacked post, plus one
     * per poll. The add button refuses new content at 1500 or more.
     */
    int myFeedsCount = 0;
    private String userId = "";
    private String userName = "";
    private String authToken = "";
    private String zlenCode = "";
    private String deviceId = "";
    private String TAG = PostsFragment.class.getSimpleName();
    private String m_deviceId = "";
    /**
     * Cleared at the start of each friends render; only its size is logged afterwards.
     */
    public List friendsPollPostInterfaceList1 = new ArrayList<>();
    private ImageView imgViewMenuPopUp, friendsPostEmpty;
    private RelativeLayout layoutToolTip;
    private TextView textViewGoIt;
    /**
     * Own polls from the last my-feeds parse. The friends render appends those marked as not Zlen
     * World to the friends' poll list.
     */
    JSONArray myPollsJarray;
    List<FriendsPollResult> myPollDataList = new ArrayList<>();
    List<FriendsPostResult> myPostDataList = new ArrayList<>();
    /**
     * Builds the fragment with an empty argument bundle; param1 and param2 are not put into it.
     */
    public static PostsFragment newInstance(String param1, String param2) {
        PostsFragment fragment = new PostsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Preferences file "data", opened in onCreate. The shared editor below is used by the tooltip
     * and fortune-cookie code, while the feed code opens its own editors.
     */
    SharedPreferences preferencesReader=null;
    SharedPreferences.Editor editor=null;
    /**
     * 48 * 60 = 2880, the limit compared with DateDifferance.dateDifferance results to decide
     * whether Zlen polls and stories keep their real timestamp or are dated now.
     */
    long fortyEightHrsInMin = 48*60;
    AdapterFriendsPollsPosts adapterFriendsPollsPosts =null;
    /**
     * Own stories array from the last my-feeds parse; setFriendPostsRecyclerView appends its
     * non-Zlen-World entries to the friends' stories before grouping.
     */
    JSONArray myFeedsJarray=null;
    /**
     * collectionId sent with every upload of the current batch. It comes from the media editor
     * result or from the intent's collectionId extra, and is reset to null on each media or
     * document result.
     */
    String stackId=null;
    /**
     * Today's date as yyyy-MM-dd, fixed when the fragment object is constructed and compared with
     * the saved FortuneCookiesDate.
     */
    String fortuneCookiesDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    /**
     * Raised once for each item that uploadPosts gets through without an exception.
     */
    int uploadedPost = 0;
    /**
     * Distinct tagged user ids gathered across the whole upload batch, the user's own id left out;
     * sent once by checkAndHandleFileIsUploaded and then replaced by an empty array.
     */
    JSONArray tagArrayFinal = new JSONArray();

    /**
     * Loads the session values used by every request: userId and deviceId go into feed query
     * strings, authToken into upload headers and zlenCode into compressed video file names.
     * Missing preference keys give empty strings, and deviceId and m_deviceId both hold the
     * ANDROID_ID value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        preferencesReader = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
        editor = preferencesReader.edit();
        m_deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        userId = preferencesReader.getString("userId", "");
        userName = preferencesReader.getString("userName", "");
        deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        authToken = preferencesReader.getString("authToken", "");
        this.zlenCode = preferencesReader.getString("zlenCode", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_posts, container, false);
    }

    /**
     * Runs on each return to the fragment, after onActivityResult has parked any picked media on
     * the host intent. The order of checks matters: a pending "media" extra wins over the refresh
     * flags, and with no extras at all the flags trigger a full reload starting from my feeds.
     * Every failure inside is logged and swallowed so that super.onResume() still runs.
     */
    @Override
    public void onResume() {
        logApp(TAG, "onResume() isMyFeedToRefresh- " + isMyFeedToRefresh + ", isFriendsFeedToRefresh- " + isFriendsFeedToRefresh + ", isLikeUnlike- " + isLikeUnlike);
        try {
            // Resets the adapter's static isFromFeed, isFromMasterFeed and quarterlyPos to their
            // defaults before any row is bound from this screen.
            AdapterFriendsPollsPosts.isFromFeed = false;
            AdapterFriendsPollsPosts.isFromMasterFeed = false;
            AdapterFriendsPollsPosts.quarterlyPos = 0;
            if (isLikeUnlike) {
                // If the adapter has not been created yet the call throws, the exception is
                // swallowed and isLikeUnlike stays true until a later resume succeeds.
                try {
                    adapterFriendsPollsPosts.notifyItemChanged(AdapterFriendsPollsPosts.reportedPostPosition);
                    isLikeUnlike = false;
                } catch (Exception e) {

                }
            }
            // getExtras() is null when the host intent carries no extras; that case falls to the
            // last else-if, which blanks both caches and reloads both feeds.
            if (getActivity().getIntent().getExtras() != null) {
                if (getActivity().getIntent().getExtras().containsKey("media")) {
                    List<Media> mediaList = getActivity().getIntent().getParcelableArrayListExtra("media");
                    // A collectionId extra replaces the stackId set by the last activity result;
                    // without it the stackId from onActivityResult is used for this batch.
                    if (getActivity().getIntent().getExtras().containsKey("collectionId")) {
                        stackId = getActivity().getIntent().getStringExtra("collectionId");
                    }
                    logApp(TAG, "onResume() stackId- " + stackId + ",  mediaList- " + mediaList);
                    if (mediaList != null && mediaList.size() > 0)
                        uploadPosts(mediaList);
                    // Removing the extra keeps the same media from being uploaded again on the
                    // next resume.
                    getActivity().getIntent().removeExtra("media");
                    getActivity().getIntent().getExtras().clear();
                } else if (isMyFeedToRefresh || isFriendsFeedToRefresh) {
                    isMyFeedToRefresh = false;
                    isFriendsFeedToRefresh = false;
                    SharedPreferences.Editor editor = preferencesReader.edit();
                    editor.putString("prevFriendPostsAPIResult", "");
                    editor.commit();
                    // make call to the API
                    ApiHandler.FriendFeedsAsyncTask feedsAsyncTask = new ApiHandler.FriendFeedsAsyncTask(getContext(), this);
                    try {
                        feedsAsyncTask.execute(ApiHandler.GET_FRIENDS_POSTS + "userId=" + userId + "&deviceId=" + deviceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(isMyFeedToRefresh || isFriendsFeedToRefresh){
                isMyFeedToRefresh = false;
                isFriendsFeedToRefresh = false;
                SharedPreferences.Editor editor = preferencesReader.edit();
                editor.putString("prevFriendPostsAPIResult", "");
                editor.putString("prevPostsAPIResult", "");
                editor.commit();
                ApiHandler.MyFeedsAsyncTask feedsAsyncTask = new ApiHandler.MyFeedsAsyncTask(getContext(), this);
                try {
                    feedsAsyncTask.execute(ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } catch (Exception ex){
            logAppE(TAG, "onResume() EXTRA_MEDIA ERROR- " + ex.getMessage());
        }
        super.onResume();
    }

    /**
     * Wires the views, then draws from cache before asking the network. A cached my-feeds response
     * is parsed first, which also draws the cached friends response and starts the friends fetch;
     * afterwards a fresh my-feeds fetch runs and repeats the chain with live data.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container);
        // Pull to refresh blanks only the my-feeds cache and refetches; the spinner is stopped at
        // once rather than when the response arrives. The friends fetch still follows through
        // setMyPostsRecyclerView, but getFriendFeeds skips the redraw when that response equals
        // the cached one.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SharedPreferences.Editor editor = preferencesReader.edit();
                editor.putString("prevPostsAPIResult", "");
                editor.commit();
                // make call to the API
                ApiHandler.MyFeedsAsyncTask feedsAsyncTask = new ApiHandler.MyFeedsAsyncTask(getContext(), PostsFragment.this);
                try {
                    feedsAsyncTask.execute(ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        imgViewMenuPopUp = (ImageView) view.findViewById(R.id.imgViewMenuPopUp);
        friendsPostEmpty = (ImageView) view.findViewById(R.id.friendsPostEmpty);
        recycleViewFriendsPost = (RecyclerView) view.findViewById(R.id.recycleViewFriendsPost);
        recycleViewFriendsPost.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycleViewFriendsPost.getLayoutManager().smoothScrollToPosition(recycleViewFriendsPost, new RecyclerView.State(), 1);

        layoutToolTip = (RelativeLayout) view.findViewById(R.id.layoutToolTip);
        textViewGoIt = (TextView) view.findViewById(R.id.textViewGoIt);

        // The tooltip shows for as long as the isFeedClickedFirstTime key exists, whatever value
        // it holds; tapping Got it removes the key so it never shows again.
        if(preferencesReader.contains("isFeedClickedFirstTime")){
            layoutToolTip.setVisibility(View.VISIBLE);
        }

        textViewGoIt.setOnClickListener(v -> {
            layoutToolTip.setVisibility(View.GONE);
            editor.remove("isFeedClickedFirstTime");
            editor.commit();
        });

        // New content is allowed only while myFeedsCount is below 1500, so 1499 passes and 1500
        // shows the limit toast. The attachment selector opens only after audio, camera and
        // storage permissions are all granted.
        imgViewMenuPopUp.setOnClickListener(v -> {
           if(myFeedsCount <1500){
            Permissions.with(this)
                    .request(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .ifNecessary()
                    .onAllGranted(() -> {
                        logApp(TAG , "onAllGranted()");
                        handleAddAttachment();
                    })
                    .execute();
            }else {
                Toast.makeText(context, "Sorry, You have exceeded the feed limit", Toast.LENGTH_LONG).show();
            }
        });

        // A fortune cookie is shown when no FortuneCookiesDate has ever been saved, or when the
        // saved date is today and FortuneCookiesStatus is still false; a saved date from any other
        // day shows nothing. An empty or malformed FortuneCookiesList makes setFortuneCookies log
        // and return.
        String myJSON = preferencesReader.getString("FortuneCookiesList","");
        String fortuneCookiesSaveDate = preferencesReader.getString("FortuneCookiesDate","");
        Boolean isShown = preferencesReader.getBoolean("FortuneCookiesStatus",false);
        if(preferencesReader.contains("FortuneCookiesDate")){
            if(fortuneCookiesSaveDate.equals(fortuneCookiesDate) && !isShown)
                setFortuneCookies(myJSON);
        } else {
            setFortuneCookies(myJSON);
        }

        // Drawing the cached response gives an immediate list; setMyPostsRecyclerView also draws
        // the cached friends feed and starts its fetch before the live my-feeds request below is
        // sent.
        if(preferencesReader.contains("prevPostsAPIResult")){
            String apiResult = preferencesReader.getString("prevPostsAPIResult", "");
            setMyPostsRecyclerView(apiResult,false);
        }

        ApiHandler.MyFeedsAsyncTask feedsAsyncTask = new ApiHandler.MyFeedsAsyncTask(getContext(), PostsFragment.this);
        try {
            feedsAsyncTask.execute(ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Callback from MyFeedsAsyncTask. Every response is cached and parsed with no comparison
     * against the previous one, so the friends render and fetch chained from
     * setMyPostsRecyclerView run on every my-feeds result.
     */
    @Override
    public void getMyFeeds(String apiResult) {
        logApp(TAG, "getMyFeeds() result-  " + apiResult);
        String prevPostsAPIResult = "";
        if(preferencesReader.contains("prevPostsAPIResult")){
            prevPostsAPIResult = preferencesReader.getString("prevPostsAPIResult", "");
        }
        try {
            SharedPreferences.Editor editor = preferencesReader.edit();
            editor.putString("prevPostsAPIResult",apiResult);
            editor.commit();
            setMyPostsRecyclerView(apiResult, true);
        } catch (Exception e) {
            logAppE(TAG, "getMyFeeds() JSONException- " + e.getStackTrace());
        }
    }


    /**
     * Counts the user's own items for the 1500 limit and keeps the stories and polls arrays for
     * merging, then draws any cached friends feed and requests a fresh one. The friends steps run
     * even when parsing fails, since the catch only logs. A null response or the string "null"
     * leaves the previous count and arrays in place.
     */
    private void setMyPostsRecyclerView(String apiResult, boolean overWrite){
        try {
            if(apiResult != null&&!apiResult.equals("null")){
                myFeedsCount = 0;
                myPostDataList = new ArrayList<>();
                myPostDataList.clear();
                myPollPostInterfaceList.clear();
                JSONObject jsonObject = new JSONObject(apiResult);
                myFeedsJarray = jsonObject.getJSONArray("stories");
                ArrayList<String > collectionIds = new ArrayList<>();
                String collectionId = "";
                if(myFeedsJarray!=null && myFeedsJarray.length()>0){
                    // Only subtype-1 entries outside Zlen World that have a collectionId key are
                    // counted. Each "null" collection is added every time, one per single post,
                    // while a real collection id is added once. Example: ids null, null, a, a, b
                    // give the list [null, null, a, b], so 4.
                    for (int k = 0; k < myFeedsJarray.length(); k++) {
                        JSONObject postFeedJsonObject = myFeedsJarray.getJSONObject(k);

                        //skip Zlen World Content Data From The User Feeds
                        boolean isZlenWorldLineItem = postFeedJsonObject.has("zlenWorld")? postFeedJsonObject.getBoolean("zlenWorld"):false;
                        String feedSubTypeId = postFeedJsonObject.has("feedSubTypeId")? postFeedJsonObject.getString("feedSubTypeId") : "1";
                        if (postFeedJsonObject.has("collectionId") &&
                                !isZlenWorldLineItem && feedSubTypeId.equals("1")){
                            collectionId = postFeedJsonObject.getString("collectionId");
                            if(collectionId.equals("null")) // this means post is not part of a stack, will be treated as single item.
                            {
                                collectionIds.add(collectionId);
                            } else { // this condition will be true if this post is part of a stack
                                if(!collectionIds.contains(collectionId)) // checking the uniqueness of the collection id to make sure that duplicate entries are not being put
                                    collectionIds.add(collectionId);
                            }
                        }
                    }
                }
                myFeedsCount = collectionIds.size();
                myPollDataList = new ArrayList<>();
                myPollsJarray = jsonObject.getJSONArray("polls");

                // Polls count one each on top of the stories: 4 counted story entries plus 3 polls
                // give myFeedsCount 7.
                myFeedsCount = myFeedsCount + myPollsJarray.length();

            }
        } catch (Exception e) {
            logAppE(TAG," setMyPostsRecyclerView() Exception- " + e.getMessage());
        }

        // The cached friends response is drawn first, so the merged list appears before the
        // network replies; it uses the arrays just parsed above.
        if(preferencesReader.contains("prevFriendPostsAPIResult")){
            String apiResult1 = preferencesReader.getString("prevFriendPostsAPIResult", "");
            setFriendPostsRecyclerView(apiResult1);
        }

        // make call to the API
        ApiHandler.FriendFeedsAsyncTask feedsAsyncTask = new ApiHandler.FriendFeedsAsyncTask(getContext(), this);
        try {
            feedsAsyncTask.execute(ApiHandler.GET_FRIENDS_POSTS + "userId=" + userId + "&deviceId=" + deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback from FriendFeedsAsyncTask. When a non-empty response is cached, the list is redrawn
     * only if the new response differs; an identical response leaves the rows and the cache
     * untouched. With nothing cached the response is stored and drawn. A null apiResult throws at
     * the length log and is only logged.
     */
    @Override
    public void getFriendFeeds(String apiResult) {

        logApp(TAG, "getFriendFeeds() result-  " +apiResult);
        String prevFriendPostsAPIResult = "";
        if(preferencesReader.contains("prevFriendPostsAPIResult")){
            prevFriendPostsAPIResult = preferencesReader.getString("prevFriendPostsAPIResult", "");
        }

        try {
            logApp(TAG, "getFriendFeeds() result.length()-  "+ apiResult.length());
            logApp(TAG, "getFriendFeeds() prevFriendPostsAPIResult.length()-  " + prevFriendPostsAPIResult.length());
            if(prevFriendPostsAPIResult!=null &&prevFriendPostsAPIResult != ""){
                if(!apiResult.equals(prevFriendPostsAPIResult) || apiResult.length() != prevFriendPostsAPIResult.length()){
                    SharedPreferences.Editor editor = preferencesReader.edit();
                    editor.putString("prevFriendPostsAPIResult",apiResult);
                    editor.commit();
                    setFriendPostsRecyclerView(apiResult);
                }
            }else{
                SharedPreferences.Editor editor = preferencesReader.edit();
                editor.putString("prevFriendPostsAPIResult",apiResult);
                editor.commit();
                setFriendPostsRecyclerView(apiResult);
            }
        }catch (Exception e){
            logAppE(TAG, "getFriendPost() Exception- " + e.getMessage());
        }

    }

    /**
     * Rebuilds the whole row list from one friends response. Stories are merged with the user's
     * own, grouped into stacks by collectionId, and the rest become single rows; polls from
     * friends, the user and Zlen follow, then one row for all Zlen stories. All rows are sorted
     * newest first and a new adapter is set. A missing required key or a non-numeric date throws
     * into the outer catch, which logs and leaves the previously attached adapter in place.
     */
    private void setFriendPostsRecyclerView(String apiResult) {
        try {
            // Each render starts from an empty row list, so placeholder rows inserted by
            // showDummyMyThumbnailCard disappear here.
            dataFriendPostListFriendsPostResultBeforeRendereds.clear();
            dataFriendPostList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(apiResult);

            friendsPollPostInterfaceList1.clear();
            JSONArray jArray = jsonObject.getJSONArray("stories");

            logApp(TAG, "setFriendPostsRecyclerView() before mixed feeds- " + jArray.length());

            // Adding my own non Zlen World posts to the main feed
            if(myFeedsJarray!=null && myFeedsJarray.length()>0){
                // An own story without a zlenWorld key defaults to true here and is not merged.
                // put appends to the response's own stories array, so the user's stories go
                // through the same stack and single passes as friends' stories.
                for (int k = 0; k < myFeedsJarray.length(); k++) {
                    JSONObject postFeedJsonObject = myFeedsJarray.getJSONObject(k);

                    //skip Zlen World Content Data From The User Feeds
                    boolean zlenWorld = postFeedJsonObject.has("zlenWorld")? postFeedJsonObject.getBoolean("zlenWorld"):true;
                    if (!zlenWorld){
                        jArray.put(myFeedsJarray.get(k));
                    }
                }
            }
            logApp(TAG, "setFriendPostsRecyclerView() AFTER mixed feeds- " + jArray.length());

            // The user's own entry goes first so that tags of the user resolve to the current
            // display name and thumbnail; friends from MainActivity follow.
            List<FriendRequestResult> myFriendLists = new ArrayList<>();
            myFriendLists.add(new FriendRequestResult(userId, "", "", MainActivity.thumbnailUrl, MainActivity.displayName, "Myself", MainActivity.userMobile, MainActivity.statusMessage, false, false, false, false,MainActivity.thumbnailUrl));
            myFriendLists.addAll(MainActivity.myFriendLists);

            // Declare an HashMap to hold all collection
            HashMap<String, ArrayList<JSONObject>> stacks = new HashMap<>();
            /*
             * Populated the hash map and box them all
             * so that the key is the collection id and the value is the list of all
             * post with that id.
             * */
            try {
                // Grouping rule: only entries with a collectionId key, a feedType other than
                // announcement and subtype 1 qualify, and the id must not be null, empty or the
                // string "null". Members keep response order inside each group. A failure here is
                // logged and grouping stops, but the groups filled so far are still turned into
                // rows below.
                for (int stackIndex = 0; stackIndex < jArray.length(); stackIndex++){
                    JSONObject rawStackJsonObject = jArray.getJSONObject(stackIndex);
                    String  rawFeedType = rawStackJsonObject.getString("feedType");
                    String feedSubTypeId = "1";

                    if (rawStackJsonObject.has("feedSubTypeId"))
                        feedSubTypeId = rawStackJsonObject.getString("feedSubTypeId");

                    if (rawStackJsonObject.has("collectionId") && !rawFeedType.equals("announcement") && feedSubTypeId.equals("1")){

                        String stackId = rawStackJsonObject.getString("collectionId");

                        if(stackId != null && !stackId.equals("null") && !TextUtils.isEmpty(stackId)){

                            if(stacks.get(stackId) == null){
                                ArrayList<JSONObject> stackList = new ArrayList<>();
                                stackList.add(rawStackJsonObject);
                                stacks.put(stackId,stackList);
                            }else{
                                ArrayList<JSONObject> stackList = stacks.get(stackId);
                                stackList.add(rawStackJsonObject);
                                stacks.remove(stackId);
                                stacks.put(stackId,stackList);
                            }
                        }

                    }
                }
            } catch (Exception e){
                logAppE(TAG, "setFriendPostsRecyclerView() STACK PUT ERROR- " + e.getMessage());
            }

            //Iterating through the above hash map.
            try {
                // HashMap iteration order is unspecified, which does not matter because all rows
                // are sorted by date at the end. One STACK_COLLECTIONS row is made per group.
                for(Map.Entry<String, ArrayList<JSONObject>> stacksItem : stacks.entrySet()){
                    ArrayList<JSONObject> jsonObjectArrayList = stacksItem.getValue();
                    List<FriendsPostResult> stack = new ArrayList<>();
                    //Iterating though the array list.
                    for (int i1 = 0; i1 < jsonObjectArrayList.size(); i1++) {
                        JSONObject eachCollectionItemJSONObject = jsonObjectArrayList.get(i1);

                        String feedType = eachCollectionItemJSONObject.getString("feedType");
                        String collectionId = eachCollectionItemJSONObject.getString("collectionId");
                        String caption = eachCollectionItemJSONObject.getString("caption");
                        String postId = eachCollectionItemJSONObject.getString("postId");
                        String postUrl = eachCollectionItemJSONObject.getString("postUrl");
                        String lastUpdated = eachCollectionItemJSONObject.getString("lastUpdated");
                        String userId = eachCollectionItemJSONObject.getString("userId");
                        String name = eachCollectionItemJSONObject.getString("displayName");
                        String picture = eachCollectionItemJSONObject.getString("picture");

                        String likesCount = eachCollectionItemJSONObject.getString("likesCount");
                        String commentsCount = eachCollectionItemJSONObject.getString("commentsCount");
                        boolean isLikedByMe = eachCollectionItemJSONObject.getBoolean("isLikedByMe");
                        String videoPath = eachCollectionItemJSONObject.getString("videoPath");
                        String feedSubTypeId = "1";

                        if (eachCollectionItemJSONObject.has("feedSubTypeId"))
                            feedSubTypeId = eachCollectionItemJSONObject.getString("feedSubTypeId");

                        boolean isZlenWorld = eachCollectionItemJSONObject.has("zlenWorld")? eachCollectionItemJSONObject.getBoolean("zlenWorld"):false;
                        boolean isAnonymous = eachCollectionItemJSONObject.has("anonymous")? eachCollectionItemJSONObject.getBoolean("anonymous"):false;

                        FriendsPostResult friendsPostResult = new FriendsPostResult();
                        friendsPostResult.setCollectionId(collectionId);
                        friendsPostResult.setAnnouncementUrl(eachCollectionItemJSONObject.getString("announcementUrl"));
                        friendsPostResult.setPostId(postId);
                        friendsPostResult.setPostUrl(postUrl);
                        friendsPostResult.setLastUpdated(lastUpdated);
                        friendsPostResult.setUserId(userId);
                        friendsPostResult.setName(eachCollectionItemJSONObject.getString("name"));
                        friendsPostResult.setDisplayName(name);
                        friendsPostResult.setPicture(picture);
                        friendsPostResult.setLikesCount(likesCount);
                        friendsPostResult.setCommentsCount(commentsCount);
                        friendsPostResult.setLikedByMe(isLikedByMe);
                        friendsPostResult.setVideoPath(videoPath);
                        friendsPostResult.setCaption(caption);
                        friendsPostResult.setFeedType(feedType);
                        friendsPostResult.setJsonObj(eachCollectionItemJSONObject.toString());
                        friendsPostResult.setFeedSubTypeId(feedSubTypeId);
                        friendsPostResult.setZlenWorld(isZlenWorld);
                        friendsPostResult.setAnonymous(isAnonymous);
                        friendsPostResult.setVideoThumbnail(eachCollectionItemJSONObject.getString("videoThumbnail"));
                        friendsPostResult.setPortrait(eachCollectionItemJSONObject.getBoolean("isPortrait"));

                        /*
                         *  Handle the Tagged List Object in this code section
                         */
                        String rawStackCollectionTagObjectJsonString = null;
                        // friendTags arrives as a JSON string. It is parsed only when longer than
                        // 5 characters, so values such as "[]" (2) or "null" (4) are skipped and
                        // no tag list is set. A tag is kept only if its userId matches someone in
                        // myFriendLists, whose name and thumbnail replace whatever was sent;
                        // unmatched tags are dropped.
                        if(eachCollectionItemJSONObject.has("friendTags"))
                            rawStackCollectionTagObjectJsonString = eachCollectionItemJSONObject.getString("friendTags");

                        logApp(TAG, "postId- "+ postId + ", friendTags- "+ rawStackCollectionTagObjectJsonString);

                        ArrayList<TaggedList> tagFriendList = new ArrayList<>();

                        if (rawStackCollectionTagObjectJsonString != null && rawStackCollectionTagObjectJsonString.length() > 5){

                            rawStackCollectionTagObjectJsonString = rawStackCollectionTagObjectJsonString.replaceAll("\"","\"" );
                            JSONArray rawStackCollectionTagObjectJsonArray = new JSONArray(rawStackCollectionTagObjectJsonString);

                            for (int i2=0; i2 < rawStackCollectionTagObjectJsonArray.length(); i2++){
                                JSONObject rawStackCollectionTagObjectJsonObject = rawStackCollectionTagObjectJsonArray.getJSONObject(i2);

                                // check at friends list if we can find the same Friend's UserId
                                String displayName = "";
                                String profileUrl = "";
                                for (int j=0; j<myFriendLists.size(); j++) {
                                    FriendRequestResult requestResult = myFriendLists.get(j);

                                    if (requestResult.getUserId().equals(rawStackCollectionTagObjectJsonObject.getString("userId"))){

                                        displayName = myFriendLists.get(j).getDisplayName();
                                        profileUrl = myFriendLists.get(j).getThumbnailUrl();
                                        break;
                                    }
                                }

                                if(!displayName.isEmpty()) {
                                    TaggedList friend = new TaggedList(
                                            rawStackCollectionTagObjectJsonObject.getString("userId"),
                                            displayName,
                                            profileUrl //thumbnail
                                            , rawStackCollectionTagObjectJsonObject.getInt("x")
                                            , rawStackCollectionTagObjectJsonObject.getInt("y")
                                    );

                                    tagFriendList.add(friend);
                                }

                            }

                            friendsPostResult.setTaggedList(tagFriendList);
                            logApp(TAG, "postId- "+ postId +", tagFriendList- " +tagFriendList);
                        }

                        // posts still marked with a red dot go to the front of the stack
                        if (MainActivity.redDotArrayList.contains(friendsPostResult.getPostId())) {
                            // Each red-dot post is inserted at index 0, so with several of them
                            // the last one met ends up first. Example: group order A (red), C, B
                            // (red) becomes [A], then [A, C], then [B, A, C].
                            stack.add(0, friendsPostResult);
                        } else {
                            stack.add(friendsPostResult);
                        }
                    }

                    //Handle the objects in the stack.
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                    // The stack row takes the first element's lastUpdated as its date, so a
                    // red-dot post at the front also decides where the whole stack sorts.
                    friendsPostResultBeforeRendered.setDataType("STACK_COLLECTIONS");
                    friendsPostResultBeforeRendered.setRenderedType("STACK_COLLECTIONS");
                    friendsPostResultBeforeRendered.setDate(stack.get(0).getLastUpdated());
                    friendsPostResultBeforeRendered.setDoublePostList(stack);
                    friendsPostResultBeforeRendered.setFriendsPostResults(stack.get(0));
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                }
            }catch (Exception e){
                logAppE(TAG, "setFriendPostsRecyclerView() STACK ERROR- " + e.getMessage());
            }

            // Second pass over the same merged stories builds single rows. Entries with a real
            // collectionId are left to the stack pass; only an empty collectionId or the string
            // "null" gets through. getString throws when a key is missing, which aborts the whole
            // render through the outer catch.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject2 = jArray.getJSONObject(i);

                // ignore the collection ids. we are just looking single ones here.
                String collectionId = jsonObject2.getString("collectionId");
                if(collectionId != null && (!TextUtils.isEmpty(collectionId) && !collectionId.equals("null"))){
                    continue;
                }

                String feedType = jsonObject2.getString("feedType");
                String caption = jsonObject2.getString("caption");
                String postId = jsonObject2.getString("postId");
                String postUrl = jsonObject2.getString("postUrl");
                String lastUpdated = jsonObject2.getString("lastUpdated");
                String userId = jsonObject2.getString("userId");
                String name = jsonObject2.getString("displayName");
                String picture = jsonObject2.getString("picture");

                String likesCount = jsonObject2.getString("likesCount");
                String commentsCount = jsonObject2.getString("commentsCount");
                boolean isLikedByMe = jsonObject2.getBoolean("isLikedByMe");
                String videoPath = jsonObject2.getString("videoPath");
                String feedSubTypeId = "1";

                if (jsonObject2.has("feedSubTypeId"))
                    feedSubTypeId = jsonObject2.getString("feedSubTypeId");

                boolean isZlenWorld = jsonObject2.has("zlenWorld")? jsonObject2.getBoolean("zlenWorld"):false;
                boolean isAnonymous = jsonObject2.has("anonymous")? jsonObject2.getBoolean("anonymous"):false;

                FriendsPostResult friendsPostResult = new FriendsPostResult();
                friendsPostResult.setAnnouncementUrl(jsonObject2.getString("announcementUrl"));
                friendsPostResult.setPostId(postId);
                friendsPostResult.setPostUrl(postUrl);
                friendsPostResult.setLastUpdated(lastUpdated);
                friendsPostResult.setUserId(userId);
                friendsPostResult.setName(jsonObject2.getString("name"));
                friendsPostResult.setDisplayName(name);
                friendsPostResult.setPicture(picture);
                friendsPostResult.setLikesCount(likesCount);
                friendsPostResult.setCommentsCount(commentsCount);
                friendsPostResult.setLikedByMe(isLikedByMe);
                friendsPostResult.setVideoPath(videoPath);
                friendsPostResult.setCaption(caption);
                friendsPostResult.setFeedType(feedType);
                friendsPostResult.setJsonObj(jsonObject2.toString());
                friendsPostResult.setFeedSubTypeId(feedSubTypeId);
                friendsPostResult.setZlenWorld(isZlenWorld);
                friendsPostResult.setAnonymous(isAnonymous);
                friendsPostResult.setVideoThumbnail(jsonObject2.getString("videoThumbnail"));
                friendsPostResult.setPortrait(jsonObject2.getBoolean("isPortrait"));

                 /*
                 *  Handle the Tagged List Object in this code section
                 */
                String rawFriendTagsJsonString = null;
                // Same tag resolution as in the stack pass: strings of 5 characters or fewer are
                // ignored, and only tags of known friends or of the user survive, with names and
                // thumbnails taken from myFriendLists.
                if(jsonObject2.has("friendTags"))
                    rawFriendTagsJsonString = jsonObject2.getString("friendTags");

                logApp(TAG, "postId- "+ postId + ", friendTags- "+ rawFriendTagsJsonString);

                ArrayList<TaggedList> tagFriendList = new ArrayList<>();

                if (rawFriendTagsJsonString != null && rawFriendTagsJsonString.length() > 5){

                    rawFriendTagsJsonString = rawFriendTagsJsonString.replaceAll("\"","\"" );
                    JSONArray rawFriendTagsJsonArray = new JSONArray(rawFriendTagsJsonString);

                    for (int i1=0; i1 < rawFriendTagsJsonArray.length(); i1++){
                        JSONObject rawFriendTagJsonObject = rawFriendTagsJsonArray.getJSONObject(i1);

                        // check at friends list if we can find the same Friend's UserId
                        String displayName = "";
                        String profileUrl = "";
                        for (int j=0; j<myFriendLists.size(); j++) {
                            FriendRequestResult requestResult = myFriendLists.get(j);

                            if (requestResult.getUserId().equals(rawFriendTagJsonObject.getString("userId"))){

                                displayName = myFriendLists.get(j).getDisplayName();
                                profileUrl = myFriendLists.get(j).getThumbnailUrl();
                                break;
                            }
                        }

                        if(!displayName.isEmpty()) {
                            TaggedList friend = new TaggedList(
                                    rawFriendTagJsonObject.getString("userId"),
                                    displayName,
                                    profileUrl //thumbnail
                                    , rawFriendTagJsonObject.getInt("x")
                                    , rawFriendTagJsonObject.getInt("y")
                            );

                            tagFriendList.add(friend);
                        }

                    }

                    friendsPostResult.setTaggedList(tagFriendList);
                    logApp(TAG, "postId- "+ postId +", tagFriendList- " +tagFriendList);
                }


                // Row choice for singles: subtype-1 images and videos wait for the F/H/Q layout
                // below; other subtype-1 feed types become ANN rows rendered H; subtype 2 becomes
                // an UPDATE rendered F; any other subtype becomes an UPDATE rendered H.
                if(feedSubTypeId.equals("1")){
                    if(feedType.equals("image") || feedType.equals("video")){
                        dataFriendPostList.add(friendsPostResult);
                    } else {
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered.setDataType("ANN");
                        friendsPostResultBeforeRendered.setRenderedType("H");
                        friendsPostResultBeforeRendered.setDate(lastUpdated);
                        friendsPostResultBeforeRendered.setFriendsPostResults(friendsPostResult);
                        dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                    }
                }  else {
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                    if(feedSubTypeId.equals("2")){
                        friendsPostResultBeforeRendered.setDataType("UPDATE");
                        friendsPostResultBeforeRendered.setRenderedType("F");
                    } else {
                        friendsPostResultBeforeRendered.setDataType("UPDATE");
                        friendsPostResultBeforeRendered.setRenderedType("H");
                    }
                    friendsPostResultBeforeRendered.setDate(lastUpdated);
                    friendsPostResultBeforeRendered.setFriendsPostResults(friendsPostResult);
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                }

                // The deep-link id is cleared before the activity starts, and the host intent's
                // extras and data are wiped, so the linked post opens only once.
                // AUTO_OPEN_COMMENT_VIEW is added only when a comment id was also given. Any
                // exception, such as a null deepLinkFeedId, is swallowed and the render goes on.
                try {
                    // open the post that a deep link points to
                    if(MainActivity.deepLinkFeedId.equals(postId)){
                        MainActivity.deepLinkFeedId = "";
                        MainActivity.removeFromRedDOtArrayAndSave(context,postId);

                        Intent intent_inside_app = new Intent(context, PostViewActivity.class);
                        intent_inside_app.putExtra("model", friendsPostResult);
                        intent_inside_app.putExtra("feedTypeClicked",feedType);
                        intent_inside_app.putExtra("POST_ID_TO_BE_OPEN", postId);

                        if(MainActivity.deepLinkCommentId != null) {
                            intent_inside_app.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                        }

                        MainActivity.deepLinkCommentId = null;
                        getActivity().getIntent().replaceExtras(new Bundle());
                        getActivity().getIntent().setData(null);

                        startActivity(intent_inside_app);
                    }
                }catch (Exception e){
                    //do nothing
                }
            }

            logApp(TAG, "setFriendPostsRecyclerView() dataFriendPostList.size()- " + dataFriendPostList.size());
            logApp(TAG, "setFriendPostsRecyclerView() dataFriendPostListFriendsPostResultBeforeRendereds.size()- " + dataFriendPostListFriendsPostResultBeforeRendereds.size());
            // lastUpdated is parsed as a long and ordered newest first; a non-numeric value throws
            // NumberFormatException and ends the render in the outer catch.
            if (dataFriendPostList.size() > 0) {
                Collections.sort(dataFriendPostList, new Comparator<FriendsPostResult>() {
                    public int compare(FriendsPostResult result1, FriendsPostResult result2) {
                        long timestamp1 = Long.parseLong(result1.getLastUpdated());
                        long timestamp2 = Long.parseLong(result2.getLastUpdated());
                        if (timestamp1 > timestamp2)
                            return -1;
                        else if (timestamp1 < timestamp2)
                            return 1;
                        else
                            return 0;
                    }
                });
            }

            // Lays out the sorted posts in blocks of four: k%4 of 0 gives a full row F, 1 a half
            // row H, 2 a Q row holding posts k and k+1, and 3 emits nothing because the Q row
            // already took it. Example with 7 posts: 0 F, 1 H, 2 and 3 Q, 4 F, 5 H, 6 F, since
            // index 6 is last and has no partner.
            for (int k = 0; k < dataFriendPostList.size(); k++) {
                if ((k % 4) == 0) {
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("POST");
                    friendsPostResultBeforeRendered.setRenderedType("F");
                    friendsPostResultBeforeRendered.setDate(dataFriendPostList.get(k).getLastUpdated());
                    friendsPostResultBeforeRendered.setFriendsPostResults(dataFriendPostList.get(k));
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                    logApp(TAG, "setFriendPostsRecyclerView() == 0 -> " + dataFriendPostList.get(k).getPostUrl());
                } else if ((k % 4) == 1) {
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("POST");
                    friendsPostResultBeforeRendered.setRenderedType("H");
                    friendsPostResultBeforeRendered.setDate(dataFriendPostList.get(k).getLastUpdated());
                    friendsPostResultBeforeRendered.setFriendsPostResults(dataFriendPostList.get(k));
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                    logApp(TAG, "setFriendPostsRecyclerView() == 1 -> " + dataFriendPostList.get(k).getPostUrl());
                } else if ((k % 4) == 2) {
                    logApp(TAG, "setFriendPostsRecyclerView() == 2 -> k- " + k + ", SIZE-> " + dataFriendPostList.size());
                    // k < size - 1 means a partner at k+1 exists; the Q row is dated by post k,
                    // the newer of the two.
                    if (k < (dataFriendPostList.size() - 1)) {
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered.setDataType("POST");
                        friendsPostResultBeforeRendered.setRenderedType("Q");
                        friendsPostResultBeforeRendered.setDate(dataFriendPostList.get(k).getLastUpdated());
                        List<FriendsPostResult> doublePostList = new ArrayList<>();
                        doublePostList.add(dataFriendPostList.get(k));
                        doublePostList.add(dataFriendPostList.get(k + 1));
                        friendsPostResultBeforeRendered.setDoublePostList(doublePostList);
                        dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                    } else {
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered.setDataType("POST");
                        friendsPostResultBeforeRendered.setRenderedType("F");
                        friendsPostResultBeforeRendered.setDate(dataFriendPostList.get(k).getLastUpdated());
                        friendsPostResultBeforeRendered.setFriendsPostResults(dataFriendPostList.get(k));
                        dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                    }
                }
            }

            // code for friends poll json
            JSONArray mixedFeedsJArray = jsonObject.getJSONArray("polls");
            // Adding my own non Zlen World polls to the main feed
           if(myPollsJarray!=null && myPollsJarray.length()>0){
                // Own polls are appended to the response's polls array only when isZlenWorld is
                // present and false; a poll without that key defaults to true and is left out. The
                // response must contain a polls array or the render stops in the outer catch.
                for (int k = 0; k < myPollsJarray.length(); k++) {
                    JSONObject postFeedJsonObject = myPollsJarray.getJSONObject(k);

                    //skip Zlen World Content Data From The User Feeds
                    boolean zlenWorld = postFeedJsonObject.has("isZlenWorld")? postFeedJsonObject.getBoolean("isZlenWorld"):true;
                    if (!zlenWorld){
                        mixedFeedsJArray.put(myPollsJarray.get(k));
                    }
                }
            }

            List<FriendsPollResult> friendsPollResultList = new ArrayList<>();
            logApp(TAG, "setFriendPostsRecyclerView() polls COUNT-- " + mixedFeedsJArray.length());
            // Only entries whose trimmed feedType is exactly poll become rows; each becomes a POLL
            // row rendered F and dated by its lastUpdated.
            for (int i = 0; i < mixedFeedsJArray.length(); i++) {
                JSONObject jsonObject2 = mixedFeedsJArray.getJSONObject(i);
                String feedtype = jsonObject2.getString("feedType").trim();

                if (feedtype.equals("poll")) {
                    logApp(TAG, "setFriendPostsRecyclerView() object-> " + jsonObject2.toString());
                    String id = jsonObject2.getString("id");
                    logApp(TAG, "setFriendPostsRecyclerView() id-> " + id);
                    String userId = jsonObject2.getString("userId");
                    String content = jsonObject2.getString("content");
                    JSONArray optionsjArray = jsonObject2.getJSONArray("options");
                    String lastUpdated = jsonObject2.getString("lastUpdated");
                    boolean isZlenWorld = jsonObject2.has("isZlenWorld")? jsonObject2.getBoolean("isZlenWorld"):false;
                    boolean isAnonymous = jsonObject2.has("isAnonymous")? jsonObject2.getBoolean("isAnonymous"):false;
                    List<FriendsPollResult.PollOptions> pollOptionsList = new ArrayList<>();
                    for (int k = 0; k < optionsjArray.length(); k++) {
                        JSONObject options = optionsjArray.getJSONObject(k);
                        FriendsPollResult.PollOptions pollOptions = new FriendsPollResult.PollOptions(options.getInt("id"), options.getString("serialNo"), options.getString("content"), options.getBoolean("isDeleted"));
                        pollOptionsList.add(pollOptions);
                    }

                    JSONArray mediajArray = jsonObject2.getJSONArray("media");
                    List<FriendsPollResult.PollMedia> pollMediaList = new ArrayList<>();
                    // videoUrl is read only when the media entry has a videoType key; otherwise
                    // the link stays empty.
                    for (int k = 0; k < mediajArray.length(); k++) {
                        JSONObject media = mediajArray.getJSONObject(k);
                        String videoLinkUrl = "";
                        if (media.has("videoType")) {
                            videoLinkUrl = media.getString("videoUrl");
                        }
                        FriendsPollResult.PollMedia pollMedia = new FriendsPollResult.PollMedia(media.getString("id"), media.getString("mediaUrl"), media.getString("mediaType"), media.getBoolean("isDeleted"),videoLinkUrl);
                        pollMediaList.add(pollMedia);
                    }

                    JSONArray resultjArray = jsonObject2.getJSONArray("result");
                    List<FriendsPollResult.PollResult> pollResultList = new ArrayList<>();
                    for (int k = 0; k < resultjArray.length(); k++) {
                        JSONObject result = resultjArray.getJSONObject(k);
                        FriendsPollResult.PollResult pollResult = new FriendsPollResult.PollResult(result.getInt("optionId"), result.getInt("voteCount"));
                        pollResultList.add(pollResult);
                    }

                    boolean isVoted = jsonObject2.getBoolean("isVoted");
                    long expiryAt = jsonObject2.getLong("expiryAt");
                    // votedOptionId is read only when isVoted is true, so an unvoted poll carries
                    // 0.
                    int votedOptionId = 0;
                    if (isVoted)
                        votedOptionId =  jsonObject2.getInt("votedOptionId");
                    int totalVotes = jsonObject2.getInt("totalVotes");

                    String displayName = "", userName = "", profileUrl = "";
                    // Author name and picture come from MainActivity: the user's own values, or
                    // those of the last matching friend, since the scan does not stop at a match.
                    // A poll by someone not in the friend list keeps empty strings.
                    if (userId.equals(MainActivity.userId)) {
                        displayName = MainActivity.displayName;
                        userName = MainActivity.userName;
                        profileUrl = MainActivity.thumbnailUrl;
                    } else {
                        for (int j = 0; j < MainActivity.myFriendLists.size(); j++) {
                            if (MainActivity.myFriendLists.get(j).getUserId().equals(userId)) {
                                displayName = MainActivity.myFriendLists.get(j).getDisplayName();
                                userName = MainActivity.myFriendLists.get(j).getUserName();
                                profileUrl = MainActivity.myFriendLists.get(j).getFriendProfileUrl();
                            }
                        }
                    }

                    FriendsPollResult friendsPollResult = new FriendsPollResult(
                            id,
                            userId,
                            content,
                            pollOptionsList,
                            pollMediaList,
                            pollResultList,
                            isVoted,
                            totalVotes,
                            profileUrl,
                            displayName, userName,
                            votedOptionId,
                            expiryAt,
                            feedtype,
                            "",
                            isZlenWorld,
                            isAnonymous
                    );
                    try {
                        friendsPollResult.setLastUpdated(jsonObject2.getString("lastUpdated"));
                    } catch (Exception ex){
                        friendsPollResult.setLastUpdated("0");
                    }

                    friendsPollResultList.add(friendsPollResult);
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("POLL");
                    friendsPostResultBeforeRendered.setRenderedType("F");
                    friendsPostResultBeforeRendered.setDate(lastUpdated);
                    friendsPostResultBeforeRendered.setFriendsPollResult(friendsPollResult);
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                }
            }

            // loading of zlen posts and polls
            JSONObject zlenFeedsJsonObject = jsonObject.getJSONObject("zlen");
            // The response must have a zlen object holding polls and stories arrays; a missing one
            // throws, and the render stops in the outer catch before any rows are shown.
            JSONArray zlenPollsJArray1 = zlenFeedsJsonObject.getJSONArray("polls");
            List<FriendsPollResult> zlenFriendsPollResultList = new ArrayList<>();
            logApp(TAG, "setFriendPostsRecyclerView() ZLEN polls-- " + zlenPollsJArray1.toString());
            logApp(TAG, "setFriendPostsRecyclerView() ZLEN polls COUNT-- " + zlenPollsJArray1.length());
            for (int i = 0; i < zlenPollsJArray1.length(); i++) {
                JSONObject jsonObject3 = zlenPollsJArray1.getJSONObject(i);
                String zeltype = jsonObject3.getString("feedType").trim();
                // Zlen polls are built like friends' polls but with an empty picture and Zlen as
                // both display and user name, and they become ZLENPOLL rows rendered F.
                if (zeltype.equals("poll")) {
                    logApp(TAG, "setFriendPostsRecyclerView() object-> " + jsonObject3.toString());
                    String id1 = jsonObject3.getString("id");
                    logApp(TAG, "setFriendPostsRecyclerView() id-> " + id1);
                    String userId = jsonObject3.getString("userId");
                    String content = jsonObject3.getString("content");
                    JSONArray optionsjArray = jsonObject3.getJSONArray("options");
                    String lastUpdated = jsonObject3.getString("lastUpdated");
                    boolean isZlenWorld = jsonObject3.has("isZlenWorld")? jsonObject3.getBoolean("isZlenWorld"):false;
                    boolean isAnonymous = jsonObject3.has("isAnonymous")? jsonObject3.getBoolean("isAnonymous"):false;
                    List<FriendsPollResult.PollOptions> pollOptionsList = new ArrayList<>();
                    for (int k = 0; k < optionsjArray.length(); k++) {
                        JSONObject options = optionsjArray.getJSONObject(k);
                        FriendsPollResult.PollOptions pollOptions = new FriendsPollResult.PollOptions(options.getInt("id"), options.getString("serialNo"), options.getString("content"), options.getBoolean("isDeleted"));
                        pollOptionsList.add(pollOptions);
                    }

                    JSONArray mediajArray = jsonObject3.getJSONArray("media");
                    List<FriendsPollResult.PollMedia> pollMediaList = new ArrayList<>();
                    for (int k = 0; k < mediajArray.length(); k++) {
                        JSONObject media = mediajArray.getJSONObject(k);
                        String videoLinkUrl = "";
                        if (media.has("videoType")) {
                            videoLinkUrl = media.getString("videoUrl");
                        }
                        FriendsPollResult.PollMedia pollMedia = new FriendsPollResult.PollMedia(media.getString("id"), media.getString("mediaUrl"), media.getString("mediaType"), media.getBoolean("isDeleted"),videoLinkUrl);
                        pollMediaList.add(pollMedia);
                    }

                    JSONArray resultjArray = jsonObject3.getJSONArray("result");
                    List<FriendsPollResult.PollResult> pollResultList = new ArrayList<>();
                    for (int k = 0; k < resultjArray.length(); k++) {
                        JSONObject result = resultjArray.getJSONObject(k);

                        FriendsPollResult.PollResult pollResult = new FriendsPollResult.PollResult(result.getInt("optionId"), result.getInt("voteCount"));
                        pollResultList.add(pollResult);
                    }

                    boolean isVoted = jsonObject3.getBoolean("isVoted");
                    long expiryAt = jsonObject3.getLong("expiryAt");
                    int votedOptionId = 0;
                    if (isVoted)
                        votedOptionId =  jsonObject3.getInt("votedOptionId");
                    int totalVotes = jsonObject3.getInt("totalVotes");

                    FriendsPollResult friendsPollResult = new FriendsPollResult(
                            id1,
                            userId,
                            content,
                            pollOptionsList,
                            pollMediaList,
                            pollResultList,
                            isVoted, totalVotes,
                            "", "Zlen", "Zlen",
                            votedOptionId,
                            expiryAt,
                            zeltype,
                            "",
                            isZlenWorld,
                            isAnonymous
                    );
                    friendsPollResult.setLastUpdated(jsonObject3.getString("lastUpdated"));
                    friendsPollResult.setLastUpdated(lastUpdated);
                    zlenFriendsPollResultList.add(friendsPollResult);
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("ZLENPOLL");
                    friendsPostResultBeforeRendered.setRenderedType("F");

                    // The poll's epoch-millisecond lastUpdated and the current time are both
                    // formatted as yyyy-MM-dd HH:mm:ss strings, the form handed to
                    // DateDifferance.dateDifferance.
                    SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    long millis = Long.parseLong(jsonObject3.getString("lastUpdated"));
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(millis);
                    String dateT = sdt.format(cal.getTime());

                    // Calculating the date difference from now.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String time1 = dateFormat.format(Calendar.getInstance().getTime());

                    String time2 = dateT;

                    // When DateDifferance.dateDifferance between now and the poll time exceeds
                    // fortyEightHrsInMin (2880), the row keeps the poll's lastUpdated; otherwise
                    // it is dated with the current time, which sorts it ahead of every row dated
                    // earlier than now.
                    if (DateDifferance.dateDifferance(time1, time2) > fortyEightHrsInMin) {
                        friendsPostResultBeforeRendered.setDate(jsonObject3.getString("lastUpdated"));
                    } else {
                        friendsPostResultBeforeRendered.setDate(System.currentTimeMillis() + "");
                    }
                    friendsPostResultBeforeRendered.setFriendsPollResult(friendsPollResult);
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                }
            }

            // loading of zlen stories
            JSONArray stories = zlenFeedsJsonObject.getJSONArray("stories");
            FriendsPostResultBeforeRendered zlenStoriesPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
            List<FriendsPostResult> zlenStories = new ArrayList<>();

            String latestUpdatedDate = "";
            String zlenStoriesDatePost = "";

            SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            String time1 = null;
            // The current-time string used by the Zlen stories date rule below is built only on
            // Android N and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                time1 = sdtf.format(Calendar.getInstance().getTime());
            }

            // Every Zlen story becomes one FriendsPostResult named Zlen with an empty picture and
            // subtype 1; the displayName and picture read from the response are replaced.
            for (int i = 0; i < stories.length(); i++){
                JSONObject story = stories.getJSONObject(i);
                String storyFeedType = story.getString("feedType");
                String caption = story.getString("caption");
                String postId = story.getString("postId");
                String postUrl = story.getString("postUrl");
                String lastUpdated = story.getString("lastUpdated");
                String userId = story.getString("userId");
                String name = story.getString("displayName");
                name = "Zlen";
                String picture = story.getString("picture");
                String likesCount = story.getString("likesCount");
                String commentsCount = story.getString("commentsCount");
                boolean isLikedByMe = story.getBoolean("isLikedByMe");
                String videoPath = story.getString("videoPath");

                FriendsPostResult friendsPostResult = new FriendsPostResult();
                friendsPostResult.setAnnouncementUrl(story.getString("announcementUrl"));
                friendsPostResult.setPostId(postId);
                friendsPostResult.setPostUrl(postUrl);
                friendsPostResult.setLastUpdated(lastUpdated);
                friendsPostResult.setUserId(userId);
                friendsPostResult.setName(name);
                friendsPostResult.setDisplayName(name);
                friendsPostResult.setPicture("");
                friendsPostResult.setLikesCount(likesCount);
                friendsPostResult.setCommentsCount(commentsCount);
                friendsPostResult.setLikedByMe(isLikedByMe);
                friendsPostResult.setVideoPath(videoPath);
                friendsPostResult.setCaption(caption);
                friendsPostResult.setFeedType(storyFeedType);
                friendsPostResult.setJsonObj(story.toString());
                friendsPostResult.setFeedSubTypeId("1");
                zlenStories.add(friendsPostResult);

                SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long millis = Long.parseLong(lastUpdated);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(millis);
                String dateT = sdt.format(cal.getTime());

                // Tracks the newest story: the first one sets the date and later ones replace it
                // only when strictly newer. Example: lastUpdated 100, 300, 200 keep 300 and its
                // formatted string.
                if (latestUpdatedDate.length() > 0) {
                    if (Long.parseLong(lastUpdated) > Long.parseLong(zlenStoriesDatePost)) {
                        latestUpdatedDate = dateT;
                        zlenStoriesDatePost = lastUpdated;
                    }
                } else {
                    latestUpdatedDate = dateT;
                    zlenStoriesDatePost = lastUpdated;
                }
            }
            // All Zlen stories share one ZLENPOST row holding the full list; its date follows the
            // same 2880 rule as Zlen polls, applied to the newest story. With no stories no row is
            // added.
            if (zlenStories.size() > 0) {
                zlenStoriesPostResultBeforeRendered.setDataType("ZLENPOST");
                zlenStoriesPostResultBeforeRendered.setRenderedType("F");
                if (DateDifferance.dateDifferance(time1, latestUpdatedDate) > fortyEightHrsInMin) {
                    zlenStoriesPostResultBeforeRendered.setDate(zlenStoriesDatePost);
                } else {
                    zlenStoriesPostResultBeforeRendered.setDate(System.currentTimeMillis() + "");
                }

                zlenStoriesPostResultBeforeRendered.setDoublePostList(zlenStories);
                dataFriendPostListFriendsPostResultBeforeRendereds.add(zlenStoriesPostResultBeforeRendered);
            }

            logApp(TAG, "setFriendPostsRecyclerView(), friendsPollPostInterfaceList COUNT- " + friendsPollPostInterfaceList1.size());
            // An empty row list hides the RecyclerView and shows the empty image; the previous
            // adapter is not replaced in that case.
            if(dataFriendPostListFriendsPostResultBeforeRendereds.size()<=0){
                recycleViewFriendsPost.setVisibility(View.GONE);
                friendsPostEmpty.setVisibility(View.VISIBLE);
            } else {
                // Final order is newest first across all row kinds, parsing each row's date string
                // as a long, so rows dated with the current time lead the list.
                Collections.sort(dataFriendPostListFriendsPostResultBeforeRendereds, new Comparator<FriendsPostResultBeforeRendered>() {
                    @Override
                    public int compare(FriendsPostResultBeforeRendered o1, FriendsPostResultBeforeRendered o2) {

                        long long1 = o1 instanceof FriendsPostResultBeforeRendered ? Long.parseLong(o1.getDate()) : 0;
                        long1 = o1 instanceof FriendsPostResultBeforeRendered ? Long.parseLong(o1.getDate()) : 0;
                        long long2 = o2 instanceof FriendsPostResultBeforeRendered ? Long.parseLong(o2.getDate()) : 0;
                        long2 = o2 instanceof FriendsPostResultBeforeRendered ? Long.parseLong(o2.getDate()) : 0;

                        if (long1 > long2)
                            return -1;
                        else if (long1 < long2)
                            return 1;
                        else
                            return 0;
                    }
                });

                recycleViewFriendsPost.setVisibility(View.VISIBLE);
                friendsPostEmpty.setVisibility(View.GONE);
                // A new adapter is built on every successful render, over the same list object
                // that the next render will clear.
                adapterFriendsPollsPosts = new AdapterFriendsPollsPosts(getActivity(), dataFriendPostListFriendsPostResultBeforeRendereds);
                recycleViewFriendsPost.setAdapter(adapterFriendsPollsPosts);
            }

            // Two seconds after a render that reaches this point, MainActivity.imageViewTabPost is
            // hidden if visible; errors, for example when that view is not set, are ignored.
            Handler fadeOutHandler = new Handler(Looper.getMainLooper());
            fadeOutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.imageViewTabPost.getVisibility() == View.VISIBLE){
                            MainActivity.imageViewTabPost.setVisibility(View.GONE);
                        }
                    } catch (Exception ex){

                    }
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
            logAppE(TAG, "setFriendPostsRecyclerView() "+ e.getMessage());
        }
    }

    /**
     * Handles results from the screens this fragment starts. Poll and announcement results trigger
     * a reload, while media results are only parked on the host activity's intent as "media" for
     * onResume, which runs after this method, to upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logApp(TAG, "onActivityResult(), resultCode-> " + resultCode + ", requestCode- " + requestCode);
        switch (requestCode){
            case ADD_POLL :
                try {
                    // A new poll blanks the friends cache so the next friends response is redrawn
                    // even if unchanged; the chain starts with my feeds, which then include the
                    // new poll. A cancelled screen changes nothing.
                    if (resultCode == Activity.RESULT_OK) {
                        logApp(TAG, "onActivityResult() ADD_POLL- RESULT_OK ");
                        SharedPreferences.Editor editor = preferencesReader.edit();
                        editor.putString("prevFriendPostsAPIResult", "");
                        editor.commit();
                        // make call to the API
                        ApiHandler.MyFeedsAsyncTask feedsAsyncTask = new ApiHandler.MyFeedsAsyncTask(getContext(), PostsFragment.this);
                        try {
                            feedsAsyncTask.execute(ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        logApp(TAG, "onActivityResult() ADD_POLL- RESULT_CANCEL ");
                    }
                } catch (Exception e){
                    logAppE(TAG, "onActivityResult() ADD_POLL- ERROR- " + e.getMessage());
                }
                break;

            case MEDIA_SENDER :
                logApp(TAG, "onActivityResult(), MEDIA_SENDER-> ");
                // stackId is reset on every media result; only a successful result carrying a
                // collectionId extra sets it again, so media without one upload with a null
                // collectionId.
                this.stackId = null;
                if (resultCode == Activity.RESULT_OK) {
                    // On success the editor's "media" list goes onto the host intent, where
                    // onResume finds it and starts the upload.
                    getActivity().getIntent().putParcelableArrayListExtra("media", data.getParcelableArrayListExtra("media"));
                    if (data.getExtras().containsKey("collectionId")){
                        this.stackId = data.getExtras().getString("collectionId");
                    }

                    logApp(TAG,"onActivityResult() stackId- "+ stackId);

                }
                break;

            // A photo or video picked from the documents goes on as a gallery pick does: onResume
            // uploads the "media" extra.
            case PICK_DOCUMENT :
                this.stackId = null;
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    getActivity().getIntent().putParcelableArrayListExtra("media", new ArrayList<>(Collections.singletonList(new Media(data.getData(),
                            MediaUtil.getMimeType(getActivity(), data.getData()), 0, 0, 0, 0, Optional.absent(), Optional.absent()))));
                }
                break;

            // Result of the announcement screen started with request code 9 in addAttachment. It
            // reloads whatever the result code, blanking the friends cache first so the next
            // friends response is drawn.
            case 9:
                SharedPreferences.Editor editor = preferencesReader.edit();
                editor.putString("prevFriendPostsAPIResult", "");
                editor.commit();
                // make call to the API
                ApiHandler.MyFeedsAsyncTask feedsAsyncTask = new ApiHandler.MyFeedsAsyncTask(getContext(), PostsFragment.this);
                try {
                    feedsAsyncTask.execute(ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }

    }

    /**
     * Starts one upload per picked item without waiting for the previous one to finish. A
     * placeholder row is inserted first so the user sees the pending post, and the counters are
     * reset so checkAndHandleFileIsUploaded can tell when the last callback arrives. The progress
     * dialog is created here because the upload delegates update it.
     */
    public void uploadPosts(List<Media> mediaList) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("fileLimit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("isNewPost" , false);
        editor.commit();

        try {

            showDummyMyThumbnailCard(mediaList);

            noOfFilesUploaded = 0;
            int totalFileSize = mediaList.size();
            noOfFilesToUpload = mediaList!=null ? mediaList.size() : 0;
            logApp(TAG, "uploadPosts() mediaList.size()- " + noOfFilesToUpload);
            progressBar = new ProgressDialog(getActivity());

            boolean endOfFile = false;
            int j = 0;
            for (Media tempMedia : mediaList) {
                try {
                    // The caption is the Optional's value, trimmed, or "" when it is absent.
                    String caption = tempMedia.getCaption().or("").trim();

                    j++;
                    if (MediaUtil.isVideoType(tempMedia.getMimeType())) { // video feed upload
                        logApp(TAG, "uploadPosts() VIDEO- " + tempMedia.getUri());
                        // Size in whole megabytes by integer division: 15,728,640 bytes gives 15,
                        // which is over 10 and shows the being-uploaded toast; 10,485,760 bytes
                        // gives exactly 10 and shows none.
                        int fileSize = Integer.parseInt(String.valueOf(new File(tempMedia.getUri().getPath()).length() / (1024 * 1024)));
                        logApp(TAG, "uploadPosts() : fileSize- " + fileSize);
                        if (fileSize > 10) {
                            Toast.makeText(context, R.string.Mediabeinguploaded, Toast.LENGTH_SHORT).show();
                        }

                        // The flag is true for every item but the last and reaches
                        // uploadImageAsPost and uploadVideo as their version switch. With 3 items,
                        // items 1 and 2 send version v2 and item 3 sends an empty version.
                        if (j == totalFileSize) {
                            endOfFile = false;
                        } else {
                            endOfFile = true;
                        }

                        processingVideo(tempMedia.getUri(), caption, tempMedia, endOfFile);
                    }
                    // image feed upload
                    else if (MediaUtil.isImageType(tempMedia.getMimeType())) {
                        logApp(TAG, "uploadPosts() : IMAGE- " + tempMedia.getUri());

                        if (j == totalFileSize) {
                            endOfFile = false;
                        } else {
                            endOfFile = true;
                        }
                        uploadImageAsPost(tempMedia.getUri(), caption, tempMedia, endOfFile);

                    }
                    uploadedPost++;
                } catch (Exception e) {
                    logAppE(TAG , "uploadPosts(), ERROR- " + e.getMessage());
                }
            }
        }catch (Exception ex){
            logApp(TAG, "uploadPosts() EXCEPTION- " + ex.getMessage());
        }
    }

    /**
     * Prepares one image and sends it as a multipart upload. The image is decoded, shrunk when
     * large, rotated to its EXIF orientation and saved as a JPEG at quality 30 in the app's
     * external Movies directory, and that file is what gets uploaded. The method returns once the
     * upload is queued; results arrive in the delegate, which advances the batch counter.
     */
    public void uploadImageAsPost(Uri imageUri, String caption, Media tempMedia, boolean isMyFeed) {
        String PostUploadPath = ApiHandler.POST_UPLOAD_PATH;
        try {
            // A non-empty caption is URL-encoded into a caption query parameter, so "hi there"
            // becomes ?caption=hi+there; an encoding failure keeps the plain upload path.
            if (!caption.isEmpty())
                PostUploadPath = ApiHandler.POST_UPLOAD_PATH + "?caption=" + URLEncoder.encode(caption, "UTF-8");
        } catch (Exception ex){
            logAppE(TAG, "uploadImageAs Post() ERROR- " + ex.getMessage());
        }

        logApp(TAG, " uploadImageAs Post() PostUploadPath- " + PostUploadPath);
        logApp(TAG, " uploadImageAs Post(), caption- " + caption + ", imageUri- " + imageUri);
        // Random file name such as 0.123F.jpeg; it becomes the absolute path of the compressed
        // file only if compression succeeds.
        String fileName = Math.random() + "F.jpeg";
        String filePathHolder = "";
        boolean isPortrait = false;
        try {
            filePathHolder = FilePath.getPath(getActivity(), imageUri);
            logApp(TAG, " uploadImageAs Post() FilePath.getPath() filePathHolder-" + filePathHolder);
            // When FilePath.getPath gives nothing, the uri string is used as the path for
            // decoding, and at the end the uri itself is uploaded instead of a compressed copy.
            if (filePathHolder == null || TextUtils.isEmpty(filePathHolder)) {
                logApp(TAG, " uploadImageAs Post() FOUND EMPTY filePathHolder-> " + filePathHolder);
                filePathHolder = imageUri.toString();
            }
            try {
                Bitmap bMap = BitmapFactory.decodeFile(filePathHolder);
                // isPortrait comes from the decoded pixel size before any EXIF rotation. If
                // decoding returns null, reading the size throws and the outer catch skips both
                // rotation and compression.
                isPortrait = bMap.getHeight() > bMap.getWidth();

                try {
                    ExifInterface exif = new ExifInterface(filePathHolder);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Matrix matrix = new Matrix();

                    // Images over 3000 pixels on either side are scaled to a quarter on both
                    // sides: 4000 x 3000 becomes 1000 x 750, while 3000 x 3000 is left as it is.
                    if (bMap.getHeight() > 3000 || bMap.getWidth() > 3000){
                        Double newHeight = 0.25 * (double)bMap.getHeight();
                        Double newWidth = 0.25 * (double)bMap.getWidth();
                        bMap = Bitmap.createScaledBitmap(bMap, newWidth.intValue(), newHeight.intValue(), false);
                    }

                    // EXIF orientation values 6, 3 and 8 are the standard rotate-90, rotate-180
                    // and rotate-270 cases; any other value leaves the matrix without rotation.
                    if (orientation == 6)
                        matrix.postRotate(90);
                    else if (orientation == 3) {
                        matrix.postRotate(180);
                    } else if (orientation == 8) {
                        matrix.postRotate(270);
                    }
                    bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
                } catch (Exception ex) {
                    logAppE(TAG,"uploadImageAs Post(), ExifInterface... ERROR- "+ ex.getMessage());
                }


                try {
                    File compressedBitmapFile;
                    compressedBitmapFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), fileName);
                    compressedBitmapFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(compressedBitmapFile); // overwrite the file
                    // Written at JPEG quality 30 of 100 into the new file; only after a successful
                    // write does its path replace fileName.
                    bMap.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);
                    fileOutputStream.close();
                    fileName = compressedBitmapFile.getAbsolutePath();
                    logAppE(TAG, "uploadImageAs Post(), compression... DONE- " + fileName);
                } catch (Exception e){
                    logAppE(TAG, "uploadImageAs Post(), compression... ERROR- " + e.getMessage());
                    logAppE(TAG, "uploadImageAs Post(), compression... ERROR- " + e.toString());
                }
            } catch (Exception ex) {
                logAppE(TAG,"uploadImageAs Post(), compression... ERROR- "+ ex.getMessage());
                logAppE(TAG,"uploadImageAs Post(), compression... ERROR- "+ ex.toString());
            }
        } catch (Exception ex) {
            logAppE(TAG, " uploadImageAs Post() FilePath.getPath ERROR- " + ex.getMessage());
        }
        // No file path could be resolved, upload from the uri itself
        if (filePathHolder == null || TextUtils.isEmpty(filePathHolder))
            fileName = imageUri.toString();
        final String filePath = fileName;

        JSONArray tagArray = new JSONArray();
        // Tags come from ImageEditorFragmentFeed.listTagLocations keyed by the media's
        // Originaluri; media without that uri or without tags upload an empty friendTags array.
        // Each tag sends its position as percent x and y.
        if (tempMedia.Originaluri != null){
            ArrayList<TaggedList> tagLocations = ImageEditorFragmentFeed.listTagLocations.get(tempMedia.Originaluri);

            if(tagLocations!=null && tagLocations.size()>0){
                for (int i = 0; i < tagLocations.size(); i++) {
                    JSONObject jsonObj = new JSONObject();
                    try{
                        jsonObj.put("userId", tagLocations.get(i).getUserId());
                        jsonObj.put("thumbnail", tagLocations.get(i).getUserProfilePicture());
                        jsonObj.put("profileUrl", tagLocations.get(i).getUserProfilePicture());
                        jsonObj.put("displayName", tagLocations.get(i).getUserName());
                        jsonObj.put("x", tagLocations.get(i).getPercentX());
                        jsonObj.put("y", tagLocations.get(i).getPercentY());
                        tagArray.put(jsonObj);
                        // tagArrayFinal gathers each tagged user once per batch, leaving out the
                        // user, for the single notification sent when the batch finishes.
                        if(!containsUserId(tagArrayFinal, tagLocations.get(i).getUserId()) && !tagLocations.get(i).getUserId().equals(MainActivity.userId))
                            tagArrayFinal.put(tagLocations.get(i).getUserId());
                    } catch (Exception ex){
                        logAppE(TAG, "TAGLIST ERROR- " + ex.getMessage());
                    }
                    logApp(TAG, "TAGLIST tagArray- " + tagArray);
                }
            }
        }

        logApp(TAG, " uploadImageAs Post() UPLOADING POST, filePathHolder-" + filePath);
        try {
            // The socket factory from ApiHandler is installed as the process-wide default for
            // HttpsURLConnection before the request is built.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(getActivity()));

            String uploadId = UUID.randomUUID().toString();

            String version = "";
            if (isMyFeed)
                version = "v2";

            logApp(TAG, "uploadImageAs Post() version- " + version);
            logApp(TAG, "uploadImageAs Post() stackId- " + this.stackId);
            logApp(TAG, " uploadImageAs Post(),  isAnonymous-" + false + ", isMyFeed- " + true + ", isZlenWorld- " + false);

            // userId and the flags travel as form fields and authToken as a header. collectionId
            // carries this.stackId as it stands when the request is queued, so all files of one
            // batch share it.
            MultipartUploadRequest fileToUpload = new MultipartUploadRequest(getActivity(), uploadId, PostUploadPath)
                    .addFileToUpload(filePath, "file")
                    .addParameter("userId", userId)
                    .addHeader("authToken", authToken)
                    .addParameter("isAnonymous", String.valueOf(false))
                    .addParameter("isMyFeed", String.valueOf(true))
                    .addParameter("isZlenWorld", String.valueOf(false))
                    .addParameter("isPortrait", String.valueOf(isPortrait))
                    .addParameter("friendTags", tagArray.toString())
                    .addParameter("collectionId", this.stackId)
                    .addParameter("version", version);

            // Up to five retries. Both onError and onCompleted advance the batch counter, whatever
            // the server answered; onCancelled only logs.
            fileToUpload.setMaxRetries(5)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            progressBar.setProgress(uploadInfo.getProgressPercent());
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                            checkAndHandleFileIsUploaded();
                            logAppE(TAG, " uploadImageAs Post() onError() "+ exception.getMessage());
                            Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            checkAndHandleFileIsUploaded();
                            String result = serverResponse.getBodyAsString();
                            logApp(TAG, " uploadImageAs Post() onCompleted() result-> " + result);

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            logAppE(TAG, " uploadImageAs Post() onCancelled() ");
                        }
                    }).startUpload();

        } catch (Exception e) {
            logAppE(TAG, " uploadImageAs Post() onCancelled(), MAIN-  "+ e.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }

    /**
     * Called once per finished, failed or rejected item. When the done count reaches the total
     * (for 3 files, on the third call) it sends one tag notification for the whole batch, blanks
     * the friends cache, reloads my feeds, which replaces the placeholder rows, and dismisses the
     * progress dialog. Calls beyond the total repeat that work, since the test is >=.
     */
    public void checkAndHandleFileIsUploaded() {
        noOfFilesUploaded++;

        if (noOfFilesUploaded >= noOfFilesToUpload) {

            if (tagArrayFinal.length() > 0) { // notify the tagged friends
                ApiHandler.NotifyTagAsyncTask mTagAsyncTask = new ApiHandler.NotifyTagAsyncTask(getContext(), this, tagArrayFinal, MainActivity.userId);
                try {
                    mTagAsyncTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset so that the next batch starts with no tagged users.
                tagArrayFinal = new JSONArray();
            }

            SharedPreferences.Editor editor = preferencesReader.edit();
            editor.putString("prevFriendPostsAPIResult", "");
            editor.commit();

            ApiHandler.MyFeedsAsyncTask feedsAsyncTask = new ApiHandler.MyFeedsAsyncTask(getContext(), this);
            try {
                feedsAsyncTask.execute(ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.dismiss();

        }
    }

    /**
     * Inserts a local placeholder row at the top so the user sees the post while it uploads.
     * Placeholders use postId and lastUpdated 00000 with zero counts, and last until the next
     * render clears the row list. Several items make one STACK_COLLECTIONS row holding all
     * placeholders; a single item makes a full POST row.
     */
    public void showDummyMyThumbnailCard(List<Media> mediaList) {
        logApp(TAG, "showDummyMyThumbnailCard()");

        List<FriendsPostResult> stack = new ArrayList<>();
        FriendsPostResult friendsPostResult = new FriendsPostResult();

        for (Media tempMedia : mediaList) {
            try {
                friendsPostResult = new FriendsPostResult();
                String caption = tempMedia.getCaption().or("").trim();

                // Images show from their local uri path; videos switch to the media's thumbnail
                // path below.
                String PostUrl = tempMedia.getUri().getPath();

                friendsPostResult.setAnnouncementUrl("");
                friendsPostResult.setPostId("00000");
                friendsPostResult.setPostUrl(PostUrl);
                friendsPostResult.setLastUpdated("00000");
                friendsPostResult.setUserId(userId);
                friendsPostResult.setName(userName);
                friendsPostResult.setDisplayName(MainActivity.displayName);
                friendsPostResult.setPicture(MainActivity.thumbnailUrl);
                friendsPostResult.setLikesCount("0");
                friendsPostResult.setCommentsCount("0");
                friendsPostResult.setLikedByMe(false);
                friendsPostResult.setVideoPath("");
                friendsPostResult.setCaption(caption);
                friendsPostResult.setFeedType("image");
                friendsPostResult.setZlenWorld(false);
                friendsPostResult.setAnonymous(false);


                if (MediaUtil.isVideoType(tempMedia.getMimeType())) { // video feed upload
                    logApp(TAG, "showDummyMyThumbnailCard() VIDEO- " + tempMedia.getThumbnailPath());
                    friendsPostResult.setFeedType("video");
                    friendsPostResult.setPostUrl(tempMedia.getThumbnailPath());
                    // image feed upload
                }
                else if (MediaUtil.isImageType(tempMedia.getMimeType())) {
                    logApp(TAG, "showDummyMyThumbnailCard() : IMAGE- " + tempMedia.getUri());
                    friendsPostResult.setFeedType("image");

                }

                stack.add(friendsPostResult);
            } catch (Exception e) {
                logAppE(TAG , "showDummyMyThumbnailCard(), ERROR- " + e.getMessage());
            }
        }
        if (mediaList.size() > 1) {
            logAppE(TAG , "showDummyMyThumbnailCard(), if multiple media- " + stack.size());
            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
            friendsPostResultBeforeRendered.setDataType("STACK_COLLECTIONS");
            friendsPostResultBeforeRendered.setRenderedType("STACK_COLLECTIONS");
            friendsPostResultBeforeRendered.setDate(stack.get(1).getLastUpdated());
            friendsPostResultBeforeRendered.setDoublePostList(stack);
            friendsPostResultBeforeRendered.setFriendsPostResults(stack.get(1));

            dataFriendPostListFriendsPostResultBeforeRendereds.add(0, friendsPostResultBeforeRendered);

            if (adapterFriendsPollsPosts != null)
                adapterFriendsPollsPosts.notifyItemInserted(0);
        } else {
            logAppE(TAG , "showDummyMyThumbnailCard(), if single media- " + friendsPostResult);
            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
            friendsPostResultBeforeRendered.setDataType("POST");
            friendsPostResultBeforeRendered.setRenderedType("F");
            friendsPostResultBeforeRendered.setDate(friendsPostResult.getLastUpdated());
            friendsPostResultBeforeRendered.setFriendsPostResults(friendsPostResult);

            dataFriendPostListFriendsPostResultBeforeRendereds.add(0, friendsPostResultBeforeRendered);
            if (adapterFriendsPollsPosts != null)
                adapterFriendsPollsPosts.notifyItemInserted(0);
        }
    }


    /**
     * Checks one video and hands it to compressVideo. The size check uses the file at the uri's
     * path: below 100 MB by integer division (up to 104,857,599 bytes) goes on, while larger files
     * show a toast and count as done. Any exception, for example from creating the output file,
     * also counts the item as done so the batch can still finish.
     */
    public void processingVideo(Uri uri, String caption, Media tempMedia, boolean isMyThumbnail) {
        try {
            String PostUploadPath = ApiHandler.POST_UPLOAD_PATH;

            try {
                if (!caption.isEmpty())
                    PostUploadPath = ApiHandler.POST_UPLOAD_PATH + "?caption=" + URLEncoder.encode(caption, "UTF-8");
            } catch (Exception e) {
                logAppE(TAG, "processingVideo() ERROR- " + e.getMessage());
            }

            // The source path from FilePath.getPath, or the uri string when that is null, is what
            // compressVideo reads and later uploads as the videoFile part.
            String path = FilePath.getPath(getActivity(), uri);
            if (path == null) {
                path = uri.toString();
            }
            final String filePath = path;
            File dir_compress_mediaStorage = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            //create the file object to check fileSize
            File file = new File(uri.getPath());
            //get the fileSize in mb
            int fileSizeinMb = Integer.parseInt(String.valueOf(file.length() / (1024 * 1024)));
            logApp(TAG, "file_size in mb- " + fileSizeinMb);

            if (file.length() / (1024 * 1024) < 100) { //process the video with fileSize less than 100 mb
                logApp(TAG, "processingVideo(), srcUri- " + uri);

                long dt = new Date().getTime();
                // Output file named zlenCode_<millis>.mp4 in the app's external Movies directory,
                // created empty if absent for Utility.startTrim to write into.
                String fileName = zlenCode + "_" + dt + ".mp4";
                final File destinationVideoFile = new File(dir_compress_mediaStorage, fileName);

                //create the new file to which new video will be write
                if (!destinationVideoFile.exists()) {
                    destinationVideoFile.createNewFile();
                }

                final String finalDestPath = destinationVideoFile.toString();

                final String finalPostUploadPath = PostUploadPath;
                final boolean finalIsMyThumbnail = isMyThumbnail;
                compressVideo(filePath, finalDestPath , tempMedia , finalPostUploadPath , finalIsMyThumbnail); //starts video compression
            } else {
                Toast.makeText(context, "Video file is too large to upload.", Toast.LENGTH_LONG).show();
                checkAndHandleFileIsUploaded();
            }
        } catch (Exception ex){
            logAppE(TAG, "processingVideo() ERROR- " + ex.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }

    /**
     * Runs Utility.startTrim on a BackgroundTask thread, writing to videoDestPath. The listener's
     * getResult starts uploadVideo with the source path and the result uri's path, and onError
     * posts the counter step to the main thread. cancelAction only logs and does not advance the
     * counter.
     */
    public void compressVideo(String  srcFilepath,String videoDestPath, Media tempMedia , String finalPostUploadPath ,boolean isMyThumbnail) {
        OnVideoTrimListener mOnVideoTrimListener = new OnVideoTrimListener() {
            @Override
            public void onTrimStarted() {
                logApp(TAG, "compressVideo(), onTrimStarted()");
            }

            @Override
            public void getResult(Uri uri) {
                logApp(TAG, "compressVideo() getResult() uri - " + uri);
                logApp(TAG, "compressVideo() getResult() uri.getPath - " + uri.getPath());
                logApp(TAG, "compressVideo() getResult() finalDestPath- " + videoDestPath);
                logApp(TAG, "compressVideo() getResult() srcFilepath- " + srcFilepath);
                uploadVideo(srcFilepath, uri.getPath() , tempMedia, finalPostUploadPath , isMyThumbnail);

            }

            @Override
            public void cancelAction() {
                logApp(TAG, "compressVideo(), cancelAction()");

            }

            @Override
            public void onError(String message) {
                logApp(TAG, "compressVideo(), onError()");
                new Handler(Looper.getMainLooper()).post(() -> checkAndHandleFileIsUploaded());
            }
        };

        // The retriever is opened on the source and released at once. setDataSource throws for a
        // source it cannot open, which ends this method before the trim and lands in
        // processingVideo's catch, counting the item as done.
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(context, (Uri.parse(srcFilepath)));
        try { mediaMetadataRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
        File finalOutputFile = new File(srcFilepath);

        mOnVideoTrimListener.onTrimStarted();
        BackgroundTask.execute(new BackgroundTask.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    Utility.startTrim(getActivity(), finalOutputFile, videoDestPath, 0, 5000, mOnVideoTrimListener);
                } catch (Throwable e) {
                    logAppE(TAG, "BackgroundTask.execute(), Throwable- ERROR- " + e.getMessage());
                    // A Throwable from the trim is logged and passed to the default uncaught
                    // exception handler; requireNonNull throws instead when no handler is set.
                    Objects.requireNonNull(Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);

                }
            }
        });
    }

    /**
     * Sends three files in one multipart request: videoThumbnailPath, the path from the trim
     * result, under videoThumbnail; videoUri, the source path, under videoFile; and the media's
     * thumbnail path under imageFile. isV2 sets version to v2, following the last-item rule in
     * uploadPosts.
     */
    public void uploadVideo(String videoUri, String videoThumbnailPath, Media tempMedia, String PostUploadPath, boolean isV2) {
        logApp(TAG, "uploadVideo() videoUri -" + videoUri);

        File file = new File(tempMedia.getThumbnailPath());

        String version = "";
        if (isV2)
            version = "v2";

        logApp(TAG, "uploadImageAs Post() version- " + version);
        logApp(TAG, "uploadVideo() stackId- " + this.stackId);

        logApp(TAG, "uploadVideo(), isAnonymous-" + false + ", isMyFeed- " + true + ", isZlenWorld- " + false);
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(getActivity()));

            // Same header and flags as image uploads, but without isPortrait and friendTags;
            // collectionId is this.stackId at the time the request is queued.
            MultipartUploadRequest fileToUpload = new MultipartUploadRequest(getActivity(), PostUploadPath)
                    .addFileToUpload(videoThumbnailPath, "videoThumbnail")
                    .addFileToUpload(videoUri, "videoFile")
                    .addFileToUpload(file.toString(), "imageFile")
                    .addParameter("userId", userId)
                    .addHeader("authToken", authToken)
                    .addParameter("isAnonymous", String.valueOf(false))
                    .addParameter("isMyFeed", String.valueOf(true))
                    .addParameter("isZlenWorld", String.valueOf(false))
                    .addParameter("collectionId", this.stackId)
                    .addParameter("version", version);


            fileToUpload.setMaxRetries(5)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // Progress is applied only above 50 percent and only when higher than
                            // the dialog's current value, so it never moves back: 40 is ignored,
                            // and 60 followed by 55 leaves 60.
                            if (uploadInfo.getProgressPercent() > 50 && progressBar.getProgress() < uploadInfo.getProgressPercent()) {
                                progressBar.setProgress(uploadInfo.getProgressPercent());
                            }
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                            checkAndHandleFileIsUploaded();
                            logAppE(TAG, "uploadVideo() onError()- ERROR- " + exception.getMessage());

                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // A 500 response is shown to the user as media too large. Every
                            // response code advances the batch counter.
                            if (serverResponse.getHttpCode() == 500) {
                                Toast.makeText(context, R.string.Mediatoolarge, Toast.LENGTH_SHORT).show();
                                checkAndHandleFileIsUploaded();
                            } else {
                                checkAndHandleFileIsUploaded();
                                String result = serverResponse.getBodyAsString();
                                logApp(TAG, "uploadVideo() result- " + result);
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            logAppE(TAG, " uploadVideo() onCancelled()");
                        }
                    }).startUpload();

        } catch (Exception e) {
            logAppE(TAG, "uploadVideo() Exception- " + e.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }



    /**
     * Created on first use by handleAddAttachment and reused after that.
     */
    private PostAttachmentTypeSelector attachmentTypeSelector;

    /**
     * Shows the selector anchored to the add button; its type clicks and quick picks arrive
     * through AttachmentTypeSelectorAdapter.
     */
    private void handleAddAttachment() {

        if (this.attachmentTypeSelector == null) {
            this.attachmentTypeSelector = new PostAttachmentTypeSelector(getActivity(), getActivity().getSupportLoaderManager(), new AttachmentTypeSelectorAdapter());
        }
        this.attachmentTypeSelector.show(getActivity(), imgViewMenuPopUp);

    }

    /**
     * Reply to the tag notification sent by checkAndHandleFileIsUploaded; it is only logged.
     */
    @Override
    public void notifyTag(String apiResult) {
        logApp(TAG , "notifyTag apiResult- " + apiResult);
    }

    /**
     * Bridges the selector: a chosen type goes to addAttachment, and a quick pick opens the post
     * editor with that single item.
     */
    class AttachmentTypeSelectorAdapter implements PostAttachmentTypeSelector.AttachmentClickedListener {
        @Override
        public void onClick(int type) {
            addAttachment(type);
        }

        @Override
        public void onQuickAttachment(Uri uri, String contentType, String concatCaption, long dataSize, int height_, int width_, long expiry) {

            // Wraps the quick pick in a Media with the selector's type, size, dimensions and
            // expiry as given, and opens the post editor from the host activity under
            // MEDIA_SENDER.
            Media mediaSelectedModel = new Media(uri, contentType, dataSize, height_, width_, expiry, Optional.of("org.velravo.securesms.ALL_MEDIA"), Optional.<String>absent());
            getActivity().startActivityForResult(MediaPostFeedActivity.buildEditorIntent(getActivity(), false, Collections.singletonList(mediaSelectedModel), null, "", null), MEDIA_SENDER);
        }
    }

    /**
     * Maps selector types to screens: 1 gallery, 2 document picker for images and videos, 5
     * camera, 8 poll creator and 9 announcement creator; other values do nothing. Gallery and
     * documents ask for storage permission first and show a dialog when it is permanently denied.
     * Results are handled by request code in onActivityResult: MEDIA_SENDER, PICK_DOCUMENT,
     * ADD_POLL and 9.
     */
    private void addAttachment(int type) {
        logApp(TAG,"addAttachment() Selected: " + type);
        switch (type) {
            case 1: // gallery

                Permissions.with(getActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .ifNecessary()
                        .withPermanentDenialDialog(getActivity().getString(R.string.AttachmentManager_signal_requires_the_external_storage_permission_in_order_to_attach_photos_videos_or_audio))
                        .onAllGranted(() -> {
                            startActivityForResult(MediaPostFeedActivity.buildGalleryIntent(getContext(), false, null, "", null), MEDIA_SENDER);
                        })
                        .execute();
                break;

            case 2: // documents
                Permissions.with(getActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .ifNecessary()
                        .withPermanentDenialDialog(getActivity().getString(R.string.AttachmentManager_signal_requires_the_external_storage_permission_in_order_to_attach_photos_videos_or_audio))
                        .onAllGranted(() -> {
                            selectMediaType(getActivity(),
                                    "*image/*",
                                    new String[]{"image/*", "video/*"},
                                    PICK_DOCUMENT);
                        })
                        .execute();
                break;

            case 5: // camera
                startActivityForResult(MediaPostFeedActivity.buildCameraIntent(getContext(), false), MEDIA_SENDER);
                break;

            case 8: // Add POLL
                Intent intent2 = new Intent(getActivity(), CreatePollActivity.class);
                // Both the poll and the announcement creator receive isDedicateToZW set to false.
                intent2.putExtra("isDedicateToZW", false);
                startActivityForResult(intent2, ADD_POLL);
                break;

            case 9: // Add Announcement
                Intent intent3 = new Intent(getActivity(), ActivityCreateAnnouncement.class);
                intent3.putExtra("isDedicateToZW", false);
                startActivityForResult(intent3, 9);
                break;
        }

    }

    /**
     * Linear scan comparing each element as a string; an empty array gives false. Used to keep
     * tagArrayFinal free of duplicate user ids.
     */
    private static boolean containsUserId(JSONArray userIds, String userId) {
        for (int i = 0; i < userIds.length(); i++) {
            if (userIds.optString(i).equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the system document picker first and, if starting it throws (for example when no app
     * handles it), retries the same intent as GET_CONTENT; when both fail a toast is shown.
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
        } catch (Exception e) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e1) {
                Toast.makeText(activity, R.string.AttachmentManager_cant_open_media_selection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Expects JSON with a data array of objects holding content, picks one entry at random,
     * records it with today's date, marks it shown and opens FortuneCookiesActivity. An empty data
     * array makes the index 0 and get(0) throws, and an empty or malformed string fails to parse;
     * both only log, so nothing is shown and nothing is saved.
     */
    private void setFortuneCookies(String myJSON){
        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            JSONArray jArray = jsonObject.getJSONArray("data");
            ArrayList<String> arrayList = new ArrayList<>();
            for(int i=0;i<jArray.length();i++){
                arrayList.add(jArray.getJSONObject(i).getString("content"));
            }
            // Math.random() times the size, cast to int, gives 0 to size - 1; with 5 entries a
            // draw of 0.73 picks index 3.
            int retrievedRandom = (int) (Math.random() * arrayList.size());
            // Every path that reaches the activity first replaces usedCookies with a one-element
            // set holding the chosen text, then saves FortuneCookiesDate and FortuneCookiesStatus,
            // which onViewCreated checks on the next visit.
            if(preferencesReader.contains("usedCookies")){
                Set<String> usedKey = preferencesReader.getStringSet("usedCookies",null);
                if(usedKey.size()<=0){
                    String key = arrayList.get(retrievedRandom).toString();
                    if(!usedKey.contains(key)){
                        Set<String> set = new HashSet<String>();
                        set.add(key);
                        editor.putStringSet("usedCookies", set);
                        editor.putString("FortuneCookiesDate",fortuneCookiesDate);
                        editor.putBoolean("FortuneCookiesStatus",true);
                        editor.commit();

                        Intent intent = new Intent(getActivity(), FortuneCookiesActivity.class);
                        intent.putExtra("fortuneCookie",arrayList.get(retrievedRandom).toString());
                        startActivity(intent);
                    }
                } else {
                        String key = arrayList.get(retrievedRandom).toString();
                        Set<String> set = new HashSet<String>();
                        set.add(key);
                        editor.putStringSet("usedCookies", set);
                        editor.putString("FortuneCookiesDate",fortuneCookiesDate);
                        editor.putBoolean("FortuneCookiesStatus",true);
                        editor.commit();

                        Intent intent = new Intent(getActivity(), FortuneCookiesActivity.class);
                        intent.putExtra("fortuneCookie",arrayList.get(retrievedRandom).toString());
                        startActivity(intent);
                }
            }else {
                String key = arrayList.get(retrievedRandom).toString();
                Set<String> set = new HashSet<String>();
                set.add(key);
                editor.putStringSet("usedCookies", set);
                editor.putString("FortuneCookiesDate",fortuneCookiesDate);
                editor.putBoolean("FortuneCookiesStatus",true);
                editor.commit();
                Intent intent = new Intent(getActivity(), FortuneCookiesActivity.class);
                intent.putExtra("fortuneCookie",arrayList.get(retrievedRandom).toString());
                startActivity(intent);
            }

        }catch (Exception ex){
            logAppE(TAG, "setFortuneCookies() ERROR- " + ex.getMessage());
        }

    }
}
