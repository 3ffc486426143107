/*
 * Declares a one-method callback, onFinish, that takes no arguments and returns nothing.
 */
package ui2;

public interface EstimateCallback {
    void onFinish();
}
