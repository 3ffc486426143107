/*
 * LayoutInflater.Factory2 that first asks an optional wrapped factory for a view and, if that
 * yields nothing, creates the view itself through the inflater by class name. Unqualified tags
 * such as "TextView" are tried under android.view., android.widget. and android.webkit. in that
 * order, while dotted names are used as given. Every creation failure turns into null instead of
 * an exception, so a null return means neither the wrapped factory nor any prefix could produce
 * the view. The three-argument overload routes through the four-argument one with a null parent.
 */
package com.vivo.responsivecore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 解析xml全局替换工厂 {在生成viewtree的时候会拦截所有的factory生成}
 *
 * @hide
 */
class ResponsiveViewFactory implements LayoutInflater.Factory2 {
    /**
     * Set through setWrappedFactory; while null only the name-based fallback runs.
     */
    private LayoutInflater.Factory2 wrappedFactory;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (wrappedFactory != null) {
            // 判断当前的Factory容器是否可用
            // 如果parent==null，只执行onCreateView(String name, Context
            // context, AttributeSet attrs)方法
            if (parent != null) {
                view = wrappedFactory.onCreateView(parent, name, context, attrs);
            }
            if (view == null) {
                view = wrappedFactory.onCreateView(name, context, attrs);
            }
        }
        if (view != null) {
            return view;
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        // 无包名时依次尝试 android 内置包前缀
        if (-1 == name.indexOf('.')) {
            view = createViewSafely(inflater, name, "android.view.", attrs);
            if (view == null) {
                view = createViewSafely(inflater, name, "android.widget.", attrs);
            }
            if (view == null) {
                view = createViewSafely(inflater, name, "android.webkit.", attrs);
            }
        } else {
            // A dotted name is already fully qualified, so no prefix is added.
            view = createViewSafely(inflater, name, null, attrs);
        }

        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    // 创建View，失败时返回 null
    public View createViewSafely(
            LayoutInflater inflater, String name, String prefix, AttributeSet attrs) {
        try {

            // Any Exception from createView, such as a class that cannot be found or inflated,
            // becomes null so the caller can try the next prefix.
            return inflater.createView(name, prefix, attrs);
        } catch (Exception e) {
            return null;
        }
    }

    public void setWrappedFactory(LayoutInflater.Factory2 wrappedFactory) {
        this.wrappedFactory = wrappedFactory;
    }
}
