/*
 * Three region options: COUNTRY_CN, COUNTRY_IN, and all other overseas.
 */
package com.evmerel.account.base.utils;

public enum CountryConfig {
    COUNTRY_CN,
    COUNTRY_IN,
    COUNTRY_OTHER_OVERSEA;

}
