package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;
import com.vivo.upgradelibrary.common.prefs.SharedPreferenceManager;

/**
 * Library-wide display options the app sets through UpgrageModleHelper.getBuilder(); the dialogs
 * read them statically.
 */
public final class UpgradeModleBuilder {
    private static volatile NightMode sNightMode = NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE;
    private static volatile DialogListener sDialogListener;
    private static volatile int sIgnoreDays = 7;
    private static volatile boolean sSupportMaterialYou = false;
    private static volatile boolean sUseThemeMapping = false;
    private static volatile boolean sNeedUpgradeActivityInNewTask = false;
    private static volatile boolean sToastEnabled = true;

    private UpgradeModleBuilder() {
    }

    /**
     * How the dialogs follow night mode; they follow the system until the app sets another mode.
     */
    public static NightMode getNightMode() {
        return sNightMode;
    }

    /** The app's dialog hook, or null. */
    public static DialogListener getsDialogListener() {
        return sDialogListener;
    }

    /** Days an ignored version stays quiet (the dialog's "don't remind me for %s days"). */
    public static int getsIgnoreDays() {
        return sIgnoreDays;
    }

    public static boolean isSupportMaterialYou() {
        return sSupportMaterialYou;
    }

    /** True when the app maps the dialog colours itself; the ROM theme colour is then not used. */
    public static boolean isUseThemeMapping() {
        return sUseThemeMapping;
    }

    /** True when the dialog activity must start in a task of its own. */
    public static boolean issNeedUpgradeActivityInNewTask() {
        return sNeedUpgradeActivityInNewTask;
    }

    public static boolean issToastEnabled() {
        return sToastEnabled;
    }

    /** The user's switch for downloading updates in the background (on unless turned off). */
    static final String KEY_ALLOW_SILENT_DOWNLOAD = "vivo_upgrade_allow_silent_download";

    /**
     * Whether the user lets updates download silently; when off, every silent level becomes a
     * normal prompt.
     */
    public static boolean isAllowSilentDownload() {
        return SharedPreferenceManager.getManager().getBoolean(KEY_ALLOW_SILENT_DOWNLOAD, true);
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setNightMode(NightMode nightMode) {
            if (nightMode != null) {
                sNightMode = nightMode;
            }
            return this;
        }

        public Builder setDialogListener(DialogListener listener) {
            sDialogListener = listener;
            return this;
        }

        public Builder setIgnoreDays(int days) {
            if (days > 0) {
                sIgnoreDays = days;
            }
            return this;
        }

        public Builder setSupportMaterialYou(boolean support) {
            sSupportMaterialYou = support;
            return this;
        }

        public Builder setUseThemeMapping(boolean use) {
            sUseThemeMapping = use;
            return this;
        }

        public Builder setNeedUpgradeActivityInNewTask(boolean newTask) {
            sNeedUpgradeActivityInNewTask = newTask;
            return this;
        }

        public Builder setToastEnabled(boolean enabled) {
            sToastEnabled = enabled;
            return this;
        }

    }
}
