/*
 * Holds the state of one recording's detail page as LiveData fields and provides lookups over its
 * marks. The page reads this state through plain getters or LiveData getters. Most setters use
 * setValue and skip values that have not changed. Marks live in the markItems list and their count
 * in markCount. The time lookups copy the mark times, sort them ascending, run the binary search
 * in findInsertIndex and then apply a 1000 ms window. Database reads and writes run on
 * ThreadPoolUtil non-core threads and report back through callbacks.
 */
package com.android.bbksoundrecorder.viewmodel.base;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.bbksoundrecorder.bean.MarkItem;
import com.android.bbksoundrecorder.bean.RecognizeItem;

import logging.Logger;

import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;

import g0.ResultCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import q2.StringConstants;


import com.vivo.recordbase.core.utils.GsonUtils2;

public abstract class BaseDetailPageViewModel extends ViewModel {
    private static final String TAG = "SR/BaseDetailPageViewModel";
    /**
     * Starts at 0; setPageState writes it, and always writes again when the state is 3.
     */
    protected final MutableLiveData<Integer> pageState = new MutableLiveData<>(0);
    protected MutableLiveData<Integer> selectedIndex = new MutableLiveData<>(0);
    protected MutableLiveData<Long> position = new MutableLiveData<>(0L);
    protected MutableLiveData<String> filePath = new MutableLiveData<>(null);
    protected MutableLiveData<String> fileName = new MutableLiveData<>(null);
    protected MutableLiveData<Integer> fileId = new MutableLiveData<>(-1);
    protected MutableLiveData<Long> duration = new MutableLiveData<>(0L);
    /**
     * A CopyOnWriteArrayList, so the page can iterate the marks while another thread adds or
     * removes one. The add and remove methods change this list in place and do not set a new
     * value.
     */
    protected MutableLiveData<CopyOnWriteArrayList<MarkItem>> markItems = new MutableLiveData<>(new CopyOnWriteArrayList<>());
    /**
     * Kept in step with markItems by updateMarkCount, not recomputed from the list size.
     */
    protected MutableLiveData<Integer> markCount = new MutableLiveData<>(0);
    /**
     * Starts at 1, which isSingleLoop treats as not single-loop.
     */
    protected MutableLiveData<Integer> loopMode = new MutableLiveData<>(1);
    protected MutableLiveData<Integer> viewMode = new MutableLiveData<>(0);
    protected MutableLiveData<String> editText = new MutableLiveData<>("");
    protected MutableLiveData<Boolean> showSpeaker = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> selectable = new MutableLiveData<>(true);
    protected MutableLiveData<Boolean> editable = new MutableLiveData<>(true);
    protected MutableLiveData<List<RecognizeItem>> recognizeItems = new MutableLiveData<>(new CopyOnWriteArrayList<>());
    /**
     * These two flags are plain fields and not LiveData, so setting them notifies no observer.
     */
    private boolean firstLaunch = true;
    private boolean dirty = true;
    protected MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    /**
     * Orders two times by their difference. Math.toIntExact throws ArithmeticException if the
     * difference does not fit in an int.
     */
    private static int compareMarkTimes(Long markTime, Long markTime2) {
        return Math.toIntExact(markTime - markTime2);
    }

    private static int compareMarkTimesForRange(Long markTime, Long markTime2) {
        return Math.toIntExact(markTime - markTime2);
    }

    /**
     * Returns B - A for arguments passed in (x, y) order, so the sort in getNextMarkTime is
     * ascending.
     */
    private static int compareMarkTimesDescending(Long markTimeB, Long markTimeA) {
        return Math.toIntExact(markTimeB - markTimeA);
    }

    /**
     * Writes the speaker flag for a file through the repository; updateRecognizeAsync runs it off
     * the main thread.
     */
    private static void updateRecognizeFlag(int fileId, boolean showSpeaker) {
        ConvertTextRepository.getInstance().updateShowSpeaker(fileId, showSpeaker);
    }

    /**
     * Uses postValue, so it may be called from any thread. It skips the post when the count is
     * unchanged.
     */
    private void updateMarkCount(int count) {
        if (count != markCount.getValue()) {
            markCount.postValue(count);
        }
    }

