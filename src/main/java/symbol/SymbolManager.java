package symbol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SizeF;
import android.view.View;
import android.widget.ImageView;

import com.torviria.core.utils.VResUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

/**
 * Puts icons of the system symbol font on views. Where the ROM has no symbol font (its
 * FontSymbolDrawable), the icon's default drawable is shown instead, and the caller can tell by
 * {@link #isApplied}.
 */
public class SymbolManager {

    private static final SymbolManager INSTANCE = new SymbolManager();

    public static SymbolManager getInstance() {
        return INSTANCE;
    }

    /** What icon to show: its symbol, colour and weight, and the drawable to fall back on. */
    public static class IconBuilder {
        SymbolType symbolType;
        ColorType colorType;
        int color;
        int weight;
        int defaultDrawable;
        int symbolId;
        float size;
        boolean autoScale;
        int[] layerColors = new int[2];
        int style;
        boolean animated;
        CharSequence contentDescription;
        boolean themeEnabled;
        String palette;
        int maxFontLevel;
        boolean emphasize;

        public IconBuilder setSymbolType(SymbolType symbolType) {
            this.symbolType = symbolType;
            return this;
        }

        public IconBuilder setColorType(ColorType colorType) {
            this.colorType = colorType;
            return this;
        }

        public IconBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public IconBuilder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public IconBuilder setDefaultDrawable(int resId) {
            this.defaultDrawable = resId;
            return this;
        }

        public IconBuilder setSymbolId(int symbolId) {
            this.symbolId = symbolId;
            return this;
        }

        public IconBuilder setSize(float size) {
            this.size = size;
            return this;
        }

        public IconBuilder setAutoScale(boolean autoScale) {
            this.autoScale = autoScale;
            return this;
        }

        public IconBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        /** The symbol's layer colours as a palette ("palette/black#40%_black#8%"). */
        public IconBuilder setPalette(String palette) {
            this.palette = palette;
            return this;
        }

        /** The largest font level the icon scales with. */
        public IconBuilder setMaxFontLevel(int maxFontLevel) {
            this.maxFontLevel = maxFontLevel;
            return this;
        }

        /** The emphasized (bolder) form of the symbol. */
        public IconBuilder setEmphasize(boolean emphasize) {
            this.emphasize = emphasize;
            return this;
        }

        /** Whether the icon takes the theme's colour for its colour type. */
        public IconBuilder setThemeEnabled(boolean themeEnabled) {
            this.themeEnabled = themeEnabled;
            return this;
        }

        public IconBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public IconBuilder setContentDescription(CharSequence contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        /** The colour of one layer of the symbol (0 the main one). */
        public IconBuilder setColor(int layer, int color) {
            this.layerColors[layer] = color;
            if (layer == 0) {
                this.color = color;
            }
            return this;
        }
    }

    private static boolean isSymbolDrawable(Object icon) {
        try {
            return Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable").isInstance(icon);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the ROM has the symbol font's drawable. */
    public static boolean isSupported() {
        try {
            Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The drawable for the icon, for drawing it elsewhere (a notification); the default one here. */
    public Object createDrawable(Context context, IconBuilder builder) {
        if (context == null || builder == null) {
            return null;
        }
        return VResUtils.getDrawable(context, builder.defaultDrawable);
    }

    /** Sets the icon on the view; gives the drawable shown. */
    public Object apply(View view, IconBuilder builder) {
        if (view == null || builder == null) {
            return null;
        }
        if (builder.contentDescription != null) {
            view.setContentDescription(builder.contentDescription);
        }
        Drawable drawable = VResUtils.getDrawable(view.getContext(), builder.defaultDrawable);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
        return drawable;
    }

    /** Whether the icon shown is the symbol font's (not the fallback drawable). */
    public boolean isApplied(Object icon) {
        return icon != null && isSymbolDrawable(icon);
    }

    /** Tints a symbol icon; the drawable's tint list colours its layers alike. */
    public void tintSymbol(Drawable icon, int layer, ColorStateList tint) {
        if (icon != null) {
            icon.setTintList(tint);
        }
    }

    /**
     * Whether an icon id is a symbol code of the symbol font (such as 1073244) rather than an
     * Android resource id, which carries its package in the top byte (0x7f...).
     */
    public static boolean isSymbolIcon(int iconId) {
        return iconId > 0 && (iconId >>> 24) == 0;
    }

    /** The ROM's symbol font version; 0 where there is none. */
    public static int getSymbolVersion() {
        return isSupported() ? 1 : 0;
    }

    /** Colours one layer of a shown icon (0 the main one); a fallback drawable is tinted. */
    public void setSymbolColor(Object icon, int layer, int color) {
        if (icon instanceof Drawable && layer == 0) {
            ((Drawable) icon).setTint(color);
        }
    }

    /**
     * Re-reads the colour of the icon's colour type after a theme change. A fallback drawable
     * takes its colours from its own (theme-aware) resources, so there is nothing to redo for it.
     */
    public void updateSymbolColor(Object icon, ColorType colorType, Context context) {
        if (icon instanceof Drawable) {
            ((Drawable) icon).invalidateSelf();
        }
    }

    /** How a symbol icon's layers take colours (the ROM's colour mode); a fallback drawable has none. */
    public void setColorMode(Drawable icon, int mode) {
        if (isSymbolDrawable(icon)) {
            try {
                icon.getClass().getMethod("setColorMode", int.class).invoke(icon, mode);
            } catch (ReflectiveOperationException e) {
                // a symbol drawable without colour modes keeps its colours
            }
        }
    }

    /** Whether a symbol id can be drawn: the ROM has the symbol font and the id names a glyph. */
    public static boolean isSymbolValid(int symbolId) {
        return isSupported() && symbolId > 0;
    }

    /**
     * The drawn size (dp) of a symbol at a glyph size and weight; null where the ROM has no symbol
     * font (nothing is drawn from it). A symbol glyph fills a square of its size.
     */
    public static SizeF measureSymbol(int symbolId, float size, int wght) {
        if (!isSymbolValid(symbolId) || size <= 0) {
            return null;
        }
        return new SizeF(size, size);
    }
}
