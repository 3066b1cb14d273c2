/*
 * Gathers the destination checkboxes and the friend taps, merges them into the poll JSON from the
 * intent, and posts it as JSON on an AsyncTask. The picker fragment reports phone numbers, which
 * pickedNumbers toggles. At send time those numbers become user ids by matching them against the
 * fragment's static friend list. The spinner stays up until onPostExecute, which finishes with
 * RESULT_OK only when the answer's success is true and otherwise shows a toast.
 */
package org.velravo.securesms.webrtc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.SelectUserForShareMessageFragment;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Where a new poll from CreatePollActivity goes: the friends feed and/or ZW. For the friends feed
 * the friends picked in SelectUserForShareMessageFragment are its audience (none picked: all
 * friends). The poll ("CREATE_NEW_POLL_JSON") is saved through CREATE_NEW_POLL with audience,
 * isAnonymous, isMyFeed and isZlenWorld added, and RESULT_OK is returned.
 */
public class SharePollActivity extends AppCompatActivity {
    String TAG = "SharePollActivity";
    private SelectUserForShareMessageFragment friendPicker;
    // numbers of the picked friends; the picker reports each tap, select or deselect
    private final Set<String> pickedNumbers = new HashSet<>();
    /**
     * Either box may be checked, or both; sharePoll refuses when neither is.
     */
    private CheckBox checkBoxFriendsFeed, checkBoxZW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_poll);
        // The layout supplies its own back button, wired below.
        getSupportActionBar().hide();
        checkBoxFriendsFeed = findViewById(R.id.checkBoxFriendsFeed);
        checkBoxZW = findViewById(R.id.checkBoxZW);

        friendPicker = new SelectUserForShareMessageFragment();
        friendPicker.setOnUserSelectedListener(number -> {
            // remove returns true when the number was already picked, so a second tap deselects
            // it. Example: taps on A, B, A leave {B}.
            if (!pickedNumbers.remove(number)) pickedNumbers.add(number);
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutFriendPicker, friendPicker).commit();

        ((EditText) findViewById(R.id.editText_search_friends)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the search text on every keystroke, so the list narrows as the user
                // types.
                friendPicker.setQueryFilter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnSharePoll).setOnClickListener(v -> sharePoll());
    }

    private void sharePoll() {
        // At least one destination is required; nothing is sent otherwise.
        if (!checkBoxFriendsFeed.isChecked() && !checkBoxZW.isChecked()) {
            Toast.makeText(this, "Please choose where to share the poll.", Toast.LENGTH_LONG).show();
            return;
        }
        final String json;
        try {
            JSONArray audience = new JSONArray();
            // Only friends present in the fragment's static list can become audience. Picked
            // numbers with no match, or friends without a user id, add nothing.
            for (FriendRequestResult friend : SelectUserForShareMessageFragment.myGroupsFriendLists) {
                if (pickedNumbers.contains(friend.getPhoneNumber()) && friend.getUserId() != null) audience.put(friend.getUserId());
            }
            // A malformed extra throws here; the catch logs it and the tap does nothing visible.
            JSONObject jsonObjectPoll = new JSONObject(getIntent().getStringExtra("CREATE_NEW_POLL_JSON"));
            // When only ZW is chosen, the audience is sent empty, whatever was picked.
            jsonObjectPoll.put("audience", checkBoxFriendsFeed.isChecked() ? audience : new JSONArray());
            jsonObjectPoll.put("isAnonymous", false);
            jsonObjectPoll.put("isMyFeed", checkBoxFriendsFeed.isChecked());
            jsonObjectPoll.put("isZlenWorld", checkBoxZW.isChecked());
            // Indented by one space for the log below; the same text is the request body.
            json = jsonObjectPoll.toString(1);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "sharePoll() ERROR- " + e.getMessage());
            return;
        }
        ApplicationContext.logApp(TAG, "sharePoll() json- " + json);
        ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Creating Poll, Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        // The network call runs in doInBackground off the main thread; onPostExecute runs back on
        // the main thread, where the dialog and finish are handled.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpPost httpPost = new HttpPost(ApiHandler.CREATE_NEW_POLL);
                    httpPost.setEntity(new StringEntity(json, "UTF-8"));
                    httpPost.setHeader("Content-type", "application/json");
                    HttpResponse response = ApiHandler.executeAPICall(httpPost, getApplicationContext());
                    return EntityUtils.toString(response.getEntity(), "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "sharePoll() ERROR- " + e.getMessage());
                }
                // null signals any failure of the call to onPostExecute.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "sharePoll() result- " + result);
                pDialog.dismiss();
                try {
                    // A null or non-JSON result throws here and falls through to the toast.
                    // getString also turns a boolean true into "true", so both forms of success
                    // pass.
                    if (new JSONObject(result).getString("success").equals("true")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "sharePoll() ERROR- " + e.getMessage());
                }
                // Reached for any answer that is not a success; the screen stays open so the user
                // can try again.
                Toast.makeText(getApplicationContext(), "Sorry, Something went wrong", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }
}
