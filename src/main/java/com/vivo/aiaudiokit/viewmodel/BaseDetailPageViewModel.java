/*
 * Holds the shared state of a recording's detail page for subclasses to extend: the played file,
 * the player and page states, the marks, the recognized text and the summary flags, mostly as
 * LiveData with plain fields beside them. Screens write through setters, most of which emit only
 * when the value really changes, and watch through the Live getters. Marks sit in one
 * CopyOnWriteArrayList that add, insert, remove and clear change in place, each then posting the
 * new count to markCount. The time helpers copy the mark times, sort them and binary-search them
 * to decide whether a new mark may go at a time, which mark a time snaps to and which mark comes
 * next. Recognized items are joined into copyable text by buildConvertedText.
 */
package com.vivo.aiaudiokit.viewmodel;

import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.bean.SummaryTextBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.RecordSdkGlobal;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.nordanor.NordaNorManager;
import app.nordanor.SmartNameBean;

import recordplay.playback.PlaybackManager;

import app.toast.ToastUtils;

/**
 * Every LiveData here starts with a non-null default except fileName, playFilePath, picPath and
 * summaryResult, and the getters that unbox values (getPageState, getPlayerState,
 * getCurrentPosition and the like) depend on those defaults. Setters taking primitives cannot put
 * a null back.
 */
public abstract class BaseDetailPageViewModel extends ViewModel {
    /**
     * Final and written by setPageState from any thread, which uses setValue on the main thread
     * and postValue elsewhere.
     */
    protected final MutableLiveData<Integer> pageState = new MutableLiveData<>(0);
    protected MutableLiveData<Integer> recordStatus = new MutableLiveData<>(0);

    protected MutableLiveData<Long> totalDuration = new MutableLiveData<>(0L);
    protected MutableLiveData<String> fileName = new MutableLiveData<>(null);
    protected MutableLiveData<String> playFilePath = new MutableLiveData<>(null);
    /**
     * -1 until a file id is set; setPlayFileId compares new ids against the value held here.
     */
    protected MutableLiveData<Integer> playFileId = new MutableLiveData<>(-1);
    protected MutableLiveData<Long> currentPosition = new MutableLiveData<>(0L);
    protected MutableLiveData<Integer> markCount = new MutableLiveData<>(0);
    /**
     * The mark methods change this list object in place and never call setValue, so observers of
     * markList get no emission for a single add or remove; the count is published through
     * markCount instead. A CopyOnWriteArrayList lets loops over it run on a snapshot while another
     * call edits it.
     */
    protected MutableLiveData<CopyOnWriteArrayList<MarkItem>> markList = new MutableLiveData<>(new CopyOnWriteArrayList<>());
    /**
     * Starts at 1; isPlaybackActive counts only states 2 and 3 as playing.
     */
    protected MutableLiveData<Integer> playerState = new MutableLiveData<>(1);
    protected MutableLiveData<Integer> viewMode = new MutableLiveData<>(0);
    protected MutableLiveData<String> statusText = new MutableLiveData<>("");
    /**
     * setTempResult refills this same list in place, so readers keep seeing the list object they
     * already hold.
     */
    protected MutableLiveData<List<RecognizeItem>> recognizeItems = new MutableLiveData<>(new CopyOnWriteArrayList<>());
    protected MutableLiveData<Boolean> showSpeakerName = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> showOriginal = new MutableLiveData<>(true);
    protected MutableLiveData<Boolean> showTextFlag = new MutableLiveData<>(true);
    protected MutableLiveData<Integer> pageSource = new MutableLiveData<>(1);

    protected MutableLiveData<List<SummaryTextBean>> summaryTexts = new MutableLiveData<>( new CopyOnWriteArrayList<>());
    protected MutableLiveData<Boolean> aiSummaryShow = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> editing = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    protected MutableLiveData<String> picPath = new MutableLiveData<>(null);
    /**
     * The plain fields from here on are not observable; screens must poll them through their
     * getters.
     */
    private boolean fullScreen;
    private boolean canPlay = true;
    private boolean canSeek = true;
    /**
     * -1 until a screen stores an index with setLastMarkIndex.
     */
    private int lastMarkIndex = -1;
    private boolean hasPicRemark = false;
    private boolean inMarkMode = false;
    /**
     * 转写状态：1 未转写/无文字，3 转写中，4 已转写，5 保持当前页面
     */
    protected MutableLiveData<Integer> convertState = new MutableLiveData<>(1);
    /**
     * -1 means no screen has chosen a mode, so getConvertMode falls back to the global listener
     * flag.
     */
    private int convertMode = -1;
    protected MutableLiveData<String> summaryResult = new MutableLiveData<>(null);
    private boolean includeSummaryText = false;
    private boolean hasConvertText = false;
    private boolean allowClip = true;
    private boolean summaryStarted = false;
    private int summaryAction = 0;
    private int selectedPage = 0;
    private boolean showRedDot = false;

