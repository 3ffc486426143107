/*
 * Stand-in for the maker's resource-mapping SDK (com.torviria.resmap): wraps a context in a
 * ContextBridge for the ROM version and reads styled attributes through it.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;

public final class ResMapManager {

    private ResMapManager() {
    }

    /** The context wrapped for the running ROM version (an already wrapped one is kept). */
    public static ContextBridge byRomVer(Context context) {
        if (context instanceof ContextBridge) {
            return (ContextBridge) context;
        }
        return new ContextBridge(context);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable,
                                              int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
