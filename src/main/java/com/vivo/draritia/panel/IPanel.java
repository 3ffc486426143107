/*
 * Declares the operations shared by panel views (showing, height setup, theming) and the PanelType
 * values that tell panels apart.
 */
package com.vivo.draritia.panel;

import com.vivo.draritia.bean.BaseConfigBtnBean;

import ui.panel.PanelTheme;

public interface IPanel<D extends BaseConfigBtnBean> {

    void show();

    //设置面板高度
    void setPanelHeight(int viewHeight, long enterDelay, long outputPageChatInputViewY);

    //设置主题
    void setTheme(PanelTheme theme);

    enum PanelType {
        SUMMARY_PANEL, CMD_PANEL, NONE_PANEL;
    }
}
