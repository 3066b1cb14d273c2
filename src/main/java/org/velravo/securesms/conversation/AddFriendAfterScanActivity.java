/*
 * Shows a Zlen code received in the "ZLEN_CODE" intent extra and, when the share button is tapped,
 * posts the user's id with that code as JSON to ApiHandler.SEND_INVITATION on a background
 * AsyncTask. The reply is parsed on the main thread and shown through ApiHandler.showDialog. The
 * message and flag are chosen by the reply's "success" value and by whether the code matches the
 * user's own code. That own code and the user id come from the "data" preferences read in
 * onCreate.
 */
package org.velravo.securesms.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.push.http.ApiHandler;

public class AddFriendAfterScanActivity extends Activity {
    private ImageView imageViewBack;
    private TextView textViewCode;
    RelativeLayout buttonShareWithFriend;
    /**
     * These default to "", so a missing extra or preference leaves an empty code or id in the
     * request.
     */
    String zlenCode = "";
    String userId = "";
    String myZlenCode = "";
    String TAG = "AddFriendAfterScanActivity ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_after_scan);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SharedPreferences myPrefrence = getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = myPrefrence.getString("userId", "");
        myZlenCode = myPrefrence.getString("zlenCode", "");
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        textViewCode = (TextView) findViewById(R.id.textViewCode);
        buttonShareWithFriend = (RelativeLayout) findViewById(R.id.buttonShareWithFriend);

        // Without extras the code view is left as the layout sets it. With extras but no
        // "ZLEN_CODE" key, it is set to "".
        if (this.getIntent().getExtras() != null) {
            if (this.getIntent().getExtras().containsKey("ZLEN_CODE")) {
                zlenCode = this.getIntent().getExtras().getString("ZLEN_CODE");
            }
            textViewCode.setText(zlenCode);
        }
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonShareWithFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The body is built on the UI thread and held in a final local so the background
                // task can read it.
                final JSONObject root = new JSONObject();
                try {
                    root.put("userId", userId);
                    root.put("zlenCode", zlenCode);
                    ApplicationContext.logApp(TAG, " userId->" + userId + ",   zlenCode: " + zlenCode);
                    AsyncTask<Void, Void, String> sendInviteTask = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String response = null;
                            try {
                                HttpPost request = new HttpPost(ApiHandler.SEND_INVITATION);
                                ApplicationContext.logApp(TAG, " URL-> https://api.messenger.example/friends/send-invite");
                                // The body is the JSON text, and the JSON content type is set on
                                // both the entity and the request.
                                StringEntity params1 = new StringEntity(root.toString());
                                ApplicationContext.logApp(TAG, " param-> " + root.toString());
                                params1.setContentType(new BasicHeader("Content-Type", "application/json"));
                                request.setEntity(params1);
                                request.setHeader("Content-Type", "application/json");
                                HttpResponse response1 = ApiHandler.executeAPICall(request, getApplicationContext());
                                response = EntityUtils.toString(response1.getEntity(), "UTF_8");
                            } catch (Exception ex) {
                                ApplicationContext.logAppE(TAG + "doInBackground() Exception- ", ex.getMessage());
                                // This fallback is a JSON reply with success "false", so a failed
                                // request is reported with the connection message.
                                response = "{\"success\":\"false\",\"message\":\"Unable to connect server.\"}";
                            }
                            return response;
                        }

                        // Runs on the main thread, so it can show dialogs. The response is either
                        // the server body or the failure JSON built above.
                        protected void onPostExecute(String response) {
                            ApplicationContext.logApp(TAG, "onPostExecute result-> " + response);
                            try {
                                JSONObject responseJSON = new JSONObject(response);
                                // getString throws JSONException when "success" or "message" is
                                // missing, which lands in the catch below.
                                String success = responseJSON.getString("success");
                                String message = responseJSON.getString("message");
                                ApplicationContext.logAppE(TAG + "onPostExecute message- ", message);
                                // Three outcomes follow. With success "true" and a scanned "A"
                                // against an own code "B", the server message shows with flag
                                // true. If the scanned code equals the own code, a fixed own-code
                                // message shows instead, and this check happens only after the
                                // server replies. Any other success value shows the server message
                                // with flag false.
                                if (success.trim().equals("true") && !zlenCode.equals(myZlenCode)) {
                                    ApiHandler.showDialog(AddFriendAfterScanActivity.this, responseJSON.getString("message"), true);
                                } else if (success.trim().equals("true") && zlenCode.equals(myZlenCode)) {
                                    ApiHandler.showDialog(AddFriendAfterScanActivity.this, "Entered Zlen Code is your own Zlen Code.", true);
                                } else {
                                    ApiHandler.showDialog(AddFriendAfterScanActivity.this, responseJSON.getString("message"), false);
                                }
                            } catch (JSONException e) {
                                // Non-JSON text or missing keys are reported as an invalid code.
                                ApiHandler.showDialog(AddFriendAfterScanActivity.this, "Invalid Zlen Code.\nPlease enter valid Zlen code.", false);
                                ApplicationContext.logAppE(TAG + "onPostExecute Error- ", e.getMessage());
                            }
                        }
                    };
                    sendInviteTask.execute();
                } catch (JSONException e) {
                    ApplicationContext.logAppE(TAG + "Main JSONException ", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
