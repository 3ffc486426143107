package grid;

/**
 * The layout parameters of one grid op: the breakpoint it stands for (1, 2, 4, 8 or 16), the widest
 * window it covers (dp), the grid it lays out on (columns, gutter and page margin in dp, the card
 * margin as its state, the grid layout code as its width), the side margins a view takes (dp), the
 * item ratio and gravity flags, and how the result is applied (anim type, reference).
 */
public class GridItemMargin implements Cloneable {
    private int value;
    private int maxWidth;
    private int width;
    private int column;
    private int gutter;
    private int margin;
    private int state;
    private int leftMargin;
    private int rightMargin;
    private float ratio;
    private int flagHd;
    private int flagVd;
    private String animType = "spring";
    private String reference = "window";

    public GridItemMargin(int value, int maxWidth, int width, int column, int gutter, int margin, int state) {
        this.value = value;
        this.maxWidth = maxWidth;
        this.width = width;
        this.column = column;
        this.gutter = gutter;
        this.margin = margin;
        this.state = state;
        this.leftMargin = margin;
        this.rightMargin = margin;
    }

    public int getValue() {
        return value;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getWidth() {
        return width;
    }

    public int getColumn() {
        return column;
    }

    public int getGutter() {
        return gutter;
    }

    public int getMargin() {
        return margin;
    }

    public int getState() {
        return state;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public float getRatio() {
        return ratio;
    }

    public GridItemMargin setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public int getFlagHd() {
        return flagHd;
    }

    public GridItemMargin setFlagHd(int flagHd) {
        this.flagHd = flagHd;
        return this;
    }

    public int getFlagVd() {
        return flagVd;
    }

    public GridItemMargin setFlagVd(int flagVd) {
        this.flagVd = flagVd;
        return this;
    }

    public String getAnimType() {
        return animType;
    }

    public GridItemMargin setAnimType(String animType) {
        this.animType = animType;
        return this;
    }

    public String getReference() {
        return reference;
    }

    public GridItemMargin setReference(String reference) {
        this.reference = reference;
        return this;
    }

    @Override
    public GridItemMargin clone() {
        try {
            return (GridItemMargin) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "GridItemMargin{value=" + value + ", maxWidth=" + maxWidth + ", column=" + column + ", gutter=" + gutter
                + ", margin=" + margin + ", left=" + leftMargin + ", right=" + rightMargin + ", ratio=" + ratio
                + ", flagHd=" + flagHd + ", flagVd=" + flagVd + ", animType=" + animType + ", reference=" + reference + '}';
    }
}
