/*
 * Supplies waveform arrays for audio files to DecodeListeners. readFileWave tries three sources in
 * order: the in-memory WaveDataCache map keyed by file path, a decoder already registered for that
 * path, and then, off the caller's thread, a JSON cache file on disk before falling back to a
 * fresh AudioDecoder. Fresh decodes start on a private HandlerThread after a 500 ms delay, and a
 * newer request made within that delay cancels the older pending one. The decoder's cache callback
 * stores finished arrays both in memory and on disk. The shared maps are guarded by this object's
 * monitor. The stored mute ranges also let getAdjustedPosition move a playback position past
 * silence.
 */
package com.android.bbksoundrecorder.viewmodel.data;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import schedule.TimeRange;
import com.android.bbksoundrecorder.bean.wave.ParserHolder;
import com.android.bbksoundrecorder.bean.wave.WaveCacheConfig;
import com.android.bbksoundrecorder.bean.wave.WaveDataCache;

import com.google.gson.reflect.TypeToken;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

import report.RequestReporter;

import decode.AudioDecoder;
import decode.DecodeListener;

import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.FileUtils2;
import app.storage.RecordStorageConfig;
import com.vivo.recordbase.core.utils.WaveCacheFileUtils;

public class FileWaveViewModel extends AndroidViewModel {
    private static final String TAG = "SR/FileWaveViewModel";
    /**
     * Supplies the wave cache directory for both reading and deleting, so file names there must
     * come from getCacheFileName to match.
     */
    private final RecordStorageConfig cacheDirProvider;
    /**
     * Its looper runs only the delayed decode starts posted by startDecode, and onCleared quits
     * it.
     */
    private final HandlerThread workThread;
    private final Handler workHandler;
    /**
     * Filled whenever a wave is cached, so deleteCaches and renameAudioFile can translate between
     * a file id and its path.
     */
    private final HashMap<Integer, String> fileIdToPath = new HashMap<>();
    /**
     * Finished waves keyed by file path; readFileWave checks this map before any decoder or disk
     * cache.
     */
    private final HashMap<String, WaveDataCache> waveCacheMap = new HashMap<>();
    /**
     * Keeps a decoder while it has listeners, so that later requests for the same path attach to
     * it instead of decoding again.
     */
    private final HashMap<String, AudioDecoder> decoderMap = new HashMap<>();
    /**
     * The decoder whose start is still waiting on workHandler; it is cleared under the lock when
     * that start runs, or replaced by the next new decode.
     */
    private AudioDecoder pendingDecoder;

    @SuppressLint("SecDev_Perf_04")
    public FileWaveViewModel(@NonNull Application application) {
        super(application);
        cacheDirProvider = RecordStorageConfig.getInstance(application);
        // The thread must be started before getLooper below, since an unstarted HandlerThread has
        // no looper to hand out.
        workThread = new HandlerThread("FileWaveViewModel"); // 线程名称，自定义
        workThread.start(); // 启动线程
        workHandler = new Handler(workThread.getLooper());
        RecorderLog.debug(TAG, "FileWaveViewModel");
    }