    /**
     * Returns the mark_name_new string filled with the smallest positive number not yet used by a
     * mark name. A null or empty list gives the name for 1.
     */
    private String buildNextMarkName(List<MarkItem> markList) {
        if (null == markList || markList.size() == 0) {
            return String.format(Locale.getDefault(), PlaybackManager.getInstance().getApplication().getString(R.string.mark_name_new), NumberFormat.getInstance().format(1));
        }

        ArrayList<Integer> snapIndexList = new ArrayList<>();
        // Formatting with an empty argument leaves only the fixed text of the pattern, which is
        // stripped from each name so that only its number remains.
        String markNamePrefix = String.format(Locale.getDefault(), PlaybackManager.getInstance().getApplication().getString(R.string.mark_name_new), "");
        for (MarkItem markItem : markList) {
            String markName = markItem.getMarkName();
            try {
                // Names whose rest is not a plain integer, such as a renamed mark, throw here;
                // they are logged and skipped, so they take no number.
                snapIndexList.add(Integer.parseInt(markName.replace(markNamePrefix,"")));
            } catch (Exception e) {
                RecorderLog.logError("SR/BaseDetailPageViewModel", "<getNextMarkName>,Exception2 = " + e);
            }
        }
        // After sorting, the loop walks upward from 1. For numbers 1, 2, 4 it moves nextIndex to
        // 2, then 3, then stops at 4, giving 3. Duplicates such as 1, 1, 2 are passed over and
        // give 3.
        Collections.sort(snapIndexList);
        int nextIndex = 1;

        for (int index : snapIndexList) {
            if (index == nextIndex) {
                nextIndex++;
            } else if (index > nextIndex) {
                break;
            }
        }

        return String.format(Locale.getDefault(), PlaybackManager.getInstance().getApplication().getString(R.string.mark_name_new), NumberFormat.getInstance().format(nextIndex));
    }

    /**
     * Used only as a sort comparator for mark times. Math.toIntExact throws ArithmeticException if
     * two times differ by more than the int range, and that exception escapes the sort.
     */
    private static int compareTimesForFind(Long time1, Long time2) {
        return Math.toIntExact(time1 - time2);
    }

    /**
     * Binary search over an ascending list. It returns the index of an equal value, or else the
     * index where key would be inserted to keep the order. An empty list gives 0; for 10, 20, 30 a
     * key of 25 gives 2 and a key of 40 gives 3.
     */
    public static int findInsertIndex(List<Long> array, long key) {
        int low = 0;
        int high = array.size() - 1;

        while (low <= high) {
            int mid = (low + high) / 2;
            long midValue = array.get(mid);
            if (midValue == key) {
                return mid;
            }
            else if (midValue < key) {
                low = mid + 1;
            }
            else {
                high = mid - 1;
            }
        }

        // When the loop ends, low has passed every element smaller than key, which makes it the
        // insertion point.
        return low;
    }

    private static int compareTimesForSnap(Long time1, Long time2) {
        return Math.toIntExact(time1 - time2);
    }

    private static int compareTimesForSeek(Long time1, Long time2) {
        return Math.toIntExact(time1 - time2);
    }

    /**
     * A fresh list of times in the mark list's own order; the callers sort it before searching.
     */
    public List<Long> getMarkTimes() {
        return getMarkList().stream().map(MarkItem::getMarkTime).collect(Collectors.toList());
    }

