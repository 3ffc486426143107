/*
 * Empty marker type with no methods; containers accept it through setGridIndentListener.
 */
package com.torviria.widget.responsive;

public interface GridIndentListener {
}
