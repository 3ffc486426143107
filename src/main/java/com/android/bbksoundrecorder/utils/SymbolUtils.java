/*
 * A single static helper that chooses between a symbol-built icon and a plain resource drawable,
 * logging the builder first.
 */
package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.vivo.recordbase.core.utils.RecorderLog;

import symbol.SymbolManager;

public final class SymbolUtils {
    /**
     * Returns the symbol icon when symbols are supported, otherwise the given drawable resource.
     */
    public static Drawable getSymbolDrawable(Context context, SymbolManager.IconBuilder iconBuilder, int drawableId) {
        RecorderLog.debugTagged("SymbolUtils", "getSymbolDrawable(): params = " + iconBuilder);
        if (SymbolManager.isSupported()) {
            return (Drawable) SymbolManager.getInstance().createDrawable(context, iconBuilder);
        } else {
            // Loaded with a null theme, so theme attributes in the resource are not resolved.
            return ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        }
    }
}
