package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.common.interfaces.NightMode;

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
