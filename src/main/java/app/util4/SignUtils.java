/*
 * A string counts as negative only when it starts with a hyphen-minus; null and empty give false.
 */
package app.util4;

import android.text.TextUtils;

public class SignUtils {

    public static boolean isNegative(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return text.startsWith("-");
    }
}
