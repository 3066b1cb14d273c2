/*
 * Shows the users a given profile follows, each marked with whether the current user also follows
 * them. Two requests to the same following endpoint are chained: getFollowingList() fetches
 * MainActivity.userId's list into arrayListMyFollowing, and only its onPostExecute calls the
 * overload getFollowingList(String) for the profile id from the intent. That second result becomes
 * FollowingList rows flagged by membership in the first set and is shown through AdapterFollowing,
 * or the no-result text when empty. The two overloads differ only by the String parameter, so the
 * argument decides which step runs.
 */
package org.velravo.securesms.zwuserprofile;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.push.http.ApiHandler;

public class ZWFollowingsActivity extends AppCompatActivity {
    private static String TAG = ZWFollowingsActivity.class.getSimpleName();
    private RecyclerView recycleViewFollowing;
    private TextView textViewNoResult;
    /**
     * Static, so one value is shared by every instance of this activity; each init overwrites it,
     * and the calls in the first task's onPostExecute read whatever value it holds when that task
     * finishes.
     */
    private static String userId = "";
    /**
     * Rows for the adapter; cleared at the start of each successful parse of the profile's list.
     */
    public List<FollowingList> followingLists = new ArrayList<>();
    AdapterFollowing adapterFollowing;

    /**
     * Raw list of id strings followed by MainActivity.userId; only appended to, and matched later
     * by contains, which compares with equals.
     */
    ArrayList arrayListMyFollowing = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zwfollowings);

        //hiding the status bar and the action bar
        getSupportActionBar().hide();

        ApplicationContext.logApp(TAG, "onCreate()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The fullscreen flag hides the status bar; with the action bar hidden above, the
            // layout gets the whole screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // setContentView must come first because init and clickEvents look up views in the
        // inflated layout.
        init();
        clickEvents();
    }

    private void init() {
        recycleViewFollowing = (RecyclerView) findViewById(R.id.recycleViewFollowing);
        textViewNoResult = (TextView) findViewById(R.id.textViewNoResult);
        recycleViewFollowing.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(recycleViewFollowing, true);
        recycleViewFollowing.setHasFixedSize(false);

        // getExtras() returns null when the intent has no extras, and that would throw here; an
        // absent key stores null, which becomes the text "null" in the second request's URL.
        userId = getIntent().getExtras().getString("userId");

        // Request errors are caught and logged inside the background task, so this catch sees only
        // what getFollowingList itself throws.
        try {
            getFollowingList();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /*get My following User*/
    private void getFollowingList() throws IOException {

        // This is the first of two chained requests. The profile's list is fetched only from this
        // task's onPostExecute, so the follow flags are computed after this list is filled or its request fails.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HttpGet httpGet;
                String responseBody = null;
                HttpResponse httpResponse;
                try {
                    // MainActivity.userId selects the list here; the overload below fetches the
                    // same endpoint for the profile id.
                    ApplicationContext.logApp("getFollowingList() check my friend url-->", ApiHandler.GET_FOLLOWING + "?userId=" + MainActivity.userId);
                    httpGet = new HttpGet(ApiHandler.GET_FOLLOWING + "?userId=" + MainActivity.userId);
                    httpResponse = ApiHandler.executeAPICall(httpGet, ZWFollowingsActivity.this);
                    responseBody = EntityUtils.toString(httpResponse.getEntity(), "UTF_8");

                } catch (Exception e) {
                    ApplicationContext.logAppE("getFollowingList() doInBackground()", "Exception- " + e.getMessage());
                }
                // This is null when the call or the body read fails. onPostExecute then throws in
                // the JSONObject constructor, the error is logged and the profile's list is still fetched.
                return responseBody;
            }

            protected void onPostExecute(String responces) {
                super.onPostExecute(responces);

                try {

                    JSONObject jsonObject = new JSONObject(responces);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // This local shadows the static field only inside the loop; the calls
                        // after the loop read the static userId.
                        String userId = object.getString("userId");
                        arrayListMyFollowing.add(userId);

                    }

                    try {

                        // Runs on the main thread from onPostExecute after every id is collected;
                        // any exception while starting it is logged under TAG.
                        getFollowingList(userId);

                    } catch (Exception e) {
                        ApplicationContext.logApp(TAG, "getFollowingList() onPostExecute() Exception- " + e.getMessage());
                    }

                } catch (Exception e) {
                    // Any failure above, including a null body or one without a "data" array,
                    // still loads the profile's list, with no or partial follow flags.
                    ApplicationContext.logApp(TAG, "getFollowingList() onPostExecute() Exception- " + e.getMessage());
                    try {
                        getFollowingList(userId);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    private void getFollowingList(String userId) throws IOException {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HttpGet httpGet;
                String responseBody = null;
                HttpResponse httpResponse;
                try {
                    ApplicationContext.logApp("getFollowingList() url-->", ApiHandler.GET_FOLLOWING + "?userId=" + userId);
                    // The same endpoint as the first request, but for the id passed in.
                    httpGet = new HttpGet(ApiHandler.GET_FOLLOWING + "?userId=" + userId);
                    httpResponse = ApiHandler.executeAPICall(httpGet, ZWFollowingsActivity.this);
                    responseBody = EntityUtils.toString(httpResponse.getEntity(), "UTF_8");

                } catch (Exception e) {
                    ApplicationContext.logAppE("getFollowingList() doInBackground()", "Exception- " + e.getMessage());
                }
                return responseBody;
            }

            protected void onPostExecute(String responces) {
                super.onPostExecute(responces);
                try {
                    JSONObject jsonObject = new JSONObject(responces);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Cleared only after the body parsed and has a "data" array, so a failed
                    // request leaves earlier rows in place.
                    followingLists.clear();


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String zwDp = object.getString("zwDp");
                        String zwThumbnail = object.getString("zwThumbnail");
                        String zwName = object.getString("zwName");
                        String zwBio = object.getString("zwBio");
                        String userId = object.getString("userId");
                        String followersCount = object.getString("followersCount");
                        String followingCount = object.getString("followingCount");

                        // Example: if the first request returned "4" and "5", an entry with id "5"
                        // is flagged as already followed and "6" is not; when the profile id
                        // equals MainActivity.userId, both requests ask for the same list.
                        boolean alraedyFollowing = arrayListMyFollowing.contains(userId);

                        followingLists.add(new FollowingList(zwDp, zwThumbnail, zwName, zwBio, userId, followersCount, followingCount, alraedyFollowing));
                    }

                    // A missing key in any entry throws before this point, so the views keep their
                    // previous visibility and the error is only logged.
                    if (followingLists.size() > 0) {
                        // userId here is the method parameter, which hides the static field; the
                        // loop's local is out of scope.
                        adapterFollowing = new AdapterFollowing(ZWFollowingsActivity.this, followingLists, userId);
                        recycleViewFollowing.setAdapter(adapterFollowing);
                        recycleViewFollowing.setVisibility(View.VISIBLE);
                        textViewNoResult.setVisibility(View.GONE);
                    } else {
                        recycleViewFollowing.setVisibility(View.GONE);
                        textViewNoResult.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    ApplicationContext.logApp("getFollowingList() onPostExecute()", "Exception- " + e.getMessage());
                }
            }
        }.execute();
    }

    private void clickEvents() {
        // The back icon goes through onBackPressed so it gets the same fade transition as the
        // system back key.
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }
}
