// Stand-in for the package helper of the maker's vcode event-tracking SDK (com.vivo.vcodecommon),
// which can't be had: the app's own module is the one it registered itself with.
package com.vivo.vcodecommon;

import android.content.Context;

import com.vivo.vcodeimpl.TrackerConfigImpl;

public final class PackageUtil {

    private PackageUtil() {
    }

    public static String getMyModuleId(Context context) {
        return TrackerConfigImpl.getInstance().getModuleId();
    }
}
