/*
 * Maps the library's numeric text indexes to string resource ids through one static table, filled
 * once when the class loads and only read after that. getResId and getStringId both answer from
 * this same table, so a toast and a dialog that use the same index get the same string.
 */
package com.vivo.upgradelibrary.moduleui.progress;

import android.util.SparseIntArray;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ProgressBridge;

/**
 * The UI module's side of the library's string table: each text index the core and the dialogs
 * use (the values of an UpgradeInfo's view map, the toast and size-format indexes) mapped to its
 * string resource.
 */
public final class ProgressManager implements ProgressBridge {
    /**
     * Keys are the indexes callers pass and values are resource ids; an index never put here is
     * absent from the table, not stored as zero.
     */
    private static final SparseIntArray STRINGS = new SparseIntArray();

    static {
        STRINGS.put(1, R.string.vivo_upgrade_network_error);
        STRINGS.put(4, R.string.vivo_upgrade_install_title);
        STRINGS.put(5, R.string.vivo_upgrade_version);
        STRINGS.put(6, R.string.vivo_upgrade_size);
        STRINGS.put(8, R.string.vivo_upgrade_file_not_found);
        STRINGS.put(9, R.string.vivo_upgrade_ignore_days);
        STRINGS.put(11, R.string.vivo_upgrade_download_now);
        STRINGS.put(14, R.string.vivo_upgrade_install_now);
        STRINGS.put(18, R.string.vivo_upgrade_background_download);
        STRINGS.put(19, R.string.vivo_upgrade_cancel);
        STRINGS.put(20, R.string.vivo_upgrade_install_later);
        STRINGS.put(23, R.string.vivo_upgrade_exit);
        STRINGS.put(55, R.string.vivo_upgrade_not_now);
        STRINGS.put(57, R.string.vivo_upgrade_update_now);
        STRINGS.put(59, R.string.vivo_upgrade_server_error);
        STRINGS.put(60, R.string.vivo_upgrade_low_disk);
        STRINGS.put(61, R.string.vivo_upgrade_download_failed);
        STRINGS.put(62, R.string.vivo_upgrade_install_message);
        STRINGS.put(68, R.string.vivo_upgrade_checked);
        STRINGS.put(70, R.string.vivo_upgrade_unchecked);
        STRINGS.put(73, R.string.vivo_upgrade_download_start);
        STRINGS.put(75, R.string.vivo_upgrade_downloaded);
        // Indexes 70 and 79 name the same string, so callers get identical text for either one.
        STRINGS.put(79, R.string.vivo_upgrade_unchecked);
        STRINGS.put(80, R.string.vivo_upgrade_action_check);
        STRINGS.put(81, R.string.vivo_upgrade_action_uncheck);
        // Indexes 83 to 89 are the size units that size formatting asks for, first in full form
        // and then in short form.
        STRINGS.put(83, R.string.vivo_upgrade_size_kb);
        STRINGS.put(84, R.string.vivo_upgrade_size_mb);
        STRINGS.put(85, R.string.vivo_upgrade_size_gb);
        STRINGS.put(86, R.string.vivo_upgrade_size_b_short);
        STRINGS.put(87, R.string.vivo_upgrade_size_k_short);
        STRINGS.put(88, R.string.vivo_upgrade_size_m_short);
        STRINGS.put(89, R.string.vivo_upgrade_size_g_short);
        STRINGS.put(90, R.string.vivo_upgrade_dialog_title);
    }

    @Override
    public int getResId(int index) {
        // An index missing from the table, for example 2, returns 0, which is never a valid
        // resource id, rather than the id of some other string.
        return STRINGS.get(index, 0);
    }

    /** The toasts name their texts by the same indexes. */
    @Override
    public int getStringId(int index) {
        return getResId(index);
    }
}
