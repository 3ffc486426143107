/*
 * Holds the resource IDs of the about view's two strings.
 */
package com.torviria.widget.about;

public final class R$string {
    public static final int about_privacy_update_notice = 2131689502;
    public static final int about_tag_str = 2131689503;

    private R$string() {
    }
}
