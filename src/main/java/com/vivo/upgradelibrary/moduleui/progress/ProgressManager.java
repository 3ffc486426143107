package com.vivo.upgradelibrary.moduleui.progress;

import android.util.SparseIntArray;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ProgressBridge;

/**
 * The UI module's text table: the library names its texts by index (dialog slots, messages,
 * toasts, size units); this gives each index its string resource, 0 for an index it doesn't know.
 */
public final class ProgressManager implements ProgressBridge {
    private static final SparseIntArray STRINGS = new SparseIntArray();

    static {
        STRINGS.put(1, R.string.vivo_upgrade_net_error_message);
        STRINGS.put(5, R.string.vivo_upgrade_new_version);
        STRINGS.put(6, R.string.vivo_upgrade_size);
        STRINGS.put(8, R.string.vivo_upgrade_installing);
        STRINGS.put(9, R.string.vivo_upgrade_description);
        STRINGS.put(11, R.string.vivo_upgrade_download_full);
        STRINGS.put(14, R.string.vivo_upgrade_install);
        STRINGS.put(18, R.string.vivo_upgrade_download_background);
        STRINGS.put(19, R.string.vivo_upgrade_cancel);
        STRINGS.put(20, R.string.vivo_upgrade_install_automatically);
        STRINGS.put(23, R.string.vivo_upgrade_exit);
        STRINGS.put(55, R.string.vivo_upgrade_later);
        STRINGS.put(57, R.string.vivo_upgrade_update_now);
        STRINGS.put(59, R.string.vivo_upgrade_server_error);
        STRINGS.put(60, R.string.vivo_upgrade_low_disk);
        STRINGS.put(61, R.string.vivo_upgrade_patch_failed);
        STRINGS.put(62, R.string.vivo_upgrade_install_message);
        STRINGS.put(63, R.string.vivo_upgrade_net_error_toast);
        STRINGS.put(68, R.string.vivo_upgrade_checked);
        STRINGS.put(70, R.string.vivo_upgrade_not_checked);
        STRINGS.put(73, R.string.vivo_upgrade_download_starting);
        STRINGS.put(75, R.string.vivo_upgrade_downloaded);
        STRINGS.put(79, R.string.vivo_upgrade_unchecked);
        STRINGS.put(83, R.string.vivo_upgrade_size_kb);
        STRINGS.put(84, R.string.vivo_upgrade_size_mb);
        STRINGS.put(85, R.string.vivo_upgrade_size_gb);
        STRINGS.put(86, R.string.vivo_upgrade_size_short_b);
        STRINGS.put(87, R.string.vivo_upgrade_size_short_kb);
        STRINGS.put(88, R.string.vivo_upgrade_size_short_mb);
        STRINGS.put(90, R.string.vivo_upgrade_window_title);
    }

    @Override
    public int getResId(int index) {
        return STRINGS.get(index, 0);
    }

    @Override
    public int getStringId(int index) {
        return getResId(index);
    }
}
