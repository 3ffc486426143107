/*
 * Static helpers that the linear menu uses to choose resources and layout values: the background
 * drawable, item count limits, item and menu widths, icon and text colour resources, whether the
 * immersive layout applies, and small changes to gravity and orientation. Device-dependent choices
 * branch on responsiveState.deviceType == 2, which selects the resources named tabletpad, and on
 * the ROM version from VRomVersionUtils. A null responsive state takes the other branch, except in
 * isImmersiveLayoutAllowed, which returns false for it.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.widget.responsive.ResponsiveUtils;
import com.torviria.widget.responsive.ResponsiveState;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VLinearMenuUtils {

    /**
     * Returns null when backgroundColor is not an available resource id. When the menu does not
     * use the default background, returns the drawable for that id. Otherwise backgroundColor only
     * gates the result: it builds a VRoundedCornerDrawable from the style's fill colour, stroke
     * colour and stroke width.
     */
    public static Drawable createBackground(VLinearMenuView menuView, int backgroundColor) {
        if(!VResUtils.isAvailableResId(backgroundColor)) {
            return null;
        }
        Context ctx = menuView.getContext();

        if(!menuView.isUseDefaultBackground()) {
            return VResUtils.getDrawable(ctx, backgroundColor);
        }
        int defaultColor;
        defaultColor = VResUtils.getColor(ctx, VLinearMenuStyleUtils.getBackgroundColorResId(menuView));

        int strokeWith = VLinearMenuStyleUtils.getStrokeWidthResId(menuView);
        int strokeColor = VLinearMenuStyleUtils.getStrokeColorResId(menuView);

        return  new VRoundedCornerDrawable(
                0
                , defaultColor
                ,VResUtils.getColor(ctx, strokeColor)
                , VResUtils.getDimensionPixelSize(ctx, strokeWith)
                );
    }

    /**
     * Returns true only for a card-style menu that does not apply the global theme, and only when
     * isDomesticStyle15 holds.
     */
    public static boolean shouldUseCardBackground(VLinearMenuView menuView) {
        if(menuView == null) {
            return false;
        }
        if(!menuView.isCardStyle() || menuView.isApplyGlobalTheme()) {
            return false;
        }
        return VRomVersionUtils.isDomesticStyle15(menuView.getContext());
    }



    /**
     * On the tabletpad branch, a merged ROM version of 13.0 or lower reads the rom13 integer, and
     * 13.5 reads the rom13_5 one. Every other device reads a single rom13_5 limit.
     */
    public static int getMaxItemCount(Context context, ResponsiveState responsiveState) {
        int maxItem;
        if (responsiveState != null && responsiveState.deviceType == 2) {
            if (VRomVersionUtils.getMergedRomVersion(context) <= 13.0f) {
                maxItem = VResUtils.getInteger(context, R.integer.torviria_vlinearmenu_tabletpad_max_itemcount_rom13);
            } else {
                maxItem = VResUtils.getInteger(context, R.integer.torviria_vlinearmenu_tabletpad_max_itemcount_rom13_5);
            }
        } else {
            maxItem = VResUtils.getInteger(context, R.integer.torviria_vlinearmenu_max_itemcount_rom13_5);
        }
        return maxItem;
    }

    /**
     * A positive defaultItemMinWidth is returned as it is. Otherwise the minimum width comes from
     * the tabletpad or regular dimension.
     */
    public static int getMinItemWidth(Context context, int defaultItemMinWidth, ResponsiveState responsiveState) {
        if(defaultItemMinWidth > 0) {
            return defaultItemMinWidth;
        }
        int minWidth;
        if (responsiveState != null && responsiveState.deviceType == 2) {
            minWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_tabletpad_menuitem_minwidth_rom13_5);
        } else {
            minWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_menuitem_minwidth_rom13_5);
        }
        return minWidth;
    }

    /**
     * Returns true only when every check passes in order: a responsive state, boundsSidebar,
     * immersion equal to 3, portrait orientation, limitUpdate, and window modes that are none of
     * the listed values. The fold must also not be expanded, and ResponsiveUtils.getWindowType
     * must return 2. linearMenuLimit is not consulted.
     */
    public static boolean isImmersiveLayoutAllowed(float linearMenuLimit, boolean limitUpdate, ResponsiveState responsiveState, int orientation, int immersion, boolean boundsSidebar) {
        if(responsiveState == null) {
            return false;
        }

        if(!boundsSidebar) {
            return false;
        }

        if(immersion != 3) {
            return false;
        }

        if(orientation != Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }

        if(!limitUpdate) {
            return false;
        }

        if(responsiveState.getWindowMode() == Configuration.UI_MODE_TYPE_DESK){
            return false;
        }
        if(responsiveState.getWindowMode() == 8) {
            return false;
        }
        if(responsiveState.getWindowMode() == 16
                && responsiveState.display.getDisplayId() == 1){
            return false;
        }
        if(ResponsiveUtils.isFoldExpanded(responsiveState.foldInfo)){
            return false;
        }

        int imeHeight = ResponsiveUtils.getWindowType(responsiveState.windowInfo);
        if(imeHeight == 2) {
            return true;
        }
        return false;
    }

    /**
     * In landscape on the tabletpad branch, the width depends on item count. For example, 6 items
     * pick the 5_6 dimension, 7 or more pick the 7 dimension, and 0 gives WRAP_CONTENT. Portrait
     * uses the immersive width, and other devices pick only by orientation.
     */
    public static int getMenuWidth(Context context, ResponsiveState responsiveState, int orientation, int itemCount) {
        int width;
        if (responsiveState != null && responsiveState.deviceType == 2) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_tabletpad_width_immesive_rom13_5);
            } else {
                if (itemCount >= 7) {
                    width = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_tabletpad_maxwidth_7_rom13_5);
                } else if (itemCount >= 5) {
                    width = VResUtils.getDimensionPixelSize(context, R.dimen.originui_vlinearmenu_tabletpad_maxwidth_5_6_rom13_5);
                } else if (itemCount >= 1) {
                    width = VResUtils.getDimensionPixelSize(context, R.dimen.originui_vlinearmenu_tabletpad_maxwidth_1_4_rom13_5);
                } else {
                    width = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_width_immesive_rom13_5);
            } else {
                width = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_width_rom13_5);
            }
        }
        return width;
    }

    /**
     * 获得绘制icon的颜色值
     */
    public static int getIconColor(Context context, float romVersion, int attrColor) {
        int iconColor;
        if(attrColor != R.color.torviria_vlinearmenu_icon_normal_rom13_5) {
            return attrColor;
        }
        if(VRomVersionUtils.isOS4_0(romVersion)) {
            iconColor = R.color.torviria_vlinearmenu_icon_normal_rom13_5;
        } else {
            iconColor = R.color.torviria_vlinearmenu_icon_normal_rom15_0;
        }
        return iconColor;
    }

    /**
     * 获得绘制文字的颜色值
     */
    public static int getTextColor(Context context, float romVersion, int attrColor) {
        int textColor;

        if(attrColor != R.color.torviria_vlinearmenu_text_normal_rom13_5) {
            return attrColor;
        }
        if(VRomVersionUtils.isOS4_0(romVersion)) {
            textColor = R.color.torviria_vlinearmenu_text_normal_rom13_5;
        } else {
            textColor = R.color.torviria_vlinearmenu_text_normal_rom15_0;
        }
        return textColor;
    }

    /**
     * Acts only on views with FrameLayout params. menuType 0 always gets CENTER; other types get
     * CENTER_HORIZONTAL when expanded. setLayoutParams is called only when the gravity actually
     * changes.
     */
    public static void applyGravity(View view, boolean expanded, int menuType) {
        if(view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams param = view.getLayoutParams();
        if(!(param instanceof FrameLayout.LayoutParams)) {
            return;
        }
        int gravity = Gravity.CENTER;
        if(menuType != 0) {
            gravity = expanded ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        }

        FrameLayout.LayoutParams flParam = (FrameLayout.LayoutParams)param;

        if(flParam.gravity == gravity) {
            return;
        }
        flParam.gravity = gravity;

        view.setLayoutParams(flParam);
    }

    /**
     * Does nothing for a view that is not a LinearLayout, or when the orientation already matches.
     */
    public static void setOrientation(View view, int orientation) {
        if(!(view instanceof LinearLayout)){
            return;
        }
        LinearLayout linearLayout = ((LinearLayout) view);
        if(linearLayout.getOrientation() == orientation) {
            return;
        }
        linearLayout.setOrientation(orientation);
    }
}
