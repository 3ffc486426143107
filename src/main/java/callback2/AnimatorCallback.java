package callback2;

import android.animation.Animator;

/**
 * 提供动画事件的回调机制。
 *
 * 该接口允许客户端响应动画的启动和结束事件。
 */
public interface AnimatorCallback {

    /**
     * 当动画开始时触发。
     *
     * @param animation 动画对象。
     */
    void onAnimationStart(Animator animation);

    /**
     * 当动画结束时触发。
     *
     * @param animation 动画对象。
     */
    void onAnimationEnd(Animator animation);
}
