/*
 * An empty interface, declaring no methods, used only as a parameter type.
 */
package com.torviria.widget.search;

public interface VSearchViewScreenListener {
}
