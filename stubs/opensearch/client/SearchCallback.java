// Stand-in for the global search app's search callback interface (com.vivo.globalsearch's open
// search service): the results the service reports back. Listener is a local binder only; the
// search app's transaction codes aren't known.
package opensearch.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SearchCallback extends IInterface {
    void onSearchCompleteByType(boolean isSuccess, String query, String triggerPkg, int type, String result,
                                int errCode) throws RemoteException;

    void onSearchServerComplete(boolean isSuccess, String query, String triggerPkg, String target, String result,
                                int errCode) throws RemoteException;

    void onSearchCompleteWithTarget(boolean isSuccess, String query, String triggerPkg, String target,
                                    String result, int errCode) throws RemoteException;

    void onSearchComplete(boolean isSuccess, String query, String triggerPkg, String result, int errCode)
            throws RemoteException;

    void onSearchFinished(boolean isSuccess, String query, int type, String result, int errCode)
            throws RemoteException;

    abstract class Listener extends Binder implements SearchCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
