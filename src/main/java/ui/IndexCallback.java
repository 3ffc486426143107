/*
 * Listener called with a new index value.
 */
package ui;

public interface IndexCallback {
    void onIndexChanged(int index);
}
