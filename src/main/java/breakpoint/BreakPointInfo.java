package breakpoint;

import com.torviria.widget.responsive.GridSpec;
import com.torviria.widget.responsive.GridSystemFactory;

import grid.GridItemMargin;

/**
 * One grid op of a rule: its layout parameters, the columns a view spans (start), the columns it
 * is offset by (end) and the columns of its children (type), and, once applied, the window width
 * in dp and the grid spec laid out for it.
 */
public class BreakPointInfo {
    private GridItemMargin margin;
    private final int start;
    private final int end;
    private final int type;
    private int widthDp;
    private GridSpec gridSpec;

    public BreakPointInfo(GridItemMargin margin, int start, int end, int type) {
        this.margin = margin;
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public GridItemMargin getMargin() {
        return margin;
    }

    public void setMargin(GridItemMargin margin) {
        this.margin = margin;
    }

    public GridItemMargin getParams() {
        return margin;
    }

    public void setParams(GridItemMargin params) {
        this.margin = params;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }

    /** The op's breakpoint (1, 2, 4, 8 or 16). */
    public int getValue() {
        return margin.getValue();
    }

    public int getWidthDp() {
        return widthDp;
    }

    /** The spec laid out for the width; null when the rule's adapter lays nothing out. */
    public GridSpec getGridSpec() {
        return gridSpec;
    }

    public void applyLayout(int widthDp, GridSpec gridSpec) {
        this.widthDp = widthDp;
        this.gridSpec = gridSpec;
    }

    @Override
    public String toString() {
        return "BreakPointInfo{" + margin + ", start=" + start + ", end=" + end + ", type=" + type + ", widthDp=" + widthDp + '}';
    }

    /**
     * Builds the op of one breakpoint: its widest width and grid come from the grid system's spec
     * for that breakpoint (up to 200, 480, 920 dp, then any width).
     */
    public static class GridOpParams {
        private final GridItemMargin margin;
        private int firstValue;
        private int secondValue;
        private int thirdValue;

        public GridOpParams(int value) {
            int maxWidth;
            switch (value) {
                case 1:
                    maxWidth = 200;
                    break;
                case 2:
                    maxWidth = 480;
                    break;
                case 4:
                    maxWidth = 920;
                    break;
                case 8:
                    maxWidth = 2000;
                    break;
                default:
                    maxWidth = Integer.MAX_VALUE;
                    break;
            }
            GridSpec spec = GridSystemFactory.getInstance().createGridSpec(
                    GridSystemFactory.dp2Px(Math.min(maxWidth, 2000)), false);
            margin = new GridItemMargin(value, maxWidth, spec.getLayout(), spec.getColumns(), spec.getSpace(),
                    spec.getMargins(), spec.getCardMargins());
        }

        public GridOpParams setAnimType(String animType) {
            margin.setAnimType(animType);
            return this;
        }

        public GridOpParams setReference(String reference) {
            margin.setReference(reference);
            return this;
        }

        public GridOpParams setFirstValue(int firstValue) {
            this.firstValue = firstValue;
            return this;
        }

        public GridOpParams setSecondValue(int secondValue) {
            this.secondValue = secondValue;
            return this;
        }

        public GridOpParams setThirdValue(int thirdValue) {
            this.thirdValue = thirdValue;
            return this;
        }

        public GridOpParams setRatio(float ratio) {
            margin.setRatio(ratio);
            return this;
        }

        public GridOpParams setFlagHd(int flag) {
            margin.setFlagHd(flag);
            return this;
        }

        public GridOpParams setFlagVd(int flag) {
            margin.setFlagVd(flag);
            return this;
        }

        public BreakPointInfo build() {
            return new BreakPointInfo(margin.clone(), firstValue, secondValue, thirdValue);
        }
    }
}
