/*
 * Runs the screen for adding a friend by typing a code that must start with "ZC", with shortcuts
 * to show one's own QR code and to scan someone else's. The user id and own code are read from the
 * "data" preferences in onCreate. A text watcher puts back the "ZC" prefix whenever an edit
 * removes it, using differencePrefix to keep the other typed characters. Tapping the share button
 * checks the code, posts it with the user id as JSON from a background task, and shows the
 * server's reply in a dialog.
 */
package org.velravo.securesms.conversation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ActivityScanQRCodeToAddFriend;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.MyQRActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.push.http.ApiHandler;

public class AddFriendByCodeActivity extends Activity {
    private ImageView imageViewBack;
    RelativeLayout buttonShareWithFriend;
    TextView txtViewMyQR;
    String userId ="";
    EditText edtStatusCode;
    /**
     * Code typed by the user; it is captured on each send tap and read again when the reply
     * arrives, so it reflects the latest tap at that time.
     */
    String zlenCode = "";
    RelativeLayout layoutScanQRToAdd;
    String myZlenCode ="";
    String TAG = "AddFriendByCodeActivity ";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_by_code);
        // Missing keys give empty strings, and an empty own code turns off the own-code check
        // below.
        SharedPreferences sp = getSharedPreferences("data", Activity.MODE_PRIVATE);
        userId = sp.getString( "userId","");
        myZlenCode = sp.getString( "zlenCode","");
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        imageViewBack = findViewById(R.id.imageViewBack);
        buttonShareWithFriend = findViewById(R.id.buttonShareWithFriend);
        edtStatusCode = findViewById(R.id.edtStatusCode);
        txtViewMyQR = findViewById(R.id.txtViewMyQR);
        layoutScanQRToAdd = findViewById(R.id.layoutScanQRToAdd);

        // Seeds the field with the prefix, so a field holding only "ZC" counts as empty when
        // sending.
        edtStatusCode.setText("ZC");
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtViewMyQR.setOnClickListener(view -> {
            startActivity(new Intent(AddFriendByCodeActivity.this, MyQRActivity.class));
        });

        layoutScanQRToAdd.setOnClickListener(view -> {
            // The 150-friend limit is checked here, before the scanner opens.
            if (MainActivity.myFriendLists.size() < 150)
            {
                startActivity(new Intent(AddFriendByCodeActivity.this, ActivityScanQRCodeToAddFriend.class));
            }
            else
            {
                Toast.makeText(this, "Sorry, You have exceeded the friend limit",  Toast.LENGTH_LONG).show();
            }
        });

        edtStatusCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText below runs this watcher again, but the new text starts with "ZC", so the
                // second pass changes nothing and the loop ends.
                String newstring = editable.toString ();
                // check the beginning substring of edittext
                if (!newstring.startsWith ("ZC")){
                    // get the difference between entered and wanted substrings
                    String diff = differencePrefix ("ZC", newstring);
                    // replace the substring with the wanted one
                    String searchStr = "ZC" + diff;
                    edtStatusCode.setText (searchStr);
                    edtStatusCode.setSelection (searchStr.length());
                }
            }
        });

        buttonShareWithFriend.setOnClickListener(view -> {
            // Prepending "" keeps the value a plain String built from the field's current text.
            zlenCode = ""+edtStatusCode.getText().toString();
            // Only runs when an own code is stored; a match is rejected locally and never sent.
            if (!myZlenCode.isEmpty() && zlenCode.equals(myZlenCode)) {
                ApiHandler.showDialog(AddFriendByCodeActivity.this, "Entered Zlen Code is your own Zlen Code.",false);
            } else if(!zlenCode.isEmpty() && !zlenCode.equals("ZC")) {
                final JSONObject object = new JSONObject();
                try {
                    object.put("userId", userId);
                    object.put("zlenCode", zlenCode);
                    ApplicationContext.logApp(TAG, " userId->"+userId+",   zlenCode: "+zlenCode);
                    // The HTTP call runs in doInBackground off the main thread; onPostExecute then
                    // gets its string on the main thread, where the dialogs and toast can be
                    // shown.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            try {
                                String url = ApiHandler.SEND_INVITATION;
                                HttpPost requestPost = new HttpPost(url);
                                ApplicationContext.logApp(TAG, " URL-> "+url);
                                StringEntity entity = new StringEntity(object.toString());
                                ApplicationContext.logApp(TAG, " param-> "+object.toString());
                                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                                requestPost.setEntity(entity);
                                requestPost.setHeader("Content-Type", "application/json");
                                // Exceptions from the call or from reading the body go to the
                                // catch below, which returns fallback text instead.
                                HttpResponse httpResponse = ApiHandler.executeAPICall(requestPost,getApplicationContext());
                                HttpEntity httpEntity = httpResponse.getEntity();
                                String result = EntityUtils.toString(httpEntity, "UTF_8");
                                return result;
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG+"doInBackground() Exception- ", e.getMessage());
                                // This fallback text is not JSON, so parsing it in onPostExecute
                                // throws, and the screen closes with a toast.
                                String result = "Unable to connect server.";
                                return result;
                            }
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            ApplicationContext.logApp(TAG, "onPostExecute result-> "+s);
                            try {
                                // A reply that is not JSON, or that has no "success" or "message"
                                // key, throws here and goes to the catch.
                                JSONObject jsonObject = new JSONObject(s);
                                String isAdded = jsonObject.getString("success");
                                // Own codes are screened before sending; should one still arrive
                                // here, it shows a fixed message instead of the server's.
                                if (isAdded.trim().equals("true") && !zlenCode.equals(myZlenCode) ) {
                                    ApiHandler.showDialog(AddFriendByCodeActivity.this, jsonObject.getString("message"),true);
                                } else if (isAdded.trim().equals("true") && zlenCode.equals(myZlenCode)) {
                                    ApiHandler.showDialog(AddFriendByCodeActivity.this, "Entered Zlen Code is your own Zlen Code.",true);
                                }else{
                                    ApiHandler.showDialog(AddFriendByCodeActivity.this, jsonObject.getString("message"),false);
                                }
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG+"onPostExecute Error- ", e.getMessage());
                                Toast.makeText(getApplicationContext(), "Unable to send the invitation.", Toast.LENGTH_LONG).show();
                                // Any failure while handling the reply closes this screen after
                                // the toast.
                                finish();
                            }
                        }
                    }.execute();
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG+"Exception- ", e.getMessage());
                }
            }
            else  {
                edtStatusCode.setError("Please enter valid Zlen Code");
            }
        });
    }

    /**
     * Returns the characters of mainWord left over once the characters of samePrefix are matched
     * in order. Characters after the matched prefix come first, then the stray ones that were
     * skipped. For example, with "ZC" and "aZC123", 'a' is skipped, 'Z' and 'C' match, and the
     * result is "123a", so the field becomes "ZC123a". With "C12", where the 'Z' was deleted, the
     * 'C' is taken as the prefix's second character, "12" is collected, and the field becomes
     * "ZC12".
     */
    public static String differencePrefix (String samePrefix, String mainWord) {
        // Text shorter than the prefix, such as "Z" after deleting the 'C', gives "", which resets
        // the field to just "ZC".
        if (mainWord.length () < samePrefix.length ()) return "";
        StringBuilder difference = new StringBuilder ();
        StringBuilder copieddifference = new StringBuilder ();
        int startIndex2 = 0;
        for (int startindex = 0; startindex < mainWord.length (); startindex++) {
            //if the prefix is consumed copy remaining string directly in copieddifference
            if (startindex >= samePrefix.length ()) {
                while (startIndex2<mainWord.length ()){
                    copieddifference.append (mainWord.charAt (startIndex2++));
                }
                break;
            }
            //if the string is consumed return the difference we have
            if (startIndex2 >= mainWord.length ()) break;
            char currentCharofword = mainWord.charAt (startIndex2);
            char currentCharofPrefix = samePrefix.charAt (startindex);
            // collect characters of mainWord until the current prefix character is found
            while (currentCharofword != currentCharofPrefix) {
                //stop if the next character of prefix matches the current character of mainWord
                if (startindex + 1 < samePrefix.length () && samePrefix.charAt (startindex + 1) == currentCharofword) break;
                difference.append (currentCharofword);
                startIndex2++;
                if (startIndex2 >= mainWord.length ()) break;
                currentCharofword = mainWord.charAt (startIndex2);
            }
            // Steps past the character just matched, or past the one the inner loop stopped on.
            startIndex2++;
        }
        return copieddifference.toString () + difference.toString ();
    }

    @Override
    public void onBackPressed() {
        // finish() after super closes this screen even when super does not.
        super.onBackPressed();
        finish();
    }
}
