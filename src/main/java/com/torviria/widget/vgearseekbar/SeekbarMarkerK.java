/*
 * Declares no members; implementing it adds no methods or contract.
 */
package com.torviria.widget.vgearseekbar;

public interface SeekbarMarkerK {
}
