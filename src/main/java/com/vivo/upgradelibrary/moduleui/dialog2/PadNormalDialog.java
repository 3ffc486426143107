/*
 * Builds and restyles the pad upgrade prompt dialog. createContentView inflates the message layout
 * and keeps it as contentView. initDialog and onConfigurationChanged then run applyPadLayout,
 * which sets OS 2.0 top margins from the theme and vertically centers the window. onCountChanged,
 * which needs a live VivoUpgradeActivityDialog, applies the theme colors through applyDarkMode,
 * the OS 2.0 text styles, the progress drawable and the pad minimum-width height. The title,
 * subtitle, description and button style ids come from the get*Mode overrides, chosen by OS
 * version. All colors and margins are read from the current activity theme, with resource
 * fallbacks.
 */
package com.vivo.upgradelibrary.moduleui.dialog2;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.moduleui.dialog.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

/**
 * pad 提示弹框
 */
public final class PadNormalDialog extends BaseAlertDialog {
    private static final String TAG = "NormalPadDialog";

    @Override
    public final View createContentView(Activity activity) {
        // The root is kept in contentView because applyDarkMode later paints the dialog background
        // on it.
        View baseLayout = View.inflate(activity, R.layout.vivo_upgrade_new_dialog_message, null);
        this.contentView = baseLayout;
        return baseLayout;
    }

    @Override
    protected final void applyNightMode2(View customView) {
        super.applyNightMode2(customView);
        // On OS 2.0 the check box also gets the night-mode styling that the base applies to the
        // other views.
        if (DeviceUtils.isOs20()) {
            BaseUpgradeDialog.applyNightMode(this.checkBox);
        }
    }

    @Override
    public final void initDialog() {
        super.initDialog();
        // Pad margins and centering run after the base has built the dialog, because
        // applyPadLayout needs the dialog window and the child views to exist.
        applyPadLayout(this.dialog);
    }

