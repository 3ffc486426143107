/*
 * Tells whether the item at a given index is selected.
 */
package callbacks2;

public interface SelectionPredicate {
    boolean isSelected(int index);
}
