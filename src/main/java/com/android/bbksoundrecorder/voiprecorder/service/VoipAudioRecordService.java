/*
 * Runs as a bound foreground service that mirrors a VoIP recording in an ongoing notification and
 * exposes recording actions through the binder it returns. onCreate posts the notification and
 * subscribes onAudioRecordStatus to RecorderStateHolder. That callback stores the latest method
 * status and state, moves the chronometer fields, and rebuilds or clears the notification. The
 * Record2 methods keep the recorded length separately in sampleLength and segmentStartTime and
 * forward each action to RecorderStateHolder. onDestroy unregisters the screen receiver, clears
 * the notification and passes listener cleanup to ThreadPoolUtil.
 */
package com.android.bbksoundrecorder.voiprecorder.service;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.voiprecorder.receiver.ForegroundAppReceiver;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.NotificationHelper;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.VibrationUtils;

import app.eventtrace.VcodeTrackerUtil;

import callbacks2.StringIntCallback;

import java.util.Locale;

import binder.VoipRecordBinder;

import audio.AudioOriginKeywords;

import recorder.RecorderStateHolder;

public class VoipAudioRecordService extends Service {

    private static final int UPDATE_VOIP_NOTIFICATION = 10000;
    private static final String TAG = "SR/VoipAudioRecordService";

    /**
     * Last recordState given to onAudioRecordStatus; buildContentView shows a running chronometer
     * only when it equals 3.
     */
    private int voipRealRecordState;
    /**
     * Chronometer base in SystemClock.elapsedRealtime milliseconds. It is shifted forward on
     * resume so paused time is not counted, and it is 0 once stopped.
     */
    private long currentElapsedTime;
    /**
     * elapsedRealtime at the last pause; on resume it gives the time recorded before that pause.
     */
    private long pauseElapsedTime;
    /**
     * elapsedRealtime when the running segment began, or 0 while paused or stopped.
     */
    private long segmentStartTime;
    /**
     * Milliseconds recorded in closed segments; -1 after startRecord2, clearAll2 or construction.
     */
    private long sampleLength;
    /**
     * Last methodStatus from the status callback; getSampleLength and both notification builders
     * branch on it.
     */
    private String voipMethodStatus;
    private ForegroundAppReceiver screenReceiver;
    /**
     * Kept so the same callback instance added in onCreate can be removed in releaseRecordHelper.
     */
    private StringIntCallback statusCallback;

    /**
     * Voice recording service class. Responsible for managing audio recording in the background.
     */
    public VoipAudioRecordService() {
        currentElapsedTime = 0;
        pauseElapsedTime = 0;
        segmentStartTime = 0;
        sampleLength = -1;
        voipRealRecordState = 0;
    }

    /**
     * Refresh Living Notice Bar
     */
    private void notifyNotification2() {
        RecorderLog.debugTagged(TAG, "notifyNotification()");
        // Builds the whole notification again on every call. Calling startForeground again with
        // the same id replaces the posted notification rather than adding a second one.
        Notification.Builder builder = NotificationHelper.getInstance(AppFeature.getInstance().getApplicationContext())
                .createBuilder();
        NotificationHelper.getInstance(AppFeature.getInstance().getApplicationContext())
                .applyForegroundServiceBehavior(builder);
        NotificationHelper.getInstance(AppFeature.getInstance().getApplicationContext())
                .applyNotificationStyle(builder);

        // Set Notification Flip Ticker for Accessibility
        String ticker = null;
        if ("startRecording".equals(voipMethodStatus)) {
            // The ticker is a one-digit prefix joined to a number: currentElapsedTime 5000 while
            // recording gives "25000". When paused, the prefix is 4 and the number is
            // elapsedRealtime minus getSampleLength. Any other status leaves the ticker null.
            ticker = String.valueOf(2) + currentElapsedTime;
            builder.setShowWhen(true);
        } else if ("pauseRecording".equals(voipMethodStatus)) {
            long timeText = SystemClock.elapsedRealtime() - getSampleLength();
            ticker = String.valueOf(4) + timeText;
        }

        // Set up the notification to be ongoing and set up the intention
        builder.setAutoCancel(true)
                .setOngoing(true)   // Ongoing Notification
                .setTicker(ticker)  // Set Notification Flip Ticker for Accessibility
                .setContentIntent(buildPendingIntent());

        RemoteViews contentView = buildContentView();
        // Customize digest display
        Bundle targetBundle = builder.getExtras();
        if (targetBundle == null) {
            targetBundle = new Bundle();
        }
        // Set to not expand
        targetBundle.putBoolean("custom_always_expand", false);
        // The extras are read, adjusted and set back, so values the helper calls placed there are
        // kept.
        builder.setExtras(targetBundle);

        Notification notification = builder.build();
        // Assigned after build so the custom RemoteViews take the place of the standard content
        // layout.
        notification.contentView = contentView;

        try {
            // Declares both the microphone and media-projection foreground types. Any exception is
            // only logged, and the service keeps running.
            startForeground(UPDATE_VOIP_NOTIFICATION, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "notifyNotification Error starting foreground service"     , e);
        }
    }

