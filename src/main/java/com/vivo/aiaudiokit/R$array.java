/*
 * Holds four integer identifiers for array resources, passed to Android resource lookups; the
 * private constructor blocks instantiation.
 */
package com.vivo.aiaudiokit;

public final class R$array {
    public static final int no_audio_lottie_color_key = 2130903043;
    public static final int no_content_lottie_color_key = 2130903044;
    public static final int no_search_lottie_color_key = 2130903045;
    public static final int voice_anim_view_max_height = 2130903054;

    private R$array() {
    }
}
