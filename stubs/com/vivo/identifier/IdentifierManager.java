// Stand-in for the maker's device identifier SDK (com.vivo.identifier), which hands out the
// anonymous device ids (VAID, AAID, OAID, GUID) from the system's identifier service. That
// service is not on this device: ids are unsupported and read as null.
package com.vivo.identifier;

import android.content.Context;

public final class IdentifierManager {
    private IdentifierManager() {
    }

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }

    public static String getOAID(Context context) {
        return null;
    }

    public static String getGUID(Context context) {
        return null;
    }
}
