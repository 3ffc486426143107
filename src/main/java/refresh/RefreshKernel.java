package refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.constant.RefreshState;

/**
 * Every method that returns RefreshKernel returns the same kernel, so calls can be chained.
 */
public interface RefreshKernel {
    /**
     * 创建属性动画
     * @param duration 执行持续时间
     */
    ValueAnimator createValueAnimator(int duration);

    /**
     * @return 当前Kernel
     */
    RefreshKernel bindAnimator(Animator animator, boolean renewColor);

    /**
     * 状态更新
     * @param state 状态
     * @return 当前Kernel
     */
    RefreshKernel setState(@NonNull RefreshState state);

    /**
     * @return 当前Kernel
     */
    RefreshKernel finishRefresh(int delay, boolean success);

    /**
     * @return 当前Kernel
     */
    RefreshKernel runAnimator(Animator animator, boolean renewColor);

    /**
     * 当前 内容视图
     */
    @NonNull
    RefreshContent getRefreshContent();

    /**
     * @return 当前Kernel
     */
    RefreshKernel endAnimator(Animator animator, boolean isAutoCancel);

    /**
     * @return 当前Kernel
     */
    RefreshKernel resetState();

    /**
     * @return 当前Kernel
     */
    RefreshKernel cancelAnimator(Animator animator, boolean isAutoCancel);

    /**
     * 设置刷新控件
     * @return 当前Kernel
     */
    RefreshKernel setRefreshComponent(@NonNull RefreshInternal listener, int color);
}
