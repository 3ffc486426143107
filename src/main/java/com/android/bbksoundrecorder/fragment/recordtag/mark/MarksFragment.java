/*
 * Shows the marks saved for one recording on the detail page and lets the user delete, rename,
 * seek to and add them. The marks live in an activity-scoped view model chosen by the
 * page_type_key argument. FindMarksTask reads them from the recordermarks table off the main
 * thread and copies them into that list on the main thread, and MarkItemAdapter displays the list.
 * Deletes and renames update the list, the database and, through LiveDataBus, the search results,
 * while MarksPageListener receives seek requests and mark-time changes. onCreateView sets up the
 * list and then starts the first query.
 */
package com.android.bbksoundrecorder.fragment.recordtag.mark;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.adapter.MarkItemAdapter;
import com.android.bbksoundrecorder.bean.MarkItem;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.aiaudiokit.widget.animation.MarkItemAnimator;
import com.android.bbksoundrecorder.view.manager.CatchLinearLayoutManager;
import com.android.bbksoundrecorder.viewmodel.base.BaseDetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.DetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.TrashDetailPageViewModel;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.recordbase.core.data.db.RecordDbUtils;

import logging.Logger;
import data.DatabaseHelper;
import data.MarkRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.ActionReporter;
import utils.DialogHelper;
import utils.MarkDeleteUtils;
import utils.RecyclerViewUtils;
import util.ThemeUtils;

import callback.MarksPageListener;

import callbacks2.ClickListenerWrapper;

import com.vivo.recordplay.livedatabus.LiveDataBus;

/*
 * 描述：详情页标记Fragment
 */
public class MarksFragment extends BaseFragment {
    private static final String TAG = "SR/MarksFragment";

    // 数据
    private MarkItemAdapter adapter;
    /**
     * 1 selects the normal detail view model and any other value selects the trash one. The value
     * 2 also switches the query to rows whose _file_state_type is 2.
     */
    private int pageType;
    /**
     * Receives seek requests, the remaining mark times after a delete, and a call when the last
     * mark is deleted. Every call site checks it for null first.
     */
    public MarksPageListener marksListener;

    public void setMarksListener(MarksPageListener listener) {
        this.marksListener = listener;
    }

    /**
     * Holds the value of VThemeIconUtils.p() taken in onCreate. onResume compares it with a fresh
     * call to decide whether to redraw the list.
     */
    private int themeFlag;

    // Model
    private BaseDetailPageViewModel viewModel;

    // UI组件
    private RecyclerView recyclerView;
    private BaseActivity hostActivity;
    private LinearLayoutManager layoutManager;
    private Dialog renameDialog;
    private Dialog popupDialog;
    private boolean isScrolling;

    // 扫描数据库任务
    private FindMarksTask queryTask;
    /**
     * Set from DatabaseHelper.getInstance() in onCreate. The query and the rename each skip their
     * database work while it is null.
     */
    private DatabaseHelper database;
    /**
     * Position of the mark whose delete dialog was opened last. deleteConfirmed reads it because
     * the dialog callback carries no position.
     */
    private int selectedPosition;

