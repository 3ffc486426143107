package com.vivo.upgradelibrary.common.interfaces;

/**
 * Shows the library's toasts the app's way.
 */
public interface ToastListener {
    // The library stores it only; none of its code calls a method on it.
}
