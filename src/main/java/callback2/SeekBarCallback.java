package callback2;

import com.torviria.widget.components.switches.VMoveBoolButton;

/**
 * 提供滑块和开关交互事件的回调机制。
 *
 * 该接口允许客户端响应滑块和开关交互过程中的各个事件，包括启动、停止和进度更新。
 */
public interface SeekBarCallback {

    /**
     * 当滑块的档位发生变化时触发。
     *
     * @param seekBar   滑块视图。
     * @param progress  滑块的当前进度。
     * @param fromUser  进度是否因用户交互而发生变化。
     */
    void onGearProgress(com.torviria.widget.vgearseekbar.SeekbarView seekBar, int progress, boolean fromUser);

    /**
     * 当滑块调整开始时触发。
     *
     * @param seekBar          滑块视图。
     * @param initialProgress  滑块调整开始时的进度。
     */
    void onGearStart(com.torviria.widget.vgearseekbar.SeekbarView seekBar, int initialProgress);

    /**
     * 当滑块调整停止时触发。
     *
     * @param seekBar 滑块视图。
     */
    void onGearStop(com.torviria.widget.vgearseekbar.SeekbarView seekBar);

    /**
     * 当开关状态发生变化时触发。
     *
     * @param switchButton 开关按钮视图。
     * @param isChecked    开关是否被选中。
     */
    void onSwitchChanged(VMoveBoolButton switchButton, boolean isChecked);

    /**
     * 当开关开始移动时触发。
     *
     * @param switchButton 开关按钮视图。
     * @param isChecked    开关是否被选中。
     */
    void onSwitchStart(VMoveBoolButton switchButton, boolean isChecked);

    /**
     * 当开关停止移动时触发。
     *
     * @param switchButton 开关按钮视图。
     * @param isChecked    开关是否被选中。
     */
    void onSwitchStop(VMoveBoolButton switchButton, boolean isChecked);
}
