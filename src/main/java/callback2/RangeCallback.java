package callback2;

/**
 * 提供区间事件的回调机制。
 */
public interface RangeCallback {

    /**
     * 当区间发生变化时调用该方法，提供新的开始和结束位置。
     *
     * @param startMs 新区间的开始。
     * @param endMs   新区间的结束。
     */
    void onRangeChanged(int startMs, int endMs);

    /**
     * 当区间被重置时调用该方法。
     */
    void onRangeReset();
}
