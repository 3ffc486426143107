/*
 * Receiver for play-panel reporting events. ReportManager holds one as its panel sink and forwards
 * each notifyPlay*, putPlay* and setPlay* call, plus play_panel tab events, to one of these
 * methods. Method names often differ from the ReportManager method that reaches them. Most methods
 * take only strings, numbers or booleans; onStart alone also takes an Android Context.
 */
package recorder.track;

import android.content.Context;

public interface PanelEventSink {
    void onDetailEvent(String playIndex, String playTitle, String playDate);

    /**
     * Receives play_panel tab events from ReportManager.reportTabEvent, with its duration and
     * timeUsing in that order.
     */
    void onDurationChanged(long totalDuration, long currentDuration);

    void onDurationReport(long currentDuration, long previousIndex, String currentIndex);

    void onEventParam(String selectedMenuIndex, String hasNewMessages);

    void onFinish();

    void onIndexChanged(int index);

    void onKeyEvent(String eventName);

    void onMessage(String pathBox);

    void onModeChanged(int index);

    void onNameChanged(String selectedMenuIndex);

    void onPageHide(String originFrom);

    void onPageShow(String originFrom);

    void onPairEvent(String firstParam, String secondParam);

    /**
     * Receives play_panel tab parameters from reportTabParam, name then value.
     */
    void onPanelParam(String paramName, String paramValue);

    void onPathChanged(String pathBox);

    /**
     * Receives play_panel coordinates from reportTabPosition.
     */
    void onPositionChanged(int x, int y);

    void onProgressChanged(int currentProgress, int totalProgress);

    void onRangeChanged(int currentProgress, int totalProgress);

    void onReset();

    void onResultReport(boolean resultNew, String infoNew, String scanPosition);

    void onResume();

    void onSelect(int newMenuHeight, boolean dependMenu);

    void onSizeChanged(int newMenuWidth, int newMenuHeight);

    void onSourceChange(String pathBox);

    void onStart(Context context, int statusbarHeight, int neededToolbarHeight, String title);

    void onStop();

    void onSwitch(boolean isMediaChange, int isSwitchMedia);

    void onTagChanged(String playTime);

    void onTimeEvent(long scanPosition, String playDateTime);

    void onTitleChanged(String playTitle);

    void onTrackEvent(String previousClass);

    void onVisibilityChanged(boolean state);

    void putPairValue(String firstParam, String secondParam);

    void putParam(String paramName, String paramValue);

    void setEnabledFor(String paramName, boolean paramValue);

    void setFlagByKey(String paramName, boolean paramValue);

    void onClickAction(String onClick);

    void onFlagEvent(String paramName, boolean paramValue);
}
