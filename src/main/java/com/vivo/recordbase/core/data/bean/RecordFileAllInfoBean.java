/*
 * Collects everything known about one recording in a single serializable object: its id, state
 * type, error message and modification time, plus one bean each for the text switch status, marks,
 * summary, recognized text, photo remarks, audio and related media info. Each part is set and read
 * on its own through plain setters and getters, and any part not set stays null, so callers must
 * check before use.
 */
package com.vivo.recordbase.core.data.bean;

import com.vivo.recordbase.core.bean.AudioBean;

import java.io.Serializable;

/**
 * @Description 录音全部信息bean
 */
public class RecordFileAllInfoBean implements Serializable {

	/**
	 * 音频文件状态类型
	 */
	protected int mRecordFileStateType;

	/**
	 * 任务失败的消息
	 */
	protected String mErrorMsg;

	/**
	 * 录音q全部信息id
	 */
	protected int mRecordFileId;
	private long mRecordFileInfoModifiedTime;
	/**
	 * Named as a turn-text status but typed as TextConvertSwitchInfoBean; it is read and written
	 * through getTurnTextStatus and setTurnTextStatus.
	 */
	protected TextConvertSwitchInfoBean mTurnTextStatus;
	protected MarkItemInfoBean mMarkItemInfoBean;
	protected SummaryRecognizeItem mSummaryRecognizeItem;
	protected RecognizeItemInfoBean mRecognizeItemInfoBean;
	protected PhotoRemarkInfoBean mPhotoRemarkInfoBean;
	/**
	 * Typed as the base AudioBean, so it can also hold a SoundRecordAudioBean.
	 */
	protected AudioBean mAudioBean;
	protected MediaRecordRelatedInfoBean mMediaRecordRelatedInfoBean;

	public AudioBean getAudioBean() {
		return mAudioBean;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public MarkItemInfoBean getMarkItemInfoBean() {
		return mMarkItemInfoBean;
	}

	/**
	 * Both accessors for the related media bean use the name form
	 * MediaRecordRelatedInfoRecordBean, which differs from the field name.
	 */
	public MediaRecordRelatedInfoBean getMediaRecordRelatedInfoRecordBean() {
		return mMediaRecordRelatedInfoBean;
	}

	public PhotoRemarkInfoBean getPhotoRemarkInfoBean() {
		return mPhotoRemarkInfoBean;
	}

	public RecognizeItemInfoBean getRecognizeItemInfoBean() {
		return mRecognizeItemInfoBean;
	}

	public int getRecordFileId() {
		return mRecordFileId;
	}

	public long getRecordFileInfoModifiedTime() {
		return mRecordFileInfoModifiedTime;
	}

	public int getRecordFileStateType() {
		return mRecordFileStateType;
	}

	public SummaryRecognizeItem getSummaryRecognizeItem() {
		return mSummaryRecognizeItem;
	}

	public TextConvertSwitchInfoBean getTurnTextStatus() {
		return mTurnTextStatus;
	}

	public void setAudioBean(AudioBean audioBean) {
		this.mAudioBean = audioBean;
	}

	public void setErrorMsg(String errorMsg) {
		this.mErrorMsg = errorMsg;
	}

	public void setMarkItemInfoBean(MarkItemInfoBean markItemInfoBean) {
		this.mMarkItemInfoBean = markItemInfoBean;
	}

	public void setMediaRecordRelatedInfoRecordBean(
			MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean) {
		this.mMediaRecordRelatedInfoBean = mediaRecordRelatedInfoBean;
	}

	public void setPhotoRemarkInfoBean(PhotoRemarkInfoBean photoRemarkInfoBean) {
		this.mPhotoRemarkInfoBean = photoRemarkInfoBean;
	}

	public void setRecognizeItemInfoBean(RecognizeItemInfoBean recognizeItemInfoBean) {
		this.mRecognizeItemInfoBean = recognizeItemInfoBean;
	}

	public void setRecordFileId(int id) {
		this.mRecordFileId = id;
	}

	public void setRecordFileInfoModifiedTime(long recordFileInfoModifiedTime) {
		this.mRecordFileInfoModifiedTime = recordFileInfoModifiedTime;
	}

	/**
	 * 设置录音文件状态类型
	 */
	public void setRecordFileStateType(int recordFileStateType) {
		this.mRecordFileStateType = recordFileStateType;
	}

	public void setSummaryRecognizeItem(SummaryRecognizeItem summaryRecognizeItem) {
		this.mSummaryRecognizeItem = summaryRecognizeItem;
	}

	public void setTurnTextStatus(TextConvertSwitchInfoBean turnTextStatus) {
		this.mTurnTextStatus = turnTextStatus;
	}
}
