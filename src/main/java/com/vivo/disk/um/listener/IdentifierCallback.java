/*
 * Supplies the vaid, oaid and aaid strings, one getter each.
 */
package com.vivo.disk.um.listener;

/**
 * 获取vaid、oaid、aaid
 */
public interface IdentifierCallback {
    public String getVaid();

    public String getOaid();

    public String getAaid();
}