    public void setPicPath(String picPath) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "setPicPath=" + picPath);
        // The picture-remark flag follows the path here: a null or empty path clears it.
        // setHasPicRemark can also set the flag on its own.
        this.hasPicRemark = !TextUtils.isEmpty(picPath);
        this.picPath.setValue(picPath);
    }

    /**
     * Linear scan that returns the first index whose mark time is at or after markTime, so a new
     * mark goes before any mark at the same time. With times 1000 and 3000, 2000 gives 1 and 5000
     * gives 2. An empty list or any exception gives 0.
     */
    public int findInsertPosition(long markTime) {
        List<MarkItem> markItems = getMarkList();
        if (markItems.isEmpty()) {
            return 0;
        }
        try {
            int markSize = markItems.size();
            for (int i = 0; i < markSize; i++) {
                if (markTime <= markItems.get(i).getMarkTime()) {
                    return i;
                }
            }
            return markSize;
        } catch (Exception e) {
            RecorderLog.logError("SR/BaseDetailPageViewModel", "getNextAddedPosition Exception:" + e);
            return 0;
        }
    }

    public void setCurrentPosition(long position) {
        this.currentPosition.setValue(position);
    }

    public String getNextMarkName() {
       return buildNextMarkName(this.markList.getValue());
    }

    public void setPlayFileId(int playFileId) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel",
                 "setPlayFileId id=" + playFileId + ", playFileId.getValue()=" + this.playFileId.getValue());
        // The Integer held in playFileId is unboxed for this compare. Only a real change of file
        // clears the status text.
        if (playFileId != this.playFileId.getValue()) {
            this.playFileId.setValue(playFileId);
            setStatusText("");
        }
    }

    public void setFileName(String fileName) {
        this.fileName.setValue(fileName);
    }

    /**
     * Returns the first mark time strictly after timeStamp, used for jumping to the next mark. It
     * returns -1 for a negative time, when there are no marks, or when timeStamp is at or past the
     * last mark.
     */
    public long findNearestMarkTime(long timeStamp) {
        long finalTargetTime = -1;

        if (timeStamp < 0) {
            return finalTargetTime;
        }

        List<Long> markTimes = getMarkTimes();

        int numTimestamps = markTimes.size();

        List<Long> sortedTimes = markTimes.stream()
                .sorted((time1, time2) -> compareTimesForSeek(time1, time2))
                .collect(Collectors.toList());

        // A later mark can exist only when timeStamp is before the largest mark time.
        if (numTimestamps != 0 && timeStamp < sortedTimes.get(numTimestamps - 1)) {
            int index = findInsertIndex(sortedTimes, timeStamp);
            // findInsertIndex may land on a mark equal to timeStamp, so equal or earlier entries
            // are stepped over. The loop cannot run past the end because the last time is known to
            // be greater. With marks at 2000 and 5000, a timeStamp of 2000 lands on index 0, steps
            // to 1 and returns 5000.
            while (sortedTimes.get(index) <= timeStamp) {
                index++;
            }

            if (timeStamp < sortedTimes.get(index)) {
                finalTargetTime = sortedTimes.get(index);
            }
        }
        return finalTargetTime;
    }

    public void setPlayFilePath(String playFilePath) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "setPlayFilePath=" + playFilePath);
        // An empty path or the path already held is ignored, so observers see only real changes.
        if (!TextUtils.isEmpty(playFilePath) && !playFilePath.equals(this.playFilePath.getValue())) {
            this.playFilePath.setValue(playFilePath);
        }
    }

    public String getPicPath() {
        return picPath.getValue();
    }

    public void setPageState(int state) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "setPageState=" + state);
        // State 3 is sent again even when unchanged, so observers hear it every time it is set;
        // other states are sent only on change.
        if (state != pageState.getValue() || 3 == state) {
            // setValue works only on the main thread, so calls from other threads go through
            // postValue and reach observers later.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                pageState.setValue(state);
            }
            else {
                pageState.postValue(state);
            }
        }
    }

    public LiveData<String> getPicPathLive() {
        return picPath;
    }

    public void setLastMarkIndex(int lastMarkIndex) {
        this.lastMarkIndex = lastMarkIndex;
    }

    public long getCurrentPosition() {
        return currentPosition.getValue();
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public LiveData<Long> getPlayTimeLiveData() {
        return totalDuration;
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    public int getPlayFileId() {
        return playFileId.getValue();
    }

    /**
     * Returns true and shows the smart_naming_in_progress_try toast when NordaNorManager is
     * working on this file. That holds if its current bean has the same path, its current or
     * queued ids include this file's id, or, when isOptimize is set, its waiting queue has any
     * entry at all.
     */
    public boolean checkNordaNorInProgress(boolean isOptimize) {
        SmartNameBean smartNameBean = NordaNorManager.getInstance().getCurrentBean();
        String filePath = smartNameBean == null ? null : smartNameBean.getFilePath();
        boolean showToast = false;
        if (getPlayFilePath().equals(filePath) || (!NordaNorManager.getInstance().getWaitingQueue().isEmpty() && isOptimize)
            || NordaNorManager.getInstance().hasFileIdInQueue(getPlayFileId()) || getPlayFileId() == NordaNorManager.getInstance().getCurrentFileId()) {
            showToast = true;
        }
        if (showToast) {
            ToastUtils.showToast(RecordSdkGlobal.getInstance().getContext(),
                RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.smart_naming_in_progress_try));
        }
        return showToast;
    }


    public LiveData<Integer> getPlayFileIdLive() {
        return this.playFileId;
    }

    public String getFileName() {
        return fileName.getValue();
    }

    /**
     * Returns an empty string instead of null, so callers such as checkNordaNorInProgress can call
     * equals on the result.
     */
    public String getPlayFilePath() {
        if (null == playFilePath.getValue()) {
            return "";
        }
        return playFilePath.getValue();
    }

    public LiveData<String> getPlayFilePathLive() {
        return this.playFilePath;
    }

    public String getPlayFileName() {
        String filePath = getPlayFilePath();
        String name = "";
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        try {
            // Takes the part after the last slash. A path with no slash yields the whole path,
            // because lastIndexOf returns -1 and the substring starts at 0.
            name = filePath.substring(filePath.lastIndexOf("/") + 1);
            RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "getPlayFilePathName fileName=" + name);
            return name;
        } catch (Exception e) {
            RecorderLog.logError("SR/BaseDetailPageViewModel", "Exception:" + e);
            return name;
        }
    }

    public int getPageState() {
        return pageState.getValue();
    }

    public LiveData<Integer> getPageStateLive() {
        return pageState;
    }

    public List<RecognizeItem> getRecognizeItems() {
        return this.recognizeItems.getValue();
    }

    /**
     * Returns the first item whose text type is 10001 and that is a SummaryRecognizeItem, or null
     * when there is none.
     */
    public SummaryRecognizeItem getSummaryItem() {
        for (RecognizeItem recognizeItem : getRecognizeItems()) {
            if (recognizeItem.getTextType() == 10001) {
                if (recognizeItem instanceof SummaryRecognizeItem) {
                    return (SummaryRecognizeItem) recognizeItem;
                }
            }
        }
        return null;
    }

    public boolean isPlaybackActive() {
        // Playing means player state 2 or 3.
        return 2 == playerState.getValue() || 3 == playerState.getValue();
    }

    public boolean isHasPicRemark() {
        return hasPicRemark;
    }

    public boolean isInMarkMode() {
        return inMarkMode;
    }

    /**
     * True when some mark lies less than 1000 ms from markTime on either side. The loop stops once
     * a mark is more than 1000 ms later. With a mark at 5000, a markTime of 4200 gives true and
     * 3900 gives false.
     */
    public boolean isNearExistingMark(long markTime) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "<isNeedReturnForMark> marktime: "+markTime + " marksList:" + getMarkList());
        boolean temp = false;
        int markListSize = getMarkList().size();
        if (markListSize > 0) {
            int i;
            for (i = 0; i < markListSize; i++) {
                long markOffset = getMarkList().get(i).getMarkTime() - markTime;
                if (markOffset > 1000) {  // marks are sorted by time
                    break;
                }
                // Both differences under 1000 keep the gap strictly inside one second, so a mark
                // exactly 1000 ms away does not count.
                if (markOffset < 1000 && (markTime - getMarkList().get(i).getMarkTime()) < 1000) {
                    temp = true;
                    break;
                }
            }
        }
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "<isNeedReturnForMark> temp: "+temp);
        return temp;
    }

    public boolean isOpenConvertRole() {
        return showSpeakerName.getValue();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The large wave view is used only when the recording has no marks and no picture remark.
     */
    public boolean shouldShowBigWaveView() {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "isShowBigWaveView=" + getPicPath() + "  " + getMarkList().isEmpty());
        return getMarkList().isEmpty() && !isHasPicRemark();
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public boolean isCanSeek() {
        return canSeek;
    }

    /**
     * An empty or null path counts as missing without touching the file system.
     */
    public boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * Decides whether a new mark may go at markTime. Times below zero, and times more than 10 ms
     * past a current position above zero, are refused. A time within 1000 ms after the last mark
     * is also refused. Any other time must stay at least 1000 ms from both of its neighbours.
     */
    public boolean canAddMarkAt(Long markTime) {
        long tolerance = 1000;

        if (markTime < 0 || (getCurrentPosition() > 0 && markTime > getCurrentPosition() + 10)) {
            return false;
        }

        List<Long> markTimes = getMarkTimes();

        int numTimestamps = markTimes.size();

        List<Long> sortedTimes = markTimes.stream()
                .sorted((time1, time2) -> compareTimesForFind(time1, time2))
                .collect(Collectors.toList());

        // Times at or beyond the last mark plus the tolerance skip the checks and are accepted.
        // With marks at 2000 and 5000, a time of 6500 is allowed.
        if (numTimestamps != 0 && markTime < sortedTimes.get(numTimestamps - 1) + tolerance) {
            // Between the last mark and the end of its tolerance window: with marks at 2000 and
            // 5000, a time of 5500 is refused.
            if (markTime > sortedTimes.get(numTimestamps - 1)) {
                return false;
            }
            // The index points at the first mark at or after markTime, so index - 1 is the mark
            // before it.
            int index = findInsertIndex(sortedTimes, markTime);

            // Before the first mark, a full tolerance of space is enough. With marks at 2000 and
            // 5000, a time of 900 is allowed but 1500 is not.
            if (index == 0 && markTime <= sortedTimes.get(index) - tolerance) {
                return true;
            }
            // a new mark must keep the tolerance to both neighbouring marks
            return index != 0 && sortedTimes.get(index - 1) <= markTime - tolerance
                    && sortedTimes.get(index) >= markTime + tolerance;
        }
        return true;
    }

    public MutableLiveData<Boolean> getAiSummaryShowLive() {
        return aiSummaryShow;
    }

    /**
     * The caller picks the position, usually from findInsertPosition, so the list stays sorted by
     * time; the other time helpers depend on that order.
     */
    public void addMarkAt(int nextAddedPosition, MarkItem markItem) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "markListAdd() nextAddedPosition=" + nextAddedPosition);
        if (null != markItem){
            markList.getValue().add(nextAddedPosition, markItem);
            postMarkCount(markCount.getValue() + 1);
        }
    }

    /**
     * Joins items into text, each followed by a newline. The speaker name goes on its own line
     * before each non-summary item when speaker names are shown. Summary items (type 10001) get a
     * title line before the content and the original-text heading after it. Null or empty input
     * gives an empty string.
     */
    public String buildConvertedText(List<RecognizeItem> recognizeItems, int copyType) {
        if (null != recognizeItems && !recognizeItems.isEmpty()) {
            StringBuilder contentTextBuilder = new StringBuilder();
            boolean showSpeaker = isOpenConvertRole();
            for (int i = 0; i < recognizeItems.size(); i++) {
                RecognizeItem recognizeItem = recognizeItems.get(i);
                if (recognizeItem.getTextType() == 10001) {
                    // With copyType 2 a summary item writes only the original-text heading, and
                    // its own content is left out.
                    if (2 == copyType) {
                        contentTextBuilder.append(PlaybackManager.getInstance().getApplication().getString(R.string.content_text_original_string) + "\n");
                        continue;
                    }
                    // Overseas builds use the export_summary title; all others use
                    // ai_summary_title.
                    final String summary = OverseasUtils.isOverseas() ? PlaybackManager.getInstance().getApplication().getString(R.string.export_summary) : PlaybackManager.getInstance().getApplication().getString(R.string.ai_summary_title);
                    contentTextBuilder.append(summary + "\n");
                }
                if (showSpeaker && recognizeItem.getTextType() != 10001) { //总结不展示speaker字样
                    contentTextBuilder.append(recognizeItem.getSpeakerName());
                    contentTextBuilder.append("\n");
                }
                RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "getConvertAllContextText lrcInfo.getContent()=" + recognizeItem.getContent());
                contentTextBuilder.append(recognizeItem.getContent() + "\n");
                // With copyType 1 only the first item is copied, including its title or speaker
                // line.
                if (1 == copyType) {
                    return contentTextBuilder.toString();
                }
                // The original-text heading after the summary separates it from the transcript
                // items that follow.
                if (recognizeItem.getTextType() == 10001) {
                    contentTextBuilder.append(PlaybackManager.getInstance().getApplication().getString(R.string.content_text_original_string) + "\n");
                }
            }
            return contentTextBuilder.toString();
        }
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "getConvertAllContextText is empty");
        return "";
    }

    /**
     * Appends at the end without keeping time order; callers that need sorted marks use addMarkAt.
     */
    public void addMark(MarkItem markItem) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "markListAdd() markItem=" + markItem);
        if (null != markItem) {
            markList.getValue().add(markItem);
            postMarkCount(markCount.getValue() + 1);
        }
    }

    public int getPlayerState() {
        return playerState.getValue();
    }

    public LiveData<Integer> getPlayerStateLive() {
        return playerState;
    }

    public LiveData<Integer> getMarkCountLive() {
        return markCount;
    }

    /**
     * Empties the shared list in place, so anyone holding it from getMarkList sees it empty at
     * once.
     */
    public void clearMarks() {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "markListClear: ");
        markList.getValue().clear();
        postMarkCount(0);
    }

    public String getStatusText() {
        return statusText.getValue();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list, before the count changes.
     */
    public void removeMarkAt(int index) {
        markList.getValue().remove(index);
        postMarkCount(markCount.getValue() - 1);
    }

    public boolean isShowTextFlag() {
        return showTextFlag.getValue();
    }

    public void setAiSummaryShow(boolean isShowSummary) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "setAiSummaryShow: " + isShowSummary);
        // The Boolean held here is unboxed for the compare, so observers are told only of changes.
        if (isShowSummary != aiSummaryShow.getValue()) {
            aiSummaryShow.setValue(isShowSummary);
        }
    }

    public int getViewMode() {
        return viewMode.getValue();
    }

    public void setPlayerState(int playerState) {
        if (playerState != this.playerState.getValue()) {
            this.playerState.setValue(playerState);
        }
    }

    public String getConvertText(int copyType) {
        return buildConvertedText(getRecognizeItems(), copyType);
    }

    public void setStatusText(String statusText) {
        this.statusText.setValue(statusText);
    }

    public int getRecordStatus() {
        return recordStatus.getValue();
    }

    public void setShowTextFlag(boolean isShow) {
        if (isShow != showTextFlag.getValue()) {
            showTextFlag.setValue(isShow);
        }
    }

    public int getLastMarkIndex() {
        return lastMarkIndex;
    }

    public void setViewMode(int viewMode) {
        if (viewMode != this.viewMode.getValue()) {
            this.viewMode.setValue(viewMode);
        }
    }

    public long getTotalDuration() {
        return totalDuration.getValue();
    }

    public void setRecordStatus(int pauseFromLock) {
        recordStatus.setValue(pauseFromLock);
    }

    public LiveData<Long> getTotalDurationLive() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        if (totalDuration != this.totalDuration.getValue()) {
            this.totalDuration.setValue(totalDuration);
        }
    }

    /**
     * Returns the mark time that timeStamp snaps to, when a mark is within 1000 ms of it, and -1
     * otherwise. With marks at 2000 and 5000: 2600 gives 2000, 4200 gives 5000, 3000 gives -1 and
     * 5800 gives 5000.
     */
    public long findNearestSnapTime(int timeStamp) {
        long tolerance = 1000;
        long finalTargetTime = -1;

        if (timeStamp < 0) {
            return finalTargetTime;
        }

        List<Long> markTimes = getMarkTimes();

        int numTimestamps = markTimes.size();

        List<Long> sortedTimes = markTimes.stream()
                .sorted((time1, time2) -> compareTimesForSnap(time1, time2))
                .collect(Collectors.toList());

        // The tolerance lets a time up to one second past the last mark still snap back to it.
        if (numTimestamps != 0 && timeStamp < sortedTimes.get(numTimestamps - 1) + tolerance) {
            int index = findInsertIndex(sortedTimes, (long) timeStamp);

            // Before or at the first mark. A time of 1500 is 500 ms short of 2000 and snaps to it;
            // a time of 500 is 1500 ms short and gives -1. The second test cannot hold at index 0,
            // because timeStamp is not above the first mark there.
            if (index == 0 && (tolerance >= sortedTimes.get(index) - timeStamp
                    || tolerance <= timeStamp - sortedTimes.get(index))) { // index小于最小，返回mark点time
                finalTargetTime = sortedTimes.get(index);
                //判断index后移动一位，后移之间在tolerance内，返回mark点time
            }
            else if (index > 0 && timeStamp - sortedTimes.get(index - 1) <= tolerance) {
                finalTargetTime = sortedTimes.get(index - 1);
                //判断index的时间是否在所给时间tolerance内，返回mark点time
            }
            else if (index > 0 && sortedTimes.get(index) - timeStamp <= tolerance) {
                finalTargetTime = sortedTimes.get(index);
            }
        }

        return finalTargetTime;
    }

    public void setHasPicRemark(boolean removeCacheImge) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "setHasPicRemark=" + removeCacheImge);
        hasPicRemark = removeCacheImge;
    }

    /**
     * Boolean.TRUE.equals reads a null value as false.
     */
    public boolean isLoading() {
        return Boolean.TRUE.equals(loading.getValue());
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public LiveData<Boolean> getIsOpenConvertRoleLiveData() {
        return showSpeakerName;
    }

    /**
     * The Boolean held here is unboxed for the compare, and only a change is sent.
     */
    public void setIsOpenConvertRole(boolean isShowRole) {
        if (showSpeakerName.getValue() != isShowRole) {
            showSpeakerName.setValue(isShowRole);
        }
    }

    public boolean isEditing() {
        return editing.getValue();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isShowOriginal() {
        return showOriginal.getValue();
    }

    public void setEditing(boolean isEditing) {
        this.editing.setValue(isEditing);
    }

    public LiveData<Boolean> getShowOriginalLive() {
        return showOriginal;
    }

    public void setInMarkMode(boolean inMarkMode) {
        this.inMarkMode = inMarkMode;
    }

    /**
     * Uses postValue, so the count can be set from any thread and reaches observers later. The
     * compare reads the last value set, not one still pending, so a count posted twice in a row
     * may compare against the older value.
     */
    private void postMarkCount(int cnt)
    {
        if (cnt != markCount.getValue()) {
            markCount.postValue(cnt);
        }
    }

    public void setShowOriginal(boolean isShowOriginal) {
        if (isShowOriginal != showOriginal.getValue()) {
            this.showOriginal.setValue(isShowOriginal);
        }
    }

    /**
     * Returns the index of the last mark at or before alarmTime, starting the search from
     * currentPosition as a hint. Times before the first mark give 0, and times at or after the
     * last mark give the last index.
     */
    public int findMarkIndex(int currentPosition, long alarmTime) {
        List<MarkItem> markItems = getMarkList();
        if (null == markItems || markItems.isEmpty()) {
            return 0;
        }
        // A time of zero or below, or a hint past the end of the list, gives 0.
        if (0 >= alarmTime || currentPosition > markItems.size() - 1) {
            return 0;
        }
        int l, r;
        l = 0;
        r = markItems.size() - 1;
        if (alarmTime < markItems.get(l).getMarkTime()) {
            return l;
        }
        if (alarmTime >= markItems.get(r).getMarkTime()) {
            return r;
        }
        int index = -1;
        while(l <= r){
            // The first pass tests the hint; later passes bisect. With marks at 1000, 5000 and
            // 9000, an alarmTime of 6000 and a hint of 0: 1000 and its next mark 5000 are both at
            // or before 6000, so l becomes 1. The midpoint 1 then has 5000 at or before 6000 and
            // 9000 after it, so 1 is returned.
            if (-1 == index) {
                index = Math.max(currentPosition, 0);
            }else {
                index = (l + r) >>> 1;
            }
            long mark = markItems.get(index).getMarkTime();
            //这里仅仅判断了下一个节点
            if (mark < alarmTime && index + 1 < markItems.size() && markItems.get(index + 1).getMarkTime() <= alarmTime) {
                l = index + 1;
            } else if (mark > alarmTime) {
                // Moving left past a later mark: if the mark just before it is at or before
                // alarmTime, that mark is the answer.
                r = index - 1;
                if (r >= 0 && markItems.get(r).getMarkTime() <= alarmTime) {
                    return r;
                }
            } else {
                return index;
            }
        }
        // Reached only when the search bounds cross without a match.
        return 0;
    }


    public List<MarkItem> getMarkList() {
        return markList.getValue();
    }

    /** While converting: the sentences recognised so far are the page's text (an empty result leaves it). */
    public void setTempResult(List<RecognizeItem> items) {
        // An empty batch leaves the text already shown in place rather than clearing it.
        if (items == null || items.isEmpty()) {
            return;
        }
        List<RecognizeItem> current = getRecognizeItems();
        // The list is changed in place without setValue, so no new emission reaches observers of
        // recognizeItems from this method.
        current.clear();
        current.addAll(items);
    }

    /**
     * Null or empty input clears all marks. Other input either replaces the LiveData's list or is
     * copied mark by mark into the existing list, with each mark raising markCount.
     */
    public void setMarkList(List<MarkItem> markItems) {
        if (markItems == null || markItems.isEmpty()) {
            clearMarks();
            return;
        }
        // A CopyOnWriteArrayList given here becomes the stored list itself, so later edits by the
        // caller show up in this view model.
        if (markItems instanceof CopyOnWriteArrayList) {
            if (markItems != markList) {
                markList.setValue((CopyOnWriteArrayList<MarkItem>) markItems);
                postMarkCount(markCount.getValue() + 1);
            }
        }
        else {
            // Other list types are copied through addMark, keeping the stored CopyOnWriteArrayList
            // and the order of the input.
            clearMarks();
            int markSize = markItems.size();
            for (int i = 0; i < markSize; i++) {
                MarkItem markItem = markItems.get(i);
                addMark(markItem);
            }
            postMarkCount(markCount.getValue() + 1);
        }
    }

    public int getConvertState() {
        // A null value counts as state 1, meaning no text yet.
        return convertState.getValue() == null ? 1 : convertState.getValue();
    }

    public void setConvertState(int state) {
        RecorderLog.debugTagged("SR/BaseDetailPageViewModel", "setConvertState=" + state);
        // Same thread rule as setPageState, but this sends every value, even one that has not
        // changed.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            convertState.setValue(state);
        } else {
            convertState.postValue(state);
        }
    }

    public LiveData<Integer> getConvertStateLiveData() {
        return convertState;
    }

    /**
     * State 3 is the converting state.
     */
    public boolean isConverting() {
        return 3 == getConvertState();
    }

    /**
     * Mode 1 is the listener (offline) conversion, as the recognize service picks it when a
     * conversion starts; a screen that starts a conversion itself sets the mode it chose.
     */
    public int getConvertMode() {
        // A mode set by setConvertMode, any value of 0 or more, wins over the global listener
        // setting.
        if (convertMode >= 0) {
            return convertMode;
        }
        return GlobalUtils.isConvertListenerEnabled() ? 1 : 0;
    }

    /** The mode of the conversion a screen starts: 1 offline, 0 online. */
    public void setConvertMode(int mode) {
        this.convertMode = mode;
    }

    public LiveData<String> getSummaryResultLiveData() {
        return summaryResult;
    }

    public boolean getIsIncludeSummaryText() {
        return includeSummaryText;
    }

    public void setIsIncludeSummaryText(boolean includeSummaryText) {
        this.includeSummaryText = includeSummaryText;
    }

    public void setHasConvertText(boolean hasConvertText) {
        this.hasConvertText = hasConvertText;
    }

    /**
     * The blank page may show only while no converted text is known.
     */
    public boolean canShowBlank() {
        return !hasConvertText;
    }

    public void setAllowClip(Boolean allowClip) {
        // A null argument counts as false.
        this.allowClip = Boolean.TRUE.equals(allowClip);
    }

    public void setSummaryStarted(boolean summaryStarted) {
        this.summaryStarted = summaryStarted;
    }

    public void setSummaryAction(int summaryAction) {
        this.summaryAction = summaryAction;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    /**
     * Page source 1 is the play page.
     */
    public boolean isPlayPage() {
        // A null page source counts as the play page.
        return pageSource.getValue() == null || 1 == pageSource.getValue();
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }
}
