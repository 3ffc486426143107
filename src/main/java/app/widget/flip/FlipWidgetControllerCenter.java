/*
 * Single shared object that routes widget events to one FlipViewsManager per app-widget id,
 * creating a manager the first time an id is seen. Most event methods follow the same path: make
 * sure a manager exists, call its initLayout, then call the matching manager method. The managers
 * map is the shared state, and nothing in this class removes entries. It also binds click
 * PendingIntents for all placed flip widgets and clears the shared time-view flag on abandon and
 * save.
 */
package app.widget.flip;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recorderwidget.FlipRecordControlWidget;

import java.util.HashMap;

import app.widget.WidgetUtils;
import widget.WidgetBase;

public final class FlipWidgetControllerCenter extends WidgetBase {
    private static final String TAG = "SRW/FlipWidgetControllerCenter";
    /**
     * Keyed by app-widget id; a manager and its handler loops live as long as this instance
     * because entries are only added.
     */
    private HashMap<Integer, FlipViewsManager> managers;
    /**
     * volatile so a thread that sees a non-null reference in getInstance also sees the fully built
     * object.
     */
    private volatile static FlipWidgetControllerCenter instance = null;

    private FlipWidgetControllerCenter(Context context) {
        super(context);
        managers = new HashMap<Integer, FlipViewsManager>();
    }

    /**
     * put replaces any entry for the id; callers check containsKey first, so an existing manager
     * with running timers is kept.
     */
    private void createManager(int widgetId) {
        RecorderLog.debugTagged(TAG, "addWidgetManager id: " + widgetId);
        FlipViewsManager manager = new FlipViewsManager(context, widgetId);
        managers.put(widgetId, manager);
    }

    /**
     * Double-checked locking: the outer check skips the lock once built, the inner one stops two
     * threads from both constructing. Only the application context is kept, so the context passed
     * to later calls is ignored.
     */
    public static FlipWidgetControllerCenter getInstance(Context context) {
        if (instance == null) {
            synchronized (FlipWidgetControllerCenter.class) {
                if (instance == null) {
                    instance = new FlipWidgetControllerCenter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @SuppressLint("RemoteViewLayout")
    private void bindClickListeners() {
        // One RemoteViews is reused for every placed flip widget. The data URI embeds the widget
        // id, so PendingIntents with the same request code 0 still differ per widget, since intent
        // matching compares data. FLAG_IMMUTABLE keeps the receiver from filling in the intent.
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), R.layout.control_widget_layout);
        int[] ids = widgetManager.getAppWidgetIds(FlipRecordControlWidget.getComponentName(context));
        for (int id : ids) {
            RecorderLog.debugTagged(TAG, "setNormalLayoutClick " + id);
            Intent ordinaryCenterIntent = new Intent();
            Uri ordinaryCenterIntentUri = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + id);
            ordinaryCenterIntent.setComponent(FlipRecordControlWidget.getComponentName(context))
                    .setAction("com.vivo.recorderwidget.open.soundrecorder")
                    .setData(ordinaryCenterIntentUri)
                    .setPackage("com.vivo.recorderwidget");
            PendingIntent openRecording = PendingIntent.getBroadcast(context, 0,
                    ordinaryCenterIntent, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.mic_icon, openRecording);
            rv.setOnClickPendingIntent(R.id.center, openRecording);

            Intent ordinaryPlayIntent = new Intent();
            Uri ordinaryPlayIntentUri = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + id);
            ordinaryPlayIntent.setComponent(FlipRecordControlWidget.getComponentName(context))
                    .setAction("com.vivo.recorderwidget.open.soundrecorder")
                    .setData(ordinaryPlayIntentUri)
                    .setPackage("com.vivo.recorderwidget");
            PendingIntent changePlay = PendingIntent.getBroadcast(context, 0, ordinaryPlayIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.ll_timer_layout, changePlay);
            widgetManager.updateAppWidget(id, rv);
        }
    }

    public int[] getWidgetIds() {
        return widgetManager.getAppWidgetIds(FlipRecordControlWidget.getComponentName(context));
    }

