package com.vivo.speechsdk.module.api.volume;

/**
 * 音量计算
 */
public interface IVolumeCalculater {
    int init();

    /** The volume of the PCM data, 0 to 100. */
    int calculate(byte[] data, int length);

    void destroy();
}
