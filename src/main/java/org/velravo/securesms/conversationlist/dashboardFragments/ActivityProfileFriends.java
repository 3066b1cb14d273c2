/*
 * Shows one friend's profile, taken from the serialized "model" extra of the launching intent,
 * with a block and unfriend panel, a chat button and a three-column grid of that friend's posts.
 * onCreate reads the model and initWidgets fills the read-only fields and wires the listeners. It
 * then either offers chat, when isAmRestrictedBy is true, or starts getFriendsPost. getFriendsPost
 * draws any cached response from shared preferences, then fetches fresh data on a background task
 * and draws again. setFriendPostsRecyclerView groups the JSON stories into collection stacks and
 * single posts, sorts them newest first into the static myPollPostInterfaceList and binds that
 * list to the grid; a block request reports back through blockFriendStatus, which closes the
 * screen on success.
 */
package org.velravo.securesms.conversationlist.dashboardFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.adapter.AdapterMyPollsPosts;
import org.velravo.securesms.conversation.ConversationActivity;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.database.ThreadDatabase;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.model.PollPostInterface;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.recipients.Recipient;

/**
 * Implements the block callback so that ApiHandler.BlockFriendAsyncTask can hand its response back
 * to this activity through blockFriendStatus.
 */
public class ActivityProfileFriends  extends Activity implements ApiHandler.IBlockFriend {

    /**
     * The friend whose profile is shown. It is read from the "model" extra in onCreate and used by
     * every listener and by the post filter afterwards, so it must be set before initWidgets runs.
     */
    FriendRequestResult model;

    private ImageView
            imageViewProfile,
            imgViewBack,
            imgViewOptions;

    private EditText
            edtDisplayName,
            edtStatus;

    private LinearLayout
            layoutMyFeeds,
            layoutOpenChat;

    private Button
            buttonOpenChat;

    private RecyclerView
            recycleViewMyFeeds;

    private RelativeLayout
            imagePlaceHolder;

    private TextView
            textViewBlock,
            textViewUnfriend,
            textViewCancel;

