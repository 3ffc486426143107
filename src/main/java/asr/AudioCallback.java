package asr;

/**
 * Adds raw PCM and progress notifications on top of the session events.
 */
public interface AudioCallback extends SessionEventCallback {
    /**
     * 录音中通知接口
     *
     * @param pcmData 录音原始数据
     * @param len     数据长度
     */
    void onRecordAudio(int id, byte[] pcmData, int len);

    /**
     * 进度回调
     *
     * @param progress 进度
     */
    void onProgress(int id, int progress);

}
