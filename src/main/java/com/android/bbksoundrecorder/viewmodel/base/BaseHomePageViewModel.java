/*
 * Holds the home screen's list and page UI state as LiveData fields, with a single HomePageBean
 * mirroring the page state code, search click id, search text and audio-list click id. Setters
 * that touch the bean change the shared homePage and hand it to updatePageState, which copies
 * changed fields into their own LiveData and then republishes homePageLive. Four audio lists are
 * keyed by an int type (1 record, 2 import, 3 share, anything else all) and read or written
 * through getListByType and setListByType. Page state is an int code, and the predicates classify
 * it by its hundreds group and last digit. Every write uses LiveData.setValue, so callers must be
 * on the main thread.
 */
package com.android.bbksoundrecorder.viewmodel.base;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.bean.AudioBean;
import com.android.bbksoundrecorder.bean.page.HomePageBean;
import com.android.bbksoundrecorder.list.FileSelectManager;
import com.vivo.recordbase.core.constant.PlayConstants;

import logging.Logger;

import f0.DeleteMessageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import app.storage.RecordStorageConfig;
import util.ThemeUtils;
import app.ui.AccessibilityUtils;

import com.vivo.recordplay.livedatabus.LiveDataBus;

/**
 * Subclasses must supply isSearchEnabled, and they are the only place pageResetSource can get a
 * value, since it is never assigned here.
 */
public abstract class BaseHomePageViewModel extends ViewModel {
    private static final String TAG = "SR/BaseHomePageViewModel";

