/*
 * Lets the user choose up to four people, the user included as "Myself", to tag on one photo, and
 * hands the choice back to the caller. onCreate copies the photo's stored tags from
 * ImageEditorFragmentFeed.listTagLocations into selectedfreindList, then starts a background fetch
 * that fills myFriendLists and the list view. Every adapter, whether built from the full list or
 * from a search filter, reads and writes that same selectedfreindList, so check marks survive
 * filtering. Done returns the selection under "selectdFriends" with result code 999, reusing
 * stored entries for people already tagged. Cancel finishes with no result.
 */
package org.velravo.securesms.mediasend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.scribbles.ImageEditorFragmentFeed;

public class MediaPostFeedTagFriendsActivity extends AppCompatActivity {

    /**
     * Full list from the server plus the "Myself" entry; search filters this list, so typing
     * before the fetch ends finds nothing.
     */
    public List<FriendRequestResult> myFriendLists = new ArrayList<>();
    /**
     * Current selection for this photo, shared by every adapter instance and capped at four by the
     * check-box listener.
     */
    public ArrayList<TaggedList> selectedfreindList = new ArrayList<TaggedList>();
    private RecyclerView recycleViewMyFriendList;
    String TAG = "MediaPostFeedTagFriendsActivity";
    private TextView textViewCancel;
    private TextView textViewDone;
    private EditText editTextSearchFriends;
    private TextView textViewNoResult;
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_post_feed_tag_friends);
        getSupportActionBar().hide();
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Stays empty when there is no "imageUri" extra; the Done handler captures this value as
        // finalImageUri.
        String imageUri = "";
        ApplicationContext.logApp(TAG, "getIntent().getExtras()- " + getIntent().getExtras());
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("imageUri")) {

            imageUri = getIntent().getExtras().getString("imageUri");
            ApplicationContext.logApp(TAG, "getIntent().getExtras()- imageUri- " + imageUri);

            ArrayList<TaggedList> preList = ImageEditorFragmentFeed.listTagLocations.get(imageUri);
            if(preList == null) { preList = new ArrayList<TaggedList>();}
            // Entries are copied into this activity's own list, so checking and unchecking leave
            // the stored list as it is until the caller replaces it with the result.
            selectedfreindList.addAll(preList);
        }

        ApplicationContext.logApp(TAG, "preList- " + "SIZE- " + selectedfreindList.size());
        ApplicationContext.logApp(TAG, "preList- " + selectedfreindList);

        textViewCancel = findViewById(R.id.textViewCancel);
        textViewDone = findViewById(R.id.textViewDone);
        textViewNoResult = findViewById(R.id.textViewNoResult);
        editTextSearchFriends = findViewById(R.id.editText_search_friends);

        recycleViewMyFriendList = findViewById(R.id.recycleViewMyFriendList);

        recycleViewMyFriendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(recycleViewMyFriendList, true);

        recycleViewMyFriendList.setHasFixedSize(false);

        SharedPreferences myPrefs = getSharedPreferences("data", MODE_PRIVATE);
        // The user id stored in the "data" preferences is the one sent with the friend-list
        // request.
        String userId = myPrefs.getString("userId", "");

        editTextSearchFriends.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Case-insensitive substring match on either name: typing "an" keeps a display
                // name "Daniel" and a user name "anna99" alike, and an empty query matches
                // everyone.
                List<FriendRequestResult> filterFriendArrayList = new ArrayList<>();
                for (FriendRequestResult freinds : myFriendLists) {

                    if (freinds.getDisplayName().toLowerCase().contains(s.toString().toLowerCase()) || freinds.getUserName().toLowerCase().contains(s.toString().toLowerCase())) {
                        filterFriendArrayList.add(freinds);
                    }
                }
                // Sorted by display name in plain String order, so capitals come before lower
                // case, and "Myself" lands where M falls instead of staying first as in the
                // unfiltered list.
                Collections.sort(filterFriendArrayList, Comparator.comparing(FriendRequestResult::getDisplayName));
                // A fresh adapter is made per keystroke; its check boxes take their state from
                // selectedfreindList, so earlier picks show as checked.
                AdapterMyFriendList adapterMyFriendList = new AdapterMyFriendList(MediaPostFeedTagFriendsActivity.this, filterFriendArrayList);
                recycleViewMyFriendList.setAdapter(adapterMyFriendList);

                if(filterFriendArrayList.size() <= 0) {
                    recycleViewMyFriendList.setVisibility(View.GONE);
                    textViewNoResult.setVisibility(View.VISIBLE);
                } else {
                    recycleViewMyFriendList.setVisibility(View.VISIBLE);
                    textViewNoResult.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        try {
            // Only starts the background task and returns; the list appears when onPostExecute
            // runs.
            getMyFriendList(userId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Finishing without setResult leaves the default canceled result, which the caller does
        // not act on.
        textViewCancel.setOnClickListener(v -> finish());
        String finalImageUri = imageUri;
        textViewDone.setOnClickListener(v -> {

            // The tags stored for this photo before the screen opened; nothing in this activity
            // changes that list.
            ArrayList<TaggedList> preList = ImageEditorFragmentFeed.listTagLocations.get(finalImageUri);
            if(preList == null) { preList = new ArrayList<TaggedList>();}
            ApplicationContext.logApp(TAG, "textViewDone.setOnClick() preList- " + preList);

            // Starts as a copy of the selection in the same order, so an index j in
            // selectedfreindList names the same slot here.
            ArrayList<TaggedList> selectedDummyList = new ArrayList<>();
            selectedDummyList.addAll(selectedfreindList);

            // Reuse the existing entries of friends who were already tagged on this image
            for(int i = 0; i < preList.size(); i++) {
                for(int j = 0; j < selectedfreindList.size(); j++) {
                    // When a selected person matches a stored entry, the stored object takes the
                    // slot at that index, keeping order and size: stored [A, B] and selection [B,
                    // C] give [B as stored, C as new]. New entries from the check-box listener
                    // have an empty last field, so this keeps whatever the stored object held
                    // there.
                    if(preList.get(i).getUserId().equals(selectedfreindList.get(j).getUserId())) {
                        selectedDummyList.remove(j);
                        selectedDummyList.add(j, preList.get(i));
                        break;
                    }
                }
            }


            ApplicationContext.logApp(TAG, "textViewDone.setOnClick() selectedDummyList- " + selectedDummyList);

            Intent mIntent = new Intent();
            mIntent.putExtra("selectdFriends", selectedDummyList);
            // Result code 999, not RESULT_OK, is what the caller's onActivityResult tests for.
            setResult(999, mIntent);
            finish();
        });



    }

    /**
     * Fetches the friend list on a background thread and fills the list view on the main thread in
     * onPostExecute.
     */
    public void getMyFriendList(String userId) throws IOException {
        class GetMyFriendList extends AsyncTask<Void, Void, String> {
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                try {
                    ApplicationContext.logApp(TAG, "getMyFriendList() " + ApiHandler.GET_MY_FRIEND_LIST + "?userId=" + userId);
                    final HttpGet get = new HttpGet(ApiHandler.GET_MY_FRIEND_LIST + "?userId=" + userId);

                    // Any failure in the request leaves result null, which the parse in
                    // onPostExecute cannot read, sending it to its catch block.
                    HttpResponse response = ApiHandler.executeAPICall(get, getApplicationContext());
                    HttpEntity entity = response.getEntity();
                    result = EntityUtils.toString(entity, "UTF_8");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Reset before parsing, so a response that fails early leaves the list empty and
                // the no-result text shows.
                myFriendLists = new ArrayList<>();
                Log.i("getMyFriendList(), onPostExecute:", "result-" + result);

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray jsonarray = jsonObj.getJSONArray("data");
                    myFriendLists.clear();


                    // The current user is listed first so they can tag themselves
                    SharedPreferences myPrefs = getSharedPreferences("data", MODE_PRIVATE);
                    String currentUserId = myPrefs.getString("userId", "");
                    String currentImagePath = myPrefs.getString("imagepath", "");
                    String currentDisplayName = "Myself";
                    String currentUserName = myPrefs.getString("userName", "");
                    String currentUserMobile = myPrefs.getString("userMobile", "");
                    String currentStatusMessage = "";
                    boolean currentIsBlockedByMe = false;
                    boolean currentAmIBlocked = false;
                    boolean currentIsRestricted = false;
                    boolean currentAmRestrictedBy = false;

                    // The "Myself" entry is built from preferences with every block and restrict
                    // flag false, passed in the same order as the friends' entries below; the
                    // image path serves as both the image and the profile url.
                    FriendRequestResult friendRequestResultCurrent = new FriendRequestResult(currentUserId, "", "friendUserId", currentImagePath, currentDisplayName,
                            currentUserName, currentUserMobile, currentStatusMessage, currentIsBlockedByMe, currentIsRestricted, currentAmRestrictedBy, currentAmIBlocked, currentImagePath);
                    myFriendLists.add(friendRequestResultCurrent);
                    for (int posCount = 0; posCount < jsonarray.length(); posCount++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(posCount);
                        String friendProfileImagePath = jsonobject.getString("userProfileImagePath");
                        String thumbnailUrl = jsonobject.getString("thumbnailUrl");
                        String friendProfileUrl = "";
                        // A JSON null comes back from getString as the text "null", which counts
                        // as no thumbnail, so the profile image path is used instead.
                        if(thumbnailUrl != null && !thumbnailUrl.equals("null")) {
                            friendProfileUrl = thumbnailUrl;
                        } else {
                            friendProfileUrl = friendProfileImagePath;
                        }
                        String displayName = jsonobject.getString("displayName");
                        String userName = jsonobject.getString("userName");
                        String friendUserId = jsonobject.getString("userId");
                        String userMobile = jsonobject.getString("userMobile");
                        String statusMessage = jsonobject.getString("statusMessage");
                        boolean isBlockedByMe = jsonobject.getBoolean("isBlockedByMe");
                        boolean amIBlocked = jsonobject.getBoolean("amIBlocked");
                        // These two keys are optional and default to false; the other keys are
                        // required, and a missing one throws, ending the loop in the catch block
                        // with the entries read so far.
                        boolean isRestricted = jsonobject.has("isRestricted") ? jsonobject.getBoolean("isRestricted") : false;
                        boolean amRestrictedBy = jsonobject.has("amRestrictedBy") ? jsonobject.getBoolean("amRestrictedBy") : false;

                        // People blocked in either direction are left out of the taggable list.
                        if(isBlockedByMe || amIBlocked) {
                            continue;
                        }


                        FriendRequestResult friendRequestResult = new FriendRequestResult(friendUserId, "", "friendUserId", friendProfileImagePath, displayName,
                                userName, userMobile, statusMessage, isBlockedByMe, isRestricted, amRestrictedBy, amIBlocked, friendProfileUrl);
                        myFriendLists.add(friendRequestResult);
                    }
                    AdapterMyFriendList adapterMyFriendList = new AdapterMyFriendList(MediaPostFeedTagFriendsActivity.this, myFriendLists);
                    recycleViewMyFriendList.setAdapter(adapterMyFriendList);

                    // At this point the list holds at least the Myself entry, so the list view is
                    // the one shown.
                    if(myFriendLists.size() <= 0) {
                        recycleViewMyFriendList.setVisibility(View.GONE);
                        textViewNoResult.setVisibility(View.VISIBLE);
                    } else {
                        recycleViewMyFriendList.setVisibility(View.VISIBLE);
                        textViewNoResult.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getMyFriendList() ERROR- " + e.getMessage());
                    // Shows whatever was parsed before the failure; if nothing was parsed, the
                    // no-result text appears.
                    AdapterMyFriendList adapterMyFriendList = new AdapterMyFriendList(MediaPostFeedTagFriendsActivity.this, myFriendLists);
                    recycleViewMyFriendList.setAdapter(adapterMyFriendList);

                    if(myFriendLists.size() <= 0) {
                        recycleViewMyFriendList.setVisibility(View.GONE);
                        textViewNoResult.setVisibility(View.VISIBLE);
                    } else {
                        recycleViewMyFriendList.setVisibility(View.VISIBLE);
                        textViewNoResult.setVisibility(View.GONE);
                    }
                }
            }
        }
        GetMyFriendList getMyFriendList = new GetMyFriendList();
        getMyFriendList.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds a list of people to check-box rows; the check state is read from and written to the
     * activity's selectedfreindList rather than kept in the adapter, so several adapters can share
     * one selection.
     */
    public class AdapterMyFriendList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        private Context context;
        List<FriendRequestResult> data = null;


        public AdapterMyFriendList(Context context, List<FriendRequestResult> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_my_friend_list_multiple, parent, false);
            RecyclerView.ViewHolder holder = new MyHolder(view);
            return holder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

            MyHolder myHolder = (MyHolder) holder;
            FriendRequestResult current = data.get(position);

            // Holders are recycled, so the check state is reset and recomputed from
            // selectedfreindList on every bind, with the previous row's listener detached first.
            myHolder.checkBoxSelectMember.setOnCheckedChangeListener(null);
            myHolder.checkBoxSelectMember.setChecked(false);
            for(int j = 0; j < selectedfreindList.size(); j++) {
                if(selectedfreindList.get(j).getUserId().equals(current.getUserId())) {
                    myHolder.checkBoxSelectMember.setChecked(true);
                    break;
                }
            }


            // An empty, missing or "null" url gets the placeholder image instead of a Picasso
            // load.
            if(current.getFriendProfileUrl() != null && !current.getFriendProfileUrl().equals("null") && current.getFriendProfileUrl().length() > 0) {
                try{
                    Picasso.get().load(current.getFriendProfileUrl()).into(myHolder.imageViewFriend);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
            }

            // The name follows the same rule, with "NA" shown when it is missing.
            if(current.getDisplayName() != null && !current.getDisplayName().equals("null") && current.getDisplayName().length() > 0) {
                myHolder.textViewName.setText(current.getDisplayName());
            } else {
                myHolder.textViewName.setText("NA");
            }

            myHolder.checkBoxSelectMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    ApplicationContext.logApp(TAG, "selectedfreindList.size()- A->  " + selectedfreindList.size());
                    if (isChecked) {
                        // The cap counts Myself like anyone else: with four people already picked,
                        // a fifth check is undone and a toast is shown. Undoing it fires this
                        // listener again with false, which runs the removal loop for this person.
                        if (selectedfreindList.size() >= 4) {
                            myHolder.checkBoxSelectMember.setChecked(false);
                            Toast.makeText(context, "We can tag only 4 friends.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The new entry carries the user id, display name and profile url,
                            // with an empty last argument; Done may swap it for a stored entry of
                            // the same user.
                            TaggedList listTagFriend = new TaggedList(current.getUserId(), current.getDisplayName(), current.getFriendProfileUrl(), "");
                            selectedfreindList.add(listTagFriend);
                        }
                    } else {
                        try {
                            // Removes the entries whose user id matches this row's person.
                            for (int i = 0; i < selectedfreindList.size(); i++) {
                                if (selectedfreindList.get(i).getUserId().equals(current.getUserId())) {
                                selectedfreindList.remove(i);
                            }
                            }
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "checkBoxSelectMember.setOnCheckedChange() ERROR- " + e.getMessage());
                        }
                    }
                    ApplicationContext.logApp(TAG, "selectedfreindList.size()- B->  " + selectedfreindList.size());

                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the list given to this adapter, whether filtered or full.
            return data.size();
        }

        /**
         * Holds the row's views so onBindViewHolder does not look them up again on each bind.
         */
        class MyHolder extends RecyclerView.ViewHolder {

            RelativeLayout layout_container;
            ImageView imageViewFriend;
            TextView textViewName;
            CheckBox checkBoxSelectMember;

            public MyHolder(View itemView) {
                super(itemView);

                layout_container = itemView.findViewById(R.id.layout_container);
                imageViewFriend = itemView.findViewById(R.id.imageViewFriend);
                textViewName = itemView.findViewById(R.id.textViewName);
                checkBoxSelectMember = itemView.findViewById(R.id.chkBob_select_member);


            }
        }
    }
}
