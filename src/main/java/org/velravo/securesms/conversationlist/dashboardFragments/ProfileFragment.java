/*
 * Shows the signed-in user's own profile screen: a display name and status that switch between
 * locked and editable, a profile photo that can be picked, cropped, uploaded or removed, a detox
 * countdown, and a three-column grid of the user's own stories and polls. onCreate reads identity
 * and cached profile values from the "data" shared preferences, and onViewCreated binds the views,
 * wires every listener, starts the detox countdown and calls getMyFeeds. getMyFeeds draws any
 * cached server response at once, then fetches a fresh one in an AsyncTask and redraws through
 * setMyPostsRecyclerView. State is shared through static fields on MainActivity and PostsFragment:
 * saving a profile edit or uploading a photo sets PostsFragment.isMyFeedToRefresh, and onResume
 * refetches when that flag is set. A photo change takes two activity results in order, request
 * code 204 for the picked or captured image and then 203 for the crop.
 */
package org.velravo.securesms.conversationlist.dashboardFragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.DetoxActivity;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.MyQRActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.adapter.AdapterMyPollsPosts;
import org.velravo.securesms.avatar.AvatarSelection;
import org.velravo.securesms.conversation.ProfileSettingActivity;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.model.PollPostInterface;
import org.velravo.securesms.permissions.Permissions;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.webrtc.ActivityPollDetails;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements ApiHandler.IRemoveDp so that the RemoveDpAsyncTask started from onActivityResult can
 * report its server response back through removeDpStatus.
 */
