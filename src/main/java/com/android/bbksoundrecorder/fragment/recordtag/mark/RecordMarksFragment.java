/*
 * Keeps the marks made during a recording in the fragment's own list and shows them in a
 * RecyclerView, letting the user delete or rename entries. Marks arrive through addMark or
 * addMarks and may be added before the view exists. setupRecyclerView then shows them and jumps to
 * the last one. Deletes and renames edit only this in-memory list, and OnMarkRemovedListener is
 * told the index of each removed mark.
 */
package com.android.bbksoundrecorder.fragment.recordtag.mark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.adapter.MarkItemAdapter;
import com.android.bbksoundrecorder.bean.MarkItem;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.vivo.aiaudiokit.widget.animation.MarkItemAnimator;
import com.android.bbksoundrecorder.view.manager.CatchLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import utils.ActionReporter;
import utils.DialogHelper;
import util.ThemeUtils;

import callbacks2.ClickListenerWrapper;

/*
 * 描述：录音标记Fragment
 */
public class RecordMarksFragment extends BaseFragment {
    private static final String TAG = "SR/" + RecordMarksFragment.class.getSimpleName();

    // 数据
    private ArrayList<MarkItem> marks = new ArrayList<>();
    private MarkItemAdapter adapter;
    private OnMarkRemovedListener listener;
    /**
     * Index of the mark whose delete dialog was opened, read by deleteConfirmed because the dialog
     * callback gives no position.
     */
    private int selectedPosition;

    // UI组件
    private RecyclerView recyclerView;

    private Activity hostActivity;
    /**
     * Kept so setChildFragmentsVisibility can set its margins.
     */
    private View rootView;

    private Dialog popupDialog;

