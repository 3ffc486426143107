/*
 * Kinds of configurable buttons; ConfigBean and the nested beans in SummaryPanelBean each pick one
 * in their constructors.
 */
package com.vivo.draritia.bean;

public enum ConfigBtnType {
    /**
     * NORMAL:检错、检索类
     * CMD:cmd指令配置类，包括缩短、扩写等
     * PRE_RECOMMEND:前向推荐，包括所在位置推荐和智能推荐
     * BACK_RECOMMEND:后向推荐
     */
    NORMAL, STATE_BTN, CMD, PRE_RECOMMEND, BACK_RECOMMEND, LOCAL_RECOMMEND
}
