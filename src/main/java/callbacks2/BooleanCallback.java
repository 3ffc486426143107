/*
 * Receives a single boolean result through one callback method.
 */
package callbacks2;

public interface BooleanCallback {
    void onBoolean(boolean z);
}
