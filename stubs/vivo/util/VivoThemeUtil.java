// Stand-in for vivo.util.VivoThemeUtil, the device framework's theme helper (vivo ROMs only).
// getColor resolves a colour attribute from the context's theme.
package vivo.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class VivoThemeUtil {
    private VivoThemeUtil() {
    }

    public static int getColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
