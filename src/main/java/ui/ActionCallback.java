/*
 * Callback for becoming visible; onCancel is optional and does nothing by default.
 */
package ui;

public interface ActionCallback {
    void onVisible();
    default void onCancel(){}
}
