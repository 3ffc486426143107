package com.vivo.draritia.bean;

/**
 * Fixed controls shown beside the configurable buttons.
 */
public enum FixBtnType {
    /**
     * SEND: 发送按钮
     * MORE:更多按钮
     * CLOSE: 关闭按钮
     * TERMINATE: 终止对话按钮
     * RETRY_RECOMMEND:重新推荐按钮
     */
    SEND, MORE, CLOSE, TERMINATE, RETRY_RECOMMEND
}
