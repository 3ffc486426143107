/*
 * Decides whether the calling app is in FbeWhitelist, the device uses file-based encryption, and
 * the user's storage is still locked. isFbeLocked needs all three and checks them in that order,
 * so the property read and UserManager query run only for whitelisted callers.
 */
package account.sdk.util;

import android.content.Context;
import android.os.UserManager;

import config.FbeWhitelist;

public class AccountEnvironment {
    public static boolean isInWhitelist(Context context) {
        if (context == null) {
            return false;
        }
        return FbeWhitelist.packageNames.contains(context.getPackageName());
    }

    public static boolean isFbeDevice() {
        String prop = RegionInfo.getSystemProperty("ro.crypto.type", "unknown");
        boolean isFBE = "file".equals(prop);
        Logger.debug("AccountFBEUtils", "isFBE=" + isFBE + ",prop=" + prop);
        return isFBE;
    }

    /**
     * A null context or a missing UserManager counts as unlocked, which makes isFbeLocked return
     * false in those cases.
     */
    public static boolean isUserUnlocked(Context context) {
        Logger.debug("AccountFBEUtils", "isFbeUserUnLocked()");
        if (context == null)
            return true;
        UserManager um = context.getSystemService(UserManager.class);
        if (um == null) {
            return true;
        }

        boolean isUserUnlocked = um.isUserUnlocked();
        Logger.debug("AccountFBEUtils", "isUserUnlock=" + isUserUnlocked);
        return isUserUnlocked;
    }

    public static boolean isFbeLocked(Context context) {
        return isInWhitelist(context) && isFbeDevice() && !isUserUnlocked(context);
    }
}
