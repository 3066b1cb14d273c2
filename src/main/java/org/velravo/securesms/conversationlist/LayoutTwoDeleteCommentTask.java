/*
 * Deletes a comment confirmed in a dialog and then refreshes the comment list. The holder,
 * activity and comment id are all reached through the ConfirmDeleteCommentListener that created
 * the task. The background step sends an authenticated HTTP DELETE through ApiHandler and returns
 * the body, or null on any exception. The UI step refreshes the adapter and refetches comments
 * only when that body contains "true".
 */
package org.velravo.securesms.conversationlist;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.util.EntityUtils;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.push.http.ApiHandler;

class LayoutTwoDeleteCommentTask extends AsyncTask<Void, Void, String> {
  private final ConfirmDeleteCommentListener listener;

  LayoutTwoDeleteCommentTask(ConfirmDeleteCommentListener listener) {
    this.listener = listener;
  }

  @Override
  protected String doInBackground(Void... voids) {
    String responseString = null;
    try {
      // Query values are joined without encoding, e.g. userId 7 and cid 42 end in
      // ?userId=7&commentId=42.
      String deleteCommentUrl = ApiHandler.DELETE_COMMENT + "?userId=" + listener.holder.adapter.activity.userId + "&commentId=" + listener.cid;
      ApplicationContext.logAppE(listener.holder.adapter.activity.TAG, "DELETE COMMENT url- " + deleteCommentUrl);
      HttpDelete httpDeletePostRequest = new HttpDelete(deleteCommentUrl);
      httpDeletePostRequest.setHeader("authToken", MainActivity.authToken);
      HttpResponse response = ApiHandler.executeAPICall(httpDeletePostRequest, listener.holder.adapter.activity.getApplicationContext());
      responseString = EntityUtils.toString(response.getEntity(), "UTF_8");
    } catch (Exception e) {
      ApplicationContext.logAppE(listener.holder.adapter.activity.TAG, "DELETE COMMENT -> " + e.getMessage());
    }
    return responseString;
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    ApplicationContext.logApp(listener.holder.adapter.activity.TAG, " DELETE COMMENT result- " + result);
    try {
      // With a null result this call throws and the catch logs it, so the list is not reloaded.
      if (result.contains("true")) {
        ApplicationContext.logApp(listener.holder.adapter.activity.TAG, " DELETE COMMENT TRUE ");
        listener.holder.adapter.notifyDataSetChanged();
        // snapId is concatenated with an empty string because getComments takes it as text.
        listener.holder.adapter.activity.getComments(listener.holder.adapter.activity.userId, listener.holder.adapter.activity.m_deviceId, listener.holder.adapter.activity.snapId + "");
      }
    } catch (Exception e) {
      ApplicationContext.logAppE(listener.holder.adapter.activity.TAG, " DELETE POST EXCEPTION- " + e.getMessage());
    }
  }
}