    /**
     * Binary search on a list sorted ascending. It returns the index of an element equal to x, or
     * else the index of the first element greater than x. For an empty list it returns 0, and if x
     * is past every element it returns size. Example: [1000, 2000, 3000] with x = 2500 gives mid 1
     * (2000 < 2500, so left = 2), then mid 2 (3000 > 2500, so right = 1), and returns 2.
     */
    public static int findInsertIndex(List<Long> list, long x) {
        int left = 0;
        int right = list.size() - 1;
        while (left <= right) {
            int mid = (left + right) / 2;
            if (list.get(mid) == x) {
                return mid;
            }
            if (list.get(mid) < x) {
                left = mid + 1;
            } else {
                right = mid - 1;
            }
        }
        return left;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    // 查找和position的时间差在1秒内的记录
    public long findNearestMarkTime(final int position) {
        if (position < 0) {
            return -1;
        }
        List<Long> markTimes = getMarkTimes();
        int size = markTimes.size();
        long nearestTime = -1;
        // getMarkTimes keeps list order, so the times are sorted ascending here before the binary
        // search.
        List<Long> sortedMarkTimes = markTimes.stream()
                .sorted((x, y) -> compareMarkTimesForRange(x, y))
                .collect(Collectors.toList());
        if (size == 0 || position >= sortedMarkTimes.get(size - 1) + 1000L) {
            //若大于数组中最大的记录，则查找不到
            return nearestTime;
        }

        // The result is the first sorted time that is at least position. The checks below look at that
        // neighbour and the one before it.
        int insertIndex = findInsertIndex(sortedMarkTimes, position);
        // Position is at or before the first mark. With marks [3000] and position 2500, 3000 -
        // 2500 = 500 <= 1000, so 3000 is returned. With position 1000 the gap is 2000, so the
        // later checks fail and -1 is returned.
        if (insertIndex == 0) {
            if (1000L >= sortedMarkTimes.get(insertIndex) - position
                    || 1000L <= (position - sortedMarkTimes.get(insertIndex))) {
                //比position大的记录或者比position小的记录，若在1秒之内，可获取到记录
                nearestTime = sortedMarkTimes.get(insertIndex);
                return nearestTime;
            }
        }

        // The earlier mark is preferred. With marks [2000, 2800] and position = 2500, the insertion index
        // is 1 and 2500 - 2000 <= 1000, so 2000 is returned.
        if (insertIndex > 0 && (position - sortedMarkTimes.get((insertIndex - 1))) <= 1000L) {
            //insertIndex ( position - 1 )
            nearestTime = sortedMarkTimes.get(insertIndex - 1);
            return nearestTime;
        }

        // If insertIndex equals size here, this get throws IndexOutOfBoundsException. Reaching
        // this line needs position to be more than 1000 ms past the previous mark while still below last
        // + 1000.
        if (insertIndex > 0 && (sortedMarkTimes.get(insertIndex) - position) <= 1000L) {
            //( position + 1 )insertIndex
            nearestTime = sortedMarkTimes.get(insertIndex);
            return nearestTime;
        }

        return nearestTime;
    }

    /**
     * Inserts at a list index, not at a time; getInsertPosition gives the index that keeps the
     * list in time order. A null item is ignored and the count does not change.
     */
    public void addMarkAt(int position, MarkItem item) {
        if (item != null) {
            markItems.getValue().add(position, item);
            updateMarkCount(markCount.getValue() + 1);
        }
    }

    public void addMark(MarkItem item) {
        if (item == null) {
            return;
        }

        markItems.getValue().add(item);
        updateMarkCount(markCount.getValue() + 1);
    }

    public void clearMarks() {
        markItems.getValue().clear();
        updateMarkCount(0);
    }

    /**
     * Has no null or range check. A bad index throws from the list before the count is touched.
     */
    public void removeMarkAt(int index) {
        markItems.getValue().remove(index);
        updateMarkCount(markCount.getValue() - 1);
    }

    // 判断输入的时间是否和已有标签冲突
    public boolean isValidMarkTime(Long markTime) {
        // Negative times are rejected. Times more than 10 ms past the duration are rejected only
        // once a positive duration is known.
        if (markTime < 0 || (getDuration() > 0 && markTime > (getDuration() + 10))) {
            return false;
        }
        List<Long> markTimes = getMarkTimes();
        int size = markTimes.size();
        List<Long> sortedMarkTimes = markTimes.stream()
                .sorted((x, y) -> compareMarkTimes(x, y))
                .collect(Collectors.toList());
        if (size == 0 || markTime >= sortedMarkTimes.get(size - 1) + 1000L) {
            return true;
        }
        // Lies after the last mark but within 1000 ms of it.
        if (markTime > sortedMarkTimes.get(size - 1)) {
            return false;
        }
        // 若findInsertIndex 等于0，则代表比sortedMarkTimes中最小的值还小
        int insertIndex = findInsertIndex(sortedMarkTimes, markTime);
        if (insertIndex == 0 && markTime <= (sortedMarkTimes.get(insertIndex) - 1000L)) {
            return true;
        }

        // An accepted time needs at least 1000 ms of space on both sides. With marks [2000, 5000],
        // 3500 passes (2000 <= 2500 and 5000 >= 4500), but 2500 fails on the left. A time equal to
        // an existing mark gets that mark's index and then fails the right-hand check.
        return insertIndex != 0
                && sortedMarkTimes.get(insertIndex - 1) <= (markTime - 1000L)
                && sortedMarkTimes.get(insertIndex) >= (markTime + 1000L);
    }

    /**
     * Writes each item's content on its own line. When showSpeaker is on, the speaker name goes on
     * the line before it. The result ends with a newline, and null or empty input gives "".
     */
    public String buildRecognizeText(List<RecognizeItem> items) {

        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean showSpeaker = isShowSpeaker();
        for (RecognizeItem item : items) {
            if (showSpeaker) {
                sb.append(item.getSpeakerName() + "\n");
            }
            sb.append(item.getContent() + "\n");
        }
        return sb.toString();
    }

    /**
     * Queries the database on a non-core thread and passes the list, unchanged, to the callback
     * from onResult. It does not store the list in recognizeItems.
     */
    public void loadRecognizeItems(final int fileId, ResultCallback<List<RecognizeItem>> callback) {
        ThreadPoolUtil.getInstance().executeOnNonCoreWithCallback(new ThreadPoolUtil.WorkerCallback<List<RecognizeItem>>() {
            @Override
            protected List<RecognizeItem> call() {
                Logger.d(TAG, "getLrcList fileId:" + fileId);
                return SoundSpeechSqliteHelper.getInstance().getRecognizeItems(fileId);
            }

            @Override
            protected void onResult(List<RecognizeItem> list) {
                Logger.d(TAG, "updateRecognize onEnd o=" + GsonUtils2.toJson(list));
                callback.onResult(list);
            }
        });
    }

    /**
     * Checks fileName, not filePath. The name must end in the ".m4a" extension after a non-empty
     * base and must not contain UNSUPPORTED_CROP_PATH. For example, "a.m4a" passes, while ".m4a"
     * fails because its last dot is at index 0. Any exception is logged and gives false.
     */
    public boolean isAudioCropSupported() {
        try {
            String filePath = fileName.getValue();
            if (filePath != null && !filePath.contains(StringConstants.UNSUPPORTED_CROP_PATH)
                    && filePath.contains(".m4a")
                    && (filePath.lastIndexOf(".") > 0)
                    && (".m4a".equals(filePath.substring(filePath.lastIndexOf("."))))) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "isAudioSupportCrop Exception:" + e);
        }
        return false;
    }

