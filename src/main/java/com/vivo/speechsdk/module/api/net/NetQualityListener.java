/*
 * Receives a reason code when the network quality is judged low.
 */
package com.vivo.speechsdk.module.api.net;

/**
 * 网络质量变差时的回调
 */
public interface NetQualityListener {
    void low(int reason);
}
