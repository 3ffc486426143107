package app.compose.api;

import android.view.View;

import com.vivo.rxui.view.compose.impl.AtomLayoutParams;

import app.compose.impl.LayoutInfo;

/**
 * A layout node owns one view and its atom layout params, and receives placement data through
 * bind.
 */
public interface LayoutNode extends ViewHook {

    /**
     * 获得原子参数
     *
     * @return 原子参数
     */
    AtomLayoutParams getLayoutParams();

    /**
     * 绑定LayoutInfo
     *
     * @param layoutInfo 数据占位信息
     */
    void bind(LayoutInfo layoutInfo);

    /**
     * 获取关联的View
     *
     * @return 关联的{@link View}
     */
    View getView();

    /**
     * 是否初始化结束
     *
     * @return 初始化结束返回{@code true}
     */
    boolean isInit();
}
