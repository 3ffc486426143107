/*
 * Bundles what is held about one recording under its record file id: the AudioBean; the mark,
 * recognition, photo remark, text-switch and related-info beans; a modified time; an error
 * message; and a state type code. Each part is set and read on its own and may be null. The class
 * neither builds nor checks the parts, and it does not tie their own file ids to mRecordFileId.
 * Java serialization writes each non-null part along with this object, so each part's runtime type
 * must be Serializable for writing to succeed.
 */
package com.android.bbksoundrecorder.cloudservice.bean;

import com.android.bbksoundrecorder.bean.AudioBean;

import java.io.Serializable;

/**
 * 录音文件全部信息
 */
public class RecordFileAllInfoBean implements Serializable {

    /*录音文件id*/
    protected int mRecordFileId;
    /*录音文件唯一映射*/
    protected AudioBean mAudioBean;
    /*录音标记信息*/
    protected MarkItemInfoBean mMarkItemInfoBean;
    /*录音识别信息*/
    protected RecognizeItemInfoBean mRecognizeItemInfoBean;
    /*录音图片信息*/
    protected PhotoRemarkInfoBean mPhotoRemarkInfoBean;
    /*录音开关信息*/
    protected TextConvertSwitchInfoBean mTurnTextStatus;
    /*录音附属信息*/
    protected MediaRecordRelatedInfoBean mMediaRecordRelatedInfoBean;

    private long mRecordFileInfoModifiedTime;

    protected String mErrorMsg;

    protected int mRecordFileStateType;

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
     * Accessor names end in RecordBean while the field is mMediaRecordRelatedInfoBean; use these
     * names when tracing where it is read or set.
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

    /**
     * Returns the text-switch part, which is stored in mTurnTextStatus rather than in a field
     * named after its type.
     */
    public TextConvertSwitchInfoBean getTurnTextStatus() {
        return mTurnTextStatus;
    }

    public void setAudioBean(AudioBean audioBean) {
        mAudioBean = audioBean;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public void setMarkItemInfoBean(MarkItemInfoBean markItemInfoBean) {
        mMarkItemInfoBean = markItemInfoBean;
    }

    public void setMediaRecordRelatedInfoRecordBean(MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean) {
        mMediaRecordRelatedInfoBean = mediaRecordRelatedInfoBean;
    }

    public void setPhotoRemarkInfoBean(PhotoRemarkInfoBean photoRemarkInfoBean) {
        mPhotoRemarkInfoBean = photoRemarkInfoBean;
    }

    public void setRecognizeItemInfoBean(RecognizeItemInfoBean recognizeItemInfoBean) {
        mRecognizeItemInfoBean = recognizeItemInfoBean;
    }

    public void setRecordFileId(int recordFileId) {
        mRecordFileId = recordFileId;
    }

    public void setRecordFileInfoModifiedTime(long recordFileInfoModifiedTime) {
        mRecordFileInfoModifiedTime = recordFileInfoModifiedTime;
    }

    public void setRecordFileStateType(int recordFileStateType) {
        mRecordFileStateType = recordFileStateType;
    }

    public void setTurnTextStatus(TextConvertSwitchInfoBean turnTextStatus) {
        mTurnTextStatus = turnTextStatus;
    }
}
