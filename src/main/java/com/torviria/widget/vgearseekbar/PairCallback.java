/*
 * Declares an empty public generic interface over two type parameters, with no methods.
 */
package com.torviria.widget.vgearseekbar;

public interface PairCallback<T,V> {
}
