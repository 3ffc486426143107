/*
 * Caches the ROM version from VRomVersionUtils and turns it into threshold checks. The isAtLeastN
 * checks return false on overseas builds and otherwise compare the cached version, while the
 * isSpecialAtLeast checks apply only overseas. osVersionAtLeastFive is computed when the class
 * loads, so the first use of the class triggers the version read.
 */
package com.vivo.recordbase.core.utils;

import com.torviria.core.utils.VRomVersionUtils;

public class OsVersionUtils {
    /**
     * Zero means not yet read; getOsVersion fills it on the first call and returns the cached
     * value afterwards. If the ROM reports 0, the read repeats on every call.
     */
    private static float osVersion = 0;
    public static boolean osVersionAtLeastFive = getOsVersion() >= 5;

    public static float getOsVersion() {
        if (0 != osVersion) return osVersion;
        osVersion = VRomVersionUtils.getCurrentRomVersion();
        Logger.debugTagged("SR/VivoSystemVersionUtils", "getOsVersion mCurrentOsVersion:" + osVersion);
        return osVersion;
    }

    public static boolean isAtLeast12() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }
        return getOsVersion() >= 12;
    }
    public static boolean isAtLeast13() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }
        return getOsVersion() >= 13;
    }

    public static boolean isAtLeast13_5() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }
        // A float comparison against 13.5f: a reported 13.5 passes and 13.0 does not.
        return getOsVersion() >= 13.5f;
    }

    public static boolean isAtLeast14() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }
        return getOsVersion() >= 14;
    }

    public static boolean isAtLeast14_1() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }
        return getOsVersion() >= 14.1f;
    }

    public static boolean isAtLeast15() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }
        return getOsVersion() >= 15;
    }

    public static boolean isAtLeast16() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }
        return getOsVersion() >= 16;
    }

    public static boolean isAtLeastFive() {
        // Overseas builds report true without looking at the version; otherwise the value fixed at
        // class load is returned.
        if (OverseasUtils.isOverseas()) {
            return true;
        }
        return osVersionAtLeastFive;
    }

    public static boolean isSpecialAtLeast6() {
        if (OverseasUtils.isOverseas()) {
            return getOsVersion() >= 6;
        }
        return false;
    }

    public static boolean isSpecialAtLeast7() {
        if (OverseasUtils.isOverseas()) {
            return getOsVersion() >= 7;
        }
        return false;
    }
}
