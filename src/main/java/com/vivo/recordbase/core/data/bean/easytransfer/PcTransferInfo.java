package com.vivo.recordbase.core.data.bean.easytransfer;

/**
 * 描述：调用PC传输，需要的数据信息。
 **/
public class PcTransferInfo extends DeviceCompatInfo {
    /**
     * 数据总大小
     **/
    private String data_total_size;

    /**
     * 仅配置项大小
     **/
    private String totalConfigFileSize;

    /**
     * 是否仅存在配置项
     **/
    private int isOnlyConfigFile;

    /**
     * 取值 data_total_size
     *
     * @return data_total_size值
     **/
    public String getDataTotalSize() {
        // Sizes stay strings like the inherited count, so any unit or format is settled by the
        // code that produces them.
        return data_total_size;
    }

    /**
     * 取值 isOnlyConfigFile
     *
     * @return isOnlyConfigFile值
     **/
    public int getIsOnlyConfigFile() {
        // This is an int flag, not a boolean, so values other than 0 and 1 get through unchecked.
        return isOnlyConfigFile;
    }

    /**
     * 获取仅配置项的文件总大小
     *
     * @return 仅配置项的文件总大小
     */
    public String getTotalConfigFileSize() {
        return totalConfigFileSize;
    }

    /**
     * 赋值 data_total_size
     *
     * @param data_total_size 数据总大小
     **/
    public void setDataTotalSize(String data_total_size) {
        this.data_total_size = data_total_size;
    }

    /**
     * 赋值 isOnlyConfigFile
     *
     * @param isOnlyConfigFile 是否仅存在配置项。
     **/
    public void setIsOnlyConfigFile(int isOnlyConfigFile) {
        this.isOnlyConfigFile = isOnlyConfigFile;
    }

    /**
     * 设置仅配置项的文件总大小
     *
     * @param totalConfigFileSize 仅配置项的文件总大小
     */
    public void setTotalConfigFileSize(String totalConfigFileSize) {
        this.totalConfigFileSize = totalConfigFileSize;
    }
}
