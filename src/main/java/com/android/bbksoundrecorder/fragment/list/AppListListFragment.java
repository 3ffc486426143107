/*
 * Drives a recordings list page whose recordType is 3. onListDataLoaded either fills the adapter
 * and shows the RecyclerView, or falls back to onRenameFinished, which hides the list and shows
 * the blank view. Each non-empty load then calls reportListCount, which tallies marks, photos,
 * labels and summaries per recording on a worker thread. It passes the counters to
 * sendAppReportData, which posts a Bundle on the LiveDataBus channel report_recorder_data one
 * second later. The counter fields and mAppCountMap are shared between that worker and the main
 * thread, and isReporting keeps runs from overlapping; updateFileIdAfter re-links database rows
 * for recordings from the old recording folders and then posts refresh_db_change.
 */
package com.android.bbksoundrecorder.fragment.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.voiprecorder.page.AppCallingActivity;
import com.torviria.widget.blank.VBlankView;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.bean.InfoBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;
import app.storage.RecordStorageConfig;
import callbacks2.RecordController;
import cloud.dalvetec.util.CloudCoreSdkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AppListListFragment extends BaseListFragment {
    public static final int TYPE_APP = 0;
    private int scrollPosition = -1;
    // 上报时应用APP数量
    private int appCount = 0;
    // 上报时标记过的应用APP数量
    private int markedCount = 0;
    // 上报时照片过的应用APP数量
    private int picCount = 0;
    // 上报时语记过的应用APP数量
    private int verCount = 0;
    // 上报时摘要保存过的应用APP数量
    private int sumCount;
    // 各应用来源APP的count
    private HashMap<String, Integer> mAppCountMap = new LinkedHashMap<>();
    // 各应用来源APP名称集合
    String[] mAppNameList;
    // 是否在执行上报APP数据的操作
    private volatile boolean isReporting;
    private int listSize;
    public AppListListFragment() {
        this(TYPE_APP);
    }

    public AppListListFragment(int type) {
        super(type);
        RecorderLog.debugTagged("SR/AppListListFragment", "new AppListListFragment -- ");
    }

    /**
     * Seeds the map only when it is empty, putting nine source-app names in with count 0. Because
     * mAppCountMap is a LinkedHashMap, its iteration order matches mAppNameList, and updateAppMap
     * and getReportAppFromString index mAppNameList from 0 up to the map size on that basis.
     */
    private void initAppNameMap() {
        RecorderLog.debugTagged("SR/AppListListFragment", "initAppFromMap");
        if (mAppCountMap != null && mAppCountMap.size() == 0) {
            mAppNameList = new String[]{appContext.getString(R.string.app_phone_record),
                    appContext.getString(R.string.app_video_record),
                    appContext.getString(R.string.wechat),
                    appContext.getString(R.string.text_qq), appContext.getString(R.string.screen_record),
                    appContext.getString(R.string.taobao),
                    appContext.getString(R.string.short_video),
                    appContext.getString(R.string.dingding),
                    appContext.getString(R.string.nail_record)};
            for (String appName : mAppNameList) {
                mAppCountMap.put(appName, 0);
            }
            RecorderLog.debugTagged("SR/AppListListFragment", "initAppFromMap over");
        }
    }

    /**
     * Target of the blank view's centre button, built in updateEmptyView; the page is opened with
     * page_need_high_item set to true.
     */
    private void openCallingPage(View view) {
        RecorderLog.debugTagged("SR/AppListListFragment", "VBlankView.Builder(listBlank) onclick");
        Intent intent = new Intent(appContext, AppCallingActivity.class);
        intent.putExtra("page_need_high_item", true);
        startActivity(intent);
    }

    /**
     * Rebuilds the blank view only while the page state value is 101 and the fragment is attached;
     * in any other state listBlank is left as it is. isResetRequest true gives the icon and main
     * text only, while false also adds the assist text, a centre button that opens
     * AppCallingActivity, and the recoloured Lottie icon.
     */
    private void updateEmptyView(Boolean isResetRequest) {
        if (listBlank != null && pageViewModel != null &&
                pageViewModel.getPageStateLive() != null &&
                ((Integer) pageViewModel.getPageStateLive().getValue() == 101)
                && appContext != null && isAdded()) {
            String[] line1Colors = appContext.getResources().
                    getStringArray(R.array.list_blank_view_icon_change_color_leve_1);
            // The colour array is wrapped in a one-element list to match the parameter type of
            // setLottieKeyPaths2; only the non-reset branch uses it.
            List<String[]> targetResolveKeyPath = new ArrayList<>();
            targetResolveKeyPath.add(line1Colors);
            if (isResetRequest) {
                new VBlankView.BlankViewBuilder(listBlank).applyDefaults().setIconLottieJson(appContext.getResources()
                                .getString(R.string.animation_file))
                        .setBlankText2(appContext.getString(R.string.list_blank_view_text_no_call_records))
                        .setPageCenterVertical2(true)
                        .create();
            } else {
                new VBlankView.BlankViewBuilder(listBlank).applyDefaults()
                        .setIconLottieJson(appContext.getResources().getString(R.string.animation_file))
                        .setBlankText2(appContext.getString(R.string.list_blank_view_text_no_call_records))
                        .setBlankAssistText2(appContext.getString(R.string.list_blank_view_text_no_call_records_assist))
                        .setCenterButtons(appContext.getString(R.string.list_blank_view_run_record_button),
                                "", view -> openCallingPage(view), null)
                        .setCenterButtonColor(appContext.getResources().getColor(R.color.recordOpenCallingGuideBtnTextColor))
                        .setPageCenterVertical2(true)
                        .setLottieKeyPaths2(targetResolveKeyPath)
                        .create();
              }
           }
    }

    public RecordController listener;

    /**
     * 上报各类file的数量
     */
    private void reportListCount(List<AudioBean> audioBeans) {
        RecorderLog.debugTagged("SR/AppListListFragment", "reportListCountParams isSomeDay:" + DateTimeUtils.isToday(VcodeTrackerUtil.getReportListCountDate()));
        // Drops the call while an earlier tally is still running, so list loads that arrive during
        // a run are not counted twice.
        if (isReporting) {
            RecorderLog.debugTagged("SR/AppListListFragment", "reportListCountParams isStarted");
            return;
        }
        // Returns when the list count was already reported today and either the page is not in
        // search state or the trash count date is also today. So in search state a same-day run
        // still happens while the trash date is not today.
        if (DateTimeUtils.isToday(
                VcodeTrackerUtil.getReportListCountDate()) && (!pageViewModel.isSearchState() || DateTimeUtils.isToday(
                VcodeTrackerUtil.getReportTrashListCountDate()))) {
            return;
        }
        ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                RecorderLog.debugTagged("SR/AppListListFragment", "reportListCountParams call start");
                // Set at the start of the worker body and cleared in onResult, after the bundle
                // has been built from the counters.
                isReporting = true;
                List<InfoBean> beans = new ArrayList<>();
                // The counters are reset for each run and written only inside this loop; onResult
                // reads them after the loop has finished.
                appCount = 0;
                markedCount = 0;
                picCount = 0;
                verCount = 0;
                sumCount = 0;
                List<Long> markList;
                boolean isNormalFileLabelExist;
                boolean isBgLabelExist;
                for (AudioBean audioBean : audioBeans) {
                    InfoBean infoBean = new InfoBean();
                    infoBean.setDuration(audioBean.getDuration());
                    markList = RecordDbUtils.getMarkList(
                            audioBean.getId(), audioBean.getPath(), pageViewModel.isSearchState() ? 2 : 0);
                    if (!markList.isEmpty()) {
                        markedCount++;
                        infoBean.setMarkNum(markList.size());
                    } else {
                        infoBean.setMarkNum(0);
                    }
                    boolean isPhotosExist = RecordDbUtils.hasPhotos(audioBean.getId(), pageViewModel.isSearchState() ?
                            2 : 0);
                    if (isPhotosExist) {
                        infoBean.setHasPic(1);
                        picCount++;
                    } else {
                        infoBean.setHasPic(0);
                    }
                    isNormalFileLabelExist = RecordDbUtils.hasNormalLabels(audioBean.getId(),
                            pageViewModel.isSearchState() ? 2 : 0);
                    isBgLabelExist = RecordDbUtils.hasBackgroundLabels(audioBean.getId(),
                            pageViewModel.isSearchState() ? 2 : 0);
                    // A recording adds 1 to verCount if it has normal labels, background labels or
                    // both; having both still adds only 1.
                    if (isNormalFileLabelExist || isBgLabelExist) {
                        verCount++;
                        infoBean.setHasVer(1);
                    } else {
                        infoBean.setHasVer(0);
                    }
                    // Summaries are checked only for recordings with labels, so sumCount can never
                    // exceed verCount.
                    if (infoBean.getHasVer() == 1) {
                        boolean isExists = SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(audioBean.getId(), pageViewModel.isSearchState() ?
                                2 : 0);
                        if (isExists) {
                            sumCount++;
                        }
                    }
                    infoBean.setType(SoundRecordUtils.getRecordType(audioBean.getPath()));
                    // Counts into mAppCountMap only in search state; see updateAppMap.
                    updateAppMap(audioBean.getDiaplayName());
                    beans.add(infoBean);
                }
                return beans;
            }

            @Override
            protected void onResult(Object result) {
                RecorderLog.debugTagged("SR/AppListListFragment", "reportListCountParams onEnd");
                if (result instanceof List) {
                    List<?> beans = (List<?>) result;
                    // One InfoBean is added per AudioBean, so appCount equals the input list size;
                    // the beans themselves are not sent.
                    appCount = beans.size();
                    sendAppReportData();
                }
                isReporting = false;
            }
        });
    }


    /**
     * 发送APP详细数据上报
     * app需要上报的数据：录音总数、标记录音总数、拍照总数、语记总数、摘要保存总数、来源APP各自数量
     */
    private void sendAppReportData() {
        // The bundle takes whatever the counter fields hold when this is called. From
        // onRenameFinished they are not reset first, so they still hold the last run's values, or
        // 0 before any run.
        Bundle bundle = new Bundle();
        bundle.putInt("record_type", recordType);
        bundle.putInt("app_num", appCount);
        //app标记总数
        bundle.putInt("app_mark_rec_num", markedCount);
        //拍照总数
        bundle.putInt("app_pic_rec_num", picCount);
        //语记总数
        bundle.putInt("app_mark_ver_num", verCount);
        //摘要保存总数
        bundle.putInt("app_sum_num", sumCount);

        if (pageViewModel != null) {
            boolean isInTrashList = pageViewModel.isSearchState();
            //区分废纸篓列表与普通录音列表
            bundle.putBoolean("app_data_from_trash", isInTrashList);
            RecorderLog.debugTagged("SR/AppListListFragment", "sendAppReportData isFromTrashPage : " + isInTrashList);
            // app_from_num is added only in search state, the only state in which updateAppMap
            // counts anything. Building the string also clears mAppCountMap.
            if (pageViewModel.isSearchState()) {
                String appString = getReportAppFromString();
                //来源APP的录音文件数量
                bundle.putString("app_from_num", appString);
            }
        }
        RecorderLog.debugTagged("SR/AppListListFragment", "sendAppReportData mAppNumber:" + appCount + " mAppMarkNumber:" + markedCount + ", bundle=" + bundle);
        if (!OverseasUtils.isOverseas()) {
            // In overseas builds nothing is posted. Otherwise the post is delayed one second; the
            // Bundle already holds copies of the int values, so a later reset of the fields does
            // not change what is sent.
            handler.postDelayed(() -> postReportData(bundle), 1000);
        }
    }

    private static void postReportData(Bundle bundle) {
        LiveDataBus.getInstance()
                .getNoStickyLiveData("report_recorder_data", Bundle.class)
                .postValue(bundle);
    }

    /**
     * The position argument becomes the type passed on to BaseListFragment.
     */
    public static AppListListFragment newInstance(int position) {
        AppListListFragment fragment = new AppListListFragment(position);
        return fragment;
    }

    public void onListDataLoaded(List<AudioBean> list) {
        // A load that arrives after the page is detached, or after its host objects are gone, is
        // ignored.
        if (mainFragment == null || !isAdded() || appContext == null || getActivity() == null) {
            RecorderLog.debugTagged("SR/AppListListFragment", "getListData page not exit");
            return;
        }
        // The list is stored in the view model before the empty check, so an empty result also
        // replaces any previous list there.
        pageViewModel.setThirdList(list);
        // A null or empty list goes through onRenameFinished, which shows the blank view and sends
        // a report with the current counters; reportListCount is not reached.
        if (list == null || list.isEmpty()){
            onRenameFinished();
            return;
        }
        pageViewModel.setEditable(true);
        listSize = list.size();
        if (listBlank != null) {
            // Clearing isDataReady lets onRenameFinished show the blank view again the next time
            // the list becomes empty.
            listBlank.dismiss();
            isDataReady = false;
        }

        if (recyclerView == null) {
            initRecyclerView();
        }
        if (adapter != null) {
            adapter.setDataAndRefresh(list);
            pageViewModel.setDataLoaded(true);
            adapter.setItemActionCallback(this);
            scrollPosition = adapter.getScrollSpecifiedPosition(list);
            RecorderLog.debugTagged("SR/AppListListFragment", "getListData mScrollSpecifiedPosition: " + scrollPosition);
            // In split layout with list type 3, the previously selected file stays highlighted if
            // it is still in the list; otherwise the first item is used. For example, page index
            // -1 with a first item id of 12 selects 12, and an id of 0 or less is not applied.
            if (FoldFragmentUtil.getInstance(getContext()).isSplitType()
                    && pageViewModel.getListType() == 3) {
                int selectId = pageViewModel.getPageIndex();
                if (selectId == -1 || !findSelectFileId(selectId, pageViewModel.isSearchState())) {
                    selectId = list.get(0).getId();
                }
                if (selectId > 0 && adapter != null) {
                    adapter.setCurrentPlayFileId(selectId);
                }
                RecorderLog.debugTagged("SR/AppListListFragment", "getListData " + " fileId=" + selectId);
            }
        }
        if (listener != null) {
            listener.setEditButtonVisible(true);
            // The edit button is shown by default; in select mode with cloud sync available it
            // follows isEditable, which was set true above for a non-empty list.
            if (pageViewModel != null && pageViewModel.isInSelectMode() && CloudCoreSdkUtils.isCloudSyncAvailable()) {
                listener.setEditButtonVisible(pageViewModel.isEditable());
            }
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerView.getVFastScroller() != null) {
                recyclerView.getVFastScroller().setScrollerEnabled(true);
            }
            setListCommonLayoutBlurCalculator();
            recyclerView.clearFocus();
            needRefresh = false;
        }
        RecorderLog.debugTagged("SR/AppListListFragment", "notifyDataSetChanged");
        // Runs after the UI has been updated; the tally itself happens off the main thread.
        reportListCount(list);
    }

    public void setListener(RecordController listener) {
        this.listener = listener;
    }

    /**
     * Clears both call-file flags before posting, so a later updateFileIdAfter treats the transfer
     * as pending only if an old folder still exists. The null payload only signals
     * refresh_db_change.
     */
    protected void onDatabaseUpdated() {
        RecorderLog.debugTagged("updateDatabaseSuccess updateDatabaseSuccess", "SR/AppListListFragment");
        SoundRecordUtils.setUpdateCallFileSuccess(appContext, false);
        SoundRecordSPUtils.setCallFileTransferSuccess(appContext, false);
        LiveDataBus.getInstance().
                getNoStickyLiveData("refresh_db_change", Boolean.class).
                postValue(null);
    }


    @Override
    protected void initObservers() {
        super.initObservers();
        // Bound to the view lifecycle, so events are handled only while the view exists; the
        // Boolean payload becomes the isResetRequest of updateEmptyView.
        LiveDataBus.getInstance().getNoStickyLiveData("app_list_fragment_update_empty_view", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(isResetRequest -> updateEmptyView(isResetRequest)));
    }

    @Override
    public void onRenameFinished() {
        // Shared path for an empty list: it flags a data change for cloud sync, disables editing,
        // hides the list and its fast scroller, and shows the blank view.
        SoundRecorderCloudSyncDataManager.getInstance().setSoundRecorderDataChanges(true, "showNoRecordView");
        if (pageViewModel != null) {
            pageViewModel.setEditable(false);
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            if (recyclerView.getVFastScroller() != null) {
                recyclerView.getVFastScroller().setScrollerEnabled(false);
            }
        }
        initListEmptyView();
        // isDataReady lets the blank view show only once per empty state. It is set true only for
        // list type 3 with a main fragment, so for other list types the view is shown on every
        // call.
        if (listBlank != null && !isDataReady) {
            listBlank.show();
            if (mainFragment != null && (pageViewModel.getListType() == 3)) {
                isDataReady = true;
            }
        }
        setCommonLayoutBlurCalculator();
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            // A pull-to-refresh still in progress is ended here, so its indicator stops even
            // though no list is shown.
            if (refreshLayout.isRefreshing()) {
                finishRefresh();
            }
        }
        if (listener != null) {
            listener.setEditButtonVisible(false);
        }
        sendAppReportData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorderLog.info("SR/AppListListFragment", "---<onCreated>---");
        // Replaces the type given to the constructor as the recordType used by getListByType and
        // by the report bundle's record_type.
        recordType = 3;
    }

    /**
     * 更新 AppMap
     */
    private void updateAppMap(String appName) {
        RecorderLog.debugTagged("SR/AppListListFragment", "updateAppMap appName \uff1a " + appName);
        // Counts only in search state. Names are tested in mAppNameList order by substring, and
        // only the first match is counted. For example, a display name containing both the first
        // and third names increments only the first, and a name matching none is not counted.
        if (!pageViewModel.isSearchState()) {
            RecorderLog.debugTagged("SR/AppListListFragment", "updateAppMap return ");
            return;
        }
        int mapSize = mAppCountMap.size();
        if (mapSize == 0) {
            initAppNameMap();
            // mapSize is read again after seeding, so on the first call the loop covers every
            // entry.
            mapSize = mAppCountMap.size();
        }
        for (int i = 0; i < mapSize; i++) {
            if (appName.contains(mAppNameList[i])) {
                int number = mAppCountMap.get(mAppNameList[i]) + 1;
                mAppCountMap.put(mAppNameList[i], number);
                RecorderLog.debugTagged("SR/AppListListFragment", "updateAppMap appName : " + appName + " mAppNameList[i] : " + mAppNameList[i] + " number : " + number);
                break;
            }
        }
    }

    /**
     * 获取来源APP的录音文件数量的上报字符串格式
     */
    private String getReportAppFromString() {
        RecorderLog.debugTagged("SR/AppListListFragment", "getReportAppFromString");
        // Produces name_count pairs joined by &, in map order; counts of 2 and 0 for names A and B
        // give A_2&B_0. The map is cleared afterwards, so the next run starts again from zero
        // counts.
        int mapSize = mAppCountMap.size();
        if (mapSize == 0) {
            initAppNameMap();
        }
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < mapSize; j++) {
            sb.append(mAppNameList[j] + "_" + String.valueOf(mAppCountMap.get(mAppNameList[j])));
            if (j < mapSize - 1) {
                sb.append("&");
            }
        }
        RecorderLog.debugTagged("SR/AppListListFragment", "getReportAppFromString stringBuilder.toString() : " + sb);
        mAppCountMap.clear();
        return sb.toString();
    }

    @Override
    public void updateFileIdAfter() {
        RecorderLog.debugTagged("SR/AppListListFragment", "updataFileIdAfter startSyncUpdateDb call");
        // Does database work only when an old Call or SmartAnswer folder exists under the internal
        // path, or when a call-file transfer was recorded as successful. In both branches handler
        // message 8 is removed and lastUpdateTime is reset to 0.
        String softdir = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath();
        File file = new File(softdir + "/Recordings/Record" + "/Record_old/Call/");
        File call = new File(softdir + "/Recordings/Record" + "/Record_old/SmartAnswer/");
        if (file.exists() || call.exists() || SoundRecordSPUtils.isCallFileTransferSuccess(appContext)) {
            ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(new ThreadPoolUtil.WorkerCallback() {
                @Override
                protected Object call() {
                    // If ensureDb fails nothing is re-linked, but onResult still runs and clears
                    // the flags through onDatabaseUpdated.
                    if (RecordDbUtils.ensureDb()) {
                        List<AudioBean> audioBeans = pageViewModel.getListByType(recordType);
                        for (AudioBean audioBean : audioBeans) {
                            boolean isCallFile = audioBean.getPath().contains(
                                    "/Recordings/Record" + "/Record_old/");
                            // While the transfer flag is set, every recording of this type is
                            // re-linked, not only those under the old folder.
                            if (isCallFile || SoundRecordSPUtils.isCallFileTransferSuccess(appContext)) {
                                RecordDbUtils.updateMarkFileId(audioBean.getId(),
                                        audioBean.getDiaplayName(), audioBean.getPath(), true);
                                RecordDbUtils.updateNotesFileId(audioBean.getId(),
                                        audioBean.getDiaplayName(), audioBean.getPath());
                                SoundSpeechSqliteHelper.getInstance().
                                        updateTextFileId(audioBean.getId(),
                                                audioBean.getDiaplayName(), audioBean.getPath());
                            }
                        }
                        // Photo paths are updated once after the loop, and only when the
                        // update-call-file flag is set.
                        if (SoundRecordUtils.isUpdateCallFileSuccess(appContext)) {
                            RecordDbUtils.updatePhotoPath();
                        }
                    }
                    return null;
                }

                @Override
                protected void onResult(Object result) {
                    RecorderLog.debugTagged("SR/AppListListFragment", "updataFileIdAfter call success");
                    onDatabaseUpdated();
                    handler.removeMessages(8);
                    lastUpdateTime = 0;
                }
            }, getActivity());
        } else {
            RecorderLog.info("SR/AppListListFragment", "updataFileIdAfter no need updateCallFile");
            handler.removeMessages(8);
            lastUpdateTime = 0;
        }
    }
}
