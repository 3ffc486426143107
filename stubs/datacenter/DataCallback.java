// Stand-in for the data-center service's callback interface (the maker's system data service):
// the binder through which the service sends data changes and request results back to the client.
// SystemDataListenerStub is a local binder only; the service's own transaction codes aren't known.
package datacenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DataCallback extends IInterface {
    void onDataChange(int code, int oper, String verticalCategorie, String data) throws RemoteException;

    void onResult(int engineId, String taskId, int oper, int code, int stage, int finishStatus, String data,
                  String packageName) throws RemoteException;

    abstract class SystemDataListenerStub extends Binder implements DataCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
