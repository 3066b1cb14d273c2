/*
 * Deletes a post on the server in the background, then brings the post viewer and the shared feed
 * state in line with it. doInBackground sends an HTTP DELETE to the given URL through ApiHandler
 * and returns the response body, or null if anything throws. onPostExecute runs on the UI thread
 * and dismisses the progress dialog. On a body containing "true" it does one of two things. It may
 * patch the feed adapter's static data and finish the activity. Or, for a multi-slide post, it
 * removes the current slide from every parallel list and rebuilds the pager.
 */
package org.velravo.securesms.conversationlist;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.util.EntityUtils;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;
import org.velravo.securesms.push.http.ApiHandler;

class DeletePostTask extends AsyncTask<Void, Void, String> {
  private final PostViewActivity activity;
  private final String deletePostUrl;

  DeletePostTask(PostViewActivity activity, String deletePostUrl) {
    this.activity = activity;
    this.deletePostUrl = deletePostUrl;
  }

  @Override
  protected String doInBackground(Void... voidss) {
    // Stays null if the request or reading the body throws; onPostExecute reports that as a failed
    // delete.
    String responseString = null;
    try {
      HttpDelete httpDeletePostRequest = new HttpDelete(deletePostUrl);
      HttpResponse response = ApiHandler.executeAPICall(httpDeletePostRequest, activity.getApplicationContext());
      responseString = EntityUtils.toString(response.getEntity());
    } catch (Exception e) {
      ApplicationContext.logAppE(activity.TAG, "DELETE-> " + e.getMessage());
    }
    return responseString;
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    ApplicationContext.logApp(activity.TAG, " DELETE POST result- " + result);
    // the spinner shown before the request goes, whatever the answer
    activity.pDialog.dismiss();
    // A null result leaves every list and flag unchanged; only a toast is shown.
    if (result == null) {
      Toast.makeText(activity.context, "Delete failed, please try again...", Toast.LENGTH_LONG).show();
      return;
    }
    try {
      // Success means only that the body contains "true". A null result was reported to the user
      // above.
      if (result.contains("true")) {
        // The viewer closes when this is its only slide or the sub-type id is anything but "1".
        // Only sub-type "1" posts with more than one slide reach the slide-removal branch.
        if (activity.arrayListSliderPostId.size() == 1 || !activity.data.getFeedSubTypeId().equals("1")) {
          // finish activity
          if (AdapterFriendsPollsPosts.isFromFeed) {
            // quarterlyPos picks which entry of a double-post row is kept: 1 keeps index 1, 2
            // keeps index 0. The row is rebuilt as a single entry of rendered type "H".
            if (AdapterFriendsPollsPosts.quarterlyPos == 1) {
              FriendsPostResult resultObj = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(1);
              ArrayList<FriendsPostResult> doublePostList = new ArrayList<>();
              FriendsPostResultBeforeRendered renderedObj = new FriendsPostResultBeforeRendered();
              renderedObj.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
              renderedObj.setRenderedType("H");
              renderedObj.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
              renderedObj.setFriendsPostResults(resultObj);
              // The rebuilt row takes the old row's data type and date and is given an empty
              // double-post list.
              renderedObj.setDoublePostList(doublePostList);
              AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, renderedObj);
              PostsFragment.isLikeUnlike = true;
            } else if (AdapterFriendsPollsPosts.quarterlyPos == 2) {
              FriendsPostResult resultObj = AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDoublePostList().get(0);
              ArrayList<FriendsPostResult> doublePostList = new ArrayList<>();
              FriendsPostResultBeforeRendered renderedObj = new FriendsPostResultBeforeRendered();
              renderedObj.setDataType(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDataType());
              renderedObj.setRenderedType("H");
              renderedObj.setDate(AdapterFriendsPollsPosts.rootData.get(AdapterFriendsPollsPosts.reportedPostPosition).getDate());
              renderedObj.setFriendsPostResults(resultObj);
              renderedObj.setDoublePostList(doublePostList);
              AdapterFriendsPollsPosts.rootData.set(AdapterFriendsPollsPosts.reportedPostPosition, renderedObj);
              PostsFragment.isLikeUnlike = true;
            } else {
              // Any other quarterlyPos drops the whole row from rootData.
              AdapterFriendsPollsPosts.rootData.remove(AdapterFriendsPollsPosts.reportedPostPosition);
              PostsFragment.isLikeUnlike = true;
            }
          } else {
            // Not opened from the feed: rootData is left alone and only isMyFeedToRefresh is
            // raised.
            PostsFragment.isMyFeedToRefresh = true;
          }
          Toast.makeText(activity.context, "Deleted successfully...", Toast.LENGTH_LONG).show();
          activity.finish();
          return;
        } else if (activity.arrayListSliderPostId.size() > 1) {
          // remove arraylist data at position and reset adapter
          activity.arrayListSliderDate.remove(activity.viewPager.getCurrentItem());
          // All twelve slide lists are indexed by pager position, so the same index must go from
          // each. Otherwise later slides would pair with the wrong caption, id or counts.
          activity.arrayListSliderCaption.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderImages.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderVideos.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderPostId.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderImagesLike.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderImagesComment.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderImagesIsLikedByMe.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderAnnounceUrl.remove(activity.viewPager.getCurrentItem());
          activity.arrayListVisibleDuration.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderIsZlenWorld.remove(activity.viewPager.getCurrentItem());
          activity.arrayListSliderIsAnonymous.remove(activity.viewPager.getCurrentItem());

          activity.viewPager.clearFocus();
          activity.indicator.clearFocus();
          // A fresh SliderAdapter is built over the shortened image and video lists, and the
          // indicator is re-attached to the pager.
          activity.viewPager.setAdapter(activity.new SliderAdapter(activity, activity.arrayListSliderImages, activity.arrayListSliderVideos));
          activity.indicator.setupWithViewPager(activity.viewPager, true);
          // With one slide left, the dot indicator is hidden; otherwise it is made visible only
          // for sub-type "1".
          if (activity.arrayListSliderImages.size() == 1) {
            activity.indicator.setVisibility(View.GONE);
          } else if (activity.data.getFeedSubTypeId().equals("1")) {
            activity.indicator.setVisibility(View.VISIBLE);
          }
          activity.pDialog.dismiss();
          // Hides and pauses the video view so playback from the removed slide does not continue.
          activity.videoView.setVisibility(View.GONE);
          activity.videoView.pause();
          // For the user's own post only isMyFeedToRefresh is set; unlike the finish branch,
          // rootData is not patched here.
          if (activity.data.getUserId().equals(activity.userId)) {
            PostsFragment.isMyFeedToRefresh = true;
          }
        }
      }
    } catch (Exception e) {
      // Any exception while patching lists or views is only logged.
      ApplicationContext.logAppE(activity.TAG, " DELETE POST EXCEPTION- " + e.getMessage());
    }
  }
}
