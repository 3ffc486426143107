package com.vivo.upgradelibrary.common.interfaces;

/**
 * How the upgrade dialogs follow night mode: follow the system, the app's own night handling,
 * always day, always night, or no night styling at all.
 */
public enum NightMode {
    SYSTEM_AUTO_REVERSE_NIGHT_MODE,
    CUSTOM_NIGHT_MODE,
    DAY_MODE,
    NIGHT_MODE,
    NOT_SUPPORT_NIGHT_MODE
}
