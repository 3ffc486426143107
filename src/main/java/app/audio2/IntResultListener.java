/*
 * Callback that receives a single int outcome through onResult.
 */
package app.audio2;

/**
 * 一个带有整型返回值结果的回调接口。
 */
public interface IntResultListener {
    void onResult(int result);
}
