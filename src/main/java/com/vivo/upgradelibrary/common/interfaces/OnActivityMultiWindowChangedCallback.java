package com.vivo.upgradelibrary.common.interfaces;

/**
 * Told when the dialog activity enters or leaves multi-window mode.
 */
public interface OnActivityMultiWindowChangedCallback {
    // The library stores it only; none of its code calls a method on it.
}
