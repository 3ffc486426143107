/*
 * Declares an empty public generic interface over one type parameter, with no methods.
 */
package com.torviria.widget.vgearseekbar;

public interface TypedCallback<T> {
}
