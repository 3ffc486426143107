/*
 * Plays audio pushed through the pipeline on a player built by the module manager's "Player"
 * factory. Event 0 builds a player and a buffer from a copy of the config and starts playback from
 * that buffer. Event 9 appends audio to the buffer, and event 5 releases the player. The listener
 * ignores every callback, and process forwards nothing.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.player.AudioPlayerListener;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IPlayerFactory;

import java.io.IOException;

public class PlayerInterceptor extends BaseInterceptor {

    private static final String TAG = "PlayerInterceptor";
    private IBuffer buffer;
    private IAudioPlayer player;
    private final AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void playProgress(int progress, int sampleRate, int channel, int duration) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStuck() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(int code, String message) {
        }
    };

    @Override
    public void process(int event, byte[] data, int offset, int length) {
        if (event == 0) {
            IPlayerFactory factory = (IPlayerFactory) ModuleManager.getInstance().getFactory("Player");
            if (factory != null) {
                // Cloning keeps the two overrides out of the shared config, and the sample rate is
                // fixed at 16000 whatever the config holds.
                Bundle bundle = (Bundle) this.config.clone();
                bundle.putInt("key_sample_rate", 16000);
                bundle.putInt("key_buffer_type", 2);
                this.player = factory.createPlayer(bundle, null);
                this.buffer = factory.createBuffer(bundle);
                this.player.play(this.buffer, this.playerListener);
            }
        }
        // Without a Player factory nothing plays, and the audio is dropped.
        if (event == 9 && this.buffer != null) {
            try {
                // The whole array is written, so offset and length are not applied here, and an
                // IOException from the write is dropped.
                this.buffer.write(data, data.length, false);
            } catch (IOException e) {
            }
        }
        // The null check covers event 5 arriving when no factory was found at event 0. Only the
        // player is released, not the buffer.
        if (event == 5 && this.player != null) {
            this.player.release();
        }
    }
}
