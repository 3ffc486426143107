/*
 * Holds integer view ids as constants for lookup by id; the private constructor keeps the class
 * from being created.
 */
package com.torviria.widget.responsive;

public final class R$id {
    public static final int component = 2131296542;
    public static final int indent = 2131296806;
    public static final int margin_20 = 2131296948;
    public static final int margin_24 = 2131296949;
    public static final int margin_intent = 2131296950;
    public static final int padding_intent = 2131297184;
    public static final int permut = 2131297201;
    public static final int spring = 2131297460;
    public static final int window = 2131297851;

    private R$id() {
    }
}
