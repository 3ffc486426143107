/*
 * Audio player contract: play an IBuffer while reporting to a listener, with pause, resume, stop,
 * release and live speed and volume settings.
 */
package com.vivo.speechsdk.module.api.player;

/**
 * 音频播放器
 */
public interface IAudioPlayer {
    void play(IBuffer buffer, AudioPlayerListener listener);

    void pause();

    void resume();

    void stop();

    void release();

    boolean isPlaying();

    void setSpeed(float speed);

    void setVolume(float volume);
}