    public static MarksFragment newInstance(Bundle bundle) {
        MarksFragment fragment = new MarksFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 解析参数
    private void parseArguments() {
        // A missing key falls back to 1. With no arguments at all, pageType keeps its field
        // default of 0, which initViewModel treats like the trash page.
        try {
            Bundle parseArguments = getArguments();
            if (parseArguments != null) {
                this.pageType = parseArguments.getInt("page_type_key", 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, "parserArguments e:" + e);
        }
    }

    // 初始化ViewModel
    private void initViewModel() {
        // Both models come from the activity's ViewModelProvider, so other fragments of the same
        // activity that ask for that class share this instance and its mark list.
        if (pageType == 1) {
            // 正常详情页使用DetailPageViewModel
            viewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        } else {
            // 垃圾桶详情页使用TrashDetailPageViewModel
            viewModel = new ViewModelProvider(requireActivity()).get(TrashDetailPageViewModel.class);
        }
    }

    // 扫描数据库
    private class FindMarksTask extends AsyncTask<Boolean, Void, Boolean> {
        /**
         * Filled on the background thread and read only in onPostExecute, after doInBackground has
         * returned.
         */
        private final List<MarkItem> foundMarks = new ArrayList<>();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(Boolean... params) {
            Logger.debug(TAG, "<findCursor>");
            // The selection below matches this file id plus a state value. The state value is 0
            // for any pageType except 2, so page type 1 reads _file_state_type = 0 and page type 2
            // reads 2.
            Cursor cursor = null;
            // 构建查询条件
            String selection = "_mark_recfile_id" + "='" +
                    viewModel.getFileId() +
                    "' AND " +
                    "_file_state_type" +
                    " = " +
                    (pageType != 2 ? 0 : 2);
            boolean hasMarks = false;
            if (database != null) {
                try {
                    // Rows are read by fixed column positions, index 4 for the time and index 1
                    // for the name, so the loop depends on the column order of recordermarks.
                    cursor = database.query("recordermarks",
                            null,
                            selection, "_mark_time_length");

                    // 处理查询结果
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // 从Cursor中获取标记信息
                            long markTime = cursor.getLong(4);
                            String markName = cursor.getString(1);
                            // 创建标记Item并添加到列表
                            MarkItem markItem = new MarkItem();
                            markItem.setMarkName(markName);
                            markItem.setMarkTime(markTime);
                            // Marks are collected here and moved into the view model's list,
                            // which the adapter holds, on the main thread in onPostExecute.
                            foundMarks.add(markItem);
                        }
                        // Set only when at least one row came back. An empty result or an
                        // exception leaves it false.
                        hasMarks = true;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "<findCursor>,Exception = " + e);
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            Logger.error(TAG, "<findCursor>,Exception2 = " + e);
                        }
                    }
                }
            }
            return hasMarks;
        }

        protected void onPostExecute(Boolean hasMarks) {
            super.onPostExecute(hasMarks);
            // With no rows, or when the query failed, the view model keeps the marks it already
            // had rather than being cleared. Otherwise the list is rebuilt and handed to the
            // adapter in full.
            if (hasMarks) {
                viewModel.clearMarks();
                for (MarkItem markItem : foundMarks) {
                    viewModel.addMark(markItem);
                }
                adapter.updateData(viewModel.getMarkItems());
            }
        }
    }

    // 删除标记
    private void deleteMark(int position) {
        // 获取标记名称
        String markItemName = viewModel.getMarkItems().get(position).getMarkName();
        // The name is read from the list, so deleteConfirmed calls this before removeMarkAt drops
        // the item. The name and the file id, as a string, go to MarkDeleteUtils.
        Logger.debug(TAG, "<performDelete> " + markItemName);
        // 执行删除
        MarkDeleteUtils.deleteMark(hostActivity, markItemName, String.valueOf(viewModel.getFileId()));

        // 通知搜索结果更新
        Bundle extras = new Bundle();
        // Tells search listeners, on the non-sticky search_result_change channel, which file's
        // marks changed.
        extras.putInt("fileId", viewModel.getFileId());
        LiveDataBus.getInstance()
                .getNoStickyLiveData("search_result_change", Bundle.class)
                .setValue(extras);
    }

    // 对外接口：刷新数据
    public void refresh() {
        Logger.debug(TAG, "<update>");
        // Starts a new FindMarksTask. queryTask then points at the newest task, and only that one
        // is cancelled in onDestroy.
        startQuery();
    }

    // 对外接口：滚动到指定标记
    public void scrollToMark(int position) {
        // A position of -1, or a view that is not built yet, leaves the list where it is.
        if (position == -1 ||
                adapter == null || layoutManager == null || recyclerView == null) {
            return;
        }

        // While the user is dragging, or up to 3 seconds after a fling starts or a drag ends,
        // external scroll requests are ignored so they do not fight the user's gesture.
        if (isScrolling) {
            return;
        }

        // 检查是否需要滚动
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // Scrolls only when the target is outside the visible range. With items 3 to 8 visible,
        // position 10 scrolls and position 5 does nothing.
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    protected void onIdleLoad() {
        super.onIdleLoad();
        // Runs at the first idle after onCreate (see BaseFragment), so the title-click observer is
        // attached after the view has been created.
        observeTitleClick();
    }

    @Override
    public void setChildFragmentsVisibility(boolean show) {
        super.setChildFragmentsVisibility(show);
        // Redraws every row after the children's visibility changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 生命周期方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "<onCreated>");
        Logger.debug(TAG, "<onCreated>  mRecorderDetailsFragment=" + this.getParentFragment());

        parseArguments();
        initViewModel();

        if (getActivity() == null) {
            return;
        }
        hostActivity = (BaseActivity) getActivity();
        database = DatabaseHelper.getInstance();
        themeFlag = VThemeIconUtils.p();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug(TAG, "<onCreateView>");

        // 加载布局
        View view = inflater.inflate(R.layout.fragment_mark_list, container, false);

        // 初始化组件
        recyclerView = view.findViewById(R.id.markItem_list);
        View leftTopView = view.findViewById(2131296561);
        View rightTopView = view.findViewById(2131296562);

        //设置ui效果
        ThemeUtils.applyViewStyle(leftTopView, 0);
        ThemeUtils.applyViewStyle(rightTopView, 0);
        // 设置RecyclerView
        setupRecyclerView();
        // 加载数据
        startQuery();

        // setupRecyclerView runs before startQuery above because onPostExecute calls
        // adapter.updateData.
        return view;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "<onDestroy()>");
        // Closes open dialogs and cancels the pending query before the base class removes its idle
        // handler.
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A changed VThemeIconUtils.p() value triggers a full redraw only when colors follow the
        // system. The new value is then stored for the next resume.
        if (ThemeUtils.isFollowSystemColor() && themeFlag != VThemeIconUtils.p()) {
            themeFlag = VThemeIconUtils.p();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 添加标记
    public void addMark(long timeMark) {
        // The insert position is computed before the duplicate check; the adapter is notified at
        // this position only when an item was inserted there.
        int insertPosition = viewModel.getInsertPosition(timeMark);
        // Duplicates are judged by time alone. A mark at an existing time is not added, but the
        // list still scrolls to the position computed for it.
        List<Long> markList = viewModel.getMarkTimes();
        // 避免重复添加
        if (!markList.contains(timeMark)) {
            MarkItem newItem = new MarkItem();
            // The name helper takes a list of the core bean type, so each current item is copied
            // into one of those with only its name filled in.
            List<com.vivo.recordbase.core.bean.MarkItem> namedMarks = new ArrayList<>();
            for (MarkItem markItem : viewModel.getMarkItems()) {
                com.vivo.recordbase.core.bean.MarkItem namedMark = new com.vivo.recordbase.core.bean.MarkItem();
                namedMark.setMarkName(markItem.getMarkName());
                namedMarks.add(namedMark);
            }
            newItem.setMarkName(RecordDbUtils.getNextMarkName(namedMarks));
            newItem.setMarkTime(timeMark);
            viewModel.addMarkAt(insertPosition, newItem);
            // 通知adapter数据变化
            if (adapter != null) {
                adapter.notifyItemInserted(insertPosition);
            }
        }

        // Scrolls to the new or matching position whenever the list is non-empty, including when
        // nothing was inserted.
        if (!viewModel.getMarkItems().isEmpty() && viewModel.getMarkItems().size() > 0) {
            recyclerView.smoothScrollToPosition(insertPosition);
        }

    }

    // 滚动到顶部
    public void scrollToFirst() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    // 初始化RecyclerView相关组件
    private void setupRecyclerView() {
        // Kept in the layoutManager field because scrollToMark asks it for the visible range.
        layoutManager = new CatchLinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over the view model's mark list. Here it gets 1 and pageType, where
        // RecordMarksFragment passes 0 and 1.
        adapter = new MarkItemAdapter(hostActivity, viewModel.getMarkItems(),
                1,
                pageType);
        // 设置动画
        MarkItemAnimator animator = new MarkItemAnimator();
        recyclerView.setItemAnimator(animator);
        // 设置监听
        adapter.setOnMarkItemListener(new MarkItemAdapter.OnMarkItemListener() {
            @Override
            public void onItemClicked(int adapterPosition) {
                // Checks the position against the current list and the built views before opening
                // the delete dialog.
                if (viewModel.getMarkItems() != null &&
                        adapterPosition < viewModel.getMarkItems().size() &&
                        adapterPosition >= 0 &&
                        adapter != null &&
                        recyclerView != null) {
                    selectedPosition = adapterPosition;
                    ActionReporter.reportClick(
                            "A107|4|7|10",
                            "2",
                            "1");
                    // Posts null on detail_dismiss_pop_setting before opening the dialog, the same
                    // signal the scroll listener sends when a drag starts.
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class)
                            .setValue(null);
                    // Kept in popupDialog so dismissDialogs can close it in onDestroy.
                    popupDialog = DialogHelper.getInstance().showDeleteMarkDialog(hostActivity,
                            ClickListenerWrapper.wrap((dialog, which) -> {
                                deleteConfirmed(dialog, which);
                            }));
                }
            }

            // 删除确认
            private void deleteConfirmed(DialogInterface dialog, int which) {
                // A failure while reporting the event is only logged and does not stop the delete.
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("btn_name", "2");
                    ActionReporter.reportEvent("A107|4|7|10", hashMap);
                } catch (Exception e) {
                    Logger.error(TAG, "vcode error");
                }
                // Order matters: deleteMark reads the name at selectedPosition, so it runs before
                // removeMarkAt drops that item. notifyItemRemoved comes last, after the list has
                // shrunk.
                deleteMark(selectedPosition);
                viewModel.removeMarkAt(selectedPosition);
                if (marksListener != null) {
                    // The listener gets the mark times after the removal. deleteMarksPage is
                    // called once the list becomes empty.
                    marksListener.onMarkTimesChanged(viewModel.getMarkTimes());
                    if (viewModel.getMarkItems().isEmpty()) {
                        marksListener.deleteMarksPage();
                    }
                }
                adapter.notifyItemRemoved(selectedPosition);
            }

            @Override
            public void onMarkNameClicked(String markItemName, int adapterPosition) {
                if (viewModel.getMarkItems() == null ||
                        viewModel.getMarkItems().isEmpty() ||
                        adapterPosition >= viewModel.getMarkItems().size() ||
                        adapterPosition < 0 ||
                        adapter == null ||
                        recyclerView == null) {
                    return;
                }
                // Taps on a name are ignored while the list is scrolling.
                if (RecyclerViewUtils.isScrolling(recyclerView)) {
                    return;
                }
                ActionReporter
                        .reportClick(
                                "A107|4|7|10",
                                "1",
                                "1");
                LiveDataBus.getInstance()
                        .getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class)
                        .setValue(null);

                // The old name and time are captured before the dialog opens, because the database
                // row is later matched by them after the in-memory name has been replaced.
                String oldMarkItemName =
                        viewModel.getMarkItems().get(adapterPosition).getMarkName();
                long markTime =
                        viewModel.getMarkItems().get(adapterPosition).getMarkTime();
                // Only one rename dialog is kept: an open one is dismissed before the new one is
                // stored in renameDialog.
                if (renameDialog != null && renameDialog.isShowing() && isActivityAlive()) {
                    renameDialog.dismiss();
                }
                renameDialog = DialogHelper.getInstance().showRenameMarkDialog(hostActivity,
                        new DialogHelper.OnRenameConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, String newName,
                                          EditText editText, TextView errorTextView) {
                                // Re-checks the position when the user confirms, since the list
                                // may have been emptied or shortened while the dialog was open.
                                if (viewModel.getMarkItems().isEmpty() ||
                                        adapterPosition >= viewModel.getMarkItems().size()) {
                                    return;
                                }
                                // The list and the adapter are updated before the database write,
                                // so the new name shows even if the update below throws and is
                                // only logged.
                                viewModel.getMarkItems().get(adapterPosition).setMarkName(newName);
                                adapter.notifyItemChanged(adapterPosition);

                                // 更新数据库中的标记名称
                                ContentValues values = new ContentValues();
                                // 单引号转义，避免破坏SQL条件
                                String whereClause = "_mark_name='" +
                                        String.valueOf(oldMarkItemName).replace("'", "''") +
                                        "' and " + "_mark_recfile_id" +
                                        "='" + viewModel.getFileId() +
                                        "' and " + "_mark_time_length" +
                                        "='" + markTime +
                                        "'  AND " + "_file_state_type" + " = 0";
                                // Rows are matched on the old name, file id, mark time and
                                // _file_state_type = 0. For example, an old name a'b appears in
                                // the clause as 'a''b'.
                                values.put("_mark_name", newName);
                                if (database != null) {
                                    try {
                                        database.update("recordermarks", whereClause, values);
                                        //更新缓存
                                        if (viewModel.getFileId() != -1) {
                                            // The repository cache is reloaded only after the
                                            // update call returns, and only for a file id other
                                            // than -1.
                                            MarkRepository.getInstance().reloadMarks(viewModel.getFileId(), "onRenamedPositiveCallBack");
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, "<positiveButtonClickListener>,Exception = " + e);
                                    }
                                }
                                //通知搜索结果更新
                                Bundle search = new Bundle();
                                // Search listeners are told about the rename even when the
                                // database is null or the update failed.
                                search.putInt("fileId", viewModel.getFileId());
                                LiveDataBus.getInstance()
                                        .getNoStickyLiveData("search_result_change", Bundle.class)
                                        .setValue(search);
                            }

                        }, oldMarkItemName);
            }

            @Override
            public void onMarkTimeClicked(int adapterPosition) {
                if (viewModel.getMarkItems() == null ||
                        adapterPosition >= viewModel.getMarkItems().size() ||
                        adapterPosition < 0 ||
                        adapter == null ||
                        recyclerView == null) {
                    return;
                }
                LiveDataBus.getInstance()
                        .getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class)
                        .setValue(null);
                if (marksListener != null) {
                    // Seeking is left to the listener. Without one, a tap on the time only posts
                    // the dismiss signal.
                    MarkItem markItem = viewModel.getMarkItems().get(adapterPosition);
                    marksListener.seekToMarkTime(markItem.getMarkTime());
                }
            }
        });
        // 添加滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 如果是拖拽滚动
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    // 关闭浮标界面
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class)
                            .setValue(null);

                    recyclerView.removeCallbacks(null);
                    isScrolling = true;
                } else if (RecyclerView.SCROLL_STATE_SETTLING == newState || RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // 如果是惯性滑动或停止状态，延时重置滚动标记
                    recyclerView.postDelayed(() -> resetScrolling(), 3000L);
                }
            }

            private void resetScrolling() {
                isScrolling = false;
            }
        });
        // The adapter is attached only after its item listener and the scroll listener are in
        // place.
        recyclerView.setAdapter(adapter);
    }


    // 注册事件监听
    private void observeTitleClick() {
        // Observed with the view's lifecycle owner, so LiveData removes the observer when the view
        // is destroyed. Each title click jumps the list to the top without animation.
        LiveDataBus.getInstance()
                .getNoStickyLiveData("detail_title_click", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(
                        this::onDetailTitleClick));
    }

    private void onDetailTitleClick(Boolean aBoolean) {
        recyclerView.scrollToPosition(0);
    }

    private void startQuery() {
        // An AsyncTask can be executed only once, so each query gets a new task.
        queryTask = new FindMarksTask();
        queryTask.execute();
    }

    private void dismissDialogs() {
        // Dialogs are dismissed only while the host activity is neither destroyed nor finishing.
        if (renameDialog != null && renameDialog.isShowing() && isActivityAlive()) {
            renameDialog.dismiss();  // 关闭重命名弹窗
        }
        if (popupDialog != null && popupDialog.isShowing() && isActivityAlive()) {
            popupDialog.dismiss();  // 关闭删除弹窗
        }
        if (queryTask != null) {
            // Cancelling stops onPostExecute from running, so a query that is already in progress
            // no longer changes the view model's list.
            queryTask.cancel(true);  // 取消异步数据库查询任务
        }
    }

    private boolean isActivityAlive() {
        // hostActivity is set in onCreate, and this is called from dismissDialogs and the rename
        // handler.
        return !hostActivity.isDestroyed() && !hostActivity.isFinishing();
    }
}
