/*
 * Listener told of changed data, which is passed as an untyped Object.
 */
package ui;

public interface DataCallback {
    void onDataChanged(Object obj);
}
