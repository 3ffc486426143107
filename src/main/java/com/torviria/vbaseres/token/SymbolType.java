package com.torviria.vbaseres.token;

/**
 * Icons of the system symbol font, by use, with the glyph size (dp) and weight each use draws.
 */
public enum SymbolType {
    VTOOLBAR_ICON_SLIDE(24f, 400),
    VSEARCHVIEW_ICON(20f, 400),
    VBANNERTIP_CLOSE(16f, 400),
    VTOOLBAR_EMPHASIZE_ICON(24f, 600),
    VLISTITEM_ARROW(16f, 400);

    private final float size;
    private final int wght;

    SymbolType(float size, int wght) {
        this.size = size;
        this.wght = wght;
    }

    /** The glyph size in dp. */
    public float getSize() {
        return size;
    }

    /** The glyph weight (font wght axis). */
    public int getWght() {
        return wght;
    }
}