    private RemoteViews buildContentView() {
        RecorderLog.debugTagged(TAG, "<buildContentView>.");
        RemoteViews remoteViews;

        // The layout is picked by OS version, newest check first; only the v16 layout gets the app
        // icon bitmap.
        if (OsVersionUtils.isAtLeast16() || OsVersionUtils.isSpecialAtLeast7()) {
            remoteViews = new RemoteViews(AppFeature.getInstance().getPackageName(), R.layout.notification_layout_v16);
            // Set App Icon
            remoteViews.setImageViewBitmap(R.id.app_icon, AppIconUtils.getSoundRecorderIcon());
        } else if (OsVersionUtils.isAtLeast15() || OverseasUtils.isOverseas()) {
            // Low version notification bar customization
            remoteViews = new RemoteViews(AppFeature.getInstance().getPackageName(), R.layout.notification_layout_v15);
        } else {
            remoteViews = new RemoteViews(AppFeature.getInstance().getPackageName(), R.layout.notification_layout);
        }

        // On phones, fixed dp padding is converted to pixels; tablets keep the layout's own
        // padding.
        if (!DeviceUtils3.isTablet()) {
            remoteViews.setViewPadding(R.id.title_and_buttons_wrapper, DensityUtils.dpToPx(AppFeature.getInstance(), 13.0F), DensityUtils.dpToPx(AppFeature.getInstance(), 2.0F),
                    DensityUtils.dpToPx(AppFeature.getInstance(), 16.0F), DensityUtils.dpToPx(AppFeature.getInstance(), 9.0F));
        }

        RecorderLog.debugTagged(TAG, "<buildContentView> mCurVoipRealRecordState=" + voipRealRecordState);
        RecorderLog.debugTagged(TAG, "<buildContentView> mCurVoipMethodStatus=" + voipMethodStatus);
        RecorderLog.debugTagged(TAG, "<buildContentView> currentElapsedTime=" + currentElapsedTime);
        // In state 3 the stopwatch is a live Chronometer counting from currentElapsedTime on the
        // elapsedRealtime clock, so it keeps ticking without further rebuilds.
        if (voipRealRecordState == 3) {
            remoteViews.setTextViewText(R.id.title, getString(R.string.app_name));
            remoteViews.setChronometer(R.id.stopwatch_top, currentElapsedTime, "%s", true);
            remoteViews.setViewVisibility(R.id.stopwatch_top, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.title_recording, View.GONE);
        } else {
            // When paused, the same view shows static text of the recorded length instead of
            // ticking. For other statuses the title and stopwatch keep the layout defaults.
            if ("pauseRecording".equals(voipMethodStatus)) {
                remoteViews.setTextViewText(R.id.title, getString(R.string.record_status_pause));
                remoteViews.setViewVisibility(R.id.stopwatch_top, View.VISIBLE);
                remoteViews.setTextViewText(R.id.stopwatch_top, RecordTimeUtils.formatDurationWithHours(getSampleLength()));
                remoteViews.setViewVisibility(R.id.title_recording, View.GONE);
            }
        }
        remoteViews.setViewVisibility(R.id.title, View.VISIBLE);
        // The three control buttons are always hidden, so tapping the notification only fires its
        // content intent.
        remoteViews.setViewVisibility(R.id.btn_stop_start, View.GONE);
        remoteViews.setViewVisibility(R.id.btn_pause_continue, View.GONE);
        remoteViews.setViewVisibility(R.id.btn_end, View.GONE);
        return remoteViews;
    }

    private PendingIntent buildPendingIntent() {
        RecorderLog.debugTagged(this.TAG, "<getPendingIntentForNotification> GlobalUtils.isFlipCloseState:" + FlipDeviceStateUtils.getInstance().isFolded());


        ActivityOptions activityOptions = ActivityOptions.makeBasic();

        // Jump to Cover Screen
        if (FlipDeviceStateUtils.getInstance().isFolded()) {
            activityOptions.setLaunchDisplayId(1);
        } else {
            activityOptions.setLaunchDisplayId(0);
        }

        String currentVoipPackage = AudioOriginKeywords.getCurrentVoipPackage();
        // Tapping opens the VoIP app being recorded, or this app when no VoIP package is set.
        String packageName = TextUtils.isEmpty(currentVoipPackage) ? getPackageName() : currentVoipPackage;

        PendingIntent result = PendingIntent.getActivity(this,0, getPackageManager().getLaunchIntentForPackage(packageName), PendingIntent.FLAG_IMMUTABLE, activityOptions.toBundle());
        return result;
    }

