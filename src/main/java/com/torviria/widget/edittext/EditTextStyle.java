/*
 * Resolves the resource ids, pixel sizes and colors an EditText background and its text use, based
 * on the merged ROM version, whether the build is an overseas merged ROM, whether the device is a
 * pad, and a low-ROM global day/night flag. Most getters take a caller-supplied resource id. Only
 * when it matches one of the known rom13_5 defaults do they replace it with a variant for the
 * current device. Any other id passes through unchanged, so explicit app overrides win. The
 * version-gated getters take the version from the caller rather than reading it, so one lookup can
 * be shared across calls.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * 适配优化EditText样式属性
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EditTextStyle extends EditTextStyleBase {

    /**
     * 按系统圆角级别[0-3]获取圆角资源id
     */
    public static int getFilletRadiusResId(Context context) {
        // Reads the merged ROM version itself, unlike most getters here, which receive it as a
        // parameter.
        float systemVersion = VRomVersionUtils.getMergedRomVersion(context);
        int rid;
        // Overseas merged ROMs, and non-overseas ROMs at version 14.0 or below, use the rom13_5
        // radius set. For example, a domestic ROM at 15.0 fails both tests and takes the rom15_0
        // set.
        if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion) || (!VDeviceUtils.isAarOverSeas() && systemVersion <= 14.0f)) {
            // The four ids are passed in radius-level order 0 to 3, and the helper returns the one
            // matching the system's current fillet level.
            rid = VThemeIconUtils.getSystemFilletRadiusResIdByLevel(
                    R.dimen.torviria_vedittext_corner_radius_leve0_rom13_5,
                    R.dimen.torviria_vedittext_corner_radius_leve1_rom13_5,
                    R.dimen.torviria_vedittext_corner_radius_leve2_rom13_5,
                    R.dimen.torviria_vedittext_corner_radius_leve3_rom13_5);
        } else {
            // Same level order, but the s/m/l/xl dimens of the newer style.
            rid = VThemeIconUtils.getSystemFilletRadiusResIdByLevel(R.dimen.torviria_vedittext_fillet_s_value_rom15_0,
                    R.dimen.torviria_vedittext_fillet_m_value_rom15_0,
                    R.dimen.torviria_vedittext_fillet_l_value_rom15_0,
                    R.dimen.torviria_vedittext_fillet_xl_value_rom15_0);
        }
        return rid;
    }

    /**
     * 获取可用描边颜色 colorstatelist
     */
    @NonNull
    public static ColorStateList getStrokeColorStateList(float systemVersion, @ColorInt int vstrokeColor) {
        // Only overseas merged ROMs get a custom list. Every other ROM falls through to the base
        // class default.
        if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
            //全球化
            int vstrokeColorPress = Color.argb((int) ((float) Color.alpha(vstrokeColor) * 0.3f),
                    Color.red(vstrokeColor),
                    Color.green(vstrokeColor),
                    Color.blue(vstrokeColor));
            // The first color is the unmodified stroke color, and the other four states all share
            // the faded color.
            return VViewUtils.generateStateListColors(vstrokeColor, vstrokeColorPress, vstrokeColorPress, vstrokeColorPress, vstrokeColorPress);
        }
        return getDefaultStrokeColorStateList(vstrokeColor);
    }

    /**
     * 获取描边高度
     */
    public static int getStrokeHeight(Context context, float systemVersion, @DimenRes int strokeHeightDimenResId, @Px int defaultValue) {
        // An unusable id short-circuits to the caller's pixel default without touching resources.
        if (!VResUtils.isAvailableResId(strokeHeightDimenResId)) {
            return defaultValue;
        }
        // On overseas merged ROMs the given dimen is used as is, skipping all the remapping below.
        if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
            return VResUtils.getDimensionPixelSize(context, strokeHeightDimenResId);
        }
        // The round stroke switches to the rom15_0 height only when the domestic 15 style is
        // active. Otherwise the rom13_5 id is kept.
        if (strokeHeightDimenResId == R.dimen.torviria_vedittext_bg_stroke_round_height_rom13_5) {
            if (VRomVersionUtils.isDomesticStyle15(context)) {
                strokeHeightDimenResId = R.dimen.torviria_vedittext_bg_stroke_round_height_rom15_0;
            }
        }
        // The bottom-line stroke picks from four dimens, by pad versus phone and by ROM version
        // below or from OS 5.0.
        if (strokeHeightDimenResId == R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5) {
            if (VDeviceUtils.isPad()) {
                if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                    strokeHeightDimenResId = R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5;
                } else {
                    strokeHeightDimenResId = R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0;
                }
            } else {
                if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                    strokeHeightDimenResId = R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5;
                } else {
                    strokeHeightDimenResId = R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom15_0;
                }
            }
        }
        // Resolves whichever id survived the remapping, so unrecognised ids are read as given.
        return VResUtils.getDimensionPixelSize(context, strokeHeightDimenResId);
    }

    /**
     * 获取下划线描边paddingbottom
     */
    public static int getStrokeBottomPaddingBottom(Context context, float systemVersion, @DimenRes int paddingBottomDimenResId, @Px int defaultValue) {
        // An unusable id yields the caller's pixel default.
        if (!VResUtils.isAvailableResId(paddingBottomDimenResId)) {
            return defaultValue;
        }
        // Only the rom13_5 bottom-line padding id is remapped. Any other id is resolved directly
        // at the last line.
        if (paddingBottomDimenResId == R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5) {
            if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
                return VResUtils.getDimensionPixelSize(context, paddingBottomDimenResId);
            }
            // Pads choose between tablet-specific dimens by ROM version.
            if (VDeviceUtils.isPad()) {
                if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                    paddingBottomDimenResId = R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5;
                } else {
                    paddingBottomDimenResId = R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0;
                }
            } else {
                if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                    paddingBottomDimenResId = R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5;
                } else {
                    paddingBottomDimenResId = R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5;
                }
            }
        }
        // Returns a pixel size, whereas the color and text-size getters below return resource ids
        // for the caller to resolve.
        return VResUtils.getDimensionPixelSize(context, paddingBottomDimenResId);
    }

    /**
     * 可用背景色
     */
    @ColorRes
    public static int getSolidBackgroundColor(Context context, float systemVersion, boolean isAppGlobalDayNightAndModeLowRom15, @ColorRes int vcolor) {
        // Both the generic and the EditText-specific rom13_5 solid ids count as the default and
        // are normalised together.
        if (vcolor == R.color.torviria_vedittext_bg_solid_rom13_5 || vcolor == R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5) {
            // Overseas merged ROMs collapse either default onto the generic rom13_5 id.
            if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
                vcolor = R.color.torviria_vedittext_bg_solid_rom13_5;
            } else {
                // In low-ROM global day/night mode the id comes from the global theme lookup,
                // which is given the EditText rom13_5 id and a named color resource.
                if (isAppGlobalDayNightAndModeLowRom15) {
                    vcolor = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5, true, "vigour_divider_horizontal_light", "color",
                            "vivo");
                } else {
                    // Otherwise the version picks the rom13_5 or rom15_0 solid color.
                    if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                        vcolor = R.color.torviria_vedittext_bg_solid_rom13_5;
                    } else {
                        vcolor = R.color.torviria_vedittext_bg_solid_rom15_0;
                    }
                }
            }
        }
        return vcolor;
    }

    /**
     * 可用背景不可用色
     */
    @ColorRes
    public static int getDisabledSolidBackgroundColor(Context context, float systemVersion, boolean isAppGlobalDayNightAndModeLowRom15, @ColorRes int vcolor) {
        // Mirrors the enabled-background mapping, except that the low-ROM day/night case keeps a
        // fixed local id with no global theme lookup.
        if (vcolor == R.color.torviria_vedittext_bg_solid_disenable_rom13_5 || vcolor == R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5) {
            if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
                vcolor = R.color.torviria_vedittext_bg_solid_disenable_rom13_5;
            } else {
                if (isAppGlobalDayNightAndModeLowRom15) {
                    vcolor = R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5;
                } else {
                    if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                        vcolor = R.color.torviria_vedittext_bg_solid_disenable_rom13_5;
                    } else {
                        vcolor = R.color.torviria_vedittext_bg_solid_disenable_rom15_0;
                    }
                }
            }
        }
        return vcolor;
    }

    /**
     * 可用背景描边色
     */
    @ColorRes
    public static int getStrokeBackgroundColor(Context context, float systemVersion, boolean isAppGlobalDayNightAndModeLowRom15, @ColorRes int vstrokeColor) {
        // Stroke color follows the same three-way choice as the solid background: overseas,
        // low-ROM global day/night lookup, or version split.
        if (vstrokeColor == R.color.torviria_vedittext_bg_stroke_rom13_5 || vstrokeColor == R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5) {
            if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
                vstrokeColor = R.color.torviria_vedittext_bg_stroke_rom13_5;
            } else {
                if (isAppGlobalDayNightAndModeLowRom15) {
                    vstrokeColor = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5, true, "vigour_searchview_search_line", "color", "vivo");
                } else {
                    if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                        vstrokeColor = R.color.torviria_vedittext_bg_stroke_rom13_5;
                    } else {
                        vstrokeColor = R.color.torviria_vedittext_bg_stroke_rom15_0;
                    }
                }
            }
        }
        return vstrokeColor;
    }

    /**
     * 可用提示语颜色
     */
    @ColorRes
    public static int getHintTextColor(Context context, float systemVersion, boolean isAppGlobalDayNightAndModeLowRom15, @ColorRes int vcolor) {
        //空、可用提示颜色适配
        if (vcolor == R.color.torviria_vedittext_hintcolor_rom13_5 || vcolor == R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5) {
            // Hint color adds a pad branch ahead of the day/night test, so pads get the tablet
            // hint color regardless of the flag or version.
            if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
                vcolor = R.color.torviria_vedittext_hintcolor_rom13_5;
            } else {
                if (VDeviceUtils.isPad()) {
                    //平板
                    vcolor = R.color.torviria_vedittext_padtablet_hintcolor_rom13_5;
                } else {
                    //get globalIdentifier
                    if (isAppGlobalDayNightAndModeLowRom15) {
                        //非pad且使用低版本模式
                        vcolor = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5, true,
                                "vigour_title_horizontal_line_color_light", "color", "vivo");
                    } else {
                        // Reached only on non-overseas phones outside the low-ROM day/night mode.
                        if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                            vcolor = R.color.torviria_vedittext_hintcolor_rom13_5;
                        } else {
                            vcolor = R.color.torviria_vedittext_hintcolor_rom15_0;
                        }
                    }
                }
            }
        }
        return vcolor;
    }

    /**
     * 可用文本色
     */
    @ColorRes
    public static int getTextColor(Context context, float systemVersion, boolean isAppGlobalDayNightAndModeLowRom15, @ColorRes int vcolor) {
        // Text color uses the same branch order as the hint color: overseas, then pad, then
        // day/night, then version.
        if (vcolor == R.color.torviria_vedittext_textcolor_rom13_5 || vcolor == R.color.torviria_vedittext_round_textcolor_rom13_5) {
            if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
                vcolor = R.color.torviria_vedittext_textcolor_rom13_5;
            } else {
                // The pad branch returns a single id with no version split.
                if (VDeviceUtils.isPad()) {
                    //平板
                    vcolor = R.color.torviria_vedittext_padtablet_textcolor_rom13_0;
                } else {
                    // Low-ROM day/night phones resolve the text color through the global theme
                    // lookup.
                    if (isAppGlobalDayNightAndModeLowRom15) {
                        vcolor = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_round_textcolor_rom13_5, true, "text_menu_color", "color", "vivo");
                    } else {
                        if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                            vcolor = R.color.torviria_vedittext_textcolor_rom13_5;
                        } else {
                            vcolor = R.color.torviria_vedittext_textcolor_rom15_0;
                        }
                    }
                }
            }
        }
        return vcolor;
    }

    /**
     * 可用文本大小
     */
    @DimenRes
    public static int getTextSize(float systemVersion, @DimenRes int textSize) {
        // Only the default rom13_5 text size is adapted, and no Context is needed because it
        // returns a dimen id rather than a size.
        if (textSize == R.dimen.torviria_vedittext_text_size_rom13_5) {
            // Overseas merged ROMs keep the rom13_5 size unchanged.
            if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
                textSize = R.dimen.torviria_vedittext_text_size_rom13_5;
            } else {
                if (VDeviceUtils.isPad()) {
                    //平板
                    if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                        textSize = R.dimen.torviria_vedittext_tablet_text_size_rom13_5;
                    } else {
                        textSize = R.dimen.torviria_vedittext_tablet_text_size_rom15_0;
                    }
                } else {
                    if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                        textSize = R.dimen.torviria_vedittext_text_size_rom13_5;
                    } else {
                        textSize = R.dimen.torviria_vedittext_text_size_rom15_0;
                    }
                }
            }
        }
        return textSize;
    }

    /**
     * 错误红  适配全球化
     */
    @ColorInt
    public static int getRedColor(Context context) {
        // Unlike the other getters, this one returns a resolved color int and reads the version
        // itself.
        float systemVersion = VRomVersionUtils.getMergedRomVersion(context);
        // Overseas merged ROMs and ROMs below OS 5.0 share the rom13_5 red. Only newer
        // non-overseas ROMs use rom15_0.
        if (VDeviceUtils.isAarOverSeasMergeRom(systemVersion)) {
            return VResUtils.getColor(context, R.color.torviria_vedittext_bg_solid_red_rom13_5);
        } else {
            if (VRomVersionUtils.isRomLessThanOS5_0(systemVersion)) {
                return VResUtils.getColor(context, R.color.torviria_vedittext_bg_solid_red_rom13_5);
            } else {
                return VResUtils.getColor(context, R.color.torviria_vedittext_bg_solid_red_rom15_0);
            }
        }
    }
}
