package org.velravo.securesms.adapter;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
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

/**
 * Feeds adapter: view holders for a post with its full layout and for a
 * stacked post, and the like handling that updates the shared feed data.
 */
public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "AdapterZWFeeds";
    final Context context;
    /**
     * Read once when the adapter is built, so a later change to MainActivity.userId is not seen by
     * this adapter's like requests.
     */
    private String userId = MainActivity.userId;

    /**
     * Static, so every adapter instance shares this list, and addLike replaces its items by index.
     */
    public static List<ZWFeedsBeforeRendered> rootData;

    class LayoutPostFullViewHolder extends RecyclerView.ViewHolder {

        /**
         * Position must still index the same item when the response arrives, because the
         * replacement uses it as given.
         */
        public void addLike(final String snapId, final int position, final ZWFeedsResult zwFeedsResult) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // Both ids travel in the query string; the POST has no body.
                        HttpPost httpPost = new HttpPost("https://api.socialfeed.example/meta/add-post-like?postId=" + snapId + "&userId=" + userId);
                        return EntityUtils.toString(ApiHandler.executeAPICall(httpPost, context).getEntity(), "UTF-8");
                    } catch (Exception e) {
                        Log.d("JWP", e.toString());
                        // This fallback is not JSON, so parsing it in onPostExecute throws, is
                        // caught below, and leaves rootData unchanged.
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        // A missing "success" key throws and is caught. Any value other than
                        // "true" leaves the list untouched.
                        if (jsonObject.getString("success").equals("true")) {
                            ApplicationContext.logApp(TAG, "addLike() onPostExecute(), likeCount-> " + zwFeedsResult.getLikesCount() + ", position- " + position);
                            // Replace the item at this position with a copy carrying the updated result
                            ZWFeedsBeforeRendered itemToUpdate = new ZWFeedsBeforeRendered();
                            // Data type, rendered type and date are copied from the current item;
                            // only the result object is swapped in.
                            itemToUpdate.setDataType(rootData.get(position).getDataType());
                            itemToUpdate.setRenderedType(rootData.get(position).getRenderedType());
                            itemToUpdate.setDate(rootData.get(position).getDate());
                            // The caller's result is stored as given, so it must already hold the
                            // like count to show.
                            itemToUpdate.setZwFeedsResult(zwFeedsResult);
                            // Removing then inserting at the same index keeps the list size and
                            // the order of the other items.
                            rootData.remove(position);
                            rootData.add(position, itemToUpdate);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    class LayoutStackViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout videoHolder, layoutComment, layoutCommentCount, layoutLikeCount, layoutHolder, layoutHeader;
        private RelativeLayout layoutNotification, layoutReport, layoutName;
        private TextView textViewCommentCount, textViewTime, textViewName, textViewLikeCount, textViewCaption;
        private ImageView imageViewLike, imageViewShare, imgViewVideoOverlay, imageViewFriendPhoto;
        private ZlenVideoView videoViewStack;
        private TabLayout indicator;
        private SmallBangView imageViewBangView;
        private ViewPager viewPager;

        /**
         * Each view is looked up once per holder. An id absent from the inflated layout leaves its
         * field null.
         */
        public LayoutStackViewHolder(View itemView) {
            super(itemView);
            videoHolder = itemView.findViewById(R.id.videoHolder);
            layoutComment = itemView.findViewById(R.id.layoutComment);
            layoutCommentCount = itemView.findViewById(R.id.layoutCommentCount);
            layoutLikeCount = itemView.findViewById(R.id.layoutLikeCount);
            layoutNotification = itemView.findViewById(R.id.layoutNotification);
            videoViewStack = itemView.findViewById(R.id.videoViewPost);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.indicator);
            layoutHolder = itemView.findViewById(R.id.layoutHolder);
            layoutReport = itemView.findViewById(R.id.layoutReport);
            imageViewFriendPhoto = itemView.findViewById(R.id.imageViewFriendPhoto);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewLikeCount = itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = itemView.findViewById(R.id.textViewCommentCount);
            textViewCaption = itemView.findViewById(R.id.textViewCaption);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            layoutHeader = itemView.findViewById(R.id.layoutHeader);
            imageViewBangView = itemView.findViewById(R.id.imageViewBangView);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            layoutName = itemView.findViewById(R.id.layoutName);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            imageViewShare = itemView.findViewById(R.id.imageViewShare);
        }
    }
}
