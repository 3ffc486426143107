/*
 * Keeps one process-wide set of up to five PCM players, indexed by type numbers 0 to 4, and routes
 * incoming PCM buffers and call-volume changes to them. startPlayback either starts the players at
 * once or posts a 500 ms retry, repeating until the start condition holds or three retries have
 * run. The actual start is posted through ThreadUtils.postWork. stopPlayback stops and clears
 * every player, resets the retry count and bumps a generation counter that turns any pending retry
 * into a no-op. While started, the manager is registered with VolumeManager and forwards each
 * volume change to every live player.
 */
package player;

import android.content.Context;
import android.media.AudioManager;

import app.thread2.ThreadUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import app.config2.PlayConfig;
import volume.VolumeManager;

import java.util.Arrays;

public class TranslatePlayerManager implements VolumeManager.CallVolumeListener {
    private static final String TAG = "SmartTranslatePcmPlayerManager";

    /**
     * Delayed retries since the last stop. A first call with count 0 schedules a retry; retries
     * then raise it to 1, 2 and 3, and at 3 play starts regardless, about 1500 ms after the first
     * call.
     */
    private int playCount = 0;
    /**
     * Call id given to newly built players; it is set only on the immediate-start path.
     */
    private String callId;
    /**
     * Each scheduled retry captures this value and runs only if it is unchanged, so a stop
     * discards retries already posted.
     */
    private volatile int playGeneration = 0;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile TranslatePlayerManager instance;

    public interface PlaybackListener {
        void onPrimaryVolume(int volume);
        void onSecondaryVolume(int volume);
    }

    /**
     * Receives volume reports only from the players of types 0 and 1; cleared on stop.
     */
    private PlaybackListener volumeListener;

    /**
     * Each player field stays null until its type is started and is nulled again on stop; volatile
     * lets feedPcm and onCallVolumeChanged read these fields without the lock.
     */
    private volatile SmartPcmPlayer primaryPlayer;
    private volatile SmartPcmPlayer secondaryPlayer;
    private volatile SmartPcmPlayer thirdPlayer;
    private volatile SmartPcmPlayer txMutePlayer;
    private volatile SmartPcmPlayer mixedStreamPlayer;

    private TranslatePlayerManager() {
    }