    /**
     * Deletes only the disk file, on a pool thread; the in-memory entries for that file stay as
     * they are.
     */
    public void deleteCacheAsync(WaveCacheConfig cacheConfig) {
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            deleteCacheFile(cacheConfig);
        });
    }

    private void deleteCacheFile(WaveCacheConfig cacheConfig) {
        // The delete result is ignored, so a file that is already missing is not treated as an
        // error.
        File cacheWaveFile = new File(cacheDirProvider.getWaveCachePath(), getCacheFileName(cacheConfig));
        cacheWaveFile.delete();
    }

    @NonNull
    public String getCacheFileName(WaveCacheConfig cacheConfig) {
        // Cache type 2 builds the name from file id and duration, so a changed duration gives a
        // different file; any other type encodes the file path instead.
        return 2 == cacheConfig.getCacheType() ? WaveCacheFileUtils.buildCacheFileName(cacheConfig.getFileId(), cacheConfig.getDuration()) : WaveCacheFileUtils.encodeFileName(cacheConfig.getFilePath());
    }

    /**
     * Synchronized so the map lookups and listener attachment cannot interleave with startDecode,
     * saveWaveCache or removals. Memory and live-decoder hits are answered on the caller's thread;
     * every other case moves to a pool thread.
     */
    public synchronized void readFileWave(Context context, WaveCacheConfig cacheConfig, DecodeListener decodeListener) {
        RecorderLog.debug(TAG, "<readFileWave> start");

        // validateConfig returns true for an invalid config, which gets an empty array and
        // immediate completion.
        if (validateConfig(cacheConfig)) {
            sendEmptyWave(decodeListener);
            return;
        }

        if (waveCacheMap.containsKey(cacheConfig.getFilePath())) { //此类型中已经有wave图 直接展示缓存的图
            RecorderLog.debug(TAG, "<readFileWave> return in waveArrayMap :" + cacheConfig.getFilePath());
            WaveDataCache mWaveDataCache = waveCacheMap.get(cacheConfig.getFilePath());
            AtomicIntegerArray atomicIntegerArray = mWaveDataCache.getAtomicIntegerArray();
            // The cached array keeps the width it was decoded at, so a different requested width
            // receives a resampled copy.
            decodeListener.onStartDeCode(getWidthChangeAtomicIntegerArray(context, cacheConfig, atomicIntegerArray, mWaveDataCache.getWaveWidth()));
            decodeListener.setMaxGain(mWaveDataCache.getMaxGain());
            decodeListener.onCompleted();
            return;
        } else if (decoderMap.containsKey(cacheConfig.getFilePath())) { //解码器中有波形图 说明已经读过，直接使用。
            RecorderLog.debug(TAG, "<readFileWave> return in cacheAudioDecode");
            AudioDecoder audioDecode = decoderMap.get(cacheConfig.getFilePath());
            // A path mapped to null falls through to the background load below.
            if (audioDecode != null) {
                decodeListener.onStartDeCode(getWidthChangeAtomicIntegerArray(context, cacheConfig, audioDecode.getAtomicIntegerArray(), audioDecode.getWaveWidth()));
                decodeListener.setMaxGain(audioDecode.getMaxGain());
                // The decoder may still be running, so the listener gets the current array now,
                // receives further progress from the decoder, and onCompleted is not called here.
                audioDecode.addDecodeListener(decodeListener);// 添加设置的的listener
                return;
            }
        }

        // Disk reading and decoding run without holding this lock.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> loadFromCacheOrDecode(cacheConfig, context, decodeListener));
    }

    private void loadFromCacheOrDecode(WaveCacheConfig cacheConfig, Context context, DecodeListener decodeListener) {
        RecorderLog.debug(TAG, "<readFileWave> Thread start");
        File cacheWaveFile = new File(cacheDirProvider.getWaveCachePath(), getCacheFileName(cacheConfig));
        // Only the cache directory's existence is checked here; when the file itself cannot be
        // read as a WaveDataCache, object stays null and the code decodes instead.
        if (cacheWaveFile.getParentFile().exists()) {
            RecorderLog.debug(TAG, "<readFileWave> read cacheWaveFile ");
            Object object = FileUtils2.readJsonFromFile(cacheWaveFile.getAbsolutePath(), new TypeToken<WaveDataCache>() {
            }.getType());

            try {
                if (object != null) {
                    WaveDataCache waveDataCache = (WaveDataCache) object;
                    // This method runs unlocked on a pool thread, so the map writes take the
                    // monitor to stay consistent with the synchronized readers.
                    synchronized (this) {
                        fileIdToPath.put(cacheConfig.getFileId(), cacheConfig.getFilePath());
                        waveCacheMap.put(cacheConfig.getFilePath(), waveDataCache);
                    }
                    AtomicIntegerArray atomicIntegerArray = waveDataCache.getAtomicIntegerArray();
                    RecorderLog.debug(TAG, "<readFileWave>  cacheWaveFile: " + cacheWaveFile.getAbsolutePath() + " read mAtomicIntegerArray:" + atomicIntegerArray.length());

                    // Only the listener gets the resampled copy; the map keeps the array at its
                    // stored width.
                    if (cacheConfig.getWaveWidth() != waveDataCache.getWaveWidth()) { //编辑宽高和波形图宽高不一样
                        RecorderLog.debug(TAG, "<readFileWave>  cacheWaveFile  cacheConfig.getWaveWidth : " + cacheConfig.getWaveWidth() + " waveDataCache getWaveWidth:" + waveDataCache.getWaveWidth());
                        atomicIntegerArray = getWidthChangeAtomicIntegerArray(context, cacheConfig, atomicIntegerArray, waveDataCache.getWaveWidth());
                    }

                    decodeListener.onStartDeCode(atomicIntegerArray);
                    decodeListener.setMaxGain(waveDataCache.getMaxGain());
                    decodeListener.onCompleted();
                    return;
                }
            } catch (Exception e) {
                // A failed cast or bad cached data is logged and then falls through to decoding.
                RecorderLog.error(TAG, "<readFileWave> readJsonFromFile e: " + e);
            }
        }

        try {
            startDecode(context, cacheConfig, decodeListener, cacheWaveFile);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "<readFileWave> Error while loading sound file", e);
            // Decode setup failures are counted through RequestReporter rather than passed to the
            // listener.
            RequestReporter.report("10043_" + 22, 3, 0, 1);
        }
    }

    /**
     * The decoderMap check is repeated because another request may have registered a decoder for
     * this path between readFileWave and this pool-thread call.
     */
    private synchronized void startDecode(Context context, WaveCacheConfig cacheConfig, DecodeListener decodeListener, File cacheWaveFile) {
        RecorderLog.debug(TAG, "startDecode filePath=" + cacheConfig.getFilePath());
        AudioDecoder audioDecode = null;
        if (decoderMap.containsKey(cacheConfig.getFilePath())) {
            audioDecode = decoderMap.get(cacheConfig.getFilePath());
            audioDecode.addDecodeListener(decodeListener);
        }
        if (audioDecode == null) {
            AudioDecoder audioDecodeTemp = new AudioDecoder();
            decoderMap.put(cacheConfig.getFilePath(), audioDecodeTemp);
            audioDecodeTemp.addDecodeListener(decodeListener);
            // When the decoder reports its array, saveWaveCache writes it to memory and to
            // cacheWaveFile.
            audioDecodeTemp.setOnCacheListener((AtomicIntegerArray atomicIntegerArray) -> saveWaveCache(cacheWaveFile, audioDecodeTemp, cacheConfig, atomicIntegerArray));
            audioDecodeTemp.init(cacheConfig.getFilePath(), context, cacheConfig.getWaveWidth());
            // A decoder still waiting to start is dropped from the map; its start is cancelled on
            // the next line.
            if (pendingDecoder != null) {
                decoderMap.values().remove(pendingDecoder);
            }
            // Clears every post on workHandler, which holds only decode starts. For example,
            // requests for A then B within 500 ms: A is removed from decoderMap, its start never
            // runs, and only B decodes.
            workHandler.removeCallbacksAndMessages(null);
            pendingDecoder = audioDecodeTemp;
            // pendingDecoder is reset under the lock only if no newer decoder has replaced it; the
            // decode itself then starts on the work thread outside the lock.
            workHandler.postDelayed(() -> {
                synchronized (this) {
                    if (pendingDecoder == audioDecodeTemp) {
                        pendingDecoder = null;
                    }
                }
                audioDecodeTemp.startDecode();
            }, 500);
        }
    }

    /**
     * Returns true when the config is unusable: null config or path, a cache type other than 1 or
     * 2, a type 2 config without a positive file id, or a non-positive duration or wave width.
     */
    private boolean validateConfig(WaveCacheConfig cacheConfig) {
        if (cacheConfig == null || cacheConfig.getFilePath() == null) {
            RecorderLog.error(TAG, "<readFileWave> cacheConfig is error");
            return true;
        }

        if (1 == cacheConfig.getCacheType()) {
        } else if (2 == cacheConfig.getCacheType()) {
            if (cacheConfig.getFileId() <= 0) {
                RecorderLog.error(TAG, "<readFileWave> error FileId:" + cacheConfig.getFileId());
                return true;
            }
        } else {
            RecorderLog.error(TAG, "<readFileWave> error CacheType");
            return true;
        }

        if (0 >= cacheConfig.getDuration()) {
            RecorderLog.error(TAG, "<readFileWave> error Duration:" + cacheConfig.getDuration());
            return true;
        }

        if (cacheConfig.getWaveWidth() <= 0) {
            RecorderLog.error(TAG, "<readFileWave> error getWaveWidth:" + cacheConfig.getWaveWidth());
            return true;
        }
        return false;
    }

    /**
     * Returns the given array unchanged when widths match; otherwise it makes a new array sized by
     * computeSampleCount from the target width and the duration times 1000, and resamples into it.
     * The int cast truncates a count past int range.
     */
    private AtomicIntegerArray getWidthChangeAtomicIntegerArray(Context context, WaveCacheConfig cacheConfig, AtomicIntegerArray atomicIntegerArray, int waveWidth) {
        RecorderLog.debug(TAG, "<readFileWave> getWidthChangeAtomicIntegerArray waveWidth:" + waveWidth + "  configWidth:" + cacheConfig.getWaveWidth());
        if (waveWidth != cacheConfig.getWaveWidth()) {
            long arrayLength = WaveCacheFileUtils.computeSampleCount(context, cacheConfig.getWaveWidth(), cacheConfig.getDuration() * 1000L);
            AtomicIntegerArray atomicIntegerArrayCopy = new AtomicIntegerArray((int) arrayLength);
            WaveCacheFileUtils.resampleArray(atomicIntegerArray, atomicIntegerArrayCopy);
            atomicIntegerArray = atomicIntegerArrayCopy;
        }
        return atomicIntegerArray;
    }

    /**
     * Called through the decoder's cache listener. Empty arrays are not cached, and the memory
     * maps are updated before the disk write, so this process can use the wave even if the write
     * fails.
     */
    private void saveWaveCache(File cacheWaveFile, AudioDecoder mAudioDecode, WaveCacheConfig cacheConfig, AtomicIntegerArray mAtomicIntegerArray) {
        int arrayLength = mAtomicIntegerArray.length();
        RecorderLog.debug(TAG, "startDecode onCache arrayLength=" + arrayLength);
        if (arrayLength > 0) {
            if (!cacheWaveFile.getParentFile().exists()) {
                cacheWaveFile.getParentFile().mkdirs();
            }
            WaveDataCache mWaveDataCache = new WaveDataCache();
            mWaveDataCache.setMuteSet(mAudioDecode.getMuteSet());
            mWaveDataCache.setWaveWidth(mAudioDecode.getWaveWidth());
            mWaveDataCache.setMaxGain(mAudioDecode.getMaxGain());
            mWaveDataCache.setAtomicIntegerArray(mAtomicIntegerArray);
            synchronized (this) {
                fileIdToPath.put(cacheConfig.getFileId(), cacheConfig.getFilePath());
                waveCacheMap.put(cacheConfig.getFilePath(), mWaveDataCache);
            }
            FileUtils2.writeJsonToFile(cacheWaveFile.getAbsolutePath(), mWaveDataCache);
        }
    }

    private static void sendEmptyWave(DecodeListener decodeListener) {
        // Used for invalid configs: a zero-length array followed by completion, with no max gain
        // set.
        AtomicIntegerArray atomicIntegerArray = new AtomicIntegerArray(0);
        decodeListener.onStartDeCode(atomicIntegerArray);
        decodeListener.onCompleted();
    }

    /**
     * Clears the memory wave and possibly the decoder for each id through removeDecodeListener
     * with a null listener; disk files are untouched, and an id with no path mapping yields a null
     * path that matches nothing.
     */
    public synchronized void deleteCaches(ArrayList<Integer> fileIdList) {
        if (fileIdList == null || fileIdList.isEmpty()) {
            return;
        }
        for (Integer id : fileIdList) {
            removeDecodeListener(fileIdToPath.get(id), null);
        }
    }

    /**
     * Unlike readFileWave, a registered decoder is checked first, and it is used only when its
     * state is 2. If neither a matching decoder nor a memory wave exists, the listener gets no
     * callback at all.
     */
    public synchronized void changeWaveWidth(Context context, WaveCacheConfig cacheConfig, DecodeListener decodeListener) {
        RecorderLog.debug(TAG, "<changeWaveWidth> start");
        if (validateConfig(cacheConfig)) {
            sendEmptyWave(decodeListener);
            return;
        }

        if (decoderMap.containsKey(cacheConfig.getFilePath())) {
            AudioDecoder audioDecode = decoderMap.get(cacheConfig.getFilePath());
            if (2 == audioDecode.getState()) {
                RecorderLog.debug(TAG, "<changeWaveWidth> return in cacheAudioDecode");
                // The decoder changes the width itself, so no array is sent to the listener here.
                audioDecode.changeWaveWidth(cacheConfig.getWaveWidth());
                return;
            }
        }

        if (waveCacheMap.containsKey(cacheConfig.getFilePath())) {
            WaveDataCache mWaveDataCache = waveCacheMap.get(cacheConfig.getFilePath());
            AtomicIntegerArray mAtomicIntegerArray = mWaveDataCache.getAtomicIntegerArray();
            int waveWidth = mWaveDataCache.getWaveWidth();
            RecorderLog.debug(TAG, "<changeWaveWidth> return in waveArrayMap WaveWidth:" + cacheConfig.getWaveWidth() + " CacheWaveWidth:" + waveWidth);

            if (waveWidth != cacheConfig.getWaveWidth()) { //编辑宽高和波形图宽高不一样
                long arrayLength = WaveCacheFileUtils.computeSampleCount(context, cacheConfig.getWaveWidth(), cacheConfig.getDuration() * 1000L);
                AtomicIntegerArray atomicIntegerArrayCopy = new AtomicIntegerArray((int) arrayLength);//复制一份创建Atomic，原Atomic不变
                WaveCacheFileUtils.resampleArray(mAtomicIntegerArray, atomicIntegerArrayCopy);
                decodeListener.onChangeArray(atomicIntegerArrayCopy);
            } else {
                decodeListener.onChangeArray(mAtomicIntegerArray);
            }
        }
    }

    /**
     * Ranges are compared against position times 1000, and results are divided back by 1000.
     * Memory mute ranges win first; otherwise a decoder in state 2 is needed. Example: position 5
     * and a cached mute range from 4000 to 8000 gives 8.
     */
    public synchronized int getAdjustedPosition(int position, int seekTime, String filePath) {
        long currentTime = position * 1000L;
        Integer muteEndInSeconds = findMuteEnd(filePath, currentTime);
        if (muteEndInSeconds != null) {
            return muteEndInSeconds;
        }
        AudioDecoder decoder = decoderMap.get(filePath);
        if (decoder == null) {
            return position;
        }
        if (4 == decoder.getState() || 3 == decoder.getState()) {
            return position;
        }
        if (2 != decoder.getState()) {
            return position;
        }
        TimeRange interval = findIntervalAt(currentTime, decoder);
        if (interval == null) {
            return position;
        }
        // A range with a non-zero end before the current time has already passed.
        if (0 != interval.getEnd() && interval.getEnd() < currentTime) {
            return position;
        }
        // Example: the last range starting before 5000 ends at 7000, so 7 is returned.
        if (interval.getEnd() > currentTime) {
            return (int) (interval.getEnd() / 1000);
        }
        // Reached only when the range end is 0 or equals the current time. Example: range start
        // 3000, time 5000, and the matching parser holder at parser index 4 with segment duration
        // 2000 gives 8000, so 8 is returned.
        int index = findIntervalIndex(currentTime, decoder);
        long currentParserTime = getParserTime(decoder, index);
        if (currentTime >= interval.getStart() && currentTime <= currentParserTime) {
            return (int) (currentParserTime / 1000);
        }
        return position;
    }

    /**
     * Walks to the holder at the given position in iteration order; break done keeps that holder,
     * while running out of holders sets it to null and yields 0. An index past the end therefore
     * gives time 0.
     */
    private long getParserTime(AudioDecoder decoder, int index) {
        Iterator<ParserHolder> iterator = decoder.getParserHolders().iterator();
        ParserHolder holder = null;
        done:
        {
            int currentIndex = 0;
            while (iterator.hasNext()) {
                holder = iterator.next();
                if (currentIndex != index) {
                    currentIndex++;
                    continue;
                }
                break done;
            }
            holder = null;
        }
        // Example: currentParserIndex 4 and segment duration 2000 give 8000.
        return holder == null ? 0 : holder.getCurrentParserIndex() * decoder.getSegmentDuration();
    }

    /**
     * Counts the intervals before the first one containing the position, bounds inclusive; when
     * none contains it, the result equals the interval count. Example: [0,1000] and [1000,3000]
     * with position 2000 give 1.
     */
    private int findIntervalIndex(long position, AudioDecoder audioDecode) {
        int index = 0;
        for (TimeRange i : audioDecode.getParserIntervals()) {
            if (position < i.getStart() || position > i.getEnd()) {
                index++;
                continue;
            }
            break;
        }
        return index;
    }

    @Nullable
    private TimeRange findIntervalAt(long currentTime, AudioDecoder audioDecode) {
        TimeRange last = null;
        for (TimeRange i : audioDecode.getMuteSet()) {
            if (currentTime > i.getStart()) {
                last = i;
            } else if (currentTime < i.getStart()) {
                break;
            } else {
                return last;
            }
        }
        return last;
    }

    @Nullable
    private Integer findMuteEnd(String filePath, long currentTime) {
        if (!waveCacheMap.containsKey(filePath)) {
            return null;
        }
        WaveDataCache mWaveDataCache = waveCacheMap.get(filePath);
        if (mWaveDataCache == null) {
            return null;
        }
        ConcurrentSkipListSet<TimeRange> muteSet = mWaveDataCache.getMuteSet();
        if (muteSet.size() == 0) {
            return null;
        }
        for (TimeRange interval : muteSet) {
            if (currentTime >= interval.getStart() && currentTime <= interval.getEnd()) {
                return (int) (interval.getEnd() / 1000);
            }
        }
        return null;
    }

    @Override
    protected void onCleared() {
        RecorderLog.debug(TAG, "onCleared=");
        if (workThread != null) {
            // Looper.quit drops queued messages, so a decode start still waiting its 500 ms never
            // runs.
            workThread.quit();
        }
        super.onCleared();
    }

    /**
     * 移除decodeListener 缓存
     */
    public synchronized void removeDecodeListener(String filePath, DecodeListener decodeListener) {
        RecorderLog.debug(TAG, "removeDecodeListener filePath=" + filePath);
        if (decoderMap.containsKey(filePath)) {
            AudioDecoder audioDecode = decoderMap.get(filePath);
            if (audioDecode == null) {
                RecorderLog.debug(TAG, "cacheAudioDecode AudioDecode is null ");
                return;
            }
            audioDecode.removeDecodeListener(decodeListener);
            CopyOnWriteArrayList<DecodeListener> listeners = audioDecode.getDecodeListeners();
            RecorderLog.debug(TAG, "removeDecodeListener listeners=" + listeners.size());
            if (listeners.isEmpty()) {
                RecorderLog.debug(TAG, "removeDecodeListener stopDecode=" + filePath);
                decoderMap.remove(filePath);
            }
        }

        if (waveCacheMap.containsKey(filePath)) {
            RecorderLog.debug(TAG, "remove waveArrayMap=" + filePath);
            waveCacheMap.remove(filePath);
        }
    }

    /**
     * Moves only the memory wave and its id mapping to the new path; decoderMap and the disk cache
     * file keep the old path.
     */
    public synchronized void renameAudioFile(String oldName, String newName) {
        RecorderLog.debug(TAG, "reNameAudioFile oldName=" + oldName + " newName:" + newName);
        if (waveCacheMap.containsKey(oldName)) {
            WaveDataCache waveDataCache = waveCacheMap.get(oldName);
            int fileId = -1;
            for (Map.Entry<Integer, String> entry : fileIdToPath.entrySet()) {
                if (oldName.equals(entry.getValue())) {
                    fileId = entry.getKey();
                    break;
                }
            }
            // HashMap.replace changes only existing keys, so when no id maps to oldName the -1
            // lookup adds nothing.
            fileIdToPath.replace(fileId, newName);
            waveCacheMap.put(newName, waveDataCache);
            waveCacheMap.remove(oldName);
        }
    }
}
