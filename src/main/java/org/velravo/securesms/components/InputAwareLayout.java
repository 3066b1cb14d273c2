package org.velravo.securesms.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Root of the screens with a text field (id mediasend_hud). The soft keyboard is the only input
 * these screens open, so the current input is the keyboard.
 */
public class InputAwareLayout extends KeyboardAwareLinearLayout {

    public InputAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInputOpen() {
        return isKeyboardOpen();
    }

    public void hideCurrentInput(EditText inputTarget) {
        if (isKeyboardOpen()) {
            hideSoftkey(inputTarget, null);
        }
    }

    // Closes the keyboard opened for inputTarget; runAfterClose, if given, runs afterwards.
    public void hideSoftkey(EditText inputTarget, Runnable runAfterClose) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputTarget.getWindowToken(), 0);
        if (runAfterClose != null) {
            post(runAfterClose);
        }
    }
}
