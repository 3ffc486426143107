package com.evmerel.cloud.backupsdk.interfaces;

import android.os.Bundle;

import com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient;

/**
 * Runs a backup or restore call from the cloud service, named in the Bundle, and answers it
 * through the callback.
 */
public interface IProvideMethod {

    void dispatchByMethodName(Bundle methodParams, BackupCallBackAidlToClient callBack);
}
