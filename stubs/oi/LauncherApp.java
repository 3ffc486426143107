// Stand-in for the launcher widget-host SDK's LauncherApp (the short name oi.LauncherApp), which
// can't be had: it holds the application context and the widget host. The window and pip requests
// and the full-screen notices go to the launcher, which is a separate program not present here:
// they are logged. The widget activities' lifecycle goes to the launcher through the SDK's
// ProtocolConnector (bound when the first activity is created), and the activities are kept so the
// launcher's callbacks reach the one showing a widget. A widget id is bound through
// AppWidgetManager or, failing that, by the launcher's consent; while the launcher is not
// connected, binds wait for it.
package oi;

import android.app.Activity;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.evmerel.widget.common.VivoComponentActivity;

import java.util.ArrayList;
import java.util.List;

import launcher.connector.ProtocolConnector;

public final class LauncherApp {
    private static final String TAG = "LauncherApp";
    /** The host id this app's widgets are bound under. */
    private static final int HOST_ID = 1024;
    private static LauncherApp sInstance;

    private Context mContext;
    private LauncherWidgetHost mAppWidgetHost;
    private Handler mHandler;
    private final ProtocolConnector mConnector = new ProtocolConnector();
    private final List<Runnable> mPendingRunnables = new ArrayList<>();
    private final List<VivoComponentActivity> mActivities = new ArrayList<>();

    private LauncherApp() {
        mConnector.setListener(new ProtocolConnector.ConnectionListener() {
            @Override
            public void onConnected() {
                List<Runnable> pending = new ArrayList<>(mPendingRunnables);
                mPendingRunnables.clear();
                for (Runnable runnable : pending) {
                    getHandler().post(runnable);
                }
            }

            @Override
            public void onDisconnected() {
            }
        });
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
            mAppWidgetHost = new LauncherWidgetHost(mContext, HOST_ID);
        }
    }

    public LauncherWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public AppWidgetManager getAppWidgetManager() {
        return AppWidgetManager.getInstance(mContext);
    }

    /** With the launcher connected, a bind waits a moment for it to see the activity first. */
    public boolean shouldDelayBind() {
        return mConnector.isConnected();
    }

    public void addPendingRunnable(Runnable runnable) {
        if (mConnector.isConnected()) {
            getHandler().post(runnable);
        } else {
            mPendingRunnables.add(runnable);
        }
    }

    public boolean tryBindWidget(int requestCode, ComponentName activity, int widgetId, ComponentName provider) {
        return getAppWidgetManager().bindAppWidgetIdIfAllowed(widgetId, provider)
                || mConnector.requestBindWidgetIdIfAllow(requestCode, activity, widgetId, provider);
    }

    /** The live activity showing widgetId, or null. */
    public VivoComponentActivity findActivity(int widgetId) {
        for (VivoComponentActivity activity : mActivities) {
            if (activity.getWidgetId() == widgetId) {
                return activity;
            }
        }
        return null;
    }

    /** The live activity with this component name, or null. */
    public VivoComponentActivity findActivity(ComponentName name) {
        for (VivoComponentActivity activity : mActivities) {
            if (activity.getComponentName().equals(name)) {
                return activity;
            }
        }
        return null;
    }

    public void onActivityCreate(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        mActivities.add(activity);
        if (!mConnector.isConnected()) {
            mConnector.bindService(mContext);
        }
        mConnector.onActivityCreate(activity, widgetId, provider);
    }

    public void onActivityStart(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        mConnector.onActivityStart(activity, widgetId, provider);
    }

    public void onActivityResume(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        mConnector.onActivityResume(activity, widgetId, provider);
    }

    public void onActivityPause(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        mConnector.onActivityPause(activity, widgetId, provider);
    }

    public void onActivityStop(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        mConnector.onActivityStop(activity, widgetId, provider);
    }

    public void onActivityDestroy(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        mActivities.remove(activity);
        mConnector.onActivityDestroy(activity, widgetId, provider);
    }

    public void onActivityNewIntent(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        mConnector.onActivityNewIntent(activity, widgetId, provider);
    }

    public void onWidgetShown(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        mConnector.onActivityShowWidget(activity, widgetId, provider);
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

    /** Extra data the launcher sends the widgets; logged. */
    public void setExtraData(Bundle data) {
        Log.d(TAG, "setExtraData " + data);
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
