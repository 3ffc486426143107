package com.torviria.widget.toolbar;

import android.util.SparseArray;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

/**
 * The toolbar's table of symbol icons: for a symbol code, the colour and symbol type it is drawn
 * with and the drawable shown where the ROM has no symbol font. Pages register the icons they swap
 * on their toolbar.
 */
public final class VToolbarSymbolIconUtils {
    private static final VToolbarSymbolIconUtils INSTANCE = new VToolbarSymbolIconUtils();

    /** One registered icon. */
    public static final class SymbolIconInfo {
        public final int symbolId;
        public final ColorType colorType;
        public final SymbolType symbolType;
        public final int fallbackResId;

        SymbolIconInfo(int symbolId, ColorType colorType, SymbolType symbolType, int fallbackResId) {
            this.symbolId = symbolId;
            this.colorType = colorType;
            this.symbolType = symbolType;
            this.fallbackResId = fallbackResId;
        }
    }

    private final SparseArray<SymbolIconInfo> infos = new SparseArray<>();

    private VToolbarSymbolIconUtils() {
    }

    public static VToolbarSymbolIconUtils get() {
        return INSTANCE;
    }

    /** Registers (or replaces) the icon of a symbol code. */
    public synchronized void putSymbolIconInfos(int symbolId, ColorType colorType, SymbolType symbolType,
            int fallbackResId) {
        infos.put(symbolId, new SymbolIconInfo(symbolId, colorType, symbolType, fallbackResId));
    }
}
