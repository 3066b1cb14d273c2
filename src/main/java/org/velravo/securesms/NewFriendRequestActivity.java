/*
 * Shows the friend invites the signed-in user has received and lets the user accept or reject each
 * one. onCreate reads the user id and device id, then getFriendRequests fetches the invites in the
 * background, parses them into FriendRequestResult items and hands them to a fresh
 * AdapterFriendRequests. A tap on accept or reject calls answerRequest, which posts the answer and
 * then calls getFriendRequests again, so the screen always shows the server's list after an
 * answer. The two ids are fields shared by both requests, so they must be set before the first
 * load.
 */
package org.velravo.securesms;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * All the friend invites the user has received, each with accept and reject, as the friends tab
 * shows them when there is only one. The list is reloaded after every answer.
 */
public class NewFriendRequestActivity extends Activity {
    String TAG = "NewFriendRequestActivity";
    private RecyclerView recycleViewFriendRequests;
    private TextView textViewNoResult;
    /**
     * Both stay "" until onCreate fills them; userId comes from the "data" preferences and
     * deviceId is the device's ANDROID_ID.
     */
    private String userId = "", deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_request);
        // With no stored userId the query still goes out, with an empty userId value.
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", "");
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        recycleViewFriendRequests = findViewById(R.id.recycleViewFriendRequests);
        recycleViewFriendRequests.setLayoutManager(new LinearLayoutManager(this));
        textViewNoResult = findViewById(R.id.textViewNoResult);
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        // Must come after the id lookups above, because the request URL is built from them.
        getFriendRequests();
    }

    /** GET_FRIENDS_INVITES: {data:[{inviteId, friendUserId, friendProfileUrl, displayName, userName, phoneNumber}]} */
    private void getFriendRequests() {
        // The ids are read from the fields when the load starts, so a reload after an answer
        // reuses the same values.
        final String url = ApiHandler.GET_FRIENDS_INVITES + "userId=" + userId + "&deviceId=" + deviceId;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    HttpResponse httpResponse = ApiHandler.executeAPICall(new HttpGet(url), NewFriendRequestActivity.this);
                    // Any failure here, including a missing response entity, is caught below and
                    // turns into a null result.
                    return EntityUtils.toString(httpResponse.getEntity(), "UTF_8");
                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG, "getFriendRequests() ERROR- " + ex.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Null means the request failed: only a toast is shown, and the list already on
                // screen is left as it was.
                if (s == null) {
                    Toast.makeText(NewFriendRequestActivity.this, "Could not load friend invites", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<FriendRequestResult> requests = new ArrayList<>();
                try {
                    // A body without a "data" array throws and is caught below; the list is then
                    // empty and the no-result text shows.
                    JSONArray jArray = new JSONObject(s).getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        FriendRequestResult model = new FriendRequestResult();
                        // userId is the signed-in user, sent back with the answer
                        model.setUserId(userId);
                        // optString gives "" for a missing key and the text "null" for a JSON
                        // null, which is why the adapter tests for both.
                        model.setInviteId(object.optString("inviteId"));
                        model.setFriendUserId(object.optString("friendUserId"));
                        model.setFriendProfileUrl(object.optString("friendProfileUrl"));
                        model.setDisplayName(object.optString("displayName"));
                        model.setUserName(object.optString("userName"));
                        // Removes spaces and hyphens, e.g. "12 34-56" becomes "123456"; both
                        // patterns are literal characters in the regex.
                        model.setPhoneNumber(object.optString("phoneNumber").replaceAll(" ", "").replaceAll("-", "").trim());
                        requests.add(model);
                    }
                } catch (Exception ex) {
                    // Items parsed before the failing entry stay in the list and are still shown.
                    ApplicationContext.logAppE(TAG, "getFriendRequests() onPostExecute() ERROR- " + ex.getMessage());
                }
                // A new adapter replaces the old one on every load instead of updating it in
                // place.
                recycleViewFriendRequests.setAdapter(new AdapterFriendRequests(requests));
                textViewNoResult.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    /** ACCEPT_CANCEL_INVITATION with status "ACCEPTED" or "REJECTED"; the list reloads either way. */
    private void answerRequest(FriendRequestResult item, String status) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("inviteId", item.getInviteId());
                    // This is the signed-in user's id copied into the item at parse time, not the
                    // friend's id.
                    object.put("userId", item.getUserId());
                    object.put("status", status);
                    object.put("phoneNumber", item.getPhoneNumber());
                    HttpPost post = new HttpPost(ApiHandler.ACCEPT_CANCEL_INVITATION);
                    // toString(1) indents the JSON by one space; the fields sent are the same as
                    // in compact form.
                    post.setEntity(new StringEntity(object.toString(1)));
                    post.setHeader("Content-type", "application/json");
                    return EntityUtils.toString(ApiHandler.executeAPICall(post, NewFriendRequestActivity.this).getEntity(), "UTF_8");
                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG, "answerRequest() ERROR- " + ex.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // s is null when the post failed; it is logged as "null" and no message is shown
                // to the user.
                ApplicationContext.logApp(TAG, "answerRequest() " + status + " result- " + s);
                // Reloads whether or not the answer succeeded, so an invite whose answer failed
                // simply reappears.
                getFriendRequests();
            }
        }.execute();
    }

    /**
     * Shows one row per invite from the list it is given; the list is not copied and is never
     * changed after the adapter is made.
     */
    class AdapterFriendRequests extends RecyclerView.Adapter<AdapterFriendRequests.MyHolder> {
        private final List<FriendRequestResult> data;

        AdapterFriendRequests(List<FriendRequestResult> data) {
            this.data = data;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_request, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            FriendRequestResult current = data.get(position);
            holder.textViewIsFromContact.setText(ApplicationContext.isInContacts(current.getPhoneNumber(), NewFriendRequestActivity.this));
            String url = current.getFriendProfileUrl();
            // The text "null" is what optString returns for a JSON null, so it is treated like a
            // missing URL and a placeholder image is set.
            if (url != null && !url.equals("null") && url.length() > 0) {
                Picasso.get().load(url).into(holder.imageViewFriend);
            } else {
                SetEmptyImageHolder.setImage(NewFriendRequestActivity.this, holder.imageViewFriend);
            }
            String name = current.getUserName();
            // Falls back to the cleaned phone number when the user name is missing, empty or
            // "null".
            holder.textViewName.setText(name != null && !name.equals("null") && name.length() > 0 ? name : current.getPhoneNumber());
            // Listeners are set again on every bind because holders are reused, so each button
            // always answers the invite currently shown.
            holder.imageViewAccept.setOnClickListener(v -> answerRequest(current, "ACCEPTED"));
            holder.imageViewReject.setOnClickListener(v -> answerRequest(current, "REJECTED"));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView imageViewFriend;
            TextView textViewName, textViewIsFromContact;
            Button imageViewAccept, imageViewReject;

            MyHolder(View itemView) {
                super(itemView);
                imageViewFriend = itemView.findViewById(R.id.imageViewFriend);
                textViewName = itemView.findViewById(R.id.textViewName);
                textViewIsFromContact = itemView.findViewById(R.id.textViewIsFromContact);
                imageViewAccept = itemView.findViewById(R.id.imageViewAccept);
                imageViewReject = itemView.findViewById(R.id.imageViewReject);
            }
        }
    }
}
