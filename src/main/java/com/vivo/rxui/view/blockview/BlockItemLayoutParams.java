/*
 * Margin layout params that add, for each orientation, an ordering index and width and height
 * percentages on a 100 scale, plus which landscape column a child goes in. BlockView reads them
 * through the getters when measuring and placing children. Margins come from XML through the
 * MarginLayoutParams constructor.
 */
package com.vivo.rxui.view.blockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class BlockItemLayoutParams extends ViewGroup.MarginLayoutParams {

    // landscape state
    /**
     * 横屏状态时，在宽方向属于左半部分还是有半部分（1为左，2为右）
     */
    private int landscapePart = -1;

    /**
     * 横屏时布局顺序
     */
    private int landscapeIndex = -1;

    /**
     * 竖屏时布局顺序
     */
    private int portraitIndex = -1;

    /**
     * 非横屏时宽度占blockView的比例，按100 折算
     *
     * 如 70，指占blockView的70%
     */
    private int portraitWidthPercent = 100;
    /**
     * Portrait height as a percent of BlockView's height. The default of 0 gives the child an
     * exact height of 0.
     */
    private int portraitHeightPercent = 0;

    /**
     * The landscape width and height percents default to 0, which likewise measures the child to 0
     * in that dimension.
     */
    private int landscapeWidthPercent = 0;
    private int landscapeHeightPercent = 0;

    public int getLandscapeHeightPercent() {
        return landscapeHeightPercent;
    }

    public int getLandscapeIndex() {
        return landscapeIndex;
    }

    public int getLandscapeWidthPercent() {
        return landscapeWidthPercent;
    }

    public int getPortraitHeightPercent() {
        return portraitHeightPercent;
    }

    public int getPortraitIndex() {
        return portraitIndex;
    }

    public int getPortraitWidthPercent() {
        return portraitWidthPercent;
    }

    public int getLandscapePart() {
        return landscapePart;
    }

    public BlockItemLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
