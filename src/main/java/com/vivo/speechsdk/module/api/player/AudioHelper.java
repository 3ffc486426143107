/*
 * Keeps the AudioInfo of the audio now being synthesized or played in one static field shared by
 * every thread. Set, get and clear are single reads and writes with no check-then-act.
 */
package com.vivo.speechsdk.module.api.player;

import com.vivo.speechsdk.module.api.tts.AudioInfo;

/**
 * 当前正在合成/播放的音频信息
 */
public class AudioHelper {
    /**
     * volatile, so a set on one thread is seen by getAudioInfo on others; after clear() it returns
     * null.
     */
    private static volatile AudioInfo sAudioInfo;

    public static void setAudioInfo(AudioInfo audioInfo) {
        sAudioInfo = audioInfo;
    }

    public static AudioInfo getAudioInfo() {
        return sAudioInfo;
    }

    public static void clear() {
        sAudioInfo = null;
    }
}