    private void applyPadLayout(CompatDialog compatDialog) {
        VivoUpgradeActivityDialog currentActivity = VivoUpgradeActivityDialog.getActivity();
        // Nothing is changed without a live activity and an underlying dialog. This also covers
        // configuration changes that arrive after the dialog is gone.
        if (currentActivity == null || compatDialog == null || compatDialog.getDialog() == null) {
            return;
        }
        Logger.debug(TAG, "showConfigurationChangedView：acme pad");
        Window window = compatDialog.getDialog().getWindow();
        if (DeviceUtils.isOs20()) {
            // The attributes are read by position, so indices 0–5 below must match this array's
            // order: button, description title, install message, check box, progress layout, error
            // message. Any attribute the theme leaves unset falls back to the matching pad OS 2.0
            // dimension.
            TypedArray typedArray = currentActivity.getTheme().obtainStyledAttributes(new int[]{R.attr.vivo_upgrade_btn_layout_margin_top, R.attr.vivo_upgrade_desc_title_margin_top, R.attr.vivo_upgrade_install_message_margin_top, R.attr.vivo_upgrade_checkbox_margin_top, R.attr.vivo_upgrade_download_progress_layout_margin_top, R.attr.vivo_upgrade_error_message_margin_top});
            int buttonMarginTop = typedArray.getDimensionPixelSize(0, currentActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_btn_margintop));
            int titleMarginTop = typedArray.getDimensionPixelSize(1, currentActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_destitle_margintop));
            int installMessageMarginTop = typedArray.getDimensionPixelSize(2, currentActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_install_msg_margintop));
            int checkBoxMarginTop = typedArray.getDimensionPixelSize(3, currentActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_checkbox_margintop));
            int progressBarMarginTop = typedArray.getDimensionPixelSize(4, currentActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_progressbar_margintop));
            int errorMessageMarginTop = typedArray.getDimensionPixelSize(5, currentActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_error_msg_margintop));
            setTopMargin(this.descTitle, titleMarginTop);
            setTopMargin(this.installMessage, installMessageMarginTop);
            setTopMargin(this.checkBox, checkBoxMarginTop);
            setTopMargin(this.downloadProgressLayout, progressBarMarginTop);
            setTopMargin(this.errorMessage, errorMessageMarginTop);
            setTopMargin(this.btnLayout, buttonMarginTop);
            // Recycled only after all six reads, since a TypedArray must not be read after
            // recycle.
            typedArray.recycle();
        }
        // Centering runs on every OS version, not only on OS 2.0.
        centerWindow(window);
    }

    @Override
    protected final void onCountChanged(int viewCount) {
        super.onCountChanged(viewCount);
        VivoUpgradeActivityDialog upgradeWarnActivity = VivoUpgradeActivityDialog.getActivity();
        // Without the activity the whole restyle is skipped, including the height step.
        // applyDarkMode depends on this check because it uses the activity without testing it for
        // null.
        if (upgradeWarnActivity == null) {
            Logger.info(TAG, "vivoUpgradeActivityDialog is null");
            return;
        }
        applyDarkMode(viewCount);
        if (DeviceUtils.isOs20()) {
            // Each text view gets its own style value for setTypefaceByStyle. The title, the
            // single button, and the progress text with the two alert buttons use values that
            // differ from the body texts.
            BaseUpgradeDialog.setTypefaceByStyle(this.titleView, 75);
            BaseUpgradeDialog.setTypefaceByStyle(this.subtitleVersion, 55);
            BaseUpgradeDialog.setTypefaceByStyle(this.subtitleSize, 55);
            BaseUpgradeDialog.setTypefaceByStyle(this.subtitlePatchSize, 55);
            BaseUpgradeDialog.setTypefaceByStyle(this.downloadProgressText, 65);
            BaseUpgradeDialog.setTypefaceByStyle(this.descTitle, 55);
            BaseUpgradeDialog.setTypefaceByStyle(this.desc, 55);
            BaseUpgradeDialog.setTypefaceByStyle(this.installMessage, 55);
            BaseUpgradeDialog.setTypefaceByStyle(this.errorMessage, 55);
            BaseUpgradeDialog.setTypefaceByStyle(this.singleBtn, 70);
            BaseUpgradeDialog.setTypefaceByStyle(this.positiveBtn, 65);
            BaseUpgradeDialog.setTypefaceByStyle(this.negativeBtn, 65);
        }
        applyProgressDrawable();
        // The height is adjusted after the text styles and progress drawable, since font changes
        // can alter the measured content. The pad minimum-width dimension is passed with the
        // count.
        adjustDialogHeight(upgradeWarnActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_min_dialog_width), viewCount);
    }

    /**
     * Null views and views whose layout params carry no margins are skipped silently.
     * setLayoutParams is called again so the changed margin triggers a new layout pass.
     */
    private static void setTopMargin(View view, int topMarginPx) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = topMarginPx;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置dialog上下界面居中
     */
    private static void centerWindow(Window window) {
        if (window != null) {
            // Setting y to 0 clears any vertical offset, so Gravity.CENTER places the dialog in
            // the vertical middle. The change is reported through the window callback's
            // onWindowAttributesChanged rather than Window.setAttributes.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.y = 0;
            attributes.gravity = Gravity.CENTER;
            window.getCallback().onWindowAttributesChanged(attributes);
        }
    }

    /**
     * mode is the visible view count. Colors come from the upgrade_color styleable of the activity
     * theme, each with a resource fallback when unset. The drawables have no fallback and may be
     * null.
     */
    private void applyDarkMode(int mode) {
        Logger.debug(TAG, "adjustDarkMode");
        VivoUpgradeActivityDialog vivoUpgradeActivityDialog = VivoUpgradeActivityDialog.getActivity();
        // Expects a non-null activity; onCountChanged checks this before calling.
        TypedArray typedArray = vivoUpgradeActivityDialog.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
        Drawable dialogBackgroud = typedArray.getDrawable(R.styleable.upgrade_color_vivo_upgrade_dialog_bg);
        int titleTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_title_text_color, vivoUpgradeActivityDialog.getColor(R.color.vivo_upgrade_title_text_color_day_night));
        int subtitleTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_subtitle_text_color, vivoUpgradeActivityDialog.getColor(R.color.vivo_upgrade_subtitle_text_color_day_night));
        int checkboxTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_checkbox_text_color, vivoUpgradeActivityDialog.getColor(R.color.vivo_upgrade_checkbox_text_color_day_night));
        int descTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_desc_text_color, vivoUpgradeActivityDialog.getColor(R.color.vivo_upgrade_desc_text_color_day_night));
        int installMessageTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_install_message_text_color, vivoUpgradeActivityDialog.getColor(R.color.vivo_upgrade_install_message_text_color_day_night));
        int errorMessageTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_error_message_text_color, vivoUpgradeActivityDialog.getColor(R.color.vivo_upgrade_error_message_text_color_day_night));
        int singleBtnBgColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_single_btn_bg_color, vivoUpgradeActivityDialog.getResources().getColor(android.R.color.transparent));
        int negativeTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_negative_btn_text_color, vivoUpgradeActivityDialog.getResources().getColor(R.color.vivo_upgrade_os20_negative_btn_text_color_night));
        int positiveTextColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_positive_btn_text_color, vivoUpgradeActivityDialog.getResources().getColor(R.color.vivo_upgrade_os11_positive_btn_text_color_night));
        Drawable vivoUpgradeBtnBg = typedArray.getDrawable(R.styleable.upgrade_color_vivo_upgrade_positive_btn_bg);
        Drawable vivoUpgradeCancelBtnBg = typedArray.getDrawable(R.styleable.upgrade_color_vivo_upgrade_negative_btn_bg);
        int cancleBtnBgAlpha = typedArray.getInteger(R.styleable.upgrade_color_vivo_upgrade_os11_negative_btn_bg_alpha, vivoUpgradeActivityDialog.getResources().getInteger(R.integer.vivo_upgrade_default_alpha));
        // All values are copied into locals before recycle, so nothing below reads the TypedArray.
        typedArray.recycle();
        View view = this.contentView;
        if (view != null) {
            view.setBackgroundDrawable(dialogBackgroud);
        }
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setTextColor(titleTextColor);
        }
        TextView textView2 = this.subtitleVersion;
        if (textView2 != null) {
            textView2.setTextColor(subtitleTextColor);
        }
        TextView textView3 = this.subtitleSize;
        if (textView3 != null) {
            textView3.setTextColor(subtitleTextColor);
        }
        TextView textView4 = this.subtitlePatchSize;
        if (textView4 != null) {
            textView4.setTextColor(subtitleTextColor);
        }
        TextView textView5 = this.descTitle;
        if (textView5 != null) {
            textView5.setTextColor(descTextColor);
        }
        TextView textView6 = this.desc;
        if (textView6 != null) {
            textView6.setTextColor(descTextColor);
        }
        TextView tv = this.checkBox;
        if (tv != null) {
            tv.setTextColor(checkboxTextColor);
        }
        TextView textView7 = this.installMessage;
        if (textView7 != null) {
            textView7.setTextColor(installMessageTextColor);
        }
        TextView textView8 = this.errorMessage;
        if (textView8 != null) {
            textView8.setTextColor(errorMessageTextColor);
        }
        // Count 1 gives the single and negative buttons the single-button background color and
        // theme-colored text. Count 2 gives the positive button its themed background and text
        // color, and the other two buttons the negative text color. Any other count changes only
        // the text colors set above.
        if (mode != 1) {
            if (mode == 2) {
                if (vivoUpgradeBtnBg != null) {
                    this.positiveBtn.setBackgroundDrawable(vivoUpgradeBtnBg);
                }
                this.positiveBtn.setTextColor(positiveTextColor);
                this.singleBtn.setBackgroundColor(singleBtnBgColor);
                this.negativeBtn.setBackgroundColor(singleBtnBgColor);
                this.singleBtn.setTextColor(negativeTextColor);
                this.negativeBtn.setTextColor(negativeTextColor);
                // One cancel Drawable object backs both the single and the negative button, so the
                // alpha set between the two assignments applies to both. It replaces the plain
                // background color set just before.
                if (vivoUpgradeCancelBtnBg != null) {
                    this.singleBtn.setBackgroundDrawable(vivoUpgradeCancelBtnBg);
                    vivoUpgradeCancelBtnBg.setAlpha(cancleBtnBgAlpha);
                    this.negativeBtn.setBackgroundDrawable(vivoUpgradeCancelBtnBg);
                    return;
                }
                return;
            }
            return;
        }
        this.singleBtn.setBackgroundColor(singleBtnBgColor);
        this.negativeBtn.setBackgroundColor(singleBtnBgColor);
        this.singleBtn.setTextColor(BaseUpgradeDialog.getThemeColor());
        this.negativeBtn.setTextColor(BaseUpgradeDialog.getThemeColor());
    }

    @Override
    public final void onConfigurationChanged() {
        Logger.debug(TAG, "showConfigurationChangedView");
        // Layout is refreshed first, then the count-based restyle runs with the stored viewCount,
        // so margins, colors and height all follow the new configuration.
        applyPadLayout(this.dialog);
        onCountChanged(this.viewCount);
    }

    @Override
    protected final int getTitleMode() {
        return R.style.vivo_upgrade_auto_reverse_theme;
    }

    @Override
    protected final int getSubtitleMode() {
        // OS 11 gets its own style. Every other case, whether OS 2.0 or not, resolves to the OS
        // 2.0 style, and getDescMode and getButtonMode follow the same pattern.
        if (DeviceUtils.isOs11()) {
            return R.style.vivo_upgrade_pad_os_11;
        }
        if (DeviceUtils.isOs20()) {
            return R.style.vivo_upgrade_pad_os_20;
        }
        return R.style.vivo_upgrade_pad_os_20;
    }

    @Override
    protected final int getDescMode() {
        if (DeviceUtils.isOs11()) {
            return R.style.vivo_upgrade_pad_os11_day;
        }
        if (DeviceUtils.isOs20()) {
            return R.style.vivo_upgrade_pad_os20_day;
        }
        return R.style.vivo_upgrade_pad_os20_day;
    }

    @Override
    protected final int getButtonMode() {
        if (DeviceUtils.isOs11()) {
            return R.style.vivo_upgrade_pad_os11_night;
        }
        if (DeviceUtils.isOs20()) {
            return R.style.vivo_upgrade_pad_os20_night;
        }
        return R.style.vivo_upgrade_pad_os20_night;
    }
}