    public String getMarkItemsJson() {
        return GsonUtils2.toJson(markItems.getValue());
    }

    /**
     * Returns the times in the current list order, which may be unsorted; callers that search the
     * times sort them first.
     */
    public List<Long> getMarkTimes() {
        return getMarkItems().stream()
                .map(markItem -> markItem.getMarkTime())
                .collect(Collectors.toList());
    }

    public long getDuration() {
        return duration.getValue();
    }

    /**
     * Scans in list order and assumes the marks are already sorted by time. It returns the index
     * of the first mark at or after markTime, or size if there is none. For marks [1000, 3000] and
     * markTime 2000, it returns 1.
     */
    public int getInsertPosition(long markTime) {
        List<MarkItem> markItems = getMarkItems();

        if (markItems.isEmpty())
            return 0;

        try {
            int size = markItems.size();
            for (int i = 0; i < size; i++) {
                if (markTime <= markItems.get(i).getMarkTime()) {
                    return i;
                }
            }
            return size;
        } catch (Exception e) {
            Logger.e(TAG, "getNextAddedPosition Exception:" + e);
        }

        return 0;
    }

    public long getNextMarkTime(long markTime) {
        if (markTime < 0) {
            return -1;
        }
        List<Long> markTimes = getMarkTimes();
        int size = markTimes.size();
        List<Long> sortedMarkTimes = markTimes.stream()
                .sorted((x, y) -> compareMarkTimesDescending(x, y))
                .collect(Collectors.toList());
        // Only runs when some mark is strictly later than markTime. Because the largest mark is
        // greater than markTime, the loop below stops before it reaches size. Example: marks
        // [1000, 2000, 3000] with markTime 2000 start at index 1, step to index 2, and return
        // 3000. Otherwise the result is -1.
        if (size != 0 && markTime < sortedMarkTimes.get(size - 1)) {
            int insertIndex = findInsertIndex(sortedMarkTimes, markTime);
            // When markTime equals a stored mark, findInsertIndex returns that mark's index, so
            // step past every mark that is not strictly later.
            while (sortedMarkTimes.get(insertIndex) <= markTime) {
                insertIndex++;
            }
            if (markTime < sortedMarkTimes.get(insertIndex)) {
                return sortedMarkTimes.get(insertIndex);
            }
        }

        return -1;
    }

    /**
     * True only for loop modes 2 and 3.
     */
    public boolean isSingleLoop() {
        return 2 == loopMode.getValue() ||
                3 == loopMode.getValue();
    }

