package decode;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.android.bbksoundrecorder.bean.wave.ParserHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

import app.audiowave.AudioWaveDecoder;
import schedule.ScheduledTask;
import schedule.TimeRange;

/**
 * The app's waveform decoder for one file: the decoding itself is done by the playback library's
 * {@link AudioWaveDecoder}; this passes its events on to the app's {@link DecodeListener}s.
 */
public class AudioDecoder {

    /** Receives the finished wave array, to be written to the wave cache. */
    public interface OnCacheListener {
        void onCache(AtomicIntegerArray waveArray);
    }

    private final AudioWaveDecoder decoder = new AudioWaveDecoder();
    private final CopyOnWriteArrayList<DecodeListener> decodeListeners = new CopyOnWriteArrayList<>();

    private final audio.decode.DecodeListener bridge = new audio.decode.DecodeListener() {
        @Override
        public void onChangeArray(AtomicIntegerArray atomicIntegerArray) {
            for (DecodeListener listener : decodeListeners) {
                listener.onChangeArray(atomicIntegerArray);
            }
        }

        @Override
        public void onCompleted() {
            for (DecodeListener listener : decodeListeners) {
                listener.onCompleted();
            }
        }

        @Override
        public void onError(Exception exception) {
            // The app's listeners get no error callback: the wave stays as far as it was decoded.
        }

        @Override
        public void onProgress(int progress) {
            for (DecodeListener listener : decodeListeners) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onStartDeCode(AudioWaveDecoder audioWaveDecoder, AtomicIntegerArray atomicIntegerArray) {
            for (DecodeListener listener : decodeListeners) {
                listener.onStartDeCode(atomicIntegerArray);
            }
        }

        @Override
        public void setMaxGain(int maxGain) {
            for (DecodeListener listener : decodeListeners) {
                listener.setMaxGain(maxGain);
            }
        }
    };

    public AudioDecoder() {
        decoder.addListener(bridge);
    }

    /** Opens the file and sizes the wave array for the given wave width. */
    public void init(String path, Context context, int waveWidth) {
        decoder.prepare(path, context, waveWidth, readDurationMs(path));
    }

    private static long readDurationMs(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio") && format.containsKey(MediaFormat.KEY_DURATION)) {
                    return format.getLong(MediaFormat.KEY_DURATION) / 1000L;
                }
            }
        } catch (Exception e) {
            return 0L;
        } finally {
            extractor.release();
        }
        return 0L;
    }

    public void startDecode() {
        decoder.start();
    }

    public void stopDecode() {
        decoder.stop();
    }

    public void addDecodeListener(DecodeListener listener) {
        if (listener != null && !decodeListeners.contains(listener)) {
            decodeListeners.add(listener);
        }
    }

    /** Removing the last listener stops the decode. */
    public void removeDecodeListener(DecodeListener listener) {
        if (decodeListeners.remove(listener) && decodeListeners.isEmpty()) {
            decoder.stop();
        }
    }

    public CopyOnWriteArrayList<DecodeListener> getDecodeListeners() {
        return decodeListeners;
    }

    public void setOnCacheListener(OnCacheListener listener) {
        decoder.setCallback(listener == null ? null : listener::onCache);
    }

    /** 1 preparing, 2 decoding, 3 stopped, 4 finished (the decoder's status). */
    public int getState() {
        return decoder.getDecodeStatus();
    }

    public void changeWaveWidth(int waveWidth) {
        decoder.changeWaveWidth(waveWidth);
    }

    public AtomicIntegerArray getAtomicIntegerArray() {
        return decoder.getWaveArray();
    }

    public int getWaveWidth() {
        return decoder.getWaveWidth();
    }

    public int getMaxGain() {
        return decoder.getMaxGain();
    }

    /** The silent stretches found so far, in ms. */
    public ConcurrentSkipListSet<TimeRange> getMuteSet() {
        return decoder.getMergedRanges();
    }

    /** The stretches already parsed, in ms. */
    public ConcurrentSkipListSet<TimeRange> getParserIntervals() {
        return decoder.getParsedRanges();
    }

    /** The state of each parallel parse, as the app's holders, in the order of their start. */
    public List<ParserHolder> getParserHolders() {
        List<ParserHolder> holders = new ArrayList<>();
        for (ScheduledTask task : decoder.getParseStates()) {
            ParserHolder holder = new ParserHolder();
            holder.setMuteFrameCount(task.getState());
            holder.setCurrentInterval(task.getRange());
            holder.setCurrentParserIndex(task.getPriority());
            holder.setEndTime(task.getEndTime());
            holder.setChangeIndex(task.isCancelled());
            holders.add(holder);
        }
        return holders;
    }

    /** Time one wave line stands for. */
    public long getSegmentDuration() {
        return decoder.getLinePerTime();
    }
}
