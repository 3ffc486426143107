/*
 * Loads a drawable for a resource id. The public getDrawable delegates to VResUtils while holding
 * the class lock. A separate private path fetches through AppCompat's ResourceManagerInternal, but
 * only after a one-time class probe whose result is cached in a static tri-state flag.
 */
package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VResUtils;

@SuppressLint({"RestrictedApi"})
public class VAppCompatDrawableManager {
    // Tri-state cache: -1 means not probed yet, 0 means the AppCompat path is unavailable, and 1
    // means the class was found.
    private static int isAppDepenceAppCompat = -1;

    private static Drawable getDrawableByResourceMananger(Context context, int resId) {
        // The class is probed lazily, on the first call only; any later call reads the cached
        // result.
        if (isAppDepenceAppCompat < 0) {
            checkAppDepenceAppCompat();
        }
        if (isAppDepenceAppCompat == 0) {
            return null;
        }
        Drawable drawable = null;
        try {
            drawable = ResourceManagerInternal.get().getDrawable(context, resId);
            return drawable;
        } catch (Exception e) {
            // Any failure here switches the AppCompat path off for the rest of the process, so
            // later calls return null at once without retrying.
            isAppDepenceAppCompat = 0;
            return drawable;
        }
    }

    private static void checkAppDepenceAppCompat() {
        if (isAppDepenceAppCompat != -1) {
            return;
        }
        try {
            // keeps the checked catch below legal
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Class.forName throws ClassNotFoundException when the class is absent; reaching the
            // next line therefore proves it is present.
            Class.forName("androidx.appcompat.widget.ResourceManagerInternal");
            isAppDepenceAppCompat = 1;
        } catch (ClassNotFoundException e) {
            isAppDepenceAppCompat = 0;
        }
    }

    // Static synchronized, so all callers share one lock on the class object.
    public static synchronized Drawable getDrawable(Context context, int resId) {
        return VResUtils.getDrawable(context, resId);
    }

}
