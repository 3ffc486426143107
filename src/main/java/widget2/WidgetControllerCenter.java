/*
 * Keeps one FlipperViewsManager per appWidgetId and routes recorder widget actions to it. The map
 * is filled lazily: most public methods create a manager the first time an id appears, push the
 * current isActive() value into it with setActive, then forward the action with any Bundle
 * unchanged. clearWidget and setFlipperEnabled only look an id up. setLayoutClick works on every
 * widget of the RecordControlWidgetBlack provider at once; it rebuilds a normal or record
 * RemoteViews layout, picks the common or simple variant from isActive(), and binds each button to
 * a broadcast PendingIntent whose data URI carries that widget's id.
 */
package widget2;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.widget.WidgetUtils;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recorderwidget.RecordControlWidgetBlack;
import widget.WidgetBase;

import java.util.HashMap;

/**
 * The class is the controller center to maintain all the logic of widget.
 * It's a singleton class.
 */
public final class WidgetControllerCenter extends WidgetBase {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed instance.
     */
    private static volatile WidgetControllerCenter instance;
    /**
     * Stores the all widgets' flipperViewsManagers, by the key of appWidgetId.
     */
    private HashMap<Integer, FlipperViewsManager> widgetManagers;

    /**
     * Constructor of WidgetControllerCenter.
     * @param context Context
     */
    private WidgetControllerCenter(Context context) {
        // context and widgetManager, used throughout, are not declared here and so come from
        // WidgetBase, which receives this context.
        super(context);
        // Entries are added in this class but never removed, and clearWidget leaves its entry in
        // place, so a manager and its state last as long as the singleton.
        widgetManagers = new HashMap<>();
    }

    /**
     * Add a flipperViewsManager, with the key of appWidgetId, in the HashMap widgetManagers .
     * @param appWidgetId int var appWidgetId
     */
    private void addWidgetManager(int appWidgetId) {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","addWidgetManager id: " + appWidgetId);
        // put overwrites, so a new manager would replace an earlier one for the id; every caller
        // checks containsKey first, so an existing manager keeps its state.
        FlipperViewsManager flipperViewsManager = new FlipperViewsManager(context, appWidgetId);
        widgetManagers.put(appWidgetId, flipperViewsManager);
    }

