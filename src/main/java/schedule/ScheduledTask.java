/*
 * Mutable task record holding a time window, priority, state and cancel flag. It is ordered by
 * start time but equal only to itself.
 */
package schedule;

import java.util.Objects;

public class ScheduledTask implements Comparable<ScheduledTask>
{
    private int state =0;
    private TimeRange range;
    private int priority;
    private long startTime;
    private long endTime;
    private boolean cancelled;

    @Override
    public int compareTo(ScheduledTask other)
    {
        // Ascending by startTime: a task starting at 100 sorts before one at 250, and equal starts
        // return 0.
        return Long.compare(this.startTime, other.startTime);
    }

    public TimeRange getRange() {
        return range;
    }

    public int getPriority() {
        return priority;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getState()
    {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;  // 浅比较对象引用
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setRange(TimeRange range) {
        this.range = range;
    }

    /**
     * Combines state, range, priority and both times. cancelled is left out, so toggling it never
     * changes the hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(state, range, priority, startTime, endTime);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
