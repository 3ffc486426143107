/*
 * Serves waveform arrays for audio files and maps seek positions onto decoded time ranges.
 * readFileWave first answers from the in-memory RangeSet. Failing that, it attaches the caller to
 * a running AudioWaveDecoder, and otherwise it moves to a pool thread that tries the JSON cache
 * file and falls back to startDecode. A decoder's callback stores the result in memory and on disk
 * and then drops the decoder, so each path is looked up in waveCacheByPath before decodersByPath.
 * Arrays are resampled whenever their stored width differs from getFlags().
 */
package com.vivo.recordplay.viewmodel.data;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.WaveCacheFileUtils;
import com.vivo.recordplay.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

import app.storage.RecordStorageConfig;

import app.audiowave.AudioWaveDecoder;
import audio.decode.DecodeListener;

import schedule.RangeSet;
import schedule.ScheduledTask;
import schedule.TaskConfig;
import schedule.TimeRange;

/**
 * Caches waveform data per file path, both in memory and as JSON files, and runs at most one
 * decoder per path. The maps are written from pool threads and from decoder callbacks, so they
 * are used only while holding this view model's lock.
 */
public class FileWaveViewModel extends AndroidViewModel {
    // 文件id与文件路径的映射
    private final HashMap<Integer, String> fileIdToPath = new HashMap<>();
    // 波形缓存
    private final HashMap<String, RangeSet> waveCacheByPath = new HashMap<>();
    // 波形解析器
    private final HashMap<String, AudioWaveDecoder> decodersByPath = new HashMap<>();
    /**
     * Decoder whose delayed start is queued on decodeHandler, null once that start has run. It is
     * read and written only while holding this object's lock.
     */
    private AudioWaveDecoder pendingDecoder;

    /**
     * Runs the delayed decoder starts. It is started in the constructor and quit in onCleared.
     */
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final RecordStorageConfig fileStorage;

    @SuppressLint("SecDev_Perf_04")
    public FileWaveViewModel(@NonNull Application application) {
        super(application);
        fileStorage = new RecordStorageConfig(application);
        decodeThread = new HandlerThread("FileWaveViewModel");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        RecorderLog.debugTagged("SR/FileWaveViewModel", "FileWaveViewModel");
    }

    /**
     * Logs and returns true when the config is null or has a null label, when getPriority() is
     * neither 1 nor 2, when priority is 2 and getRetryCount() is 0 or below, or when
     * getTimeoutMs() or getFlags() is 0 or below. For example, priority 1 with retry count 0,
     * timeout 5000 and flags 100 passes, because the retry count is checked only for priority 2.
     */
    private boolean isInvalidCacheConfig(TaskConfig cacheConfig) {
        if (cacheConfig == null || cacheConfig.getLabel() == null) {
            RecorderLog.logError("SR/FileWaveViewModel", "<readFileWave> cacheConfig is error");
            return true;
        }
        if (1 != cacheConfig.getPriority()) {
            if (2 != cacheConfig.getPriority()) {
                RecorderLog.logError("SR/FileWaveViewModel", "<readFileWave> error CacheType");
                return true;
            }
            if (cacheConfig.getRetryCount() <= 0) {
                RecorderLog.logError("SR/FileWaveViewModel", "<readFileWave> error FileId:" + cacheConfig.getRetryCount());
                return true;
            }
        }
        if (0 >= cacheConfig.getTimeoutMs()) {
            RecorderLog.logError("SR/FileWaveViewModel", "<readFileWave> error Duration:" + cacheConfig.getTimeoutMs());
            return true;
        }
        if (cacheConfig.getFlags() <= 0) {
            RecorderLog.logError("SR/FileWaveViewModel", "<readFileWave> error getWaveWidth:" + cacheConfig.getFlags());
            return true;
        }
        return false;
    }

