/*
 * Shows another user's public profile: the poster's id, name, picture and bio come from the
 * launching intent's "model" extra, and the header, counts, follow state and post grids are then
 * filled from the server. onCreate wires the views and starts the follower and
 * follower/following-count requests once, while onResume reloads the user's feed on every return
 * to the screen. ApiHandler tasks are handed this activity and deliver their raw response strings
 * to the callback methods below, which overwrite the shared displayName, displayPicture and zwBio
 * fields and refresh the header. The inner adapter renders posts and polls in two grids (pinned
 * and regular), handles likes and pin toggles, loads YouTube thumbnails and opens detail screens.
 * Ownership checks compare ids against MainActivity.userId.
 */
package org.velravo.securesms.conversationlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.model.ZWFeedsInterface;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.zwuserprofile.ZWFollowersActivity;
import org.velravo.securesms.zwuserprofile.ZWFollowingsActivity;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

/**
 * Each implemented ApiHandler interface is a callback contract: a task built with
 * ZWUserProfileActivity.this as its listener delivers its response text to the matching method
 * here, on the main thread after the request finishes.
 */
public class ZWUserProfileActivity extends Activity implements
        ApiHandler.IFollowerFollowingCount,
        ApiHandler.IPinPost,
        ApiHandler.IUpdateFollowStatus,
        ApiHandler.IUpdateUnfollowStatus,
        ApiHandler.IGetProfileData,
        ApiHandler.IBlockZWUser {

    /**
     * Log tag for this activity; the inner adapter declares its own TAG, which hides this one
     * inside the adapter and its holders.
     */
    private String TAG = "ZWUserProfileActivity";
    private RelativeLayout layoutBack;
    private LinearLayout layoutFollowers, layoutFollowings;
    private RecyclerView recycleViewMyFeeds;
    private RecyclerView recycleViewMyPinnedFeeds;
    public TextView textViewFollowingCount;
    public TextView textViewFollowersCount;
    public TextView textViewName,textViewBio;
    private ImageView imageViewProfile;
    Context context = null;
    /**
     * Only one of these two models is set in onCreate, chosen by the "feedType" extra; the other
     * stays null for the life of the activity.
     */
    private FriendsPostResult objZWFeedsResult = null;
    private FriendsPollResult objZWPollResult = null;
    /**
     * Regular (unpinned) posts and all polls for the grid; cleared and refilled on each parse, and
     * passed by reference to the adapter, so the adapter reads this same list.
     */
    public List<ZWFeedsInterface> myPollPostInterfaceList = new ArrayList<>();
    /**
     * Posts whose "isPinned" flag is true; shown in the single-column pinned grid, which is hidden
     * when this list is empty.
     */
    public List<ZWFeedsInterface> myPollPostPinnedInterfaceList = new ArrayList<>();
    private Button buttonFollow;
    /**
     * Adapter of the regular grid, replaced with a new instance on every successful parse; the
     * pinned grid's adapter is only a local variable.
     */
    private AdapterZWUserPost adapterZWUserPost;
    /**
     * Running sum of likesCount over the parsed posts; polls add nothing. For three posts with
     * counts 2, 5 and 0 it ends at 7. Reset to 0 in onResume and again at the start of each parse.
     */
    private int likeCountTotal = 0;
    /**
     * Id of the profile being shown; set once from the intent model and then used for every
     * request and for the owner comparison with MainActivity.userId.
     */
    private String userId = "";
    /**
     * Header values seeded from the intent model and overwritten by followerFollowingCount or
     * profileData once the server answers.
     */
    private String displayName = "";
    private String displayPicture = "";
    private String zwBio = "";
    /**
     * Report/block bottom sheet; made VISIBLE and expanded by the report icon, and set back to
     * INVISIBLE by the slide listener whenever it collapses.
     */
    private SlidingUpPanelLayout slidingLayoutReport;
    ImageView imgViewReportBlockUser;
    public TextView textViewCancel, textViewReportBlockUser;

    /**
     * Fallback avatars used when the server gives no picture URL; one of the five is picked at
     * random on each header update.
     */
    private int[] randomImagesAnonymous = {
            R.drawable.zw_user_profile_1,
            R.drawable.zw_user_profile_2,
            R.drawable.zw_user_profile_3,
            R.drawable.zw_user_profile_4,
            R.drawable.zw_user_profile_5};


    /**
     * Order matters here: the extras are read before the views are wired because userId drives the
     * owner check, both initial requests and every click handler below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zwuser_profile);

        this.context = this;

        // Full-screen window on API 21 and above; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The intent must carry "feedType" and a serializable "model". "post" means a
        // FriendsPostResult; any other value is read as a FriendsPollResult.
        Bundle extras = getIntent().getExtras();
        String feedType = extras.getString("feedType");
        if (feedType.equals("post")) {
            objZWFeedsResult = (FriendsPostResult) getIntent().getExtras().getSerializable("model");
            userId = objZWFeedsResult.getUserId();
            displayName = objZWFeedsResult.getDisplayName();
            displayPicture = objZWFeedsResult.getPicture();
            zwBio = objZWFeedsResult.getZwBio();
        } else {
            // Polls expose the picture through getProfilePicture, unlike posts' getPicture; both
            // branches fill the same four fields so the rest of the screen does not care which
            // model arrived.
            objZWPollResult = (FriendsPollResult) getIntent().getExtras().getSerializable("model");
            userId = objZWPollResult.getUserId();
            displayName = objZWPollResult.getDisplayName();
            displayPicture = objZWPollResult.getProfilePicture();
            zwBio = objZWPollResult.getZwBio();
        }

        layoutBack = findViewById(R.id.layoutBack);
        layoutFollowers = findViewById(R.id.layoutFollowers);
        layoutFollowings = findViewById(R.id.layoutFollowings);
        textViewFollowingCount = findViewById(R.id.textViewFollowingCount);
        textViewFollowersCount = findViewById(R.id.textViewFollowersCount);
        layoutBack = findViewById(R.id.layoutBack);
        textViewName = findViewById(R.id.textViewName);
        textViewBio = findViewById(R.id.textViewBio);
        imageViewProfile = findViewById(R.id.imageViewProfile);
        imgViewReportBlockUser =  findViewById(R.id.imgViewReportBlockUser);
        textViewCancel =  findViewById(R.id.textViewCancel);
        textViewReportBlockUser =  findViewById(R.id.textViewReportBlockUser);
        buttonFollow = findViewById(R.id.buttonFollow);

        // The sheet starts hidden; its listener keeps the expand/collapse cycle symmetric so that
        // each collapse, whether from Cancel, from Block or from a drag, returns it to INVISIBLE.
        slidingLayoutReport = findViewById(R.id.slidingLayoutReport);
        slidingLayoutReport.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only the COLLAPSED state hides the panel; dragging and expanded states leave
                // visibility untouched.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayoutReport.setVisibility(View.INVISIBLE);
                }
            }
        });
        slidingLayoutReport.setClipPanel(false);
        slidingLayoutReport.setNestedScrollingEnabled(true);

        // The report/block entry is removed when the profile belongs to the signed-in user, so a
        // user is never offered blocking themselves.
        if (userId.equals(MainActivity.userId)) {
            imgViewReportBlockUser.setVisibility(View.GONE);
        }

        // grids for the regular and the pinned posts
        recycleViewMyFeeds = findViewById(R.id.recycleViewMyFeeds);
        // Regular posts are laid out three per row; the pinned grid below uses one column.
        GridLayoutManager hLayoutFeedType = new GridLayoutManager(getApplicationContext(),3);
        recycleViewMyFeeds.setLayoutManager(hLayoutFeedType);

        recycleViewMyPinnedFeeds = findViewById(R.id.recycleViewMyPinnedFeeds);
        GridLayoutManager hLayoutFeedTypePinned = new GridLayoutManager(getApplicationContext(),1);
        recycleViewMyPinnedFeeds.setLayoutManager(hLayoutFeedTypePinned);

        // Followers and counts are fetched only here, once per creation; the post grids are loaded
        // in onResume instead so they refresh after returning from detail screens.
        getFollowers(userId);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both count rows open a list screen for the same profile id; the fade animation replaces
        // the default transition.
        layoutFollowers.setOnClickListener(v -> {
            Intent intentToProfile = new Intent(ZWUserProfileActivity.this, ZWFollowersActivity.class);
            intentToProfile.putExtra("userId",userId);
            startActivity(intentToProfile);
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        });

        layoutFollowings.setOnClickListener(v -> {
            Intent intentToProfile = new Intent(ZWUserProfileActivity.this, ZWFollowingsActivity.class);
            intentToProfile.putExtra("userId",userId);
            startActivity(intentToProfile);
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        });

        // The button label is the follow state: "Unfollow" means the signed-in user already
        // follows this profile. The label and follower count are changed right away, before the
        // request finishes, and the follow/unfollow callbacks only log, so the server's answer
        // never changes the screen.
        buttonFollow.setOnClickListener(v -> {
            if (buttonFollow.getText().toString().equals("Unfollow")) {
                AsyncTask<String, Void, String> unfollow = new ApiHandler.UpdateUnfollowStatusAsyncTask(context, ZWUserProfileActivity.this, userId);
                try {
                    unfollow.execute(new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                buttonFollow.setText("Follow");
                // The new count is derived from the text on screen, e.g. "12" becomes "11"; it
                // needs the text view to hold an integer, which followerFollowingCount writes once
                // the count request returns.
                textViewFollowersCount.setText(Integer.toString(Integer.parseInt(textViewFollowersCount.getText().toString()) - 1));
            } else {
                AsyncTask<String, Void, String> follow = new ApiHandler.UpdateFollowStatusAsyncTask(context, ZWUserProfileActivity.this, userId);
                try {
                    follow.execute(new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                buttonFollow.setText("Unfollow");
                textViewFollowersCount.setText(Integer.toString(Integer.parseInt(textViewFollowersCount.getText().toString()) + 1));
            }
        });

        // Visibility must be set before expanding, since the slide listener leaves the panel
        // INVISIBLE after every collapse.
        imgViewReportBlockUser.setOnClickListener(v -> {
            slidingLayoutReport.setVisibility(View.VISIBLE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });
        textViewCancel.setOnClickListener(v -> {
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });

        // The sheet is collapsed first so that only the confirmation dialog remains on screen.
        textViewReportBlockUser.setOnClickListener(v -> {
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the dialog closes only through Cancel or OK, never by back press
            // or an outside tap.
            dialog.setCancelable(false);
            // A transparent window background lets the dialog layout's own shape show without the
            // default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.activity_confirm_dialog);

            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
            Button buttonConfirm = dialog.findViewById(R.id.buttonConfirm);
            buttonConfirm.setText(getResources().getString(R.string.ok));
            textViewMessage.setText(getResources().getString(R.string.you_will_not_see_content));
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
                    // The block request carries the profile id as reportedUserId with typeId=1;
                    // its result arrives in blockZWUseStatus, which leaves the screen on success.
                    AsyncTask blockUser = new ApiHandler.BlockZWUserAsyncTask(getApplicationContext(), ZWUserProfileActivity.this);
                    try {
                        blockUser.execute(new String[]{ApiHandler.BLOCK_ZW_USER + "?reportedUserId=" + userId + "&typeId=1"});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        });

    }

    /**
     * Starts two independent requests: the follower list, which decides the Follow/Unfollow label,
     * and the follower/following count task; they run concurrently and either may finish first.
     */
    @SuppressLint("StaticFieldLeak")
    private void getFollowers(String userId) {
        ArrayList<String> arrayListMyFollowing = new ArrayList<>();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays null if the request or body read throws; onPostExecute then fails to parse
                // it, logs the exception and leaves the button label unchanged.
                String data = null;
                try {
                    ApplicationContext.logApp(TAG,"getFollowers() url- https://api.messenger.example/zw/get-followers?userId="+userId);
                    // The GET carries the profile id as userId and is sent through
                    // ApiHandler.executeAPICall with the activity context.
                    HttpResponse httpResponse = ApiHandler.executeAPICall(new HttpGet(ApiHandler.GET_FOLLOWERS + "?userId=" + userId),context);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    data = EntityUtils.toString(httpEntity, "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG,"getFollowers() doInBackground() Exception- " + e.getMessage());
                }

                return data;
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "getFollowers() onPostExecute() result- " + result);
                super.onPostExecute(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response must hold a "data" array of follower objects each having a
                    // "userId"; a missing key throws and is caught below.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    arrayListMyFollowing.clear();
                    // Every follower is checked; a match with the signed-in user's id sets
                    // "Unfollow". No branch writes "Follow", so without a match the button keeps
                    // the text it already has.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String uid = jsonArray.getJSONObject(i).getString("userId");
                        if(uid.equals(MainActivity.userId)) {
                            buttonFollow.setText("Unfollow");
                        }
                    }
                } catch (Exception e) {
                    ApplicationContext.logApp(TAG,"getFollowers() onPostExecute() Exception- " + e.getMessage());
                }
            }
        }.execute();

        // The counts, and the name, picture and bio sent along with them, are delivered to
        // followerFollowingCount.
        AsyncTask getFollowerFollowingCount = new ApiHandler.GetFollowerFollowingCountAsyncTask(getApplicationContext(), ZWUserProfileActivity.this);
        try {
            getFollowerFollowingCount.execute(new String[]{ApiHandler.GET_FOLLOW_COUNT + "?userId=" + userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, so pins, likes and new posts made
     * elsewhere show up after coming back.
     */
    @Override
    protected void onResume() {
        likeCountTotal = 0;
        getZWUserPost(userId);
        super.onResume();
    }

    /**
     * finish() follows the default back handling, and the fade transition is applied in between.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        finish();
    }

    /**
     * Fetches the profile owner's feed in the background; the owner id is appended as the "owner"
     * query value.
     */
    @SuppressLint("StaticFieldLeak")
    public void getZWUserPost(String userId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Null on any request failure, which onPostExecute treats as "keep the current
                // grids".
                String result = null;
                try {
                    ApplicationContext.logApp(TAG,"getZWUserPost(), url-->https://api.messenger.example/feed/get-zw-feeds-owner?owner="+userId);
                    HttpResponse response = ApiHandler.executeAPICall(new HttpGet(ApiHandler.GET_ZW_OWNER_FEEDS + "owner="+userId),getApplicationContext());
                    HttpEntity entity = response.getEntity();
                    result = EntityUtils.toString(entity, "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG,"getZWUserPost() JSONException- " + e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG,"getZWUserPost() onPostExecute() - " + result);
                // A failed request returns early, so the lists, adapters and grids stay exactly as
                // they were.
                if (result == null) {
                    return;
                }
                setZWUserPostRecyclerView(result);
            }
        }.execute();
    }

    /**
     * Parses the feed response into the two lists and (re)binds both grids. The literal text
     * "null" is treated like no response. Any parse exception aborts the rest of the method and is
     * only logged.
     */
    private void setZWUserPostRecyclerView(String result) {
        try {
            if (result != null && !result.equals("null")) {
                // Clearing before reading keeps repeated resumes from stacking duplicates into the
                // lists.
                myPollPostInterfaceList.clear();
                myPollPostPinnedInterfaceList.clear();
                likeCountTotal = 0;
                JSONObject feeds = new JSONObject(result);
                // The response must contain a "zwFeeds" array; each element needs "feedType" and
                // "userId" strings.
                JSONArray array = feeds.getJSONArray("zwFeeds");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject inner = array.getJSONObject(i);
                    String feedType = inner.getString("feedType");
                    String al_ownerId = inner.getString("userId");

                    // The flag uses a different key per type: "zlenWorld" for posts and
                    // "isZlenWorld" for polls. Items where the flag is absent or false are skipped
                    // entirely and never reach either list.
                    boolean isZlenWorld = false;
                    if (inner.has("zlenWorld") && !feedType.equals("poll")) {
                        isZlenWorld = inner.getBoolean("zlenWorld");
                    }
                    if (inner.has("isZlenWorld") && feedType.equals("poll")) {
                        isZlenWorld = inner.getBoolean("isZlenWorld");
                    }

                    if (isZlenWorld) {
                        // The four post types share one parse and one model class; any other feed
                        // type except "poll" is ignored.
                        if (feedType.equals("image") ||
                                feedType.equals("video") ||
                                feedType.equals("announcement") ||
                                feedType.equals("youtube")) {
                            // These getString/getBoolean reads are required: a missing key throws
                            // and aborts the whole response, not just this item.
                            String caption = inner.getString("caption");
                            String postId = inner.getString("postId");
                            String postUrl = inner.getString("postUrl");
                            String lastUpdated = inner.getString("lastUpdated");
                            String likesCount = inner.getString("likesCount");
                            String commentsCount = inner.getString("commentsCount");
                            boolean isLikedByMe = inner.getBoolean("isLikedByMe");
                            String videoPath = inner.getString("videoPath");
                            // Defaults to "1", the adapter's IMAGE_POST subtype, so an item
                            // without a subtype renders as a plain image post.
                            String feedSubTypeId = "1";
                            if (inner.has("feedSubTypeId")) {
                                feedSubTypeId = inner.getString("feedSubTypeId");
                            }
                            boolean anonymous = inner.getBoolean("anonymous");
                            // A non-numeric likesCount makes parseInt throw, which also aborts the
                            // whole parse through the outer catch.
                            if (likesCount != null && likesCount.length() > 0) {
                                likeCountTotal = likeCountTotal + Integer.parseInt(likesCount);
                            }
                            boolean isCommentsHidden = false;
                            // Optional flags are read inside their own try blocks, so a missing or
                            // mistyped value falls back to false without dropping the item.
                            try {
                                if (inner.has("commentsHidden")) {
                                    isCommentsHidden = inner.getBoolean("commentsHidden");
                                }
                            } catch (Exception e) {
                            }

                            boolean isPinned = false;
                            try {
                                if (inner.has("isPinned")) {
                                    isPinned = inner.getBoolean("isPinned");
                                }
                            } catch (Exception e) {
                            }

                            // This local hides the objZWFeedsResult field; the field keeps the
                            // model from the launching intent, and a fresh object is built per
                            // item.
                            FriendsPostResult objZWFeedsResult = new FriendsPostResult();

                            String al_announcementUrl = "";
                            // "announcementUrl" is read for all four post types, not only
                            // announcements, so it must be present on each of them.
                            al_announcementUrl = inner.getString("announcementUrl");

                            objZWFeedsResult.setAnnouncementUrl(al_announcementUrl);
                            objZWFeedsResult.setPostId(postId);
                            objZWFeedsResult.setPostUrl(postUrl);
                            objZWFeedsResult.setLastUpdated(lastUpdated);
                            objZWFeedsResult.setUserId(al_ownerId);
                            objZWFeedsResult.setLikesCount(likesCount);
                            objZWFeedsResult.setCommentsCount(commentsCount);
                            objZWFeedsResult.setLikedByMe(isLikedByMe);
                            objZWFeedsResult.setVideoPath(videoPath);
                            objZWFeedsResult.setCaption(caption);
                            objZWFeedsResult.setFeedType(feedType);
                            objZWFeedsResult.setFeedSubTypeId(feedSubTypeId);
                            objZWFeedsResult.setZlenWorld(isZlenWorld);
                            objZWFeedsResult.setCommentsHidden(isCommentsHidden);
                            objZWFeedsResult.setPinned(isPinned);

                            // Anonymous posts leave name, display name and picture unset; the
                            // adapter then shows the ZW marker instead of the pin for the owner's
                            // anonymous posts.
                            if(!anonymous){
                                String al_zwName = inner.getString("zwName");
                                String al_zwThumb = inner.getString("zwThumbnail");

                                objZWFeedsResult.setName(inner.getString("zwName"));
                                objZWFeedsResult.setDisplayName(al_zwName);
                                objZWFeedsResult.setPicture(al_zwThumb);
                            }

                            // Pinned posts go only to the pinned list; the adapter picks the
                            // pinned layout for them through getItemViewType.
                            if(isPinned) {
                                myPollPostPinnedInterfaceList.add(objZWFeedsResult);
                            } else {
                                myPollPostInterfaceList.add(objZWFeedsResult);
                            }

                        } else if (feedType.equals("poll")) {
                            // Polls carry their own keys ("id", "content", "isVoted", "options",
                            // "media", "result"); all are required except displayName/thumbnail
                            // for anonymous polls and "zwBio".
                            String id = inner.getString("id");
                            String content = inner.getString("content");
                            boolean isVoted = inner.getBoolean("isVoted");
                            JSONArray optionsArray = inner.getJSONArray("options");
                            String displayName = "", profilePicture = "";
                            // Polls use "isAnonymous", unlike posts' "anonymous"; anonymous polls
                            // keep an empty name and picture.
                            boolean anonymous = inner.getBoolean("isAnonymous");
                            if (!anonymous) {
                                displayName = inner.getString("displayName");
                                profilePicture = inner.getString("thumbnail");
                            }
                            String zwBio = "";
                            if (inner.has("zwBio")) {
                                zwBio = inner.getString("zwBio");
                            }
                            inner.getString("lastUpdated");

                            List<FriendsPollResult.PollOptions> options = new ArrayList<>();
                            for (int j = 0; j < optionsArray.length(); j++) {
                                JSONObject op = optionsArray.getJSONObject(j);
                                options.add(new FriendsPollResult.PollOptions(op.getInt("id"),
                                        op.getString("serialNo"),
                                        op.getString("content"),
                                        op.getBoolean("isDeleted")));
                            }

                            JSONArray media = inner.getJSONArray("media");
                            List<FriendsPollResult.PollMedia> pollMedias = new ArrayList<>();
                            for (int j = 0; j < media.length(); j++) {
                                JSONObject m = media.getJSONObject(j);
                                String videoUrl = "";
                                // A media entry's "videoUrl" is read only when a "videoType" key
                                // exists; image media keep an empty string.
                                if (m.has("videoType")) {
                                    videoUrl = m.getString("videoUrl");
                                }

                                pollMedias.add(new FriendsPollResult.PollMedia(m.getString("id"),
                                        m.getString("mediaUrl"),
                                        m.getString("mediaType"),
                                        m.getBoolean("isDeleted"),
                                        videoUrl));
                            }
                            // Each result entry pairs an option id with its vote count; the
                            // adapter uses these to find the top-rated option.
                            JSONArray result1 = inner.getJSONArray("result");
                            int votedOptionId = 0;
                            List<FriendsPollResult.PollResult> pollResults = new ArrayList<>();
                            for (int j = 0; j < result1.length(); j++) {
                                JSONObject m = result1.getJSONObject(j);
                                pollResults.add(new FriendsPollResult.PollResult(m.getInt("optionId"),
                                        m.getInt("voteCount")));
                            }
                            long expiryAt = inner.getLong("expiryAt");

                            // votedOptionId is read only when the poll is voted; otherwise it
                            // stays 0.
                            if (isVoted) {
                                votedOptionId = inner.getInt("votedOptionId");
                            }
                            int totalVotes = inner.getInt("totalVotes");

                            // polls without options are skipped
                            if (optionsArray.length() > 0) {
                                // Polls are always added to the regular list, never the pinned
                                // one, whatever pin flag the JSON carries.
                                FriendsPollResult objPollResult = new FriendsPollResult(id,
                                        al_ownerId,
                                        content,
                                        options,
                                        pollMedias,
                                        pollResults,
                                        isVoted,
                                        totalVotes,
                                        profilePicture,
                                        displayName,
                                        "",
                                        votedOptionId,
                                        expiryAt,
                                        feedType,
                                        "",
                                        zwBio,
                                        false, isZlenWorld);
                                objPollResult.setLastUpdated(inner.getString("lastUpdated"));
                                myPollPostInterfaceList.add(objPollResult);
                            }
                        }
                    }
                }

                ApplicationContext.logApp(TAG,"setZWUserPostRecyclerView() myPollPostPinnedInterfaceList.size() - " + myPollPostPinnedInterfaceList.size());
                // The pinned grid gets a new adapter on every parse and is hidden when no pinned
                // post exists.
                if (myPollPostPinnedInterfaceList != null && myPollPostPinnedInterfaceList.size() > 0) {
                    recycleViewMyPinnedFeeds.setVisibility(View.VISIBLE);
                    AdapterZWUserPost adapterZWUserPostPinned = new AdapterZWUserPost(ZWUserProfileActivity.this, myPollPostPinnedInterfaceList);
                    recycleViewMyPinnedFeeds.setAdapter(adapterZWUserPostPinned);
                    adapterZWUserPostPinned.notifyDataSetChanged();
                } else {
                    recycleViewMyPinnedFeeds.setVisibility(View.GONE);
                }

                ApplicationContext.logApp(TAG,"setZWUserPostRecyclerView() myPollPostInterfaceList.size() - " + myPollPostInterfaceList.size());
                // Same rule for the regular grid: a fresh adapter over myPollPostInterfaceList, or
                // GONE when that list is empty.
                if (myPollPostInterfaceList != null && myPollPostInterfaceList.size() > 0) {
                    recycleViewMyFeeds.setVisibility(View.VISIBLE);
                    adapterZWUserPost = new AdapterZWUserPost(ZWUserProfileActivity.this, myPollPostInterfaceList);
                    recycleViewMyFeeds.setAdapter(adapterZWUserPost);
                    adapterZWUserPost.notifyDataSetChanged();
                } else {
                    recycleViewMyFeeds.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // On any exception the grids keep the adapters set by the previous successful parse.
            ApplicationContext.logAppE(TAG,"setZWUserPostRecyclerView() Exception- " + e.getMessage());
        }
    }

    /**
     * Handles the count response. The "data" value must be an object with "followersCount" and
     * "followingCount"; if it is the literal null nothing on screen changes. When a non-empty
     * "zwName" is present, the header is filled from the ZW name, thumbnail and bio; otherwise the
     * general profile is requested and handled in profileData.
     */
    @Override
    public void followerFollowingCount(String result) {
        try {
            JSONObject getFollowerFollowingCount = new JSONObject(result);
            if (!getFollowerFollowingCount.getString("data").equals("null")) {
                JSONObject jsonObject = getFollowerFollowingCount.getJSONObject("data");
                String followersCount = jsonObject.getString("followersCount");
                String followingCount = jsonObject.getString("followingCount");
                textViewFollowersCount.setText(followersCount);
                textViewFollowingCount.setText(followingCount);

                // The name counts as present only when it is neither the text "null" nor empty;
                // both cases fall through to the profile request.
                if (jsonObject.getString("zwName") != null &&
                        !jsonObject.getString("zwName").equals("null") && jsonObject.getString("zwName").length() > 0) {
                    displayPicture = jsonObject.getString("zwThumbnail");
                    displayName = jsonObject.getString("zwName");
                    zwBio = jsonObject.getString("zwBio");
                    textViewName.setText(displayName);
                    textViewBio.setText(zwBio);
                    if (displayPicture != null && !displayPicture.equals("null") && displayPicture.length() > 0) {
                        try {
                            // Picasso loads the image asynchronously; the full-screen viewer is
                            // attached only in this branch, so a random fallback avatar cannot be
                            // opened.
                            Picasso.get().load(displayPicture).into(imageViewProfile);
                            imageViewProfile.setOnClickListener(v -> {
                                Intent intentToImageView = new Intent(context, ActivityShowImageFullScreen.class);
                                intentToImageView.putExtra("imagePath",displayPicture);
                                // FLAG_ACTIVITY_NEW_TASK is set on the intent before it is started
                                // from the activity.
                                intentToImageView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentToImageView);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Math.random() is in [0, 1), so the index is 0 to 4 for five images; e.g.
                        // 0.73 × 5 = 3.65 truncates to 3, the fourth avatar.
                        int imageIndex = (int) (Math.random() * randomImagesAnonymous.length);
                        imageViewProfile.setImageResource(randomImagesAnonymous[imageIndex]);
                    }

                } else {
                    // Fallback for users without a ZW name; the result arrives in profileData.
                    AsyncTask getProfileData = new ApiHandler.GetProfileDataAsyncTask(getApplicationContext(), ZWUserProfileActivity.this);
                    try {
                        getProfileData.execute(new String[]{ApiHandler.GET_PROFILE + "?userId=" + userId});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            ApplicationContext.logApp(TAG,"getFollowers() getFollowerFollowingCounts() PARSE Exception- " + e.getMessage());
        }
    }

    /**
     * Only logs; the adapter has already flipped the item's pinned flag locally, and the grids
     * regroup pinned posts only on the next reload.
     */
    @Override
    public void pinPost(String apiResult) {
        ApplicationContext.logApp(TAG,"pinPost() apiResult-->" + apiResult);
    }

    @Override
    public void profileData(String apiResult) {
        ApplicationContext.logApp(TAG,"profileData apiResult-->" + apiResult);
        try {
            JSONObject getProfileData = new JSONObject(apiResult);
            String data = getProfileData.getString("data");

            JSONObject jsonObject = new JSONObject(data);
            displayName = jsonObject.getString("displayName");
            displayPicture = jsonObject.getString("userProfileImagePath");
            zwBio = "ZlenWorld profile not yet created";
            textViewName.setText(displayName);
            textViewBio.setText(zwBio);

            // Same picture rule as followerFollowingCount: a real URL loads with a full-screen
            // tap, while empty or "null" picks a random fallback avatar.
            if (displayPicture != null && !displayPicture.equals("null") && displayPicture.length() > 0) {
                try {
                    Picasso.get().load(displayPicture).into(imageViewProfile);
                    imageViewProfile.setOnClickListener(v -> {
                        Intent intentToImageView = new Intent(context, ActivityShowImageFullScreen.class);
                        intentToImageView.putExtra("imagePath",displayPicture);
                        intentToImageView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentToImageView);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int imageIndex = (int) (Math.random() * randomImagesAnonymous.length);
                imageViewProfile.setImageResource(randomImagesAnonymous[imageIndex]);
            }
        } catch (Exception e) {
            ApplicationContext.logApp(TAG,"profileData Exception- " + e.getMessage());
        }
    }

    /**
     * On success the user sees a toast, the static refresh flag tells ZWActivity to reload its
     * data, and this screen closes; a false success shows nothing and the screen stays open.
     */
    @Override
    public void blockZWUseStatus(String apiResult) {
        ApplicationContext.logApp(TAG, "blockZWUseStatus apiResult- " + apiResult);
        try {
            JSONObject jsonObject = new JSONObject(apiResult);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                Toast.makeText(context, getResources().getString(R.string.successfully_blocked_user),Toast.LENGTH_LONG).show();
                ZWActivity.isToRefreshZlenWordData = true;
                onBackPressed();
            }
        } catch (JSONException e) {
            ApplicationContext.logApp(TAG, "blockZWUseStatus JSONException- " + e.getMessage());
        }
    }

    /**
     * The follow and unfollow results are only logged; the button and count were already updated
     * when tapped.
     */
    @Override
    public void updateFollowStatus(String apiResult) {
        ApplicationContext.logApp(TAG,"updateFollowStatus apiResult- " + apiResult);
    }

    @Override
    public void updateUnfollowStatus(String apiResult) {
        ApplicationContext.logApp(TAG,"updateUnfollowStatus apiResult- " + apiResult);
    }

    /**
     * Non-static inner adapter so holders can use the activity's getApplicationContext and pass
     * ZWUserProfileActivity.this as the callback for pin requests. One instance serves each grid.
     */
    public class AdapterZWUserPost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        String TAG = "AdapterZWUSerPost";
        /**
         * Replaced by the list handed to the constructor; the adapter keeps that reference rather
         * than a copy, so changes to the activity's list are seen here.
         */
        List<ZWFeedsInterface> data = Collections.emptyList();
        /**
         * Hides the activity's userId: this one is read from the "data" preferences and sent as
         * the liker in addLike, while the profile owner's id stays in the outer field.
         */
        String userId;
        private LayoutInflater inflater;
        private Context context;

        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
         */
        public static final int LayoutPoll = 1;
        public static final int LayoutPost = 2;
        public static final int LayoutPinned = 3;

        /**
         * Unpinned posts map to LayoutPost and pinned posts to LayoutPinned; any other item, which
         * in practice means a poll, maps to LayoutPoll.
         */
        @Override
        public int getItemViewType(int position) {
            if (data.get(position) instanceof FriendsPostResult) {
                if(((FriendsPostResult) data.get(position)).isPinned()) {
                    return LayoutPinned;
                } else {
                    return LayoutPost;
                }
            } else {
                return LayoutPoll;
            }
        }

        /**
         * Besides storing the list, the constructor reloads MainActivity.redDotArrayList from the
         * saved id set when one exists, so the click logs below see the current red-dot ids.
         */
        public AdapterZWUserPost(Context context, List<ZWFeedsInterface> data) {

            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;

            // The "data" preferences file is also where the adapter's userId comes from; a missing
            // id becomes an empty string.
            SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            userId = prefs.getString("userId", "");

            Set<String> redDotSet = prefs.getStringSet("RED_DOT_IDS_ARRAY", null);
            if (redDotSet != null) {
                MainActivity.redDotArrayList = new ArrayList<String>(redDotSet);
            }
            ApplicationContext.logApp(TAG, "AdapterZWUserPost() data.size()- " + data.size());
        }

        /**
         * Pinned and regular posts share LayoutPostViewHolder but inflate different layouts. The
         * final null is reached only for a type code outside the three returned by
         * getItemViewType.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case LayoutPoll:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_self_poll_adapter, parent, false);
                    LayoutPollViewHolder layoutPollViewHolder = new LayoutPollViewHolder(view);
                    return layoutPollViewHolder;
                case LayoutPost:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_post, parent, false);
                    LayoutPostViewHolder layoutPostViewHolder = new LayoutPostViewHolder(view);
                    return layoutPostViewHolder;
                case LayoutPinned:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pinned_post, parent, false);
                    LayoutPostViewHolder layoutPinnedViewHolder = new LayoutPostViewHolder(view);
                    return layoutPinnedViewHolder;
            }
            return null;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatch by model class matches getItemViewType, so a poll always meets a
            // LayoutPollViewHolder and a post a LayoutPostViewHolder.
            if (data.get(position) instanceof FriendsPollResult) {
                FriendsPollResult current = (FriendsPollResult) data.get(position);
                LayoutPollViewHolder myHolder = (LayoutPollViewHolder) holder;
                myHolder.setViewPoll(position, current);
            } else {
                FriendsPostResult current = (FriendsPostResult) data.get(position);
                LayoutPostViewHolder myHolder = (LayoutPostViewHolder) holder;
                myHolder.setViewPost(position, current);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Holder for poll cells; the top-rated label and option start hidden and are shown only
         * when the poll has results.
         */
        class LayoutPollViewHolder extends RecyclerView.ViewHolder {
            TextView txtViewTopRatedLable;
            TextView txtViewTopRatedOption, txtViewContent;
            RelativeLayout layoutRoot;
            ImageView imgViewMedia, imageViewIsZW, imageViewPin;

            public LayoutPollViewHolder(View itemView) {
                super(itemView);
                txtViewTopRatedLable = itemView.findViewById(R.id.txtViewTopRatedLable);
                txtViewTopRatedOption = itemView.findViewById(R.id.txtViewTopRatedOption);
                txtViewTopRatedLable.setVisibility(View.GONE);
                txtViewTopRatedOption.setVisibility(View.GONE);

                txtViewContent = itemView.findViewById(R.id.txtViewContent);
                layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layoutRoot);
                imgViewMedia = (ImageView) itemView.findViewById(R.id.imgViewMedia);

                imageViewIsZW = itemView.findViewById(R.id.imageViewIsZW);
                imageViewPin = itemView.findViewById(R.id.imageViewPin);
            }

            /**
             * Binds one poll. The pin icon is hidden in every branch; the ZW marker shows only for
             * the signed-in user's own polls without a display name. Any exception is logged and
             * leaves the cell partly bound.
             */
            public void setViewPoll(int position, FriendsPollResult current) {
                try {
                    if(current.getUserId().equals(MainActivity.userId)) {
                        if(current.getDisplayName()!=null && current.getDisplayName().length()>0) {
                            imageViewIsZW.setVisibility(View.GONE);
                            imageViewPin.setVisibility(View.GONE);
                        } else {
                            imageViewIsZW.setVisibility(View.VISIBLE);
                            imageViewPin.setVisibility(View.GONE);
                        }
                    } else {
                        imageViewIsZW.setVisibility(View.GONE);
                        imageViewPin.setVisibility(View.GONE);
                    }

                    if(current.isPinned()) {
                        imageViewPin.setImageResource(R.drawable.pinned);
                    } else {
                        imageViewPin.setImageResource(R.drawable.not_pinned);
                    }
                    // Flips the local pinned flag and sends the same TOGGLE_PIN request with the
                    // poll id in both directions, then opens ZWProfileActivity in a new task.
                    imageViewPin.setOnClickListener(v -> {
                        ApplicationContext.logApp(TAG,"isPinned-> postId-> " + current.getId() + ",  isPinned-> " + current.isPinned());
                        if(!current.isPinned()) {
                            current.setPinned(true);
                            AsyncTask pinPost = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWUserProfileActivity.this);
                            try {
                                pinPost.execute(new String[]{ApiHandler.TOGGLE_PIN + "?postId=" + current.getId()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            current.setPinned(false);
                            AsyncTask unPinPost = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWUserProfileActivity.this);
                            try {
                                unPinPost.execute(new String[]{ApiHandler.TOGGLE_PIN + "?postId=" + current.getId()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        notifyItemChanged(position);
                        Intent intentToHome = new Intent(context, ZWProfileActivity.class);
                        intentToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentToHome);
                    });
                    txtViewContent.setText(current.getContent());
                    // Picks the option with the strictly highest vote count, so ties keep the
                    // first one seen. Example: results (5:3), (7:8), (9:8) give option 7. With
                    // every count at 0, optionId stays 0 and the label shows an empty string
                    // unless an option has id 0.
                    if (current.getPollResults().size() > 0) {
                        int maxVotecount = 0;
                        int optionId = 0;
                        for (int k = 0; k < current.getPollResults().size(); k++) {
                            if (current.getPollResults().get(k).getVoteCount() > maxVotecount) {
                                maxVotecount = current.getPollResults().get(k).getVoteCount();
                                optionId = current.getPollResults().get(k).getOptionId();
                            }
                        }

                        String content = "";
                        // Looks up that option's text by id; the first match wins.
                        for (int k = 0; k < current.getOptions().size(); k++) {
                            if (current.getOptions().get(k).getId() == optionId) {
                                content = current.getOptions().get(k).getContent();
                                break;
                            }
                        }
                        txtViewTopRatedOption.setVisibility(View.VISIBLE);
                        txtViewTopRatedLable.setVisibility(View.VISIBLE);
                        txtViewTopRatedOption.setText(content);
                    } else {
                        txtViewTopRatedOption.setVisibility(View.GONE);
                        txtViewTopRatedLable.setVisibility(View.GONE);
                    }
                    // Tapping the cell opens the poll detail screen with the whole poll model as
                    // the "model" extra.
                    layoutRoot.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ZWPollDetailsActivity.class);
                        intent.putExtra("model", current);
                        context.startActivity(intent);
                    });
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG,"setViewPoll() ERROR- " + e.getMessage());
                }
            }
        }

        /**
         * Holder for both the pinned and the regular post layouts; the subtype constants below are
         * matched against feedSubTypeId in setViewPost.
         */
        class LayoutPostViewHolder extends RecyclerView.ViewHolder {

            TextView like, comment, textViewStatusName, textViewStatus;
            ImageView image;
            RelativeLayout delete;
            ImageView imgMyLike, imageViewIsZW, imageViewPin, imgMyComment, imgViewVideoOverlay;
            ImageView imageViewPlay;
            public static final String IMAGE_POST = "1";
            public static final String HAS_A_NEW_LOOK = "2";
            public static final String STATUS_UPDATE = "3";
            public static final String NAME_CHANGE = "4";
            LinearLayout statusHolder;
            private TextView textViewHasNewLook;
            private RelativeLayout layoutComment;
            SmallBangView imageViewBangView;

            RelativeLayout youTubePlayerViewHolder;
            private YouTubeThumbnailView youTubeThumbnailView;

            public LayoutPostViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                imageViewIsZW = itemView.findViewById(R.id.imageViewIsZW);
                imageViewPin = itemView.findViewById(R.id.imageViewPin);
                textViewHasNewLook = itemView.findViewById(R.id.textViewHasNewLook);
                textViewStatusName = itemView.findViewById(R.id.textViewStatusName);
                textViewStatus = itemView.findViewById(R.id.textViewStatus);
                like = itemView.findViewById(R.id.like);
                comment = itemView.findViewById(R.id.comment);
                delete = (RelativeLayout) itemView.findViewById(R.id.delete);
                imgMyLike = itemView.findViewById(R.id.imgViewMyLike);
                imgMyComment = itemView.findViewById(R.id.imgMyComment);
                imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
                statusHolder = (LinearLayout) itemView.findViewById(R.id.statusHolder);
                imageViewBangView = itemView.findViewById(R.id.imageViewBangView);
                layoutComment = itemView.findViewById(R.id.layoutComment);
                youTubePlayerViewHolder = itemView.findViewById(R.id.youTubePlayerViewHolder);
                youTubeThumbnailView = itemView.findViewById(R.id.youtubeThumbnail);
                imageViewPlay = itemView.findViewById(R.id.imageViewPlay);

            }

            /**
             * Binds one post: like state, pin and comment visibility, ownership markers, click
             * handlers and finally the media branch chosen by feed type and subtype. Every
             * listener is set again on each bind, which replaces the previous one on that view.
             */
            public void setViewPost(int position, FriendsPostResult current) {
                try {
                    // The video overlay marks non-YouTube posts that carry a non-empty videoPath;
                    // YouTube posts use their own thumbnail view instead.
                    if(current.getVideoPath()!=null && !current.getFeedType().equals("youtube") && (!TextUtils.isEmpty(current.getVideoPath()))) {
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    } else {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                    }
                    // Like icon and text gradient reflect isLikedByMe; the like click handler
                    // below swaps them again on tap.
                    if (!current.isLikedByMe()) {
                        imgMyLike.setImageResource(R.drawable.heart_white_new);
                        like.getPaint().setShader(TextViewShade.textShadeWhite(like));
                    } else {
                        imgMyLike.setImageResource(R.drawable.heart_selected_new);
                        like.getPaint().setShader(TextViewShade.textShadeGradiantRed(like));
                    }

                    if(current.isPinned()) {
                        imageViewPin.setImageResource(R.drawable.pinned);
                    } else {
                        imageViewPin.setImageResource(R.drawable.not_pinned);
                    }
                    // When comments are hidden for the post, the whole comment row is removed.
                    if (current.isCommentsHidden()) {
                        layoutComment.setVisibility(View.GONE);
                    } else {
                        layoutComment.setVisibility(View.VISIBLE);
                    }
                    like.setText(current.getLikesCount());

                    comment.setText(current.getCommentsCount());

                    // The owner's posts with a display name show the pin control; the owner's
                    // anonymous posts show the ZW marker instead; other users' posts show the pin
                    // icon only when pinned.
                    if(current.getUserId().equals(MainActivity.userId)) {
                        if(current.getDisplayName()!=null && current.getDisplayName().length()>0) {
                            imageViewIsZW.setVisibility(View.GONE);
                            imageViewPin.setVisibility(View.VISIBLE);
                        } else {
                            imageViewIsZW.setVisibility(View.VISIBLE);
                            imageViewPin.setVisibility(View.GONE);
                        }
                    } else {
                        imageViewIsZW.setVisibility(View.GONE);
                        if(current.isPinned()) {
                            imageViewPin.setVisibility(View.VISIBLE);
                        } else {
                            imageViewPin.setVisibility(View.GONE);
                        }
                    }

                    // Default tap on the pin only swaps its icon; for the owner's posts this
                    // listener is replaced further down, because a view keeps only its last click
                    // listener.
                    imageViewPin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageViewPin.setImageResource(R.drawable.pinned);
                        }
                    });

                    // Tapping the media opens the post viewer with the model and the "UserProfile"
                    // origin; the logs print the red-dot list loaded in the constructor.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplicationContext.logApp(TAG, "myHolder.image.setOnClick, feedTypeClicked- " + current.getFeedType());
                            ApplicationContext.logApp(TAG, "myHolder.image.setOnClick arrayList- " + MainActivity.redDotArrayList.toString());

                            Intent intent = new Intent(context, ZWViewActivity.class);
                            intent.putExtra("clickOn", "UserProfile");
                            intent.putExtra("model", current);
                            intent.putExtra("isStack", "false");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                        }
                    });

                    // The YouTube thumbnail opens the same viewer as the image, since the image
                    // view is hidden for YouTube posts.
                    youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplicationContext.logApp(TAG, "myHolder.image.setOnClick, feedTypeClicked- " + current.getFeedType());
                            ApplicationContext.logApp(TAG, "myHolder.image.setOnClick arrayList- " + MainActivity.redDotArrayList.toString());

                            Intent intent = new Intent(context, ZWViewActivity.class);
                            intent.putExtra("clickOn", "UserProfile");
                            intent.putExtra("model", current);
                            intent.putExtra("isStack", "false");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                        }
                    });

                    // only the owner can toggle the pin
                    if(current.getUserId().equals(MainActivity.userId)) {
                        // Flips the local pinned flag and sends the same TOGGLE_PIN request either
                        // way; notifyItemChanged redraws the icon, but the post moves between the
                        // pinned and regular grids only after the next reload in onResume.
                        imageViewPin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int likeCount1 = Integer.parseInt(current.getLikesCount());
                                ApplicationContext.logApp(TAG,"isPinned-> postId-> " + current.getPostId() + ",  isPinned-> " + current.isPinned());
                                if(!current.isPinned()) {
                                    current.setPinned(true);
                                    AsyncTask pinPost = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWUserProfileActivity.this);
                                    try {
                                        pinPost.execute(new String[]{ApiHandler.TOGGLE_PIN + "?postId=" + current.getPostId()});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    current.setPinned(false);
                                    AsyncTask unPinPost = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWUserProfileActivity.this);
                                    try {
                                        unPinPost.execute(new String[]{ApiHandler.TOGGLE_PIN + "?postId=" + current.getPostId()});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                notifyItemChanged(position);
                            }
                        });
                    }

                    // Updates the screen before the server answers: liking adds one, unliking
                    // subtracts one but clamps at zero, so an unliked count of "0" stays "0". The
                    // same addLike request is sent for both directions.
                    imgMyLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Requires likesCount to be numeric text; the parse feeds both the log
                            // line and the new count.
                            int likeCount1 = Integer.parseInt(current.getLikesCount());
                            ApplicationContext.logApp(TAG,"LIKE-> postId-> " + current.getPostId() + ",  likeCount-> " + likeCount1);
                            if (!current.isLikedByMe()) {
                                imgMyLike.setImageResource(R.drawable.heart_selected_new);
                                like.getPaint().setShader(TextViewShade.textShadeGradiantRed(like));
                                imageViewBangView.setSelected(true);
                                imageViewBangView.likeAnimation();
                                like.setText((likeCount1 + 1) + "");
                                current.setLikedByMe(true);
                                current.setLikesCount((likeCount1 + 1) + "");

                            } else {
                                imgMyLike.setImageResource(R.drawable.heart_white_new);
                                like.getPaint().setShader(TextViewShade.textShadeWhite(like));
                                imageViewBangView.setSelected(false);
                                current.setLikedByMe(false);
                                int c = likeCount1 - 1;
                                if (c <= 0) {
                                    c = 0;
                                }
                                like.setText(c + "");
                                current.setLikesCount(c + "");
                            }
                            // Rebinding from the updated model keeps the icon, shader and count
                            // consistent if the holder is recycled.
                            notifyItemChanged(position);
                            addLike(current.getPostId(), position);
                        }
                    });
                    // The comment icon opens the same viewer as the media tap.
                    imgMyComment.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ZWViewActivity.class);
                        intent.putExtra("clickOn", "UserProfile");
                        intent.putExtra("model", current);
                        intent.putExtra("isStack", "false");
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    });

                    // YouTube posts hide the image and status views and show the player holder;
                    // the thumbnail and play icon appear only after a thumbnail loads.
                    if(current.getFeedType().equals("youtube")) {
                        textViewHasNewLook.setVisibility(View.GONE);
                        statusHolder.setVisibility(View.GONE);
                        image.setVisibility(View.GONE);
                        youTubePlayerViewHolder.setVisibility(View.VISIBLE);

                        // A load error leaves the thumbnail and play icon in whatever state the
                        // layout gives them; nothing is shown for the failure.
                        YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                youTubeThumbnailView.setVisibility(View.VISIBLE);
                                imageViewPlay.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                            }
                        };
                        // Initialization runs on each bind with the key from MainActivity; a
                        // failed initialization is silently ignored.
                        youTubeThumbnailView.initialize(MainActivity.youTube_api_key,
                                new YouTubeThumbnailView.OnInitializedListener() {
                                    @Override
                                    public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader) {
                                        // video id is the part after the last '=' or '/'
                                        String videoId = "";
                                        // Example: "watch?v=abc123" yields substring "=abc123" and
                                        // then "abc123"; "short/abc123" has no '=' and yields
                                        // "abc123" via the last '/'. A path with neither character
                                        // makes lastIndexOf return -1 and substring throw, which
                                        // the outer catch logs.
                                        if(current.getVideoPath().contains("=")) {
                                            int separatorIndex = current.getVideoPath().lastIndexOf('=');
                                            videoId = current.getVideoPath().substring(separatorIndex);
                                            videoId = videoId.substring(1);
                                        } else {
                                            int separatorIndex = current.getVideoPath().lastIndexOf('/');
                                            videoId = current.getVideoPath().substring(separatorIndex);
                                            videoId = videoId.substring(1);
                                        }

                                        thumbnailLoader.setVideo(videoId);
                                        thumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                                    }

                                    @Override
                                    public void onInitializationFailure(YouTubeThumbnailView thumbnailView,
                                                                        YouTubeInitializationResult result) {
                                    }
                                });

                        // Plays the video in the standalone player from time 0, with autoplay and
                        // lightbox mode both on; an empty path shows a toast instead of opening
                        // anything.
                        imageViewPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ApplicationContext.logApp(TAG, "setViewYouTube() current.getVideoPath -" + current.getVideoPath());
                                if(current.getVideoPath()!=null && (!TextUtils.isEmpty(current.getVideoPath()))) {
                                    String videoId = "";
                                    // Same id extraction as the thumbnail loader, repeated here
                                    // because the click can come after rebinding.
                                    if(current.getVideoPath().contains("=")) {
                                        int separatorIndex = current.getVideoPath().lastIndexOf('=');
                                        videoId = current.getVideoPath().substring(separatorIndex);
                                        videoId = videoId.substring(1);
                                    } else {
                                        int separatorIndex = current.getVideoPath().lastIndexOf('/');
                                        videoId = current.getVideoPath().substring(separatorIndex);
                                        videoId = videoId.substring(1);
                                    }

                                    Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity)context, MainActivity.youTube_api_key, videoId, 0, true, true);
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, "Video not Found.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }

                    else if (current.getFeedSubTypeId().equals(IMAGE_POST)) {
                        // Subtype "1" is a plain image loaded through Picasso from postUrl.
                        textViewHasNewLook.setVisibility(View.GONE);
                        statusHolder.setVisibility(View.GONE);
                        youTubePlayerViewHolder.setVisibility(View.GONE);
                        Picasso.get().load(current.getPostUrl()).into(image);
                    } else if (current.getFeedSubTypeId().equals(HAS_A_NEW_LOOK)) {
                        // Subtype "2" loads the image the same way and also shows the "has a new
                        // look" label.
                        textViewHasNewLook.setVisibility(View.VISIBLE);
                        statusHolder.setVisibility(View.GONE);
                        youTubePlayerViewHolder.setVisibility(View.GONE);
                        Picasso.get().load(current.getPostUrl()).into(image);
                    } else if (current.getFeedSubTypeId().equals(STATUS_UPDATE)) {
                        // Subtype "3" shows the caption as a status update over a gradient
                        // drawable instead of a loaded image.
                        textViewHasNewLook.setVisibility(View.GONE);
                        statusHolder.setVisibility(View.VISIBLE);
                        youTubePlayerViewHolder.setVisibility(View.GONE);
                        textViewStatusName.setText("Status Update");
                        textViewStatus.setText(current.getCaption());
                        Drawable myDrawable = context.getDrawable(R.drawable.gradient_status_change);
                        image.setImageDrawable(myDrawable);
                    } else {
                        // Any other subtype, including unknown values, is drawn as a name change
                        // with the caption over its own gradient.
                        textViewHasNewLook.setVisibility(View.GONE);
                        statusHolder.setVisibility(View.VISIBLE);
                        youTubePlayerViewHolder.setVisibility(View.GONE);
                        textViewStatusName.setText("Name Change");
                        textViewStatus.setText(current.getCaption());
                        Drawable myDrawable = context.getDrawable(R.drawable.gradient_name_change);
                        image.setImageDrawable(myDrawable);
                    }

                } catch (Exception e) {
                    // A failure at any step above is only logged, so the cell may keep values
                    // bound earlier for another item.
                    ApplicationContext.logAppE(TAG, "AdapterMyPost() onBindViewHolder() ERROR- " + e.getMessage());
                }
            }

            /**
             * Sends the like toggle for a post with the adapter's stored userId. On request
             * failure a plain message is returned; it is not JSON, so parsing throws and is
             * logged. The local like state changed by the click is kept either way.
             */
            @SuppressLint("StaticFieldLeak")
            public void addLike(String snapupId, int position) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        try {
                            ApplicationContext.logApp(TAG,"addLike() URL- https://api.messenger.example/meta/add-post-like?postId=" + snapupId + "&userId=" + userId);
                            // POST with postId and userId as query values, sent through
                            // ApiHandler.executeAPICall with the adapter context.
                            HttpResponse response = ApiHandler.executeAPICall(new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapupId + "&userId=" + userId),context);
                            HttpEntity entity = response.getEntity();
                            String result = EntityUtils.toString(entity, "UTF_8");
                            return result;
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG,"addLike() ERROR-> " + e.getMessage());
                            return "Unable to connect server.";
                        }
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        ApplicationContext.logApp(TAG,"addLike() result-> " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String success = jsonObject.getString("success");
                            // "success" is compared as text, so both a JSON boolean and the string
                            // "true" pass; the cell is then rebound from its model.
                            if (success.equals("true")) {
                                notifyItemChanged(position);
                            }
                        } catch (Exception ex) {
                            ApplicationContext.logAppE(TAG,"addLike() ERROR-> " + ex.getMessage());
                        }

                    }
                }.execute();
            }
        }
    }
}
