/*
 * Holds the settings for a speech session: app credentials, ASR and TTS info strings with their
 * URLs, and an auto-play flag, read and written through public fields or accessors and cleared by
 * reset so one instance can be reused.
 */
package com.vivo.speechsdk.module.speechgpt.api;

import androidx.annotation.Nullable;

public class SpeechGptParam {

    /**
     * Every string field is public and nullable, so callers may assign it directly without a
     * setter, and each getter returns null until a value is set.
     */
    @Nullable
    public String appId;
    @Nullable
    public String appKey;
    @Nullable
    public String asrInfo;
    @Nullable
    public String ttsInfo;
    @Nullable
    public String asrUrl;
    @Nullable
    public String ttsUrl;
    /**
     * Starts as false, the same value reset restores.
     */
    public boolean autoPlay;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAsrInfo() {
        return asrInfo;
    }

    public String getAsrUrl() {
        return asrUrl;
    }

    public String getTtsInfo() {
        return ttsInfo;
    }

    public String getTtsUrl() {
        return ttsUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Returns each field to its initial default.
     */
    public void reset() {
        autoPlay = false;
        appId = null;
        appKey = null;
        asrInfo = null;
        ttsInfo = null;
        asrUrl = null;
        ttsUrl = null;
    }

    /**
     * Setters store the value exactly as given, with no checks, so null is accepted.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAsrInfo(String asrInfo) {
        this.asrInfo = asrInfo;
    }

    public void setAsrUrl(String asrUrl) {
        this.asrUrl = asrUrl;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setTtsInfo(String ttsInfo) {
        this.ttsInfo = ttsInfo;
    }

    public void setTtsUrl(String ttsUrl) {
        this.ttsUrl = ttsUrl;
    }

}
