/*
 * Builds a poll from a question, up to four options, a lifetime picked in whole days and optional
 * uploaded images or videos. The poll is sent one of two ways: as JSON to SharePollActivity, where
 * an audience is picked, or, when started with isDedicateToZW, posted straight to the server after
 * the guidelines panel is agreed to. Media returned by MediaPostZWActivity is uploaded one request
 * per item. Each upload callback counts toward noOfFilesToUpload, and when the counts meet, the
 * server URLs held in uploadedMediaList are shown in a ViewPager through SliderAdapter.
 * layoutNextClicked reads the option fields, the spinner, uploadedMediaList and the isAnonymous
 * and isZlenWorld flags, so all of these must be settled before it runs.
 */
package org.velravo.securesms.webrtc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ActivityVideoPlaying;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.mediasend.Media;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.mediasend.MediaPostZWActivity;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.FilePath;
import org.velravo.securesms.util.MediaUtil;

public class CreatePollActivity extends Activity {

    /**
     * Tag passed to every ApplicationContext.logApp and logAppE call in this class, including
     * those made from the inner adapter and the upload delegates.
     */
    String TAG = "CreatePollActivity";

    ImageView imgViewCancel, imgViewAddPhoto, imgViewVideoOverlay;
    EditText edtTextAskQuestion, edtTextEnterOption1, edtTextEnterOption2, edtTextEnterOption3, edtTextEnterOption4;
    TextView txtViewCreatePoll, txtViewCheckBoxAgree;
    RelativeLayout layoutNext, layoutPollMedia, layoutSelectDuration, layoutOption1, layoutOption2, layoutOption3, layoutOption4, layoutGuidline;
    Button btnCreatePost, btnDisagree, btnAgree;
    ViewPager viewPager;
    TabLayout indicator;
    VideoView videoView;
    Spinner spinnerHours;
    List<Integer> spinnerHoursArray;
    ImageView imageViewOption1, imageViewOption2, imageViewOption3, imageViewOption4;
    SlidingUpPanelLayout slidingLayout;
    Switch switchShowDetails;
    CheckBox checkBoxAgree;

    Context context = null;

    /**
     * Horizontal dialog created in the media task's onPreExecute. The upload delegates write their
     * percentages into it, and checkAndHandleFileIsUploaded dismisses it once every picked file
     * has reported.
     */
    ProgressDialog progressBar = null;
    /**
     * Request codes that onActivityResult uses to tell the SharePollActivity result apart from the
     * MediaPostZWActivity result.
     */
    private static final int USER_PICK = 11;
    private static final int MEDIA_SENDER = 12;

