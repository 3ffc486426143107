/*
 * Holds the integer identifier of a single plurals resource.
 */
package com.vivo.tipshelper;

public final class R$plurals {
    public static final int tips_sdk_accessible_count = 2131558408;

    private R$plurals() {
    }
}
