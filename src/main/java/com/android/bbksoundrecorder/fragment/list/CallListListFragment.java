/*
 * Shows the call-recording list and reports statistics about it. getListData either fills the
 * adapter and restores the selection or, for an empty list, falls back to onRenameFinished, which
 * shows the blank view. Either path ends by sending a report. For a non-empty list,
 * reportListCount counts marks, photos, labels and summaries on a worker thread. It stores the
 * results in instance counters that sendCallReportData copies into a Bundle and posts after one
 * second. updateFileIdAfter rewrites stored file ids for recordings under the old recording
 * folders, then clears the migration flags through onDatabaseUpdated. recordType is set to 2 in
 * onCreate, and it selects the list used by that update.
 */
package com.android.bbksoundrecorder.fragment.list;

import android.os.Bundle;
import android.view.View;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.bean.InfoBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;

import callbacks2.RecordController;

import cloud.dalvetec.util.CloudCoreSdkUtils;

import app.storage.RecordStorageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Call-recording variant of the list page; the same flow appears in RecordListListFragment with
 * different counters, flags and a recordType of 2 instead of 1.
 */
public class CallListListFragment extends BaseListFragment {
    private static final String TAG = "SR/CallListFragment";
    public static final int PLACEHOLDER_INDEX = 0;
    /**
     * Receives edit-button visibility changes from getListData and onRenameFinished; while null,
     * those calls skip the button entirely.
     */
    public RecordController loadingListener = null;
    public boolean reportPending = false;
    /**
     * Written on the worker thread in call() and in onResult, and read in reportListCount, so
     * volatile lets the entry check see the worker's latest write.
     */
    private volatile boolean reportStarted = false;
    private int listSize = 0;
    private int scrollSpecifiedPosition = -1;
    /**
     * Statistics counters shared between the worker in reportListCount, which resets and fills
     * them, and sendCallReportData, which reads them; they keep their last values between passes.
     */
    private int callNumber = 0;
    private int callMarkRecNum = 0;
    private int callPicRecNum = 0;
    private int verifiedCount = 0;
    private int callMarkVerNum = 0;

    /**
     * Delegates with fromType 1.
     */
    public CallListListFragment() {
        this(1);
    }

    /** 通话录音列表展示Fragment. */
    public CallListListFragment(int fromType) {

        super(fromType);

        RecorderLog.debugTagged(TAG, "new CallListFragment --");
    }

    /**
     * Copies the current counter values into the Bundle immediately, so a counting pass that
     * starts during the one-second delay cannot change what this call posts.
     */
    private void sendCallReportData() {

        Bundle reportData = new Bundle();
        reportData.putInt("record_type", recordType);
        reportData.putInt("call_num", callNumber);
        reportData.putInt("call_mark_rec_num", callMarkRecNum);
        reportData.putInt("call_pic_rec_num", callPicRecNum);
        reportData.putInt("call_mark_ver_num", callMarkVerNum);
        reportData.putInt("call_sum_num", verifiedCount);
        // Without a view model the flag key is simply absent from the bundle.
        if (pageViewModel!=null) {
            reportData.putBoolean("app_data_from_trash", pageViewModel.isSearchState());
        }
        RecorderLog.debugTagged(TAG, "sendCallReportData mCallNumber:" + callNumber + " mCallMarkNumber:" + callMarkRecNum + ", bundle=" + reportData);

        // Posting is deferred 1000 ms on the base class handler; the lambda captures only the
        // already-built bundle.
        handler.postDelayed(() -> {

            postReportBundle(reportData);

        }, 1000L);
    }

    /**
     * Static because it needs no fragment state; it publishes on the same "report_recorder_data"
     * channel that RecordListListFragment uses.
     */
    private static void postReportBundle(Bundle bundle) {

        LiveDataBus.getInstance().getNoStickyLiveData("report_recorder_data", Bundle.class).postValue(bundle);

    }

