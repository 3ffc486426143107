// Stand-in for the launcher widget-host SDK's LauncherApp (the short name oi.LauncherApp), which
// can't be had: it holds the application context and the widget host. The window and pip requests
// and the full-screen notices go to the launcher, which is a separate program not present here:
// they are logged.
package oi;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

public final class LauncherApp {
    private static final String TAG = "LauncherApp";
    /** The host id this app's widgets are bound under. */
    private static final int HOST_ID = 1024;
    private static LauncherApp sInstance;

    private Context mContext;
    private AnimatorCallback mAppWidgetHost;

    private LauncherApp() {
    }

    public static synchronized LauncherApp getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherApp();
        }
        return sInstance;
    }

    public void attachContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init() {
        if (mAppWidgetHost == null && mContext != null) {
            mAppWidgetHost = new AnimatorCallback(mContext, HOST_ID);
        }
    }

    public AnimatorCallback getAppWidgetHost() {
        return mAppWidgetHost;
    }

    public KeyguardManager getKeyguard() {
        return (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public void showWindow(int requestCode, Bundle data) {
        Log.d(TAG, "showWindow " + requestCode + " " + data);
    }

    public void closeWindow(int requestCode, Bundle data) {
        Log.d(TAG, "closeWindow " + requestCode + " " + data);
    }

    public void setExtraData(int requestCode, Bundle data) {
        Log.d(TAG, "setExtraData " + requestCode + " " + data);
    }

    public void allowEnterPip(int widgetId, Bundle data) {
        Log.d(TAG, "allowEnterPip " + widgetId + " " + data);
    }

    public void expandPip(int widgetId, Bundle data) {
        Log.d(TAG, "expandPip " + widgetId + " " + data);
    }

    public void onFullScreenAttached(Activity activity, ViewGroup root, Bundle extras) {
        Log.d(TAG, "onFullScreenAttached " + activity + " " + extras);
    }

    public void onFullScreenDestroyed(Activity activity, Bundle extras) {
        Log.d(TAG, "onFullScreenDestroyed " + activity + " " + extras);
    }
}
