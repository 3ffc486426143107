package com.vivo.upgradelibrary.common.modulebridge;

/**
 * The UI module's security hook, registered at initialisation (ModuleBridge.setSecurityManager);
 * nothing in this tree asks it anything.
 */
public final class UiSecurityManager {
    public UiSecurityManager() {
    }
}
