/*
 * Lists the marks of a recording from an activity-scoped view model, with rename and delete
 * through dialogs and taps that move the highlight. It also follows playback time to highlight and
 * scroll to the current mark. onCreate reads the arguments, the view model and the host activity,
 * and onCreateView then builds the list, so that order is needed. Edits go to the view model
 * first, then to a matching adapter notify call, then out to detailDataListener and marksCallback.
 * currentPosition, lastPosition and isScrolling are shared between the adapter listener, the
 * scroll listener and the playback observer.
 */
package com.vivo.aiaudiokit.fragment.play.recordtag.mark;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.adapter.MarkItemAdapter;
import com.vivo.aiaudiokit.fragment.play.base.BasePlayDetailFragment;
import com.vivo.aiaudiokit.manager.CatchLinearLayoutManager;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.aiaudiokit.widget.animation.MarkItemAnimator;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import callbacks2.ClickListenerWrapper;

import java.util.List;

import app.ui.SpeechDialogUtil;

import callback2.RecordListCallback;

import recordplay.playback.PlaybackManager;

public class MarksFragment extends BasePlayDetailFragment {

    private static final String TAG = "SR/MarksFragment";
    private static final String DETAIL_TITLE_CLICK = "detail_title_click";

    /**
     * Set through setMarksCallback, or filled lazily from the parent fragment on the first time
     * tap.
     */
    public RecordListCallback marksCallback;

    private Activity hostActivity;
    private BaseDetailPageViewModel viewModel;
    private VRecyclerView markRecyclerView;
    private MarkItemAdapter markAdapter;
    private Dialog popupDialog;
    private Dialog renameDialog;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Raw index from the last playback update that moved the list; it starts at 0.
     */
    private int lastPosition;
    /**
     * Index of the highlighted mark, or -1 for none; updated both by playback and by taps.
     */
    private int currentPosition;
    /**
     * True from a drag until the delayed reset runs; scrollToMarkIfHidden reads it.
     */
    private boolean isScrolling;
    /**
     * Snapshot of the system fillet level, compared again in onResume.
     */
    private int filletLevel;
    private int pageType;

    /**
     * Index of the mark being deleted or renamed; the dialog callbacks read it when they fire, not
     * when they are opened.
     */
    private int selectedPosition = 0;

    Handler handler = new Handler(Looper.getMainLooper());

