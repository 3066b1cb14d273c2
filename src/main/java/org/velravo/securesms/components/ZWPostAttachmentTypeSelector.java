package org.velravo.securesms.components;

import android.app.Activity;

import androidx.loader.app.LoaderManager;

import org.velravo.securesms.R;

/**
 * The new-post popup of ZWActivity: the types of PostAttachmentTypeSelector plus 10, a YouTube
 * video.
 */
public class ZWPostAttachmentTypeSelector extends PostAttachmentTypeSelector {

    public ZWPostAttachmentTypeSelector(Activity activity, LoaderManager loaderManager, AttachmentClickedListener listener) {
        super(activity, loaderManager, listener, R.layout.popup_zw_post_attachment_types);
    }
}
