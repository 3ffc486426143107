/*
 * Renders the recording states of a home-screen widget through RemoteViews and pushes each one
 * with widgetManager.updateAppWidget to a single widgetId. Each state method builds a fresh
 * RemoteViews on the current layoutId and calls named methods on the widget's custom views, so
 * initLayout or saveRecording must pick the layout before other updates. Three self-rescheduling
 * handler loops on the main thread poll RecordServiceManager: the amplitude every 16 ms, and the
 * elapsed time every 950 ms for either the main timer or the top-right timer. Pausing starts a
 * one-second countdown whose finish stops all loops, and the abandoned flag keeps saveRecording
 * from drawing over an abandoned recording.
 */
package widget3;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.recordservice.RecordServiceManager;

import app.widget.ThemeFiles;
import app.widget.WidgetUtils;

import widget.WidgetBase;

public class FlipperViewsManager extends WidgetBase {
    private static final String TAG = "SRW/FlipperViewsManager";
    /**
     * Message codes of the three refresh loops; each loop keeps at most one pending message of its
     * own code, so each one can be cancelled alone.
     */
    private static final int UPDATE_TIMER_MESSAGE = 1000;
    private static final int UPDATE_TOP_TIMER_MESSAGE = 1001;
    private static final int UPDATE_GAIN_MESSAGE = 1002;
    /**
     * About 62 gain frames a second (1000 / 16 = 62.5), as long as the main thread keeps up.
     */
    private static final long GAIN_REFRESH_DELAY = 16L;
    /**
     * Under one second, so while ticks run on time the whole-second value shown never jumps by two
     * between updates.
     */
    private static final long TIMER_REFRESH_DELAY = 950L;
    /**
     * Window after showPlay in which isWithinDebounce reports true.
     */
    private static final long DEBOUNCE_TIME = 500L;
    /**
     * Values of RecordServiceManager.getCurrentRecordStatus(); switchStartPause treats every state
     * other than STATE_PAUSED as running.
     */
    private static final int STATE_RECORDING = 2;
    private static final int STATE_PAUSED = 4;

    /**
     * Set only by showPlay; starting at 0 keeps isWithinDebounce false until then.
     */
    private long lastCallTime;
    /**
     * Every update builds its RemoteViews on this id, so updates go to whichever layout initLayout
     * or saveRecording chose last.
     */
    private int layoutId = R.layout.layout_widget_full_control;
    /**
     * Built together with the manager, on the constructing thread.
     */
    private CountDownHelper countDownHelper = new CountDownHelper();
    /**
     * The handler runs on the main Looper, whichever thread builds the manager. All refresh loops
     * below then run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler run its own handleMessage as well, which a plain
            // Handler leaves empty, so false and true act alike here.
            switch (msg.what) {
                case UPDATE_TIMER_MESSAGE:
                    refreshTimer();
                    break;
                case UPDATE_TOP_TIMER_MESSAGE:
                    refreshTopRightTimer();
                    break;
                case UPDATE_GAIN_MESSAGE:
                    refreshGain();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Target of every update, onCountDown's included, whose own widgetId argument is only logged.
     */
    private int widgetId;
    // Set by abandonRecording until the next recording: a stop coming after an error abandon has nothing to save.
    private boolean abandoned;

    public FlipperViewsManager(Context context, int widgetId) {
        super(context);
        this.widgetId = widgetId;
    }

    /**
     * Runs showPauseState on the ThreadPoolUtil worker with freshly read theme flags; the result
     * is discarded, and the timer loop it starts still runs on the main thread.
     */
    private void refreshTimeView(final boolean isTimerShowing) {
        ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNightMode", ThemeFiles.isThemeAvailable(AppFeature.getInstance()));
                bundle.putBoolean("isWholeTheme", ThemeFiles.hasThemeFiles());
                bundle.putBoolean("isTimeViewShow", isTimerShowing);
                showPauseState(isTimerShowing, bundle);
                return true;
            }

