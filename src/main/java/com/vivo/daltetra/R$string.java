/*
 * Holds the integer resource identifier for the application name string.
 */
package com.vivo.daltetra;

public final class R$string {
    public static final int app_name = 2131689572;

    private R$string() {
    }
}
