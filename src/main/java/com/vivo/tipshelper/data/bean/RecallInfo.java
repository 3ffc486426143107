/*
 * Serializable bean carrying a recall flag, an app package name, a third-party app id and a
 * third-party custom parameter, with plain accessors and a toString for logging.
 */
package com.vivo.tipshelper.data.bean;

import java.io.Serializable;

public class RecallInfo implements Serializable {
    /**
     * Starts at 0, while the String fields start as null, unlike IntentInfo's empty-string
     * defaults.
     */
    private int recallFlag = 0;
    private String thirdParam;//三方自定义字段
    private String appPackage;//包名
    private String thirdAppId;

    public String getAppPackage() {
        return appPackage;
    }

    public int getRecallFlag() {
        return recallFlag;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public String getThirdParam() {
        return thirdParam;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setRecallFlag(int recallFlag) {
        this.recallFlag = recallFlag;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public void setThirdParam(String thirdParam) {
        this.thirdParam = thirdParam;
    }

    /**
     * The flag prints bare, while the strings are single-quoted, so an unset one shows as 'null'.
     */
    @Override
    public String toString() {
        return "RecallInfo{" +
                "recallFlag=" + recallFlag +
                ", thirdParam='" + thirdParam + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", thirdAppId='" + thirdAppId + '\'' +
                '}';
    }
}
