/*
 * Plays a recording either through MediaPlayer or, for paths ending in ".pcm", by streaming raw
 * 16-bit PCM into an AudioTrack from a dedicated HandlerThread. Every transition goes through
 * handlePlayerState, which stores the integer code in playerState and forwards it to the
 * StateListener; most other methods gate their work on that code. A start first stops current
 * playback, then preSetDataSource reuses or recreates the MediaPlayer, a data source is set, and
 * postSetDataSource prepares, seeks and hands off to setSpeedRate. In PCM mode, pausing and
 * resuming toggle the volatile isPcmWriting flag that ends or restarts the write loop. Voice
 * enhancement uses a reflectively built AudioEffect run through ThreadPoolUtil, and the stream
 * type is read through a cached reflective method.
 */
package playback2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.recordbase.core.constant.PlayStateConstants;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Start, stop and pause methods are synchronized, but resume, seek and position reads are not.
 */
public class RecordPlayer {
    private static final String TAG = "SR/RecordPlayer";
    // 0 none, 1 idle, 2 prepared, 3 playing, 4 paused, 5 stopped, 6 completed, 7 error
    private int playerState = 0;
    /**
     * Optional; notifyListener skips the callback when it is null.
     */
    private StateListener listener = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Set on each startPlaybackFromPath from the file extension; stopPlayback2, pause, resume and
     * getCurrentPosition branch on it.
     */
    private boolean isPcmPlayback = false;
    /**
     * Loop condition for writePcmData; volatile because it is cleared on the caller's thread while
     * the write thread reads it.
     */
    private volatile boolean isPcmWriting = false;

    // PCM参数
    private int sampleRate = 44100;
    private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Created in playPcmFile and stopped, released and nulled together in releasePcmResources.
     */
    private AudioTrack audioTrack;
    private InputStream pcmStream;
    /**
     * Volatile so writePcmData can compare the current thread to it and exit once
     * releasePcmResources nulls or replaces it.
     */
    private volatile HandlerThread writeThread;


    /**
     * The MediaPlayer is built before the listener is assigned, so the idle state (1) reported
     * during construction reaches no listener.
     */
    public RecordPlayer(StateListener listener , boolean voiceStream, boolean looping) {
        initMediaPlayer(voiceStream, looping);
        this.listener = listener;
    }

    /**
     * Receives the raw codes listed at playerState on whichever thread made the transition,
     * including the PCM write thread.
     */
    public interface StateListener {
        void notifyState(int state);
    }

