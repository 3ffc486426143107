/*
 * Drives the RemoteViews of one placed flip widget, identified by widgetId, through its looks:
 * idle mic icon, running or paused timer, mark icon, playing view with a top-right timer, and save
 * tips. Each public method builds a fresh partial RemoteViews on layoutId, sets only the views it
 * changes and pushes it with updateAppWidget. A Handler runs self-rescheduling ticks that copy the
 * record service's sample length into either the centre timer or the top-right timer, plus delayed
 * abandon and mark-clearing steps. A CountdownHelper timer, restarted on most state changes,
 * broadcasts a countdown intent 20 seconds after its last restart.
 */
package app.widget.flip;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.Locale;

import app.recordservice.RecordServiceManager;
import app.widget.WidgetUtils;
import widget.WidgetBase;

public class FlipViewsManager extends WidgetBase {
    private static final String TAG = "SRW/FlipViewsManager";
    /**
     * Message codes for handler; every sender removes pending messages of the same code before
     * sending, so at most one of each kind is queued.
     */
    private static final int UPDATE_TIME = 1000;
    private static final int UPDATE_TOP_RIGHT_TIME = 1001;
    private static final int ABANDON_RECORDING = 1002;
    private static final int UPDATE_MARK_VIEW = 1003;

    /**
     * Every RemoteViews here is built on this layout; initLayout sets it back to the same value.
     */
    private int layoutId = R.layout.control_widget_layout;
    private int widgetId;
    private CountdownHelper countdownHelper;
    /**
     * Stamped by showPlay and read by isRecentlyClicked; stays 0 until the first showPlay, so the
     * check is false before then.
     */
    private long lastPlayClickTime;
    private static final long DoubleClickIntervalTime = 500;

    /**
     * The no-argument Handler binds to the looper of the thread that built this manager; each code
     * maps to one method and unknown codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    updateTimerView();
                    break;
                case UPDATE_TOP_RIGHT_TIME:
                    updateTopRightTimerView();
                    break;
                case ABANDON_RECORDING:
                    abandonRecording();
                    break;
                case UPDATE_MARK_VIEW:
                    setMarkViewGone();
                    break;
                default:
                    break;
            }
        }
    };

    public FlipViewsManager(Context context, int widgetId) {
        super(context);
        countdownHelper = new CountdownHelper();
        this.widgetId = widgetId;
    }

    /**
     * Obtaining the message before removeMessages is harmless because it is not queued yet; zero
     * delay runs the first tick on the next loop pass, and updateTimerView then keeps re-arming
     * itself.
     */
    private void scheduleTimeTick() {
        Message msg = handler.obtainMessage(UPDATE_TIME);
        handler.removeMessages(UPDATE_TIME);
        handler.sendMessageDelayed(msg, 0);
    }

    //双击响应
    public boolean isRecentlyClicked() {
        // True when showPlay ran 500 ms ago or less; e.g. a click at t=1000 ms gives true at
        // t=1500 and false at t=1501.
        long currentTime = System.currentTimeMillis();
        return currentTime - lastPlayClickTime <= DoubleClickIntervalTime;
    }

    private void scheduleTopRightTick() {
        Message msg = handler.obtainMessage(UPDATE_TOP_RIGHT_TIME);
        handler.removeMessages(UPDATE_TOP_RIGHT_TIME);
        handler.sendMessageDelayed(msg, 0);
    }

    /**
     * Truncates the sample length to whole seconds, e.g. 125400 ms gives 125 s shown as 02:05,
     * then re-arms itself after 950 ms; the loop ends only when cancelTimeTick drops the pending
     * tick.
     */
    private void updateTimerView() {
        long playTime = RecordServiceManager.getInstance().getSampleLength();
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        long seconds = playTime / 1000;
        RecorderLog.debugTagged(TAG, "updateTimerView:" + formatTime(seconds));
        rv.setTextViewText(R.id.timer, formatTime(seconds));
        // Resetting the colour on each tick puts the timer back to its normal colour after
        // markRecording or a pause changed it.
        rv.setTextColor(R.id.timer, context.getResources().getColor(R.color.time_tx_color));
        widgetManager.updateAppWidget(widgetId, rv);

        Message msg = handler.obtainMessage(UPDATE_TIME);
        handler.removeMessages(UPDATE_TIME);
        handler.sendMessageDelayed(msg, 950);
    }

