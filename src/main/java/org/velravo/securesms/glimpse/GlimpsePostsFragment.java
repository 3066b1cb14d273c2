/*
 * Builds a feed screen from the JSON string GlimpseSampleJson.feedData. onCreateView inflates the
 * layout, loads the name and picture arrays, and wires two buttons that turn off the
 * "isToShowGlimpseScreen" flag and move to registration; it then calls setFriendPostsRecyclerView.
 * That method turns friend stories, friend polls and a "zlen" section into
 * FriendsPostResultBeforeRendered rows. Each row carries a data type (ANN, UPDATE, POST, POLL,
 * ZLENPOLL or ZLENPOST) and a rendered type (F or H), and the rows are sorted newest first by date
 * and given to AdapterFriendsPollsPostsGlimpse. While parsing, it may open PostViewActivity for a
 * pending deep link held in MainActivity static fields, and two seconds after a successful build
 * it hides MainActivity.imageViewTabPost.
 */
package org.velravo.securesms.glimpse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.DateDifferance;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

/**
 * A fragment whose only data path is onCreateView calling setFriendPostsRecyclerView once. The
 * fields below hold that method's working lists, so each call clears or replaces them before
 * filling them again.
 */
public class GlimpsePostsFragment extends Fragment {

    /**
     * Factory method for this fragment; the parameters are currently ignored.
     *
     * @return A new instance of fragment GlimpsePostsFragment.
     */
    public static GlimpsePostsFragment newInstance(String param1, String param2) {
        GlimpsePostsFragment fragment = new GlimpsePostsFragment();
        // The bundle is attached empty, so nothing passed to newInstance reaches the fragment.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tag passed to ApplicationContext.logApp and logAppE for every log line in this class.
     */
    String TAG = "GlimpsePostsFragment";
    private RecyclerView recycleViewFriendsPost;
    /**
     * Final row list given to the adapter. It is cleared in place on each rebuild rather than
     * replaced, so an adapter created by an earlier call keeps pointing at the same list object.
     */
    List<FriendsPostResultBeforeRendered> dataFriendPostListFriendsPostResultBeforeRendereds = new ArrayList<>();
    /**
     * Friend image and video posts, collected apart from the other rows so they can be sorted and
     * given F or H by position before they are merged into the row list.
     */
    List<FriendsPostResult> dataFriendPostList = new ArrayList<>();
    /**
     * Raw list that setFriendPostsRecyclerView clears and logs the size of, without adding to it.
     */
    public List friendsPollPostInterfaceList1 = new ArrayList<>();
    /**
     * Extra story objects appended to the JSON "stories" array before parsing; null or empty means
     * nothing is appended.
     */
    JSONArray myFeedsJarray = null;
    /**
     * Extra poll objects appended to the JSON "polls" array; like myFeedsJarray, null or empty
     * skips the merge.
     */
    JSONArray myPollsJarray;

    /**
     * 60 * 24 * 2 = 2880. This is the limit that DateDifferance results are compared against when
     * deciding whether zlen rows keep their own date or are stamped with the current time.
     */
    long fortyEightHrsInMin = 60 * 24 * 2;

    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_glimpse_posts, container, false);

        // Kept for the deep-link Intent and the red-dot update built later inside
        // setFriendPostsRecyclerView.
        context = getContext();

        recycleViewFriendsPost = (RecyclerView) view.findViewById(R.id.recycleViewFriendsPost);
        recycleViewFriendsPost.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Requests a scroll to position 0. No adapter is attached yet at this point, because the
        // adapter is set only at the end of setFriendPostsRecyclerView.
        recycleViewFriendsPost.getLayoutManager().smoothScrollToPosition(recycleViewFriendsPost, new RecyclerView.State(), 0);

        // Both buttons run the same steps. commit() writes "N" synchronously, so the flag is on
        // disk before RegistrationNavigationActivity starts and this activity is finished.
        view.findViewById(R.id.imgViewMenuPopUp).setOnClickListener(v->{
            SharedPreferences sharedPref = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent resultIntent = new Intent(getActivity(), RegistrationNavigationActivity.class);
            startActivity(resultIntent);
            getActivity().finish();
        });

