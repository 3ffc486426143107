package callback2;

import android.view.MotionEvent;

/**
 * 提供触摸交互事件的回调方法。
 * 用于处理用户与 UI 组件之间的触摸行为。
 */
public interface TouchCallback {

    /**
     * 当检测到触摸事件时触发。
     *
     * @param event 包含触摸详细信息的 MotionEvent 对象。
     */
    void onTouch(MotionEvent event);
}
