/*
 * Exposes a static flag that nothing in this class changes from false.
 */
package com.torviria.widget.blank;

/**
 * @hide
 * global flag
 */
public class GlobalFlag {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
