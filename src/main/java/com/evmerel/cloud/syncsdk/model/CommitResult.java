/*
 * Carries the outcome of committing one record: the guid and local id that identify it, a result
 * code, and any file information returned for it. The code defaults to SUC, so a result that is
 * never set reads as success; NO_HANDLE and FAIL must be set explicitly.
 */
package com.evmerel.cloud.syncsdk.model;

import com.evmerel.cloud.syncsdk.model.transform.FileInfo;

import java.util.List;

public class CommitResult {

    //未处理
    public static final int NO_HANDLE = -1;
    //处理成功
    public static final int SUC = 0;
    //处理失败
    public static final int FAIL = 1;

    //数据的guid和对应localid
    private long mGuid;
    private String mLocalId;
    //data的返回码 参考上方
    private int mResult = SUC;
    //返回的文件信息
    private List<FileInfo> mFileInfos;

    public long getGuid() {
        return mGuid;
    }

    public void setGuid(long guid) {
        this.mGuid = guid;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public void setLocalId(String localId) {
        this.mLocalId = localId;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        this.mResult = result;
    }

    public List<FileInfo> getFileInfos() {
        return mFileInfos;
    }

    public void setFileInfos(List<FileInfo> fileInfos) {
        this.mFileInfos = fileInfos;
    }
}
