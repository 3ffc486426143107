package callback2;

/**
 * 提供下载事件的回调机制。
 * 该接口允许客户端响应下载过程中的各个事件，包括开始、进度更新、大小变化和错误处理。
 */
public interface DownloadCallback {
    /**
     * 当下载开始时触发。
     *
     * @param downloadId 正在下载的项目的标识符。
     */
    void onStart(int downloadId);

    /**
     * 当下载进度更新时触发。
     *
     * @param progress 下载进度。
     */
    void onProgress(int progress);

    /**
     * 当下载的大小发生变化时触发。
     *
     * @param downloadedBytes 已下载的字节数。
     * @param totalBytes      要下载的总字节数。
     */
    void onSizeChanged(long downloadedBytes, long totalBytes);

    /**
     * 当发生下载错误时触发。
     *
     * @param errorCode 表示错误的错误码。
     * @param message   解释错误的错误消息。
     */
    void onError(int errorCode, String message);
}
