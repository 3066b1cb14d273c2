/*
 * Closes the dialog it was built with when clicked, and does nothing else; the stored holder
 * reference is not read in onClick.
 */
package org.velravo.securesms.adapter;

import android.app.Dialog;
import android.view.View;

class AdapterZWFeeds$LayoutPollViewHolder$5 implements View.OnClickListener {
    final AdapterZWFeeds.LayoutPollViewHolder this$1;
    final Dialog val$dialog;

    AdapterZWFeeds$LayoutPollViewHolder$5(AdapterZWFeeds.LayoutPollViewHolder layoutPollViewHolder, Dialog dialog) {
        this.this$1 = layoutPollViewHolder;
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.val$dialog.dismiss();
    }
}
