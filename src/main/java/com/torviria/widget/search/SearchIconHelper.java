/*
 * Builds search and emphasis icon drawables through SymbolManager and decides whether the search
 * icon should show at the current font size. getInstance returns one shared instance, which
 * carries iconStyle; applySearchIcon reads that field to choose the symbol type and default color,
 * and setIconStyle changes it for every caller. The static isLargeFontLevel combines the font
 * level with the ratio of actual to default display density, and applySearchIcon hides the
 * ImageView when it returns true. Finished icons come back as return values or through
 * IconLoadListener, which is called synchronously on the calling thread.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.responsive.GridSystemFactory;
import symbol.SymbolManager;

public class SearchIconHelper {
    /**
     * When isOverSeas is true the cap is 4, otherwise 5; the same cap limits icon scaling and sets
     * the isLargeFontLevel threshold.
     */
    public static final int FONT_LEVEL_LIMIT = VReflectionUtils.isOverSeas() ? 4 : 5;
    public static int DEFAULT_ICON_STYLE = 1;
    /**
     * Starts at -1, which differs from DEFAULT_ICON_STYLE, so applySearchIcon takes the
     * VSEARCHVIEW_ICON path until setIconStyle receives a value equal to DEFAULT_ICON_STYLE.
     */
    public int iconStyle = -1;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SearchIconHelper sInstance = null;

    private SearchIconHelper() {
    }

    public static SearchIconHelper getInstance() {
        if (sInstance == null) {
            synchronized (SearchIconHelper.class) {
                if (sInstance == null) {
                    sInstance = new SearchIconHelper();
                }
            }
        }
        return sInstance;
    }

    public static boolean isLargeFontLevel(Context context) {
        boolean isLargeFontLevel = false;
        // A null context, or isDomesticStyle16 returning false, gives false without reading the
        // font level.
        if (context != null && VRomVersionUtils.isDomesticStyle16(context)) {
            int curFontLevel = VFontSizeLimitUtils.getCurFontLevel(context);
            // 当前显示密度与默认密度的比值
            float displayDensity = context.getResources().getDisplayMetrics().density
                    / (GridSystemFactory.getDisplayDensity() / 160.0F);
            // With a limit of 5, level 5 or above is large, and level 4 is large only at a density
            // ratio of at least 1.1. For example, density 3.3 against a default of 480/160 = 3.0
            // gives 1.1; && binds tighter than ||.
            isLargeFontLevel = curFontLevel >= FONT_LEVEL_LIMIT || curFontLevel >= (FONT_LEVEL_LIMIT - 1) && displayDensity >= 1.1F;
        }
        return isLargeFontLevel;
    }

    public static boolean isDrawableValid(Drawable drawable) {
        return SymbolManager.getInstance().isApplied(drawable);
    }

    public Object createSearchIcon(Context context, ImageView imageView, int dp, boolean setTint, int color, boolean isTintFirstBg, IconLoadListener listener) {
        if (isTintFirstBg) {
            return null;
        } else {
            // Night mode picks the white palette, otherwise black; the symbol is sized to dp and
            // auto-scales up to FONT_LEVEL_LIMIT.
            String colorConfig = VThemeIconUtils.isNightMode(context) ? "palette/white#50%_white#15%_white#15%" : "palette/black#40%_black#8%_black#8%";
            SymbolManager.IconBuilder builder = new SymbolManager.IconBuilder().setSymbolType(SymbolType.VSEARCHVIEW_ICON).setSymbolId(1061022)
                    .setPalette(colorConfig).setSize(dp).setAutoScale(true).setMaxFontLevel(FONT_LEVEL_LIMIT);
            Drawable drawable = (Drawable) SymbolManager.getInstance().createDrawable(context, builder);
            boolean isValid = isDrawableValid(drawable);
            // A drawable counts only if SymbolManager reports it applied; otherwise null is
            // returned and the listener is not called.
            if (drawable != null && isValid) {
                if (setTint) {
                    // Tinting switches the drawable's color mode before putting the given color in
                    // slot 0, so the listener and the caller get the tinted drawable.
                    SymbolManager.getInstance().setColorMode(drawable, 2);
                    SymbolManager.getInstance().setSymbolColor(drawable, 0, color);
                }

                if (listener != null) {
                    listener.onIconReady(drawable);
                }

                return drawable;
            } else {
                return null;
            }
        }
    }

    public Object createEmphasizeIcon(Context context, ImageView imageView, int dp) {
        SymbolManager.IconBuilder builder = new SymbolManager.IconBuilder().setSymbolType(SymbolType.VTOOLBAR_EMPHASIZE_ICON)
                .setMaxFontLevel(FONT_LEVEL_LIMIT).setAutoScale(true).setSymbolId(1073247).setColorType(ColorType.ICON_G2).setSize(dp).setEmphasize(true);
        Drawable drawable = (Drawable) SymbolManager.getInstance().createDrawable(context, builder);
        // imageView is touched only when a drawable was produced, so it must be non-null in that
        // case; the drawable or null is returned either way.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        return drawable;
    }

    public void applySearchIcon(Context context, ImageView imageView, int dp, boolean setTint, int color, boolean isTintFirstBg, final IconLoadListener listener) {
        if (isTintFirstBg) {
        } else {
            SymbolType symbolType = iconStyle == DEFAULT_ICON_STYLE ? SymbolType.VTOOLBAR_ICON_SLIDE : SymbolType.VSEARCHVIEW_ICON;
            SymbolManager.IconBuilder builder = new SymbolManager.IconBuilder()
                    .setSymbolType(symbolType).setSymbolId(1060873).setSize(dp).setAutoScale(true).setMaxFontLevel(FONT_LEVEL_LIMIT);
            // An explicit tint overrides the style's color type; without one, the default style
            // uses ICON_G2 and any other style uses ICON_G5.
            if (setTint) {
                builder.setColor(0, color);
            } else if (iconStyle == DEFAULT_ICON_STYLE) {
                builder.setColorType(ColorType.ICON_G2);
            } else {
                builder.setColorType(ColorType.ICON_G5);
            }

            Drawable drawable = (Drawable) SymbolManager.getInstance().createDrawable(context, builder);
            if (isDrawableValid(drawable)) {
                // At large font levels the icon view is hidden rather than shrunk, and visibility
                // changes only when the drawable is valid.
                if (isLargeFontLevel(context)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                // The drawable is not set on imageView here; it reaches the caller only through
                // the listener.
                if (listener != null) {
                    listener.onIconReady(drawable);
                }
            }
        }
    }

    /**
     * Changes the style for every user of the shared instance and affects only later
     * applySearchIcon calls.
     */
    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public interface IconLoadListener {
        void onIconReady(Drawable icon);
    }
}
