/*
 * Singleton PanelEventSink that forwards each panel callback to one VcodeTrackerUtil reporting
 * helper and keeps no state. Most callbacks pass their arguments through unchanged. Several share
 * a helper and differ only in the fixed event id they pass, such as the reportButtonExposure group
 * and the reportPageTypeClick pair. onPanelParam, onDurationChanged and onPositionChanged also log
 * their arguments before forwarding.
 */
package app.eventtrace;

import android.content.Context;

import com.vivo.recordbase.core.utils.RecorderLog;

import recorder.track.PanelEventSink;

public final class PlayDetailsTracker implements PanelEventSink {

    /**
     * Lazy holder: the instance is created on the first getInstance call, with thread safety from
     * class initialisation.
     */
    private static class SingletonHolder {
        private static final PlayDetailsTracker INSTANCE = new PlayDetailsTracker();
    }

    private PlayDetailsTracker() {
    }

    public static PlayDetailsTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void setFlagByKey(String key, boolean enabled) {
        VcodeTrackerUtil.reportIncludeSummaryButton(key, enabled);
    }

    @Override
    public void onSourceChange(String source) {
        VcodeTrackerUtil.reportFileTypeEvent(source);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // width and height are forwarded in the order received.
        VcodeTrackerUtil.reportRecordTypeClick(width, height);
    }

    @Override
    public void setEnabledFor(String key, boolean enabled) {
        VcodeTrackerUtil.reportScenes(key, enabled);
    }

    @Override
    public void onClickAction(String action) {
        // onClickAction, onPageHide, onTagChanged, onFinish, onMessage and onKeyEvent all call
        // reportButtonExposure and differ only by event id and string argument.
        VcodeTrackerUtil.reportButtonExposure("A107|4|10|10", action);
    }

    @Override
    public void onPageShow(String page) {
        VcodeTrackerUtil.reportButtonClick(page);
    }

    @Override
    public void onPageHide(String page) {
        VcodeTrackerUtil.reportButtonExposure("A107|18|5|10", page);
    }

    @Override
    public void onResume() {
        VcodeTrackerUtil.reportEnterRectTextGroupId();
    }

    @Override
    public void onDurationReport(long startTime, long endTime, String page) {
        VcodeTrackerUtil.reportCovertText(startTime, endTime, page);
    }

    @Override
    public void putParam(String key, String value) {
        VcodeTrackerUtil.reportFromBtm(key, value);
    }

    @Override
    public void onResultReport(boolean success, String path, String message) {
        VcodeTrackerUtil.reportFunStatus(success, path, message);
    }

    @Override
    public void onProgressChanged(int progress, int total) {
        // Sends the constant pair 3, 3 whatever progress and total are passed.
        VcodeTrackerUtil.reportResultType(3, 3);
    }

    @Override
    public void onStart(Context context, int source, int fileId, String path) {
        // The Context is passed through along with source, fileId and path.
        VcodeTrackerUtil.reportPrivacyStatementAgree(context, source, fileId, path);
    }

    @Override
    public void onStop() {
        VcodeTrackerUtil.reportBackgroundPlay();
    }

    @Override
    public void onSwitch(boolean on, int type) {
        VcodeTrackerUtil.reportAiSummaryPanelClick(on, type);
    }

    @Override
    public void onSelect(int index, boolean selected) {
        VcodeTrackerUtil.reportPlaySpeedZone(index, selected);
    }

    @Override
    public void onTrackEvent(String event) {
        VcodeTrackerUtil.reportBoardTemp(event);
    }

    @Override
    public void onEventParam(String event, String param) {
        VcodeTrackerUtil.reportDeleteDialogEvent(event, param);
    }

    @Override
    public void onDetailEvent(String key, String value, String detail) {
        VcodeTrackerUtil.reportDeleteDialogResult(key, value, detail);
    }

    @Override
    public void onIndexChanged(int index) {
        // Only the index is reported, with no event id from this side.
        VcodeTrackerUtil.reportTypeOnlyInt(index);
    }

    @Override
    public void onTagChanged(String tag) {
        VcodeTrackerUtil.reportButtonExposure("A107|20|2|10", tag);
    }

    @Override
    public void onTitleChanged(String title) {
        // Goes to the same helper as onSourceChange, so a title and a source produce the same kind
        // of report.
        VcodeTrackerUtil.reportFileTypeEvent(title);
    }

    @Override
    public void onTimeEvent(long deltaTime, String action) {
        VcodeTrackerUtil.reportRecNotesRecordTime(deltaTime, action);
    }

    @Override
    public void onFlagEvent(String event, boolean enable) {
        VcodeTrackerUtil.reportSumButton(event, enable);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        VcodeTrackerUtil.reportFileType(visible);
    }

    @Override
    public void onModeChanged(int mode) {
        VcodeTrackerUtil.reportDetailFastAndBack(mode);
    }

    @Override
    public void onPairEvent(String event, String value) {
        VcodeTrackerUtil.reportFromBtmClick(event, value);
    }

    @Override
    public void onNameChanged(String name) {
        VcodeTrackerUtil.reportTypeOnly(name);
    }

    @Override
    public void onPathChanged(String path) {
        VcodeTrackerUtil.reportFromSource(path);
    }

    @Override
    public void onRangeChanged(int min, int max) {
        // Shares the event id and helper with onPositionChanged, so a range report and a position
        // report carry the same id.
        VcodeTrackerUtil.reportPageTypeClick("A107|18|1|10", min, max);
    }

    @Override
    public void onFinish() {
        // onFinish takes no arguments and always reports the fixed value "2".
        VcodeTrackerUtil.reportButtonExposure("A107|20|3|10", "2");
    }

    @Override
    public void onMessage(String message) {
        VcodeTrackerUtil.reportButtonExposure("A107|20|1|10", message);
    }

    @Override
    public void onPanelParam(String buttonId, String page) {
        // Logs under the method name reportPlayButtonEventParams, not onPanelParam, so search logs
        // by that text.
        RecorderLog.debugTagged("SR/PlayDetailsPanelVCodeTracker", "reportPlayButtonEventParams buttonId="
                + buttonId + ", page=" + page);
        VcodeTrackerUtil.reportClickTabEventParams("A107|4|7|10",
                buttonId, page);
    }

    @Override
    public void onDurationChanged(long pageId, long duration) {
        RecorderLog.debugTagged("SR/PlayDetailsPanelVCodeTracker", "reportPlayTabEventParams pageId=" + pageId
                + ", duration=" + duration);
        // pageId and duration are forwarded in that order to reportExposurePageParams.
        VcodeTrackerUtil.reportExposurePageParams("A107|18|1|7", pageId, duration);
    }

    @Override
    public void putPairValue(String key, String value) {
        VcodeTrackerUtil.reportReasonFrom(key, value);
    }

    @Override
    public void onKeyEvent(String key) {
        VcodeTrackerUtil.reportButtonExposure("A107|18|2|10", key);
    }

    @Override
    public void onPositionChanged(int position, int type) {
        RecorderLog.debugTagged("SR/PlayDetailsPanelVCodeTracker", "reportPlayClickTabEventParams pageId=" + position
                + ", type=" + type);
        // position fills the first int slot and type the second, the same slots onRangeChanged
        // uses for min and max.
        VcodeTrackerUtil.reportPageTypeClick("A107|18|1|10", position, type);
    }

    @Override
    public void onReset() {
        VcodeTrackerUtil.reportDetailPlay();
    }
}
