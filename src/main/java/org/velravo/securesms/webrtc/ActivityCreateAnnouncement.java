/*
 * Lets the user write a short text announcement with an optional link, captures the edited area as
 * a JPEG, and uploads it as a multipart post with the caption and several flags. onCreate reads
 * the isDedicateToZW extra, then initWidgets and initWidgetActions set up the views and listeners.
 * Text watchers move any detected URL into the link field and cap the text at four lines. The post
 * button either opens a guidelines panel first or calls takeScreenShot, which saves the drawing
 * cache of layoutEditText to a file and passes it to uploadImageAsAnnouncement. The boolean fields
 * set by the switches and panel buttons are read only when the upload request is built, and the
 * progress dialog created in takeScreenShot is dismissed by the upload callbacks.
 */
package org.velravo.securesms.webrtc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.components.InputAwareLayout;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.FilePath;

/**
 * Registers itself in onCreate for keyboard shown/hidden events and for global layout passes on
 * the hud's root view, so the hud can be resized to the visible window area.
 */
public class ActivityCreateAnnouncement  extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener, KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener{

    String TAG = "ActivityCreateAnnouncement";

    /**
     * Indexed by counterBgColor; nothing in this class changes that index, so entry 0 is the
     * background used.
     */
    int[] drawableGradients = new int[]{R.drawable.announcement_background};

    int[] imageSrcs = new int[]{R.drawable.announcement_background};

    /**
     * Asset paths for typefaces; initWidgets loads fonts[0] for both the announcement field and
     * the link field.
     */
    String[] fonts = new String[]{"fonts/NotoSans-Bold.ttf", "fonts/Roboto-Light.ttf",
            "fonts/CookieRegular.ttf"};
    int counterBgColor = 0;
    int counterFont = 0;

    RelativeLayout layoutAnnouncementController;
    ImageView imgViewBack, imgViewAddLink, imgViewClearLink, imageViewTripleLines;
    LinearLayout layoutEditText;
    EditText edtTextAnnouncement, edtTextAddLink;
    Button btnCreatePost;
    TextView txtViewCheckBoxAgree;
    Context context;
    /**
     * Stays null until takeScreenShot creates it; the upload delegate and the error paths dismiss
     * this same instance.
     */
    ProgressDialog progressBar = null;
    /**
     * Looked up in onCreate after initWidgets; it is resized in onGlobalLayout and used to hide
     * the soft keyboard.
     */
    private InputAwareLayout hud;

    RelativeLayout layoutGuidline;
    SlidingUpPanelLayout slidingLayout;
    CheckBox checkBoxAgree;
    Button btnDisagree, btnAgree;
    Switch switchShowDetails, switchShowComment;
    /**
     * Reused on every layout pass to receive the visible display frame, so no new Rect is
     * allocated each time.
     */
    private final Rect visibleBounds = new Rect();
    /**
     * Last height applied to the hud; it starts at 0, so the first pass that reports a nonzero
     * visible height applies it.
     */
    private int visibleHeight;



    /**
     * isDedicateToZW comes from the intent, isMyFeed turns false when the guidelines panel is
     * opened, isZlenWorld turns true on agree and false on disagree, and isAnonymous and
     * isShowComment follow the two switches; all five are sent as upload parameters.
     */
    boolean isDedicateToZW = false, isMyFeed = true, isAnonymous = false, isZlenWorld = false, isShowComment = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext.logApp(TAG, "onCreate()");
        setContentView(R.layout.activity_create_announcement);

