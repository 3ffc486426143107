/*
 * Extends the device description with transfer sizes: a total data size and a total config file
 * size, both held as Strings, plus an int flag for an only-config-file transfer.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class  PcTransferInfo extends DeviceCompatInfo{

    private String data_total_size;
    /**
     * This is an int rather than a boolean, so its getter is getIsOnlyConfigFile and any value is
     * accepted.
     */
    private int isOnlyConfigFile;
    private String totalConfigFileSize;

    public String getDataTotalSize() {
        return data_total_size;
    }

    public int getIsOnlyConfigFile() {
        return isOnlyConfigFile;
    }

    public String getTotalConfigFileSize() {
        return totalConfigFileSize;
    }

    public void setDataTotalSize(String dataTotalSize) {
        this.data_total_size = dataTotalSize;
    }

    public void setIsOnlyConfigFile(int isOnlyConfigFile) {
        this.isOnlyConfigFile = isOnlyConfigFile;
    }

    public void setTotalConfigFileSize(String totalConfigFileSize) {
        this.totalConfigFileSize = totalConfigFileSize;
    }

}
