package org.velravo.securesms.conversationlist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports flings on a view as swipes up, down, left or right; override the ones needed. It never
 * consumes the touch, so the view's own handling (zoom, clicks) still runs; the view must take
 * touches itself (be clickable) for the moves after the first touch to arrive.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) return false;
                    if (dx > 0) onSwipeRight(); else onSwipeLeft();
                } else {
                    if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) return false;
                    if (dy > 0) onSwipeBottom(); else onSwipeTop();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
