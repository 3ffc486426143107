/*
 * Runs one text-to-speech request from synthesis to playback. It starts synthesis through
 * TtsServiceManager with itself as the listener, optionally decodes incoming frames, writes them
 * into a player buffer, and reports everything to a Handler as numbered messages. A task built for
 * pre-synthesis queues every frame and event in a concurrent deque instead of handling it.
 * startPlayback clears that flag and replays the queue in arrival order, so cached output goes out
 * before live output. Status moves between idle, playing, error, complete and released through
 * updateStatus, which refuses any change once the task is released. onAudioInfo, onEvent and most
 * state-changing methods synchronize on the task instance, while status writes are guarded by a
 * separate lock object.
 */
package com.vivo.speechsdk.synthesis;

import android.os.Bundle;
import android.os.Handler;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.BundlePool;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.player.AudioHelper;
import com.vivo.speechsdk.module.api.player.AudioPlayerListener;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IPlayerFactory;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Passed as the TTSServiceListener in startSynthesis, so the service calls back onAudioInfo,
 * onEvent and onError for this request.
 */
public class SynthesisTask implements TTSServiceListener {

    /**
     * A speed or volume of 1.0 counts as "no change" in startPlayback; only other values are
     * pushed to the player.
     */
    private static final float DEFAULT_SPEED = 1.0f;
    private static final float DEFAULT_VOLUME = 1.0f;

    /**
     * Used when a frame has no bytes or decoding returns null, so mFrameLength becomes 0 instead
     * of the code dereferencing null.
     */
    private final byte[] silenceFrame = new byte[0];
    private final ILog logger;
    private final String text;
    private final String ability;
    /**
     * Built from the params and text in the constructor. processAudio feeds it every frame and
     * sends its running total and finished flag as the int arguments of message 300.
     */
    private final TotalByteCalculator synthesisCounter;
    private final Handler resultHandler;
    private final AudioPlayerListener playerListener;

    /**
     * updateStatus rejects every transition out of STATE_RELEASED, so released is terminal.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_RELEASED = 4;

    private final String logTag = "SynthesisTask";

    /**
     * Read without the lock by getStatus and by the first check in updateStatus; writes happen
     * only inside the lock.
     */
    private int status = 0;

    private int requestId;
    private int sceneType;
    private final Object lock = new Object();
    private Bundle params;
    private ITTSService ttsService;
    private IAudioPlayer audioPlayer;
    private IBuffer audioBuffer;
    private ConcurrentLinkedDeque<EventInfo> eventCache;
    /**
     * While true, events and frames are queued in eventCache instead of dispatched; startSynthesis
     * also passes it as key_pre_synthesis. startPlayback sets it to false, and after that each
     * callback first flushes the cache.
     */
    private volatile boolean preSynthesis;
    /**
     * Starts from key_is_play_sound (default true) and is cleared at runtime by event 10015 with
     * key_engine_from "ipc". When false, no buffer writes or player callbacks reach the handler,
     * and completion releases the task at once.
     */
    private boolean playSoundEnabled;
    /**
     * Set by onError only when sound is on. It is reported later, when the player completes or
     * stalls, so the error follows the audio already buffered.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * True until a frame goes through the opus-type-4 decode path; the first end-of-stream frame
     * there is tagged mode 3 instead of 2.
     */
    private boolean pendingFirstFrame = true;
    /**
     * Set from key_end_reason "dialog_finish" in event 10007. It selects arg1 50000 in
     * notifyComplete and lets the task finish when playback ends.
     */
    private boolean dialogFinished = false;
    private boolean errorFinished = false;
    private IDecoder decoder;

    /**
     * One deferred callback held in eventCache. Audio frames use the sentinel type
     * AUDIO_EVENT_TYPE with audioInfo set; other events keep their type and bundle, with audioInfo
     * null.
     */
    private static class EventInfo {
        public int eventType;
        public Bundle eventBundle;
        public AudioInfo audioInfo;
        public static final int AUDIO_EVENT_TYPE = 999;

        public EventInfo(int eventType, Bundle bundle, AudioInfo audioInfo) {
            this.eventType = eventType;
            this.eventBundle = bundle;
            this.audioInfo = audioInfo;
        }

