package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.prefs.SharedPreferenceManager;

/**
 * Library-wide display options the app sets through UpgrageModleHelper.getBuilder(); the dialogs
 * read them statically.
 */
public final class UpgradeModleBuilder {
    private static volatile NightMode sNightMode = NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE;

    private UpgradeModleBuilder() {
    }

    /**
     * How the dialogs follow night mode; they follow the system until the app sets another mode.
     */
    public static NightMode getNightMode() {
        return sNightMode;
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
    }
}
