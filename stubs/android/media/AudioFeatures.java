// Stand-in for android.media.AudioFeatures, the vivo framework's audio feature channel (vivo ROMs
// only). Registered callbacks get the feature strings the audio service pushes; a plain device
// pushes none.
package android.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AudioFeatures {
    private final List<AudioFeatureCallback> callbacks = new ArrayList<>();

    public AudioFeatures(Context context, String feature, Object lock) {
    }

    public void registerAudioFeatureCallback(AudioFeatureCallback callback, String feature, Object lock) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void unregisterAudioFeatureCallback(AudioFeatureCallback callback, String feature, Object lock) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public abstract static class AudioFeatureCallback {
        public AudioFeatureCallback(Context context, String feature, Object lock) {
        }

        public abstract String onCallback(String feature, Object args);
    }
}
