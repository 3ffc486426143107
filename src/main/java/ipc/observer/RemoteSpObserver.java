/*
 * MiscObserver that wraps an IBinder received from elsewhere; asBinder hands back that same
 * binder.
 */
package ipc.observer;

import android.os.IBinder;

public class RemoteSpObserver implements MiscObserver{


    private IBinder binder;

    public RemoteSpObserver(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }


}
