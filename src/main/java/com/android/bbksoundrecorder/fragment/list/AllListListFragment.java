/*
 * Shows the full list of recordings, picks and scrolls to the item to highlight, and reports usage
 * counts for the list once per day. onListDataLoaded is the entry point: an empty list goes to
 * onRenameFinished, and a filled list drives the adapter, the split-screen selection, the scroll
 * target and countAndSaveInfo. Per-record tallies are built on a worker thread, while record, call
 * and app totals arrive as bus events in handleReportData. The four mGet* flags gate
 * reportListCount: it sends one tracker event only after all the needed parts have arrived, then
 * resets the flags. checkFileIdAfterUpdate defers or starts updateFileIdAfter, which rewrites file
 * ids in the marks, notes and text tables after a migration or transfer.
 */
package com.android.bbksoundrecorder.fragment.list;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.task.ClearDirtyDataTask;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.RestoreUnsavedFilesTask;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.bean.InfoBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;

import app.recorder.RecordSdkInteractor;

import callbacks2.RecordController;

import soundrecord.query.SoundRecordFileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AllListListFragment extends BaseListFragment {
    public static final int DEFAULT_TYPE = 0;

    /**
     * Compares only against the last visible index, so a position scrolled off the top also counts
     * as visible. It returns false when no layout manager is attached.
     */
    private boolean isPositionVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        return position <= layoutManager.findLastVisibleItemPosition();
    }

    /**
     * The report observer is bound to the view lifecycle, but the jump observer is bound to the
     * activity, so it can fire while this fragment has no view; onJumpToPlayPosition checks
     * isAdded() for that reason.
     */
    private void registerBusObservers() {
        LiveDataBus.getInstance().getNoStickyLiveData("report_recorder_data", Bundle.class)
            .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(bundle -> handleReportData(bundle)));
        LiveDataBus.getInstance().getNoStickyLiveData("jump_to_play_position", Bundle.class)
            .observe(getActivity(), new BusObserverWrapper<>(bundle -> onJumpToPlayPosition(bundle)));
    }

    /**
     * Accepts each record_type (1, 2 or 3) once per reporting round, until reportListCount clears
     * its flag. The flag is set even when the bundle's trash flag differs from
     * pageViewModel.isSearchState(); in that case the flag marks the part as arrived but its
     * counts are not merged. Because putAll is used, keys from the three types add up in one
     * shared mReportBundle. Every call, including a repeat of an already seen type, triggers
     * another reportListCount attempt.
     */
    private void handleReportData(Bundle bundle) {
        int type = bundle.getInt("record_type");
        RecorderLog.debugTagged("SR/AllListListFragment", "REPORT_RECORDER_DATA type ： " + type + ", bundle=" + bundle);
        if (mReportBundle == null) {
            mReportBundle = new Bundle();
        }
        if (type == 1 && !mGetRecordReportData) {
            boolean isFromTrash = bundle.getBoolean("app_data_from_trash");
            RecorderLog.debugTagged("SR/AllListListFragment", "initObservers" +
                    " mGetListData : " + mGetListData + " mGetRecordReportData : " + mGetRecordReportData
                    + " mGetCallReportData : " + mGetCallReportData + " mGetAppReportData : " + mGetAppReportData);
            RecorderLog.debugTagged("SR/AllListListFragment", "initObservers bundle : " + bundle.toString());
            mGetRecordReportData = true;
            if (isFromTrash == pageViewModel.isSearchState()) {
                mReportBundle.putAll(bundle);
            }
        }
        if (type == 2 && !mGetCallReportData) {
            boolean isFromTrash = bundle.getBoolean("app_data_from_trash");
            RecorderLog.debugTagged("SR/AllListListFragment", "initObservers" +
                    " mGetListData : " + mGetListData + " mGetRecordReportData : " + mGetRecordReportData
                    + " mGetCallReportData : " + mGetCallReportData + " mGetAppReportData : " + mGetAppReportData);
            RecorderLog.debugTagged("SR/AllListListFragment", "initObservers bundle : " + bundle.toString());
            mGetCallReportData = true;
            if (isFromTrash == pageViewModel.isSearchState()) {
                mReportBundle.putAll(bundle);
            }
        }
        if (type == 3 && !mGetAppReportData) {
            boolean isFromTrash = bundle.getBoolean("app_data_from_trash");
            RecorderLog.debugTagged("SR/AllListListFragment", "initObservers" +
                    " mGetListData : " + mGetListData + " mGetRecordReportData : " + mGetRecordReportData
                    + " mGetCallReportData : " + mGetCallReportData + " mGetAppReportData : " + mGetAppReportData);
            RecorderLog.debugTagged("SR/AllListListFragment", "initObservers bundle : " + bundle.toString());
            mGetAppReportData = true;
            if (isFromTrash == pageViewModel.isSearchState()) {
                mReportBundle.putAll(bundle);
            }
        }
        reportListCount();
    }

    /**
     * Runs through recyclerView.post so the adapter has laid out the new data first. A target of 5
     * or more is shifted down by one, so 7 scrolls to 8 while 4 stays 4.
     */
    private void scrollAfterJump() {
        if (mScrollSpecifiedPosition != -1) {
            if (mScrollSpecifiedPosition >= 5) {
                mScrollSpecifiedPosition++;
            }
            recyclerView.smoothScrollToPosition(mScrollSpecifiedPosition);
        }
    }

    /**
     * Asks the adapter for the target index in the current list data and scrolls there on the next
     * frame. The value is stored in mScrollSpecifiedPosition, where onListDataLoaded also reads
     * it.
     */
    private void onJumpToPlayPosition(Bundle bundle) {
        if (isAdded() && adapter != null) {
            mScrollSpecifiedPosition = adapter.getScrollSpecifiedPosition(pageViewModel.getListData());
            RecorderLog.info("SR/AllListListFragment", "JUMP_TO_PLAY_POSITION mScollSpecifiedPosition : " + mScrollSpecifiedPosition);
            recyclerView.post(() -> scrollAfterJump());
        }
    }

    /**
     * Used by the delayed scroll in onListDataLoaded, which may have moved the target forward by
     * two first; -1 means no target.
     */
    private void smoothScrollToSpecified() {
        if (mScrollSpecifiedPosition != -1) {
            recyclerView.smoothScrollToPosition(mScrollSpecifiedPosition);
        }
    }

    public boolean mIsEditable = false;

    /**
     * Gathers the bundles from handleReportData and is read by reportListCount. That method clears
     * it and sets it to null after each report, and handleReportData creates it again on demand.
     */
    private Bundle mReportBundle;
    public RecordController mLoadingController;
    /**
     * Index of the list item to scroll to or select, or -1 for none. It is written by the adapter
     * lookups and changed by the split-screen and scroll logic in onListDataLoaded.
     */
    private int mScrollSpecifiedPosition = -1;
    private int mListSize;

    /**
     * Per-day tallies filled by the worker in countAndSaveInfo and sent by reportListCount.
     * reportListCount overwrites mFileRecNum with the sum of the record, call and app totals.
     */
    private int mFileRecNum = 0;
    private int mMarkRecNum = 0;
    private int mPicRecNum  = 0;
    private int mMarkVerNum = 0;

    private int mBackTextRecNum = 0;
    private int mAllSumNum;
    /**
     * countAndSaveInfo splits the info list into batches of 100. For 250 entries this gives 2 full
     * batches and a remainder of 50.
     */
    private int mBatchCount;
    private int mBatchRemainder;

    /**
     * Arrival flags for the parts of one report. reportListCount needs all four set, or only the
     * first three on overseas builds, and then resets them all to false.
     */
    private volatile boolean mGetRecordReportData   = false;
    private volatile boolean mGetCallReportData     = false;
    private volatile boolean mGetAppReportData      = false;
    private volatile boolean mGetListData           = false;
    /**
     * Search state captured when list data was last counted. reportListCount skips reporting if
     * the current state has changed since then, so counts from one mode are not sent under the
     * other.
     */
    private volatile boolean mIsFromTrashData       = false;

    /**
     * Filled by the worker in countAndSaveInfo and copied before use in its result callback.
     */
    private List<InfoBean> mInfoList = Collections.synchronizedList(new ArrayList<>());

    public static AllListListFragment newInstance(int recordType) {
        return new AllListListFragment(recordType);
    }

    /**
     * Passes type 1 to the base class, but onCreate sets recordType to 0 afterwards in every case.
     */
    public AllListListFragment() {
        this(1);
    }

    public AllListListFragment(int recordType) {
        super(recordType);
        RecorderLog.debugTagged("SR/AllListListFragment", "new RecordListFragment --");
    }

    @Override
    protected void initObservers() {
        // The bus observers are registered before the base class sets up its own observers.
        registerBusObservers();
        super.initObservers();
    }

    /**
     * Returns early when there is no view model, when the search state differs from
     * mIsFromTrashData, or when today's report for the current mode has already gone out. Missing
     * bundle keys read as 0 through Bundle.getInt, and app_from_num reads as null. The tracker
     * date is stored before the send, so the next check on the same day skips it.
     */
    private void reportListCount(){
        RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams ");
        if (pageViewModel == null) {
            return;
        }
        boolean isFromTrashData = pageViewModel.isSearchState();
        if (mIsFromTrashData != isFromTrashData) {
            RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams isFromTrashData : " + mIsFromTrashData);
            return;
        }
        // The list branch also needs the page state to equal 101; the trash branch only needs
        // search state and today's trash date.
        if ((DateTimeUtils.isToday(VcodeTrackerUtil.getReportListCountDate()) && pageViewModel.getPageStateLive() != null && pageViewModel.getPageStateLive().getValue() == 101)
                || (isFromTrashData && DateTimeUtils.isToday(VcodeTrackerUtil.getReportTrashListCountDate()))) {
            RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams today has report");
            return;
        }
        RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams mGetListData : " + mGetListData +
                " mGetRecordReportData : " + mGetRecordReportData + " mGetCallReportData : " + mGetCallReportData +
                " mGetAppReportData : " + mGetAppReportData);
        boolean canReport = false;
        if (mGetListData && mGetRecordReportData && mGetCallReportData && mGetAppReportData) {
            canReport = true;
        }
        // On overseas builds the app part is not required, so the first three flags are enough and
        // the app flag is ignored.
        if (OverseasUtils.isOverseas()) {
            if (!(mGetListData && mGetRecordReportData && mGetCallReportData)) {
                canReport = false;
            } else {
                canReport = true;
            }
        }
        // Flags are reset before the parameters are built, so a second call during this one cannot
        // send the same report twice.
        if (canReport) {
            mGetListData = false;
            mGetRecordReportData = false;
            mGetCallReportData = false;
            mGetAppReportData = false;
            RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams mGetListData : " + mGetListData +
                    " mGetRecordReportData : " + mGetRecordReportData + " mGetCallReportData : " + mGetCallReportData +
                    " mGetAppReportData : " + mGetAppReportData);
            HashMap<String, String> params = new HashMap<>();
            int recTotalNum = 0;
            int recQuickMarkNum = 0;
            int recPicNum = 0;
            int recTextConNum = 0;
            int recTextSumNum = 0;
            int smartNameNum = 0;
            int plainNameNum = 0;
            if (mReportBundle != null) {
                recTotalNum = mReportBundle.getInt("rec_num");
                recQuickMarkNum = mReportBundle.getInt("rec_mark_rec_num");
                recPicNum = mReportBundle.getInt("rec_mark_pic_num");
                recTextConNum = mReportBundle.getInt("rec_mark_ver_num");
                recTextSumNum = mReportBundle.getInt("rec_sum_num");
                smartNameNum = mReportBundle.getInt("rec_intel_name_rec_num");
                plainNameNum = mReportBundle.getInt("rec_ord_name_rec_num");
            }
            params.put("rec_num", Integer.toString(recTotalNum));
            params.put("rec_mark_rec_num", Integer.toString(recQuickMarkNum));
            params.put("rec_mark_pic_num", Integer.toString(recPicNum));
            params.put("rec_mark_ver_num", Integer.toString(recTextConNum));
            // Summary and naming counts are left out of the top-level parameters when the list
            // shows trash data.
            if (!isFromTrashData) {
                params.put("rec_sum_num", Integer.toString(recTextSumNum));
                params.put("rec_intel_name_rec_num", Integer.toString(smartNameNum));
                params.put("rec_ord_name_rec_num", Integer.toString(plainNameNum));
            }

            int callRecTotalNum = 0;
            int callRecQuickMarkNum = 0;
            int callPicNum = 0;
            int callTextConNum = 0;
            int callTextSumNum = 0;
            if (mReportBundle != null) {
                callRecTotalNum = mReportBundle.getInt("call_num");
                callRecQuickMarkNum = mReportBundle.getInt("call_mark_rec_num");
                callPicNum = mReportBundle.getInt("call_pic_rec_num");
                callTextConNum = mReportBundle.getInt("call_mark_ver_num");
                callTextSumNum = mReportBundle.getInt("call_sum_num");
            }
            params.put("call_num", Integer.toString(callRecTotalNum));
            params.put("call_mark_rec_num", Integer.toString(callRecQuickMarkNum));
            params.put("call_pic_rec_num", Integer.toString(callPicNum));
            params.put("call_mark_ver_num", Integer.toString(callTextConNum));
            if (!isFromTrashData) {
                params.put("call_sum_num", Integer.toString(callTextSumNum));
            }

            int appRecTotalNum = 0;
            int appRecQuickMarkNum = 0;
            int appPicNum = 0;
            int appTextConNum = 0;
            String appFromNum = "";
            int appTextSumNum = 0;
            if (mReportBundle != null) {
                appRecTotalNum = mReportBundle.getInt("app_num");
                appRecQuickMarkNum = mReportBundle.getInt("app_mark_rec_num");
                appPicNum = mReportBundle.getInt("app_pic_rec_num");
                appTextConNum = mReportBundle.getInt("app_mark_ver_num");
                appFromNum = mReportBundle.getString("app_from_num");
                appTextSumNum = mReportBundle.getInt("app_sum_num");
            }
            params.put("app_num", Integer.toString(appRecTotalNum));
            params.put("app_mark_rec_num", Integer.toString(appRecQuickMarkNum));
            params.put("app_pic_rec_num", Integer.toString(appPicNum));
            params.put("app_mark_ver_num", Integer.toString(appTextConNum));

            // The total file count is the sum of the three bus totals, not the worker's list size.
            // For example, 10 records, 3 calls and 2 app recordings give file_rec_num 15, even if
            // countAndSaveInfo had set 14.
            int sumTotalRecNum = recTotalNum + callRecTotalNum + appRecTotalNum;
            if (sumTotalRecNum != mFileRecNum) {
                mFileRecNum = sumTotalRecNum;
            }
            params.put("file_rec_num", Integer.toString(mFileRecNum));
            params.put("all_tab_num", Integer.toString(mFileRecNum));
            params.put("all_tab_mark_rec_num", Integer.toString(mMarkRecNum));
            params.put("all_tab_pic_rec_num", Integer.toString(mPicRecNum));
            params.put("all_tab_mark_ver_num", Integer.toString(mMarkVerNum));
            if (!isFromTrashData) {
                params.put("app_sum_num", Integer.toString(appTextSumNum));
                params.put("back_text_rec_num", Integer.toString(mBackTextRecNum));
                params.put("all_sum_num", Integer.toString(mAllSumNum));
            }
            RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams mSmartNameNumber : " + smartNameNum + " mNormalNameNumber : " + plainNameNum);

            // In search state the naming counts and app source go to the trash report under
            // different keys, and the trash date is stored instead of the list date.
            if (pageViewModel.isSearchState()) {
                params.put("intel_name_rec_num", Integer.toString(smartNameNum));
                params.put("ord_name_rec_num", Integer.toString(plainNameNum));
                params.put("app_from_num", appFromNum);
                VcodeTrackerUtil.setReportTrashListCountDate(DateTimeUtils.getDateStringYyyyMMdd());
                VcodeTrackerUtil.reportTrashListCountParams(params);
            } else {
                VcodeTrackerUtil.setReportListCountDate(DateTimeUtils.getDateStringYyyyMMdd());
                VcodeTrackerUtil.reportListCount(params);
            }

            // Clearing the bundle ensures the next round starts from empty counts;
            // handleReportData recreates it on the next event.
            if (mReportBundle != null) {
                mReportBundle.clear();
                mReportBundle = null;
            }
            RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams  enter over");
        }
    }

    /**
     * Null or empty input shows the empty view through onRenameFinished and stops there. Otherwise
     * the list is shared with SoundRecordFileManager and mListSize is recorded before
     * checkFileIdAfterUpdate, which compares against it.
     */
    public void onListDataLoaded(List<AudioBean> dataList) {
        if ((dataList == null) || dataList.isEmpty()) {
            RecorderLog.debugTagged("SR/AllListListFragment", "getListData dataList=" + dataList);
            onRenameFinished();
            return;
        }
        SoundRecordFileManager.getInstance().setListData(dataList);
        mListSize = dataList.size();
        checkFileIdAfterUpdate();
        // Hides the empty view and clears isDataReady, so onRenameFinished can show it again
        // later.
        if(listBlank != null) {
            listBlank.dismiss();
            isDataReady = false;
        }
        if (recyclerView == null) {
            initRecyclerView();
        }
        // The adapter computes the scroll target from the new list before it refreshes, and the
        // split-screen code below reads that target.
        if(adapter != null) {
            mScrollSpecifiedPosition = adapter.getScrollSpecifiedPosition(dataList);

            adapter.setDataAndRefresh(dataList);
            adapter.setItemActionCallback(this);
            RecorderLog.debugTagged("SR/AllListListFragment", "getListData mScollSpecifiedPosition: " + mScrollSpecifiedPosition);
        }
        if (mLoadingController != null) {
            mLoadingController.setEditButtonVisible(true);
        }

        // On large or folding screens one file is chosen for the detail pane. A valid scroll
        // target takes priority when countryCode is set, and an out-of-range target gives -1.
        // Otherwise the saved page index is kept if it is found and recording is not enabled;
        // failing that, the first item is chosen, the recording flag is cleared and the target
        // becomes 0.
        if (isLargeScreen || isFoldScreen) {
            if (pageViewModel != null) {
                int fileId = pageViewModel.getPageIndex();
                if (GlobalUtils.countryCode != null && -1 != mScrollSpecifiedPosition) {
                    if((mScrollSpecifiedPosition >= 0) && (mScrollSpecifiedPosition < dataList.size())) {
                        fileId = dataList.get(mScrollSpecifiedPosition).getId();

                    }else {
                        fileId = -1;
                    }
                } else {
                    if(-1 != fileId && !GlobalUtils.isRecordEnabled && findSelectFileId(fileId, pageViewModel.isSearchState())) {
                        //默认选择文件

                    }else{
                        if(!dataList.isEmpty()) {
                            fileId = dataList.get(0).getId();
                        }else{
                            fileId = -1;
                        }
                        GlobalUtils.isRecordEnabled = false;
                        mScrollSpecifiedPosition = 0;
                    }
                }
                // Only positive ids in the default list type are marked as playing, and only in
                // split layout.
                if ((fileId > 0) && (pageViewModel.getListType() == DEFAULT_TYPE)){
                    if(FoldFragmentUtil.getInstance(getContext()).isSplitType()){
                        if(adapter != null) {
                            adapter.setCurrentPlayFileId(fileId);
                        }
                    }
                    RecorderLog.debugTagged("SR/AllListListFragment", "getListData  fileId=" + fileId);
                }
            }
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            setListCommonLayoutBlurCalculator();
            recyclerView.clearFocus();
            // The auto-scroll is skipped when a refresh was requested; needRefresh is then cleared
            // so only that one load is affected.
            if ((mScrollSpecifiedPosition != -1) && (!needRefresh)) {
                if (GlobalUtils.countryCode != null) {
                    // Moves the target two items further when it is off screen and at least two
                    // items remain after it. With 20 items, target 10 and last visible index 6,
                    // the scroll goes to 12.
                    if (!isPositionVisible(mScrollSpecifiedPosition) && mScrollSpecifiedPosition < dataList.size() - 2) {
                        mScrollSpecifiedPosition = mScrollSpecifiedPosition + 2;
                    }
                    // Ends a pull-to-refresh that is still running when the target is off screen,
                    // before the delayed scroll starts.
                    if (refreshLayout.isRefreshing() && !isPositionVisible(mScrollSpecifiedPosition)) {
                        RecorderLog.debugTagged("SR/AllListListFragment", " mScollSpecifiedPosition:  " + mScrollSpecifiedPosition + " mLoadMoreRefreshLayout.getIsShowHeader() :" + refreshLayout.isRefreshing());
                        finishRefresh();
                    }
                    // The 50 ms delay lets the refreshed data lay out before
                    // smoothScrollToSpecified runs.
                    recyclerView.postDelayed(() -> smoothScrollToSpecified(), 50);
                }
            }
            needRefresh = false;
        }
        RecorderLog.debugTagged("SR/AllListListFragment", "getListData notifyDataSetChanged");
        countAndSaveInfo(dataList);
    }

    public void setLoadingController(RecordController Controller) {
        mLoadingController = Controller;
    }

    /**
     * Clears the update, migration and easy-transfer flags so checkFileIdAfterUpdate stops
     * triggering. It then posts a null value on refresh_db_change to notify observers that the
     * database changed.
     */
    protected void onDatabaseUpdateSuccess() {
        RecorderLog.debugTagged("SR/AllListListFragment", "updateDatabaseSuccess mRecordType:" + recordType);
        SoundRecordUtils.setUpdateFileIdBefore(context, false);
        SoundRecordUtils.setImmigrateFileIdSuccess(context, false);
        SoundRecordSPUtils.setEasyTransferSuccess(context,false);
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_db_change", Boolean.class).postValue(null);
    }

    @Override
    public void onRenameFinished() {
        // 列表为空的时候恢复默认状态
        SoundRecorderCloudSyncDataManager.getInstance().setSoundRecorderDataChanges(true, "showNoRecordView");
        if(null != pageViewModel) {
            pageViewModel.setSearching(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        initListEmptyView();

        if (listBlank != null && !isDataReady) {
            listBlank.show();
            VCommonLayoutCoordinator blankCoordinator = getActivity().findViewById(R.id.common_coordinator_layout);
            if (blankCoordinator != null) {
                blankCoordinator.getTargetVBlankView(true);
            }
            isDataReady = true;
        }
        setCommonLayoutBlurCalculator();
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                finishRefresh();
            }
        }
        if (mLoadingController != null) {
            mLoadingController.setEditButtonVisible(false);
        }
        mGetListData = true;
        if (pageViewModel != null) {
            mIsFromTrashData = pageViewModel.isSearchState();
        }
        reportListCount();
    }

    @Override
    public void updateFileIdAfter() {
        RecorderLog.debugTagged("SR/AllListListFragment", "updataFileIdAfter startSyncUpdateDb");
        ThreadPoolUtil.WorkerCallback task = new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                if (RecordDbUtils.ensureDb()) {
                    List<AudioBean> soundBeans = pageViewModel.getListByType(recordType);
                    for(AudioBean bean:soundBeans) {
                        RecordDbUtils.updateMarkFileId(bean.getId(), bean.getDiaplayName(), bean.getPath(), false);
                        RecordDbUtils.updateNotesFileId(bean.getId(), bean.getDiaplayName(), bean.getPath());
                        SoundSpeechSqliteHelper.getInstance().updateTextFileId(bean.getId(),bean.getDiaplayName(),bean.getPath());
                    }
                    if (SoundRecordUtils.isImmigrateFileIdSuccess(context)) {
                        RecordDbUtils.updatePhotoPath();
                    }
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
                RecorderLog.debugTagged("SR/AllListListFragment", "updataFileIdAfter onEnd" + " mListSize:" + mListSize +
                        "  MOVE_NUMBER:" + GlobalUtils.recordBitrate);
                // Success is declared only when the loaded list has at least
                // GlobalUtils.recordBitrate items. Success then cancels pending message 8 and
                // resets lastUpdateTime, so checkFileIdAfterUpdate can schedule a new timeout
                // later.
                if (mListSize >= GlobalUtils.recordBitrate){
                    onDatabaseUpdateSuccess();
                    handler.removeMessages(8);
                    lastUpdateTime = 0;
                    RecorderLog.debugTagged("SR/AllListListFragment", "updataFileIdAfter success");
                }
            }
        };

        ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(task, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // recordType is forced to 0 after super.onCreate, whatever type the constructor received.
        super.onCreate(savedInstanceState);
        RecorderLog.info("SR/AllListListFragment", "---<onCreated>---");
        recordType = 0;

        int RecordState = RecordSdkInteractor.getInstance().getRecordFrom();
        RecorderLog.debugTagged("SR/AllListListFragment", "scanTempFiles RecordState: " + RecordState);
        // Unsaved recordings are restored only when the record source is not 1, 2 or 4. Dirty-data
        // cleanup runs on every create.
        if(RecordState != 1 && RecordState != 2 && RecordState != 4){
            RestoreUnsavedFilesTask.restoreUnsavedFiles(AppFeature.getInstance());
        }
        new ClearDirtyDataTask().clearDirtyData(AppFeature.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        RecorderLog.debugTagged("SR/AllListListFragment", "onResume");

    }

    /**
     * Counts run only when today's list report, or today's trash report in search state, is still
     * pending. The worker takes one database query per record for marks, photos, labels and
     * summaries, using state 2 in search state and 0 otherwise. The result callback sends the
     * totals through reportListCount and, outside search state, the per-record entries in batches.
     */
    private void countAndSaveInfo(List<AudioBean> query) {
        if (pageViewModel == null) {
            return;
        }
        mIsFromTrashData = pageViewModel.isSearchState();
        RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams isSomeDay:" + DateTimeUtils.isToday(VcodeTrackerUtil.getReportListCountDate()));
        if (!DateTimeUtils.isToday(VcodeTrackerUtil.getReportListCountDate()) || (pageViewModel.isSearchState() && !DateTimeUtils.isToday(VcodeTrackerUtil.getReportTrashListCountDate()))) {
            ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
                @Override
                protected Object call() {
                    RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams call start");
                    // Counters are reset only when a previous run left entries behind, so every
                    // run starts its tallies from zero.
                    if (mInfoList.size() > 0) {
                        mInfoList.clear();
                        mFileRecNum = 0;
                        mMarkRecNum = 0;
                        mPicRecNum  = 0;
                        mMarkVerNum = 0;
                        mBackTextRecNum = 0;
                        mAllSumNum = 0;
                    }
                    for (AudioBean record : query) {
                        InfoBean info = new InfoBean();
                        info.setDuration(record.getDuration());
                        List<Long> markList = RecordDbUtils.getMarkList(record.getId(),
                                record.getPath(), pageViewModel.isSearchState() ? 2 : 0);
                        if (markList != null && markList.size() > 0) {
                            mMarkRecNum ++;
                            info.setMarkNum(markList.size());
                        } else {
                            info.setMarkNum(0);
                        }

                        if (RecordDbUtils.hasPhotos(record.getId(), pageViewModel.isSearchState() ? 2 : 0)) {
                            info.setHasPic(1);
                            mPicRecNum ++;
                        } else {
                            info.setHasPic(0);
                        }

                        boolean normal = RecordDbUtils.hasNormalLabels(record.getId(), pageViewModel.isSearchState() ? 2 : 0);
                        boolean background = RecordDbUtils.hasBackgroundLabels(record.getId(), pageViewModel.isSearchState() ? 2 : 0);
                        // mMarkVerNum and mBackTextRecNum both follow the normal-label result,
                        // while hasVer also counts background labels.
                        if (normal) {
                            mMarkVerNum ++;
                        }
                        if (normal) {
                            mBackTextRecNum ++;
                        }
                        if (normal || background) {
                            info.setHasVer(1);
                        } else {
                            info.setHasVer(0);
                        }

                        // Summaries are checked only for records that have either kind of label,
                        // so mAllSumNum can never exceed the labelled count.
                        if(info.getHasVer() == 1) {
                            if(SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(record.getId(), pageViewModel.isSearchState() ? 2 : 0)) {
                                mAllSumNum ++;
                            }
                        }
                        info.setType(SoundRecordUtils.getRecordType((record).getPath()));
                        mInfoList.add(info);
                    }
                    return null;
                }
                @Override
                protected void onResult(Object result) {
                    RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams onEnd");
                    if (mInfoList == null) {
                        RecorderLog.debugTagged("SR/AllListListFragment", "reportListCountParams mInfoList == null");
                        return;
                    }

                    // Works on a copy of the synchronized list. It stops if the list is empty or
                    // mGetListData is already set, which happens when an earlier load in this
                    // round already supplied list data.
                    List<InfoBean> infoList = new ArrayList<>(mInfoList);
                    if (infoList.isEmpty() || mGetListData) {
                        return;
                    }
                    mFileRecNum = infoList.size();
                    mBatchCount = infoList.size() / 100;
                    mBatchRemainder = infoList.size() % 100;
                    mGetListData = true;
                    reportListCount();

                    if (pageViewModel.isSearchState()) {
                        return;
                    }
                    // report the list content in batches of 100 entries
                    if (mBatchCount >= 0) {
                        if (infoList.isEmpty()) {
                            return;
                        }
                        // Sends full batches of 100. With 250 entries, i runs 0 and 1 and sends
                        // [0,100) and [100,200).
                        for (int i = 0; i < mBatchCount; i++) {
                            int fromIndex = i * 100;
                            int toIndex = Math.min(fromIndex + 100, infoList.size());
                            if (fromIndex < 0 || fromIndex >= toIndex) {
                                continue;
                            }
                            VcodeTrackerUtil.reportListContentParams(infoList.subList(fromIndex, toIndex));
                        }
                    }
                    // Sends the remaining entries after the full batches; for 250 entries that is
                    // [200,250).
                    if (mBatchRemainder > 0) {
                        if (infoList.isEmpty()) {
                            return;
                        }
                        int fromIndex = mBatchCount * 100;
                        int toIndex = Math.min((mBatchCount * 100) + mBatchRemainder, infoList.size());
                        if (fromIndex < 0 || fromIndex >= toIndex) {
                            return;
                        }
                        VcodeTrackerUtil.reportListContentParams(infoList.subList(fromIndex, toIndex));
                    }
                }
            });
        }

    }
    /**
     * Does nothing without a context or unless a migration or easy-transfer flag is set. When
     * GlobalUtils.recordBitrate is 0 or less and storage holds more files than the loaded list,
     * the id rewrite waits for a later load. Otherwise it starts at once.
     */
    private void checkFileIdAfterUpdate() {
        if(null == context) return;
        if (SoundRecordUtils.isImmigrateFileIdSuccess(context) || SoundRecordSPUtils.isEasyTransferSuccess(context)) {
            RecorderLog.debugTagged("SR/AllListListFragment", "updataFileIdAfter getEasyTranferSucess:" + SoundRecordSPUtils.isEasyTransferSuccess(context));
            if(GlobalUtils.recordBitrate <= 0) {
                final long realFileCount = recordPathViewModel.getTotalRecordSize();
                RecorderLog.debugTagged("SR/AllListListFragment", "updataFileIdAfter "
                        +" getFileCountFiltered:" + realFileCount + "  mListSize:" + mListSize);
                if(realFileCount > mListSize){
                    // schedule the overtime message only once until the update succeeds
                    if(0L >= lastUpdateTime){
                        lastUpdateTime = SystemClock.elapsedRealtime();
                        handler.sendEmptyMessageDelayed(8, 2 * 60 * 1000);
                        RecorderLog.debugTagged("SR/AllListListFragment", "updataFileIdAfter "
                                + "overtimeRealTime:" + lastUpdateTime);
                    }
                    RecorderLog.debugTagged("SR/AllListListFragment", "updataFileIdAfter return wait media scan");
                    return;
                }
            }
            updateFileIdAfter();
        }
    }
}
