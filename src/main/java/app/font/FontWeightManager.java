/*
 * Reports whether the system bold-font-weight setting is on. The first query caches the value, and
 * a settings observer on the main thread keeps the cache current. When isOverSeas() is false, the
 * check always returns false.
 */
package app.font;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;

public class FontWeightManager {
    private static volatile FontWeightManager instance;
    private ContentObserver fontObserver;
    private boolean boldEnabled;
    private Context appContext;
    /**
     * Never set back to false, so every later call returns the cached flag.
     */
    private boolean initialized = false;

    private FontWeightManager() {
    }

    public static FontWeightManager getInstance() {
        if (instance == null) {
            synchronized (FontWeightManager.class) {
                if (instance == null) {
                    instance = new FontWeightManager();
                }
            }
        }
        return instance;
    }

    public static boolean isBoldFontWeightOpen(Context context) {
        boolean isOpen = false;
        try {
            // Any non-zero value of the secure setting counts as enabled, and a missing setting
            // reads as 0. Any exception, including one from a null context, yields false.
            int brolFontWeight = Settings.Secure.getInt(context.getContentResolver(), "font_weight_adjustment", 0);
            isOpen = brolFontWeight != 0;
        } catch (Exception e) {
            VLogUtils.e("VFontWeightManger", "isBoldFontWeightOpen error" + e.getMessage());
        }

        return isOpen;
    }

    public boolean checkBoldFontWeight(Context context) {

        if (!VReflectionUtils.isOverSeas()) {
            return false;
        }

        if (initialized) {
            return boldEnabled;
        }

        // A null context returns false without marking initialized, so a later call with a valid
        // context still sets everything up.
        if (context == null || context.getApplicationContext() == null) {
            VLogUtils.d("VFontWeightManger", "context is null");
            return false;
        }
        if (!initialized) {
            initialized = true;
            appContext = context.getApplicationContext();
            boldEnabled = isBoldFontWeightOpen(appContext);
            VLogUtils.d("VFontWeightManger", "isBoldFontWeightOpen init:" + boldEnabled);

            // Re-reads the setting on each change notification and updates the cached flag that
            // later calls return.
            fontObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    boolean isOpen = FontWeightManager.isBoldFontWeightOpen(appContext);
                    VLogUtils.d("VFontWeightManger", "isBoldFontWeightOpen:" + isOpen);
                    if (boldEnabled != isOpen) {
                        boldEnabled = isOpen;
                    }
                }
            };

            // notifyForDescendants is false, so only changes to this exact settings URI trigger
            // the observer.
            appContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("font_weight_adjustment"), false, fontObserver);
        }

        return boldEnabled;
    }
}
