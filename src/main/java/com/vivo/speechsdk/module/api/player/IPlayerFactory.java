/*
 * Module factory for playback that builds an audio player, given a Looper, and a buffer, each from
 * a Bundle of parameters.
 */
package com.vivo.speechsdk.module.api.player;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.ModuleFactory;

/**
 * 播放模块工厂
 */
public interface IPlayerFactory extends ModuleFactory {
    IAudioPlayer createPlayer(Bundle params, Looper looper);

    IBuffer createBuffer(Bundle params);
}
