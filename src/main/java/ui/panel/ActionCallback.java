/*
 * Callback with no arguments and no result, handed to ConfigButtonListener through
 * setActionCallback.
 */
package ui.panel;

public interface ActionCallback {
    void run();
}
