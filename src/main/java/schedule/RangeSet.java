/*
 * Holds scheduling state with no logic of its own: a concurrent set of TimeRange objects kept
 * sorted by start time, an atomic int array, and two plain ints.
 */
package schedule;

import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class RangeSet
{

    /**
     * Ordered by TimeRange.compareTo, so two ranges with an equal start count as one element.
     */
    private ConcurrentSkipListSet<TimeRange> ranges;
    private AtomicIntegerArray counters;
    private int count;
    private int limit;

    public AtomicIntegerArray getCounters() {
        return counters;
    }

    public int getCount() {
        return count;
    }

    public ConcurrentSkipListSet<TimeRange> getRanges() {
        return ranges;
    }

    public int getLimit() {
        return limit;
    }

    public void setCounters(AtomicIntegerArray counters) {
        this.counters = counters;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRanges(ConcurrentSkipListSet<TimeRange> ranges) {
        this.ranges = ranges;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

}
