package com.vivo.upgradelibrary.common.interfaces;

/**
 * User settings the library reads before reporting.
 */
public interface IUserConfig {
    boolean isUserAllowProtocol();
}
