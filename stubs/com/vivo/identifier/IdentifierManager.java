// Stand-in for the maker's device-identifier SDK (com.vivo.identifier), which can't be had. The
// device's identifier service is absent here, so each id is a random one made once per install
// and kept in the app's preferences.
package com.vivo.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class IdentifierManager {
    private static final String PREFS = "identifier_stand_in";

    private IdentifierManager() {
    }

    public static boolean isSupported(Context context) {
        return context != null;
    }

    public static String getVAID(Context context) {
        return getId(context, "vaid");
    }

    public static String getOAID(Context context) {
        return getId(context, "oaid");
    }

    public static String getAAID(Context context) {
        return getId(context, "aaid");
    }

    private static synchronized String getId(Context context, String key) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