    /**
     * Re-targets an open waveform to the width in getFlags(). A decoder with status 2 receives the
     * new width itself. Otherwise, a cached RangeSet is resampled and handed to onChangeArray.
     * When the path has neither, no callback is made.
     */
    public synchronized void changeWaveWidth(Context context, TaskConfig cacheConfig, DecodeListener decodeListener) {
        RecorderLog.debugTagged("SR/FileWaveViewModel", "<changeWaveWidth> start");

        // An invalid config still gets an empty array and then onCompleted, so the listener is not
        // left waiting.
        if (isInvalidCacheConfig(cacheConfig)) {
            notifyEmptyWave(decodeListener);
            return;
        }

        if (decodersByPath.containsKey(cacheConfig.getLabel())) {
            AudioWaveDecoder audioDecode = decodersByPath.get(cacheConfig.getLabel());
            // Any other status falls through to the memory cache below.
            if (2 == audioDecode.getDecodeStatus()) {
                RecorderLog.debugTagged("SR/FileWaveViewModel", "<changeWaveWidth> return in cacheAudioDecode");
                audioDecode.changeWaveWidth(cacheConfig.getFlags());
                return;
            }
        }

        if (waveCacheByPath.containsKey(cacheConfig.getLabel())) {
            RangeSet waveDataCache = waveCacheByPath.get(cacheConfig.getLabel());
            AtomicIntegerArray waveAtomicIntegerArray = waveDataCache.getCounters();
            int waveWidth = waveDataCache.getLimit();

            RecorderLog.debugTagged("SR/FileWaveViewModel", "<changeWaveWidth> return in waveArrayMap WaveWidth:" + cacheConfig.getFlags() + " CacheWaveWidth:" + waveWidth);
            if (waveWidth != cacheConfig.getFlags()) {
                // The product is taken as long, so a large getTimeoutMs() cannot overflow int
                // first. The long count is then narrowed to int to size the array.
                long lineNum = WaveCacheFileUtils.computeSampleCount(context, cacheConfig.getFlags(), cacheConfig.getTimeoutMs() * 1000L);
                AtomicIntegerArray newAtomicIntegerArray = new AtomicIntegerArray((int) lineNum);
                WaveCacheFileUtils.resampleArray(waveAtomicIntegerArray, newAtomicIntegerArray);
                decodeListener.onChangeArray(newAtomicIntegerArray);
            } else {
                // With equal widths, the listener receives the cached array itself, not a copy.
                decodeListener.onChangeArray(waveAtomicIntegerArray);
            }
        }
    }

    /**
     * Returns the input array itself when its width equals getFlags(). Otherwise it allocates an
     * array sized by computeSampleCount for the new width and fills it with resampleArray. The
     * caller therefore gets either the shared original or a new array, depending only on the two
     * widths.
     */
    private AtomicIntegerArray getWidthChangeAtomicIntegerArray(int waveWidth, TaskConfig cacheConfig, Context context, AtomicIntegerArray waveAtomicIntegerArray) {
        RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave> getWidthChangeAtomicIntegerArray waveWidth:" + waveWidth + "  configWidth:" + cacheConfig.getFlags());
        if (waveWidth != cacheConfig.getFlags()) {
            long lineNum = WaveCacheFileUtils.computeSampleCount(context, cacheConfig.getFlags(), cacheConfig.getTimeoutMs() * 1000L);
            AtomicIntegerArray newAtomicIntegerArray = new AtomicIntegerArray((int) lineNum);
            WaveCacheFileUtils.resampleArray(waveAtomicIntegerArray, newAtomicIntegerArray);
            return newAtomicIntegerArray;
        } else {
            return waveAtomicIntegerArray;
        }
    }

    /**
     * Looks each id up in fileIdToPath and, through removeDecodeListener with a null listener,
     * drops that path's decoder and memory cache. fileIdToPath itself is left unchanged, and an id
     * that was never mapped yields a null path.
     */
    public synchronized void removeDecodeListeners(List<Integer> fileIds) {
        if (fileIds != null && !fileIds.isEmpty()) {
            for (Integer fileId : fileIds) {
                removeDecodeListener(fileIdToPath.get(fileId), null);
            }
        }
    }