    public LiveData<Long> getPositionLiveData() {
        return position;
    }

    public LiveData<Integer> getPageStateLiveData() {
        return pageState;
    }

    public int getPageState() {
        return pageState.getValue();
    }

    public long getPosition() {
        return position.getValue();
    }

    public LiveData<String> getFileNameLiveData() {
        return fileName;
    }

    public String getFileName() {
        return fileName.getValue();
    }

    public String getFilePath() {
        return filePath.getValue();
    }

    public boolean isShowSpeaker() {
        return showSpeaker.getValue();
    }

    /**
     * LiveData.setValue must be called on the main thread. This applies to every setter here
     * except updateMarkCount.
     */
    public void setShowSpeaker(boolean show) {
        if (showSpeaker.getValue() != show) {
            showSpeaker.setValue(show);
        }
    }

    public LiveData<Integer> getFileIdLiveData() {
        return fileId;
    }

    public int getFileId() {
        return fileId.getValue();
    }

    public void setLoopMode(int loopMode) {
        if (loopMode != this.loopMode.getValue()) {
            this.loopMode.setValue(loopMode);
        }
    }

    public LiveData<Integer> getLoopModeLiveData() {
        return loopMode;
    }

    public int getLoopMode() {
        return loopMode.getValue();
    }

    public String getEditText() {
        return editText.getValue();
    }

    public void setEditText(String text) {
        editText.setValue(text);
    }

    public boolean isEditable() {
        return editable.getValue();
    }

    public void setEditable(boolean editable) {
        if (editable != this.editable.getValue()) {
            this.editable.setValue(editable);
        }
    }

    public List<RecognizeItem> getRecognizeItems() {
        return recognizeItems.getValue();
    }

    public String getRecognizeText() {
        return buildRecognizeText(getRecognizeItems());
    }

    public LiveData<Boolean> getShowSpeakerLiveData() {
        return showSpeaker;
    }

    public void setViewMode(int viewMode) {
        if (viewMode != this.viewMode.getValue()) {
            this.viewMode.setValue(viewMode);
        }
    }

    public int getViewMode() {
        return viewMode.getValue();
    }

    public boolean isLoading() {
        return loading.getValue();
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public boolean isSelectable() {
        return selectable.getValue();
    }

    public LiveData<Boolean> getSelectableLiveData() {
        return selectable;
    }

    /**
     * Only writes the stored flag. The showSpeaker LiveData is left as it is, so call
     * setShowSpeaker as well to update the page.
     */
    public void updateRecognizeAsync(final int fileId, final boolean showSpeaker) {
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> updateRecognizeFlag(fileId, showSpeaker));
    }

    public void setFilePath(String filePath) {
        this.filePath.setValue(filePath);
    }

    public void setFileName(String fileName) {
        this.fileName.setValue(fileName);
    }

    public void setDuration(long duration) {
        this.duration.setValue(duration);
    }

    /**
     * Switching to a different file also clears the edit text. Setting the same id again keeps it.
     */
    public void setFileId(int fileId) {
        if (fileId != this.fileId.getValue()) {
            this.fileId.setValue(fileId);
            setEditText("");
        }
    }

    public void setPosition(long position) {
        if (position != this.position.getValue()) {
            this.position.setValue(position);
        }
    }

    public void setPageState(int state) {
        Logger.d(TAG, "setPageState=" + state);
        // state 3 is always re-posted, even when unchanged
        if (state != pageState.getValue() || 3 == state) {
            pageState.setValue(state);
        }
    }

    public void setSelectable(boolean selectable) {
        if (selectable != this.selectable.getValue()) {
            this.selectable.setValue(selectable);
        }
    }

    public LiveData<Integer> getMarkCountLiveData() {
        return markCount;
    }

    public List<MarkItem> getMarkItems() {
        return markItems.getValue();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean isDirty) {
        this.dirty = isDirty;
    }

    public LiveData<Long> getDurationLiveData() {
        return duration;
    }

    /**
     * Reads fileId when the worker runs, not when the call is made. The result goes through
     * setShowSpeaker, so an unchanged flag notifies no observer.
     */
    public void checkFavorite(Activity activity) {
        ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(new ThreadPoolUtil.WorkerCallback<Boolean>() {
            @Override
            protected Boolean call() {
                return SoundSpeechSqliteHelper.getInstance().isSubRoleStateEnabled(BaseDetailPageViewModel.this.fileId.getValue(), 0);
            }

            @Override
            protected void onResult(Boolean isAdded) {
                BaseDetailPageViewModel.this.setShowSpeaker(isAdded);
            }
        }, activity);
    }

    public int getSelectedIndex() {
        return selectedIndex.getValue();
    }

    /**
     * Unlike most setters here, this always calls setValue, so observers are notified even when
     * the index is unchanged.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex.setValue(index);
    }
}
