/*
 * Shows the marks made during a recording in a vertical list and lets the user rename or delete
 * them. The marks list is the same object the adapter was built with, so each change first edits
 * the list and then notifies the adapter and, if set, the MarkListCallback. Marks can be added
 * before the view exists: they are held in the list and appear once onCreateView builds the
 * adapter. A global layout listener on the scroll layout keeps the list's height equal to the
 * content layout's measured height, and it is removed when the scroll layout detaches from the
 * window.
 */
package com.vivo.aiaudiokit.fragment.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import callback2.MarkListCallback;

import callbacks2.ClickListenerWrapper;

import app.ui.SpeechDialogUtil;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.responsive.VGridRelativeLayout;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.adapter.MarkItemAdapter;
import com.vivo.aiaudiokit.manager.CatchLinearLayoutManager;
import com.vivo.aiaudiokit.widget.animation.MarkItemAnimator;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.List;

import recorder.track.ReportManager;

public class RecordMarksFragment extends BaseFragment {
    private static final String TAG = "SR/" + RecordMarksFragment.class.getSimpleName();
    private Activity activity;
    /**
     * Passed directly to MarkItemAdapter, so any change here must be followed by a matching
     * adapter notification.
     */
    private ArrayList<MarkItem> marks = new ArrayList<>();
    private VRecyclerView recyclerView;
    private MarkItemAdapter adapter;
    private MarkListCallback listener;
    /**
     * Set when a delete is requested and read when the dialog is confirmed; confirmDelete checks
     * the range again because the list can change while the dialog is open.
     */
    private int selectedPosition;
    private Dialog dialog;
    private View rootView;
    private NestedScrollLayout scrollLayout;
    private LinearLayout contentLayout;
    /**
     * Starts at 0, so the first non-zero measured height is always applied.
     */
    private int lastContentHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            this::updateContentHeight;
    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(@NonNull View view) {
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull View view) {
            // Detaching stops height syncing by removing the global layout listener from the
            // detached view's observer.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    };

    @SuppressLint("WrongConstant")
    private void initRecyclerView() {
        //这边是垂直的
        LinearLayoutManager layoutManager = new CatchLinearLayoutManager(activity);
        layoutManager.setOrientation(VRecyclerView.VERTICAL);
        // The scroll layout takes its orientation from the list's manager, so both stay vertical.
        scrollLayout.setOrientation(layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MarkItemAdapter(activity, marks, 0, 1);
        MarkItemAnimator markItemAnimator = new MarkItemAnimator();
        recyclerView.setItemAnimator(markItemAnimator);
        adapter.setListener(new MarkItemAdapter.MarkItemListener() {
            @Override
            public void onDelete(int position) {
                // Out-of-range positions and calls made before the adapter and list exist are
                // ignored; a second tap within 1000 ms is dropped by isFastClickWithin.
                if (position >= marks.size() || position < 0 || adapter == null || recyclerView == null) {
                    return;
                }
                if (ViewTouchUtils.isFastClickWithin(recyclerView, 1000L)) return;
                selectedPosition = position;
                dialog = SpeechDialogUtil.getInstance().showDeleteMarkDialog(activity, ClickListenerWrapper.wrap((dialog, which) -> {
                    confirmDelete(dialog, which);
                }));
            }

            // The event is reported before the checks, so it is sent even when nothing is removed.
            // Removal order is data, then adapter, then listener, with the same index: for three
            // marks and selectedPosition 1, index 1 is removed, the old index 2 moves to 1, and
            // onMarkRemoved(1) is called.
            private void confirmDelete(DialogInterface dialog, int which) {
                ReportManager.getInstance().reportTabParam("record_panel", "5", "1");
                if (marks.isEmpty()) {
                    return;
                }
                if (selectedPosition < 0 || selectedPosition >= marks.size()) {
                    return;
                }
                //数据更新
                marks.remove(selectedPosition);
                //列表更新
                adapter.notifyItemRemoved(selectedPosition);
                //通知外部更新
                if (listener != null) listener.onMarkRemoved(selectedPosition);
            }

            @Override
            public void onTimeClick(int position) {

            }

            @Override
            public void onNameClick(String markName, int position) {
                if (position >= marks.size() || position < 0 || adapter == null || recyclerView == null) {
                    return;
                }
                if (ViewTouchUtils.isFastClickWithin(recyclerView, 1000L)) return;
                ReportManager.getInstance().reportTabParam("record_panel", "4", "1");
                SpeechDialogUtil.getInstance().showRenameDialog(activity, new SpeechDialogUtil.RenameConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, String editName, EditText editText, TextView dialogTitle) {
                        // Position was captured when the dialog opened; it is checked again
                        // against the current size before renaming, updating the row and calling
                        // onMarkUpdated.
                        if (position < marks.size()) {
                            MarkItem markItem = marks.get(position);
                            markItem.setMarkName(editName);
                            adapter.notifyItemChanged(position);

                            GlobalUtils.recordTimeoutMs = 1;
                            if (listener != null) {
                                listener.onMarkUpdated(position, markItem);
                            }

                        }
                    }
                }, marks.get(position).getMarkName());
            }
        });
        recyclerView.setAdapter(adapter);
        // Opens at the last mark in the list.
        if (!marks.isEmpty()) recyclerView.scrollToPosition(marks.size() - 1);
    }