    private void playPcmFile(String pcmFilePath , boolean voiceStream) {
        try {
            // The minimum buffer size for the configured rate, channels and encoding becomes the
            // stream-mode track buffer.
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            int streamType = voiceStream ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
            audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);

            pcmStream = new FileInputStream(pcmFilePath);
            // The track is started before any data exists; in MODE_STREAM it plays whatever
            // writePcmData later pushes.
            audioTrack.play();
            // Must be true before the loop is posted, or writePcmData would exit at once.
            isPcmWriting = true;
            handlePlayerState(3);

            // Writes run on their own looper thread so blocking AudioTrack.write calls do not hold
            // the caller.
            writeThread = new HandlerThread("PCMWriteThread");
            writeThread.start();
            Handler writeHandler = new Handler(writeThread.getLooper());
            writeHandler.post(this::writePcmData);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "PCM playback failed: " + e);
            handlePlayerState(7);
        }
    }

    private void stopMediaPlayer() {
        RecorderLog.debugTagged(TAG , "stopMediaPlayer");
        if (mediaPlayer != null && playerState == 3) {
            mediaPlayer.stop();
            handlePlayerState(5);
        }
    }

    /**
     * The write loop keeps its own references, so it depends on isPcmWriting being cleared first
     * (stopPlayback2 does this) and on the writeThread check to stop.
     */
    private void releasePcmResources() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        if (writeThread != null) {
            writeThread.quitSafely();
            writeThread = null;
        }
        try {
            if (pcmStream != null) {
                pcmStream.close();
            }
        } catch (IOException e) {
            RecorderLog.logError(TAG, "PCM stream close error: " + e);
        }
    }

    /**
     * Copies the file in 4096-byte chunks into the track until the flag clears, the stream ends,
     * or this thread is no longer writeThread. Local copies keep the loop on the objects it
     * started with even if the fields are replaced.
     */
    private void writePcmData() {
        byte[] buffer = new byte[4096];
        int readSize;
        AudioTrack track = audioTrack;
        InputStream stream = pcmStream;
        try {
            while (isPcmWriting) {
                // Returns once a new start or stop has replaced or cleared writeThread, so a stale
                // loop stops feeding audio.
                if (stream == null || track == null || Thread.currentThread() != writeThread) {
                    return;
                }
                readSize = stream.read(buffer);
                if (readSize > 0) {
                    track.write(buffer, 0, readSize);
                } else {
                    RecorderLog.info(TAG, "<writePcmData> PLAY_STATE_COMPLETED");
                    handlePlayerState(6);
                    break;
                }
            }
        } catch (IOException e) {
            RecorderLog.logError(TAG, "PCM write error: " + e);
            handlePlayerState(7);
        }
    }


    /// mediaplayer相关
    private void setPlayerState(int state) {
        playerState = state;
    }

    /**
     * Builds a fresh MediaPlayer with looping and stream type, wires completion (6) and error (7)
     * listeners, and re-applies the remembered voice-enhancement flag. Idle (1) is reported before
     * the player exists.
     */
    private synchronized void initMediaPlayer(boolean voiceStream, boolean looping) {
        RecorderLog.debugTagged(TAG, "<initMediaPlayer>");
        handlePlayerState(1);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        if (voiceStream) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                RecorderLog.info(TAG, "<onCompletion>");
                handlePlayerState(6);
            }
        });
        // Runs before any data source is set; with the flag false and no effect yet,
        // setVoiceEnhancement returns without work.
        setVoiceEnhancement(voiceEnhancementEnabled);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                RecorderLog.info(TAG, "<initMediaPlayer> <onError> what=" + what + " extra=" + extra);
                if (mp != null) {
                    // Releasing nulls the mediaPlayer field, so later calls see no player until
                    // preSetDataSource builds one.
                    releaseMediaPlayer(mp);
                }
                handlePlayerState(7);
                // Returning true marks the error handled, so MediaPlayer does not also invoke the
                // completion listener.
                return true;
            }
        });
    }

    /**
     * Shared by all instances and filled lazily by initReflectionCache with double-checked
     * locking, hence volatile.
     */
    private static volatile Class<?> mediaPlayerClass = null;
    private static volatile Method getStreamTypeMethod = null;

    /**
     * If the class lookup fails nothing is cached and the next call retries; a missing method also
     * stays null and is retried.
     */
    private static void initReflectionCache() {
        if (mediaPlayerClass == null || getStreamTypeMethod == null) {
            synchronized (RecordPlayer.class) {
                if (mediaPlayerClass == null) {
                    try {
                        mediaPlayerClass = Class.forName("android.media.MediaPlayer");
                    } catch (ClassNotFoundException e) {
                        RecorderLog.logErrorWithThrowable(TAG, "Class not found: android.media.MediaPlayer", e);
                        return;
                    }
                }

                if (getStreamTypeMethod == null) {
                    try {
                        getStreamTypeMethod = mediaPlayerClass.getDeclaredMethod("getAudioStreamType");
                        getStreamTypeMethod.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        RecorderLog.logErrorWithThrowable(TAG, "Method not found: getAudioStreamType", e);
                    }
                }
            }
        }
    }

    /**
     * Type and implementation identifiers passed to the reflective AudioEffect constructor along
     * with priority 0 and the player's audio session.
     */
    private UUID voiceEffectType = UUID.fromString("40050b20-6999-11e0-b0d8-0002a5d5c520");
    private UUID voiceEffectUuid = UUID.fromString("f3008632-8af3-4873-b423-771565c88cb1");
    private AudioEffect audioEffect = null;
    /**
     * Remembered so each MediaPlayer built in initMediaPlayer receives the same setting.
     */
    private boolean voiceEnhancementEnabled = false;
    /**
     * Creates the effect once per player session, then toggles it; if construction returns null,
     * the next call tries again.
     */
    private void applyVoiceEnhancement(boolean isOpen) {
        try {
            if (audioEffect == null) {
                audioEffect = (AudioEffect) newReflectiveInstance("android.media.audiofx.AudioEffect",
                        new Class[]{UUID.class, UUID.class, int.class, int.class},
                        new Object[]{voiceEffectType, voiceEffectUuid, 0, mediaPlayer.getAudioSessionId()});
            }

            if (audioEffect != null) {
                audioEffect.setEnabled(isOpen);
                RecorderLog.debugTagged(TAG, "setOpenVoiceEnhancement  getEnabled=" + audioEffect.getEnabled());
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "setOpenVoiceEnhancement error : " + e);
        }
    }

    /**
     * Returns null on any failure, including an exception thrown by the constructor itself, so
     * callers must null-check.
     */
    private static Object newReflectiveInstance(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?> constructor = cls.getDeclaredConstructor(paramTypes);
            return constructor.newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }

    private void notifyListener(int state) {
        if (listener != null) {
            listener.notifyState(state);
        }
    }

    /**
     * Prepares synchronously unless already prepared (2), then seeks and lets setSpeedRate start
     * playback. Non-positive seek times become 1 ms, e.g. a request of 0 seeks to 1.
     */
    private void postSetDataSource(Integer seekToTime) {
        RecorderLog.debugTagged(TAG, "<postSetDataSource>" + ":" + playerState);
        if (seekToTime <= 0) {
            seekToTime = 1;
        }
        if (playerState != 2) {
            try {
                mediaPlayer.prepare();
                // setSpeedRate checks playerState, so the prepared state is recorded before it
                // runs.
                handlePlayerState(2);
                mediaPlayer.seekTo(seekToTime);
            } catch (Exception e) {
                RecorderLog.debugTagged(TAG, "postSetDataSource Exception e=" + e);
                handlePlayerState(7);
                return;
            }
        }
        setSpeedRate();
        // Playing (3) is reported regardless of which branch setSpeedRate took.
        handlePlayerState(3);
        RecorderLog.info(TAG, "postSetDataSource " + "PlayState.PLAY_STATE_START_PLAY");
    }

    /**
     * Resets an existing player to idle, or builds a new one when none exists or reset throws; the
     * reset path keeps the old stream type and only updates looping.
     */
    private void preSetDataSource(boolean voiceStream, boolean looping) {
        RecorderLog.debugTagged(TAG, "<preSetDataSource> mPlayer == null? " + (mediaPlayer == null));
        if (mediaPlayer == null) {
            initMediaPlayer(voiceStream, looping);
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setLooping(looping);
            } catch (IllegalStateException e) {
                RecorderLog.debugTagged(TAG, "mPlayer.reset throw IllegalStateException ,so initMediaPlayer");
                initMediaPlayer(voiceStream, looping);
            }
        }
    }

    /**
     * Releases the given player, nulls the field, and disables and frees the effect tied to its
     * session. Synchronized because the error listener can call it outside the public methods.
     */
    private synchronized void releaseMediaPlayer(MediaPlayer player){
        player.release();
        mediaPlayer = null;
        if (audioEffect != null) {
            try {
                audioEffect.setEnabled(false);
            } catch (Exception e) {
                RecorderLog.debugTagged(TAG, "releaseMediaPlayer setEnabled Exception." + e);
            }
            audioEffect.release();
            audioEffect = null;
        }
    }

    /**
     * stopPlayback2 releases an active player, in which case preSetDataSource builds a new one;
     * otherwise the existing one is reset.
     */
    public synchronized void startPlaybackFromUri(Context context, Uri uri, Integer seekToTime , boolean voiceStream, boolean looping) {
        stopPlayback2();
        RecorderLog.debugTagged(TAG, "<startPlayback(context, uri)>, uri = " + uri.toString());
        preSetDataSource(voiceStream, looping);
        try {
            mediaPlayer.setDataSource(context, uri);
            postSetDataSource(seekToTime);
        } catch (Exception e) {
            // Any failure reports 7 and releases the player, leaving mediaPlayer null.
            RecorderLog.logError(TAG, "<startPlayback> Exception = " + e);
            handlePlayerState(7);
            if (mediaPlayer != null) {
                mediaPlayer.getDuration();
                releaseMediaPlayer(mediaPlayer);
            }
        }
    }

    /**
     * A null or empty path returns silently with no state change. A case-insensitive ".pcm" suffix
     * selects AudioTrack streaming; other files go through MediaPlayer.
     */
    public synchronized void startPlaybackFromPath(String playFilePath, Integer seekToTime, boolean voiceStream, boolean looping) {
        if (TextUtils.isEmpty(playFilePath)) {
            RecorderLog.debugTagged(TAG, "<startPlayback>  path isEmpty");
            return;
        }

        stopPlayback2();
        isPcmPlayback = playFilePath.toLowerCase().endsWith(".pcm");
        if (isPcmPlayback) {
            stopMediaPlayer();
            playPcmFile(playFilePath, voiceStream);
        } else {
            // With isPcmPlayback now false, this second stop targets the MediaPlayer, covering the
            // case where the first call took the PCM branch.
            stopPlayback2();
            RecorderLog.debugTagged(TAG, "<startPlayback(path)>, path = " + playFilePath+ " seekToTime:" +seekToTime);
            preSetDataSource(voiceStream, looping);
            try {
                mediaPlayer.setDataSource(playFilePath);
                postSetDataSource(seekToTime);
            } catch (Exception e) {
                RecorderLog.logError(TAG, "<startPlayback> Exception = " + e);
                handlePlayerState(7);
                if (mediaPlayer != null) {
                    releaseMediaPlayer(mediaPlayer);
                }
            }
        }
    }

    /**
     * PCM mode clears the write flag before releasing so the loop stops, then reports stopped (5).
     * MediaPlayer mode does nothing without a player or in states 5, 1 or 0; otherwise it stops
     * and, even if stop throws, releases the player.
     */
    public synchronized void stopPlayback2() {
        RecorderLog.debugTagged(TAG, "<stopPlayback()>\uff1a" + playerState);
        if (isPcmPlayback) {
            isPcmWriting = false;
            releasePcmResources();
            handlePlayerState(5);
        } else {
                if (mediaPlayer == null) {
                    return;
                }
                int state = playerState;
                if (state == 5 || state == 1 || state == 0) {
                    return;
                }
                try {
                    mediaPlayer.stop();
                    handlePlayerState(5);
                } catch (Exception e) {
                    RecorderLog.logError(TAG, "<stopPlayback>,Exception = " + e);
                } finally {
                    if (mediaPlayer != null) {
                        releaseMediaPlayer(mediaPlayer);
                    }
                }

        }
    }

    public void stop() {
        stopPlayback2();
    }

    /**
     * Returns -1 when reflection is unavailable, no player exists, or the invocation throws.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    public int getAudioStreamType() {
        int ret = -1;
        try {
            initReflectionCache();

            if (getStreamTypeMethod != null && mediaPlayer != null) {
                ret = (int) getStreamTypeMethod.invoke(mediaPlayer);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getAudioStreamType Exception:" + e);
        }

        RecorderLog.debugTagged(TAG, "<getAudioStreamType> value:" + ret);
        return ret;
    }

    /**
     * Throttle timestamp and last reported position, shared by getCurrentPosition and
     * setCurrentPosition.
     */
    private long lastPositionCheckTime;
    private int currentPosition;
    /**
     * In PCM mode this is derived from the track's playback head position.
     */
    public int getCurrentPosition() {
        if (isPcmPlayback) {
            AudioTrack track = audioTrack;
            if (track != null) {
                try {
                    // Head position counts frames, so ms = frames * 1000 / sampleRate; e.g. 88200
                    // frames at 44100 Hz gives 2000 ms. The long multiply avoids int overflow.
                    currentPosition = (int) (track.getPlaybackHeadPosition() * 1000L / sampleRate);
                } catch (Exception e) {
                    RecorderLog.logError(TAG, "<getCurrentPosition>, Error:" + e);
                }
            }
            return currentPosition;
        }
        // The player is queried only in states other than 0, 1, 2, 5 and 7, i.e. 3, 4 or 6 among
        // the listed codes; otherwise the cached value is returned.
        if (mediaPlayer != null && playerState != 7
                && playerState != 0
                && playerState != 2
                && playerState != 1
                && playerState != 5) {
            // Calls within 16 ms of the previous query return the cached value, limiting how often
            // the player is queried.
            if (SystemClock.elapsedRealtime() - lastPositionCheckTime < 16) {
                return currentPosition;
            }
            lastPositionCheckTime = SystemClock.elapsedRealtime();
            try {
                int pos = mediaPlayer.getCurrentPosition();
                int diff = currentPosition - pos;
                // While playing, a position behind the cached one by 1 to 999 ms is ignored so the
                // value does not step backwards: cached 5000 and reported 4800 keeps 5000, but
                // reported 3900 (diff 1100) is taken. Outside state 3 any value is taken.
                if (playerState != 3 || diff <= 0 || diff >= 1000) {
                    currentPosition = pos;
                } else {
                    RecorderLog.debugTagged(TAG, "<getCurrentPosition> currentPosition:" + pos+ " mCurrentPosition:"+ currentPosition);
                }
                return currentPosition;
            } catch (Exception e) {
                RecorderLog.logError(TAG, "<getCurrentPosition>, Error:" + e);
                // Returns 0 on failure without updating the cache.
                return 0;
            }
        } else {
            return currentPosition;
        }
    }

    public int getDuration() {
        // Returns 0 unless a player exists and the state is past idle and not error.
        if (mediaPlayer != null && playerState != 0 && playerState != 1 && playerState != 7) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public int getPlayerState() {
        return playerState;
    }

    /**
     * Stores the code, then notifies the listener, on the calling thread.
     */
    public void handlePlayerState(int state) {
        RecorderLog.debugTagged(TAG, "<handlePlayerState>: state: " + state);
        setPlayerState(state);
        notifyListener(state);
    }

    /**
     * In PCM mode, clearing isPcmWriting ends the write loop, so resuming posts the loop again. State
     * 4 is reported twice on this path.
     */
    public synchronized void pausePlayback2() {
        RecorderLog.debugTagged(TAG, "<pausePlayback()>");
        if (isPcmPlayback) {
            if (audioTrack != null) {
                audioTrack.pause();
                isPcmWriting = false;
                handlePlayerState(4);
            }
        } else {
                // MediaPlayer pauses only from playing (3); any other state returns with no
                // notification.
                if (mediaPlayer != null && playerState == 3) {
                    try {
                        mediaPlayer.pause();
                    } catch (Exception e) {
                        // A failed pause releases the player and reports error 7 instead of
                        // paused.
                        RecorderLog.logError(TAG, "<pausePlayback> Exception = " + e);
                        if (mediaPlayer != null) {
                            releaseMediaPlayer(mediaPlayer);
                        }
                        handlePlayerState(7);
                        return;
                    }
                } else {
                    return;
                }
        }
        handlePlayerState(4);
        RecorderLog.info(TAG, "<pausePlayback success>");
    }

    /**
     * Reports playing (3) without its own state check; setSpeedRate applies its own check.
     */
    public void resetRatePlayback2() {
        RecorderLog.debugTagged(TAG, "<resetRatePlayback()>");
        if (mediaPlayer == null) {
            RecorderLog.debugTagged(TAG, "mPlayer == null");
            return;
        }
        setSpeedRate();
        handlePlayerState(3);
    }

    /**
     * In PCM mode it restarts only from paused (4) while track and thread are alive, re-posting
     * writePcmData, which continues from the stream's current read position. In MediaPlayer mode
     * setSpeedRate performs the actual start.
     */
    public void resumePlayback2() {
        RecorderLog.debugTagged(TAG, "<resumePlayback()>");
        if (isPcmPlayback) {
            AudioTrack track = audioTrack;
            HandlerThread thread = writeThread;
            if (track != null && thread != null && playerState == 4) {
                track.play();
                isPcmWriting = true;
                new Handler(thread.getLooper()).post(this::writePcmData);
                handlePlayerState(3);
            }
            return;
        }
        if (mediaPlayer == null || playerState != 4) {
        } else {
            setSpeedRate();
            handlePlayerState(3);
        }
    }

    /**
     * Seeks only in states 2, 3, 4 or 6; other states and a missing player are ignored. The target
     * is capped at duration - 20 ms, e.g. 61000 in a 60000 ms file seeks to 59980.
     */
    public void seekTo2(int time) {
        RecorderLog.debugTagged(TAG, "<seekTo(time)>, mPlayerState = " + playerState + " time:" + time);
        if (mediaPlayer == null) {
            return;
        }
        try {
            int status = playerState;
            if (status == 2 || status == 3 || status == 4 || status == 6) {
                int duration = mediaPlayer.getDuration();
                time = Math.min(time, duration - 20);
                if (DeviceUtils2.isSdkAtLeastO) {
                    // SEEK_CLOSEST seeks to the exact position rather than the nearest sync frame.
                    mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(time);
                }
                RecorderLog.debugTagged(TAG, "<seekTo(time)>, time = " + time+ " duration:" + duration);
                RecorderLog.debugTagged(TAG, "<seekTo(time)>, mPlayer.getCurrentPosition() = " + mediaPlayer.getCurrentPosition());
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "<seekTo(time)>, Error:" + e);
        }

    }

    /**
     * Applies only to the MediaPlayer; the PCM path here stops at end of file.
     */
    public void setLooping2(boolean isChecked) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setLooping(isChecked);
            } catch (Exception e) {
                RecorderLog.logError(TAG, "setLooping error : " + e);
            }
        }
    }

    /**
     * The flag is stored even without a player, so initMediaPlayer applies it later. Turning off
     * before an effect exists is a no-op; other cases run applyVoiceEnhancement through
     * ThreadPoolUtil.
     */
    public synchronized void setVoiceEnhancement(boolean isOpen) {
        RecorderLog.debugTagged(TAG, "setOpenVoiceEnhancement  isOpen=" + isOpen);
        voiceEnhancementEnabled = isOpen;

        if (mediaPlayer == null) {
            RecorderLog.logError(TAG, "setOpenVoiceEnhancement  mPlayer == null");
            return;
        }

        if (!isOpen && audioEffect == null) {
            RecorderLog.logError(TAG, "init open false  mPlayer");
            return;
        }

        ThreadPoolUtil.getInstance().executeOnCoreThread(() -> applyVoiceEnhancement(isOpen));
    }

    /**
     * Picks the speed from GlobalUtils.recordMode: 0 gives 0.5x, 2 gives 1.5x, 3 gives 2.0x,
     * anything else 1.0x. If the player already has that positive speed it calls start();
     * otherwise it only sets the new params.
     */
    public void setSpeedRate() {
        if (mediaPlayer == null || !PlayStateConstants.isType2Or3Or4(playerState)) {
            return;
        }
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        RecorderLog.debugTagged(TAG, "setSpeedRate m.getSpeed():" + params.getSpeed());
        float playRate = GlobalUtils.recordMode == 0 ? 0.5f :
                2 == GlobalUtils.recordMode ? 1.5f :
                        3 == GlobalUtils.recordMode ? 2.0f : 1.0f;
        if (params.getSpeed() == playRate && params.getSpeed() > 0) {
            RecorderLog.debugTagged(TAG, "setSpeedRate: sample start");
            mediaPlayer.start();
        } else {
            RecorderLog.debugTagged(TAG, "<postSetDataSource> playRate:" + playRate);
            params.setSpeed(playRate);
            try {
                mediaPlayer.setPlaybackParams(params);
            } catch (Exception e) {
                RecorderLog.logError(TAG, "<resumePlayback Error 2>");
            }
        }
    }

    /**
     * Overrides the cached position returned by getCurrentPosition until the next unthrottled
     * query replaces it.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }
}
