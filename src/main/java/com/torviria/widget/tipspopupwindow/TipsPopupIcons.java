/*
 * Colors the close icon of a tips popup. applyExitIcon hands the view to SymbolManager with a
 * fallback drawable chosen by icon type. It then gets a color resource from getCloseColorRes,
 * which depends on the icon type and on an accessibility and ROM check. The color goes to the
 * loaded symbol, or, when no symbol was applied and the symbol version is above 1, it refills the
 * fallback vector drawable. Nothing is cached, so every call re-reads the accessibility and ROM
 * state.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.widget.ImageView;

import com.torviria.core.utils.VAccessibilityUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import java.util.HashMap;

import symbol.SymbolManager;

/**
 * <p>Description   : 提示弹窗图标自适应工具类（支持图标色+ROM自适应）.</p>
 */
public class TipsPopupIcons {

    /**
     * <p>Description   : 获取图标对应的颜色（适配不同ROM版本和TalkBack模式）.</p>
     */
    private static int getCloseColorRes(Context context, int iconType) {
        boolean isVos6 = false;
        // All three checks must hold for the rom16_0 colors; with accessibility off, a
        // non-overseas ROM or an older version, the rom14_0 colors stay.
        if (VAccessibilityUtils.isAccessibilityEnabled(context) && VRomVersionUtils.isOverSeas() && VRomVersionUtils.isGreaterThanVos6_0(context)) {
            isVos6 = true;
        }
        // Type 0 selects the help color and any other value the tool color, e.g. 1 gives
        // tool_close_color_rom14_0.
        int colorRes = iconType == 0
                ? R.color.torviria_vtipspopupwindow_help_close_color_rom14_0
                : R.color.torviria_vtipspopupwindow_tool_close_color_rom14_0;
        if (isVos6) {
            colorRes = iconType == 0
                    ? R.color.torviria_vtipspopupwindow_help_close_color_rom16_0
                    : R.color.torviria_vtipspopupwindow_tool_close_color_rom16_0;
        }
        return colorRes;
    }

    /**
     * <p>Description   : 设置关闭图标（支持ROM版本和颜色自适应）.</p>
     */
    public static void applyExitIcon(Context context, ImageView view, int iconType) {
        // Type 1 selects the tool drawable and any other value the help drawable, so types 0 and 1
        // each get drawable and color from the same family.
        int fallback = iconType == 1
                ? R.drawable.torviria_vtipspopupwindow_tool_exit_rom14_0
                : R.drawable.torviria_vtipspopupwindow_help_exit_rom14_0;
        SymbolManager.IconBuilder icon = new SymbolManager.IconBuilder()
                .setSymbolType(SymbolType.VLISTITEM_ARROW)
                .setSymbolId(1073266)
                .setDefaultDrawable(fallback)
                .setColorType(ColorType.ICON_G5);
        // The returned object is the handle that both branches below test or color.
        Object iconObj = SymbolManager.getInstance().apply(view, icon);
        int colorRes = getCloseColorRes(context, iconType);
        // Without a loaded symbol, tint the fallback vector drawable directly
        if (!SymbolManager.getInstance().isApplied(iconObj) && SymbolManager.getSymbolVersion() > 1) {
            HashMap<String, Integer> color = new HashMap<>();
            // The key highlight_path names the vector path that receives the fill; the resource is
            // resolved to a color int first.
            color.put("highlight_path", VResUtils.getColor(context, colorRes));
            view.setImageDrawable(VSvgColorUtils.getVectorDrawableAfterFillColor(VResUtils.getDrawable(context, fallback), color));
        } else {
            // Reached when the symbol loaded, and also when it did not but the symbol version is 1
            // or lower.
            SymbolManager.getInstance().setSymbolColor(iconObj, 0, VResUtils.getColor(context, colorRes));
        }
    }
}
