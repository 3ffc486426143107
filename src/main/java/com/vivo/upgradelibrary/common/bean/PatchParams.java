package com.vivo.upgradelibrary.common.bean;

/**
 * What a patcher needs: the installed apk, the downloaded patch and the app's channel.
 */
public class PatchParams {
    private String channel;
    private String apkPath;
    private String patchPath;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getPatchPath() {
        return patchPath;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }
}