    /**
     * Single mutable bean shared by every setter; updatePageState only acts when handed this exact
     * instance, so the bean's setters must return it for the chained calls below to have any
     * effect.
     */
    protected final HomePageBean homePage = new HomePageBean();
    /**
     * Seeded from the bean so the first comparison in setPageState2 matches the bean's starting
     * code.
     */
    protected MutableLiveData<Integer> pageState = new MutableLiveData<>(homePage.getPageState());
    /**
     * -1 means no search result is clicked; clearClickState restores this value.
     */
    protected final MutableLiveData<Integer> searchClickId = new MutableLiveData<>(-1);
    protected final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);
    protected final MutableLiveData<Integer> audioListClickId = new MutableLiveData<>(-1);
    protected final MutableLiveData<String> searchText = new MutableLiveData<>();
    protected final MutableLiveData<List<AudioBean>> allAudioList = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<List<AudioBean>> recordAudioList = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<List<AudioBean>> importAudioList = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<List<AudioBean>> shareAudioList = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<Boolean> searchMode = new MutableLiveData<>(false);
    protected MutableLiveData<Integer> listType = new MutableLiveData<>(0);
    protected MutableLiveData<HomePageBean> homePageLive = new MutableLiveData<>(homePage);
    protected MutableLiveData<Boolean> editMode = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> listEditHasChoose = new MutableLiveData<>(false);
    /**
     * Stays -1 until refreshNextAllowedTime first runs.
     */
    protected MutableLiveData<Long> nextAllowedTime = new MutableLiveData<>(-1l);
    protected MutableLiveData<Boolean> searchVisible = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> hasSelectedItems = new MutableLiveData<Boolean>(false);
    protected MutableLiveData<Boolean> shareEnabled = new MutableLiveData<Boolean>(false);
    protected MutableLiveData<Boolean> deleteEnabled = new MutableLiveData<Boolean>(false);
    protected MutableLiveData<Boolean> moveEnabled = new MutableLiveData<Boolean>(false);
    protected MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);
    /**
     * Holds either "file_origin_default" or "file_origin_single", the two values
     * getFileOriginByPath produces.
     */
    protected MutableLiveData<String> fileOrigin = new MutableLiveData<>("file_origin_default");
    protected MutableLiveData<Boolean> editShown = new MutableLiveData<>(false);
    protected MutableLiveData<Boolean> bottomTipShown = new MutableLiveData<>(false);
    /**
     * Left null here; resetPageState does nothing while it is null.
     */
    protected MutableLiveData<Integer> pageResetSource;
    /**
     * Plain field, not observable; only the getter and setter below touch it.
     */
    private long lastUpdateTime;

    public BaseHomePageViewModel() {

    }

    public HomePageBean getHomePage() {
        return homePage;
    }

    /**
     * A null list becomes an empty list, so getRecordAudioList never returns null after this
     * setter and setAudioListClickId2 can clear the list directly.
     */
    public void setRecordAudioList(List<AudioBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        recordAudioList.setValue(list);
    }

    public LiveData<HomePageBean> getHomePageLive() {
        return homePageLive;
    }

    public void setPageState2(int pageState) {
        Logger.debug(TAG, "setPageState=" + pageState);
        // Compares against the pageState LiveData rather than the bean, and skips equal values so
        // observers are not notified again.
        if (pageState != this.pageState.getValue()) {
            updatePageState(getHomePage().setPageState(pageState));
        }
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public void setSearchClickId2(int id) {
        if (id != searchClickId.getValue()) {
            updatePageState(getHomePage().setSearchClickId(id));
        }
    }

    public void setSearchText2(final String search) {
        // A null current text always counts as a change. Example: current null, search "ab"
        // updates; current "ab", search "ab" is skipped.
        if (searchText.getValue() == null || !searchText.getValue().equals(search)) {
            updatePageState(getHomePage().setSearchText(search));
        }
    }

    public boolean isSearchMode() {
        return Boolean.TRUE.equals(searchMode.getValue());
    }

    public LiveData<Boolean> getSearchVisibleLive() {
        return searchVisible;
    }

    public String getFileOrigin() {
        return fileOrigin.getValue();
    }

    public LiveData<String> getFileOriginLive() {
        return fileOrigin;
    }

    public boolean isEditMode() {
        return editMode.getValue();
    }

    public LiveData<Boolean> getEditModeLive() {
        return editMode;
    }

    public LiveData<Boolean> getListEditHasChooseLive() {
        return listEditHasChoose;
    }

    /**
     * Returns the first id, in list order, that the selection source reports as selected. It
     * returns -1 when the list is null or empty, or when nothing is selected.
     */
    public int findSelectedId(int type) {
        List<AudioBean> list = getListByType(type);
        if (list != null && !list.isEmpty()) {
            for (AudioBean audioBean : list) {
                int id = audioBean.getId();
                if (isSelectedFile(id)) {
                    return id;
                }
            }
        }
        return -1;
    }

    public List<AudioBean> getRecordAudioList() {
        return recordAudioList.getValue();
    }

    /**
     * Maps the current page group to its code ending in 2. Examples: 301 gives 302, 401 gives 402,
     * 203 gives 202, and 103 or any unlisted code gives 102.
     */
    public int getPageEditState() {
        int editState;
        if (isRecordEditState()) {
            editState = 302;
        } else if (isImportEditState()) {
            editState = 402;
        } else if (isAudioListState()) {
            editState = 202;
        } else {
            editState = 102;
        }
        Logger.debug(TAG, "getPageEditState type:" + editState);
        return editState;
    }

    public LiveData<Integer> getPageStateLive() {
        return pageState;
    }

    public int getSearchClickId2() {
        // homePageLive is seeded with homePage and updatePageState only ever stores that same
        // bean, so this reads the shared bean.
        return homePageLive.getValue().getSearchClickId();
    }

    public String getSearchText2() {
        return homePageLive.getValue().getSearchText();
    }

    public boolean isSmartServiceEnabled() {
        return AccessibilityUtils.getSwitchValue("smart_service_switch_key");
    }

    /**
     * True for both record edit codes (301, 302) and both import edit codes (401, 402).
     */
    public boolean isMultiEditState() {
        int pageState = homePageLive.getValue().getPageState();
        return 301 == pageState
                || 302 == pageState
                || 401 == pageState
                || 402 == pageState;
    }

    public boolean isRecordEditState() {
        boolean result = false;
        // This is the only state predicate that guards against homePageLive holding null.
        if (homePageLive.getValue() == null) {
            return result;
        }
        int pageState = homePageLive.getValue().getPageState();
        if (301 == pageState
                || 302 == pageState) {
            result = true;
        }
        return result;
    }

    public boolean isImportEditState() {
        int pageState = homePageLive.getValue().getPageState();
        return 401 == pageState
                || 402 == pageState;
    }

    public boolean isSingleFileOrigin() {
        // Both conditions must hold: a theme flag allows single-file mode, and the current origin
        // is the single-file value.
        return (ThemeUtils.isSingleFileModeSupported() || ThemeUtils.isSingleFileModeEnabled())
                && "file_origin_single".equals(getFileOrigin());
    }

    public abstract boolean isSearchEnabled();

    /**
     * Matches the codes ending in 2 across the four groups 100 to 400.
     */
    public boolean isNormalListState() {
        int pageState = homePageLive.getValue().getPageState();
        return 102 == pageState
                || 202 == pageState
                || 302 == pageState
                || 402 == pageState;
    }

    /**
     * The 200 group; this group also switches isSelectedFile over to DeleteMessageHelper.
     */
    public boolean isAudioListState() {
        int pageState = homePageLive.getValue().getPageState();
        return 201 == pageState
                || 202 == pageState
                || 203 == pageState;
    }

    public void refreshNextAllowedTime() {
        // One second after the current wall-clock time, in milliseconds.
        this.nextAllowedTime.setValue(System.currentTimeMillis() + 1000l);
    }

    /**
     * Removes only the first item with a matching id, then writes the same mutated list object
     * back so observers receive a setValue. Expects the list for this type to be non-null.
     */
    public void removeItemFromList(int audioId, int type) {
        List<AudioBean> list = getListByType(type);
        Iterator<AudioBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next().getId();
            if (audioId == id) {
                iterator.remove();
                break;
            }
        }
        setListByType(type, list);
    }

    public void clearClickState() {
        // Resets whichever click id belongs to the current state: the search click id in result
        // states 103 and 203, otherwise the audio-list click id.
        if (isSearchResultState()) {
            setSearchClickId2(-1);
        } else {
            setAudioListClickId2(-1);
        }
    }

    public boolean isSearchResultState() {
        int pageState = homePageLive.getValue().getPageState();
        return 103 == pageState || 203 == pageState;
    }

    /**
     * Keeps every item whose id is absent from deletingIds and stores a newly collected list.
     * Example: ids [4, 7, 9] with deletingIds [7] leaves [4, 9]. The type-to-list mapping matches
     * setListByType.
     */
    public void filterListByIds(ArrayList<Integer> deletingIds, int type) {
        List<AudioBean> list = getListByType(type);
        list = list.stream().filter(audioBean -> isNotInIds(deletingIds,
                audioBean)).collect(Collectors.toList());
        if (type == 2) {
            setImportAudioList(list);
        } else if (type == 1) {
            setRecordAudioList(list);
        } else if (type == 3) {
            setShareAudioList(list);
        } else {
            setAllAudioList(list);
        }
    }

    private static boolean isNotInIds(ArrayList<Integer> deletingIds, AudioBean audioBean) {
        // The int id is boxed, so contains compares it by Integer equality.
        return !deletingIds.contains(audioBean.getId());
    }

    public void resetSearchState() {
        // isAudioListState is evaluated before setPageState runs in the chain, so it reads the old
        // code. Examples: 203 becomes 201, while 103 and 302 both become 101. The search text is
        // cleared to null and the edit UI is hidden.
        updatePageState(getHomePage()
                .setSearchClickId(-1)
                .setPageState(isAudioListState() ? 201 : 101)
                .setSearchText(null));
        setEditShown(false);
    }

    public void notifyListRefresh() {
        if (isSearchResultState()) {
            // The value posted is null; only the key matters, and it selects the search-results
            // refresh or the main-list refresh.
            LiveDataBus.getInstance().with("search_result_change", Boolean.class).setValue(null);
        } else {
            LiveDataBus.getInstance().with("refresh_list", Boolean.class).setValue(null);
        }
    }

    /**
     * Case-insensitive prefix test, first against the internal root joined with RECORD_DIR and
     * then with the name built from PlayConstants.searchGuidedBytes, then against both names under
     * each external directory. The first match returns true; null, empty or unmatched paths return
     * false.
     */
    private boolean isRecordPath(String path) {
        if (path != null && !TextUtils.isEmpty(path)) {
            String rootPrefix = RecordStorageConfig.getInstance(AppFeature.getAppContext()).getInternalPath() +
                    File.separator;
            if (path.toLowerCase(Locale.ROOT).startsWith((rootPrefix + AppFeature.RECORD_DIR).toLowerCase(Locale.ROOT))) {
                Logger.debug(TAG, "getIsListDataByPath 1 path: " + path);
                return true;
            } else if (path.toLowerCase(Locale.ROOT).startsWith((rootPrefix + new String(PlayConstants.searchGuidedBytes)).toLowerCase(Locale.ROOT))) {
                Logger.debug(TAG, "getIsListDataByPath 2 path: " + rootPrefix + new String(PlayConstants.searchGuidedBytes));
                return true;
            } else {
                // addExternalStorage fills this list with the external storage roots to scan.
                List<String> cacheDirs = new ArrayList<>();
                RecordStorageConfig.getInstance(AppFeature.getAppContext()).addExternalStorage(cacheDirs);
                for (int i = 0; i < cacheDirs.size(); i++) {
                    if (path.toLowerCase(Locale.ROOT).startsWith((cacheDirs.get(i) + File.separator + AppFeature.RECORD_DIR).toLowerCase(Locale.ROOT))) {
                        Logger.e(TAG, "getIsListDataByPath 3 path: " + cacheDirs.get(i) + File.separator + AppFeature.RECORD_DIR);
                        return true;
                    }
                    if (path.toLowerCase(Locale.ROOT).startsWith((cacheDirs.get(i) + File.separator + new String(PlayConstants.searchGuidedBytes)).toLowerCase(Locale.ROOT))) {
                        Logger.e(TAG, "getIsListDataByPath 4 path: " + cacheDirs.get(i) + File.separator + new String(PlayConstants.searchGuidedBytes));
                        return true;
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The 200 group asks DeleteMessageHelper, and every other state asks FileSelectManager with
     * the app context.
     */
    protected boolean isSelectedFile(int id) {
        Logger.e(TAG, "findSelectFileId: selectId=" + id);
        return isAudioListState() ? DeleteMessageHelper.getInstance().isSelected(id)
                : FileSelectManager.getInstance().isSelected(AppFeature.getAppContext(), id);
    }


    public void setAllAudioList(List<AudioBean> list) {
        allAudioList.setValue(list);
    }

    public List<AudioBean> getAllAudioList() {
        return allAudioList.getValue();
    }

    public void setShareAudioList(List<AudioBean> list) {
        shareAudioList.setValue(list);
    }

    public List<AudioBean> getShareAudioList() {
        return shareAudioList.getValue();
    }

    public void setAudioListClickId2(int audioId) {
        Logger.debug(TAG, "setAudioListClickId=" + audioId);
        // The guard compares against the LiveData mirror, so an unchanged id causes no update.
        if (audioId != audioListClickId.getValue()) {
            updatePageState(getHomePage().setAudioListClickId(audioId));
        }
        // An id of zero or less in single-file origin empties the record list object in place
        // rather than setting a new value, so recordAudioList observers are not notified by this
        // step.
        if (audioId <= 0
                && isSingleFileOrigin()) {
            List<AudioBean> list = getRecordAudioList();
            list.clear();
        }
    }

    public int getAudioListClickId() {
        // Reads the bean directly rather than the audioListClickId LiveData.
        return homePage.getAudioListClickId();
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public LiveData<Integer> getAudioListClickIdLive() {
        return audioListClickId;
    }

    public void setImportAudioList(List<AudioBean> list) {
        importAudioList.setValue(list);
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setListType(int type) {
        listType.setValue(type);
    }

    public List<AudioBean> getImportAudioList() {
        return importAudioList.getValue();
    }

    /**
     * Type 1 is record, 2 is import, 3 is share, and any other value, including the initial 0, is
     * the all list.
     */
    public void setListByType(int type, List<AudioBean> list) {
        if (type == 1) {
            setRecordAudioList(list);
        } else if (type == 2) {
            setImportAudioList(list);
        } else if (type == 3) {
            setShareAudioList(list);
        } else {
            setAllAudioList(list);
        }
    }

    public List<AudioBean> getCurrentList() {
        // With the initial listType of 0, this resolves to the all list.
        return getListByType(getListType());
    }

    /**
     * Writes bottomTipShown, which isBottomTipShown reads, and only when the value differs;
     * Objects.equals also handles a null current value.
     */
    public void setHasTopBar(boolean status) {
        if (!Objects.equals(this.bottomTipShown.getValue(), status)) {
            this.bottomTipShown.setValue(status);
        }
    }

    public int getListType() {
        // Unboxes the stored Integer, which starts at 0.
        return listType.getValue();
    }

    public void resetPageState() {
        if (pageResetSource != null) {
            // The value 1 acts only as a signal to observers of pageResetSource.
            pageResetSource.setValue(1);
        }
    }

    public List<AudioBean> getListByType(int type) {
        if (type == 1) {
            return getRecordAudioList();
        }
        if (type == 2) {
            return getImportAudioList();
        }
        if (type == 3) {
            return getShareAudioList();
        }
        return getAllAudioList();
    }

    public void setHasSelectedItems(boolean hasSelectedItems) {
        // Like the other enable flags below, this notifies observers only on a real change.
        if (hasSelectedItems != this.hasSelectedItems.getValue()) {
            this.hasSelectedItems.setValue(hasSelectedItems);
        }
    }

    public boolean isBottomTipShown() {
        return Boolean.TRUE.equals(bottomTipShown.getValue());
    }

    public void setMoveEnabled(boolean moveEnabled) {
        if (moveEnabled != this.moveEnabled.getValue()) {
            this.moveEnabled.setValue(moveEnabled);
        }
    }

    public String getFileOriginByPath(String path) {
        // Paths under the recorder's own directories map to "file_origin_default", and anything
        // else, including null, maps to "file_origin_single".
        return isRecordPath(path) ? "file_origin_default" : "file_origin_single";
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        if (deleteEnabled != this.deleteEnabled.getValue()) {
            this.deleteEnabled.setValue(deleteEnabled);
        }
    }

    public boolean isHasSelectedItems() {
        return hasSelectedItems.getValue();
    }

    public void setShareEnabled(boolean shareEnabled) {
        if (shareEnabled != this.shareEnabled.getValue()) {
            this.shareEnabled.setValue(shareEnabled);
        }
    }

    public LiveData<Boolean> getHasSelectedItemsLive() {
        return hasSelectedItems;
    }

    public void setSelectedCount(int count) {
        this.selectedCount.setValue(count);
    }

    public boolean isMoveEnabled() {
        return moveEnabled.getValue();
    }

    public void updatePageState(HomePageBean homePageBean) {
        // A bean other than homePage is ignored entirely. Each mirror is set only when its value
        // changed, in the order click id, page state, search click id. homePageLive is then always
        // set, so its observers fire on every call, even when no field changed.
        if (this.homePage == homePageBean) {
            if (homePageBean.getAudioListClickId() != audioListClickId.getValue()) {
                audioListClickId.setValue(homePageBean.getAudioListClickId());
            }
            if (homePageBean.getPageState() != pageState.getValue()) {
                pageState.setValue(homePageBean.getPageState());
            }
            if (homePageBean.getSearchClickId() != searchClickId.getValue()) {
                searchClickId.setValue(homePageBean.getSearchClickId());
            }
            homePageLive.setValue(homePageBean);
        }
    }

    public LiveData<Boolean> getMoveEnabledLive() {
        return moveEnabled;
    }

    public void setLoading(boolean isLoading) {
        loadingState.setValue(isLoading);
    }

    public boolean isDeleteEnabled() {
        return deleteEnabled.getValue();
    }

    public void setSearchMode(boolean enter) {
        // No change guard here, so setting the same value notifies observers again; setEditMode
        // behaves the same way.
        this.searchMode.setValue(enter);
    }

    public LiveData<Boolean> getDeleteEnabledLive() {
        return deleteEnabled;
    }

    public void setEditShown(boolean editShown) {
        // Objects.equals tolerates a null stored value; observers fire only when the value
        // changes.
        if (!Objects.equals(this.editShown.getValue(), editShown)) {
            this.editShown.setValue(editShown);
        }
    }

    public boolean isShareEnabled() {
        return shareEnabled.getValue();
    }

    public void setSearchVisible(boolean visible) {
        if (visible != searchVisible.getValue()) {
            this.searchVisible.setValue(visible);
        }
    }

    public LiveData<Boolean> getShareEnabledLive() {
        return shareEnabled;
    }

    public void setFileOrigin(String fileOrigin) {
        // Skips the write when the origin string is unchanged, including when both values are
        // null.
        if (!Objects.equals(this.fileOrigin.getValue(), fileOrigin)) {
            this.fileOrigin.setValue(fileOrigin);
        }
    }

    public int getSelectedCount() {
        return selectedCount.getValue();
    }

    public void setEditMode(boolean enter) {
        this.editMode.setValue(enter);
    }

    public long getNextAllowedTime() {
        // Unboxes the stored Long, which is -1 before the first refresh.
        return nextAllowedTime.getValue();
    }

    public void setListEditHasChoose(boolean listEditHasChoose) {
        Logger.debug(TAG, "setListEditHasChoose=" + listEditHasChoose);
        // Notifies observers only when the flag actually changes.
        if (listEditHasChoose != this.listEditHasChoose.getValue()) {
            this.listEditHasChoose.setValue(listEditHasChoose);
        }
    }
}
