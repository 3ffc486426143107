package refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshInternal {
    /**
     * 绑定视图
     * @param kernel 核心工具
     */
    void bindViews(RefreshKernel kernel, View contentView, View headView);

    /**
     * 创建动画更新监听
     * @param reboundDuration 时长
     */
    ValueAnimator.AnimatorUpdateListener createAnimatorListener(int reboundDuration);

    /**
     * @return 内部视图
     */
    @NonNull
    View getView();

    /**
     * 设置是否启用拖动
     */
    void setDragEnabled(boolean isEnabled);

    /**
     * 正在刷新
     */
    boolean isRefreshing();

    /**
     * 是否允许拖动
     */
    boolean isDragEnabled();

    /**
     * 获取内容视图
     * @return 内容视图
     */
    @NonNull
    View getContentView();

    /**
     * 处理触摸事件
     * @param e 触摸事件对象
     */
    void handleTouch(MotionEvent e);

    /**
     * 设置控制器
     * @param kernel 控制器
     */
    void setKernel(RefreshKernel kernel);

    /**
     * The meaning of type is set by the implementation; offset is the new position and delta the
     * change from the previous one.
     */
    void setOffset(int type, int offset, int delta);
}
