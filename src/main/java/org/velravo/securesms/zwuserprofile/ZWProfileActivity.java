/*
 * Shows the signed-in user's profile screen, with display name, bio and photo editing, follower
 * and following counts, and a grid of the user's own posts and polls. Identity comes from the
 * "data" shared preferences. The current name, bio and photo are read from and written back to
 * static fields on ZWActivity, and ZWActivity.isToRefreshZlenWordData is raised after any change.
 * Network work runs in AsyncTasks: ApiHandler tasks report back through the three callback
 * interfaces this activity implements, and the feed fetch parses its JSON into two lists that the
 * inner AdapterZWUserPost renders as pinned and regular cells. onResume reloads the feed and
 * counts whenever the screen returns, including after a pin toggle.
 */
package org.velravo.securesms.zwuserprofile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.avatar.AvatarSelection;
import org.velravo.securesms.conversationlist.ZWPollDetailsActivity;
import org.velravo.securesms.conversationlist.ZWViewActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.model.ZWFeedsInterface;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.permissions.Permissions;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Each ApiHandler task here is constructed with this activity as its listener, so the count, pin
 * and photo-removal replies arrive in followerFollowingCount, pinPost and removeDpStatus.
 */
public class ZWProfileActivity extends AppCompatActivity implements ApiHandler.IFollowerFollowingCount, ApiHandler.IPinPost, ApiHandler.IRemoveDp {


    String TAG = "ZWProfileActivity";
    /**
     * Holds the activity itself, set in onCreate before init runs, so listeners and AsyncTask
     * callbacks can use it for toasts and preferences.
     */
    Context context;


    private EditText edtDisplayName, edtStatus;
    private Button buttonChangePhoto, buttonSave;
    private ImageView imageViewProfile, imageViewClearDisplayName, imageViewEditDisplayName, imageViewClearStatus, imageViewEditStatus, imageViewSaveStatus, imageViewSaveDisplayName;
    /**
     * File returned by AvatarSelection when the picker starts; onActivityResult uses it as the
     * input image when the returned intent carries no data URI.
     */
    private File captureFile;
    private byte[] avatarBytes;
    /**
     * Starts at 1 and the shown code only ever assigns 1 (in startAvatarSelection), so both
     * onActivityResult tests on it take the profile-photo path.
     */
    int selectFlag = 1;
    private LinearLayout layoutFollowersHolder, layoutPlaceHolder, layoutMyFeeds, layoutFollowings, layoutFollowers;
    private TextView textViewFollowingCount, textViewFollowersCount;

    private RecyclerView recycleViewMyFeeds, recycleViewMyPinnedFeeds;

    int myFeedsCount = 0;

    private AdapterZWUserPost adapterZWUserPost;
    /**
     * Session values loaded once by userData; a missing preference leaves an empty string, which
     * is then concatenated into request URLs as it is.
     */
    private String userId = "", authToken = "", zlenCode = "", deviceId = "";
    /**
     * The editor is shared with the tooltip dismissal; removeDpStatus replaces it with a fresh
     * editor from the same file.
     */
    SharedPreferences preferencesReader = null;
    SharedPreferences.Editor editor = null;

