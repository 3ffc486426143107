/*
 * An inclusive character range whose constructor clamps start to at least 0 and end to at least
 * start, logging a warning for each correction.
 */
package text.layout;

import com.torviria.core.utils.VLogUtils;

public class TextBounds {
    private int start;
    private int end;

    public TextBounds(int start, int end) {
        if (start < 0) {
            VLogUtils.w("TextBounds", "Input start < 0, replace with 0.");
        }
        this.start = Math.max(0, start);

        this.end = end;
        // Input (-3, -5) becomes start 0 and then end 0, because the check runs against the
        // already clamped start.
        if (this.start > this.end) {
            VLogUtils.w("TextBounds", "Input end < start, replace with start");
            this.end = this.start;
        }
    }

    public int getEnd() {
        return end;
    }

    public int getEndExclusive() {
        // Converts the inclusive end for APIs that expect an exclusive one.
        return end + 1;
    }

    public int getStart() {
        return start;
    }

    public boolean isEndWithin(CharSequence charSequence) {
        // With length 5, end 4 fits and end 5 does not. An empty sequence always fails, since end
        // is at least 0.
        return charSequence.length() - 1 >= end;
    }
}
