/*
 * Plain holder of four package-visible fields; isPending starts false.
 */
package com.vivo.rxui.view.sideview;

public class SideViewLayoutFlags {
    boolean isLocked;
    boolean isVisible;
    int layoutMode;
    boolean isPending = false;
}
