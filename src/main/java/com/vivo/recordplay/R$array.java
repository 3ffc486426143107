/*
 * Three integer IDs for array resources, each with type byte 0x03 and entries 3 to 5.
 */
package com.vivo.recordplay;

public final class R$array{
    public static final int no_audio_lottie_color_key = 0x7f030003;
    public static final int no_content_lottie_color_key = 0x7f030004;
    public static final int no_search_lottie_color_key = 0x7f030005;

    private R$array() {}
}
