package org.velravo.securesms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that leaves the touches to a zoomed TouchImageView, so panning a zoomed image does
 * not turn the page.
 */
public class ImageViewTouchViewPager extends ViewPager {

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !TouchImageView.isZoom && super.onInterceptTouchEvent(ev);
    }
}
