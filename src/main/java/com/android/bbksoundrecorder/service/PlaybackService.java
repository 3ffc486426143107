/*
 * Runs audio playback for bound clients and keeps audio focus, a status-bar notification and
 * several broadcast receivers in step with a single AudioPlayer. A client binds, receives a
 * PlaybackServiceBinder, and starts playback through startWithPath or startWithUri; both begin
 * watching the item's MediaStore URI, and a change of kind 3 on that URI stops playback. The
 * player reports each state through onPlayerStateChanged, which records playState, requests or
 * abandons focus, rebuilds or clears the notification, and forwards the state to
 * PlayStateListeners on the main handler. Headset, Bluetooth, screen and notification-button
 * broadcasts, call state and focus changes lead back into pause, resume, stop or an output-stream
 * switch, and a stream switch replays the file at the saved position. onCreate must run before any
 * other call, and onDestroy releases the player and unregisters everything.
 */
package com.android.bbksoundrecorder.service;

import observer.FileChangeCallback;
import observer.ObserverParams;
import listener.PlaybackServiceListener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import binder.PlaybackServiceBinder;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.TrashActivity;
import com.android.bbksoundrecorder.utils.ReflectionUtils;
import com.android.bbksoundrecorder.view.widget.ToastUtil;

import logging.Logger;

import player.AudioPlayer;
import player.PlayStateListener;
import player.TimingCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import state.PlayStateUtils;

import wave.WaveDataProvider;

import common.ActionReporter;
import app.storage.RecordStorageConfig;
import com.vivo.recordbase.core.utils.DensityUtils;
import util.DurationUtils;
import com.vivo.recordbase.core.utils.NotificationHelper;
import common.PhoneUtils;
import util.ThemeUtils;
import common.ViewUtils;

/**
 * 播放逻辑的Service
 */
public class PlaybackService extends Service implements AudioManager.OnAudioFocusChangeListener, AudioPlayer.StateCallback {
    private static final String TAG = "SR/PlaybackService";
    /**
     * Obtained in onCreate and set to null in destroyObjects2; once it is null, abandonAudioFocus
     * does nothing.
     */
    private AudioManager audioManager = null;
    /**
     * Replaced on every onBind. The control receiver, call listener and focus handler route pause,
     * resume and stop through it, and the control receiver ignores every broadcast until the first
     * bind.
     */
    private PlaybackServiceBinder playbackServiceBinder = null;
    /**
     * Assigned only when the notification is posted with notify instead of startForeground;
     * clearNotification cancels through it only once it has been set.
     */
    private NotificationManager notificationManager = null;
    /**
     * Created once in onCreate and released in onDestroy; a stream switch releases it and replays
     * the same path on it.
     */
    private AudioPlayer player = null;
    private RecordStorageConfig settings = null;
    /**
     * Set by startWithPath and setCurrentPath and cleared by stopPlayback. A stream switch replays
     * this path, and the notification shows its last path segment.
     */
    private String currentPath = null; //当前路径
    /**
     * Holds the last state the player reported to onPlayerStateChanged; no other method writes it,
     * and every check against 3 or 4 reads this copy rather than asking the player.
     */
    private int playState = 0; //当前播放状态
    /**
     * Set only when a transient focus loss pauses playback. A later gain resumes only while it is
     * set, and while it is set the states 4 to 7 keep the focus request, so the service still
     * receives the regain.
     */
    private boolean pausedByFocusLoss = false;
    private TelephonyManager telephonyManager;
    private Context context;
    /**
     * MediaStore id of the current item; it builds the watched content URI and the data part of
     * the notification's deep link, and it must be set before initContentResolver runs.
     */
    private int mediaId;
    /**
     * True only during setAudioStreamOfPlaying. While it is set, onPlayerStateChanged records
     * states 1, 2, 3 and 5 without touching focus, the notification or listeners.
     */
    private boolean flagOfSetStream; //是否设置播放外放还是内放
    /**
     * Picks the screen the notification opens and the mark broadcast it sends: "home" targets the
     * list screen's mark receiver and "play" the notes screen's, while "crop" and "textEditor"
     * change the deep-link form.
     */
    private String notificationTarget = "home";
    private PlaybackServiceListener playFileObserver;
    /**
     * Created while the service is constructed, so its posts run on that thread; listener dispatch
     * and player restarts go through it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Returned by reference from getStateListeners, so clients add to this list directly; dispatch
     * skips null entries.
     */
    private List<PlayStateListener> stateListeners = new ArrayList<>();
    private PhoneCallStateListener phoneStateListener = null;
    /**
     * When position correction is on, getPlayPosition asks this provider for a corrected position.
     */
    private WaveDataProvider positionAdjuster = null;
    /**
     * Carries only the delayed notification refreshes; stopPlayback and destroyObjects2 clear all
     * of its callbacks.
     */
    private Handler delayHandler = new Handler();
    /**
     * Time of the last correction seek, which limits getPlayPosition to one corrective seek every
     * 200 ms.
     */
    private long lastSeekTime;
    /**
     * Starts at 101; isTrashState treats 201 and 203 as trash pages, and the call listener pauses
     * only when this value is 3.
     */
    private int pageState = 101;
    private boolean positionCorrectionEnabled;
    /**
     * Optional; when present and not finished at the current position, the notification shows its
     * remaining time and refreshes every second.
     */
    private TimingCallback timingCallback = null;

