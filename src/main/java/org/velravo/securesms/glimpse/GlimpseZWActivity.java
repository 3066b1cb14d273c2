/*
 * Builds a read-only feed screen from a bundled JSON sample and offers three controls that leave
 * it for registration. onCreate inflates the layout and goes fullscreen, then initWidgets finds
 * the views, wires the click handlers and calls setZWFeeds with the sample text. setZWFeeds walks
 * the zwFeeds array in several passes: it groups image and video posts by collectionId into
 * stacks, turns polls and ungrouped posts into entries, then gives each single image or video post
 * a layout flag from its position. The resulting ZWFeedsBeforeRendered list is handed to a new
 * GlimpseAdapterZWFeeds, which the RecyclerView shows.
 */
package org.velravo.securesms.glimpse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

public class GlimpseZWActivity extends AppCompatActivity {
    String TAG = "GlimpseZWActivity";
    private Context context;
    private RelativeLayout layoutNewPost, layoutBack, layoutHeader;
    private LinearLayout layoutTopHeader;
    private RecyclerView recycleViewZW;
    /**
     * Single image and video posts (no usable collectionId, subtype "1") in feed order. setZWFeeds
     * rebuilds this list at the start of each call, and the position-based layout loop reads it.
     */
    private List<FriendsPostResult> zwFeedsResultList = new ArrayList<>();
    /**
     * After setZWFeeds succeeds, this refers to the same list object as dummyRenderList, so a
     * change to either is also seen by the adapter.
     */
    public List<ZWFeedsBeforeRendered> zwFeedsBeforeRendereds = new ArrayList<>();
    /**
     * Working list that setZWFeeds fills, sorts and refills. It ends up as the list handed to the
     * adapter.
     */
    public List<ZWFeedsBeforeRendered> dummyRenderList = new ArrayList<>();
    /**
     * Stays null until setZWFeeds reaches the adapter step. An exception earlier in that method
     * leaves it unset.
     */
    private GlimpseAdapterZWFeeds adapterZWFeeds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_glimpse_zwactivity);
        context = this;
        // On KitKat and later the window is made fullscreen. Older releases keep the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Must run after setContentView, because initWidgets looks up views in the inflated
        // layout.
        initWidgets();
    }

    /**
     * The body is empty and does not call super, so the system back key is ignored. The screen
     * closes only through layoutBack or the three registration controls.
     */
    @Override
    public void onBackPressed() {
    }

    public void initWidgets() {
        layoutNewPost = findViewById(R.id.layoutNewPost);
        layoutBack = findViewById(R.id.layoutBack);
        layoutTopHeader = findViewById(R.id.layoutTopHeader);

        recycleViewZW = findViewById(R.id.recycleViewZW);
        // Vertical and not reversed, so the first entry of the adapter list sits at the top.
        recycleViewZW.setLayoutManager(new LinearLayoutManager(GlimpseZWActivity.this, LinearLayoutManager.VERTICAL, false));

        ViewCompat.setNestedScrollingEnabled(recycleViewZW, true);

        // Requests a scroll to the top before any adapter is attached.
        recycleViewZW.getLayoutManager().smoothScrollToPosition(recycleViewZW, new RecyclerView.State(), 0);
        recycleViewZW.setNestedScrollingEnabled(true);
        // False because the list's size follows its contents, which change when the adapter is
        // replaced.
        recycleViewZW.setHasFixedSize(false);

        // Back control: clears the list's child views, closes the screen and swaps the default
        // transition for a fade.
        layoutBack.setOnClickListener(view -> {
            recycleViewZW.removeAllViews();
            finish();
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        });

        findViewById(R.id.imgViewMenuPopUp).setOnClickListener(v -> {
            // Stores "N" under "isToShowGlimpseScreen" in the private "data" preferences, then
            // opens RegistrationNavigationActivity and finishes this screen. The handlers on
            // layoutHeader and buttonGetStarted below repeat these steps exactly.
            SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            // commit writes synchronously, so the preference is saved before the next activity is
            // started.
            editor.commit();
            Intent i = new Intent(GlimpseZWActivity.this, RegistrationNavigationActivity.class);
            // CLEAR_TOP together with NEW_TASK starts registration without this screen left
            // beneath it, and the finish call below closes it either way.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        });

        // Same preference write and navigation as the menu button above.
        findViewById(R.id.layoutHeader).setOnClickListener(v -> {
            SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();
            Intent i = new Intent(GlimpseZWActivity.this, RegistrationNavigationActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        });

        // Same preference write and navigation as the menu button above.
        findViewById(R.id.buttonGetStarted).setOnClickListener(v -> {
            SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();
            Intent i = new Intent(GlimpseZWActivity.this, RegistrationNavigationActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        });

        // Feeds the screen from the bundled sample string held in GlimpseSampleJson instead of a
        // network response.
        setZWFeeds(GlimpseSampleJson.zwData, "");

    }


    /**
     * Parses responce_str, builds the entry list and puts it on recycleViewZW with a new adapter.
     * An exception that escapes the inner catch blocks reaches the outer catch, which only logs
     * it. Any adapter already attached then stays in place.
     */
    private void setZWFeeds(String responce_str, String subTypeId) {
        try {
            // Maps each collectionId to its member posts in the order they appear in the feed.
            Map<String, ArrayList<JSONObject>> stackMap = new HashMap<>();
            // Receives every entry in this order: stacks, then polls and non-media posts in feed
            // order, then single media posts.
            List<ZWFeedsBeforeRendered> renderList = new ArrayList<>();
            zwFeedsResultList = new ArrayList<>();

            JSONObject zwJson = new JSONObject(responce_str);
            // A missing "zwFeeds" key throws JSONException here, which lands in the outer catch.
            JSONArray friends_feeds = zwJson.getJSONArray("zwFeeds");
            ApplicationContext.logApp(TAG, "setZWFeeds() friends feeds.length()- " + friends_feeds.length());

            // An empty array hides the list and leaves the adapter untouched.
            if (friends_feeds.length() > 0) {
                recycleViewZW.setVisibility(View.VISIBLE);

                // group image/video posts that share a collectionId into stacks
                for (int i = 0; i < friends_feeds.length(); i++) {

                    // A feed that throws, for example one without "feedType", breaks out of the
                    // loop. Later feeds are then never grouped, while stacks already built are
                    // kept.
                    try {
                        JSONObject feedObj = friends_feeds.getJSONObject(i);

                        String feedType = feedObj.getString("feedType");
                        if (feedObj.has("collectionId")) {
                            if (feedType.equals("image") || feedType.equals("video")) {

                                String collectionId = "";
                                if (feedObj.has("collectionId")) {
                                    collectionId = feedObj.getString("collectionId");
                                }
                                // Both an empty id and the literal text "null" count as ungrouped.
                                // Such a post falls through to the single-post pass instead.
                                if (collectionId != null && !collectionId.equals("null") && !TextUtils.isEmpty(collectionId)) {

                                    // The first post seen for an id creates its list, and later
                                    // ones are appended. For example, three images tagged "c1"
                                    // yield one map entry holding all three in feed order.
                                    if (stackMap.get(collectionId) == null) {
                                        ArrayList<JSONObject> stackList = new ArrayList<>();
                                        stackList.add(feedObj);
                                        stackMap.put(collectionId, stackList);
                                    } else {
                                        ArrayList<JSONObject> stackList = stackMap.get(collectionId);
                                        stackList.add(feedObj);
                                        stackMap.remove(collectionId);
                                        stackMap.put(collectionId, stackList);
                                    }
                                }
                            }
                        }

                    } catch (Exception e3) {
                        ApplicationContext.logAppE(TAG, "STACK PUT ERROR- " + e3.getMessage());
                        break;
                    }
                }


                // HashMap iteration order is unspecified, so stacks do not reach renderList in
                // feed order.
                Iterator it = stackMap.entrySet().iterator();
                // The try sits inside the while loop. A stack member missing any required key
                // aborts only its own stack.
                while (it.hasNext()) {
                    try {
                        Map.Entry pair = (Map.Entry) it.next();
                        ArrayList<JSONObject> dummyStackedList = (ArrayList<JSONObject>) pair.getValue();
                        List<FriendsPostResult> stackList2Process = new ArrayList<>();
                        // Each getString and getBoolean below throws on a missing key. Under the
                        // loop's catch, that drops the whole stack, including members already
                        // converted.
                        for (int v = 0; v < dummyStackedList.size(); v++) {
                            final String feedType = dummyStackedList.get(v).getString("feedType");
                            final String caption = dummyStackedList.get(v).getString("caption");
                            final String postId = dummyStackedList.get(v).getString("postId");
                            final String postUrl = dummyStackedList.get(v).getString("postUrl");
                            final String lastUpdated = dummyStackedList.get(v).getString("lastUpdated");
                            final String userId = dummyStackedList.get(v).getString("userId");
                            final String likesCount = dummyStackedList.get(v).getString("likesCount");
                            final String commentsCount = dummyStackedList.get(v).getString("commentsCount");
                            final boolean isLikedByMe = dummyStackedList.get(v).getBoolean("isLikedByMe");
                            final String videoPath = dummyStackedList.get(v).getString("videoPath");

                            // Defaults to "1" here, as in the second pass below.
                            String feedSubId = "1";
                            if (dummyStackedList.get(v).has("feedSubTypeId")) {
                                feedSubId = dummyStackedList.get(v).getString("feedSubTypeId");
                            }
                            final String feedSubTypeId = feedSubId;

                            String displayName = "";
                            String picture = "";
                            String name = "";
                            // Stacked posts use the key "anonymous", and it is required. When it
                            // is true, the three name fields stay empty.
                            boolean isAnonymous = dummyStackedList.get(v).getBoolean("anonymous");
                            // This inner catch keeps a post whose name fields are partly missing.
                            // Fields read before the failure keep their values, so a post with
                            // displayName but no picture keeps displayName, while picture and name
                            // stay "".
                            try {
                                if (!isAnonymous) {
                                    displayName = dummyStackedList.get(v).getString("displayName");
                                    picture = dummyStackedList.get(v).getString("picture");
                                    name = dummyStackedList.get(v).getString("name");
                                }

                            } catch (Exception e4) {
                                ApplicationContext.logAppE(TAG, "setZWFeeds() POSTS ERROR- " + e4.getMessage());
                            }

                            FriendsPostResult zwFeedsResult = new FriendsPostResult();
                            // "announcementUrl" is required even for image and video posts, so its
                            // absence drops the stack.
                            zwFeedsResult.setAnnouncementUrl(dummyStackedList.get(v).getString("announcementUrl"));
                            zwFeedsResult.setPostId(postId);
                            zwFeedsResult.setPostUrl(postUrl);
                            zwFeedsResult.setLastUpdated(lastUpdated);
                            zwFeedsResult.setUserId(userId);
                            zwFeedsResult.setName(name);
                            zwFeedsResult.setDisplayName(displayName);
                            zwFeedsResult.setPicture(picture);
                            zwFeedsResult.setLikesCount(likesCount);
                            zwFeedsResult.setCommentsCount(commentsCount);
                            zwFeedsResult.setLikedByMe(isLikedByMe);
                            zwFeedsResult.setVideoPath(videoPath);
                            zwFeedsResult.setCaption(caption);
                            zwFeedsResult.setFeedType(feedType);
                            // The raw JSON of the post is kept alongside the parsed fields.
                            zwFeedsResult.setJsonObj(dummyStackedList.get(v).toString());

                            zwFeedsResult.setFeedSubTypeId(feedSubTypeId);
                            zwFeedsResult.setZlenWorld(dummyStackedList.get(v).getBoolean("zlenWorld"));
                            zwFeedsResult.setMasterFeed(dummyStackedList.get(v).getBoolean("isMasterFeed"));
                            zwFeedsResult.setImageType(dummyStackedList.get(v).getString("imageType"));
                            zwFeedsResult.setVideoType(dummyStackedList.get(v).getString("videoType"));

                            stackList2Process.add(zwFeedsResult);
                        }

                        ZWFeedsBeforeRendered zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                        zwFeedsBeforeRendered.setDataType("STACK");
                        zwFeedsBeforeRendered.setRenderedType("STACK");
                        // The stack takes its date and its representative post from the first
                        // member in feed order. Every member is kept in DoubleZWFeeds.
                        zwFeedsBeforeRendered.setDate(stackList2Process.get(0).getLastUpdated());
                        zwFeedsBeforeRendered.setDoubleZWFeeds(stackList2Process);
                        zwFeedsBeforeRendered.setZwFeedsResult(stackList2Process.get(0));
                        renderList.add(zwFeedsBeforeRendered);
                    } catch (Exception e4) {
                        ApplicationContext.logAppE(TAG, "STACK ERROR- " + e4.getMessage());
                    }
                }


                // This pass has no per-item catch. A missing required key in a poll or single post
                // ends the whole call at the outer catch, before any adapter is set.
                for (int i = 0; i < friends_feeds.length(); i++) {

                    JSONObject feedObj = friends_feeds.getJSONObject(i);

                    String feedType = feedObj.getString("feedType");
                    if (feedType.equals("poll")) {

                        // Polls read "id", "userId", "content", "options" and "lastUpdated", and
                        // each one is required.
                        String id = feedObj.getString("id");
                        String userId_ = feedObj.getString("userId");
                        String content = feedObj.getString("content");
                        JSONArray options = feedObj.getJSONArray("options");
                        String lastUpdated = feedObj.getString("lastUpdated");

                        List<FriendsPollResult.PollOptions> pollOptions_ = new ArrayList<>();
                        for (int x = 0; x < options.length(); x++) {
                            JSONObject optionsJson = options.getJSONObject(x);
                            // Each option needs an int "id" plus "serialNo", "content" and a
                            // boolean "isDeleted".
                            pollOptions_.add(new FriendsPollResult.PollOptions(optionsJson.getInt("id"),
                                    optionsJson.getString("serialNo"), optionsJson.getString("content"), optionsJson.getBoolean("isDeleted")));
                        }

                        JSONArray media = feedObj.getJSONArray("media");
                        List<FriendsPollResult.PollMedia> pollMedia_ = new ArrayList<>();
                        for (int m = 0; m < media.length(); m++) {
                            JSONObject mediaJson = media.getJSONObject(m);

                            String videoPathPoll = "";
                            // "videoUrl" is read only when the media item has a "videoType" key.
                            // Otherwise the poll media gets an empty video path.
                            if (mediaJson.has("videoType")) {
                                videoPathPoll = mediaJson.getString("videoUrl");
                            }
                            pollMedia_.add(new FriendsPollResult.PollMedia(mediaJson.getString("id"), mediaJson.getString("mediaUrl"),
                                    mediaJson.getString("mediaType"), mediaJson.getBoolean("isDeleted"), videoPathPoll));
                        }

                        // Each result row pairs an option id with its vote count, and both must be
                        // ints.
                        JSONArray result = feedObj.getJSONArray("result");
                        List<FriendsPollResult.PollResult> pollResult_ = new ArrayList<>();
                        for (int r = 0; r < result.length(); r++) {
                            JSONObject resultJson = result.getJSONObject(r);
                            pollResult_.add(new FriendsPollResult.PollResult(resultJson.getInt("optionId"), resultJson.getInt("voteCount")));
                        }

                        boolean isVoted_ = feedObj.getBoolean("isVoted");
                        long expiryAt = feedObj.getLong("expiryAt");
                        // votedOptionId is required only when isVoted is true. Otherwise the id
                        // stays 0.
                        int votedOptionId_ = 0;
                        if (isVoted_) {
                            votedOptionId_ = feedObj.getInt("votedOptionId");
                        }
                        int totalVotes = feedObj.getInt("totalVotes");

                        String displayName = "";
                        String thumbnail = "";
                        // Polls use the key "isAnonymous", unlike the "anonymous" key read for
                        // posts.
                        boolean isAnonymous = feedObj.getBoolean("isAnonymous");
                        try {
                            if (!isAnonymous) {
                                displayName = feedObj.getString("displayName");
                                thumbnail = feedObj.getString("thumbnail");
                            }
                        } catch (Exception e2) {
                            ApplicationContext.logAppE(TAG, "setZWFeeds() POLL ERROR- " + e2.getMessage());
                        }

                        // The boolean passed into this constructor slot is read from "isPinned"
                        // and defaults to false when that key is absent.
                        boolean isReportedByMe_ = false;
                        if (feedObj.has("isPinned")) {
                            isReportedByMe_ = feedObj.getBoolean("isPinned");
                        }
                        // A poll with an empty options array is dropped, even though its media and
                        // results were already parsed.
                        if (options.length() > 0) {
                            FriendsPollResult zwPollResult = new FriendsPollResult(id, userId_, content, pollOptions_, pollMedia_, pollResult_,
                                    isVoted_, totalVotes, thumbnail, displayName, "", votedOptionId_, expiryAt, feedType, "", "", isReportedByMe_, true);
                            zwPollResult.setLastUpdated(feedObj.getString("lastUpdated"));

                            ZWFeedsBeforeRendered zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                            zwFeedsBeforeRendered.setDataType("POLL");
                            // Every poll gets the "F" render type.
                            zwFeedsBeforeRendered.setRenderedType("F");
                            zwFeedsBeforeRendered.setDate(lastUpdated);
                            zwFeedsBeforeRendered.setZwPollResult(zwPollResult);
                            renderList.add(zwFeedsBeforeRendered);
                        }
                    } else {
                        // A non-poll feed without "feedSubTypeId" is treated as subtype "1", as in
                        // the first pass. Only subtype "1" is shown.
                        String feedSubid = feedObj.optString("feedSubTypeId", "1");
                        if (feedSubid.equals("1")) {
                            String collectionId = "";
                            if (feedObj.has("collectionId")) {
                                collectionId = feedObj.getString("collectionId");
                            }
                            // Only posts without a usable collectionId are handled here. Grouped
                            // image and video posts already sit in stacks, and a post of another
                            // type with a collectionId is left out.
                            if (collectionId == null || collectionId.equals("null") || TextUtils.isEmpty(collectionId)) {

                                final String caption = feedObj.getString("caption");
                                final String postId = feedObj.getString("postId");
                                final String postUrl = feedObj.getString("postUrl");
                                final String lastUpdated = feedObj.getString("lastUpdated");
                                final String userId = feedObj.getString("userId");
                                final String likesCount = feedObj.getString("likesCount");
                                final String commentsCount = feedObj.getString("commentsCount");
                                final boolean isLikedByMe = feedObj.getBoolean("isLikedByMe");
                                final String videoPath = feedObj.getString("videoPath");

                                String feedSubId = "1";
                                if (feedObj.has("feedSubTypeId")) {
                                    feedSubId = feedObj.getString("feedSubTypeId");
                                }
                                final String feedSubTypeId = feedSubId;
                                String displayName = "";
                                String picture = "";
                                String name = "";
                                // Same name handling as for stacked posts: when "anonymous" is
                                // true, the name fields stay empty, and a partial failure keeps
                                // the fields read so far.
                                boolean isAnonymous = feedObj.getBoolean("anonymous");
                                try {
                                    if (!isAnonymous) {
                                        displayName = feedObj.getString("displayName");
                                        picture = feedObj.getString("picture");
                                        name = feedObj.getString("name");
                                    }

                                } catch (Exception e4) {
                                    ApplicationContext.logAppE(TAG, "setZWFeeds() POSTS ERROR- " + e4.getMessage());
                                }

                                FriendsPostResult zwFeedsResult = new FriendsPostResult();
                                zwFeedsResult.setAnnouncementUrl(feedObj.getString("announcementUrl"));
                                zwFeedsResult.setPostId(postId);
                                zwFeedsResult.setPostUrl(postUrl);
                                zwFeedsResult.setLastUpdated(lastUpdated);
                                zwFeedsResult.setUserId(userId);
                                zwFeedsResult.setName(name);
                                zwFeedsResult.setDisplayName(displayName);
                                zwFeedsResult.setPicture(picture);
                                zwFeedsResult.setLikesCount(likesCount);
                                zwFeedsResult.setCommentsCount(commentsCount);
                                zwFeedsResult.setLikedByMe(isLikedByMe);
                                zwFeedsResult.setVideoPath(videoPath);
                                zwFeedsResult.setCaption(caption);
                                zwFeedsResult.setFeedType(feedType);
                                zwFeedsResult.setJsonObj(feedObj.toString());

                                zwFeedsResult.setFeedSubTypeId(feedSubTypeId);
                                zwFeedsResult.setZlenWorld(feedObj.getBoolean("zlenWorld"));
                                zwFeedsResult.setMasterFeed(feedObj.getBoolean("isMasterFeed"));
                                zwFeedsResult.setImageType(feedObj.getString("imageType"));
                                zwFeedsResult.setVideoType(feedObj.getString("videoType"));

                                // Media posts wait in zwFeedsResultList so the layout loop can
                                // assign render types by position. Every other post type goes
                                // straight into renderList.
                                if (feedType.equals("image") || feedType.equals("video")) {
                                    //if feed contain IMAGE or VIDEO, then it will get added in zwFeedsResultList list first
                                    //then it will go for split rendering
                                    zwFeedsResultList.add(zwFeedsResult);
                                } else {
                                    // A non-media single post becomes an "ANN" entry with render
                                    // type "H".
                                    ZWFeedsBeforeRendered zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                                    zwFeedsBeforeRendered.setDataType("ANN");
                                    zwFeedsBeforeRendered.setRenderedType("H");
                                    zwFeedsBeforeRendered.setDate(lastUpdated);
                                    zwFeedsBeforeRendered.setZwFeedsResult(zwFeedsResult);
                                    renderList.add(zwFeedsBeforeRendered);
                                }
                            }
                        }
                    }
                }

                //Now, rendering logic.
                for (int i = 0; i < zwFeedsResultList.size(); i++) {

                    // Every third media post starts with "H", and the two after it get "F". For
                    // five posts the types are H, F, F, H, F.
                    if (i % 3 == 0) {
                        ZWFeedsBeforeRendered zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                        zwFeedsBeforeRendered.setDataType("POST");
                        zwFeedsBeforeRendered.setRenderedType("H");
                        zwFeedsBeforeRendered.setDate(zwFeedsResultList.get(i).getLastUpdated());
                        zwFeedsBeforeRendered.setZwFeedsResult(zwFeedsResultList.get(i));
                        renderList.add(zwFeedsBeforeRendered);


                    } else {
                        ZWFeedsBeforeRendered zwFeedsBeforeRendered = new ZWFeedsBeforeRendered();
                        zwFeedsBeforeRendered.setDataType("POST");
                        zwFeedsBeforeRendered.setRenderedType("F");
                        zwFeedsBeforeRendered.setDate(zwFeedsResultList.get(i).getLastUpdated());
                        zwFeedsBeforeRendered.setZwFeedsResult(zwFeedsResultList.get(i));
                        renderList.add(zwFeedsBeforeRendered);

                    }
                }
                ApplicationContext.logApp(TAG, "setZWFeeds(), SIZE-> " + renderList.size() + ", dummyRenderList-> " + dummyRenderList.size());

                // The new entries are appended to the working list so they can be sorted together.
                dummyRenderList.addAll(renderList);

                if (dummyRenderList.size() > 0) {
                    ApplicationContext.logApp(TAG, "setZWFeeds(), ************SORTING************* ");

                    // Orders entries newest first by comparing their dates as longs.
                    Collections.sort(dummyRenderList, new Comparator<ZWFeedsBeforeRendered>() {
                        @Override
                        public int compare(ZWFeedsBeforeRendered lhs, ZWFeedsBeforeRendered rhs) {
                            // newest first
                            long d1 = 0, d2 = 0;
                            if (lhs instanceof ZWFeedsBeforeRendered) {
                                // Long.parseLong throws NumberFormatException on a date that is
                                // not a plain integer, and that exception ends the call at the
                                // outer catch.
                                d1 = Long.parseLong(lhs.getDate());
                            }
                            if (lhs instanceof ZWFeedsBeforeRendered) {
                                d1 = Long.parseLong(lhs.getDate());
                            }
                            if (rhs instanceof ZWFeedsBeforeRendered) {
                                d2 = Long.parseLong(rhs.getDate());
                            }
                            if (rhs instanceof ZWFeedsBeforeRendered) {
                                d2 = Long.parseLong(rhs.getDate());
                            }

                            // A larger value sorts earlier. With dates "200" and "100", compare
                            // returns -1, so the "200" entry comes first, and equal dates return
                            // 0.
                            if (d1 > d2) return -1;
                            else if (d1 < d2) return 1;
                            else return 0;
                        }
                    });
                }

                // The list is hidden and emptied before the new adapter is attached, then shown
                // again once the adapter is in place.
                recycleViewZW.setVisibility(View.GONE);
                recycleViewZW.removeAllViews();

                dummyRenderList.clear();
                // Refills the working list from renderList, so the adapter receives renderList's
                // order.
                dummyRenderList.addAll(renderList);
                zwFeedsBeforeRendereds = dummyRenderList;

                // A new adapter is built on every call and receives the shared list object.
                adapterZWFeeds = new GlimpseAdapterZWFeeds(GlimpseZWActivity.this, zwFeedsBeforeRendereds);
                recycleViewZW.setAdapter(adapterZWFeeds);
                adapterZWFeeds.notifyDataSetChanged();
                recycleViewZW.setVisibility(View.VISIBLE);


            } else {
                // An empty zwFeeds array hides the list.
                recycleViewZW.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Logs only the message. The list keeps whatever state it reached before the failure,
            // which can be visible with no adapter after a failure in the second pass.
            ApplicationContext.logAppE(TAG, "setZWFeeds() ERROR- " + e.getMessage());
        }
    }

}
