/*
 * Recolours named targets inside vector drawables and loads drawables under a theme style. The
 * fill helpers first find the VectorDrawable, either directly or inside an AnimatedVectorDrawable
 * through its private state fields. They look up each named target through the hidden
 * getTargetByName and invoke setFillColor or setStrokeColor on it by reflection. They then
 * invalidate the vector so its next draw uses the colours. A name whose look-up yields null is
 * skipped.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours the named paths of vector drawables (VectorDrawable#getTargetByName is hidden:
 * reached by reflection), and loads drawables under a style.
 */
public class VSvgColorUtils {

    private static final String TAG = "VSvgColorUtils";

    public static Drawable getVectorDrawableByStyle(Context context, int styleId, int resId) {
        // When isAvailableResId rejects the style id, the caller's own context and theme are used
        // unwrapped.
        Context themed = VResUtils.isAvailableResId(styleId) ? new ContextThemeWrapper(context, styleId) : context;
        return VResUtils.getDrawable(themed, resId);
    }

    public static Drawable getAnimVectorDrawableByStyle(Context context, int styleId, int resId) {
        return getVectorDrawableByStyle(context, styleId, resId);
    }

    /** A copy of the drawable (its own state) with that alpha (0..255). */
    public static Drawable copyDrawableAndSetAlpha(Drawable drawable, int alpha) {
        if (drawable == null) {
            return null;
        }
        // newDrawable followed by mutate gives a drawable with its own state, so the alpha does
        // not reach drawables sharing the original state. Without a constant state, the original
        // itself is mutated and changed.
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    private static Object target(VectorDrawable drawable, String name) {
        return VReflectionUtils.invokeMethod(drawable, "getTargetByName", new Class[]{String.class}, new Object[]{name});
    }

    private static void setPathColor(Object path, String method, int color) {
        if (path != null) {
            VReflectionUtils.invokeMethod(path, method, new Class[]{int.class}, new Object[]{color});
        }
    }

    /** Fills the named paths with their colours; gives the (mutated) drawable. */
    public static Drawable getVectorDrawableAfterFillColor(Drawable drawable, HashMap<String, Integer> colors) {
        if (!(drawable instanceof VectorDrawable) || colors == null) {
            return drawable;
        }
        // Mutating first keeps the colours from leaking into other drawables loaded from the same
        // resource, which share state until mutated.
        VectorDrawable vector = (VectorDrawable) drawable.mutate();
        for (Map.Entry<String, Integer> entry : colors.entrySet()) {
            setPathColor(target(vector, entry.getKey()), "setFillColor", entry.getValue());
        }
        vector.invalidateSelf();
        return vector;
    }

    private static VectorDrawable innerVector(Drawable drawable) {
        if (drawable instanceof VectorDrawable) {
            return (VectorDrawable) drawable;
        }
        if (drawable instanceof AnimatedVectorDrawable) {
            // These are private fields of AnimatedVectorDrawable and its state. If the result is
            // not a VectorDrawable, null comes back and callers leave the drawable uncoloured.
            Object state = VReflectionUtils.getDeclaredFieldValue(drawable, "mAnimatedVectorState");
            Object vector = VReflectionUtils.getDeclaredFieldValue(state, "mVectorDrawable");
            return vector instanceof VectorDrawable ? (VectorDrawable) vector : null;
        }
        return null;
    }

    public static Drawable getAnimVectorDrawableAfterFillColorByPathName(Drawable drawable, HashMap<String, Integer> colors) {
        VectorDrawable vector = innerVector(drawable);
        if (vector != null) {
            // The inner vector is recoloured in place after its own mutate. The caller's drawable,
            // not the vector, is what gets returned.
            getVectorDrawableAfterFillColor(vector, colors);
        } else {
            VLogUtils.d(TAG, "no vector in " + VStringUtils.getObjectSimpleName(drawable));
        }
        return drawable;
    }

    /** Each named path takes the first colour as fill and the second as stroke. */
    public static Drawable getAnimVectorDrawableAfterFillColorByTargetName(Drawable drawable, HashMap<String, Pair<Integer, Integer>> colors) {
        VectorDrawable vector = innerVector(drawable);
        if (vector == null || colors == null) {
            return drawable;
        }
        for (Map.Entry<String, Pair<Integer, Integer>> entry : colors.entrySet()) {
            // A single look-up per name serves both colour calls, and a name with no target is
            // skipped by the null check in setPathColor.
            Object path = target(vector, entry.getKey());
            setPathColor(path, "setFillColor", entry.getValue().first);
            setPathColor(path, "setStrokeColor", entry.getValue().second);
        }
        vector.invalidateSelf();
        return drawable;
    }
}
