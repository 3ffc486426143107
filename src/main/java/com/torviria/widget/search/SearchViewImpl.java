package com.torviria.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Constructor ignores all arguments and no method is overridden, so every call falls through to
 * the no-op defaults.
 */
public class SearchViewImpl implements SearchViewApi {
    /**
     * 初始化
     *
     * @param context      上下文
     * @param attrs        属性值
     * @param defStyleAttr 默认样式
     */
    public SearchViewImpl(Context context, AttributeSet attrs, int defStyleAttr, ViewGroup rootView) {
    }

}
