package com.vivo.disk.oss.model;

import com.vivo.disk.commonlib.StringBuilderFactory;

/**
 * range of download
 */
public class Range {
    /**
     * infinite
     */
    public static final long INFINITE = -1;
    /**
     * A value of INFINITE (-1) leaves that end open; any value below -1 is invalid.
     */
    private long begin;
    private long end;

    /**
     * create a range
     *
     * @param begin begin pos
     * @param end end pos
     */
    public Range(long begin, long end) {
        setBegin(begin);
        setEnd(end);
    }

    /**
     * check valid
     *
     * @return true if valid else false
     */
    public boolean checkIsValid() {
        // Rejects any bound below -1. For example, (-2, 5) is invalid.
        if (begin < INFINITE || end < INFINITE) {
            return false;
        }
        // begin <= end
        if ((begin >= 0 && end >= 0 && begin > end)) {
            return false;
        }
        return true;
    }

    /**
     * get begin pos
     *
     * @return begin pos
     */
    public long getBegin() {
        return begin;
    }

    /**
     * get end pos
     *
     * @return  end pos
     */
    public long getEnd() {
        return end;
    }

    /**
     * set begin pos
     *
     * @param begin begin pos
     */
    public void setBegin(long begin) {
        this.begin = begin;
    }

    /**
     * set end pos
     *
     * @param end end pos
     */
    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * Gives an HTTP Range header value. For example, (0, 99) gives "bytes=0-99", (100, -1) gives
     * "bytes=100-" and (-1, 500) gives "bytes=-500".
     */
    @Override
    public String toString() {
        StringBuilder range = StringBuilderFactory.newStringBuilder("bytes=");
        range.append(begin == INFINITE ? "" : String.valueOf(begin));
        range.append("-");
        range.append(end == INFINITE ? "" : String.valueOf(end));

        return range.toString();
    }
}
