/*
 * Decides whether gesture navigation is active and adjusts an activity window's navigation bar to
 * match. Gesture mode needs the secure setting navigation_gesture_on to be non-zero and the
 * immersive feature query to succeed. setImmersiveNavigationBar uses this to choose between
 * drawing behind a coloured bar or a plain one, then calls setGestureBarColor, which sets the home
 * indicator for day or night by a reflective call. setNavigationBarColorFit defers to
 * ThemeColorUtils when system colouring is active and a background colour exists. The Method
 * fields cache reflective lookups across calls.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.util.FtFeature;
import android.view.Window;

import androidx.annotation.ColorInt;

import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.lang.reflect.Method;

public class NavigationBarUtils {
    private static final String logTag = "SR/NavigationBarUtils";
    /**
     * Filled lazily on first use and reused; a null entry means that lookup has not yet succeeded.
     */
    private static Method setHomeIndicatorStateMethod = null;
    private static Method forNameMethod = null;
    private static Method getMethodMethod = null;
    private static Method navigationBarsMethod = null;


    public static boolean isImmersiveFeatureSupported() {
        try {
            boolean hasUpSlide = FtFeature.isFeatureSupport("vivo.software.immersive.v2");
            Logger.debugTagged(logTag, "hasUpSlide:" + hasUpSlide);
            return hasUpSlide;
        } catch (Exception e) {
            Logger.logError(logTag, "gestureBarHasUpSlide error:" + e.getMessage());
            return false;
        }
    }

    public static int getNavigationBarsHeight() {
        try {
            if (navigationBarsMethod == null) {
                // Looks up WindowInsets.Type reflectively, so a platform without it ends in the
                // catch and yields 0.
                Class<?> typeClass = Class.forName("android.view.WindowInsets$Type");
                navigationBarsMethod = typeClass.getMethod("navigationBars");
            }
            // The static navigationBars() result is the navigation-bar inset type mask, not a size
            // in pixels.
            int height = (int) navigationBarsMethod.invoke(null);
            Logger.debugTagged(logTag, "getNavigationBarsHeight : " + height);
            return height;
        } catch (Exception e) {
            Logger.logError(logTag, "Exception :" + e);
            return 0;
        }
    }

    public static boolean isGestureNavigationEnabled(Activity activity) {
        try {
            // A missing setting reads as 0, which counts as button navigation; a null activity
            // throws here and is reported as false.
            boolean isUpSideNotThreeKey = Settings.Secure.getInt(activity.getContentResolver(),
                            "navigation_gesture_on", 0) != 0
                    && isImmersiveFeatureSupported();
            Logger.debugTagged(logTag, "isUpSideNotThreeKey:" + isUpSideNotThreeKey);
            return isUpSideNotThreeKey;
        } catch (Exception e) {
            Logger.logError(logTag, "isUpSideNotThreeKey error:" + e.getMessage());
            return false;
        }
    }

    public static void setGestureBarColor(Activity activity) {
        if (activity == null) {
            return;
        }
        // Nothing happens unless DeviceUtils2.featureFlagC is set, and then only in gesture mode.
        if (DeviceUtils2.featureFlagC) {
            try {
                if (Settings.Secure.getInt(activity.getContentResolver(),
                                "navigation_gesture_on", 0) != 0
                        && isImmersiveFeatureSupported()) {
                    // Window.setHomeIndicatorState(int) is resolved by invoking Class.forName and
                    // Class.getMethod through Method objects. The result is cached, so later calls
                    // only invoke it. Where the method is absent, the exception is logged and the
                    // indicator is not changed.
                    if (setHomeIndicatorStateMethod == null) {
                        if (forNameMethod == null) {
                            forNameMethod = Class.class.getDeclaredMethod("forName", String.class);
                        }
                        Class<?> nativeClass =
                                (Class<?>) forNameMethod.invoke(null, "android.view.Window");
                        if (getMethodMethod == null) {
                            getMethodMethod = Class.class.getDeclaredMethod("getMethod", String.class,
                                    Class[].class);
                        }
                        setHomeIndicatorStateMethod =
                                (Method) getMethodMethod.invoke(nativeClass, "setHomeIndicatorState",
                                        new Class[]{int.class});
                    }
                    setHomeIndicatorStateMethod.invoke(activity.getWindow(),
                            GlobalUtils.isNightMode(activity) ? 1 : 0);
                }
            } catch (Exception e) {
                Logger.logError(logTag, "setGestureBarColor error:" + e.getMessage());
            }
        }
    }

    @SuppressLint("NewApi")
    public static void setImmersiveNavigationBar(Activity activity, @ColorInt int colorRes) {
        // activity is used here before the try block, so it must be non-null.
        Logger.debugTagged(logTag,
                "setImmerNavigationBarAdaptive  navigation_gesture_on :" + Settings.Secure
                        .getInt(activity.getContentResolver(),
                                "navigation_gesture_on", 0));
        if (DeviceUtils2.featureFlagC) {
            try {
                Window window = activity.getWindow();
                if (window != null
                        && Settings.Secure.getInt(activity.getContentResolver(),
                                "navigation_gesture_on", 0) != 0
                        && isImmersiveFeatureSupported()) {
                    // Gesture branch: sets flag 512 on the window and in system-UI visibility,
                    // adds the second window flag, and turns off contrast enforcement. colorRes is
                    // kept as given, and a colour int of 0 is fully transparent.
                    window.setFlags(512, 512);
                    window.addFlags(-2147483648);
                    int visibility = window.getDecorView().getSystemUiVisibility();
                    window.getDecorView().setSystemUiVisibility(visibility | 512);
                    window.setNavigationBarContrastEnforced(false);
                    window.setNavigationBarColor(colorRes != 0 ? colorRes : 0);
                    Logger.debugTagged(logTag,
                            "setImmerNavigationBarAdaptive setNavigationBarColor  colorRes :"
                                    + colorRes);
                } else {
                    int visibility = window.getDecorView().getSystemUiVisibility();
                    // -513 is the bitwise complement of 512, so the mask clears just that bit and
                    // keeps the rest; for example, visibility 1792 becomes 1280. A colour of 0
                    // falls back to white here.
                    window.clearFlags(512);
                    window.getDecorView().setSystemUiVisibility(visibility & -513);
                    window.setNavigationBarContrastEnforced(true);
                    window.setNavigationBarColor(colorRes != 0 ? colorRes : Color.WHITE);
                }
                // Runs after either branch, so the home indicator tracks night mode whichever bar
                // style was chosen.
                setGestureBarColor(activity);
            } catch (Exception e) {
                Logger.logError(logTag, "setImmerNavigationBarAdaptive error:" + e.getMessage());
            }
        }
    }

    /**
     * 设置底部的导航栏颜色
     * 使用系统取色且背景色有效时跟随系统取色背景色，否则使用传入的颜色
     */
    public static void setNavigationBarColorFit(Activity activity, int color) {

        if (activity == null) {
            return;
        }

        try {
            // getBackgroundColor refreshes the theme palette first and is reached only when system
            // colour applies. Otherwise, including when -1 says no background colour was produced,
            // only the navigation bar gets the passed colour.
            if (ThemeColorUtils.shouldApplySystemColor(activity) && ThemeColorUtils.getBackgroundColor(activity) != -1) {
                ThemeColorUtils.applyWindowBarColors(activity);
            } else {
                activity.getWindow().setNavigationBarColor(color);
            }
        } catch (Exception e) {
            Logger.logError(logTag, "setStatusBarFit Exception :" + e);
        }
    }
}
