package com.torviria.widget.vcoordinatorlayout.resources;

/**
 * Receives the over-scroll the coordinator layout could not hand to its scrolling child, so the app
 * bar can stretch by it.
 */
public interface OverScrollCallback {
    void performOverScroll(int offset);
}