    /**
     * Pauses through the binder when a call goes off-hook, but only while pageState, not
     * playState, equals 3.
     */
    class PhoneCallStateListener extends PhoneStateListener {
        public PhoneCallStateListener() {
            super();
        }

        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.d(TAG, "<onCallStateChanged> state:" + state + ",mPageState:" + pageState);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK && pageState == 3) {
                if (playbackServiceBinder != null) {
                    playbackServiceBinder.pause();
                }
            }
        }
    }

    /**
     * Each bind makes a new binder around this service and drops the reference to any earlier one.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind().");
        playbackServiceBinder = new PlaybackServiceBinder(this);
        return playbackServiceBinder;
    }

    /**
     * The order matters: telephonyManager must exist before registerPhoneListener, and settings
     * must exist before the AudioPlayer because isSpeakerMode reads it. Receivers are registered
     * last because their handlers use both.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate().");
        context = getApplicationContext();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        registerPhoneListener();
        settings = new RecordStorageConfig(context);
        player = new AudioPlayer(this, isSpeakerMode());
        registerReceivers(true);
    }

    /**
     * Releases the player first, then removes observers, the notification, receivers, focus, call
     * listening and timers.
     */
    @Override
    public void onDestroy() {
        Logger.d(TAG, "PlaybackService onDestroy().");
        player.release();

        destroyObjects2();
        super.onDestroy();
    }

    /**
     * The service lives through binding, so the system does not recreate it after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand().");

        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(TAG, "onUnbind().");

        return super.onUnbind(intent);
    }

    /**
     * Handles the notification buttons and audio-route changes; every case needs a bound binder,
     * so broadcasts that arrive before onBind are logged and dropped.
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        private void refreshNotification() {
            updateNotification();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // If getAction throws, action keeps the empty string and matches no case below.
            String action = "";
            try {
                action = intent.getAction();
                Logger.d(TAG, "<onReceive> action = " + action);
            } catch (Exception e) {
                Logger.d(TAG, " Exception  e=" + e);
            }
            if (playbackServiceBinder == null) {
                Logger.d(TAG, "mPlaybackServiceBinder == null , return");
                return;
            }
            switch (action) {
                // On connect, when the saved speaker setting is "false", a running playback moves
                // to the speaker-mode (music) stream so it can reach the headset. On any other
                // state the code asks whether a Bluetooth headset is still on before it informs
                // listeners.
                case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":                
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    Logger.d(TAG, "<onReceive>, state=" + state);
                    boolean isBluetoothHeadsetConnected = false;
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        isBluetoothHeadsetConnected = true;
                        if ("false".equals(settings.getSpeakerMode())) {
                            setAudioStreamOfPlaying(true);
                        }
                    } else {
                        isBluetoothHeadsetConnected = ViewUtils.isBluetoothHeadsetOn();
                    }
                    informHeadphoneState(isBluetoothHeadsetConnected);
                    break;
                case "android.media.AUDIO_BECOMING_NOISY":
                    Logger.d(TAG, "<onReceive>, headset has been unplugged.");
                    // Pauses the player directly, without the binder, when the audio route becomes
                    // noisy.
                    player.pause();
                    break;
                case "android.intent.action.HEADSET_PLUG":
                    // The platform sets "state" to 1 for plugged; a missing extra gives -1, which
                    // is handled like an unplug and leads to a check of whether a wired headset is
                    // still on.
                    int headSetState = intent.getIntExtra("state", -1);
                    Logger.d(TAG, "<onReceive>, ACTION_HEADSET_PLUG state=" + headSetState);
                    boolean isHeadsetConnected = false;
                    if (headSetState == 1) {
                        isHeadsetConnected = true;
                        if ("false".equals(settings.getSpeakerMode())) {
                            setAudioStreamOfPlaying(true);
                        }
                    } else {
                        isHeadsetConnected = ViewUtils.isWiredHeadsetOn();
                    }
                    informHeadphoneState(isHeadsetConnected);
                    break;
                case "com.record.stopplayrecord":
                    // Stops through the binder and then removes the notification at once.
                    playbackServiceBinder.stop();
                    clearNotification();
                    break;
                case "com.recrod.play_or_pause":
                    // Toggling is allowed unless the phone permission is granted and a call is
                    // off-hook, the same test as isPlayAllowed.
                    if (!PhoneUtils.hasPhonePermission(PlaybackService.this.context)
                            || telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
                        if (playState == 3) {
                            playbackServiceBinder.pause();
                        } else if (playState == 4) {
                            playbackServiceBinder.resume();
                        }

                        // The notification is rebuilt one second later so the button icon can
                        // follow the state the player reports.
                        delayHandler.postDelayed(this::refreshNotification, 1000);
                    } else {
                        // During a call the toggle never resumes: it shows a toast and pauses.
                        String tipMsg = getResources().getString(R.string.play_fail_incalling);
                        ToastUtil.makeText(PlaybackService.this.context, tipMsg, Toast.LENGTH_SHORT).show();

                        playbackServiceBinder.pause();
                    }
                    break;
                case "com.record.addmark":
                    // Marks are sent only while PlayStateUtils reports the state active; the
                    // target picks the broadcast action and the addMark extra, 102 for "home" and
                    // 101 for "play".
                    if (PlayStateUtils.isActive(playState)) {
                        if ("home".equals(notificationTarget)) {
                            Intent markIntent = new Intent("com.android.activity.ReclistActivity.MARKRECEIVER");
                            markIntent.putExtra("addMark", 102);
                            sendBroadcast(markIntent);
                        } else if ("play".equals(notificationTarget)) {
                            Intent markIntent = new Intent("com.android.activity.RecNotesActivity.MARKRECEIVER");
                            markIntent.putExtra("addMark", 101);
                            sendBroadcast(markIntent);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * For each screen-off, screen-on, user-present or locale-change broadcast, a state other than
     * 3 or 4 clears the notification. Otherwise screen-on only reports an event and the other
     * actions rebuild the notification, which reloads its localized strings.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Logger.d(TAG, "ScreenBroadcastReceiver action=" + action + ",mState=" + playState);
                if (playState != 3 && playState != 4) {
                    clearNotification();
                } else {
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("from", "2");
                        ActionReporter.reportEvent("A107|8|2|7", params);
                    } else {
                        notifyNotificationIfActive();
                    }
                }
            } catch (Exception e) {
                Logger.d(TAG, " Exception  e=" + e);
            }
        }
    };

    /**
     * Reads the raw position and caches it in currentPosition for the notification and stream
     * switch. Example with correction on, state 3, last seek 300 ms ago, raw 5000 and provider
     * 4800: the player seeks to 4800, lastSeekTime is stamped and 4800 is returned. A call within
     * 200 ms returns the raw value, and -1 from the provider means no correction.
     */
    public int getPlayPosition() {
        if (player == null) {
            return 0;
        }
        currentPosition = player.getCurrentPosition();
        if (positionCorrectionEnabled && positionAdjuster != null) {
            if (currentPosition > 0 && 3 == playState && (System.currentTimeMillis() - lastSeekTime) > 200) {
                int lastPosition = positionAdjuster.getPosition(currentPosition, mediaId, currentPath);
                if (lastPosition != -1 && currentPosition != lastPosition) {
                    player.seekTo(lastPosition);
                    lastSeekTime = System.currentTimeMillis();
                    return lastPosition;
                }
            }
        }
        return currentPosition;
    }

    /**
     * Stops and releases the file observer, removes the notification and receivers, abandons focus
     * before audioManager is nulled, stops call listening when a listener was registered, and
     * drops pending refreshes.
     */
    private void destroyObjects2() {
        Logger.d(TAG, "destroyObjects().");

        if (playFileObserver != null) {
            playFileObserver.stopWatching();
            playFileObserver.release();
            playFileObserver = null;
        }

        clearNotification();
        notificationManager = null;
        registerReceivers(false);
        abandonAudioFocus();
        audioManager = null;
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        delayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A speaker-only device always returns true; otherwise only the stored string "true" does, so
     * null or any other value returns false.
     */
    private boolean isSpeakerMode() {
        boolean isSpeakerMode;
        if (ViewUtils.isSpeakerOnly()) {
            isSpeakerMode = true;
        } else {
            isSpeakerMode = "true".equals(settings.getSpeakerMode());
        }
        Logger.d(TAG, "getSpeakerMode isSpeakerMode:" + isSpeakerMode);

        return isSpeakerMode;
    }

    private void informHeadphoneState(final boolean isHeadphoneConnected) {
        Logger.d(TAG, "<informActivityHeadphone> isHeadphoneConnected: " + isHeadphoneConnected);
        // Posted so listeners always run on the main handler's thread, even when the receiver
        // calls from elsewhere.
        mainHandler.post(() -> dispatchHeadphoneState(isHeadphoneConnected));
    }

    /**
     * Returns without a listener when ThemeUtils disables it, which leaves phoneStateListener null
     * so destroy skips unlistening; on newer OS builds it also listens only when the phone
     * permission is granted.
     */
    private void registerPhoneListener() {
        if (ThemeUtils.isCallListenerDisabled()) {
            return;
        }

        phoneStateListener = new PhoneCallStateListener();
        if (AppFeature.isNewOs) {
            if (PhoneUtils.hasPhonePermission(context)) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Acts only in state 3, calling pausePlayback on the player rather than going through the
     * binder.
     */
    public void pauseIfPlaying() {
        if (player == null) {
            return;
        }
        if (3 == playState) {
            player.pausePlayback();
        }
    }

    /**
     * A gain resumes only after a transient loss paused playback and the state is no longer 3. A
     * permanent loss clears that flag and pauses through the binder. Transient and duckable losses
     * both pause the player itself and set the flag instead of lowering volume.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.d(TAG, "<mAudioFocusListener.onAudioFocusChange(" + focusChange + ")>");

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                if (playState != 3 && pausedByFocusLoss) {
                    pausedByFocusLoss = false;
                    playbackServiceBinder.resume();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocusLoss = false;
                if (playState == 3) {
                    playbackServiceBinder.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player != null && playState == 3) {
                    pausedByFocusLoss = true;
                    player.pause();
                }
                break;
            default:
                Logger.e(TAG, "Unknown audio focus change code");
        }
    }

    /**
     * True for pageState 201 or 203; it picks the activity the notification opens and hides the
     * mark button.
     */
    private boolean isTrashState() {
        return 201 == pageState
                || 203 == pageState;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PlayStateListener> getStateListeners() {
        return stateListeners;
    }

    private void dispatchHeadphoneState(boolean isHeadphoneConnected) {
        for (PlayStateListener listener : stateListeners) {
            if (listener != null) {
                listener.onHeadphoneStateChanged(isHeadphoneConnected);
            }
        }
    }

    /**
     * resetPosition is ignored; only changeState 3 has an effect, and it stops playback and clears
     * currentPath.
     */
    private void onPlayFileStateChanged(boolean resetPosition, int changeState) {
        Logger.d(TAG, "<PlayFileObserver>  changeState=" + changeState);
        if (3 == changeState) {
            stopPlayback();
        }
    }

    public String getNotificationTarget() {
        return notificationTarget;
    }


    public int getPlayState() {
        return playState;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    private void dispatchPlayerState(int state) {
        for (PlayStateListener listener : stateListeners) {
            if (listener != null) {
                listener.onPlayStateChanged(state);
            }
        }
    }

    /**
     * Records the state before any check, so getPlayState is current even during a stream switch.
     * State 3 requests focus and shows the notification. State 4 keeps focus after a transient
     * loss and refreshes the notification. States 5 to 7 and unknown states clear the
     * notification.
     */
    @Override
    public void onPlayerStateChanged(int curState) {
        Logger.d(TAG, "onPlayerStateChanged curState: " + curState + ",flagOfSetStream:" + flagOfSetStream);
        playState = curState;

        if (flagOfSetStream && (curState == 5 || 1 == curState || 2 == curState
                || 3 == curState)) {
            Logger.d(TAG, "onPlayerStateChanged Do not throw up to the view");
            return;
        }

        switch (curState) {
            case 3:
                requestAudioFocus();
                notifyNotificationIfActive();
                break;
            case 4:
                if (!pausedByFocusLoss) {
                    abandonAudioFocus();
                }
                notifyNotificationIfActive();
                break;
            case 5:
            case 6:
            case 7:
                if (!pausedByFocusLoss)
                {
                    abandonAudioFocus();
                }
                clearNotification();
                break;

            default:
                clearNotification();
                break;
        }
        // Removes every pending runnable on mainHandler before posting, so only the newest state
        // reaches listeners; this also drops a queued headphone dispatch, start or stream switch
        // that has not run yet.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> dispatchPlayerState(curState));
    }

    /**
     * Creates the observer once and reuses it; the params capture the current mediaId, so callers
     * set mediaId before calling.
     */
    public void initContentResolver(Uri url) {
        Logger.d(TAG, "<PlayFileObserver> initContentResolver uri=" + url);

        if (null == playFileObserver) {
            playFileObserver = new PlaybackServiceListener(this);
        }
        ObserverParams playObserverParams = new ObserverParams(null, playStateCallback, mediaId);
        playFileObserver.startWatching(url, true, playObserverParams);
    }

    /**
     * Without the phone permission the call state cannot be read, so playback is always allowed;
     * with it, playback is refused only while a call is off-hook.
     */
    public boolean isPlayAllowed() {
        return !PhoneUtils.hasPhonePermission(context) || telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK;
    }

    /**
     * Speaker mode should match the music stream. Example: with the setting "false" and the player
     * on STREAM_MUSIC, the two differ, so the player is rebuilt on the other stream. When they
     * match, a player in state 4 resumes and any other state starts.
     */
    public void resumePlayback() {
        Logger.d(TAG, "<resume>");

        boolean isSpeakerMode = isSpeakerMode();
        boolean isPlayTracks = player.getAudioStream() == AudioManager.STREAM_MUSIC;

        if (isSpeakerMode == isPlayTracks) {
            if (player.getState() == 4) {
                player.resume();
            } else {
                player.start();
            }
        } else {
            setAudioStream(isSpeakerMode);
        }
    }

    /**
     * Persists the choice as the string "true" or "false" and switches the stream only when the
     * player is in state 3.
     */
    public void setSpeakerMode(boolean isSpeakerMode) {
        Logger.d(TAG, "<setAudioTrack> isSpeakerMode: " + isSpeakerMode);

        if (isSpeakerMode) {
            settings.setSpeakerMode("true");
        } else {
            settings.setSpeakerMode("false");
        }
        setAudioStreamOfPlaying(isSpeakerMode);
    }

    /**
     * Releases the player and replays currentPath from the given position on the stream the mode
     * selects.
     */
    private void applyAudioStream(int lastPosition, boolean isSpeakerMode) {
        player.release();
        player.playPath(currentPath, lastPosition, isSpeakerMode);
    }

    /**
     * A stream of -1 means none is set, so nothing happens. A switch is posted to mainHandler and
     * uses the currentPosition last cached by getPlayPosition, so the replay starts from the
     * latest poll.
     */
    private void setAudioStream(boolean isSpeakerMode) {
        Logger.d(TAG, "setAudioStream isSpeakerMode：" + isSpeakerMode);
        int preAudioStream = player.getAudioStream();
        if (preAudioStream != -1) {
            boolean isPreAudioStreamMusic = (preAudioStream == AudioManager.STREAM_MUSIC);
            if (isPreAudioStreamMusic != isSpeakerMode) {
                int lastPosition = currentPosition;
                mainHandler.post(() -> applyAudioStream(lastPosition, isSpeakerMode));
            } else {
                Logger.d(TAG, "setAudioStream not need to set");
            }
        } else {
            Logger.d(TAG, "setAudioStream not need to set");
        }
    }

    /**
     * Synchronized so two route changes cannot overlap their flag windows; it acts only when the
     * player itself reports state 3.
     */
    private synchronized void setAudioStreamOfPlaying(boolean isSpeakerMode) {
        if (player.getState() == 3) {
            Logger.d(TAG, "setAudioStreamOfPlaying");
            flagOfSetStream = true;
            setAudioStream(isSpeakerMode);
            flagOfSetStream = false;
        }
    }

    private void startPlayingPath(String path, Integer seekPosition, boolean isSpeakerMode) {
        player.playPath(path, seekPosition, isSpeakerMode);
    }

    /**
     * Sets mediaId before watching the URI, as initContentResolver requires, and leaves
     * currentPath unchanged.
     */
    public void startWithUri(Uri url, Integer mediaId, Integer pausePosition) {
        boolean isSpeakerMode = isSpeakerMode();
        this.mediaId = mediaId;
        initContentResolver(url);
        player.playUri(context, url, pausePosition, isSpeakerMode);
    }

    /**
     * Acts only for a positive id or -1001 and otherwise returns silently. It watches the
     * MediaStore URI built from the id, then posts the start to mainHandler.
     */
    public void startWithPath(String path, Integer mediaId, Integer pausePosition) {
        Logger.d(TAG, "<startWithPath>: " + path);

        if (mediaId > 0 || mediaId == -1001) {
            currentPath = path;
            this.mediaId = mediaId;
            Uri uri;
            uri = ContentUris
                    .withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
            initContentResolver(uri);

            boolean isSpeakerMode = isSpeakerMode();
            mainHandler.post(() -> startPlayingPath(path, pausePosition, isSpeakerMode));
        }
    }

    /**
     * Clears the path first, so a notification built later shows no file name; it also drops
     * pending refresh timers.
     */
    public void stopPlayback() {
        Logger.d(TAG, "<stopPlayback>");
        currentPath = null;
        player.stop();
        abandonAudioFocus();
        delayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same check as notifyNotificationIfActive, exposed to clients.
     */
    public void updateNotificationIfPlaying() {
        if (playState == 3 || playState == 4) {
            updateNotification();
        }
    }

    /**
     * Written only by getPlayPosition; the notification timers and stream switches read this
     * cached sample.
     */
    private int currentPosition;

    /**
     * Builds the notification and posts it under one fixed id, so each call replaces the earlier
     * one. Newer OS builds use the views as the big content view, and a flag chooses between
     * foreground mode and a plain notify.
     */
    private void updateNotification() {
        Logger.d(TAG, ".notification");
        Notification.Builder baseBuilder = NotificationHelper.getInstance(context).createBuilder();
        NotificationHelper.getInstance(context).applyStyle(baseBuilder);
        NotificationHelper.getInstance(context).applyIcon(baseBuilder);

        baseBuilder.setOngoing(true);
        baseBuilder.setContentIntent(createNotificationIntent(notificationTarget));
        Notification notification = baseBuilder.build();

        RemoteViews contentView = buildNotificationViews();
        if (AppFeature.isNewOs) {
            notification.bigContentView = contentView;
        } else {
            notification.contentView = contentView;
        }
        if (AppFeature.useForeground) {
            startForeground(10003, notification);
        } else {
            notificationManager = NotificationHelper.getInstance(
                    context).getNotificationManager();
            notificationManager.notify(10003, notification);
        }
    }

    /**
     * Rebuilds only in state 3 or 4, so refreshes from other states never bring back a cleared
     * notification.
     */
    private void notifyNotificationIfActive() {
        Logger.d(TAG, ".notifyNotification");
        if (playState == 3 || playState == 4) {
            updateNotification();
        }
    }

    /**
     * The control receiver is registered through the compat path as not exported, and the screen
     * receiver is registered plainly; false unregisters both.
     */
    private void registerReceivers(boolean registered) {
        if (registered) {
            IntentFilter playerFilter = new IntentFilter();
            playerFilter.addAction("com.record.stopplayrecord");
            playerFilter.addAction("com.record.addmark");
            playerFilter.addAction("com.recrod.play_or_pause");
            playerFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
            playerFilter.addAction("android.intent.action.HEADSET_PLUG");
            playerFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            registerReceiverCompat(controlReceiver, playerFilter, false);
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF); 
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenFilter.addAction(Intent.ACTION_LOCALE_CHANGED); 
            registerReceiver(screenReceiver, screenFilter);
        } else {
            unregisterReceiver(controlReceiver);
            unregisterReceiver(screenReceiver);
        }
    }

    /**
     * When the export flag is needed, the RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED value is read
     * from Context by reflection. Any exception is logged, and the receiver stays unregistered.
     */
    private void registerReceiverCompat(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, boolean isUseFlag) {
        try {
            if (!AppFeature.needReceiverExportFlag) {
                registerReceiver(broadcastReceiver, intentFilter);
                return;
            }
            if (isUseFlag) {
                int receiverExported = (int) ReflectionUtils.getStaticField(Context.class, "RECEIVER_EXPORTED");
                Logger.d(TAG, "registerReceiver exportFlag: " + receiverExported);
                registerReceiver(broadcastReceiver, intentFilter, receiverExported);
            } else {
                int receiverNotExported = (int) ReflectionUtils.getStaticField(Context.class, "RECEIVER_NOT_EXPORTED");
                Logger.d(TAG, "registerReceiver not exportFlag: " + receiverNotExported);
                registerReceiver(broadcastReceiver, intentFilter, receiverNotExported);
            }
        } catch (Exception e) {
            Logger.e(TAG, "registerReceiver error " + e);
        }
    }

    /**
     * Does nothing once destroyObjects2 has set audioManager to null.
     */
    public void abandonAudioFocus() {
        if (audioManager != null)
            audioManager.abandonAudioFocus(this);
    }

    /**
     * Speaker mode requests focus on the music stream. Otherwise it requests focus on the
     * voice-call stream and turns the speakerphone off so sound goes to the earpiece.
     */
    private boolean requestAudioFocus() {
        boolean isSpeakerMode = isSpeakerMode();
        if (isSpeakerMode) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            audioManager.setSpeakerphoneOn(false);
        }
        Logger.d(TAG, "requestAudioFocus isSpeakerMode:" + isSpeakerMode);
        return isSpeakerMode;
    }

    private PendingIntent createNotificationIntent(String target) {
        Logger.d(TAG, "<assignPackageForNotification> target: " + target);
        // Opens the activity chosen by createRecordingIntent, using request code 0 and an
        // immutable PendingIntent.
        return PendingIntent.getActivity(this, 0, createRecordingIntent(target), PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Trash pages open TrashActivity, and all other pages open the list. Example with target
     * "play", mediaId 42 and state 3: the data link carries target=play, the package, origin as
     * Class.toString, IsPlayNow=true and data ending in /media/42. With an id of 0 or less and no
     * crop or editor target, no data is set.
     */
    private Intent createRecordingIntent(String target) {
        Logger.d(TAG, "<createInRecordingIntent>: target: "
                + target + " isTrashState:" + isTrashState());
        Intent recordIntent = new Intent();
        recordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Class<?> activityName = isTrashState() ? TrashActivity.class : ReclistActivity.class;
        recordIntent.setClassName(context, activityName.getName());

        if ("crop".equals(target) || "textEditor".equals(target)) {
            Uri uri = Uri.parse("recorder://soundrecorder.example/soundrecorder?"
                    + "&pkg" + "=" + AppFeature.getAppContext().getPackageName()
                    + "&origin" + "=" + PlaybackService.class
                    + "&data" + "=" + "content://media/external/audio/media/" + mediaId);
            recordIntent.setData(uri);
        } else {
            if (mediaId > 0) {
                Uri uri = Uri.parse("recorder://soundrecorder.example/soundrecorder?" + "&"
                        + "target" + "=" + target + "&"
                        + "pkg" + "=" + AppFeature.getAppContext().getPackageName() + "&"
                        + "origin" + "=" + PlaybackService.class + "&"
                        + "IsPlayNow" + "=" + (playState == 3) + "&"
                        + "data" + "=" + "content://media/external/audio/media/" + mediaId);
                recordIntent.setData(uri);
            }
        }
        return recordIntent;
    }

    /**
     * The three button broadcasts share request code 0 but differ in action, so they remain
     * distinct PendingIntents; setPackage keeps them inside this app. The title text depends on
     * the timing callback, the pause icon on playState, and the mark button on the target.
     */
    private RemoteViews buildNotificationViews() {
        Logger.d(TAG, "initNotification().");

        Intent playIntent = new Intent();
        String playToggleAction = "com.recrod.play_or_pause";
        playIntent.setAction(playToggleAction);
        playIntent.setPackage(getPackageName());
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(PlaybackService.this, 0, playIntent,
                PendingIntent.FLAG_IMMUTABLE);

        Intent stopIntent = new Intent();
        stopIntent.setAction("com.record.stopplayrecord");
        stopIntent.setPackage(getPackageName());
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(PlaybackService.this, 0, stopIntent,
                PendingIntent.FLAG_IMMUTABLE);

        Intent markIntent = new Intent();
        markIntent.setAction("com.record.addmark");
        markIntent.setPackage(getPackageName());
        PendingIntent markPendingIntent = PendingIntent.getBroadcast(PlaybackService.this, 0, markIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // Inflates the layout by the fixed package name rather than getPackageName().
        RemoteViews remoteView = new RemoteViews("com.android.bbksoundrecorder", R.layout.notification_layout);

        // Older OS builds get extra padding in dp, converted to pixels for this device's density.
        if (!AppFeature.isNewOs) {
            remoteView.setViewPadding(R.id.notification_base, DensityUtils.dp2px(context, 13),
                    DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 9));
        }

        boolean isVersion4 = ThemeUtils.isVersion4Style();
        if (!isVersion4) {
            remoteView.setImageViewResource(R.id.mark, R.drawable.ic_status_mark);
            // 暂停键
            remoteView.setImageViewResource(R.id.pause,
                    R.drawable.ic_vigour_suspend_for_edit);
            // 删除键
            remoteView.setImageViewResource(R.id.stop,
                    R.drawable.ic_vigour_delete_for_edit);
        }

        String mTimeStr = null;
        // With no callback, or one finished at the cached position, the default title is shown and
        // the mark is clickable. Example: position 12000 and next time 15000 schedule a refresh in
        // 3000 ms, but only in state 3.
        if (null == timingCallback || timingCallback.isFinished(currentPosition)) {
            mTimeStr = getResources().getString(R.string.vigour_timed_notes);
            if (timingCallback != null) {
                long time = timingCallback.getNextTime(currentPosition);
                if (time > -1) {
                    delayHandler.removeCallbacksAndMessages(null);

                    if (3 == getPlayState()) {
                        delayHandler.postDelayed(this::updateNotification, time - currentPosition);
                    }
                }
            }

            remoteView.setOnClickPendingIntent(R.id.mark, markPendingIntent);
        } else {
            // While a timer is running, the notification is rebuilt every second, and no click
            // action is set on the mark.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(this::updateNotification, 1000);
            Resources resources = getResources();

            remoteView.setImageViewResource(R.id.mark,
                    isVersion4 ? R.drawable.notification_marker_bg_version4 : R.drawable.notification_marker_cancel_bg);
            // A negative remaining time falls back to the default title; otherwise the text is the
            // formatted duration plus a suffix.
            long time = timingCallback.getRemainingTime(currentPosition);
            if (time >= 0) {
                mTimeStr = DurationUtils.formatDuration(time) + " "
                        + resources.getString(R.string.vigour_timer_ok);
            } else {
                mTimeStr = resources.getString(R.string.vigour_timed_notes);
            }
        }
        remoteView.setOnClickPendingIntent(R.id.stop, stopPendingIntent);
        remoteView.setOnClickPendingIntent(R.id.pause, playPendingIntent);

        // The mark shows only when the target is "play" and the page is not a trash page.
        if ("play".equals(notificationTarget) && !isTrashState()) {
            remoteView.setViewVisibility(R.id.mark, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.mark, View.GONE);
        }

        // In state 3 the button shows pause, and in every other state it shows play, each with a
        // matching accessibility label.
        if (playState == 3) {
            remoteView.setImageViewResource(R.id.pause, isVersion4 ? R.drawable.ic_notification_suspend_version4
                    : R.drawable.ic_vigour_suspend_for_edit);
            remoteView.setTextViewText(R.id.title, getString(R.string.vigour_timed_notes));
            remoteView
                    .setContentDescription(R.id.pause, getResources().getString(
                            R.string.pause));
        } else {
            remoteView.setImageViewResource(R.id.pause, isVersion4 ? R.drawable.ic_notification_play_version4
                    : R.drawable.ic_vigour_play_for_edit);
            remoteView.setTextViewText(R.id.title, getString(R.string.resume));
            remoteView
                    .setContentDescription(R.id.pause, getResources().getString(
                            R.string.play));
        }
        if (mTimeStr != null) {
            remoteView.setTextViewText(R.id.title, mTimeStr);
        }

        // Takes the text after the last separator; a path with no separator gives index -1 + 1, so
        // the whole path is shown.
        if (currentPath != null) {
            String fileName = currentPath.substring(
                    currentPath.lastIndexOf(File.separatorChar) + 1);
            remoteView.setTextViewText(R.id.filename, fileName);
        }
        return remoteView;
    }

    /**
     * Cancels the fixed id only if notify was used before, and leaves foreground mode only when
     * the feature flag allows it.
     */
    private void clearNotification() {
        Logger.d(TAG, "clearNotification" + 10003);
        if (notificationManager != null) {
            notificationManager.cancel(10003);
        }
        if (AppFeature.stopForegroundOnClear) {
            stopForeground(true);
        }
    }

    public void setNotificationTarget(String target) {
        Logger.d(TAG, "<reassignPackage> target: " + target);

        // Rebuilds only when the target really changes, and then only in state 3 or 4.
        if (!notificationTarget.equals(target)) {
            notificationTarget = target;
            notifyNotificationIfActive();
        }
    }

    public int getAudioId() {
        return mediaId;
    }

    public int getPageState() {
        Logger.d(TAG, "<setPlayPageState> getPageState: " + pageState);
        return pageState;
    }

    /**
     * Read later by the call listener and by isTrashState, so changes apply to the next
     * notification or call.
     */
    public void setPageState(int pageState) {
        Logger.d(TAG, "<setPlayPageState> pageState: " + pageState);
        this.pageState = pageState;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    public boolean isPositionCorrectionEnabled() {
        return positionCorrectionEnabled;
    }

    public void setPositionAdjuster(
            WaveDataProvider positionAdjuster) {
        this.positionAdjuster = positionAdjuster;
    }

    /**
     * Turns on the corrective seeks in getPlayPosition; these also need a position adjuster to be
     * set.
     */
    public void setPositionCorrectionEnabled(boolean positionCorrectionEnabled) {
        this.positionCorrectionEnabled = positionCorrectionEnabled;
    }

    /**
     * A null callback returns the notification to the default title with a clickable mark.
     */
    public void setTimingCallback(TimingCallback callback) {
        timingCallback = callback;
    }

    /**
     * Initialized with the instance before the constructor body runs, so it is ready before
     * initContentResolver passes it to ObserverParams.
     */
    private FileChangeCallback playStateCallback = (flag, changeState) -> {
        onPlayFileStateChanged(flag, changeState);
    };
}
