package com.vivo.speechsdk.module.api.player;

/**
 * 播放的一段音频的描述(标记接口)
 */
public interface IAudio {
}
