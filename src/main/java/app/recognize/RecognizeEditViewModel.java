/*
 * Process-wide store of recognized items and editing-page state, kept in LiveData with the numeric
 * values seeded to 0. Items whose text type is 10001 count as the summary and are left out of the
 * editable view. setRecognizeItems refills the one shared list with copies, so lists obtained
 * earlier from getRecognizeItems see the new content.
 */
package app.recognize;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback2.RecordControlCallback;
import callback2.RecordingController;

import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class RecognizeEditViewModel {
    private RecordControlCallback pageConfig;

    private MutableLiveData<Long> pageIndex = new MutableLiveData<>(0L);

    private RecordingController listener;

    private MutableLiveData<Long> pageCount = new MutableLiveData<>(0L);

    /**
     * CopyOnWriteArrayList lets readers iterate while setRecognizeItems rewrites the list, with
     * each iteration seeing a snapshot.
     */
    private MutableLiveData<List<RecognizeItem>> recognizeItems = new MutableLiveData<>(new CopyOnWriteArrayList<>());

    private MutableLiveData<SummaryRecognizeItem> summaryItem = new MutableLiveData<>(null);

    private MutableLiveData<Integer> selectedIndex = new MutableLiveData<>(0);

    private RecognizeEditViewModel() {
        // 防止外部实例化
    }

    /**
     * Holder idiom: class initialization creates the instance lazily and thread-safely on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final RecognizeEditViewModel instance = new RecognizeEditViewModel();
    }

    public static RecognizeEditViewModel getInstance() {
        return SingletonHolder.instance;
    }

    private static boolean isNotSummaryItem(RecognizeItem item) {
        return item.getTextType() != 10001;
    }

    public RecordControlCallback getPageConfig() {
        return pageConfig;
    }

    public long getPageIndex() {
        return pageIndex.getValue();
    }

    public LiveData<Long> getPageIndexLiveData() {
        return pageIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex.getValue();
    }

    /**
     * Returns a new list on each call, so removing from it leaves the shared list unchanged,
     * though the items are the shared objects.
     */
    public List<RecognizeItem> getEditableRecognizeItems() {
        Logger.logError("SR/EditPageViewModel", "getOrignRecognizeItemList size:" + getRecognizeItems().size());
        return getRecognizeItems().stream().filter(item -> isNotSummaryItem(item)).collect(Collectors.toList());
    }

    public RecordingController getListener() {
        return listener;
    }

    public long getPageCount() {
        return pageCount.getValue();
    }

    public LiveData<Long> getPageCountLiveData() {
        return pageCount;
    }

    public List<RecognizeItem> getRecognizeItems() {
        return recognizeItems.getValue();
    }

    /**
     * An explicitly set summary wins. Otherwise the first item of type 10001 that is a
     * SummaryRecognizeItem is returned, or null when none matches.
     */
    public SummaryRecognizeItem getSummaryItem() {
        if (summaryItem.getValue() != null) {
            return summaryItem.getValue();
        }

        for (RecognizeItem item : getRecognizeItems()) {
            if (item.getTextType() == 10001) {
                if (item instanceof SummaryRecognizeItem) {
                    return (SummaryRecognizeItem) item;
                }
            }
        }
        return null;
    }

    public void setPageConfig(RecordControlCallback detailPageConfig) {
        this.pageConfig = detailPageConfig;
    }

    public void setPageIndex(long pageIndex) {
        // The stored Long is unboxed and compared by value, and an unchanged value is not set
        // again, so observers fire only on real changes. setValue must run on the main thread.
        if (pageIndex != this.pageIndex.getValue()) {
            this.pageIndex.setValue(pageIndex);
        }
    }

    public void setSelectedIndex(int index) {
        if (index != selectedIndex.getValue()) {
            selectedIndex.setValue(index);
        }
    }

    public void setListener(RecordingController detailListener) {
        this.listener = detailListener;
    }

    public void setPageCount(long pageCount) {
        // Unlike the index setters, this sets the value even when it is unchanged.
        this.pageCount.setValue(pageCount);
    }

    /**
     * 赋值会重新创建列表项对象
     */
    public void setRecognizeItems(List<RecognizeItem> items) {
        // Also clears the explicit summary, so getSummaryItem falls back to scanning the new
        // items. Each item is copied through its own copy constructor, which keeps
        // SummaryRecognizeItem instances in that subclass.
        getRecognizeItems().clear();
        summaryItem.setValue(null);
        for (int i = 0; i < items.size(); i++) {
            RecognizeItem recognizeItem = items.get(i);
            RecognizeItem item;
            if (recognizeItem instanceof SummaryRecognizeItem) {
                item = new SummaryRecognizeItem((SummaryRecognizeItem) recognizeItem);
            } else {
                item = new RecognizeItem(recognizeItem);
            }
            getRecognizeItems().add(item);
        }
        Logger.logError("SR/EditPageViewModel", "setRecognizeItemList size:" + getRecognizeItems().size());
    }

    public void setSummaryItem(SummaryRecognizeItem item) {
        summaryItem.setValue(item);
    }
}
