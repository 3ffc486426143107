/*
 * Holds the string key names for request and response fields, such as app, device identifier,
 * locale, account and session values. They are shared as interface constants.
 */
package com.vivo.disk.oss.network;

public interface CoRequestParams {
    String CODE = "code";
    String DATA = "data";
    String APP_PKG_NAME = "appPkgName";
    String APP_VERSION = "appVersion";

    String APP_VERSION_CODE = "app_ver";
    String APP_VERSION_NAME = "appVersionName";

    String IMEI = "imei";
    String OAID = "oaid";
    String AAID = "aaid";
    String VAID = "vaid";
    String OPEN_ID = "openid";
    String UUID = "uuid";

    String MODEL = "model";
    String ANDROID_NAME = "an";
    String ANDROID_VER = "av";
    String ADRVERNAME = "adrVerName";
    String PIXEL = "pixel";
    String USERAGENT = "useragent";
    String ACCOUNTREGION = "accountregion";
    String COUNTRYCODE = "countrycode";

    String EM = "em";

    String PARAM_NETWORK_TYPE = "nt";

    String DURATION = "duration";

    String VERSION = "version";

    String LANGUAGE = "language";
    String LOCALE = "locale";
    String TIMESTAMP = "timestamp";
    /**
     * U_ID ("u") and UID ("uid") are distinct keys and are not interchangeable.
     */
    String U_ID = "u";
    String UID = "uid";
    String TOKEN = "token";
    String EMMCID = "emmcid";
    String SS = "ss";
    String CS = "cs";
    /**
     * Has the same value "version" as VERSION, so both constants name one key.
     */
    String MEDIA_VERSION = "version";
    String ORIGINAL_SOURCE = "originalSource";

    String SPACE_SHOWPAG = "showPkg";

    String VVC_APP_NAME = "vvc_app_name";
    String VVC_AAID = "vvc_aaid";
    String VVC_OAID = "vvc_oaid";
    String VVC_VAID = "vvc_vaid";
    String MODULE = "module";
    /**
     * Capitalized to match the standard HTTP Cookie header name.
     */
    String COOKIE = "Cookie";
    String ELAPSED_TIME = "elapsedtime";
    //  请求自动续费
    String VVC_AUTO_RENEW = "vvc_auto_renew";

}
