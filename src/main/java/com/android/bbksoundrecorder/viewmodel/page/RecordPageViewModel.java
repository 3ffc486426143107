/*
 * Holds the recording screen's state as LiveData: page state, a position, elapsed time, recording,
 * paused and whether the button is enabled, plus a plain first-record flag. The position, elapsed
 * time, recording and paused setters emit every value, so observers also see repeats, while
 * button-enabled and page state emit only on change. Getters unbox the current values, which the
 * field initializers seed, and setValue has to run on the main thread.
 */
package com.android.bbksoundrecorder.viewmodel.page;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import logging.Logger;

/**************************************** 类说明 ****************************************
 * <p>
 * 　录音页面数据
 * <p>
 ******************************************************************************/
public class RecordPageViewModel extends ViewModel {

    protected final MutableLiveData<Integer> pageState = new MutableLiveData<>(0);
    protected MutableLiveData<Integer> position = new MutableLiveData<>(0);
    protected MutableLiveData<Long> elapsedTime = new MutableLiveData<>(0L);
    protected MutableLiveData<Boolean> recording = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> buttonEnabled = new MutableLiveData<>(true);
    /**
     * Plain field rather than LiveData, so changes are not observed; it starts true and is read
     * only through isFirstRecordFlag.
     */
    private boolean firstRecordFlag = true;
    protected MutableLiveData<Boolean> paused = new MutableLiveData<>(false);

    public boolean isRecording() {
        return recording.getValue();
    }

    public LiveData<Boolean> getRecordingLiveData() {
        return recording;
    }

    public int getPosition() {
        return position.getValue();
    }

    public LiveData<Integer> getPositionLiveData() {
        return position;
    }

    public LiveData<Long> getElapsedTimeLiveData() {
        return elapsedTime;
    }

    public boolean isPaused() {
        return paused.getValue();
    }

    public LiveData<Boolean> getButtonEnabledLiveData() {
        return buttonEnabled;
    }

    public int getPageState() {
        return pageState.getValue();
    }

    public LiveData<Integer> getPageStateLiveData() {
        return pageState;
    }

    public boolean isFirstRecordFlag() {
        return firstRecordFlag;
    }

    public void setPosition(int position) {
        this.position.setValue(position);
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime.setValue(elapsedTime);
    }

    public void setRecording(boolean recording) {
        this.recording.setValue(recording);
    }

    public void setPaused(boolean paused) {
        this.paused.setValue(paused);
    }

    public void setButtonEnabled(boolean buttonEnabled) {
        if (buttonEnabled != this.buttonEnabled.getValue()) {
            this.buttonEnabled.setValue(buttonEnabled);
        }
    }

    public void setPageState(int pageState) {
        Logger.d("SR/RecordPageViewModel", "setPageState=" + pageState);
        // Every requested state is logged, even one equal to the current state that is then
        // dropped without notifying observers.
        if (pageState != this.pageState.getValue()) {
            this.pageState.setValue(pageState);
        }
    }

    public void setFirstRecordFlag(boolean firstRecordFlag) {
        this.firstRecordFlag = firstRecordFlag;
    }
}
