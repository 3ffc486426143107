/*
 * Static helpers that read the wall clock and turn times into strings, epoch seconds or day
 * counts. They produce file-name stamps in two patterns, a yyyyMMdd date that isToday compares
 * against, progress-bar text, and spoken durations built from resource strings. The methods share
 * no state. Each call reads the clock on its own, so two calls can fall on either side of a second
 * or midnight boundary.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;

import com.vivo.recordbase.R;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.temporal.TemporalUnit;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 *   时间字符串样例：
 *   <item>默认样例：2025-01-01 00-00-00</item>
 *   <item>简单样例：20250101_000000</item>
 */
public class DateTimeUtils {
    private static final String TAG = "SR/DateTimeUtils";


    /**
     * 计算时间差
     *
     * @param tag       计算操作名称，用于区分日志
     * @param endTime   结束时间
     * @param startTime 开始时间
     * @return 计算结果
     */
    public static long calculateDuration(String tag, long endTime, long startTime) {
        // Plain subtraction with no ordering check, so a start after the end gives a negative
        // value: end 1000 and start 1500 give -500.
        long dValue = endTime - startTime;
        Logger.debugTagged(TAG, "<calculateTime>,<" + tag + ">,mStartTime = " + startTime + ",mEndTime = " + endTime + ",D-Value = " + dValue);
        return dValue;
    }

    /**
     * 获取指定时间前的EpochSecond
     *
     * @return 指定时间EpochSecond（单位：秒）
     */
    public static long getEpochSecondsAgo(long amount, TemporalUnit temporalUnit) {
        // Takes the local wall-clock time in the device zone and subtracts the amount, then reads
        // that local time as UTC+8 rather than the device zone. The result is the true instant
        // only when the device itself is set to a +08:00 zone.
        return java.time.LocalDateTime
                .now()
                .minus(amount, temporalUnit)
                .toInstant(ZoneOffset.ofHours(8)) // 转换为Instant（使用中国标准时间）
                .getEpochSecond(); // 获取指定时间之前的EpochSecond
    }

    /**
     * 获取当前文件名（时间）
     * @return 当前时间
     */
    public static String getCurrentDateTimeName() {
        // A new formatter is built on each call, and the time part uses hyphens, so a result such
        // as 2025-01-01 00-00-00 contains no colons.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取当前Unix EpochSecond时间（单位：秒）
     */
    public static long getCurrentEpochSecond() {
        // Integer division drops the milliseconds: 1735689600999 ms gives 1735689600.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取当前日期（格式：yyyyMMdd）
     *
     * @return 当前日期
     */
    public static String getDateStringYyyyMMdd() {
        Date currentDate = new Date();
        android.icu.text.SimpleDateFormat dateFormat = new android.icu.text.SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return dateFormat.format(currentDate);
    }

    /**
     * 获取简单格式字符串时间（样例：20250101_000000）
     * @return 时间字符串
     */
    public static String getSimpleDateStringName() {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        java.time.format.DateTimeFormatter formatter = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
        String timeStr = now.format(formatter);
        Logger.debugTagged("SR/DateTimeUtils", "<getSimpleDateStringName timeStr=" + timeStr);
        return timeStr;
    }

    public static boolean isToday(String dateStr) {
        // Exact string match against today's yyyyMMdd in the device zone, so a null argument or
        // any other format yields false.
        return getDateStringYyyyMMdd().equals(dateStr);
    }

    /**
     * 计算当前时间到指定时间（EpochSecond）相差的天数
     * @return 指定时间间隔天数
     */
    public static long getDaysUntil(long epochSecond) {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        // 使用系统默认时区
        java.time.Instant instant = java.time.Instant.ofEpochSecond(epochSecond);
        java.time.ZoneId zoneId = java.util.TimeZone.getDefault().toZoneId();
        java.time.LocalDateTime targetTime = java.time.LocalDateTime.ofInstant(instant, zoneId);
        // The duration is target minus now, and toDays truncates toward zero. A target 36 hours
        // ahead gives 1, one 36 hours past gives -1, and anything under 24 hours either way gives
        // 0.
        java.time.Duration duration = java.time.Duration.between(now, targetTime);
        return duration.toDays();
    }

    /**
     * 显示进度条时间格式
     * @return 指定时间格式
     */
    public static String formatProgressTime(long posMs) {
        long currentSeconds = posMs / 1000;
        String progressTimeText;
        // Hours are shown only from one hour up: 3723000 ms is 3723 s and gives 01:02:03, while
        // 59000 ms gives 00:59.
        if (posMs >= 3600 * 1000) {
            progressTimeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", currentSeconds / 3600, currentSeconds % 3600 / 60, currentSeconds % 60);
        } else {
            progressTimeText = String.format(Locale.getDefault(), "%02d:%02d", currentSeconds % 3600 / 60, currentSeconds % 60);
        }
        Logger.debugTagged(TAG, "<showProgressTimeText(" + currentSeconds + ")>,progressTimeText = " + progressTimeText);
        return progressTimeText;
    }

    public static String formatTalkbackTime(Context context, int timeSeconds) {
        // Without a context the resource strings can't be read, so an empty string is returned.
        if (context == null) {
            return "";
        }
        int hour = timeSeconds / 3600;
        int minute = (timeSeconds % 3600) / 60;
        int second = timeSeconds % 60;

        String talkbackText;
        // Leading units are spoken only once reached: 3725 s gives 1 hour, 2 min and 5 s, 125 s
        // gives 2 min and 5 s, and 45 s gives seconds only. Once an hour is present, inner zeros
        // such as 0 minutes are still spoken.
        if (timeSeconds >= 3600) { // >= 1 h
            talkbackText = hour + context.getResources().getString(R.string.talkback_hour)
                           + minute + context.getResources().getString(R.string.talkback_min)
                           + second + context.getResources().getString(R.string.talkback_second);
        } else if (timeSeconds >= 60) {// >= 1 min
            talkbackText = minute + context.getResources().getString(R.string.talkback_min)
                           + second + context.getResources().getString(R.string.talkback_second);
        } else {// < 1min
            talkbackText = second + context.getResources().getString(R.string.talkback_second);
        }
        return talkbackText;
    }

    public static long get30DaysAgoEpochSecond() {
        // Uses the same fixed UTC+8 reading as getEpochSecondsAgo.
        return DateTimeUtils.getEpochSecondsAgo(30, java.time.temporal.ChronoUnit.DAYS);
    }
}
