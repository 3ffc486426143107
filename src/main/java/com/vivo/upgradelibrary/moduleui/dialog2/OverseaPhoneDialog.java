/*
 * Sizes and tints the overseas phone upgrade dialog whenever its visible view count changes, and
 * picks overlay themes for the activity while listeners are bound. onCountChanged first lets the
 * base class restyle, then sets the dialog window to a share of the screen width, recolors the
 * progress bar from the theme color, and finally adjusts the height. The window width comes from
 * the ModuleBridge context, while the height step uses the current VivoUpgradeActivityDialog
 * instance. bindListeners writes the shared static BaseUpgradeDialog.tag before delegating. It
 * then layers overseas theme overlays onto that activity.
 */
package com.vivo.upgradelibrary.moduleui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

/**
 * ovs os
 */
public final class OverseaPhoneDialog extends BaseAlertDialog {

    private static final String TAG = "OverSeaPhoneDialog";

    @Override
    protected final void onCountChanged(int viewCount) {
        super.onCountChanged(viewCount);
        // Captured once here and used only for the final height adjustment, which is skipped when
        // no activity instance exists.
        VivoUpgradeActivityDialog vivoUpgradeActivityDialog = VivoUpgradeActivityDialog.getActivity();
        CompatDialog compatDialog = this.dialog;
        // Window sizing and progress recoloring both need the underlying dialog; without it only
        // the height step can run.
        if (compatDialog != null && compatDialog.getDialog() != null) {
            Window window = this.dialog.getDialog().getWindow();
            ModuleBridge bridge = ModuleBridge.getInstance();
            Context activity = bridge.getContext();
            if (window != null && activity != null && activity.getResources() != null) {
                Logger.debug(TAG, "showVosView width");
                // Width is a fraction of the screen width from the bridge context. For example, a
                // portrait width of 1080 px gives round(1080 × 0.81) = round(874.8) = 875 px, and
                // a landscape width of 2400 px gives 1200 px. The height stays WRAP_CONTENT.
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                // Any orientation other than portrait, including square or undefined, takes the
                // narrower 0.5 scale.
                if (activity.getResources() == null || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    double landscapeScale = 0.5;
                    window.setLayout(Math.round((float)(width * landscapeScale)), WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    double portScale = 0.81;
                    window.setLayout(Math.round((float)(width * portScale)), WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }

            if (this.downloadProgress != null) {
                // The layer list is rebuilt from the theme color. The background layer becomes a
                // translucent fill and the progress layer a clip over a solid fill, so the bar
                // follows getThemeColor rather than fixed resource colors.
                LayerDrawable pb = (LayerDrawable) activity.getDrawable(R.drawable.vivo_upgrade_progress_horizontal_os20);
                int osThemeColor = BaseUpgradeDialog.getThemeColor();
                int progressAllId = pb.findIndexByLayerId(android.R.id.background);
                GradientDrawable gradientD = new GradientDrawable();
                // Alpha is on the 0–255 scale of Drawable.setAlpha, so 77 keeps the track faint
                // against the fully opaque progress fill.
                int backgroundAlpha = 77;
                gradientD.setColor(osThemeColor);
                gradientD.setAlpha(backgroundAlpha);
                pb.setDrawable(progressAllId, gradientD);
                this.downloadProgress.setProgressDrawable(pb);
                int lightUpProgressId = pb.findIndexByLayerId(android.R.id.progress);
                int start = 3;
                int landOrientation = 1;
                // start and landOrientation are passed as the ClipDrawable gravity and orientation
                // arguments. The level that the progress bar sets on the clip decides how much of
                // the solid fill shows.
                ClipDrawable clip = new ClipDrawable(new ColorDrawable(osThemeColor), start, landOrientation);
                pb.setDrawable(lightUpProgressId, clip);
                this.downloadProgress.setProgressDrawable(pb);
            }
        }

        // vivoUpgradeActivityDialog is dereferenced here only when an instance exists.
        if (vivoUpgradeActivityDialog != null) {
            // The phone minimum-width dimension is handed to the base height adjustment together
            // with the visible view count.
            adjustDialogHeight(vivoUpgradeActivityDialog.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_phone_min_dialog_width), viewCount);
        }
    }

    @Override
    protected final int getTitleMode() {
        return R.style.vivo_upgrade_auto_reverse_theme;
    }

    @Override
    protected final int getSubtitleMode() {
        return R.style.vivo_upgrade_vos20;
    }

    @Override
    protected final int getDescMode() {
        return R.style.vivo_upgrade_vos20_day;
    }

    @Override
    protected final int getButtonMode() {
        return R.style.vivo_upgrade_vos20_night;
    }

    @Override
    public final void bindListeners() {
        Logger.info(TAG, "supportOS  vos");
        // The static tag is shared by all BaseUpgradeDialog instances. It is written before
        // super.bindListeners so it already holds the overseas value while the base binding runs.
        BaseUpgradeDialog.tag = "vos";
        super.bindListeners();
        Activity activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return;
        }

        // Overlays are applied only when the builder supports Material You but the OS, the user
        // setting or the material color is not available. Otherwise the activity theme is left
        // unchanged.
        if (UpgradeModleBuilder.isSupportMaterialYou()) {
            if (!DeviceUtils.isMaterialYouOs() || !DialogUtils.isMaterialYouEnabled(activity)
                    || !CommonUtils.isMaterialColorAvailable()) {
                activity.setTheme(R.style.vivo_upgrade_oversea_theme_overLay);
                // The day or night overlay is applied after the base overlay, so its values take
                // precedence; a mode outside these cases keeps only the base overlay.
                switch (UpgradeModleBuilder.getNightMode()) {
                    case NIGHT_MODE:
                        activity.setTheme(R.style.vivo_upgrade_oversea_theme_overLay_night);
                        break;
                    case DAY_MODE:
                    case NOT_SUPPORT_NIGHT_MODE:
                        activity.setTheme(R.style.vivo_upgrade_oversea_theme_overLay_day);
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
