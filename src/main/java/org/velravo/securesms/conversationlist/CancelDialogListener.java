/*
 * Cancels the dialog whose button was pressed; the stored view holder is not used.
 */
package org.velravo.securesms.conversationlist;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  private final PostViewActivity.AdapterComment.LayoutTwoViewHolder holder;

  CancelDialogListener(PostViewActivity.AdapterComment.LayoutTwoViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
    dialog.cancel();
  }
}
