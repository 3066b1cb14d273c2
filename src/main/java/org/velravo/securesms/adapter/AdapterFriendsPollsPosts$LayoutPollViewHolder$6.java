/*
 * Click listener that only dismisses the supplied dialog, so the poll row keeps its current vote
 * state and counts after the click.
 */
package org.velravo.securesms.adapter;

import android.app.Dialog;
import android.view.View;

class AdapterFriendsPollsPosts$LayoutPollViewHolder$6
        implements View.OnClickListener {
    final AdapterFriendsPollsPosts.LayoutPollViewHolder holder;
    final Dialog dialog;

    AdapterFriendsPollsPosts$LayoutPollViewHolder$6(AdapterFriendsPollsPosts.LayoutPollViewHolder holder, Dialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }
    public void onClick(View view) {
        dialog.dismiss();
    }
}
