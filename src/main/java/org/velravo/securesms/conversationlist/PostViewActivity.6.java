package org.velravo.securesms.conversationlist;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.CommentResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.model.LikesResult;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Shows the comments of a post and the likes on a single comment. It also listens for keyboard
 * show/hide and global layout changes.
 */
@SuppressWarnings("ALL")
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener, KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener {

    public String TAG = "PostViewActivity";
    private TextView count;
    private TextView commentCount;
    private RecyclerView likeRecycler;
    private RelativeLayout emptylike;
    private RecyclerView commentRecycler;
    ImageViewTouchViewPager viewPager;
    private RelativeLayout emptyComment;
    ZlenRichEditText editTextComment;
    ArrayList<String> arrayListSliderImagesComment = new ArrayList<>();

    String userId = null;
    private String userMobile = null;
    SharedPreferences preferencesReader = null;


    /**
     * Loads the users who liked one comment. The old adapter is cleared first so likes of a
     * previously viewed comment are not shown while the request runs. commentId must be numeric,
     * because Long.valueOf throws on anything else.
     */
    public void getLikesListOnComment(String userId, String commentId) {
        try {
            likeRecycler.setAdapter(null);
            List<Long> cids = new ArrayList<>();
            cids.add(Long.valueOf(commentId));
            // The body is {"userId": ..., "comments": [id]}, with the id sent as a JSON number.
            JSONArray a = new JSONArray(cids);

            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.putOpt("comments", a);
            String json = obj.toString(1);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... arg0) {
                    try {
                        String GET_LIKES = "https://api.socialapp.example/meta/comment/get-likes";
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
                        // This text is not JSON, so onPostExecute fails to parse it and falls
                        // through to the empty-likes view.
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
                            // The comment id comes from the activity field at the time the
                            // response arrives, not from the commentId parameter.
                            resultList.setCommentId(PostViewActivity.this.commentId);
                            resultList.setReactorUserId(reactorUserId);
                            resultList.setDisplayName(displayName);
                            resultList.setDisplayName(displayName);
                            resultList.setProfileUrl(profileUrl);
                            resultList.setThumbnailUrl(thumbnailUrl);
                            list.add(resultList);
                        }
                        // The count text is updated only after the whole array parses. On an empty
                        // list it is hidden below anyway.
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
    String commentId = null;


    /**
     * Also resets any reply in progress: the reply-to bar is hidden, commentId is cleared so the
     * next comment is top-level, and the default hint is restored.
     */
    public void getComments(String userId, String deviceId, String snapId) {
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

                    // The values are concatenated into the query as they are, so they must not
                    // need URL encoding.
                    String LOAD_COMMENTS = "https://api.socialapp.example/comment/list?snapId=" + snapId + "&userId=" + userId + "&deviceId=" + deviceId;
                    ApplicationContext.logApp(TAG, "getComments() URL- " + LOAD_COMMENTS);
                    HttpGet getRequest = new HttpGet(LOAD_COMMENTS);
                    HttpResponse response = ApiHandler.executeAPICall(getRequest, getApplicationContext());
                    // result stays null when the request fails.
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

                SharedPreferences.Editor spe = preferencesReader.edit();
                // The raw response, possibly null, is stored under prevCommentsResponse. commit()
                // writes synchronously on the main thread.
                spe.putString("prevCommentsResponse", result);
                spe.commit();

                super.onPostExecute(result);
                // A null or non-JSON result makes parsing throw inside setCommentsData, which then
                // shows the empty-comments view.
                setCommentsData(result, null, null, null);
            }
        }.execute();
        // This runs right after the task is scheduled, before any response arrives.
        exit = false;
    }

    private Boolean exit;

    /**
     * Builds the grouped list shown in commentRecycler from a response holding a "data" array.
     * When isDummyComment is non-null, its text is added as a placeholder comment by the current
     * user, under parentCommentId if one is given. The second parameter is ignored.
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
                    // The local placeholder comment uses the fixed id "0000" and time "000000".
                    // With time 0 it sorts after every real comment in the newest-first order.
                    json_data.put("commentId", "0000");
                    if (parentCommentId == null)
                        json_data.put("parentCommentId", null);
                    else
                        json_data.put("parentCommentId", parentCommentId);
                    json_data.put("commentType", "1");
                    json_data.put("userId", userId);
                    json_data.put("displayName", MainActivity.displayName);
                    json_data.put("userProfileImagePath", MainActivity.thumbnailUrl);
                    json_data.put("statusMessage", MainActivity.statusMessage);
                    json_data.put("commentMessage", isDummyComment);
                    json_data.put("commentTime", "000000");
                    json_data.put("likesCount", "0");
                    json_data.put("repliesCount", "0");
                    json_data.put("userMobile", userMobile);
                    json_data.put("isLikedByMe", false);
                    json_data.put("isRemoved", false);
                    json.put(json_data);
                }

                // Server entries are copied in reverse after the placeholder. Collections.sort
                // below is stable, so this order only decides among comments with equal
                // commentTime.
                for (int i = jArr.length() - 1; i >= 0; i--) {
                    json.put(jArr.getJSONObject(i));
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setCommentsData(), ERROR- "+e.getMessage());
            }

            for (int i = 0; i < json.length(); i++) {
                JSONObject json_data = json.getJSONObject(i);
                String commentId = json_data.getString("commentId");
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
                // A JSON null parentCommentId reads back from getString as the string "null", so
                // that value marks a top-level comment. The first constructor argument is 1 for
                // entries with a parent and 0 for top-level ones.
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
            // Newest first by numeric commentTime. A time that does not parse as a long throws,
            // and the catch below then shows the empty state.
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

            // First pass: every top-level comment starts its own group keyed by its commentId.
            // arrayList1 keeps the groups in the sorted newest-first order. If an id appears
            // twice, only the first occurrence is kept.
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
            // Second pass: each reply is appended to the group of its parent, in newest-first
            // order. Top-level comments are skipped because their id is already a key. Replies
            // whose parent is not in the list are dropped. Example: sorted A(t=9), r1(t=8, parent
            // B), B(t=7), r2(t=5, parent A) gives groups [A, r2] and [B, r1].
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
                            arrayList1.remove(index);
                            arrayList1.add(index, arrayList);
                            hashMap1.put(pk, arrayList);
                        }
                    }
                }
            }
            // Flattening keeps each parent directly followed by its replies, so the example above
            // renders as A, r2, B, r1.
            for (int i = 0; i < arrayList1.size(); i++) {
                ArrayList<CommentResult> arrayList = arrayList1.get(i);
                for (int j = 0; j < arrayList.size(); j++) {
                    CommentResult commentResult = arrayList.get(j);
                    list1.add(commentResult);
                }
            }
            // Both counts include replies, not only top-level comments.
            count.setText(Integer.toString(list1.size()) + " Comments");
            commentCount.setText(Integer.toString(list1.size()));
            // Writes the new count into the pager's entry for the current page. That index must
            // already exist in arrayListSliderImagesComment, otherwise the exception skips setting
            // the adapter.
            arrayListSliderImagesComment.set(viewPager.getCurrentItem(), Integer.toString(list1.size()));  // updating comments count in viewpager
            // The cached feed row is patched only when at least one comment exists, so a count of
            // zero is not pushed back to the feed.
            if(list1.size() > 0) {
                if(AdapterFriendsPollsPosts.isFromFeed) {
                    // quarterlyPos 1 or 2 selects the first or second post of a double-post row.
                    // Any other value updates the single post. In every case a new row object
                    // replaces the entry at reportedPostPosition.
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
                    // When not opened from the feed, only a refresh flag is set instead of
                    // patching cached rows.
                    PostsFragment.isMyFeedToRefresh = true;
                }
            }


            // The adapter is set only if every step above succeeded.
            AdapterComment adapterComment = new AdapterComment(this, list1);
            commentRecycler.setAdapter(adapterComment);

        } catch (Exception e) {
            e.printStackTrace();
            ApplicationContext.logAppE(TAG, "setCommentsData() ERROR- "+e.getMessage());
        }
        // This also runs after a parse failure, where list1 is still empty, so the empty state is
        // shown.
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

}