    /**
     * Generates a WidgetControllerCenter object and returns this object.
     * @param context Context
     * @return WidgetControllerCenter
     */
    public static WidgetControllerCenter getInstance(Context context) {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each building one. Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            synchronized (WidgetControllerCenter.class) {
                if (instance == null) {
                    instance = new WidgetControllerCenter(context);
                }
            }
        }
        return instance;
    }


    /**
     * To set the start and open clicking listeners to the board in the normal view.
     */
    @SuppressLint("RemoteViewLayout")
    private void setNormalLayoutClick2() {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "setNormalLayoutClick():");
        // The layout is chosen from isActive() at call time, so calling again after that value
        // changes swaps between the common and simple variants. One RemoteViews instance is built
        // before the loop and reused for every widget id.
        RemoteViews remoteViewsNormal = new RemoteViews(AppFeature.getInstance().getPackageName(),
                isActive() ? R.layout.view_noraml_common : R.layout.view_noraml_simple);
        // Acts on every placed widget of the provider, not only the one that triggered the change;
        // with no widgets placed, the loop does nothing.
        int[] appWidgetIds = widgetManager.getAppWidgetIds(RecordControlWidgetBlack.getComponentName(context));
        for (int appWidgetId : appWidgetIds) {
            Intent normalIntentRecording = new Intent();
            // The widget id in the data URI makes each widget's intent differ under
            // Intent.filterEquals. Since request code 0 is used everywhere, this is what keeps the
            // PendingIntents of different widgets from being treated as one.
            Uri data = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + appWidgetId);
            normalIntentRecording.setComponent(RecordControlWidgetBlack.getComponentName(context))
                    .setAction("com.vivo.recorderwidget.pageone.start")
                    .setData(data)
                    .setPackage("com.vivo.recorderwidget");
            PendingIntent normalPi = PendingIntent.getBroadcast(
                    context, 0, normalIntentRecording, PendingIntent.FLAG_IMMUTABLE);
            remoteViewsNormal.setOnClickPendingIntent(R.id.start_recording, normalPi);
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "setNormalLayoutClick " + appWidgetId);
            Intent normalIntentOpen = new Intent();
            Uri dataOpen = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + appWidgetId);
            normalIntentOpen.setComponent(RecordControlWidgetBlack.getComponentName(context))
                    .setAction("com.vivo.recorderwidget.open.soundrecorder")
                    .setData(dataOpen)
                    .setPackage("com.vivo.recorderwidget");
            PendingIntent normalPiOpen = PendingIntent.getBroadcast(
                    context, 0, normalIntentOpen, PendingIntent.FLAG_IMMUTABLE);
            // normal_start is bound to the open action, while start_recording carries the start
            // action.
            remoteViewsNormal.setOnClickPendingIntent(R.id.normal_start, normalPiOpen);

            // Sent per widget, so each update carries the intents just set for that id.
            widgetManager.updateAppWidget(appWidgetId, remoteViewsNormal);
        }
    }


    /**
     * To set the clicking listeners to the board in the record view:
     * the first one is for starting or pausing, the second one is for marking,
     * the third one is for saving, the last ones are for opening.
     */
    @SuppressLint("RemoteViewLayout")
    private void setRecordLayoutClick2() {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "setRecordLayoutClick():");

        // Same layout choice as in the normal case: common when isActive() is true, simple
        // otherwise.
        RemoteViews remoteViewsRecord = new RemoteViews(AppFeature.getInstance().getPackageName(),
                isActive() ? R.layout.view_detail_common : R.layout.view_detail_simple);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(RecordControlWidgetBlack.getComponentName(context));
        for (int appWidgetId : appWidgetIds) {
            // Starting or Pausing.
            Intent startIntent = new Intent();
            // Four intents are built per widget. They share the id-bearing URI and differ only in
            // their action strings, which keeps the four PendingIntents distinct.
            Uri dataStart = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + appWidgetId);
            startIntent.setComponent(RecordControlWidgetBlack.getComponentName(context))
                    .setAction("com.vivo.recorderwidget.pagetwo.startorpause")
                    .setData(dataStart)
                    .setPackage("com.vivo.recorderwidget");
            PendingIntent piStart = PendingIntent.getBroadcast(
                    context, 0, startIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViewsRecord.setOnClickPendingIntent(R.id.start_pause, piStart);

            //mark
            Intent startIntent2 = new Intent();
            Uri dataStart2 = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + appWidgetId);
            startIntent2.setComponent(RecordControlWidgetBlack.getComponentName(context))
                    .setAction("com.vivo.recorderwidget.pagetwo.mark")
                    .setData(dataStart2)
                    .setPackage("com.vivo.recorderwidget");
            PendingIntent piStart2 = PendingIntent.getBroadcast(
                    context, 0, startIntent2, PendingIntent.FLAG_IMMUTABLE);
            remoteViewsRecord.setOnClickPendingIntent(R.id.detail_mark_echo, piStart2);

            // Saving.
            Intent saveIntent = new Intent();
            Uri dataSave = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + appWidgetId);
            saveIntent.setComponent(RecordControlWidgetBlack.getComponentName(context))
                    .setAction("com.vivo.recorderwidget.pagetwo.save")
                    .setData(dataSave)
                    .setPackage("com.vivo.recorderwidget");
            PendingIntent piSave = PendingIntent.getBroadcast(
                    context, 0, saveIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViewsRecord.setOnClickPendingIntent(R.id.save_recording, piSave);


            // Open.
            Intent openIntent = new Intent();
            Uri dataOpen = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + appWidgetId);
            openIntent.setComponent(RecordControlWidgetBlack.getComponentName(context))
                    .setAction("com.vivo.recorderwidget.open.soundrecorder")
                    .setData(dataOpen)
                    .setPackage("com.vivo.recorderwidget");
            // One open intent backs two views. The second getBroadcast call, with an equal intent
            // and the same request code, yields a PendingIntent for the same target, so time_frame
            // and detail_open behave alike.
            PendingIntent piOpen = PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViewsRecord.setOnClickPendingIntent(R.id.time_frame, piOpen);
            remoteViewsRecord.setOnClickPendingIntent(R.id.detail_open,
                    PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_IMMUTABLE));
            // Pushes the record layout, with all four actions bound, for this widget id.
            widgetManager.updateAppWidget(appWidgetId, remoteViewsRecord);
        }

    }


    /**
     * To update start view.
     * @param appWidgetId int var appWidgetId
     */
    public void countDownCenter(int appWidgetId){
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<countDownCenter> widgetId = " + appWidgetId);
        // First use of an id creates its manager; a known id keeps its existing manager and
        // whatever state that manager has built up. Most methods below repeat this check, but
        // clearWidget and setFlipperEnabled do not.
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            // isActive() is read fresh on each call and stored in the manager before the action
            // runs, so the action sees the current value.
            flipperViewsManager.setActive(isActive());
            flipperViewsManager.countDown(appWidgetId);
        }
    }

    /**
     * To update start or pause view.
     * @param appWidgetId int var appWidgetId
     * @param recordState int var recordState
     * @param valid Bundle var valid
     */
    // Start Or Pause Recording.
    public void startOrPauseRecording(int appWidgetId, int recordState, Bundle valid) {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<startOrPauseRecording> addWidgetManager widgetId = " + appWidgetId);
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            flipperViewsManager.setActive(isActive());
            // recordState and the Bundle go through unchanged; this class does not inspect either.
            flipperViewsManager.startOrPause(recordState, valid);
        }
    }
    // Updates the recording state unless the widget is already recording.
    public void updateRecordingState(int appWidgetId, boolean run) {
        // The manager is created even when the call is then ignored, so an id first seen here is
        // still registered.
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            // While the manager reports that it is recording, the call returns before setActive,
            // so neither the active flag nor the run value reaches the manager.
            if (flipperViewsManager.isRecording()) {
                return;
            }
            flipperViewsManager.setActive(isActive());
            flipperViewsManager.updateRecordingState(run);
        }
    }
    /**
     * To update start recording view.
     * @param appWidgetId int var appWidgetId
     * @param recordState boolean var recordState
     * @param valid Bundle var valid
     */
    public void startRecording(int appWidgetId, boolean recordState, Bundle valid) {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<startRecording> addWidgetManager widgetId = " + appWidgetId);
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            flipperViewsManager.setActive(isActive());
            if (recordState) {
                flipperViewsManager.startRecordingWithSave(valid);
            } else {
                flipperViewsManager.startRecordingWithoutSave(valid);
            }
        }
    }



    /**
     * To update abandonRecording view.
     * @param appWidgetId int var appWidgetId
     * @param valid Bundle var valid
     */
    public void abandonRecording(int appWidgetId, Bundle valid) {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<abandonRecording> addWidgetManager widgetId = " + appWidgetId);

        // These two WidgetUtils calls take only the context, not appWidgetId, and they run before
        // the manager lookup, so they happen even for an id that has no manager yet.
        WidgetUtils.setTimeViewShow(context, false);
        WidgetUtils.setMarkEnable(context, true);
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            flipperViewsManager.setActive(isActive());
            flipperViewsManager.abandon(valid);
        }
    }





    /**
     * To update time view.
     * @param appWidgetId int var appWidgetId
     */
    public void resetTimeView(int appWidgetId){
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<resetTimeView> addWidgetManager widgetId = " + appWidgetId);
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            flipperViewsManager.setActive(isActive());
            flipperViewsManager.resetTimeView();
        }
    }

    /**
     * To update save recording view.
     * @param appWidgetId int var appWidgetId
     * @param valid Bundle var valid
     */
    public void saveRecording(int appWidgetId, Bundle valid) {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<saveRecording> addWidgetManager widgetId = " + appWidgetId);
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            // Unlike the other actions, isActive() is passed here as an argument instead of
            // through setActive, so this call does not refresh the manager's stored active flag.
            flipperViewsManager.saveRecording(valid, isActive());
        }
    }

    /**
     * Sets the clicking listeners of the record view for states 2 and 4, else of the normal view.
     * @param recordState int var recordState
     */
    public void setLayoutClick(int recordState) {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "setLayoutClick(): recordState = " + recordState);
        // Example: recordState 3 goes to setNormalLayoutClick2 and recordState 4 to
        // setRecordLayoutClick2; in either case, all placed widgets are rebuilt, not just one.
        if (2 != recordState && 4 != recordState) {
            setNormalLayoutClick2();
        } else {
            setRecordLayoutClick2();
        }
    }




    /**
     * Clear Widget in Manager.
     * @param appWidgetId int var appWidgetId
     */
    public void clearWidget(int appWidgetId) {
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        // Lookup only: an unknown id is ignored and no manager is created, while a known id's
        // entry stays in the map after clearWidget.
        if (flipperViewsManager == null) {
            return;
        }
        flipperViewsManager.clearWidget();
    }

    /**
     * Set time Flipper Enabled.
     * @param appWidgetId int var appWidgetId
     * @param enable boolean var enable
     */
    public void setFlipperEnabled(int appWidgetId, boolean enable) {
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        // Also lookup only, and setActive is not refreshed before the call, unlike in the methods
        // that create managers.
        if (flipperViewsManager == null) {
            return;
        }
        flipperViewsManager.setFlipperEnabled(enable);
    }

    /**
     * Set mark Enabled.
     * @param appWidgetId int var appWidgetId
     * @param enable int var enable
     */
    public void setMarkEnable(int appWidgetId, int enable) {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<setMarkEnable> enable = " + enable);

        // enable is an int handed through as is; unlike setFlipperEnabled, this method creates a
        // manager for an unknown id.
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            flipperViewsManager.setActive(isActive());
            flipperViewsManager.setMarkEnable(enable);
        }
    }


    public void setFlipperFlag(int appWidgetId, boolean flag) {
        // Follows the create, setActive, forward pattern, but logs nothing before the lookup.
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            flipperViewsManager.setActive(isActive());
            flipperViewsManager.setFlipperFlag(flag);
        }
    }

    /**
     * The method to get widgetsId.
     * @return appWidgetIds  the int[] of appWidgetIds
     */
    public int[] getWidgetIds() {
        // Read from widgetManager on every call rather than from the map, so ids that have no
        // manager yet are included.
        return widgetManager.getAppWidgetIds(RecordControlWidgetBlack.getComponentName(context));
    }

    public void markRecording(int appWidgetId) {//mark键
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<markRecording> addWidgetManager widgetId = " + appWidgetId);

        // Same create, setActive, forward pattern; markRecording takes no arguments, so the widget
        // is identified only by which manager receives the call.
        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            flipperViewsManager.setActive(isActive());
            flipperViewsManager.markRecording();
        }
    }
    public void updateTitleColor(int appWidgetId) {
        RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack","<updateTitleColor> addWidgetManager widgetId = " + appWidgetId);

        if (!widgetManagers.containsKey(appWidgetId)) {
            addWidgetManager(appWidgetId);
        }
        FlipperViewsManager flipperViewsManager = widgetManagers.get(appWidgetId);
        if (flipperViewsManager != null) {
            RecorderLog.debugTagged("SRW/WidgetControllerCenterBlack", "flipperViewsManager != null");
            // setActive(isActive()) is the only call made on the manager here; no colour value is
            // passed from this method.
            flipperViewsManager.setActive(isActive());
        }
    }

}
