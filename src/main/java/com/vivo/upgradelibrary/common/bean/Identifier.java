package com.vivo.upgradelibrary.common.bean;

/**
 * Device identifiers the app hands to the library; each is empty unless the app gives it.
 */
public abstract class Identifier {

    public String getImei() {
        return "";
    }

    public String getSn() {
        return "";
    }

    public String getVaid() {
        return "";
    }
}
