/*
 * Estimates the total audio length of a synthesis text before synthesis has finished, using a
 * ratio of audio length per character that is learned for each sample rate, speaker and speed.
 * Samples are kept as "textLength|totalBytes" in a static map shared by all instances and saved
 * through SpUtil. The constructor cleans the text and loads any saved ratio. update is then called
 * with each AudioInfo chunk: it adds up frame lengths, writes an estimate into mTotalFrameLength,
 * and once the real total is known adds that total as a new sample. The returned value is the
 * current per-character ratio, 0 while none is known.
 */
package com.vivo.speechsdk.synthesis;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SpUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.tts.AudioInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TotalByteCalculator {

    private static final String TAG = "TotalByteCalculator";

    private static final Pattern PUNCTUATION_PATTERN = Pattern
            .compile("[。；;!！?？…“”（）]");

    /**
     * Once the summed text length would pass this limit, saveCache adds no further samples and the
     * ratio stays fixed.
     */
    private static final int MAX_CACHE_LENGTH = 10000;

    private static final String PUNCTUATION_REGEX = "[。；;!！?？…“”（）]";

    /**
     * Holds one entry per key for every instance in the process and is filled either from SpUtil
     * or by saveCache.
     */
    private static final Map<String, String> CACHE = new HashMap<>();

    /**
     * totalBytes and textLength are running sums; wordCount is their integer quotient, so
     * "120|48000" gives 400 per character.
     */
    private int totalBytes;

    private int textLength;

    private int frameCount;

    private int wordCount;

    private String cacheKey;
    private String cacheValue;

    private boolean finished;

    private long startTime;

    private String text;

    /**
     * Ensures the ratio-based estimate is written once, or the known total is saved once.
     */
    private boolean needsInit;

    /**
     * The mEndPos at the last progress-based estimate; an estimate is made only when this changes.
     */
    private int lastEndPos;

    private static final int CHECK_INTERVAL_MS = 1000;


    public TotalByteCalculator(Bundle params, String text) {
        finished = false;
        frameCount = 0;
        lastEndPos = 0;
        needsInit = true;
        // Punctuation and line breaks are removed and whitespace runs become one space, so
        // "你好。\n世界" becomes "你好世界" of length 4.
        String content = text.replaceAll(PUNCTUATION_REGEX, "")
                .replaceAll("\r", "")
                .replaceAll("\n", "")
                .replaceAll("\\s+", " ");
        this.text = content;
        if (TextUtils.isEmpty(this.text)) {
            // An empty result becomes ".", so text.length() is at least 1 wherever it divides.
            this.text = ".";
        }
        String speaker = params.getString("key_speaker");
        int speed = params.getInt("key_speed");
        int speechSpeed = params.getInt("key_sample_rate");
        // The key is built from the value under "key_sample_rate", even though the local variable
        // has a different name.
        this.cacheKey = buildCacheKey(speechSpeed, speaker, speed);
        if (CACHE.containsKey(this.cacheKey)) {
            this.cacheValue = CACHE.get(this.cacheKey);
        } else {
            // Falls back to the saved value; the empty default leaves the ratio unset and
            // wordCount at 0.
            this.cacheValue = SpUtil.getInstance().get(this.cacheKey, "");

            if (!TextUtils.isEmpty(this.cacheValue)) {
                CACHE.put(this.cacheKey, this.cacheValue);
            }
        }
        loadCache(this.cacheValue);
    }

    public boolean isFinished() {
        return finished;
    }

    public int update(AudioInfo audioInfo) {
        if (frameCount == 0) {
            // Timing starts at the first chunk; while frameCount stays 0, each call resets it.
            startTime = SystemClock.elapsedRealtime();
        }
        int chunkLength = audioInfo.mFrameLength;
        frameCount += chunkLength;
        int finalTotalLength = audioInfo.mTotalFrameLength;

        if (finalTotalLength != 0) {
            // 音频总长度已知
            if (needsInit) {
                needsInit = false;
                saveCache(finalTotalLength);
                finished = true;
            }
        } else {
            int part = audioInfo.mStatus;
            // Status 2 or 3 is treated as the end: the summed frames become the total, and they
            // are saved again on every such call because needsInit is not checked.
            if (part == 2 || part == 3) {
                finished = true;
                saveCache(frameCount);
                audioInfo.mTotalFrameLength = frameCount;
            } else {
                if (wordCount > 0) {
                    if (needsInit) {
                        needsInit = false;
                        // The estimate is the ratio times the cleaned text length, e.g. 400 × 4 =
                        // 1600.
                        audioInfo.mTotalFrameLength = wordCount * text.length();
                        finished = false;
                    }
                } else {
                    if (CACHE.containsKey(cacheKey)) {
                        // Another instance may have stored a ratio for this key since the
                        // constructor ran.
                        loadCache(CACHE.get(cacheKey));
                    }
                    if (wordCount <= 0) {
                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        // 合成位置有变化且距开始已超过检测间隔时按进度估算总长度
                        if (lastEndPos != audioInfo.mEndPos && elapsed >= CHECK_INTERVAL_MS) {
                            lastEndPos = audioInfo.mEndPos;
                            // Example: mEndPos 20 of mTotalTextLength 100 with 8000 frames gives a
                            // ratio of 0.2 and an estimate of 40000 at 20% progress; if frames
                            // already reach the estimate, progress is held at 99.
                            double progressRatio = lastEndPos * 1.0 / audioInfo.mTotalTextLength;
                            int estimatedTotal = (int) (frameCount / progressRatio);
                            audioInfo.mTotalFrameLength = estimatedTotal;
                            if (frameCount >= estimatedTotal) {
                                audioInfo.mTotalFrameLength = estimatedTotal;
                                audioInfo.mProgress = 99;
                            } else {
                                audioInfo.mProgress = (frameCount * 100) / estimatedTotal;
                            }
                            // The ratio now comes from the estimate, e.g. 40000 / 100 = 400, so
                            // later calls skip this branch.
                            wordCount = audioInfo.mTotalFrameLength / text.length();
                            needsInit = false;
                            finished = false;
                        }
                    }
                }
            }

        }
        return wordCount;
    }

    private String buildCacheKey(int sampleRate, String speaker, int speed) {
        return StringUtils.concat(sampleRate, speaker, speed);
    }

    private void loadCache(String cacheValue) {
        if (!TextUtils.isEmpty(cacheValue)) {
            // Only a value that splits into exactly two parts is used; anything else leaves the
            // fields unchanged.
            String[] cacheArray = cacheValue.split("\\|");
            if (cacheArray.length == 2) {
                textLength = Integer.parseInt(cacheArray[0]);
                totalBytes = Integer.parseInt(cacheArray[1]);
                wordCount = totalBytes / textLength;
            }
        }
    }

    private void saveCache(int finalTotalLength) {
        // Reloads the shared entry first so that samples saved by other instances are counted
        // before this one is added.
        if (CACHE.containsKey(cacheKey)) {
            cacheValue = CACHE.get(cacheKey);
            loadCache(cacheValue);
        }
        int currentLength = textLength + text.length();
        if (currentLength <= MAX_CACHE_LENGTH) {
            int tempWordCount =
                    finalTotalLength / text.length();
            // A sample is added only when its own ratio differs from the current one; 1600 frames
            // over 4 characters gives 400, which matches a ratio of 400 and saves nothing.
            if (tempWordCount != wordCount) {
                textLength = currentLength;
                // Example: "120|48000" plus 2000 frames over 4 characters becomes "124|50000", and
                // wordCount becomes 403.
                totalBytes += finalTotalLength;
                wordCount = totalBytes / textLength;
                cacheValue = String.valueOf(textLength) + "|"
                        + String.valueOf(totalBytes);
                LogUtil.i(TAG, "save to sdcard key = " + cacheKey + " value = " + cacheValue
                        + " word size = " + wordCount);
                CACHE.put(cacheKey, cacheValue);
                SpUtil.getInstance().save(cacheKey, this.cacheValue);
            }
        }
    }

}