    /**
     * Batch counters for media uploads: the total is the number of items picked, and
     * noOfFilesUploaded rises by one for each success, error or exception, so a failed item still
     * lets the batch finish.
     */
    int noOfFilesToUpload = 0;
    int noOfFilesUploaded = 0;
    /**
     * Each entry holds two strings. For an image both are the same server URL; for a video the
     * first is the video URL and the second its thumbnail image URL. It stays null until media is
     * picked or an edited poll is bound, and later batches append to it.
     */
    ArrayList<String[]> uploadedMediaList = null;
    /**
     * Poll lifetime in hours; the default of 24 * 5 = 120 is replaced in layoutNextClicked by the
     * spinner's day count times 24.
     */
    int selectedValidHours = 24 * 5;
    /**
     * isDedicateToZW comes from the launching intent and chooses the direct-post path. isAnonymous
     * is toggled by the details switch. isZlenWorld becomes true only through Agree with the
     * checkbox ticked, and Disagree resets it.
     */
    boolean isDedicateToZW = false, isAnonymous = false, isZlenWorld = false;
    /** The poll that ActivityPollDetails's Edit sends as "MODEL"; saving sends its id so it is changed. */
    FriendsPollResult editPoll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_poll);
        // Stored before the init calls because the click listeners, the upload requests and the
        // adapter all use this field as their Context.
        context = this;
        ApplicationContext.logApp(TAG, "onCreate()");

        // Hides the status bar on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Must be read before initWidgets, which chooses the submit button's label from this flag.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isDedicateToZW")) {
            isDedicateToZW = getIntent().getExtras().getBoolean("isDedicateToZW");
        }

        initWidgets();
        initWidgetsActions();
        initSpinner();
        // Runs after initWidgets, initWidgetsActions and initSpinner, because bindEditPoll writes
        // into the bound views, relies on the text watchers to reveal option rows, and touches
        // layoutNext through getOptionCountsEntered.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MODEL")) {
            bindEditPoll((FriendsPollResult) getIntent().getExtras().getSerializable("MODEL"));
        }
    }

    /** Fills the form from the poll being edited: question, options and its uploaded media. */
    private void bindEditPoll(FriendsPollResult poll) {
        // Setting each option's text fires the watchers added in initWidgetsActions, which reveal
        // the next row. A poll with three options fills fields one to three, and any options past
        // the fourth are dropped by the loop bound.
        editPoll = poll;
        edtTextAskQuestion.setText(poll.getContent());
        EditText[] fields = {edtTextEnterOption1, edtTextEnterOption2, edtTextEnterOption3, edtTextEnterOption4};
        for (int i = 0; i < poll.getOptions().size() && i < fields.length; i++) {
            fields[i].setText(poll.getOptions().get(i).getContent());
        }
        // Setting text programmatically fires no focus change, so the Next and duration controls
        // are shown here directly once two options are filled.
        if (getOptionCountsEntered() >= 2) {
            layoutNext.setVisibility(View.VISIBLE);
            layoutSelectDuration.setVisibility(View.VISIBLE);
        }
        // Any earlier list is replaced, so the gallery shows only the edited poll's existing
        // media.
        uploadedMediaList = new ArrayList<>();
        for (FriendsPollResult.PollMedia media : poll.getMedia()) {
            // A video URL that is empty or the literal string "null" marks an image entry, stored
            // as {mediaUrl, mediaUrl}. A video is stored as {videoUrl, mediaUrl}, the same layout
            // the video upload produces, so layoutNextClicked rebuilds both kinds the same way.
            boolean isVideo = !TextUtils.isEmpty(media.getVideoUrl()) && !media.getVideoUrl().equals("null");
            uploadedMediaList.add(new String[]{isVideo ? media.getVideoUrl() : media.getMediaUrl(), media.getMediaUrl()});
        }
        showUploadedMedia();
    }

    /**
     * Offers the day counts 1 to 5. layoutNextClicked multiplies the chosen item by 24, so the
     * first item, selected by default, gives 24 hours and the last gives 120.
     */
    public void initSpinner() {
        //Spinner drop down elements
        spinnerHoursArray = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            spinnerHoursArray.add(i);
        }

        //Creating adapter for spinner
        ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, spinnerHoursArray);

        //Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //attaching data adapter to spinner
        spinnerHours.setAdapter(dataAdapter);
    }


    /**
     * Binds every view, hides the Next and duration controls until two options exist, labels the
     * submit button by mode, and wires the guidelines panel whose Agree button resumes
     * layoutNextClicked.
     */
    public void initWidgets() {

        imgViewCancel = (ImageView) findViewById(R.id.imgViewCancel);
        imgViewAddPhoto = (ImageView) findViewById(R.id.imgViewAddPhoto);
        edtTextAskQuestion = (EditText) findViewById(R.id.edtTextAskQuestion);
        edtTextEnterOption1 = (EditText) findViewById(R.id.edtTextEnterOption1);
        edtTextEnterOption2 = (EditText) findViewById(R.id.edtTextEnterOption2);
        edtTextEnterOption3 = (EditText) findViewById(R.id.edtTextEnterOption3);
        edtTextEnterOption4 = (EditText) findViewById(R.id.edtTextEnterOption4);
        txtViewCreatePoll = (TextView) findViewById(R.id.txtViewCreatePoll);
        layoutNext = (RelativeLayout) findViewById(R.id.layoutNext);
        // Both stay hidden until getOptionCountsEntered finds at least two options, after which
        // the focus listeners or bindEditPoll show them.
        layoutNext.setVisibility(View.GONE);
        layoutPollMedia = (RelativeLayout) findViewById(R.id.layoutPollMedia);
        layoutSelectDuration = (RelativeLayout) findViewById(R.id.layoutSelectDuration);
        layoutSelectDuration.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (TabLayout) findViewById(R.id.indicator);
        imgViewVideoOverlay = (ImageView) findViewById(R.id.imgViewVideoOverlay);
        videoView = (VideoView) findViewById(R.id.videoView);
        spinnerHours = (Spinner) findViewById(R.id.spinnerHours);
        layoutOption1 = (RelativeLayout) findViewById(R.id.layoutOption1);
        layoutOption2 = (RelativeLayout) findViewById(R.id.layoutOption2);
        layoutOption3 = (RelativeLayout) findViewById(R.id.layoutOption3);
        layoutOption4 = (RelativeLayout) findViewById(R.id.layoutOption4);
        imageViewOption1 = (ImageView) findViewById(R.id.imageViewOption1);
        imageViewOption2 = (ImageView) findViewById(R.id.imageViewOption2);
        imageViewOption3 = (ImageView) findViewById(R.id.imageViewOption3);
        imageViewOption4 = (ImageView) findViewById(R.id.imageViewOption4);
        layoutGuidline = (RelativeLayout) findViewById(R.id.layoutGuidline);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingLayout);
        btnDisagree = (Button) findViewById(R.id.btnDisagree);
        btnAgree = (Button) findViewById(R.id.btnAgree);
        switchShowDetails = (Switch) findViewById(R.id.switchShowDetails);
        checkBoxAgree = (CheckBox) findViewById(R.id.checkBoxAgree);
        txtViewCheckBoxAgree = (TextView) findViewById(R.id.txtViewCheckBoxAgree);

        // Html.fromHtml renders the u tag so the guidelines phrase appears underlined; tapping the
        // text opens the guidelines page in a browser.
        txtViewCheckBoxAgree.setText(Html.fromHtml("I have carefully read & agree to the <u>community guidelines</u>."));
        txtViewCheckBoxAgree.setClickable(true);
        txtViewCheckBoxAgree.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.polls.example/community-guidelines.html")));
        });

        btnCreatePost = (Button) findViewById(R.id.btnCreatePost);
        // The direct-post mode keeps the button's drawables; the share mode clears them and reads
        // "Next", because SharePollActivity comes next.
        if (isDedicateToZW) {
            btnCreatePost.setText("Post to ZlenWorld");
        } else {
            btnCreatePost.setText("Next");
            btnCreatePost.setCompoundDrawables(null, null, null, null);
        }

        // The checkbox tint follows its checked state: the red colour resource when ticked, white
        // when not.
        checkBoxAgree.setOnClickListener(view -> {
            if (((CheckBox) view).isChecked()) {
                checkBoxAgree.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textsecure_red_800)));
            } else {
                checkBoxAgree.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
            }
        });

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Once the panel has collapsed, the whole sliding layout is made invisible so it
                // no longer covers the form.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        slidingLayout.setClipPanel(false);

        // The guidelines must be ticked before isZlenWorld is set. The second call to
        // layoutNextClicked then passes its guideline check and builds the request.
        btnAgree.setOnClickListener(view -> {
            if (checkBoxAgree.isChecked()) {
                isZlenWorld = true;
                slidingLayout.setVisibility(View.GONE);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                layoutNextClicked();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_guidlines), Toast.LENGTH_LONG).show();
            }
        });
        // isZlenWorld is left false, so the next submit opens the guidelines panel again.
        btnDisagree.setOnClickListener(view -> {
            isZlenWorld = false;
            slidingLayout.setVisibility(View.GONE);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });

        switchShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch means "show details", so checked gives isAnonymous false and
                // unchecked gives true. Until the switch is first clicked, the field keeps its
                // default of false.
                isAnonymous = !((Switch) v).isChecked();
            }
        });

    }

    /**
     * Wires the form: cancel, media picking, submit, the clear icons, option rows that reveal one
     * another, Next visibility driven by focus, and the video overlay.
     */
    public void initWidgetsActions() {

        imgViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgViewAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back under MEDIA_SENDER, where the picked items are uploaded.
                Intent intent = new Intent(context, MediaPostZWActivity.class);
                intent.putExtra("ADD", "BUTTON_TEXT_CHANGE");
                startActivityForResult(intent, MEDIA_SENDER);
            }
        });

        btnCreatePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNextClicked();
            }
        });

        // On the question field, the editor action only writes log lines and returns false, so the
        // keyboard's own action still runs.
        edtTextAskQuestion.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ApplicationContext.logApp(TAG, "edtTextAskQuestion.setOnEdito()");
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    ApplicationContext.logApp(TAG, "edtTextAskQuestion.setOnEdito() PRESSED");
                    if (edtTextAskQuestion.getText().toString().length() > 0) {
                        ApplicationContext.logApp(TAG, "edtTextAskQuestion.setOnEdito() CONDITION TRUE");
                    }
                }
                return false;
            }
        });

        // Clearing a field fires its text watcher, but the rows and icons that watcher revealed
        // stay visible.
        imageViewOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtTextEnterOption1.setText("");
            }
        });
        imageViewOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtTextEnterOption2.setText("");
            }
        });
        imageViewOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtTextEnterOption3.setText("");
            }
        });
        imageViewOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtTextEnterOption4.setText("");
            }
        });

        // Typing into option one shows its clear icon and option two's row. Nothing here hides
        // rows again, so the visible rows only grow during editing.
        edtTextEnterOption1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text unhides the next edit text; the clear icon and next row
                // appear on any change, including a deletion.
                if (s.length() != 0) {
                    edtTextEnterOption2.setVisibility(View.VISIBLE);
                }
                imageViewOption1.setVisibility(View.VISIBLE);
                layoutOption2.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtTextEnterOption1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ApplicationContext.logApp(TAG, "edtTextEnterOption1.setOnEdito() PRESSED");
                // Moving focus to the next field fires the focus listeners, which recount the
                // options and may show the Next controls.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (edtTextEnterOption1.getText().toString().length() > 0) {
                        edtTextEnterOption2.requestFocus();
                    }
                }
                return false;
            }
        });

        edtTextEnterOption2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    edtTextEnterOption3.setVisibility(View.VISIBLE);
                }
                imageViewOption2.setVisibility(View.VISIBLE);
                layoutOption3.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtTextEnterOption2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ApplicationContext.logApp(TAG, "edtTextEnterOption2.setOnEdito()");
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (edtTextEnterOption2.getText().toString().length() > 0) {
                        edtTextEnterOption3.setVisibility(View.VISIBLE);
                        edtTextEnterOption3.requestFocus();
                    }
                }
                return false;
            }
        });

        // Fires both when the field gains focus and when it loses it. getOptionCountsEntered hides
        // the controls below two options, and this listener shows them at two or more.
        edtTextEnterOption1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getOptionCountsEntered() >= 2) {
                    layoutNext.setVisibility(View.VISIBLE);
                    layoutSelectDuration.setVisibility(View.VISIBLE);
                }
            }
        });

        edtTextEnterOption2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getOptionCountsEntered() >= 2) {
                    layoutNext.setVisibility(View.VISIBLE);
                    layoutSelectDuration.setVisibility(View.VISIBLE);
                }
            }
        });

        edtTextEnterOption3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getOptionCountsEntered() >= 2) {
                    layoutNext.setVisibility(View.VISIBLE);
                    layoutSelectDuration.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same reveal pattern as the earlier watchers; option four's row is the last one.
        edtTextEnterOption3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    edtTextEnterOption4.setVisibility(View.VISIBLE);
                }
                imageViewOption3.setVisibility(View.VISIBLE);
                layoutOption4.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtTextEnterOption3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (edtTextEnterOption3.getText().toString().length() > 0) {
                        edtTextEnterOption4.setVisibility(View.VISIBLE);
                        edtTextEnterOption4.requestFocus();
                    }
                }
                return false;
            }
        });

        // Returns false for every action, so the keyboard's default handling applies.
        edtTextEnterOption4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (edtTextEnterOption4.getText().toString().length() > 0) {
                    }
                }
                return false;
            }
        });

        // Plays the first string of the current page's entry, which for a video is its server
        // video URL. Any failure, such as an empty list, is caught and logged.
        imgViewVideoOverlay.setOnClickListener(v -> {
            try {
                String videoPath = uploadedMediaList.get(viewPager.getCurrentItem())[0];
                if (null != videoPath && !TextUtils.isEmpty(videoPath)) {
                    Intent intent = new Intent(context, ActivityVideoPlaying.class);
                    intent.putExtra("videoPath", videoPath);
                    context.startActivity(intent);
                }
            }catch (Exception e){
                ApplicationContext.logAppE(TAG, "imgViewVideoOverlay.setOnClick ERROR- " + e.getMessage());
            }
        });
    }

    /**
     * Checks the guideline gate first, then collects the filled options and the question. It then
     * either hands the poll JSON to SharePollActivity or posts it to ApiHandler.CREATE_NEW_POLL
     * from a background task. When there are fewer than two options or no question, it shows a
     * toast instead.
     */
    public void layoutNextClicked() {

        // In direct-post mode the request is built only after Agree has set isZlenWorld. Until
        // then the guidelines panel is expanded and the method returns.
        if (isDedicateToZW && !isZlenWorld) {
            slidingLayout.setVisibility(View.VISIBLE);
            layoutGuidline.setVisibility(View.VISIBLE);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            return;
        }

        try {
            JSONObject jsonObjectPoll = new JSONObject();
            JSONArray jsonArrayOptions = new JSONArray();
            // The first option object is used only when option one is filled; each later option
            // gets a fresh object. serialNo keeps the field's position, so filling only options
            // one and three sends serialNo 1 and 3.
            JSONObject jsonObjectOption = new JSONObject();
            int noOfEnteredOptions = 0;
            if (!TextUtils.isEmpty(edtTextEnterOption1.getText())) {
                noOfEnteredOptions++;
                jsonObjectOption.put("serialNo", 1);
                jsonObjectOption.put("content", edtTextEnterOption1.getText());
                jsonArrayOptions.put(jsonObjectOption);
            }
            if (!TextUtils.isEmpty(edtTextEnterOption2.getText())) {
                noOfEnteredOptions++;
                jsonObjectOption = new JSONObject();
                jsonObjectOption.put("serialNo", 2);
                jsonObjectOption.put("content", edtTextEnterOption2.getText());
                jsonArrayOptions.put(jsonObjectOption);
            }
            if (!TextUtils.isEmpty(edtTextEnterOption3.getText())) {
                noOfEnteredOptions++;
                jsonObjectOption = new JSONObject();
                jsonObjectOption.put("serialNo", 3);
                jsonObjectOption.put("content", edtTextEnterOption3.getText());
                jsonArrayOptions.put(jsonObjectOption);
            }
            if (!TextUtils.isEmpty(edtTextEnterOption4.getText())) {
                noOfEnteredOptions++;
                jsonObjectOption = new JSONObject();
                jsonObjectOption.put("serialNo", 4);
                jsonObjectOption.put("content", edtTextEnterOption4.getText());
                jsonArrayOptions.put(jsonObjectOption);
            }

            jsonObjectPoll.put("options", jsonArrayOptions);

            // Both the option count and the question are checked here, after the options array is
            // already in the poll object; failing either leads to the toast at the end.
            if (noOfEnteredOptions >= 2 && !TextUtils.isEmpty(edtTextAskQuestion.getText())) {

                jsonObjectPoll.put("content", edtTextAskQuestion.getText());
                // Present only when editing, so the server receives the existing poll's id along
                // with the new content.
                if (editPoll != null) jsonObjectPoll.put("id", editPoll.getId());

                // For example, choosing 3 gives 72 hours. A zero result falls back to 120 hours.
                selectedValidHours = 24 * Integer.parseInt(spinnerHours.getSelectedItem().toString());
                if (selectedValidHours == 0) selectedValidHours = 24 * 5;
                ApplicationContext.logApp(TAG, "layoutNext.setOnClickListener() selectedValidHours- " + selectedValidHours);
                // Absolute expiry in epoch milliseconds, computed as now plus the span; 72 hours
                // adds 259,200,000 ms.
                jsonObjectPoll.put("expiryAt", new Date(new Date().getTime() + TimeUnit.HOURS.toMillis(selectedValidHours)).getTime());

                JSONArray jsonArrayMedia = new JSONArray();
                if (null != uploadedMediaList && uploadedMediaList.size() > 0) {
                    for (int i = 0; i < uploadedMediaList.size(); i++) {
                        JSONObject jsonObjectMedia = new JSONObject();
                        String[] strMediaPath = uploadedMediaList.get(i);
                        // The type comes from the text after the last dot of the first string.
                        // ".../a.png" gives mediaUrl with "image/png". Any other ending, such as
                        // ".mp4", is treated as a video: it gets videoUrl with "video/mp4", plus
                        // mediaUrl and mediaType taken from the thumbnail in the second string.
                        String extension = strMediaPath[0].substring(strMediaPath[0].lastIndexOf("."));
                        if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png")) {
                            jsonObjectMedia.put("mediaUrl", strMediaPath[0]);
                            jsonObjectMedia.put("mediaType", "image/" + extension.replace(".", ""));
                        } else {
                            jsonObjectMedia.put("videoUrl", strMediaPath[0]);
                            jsonObjectMedia.put("videoType", "video/" + extension.replace(".", ""));
                            extension = strMediaPath[1].substring(strMediaPath[1].lastIndexOf("."));
                            jsonObjectMedia.put("mediaUrl", strMediaPath[1]);
                            jsonObjectMedia.put("mediaType", "image/" + extension.replace(".", ""));
                        }
                        jsonArrayMedia.put(jsonObjectMedia);
                    }
                    // The media key is added only when at least one upload succeeded or an edited
                    // poll brought media.
                    jsonObjectPoll.put("media", jsonArrayMedia);
                }

                // The share path passes the poll as a JSON string. Audience, isAnonymous, isMyFeed
                // and isZlenWorld are not added here; the result returns as USER_PICK.
                if (!isDedicateToZW) {
                    Intent intent = new Intent(CreatePollActivity.this, SharePollActivity.class);
                    intent.putExtra("multi_select", true);
                    intent.putExtra("CREATE_NEW_POLL_JSON", jsonObjectPoll.toString());
                    startActivityForResult(intent, USER_PICK);
                } else {

                    // The direct post goes to an empty audience with isMyFeed false, carrying the
                    // anonymity and guideline flags gathered from the form.
                    jsonObjectPoll.put("audience", new JSONArray());
                    jsonObjectPoll.put("isAnonymous", isAnonymous);
                    jsonObjectPoll.put("isMyFeed", false);
                    jsonObjectPoll.put("isZlenWorld", isZlenWorld);

                    try {

                        // toString(1) pretty-prints with an indent of one space; the JSON string
                        // is final so the background task can read it.
                        final String json = jsonObjectPoll.toString(1);
                        ApplicationContext.logApp(TAG, "layoutNext.setOnClick(), isAnonymous- "+isAnonymous);
                        ApplicationContext.logApp(TAG, "layoutNext.setOnClick(), final json- " + json);

                        // The dialog cannot be cancelled, so the form is blocked until
                        // onPostExecute dismisses it.
                        ProgressDialog pDialog = new ProgressDialog(this);
                        pDialog.setMessage("Creating Poll, Please wait...");
                        pDialog.setCancelable(false);
                        pDialog.show();

                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected String doInBackground(Void... params) {

                                try {
                                    // The network call runs off the main thread, sending the poll
                                    // as a UTF-8 JSON body through ApiHandler.executeAPICall.
                                    HttpPost httpPost = new HttpPost(ApiHandler.CREATE_NEW_POLL);

                                    StringEntity se = new StringEntity(json, "UTF-8");
                                    httpPost.setEntity(se);
                                    httpPost.setHeader("Content-type", "application/json");

                                    HttpResponse response = ApiHandler.executeAPICall(httpPost, getApplicationContext());

                                    ApplicationContext.logApp(TAG, " URL- https://api.polls.example/poll/save");
                                    return EntityUtils.toString(response.getEntity(), "UTF_8");
                                } catch (Exception e) {
                                    ApplicationContext.logAppE(TAG, "layoutNext.setOnClick(), ERROR- " + e.getMessage());
                                }
                                // Reached only when the request or the body read threw;
                                // onPostExecute then receives null.
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                ApplicationContext.logApp(TAG, "layoutNext.setOnClick(), result- " + result);
                                pDialog.dismiss();
                                // Only a "success" value of "true" closes the activity with
                                // RESULT_OK and the launching intent. Any other value shows a
                                // toast, and a parse failure is logged; in both cases the form
                                // stays open.
                                try {
                                    JSONObject uploadMediaJsonObject = new JSONObject(result);
                                    if (uploadMediaJsonObject.getString("success").equals("true")) {
                                        Intent resultIntent = getIntent();
                                        setResult(Activity.RESULT_OK, resultIntent);
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Sorry, Something went wrong", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    ApplicationContext.logAppE(TAG, "layoutNext.setOnClick(), ERROR " + e.getMessage());
                                }
                            }
                        }.execute();

                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "layoutNext.setOnClick(), ERROR " + e.getMessage());
                    }
                }
            } else {
                // Fewer than two filled options, or an empty question.
                Toast.makeText(getApplicationContext(), "Please enter the poll details.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "layoutNext.setOnClickListener() ERROR- " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Counts the non-empty option fields; for example "a", "", "b", "" gives 2. As a side effect
     * it hides the Next and duration controls below two, but it never shows them, so callers do
     * that themselves.
     */
    public int getOptionCountsEntered() {
        int noOfEnteredOptions = 0;
        if (!TextUtils.isEmpty(edtTextEnterOption1.getText())) {
            noOfEnteredOptions++;
        }
        if (!TextUtils.isEmpty(edtTextEnterOption2.getText())) {
            noOfEnteredOptions++;
        }
        if (!TextUtils.isEmpty(edtTextEnterOption3.getText())) {
            noOfEnteredOptions++;
        }
        if (!TextUtils.isEmpty(edtTextEnterOption4.getText())) {
            noOfEnteredOptions++;
        }
        if (noOfEnteredOptions < 2) {
            layoutNext.setVisibility(View.GONE);
            layoutSelectDuration.setVisibility(View.GONE);
        }

        return noOfEnteredOptions;
    }

    /**
     * Only RESULT_OK is handled; a cancelled share or media pick leaves the form as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case USER_PICK:
                    ApplicationContext.logApp(TAG, " onActivityResult() case USER_PICK: ");
                    Toast.makeText(getApplicationContext(), "Successfully created the poll.", Toast.LENGTH_LONG).show();
                    // an edited poll came from the own lists, which reload on this flag
                    if (editPoll != null) PostsFragment.isMyFeedToRefresh = true;
                    // The share screen reported success, so this activity closes with RESULT_OK
                    // and an empty intent.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                    break;
                case MEDIA_SENDER:
                    try {
                        ApplicationContext.logApp(TAG, " onActivityResult() case MEDIA_SENDER: ");

                        // Each new batch resets the counters but keeps any earlier
                        // uploadedMediaList, so new URLs are appended after those already shown.
                        final List<Media> mediaList = data.getParcelableArrayListExtra("media");
                        noOfFilesUploaded = 0;
                        noOfFilesToUpload = mediaList != null ? mediaList.size() : 0;

                        if (uploadedMediaList == null) uploadedMediaList = new ArrayList<>();
                        ApplicationContext.logApp(TAG, "MEDIA_SENDER: mediaList.size()- " + noOfFilesToUpload);

                        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                            @Override
                            protected void onPreExecute() {
                                // The dialog is created on the main thread before doInBackground
                                // starts any upload, so the delegates can update it.
                                progressBar = new ProgressDialog(context);
                                progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressBar.setMessage("Uploading...");
                                progressBar.setCancelable(false);
                                progressBar.setProgress(0);
                                progressBar.setMax(100);
                                progressBar.show();
                            }

                            @Override
                            protected String doInBackground(Void... voids) {
                                // Each item only starts an upload request; startUpload hands it to
                                // the upload library, so this loop finishes before the uploads do.
                                // Items that are neither video nor image start no request.
                                for (final Media media : mediaList) {
                                    try {
                                        if (MediaUtil.isVideoType(media.getMimeType())) {
                                            ApplicationContext.logApp(TAG, "MEDIA_SENDER: VIDEO- " + media.getUri());
                                            compressVideoAndUpload(media.getUri(), media);
                                        } else if (MediaUtil.isImageType(media.getMimeType())) {
                                            ApplicationContext.logApp(TAG, "MEDIA_SENDER: IMAGE- " + media.getUri());
                                            uploadImageAsPost(media.getUri());
                                        }
                                    } catch (Exception e) {
                                        ApplicationContext.logAppE(TAG, "MEDIA_SENDER: ERROR- " + e.getMessage());
                                    }
                                }
                                return "";
                            }

                            // Left empty because completion is counted in the upload delegates
                            // through checkAndHandleFileIsUploaded, not when this task ends.
                            @Override
                            protected void onPostExecute(String mediaPath) {
                            }
                        };
                        task.execute();
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "MEDIA_SENDER: EXCEPTION- " + e.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * Resolves a file path for the picked image, decodes it, downsizes it when large, and rotates
     * it by its EXIF orientation. It then writes it as a JPEG at quality 30 named P<millis>.jpeg
     * and uploads it as the multipart part "fileName". On success the returned URL is appended
     * twice to uploadedMediaList.
     */
    public void uploadImageAsPost(Uri imageUri) {
        ApplicationContext.logApp(TAG, " uploadImageAsPost() UPLOADING POLL, imageUri- " + imageUri);
        String filePathHolder = "";
        String outputfile = "P" + new Date().getTime() + ".jpeg";
        // Making Optimal size for uploading
        try {
            filePathHolder = FilePath.getPath(context, imageUri);
            ApplicationContext.logApp(TAG, " uploadImageAsPost() FilePath.getPath() filePathHolder-" + filePathHolder);
            if (null == filePathHolder || TextUtils.isEmpty(filePathHolder)) {
                ApplicationContext.logApp(TAG, " uploadImageAsPost() FOUND EMPTY filePathHolder-> " + filePathHolder);
                // When no file path can be resolved, the URI string itself is used for decoding
                // and EXIF reading.
                filePathHolder = imageUri.toString();
            }
            Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePathHolder);
            // Reading the orientation Info
            try {
                ExifInterface ei = new ExifInterface(filePathHolder);
                int orientation1 = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Matrix matrix = new Matrix();
                int height, width;
                // A side over 3000 pixels scales both sides to a quarter; 4000 x 3000 becomes 1000
                // x 750.
                if (yourSelectedImage.getHeight() > 3000 || yourSelectedImage.getWidth() > 3000) {
                    height = Double.valueOf(yourSelectedImage.getHeight() * 0.25).intValue();
                    width = Double.valueOf(yourSelectedImage.getWidth() * 0.25).intValue();
                    yourSelectedImage = Bitmap.createScaledBitmap(yourSelectedImage, width, height, false);
                }

                // EXIF orientation values 6, 3 and 8 rotate by 90, 180 and 270 degrees; any other
                // value keeps the identity matrix.
                if (orientation1 == 6) {
                    matrix.postRotate(90);
                } else if (orientation1 == 3) {
                    matrix.postRotate(180);
                } else if (orientation1 == 8) {
                    matrix.postRotate(270);
                }
                // Builds a new bitmap through the matrix, applying the rotation. A failure
                // anywhere in this block is logged, and the bitmap goes on unrotated.
                yourSelectedImage = Bitmap.createBitmap(yourSelectedImage, 0, 0, yourSelectedImage.getWidth(), yourSelectedImage.getHeight(), matrix, true); // rotating bitmap

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "uploadImageAsPost(), ExifInterface... ERROR- " + e.getMessage());
            }
            try {

                // The output goes into the app's external Movies folder; mkdir and createNewFile
                // are harmless when the folder or file already exists.
                final File folder = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString());
                folder.mkdir();
                final File file = new File(folder, outputfile);
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                fos.close();
                // outputfile becomes a full path only after the write succeeds; otherwise it stays
                // the bare generated name.
                outputfile = file.getAbsolutePath();
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "uploadImageAsPost(), compression... ERROR- " + e.getMessage());
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, " uploadImageAsPost() FilePath.getPath ERROR- " + e.getMessage());
        }

        // If no path was resolved, the URI string is uploaded instead of the written file.
        if (null == filePathHolder || TextUtils.isEmpty(filePathHolder)) {
            outputfile = imageUri.toString();
        }

        ApplicationContext.logApp(TAG, " uploadImageAsPost() UPLOADING POLL, filePathHolder-" + outputfile);
        try {
            // setDefaultSSLSocketFactory is static, so it applies to every HttpsURLConnection
            // opened afterwards in the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(getApplicationContext()));

            // A random id keeps each image request separate inside the upload library;
            // setMaxRetries(5) lets the library retry a failed upload up to five times.
            final String uploadId = UUID.randomUUID().toString();
            UploadRequest uploadRequest = new MultipartUploadRequest(context, uploadId, ApiHandler.POLL_UPLOAD_PATH)
                    .addFileToUpload(outputfile, "fileName")
                    .addHeader("authToken", MainActivity.authToken)
                    .setMaxRetries(5);
            // Progress overwrites the dialog value for each image. Error and completion each count
            // the file once. Cancellation only logs.
            uploadRequest.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    progressBar.setProgress(uploadInfo.getProgressPercent());
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                    checkAndHandleFileIsUploaded();
                    ApplicationContext.logAppE(TAG, " uploadImageAsPost() onError() " + exception.getMessage());
                    // Runs after the file is counted, so the batch can still reach its total and
                    // close the dialog.
                    Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    try {
                        JSONObject uploadMediaJsonObject = new JSONObject(serverResponse.getBodyAsString());
                        if (uploadMediaJsonObject.getString("success").equalsIgnoreCase("true")) {
                            JSONArray jsonArray = uploadMediaJsonObject.getJSONArray("data");
                            // An image has one URL, so it fills both positions; layoutNextClicked
                            // and SliderAdapter then treat the entry as an image by its extension.
                            String[] mediaPath = new String[]{jsonArray.get(0) + "", jsonArray.get(0) + ""};
                            uploadedMediaList.add(mediaPath);
                            ApplicationContext.logApp(TAG, " uploadVideo() onCompleted() uri-> " + jsonArray.get(0));
                        }

                        ApplicationContext.logApp(TAG, " uploadImageAsPost() onCompleted() result-> " + serverResponse.getBodyAsString());
                    } catch (JSONException e) {
                        ApplicationContext.logApp(TAG, " uploadImageAsPost() onCompleted() ERROR- " + e.getMessage());
                    }
                    // Counted whether the server reported success, reported failure, or returned
                    // an unparseable body.
                    checkAndHandleFileIsUploaded();
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    ApplicationContext.logAppE(TAG, " uploadImageAsPost() onCancelled() ");
                }
            });
            uploadRequest.startUpload();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, " uploadImageAsPost() onCancelled(), MAIN-  " + e.getMessage());
            // A failure before the upload starts still counts the file, so noOfFilesUploaded can
            // reach the batch total.
            checkAndHandleFileIsUploaded();
        }
    }

    /**
     * Uploads the picked video file as it is, without re-encoding, as part "videoFile" together
     * with the thumbnail as "imageFile", plus a userId parameter and the authToken header. On
     * success it appends the returned video and thumbnail URLs.
     */
    public void compressVideoAndUpload(Uri uri, Media video) {
        try {
            final String srcUri = uri.toString();
            ApplicationContext.logApp(TAG, "compressVideoAndUpload(), srcUri- " + srcUri);

            String filePathHolder = FilePath.getPath(context, uri);
            // Falls back to the URI string when FilePath.getPath returns null.
            final String videoPath = (null == filePathHolder) ? uri.toString() : filePathHolder;

            try {
                HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(context));
                UploadRequest uploadRequest = new MultipartUploadRequest(context, ApiHandler.POLL_UPLOAD_PATH)
                        .addFileToUpload(videoPath, "videoFile")
                        .addFileToUpload(video.getThumbnailPath(), "imageFile")
                        .addParameter("userId", MainActivity.userId)
                        .addHeader("authToken", MainActivity.authToken)
                        .setMaxRetries(5);

                uploadRequest.setDelegate(new UploadStatusDelegate() {
                    @Override
                    public void onProgress(Context context, UploadInfo uploadInfo) {
                        // Only values above 50 that exceed the current progress are shown. With
                        // the bar at 60, a report of 55 is ignored and 70 is shown.
                        if (uploadInfo.getProgressPercent() > 50 && progressBar.getProgress() < uploadInfo.getProgressPercent()) {
                            progressBar.setProgress(uploadInfo.getProgressPercent());
                        }
                    }

                    @Override
                    public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                        checkAndHandleFileIsUploaded();
                        ApplicationContext.logAppE(TAG, "compressVideoAndUpload() uploadVideo() onError()- ERROR- " + exception.getMessage());
                    }

                    @Override
                    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                        try {
                            ApplicationContext.logApp(TAG, " uploadVideo() onCompleted() result-> " + serverResponse.getBodyAsString());
                            JSONObject uploadMediaJsonObject = new JSONObject(serverResponse.getBodyAsString());
                            if (uploadMediaJsonObject.getString("success").equalsIgnoreCase("true")) {
                                JSONArray jsonArray = uploadMediaJsonObject.getJSONArray("data");
                                // The response's first data item is the video URL and the second
                                // the thumbnail URL, the order layoutNextClicked's video branch
                                // reads back.
                                String[] mediaPath = new String[]{jsonArray.get(0) + "", jsonArray.get(1) + ""};
                                uploadedMediaList.add(mediaPath);
                                ApplicationContext.logApp(TAG, " uploadVideo() onCompleted() uri-> " + jsonArray.get(0));
                            }
                        } catch (Exception e) {
                            ApplicationContext.logApp(TAG, " uploadVideo() onCompleted() ERROR- " + e.getMessage());
                        }
                        // Counted after parsing, whatever the outcome, so one failed video cannot
                        // stall the batch.
                        checkAndHandleFileIsUploaded();
                        ApplicationContext.logApp(TAG, "compressVideoAndUpload() uploadVideo() result- " + serverResponse.getBodyAsString());
                    }

                    @Override
                    public void onCancelled(Context context, UploadInfo uploadInfo) {
                        ApplicationContext.logAppE(TAG, " uploadVideo() onCancelled()");
                    }
                });
                uploadRequest.startUpload();
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "compressVideoAndUpload() uploadVideo() Exception- " + e.getMessage());
                // Both catch blocks count the video so the batch total is still reached when the
                // request cannot be built or started.
                checkAndHandleFileIsUploaded();
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "compressVideoAndUpload() ERROR- " + e.getMessage());
            checkAndHandleFileIsUploaded();
        }
    }

    /**
     * Called once per finished, failed or thrown upload. With three items picked, the third call
     * dismisses the dialog and redraws the gallery.
     */
    public void checkAndHandleFileIsUploaded() {
        noOfFilesUploaded++;
        if (noOfFilesUploaded == noOfFilesToUpload) {
            progressBar.dismiss();
            showUploadedMedia();
        }
    }

    /**
     * The default state hides the gallery and shows the prompt text. A non-empty list reverses
     * that and attaches a fresh SliderAdapter, rebuilding every page. The page indicator is shown
     * only for two or more items.
     */
    private void showUploadedMedia() {
        layoutPollMedia.setVisibility(View.GONE);
        txtViewCreatePoll.setVisibility(View.VISIBLE);
        if (null != uploadedMediaList && uploadedMediaList.size() > 0) {
            layoutPollMedia.setVisibility(View.VISIBLE);
            txtViewCreatePoll.setVisibility(View.GONE);

            viewPager.setAdapter(new SliderAdapter(context, uploadedMediaList));
            indicator.setupWithViewPager(viewPager, true);
            if (uploadedMediaList.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pages read the activity's uploadedMediaList field directly; the list passed to the
     * constructor is not stored.
     */
    class SliderAdapter extends PagerAdapter {

        private Context context;
        /**
         * Starts at -1 so the first setPrimaryItem call always runs; afterwards the overlay update
         * happens once per page change, not on every call.
         */
        private int lastPosition = -1;

        public SliderAdapter(Context context, List<String[]> files) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return uploadedMediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Image entries load their first string through Picasso, and video entries load the
            // thumbnail in the second string.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_slider_front_post, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            try {
                String[] strMediaPath = uploadedMediaList.get(position);
                // An entry with no dot in its first string gets an empty image view and no click
                // handler.
                if (strMediaPath[0].contains(".")) {
                    ApplicationContext.logApp(TAG, "instantiateItem(), " + position + "-> " + uploadedMediaList.get(position)[0].toString());
                    String extension = strMediaPath[0].substring(strMediaPath[0].lastIndexOf("."));
                    ApplicationContext.logApp(TAG, "instantiateItem() extension- " + extension);
                    if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png")) {
                        Picasso.get()
                                .load(strMediaPath[0])
                                .into(imageView);
                    } else {
                        Picasso.get()
                                .load(strMediaPath[1])
                                .into(imageView);
                    }

                    // Opens the full-screen viewer only while the video overlay is hidden, that
                    // is, when setPrimaryItem found the current page to be an image.
                    imageView.setOnClickListener(v -> {
                        ApplicationContext.logApp(TAG, "imageView.setOnClick(), " + position + "-> " + uploadedMediaList.get(position)[0].toString());
                        if (imgViewVideoOverlay.getVisibility() != View.VISIBLE && uploadedMediaList.get(viewPager.getCurrentItem()).toString() != null) {
                            Intent intent = new Intent(context, ActivityShowImageFullScreen.class);
                            intent.putExtra("imagePath", uploadedMediaList.get(position)[0].toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "MEDIA_SENDER: ERROR- " + e.getMessage());
            }
            // Assigns the container back to the activity's viewPager field, then inserts the page
            // at index 0; isViewFromObject matches pages by identity with the returned view.
            viewPager = (ViewPager) container;
            viewPager.addView(view, 0);
            return view;
        }

        /**
         * Removes the page view that instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Toggles the play overlay for the page now in front. Image pages hide both the overlay
         * and the video view, and video pages show the overlay so a tap plays the video URL.
         */
        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            if (lastPosition != position) {
                lastPosition = position;

                String[] strMediaPath = uploadedMediaList.get(position);

                if (strMediaPath[0].contains(".")) {
                    ApplicationContext.logApp(TAG, "instantiateItem(), " + position + "-> " + uploadedMediaList.get(position).toString());

                    String extension = strMediaPath[0].substring(strMediaPath[0].lastIndexOf("."));
                    ApplicationContext.logApp(TAG, "instantiateItem() extension- " + extension);
                    if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png")) {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                    } else {
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
