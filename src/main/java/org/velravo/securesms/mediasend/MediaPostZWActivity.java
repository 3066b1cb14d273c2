package org.velravo.securesms.mediasend;

import android.content.Intent;

/**
 * The media picker for ZW posts: MediaPostFeedActivity plus the "post anonymously" and "show
 * comments" options. A pick for a ZW post also sets "isNewPost" in the "fileLimit" preferences,
 * which ZWActivity waits for before it uploads. Opened with "ADD" (feedback and poll forms), it
 * only returns the media.
 */
public class MediaPostZWActivity extends MediaPostFeedActivity {

    @Override
    protected boolean isZlenWorld() {
        return true;
    }

    @Override
    protected void putOptions(Intent intent) {
        if (isAddMode) return;
        intent.putExtra("isAnonymous", checkBoxAnonymous.isChecked());
        intent.putExtra("isShowComment", checkBoxShowComments.isChecked());
        getSharedPreferences("fileLimit", MODE_PRIVATE).edit().putBoolean("isNewPost", true).commit();
    }
}
