/*
 * Pair of start and end times, sorted by start only, while equals and hashCode compare both
 * fields.
 */
package schedule;

import androidx.annotation.NonNull;

import java.util.Objects;

public class TimeRange implements Comparable<TimeRange>
{
    private long start;
    private long end;

    public TimeRange(long start, long end)
    {
        this.start = start;
        this.end = end;
    }

    // 自定义比较逻辑
    @Override
    public int compareTo(TimeRange other)
    {
        // Example: {start=5, end=9} sorts before {start=7, end=8}, and two ranges with equal
        // starts compare as 0 whatever their ends.
        return Long.compare(this.start, other.start); // 按开始时间升序排列
    }

    public long getEnd()
    {
        return end;
    }

    public long getStart()
    {
        return start;
    }

    /**
     * Only end can change after construction. compareTo ignores it, so this does not move a range
     * within a start-ordered set, though it changes equals and hashCode.
     */
    public void setEnd(long end)
    {
        this.end = end;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeRange timeRange = (TimeRange) o;
        return start == timeRange.start && end == timeRange.end;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(start, end);
    }

    @NonNull
    @Override
    public String toString()
    {
        return "{" +
                "start=" + start +
                ", end=" + end +
                '}';
    }
}