    /**
     * Format time
     */
    private String formatTime(int timeMs) {
        // The input is split as seconds: 125 gives minute 2 and second 5, shown as "02:05". The
        // only caller passes milliseconds divided by 1000.
        final int minute = timeMs / 60;
        final int second = timeMs - minute * 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * Record Status Callback
     */
    private void onAudioRecordStatus(String methodStatus, int recordState) {

        RecorderLog.debugTagged("SR/VoipAudioRecordService", "onCreate onAudioRecordStatus methodStatus  = " + methodStatus);

        // Current VoiP recording status
        voipRealRecordState = recordState;
        // Current VoiP recording method
        voipMethodStatus = methodStatus;

        switch (methodStatus) {
            case "startRecording":
                currentElapsedTime = SystemClock.elapsedRealtime();
                notifyNotification2();
                break;
            case "pauseRecording":
                pauseElapsedTime = SystemClock.elapsedRealtime();
                notifyNotification2();
                break;
            case "resumeRecording":
                // Time recorded before the pause
                final long pauseDetailTime = pauseElapsedTime - currentElapsedTime;
                RecorderLog.debugTagged("SR/VoipAudioRecordService", "onCreate onAudioRecordStatus  increment=" + pauseDetailTime);
                // Example: start at 10000 and pause at 70000 give 60000 recorded. Resuming at
                // 100000 sets the base to 40000, so the chronometer continues from 60 seconds and
                // skips the 30-second pause.
                currentElapsedTime = SystemClock.elapsedRealtime() - pauseDetailTime;
                notifyNotification2();
                break;
            case "stopRecording":
                // Any open segment is added to sampleLength before the timing fields are zeroed
                // and the notification is taken down.
                if (segmentStartTime != 0) {
                    sampleLength += SystemClock.elapsedRealtime() - segmentStartTime;
                }
                segmentStartTime = 0;
                currentElapsedTime = 0;
                pauseElapsedTime = 0;
                clearVoipNotification2();
                break;
            // Any other status zeroes both chronometer fields without touching the notification.
            default:
                currentElapsedTime = 0;
                pauseElapsedTime = 0;
                break;
        }
        RecorderLog.debugTagged("SR/VoipAudioRecordService", "onCreate onAudioRecordStatus  pauseElapsedTime=" + pauseElapsedTime);
        RecorderLog.debugTagged("SR/VoipAudioRecordService", "onCreate onAudioRecordStatus  currentElapsedTime=" + currentElapsedTime);
        RecorderLog.debugTagged("SR/VoipAudioRecordService", "onCreate onAudioRecordStatus  getTimeText=" + formatTime((int) (currentElapsedTime / 1000)));
    }

    private void releaseRecordHelper() {
        // A recording still in state 3 goes through stopRecord2 first, so the end report and VoIP
        // policy stop run before the holder is reset. The listener is then removed so no further
        // status callbacks reach this service.
        if (RecorderStateHolder.getInstance().getState() == 3) {
            stopRecord2();
        }
        RecorderStateHolder.getInstance().reset();
        RecorderStateHolder.getInstance().removeStatusListener(statusCallback);
        statusCallback = null;
    }

    /**
     * Register Screen Analog Receiver.
     */
    private void registerScreenReceiver() {
        RecorderLog.debugTagged(TAG, "registerScreen()");
        // A new receiver is created on each call; onDestroy unregisters whichever one
        // screenReceiver holds.
        screenReceiver = new ForegroundAppReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Clear all status
     */
    public void clearAll2() {
        RecorderLog.debugTagged(TAG, "clearAll()");
        // Sets the timing fields back to their constructor values after the notification and
        // holder state are cleared.
        clearVoipNotification2();
        RecorderStateHolder.getInstance().reset();
        segmentStartTime = 0;
        sampleLength = -1;
    }

    public void clearVoipNotification2() {
        RecorderLog.debugTagged(TAG, "clearVoipNotification()");
        // When foreground services are supported, stopForeground(true) also removes the
        // notification; otherwise it is cancelled by id.
        if (DeviceUtils2.isForegroundServiceSupported) {
            stopForeground(true);
        } else {
            NotificationHelper.getInstance(AppFeature.getInstance().getApplicationContext())
                    .getNotificationManager().cancel(UPDATE_VOIP_NOTIFICATION);
        }
    }

    /**
     * Returns recording time (ms)
     */
    public long getSampleLength() {
        RecorderLog.debugTagged(TAG, "<getSampleLength>,mCurVoipMethodStatus = " + voipMethodStatus);
        // While recording, the result is the stored length plus the open segment. For example,
        // sampleLength 5000, a segment started at 20000 and now 23000 give 8000. Otherwise the
        // stored value is returned as is.
        if ("startRecording".equals(voipMethodStatus) || "resumeRecording".equals(voipMethodStatus)) {
            return (sampleLength + SystemClock.elapsedRealtime() - segmentStartTime);
        }
        RecorderLog.debugTagged(TAG, "<getSampleLength>,mSampleLength = " + sampleLength);
        return sampleLength;
    }

    /**
     * Pause Recording
     */
    public void pauseRecord2() {
        RecorderLog.debugTagged(TAG, "pauseRecord()");
        // Freezes the total before segmentStartTime is zeroed. The open segment is included only
        // if voipMethodStatus still reads start or resume at this point.
        sampleLength = getSampleLength();
        segmentStartTime = 0;

        RecorderStateHolder.getInstance().pauseRecording();
    }

    /**
     * Continue Recording
     */
    public void resumeRecord2() {
        RecorderLog.debugTagged(TAG, "resumeRecord()");
        // Opens a new segment; sampleLength keeps the total from before the pause.
        segmentStartTime = SystemClock.elapsedRealtime();
        notifyNotification2();

        VibrationUtils.vibrateForLongPress(this, false);

        RecorderStateHolder.getInstance().resumeRecording();
    }

    /**
     * Start Recording
     */
    public void startRecord2() {
        RecorderLog.debugTagged(TAG, "startRecord()");
        // Drops any earlier total and opens the first segment before the notification is posted
        // and the holder is told to start.
        sampleLength = -1;
        segmentStartTime = SystemClock.elapsedRealtime();
        notifyNotification2();

        VibrationUtils.vibrateForLongPress(this, false);

        RecorderStateHolder.getInstance().startRecording(3);
        VcodeTrackerUtil.reportStartRecordFromEvent(7);
    }


    @Override
    public IBinder onBind(Intent intent) {
        RecorderLog.debugTagged(TAG, "onBind() intent=" + intent);
        // Each bind returns a new VoipRecordBinder wrapping this service.
        return new VoipRecordBinder(this);
    }

    @Override
    public void onCreate() {
        RecorderLog.debugTagged(TAG, "onCreate()");
        // The notification is posted before any status callback arrives, so voipMethodStatus is
        // still null and no ticker is set.
        notifyNotification2();
        registerScreenReceiver();
        // Stored in a field so releaseRecordHelper can remove the same instance later.
        statusCallback = this::onAudioRecordStatus;
        RecorderStateHolder.getInstance().addStatusListener(statusCallback);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        RecorderLog.debugTagged(TAG, "onDestroy()");
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        RecorderLog.debugTagged(TAG, "onDestroy() SoundRecorderMultiRecordHelp.getInstance().getRecordStatus()=" + RecorderStateHolder.getInstance().getState());
        // Listener cleanup, including a possible stopRecord2, is handed to ThreadPoolUtil, while
        // the notification is cleared here on this thread.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(this::releaseRecordHelper);
        clearVoipNotification2();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RecorderLog.debugTagged(TAG, "onStartCommand() intent=" + intent + ",flags=" + flags + ",startId=" + startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to redeliver this start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RecorderLog.debugTagged(TAG, "onUnbind() intent=" + intent);
        return super.onUnbind(intent);
    }

    /**
     * Stop Recording
     */
    public Uri stopRecord2() {
        RecorderLog.debugTagged(TAG, "stopRecord()");
        // The notification is removed and the end event is reported with the current length before
        // RecorderStateHolder stops. VoIP recording is then stopped and the holder's Uri returned.
        clearVoipNotification2();

        // VCODE Reporting Event Tracking - End Recording
        VcodeTrackerUtil.reportRecordEnd(getSampleLength(), 0, 0, false, false,
                7, 7);

        Uri uri = RecorderStateHolder.getInstance().stopRecording();
        RecorderLog.debugTagged(TAG, "stopRecord() uri=" + uri);
        DevicePolicyVoipUtil.getInstance().stopVoipRecord();
        return uri;
    }
}
