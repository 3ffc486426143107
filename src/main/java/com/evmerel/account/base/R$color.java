/*
 * Holds an integer color resource id; the class is never instantiated.
 */
package com.evmerel.account.base;

public final class R$color {
    public static final int transparent = 2131101285;

    private R$color() {
    }
}
