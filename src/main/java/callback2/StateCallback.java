package callback2;

/**
 * 回调接口，用于管理播放、暂停等状态事件。
 */
public interface StateCallback {

    /**
     * 切换播放和暂停状态。
     */
    void onToggle();

    /**
     * 检查当前是否处于播放状态。
     *
     * @return 如果正在播放，则为 true，否则为 false。
     */
    boolean isPlaying();

    /**
     * 检查当前是否处于暂停状态。
     *
     * @return 如果播放状态为暂停，则为 true，否则为 false。
     */
    boolean isPaused();
}
