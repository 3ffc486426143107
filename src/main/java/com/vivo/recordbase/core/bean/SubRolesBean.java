/*
 * Holds a single int, textSubRoleState, which defaults to 0, plus the add and modify times from
 * BaseDbBean.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: SubRolesBean
 * 文本表 表
 */
public class SubRolesBean extends BaseDbBean implements Serializable {
    private int textSubRoleState;


    public int getTextSubRoleState() {
        return textSubRoleState;
    }

    public void setTextSubRoleState(int textSubRoleState) {
        this.textSubRoleState = textSubRoleState;
    }
}
