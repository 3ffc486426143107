/*
 * Turns home-screen widget broadcasts into recording commands on the shared RecordServiceManager
 * singleton, and keeps widget views in step through WidgetControllerCenter. onReceive passes the
 * intent to the base class first, applies any orientation extra, refreshes the UI asynchronously,
 * reads the record status once, then branches on the action string. Recording-control actions run
 * only when the intent names the widget package. onEnabled and onDisabled bracket the manager's
 * lifetime with init and release. The countdown action hands per-widget work to a pool thread
 * through dispatchWidgetTask and removeWidgets.
 */
package com.vivo.recorderwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.bbksoundrecorder.utils.RecordStateFlag;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import app.eventtrace.VcodeTrackerUtil;

import app.recordservice.RecordServiceManager;

import widget2.WidgetControllerCenter;

import app.widget.WidgetUtils;
import app.widget.DeformedManager;

public class RecordControlWidgetBlack extends AppWidgetProvider {

    private static final String TAG = "SRW/RecordControlWidgetBlack";
    /**
     * Uptime in milliseconds of the last start click that was acted on; it starts at zero, so a
     * first click passes the 200 ms check.
     */
    private long lastClickTime = 0L;

    /**
     * Builds the component that identifies this provider class inside the caller's package.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, RecordControlWidgetBlack.class);
    }

    /**
     * Calls countDownCenter on every id the center tracks, not only the id in the intent. The
     * extra only decides the default-save report, and -1 means no id was given. Example: tracked
     * ids {5, 7} and extra 7 give countDownCenter(5), countDownCenter(7) and one report.
     */
    private static void removeWidgets(WidgetControllerCenter center, Intent intent) {
        int[] widgetIds = center.getWidgetIds();
        int widgetId = intent.getIntExtra("WIDGET_ID_INTENT_EXTRA_KEY", -1);
        for (int id : widgetIds) {
            center.countDownCenter(id);
            if (widgetId != -1 && widgetId == id) {
                VcodeTrackerUtil.reportWidgetSaveBtnDefault();
            }
        }
    }

    /**
     * Runs removeWidgets on a non-core pool thread; the lambda captures intent and center, so the
     * work can finish after onReceive has returned.
     */
    private static void dispatchWidgetTask(Intent intent, WidgetControllerCenter center) {
        ThreadPoolUtil pool = ThreadPoolUtil.getInstance();
        Runnable runnable = () -> removeWidgets(center, intent);
        pool.executeOnNonCoreThread(runnable);
    }

    @Override
    public void onDisabled(Context context) {
        Logger.debugTagged(TAG, "onDisabled");
        // While the manager still sees a widget on the desktop, it is kept and this only logs;
        // otherwise it is released.
        if (RecordServiceManager.getInstance().isWidgetExistsOnDesk()) {
            Logger.debugTagged(TAG, "checkWidgetExistsOfDesk is true");
        } else {
            RecordServiceManager.getInstance().release();
        }
    }

