/*
 * Bound Android service that owns a RecordPlayer and queues its start, stop, pause, seek and speed
 * calls on a single-thread worker, so they run one at a time in submission order. The player
 * reports each state back through notifyState. That method stores playbackState, requests or
 * abandons audio focus, shows or clears the foreground notification, and posts the state to the
 * PlaybackCallback list on the main handler. Focus changes, call callbacks, headset and Bluetooth
 * broadcasts, notification buttons and screen broadcasts all act on that same playbackState
 * through the binder or the player. A switch between speaker and earpiece streams stops playback
 * and restarts it at the cached position, and streamSwitching hides the intermediate states from
 * listeners.
 */
package com.vivo.recordplay.service;

import notifyview.PlayNotificationViews;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import binder.PlaybackServiceBinder;

import playback2.PlaybackCallback;
import playback2.PlaybackTimeSource;
import playback2.RecordPlayer;

import com.vivo.recordbase.core.constant.PlayStateConstants;
import com.vivo.recordbase.core.utils.AudioPolicyUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.NotificationHelper;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordplay.R;
import com.vivo.recordplay.bean.ForegroundNotificationConfig;

import app.storage.RecordStorageConfig;
import app.toast.ToastUtils;
import app.audiowave.PathIndexResolver;
import recorder.track.ReportManager;
import recordplay.playback.PlaybackManager;
import screenrecord.observer.KeyguardAodListener;
import screenrecord.observer.OffScreenObserver;
import callback.PlayFileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements the focus listener and the player's StateListener itself, so the RecordPlayer built
 * in onCreate and the focus requests in requestAudioFocusForMode call back into this same
 * instance.
 */
