/*
 * Holds a snapshot of settings: an operations count, whether an account is logged in and its open
 * id, a cloud network type, and cloud and offline-convert switches. It is a plain mutable holder
 * that neither extends BaseDbBean nor implements Serializable, and nothing here ties the open id
 * to the login flag.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class SummaryConfiguration {


    private int allOperationsCount;
    /**
     * The getter is isBbkAccountIsLogin, so bean-style tools see this property as
     * bbkAccountIsLogin.
     */
    private boolean bbkAccountIsLogin;
    private String bbkAccountOpenId;
    /**
     * This is a raw int; this class defines no constants for its values and checks no range.
     */
    private int cloudNetType;
    private boolean cloudSwitch;
    private boolean offlineConvertSwitch;

    public int getAllOperationsCount() {
        return allOperationsCount;
    }

    public String getBbkAccountOpenId() {
        return bbkAccountOpenId;
    }

    public int getCloudNetType() {
        return cloudNetType;
    }

    public boolean isBbkAccountIsLogin() {
        return bbkAccountIsLogin;
    }

    public boolean isCloudSwitch() {
        return cloudSwitch;
    }

    public boolean isOfflineConvertSwitch() {
        return offlineConvertSwitch;
    }

    public void setAllOperationsCount(int allOperationsCount) {
        this.allOperationsCount = allOperationsCount;
    }

    public void setBbkAccountIsLogin(boolean bbkAccountIsLogin) {
        this.bbkAccountIsLogin = bbkAccountIsLogin;
    }

    public void setBbkAccountOpenId(String bbkAccountOpenId) {
        this.bbkAccountOpenId = bbkAccountOpenId;
    }

    public void setCloudNetType(int cloudNetType) {
        this.cloudNetType = cloudNetType;
    }

    public void setCloudSwitch(boolean cloudSwitch) {
        this.cloudSwitch = cloudSwitch;
    }

    public void setOfflineConvertSwitch(boolean offlineConvertSwitch) {
        this.offlineConvertSwitch = offlineConvertSwitch;
    }
}
