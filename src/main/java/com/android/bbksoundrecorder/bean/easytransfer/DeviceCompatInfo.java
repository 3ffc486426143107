/*
 * Describes a device for compatibility checks: device type, product name, Android version,
 * transfer version, whether text conversion is supported, and a total data count. Unlike the
 * record beans, it neither extends BaseDbBean nor implements Serializable; PcTransferInfo extends
 * it with size fields.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class  DeviceCompatInfo {


    /**
     * The count is kept as a String, so callers must parse it before doing arithmetic; its
     * accessors drop the underscore the field uses.
     */
    private String data_total_count;
    private int deviceType;
    private String pdName;
    private int systemAndroidVersion;
    private int recordEasyTransferVersion;
    /**
     * The accessors are isSupportConvertText and setSupportConvertText, so bean-style tools see
     * this property as supportConvertText.
     */
    private boolean isSupportConvertText;

    public String getDataTotalCount() {
        return data_total_count;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getPdName() {
        return pdName;
    }

    public int getRecordEasyTransferVersion() {
        return recordEasyTransferVersion;
    }

    public int getSystemAndroidVersion() {
        return systemAndroidVersion;
    }

    public boolean isSupportConvertText() {
        return isSupportConvertText;
    }

    public void setDataTotalCount(String data_total_count) {
        this.data_total_count = data_total_count;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPdName(String pdName) {
        this.pdName = pdName;
    }

    public void setRecordEasyTransferVersion(int recordEasyTransferVersion) {
        this.recordEasyTransferVersion = recordEasyTransferVersion;
    }

    public void setSupportConvertText(boolean supportConvertText) {
        isSupportConvertText = supportConvertText;
    }

    public void setSystemAndroidVersion(int systemAndroidVersion) {
        this.systemAndroidVersion = systemAndroidVersion;
    }

}
