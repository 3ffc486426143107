package com.vivo.recordbase.core.data.bean.easytransfer;

import java.io.Serializable;

/**
 * 设备兼容信息
 **/
public class DeviceCompatInfo implements Serializable {
    /**
     * 数据总条数
     **/
    private String data_total_count;

    /**
     * 设备类型
     **/
    private int deviceType;

    /**
     * 品牌+手机类型
     */
    private String pdName;

    /**
     * 录音换机版本号
     */
    private int recordEasyTransferVersion;

    /**
     * systemAndroidVersion Android 手机版本
     **/
    private int systemAndroidVersion;

    /**
     * 是否支持转文字。 true:支持；false:不支持；
     **/
    private boolean isSupportConvertText;

    /**
     * 取值 data_total_count
     *
     * @return data_total_count值
     **/
    public String getDataTotalCount() {
        // Only the reference is stored, so the count stays a string and is never parsed or checked
        // here.
        return data_total_count;
    }

    /**
     * 取值 deviceType
     *
     * @return deviceType值
     **/
    public int getDeviceType() {
        // deviceType and the version fields default to 0 when unset, so a reader cannot tell zero
        // apart from a value that was never given.
        return deviceType;
    }

    /**
     * 取值 pdName
     *
     * @return pdName值
     **/
    public String getPdName() {
        return pdName;
    }

    /**
     * The easy-transfer version is read by the compatibility check, so the same int must be
     * written on both devices for the comparison to hold.
     */
    public int getRecordEasyTransferVersion() {
        return recordEasyTransferVersion;
    }

    /**
     * 取值 systemAndroidVersion
     *
     * @return systemAndroidVersion值
     **/
    public int getSystemAndroidVersion() {
        return systemAndroidVersion;
    }

    /**
     * 取值 isSupportConvertText
     *
     * @return isSupportConvertText值
     **/
    public boolean isSupportConvertText() {
        // Defaults to false, so a device that never sets it is taken as unable to convert text.
        return isSupportConvertText;
    }

    /**
     * 赋值 data_total_count
     *
     * @param data_total_count 数据总条数
     **/
    public void setDataTotalCount(String data_total_count) {
        this.data_total_count = data_total_count;
    }

    /**
     * 赋值 deviceType
     *
     * @param deviceType 设备类型
     **/
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 赋值 pdName
     *
     * @param pdName 品牌+手机类型
     **/
    public void setPdName(String pdName) {
        this.pdName = pdName;
    }

    public void setRecordEasyTransferVersion(int recordEasyTransferVersion) {
        this.recordEasyTransferVersion = recordEasyTransferVersion;
    }

    /**
     * 赋值 isSupportConvertText
     *
     * @param isSupportConvertText 是否支持转文字。
     **/
    public void setSupportConvertText(boolean isSupportConvertText) {
        this.isSupportConvertText = isSupportConvertText;
    }

    /**
     * 赋值 systemAndroidVersion
     *
     * @param systemAndroidVersion Android 手机版本
     **/
    public void setSystemAndroidVersion(int systemAndroidVersion) {
        this.systemAndroidVersion = systemAndroidVersion;
    }
}
