package com.torviria.core.blur;

/**
 * Defaults of the scroll blur: the extra padding (px) the scrolling content keeps under the top
 * and bottom bars when a layout sets none.
 */
public class ScrollBlurDefaults {
    public static final int DEFAULT_PADDING_TOP = 0;
    public static final int DEFAULT_PADDING_BOTTOM = 0;
}
