package app.compose.api;

import android.content.Context;
import android.view.View;

import com.vivo.responsivecore.DeviceInfo2;

/**
 * Hook for views created on a host root; both methods have defaults, so implementers override only
 * what they need.
 */
public interface ViewHook {

    /**
     * 创建{@link View}
     *
     * @param context Context
     * @param hostRoot 宿主视图
     * @param deviceInfo 设备信息
     * @return 创建的View, 默认返回{@code null}
     */
    default View createView(Context context, View hostRoot, DeviceInfo2 deviceInfo) {
        return null;
    }

    /**
     * 释放资源, 默认不做处理
     */
    default void onRelease() {
    }
}
