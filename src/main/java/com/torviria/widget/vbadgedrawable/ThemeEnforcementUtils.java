/*
 * Checks, for a component that opts in through the VThemeEnforcement flag, that a text appearance
 * is supplied, then returns the styled attributes. obtainStyledAttributes runs checkTextAppearance
 * first, which may call hasAllAttributes. Each of those obtains and recycles its own TypedArray,
 * and only the array returned to the caller is left for the caller to recycle.
 */
package com.torviria.widget.vbadgedrawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/**
 * OriginOS 在主题中覆盖 强制提供对自定义 VTextAppearance 值的支持辅助类
 * Theme enforcement in Material Components for Android 支持辅助类
 */
@SuppressLint("RestrictedApi")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ThemeEnforcementUtils {
    private static void checkTextAppearance(
            @NonNull Context context,
            AttributeSet set,
            @NonNull @StyleableRes int[] attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes,
            @Nullable @StyleableRes int... textAppearanceAttributes) {
        // Reads only the enforcement styleable, with the same default attribute and style as the
        // real lookup, so theme and style defaults can set the flag too.
        TypedArray a =
                context.obtainStyledAttributes(
                        set,
                        R.styleable.VThemeEnforcement,
                        defStyleAttr,
                        defStyleRes);

        // Enforcement is off unless the flag is set, and the array is recycled on this early
        // return as well.
        boolean enforce = a.getBoolean(R.styleable.VThemeEnforcement_venforceTextAppearance, false);
        if (!enforce) {
            a.recycle();
            return;
        }

        boolean result;
        // With no specific attributes given, a resource id on android:textAppearance is enough; -1
        // is the default that means unset.
        if ((textAppearanceAttributes == null) || (textAppearanceAttributes.length == 0)) {
            result =
                    a.getResourceId(R.styleable.VThemeEnforcement_android_textAppearance, -1)
                            != -1;
        } else {
            result = hasAllAttributes(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceAttributes);
        }

        a.recycle();
        if (!result) {
            throw new IllegalArgumentException(
                    "This component requires that you specify a valid VTextAppearance attribute."
                            + " Update your app theme to inherit from"
                            + " Theme.MaterialComponents (or a descendant).");
        }
    }

    private static boolean hasAllAttributes(
            @NonNull Context context,
            AttributeSet set,
            @NonNull @StyleableRes int[] attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes,
            @NonNull @StyleableRes int... textAppearanceAttributes) {
        TypedArray a = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        boolean result = true;
        for (int textAppearanceAttribute : textAppearanceAttributes) {
            // textAppearanceAttributes are indices into attrs, since TypedArray.getResourceId
            // takes an index. The loop stops at the first unresolved one.
            if (a.getResourceId(textAppearanceAttribute, -1) == -1) {
                result = false;
                break;
            }
        }
        a.recycle();
        return result;
    }

    /**
     * 把风格属性转移到传递过来的属性集中的typedArray中
     */
    @NonNull
    public static TypedArray obtainStyledAttributes(
            @NonNull Context context,
            AttributeSet set,
            @NonNull @StyleableRes int[] attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes,
            @StyleableRes int... textAppearanceAttributes) {
        checkTextAppearance(
                context, set, attrs, defStyleAttr, defStyleRes, textAppearanceAttributes);
        // A fresh TypedArray is obtained for the caller, who must recycle it.
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }

}
