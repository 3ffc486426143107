/*
 * Builds icon drawables through SymbolManager when the device supports symbols, and falls back to
 * a plain drawable resource when it does not. It also applies symbol icons to views.
 * getIconSymbolDrawable is getSymbolDrawable2 with no color.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import symbol.SymbolManager;

public final class SymbolUtils {

    public static Drawable getIconSymbolDrawable(Context context, int symbolType, int id) {
        return getSymbolDrawable2(context, symbolType, -1, id);
    }

    /**
     * Returns null for a null context. The icon is fixed at weight 500, 16dp size and animated,
     * and id serves both as the builder's default drawable and as the fallback resource.
     */
    public static Drawable getSymbolDrawable2(Context context, int symbolType, int symbolColor, int id) {
        if (context == null) {
            RecorderLog.logError("SymbolUtils", "getIconSymbolDrawable context is null");
            return null;
        }
        SymbolManager.IconBuilder builder = new SymbolManager.IconBuilder()
                .setWeight(500)
                .setSize(DensityUtils.dp2px(context, 16.0f))
                .setAnimated(true)
                .setSymbolId(symbolType)
                .setDefaultDrawable(id);
        // -1 means no color, so the ARGB value 0xFFFFFFFF, which equals -1 as an int, also leaves
        // the color unset.
        if (symbolColor != -1) {
            builder.setColor(0, symbolColor);
        }
        RecorderLog.debugTagged("SymbolUtils", "getSymbolDrawable(): params = " + builder);
        if (SymbolManager.isSupported()) {
            return (Drawable) SymbolManager.getInstance().createDrawable(context, builder);
        } else {
            return ResourcesCompat.getDrawable(context.getResources(), (int) id, null); //兼容代码，返回普通的icon
        }
    }


    /**
     * Does nothing when the context is null or symbols are unsupported, so the view keeps whatever
     * icon it already has; resId is passed as the default drawable.
     */
    public static void applySymbolIcon(Context context, View view, int symbolType, String contentDescription, int resId) {
        if (context == null) {
            return;
        }
        if (SymbolManager.isSupported()) {
            SymbolManager.IconBuilder symbolIconBuilder = new SymbolManager.IconBuilder()
                    .setSymbolId(symbolType)
                    .setSymbolType(SymbolType.VSEARCHVIEW_ICON)
                    .setContentDescription(contentDescription)
                    .setDefaultDrawable(resId)
                    .setAnimated(true)
                    .setStyle(5);

            SymbolManager.getInstance().apply(view, symbolIconBuilder);
        }
    }
}
