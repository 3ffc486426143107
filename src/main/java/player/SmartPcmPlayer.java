/*
 * Plays 16-bit mono PCM buffers on the voice-call stream through one AudioTrack. sendData builds
 * the track lazily and rebuilds it whenever a buffer's sample rate differs from the track's.
 * startPlay must come first, since sendData drops buffers while not playing; stopPlay clears that
 * flag and releases the track. Each written buffer's RMS level, scaled to 0–100, goes to the data
 * listener. gain starts at the audio type's base volume; when followCallVolume is set, applyVolume
 * rescales it by the call volume and applies it to the live track and to later ones.
 */
package player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.config2.PlayConfig;
import com.vivo.recordbase.core.utils.RecorderLog;
import volume.VolumeManager;

/**
 * Plays one translated 16-bit mono PCM stream through an AudioTrack, built on the first buffer
 * (and again when the sample rate changes). Each buffer's level (0 to 100) goes to the data
 * listener. The call volume scales the scene's gain when followCallVolume is set.
 */
public class SmartPcmPlayer {
    private static final String TAG = "SmartPcmPlayer";

    public interface DataListener {
        void onData(int volume);
    }

    protected final Context context;
    protected final int audioType;
    protected final int audioRole;
    protected final String packageName;
    protected final boolean followCallVolume;
    protected final String callId;
    private DataListener dataListener;
    private AudioTrack audioTrack;
    private int trackSampleRate;
    /**
     * sendData ignores buffers while this is false.
     */
    private boolean playing;
    private float gain;

    public SmartPcmPlayer(Context context, int audioType, int audioRole, String packageName,
            boolean followCallVolume, String callId) {
        this.context = context;
        this.audioType = audioType;
        this.audioRole = audioRole;
        this.packageName = packageName;
        this.followCallVolume = followCallVolume;
        this.callId = callId;
        this.gain = VolumeManager.getInstance().getAudioTrackVolume(audioType);
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    public synchronized void startPlay(PlayConfig config) {
        RecorderLog.info(TAG, "startPlay type=" + audioType + " role=" + audioRole + " callId=" + callId);
        playing = true;
    }

    public synchronized void sendData(byte[] data, int length, int sampleRate) {
        if (!playing || data == null || length <= 0) {
            return;
        }
        // On a rate change the old track is released and a new one is built at the new rate.
        if (audioTrack == null || trackSampleRate != sampleRate) {
            releaseTrack();
            // Buffer size is at least one incoming buffer, e.g. a 3840-byte minimum with 6400-byte
            // buffers gives 6400.
            int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, length), AudioTrack.MODE_STREAM);
            trackSampleRate = sampleRate;
            audioTrack.setVolume(gain);
            audioTrack.play();
        }
        audioTrack.write(data, 0, length);
        if (dataListener != null) {
            dataListener.onData(level(data, length));
        }
    }

    public synchronized void applyVolume(int volume) {
        if (!followCallVolume) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) : 0;
        float base = VolumeManager.getInstance().getAudioTrackVolume(audioType);
        // E.g. base 1.0 and volume 3 of max 6 give 0.5; with no AudioManager or a zero max, the
        // base is used unscaled.
        gain = max > 0 ? base * volume / max : base;
        if (audioTrack != null) {
            audioTrack.setVolume(gain);
        }
    }

    public synchronized void stopPlay() {
        RecorderLog.info(TAG, "stopPlay type=" + audioType);
        playing = false;
        releaseTrack();
    }

    private void releaseTrack() {
        if (audioTrack != null) {
            try {
                // stop() can throw IllegalStateException; catching it lets release() still run and
                // the field still be cleared.
                audioTrack.stop();
            } catch (IllegalStateException e) {
                RecorderLog.logError(TAG, "stop: " + e.getMessage());
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    private static int level(byte[] data, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            // Little-endian: the low byte is masked to 0–255 and the high byte keeps its sign, so
            // bytes 0x00, 0x80 give -32768.
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (long) sample * sample;
        }
        // An odd trailing byte is skipped; a one-byte buffer has no samples and reports 0.
        if (samples == 0) {
            return 0;
        }
        double rms = Math.sqrt((double) sum / samples);
        // A full-scale RMS of 32768 maps to 100; a steady 16384 gives 50.
        return (int) Math.min(100, rms * 100 / 32768);
    }
}
