/*
 * Tracks the voice call stream volume, notifies registered listeners when a refresh finds that it
 * has changed, and maps playback scene numbers to fixed track gain levels. A single lazily created
 * instance is shared by all callers. The cached volume changes only when updateCallVolume is
 * called, and listeners live in a concurrent set so that registration can overlap notification.
 */
package volume;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.thread2.AudioUtils;

public class VolumeManager {
    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile VolumeManager instance = null;
    /**
     * Last call volume seen. It starts at 0, so a first refresh that reads 0 notifies nobody.
     */
    private int callVolume;
    private int maxVolume;
    /**
     * A concurrent-map-backed set, so iterating during notification tolerates concurrent add and
     * remove, and adding the same listener twice keeps one entry.
     */
    private final Set<CallVolumeListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    public interface CallVolumeListener {
        void onCallVolumeChanged(int volume);
    }

    private VolumeManager() {
    }

    @SuppressLint({"SecDev_Quality_DR_42"})
    public static VolumeManager getInstance() {
        if (instance == null) {
            synchronized (VolumeManager.class) {
                if (instance == null) {
                    instance = new VolumeManager();
                }
            }
        }
        return instance;
    }

    public void updateCallVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager != null) {
            // Stream 0 is the voice call stream.
            int volume = audioManager.getStreamVolume(0);
            this.maxVolume = audioManager.getStreamMaxVolume(0);
            RecorderLog.info("VolumeManager", "changeCurrentCallVolume volume : " + volume + " , mCallVolume " + this.callVolume + " , maxVolume " + this.maxVolume);
            // Listeners are told only when the volume differs from the cached value; for example,
            // reading 5 after 5 sends nothing.
            if (volume != this.callVolume) {
                this.callVolume = volume;
                for (CallVolumeListener listener : this.listeners) {
                    listener.onCallVolumeChanged(this.callVolume);
                }
            }
        }
    }

    /**
     * Returns a fixed gain between 0.1 and 1.0 for each scene. Scene 0 gives 0.5 when
     * AudioUtils.isMtk is true and 0.7 otherwise, and scene 4 gives 0.2 or 0.3 on the same
     * condition. Scene 1 gives 0.1, scene 2 gives 0.7, scene 3 gives 0.2, and any other number
     * gives 1.0.
     */
    public float getAudioTrackVolume(int scene) {
        float wantVolume;
        if (scene == 0) {
            if (AudioUtils.isMtk) {
                wantVolume = 0.5f;
            } else {
                wantVolume = 0.7f;
            }
        } else if (scene == 1) {
            wantVolume = 0.1f;
        } else if (scene == 2) {
            wantVolume = 0.7f;
        } else if (scene == 3) {
            wantVolume = 0.2f;
        } else if (scene != 4) {
            wantVolume = 1.0f;
        } else if (AudioUtils.isMtk) {
            wantVolume = 0.2f;
        } else {
            wantVolume = 0.3f;
        }
        RecorderLog.info("VolumeManager", "getAudioTrackVolume type : " + scene + " , wantVolume " + wantVolume);
        return wantVolume;
    }

    /**
     * Null is ignored here and in removeListener.
     */
    public void addListener(CallVolumeListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(CallVolumeListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }
}