public class PlaybackService extends Service implements 
        AudioManager.OnAudioFocusChangeListener,
        RecordPlayer.StateListener {

    private static final String TAG ="SDK/PlaybackService";
    /**
     * Registered as the last step of onCreate and unregistered in destroyObjects2; each of its
     * callbacks overwrites one of the two fields below and then redraws the notification.
     */
    private OffScreenObserver screenMonitor;
    /**
     * Holds the value from OffScreenObserver.getAodState, not a width; it is read once in onCreate
     * and replaced on each onAodStateChanged callback.
     */
    private int screenWidth;
    /**
     * Holds the value from OffScreenObserver.getAodType, not a height; it is read once in onCreate
     * and replaced on each onAodTypeChanged callback.
     */
    private int screenHeight;
    private TelephonyManager telephonyManager;

    /**
     * Registered only on Android T and later, through registerCallStateListener, in place of
     * PhoneCallListener. destroyObjects2 unregisters it and then sets it to null, so a second
     * destroy pass skips the unregister.
     */
    private AudioPolicyUtils.PhoneStateCallback callStateListener = new AudioPolicyUtils.PhoneStateCallback() {
        @Override
        public void onPhoneStateChanged(boolean isCallState, boolean inComing) {
            RecorderLog.info(TAG, "onCallStateChange isCallState:" + isCallState + "  inComing:" + inComing
                    + " mCurPlaybackState:" + playbackState);
            // Pauses only for a call that is active and not incoming, and only while playbackState
            // is 3, which the service treats as playing throughout.
            if (isCallState && !inComing && playbackState == 3) {
                PlaybackManager.getInstance().pause();
            }
        }
    };

    private Context appContext;
    private AudioManager audioManager = null;
    /**
     * Replaced by a new binder on every onBind. controlReceiver returns early while it is null,
     * and PhoneCallListener checks it before pausing.
     */
    private PlaybackServiceBinder binder = null;

    /**
     * Assigned only in showNotification on devices without foreground-service support, so
     * clearNotification cancels id 10003 only in that case.
     */
    private NotificationManager notificationManager = null;

    /**
     * Created once in onCreate. Calls that start, stop, pause or seek it go through worker, while
     * state and position reads happen on the calling thread.
     */
    private RecordPlayer player = null;
    /**
     * Supplied by setForegroundNotificationConfig; showNotification returns without posting
     * anything while this is null or its content intent is null.
     */
    private ForegroundNotificationConfig foregroundConfig;
    private RecordStorageConfig preferences = null;

    /**
     * The last segment of this path becomes the notification title. stopPlayback3 sets it to null,
     * and startWithUri leaves it unchanged.
     */
    private String filePath = null;
    /**
     * The last state reported through notifyState. Value 3 drives the playing text and pause icon,
     * 4 the paused ones, and a reported 7 is stored and then reset to 0.
     */
    private int playbackState = 0;


    /**
     * Refreshed only by getPlayPosition. buildContentView and setAudioStream read this cached
     * value, so they see the position from the last poll, not the live player position.
     */
    private int currentPosition;
    /**
     * Set when a transient focus loss pauses playback. Regaining focus resumes only if it is still
     * set, and notifyState keeps focus on pause while it is set, so the gain callback can still
     * arrive.
     */
    private boolean pausedByFocus = false;

    /**
     * Either "home" or "play" in the shown code. It selects which activity broadcast an add-mark
     * click sends, and only "play" lets the add-mark button show.
     */
    private String pageName = "home";
    /**
     * Created on the thread that builds the service. notifyState clears its pending messages
     * before posting, so if several states arrive before the handler runs, only the latest reaches
     * listeners.
     */
    private Handler mainHandler = new Handler();
    /**
     * Returned as the live list by getStateListeners, so callers add and remove entries there; the
     * loops below skip null entries.
     */
    private List<PlaybackCallback> stateListeners = new ArrayList<>();


    /**
     * Created only on devices that are not tablets. It is passed to TelephonyManager.listen only
     * before Android T, and on S only when the phone-state permission is held.
     */
    private PhoneCallListener phoneStateListener = null;

    /**
     * Consulted only by getPlayPosition, and only while speedRateEnabled is true.
     */
    private PathIndexResolver seekAdjuster = null;

    /**
     * Method reference into onFileStateChanged, which stops playback when the change code is 3.
     */
    private PlayFileCallback fileStateListener = this::onFileStateChanged;

    // Used to check a status for home page or play page
    private int pageState = 101;
    /**
     * Schedules delayed notification redraws. buildContentView removes the pending ones before
     * scheduling a new one, and both stopPlayback3 (without keepAlive) and destroyObjects2 clear
     * it.
     */
    private Handler delayHandler = new Handler();
    /**
     * Time of the last position-adjusting seek; getPlayPosition waits until more than 200 ms have
     * passed since it before seeking again.
     */
    private long lastSeekTime;
    /**
     * Set before a stream switch starts and cleared once the restart on worker finishes or no
     * switch is needed. While it is true, notifyState stores states 1, 2, 3 and 5 without acting
     * on them or telling listeners.
     */
    private boolean streamSwitching;
    /**
     * Turned on through setSpeedRateEnabled; it lets getPlayPosition move the player to positions
     * returned by seekAdjuster.
     */
    private boolean speedRateEnabled = false;
    /**
     * Passed to every start call and to setLooping2. When true, stopPlayback3 keeps focus and
     * timers, and notifyState keeps the notification for states 5 and 6.
     */
    private boolean keepAlive = false;
    /**
     * Mirrors the value last sent to setVoiceEnhancement through setSkipSilence.
     */
    private boolean skipSilence = false;
    // Used to judge Add Mark button display or not on the window
    private PlaybackTimeSource markProvider = null;
    /**
     * One thread with an unbounded queue, so player calls run one by one in submission order.
     * onDestroy queues the stop before shutdown, and shutdown still runs queued tasks but rejects
     * any submitted afterwards.
     */
    private final ExecutorService worker = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    @Override
    public IBinder onBind(Intent intent) {
        RecorderLog.debug(TAG, "onBind().");
        binder = new PlaybackServiceBinder(this);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RecorderLog.debug(TAG, "onCreate().");
        appContext = getApplicationContext();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Must run before the player exists but needs telephonyManager, so it follows the
        // assignment above.
        registerPhoneListener();
        preferences = new RecordStorageConfig(appContext);

        // isSpeakerMode reads appContext and preferences, so the player can only be built after
        // both are assigned; the result picks the player's initial stream.
        player = new RecordPlayer(this, isSpeakerMode(), keepAlive);
        registerReceivers(true);
        screenWidth = OffScreenObserver.getAodState(appContext);
        screenHeight = OffScreenObserver.getAodType(appContext);
        screenMonitor = new OffScreenObserver(appContext, new KeyguardAodListener() {
            @Override
            public void onAodTypeChanged(int type) {
                screenHeight = type;
                // refreshNotification redraws only while the state is 3 or 4, so AOD changes in
                // other states are only recorded.
                refreshNotification();
            }

            @Override
            public void onAodStateChanged(int state) {
                screenWidth = state;
                refreshNotification();
            }
        });
        screenMonitor.register();
    }

    @Override
    public void onDestroy() {
        RecorderLog.debug(TAG, "PlaybackService onDestroy().");
        // The stop is queued behind any pending player work rather than run here, while
        // destroyObjects2 tears down receivers and listeners on this thread at once.
        worker.execute(this::stopPlayer);
        destroyObjects2();
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RecorderLog.debug(TAG, "onStartCommand().");
        // The system does not recreate the service after killing it; the service lives through
        // binding.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RecorderLog.debug(TAG, "onUnbind().");
        return super.onUnbind(intent);
    }


    /**
     * 监听播放过程焦点抢占，如电话来了
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        RecorderLog.debug(TAG, "<mAudioFocusListener.onAudioFocusChange(" + focusChange + ")>");
        // Transient loss pauses the player directly on worker and remembers it; permanent loss
        // pauses through the binder and clears the flag, so a later gain does not resume; gain
        // resumes only a focus-caused pause and only when not already playing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Only an active playback (state 3) is paused, so a transient loss while paused
                // leaves pausedByFocus false and a later gain does not start playback.
                if (player == null || playbackState != 3) {
                    break;
                }
                pausedByFocus = true;
                worker.execute(this::pausePlayerOnFocusLoss);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocus = false;
                if (playbackState == 3) {
                    binder.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN:
                if (playbackState == 3) {
                    break;
                }
                if (pausedByFocus) {
                    pausedByFocus = false;
                    binder.resume();
                }
                break;
            default:
                RecorderLog.warn(TAG, "Unknown audio focus change code");
        }
    }

    /**
     * audioManager is set to null in destroyObjects2 right after this call, so later calls, such
     * as from late state callbacks, do nothing.
     */
    public void abandonAudioFocus() {
        RecorderLog.debug(TAG, "abandonAudioFocus ");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Called from the headset receivers and from setAudioTrack. It acts only when the player
     * itself reports state 3 and sets streamSwitching first, so the stop and restart states stay
     * hidden from listeners.
     */
    private synchronized void setAudioStreamIfPlaying(boolean isSpeakerMode) {
        if (player.getPlayerState() == 3) {
            RecorderLog.debug(TAG, "setAudioStreamOfPlaying");
            streamSwitching = true;
            setAudioStream(isSpeakerMode);
        }
    }

    /**
     * The notification is redrawn only when the page name actually changes.
     */
    public void reassignPackage(String target) {
        RecorderLog.debug(TAG, "<reassignPackage> target: " + target);
        if (!pageName.equals(target)) {
            pageName = target;
            refreshNotification();
        }
    }


    /**
     * Builds the custom notification layout, choosing the add-mark text and the redraw timers from
     * markProvider and currentPosition, and wiring each button to a broadcast that controlReceiver
     * handles.
     */
    private RemoteViews buildContentView() {
        PlayNotificationViews.traceLog("SDK/PlaybackService <buildContentView>");
        RemoteViews contentView;
        Intent intent = new Intent();
        intent.setAction("com.record.stopplayrecord");
        // Both broadcasts use request code 0, but their actions differ, so Android keeps them as
        // separate PendingIntents rather than one replacing the other.
        PendingIntent pendingIntentStopPlay = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Intent intentPauseResume = new Intent();
        intentPauseResume.setAction("com.recrod.play_or_pause");
        PendingIntent pendingIntentPauseResume = PendingIntent.getBroadcast(this, 0, intentPauseResume, PendingIntent.FLAG_IMMUTABLE);


        // Layout chosen by PlayNotificationViews checks; only the OS6 layout gets the app icon
        // bitmap set here.
        if (PlayNotificationViews.isOs6()) {
            contentView = new RemoteViews(getPackageName(), R.layout.ongoing_playing_notification_os6);
            contentView.setImageViewBitmap(R.id.notification_icon_iv, AppIconUtils.getSoundRecorderIcon());
        } else if (PlayNotificationViews.isOs()) {
            contentView = new RemoteViews(getPackageName(), R.layout.ongoing_playing_notification_os);
        } else {
            contentView = new RemoteViews(getPackageName(), R.layout.ongoing_playing_notification);
        }
        // Before Android S the root padding is set by hand, as 13, 2, 16 and 9 dp converted to
        // pixels for this device.
        if (!DeviceUtils2.isSdkAtLeastS) {
            contentView.setViewPadding(R.id.play_notification_layout, DensityUtils.dpToPx(appContext, 13), DensityUtils.dpToPx(appContext, 2), DensityUtils.dpToPx(appContext, 16),DensityUtils.dpToPx(appContext, 9));
        }
        final int closeId = R.id.toggle_close;
        PlayNotificationViews.setCloseIcon(contentView, closeId);
        String isPlayingDescription = null;
        // This branch runs when a provider exists and isInRange rejects the cached position.
        if (markProvider != null && !markProvider.isInRange(currentPosition)) {
            delayHandler.removeCallbacksAndMessages(null);
            // refreshNotification leads back into this method, so while this branch keeps being
            // taken and the state stays 3 or 4, the view is rebuilt about once per second.
            delayHandler.postDelayed(() -> this.refreshNotification(), 1000);
            final int addMarkId = R.id.toggle_add_mark;
            PlayNotificationViews.showAddMark(contentView, addMarkId);
            long curMarkTime = markProvider.getTimeAt(currentPosition);
            // A negative time from getTimeAt falls back to the plain playing or paused text.
            if (curMarkTime >= 0) {
                isPlayingDescription = RecordTimeUtils.formatDurationWithHours(curMarkTime) + " " + getResources().getString(R.string.click_mark);
            } else {
                if (playbackState == 3) {
                    isPlayingDescription = getResources().getString(R.string.is_playing);
                } else {
                    isPlayingDescription = getResources().getString(R.string.playing_pause);
                }
            }
        } else {
            final int addMarkId = R.id.toggle_add_mark;
            PlayNotificationViews.hideAddMark(contentView, addMarkId);
            if (playbackState == 3) {
                isPlayingDescription = getResources().getString(R.string.is_playing);
            } else {
                isPlayingDescription = getResources().getString(R.string.playing_pause);
            }
            if (markProvider != null) {
                // toAdjustedTime returns -1 when there is nothing to wait for. Otherwise the next
                // redraw is scheduled for the moment playback reaches that time, for example
                // position 4000 and edge 6500 gives a redraw in 2500 ms.
                long markRightEdge = markProvider.toAdjustedTime(currentPosition);
                if (markRightEdge > -1) {
                    delayHandler.removeCallbacksAndMessages(null);
                    // The timer is only started while playing, because a paused position would not
                    // advance to the edge.
                    if (3 == getPlaybackState()) {
                        delayHandler.postDelayed(() -> this.showNotification(), (markRightEdge - currentPosition));
                    }
                }
            }
            // The add-mark click is wired only in this branch and only when GlobalUtils allows
            // conversion.
            if (GlobalUtils.isConvertAllowed()) {
                Intent intentAddMark = new Intent();
                intentAddMark.setAction("com.record.addmark");
                PendingIntent pendingIntentAddMark = PendingIntent.getBroadcast(this, 0, intentAddMark, PendingIntent.FLAG_IMMUTABLE);
                contentView.setOnClickPendingIntent(addMarkId, pendingIntentAddMark);
            }
        }

        contentView.setOnClickPendingIntent(closeId, pendingIntentStopPlay);
        final int pauseResumeId = R.id.toggle_play_control;
        contentView.setOnClickPendingIntent(pauseResumeId, pendingIntentPauseResume);

        // Overrides the show or hide done above: the button stays visible only on the "play" page,
        // when pageState is neither 201 nor 203, and when conversion is allowed.
        if ("play".equals(pageName) && !isPageInRange() && GlobalUtils.isConvertAllowed()) {
            contentView.setViewVisibility(R.id.toggle_add_mark, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.toggle_add_mark, View.GONE);
        }

        if (playbackState == 3) {
            PlayNotificationViews.setPauseIcon(contentView, pauseResumeId);
            contentView.setContentDescription(pauseResumeId, getResources().getString(R.string.pause));
        } else {
            PlayNotificationViews.setPlayIcon(contentView, pauseResumeId);
            contentView.setContentDescription(pauseResumeId, getResources().getString(R.string.playing));
        }
        if (isPlayingDescription != null) {
            contentView.setTextViewText(R.id.is_playing, isPlayingDescription);
        }
        // Shows the text after the last separator, for example "/a/b/rec.m4a" becomes "rec.m4a"; a
        // path without a separator gives lastIndexOf -1 and the whole string.
        if (filePath != null) {
            contentView.setTextViewText(R.id.file_name, filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1));
        }
        return contentView;
    }

    /**
     * Removes the notification both ways it can be posted: by id 10003 through the manager on
     * devices without foreground support, and through stopForeground(true) where it is supported.
     */
    private void clearNotification() {
        RecorderLog.debug(TAG,"clearNotification10003");
        // clear notification
        if (notificationManager != null) {
            notificationManager.cancel(10003);
        }
        if (DeviceUtils2.isForegroundServiceSupported) {
            stopForeground(true);
        }
    }

    /**
     * Releases everything onCreate and playback set up: the notification, both receivers, audio
     * focus, the call listener of either kind, pending redraws and the AOD observer.
     */
    private void destroyObjects2() {
        RecorderLog.debug(TAG, "destroyObjects().");
        // Clear notification
        clearNotification();
        notificationManager = null;
        registerReceivers(false);
        abandonAudioFocus();
        audioManager = null;
        if (phoneStateListener != null) {
            // Listening with LISTEN_NONE detaches the pre-T listener; the T-and-later callback is
            // detached separately below.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        delayHandler.removeCallbacksAndMessages(null);
        screenMonitor.unregister();
        if (callStateListener != null) {
            AudioPolicyUtils.getInstance().unregisterListener(callStateListener);
            callStateListener = null;
        }
        streamSwitching = false;
    }

    /**
     * Returns true when a headset is connected or the saved preference is "true". True selects
     * STREAM_MUSIC, false the voice-call stream, for example no headset and preference "false"
     * gives the earpiece.
     */
    private boolean isSpeakerMode() {

        boolean isStreamMusicMode = SoundRecordSPUtils.isHeadsetConnected(appContext)
                || "true".equals(preferences.getPlayModeSettingsUseSpeaker());
        RecorderLog.debug(TAG, "getSpeakerMode isSpeakerMode:" + isStreamMusicMode);
        return isStreamMusicMode;
    }

    private void informActivityHeadphone(final boolean isHeadphoneConnected) {
        RecorderLog.debug(TAG,"<informActivityHeadphone> isHeadphoneConnected: " + isHeadphoneConnected);
        // Delivery is deferred to mainHandler. Because notifyState clears that handler's queue, a
        // headphone message still pending when a new state arrives is dropped.
        mainHandler.post(() -> notifyHeadphoneState(isHeadphoneConnected));
    }

    private boolean isPhoneCallState() {
        // The TelephonyManager check runs only with the phone-state permission, so without it only
        // AudioPolicyUtils decides.
        return AudioPolicyUtils.getInstance().isPhoneCallState(audioManager) ||
                (PermissionUtils2.hasReadPhoneStatePermission(appContext) && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
    }

    /**
     * Tablets get no call listener at all. From T the AudioPolicyUtils callback is used, on S the
     * TelephonyManager listener needs the phone-state permission, and older versions register it
     * without a check.
     */
    private void registerPhoneListener() {
        if (DeviceUtils3.isTablet()) {
            return;
        }
        phoneStateListener = new PhoneCallListener();
        if (DeviceUtils2.isSdkAtLeastT) {
            registerCallStateListener();
        } else if (DeviceUtils2.isSdkAtLeastS) {
            if (!PermissionUtils2.hasReadPhoneStatePermission(appContext)) {
                return;
            }
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private boolean isPageInRange() {
        // These two page states hide the add-mark button in buildContentView and are not otherwise
        // interpreted here.
        return 201 == pageState || 203 == pageState;
    }

    /**
     * Runs on worker, queued by getPlayPosition, so the seek is ordered after any pending start or
     * stop.
     */
    private void seekPlayer(int nextStartPosition) {
        // Seek to the position
        player.seekTo2(nextStartPosition);
    }

    /**
     * Forwards the headphone flag to each listener through onLoopingChanged; it runs on the main
     * thread through informActivityHeadphone.
     */
    private void notifyHeadphoneState(boolean isHeadphoneConnected) {
        for (PlaybackCallback listener : stateListeners) {
            if (listener != null) {
                listener.onLoopingChanged(isHeadphoneConnected);
            }
        }
    }

    /**
     * Only change code 3 stops playback; the existence flag is not read.
     */
    private void onFileStateChanged(boolean isExisted,int changeState) {
        RecorderLog.debug(TAG, "<PlayFileObserver>  changeState=" + changeState);
        if (3 == changeState) {
            stopPlayback3();
        }
    }

    private void pausePlayerOnFocusLoss() {
        player.pausePlayback2();
    }

    private void stopPlayer() {
        player.stop();
    }

    /**
     * Only states 3 and 4 redraw; in other states the call only logs.
     */
    private void refreshNotification() {
        RecorderLog.debug(TAG,".notifyNotification state:" + playbackState + " foreNtConfig:" + foregroundConfig);
        if (playbackState == 3 || playbackState == 4) {
            showNotification();
        }
    }

    private void registerCallStateListener() {
        AudioPolicyUtils audioPolicy = AudioPolicyUtils.getInstance();
        audioPolicy.registerListener(this, callStateListener);
    }

    /**
     * From Android T the export flag is read from Context by reflection and passed to the
     * three-argument registerReceiver; any exception is logged and the receiver stays
     * unregistered.
     */
    private void registerReceiverCompat(BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        try {
            if (DeviceUtils2.isSdkAtLeastT) {
                int exportFlag;
                if (exported) {
                    exportFlag = (int)ReflectUtils.getStaticField(Context.class, "RECEIVER_EXPORTED");
                    RecorderLog.debug(TAG, "registerReceiver exportFlag: " + exportFlag);
                } else {
                    exportFlag = (int)ReflectUtils.getStaticField(Context.class, "RECEIVER_NOT_EXPORTED");
                    RecorderLog.debug(TAG, "registerReceiver not exportFlag: " + exportFlag);
                }
                registerReceiver(receiver, filter, exportFlag);
            } else {
                registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            RecorderLog.warn(TAG,"registerReceiver error " + e);
        }
    }

    /**
     * true registers the control receiver as not exported and the screen receiver directly; false
     * unregisters both, as destroyObjects2 does.
     */
    private void registerReceivers(boolean shouldRegister) {
        if (shouldRegister) {
            IntentFilter filterControl = new IntentFilter();
            filterControl.addAction("com.record.stopplayrecord");
            filterControl.addAction("com.record.addmark");
            filterControl.addAction("com.recrod.play_or_pause");
            filterControl.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filterControl.addAction(Intent.ACTION_HEADSET_PLUG);
            filterControl.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            registerReceiverCompat(controlReceiver,filterControl,false);

            IntentFilter filterScreen = new IntentFilter();
            filterScreen.addAction(Intent.ACTION_SCREEN_OFF);
            filterScreen.addAction(Intent.ACTION_SCREEN_ON);
            filterScreen.addAction(Intent.ACTION_USER_PRESENT);
            filterScreen.addAction(Intent.ACTION_LOCALE_CHANGED);
            this.registerReceiver(screenReceiver, filterScreen);
            return;
        }
        this.unregisterReceiver(controlReceiver);
        this.unregisterReceiver(screenReceiver);
    }

    /**
     * Focus is requested on the stream that matches the current mode; in earpiece mode the
     * speakerphone is also turned off so voice-call audio goes to the earpiece.
     */
    private boolean requestAudioFocusForMode() {
        boolean isSpeakerMode = isSpeakerMode();
        if (isSpeakerMode) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            audioManager.setSpeakerphoneOn(false);
        }
        RecorderLog.debug(TAG, "requestAudioFocus isSpeakerMode:" + isSpeakerMode);
        return isSpeakerMode;
    }

    //The method to change the audio stream
    private void setAudioStream(boolean isSpeakerMode) {
        RecorderLog.debug(TAG,"setAudioStream isSpeakerMode：" + isSpeakerMode);
        int curStream = player.getAudioStreamType();
        // Already matching means STREAM_MUSIC with speaker mode true, or another stream with it
        // false; in both cases the flag is cleared here because no restart will clear it.
        if (curStream == -1 || (curStream == AudioManager.STREAM_MUSIC) == isSpeakerMode) {
            RecorderLog.debug(TAG, "setAudioStream not need to set");
            streamSwitching = false;
            return;
        }
        // Path and position are copied before stop so the queued restart uses the values from the
        // moment of the switch, even if the fields change meanwhile.
        int currentPosition = this.currentPosition;
        String filePathTemp = this.filePath;
        // The stop runs on the calling thread, and only the restart is queued on worker.
        player.stop();
        worker.execute(() -> startPlaybackInternal(filePathTemp, currentPosition, isSpeakerMode));
    }

    private void startPlaybackInternal(String playFilePath, int currentPositionTemp, final boolean isSpeakerMode) {
        RecorderLog.debug(TAG,"setAudioStream startPlayback playFilePath:" + playFilePath);
        player.startPlaybackFromPath(playFilePath, currentPositionTemp, isSpeakerMode, keepAlive);
        // Update client
        setFilePath(playFilePath);
        // Cleared only after the restart call returns, so the states the restart produces are
        // still hidden from listeners.
        streamSwitching = false;

    }

    /**
     * Runs on worker. If the saved mode still matches the player's stream it resumes in place,
     * otherwise it switches stream, which restarts at the cached position.
     */
    private void resumePlaybackInternal() {
        if (player == null) {
            RecorderLog.debug(TAG, "<resumePlayback> player is null");
            return;
        }
        boolean isSpeakerMode = isSpeakerMode();
        boolean streamState = player.getAudioStreamType() == AudioManager.STREAM_MUSIC;
        player.setLooping2(keepAlive);
        if (isSpeakerMode == streamState) {
            // A player already in state 3 gets resetRatePlayback2 instead of a resume.
            if (player.getPlayerState() == 3) {
                player.resetRatePlayback2();
            } else {
                player.resumePlayback2();
            }
        } else {
            setAudioStream(isSpeakerMode);
        }
    }

    /**
     * Persists the choice first, so isSpeakerMode and later starts see it, then restarts on the
     * new stream only if currently playing.
     */
    public void setAudioTrack(boolean isSpeakerMode) {
        RecorderLog.debug(TAG, "<setAudioTrack> isSpeakerMode: " + isSpeakerMode);
        if (isSpeakerMode) {
            preferences.setPlayModeSettingsUseSpeaker("true");
        } else {
            preferences.setPlayModeSettingsUseSpeaker("false");
        }
        setAudioStreamIfPlaying(isSpeakerMode);
    }

    public void setFilePath(String path) {
        RecorderLog.debug(TAG,"setFilePath: " + path);
        filePath = path;
    }

    private void updateFilePath(String path) {
        setFilePath(path);
    }

    /**
     * Runs on worker; the path update is posted to the main thread after the start call returns.
     */
    private void startPlaybackWithPath(String path, Integer seekToTime, boolean isSpeakerMode) {
        player.startPlaybackFromPath(path, seekToTime, isSpeakerMode, keepAlive);
        mainHandler.post(() -> updateFilePath(path));
    }

    /**
     * Runs on worker; a URI start does not touch filePath, so the notification keeps the previous
     * name.
     */
    private void startPlaybackWithUri(Uri uri, Integer seekToTime, boolean isSpeakerMode) {
        player.startPlaybackFromUri(appContext, uri, seekToTime, isSpeakerMode, keepAlive);
    }

    private void stopPlaybackInternal() {
        player.stopPlayback2();
    }

    private void updateSpeedRateInternal() {
        player.setSpeedRate();
    }

    /**
     * Runs on the main thread through the post in notifyState, with the state captured at the time
     * of the report.
     */
    private void notifyStateListeners(int curState) {
        for (PlaybackCallback listener : stateListeners) {
            if (listener != null) {
                RecorderLog.debug(TAG,"start onPlayerStateChanged:" + curState);
                listener.onStateChanged2(curState);
            }
        }
    }

    /**
     * Posts the playback notification with id 10003, as a foreground notification where supported
     * or through NotificationManager otherwise; it stops early without a config or content intent.
     */
    @SuppressLint("NewApi")
    private void showNotification() {
        if (foregroundConfig == null) {
            RecorderLog.debug(TAG,"notification foregroundNotificationConfig is null");
            return;
        }
        RecorderLog.debug(TAG, "<notification>");
        Notification.Builder builder = NotificationHelper.getInstance(appContext).createBuilder();

        NotificationHelper.getInstance(appContext).applyNotificationStyle(builder);
        NotificationHelper.getInstance(appContext).applyForegroundServiceBehavior(builder);
        // Only the paused state (4) lets the user dismiss the notification.
        builder.setOngoing(playbackState != 4);

        PendingIntent contentIntent = foregroundConfig.getContentIntent();
        if (contentIntent == null) {
            RecorderLog.debug(TAG,"contentIntent is null, return");
            return;
        }

        builder.setContentIntent(contentIntent);
        Bundle extras = builder.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        extras.putBoolean("custom_always_expand", false);
        builder.setExtras(extras);
        Intent intentDelete2 = new Intent();
        intentDelete2.setAction("com.record.stopplayrecord");
        // Dismissing the notification sends the same stop broadcast as the close button, so
        // controlReceiver stops playback.
        builder.setDeleteIntent(PendingIntent.getBroadcast(this,
                0, intentDelete2, PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();

        // On overseas builds from Android S the same custom layout is also used as the expanded
        // view.
        if (OverseasUtils.isOverseas() && DeviceUtils2.isSdkAtLeastS) {
            notification.bigContentView = buildContentView();
        }

        notification.contentView = buildContentView();
        RecorderLog.debug(TAG,"notification NOTIFY_ID:10003 notification:" + notification);
        // From Q startForeground takes a service type: media playback from T, the manifest's types
        // on Q to S. A failure there is logged and no notification is posted.
        if (DeviceUtils2.isSdkAtLeastQ) {
            try {
                if (DeviceUtils2.isSdkAtLeastT) {
                    startForeground(10003, notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(10003, notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
                }
            } catch (Exception e) {
                RecorderLog.warn(TAG,".notification:" + e) ;
            }
        } else if (DeviceUtils2.isForegroundServiceSupported) {
            startForeground(10003, notification);
        } else {
            notificationManager = NotificationHelper.getInstance(appContext).getNotificationManager();
            notificationManager.notify(10003, notification);
        }
    }

    /**
     * Used before Android T. It pauses through the binder when the call state becomes off-hook,
     * pageState equals 3 and a binder has been returned.
     */
    class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            RecorderLog.debug(TAG,"<onCallStateChanged> state:" +
                    state + ",mPageState:" + pageState);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK
                    && pageState == 3 && binder != null) {
                binder.pause();
            }
        }
    }

    /**
     * Broadcast receiver for notification controls and headset changes
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {

        // Runs from delayHandler 200 ms after a play or pause click.
        private void showNotificationTask() {
            showNotification();
        }

        private void pausePlayback() {
            player.pausePlayback2();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action defaults to empty text, so if reading it throws, no case below matches.
            String action = "";
            try {
                action = intent.getAction();
                RecorderLog.debug(TAG,"<onReceive> action = " + action);
            } catch (Exception e) {
                RecorderLog.debug(TAG," Exception  e=" + e);
            }
            if (binder == null) {
                RecorderLog.debug(TAG,"mPlaybackServiceBinder == null , return");
                return;
            }
            switch (action) {
                case "com.record.stopplayrecord":
                    // PlaybackManager stops playback while the notification is cleared at once,
                    // without waiting for a state report.
                    PlaybackManager.getInstance().stop();
                    clearNotification();
                    break;
                case "com.recrod.play_or_pause":
                    // During a call a click only shows a toast and pauses, so playback cannot be
                    // resumed from the notification.
                    if (isPhoneCallState()) {
                        String phoneMessage = getResources().getString(R.string.call_not_play);
                        ToastUtils.createToast(appContext, phoneMessage, Toast.LENGTH_SHORT).show();
                        binder.pause();
                        break;
                    }
                    // Toggles between 3 and 4 only; in any other state the click just redraws the
                    // notification.
                    if (playbackState == 3) {
                        binder.pause();
                    } else if (playbackState == 4){
                        binder.resume();
                    }
                    // The redraw is delayed so the icon reflects the state reported after the
                    // pause or resume.
                    delayHandler.postDelayed(() -> showNotificationTask(), 200);
                    break;
                case "com.record.addmark":
                    // Marks are only sent while PlayStateConstants.isType3Or4 accepts the current
                    // state.
                    if (!PlayStateConstants.isType3Or4(playbackState)) {
                        break;
                    }
                    // The home page gets extra value 102, the play page 101; any other page name
                    // sends nothing.
                    if ("home".equals(pageName)) {    //主页
                        Intent intentHome = new Intent("com.android.activity.ReclistActivity.MARKRECEIVER");
                        intentHome.putExtra("addMark", 102);
                        sendBroadcast(intentHome);
                    } else if ("play".equals(pageName)) {
                        Intent intentPlay = new Intent("com.android.activity.RecNotesActivity.MARKRECEIVER");
                        intentPlay.putExtra("addMark", 101);
                        sendBroadcast(intentPlay);
                    }
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    RecorderLog.debug(TAG,"<onReceive>, headset has been unplugged.");
                    // Pauses the player directly on worker, without the binder or pausedByFocus.
                    worker.execute(this::pausePlayback);
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    // The standard "state" extra is 1 when a wired headset is plugged and 0 when
                    // unplugged; a missing extra reads as -1 and is treated as unplugged.
                    int state = intent.getIntExtra("state", -1);
                    RecorderLog.debug(TAG,"<onReceive>, ACTION_HEADSET_PLUG state=" + state);
                    boolean hasHeadphone = true;
                    if (state == 1) {
                        // Plugging a headset while earpiece mode is saved moves active playback to
                        // the music stream; the saved preference itself is not changed.
                        if ("false".equals(preferences.getPlayModeSettingsUseSpeaker())) {
                            setAudioStreamIfPlaying(true);
                        }
                    } else {
                        // After an unplug, a headphone is still reported if a Bluetooth headset is
                        // connected.
                        hasHeadphone = SoundRecordSPUtils.isBluetoothHeadsetConnected(appContext);
                    }
                    informActivityHeadphone(hasHeadphone);
                    break;
                case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                    // A missing extra reads as disconnected.
                    int state2 = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    RecorderLog.debug(TAG,"<onReceive>, state=" + state2);
                    boolean hasHeadphone2 = true;
                    if (state2 == BluetoothProfile.STATE_CONNECTED) {
                        if ("false".equals(preferences.getPlayModeSettingsUseSpeaker())) {
                            setAudioStreamIfPlaying(true);
                        }
                    } else {
                        // After a Bluetooth disconnect, a headphone is still reported if a wired
                        // headset is connected.
                        hasHeadphone2 = SoundRecordSPUtils.isWiredHeadsetConnected(appContext);
                    }
                    informActivityHeadphone(hasHeadphone2);
                    break;
            }
        }
    };

    /**
     * 锁屏广播
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                RecorderLog.debug(TAG,"ScreenBroadcastReceiver action=" + action+",mState="+playbackState);
                // Outside states 3 and 4 any leftover notification is removed on every screen
                // broadcast.
                if (playbackState != 3 && playbackState != 4) {
                    clearNotification();
                    return;
                }

                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // Screen-on only reports "2" to ReportManager and does not redraw; screen-off,
                    // user-present and locale changes redraw, which picks up new-locale strings.
                    ReportManager.getInstance().notifyPlayPath("2");
                    return;
                }
                refreshNotification();

            } catch (Exception e) {
                RecorderLog.debug(TAG," Exception  e=" + e);
            }
        }
    };

    /**
     * The flag is kept for later starts and, when the player exists, also applied at once as
     * looping.
     */
    public void setKeepAlive(boolean keep) {
        keepAlive = keep;
        if (player != null) {
            player.setLooping2(keep);
        }
    }
    public void setMarkProvider(PlaybackTimeSource provider) {
        markProvider = provider;
    }

    public void setSeekAdjuster(PathIndexResolver txSeeker) {
        seekAdjuster = txSeeker;
    }

    public void setSpeedRateEnabled(boolean enable) {
        speedRateEnabled = enable;
    }

    /**
     * Forwards the value at once when the player exists; without a player only the flag is stored.
     */
    public void setSkipSilence(boolean enable) {
        skipSilence = enable;
        if (player != null) {
            player.setVoiceEnhancement(enable);
        }

    }

    /**
     * Same condition as refreshNotification, without the log line.
     */
    public void refreshActiveNotification() {
        if (playbackState == 3 || playbackState == 4) {
            showNotification();
        } else {
            return;
        }
    }

    public void setPlayPageState(int state) {
        RecorderLog.debug(TAG,"<setPlayPageState> pageState: " + state);
        pageState = state;
    }

    /**
     * Ignores an empty path. During a call it pauses instead of starting. Otherwise the path and
     * start position are set on this thread before the start is queued.
     */
    public void startWithPath(String seekFilePath, Integer seekToTime) {
        RecorderLog.debug(TAG,"<startWithPath>: " + seekFilePath + "  seekToTime:" + seekToTime);
        if (TextUtils.isEmpty(seekFilePath)) {
            return;
        }
        // Only the AudioPolicyUtils check is used here, not the TelephonyManager off-hook check.
        if (AudioPolicyUtils.getInstance().isPhoneCallState(audioManager)) {
            RecorderLog.debug(TAG,"<startWithPath>: " + seekFilePath + "  isPhoneCallState: true");
            binder.pause();
            return;
        }
        setFilePath(seekFilePath);
        boolean isSpeakerMode = isSpeakerMode();
        player.setCurrentPosition(seekToTime);
        worker.execute(() -> startPlaybackWithPath(seekFilePath, seekToTime, isSpeakerMode));

    }

    /**
     * Unlike startWithPath, there is no empty-input or call check, and filePath stays unchanged.
     */
    public void startWithUri(Uri mediaUri, Integer seekToTime) {
        boolean isSpeakerMode = isSpeakerMode();
        player.setCurrentPosition(seekToTime);
        worker.execute(() -> startPlaybackWithUri(mediaUri, seekToTime, isSpeakerMode));
    }

    /**
     * Updates the cached position from the player. While speed-rate playback is on, it may queue a
     * seek to the index from seekAdjuster.
     */
    public int getPlayPosition() {
        if (player == null) {
            return 0;
        }
        currentPosition = player.getCurrentPosition();
        // Adjust the position while speed-rate playback is enabled
        if (speedRateEnabled
                && seekAdjuster != null
                && currentPosition > 0
                && playbackState == 3
                && System.currentTimeMillis() - lastSeekTime > 200) {
            int duration = player.getDuration();
            // No adjusting seek within the last 200 ms before the end of the file.
            if (duration - currentPosition > 200) {
                int possibleSeekPos = seekAdjuster.resolveIndex(currentPosition, filePath);
                // -1 from the resolver, or a result equal to the current position, means no seek.
                if (possibleSeekPos != -1 && currentPosition != possibleSeekPos) {
                    // Prevent seek too frequently
                    worker.execute(() -> seekPlayer(possibleSeekPos));
                    lastSeekTime = System.currentTimeMillis();
                    return possibleSeekPos;
                }
            }
        }
        return currentPosition;
    }

    /**
     * Does nothing when pageState is 5. Otherwise it clears the path, queues the stop, and, unless
     * keepAlive is set, gives up focus and cancels pending redraws.
     */
    public void stopPlayback3() {
        RecorderLog.debug(TAG,"<stopPlayback> mPath ");
        if (getPageState() == 5) {
            RecorderLog.debug(TAG,"<stopPlayback> have Stopped ");
            return;
        }
        setFilePath(null);
        worker.execute(this::stopPlaybackInternal);
        if (!keepAlive) {
            abandonAudioFocus();
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    public int getPageState() {
        RecorderLog.debug(TAG,"<setPlayPageState> getPageState: " + pageState);
        return pageState;
    }

    /**
     * Queued so it runs after any pending start or stream switch on worker.
     */
    public void resumePlayback3() {
        RecorderLog.debug(TAG, "<resume>");

        worker.execute(this::resumePlaybackInternal);

    }

    /**
     * Only a playing player (state 3) gets the new rate; in other states the call is ignored.
     */
    public void updateSpeedRate() {
        RecorderLog.debug(TAG,"<mCurPlaybackState>  " + playbackState);
        if (player == null || 3 != playbackState) {
            return;
        }
        RecorderLog.debug(TAG, "<updateSpeedRate>  ");
        worker.execute(this::updateSpeedRateInternal);
    }

    public List<PlaybackCallback> getStateListeners() {
        return stateListeners;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isSpeedRateEnabled() {
        return speedRateEnabled;
    }

    public boolean isSkipSilence() {
        return skipSilence;
    }

    public boolean isPausedByFocus() {
        return pausedByFocus;
    }

    public boolean isStreamSwitching() {
        return streamSwitching;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setForegroundNotificationConfig(ForegroundNotificationConfig config) {
        foregroundConfig = config;
    }

    /**
     * Returns false while either call check reports a call; the off-hook check needs the
     * phone-state permission.
     */
    public boolean isPlaybackAllowed() {
        boolean isPhoneCallState = AudioPolicyUtils.getInstance().isPhoneCallState(audioManager);
        boolean isOffHook = (PermissionUtils2.hasReadPhoneStatePermission(appContext) && telephonyManager.getCallState() ==
                TelephonyManager.CALL_STATE_OFFHOOK);
        if (isPhoneCallState || isOffHook) {
            return false;
        }
        return true;
    }

    public RecordPlayer getPlayer() {
        return player;
    }

    /**
     * 播放过程中，播放状态监听
     */
    @Override
    public void notifyState(int curState) {
        // Stored before the switch-flag check, so getPlaybackState reflects the new state even
        // when listeners are not told.
        playbackState = curState;
        RecorderLog.debug(TAG,"onPlayerStateChanged curState: " + curState + ",flagOfSetStream:" + streamSwitching);
        // During a stream switch, states 5, 1, 2 and 3 are hidden, so the view keeps its state
        // while the player stops and restarts.
        if (streamSwitching) {
            switch (playbackState) {
                case 5:
                case 1:
                case 2:
                case 3:
                    RecorderLog.debug(TAG,"onPlayerStateChanged Do not throw up to the view");
                    return;
            }
        }

        switch (playbackState) {
            case 3:    //正在播放
                // Focus is requested on each transition into state 3 on the stream for the current
                // mode.
                requestAudioFocusForMode();
                refreshNotification();
                break;
            case 4:    //暂停
                // A focus-caused pause keeps the focus request, so the later gain callback can
                // resume playback.
                if (!pausedByFocus) {
                    abandonAudioFocus();
                }
                refreshNotification();
                break;
            case 5:
            case 6:
            case 7:
                // With keepAlive, states 5 and 6 keep focus and the notification; state 7 clears
                // them regardless.
                if (keepAlive && playbackState != 7) {
                    break;
                }
                if (!pausedByFocus) {
                    abandonAudioFocus();
                }
                clearNotification();
                break;
            default:
                clearNotification();
        }
        RecorderLog.debug(TAG,"start removeCallbacksAndMessages");
        RecorderLog.debug(TAG,"stateChangedListeners：" + stateListeners.size());
        // Drops any pending listener or headphone message before posting, so listeners receive
        // only the newest state.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> notifyStateListeners(curState));
        // State 7 is handed to listeners through the captured value and then reset, so
        // getPlaybackState and the notification checks see 0 afterwards.
        if (playbackState == 7) {
            playbackState = 0;
        }
    }
}
