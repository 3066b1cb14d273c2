/*
 * Fills an ImageView with the blurred empty thumbnail through Glide, loading it as a GIF and
 * showing the same resource as a static placeholder until the animation is ready. The
 * ImageViewTarget sets each delivered GifDrawable directly on the view. Any exception thrown while
 * starting the load is printed and swallowed.
 */
package org.velravo.securesms;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

public class SetEmptyImageHolder {
    public static void setImage(Context context, ImageView imageView) {
        try {
            Glide.with(context)
                    .asGif()
                    .load(R.drawable.empty_thumbnail_blur)
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.empty_thumbnail_blur, null))
                    .centerCrop()
                    .into(new ImageViewTarget<GifDrawable>(imageView) {
                        @Override
                        protected void setResource(GifDrawable resource) {
                            imageView.setImageDrawable(resource);
                        }
                    });
        }catch (Exception e){e.printStackTrace();}
    }
}
