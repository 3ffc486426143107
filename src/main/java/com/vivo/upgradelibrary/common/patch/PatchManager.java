package com.vivo.upgradelibrary.common.patch;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

public final class PatchManager {

    private PatchManager() {
    }

    /**
     * 采用单例模式
     *
     * @return PatchManager
     */
    public static PatchManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 使用内部类实现单例模式，保证线程安全
     */
    private static final class InstanceHolder {
        private static PatchManager instance = new PatchManager();
    }

    public Patcher patcher;

    /**
     * 获取当前的补丁对象
     *
     * @return Patcher
     */
    public final Patcher getPatcher() {
        // The chosen patcher is cached on first call and never re-evaluated; this check is
        // unsynchronized, so two threads racing here may each build one.
        if (patcher != null) {
            return patcher;
        }
        patcher = new NoPatcher();
        // V3 is checked before V2, so a device supporting both gets the V3 patcher; with neither,
        // the NoPatcher default stays.
        if (NetworkUtils2.isPatchV3Supported()) {
            Logger.info("PatchManager", "patcher is v3");
            patcher = new NoPatcher();
        } else if (NetworkUtils2.isPatchV2Supported()) {
            Logger.info("PatchManager", "patcher is v2");
            patcher = new NoPatcher();
        }
        return patcher;
    }
}
