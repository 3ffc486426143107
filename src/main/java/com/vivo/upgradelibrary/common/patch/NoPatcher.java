package com.vivo.upgradelibrary.common.patch;

import com.vivo.upgradelibrary.common.bean.PatchParams;
import com.vivo.upgradelibrary.common.log.Logger;

/**
 * The patcher when no patch engine is at hand: it tells the server it takes no patches ("0"), and
 * a patch that comes anyway fails, so the full package is downloaded instead.
 */
public final class NoPatcher implements Patcher {
    /** The error code of a patch that can't be applied here. */
    public static final int ERROR_NO_PATCH_ENGINE = -1;

    @Override
    public String getPatchVersion() {
        return "0";
    }

    @Override
    public int patch(PatchParams params) {
        Logger.warn("NoPatcher", "no patch engine, can't apply " + (params == null ? null : params.getPatchPath()));
        return ERROR_NO_PATCH_ENGINE;
    }
}
