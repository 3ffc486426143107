// Stand-in for the global search app's open search service interface (com.vivo.globalsearch,
// actions com.vivo.globalsearch.OpenSearchService/V2), under the method names the client calls.
// The search app isn't on this device and its binder protocol isn't known: asInterface only
// hands back a service living in the same process.
package opensearch.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface OpenSearchService extends IInterface {
    String DESCRIPTOR = "opensearch.client.OpenSearchService";

    void registerCallback(SearchCallback callback) throws RemoteException;

    void unregisterCallback(SearchCallback callback) throws RemoteException;

    void clearHistory(String packageName) throws RemoteException;

    void removeItem(String packageName) throws RemoteException;

    boolean isReady(String keyword) throws RemoteException;

    void notifyChange(int type, String query, String clickInfo) throws RemoteException;

    void startSearch(String packageName, String keyword, int type, String[] pkgs, String[] except, Bundle extras)
            throws RemoteException;

    void submitSearch(String packageName, String keyword, String targetPackage, String[] pkgs, String[] except,
                      Bundle extras) throws RemoteException;

    void reportEvent(String packageName, String hint, String keyword) throws RemoteException;

    boolean containsItem(String packageName, String data) throws RemoteException;

    boolean updateItem(String packageName, int type, String data) throws RemoteException;

    boolean isAllowed(String packageName, String data) throws RemoteException;

    boolean setConfig(String packageName, int type, String data) throws RemoteException;

    boolean isEnabled(String packageName) throws RemoteException;

    boolean checkAccess(String packageName, int type) throws RemoteException;

    boolean appendItems(String packageName, int type, List<String> items) throws RemoteException;

    boolean addItems(String packageName, List<String> names) throws RemoteException;

    String getSuggestion(String query) throws RemoteException;

    boolean checkFeature(String packageName, int type) throws RemoteException;

    String getSettingValue(String content, int type) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static OpenSearchService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OpenSearchService ? (OpenSearchService) local : null;
        }
    }
}
