/*
 * Holds the settings for one foreground-service notification as a plain mutable bean: an id, a
 * channel id and name, title and body text, an icon resource, the intent fired on tap and a
 * service type. It has no logic. Each value is set and read through its own accessor, and fields
 * never set keep the Java defaults of null or 0.
 */
package com.vivo.recordplay.bean;

import android.app.PendingIntent;

import java.io.Serializable;

public class ForegroundNotificationConfig implements Serializable {
    // 通知
    private int notificationId;
    private String channelId;
    private String channelName;
    private String title;
    private String contentText;
    /**
     * Resource id of the icon, 0 when never set.
     */
    private int iconResId;
    private PendingIntent contentIntent;
    /**
     * Stays 0 until setForegroundServiceType is called, and no value is checked here.
     */
    private int foregroundServiceType;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public String getContentText() {
        return contentText;
    }

    public int getForegroundServiceType() {
        return foregroundServiceType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setForegroundServiceType(int foregroundServiceType) {
        this.foregroundServiceType = foregroundServiceType;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
