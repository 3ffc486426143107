/*
 * Styles the phone upgrade dialog according to how many buttons are visible and which OS style the
 * device reports. Each time the count changes, onCountChanged reads button colors from the current
 * activity theme and colors the single, negative and positive buttons for one or two buttons. It
 * then sets OS 2.0 text weights, with extra values outside portrait, and refreshes the progress
 * drawable and the phone minimum-width height. bindListeners, on OS 2.0 only, layers the OS 2.0
 * day or night overlay onto the activity, but only while the theme color is still one of the
 * library defaults. The get*Mode overrides map OS 11 and all other cases to their style ids.
 */
package com.vivo.upgradelibrary.moduleui.dialog2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.moduleui.dialog.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

/**
 * 支持os11
 */
public final class PhoneDialog extends BaseAlertDialog {

    private static final String TAG = "PhoneDialog";

    @Override
    protected final void applyNightMode2(View baseView) {
        super.applyNightMode2(baseView);
        // On OS 2.0 the night-mode styling is extended to the check box.
        if (DeviceUtils.isOs20()) {
            BaseUpgradeDialog.applyNightMode(this.checkBox);
        }
    }

    @Override
    protected final void onCountChanged(int viewCount) {
        super.onCountChanged(viewCount);
        VivoUpgradeActivityDialog upgradeWarnActivity = VivoUpgradeActivityDialog.getActivity();
        if (upgradeWarnActivity == null) {
            Logger.info(TAG, "vivoUpgradeActivityDialog is null");
        } else {
            // Button colors each have a resource fallback when the theme leaves them unset. The
            // text selector and cancel drawable have none and may be null.
            TypedArray typedArray = upgradeWarnActivity.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
            int btnBgColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_single_btn_bg_color, upgradeWarnActivity.getResources().getColor(android.R.color.transparent));
            int btnTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_negative_btn_text_color,
                    upgradeWarnActivity.getResources().getColor(R.color.vivo_upgrade_os20_negative_btn_text_color_night));
            int alertTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_positive_btn_text_color, upgradeWarnActivity.getResources().getColor(R.color.vivo_upgrade_os11_positive_btn_text_color_night));
            ColorStateList negativeBtnTextColorSelector = typedArray.getColorStateList(R.styleable.upgrade_color_vivo_upgrade_negative_btn_text_color_selector);
            Drawable vivoUpgradeCancelBtnBg = typedArray.getDrawable(R.styleable.upgrade_color_vivo_upgrade_negative_btn_bg);
            int cancleBtnBgAlpha = typedArray.getInteger(R.styleable.upgrade_color_vivo_upgrade_os11_negative_btn_bg_alpha,
                    upgradeWarnActivity.getResources().getInteger(R.integer.vivo_upgrade_default_alpha));
            typedArray.recycle();
            int two = 2;
            // Only counts 1 and 2 restyle the buttons; any other count leaves them as they are.
            if (viewCount == 1) {
                this.singleBtn.setBackgroundColor(btnBgColor);
                this.negativeBtn.setBackgroundColor(btnBgColor);
                int themeColor = BaseUpgradeDialog.getThemeColor();
                int zero = 0;
                // Under the new OS style the text switches between the theme color and its dimmed
                // form while pressed. ColorStateList uses the first state set that matches, and
                // "not pressed" (-state_pressed) and "pressed" exclude each other, so their order
                // does not matter.
                if (DeviceUtils.isNewOsStyle()) {
                    // normal and pressed text colors
                    int[] colors = new int[two];
                    int one = 1;
                    colors[zero] = themeColor;
                    colors[one] = BaseUpgradeDialog.getDimmedColor(themeColor);
                    int[][] states = new int[two][];
                    int[] state1 = new int[one];
                    state1[zero] = -android.R.attr.state_pressed;
                    states[zero] = state1;
                    int[] state2 = new int[one];
                    state2[zero] = android.R.attr.state_pressed;
                    states[one] = state2;
                    ColorStateList stateList = new ColorStateList(states, colors);
                    this.singleBtn.setTextColor(stateList);
                    this.negativeBtn.setTextColor(stateList);
                } else {
                    this.singleBtn.setTextColor(themeColor);
                    this.negativeBtn.setTextColor(themeColor);
                }
            } else if (viewCount == two) {
                this.positiveBtn.setTextColor(alertTextColor);
                this.singleBtn.setBackgroundColor(btnBgColor);
                this.negativeBtn.setBackgroundColor(btnBgColor);
                this.singleBtn.setTextColor(btnTextColor);
                // One Drawable instance serves both buttons, so its alpha applies to both. It
                // replaces the background color set just above.
                if (vivoUpgradeCancelBtnBg != null) {
                    this.singleBtn.setBackgroundDrawable(vivoUpgradeCancelBtnBg);
                    vivoUpgradeCancelBtnBg.setAlpha(cancleBtnBgAlpha);
                    this.negativeBtn.setBackgroundDrawable(vivoUpgradeCancelBtnBg);
                }
                // The theme selector is used only under the new OS style and when the theme
                // defines one. Otherwise the plain negative text color applies.
                if (DeviceUtils.isNewOsStyle() && negativeBtnTextColorSelector != null) {
                    this.negativeBtn.setTextColor(negativeBtnTextColorSelector);
                } else {
                    this.negativeBtn.setTextColor(btnTextColor);
                }
            }
        }
        // Text weights are applied even when the activity is null; the height step below is then
        // skipped.
        if (DeviceUtils.isOs20()) {
            BaseUpgradeDialog.setTypefaceByStyle(this.titleView, 75);
            BaseUpgradeDialog.setTypefaceByStyle(this.subtitleVersion, 65);
            BaseUpgradeDialog.setTypefaceByStyle(this.subtitleSize, 65);
            BaseUpgradeDialog.setTypefaceByStyle(this.subtitlePatchSize, 65);
            BaseUpgradeDialog.setTypefaceByStyle(this.errorMessage, 65);
            BaseUpgradeDialog.setTypefaceByStyle(this.downloadProgressText, 65);
            Context upgradeActivityDialog = ModuleBridge.getInstance().getContext();
            // In any orientation other than portrait, the description texts and the error message
            // get different style values. errorMessage is styled twice on this path, and the later
            // value of 60 is the one left in place.
            if (upgradeActivityDialog != null && upgradeActivityDialog.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                BaseUpgradeDialog.setTypefaceByStyle(this.descTitle, 60);
                BaseUpgradeDialog.setTypefaceByStyle(this.desc, 55);
                BaseUpgradeDialog.setTypefaceByStyle(this.installMessage, 60);
                BaseUpgradeDialog.setTypefaceByStyle(this.errorMessage, 60);
            }
            BaseUpgradeDialog.setTypefaceByStyle(this.positiveBtn, 75);
        } else if (DeviceUtils.isNewOsStyle()) {
            BaseUpgradeDialog.setTypefaceByStyle(this.titleView, 70);
        }
        // The activity is looked up again for the height step, which uses the phone minimum-width
        // dimension.
        VivoUpgradeActivityDialog dialogActivity = VivoUpgradeActivityDialog.getActivity();
        applyProgressDrawable();
        if (dialogActivity != null) {
            adjustDialogHeight(dialogActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_phone_min_dialog_width), viewCount);
        }
    }

    @Override
    protected final int getTitleMode() {
        return R.style.vivo_upgrade_auto_reverse_theme;
    }

    @Override
    protected final int getSubtitleMode() {
        if (DeviceUtils.isOs11()) {
            return R.style.vivo_upgrade_os_11;
        }
        if (DeviceUtils.isOs20()) {
            return R.style.vivo_upgrade_os_20;
        }
        return R.style.vivo_upgrade_os_20;
    }

    @Override
    protected final int getDescMode() {
        if (DeviceUtils.isOs11()) {
            return R.style.vivo_upgrade_os11_day;
        }
        if (DeviceUtils.isOs20()) {
            return R.style.vivo_upgrade_os20_day;
        }
        return R.style.vivo_upgrade_os20_day;
    }

    @Override
    protected final int getButtonMode() {
        if (DeviceUtils.isOs11()) {
            return R.style.vivo_upgrade_os11_night;
        }
        if (DeviceUtils.isOs20()) {
            return R.style.vivo_upgrade_os20_night;
        }
        return R.style.vivo_upgrade_os20_night;
    }

    @Override
    public final void bindListeners() {
        super.bindListeners();
        // Overlays are considered only on OS 2.0 and while an activity instance exists.
        if (!DeviceUtils.isOs20()) {
            return;
        }
        VivoUpgradeActivityDialog upgradeWarnActivity = VivoUpgradeActivityDialog.getActivity();
        if (upgradeWarnActivity == null) {
            return;
        }
        TypedArray typedArray = upgradeWarnActivity.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
        int defaultThemeColor = upgradeWarnActivity.getResources().getColor(R.color.vivo_upgrade_579CF8);
        int defaultDarkThemeColor = upgradeWarnActivity.getResources().getColor(R.color.vivo_upgrade_E6_579CF8);
        int themeColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_theme_color, upgradeWarnActivity.getResources().getColor(R.color.vivo_upgrade_579CF8));
        typedArray.recycle();
        // The overlay applies only when the theme color equals either default color resource. That
        // includes an unset attribute, because its fallback is the first default. A custom theme
        // color leaves the activity theme untouched.
        if (themeColor == defaultThemeColor || themeColor == defaultDarkThemeColor) {
            upgradeWarnActivity.setTheme(R.style.vivo_upgrade_os20_theme_overLay);
            // Night mode layers the night overlay on top. Day mode and unsupported night mode
            // layer the day overlay, and any other value keeps only the base OS 2.0 overlay.
            switch (UpgradeModleBuilder.getNightMode()) {
                case NIGHT_MODE:
                    upgradeWarnActivity.setTheme(R.style.vivo_upgrade_os20_theme_overLay_night);
                    break;
                case DAY_MODE:
                case NOT_SUPPORT_NIGHT_MODE:
                    upgradeWarnActivity.setTheme(R.style.vivo_upgrade_os20_theme_overLay_day);
                    break;
                default:
                    break;
            }
        }
    }
}