    // 创建新实例
    public static RecordMarksFragment newInstance(Bundle arguments) {
        RecordMarksFragment fragment = new RecordMarksFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setChildFragmentsVisibility(boolean show) {
        super.setChildFragmentsVisibility(show);
        if (rootView != null) {
            // The cast expects FrameLayout layout params on the root. The same horizontal margin
            // goes on both sides, and the vertical margins become 0.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.setMargins(
                    getResources().getDimensionPixelOffset(R.dimen.dp_tab_horizontal_margin),
                    0,
                    getResources().getDimensionPixelOffset(R.dimen.dp_tab_horizontal_margin),
                    0);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 添加单个标记
    public void addMark(MarkItem newMark) {

        // contains uses MarkItem.equals, so a mark equal to one already held is ignored.
        if (marks.contains(newMark)) {
            return;
        }
        marks.add(newMark);
        // Before the fragment is added, the mark is only stored, and setupRecyclerView shows it
        // later.
        if (!isAdded()) {
            Logger.debug(TAG, "mark fragment is not added");
            return;
        }
        // 滚动到底部并播放动画
        recyclerView.smoothScrollToPosition(marks.size() - 1);
        // With three marks already held, the new one lands at index 3; that index is scrolled to
        // and notified, and the posted scrollToLast scrolls there again on a later pass of the
        // main loop.
        adapter.notifyItemInserted(marks.size() - 1);
        if (marks.size() > 0) {
            recyclerView.post(() -> scrollToLast());
        }
    }

    // 批量添加标记
    public void addMarks(List<MarkItem> markItems) {
        // Appends with no duplicate check and no adapter notification, so the rows appear when the
        // adapter is built or on the next full redraw.
        if (markItems != null && !markItems.isEmpty()) {
            marks.addAll(markItems);
        }
    }

    // 生命周期方法
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug(TAG, "<onAttach>");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "<onCreated>");
        // Used as the context for the layout manager, the adapter and the dialogs.
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug(TAG, "<onCreateView>");

        rootView = inflater.inflate(R.layout.fragment_mark_list_record, container, false);
        View leftTopView = rootView.findViewById(2131296554);
        View rightTopView = rootView.findViewById(2131296556);
        ThemeUtils.applyViewStyle(leftTopView, 0);
        ThemeUtils.applyViewStyle(rightTopView, 0);
        // 初始化组件
        recyclerView = rootView.findViewById(R.id.markItem_list);

        // 设置RecyclerView
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "<onDestroy()>");
        // 清理弹窗
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }

        super.onDestroy();
    }


    // 初始化RecyclerView相关组件
    private void setupRecyclerView() {
        // The adapter below is built over the marks list with arguments 0 and 1, where
        // MarksFragment passes 1 and its pageType.
        CatchLinearLayoutManager layoutManager = new CatchLinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);

        // 创建适配器
        adapter = new MarkItemAdapter(hostActivity, marks,
                0,
                1);

        // 设置动画
        MarkItemAnimator animator = new MarkItemAnimator();
        recyclerView.setItemAnimator(animator);

        // 设置监听
        adapter.setOnMarkItemListener(new MarkItemAdapter.OnMarkItemListener() {
            @Override
            public void onItemClicked(int adapterPosition) {
                if (adapterPosition < marks.size() && adapterPosition >= 0 &&
                        adapter != null && recyclerView != null) {
                    // Stored because the delete dialog's callback receives no position.
                    selectedPosition = adapterPosition;
                    popupDialog = DialogHelper.getInstance().showDeleteMarkDialog(hostActivity,
                            ClickListenerWrapper.wrap((dialog, which) -> {
                                deleteConfirmed(dialog, which);
                            }));
                }
            }

            // 删除确认
            private void deleteConfirmed(DialogInterface dialog, int which) {
                // 点击删除按钮
                ActionReporter.reportClick(
                        "A107|1|1|10",
                        "5",
                        "1");
                // 删除操作
                if (marks.isEmpty()) {
                    // Nothing is removed when the list is empty. Otherwise the item at
                    // selectedPosition is removed, the adapter is told, and the listener gets the
                    // same index.
                    return;
                }
                marks.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
                if (listener != null) {
                    listener.onMarkRemoved(selectedPosition);
                }
            }

            @Override
            public void onMarkNameClicked(String markItemName, int adapterPosition) {
                if (adapterPosition >= marks.size() ||
                        adapterPosition < 0 ||
                        adapter == null ||
                        recyclerView == null) {
                    return;
                }
                // 上报点击重命名
                ActionReporter.reportClick(
                        "A107|1|1|10",
                        "4",
                        "1");

                // 显示重命名对话框
                DialogHelper.getInstance().showRenameMarkDialog(hostActivity, new DialogHelper.OnRenameConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, String newName, EditText editText,
                                                  TextView errorTextView) {
                        // 点击【确定】按钮
                        if (adapterPosition < marks.size()) {
                            // The position is re-checked at confirm time. A rename that goes
                            // through also sets the shared ThemeUtils.markRenamedState to 1.
                            marks.get(adapterPosition).setMarkName(newName);
                            adapter.notifyItemChanged(adapterPosition);
                            ThemeUtils.markRenamedState = 1;
                        }
                    }
                }, marks.get(adapterPosition).getMarkName());
            }

            @Override
            public void onMarkTimeClicked(int adapterPosition) {
                // 不需要处理时间点击
            }
        });

        recyclerView.setAdapter(adapter);

        // 初始滚动到最后位置
        if (marks.size() > 0) {
            // Jumps without animation to the last mark when the view is built with marks already
            // present, for example after addMarks.
            recyclerView.scrollToPosition(marks.size() - 1);
        }
    }

    // 滚动到最后位置
    private void scrollToLast() {
        // Called through recyclerView.post from addMark.
        recyclerView.smoothScrollToPosition(marks.size() - 1);
    }

    // 接口：标记删除监听
    public interface OnMarkRemovedListener {
        void onMarkRemoved(int position);
    }

    // 设置标记删除监听器
    public void setListener(OnMarkRemovedListener listener) {
        this.listener = listener;
    }
}
