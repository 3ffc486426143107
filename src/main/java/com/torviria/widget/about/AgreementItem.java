package com.torviria.widget.about;

/**
 * 协议项
 */
public class AgreementItem {
    // 文字内容
    public String text;
    // 链接地址
    public String url;
    // 该协议是否需要显示角标
    public boolean showTag;
}
