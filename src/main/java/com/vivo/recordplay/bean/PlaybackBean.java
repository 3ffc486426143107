/*
 * Describes one playback request as a mutable bean: where the audio is, by path and by uri, where
 * to start, its length and id, and optionally the notification settings for a foreground service.
 * No field is checked or derived, so callers set what they have and the rest stay null or 0.
 */
package com.vivo.recordplay.bean;

import android.net.Uri;

import java.io.Serializable;

public class PlaybackBean implements Serializable {
    // 文件路径
    private String path;

    // 开始播放的时间点
    private int seekToTime;

    // 音频文件时长
    private long duration;

    // 音频文件id
    private int fileId;

    // 文件uri
    private Uri uri;

    public long getDuration() {
        return duration;
    }

    public int getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }

    public int getSeekToTime() {
        return seekToTime;
    }

    public Uri getUri() {
        return uri;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSeekToTime(int seekToTime) {
        this.seekToTime = seekToTime;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    // 前台服务配置
    private ForegroundNotificationConfig foregroundNotificationConfig;

    /**
     * Returns null when no notification config was set.
     */
    public ForegroundNotificationConfig getForegroundNotificationConfig() {
        return foregroundNotificationConfig;
    }

    public void setForegroundNotificationConfig(ForegroundNotificationConfig foregroundNotificationConfig) {
        this.foregroundNotificationConfig = foregroundNotificationConfig;
    }
}