            @Override
            protected void onResult(Object result) {

            }
        });
    }

    /**
     * Removing first keeps at most one pending gain message, so a call while the loop runs
     * restarts it rather than doubling its rate. The two timer schedulers below follow the same
     * pattern with zero delay, so their first refresh runs as soon as the main thread is free.
     */
    private void scheduleGainRefresh() {
        handler.removeMessages(UPDATE_GAIN_MESSAGE);
        handler.sendEmptyMessageDelayed(UPDATE_GAIN_MESSAGE, GAIN_REFRESH_DELAY);
    }

    private void scheduleTimerUpdate() {
        handler.removeMessages(UPDATE_TIMER_MESSAGE);
        handler.sendEmptyMessageDelayed(UPDATE_TIMER_MESSAGE, 0);
    }

    private void scheduleTopTimerUpdate() {
        handler.removeMessages(UPDATE_TOP_TIMER_MESSAGE);
        handler.sendEmptyMessageDelayed(UPDATE_TOP_TIMER_MESSAGE, 0);
    }

    /**
     * One loop step: reads the maximum amplitude, sends it to the animator view and queues the
     * next step in 16 ms; the loop ends only when its message is removed.
     */
    private void refreshGain() {
        float frequency = RecordServiceManager.getInstance().getMaxAmplitude();
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setFloat(R.id.newwider_record_animator_layout, "setRecordGain", frequency);
        widgetManager.updateAppWidget(widgetId, views);
        handler.removeMessages(UPDATE_GAIN_MESSAGE);
        handler.sendEmptyMessageDelayed(UPDATE_GAIN_MESSAGE, GAIN_REFRESH_DELAY);
    }

    private void refreshTimer() {
        long recordFileTime = RecordServiceManager.getInstance().getSampleLength();
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        // Integer division truncates, so a sample length of 61,500 is shown as 61.
        views.setLong(R.id.custom_style_clocker_layout, "updateTimer", recordFileTime / 1000);
        widgetManager.updateAppWidget(widgetId, views);
        handler.removeMessages(UPDATE_TIMER_MESSAGE);
        handler.sendEmptyMessageDelayed(UPDATE_TIMER_MESSAGE, TIMER_REFRESH_DELAY);
    }

    /**
     * Same value as refreshTimer, drawn by the top-right view; this loop runs in the paths where
     * the main time view is hidden.
     */
    private void refreshTopRightTimer() {
        long recordFileTime = RecordServiceManager.getInstance().getSampleLength();
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setLong(R.id.custom_style_clocker_layout, "updateTopRightTimeView", recordFileTime / 1000);
        widgetManager.updateAppWidget(widgetId, views);
        handler.removeMessages(UPDATE_TOP_TIMER_MESSAGE);
        handler.sendEmptyMessageDelayed(UPDATE_TOP_TIMER_MESSAGE, TIMER_REFRESH_DELAY);
    }

    /**
     * Called from the countdown's onFinish; it does the same as cancelAllUpdates.
     */
    private void stopAllUpdates() {
        removeGainMessages();
        removeTopTimerMessages();
        removeTimerMessages();
    }

    private void removeGainMessages() {
        if (handler != null) {
            handler.removeMessages(UPDATE_GAIN_MESSAGE);
        }
    }

    private void removeTimerMessages() {
        if (handler != null) {
            handler.removeMessages(UPDATE_TIMER_MESSAGE);
        }
    }

    private void removeTopTimerMessages() {
        if (handler != null) {
            handler.removeMessages(UPDATE_TOP_TIMER_MESSAGE);
        }
    }


    /**
     * On the worker, hands the widget id and theme flags to the clocker view; initLayout calls
     * this after choosing layoutId, so it carries the first update of the new layout.
     */
    private void applyWidgetId() {
        ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
                Bundle bundle = new Bundle();
                bundle.putInt("widgetId", widgetId);
                bundle.putBoolean("isNightMode", ThemeFiles.isThemeAvailable(AppFeature.getInstance()));
                bundle.putBoolean("isWholeTheme", ThemeFiles.hasThemeFiles());
                views.setBundle(R.id.custom_style_clocker_layout, "setWidgetId", bundle);
                widgetManager.updateAppWidget(widgetId, views);
                return true;
            }

            @Override
            protected void onResult(Object result) {

            }
        });
    }

    /**
     * The bundle must be non-null, because the elapsed seconds are added to it before it reaches
     * setPauseState. Draws the paused look, resetting the mark control to 0 when marking is
     * disabled, and starts the main timer loop only when isTimerShowing is true.
     */
    public void showPauseState(boolean isTimerShowing, Bundle bundle) {
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);

        long recordFileTime = RecordServiceManager.getInstance().getSampleLength();
        bundle.putLong("recordFileTime", recordFileTime / 1000);
        views.setContentDescription(R.id.widgetFlipper, context.getString(R.string.state_in_stop));
        views.setBundle(R.id.custom_style_clocker_layout, "setPauseState", bundle);
        views.setInt(R.id.custom_style_clocker_layout, "resetTime", -1);
        views.setInt(R.id.flipper_progressView, "setTopRightPaintColor", Color.WHITE);
        if (!WidgetUtils.getMarkEnable(AppFeature.getInstance())) {
            views.setInt(R.id.custom_style_clocker_layout, "changeMarkState", 0);
        } else {
            views.setInt(R.id.playLogoRingView, "setCenterTimePaintColor", 1);
        }

        widgetManager.updateAppWidget(widgetId, views);
        if (isTimerShowing) {
            scheduleTimerUpdate();
        }
    }

    /**
     * Reads isTimeViewShow from the bundle; a missing key counts as false. When running, a shown
     * time view drives the main timer loop, and a hidden one drives the top-right timer and gain
     * loops. Pausing leaves the loops running and restarts the one-second countdown, whose finish
     * stops all three.
     */
    public void switchStartPause(int recorderState, Bundle bundle) {
        RecorderLog.debugTagged(TAG, "switchStartPause id: " + widgetId);
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        boolean isTimeViewShow = bundle.getBoolean("isTimeViewShow");
        if (recorderState != STATE_PAUSED) {
            bundle.putString("BUTTONSATE", "running");
            views.setContentDescription(R.id.widgetFlipper, context.getString(R.string.state_in_recording));
            views.setBundle(R.id.custom_style_clocker_layout, "setButtonState", bundle);
            views.setInt(R.id.flipper_progressView, "setTopRightPaintColor", 0);
            if (isTimeViewShow) {
                views.setInt(R.id.playLogoRingView, "setCenterTimePaintColor", 0);
                scheduleTimerUpdate();
            } else {
                views.setInt(R.id.custom_style_clocker_layout, "resetTime", 0);
                views.setInt(R.id.newwider_record_animator_layout, "startLineAnim", 0);
                scheduleTopTimerUpdate();
                scheduleGainRefresh();
            }

            // Cancelling the countdown left by an earlier pause keeps its onFinish from stopping
            // the loops just scheduled.
            if (countDownHelper != null) {
                countDownHelper.cancelTimer();
            }
        } else {
            bundle.putString("BUTTONSATE", "norunning");
            views.setContentDescription(R.id.widgetFlipper, context.getString(R.string.state_in_stop));
            views.setBundle(R.id.custom_style_clocker_layout, "setButtonState", bundle);
            views.setInt(R.id.custom_style_clocker_layout, "resetTime", -1);
            views.setInt(R.id.newwider_record_animator_layout, "pauseAnim", 0);
            views.setInt(R.id.flipper_progressView, "setTopRightPaintColor", Color.WHITE);
            views.setInt(R.id.playLogoRingView, "setCenterTimePaintColor", 1);

            if (countDownHelper != null) {
                countDownHelper.restartTimer();
            }
        }

        widgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Reads the theme flags and applies the recording state on the ThreadPoolUtil worker; the
     * refresh loops it starts still run on the main thread.
     */
    public void switchStartRecord(final boolean isTimeViewShow) {
        RecorderLog.debugTagged(TAG, "switchStartRecord");
        ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNightMode", ThemeFiles.isThemeAvailable(AppFeature.getInstance()));
                bundle.putBoolean("isWholeTheme", ThemeFiles.hasThemeFiles());
                bundle.putBoolean("isTimeViewShow", isTimeViewShow);
                applyStartRecordState(isTimeViewShow, bundle);
                return true;
            }

            @Override
            protected void onResult(Object result) {

            }
        });
    }

    /**
     * Branches like the running case of switchStartPause: the main timer loop when the time view
     * is shown, the top-right timer and gain loops otherwise. It also adds the elapsed seconds to
     * the bundle.
     */
    public void applyStartRecordState(boolean isTimeViewShow, Bundle bundle) {
        RecorderLog.debugTagged(TAG, "switchStartRecord 2");
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        long recordFileTime = RecordServiceManager.getInstance().getSampleLength();
        bundle.putLong("recordFileTime", recordFileTime / 1000);
        views.setContentDescription(R.id.widgetFlipper, context.getString(R.string.state_in_recording));
        views.setBundle(R.id.custom_style_clocker_layout, "setStartRecordState", bundle);
        views.setInt(R.id.flipper_progressView, "setTopRightPaintColor", 0);
        if (isTimeViewShow) {
            scheduleTimerUpdate();
        } else {
            views.setInt(R.id.custom_style_clocker_layout, "resetTime", 0);
            views.setInt(R.id.newwider_record_animator_layout, "startLineAnim", 0);
            scheduleTopTimerUpdate();
            scheduleGainRefresh();
        }
        widgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Setting abandoned makes saveRecording return early until initLayout next sees a recording or
     * paused state. All three loops are removed after the abandon update is sent.
     */
    public void abandonRecording(Bundle bundle) {
        RecorderLog.debugTagged(TAG, "abandonRecording id: " + widgetId);
        abandoned = true;
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setBundle(R.id.custom_style_clocker_layout, "abandonFlipperLayout", bundle);
        views.setInt(R.id.newwider_record_animator_layout, "saveRecordViewAnim", 0);
        views.setInt(R.id.flipper_progressView, "setTopRightPaintColor", 0);
        views.setInt(R.id.playLogoRingView, "setCenterTimePaintColor", 0);
        widgetManager.updateAppWidget(widgetId, views);
        removeTimerMessages();
        removeGainMessages();
        removeTopTimerMessages();
        // The idle layout's click intents, as the provider sets them on a layout change (no such broadcast
        // after an error); on the worker that sends initLayout's update, so they come after it.
        ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                WidgetControllerCenter.getInstance(context).setLayoutClick(0);
                return true;
            }

            @Override
            protected void onResult(Object result) {
            }
        });
    }

    /**
     * With true, a recording state shows the start state with the time view, and any other state
     * draws the paused look with the time view. With false, it restarts the top-right and gain
     * loops and leaves the main timer loop as it is.
     */
    public void updateRecordingState(boolean value) {
        if (value) {
            if (STATE_RECORDING == RecordServiceManager.getInstance().getCurrentRecordStatus()) {
                switchStartRecord(true);
            } else {
                refreshTimeView(true);
            }
        } else {
            scheduleGainRefresh();
            scheduleTopTimerUpdate();
        }
    }


    /**
     * Switches the widget to the time view: the main timer loop starts, and the top-right and gain
     * loops stop.
     */
    public void onCountDown(int widgetId) {
        RecorderLog.debugTagged(TAG, "<countDown> widgetId = " + widgetId);
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setInt(R.id.custom_style_clocker_layout, "setTimeView", 0);
        views.setInt(R.id.newwider_record_animator_layout, "saveRecordViewAnim", 0);
        widgetManager.updateAppWidget(this.widgetId, views);
        scheduleTimerUpdate();
        removeTopTimerMessages();
        removeGainMessages();
    }

    /**
     * A recording or paused state picks the play layout and clears abandoned; any other state
     * picks the full-control layout. Night mode selects the night variant of either.
     */
    public void initLayout(boolean isNightMode) {
        int recordState = RecordServiceManager.getInstance().getCurrentRecordStatus();
        RecorderLog.debugTagged(TAG, "initFlipperViewsManagerLayout：" + recordState);
        if (STATE_RECORDING == recordState || STATE_PAUSED == recordState) {
            abandoned = false;
            layoutId = isNightMode ? R.layout.layout_widget_play_night : R.layout.layout_widget_play;
        } else {
            layoutId = isNightMode ? R.layout.layout_widget_full_control_night : R.layout.layout_widget_full_control;
        }
        applyWidgetId();
    }

    /**
     * The bound is inclusive: with showPlay at 10,000 ms, a check at 10,500 gives true and one at
     * 10,501 gives false.
     */
    public boolean isWithinDebounce() {
        return System.currentTimeMillis() - lastCallTime <= DEBOUNCE_TIME;
    }

    public void markRecording() {
        RecorderLog.debugTagged(TAG, "markRecordingManager id: " + widgetId);
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setInt(R.id.custom_style_clocker_layout, "resetTime", 0);
        views.setInt(R.id.newwider_record_animator_layout, "setMark", 0);
        widgetManager.updateAppWidget(this.widgetId, views);
    }

    /**
     * An inner class, so that onFinish can call the manager's stopAllUpdates. Its timer lasts 1000
     * ms and ignores its 10 ms ticks; only restartTimer starts one.
     */
    public class CountDownHelper {
        private CountDownTimer countDownTimer;

        /**
         * When the constructing thread has no Looper, the timer is created on the main Looper.
         */
        public CountDownHelper() {
            // CountDownTimer needs a Looper on the creating thread
            if (Looper.myLooper() == null) {
                // Until the posted createTimer runs, countDownTimer is null, so cancelTimer and
                // startTimer do nothing.
                new Handler(Looper.getMainLooper()).post(this::createTimer);
            } else {
                createTimer();
            }
        }

        public void cancelTimer() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }


        /**
         * Builds the timer without starting it, replacing any previous one without cancelling it.
         */
        public CountDownTimer createTimer() {
            countDownTimer = new CountDownTimer(1000L, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    stopAllUpdates();
                }
            };
            return countDownTimer;
        }

        /**
         * Cancelling first keeps the old timer's onFinish from firing, and the new one counts a
         * full second again. Unlike the constructor, this creates the timer on the calling thread,
         * which therefore needs a Looper.
         */
        public void restartTimer() {
            cancelTimer();
            countDownTimer = new CountDownTimer(1000L, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    stopAllUpdates();
                }
            };
            startTimer();
        }

        public void startTimer() {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    /**
     * Sends resetTime 0 to the clocker view, as markRecording and the hidden-time-view start paths
     * do.
     */
    public void resetTimeView() {
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setInt(R.id.custom_style_clocker_layout, "resetTime", 0);
        widgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Does nothing after abandonRecording. Otherwise it switches to the play layout and drops all
     * queued refresh ticks before the save update is sent, so no queued timer or gain step follows
     * it. It also adds the current file name to the bundle.
     */
    public void saveRecording(Bundle bundle, boolean isNightMode) {
        RecorderLog.debugTagged(TAG, "saveRecordingManager id: " + widgetId);
        if (abandoned) {
            return;
        }
        layoutId = isNightMode ? R.layout.layout_widget_play_night : R.layout.layout_widget_play;
        cancelAllUpdates();
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        bundle.putString("recordFileName", RecordServiceManager.getInstance().getRecordFileName());
        views.setBundle(R.id.custom_style_clocker_layout, "saveFlipperLayout", bundle);
        views.setInt(R.id.newwider_record_animator_layout, "saveRecordViewAnim", 0);
        views.setInt(R.id.flipper_progressView, "setTopRightPaintColor", 0);
        widgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Passes isMarking unchanged to the clocker view's changeMarkState.
     */
    public void changeMarkState(int isMarking) {
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setInt(R.id.custom_style_clocker_layout, "changeMarkState", isMarking);
        widgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Starts the recording view and line animation, stamps lastCallTime for isWithinDebounce, and
     * starts the top-right timer and gain loops.
     */
    public void showPlay(Bundle bundle) {
        RecorderLog.debugTagged(TAG, "showPlay id: " + widgetId);
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setBundle(R.id.custom_style_clocker_layout, "startRecording", bundle);
        views.setBundle(R.id.custom_style_clocker_layout, "startCountDownTime", null);
        views.setInt(R.id.newwider_record_animator_layout, "startLineAnim", 0);
        widgetManager.updateAppWidget(widgetId, views);
        lastCallTime = System.currentTimeMillis();
        scheduleTopTimerUpdate();
        scheduleGainRefresh();
    }


    /**
     * Shows the time view and starts the main timer loop.
     */
    public void showTimeView(Bundle bundle) {
        RecorderLog.debugTagged(TAG, "showTimeView id: " + widgetId);
        RemoteViews views = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        views.setBundle(R.id.custom_style_clocker_layout, "showTimeView", null);
        widgetManager.updateAppWidget(widgetId, views);
        scheduleTimerUpdate();
    }

    /**
     * Used by saveRecording to drop every pending refresh message.
     */
    public void cancelAllUpdates() {
        removeGainMessages();
        removeTopTimerMessages();
        removeTimerMessages();
    }
}