    private void observeViewModel() {
        // A title click on this no-sticky channel jumps the list to the top; the payload is
        // ignored.
        LiveDataBus.getInstance()
                .getNoStickyLiveData(DETAIL_TITLE_CLICK, Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::scrollToTop));
        // Each total-duration update runs the highlight and scroll logic in onPlaybackTimeChanged.
        viewModel.getTotalDurationLive().observe(getViewLifecycleOwner(), this::onPlaybackTimeChanged);
    }

    private void setupRecyclerView() {
        linearLayoutManager = new CatchLinearLayoutManager(hostActivity);
        markRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built over the view model's mark list. Every edit below goes through the
        // view model and is followed by the matching notify call, so the two stay in step.
        markAdapter = new MarkItemAdapter(hostActivity, viewModel.getMarkList(), 1, pageType);

        MarkItemAnimator itemAnimator = new MarkItemAnimator();
        markRecyclerView.setItemAnimator(itemAnimator);

        markAdapter.setListener(new MarkItemAdapter.MarkItemListener() {
            @Override
            public void onDelete(int position) {
                // Out-of-range positions or missing views make the tap a no-op.
                if (viewModel.getMarkList() != null &&
                        position < viewModel.getMarkList().size() &&
                        position >= 0 &&
                        markAdapter != null &&
                        markRecyclerView != null) {
                    selectedPosition = position;
                    // The item is captured now, so the confirm reports the name and time tapped
                    // even if the list moves.
                    MarkItem markItem = viewModel.getMarkList().get(selectedPosition);
                    // Sends null on the "detail_dismiss_pop_setting" channel before the dialog
                    // opens, as the other touch paths here also do.
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);

                    if (detailDataListener != null) {
                        detailDataListener.setMode(selectedPosition);
                    }

                    // Kept in popupDialog so dismissDialogs can close it on destroy.
                    popupDialog = SpeechDialogUtil.getInstance().showDeleteMarkDialog(hostActivity, ClickListenerWrapper.wrap((v, which) -> {
                        confirmDelete(markItem, v, which);
                    }));
                }
            }

            private void confirmDelete(MarkItem markItem, DialogInterface v, int which) {
                if (detailDataListener != null) {
                    // The listener is told before the view model removes the item.
                    detailDataListener.onSaved(selectedPosition, markItem.getMarkName(), markItem.getMarkTime());
                }
                // The mark is removed whether or not a data listener exists, matching the
                // notifyItemRemoved below.
                viewModel.removeMarkAt(selectedPosition);

                // After removal the callback gets the remaining times. Once the list is empty it
                // is also asked to delete the marks page.
                if (marksCallback != null) {
                    marksCallback.onSelectionChanged(viewModel.getMarkTimes());
                    if (viewModel.getMarkList().isEmpty()) {
                        marksCallback.deleteMarksPage(true);
                    }
                }
                markAdapter.notifyItemRemoved(selectedPosition);
            }

            @Override
            public void onTimeClick(int markTime) {
                // Unless playback state is 3, a tap moves the highlight straight to the tapped
                // index. In state 3 the highlight is left to onPlaybackTimeChanged.
                if (PlaybackManager.getInstance() != null && PlaybackManager.getInstance().getPlaybackState() != 3) {
                    currentPosition = markTime;
                    markAdapter.setHighlightIndex(currentPosition);
                }
                // Here the markTime argument serves as a list index, checked against the list
                // size.
                if (viewModel.getMarkList() != null &&
                        markTime < viewModel.getMarkList().size() &&
                        markTime >= 0 &&
                        markAdapter != null &&
                        markRecyclerView != null) {

                    LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
                    if (null == marksCallback) {
                        // The parent must implement RecordListCallback or be null; any other
                        // parent makes this cast throw ClassCastException.
                        marksCallback = (RecordListCallback) getParentFragment();
                    }
                    if (marksCallback != null) {
                        // Passes the time of the tapped mark, looked up by index.
                        marksCallback.onItemDeleted(viewModel.getMarkList().get(markTime).getMarkTime());
                    }
                }
            }

            @Override
            public void onNameClick(String name, int position) {
                // isFastClick also drops repeated quick taps.
                if (viewModel.getMarkList() == null ||
                        viewModel.getMarkList().isEmpty() ||
                        position >= viewModel.getMarkList().size() ||
                        position < 0 ||
                        markAdapter == null ||
                        markRecyclerView == null ||
                        ViewTouchUtils.isFastClick(markRecyclerView)) {
                    return;
                }

                selectedPosition = position;
                if (detailDataListener != null) {
                    detailDataListener.onStatusChanged(selectedPosition);
                }

                // The old name and time are captured before the dialog, so onProgressInfo still
                // gets them after the rename.
                String markName = viewModel.getMarkList().get(position).getMarkName();
                long markTime = viewModel.getMarkList().get(position).getMarkTime();

                // An open rename dialog is closed first, so at most one is showing.
                if (renameDialog != null && renameDialog.isShowing() && isActivityAlive()) {
                    renameDialog.dismiss();
                }

                renameDialog = SpeechDialogUtil.getInstance().showRenameDialog(hostActivity, new SpeechDialogUtil.RenameConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, String newName, EditText editText, TextView titleView) {
                        // Re-checks the index because the list may shrink while the dialog is
                        // open. For example, if three marks drop to two, a confirm for position 2
                        // does nothing.
                        if (!viewModel.getMarkList().isEmpty() && position < viewModel.getMarkList().size()) {
                            // The item is renamed in place, then only its row is rebound.
                            viewModel.getMarkList().get(position).setMarkName(newName);
                            markAdapter.notifyItemChanged(position);
                            if (detailDataListener != null) {
                                // Arguments go as the new name followed by the previous name.
                                detailDataListener.onProgressInfo(selectedPosition, markTime, newName, markName);
                            }
                        }
                    }
                }, markName);
            }
        });

        markRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);

                    // A dragging gesture marks the list as user-scrolled; settling or coming to rest
                    // clears the flag after 3000 ms so scrollToMarkIfHidden leaves the user's
                    // scroll alone meanwhile.
                    markRecyclerView.removeCallbacks(null);
                    isScrolling = true;
                } else if (RecyclerView.SCROLL_STATE_SETTLING == newState || RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Each settle or idle posts its own delayed reset. For example, a drag that
                    // comes to rest at 0 ms frees automatic scrolling at 3000 ms.
                    markRecyclerView.postDelayed(() -> resetScrolling(), 3000);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            private void resetScrolling() {
                isScrolling = false;
            }
        });

        markRecyclerView.setAdapter(markAdapter);
    }

    private void initViewModel() {
        // Scoped to the activity, so fragments of the same activity share this instance and its
        // mark list.
        viewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
    }

    private boolean isActivityAlive() {
        // Guards each dismiss so no dialog is closed on a finishing or destroyed activity.
        return !hostActivity.isDestroyed() && !hostActivity.isFinishing();
    }

    /**
     * Lets onPlaybackTimeChanged skip updates while insert or remove animations run.
     */
    private boolean isAnimatorRunning() {
        RecyclerView.ItemAnimator animator = markRecyclerView.getItemAnimator();
        return animator != null && animator.isRunning();
    }

    private void scrollToTop(Boolean aBoolean) {
        markRecyclerView.scrollToPosition(0);
    }

    private void smoothScrollToMark(int position) {
        markRecyclerView.smoothScrollToPosition(position);
    }

    private void onPlaybackTimeChanged(Long time) {
        // Only playback state 3 lets time updates drive the highlight; any other state returns at
        // once.
        if (PlaybackManager.getInstance() != null && PlaybackManager.getInstance().getPlaybackState() != 3) {
            return;
        }
        if (isAnimatorRunning()) {
            RecorderLog.info(TAG, "mRecyclerView animator.isRunning");
            return;
        }
        // The lookup gets the current highlight and the time; its result is the raw mark index
        // used for scrolling.
        int position = viewModel.findMarkIndex(currentPosition, time);

        // No highlight while the time lies before the first mark or more than a second past the found one
        int highlightPosition;
        // With marks at 5000 and 12000 ms and a found index of 1, time 12800 keeps highlight 1
        // (11800 < 12000). Time 13500 gives -1 (12500 ≥ 12000), and time 3000 gives -1 because it
        // lies before the first mark.
        if (position >= 0 && position < viewModel.getMarkList().size() &&
                !viewModel.getMarkList().isEmpty() &&
                (time < viewModel.getMarkList().get(0).getMarkTime() ||
                        time - 1000 >= viewModel.getMarkList().get(position).getMarkTime())) {
            highlightPosition = -1;
        } else {
            highlightPosition = position;
        }

        // updateCurrentMarkIcon runs before currentPosition changes because it reads the old value
        // to hide the old icon.
        if (currentPosition != highlightPosition) {
            if (markAdapter != null) {
                updateCurrentMarkIcon(highlightPosition);
                markAdapter.setHighlightIndex(highlightPosition);
            }
            currentPosition = highlightPosition;
        }

        // Scrolling follows the raw index, not the highlight, so the list still moves to a mark
        // more than a second behind.
        if (lastPosition != position) {
            final int finalPosition = position;
            if (markRecyclerView != null && markRecyclerView.getLayoutManager() != null) {
                if (markAdapter != null) {
                    if (finalPosition >= 0 && finalPosition < markAdapter.getItemCount()) {
                        // Posted, so the smooth scroll starts after this callback returns.
                        markRecyclerView.post(() -> {
                            smoothScrollToMark(finalPosition);
                        });
                    }
                }
            }
            // Recorded even when no scroll was posted, such as for -1, so the same index does not
            // retry.
            lastPosition = finalPosition;
        }
    }

    public static MarksFragment newInstance(Bundle args) {
        MarksFragment fragment = new MarksFragment();
        // The arguments are read back in onCreate through parseArguments.
        fragment.setArguments(args);
        return fragment;
    }

    private void parseArguments() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                // Missing "page_type_key" leaves pageType at 1; the value is then passed to the
                // adapter.
                pageType = args.getInt("page_type_key", 1);
            }
        } catch (Exception e) {
            // A failure is only logged, and pageType keeps its previous value.
            RecorderLog.error(TAG, "parserArguments e:" + e);
        }
    }

    private void updateCurrentMarkIcon(int position) {
        if (markRecyclerView.getLayoutManager() == null) {
            return;
        }
        // Rows that are not laid out come back null and are skipped; setHighlightIndex is called
        // on the adapter right after.
        View lastView = markRecyclerView.getLayoutManager().findViewByPosition(currentPosition);
        View currentView = markRecyclerView.getLayoutManager().findViewByPosition(position);
        if (lastView != null) {
            View lastIcon = lastView.findViewById(R.id.mark_current_iv);
            if (lastIcon != null) {
                lastIcon.setVisibility(View.INVISIBLE);
            }
        }
        if (currentView != null) {
            View currentIcon = currentView.findViewById(R.id.mark_current_iv);
            if (currentIcon != null) {
                currentIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dismissDialogs() {
        // Called from onDestroy so no dialog outlives the fragment.
        if (renameDialog != null && renameDialog.isShowing() && isActivityAlive()) {
            renameDialog.dismiss();
        }
        if (popupDialog != null && popupDialog.isShowing() && isActivityAlive()) {
            popupDialog.dismiss();
        }
    }

    public void onMarkButtonClick(long markTime) {
        RecorderLog.info(TAG, "markButtonClick:" + markTime);
        // The insert position is found before the item is added.
        int nextAddedPosition = viewModel.findInsertPosition(markTime);
        List<Long> existTimes = viewModel.getMarkTimes();

        // A time already marked adds nothing, but the list still scrolls to its position.
        if (!existTimes.contains(markTime)) {
            MarkItem markItem = new MarkItem();
            markItem.setMarkName(viewModel.getNextMarkName());
            markItem.setMarkTime(markTime);
            viewModel.addMarkAt(nextAddedPosition, markItem);
        }

        if (markAdapter != null && existTimes.size() > 1) {
            RecorderLog.info(TAG, "<notifyItemInserted>,nextAddedPosition:" + nextAddedPosition);
            markAdapter.notifyItemInserted(nextAddedPosition);
        }

        // Jumps without animation to the new or existing mark.
        if (!viewModel.getMarkList().isEmpty()) {
            markRecyclerView.scrollToPosition(nextAddedPosition);
        }

        RecorderLog.info(TAG, "<markButtonClick>,markTime.");
    }

    public void scrollToFirstMark() {
        if (markRecyclerView != null && markAdapter != null && markAdapter.getItemCount() > 0) {
            // Animated, unlike scrollToTop, which jumps.
            markRecyclerView.smoothScrollToPosition(0);
        }
    }

    public void setMarksCallback(RecordListCallback callback) {
        this.marksCallback = callback;
    }

    /**
     * -1 means no mark to show; the list is not moved while the user is scrolling or within 3000
     * ms after a fling or a drag ends.
     */
    public void scrollToMarkIfHidden(int markPosition) {
        if (markPosition == -1 || markAdapter == null || linearLayoutManager == null || markRecyclerView == null || isScrolling) {
            return;
        }
        // With rows 3 to 7 visible, mark 9 scrolls the list, while mark 5 leaves it where it is.
        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

        if (markPosition < firstVisible || markPosition > lastVisible) {
            markRecyclerView.scrollToPosition(markPosition);
        }
    }

    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        // The bus and duration observers are registered here, tied to the view lifecycle, so the
        // view must exist by now.
        observeViewModel();
    }

    @Override
    public void setChildFragmentVisible(boolean visible) {
        super.setChildFragmentVisible(visible);
        if (markAdapter != null) {
            // Rebinds every row whenever visibility changes.
            markAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean shouldClearDataListener() {
        // Keeps detailDataListener after destroy, so the base onDestroy nulls only the provider.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorderLog.info(TAG, "<onCreated>  mRecorderDetailsFragment=" + this.getParentFragment() + " fragment:" + this);
        parseArguments();
        initViewModel();
        // With no activity, onCreate stops here, leaving hostActivity and filletLevel at their
        // defaults.
        if (getActivity() == null) {
            return;
        }
        hostActivity = getActivity();
        // Compared in onResume to detect a theme change while paused.
        filletLevel = VThemeIconUtils.getSystemFilletLevel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecorderLog.info(TAG, "<onCreateView>");
        View rootView = inflater.inflate(R.layout.recorder_fragment_marks, container, false);
        markRecyclerView = rootView.findViewById(R.id.rv_mark);
        View topdividerLine = rootView.findViewById(R.id.divider_line);
        View bottomdividerLine = rootView.findViewById(R.id.divider_line_bottom);

        GlobalUtils.forbidViewNightMode(topdividerLine, 0);
        GlobalUtils.forbidViewNightMode(bottomdividerLine, 0);

        // Needs viewModel and hostActivity, which onCreate has already set.
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        RecorderLog.info(TAG, "<onDestroy()>");
        // Dialogs close before the base class drops the provider.
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        RecorderLog.info(TAG, "onResume");
        // On qualifying OS versions, a fillet level changed while paused triggers a full rebind.
        if (OsVersionUtils.isAtLeast14() && filletLevel != VThemeIconUtils.getSystemFilletLevel()) {
            filletLevel = VThemeIconUtils.getSystemFilletLevel();
            if (markAdapter != null) {
                markAdapter.notifyDataSetChanged();
            }
        }
    }
}
