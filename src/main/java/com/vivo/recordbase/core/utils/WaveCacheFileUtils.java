/*
 * Names, renames, deletes and sizes the cache files that hold waveform data for a recording, and
 * resamples waveform arrays to a new length. A cache file name is a status number followed by the
 * record id or time and a trailing "2", and the file lives in the wave cache directory from
 * RecordStorageConfig. renameCacheFile and deleteCacheFile rebuild that name from the status they
 * are given, so the status passed must match the one used when the file was created.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;

import com.vivo.recordbase.R;

import app.storage.RecordStorageConfig;

import java.io.File;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * 波形缓存文件
 */
public class WaveCacheFileUtils {

    /**
     * encode the given original name.
     */
    public static String encodeFileName(String originalInfo) {
        // The hash input is the original string with "2" appended, so any other code hashing the
        // same original must add the same suffix to get a matching name.
        return HashUtils.getSha256Hash(originalInfo+"2");
    }

    public static String buildCacheFileName(int type, long recordTime) {
        // Plain concatenation with no separator, e.g. type 1 and time 1700 give "117002".
        return type + "" + recordTime + "2";
    }

    /**
     * 改变缓存文件名称
     * @param oldStatus         老状态
     * @param recordId          录音Id
     * @param newStatus         新状态
     */
    public static void renameCacheFile(Context context, int oldStatus, long recordId, int newStatus) {
        try {
            String fileName = buildCacheFileName(oldStatus, recordId);
            String cacheDir = RecordStorageConfig.getInstance(context).getWaveCachePath();
            File wlf = new File(cacheDir, fileName);
            // A missing source file is not treated as an error; the method just returns.
            if (!wlf.exists()) {
                return;
            }
            String newFileName = buildCacheFileName(newStatus, recordId);
            wlf.renameTo(new File(cacheDir, newFileName));
        } catch (Exception e) {
            Logger.logError("SR/WaveCacheFileUtils", "changeCacheFileNameById e:" + e);
        }
    }

    /**
     * 根据录音id删除缓存文件
     * @param boxStatus         状态
     * @param recordId          录音Id
     */
    public static void deleteCacheFile(Context context, int boxStatus, long recordId) {
        try {
            String fileName = buildCacheFileName(boxStatus, recordId);
            String cacheDir = RecordStorageConfig.getInstance(context).getWaveCachePath();
            File wlf = new File(cacheDir, fileName);
            // The result of delete is not checked, so a missing file passes silently.
            wlf.delete();
        } catch (Exception e) {
            Logger.logError("SR/WaveCacheFileUtils", "deleteCacheFileById e:" + e);
        }
    }

    /**
     * 作用：生成样本量
     */
    public static long computeSampleCount(Context context, int status, long recordTime) {
        // Divides the dimension by status and scales by 7000 to get an interval, then divides
        // recordTime by that interval times 1000, truncating both the interval and the result.
        // E.g. a dimension of 14 and status 2 give 49,000, so the interval is 49,000,000, and a
        // recordTime of 98,000,000 yields 2.
        int dimenVal = context.getResources().getDimensionPixelSize(R.dimen.wave_interval_offset);
        double waveInterval = (double) dimenVal / status * 7000.0;
        return recordTime / (long) (waveInterval * 1000.0);
    }

    /**
     * 将 sourceWaveSum 重采样到 targetWaveSum
     */
    public static void resampleArray(AtomicIntegerArray sourceWaveSum, AtomicIntegerArray targetWaveSum) {
        // Upsampling: each target index maps to a source position scaled by (source length -
        // 1)/(target length - 1) and takes the mean of that source value and the next one, or the
        // last value alone at the end. E.g. source [10, 20, 30] into 5 slots uses scale 0.5 and
        // indices 0, 1, 1, 2, 2, giving [15, 25, 25, 30, 30].
        if (targetWaveSum.length() > sourceWaveSum.length()) {
            double indexScale = (sourceWaveSum.length() * 1.0 - 1) / (targetWaveSum.length() - 1);
            for (int i = 0; i < targetWaveSum.length(); i++) {
                int sampleIndex = (int) Math.round(i * indexScale);
                if (sampleIndex == sourceWaveSum.length() - 1) {
                    targetWaveSum.set(i, sourceWaveSum.get(sampleIndex));
                } else {
                    targetWaveSum.set(i, (sourceWaveSum.get(sampleIndex) + sourceWaveSum.get(sampleIndex + 1)) / 2);
                }
            }
        } else if (targetWaveSum.length() < sourceWaveSum.length()) {
            // Downsampling takes the nearest source sample without averaging, e.g. 5 values into 3
            // slots read indices 0, 2 and 4; equal lengths leave the target untouched.
            double indexScale = (sourceWaveSum.length() * 1.0 - 1) / (targetWaveSum.length() - 1);
            for (int i = 0; i < targetWaveSum.length(); i++) {
                int sampleIndex = (int) Math.round(i * indexScale);
                targetWaveSum.set(i, sourceWaveSum.get(sampleIndex));
            }
        }
    }
}
