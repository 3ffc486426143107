/*
 * Holds one integer identifier, for a raw resource that is read as unprocessed data.
 */
package com.vivo.draritia;

public final class R$raw {
    public static final int ai_generating_loading = 2131623936;

    private R$raw() {
    }
}
