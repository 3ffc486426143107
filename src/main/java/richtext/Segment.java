/*
 * Immutable pairing of non-null text with an optional Span; subSegment slices both together.
 */
package richtext;

import markup.Span;

public class Segment {

    private final CharSequence text;
    private final Span span;

    private Segment(CharSequence text, Span span) {
        if (text == null) {
            throw new NullPointerException("content must not be null");
        }
        this.text = text;
        this.span = span;
    }


    public static Segment of(CharSequence text, Span span) {
        return new Segment(text, span);
    }

    public CharSequence getText() {
        return text;
    }

    public Span getSpan() {
        return span;
    }

    public Segment subSegment(int start, int end) {
        CharSequence content = text.subSequence(start, end);
        Span sublocation = null;
        if (span != null) {
            // Shifts the span start by the slice start and passes the slice length as the third
            // argument, e.g. span start 5 and slice 2..6 give Span.of(line, 7, 4); an empty slice
            // gets no span.
            int startOffset = span.getStartIndex() + start;
            int endOffset = end - start;
            if (endOffset != 0) {
                sublocation = Span.of(span.getLineIndex(), startOffset, endOffset);
            }
        }
        return of(content, sublocation);
    }
}
