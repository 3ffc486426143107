package com.torviria.vbaseres.token;

/**
 * Icons of the system symbol font, by use.
 */
public enum SymbolType {
    VTOOLBAR_ICON_SLIDE,
    VSEARCHVIEW_ICON,
    VBANNERTIP_CLOSE,
    VTOOLBAR_EMPHASIZE_ICON
}
