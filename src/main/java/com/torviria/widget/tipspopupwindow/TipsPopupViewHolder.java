/*
 * Groups the views of one tips popup with its anchor view and an int style, so popup code can pass
 * them around as one object. It only stores and returns references and runs no logic of its own.
 * Each field stays null, and style stays 0, until its setter is called.
 */
package com.torviria.widget.tipspopupwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <p>Description   : 提示弹窗界面元素持有类.</p>
 */
public class TipsPopupViewHolder {

    /** 提示框主布局 */
    private LinearLayout layout;

    /** 工具图标 */
    private ImageView toolIcon;

    /** 帮助图标 */
    private ImageView helpIcon;

    /** 提示标题文本 */
    private TextView titleText;

    /** 提示内容文本 */
    private TextView contentText;

    /** 按钮文本 */
    private TextView buttonText;

    /** 锚点视图 */
    private View anchorView;

    /** 弹窗样式 */
    private int style;

    public LinearLayout getLayout() {
        return layout;
    }

    public ImageView getToolIcon() {
        return toolIcon;
    }

    public ImageView getHelpIcon() {
        return helpIcon;
    }

    public TextView getContentText() {
        return contentText;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public TextView getButtonText() {
        return buttonText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public int getStyle() {
        return style;
    }

    public void setToolIcon(ImageView toolIcon) {
        this.toolIcon = toolIcon;
    }

    /**
     * Kept by reference only; the holder does not track the anchor's lifetime.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setStyle(int style) {
        this.style = style;
    }

}
