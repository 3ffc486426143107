/*
 * Answers layout-direction and accessibility questions for UI code from system state. Direction
 * comes from a locale's script direction: either the JVM default locale or the locale in a
 * Context's configuration. The accessibility checks query AccessibilityManager.
 * isAccessibilityActive also reads the secure-settings list of enabled services through
 * isScreenReaderEnabled, so it is true when either touch exploration or a listed reader is on.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.vivo.recordbase.core.utils.Logger;

import java.util.Locale;

public class AccessibilityUtils {

    public static boolean isLayoutRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isContextLayoutRtl(Context context){
        // Uses the locale in the given context's resource configuration, which can differ from the
        // JVM default used by isLayoutRtl when the app's configuration carries its own locale.
        return View.LAYOUT_DIRECTION_RTL == TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale);
    }

    //判断当前无障碍功能是否打开
    public static boolean isAccessibilityActive(Context context) {
        if (null == context) {
            Logger.logError("ExportUtils", "context is null");
            return false;
        }
        boolean vivoAccessibility = false;
        boolean bVivoAccessibility = false;
        boolean showReadWord = false;
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(context.ACCESSIBILITY_SERVICE);
        // Touch exploration counts only while the manager reports accessibility enabled; a null
        // manager leaves that half false.
        if (null != accessibilityManager && accessibilityManager.isEnabled()) {
            bVivoAccessibility = accessibilityManager.isTouchExplorationEnabled();
        }
        vivoAccessibility = isScreenReaderEnabled(context);
        showReadWord = vivoAccessibility || bVivoAccessibility;
        return showReadWord;

    }

    public static boolean isScreenReaderEnabled(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String accessibilityEnabled = Settings.Secure.getString(resolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            String servicePackages = Settings.Secure.getString(resolver,
                    "third_srceen_read_packages");

            // A missing or empty value in either setting means no reader can match, so the method
            // answers false without splitting.
            if (TextUtils.isEmpty(servicePackages) || TextUtils.isEmpty(accessibilityEnabled)) {
                return false;
            }

            // The package setting is a colon-separated list, and a plain substring test against
            // the enabled-services string decides a match, so an entry "a.b" matches an enabled
            // service "a.b/.Reader".
            String[] packageList = servicePackages.split(":");
            for (String packageName : packageList) {
                if (accessibilityEnabled.contains(packageName)) {
                    return true;
                }
            }
        } catch (Exception error) {
            // Any failure, including a null context, is logged and falls through to false.
            Logger.logError("isTopScreenReaderEnabled Error", error.toString());
        }

        return false;
    }

    /** Touch exploration is on: a screen reader such as TalkBack speaks what is touched. */
    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Any accessibility service is running, in the application's context. */
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager manager = (AccessibilityManager) app.RecordSdkGlobal.getInstance().getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
