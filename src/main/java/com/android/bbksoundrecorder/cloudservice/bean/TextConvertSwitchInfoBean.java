/*
 * Holds two switch states for one recording as ints: the text-audio relation switch and the role
 * separation switch. Alongside them are the file id, path, a state type code and a modified time.
 * RecordFileAllInfoBean keeps one of these as its text-switch part.
 */
package com.android.bbksoundrecorder.cloudservice.bean;

import java.io.Serializable;

/**
 * 文语关系信息
 */
public class TextConvertSwitchInfoBean implements Serializable {
    private int mFileId;
    private String mFilePath;
    protected int mFileStateType;
    //文语关系开关
    private int mTextConvertSwitchState;

    private long mTurnTextStatusModifiedTime;
    //角色分离开关
    private int mTextSubRoleSwitchState;

    public int getFileId() {
        return mFileId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getFileStateType() {
        return mFileStateType;
    }

    public int getTextConvertSwitchState() {
        return mTextConvertSwitchState;
    }

    public int getTextSubRoleSwitchState() {
        return mTextSubRoleSwitchState;
    }

    public long getTurnTextStatusModifiedTime() {
        return mTurnTextStatusModifiedTime;
    }

    public void setFileId(int fileId) {
        mFileId = fileId;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileStateType(int fileStateType) {
        mFileStateType = fileStateType;
    }

    public void setTextConvertSwitchState(int textConvertSwitchState) {
        mTextConvertSwitchState = textConvertSwitchState;
    }

    public void setTextSubRoleSwitchState(int textSubRoleSwitchState) {
        mTextSubRoleSwitchState = textSubRoleSwitchState;
    }

    public void setTurnTextStatusModifiedTime(long turnTextStatusModifiedTime) {
        mTurnTextStatusModifiedTime = turnTextStatusModifiedTime;
    }

    /**
     * Prints only the two switch states and leaves out the file id and path, so beans for
     * different files with the same states log identically.
     */
    @Override
    public String toString() {
        return "TurnTextStatusBean [mTextConvertSwitchState=" + mTextConvertSwitchState + ", mTextSubRoleSwitchState="
                + mTextSubRoleSwitchState + "]";
    }

}