    /**
     * Returns at once, and the file is deleted later on a cached pool thread. The memory cache is
     * not touched.
     */
    public void deleteCacheFileAsync(TaskConfig cacheConfig) {
        ThreadPoolUtil.getInstance().executeOnCachedThread(() -> {
            deleteCacheFile(cacheConfig);
        });
    }

    @NonNull
    public String getCacheFileName(TaskConfig cacheConfig) {
        if (2 == cacheConfig.getPriority()) {
            return WaveCacheFileUtils.buildCacheFileName(cacheConfig.getRetryCount(), cacheConfig.getTimeoutMs());
        } else {
            return WaveCacheFileUtils.encodeFileName(cacheConfig.getLabel());
        }
    }

    private void deleteCacheFile(TaskConfig cacheConfig) {
        File waveCacheFile = new File(fileStorage.getWaveCachePath(), getCacheFileName(cacheConfig));
        // The boolean result is ignored, so a missing file is not treated as an error.
        waveCacheFile.delete();
    }

    /**
     * 修正播放进位
     */
    public synchronized int getAdjustedSeconds(int nowSeekTime, String filePath) {
        // Works in milliseconds. Results go back as seconds truncated by integer division, so a
        // range end of 20999 ms gives 20.
        long currentTimeInMs = nowSeekTime * 1000L;
        // A cached range that holds the position wins outright and returns its end.
        Integer cachedSeconds = getCachedSeconds(filePath, currentTimeInMs);
        if (cachedSeconds != null) {
            return cachedSeconds;
        }

        AudioWaveDecoder audioDecode = decodersByPath.get(filePath);
        if (audioDecode == null) {
            return nowSeekTime;
        }
        // Only decode status 2 continues. Any other status, like a missing decoder, returns the
        // input unchanged.
        if (4 == audioDecode.getDecodeStatus() || 3 == audioDecode.getDecodeStatus()) {
            return nowSeekTime;
        }
        if (2 != audioDecode.getDecodeStatus()){
            return nowSeekTime;
        }

        // 计算当前位置属于哪个区间的范围
        TimeRange TimeRange = findRangeAt(currentTimeInMs, audioDecode);
        // Example: 12 s is 12000 ms. With merged ranges [0, 5000] and [10000, 20000], findRangeAt
        // returns the second range, whose end 20000 exceeds 12000, so the result is 20.
        if (TimeRange == null) {
            return nowSeekTime;
        }
        // A range that ends before the position leaves the position unchanged. An end of 0 passes
        // both this test and the next one.
        if (0 != TimeRange.getEnd() && TimeRange.getEnd() < currentTimeInMs) {
            return nowSeekTime;
        }
        // 当前区间已被完全解析
        if (TimeRange.getEnd() > currentTimeInMs) {
            // 跳到区间末尾
            return (int) (TimeRange.getEnd() / 1000);
        }

        // Reached only when the range end is 0 or equals the position. The index of the parsed
        // range that holds the position picks the task at the same place in getParseStates. That
        // task's getPriority() times getLinePerTime() is segmentTime.
        int index = findRangeIndex(currentTimeInMs, audioDecode);
        // 区间落在已扫描范围之内
        long segmentTime = getSegmentTime(audioDecode, index);
        if (currentTimeInMs >= TimeRange.getStart() && currentTimeInMs <= segmentTime) {
            // 如果在扫描范围内，找到当前正在被扫描区域，修正播放位置
            nowSeekTime = (int) (segmentTime / 1000);
        }
        return nowSeekTime;
    }

    /**
     * Walks getParseStates up to the index-th task. An index past the end leaves it null and
     * returns 0, which the caller's range test rejects for any position above 0.
     */
    private long getSegmentTime(AudioWaveDecoder audioDecode, int index) {
        ScheduledTask parseState = null;
        int currentIndex = 0;
        for (ScheduledTask scheduledTask : audioDecode.getParseStates()) {
            if (currentIndex == index) {
                parseState = scheduledTask;
                break;
            }
            currentIndex++;
        }
        return parseState != null ? parseState.getPriority() * audioDecode.getLinePerTime() : 0;
    }

