package com.vivo.upgradelibrary.common.patch;

import com.vivo.upgradelibrary.common.bean.PatchParams;

/**
 * Builds the new package from the installed one and a downloaded patch.
 */
public interface Patcher {
    /** The patch format this patcher applies, sent to the server ("0": none). */
    String getPatchVersion();

    /** 0 when the new package was written next to the patch, an error code otherwise. */
    int patch(PatchParams params);
}
