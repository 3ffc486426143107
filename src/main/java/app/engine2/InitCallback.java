/*
 * Callbacks an initializer uses to report success, an error code with a message, progress and
 * state changes.
 */
package app.engine2;

public interface InitCallback {

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 初始化进度
     */
    void onProgress(int progress);

    /**
     * 初始化状态改变
     */
    void onStateChanged(int progress);
}
