/*
 * Deletes one comment on the server from a background thread, then reloads the comment list.
 * doInBackground builds the delete URL from the activity's userId and the comment id and sends it
 * as an HTTP DELETE with the authToken header through ApiHandler. It returns the response body, or
 * null if anything throws. onPostExecute treats a body containing "true" as success.
 */
package org.velravo.securesms.conversationlist;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.util.EntityUtils;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.push.http.ApiHandler;

class LayoutOneDeleteCommentTask extends AsyncTask<Void, Void, String> {
  private final PostViewActivity.AdapterComment.LayoutOneViewHolder holder;
  private final String cid;

  LayoutOneDeleteCommentTask(PostViewActivity.AdapterComment.LayoutOneViewHolder holder, String cid) {
    this.holder = holder;
    this.cid = cid;
  }

  @Override
  protected String doInBackground(Void... voids) {
    String responseString = null;
    try {
      // Values are appended unencoded; for example, userId 7 and cid 42 give DELETE_COMMENT
      // followed by ?userId=7&commentId=42.
      String deleteCommentUrl = ApiHandler.DELETE_COMMENT + "?userId=" + holder.adapter.activity.userId + "&commentId=" + cid;
      ApplicationContext.logAppE(holder.adapter.activity.TAG, "DELETE COMMENT url- " + deleteCommentUrl);
      HttpDelete httpDeletePostRequest = new HttpDelete(deleteCommentUrl);
      httpDeletePostRequest.setHeader("authToken", MainActivity.authToken);
      HttpResponse response = ApiHandler.executeAPICall(httpDeletePostRequest, holder.adapter.activity.getApplicationContext());
      responseString = EntityUtils.toString(response.getEntity(), "UTF_8");
    } catch (Exception e) {
      ApplicationContext.logAppE(holder.adapter.activity.TAG, "DELETE COMMENT -> " + e.getMessage());
    }
    return responseString;
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    ApplicationContext.logApp(holder.adapter.activity.TAG, " DELETE COMMENT result- " + result);
    try {
      // A null result throws here and lands in the catch below, so a failed request only reaches
      // the log.
      if (result.contains("true")) {
        ApplicationContext.logApp(holder.adapter.activity.TAG, " DELETE COMMENT TRUE ");
        holder.adapter.notifyDataSetChanged();
        // Refetches the comments with the user id, the device id and snapId converted to a string.
        holder.adapter.activity.getComments(holder.adapter.activity.userId, holder.adapter.activity.m_deviceId, holder.adapter.activity.snapId + "");
      }
    } catch (Exception e) {
      ApplicationContext.logAppE(holder.adapter.activity.TAG, " DELETE POST EXCEPTION- " + e.getMessage());
    }
  }
}
