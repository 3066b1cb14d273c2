package org.velravo.securesms.likeanim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

/**
 * Wraps the heart ImageView of a post. setSelected (inherited) passes the liked state to the
 * heart; likeAnimation pops it.
 */
public class SmallBangView extends FrameLayout {

    public SmallBangView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The children grow back from small and faint with a short overshoot.
    public void likeAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.setScaleX(0.3f);
            child.setScaleY(0.3f);
            child.setAlpha(0.4f);
            child.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(400)
                    .setInterpolator(new OvershootInterpolator(4f)).start();
        }
    }
}
