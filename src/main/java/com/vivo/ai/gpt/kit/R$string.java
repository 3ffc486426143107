/*
 * Static integer ids for the kit's string resources app_name and kit_module_id.
 */
package com.vivo.ai.gpt.kit;

public final class R$string {
    public static final int app_name = 2131689572;
    public static final int kit_module_id;

    private R$string() {
    }

    static {
        kit_module_id = 2131689869;
    }
}