public class ProfileFragment extends Fragment implements ApiHandler.IRemoveDp {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ImageView imageViewProfileSetting;
    private TextView textViewProfileCancel;
    private ImageView imageViewProfile;
    private RelativeLayout avatar;
    private RelativeLayout imagePlaceHolder;
    private Button buttonChangePhoto;
    private byte[] avatarBytes;
    /**
     * File that AvatarSelection returns when the picker is launched; onActivityResult falls back
     * to it as the input image when the result intent carries no data Uri, as happens with a
     * camera capture.
     */
    private File captureFile;
    EditText edtDisplayName;
    private ImageView imageViewEditDisplayName;
    private ImageView imageViewClearDisplayName;
    EditText edtStatus;
    private ImageView imageViewEditStatus;
    private ImageView imageViewClearStatus;
    private Button buttonDigitalDetox;
    private Button buttonMyZlenCode;
    private ImageView imageViewSaveStatus;
    private ImageView imageViewSaveDisplayName;
    private RelativeLayout layoutToolTip;
    private LinearLayout layoutFollowers;
    private TextView textViewGoIt;
    private static String TAG = "ProfileFragment";
    /**
     * These are static, so they are shared by every instance of this fragment; each onCreate
     * overwrites them from preferences, and m_deviceId is filled in onViewCreated before the first
     * getMyFeeds call.
     */
    private static String userId = "", authToken = "", zlenCode = "", deviceId = "", m_deviceId = "";
    /**
     * Holds at most one running detox countdown; setTime cancels the previous timer before making
     * a new one, and onDestroyView cancels it so no tick or finish callback runs after the view is
     * gone.
     */
    CountDownTimer countDownTimer = null;
    /**
     * dName and statusMessage hold the last saved name and status; onResume writes them back into
     * the edit boxes, and updateProfile replaces them after a save call that does not throw.
     */
    private String dName = null, statusMessage = null, userName = "", detoxTime = null;
    /**
     * Both activity-result branches act only when this is 1, and startAvatarSelection sets it to 1
     * before each launch.
     */
    int selectFlag = 1;
    private LinearLayout layoutMyFeeds;
    private RecyclerView recycleViewMyFeeds;
    AdapterMyPollsPosts myPostAdapter;
    List<FriendsPollResult> myPollDataList;
    List<FriendsPostResult> myPostDataList;
    /**
     * Mixed list of single posts, stacked collections and polls handed to AdapterMyPollsPosts;
     * setMyPostsRecyclerView clears and rebuilds it on every non-null response.
     */
    public List<PollPostInterface> myPollPostInterfaceList = new ArrayList<>();
    /**
     * Sum of the story count and the poll count in the last parsed response, including items that
     * are parsed but left out of the grid.
     */
    int myFeedsCount = 0;
    SharedPreferences preferencesReader = null;
    Editor editor = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        // Packs both strings into the argument bundle so that onCreate can read them back into
        // mParam1 and mParam2, including after the system recreates the fragment.
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The lists are created here so they are non-null before any lifecycle callback runs.
     */
    public ProfileFragment() {
        // Required empty public constructor
        myPollDataList = new ArrayList<FriendsPollResult>();
        myPostDataList = new ArrayList<FriendsPostResult>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by the time onCreate runs, so getActivity() is available here;
        // every value defaults to "" when missing, and an empty detoxTime later makes setTime
        // start no countdown.
        preferencesReader = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = preferencesReader.getString("userId", "");
        deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        authToken = preferencesReader.getString("authToken", "");
        zlenCode = preferencesReader.getString("zlenCode", "");
        dName = preferencesReader.getString("displayName", "");
        statusMessage = preferencesReader.getString("statusMessage", "");
        detoxTime = preferencesReader.getString("detoxTime", "");
        userName = preferencesReader.getString("userName", "");
        // Arguments exist only when the fragment was made through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onResume() {
        // A photo upload or profile save elsewhere sets the flag; it is cleared before the
        // refetch, so a single change triggers a single reload.
        ApplicationContext.logApp(TAG, "onResume() isMyFeedToRefresh- " + PostsFragment.isMyFeedToRefresh);
        if (PostsFragment.isMyFeedToRefresh) {
            PostsFragment.isMyFeedToRefresh = false;
            getMyFeeds(userId, m_deviceId);
            // The key cleared here is "prevFriendPostsAPIResult", a different key from the
            // "prevPostsAPIResult" cache that getMyFeeds reads and writes.
            Editor editor = preferencesReader.edit();
            editor.putString("prevFriendPostsAPIResult", "");
            editor.commit();
        }
        // Restoring the saved values and locking both fields drops any unsaved edit that was open
        // when the fragment was paused.
        edtDisplayName.setText(dName);
        edtStatus.setText(statusMessage);
        imageViewEditDisplayName.setVisibility(View.VISIBLE);
        imageViewClearDisplayName.setVisibility(View.GONE);
        edtDisplayName.setEnabled(false);
        edtDisplayName.setFocusable(false);
        imageViewEditStatus.setVisibility(View.VISIBLE);
        imageViewClearStatus.setVisibility(View.GONE);
        edtStatus.setEnabled(false);
        edtStatus.setFocusable(false);
        // setFocusableInTouchMode(true) also makes the view focusable again, so after this
        // sequence the fields can take focus; being disabled is what keeps them from being edited.
        edtStatus.setFocusableInTouchMode(true);
        edtDisplayName.setFocusableInTouchMode(true);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onFinish from calling updateDetox, which needs getActivity(),
        // after the view has been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textViewProfileCancel = view.findViewById(R.id.textViewProfileCancel);
        imageViewProfileSetting = view.findViewById(R.id.imageViewProfileSetting);
        imageViewProfile = view.findViewById(R.id.imageViewProfile);
        avatar = view.findViewById(R.id.avatar);
        imagePlaceHolder = view.findViewById(R.id.imagePlaceHolder);
        buttonChangePhoto = view.findViewById(R.id.buttonChangePhoto);
        edtDisplayName = view.findViewById(R.id.edtDisplayName);
        imageViewEditDisplayName = view.findViewById(R.id.imageViewEditDisplayName);
        imageViewClearDisplayName = view.findViewById(R.id.imageViewClearDisplayName);
        edtStatus = view.findViewById(R.id.edtStatus);
        imageViewEditStatus = view.findViewById(R.id.imageViewEditStatus);
        imageViewClearStatus = view.findViewById(R.id.imageViewClearStatus);
        imageViewSaveStatus = view.findViewById(R.id.imageViewSaveStatus);
        imageViewSaveDisplayName = view.findViewById(R.id.imageViewSaveDisplayName);
        buttonDigitalDetox = view.findViewById(R.id.buttonDigitalDetox);
        buttonMyZlenCode = view.findViewById(R.id.buttonMyZlenCode);
        layoutToolTip = view.findViewById(R.id.layoutToolTip);
        layoutFollowers  = view.findViewById(R.id.layoutFollowers);
        textViewGoIt = view.findViewById(R.id.textViewGoIt);
        layoutMyFeeds  = view.findViewById(R.id.layoutMyFeeds);
        recycleViewMyFeeds = view.findViewById(R.id.recycleViewMyFeeds);
        // Three columns per row for the own-feed grid.
        GridLayoutManager myManager = new GridLayoutManager(getActivity(), 3);
        recycleViewMyFeeds.setLayoutManager(myManager);

        // The same locked start state that onResume applies, so the screen looks the same on first
        // display and on return.
        edtDisplayName.setText(dName);
        edtStatus.setText(statusMessage);
        imageViewEditDisplayName.setVisibility(View.VISIBLE);
        imageViewClearDisplayName.setVisibility(View.GONE);
        edtDisplayName.setEnabled(false);
        edtDisplayName.setFocusable(false);
        imageViewEditStatus.setVisibility(View.VISIBLE);
        imageViewClearStatus.setVisibility(View.GONE);
        edtStatus.setEnabled(false);
        edtStatus.setFocusable(false);
        edtStatus.setFocusableInTouchMode(true);
        edtDisplayName.setFocusableInTouchMode(true);
        ApplicationContext.logApp(TAG, "onCreateView(), isProfileClickedFirstTime-> " + preferencesReader.contains("isProfileClickedFirstTime"));
        // Only the presence of the key is checked, not its value; the tooltip keeps appearing
        // until "Got it" removes the key.
        if (preferencesReader.contains("isProfileClickedFirstTime")) {
            layoutToolTip.setVisibility(View.VISIBLE);
        }
        // The shared editor field is reassigned from preferencesReader before every later use, so
        // this instance is only a starting value.
        editor = preferencesReader.edit();
        textViewGoIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutToolTip.setVisibility(View.GONE);
                editor = preferencesReader.edit();
                editor.remove("isProfileClickedFirstTime");
                editor.commit();
            }
        });

        ApplicationContext.logApp(TAG, "onViewCreated(), imagepath- " + MainActivity.imagepath + ", thumbnailUrl- " + MainActivity.thumbnailUrl);
        try {
            // Treats null, the literal text "null" and an empty string alike as having no photo,
            // in which case a placeholder is drawn and no full-screen tap handler is attached.
            if (MainActivity.imagepath != null && !MainActivity.imagepath.equals("null") && !MainActivity.imagepath.isEmpty()) {
                avatar.setVisibility(View.GONE);
                imagePlaceHolder.setVisibility(View.VISIBLE);
                // Picasso loads the image asynchronously, so the view may stay blank briefly
                // before the photo appears.
                Picasso.get().load(MainActivity.imagepath).into(imageViewProfile);
                imageViewProfile.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), ActivityShowImageFullScreen.class);
                    intent.putExtra("imagePath", MainActivity.imagepath);
                    // FLAG_ACTIVITY_NEW_TASK is set on the intent before it is started from the
                    // host activity.
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                });
            } else {
                SetEmptyImageHolder.setImage(getContext(), imageViewProfile);
            }
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "onViewCreated(), PIC SET ERROR " + ex.getMessage());
        }
        // detoxTime comes from preferences in "dd-MM-yyyy HH:mm:ss" form, or "" when no detox is
        // running, in which case setTime does nothing.
        setTime(detoxTime);

        imageViewProfileSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProfileSettingActivity.class);
                startActivity(intent);
            }
        });

        // Enables only the name field and disables the status field, so at most one field is
        // editable at a time; the save, clear and cancel controls become visible.
        imageViewEditDisplayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtDisplayName.setEnabled(true);
                edtStatus.setEnabled(false);
                edtDisplayName.requestFocus();
                // Setting the text to itself, appending nothing and then selecting at the text
                // length places the cursor after the last character, so typing continues the
                // existing name.
                edtDisplayName.setText(edtDisplayName.getText().toString());
                edtDisplayName.setFocusable(true);
                imageViewEditDisplayName.setVisibility(View.GONE);
                imageViewSaveDisplayName.setVisibility(View.VISIBLE);
                imageViewClearDisplayName.setVisibility(View.VISIBLE);
                textViewProfileCancel.setVisibility(View.VISIBLE);
                edtDisplayName.append("");
                edtDisplayName.setSelection(edtDisplayName.getText().toString().length());
            }
        });

        // Returns both fields and all icons to the locked state without reverting the text; the
        // saved values are written back into the fields on the next onResume.
        textViewProfileCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewEditDisplayName.setVisibility(View.VISIBLE);
                imageViewClearDisplayName.setVisibility(View.GONE);
                edtDisplayName.setEnabled(false);
                edtDisplayName.setFocusable(false);

                imageViewEditStatus.setVisibility(View.VISIBLE);
                imageViewClearStatus.setVisibility(View.GONE);

                imageViewSaveDisplayName.setVisibility(View.GONE);
                imageViewSaveStatus.setVisibility(View.GONE);

                edtStatus.setEnabled(false);
                edtStatus.setFocusable(false);
                edtStatus.setFocusableInTouchMode(true);
                edtDisplayName.setFocusableInTouchMode(true);

                imageViewProfileSetting.setVisibility(View.VISIBLE);
                textViewProfileCancel.setVisibility(View.GONE);
            }
        });

        // Mirror of the display-name edit handler: disables the name field, enables the status
        // field and puts the cursor at the end of the current status.
        imageViewEditStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtDisplayName.setEnabled(false);
                edtStatus.setEnabled(true);
                edtStatus.requestFocus();
                edtStatus.setText(edtStatus.getText().toString());

                edtStatus.setFocusable(true);
                edtStatus.requestFocus();
                imageViewSaveStatus.setVisibility(View.VISIBLE);
                imageViewEditStatus.setVisibility(View.GONE);
                imageViewClearStatus.setVisibility(View.VISIBLE);

                textViewProfileCancel.setVisibility(View.VISIBLE);
                ApplicationContext.logApp(TAG," status-> setSelection- " + edtStatus.getText().toString().length() + "-> " + edtStatus.getText().toString());
                edtStatus.append("");
                edtStatus.setSelection(edtStatus.getText().toString().length());
            }
        });

        imageViewSaveDisplayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects empty and whitespace-only names; for example "   " trims to "" and shows
                // the toast instead of saving.
                if (!TextUtils.isEmpty( ""+edtDisplayName.getText() ) && !edtDisplayName.getText().toString().trim().equals("")) {
                    updateProfile();
                } else {
                    Toast.makeText(getContext(), "Please enter a display name", Toast.LENGTH_LONG).show();
                }
            }
        });

        imageViewSaveStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides rejecting empty or blank input, a status equal to the saved
                // statusMessage is refused; for example saved "Hi" and typed "Hi" shows the same
                // toast as an empty field, and no request is sent.
                if (!TextUtils.isEmpty( ""+edtStatus.getText() )
                        && !statusMessage.equals(""+edtStatus.getText())
                        && !edtStatus.getText().toString().trim().equals("")) {
                    updateProfile();
                } else {
                    Toast.makeText(getContext(), "Please enter your display status", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Clearing only empties the text; nothing is sent until a save icon passes its checks.
        imageViewClearStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtStatus.setText("");
            }
        });

        imageViewClearDisplayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtDisplayName.setText("");
            }
        });


        // Opens MyQRActivity from the host activity; this fragment passes no extras.
        buttonMyZlenCode.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MyQRActivity.class);
            getActivity().startActivity(intent);
        });

        // Builds a detox dialog on each tap; it is not cancelable, so only the confirm and cancel
        // buttons close it.
        buttonDigitalDetox.setOnClickListener(v -> {
            Dialog mDialog = new Dialog(getActivity());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCancelable(false);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setContentView(R.layout.dialog_detox_screen);
            SeekBar seekBarDetoxDuration = (SeekBar) mDialog.findViewById(R.id.seekBarDetoxDuration);
            TextView textViewMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
            textViewMessage.setText(getResources().getString(R.string.ready_for_detox));
            Button buttonConfirm = (Button)mDialog.findViewById(R.id.buttonConfirm);
            buttonConfirm.setText(getActivity().getResources().getString(R.string.start_detox));
            final TextView textViewProgress = (TextView)mDialog.findViewById(R.id.textViewProgress);
            Button buttonCancel = (Button)mDialog.findViewById(R.id.buttonCancel);
            // The progress value is shown and later sent as minutes, for example progress 45 shows
            // "45 min".
            seekBarDetoxDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    textViewProgress.setText(progress + " min");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The dialog is dismissed before the request starts; the slider value goes straight to
            // updateDetox, where 30 becomes an end time 1,800,000 ms after now.
            buttonConfirm.setOnClickListener(v1 -> {
                ApplicationContext.logApp(TAG, "seekBarDetoxDuration- " + seekBarDetoxDuration.getProgress());
                mDialog.dismiss();
                updateDetox(userId, true, seekBarDetoxDuration.getProgress());
            });

            buttonCancel.setOnClickListener(v1 -> {
                mDialog.dismiss();
            });
            mDialog.show();
        });

        // Asks for camera and external-storage permission only if not yet granted; onAnyResult
        // runs the picker whether the user grants or denies.
        buttonChangePhoto.setOnClickListener(v -> {
            Permissions.with(ProfileFragment.this)
                    .request(Manifest.permission.CAMERA,
                            WRITE_EXTERNAL_STORAGE)
                    .ifNecessary()
                    .onAnyResult(() -> {
                        startAvatarSelection();
                    })
                    .execute();
        });

        // Tapping the avatar layout follows the same permission-then-picker path as the
        // change-photo button.
        avatar.setOnClickListener(v -> {
            Permissions.with(ProfileFragment.this)
                    .request(Manifest.permission.CAMERA,
                            WRITE_EXTERNAL_STORAGE)
                    .ifNecessary()
                    .onAnyResult(() -> {
                        startAvatarSelection();
                    })
                    .execute();
        });
        // The Android ID is read again here into the static m_deviceId, which is what getMyFeeds
        // sends as deviceId.
        m_deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        getMyFeeds(userId, m_deviceId);
    }

    private void startAvatarSelection() {
        // Marks this launch as a profile-photo pick, the only case the two result branches handle.
        selectFlag = 1;
        // The remove choice is offered while a photo is set (avatarBytes is never filled).
        boolean hasPhoto = !TextUtils.isEmpty(MainActivity.imagepath) && !MainActivity.imagepath.equals("null");
        // The returned file is replaced on every launch, so only the most recent camera capture
        // can be used as input.
        captureFile = AvatarSelection.startAvatarSelection(ProfileFragment.this, avatarBytes != null || hasPhoto, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApplicationContext.logApp(TAG, "onActivityResult(), resultCode-> " + resultCode + ", requestCode- " + requestCode);
        switch (requestCode) {
            case 204: // avatar picked or captured
                ApplicationContext.logApp(TAG, "onActivityResult(),  case: (resultCode == REQUEST_CODE_AVATAR) ");
                if (resultCode == Activity.RESULT_OK) {
                    ApplicationContext.logApp(TAG, "onActivityResult(),  if (resultCode == Activity.RESULT_OK) { -> ");
                    Environment.getExternalStorageDirectory().getAbsolutePath();
                    // The crop output goes to the app cache directory under the zlenCode, a value
                    // from ApiHandler.genRandom and ".jpg", so each crop is written to a newly
                    // named file.
                    String outputPath_filename = zlenCode + "_" + ApiHandler.genRandom() + ".jpg";
                    final Uri outputFile = Uri.fromFile(new File(getActivity().getCacheDir(), outputPath_filename));
                    final File outputfile = new File(outputFile.toString());
                    ApplicationContext.logApp(TAG, "onActivityResult(), inputFileoutputFile.exists() -> " + outputfile.exists());
                    // A gallery pick returns its image as the intent data; when that is absent the
                    // camera capture file is used, and if both are missing the crop receives a
                    // null input.
                    Uri inputFile = (data != null ? data.getData() : null);
                    if (inputFile == null && captureFile != null) inputFile = Uri.fromFile(captureFile);
                    ApplicationContext.logApp(TAG, "onActivityResult(), atTop inputFile: " + inputFile);
                    if (selectFlag == 1) {
                        ApplicationContext.logApp(TAG, "onActivityResult(), if (selectFlag == 1) {}-> ");
                        // The picker sets a "delete" extra when the user chooses to remove the
                        // photo; the removal is sent to REMOVE_DP with the userId as a query
                        // parameter, and the response arrives in removeDpStatus.
                        if(data != null && data.getBooleanExtra("delete", false)){
                            ApplicationContext.logApp(TAG, "selectFlag == 1, delete->true");

                            try {
                                ApiHandler.RemoveDpAsyncTask asyncTask = new ApiHandler.RemoveDpAsyncTask(getContext(), this);
                                try {
                                    String apiUrl = ApiHandler.REMOVE_DP + "?userId=" + userId;
                                    asyncTask.execute(apiUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ApplicationContext.logAppE(TAG, "onActivityResult(), Exception-> " + ex.getMessage());
                            }
                        } else
                            AvatarSelection.circularCropImage(ProfileFragment.this, inputFile, outputFile, R.string.CropImageActivity_profile_avatar);
                    }
                }
                break;
            case 203: // cropped image ready
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the crop result Uri off the main thread; onPostExecute runs on the
                    // main thread and updates the views only when a Uri was obtained.
                    new AsyncTask<Void, Void, Uri>() {
                        @Override
                        protected Uri doInBackground(Void... params) {
                            Uri resultUri = null;
                            try {
                                resultUri = AvatarSelection.getResultUri(data);
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG, "onActivityResult() doInBackground() ERROR- " + e.getMessage());
                            }
                            return resultUri;
                        }

                        @Override
                        protected void onPostExecute(Uri result) {
                            if (result != null) {
                                if (selectFlag == 1) {
                                    try {
                                        // Both static paths point at the local cropped file so
                                        // that other screens show the new photo before the upload
                                        // completes.
                                        MainActivity.thumbnailUrl = result.toString();
                                        MainActivity.imagepath = result.toString();
                                        try {
                                            Picasso.get().load(result).into(imageViewProfile);
                                            Picasso.get().load(result).into(MainActivity.imageViewBottomProfile);
                                        } catch (Exception ex) {
                                            ApplicationContext.logApp(TAG, "onPostExecute() image set ERROR- " + ex.getMessage());
                                        }
                                        // The upload's return value is only logged; the refresh
                                        // flag makes the next onResume refetch the feed so the new
                                        // photo shows in it.
                                        String uploadRes = ApiHandler.excuteProfileImageUpload(requireContext(), userId, result);
                                        ApplicationContext.logApp(TAG, "onPostExecute() uploadRes- " + uploadRes + ",  FIRE AND FORGET CALL");
                                        PostsFragment.isMyFeedToRefresh = true;
                                    } catch (Exception ex) {
                                        ApplicationContext.logAppE(TAG, " onActivityResult() exception- " + ex.getMessage());
                                    }
                                }
                            } else {
                                // A null Uri, including one lost to an exception in
                                // doInBackground, reaches this toast.
                                Toast.makeText(getActivity(), R.string.CreateProfileActivity_error_setting_profile_photo,Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute();
                }
                break;
        }
    }

    /**
     * Sends the detox state to SET_DETOX as JSON; when isDetox is true it adds startDate and
     * endDate as epoch milliseconds, and on a "true" success it either stores a local end time and
     * opens DetoxActivity, or clears the stored end time when turning detox off.
     */
    public void updateDetox(String userId, boolean isDetox, int duration) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("userId", userId);
            jObj.put("isDetoxing", isDetox);
            if(isDetox){
                // End time is now plus the duration; for example duration 30 gives an endDate
                // 1,800,000 ms after startDate.
                Date date = new Date((new Date()).getTime() + TimeUnit.MINUTES.toMillis(duration));
                jObj.put("startDate", new Date().getTime());
                jObj.put("endDate", date.getTime());
            }
            // Serialized with an indent of one space per level; the whole JSON is built before the
            // background task starts.
            final String AppObjStr = jObj.toString(1);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String result = null;
                    try {
                        ApplicationContext.logApp(TAG, "updateDetox() json-" + AppObjStr);
                        // Any failure in the request or body read sets the result to a plain
                        // message, which then fails the JSON parse in onPostExecute and is only
                        // logged.
                        HttpPost request = new HttpPost(ApiHandler.SET_DETOX);
                        StringEntity entity = new StringEntity(AppObjStr);
                        request.setEntity(entity);
                        request.setHeader("Content-type", "application/json");
                        HttpResponse response = ApiHandler.executeAPICall(request, getContext());
                        // The response body is read as a string with the charset name "UTF_8".
                        result = EntityUtils.toString(response.getEntity(), "UTF_8");
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "updateDetox() ERROR- " + e.toString());
                        result = "Unable to connect server.";
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG, "updateDetox(), result- " + result);
                    // This local reader shadows the field and needs the fragment to still be
                    // attached when the response arrives.
                    SharedPreferences preferencesReader = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                    try {
                        JSONObject jsnobject = new JSONObject(result);
                        String success = jsnobject.getString("success");
                        // success is read with getString, so a JSON boolean true also compares
                        // equal to "true".
                        if(success.equals("true")  && isDetox){
                            // Formatting now and parsing it back drops the milliseconds; adding
                            // the duration then gives the end time in the same pattern setTime
                            // parses, for example 10:05:30 plus 30 minutes stores a time of
                            // 10:35:30.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currenttime =  simpleDateFormat.format(new Date());
                            Date date = null;
                            try {
                                date = simpleDateFormat.parse(currenttime);
                            } catch (Exception ex) {
                                ApplicationContext.logAppE(TAG, "updateDetox(), ParseException- " + ex.getMessage());
                            }
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            cal.add(Calendar.MINUTE, duration);
                            String endDate = simpleDateFormat.format(cal.getTime());
                            editor = preferencesReader.edit();
                            editor.putString("detoxTime", endDate);
                            editor.commit();
                            // The static copy on MainActivity is kept in step with the stored
                            // preference.
                            MainActivity.detoxTime = endDate;
                            Intent intent = new Intent(getActivity(), DetoxActivity.class);
                            startActivity(intent);
                        } else if(success.equals("true")  && !isDetox){
                            editor = preferencesReader.edit();
                            editor.putString("detoxTime", "");
                            editor.commit();
                            MainActivity.detoxTime = "";
                        }
                    } catch (Exception ex) {
                        ApplicationContext.logAppE(TAG, "updateDetox(), JSONException- " + ex.getMessage());
                    }
                }
            }.execute();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "updateDetox(), MAIN Exception- " + e.getMessage());
        }
    }

    /**
     * Counts down from now to the stored end time; an empty string starts nothing, and when the
     * countdown finishes it turns detox off on the server through updateDetox.
     */
    private void setTime(String endDate){
        if(endDate.length() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currenttime = simpleDateFormat.format(new Date());
            Date enddateObj = null, currentDate = null;
            try {
                // Both times are parsed with the same pattern, so the difference is exact to the
                // second.
                enddateObj = simpleDateFormat.parse(endDate);
                currentDate = simpleDateFormat.parse(currenttime);
                // Any earlier countdown is cancelled first, so repeated calls leave only one timer
                // running.
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // For example an end time 1 h 30 min 30 s away gives 5,430,000 ms; an end time already
            // past gives zero or less, which CountDownTimer finishes straight away, so detox is
            // switched off on the next call.
            long diff = (enddateObj.getTime() - currentDate.getTime());
            countDownTimer = new CountDownTimer(diff, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Hours, then minutes and seconds left over after whole hours and minutes are
                    // removed; 5,430,000 ms formats as "01:30:30", and the string is only logged.
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    ApplicationContext.logApp(TAG, "setTime() hms- " + hms);
                }

                public void onFinish() {
                    // turn detox mode off on the server
                    ApplicationContext.logApp(TAG, "setTime(), AUTO OFF DETOX MODE -> ");
                    // Sends isDetoxing false with duration 0, which makes updateDetox clear the
                    // stored detoxTime on success.
                    updateDetox(userId, false, 0);
                }
            }.start();
        }
    }

    /**
     * Locks both fields and resets the icons before sending the name, status and userName in one
     * call, so saving either field sends both current values.
     */
    public void updateProfile() {
        imageViewEditDisplayName.setVisibility(View.VISIBLE);
        imageViewClearDisplayName.setVisibility(View.GONE);
        imageViewEditStatus.setVisibility(View.VISIBLE);
        imageViewClearStatus.setVisibility(View.GONE);
        imageViewSaveDisplayName.setVisibility(View.GONE);
        imageViewSaveStatus.setVisibility(View.GONE);
        edtDisplayName.setEnabled(false);
        edtDisplayName.setFocusable(false);
        edtStatus.setEnabled(false);
        edtStatus.setFocusable(false);
        edtStatus.setFocusableInTouchMode(true);
        edtDisplayName.setFocusableInTouchMode(true);
        imageViewProfileSetting.setVisibility(View.VISIBLE);
        textViewProfileCancel.setVisibility(View.GONE);
        try {
            // The cached values and refresh flag change only if this call returns without
            // throwing; preferences are not written here.
            ApiHandler.excuteUpdateDisplayNameStatus(getActivity(), userId, edtDisplayName.getText().toString(), edtStatus.getText().toString(), userName);
            dName = edtDisplayName.getText().toString();
            statusMessage = edtStatus.getText().toString();
            PostsFragment.isMyFeedToRefresh = true;
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "updateProfile() ERROR- " + ex.getMessage());
        }
    }

    /**
     * Draws the cached response first without waiting, then fetches the user's stories and polls
     * and redraws with the fresh response; the cache is rewritten only when the new response
     * differs from it or no cache existed.
     */
    public void getMyFeeds(String userId, String deviceId) {
        final String prevPostsAPIResult = preferencesReader.getString("prevPostsAPIResult", "");
        if(prevPostsAPIResult != null && prevPostsAPIResult != ""){
            setMyPostsRecyclerView(prevPostsAPIResult, false);
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    ApplicationContext.logApp(TAG, "get MyPost() URL- https://api.social-app.example/stories/get-stories?userId=" + userId + "&deviceId=" + deviceId);
                    // userId and deviceId are appended to the query string without encoding.
                    HttpGet request = new HttpGet(ApiHandler.GET_STORIES + "?userId=" + userId + "&deviceId=" + deviceId);
                    HttpResponse response = ApiHandler.executeAPICall(request, getContext());
                    result = EntityUtils.toString(response.getEntity(), "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "get MyPost() EXCEPTION-> " + e.getMessage());
                }
                // Null on any network or read failure; setMyPostsRecyclerView ignores a null
                // result, so the cached drawing stays on screen.
                return result;
            }
            @Override
            protected void onPostExecute(final String result) {
                ApplicationContext.logApp(TAG, "getMyPost() onPostExecute() - " + result);
                setMyPostsRecyclerView(result, true);
                // Reset after every fetch, whatever its outcome.
                MainActivity.isFeedFoundInMyFeed = false;
                try {
                    if(prevPostsAPIResult != null && prevPostsAPIResult != ""){
                        if(!result.equals(prevPostsAPIResult)){
                            Editor editor = preferencesReader.edit();
                            editor.putString("prevPostsAPIResult", result);
                            editor.commit();
                        }
                    } else {
                        Editor editor = preferencesReader.edit();
                        editor.putString("prevPostsAPIResult", result);
                        editor.commit();
                    }
                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG, "getMyPost() JSONException- " + ex.getStackTrace());
                }
            }
        }.execute();
    }

    /**
     * Rebuilds the grid from a response with "stories" and "polls" arrays in three passes: stories
     * sharing a collectionId become one stacked entry, the remaining image, video and announcement
     * stories are added one by one, and polls are added last; everything is then sorted newest
     * first. A null or "null" result leaves the current list and adapter unchanged.
     */
    private void setMyPostsRecyclerView(String result, boolean isChange){
        try {
            if (result == null || result.equals("null")) {
            } else {
                myFeedsCount = 0;
                myPostDataList = new ArrayList<>();
                myPostDataList.clear();
                myPollPostInterfaceList.clear();
                JSONObject jsnobject;

                // The user's own entry comes first, followed by the friend list; tagged users are
                // looked up here to get their names and thumbnails.
                List<FriendRequestResult> friendData = new ArrayList<FriendRequestResult>();
                FriendRequestResult friendRequestResult = new FriendRequestResult(userId, "", "",
                        MainActivity.thumbnailUrl, MainActivity.displayName, "Myself",
                        MainActivity.userMobile, statusMessage, false, false,
                        false, false, MainActivity.thumbnailUrl);
                friendData.add(friendRequestResult);
                friendData.addAll(MainActivity.myFriendLists);

                jsnobject = new JSONObject(result);
                JSONArray jsonArray = jsnobject.getJSONArray("stories");
                myFeedsCount = jsonArray.length();
                // Keyed by collectionId; a story is grouped only if it has a non-empty
                // collectionId, is not an announcement and has subtype "1", a missing subtype
                // counting as "1". For example stories A and B in collection c1 and an uncollected
                // story C give {c1: [A, B]}, and C is handled in the second pass.
                Map<String, List<JSONObject>> STACK_STORY_MAP = new HashMap<>();
                for(int i = 0; i < jsonArray.length(); i++){
                    try {
                        JSONObject jObjStory = jsonArray.getJSONObject(i);
                        String feedTypeIntent = jObjStory.getString("feedType");
                        String feedSubTypeId = jObjStory.has("feedSubTypeId") ? jObjStory.getString("feedSubTypeId") : "1";
                        if(jObjStory.has("collectionId") && !feedTypeIntent.equals("announcement") && feedSubTypeId.equals("1")) {
                            String collectionId = jObjStory.getString("collectionId");
                            if (collectionId != null && !collectionId.equals("null") && !TextUtils.isEmpty(collectionId)) {
                                if (STACK_STORY_MAP.get(collectionId) == null) {
                                    List<JSONObject> friendsPostResults = new ArrayList<JSONObject>();
                                    friendsPostResults.add(jObjStory);
                                    STACK_STORY_MAP.put(collectionId, friendsPostResults);
                                } else {
                                    List<JSONObject> friendsPostResults = STACK_STORY_MAP.get(collectionId);
                                    friendsPostResults.add(jObjStory);
                                    // Removing and re-putting stores the same list under the same
                                    // key, so the map ends with the list that now holds the extra
                                    // story.
                                    STACK_STORY_MAP.remove(collectionId);
                                    STACK_STORY_MAP.put(collectionId, friendsPostResults);
                                }
                            }
                        }
                    }catch (Exception ex){
                        ApplicationContext.logAppE(TAG, "setFriendPostsRecyclerView() STACK PUT ERROR- " + ex.getMessage());
                    }
                }
                try {
                    // HashMap iteration order is arbitrary, so stacks are appended in no set
                    // order; the sort at the end orders them. One failing entry stops the
                    // remaining groups, since the try surrounds the whole loop.
                    for (Map.Entry<String, List<JSONObject>> entry : STACK_STORY_MAP.entrySet()) {
                        List<JSONObject> secondArray = entry.getValue();
                        List<FriendsPostResult> arrayList = new ArrayList<>();
                        for (int v = 0; v < secondArray.size(); v++) {
                            JSONObject object = secondArray.get(v);
                            String collectionId = object.getString("collectionId");
                            String feedType = object.getString("feedType");
                            String caption = object.getString("caption");
                            String postId = object.getString("postId");
                            String postUrl = object.getString("postUrl");
                            String lastUpdated = object.getString("lastUpdated");
                            String userId = object.getString("userId");
                            String displayName = object.getString("displayName");
                            String picture = object.getString("picture");
                            String likesCount = object.getString("likesCount");
                            String commentsCount = object.getString("commentsCount");
                            boolean isLikedByMe = object.getBoolean("isLikedByMe");
                            String videoPath = object.getString("videoPath");
                            String feedSubTypeId = object.has("feedSubTypeId") ? object.getString("feedSubTypeId") : "1";
                            boolean isZlenWorld = object.has("zlenWorld") ? object.getBoolean("zlenWorld") : false;
                            boolean isAnonymous = object.has("anonymous") ? object.getBoolean("anonymous") : false;

                            FriendsPostResult friendsPostResult = new FriendsPostResult();
                            friendsPostResult.setCollectionId(collectionId);
                            friendsPostResult.setAnnouncementUrl(object.getString("announcementUrl"));
                            friendsPostResult.setPostId(postId);
                            friendsPostResult.setPostUrl(postUrl);
                            friendsPostResult.setLastUpdated(lastUpdated);
                            friendsPostResult.setUserId(userId);
                            friendsPostResult.setName(object.getString("name"));
                            friendsPostResult.setDisplayName(object.getString("displayName"));
                            friendsPostResult.setPicture(picture);
                            friendsPostResult.setLikesCount(likesCount);
                            friendsPostResult.setCommentsCount(commentsCount);
                            friendsPostResult.setLikedByMe(isLikedByMe);
                            friendsPostResult.setVideoPath(videoPath);
                            friendsPostResult.setCaption(caption);
                            friendsPostResult.setFeedType(feedType);
                            friendsPostResult.setJsonObj(object.toString());
                            friendsPostResult.setFeedSubTypeId(feedSubTypeId);
                            friendsPostResult.setZlenWorld(isZlenWorld);
                            friendsPostResult.setAnonymous(isAnonymous);
                            friendsPostResult.setVideoThumbnail(object.getString("videoThumbnail"));
                            friendsPostResult.setPortrait(object.getBoolean("isPortrait"));
                            String friendTags = object.has("friendTags") ? object.getString("friendTags") : null;
                            ArrayList<TaggedList> friendList = new ArrayList<TaggedList>();
                            // Tags are parsed only when the string is longer than five characters;
                            // each tag's userId is looked up in friendData, and tags for users not
                            // found there are dropped while the x and y position of each kept tag
                            // is stored.
                            if (friendTags != null && friendTags.length() > 5) {
                                friendTags = friendTags.replaceAll("\"", "\"");
                                JSONArray jsonArrayFetch = new JSONArray(friendTags);
                                for (int i = 0; i < jsonArrayFetch.length(); i++) {
                                    JSONObject o1 = jsonArrayFetch.getJSONObject(i);
                                    String displayName_tmp = "", profileImage_tmp = "";
                                    for (int q = 0; q < friendData.size(); q++) {
                                        if (friendData.get(q).getUserId().equals(o1.getString("userId"))) {
                                            displayName_tmp = friendData.get(q).getDisplayName();
                                            profileImage_tmp = friendData.get(q).getThumbnailUrl();
                                            break;
                                        }
                                    }
                                    if (!displayName_tmp.isEmpty())
                                        friendList.add(new TaggedList(o1.getString("userId"), displayName_tmp, profileImage_tmp, o1.getInt("x"), o1.getInt("y")));
                                }
                                friendsPostResult.setTaggedList(friendList);
                            }

                            // A post whose id is in MainActivity.redDotArrayList is moved to the
                            // front, so it becomes the stack's cover and supplies the date used
                            // for sorting.
                            if(MainActivity.redDotArrayList.contains(friendsPostResult.getPostId()))
                                arrayList.add(0, friendsPostResult);
                            else
                                arrayList.add(friendsPostResult);
                        }
                        FriendsPostResultBeforeRendered friendsPostResultBeforeRendered = new FriendsPostResultBeforeRendered();
                        friendsPostResultBeforeRendered.setDataType("STACK_COLLECTIONS");
                        friendsPostResultBeforeRendered.setRenderedType("STACK_COLLECTIONS");
                        // The stack takes the cover entry's lastUpdated as its date and the cover
                        // itself as its shown post, while the full list goes into the double-post
                        // list.
                        friendsPostResultBeforeRendered.setDate(arrayList.get(0).getLastUpdated());
                        friendsPostResultBeforeRendered.setDoublePostList(arrayList);
                        friendsPostResultBeforeRendered.setFriendsPostResults(arrayList.get(0));
                        myPollPostInterfaceList.add(friendsPostResultBeforeRendered);
                    }
                }catch (Exception ex){
                    ApplicationContext.logAppE(TAG, "setFriendPostsRecyclerView() STACK ERROR- " + ex.getMessage());
                }

                // Uses the same test as the grouping pass, so stacked stories are skipped here;
                // feed types other than image, video and announcement are ignored.
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jObjStory = jsonArray.getJSONObject(i);
                    String feedType = jObjStory.getString("feedType");
                    String collectionId = jObjStory.getString("collectionId");
                    if(collectionId != null && !TextUtils.isEmpty(collectionId) && !collectionId.equals("null")
                            && !feedType.equals("announcement")
                            && (jObjStory.has("feedSubTypeId") ? jObjStory.getString("feedSubTypeId") : "1").equals("1")) {
                        // stacked posts were already added above
                    } else if (feedType.equals("image") || feedType.equals("video") || feedType.equals("announcement")) {
                        String caption = jObjStory.getString("caption");
                        String postId = jObjStory.getString("postId");
                        String postUrl = jObjStory.getString("postUrl");
                        String lastUpdated = jObjStory.getString("lastUpdated");
                        String userId = jObjStory.getString("userId");
                        String picture = jObjStory.getString("picture");
                        String likesCount = jObjStory.getString("likesCount");
                        String commentsCount = jObjStory.getString("commentsCount");
                        boolean isLikedByMe = jObjStory.getBoolean("isLikedByMe");
                        String videoPath = jObjStory.getString("videoPath");
                        String feedSubTypeId = jObjStory.has("feedSubTypeId") ? jObjStory.getString("feedSubTypeId") : "1";
                        boolean isZlenWorld = jObjStory.has("zlenWorld") ? jObjStory.getBoolean("zlenWorld") : false;
                        boolean isAnonymous = jObjStory.has("anonymous") ? jObjStory.getBoolean("anonymous") : false;
                        FriendsPostResult friendsPostResult = new FriendsPostResult();
                        friendsPostResult.setAnnouncementUrl(jObjStory.getString("announcementUrl"));
                        friendsPostResult.setPostId(postId);
                        friendsPostResult.setPostUrl(postUrl);
                        friendsPostResult.setLastUpdated(lastUpdated);
                        friendsPostResult.setUserId(userId);
                        friendsPostResult.setName(jObjStory.getString("name"));
                        friendsPostResult.setDisplayName(jObjStory.getString("displayName"));
                        friendsPostResult.setPicture(picture);
                        friendsPostResult.setLikesCount(likesCount);
                        friendsPostResult.setCommentsCount(commentsCount);
                        friendsPostResult.setLikedByMe(isLikedByMe);
                        friendsPostResult.setVideoPath(videoPath);
                        friendsPostResult.setCaption(caption);
                        friendsPostResult.setFeedType(feedType);
                        friendsPostResult.setFeedSubTypeId(feedSubTypeId);
                        friendsPostResult.setZlenWorld(isZlenWorld);
                        friendsPostResult.setAnonymous(isAnonymous);

                        String friendTags = jObjStory.has("friendTags") ? jObjStory.getString("friendTags") : null;
                        ApplicationContext.logApp(TAG, "postId- " + postId + ", friendTags- " + friendTags);
                        ArrayList<TaggedList> friendList = new ArrayList<TaggedList>();
                        if (friendTags != null && friendTags.length() > 5) {
                            friendTags = friendTags.replaceAll("\"", "\"");
                            JSONArray jsonArrayFetch = new JSONArray(friendTags);
                            for (int q = 0; q < jsonArrayFetch.length(); q++) {
                                JSONObject o1 = jsonArrayFetch.getJSONObject(q);
                                String displayName_tmp = "", profileImage_tmp = "";
                                for (int v = 0; v < friendData.size(); v++) {
                                    if (friendData.get(v).getUserId().equals(o1.getString("userId"))) {
                                        displayName_tmp = friendData.get(v).getDisplayName();
                                        profileImage_tmp = friendData.get(v).getThumbnailUrl();
                                        break;
                                    }
                                }
                                if (!displayName_tmp.isEmpty())
                                    friendList.add(new TaggedList(o1.getString("userId"), displayName_tmp, profileImage_tmp, o1.getInt("x"), o1.getInt("y")));
                            }
                            friendsPostResult.setTaggedList(friendList);
                        }

                        // Stories flagged zlenWorld are parsed but not added to the grid.
                        if(!isZlenWorld)
                            myPollPostInterfaceList.add(friendsPostResult);

                        ApplicationContext.logApp(TAG, "setMyPostsRecyclerView(), deepLinkFeedId- " + MainActivity.deepLinkFeedId + ", deepLinkCommentId- " + MainActivity.deepLinkCommentId);
                        try {
                            // A matching deep-link id is cleared before opening PostViewActivity
                            // so it opens once; the comment view is requested when a deep-link
                            // comment id is set, and the activity's intent extras and data are
                            // emptied so the same link is not handled again.
                            if(postId.equals(MainActivity.deepLinkFeedId)) {
                                MainActivity.deepLinkFeedId = "";
                                ApplicationContext.logApp(TAG, "setMyPostsRecyclerView() FOUND postIdIntent- " + MainActivity.deepLinkFeedId);
                                MainActivity.removeFromRedDOtArrayAndSave(getActivity(), postId);
                                Intent intent = new Intent(getActivity(), PostViewActivity.class);
                                intent.putExtra("model", friendsPostResult);
                                intent.putExtra("feedTypeClicked", feedType);
                                intent.putExtra("POST_ID_TO_BE_OPEN", postId);
                                if (MainActivity.deepLinkCommentId != null) {
                                    intent.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                                }
                                MainActivity.deepLinkCommentId = null;
                                getActivity().getIntent().replaceExtras(new Bundle());
                                getActivity().getIntent().setData(null);
                                startActivity(intent);
                            }
                        }catch (Exception ex){
                            ApplicationContext.logAppE(TAG, "setMyPostsRecyclerView() ERROR- " + ex.getMessage());
                        }
                    }
                }
                // Poll parsing runs in its own try, so an error here leaves the stories already
                // collected in the list, and the sort and display still run.
                try {
                    myPollDataList = new ArrayList<FriendsPollResult>();
                    JSONArray jsonArrayPoll = jsnobject.getJSONArray("polls");
                    myFeedsCount = myFeedsCount + jsonArrayPoll.length();
                    ApplicationContext.logApp(TAG, "setMyPostsRecyclerView() isChange- " + isChange + ", COUNT- " + jsonArray.length());

                    for (int i = 0; i < jsonArrayPoll.length(); i++) {
                        JSONObject jsonObject = jsonArrayPoll.getJSONObject(i);
                        String feedType = jsonObject.getString("feedType");
                        if (feedType.equals("poll")) {
                            String id = jsonObject.getString("id");
                            String userId = jsonObject.getString("userId");
                            String content = jsonObject.getString("content");
                            boolean isZlenWorld = jsonObject.has("isZlenWorld") ? jsonObject.getBoolean("isZlenWorld") : false;
                            boolean isAnonymous = jsonObject.has("isAnonymous") ? jsonObject.getBoolean("isAnonymous") : false;
                            JSONArray options = jsonObject.getJSONArray("options");
                            List<FriendsPollResult.PollOptions> optionsList = new ArrayList<>();
                            for (int j = 0; j < options.length(); j++) {
                                JSONObject opt = options.getJSONObject(j);
                                optionsList.add(new FriendsPollResult.PollOptions(opt.getInt("id"), opt.getString("serialNo"), opt.getString("content"), opt.getBoolean("isDeleted")));
                            }
                            JSONArray media = jsonObject.getJSONArray("media");
                            List<FriendsPollResult.PollMedia> mediaList = new ArrayList<>();
                            for (int j = 0; j < media.length(); j++) {
                                JSONObject mdea = media.getJSONObject(j);
                                // The fifth PollMedia argument is read only when a "videoType" key
                                // exists, otherwise "".
                                String videoType = mdea.has("videoType") ? mdea.getString("videoUrl") : "";
                                mediaList.add(new FriendsPollResult.PollMedia(mdea.getString("id"), mdea.getString("mediaUrl"), mdea.getString("mediaType"), mdea.getBoolean("isDeleted"), videoType));
                            }
                            JSONArray result_poll = jsonObject.getJSONArray("result");
                            List<FriendsPollResult.PollResult> pollResultList = new ArrayList<>();
                            for (int v = 0; v < result_poll.length(); v++) {
                                JSONObject result_poll_obj = result_poll.getJSONObject(v);
                                pollResultList.add(new FriendsPollResult.PollResult(result_poll_obj.getInt("optionId"), result_poll_obj.getInt("voteCount")));
                            }
                            long expiryAt = jsonObject.getLong("expiryAt");
                            String lastUpdated = jsonObject.getString("lastUpdated");
                            boolean isVoted = jsonObject.getBoolean("isVoted");
                            // votedOptionId stays 0 unless the poll reports isVoted.
                            int votedOptionId = 0;
                            if (isVoted)
                                votedOptionId = jsonObject.getInt("votedOptionId");
                            int totalVotes = jsonObject.getInt("totalVotes");
                            String profileUrl = "", displayName = "", userNameTmp = "";
                            // The author's name, userName and picture come from
                            // MainActivity.myFriendLists, the last matching entry winning; an
                            // author not in that list gets empty strings.
                            for (int u = 0; u < MainActivity.myFriendLists.size(); u++) {
                                if (MainActivity.myFriendLists.get(u).getUserId().equals(userId)) {
                                    displayName = MainActivity.myFriendLists.get(u).getDisplayName();
                                    userNameTmp = MainActivity.myFriendLists.get(u).getUserName();
                                    profileUrl = MainActivity.myFriendLists.get(u).getFriendProfileUrl();
                                }
                            }
                            JSONObject votersObject = jsonObject.getJSONObject("votes");

                            FriendsPollResult friendsPollResult = new FriendsPollResult(id, userId, content, optionsList, mediaList, pollResultList, isVoted, totalVotes, profileUrl, displayName, userNameTmp, votedOptionId, expiryAt, feedType, votersObject.toString(),  isZlenWorld, isAnonymous);
                            friendsPollResult.setLastUpdated(lastUpdated);
                            if(!isZlenWorld)
                                myPollPostInterfaceList.add(friendsPollResult);

                            ApplicationContext.logApp(TAG, "setMyPostsRecyclerView()- deepLinkFeedId-> " + MainActivity.deepLinkFeedId + " == id-> " + id);
                            // A poll whose id matches the pending deep link clears it and opens
                            // ActivityPollDetails with the parsed poll.
                            if(MainActivity.deepLinkFeedId.equals(id)) {
                                MainActivity.deepLinkFeedId = "";
                                Intent intent = new Intent(getActivity(), ActivityPollDetails.class);
                                intent.putExtra("MODEL", friendsPollResult);
                                intent.putExtra("userType", "zlen");
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "setMyPollsRecyclerView ERROR- " + e.getMessage());
                }
                ApplicationContext.logApp(TAG, "setMyPollsRecyclerView() myPollPostInterfaceList.size() - " + myPollPostInterfaceList.size());
                if(myPollPostInterfaceList != null && myPollPostInterfaceList.size() > 0) {

                    // Sorts newest first by the numeric timestamp of each kind: lastUpdated for
                    // posts and polls, the date for stacks; for example 200 against 100 returns
                    // -1, so 200 comes first. A timestamp that is not a number throws, and the
                    // outer catch then skips showing the list.
                    Collections.sort(myPollPostInterfaceList, new Comparator<PollPostInterface>() {
                        @Override
                        public int compare(PollPostInterface obj1, PollPostInterface obj2) {
                            /// descending order
                            long lastupdatedObj1 = 0;
                            if (obj1 instanceof FriendsPostResult) {
                                lastupdatedObj1 = Long.parseLong(((FriendsPostResult) obj1).getLastUpdated());
                            }
                            if (obj1 instanceof FriendsPollResult) {
                                lastupdatedObj1 = Long.parseLong(((FriendsPollResult) obj1).getLastUpdated());
                            }
                            if (obj1 instanceof FriendsPostResultBeforeRendered) {
                                lastupdatedObj1 = Long.parseLong(((FriendsPostResultBeforeRendered) obj1).getDate());
                            }
                            long lastupdatedObj2 = 0;
                            if (obj2 instanceof FriendsPostResult) {
                                lastupdatedObj2 = Long.parseLong(((FriendsPostResult) obj2).getLastUpdated());
                            }
                            if (obj2 instanceof FriendsPollResult) {
                                lastupdatedObj2 = Long.parseLong(((FriendsPollResult) obj2).getLastUpdated());
                            }
                            if (obj2 instanceof FriendsPostResultBeforeRendered) {
                                lastupdatedObj2 = Long.parseLong(((FriendsPostResultBeforeRendered) obj2).getDate());
                            }

                            if (lastupdatedObj1 > lastupdatedObj2) {
                                return -1;
                            }
                            if (lastupdatedObj1 < lastupdatedObj2) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    // A new adapter is set on every rebuild, and the tab indicator on MainActivity
                    // is hidden once the grid has at least one item; an empty list hides the whole
                    // feed section instead.
                    layoutMyFeeds.setVisibility(View.VISIBLE);
                    myPostAdapter = new AdapterMyPollsPosts(getActivity(), myPollPostInterfaceList);
                    recycleViewMyFeeds.setAdapter(myPostAdapter);
                    myPostAdapter.notifyDataSetChanged();

                    MainActivity.imageViewTabProfile.setVisibility(View.GONE);
                } else {
                    layoutMyFeeds.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, " setMyPostsRecyclerView() Exception- " + e.getMessage());
        }
    }

    /**
     * Called with the body returned by the remove-photo request; only a "true" success resets both
     * image views to the placeholder, empties the stored imagepath and thumbnailPath keys and the
     * static copies, and shows a confirmation dialog, while any other value does nothing and a
     * parse error is only logged.
     */
    @Override
    public void removeDpStatus(String result) {
        ApplicationContext.logApp(TAG, "removeDpStatus result-" + result);
        try {
            JSONObject jsnobject = new JSONObject(result);
            String success = jsnobject.getString("success");
            if(success.equals("true")){
                SetEmptyImageHolder.setImage(getContext(), MainActivity.imageViewBottomProfile);
                SetEmptyImageHolder.setImage(getContext(), imageViewProfile);
                // Needs the fragment to be attached when the callback arrives, since the
                // preferences are read through getActivity().
                SharedPreferences preferencesReader = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                editor = preferencesReader.edit();
                editor.putString("imagepath", "");
                editor.putString("thumbnailPath", "");
                editor.commit();
                MainActivity.thumbnailUrl = "";
                MainActivity.imagepath = "";
                ApiHandler.showDialog(getActivity(), "Successfully removed the profile picture.", false);
            }
        } catch (Exception ex){
            ApplicationContext.logApp(TAG, "removeDpStatus Exception-" + ex.getMessage());
        }
    }
}
