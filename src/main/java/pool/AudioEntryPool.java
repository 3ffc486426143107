package pool;

import android.content.Context;

import asr.SessionEventCallback;

import com.vivo.record.record.audioRecorder.pool.SmartAudioParams;
import com.vivo.record.record.audioRecorder.pool.SmartAudioWorkEntity;

import java.util.HashMap;

/**
 * Keeps the audio work entity of each recording, keyed by the file name the params carry as the
 * language pair's target (RecordManager sets it with setLanguagePair(filePath, fileName)).
 */
public class AudioEntryPool {
    private final AudioEntryFactory factory;
    private final HashMap<String, SmartAudioWorkEntity> entries = new HashMap<>();

    public AudioEntryPool(AudioEntryFactory factory) {
        this.factory = factory;
    }

    public synchronized SmartAudioWorkEntity acquire(Context context, SmartAudioParams params, SessionEventCallback callback) {
        String key = params.languagePair != null ? params.languagePair.targetLanguage : null;
        SmartAudioWorkEntity entity = entries.get(key);
        if (entity == null) {
            entity = factory.create(context, params, callback);
            entries.put(key, entity);
        }
        return entity;
    }

    public synchronized SmartAudioWorkEntity getEntry(String fileName) {
        return entries.get(fileName);
    }
}
