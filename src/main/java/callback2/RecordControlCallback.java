package callback2;

import android.os.Bundle;

/**
 * 提供音频录制控制的回调机制。
 * 此接口定义开始、停止、暂停、恢复和重置录制的方法。
 */
public interface RecordControlCallback {

    /**
     * 在录制开始时调用。
     */
    void onRecordStart();

    /**
     * 当录制结束时调用。
     */
    void onRecordEnd();

    /**
     * 在录制过程中暂停时调用。
     */
    void onPause();

    /**
     * 当录制完成时调用。
     */
    void onFinish();

    /**
     * 当录制在暂停后恢复时调用。
     */
    void onResume();

    /**
     * 当录制停止时调用。
     */
    void onStop();

    /**
     * 在重置录制时调用。
     */
    void onReset();

    /**
     * 当移动到录制中的特定位置时调用。
     *
     * @param timestamp 目标时间戳。
     */
    void onSeek(long timestamp);

    /**
     * 处理传入包中的额外参数或数据。
     *
     * @param bundle 包含其他数据的包。
     * @return 如果成功处理，则返回 true；否则返回 false。
     */
    boolean handleExtras(Bundle bundle);

    /**
     * 检查给定的标志是否活动。
     *
     * @param flag 要检查的状态标志。
     * @return 如果标志处于活动状态，则返回 true；否则返回 false。
     */
    boolean isActive(int flag);
}
