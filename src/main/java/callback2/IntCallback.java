package callback2;

/**
 * 回调用于处理整数类型的索引改变事件。
 */
public interface IntCallback {

    /**
     * 当索引发生变化时调用。
     *
     * @param newIndex 新的索引值。
     */
    void onIndexChanged(int newIndex);
}
