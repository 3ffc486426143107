package segment;

import android.text.Layout;

import java.util.ArrayList;
import java.util.List;

/** Splits a character range of a text layout into the parts on each line. */
public final class TextSegmenter {

    private TextSegmenter() {
    }

    /**
     * The line parts of range {start, end} (end inclusive), top line first; empty when there is
     * no layout or the range lies outside the text.
     */
    public static List<LineSpan> getLineSpans(int[] range, Layout layout) {
        List<LineSpan> spans = new ArrayList<>();
        if (layout == null || range == null || range.length < 2) {
            return spans;
        }
        int length = layout.getText().length();
        int start = Math.max(0, range[0]);
        int end = Math.min(range[1], length - 1);
        if (start > end) {
            return spans;
        }
        int firstLine = layout.getLineForOffset(start);
        int lastLine = layout.getLineForOffset(end);
        for (int line = firstLine; line <= lastLine; line++) {
            int partStart = Math.max(start, layout.getLineStart(line));
            int partEnd = Math.min(end, layout.getLineEnd(line) - 1);
            if (partStart > partEnd) {
                continue;
            }
            spans.add(create(layout, line, partStart, partEnd));
        }
        return spans;
    }

    /** The whole of one line, or null when the layout has no such line. */
    public static LineSpan getLineSpan(int line, Layout layout) {
        if (layout == null || line < 0 || line >= layout.getLineCount()) {
            return null;
        }
        int start = layout.getLineStart(line);
        int end = Math.max(start, layout.getLineEnd(line) - 1);
        return create(layout, line, start, end);
    }

    private static LineSpan create(Layout layout, int line, int start, int end) {
        float startX = layout.getPrimaryHorizontal(start);
        float endX = end + 1 >= layout.getLineEnd(line)
                ? (layout.getParagraphDirection(line) == Layout.DIR_RIGHT_TO_LEFT ? layout.getLineLeft(line) : layout.getLineRight(line))
                : layout.getPrimaryHorizontal(end + 1);
        return new LineSpan(line, start, end, layout.getLineTop(line), layout.getLineBottom(line),
                Math.abs(endX - startX), startX, layout.getLineBaseline(line));
    }
}
