package com.vivo.upgradelibrary.common.interfaces;

/**
 * Tells the library whether the app is in the background.
 */
public interface AppBackGroundState {
    boolean isBackGround();
}
