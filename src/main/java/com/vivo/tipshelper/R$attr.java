/*
 * Holds the integer identifier of the single maxHeight attribute.
 */
package com.vivo.tipshelper;

public final class R$attr {
    public static final int maxHeight = 2130969684;

    private R$attr() {
    }
}
