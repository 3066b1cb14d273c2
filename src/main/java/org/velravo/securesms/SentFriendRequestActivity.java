/*
 * Shows the friend invites the current user has sent and lets the user withdraw one. onCreate
 * reads the stored user id and the device's Android ID and sets up a vertical RecyclerView. It
 * then calls getSentRequestsData, which fetches the invites off the main thread. Back on the main
 * thread, that method turns the JSON "data" array into FriendRequestResult rows for a new
 * AdapterFriendRequestsSent. Each row's withdraw button posts the invite id to the server and,
 * when that call returns, reloads the whole list the same way, so the rows shown come from a fresh
 * server read rather than a local removal.
 */
package org.velravo.securesms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.push.http.ApiHandler;

public class SentFriendRequestActivity extends Activity {
    private static String authToken = "";
    private RecyclerView recycleViewFriendRequestsSent;
    private ImageView imageViewBack;
    private static String TAG = "PostsFragment";
    AdapterFriendRequestsSent friendRequestsSentAdapter;
    /**
     * Public and static, and a new list is assigned on every reply; the adapter keeps whichever
     * list was current when it was built.
     */
    public static List<FriendRequestResult> mySendFriendRequestLists = new ArrayList<>();
    /**
     * Static, so the reload started from a row's withdraw callback reads the values onCreate
     * stored; empty until then.
     */
    private static String userId = "";
    private static String deviceId = "";
    SharedPreferences preferencesReader;
    private static String zlenCode = "";
    /**
     * Row backgrounds. onBindViewHolder picks one at random on each bind, so a row's background
     * can change when it scrolls back into view.
     */
    int[] images = {R.drawable.request_sent_placeholder1, R.drawable.request_sent_placeholder2, R.drawable.request_sent_placeholder3};
    /**
     * Gathers each invite's phone number with spaces and dashes stripped, appended on every load.
     */
    private List<String> contactsForInviteValidation;
    public SentFriendRequestActivity() {
        contactsForInviteValidation = new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_friend_request);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        preferencesReader = getSharedPreferences("data", Context.MODE_PRIVATE); // Reading userId from sharedPreferences.
        // An empty string when no user id was saved, and it is then sent as is in the query.
        userId = preferencesReader.getString("userId", "");
        // The Android ID goes to the server alongside the user id in the fetch query.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        recycleViewFriendRequestsSent = (RecyclerView) findViewById(R.id.recycleViewFriendRequestsSent);
        recycleViewFriendRequestsSent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(recycleViewFriendRequestsSent, true);
        recycleViewFriendRequestsSent.setHasFixedSize(false);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The network work runs inside the task, so fetch failures show up as logs there rather
        // than as this IOException.
        try {
            getSentRequestsData(userId, deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one GET, appending "userId=" and "&deviceId=" to the GET_SEND_INVITES base. The base
     * must end where a query parameter can start, since no separator is added before userId.
     */
    public void getSentRequestsData(String userId, String deviceId) throws IOException {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays null when the call throws, and parsing null in onPostExecute then throws
                // into its catch.
                String content = null;
                try {
                    HttpGet requestGetApi = new HttpGet(ApiHandler.GET_SEND_INVITES + "userId=" + userId + "&deviceId=" + deviceId);

                    HttpResponse responseGetApi = ApiHandler.executeAPICall(requestGetApi, SentFriendRequestActivity.this);
                    content = EntityUtils.toString(responseGetApi.getEntity(), "UTF_8");

                } catch (Exception e) {
                    ApplicationContext.logAppE("getSentRequestsData() doInBackground()", "Exception- " + e.getMessage());
                }
                return content;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A fresh list is assigned before parsing, so the adapter already on screen keeps
                // its old list if parsing fails.
                mySendFriendRequestLists = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply without a "data" array throws here, before any row is built.
                    JSONArray Jarray = jsonObject.getJSONArray("data");
                    ApplicationContext.logApp("getSentRequestsData() onPostExecute()", "Jarray.length()- " + Jarray.length());
                    mySendFriendRequestLists.clear();
                    // A row missing any of the read keys throws and abandons the whole reply,
                    // because the adapter is set only after the loop finishes.
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject objectJsonObject = Jarray.getJSONObject(i);

                        String inviteId = objectJsonObject.getString("inviteId");
                        String friendUserId = objectJsonObject.getString("friendUserId");
                        String zlenCode = objectJsonObject.getString("zlenCode");
                        String userName = objectJsonObject.getString("zlenCode");
                        String contacts = objectJsonObject.getString("phoneNumber");
                        FriendRequestResult requestResult = new FriendRequestResult();

                        // userId here is the activity's static field, the current user, not a
                        // value from the row; the withdraw request sends it back to the server.
                        requestResult.setUserId(userId);
                        requestResult.setUserName(userName);

                        requestResult.setInviteId(inviteId);
                        requestResult.setFriendUserId(friendUserId);
                        // With the URL null, the null check in onBindViewHolder routes the row to
                        // SetEmptyImageHolder.
                        requestResult.setFriendProfileUrl(null);
                        requestResult.setDisplayName(zlenCode);
                        requestResult.setUserName(userName);
                        requestResult.setPhoneNumber(contacts);
                        // Example: "+1 555-0100" becomes "+15550100". The trims run after the
                        // removals, so they only strip other leading or trailing whitespace such
                        // as tabs.
                        contacts = contacts.replaceAll(" ", "");
                        contacts = contacts.trim();
                        contacts = contacts.replaceAll("-", "");
                        contacts = contacts.trim();
                        contactsForInviteValidation.add(contacts);


                        mySendFriendRequestLists.add(requestResult);
                    }
                    // A read reply replaces the rows, also when it is empty (the last invite
                    // withdrawn); on a failed response the rows shown are left as they were.
                    friendRequestsSentAdapter = new AdapterFriendRequestsSent(SentFriendRequestActivity.this, mySendFriendRequestLists);
                    recycleViewFriendRequestsSent.setAdapter(friendRequestsSentAdapter);
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getSentRequestsData() onPostExecute() Exception- " + e.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Binds FriendRequestResult rows to layout_pending_request views. data is the list handed in
     * and is read in place.
     */
    public class AdapterFriendRequestsSent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        List<FriendRequestResult> data = Collections.emptyList();

        public AdapterFriendRequestsSent(Context context, List<FriendRequestResult> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = inflater.inflate(R.layout.layout_pending_request, parent, false);
            MyHolder viewHolder = new MyHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {

            // A new Random on each bind; n falls in 0 to 2 for the three drawables.
            Random rand = new Random();
            int n = rand.nextInt(images.length);
            final MyHolder myHolder = (MyHolder) viewHolder;
            myHolder.layoutBackground.setBackground(ContextCompat.getDrawable(context, images[n]));
            final FriendRequestResult friendRequestResult = data.get(i);
            // The URL is used only when it is non-null, not the text "null", and non-empty;
            // otherwise the placeholder is loaded.
            if (friendRequestResult.getFriendProfileUrl() != null && !friendRequestResult.getFriendProfileUrl().equals("null") && friendRequestResult.getFriendProfileUrl().length() > 0) {
                // Exceptions thrown while starting the load are caught, so one row cannot stop the
                // bind.
                try {
                    Picasso.get().load(friendRequestResult.getFriendProfileUrl()).into(myHolder.imageViewFriend);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                    SetEmptyImageHolder.setImage(context,myHolder.imageViewFriend);
            }

            // Same three checks as for the URL; if any fails, the row shows the phone number, so a
            // name of "null" displays the number.
            if (friendRequestResult.getUserName() != null && !friendRequestResult.getUserName().equals("null") && friendRequestResult.getUserName().length() > 0) {
                myHolder.textViewName.setText(friendRequestResult.getUserName());
            } else {
                myHolder.textViewName.setText(friendRequestResult.getPhoneNumber());
            }

            myHolder.imageViewreject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // i is the position captured at bind time, so the invite is read from data at
                    // that index.
                    final FriendRequestResult friendRequestResultLocal = data.get(i);
                    JSONObject rejectFriendjsonObject = new JSONObject();
                    try {
                        rejectFriendjsonObject.put("inviteId", friendRequestResultLocal.getInviteId());
                        rejectFriendjsonObject.put("userId", friendRequestResultLocal.getUserId());

                        // toString(1) pretty-prints with a one-space indent; the keys sent are the
                        // same.
                        final String rejectFriendjsonString = rejectFriendjsonObject.toString(1);
                        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                // Returned unchanged if the POST throws, so onPostExecute logs
                                // this text in place of a server reply.
                                String result = "Unable to connect server.";
                                try {
                                    HttpPost requestforgetmeapi = new HttpPost(ApiHandler.REMOVE_SENT_REQUEST);
                                    requestforgetmeapi.setEntity(new StringEntity(rejectFriendjsonString));
                                    requestforgetmeapi.setHeader("Content-type", "application/json");
                                    HttpResponse responserejectfr = ApiHandler.executeAPICall(requestforgetmeapi, SentFriendRequestActivity.this);
                                    result = EntityUtils.toString(responserejectfr.getEntity(), "UTF_8");
                                } catch (Exception e) {
                                    ApplicationContext.logAppE(TAG, "RemoveSentRequest(), EXCEPTION- " + e.getMessage());
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                // Logged through the error logger whether or not the removal
                                // succeeded.
                                ApplicationContext.logAppE(TAG, "RemoveSentRequest() onPostExecute(), result-> " + s);

                                try {
                                    // Reloads regardless of the result, so after a failed removal
                                    // the refresh still lists the invite.
                                    getSentRequestsData(userId, deviceId);
                                } catch (Exception e) {
                                    ApplicationContext.logAppE(TAG, "RemoveSentRequest(), IOException- " + e.getMessage());
                                }

                            }
                        };
                        // Each click starts its own task, so repeated taps send one POST each.
                        asyncTask.execute();
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "RemoveSentRequest(), JSONException- " + e.getMessage());
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Holds the four row views found once per inflated layout, so binding does not search the
         * view tree again.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            TextView textViewName;
            ImageView imageViewFriend;
            Button imageViewreject;
            RelativeLayout layoutBackground;

            public MyHolder(View itemView) {
                super(itemView);
                imageViewFriend = (ImageView) itemView.findViewById(R.id.imageViewFriend);
                textViewName = (TextView) itemView.findViewById(R.id.textViewName);
                imageViewreject = (Button) itemView.findViewById(R.id.imageViewreject);
                layoutBackground = (RelativeLayout) itemView.findViewById(R.id.layoutBackground);
            }
        }
    }

    /**
     * finish() after super.onBackPressed() closes the activity; the back arrow's click listener
     * also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
