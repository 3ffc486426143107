/*
 * Holds the integer IDs of five XML resources as compile-time int constants, and its private
 * constructor keeps it from being instantiated.
 */
package com.vivo.record;

public final class R$xml {
    public static final int standalone_badge = 2131886099;
    public static final int standalone_badge_gravity_bottom_end = 2131886100;
    public static final int standalone_badge_gravity_bottom_start = 2131886101;
    public static final int standalone_badge_gravity_top_start = 2131886102;
    public static final int standalone_badge_offset = 2131886103;

    private R$xml() {
    }
}
