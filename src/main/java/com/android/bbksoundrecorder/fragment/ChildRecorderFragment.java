/*
 * Drives a recording screen: it binds to a record service through ServiceController, mirrors the
 * service's elapsed time onto a TimeView about once per second, and keeps a child list of marks in
 * step with the service's mark list. The connection arrives in serviceCallback, which stores the
 * binder, replays any existing marks and registers serviceListener so new marks are posted to the
 * main handler. Page state from RecordPageViewModel and window height from MultiWindowViewModel
 * decide when the wave view animates, shrinks or hides. Two 350 ms animators shrink the wave view
 * and time text when marks appear, and grow them back when the list empties. Views and view models
 * are set up in onCreateView, the service is bound from onIdleLoad, and everything is released in
 * onDestroy.
 */
package com.android.bbksoundrecorder.fragment;

import com.android.bbksoundrecorder.AppFeature;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.vivo.record.record.RecordServiceBinder;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.bean.MarkItem;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.android.bbksoundrecorder.fragment.recordtag.mark.RecordMarksFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.android.bbksoundrecorder.service.RecordService;
import com.android.bbksoundrecorder.view.timeview.TimeView;
import com.android.bbksoundrecorder.view.widget.CovertView;
import com.android.bbksoundrecorder.view.widget.XRecordView;
import com.android.bbksoundrecorder.viewmodel.page.MultiWindowViewModel;
import com.android.bbksoundrecorder.viewmodel.page.RecordPageViewModel;

import core.binder.ServiceController;
import core.binder.ServiceCallback;

import com.vivo.recordbase.core.utils.Logger;

import app.nordanor.NordaNorManager;

import java.util.ArrayList;
import java.util.Locale;

import r1.AccessibilityHelper;
import app.ui.AccessibilityUtils;
import r1.ActionReporter;
import r1.DurationFormatter;
import r1.EditTextUtils;
import r1.FragmentVisibilityUtils;
import util.ThemeUtils;
import r1.ViewEffectHelper;
import r1.ViewExpandUtils;

import com.vivo.recordplay.livedatabus.LiveDataBus;

/**
 * Registers itself as the marks fragment's listener, so deletions made in the list come back
 * through onMarkRemoved.
 */
public class ChildRecorderFragment extends BaseFragment implements RecordMarksFragment.OnMarkRemovedListener {
    private static final String TAG = "SR/ChildRecorderFragment";
    /**
     * Tag of the marks fragment in the child fragment manager; ensureMarksFragment looks it up so
     * an existing instance is reused instead of added twice.
     */
    private static final String KEY_RECORD_TARGET = "CHILD_RECORDER_FRAGMENT_TAG";
    private View rootView;
    private XRecordView recordView;
    private TimeView timeView;


    private CovertView convertView;

    private ValueAnimator compressAnimator;
    private ValueAnimator expandAnimator;

    private PathInterpolator interpolator;

    private RecordPageViewModel recordPageViewModel;
    private MultiWindowViewModel multiWindowViewModel;

    private RecordMarksFragment recordMarksFragment;
    private FrameLayout marksContainer;
    private RecordServiceBinder recordController;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment. It carries both the time ticks and marks posted from the service listener;
     * onStop and onDestroy clear it.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Whole seconds truncated from the service time; used for the spoken description, while the
     * shown time is rounded.
     */
    private long elapsedSeconds = 0;
    /**
     * Page state seen on the previous updateRecordTime call, used to tell a resume from state 4
     * apart from a normal tick.
     */
    private int lastRecordState = 0;
    /**
     * Compressed and full wave-view heights in pixels, refilled by setRecordViewAttrs; the
     * animators interpolate between them.
     */
    private int recordViewCompressHeight;
    private int recordViewHeight;
    /**
     * Time text height measured once at the large text size; both animators scale from it.
     */
    private int timeViewBaseHeight;
    /**
     * Time between onResume and onPause is added into visibleDuration, which onDestroy reports.
     */
    private long resumeTimestamp;
    private long visibleDuration = 0;

