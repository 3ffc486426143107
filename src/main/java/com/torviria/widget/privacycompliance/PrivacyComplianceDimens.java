/*
 * Picks dimension resources for a privacy-compliance view. The choice depends on the overseas
 * flag, the ROM version and, for the button-area bottom margin, the device type, orientation,
 * navigation bar and domestic-style flags. Every method except getAppNameTextSize resolves the
 * chosen id to a pixel size through VResUtils. getAppNameTextSize hands back the raw resource id,
 * so its caller must resolve it. All methods are static and share no state, so they can be called
 * in any order.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.vivo.privacycompliance.R;

public class PrivacyComplianceDimens {

    /**
     * Returns a resource id rather than pixels, and -1 when context is null. When overseas, ROM
     * versions above 6.0 get the vos7_0 size and all others the vos5_0 size. Non-overseas devices
     * always get rom13_5.
     */
    public static int getAppNameTextSize(Context context) {
        if (context == null) {
            return -1;
        }

        if (VReflectionUtils.isOverSeas()) {
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                // vos7.0
                return R.dimen.origin_privacy_view_appName_text_size_vos7_0;
            } else {
                // vos5.0
                return R.dimen.origin_privacy_view_appName_text_size_vos5_0;
            }
        }
        return R.dimen.origin_privacy_view_appName_text_size_rom13_5;
    }

    public static int getAppNameTopMargin(Context context) {
        int resId = R.dimen.origin_privacy_view_appName_topMargin_rom13_5;
        if (VReflectionUtils.isOverSeas()) {
            resId = R.dimen.origin_privacy_view_appName_topMargin_vos7_0;
        }

        return VResUtils.getDimensionPixelSize(context, resId);
    }

    public static int getOperationTopMargin(Context context) {
        int resId = R.dimen.origin_privacy_view_operation_topMargin_rom13_5;
        if (VReflectionUtils.isOverSeas()) {
            resId = R.dimen.origin_privacy_view_operation_topMargin_vos7_0;
        }

        return VResUtils.getDimensionPixelSize(context, resId);
    }

    /**
     * The billboard flag is checked before the overseas flag, so a billboard layout gets the pad
     * height even when overseas.
     */
    public static int getButtonMinHeight(Context context, boolean billboard) {
        int resId = R.dimen.origin_privacy_view_button_minHeight_rom13_5;
        if (billboard) {
            resId = R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5;
        } else if (VReflectionUtils.isOverSeas()) {
            resId = R.dimen.origin_privacy_view_button_minHeight_vos7_0;
        }

        return VResUtils.getDimensionPixelSize(context, resId);
    }

    public static int getButtonSpace(Context context) {
        int resId = R.dimen.origin_privacy_view_button_space_rom13_5;
        if (VReflectionUtils.isOverSeas()) {
            resId = R.dimen.origin_privacy_view_button_space_vos7_0;
        }

        return VResUtils.getDimensionPixelSize(context, resId);
    }

    public static int getButtonTopMargin(Context context) {
        int resId = R.dimen.origin_privacy_view_button_topMargin_rom13_5;
        if (VReflectionUtils.isOverSeas()) {
            resId = R.dimen.origin_privacy_view_button_topMargin_vos7_0;
        }

        return VResUtils.getDimensionPixelSize(context, resId);
    }

    public static int getButtonBottomMargin(Context context) {
        int resId = R.dimen.origin_privacy_view_button_bottomMargin_rom13_5;
        if (VReflectionUtils.isOverSeas()) {
            resId = R.dimen.origin_privacy_view_button_bottomMargin_vos7_0;
        }

        return VResUtils.getDimensionPixelSize(context, resId);
    }

    /**
     * 适配不同折叠屏样式、横屏/竖屏、有无导航栏等情况下弹窗底部padding
     */
    public static int getButtonAreaMarginBottom(Context context, ResponsiveState responsiveState) {

        boolean isDomesticStyle = VRomVersionUtils.isDomesticStyle(context);
        boolean isOverSeas = VReflectionUtils.isOverSeas();
        boolean isNavBarShow = VNavigationBarUtils.isNavigationBarShowV2(context);
        boolean isPortrait = VDisplayUtils.isScreenOrientationPortrait(context);

        // deviceType is a bit mask: 1 is phone, 2 is tablet and 4 is foldable, and several bits
        // may be set. Tablet is tested first, so deviceType 3 takes the tablet margins, while
        // deviceType 5 goes through the phone/foldable branch.
        int deviceType = responsiveState.deviceType;

        boolean isPhone = (deviceType & 1) != 0;
        boolean isFoldable = (deviceType & 4) != 0;
        boolean isTablet = (deviceType & 2) != 0;

        int resId;
        if (isTablet) {
            if (isPortrait) {
                resId = R.dimen.origin_privacy_view_button_bottomMargin_pad_portrait;
            } else {
                resId = R.dimen.origin_privacy_view_button_bottomMargin_pad_landscape;
            }
        } else if (isPhone || isFoldable) {
            // In landscape the overseas flag picks a resource first. Versions above 4 but not
            // above 6 then override it with the vos5 margin, whatever the overseas flag says.
            if (!isPortrait) {
                if (isOverSeas) {
                    resId = R.dimen.origin_privacy_view_button_bottomMargin_phone_landscape_oversea;
                } else {
                    resId = R.dimen.origin_privacy_view_button_bottomMargin_phone_landscape_domestic;
                }
                // v5.0横屏单独适配
                if (VRomVersionUtils.isGreaterThanVosX_0(context, 4) && !VRomVersionUtils.isGreaterThanVosX_0(context, 6)) {
                    resId = R.dimen.origin_privacy_view_button_bottomMargin_phone_landscape_vos5;
                }
            } else {
                // In portrait, domestic style chooses by the overseas flag, while non-domestic
                // style chooses by navigation-bar visibility. The nav-bar flag matters only here.
                if (isDomesticStyle) {
                    // 国内站
                    if (isOverSeas) {
                        resId = R.dimen.origin_privacy_view_button_bottomMargin_vos7_0;
                    } else {
                        resId = R.dimen.origin_privacy_view_button_bottomMargin_rom13_5;
                    }
                } else {
                    // 国际站
                    if (isNavBarShow) {
                        resId = R.dimen.origin_privacy_view_button_bottomMargin_phone_has_nav;
                    } else {
                        resId = R.dimen.origin_privacy_view_button_bottomMargin_phone_no_nav;
                    }
                }
            }
        } else {
            // 其他设备走兜底逻辑
            resId = -1;
        }

        // A value with none of bits 1, 2 or 4 (for example 0 or 8) reaches here as -1 and falls
        // back to the vos7_0 margin. This means the pixel lookup and the log's resource-name query
        // always receive a real id.
        if (resId == -1) {
            resId = R.dimen.origin_privacy_view_button_bottomMargin_vos7_0;
        }
        int px = VResUtils.getDimensionPixelSize(context, resId);

        // context.getResources() is dereferenced directly here, so a null context throws by this
        // point at the latest.
        VLogUtils.d("getButtonAreaMarginBottom", "deviceType=" + deviceType
                + ", isPhone=" + isPhone + ", isFoldable=" + isFoldable + ", isTablet=" + isTablet
                + ", isPortrait=" + isPortrait + ", isDomestic=" + isDomesticStyle
                + ", isOverseas=" + isOverSeas + ", isNavBarShow=" + isNavBarShow
                + ", resName=" + context.getResources().getResourceEntryName(resId) + ", pixelSize=" + px);
        return px;
    }

}
