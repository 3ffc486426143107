/*
 * Groups the recognized text items of one audio file with that file's path, database id, state
 * type and a modification time. It only stores and returns values; the list is kept by reference,
 * so changes made through getRecognizeItemList reach the bean, and it stays null until
 * setRecognizeItemList is called.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 录音文本信息
 */
public class RecognizeItemInfoBean implements Serializable {

	/**
	 * 音频文件状态类型
	 */
	protected int mFileStateType;

	/**
	 * 文件路径
	 */
	private String mFilePath;

	/**
	 * 数据库id
	 */
	private int mFileId;
	private long mRecognizeItemInfoModifiedTime;
	private List<RecognizeItem> mRecognizeItemList;

	public int getFileId() {
		return mFileId;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public int getFileStateType() {
		return mFileStateType;
	}

	public long getRecognizeItemInfoModifiedTime() {
		return mRecognizeItemInfoModifiedTime;
	}

	public List<RecognizeItem> getRecognizeItemList() {
		return mRecognizeItemList;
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

	public void setRecognizeItemInfoModifiedTime(long recognizeItemInfoModifiedTime) {
		this.mRecognizeItemInfoModifiedTime = recognizeItemInfoModifiedTime;
	}

	public void setRecognizeItemList(List<RecognizeItem> recognizeItemList) {
		this.mRecognizeItemList = recognizeItemList;
	}
}
