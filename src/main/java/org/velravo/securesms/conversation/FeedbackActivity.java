/*
 * Collects a text feedback message plus picked media items and posts them as one multipart upload.
 * Picked items come back from the media picker in onActivityResult, which resets all selection
 * state, shows previews and hands the list to compressVideoOnly. That method re-encodes videos
 * over 5 MB in the background and passes everything else straight through, calling
 * handleCompressedCount once per item of the current selection. Submit either uploads right away
 * when every item is finished, or shows the progress dialog and lets the last
 * handleCompressedCount call start uploadFeedback. compressGeneration is bumped on every reset so
 * callbacks from an earlier selection are dropped.
 */
package org.velravo.securesms.conversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.abedelazizshe.lightcompressorlibrary.CompressionListener;
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor;
import com.abedelazizshe.lightcompressorlibrary.VideoQuality;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.mediasend.Media;
import org.velravo.securesms.mediasend.MediaPostZWActivity;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.FilePath;
import org.velravo.securesms.util.MediaUtil;

public class FeedbackActivity extends Activity {

    Context context = null;
    private String TAG = FeedbackActivity.class.getSimpleName();
    private ImageView imageViewBack;
    private LinearLayout layoutPollMedia;
    private RelativeLayout btnSubmit;
    private EditText edtTextFeedback;
    private TextView txtViewAddPhoto, txtViewRemovePhoto;
    private ImageView imgViewAddPhoto, imgViewOne, imgViewTwo;
    private CardView cardViewOne, cardViewTwo;
    /**
     * Items the user picked; these drive the previews, the two-item check on the add buttons and
     * the empty check on submit.
     */
    List<Media> uploadedMediaList= new ArrayList<>();
    /**
     * Items actually sent by uploadFeedback: non-videos and small videos as picked, and large
     * videos only after compression succeeds, with their URI pointing at the compressed file. A
     * video whose compression fails or is cancelled is never added here.
     */
    List<Media> compressesMediaList= new ArrayList<>();
    /**
     * Number of items of the current selection that have finished processing; submit treats a
     * counter at or above the uploadedMediaList size as ready.
     */
    int compressesCounter = 0;
    /**
     * Bumped on every reset; each compression callback compares the value it captured at start and
     * returns early if it has changed.
     */
    int compressGeneration = 0;
    private static final int USER_PICK = 11;
    /**
     * Request code for the media picker; onActivityResult only handles this code.
     */
    private static final int MEDIA_SENDER = 12;
    /**
     * Non-cancelable dialog with a 0 to 100 range fed with upload percent; its showing state also
     * tells handleCompressedCount that submit was already pressed.
     */
    ProgressDialog progressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        context = this;

        ApplicationContext.logApp(TAG, "onCreate() ");
        // Full screen hides the status bar; the window is only changed on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        progressBar = new ProgressDialog(context);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setMessage("Submitting the feedback...");
        progressBar.setCancelable(false);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        layoutPollMedia=(LinearLayout)findViewById(R.id.layoutPollMedia);
        btnSubmit=(RelativeLayout)findViewById(R.id.btnSubmit);
        edtTextFeedback=(EditText)findViewById(R.id.edtTextFeedback);
        txtViewAddPhoto=(TextView)findViewById(R.id.txtViewAddPhoto);
        txtViewRemovePhoto=(TextView)findViewById(R.id.txtViewRemovePhoto);
        imgViewAddPhoto=(ImageView)findViewById(R.id.imgViewAddPhoto);
        cardViewOne=(CardView)findViewById(R.id.cardViewOne);
        cardViewTwo=(CardView)findViewById(R.id.cardViewTwo);
        imgViewOne=(ImageView)findViewById(R.id.imgViewOne);
        imgViewTwo=(ImageView)findViewById(R.id.imgViewTwo);

        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(v -> {
            onBackPressed();
        });

        imgViewAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses to open the picker when two items are already selected; unlike the text
                // button it does not reset the selection or write the fileLimit preference, though
                // onActivityResult replaces the selection either way.
                if(uploadedMediaList.size()>=2){
                    Toast.makeText(FeedbackActivity.this, "You can't share more than 2 items.", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(context, MediaPostZWActivity.class);
                    intent.putExtra("ADD", "BUTTON_TEXT_CHANGE");
                    startActivityForResult(intent, MEDIA_SENDER);
                }
            }
        });

        txtViewAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(uploadedMediaList.size()>=2){
                    Toast.makeText(FeedbackActivity.this, "You can't share more than 2 items.", Toast.LENGTH_LONG).show();
                }else{
                    // Resets the selection before picking and bumps the generation, so compression
                    // still running for the old items neither adds to the lists nor counts.
                    uploadedMediaList.clear();
                    compressesMediaList.clear();
                    compressesCounter = 0;
                    compressGeneration++;
                    // Writes "2" under fileLimit before opening the picker; onActivityResult
                    // writes "5" back when the picker returns.
                    SharedPreferences sharedPreferences = getSharedPreferences("fileLimit", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("fileLimit", "2").commit();

                    Intent intent = new Intent(context, MediaPostZWActivity.class);
                    intent.putExtra("ADD", "BUTTON_TEXT_CHANGE");
                    startActivityForResult(intent, MEDIA_SENDER);
                }
            }
        });

        txtViewRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the previews and drops the selection; bumping the generation makes pending
                // compression callbacks return without touching the cleared lists.
                layoutPollMedia.setVisibility(View.GONE);
                cardViewOne.setVisibility(View.GONE);
                cardViewTwo.setVisibility(View.GONE);
                txtViewRemovePhoto.setVisibility(View.GONE);

                uploadedMediaList.clear();
                compressesMediaList.clear();
                compressesCounter = 0;
                compressGeneration++;
            }
        });

        btnSubmit.setOnClickListener(v -> {
            // Submit is rejected only when there is neither media nor text; text alone or media
            // alone is enough.
            if((uploadedMediaList.size() == 0 ) && TextUtils.isEmpty(edtTextFeedback.getText())){
                Toast.makeText(getApplicationContext(), "Please enter feedback details.", Toast.LENGTH_LONG).show();
            }else{
                // Example: two items where a large video is still compressing gives counter 1 < 2,
                // so only the dialog is shown; the video's callback brings the counter to 2 and
                // handleCompressedCount starts the upload because the dialog is showing.
                if(compressesCounter >= uploadedMediaList.size()){
                    uploadFeedback();
                }else{
                    progressBar.show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds one multipart request from compressesMediaList and the text, and reports the outcome
     * through the progress dialog and ApiHandler.showDialog; an exception while building or
     * starting the request is caught below and shows the same error dialog.
     */
    public void uploadFeedback(){
        ApplicationContext.logApp(TAG, "uploadFeedback() uploadedMediaList.size()- "+uploadedMediaList.size());
        ApplicationContext.logApp(TAG, "uploadFeedback() compressesMediaList.size()- "+compressesMediaList.size());
        ApplicationContext.logApp(TAG, "uploadFeedback() UPLOAD_FEEDBACK https://api.messenger.example/feedback/media/upload");
        ApplicationContext.logApp(TAG, "uploadFeedback() userId "+MainActivity.userId);

        try {
            progressBar.show();
            // Sets the process-wide default socket factory for HttpsURLConnection to ApiHandler's
            // factory before the upload starts.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(getApplicationContext()));

            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(
                    getApplicationContext(),
                    ApiHandler.UPLOAD_FEEDBACK);

            for(int i=0; i<compressesMediaList.size(); i++){
                String filePath = FilePath.getPath(getApplicationContext(), compressesMediaList.get(i).getUri());
                // Falls back to the URI's string form when FilePath resolves no path, whether null
                // or empty.
                if(filePath == null || TextUtils.isEmpty(filePath)){
                    filePath = compressesMediaList.get(i).getUri().toString();
                }
                // Videos go in the videoFile field and everything else in imageFile; each item
                // adds its own mediaType parameter, so two items send two mediaType values.
                if(MediaUtil.isVideoType(compressesMediaList.get(i).getMimeType())) {
                    multipartUploadRequest.addFileToUpload(filePath, "videoFile");
                    multipartUploadRequest.addParameter("mediaType", "video");
                } else {
                    multipartUploadRequest.addParameter("mediaType", "image");
                    multipartUploadRequest.addFileToUpload(filePath, "imageFile");
                }
            }

            multipartUploadRequest.addParameter("feedbackType", "1");
            multipartUploadRequest.addParameter("title", "title");
            multipartUploadRequest.addParameter("data", edtTextFeedback.getText().toString());
            multipartUploadRequest.addHeader( "authToken", MainActivity.authToken);
            // Allows the upload library up to 5 retries before the delegate's onError is reached.
            multipartUploadRequest.setMaxRetries(5);
            multipartUploadRequest.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    ApplicationContext.logApp(TAG, " uploadVideo() onProgress()-- "+uploadInfo.getProgressPercent()+" %");
                    // The percent fits the dialog's 0 to 100 range set in onCreate.
                    progressBar.setProgress(uploadInfo.getProgressPercent());
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                    // Each terminal callback (error, completed, cancelled) dismisses the dialog
                    // before showing its result message.
                    progressBar.dismiss();
                    ApplicationContext.logAppE(TAG, "uploadVideo() onError()- ERROR- "+exception.getMessage());
                    ApiHandler.showDialog(FeedbackActivity.this, "Something went wrong, Please try later.", true );
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    progressBar.dismiss();
                    ApplicationContext.logApp(TAG, "uploadVideo() onCompleted- "+serverResponse.getBodyAsString());
                    ApiHandler.showDialog(FeedbackActivity.this, "Feedback is submitted successfully.", true );
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    progressBar.dismiss();
                    ApplicationContext.logAppE(TAG, " uploadVideo() onCancelled()");
                    ApiHandler.showDialog(FeedbackActivity.this, "Something went wrong, Please try later.", true );
                }
            });
            multipartUploadRequest.startUpload();
        } catch (Exception e) {
            progressBar.dismiss();
            ApplicationContext.logAppE(TAG, "uploadVideo() Exception- "+e.getMessage());
            ApiHandler.showDialog(FeedbackActivity.this, "Something went wrong, Please try later.", true );
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case MEDIA_SENDER: {
                try {
                    ApplicationContext.logApp(TAG, " onActivityResult() case MEDIA_SENDER: ");
                    // Writes "5" back, replacing the "2" written by the text add button before the
                    // picker opened.
                    SharedPreferences sharedPreferences = getSharedPreferences("fileLimit", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("fileLimit", "5").commit();

                    // The new result replaces any previous selection entirely, and the generation
                    // bump stops compression from the old selection from counting.
                    compressesMediaList.clear();
                    uploadedMediaList.clear();
                    compressesCounter = 0;
                    compressGeneration++;
                    layoutPollMedia.setVisibility(View.GONE);
                    cardViewOne.setVisibility(View.GONE);
                    cardViewTwo.setVisibility(View.GONE);

                    // A null intent or a null media extra throws here or on addAll and lands in
                    // the catch below, with the previews already hidden.
                    List<Media> tempList = intent.getParcelableArrayListExtra("media");
                    uploadedMediaList.addAll(tempList);
                    // Processing starts as soon as items come back, so items may already be
                    // finished by the time submit is pressed.
                    compressVideoOnly(tempList);
                    if (uploadedMediaList.size() > 0) {
                        layoutPollMedia.setVisibility(View.VISIBLE);
                        txtViewRemovePhoto.setVisibility(View.VISIBLE);

                        // Only the first two items get a preview; any further items still go
                        // through compression and upload.
                        if(uploadedMediaList.size() >= 1) {
                            cardViewOne.setVisibility(View.VISIBLE);
                            try {
                                // Videos preview their thumbnail path while images load from the
                                // item's URI.
                                if (MediaUtil.isVideoType(uploadedMediaList.get(0).getMimeType())) {
                                    Glide.with(context).load(uploadedMediaList.get(0).getThumbnailPath()).into(imgViewOne);
                                    ApplicationContext.logApp(TAG, "instantiateItem()- V 0, "+uploadedMediaList.get(0).getThumbnailPath() );
                                } else {
                                    Uri imageUri;
                                    if (uploadedMediaList.get(0).getUri().toString().contains("file:///")) {
                                        imageUri = uploadedMediaList.get(0).getUri();
                                    } else {
                                        imageUri = Uri.parse("file://" + uploadedMediaList.get(0).getUri());
                                    }
                                    Glide.with(context).load(imageUri).into(imgViewOne);

                                    ApplicationContext.logApp(TAG, "instantiateItem()- I 1, "+uploadedMediaList.get(0).getUri());
                                }
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG, "instantiateItem(): ERROR- "+e.getMessage());
                            }
                        }

                        // Same preview logic as the first card, applied to the second item.
                        if(uploadedMediaList.size() >= 2) {
                            cardViewTwo.setVisibility(View.VISIBLE);
                            try {
                                if (MediaUtil.isVideoType(uploadedMediaList.get(1).getMimeType())) {
                                    Glide.with(context).load(uploadedMediaList.get(1).getThumbnailPath()).into(imgViewTwo);
                                    ApplicationContext.logApp(TAG, "instantiateItem()- V 0, "+uploadedMediaList.get(1).getThumbnailPath() );
                                } else {
                                    Uri imageUri;
                                    if (uploadedMediaList.get(1).getUri().toString().contains("file:///")) {
                                        imageUri = uploadedMediaList.get(1).getUri();
                                    } else {
                                        imageUri = Uri.parse("file://" + uploadedMediaList.get(1).getUri());
                                    }
                                    Glide.with(context).load(imageUri).into(imgViewTwo);

                                    ApplicationContext.logApp(TAG, "instantiateItem()- I 1, "+uploadedMediaList.get(1).getUri());
                                }
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG, "instantiateItem(): ERROR- "+e.getMessage());
                            }
                        }
                    } else {
                        // An empty result hides the media area and the remove text.
                        layoutPollMedia.setVisibility(View.GONE);
                        cardViewOne.setVisibility(View.GONE);
                        cardViewTwo.setVisibility(View.GONE);
                        txtViewRemovePhoto.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "onActivityResult(), EXCEPTION- "+e.getMessage());
                }
                break;
            }
        }
    }



    /**
     * Processes each picked item and calls handleCompressedCount once for it, either right away or
     * from a compression callback, always passing the full list size as the target.
     */
    public void compressVideoOnly(List<Media> tempList){
        // Compressed videos are written to the app's external Movies directory.
        File finalDestDirectory = getExternalFilesDir( Environment.DIRECTORY_MOVIES);

        // Captures the current generation so callbacks can tell whether the selection was reset
        // while they ran.
        final int generation = compressGeneration;
        for(int i=0; i<tempList.size(); i++){
            try {
                Media media = tempList.get(i);
                if(MediaUtil.isVideoType(media.getMimeType())) {

                    String filePath = FilePath.getPath(getApplicationContext(), media.getUri());
                    if (filePath == null) {
                        filePath = media.getUri().toString();
                    }

                    // Integer division rounds down, so a 5.9 MB file gives 5 and is not compressed
                    // while a 6 MB file gives 6 and is; a path File cannot read gives length 0 and
                    // counts as small.
                    long sizeInMB = new File(filePath).length()/(1024L*1024L);
                    if(sizeInMB > 5){
                        ApplicationContext.logApp(TAG, "compressMedia(), srcUri- "+media.getUri());

                        // The output file is named from the current time in milliseconds.
                        String name="_"+new Date().getTime()+".mp4";
                        File finalDestPath = new File(finalDestDirectory, name);
                        if ( !finalDestPath.exists()){
                            finalDestPath.createNewFile();
                        }
                        // Compression runs asynchronously; success, failure and cancel each count
                        // the item once, unless the generation changed in the meantime.
                        VideoCompressor.start(null, null, filePath, finalDestPath.toString(), new CompressionListener() {
                            @Override
                            public void onStart() {
                                ApplicationContext.logApp(TAG, "compressMedia(), onStart(), started ... compression");
                            }
                            @Override
                            public void onSuccess() {
                                ApplicationContext.logApp(TAG, "compressMedia() onSuccess() finalDestPath- "+finalDestPath);
                                if (generation != compressGeneration) return;
                                if( Build.VERSION.SDK_INT < 24) {
                                    media.setUri(Uri.fromFile(finalDestPath));
                                } else {
                                    media.setUri(Uri.parse(finalDestPath.getPath()));
                                }

                                // Compressed videos are inserted at the front, so they upload
                                // before items that finished right away.
                                compressesMediaList.add(0, media);
                                handleCompressedCount(tempList.size());
                            }
                            @Override
                            public void onFailure(String failureMessage) {
                                ApplicationContext.logAppE(TAG, "compressVideo() onFailure() - "+failureMessage);
                                // A failed video is counted but not added, so it is not part of
                                // the upload.
                                if (generation != compressGeneration) return;
                                handleCompressedCount(tempList.size());
                            }
                            @Override
                            public void onProgress(float percent) {
                                ApplicationContext.logApp(TAG, "onCompressProgress(), Compression... {"+percent+"}");
                            }
                            @Override
                            public void onCancelled() {
                                ApplicationContext.logApp(TAG, "compressMedia() onCancelled(), Compression process cancelled");
                                if (generation != compressGeneration) return;
                                handleCompressedCount(tempList.size());
                            }
                        }, VideoQuality.HIGH, false, false);
                    } else {
                        // Videos of 5 MB or less, by the rounded-down size, are uploaded as
                        // picked.
                        compressesMediaList.add(media);
                        handleCompressedCount(tempList.size());
                    }
                } else {
                    compressesMediaList.add(media);
                    handleCompressedCount(tempList.size());
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "compressMedia() ERROR- "+e.getMessage());
                // An exception still counts the item so the counter can reach the target and a
                // waiting submit can proceed; the item itself is not uploaded.
                handleCompressedCount(tempList.size());
            }
        }
    }

    /*
        Counts finished compressions; once all are done and the submit dialog is
        already showing, starts the upload.
     */

    public void handleCompressedCount(int sizeToCompare){
        // Example: after onActivityResult with two images, the two immediate calls move the
        // counter 0 to 1 to 2; the second reaches the target but only uploads if the dialog is
        // already showing, which it is not before submit.
        compressesCounter = compressesCounter+1;
        ApplicationContext.logApp(TAG, "handleCompressedCount() maxCompressedSize- "+sizeToCompare+", compressesCounter- "+compressesCounter);
        if(compressesCounter >= sizeToCompare) {
            // The dialog showing means submit was pressed while items were still processing; the
            // empty check repeats submit's own rule.
            if(progressBar.isShowing() && !(uploadedMediaList.size() == 0 && TextUtils.isEmpty(edtTextFeedback.getText()))) {
                uploadFeedback();
            }
        }
    }

}
