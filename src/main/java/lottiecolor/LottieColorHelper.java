/*
 * Tints every layer matched by a Lottie key path with one colour by registering a PorterDuff
 * colour filter as that key path's COLOR_FILTER value callback.
 */
package lottiecolor;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/** Colours the layers of a Lottie animation found at a key path. */
public final class LottieColorHelper {

    private LottieColorHelper() {
    }

    public static void setKeyPathColor(LottieDrawable drawable, KeyPath keyPath, Integer color) {
        // Any null argument adds no callback, so the layers keep whatever colouring they already
        // had.
        if (drawable == null || keyPath == null || color == null) {
            return;
        }
        // SRC_ATOP paints the colour only where the layer already has pixels, keeping its shape
        // and transparency.
        drawable.addValueCallback(keyPath, LottieProperty.COLOR_FILTER,
                new LottieValueCallback<>(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)));
    }
}
