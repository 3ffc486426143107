package com.vivo.upgradelibrary.normal.handler;

/**
 * The normal mode's lifecycle handler class, registered at initialisation
 * (ModuleBridge.setLifecycleClass); nothing in this tree instantiates it or calls a member of it.
 */
public final class LifecycleHandler {
    public LifecycleHandler() {
    }
}
