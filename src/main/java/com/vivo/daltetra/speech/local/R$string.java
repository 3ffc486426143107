/*
 * Holds the integer identifier of the app_name string resource and cannot be instantiated.
 */
package com.vivo.daltetra.speech.local;

public final class R$string {
    public static final int app_name = 2131689572;

    private R$string() {
    }
}
