/*
 * Single process-wide dispatcher that fans reporting calls out to three pluggable receivers: a
 * record sink, a panel sink and a statistics sink. Callers first hand in the receivers through
 * bindSinks. Until then, and whenever a receiver is null, each report method does nothing, so
 * early calls are dropped rather than queued. Tab-level methods pick the receiver from an origin
 * tag, "record_panel" or "play_panel", and ignore any other tag. A few methods translate their
 * input before forwarding, such as upload results and conversion finishes.
 */
package recorder.track;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.recordbase.core.utils.RecorderLog;

public final class ReportManager {
    /**
     * These fields are package-visible and are replaced together by bindSinks. Every forwarding
     * method reads them afresh on each call.
     */
    RecordEventSink recordSink;
    PanelEventSink panelSink;
    StatsCallback statsSink;

    /**
     * The constructor is private, so the only instance is the one Holder creates.
     */
    private ReportManager() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static ReportManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes Holder, and so creates INSTANCE, once, on the first
     * getInstance call.
     */
    private static class Holder {
        private static final ReportManager INSTANCE = new ReportManager();
    }

    /**
     * Overwrites all three sinks at once. Passing null for one turns its reports into no-ops,
     * which also detaches a receiver.
     */
    public void bindSinks(RecordEventSink record, PanelEventSink play, StatsCallback stats) {
        this.recordSink = record;
        this.panelSink = play;
        this.statsSink = stats;
    }

    /**
     * Arguments pass straight through in order: showCountDownTime lands in the sink's code slot
     * and afterRecordKey in its description.
     */
    public void reportRecordResult(boolean isSuccess, int showCountDownTime, String afterRecordKey,
                                   long duration, long fileSize, long timeUsing, boolean isOverOp) {
        if (this.recordSink != null) {
            this.recordSink.onRecordResult(isSuccess, showCountDownTime, afterRecordKey, duration, fileSize, timeUsing, isOverOp);
        }
    }

    public void reportRecordStop() {
        if (this.recordSink != null) {
            this.recordSink.onRecordFinish();
        }
    }

    public void reportStatus(int vcodeState) {
        if (this.statsSink != null) {
            this.statsSink.onStatus(vcodeState);
        }
    }

    /**
     * Only the record_panel event id is forwarded, as a tag. TextUtils.equals accepts null, so a
     * null id just drops the event.
     */
    public void reportRecordEvent(String eventId, String eventTag) {
        if (TextUtils.equals("record_panel", eventId)) {
            if (this.recordSink != null) {
                this.recordSink.onRecordTag(eventTag);
            }
        }
    }

    public void reportRecordDetail(String Id, String key, String value) {
        if (this.recordSink != null) {
            this.recordSink.onRecordDetail(Id, key, value);
        }
    }

    /**
     * This reaches onRecordEvent, while reportTabParam with record_panel reaches onRecordParam
     * instead.
     */
    public void reportRecordParam(String key, String value) {
        if (this.recordSink != null) {
            this.recordSink.onRecordEvent(key, value);
        }
    }

    public void reportTabEvent(String originTag, long duration, long timeUsing) {
        // The log line is written before routing, so it appears even when the tag matches neither
        // panel or the target sink is null.
        RecorderLog.debugTagged("SR/RecordSdkVCodeTrackerManager", "reportTabEventParams originTag=" + originTag + ", pageId=" + duration + " ,duration=" + timeUsing);
        if (TextUtils.equals("record_panel", originTag)) {
            if (this.recordSink != null) {
                this.recordSink.onRecordDuration(duration, timeUsing);
            }
        } else if (TextUtils.equals("play_panel", originTag) && this.panelSink != null) {
            // Reached only for play_panel with a bound panel sink. Every other tag, null included,
            // is dropped; for example, ("play_panel", 5, 7) becomes onDurationChanged(5, 7).
            this.panelSink.onDurationChanged(duration, timeUsing);
        }
    }

    /**
     * Uses the same routing as reportTabEvent: record_panel goes to onRecordParam and play_panel
     * goes to onPanelParam.
     */
    public void reportTabParam(String originTag, String paramName, String paramValue) {
        if (TextUtils.equals("record_panel", originTag)) {
            if (this.recordSink != null) {
                this.recordSink.onRecordParam(paramName, paramValue);
            }
        } else if (TextUtils.equals("play_panel", originTag) && this.panelSink != null) {
            this.panelSink.onPanelParam(paramName, paramValue);
        }
    }

