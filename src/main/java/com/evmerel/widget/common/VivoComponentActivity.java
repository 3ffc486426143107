/*
 * Hosts one launcher app widget full screen inside its own activity. onCreate reads the widget id,
 * request code and provider from the intent extras and finishes early if any of them is missing.
 * onStart then either shows the widget at once or allocates and binds a fresh id first, and in
 * both cases builds the view through showWidgetHost. After that, lifecycle callbacks and outside
 * calls (commands, colors, active state, key and touch events) are forwarded to the single
 * widgetHostView, most of them posted to the UI thread. Each lifecycle step is also reported to
 * the shared LauncherApp instance.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.util.List;

import oi.LauncherWidgetHost;
import oi.LauncherApp;

import ui2.WidgetLayoutHelper;

import widget.host.core.view.WidgetHostView;

public final class VivoComponentActivity extends Activity {
    public static final String TAG = "VivoComponentActivity";
    public ComponentName provider;
    public int widgetId;
    public int requestCode;
    /**
     * Read from the optional locationArea extra; stays null when that extra is absent.
     */
    public Rect locationArea;
    /**
     * Created once by showWidgetHost and null until then, which is why every forwarding method
     * checks it first.
     */
    public WidgetHostView widgetHostView;
    /**
     * Set only on the non-delayed bind path in onStart; onDestroy removes it from rootLayout's
     * callbacks and clears it.
     */
    public Runnable pendingRunnable;
    /**
     * Delay in milliseconds before the bind attempt, used only when LauncherApp asks for a delayed
     * bind.
     */
    public int delayMillis = 500;
    public FrameLayout rootLayout;
    /**
     * Bundle from the optional widget_id_map extra, carrying old_widget_id; showWidgetHost adds
     * new_widget_id to it before handing it to the host view.
     */
    public Bundle widgetIdMap = null;

    /**
     * Builds the host view for the current widgetId and makes it fill rootLayout, so onCreate must
     * have set rootLayout and widgetId must already be bound to a provider. The steps run in this
     * order: create the view, attach the old/new id map if there is one, bind with setAppWidget,
     * add it to the layout, then prepare, configure as active with corners 0 and -1, and refresh.
     * LauncherApp is told last.
     */
    private void showWidgetHost() {
        AppWidgetHost appHost = LauncherApp.getInstance().getAppWidgetHost();
        AppWidgetManager appWidgetManager = LauncherApp.getInstance().getAppWidgetManager();
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
        widgetHostView = (WidgetHostView) appHost.createView(getApplication(), widgetId, info);
        if (widgetIdMap != null) {
            // Records the id actually shown next to the old id, so the host view can map one to
            // the other.
            widgetIdMap.putInt("new_widget_id", widgetId);
            VivoLog.d(TAG, "mOldNewWidgetIdMap new widget id " + widgetId);
            widgetHostView.setOldNewWidgetIdMap(widgetIdMap);
        }
        widgetHostView.setAppWidget(widgetId, info);
        widgetHostView.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(widgetHostView, layoutParams);
        VivoLog.d(TAG, "showWidgetHost widgetId:" + widgetId + ":"
	      + widgetHostView + ":" + widgetHostView.getChildCount());
        widgetHostView.prepare();
        widgetHostView.configure(true, 0, -1);
        widgetHostView.refresh();
        LauncherApp.getInstance().onWidgetShown(this, widgetId, provider);
    }

    public ComponentName getProvider() {
        return provider;
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Returns null when the host view has not been created yet; otherwise returns the host view's
     * list.
     */
    public List<String> onGetDeepShortcutData(int widgetId, ComponentName cn) {
        VivoLog.d(TAG, "onGetDeepShortcutData " + widgetHostView);
        List<String> ids = null;
        if (null != widgetHostView) {
            ids = widgetHostView.getDeepShortcutData();
        }
        return ids;
    }

    /**
     * Cases 31 to 34 read their option and post the work to the UI thread, while any other command
     * goes straight to the host view on the calling thread. Cases 32, 33 and 34 do nothing when
     * options is null.
     */
    public void onCommandToWidget(int cmd, int widgetId, Bundle options) {
        VivoLog.d(TAG, "onCommandToWidget " + cmd + "; " + widgetId);
        switch (cmd) {
            case 32:
                if (options == null) {
                    break;
                }
                boolean pip1 = options.getBoolean("pip", false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Commands 32 and 34 both end in the Callback's onAllowEnterPip; they
                        // differ only in which boolean key they read, each defaulting to false.
                        WidgetCmdHandle.getInstance().onAllowEnterPip(pip1, widgetId, options);
                    }
                });
                break;
            case 31:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (widgetHostView != null && options != null) {
                            boolean frozen = options.getBoolean("frozen", false);
                            widgetHostView.setFrozen(frozen);
                        }
                    }
                });
                break;
            case 34:
                if (options == null) {
                    break;
                }
                final boolean pip2 = options.getBoolean("expand_pip", false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WidgetCmdHandle.getInstance().onAllowEnterPip(pip2, widgetId, options);
                    }
                });
                break;
            case 33:
                if (options == null) {
                    break;
                }
                // getInt yields 0 when the key is missing; the status is then passed to the host
                // view as the command itself, with no options.
                final int status = options.getInt("keyLauncherAnimStatus");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A command arriving before showWidgetHost is dropped, as in the sibling
                        // cases.
                        if (widgetHostView != null) {
                            widgetHostView.onCommand(status, null);
                        }
                    }
                });
                break;
            default:
                if (widgetHostView != null) {
                    widgetHostView.onCommand(cmd, options);
                }
                break;
        }
    }

    /**
     * Reads frozen (default false) on the UI thread and applies it to the host view; nothing
     * happens without a view or without options.
     */
    public void onCommand(int cmd, final Bundle options) {
        VivoLog.d(TAG, "onCommand " + widgetHostView);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHostView != null && options != null) {
                    boolean frozen = options.getBoolean("frozen", false);
                    widgetHostView.setFrozen(frozen);
                }
            }
        });
    }


    public void onWidgetColorChanged(int has, String key, final Bundle colorScheme) {
        VivoLog.d(TAG, "onWidgetColorChanged " + widgetHostView);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHostView != null) {
                    widgetHostView.updateColor(key, colorScheme);
                }
            }
        });
    }

    /**
     * Reconfigures the host view's active state and corner values on the UI thread, the same call
     * showWidgetHost makes with true, 0 and -1.
     */
    public void onWidgetActive(int has, final boolean active, final int cornerLT, final int cornerRB) {
        VivoLog.d(TAG, "onWidgetActive " + widgetHostView);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHostView != null) {
                    widgetHostView.configure(active, cornerLT, cornerRB);
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the posted handlers around it.
     */
    public void setActive(boolean active) {
        if (widgetHostView != null) {
            widgetHostView.setActive(active);
        }
    }

    /**
     * Always returns true at once; the event is replayed later through this activity's own
     * dispatchKeyEvent on the UI thread, and that result is not reported back.
     */
    public boolean onWidgetKeyEvent(ComponentName componentName, int widgetId, final KeyEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchKeyEvent(event);
            }
        });
        return true;
    }

    /**
     * Same pattern as the key path: returns true immediately and replays the touch through
     * dispatchTouchEvent on the UI thread.
     */
    public boolean onWidgetTouchEvent(ComponentName componentName, int widgetId, final MotionEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchTouchEvent(event);
            }
        });
        return true;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        VivoLog.d(TAG, "attachBaseContext: currentDensityDp: " + configuration.densityDpi + " widthPixels: "
                + displayMetrics.widthPixels + " deviceDefault: " + DisplayMetrics.DENSITY_DEVICE_STABLE);
        // Pin the density to the device's stable value; 1440px-wide screens use 640 dpi.
        if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            if (displayMetrics.widthPixels == 1440) {
                configuration.densityDpi = 640;
            } else {
                // For example, a 1080-pixel-wide screen whose current density differs from the
                // stable value gets the stable value.
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            VivoLog.d(TAG, "attachBaseContext: result: " + configuration.densityDpi);
            // The activity runs on a context built from the altered configuration; when the
            // density already matched, the original base is passed on unchanged.
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VivoLog.d(TAG, "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        VivoLog.d(TAG, "dispatchTouchEvent " + ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends the new window state to the host view as command 20, with a multi_window flag and a
     * screen_orientation string chosen from the new orientation; skipped before the view exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(widgetHostView!=null) {
            Bundle data = new Bundle();
            data.putBoolean("multi_window", isInMultiWindowMode());
            data.putString("screen_orientation",
	       newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
	       ? "landscape" : "portrait ");
            widgetHostView.onCommand(20,
                    data);
        }
        VivoLog.d(TAG, "onConfigurationChanged " + newConfig);
    }

    /**
     * The no-title feature and window flags are set before super.onCreate and setContentView,
     * because a window feature must be requested before content is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        VivoLog.d(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        rootLayout = findViewById(R.id.root_layout);
        WidgetLayoutHelper.apply(rootLayout, WidgetLayoutHelper.defaultFlag);
        VivoUtils.initActivity(this);
        LauncherApp.getInstance().attachContext(getApplication());
        try {
            Intent intent = getIntent();
            // Missing extras, or the absence of any one of widgetId, requestCode and provider, end
            // the activity before LauncherApp.init and onActivityCreate run.
            if (intent == null || intent.getExtras() == null) {
                finish();
                return;
            }
            Bundle widgetBundle = intent.getExtras();
            if (!widgetBundle.containsKey("widgetId") || !widgetBundle.containsKey("requestCode")
                    || !widgetBundle.containsKey("provider")) {
                finish();
                return;
            }
            if (getIntent() != null) {
                widgetId = getIntent().getIntExtra("widgetId", 0);
                requestCode = getIntent().getIntExtra("requestCode", 0);
                provider = getIntent().getParcelableExtra("provider");
                locationArea = getIntent().getParcelableExtra("locationArea");
                VivoLog.d(TAG, "has widget_id_map "
                        + getIntent().hasExtra("widget_id_map"));
                if (getIntent().hasExtra("widget_id_map")) {
                    if (getIntent().getExtras() != null) {
                        widgetIdMap = getIntent().getExtras().getBundle("widget_id_map");
                        VivoLog.d(TAG, "widget id " + widgetIdMap.getInt("old_widget_id"));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the extras also finishes the activity and skips the
            // LauncherApp calls below.
            VivoLog.e(TAG, "onCreate error ", e);
            finish();
            return;
        }
        LauncherApp.getInstance().init();
        LauncherApp.getInstance().onActivityCreate(this, widgetId, provider);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VivoLog.d(TAG, "onDestroy");
        // Removes the runnable queued on the non-delayed bind path from rootLayout's callbacks and
        // forgets it; the delayed-bind runnable is not tracked in a field.
        if (pendingRunnable != null) {
            rootLayout.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        if (widgetHostView != null) {
            // Releases the host view; LauncherApp is notified after that.
            widgetHostView.destroy();
        }
        LauncherApp.getInstance().onActivityDestroy(this, widgetId, provider);
    }

    /**
     * Sends the same command 20 payload as onConfigurationChanged, but takes the multi-window flag
     * from the argument instead of querying the activity.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode,  Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if(widgetHostView!=null) {
            Bundle data = new Bundle();
            data.putBoolean("multi_window", isInMultiWindowMode);
            data.putString("screen_orientation",
	       newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
	       ? "landscape" : "portrait ");
            widgetHostView.onCommand(20,
                    data);
        }
        VivoLog.d(TAG, "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LauncherApp.getInstance().onActivityNewIntent(this, widgetId, provider);
        VivoLog.d(TAG, "onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        if(widgetHostView!=null) {
            widgetHostView.pause();
        }
        LauncherApp.getInstance().onActivityPause(this, widgetId, provider);
        VivoLog.d(TAG, "onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VivoLog.d(TAG, "onRestart");
        if(widgetHostView!=null) {
            widgetHostView.restart();
        }
    }

    @Override
    public void onResume() {
        // Resumes the host view before LauncherApp hears of it; onPause and onStop keep the same
        // order of view first, then LauncherApp.
        super.onResume();
        if(widgetHostView!=null) {
            widgetHostView.resume();
        }
        LauncherApp.getInstance().onActivityResume(this, widgetId, provider);
        VivoLog.d(TAG, "onResume");
    }

    /**
     * Starts the shared host listening at every start, then decides how to show the widget, but
     * only while no host view exists. If widgetId is already bound to the intent's provider, the
     * widget is shown at once. Otherwise a new id is allocated, and a tryBindWidget attempt is
     * either posted to LauncherApp's handler after delayMillis or queued with addPendingRunnable.
     * The view is then shown on the UI thread only if that bind succeeds.
     */
    @Override
    public void onStart() {
        super.onStart();
        LauncherWidgetHost appHost = LauncherApp.getInstance().getAppWidgetHost();
        AppWidgetManager appWidgetManager = LauncherApp.getInstance().getAppWidgetManager();
        appHost.startListening();
        if (widgetHostView == null) {
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
            // False when the id has no provider info, when the provider extra is null, or when the
            // id belongs to a different provider.
            final boolean isEqual = (info != null
                    && provider != null && provider.equals(info.provider));
            if (!isEqual) {
                // The id is not bound to this provider: allocate a new one and bind it before showing.
                widgetId = appHost.allocateAppWidgetId();
                if (LauncherApp.getInstance().shouldDelayBind()) {
                    LauncherApp.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean tapResult = LauncherApp.getInstance().tryBindWidget(requestCode, getComponentName(), widgetId,
                                    provider);
                            VivoLog.d(TAG, "onStart isEqual 1" + isEqual + ";widgetId:" + widgetId
                                    + ":post delay " + tapResult);
                            if (tapResult) {
                                // The bind runs on LauncherApp's handler, so showing the view,
                                // which adds it to rootLayout, is moved back to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showWidgetHost();
                                    }
                                });
                            }
                        }
                    }, delayMillis);
                } else {
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            boolean tapResult = LauncherApp.getInstance().tryBindWidget(requestCode,
                                    getComponentName(), widgetId, provider);
                            VivoLog.d(TAG, "onStart isEqual 2" + isEqual + ";widgetId:" + widgetId
                                    + ":post delay " + tapResult);
                            if (tapResult) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showWidgetHost();
                                    }
                                });
                            }
                        }
                    };
                    LauncherApp.getInstance().addPendingRunnable(pendingRunnable);
                }
            } else {
                showWidgetHost();
            }
        }
        // Reports widgetId as it stands now; on the rebind path this is the newly allocated id,
        // even though the bind may still be pending.
        LauncherApp.getInstance().onActivityStart(this, widgetId, provider);
        VivoLog.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        if(widgetHostView!=null) {
            widgetHostView.stop();
        }
        LauncherApp.getInstance().onActivityStop(this, widgetId, provider);
        VivoLog.d(TAG,"onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VivoLog.d(TAG, "onWindowFocusChanged hasWindowFocus " + hasWindowFocus());
    }
}
