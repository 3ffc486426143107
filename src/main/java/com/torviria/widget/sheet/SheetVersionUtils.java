/*
 * Version gates for sheet styling. Because isOldPlatform returns false unconditionally,
 * isNewPlatform and isNewPlatformOrVos always return true and both ROM checks always return false.
 * The device and ROM branches are reached only when isOldPlatform returns true.
 */
package com.torviria.widget.sheet;

import android.content.Context;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VRomVersionUtils;

public class SheetVersionUtils {
    public static boolean isNewPlatform() {
        return !isOldPlatform();
    }

    public static boolean isOldPlatform() {
        return false;
    }

    /*判断是新平台 或者是 vos6.0以上*/
    public static boolean isNewPlatformOrVos(Context context) {
        return isNewPlatform() || isVosRomAboveSix(context);
    }

    /*旧平台时判断是 非vivo手机 或者 vos6.0以上*/
    public static boolean isVosRomAboveSix(Context context) {
        if (!isOldPlatform()) {
            return false;
        }
        if (!VDeviceUtils.isVivoPhone()) {
            return true;
        }
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        String systemVersion = VRomVersionUtils.getCurrentOsName();
        // The comparison is strictly greater, so a 6.0 ROM fails here and is matched by
        // isVosRomEqualSix instead.
        return romVersion > 6.0f && "vos".equalsIgnoreCase(systemVersion);
    }

    /*旧平台时判断是 非vivo手机 或者 vos6.0版本*/
    public static boolean isVosRomEqualSix(Context context) {
        if (!isOldPlatform()) {
            return false;
        }
        if (!VDeviceUtils.isVivoPhone()) {
            return true;
        }
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        String systemVersion = VRomVersionUtils.getCurrentOsName();
        // The merged version is a float compared exactly, so only a value of exactly 6.0 with OS
        // name "vos", in any case, passes.
        return romVersion == 6.0f && "vos".equalsIgnoreCase(systemVersion);
    }
}
