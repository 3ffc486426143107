/*
 * Supplies a HoverStateInfo and accepts ItemObserver registrations.
 */
package lifecycle;

import hover.HoverStateInfo;

public interface ItemProvider {
    HoverStateInfo getItem();
    void registerObserver(ItemObserver observer);
}
