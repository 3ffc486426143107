/*
 * An interface with no methods; implementing it only tags a type.
 */
package com.vivo.rxui.view.sideview;

public interface SideViewMarker {
}