    /**
     * Same loop as updateTimerView but for timer1, the top-right timer, and it leaves the text
     * colour alone.
     */
    private void updateTopRightTimerView() {
        long playTime = RecordServiceManager.getInstance().getSampleLength();
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        long seconds = playTime / 1000;
        RecorderLog.debugTagged(TAG, "updateTopRightTimerView:" + formatTime(seconds));
        rv.setTextViewText(R.id.timer1, formatTime(seconds));
        widgetManager.updateAppWidget(widgetId, rv);

        Message msg = handler.obtainMessage(UPDATE_TOP_RIGHT_TIME);
        handler.removeMessages(UPDATE_TOP_RIGHT_TIME);
        handler.sendMessageDelayed(msg, 950);
    }

    private void cancelCountdown() {
        if (countdownHelper != null) {
            countdownHelper.cancelTimer();
        }
    }

    /**
     * Below one hour prints MM:SS, from one hour on HH:MM:SS, zero-padded in the default locale;
     * e.g. 3725 s gives hours 1, minutes (3725 % 3600) / 60 = 2, seconds 5, so 01:02:05, while 59
     * s gives 00:59. Hours are not capped, so 360000 s prints 100:00:00.
     */
    private String formatTime(long seconds) {
        long hours = seconds / 3600;
        String timeText;
        if (hours < 1) {
            timeText = String.format(Locale.getDefault(), "%02d:%02d", (seconds % 3600) / 60,
                    seconds % 60);
        } else {
            timeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours,
                    (seconds % 3600) / 60, seconds % 60);
        }
        return timeText;
    }

    /**
     * Dropping the pending UPDATE_TIME message is what ends the centre-timer loop, since each tick
     * only runs because the previous one queued it.
     */
    private void cancelTimeTick() {
        if (handler != null) {
            handler.removeMessages(UPDATE_TIME);
        }
    }

    private void cancelTopRightTick() {
        if (handler != null) {
            handler.removeMessages(UPDATE_TOP_RIGHT_TIME);
        }
    }

    private void cancelAbandonMessage() {
        if (handler != null) {
            handler.removeMessages(ABANDON_RECORDING);
        }
    }

    /**
     * Runs when the countdown finishes; setPackage limits delivery to the recorder app, and the
     * extra carries this widget's id so the receiver can tell which instance timed out.
     */
    private void sendCountdownBroadcast() {
        RecorderLog.debugTagged(TAG, "sendCountDownBroadcast");
        Intent intent = new Intent("com.vivo.recordwidget.controlwidget.countdown");
        intent.putExtra("WIDGET_ID_INTENT_EXTRA_KEY", widgetId);
        intent.setPackage("com.android.bbksoundrecorder");
        context.sendBroadcast(intent);
    }

    /**
     * Runs 950 ms after markRecording with state 2: hides the mark icon (INVISIBLE keeps its
     * space) and, if the timer view is shown, restores the normal colour and restarts the tick
     * loop markRecording stopped.
     */
    private void setMarkViewGone() {
        RecorderLog.debugTagged(TAG, "setMarkViewGone");
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mark_icon, View.INVISIBLE);
        if (WidgetUtils.getTimeViewShow(context)) {
            rv.setTextColor(R.id.timer, context.getResources().getColor(R.color.time_tx_color));
            scheduleTimeTick();
        }
        widgetManager.updateAppWidget(widgetId, rv);
    }

    /**
     * Queues abandonRecording 2 s later, so the save tips stay up for two seconds before the
     * widget falls back to the mic icon.
     */
    private void scheduleAbandon() {
        Message msg = handler.obtainMessage(ABANDON_RECORDING);
        handler.removeMessages(ABANDON_RECORDING);
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Puts the idle look back and stops every pending job: the abandon message, both tick loops
     * and the countdown. Removing ABANDON_RECORDING matters on a direct call, so a message queued
     * by saveRecording does not reset the widget again later.
     */
    public void abandonRecording() {
        RecorderLog.debugTagged(TAG, "abandonRecording id: " + widgetId);
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mic_icon, View.VISIBLE);
        rv.setViewVisibility(R.id.ll_timer_layout, View.GONE);
        rv.setViewVisibility(R.id.ll_save_tips, View.GONE);
        widgetManager.updateAppWidget(widgetId, rv);
        cancelAbandonMessage();
        cancelTimeTick();
        cancelTopRightTick();
        cancelCountdown();
    }

    /**
     * Switches to the centre timer and starts its loop, then stops the top-right loop; the
     * widgetId argument only reaches the log, and the update goes to this manager's own widgetId.
     */
    public void showCountdown(int widgetId) {
        RecorderLog.debugTagged(TAG, "<countDown> widgetId = " + widgetId);
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.timer1, View.GONE);
        rv.setViewVisibility(R.id.mark_icon_top_right, View.GONE);
        rv.setViewVisibility(R.id.timer, View.VISIBLE);
        scheduleTimeTick();
        widgetManager.updateAppWidget(this.widgetId, rv);
        cancelTopRightTick();
    }

    public void initLayout() {
        RecorderLog.debugTagged(TAG, "initFlipperViewsManagerLayout：" + RecordServiceManager.getInstance().getCurrentRecordStatus());
        layoutId = R.layout.control_widget_layout;
    }

    /**
     * Shows the mark icon; with the timer view shown it recolours the timer from a raw colour
     * resource id and stops the tick loop so the next tick does not undo that colour. Only state 2
     * schedules setMarkViewGone after 950 ms to clear the icon and resume ticks; other states
     * leave the icon up. The countdown restarts in every case.
     */
    public void markRecording(int state) {
        RecorderLog.debugTagged(TAG, "markRecordingManager id: " + widgetId);
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mark_icon, View.VISIBLE);
        if (WidgetUtils.getTimeViewShow(context)) {
            rv.setTextColor(R.id.timer, context.getResources().getColor(2131099853));
            cancelTimeTick();
        }

        if (state == 2) {
            RecorderLog.debugTagged(TAG, "sendMessageDelayed UPDATE_MARK_VIEW");
            Message msg = handler.obtainMessage(UPDATE_MARK_VIEW);
            handler.removeMessages(UPDATE_MARK_VIEW);
            handler.sendMessageDelayed(msg, 950);
        }

        if (countdownHelper != null) {
            countdownHelper.restartTimer();
        }
        widgetManager.updateAppWidget(widgetId, rv);
    }

    /**
     * Shows the timer layout with a different pair of button images and, when the timer view flag
     * is set, starts the centre tick loop.
     */
    public void showPausedView() {
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mic_icon, View.GONE);
        rv.setViewVisibility(R.id.ll_timer_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.ll_save_tips, View.GONE);
        rv.setImageViewResource(R.id.stop_button, 2131231506);
        rv.setImageViewResource(R.id.pause_button, 2131231503);
        widgetManager.updateAppWidget(widgetId, rv);
        if (WidgetUtils.getTimeViewShow(context)) {
            scheduleTimeTick();
        }
    }

    /**
     * Restarts the 20-second countdown; the pushed RemoteViews carries no view changes.
     */
    public void resetTimeView() {
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        if (countdownHelper != null) {
            countdownHelper.restartTimer();
        }
        widgetManager.updateAppWidget(widgetId, rv);
    }

    /**
     * Shows the save tips with the record file name, schedules the fallback to idle 2 s later,
     * then stops both tick loops and the countdown so no tick redraws the timer meanwhile.
     */
    public void saveRecording() {
        RecorderLog.debugTagged(TAG, "saveRecordingManager id: " + widgetId);
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mic_icon, View.GONE);
        rv.setViewVisibility(R.id.ll_timer_layout, View.GONE);
        rv.setViewVisibility(R.id.ll_save_tips, View.VISIBLE);
        rv.setTextViewText(R.id.record_title, RecordServiceManager.getInstance().getRecordFileName());
        widgetManager.updateAppWidget(widgetId, rv);
        scheduleAbandon();
        cancelTimeTick();
        cancelTopRightTick();
        cancelCountdown();
    }

    /**
     * Switches to the top-right timer with the playing button images, stamps lastPlayClickTime so
     * the controller ignores updatePlayState for the next 500 ms, starts the top-right loop and
     * restarts the countdown.
     */
    public void showPlay() {
        RecorderLog.debugTagged(TAG, "showPlay id: " + widgetId);
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mic_icon, View.GONE);
        rv.setViewVisibility(R.id.ll_timer_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.timer1, View.VISIBLE);
        rv.setViewVisibility(R.id.timer, View.GONE);
        rv.setViewVisibility(R.id.mark_icon_top_right, View.VISIBLE);
        rv.setViewVisibility(R.id.ll_save_tips, View.GONE);
        rv.setImageViewResource(R.id.stop_button, 2131231516);
        rv.setImageViewResource(R.id.pause_button, 2131231502);
        widgetManager.updateAppWidget(widgetId, rv);
        lastPlayClickTime = System.currentTimeMillis();
        scheduleTopRightTick();
        if (countdownHelper != null) {
            countdownHelper.restartTimer();
        }
    }

    public void showTimeView() {
        RecorderLog.debugTagged(TAG, "showTimeView id: " + widgetId);
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mic_icon, View.GONE);
        rv.setViewVisibility(R.id.ll_timer_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.timer1, View.GONE);
        rv.setViewVisibility(R.id.timer, View.VISIBLE);
        rv.setViewVisibility(R.id.mark_icon_top_right, View.GONE);
        widgetManager.updateAppWidget(widgetId, rv);
        scheduleTimeTick();
    }

    /**
     * Any state other than 4 takes the first branch: pause description and playing images, timer
     * colour reset when foreground, mark icon hidden, the centre loop (foreground) or top-right
     * loop (background) started, countdown restarted. State 4 sets the continue description, the
     * other images and, in the foreground, the pause colour, then stops the centre loop and the
     * countdown.
     */
    public void switchStartPause(int state, boolean isForeground) {
        RecorderLog.debugTagged(TAG, "switchStartPause id: " + widgetId);
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mic_icon, View.GONE);
        rv.setViewVisibility(R.id.ll_timer_layout, View.VISIBLE);
        if (state != 4) {
            rv.setContentDescription(2131297211, context.getString(R.string.accessibility_pause));
            rv.setImageViewResource(R.id.stop_button, 2131231516);
            rv.setImageViewResource(R.id.pause_button, 2131231502);
            if (isForeground) {
                rv.setTextColor(R.id.timer, context.getResources().getColor(R.color.time_tx_color));
            }
            rv.setViewVisibility(R.id.mark_icon, View.INVISIBLE);
            if (isForeground) {
                scheduleTimeTick();
            } else {
                scheduleTopRightTick();
            }
            if (countdownHelper != null) {
                countdownHelper.restartTimer();
            }
        } else {
            rv.setContentDescription(2131297211, context.getString(R.string.accessibility_continue));
            rv.setImageViewResource(R.id.stop_button, 2131231506);
            rv.setImageViewResource(R.id.pause_button, 2131231503);
            if (isForeground) {
                rv.setTextColor(R.id.timer, context.getResources().getColor(R.color.time_tx_color_pause));
            }
            cancelTimeTick();
            cancelCountdown();
        }
        widgetManager.updateAppWidget(widgetId, rv);
    }

    /**
     * Foreground shows and ticks the centre timer; background shows timer1 with the top-right
     * mark, ticks it and calls startTimer on the existing countdown rather than replacing it.
     */
    public void setPlayingState(boolean isForeground) {//播放状态
        RemoteViews rv = new RemoteViews(AppFeature.getInstance().getPackageName(), layoutId);
        rv.setViewVisibility(R.id.mic_icon, View.GONE);
        rv.setViewVisibility(R.id.ll_timer_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.mark_icon, View.INVISIBLE);
        rv.setImageViewResource(R.id.pause_button, 2131231502);
        rv.setImageViewResource(R.id.stop_button, 2131231516);
        if (isForeground) {
            scheduleTimeTick();
            rv.setTextColor(R.id.timer, context.getResources().getColor(R.color.time_tx_color));
            rv.setViewVisibility(R.id.timer1, View.GONE);
            rv.setViewVisibility(R.id.timer, View.VISIBLE);
            rv.setViewVisibility(R.id.mark_icon_top_right, View.GONE);
        } else {
            rv.setViewVisibility(R.id.timer1, View.VISIBLE);
            rv.setViewVisibility(R.id.timer, View.GONE);
            rv.setViewVisibility(R.id.mark_icon_top_right, View.VISIBLE);
            scheduleTopRightTick();
            if (countdownHelper != null) {
                countdownHelper.startTimer();
            }
        }
        widgetManager.updateAppWidget(widgetId, rv);
    }

    /**
     * Holds one 20-second CountDownTimer with 1 s ticks that do nothing; only finishing matters,
     * and that sends the countdown broadcast through the outer manager.
     */
    public class CountdownHelper {
        private CountDownTimer timer;

        public CountdownHelper() {
            timer = createTimer();
        }

        /**
         * Assigns the timer to the field as well as returning it, and does not start it; until
         * startTimer or restartTimer runs, nothing is counting.
         */
        public CountDownTimer createTimer() {
            timer = new CountDownTimer(20000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    sendCountdownBroadcast();
                }
            };
            return timer;
        }

        public void cancelTimer() {
            if (timer != null) {
                timer.cancel();
            }
        }

        public void startTimer() {
            if (timer != null) {
                timer.start();
            }
        }

        /**
         * Cancels the old timer and starts a fresh one, so the broadcast fires 20 s after the
         * latest restart; e.g. restarts at 0 s and 15 s make it fire at 35 s.
         */
        public void restartTimer() {
            cancelTimer();
            timer = new CountDownTimer(20000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    sendCountdownBroadcast();
                }
            };
            startTimer();
        }
    }
}