    /**
     * Marks may be reported from outside the main thread, so onMarkAdded hands the view work to
     * mainHandler; visibility changes go straight to the view model.
     */
    private RecordService.MarkListener serviceListener = new RecordService.MarkListener() {
        @Override
        public void onMarkAdded(MarkItem item) {
            Logger.debug(TAG, "<onServiceConnected> , addMarkItem: item=" + (item == null ? "null" : item.toString()));
            mainHandler.post(() -> postAddMark(item));
        }

        @Override
        public void onMarkVisibilityChanged(boolean isVisible) {
            recordPageViewModel.setButtonEnabled(isVisible);
        }

        private void postAddMark(MarkItem item) {
            addMarkItem(item);
        }
    };

    /**
     * Callback passed to both bindService and unBindService.
     */
    private final ServiceCallback<RecordServiceBinder> serviceCallback = new ServiceCallback<RecordServiceBinder>() {
        @Override
        public boolean isReady() {
            // Before a connection, detaches serviceListener from any earlier binder and drops it,
            // then always reports ready.
            if (recordController != null) {
                recordController.removeMarkListener(serviceListener);
                recordController = null;
            }
            return true;
        }

        @Override
        public void onBinderConnected(RecordServiceBinder binder) {
            // A binder that arrives after the fragment was detached is ignored.
            if (binder != null && isAdded()) {
                bindRecordService(binder);
            }
        }
    };
    /**
     * Self-rescheduling: while the page is in state 2, each run of updateRecordTime posts this
     * runnable again.
     */
    private Runnable updateTimeRunnable = () -> updateRecordTime();
    /**
     * Recording time, in whole seconds, at which the next tick is due; the delay is tickCount *
     * 1000 minus the current elapsed milliseconds.
     */
    private int tickCount = 0;

    private void onRecordStateChanged(Integer state) {
        Logger.debug(TAG, "<ViewModel> observe recordState：" + state);
        updateRecordTime();
    }

    private void onConvertingChanged(Boolean recording) {
        // Maps true to convert state 2 and false to state 1.
        convertView.setConvertState(recording ? 2 : 1, "getConvertingLiveData");
    }

    private void onResumeWaveData(Bundle bundle) {
        // Only refreshes the clock when the page is in state 2, where the ticking loop runs.
        if (recordPageViewModel.getPageState() == 2) {
            updateRecordTime();
        }
    }

    private void onRefreshConvertViewState(Bundle bundle) {
        // When not recording, puts the convert view back to type 1 and state 1.
        if (!recordPageViewModel.isRecording()) {
            convertView.setConvertViewType(1);
            convertView.setConvertState(1, "getConvertingLiveData");

        }
    }

    private void onWindowHeightChanged(Integer heightDp) {
        // Heights of zero or below are skipped so the layout is never sized from them.
        if (heightDp <= 0) {
            return;
        }
        adjustLayoutForHeight(heightDp);
    }

    /**
     * Progress runs 0 to 1. The height drops linearly from full to compressed; with 600 and 300
     * px, progress 0.5 gives 450. The time scale goes from 1 down to getCompressScale, so at the
     * end with 0.75 the text is 75% size and its height is 75% of the base.
     */
    private void onCompressAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        float height = recordViewHeight - (recordViewHeight - recordViewCompressHeight) * progress;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordView
                .getLayoutParams();
        params.height = (int) height;
        recordView.setLayoutParams(params);
        Logger.debug(TAG, "<onCreate> recordViewHeight: " + height);

        float timeViewScale = (1 - getCompressScale()) * progress;
        timeView.setScaleX(1 - timeViewScale);
        timeView.setScaleY(1 - timeViewScale);

