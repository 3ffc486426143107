/*
 * Holds five int raw resource identifiers as constants, referenced by name; the private
 * constructor keeps the class from being instantiated.
 */
package com.torviria.widget.teltano;

public final class R$raw {
    public static final int generate_gradient_shader = 2131623974;
    public static final int loading_arc_gradient_shader = 2131623991;
    public static final int replace_arc_gradient_shader = 2131624001;
    public static final int snapshot_scan_horizontal = 2131624006;
    public static final int snapshot_scan_shader_vertical = 2131624007;

    private R$raw() {
    }
}
