/*
 * Callback that receives a single boolean outcome through onResult.
 */
package app.audio2;

/**
 * 一个带有布尔值结果的回调接口。
 */
public interface BooleanResultListener {
    void onResult(boolean result);
}