    /**
     * Regular grid items: zlenWorld posts of subtype "1" that are not pinned, followed by
     * zlenWorld polls with at least one option; cleared and refilled on each feed load.
     */
    public List<ZWFeedsInterface> myPollPostInterfaceList = new ArrayList<>();
    /**
     * Pinned zlenWorld posts of subtype "1", shown in the single-column list; polls never go here.
     */
    public List<ZWFeedsInterface> myPollPostPinnedInterfaceList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zw_profile);
        // hide() is called directly on the result, so the activity's theme must supply an action
        // bar or this line throws.
        getSupportActionBar().hide();
        context = this;
        // Set full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_FULLSCREEN hides the status bar; it is applied only on Lollipop and later.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // userData must run before init, because init reads preferencesReader for the tooltip
        // check and puts userId into the follow intents and the feed and count requests.
        userData();
        init();
    }

    private void userData() {
        // The "data" file is the same one the adapter and removeDpStatus read and write, so keys
        // such as userId and zwDp are shared across them.
        preferencesReader = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = preferencesReader.edit();
        userId = preferencesReader.getString("userId", "");
        // deviceId is the platform ANDROID_ID and is appended to the feed request in
        // getZWUserPost.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        authToken = preferencesReader.getString("authToken", "");
        zlenCode = preferencesReader.getString("zlenCode", "");

    }

    /**
     * Binds the views, then picks one of two modes from ZWActivity.zwName. With a usable name the
     * fields become read-only with edit icons and the counts show. Without one the Save button
     * shows and the follower block, edit icons and feed stay hidden. It then wires every click
     * handler and, in the named mode, starts the first feed and count fetch.
     */
    private void init() {
        buttonSave = findViewById(R.id.buttonSave);
        imageViewProfile = findViewById(R.id.imageViewProfile);
        layoutFollowersHolder = findViewById(R.id.layoutFollowersHolder);
        layoutPlaceHolder = findViewById(R.id.layoutPlaceHolder);
        buttonChangePhoto = findViewById(R.id.buttonChangePhoto);
        edtDisplayName = findViewById(R.id.edtDisplayName);
        imageViewEditDisplayName = findViewById(R.id.imageViewEditDisplayName);
        imageViewClearDisplayName = findViewById(R.id.imageViewClearDisplayName);
        edtStatus = findViewById(R.id.edtStatus);
        imageViewEditStatus = findViewById(R.id.imageViewEditStatus);
        imageViewClearStatus = findViewById(R.id.imageViewClearStatus);
        imageViewSaveStatus = findViewById(R.id.imageViewSaveStatus);
        imageViewSaveDisplayName = findViewById(R.id.imageViewSaveDisplayName);
        textViewFollowingCount = findViewById(R.id.textViewFollowingCount);
        textViewFollowersCount = findViewById(R.id.textViewFollowersCount);
        layoutMyFeeds = findViewById(R.id.layoutMyFeeds);
        layoutFollowings = findViewById(R.id.layoutFollowings);
        layoutFollowers = findViewById(R.id.layoutFollowers);
        textViewGoIt = findViewById(R.id.textViewGoIt);
        layoutToolTip = findViewById(R.id.layoutToolTip);
        layoutBack = findViewById(R.id.layoutBack);
        recycleViewMyFeeds = findViewById(R.id.recycleViewMyFeeds);
        // The main grid has three columns; the pinned list below uses one column, so pinned posts
        // span the full width.
        recycleViewMyFeeds.setLayoutManager(new GridLayoutManager(this, 3));

        recycleViewMyPinnedFeeds = findViewById(R.id.recycleViewMyPinnedFeeds);
        recycleViewMyPinnedFeeds.setLayoutManager(new GridLayoutManager(this, 1));

        // Both fields start enabled and focusable so a user with no profile yet can type; the
        // named branch below disables them again.
        imageViewClearDisplayName.setVisibility(View.GONE);
        edtDisplayName.setEnabled(true);
        edtDisplayName.setFocusable(true);

        imageViewClearStatus.setVisibility(View.GONE);
        edtStatus.setEnabled(true);
        edtStatus.setFocusable(true);
        edtStatus.setFocusableInTouchMode(true);
        edtDisplayName.setFocusableInTouchMode(true);
        try {
            // A profile counts as existing only when zwName is non-null, non-empty and not the
            // literal text "null"; the same three-way test is used for zwDp, zwBio and again
            // before the first fetch.
            if (ZWActivity.zwName != null && !ZWActivity.zwName.equals("null") && !ZWActivity.zwName.isEmpty()) {
                edtDisplayName.setText(ZWActivity.zwName);
                edtDisplayName.setEnabled(false);
                edtStatus.setEnabled(false);
                buttonSave.setVisibility(View.GONE);
                layoutFollowersHolder.setVisibility(View.VISIBLE);
                imageViewEditDisplayName.setVisibility(View.VISIBLE);
                imageViewEditStatus.setVisibility(View.VISIBLE);
                // With a photo URL the placeholder is hidden, the change-photo button shows, and
                // tapping the photo opens it full screen. Without one, the placeholder layout
                // becomes the tap target for choosing a photo.
                if (ZWActivity.zwDp != null && !ZWActivity.zwDp.equals("null") && !ZWActivity.zwDp.isEmpty()) {
                    layoutPlaceHolder.setVisibility(View.GONE);
                    buttonChangePhoto.setVisibility(View.VISIBLE);
                    Picasso.get().load(ZWActivity.zwDp).into(imageViewProfile);
                    imageViewProfile.setOnClickListener(v -> {
                        Intent intent = new Intent(this, ActivityShowImageFullScreen.class);
                        intent.putExtra("imagePath", ZWActivity.zwDp);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    });
                } else {
                    layoutPlaceHolder.setVisibility(View.VISIBLE);
                    buttonChangePhoto.setVisibility(View.GONE);
                    imageViewProfile.setImageResource(R.drawable.profile_photo_placeholder_zw);
                }
            } else {
                buttonSave.setVisibility(View.VISIBLE);
                layoutFollowersHolder.setVisibility(View.GONE);
                imageViewEditDisplayName.setVisibility(View.GONE);
                imageViewEditStatus.setVisibility(View.GONE);
            }


            // The bio is filled independently of the name check, so a stored bio appears even in
            // the no-profile mode.
            if (ZWActivity.zwBio != null && !ZWActivity.zwBio.equals("null") && !ZWActivity.zwBio.isEmpty()) {
                edtStatus.setText(ZWActivity.zwBio);
            }


        } catch (Exception e) {
            // Any failure while filling the name, bio or image is only logged, leaving the views
            // in whatever state they had reached.
            ApplicationContext.logAppE(TAG, "onViewCreated(), PIC SET ERROR " + e.getMessage());
        }


        // The tooltip shows while the "isZWProfileClickedFirstTime" key exists, whatever its
        // value; Got it removes the key with commit, so it stays hidden on later visits.
        if (preferencesReader.contains("isZWProfileClickedFirstTime"))
            layoutToolTip.setVisibility(View.VISIBLE);

        textViewGoIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutToolTip.setVisibility(View.INVISIBLE);
                if (preferencesReader.contains("isZWProfileClickedFirstTime")) {
                    editor.remove("isZWProfileClickedFirstTime");
                    editor.commit();
                }
            }
        });

        // Entering name edit mode locks the bio field and its edit icon so only one field is
        // edited at a time; the save and clear icons take the edit icon's place.
        imageViewEditDisplayName.setOnClickListener(v -> {
            edtDisplayName.setEnabled(true);
            edtStatus.setEnabled(false);
            imageViewEditStatus.setEnabled(false);
            edtDisplayName.requestFocus();
            // Setting the same text again and then moving the selection to its length places the
            // cursor after the last character, e.g. "Sam" gives selection 3.
            edtDisplayName.setText((edtDisplayName.getText().toString()));
            imageViewEditDisplayName.setVisibility(View.GONE);
            imageViewSaveDisplayName.setVisibility(View.VISIBLE);
            imageViewClearDisplayName.setVisibility(View.VISIBLE);
            edtDisplayName.append("");
            edtDisplayName.setSelection(edtDisplayName.getText().toString().length());
        });
        // Mirror of name edit mode for the bio, locking the name field and its edit icon instead.
        imageViewEditStatus.setOnClickListener(v -> {
            edtStatus.setEnabled(true);
            edtDisplayName.setEnabled(false);
            imageViewEditDisplayName.setEnabled(false);
            edtStatus.requestFocus();
            edtStatus.setText((edtStatus.getText().toString()));
            imageViewSaveStatus.setVisibility(View.VISIBLE);
            imageViewEditStatus.setVisibility(View.GONE);
            imageViewClearStatus.setVisibility(View.VISIBLE);
            edtStatus.append("");
            edtStatus.setSelection(edtStatus.getText().toString().length());
        });
        // Saving either field sends both current values through updateZWProfile. This check
        // rejects an empty or whitespace-only name: "   " trims to "", so the toast shows and
        // nothing is sent.
        imageViewSaveDisplayName.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(edtDisplayName.getText() + "") && !edtDisplayName.getText().toString().trim().equals("")) {
                updateZWProfile();
            } else {
                Toast.makeText(context, "Please enter your display name", Toast.LENGTH_LONG).show();
                edtDisplayName.requestFocus();
            }

        });
        // Same validation for the bio; a blank bio is refused even though the name is not checked
        // here.
        imageViewSaveStatus.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(edtStatus.getText() + "") && !edtStatus.getText().toString().trim().equals("")) {
                updateZWProfile();
            } else {
                Toast.makeText(this, "Please enter Bio", Toast.LENGTH_LONG).show();
                edtStatus.requestFocus();
            }
        });

        // A first-time save needs both fields non-blank after trimming; if either is empty or only
        // spaces, nothing is sent.
        buttonSave.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(edtStatus.getText() + "") && !TextUtils.isEmpty(edtDisplayName.getText() + "") && !edtDisplayName.getText().toString().trim().equals("") && !edtStatus.getText().toString().trim().equals("")) {
                updateZWProfile();
            } else
                Toast.makeText(context, "Please enter all details", Toast.LENGTH_LONG).show();
        });

        // The followers and followings screens receive this user's id under "userId" and open with
        // the same fade transition this screen uses when it closes.
        layoutFollowers.setOnClickListener(v -> {
            Intent intent = new Intent(this, ZWFollowersActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        });

        layoutFollowings.setOnClickListener(v -> {
            Intent intent = new Intent(this, ZWFollowingsActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        });
        // Back acts as cancel while the soft keyboard accepts text: it hides the keyboard and
        // restores read-only mode with the edit icons, leaving any typed text in the fields
        // unsent. Otherwise it leaves the screen. If nothing has focus, getCurrentFocus() returns
        // null, the exception is caught, and the screen is left.
        layoutBack.setOnClickListener(v -> {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                ApplicationContext.logAppE(TAG, "imm.isAcceptingText() " + imm.isAcceptingText());
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    imageViewEditDisplayName.setVisibility(View.VISIBLE);
                    imageViewClearDisplayName.setVisibility(View.GONE);
                    imageViewSaveDisplayName.setVisibility(View.GONE);
                    imageViewEditStatus.setVisibility(View.VISIBLE);
                    imageViewClearStatus.setVisibility(View.GONE);
                    imageViewSaveStatus.setVisibility(View.GONE);
                    imageViewEditStatus.setEnabled(true);
                    imageViewEditDisplayName.setEnabled(true);
                    edtDisplayName.setEnabled(false);
                    edtStatus.setEnabled(false);
                } else{
                    onBackPressed();
                }

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
                onBackPressed();
            }


        });
        // Clearing only empties the field; nothing is sent until a save icon is tapped.
        imageViewClearStatus.setOnClickListener(v -> {
            edtStatus.setText("");
        });
        imageViewClearDisplayName.setOnClickListener(v -> {
            edtDisplayName.setText("");
        });
        // onAnyResult starts avatar selection whether the camera and storage permissions are
        // granted or denied.
        buttonChangePhoto.setOnClickListener(v -> {
            Permissions.with(this)
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .ifNecessary()
                    .onAnyResult(() -> startAvatarSelection()).execute();
        });
        // Same permission request from the placeholder, which is visible only when there is no
        // photo.
        layoutPlaceHolder.setOnClickListener(v -> {
            Permissions.with(this)
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .ifNecessary()
                    .onAnyResult(() -> startAvatarSelection()).execute();
        });

        // Only an existing profile loads its posts and counts here and shows the feed block.
        // onResume, which runs right after onCreate, fetches both again regardless of this check,
        // so the first launch sends each request twice.
        if (ZWActivity.zwName != null && !ZWActivity.zwName.equals("null") && !ZWActivity.zwName.isEmpty()) {
            getZWUserPost(userId);
            // The task reports through followerFollowingCount on this activity; the application
            // context is passed as its context.
            AsyncTask<String, Void, String> myWebFetch = new ApiHandler.GetFollowerFollowingCountAsyncTask(getApplicationContext(), this);
            try {
                String apiURL = ApiHandler.GET_FOLLOW_COUNT + "?userId=" + userId;
                myWebFetch.execute(apiURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutMyFeeds.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Closes the keyboard first, while the edited field still has focus. It then sends both field
     * values to ApiHandler.updateZWProfile without reading any result and puts the screen straight
     * into the read-only profile state. Finally it raises ZWActivity.isToRefreshZlenWordData.
     */
    public void updateZWProfile() {
        closeKeyBoard();
            ApiHandler.updateZWProfile(getApplicationContext(), userId, edtDisplayName.getText().toString(), edtStatus.getText().toString());
        // The layout switches at once rather than after a reply, so a first-time save hides Save
        // and shows the follower block even before the server has answered.
        buttonSave.setVisibility(View.GONE);
        layoutFollowersHolder.setVisibility(View.VISIBLE);
        imageViewEditDisplayName.setVisibility(View.VISIBLE);
        imageViewClearDisplayName.setVisibility(View.GONE);
        imageViewSaveDisplayName.setVisibility(View.GONE);
        imageViewEditStatus.setVisibility(View.VISIBLE);
        imageViewClearStatus.setVisibility(View.GONE);
        imageViewSaveStatus.setVisibility(View.GONE);
        imageViewEditStatus.setEnabled(true);
        imageViewEditDisplayName.setEnabled(true);
        edtDisplayName.setEnabled(false);
        edtStatus.setEnabled(false);
        ZWActivity.isToRefreshZlenWordData = true;

    }

    private void startAvatarSelection() {
        // The flag is set before launching so onActivityResult treats the result as a profile
        // photo.
        selectFlag = 1;
        // The remove choice is offered while there is a photo.
        captureFile = AvatarSelection.startAvatarSelectionForZW(this, !TextUtils.isEmpty(ZWActivity.zwDp), true);
    }

    /**
     * Permission answers go to Permissions, which then starts the avatar selection.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApplicationContext.logApp(TAG, "onActivityResult(), resultCode-> " + resultCode + ", requestCode- " + requestCode);
        // cropped avatar result
        if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK) {
                // Resolving the result URI runs in doInBackground; every view and static-field
                // update happens in onPostExecute on the main thread.
                new AsyncTask<Void, Void, Uri>() {
                    @Override
                    protected Uri doInBackground(Void... params) {
                        Uri uri = null;
                        try {
                            // If getResultUri throws, uri stays null, and onPostExecute turns that
                            // into the error toast.
                            uri = AvatarSelection.getResultUri(data);
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "onActivityResult() doInBackground() ERROR- " + e.getMessage());
                        }
                        return uri;
                    }


                    @Override
                    protected void onPostExecute(Uri uri) {
                        if (uri != null) {
                            if (selectFlag == 1) {
                                try {
                                    // Both static photo fields are set to the local result URI
                                    // string, so this screen and ZWActivity show the new picture
                                    // before any upload completes.
                                    ZWActivity.zwThumbnail = "" + uri.toString();
                                    
                                    ZWActivity.zwDp = "" + uri.toString();
                                    try {
                                        Picasso.get().load(uri).into(imageViewProfile);
                                        // Also loads the image into ZWActivity's static
                                        // imageViewProfile. A failure in either load is caught
                                        // here, so the upload below still runs.
                                        Picasso.get().load(uri).into(ZWActivity.imageViewProfile);
                                        layoutPlaceHolder.setVisibility(View.GONE);
                                        buttonChangePhoto.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        ApplicationContext.logApp(TAG, "onPostExecute() image set ERROR- " + e.getMessage());
                                    }
                                    // The upload's return value is only logged; the photo stays
                                    // set locally whatever it returns.
                                    String uploadRes = ApiHandler.updateZWProfileImageUpload(context, userId, uri);
                                    ApplicationContext.logApp(TAG, "onPostExecute() uploadRes- " + uploadRes + ",  FIRE AND FORGET CALL");
                                    ZWActivity.isToRefreshZlenWordData = true;
                                } catch (Exception e) {
                                    ApplicationContext.logAppE(TAG, " onActivityResult() exception- " + e.getMessage());
                                }
                            }
                        } else {
                            Toast.makeText(context, R.string.CreateProfileActivity_error_setting_profile_photo, Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();
            }

        // avatar picked or captured
        } else if (requestCode == 204) {
            ApplicationContext.logApp(TAG, "onActivityResult(),  case: (resultCode == REQUEST_CODE_AVATAR) ");
            // A cancelled or failed pick does nothing, leaving the current photo as it is.
            if (resultCode == Activity.RESULT_OK) {
                ApplicationContext.logApp(TAG, "onActivityResult(),  if (resultCode == Activity.RESULT_OK) { -> ");
                Environment.getExternalStorageDirectory().getAbsolutePath();

                // The output file sits in the cache directory and is named from zlenCode, an
                // underscore and ApiHandler.genRandom(), with ".jpg"; its file URI is the
                // destination handed to the cropper.
                String dp_FileName = zlenCode + "_" + ApiHandler.genRandom() + ".jpg";
                File outputFile = new File(getCacheDir(), dp_FileName);
                Uri outputFileUri = Uri.fromFile(outputFile);
                final File outputFile2 = new File(outputFileUri.toString());
                ApplicationContext.logApp(TAG, "onActivityResult(), inputFileoutputFile.exists() -> " + outputFile2.exists());

                // The input image is the intent's data URI, with captureFile as the fallback when
                // the intent or its URI is missing; if both are absent, null is passed on.
                Uri inputFile = data != null ? data.getData() : null;
                if (inputFile == null && captureFile != null) inputFile = Uri.fromFile(captureFile);
                ApplicationContext.logApp(TAG, "onActivityResult(), atTop inputFile: " + inputFile);

                if (selectFlag == 1) {
                    ApplicationContext.logApp(TAG, "onActivityResult(), if (selectFlag == 1) {}-> ");
                    // A true "delete" extra means removal was chosen: no crop starts, and
                    // REMOVE_ZW_DP is called with this userId, its reply arriving in
                    // removeDpStatus.
                    if (data != null && data.getBooleanExtra("delete", false)) {
                        ApplicationContext.logApp(TAG, "selectFlag == 1, delete->true");
                        try {
                            AsyncTask<String, Void, String> myWebFetch = new ApiHandler.RemoveDpAsyncTask(getApplicationContext(), this);
                            try {
                                String apiURL = ApiHandler.REMOVE_ZW_DP + "?userId=" + userId;
                                myWebFetch.execute(apiURL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "onActivityResult(), Exception-> " + e.getMessage());

                        }
                    } else {
                        // Any other OK result crops the chosen image into a circle, writing to
                        // outputFileUri.
                        AvatarSelection.circularCropImage(this, inputFile, outputFileUri, R.string.CropImageActivity_profile_avatar);
                    }
                }

            }

        }
    }

    /**
     * On a background thread, fetches the user's stories and polls with a GET carrying userId and
     * deviceId and reads the body as a string. On the main thread it hands the body to
     * setZWUserPostRecyclerView. The parameter shadows the field of the same name; every caller
     * passes that field.
     */
    public void getZWUserPost(final String userId) {

        final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            public String doInBackground(Void... voidArr) {
                String str;
                String str2 = null;
                try {
                    String host = ApiHandler.GET_STORIES;
                    ApplicationContext.logApp(TAG, "get MyPost() URL- " + host.replace("https://", "") + "?userId=" + userId + "&deviceId=" + deviceId);
                    HttpGet httpGet = new HttpGet(ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId);
                    str = EntityUtils.toString(ApiHandler.executeAPICall(httpGet, getApplicationContext()).getEntity(), "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getZWUserPost() JSONException- " + e.getMessage());
                    str = str2;
                }
                return str;
            }


            public void onPostExecute(String str) {
                ApplicationContext.logApp(TAG, "getZWUserPost() onPostExecute() - " + str);
                // A null body returns early, leaving both lists and the current adapters as they
                // were after the last successful load.
                if (str == null) {
                    return;
                } else {
                    setZWUserPostRecyclerView(str);
                }
            }
        };
        task.execute(new Void[0]);
    }

    /**
     * Parses "stories" and then "polls" into the two lists, then builds a fresh adapter for each
     * non-empty list and hides each empty one. Both lists are cleared first. The existing adapters
     * hold these same list objects, so they see empty data until they are replaced.
     */
    private void setZWUserPostRecyclerView(String reponse) {
        try {
            // A body that is the text "null" is ignored, like a missing one.
            if (reponse != null && !reponse.equals("null")) {
                myPollPostInterfaceList.clear();
                myPollPostPinnedInterfaceList.clear();
                JSONObject jsonObject1 = new JSONObject(reponse);
                //start the parse the story
                JSONArray jsonArray = jsonObject1.getJSONArray("stories");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String feedType = jsonObject.getString("feedType");
                    // Defaults used when the optional keys are absent: subtype "1", comments
                    // shown, not pinned, not anonymous, not zlenWorld.
                    String feedSubTypeId = "1";
                    boolean isCommentsHidden = false;
                    boolean isPinned = false;
                    boolean anonymous = false;
                    boolean zlenWorld = false;
                    String commentsCount = "0";
                    String postUserId = jsonObject.getString("userId");
                    // Only image, video, announcement and youtube entries with zlenWorld true are
                    // kept; any other feedType, or a missing zlenWorld key, skips the entry.
                    if (feedType.equals("image") || feedType.equals("video") || feedType.equals("announcement") || feedType.equals("youtube")) {
                       if (jsonObject.has("zlenWorld")) {
                            zlenWorld = jsonObject.getBoolean("zlenWorld");
                        }
                        if (zlenWorld) {
                            String caption = jsonObject.getString("caption");
                            String postId = jsonObject.getString("postId");
                            String postUrl = jsonObject.getString("postUrl");
                            String lastUpdated = jsonObject.getString("lastUpdated");
                            String likesCount = jsonObject.getString("likesCount");
                            commentsCount = jsonObject.getString("commentsCount");
                            boolean isLikedByMe = jsonObject.getBoolean("isLikedByMe");
                            String videoPath = jsonObject.getString("videoPath");
                            if (jsonObject.has("feedSubTypeId")) {
                                feedSubTypeId = jsonObject.getString("feedSubTypeId");
                            }
                            // isCommentsHidden and isPinned fall back to false when present but
                            // not readable as booleans. anonymous has no such guard, so a
                            // non-boolean value there aborts the whole parse.
                            if (jsonObject.has("isCommentsHidden")) {
                                try {
                                    isCommentsHidden = jsonObject.getBoolean("isCommentsHidden");
                                } catch (Exception e) {
                                    isCommentsHidden = false;
                                }
                            }

                            if (jsonObject.has("isPinned")) {
                                try {
                                    isPinned = jsonObject.getBoolean("isPinned");
                                } catch (Exception e) {
                                    isPinned = false;
                                }
                            }
                            if (jsonObject.has("anonymous")) {
                                anonymous = jsonObject.getBoolean("anonymous");
                            }
                            FriendsPostResult zwFeedsResult = new FriendsPostResult();
                            zwFeedsResult.setAnnouncementUrl(jsonObject.getString("announcementUrl"));
                            zwFeedsResult.setPostId(postId);
                            zwFeedsResult.setPostUrl(postUrl);
                            zwFeedsResult.setLastUpdated(lastUpdated);
                            zwFeedsResult.setUserId(postUserId);
                            zwFeedsResult.setLikesCount(likesCount);
                            zwFeedsResult.setCommentsCount(commentsCount);
                            zwFeedsResult.setLikedByMe(isLikedByMe);
                            zwFeedsResult.setVideoPath(videoPath);
                            zwFeedsResult.setCaption(caption);
                            zwFeedsResult.setFeedType(feedType);
                            zwFeedsResult.setFeedSubTypeId(feedSubTypeId);
                            zwFeedsResult.setZlenWorld(zlenWorld);
                            zwFeedsResult.setPinned(isPinned);
                            zwFeedsResult.setCommentsHidden(isCommentsHidden);
                            zwFeedsResult.setAnonymous(anonymous);
                            // Anonymous posts never get a name, display name or picture, so those
                            // fields keep FriendsPostResult's initial values.
                            if (!anonymous) {
                                String zwName = jsonObject.getString("zwName");
                                String zwThumbnail = jsonObject.getString("zwThumbnail");
                                zwFeedsResult.setName(jsonObject.getString("zwName"));
                                zwFeedsResult.setDisplayName(zwName);
                                zwFeedsResult.setPicture(zwThumbnail);
                            }
                            // Only subtype "1" is listed; an entry with subtype "3", for example,
                            // is parsed fully and then dropped. Example: an image with zlenWorld
                            // true, isPinned true and no feedSubTypeId gets subtype "1" and goes
                            // to the pinned list.
                            if (feedSubTypeId.equals("1")) {
                                if (isPinned) {
                                    myPollPostPinnedInterfaceList.add(zwFeedsResult);
                                } else {
                                    myPollPostInterfaceList.add(zwFeedsResult);
                                }
                            }
                        }
                    }
                }
                // Polls have their own try, so a malformed poll stops only the remaining polls;
                // stories already parsed still reach the adapters below.
                try {
                    JSONArray pollsArray = jsonObject1.getJSONArray("polls");
                    myFeedsCount += pollsArray.length();
                    for (int i = 0; i < pollsArray.length(); i++) {
                        JSONObject pObj = pollsArray.getJSONObject(i);
                        boolean isZlenWorld = false;
                        // Polls lacking isZlenWorld, or with it false, are skipped.
                        if (pObj.has("isZlenWorld"))
                            isZlenWorld = pObj.getBoolean("isZlenWorld");
                        if(isZlenWorld) {
                            String feedType = pObj.getString("feedType");
                            String pollId = pObj.getString("id");
                            String content = pObj.getString("content");
                            JSONArray optionsJson = pObj.getJSONArray("options");
                            String lastUpdated = pObj.getString("lastUpdated");
                            List<FriendsPollResult.PollOptions> optionsList = new ArrayList<>();
                            for (int j = 0; j < optionsJson.length(); j++) {
                                JSONObject jObj = optionsJson.getJSONObject(j);
                                // Each option needs id, serialNo, content and isDeleted; a missing
                                // key throws and ends poll parsing for the rest of the array.
                                optionsList.add(new FriendsPollResult.PollOptions(jObj.getInt("id"), jObj.getString("serialNo"), jObj.getString("content"), jObj.getBoolean("isDeleted")));
                            }

                            JSONArray mediaJson = pObj.getJSONArray("media");
                            List<FriendsPollResult.PollMedia> mediaList = new ArrayList<>();
                            for (int k = 0; k < mediaJson.length(); k++) {
                                String videoUrl = "";
                                JSONObject mObj = mediaJson.getJSONObject(k);
                                // videoUrl is read only when the media entry has a videoType key;
                                // otherwise that media gets an empty videoUrl.
                                if (mObj.has("videoType")) {
                                    videoUrl = mObj.getString("videoUrl");
                                }
                                mediaList.add(new FriendsPollResult.PollMedia(mObj.getString("id"), mObj.getString("mediaUrl"), mObj.getString("mediaType"), mObj.getBoolean("isDeleted"), videoUrl));
                            }
                            JSONArray resultJson = pObj.getJSONArray("result");
                            List<FriendsPollResult.PollResult> resultList = new ArrayList<>();
                            for (int l = 0; l < resultJson.length(); l++) {
                                JSONObject rObj = resultJson.getJSONObject(l);
                                resultList.add(new FriendsPollResult.PollResult(rObj.getInt("optionId"), rObj.getInt("voteCount")));
                            }
                            // isAnonymous is a Boolean, so absent (null) and false differ, but
                            // both count as not anonymous below; only an explicit true blanks the
                            // name and thumbnail.
                            Boolean isAnonymous = null;
                            if (pObj.has("isAnonymous")) {
                                isAnonymous = pObj.getBoolean("isAnonymous");
                            }
                            boolean isVoted = pObj.getBoolean("isVoted");
                            long expiryAt = pObj.getLong("expiryAt");
                            // votedOptionId is required only when isVoted is true; unvoted polls
                            // store 0.
                            int votedOptId = isVoted ? pObj.getInt("votedOptionId") : 0;
                            int totalVotes = pObj.getInt("totalVotes");


                            String dpThumbUrl = "";
                            String dispName = "";
                            if (!Boolean.TRUE.equals(isAnonymous)) {
                                // The poll's author name and thumbnail come from this user's
                                // static ZWActivity values, not from the poll JSON, and the owner
                                // id given to FriendsPollResult is the activity's userId.
                                dispName = ZWActivity.zwName;
                                dpThumbUrl = ZWActivity.zwThumbnail;
                            }
                            String zwBio = "";
                            if (pObj.has("zwBio")) {
                                zwBio = pObj.getString("zwBio");
                            }
                            // A poll with an empty options array is not listed. Every listed poll
                            // goes to the regular grid after all stories, in response order.
                            if (optionsJson.length() > 0) {
                                FriendsPollResult zwPollResult = new FriendsPollResult(pollId, userId, content, optionsList, mediaList, resultList, isVoted, totalVotes, dpThumbUrl, dispName, "", votedOptId, expiryAt, feedType, "", zwBio,false, isZlenWorld);
                                zwPollResult.setLastUpdated(pObj.getString("lastUpdated"));
                               if (isZlenWorld) {
                                    myPollPostInterfaceList.add(zwPollResult);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "setMyPollsRecyclerView ERROR- " + e.getMessage());
                }

                ApplicationContext.logApp(TAG, "setZWUserPostRecyclerView() myPollPostPinnedInterfaceList.size() - " + myPollPostPinnedInterfaceList.size());
                // The pinned list gets a new adapter on each load; when it is empty the view is
                // GONE, so no blank row remains.
                if (myPollPostPinnedInterfaceList != null && myPollPostPinnedInterfaceList.size() > 0) {
                    recycleViewMyPinnedFeeds.setVisibility(View.VISIBLE);
                    AdapterZWUserPost pinnedAdapter = new AdapterZWUserPost(ZWProfileActivity.this, myPollPostPinnedInterfaceList);
                    recycleViewMyPinnedFeeds.setAdapter(pinnedAdapter);
                    pinnedAdapter.notifyDataSetChanged();
                } else {
                    recycleViewMyPinnedFeeds.setVisibility(View.GONE);
                }

                ApplicationContext.logApp(TAG, "setZWUserPostRecyclerView() myPollPostInterfaceList.size() - " + myPollPostInterfaceList.size());
                // The main grid works the same way, and adapterZWUserPost keeps a reference to the
                // latest main adapter.
                if (myPollPostInterfaceList != null && myPollPostInterfaceList.size() > 0) {
                    recycleViewMyFeeds.setVisibility(View.VISIBLE);
                    adapterZWUserPost = new AdapterZWUserPost(ZWProfileActivity.this, myPollPostInterfaceList);
                    recycleViewMyFeeds.setAdapter(adapterZWUserPost);
                    adapterZWUserPost.notifyDataSetChanged();
                } else {
                    recycleViewMyFeeds.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "setZWUserPostRecyclerView() Exception- " + e.getMessage());
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, and also when a pin toggle calls it
     * directly. Each time it fetches posts and counts again, so changes made on other screens or
     * by the server are redrawn.
     */
    @Override
    protected void onResume() {

        getZWUserPost(userId);

        AsyncTask<String, Void, String> myWebFetch = new ApiHandler.GetFollowerFollowingCountAsyncTask(getApplicationContext(), this);
        try {
            String apiURL = ApiHandler.GET_FOLLOW_COUNT + "?userId=" + userId;
            myWebFetch.execute(apiURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish() closes the activity, and the fade replaces the
        // default exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }

    /**
     * These three views are assigned in init along with the others; the declaration position does
     * not matter to Java.
     */
    private RelativeLayout layoutToolTip;
    private TextView textViewGoIt;
    private RelativeLayout layoutBack;

    /**
     * isInEditMode reports layout-editor preview mode and is false on a device. In the running
     * app, any touch while some view holds focus therefore hides the keyboard first, and the touch
     * is then dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (getCurrentFocus() != null) {
                if (!edtDisplayName.isInEditMode() && !edtStatus.isInEditMode())
                    closeKeyBoard();
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the soft keyboard for the focused view's window. With no focused view,
     * getCurrentFocus() is null and the resulting exception is only logged.
     */
    public void closeKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
        }

    }

    /**
     * Expects a "data" object holding followersCount and followingCount. A JSON null "data" reads
     * as the string "null" through org.json and is skipped, keeping the earlier counts. Counts are
     * read as strings, so 12 shows as "12", and a malformed reply is printed and changes nothing.
     */
    @Override
    public void followerFollowingCount(String apiResult) {
        try {
            JSONObject obj = new JSONObject(apiResult);
            if (!obj.getString("data").equals("null")) {
                JSONObject jsonObject = obj.getJSONObject("data");
                String followersCount = jsonObject.getString("followersCount");
                String followingCount = jsonObject.getString("followingCount");
                textViewFollowersCount.setText(followersCount);
                textViewFollowingCount.setText(followingCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is only logged; the list refresh after a pin comes from the onResume call in the
     * tap handler.
     */
    @Override
    public void pinPost(String apiResult) {
        ApplicationContext.logApp(TAG, "pinPost() apiResult-->" + apiResult);
    }

    /**
     * Acts only when "success" reads as the string "true"; any other reply, or a parse failure,
     * leaves the photo as it is. It clears zwDp and zwThumbnail in preferences with a synchronous
     * commit and empties the static fields. It then puts the watermark into
     * ZWActivity.imageViewProfileWord and the placeholder here before showing the confirmation
     * dialog.
     */
    @Override
    public void removeDpStatus(String apiResult) {
        ApplicationContext.logApp(TAG, "removeDpStatus result-" + apiResult);
        try {
            JSONObject jsonObject = new JSONObject(apiResult);
            if (jsonObject.getString("success").equals("true")) {
                // This local preferencesReader shadows the field but opens the same "data" file.
                SharedPreferences preferencesReader = context.getSharedPreferences("data", Context.MODE_PRIVATE);
                editor = preferencesReader.edit();
                editor.putString("zwDp", "");
                editor.putString("zwThumbnail", "");
                editor.commit();
                ZWActivity.zwThumbnail = "";
                ZWActivity.zwDp = "";
                Picasso.get().load(R.drawable.zw_icon_watermark_posts).into(ZWActivity.imageViewProfileWord);
                imageViewProfile.setImageResource(R.drawable.profile_photo_placeholder_zw);
                ApiHandler.showDialog(this, "Successfully removed the profile picture.", false);
                ZWActivity.isToRefreshZlenWordData =true;
            }
        } catch (Exception e) {
            ApplicationContext.logApp(TAG, "removeDpStatus Exception-" + e.getMessage());
        }
    }


    /**
     * Renders a mixed list of FriendsPostResult and FriendsPollResult items. It is an inner class,
     * so its handlers can call the activity's getApplicationContext and onResume, and it keeps the
     * list it is given rather than a copy.
     */
    public class AdapterZWUserPost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        String TAG = "AdapterZWUSerPost";
        String userId;
        List<ZWFeedsInterface> data = Collections.emptyList();
        private LayoutInflater inflater;
        private Context context;

        /**
         * These values match the literals getItemViewType returns: 1 for a poll, 2 for a post, 3
         * for a pinned post.
         */
        public static final int LayoutPoll = 1;
        public static final int LayoutPost = 2;
        public static final int LayoutPinned = 3;
        /**
         * Ids with an unread marker, snapshotted from RED_DOT_IDS_ARRAY when the adapter is built;
         * a missing set leaves the list empty. Taps call
         * MainActivity.removeFromRedDOtArrayAndSave, but the adapter never changes this snapshot,
         * so the dots follow it until the next load builds a new adapter.
         */
        ArrayList<String> redDotArrayList = new ArrayList<>();

        public AdapterZWUserPost(Context c, List<ZWFeedsInterface> data) {
            this.context = c;
            inflater = LayoutInflater.from(c);
            this.data = data;
            SharedPreferences preferencesReader = c.getSharedPreferences("data", Context.MODE_PRIVATE);
            // This userId, read from preferences, is the liker sent by addLike.
            userId = preferencesReader.getString("userId", "");

            Set<String> set = preferencesReader.getStringSet("RED_DOT_IDS_ARRAY", null);
            if (set != null)
                redDotArrayList = new ArrayList<>(set);

            ApplicationContext.logApp(TAG, "AdapterZWUserPost() data.size()- " + data.size());
        }

        /**
         * Polls return 1; anything else is cast to FriendsPostResult and returns 3 if pinned, else
         * 2. The parser only ever adds these two types.
         */
        @Override
        public int getItemViewType(int position) {
            if (data.get(position) instanceof FriendsPollResult) {
                return 1;
            } else {
                if (((FriendsPostResult) data.get(position)).isPinned()) {
                    return 3;
                } else {
                    return 2;
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Pinned and regular posts share LayoutPostViewHolder but inflate different layouts. A
            // view id missing from one layout leaves that field null, and the resulting exception
            // in setViewPost is caught and logged. getItemViewType returns only 1, 2 or 3, so the
            // default case is not reached.
            switch (viewType) {
                case LayoutPoll: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_self_poll_zw_adapter, parent, false);
                    return new ZWProfileActivity.AdapterZWUserPost.LayoutPollViewHolder(v);
                }
                case LayoutPost: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_post_zw, parent, false);
                    return new ZWProfileActivity.AdapterZWUserPost.LayoutPostViewHolder(v);
                }
                case LayoutPinned: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pinned_post_zw, parent, false);
                    return new ZWProfileActivity.AdapterZWUserPost.LayoutPostViewHolder(v);
                }
                default: {
                    return null;
                }
            }


        }

        /**
         * Dispatches on the same instanceof test as getItemViewType, so each cast matches the
         * holder type created for that position.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (data.get(position) instanceof FriendsPollResult) {
                LayoutPollViewHolder layoutPollViewHolder = (LayoutPollViewHolder) holder;
                layoutPollViewHolder.setViewPoll(position, (FriendsPollResult) data.get(position));
            } else {
                LayoutPostViewHolder layoutPostViewHolder = (LayoutPostViewHolder) holder;
                layoutPostViewHolder.setViewPost(position, (FriendsPostResult) data.get(position));
            }
        }

        /**
         * Views for a post cell in either post layout. Holders are recycled between positions, so
         * setViewPost sets every view's state and registers the listeners again on each bind.
         */
        class LayoutPostViewHolder extends RecyclerView.ViewHolder {
            ImageView image, imgMyLike, imgMyComment, imgViewVideoOverlay, imageViewIsZW, imageViewPin, imageViewNotificationBg, imageViewNotification,imageViewPlay;
            TextView textViewHasNewLook, textViewStatusName, textViewStatus, like, comment;
            LinearLayout statusHolder;
            RelativeLayout delete, youTubePlayerViewHolder;
            SmallBangView imageViewBangView;

            RelativeLayout layoutComment;
            private YouTubeThumbnailView youTubeThumbnailView;


            public LayoutPostViewHolder(View itemView) {
                super(itemView);
                image        = itemView.findViewById(R.id.image);
                imageViewIsZW     = itemView.findViewById(R.id.imageViewIsZW);
                imageViewPin      = itemView.findViewById(R.id.imageViewPin);
                textViewHasNewLook = itemView.findViewById(R.id.textViewHasNewLook);
                textViewStatusName = itemView.findViewById(R.id.textViewStatusName);
                textViewStatus = itemView.findViewById(R.id.textViewStatus);
                like         = itemView.findViewById(R.id.like);
                comment      = itemView.findViewById(R.id.comment);
                delete       = itemView.findViewById(R.id.delete);
                imgMyLike       = itemView.findViewById(R.id.imgViewMyLike);
                imgMyComment       = itemView.findViewById(R.id.imgMyComment);
                imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
                statusHolder = itemView.findViewById(R.id.statusHolder);
                imageViewBangView = itemView.findViewById(R.id.imageViewBangView);
                layoutComment = itemView.findViewById(R.id.layoutComment);
                imageViewNotificationBg = itemView.findViewById(R.id.imageViewNotificationBg);
                imageViewNotification = itemView.findViewById(R.id.imageViewNotification);
                youTubePlayerViewHolder = itemView.findViewById(R.id.youTubePlayerViewHolder);
                youTubeThumbnailView = itemView.findViewById(R.id.youtubeThumbnail);
                imageViewPlay = itemView.findViewById(R.id.imageViewPlay);
            }

            /**
             * The whole bind sits in one try, so the first exception stops binding and leaves the
             * remaining views showing whatever the recycled holder last displayed.
             */
            public void setViewPost(int position, FriendsPostResult current) {
                try {
                    if (redDotArrayList.contains(current.getPostId())) {
                        imageViewNotificationBg.setVisibility(View.VISIBLE);
                        imageViewNotification.setVisibility(View.VISIBLE);
                    } else {
                        imageViewNotificationBg.setVisibility(View.GONE);
                        imageViewNotification.setVisibility(View.GONE);
                    }
                    // The video overlay shows for non-YouTube posts with a non-empty videoPath;
                    // YouTube entries get their own play button instead.
                    if (current.getVideoPath() != null && !current.getFeedType().equals("youtube")) {
                        if (!TextUtils.isEmpty(current.getVideoPath()))
                            imgViewVideoOverlay.setVisibility(View.VISIBLE);
                        else
                            imgViewVideoOverlay.setVisibility(View.GONE);
                    } else {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                    }
                    // The heart icon and the gradient or white shading on the like count follow
                    // isLikedByMe.
                    if (!current.isLikedByMe()) {
                        imgMyLike.setImageResource(R.drawable.heart_white_new);
                        like.getPaint().setShader(TextViewShade.textShadeWhite(like));
                    } else {
                        imgMyLike.setImageResource(R.drawable.heart_selected_new);
                        like.getPaint().setShader(TextViewShade.textShadeGradiantRed(like));
                    }
                    if (current.isPinned()) {
                        imageViewPin.setImageResource(R.drawable.pinned);
                    } else {
                        imageViewPin.setImageResource(R.drawable.not_pinned);
                    }
                    ApplicationContext.logApp(TAG, "isCommentsHidden-- "+current.isCommentsHidden());
                    if (current.isCommentsHidden()) {
                        layoutComment.setVisibility(View.GONE);
                    } else {
                        layoutComment.setVisibility(View.VISIBLE);
                    }

                    like.setText(current.getLikesCount());
                    comment.setText(current.getCommentsCount());
                    // Owner check against MainActivity.userId. The owner's post with a display
                    // name shows the pin icon and hides imageViewIsZW. The owner's post without
                    // one shows imageViewIsZW and no pin. Other users' posts show neither. The
                    // parser never calls setDisplayName for anonymous posts.
                    if (current.getUserId().equals(MainActivity.userId)) {
                        if (current.getDisplayName() != null && current.getDisplayName().length() > 0) {

                            imageViewIsZW.setVisibility(View.GONE);
                            imageViewPin.setVisibility(View.VISIBLE);

                        } else {
                            imageViewIsZW.setVisibility(View.VISIBLE);
                            imageViewPin.setVisibility(View.GONE);

                        }
                    } else {
                        imageViewIsZW.setVisibility(View.GONE);
                        imageViewPin.setVisibility(View.GONE);

                    }
                    if (!current.getPostId().equals("00000")) {
                        // YouTube posts hide the image and status card and show the player holder.
                        // The thumbnail and play button become visible only once the thumbnail has
                        // loaded; initialization and load errors are ignored.
                        if (current.getFeedType().equals("youtube")) {
                            textViewHasNewLook.setVisibility(View.GONE);

                            statusHolder.setVisibility(View.GONE);
                            image.setVisibility(View.GONE);
                            youTubePlayerViewHolder.setVisibility(View.VISIBLE);
                            YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                @Override
                                public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                    youTubeThumbnailView.setVisibility(View.VISIBLE);
                                    imageViewPlay.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {

                                }
                            };
                            //then initialize the YouTubeThumbnailView
                            youTubeThumbnailView.initialize(MainActivity.youTube_api_key, new YouTubeThumbnailView.OnInitializedListener() {
                                @Override
                                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                                    // The video id is the text after the last '=' when the path
                                    // contains one, otherwise after the last '/': "watch?v=abc123"
                                    // and "embed/abc123" both give "abc123". substring(lastIndex)
                                    // keeps the separator, and substring(1) drops it.
                                    String videoId = "";
                                    if(current.getVideoPath().contains("=")) {
                                        int lastIndex = current.getVideoPath().lastIndexOf('=');
                                        videoId = current.getVideoPath().substring(lastIndex).substring(1);
                                    }else{
                                        int lastIndex = current.getVideoPath().lastIndexOf('/');
                                        videoId = current.getVideoPath().substring(lastIndex).substring(1);
                                    }

                                    youTubeThumbnailLoader.setVideo(videoId);
                                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                                }

                                @Override
                                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                                }
                            });
                            // Play opens YouTubeStandalonePlayer at time 0 with autoplay and
                            // lightbox mode on. The cast to Activity holds because the adapter is
                            // built with ZWProfileActivity.this. An empty path shows a toast
                            // instead.
                            imageViewPlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ApplicationContext.logApp(TAG, "setViewYouTube() current.getVideoPath -" + current.getVideoPath());
                                    if (current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())) {
                                        String videoId = "";
                                        if(current.getVideoPath().contains("=")) {
                                            int lastIndex = current.getVideoPath().lastIndexOf('=');
                                            videoId = current.getVideoPath().substring(lastIndex).substring(1);
                                        }else{
                                            int lastIndex = current.getVideoPath().lastIndexOf('/');
                                            videoId = current.getVideoPath().substring(lastIndex).substring(1);
                                        }
                                        Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, MainActivity.youTube_api_key, videoId, 0, true, true);
                                        context.startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "Video not Found.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            // Subtype "1" is a plain image, "2" an image with the
                            // textViewHasNewLook label, "3" a "Status Update" card with the
                            // caption over a gradient, and anything else a "Name Change" card. The
                            // parser in this activity only admits "1".
                            if (current.getFeedSubTypeId().equals("1")) {
                                textViewHasNewLook.setVisibility(View.GONE);
                                statusHolder.setVisibility(View.GONE);
                                youTubePlayerViewHolder.setVisibility(View.GONE);
                                Picasso.get().load(current.getPostUrl()).into(image);

                            } else if (current.getFeedSubTypeId().equals("2")) {
                                textViewHasNewLook.setVisibility(View.VISIBLE);
                                statusHolder.setVisibility(View.GONE);
                                Picasso.get().load(current.getPostUrl()).into(image);
                                youTubePlayerViewHolder.setVisibility(View.GONE);
                            } else if (current.getFeedSubTypeId().equals("3")) {
                                textViewHasNewLook.setVisibility(View.GONE);
                                statusHolder.setVisibility(View.VISIBLE);
                                textViewStatusName.setText("Status Update");
                                textViewStatus.setText((current.getCaption()));
                                image.setImageDrawable(context.getDrawable(R.drawable.gradient_status_change));
                                youTubePlayerViewHolder.setVisibility(View.GONE);
                            } else {
                                textViewHasNewLook.setVisibility(View.GONE);
                                statusHolder.setVisibility(View.VISIBLE);
                                textViewStatusName.setText("Name Change");
                                textViewStatus.setText((current.getCaption()));
                                image.setImageDrawable(context.getDrawable(R.drawable.gradient_name_change));
                                youTubePlayerViewHolder.setVisibility(View.GONE);
                            }
                        }



                        imageViewPin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                imageViewPin.setImageResource(R.drawable.pinned);
                            }
                        });

                        // The thumbnail, the image and the comment icon all behave alike: each
                        // clears this post's red-dot entry through MainActivity and opens
                        // ZWViewActivity with the post as "model", clickOn "UserProfile" and
                        // isStack "false".
                        youTubeThumbnailView.setOnClickListener(view -> {

                            if (redDotArrayList.contains(current.getPostId())) {
                                MainActivity.removeFromRedDOtArrayAndSave(context, current.getPostId());
                            }
                            Intent intent1 = new Intent(context, ZWViewActivity.class);
                            intent1.putExtra("clickOn", "UserProfile");
                            intent1.putExtra("model", current);
                            intent1.putExtra("isStack", "false");
                            context.startActivity(intent1);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                        });


                        image.setOnClickListener(view -> {
                            if (redDotArrayList.contains(current.getPostId())) {
                                MainActivity.removeFromRedDOtArrayAndSave(context, current.getPostId());
                            }
                            Intent intent1 = new Intent(context, ZWViewActivity.class);
                            intent1.putExtra("clickOn", "UserProfile");
                            intent1.putExtra("model", current);
                            intent1.putExtra("isStack", "false");
                            context.startActivity(intent1);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                        });

                        // Flips isPinned locally, then sends TOGGLE_PIN with the post id; both
                        // branches send the same request and differ only in the local flag.
                        // Calling onResume afterwards refetches the feed, so the post lands in the
                        // pinned list or the grid according to the server's data.
                        imageViewPin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int likesCount = Integer.parseInt(current.getLikesCount());
                                ApplicationContext.logApp(TAG, "isPinned-> postId-> " + current.getPostId() + ",  isPinned-> " + current.isPinned());
                                if (!current.isPinned()) {
                                    current.setPinned(true);
                                    AsyncTask<String, Void, String> myWebFetch = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWProfileActivity.this);
                                    try {
                                        String apiURL = ApiHandler.TOGGLE_PIN + "?" + "postId=" + current.getPostId();
                                        myWebFetch.execute(apiURL);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    current.setPinned(false);
                                    AsyncTask<String, Void, String> myWebFetch = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWProfileActivity.this);
                                    try {
                                        String apiURL = ApiHandler.TOGGLE_PIN + "?" + "postId=" + current.getPostId();
                                        myWebFetch.execute(apiURL);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                onResume();
                            }
                        });

                        // The like toggle is applied locally before the request. Liking adds one
                        // and plays the bang animation; unliking subtracts one but never below
                        // zero, so 5 becomes 4 and 0 stays 0. getLikesCount must parse as an int.
                        // notifyItemChanged rebinds from the updated model, and addLike then sends
                        // the request.
                        imgMyLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int likesCount = Integer.parseInt(current.getLikesCount());
                                ApplicationContext.logApp(TAG, "LIKE-> postId-> " + current.getPostId() + ",  likeCount-> " + likesCount);
                                if (!current.isLikedByMe()) {
                                    imgMyLike.setImageResource(R.drawable.heart_selected_new);
                                    like.getPaint().setShader(TextViewShade.textShadeGradiantRed(like));
                                    imageViewBangView.setSelected(true);
                                    imageViewBangView.likeAnimation();
                                    like.setText("" + (likesCount + 1));
                                    current.setLikedByMe(true);
                                    current.setLikesCount("" + (likesCount + 1));
                                } else {
                                    imgMyLike.setImageResource(R.drawable.heart_white_new);
                                    like.getPaint().setShader(TextViewShade.textShadeWhite(like));
                                    imageViewBangView.setSelected(false);
                                    current.setLikedByMe(false);
                                    int count = likesCount - 1;
                                    if (count < 0)
                                        count = 0;
                                    like.setText("" + count);
                                    current.setLikesCount("" + count);

                                }
                                notifyItemChanged(position);
                                addLike(current.getPostId(), position);
                            }
                        });
                        imgMyComment.setOnClickListener(v -> {
                            if (redDotArrayList.contains(current.getPostId())) {
                                MainActivity.removeFromRedDOtArrayAndSave(context, current.getPostId());
                            }
                            Intent intent1 = new Intent(context, ZWViewActivity.class);
                            intent1.putExtra("clickOn", "UserProfile");
                            intent1.putExtra("model", current);
                            intent1.putExtra("isStack", "false");
                            context.startActivity(intent1);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                        });
                    } else {
                        ApplicationContext.logApp(TAG, "showDummyMyThumbnailCard type- " + current.getFeedType() + ", URL- " + current.getPostUrl());
                        String imagePath = current.getPostUrl().toString().contains("file:///") ? current.getPostUrl() : "file://" + current.getPostUrl();
                        Glide.with(context).load(imagePath).into(image);
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "AdapterMyPost() onBindViewHolder() ERROR- " + e.getMessage());
                }
            }

            /**
             * POSTs POST_LIKE with the post id and the adapter's userId; liking and unliking send
             * the same call. On a connection failure the result is a plain message that fails JSON
             * parsing and is only logged, and the local count is not rolled back. A "true" success
             * rebinds the item again.
             */
            public void addLike(final String snapId, int position) {
                new AsyncTask<Void, Void, String>() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    protected String doInBackground(Void... params) {
                        String result;
                        try {
                            ApplicationContext.logApp(TAG, "addLike() URL- " + ApiHandler.POST_LIKE + "?" + "postId=" + snapId + "&userId=" + userId);
                            HttpPost httpPost = new HttpPost(ApiHandler.POST_LIKE + "?" + "postId=" + snapId + "&userId=" + userId);
                            HttpResponse httpResponse = ApiHandler.executeAPICall(httpPost, context);
                            result = EntityUtils.toString(httpResponse.getEntity(), "UTF_8");
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                            result = "Unable to connect server.";
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String apiResult) {
                        ApplicationContext.logApp(TAG, "addLike() result-> " + apiResult);
                        try {
                            JSONObject obj = new JSONObject(apiResult);
                            if (obj.getString("success").equals("true")) {
                                notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "addLike() ERROR-> " + e.getMessage());
                        }
                    }
                }.execute();
            }
        }

        /**
         * Poll cell with the question text, an optional top option, the owner badge and the unread
         * dot. The top-rated views start hidden and become visible only when setViewPoll finds
         * results.
         */
        class LayoutPollViewHolder extends RecyclerView.ViewHolder {
            TextView txtViewTopRatedLable, txtViewTopRatedOption, txtViewContent;
            RelativeLayout layoutRoot;
            ImageView imgViewMedia, imageViewIsZW, imageViewPin, imageViewNotificationBg, imageViewNotification;

            public LayoutPollViewHolder(@NonNull View itemView) {
                super(itemView);


                txtViewTopRatedLable = itemView.findViewById(R.id.txtViewTopRatedLable);
                txtViewTopRatedOption = itemView.findViewById(R.id.txtViewTopRatedOption);
                txtViewTopRatedLable.setVisibility(View.GONE);
                txtViewTopRatedOption.setVisibility(View.GONE);
                txtViewContent = itemView.findViewById(R.id.txtViewContent);
                layoutRoot = itemView.findViewById(R.id.layoutRoot);
                imgViewMedia = itemView.findViewById(R.id.imgViewMedia);
                imageViewIsZW = itemView.findViewById(R.id.imageViewIsZW);
                imageViewPin = itemView.findViewById(R.id.imageViewPin);
                imageViewNotificationBg = itemView.findViewById(R.id.imageViewNotificationBg);
                imageViewNotification = itemView.findViewById(R.id.imageViewNotification);
            }

            public void setViewPoll(int position, FriendsPollResult current) {
                try {
                    // Every branch hides imageViewPin; only imageViewIsZW varies, shown for the
                    // owner's polls without a display name. Non-anonymous polls carry
                    // ZWActivity.zwName as their display name.
                    if (current.getUserId().equals(MainActivity.userId)) {
                        if (current.getDisplayName() != null && current.getDisplayName().length() > 0) {
                            imageViewIsZW.setVisibility(View.GONE);
                            imageViewPin.setVisibility(View.GONE);
                        } else {
                            imageViewIsZW.setVisibility(View.VISIBLE);
                            imageViewPin.setVisibility(View.GONE);
                        }
                    } else {
                        imageViewIsZW.setVisibility(View.GONE);
                        imageViewPin.setVisibility(View.GONE);
                    }

                    if (current.isPinned()) {
                        imageViewPin.setImageResource(R.drawable.pinned);
                    } else {
                        imageViewPin.setImageResource(R.drawable.not_pinned);
                    }

                    imageViewPin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ApplicationContext.logApp(TAG, "isPinned-> postId-> " + current.getId() + ",  isPinned-> " + current.isPinned());
                            if (!current.isPinned()) {
                                current.setPinned(true);
                                AsyncTask<String, Void, String> myWebFetch = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWProfileActivity.this);
                                try {
                                    String apiURL = ApiHandler.TOGGLE_PIN + "?" + "postId=" + current.getId();
                                    myWebFetch.execute(apiURL);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                current.setPinned(false);
                                AsyncTask<String, Void, String> myWebFetch = new ApiHandler.PinPostAsyncTask(getApplicationContext(), ZWProfileActivity.this);
                                try {
                                    String apiURL = ApiHandler.TOGGLE_PIN + "?" + "postId=" + current.getId();
                                    myWebFetch.execute(apiURL);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            notifyItemChanged(position);
                            Intent intent = new Intent(context, ZWProfileActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });

                    txtViewContent.setText(current.getContent());
                    if (redDotArrayList.contains(current.getId())) {
                        imageViewNotificationBg.setVisibility(View.VISIBLE);
                        imageViewNotification.setVisibility(View.VISIBLE);
                    } else {
                        imageViewNotificationBg.setVisibility(View.GONE);
                        imageViewNotification.setVisibility(View.GONE);
                    }
                    // Picks the result with the strictly highest voteCount, so ties keep the
                    // earlier entry: results (7,3), (9,5), (4,5) pick option 9, whose content is
                    // then looked up. If every count is 0, optionId stays 0, and the label shows
                    // empty text unless some option has id 0.
                    if (current.getPollResults().size() > 0) {
                        int maxVote = 0;
                        int optionId = 0;
                        for (int i = 0; i < current.getPollResults().size(); i++) {
                            if (current.getPollResults().get(i).getVoteCount() > maxVote) {
                                maxVote = current.getPollResults().get(i).getVoteCount();
                                optionId = current.getPollResults().get(i).getOptionId();
                            }
                        }
                        String topOption = "";
                        for (int i = 0; i < current.getOptions().size(); i++) {
                            if (current.getOptions().get(i).getId() == optionId) {
                                topOption = current.getOptions().get(i).getContent();
                                break;
                            }
                        }
                        txtViewTopRatedOption.setVisibility(View.VISIBLE);
                        txtViewTopRatedLable.setVisibility(View.VISIBLE);
                        txtViewTopRatedOption.setText(topOption);
                    } else {
                        txtViewTopRatedOption.setVisibility(View.GONE);
                        txtViewTopRatedLable.setVisibility(View.GONE);
                    }

                    // Tapping anywhere on the cell opens ZWPollDetailsActivity with the poll as
                    // "model".
                    layoutRoot.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ZWPollDetailsActivity.class);
                        intent.putExtra("model", current);
                        context.startActivity(intent);
                    });
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "setViewPoll() ERROR- " + e.getMessage());
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count is the size of the list the adapter holds, which is the activity's own
            // list, so clearing it in the activity changes what the adapter reports.
            return data.size();
        }

    }

}