    /**
     * x and y go to onRecordSize for record_panel and to onPositionChanged for play_panel.
     */
    public void reportTabPosition(String originTag, int x, int y) {
        if (TextUtils.equals("record_panel", originTag)) {
            if (this.recordSink != null) {
                this.recordSink.onRecordSize(x, y);
            }
        } else if (TextUtils.equals("play_panel", originTag) && this.panelSink != null) {
            this.panelSink.onPositionChanged(x, y);
        }
    }

    /**
     * Forwards all five values unchanged; reportConvertFinished feeds the same sink method with
     * its own mapping.
     */
    public void reportStats(long recordSize, long playSize, int recordState, int recordError, int cameraError) {
        if (this.statsSink != null) {
            this.statsSink.onRecordStats(recordSize, playSize, recordState, recordError, cameraError);
        }
    }

    /**
     * From here on, each notifyPlay*, putPlay* and setPlay* method forwards its arguments
     * unchanged to one panel sink method whose name often differs, so check the target before
     * changing a caller.
     */
    public void notifyPlayKey(String eventName) {
        if (this.panelSink != null) {
            this.panelSink.onKeyEvent(eventName);
        }
    }

    public void notifyPlayTitle(String pathBox) {
        if (this.panelSink != null) {
            this.panelSink.onMessage(pathBox);
        }
    }

    /**
     * This reaches onRangeChanged, whereas notifyPlayRange reaches onProgressChanged.
     */
    public void notifyPlayIndex(int currentProgress, int totalDuration) {
        if (this.panelSink != null) {
            this.panelSink.onRangeChanged(currentProgress, totalDuration);
        }
    }

    public void notifyPlayCount(int mHeightChickSeekBar) {
        if (this.panelSink != null) {
            this.panelSink.onIndexChanged(mHeightChickSeekBar);
        }
    }

    public void notifyPlaySwitch(boolean isMediaChange, int isSwitchMedia) {
        if (this.panelSink != null) {
            this.panelSink.onSwitch(isMediaChange, isSwitchMedia);
        }
    }

    public void notifyPlayRange(int check, int newMediaListSize) {
        if (this.panelSink != null) {
            this.panelSink.onProgressChanged(check, newMediaListSize);
        }
    }

    public void notifyPlaySelect(int num, boolean hasChanged) {
        if (this.panelSink != null) {
            this.panelSink.onSelect(num, hasChanged);
        }
    }

    public void notifyPlayEvent(String path) {
        if (this.panelSink != null) {
            this.panelSink.onTagChanged(path);
        }
    }

    public void notifyPlaySize(int w, int h) {
        if (this.panelSink != null) {
            this.panelSink.onSizeChanged(w, h);
        }
    }

    public void notifyPlayExit(String markedWords) {
        if (this.panelSink != null) {
            this.panelSink.onTrackEvent(markedWords);
        }
    }

    public void notifyPlayMode(int speedNumber) {
        if (this.panelSink != null) {
            this.panelSink.onModeChanged(speedNumber);
        }
    }

    public void notifyPlayDetail(String content, String url) {
        if (this.panelSink != null) {
            this.panelSink.onEventParam(content, url);
        }
    }

    public void notifyPlayPath(String mPart) {
        if (this.panelSink != null) {
            this.panelSink.onPathChanged(mPart);
        }
    }

    public void notifyPlayError(String e) {
        if (this.panelSink != null) {
            this.panelSink.onSourceChange(e);
        }
    }

    /**
     * Arguments keep their order: duration, mStartErrorStr and mStartTimeStr fill the sink's
     * currentDuration, previousIndex and currentIndex.
     */
    public void notifyPlayTimed(long duration, long mStartErrorStr, String mStartTimeStr) {
        if (this.panelSink != null) {
            this.panelSink.onDurationReport(duration, mStartErrorStr, mStartTimeStr);
        }
    }

    public void notifyPlayResult(boolean result, String host, String url) {
        if (this.panelSink != null) {
            this.panelSink.onResultReport(result, host, url);
        }
    }

    public void notifyPlayTime(long duration, String mStartErrorStr) {
        if (this.panelSink != null) {
            this.panelSink.onTimeEvent(duration, mStartErrorStr);
        }
    }

