/*
 * Appends two strings joined by one separator character to the given builder, then returns that
 * same builder for chaining.
 */
package com.vivo.disk.commonlib;

public final class StringBuilderJoiner {
    public static StringBuilder appendWithSeparator(StringBuilder stringBuilder, String string1, char string2, String string3) {
        stringBuilder.append(string1);
        stringBuilder.append(string2);
        stringBuilder.append(string3);
        return stringBuilder;
    }
}
