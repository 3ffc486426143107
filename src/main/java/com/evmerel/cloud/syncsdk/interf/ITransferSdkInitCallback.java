package com.evmerel.cloud.syncsdk.interf;

import android.app.Application;

import com.vivo.disk.um.listener.IGetAccountInfoCallback;
import com.vivo.disk.um.listener.IdentifierCallback;

/**
 * Supplies the settings the transfer SDK is initialised with, passed to the init overload that
 * takes it. Timeout, buffer, retry and concurrency values are plain ints with no unit or range
 * given here. The two account and identifier getters are named after the types they return.
 */
public interface ITransferSdkInitCallback {

    /**
     *　传输sdk AccountInfo回调接口
     * @return IGetAccountInfoCallback
     */
    IGetAccountInfoCallback IGetAccountInfoCallback();

    /**
     * 传输sdk IdentifierCallback回调
     * @return  IdentifierCallback
     */
    IdentifierCallback IdentifierCallback();


    /**
    * 传输sdk Application回调
    * @return  ApplicationCallback
     */
    Application getApplication();



    /**
     * 传输sdk 下载目录回调
     * @return  DownloadDirCallback
     */
    String getDownloadDir();

    /**
     * 传输sdk 链接超时回调
     * @return ConnectTimeout
     */
    int getConnectTimeout();
    /**
     * 传输sdk　buffer回调
     * @return  Buffer
     */
    int getBuffer();

    /**
     * 传输sdk 重试回调
     * @return  MaxRetry
     */
    int getMaxRetry();

    /**
     * 传输sdk isAlowMobile回调
     * @return  IsAllowMobile
     */
    boolean isAllowMobile();

    /**
     * 传输sdk AutoStart回调
     * @return  IsAutoStart
     */
    boolean isAutoStart();


    /**
     * 传输sdk ConcurrentNum 回调
     * @return  ConcurrentNum
     */
    int getConcurrentNum();

    /**
     * 传输sdk RestartUploadedFile 回调
     * @return  ResumeRestartUploadedFile
     */
    boolean getResumeRestartUploadedFile();
}
