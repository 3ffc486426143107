package com.vivo.upgradelibrary.normal;

/**
 * The normal mode's provider class, registered at initialisation (ModuleBridge.setModeClass);
 * nothing in this tree instantiates it or calls a member of it.
 */
public final class NormalModeProvider {
    public NormalModeProvider() {
    }
}
