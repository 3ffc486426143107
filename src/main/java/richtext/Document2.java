/*
 * Ordered list of text segments, each with an optional Span; toText joins the texts, and getSpans
 * gathers the spans that are present.
 */
package richtext;

import java.util.ArrayList;
import java.util.List;

import markup.Span;

public class Document2 {

    private final List<Segment> segments = new ArrayList<>();

    public static Document2 empty() {
        return new Document2();
    }

    public static Document2 fromList(List<Segment> segments) {
        Document2 newDocument = new Document2();
        // Copies the references, so later changes to the argument list leave the document
        // unchanged.
        newDocument.segments.addAll(segments);
        return newDocument;
    }

    public static Document2 fromSegment(Segment segment) {
        Document2 newDocument = new Document2();
        newDocument.add(segment);
        return newDocument;
    }

    public void add(Segment segment) {
        segments.add(segment);
    }

    public String toText() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            // A newline goes only between segments: {"ab", "c"} gives "ab\nc", and no segments
            // give "".
            if (i != 0) {
                result.append('\n');
            }
            CharSequence text = segments.get(i).getText();
            result.append(text);
        }
        return result.toString();
    }

    public List<Segment> getSegments() {
        // Returns the live list, so edits through it change the document.
        return segments;
    }

    public List<Span> getSpans() {
        ArrayList<Span> locations = new ArrayList<>();
        for (Segment segment : segments) {
            Span location = segment.getSpan();
            // Segments without a span are skipped, so result positions need not match segment
            // indices.
            if (location != null) {
                locations.add(location);
            }
        }
        return locations;
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }
}
