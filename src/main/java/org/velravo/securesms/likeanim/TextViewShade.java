package org.velravo.securesms.likeanim;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * Shaders for the like counts, set with getPaint().setShader: a gradient when the post is liked,
 * plain white or black when not. The gradient runs top to bottom over the text size, so it does
 * not depend on the text, which changes after the shader is set.
 */
public class TextViewShade {

    public static Shader textShadeGradiant(TextView textView) {
        return shade(textView, Color.parseColor("#FF2D6F"), Color.parseColor("#FF9A3C"));
    }

    public static Shader textShadeGradiantRed(TextView textView) {
        return shade(textView, Color.parseColor("#FF4B5C"), Color.parseColor("#C7002B"));
    }

    public static Shader textShadeWhite(TextView textView) {
        return shade(textView, Color.WHITE, Color.WHITE);
    }

    public static Shader textShadeBlack(TextView textView) {
        return shade(textView, Color.BLACK, Color.BLACK);
    }

    private static Shader shade(TextView textView, int top, int bottom) {
        return new LinearGradient(0, 0, 0, textView.getTextSize(), top, bottom, Shader.TileMode.CLAMP);
    }
}
