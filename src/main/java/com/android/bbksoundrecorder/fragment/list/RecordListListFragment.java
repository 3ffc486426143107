/*
 * Shows the ordinary recording list and reports statistics about it. getListData stores the list
 * in the view model, then either fills the adapter and picks the selected item or shows the blank
 * view through onRenameFinished. Either path ends by sending a report. For a non-empty list,
 * reportListCount counts marks, photos, labels, summaries and smart names on a worker thread into
 * instance counters. sendRecordReportData copies those counters into a Bundle and posts it one
 * second later. updateFileIdAfter rewrites stored file ids for every recording of recordType,
 * which onCreate sets to 1. It clears the migration flags only once the list size reaches
 * GlobalUtils.recordBitrate.
 */
package com.android.bbksoundrecorder.fragment.list;

import android.os.Bundle;
import android.view.View;

import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.bean.InfoBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;

import callbacks2.RecordController;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordinary-recording variant of the list page; it differs from the call list in its counters, its
 * selection rules and the migration flags it clears.
 */
public class RecordListListFragment extends BaseListFragment {
    /**
     * Receives edit-button visibility changes; while null, getListData and onRenameFinished skip
     * the button.
     */
    public RecordController loadingListener = null;
    public boolean reportPending = false;
    private int listSize = 0;
    private int scrollSpecifiedPosition = -1;
    /**
     * Counters filled by the worker in reportListCount and read by sendRecordReportData; they keep
     * their values between passes, so the empty-list report reuses the last pass.
     */
    private int listNumber = 0;
    private int markRecNum = 0;
    private int markPicNum = 0;
    private int sumNum = 0;
    private int markVerNum = 0;
    private int intelNameRecNum = 0;
    private int ordNameRecNum = 0;

    /**
     * Delegates with fromType 1.
     */
    public RecordListListFragment() {
        this(1);
    }

    /** 录音列表展示Fragment. */
    public RecordListListFragment(int fromType) {

        super(fromType);

        RecorderLog.debugTagged("SR/RecordListListFragment", "new RecordListFragment --");
    }

    public static RecordListListFragment newInstance(int fromType) {

        return new RecordListListFragment(fromType);

    }

    /**
     * Publishes on the same "report_recorder_data" channel as CallListListFragment.
     */
    private static void postReportBundle(Bundle bundle) {

        LiveDataBus.getInstance().getNoStickyLiveData("report_recorder_data", Bundle.class).postValue(bundle);

    }

