/*
 * Carries the result of saving a recording as a Serializable bean: path, id, save state,
 * recognized text items, marks and duration. Getters and setters pass the stored references
 * through without copying, so lists handed in or out stay shared with the caller. The Uri is held
 * twice, once as a transient object and once as a string, and setUri and getUri keep the two in
 * step across serialization.
 */
package com.vivo.record.record.recordbean;

import android.net.Uri;

import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.data.bean.RecognizeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordFileSaveInfo implements Serializable {
  private String mFilePath;
  private int mFileId;
  private int mStartRecordFrom;
  private int mEndRecordFrom;
  private String mRecordSaveStateMessage;
  /**
   * Defaults to 0 until set; no range is enforced.
   */
  private int mRecordSaveStateCode;
  private boolean mSubRoleState;
  /**
   * RecognizeItem and MarkItem must also be serializable for this whole object to serialize. The
   * Uri is carried as text and rebuilt on demand.
   */
  private transient Uri mUri;
  /**
   * Written only by setUri; this is the form of the Uri that survives serialization.
   */
  private String mUriString;
  private String mFileNameOfRecord;
  private List<RecognizeItem> mUserRecognizeItems;
  private List<RecognizeItem> mBackgroundRecognizeItems;
  private ArrayList<MarkItem> mMarkList;
  private long mAudioDuration;

  public long getAudioDuration() {
    return this.mAudioDuration;
  }

  public List<RecognizeItem> getBackgroundRecognizeItems() {
    return this.mBackgroundRecognizeItems;
  }

  public int getEndRecordFrom() {
    return this.mEndRecordFrom;
  }

  public int getFileId() {
    return this.mFileId;
  }

  public String getFileNameOfRecord() {
    return this.mFileNameOfRecord;
  }

  public String getFilePath() {
    return this.mFilePath;
  }

  public ArrayList<MarkItem> getMarkList() {
    return this.mMarkList;
  }

  public int getRecordSaveStateCode() {
    return this.mRecordSaveStateCode;
  }

  public String getRecordSaveStateMessage() {
    return this.mRecordSaveStateMessage;
  }

  public int getStartRecordFrom() {
    return this.mStartRecordFrom;
  }

  public boolean getSubRoleState() {
    return this.mSubRoleState;
  }

  /**
   * After deserialization mUri is null while mUriString survives, so the first call parses the
   * string and caches the Uri for later calls; with both null it returns null.
   */
  public Uri getUri() {
    if (this.mUri == null && this.mUriString != null) {
      this.mUri = Uri.parse(this.mUriString);
    }
    return this.mUri;
  }

  public List<RecognizeItem> getUserRecognizeItems() {
    return this.mUserRecognizeItems;
  }

  public void setAudioDuration(long audioDuration) {
    this.mAudioDuration = audioDuration;
  }

  public void setBackgroundRecognizeItems(List<RecognizeItem> backRecognizeItems) {
    this.mBackgroundRecognizeItems = backRecognizeItems;
  }

  public void setEndRecordFrom(int endRecordFrom) {
    this.mEndRecordFrom = endRecordFrom;
  }

  public void setFileId(int fileId) {
    this.mFileId = fileId;
  }

  public void setFileNameOfRecord(String fileNameOfRecord) {
    this.mFileNameOfRecord = fileNameOfRecord;
  }

  public void setFilePath(String filePath) {
    this.mFilePath = filePath;
  }

  public void setMarkList(ArrayList<MarkItem> markList) {
    this.mMarkList = markList;
  }

  public void setRecordSaveStateCode(int recordSaveStateCode) {
    this.mRecordSaveStateCode = recordSaveStateCode;
  }

  public void setRecordSaveStateMessage(String recordSaveStateMessage) {
    this.mRecordSaveStateMessage = recordSaveStateMessage;
  }

  public void setStartRecordFrom(int startRecordFrom) {
    this.mStartRecordFrom = startRecordFrom;
  }

  public void setSubRoleState(boolean subRoleState) {
    this.mSubRoleState = subRoleState;
  }

  /**
   * Setting null clears both forms, so getUri then returns null rather than an older parsed value.
   */
  public void setUri(Uri uri) {
    this.mUri = uri;
    this.mUriString = uri == null ? null : uri.toString();
  }

  public void setUserRecognizeItems(List<RecognizeItem> userRecognizeItems) {
    this.mUserRecognizeItems = userRecognizeItems;
  }

  /**
   * Prints the mUri field directly, so after deserialization it shows null until getUri has run;
   * the file id and the start and end record codes are left out.
   */
  @Override
  public String toString() {
    return "RecordFileSaveInfo  [mUri=" + this.mUri + ", mFileNameOfRecord=" + this.mFileNameOfRecord + ", mFilePath=" + this.mFilePath + ", mMarkList=" + this.mMarkList + ", mUserRecognizeItems=" + this.mUserRecognizeItems + ", mBackgroundRecognizeItems=" + this.mBackgroundRecognizeItems + ", mSubRoleState=" + this.mSubRoleState + ", mRecordSaveStateCode=" + this.mRecordSaveStateCode + ", mRecordSaveStateMessage=" + this.mRecordSaveStateMessage + ", mAudioDuration=" + this.mAudioDuration + "]";
  }
}