    private SlidingUpPanelLayout
            slidingLayoutReport;


/**
 * Set to this activity in onCreate before initWidgets, which needs it to build the grid layout
 * manager.
 */
Context context;
List<FriendsPostResult> myPostDataList = new ArrayList<>();
AdapterMyPollsPosts myPostAdapter;
String TAG="ActivityProfileFriends";
    /**
     * Static, so every instance of this activity shares the same list and the list outlives the
     * activity. setFriendPostsRecyclerView clears and refills it on each render and passes this
     * same list to a new adapter.
     */
    public static  List<PollPostInterface> myPollPostInterfaceList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_friends);

        // The full-screen window flag is applied only on API level 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        // Needs extras on the launching intent and a serialized FriendRequestResult under "model";
        // with no extras getExtras returns null and this line throws.
        model = (FriendRequestResult) this.getIntent().getExtras().getSerializable("model");
        context = this;

        // Must come after context is assigned above, since initWidgets passes context to the
        // GridLayoutManager.
        initWidgets();

        ApplicationContext.logApp(TAG, "onCreate()");
    }


    public void initWidgets()
    {

        imageViewProfile = findViewById(R.id.imageViewProfile);
        imgViewBack = findViewById(R.id.imgViewBack);
        imgViewOptions = findViewById(R.id.imgViewOptions);
        imagePlaceHolder = findViewById(R.id.imagePlaceHolder);

        edtDisplayName = findViewById(R.id.edtDisplayName);
        edtStatus = findViewById(R.id.edtStatus);

        layoutMyFeeds = findViewById(R.id.layoutMyFeeds);
        layoutOpenChat = findViewById(R.id.layoutOpenChat);
        buttonOpenChat = findViewById(R.id.buttonOpenChat);

        recycleViewMyFeeds =findViewById(R.id.recycleViewMyFeeds);
        GridLayoutManager myFeedsLayoutManager = new GridLayoutManager(context, 3);
        recycleViewMyFeeds.setLayoutManager(myFeedsLayoutManager);

        textViewBlock = findViewById(R.id.textViewBlock);
        textViewUnfriend = findViewById(R.id.textViewUnfriend);
        textViewCancel = findViewById(R.id.textViewCancel);


        slidingLayoutReport = findViewById(R.id.slidingLayoutReport);
        // When the panel reaches COLLAPSED it is also made invisible, so the closed panel does not
        // take touches; the options button makes it visible again before expanding it.
        slidingLayoutReport.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if(newState== SlidingUpPanelLayout.PanelState.COLLAPSED){

                    slidingLayoutReport.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }
        });

        slidingLayoutReport.setClipPanel(false);
        slidingLayoutReport.setNestedScrollingEnabled(true);




        edtDisplayName.setText(model.getDisplayName());
        edtStatus.setText(model.getDisplayStatus());

        // Name and status are display-only on this screen. Disabling them and removing focus stops
        // the keyboard from opening on a tap.
        edtDisplayName.setEnabled(false);
        edtDisplayName.setFocusable(false);
        edtStatus.setEnabled(false);
        edtStatus.setFocusable(false);

        // The label follows the model's blocked flag, the same flag that picks the Block or
        // Unblock wording in showDialogeForFriendBlock.
        if (model.isBlocked()){
            textViewBlock.setText(getResources().getString( R.string.Unblock));
        }
        else{
            textViewBlock.setText(getResources().getString(R.string.block));
        }


        ApplicationContext.logApp(TAG, "onCreate(), imagepath- " + model.getFriendProfileUrl() + ", thumbnailUrl- " + model.getThumbnailUrl());
        try {
            // A URL counts as missing when it is null, empty or the literal text "null". Then a
            // placeholder image is set and no full-screen click handler is attached.
            if (model.getFriendProfileUrl() == null || model.getFriendProfileUrl().equals("null") || model.getFriendProfileUrl().isEmpty()) {
                SetEmptyImageHolder.setImage(context, imageViewProfile);
            } else {

                imagePlaceHolder.setVisibility(View.VISIBLE);
                Picasso.get().load(model.getFriendProfileUrl()).into(imageViewProfile);
                // A tap opens the same URL in ActivityShowImageFullScreen under the "imagePath"
                // extra.
                imageViewProfile.setOnClickListener(v -> {
                    Intent intent = new Intent(context, ActivityShowImageFullScreen.class);
                    intent.putExtra("imagePath", model.getFriendProfileUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                });


            }
        } catch (Exception e) {
            // Any failure while setting the picture is only logged, and the rest of initWidgets
            // still runs, so the listeners below are attached either way.
            ApplicationContext.logAppE(TAG, "onCreate(), PIC SET ERROR " + e.getMessage());

        }




        imgViewBack.setOnClickListener(v -> {

            onBackPressed();

        });

        imgViewOptions.setOnClickListener(v -> {

            slidingLayoutReport.setVisibility(View.VISIBLE);
            slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        });

        textViewBlock.setOnClickListener(v -> showDialogeForFriendBlock());

        textViewUnfriend.setOnClickListener(v -> showDialogeForUnFriend());
        textViewCancel.setOnClickListener(v -> slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));


        // When isAmRestrictedBy is true, only the chat layout is shown and the posts request is
        // never made. Otherwise the feed is shown and posts are fetched with an empty device id.
        if (model.isAmRestrictedBy()){
            layoutOpenChat.setVisibility(View.VISIBLE);
            layoutMyFeeds.setVisibility(View.GONE);

        }

        else{
            layoutOpenChat.setVisibility(View.GONE);
            layoutMyFeeds.setVisibility(View.VISIBLE);

            // The request carries the current user's id, not the friend's. Filtering down to this
            // friend happens later in setFriendPostsRecyclerView, which compares each story's
            // userId with the model's.
            getFriendsPost(MainActivity.userId, "");

        }

        buttonOpenChat.setOnClickListener(v -> {

            // Chat opens only when both blocked flags in the model are false; otherwise the tap
            // does nothing.
            if (!model.isBlocked() && !model.getAmIBlocked()) {

                ApplicationContext.logApp(TAG, " myHolder.imageMessage.setOnClickListener() getUserName()-" + model.getUserName());
                ApplicationContext.logApp(TAG, " myHolder.imageMessage.setOnClickListener() photo-" + model.getFriendProfileUrl());

                Recipient recipient = Recipient.external(this, model.getPhoneNumber());

                ApplicationContext.logApp(TAG, " myHolder.imageMessage.setOnClickListener() recipientID-" + recipient.getId());


                if (recipient.getId() != null) {


                    Recipient.resolved(recipient.getId());


                } else {

                    Recipient.external(this, model.getPhoneNumber());

                }

                // The recipient whose id and thread are put on the intent is looked up again from
                // the same phone number.
                Recipient myrecipient = Recipient.external(this, model.getPhoneNumber());


                Intent intent = new Intent(this, ConversationActivity.class);
                intent.putExtra("recipient_id", myrecipient.getId());
                // Any draft text, data URI and MIME type that reached this activity are forwarded
                // unchanged to the conversation.
                intent.putExtra("draft_text", getIntent().getStringExtra("draft_text"));
                intent.setDataAndType(getIntent().getData(), getIntent().getType());

                // The thread lookup uses the same recipient, so the conversation gets the thread
                // id stored for that phone number's recipient.
                long                   threadId      = DatabaseFactory.getThreadDatabase(this).getThreadIdIfExistsFor(myrecipient);
                intent.putExtra("thread_id", threadId);
                intent.putExtra("distribution_type", ThreadDatabase.DistributionTypes.DEFAULT);


                startActivity(intent);

            }


        });


    }




    /**
     * Asks the user to confirm block or unblock, with the wording chosen from the model's current
     * blocked flag. On Yes it starts BlockFriendAsyncTask with this activity as callback and 0 as
     * its last argument, and the result comes back later in blockFriendStatus. The dialog is not
     * cancelable, so only Yes or No closes it.
     */
    public void showDialogeForFriendBlock()
    {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        String stMsg="";
        if (model.isBlocked()){
            stMsg="Unblock";
        }
        else{
            stMsg="Block";
        }

        alertDialog.setMessage("Do you want to " + stMsg+" to " + model.getDisplayName() + "?").setTitle(stMsg + " " +model.getDisplayName());
        alertDialog.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is closed before the request starts, so the callback never
                        // has to dismiss it.
                        dialog.cancel();

                        ApiHandler.BlockFriendAsyncTask blockFriendAsyncTask = new ApiHandler.BlockFriendAsyncTask(getApplicationContext(), ActivityProfileFriends.this, 0);
                        try {

                            // The same BLOCK_USER endpoint serves block and unblock here; the
                            // query carries only the current user's id and the friend's id.
                            blockFriendAsyncTask.execute(new String[]{ApiHandler.BLOCK_USER + "?userId=" + MainActivity.userId  + "&friendId=" + model.getUserId()});

                        } catch (Exception err) {
                            // A failure to start the task is only printed, and the screen stays
                            // open with its labels unchanged.
                            err.printStackTrace();
                        }


                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = alertDialog.create();
        alert11.show();


    }



    /**
     * Confirms removing the friend. ApiHandler.removeAsFriend is called straight from the click
     * handler and returns a boolean, and only a true result closes this screen.
     */
    public void showDialogeForUnFriend()
    {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Do you want to remove the "+ model.getDisplayName() + " from your friend list?").setTitle("Remove");
        alertDialog.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        boolean returnResult = ApiHandler.removeAsFriend(MainActivity.userId, model.getUserId(), model.getPhoneNumber(), ActivityProfileFriends.this);
                        if(returnResult){
                            onBackPressed();
                        }

                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = alertDialog.create();
        alert11.show();


    }
    /**
     * Plain pass-through to the default; the unfriend and block flows call it to close the screen
     * after a success.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    /**
     * Draws the cached response first so the grid shows at once, then fetches fresh data on an
     * AsyncTask. The cache is a single "prevFriendPostsAPIResult" entry in the "data" preferences
     * for every profile; this still works because the response is fetched by the current user's id
     * and filtered by friend only at render time.
     */
    public void getFriendsPost(final String userId, final String deviceId) {

        SharedPreferences sharedPreferences = ActivityProfileFriends.this.getSharedPreferences(
                "data", Context.MODE_PRIVATE);

        final String prevFriendPostsAPIResult = sharedPreferences.getString("prevFriendPostsAPIResult", "");

        // The stored default is an empty string when nothing is cached, and then nothing is drawn
        // until the network result arrives.
        if (prevFriendPostsAPIResult!=null && prevFriendPostsAPIResult!=""){

            setFriendPostsRecyclerView(prevFriendPostsAPIResult);

        }

        // The anonymous task holds references to this activity through the captured fields; the
        // lint warning about that is suppressed.
        @SuppressLint("StaticFieldLeak") final AsyncTask<Void, Void, String> m_AsyncTaskGetFriends = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                String result = null;

                try {
                    // The query is appended right after GET_FRIENDS_POSTS with no separator, so
                    // that constant must already end where parameters can follow.
                    String url = ApiHandler.GET_FRIENDS_POSTS + "userId="+userId+"&deviceId="+deviceId;
                    ApplicationContext.logApp(TAG, "getFriendsPost(), url-->" + url);

                    // Any failure here, including an exception from the call or the entity, is
                    // logged and leaves result null.
                    result= EntityUtils.toString(ApiHandler.executeAPICall(new HttpGet(url),context).getEntity(),"UTF_8");

                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getFriendPost() JSONException- " + e.getMessage());
                }
                return result;

            }

            @Override
            protected void onPostExecute(String result) {

                ApplicationContext.logApp(TAG, "getFriendPost() onPostExecute() - " + result);


                // A null result means the fetch failed. Whatever the cache drew stays on screen,
                // and the cache is not touched.
                if (result==null){

                    return;
                }

                // The fresh response is drawn at once, before the cache comparison below.
                setFriendPostsRecyclerView(result);


                try {

                    // With a cached value, the cache is rewritten and the grid drawn once more
                    // only when the new text differs. With no cached value, the response is stored
                    // so the next visit can draw it at once.
                    if (prevFriendPostsAPIResult!=null && prevFriendPostsAPIResult!=""){

                        if (!result.equals(prevFriendPostsAPIResult)){

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("prevFriendPostsAPIResult", result);
                            // commit writes the preference synchronously on the main thread before
                            // returning.
                            editor.commit();

                            setFriendPostsRecyclerView(result);
                        }
                    }
                    else{

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("prevFriendPostsAPIResult", result);
                        editor.commit();

                    }

                } catch (Exception e) {

                    ApplicationContext.logAppE(TAG, "getFriendPost() JSONException- " + e.getMessage());
                }



            }
        };

        m_AsyncTaskGetFriends.execute();
    }



    /**
     * Builds the feed from a response whose root holds a "stories" array. A first pass groups this
     * friend's stackable stories by collectionId into STACK_COLLECTIONS items. A second pass adds
     * the other image, video and announcement stories as single posts. The combined list is sorted
     * newest first and bound to the grid. Because the static list is cleared first, each call
     * replaces the earlier contents and does not add to them.
     */
    private void setFriendPostsRecyclerView(String result) {

        ApplicationContext.logApp(TAG, "setFriendPostsRecyclerView() result- " + result);

        if (result==null){
            return;
        }

        try {

            // The literal text "null" is treated like no response, and the current grid is left as
            // it is.
            if (result.equals("null")) {
                return;
            }


            myPostDataList = new ArrayList<>();

            myPostDataList.clear();
            myPollPostInterfaceList.clear();

            // Lookup table for tag names. The current user comes first, built from MainActivity
            // fields with the label "Myself", then the friend list follows, so tags on the current
            // user also resolve. The first match by userId wins.
            List<FriendRequestResult> friendRequestResult = new ArrayList<>();
            friendRequestResult.add(new FriendRequestResult(MainActivity.userId, "", "", MainActivity.thumbnailUrl,  MainActivity.displayName, "Myself",  MainActivity.userMobile, MainActivity.statusMessage, false, false, false, false, MainActivity.thumbnailUrl));
            friendRequestResult.addAll(MainActivity.myFriendLists);


            JSONObject object = new JSONObject(result);
            JSONArray stories = object.getJSONArray("stories");


            // Groups stories by collectionId. HashMap iteration order is unspecified, so only the
            // final sort decides where each stack appears.
            Map<String, ArrayList<JSONObject>> hashMap = new HashMap<>();
            for (int counterIndex = 0; counterIndex < stories.length(); counterIndex++) {
                try {

                    JSONObject stack = stories.getJSONObject(counterIndex);

                    // Stories from any other user are skipped; only the profile owner's posts are
                    // shown.
                    if (!stack.getString("userId").equals(model.getUserId())) {
                        continue;
                    }

                    String feedType = stack.getString("feedType");

                    // A missing feedSubTypeId is treated as "1", in both passes.
                    String feedSubTypeId = (stack.has("feedSubTypeId")) ? stack.getString("feedSubTypeId") : "1";

                    // Only entries that have a collectionId key, a feedType other than
                    // "announcement" and subtype "1" are stacked. The second pass below takes the
                    // others as single posts.
                    if (!stack.has("collectionId") || feedType.equals("announcement") || !feedSubTypeId.equals("1")) {
                        continue;
                    }
                    String collectionId = stack.getString("collectionId");

                    // A collectionId that is null, the text "null" or empty forms no stack. Such
                    // stories can still be picked up by the second pass.
                    if (collectionId == null || collectionId.equals("null") || TextUtils.isEmpty(collectionId)) {
                        continue;
                    }

                    // The first story for a key starts a new list and later ones are appended,
                    // which keeps response order within each stack. Example: stories a, b and c
                    // with collectionId "c1" and d with "c2" give {c1:[a,b,c], c2:[d]}, that is
                    // two stack items, one of them holding a single post.
                    if (hashMap.get(collectionId) == null) {
                        ArrayList<JSONObject> tempList = new ArrayList<>();
                        tempList.add(stack);
                        hashMap.put(collectionId, tempList);
                    } else {
                        ArrayList<JSONObject> tempList = hashMap.get(collectionId);
                        tempList.add(stack);
                        hashMap.remove(collectionId);
                        hashMap.put(collectionId, tempList);
                    }


                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "setFriendPostsRecyclerView() STACK PUT ERROR- " + e.getMessage());
                    // A story that lacks userId, feedType or collectionId ends the whole grouping
                    // loop. Stories after it are never stacked, while groups already built are
                    // kept.
                    break;
                }
            }

            try {
                // Each group becomes one STACK_COLLECTIONS item. Its date and cover post come from
                // its first entry, the one earliest in the response.
                for (Map.Entry<String, ArrayList<JSONObject>> map : hashMap.entrySet()) {
                    ArrayList<JSONObject> list = map.getValue();
                    List<FriendsPostResult> stackPostList = new ArrayList<>();

                    for (int trackIndex = 0; trackIndex < list.size(); trackIndex++) {
                        JSONObject post = list.get(trackIndex);

                        // Every key read with getString or getBoolean here must be present, or the
                        // lookup throws. The catch below then drops this group and every later
                        // group, while items already added to the list stay.
                        String feedType = post.getString("feedType");
                        String caption = post.getString("caption");
                        final String postId = post.getString("postId");
                        String postUrl = post.getString("postUrl");
                        String lastUpdated = post.getString("lastUpdated");

                        String userId = post.getString("userId");
                        String displayName = post.getString("displayName");
                        String picture = post.getString("picture");
                        String likesCount = post.getString("likesCount");
                        String commentsCount = post.getString("commentsCount");
                        boolean isLikedByMe = post.getBoolean("isLikedByMe");
                        String videoPath = post.getString("videoPath");
                        String feedSubType = (post.has("feedSubTypeId")) ? post.getString("feedSubTypeId") : "1";
                        // zlenWorld and anonymous default to false when absent; unlike these,
                        // isPortrait and videoThumbnail are required.
                        boolean showOnZlenWorld = (post.has("zlenWorld")) ? post.getBoolean("zlenWorld") : false;
                        boolean announceAnonymously = (post.has("anonymous")) ? post.getBoolean("anonymous") : false;

                        FriendsPostResult friendsPostResult = new FriendsPostResult();
                        friendsPostResult.setCollectionId(post.getString("collectionId"));
                        friendsPostResult.setAnnouncementUrl(post.getString("announcementUrl"));
                        friendsPostResult.setPostId(postId);
                        friendsPostResult.setPostUrl(postUrl);
                        friendsPostResult.setLastUpdated(lastUpdated);
                        friendsPostResult.setUserId(userId);
                        friendsPostResult.setName(post.getString("name"));
                        friendsPostResult.setDisplayName(displayName);
                        friendsPostResult.setPicture(picture);
                        friendsPostResult.setLikesCount(likesCount);
                        friendsPostResult.setCommentsCount(commentsCount);
                        friendsPostResult.setLikedByMe(isLikedByMe);
                        friendsPostResult.setVideoPath(videoPath);
                        friendsPostResult.setCaption(caption);
                        friendsPostResult.setFeedType(feedType);
                        friendsPostResult.setJsonObj(post.toString());
                        friendsPostResult.setFeedSubTypeId(feedSubType);
                        friendsPostResult.setZlenWorld(showOnZlenWorld);
                        friendsPostResult.setAnonymous(announceAnonymously);
                        friendsPostResult.setVideoThumbnail(post.getString("videoThumbnail"));
                        friendsPostResult.setPortrait(post.getBoolean("isPortrait"));


                        String friendTags = null;
                        if (post.has("friendTags")) {
                            friendTags = post.getString("friendTags");
                        }
                        ArrayList<TaggedList> taggedListArray = new ArrayList<>();
                        // Tags are parsed only when friendTags is present and longer than five
                        // characters; shorter values leave the post's tagged list unset.
                        if (friendTags != null && friendTags.length() > 5) {
                            friendTags = friendTags.replaceAll("\"", "\"");

                            // friendTags holds a JSON array stored as a string; each element must
                            // carry userId, x and y.
                            JSONArray tagFriends = new JSONArray(friendTags);

                            for (int tagIndex = 0; tagIndex < tagFriends.length(); tagIndex++) {
                                JSONObject tag = tagFriends.getJSONObject(tagIndex);

                                String taggedFriendUserName = "";
                                String imageUrl = "";
                                // Linear search over the lookup table. A tag whose userId matches
                                // neither the current user nor a listed friend keeps an empty name
                                // and is dropped below.
                                for (int setTagIndex = 0; setTagIndex < friendRequestResult.size(); setTagIndex++) {
                                    if (friendRequestResult.get(setTagIndex).getUserId().equals(tag.getString("userId"))) {
                                        taggedFriendUserName = friendRequestResult.get(setTagIndex).getDisplayName();
                                        imageUrl = friendRequestResult.get(setTagIndex).getThumbnailUrl();
                                        break;
                                    }
                                }

                                if (!taggedFriendUserName.isEmpty()) {
                                    TaggedList listTagFriend = new TaggedList(tag.getString("userId"), taggedFriendUserName, imageUrl, tag.getInt("x"), tag.getInt("y"));
                                    taggedListArray.add(listTagFriend);
                                }


                            }

                            // Set only when tags were parsed, so the list can be present but empty
                            // when no tag matched.
                            friendsPostResult.setTaggedList(taggedListArray);
                        }
                        stackPostList.add(friendsPostResult);
                    }

                    FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                    friendsPostResultBeforeRendered.setDataType("STACK_COLLECTIONS");
                    friendsPostResultBeforeRendered.setRenderedType("STACK_COLLECTIONS");
                    // The stack's date is its first entry's lastUpdated, which is the value the
                    // sort below compares.
                    friendsPostResultBeforeRendered.setDate(stackPostList.get(0).getLastUpdated());
                    friendsPostResultBeforeRendered.setDoublePostList(stackPostList);

                    friendsPostResultBeforeRendered.setFriendsPostResults(stackPostList.get(0));
                    myPollPostInterfaceList.add(friendsPostResultBeforeRendered);
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setFriendPostsRecyclerView() STACK ERROR- " + e.getMessage());

            }




            // Second pass over the same stories, taking the entries the first pass did not stack.
            // Unlike the first pass, a missing key here throws straight to the outer catch.
            JSONArray arr = object.getJSONArray("stories");

            for ( int postIndex = 0; postIndex < arr.length(); postIndex++) {
                JSONObject story = arr.getJSONObject(postIndex);

                String feedType = story.getString("feedType");


                String storyUserID = story.getString("userId");


                if (!storyUserID.equals(model.getUserId())) {
                    continue;
                }

                String collectionId = story.has("collectionId") ? story.getString("collectionId") : "";
                String feedSubTypeId = story.has("feedSubTypeId") ? story.getString("feedSubTypeId") : "1";
                // Kept when the story is not stackable (no usable collectionId, an announcement,
                // or a subtype other than "1") and its type is image, video or announcement.
                // Example: a video with collectionId "c1" and subtype "1" is stacked in the first
                // pass and skipped here; the same video with subtype "2" is skipped there and
                // added here as a single post.
                if ((TextUtils.isEmpty(collectionId) || collectionId == null || collectionId.equals("null") || feedType.equals("announcement") || !feedSubTypeId.equals("1")) && model.getUserId().equals(storyUserID) && (feedType.equals("image") || (feedType.equals("video") || feedType.equals("announcement")))) {

                    String caption = story.getString("caption");
                    final String postId = story.getString("postId");
                    String postUrl = story.getString("postUrl");
                    String lastUpdated = story.getString("lastUpdated");

                    String displayName = story.getString("displayName");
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
                    friendsPostResult.setUserId(storyUserID);
                    friendsPostResult.setName(story.getString("name"));
                    friendsPostResult.setDisplayName(displayName);
                    friendsPostResult.setPicture(picture);
                    friendsPostResult.setLikesCount(likesCount);
                    friendsPostResult.setCommentsCount(commentsCount);
                    friendsPostResult.setLikedByMe(isLikedByMe);
                    friendsPostResult.setVideoPath(videoPath);
                    friendsPostResult.setCaption(caption);
                    friendsPostResult.setFeedType(feedType);
                    friendsPostResult.setFeedSubTypeId(feedSubTypeId);

                    String friendTags = null;
                    if (story.has("friendTags")) {
                        friendTags = story.getString("friendTags");

                    }

                    ArrayList<TaggedList> taggedListArray = new ArrayList<>();
                    if (friendTags != null && friendTags.length() > 5) {
                        friendTags = friendTags.replaceAll("\"", "\"");

                        JSONArray tagFriends = new JSONArray(friendTags);

                        for (int tagIndex = 0; tagIndex < tagFriends.length(); tagIndex++) {
                            JSONObject tag = tagFriends.getJSONObject(tagIndex);

                            String taggedFriendUserName = "";
                            String imageUrl = "";
                            for (int setTagIndex = 0; setTagIndex < friendRequestResult.size(); setTagIndex++) {
                                if (friendRequestResult.get(setTagIndex).getUserId().equals(tag.getString("userId"))) {
                                    taggedFriendUserName = friendRequestResult.get(setTagIndex).getDisplayName();
                                    imageUrl = friendRequestResult.get(setTagIndex).getThumbnailUrl();
                                    break;
                                }
                            }

                            if (!taggedFriendUserName.isEmpty()) {
                                TaggedList listTagFriend = new TaggedList(tag.getString("userId"), taggedFriendUserName, imageUrl, tag.getInt("x"), tag.getInt("y"));
                                taggedListArray.add(listTagFriend);
                            }


                        }

                        friendsPostResult.setTaggedList(taggedListArray);
                    }

                    myPollPostInterfaceList.add(friendsPostResult);

                    ApplicationContext.logApp(TAG, "setMyPostsRecyclerView(), deepLinkFeedId- " + MainActivity.deepLinkFeedId + ", deepLinkCommentId- " + MainActivity.deepLinkCommentId);

                }
            }

            ApplicationContext.logApp(TAG, "setMyPollsRecyclerView() myPollPostInterfaceList.size() - " + myPollPostInterfaceList.size());

            // An empty list hides the feed section, so a friend with no matching posts shows no
            // grid.
            if(myPollPostInterfaceList!=null && myPollPostInterfaceList.size()>0){

                // Orders items newest first by numeric timestamp: lastUpdated for posts and polls,
                // getDate for stacks, and 0 for any other type. Example: stamps 1800 and 1700 make
                // compare return -1, so 1800 comes first. A value that is not a plain number makes
                // Long.parseLong throw, and the outer catch then skips binding.
                Collections.sort(myPollPostInterfaceList, new Comparator<PollPostInterface>() {

                    public int compare(PollPostInterface obj1, PollPostInterface obj2) {

                        Long sdk_cr=0L;
                        Long cc_cr=0L;

                        if(obj1 instanceof FriendsPostResult)
                            sdk_cr=Long.parseLong(((FriendsPostResult)obj1).getLastUpdated());

                        if(obj1 instanceof FriendsPollResult)
                            sdk_cr=Long.parseLong(((FriendsPollResult)obj1).getLastUpdated());

                        if(obj1 instanceof FriendsPostResultBeforeRendered)
                            sdk_cr=Long.parseLong(((FriendsPostResultBeforeRendered)obj1).getDate());


                        if(obj2 instanceof FriendsPostResult)
                            cc_cr=Long.parseLong(((FriendsPostResult)obj2).getLastUpdated());

                        if(obj2 instanceof FriendsPollResult)
                            cc_cr=Long.parseLong(((FriendsPollResult)obj2).getLastUpdated());

                        if(obj2 instanceof FriendsPostResultBeforeRendered)
                            cc_cr=Long.parseLong(((FriendsPostResultBeforeRendered)obj2).getDate());

                        if(sdk_cr > cc_cr)
                            return -1;
                        else if(sdk_cr < cc_cr)
                            return 1;
                        else
                            return 0;
                    }
                });




                layoutMyFeeds.setVisibility(View.VISIBLE);

                // A new adapter is built on every render over the shared static list, then told to
                // refresh.
                myPostAdapter = new AdapterMyPollsPosts(context, myPollPostInterfaceList);
                recycleViewMyFeeds.setAdapter(myPostAdapter);
                myPostAdapter.notifyDataSetChanged();


            }
            else{

                layoutMyFeeds.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, " setMyPostsRecyclerView() Exception- " + e.getMessage());
            // On failure, only an adapter from an earlier render is notified. The list is not
            // sorted, and the feed's visibility stays as it was.
            if (myPostAdapter != null) {
                myPostAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Receives the BlockFriendAsyncTask response. apiResult must be JSON holding a boolean
     * "success", and only true closes the screen. Text that does not parse as such is logged, and
     * the screen stays open.
     */
    @Override
    public void blockFriendStatus(String apiResult, int success) {

        ApplicationContext.logApp(TAG, "blockFriendStatus apiResult- " + apiResult);

        try {

            JSONObject object = new JSONObject(apiResult);

            Boolean success_value = object.getBoolean("success");
            if(success_value){

                onBackPressed();
            }

        } catch (JSONException e) {

            ApplicationContext.logApp(TAG, "blockFriendStatus JSONException- " + e.getMessage());
        }
    }
}
