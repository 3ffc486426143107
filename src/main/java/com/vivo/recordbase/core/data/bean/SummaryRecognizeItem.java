/*
 * Extends a recognized text item with summary data for a list entry: span texts split from the
 * content, a title, the recording file name, add time, and play and state values. The copy
 * constructor copies the base fields through the parent copy constructor before its own.
 */
package com.vivo.recordbase.core.data.bean;

import java.util.Arrays;

public class SummaryRecognizeItem extends RecognizeItem {
	/**
	 * 切分后所得的分割文本内容
	 */
	private String[] mSummarySpanTextList = new String[3];

	/**
	 * 文本概要，与mSummarySpanTextList内容对应
	 */
	private String title = "";

	/**
	 * 录音名称
	 */
	private String fileName = "";

	/**
	 * 添加时间
	 */
	private long addTime;
	/**
	 * 是否正在播放
	 */
	private int isPlay;

	/**
	 * 状态类型
	 * 正在删除，正在中标，保存成功等
	 */
	private int stateType;

	/**
	 * 每项状态
	 * 需要转文本，文本转换失败，可以转文本等
	 */
	private int itemState;

	public SummaryRecognizeItem() {
	}

	public SummaryRecognizeItem(SummaryRecognizeItem bean) {
		super(bean);
		// Shares the source's array rather than copying it, so writing an element through
		// getSummarySpanText on either object changes both; setSummarySpanText on one object
		// replaces only that object's reference.
		this.mSummarySpanTextList = bean.mSummarySpanTextList;
		this.title = bean.title;
		this.fileName = bean.fileName;
		this.addTime = bean.addTime;
		this.isPlay = bean.isPlay;
		this.stateType = bean.stateType;
		this.itemState = bean.itemState;
	}

	public long getAddTime() {
		return addTime;
	}

	public String getFileName() {
		return fileName;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public int getItemState() {
		return itemState;
	}

	public int getStateType() {
		return stateType;
	}

	/**
	 * Returns the internal array itself; by default it has three null elements until
	 * setSummarySpanText replaces it, after which its length is whatever the caller passed.
	 */
	public String[] getSummarySpanText() {
		return mSummarySpanTextList;
	}

	public String getTitle() {
		return title;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public void setItemState(int itemState) {
		this.itemState = itemState;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	/**
	 * 提取字段每一个字符串的内容
	 */
	public void setSummarySpanText(String[] text) {
		mSummarySpanTextList = text;
	}

	public void setTitle(String mTitle) {
		this.title = mTitle;
	}

	@Override
	public String toString() {
		return "SummaryRecognizeItem{" +
				"recognizeItem=" + super.toString() +
				"mSummarySpanTextList=" + Arrays.toString(mSummarySpanTextList) +
				", title='" + title + '\'' +
				", fileName='" + fileName + '\'' +
				", addTime=" + addTime +
				", isPlay=" + isPlay +
				", stateType=" + stateType +
				", itemState=" + itemState +
				'}';
	}
}
