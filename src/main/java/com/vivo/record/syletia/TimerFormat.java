/*
 * Mutable holder for timer display settings: a base, a count direction, three elapsed-time format
 * strings and a content format.
 */
package com.vivo.record.syletia;

public class TimerFormat {
    public long base;
    public boolean countDown;
    public String elapsedFormatS;
    public String elapsedFormatMS;
    public String elapsedFormatHMS;
    /**
     * Defaults to "M". Every other field starts at Java's default of 0, false or null.
     */
    public String minUnit = "M";
    public String contentFormat;

    public TimerFormat() {
    }

    @Override
    public String toString() {
        // The first fields run together with no separator, e.g.
        // TimerFormat{base=0countDown=false...
        return "TimerFormat{base=" + this.base + "countDown=" + this.countDown + "elapsedFormatS=" + this.elapsedFormatS + "elapsedFormatMS=" + this.elapsedFormatMS + "elapsedFormatHMS=" + this.elapsedFormatHMS + "minUnit=" + this.minUnit + ", contentFormat='" + this.contentFormat + '\'' + '}';
    }
}
