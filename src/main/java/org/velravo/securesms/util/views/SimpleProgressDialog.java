package org.velravo.securesms.util.views;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * A spinner in a dialog that the user can't cancel; the caller dismisses it when its work ends.
 */
public final class SimpleProgressDialog {

    private SimpleProgressDialog() {
    }

    public static AlertDialog show(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(progressBar)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
