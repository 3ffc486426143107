/*
 * Adds integer state and level change callbacks to the toggle callback.
 */
package listener;

public interface StateListener extends ToggleListener {

    void onStateChanged(int state);

    void onLevelChanged(int level);
}
