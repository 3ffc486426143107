/*
 * Detects control, format, private-use, surrogate, and line or paragraph separator characters in a
 * string.
 */
package app.util4;

import java.util.regex.Pattern;

public class ControlCharFilter {
    private static final Pattern CONTROL_PATTERN = Pattern.compile("[\\p{Cc}\\p{Cf}\\p{Co}\\p{Cs}\\p{Zl}\\p{Zp}]");

    /**
     * A null text throws; empty returns false.
     */
    public static boolean containsControlChar(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isControlChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isControlChar(char c) {
        // Fast path for C0 controls and DEL; every other char is wrapped in a one-character string
        // and matched against the category regex.
        if (c <= 31 || c == 127) {
            return true;
        }
        // Each half of a surrogate pair matches Cs, so any character above U+FFFF, emoji included,
        // counts as a control char.
        return CONTROL_PATTERN.matcher(String.valueOf(c)).matches();
    }
}
