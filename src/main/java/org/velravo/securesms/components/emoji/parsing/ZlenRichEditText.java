package org.velravo.securesms.components.emoji.parsing;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * The comment field. Besides text it takes images such as GIFs that the keyboard inserts, and
 * hands them to its KeyBoardInputCallbackListener.
 */
public class ZlenRichEditText extends AppCompatEditText {

    public interface KeyBoardInputCallbackListener {
        void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    private KeyBoardInputCallbackListener keyBoardInputCallbackListener;

    public ZlenRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBoardInputCallbackListener(KeyBoardInputCallbackListener listener) {
        this.keyBoardInputCallbackListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        if (connection == null) {
            return null;
        }
        // Tells the keyboard that images are welcome here.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/*"});
        return InputConnectionCompat.createWrapper(connection, editorInfo, (inputContentInfo, flags, opts) -> {
            if (keyBoardInputCallbackListener == null) {
                return false;
            }
            // The content URI is readable only after the keyboard's grant is taken.
            if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    inputContentInfo.requestPermission();
                } catch (Exception e) {
                    return false;
                }
            }
            keyBoardInputCallbackListener.onCommitContent(inputContentInfo, flags, opts);
            return true;
        });
    }
}
