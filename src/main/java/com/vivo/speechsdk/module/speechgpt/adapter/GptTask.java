/*
 * Builds and sends the websocket messages for one speech session whose ability is gpt, asr, tts or
 * no-talk. Callers put JSON info and URL strings by flag, plus a Bundle of options. Then start
 * sends one opening message, feedAudioData sends each audio chunk as a numbered Base64 frame, and
 * stop sends an end marker or a TTS stop command. The ability given to the constructor fixes which
 * params start waits for and which stop bits must all be set before the task counts as stopped
 * again. start, feedAudioData and stop are synchronized on the task, and audio frames and the end
 * marker share one frame counter.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ai.gpt.kit.websocket.IWebSocket;
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.JsonUtils;
import com.vivo.speechsdk.common.utils.LoggerManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GptTask implements ITask {
    public static final int FLAG_ASR_INFO = 0x00000001;
    public static final int FLAG_ASR_URL = 0x00000002;
    public static final int FLAG_TTS_INFO = 0x00000004;
    public static final int FLAG_TTS_URL = 0x00000008;

    // asr tts url info
    private final Map<Integer, String> mParams;

    /**
     * Required put flags per ability, checked against mCurrentFlag in start. no-talk needs the
     * same TTS info and URL as tts, which also makes getStartProtocol send only tts_info for it.
     */
    private static final int ABILITY_GPT_FLAG = FLAG_ASR_INFO | FLAG_ASR_URL
            | FLAG_TTS_INFO | FLAG_TTS_URL;
    private static final int ABILITY_TTS_FLAG = FLAG_TTS_INFO | FLAG_TTS_URL;
    private static final int ABILITY_ASR_FLAG = FLAG_ASR_INFO | FLAG_ASR_URL;
    private static final int ABILITY_NO_TALK_FLAG = ABILITY_TTS_FLAG;

    /**
     * Bits that stop ORs into mAbilityStatus. STOP_GPT_FLAG equals the other two bits together, so
     * a gpt task also reaches its stopped value after one ASR stop and one TTS stop, in either
     * order.
     */
    public static final int STOP_ASR_FLAG = 0x00000001;
    public static final int STOP_TTS_FLAG = 0x00000002;
    public static final int STOP_GPT_FLAG = 0x00000003;

    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StopFlag {
    }

    private static final int STATUS_STARTED = 0x00000000;
    /**
     * Per-instance stopped value from getAbilityStatus: 1 for asr and any unknown name, 2 for tts
     * and no-talk, 3 for gpt. The task counts as stopped only when mAbilityStatus equals it
     * exactly.
     */
    private final int STATUS_STOPPED;

    // 当前任务能力(gpt,no-talk,asr,tts)
    private final String mAbility;
    // 当前任务所需能力类型
    private final int mAbilityFlag;
    // 当前任务状态位
    private volatile int mAbilityStatus = ABILITY_ASR_FLAG;

    private final boolean mOverSea;

    /**
     * One frame is 40 * 32 = 1280 bytes, and ten frames make 12800 bytes, the size of the buffer
     * allocated for oversea tasks.
     */
    private static final int FRAME_SIZE = 10;
    private static final int ONE_FRAME = 40 * 32;
    private static final int MIN_BYTE = FRAME_SIZE * ONE_FRAME;

    private ByteBuffer mByteBuffer;

    private volatile int mFrameCountInBuffer = 0;

    private volatile int mAlreadySentFrameCount = 0;

    /**
     * Frame number shared by audio and end packages. start resets it to 0 and it is incremented
     * before each use, so the first frame after start is numbered 1.
     */
    private final AtomicInteger mIndex = new AtomicInteger(0);

    /**
     * Keys parsed from key_business_info. putParams(Bundle) only adds or overwrites them, and the
     * map is merged into the start protocol and into every audio and end frame.
     */
    private final Map<String, Object> mBusinessInfo = new LinkedHashMap<>();

    /**
     * OR of every flag passed to putParams(int, String); start waits until it reaches
     * mAbilityFlag.
     */
    private int mCurrentFlag = 0x00000000;

    private final IWebSocket mGptServer;

    private final String mTraceId;

    private final ILog mLog;

    private static final String TAG = "GptTask";

    private Bundle mBundle;

    public GptTask(int logId, boolean oversea, String traceId, String ability, IWebSocket server) {
        mAbility = ability;
        mLog = LoggerManager.getLogger(logId);
        mParams = new LinkedHashMap<>();
        mOverSea = oversea;
        if (mOverSea) {
            mByteBuffer = ByteBuffer.allocate(MIN_BYTE);
        }
        mTraceId = traceId;
        mAbilityFlag = getAbilityFlag(mAbility);
        STATUS_STOPPED = getAbilityStatus(mAbility);
        mAbilityStatus = STATUS_STOPPED;
        mGptServer = server;
    }

    @Override
    public void putParams(int flag, String params) {
        // Marks the flag as supplied whatever the string holds; an invalid JSON string only fails
        // later, when getStartProtocol parses it.
        mCurrentFlag |= flag;
        mParams.put(flag, params);
    }

    @Override
    public void putParams(Bundle params) {
        // Kept by reference; startParam and noTalkParam read key_auto_play from it when building
        // the opening message.
        mBundle = params;

        final String businessInfo = params.getString("key_business_info");
        if (!TextUtils.isEmpty(businessInfo)) {
            try {
                final JSONObject object = new JSONObject(businessInfo);
                final Map<String, Object> businessInfoMap = JsonUtils.jsonToMap(object);
                mBusinessInfo.putAll(businessInfoMap);
            } catch (Exception e) {
                // Invalid JSON is logged and ignored, leaving earlier business info in place.
                mLog.e(TAG, "business_info not json string | " + businessInfo);
            }
        }
    }

    /**
     * Builds the opening data: asr_info and tts_info for gpt, tts_info alone for the tts flag (tts
     * and no-talk), and asr_info otherwise. Business info is merged last, so a top-level key of
     * the same name overwrites asr_info or tts_info. Any exception, such as an info string that is
     * not valid JSON, is swallowed and the map is returned with whatever was added before it.
     */
    private Map<String, Object> getStartProtocol() {
        final Map<String, Object> map = new LinkedHashMap<>();
        try {
            if (mAbilityFlag == ABILITY_GPT_FLAG) {
                map.put("asr_info", getAsrInfo());
                map.put("tts_info", getTtsInfo());
            } else if (mAbilityFlag == ABILITY_TTS_FLAG) {
                map.put("tts_info", getTtsInfo());
            } else {
                map.put("asr_info", getAsrInfo());
            }

            maybeMergeBusinessInfo(map);
        } catch (Exception e) {

        }

        return map;
    }

    /**
     * Parses the FLAG_ASR_INFO JSON into a map and adds the ASR URL under url_info. Oversea tasks
     * also get an audio_info entry with a duration of 40.
     */
    private Map<String, Object> getAsrInfo() throws JSONException {
        final String asrInfo = mParams.get(FLAG_ASR_INFO);
        final Map<String, Object> map = JsonUtils.jsonToMap(new JSONObject(asrInfo));
        map.put("url_info", mParams.get(FLAG_ASR_URL));

        if (mOverSea) {
            final Map<String, Object> audioInfo = getAudioInfo();
            map.put("audio_info", audioInfo);
        }
        return map;
    }

    /**
     * Picks the no-talk sub_type. For example, count 1 with total 0 gives first_no_talk, count 1
     * with total 3 gives no_talk, and count 2 gives no_talk_timeout whatever the total.
     */
    private Map<String, Object> no_talk(int mNoTalkCount, int mTotalNoTalkCount) {
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", "dialog");
        if (mNoTalkCount <= 1) {
            if (mTotalNoTalkCount == 0) {
                map.put("sub_type", "first_no_talk");
            } else {
                map.put("sub_type", "no_talk");
            }
        } else {
            map.put("sub_type", "no_talk_timeout");
        }
        return map;
    }

    private Map<String, Object> phoneGpt() {
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", "dialog");
        map.put("sub_type", "get_dialog");
        return map;
    }


    /**
     * Same shape as getAsrInfo, built from the TTS info and URL, with no audio_info.
     */
    private Map<String, Object> getTtsInfo() throws JSONException {
        final String ttsInfo = mParams.get(FLAG_TTS_INFO);
        final Map<String, Object> map = JsonUtils.jsonToMap(new JSONObject(ttsInfo));
        map.put("url_info", mParams.get(FLAG_TTS_URL));
        return map;
    }

    private Map<String, Object> getAudioInfo() {
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("duration", 40);
        return map;
    }

    private void maybeMergeBusinessInfo(Map<String, Object> map) {
        if (mBusinessInfo.size() == 0) {
            return;
        }

        map.putAll(mBusinessInfo);
    }

    private BaseRequestParams stopParam(String traceId, String subs_type) {
        BaseRequestParams params = new BaseRequestParams();
        params.setMainType("cmd");
        params.setSubsType(subs_type);
        params.setTraceId(traceId);
        return params;
    }

    /**
     * Wraps one audio chunk as an asr ask message carrying the Base64 frame from audioPackage2.
     */
    private BaseRequestParams audioParam(byte[] data, String traceId) {
        Object audioPackage = audioPackage2(data);

        if (audioPackage == null) {
            mLog.i(TAG, "audioParam obj is null");
            return null;
        }

        BaseRequestParams params = new BaseRequestParams();
        params.setMainType("asr");
        params.setData(audioPackage);
        params.setSubsType("ask");
        params.setTraceId(traceId);
        return params;
    }

    /**
     * Opening message for every ability except no-talk. The main type is tts only for the tts flag
     * and asr otherwise. auto_tts defaults to true only for gpt, and key_auto_play in the Bundle
     * from putParams overrides it for any ability.
     */
    private GptKitParam startParam(String traceId) {
        GptKitParam msg = new GptKitParam();
        msg.setMainType(mAbilityFlag == ABILITY_TTS_FLAG ? "tts" : "asr");
        msg.setData(getStartProtocol());
        msg.setTraceId(traceId);
        msg.setSubsType("ask");
        boolean autoPlay = mAbilityFlag == ABILITY_GPT_FLAG;
        if (mBundle != null) {
            if (mBundle.containsKey("key_auto_play")) {
                autoPlay = mBundle.getBoolean("key_auto_play");
            }
        }
        msg.autoTts(autoPlay);

        return msg;
    }


    /**
     * Opening message for no-talk, sent with main type data. The start protocol (tts_info plus
     * business info) gets phone_gpt, text "-" and pre_request false. auto_tts defaults to true
     * here and is again overridden by key_auto_play.
     */
    private GptKitParam noTalkParam(String traceId, int mNoTalkCount, int totalNoTalkCount) {
        GptKitParam msg = new GptKitParam();
        msg.setMainType("data");
        Map<String, Object> map = getStartProtocol();
        map.put("phone_gpt", no_talk(mNoTalkCount, totalNoTalkCount));
        map.put("text", "-");
        map.put("pre_request", false);
        msg.setData(map);
        msg.setTraceId(traceId);
        msg.setSubsType("ask");
        boolean autoPlay = true;
        if (mBundle != null) {
            if (mBundle.containsKey("key_auto_play")) {
                autoPlay = mBundle.getBoolean("key_auto_play");
            }
        }
        msg.autoTts(autoPlay);

        return msg;
    }

    @Override
    public synchronized void start(Bundle bundle) {
        mLog.i(TAG, "start + " + Integer.toBinaryString(mAbilityStatus) + " " + mCurrentFlag);
        // Returns without sending if there is no server or the task is not fully stopped, which
        // also blocks a second start while running. It also returns while the put flags are below
        // the ability's value; the check is numeric, so gpt's 15 is reached only once all four
        // flags are put.
        if (mGptServer == null || (mCurrentFlag < mAbilityFlag) || (mAbilityStatus != STATUS_STOPPED)) {
            return;
        }

        // Frame numbering restarts for each session.
        mIndex.set(0);
        if ("no-talk".equals(mAbility)) {
            // no-talk reads its counts from the start Bundle, defaulting to 0, which gives
            // first_no_talk.
            int count = bundle.getInt("key_no_talk_count", 0);
            int totalCount = bundle.getInt("key_total_no_talk_count", 0);
            mGptServer.sendChat(noTalkParam(mTraceId, count, totalCount));
        } else {
            mGptServer.sendChat(startParam(mTraceId));
        }
        // Setting status 0 clears every stop bit, so feedAudioData and stop now act.
        mAbilityStatus = STATUS_STARTED;
    }

    /**
     * Increments the shared index before reading it, so frames run 1, 2, 3 and so on. Oversea
     * frames carry a 16000 sampling rate and a duration of 40; other frames carry a timestamp
     * taken when the frame is built.
     */
    private Object audioPackage2(byte[] buffer) {
        final Map<String, Object> map = new LinkedHashMap<>();
        mIndex.getAndIncrement();

        if (mOverSea) {
            map.put("audio_info", new AudioInfoOversea(Base64.encodeToString(buffer, Base64.NO_WRAP),
                    mIndex.get(), 16000, 40));
        } else {
            map.put("audio_info", new AudioInfo(Base64.encodeToString(buffer, Base64.NO_WRAP),
                    mIndex.get()));
        }

        maybeMergeBusinessInfo(map);

        return map;
    }

    /**
     * End marker: the bytes of --end-- are sent as one more numbered frame, so its index follows
     * the last audio frame. The oversea duration here is 40 * 10 = 400.
     */
    private Map<String, Object> endPackage() {
        final Map<String, Object> map = new LinkedHashMap<>();
        mIndex.getAndIncrement();

        byte[] endBuffer = "--end--".getBytes();

        if (mOverSea) {
            map.put("audio_info", new AudioInfoOversea(Base64.encodeToString(endBuffer,
                    Base64.NO_WRAP), mIndex.get(), 16000, 40 * 10));
        } else {
            map.put("audio_info", new AudioInfo(Base64.encodeToString(endBuffer,
                    Base64.NO_WRAP), mIndex.get()));
        }

        maybeMergeBusinessInfo(map);

        return map;
    }

    /**
     * Time of the last feedAudioData log, used to log at most once a second.
     */
    private long lastTime = 0;

    private BaseRequestParams endParam(String traceId) {
        BaseRequestParams params = new BaseRequestParams();
        params.setMainType("asr");
        params.setData(endPackage());
        params.setSubsType("ask");
        params.setTraceId(traceId);
        return params;
    }

    @Override
    public synchronized void feedAudioData(byte[] data, int length) {
        // Audio is dropped unless the task is started (status 0) and is not no-talk. After
        // stop(STOP_ASR_FLAG) the status is nonzero, so later chunks are refused even for a gpt
        // task that is not yet fully stopped.
        if (mGptServer == null || (mAbilityStatus != STATUS_STARTED) || ("no-talk".equals(mAbility))) {
            mLog.i(TAG, "feedAudioData gptServer:" + (mGptServer != null) + ", status:"
                    + Integer.toBinaryString(mAbilityStatus) + " mAbility:" + mAbility);
            return;
        }

        BaseRequestParams params = audioParam(data, mTraceId);

        if (params != null) {
            if (System.currentTimeMillis() - lastTime > 1000) {
                lastTime = System.currentTimeMillis();
                mLog.i(TAG, "feedAudioData send chat");
            }
            mGptServer.sendChat(params);
        }

    }


    @Override
    public synchronized void stop(@StopFlag int flag) {
        // A repeated stop after the stopped value is reached only logs a warning.
        if (mAbilityStatus == STATUS_STOPPED) {
            mLog.w(TAG, "already stopped | " + Integer.toBinaryString(flag));
            return;
        }

        // ASR stop sends the end marker and TTS stop sends a tts_stop cmd, and each ORs its bit
        // into the status; for gpt the status goes 0, then 1, then 3. STOP_GPT_FLAG sends nothing
        // and jumps straight to stopped, and any other flag changes nothing.
        if (flag == STOP_ASR_FLAG) {
            if (mGptServer != null) {
                mGptServer.sendChat(endParam(mTraceId));
                mLog.i(TAG, "sendEndProtocol --end--");
            }
            mAbilityStatus |= flag;
        } else if (flag == STOP_TTS_FLAG) {
            if (mGptServer != null) {
                mGptServer.sendChat(stopParam(mTraceId, "tts_stop"));
            }
            mAbilityStatus |= flag;
        } else if (flag == STOP_GPT_FLAG) {
            mAbilityStatus = STATUS_STOPPED;
        }

        mLog.i(TAG, "stop + " + Integer.toBinaryString(mAbilityStatus) + " " + flag + " frameCount " + mIndex.get());
    }


    /**
     * Any name other than gpt, tts or no-talk, null included, gets the ASR flags.
     */
    private int getAbilityFlag(String ability) {
        if ("gpt".equals(ability)) {
            return ABILITY_GPT_FLAG;
        } else if ("tts".equals(ability)) {
            return ABILITY_TTS_FLAG;
        } else if ("no-talk".equals(ability)) {
            return ABILITY_NO_TALK_FLAG;
        }
        return ABILITY_ASR_FLAG;
    }

    /**
     * Mirrors getAbilityFlag; unknown names get the ASR stop bit.
     */
    private int getAbilityStatus(String ability) {
        if ("gpt".equals(ability)) {
            return STOP_GPT_FLAG;
        } else if ("tts".equals(ability) || "no-talk".equals(ability)) {
            return STOP_TTS_FLAG;
        }

        return STOP_ASR_FLAG;
    }

    private static class AudioInfo {
        public String audio;
        public int index;
        public long timestamp;

        /**
         * timestamp records when the frame was packed, not when the audio was captured.
         */
        public AudioInfo(String audio, int index) {
            this.audio = audio;
            this.index = index;
            this.timestamp = System.currentTimeMillis();
        }
    }

    private static class AudioInfoOversea {
        public String audio;
        public int index;
        public int sampling_rate;
        public int duration;

        public AudioInfoOversea(String audio, int index, int sampling_rate, int duration) {
            this.audio = audio;
            this.index = index;
            this.sampling_rate = sampling_rate;
            this.duration = duration;
        }
    }

    /**
     * Opening message with an extra auto_tts field, set by startParam and noTalkParam.
     */
    private static class GptKitParam extends BaseRequestParams {
        public boolean auto_tts;

        public void autoTts(boolean auto_tts) {
            this.auto_tts = auto_tts;
        }
    }
}
