/*
 * Data holder that preSendLocationContentDesccription fills while recording and serializes to JSON
 * as the live timer's content description.
 */
package com.android.bbksoundrecorder.syletia;

public class SuperXChronometerDescription {
    /**
     * 时间基准，系统开机之后的计时时间，包含休眠时间，单位ms。
     * long类型
     */
    public long base;
    /**
     * 是否倒计时。true：表示倒计时，false：表示正计时。
     * boolean类型
     */
    public boolean countDown;
    /**
     * 时间的格式化描述文本
     * String类型
     */
    public String chronometerDescription;
}
