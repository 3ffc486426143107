package app.context;

import android.content.Context;

/**
 * Holds the application context for the account SDK's classes; set once when the SDK's provider
 * starts (AccountSdkProvider.onCreate).
 */
public class AppContextHolder {
    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
