/*
 * Splits a total width into a fixed width, a part and a remainder by a ratio, and recomputes a
 * ratio from a proposed width. For a total of 1000, a fixed width of 100 and a ratio of 2, the
 * part is 900/3 = 300 and the remainder is 600, so the ratio is the remainder over the part.
 */
package com.vivo.rxui.view.splitview.impl;

import app.util2.VLogUtils2;

public class WidthParam {

    private int totalWidth;
    private int fixedWidth;
    private float ratio;
    private int lastWidth;
    private int partWidth;

    public WidthParam(int totalWidth,int lastWidth,float ratio){
        this.totalWidth = totalWidth;
        // The second argument is stored as the fixed width; the lastWidth field is instead set to
        // the remainder below.
        this.fixedWidth = lastWidth;
        this.ratio = ratio;
        // Truncating to int leaves the lost fraction in the remainder: 1000, 100 and a ratio of
        // 2.5 give a part of 257 and a remainder of 643.
        this.partWidth= (int) ((totalWidth - lastWidth)/(1+ratio));
        this.lastWidth = totalWidth - lastWidth - partWidth;
    }

    /**
     * Returns (total - fixed - width) / width, where width = lastWidth + offset; 300 with an
     * offset of 0 in the example gives 600/300 = 2. On any exception the stored ratio is returned.
     */
    public float computeRatio(int lastWidth, float offset){
        float width = lastWidth + offset;
        try {
            float diff = totalWidth - fixedWidth - width;
            // Going through Float.toString keeps the short decimal value, so 0.1f divides as 0.1
            // and not as its wider binary expansion.
            return Float.valueOf(
                    Double.valueOf(
                            Double.valueOf(Float.toString(diff))
                                    / Double.valueOf(Float.toString(width))
                    ).toString()
            );
        }catch (Throwable t){
            VLogUtils2.error("WidthParam",t.getMessage());
        }
        return ratio;
    }

    public int getLastWidth() {
        return lastWidth;
    }

    public int getFixedWidth() {
        return fixedWidth;
    }

    public int getPartWidth() {
        return partWidth;
    }

    public float getRatio() {
        return ratio;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    @Override
    public String toString() {
        return "{"+
                "w=" + totalWidth +
                ", p=" + ratio +
                ", l=" + fixedWidth +
                ", m=" + partWidth +
                ", c=" + lastWidth +
                '}';
    }
}
