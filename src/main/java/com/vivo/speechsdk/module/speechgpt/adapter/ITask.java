/*
 * Contract GptTask implements: params are put by flag or Bundle, then start, feedAudioData, and
 * stop with a StopFlag bit.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

import android.os.Bundle;

public interface ITask {
    void putParams(int flag, String params);

    void putParams(Bundle params);

    void start(Bundle bundle);

    void feedAudioData(byte[] data, int length);

    void stop(@GptTask.StopFlag int flag);

}
