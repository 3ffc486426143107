package com.vivo.recordbase.core.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Speaker labels of the speech-to-text results: roles past the end of ROLE_NAMES wrap around and
 * take a suffix.
 */
public class ConvertConstant {
    public static final List<String> ROLE_NAMES = Collections.unmodifiableList(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    public static final String[] ROLE_SUFFIXES = {"1", "2"};
    public static final List<String> ROLE_NUMBERS = Collections.unmodifiableList(Arrays.asList(
            "1", "2", "3", "4", "5", "6", "7", "8", "9"));
}
