/*
 * App widget provider for the flip-layout recording widget. onEnabled initializes the record
 * service through RecordServiceManager, and onDisabled releases it unless isWidgetExistsOnDesk
 * returns true. onReceive first lets AppWidgetProvider dispatch the standard widget broadcasts. It
 * then reads the action, hands the application context to DeformedManager, schedules a UI refresh
 * and reads the current record state. Finally it handles three actions: a countdown on every
 * widget, opening the app, and a widget update.
 */
package com.vivo.recorderwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vivo.recordbase.core.utils.Logger;

import app.eventtrace.VcodeTrackerUtil;

import app.recordservice.RecordServiceManager;

import app.widget.flip.FlipWidgetControllerCenter;

import app.widget.DeformedManager;

import app.widget.WidgetUtils;

/**
 * use widget and flip
 */
public class FlipRecordControlWidget extends AppWidgetProvider {

    private static final String TAG = "SRW/FlipRecordControlWidget";

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, FlipRecordControlWidget.class);
    }

    @Override
    public void onDisabled(Context context) {
        Logger.debugTagged(TAG, "onDisabled");
        // Runs after the last instance of this provider is removed; the service is kept whenever
        // isWidgetExistsOnDesk returns true.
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
            // other callbacks before the custom handling below.
            super.onReceive(context, intent);
            String action = "";
            String packageName = "";
            // If reading the intent throws, action keeps its empty default and falls through to
            // the default case.
            try {
                action = intent.getAction();
                packageName = intent.getPackage();
                Logger.debugTagged(TAG, "onReceive action:" + intent.getAction());
            } catch (Exception e) {
                Logger.debugTagged(TAG, " Exception  e=" + e);
            }
            // A broadcast without an action stops here, before any state is read or a UI refresh
            // is scheduled.
            if (action == null) {
                return;
            }
            DeformedManager.getInstance().setContext(context.getApplicationContext());

            FlipWidgetControllerCenter controllerCenter = FlipWidgetControllerCenter.getInstance(context.getApplicationContext());
            WidgetUtils.refreshUiAsync(context);
            // Read once and used by every case below; for state -1 the open and update cases call
            // init() first.
            int recordState = RecordServiceManager.getInstance().getCurrentRecordStatus();
            Logger.debugTagged(TAG, "onReceive recordState:" + recordState);
            switch (action) {
                case "com.vivo.recordwidget.controlwidget.countdown"://widget replay intnet for the flip
                    Logger.debugTagged(TAG, "COUNT_DOWN_TWENTY_SENCONDS");
                    WidgetUtils.setTimeViewShow(context, true);
                    int[] mIds = controllerCenter.getWidgetIds();//获取到当前已经存在的widget的ID
                    int currentWidgetId = intent.getIntExtra("WIDGET_ID_INTENT_EXTRA_KEY", -1);//获取到当前widget对应的ID，-1是默认值
                    // Every existing widget starts its countdown, but the click event is reported
                    // only for the id that matches the intent's extra; a missing extra (-1)
                    // reports nothing.
                    for (int mId : mIds) {
                        //分别按widget对应的ID启动倒计时操作
                        controllerCenter.startCountdown(mId);

                        if (currentWidgetId != -1 && currentWidgetId == mId) {
                            VcodeTrackerUtil.reportWidgetSaveBtnDefault();//上报卡片点击事件
                        }
                    }
                    break;
                case "com.vivo.recorderwidget.open.soundrecorder"://widget strat intnet for the flip
                    // Only intents whose explicit package is the same string as this class's Java
                    // package are acted on; others end here.
                    if (!"com.vivo.recorderwidget".equals(packageName)) {
                        return;
                    }
                    //更新状态并展开
                    if (recordState == -1) {
                        RecordServiceManager.getInstance().init();
                    }
                    WidgetUtils.openAppOfFlip(context);
                    VcodeTrackerUtil.reportWidgetSaveBtnClick();
                    RecordServiceManager.getInstance().resetTime();

                    break;
                // This broadcast has already reached onUpdate through super.onReceive; this case
                // also reinitializes the service when the state is -1 and redraws every flip
                // widget for the current state.
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                    if (recordState == -1) {
                        RecordServiceManager.getInstance().init();
                    }
                    FlipWidgetControllerCenter.getInstance(context).refreshWidgets(recordState);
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
