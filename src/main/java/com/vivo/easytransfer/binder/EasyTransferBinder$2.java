/*
 * Adapts the progress callback interface to the binder's remoteCallBack. Start, finish and both
 * progress events are forwarded one to one: the encrypt-not progress goes to onProgressCount and
 * the encrypt-only progress to onProgressSize. Each forward is skipped when remoteCallBack is
 * null. A RemoteException from the remote side is logged at debug level and swallowed, so the
 * caller's work continues.
 */
package com.vivo.easytransfer.binder;

import android.os.RemoteException;

import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;

import vivo.util.VLog;

class EasyTransferBinder$2 implements ProgressCallBackWithEncrypt {
  final EasyTransferBinder binder;

  EasyTransferBinder$2(EasyTransferBinder binder) {
    this.binder = binder;
  }
  
  @Override
  public void onFinish(int code) {
    // remoteCallBack is read from the binder at event time, so a callback set or cleared later
    // takes effect on the next event.
    if (this.binder.remoteCallBack != null)
      try {
        this.binder.remoteCallBack.onFinish(code);
      } catch (RemoteException remoteException) {
        VLog.d("EasyTransferBinder", "onFinish() called with: code = [" + code + "]. ", remoteException);
      }  
  }
  
  @Override
  public void onProgressEncryptNot(long total, long current) {
    if (this.binder.remoteCallBack != null)
      try {
        this.binder.remoteCallBack.onProgressCount(total, current);
      } catch (RemoteException remoteException) {
        VLog.d("EasyTransferBinder", "onProgressCount() called with: totalCount = [" + total + "], currentCount = [" + current + "]. ", remoteException);
      }  
  }
  
  @Override
  public void onProgressEncryptOnly(long total, long current) {
    if (this.binder.remoteCallBack != null)
      try {
        this.binder.remoteCallBack.onProgressSize(total, current);
      } catch (RemoteException remoteException) {
        VLog.d("EasyTransferBinder", "onProgressSize() called with: totalSize = [" + total + "], currentSize = [" + current + "]. ", remoteException);
      }  
  }
  
  @Override
  public void onStart(int code) {
    if (this.binder.remoteCallBack != null)
      try {
        this.binder.remoteCallBack.onStart(code);
      } catch (RemoteException remoteException) {
        VLog.d("EasyTransferBinder", "progressCallBack onStart() called with: code = [" + code + "]. ", remoteException);
      }  
  }
}
