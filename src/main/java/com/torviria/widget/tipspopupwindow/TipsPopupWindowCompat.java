package com.torviria.widget.tipspopupwindow;

import android.content.Context;

/**
 * <p>Description   : 提示弹窗.</p>
 */
public class TipsPopupWindowCompat extends VTipsPopupWindow {


    /**
     * 带上下文的构造函数
     * @param context 上下文
     */
    public TipsPopupWindowCompat(Context context) {
        // Adds no behaviour; it only exposes the parent constructors.
        super(context);
    }

    /**
     * 有样式参数的构造函数
     * @param context 上下文
     */
    public TipsPopupWindowCompat(Context context, int style) {
        super(context, style);
    }
}
