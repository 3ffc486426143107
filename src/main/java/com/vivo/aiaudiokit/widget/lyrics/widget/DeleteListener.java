/*
 * Callback with no arguments, called when a summary card's close button is tapped.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

public interface DeleteListener {
    void onDelete();
}