        ViewGroup.LayoutParams timeLayoutParams = timeView.getLayoutParams();
        timeLayoutParams.height = (int) (timeViewBaseHeight - timeViewBaseHeight * (timeViewScale));
    }

    /**
     * Reverse of the compress update. The time scale starts at getCompressScale and climbs to 1.
     * With scale 0.75 and a base height of 100, progress 0.5 gives scale 0.875 and height 75 +
     * 12.5, or 87.
     */
    private void onExpandAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        float height = recordViewCompressHeight + (recordViewHeight - recordViewCompressHeight) * progress;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordView
                .getLayoutParams();
        params.height = (int) height;
        Logger.debug(TAG, "<onCreate> recordViewHeight: " + height + ",progress:" + progress + ",mRecordViewCompressHeight:" + recordViewCompressHeight + ",mRecordViewHeight:" + recordViewHeight);
        recordView.setLayoutParams(params);

        float timeViewScale = (1 - getCompressScale()) * progress;
        timeView.setScaleX(getCompressScale() + timeViewScale);
        timeView.setScaleY(getCompressScale() + timeViewScale);

        ViewGroup.LayoutParams timeLayoutParams = timeView.getLayoutParams();
        timeLayoutParams.height = (int) (timeViewBaseHeight - timeViewBaseHeight * (1 - getCompressScale()) + timeViewBaseHeight * (timeViewScale));
    }

    private void onConvertClick(String tag) {
        Logger.debug(TAG, "<onItemClick> tag= " + tag);
        // Conversion is refused with a toast while the smart-naming pending queue holds any item.
        int operateCount = NordaNorManager.getInstance().getPendingQueue().size();
        if (operateCount > 0) {
            Logger.debug(TAG, "Convert return, because of the size of smart naming queue is:" + operateCount);
            Toast.makeText(activity, R.string.smart_name_converting_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        reportConvertClick();
    }


    /**
     * Run 100 ms after onResume to reset focus on the wave view.
     */
    private void restoreRecordView() {
        EditTextUtils.resetFocus(recordView);
    }

    public static ChildRecorderFragment newInstance(Bundle args) {
        ChildRecorderFragment fragment = new ChildRecorderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the service already holds marks, shows the marks fragment, compresses the wave view and
     * loads all marks before the listener is added. It then restores the wave data and restarts
     * ticking when the page is in state 2.
     */
    private void bindRecordService(RecordServiceBinder binder) {
        this.recordController = binder;
        ArrayList<MarkItem> markItemList = recordController.getMarkItems();
        if (!markItemList.isEmpty()) {
            ensureMarksFragment();
            startRecViewCompress();
            recordMarksFragment.addMarks(markItemList);
        }
        this.recordController.addMarkListener(serviceListener);
        if (recordView != null) {
            recordView.restoringVisibleData();
            if (recordPageViewModel.getPageState() == 2) {
                updateRecordTime();
            }
        }
    }

    private void reportConvertClick() {
        // Posts a non-sticky start-convert event, then reports the click. The value is 9 for the
        // alternate entry, 7 while the service is recording, and 6 otherwise.
        LiveDataBus.getInstance().getNoStickyLiveData("record_start_convert").postValue(null);
        if (ThemeUtils.isAlternateEntry()) {
            ActionReporter.reportEvent("A107|1|1|10", "9", "1");
        } else if (recordController != null && recordController.isRecording()) {
            ActionReporter.reportEvent("A107|1|1|10", "7", "1");
        } else {
            ActionReporter.reportEvent("A107|1|1|10", "6", "1");
        }
    }

    private void setRecordViewAttrs() {
        // Skips work before attachment and in compact windows, where adjustLayoutForHeight owns
        // the sizing.
        if (!isAdded()) {
            return;
        }
        if (multiWindowViewModel.isCompactWindow()) {
            return;
        }

        boolean isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordView
                .getLayoutParams();
        // Both heights are recomputed on each call, so they follow the current orientation and
        // accessibility state.
        computeCompressHeight();
        computeRecordHeight();
        // Once the service holds marks, the wave view starts at its compressed height, matching
        // what compressAnimator would have left.
        if (recordController != null && recordController.getMarkItems().size() > 0) {
            layoutParams.height = recordViewCompressHeight;
        } else {
            layoutParams.height = recordViewHeight;
        }
        if (ThemeUtils.isNewUiStyle()) {
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.record_view_margin_top_x);
        } else {
            // Without the new UI style, the top margin is zero whenever accessibility is enabled.
            layoutParams.topMargin = AccessibilityHelper.getInstance(activity).isEnabled() ? 0 : getResources().getDimensionPixelOffset(R.dimen.record_view_layout_margin_top);
        }

        recordView.setLayoutParams(layoutParams);
        if (ThemeUtils.isModifiedLayout() && isLandScape) {
            ((RelativeLayout.LayoutParams) timeView.getLayoutParams())
                    .setMargins(0, 0, 0, 0);
        }
        Logger.debug(TAG, "setRecordViewAttrs mRecordViewHeight:" + layoutParams.height);
    }

    private void setConvertViewVisible(boolean visible) {
        // Shown only when asked for and when conversion is supported.
        if (visible && ThemeUtils.isConvertSupported()) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
        }
    }

    private void startRecViewCompress() {
        Logger.debug(TAG, "startRecViewCompress");
        if (multiWindowViewModel.isCompactWindow()) {
            return;
        }
        // A time scale below 1 means the view is already compressed or compressing, so the
        // animation is not restarted.
        if (timeView.getScaleX() < 1) {
            return;
        }
        if (compressAnimator != null && !compressAnimator.isStarted()) {
            compressAnimator.start();
        }
    }

    private void startRecViewExpand() {
        Logger.debug(TAG, "startRecViewExpand");
        if (multiWindowViewModel.isCompactWindow()) {
            return;
        }
        // Grows back only once the service list is empty. Callers reach this only after checking
        // recordController for null.
        if (recordController.getMarkItems().isEmpty()) {
            if (expandAnimator != null && !expandAnimator.isStarted()) {
                expandAnimator.start();
            }
        }
    }

    private void unbindRecordService() {
        // Unbinds only if a binder was received.
        if (recordController != null) {
            ServiceController.getInstance().unBindService(AppFeature.getAppContext(), serviceCallback);
        }
    }

    private void addMarkItem(MarkItem item) {
        startRecViewCompress();
        ArrayList<MarkItem> markList = recordController.getMarkItems();
        // Zero or one mark in the service list is treated as the first mark. The marks fragment is
        // created or reshown, and in multi-window the layout is re-run, because a non-empty list
        // hides the wave view in mid-height windows.
        if (markList.isEmpty() || markList.size() == 1) {
            ensureMarksFragment();
            if (multiWindowViewModel.isMultiWindow()) {
                adjustLayoutForHeight(multiWindowViewModel.getWindowHeightDp());
            }
        }
        recordMarksFragment.addMark(item);
        recordView.addFlag();
        // Shared counter in ThemeUtils, lowered again in onMarkRemoved when the list empties.
        ThemeUtils.markCount++;
    }


    /**
     * Reads elapsed and pause time from the service and branches on page state. Only states 2 and
     * 4 write the result to the time view, the view model and the descriptions, so the zeroing in
     * other cases does not reach the display here.
     */
    private void updateRecordTime() {
        if (recordController == null) {
            return;
        }

        long elapsedMs = recordController.getRecordTime();
        long newSeconds = elapsedMs / 1000L;
        elapsedSeconds = newSeconds;
        long pauseTime = recordController.getPauseTime();
        switch (recordPageViewModel.getPageState()) {
            case 0:
                tickCount = 0;
                newSeconds = 0;
                break;
            case 1:
                recordView.stopAnimation();
                newSeconds = 0;
                break;
            case 2:
                // schedule the next refresh on the next whole second of the recording time
                if (lastRecordState == 4) {
                    // Coming back from state 4, the pending target is kept: tickCount 10 at 9400
                    // ms waits 600 ms.
                    mainHandler.postDelayed(updateTimeRunnable, tickCount * 1000 - elapsedMs);
                } else {
                    // Normal tick: tickCount 3 at 3200 ms becomes 4, with a delay of 800 ms. If
                    // the loop fell behind, say tickCount 3 at 5300 ms, the delay -1300 is
                    // negative. tickCount then jumps to 5 and a refresh runs at once, whose next
                    // target 6 gives 700 ms.
                    tickCount++;
                    long delay = tickCount * 1000 - elapsedMs;
                    if (delay < 0) {
                        tickCount = (int) newSeconds;
                        mainHandler.post(updateTimeRunnable);
                    } else {
                        mainHandler.postDelayed(updateTimeRunnable, delay);
                    }
                }

                // Shown seconds are rounded to nearest: 3600 ms shows 4, while elapsedSeconds
                // stays 3.
                newSeconds = (elapsedMs + 500L) / 1000L;
                if (recordView != null) {
                    recordView.startAnimation();
                }
                break;
            case 3:
                if (recordView != null) {
                    recordView.stopAnimation();
                    recordView.resetAll();
                }
                // Without a pause time the display value is zeroed; otherwise the tick target
                // restarts from zero. Either way pending ticks are cancelled.
                if (pauseTime <= 0) {
                    newSeconds = 0;
                } else {
                    tickCount = 0;
                }
                mainHandler.removeCallbacks(updateTimeRunnable);
                break;
            case 4:
                if (recordController != null) {
                    // State 4 stops the wave but keeps the truncated seconds for display.
                    recordView.stopAnimation();
                }
                break;
            default:
                newSeconds = 0;
                break;
        }

        if (recordPageViewModel.getPageState() == 2
                || recordPageViewModel.getPageState() == 4) {
            timeView.setCurrentTime(newSeconds);
            recordPageViewModel.setElapsedTime(newSeconds);
            // The spoken text uses truncated seconds, so it can trail the shown value by one.
            String elapsedText = DurationFormatter.formatDuration(activity, (int) elapsedSeconds);
            recordView.setContentDescription(String.format(Locale.getDefault(), getResources().getString(R.string.record_elapsed_time), elapsedText));
            timeView.setContentDescription(String.format(Locale.getDefault(), getResources().getString(R.string.record_elapsed_time), elapsedText));
        }
        // Stored so the next call can spot a resume from state 4.
        lastRecordState = recordPageViewModel.getPageState();
    }


    private void ensureMarksFragment() {
        // Reuses a fragment already registered under the tag, such as one the manager restored,
        // and sets the listener every time so that instance also reports removals.
        RecordMarksFragment existed = (RecordMarksFragment) FragmentVisibilityUtils.findFragmentByTag(getChildFragmentManager(), KEY_RECORD_TARGET);
        if (existed == null) {
            recordMarksFragment = RecordMarksFragment.newInstance(null);
        } else {
            recordMarksFragment = existed;
        }
        FragmentVisibilityUtils.showFragment(getChildFragmentManager(), recordMarksFragment, R.id.fragment_mark_list, KEY_RECORD_TARGET);
        recordMarksFragment.setListener(this);
    }

    /**
     * Thresholds are in dp and apply only in multi-window. Below 260 the wave, marks and convert
     * view hide. Below 390 only the wave hides. Below 580, or in free-form, the wave shows only
     * with no marks, at a fixed height. Otherwise the full layout comes from setRecordViewAttrs.
     * For example, 400 dp with marks takes the third branch and hides the wave.
     */
    private void adjustLayoutForHeight(int heightDp) {
        boolean supportTransfer = ThemeUtils.isConvertSupported();
        boolean isMultiWindow = multiWindowViewModel.isMultiWindow();
        boolean applyAdjustLook = false;

        if (isMultiWindow && heightDp < 260) {
            recordView.setVisibility(View.GONE);
            marksContainer.setVisibility(View.GONE);
            setConvertViewVisible(false);
            applyAdjustLook = true;
        } else if (isMultiWindow && heightDp < 390) {
            recordView.setVisibility(View.GONE);
            marksContainer.setVisibility(View.VISIBLE);
            setConvertViewVisible(supportTransfer);
            applyAdjustLook = true;
        } else if ((isMultiWindow && heightDp < 580) || multiWindowViewModel.isFreeFormState()) {
            boolean isEmpty = isMarkListEmpty();
            recordView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordView.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(supportTransfer ? R.dimen.record_layout_height_transfer : R.dimen.record_layout_height);
            recordView.setLayoutParams(params);
            marksContainer.setVisibility(View.VISIBLE);
            setConvertViewVisible(supportTransfer);
            applyAdjustLook = true;
        } else {
            recordView.setVisibility(View.VISIBLE);
            marksContainer.setVisibility(View.VISIBLE);
            setConvertViewVisible(supportTransfer);
            setRecordViewAttrs();
        }
        // The three reduced branches use normal-size time text and tighter mark-list and convert
        // margins; the full branch uses the large text size.
        if (applyAdjustLook) {
            timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_time_text_size_normal));
            ((RelativeLayout.LayoutParams) marksContainer.getLayoutParams())
                    .setMargins(0, getResources().getDimensionPixelOffset(R.dimen.margin_layout_height), 0, 0);
        } else {
            timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_time_text_size_large));
            ((RelativeLayout.LayoutParams) marksContainer.getLayoutParams())
                    .setMargins(0, getResources().getDimensionPixelOffset(R.dimen.mark_list_layout_margin_top), 0, 0);
        }
        ((RelativeLayout.LayoutParams) timeView.getLayoutParams())
                .setMargins(0, getResources().getDimensionPixelOffset(R.dimen.record_time_view_margin_top), 0, 0);
        if (supportTransfer) {
            ((RelativeLayout.LayoutParams) convertView.getLayoutParams())
                    .setMargins(0, getResources().getDimensionPixelOffset(applyAdjustLook ? R.dimen.convert_view_margin_top_line : R.dimen.convert_view_margin_top_wrap), 0, 0);
        }

    }

    private float getCompressScale() {
        // Scale that the time text reaches when compressed.
        return ThemeUtils.isNewUiStyle() ? 0.75F : 0.695F;
    }

    /**
     * Landscape always uses the y dimension; portrait uses the m dimension when accessibility is
     * enabled. The result is stored in the field as well as returned.
     */
    private int computeCompressHeight() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            recordViewCompressHeight = getResources().getDimensionPixelSize(R.dimen.record_view_compress_height_y);
        } else {
            recordViewCompressHeight = AccessibilityHelper.getInstance(getActivity()).isEnabled()
                    ? getResources().getDimensionPixelSize(R.dimen.record_view_compress_height_m)
                    : getResources().getDimensionPixelSize(R.dimen.record_view_compress_height_y);
        }
        return recordViewCompressHeight;
    }

    /**
     * Landscape uses a fixed dimension. Portrait with accessibility picks by UI style; otherwise
     * the modified layout or the y dimension is used.
     */
    private int computeRecordHeight() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            recordViewHeight = getResources().getDimensionPixelSize(2131165413);
        } else {
            recordViewHeight = AccessibilityHelper.getInstance(getActivity()).isEnabled()
                    ? getResources().getDimensionPixelSize(ThemeUtils.isNewUiStyle() ? R.dimen.record_view_layout_height_m_x : R.dimen.record_view_layout_height_m)
                    : ThemeUtils.isModifiedLayout() ? getResources().getDimensionPixelSize(R.dimen.record_view_layout_height_modify) : getResources().getDimensionPixelSize(R.dimen.record_view_layout_height_y);
        }
        return recordViewHeight;
    }


    private void observeViewModels() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are not left pointing at released views.
        recordPageViewModel.getPageStateLiveData().observe(getViewLifecycleOwner(), this::onRecordStateChanged);
        recordPageViewModel.getRecordingLiveData().observe(getViewLifecycleOwner(), this::onConvertingChanged);

        LiveDataBus.getInstance().getNoStickyLiveData("record_resume_wave_data", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onResumeWaveData));
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_convert_view_state", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onRefreshConvertViewState));

        multiWindowViewModel.getWindowHeightDpLiveData().observe(getViewLifecycleOwner(), this::onWindowHeightChanged);
    }

    private void initViews(View view) {
        recordView = (XRecordView) view.findViewById(R.id.layout_record);
        timeView = (TimeView) view.findViewById(R.id.record_time);
        convertView = view.findViewById(R.id.view_convert);
        marksContainer = view.findViewById(R.id.fragment_mark_list);

        // Sets the typeface of the time digits.
        timeView.setTimeTypeface(ViewExpandUtils.getTypeface(65, 0));
    }

    private void initService() {
        Logger.debug(TAG, "<initService>");
        ServiceController.getInstance().bindService(AppFeature.getAppContext(), serviceCallback);
    }

    private void initRecordViews() {
        // The wave view pulls live data through this listener, with neutral fallbacks until a
        // binder exists: volume 0, no mark list and time 0.
        recordView.setOnWaveListener(new XRecordView.WaveListener() {
            @Override
            public float getVolume() {
                return recordController == null ? 0.0f : recordController.getVolume();
            }

            @Override
            public ArrayList<MarkItem> getMarkList() {
                return recordController == null ? null : recordController.getMarkItems();
            }

            @Override
            public long getCurrentTime() {
                return recordController == null ? 0 : recordController.getRecordTime();
            }
        });

        timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_time_text_size_large));
        // Measured right after the large text size is set, so both animators scale from the
        // uncompressed height.
        timeViewBaseHeight = timeView.getCurrentSizeHeight();
        // Needs multiWindowViewModel, which is why onCreateView runs initViewModels before this.
        setRecordViewAttrs();
        interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        // Both animators run progress 0 to 1 over 350 ms on the same curve; direction comes only
        // from the update method each calls.
        compressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        compressAnimator.setInterpolator(interpolator);
        compressAnimator.setDuration(350L);
        compressAnimator.addUpdateListener(this::onCompressAnimationUpdate);


        expandAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        expandAnimator.setInterpolator(interpolator);
        expandAnimator.setDuration(350L);
        expandAnimator.addUpdateListener(this::onExpandAnimationUpdate);

        timeView.setCurrentTime(0);

        AccessibilityUtils.applyAccessibility(convertView);
        if (ThemeUtils.isConvertSupported()) {
            // When conversion is supported, the convert view fades in over 160 ms and becomes
            // clickable.
            ObjectAnimator animator = ObjectAnimator.ofFloat(convertView, "alpha", 0f, 0.6f, 1.0f)
                    .setDuration(160L);
            animator.start();
            convertView.setVisibility(View.VISIBLE);
            convertView.setOnCovertClickListener(this::onConvertClick);
            if (ThemeUtils.isNewUiStyle()) {
                ViewEffectHelper.getInstance().register(getActivity(), convertView);
            }
        }
    }


    private void initViewModels() {
        // Scoped to the activity, so these instances are shared with other fragments of the same
        // activity.
        recordPageViewModel = new ViewModelProvider(requireActivity()).get(RecordPageViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    private boolean isMarkListEmpty() {
        // A missing binder counts as an empty list.
        if (recordController != null) {
            ArrayList<MarkItem> markItemList = recordController.getMarkItems();
            if (markItemList.isEmpty()) {
                return true;
            }
        } else return true;
        return false;
    }


    @Override
    protected void onIdleLoad() {
        super.onIdleLoad();
        // Binds the service; results arrive through serviceCallback.
        initService();
    }

    @Override
    public void setChildFragmentsVisibility(boolean visible) {
        super.setChildFragmentsVisibility(visible);
        Logger.debug(TAG, ".updateFragmentByConfigChange " + visible);
        // Re-applies wave-view sizing whenever child visibility changes.
        setRecordViewAttrs();
    }


    @Override
    public void onMarkRemoved(int index) {
        if (recordController == null) {
            return;
        }
        ArrayList<MarkItem> markList = recordController.getMarkItems();
        Logger.debug(TAG, "deleteItemOfMarks");
        // Out-of-range indexes are ignored. The mark leaves the wave view by its time before the
        // service removes it by index.
        if (markList != null && index < markList.size()) {
            MarkItem item = markList.get(index);
            if (recordView != null) {
                recordView.removeMark(item.getMarkTime());
            }
            recordController.removeMarkItem(index);
            // Only when the list read here is empty afterwards does the fragment hide the marks,
            // grow the wave view, re-run the multi-window layout and lower markCount.
            if (markList.size() > 0) {
                return;
            }
            //当前的数组是在源数据中删除后的结果集，需要进行判断
            FragmentVisibilityUtils.hideFragment(recordMarksFragment);
            startRecViewExpand();
            if (multiWindowViewModel.isMultiWindow()) {
                adjustLayoutForHeight(multiWindowViewModel.getWindowHeightDp());
            }
            ThemeUtils.markCount--;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, ".onCreateView");
        rootView = inflater.inflate(R.layout.fragment_child_recorder, container, false);
        // Order matters: views first, then the view models that initRecordViews reads, and
        // observers last because their callbacks touch those views.
        initViews(rootView);
        initViewModels();
        initRecordViews();
        observeViewModels();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Reports the total visible time built up across onResume and onPause.
        ActionReporter.reportDuration("A107|1|4|7", 1L, visibleDuration);
        if (recordView != null) {
            recordView.stopAnimation();
            recordView.resetAll();
            recordView.setOnWaveListener(null);
            recordView = null;
        }
        if (recordController != null) {
            if (recordPageViewModel != null) {
                // Re-enables the view-model button unless the service state is 2 or 4.
                if (recordController.getRecordState() != 2
                        && recordController.getRecordState() != 4) {
                    recordPageViewModel.setButtonEnabled(true);
                }
            }
            unbindRecordService();
        }

        // Listeners are removed before cancel so no update callback touches views during teardown.
        if (compressAnimator != null && compressAnimator.isRunning()) {
            compressAnimator.removeAllUpdateListeners();
            compressAnimator.cancel();
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.removeAllUpdateListeners();
            expandAnimator.cancel();
        }
        if (mainHandler != null) {
            // Drops pending ticks and posted marks, so none run after destruction.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (convertView != null && ThemeUtils.isNewUiStyle()) {
            ViewEffectHelper.getInstance().unregister(getActivity(), convertView);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since the matching onResume.
        visibleDuration += SystemClock.elapsedRealtime() - resumeTimestamp;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, ".onResume");
        resumeTimestamp = SystemClock.elapsedRealtime();
        if (recordView != null) {
            // Restores the wave data and restarts the tick loop in state 2, since onStop cleared
            // the handler.
            recordView.restoringVisibleData();
            if (recordPageViewModel.getPageState() == 2) {
                updateRecordTime();
            }

            recordView.postDelayed(this::restoreRecordView, 100);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, ".onStop");
        if (recordView != null) {
            recordView.stopAnimation();
        }
        // Stops the tick loop and any queued mark posts while the fragment is not visible;
        // onResume restarts ticking.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
