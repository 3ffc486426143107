package com.vivo.upgradelibrary.normal;

/**
 * The normal mode's module installer, registered at initialisation
 * (ModuleBridge.setModuleInstaller); nothing in this tree calls a member of it.
 */
public final class NormalModuleInstaller {
    public NormalModuleInstaller() {
    }
}
