/*
 * Abstract base for alert-style upgrade dialogs that inflates the message layout and wraps the
 * parent's dialog setup with theme and night-mode styling. initDialog first sets activity themes
 * through initStyle and records the system night state. It then lets the parent build the dialog
 * and finally adapts decor, progress drawable and panel background. onConfigurationChanged commits
 * the dialog info, dismisses the dialog, and repeats that setup only if the activity still exists.
 */
package com.vivo.upgradelibrary.moduleui.dialog2;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

/**
 * 亮屏弹窗，支持系统夜间模式
 *
 */
public abstract class BaseAlertDialog extends BaseUpgradeDialog {

    @Override
    public View createContentView(Activity activity) {
        contentView = View.inflate(activity, R.layout.vivo_upgrade_new_dialog_message, null);
        return contentView;
    }

    @Override
    public void initDialog() {
        initStyle();
        // Recorded before the parent builds the dialog. applyNightMode2 and
        // setCustomPanelBackground below both read it.
        sFlag = DialogUtils.isSystemNightMode();
        super.initDialog();
        applyNightMode2(contentView);
        DialogUtils.setCustomPanelBackground(sFlag, dialog);
    }

    /**
     * 主题色仍为默认颜色时，叠加对应系统的主题
     */
    protected static void resetParentTopMargin() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return;
        }
        TypedArray array = activity.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
        int contrastColor = activity.getResources().getColor(R.color.vivo_upgrade_579CF8);
        int contrastOpacityColor = activity.getResources().getColor(R.color.vivo_upgrade_E6_579CF8);
        int color = array.getColor(R.styleable.upgrade_color_vivo_upgrade_theme_color, activity.getResources().getColor(R.color.vivo_upgrade_579CF8));
        array.recycle();
        // The overlay is applied only when the theme color still equals one of the two library
        // default color resources. A host theme that defines its own color keeps it.
        if (color == contrastColor || color == contrastOpacityColor) {
            activity.setTheme(DeviceUtils.isMonsterUi() ? R.style.vivo_upgrade_monster_ui_theme_overLay : R.style.vivo_upgrade_fos_theme_overLay);
        }
    }

    protected void applyNightMode2(View contentView) {
        // Library night styling goes to the whole decor view in every mode except
        // SYSTEM_AUTO_REVERSE_NIGHT_MODE. In that mode, with system night on, the content
        // background is made transparent (color 0) instead.
        if (UpgradeModleBuilder.getNightMode() != NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE) {
            applyNightMode(this.dialog.getDialog().getWindow().getDecorView());
        }
        if (!NetworkUtils2.isSpecialRom() && downloadProgress != null) {
            applyProgressDrawable();
        }
        if (sFlag && contentView != null
            && UpgradeModleBuilder.getNightMode() == NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE) {
            contentView.setBackgroundColor(0);
        }
    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        Logger.info("CustomAlertDialog", "showConfigurationChangedView");
        // Info is committed before the dismiss. The new dialog is built and refilled by
        // updateDialog only while the activity exists.
        commitDialogInfo();
        dismissDialog();
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity != null) {
            initDialog();
            updateDialog();
        }
    }

    public void initStyle() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return;
        }
        Logger.debug("CustomAlertDialog", "initStyle");
        // The subtitle theme is set for every mode, and each case then layers its own themes on
        // top. CUSTOM_NIGHT_MODE reaches the default branch and keeps only the subtitle theme.
        activity.setTheme(getSubtitleMode());
        switch (UpgradeModleBuilder.getNightMode()) {
            case SYSTEM_AUTO_REVERSE_NIGHT_MODE:
                activity.setTheme(getDescMode());
                activity.setTheme(getTitleMode());
                return;
            case NOT_SUPPORT_NIGHT_MODE:
            case DAY_MODE:
                activity.setTheme(getDescMode());
                return;
            case NIGHT_MODE:
                activity.setTheme(getButtonMode());
                return;
            default:
                return;
        }
    }
}
