/*
 * Checks a typed video link and posts it, with its caption, through the upload service, showing a
 * spinner until the service reports back. onCreate reads the destination flag once and wires the
 * buttons. uploadVideoLink builds a multipart request from the session kept in the "data"
 * preferences. Its delegate callbacks close the spinner, then either finish the screen or show an
 * error dialog.
 */
package org.velravo.securesms.webrtc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import java.util.UUID;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Form for a video-link post (feedType "youtube"): the link goes as videoPath with a caption,
 * through the same multipart POST_UPLOAD_PATH as the other posts, to ZW when "isDedicateToZW" is
 * set, else to the friends feed. Returns RESULT_OK once uploaded.
 */
public class ActivityCreateYouTubeVideo extends Activity {
    String TAG = "ActivityCreateYouTubeVideo";
    private EditText edtTextVideoLink, edtTextCaption;
    /**
     * Read once in onCreate; it sets both the button label and the isMyFeed/isZlenWorld pair sent
     * with the post.
     */
    boolean isDedicateToZW = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_you_tube_video);
        isDedicateToZW = getIntent().getBooleanExtra("isDedicateToZW", false);
        edtTextVideoLink = findViewById(R.id.edtTextVideoLink);
        edtTextCaption = findViewById(R.id.edtTextCaption);
        Button btnCreatePost = findViewById(R.id.btnCreatePost);
        btnCreatePost.setText(isDedicateToZW ? "Post to ZlenWorld" : "Post to Feeds");
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        btnCreatePost.setOnClickListener(v -> {
            // Trimmed first, so surrounding spaces neither fail the check nor get posted. Example:
            // "…watch?v=abc" passes because its last '=' directly follows the last "v".
            // "…watch?v=abc&t=30" is refused because its last '=' follows "t". "youtu.be/abc" is
            // refused because it has no '=' (-1 against 0).
            String link = edtTextVideoLink.getText().toString().trim();
            // the feeds take the video id after the last '=' of the link, so it must be that of "v="
            if (TextUtils.isEmpty(link) || !link.contains("youtu") || link.lastIndexOf('=') != link.lastIndexOf("v=") + 1) {
                Toast.makeText(this, "Please enter a YouTube video link.", Toast.LENGTH_LONG).show();
                return;
            }
            uploadVideoLink(link, edtTextCaption.getText().toString().trim());
        });
    }

    private void uploadVideoLink(String link, String caption) {
        // The same preferences that sign-in fills with userId and authToken; a missing value is
        // sent as an empty string.
        SharedPreferences preferencesReader = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Not cancelable, so the user cannot leave it while the upload runs; each delegate outcome
        // and the catch dismiss it.
        ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Posting...");
        progressBar.setCancelable(false);
        progressBar.show();
        try {
            // A fresh random upload id per tap makes each post a separate upload; the service
            // retries it up to five times.
            new MultipartUploadRequest(this, UUID.randomUUID().toString(), ApiHandler.POST_UPLOAD_PATH)
                    .addParameter("userId", preferencesReader.getString("userId", ""))
                    .addParameter("feedType", "youtube")
                    .addParameter("videoPath", link)
                    .addParameter("caption", caption)
                    .addParameter("isAnonymous", String.valueOf(false))
                    .addParameter("isCommentsHidden", String.valueOf(false))
                    .addParameter("isMyFeed", String.valueOf(!isDedicateToZW))
                    .addParameter("isZlenWorld", String.valueOf(isDedicateToZW))
                    .addHeader("authToken", preferencesReader.getString("authToken", ""))
                    .setMaxRetries(5)
                    .setDelegate(new UploadStatusDelegate() {
                        // Left empty because the spinner shows no amount.
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                            // The screen stays open with its fields filled, so the user can tap
                            // again.
                            progressBar.dismiss();
                            ApplicationContext.logAppE(TAG, "uploadVideoLink() onError() " + exception.getMessage());
                            ApiHandler.showDialog(ActivityCreateYouTubeVideo.this, "Something went wrong...", false);
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            progressBar.dismiss();
                            ApplicationContext.logApp(TAG, "uploadVideoLink() onCompleted() result-> " + serverResponse.getBodyAsString());
                            Toast.makeText(context, "Uploaded successfully.", Toast.LENGTH_SHORT).show();
                            // Returns the starting intent as the result data, so the caller gets
                            // its own extras back.
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            // A cancelled upload is reported to the user the same way as a failed
                            // one.
                            progressBar.dismiss();
                            ApiHandler.showDialog(ActivityCreateYouTubeVideo.this, "Something went wrong...", false);
                        }
                    })
                    .startUpload();
        } catch (Exception e) {
            // Only for errors while building the request; the spinner closes and nothing is shown
            // to the user.
            progressBar.dismiss();
            ApplicationContext.logAppE(TAG, "uploadVideoLink() ERROR- " + e.getMessage());
        }
    }
}
