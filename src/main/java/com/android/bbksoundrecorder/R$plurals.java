/*
 * Holds the IDs of plural string resources, type 0x0D with entries 0 to 9.
 * Resources.getQuantityString(id, quantity, args) picks the form that the locale's plural rules
 * assign to the quantity, then formats it with args.
 */
package com.android.bbksoundrecorder;

public final class R$plurals {

    public static final int already_choose_numbers_new = 0x7F0D0000;

    public static final int dialog_delete_file_title_multi_pad = 0x7F0D0001;

    public static final int download_cloud_data = 0x7F0D0002;

    public static final int download_cloud_data_error = 0x7F0D0003;

    public static final int mtrl_badge_content_description = 0x7F0D0004;

    public static final int recently_deleted_remaining_time = 0x7F0D0005;

    public static final int search_result_count = 0x7F0D0006;

    public static final int sync_cloud_data_error = 0x7F0D0007;

    public static final int tips_sdk_accessible_count = 0x7F0D0008;

    public static final int update_cloud_data = 0x7F0D0009;

    private R$plurals() {}
}
