/*
 * Upgrade dialog variant that uses the CompatDialog's own positive, neutral and negative buttons
 * in place of the layout's button row. initDialog builds and shows the dialog with placeholder
 * labels, fetches the three native buttons, styles them, hides the layout row and binds views. The
 * overridden text, listener and hide methods then route button types 11, 12 and 13 to those
 * buttons. The button fields stay null until initDialog has run with a live activity.
 */
package com.vivo.upgradelibrary.moduleui.dialog2;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

/**
 * 使用CompatDialog自带按钮的弹窗
 *
 */
public final class NativeAlertDialog extends MessageDialogBase {
    private final String tag = "NativeAlertDialog";
    /**
     * Filled by initDialog from the built dialog; null before then or when no activity existed.
     */
    private Button negativeButton;
    private Button positiveButton;
    private Button middleButton;

    @Override
    public final void initDialog() {
        // This does not call the base initDialog. It sets the style, the theme overlay and the
        // night flag itself, and builds its own CompatDialog below.
        super.initStyle();
        resetParentTopMargin();
        sFlag = DialogUtils.isSystemNightMode();
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            Logger.warn(tag, "activityDialog is null!");
            return;
        }
        CompatDialog compatDialog;
        contentView = createContentView(activity);
        this.dialog = compatDialog = new CompatDialog(VivoUpgradeActivityDialog.getActivity());
        this.dialog.setView(contentView);
        // 占位按钮文字
        this.dialog.setPositiveButton("1").setNegativeButton("2").setMiddleButton("3");
        this.dialog.buildDialog();
        // The buttons are looked up only after buildDialog and show have run. styleButton skips
        // any button that comes back null.
        this.dialog.show();
        DialogUtils.setCustomPanelBackground(sFlag, dialog);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogKeyListener());
        compatDialog = this.dialog;
        this.positiveButton = compatDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        this.negativeButton = compatDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        this.middleButton = compatDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        styleButton(this.positiveButton);
        styleButton(this.middleButton);
        styleButton(this.negativeButton);
        // The layout's own button row is hidden because the dialog's native buttons take its
        // place.
        contentView.findViewById(R.id.ly_btn).setVisibility(View.GONE);
        bindViews();
        applyNightMode2(contentView);
    }

    private static void styleButton(Button button) {
        if (button != null) {
            int buttonHeight = DialogUtils.dp2px(ModuleBridge.getInstance().getContext(), 54.0F);
            ViewParent parent = button.getParent();
            switch (UpgradeModleBuilder.getNightMode()) {
                case SYSTEM_AUTO_REVERSE_NIGHT_MODE:
                case DAY_MODE:
                case NOT_SUPPORT_NIGHT_MODE:
                    // The button's grandparent gets the same background as the button, but only
                    // when it is a ViewGroup.
                    if (parent != null && parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
                        ((ViewGroup) parent.getParent()).setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_day);
                    }
                    button.setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_day);
                    break;
                case NIGHT_MODE:
                    if (parent != null && parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
                        ((ViewGroup) parent.getParent()).setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_night);
                    }
                    button.setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_night);
                    break;
                case CUSTOM_NIGHT_MODE:
                    if (parent != null && parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
                        ((ViewGroup) parent.getParent()).setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_day_night);
                    }
                    button.setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_day_night);
                    break;
            }
            // Text color, bold face and the 54 dp height are applied only while the dialog
            // activity exists. The background above is set regardless.
            if (VivoUpgradeActivityDialog.getActivity() != null) {
                button.setTextColor(BaseUpgradeDialog.getThemeColor());
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setHeight(buttonHeight);
            }

        }
    }

    @Override
    protected final void hideAllViews() {
        super.hideAllViews();
        setVisibilityOrHide(this.positiveButton, View.GONE);
        setVisibilityOrHide(this.negativeButton, View.GONE);
        setVisibilityOrHide(this.middleButton, View.GONE);
    }

    @Override
    protected final void setViewText(Integer buttonType, String text) {
        Button button;
        // Type 11 maps to the positive button, 12 to the middle (neutral) one and 13 to the
        // negative one. Any other type returns before the visibility changes.
        switch (buttonType.intValue()) {
            case 11:
                setTextSafe(this.positiveButton, text);
                button = this.positiveButton;
                break;
            case 12:
                setTextSafe(this.middleButton, text);
                button = this.middleButton;
                break;
            case 13:
                setTextSafe(this.negativeButton, text);
                button = this.negativeButton;
                break;
            default:
                return;
        }
        setVisibilityOrHide(button, View.VISIBLE);
    }

    @Override
    protected final void setViewClickListener(Integer buttonType, View.OnClickListener listener) {
        // The parent registers the listener first. The matching native button then gets the same
        // listener, using the same type mapping as setViewText.
        super.setViewClickListener(buttonType, listener);
        Button button;
        switch (buttonType.intValue()) {
            case 11:
                button = this.positiveButton;
                break;
            case 12:
                button = this.middleButton;
                break;
            case 13:
                button = this.negativeButton;
                break;
            default:
                return;
        }
        setClickListenerSafe(button, listener);
    }

    @Override
    public final void initStyle() {
        // Same order as initDialog uses: base themes first, then the default-color overlay check.
        super.initStyle();
        resetParentTopMargin();
    }

    @Override
    public final void onDestroy(boolean continueDownload) {
        Logger.debug(this.tag, "onDestroy");
        // Only the positive button is handed on at destroy, together with the continueDownload
        // flag.
        handleButtonOnDestroy(this.positiveButton, continueDownload);
    }
}
