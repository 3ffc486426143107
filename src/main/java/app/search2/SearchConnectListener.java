/*
 * Reports whether the search backend has connected or disconnected.
 */
package app.search2;

public interface SearchConnectListener {
    void onConnected(boolean conntectd);
}
