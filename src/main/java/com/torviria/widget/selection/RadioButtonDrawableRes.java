package com.torviria.widget.selection;

/**
 * The drawables of a check box or radio button style: per type the resources {normal on, normal
 * off, animation on, animation off}, and per type which named paths (or animation targets) of
 * them take the current colours.
 */
public class RadioButtonDrawableRes {
    private final int[][] drawableResIds;
    private final boolean[][] normalOnColorFlags;
    private final boolean[][] normalOffColorFlags;
    private final boolean[][] animOnPathNameFlags;
    private final boolean[][] animOnTargetNameFlags;
    private final boolean[][] animOffPathNameFlags;
    private final boolean[][] animOffTargetNameFlags;
    private final boolean strokePath;

    public RadioButtonDrawableRes(int[][] drawableResIds, boolean[][] normalOnColorFlags, boolean[][] normalOffColorFlags,
                                  boolean[][] animOnPathNameFlags, boolean[][] animOnTargetNameFlags,
                                  boolean[][] animOffPathNameFlags, boolean[][] animOffTargetNameFlags, boolean strokePath) {
        this.drawableResIds = drawableResIds;
        this.normalOnColorFlags = normalOnColorFlags;
        this.normalOffColorFlags = normalOffColorFlags;
        this.animOnPathNameFlags = animOnPathNameFlags;
        this.animOnTargetNameFlags = animOnTargetNameFlags;
        this.animOffPathNameFlags = animOffPathNameFlags;
        this.animOffTargetNameFlags = animOffTargetNameFlags;
        this.strokePath = strokePath;
    }

    public int[][] getDrawableResIds() {
        return drawableResIds;
    }

    public boolean[][] getNormalOnColorFlags() {
        return normalOnColorFlags;
    }

    public boolean[][] getNormalOffColorFlags() {
        return normalOffColorFlags;
    }

    public boolean[][] getAnimOnPathNameFlags() {
        return animOnPathNameFlags;
    }

    public boolean[][] getAnimOnTargetNameFlags() {
        return animOnTargetNameFlags;
    }

    public boolean[][] getAnimOffPathNameFlags() {
        return animOffPathNameFlags;
    }

    public boolean[][] getAnimOffTargetNameFlags() {
        return animOffTargetNameFlags;
    }

    /** Whether the drawables have the stroke paths some styles colour. */
    public boolean hasStrokePath() {
        return strokePath;
    }
}
