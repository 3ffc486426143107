/*
 * Forwards calls from a bound client to a RecordService held only through a weak reference, so the
 * binder does not keep the service alive. Most methods check isServiceAvailable, then read the
 * reference again through getService and null-check it, since the referent can be cleared between
 * the two reads. Each then calls a single service method or returns a fixed fallback. What a
 * method does is set by the service method it calls, not by its own name; for example,
 * pauseRecording calls releaseRecordResources.
 */
package com.vivo.record.record;

import android.os.Binder;
import android.os.Bundle;

import listener.RecordEventListener;
import listener.RecordSaveListener;

import com.vivo.record.record.recordbean.RecordFileSaveInfo;
import com.vivo.recordbase.core.bean.MarkItem;

import callbacks2.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecordServiceBinder extends Binder {
  /**
   * Set once in the constructor and never reassigned here; the garbage collector can clear it once
   * nothing else holds the service.
   */
  private WeakReference<RecordService> serviceRef;

  public RecordServiceBinder(RecordService service) {
    this.serviceRef = new WeakReference<>(service);
  }

  public void pauseRecording() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().releaseRecordResources();
    }
  }

  public void resumeRecording() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().stopSession();
    }
  }

  public void addListener(StringCallback callback) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().addFileNameCallback(callback);
    }
  }

  public void addCallback(RecordService.MarkListener callback) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().addMarkListener(callback);
    }
  }

  /**
   * Returns the MarkItem produced by the service's addMarkItem, or null when the service is gone.
   */
  public MarkItem getCurrentMarkItem() {
    return isServiceAvailable() && this.getService() != null ? this.getService().addMarkItem() : null;
  }

  /**
   * Whether a recording can start now: 1 it can, 2 the microphone is held by a call, 3 the app may
   * not record (microphone permission not granted). With the service gone, 1.
   */
  public int checkRecordAvailable() {
    RecordService service = this.getService();
    if (!isServiceAvailable() || service == null) {
      return 1;
    }
    // Permission is checked before the audio mode, so a missing permission reports 3 even during a
    // call.
    if (service.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
      return 3;
    }
    android.media.AudioManager audioManager =
        (android.media.AudioManager) service.getSystemService(android.content.Context.AUDIO_SERVICE);
    // A null AudioManager skips the call check and falls through to 1.
    if (audioManager != null) {
      int mode = audioManager.getMode();
      if (mode == android.media.AudioManager.MODE_IN_CALL
          || mode == android.media.AudioManager.MODE_IN_COMMUNICATION) {
        return 2;
      }
    }
    return 1;
  }

  /**
   * True only while the weak reference still holds the service; it reads the referent just once,
   * so the service may be gone by the next read.
   */
  public boolean isServiceAvailable() {
    return this.serviceRef != null && this.serviceRef.get() != null;
  }

  public void finishRecording() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().clearNotification();
    }
  }

  /**
   * The int goes to removeMarkItem as a mark id.
   */
  public void setRecordMode(int markId) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().removeMarkItem(markId);
    }
  }

  public boolean startRecord() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().isEngineRunning();
    }
    return false;
  }

  public String getCurrentFilePath() {
    return isServiceAvailable() && this.getService() != null ? this.getService().getCurrentFileName() : null;
  }

  /**
   * Falls back to a new empty list rather than null, so callers can iterate without a null check.
   */
  public ArrayList<MarkItem> getMarkItems() {
    return isServiceAvailable() && this.getService() != null ? this.getService().getMarkList() : new ArrayList<>();
  }

  /**
   * Returns 0 when either the service or its recorder is missing.
   */
  public int getSaveStateCode() {
    return isServiceAvailable() && this.getService() != null && this.getService().getRecorder() != null
        ? this.getService().getRecorder().getStateCode()
        : 0;
  }

  /**
   * A value of -1 means no service is reachable.
   */
  public long getRecordDuration() {
    return isServiceAvailable() && this.getService() != null ? this.getService().getElapsedSampleTime()
        : -1L;
  }

  public RecordService getService() {
    return this.serviceRef == null ? null : this.serviceRef.get();
  }

  /**
   * Falls back to 1 when the service is gone.
   */
  public int getRecordStatus() {
    return isServiceAvailable() ? this.getService().getStartType() : 1;
  }

  public void saveRecord() {
    if (isServiceAvailable()) {
      this.getService().pauseRecord();
    }
  }

  public void discardRecord() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().pauseSession();
    }
  }

  public void resetRecord() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().clearFileNameCallbacks();
    }
  }

  public void removeListener(StringCallback listener) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().removeFileNameCallback(listener);
    }
  }

  public void removeCallback(RecordService.MarkListener callback) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().removeMarkListener(callback);
    }
  }

  public void startStandby() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().resumeRecord();
    }
  }

  public void stopStandby() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().resumeSession();
    }
  }

  /**
   * The flag goes to sendNotification.
   */
  public void setAsrEnabled(boolean isSpeechToText) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().sendNotification(isSpeechToText);
    }
  }

  /**
   * The value goes unchanged to seekRecorderTo.
   */
  public void setDurationLimit(long durationLimit) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().seekRecorderTo(durationLimit);
    }
  }

  public void refreshNotification() {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().startConvert();
    }
  }

  public void startRecordWithParams(Bundle params, RecordSaveListener listener) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().startRecord(params, listener);
    }
  }

  public void startRecordWithConfig(Bundle sessionConfig, RecordEventListener listener) {
    if (isServiceAvailable() && this.getService() != null) {
      this.getService().startSessionRecord(sessionConfig, listener);
    }
  }

  /**
   * Returns whatever stopAndSaveRecord produces, or null when the service is gone.
   */
  public RecordFileSaveInfo getSaveInfo() {
    return isServiceAvailable() && this.getService() != null
        ? this.getService().stopAndSaveRecord()
        : null;
  }
}
