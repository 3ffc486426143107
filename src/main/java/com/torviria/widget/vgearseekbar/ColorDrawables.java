/*
 * Holds one package-private static factory that takes a context and a color int and returns a
 * Drawable; its body returns null for every input, so callers get no drawable from it.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

class ColorDrawables {
    static Drawable createColorDrawable(Context context, @ColorInt int color){
        return null;
    }
}
