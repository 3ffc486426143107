/*
 * Time helpers for recordings: a same-calendar-day test in a given time zone, several duration
 * formatters built from millisecond arithmetic, threshold checks on a duration, and digit grouping
 * that switches to locale formatting for a set of languages.
 */
package com.vivo.recordbase.core.utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.TimeZone;

public class RecordTimeUtils {
    /**
     * Instants a full day or more apart are rejected at once; otherwise each is shifted by its own
     * zone offset and divided into whole days. E.g. in a UTC+8 zone, 23:00 and 01:00 on the next
     * local day are two hours apart but fall on different day numbers, so the result is false.
     */
    public static boolean isSameDay(long time1, long time2, TimeZone timeZone) {
        long diff = time1 - time2;
        if (diff >= 86400000 || diff <= -86400000) {
            return false;
        }

        long daysTime1 = (time1 + timeZone.getOffset(time1)) / 86400000;
        long daysTime2 = (time2 + timeZone.getOffset(time2)) / 86400000;
        return daysTime1 == daysTime2;
    }

    public static boolean usesLocalDigits() {
        // True for the Arabic, Bengali, Nepali, Assamese and Marathi language codes, and for
        // Burmese when isEnabled returns true, which it always does here.
        return "ar".equals(Locale.getDefault().getLanguage()) ||
                "bn".equals(Locale.getDefault().getLanguage()) || "ne".equals(Locale.getDefault().getLanguage()) ||
                "as".equals(Locale.getDefault().getLanguage()) || "mr".equals(Locale.getDefault().getLanguage()) ||
                ("my".equals(Locale.getDefault().getLanguage()) && isEnabled());
    }

    public static String formatGrouped(long number) {
        // Locale formatting is used only for those languages; everywhere else the plain decimal
        // string is returned, e.g. 12345 stays "12345".
        if (usesLocalDigits()) {
            return NumberFormat.getInstance().format(number);
        }
        return String.valueOf(number);
    }

    public static String formatHms(long durationMs) {
        // Rounds to the nearest whole second first, so 59,600 ms becomes 60,000 and prints
        // "00:01:00"; the hour field is not capped.
        durationMs = Math.round(durationMs / 1000.0f) * 1000L;
        StringBuffer sb = new StringBuffer();
        sb.append(String.format(Locale.getDefault(), "%02d:", durationMs / (60 * 60 * 1000)));
        sb.append(String.format(Locale.getDefault(), "%02d:", (durationMs % (60 * 60 * 1000)) / (60 * 1000)));
        sb.append(String.format(Locale.getDefault(), "%02d", (durationMs % (60 * 1000)) / (1000)));
        return sb.toString();
    }

    public static boolean isOverHours(long recordDuration, long hours) {
        // Strictly greater than: exactly two hours checked with hours 2 returns false.
        if (recordDuration > hours * 3600 * 1000) {
            Logger.debugTagged("SR/TimeUtils", "MoreThanHours hours=" + hours);
            return true;
        }
        return false;
    }

    public static boolean isOverMinutes(long recordDuration, long minutes) {
        if (recordDuration > minutes * 60 * 1000) {
            Logger.debugTagged("SR/TimeUtils", "MoreThanHours hours=" + minutes);
            return true;
        }
        return false;
    }

    /**
     * 毫秒时长转化为 H:mm:ss 或 mm:ss 格式
     */
    public static String formatDurationWithHours(long durationMs) {
        StringBuffer sb = new StringBuffer();
        // The hour part appears only from one hour up and is not zero-padded, and nothing is
        // rounded, so 3,725,999 ms gives "1:02:05" and 65,000 ms gives "01:05".
        if (durationMs >= 60 * 60 * 1000) {
            sb.append(String.format(Locale.getDefault(), "%d:", durationMs / (60 * 60 * 1000)));
        }
        sb.append(String.format(Locale.getDefault(), "%02d:", (durationMs % (60 * 60 * 1000)) / (60 * 1000)));
        sb.append(String.format(Locale.getDefault(), "%02d", (durationMs % (60 * 1000)) / 1000));
        return sb.toString();
    }

    public static String formatPartialDuration(long durationMs) {
        StringBuffer sb = new StringBuffer();
        // Same hour and minute layout, with the seconds replaced by "--", e.g. 65,000 ms gives
        // "01:--".
        if (durationMs >= 60 * 60 * 1000) {
            sb.append(String.format(Locale.getDefault(), "%d:", durationMs / (60 * 60 * 1000)));
        }
        sb.append(String.format(Locale.getDefault(), "%02d:", (durationMs % (60 * 60 * 1000)) / (60 * 1000)));
        sb.append("--");
        return sb.toString();
    }

    public static boolean isEnabled() {
        return true;
    }
}