    /**
     * Listens on the scroll layout's tree so updateContentHeight runs on each global layout; the
     * attach listener removes it again when the layout detaches.
     */
    private void registerLayoutListeners() {
        if (scrollLayout != null) {
            Logger.debugTagged(TAG, "addOnGlobalLayoutListener");
            scrollLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
            scrollLayout.addOnAttachStateChangeListener(attachListener);
        }
    }

    public static RecordMarksFragment newInstance(Bundle args) {
        RecordMarksFragment fragment = new RecordMarksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateContentHeight() {
        // Copies the content height to the list only when it changes; for example, going from 0 to
        // 480 sets the list to 480, and a later pass at 480 does nothing, which avoids calling
        // setLayoutParams again on an unchanged height.
        int currentHeight = contentLayout.getMeasuredHeight();
        if (lastContentHeight != currentHeight) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = currentHeight;
            recyclerView.setLayoutParams(layoutParams);
            lastContentHeight = currentHeight;
        }
    }

    private void applyGridIndent() {
        if (rootView instanceof VGridRelativeLayout) {
            ((VGridRelativeLayout) rootView).setGridIndent(true);
        }
    }

    @Override
    public void setChildFragmentVisible(boolean visible) {
        super.setChildFragmentVisible(visible);
        // A full refresh also shows marks added through addMarks, which does not notify the
        // adapter itself.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void addMark(MarkItem markItem) {
        Logger.debugTagged(TAG, "markButtonClick markItem =" + markItem);
        // contains relies on MarkItem equality; a duplicate is not added again, and the last row
        // is refreshed instead of a new row being inserted.
        boolean inserted = !marks.contains(markItem);
        if (inserted) marks.add(markItem);
        // When the fragment is not added or the adapter is missing, only the list is updated; the
        // rows appear when the adapter is built on the same list.
        if (isAdded() && adapter != null) {
            if (inserted) {
                adapter.notifyItemInserted(marks.size() - 1);
            } else {
                adapter.notifyItemChanged(marks.size() - 1);
            }
            recyclerView.smoothScrollToPosition(marks.size() - 1);
        } else {
            Logger.debugTagged(TAG, "mark fragment is not added" + isAdded());
        }
    }

    public void addMarks(List<MarkItem> markItems) {
        // Null or empty input is ignored; new items are appended without notifying the adapter.
        if (markItems == null || markItems.isEmpty()) return;
        marks.addAll(markItems);
    }

    public void setMarkListener(MarkListCallback markListener) {
        listener = markListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debugTagged(TAG, "<onAttach>");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugTagged(TAG, "<onCreated>");
        // Cached here because onCreate runs before onCreateView, where initRecyclerView passes it
        // to the layout manager, the adapter and the dialogs.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debugTagged(TAG, "<onCreateView>");
        rootView = inflater.inflate(R.layout.recorder_recognize_fragment_marks, container, false);
        View divideLine = rootView.findViewById(R.id.divideLine);
        View divideLineBottom = rootView.findViewById(R.id.divideLine_bottom);
        GlobalUtils.forbidViewNightMode(divideLine, 0);
        GlobalUtils.forbidViewNightMode(divideLineBottom, 0);
        recyclerView = rootView.findViewById(R.id.rv_mark);
        scrollLayout = rootView.findViewById(R.id.nsl_scroll);
        contentLayout = rootView.findViewById(R.id.ll_content);
        // Runs after the three findViewById lookups, because initRecyclerView uses recyclerView
        // and scrollLayout, and the layout listener reads contentLayout.
        initRecyclerView();
        registerLayoutListeners();
        applyGridIndent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debugTagged(TAG, "<onDestroy()>");
        //关闭
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (scrollLayout != null) {
            // Only the attach listener is removed here; the global layout listener is removed in
            // onViewDetachedFromWindow, and both fields are then cleared.
            scrollLayout.removeOnAttachStateChangeListener(attachListener);
            layoutListener = null;
            attachListener = null;
        }
        super.onDestroy();
    }
}