    /**
     * Starts a background counting pass unless today's report is already done. Unlike the call
     * list, there is no running-pass flag, so each qualifying call starts a new pass.
     */
    private void reportListCount(List<AudioBean> historyRecordList) {
        RecorderLog.debugTagged("SR/RecordListListFragment", "reportListCountParams isSomeDay:" + DateTimeUtils.isToday(VcodeTrackerUtil.getReportListCountDate()));
        //需要上报的情况： 录音列表当天没有上报过 或者 （是回收站 且 回收站的相关数据当天没有上报过）
        if (DateTimeUtils.isToday(VcodeTrackerUtil.getReportListCountDate()) && !(pageViewModel.isSearchState() && !DateTimeUtils.isToday(VcodeTrackerUtil.getReportTrashListCountDate()))) {
            return;
        }
        ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                RecorderLog.debugTagged("SR/RecordListListFragment", "reportListCountParams call start");
                List<InfoBean> resultList = new ArrayList<>();
                // listNumber is not reset here; it is reassigned from the result size in onResult.
                markRecNum = 0;
                markPicNum = 0;
                markVerNum = 0;
                sumNum = 0;
                intelNameRecNum = 0;
                ordNameRecNum = 0;
                for (AudioBean bean : historyRecordList) {

                    InfoBean infoBean = new InfoBean();
                    infoBean.setDuration(bean.getDuration());
                    // State 2 is passed in search state and 0 otherwise, the same as every other
                    // query in this loop.
                    List<Long> markList = RecordDbUtils.getMarkList(bean.getId(), bean.getPath(), pageViewModel.isSearchState() ? 2 : 0);
                    if (!markList.isEmpty()) {
                        markRecNum++;
                        infoBean.setMarkNum(markList.size());
                    } else {
                        infoBean.setMarkNum(0);
                    }
                    if (RecordDbUtils.hasPhotos(bean.getId(), pageViewModel.isSearchState() ? 2 : 0)) {
                        infoBean.setHasPic(1);
                        markPicNum++;
                    } else {
                        infoBean.setHasPic(0);
                    }
                    boolean hasNormalLabel = RecordDbUtils.hasNormalLabels(bean.getId(), pageViewModel.isSearchState() ? 2 : 0);
                    boolean hasBackgroundLabel = RecordDbUtils.hasBackgroundLabels(bean.getId(), pageViewModel.isSearchState() ? 2 : 0);
                    if (hasNormalLabel || hasBackgroundLabel) {
                        markVerNum++;
                        infoBean.setHasVer(1);
                    } else {
                        infoBean.setHasVer(0);
                    }
                    // Summaries count only for labelled recordings, so sumNum never exceeds
                    // markVerNum.
                    if (infoBean.getHasVer() == 1) {
                        if (SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(bean.getId(), pageViewModel.isSearchState() ? 2 : 0)) {
                            sumNum++;
                        }
                    }
                    // Each recording lands in exactly one of the two name counters, so their sum
                    // equals listNumber. Example: 5 recordings, 2 with a smart name, gives 2 and
                    // 3.
                    if (RecordDbUtils.hasSmartName(bean.getId())) {
                        intelNameRecNum++;
                    } else {
                        ordNameRecNum++;
                    }
                    // This local shadows the recordType field; the field is what the report
                    // carries.
                    int recordType = SoundRecordUtils.getRecordType(bean.getPath());

                    infoBean.setType(recordType);
                    resultList.add(infoBean);
                }

                return resultList;
            }

