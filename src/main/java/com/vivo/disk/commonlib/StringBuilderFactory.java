/*
 * Creates a StringBuilder already holding the given text.
 */
package com.vivo.disk.commonlib;

public final class StringBuilderFactory {
    public static StringBuilder newStringBuilder(String sting) {
        return new StringBuilder().append(sting);
    }
}
