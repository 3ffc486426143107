/*
 * Empty marker interface with no members to implement.
 */
package com.torviria.widget.recyclerview;

public interface GridOpMarker {
}
