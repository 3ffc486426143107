package callback2;

/**
 * 提供一个用于处理字符串结果的回调机制。
 */
public interface StringCallback {

    /**
     * 返回结果时调用。
     *
     * @param result 需要处理的字符串结果。
     */
    void onResult(String result);
}
