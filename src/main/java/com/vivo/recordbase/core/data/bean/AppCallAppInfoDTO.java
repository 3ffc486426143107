/*
 * Holds public fields for an app's name, package, int icon and an open flag that defaults to true.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;

public class AppCallAppInfoDTO implements Serializable{
    public String appName;
    public String appPackageName;
    public int appIcon;
    public boolean isOpen = true;
}
