package com.torviria.vbaseres.token;

/**
 * Colour roles of the design tokens an icon can take.
 */
public enum ColorType {
    ICON_G2,
    ICON_G6,
    ICON_G5
}
