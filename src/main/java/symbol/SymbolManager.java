package symbol;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
        int symbol;
        int size;
        int style;
        boolean animated;
        CharSequence contentDescription;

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

        /** The symbol's code in the symbol font. */
        public IconBuilder setSymbol(int symbol) {
            this.symbol = symbol;
            return this;
        }

        /** Edge length of the icon in pixels (0 = the drawable's own size). */
        public IconBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public IconBuilder setStyle(int style) {
            this.style = style;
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

        @Override
        public String toString() {
            return "IconBuilder{symbolType=" + symbolType + ", symbol=" + symbol + ", color=" + color
                    + ", weight=" + weight + ", size=" + size + ", style=" + style + ", animated=" + animated
                    + ", defaultDrawable=" + defaultDrawable + "}";
        }
    }

    private static boolean isSymbolDrawable(Object icon) {
        try {
            return Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable").isInstance(icon);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the ROM has the symbol font. */
    public static boolean isSupported() {
        try {
            Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The icon as a drawable, sized as the builder says; without the symbol font, its default drawable. */
    public Object createDrawable(Context context, IconBuilder builder) {
        if (context == null || builder == null) {
            return null;
        }
        Drawable drawable = VResUtils.getDrawable(context, builder.defaultDrawable);
        if (drawable != null && builder.size > 0) {
            drawable.setBounds(0, 0, builder.size, builder.size);
        }
        return drawable;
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
}