        view.findViewById(R.id.buttonGetStarted).setOnClickListener(v->{
            SharedPreferences sharedPref = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent resultIntent = new Intent(getActivity(), RegistrationNavigationActivity.class);
            startActivity(resultIntent);

            getActivity().finish();
        });

        // These arrays must be loaded before the call below, because the friend-poll parsing picks
        // a random entry from arrayPic.
        arrayNames = getActivity().getResources().getStringArray(R.array.random_names);
        arrayPic = getActivity().getResources().getStringArray(R.array.random_pic);

        // Builds the whole feed synchronously on the main thread while the view is being created.
        setFriendPostsRecyclerView(GlimpseSampleJson.feedData);

        return view;
    }

    String[] arrayNames;
    String[] arrayPic;

    /**
     * Created anew on each successful rebuild; it stays null when the row list ends up empty or
     * parsing throws first.
     */
    AdapterFriendsPollsPostsGlimpse adapterFriendsPollsPosts = null;
    /**
     * The JSON must contain "stories", "polls" and a "zlen" object with its own "polls" and
     * "stories". Any missing required key throws a JSONException, which the outer catch only logs.
     * If that happens before the adapter is set, the RecyclerView gets no new adapter, and the
     * rows added so far stay in the shared list.
     */
    private void setFriendPostsRecyclerView(String data) {
        try{

            dataFriendPostListFriendsPostResultBeforeRendereds.clear();
            // Unlike the row list, the friend-post list is replaced by a fresh instance rather
            // than cleared.
            dataFriendPostList = new ArrayList<>();
            JSONObject jrsonObject = new JSONObject(data);
            friendsPollPostInterfaceList1.clear();
            JSONArray stories = jrsonObject.getJSONArray("stories");
            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() friends feeds- "+stories.length()+", "+stories.toString());

            if(myFeedsJarray!=null && myFeedsJarray.length()>0){

                for(int i1=0; i1<myFeedsJarray.length(); i1++){
                    JSONObject jsonObject = myFeedsJarray.getJSONObject(i1);

                    // Only extra entries that have a "zlenWorld" key set to false are appended.
                    // Entries without the key are skipped, just like those set to true.
                    if(jsonObject.has("zlenWorld")){
                        boolean isZlenWorld =
                                jsonObject.getBoolean("zlenWorld");

                        if(!isZlenWorld){
                            stories.put(myFeedsJarray.get(i1));
                        }
                    }
                }

            }

            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() mixed feeds- "+stories.length());
            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() mixed feeds.toString()- "+stories.toString());

            for(int i=0; i<stories.length(); i++){
                JSONObject story = stories.getJSONObject(i);
                // Every key read with getString or getBoolean here is required; a story missing
                // one aborts the whole build through the outer catch.
                String feedType = story.getString("feedType");

                String caption = story.getString("caption");
                String  postId = story.getString("postId");
                String postUrl = story.getString("postUrl");
                String lastUpdated = story.getString("lastUpdated");
                String userId = story.getString("userId");
                String name = story.getString("displayName");
                String picture = story.getString("picture");
                String likesCount = story.getString("likesCount");
                String commentsCount = story.getString("commentsCount");
                boolean isLikedByMe = story.getBoolean("isLikedByMe");
                String videoPath = story.getString("videoPath");
                // Stories without "feedSubTypeId" are treated as sub-type "1".
                String feedSubTypeId = "1";
                if(story.has("feedSubTypeId")) {
                    feedSubTypeId = story.getString("feedSubTypeId");
                }
                boolean isZlenWorld = false;
                if(story.has("zlenWorld")) {
                    isZlenWorld = story.getBoolean("zlenWorld");
                }

                boolean isAnonymous = false;
                if(story.has("anonymous")) {
                    isAnonymous = story.getBoolean("anonymous");
                }


                FriendsPostResult friendsPostResults = new FriendsPostResult();
                friendsPostResults.setAnnouncementUrl(story.getString("announcementUrl"));
                friendsPostResults.setPostId(postId);
                friendsPostResults.setPostUrl(postUrl);
                friendsPostResults.setLastUpdated(lastUpdated);
                friendsPostResults.setUserId(userId);
                friendsPostResults.setName(story.getString("name"));
                friendsPostResults.setDisplayName(story.getString("displayName"));
                friendsPostResults.setPicture(picture);
                friendsPostResults.setLikesCount(likesCount);
                friendsPostResults.setCommentsCount(commentsCount);
                friendsPostResults.setLikedByMe(isLikedByMe);
                friendsPostResults.setVideoPath(videoPath);
                friendsPostResults.setCaption(caption);
                friendsPostResults.setFeedType(feedType);
                // Keeps the story's full JSON text on the model next to the parsed fields.
                friendsPostResults.setJsonObj(story.toString());
                friendsPostResults.setFeedSubTypeId(feedSubTypeId);
                friendsPostResults.setZlenWorld(isZlenWorld);
                friendsPostResults.setAnonymous(isAnonymous);

                  // Sub-type "1" image or video stories wait for the positional F/H pass below,
                  // and any other "1" story becomes an ANN/H row right away. For example, "2"
                  // gives UPDATE/F and "3" gives UPDATE/H.
                  if(feedSubTypeId.equals("1")){
                      if(feedType.equals("image") || feedType.equals("video")){
                          dataFriendPostList.add(friendsPostResults);
                      }else{
                          FriendsPostResultBeforeRendered friendsPostResultBeforeRendered =
                                  new FriendsPostResultBeforeRendered();
                          friendsPostResultBeforeRendered.setDataType("ANN");

                          friendsPostResultBeforeRendered.setRenderedType("H");

                          friendsPostResultBeforeRendered.setDate(lastUpdated);
                          friendsPostResultBeforeRendered.setFriendsPostResults(friendsPostResults);
                          dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                      }
                  }else{
                      FriendsPostResultBeforeRendered friendsPostResultBeforeRendered =
                              new FriendsPostResultBeforeRendered();

                      if(feedSubTypeId.equals("2")) {
                          friendsPostResultBeforeRendered.setDataType("UPDATE");
                          friendsPostResultBeforeRendered.setRenderedType("F");
                      }else{
                          friendsPostResultBeforeRendered.setDataType("UPDATE");
                          friendsPostResultBeforeRendered.setRenderedType("H");
                      }
                      friendsPostResultBeforeRendered.setDate(lastUpdated);
                      friendsPostResultBeforeRendered.setFriendsPostResults(friendsPostResults);
                      dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                  }


                // The inner catch swallows anything thrown during the deep-link check, including a
                // null deepLinkFeedId or a failing startActivity, so parsing carries on with the
                // next story.
                try {
                    ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() FOUND deepLinkFeedId- "+MainActivity.deepLinkFeedId);
                    // The match is checked per story as it is parsed, so PostViewActivity can
                    // start before the feed list is sorted or shown.
                    if (MainActivity.deepLinkFeedId.equals(postId)) {
                        // Clearing the static id means a later rebuild, or a later story with the
                        // same postId, will not open the post again.
                        MainActivity.deepLinkFeedId = "";
                        MainActivity.removeFromRedDOtArrayAndSave(context, postId);
                        Intent intent = new Intent(context, PostViewActivity.class);
                        intent.putExtra("model", friendsPostResults);
                        intent.putExtra("feedTypeClicked", feedType);
                        intent.putExtra("POST_ID_TO_BE_OPEN", postId);
                        // Any non-null comment id asks PostViewActivity to open its comment view;
                        // the id is then cleared together with the feed id.
                        if(MainActivity.deepLinkCommentId!=null) {
                            intent.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                        }

                        MainActivity.deepLinkCommentId = null;
                        // Empties the host activity's intent extras and data, so the link is no
                        // longer carried by that intent.
                        getActivity().getIntent().replaceExtras(new Bundle());
                        getActivity().getIntent().setData(null);

                        startActivity(intent);

                    }
                }catch (Exception e){}

            }



            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() dataFriendPostList.size()- "+dataFriendPostList.size());
            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() dataFriendPostListFriendsPostResultBeforeRendereds.size()- "+
                    dataFriendPostListFriendsPostResultBeforeRendereds.size());


            if(dataFriendPostList.size()>0) {
                // lastUpdated holds epoch milliseconds, the same values formatted as dates further
                // down. A value that does not parse as a long throws out of the sort and ends the
                // build in the outer catch.
                Collections.sort(dataFriendPostList, new Comparator<FriendsPostResult>() {
                    public int compare(FriendsPostResult o1, FriendsPostResult o2) {
                        // newest first
                        Long num1 = Long.parseLong(o1.getLastUpdated());
                        Long num2 = Long.parseLong(o2.getLastUpdated());
                        if(num1 > num2){
                            return -1;
                        }else if(num1 < num2){
                            return 1;
                        }else {
                            return  0;
                        }
                    }
                });
            }
            // Rows follow the sorted index modulo 4. Remainder 0 is always "F". Remainders 1, 2
            // and 3 are "F" when videoPath is non-empty, otherwise "H".
            for(int i1=0; i1<dataFriendPostList.size(); i1++) {
                // Example: six sorted posts where only index 2 has a videoPath get F, H, F, H, F,
                // H. Index 0 and index 4 are F no matter what.
                if (i1 % 4 == 0) {
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered =
                            new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("POST");

                    friendsPostResultBeforeRendered.setRenderedType("F");

                    friendsPostResultBeforeRendered.setDate(dataFriendPostList.get(i1).getLastUpdated());
                    friendsPostResultBeforeRendered.setFriendsPostResults(dataFriendPostList.get(i1));
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                    ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() == 0 -> "+dataFriendPostList.get(i1).getPostUrl());
                } else if (i1 % 4 == 1) {
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered =
                            new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("POST");
                    if(dataFriendPostList.get(i1).getVideoPath()!=null && dataFriendPostList.get(i1).getVideoPath().length()>0){
                        friendsPostResultBeforeRendered.setRenderedType("F");
                    }else {
                        friendsPostResultBeforeRendered.setRenderedType("H");
                    }
                    friendsPostResultBeforeRendered.setDate(dataFriendPostList.get(i1).getLastUpdated());
                    friendsPostResultBeforeRendered.setFriendsPostResults(dataFriendPostList.get(i1));
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                    ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() == 1 -> "+dataFriendPostList.get(i1).getPostUrl());
                } else {
                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered =
                            new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("POST");
                    if(dataFriendPostList.get(i1).getVideoPath()!=null && dataFriendPostList.get(i1).getVideoPath().length()>0){
                        friendsPostResultBeforeRendered.setRenderedType("F");
                    }else {
                        friendsPostResultBeforeRendered.setRenderedType("H");
                    }
                    friendsPostResultBeforeRendered.setDate(dataFriendPostList.get(i1).getLastUpdated());
                    friendsPostResultBeforeRendered.setFriendsPostResults(dataFriendPostList.get(i1));
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
                }
            }

            //POLLS

            JSONArray polls = jrsonObject.getJSONArray("polls");

            if(myPollsJarray!=null && myPollsJarray.length()>0){

                for(int i1=0; i1<myPollsJarray.length(); i1++){
                    JSONObject jsonObject = myPollsJarray.getJSONObject(i1);

                    // Polls are filtered on the key "isZlenWorld", whereas stories used
                    // "zlenWorld". Only entries carrying the key with the value false are
                    // appended.
                    if(jsonObject.has("isZlenWorld")){
                        boolean isZlenWorld =
                                jsonObject.getBoolean("isZlenWorld");

                        if(!isZlenWorld){
                            polls.put(myPollsJarray.get(i1));
                        }
                    }
                }

            }

            List<FriendsPollResult> friendsPollResults = new ArrayList<>();;
            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() polls COUNT-- "+polls.length());
            for (int i = 0; i < polls.length(); i++) {

                JSONObject object = polls.getJSONObject(i);

                // Entries whose trimmed feedType is not "poll" are skipped, but they still take up
                // an index i, which matters for the i==0 naming below.
                String feedType = object.getString("feedType").trim();

                if(feedType.equals("poll")){

                    ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() object-> "+object.toString());

                    String id = object.getString("id");
                    ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() id-> "+id);
                    String userId = object.getString("userId");
                    String content = object.getString("content");
                    JSONArray options = object.getJSONArray("options");
                    String lastUpdated = object.getString("lastUpdated");
                    boolean isZlenWorld = false;
                    if(object.has("isZlenWorld")) {
                        isZlenWorld = object.getBoolean("isZlenWorld");
                    }
                    boolean isAnonymous = false;
                    if(object.has("isAnonymous")) {
                        isAnonymous = object.getBoolean("isAnonymous");
                    }

                    List<FriendsPollResult.PollOptions> pollOptions = new ArrayList<>();

                    for (int j = 0; j < options.length(); j++) {
                        JSONObject object1 = options.getJSONObject(j);

                        FriendsPollResult.PollOptions pollOption = new FriendsPollResult.PollOptions(
                                object1.getInt("id"),
                                object1.getString("serialNo"),
                                object1.getString("content"),
                                object1.getBoolean("isDeleted")
                        );
                        pollOptions.add(pollOption);
                    }

                    JSONArray media = object.getJSONArray("media");

                    List<FriendsPollResult.PollMedia> mediaList = new ArrayList<>();
                    for (int j = 0; j < media.length(); j++) {

                        JSONObject json_data = media.getJSONObject(j);
                        String videoUrl = "";
                        // videoUrl is read only when the media object has "videoType"; in that
                        // case "videoUrl" is also required.
                        if(json_data.has("videoType")) {
                            videoUrl = json_data.getString("videoUrl");
                        }else{
                            videoUrl = "";
                        }
                        FriendsPollResult.PollMedia pollMedia = new FriendsPollResult.PollMedia(
                                json_data.getString("id"),
                                json_data.getString("mediaUrl"),
                                json_data.getString("mediaType"),
                                json_data.getBoolean("isDeleted"),
                                videoUrl
                        );
                        mediaList.add(pollMedia);
                    }

                    JSONArray result = object.getJSONArray("result");
                    List<FriendsPollResult.PollResult> pollResults = new ArrayList<>();
                    for (int j = 0; j < result.length(); j++) {
                        JSONObject json_data = result.getJSONObject(j);
                        FriendsPollResult.PollResult pollResult = new FriendsPollResult.PollResult(
                                json_data.getInt("optionId"),
                                json_data.getInt("voteCount")
                        );
                        pollResults.add(pollResult);
                    }

                    boolean isVoted = object.getBoolean("isVoted");
                    long expiryAt = object.getLong("expiryAt");
                    int votedOptionId = 0;
                    // votedOptionId is read only for polls the user voted on and stays 0
                    // otherwise.
                    if(isVoted) {
                        votedOptionId = object.getInt("votedOptionId");
                    }
                    int totalVotes = object.getInt("totalVotes");

                    String name1 = "";
                    String selectedName1= "";
                    String profilePic = "";

                    // Polls by the signed-in user show MainActivity's own display name, user name
                    // and thumbnail. Other polls get a fixed name chosen by array position, so
                    // only index 0 of the merged array is "Alex ", with a trailing space, and
                    // every other index is "Jordan B".
                    if(userId.equals(MainActivity.userId)){
                        name1 = MainActivity.displayName;
                        selectedName1 = MainActivity.userName;
                        profilePic = MainActivity.thumbnailUrl;
                    }else{
                        if(i==0){
                            name1 = "Alex ";
                            selectedName1 = "Alex";
                        }else{
                            name1 = "Jordan B";
                            selectedName1 = "Jordan B";
                        }

                        // A new random picture is drawn on every rebuild. If arrayPic were empty,
                        // nextInt(0) would throw IllegalArgumentException and end the build
                        // through the outer catch.
                        profilePic = arrayPic[new Random().nextInt(arrayPic.length)];
                    }


                    FriendsPollResult friendsPollResult = new FriendsPollResult(
                            id,
                            userId,
                            content,
                            pollOptions,
                            mediaList,
                            pollResults,
                            isVoted,
                            totalVotes,
                            profilePic,
                            name1,
                            selectedName1,
                            votedOptionId,
                            expiryAt,
                            feedType,
                            "",
                            isZlenWorld,
                            isAnonymous
                    );

                    // Falls back to "0" if reading lastUpdated a second time throws.
                    try {
                        friendsPollResult.setLastUpdated(object.getString("lastUpdated"));
                    }catch (Exception e){
                        friendsPollResult.setLastUpdated("0");
                    }
                    friendsPollResults.add(friendsPollResult);

                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered =
                            new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("POLL");
                    friendsPostResultBeforeRendered.setRenderedType("F");
                    // Friend polls are always full-width rows dated by their own lastUpdated,
                    // unlike the zlen polls below.
                    friendsPostResultBeforeRendered.setDate(lastUpdated);
                    friendsPostResultBeforeRendered.setFriendsPollResult(friendsPollResult);
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);

                }





            }


            // A missing "zlen" object throws here, after the friend rows have been added but
            // before any adapter is set.
            JSONObject zlenJsonObject = jrsonObject.getJSONObject("zlen");

            // Zlen Polls
            JSONArray zlenPolls = zlenJsonObject.getJSONArray("polls");

            List<FriendsPollResult> zlenFriendsPollResults = new ArrayList<>();;
            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() ZLEN polls-- "+zlenPolls.toString());
            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() ZLEN polls COUNT-- "+zlenPolls.length());

            for (int i = 0; i < zlenPolls.length(); i++) {

                JSONObject object = zlenPolls.getJSONObject(i);

                String feedType = object.getString("feedType").trim();
                if(feedType.equals("poll")){
                    ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() object-> "+object.toString());

                    String id = object.getString("id");
                    ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() id-> "+id);
                    String userId = object.getString("userId");
                    String content = object.getString("content");
                    JSONArray options = object.getJSONArray("options");
                    String lastUpdated = object.getString("lastUpdated");
                    boolean isZlenWorld = false;
                    if(object.has("isZlenWorld")) {
                        isZlenWorld = object.getBoolean("isZlenWorld");
                    }
                    boolean isAnonymous = false;
                    if(object.has("isAnonymous")) {
                        isAnonymous = object.getBoolean("isAnonymous");
                    }

                    List<FriendsPollResult.PollOptions> pollOptions = new ArrayList<>();

                    for (int j = 0; j < options.length(); j++) {
                        JSONObject object1 = options.getJSONObject(j);

                        FriendsPollResult.PollOptions pollOption = new FriendsPollResult.PollOptions(
                                object1.getInt("id"),
                                object1.getString("serialNo"),
                                object1.getString("content"),
                                object1.getBoolean("isDeleted")
                        );
                        pollOptions.add(pollOption);
                    }

                    JSONArray media = object.getJSONArray("media");

                    List<FriendsPollResult.PollMedia> mediaList = new ArrayList<>();
                    for (int j = 0; j < media.length(); j++) {
                        JSONObject json_data = media.getJSONObject(j);

                        String videoUrl = "";
                        if(json_data.has("videoType")) {
                            videoUrl = json_data.getString("videoUrl");
                        }else{
                            videoUrl = "";
                        }

                        FriendsPollResult.PollMedia pollMedia = new FriendsPollResult.PollMedia(
                                json_data.getString("id"),
                                json_data.getString("mediaUrl"),
                                json_data.getString("mediaType"),
                                json_data.getBoolean("isDeleted"),
                                videoUrl
                        );
                        mediaList.add(pollMedia);
                    }

                    JSONArray result = object.getJSONArray("result");
                    List<FriendsPollResult.PollResult> pollResults = new ArrayList<>();
                    for (int j = 0; j < result.length(); j++) {
                        JSONObject json_data = result.getJSONObject(j);
                        FriendsPollResult.PollResult pollResult = new FriendsPollResult.PollResult(
                                json_data.getInt("optionId"),
                                json_data.getInt("voteCount")
                        );
                        pollResults.add(pollResult);
                    }

                    boolean isVoted = object.getBoolean("isVoted");
                    long expiryAt = object.getLong("expiryAt");
                    int votedOptionId = 0;
                    if(isVoted) {
                        votedOptionId = object.getInt("votedOptionId");
                    }
                    int totalVotes = object.getInt("totalVotes");

                    // Zlen polls always show the fixed name "Zlen" with an empty picture, no
                    // matter what their userId is.
                    String name1 = "Zlen";
                    String selectedName1= "Zlen";
                    String profilePic = "";

                    FriendsPollResult friendsPollResult = new FriendsPollResult(
                            id,
                            userId,
                            content,
                            pollOptions,
                            mediaList,
                            pollResults,
                            isVoted,
                            totalVotes,
                            profilePic,
                            name1,
                            selectedName1,
                            votedOptionId,
                            expiryAt,
                            feedType,
                            "",
                            isZlenWorld,
                            isAnonymous
                    );
                    friendsPollResult.setLastUpdated(object.getString("lastUpdated"));
                    friendsPollResult.setLastUpdated(lastUpdated);
                    zlenFriendsPollResults.add(friendsPollResult);

                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered =
                            new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("ZLENPOLL");
                    friendsPostResultBeforeRendered.setRenderedType("F");

                    // format() is given a Long, which DateFormat reads as epoch milliseconds. Both
                    // this string and cDate use the device's default time zone and the same
                    // pattern, so DateDifferance compares like with like.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateString = simpleDateFormat.format(Long.parseLong(object.getString("lastUpdated")));

                    String cDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                    long diffInMin = DateDifferance.dateDifferance(cDate, dateString);

                    // Polls from the last 48 hours are pinned to the current time
                    if(diffInMin>fortyEightHrsInMin){
                        friendsPostResultBeforeRendered.setDate(object.getString("lastUpdated"));
                    }else{
                        friendsPostResultBeforeRendered.setDate(""+System.currentTimeMillis());
                    }
                    friendsPostResultBeforeRendered.setFriendsPollResult(friendsPollResult);
                    dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);

                }
            }


            //Zlen Posts


            JSONArray announcementArray = zlenJsonObject.getJSONArray("stories");

            // One wrapper is created outside the loop, so all zlen stories are folded into a
            // single ZLENPOST row.
            FriendsPostResultBeforeRendered friendsPostResultBeforeRendered =
                    new FriendsPostResultBeforeRendered();

            List<FriendsPostResult> friendsPostResultList = new ArrayList<>();
            String cDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            // An empty string means no story has been seen yet, so the first story always sets the
            // tracked date.
            String oldestDate = "";
            String oldestLastUpdated = "";
            for(int i=0; i<announcementArray.length(); i++){

                JSONObject story = announcementArray.getJSONObject(i);
                String feedType = story.getString("feedType");
                String caption = story.getString("caption");
                String  postId = story.getString("postId");
                String postUrl = story.getString("postUrl");
                String lastUpdated = story.getString("lastUpdated");
                String userId = story.getString("userId");
                String name = story.getString("displayName");
                String picture = story.getString("picture");
                String likesCount = story.getString("likesCount");
                String commentsCount = story.getString("commentsCount");
                boolean isLikedByMe = story.getBoolean("isLikedByMe");
                String videoPath = story.getString("videoPath");
                FriendsPostResult friendsPostResults = new FriendsPostResult();
                friendsPostResults.setAnnouncementUrl(story.getString("announcementUrl"));
                friendsPostResults.setPostId(postId);
                friendsPostResults.setPostUrl(postUrl);
                friendsPostResults.setLastUpdated(lastUpdated);

                friendsPostResults.setUserId(userId);
                friendsPostResults.setName("Zlen");
                friendsPostResults.setPicture("");
                friendsPostResults.setLikesCount(likesCount);
                friendsPostResults.setCommentsCount(commentsCount);
                friendsPostResults.setLikedByMe(isLikedByMe);
                friendsPostResults.setVideoPath(videoPath);
                friendsPostResults.setCaption(caption);
                friendsPostResults.setFeedType(feedType);
                friendsPostResults.setJsonObj(story.toString());
                friendsPostResults.setFeedSubTypeId("1");

                // Only image and video stories go into the row's list. Every story, though, takes
                // part in the oldest-date tracking below.
                if(feedType.equals("image") || feedType.equals("video")) {
                    friendsPostResultList.add(friendsPostResults);
                }


                  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  String dateString = simpleDateFormat.format(Long.parseLong(lastUpdated));

                  // The tracked date is replaced when DateDifferance(oldestDate, dateString) is
                  // positive; oldestLastUpdated keeps the matching raw millisecond string for use
                  // as the row date.
                  if(oldestDate.length()<=0 ||
                          DateDifferance.dateDifferance(oldestDate, dateString)>0) {
                      oldestDate = dateString;
                      oldestLastUpdated = lastUpdated;
                  }

            }



            // The row is added whenever the zlen stories array is non-empty, even if none of them
            // is an image or video and its list is therefore empty. The length check also
            // guarantees that oldestDate is set before it is compared.
            if(announcementArray.length()>0){
                friendsPostResultBeforeRendered.setDataType("ZLENPOST");
                friendsPostResultBeforeRendered.setRenderedType("F");

                // Uses the same 2880 threshold as the zlen polls, measured from the single tracked
                // story date to the time taken before the loop.
                if(DateDifferance.dateDifferance(cDate1, oldestDate)>fortyEightHrsInMin){
                    friendsPostResultBeforeRendered.setDate(oldestLastUpdated);
                }else{
                    friendsPostResultBeforeRendered.setDate(""+System.currentTimeMillis());
                }

                friendsPostResultBeforeRendered.setDoublePostList(friendsPostResultList);
                dataFriendPostListFriendsPostResultBeforeRendereds.add(friendsPostResultBeforeRendered);
            }



            ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView(), friendsPollPostInterfaceList COUNT- "+
                    friendsPollPostInterfaceList1.size());



            // With no rows the list is hidden and no new adapter is created.
            if(dataFriendPostListFriendsPostResultBeforeRendereds.size()<=0){
                recycleViewFriendsPost.setVisibility(View.GONE);
            }else{


                Collections.sort(dataFriendPostListFriendsPostResultBeforeRendereds, new Comparator<FriendsPostResultBeforeRendered>() {
                @Override
                public int compare(FriendsPostResultBeforeRendered obj1, FriendsPostResultBeforeRendered obj2) {

                // Every row date is parsed as a long. Rows stamped with the current time therefore
                // lead the list, followed by older dates in descending order. An empty or
                // non-numeric date throws out of the sort and leaves the adapter unset.
                long num1 = obj1 instanceof FriendsPostResultBeforeRendered ? Long.parseLong(obj1.getDate()) : 0;
                num1 = obj1 instanceof FriendsPostResultBeforeRendered ? Long.parseLong(obj1.getDate()) : num1;
                long num2 = obj2 instanceof FriendsPostResultBeforeRendered ? Long.parseLong(obj2.getDate()) : 0;
                num2 = obj2 instanceof FriendsPostResultBeforeRendered ? Long.parseLong(obj2.getDate()) : num2;

                if (num1 > num2) {
                    return -1;
                } else if (num1 < num2) {
                    return 1;
                } else {
                    return 0;
                }
            }
            });



                recycleViewFriendsPost.setVisibility(View.VISIBLE);
                // The adapter receives the same list object that this method clears on its next
                // run.
                adapterFriendsPollsPosts = new AdapterFriendsPollsPostsGlimpse
                        (getActivity(), dataFriendPostListFriendsPostResultBeforeRendereds);

                recycleViewFriendsPost.setAdapter(adapterFriendsPollsPosts);

            }

            // The delayed task is scheduled only when nothing above threw, and it is scheduled
            // whether or not any rows were shown.
            Handler myHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    try {

                        // MainActivity.imageViewTabPost is a static view; any exception, such as a
                        // null reference, is swallowed.
                        if (MainActivity.imageViewTabPost.getVisibility() == View.VISIBLE) {
                            MainActivity.imageViewTabPost.setVisibility(View.GONE);
                        }
                    }catch (Exception e){}

                }
            };

            // 2 * 1000 = 2000 ms after the feed is built.
            myHandler.postDelayed(myRunnable, (2 * 1000));

        }catch (Exception e){
            // Only the exception message is logged; the screen is left in whatever state the steps
            // before the failure produced.
            ApplicationContext.logAppE(TAG, "setFriendPostsRecyclerView() "+e.getMessage());
        }
    }
}
