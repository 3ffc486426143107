/*
 * A single callback reporting a toggle, with a flag for animation.
 */
package listener;

public interface ToggleListener {

    void onToggled(boolean animated);

}
