/*
 * Reports whether a string contains a code point in a fixed set of ranges, or any surrogate char.
 */
package app.util4;

public class EmojiDetector {

    public static boolean containsEmoji(String text) {
        if (text != null && !text.isEmpty()) {
            for (int i = 0; i < text.length(); i++) {
                // i steps one char at a time. At a high surrogate, codePointAt yields the full
                // supplementary code point; at a lone low surrogate it yields just that char.
                int codePoint = text.codePointAt(i);
                // The surrogate test returns true for any character above U+FFFF, whether or not
                // its code point is in a listed range.
                if (isEmojiCodePoint(codePoint) || Character.isSurrogate(text.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        // Only the ranges below U+FFFF change the result: 9728 to 10175 (U+2600 to U+27BF) and
        // 65024 to 65039 (U+FE00 to U+FE0F). Every higher code point is already caught through its
        // surrogate.
        return (codePoint >= 128512 && codePoint <= 128591)
                || (codePoint >= 127744 && codePoint <= 128511)
                || (codePoint >= 128640 && codePoint <= 128767)
                || (codePoint >= 128768 && codePoint <= 128895)
                || (codePoint >= 128896 && codePoint <= 129023)
                || (codePoint >= 129024 && codePoint <= 129279)
                || (codePoint >= 129536 && codePoint <= 129647)
                || (codePoint >= 129648 && codePoint <= 129791)
                || (codePoint >= 9728 && codePoint <= 9983)
                || (codePoint >= 9984 && codePoint <= 10175)
                || (codePoint >= 65024 && codePoint <= 65039)
                || (codePoint >= 129280 && codePoint <= 129535)
                || (codePoint >= 127462 && codePoint <= 127487);
    }
}
