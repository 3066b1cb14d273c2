/*
 * Confirms deletion of a comment: pressing the dialog button cancels the dialog and starts a
 * background task that deletes the comment with the stored id.
 */
package org.velravo.securesms.conversationlist;

import android.content.DialogInterface;

class ConfirmDeleteCommentListener implements DialogInterface.OnClickListener {
  /**
   * Left package-visible because LayoutTwoDeleteCommentTask reads the holder and comment id
   * through this listener.
   */
  final PostViewActivity.AdapterComment.LayoutTwoViewHolder holder;
  final String cid;

  ConfirmDeleteCommentListener(PostViewActivity.AdapterComment.LayoutTwoViewHolder holder, String cid) {
    this.holder = holder;
    this.cid = cid;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    new LayoutTwoDeleteCommentTask(ConfirmDeleteCommentListener.this).execute();
  }
}
