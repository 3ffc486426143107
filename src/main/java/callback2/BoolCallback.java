package callback2;

/**
 * 提供一种机制，通知客户端对布尔值的更改。
 */
public interface BoolCallback {

    /**
     * 当布尔值发生变化时调用。
     *
     * @param newValue 布尔值的新值。
     */
    void onChanged(boolean newValue);
}
