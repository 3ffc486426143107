package app.view.util;

/**
 * Bit tests on the flag ints of the common layout's bars (anchor flags, title-bar flags).
 */
public class FlagChecks {

    public static boolean isFlag1(int flags) {
        return (flags & 1) != 0;
    }

    public static boolean isFlag2(int flags) {
        return (flags & 2) != 0;
    }

    public static boolean isFlag4(int flags) {
        return (flags & 4) != 0;
    }

    public static boolean isFlag16(int flags) {
        return (flags & 16) != 0;
    }

    public static boolean isFlag32(int flags) {
        return (flags & 32) != 0;
    }
}
