/*
 * Receives connect and disconnect events from CommConnection, with package and class names.
 */
package app.comm;

public interface ServiceStateListener {

    void onServiceConnected(String pkgName, String className);

    void onServiceDisconnected(String pkgName, String className);
}
