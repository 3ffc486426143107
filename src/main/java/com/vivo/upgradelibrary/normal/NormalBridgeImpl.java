package com.vivo.upgradelibrary.normal;

/**
 * The normal mode's bridge class, registered at initialisation (ModuleBridge.setBridgeClass);
 * nothing in this tree instantiates it or calls a member of it.
 */
public final class NormalBridgeImpl {
    public NormalBridgeImpl() {
    }
}
