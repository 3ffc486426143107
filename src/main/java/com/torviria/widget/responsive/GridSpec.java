/*
 * Describes one responsive grid: its column count, gutter, outer margins and the per-column width
 * derived from a window width. Margins and gutter are stored in dp and converted to pixels on each
 * calculation, while the window and item widths are in pixels. A card flag switches the getters,
 * setMargins and calculateResponsiveWidth over to the card margin and card item width. Setters
 * only store values, so a calculate method must run again before the widths reflect them.
 */
package com.torviria.widget.responsive;

import com.torviria.core.utils.VPixelUtils;

public class GridSpec {
    private int cardItemWidth;
    private boolean card;
    private int cardMargins;
    private int columns;
    private int itemWidth;
    private int layout;
    private int margins;
    private int space;
    /**
     * Only stored and printed by toString; no width calculation reads it.
     */
    private int width;
    private int windowWidth;

    public GridSpec(int windowWidth, int layout, int width, int sum, int space, int margins, int cardMargins) {
        this.windowWidth = windowWidth;
        this.layout = layout;
        this.width = width;
        this.columns = sum;
        this.space = space;
        this.margins = margins;
        this.cardMargins = cardMargins;
        // Both widths are filled in at construction, so getItemWidth and getCardItemWidth are
        // valid without a further call.
        calculateItemWidth(windowWidth);
        calculateCardItemWidth(this.windowWidth);
    }

    public int calculateCardItemWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // The window width loses two outer margins and one gutter between each pair of columns,
        // and the rest is divided evenly with the remainder dropped. For example, a 1080 px window
        // with card margins converting to 60 px, a gutter of 24 px and 4 columns gives (1080 -
        // (120 + 72)) / 4 = 222. Zero columns makes the division throw ArithmeticException.
        int availableWidth = windowWidth - ((VPixelUtils.dp2Px(this.cardMargins) * 2) + (VPixelUtils.dp2Px(this.space) * (this.columns - 1)));
        int columnCount = this.columns;
        int result = availableWidth / columnCount;
        this.cardItemWidth = result;
        GridLog.debug("GridLayout", "calculateGridCardItemWidth " + toString());
        return result;
    }

    public int calculateItemWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // Same formula as the card version but with the normal margins: with 72 px margins in the
        // example above it gives (1080 - (144 + 72)) / 4 = 216.
        int availableWidth = windowWidth - ((VPixelUtils.dp2Px(this.margins) * 2) + (VPixelUtils.dp2Px(this.space) * (this.columns - 1)));
        int columnCount = this.columns;
        int result = availableWidth / columnCount;
        this.itemWidth = result;
        GridLog.debug("GridLayout", "windowWidth=" + this.windowWidth + ",calculateGridItemWidth " + toString());
        return result;
    }

    /**
     * Uses the card margins and writes cardItemWidth when card mode is set; otherwise writes
     * itemWidth.
     */
    public int calculateResponsiveWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        int margin = VPixelUtils.dp2Px(this.margins);
        if (this.card) {
            margin = VPixelUtils.dp2Px(this.cardMargins);
        }
        int availableWidth = this.windowWidth - ((margin * 2) + (VPixelUtils.dp2Px(this.space) * (this.columns - 1)));
        int columnCount = this.columns;
        int result = availableWidth / columnCount;
        if (this.card) {
            this.cardItemWidth = result;
        } else {
            this.itemWidth = result;
        }
        GridLog.debug("GridLayout", "windowWidth=" + this.windowWidth + ",calculateResponsiveGridWidth " + toString());
        return result;
    }

    public int getCardMargins() {
        return this.cardMargins;
    }

    public int getCardItemWidth() {
        return this.cardItemWidth;
    }

    public int getItemWidth() {
        // In card mode this answers with the card width, so callers get one width whichever mode
        // is set.
        if (this.card) {
            return getCardItemWidth();
        }
        return this.itemWidth;
    }

    public int getMargins() {
        if (this.card) {
            return getCardMargins();
        }
        return this.margins;
    }

    public int getSpace() {
        return this.space;
    }

    public int getColumns() {
        return this.columns;
    }

    public int getLayout() {
        return this.layout;
    }

    public int getWindowWidth() {
        return this.windowWidth;
    }

    public GridSpec setCard(boolean card) {
        this.card = card;
        return this;
    }

    public GridSpec setCardMargins(int cardMargins) {
        this.cardMargins = cardMargins;
        return this;
    }

    public GridSpec setMargins(int margins) {
        // In card mode this writes cardMargins and leaves margins untouched, matching what
        // getMargins returns.
        if (this.card) {
            return setCardMargins(margins);
        }
        this.margins = margins;
        return this;
    }

    public GridSpec setSpace(int space) {
        this.space = space;
        return this;
    }

    public GridSpec setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public GridSpec setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public GridSpec setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuffer append = new StringBuffer("GridLayout{").append("layout=").append(this.layout).append(", width=").append(this.width).append(", sum=").append(this.columns).append(", space=").append(this.space).append(", margins=").append(this.margins).append(", cardMargins=").append(this.cardMargins).append(", itemWidth=").append(this.itemWidth).append(", cardItemWidth=").append(this.cardItemWidth).append(", card=").append(this.card).append('}');
        return append.toString();
    }
}
