/*
 * Single-method callback exposing a no-argument reset hook.
 */
package com.torviria.widget.recyclerview;

public interface ResetCallback {
    void reset();
}
