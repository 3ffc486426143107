/*
 * App widget provider for the recording control widget. onEnabled and onDisabled initialize and
 * release the record service. onReceive passes standard widget broadcasts to AppWidgetProvider,
 * applies an optional orientation extra, schedules a UI refresh and reads the record state once.
 * It then switches on the action to mark, save, pause, resume or start recording, to open the app
 * on a page chosen by that state, to restyle titles, to react to visibility changes, to start
 * countdowns on a worker thread, or to relayout. The mark, save, pause/resume and open actions are
 * ignored unless the intent names the expected package.
 */
package com.vivo.recorderwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.bbksoundrecorder.utils.RecordStateFlag;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.Logger;

import app.eventtrace.VcodeTrackerUtil;

import app.recordservice.RecordServiceManager;

import widget3.WidgetControllerCenter;

import app.widget.WidgetUtils;

public class RecordControlWidget extends AppWidgetProvider {

    private static final String TAG = "SRW/RecordControlWidget";
    /**
     * Uptime in milliseconds of the last accepted start click, used by the 200 ms debounce below;
     * 0 until the first click.
     */
    private long mLastClickTime;

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, RecordControlWidget.class);
    }

    /**
     * 切换到倒计时页面
     */
    private static void refreshWidgets(WidgetControllerCenter widgetControllerCenter, Intent intent) {
        int[] mIds = widgetControllerCenter.getWidgetIds();
        int currentWidgetId = intent.getIntExtra("WIDGET_ID_INTENT_EXTRA_KEY", -1);
        // Every widget switches to the countdown page, while the save-button event is reported
        // only for the id that matches the intent's extra; a missing extra (-1) reports nothing.
        for (int mId : mIds) {
            //分别按widget对应的ID启动倒计时操作
            widgetControllerCenter.countDownCenter(mId);
            if (currentWidgetId != -1 && currentWidgetId == mId) {
                VcodeTrackerUtil.reportWidgetSaveBtnDefault();
            }
        }
    }

    private static void runCountdownRefresh(Intent intent, WidgetControllerCenter widgetControllerCenter) {
        // Runs the refresh on a pooled worker thread, so onReceive returns without waiting; the
        // lambda captures the intent and the controller.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> refreshWidgets(widgetControllerCenter, intent));
    }

    @Override
    public void onDisabled(Context context) {
        Logger.debugTagged(TAG, "onDisabled");
        // onDisabled runs when the last widget of this provider is removed; the record service is
        // released only if isWidgetExistsOnDesk returns false.
        if (RecordServiceManager.getInstance().isWidgetExistsOnDesk()) {
            Logger.debugTagged(TAG, "checkWidgetExistsOfDesk is true");
        } else {
            // 释放录音服务
            RecordServiceManager.getInstance().release();
        }
    }

    @Override
    public void onEnabled(Context context) {
        Logger.debugTagged(TAG, "onEnabled");
        // 初始化录音服务
        RecordServiceManager.getInstance().init();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getContentResolver() != null && intent != null) {
            // Routes the standard widget broadcasts to onUpdate, onEnabled, onDisabled and the
            // other callbacks before the custom actions below.
            super.onReceive(context, intent);
            String action = "";
            String packageName = "";
            try {
                action = intent.getAction();
                packageName = intent.getPackage();
                int orientatoin = intent.getIntExtra("orientation", -1);
                // The orientation extra is optional; when present it is applied even if the action
                // later turns out to be null. Any exception here is only logged, and action stays
                // empty if getAction itself threw.
                if (orientatoin != -1) {
                    WidgetControllerCenter.getInstance(context).setState(orientatoin);
                }
                Logger.debugTagged(TAG, "onReceive action:" + intent.getAction());
            } catch (Exception e) {
                Logger.debugTagged(TAG, " Exception  e=" + e);
            }
            if (action == null) {
                return;
            }
            WidgetControllerCenter controllerCenter = WidgetControllerCenter.getInstance(context.getApplicationContext());
            WidgetUtils.refreshUiAsync(context);
            // Read once for the whole switch; several cases below call init() for state -1 instead
            // of acting on the service.
            int recordState = RecordServiceManager.getInstance().getCurrentRecordStatus();
            Logger.debugTagged(TAG, "onReceive recordState:" + recordState);
            switch (action) {
                case "com.vivo.recorderwidget.pagetwo.mark"://生成标记
                    // Only intents whose explicit package is the same string as this class's Java
                    // package are acted on; the other package-checked cases below follow the same
                    // rule.
                    if (!"com.vivo.recorderwidget".equals(packageName)) {
                        return;
                    }
                    RecordServiceManager.getInstance().addMark();
                    break;
                case "com.vivo.recorderwidget.pagetwo.save"://生成保存
                    if (!"com.vivo.recorderwidget".equals(packageName)) {
                        return;
                    }
                    // With state -1 the service is only initialized and nothing is saved; any
                    // other state stops the recording and saves it.
                    if (recordState == -1) {
                        RecordServiceManager.getInstance().init();
                    } else {
                        //停止录音
                        RecordServiceManager.getInstance().stopRecordAndSave();
                    }
                    break;
                case "com.vivo.recordwidget.controlwidget.countdown"://widget replay intnet for the flip
                    Logger.debugTagged(TAG, "COUNT_DOWN_TWENTY_SENCONDS");
                    WidgetUtils.setTimeViewShow(context, true);
                    // The time-view flag is set synchronously, before the countdown refresh is
                    // queued on a worker thread.
                    runCountdownRefresh(intent, controllerCenter);
                    break;
                case "com.widget.color.changed":
                    try {
                        String colorFlag = intent.getStringExtra("color_whole");
                        Logger.debugTagged(TAG, "colorFlag:" + colorFlag);
                        // Because the literal comes first, a missing extra (null) counts as not
                        // white; then every widget redraws its title.
                        WidgetUtils.setTitleColor(context, "white".equals(colorFlag));

                        int[] widgetIds = controllerCenter.getWidgetIds();
                        for (int widgetId : widgetIds) {
                            controllerCenter.updateTitleColor(widgetId);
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
                        if (isVisible) { // 控件可见，需要更新时间和状态显示
                            // While visible, state -1 reinitializes the service and states 2 and 4
                            // restore the widget flag from the stored time-view setting; any other
                            // state changes nothing, and a missing widgetId extra is passed on as
                            // -1.
                            if (recordState == -1) {
                                // 服务端异常,重新初始化服务
                                RecordServiceManager.getInstance().init();
                            } else if (recordState == 2 || recordState == 4) {
                                // 录音中或暂停，需要更新时间和状态显示
                                controllerCenter.setWidgetFlag(widgetId, WidgetUtils.getTimeViewShow(context));
                            }
                        } else { // 控件不可见，需要重置UI
                            // A hidden widget has its flipper view reset whatever the record
                            // state.
                            controllerCenter.resetFlipperView(widgetId);
                        }
                    } catch (Exception e) {
                        Logger.debugTagged(TAG, " Exception  e=" + e);
                    }
                    break;
                case "com.vivo.recorderwidget.pageone.start":
                    // With RecordStateFlag enabled the edit page opens directly, and neither the
                    // package check nor the debounce applies.
                    if (RecordStateFlag.getInstance().isEnabled()) {
                        WidgetUtils.openAppOfEditPage(context, "SoundRecorderFragment");
                    } else {
                        if (!"com.vivo.recorderwidget".equals(packageName)) {
                            return;
                        }
                        // 忽略200ms内的重复点击
                        if (SystemClock.uptimeMillis() - mLastClickTime < 200L) {
                            return;
                        }
                        mLastClickTime = SystemClock.uptimeMillis();
                        // State 4 resumes the current recording; any other state, -1 included,
                        // starts a new one and reports start event 2.
                        if (recordState == 4) {
                            RecordServiceManager.getInstance().resumeRecord();
                        } else {
                            RecordServiceManager.getInstance().startRecord();
                            VcodeTrackerUtil.reportStartAppFromEvent(2);
                        }
                    }
                    break;
                case "com.vivo.recorderwidget.pagetwo.startorpause"://pageTwo resume intnet
                    if (!"com.vivo.recorderwidget".equals(packageName)) {
                        return;
                    }
                    // Toggles by state: -1 initializes, 2 pauses, 4 resumes, and any other state
                    // is ignored.
                    if (recordState == -1) {
                        RecordServiceManager.getInstance().init();
                    } else if (recordState == 2) {
                        RecordServiceManager.getInstance().pauseRecord();
                    } else if (recordState == 4) {
                        RecordServiceManager.getInstance().resumeRecord();
                    }
                    break;
                case "com.vivo.recorderwidget.open.soundrecorder"://pageTwo open intnet
                    if (!"com.vivo.recorderwidget".equals(packageName)) {
                        return;
                    }
                    if (RecordStateFlag.getInstance().isEnabled()) {
                        WidgetUtils.openAppOfEditPage(context, "");
                    } else {
                        // States 2 and 4 use openAppOfRecord and any other state uses
                        // openAppOfList; the reports and resetTime below run in every branch.
                        if (recordState == 4 || recordState == 2) {
                            WidgetUtils.openAppOfRecord(context);
                        } else {
                            WidgetUtils.openAppOfList(context);
                        }
                    }
                    VcodeTrackerUtil.reportWidgetSaveBtnClick();
                    VcodeTrackerUtil.reportStartAppFromEvent(3);
                    RecordServiceManager.getInstance().resetTime();
                    break;
                case "com.vivo.recordwidget.desktop_layout_change":
                case "com.vivo.recordwidget.configuration_changed":
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                    // Desktop layout changes, configuration changes and standard updates all
                    // reapply the layout for the current state and run the matching animation.
                    WidgetControllerCenter.getInstance(context).setLayoutClick(recordState);
                    RecordServiceManager.getInstance().executeAnimation(recordState);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.debugTagged(TAG, "onUpdate");
    }
}
