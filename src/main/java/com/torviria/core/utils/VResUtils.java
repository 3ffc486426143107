/*
 * Wraps resource reads so that an unset id gives a neutral value (0, null or an empty string)
 * instead of an exception. An id is unset when it is 0, -1 or has no package byte. Most getters
 * also catch Resources.NotFoundException and log the id in hex, but getInteger and getString only
 * check the id. Colours, colour lists and drawables resolve against the context's theme, so theme
 * attributes inside them take effect.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Reads resources by id, tolerating ids that are not set (0 or -1).
 */
public class VResUtils {

    private static final String TAG = "VResUtils";

    /** A real resource id carries its package in the top byte. */
    public static boolean isAvailableResId(int resId) {
        // The unsigned shift leaves only the package byte. For example, 0x7f0a0012 gives 0x7f and
        // passes, while 5 gives 0 and fails. -1 would pass the byte test, so it is excluded on its
        // own.
        return resId != 0 && resId != -1 && (resId >>> 24) != 0;
    }

    public static int dp2Px(float dp) {
        return VPixelUtils.dp2Px(dp);
    }

    public static int px2Dp(float px) {
        return VPixelUtils.px2dp(px);
    }

    public static int getColor(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            // Passing the theme resolves colours that refer to theme attributes. The fallback 0 is
            // fully transparent, so a missing colour draws nothing.
            return context.getResources().getColor(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getColor not found: " + Integer.toHexString(resId));
            return 0;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getResources().getColorStateList(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getColorStateList not found: " + Integer.toHexString(resId));
            return null;
        }
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDimensionPixelSize not found: " + Integer.toHexString(resId));
            return 0;
        }
    }

    public static int getDimensionPixelOffset(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelOffset(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDimensionPixelOffset not found: " + Integer.toHexString(resId));
            return 0;
        }
    }

    /** The dimension in the unit it was written in (dp or sp), not converted to pixels. */
    public static float getDimensionNoMetrics(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0f;
        }
        TypedValue value = new TypedValue();
        try {
            // With resolveRefs true, a dimen that points at another dimen yields that target's
            // value.
            context.getResources().getValue(resId, value, true);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDimensionNoMetrics not found: " + Integer.toHexString(resId));
            return 0f;
        }
        // complexToFloat drops the unit, so 16dp gives 16, not its pixel size.
        return TypedValue.complexToFloat(value.data);
    }

    public static Drawable getDrawable(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getResources().getDrawable(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDrawable not found: " + Integer.toHexString(resId));
            return null;
        }
    }

    public static int getInteger(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        // Unlike the other getters, a missing resource throws here.
        return context.getResources().getInteger(resId);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        if (!isAvailableResId(resId)) {
            return "";
        }
        // Without format args the string is read as is, so a literal % in it is not treated as a
        // format specifier.
        return formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
    }

    public static int getIdentifier(Context context, String name, String type) {
        if (context == null) {
            // A missing context gives -1 rather than 0, and isAvailableResId rejects both values.
            return -1;
        }
        return getIdentifier(context, name, type, context.getPackageName());
    }

    /** -1 without a context (a view asking before its constructor has kept one). */
    public static int getIdentifier(Context context, String name, String type, String packageName) {
        if (context == null) {
            return -1;
        }
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static String getIdResNameByValue(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            // An unset id or a missing context gives the number in decimal, while a failed lookup
            // gives it in hex.
            return String.valueOf(resId);
        }
        try {
            // Returns the entry name only, without package or type, for example "title" for
            // R.id.title.
            return context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return Integer.toHexString(resId);
        }
    }

    public static String getIdResNameByValue(View view) {
        // A view without an id has View.NO_ID, which comes back as "-1".
        return view == null ? "null" : getIdResNameByValue(view.getContext(), view.getId());
    }
}
