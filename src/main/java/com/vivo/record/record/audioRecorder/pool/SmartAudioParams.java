/*
 * Holds mutable options for an audio recording run: work type, ASR and translation flags, smart
 * naming, frame duration, and three optional groups for audio format, language pair and
 * recognition. Each group setter builds a fresh nested object, so one call replaces every field of
 * that group. A group stays null until its setter runs.
 */
package com.vivo.record.record.audioRecorder.pool;

import android.media.audiopolicy.AudioMix;

public class SmartAudioParams {
  public AudioFormatParams audioFormat = null;
  /**
   * Defaults to RECORD; setAsrEnabled and setTranslateEnabled set their own flags and do not
   * change it.
   */
  public WORK_TYPE workType = WORK_TYPE.RECORD;
  public boolean asrEnabled = false;
  public boolean translateEnabled = false;
  public LanguagePair languagePair = null;
  public RecognizeParams recognizeParams = null;
  public boolean smartNameEnabled = false;
  public long frameDurationMs = 40L;

  public void setFrameDurationMs(long durationMs) {
    this.frameDurationMs = durationMs;
  }

  public void setSmartNameEnabled(boolean enabled) {
    this.smartNameEnabled = enabled;
  }

  public void setLanguagePair(String sourceLang, String targetLang) {
    this.languagePair = new LanguagePair();
    this.languagePair.sourceLanguage = sourceLang;
    this.languagePair.targetLanguage = targetLang;
  }

  public void setAudioFormat(int channelCount, int sampleRate, int bitDepth, int encoding, AudioMix audioMix) {
    this.audioFormat = new AudioFormatParams();
    this.audioFormat.channelCount = channelCount;
    this.audioFormat.sampleRate = sampleRate;
    this.audioFormat.bitDepth = bitDepth;
    this.audioFormat.encoding = encoding;
    this.audioFormat.audioMix = audioMix;
  }

  public void setTranslateEnabled(boolean enabled) {
    this.translateEnabled = enabled;
  }

  public void setRecognizeParams(boolean enableVad, boolean enableItn, boolean enableTranslate, int resultCount, String hotWords, boolean enableSpeakerLabel) {
    this.recognizeParams = new RecognizeParams();
    this.recognizeParams.enableVad = enableVad;
    this.recognizeParams.enableItn = enableItn;
    this.recognizeParams.enableTranslate = enableTranslate;
    this.recognizeParams.resultCount = resultCount;
    this.recognizeParams.hotWords = hotWords;
    this.recognizeParams.enableSpeakerLabel = enableSpeakerLabel;
  }

  public void setAsrEnabled(boolean enabled) {
    this.asrEnabled = enabled;
  }

  public void setWorkType(WORK_TYPE type) {
    this.workType = type;
  }

  public enum WORK_TYPE {
    RECORD,
    RECORD_ASR,
    RECORD_ASR_TRANSLATE
  }

  public static class LanguagePair {
    public String sourceLanguage;
    public String targetLanguage;
  }

  public static class AudioFormatParams {
    public int channelCount;
    private final int channelMask = 12;
    public int sampleRate;
    public int bitDepth;
    public int encoding;
    public AudioMix audioMix;
    private int byteRate;

    /**
     * The defaults are mono, 16000 Hz and 16 bits. byteRate is computed once here as 16000 * 16 /
     * 8 = 32000, and later writes to sampleRate or bitDepth leave it as it is.
     */
    public AudioFormatParams() {
      this.channelCount = 1;
      this.sampleRate = 16000;
      this.bitDepth = 16;
      this.encoding = 2;
      this.audioMix = null;
      this.byteRate = this.sampleRate * this.bitDepth / 8;
    }
  }

  public static class RecognizeParams {
    public boolean enableVad = false;
    public boolean enableItn = false;
    public boolean enableTranslate = false;
    /**
     * Defaults to 2; every other field here starts false or null.
     */
    public int resultCount = 2;
    public String hotWords = null;
    public boolean enableSpeakerLabel = false;
  }
}
