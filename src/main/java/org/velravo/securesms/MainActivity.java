package org.velravo.securesms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.conversationlist.dashboardFragments.FriendsFragment;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.conversationlist.dashboardFragments.ProfileFragment;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.glimpse.GlimpseActivity;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.permissions.Permissions;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.registration.RegistrationNavigationActivity;
import org.velravo.securesms.util.TagListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The launcher. Without a stored session it routes to the Glimpse preview (or to sign-in once the
 * preview has been left); with one it is the dashboard: Posts, Friends and Profile tabs swapped in
 * R.id.fragment_container, and a ZW tab that opens ZWActivity. Its statics hold the session that
 * the rest of the app reads.
 */
public class MainActivity extends AppCompatActivity implements ApiHandler.ITrends, ApiHandler.ITabNotification,
        ApiHandler.ICheckLiveVersion, ApiHandler.IFortuneCookies {

    String TAG = "MainActivity";

    // Filled from the "data" preferences on start (sign-in and getProfileDataByPhoneNo write them).
    public static String userId, authToken, deviceId, displayName, userName, userMobile, thumbnailUrl, imagepath,
            statusMessage, detoxTime;
    // Placeholder: the video player is a stand-in.
    public static String youTube_api_key = "YOUTUBE_API_KEY";
    // Read from the launching intent's extras; the feeds open that post and reset the ids.
    public static String deepLinkFeedId = "";
    public static String deepLinkCommentId = null;
    public static boolean isFeedFoundInMyFeed = false;
    // The Glimpse preview reads these before any MainActivity exists, so they are never null.
    public static List<TagListModel> dataHashTag = new ArrayList<>();
    public static List<FriendRequestResult> myFriendLists = new ArrayList<>();
    public static ArrayList<String> redDotArrayList = new ArrayList<>();
    public static int[] randomImagesAnonymous = {R.drawable.zw_user_profile_1, R.drawable.zw_user_profile_2,
            R.drawable.zw_user_profile_3, R.drawable.zw_user_profile_4, R.drawable.zw_user_profile_5};
    // Tab badge dots and the bottom profile photo; the fragments hide the dots once they have shown
    // the new content.
    public static ImageView imageViewTabPost, imageViewTabFriend, imageViewTabProfile, imageViewBottomProfile;

    private ImageView imageViewPosts, imageViewZW, imageViewFriends, imageViewTabZW;
    private RelativeLayout layoutPosts, layoutZWTab, layoutFriends, layoutProfile;
    private CardView imagePlaceHolderProfileOuter;
    private LinearLayout layoutTopTab;

    PostsFragment postFrag;
    FriendsFragment friendFrag;
    ProfileFragment profileFrag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext.logApp(TAG, "onCreate()");

        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        if (preferences.getString("userId", "").isEmpty() || preferences.getString("authToken", "").isEmpty()) {
            // Not signed in: the preview, until it has been left once ("N").
            boolean isToShowGlimpse = !"N".equals(preferences.getString("isToShowGlimpseScreen", ""));
            startActivity(new Intent(this, isToShowGlimpse ? GlimpseActivity.class : RegistrationNavigationActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        loadSession(preferences);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("deepLinkFeedId")) {
            deepLinkFeedId = extras.getString("deepLinkFeedId", "");
            deepLinkCommentId = extras.getString("deepLinkCommentId");
        }
        initWidgets();
        initWidgetsAction();

        // Once per dashboard start: friend list, trends, tab badges, version check, fortune cookies.
        ApiHandler.getFriendsListForBackGround(this);
        getMyFriendList();
        new ApiHandler.TrendsAsyncTask(this, this).execute(ApiHandler.GET_TRENDS + "?userId=" + userId);
        new ApiHandler.CheckTabNotificationAsyncTask(this, this).execute(ApiHandler.GET_TAB_NOTIFICATION + "?userId=" + userId);
        new ApiHandler.CheckLiveVersionAsyncTask(this, this).execute(ApiHandler.GET_LIVE_VERSION);
        new ApiHandler.FortuneCookiesAsyncTask(this, this).execute(ApiHandler.GET_FORTUNE_COOKIES);
    }

    private void loadSession(SharedPreferences preferences) {
        userId = preferences.getString("userId", "");
        authToken = preferences.getString("authToken", "");
        userMobile = preferences.getString("userMobile", "");
        userName = preferences.getString("userName", "");
        displayName = preferences.getString("displayName", "");
        statusMessage = preferences.getString("statusMessage", "");
        imagepath = preferences.getString("imagepath", "");
        // The thumbnail is stored after a photo upload; until then the full image stands in.
        thumbnailUrl = preferences.getString("thumbnailPath", "");
        if (thumbnailUrl.isEmpty() || thumbnailUrl.equals("null"))
            thumbnailUrl = imagepath;
        detoxTime = preferences.getString("detoxTime", "");
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        redDotArrayList = new ArrayList<>(preferences.getStringSet("RED_DOT_IDS_ARRAY", new HashSet<>()));
        // A new day resets the fortune cookie before the Posts tab checks it.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (preferences.contains("FortuneCookiesDate") && !today.equals(preferences.getString("FortuneCookiesDate", "")))
            preferences.edit().putString("FortuneCookiesDate", today).putBoolean("FortuneCookiesStatus", false).commit();
    }

    private void initWidgets() {
        layoutTopTab = findViewById(R.id.layoutTopTab);
        layoutPosts = findViewById(R.id.layoutPosts);
        layoutZWTab = findViewById(R.id.layoutZWTab);
        layoutFriends = findViewById(R.id.layoutFriends);
        layoutProfile = findViewById(R.id.layoutProfile);
        imagePlaceHolderProfileOuter = findViewById(R.id.imagePlaceHolderProfileOuter);

        imageViewPosts = findViewById(R.id.imageViewPosts);
        imageViewZW = findViewById(R.id.imageViewZW);
        imageViewFriends = findViewById(R.id.imageViewFriends);
        imageViewBottomProfile = findViewById(R.id.imageViewBottomProfile);

        imageViewTabPost = findViewById(R.id.imageViewTabPost);
        imageViewTabZW = findViewById(R.id.imageViewTabZW);
        imageViewTabFriend = findViewById(R.id.imageViewTabFriend);
        imageViewTabProfile = findViewById(R.id.imageViewTabProfile);

        postFrag = PostsFragment.newInstance("Feeds", "1");
        friendFrag = FriendsFragment.newInstance("A", "2");
        profileFrag = ProfileFragment.newInstance("A", "3");

        if (thumbnailUrl != null && !thumbnailUrl.isEmpty() && !thumbnailUrl.equals("null"))
            Picasso.get().load(thumbnailUrl).into(imageViewBottomProfile);
        else
            SetEmptyImageHolder.setImage(this, imageViewBottomProfile);
    }

    private void initWidgetsAction() {
        showTab(postFrag, R.drawable.feeds_selected, R.drawable.friends, R.drawable.bottom_color_line_home, View.GONE);

        layoutPosts.setOnClickListener(view ->
                showTab(postFrag, R.drawable.feeds_selected, R.drawable.friends, R.drawable.bottom_color_line_home, View.GONE));
        layoutFriends.setOnClickListener(view ->
                showTab(friendFrag, R.drawable.feeds, R.drawable.friends_selected, R.drawable.bottom_color_line_friends, View.GONE));
        layoutProfile.setOnClickListener(view ->
                showTab(profileFrag, R.drawable.feeds, R.drawable.friends, R.drawable.bottom_color_line_profile, View.VISIBLE));

        // ZW is its own activity; the dashboard stays on its current tab underneath.
        layoutZWTab.setOnClickListener(view -> {
            imageViewTabZW.setVisibility(View.GONE);
            startActivity(new Intent(MainActivity.this, ZWActivity.class));
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        });
    }

    /**
     * Swaps the tab's fragment in and sets the icons, the top line and the profile ring to match.
     */
    private void showTab(Fragment fragment, int postsIcon, int friendsIcon, int topLine, int profileRing) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        imageViewPosts.setImageResource(postsIcon);
        imageViewZW.setImageResource(R.drawable.zw_icon);
        imageViewFriends.setImageResource(friendsIcon);
        layoutTopTab.setBackgroundResource(topLine);
        imagePlaceHolderProfileOuter.setVisibility(profileRing);
    }

    /**
     * Removes a post id from the unseen (red dot) ids, both the list and the saved set.
     */
    public static void removeFromRedDOtArrayAndSave(Context context, String postId) {
        redDotArrayList.remove(postId);
        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        Set<String> redDotSet = new HashSet<>(preferences.getStringSet("RED_DOT_IDS_ARRAY", new HashSet<>()));
        redDotSet.remove(postId);
        preferences.edit().putStringSet("RED_DOT_IDS_ARRAY", redDotSet).commit();
    }

    /**
     * Fetches the friend list, caches it under "MyFriendList" (as FriendsFragment does) and rebuilds
     * myFriendLists from it when it changed.
     */
    private void getMyFriendList() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    HttpGet request = new HttpGet(ApiHandler.GET_MY_FRIEND_LIST + "?userId=" + userId);
                    HttpResponse response = ApiHandler.executeAPICall(request, MainActivity.this);
                    return EntityUtils.toString(response.getEntity(), "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getMyFriendList() ERROR- " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
                try {
                    new JSONObject(result).getJSONArray("data");
                    if (!result.equals(preferences.getString("MyFriendList", ""))) {
                        preferences.edit().putString("MyFriendList", result).commit();
                        myFriendLists = new ArrayList<>();
                        ApiHandler.getFriendsListForBackGround(MainActivity.this);
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getMyFriendList() onPostExecute ERROR- " + e.getMessage());
                }
            }
        }.execute();
    }

    /**
     * {"data":[{"hashTag":"#travel","url":...}]} becomes the trending hashtags of the ZW feed.
     */
    @Override
    public void getTrends(String json) {
        try {
            JSONArray trends = new JSONObject(json).getJSONArray("data");
            dataHashTag.clear();
            for (int i = 0; i < trends.length(); i++) {
                JSONObject trend = trends.getJSONObject(i);
                dataHashTag.add(new TagListModel(trend.getString("hashTag"), trend.optString("url", "")));
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "getTrends() ERROR- " + e.getMessage());
        }
    }

    /**
     * {"data":{"posts":n,"friends":n,"profile":n,"zw":n,"redDotIds":[...]}}: a count above 0 shows
     * that tab's dot, and the ids join the unseen (red dot) ids.
     */
    @Override
    public void CheckTabNotification(String json) {
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            if (data.getInt("posts") > 0) imageViewTabPost.setVisibility(View.VISIBLE);
            if (data.getInt("friends") > 0) imageViewTabFriend.setVisibility(View.VISIBLE);
            if (data.getInt("profile") > 0) imageViewTabProfile.setVisibility(View.VISIBLE);
            if (data.getInt("zw") > 0) imageViewTabZW.setVisibility(View.VISIBLE);
            JSONArray ids = data.getJSONArray("redDotIds");
            for (int i = 0; i < ids.length(); i++) {
                if (!redDotArrayList.contains(ids.getString(i)))
                    redDotArrayList.add(ids.getString(i));
            }
            getSharedPreferences("data", MODE_PRIVATE).edit()
                    .putStringSet("RED_DOT_IDS_ARRAY", new HashSet<>(redDotArrayList)).commit();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "CheckTabNotification() ERROR- " + e.getMessage());
        }
    }

    /**
     * {"data":{"versionCode":n,"forceUpdate":b}}: a newer live version asks for an update; a forced
     * one closes the app when the message is dismissed.
     */
    @Override
    public void checkLiveVersion(String json) {
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            int installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (data.getInt("versionCode") > installedVersion)
                ApiHandler.showDialog(this, "A new version of the app is available. Please update.", data.optBoolean("forceUpdate", false));
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "checkLiveVersion() ERROR- " + e.getMessage());
        }
    }

    /**
     * Caches {"data":[{"content":...}]} under "FortuneCookiesList" for PostsFragment, which shows
     * one cookie while "FortuneCookiesDate" is today and "FortuneCookiesStatus" false.
     */
    @Override
    public void getFortuneCookies(String json) {
        try {
            new JSONObject(json).getJSONArray("data");
            SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("FortuneCookiesList", json);
            editor.commit();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "getFortuneCookies() ERROR- " + e.getMessage());
        }
    }

    /**
     * Fragments start some pickers through getActivity().startActivityForResult (PostsFragment's
     * quick attachment, request 12), so those results land here and go on to the shown tab.
     * Results of the fragments' own requests (upper 16 bits set) are delivered by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApplicationContext.logApp(TAG, "onActivityResult(), requestCode- " + requestCode + ", resultCode- " + resultCode);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if ((requestCode >> 16) == 0 && fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission answers go to Permissions; requests made through a fragment carry the fragment's
     * index in the upper 16 bits.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
    }
}
