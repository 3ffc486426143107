package com.torviria.widget.vgearseekbar;

/**
 * <p>
 *     表示一个SeekBar视图类的开发接口
 * </p>
 */
public interface SeekbarView extends SeekbarController {

    /**
     * 设置进度信息变化监听器
     * @see SeekbarChangeListener
     */
    default void setOnSeekBarChangeListener(SeekbarChangeListener listener) {
    }

    /**
     * Sets the min
     */
    default void setMin(int min) {
    }

    /**
     * The default range accessors return 0 until an implementation overrides them.
     */
    default int getMin() {
        return 0;
    }

    /**
     * Sets the max
     */
    default void setMax(int max) {
    }

    default int getMax() {
        return 0;
    }

    /**
     * TalkBack回调
     */
    default void setSeekBarTalkCallback() {
    }

}
