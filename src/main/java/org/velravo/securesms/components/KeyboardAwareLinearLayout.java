/*
 * Tracks whether the soft keyboard is open by measuring, on every global layout pass of the
 * window, how much of the root view the visible frame leaves uncovered. The state is kept in
 * keyboardOpen, and shown or hidden listeners are called only when that state changes. The layout
 * listener is registered on attach and removed on detach, so no updates happen while the view is
 * off screen.
 */
package org.velravo.securesms.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that watches the soft keyboard and tells its listeners when it opens or closes.
 * The keyboard is taken as open while it hides more than a quarter of the window's height.
 */
public class KeyboardAwareLinearLayout extends LinearLayout {

    public interface OnKeyboardShownListener {
        void onKeyboardShown();
    }

    public interface OnKeyboardHiddenListener {
        void onKeyboardHidden();
    }

    private final Rect visibleFrame = new Rect();
    private final List<OnKeyboardShownListener> shownListeners = new ArrayList<>();
    private final List<OnKeyboardHiddenListener> hiddenListeners = new ArrayList<>();
    /**
     * Kept in a field so that the same instance can be removed in onDetachedFromWindow.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::updateKeyboardState;
    private boolean keyboardOpen = false;

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public void addOnKeyboardShownListener(OnKeyboardShownListener listener) {
        shownListeners.add(listener);
    }

    public void addOnKeyboardHiddenListener(OnKeyboardHiddenListener listener) {
        hiddenListeners.add(listener);
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    private void updateKeyboardState() {
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(visibleFrame);
        // E.g. a root 2000 px high whose visible frame ends at 1200 px has 800 px covered, more
        // than 500, so the keyboard counts as open.
        boolean open = root.getHeight() - visibleFrame.bottom > root.getHeight() / 4;
        // Layout passes with no change call no listener, so each open or close is reported once.
        if (open == keyboardOpen) {
            return;
        }
        keyboardOpen = open;
        if (open) {
            // Listeners are called on a copy, so one may add listeners while the loop runs without
            // breaking it.
            for (OnKeyboardShownListener listener : new ArrayList<>(shownListeners)) {
                listener.onKeyboardShown();
            }
        } else {
            for (OnKeyboardHiddenListener listener : new ArrayList<>(hiddenListeners)) {
                listener.onKeyboardHidden();
            }
        }
    }
}
