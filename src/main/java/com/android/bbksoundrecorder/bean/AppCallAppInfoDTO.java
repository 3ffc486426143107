/*
 * Serializable holder for an app's package name, display name, icon resource number and an open
 * flag that starts as true.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;

public class AppCallAppInfoDTO implements Serializable {
    public String appPackageName;
    public String appName;
    public int appIcon;
    public boolean isOpen = true;
}
