package segment;

/**
 * The part of a text range on one line of a text layout: its character indices (start and end
 * inclusive), the line's index, top and bottom (px), the width the characters take and their
 * origin (the x where the part starts and the line's baseline).
 */
public class LineSpan {

    private final int lineIndex;
    private final int start;
    private final int end;
    private final int top;
    private final int bottom;
    private final float width;
    private final float[] origin;

    public LineSpan(int lineIndex, int start, int end, int top, int bottom, float width, float originX, float originY) {
        this.lineIndex = lineIndex;
        this.start = start;
        this.end = end;
        this.top = top;
        this.bottom = bottom;
        this.width = width;
        this.origin = new float[]{originX, originY};
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public int getStart() {
        return start;
    }

    /** The last character's index (inclusive). */
    public int getEnd() {
        return end;
    }

    public int getCharCount() {
        return end - start + 1;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public float getWidth() {
        return width;
    }

    /** {x, y}: where the part starts on its line, and the line's baseline. */
    public float[] getOrigin() {
        return origin.clone();
    }
}
