/*
 * Validates and cleans user-supplied file names: it detects emoji through a large pattern of
 * Unicode ranges, takes the extension with a default of ".m4a", and tests for or removes the same
 * set of fourteen forbidden characters, including full-width and angle-bracket forms. Each method
 * works on its own input and shares only the constant tables.
 */
package com.vivo.recordbase.core.utils;

import java.util.regex.Pattern;

public class FileNameHelper {
    private static final char[] illegalChars = {'\\', '/', ':', '：', '*', '?', '？', '"', '<', '〈', '>', '〉', '|', '\n'};

    private static boolean unusedFlag = false;
    private static long[] unusedLongs = new long[256];

    //最大名称长度250
    public static int maxNameLength = 250;
    private static Pattern emojiPattern = Pattern.compile(
            "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D" +
                    "\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|[\uD83C\uDDE6-\uD83C\uDDFF]{1" +
                    ",2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|" +
                    "[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|" +
                    "[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)");

    // 检测是否包含emoji表情
    public static boolean containsEmoji(String source) {
        // The pattern can match a single character in the symbol ranges; a longer string counts as
        // containing emoji when removing every match changes it.
        if (source != null && !source.isEmpty()) {
            int len = source.length();
            if (len == 1 && emojiPattern.matcher(source).matches()) {
                return true;
            } else if (!emojiPattern.matcher(source).replaceAll("").equalsIgnoreCase(source)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes everything from the last dot, so "a.b.mp3" gives ".mp3". A name without a dot, or
     * whose only dot is the first character as in ".tmp", gets ".m4a".
     */
    public static String getSuffix(String fileName) {
        int index = fileName.lastIndexOf(".");
        String suffix = "";
        try {
            suffix = (index > 0 ? fileName.substring(index) : ".m4a");
        } catch (Exception e) {
            Logger.logError("SR/FileNameHelper", ("<getSuffixFileName>,Exception = " + e));
        }
        Logger.debugTagged("SR/FileNameHelper", ("<getSuffixFileName>,suffix = " + suffix));
        return suffix;
    }

    // return true if a string is empty or contains an illegal character
    public static boolean hasIllegalChar(String s) {
        Logger.debugTagged("SR/FileNameHelper", ("<hasIllChar(" + s + ")>"));
        // An empty or null name is reported as illegal, so callers can reject it with the same
        // check.
        if (s == null || s.length() <= 0) {
            return true;
        }
        for (int i = 0; i < illegalChars.length; i++) {
            if (s.indexOf(illegalChars[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    // return true if a string is composed with ALL spaces
    public static boolean isAllSpaces(String s) {
        Logger.debugTagged("SR/FileNameHelper", ("<isStringAllSpaces(" + s + ")>"));
        // Only the plain space counts, so a string of tabs is not all spaces; empty or null counts
        // as all spaces.
        if (s == null || s.length() <= 0) {
            return true;
        }

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    // return a string with illChars removed from input string
    public static String removeIllegalChars(String s) {
        Logger.debugTagged("SR/FileNameHelper", ("<removeIllChar(" + s + ")>"));
        if (s == null || s.length() <= 0) {
            return null;
        }

        StringBuilder rs = new StringBuilder();
        String sIllCharsSet = new String(illegalChars);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (sIllCharsSet.indexOf(c) < 0) {
                rs.append(c);
            }
        }

        return rs.length() > 0 ? rs.toString() : null;
    }

    /**
     * Removes the same characters as removeIllegalChars through one regular expression, but
     * returns "" instead of null for empty input or an empty result.
     */
    public static String stripIllegalChars(final String fileNameIn) {
        if (fileNameIn == null || fileNameIn.isEmpty()) {
            return "";
        }
        return fileNameIn.replaceAll("[\\\\/:\uFF1A*?\uFF1F\"<>\u3008\u3009|\\n]", "");
    }
}
