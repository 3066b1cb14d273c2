/*
 * Leaves reply mode on the comment screen: hides the reply-to bar, empties and unfocuses the
 * comment box, restores its default hint and closes the keyboard.
 */
package org.velravo.securesms.conversationlist;

import android.view.View;

import org.velravo.securesms.R;

class ReplyCancelClickListener implements View.OnClickListener {
  private final PostViewActivity.AdapterComment.LayoutOneViewHolder holder;

  ReplyCancelClickListener(PostViewActivity.AdapterComment.LayoutOneViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    holder.adapter.activity.findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
    holder.adapter.activity.editTextComment.setText("");
    holder.adapter.activity.editTextComment.clearFocus();
    holder.adapter.activity.editTextComment.setHint(holder.adapter.activity.getResources().getString(R.string.ConversationActivity_write_a_comment));
    // Clearing commentId means no reply target remains set once reply mode is cancelled.
    holder.adapter.activity.commentId = null;
    holder.adapter.activity.closeKeyBoard();
  }
}