        // The extra must be read before initWidgets, because initWidgets picks the post button
        // label from isDedicateToZW.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("isDedicateToZW")) {
                isDedicateToZW = getIntent().getExtras().getBoolean("isDedicateToZW");
            }
        }

        context = this;

        // initWidgets has to run before initWidgetActions, because every listener is attached to a
        // view field that initWidgets assigns.
        initWidgets();
        initWidgetActions();

        hud =  findViewById(R.id.mediasend_hud);
        // The global layout listener tracks the visible window height so that onGlobalLayout can
        // fit the hud to it when the keyboard opens or closes.
        hud.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);

        hud.addOnKeyboardShownListener(this);
        hud.addOnKeyboardHiddenListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The frame returned here excludes the area covered by the soft keyboard. For example, on
        // a 2000 px window with an 800 px keyboard, the height becomes 1200 and the hud is laid
        // out to that size.
        hud.getRootView().getWindowVisibleDisplayFrame(visibleBounds);

        final int visibleHeight = visibleBounds.height();

        // Layout work is done only when the height actually changes. requestLayout triggers
        // another global layout pass, so an unconditional call would keep re-entering this method.
        if (visibleHeight != this.visibleHeight) {

            hud.getLayoutParams().height = visibleHeight;
            hud.layout(visibleBounds.left, visibleBounds.top, visibleBounds.right, visibleBounds.bottom);
            hud.requestLayout();

            this.visibleHeight = visibleHeight;
        }
    }

    @Override
    public void onKeyboardHidden() {
        ApplicationContext.logApp(TAG, "onKeyboardHidden()");
    }

    @Override
    public void onKeyboardShown() {
        ApplicationContext.logApp(TAG, "onKeyboardShown()");
        // Replaces the back button's listener with the same close-keyboard-and-finish handler that
        // initWidgetActions installs, and does so again each time the keyboard appears.
        imgViewBack.setClickable(true);
        imgViewBack.setOnClickListener(v -> {
            ApplicationContext.logApp(TAG, "imgViewBack.setOnClick()");
            closeKeyBoard();
            if (hud.isKeyboardOpen()) {
                hud.hideSoftkey(edtTextAnnouncement, null);
            }
            finish();
        });
    }

    public void initWidgets() {

        txtViewCheckBoxAgree = (TextView) findViewById(R.id.txtViewCheckBoxAgree);
        checkBoxAgree = (CheckBox) findViewById(R.id.checkBoxAgree);
        // Html.fromHtml renders the <u> part underlined. Tapping anywhere on the text fires an
        // ACTION_VIEW intent for the guidelines page.
        txtViewCheckBoxAgree.setText(Html.fromHtml("I have carefully read & agree to the <u>community guidelines</u>."));
        txtViewCheckBoxAgree.setClickable(true);
        txtViewCheckBoxAgree.setOnClickListener(view -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/community-guidelines.html"))));

        layoutEditText = (LinearLayout) findViewById(R.id.layoutEditText);
        btnCreatePost = (Button) findViewById(R.id.btnCreatePost);
        imgViewBack = (ImageView) findViewById(R.id.imageViewBack);
        imageViewTripleLines = (ImageView) findViewById(R.id.imageViewTripleLines);
        edtTextAnnouncement = (EditText) findViewById(R.id.edtTextAnnouncement);
        // Focus starts in the announcement field.
        edtTextAnnouncement.requestFocus();
        layoutAnnouncementController = (RelativeLayout) findViewById(R.id.layoutAnnouncementController);
        // The typeface is created once from fonts[0] and shared by both edit fields.
        Typeface typeface = Typeface.createFromAsset(getAssets(), fonts[0]);
        edtTextAnnouncement.setTypeface(typeface);

        imgViewAddLink = (ImageView) findViewById(R.id.imgViewAddLink);
        edtTextAddLink = (EditText) findViewById(R.id.edtTextAddLink);
        imgViewClearLink = (ImageView) findViewById(R.id.imgViewClearLink);
        edtTextAddLink.setTypeface(typeface);

        // The link field and its clear icon start hidden. They appear when the add-link icon is
        // tapped or when the announcement watcher detects a URL.
        edtTextAddLink.setVisibility(View.GONE);
        imgViewClearLink.setVisibility(View.GONE);

        layoutGuidline = (RelativeLayout) findViewById(R.id.layoutGuidline);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingLayout);

        btnDisagree = (Button) findViewById(R.id.btnDisagree);
        btnAgree = (Button) findViewById(R.id.btnAgree);
        switchShowDetails = (Switch) findViewById(R.id.switchShowDetails);
        switchShowComment = (Switch) findViewById(R.id.switchShowComment);

        // The label depends on isDedicateToZW. The feed label also removes the button's compound
        // drawables.
        if (isDedicateToZW) {
            btnCreatePost.setText("Post to ZlenWorld");
        } else {
            btnCreatePost.setText("Post to Feeds");
            btnCreatePost.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Returns the line number the LineNumberReader reaches after skipping to the end, so the count
     * grows with each line break. An empty string gives 0, and any exception is logged and also
     * gives 0.
     */
    public static int countLines(String str) {
        try {
            int lineCt = 0;
            LineNumberReader lnr = new LineNumberReader(new StringReader(str));
            lnr.skip(Long.MAX_VALUE);
            lineCt = lnr.getLineNumber();
            return lineCt;
        } catch (Exception e) {
            ApplicationContext.logAppE(" ", "countLines() ERROR " + e.getMessage());
            return 0;
        }
    }

    public void initWidgetActions() {

        // Either field gaining or losing focus shows the triple-lines image and turns on the
        // drawing cache of layoutEditText, which takeScreenShot later reads.
        edtTextAnnouncement.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                imageViewTripleLines.setVisibility(View.VISIBLE);
                layoutEditText.setDrawingCacheEnabled(true);
            }
        });

        edtTextAddLink.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                imageViewTripleLines.setVisibility(View.VISIBLE);
                layoutEditText.setDrawingCacheEnabled(true);
            }
        });

        // Clearing the link empties the field before hiding it, so the upload then sends an empty
        // announcementUrl.
        imgViewClearLink.setOnClickListener((v) -> {
            edtTextAddLink.setText("");
            imgViewClearLink.setVisibility(View.GONE);
            edtTextAddLink.setVisibility(View.GONE);
        });

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // A collapsed panel is made invisible; btnCreatePost makes it visible again when
                // it expands the panel.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPanelSlide(View view, float v) {
            }
        });
        slidingLayout.setClipPanel(false);

        // Agreeing requires the checkbox. It then applies the background, sets isZlenWorld to true
        // and captures at once; with that flag set, the guard in takeScreenShot no longer returns
        // early. isMyFeed stays false from the earlier post click.
        btnAgree.setOnClickListener((v) -> {

            if (checkBoxAgree.isChecked()) {
                imageViewTripleLines.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    layoutEditText.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableGradients[counterBgColor]));
                } else {
                    layoutEditText.setBackground(ContextCompat.getDrawable(context, drawableGradients[counterBgColor]));
                }
                layoutEditText.setDrawingCacheEnabled(true);
                slidingLayout.setVisibility(View.GONE);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                isZlenWorld = true;
                takeScreenShot();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_guidlines), Toast.LENGTH_LONG).show();
            }
        });

        // Disagreeing only closes the panel and sends nothing. Because isZlenWorld is false again,
        // the next post click reopens the panel.
        btnDisagree.setOnClickListener((v) -> {
            imageViewTripleLines.setVisibility(View.VISIBLE);
            isZlenWorld = false;
            slidingLayout.setVisibility(View.GONE);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });

        switchShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is inverted: checked means show details, so isAnonymous becomes
                // false. Until the switch is clicked, isAnonymous keeps its default of false
                // whatever the switch shows.
                isAnonymous = !((Switch) v).isChecked();
            }
        });

        switchShowComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until clicked, isShowComment keeps its default of true.
                isShowComment = ((Switch) v).isChecked();
            }
        });

        checkBoxAgree.setOnClickListener((v) -> {
            if (((CheckBox) v).isChecked()) {
                // Only the tint changes here; btnAgree reads isChecked itself when it is tapped.
                checkBoxAgree.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textsecure_red_800)));
            } else {
                checkBoxAgree.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
            }
        });

        // A one-element array lets the anonymous watcher assign it; beforeTextChanged stores the
        // text as it was before each edit.
        final String[] beforeStr = {""};

        edtTextAnnouncement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr[0] = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str = "";

                try {

                    ApplicationContext.logApp(TAG, "edtTextAnnouncement.afterTextChanged() -" + editable);
                    str = editable.toString();

                    // The watcher detaches itself before calling setText, so its own edits do not
                    // re-enter afterTextChanged. It is re-attached at the end, even after an
                    // exception.
                    edtTextAnnouncement.removeTextChangedListener(this);

                    int countLines = countLines(str);
                    ApplicationContext.logApp(TAG, "edtTextAnnouncement.afterTextChanged(), countLines- " + countLines);

                    // URL detection runs on the trimmed text, but the match is removed from the
                    // untrimmed str. For example, with "read httpQ", extractURL returns "httpQ",
                    // the text becomes "read " and the link field gets "httpQ". Setting the link
                    // field also runs that field's own watcher.
                    String linkWithPrefix = str.trim();
                    linkWithPrefix = extractURL(linkWithPrefix);

                    if (!TextUtils.isEmpty(linkWithPrefix)) {
                        edtTextAnnouncement.setText(str.replace(linkWithPrefix, ""));
                        edtTextAddLink.setText(linkWithPrefix);
                        edtTextAddLink.setVisibility(View.VISIBLE);
                        imgViewClearLink.setVisibility(View.VISIBLE);
                    }


                    // Caps the announcement at four lines. For example, "a\nb\nc\nd\n" counts 4
                    // line breaks, split drops the trailing empty piece, and the text becomes
                    // "a\nb\nc\nd", so the fifth line cannot be started.
                    if (countLines >= 4) {
                        // Split by either \r\n or \n
                        String[] lines = edtTextAnnouncement.getText().toString().split("\\r?\\n");
                        // The split runs on the text after any URL removal, so it may yield fewer
                        // pieces than countLines reported; in that case the text is left as it is.
                        if (lines != null && lines.length >= 4) {
                            String firstFourLines = "";

                            for (int i = 0; i < 4; i++) {
                                firstFourLines += lines[i] + "\n";
                            }

                            if (firstFourLines.endsWith("\\r?\\n") || firstFourLines.endsWith("\n")) {
                                // Removes the newline the loop adds after the fourth line. trim
                                // also strips leading whitespace from the first line.
                                firstFourLines = firstFourLines.substring(0, firstFourLines.length() - 1).trim();
                            }

                            ApplicationContext.logApp(TAG, "edtTextAnnouncement.afterTextChanged(), firstFourLines- " + firstFourLines);
                            edtTextAnnouncement.setText(firstFourLines);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reshaping the text clears the announcement completely.
                    edtTextAnnouncement.setText("");
                    ApplicationContext.logAppE(TAG, "edtTextAnnouncement ERROR -> " + e.getMessage());
                }
                // setText moves the cursor to the start, so it is put back at the end before the
                // watcher is re-attached.
                edtTextAnnouncement.setSelection(edtTextAnnouncement.getText().length());
                edtTextAnnouncement.addTextChangedListener(this);
            }
        });


        edtTextAddLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                ApplicationContext.logApp(TAG, "edtTextAddLink.afterTextChanged() -" + editable);

                // Detaching first keeps setText from recursing into this watcher. setSelection
                // runs after re-attaching, which is fine because it does not change the text.
                edtTextAddLink.removeTextChangedListener(this);
                String linkWithPrefix = extractURL(editable.toString());

                if (!editable.toString().equals(linkWithPrefix)) {
                    edtTextAddLink.setText(linkWithPrefix);
                }
                edtTextAddLink.addTextChangedListener(this);
                edtTextAddLink.setSelection(edtTextAddLink.getText().length());
                ApplicationContext.logApp(TAG, "edtTextAddLink.afterTextChanged() FINISHED");

            }
        });

        // Toggles the link field and its clear icon together, so both are always visible or both
        // hidden.
        imgViewAddLink.setOnClickListener((view) -> {
            if (edtTextAddLink.getVisibility() == View.GONE) {
                edtTextAddLink.setVisibility(View.VISIBLE);
                imgViewClearLink.setVisibility(View.VISIBLE);
            } else {
                edtTextAddLink.setVisibility(View.GONE);
                imgViewClearLink.setVisibility(View.GONE);
            }
        });

        btnCreatePost.setOnClickListener((v) -> {
            imageViewTripleLines.setVisibility(View.VISIBLE);
            // Empty text only shows a toast. Otherwise the keyboard is closed before any capture.
            if (!TextUtils.isEmpty(edtTextAnnouncement.getText())) {
                edtTextAnnouncement.clearFocus();
                closeKeyBoard();

                // On the first post attempt with isDedicateToZW set, the guidelines panel opens
                // instead of uploading; btnAgree then continues the capture.
                if (isDedicateToZW && !isZlenWorld) {
                    isMyFeed = false;
                    slidingLayout.setVisibility(View.VISIBLE);
                    layoutGuidline.setVisibility(View.VISIBLE);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // The background is applied and the cache enabled before takeScreenShot reads
                    // getDrawingCache, so the capture includes this drawable.
                    layoutEditText.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableGradients[counterBgColor]));
                } else {
                    layoutEditText.setBackground(ContextCompat.getDrawable(context, drawableGradients[counterBgColor]));
                }
                layoutEditText.setDrawingCacheEnabled(true);
                takeScreenShot();
            } else {
                Toast.makeText(context, "Please enter announcement", Toast.LENGTH_LONG).show();
            }
        });

        imgViewBack.setOnClickListener(v -> {
            ApplicationContext.logApp(TAG, "imgViewBack.setOnClick()");
            closeKeyBoard();
            if (hud.isKeyboardOpen()) {
                hud.hideSoftkey(edtTextAnnouncement, null);
            }
            finish();
        });
    }

    /**
     * Saves the drawing cache of layoutEditText as a JPEG at quality 100 in the app's external
     * Movies directory, then hands the file and the current announcement text to
     * uploadImageAsAnnouncement.
     */
    public void takeScreenShot() {
        try {

            imageViewTripleLines.setVisibility(View.VISIBLE);
            layoutEditText.setDrawingCacheEnabled(true);

            // Repeats the guidelines check from btnCreatePost, so a dedicated post is not captured
            // before agreement.
            if (isDedicateToZW && !isZlenWorld) {
                return;
            }

            imageViewTripleLines.setVisibility(View.VISIBLE);

            // The dialog is not cancelable and stays up until an upload callback or an error path
            // dismisses it.
            progressBar = new ProgressDialog(context);
            progressBar.setMessage(getResources().getString(R.string.creating_announcement));
            progressBar.setCancelable(false);
            progressBar.show();

            edtTextAnnouncement.clearFocus();
            // These view changes happen before the drawing cache is read;
            // uploadImageAsAnnouncement makes the controller visible again.
            edtTextAnnouncement.setCursorVisible(false);

            layoutAnnouncementController.setVisibility(View.GONE);

            Bitmap b = layoutEditText.getDrawingCache();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            File folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (!folder.exists()) {
                folder.mkdir();
            }

            // The name is "A" plus the current time in milliseconds, for example
            // A1700000000000.jpg.
            File f = new File(folder, "A" + System.currentTimeMillis() + ".jpg");
            f.createNewFile();

            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uploadImageAsAnnouncement(Uri.fromFile(f), edtTextAnnouncement.getText().toString());
            } else {
                uploadImageAsAnnouncement(Uri.parse(f.getPath()), edtTextAnnouncement.getText().toString());
            }

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "ScreenShot() ERROR- " + e.getMessage());
            // Any failure during capture or saving only logs and dismisses the dialog; no upload
            // is started.
            progressBar.dismiss();
        }
    }

    /**
     * Re-encodes the image, shrinking it if it is large and rotating it by its EXIF tag, then
     * starts a multipart upload. The delegate finishes the activity with RESULT_OK on success and
     * shows an error dialog on failure.
     */
    public void uploadImageAsAnnouncement(Uri imageUri, String caption) {
        layoutAnnouncementController.setVisibility(View.VISIBLE);

        try {
            // Stores postViewFlag "true" in the private "data" preferences. commit writes
            // synchronously before the upload starts.
            SharedPreferences pref = getSharedPreferences("data", 0); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("postViewFlag", "true");
            editor.commit();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "uploadImageAsAnnouncement() ERROR- " + e.getMessage());
        }

        String PostUploadPath = ApiHandler.POST_UPLOAD_PATH;
        ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement() PostUploadPath- " + PostUploadPath);
        ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement(), caption- " + caption + ", imageUri- " + imageUri);
        String filePathHolder = "";
        // Starts as a bare random file name such as 0.123A.jpeg and becomes an absolute path only
        // after the re-encoded image is written.
        String localPath = (Math.random() + "A") + ".jpeg";

        try {
            filePathHolder = FilePath.getPath(context, imageUri);
            ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement() FilePath.getPath() filePathHolder-" + filePathHolder);
            // If no file path can be resolved, the Uri's string form is used for decoding instead.
            if (filePathHolder == null || TextUtils.isEmpty(filePathHolder)) {
                ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement() FOUND EMPTY filePathHolder-> " + filePathHolder);
                filePathHolder = imageUri.toString();
            }

            try {
                Bitmap postImage = BitmapFactory.decodeFile(filePathHolder);

                try {
                    ExifInterface exif = new ExifInterface(filePathHolder);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Matrix rotate = new Matrix();

                    // Images with a side over 3000 px are scaled to a quarter in each dimension.
                    // For example, 4000x3000 passes the width test and becomes 1000x750; 3000x3000
                    // is left as it is.
                    if (postImage.getHeight() > 3000 || postImage.getWidth() > 3000) {

                        Double height = (double) postImage.getHeight() * 0.25;
                        Double width = (double) postImage.getWidth() * 0.25;

                        postImage = Bitmap.createScaledBitmap(postImage, width.intValue(),
                                height.intValue(), false);

                    }
                    // Rotates the image according to its EXIF orientation
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        // The EXIF orientation picks a rotation of 90, 180 or 270 degrees; any
                        // other value leaves the matrix as identity.
                        rotate.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotate.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotate.postRotate(270);
                    }

                    postImage = Bitmap.createBitmap(postImage, 0, 0, postImage.getWidth(), postImage.getHeight(),
                            rotate, true);

                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "uploadImageAsAnnouncement(), ExifInterface... ERROR- " + e.getMessage());
                }

                File folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                folder.mkdir();
                File image = new File(folder, localPath);
                image.createNewFile();
                FileOutputStream out = new FileOutputStream(image);
                // The result is written as a JPEG at quality 100 into the same external Movies
                // directory, replacing localPath with the file's absolute path.
                postImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                localPath = image.getAbsolutePath();

                ApplicationContext.logAppE(TAG, "uploadImageAsAnnouncement(), compression... DONE- " + localPath);
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "uploadImageAsAnnouncement(), compression... ERROR- " + e.getMessage());
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "uploadImageAsAnnouncement() FilePath.getPath ERROR- " + e.getMessage());
        }

        // With no resolved path, the upload uses the Uri's string form instead of the re-encoded
        // file.
        if (filePathHolder == null || TextUtils.isEmpty(filePathHolder)) {
            localPath = imageUri.toString();
        }

        ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement() isAnonymous-" + isAnonymous + ", isMyFeed- " + isMyFeed + ", isZlenWorld- " + isZlenWorld);
        ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement() UPLOADING POST, filePathHolder-" + localPath);
        ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement() before isShowComment-" + isShowComment);

        try {
            // The server field is "isCommentsHidden", so the show flag is inverted here into a
            // local, leaving the field in the show sense.
            boolean isCommentsHidden = !isShowComment;

            ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement() After isShowComment-" + isShowComment);

            // This static setter changes the default socket factory for every later
            // HttpsURLConnection in the process, not only for this upload.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(context));
            // A random UUID gives each upload request its own id.
            String uploadId = UUID.randomUUID().toString();

            // Booleans are sent as the strings "true" or "false", isPortrait is always "false",
            // the auth token goes in a header and the request retries up to 5 times.
            UploadRequest uploadRequest = new MultipartUploadRequest(context, uploadId, PostUploadPath)
                    .addFileToUpload(localPath, "imageFile")
                    .addParameter("userId", MainActivity.userId)
                    .addParameter("feedType", "announcement")
                    .addParameter("isAnonymous", String.valueOf(isAnonymous))
                    .addParameter("isCommentsHidden", String.valueOf(isCommentsHidden))
                    .addParameter("isMyFeed", String.valueOf(isMyFeed))
                    .addParameter("isZlenWorld", String.valueOf(isZlenWorld))
                    .addParameter("announcementUrl", edtTextAddLink.getText().toString())
                    .addParameter("caption", caption)
                    .addHeader("authToken", MainActivity.authToken)
                    .addParameter("isPortrait", String.valueOf(false))
                    .setMaxRetries(5);

            uploadRequest.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    // Each progress report updates the same dialog that takeScreenShot showed.
                    progressBar.setProgress(uploadInfo.getProgressPercent());
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                    progressBar.dismiss();
                    ApplicationContext.logAppE(TAG, "uploadImageAsAnnouncement() onError() " + exception.getMessage());
                    ApiHandler.showDialog(ActivityCreateAnnouncement.this, "Something went wrong...", false);
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    progressBar.dismiss();
                    ApplicationContext.logApp(TAG, "uploadImageAsAnnouncement() onCompleted() result-> "+serverResponse.getBodyAsString());
                    Toast.makeText(context,"Uploaded successfully.",Toast.LENGTH_SHORT).show();
                    // Returns the starting intent with RESULT_OK to the caller, then finishes.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    // Cancellation is handled like an error: the dialog is dismissed and the same
                    // message is shown.
                    progressBar.dismiss();
                    ApplicationContext.logAppE(TAG, "uploadImageAsAnnouncement() onCancelled() ");
                    ApiHandler.showDialog(ActivityCreateAnnouncement.this, "Something went wrong...", false);
                }
            });

            uploadRequest.startUpload();
        } catch (Exception e) {
            // Any failure while building or starting the request dismisses the dialog and shows
            // the generic error dialog.
            ApplicationContext.logAppE(TAG, "uploadImageAsAnnouncement() onCancelled(), MAIN-  " + e.getMessage());
            progressBar.dismiss();
            ApiHandler.showDialog(ActivityCreateAnnouncement.this, "Something went wrong...", false);
        }
    }

    public String extractURL(String str) {

        ApplicationContext.logApp(TAG, "extractURL() str- " + str);

        String LINK = "";
        str = str.trim();

        if (str.contains("http")) {
            // The limit of -1 keeps trailing empty pieces, so "see http" yields an empty last
            // piece and the result stays empty.
            String[] array = str.split("http", -1);
            // A string ending in "http" leaves an empty last piece, so LINK stays empty.
            if (array.length > 0 && !array[array.length - 1].isEmpty()) {
                // Only the last piece is kept, so with several occurrences the link starts at the
                // final "http".
                LINK = "http" + array[array.length - 1];
            }
        } else if (str.contains("www.")) {
            String[] array = str.split("www.");
            if (array.length > 0) {
                LINK = "https://www." + array[array.length - 1];
            }
        }

        ApplicationContext.logApp(TAG, "extractURL() raw LINK- " + LINK);
        LINK = LINK.trim();

        ApplicationContext.logApp(TAG, "extractURL() LINK- " + LINK);

        return LINK;
    }

    public void closeKeyBoard(){
        try {
            // Acts only when the hud reports an open input. It hides the input and the soft
            // keyboard for both fields, and any exception is logged instead of thrown.
            if(hud.isInputOpen()){
                hud.hideCurrentInput(edtTextAddLink);
                hud.hideCurrentInput(edtTextAnnouncement);
                hud.hideSoftkey(edtTextAddLink, null);
                hud.hideSoftkey(edtTextAnnouncement, null);
            }
        }catch (Exception e){
            ApplicationContext.logAppE(TAG,"closeKeyBoard() ERROR- "+e.getMessage());
        }
    }

}
