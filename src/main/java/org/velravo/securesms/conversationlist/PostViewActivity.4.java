package org.velravo.securesms.conversationlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.components.InputAwareLayout;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Screen for one post: plays its video, shows likes and comments in a sliding panel, posts
 * comments, replies and GIFs, and resizes the input layout around the soft keyboard.
 */
public class PostViewActivity extends Activity
        implements KeyboardAwareLinearLayout.OnKeyboardShownListener,
        KeyboardAwareLinearLayout.OnKeyboardHiddenListener,
        ViewTreeObserver.OnGlobalLayoutListener    {
    public String TAG = "PostViewActivity";
    Context context;

    private ImageView imgViewVideoOverlay;
    private RelativeLayout layoutCommentaMain, layoutLikeMain;
    private TextView  count;


    ArrayList<String> arrayListSliderVideos = new ArrayList<String>();

    public void playVideo(int positon){
        try {
            imgViewVideoOverlay.setVisibility(View.GONE);
            // position must be a valid index into arrayListSliderVideos. An out-of-range index
            // throws into the outer catch, and the overlay stays hidden.
            String videoUrl = "" + arrayListSliderVideos.get(positon);
            ApplicationContext.logApp(TAG,"playVideo()-> videoUrl- "+videoUrl);
            // Playback only starts for a non-empty URL. For an empty one, the overlay is hidden
            // but no dialog is shown and nothing plays.
            if (videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
                pDialog.show();
                try {
                    MediaController controller=new MediaController(PostViewActivity.this);
                    videoView.setVisibility(View.VISIBLE);
                    controller.setAnchorView(videoView);
                    Uri uri = Uri.parse(videoUrl);
                    videoView.setMediaController(controller);
                    videoView.setVideoURI(uri);
                    videoView.requestFocus();
                    videoView.start();

                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG,"onCreate() imgViewVideoOverlay.setOnClick ERROR- "+ex.getMessage());
                }
            }
        }catch(Exception e){
            ApplicationContext.logAppE(TAG,"onCreate() imgViewVideoOverlay.setOnClick ERROR- "+e.getMessage());
        }
    }

    public void onGlobalLayout() {
        Rect r = new Rect();
        hud.getRootView().getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        // This runs on every layout pass. The input layout is only resized when the visible height
        // changes, so the requestLayout below causes one more pass that does nothing.
        if (visibleHeight != this.visibleHeight) {
            // The layout is made as tall as the visible window frame, which keeps the comment box
            // above the soft keyboard.
            hud.getLayoutParams().height = visibleHeight;
            hud.layout(r.left, r.top, r.right, r.bottom);
            hud.requestLayout();
            // Stored after the resize so the next callback compares against the height just
            // applied.
            this.visibleHeight = visibleHeight;
        }
    }

    ProgressDialog pDialog;

    @Override
    public void onKeyboardHidden() {
        ApplicationContext.logApp(TAG,"onKeyboardHidden()");
      }

    @Override
    public void onKeyboardShown() {
        ApplicationContext.logApp(TAG,"onKeyboardShown()");
        layoutClose.setClickable(true);
        // A new listener is set each time the keyboard appears and replaces the previous one. A
        // tap closes the keyboard and then finishes the activity.
        layoutClose.setOnClickListener(view -> {
            ApplicationContext.logApp(TAG,"layoutClose.setOnClick()");
            closeKeyBoard();
            // hideSoftkey is only called when the input layout reports the keyboard as open.
            if(hud.isKeyboardOpen()) {
                hud.hideSoftkey(editTextComment,null);
            }
            finish();
        });
    }

    public void uploadGIF(Uri filePathHolder, String parrentCommentId) {
        closeKeyBoard();
        pDialog.show();
        ApplicationContext.logApp(TAG," uploadGIF() UPLOADING GIF, filePathHolder-"+filePathHolder);
        try {

            // This replaces the default SSL socket factory for every HttpsURLConnection in the
            // process, not just this upload. It has to be in place before startUpload.
            HttpsURLConnection.setDefaultSSLSocketFactory(ApiHandler.getSocketFactory(context));
            // A random id for each call, so two GIF uploads never share an upload id in the upload
            // service.
            String uploadId = UUID.randomUUID().toString();
            UploadRequest uploadRequest = new MultipartUploadRequest(context, uploadId, "https://api.social-app.example/comment/giff/upload")
                    .addFileToUpload(filePathHolder.toString(), "file")
                    .addParameter("userId", userId)
                    .addHeader("authToken", MainActivity.authToken);


            // The upload is attempted again up to 5 times before onError is called.
            uploadRequest.setMaxRetries(5);
            uploadRequest.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                    ApplicationContext.logAppE(TAG," uploadGIF() onError() "+exception.getMessage());
                    Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }

                @Override
                public void onCompleted(final Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    ApplicationContext.logApp(TAG," uploadGIF() onCompleted() result-> " + serverResponse.getBodyAsString());
                    try {
                        pDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                        // A missing "success" key throws JSONException, which is caught below. Any
                        // value other than "true" is ignored without feedback.
                        if(jsonObject.getString("success").equals("true")) {
                            // The first element of "data" is taken as the GIF URL. An empty array
                            // or a missing key throws, and the catch below only logs it.
                            String GifUrl = jsonObject.getJSONArray("data").get(0).toString();
                            ApplicationContext.logApp(TAG, " uploadGIF() GifUrl-" + GifUrl);

                            // snapId is read when the upload finishes, not when it starts, so it
                            // must still refer to the same post at that point.
                            String postId = String.valueOf(snapId);
                            String userIdentity = userId;
                            ApplicationContext.logApp(TAG," uploadGIF postId-" + postId);
                            ApplicationContext.logApp(TAG," uploadGIF parrentCommentId-" + parrentCommentId);
                            ApplicationContext.logApp(TAG," uploadGIF commentMessage-" + GifUrl);
                            // A null parent id posts the GIF as a top-level comment. Otherwise it
                            // is posted as a reply to that comment. Both use comment type 4.
                            if(parrentCommentId == null)
                                addComment(snapId, userIdentity, GifUrl, 4);
                            else
                                addCommentOnComment(snapId, parrentCommentId, userIdentity, GifUrl, 4);
                            // The keyboard is closed again because the comment is sent after the
                            // upload completes.
                            closeKeyBoard();
                        }
                    }catch (Exception e){
                        ApplicationContext.logAppE(TAG,"uploadGIF() ERROR- "+e.getMessage());
                    }
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    pDialog.dismiss();
                    ApplicationContext.logAppE(TAG," uploadGIF() onCancelled() ");
                }
            });
            uploadRequest.startUpload();
        } catch (Exception exc) {
            ApplicationContext.logAppE(TAG," uploadGIF() onCancelled(), MAIN-  "+exc.getMessage());
        }
    }

    public void addLike(final Long postId, final String userId) {
        // The anonymous task holds a reference to this activity until it completes.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground( Void... params ) {
                try {
                    // postId and userId go only in the query string. This POST has no body.
                    HttpPost post = new HttpPost("https://api.social-app.example/meta/add-post-like" +
                            "?postId=" + String.valueOf(postId) +
                            "&userId=" + userId);
                    ApplicationContext.logApp(TAG," addLike() URL-> "+"https://api.social-app.example/meta/add-post-like" +
                            "?postId=" + String.valueOf(postId) +
                            "&userId=" + userId);
                    HttpResponse rp = ApiHandler.executeAPICall(post, getApplicationContext());
                    return EntityUtils.toString(rp.getEntity(), "UTF_8");
                }
                catch ( Exception e ) {
                    ApplicationContext.logAppE("addLike() ", e.getMessage());
                    // Not JSON, so parsing it in onPostExecute throws, and the catch there only
                    // logs it.
                    return "Unable to connect server.";
                }
            }

            protected void onPostExecute( String result ) {
                ApplicationContext.logApp(TAG," addLike() onPostExecute() result-> " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("success").equals("true")) {
                        // A successful like also clears the comment input.
                        editTextComment.setText("");
                        // The refresh flag is raised only when the post was not opened from the
                        // feed.
                        if(!AdapterFriendsPollsPosts.isFromFeed) {
                            PostsFragment.isMyFeedToRefresh = true;
                        }
                    }
                }catch (Exception e)
                {
                    ApplicationContext.logAppE(TAG," addLike() onPostExecute() ERROR-> " + e.getMessage());
                }
            }
        };
        task.execute();
    }
    private SlidingUpPanelLayout slidingLayout;
    String m_deviceId;
    FriendsPostResult data;
    private RecyclerView likeRecycler;
    private RelativeLayout layoutClose;

    private RecyclerView commentRecycler;
    public void openCommentView(final String userId, String deviceId, final String postId) {

        // The video is paused so it does not keep playing behind the comment panel.
        if(videoView.isPlaying())
            videoView.pause();
        // Dismisses the progress dialog that playVideo may have left showing.
        pDialog.dismiss();
        exit = false;
        // The count, input and both adapters are reset first, so the previous post's comments and
        // likes are not visible while getComments loads.
        count.setText("0 Comments");
        slidingLayout.setVisibility(View.VISIBLE);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        layoutCommentaMain.setVisibility(View.VISIBLE);
        layoutLikeMain.setVisibility(View.GONE);
        editTextComment.setText("");
        commentRecycler.setAdapter(null);
        likeRecycler.setAdapter(null);
        try {
            // postId is concatenated into a string, so a null id becomes "null".
            getComments(userId, deviceId, ""+postId);
        }catch (Exception expc){
            expc.printStackTrace();
        }
    }

    public void addLikeOnComment(final Long postId, final String userId, final String commentId)
    {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground( Void... params ) {
                try {
                    HttpPost post = new HttpPost("https://api.social-app.example/meta/add-comment-like" +
                            "?postId=" + String.valueOf(postId) +
                            "&userId=" + userId +
                            "&commentId=" + commentId);
                    ApplicationContext.logApp(TAG,"addLikeOnComment() URL-> "+"https://api.social-app.example/meta/add-comment-like" +
                            "?postId=" + String.valueOf(postId) +
                            "&userId=" + userId +
                            "&commentId=" + commentId);
                    HttpResponse rp = ApiHandler.executeAPICall(post, getApplicationContext());
                    return EntityUtils.toString(rp.getEntity(), "UTF_8");
                }
                catch ( Exception e ) {
                    ApplicationContext.logAppE(TAG,"addLikeOnComment() EXCEPTION- "+e.toString());
                    return "Unable to connect server.";
                }
            }

            protected void onPostExecute( String result ) {
                ApplicationContext.logApp(TAG,"addLikeOnComment() onPostExecute() result-> " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("success").equals("true")) {
                        editTextComment.setText("");
                        if(!AdapterFriendsPollsPosts.isFromFeed) {
                            PostsFragment.isMyFeedToRefresh = true;
                        }
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }
    public void addComment(Long postId, String userId, String commentMessage, int commentType)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            // Calling put with a null value removes the key, so a null postId leaves snapId out of
            // the request body.
            jsonObject.put("snapId", postId);
            jsonObject.put("commenterUserId", userId);
            jsonObject.put("commentMessage", commentMessage);
            // commentType is only sent for 1 or 4. Any other value leaves the key out of the body.
            if (commentType == 1 || commentType == 4) {
                jsonObject.put("commentType", commentType);
            }

            // An indent of 1 only adds whitespace. The server receives the same fields either way.
            String json = jsonObject.toString(1);
            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        HttpPost post = new HttpPost("https://api.social-app.example/comment/post");
                        post.setHeader("Content-type", "application/json");
                        StringEntity stringEntity = new StringEntity(json, "UTF-8");
                        post.setEntity(stringEntity);
                        HttpResponse rp = ApiHandler.executeAPICall(post, getApplicationContext());
                        ApplicationContext.logApp(TAG,"addComment(), json- "+json);
                        ApplicationContext.logApp(TAG,"addComment(), Url- "+"https://api.social-app.example/comment/post");
                        return EntityUtils.toString(rp.getEntity(), "UTF_8");
                    }
                    catch (Exception e) {
                        ApplicationContext.logAppE("addComment() ", e.getMessage());
                        // This fallback is not JSON, so onPostExecute fails to parse it and only
                        // logs. The input and the comment list stay as they were.
                        return "Unable to connect server.";
                    }
                }

                protected void onPostExecute(String result) {
                    ApplicationContext.logApp(TAG,"addComment(), result-> "+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.getString("success").equals("true")) {
                            editTextComment.setText("");
                            if(!AdapterFriendsPollsPosts.isFromFeed) {
                                PostsFragment.isMyFeedToRefresh = true;
                            }
                            // Comments are reloaded with the activity's userId field, not the
                            // userId argument of this method.
                            getComments(PostViewActivity.this.userId, m_deviceId, ""+String.valueOf(postId));
                        }
                    }catch (Exception e)
                    {
                        ApplicationContext.logAppE(TAG,"addComment(), exception- "+e.getMessage());
                    }
                }
            };
            task.execute();
        }catch (JSONException e){
            Log.d("JWP", e.toString());
        }
    }
    /**
     * Set back to null after a reply has been posted.
     */
    String commentId = null;
    public void addCommentOnComment(Long postId, String parrentCommentId, String userId, String commentMessage, int commentType)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("snapId",postId);
            jsonObject.put("parentCommentId",parrentCommentId);
            jsonObject.put("commenterUserId",userId);
            jsonObject.put("commentMessage",commentMessage);
            if (commentType == 1 || commentType == 4) {
                jsonObject.put("commentType", commentType);
            }
            String json = jsonObject.toString(1);

            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground( Void... params ) {
                    try {
                        ApplicationContext.logApp(TAG,"addCommentOnComment() json-" + json);
                        HttpPost post = new HttpPost("https://api.social-app.example/comment/post");
                        StringEntity stringEntity = new StringEntity(json, "UTF-8");
                        post.setEntity(stringEntity);
                        post.setHeader("Content-type", "application/json");
                        HttpResponse rp = ApiHandler.executeAPICall(post, getApplicationContext());
                        return EntityUtils.toString(rp.getEntity(), "UTF_8");
                    }
                    catch ( Exception e ) {
                        ApplicationContext.logAppE(TAG,"addCommentOnComment() ERROR- " + e.getMessage());
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute( String result ) {
                    try {
                        ApplicationContext.logApp(TAG,"addCommentOnComment() result- " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.getString("success").equals("true")) {
                            // Hides the reply-to banner and restores the normal hint, so the input
                            // goes back to top-level comments.
                            findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
                            editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
                            editTextComment.setText("");
                            // The reply target and the reply banner are cleared only on success.
                            // After a failure the next send still goes to the same parent comment.
                            commentId = null;
                            getComments(PostViewActivity.this.userId, m_deviceId, ""+String.valueOf(postId));
                            closeKeyBoard();
                        }
                    }catch (Exception e)
                    {
                        ApplicationContext.logAppE(TAG,"addCommentOnComment() ERROR- " + e.getMessage());
                    }
                }
            };
            task.execute();
        }catch (JSONException e){
            ApplicationContext.logAppE(TAG,"addCommentOnComment() ERROR- "+e.getMessage());
        }
    }

    String userId=null;
    Long snapId = null;
    private InputAwareLayout hud;
    private int visibleHeight;

    VideoView     videoView = null;
    ZlenRichEditText editTextComment;
    private Boolean exit;


    public void getPost(final String specificUserId) throws IOException {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground( Void... params ) {
                try {
                    // The URL is built from the userId field. specificUserId is only written to
                    // the log.
                    String Api = "https://api.social-app.example/stories/get-stories?userId=" + userId ;
                    // The user's own stories and a friend's stories use different endpoints, and
                    // only the friend endpoint takes deviceId. If data is null, this throws and
                    // the task returns null.
                    if(!data.getUserId().equals(userId))
                    {
                        Api = "https://api.social-app.example/stories/get-friend-stories?userId=" + userId +"&deviceId="+m_deviceId;
                    }
                    HttpGet get = new HttpGet(Api);
                    get.setHeader("authToken", MainActivity.authToken);
                    ApplicationContext.logApp(TAG,"getPost() specificUserId- " + specificUserId+", USERID- "+userId);
                    ApplicationContext.logApp(TAG,"getPost() URL- " + Api);
                    HttpResponse rp = ApiHandler.executeAPICall(get, getApplicationContext());

                    return EntityUtils.toString(rp.getEntity(), "UTF_8");
                }
                catch ( Exception e ) {
                    ApplicationContext.logAppE(TAG,"getPosts() ERROR- " + e.getMessage());
                    // On any failure, null is what reaches setPosts.
                    return null;
                }
            }

            @Override
            protected synchronized void onPostExecute(String result) {
                super.onPostExecute(result);
                ApplicationContext.logApp(TAG, "onPostExecute(), getPost() result- " + result);
                setPosts(result, false);
            }
        };
        task.execute();
    }

 }