    /**
     * Returns the position of the first parsed range whose closed interval holds the time, or the
     * number of ranges when none does.
     */
    private int findRangeIndex(long currentTimeInMs, AudioWaveDecoder audioDecode) {
        int index = 0;
        for (TimeRange TimeRange : audioDecode.getParsedRanges()) {
            if (currentTimeInMs >= TimeRange.getStart() && currentTimeInMs <= TimeRange.getEnd()) {
                break;
            }
            index++;
        }
        return index;
    }

    @Nullable
    private Integer getCachedSeconds(String filePath, long currentTimeInMs) {
        if (!waveCacheByPath.containsKey(filePath)) {
            return null;
        }
        RangeSet waveDataCache = waveCacheByPath.get(filePath);
        if (waveDataCache == null) {
            return null;
        }
        ConcurrentSkipListSet<TimeRange> ranges = waveDataCache.getRanges();
        if (ranges == null || ranges.size() == 0) {
            return null;
        }
        for (TimeRange range : ranges) {
            if (currentTimeInMs >= range.getStart() && currentTimeInMs <= range.getEnd()) {
                return (int) (range.getEnd() / 1000);
            }
        }
        return null;
    }

    @Nullable
    private TimeRange findRangeAt(long currentTimeInMs, AudioWaveDecoder audioDecode) {
        TimeRange currentRange = null;
        for (TimeRange TimeRange : audioDecode.getMergedRanges()) {
            if (currentTimeInMs <= TimeRange.getStart()) {
                break;
            }
            if (currentTimeInMs >= TimeRange.getStart()) {
                currentRange = TimeRange;
            }
        }
        return currentRange;
    }