    public static TranslatePlayerManager getInstance() {
        if (instance == null) {
            synchronized (TranslatePlayerManager.class) {
                if (instance == null) {
                    instance = new TranslatePlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is stored on every call, including retries, which pass the stored one back in.
     */
    public void startPlayback(Context context, String callId, PlayConfig config, PlaybackListener listener) {
        this.volumeListener = listener;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        RecorderLog.info(TAG,"startPlay callId = " + callId + "count = " + playCount + " , muteOrigRx = " + config.isEnabled() + "  , muteOrigTx = " + config.isDebug());
        // Start right away when in a call, after three retries, or for roles 0 and 2; otherwise retry later
        if ((config.getMode() == 1 && audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_CALL) || playCount >= 3 || config.getMode() == 2 || config.getMode() == 0) {
            this.callId = callId;
            startPlayNow(context, config);
        } else {
            schedulePlay(context, callId, config);
        }
    }

    /**
     * Registers for call-volume changes, then posts startAllTypes through ThreadUtils instead of
     * running it here.
     */
    private synchronized void startPlayNow(Context context, PlayConfig config) {
        RecorderLog.info(TAG, "startPlay muteOrigRx = " + config.isEnabled() + " muteOrigTx = " + config.isDebug());
        VolumeManager.getInstance().addListener(this);
        ThreadUtils.postWork(() -> startAllTypes(context, config));
    }

    private void schedulePlay(Context context, String callId, PlayConfig config) {
        // Snapshot taken now; a stopPlayback within the 500 ms bumps playGeneration, and the
        // posted task then does nothing.
        final int generation = playGeneration;
        ThreadUtils.postWorkDelayed(() -> {
            if (generation == playGeneration) startPlayDelayed(callId, config, context);
        }, 500L);
    }

    private void startAllTypes(Context context, PlayConfig config) {
        // Types 0, 1 and 2 start first, then 4; type 3 starts only when config.isDebug() is false.
        startTypes(context, config, 0, 1, 2);
        startTypes(context, config, 4);
        if (!config.isDebug()) {
            startTypes(context, config, 3);
        }
    }

    private void startPlayDelayed(String callId, PlayConfig config, Context context) {
        // Counted before re-entering startPlayback, so the third retry sees playCount 3 and starts
        // unconditionally.
        playCount++;
        RecorderLog.info(TAG,"startPlayDelay callId = " + callId + "count = " + playCount + " , muteOrigRx = " + config.isEnabled() + "  , muteOrigTx = " + config.isDebug());
        startPlayback(context, callId, config, volumeListener);
    }

    /**
     * Builds each missing player once and calls startPlay on it every time. An exception for one
     * type is logged, and the loop moves on to the next type.
     */
    private synchronized void startTypes(Context context, PlayConfig config, int... types) {
        RecorderLog.info(TAG, "startPlay types = " + Arrays.toString(types));
        for (int type : types) {
            try {
                // Re-read for each type, so the rewrite of role 0 to 2 for one type does not carry
                // over to the next.
                int audioRole = config.getMode();
                switch (type) {
                    case 0:
                        if (primaryPlayer == null) {
                            // Config mode 0 builds this player with role 2, while modes 1 and 2
                            // pass through as is.
                            if (audioRole == 0) audioRole = 2;
                            primaryPlayer = new PrimaryPlayer(context, audioRole, null, callId);
                            primaryPlayer.setDataListener(new SmartPcmPlayer.DataListener() {
                                @Override
                                public void onData(int volume) {
                                    if (volumeListener != null) volumeListener.onPrimaryVolume(volume);
                                }
                            });
                        }
                        primaryPlayer.startPlay(config);
                        break;

                    case 1:
                        if (secondaryPlayer == null) {
                            if (audioRole == 0) audioRole = 2;
                            secondaryPlayer = new MusicPlayer(context, audioRole, null, callId);
                            secondaryPlayer.setDataListener(new SmartPcmPlayer.DataListener() {
                                @Override
                                public void onData(int volume) {
                                    if (volumeListener != null) volumeListener.onSecondaryVolume(volume);
                                }
                            });
                        }
                        secondaryPlayer.startPlay(config);
                        break;

                    case 2:
                        if (thirdPlayer == null) {
                            // Unlike types 0, 1 and 4, role 0 is kept here and the config tag is
                            // passed as the third argument; other roles pass null there.
                            thirdPlayer = (audioRole == 0)
                                    ? new AuxPlayer(context, audioRole, config.getTag(), callId)
                                    : new AuxPlayer(context, audioRole, null, callId);
                        }
                        thirdPlayer.startPlay(config);
                        break;

                    case 3:
                        if (txMutePlayer == null) {
                            txMutePlayer = (audioRole == 0)
                                    ? new RemotePlayer(context, audioRole, config.getTag(), callId)
                                    : new RemotePlayer(context, audioRole, null, callId);
                        }
                        txMutePlayer.startPlay(config);
                        break;

                    case 4:
                        if (mixedStreamPlayer == null) {
                            if (audioRole == 0) audioRole = 2;
                            mixedStreamPlayer = new MixedStreamPlayer(context, audioRole, null, callId);
                        }
                        mixedStreamPlayer.startPlay(config);
                        break;
                }
            } catch (Exception e) {
                RecorderLog.info(TAG,"startPlay type = " + type + " catch exception : " + e.getMessage());
            }
        }
    }

    /**
     * Unregisters from VolumeManager, bumps playGeneration, stops all five types, and resets
     * playCount so the next startPlayback begins counting retries from zero.
     */
    public synchronized void stopPlayback() {
        RecorderLog.info(TAG,"stopPlay");
        VolumeManager.getInstance().removeListener(this);
        playGeneration++;
        stopTypes(0, 1, 2, 3, 4);
        playCount = 0;
        volumeListener = null;
    }

    /**
     * Each player is stopped and then nulled. If stopPlay throws, the exception is logged and the
     * field keeps its reference.
     */
    private synchronized void stopTypes(int... types) {
        RecorderLog.info(TAG,"stopPlay types = " + Arrays.toString(types));
        for (int type : types) {
            try {
                switch (type) {
                    case 0:
                        if (primaryPlayer != null) {
                            primaryPlayer.stopPlay();
                            primaryPlayer = null;
                        }
                        break;
                    case 1:
                        if (secondaryPlayer != null) {
                            secondaryPlayer.stopPlay();
                            secondaryPlayer = null;
                        }
                        break;
                    case 2:
                        if (thirdPlayer != null) {
                            thirdPlayer.stopPlay();
                            thirdPlayer = null;
                        }
                        break;
                    case 3:
                        if (txMutePlayer != null) {
                            txMutePlayer.stopPlay();
                            txMutePlayer = null;
                        }
                        break;
                    case 4:
                        if (mixedStreamPlayer != null) {
                            mixedStreamPlayer.stopPlay();
                            mixedStreamPlayer = null;
                        }
                        break;
                }
            } catch (Exception e) {
                RecorderLog.logError(TAG,"stopPlay type = " + type + " catch exception : " + e.getMessage());
            }
        }
        RecorderLog.info(TAG,"stopPlay end");
    }

    /**
     * Called from VolumeManager outside the lock; each player field is read once, so a player
     * stopped concurrently is skipped or called with its last reference.
     */
    @Override
    public void onCallVolumeChanged(int volume) {
        RecorderLog.info(TAG,"onVolumeChange volume = " + volume);
        applyVolume(primaryPlayer, volume);
        applyVolume(secondaryPlayer, volume);
        applyVolume(thirdPlayer, volume);
        applyVolume(txMutePlayer, volume);
        applyVolume(mixedStreamPlayer, volume);
    }

    /**
     * Null players are skipped, which covers types never started or already stopped.
     */
    private static void applyVolume(SmartPcmPlayer player, int volume) {
        if (player != null) player.applyVolume(volume);
    }

    private static void send(SmartPcmPlayer player, byte[] data, int len, int sampleRate) {
        if (player != null) player.sendData(data, len, sampleRate);
    }

    /**
     * Types outside 0 to 4 and types with no running player are dropped; only validLen bytes are
     * sent.
     */
    public void feedPcm(int audioType, byte[] data, int validLen, int sampleRate) {
        // No lock is taken; the chosen volatile field is read once, so during a concurrent stop
        // the data goes to the old player or to none.
        switch (audioType) {
            case 0: send(primaryPlayer, data, validLen, sampleRate); break;
            case 1: send(secondaryPlayer, data, validLen, sampleRate); break;
            case 2: send(thirdPlayer, data, validLen, sampleRate); break;
            case 3: send(txMutePlayer, data, validLen, sampleRate); break;
            case 4: send(mixedStreamPlayer, data, validLen, sampleRate); break;
        }
    }
}
