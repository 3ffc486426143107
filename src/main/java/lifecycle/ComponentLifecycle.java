/*
 * Declares three no-argument lifecycle hooks: onCreate, onStart and onStop.
 */
package lifecycle;

public interface ComponentLifecycle {
    void onCreate();
    void onStart();
    void onStop();
}
