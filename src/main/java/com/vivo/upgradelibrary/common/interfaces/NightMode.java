package com.vivo.upgradelibrary.common.interfaces;

/**
 * How the upgrade dialogs follow night mode.
 */
public enum NightMode {
    SYSTEM_AUTO_REVERSE_NIGHT_MODE,
    CUSTOM_NIGHT_MODE
}
