/*
 * Times named code sections with SystemClock.elapsedRealtime. record(name, true) stores a start
 * time, and a later record(name, false) turns it into a millisecond duration, kept both in a map
 * read by getDuration and in JSON returned by getDurationRecordJson. Each stop consumes its start,
 * and a stop with no start does nothing. Only record is synchronized.
 */
package com.vivo.disk.commonlib.util;

import android.os.SystemClock;
import android.util.ArrayMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationRecorder {
    /**
     * A later duration for the same name overwrites the earlier one here and in mDurationMap.
     */
    private JSONObject mDurationRecord;
    private Map<String, Long> mStartRecordMap;
    private Map<String, Long> mDurationMap;

    public DurationRecorder() {
        mDurationRecord = new JSONObject();
        mStartRecordMap = new ArrayMap<>();
        mDurationMap = new ArrayMap<String, Long>();
    }

    /**
     * A JSONException from put is ignored, which leaves the JSON without that entry while
     * mDurationMap still holds it.
     */
    private void outputDurationRecord(String command, Long duration){
        if(mDurationRecord == null){
            mDurationRecord = new JSONObject();
        }
        try {
            mDurationRecord.put(command, duration);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns 0 both for a name never stopped and for a stored null, so 0 does not tell "not
     * measured" from an instant run.
     */
    public long getDuration(String command){
        if (mDurationMap == null) {
            mDurationMap = new ArrayMap<String, Long>();
        }
        if (mDurationMap.containsKey(command)) {
            Long duration = mDurationMap.get(command);
            return duration == null?0l:duration;
        }
        return 0l;
    }

    public String getDurationRecordJson(){
       if(mDurationRecord == null){
            mDurationRecord = new JSONObject();
        }
        return mDurationRecord.toString();
    }

    /**
     *计算某个程序段的耗时
     * @param command 程序段
     * @param create 是否创建，传入true代表第一次调用，传入false代表第二次调用
     */
    public void record(String command, boolean create){
        synchronized (this) {
            if (mStartRecordMap == null) {
                mStartRecordMap = new ArrayMap<>();
            }
            if (mDurationMap == null) {
                mDurationMap = new ArrayMap<String, Long>();
            }
            if (create) {
                // A second start before a stop replaces the earlier start time.
                mStartRecordMap.put(command, SystemClock.elapsedRealtime());
            } else {
                if (mStartRecordMap.containsKey(command)) {
                    Long s = mStartRecordMap.get(command);
                    // A null start is treated as now, which gives a duration of about 0.
                    if (s == null) {
                        s = SystemClock.elapsedRealtime();
                    }
                    Long d = SystemClock.elapsedRealtime() - s;
                    mDurationMap.put(command, d);
                    // With the start removed, a second stop without a new start is ignored and the
                    // stored duration stays.
                    mStartRecordMap.remove(command);
                    outputDurationRecord(command, d);
                }
            }
        }
    }

    /**
     * Source-only marker with no members; nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DurationContent{
    }

    /**
     * Names meant as the command key for record and getDuration; they also become the JSON keys.
     */
    public static class UploadDuration{
        public static final String DURATION_UPLOAD_TOTAL = "upload_total";
        public static final String DURATION_COMPLETE_VERIFY = "complete_verify";
        public static final String DURATION_FILE_UPLOAD = "file_stream_upload";
        public static final String DURATION_THUMB_UPLOAD = "thumb_stream_upload";
        public static final String DURATION_MD5 = "md5_calculator";
        public static final String DURATION_PREUPLOAD = "pre_upload";
    }

    public static class DownloadDuration{
        public static final String DURATION_DOWNLOAD_TOTAL = "download_total";
    }
}
