package pool;

import android.content.Context;

import asr.SessionEventCallback;

import com.vivo.record.record.audioRecorder.pool.SmartAudioParams;
import com.vivo.record.record.audioRecorder.pool.SmartAudioWorkEntity;

import java.util.UUID;

/**
 * Builds one audio work entity per session, each under a new session id.
 */
public class AudioEntryFactory {
    public SmartAudioWorkEntity create(Context context, SmartAudioParams params, SessionEventCallback callback) {
        return new SmartAudioWorkEntity(context, UUID.randomUUID().toString(), params, callback);
    }
}