    public static CallListListFragment newInstance(int fromType) {

        return new CallListListFragment(fromType);

    }

    /**
     * Starts one background counting pass over the given list unless a pass is already running or
     * today's report has already been made.
     */
    private void reportListCount(List<AudioBean> historyRecordList) {
        RecorderLog.debugTagged(TAG, "reportListCountParams isSomeDay:" + DateTimeUtils.isToday(VcodeTrackerUtil.getReportListCountDate()));
        if (reportStarted) {
            RecorderLog.debugTagged(TAG, "reportListCountParams isStarted");
            return;
        }
        //需要上报的情况： 录音列表当天没有上报过 或者 （是回收站 且 回收站的相关数据当天没有上报过）
        if (DateTimeUtils.isToday(VcodeTrackerUtil.getReportListCountDate()) && !(pageViewModel.isSearchState() && !DateTimeUtils.isToday(VcodeTrackerUtil.getReportTrashListCountDate()))) {
            return;
        }
        ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                RecorderLog.debugTagged(TAG, "reportListCountParams call start");
                // The flag is raised inside call(), on the worker, and lowered in onResult after
                // the report is sent.
                reportStarted = true;
                List<InfoBean> resultList = new ArrayList<>();
                // Reset so each pass counts from zero instead of adding to the totals of an
                // earlier pass.
                callNumber = 0;
                callMarkRecNum = 0;
                callPicRecNum = 0;
                callMarkVerNum = 0;
                verifiedCount = 0;
                for (AudioBean bean : historyRecordList) {

                    InfoBean infoBean = new InfoBean();
                    infoBean.setDuration(bean.getDuration());
                    // Every database query in this loop passes state 2 when the view model is in
                    // search state and 0 otherwise; a null mark list is counted as having no
                    // marks.
                    List<Long> markList = RecordDbUtils.getMarkList(bean.getId(), bean.getPath(), pageViewModel.isSearchState() ? 2 : 0);
                    if (markList != null && markList.size() > 0) {
                        callMarkRecNum++;
                        infoBean.setMarkNum(markList.size());
                    } else {
                        infoBean.setMarkNum(0);
                    }

                    if (RecordDbUtils.hasPhotos(bean.getId(), pageViewModel.isSearchState() ? 2 : 0)) {
                        infoBean.setHasPic(1);
                        callPicRecNum++;
                    } else {
                        infoBean.setHasPic(0);
                    }

                    // A recording counts once toward callMarkVerNum if it has either kind of
                    // label, even if it has both.
                    boolean hasNormalLabel = RecordDbUtils.hasNormalLabels(bean.getId(), pageViewModel.isSearchState() ? 2 : 0);
                    boolean hasBackgroundLabel = RecordDbUtils.hasBackgroundLabels(bean.getId(), pageViewModel.isSearchState() ? 2 : 0);
                    if (hasNormalLabel || hasBackgroundLabel) {
                        callMarkVerNum++;
                        infoBean.setHasVer(1);
                    } else {
                        infoBean.setHasVer(0);
                    }
                    // Summaries are checked only for labelled recordings, so verifiedCount never
                    // exceeds callMarkVerNum. Example: 3 recordings, 2 labelled, 1 of those with a
                    // summary gives callMarkVerNum 2 and verifiedCount 1.
                    if (infoBean.getHasVer() == 1) {
                        if (SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(bean.getId(), pageViewModel.isSearchState() ? 2 : 0)) {
                            verifiedCount++;
                        }
                    }
                    // This local shadows the recordType field; the field, not this per-item value,
                    // goes into the report bundle.
                    int recordType = SoundRecordUtils.getRecordType(bean.getPath());

                    infoBean.setType(recordType);
                    resultList.add(infoBean);
                }

                return resultList;
            }