    /**
     * The pattern shared by the event methods: lazy creation, a null check on the looked-up
     * manager, initLayout, then the manager call with the widgetId already bound.
     */
    public void startCountdown(int widgetId) {
        RecorderLog.debugTagged(TAG, "<countDownCenter> widgetId = " + widgetId);
        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }
        FlipViewsManager flipViewsManager = managers.get(widgetId);

        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipViewsManager != null");
            flipViewsManager.initLayout();
            flipViewsManager.showCountdown(widgetId);
        }
    }

    /**
     * The shared time-view flag picks the view: set means centre timer with its tick loop, unset
     * means the playing view with the top-right timer.
     */
    public void startRecording(int widgetId) {
        RecorderLog.debugTagged(TAG, "<startRecording> addWidgetManager widgetId = " + widgetId);
        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }

        FlipViewsManager flipViewsManager = managers.get(widgetId);
        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipViewsManager != null");
            flipViewsManager.initLayout();
            if (WidgetUtils.getTimeViewShow(context)) {
                flipViewsManager.showTimeView();
            } else {
                flipViewsManager.showPlay();
            }
        }
    }

    public void startOrPauseRecording(int widgetId, int state, boolean isForeground) {
        RecorderLog.debugTagged(TAG, "<startOrPauseRecording> addWidgetManager widgetId = " + widgetId);
        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }
        FlipViewsManager flipViewsManager = managers.get(widgetId);
        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipViewsManager != null");
            flipViewsManager.initLayout();
            flipViewsManager.switchStartPause(state, isForeground);
        }
    }

    public void markRecording(int widgetId, int state) {
        RecorderLog.debugTagged(TAG, "<markRecording> addWidgetManager widgetId = " + widgetId);
        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }
        FlipViewsManager flipViewsManager = managers.get(widgetId);
        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
            flipViewsManager.initLayout();
            flipViewsManager.markRecording(state);
        }
    }

    /**
     * Clears the flag before resetting the widget, so later reads such as in showPausedView and
     * setMarkViewGone treat the timer view as hidden.
     */
    public void abandonRecording(int widgetId) {
        RecorderLog.debugTagged(TAG, "<abandonRecording> addWidgetManager widgetId = " + widgetId);

        WidgetUtils.setTimeViewShow(context, false);
        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }
        FlipViewsManager flipViewsManager = managers.get(widgetId);
        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
            flipViewsManager.initLayout();
            flipViewsManager.abandonRecording();
        }
    }

    public void showPausedView(int widgetId) {
        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }
        FlipViewsManager flipViewsManager = managers.get(widgetId);
        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipViewsManager != null");
            flipViewsManager.initLayout();
            flipViewsManager.showPausedView();
        }
    }

    public void resetTimeView(int widgetId) {
        RecorderLog.debugTagged(TAG, "<resetTimeView> addWidgetManager widgetId = " + widgetId);
        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }
        FlipViewsManager flipViewsManager = managers.get(widgetId);
        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
            flipViewsManager.initLayout();
            flipViewsManager.resetTimeView();
        }
    }

    /**
     * Unlike the other event methods it skips initLayout, and it clears the time-view flag after
     * the manager has shown the save tips.
     */
    public void saveRecording(int widgetId) {
        RecorderLog.debugTagged(TAG, "<saveRecording> addWidgetManager widgetId = " + widgetId);

        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }
        FlipViewsManager flipViewsManager = managers.get(widgetId);
        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
            flipViewsManager.saveRecording();
        }
        WidgetUtils.setTimeViewShow(context, false);
    }

    /**
     * Rebinds click intents for every placed flip widget; the widgetId argument is not used.
     */
    public void refreshWidgets(int widgetId) {//更新widget视图
        bindClickListeners();
    }

    /**
     * Returns early within 500 ms of showPlay, so a play-state update arriving right after a play
     * click leaves the view showPlay set; the check runs before initLayout.
     */
    public void updatePlayState(int widgetId, boolean foreground) {
        if (!managers.containsKey(widgetId)) {
            createManager(widgetId);
        }
        FlipViewsManager flipViewsManager = managers.get(widgetId);
        if (flipViewsManager != null) {
            RecorderLog.debugTagged(TAG, "flipViewsManager != null");
            if (flipViewsManager.isRecentlyClicked()) {
                return;
            }
            flipViewsManager.initLayout();
            flipViewsManager.setPlayingState(foreground);
        }
    }
}
