/*
 * Serializable holder for three strings describing a call app: a call title, an app name and a
 * package name. Each is read and written only through plain getters and setters with no checks, so
 * any may stay null.
 */
package com.android.bbksoundrecorder.voiprecorder.bean;

import java.io.Serializable;

public class VoipCallInfoBean implements Serializable {
    private String appCallTitle;
    private String appName;
    private String appPackageName;

    public String getAppCallTitle() {
        return appCallTitle;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppCallTitle(String appCallTitle) {
        this.appCallTitle = appCallTitle;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}
