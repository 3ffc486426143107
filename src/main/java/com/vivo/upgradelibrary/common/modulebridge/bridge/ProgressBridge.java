package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * The library's string table: the core names its texts by index (5 = "version %s", 6 = "size %s"
 * ...), and the UI module maps each index to its string resource.
 */
public interface ProgressBridge {
    /** The string resource of the index, or 0 when the index has none. */
    int getResId(int index);
}
