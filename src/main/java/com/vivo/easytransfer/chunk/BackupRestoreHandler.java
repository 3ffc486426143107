/*
 * Declares the abstract contract for a backup and restore component. onInit prepares it for a
 * mode, onBackup and onRestore run the work while reporting through a callback, onRead and onWrite
 * move byte chunks with matching finish calls, getInfo and setInfo exchange typed strings, and
 * cancel and onClose stop it.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;
import android.os.Bundle;

public abstract class BackupRestoreHandler {

    public abstract void cancel();

    public abstract String getInfo(int type);

    public abstract boolean onBackup(ProgressCallBack callback);

    public abstract boolean onBackup(ProgressCallBackWithEncrypt callback, int mode);

    public abstract void onClose();

    public abstract boolean onInit(Context context, int mode);

    public abstract boolean onInit(Context context, Bundle extras, int mode);

    public abstract int onRead(byte[] data);

    public abstract void onReadFinish(int massageId);

    public abstract boolean onRestore(ProgressCallBack callback);

    public abstract boolean onRestore(ProgressCallBackWithEncrypt callback, int mode);

    public abstract void onWrite(byte[] data, int type, int length);

    public abstract void onWriteFinish(int state);

    public abstract boolean setInfo(int type, String info);

}
