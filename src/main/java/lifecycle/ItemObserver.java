/*
 * Declares callbacks for a HoverStateInfo being added or removed.
 */
package lifecycle;

import hover.HoverStateInfo;

public interface ItemObserver {
    void onItemAdded(HoverStateInfo item);
    void onItemRemoved(HoverStateInfo item);
}
