/*
 * Lets an implementer supply a content view; by default it supplies none.
 */
package com.vivo.rxui.view.sideview;

import android.view.View;

/**
 * 提供内容视图的接口
 */
public interface ContentViewProvider {
    /**
     * 获取内容视图
     *
     * @return 返回内容视图，默认为null
     */
    default View getContentView() {
        return null;
    }
}
