/*
 * Sends record-state changes to one home-screen widget as RemoteViews calls on its time_frame
 * view, and runs a main-thread loop that pushes the elapsed recording time. Each call builds fresh
 * views whose layout depends on active, sets one or more methods on time_frame and pushes them for
 * widgetId. The start calls set recording and start the loop; pause, abandon, save and clearWidget
 * stop it. abandon switches to the idle layout and marks the widget so that a later saveRecording
 * is ignored until a new start.
 */
package widget2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.recordservice.RecordServiceManager;

import widget.WidgetBase;

/**
 * Drives one black record-control widget (RecordControlWidgetBlack) through RemoteViews calls on
 * its flipper view (ControlWidgetFlipperBlack), and keeps its timer running while recording.
 */
public class FlipperViewsManager extends WidgetBase {
    private static final String TAG = "SRW/FlipperViewsManagerBlack";
    private static final int STATE_PAUSED = 4;
    private static final long TIMER_REFRESH_DELAY = 950L;

    /**
     * Every update goes to this id; the appWidgetId passed to countDown is only logged.
     */
    private final int widgetId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Selects the detail layout in newViews; setActive only affects views built later.
     */
    private boolean active;
    private boolean recording;
    /**
     * Decides whether the loop drives the main timer (updateTimer) or the top-right one
     * (updateTopRightTimeView).
     */
    private boolean timeViewShow;
    // Set by abandon until the next start: a stop coming after an error abandon has nothing to save.
    private boolean abandoned;
    private final Runnable timerUpdate = new Runnable() {
        @Override
        public void run() {
            // The sample length in milliseconds is cut to whole seconds: 65432 ms shows as 65.
            long seconds = RecordServiceManager.getInstance().getSampleLength() / 1000;
            RemoteViews views = newViews();
            if (timeViewShow) {
                views.setLong(R.id.time_frame, "updateTimer", seconds);
            } else {
                views.setLong(R.id.time_frame, "updateTopRightTimeView", seconds);
            }
            widgetManager.updateAppWidget(widgetId, views);
            // Reposting every 950 ms moves the shown seconds by at most one per run, so no second
            // is skipped. The loop runs until stopTimer removes it.
            handler.postDelayed(this, TIMER_REFRESH_DELAY);
        }
    };

    public FlipperViewsManager(Context context, int widgetId) {
        super(context);
        this.widgetId = widgetId;
    }

    private RemoteViews newViews() {
        return new RemoteViews(AppFeature.getInstance().getPackageName(),
                active ? R.layout.view_detail_common : R.layout.view_detail_simple);
    }

    private void push(RemoteViews views) {
        widgetManager.updateAppWidget(widgetId, views);
    }

    private void startTimer() {
        // Removing first keeps a single loop running; posting twice without it would push the time
        // twice per period.
        handler.removeCallbacks(timerUpdate);
        handler.post(timerUpdate);
    }