        @Override
        public String toString() {
            return "EventInfo{" +
                    "mEventType=" + eventType +
                    ", mBundle=" + eventBundle +
                    '}';
        }
    }

    /**
     * Compares against this task's text, which came from key_next_text for a pre-synthesis task.
     * newParams must contain key_text, otherwise getString returns null and equals throws.
     */
    private boolean isTextSame(Bundle newParams) {
        return newParams.getString("key_text").equals(text);
    }

    /**
     * This task's params must hold key_speaker; a missing speaker in newParams simply yields
     * false.
     */
    private boolean isSpeakerSame(Bundle newParams) {
        return params.getString("key_speaker").equals(newParams.getString("key_speaker"));
    }

    /**
     * getInt returns 0 for a missing key, so a key absent from both bundles counts as equal.
     */
    private boolean isPitchSame(Bundle in) {
        return params.getInt("key_pitch") == in.getInt("key_pitch");
    }

    private boolean isSpeedSame(Bundle in) {
        return params.getInt("key_speed") == in.getInt("key_speed");
    }

    private boolean isVolumeSame(Bundle in) {
        return params.getInt("key_volume") == in.getInt("key_volume");
    }

    /**
     * True only when all five keys agree. Evaluation stops at the first mismatch, so the speaker
     * lookup is skipped when the text already differs.
     */
    public boolean matchesParams(Bundle newParams) {
        return isTextSame(newParams)
                && isSpeakerSame(newParams)
                && isPitchSame(newParams)
                && isSpeedSame(newParams)
                && isVolumeSame(newParams);
    }

    public int getStatus() {
        return status;
    }

    /**
     * The unlocked test skips locking for a no-op. The locked test repeats it because another
     * thread may have released or changed the status in between. Returning false for the current
     * state lets event 10007 act only on the first move to STATE_COMPLETE.
     */
    public boolean updateStatus(int newStatus) {
        if (status == STATE_RELEASED || status == newStatus) return false;
        synchronized (lock) {
            if (status == STATE_RELEASED || status == newStatus) return false;
            status = newStatus;
            return true;
        }
    }

    /**
     * Writes the task's text and pre-synthesis flag into the shared params before starting, so the
     * service sees the text chosen in the constructor. A nonzero result marks STATE_ERROR; zero
     * marks STATE_PLAYING even before any audio plays.
     */
    public synchronized int startSynthesis() {
        params.putString("key_text", text);
        params.putBoolean("key_pre_synthesis", preSynthesis);
        int result = TtsServiceManager.getInstance().start(params, this);
        if (result != 0) {
            updateStatus(STATE_ERROR);
        } else {
            updateStatus(STATE_PLAYING);
        }
        return result;
    }

    /**
     * Stamps the new params with the current request id; a later setRequestId does not update that
     * stamp.
     */
    public void setParams(Bundle params) {
        this.params = params;
        params.putString("key_request_id", String.valueOf(this.requestId));
    }

    public synchronized void setSpeed(float speed) {
        if (audioPlayer != null) {
            audioPlayer.setSpeed(speed);
        }
    }

