package org.velravo.securesms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.ZWFeedsResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.ZlenVideoView;

public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "AdapterZWFeeds";
    final Context context;
    /**
     * Static, so every adapter instance shares this list and it outlives any single adapter.
     */
    public static List<ZWFeedsBeforeRendered> rootData;
    /**
     * Read once when the adapter is created; later changes to MainActivity.userId are not seen.
     */
    private String userId = MainActivity.userId;

    /**
     * Holder that sends likes for a feed post.
     */
    class LayoutPostYouTubeViewHolder extends RecyclerView.ViewHolder {

        public LayoutPostYouTubeViewHolder(View view) {
            super(view);
        }

        // Sends the like to the server and, on success, replaces the cached feed item at the position.
        public void addLike(final String snapId, final int pos, final ZWFeedsResult current) {
            // The request runs off the main thread; onPostExecute runs on the main thread, so
            // rootData is changed there.
            AsyncTask<Void, Void, String> episodesTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String response = null;
                    try {
                        response = EntityUtils.toString(ApiHandler.executeAPICall(new HttpPost("https://api.feeds.example/meta/add-post-like?postId=" + snapId
                                + "&userId=" + userId), context).getEntity(), "UTF_8");
                    } catch (Exception e) {
                        Log.d("JWP", e.toString());
                        // This text is not JSON, so parsing it in onPostExecute throws, the
                        // exception is caught and rootData is left unchanged.
                        response = "Unable to connect server.";
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The cached entry is replaced only when "success" reads as "true"; a
                        // missing key throws and is caught below.
                        if(jsonObject.getString("success").equals("true")) {
                            ApplicationContext.logApp(TAG,"addLike() onPostExecute(), likeCount-> "+current.getLikesCount()+", position- "+pos);

                            // The new wrapper keeps the data type, rendered type and date of the
                            // entry now at pos and carries current as its result.
                            ZWFeedsBeforeRendered mPost = new ZWFeedsBeforeRendered();
                            mPost.setDataType(rootData.get(pos).getDataType());
                            mPost.setRenderedType(rootData.get(pos).getRenderedType());
                            mPost.setDate(rootData.get(pos).getDate());
                            mPost.setZwFeedsResult(current);

                            // Remove then insert at the same index swaps the entry in place, so
                            // the list size and the order of other entries stay unchanged.
                            rootData.remove(pos);
                            rootData.add(pos, mPost);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            episodesTask.execute();
        }
    }

    /**
     * Holder for a full post; it caches its child views once so binding does not repeat the
     * lookups.
     */
    class LayoutPostFullViewHolder extends RecyclerView.ViewHolder {

        Spannable spannable = null;
        private final ImageView imgViewVideoOverlay;
        private LinearLayout layoutComment, layoutCommentCount, layoutLikeCount, layoutHeader, layoutHolder, videoHolder;
        private RelativeLayout layoutNotification, layoutReport, layoutName;
        private ImageView imageViewPost, imageViewFriendPhoto, imageViewShare,imageViewLike;
        private ZlenVideoView videoViewPost;
        private TextView textViewName, textViewLikeCount, textViewCommentCount, textViewCaption, textViewTime;
        private SmallBangView imageViewBangView;

        public LayoutPostFullViewHolder(View view) {
            super(view);

            layoutComment = (LinearLayout) view.findViewById(R.id.layoutComment);
            layoutCommentCount = (LinearLayout) view.findViewById(R.id.layoutCommentCount);
            layoutLikeCount = (LinearLayout) view.findViewById(R.id.layoutLikeCount);
            layoutHolder = (LinearLayout) view.findViewById(R.id.layoutHolder);
            videoHolder = (LinearLayout) view.findViewById(R.id.videoHolder);
            imageViewPost = (ImageView) view.findViewById(R.id.imageViewPost);
            videoViewPost = (ZlenVideoView) view.findViewById(R.id.videoViewPost);
            layoutNotification = (RelativeLayout) view.findViewById(R.id.layoutNotification);
            textViewName = (TextView) view.findViewById(R.id.textViewName);
            imageViewFriendPhoto = (ImageView) view.findViewById(R.id.imageViewFriendPhoto);
            layoutReport = (RelativeLayout) view.findViewById(R.id.layoutReport);
            textViewLikeCount = (TextView) view.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) view.findViewById(R.id.textViewCommentCount);
            imageViewLike = (ImageView) view.findViewById(R.id.imageViewLike);
            textViewCaption = (TextView) view.findViewById(R.id.textViewCaption);
            imgViewVideoOverlay = (ImageView) view.findViewById(R.id.imgViewVideoOverlay);
            imageViewBangView = (SmallBangView) view.findViewById(R.id.imageViewBangView);
            layoutName = (RelativeLayout) view.findViewById(R.id.layoutName);
            textViewTime = (TextView) view.findViewById(R.id.textViewTime);
            layoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);
            imageViewShare = (ImageView) view.findViewById(R.id.imageViewShare);
        }

        /**
         * Undoes playVideo: shows the still image and overlay again and hides the video holder
         * before stopping playback.
         */
        public void stopVideo() {
            ApplicationContext.logApp(TAG, "LayoutPostFullViewHolder() stopVideo()");
            imageViewPost.setVisibility(View.VISIBLE);
            imgViewVideoOverlay.setVisibility(View.VISIBLE);
            videoHolder.setVisibility(View.GONE);
            videoViewPost.stop();
        }

        // Plays the thumbnail clip, or the full video when there is no thumbnail, in a loop.
        @SuppressLint("WrongConstant")
        public void playVideo(ZWFeedsBeforeRendered zwFeedsBeforeRendered) {
            ZWFeedsResult zwFeedsResult = zwFeedsBeforeRendered.getZwFeedsResult();
            ApplicationContext.logApp(TAG, "LayoutPostFullViewHolder() playVideo() VideoPath -" + zwFeedsResult.getVideoPath()+", videoThumb- "+zwFeedsResult.getVideoThumbnail());

            // The thumbnail clip takes priority; the full video is used only when the thumbnail is
            // null.
            String videoPath = zwFeedsResult.getVideoThumbnail();
            if(videoPath == null) {
                videoPath = zwFeedsResult.getVideoPath();
            }

            // With neither path set, nothing changes and the overlay stays visible.
            if (videoPath != null) {
                try {
                    videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    videoViewPost.setDataSource(videoPath);
                    videoViewPost.play();
                    videoViewPost.setLooping(true);
                    // The holder is shown and the overlay hidden only after play() returns, so on
                    // an error the views stay as they were.
                    videoHolder.setVisibility(View.VISIBLE);
                    imgViewVideoOverlay.setVisibility(View.GONE);
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "VIDEO ERROR- " + e.getMessage());
                }
            }


        }
    }
}