            @Override
            protected void onResult(Object result) {
                if (result instanceof List) {
                    List<InfoBean> resultList = (List<InfoBean>) result;
                    // listNumber is the count of recordings processed, because call() adds one
                    // entry per recording.
                    listNumber = resultList.size();
                    sendRecordReportData();
                }
            }
        });
    }

    /**
     * Builds the Bundle now from the current counters and posts it after 1000 ms, so later counter
     * changes do not alter this report.
     */
    private void sendRecordReportData() {
        Bundle reportData = new Bundle();
        reportData.putInt("record_type", recordType);
        reportData.putInt("rec_num", listNumber);
        reportData.putInt("rec_mark_rec_num", markRecNum);
        reportData.putInt("rec_mark_pic_num", markPicNum);
        reportData.putInt("rec_mark_ver_num", markVerNum);
        reportData.putInt("rec_sum_num", sumNum);
        reportData.putInt("rec_intel_name_rec_num", intelNameRecNum);
        reportData.putInt("rec_ord_name_rec_num", ordNameRecNum);
        // Without a view model the flag key is left out.
        if (pageViewModel!=null) {
            reportData.putBoolean("app_data_from_trash", pageViewModel.isSearchState());
        }
        RecorderLog.debugTagged("SR/RecordListListFragment", "sendRecordReportData mListNumber:" + listNumber + " mMarkNumber:" + markRecNum + ", bundle=" + reportData);
        handler.postDelayed(() -> {
            postReportBundle(reportData);
        }, 1000L);
    }

    /**
     * Refreshes the page with a new list, doing nothing once the fragment is detached or lacks its
     * parent fragment, context or activity.
     */
    public void getListData(List<AudioBean> mHistoryRecordList) {

        if (mainFragment == null || !isAdded() || context == null || getActivity() == null) {

            RecorderLog.debugTagged("SR/RecordListListFragment", "getListData page not exit");
            return;

        }

        // The list and edit type 0 are stored before the empty check, so they are set even for an
        // empty list.
        pageViewModel.setSelectedList(mHistoryRecordList);
        pageViewModel.setEditType(0);
        if (mHistoryRecordList == null || mHistoryRecordList.isEmpty()) {
            RecorderLog.debugTagged("SR/RecordListListFragment", "getListData dataList=" + mHistoryRecordList);
            onRenameFinished();
        } else {
            pageViewModel.setMultiSelect(true);
            listSize = mHistoryRecordList.size();
            RecorderLog.debugTagged("SR/RecordListListFragment", "getListData dataList=" + mHistoryRecordList.size());
            // isDataReady is reset so a later empty list can show the blank view again.
            if (listBlank != null) {
                listBlank.dismiss();
                isDataReady = false;
            }
            if (recyclerView == null) {

                initRecyclerView();

            }
            if (adapter != null) {

                // The scroll position is read before setDataAndRefresh so it can decide the scroll
                // delay applied to that refresh.
                scrollSpecifiedPosition = adapter.getScrollSpecifiedPosition(mHistoryRecordList);

                // With a country code set and a target position found, the scroll happens without
                // delay.
                if (GlobalUtils.countryCode != null && scrollSpecifiedPosition != -1) {
                    adapter.setScrollDelay(0L);
                }
                adapter.setDataAndRefresh(mHistoryRecordList);
                adapter.setItemActionCallback(this);
                RecorderLog.debugTagged("SR/RecordListListFragment", "getListData mScollSpecifiedPosition: " + scrollSpecifiedPosition);
            }

            if (loadingListener != null) {

                loadingListener.setEditButtonVisible(true);
            }
            // Selection is chosen only on large or foldable screens: the scroll target when a
            // country code is set and a target exists, otherwise the remembered page if recording
            // is not enabled and findSelectFileId finds it, otherwise the first item.
            if (isLargeScreen || isFoldScreen) {
                int pageId = pageViewModel.getPageIndex();
                if (GlobalUtils.countryCode != null && scrollSpecifiedPosition != -1) {
                    pageId = mHistoryRecordList.get(scrollSpecifiedPosition).getId();
                } else if (pageId != -1 && !GlobalUtils.isRecordEnabled && findSelectFileId(pageId, pageViewModel.isSearchState())) {
                } else {
                    // The fallback also clears GlobalUtils.isRecordEnabled and sets the scroll
                    // position to 0, so the first item is both selected and scrolled to.
                    pageId = mHistoryRecordList.get(0).getId();
                    GlobalUtils.isRecordEnabled = false;
                    scrollSpecifiedPosition = 0;
                }

                // Ids of 0 or below are never highlighted, and highlighting needs list type 1 and
                // a split layout.
                if (pageId > 0) {//第一条视图选中(默认选中)
                    if (pageViewModel.getListType() == 1) {
                        if (FoldFragmentUtil.getInstance(getContext()).isSplitType()) {
                            if (adapter != null) {
                                adapter.setCurrentPlayFileId((pageId));
                            }
                        }
                        RecorderLog.debugTagged("SR/RecordListListFragment", "getListData  fileId=" + pageId);

                    }

                }

            }

            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                if (recyclerView.getVFastScroller() != null) {
                    recyclerView.getVFastScroller().h0(true);
                }
                setListCommonLayoutBlurCalculator();
                recyclerView.clearFocus();
                // Marks the page as freshly shown so no further refresh is requested.
                needRefresh = false;
            }


            RecorderLog.debugTagged("SR/RecordListListFragment", "getListData notifyDataSetChanged");
            // The statistics pass runs after the UI update and may be skipped if today is already
            // reported.
            reportListCount(mHistoryRecordList);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the edit-button updates.
     */
    public void setLoadingListener(RecordController loadingListener) {

        this.loadingListener = loadingListener;

    }

    /**
     * Clears the three flags tied to file-id migration, then posts a null value on
     * "refresh_db_change".
     */
    protected void onDatabaseUpdated() {

        RecorderLog.debugTagged("SR/RecordListListFragment", "updateDatabaseSuccess mRecordType:" + recordType);
        SoundRecordUtils.setUpdateFileIdBefore(context, false);
        SoundRecordUtils.setImmigrateFileIdSuccess(context, false);
        SoundRecordSPUtils.setEasyTransferSuccess(context, false);
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_db_change", Boolean.class).postValue(null);

    }

    @Override
    public void onRenameFinished() {
        SoundRecorderCloudSyncDataManager.getInstance().setSoundRecorderDataChanges(true, "showNoRecordView");
        if (pageViewModel!=null){
            pageViewModel.setMultiSelect(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        initListEmptyView();

        // The blank view is shown only while not marked ready; for list type 1 it is then marked
        // ready until getListData resets the flag.
        if (listBlank != null && !isDataReady) {
            listBlank.show();
            if (mainFragment != null && pageViewModel.getListType() == 1) {
                isDataReady = true;
            }
        }
        // Called only in this empty-state path, not in getListData, which calls
        // setListCommonLayoutBlurCalculator instead.
        setCommonLayoutBlurCalculator();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            finishRefresh();
        }
        if (loadingListener != null) {
            loadingListener.setEditButtonVisible(false);
        }
        // Sends the counters currently held, without running a new counting pass.
        sendRecordReportData();
    }

    @Override
    public void updateFileIdAfter() {
        RecorderLog.debugTagged("SR/RecordListListFragment", "updataFileIdAfter startSyncUpdateDb");
        ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                // Nothing is updated if the database cannot be ensured, but onResult still runs
                // its size check.
                if (RecordDbUtils.ensureDb()) {
                    for (AudioBean bean : pageViewModel.getListByType(recordType)) {
                        // Unlike the call list, every recording is updated with no path filter,
                        // and false is passed to updateMarkFileId.
                        RecordDbUtils.updateMarkFileId(bean.getId(), bean.getDiaplayName(), bean.getPath(), false);
                        RecordDbUtils.updateNotesFileId(bean.getId(), bean.getDiaplayName(), bean.getPath());
                        SoundSpeechSqliteHelper.getInstance().updateTextFileId(bean.getId(), bean.getDiaplayName(), bean.getPath());
                    }

                    // Photo paths are rewritten only while the migration flag is still set, before
                    // onDatabaseUpdated clears it.
                    if (SoundRecordUtils.isImmigrateFileIdSuccess(context)) {
                        RecordDbUtils.updatePhotoPath();
                    }
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
                RecorderLog.debugTagged("SR/RecordListListFragment", "updataFileIdAfter onEnd mListSize:" + listSize + "  MOVE_NUMBER:" + GlobalUtils.recordBitrate);

                // The flags, message 8 and lastUpdateTime are reset only when listSize is at least
                // GlobalUtils.recordBitrate. Example: with a threshold of 5, a listSize of 10
                // completes, while a listSize of 3 leaves everything pending for a later call.
                if (listSize >= GlobalUtils.recordBitrate) {
                    onDatabaseUpdated();
                    handler.removeMessages(8);
                    lastUpdateTime = 0;
                    RecorderLog.debugTagged("SR/RecordListListFragment", "updataFileIdAfter success");
                }
            }
        }, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        RecorderLog.info("SR/RecordListListFragment", "---<onCreated>---");
        // Assigned after super.onCreate; it selects the list in updateFileIdAfter and is sent in
        // the report.
        recordType = 1;

    }

    /** 恢复. */
    @Override
    public void onResume() {

        // Adds only a log line to the base class behaviour.
        super.onResume();

        RecorderLog.debugTagged("SR/RecordListListFragment", "onResume");
    }
}
