/*
 * Receives notifications when a boolean or an integer value changes.
 */
package callbacks2;

public interface ValueListener {
    void onBoolChanged(boolean value);

    void onIntChanged(int value);
}
