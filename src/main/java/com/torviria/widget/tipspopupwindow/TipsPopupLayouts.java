/*
 * Returns the layout resource for the tips popup text mode, choosing between a scrolling and a
 * no-scroll text layout.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;

/**
 * <p>Description   : 提示弹窗布局工具类.</p>
 */
public class TipsPopupLayouts {

    /**
     * <p>Description   : 获取内容模式的布局ID.</p>
     */
    public static int getTextLayout(Context context) {
        return R.layout.torviria_tipspopupwindow_text_rom14_0;
    }

    /**
     * <p>Description   : 获取文本滚动模式的布局ID.</p>
     */
    public static int getTextLayoutForScroll(Context context, boolean isInScrollView) {
        // Inside a scroll view the plain text layout is reused; outside one the no_scroll variant
        // is returned.
        return isInScrollView
                ? getTextLayout(context)
                : R.layout.torviria_tipspopupwindow_text_no_scroll_rom14_0;
    }
}
