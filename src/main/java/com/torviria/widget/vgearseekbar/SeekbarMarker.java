/*
 * Declares an empty public interface with no methods; setToastListener overloads accept it as a
 * listener type.
 */
package com.torviria.widget.vgearseekbar;

public interface SeekbarMarker {
}
