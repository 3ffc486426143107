package app.asr.listener;

import com.vivo.aiservice.speech.asr.LocalAsrResponse;

/**
 * Every callback also receives the LocalAsrResponse of the recognition it belongs to.
 */
public interface RecognizeListener {
    /**
     * 事件回调
     *
     * @param eventType 事件类型
     * @param response  识别结果数据
     */
    void onEvent(int eventType, LocalAsrResponse response);

    /**
     * 识别结束
     *
     */
    void onEnd(LocalAsrResponse response);

    /**
     * 识别错误
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onError(int code, String msg, LocalAsrResponse response);

    /**
     * 识别开始
     *
     */
    void onRecordStart(LocalAsrResponse response);

    /**
     * 说话人开始说话
     *
     */
    void onSpeechStart(LocalAsrResponse response);

    /**
     * 数据回调
     *
     * @param buffer 接收到的录音数据
     */
    void onAudioReceived(byte[] buffer, int offset, int length,
                         LocalAsrResponse response);

    /**
     * 识别结果
     *
     */
    void onResult(LocalAsrResponse response);

    /**
     * 说话人说话结束
     *
     */
    void onSpeechEnd(LocalAsrResponse response);

    /**
     * 识别结束
     *
     */
    void onRecordEnd(LocalAsrResponse response);

    /**
     * Reports the current volume as an index, along with the response it belongs to.
     */
    void onVolumeChanged(int volumeIndex, LocalAsrResponse response);

    /**
     * 自定义词库更新通知
     *
     * @param describe 更新说明
     */
    void onLexiconUpdated(String lexiconPath,
                          int resultCode,
                          String describe,
                          LocalAsrResponse response);
}
