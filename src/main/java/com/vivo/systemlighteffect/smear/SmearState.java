/*
 * Keeps one static integer level, shared across the package through a package-private getter and
 * setter.
 */
package com.vivo.systemlighteffect.smear;

public class SmearState {
    private static int level;

    static int getLevel() {
        return level;
    }

    static void setLevel(int level) {
        SmearState.level = level;
    }
}
