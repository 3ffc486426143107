package com.vivo.upgradelibrary.common.interfaces;

/**
 * Gives the country code sent with the update query.
 */
public interface ICountryCode {
    // The library stores it only; none of its code calls a method on it.
}
