/*
 * Implements SysSearchViewApi with a constructor that ignores its arguments and stores nothing, so
 * every call uses the interface defaults.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SysSearchViewImpl implements SysSearchViewApi {

    /**
     * 初始化
     *
     * @param context      上下文
     * @param attrs        属性值
     */
    public SysSearchViewImpl(Context context, AttributeSet attrs, ViewGroup rootView) {
    }


}
