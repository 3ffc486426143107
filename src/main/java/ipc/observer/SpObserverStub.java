/*
 * Resolves an IBinder to a MiscObserver: the local object when one is registered in this process,
 * otherwise a RemoteSpObserver wrapper.
 */
package ipc.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import superprocess.log.SdkLog2;

/**
 * Stub
 */
 public abstract class SpObserverStub extends Binder implements MiscObserver {


    public static MiscObserver asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Only a local Binder registered under this descriptor returns an object here; any other
        // binder gets wrapped.
        IInterface iin = obj.queryLocalInterface("com.vivo.common.SpMiscObserver");
        if (iin != null && iin instanceof MiscObserver) {
            SdkLog2.info("observer local same package");
            return (MiscObserver)iin;
        } else {
            SdkLog2.info("observer remote diff package");
            //创建Proxy
            return new RemoteSpObserver(obj);
        }
    }



}