    public void notifyPlayName(String name) {
        if (this.panelSink != null) {
            this.panelSink.onNameChanged(name);
        }
    }

    public void notifyPlayClick(String id) {
        if (this.panelSink != null) {
            this.panelSink.onClickAction(id);
        }
    }

    public void notifyPlayMessage(String platform) {
        if (this.panelSink != null) {
            this.panelSink.onTitleChanged(platform);
        }
    }

    /**
     * This reaches onReset, while notifyPlayEnded reaches onFinish and notifyPlayReset reaches
     * onResume.
     */
    public void notifyPlayFinish() {
        if (this.panelSink != null) {
            this.panelSink.onReset();
        }
    }

    public void notifyPlayVisibility(boolean visibility) {
        if (this.panelSink != null) {
            this.panelSink.onVisibilityChanged(visibility);
        }
    }

    public void notifyPlayEnded() {
        if (this.panelSink != null) {
            this.panelSink.onFinish();
        }
    }

    public void notifyPlayTriple(String event1, String event2, String event3) {
        if (this.panelSink != null) {
            this.panelSink.onDetailEvent(event1, event2, event3);
        }
    }

    public void notifyPlayPair(String event1, String event2) {
        if (this.panelSink != null) {
            this.panelSink.onPairEvent(event1, event2);
        }
    }

    public void notifyPlayStop() {
        if (this.panelSink != null) {
            this.panelSink.onStop();
        }
    }

    /**
     * This reaches onPageShow, while notifyPlayStart reaches onPageHide.
     */
    public void notifyPlayAction(String fromClass) {
        if (this.panelSink != null) {
            this.panelSink.onPageShow(fromClass);
        }
    }

    public void notifyPlayReset() {
        if (this.panelSink != null) {
            this.panelSink.onResume();
        }
    }

    public void notifyPlayStart(String setParagraphDirection) {
        if (this.panelSink != null) {
            this.panelSink.onPageHide(setParagraphDirection);
        }
    }

    /**
     * The Android Context is passed on as is, with w, h and data filling statusbarHeight,
     * neededToolbarHeight and title.
     */
    public void notifyPlayStartWith(Context context, int w, int h, String data) {
        if (this.panelSink != null) {
            this.panelSink.onStart(context, w, h, data);
        }
    }

    public void putPlayParam(String key, String value) {
        if (this.panelSink != null) {
            this.panelSink.putParam(key, value);
        }
    }

    public void putPlayPair(String label, String tag) {
        if (this.panelSink != null) {
            this.panelSink.putPairValue(label, tag);
        }
    }

    /**
     * setPlayFlag reaches setFlagByKey, setPlayEnabled reaches onFlagEvent and setPlayToggle
     * reaches setEnabledFor; all three pass the name and flag unchanged.
     */
    public void setPlayFlag(String name, boolean isCanUnbind) {
        if (this.panelSink != null) {
            this.panelSink.setFlagByKey(name, isCanUnbind);
        }
    }

    public void setPlayEnabled(String name, boolean isCanUnbind) {
        if (this.panelSink != null) {
            this.panelSink.onFlagEvent(name, isCanUnbind);
        }
    }

    public void setPlayToggle(String name, boolean isCanUnbind) {
        if (this.panelSink != null) {
            this.panelSink.setEnabledFor(name, isCanUnbind);
        }
    }

    /**
     * The upload result ("1" success, else failure) goes out as the function-status report, with
     * the failure reason.
     */
    public void reportUploadResult(String result, String failReason) {
        // For example, result "1" with failReason "x" gives onResultReport(true, "1", "x"). "0" or
        // null gives false, and the raw result is still passed along.
        notifyPlayResult(TextUtils.equals("1", result), result, failReason);
    }

    /**
     * A finished conversion goes to the statistics sink: text time, record time and the way it
     * ran ("1" file, "2" listener); the word count is not known here.
     */
    public void reportConvertFinished(long textTime, long recordTime, String way) {
        if (this.statsSink != null) {
            // Any way other than "2", null included, maps to 1; recordState and cameraError are
            // fixed at 0.
            this.statsSink.onRecordStats(textTime, recordTime, 0, TextUtils.equals("2", way) ? 2 : 1, 0);
        }
    }

    /**
     * The fixed id "lrc_item" reaches the panel sink's onClickAction through notifyPlayClick.
     */
    public void reportLrcItemClick() {
        notifyPlayClick("lrc_item");
    }
}
