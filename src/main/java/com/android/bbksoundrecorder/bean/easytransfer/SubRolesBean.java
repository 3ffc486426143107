/*
 * Stores a single int text sub-role state alongside the inherited add and modify timestamps; no
 * value is checked.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class  SubRolesBean extends BaseDbBean {

    private int textSubRoleState;

    public int getTextSubRoleState() {
        return textSubRoleState;
    }

    public void setTextSubRoleState(int textSubRoleState) {
        this.textSubRoleState = textSubRoleState;
    }

}
