/*
 * Holds integer id constants off and on; the class is never instantiated.
 */
package com.evmerel.account.base;

public final class R$id {
    public static final int off = 2131297063;
    public static final int on = 2131297069;

    private R$id() {
    }
}