    @Override
    public void onEnabled(Context context) {
        Logger.debugTagged(TAG, "onEnabled");
        RecordServiceManager.getInstance().init();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without a content resolver or an intent are dropped before the base class
        // sees them.
        if (context.getContentResolver() == null || intent == null) {
            return;
        }

        // The base class dispatches the standard widget actions to onUpdate, onEnabled and
        // onDisabled before the custom switch below runs.
        super.onReceive(context, intent);

        // Both start as empty strings, so a throw while reading the intent leaves non-null values:
        // the switch then hits default, and every package check fails.
        String action = "";
        String pkgName = "";
        try {
            action = intent.getAction();
            pkgName = intent.getPackage();

            // -1 is the default when the extra is absent, so setState runs only for an explicit
            // value.
            int orientation = intent.getIntExtra("orientation", -1);
            if (orientation != -1) {
                WidgetControllerCenter.getInstance(context).setState(orientation);
            }

            Logger.debugTagged(TAG, "onReceive action:" + intent.getAction());
        } catch (Exception e) {
            Logger.debugTagged(TAG, " Exception  e=" + e);
        }

        // A switch on a null String throws NullPointerException, so intents without an action stop
        // here.
        if (action == null) {
            return;
        }

        DeformedManager.getInstance().setContext(context.getApplicationContext());
        WidgetControllerCenter center = WidgetControllerCenter.getInstance(context.getApplicationContext());

        WidgetUtils.refreshUiAsync(context);

        // This status is read once, and every branch below decides on this snapshot.
        int inputState = RecordServiceManager.getInstance().getCurrentRecordStatus();
        Logger.debugTagged(TAG, "onReceive recordState:" + inputState);
        switch (action) {
            case "com.vivo.recorderwidget.open.soundrecorder":
                // An intent not addressed to the widget package returns here, before any app
                // launch or report.
                if (!"com.vivo.recorderwidget".equals(pkgName)) {
                    return;
                }
                // The edit page wins when the flag is enabled. Otherwise status 2 or 4 opens the
                // record screen and any other status opens the list. All three paths then report
                // and reset the time.
                if (RecordStateFlag.getInstance().isEnabled()) {
                    WidgetUtils.openAppOfEditPage(context, "");
                } else if (inputState == 2 || inputState == 4) {
                    WidgetUtils.openAppOfRecord(context);
                } else {
                    WidgetUtils.openAppOfList(context);
                }
                VcodeTrackerUtil.reportWidgetSaveBtnClick();
                VcodeTrackerUtil.reportStartAppFromEvent(3);
                RecordServiceManager.getInstance().resetTime();
                break;
            case "com.vivo.recorderwidget.pageone.start":
                if (!"com.vivo.recorderwidget".equals(pkgName)) {
                    return;
                }
                // With the flag enabled, the edit page opens instead of recording. Example: clicks
                // at uptime 10000 and 10150 leave the second ignored (150 < 200) and lastClickTime
                // still 10000, so a click at 10210 passes.
                if (RecordStateFlag.getInstance().isEnabled()) {
                    WidgetUtils.openAppOfEditPage(context, "SoundRecorderFragment");
                } else if (SystemClock.uptimeMillis() - lastClickTime < 200) {
                    // ignore repeated clicks within 200 ms
                } else {
                    lastClickTime = SystemClock.uptimeMillis();
                    if (inputState == 4) {
                        RecordServiceManager.getInstance().resumeRecord();
                    } else {
                        RecordServiceManager.getInstance().startRecord();
                        VcodeTrackerUtil.reportStartAppFromEvent(2);
                    }
                }
                break;
            case "com.vivo.recorderwidget.pagetwo.startorpause":
                if (!"com.vivo.recorderwidget".equals(pkgName)) {
                    return;
                }
                // Status -1 triggers init instead of a command; other values besides 2 and 4 do
                // nothing.
                if (inputState == -1) {
                    RecordServiceManager.getInstance().init();
                } else if (inputState == 2) {
                    RecordServiceManager.getInstance().pauseRecord();
                } else if (inputState == 4) {
                    RecordServiceManager.getInstance().resumeRecord();
                }
                break;
            case "com.vivo.recorderwidget.pagetwo.save":
                if (!"com.vivo.recorderwidget".equals(pkgName)) {
                    return;
                }
                // Any status other than -1 stops and saves.
                if (inputState == -1) {
                    RecordServiceManager.getInstance().init();
                } else {
                    RecordServiceManager.getInstance().stopRecordAndSave();
                }
                break;
            case "com.vivo.recorderwidget.pagetwo.mark":
                if (!"com.vivo.recorderwidget".equals(pkgName)) {
                    return;
                }
                // A mark is added whatever the current status.
                RecordServiceManager.getInstance().addMark();
                break;
            // No package check here. Only the exact extra "white" sets the title color flag true;
            // null or any other value gives false, and then every tracked widget's title is
            // redrawn.
            case "com.widget.color.changed":
                try {
                    String colorFlag = intent.getStringExtra("color_whole");
                    Logger.debugTagged(TAG, "colorFlag:" + colorFlag);
                    WidgetUtils.setTitleColor(context, "white".equals(colorFlag));

                    int[] ids = center.getWidgetIds();
                    for (int id : ids) {
                        center.updateTitleColor(id);
                    }
                } catch (Exception e) {
                    Logger.debugTagged(TAG, " Exception  e=" + e);
                }
                break;
            case "com.vivo.recordwidget.visible_or_invisible":
                try {
                    boolean isVisible = intent.getBooleanExtra("isVisible", false);
                    int widgetId = intent.getIntExtra("widgetId", -1);
                    Logger.debugTagged(TAG, "widgetId:" + widgetId + ",isVisible:" + isVisible);
                    // A hidden widget is cleared. A visible one gets its flipper setting only
                    // while the status is 2 or 4. A missing widgetId extra reaches the center as
                    // -1.
                    if (!isVisible) {
                        center.clearWidget(widgetId);
                    } else if (inputState == 2
                            || inputState == 4) {
                        center.setFlipperEnabled(widgetId, WidgetUtils.getTimeViewShow(context));
                    }
                } catch (Exception e) {
                    Logger.debugTagged(TAG, " Exception  e=" + e);
                }
                break;
            case "com.vivo.recordwidget.desktop_layout_change":
            // APPWIDGET_UPDATE has already reached onUpdate through the base class, which only
            // logs, so the layout work for it happens here.
            case "android.appwidget.action.APPWIDGET_UPDATE":
            case "com.vivo.recordwidget.configuration_changed":
                center.setLayoutClick(inputState);
                RecordServiceManager.getInstance().executeAnimation(inputState);
                break;
            case "com.vivo.recordwidget.controlwidget.countdown":
                Logger.debugTagged(TAG, "COUNT_DOWN_TWENTY_SENCONDS");
                // The time-view flag is set on the broadcast thread, before the background
                // per-widget pass.
                WidgetUtils.setTimeViewShow(context, true);
                dispatchWidgetTask(intent, center);
                break;
            default:
                break;
        }
    }

    /**
     * Only logs; widget refreshes for this provider come from the switch in onReceive.
     */
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.debugTagged(TAG, "onUpdate");
    }
}
