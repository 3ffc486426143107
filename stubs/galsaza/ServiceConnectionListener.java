// Stand-in for the AI service's model-update SDK (galsaza local client): connection events of the
// update service, with the service's package and class names.
package galsaza;

public interface ServiceConnectionListener {
    void onServiceConnected(String packageName, String className);

    void onServiceDisconnected(String packageName, String className);
}
