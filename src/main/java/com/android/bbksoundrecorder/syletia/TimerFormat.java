/*
 * Timer settings that sendSyleTia serializes as the content while recording: a base in ms, a
 * count-down flag, Formatter patterns by display unit, a minimum unit and an outer content
 * pattern.
 */
package com.android.bbksoundrecorder.syletia;

public class TimerFormat {
    /**
     * 时间基准，单位ms
     * long型
     */
    public long base;
    /**
     *是否倒计时 true:表示倒计时
     * boolean型
     */
    public boolean countDown;
    /**
     * 只有秒时的格式化字符串
     * String型
     */
    public String elapsedFormatS;
    /**
     * 分秒的格式化字符串
     * String型
     */
    public String elapsedFormatMS;
    /**
     * Pattern for hours, minutes and seconds, used like the two patterns above.
     */
    public String elapsedFormatHMS;
    /**
     * 最小显示的时间单位
     * String型
     */
    public String minUnit = "M";
    /**
     * 内容的格式化字符串
     * String型
     */
    public String contentFormat;


    @Override
    public String toString() {
        return "TimerFormat{" +
                "base=" + base +
                "countDown=" + countDown +
                "elapsedFormatS=" + elapsedFormatS +
                "elapsedFormatMS=" + elapsedFormatMS +
                "elapsedFormatHMS=" + elapsedFormatHMS +
                "minUnit=" + minUnit +
                ", contentFormat='" + contentFormat + '\'' +
                '}';
    }
}
