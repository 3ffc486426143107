/*
 * Keeps the shared state of the recordings list screens for fragments to observe. That state
 * centres on one HomePageBean, pageModel, which holds the page state and its click ids. Callers
 * change the bean through its chained setters and pass it to updatePageInfo, which copies each
 * changed field into its mirror LiveData and re-emits pageInfoLive; the page-state predicates read
 * back from pageInfoLive. Four audio lists sit in separate LiveData, addressed by a type number,
 * and removeItem and removeByIds edit them through that mapping. Every write to these LiveData
 * fields except the one in setSearchMode uses setValue, so it must run on the main thread.
 */
package com.vivo.aiaudiokit.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.bbksoundrecorder.bean.page.HomePageBean;
import app.storage.RecordStorageConfig;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.constant.PlayConstants;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.R;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import recordplay.playback.PlaybackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public abstract class BaseHomePageViewModel extends ViewModel {

    private static final String TAG = "SR/BaseHomePageViewModel";
    private static final String REFRESH_LIST_KEY = "refresh_list";

    /**
     * The single bean that all page-state setters edit. updatePageInfo ignores any other bean, and
     * within this class pageInfoLive is only ever given this instance.
     */
    protected final HomePageBean pageModel = new HomePageBean();
    public static final String FILE_ORIGIN_SINGLE = "file_origin_single";
    /**
     * Seeded from the bean once, when the object is built. A change made on pageModel without
     * updatePageInfo, such as the one in HomePageViewModel's constructor, is not reflected here
     * until the next updatePageInfo call.
     */
    protected MutableLiveData<Integer> pageState = new MutableLiveData<>(pageModel.getPageState());
    private long recordDuration;
    /**
     * Mirrors the bean's searchClickId; updatePageInfo keeps it in step.
     */
    protected final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>(-1);
    protected final MutableLiveData<Boolean> isVisible = new MutableLiveData<>(false);
    /**
     * Mirrors the bean's audioListClickId. selectAudio compares against it before changing the
     * bean.
     */
    protected final MutableLiveData<Integer> sortType = new MutableLiveData<>(-1);
    /**
     * Mirrors the bean's expandClickId, which setSortOrder writes.
     */
    protected final MutableLiveData<Integer> sortOrder = new MutableLiveData<>(-1);
    protected final MutableLiveData<String> keyword = new MutableLiveData<>();
    /**
     * The four lists are addressed by a type number: selectedList answers to 1, secondList to 2,
     * thirdList to 3, and listData to 0 and to any other number.
     */
    protected final MutableLiveData<List<AudioBean>> listData = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<List<AudioBean>> selectedList = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<List<AudioBean>> secondList = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<List<AudioBean>> thirdList = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<Boolean> editMode = new MutableLiveData<>(false);
    /**
     * Chooses which of the four lists getCurrentList returns.
     */
    protected MutableLiveData<Integer> listType = new MutableLiveData<>(0);
    protected MutableLiveData<HomePageBean> pageInfoLive = new MutableLiveData<>(pageModel);
    //删除文件集，时需要操作面板状态
    protected MutableLiveData<Boolean> isDeleteState = new MutableLiveData<>(false);
    //最后一次操作时间
    protected MutableLiveData<Long> lastActionTime = new MutableLiveData<>(-1L);
    protected MutableLiveData<Boolean> isChecked = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> isSearching = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> isMultiSelect = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> isFolderMode = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> isEditable = new MutableLiveData<>(false);
    protected MutableLiveData<Integer> editType = new MutableLiveData<>(0);
    protected MutableLiveData<String> fileOrigin = new MutableLiveData<>("file_origin_default");
    protected MutableLiveData<Boolean> isAllChecked = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> isListMode = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> isSearchMode = new MutableLiveData<>(false);
    protected final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);
    /**
     * Not created in this class, so resetPendingState does nothing until a subclass assigns it.
     */
    protected MutableLiveData<Integer> pendingState;
    /**
     * The previous audioListClickId, which selectAudio saves before each change.
     */
    private int lastPageState = -1;
    private String lastFilePath = null;

    /**
     * The compare-then-set skips the write when nothing changed, so observers are not notified
     * again with the same value. The unboxing relies on the field starting non-null.
     */
    public void setEditable(boolean editable) {
        if (editable != isEditable.getValue()) {
            this.isEditable.setValue(editable);
        }
    }

    public LiveData<HomePageBean> getPageInfoLive() {
        return pageInfoLive;
    }

    public void setFolderMode(boolean isFolderMode) {
        if (isFolderMode != this.isFolderMode.getValue()) {
            this.isFolderMode.setValue(isFolderMode);
        }
    }

    public HomePageBean getPageModel() {
        return pageModel;
    }

    /**
     * Tests, by case-insensitive path prefix, whether path lies under the export folder or the
     * marker folder. It checks internal storage first, then each external storage root. A null or
     * empty path gives false. internalPath ends with a separator, so the folder names can be
     * appended to it directly.
     */
    private boolean isInExportDir(Application context, String path) {
        if (path == null || TextUtils.isEmpty(path)) {
            return false;
        }

        String lowerCasePath = path.toLowerCase(Locale.ROOT);
        // 判断是否在导出目录下
        String internalPath = RecordStorageConfig.getInstance(app.PlaybackManager.getInstance().getApplication()).getInternalPath() + File.separator;
        String exportPath;
        PlaybackManager.getInstance();
        // A configured export folder name takes precedence. Otherwise the name comes from a string
        // resource chosen by SDK level.
        if (TextUtils.isEmpty(PlaybackManager.exportSaveDir)) {
            exportPath = internalPath + context.getString(DeviceUtils2.isSdkAtLeastS
                    ? R.string.export_save_dir_s : R.string.export_save_dir);
        } else {
            PlaybackManager.getInstance();
            exportPath = internalPath + PlaybackManager.exportSaveDir;
        }
        RecorderLog.debugTagged(TAG, "getIsListDataByPath 1 path: " + lowerCasePath + " " + internalPath + " " + exportPath);
        if (lowerCasePath.startsWith(exportPath.toLowerCase(Locale.ROOT))) {
            RecorderLog.debugTagged(TAG, "getIsListDataByPath 1 path: " + path);
            return true;
        } else {
            // The marker folder name is built from bytes using the platform default charset.
            String guidedBytes = new String(PlayConstants.markerBytes);
            String guidedFileDir = internalPath + guidedBytes;
            if (lowerCasePath.startsWith(guidedFileDir.toLowerCase(Locale.ROOT))) {
                RecorderLog.debugTagged(TAG, "getIsListDataByPath 2 path: " + guidedFileDir);
                return true;
            } else {
                List<String> list = new ArrayList<>();
                // The list collects the storage roots to check; each one is then joined to the
                // same relative folders as the internal checks.
                RecordStorageConfig.getInstance(app.PlaybackManager.getInstance().getApplication()).addExternalStorage(list);
                for (int i = 0; i < list.size(); i++) {
                    PlaybackManager.getInstance();
                    // Takes the part of exportPath after internalPath, so the same relative folder
                    // is checked under each root. For example, an internal path /a/ with
                    // exportPath /a/X and root /b gives /b/X.
                    String exportDir = list.get(i) + File.separator + exportPath.substring(internalPath.length());
                    if (lowerCasePath.startsWith(exportDir.toLowerCase(Locale.ROOT))) {
                        RecorderLog.info(TAG, "getIsListDataByPath 3 path: " + exportDir);
                        return true;
                    }
                    String extGuidedFileDir = list.get(i) + File.separator + guidedBytes;
                    if (lowerCasePath.startsWith(extGuidedFileDir.toLowerCase(Locale.ROOT))) {
                        RecorderLog.info(TAG, "getIsListDataByPath 4 path: " + extGuidedFileDir);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public LiveData<Integer> getSelectedCountLive() {
        return selectedCount;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        if (isMultiSelect != this.isMultiSelect.getValue()) {
            this.isMultiSelect.setValue(isMultiSelect);
        }
    }

    public LiveData<Boolean> getSearchModeLive() {
        return isSearchMode;
    }

    public void setEditType(int editType) {
        this.editType.setValue(editType);
    }

    public int getEditType() {
        return editType.getValue();
    }

    public LiveData<Boolean> getIsVisible() {
        return isVisible;
    }

    /**
     * For each bean field that differs from its mirror LiveData, copies the field into that
     * LiveData. It then always re-emits pageInfoLive, even when nothing changed. A bean other than
     * pageModel is ignored entirely, so callers hand in the result of pageModel's own setters.
     */
    public void updatePageInfo(HomePageBean bean) {
        if (pageModel == bean) {
            if (bean.getAudioListClickId() != sortType.getValue()) {
                this.sortType.setValue(bean.getAudioListClickId());
            }
            if (bean.getPageState() != pageState.getValue()) {
                this.pageState.setValue(bean.getPageState());
            }
            if (bean.getSearchClickId() != selectedPosition.getValue()) {
                this.selectedPosition.setValue(bean.getSearchClickId());
            }
            if (bean.getExpandClickId() != sortOrder.getValue()) {
                this.sortOrder.setValue(bean.getExpandClickId());
            }
            pageInfoLive.setValue(bean);
        }
    }

    public void setSearchMode(boolean isSearchMode) {
        // postValue lets this run off the main thread. The value is delivered later on the main
        // thread, so a read made right after may still see the old value.
        this.isSearchMode.postValue(isSearchMode);
    }

    public int getPageMode() {
        return pageMode;
    }

    /**
     * Plain field, not observable: changing it notifies no one. The same holds for sortMode and
     * searchText.
     */
    private int pageMode = 0;

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public boolean isEditMode() {
        // Boolean.TRUE.equals treats a null value as false.
        return Boolean.TRUE.equals(editMode.getValue());
    }

    public LiveData<Boolean> getCheckedLive() {
        return isChecked;
    }


    public void setIsVisible(boolean visible) {
        this.isVisible.setValue(visible);
    }

    private int sortMode = 0;

    public int getSortMode() {
        return sortMode;
    }


    public void setEditMode(boolean isEdit) {
        this.editMode.setValue(isEdit);
    }

    public String getFileOrigin() {
        return this.fileOrigin.getValue();
    }


    public void setAllChecked(boolean isAllChecked) {
        // Objects.equals compares without unboxing, so a null current value is still replaced.
        if (!Objects.equals(this.isAllChecked.getValue(), isAllChecked)) {
            this.isAllChecked.setValue(isAllChecked);
        }
    }

    public LiveData<String> getFileOriginLive() {
        return fileOrigin;
    }


    public void setIsChecked(boolean isChecked) {
        if (isChecked != this.isChecked.getValue()) {
            this.isChecked.setValue(isChecked);
        }
    }


    public boolean isDeleteState() {
        return isDeleteState.getValue();
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public LiveData<Boolean> getDeleteStateLive() {
        return isDeleteState;
    }

    public void setFileOrigin(String fileOrigin) {
        if (!Objects.equals(this.fileOrigin.getValue(), fileOrigin)) {
            this.fileOrigin.setValue(fileOrigin);
        }

    }

    public void setDeleteState(boolean isDeleteState) {
        RecorderLog.debugTagged(TAG, "setListDeleteState deleteState : " + isDeleteState);
        this.isDeleteState.setValue(isDeleteState);
    }

    private String searchText;

    public String getSearchText() {
        return searchText;
    }


    public void setSelectedCount(int count) {
        if (count != selectedCount.getValue()) {
            this.selectedCount.setValue(count);
        }
    }

    public String getLastFilePath() {
        return lastFilePath;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public List<AudioBean> getSelectedList() {
        return selectedList.getValue();
    }

    public void setLastFilePath(String lastFilePath) {
        this.lastFilePath = lastFilePath;
    }

    public int getPageEditState() {
        // Maps the current state to the edit state of its family, testing in this order: record
        // edit 301/302 gives 302, document edit 401/402 gives 402, search 201–203 gives 202, and
        // anything else gives 102. For example, 203 gives 202 and 103 gives 102.
        int type = isRecordEditPage() ? 302 :
                isDocumentEditPage() ? 402 :
                        isSearchState() ? 202 : 102;
        RecorderLog.debugTagged(TAG, "getPageEditState type:" + type);
        return type;
    }

    public void setSelectedList(List<AudioBean> list) {
        // Null is stored as an empty list, so getSelectedList callers such as selectAudio's clear
        // get a list rather than null.
        if (null == list) {
            list = new ArrayList<>();
        }
        this.selectedList.setValue(list);
    }

    public LiveData<Integer> getPageStateLive() {
        return pageState;
    }

    public void setPageState(int pageState) {
        RecorderLog.debugTagged(TAG, "setPageState=" + pageState + " pageState.getValue() : "
                + this.pageState.getValue());
        if (pageState != this.pageState.getValue()) {
            // Passes the bean returned by the setter to updatePageInfo, which moves the new state
            // into pageState and re-emits pageInfoLive.
            updatePageInfo(pageModel.setPageState(pageState));
        }
    }

    public int getPageStatus() {
        // Reads the bean's searchClickId, the field setSelectedPosition writes.
        return pageInfoLive.getValue().getSearchClickId();
    }

    /**
     * Only the bean is written here. The selectedPosition mirror and pageInfoLive observers see
     * the new value at the next updatePageInfo call.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition.getValue()) {
            pageModel.setSearchClickId(position);
        }
    }

    public String getPageTitle() {
        return pageInfoLive.getValue().getSearchText();
    }

    public void setKeyword(String keyword) {
        // A null current keyword always triggers the update. The new text goes into the bean,
        // where getPageTitle reads it back.
        if (this.keyword.getValue() == null || !this.keyword.getValue().equals(keyword)) {
            updatePageInfo(pageModel.setSearchText(keyword));
        }

    }

    /**
     * Removes at most one entry from the list of the given type: the first one that is null or has
     * the id. The list is changed in place and then set again, so its observers are notified.
     */
    public void removeItem(int id, int list) {
        List<AudioBean> audioList = getListByType(list);
        if (audioList != null) {
            // A CopyOnWriteArrayList iterator does not support remove, so this branch removes by
            // object while iterating a snapshot. The break ends the loop right after the removal.
            if (audioList instanceof CopyOnWriteArrayList) {
                for (AudioBean mediaBaseBean : audioList) {
                    if (mediaBaseBean == null || id == mediaBaseBean.getId()) {
                        audioList.remove(mediaBaseBean);
                        break;
                    }
                }
            } else {
                // For other lists, iterator.remove is needed to avoid a
                // ConcurrentModificationException while iterating.
                Iterator<AudioBean> iterator = audioList.iterator();
                while (iterator.hasNext()) {
                    AudioBean mediaBaseBean = iterator.next();
                    if (mediaBaseBean == null || id == mediaBaseBean.getId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
            setListByType(list, audioList);
        }
    }

    public boolean isSmartServiceEnabled() {
        return SoundRecordSPUtils.getBooleanValue(app.PlaybackManager.getInstance().getApplication(), "smart_service_switch_key");
    }

    public void setDataLoaded(boolean isLoaded) {
        this.isDataLoaded = isLoaded;
    }

    public abstract boolean isHomePage();


    private boolean isDataLoaded = false; // 数据是否已加载

    public LiveData<Integer> getSortOrderLive() {
        return sortOrder;
    }

    public boolean isSelectable(AudioBean audioBean) {
        if (audioBean == null) {
            return false;
        }
        // By operator precedence this reads as (list page and the record has photos) or (record
        // edit page and the bean has a picture).
        return isListPage() && RecordDbUtils.hasPhotos(audioBean.getId(), 0) || isRecordEditPage() && audioBean.isHasPic();
    }

    public boolean isInSelectMode() {
        // True only in the record edit states (301, 302) and the document edit states (401, 402).
        int pageState = pageInfoLive.getValue().getPageState();
        return 301 == pageState || 302 == pageState
                || 401 == pageState || 402 == pageState;
    }

    public boolean isRecordEditPage() {
        // This is the only predicate that checks for a null bean. In this class, pageInfoLive
        // starts with pageModel and is only ever set to it.
        if (pageInfoLive.getValue() == null) {
            return false;
        }
        int pageState = pageInfoLive.getValue().getPageState();
        return 301 == pageState || 302 == pageState;
    }

    public boolean isDocumentEditPage() {
        int pageState = pageInfoLive.getValue().getPageState();
        return 401 == pageState || 402 == pageState;
    }

    public boolean isSingleFileOrigin() {
        // The constant comes first in equals, so a null origin gives false.
        return BaseHomePageViewModel.FILE_ORIGIN_SINGLE.equals((getFileOrigin()));
    }

    public boolean isSearchResultPage() {
        int pageState = pageInfoLive.getValue().getPageState();
        return 103 == pageState || 203 == pageState;
    }

    public void updateLastActionTime() {
        lastActionTime.setValue(System.currentTimeMillis() + 1000);
    }

    public boolean isListPage() {
        int pageState = pageInfoLive.getValue().getPageState();
        return 101 == pageState || 102 == pageState || 103 == pageState;
    }

    public void clearSelection() {
        // On a search result page (103, 203), this resets the search click id. Elsewhere,
        // selectAudio(-1) resets the audio click id and may also clear the selected list.
        if (isSearchResultPage()) {
            setSelectedPosition(-1);
        } else {
            selectAudio(-1);
        }
    }


    public boolean isEditableState() {
        int pageState = pageInfoLive.getValue().getPageState();
        // True exactly in the four states that getPageEditState can return.
        return 102 == pageState || 202 == pageState
                || 302 == pageState || 402 == pageState;
    }

    public void exitEditMode() {
        // Within the chain, isSearchState is evaluated before setPageState runs, so it sees the
        // state being left: 202 becomes 201, and 302 becomes 101. The search click id and the
        // search text are cleared in the same update.
        HomePageBean pageBean = pageModel.setSearchClickId(-1).setPageState(isSearchState() ? 201 : 101)
                .setSearchText(null);
        updatePageInfo(pageBean);
        setAllChecked(false);
    }


    public boolean isSearchState() {
        int pageState = pageInfoLive.getValue().getPageState();
        return 201 == pageState || 202 == pageState || 203 == pageState;
    }

    // 删除多条数据时判断条件
    private static boolean isNotInIds(List<Integer> ids, AudioBean audioBean) {
        Integer id = audioBean.getId();
        return !ids.contains(id);
    }

    /**
     * Same test as isNotInIds. This one and the next two filter the other lists inside
     * removeByIds.
     */
    private static boolean isNotInIdsSecond(List<Integer> ids, AudioBean audioBean) {
        return !ids.contains(audioBean.getId());
    }

    private static boolean isNotInIdsThird(List<Integer> ids, AudioBean audioBean) {
        return !ids.contains(audioBean.getId());
    }

    private static boolean isNotInIdsFourth(List<Integer> ids, AudioBean audioBean) {
        return !ids.contains(audioBean.getId());
    }

    public List<AudioBean> getListData() {
        return listData.getValue();
    }

    public boolean isDataLoadedState() {
        return isDataLoaded;
    }

    public List<AudioBean> getThirdList() {
        return thirdList.getValue();
    }

    public int getPageIndex() {
        return pageModel.getAudioListClickId();
    }

    public LiveData<Integer> getSortTypeLive() {
        return sortType;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public List<AudioBean> getSecondList() {
        return secondList.getValue();
    }

    public int getPageCount() {
        return pageModel.getExpandClickId();
    }

    public void removeByIds(List<Integer> idsToDelete, int listType) {
        // Does nothing for a null or empty id list, or when the chosen list is null or empty. For
        // the main list, that early exit also leaves the other three lists untouched.
        if (idsToDelete != null && !idsToDelete.isEmpty()) {
            List<AudioBean> allRecordsList = getListByType(listType);
            if (allRecordsList != null && !allRecordsList.isEmpty()) {
                // Builds a new list without those ids; the old list object is not changed. For
                // example, ids [5] applied to entries with ids 3, 5 and 7 leaves 3 and 7.
                List<AudioBean> allFilteredList = allRecordsList.stream()
                        .filter(item -> isNotInIds(idsToDelete, item))
                        .collect(Collectors.toList());

                // Types 1 to 3 replace only their own list. Any other type filters the main list
                // and also strips the same ids from lists 1 to 3.
                if (listType == 1) {
                    setSelectedList(allFilteredList);
                } else if (listType == 2) {
                    setSecondList(allFilteredList);
                } else if (listType == 3) {
                    setThirdList(allFilteredList);
                } else {
                    List<AudioBean> filterList = getListByType(1).stream()
                            .filter(item -> isNotInIdsSecond(idsToDelete, item))
                            .collect(Collectors.toList());

                    List<AudioBean> searchList = getListByType(2).stream()
                            .filter(item -> isNotInIdsThird(idsToDelete, item))
                            .collect(Collectors.toList());

                    List<AudioBean> folderBeanList = getListByType(3).stream()
                            .filter(item -> isNotInIdsFourth(idsToDelete, item))
                            .collect(Collectors.toList());

                    setSelectedList(filterList);
                    setSecondList(searchList);
                    setThirdList(folderBeanList);
                    setListData(allFilteredList);
                }
            }
        }
    }

    public List<AudioBean> getCurrentList() {
        return getListByType(getListType());
    }

    public void notifyListChange() {
        // Sends a null value on a non-sticky bus channel as a bare signal. The channel depends on
        // whether the current page is a search result page.
        if (isSearchResultPage()) {
            LiveDataBus.getInstance().getNoStickyLiveData("search_result_change", Boolean.class).setValue(null);
        } else {
            LiveDataBus.getInstance().getNoStickyLiveData(REFRESH_LIST_KEY, Boolean.class).setValue(null);
        }
    }

    public int getListType() {
        return listType.getValue();
    }

    public void setListData(List<AudioBean> listData) {
        this.listData.setValue(listData);
    }

    public List<AudioBean> getListByType(int list) {
        if (list == 1) {
            return getSelectedList();
        } else if (list == 2) {
            return getSecondList();
        } else if (list == 3) {
            return getThirdList();
        } else {
            return getListData();
        }
    }

    public void setThirdList(List<AudioBean> thirdList) {
        this.thirdList.setValue(thirdList);
    }

    public boolean isListMode() {
        return Boolean.TRUE.equals(isListMode.getValue());
    }

    /**
     * Compares against sortType, the mirror of audioListClickId. When the id changes, the old id
     * goes to lastPageState and the bean update is pushed through updatePageInfo.
     */
    public void selectAudio(int auditId) {
        RecorderLog.debugTagged(TAG, "setAudioListClickId=" + auditId);
        if (auditId != this.sortType.getValue()) {
            lastPageState = pageModel.getAudioListClickId();
            updatePageInfo(pageModel.setAudioListClickId(auditId));
        }
        // An id of 0 or below with a single-file origin also empties the selected list in place;
        // this notifies no observer.
        if (auditId <= 0) {
            if (isSingleFileOrigin()) {
                getSelectedList().clear();
            }
        }
    }


    public String getFileOriginFor(Application context, String path) {
        // Any path outside the export and marker folders counts as a single-file origin, including
        // a null or empty path.
        return isInExportDir(context, path) ? "file_origin_default" : FILE_ORIGIN_SINGLE;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public boolean isSearching() {
        return isSearching.getValue();
    }


    public void setSecondList(List<AudioBean> secondList) {
        this.secondList.setValue(secondList);
    }

    public LiveData<Boolean> getSearchingLive() {
        return isSearching;
    }

    public void setSortOrder(int order) {
        // The order is stored as the bean's expandClickId, which updatePageInfo copies into
        // sortOrder; getPageCount reads the same field.
        if (order != sortOrder.getValue()) {
            updatePageInfo(pageModel.setExpandClickId(order));
        }
    }

    public boolean isEditable() {
        return isEditable.getValue();
    }

    public void setListType(int listType) {
        this.listType.setValue(listType);
    }

    public boolean isFolderMode() {
        return isFolderMode.getValue();
    }

    public void setListByType(int list, List<AudioBean> audioList) {
        if (list == 1) {
            setSelectedList(audioList);
        } else if (list == 2) {
            setSecondList(audioList);
        } else if (list == 3) {
            setThirdList(audioList);
        } else {
            setListData(audioList);
        }
    }

    public boolean isMultiSelect() {
        return isMultiSelect.getValue();
    }


    public void setListMode(boolean isListMode) {
        if (!Objects.equals(this.isListMode.getValue(), isListMode)) {
            this.isListMode.setValue(isListMode);
        }
    }

    public void resetPendingState() {
        if (pendingState != null) {
            pendingState.setValue(1);
        }
    }


    public long getLastActionTime() {
        return lastActionTime.getValue();
    }

    public void setSearching(boolean isSearching) {
        if (isSearching != this.isSearching.getValue()) {
            this.isSearching.setValue(isSearching);
        }
    }
    // Tab shown in the list pager: 0 all, 1 recordings, 2 calls, 3 app recordings.
    private int currentPagePosition = 0;
    // File the list has selected (the one a single-file origin loads, or the one played).
    private int selectedFileId = -1;
    /**
     * -1 means no file. isLongClickRename treats any id of 0 or below as no file.
     */
    private int itemLongClickFileId = -1;
    private String longClickFileName;
    private boolean clickDisabled = false;
    private boolean dialogShowing = false;
    private boolean exitEditState = false;
    private boolean serviceConnected = false;
    private boolean playNow = false;
    private boolean playbackBarEnabled = false;
    private boolean deleteFromSearch = false;
    private boolean loadingConvert = false;
    private boolean detailsShowing = false;
    private boolean sentenceListenMode = false;
    private boolean summaryMode = false;
    private boolean forceConvert = false;
    private boolean headerCollapsed = false;
    private boolean restoreLayout = false;
    private long backHomeTime = 0L;
    /**
     * Starts as an empty PlayParams (file id -1, type 0) and can be replaced whole by
     * setPlayParams.
     */
    private PlayParams playParams = new PlayParams();
    protected final MutableLiveData<Integer> listPaddingTop = new MutableLiveData<>(0);
    protected final MutableLiveData<Boolean> backPressed = new MutableLiveData<>(false);
    protected final MutableLiveData<Integer> waveReload = new MutableLiveData<>();

    public int getCurrentPagePosition() {
        return currentPagePosition;
    }

    public void setCurrentPagePosition(int position) {
        this.currentPagePosition = position;
    }

    public int getSelectedFileId() {
        return selectedFileId;
    }

    public void setSelectedFileId(int fileId) {
        this.selectedFileId = fileId;
    }

    public int getItemLongClickFileId() {
        return itemLongClickFileId;
    }

    public void setItemLongClickFileId(int fileId) {
        this.itemLongClickFileId = fileId;
    }

    public String getLongClickFileName() {
        return longClickFileName;
    }

    public void setLongClickFileName(String name) {
        this.longClickFileName = name;
    }

    /**
     * A rename started from search renames the long-pressed file; one is held while its id is set.
     */
    public boolean isLongClickRename() {
        return itemLongClickFileId > 0;
    }

    public void setClickDisabled(boolean disabled) {
        this.clickDisabled = disabled;
    }

    public void setDialogShowing(boolean showing) {
        this.dialogShowing = showing;
    }

    public boolean getExitEditState() {
        return exitEditState;
    }

    public void setExitEditState(boolean exiting) {
        this.exitEditState = exiting;
    }

    public void setServiceConnected(boolean connected) {
        this.serviceConnected = connected;
    }

    /**
     * Whether the split-screen play button asked to play at once; a kept play is not stopped when
     * another row expands.
     */
    public void setPlayNow(boolean playNow) {
        this.playNow = playNow;
    }

    public boolean isPlayKept() {
        return playNow;
    }

    public void setPlaybackBarEnabled(boolean enabled) {
        this.playbackBarEnabled = enabled;
    }

    public void setDeleteFromSearch(boolean fromSearch) {
        this.deleteFromSearch = fromSearch;
    }

    public boolean isLoadingConvert() {
        return loadingConvert;
    }

    public boolean isDetailsShowing() {
        return detailsShowing;
    }

    public boolean isSentenceListenMode() {
        return sentenceListenMode;
    }

    public boolean isSummaryMode() {
        return summaryMode;
    }

    public boolean isForceConvert() {
        return forceConvert;
    }

    public boolean isHeaderCollapsed() {
        return headerCollapsed;
    }

    public boolean shouldRestoreLayout() {
        return restoreLayout;
    }

    public long getBackHomeTime() {
        return backHomeTime;
    }

    public LiveData<Integer> getWaveReload() {
        return waveReload;
    }

    /**
     * The header icon marks rows that carry a picture remark, on the pages whose rows can have one.
     */
    public boolean isCardHeaderShown(AudioBean audioBean) {
        return isSelectable(audioBean);
    }

    /**
     * Source reported with play events: 3 cloud trash, 4 a single file, 2 trash, 1 the home list.
     */
    public int getPageSource() {
        return isDocumentEditPage() ? 3 : isSingleFileOrigin() ? 4 : isSearchState() ? 2 : 1;
    }

    /**
     * Search results keep the long-pressed path for a later rename or share; other pages read it
     * from their own list.
     */
    public boolean needLongClickPath() {
        return isSearchResultPage();
    }

    public void setListPaddingTop(int paddingTop) {
        if (!Objects.equals(listPaddingTop.getValue(), paddingTop)) {
            listPaddingTop.setValue(paddingTop);
        }
    }

    public LiveData<Integer> getListPaddingTopLiveData() {
        return listPaddingTop;
    }

    public void setBackPressed(boolean pressed) {
        backPressed.setValue(pressed);
    }

    public LiveData<Boolean> getBackPressed() {
        return backPressed;
    }

    /**
     * Clears what an edit session selected: the count and the checked flags.
     */
    public void resetEditData() {
        setSelectedCount(0);
        setIsChecked(false);
        setAllChecked(false);
    }

    public PlayParams getPlayParams() {
        return playParams;
    }

    public void setPlayParams(PlayParams params) {
        this.playParams = params;
    }

    /**
     * What to play once the list is up: a file id and, for non-audio origins, its type.
     */
    public static class PlayParams {
        /**
         * -1 means no file has been chosen.
         */
        private int fileId = -1;
        private int fileType = 0;

        /**
         * Each setter returns this, so calls chain, for example new
         * PlayParams().withFileId(7).withFileType(1).
         */
        public PlayParams withFileId(int fileId) {
            this.fileId = fileId;
            return this;
        }

        public PlayParams withFileType(int fileType) {
            this.fileType = fileType;
            return this;
        }
    }
}
