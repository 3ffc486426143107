/*
 * Removes trailing line breaks from an Editable in place.
 */
package app.editor;

import android.text.Editable;

public class EditableUtils {

    public static void trimTrailingNewlines(Editable text) {
        if (text == null) {
            return;
        }
        // Scans back past '\n' and '\r': for "ab\r\n" the index stops at 1, so delete(2, 4) runs;
        // text of only breaks becomes empty.
        int nonLineBreakIndex = text.length() - 1;
        for (; nonLineBreakIndex >= 0; nonLineBreakIndex--) {
            char c = text.charAt(nonLineBreakIndex);
            if (c != '\n' && c != '\r') break;
        }
        int start = nonLineBreakIndex + 1;
        int end = text.length();
        text.delete(start, end);
    }

}
