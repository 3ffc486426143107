package com.vivo.upgradelibrary.upmode;

/**
 * What became of an upgrade, as told to the app's UpgradeStateCallBack.
 */
public enum UpGradeState {
    /** A silent download stopped: the download folder needs the storage permission the app lacks. */
    CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED
}
