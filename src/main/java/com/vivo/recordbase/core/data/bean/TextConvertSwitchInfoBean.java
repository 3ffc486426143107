/*
 * Stores per-file text conversion settings: the master convert switch state and the speaker-role
 * switch state, with the file's id, path, state type and a modification time. Values are plain
 * ints set by callers, and the class does not check them.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;

/**
 * @Description 文本转换开关bean
 */
public class TextConvertSwitchInfoBean implements Serializable {

	/**
	 * 文本转换总开关关闭 / 文本转换总开关开启
	 */
	private int mTextConvertSwitchState;

	/**
	 * 多人说话状况
	 * 自动识别说话人 / 不识别说话人
	 */
	private int mTextSubRoleSwitchState;

	/**
	 * 音频文件状态类型
	 */
	protected int mFileStateType;

	/**
	 * 文件路径
	 */
	private String mFilePath;

	/**
	 * 文本转换开关Id
	 */
	private int mFileId;
	private long mTurnTextStatusModifiedTime;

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
		this.mFileId = fileId;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public void setFileStateType(int fileStateType) {
		this.mFileStateType = fileStateType;
	}

	public void setTextConvertSwitchState(int textConvertSwitchState) {
		this.mTextConvertSwitchState = textConvertSwitchState;
	}

	public void setTextSubRoleSwitchState(int textSubRoleSwitchState) {
		this.mTextSubRoleSwitchState = textSubRoleSwitchState;
	}

	public void setTurnTextStatusModifiedTime(long turnTextStatusModifiedTime) {
		this.mTurnTextStatusModifiedTime = turnTextStatusModifiedTime;
	}

	@Override
	public String toString() {
		// Prints only the two switch states under the TurnTextStatusBean label; id, path, state
		// type and modified time are left out, so logs of this object cannot tell files apart.
		return "TurnTextStatusBean [mTextConvertSwitchState=" + mTextConvertSwitchState + ", mTextSubRoleSwitchState=" + mTextSubRoleSwitchState + "]";
	}
}
