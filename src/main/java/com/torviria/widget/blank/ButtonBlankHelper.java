/*
 * Builds a VButton as the blank view's action button, with a style chosen by resType, and colours
 * its text and stroke. An explicit non-zero bgColor always wins. Otherwise applyColor picks the
 * global theme colour or, for overseas devices with followColor and dynamic colour on, a
 * wallpaper-derived colour. Stroke colour is set only on non-overseas devices, except in the
 * global-theme path, where a drawType of 2 also gets a stroke. The size and text setters pass
 * straight to the button once it exists.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;

/**
 * {@link BlankHelper} 的实现类,资源用{@link com.torviria.widget.button.VButton}
 */
public class ButtonBlankHelper extends BlankHelper {
    private VButton button;
    public ButtonBlankHelper(Context context, int resType) {
        super(context, resType);
    }

    /**
     * Picks the stroke style by merged ROM version: 7.0 and above, 6.0 up to below 7.0, and
     * anything lower. For example, 6.5 fails the first test and passes the second, giving
     * VBlank_Button_Stroke_Oval.
     */
    private int getStyleForRom() {
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        if (romVersion >= 7.0f) {// os7以及OS8
            return R.style.VBlank_Button_Stroke_Oval_vos7_0;
        } else if (romVersion >= 6.0f) { // os6
            return R.style.VBlank_Button_Stroke_Oval;
        }
        // os5以及低版本
        return R.style.VBlank_Button_Stroke_Oval_vos5_0;
    }

    @Override
    public View createView(Context context, int resType) {
        // 0 uses the ROM-dependent stroke style and 1 to 5 map to the S, M, L, XL and PAD sizes.
        // Any other value falls back to the L style.
        switch (resType) {
            case 0:
                button = new VButton(context, null, 0, getStyleForRom());
                break;
            case 1:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_S);
                break;
            case 2:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_M);
                break;
            case 3:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_L);
                break;
            case 4:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_XL);
                break;
            case 5:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_PAD);
                break;
            default:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_L);
                // Only the fallback case switches overseas builds to draw type 2, which the colour
                // code later checks.
                if (VReflectionUtils.isOverSeas()) {
                    button.setDrawType(2);
                }
                break;
        }
        return button;
    }

    private void applyGlobalThemeColor() {
        // The theme main colour is read first but used only when the global-theme branch is not
        // taken.
        int color = VThemeIconUtils.getThemeMainColor(context);
        if (VGlobalThemeUtils.isApplyGlobalTheme(context) && !VReflectionUtils.isOverSeas()) {
            String keyName = "dialog_btn_text_normal_light";
            Context result_context = context;
            // A ContextBridge wrapper is unwrapped so the global colour lookup runs against its
            // base context.
            if (result_context instanceof ContextBridge) {
                ContextBridge bridge = (ContextBridge) result_context;
                result_context = bridge.getBaseContext();
            }
            int textResId = VGlobalThemeUtils.getGlobalIdentifier(result_context, keyName, "color", "vivo");
            // A resource id of 0 means the named colour was not found, so the button keeps its
            // current colours.
            if (textResId != 0) {
                int textColor = result_context.getResources().getColor(textResId);
                if (button.getDrawType() == 2){
                    button.setTextColor(textColor);
                    button.setStrokeColor(textColor);
                }else {
                    button.setTextColor(textColor);
                }
            }
        } else if (color != 0) {
            button.setTextColor(color);
            if (!VReflectionUtils.isOverSeas()) {
                button.setStrokeColor(color);
            }
        }
    }

    @Override
    public void applyColor(int bgColor, float bgAlpha, boolean followColor) {
        super.applyColor(bgColor, bgAlpha, followColor);
        if (button != null) {
            button.setFollowFillet(true);
            button.setFollowColor(followColor);
            // With dynamic colour off, only an explicit non-zero bgColor recolours the button.
            // Theme and wallpaper colours are ignored.
            if (dynamicColorEnabled) {
                if (bgColor != 0) {
                    button.setTextColor(bgColor);
                    if (!VReflectionUtils.isOverSeas()) {
                        button.setStrokeColor(bgColor);
                    }
                } else {
                    if (!followColor) {// 动态取全局主题色
                        applyGlobalThemeColor();
                    } else {// followColor，取壁纸色
                        // Wallpaper colour is used only on overseas devices that have it enabled.
                        // Every other device with followColor falls back to the global theme
                        // colour.
                        if (VThemeIconUtils.isMyDynamicColorEnable(context) && VReflectionUtils.isOverSeas()) {
                            // 海外支持动态颜色
                            int color = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                            button.setTextColor(color);
                        } else {
                            // 国内或者关闭动态颜色取全局主题色
                            applyGlobalThemeColor();
                        }
                    }
                }
            } else {
                if (bgColor != 0) {
                    button.setTextColor(bgColor);
                    if (!VReflectionUtils.isOverSeas()) {
                        button.setStrokeColor(bgColor);
                    }
                }
            }
        }
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        if (button != null) {
            button.setMaxWidth(maxWidth);
        }
    }

    @Override
    public void setMinHeight(int minHeight) {
        if (button != null) {
            button.setMinHeight(minHeight);
        }
    }

    @Override
    public void setMinWidth(int minWidth) {
        if (button != null) {
            button.setMinWidth(minWidth);
        }
    }

    @Override
    public void setText(CharSequence text) {
        if (button != null) {
            button.setText(text);
        }
    }
}
