package org.velravo.securesms.conversationlist;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.ImageViewTouchViewPager;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.mediasend.ListTagFriend;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.LikesResult;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Shows one user's posts in a swipeable slider, with a sliding panel that lists who liked the
 * current post.
 */
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener, KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener {

    public String TAG = "PostViewActivity";
    private SlidingUpPanelLayout slidingLayout;
    private TextView count;
    ImageViewTouchViewPager viewPager;
    TabLayout indicator;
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
    private Hashtable<String,ArrayList<ListTagFriend>> arrayListTagMap = new Hashtable<>();
    String m_deviceId;
    String userId = null;
    private String userMobile = null;
    private String POST_ID_TO_BE_OPEN = null;
    private String AUTO_OPEN_COMMENT_VIEW = null;
    private RecyclerView likeRecycler;
    private RelativeLayout emptylike;
    private String ZLEN_MASTER_SELECTED="FALSE";
    String feedTypeClicked="";
    private Boolean exit=true;
    FriendsPostResult data;
    private TextView txtViewReactionCounts;
    private Boolean isOnlyFirstVideoAutoPlay = true;

    /**
     * Rebuilds the slider from a stories response. isCallFromPostUpdate lets the locally held like
     * state override the server's copy for the opened post.
     */
    public void setPosts(String string, boolean isCallFromPostUpdate) {
        try {
            ApplicationContext.logApp(TAG, "setPosts(), result- " + string);
            JSONArray stories = null;
            JSONObject data_full = new JSONObject(string);
            ApplicationContext.logApp(TAG, "setPosts() ZLEN_MASTER_SELECTED-> "+ZLEN_MASTER_SELECTED);
            // When the master flag is "TRUE", stories are read from the nested "zlen" object.
            // Otherwise they are read from the top-level "stories" array.
            if (ZLEN_MASTER_SELECTED.equals("TRUE")) {
                JSONObject zlenwordObject = data_full.getJSONObject("zlen");
                stories = zlenwordObject.getJSONArray("stories");
            } else {
                stories = data_full.getJSONArray("stories");
                ApplicationContext.logApp(TAG, "setPosts() ZLEN_MASTER_SELECTED- NO");
            }
            ApplicationContext.logApp(TAG, "setPosts() stories.COUNT- " + stories.length());
            // All slider lists are parallel: index i in each one describes the same post. They are
            // recreated on every call, and each accepted post must be added to every list at the
            // same position, or pages will show another post's data.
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
            // The tab value is rewritten into a filter string that is matched with contains()
            // below. An empty value means every type, "announcement" means announcements only, and
            // anything else means images and videos.
            if (feedTypeClicked == null || feedTypeClicked.isEmpty())
                feedTypeClicked = "image && video && announcement";
            else if (feedTypeClicked.equals("announcement"))
                feedTypeClicked = "announcement";
            else
                feedTypeClicked = "image && video";
            ApplicationContext.logApp(TAG, "setPosts() FINAL feedTypeClicked- " + feedTypeClicked);
            List<FriendRequestResult> friendList = new ArrayList<FriendRequestResult>();
            // The current user is put first, so a tag on themselves resolves to their own name and
            // thumbnail.
            FriendRequestResult myFriendInfo = new FriendRequestResult(userId, "", "", MainActivity.thumbnailUrl, MainActivity.displayName, "Myself", userMobile, MainActivity.statusMessage, false, false, false, false, MainActivity.thumbnailUrl);
            friendList.add(myFriendInfo);
            friendList.addAll(MainActivity.myFriendLists);
            for (int i = 0; i < stories.length(); i++) {
                JSONObject story = stories.getJSONObject(i);
                // Only stories by the user whose post was opened are considered, and only those
                // with feedSubTypeId "1".
                if (data.getUserId().equals(story.getString("userId"))) {
                    String feedType = story.getString("feedType");
                    // This is a substring test against the normalised filter. For example, a
                    // feedType of "video" matches "image && video", and "announcement" matches
                    // only the first or last form.
                    if (feedTypeClicked.contains(feedType)) {
                        if (story.getString("feedSubTypeId").equals("1")) {

                            String postCaption;
                            // Announcements always get an empty caption, whatever the story
                            // contains.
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
                            // After a post update, the like count and liked state held in data
                            // take priority over the server's values for the post being viewed,
                            // but only when the two counts differ.
                            if (isCallFromPostUpdate) {
                                if (data.getPostId().equals(postId)) {
                                    if (!data.getLikesCount().equals(likesCount)) {
                                        likesCount = data.getLikesCount();
                                        isLikedByMe = data.isLikedByMe();
                                    }
                                }
                            }
                            String friendTagsModel = null;
                            if (story.has("friendTags"))
                                friendTagsModel = story.getString("friendTags");
                            ApplicationContext.logApp(TAG, "postId- " + postId + ", friendTags- " + friendTagsModel);
                            ArrayList<ListTagFriend> listTagFriends = new ArrayList<>();
                            // Strings of five characters or fewer, such as "[]" or "null", are
                            // treated as having no tags.
                            if (friendTagsModel != null && friendTagsModel.length()>5) {
                                friendTagsModel = friendTagsModel.replaceAll("\"", "\"");
                                JSONArray friendTags = new JSONArray(friendTagsModel);
                                for (int j = 0; j < friendTags.length(); j++) {
                                    JSONObject friendTag = friendTags.getJSONObject(j);
                                    String displayName = "";
                                    String thumbnailUrl = "";
                                    for (int k = 0; k < friendList.size(); k++) {
                                        if (friendList.get(k).getUserId().equals(friendTag.getString("userId"))) {
                                            displayName = friendList.get(k).getDisplayName();
                                            thumbnailUrl = friendList.get(k).getThumbnailUrl();
                                            break;
                                        }
                                    }
                                    // A tag is kept only if its user id matches the current user
                                    // or someone in the friend list. Tags for anyone else are
                                    // dropped.
                                    if (!displayName.isEmpty()) {
                                        ListTagFriend listTagFriend = new ListTagFriend(friendTag.getString("userId")
                                                , displayName
                                                , thumbnailUrl
                                                , friendTag.getInt("x")
                                                , friendTag.getInt("y"));
                                        listTagFriends.add(listTagFriend);
                                    }
                                }

                            }
                            // Tags are keyed by post URL rather than post id, and are stored even
                            // for posts that the check below leaves out of the slider.
                            arrayListTagMap.put(postURL, listTagFriends);
                            // Only posts that are not zlenWorld posts go into the slider.
                            if (isZlenWorld == false) {
                                String postedFor = ApplicationContext.findVisibleForDuration(story.getLong("lastUpdated"));
                                if (POST_ID_TO_BE_OPEN != null && !POST_ID_TO_BE_OPEN.isEmpty()) {
                                    // The raw response text is searched for the target id first.
                                    // The matching post is then inserted at index 0 so the slider
                                    // opens on it, and every other post is appended in server
                                    // order.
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
            // The activity closes only when the server returns no stories at all. If stories
            // arrive but the filters reject every one, the activity stays open with an empty
            // slider.
            if (stories.length() == 0) {
                exit = true;
                onBackPressed();
            }
        } catch (Exception e) {
            // On a parse error the slider is still built below from whatever posts were added
            // before the failure.
            ApplicationContext.logAppE(TAG, "setPosts() ERROR- " + e.getMessage());
        }
        viewPager.clearFocus();
        indicator.clearFocus();
        viewPager.setAdapter(new SliderAdapter(PostViewActivity.this, arrayListSliderImages, arrayListSliderVideos));
        indicator.setupWithViewPager(viewPager, true);
        if (arrayListSliderImages.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else if (data.getFeedSubTypeId().equals(Integer.valueOf(1))) {
            indicator.setVisibility(View.VISIBLE);
        }
        // The comment view opens only when both a target post id and the auto-open flag are set.
        // Otherwise the first video may be auto-played instead.
        if (POST_ID_TO_BE_OPEN != null && AUTO_OPEN_COMMENT_VIEW != null)
            openCommentView(userId, m_deviceId, POST_ID_TO_BE_OPEN);
        else{
            // Auto-play happens at most once per activity. Later calls, such as those made after a
            // post update, do not restart playback.
            if(isOnlyFirstVideoAutoPlay) {
                isOnlyFirstVideoAutoPlay = false;
                String currentVideoUrl = arrayListSliderVideos.isEmpty() ? "" : arrayListSliderVideos.get(0) + "";
                if (currentVideoUrl != null && !TextUtils.isEmpty(currentVideoUrl)) {
                    Handler handler = new Handler();
                    // The post is queued on the current thread's looper, so playVideo(0) runs
                    // after the new adapter has been set.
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


    private SlidingUpPanelLayout.PanelSlideListener onSlideListener() {
        return new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // A collapsed panel is also made invisible, so nothing is left peeking at the
                // bottom.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                    slidingLayout.setVisibility(View.INVISIBLE);
            }
        };
    }


    /**
     * Fetches likes for the given post ids and fills the sliding likes panel. The network call
     * runs on a background thread, and onPostExecute updates the views on the UI thread.
     */
    public void getLikes(String userId2, String deviceId, List<Long> ids) {

        // The old list is cleared first, so likes from a previous post are not shown while the
        // request runs.
        likeRecycler.setAdapter(null);

        final JSONArray data = new JSONArray(ids);
        final JSONObject firstObject = new JSONObject();
        try {
            firstObject.put("userId", userId2);
            firstObject.put("deviceId", deviceId);
            firstObject.putOpt("posts", data);


            // The body holds userId, deviceId and posts, printed with a one-space indent.
            final String jsonString = firstObject.toString(1);


            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        HttpPost httppost = new HttpPost("https://api.social.example/meta/get-all-likes");
                        ApplicationContext.logApp(TAG, "getLikes() GET_LIKES URL- https://api.social.example/meta/get-all-likes");
                        ApplicationContext.logApp(TAG, "getLikes() json- " + jsonString);
                        StringEntity se = new StringEntity(jsonString);
                        httppost.setEntity(se);
                        httppost.setHeader("Content-type", "application/json");
                        return EntityUtils.toString(ApiHandler.executeAPICall(httppost, getApplicationContext()).getEntity(), "UTF_8");
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "getLikes() ERROR- " + e.getMessage());
                        // This plain-text message is not JSON. Parsing it in onPostExecute throws,
                        // so the list stays empty and the empty-likes view is shown.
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
                            // Only likes on the post itself are kept. org.json returns the text
                            // "null" for a JSON null, so the literal is checked too. Likes that
                            // carry a comment id are skipped.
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
                        count.setText(Integer.toString(listRegularPosts.size()) + " Likes");
                        if (arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())) {
                            txtViewReactionCounts.setText("" + listRegularPosts.size());
                        } else {
                            txtViewReactionCounts.setText("" + listRegularPosts.size());
                        }
                        // The count is written to whichever page is showing when the response
                        // arrives, which is not necessarily the page that was showing when the
                        // request was sent.
                        arrayListSliderImagesLike.set(viewPager.getCurrentItem(), Integer.toString(listRegularPosts.size()));
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "getLikes() ERROR- " + e.getMessage());
                    }


                    // An empty list, which is also what any error produces, hides the count and
                    // the list and shows the empty view instead.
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


}
