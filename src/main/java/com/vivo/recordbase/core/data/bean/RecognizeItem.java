/*
 * Holds one recognized text segment of a recording: speaker, text, start and end times, sentence
 * flags, language and background flag. Items sort by start time through compareTo and can be
 * copied field by field. They are Serializable, so lists of them can sit inside other serializable
 * beans such as RecognizeItemInfoBean, and SummaryRecognizeItem extends this class.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;

public class RecognizeItem implements Comparable<RecognizeItem>, Serializable {
	private int id;
	private int recFileId;
	private String speakerName;
	private int speaker;
	private String content;
	private long startTime;
	private long endTime;
	private boolean aWholeSentence;
	private boolean isLastSentence;
	private int textCanConvert;
	private int textType;
	private long lid;

	/**
	 * 记录文字是否要被用户看见
	 */
	private boolean isUserVisible;
	/**
	 * Starts at 0; only setmIsBackground and the copy constructor change it, and the nine-argument
	 * constructor leaves it at 0.
	 */
	private int mIsBackground = 0; //是否是背景音
	private String mLanguage; // 语言

	/**
	 * Orders by startTime only, so two items with equal start times compare as 0 even if their
	 * text or speaker differ. The long difference is reduced to its sign instead of being cast to
	 * int, which would drop high bits: a start of 1000 against 4000 gives -3000 and returns -1.
	 */
	@Override
	public int compareTo(RecognizeItem info) {
		long time = getStartTime() - info.getStartTime();
		if (time == 0) {
			return 0;
		} else {
			return time > 0 ? 1 : -1;
		}
	}

	public RecognizeItem() {
	}

	/**
	 * Copies every field, including id and mIsBackground; String fields point at the same
	 * immutable objects, so the copy and the source can then be changed independently.
	 */
	public RecognizeItem(RecognizeItem bean) {
		this.id = bean.id;
		this.recFileId = bean.recFileId;
		this.speakerName = bean.speakerName;
		this.speaker = bean.speaker;
		this.content = bean.content;
		this.startTime = bean.startTime;
		this.endTime = bean.endTime;
		this.aWholeSentence = bean.aWholeSentence;
		this.isLastSentence = bean.isLastSentence;
		this.textCanConvert = bean.textCanConvert;
		this.textType = bean.textType;
		this.lid = bean.lid;
		this.isUserVisible = bean.isUserVisible;
		this.mIsBackground = bean.mIsBackground;
		this.mLanguage = bean.mLanguage;
	}

	/**
	 * Fills only the recognition fields; id, recFileId, textCanConvert and lid stay 0,
	 * isUserVisible stays false and mIsBackground stays 0 until their setters are called.
	 */
	public RecognizeItem(String name, int speaker, String content, long startTime, long endTime, boolean aWholeSentence,
	                     boolean isLastSentence, int textType, String language) {
		this.speakerName = name;
		this.speaker = speaker;
		this.content = content;
		this.startTime = startTime;
		this.endTime = endTime;
		this.aWholeSentence = aWholeSentence;
		this.isLastSentence = isLastSentence;
		this.textType = textType;
		this.mLanguage = language;
	}

	public String getContent() {
		// Never returns null: a missing text reads as an empty string, while toString prints the
		// raw field, so a null content shows there as null.
		return this.content == null ? "" : content;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public long getLid() {
		return lid;
	}

	public int getRecFileId() {
		return recFileId;
	}

	public int getSpeaker() {
		return speaker;
	}

	public String getSpeakerName() {
		return speakerName;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getTextCanConvert() {
		return textCanConvert;
	}

	public int getTextType() {
		return textType;
	}

	public int getmIsBackground() {
		return mIsBackground;
	}

	public boolean isaWholeSentence() {
		return aWholeSentence;
	}

	public boolean isLastSentence() {
		return isLastSentence;
	}

	public boolean isUserVisible() {
		return isUserVisible;
	}



	public void setContent(String content) {
		this.content = content;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setaWholeSentence(boolean aWholeSentence) {
		this.aWholeSentence = aWholeSentence;
	}

	public void setLanguage(String mLanguage) {
		this.mLanguage = mLanguage;
	}

	public void setLastSentence(boolean isLastSentence) {
		this.isLastSentence = isLastSentence;
	}

	public void setLid(long lid) {
		this.lid = lid;
	}

	public void setRecFileId(int recFileId) {
		this.recFileId = recFileId;
	}

	public void setSpeaker(int speaker) {
		this.speaker = speaker;
	}

	public void setSpeakerName(String speakerName) {
		this.speakerName = speakerName;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTextCanConvert(int textCanConvert) {
		this.textCanConvert = textCanConvert;
	}

	public void setTextType(int textType) {
		this.textType = textType;
	}

	public void setUserVisible(boolean isUserVisible) {
		this.isUserVisible = isUserVisible;
	}

	public void setmIsBackground(int mIsBackground) {
		this.mIsBackground = mIsBackground;
	}

	@Override
	public String toString() {
		return "RecognizeItem{" +
				"id=" + id +
				", recFileId=" + recFileId +
				", speakerName='" + speakerName + '\'' +
				", speaker=" + speaker +
				", content='" + content + '\'' +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", aWholeSentence=" + aWholeSentence +
				", isLastSentence=" + isLastSentence +
				", textCanConvert=" + textCanConvert +
				", textType=" + textType +
				", lid=" + lid +
				", isUserVisible=" + isUserVisible +
				", mIsBackground=" + mIsBackground +
				", mLanguage='" + mLanguage + '\'' +
				'}';
	}
}
