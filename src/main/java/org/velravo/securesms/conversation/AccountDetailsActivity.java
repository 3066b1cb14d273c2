/*
 * Shows the signed-in account's name, phone number and Zlen code, read from the "data"
 * preferences, and offers editing the name, changing the code, removing the account and logging
 * out. The name edit goes straight to ApiHandler.excuteUpdateDisplayNameStatus. The code change
 * and the removal run ApiHandler async tasks, which report back through getUpdatedZC and
 * removeAccountStatus, the two callback interfaces this activity implements. Logout and a
 * successful removal both post clearApplicationData and then clearSharedPreferences to the main
 * looper; together they wipe local data, relaunch the app's launch activity and end the process.
 * The preferences editor opened in onCreate is reused by getUpdatedZC to store the new code.
 */
package org.velravo.securesms.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.push.http.ApiHandler;

public class AccountDetailsActivity extends Activity implements ApiHandler.IRemoveAccount, ApiHandler.IUpdateZC {

    String TAG = "AccountDetailsActivity";
    private ImageView imageViewBack, imgViewEditUserName, imgViewSaveUserName;
    private EditText edtTextName;
    private TextView textViewPhoneNumber, textViewZlenCode, textViewRemoveAccount, textViewLogout, buttonChangeCode;
    SharedPreferences preferencesReader;
    SharedPreferences.Editor preferencesReaderEditor;
    /**
     * Values cached from the "data" preferences in onCreate. dName and statusMessage hold the
     * stored displayName and statusMessage, which are sent along with the edited name.
     */
    private String userId = null, userName = null, userPhone = null, zlenCode = null,   dName = null, statusMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        ApplicationContext.logApp(TAG, "onCreate()");
        // The full-screen flag is applied only on API level 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        preferencesReader = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The editor is kept so getUpdatedZC can write the new code without reopening the
        // preferences.
        preferencesReaderEditor = preferencesReader.edit();
        // A missing key reads as "", which the display checks below turn into "NA".
        userId = preferencesReader.getString("userId", "");
        userName = preferencesReader.getString("userName", "");
        userPhone = preferencesReader.getString("userMobile", "");
        zlenCode = preferencesReader.getString("zlenCode", "");

        dName = preferencesReader.getString("displayName", "");
        statusMessage = preferencesReader.getString("statusMessage", "");

        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        edtTextName = (EditText) findViewById(R.id.edtTextName);
        // The name field stays disabled until the edit icon is tapped. The edit and save icons
        // swap visibility, so only one of them shows at a time.
        edtTextName.setEnabled(false);
        imgViewEditUserName = (ImageView) findViewById(R.id.imgViewEditUserName);
        imgViewSaveUserName = (ImageView) findViewById(R.id.imgViewSaveUserName);
        textViewPhoneNumber = (TextView) findViewById(R.id.textViewPhoneNumber);
        textViewZlenCode = (TextView) findViewById(R.id.textViewZlenCode);
        buttonChangeCode = (TextView) findViewById(R.id.buttonChangeCode);
        textViewRemoveAccount = (TextView) findViewById(R.id.textViewRemoveAccount);
        textViewLogout = (TextView) findViewById(R.id.textViewLogout);

        imgViewEditUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtTextName.setEnabled(true);
                edtTextName.setFocusable(true);
                edtTextName.requestFocus();
                // Moves the cursor to the end of the existing name so typing appends to it.
                edtTextName.append("");
                edtTextName.setSelection(edtTextName.getText().toString().length());
                imgViewEditUserName.setVisibility(View.GONE);
                imgViewSaveUserName.setVisibility(View.VISIBLE);

            }
        });

        imgViewSaveUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "" + getText() turns the Editable into a String. This local dName shadows the
                // field, so the stored name is reached as AccountDetailsActivity.this.dName.
                String dName = "" + edtTextName.getText();
                // Blank input is rejected. For example, "   " trims to "", so a toast appears and
                // the field stays editable with the save icon showing.
                if (!TextUtils.isEmpty(dName) && !dName.trim().equals("")) {
                    edtTextName.setEnabled(false);
                    imgViewEditUserName.setVisibility(View.VISIBLE);
                    imgViewSaveUserName.setVisibility(View.GONE);
                    try {
                        // No result is handled here, and neither the preferences nor the cached
                        // fields change, so the field simply keeps the typed text.
                        ApiHandler.excuteUpdateDisplayNameStatus(getApplicationContext(), userId, AccountDetailsActivity.this.dName,
                                statusMessage, dName);
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "imgViewSaveUserName.setOnClick() ERROR- " + e.getMessage());
                    }
                } else {
                    Toast.makeText(AccountDetailsActivity.this, R.string.contact_selection_activity__enter_name, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // A non-empty stored value is shown as is, and an empty one shows "NA". The phone number
        // and code below follow the same rule.
        if (userName.length() > 0 || userName != null && !userName.isEmpty())
            edtTextName.setText(userName);
        else edtTextName.setText("NA");

        if (userPhone.length() > 0 || userPhone != null && !userPhone.isEmpty())
            textViewPhoneNumber.setText(userPhone);
        else textViewPhoneNumber.setText("NA");

        if (zlenCode.length() > 0 || zlenCode != null && !zlenCode.isEmpty())
            textViewZlenCode.setText(zlenCode);
        else textViewZlenCode.setText("NA");

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        textViewRemoveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog cannot be cancelled, so only its two buttons close it; the
                // logout and change-code dialogs are built the same way.
                final Dialog dialog = new Dialog(AccountDetailsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                textViewMessage.setText("All your data including your ZlenCode, Friends, Media, Chats will be deleted forever! \nDo you still want to continue? ");
                Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();;
                    }
                });

                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Passing this activity as the callback routes the server reply to
                        // removeAccountStatus, and the request carries the phone number.
                        AsyncTask<String, Void, String> removeAccountAsyncTask = new ApiHandler.RemoveAccountAsyncTask(getApplicationContext(), AccountDetailsActivity.this, userPhone);
                        try {
                            removeAccountAsyncTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        });

        // Logout makes no server call. It only shows a toast and wipes local data.
        textViewLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(AccountDetailsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                textViewMessage.setText("Your active chats will be erased!\nDo you still want to continue?");
                Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();;
                    }
                });

                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Toast.makeText(AccountDetailsActivity.this, "Logout successfully.", Toast.LENGTH_SHORT).show();
                        // Posting with zero delay runs the wipe after this click handler returns,
                        // so the dismiss and the toast are queued first.
                        Handler handler = new Handler(Looper.getMainLooper());
                        long delay = 0;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                             // App data is cleared first because clearSharedPreferences ends the
                             // process, so nothing placed after it would run.
                             clearApplicationData();
                             clearSharedPreferences(AccountDetailsActivity.this);
                            }
                        }, delay);
                    }
                });
                dialog.show();
            }
        });

        buttonChangeCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(AccountDetailsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                textViewMessage.setText("Do you want to change your Zlen Code?\nYour friends & Feeds will remain intact.");
                Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                buttonCancel.setText("No");
                buttonConfirm.setText("Yes");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();;
                    }
                });

                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The reply arrives in getUpdatedZC, and the request URL carries the user
                        // id as a query parameter.
                        AsyncTask<String, Void, String> updateZCAsyncTask = new ApiHandler.UpdateZCAsyncTask(getApplicationContext(), AccountDetailsActivity.this);
                        try {
                            updateZCAsyncTask.execute(ApiHandler.GET_UPDATES_ZC + "?userId=" + userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        });

    }


    // Wipes every preferences file, then restarts the app and kills this process.
    public static void clearSharedPreferences(Context ctx) {
        // shared_prefs sits beside the files directory, under the app's data directory.
        File dir = new File(ctx.getFilesDir().getParent() + "/shared_prefs/");
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            // Each file name minus ".xml" is the preferences name, for example "data.xml" gives
            // "data". Clearing it through the API also empties any copy already loaded in memory,
            // and the file is then deleted.
            ctx.getSharedPreferences(children[i].replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
            new File(dir, children[i]).delete();
        }
        // The launch activity is started as a fresh task, and exit(0) then ends the process so no
        // in-memory state survives into the relaunch.
        ctx.startActivity(
                Intent.makeRestartActivityTask(
                        ctx.getPackageManager()
                                .getLaunchIntentForPackage(ctx.getPackageName())
                                .getComponent()
                )
        );
        Runtime.getRuntime().exit(0);

    }

    /**
     * Deletes the entries of the app's data directory, the parent of the cache directory, except
     * "lib" and "shared_prefs". Each subdirectory is emptied only one level deep. Its direct files
     * go, but nested folders that still hold files stay, and File.delete leaves the subdirectory
     * itself in place while it is not empty.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        // The parent of the cache directory is the app's data directory.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                // The "lib" entry is left untouched, and "shared_prefs" is left to
                // clearSharedPreferences, which clears the loaded preferences too.
                if (!s.equals("lib") && !s.equals("shared_prefs")) {
                    File f = new File(appDir, s);
                    if (f.isDirectory()) {
                        String[] files = f.list();
                        for (int i = 0; i < files.length; i++) {
                            new File(f, files[i]).delete();
                        }
                    } else f.delete();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void removeAccountStatus(String result) {
        ApplicationContext.logAppE(TAG, "removeAccountStatus result-" + result);
        try {
            // The reply must be JSON whose "success" string is "true" to trigger the same wipe as
            // logout. Any other value, a missing key or non-JSON text shows the retry toast
            // instead.
            JSONObject resultJson = new JSONObject(result);
            if (resultJson.getString("success").equals("true")) {
                Toast.makeText(this, "Removed account successfully.", Toast.LENGTH_SHORT).show();
                Handler handler = new Handler(Looper.getMainLooper());
                long delay = 0;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        clearApplicationData();
                        clearSharedPreferences(AccountDetailsActivity.this);
                    }
                }, delay);
            } else {
                Toast.makeText(this, "Something went wrong, Please try later.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "removeAccountStatus Exception- " + e.getMessage());
            Toast.makeText(this, "Something went wrong, Please try later.", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void getUpdatedZC(String result) {
        try {
            // On success the code is read from data.zlenCode, shown in the view and saved. A reply
            // whose "success" is anything other than "true" does nothing here, with no toast.
            JSONObject resultJSON = new JSONObject(result);
            String success = resultJSON.getString("success");
            if (success.equals("true")) {
                JSONObject data = resultJSON.getJSONObject("data");
                final String newZC = data.getString("zlenCode");
                textViewZlenCode.setText(newZC);
                preferencesReaderEditor.putString("zlenCode", newZC);
                // commit writes synchronously, so the new code is on disk before the dialog opens.
                preferencesReaderEditor.commit();
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                // The confirm layout is reused as an info dialog, with Cancel relabelled "Ok" and
                // Confirm relabelled "Copy".
                textViewMessage.setText("Your New Zlen Code - " + newZC);
                Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                buttonCancel.setText("Ok");
                buttonConfirm.setText("Copy");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip is plain text holding the new code, labelled with the
                        // registration string resource.
                        ClipData clip = ClipData.newPlainText(getResources().getString(R.string.RegistrationActivity_zlen_code), newZC);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(AccountDetailsActivity.this, "Copied.", Toast.LENGTH_LONG).show();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, " getUpdatedZC() EXCEPTION- " + e.getMessage());
            Toast.makeText(this, "Something went wrong, Please try later.", Toast.LENGTH_SHORT).show();
        }
    }
}
