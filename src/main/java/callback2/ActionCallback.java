package callback2;

/**
 * 提供一个回调机制，用于处理 UI 中的两种操作：
 * 1. 点击事件
 * 2. 开关切换事件（toggle）
 */
public interface ActionCallback {

    /**
     * 当触发了默认动作时调用。
     */
    void onAction();

    /**
     * 当开关切换状态发生变化时调用。
     *
     * @param isChecked 新的开关状态，true 表示开启，false 表示关闭。
     */
    void onToggle(Boolean isChecked);
}