    public synchronized void setVolume(float volume) {
        if (audioPlayer != null) {
            audioPlayer.setVolume(volume);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Prefers the player's own state. A task without a player, such as one with sound off or in
     * scene 7 or 8, counts as playing while its status is STATE_PLAYING.
     */
    public boolean isPlaying() {
        if (audioPlayer != null) {
            return audioPlayer.isPlaying();
        }
        return status == STATE_PLAYING;
    }

    public synchronized void pause() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public synchronized void resume() {
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    /**
     * Stops the service only for a live task that has not completed; a pre-synthesis task is not
     * stopped in the service. Unlike release it leaves the decoder alone. It ends in
     * STATE_RELEASED, so later calls to either method return at once.
     */
    public synchronized void stopForRestart() {
        if (status == STATE_RELEASED) return;
        if (status != STATE_COMPLETE && !preSynthesis) {
            TtsServiceManager.getInstance().stop();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (eventCache != null) {
            eventCache.clear();
        }
        // Clears the static AudioHelper state that processAudio fills through setAudioInfo.
        AudioHelper.clear();
        logger.i(logTag, "pre-synthesized [" + preSynthesis + "] stop reason [new start]" + " status = " + status + " | " + text);
        updateStatus(STATE_RELEASED);
    }

    /**
     * stopTts decides whether the service is stopped too: completion paths pass false, while the
     * "tts failed" and "gpt end" paths pass true. The final updateStatus makes every later release
     * a no-op.
     */
    public synchronized void release(boolean stopTts, String reason) {
        if (status == STATE_RELEASED) return;
        if (stopTts) {
            TtsServiceManager.getInstance().stop();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (decoder != null) {
            decoder.release();
        }
        if (eventCache != null) {
            eventCache.clear();
        }
        AudioHelper.clear();
        logger.i(logTag, "pre-synthesized [" + preSynthesis + "] release reason [" + reason + "]" + " status = " + status + " | " + text);
        updateStatus(STATE_RELEASED);
    }

    /**
     * Makes the task the live one. It clears preSynthesis, initialises the decoder, starts the
     * player on the buffer, then acts on status. An idle or failed task starts synthesis now. A
     * completed task replays its cache and, without sound, finishes at once. A playing task only
     * replays its cache. A decoder init failure returns before the player starts.
     */
    public synchronized int startPlayback(Bundle intentParams) {
        int result = 0;
        // Cleared first so callbacks handled after this call go straight to processing instead of
        // into the cache.
        preSynthesis = false;
        if (decoder != null) {
            result = decoder.init(params);
            if (result != 0) return result;
        }
        AudioHelper.clear();
        if (audioPlayer != null) {
            // Example: key_play_speed 1.5 calls setSpeed(1.5), while a missing key or exactly 1.0
            // leaves the player untouched.
            float speed = intentParams.getFloat("key_play_speed", DEFAULT_SPEED);
            if (Float.compare(speed, DEFAULT_SPEED) != 0) {
                audioPlayer.setSpeed(speed);
            }
            float volume = intentParams.getFloat("key_play_volume", DEFAULT_VOLUME);
            if (Float.compare(volume, DEFAULT_VOLUME) != 0) {
                audioPlayer.setVolume(volume);
            }
            audioPlayer.play(audioBuffer, playerListener);
        }
        // STATE_ERROR is retried here, so a failed pre-synthesis gets a fresh start with the same
        // params.
        if (status == STATE_IDLE || status == STATE_ERROR) {
            result = startSynthesis();
        } else if (status == STATE_COMPLETE) {
            // For a completed pre-synthesis, the handler first gets message 304, then the cached
            // frames and events in order.
            resultHandler.obtainMessage(304).sendToTarget();
            flushEventCache();
            if (!playSoundEnabled) {
                release(false, "complete");
                notifyComplete();
            }
        } else if (status == STATE_PLAYING) {
            flushEventCache();
        }
        if (result != 0) {
            updateStatus(STATE_ERROR);
        }
        logger.d(logTag, "status " + status + " start " + result + " | " + text);
        return result;
    }

    /**
     * Sends message 303 with arg1 50000 when the end reason was dialog_finish, and with arg1 0
     * otherwise. Each caller sends it right after release.
     */
    private void notifyComplete() {
        if (dialogFinished) {
            resultHandler.obtainMessage(303, 50000, 0, null).sendToTarget();
        } else {
            resultHandler.obtainMessage(303, 0, 0, null).sendToTarget();
        }
    }

    /**
     * Drains the cache in insertion order through dispatchEvent, so cached frames go through the
     * same decoding and buffering as live ones. If a cached completion event releases the task,
     * release clears the deque and the next poll ends the loop, dropping anything queued after it.
     */
    private void flushEventCache() {
        if (eventCache != null && !eventCache.isEmpty()) {
            int audioEventCount = 0;
            while (true) {
                EventInfo event = eventCache.poll();
                if (event == null) {
                    logger.i(logTag, "send audio cache count | " + audioEventCount);
                    break;
                } else {
                    if (event.eventType != EventInfo.AUDIO_EVENT_TYPE) {
                        logger.i(logTag, "send event cache | " + event.toString());
                    } else {
                        audioEventCount++;
                    }
                    dispatchEvent(event.eventType, event.eventBundle, event.audioInfo);
                }
            }
        }
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Turns one frame into playable bytes and reports it. It decodes when a decoder exists, writes
     * to the buffer when sound is on, updates the byte counter, and posts message 300 with the
     * frame.
     */
    private void processAudio(AudioInfo audioInfo) {
        byte[] audio = audioInfo.mFrame;
        if (decoder != null) {
            byte[] decodeWillow = null;
            // Only encode types 1 and 5 go through the decoder; any other type passes through
            // unchanged. Type 5 is always decoded with mode 5.
            if (audioInfo.mEncodeType == 1 || audioInfo.mEncodeType == 5) {
                int opusType = params.getInt("key_opus_type");
                boolean decodeAsWilloW = audioInfo.mEncodeType == 5;
                // For opus type 4, mStatus picks the mode: 1 gives 1, 0 gives 0, and any other
                // value gives 2. Status 2 or 3 gives 3 instead when no frame has passed here yet,
                // so a stream whose first frame has mStatus 3 decodes in mode 3. A null frame is
                // passed with length 0 rather than skipped.
                if (opusType == 4) {
                    int typeClazz = audioInfo.mStatus;
                    int frameType = typeClazz == 1 ? 1 : (typeClazz == 0 ? 0 : 2);
                    if (typeClazz == 2 || typeClazz == 3) {
                        frameType = pendingFirstFrame ? 3 : 2;
                    }
                    pendingFirstFrame = false;
                    decodeWillow = decoder.decode(audioInfo.mFrame, audioInfo.mFrame == null ? 0 : audioInfo.mFrameLength, decodeAsWilloW ? 5 : frameType);
                } else if (decodeAsWilloW) {
                    decodeWillow = audioInfo.mFrame == null ? null : decoder.decode(audioInfo.mFrame, audioInfo.mFrameLength, 5);
                } else {
                    decodeWillow = audioInfo.mFrame == null ? null : decoder.decode(audioInfo.mFrame, audioInfo.mFrameLength);
                }
            } else {
                decodeWillow = audio;
            }
            // A failed decode is only logged. The null or empty result still replaces the frame
            // and is turned into silenceFrame below.
            if (decodeWillow == null || decodeWillow.length <= 0) {
                logger.w(logTag, "decode failed !!!");
            }
            audio = decodeWillow;
        }
        if (audio == null) {
            audio = silenceFrame;
        }
        audioInfo.mFrame = audio;
        audioInfo.mFrameLength = audio.length;
        if (audioBuffer != null && playSoundEnabled) {
            try {
                // A frame with mStatus 2 or 3 carries the end flag into the buffer. For the gpt
                // ability, an empty final frame going into an empty buffer is skipped entirely, so
                // neither AudioHelper nor the buffer receives it.
                boolean isLastFrame = audioInfo.mStatus == 2 || audioInfo.mStatus == 3;
                if (!(isLastFrame && ability.equals("gpt") && audioBuffer.getSize() == 0 && audio.length == 0)) {
                    AudioHelper.setAudioInfo(audioInfo);
                    audioBuffer.write(audio, audioInfo.mFrameLength, isLastFrame);
                }
            } catch (Exception e) {
                logger.w(logTag, "write buffer failed !!!", e);
            }
        }
        // arg1 becomes 1 once the counter reports finished; arg2 is the running total it returns.
        int isFinish = 0, totalBytes = 0;
        if (synthesisCounter != null) {
            totalBytes = synthesisCounter.update(audioInfo);
            boolean result = synthesisCounter.isFinished();
            isFinish = result ? 1 : 0;
        }
        resultHandler.obtainMessage(300, isFinish, totalBytes, audioInfo).sendToTarget();
    }

    /**
     * Maps service event types to handler messages, both for live events and for each cached one
     * during a flush. Several error-like events are wrapped as message 310, with a distinct code
     * in arg1 and the bundle as obj.
     */
    private void dispatchEvent(int eventType, Bundle in, AudioInfo audioInfo) {
        switch (eventType) {
            case EventInfo.AUDIO_EVENT_TYPE:
                processAudio(audioInfo);
                break;
            // Progress is posted as message 300 with a fresh AudioInfo that carries only
            // mProgress, so receivers of 300 get both frames and progress.
            case 10000:
                if (in != null) {
                    audioInfo = new AudioInfo();
                    audioInfo.mProgress = in.getInt("key_percent");
                    resultHandler.obtainMessage(300, audioInfo).sendToTarget();
                }
                break;
            case 10001:
                resultHandler.obtainMessage(301).sendToTarget();
                break;
            case 10002:
                resultHandler.obtainMessage(306, in).sendToTarget();
                break;
            case 10003:
                resultHandler.obtainMessage(309).sendToTarget();
                break;
            case 10007:
                // The first completion moves the task to STATE_COMPLETE. If a buffer exists but
                // holds nothing, the task is released and the service stopped. A repeated 10007
                // skips this block but still records the end reason and may finish the task.
                if (updateStatus(STATE_COMPLETE)) {
                    if (audioBuffer != null && audioBuffer.getSize() <= 0) {
                        release(true, "tts failed");
                    } else {
                        resultHandler.obtainMessage(304).sendToTarget();
                    }
                }
                if (in != null) {
                    String endReason = in.getString("key_end_reason");
                    if ("dialog_finish".equals(endReason)) {
                        dialogFinished = true;
                    } else if ("error".equals(endReason)) {
                        errorFinished = true;
                    }
                }
                //如果有播放，播放完毕后执行
                if (playSoundEnabled) {
                    // With sound on, the task finishes here only when there is no buffer, or when
                    // the buffer is fully played and the end reason was dialog_finish or error.
                    // Example: position 8000 of size 8000 with end reason error releases now;
                    // otherwise the player's onComplete finishes the task.
                    if (audioBuffer == null || (audioBuffer.getPosition() >= audioBuffer.getSize() && (dialogFinished || errorFinished))) {
                        release(false, "complete1");
                        notifyComplete();
                    }
                } else {
                    release(false, "complete2");
                    notifyComplete();
                }
                break;
            // Finishes immediately: marks the task complete, releases it without stopping the
            // service, then posts 310 with arg1 6001 and the bundle, followed by a bare 303.
            case 10012:
                updateStatus(STATE_COMPLETE);
                release(false, "download complete");
                resultHandler.obtainMessage(310, 6001, 0, in).sendToTarget();
                resultHandler.obtainMessage(303).sendToTarget();
                break;
            case 10005:
                resultHandler.obtainMessage(307).sendToTarget();
                break;
            case 10006:
                resultHandler.obtainMessage(308).sendToTarget();
                break;
            case 10008:
                resultHandler.obtainMessage(310, 5003, 0, in).sendToTarget();
                break;
            case 10010:
                resultHandler.obtainMessage(310, 5002, 0, in).sendToTarget();
                break;
            case 10011:
                resultHandler.obtainMessage(310, 311, 0, in).sendToTarget();
                break;
            case 10015:
                resultHandler.obtainMessage(310, 5009, 0, in).sendToTarget();
                break;
            case 10016:
                resultHandler.obtainMessage(310, 6004, 0, in).sendToTarget();
                break;
            default:
        }
    }

    // sample count of a 40 ms frame
    private int getFrameSize(Bundle bundle) {
        // Example: 16000 (the default) / 1000 * 40 = 640. Integer division happens first, so 22050
        // gives 22 * 40 = 880.
        return bundle.getInt("key_sample_rate", 16000) / 1000 * 40;
    }

    /**
     * Collects the constructor's inputs; build passes the builder itself, and the constructor
     * reads it through the getters. params must be set before build, because the constructor both
     * reads and writes it.
     */
    public static class Builder {
        private Bundle params;
        private Handler handler;
        private int logLevel;
        private int requestId;
        private int sceneType;
        private ITTSService ttsService;
        private boolean preSynthesis;

        public Builder setTtsService(ITTSService ttsService) {
            this.ttsService = ttsService;
            return this;
        }

        public Builder setParams(Bundle inParams) {
            this.params = inParams;
            return this;
        }

        public Builder setPreSynthesis(boolean preSynthesis) {
            this.preSynthesis = preSynthesis;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setRequestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setSceneType(int sceneType) {
            this.sceneType = sceneType;
            return this;
        }

        public SynthesisTask build() {
            return new SynthesisTask(this);
        }

        public int getRequestId() {
            return requestId;
        }

        public int getSceneType() {
            return sceneType;
        }

        public int getLogLevel() {
            return logLevel;
        }

        public Handler getHandler() {
            return handler;
        }

        public ITTSService getTtsService() {
            return ttsService;
        }

        public Bundle getParams() {
            return params;
        }

        public boolean isPreSynthesis() {
            return preSynthesis;
        }
    }

    /**
     * Takes the text from key_next_text for a pre-synthesis task and from key_text otherwise. It
     * creates a player and buffer only when sound is on and the scene is neither 7 nor 8. It
     * creates an opus decoder for scenes 1, 3, 5, 7 and 8 unless key_audio_encode is 3. The params
     * bundle is kept by reference and gets key_request_id added.
     */
    public SynthesisTask(final Builder builder) {
        // Player callbacks reach the handler only while sound is enabled, so turning sound off
        // mid-request silences them.
        playerListener = new AudioPlayerListener() {
            @Override
            public void onStart() {
                if (playSoundEnabled) {
                    resultHandler.obtainMessage(301).sendToTarget();
                }
            }

            @Override
            public void onError(int error, String desc) {
                if (playSoundEnabled) {
                    resultHandler.obtainMessage(302, 40114, 0, desc).sendToTarget();
                }
            }

            @Override
            public void onComplete() {
                if(playSoundEnabled) {
                    // An error stored by onError during playback is reported only now, after the
                    // buffered audio has played and before message 309.
                    if (errorCode != 0) {
                        resultHandler.obtainMessage(302, errorCode, 0, errorMessage).sendToTarget();
                    }
                    resultHandler.obtainMessage(309).sendToTarget();
                    // Playback end finishes the task for the tts ability, after a dialog_finish or
                    // error end reason, or outside scenes 7 and 8. Otherwise it only logs and
                    // leaves the task open.
                    if ("tts".equals(ability) || dialogFinished || errorFinished || (sceneType != 7 && sceneType != 8)) {
                        release(false, "play complete");
                        notifyComplete();
                    } else {
                        logger.i(logTag, "play complete");
                    }
                }
            }

            @Override
            public void playProgress(int percent, int bpos, int epos, int totalBytes) {
                if(playSoundEnabled) {
                    // The bundle comes from BundlePool and is handed to the handler as obj with
                    // message 306.
                    Bundle bundle = BundlePool.getInstance().obtain();
                    bundle.putInt("key_percent", percent);
                    bundle.putInt("key_bpos", bpos);
                    bundle.putInt("key_epos", epos);
                    bundle.putInt("key_frame_count", totalBytes);
                    resultHandler.obtainMessage(306, bundle).sendToTarget();
                }
            }

            @Override
            public void onResume() {
                if(playSoundEnabled) {
                    resultHandler.obtainMessage(308).sendToTarget();
                }
            }

            @Override
            public void onPause() {
                if (playSoundEnabled) {
                    resultHandler.obtainMessage(307).sendToTarget();
                }
            }

            // A stall matters only after the service has reported an error. The task then goes to
            // STATE_ERROR and, unless it is pre-synthesizing, is released without stopping the
            // service. Unlike the other player callbacks it locks the task, because it changes
            // state.
            @Override
            public void onStuck() {
                logger.w(logTag, "onStuck !!! " + errorCode);
                if (errorCode != 0) {
                    synchronized (SynthesisTask.this) {
                        updateStatus(STATE_ERROR);
                        if (!preSynthesis) {
                            release(false, "onStuck by error " + errorCode);
                        }
                    }
                }
            }

        };
        params = builder.getParams();
        ability = params.getString("key_ability", "tts");

        ttsService = builder.getTtsService();
        logger = LoggerManager.getLogger(builder.getLogLevel());
        preSynthesis = builder.isPreSynthesis();
        text = preSynthesis ? params.getString("key_next_text") : params.getString("key_text");
        playSoundEnabled = params.getBoolean("key_is_play_sound", true);
        resultHandler = builder.getHandler();
        sceneType = builder.getSceneType();
        requestId = builder.getRequestId();
        params.putString("key_request_id", String.valueOf(requestId));
        synthesisCounter = new TotalByteCalculator(params, text);
        // A live task has no cache, so the null check in flushEventCache turns flushing into a
        // no-op for it.
        if (preSynthesis) {
            eventCache = new ConcurrentLinkedDeque<EventInfo>();
        }
        int outputAudioEncode = params.getInt("key_audio_encode");
        if (playSoundEnabled && sceneType != 7 && sceneType != 8) {
            IPlayerFactory factory = (IPlayerFactory) ModuleManager.getInstance().getFactory("Player");
            if (factory != null) {
                audioPlayer = factory.createPlayer(params, null);
                audioBuffer = factory.createBuffer(params);
            }
        }
        if (((sceneType == 1 || sceneType == 5 ||
                sceneType == 3 || sceneType == 7
                || sceneType == 8) && outputAudioEncode != 3)) {
            ICoderFactory factory = (ICoderFactory) ModuleManager.getInstance().getFactory("Opus");
            if (factory != null) {
                decoder = factory.createDecoderService(params);
            }
        }
    }

    /**
     * Tags the frame with the pre-synthesis flag, then either queues it or, for a live task,
     * flushes anything still queued first so arrival order is kept.
     */
    @Override
    public void onAudioInfo(AudioInfo audioInfo) {
        synchronized (SynthesisTask.this) {
            audioInfo.mIsPreSynthesized = preSynthesis ? 1 : 0;
            if (preSynthesis) {
                EventInfo event = new EventInfo(EventInfo.AUDIO_EVENT_TYPE, null, audioInfo);
                eventCache.add(event);
            } else {
                flushEventCache();
                processAudio(audioInfo);
            }
        }
    }

    /**
     * With sound on, the error is only stored, and a later error overwrites an earlier one.
     * Without sound, the task moves to STATE_ERROR and, if live, posts 302 with the error type as
     * arg1. A pre-synthesis task with sound off records the error without reporting it.
     */
    @Override
    public void onError(int errorType, String desc) {
        if (playSoundEnabled) {
            errorCode = errorType;
            errorMessage = desc;
        } else {
            synchronized (SynthesisTask.this) {
                updateStatus(STATE_ERROR);
                if (!preSynthesis) {
                    resultHandler.obtainMessage(302, errorType, 0, desc).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onEvent(int type, Bundle in) {
        synchronized (SynthesisTask.this) {
            // Turns sound off and drops the player, then falls through to the normal path below,
            // where dispatch posts 310 with arg1 5009. in must be non-null for this event.
            if (type == 10015 && "ipc".equals(in.getString("key_engine_from"))) {
                playSoundEnabled = false;
                if (audioPlayer != null) {
                    audioPlayer.release();
                    audioPlayer = null;
                }
            }
            // Logged as a GPT session start. The old player is stopped and released; with sound
            // on, a fresh player and buffer are created and started at once, so each session plays
            // from an empty buffer. This event is never cached or dispatched.
            if (type == 10017) {
                logger.i(logTag, "EVENT_GPT_SESSION_START = " + dialogFinished);
                if (audioPlayer != null) {
                    audioPlayer.stop();
                    audioPlayer.release();
                    audioPlayer = null;
                }
                AudioHelper.clear();
                if (playSoundEnabled) {
                    IPlayerFactory factory = (IPlayerFactory) ModuleManager.getInstance().getFactory("Player");
                    if (factory != null) {
                        audioPlayer = factory.createPlayer(params, null);
                        audioBuffer = factory.createBuffer(params);
                        audioPlayer.play(audioBuffer, playerListener);
                    }
                }
            } else if (type == 10019) {
                logger.i(logTag, "EVENT_GPT_END = " + dialogFinished);
                release(true, "gpt end");
                notifyComplete();
            } else {
                // The stamp reflects the flag at arrival, so a cached event still carries true
                // when it is replayed later.
                if (in != null) {
                    in.putBoolean("key_pre_synthesized", preSynthesis);
                }
                if (preSynthesis) {
                    EventInfo event = new EventInfo(type, in, null);
                    eventCache.add(event);
                } else {
                    flushEventCache();
                    dispatchEvent(type, in, null);
                }
            }
        }
    }
}