    private void stopTimer() {
        handler.removeCallbacks(timerUpdate);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRecording() {
        return recording;
    }

    public void countDown(int appWidgetId) {
        RecorderLog.debugTagged(TAG, "countDown id: " + appWidgetId);
        timeViewShow = true;
        RemoteViews views = newViews();
        views.setInt(R.id.time_frame, "setTimeView", 0);
        push(views);
        if (recording) {
            startTimer();
        }
    }

    public void startOrPause(int recordState, Bundle bundle) {
        RecorderLog.debugTagged(TAG, "startOrPause id: " + widgetId + ", state: " + recordState);
        RemoteViews views = newViews();
        // Every state other than 4 counts as running. The caller's bundle gets the BUTTONSATE key
        // and must not be null.
        if (recordState != STATE_PAUSED) {
            bundle.putString("BUTTONSATE", "running");
            recording = true;
            startTimer();
        } else {
            bundle.putString("BUTTONSATE", "norunning");
            recording = false;
            stopTimer();
        }
        views.setBundle(R.id.time_frame, "setButtonState", bundle);
        push(views);
    }

    public void updateRecordingState(boolean run) {
        timeViewShow = run;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTimeViewShow", run);
        RemoteViews views = newViews();
        // Only record status 2 starts the timer. Other statuses show the pause state and leave
        // recording and the loop as they are.
        if (RecordServiceManager.getInstance().getCurrentRecordStatus() == 2) {
            views.setBundle(R.id.time_frame, "setStartRecordState", bundle);
            recording = true;
            startTimer();
        } else {
            views.setBundle(R.id.time_frame, "setPauseState", bundle);
        }
        push(views);
    }

    public void startRecordingWithSave(Bundle bundle) {
        RecorderLog.debugTagged(TAG, "startRecordingWithSave id: " + widgetId);
        timeViewShow = true;
        recording = true;
        // A new start clears abandoned, so the next saveRecording is carried out again.
        abandoned = false;
        RemoteViews views = newViews();
        views.setBundle(R.id.time_frame, "startRecording", bundle);
        views.setBundle(R.id.time_frame, "showTimeView", bundle);
        push(views);
        startTimer();
    }

    public void startRecordingWithoutSave(Bundle bundle) {
        RecorderLog.debugTagged(TAG, "startRecordingWithoutSave id: " + widgetId);
        // Unlike the saved start, this shows the countdown instead of the time view, so the loop
        // updates the top-right timer.
        timeViewShow = false;
        recording = true;
        abandoned = false;
        RemoteViews views = newViews();
        views.setBundle(R.id.time_frame, "startRecording", bundle);
        views.setBundle(R.id.time_frame, "startCountDownTime", bundle);
        push(views);
        startTimer();
    }

    public void abandon(Bundle bundle) {
        RecorderLog.debugTagged(TAG, "abandon id: " + widgetId);
        recording = false;
        abandoned = true;
        stopTimer();
        // The idle layout, whose time_frame is ControlWidgetFlipperNormal.
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(),
                active ? R.layout.view_noraml_common : R.layout.view_noraml_simple);
        views.setBundle(R.id.time_frame, "abandonFlipperLayout", bundle);
        push(views);
        // Its click intents, as the provider sets them on a layout change (no such broadcast after an error).
        WidgetControllerCenter.getInstance(context).setLayoutClick(0);
    }

    public void resetTimeView() {
        RemoteViews views = newViews();
        views.setInt(R.id.time_frame, "resetTime", 0);
        push(views);
    }

    public void saveRecording(Bundle bundle, boolean isActive) {
        RecorderLog.debugTagged(TAG, "saveRecording id: " + widgetId);
        // After abandon, the idle layout stays and the bundle is left untouched.
        if (abandoned) {
            return;
        }
        // active is set before newViews so the saved layout matches isActive.
        active = isActive;
        recording = false;
        stopTimer();
        bundle.putString("recordFileName", RecordServiceManager.getInstance().getRecordFileName());
        RemoteViews views = newViews();
        views.setBundle(R.id.time_frame, "saveFlipperLayout", bundle);
        push(views);
    }

    public void clearWidget() {
        // Stops the loop without pushing any views, so the widget keeps what it last showed.
        recording = false;
        stopTimer();
    }

    public void setFlipperEnabled(boolean enable) {
        RemoteViews views = newViews();
        views.setBoolean(R.id.time_frame, "setEnabled", enable);
        push(views);
    }

    public void setMarkEnable(int enable) {
        RemoteViews views = newViews();
        views.setInt(R.id.time_frame, "changeMarkState", enable);
        push(views);
    }

    public void setFlipperFlag(boolean flag) {
        timeViewShow = flag;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTimeViewShow", flag);
        RemoteViews views = newViews();
        // Sends the same pause call as the non-recording case of updateRecordingState, without
        // checking the record status.
        views.setBundle(R.id.time_frame, "setPauseState", bundle);
        push(views);
    }

    public void markRecording() {
        RecorderLog.debugTagged(TAG, "markRecording id: " + widgetId);
        RemoteViews views = newViews();
        // Sends the same resetTime call as resetTimeView.
        views.setInt(R.id.time_frame, "resetTime", 0);
        push(views);
    }
}
