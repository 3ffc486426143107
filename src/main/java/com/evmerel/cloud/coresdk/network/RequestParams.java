/*
 * Key names for parameters sent with cloud requests. UrlHelper writes its token, device and app
 * values under these keys when it builds the cookie string, and stores the request signature under
 * SS.
 */
package com.evmerel.cloud.coresdk.network;

/**
 * Request Parameters
 */
public interface RequestParams {

    String TOKEN = "token";
    String IMEI = "imei";
    String EM = "em";
    String MODEL = "model";
    String ELAPSED_TIME = "elapsedtime";
    String SS = "ss";
    String CS = "cs";
    String TIMESTAMP = "timestamp";
    String OPEN_ID = "openid";
    String ANDROID_VER = "av";
    String ADRVERNAME = "adrVerName";
    String APP_VERSION = "appVersion";
    String APP_VERSION_NAME = "appVersionName";
    String APP_PKG_NAME = "appPkgName";
    String EMMCID = "emmcid";
    String UID = "uid";
}
