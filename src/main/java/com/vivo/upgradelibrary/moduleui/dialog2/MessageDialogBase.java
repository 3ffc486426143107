package com.vivo.upgradelibrary.moduleui.dialog2;

import com.vivo.upgradelibrary.R;

/**
 * The plain message dialog for ROMs without the vivo dialog styles (special and incompatible
 * ROMs): the content layout in a CompatDialog, with the OS 2.0 styles.
 */
public class MessageDialogBase extends BaseAlertDialog {

    @Override
    protected int getTitleMode() {
        return R.style.vivo_upgrade_auto_reverse_theme;
    }

    @Override
    protected int getSubtitleMode() {
        return R.style.vivo_upgrade_os_20;
    }

    @Override
    protected int getDescMode() {
        return R.style.vivo_upgrade_os20_day;
    }

    @Override
    protected int getButtonMode() {
        return R.style.vivo_upgrade_os20_night;
    }
}