            @Override
            protected void onResult(Object result) {
                RecorderLog.debugTagged(TAG, "reportListCountParams onEnd");
                if (result instanceof List) {
                    List<InfoBean> resultList = (List<InfoBean>) result;
                    callNumber = resultList.size();
                    sendCallReportData();
                }
                // Cleared whatever the result type, so the next getListData can start another
                // pass.
                reportStarted = false;
            }
        });
    }

    /**
     * Refreshes the page with a new list, doing nothing once the fragment is detached or lacks its
     * parent fragment, context or activity.
     */
    public void getListData(List<AudioBean> mHistoryRecordList) {

        if (mainFragment == null || !isAdded() || context == null || getActivity() == null) {

            RecorderLog.debugTagged(TAG, "getListData page not exit");
            return;

        }

        // Stored before the empty check, so the view model also receives a null or empty list.
        pageViewModel.setSecondList(mHistoryRecordList);
        if (mHistoryRecordList == null || mHistoryRecordList.isEmpty()) {
            // An empty or null list switches to the blank view, which also sends a report using
            // the counters from the last pass (0 if none ran).
            onRenameFinished();

        } else {

            pageViewModel.setFolderMode(true);
            listSize = mHistoryRecordList.size();

            // isDataReady is reset so a later empty list lets onRenameFinished show the blank view
            // again.
            if (listBlank != null) {
                listBlank.dismiss();
                isDataReady = false;
            }

            if (recyclerView == null) {

                initRecyclerView();

            }

            // adapter is checked separately because initRecyclerView above is not guaranteed to
            // have produced one.
            if (adapter != null) {

                adapter.setDataAndRefresh(mHistoryRecordList);
                adapter.setCallListMode(true);
                adapter.setItemActionCallback(this);
                scrollSpecifiedPosition = adapter.getScrollSpecifiedPosition(mHistoryRecordList);
                RecorderLog.debugTagged(TAG, "getListData mScrollSpecifiedPosition: " + scrollSpecifiedPosition);
                // Selection highlighting only happens in split layout for list type 2.
                if (FoldFragmentUtil.getInstance(getContext()).isSplitType()) {
                    if (pageViewModel.getListType() == 2) {
                        int pageId = pageViewModel.getPageIndex();
                        // The empty branch keeps the restored page id when findSelectFileId finds
                        // it; otherwise the first recording's id is used instead.
                        if (pageId != -1 && findSelectFileId(pageId, pageViewModel.isSearchState())) {
                        } else {
                            pageId = mHistoryRecordList.get(0).getId();
                        }
                        // Ids of 0 or below are never marked as the current file.
                        if (pageId > 0) {//第一条视图选中(默认选中)||恢复选中
                            if (adapter != null) {
                                adapter.setCurrentPlayFileId((pageId));
                            }
                        }
                        RecorderLog.debugTagged(TAG, "getListData  fileId=" + pageId);

                    }
                }
            }

            if (loadingListener != null) {
                loadingListener.setEditButtonVisible(true);
                // In select mode with cloud sync available, visibility follows folder mode, which
                // was set to true above, so the button stays visible.
                if (pageViewModel.isInSelectMode()) {
                    if (CloudCoreSdkUtils.isCloudSyncAvailable()) {
                        loadingListener.setEditButtonVisible(pageViewModel.isFolderMode());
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

            RecorderLog.debugTagged(TAG, "notifyDataSetChanged");
            // The report pass runs after the UI is updated; it is skipped while another pass is
            // running or when already reported today.
            reportListCount(mHistoryRecordList);
        }
    }

    public void setLoadingListener(RecordController loadingListener) {

        this.loadingListener = loadingListener;

    }

    /**
     * Clears the two flags that updateFileIdAfter reads to decide whether work remains, then posts
     * a null value on "refresh_db_change".
     */
    protected void onDatabaseUpdated() {

        RecorderLog.debugTagged("updateDatabaseSuccess updateDatabaseSuccess", TAG);
        SoundRecordUtils.setUpdateCallFileSuccess(context, false);
        SoundRecordSPUtils.setCallFileTransferSuccess(context, false);
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_db_change", Boolean.class).postValue(null);

    }

    @Override
    public void onRenameFinished() {
        SoundRecorderCloudSyncDataManager.getInstance().setSoundRecorderDataChanges(true, "showNoRecordView");
        if (pageViewModel!=null) {
            pageViewModel.setFolderMode(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        initListEmptyView();

        // The blank view is shown only while not marked ready; for list type 2 it is then marked
        // ready, so repeated calls do not show it again until getListData resets the flag.
        if (listBlank != null && !isDataReady) {
            listBlank.show();
            if (mainFragment != null && pageViewModel.getListType() == 2) {
                isDataReady = true;
            }
        }
        // Ends a pull-to-refresh that may still be spinning.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            finishRefresh();
        }
        if (loadingListener != null) {
            loadingListener.setEditButtonVisible(false);
        }
        // Sends whatever the counters currently hold, without running a new counting pass.
        sendCallReportData();
    }

    @Override
    public void updateFileIdAfter() {
        RecorderLog.debugTagged(TAG, "updataFileIdAfter startSyncUpdateDb call");
        String partPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath();
        File recSmartAnswerOldPath = new File(partPath + "/Recordings/Record/Record_old/SmartAnswer/");
        File recCallOldPath = new File(partPath + "/Recordings/Record/Record_old/Call/");
        // Work is skipped only when neither old folder exists and the transfer flag is unset.
        // Example: the old Call folder exists, so the first operand is false and the else branch
        // runs.
        if (!(recCallOldPath.exists() || recSmartAnswerOldPath.exists()) && !SoundRecordSPUtils.isCallFileTransferSuccess(context)) {
            RecorderLog.info(TAG, "updataFileIdAfter no need updateCallFile");
            // Cancels pending message 8 on the handler and zeroes lastUpdateTime; the success path
            // below does the same.
            handler.removeMessages(8);
            lastUpdateTime = 0;
        } else {
            ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(new ThreadPoolUtil.WorkerCallback() {
                @Override
                protected Object call() {
                    // Nothing is updated if the database cannot be ensured, but onResult still
                    // clears the flags.
                    if (RecordDbUtils.ensureDb()) {
                        for (AudioBean bean : pageViewModel.getListByType(recordType)) {
                            // A recording is updated when its path is under an old recording
                            // folder, or for every recording once the transfer flag is set. This
                            // class passes true to updateMarkFileId, whereas
                            // RecordListListFragment passes false.
                            if (bean.getPath().contains("/Recordings/Record/Record_old/")
                                    || SoundRecordSPUtils.isCallFileTransferSuccess(context)) {
                                RecordDbUtils.updateMarkFileId(bean.getId(), bean.getDiaplayName(), bean.getPath(), true);
                                RecordDbUtils.updateNotesFileId(bean.getId(), bean.getDiaplayName(), bean.getPath());
                                SoundSpeechSqliteHelper.getInstance().updateTextFileId(bean.getId(), bean.getDiaplayName(), bean.getPath());
                            }
                        }

                        // Photo paths are rewritten only while the call-file update flag is still
                        // set, before onDatabaseUpdated clears it.
                        if (SoundRecordUtils.isUpdateCallFileSuccess(context)) {
                            RecordDbUtils.updatePhotoPath();
                        }
                    }
                    return null;
                }

                @Override
                protected void onResult(Object result) {
                    RecorderLog.debugTagged(TAG, "updataFileIdAfter call success");
                    onDatabaseUpdated();
                    handler.removeMessages(8);
                    lastUpdateTime = 0;
                }
            }, getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        RecorderLog.info(TAG, "---<onCreated>---");
        // Assigned after super.onCreate; updateFileIdAfter and both report bundles read this
        // value.
        recordType = 2;

    }
}
