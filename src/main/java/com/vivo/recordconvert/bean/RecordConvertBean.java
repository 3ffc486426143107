/*
 * Serializable options for converting a recording: offline or online, user-started or not, speaker
 * separation, an asrNumber count and translation. The defaults describe an online, user-started
 * conversion with asrNumber 1 and neither speaker separation nor translation.
 */
package com.vivo.recordconvert.bean;

import java.io.Serializable;

public class RecordConvertBean implements Serializable {

    private boolean isOffline = false;//是否是离线转换
    private boolean fromUser = true;//是否是用户主动的转换
    private boolean needSubRole = false;//角色分离
    /**
     * Starts at 1, not 0; the setter accepts any int.
     */
    private int asrNumber = 1;
    private boolean needTranslate = false;

    public int getAsrNumber() {
        return asrNumber;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public boolean isNeedSubRole() {
        return needSubRole;
    }

    public boolean isNeedTranslate() {
        return needTranslate;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setAsrNumber(int asrNumber) {
        this.asrNumber = asrNumber;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void setNeedSubRole(boolean needRole) {
        this.needSubRole = needRole;
    }

    public void setNeedTranslate(boolean needTranslate) {
        this.needTranslate = needTranslate;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    @Override
    public String toString() {
        // Prints needSubRole under the label needRole, so the log text and the field name differ.
        return "RecordConvertBean{" +
                ", isOffline=" + isOffline +
                ", fromUser=" + fromUser +
                ", needRole=" + needSubRole +
                ", asrNumber=" + asrNumber+
                ", needTranslate=" + needTranslate
                + '}';
    }
}
