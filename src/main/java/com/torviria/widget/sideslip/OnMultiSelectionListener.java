/*
 * Marker listener type with no methods; SlipRecyclerView only stores it.
 */
package com.torviria.widget.sideslip;

public interface OnMultiSelectionListener {

}
