/*
 * Holds the recording screen's state for its fragments. Values that observers follow over a
 * session sit in LiveData, and each setter writes them with setValue on the calling thread. Flags
 * that are only read on demand are plain fields. The page state goes through
 * BufferedMutableLiveData, so states set while its observer is paused are replayed in order;
 * setPageState also drops repeats, judged against its own last value. The MediatorLiveData fields
 * get no sources in this class and are written directly. Getters that return a primitive treat
 * null as 0 or false.
 */
package com.vivo.aiaudiokit.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.ArrayList;

public class RecordPageViewModel extends ViewModel {

    private static final String TAG = "SR/RecordPageViewModel";

    /**
     * 编辑状态
     */
    protected final BufferedMutableLiveData<Integer> pageStateLive = new BufferedMutableLiveData<>(0);
    /**
     * 录音状态，正在录音，暂停
     */
    protected final MutableLiveData<Integer> recordState = new MutableLiveData<>(0);
    /**
     * 进度条
     */
    protected MutableLiveData<Integer> progress = new MutableLiveData<>(0);
    /**
     * 时长
     */
    protected MutableLiveData<Long> duration = new MutableLiveData<>(0L);
    /**
     * 转写状态
     */
    protected MutableLiveData<Boolean> isConverting = new MutableLiveData<>(false);
    /**
     * 标记图标可用状态
     */
    protected MediatorLiveData<Boolean> markEnable = new MediatorLiveData<>();
    protected MediatorLiveData<String> titleLive = new MediatorLiveData<>();
    protected MutableLiveData<Boolean> isPaused = new MutableLiveData<>(false);
    /**
     * 短信录音*/
    protected MutableLiveData<Boolean> isSmsAndDocumentRecord = new MutableLiveData<>(false);
    /**
     * 标记
     */
    protected MediatorLiveData<MarkItem> markItem = new MediatorLiveData<>();
    /**
     * 标记数量
     */
    protected MediatorLiveData<Integer> markCount = new MediatorLiveData<>();
    /**
     * 面板类型
     */
    protected MediatorLiveData<Boolean> isPanelType = new MediatorLiveData<>();
    /**
     * Pre-sized for 20 marks; the list grows beyond that as needed.
     */
    protected ArrayList<MarkItem> markList = new ArrayList<>(20);
    private boolean isInitial = true;
    /**
     * 当前页面（波形页/文字页）、录音模式、更新弹窗是否已显示
     */
    private int currentPage = 0;
    private int recordMode = 0;
    private boolean updateDialogShown = false;
    private boolean exiting = false;
    private boolean hideTitle = false;
    /**
     * Starts at 0, like pageStateLive, so a first setPageState(0) emits nothing. Only setPageState
     * updates this field, so a value written to pageStateLive by other means is not seen here.
     */
    private int lastPageState = 0;

    public LiveData<Integer> getRecordStateLiveData() {
        return recordState;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public boolean isUpdateDialogShown() {
        return updateDialogShown;
    }

    public void setUpdateDialogShown(boolean updateDialogShown) {
        this.updateDialogShown = updateDialogShown;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public int getRecordState() {
        // Null falls back to 0, so callers always get a number.
        return recordState.getValue() == null? 0 : recordState.getValue();
    }
    public boolean isConvertingState() {
        return Boolean.TRUE.equals(isConverting.getValue());
    }

    public LiveData<Boolean> getConvertingLive() {
        return isConverting;
    }

    public int getProgress() {
        return progress.getValue() == null ? 0 : progress.getValue();
    }

    public LiveData<Integer> getProgressLive() {
        return progress;
    }

    public LiveData<Long> getDurationLive() {
        return duration;
    }

    public boolean isPaused() {
        return Boolean.TRUE.equals(isPaused.getValue());
    }

    public boolean isSmsAndDocumentRecord() {
        return Boolean.TRUE.equals(isSmsAndDocumentRecord.getValue());
    }

    /**
     * Returns the mediator itself rather than a read-only LiveData, so callers can write it
     * directly and bypass the change check in setMarkEnable.
     */
    public MediatorLiveData<Boolean> getMarkEnableLive() {
        return markEnable;
    }

    /**
     * isPanelType is created without a value, so it reads as false until setPanelType is called.
     */
    public boolean isPanelType() {
        return Boolean.TRUE.equals(isPanelType.getValue());
    }

    public LiveData<Integer> getPageStateLive() {
        return pageStateLive;
    }

    public boolean isInitial() {
        return isInitial;
    }


    public void setRecordState(int state) {
        recordState.setValue(state);
    }

    public void setProgress(int progress2) {
        progress.setValue(progress2);
    }

    public void setDuration(long duration2) {
        duration.setValue(duration2);
    }

    public void setConverting(boolean isConverting2) {
        RecorderLog.debugTagged(TAG, "setIsConverting isConverting=" + isConverting2);
        isConverting.setValue(isConverting2);

    }

    public void setPaused(boolean isPause) {
        isPaused.setValue(isPause);

    }

    public void setSmsAndDocumentRecord(boolean isSmsAndDocumentRecord) {
        RecorderLog.debugTagged(TAG, "setIsSmsAndDocumentRecord isSmsAndDocumentRecord=" + isSmsAndDocumentRecord);
        this.isSmsAndDocumentRecord.setValue(isSmsAndDocumentRecord);

    }

    public void setMarkEnable(boolean enable) {
        RecorderLog.debugTagged(TAG, "setMarkEnable enable=" +
                ", markEnable=" + markEnable + ", markEnable.getValue()=" + markEnable.getValue());
        // markEnable starts with no value, and comparing against TRUE makes that null count as
        // false. So a first setMarkEnable(false) emits nothing, while setMarkEnable(true) emits.
        if (enable != Boolean.TRUE.equals(markEnable.getValue())) {
            markEnable.setValue(enable);
        }
    }

    public void setInitial(boolean initial) {
        isInitial = initial;
    }

    public void setPanelType(boolean panelType) {
        RecorderLog.debugTagged(TAG, "setRecordFragmentPanelType isPanelType=" + panelType);
        isPanelType.setValue(panelType);
    }

    public void setPageState(int pageState) {
        RecorderLog.debugTagged(TAG, "setPageState=" + pageState);
        // Skips the update while the value is null, which only happens if null was set, since it
        // starts at 0; a value equal to the last one set here is also skipped.
        if (pageStateLive.getValue() != null && pageState != lastPageState) {
            lastPageState = pageState;
            // While the page's observer is paused, each accepted state is queued and later
            // replayed in order, not merged into the latest one.
            pageStateLive.setValue(pageState);
        }
    }
}
