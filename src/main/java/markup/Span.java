package markup;

/**
 * Where a piece of text stands in its source: the line's index, the index of its first character
 * on that line and its length.
 */
public class Span {

    private final int lineIndex;
    private final int startIndex;
    private final int length;

    private Span(int lineIndex, int startIndex, int length) {
        this.lineIndex = lineIndex;
        this.startIndex = startIndex;
        this.length = length;
    }

    public static Span of(int lineIndex, int startIndex, int length) {
        return new Span(lineIndex, startIndex, length);
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
