// Stand-in for the string helper of the maker's vcode event-tracking SDK (com.vivo.vcodecommon),
// which can't be had: joins its parts' string forms.
package com.vivo.vcodecommon;

public final class StringUtil {

    private StringUtil() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