    /**
     * 读取波形数据，异步回调
     */
    public synchronized void readFileWave(Context context, TaskConfig cacheConfig, DecodeListener decodeListener) {
        // Callbacks from both in-memory paths run on the caller's thread while this lock is held.
        // Only the file path further down moves to a pool thread.
        RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave> start");
        if (isInvalidCacheConfig(cacheConfig)) {
            notifyEmptyWave(decodeListener);
            return;
        }

        /* 如果内存有缓存，就读取 */
        if (waveCacheByPath.containsKey(cacheConfig.getLabel())) {
            // A hit completes at once: onStartDeCode with the array resized to getFlags(), then
            // setMaxGain with getCount(), then onCompleted.
            RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave> return in waveArrayMap :" + cacheConfig.getLabel());
            RangeSet waveDataCache = waveCacheByPath.get(cacheConfig.getLabel());
            AtomicIntegerArray atomicIntegerArray = waveDataCache.getCounters();
            int waveWidth = waveDataCache.getLimit();
            AtomicIntegerArray fixedAtomicIntegerArray = getWidthChangeAtomicIntegerArray(waveWidth, cacheConfig, context, atomicIntegerArray);
            decodeListener.onStartDeCode(null, fixedAtomicIntegerArray);
            decodeListener.setMaxGain(waveDataCache.getCount());
            decodeListener.onCompleted();
            return;
        }

        /* 如果正在解码，就添加监听 */
        if (decodersByPath.containsKey(cacheConfig.getLabel())) {
            // A running decoder first hands over its partial array and current gain, and only then
            // is the listener added. No onCompleted is sent here.
            RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave> return in cacheAudioDecode");
            AudioWaveDecoder audioDecode = decodersByPath.get(cacheConfig.getLabel());
            if (audioDecode != null) {
                int waveWidth = audioDecode.getWaveWidth();
                AtomicIntegerArray waveAtomicIntegerArray = audioDecode.getWaveArray();
                AtomicIntegerArray fixedAtomicIntegerArray = getWidthChangeAtomicIntegerArray(waveWidth, cacheConfig, context, waveAtomicIntegerArray);
                //临时数组
                decodeListener.onStartDeCode(null, fixedAtomicIntegerArray);
                decodeListener.setMaxGain(audioDecode.getMaxGain());
                audioDecode.addListener(decodeListener);
                return;
            }
        }

        // When neither is found, reading the JSON file and decoding happen off the calling thread
        // and outside this lock.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            loadWaveFile(cacheConfig, context, decodeListener);
        });
    }

    /**
     * Runs on a pool thread. The JSON cache is used only if it parses and its length fits the
     * current duration. Otherwise the method falls back to startDecode, and an exception thrown
     * there reaches the listener through onError.
     */
    private void loadWaveFile(TaskConfig cacheConfig, Context context, DecodeListener decodeListener) {
        RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave> Thread start");
        /* 如果缓存文件夹有就读取 */
        File cacheWaveFile = new File(fileStorage.getWaveCachePath(), getCacheFileName(cacheConfig));
        // Only the cache directory is checked. A missing file inside it is left to
        // readJsonFromFile, and a null result leads to decoding.
        if (cacheWaveFile.getParentFile().exists()) {
            RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave> read cacheWaveFile ");
            Type typeReader = new WaveDataTypeToken(this).getType();
            Object cacheObject = FileUtils2.readJsonFromFile(cacheWaveFile.getAbsolutePath(), typeReader);
            try {
                if (cacheObject != null) {
                    RangeSet waveDataCache = (RangeSet) cacheObject;
                    // Both maps are updated under the lock because this method runs outside the
                    // synchronized methods.
                    synchronized (this) {
                        fileIdToPath.put(cacheConfig.getRetryCount(), cacheConfig.getLabel());
                        waveCacheByPath.put(cacheConfig.getLabel(), waveDataCache);
                    }
                    AtomicIntegerArray waveAtomicIntegerArray = waveDataCache.getCounters();
                    RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave>  cacheWaveFile: " + cacheWaveFile.getAbsolutePath() + " read mAtomicIntegerArray:" + waveAtomicIntegerArray.length());
                    int lineWidth = context.getResources().getDimensionPixelSize(R.dimen.wave_interval_offset);
                    // Example: a 10 px line width and a stored limit of 100 give linePerTime 10 /
                    // 100 * 7000 = 700, so a getTimeoutMs() of 70000 needs 100 lines.
                    double linePerTime = lineWidth / ((double) waveDataCache.getLimit()) * 7000;
                    int needLineNum = (int) (cacheConfig.getTimeoutMs() / linePerTime);
                    RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave>  lineWidth: " + lineWidth + "  linePerTime:" + linePerTime + "  needLineNum:" + needLineNum);
                    boolean isDifferenceWithin50Percent = false;
                    double maxNumber = Math.max(needLineNum, waveAtomicIntegerArray.length());
                    double minNumber = Math.min(needLineNum, waveAtomicIntegerArray.length());
                    double difference = maxNumber - minNumber;
                    double percentageOfMinimum = 0.5 * minNumber;
                    // The file is accepted when the larger count exceeds the smaller by at most
                    // half the smaller. Needing 100 against 120 stored is a gap of 20, within 50.
                    // Against 160 stored, the gap is 60 and the file is decoded again.
                    if (difference <= percentageOfMinimum) {
                        isDifferenceWithin50Percent = true;
                    }
                    // The cache also needs a stored limit of at least 50 and a non-empty array.
                    if (waveDataCache.getLimit() >= 50 && waveAtomicIntegerArray.length() > 0 && isDifferenceWithin50Percent) {
                        if (cacheConfig.getFlags() != waveDataCache.getLimit()) {
                            RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave>  cacheWaveFile  cacheConfig.getWaveWidth : " + cacheConfig.getFlags() + " waveDataCache getWaveWidth:" + waveDataCache.getLimit());
                            waveAtomicIntegerArray = getWidthChangeAtomicIntegerArray(waveDataCache.getLimit(), cacheConfig, context, waveAtomicIntegerArray);
                        }
                        decodeListener.onStartDeCode(null, waveAtomicIntegerArray);
                        decodeListener.setMaxGain(waveDataCache.getCount());
                        decodeListener.onCompleted();
                        return;
                    } else {
                        RecorderLog.debugTagged("SR/FileWaveViewModel", "<readFileWave>  isDifferenceWithin50Percent: " + isDifferenceWithin50Percent);

                    }
                }
            } catch (Exception e) {
                // A failed cast or any failure in these checks is logged and treated as a cache
                // miss.
                RecorderLog.logError("SR/FileWaveViewModel", "<readFileWave> readJsonFromFile e: " + e);
            }
        }
        try {
            startDecode(context, cacheConfig, decodeListener, cacheWaveFile);
        } catch (final Exception e) {
            RecorderLog.logErrorWithThrowable("SR/FileWaveViewModel", "<readFileWave> Error while loading sound file", e);
            decodeListener.onError(e);
        }
    }

    /**
     * Used for invalid configs: an empty array, then onCompleted, with no setMaxGain.
     */
    private void notifyEmptyWave(DecodeListener decodeListener) {
        decodeListener.onStartDeCode(null, new AtomicIntegerArray(0));
        decodeListener.onCompleted();
    }

    /**
     * 启动解码，异步回调
     */
    private synchronized void startDecode(Context context, TaskConfig cacheConfig, DecodeListener decodeListener, File cacheWaveFile) {
        // Synchronized because loadWaveFile's pool thread calls it. The check and insertion below
        // happen under one lock, so a second call for a path whose decoder is still mapped only
        // adds its listener.
        RecorderLog.debugTagged("SR/FileWaveViewModel", "startDecode filePath=" + cacheConfig.getLabel());
        AudioWaveDecoder audioDecode = null;
        // 防止重复解码
        if (decodersByPath.containsKey(cacheConfig.getLabel())) {
            RecorderLog.debugTagged("SR/FileWaveViewModel", "startDecode cacheAudioDecode contain");
            audioDecode = decodersByPath.get(cacheConfig.getLabel());
            audioDecode.addListener(decodeListener);
        }

        if (audioDecode == null) {
            audioDecode = new AudioWaveDecoder();
            decodersByPath.put(cacheConfig.getLabel(), audioDecode);
            audioDecode.addListener(decodeListener);
            AudioWaveDecoder finalAudioDecode = audioDecode;
            // Inside this lambda, this is the view model, so the synchronized blocks take the same
            // lock as the synchronized methods.
            audioDecode.setCallback(waveByteArray -> {
                int arrayLength = waveByteArray.length();
                RecorderLog.debugTagged("SR/FileWaveViewModel", "startDecode onCache arrayLength=" + arrayLength);
                // An empty array stores nothing, and the decoder then stays in decodersByPath.
                if (arrayLength > 0) {
                    File dirs = cacheWaveFile.getParentFile();
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    }
                    RangeSet saveToJsonCache = new RangeSet();
                    saveToJsonCache.setRanges(finalAudioDecode.getMergedRanges());
                    saveToJsonCache.setLimit(finalAudioDecode.getWaveWidth());
                    saveToJsonCache.setCount(finalAudioDecode.getMaxGain());
                    saveToJsonCache.setCounters(waveByteArray);
                    synchronized (this) {
                        fileIdToPath.put(cacheConfig.getRetryCount(), cacheConfig.getLabel());
                        // The memory entry is added before the decoder leaves the map, so any
                        // lookup under the lock sees at least one of them.
                        waveCacheByPath.put(cacheConfig.getLabel(), saveToJsonCache);
                    }
                    // Written outside the lock, so other calls are not held up by file I/O.
                    FileUtils2.writeJsonToFile(cacheWaveFile.getAbsolutePath(), saveToJsonCache);
                    synchronized (this) {
                        decodersByPath.remove(cacheConfig.getLabel());
                    }
                }
            });
            // 解码
            audioDecode.prepare(cacheConfig.getLabel(), context, cacheConfig.getFlags(), cacheConfig.getTimeoutMs());
            // Clears any pending start, for any path, so quick successive requests only start the
            // last decoder after 500 ms. A decoder whose start is dropped leaves the map.
            if (pendingDecoder != null) {
                // Example: requests for A at 0 ms and B at 200 ms cancel A's start and remove A
                // from the map, and B starts at about 700 ms.
                decodersByPath.values().remove(pendingDecoder);
            }
            decodeHandler.removeCallbacksAndMessages(null);
            pendingDecoder = audioDecode;
            decodeHandler.postDelayed(() -> {
                // Cleared only if no newer decoder has replaced it. start() then runs outside the
                // lock.
                synchronized (this) {
                    if (pendingDecoder == finalAudioDecode) {
                        pendingDecoder = null;
                    }
                }
                finalAudioDecode.start();
            }, 500);
        }
    }

    /**
     * Detaches a listener and drops the decoder once it has no listeners left. The memory cache
     * for the path is dropped in every case, so a later readFileWave no longer finds it in memory.
     * Neither the cache file nor fileIdToPath changes.
     */
    public synchronized void removeDecodeListener(String filePath, DecodeListener decodeListener) {
        RecorderLog.debugTagged("SR/FileWaveViewModel", "removeDecodeListener filePath=" + filePath);
        if (decodersByPath.containsKey(filePath)) {
            AudioWaveDecoder audioDecode = decodersByPath.get(filePath);
            if (audioDecode == null) {
                RecorderLog.debugTagged("SR/FileWaveViewModel", "cacheAudioDecode AudioDecode is null ");
                return;
            }
            audioDecode.removeListener(decodeListener);
            CopyOnWriteArrayList listeners = audioDecode.getListeners();
            RecorderLog.debugTagged("SR/FileWaveViewModel", "removeDecodeListener listeners=" + listeners.size());
            if (listeners.isEmpty()) {
                RecorderLog.debugTagged("SR/FileWaveViewModel", "removeDecodeListener stopDecode=" + filePath);
                decodersByPath.remove(filePath);
            }
        }
        if (waveCacheByPath.containsKey(filePath)) {
            RecorderLog.debugTagged("SR/FileWaveViewModel", "remove waveArrayMap=" + filePath);
            waveCacheByPath.remove(filePath);
        }
    }

    /**
     * Only memory entries move, and only when the old label is cached. The RangeSet moves to the
     * new label, and the first id mapped to the old label is pointed at the new one. With no such
     * id, oldId stays -1 and replace changes nothing. decodersByPath and the cache file keep the
     * old label.
     */
    public synchronized void renameAudioFile(String oldLabel, String newLabel) {
        RecorderLog.debugTagged("SR/FileWaveViewModel", "reNameAudioFile oldName=" + oldLabel + " newName:" + newLabel);
        if (waveCacheByPath.containsKey(oldLabel)) {
            RangeSet rangeSet = waveCacheByPath.get(oldLabel);
            Iterator<Map.Entry<Integer, String>> iterator = fileIdToPath.entrySet().iterator();
            int oldId = -1;
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> tmpEntry = iterator.next();
                String value = tmpEntry.getValue();
                if (oldLabel.equals(value)) {
                    oldId = tmpEntry.getKey();
                    break;
                }
            }
            fileIdToPath.replace(oldId, newLabel);
            waveCacheByPath.put(newLabel, rangeSet);
            waveCacheByPath.remove(oldLabel);
        }
    }

    @Override
    protected void onCleared() {
        RecorderLog.debugTagged("SR/FileWaveViewModel", "onCleared=");
        // 释放资源
        if (decodeThread != null) {
            decodeThread.quit();
        }
        super.onCleared();
    }

}
