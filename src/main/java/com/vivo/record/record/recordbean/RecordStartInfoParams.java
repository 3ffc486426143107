/*
 * Holds the options for starting a recording as a Serializable bean: where the start came from, a
 * custom file name and path, the start type, a smart-name flag, a notify intent kept as a string,
 * and a duration limit. The getters and setters are plain and check no value.
 */
package com.vivo.record.record.recordbean;

import java.io.Serializable;

public class RecordStartInfoParams implements Serializable {
  private int mStartRecordFrom;
  private String mCustomFileName;
  private String mCustomFilePath;
  private int mStartRecordType;
  private boolean mSmartNameUsable;
  private String mNotifyIntent;
  /**
   * A plain int; no unit or range is enforced here.
   */
  private int mDurationLimit;

  /**
   * Paired with setCustomFileNameOfRecord; both access mCustomFileName.
   */
  public String getCustomFileNameOfRecord() {
    return this.mCustomFileName;
  }

  public String getCustomFilePath() {
    return this.mCustomFilePath;
  }

  public int getDurationLimit() {
    return this.mDurationLimit;
  }

  public String getNotifyIntent() {
    return this.mNotifyIntent;
  }

  public boolean getSmartNameUsable() {
    return this.mSmartNameUsable;
  }

  public int getStartRecordFrom() {
    return this.mStartRecordFrom;
  }

  public int getStartRecordType() {
    return this.mStartRecordType;
  }

  public void setCustomFileNameOfRecord(String customFileName) {
    this.mCustomFileName = customFileName;
  }

  public void setCustomFilePath(String customFilePath) {
    this.mCustomFilePath = customFilePath;
  }

  public void setDurationLimit(int durationLimit) {
    this.mDurationLimit = durationLimit;
  }

  public void setNotifyIntent(String notifyIntent) {
    this.mNotifyIntent = notifyIntent;
  }

  public void setSmartNameUsable(boolean smartNameUsable) {
    this.mSmartNameUsable = smartNameUsable;
  }

  public void setStartRecordFrom(int startRecordFrom) {
    this.mStartRecordFrom = startRecordFrom;
  }

  public void setStartRecordType(int startRecordType) {
    this.mStartRecordType = startRecordType;
  }

  /**
   * The text begins with the RecordFileSaveInfo label and leaves out mDurationLimit.
   */
  @Override
  public String toString() {
    return "RecordFileSaveInfo  [mCustomFileName=" + this.mCustomFileName + ", mCustomFilePath=" + this.mCustomFilePath + ", mStartRecordType=" + this.mStartRecordType + ", mStartRecordFrom=" + this.mStartRecordFrom + ", mSmartNameUsable=" + this.mSmartNameUsable + ", mNotifyIntent=" + this.mNotifyIntent + "]";
  }
}
