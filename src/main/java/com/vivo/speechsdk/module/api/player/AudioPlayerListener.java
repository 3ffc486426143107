package com.vivo.speechsdk.module.api.player;

/**
 * 音频播放监听器
 *
 */
public interface AudioPlayerListener {
    /**
     * 播放开始
     */
    void onStart();

    /**
     * 播放结束
     */
    void onComplete();

    /**
     * 播放停止
     */
    void onPause();

    /**
     * 播放恢复
     */
    void onResume();

    /**
     * 播放卡顿
     */
    void onStuck();

    /**
     * 播放出错
     */
    void onError(int errorCode, String errorMessage);

    /**
     * 播放进度回调
     *
     * @param currentTime 当前播放毫秒
     * @param beginPos    当前播放的开始位置
     * @param endPos      当前播放的结束位置
     * @param totalLength 总播放数据长度
     */
    void playProgress(int currentTime, int beginPos, int endPos, int totalLength);
}
