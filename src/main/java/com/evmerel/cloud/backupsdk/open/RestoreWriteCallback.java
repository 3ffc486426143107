package com.evmerel.cloud.backupsdk.open;

/**
 * 文件恢复写入回调
 */
public interface RestoreWriteCallback {

    /**
     * 恢复进度(写入进度)
     *
     * @param loopCount  - 文件包的个数值
     * @param loopIndex  - 文件包索引值
     * @param curProcess - 当前进度
     * @param totalSize  - 总大小
     * @param speed      - 当前速度
     */
    void onRestoreProgress(int loopCount, int loopIndex, long curProcess, long totalSize, float speed);

    /**
     * 恢复结果
     *
     * @param resultCode - 结果码
     * @param filePath   - 恢复成功后的文件路径
     */
    void onRestoreFinish(int resultCode, String filePath);
}
