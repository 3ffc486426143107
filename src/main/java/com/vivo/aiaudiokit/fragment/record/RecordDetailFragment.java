/*
 * Shows the live recording screen: a waveform view, a running time display, a convert button and a
 * child list of marks, all driven by polling RecordManager. Creating the view binds the widgets,
 * fetches the activity-scoped view models, sets up the waveform source and animators, and
 * subscribes to LiveData events; idle work and onResume then restore marks and restart the timer.
 * Mark events from the record service arrive through markCallback, which is registered only after
 * RecordManager reports successful init. Adding the first mark squeezes the waveform and time
 * display with compressAnimator, and removing the last one grows them back with expandAnimator.
 * Multi-window height changes switch between layouts with fewer elements for shorter windows.
 */
package com.vivo.aiaudiokit.fragment.record;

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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.viewmodel.RecordPageViewModel;
import com.vivo.aiaudiokit.widget.CovertView;
import com.vivo.aiaudiokit.widget.XRecordView;
import com.vivo.aiaudiokit.widget.time.TimeView;
import com.vivo.record.record.RecordService;
import com.vivo.record.record.recordbean.RecordFileSaveInfo;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.KeyboardUtils;
import util.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import recorder.RecordManager;
import recorder.track.ReportManager;

import app.PlaybackManager;
import app.nordanor.NordaNorManager;
import app.melbelia.ConfigManager;
import app.toast.ToastUtils;
import app.ui.ItemEffectUtils;
import app.ui.ThemeColorUtils;

import callback2.MarkListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordDetailFragment extends BaseFragment implements MarkListCallback {
    private static final String TAG = "SR/RecordDetailFragment";
    private static final String CHILD_RECORDER_FRAGMENT_TAG = "CHILD_RECORDER_FRAGMENT_TAG";
    /**
     * Whole-second target for the next timer tick in state 2; it is advanced by one per tick,
     * resynced when it falls behind the recorded length, and zeroed in state 0 or on reset.
     */
    private int timerSeconds = 0;

    private RecordPageViewModel recordPageViewModel;
    private MultiWindowViewModel multiWindowViewModel;

    private XRecordView recordView;
    private TimeView timeView;
    private CovertView covertView;
    private FrameLayout markContainer;
    /**
     * Full and squeezed heights of the waveform view in pixels, recomputed from resources by
     * setRecordViewAttrs and used as the two ends of both animators.
     */
    private int recordViewHeight;
    private int compressHeight;
    /**
     * Unscaled height of the time view, taken once in initRecordView before any scaling, so the
     * animators can derive the scaled height from it.
     */
    private int timeViewHeight;

    private ValueAnimator compressAnimator;
    private ValueAnimator expandAnimator;
    private PathInterpolator pathInterpolator;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that built the
     * fragment; onStop and onDestroy clear everything queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Truncated whole seconds of recorded length from the last updateTimerView, used for the
     * accessibility text.
     */
    private long recordedSeconds = 0;
    /**
     * Record state seen at the end of the previous updateTimerView; state 4 here changes how the
     * next tick is scheduled.
     */
    private int lastRecordState = 0;

    private View rootView;

    private RecordMarksFragment marksFragment;

    private long pageDuration = 0;
    /**
     * Set in onResume and subtracted in onPause to get how long the page was visible, in
     * elapsedRealtime milliseconds.
     */
    private long resumeTimestamp;

    /**
     * Bound once so that the same instance can be passed to removeCallbacks before each
     * reschedule.
     */
    private Runnable timerRunnable = this::updateTimerView;

    private RecordService.MarkListener markCallback = new RecordService.MarkListener() {
        @Override
        public void onMarkAdded(MarkItem item) {
            Logger.d(TAG, "mMarkCallBack addMarkItem: item=" + (item != null ? item.toString() : "null"));
            if (getContext() != null) {
                // The callback can arrive off the UI thread, so the view update is posted to the
                // handler; the context check skips it once the fragment is detached.
                handler.post(() -> updateMarkView(item));
            }
        }

        @Override
        public void onMarkRemoved(MarkItem item) {
            Logger.d(TAG, "mMarkCallBack deleteMarkItem: item=" + item);
        }

        @Override
        public void onFileSaved(RecordFileSaveInfo recordFileSaveInfo) {
            Logger.d(TAG, "mMarkCallBack saveMarkList: recordFileSaveInfo=" + recordFileSaveInfo);
        }

        @Override
        public void onMarkEnabledChanged(boolean markEnable) {
            Logger.d(TAG, "mMarkCallBack markEnable: enable=" + markEnable);
            // Forwards the flag to the shared view model so other screens on the same activity see
            // whether marking is allowed.
            recordPageViewModel.setMarkEnable(markEnable);
        }
    };

    private RecordManager.InitListener2 initCallback = new RecordManager.InitListener2() {
        @Override
        public void onInitSuccess() {
            // The mark listener needs a ready RecordManager, so it is attached here rather than in
            // onCreate; onDestroy removes both listeners.
            RecordManager.getInstance(mContext).addMarkCallback(markCallback);
        }
    };

    public static RecordDetailFragment newInstance(Bundle bundle) {
        Logger.i(TAG, "newInstance bundle=" + bundle);
        RecordDetailFragment fragment = new RecordDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View rootView) {
        recordView = rootView.findViewById(R.id.record_wave1);
        timeView = rootView.findViewById(R.id.record_time_show);
        covertView = rootView.findViewById(R.id.covert_text_linear);
        // Keeps the convert view out of night-mode recoloring; the second argument is passed as 0.
        GlobalUtils.forbidViewNightMode(covertView, 0);
        markContainer = rootView.findViewById(R.id.fl_mark);
        if (!OverseasUtils.isOverseas()) {
            // Only the non-overseas build swaps in a weighted typeface, requested with weight
            // value 50.
            timeView.setTimeTypeface(FontUtils2.getWeightedTypefaceOrDefault(50, 0));
        }
        timeView.setIsRecord(true);
    }

    private void initViewModels() {
        // Both view models are scoped to the activity, so state such as the panel type and convert
        // state is shared with sibling fragments.
        recordPageViewModel = new ViewModelProvider(requireActivity()).get(RecordPageViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    private void initRecordView() {
        recordView.setOnWaveListener(new XRecordView.WaveListener() {
            @Override
            public float getVolume() {
                // The waveform polls RecordManager for its data; info index 0 is read as an int
                // volume and a null result is drawn as 0.
                Object volume = RecordManager.getInstance(mContext).getRecordInfo(0);
                return volume == null ? 0 : ((int) volume);
            }

            @Override
            public ArrayList<MarkItem> getMarkItems() {
                return RecordManager.getInstance(mContext).getMarkItems();
            }

            @Override
            public long getCurrentTime() {
                // Info index 1 is cast to long; a null result, for example before recording has
                // data, gives time 0.
                Object fileLength = RecordManager.getInstance(mContext).getRecordInfo(1);
                return fileLength == null ? 0 : (long) fileLength;
            }
        });
        timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_total_time_text_size));
        // Read after the text size is applied so the stored height matches the size the animators
        // scale from.
        timeViewHeight = timeView.getCurrentSizeHeight();
        setRecordViewAttrs();

        // Both animators run 0 to 1 over 350 ms with the same ease curve, and their update
        // listeners map that progress onto view sizes.
        pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        compressAnimator = ValueAnimator.ofFloat(0, 1);
        compressAnimator.setInterpolator(pathInterpolator);
        compressAnimator.setDuration(350L);
        compressAnimator.addUpdateListener(this::updateCompressFrame);

        expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.setInterpolator(pathInterpolator);
        expandAnimator.setDuration(350L);
        expandAnimator.addUpdateListener(this::updateExpandFrame);

        ItemEffectUtils.applyItemEffect(covertView);

        if (GlobalUtils.isSupportRecordConvert()) {
            ObjectAnimator covertAnimator =
                    ObjectAnimator.ofFloat(covertView, "alpha", 0f, 0.6f, 1f);
            covertAnimator.setDuration(160L).start();
            covertView.setVisibility(View.VISIBLE);
            covertView.setOnCovertClickListener(this::onConvertClick);

            DeviceUtils3.isTablet();
            // This event is also observed in observeLiveData, so when convert is supported one
            // event triggers both onRealTimeConvertRefresh and onConvertViewRefresh.
            LiveDataBus.getInstance().getNoStickyLiveData("refresh_convert_view_state", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onRealTimeConvertRefresh));
        }
    }

    private boolean isMarkListEmpty() {
        return RecordManager.getInstance(mContext).getMarkItems().isEmpty();
    }

    private void onConvertingChanged(Boolean isConverting) {
        Logger.d(TAG, "getConvertingLiveData isConverting : " + isConverting);
        // Convert state 2 is used while converting and 1 otherwise; the second argument is a label
        // passed along with the state.
        covertView.setConvertState(isConverting ? 2 : 1, "getConvertingLiveData");
    }

    private void onRecordResumeWave(Bundle data) {
        // A resume-wave event only restarts the timer when the service is in state 2.
        if (RecordManager.getInstance(mContext).getServiceRecordState2() == 2) {
            updateTimerView();
        }
    }

    private void onConvertViewRefresh(Bundle data) {
        // While a conversion is running the button is left alone; otherwise it is reset to type 1
        // and state 1.
        if (!recordPageViewModel.isConvertingState()) {
            covertView.setConvertViewType(1);
            covertView.setConvertState(1, "getConvertingLiveData");
        }
    }

    private void onMultiWindowHeightChanged(Integer height) {
        // Non-positive heights are ignored, so a zero or unset window height never collapses the
        // layout.
        if (height <= 0) {
            return;
        }
        changeMultiWindowLayout(height);
    }

    private void onMultiWindowHeightReset(Integer v) {
        // The value delivered by the state LiveData is not used; the layout is rebuilt from the
        // current window height instead.
        changeMultiWindowLayout(multiWindowViewModel.getWindowHeight());
    }

    private void updateCompressFrame(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();

        // Interpolates linearly from full to squeezed height; with full 600, squeezed 300 and
        // progress 0.5 the view is 450 px tall.
        float newHeight = recordViewHeight - (recordViewHeight - compressHeight) * progress;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recordView.getLayoutParams();
        params.height = (int) newHeight;
        recordView.setLayoutParams(params);
        Logger.d(TAG, "<onCreate> recordViewHeight: " + newHeight);

        // At progress 1 on a phone the factor is 1 - 0.695 = 0.305, so the time view ends at 0.695
        // scale and its height at 0.695 of timeViewHeight.
        float scaleFactor = (1 - getCompressRatio()) * progress;
        timeView.setScaleX(1 - scaleFactor);
        timeView.setScaleY(1 - scaleFactor);
        ViewGroup.LayoutParams layoutParams = timeView.getLayoutParams();
        layoutParams.height = (int) (timeViewHeight - timeViewHeight * scaleFactor);
    }

    private void updateExpandFrame(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();

        // Mirror of the compress frame: at progress 0 the view is at compressHeight and at
        // progress 1 it is back to recordViewHeight.
        float newHeight = compressHeight + (recordViewHeight - compressHeight) * progress;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recordView.getLayoutParams();
        params.height = (int) newHeight;
        Logger.d(TAG, "<onCreate> recordViewHeight: " + newHeight + ",progress:" + progress + ",mRecordViewCompressHeight:" + compressHeight + ",mRecordViewHeight:" + recordViewHeight);
        recordView.setLayoutParams(params);

        // Scale runs from the ratio up to 1; on a tablet with ratio 0.75 and progress 0.5 it is
        // 0.75 + 0.125 = 0.875.
        float scaleFactor = (1 - getCompressRatio()) * progress;
        timeView.setScaleX(scaleFactor + getCompressRatio());
        timeView.setScaleY(scaleFactor + getCompressRatio());
        ViewGroup.LayoutParams layoutParams = timeView.getLayoutParams();
        // Simplifies to timeViewHeight times (ratio + (1 - ratio) * progress); for 200 px, ratio
        // 0.75 and progress 0.5 that gives 150 + 25 = 175 px.
        layoutParams.height = (int) (timeViewHeight - timeViewHeight * (1 - getCompressRatio()) + timeViewHeight * scaleFactor);
    }

    private void onConvertClick(String tag) {
        Logger.d(TAG, "<onItemClick> tag= " + tag);
        // While any item waits in this manager's queue, conversion is refused with a toast instead
        // of started.
        int size = NordaNorManager.getInstance().getWaitingQueue().size();
        if (size > 0) {
            Logger.d(TAG, "Convert return, because of the size of smart naming queue is:" + size);
            ToastUtils.showToastWithDuration(PlaybackManager.getInstance().getApplication(), getString(R.string.smart_naming_in_progress_try), 0);
        } else {
            startConvert();
        }
    }

    private void onRealTimeConvertRefresh(Bundle data) {
        covertView.setConvertState(recordPageViewModel.isConvertingState() ? 2 : 1, "RealTimeNormalConvert-initView");
    }

    private void onDelayedResume() {
        // Runs 100 ms after resume, posted on the waveform view, to close any soft keyboard left
        // open.
        KeyboardUtils.hideKeyboard(recordView);
    }

    private void startConvert() {
        // Only publishes the request with a null value on the bus; whoever observes
        // record_start_convert does the conversion.
        LiveDataBus.getInstance().getLiveData("record_start_convert").postValue(null);
    }

    private void updateMarkMargins() {
        // In landscape both top and bottom margins of the mark area use the multi-window top
        // margin; in portrait they use the normal mark top and convert top margins.
        boolean isHorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) markContainer.getLayoutParams();
        params.setMargins(0, isHorizontal ? getResources().getDimensionPixelOffset(R.dimen.multi_window_record_mark_margin_top)
                        : getResources().getDimensionPixelOffset(R.dimen.record_mark_margin_top), 0,
                isHorizontal ? getResources().getDimensionPixelOffset(R.dimen.multi_window_record_mark_margin_top)
                        : getResources().getDimensionPixelOffset(R.dimen.record_covert_margin_top));
        markContainer.setLayoutParams(params);
    }

    private void setRecordViewAttrs() {
        // Resources and view models are unusable before the fragment is attached, and in compact
        // layout the multi-window path owns the sizes, so both cases return with nothing changed.
        if (!isAdded()) {
            return;
        }
        if (multiWindowViewModel.shouldUseCompactLayout()) {
            return;
        }
        boolean isHorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) recordView.getLayoutParams();
        // Both heights are recomputed on each call, so a rotation or window change picks up new
        // dimensions before the height is applied.
        calcCompressHeight();
        calcRecordViewHeight();

        Logger.d(TAG, "setRecordViewAttrs recordPageViewModel.getRecordFragmentPanelType()=" + recordPageViewModel.isPanelType());
        // Any existing mark or panel mode starts the waveform already squeezed, without running
        // the animator.
        if (!RecordManager.getInstance(mContext).getMarkItems().isEmpty() || recordPageViewModel.isPanelType()) {
            layoutParams.height = compressHeight;
        } else {
            layoutParams.height = recordViewHeight;
        }

        if (DeviceUtils3.isTablet()) {
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.pad_record_view_margin_top);
        } else {
            // Fold screens get no top margin on phones; tablets use their own margin resource
            // whatever the fold value.
            layoutParams.topMargin = ConfigManager.getInstance().isFoldScreen() ? 0 : getResources().getDimensionPixelOffset(R.dimen.record_page_margin_top);
        }
        recordView.setLayoutParams(layoutParams);

        // Clears the time view margins in landscape at the largest display size setting.
        if (GlobalUtils.isMaxDisplaySizeTap(mContext) && isHorizontal) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }
        updateMarkMargins();
        Logger.d(TAG, "setRecordViewAttrs mRecordViewHeight:" + layoutParams.height);
    }

    private void showConvertView(boolean mShow) {
        Logger.d(TAG, "showConvertView: isShow=" + mShow);
        // The view is shown only when asked and the device supports conversion; every other case
        // hides it with GONE.
        if (mShow && GlobalUtils.isSupportRecordConvert()) {
            covertView.setVisibility(View.VISIBLE);
        } else {
            covertView.setVisibility(View.GONE);
        }
    }

    private void startRecViewCompress() {
        Logger.d(TAG, "startRecViewCompress");
        if (multiWindowViewModel.shouldUseCompactLayout())
            return;
        // A time view scaled below 1 is already squeezed or mid-squeeze, and panel mode is laid
        // out squeezed, so either case returns without starting the animation.
        if (timeView.getScaleX() < 1.0f || recordPageViewModel.isPanelType()) {
            return;
        }
        // isStarted stays true during the run, so repeated mark events during an animation do not
        // restart it.
        if (compressAnimator != null && !compressAnimator.isStarted()) {
            compressAnimator.start();
        }
    }

    private void startRecViewExpand() {
        Logger.d(TAG, "startRecViewExpand");
        if (multiWindowViewModel.shouldUseCompactLayout())
            return;
        // Expanding is only allowed once no marks remain.
        if (!RecordManager.getInstance(mContext).getMarkItems().isEmpty()) {
            return;
        }
        if (expandAnimator != null && !expandAnimator.isStarted()) {
            expandAnimator.start();
        }
    }

    private void updateMarkView(MarkItem item) {
        if (recordPageViewModel == null) {
            return;
        }
        // The squeeze is delayed 100 ms and relies on startRecViewCompress to ignore repeats, so
        // calling this for every mark is harmless.
        handler.postDelayed(this::startRecViewCompress, 100L);
        List<MarkItem> markItems = RecordManager.getInstance(mContext).getMarkItems();
        Logger.d(TAG, "updateMarkView markItems=" + markItems);
        // A list of size zero or one means this is the first mark, so the child mark list is
        // created or reattached and the multi-window layout redone for it.
        if (markItems.isEmpty() || markItems.size() == 1) {
            initMarksFragment();
            if (multiWindowViewModel.isMultiWindow()) {
                changeMultiWindowLayout(multiWindowViewModel.getWindowHeight());
            }
        }

        if (marksFragment != null) {
            marksFragment.addMark(item);
        }

        if (recordView != null) {
            recordView.addFlag();
        }
        updateMarkMargins();
    }

    private void updateTimerView() {
        // Info index 1 is divided by 1000, so the code treats it as milliseconds; index 3 is read
        // as a long and null for either becomes 0.
        Object wantedSeconds = RecordManager.getInstance(mContext).getRecordInfo(1);
        long fileLength = wantedSeconds != null ? (long) wantedSeconds : 0;
        long newRealSeconds = fileLength / 1000;
        recordedSeconds = newRealSeconds;
        Object remainTime = RecordManager.getInstance(mContext).getRecordInfo(3);
        long seconds = remainTime != null ? (long) remainTime : 0;
        int state = RecordManager.getInstance(mContext).getServiceRecordState2();
        Logger.d(TAG, "updateTimerView recordState" + lastRecordState + " fileLength:" + fileLength + " remainingTime:" + seconds);
        switch (state) {
            // State 1 only stops the waveform animation; the timer callback is not removed here.
            case 1:
                if (recordView != null) {
                    recordView.stopAnimation();
                }
                break;
            // State 3 clears the waveform, stops the tick loop, and zeroes the second counter when
            // index 3 is positive.
            case 3:
                if (recordView != null) {
                    recordView.stopAnimation();
                    recordView.resetAll();
                }
                if (seconds > 0) {
                    timerSeconds = 0;
                }
                handler.removeCallbacks(timerRunnable);
                break;
            case 2:

                Logger.d(TAG, "updateTimerView mUpdateLastState" + lastRecordState);
                // Clears any pending tick first so that at most one timerRunnable is queued.
                handler.removeCallbacks(timerRunnable);
                // schedule the next tick on the next whole second of recorded time
                if (lastRecordState == 4) {
                    // Coming from state 4 the counter is not advanced, so the first tick after
                    // state 4 aims at the current target second.
                    handler.postDelayed(timerRunnable, timerSeconds * 1000L - fileLength);
                } else {
                    timerSeconds++;
                    // For timerSeconds 4 and a length of 4300 ms the counter becomes 5 and the
                    // next tick waits 700 ms.
                    long delayMs = timerSeconds * 1000L - fileLength;
                    // If the length has run past the target, for example 6200 ms against 5 s, the
                    // counter jumps to 6 and a tick is posted at once to catch up.
                    if (delayMs < 0) {
                        timerSeconds = (int) newRealSeconds;
                        handler.post(timerRunnable);
                    } else {
                        handler.postDelayed(timerRunnable, delayMs);
                    }
                }
                // Rounded for display: 4499 ms shows 4 and 4500 ms shows 5, while recordedSeconds
                // keeps the truncated value for the accessibility text.
                newRealSeconds = (fileLength + 500) / 1000;
                if (recordView != null) {
                    recordView.startAnimation();
                }
                break;
            case 4:
                if (recordView != null) {
                    recordView.stopAnimation();
                }
                break;
            case 0:
                timerSeconds = 0;
                break;
            default:
                break;
        }
        // The time text, accessibility text and shared duration are updated only in states 2 and
        // 4.
        if (state == 2 || state == 4) {
            String talkbackTime = DateTimeUtils.formatTalkbackTime(mContext, (int) recordedSeconds);
            if (recordView != null) {
                recordView.setContentDescription(String.format(Locale.getDefault(),
                        getResources().getString(R.string.talkback_recording), talkbackTime));
            }
            if (timeView != null) {
                timeView.setCurrentTime(newRealSeconds);
                timeView.setContentDescription(String.format(Locale.getDefault(),
                        getResources().getString(R.string.talkback_recording), talkbackTime));
            }
            recordPageViewModel.setDuration(newRealSeconds);
        }
        // The state is read again rather than reusing state, so the next call compares against the
        // service value at the end of this one.
        lastRecordState = RecordManager.getInstance(mContext).getServiceRecordState2();
    }

    private void initMarksFragment() {
        // An existing child found under the tag is reused instead of created, so the mark list
        // keeps its instance across repeated calls.
        RecordMarksFragment childFragment = (RecordMarksFragment) FragmentUtils.findFragmentByTag(getChildFragmentManager(), CHILD_RECORDER_FRAGMENT_TAG);
        if (childFragment == null) {
            marksFragment = RecordMarksFragment.newInstance(null);
        } else {
            marksFragment = childFragment;
        }
        FragmentUtils.replaceFragment(getChildFragmentManager(), marksFragment, R.id.fl_mark, CHILD_RECORDER_FRAGMENT_TAG);
        // Registers this fragment so rename and delete from the list come back through
        // onMarkUpdated and onMarkRemoved.
        marksFragment.setMarkListener(this);
    }

    private void changeMultiWindowLayout(int mHeight) {
        boolean isSupportConvert = GlobalUtils.isSupportRecordConvert();
        boolean isMultiWindows = multiWindowViewModel.isMultiWindow();
        Logger.d(TAG, "changeMultiWindowLayout: multiWindows:" + isMultiWindows + " ,height:" + mHeight);

        // Below 350 px in multi-window only the time is shown: waveform, marks and convert button
        // are all hidden.
        if (isMultiWindows && mHeight < 350) {
            recordView.setVisibility(View.GONE);
            markContainer.setVisibility(View.GONE);
            showConvertView(false);
            timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_total_time_text_size_level3));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) markContainer.getLayoutParams();
            params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.multi_window_record_mark_margin_top), 0,
                    getResources().getDimensionPixelOffset(R.dimen.multi_window_record_covert_margin_top));
        } else if (isMultiWindows && mHeight < 450) {
            recordView.setVisibility(View.GONE);
            markContainer.setVisibility(View.VISIBLE);
            showConvertView(true);
            timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_total_time_text_size_level3));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) markContainer.getLayoutParams();
            params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.multi_window_record_mark_margin_top), 0,
                    getResources().getDimensionPixelOffset(R.dimen.multi_window_record_covert_margin_top));
        } else if ((isMultiWindows && mHeight < 650) || multiWindowViewModel.isSmallFreeForm()) {
            boolean isMarkEmpty = isMarkListEmpty();
            recordView.setVisibility(isMarkEmpty ? View.VISIBLE : View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recordView.getLayoutParams();
            if (multiWindowViewModel.isSmallFreeForm()) {
                if (OverseasUtils.isOverseas()) {
                    params.height = getResources().getDimensionPixelSize(isSupportConvert ?
                            R.dimen.multi_window_record_wave_height_small_ex : R.dimen.multi_window_record_wave_height_no_tab_small_ex);
                } else {
                    params.height = getResources().getDimensionPixelSize(isSupportConvert ?
                            R.dimen.multi_window_record_wave_height_small : R.dimen.multi_window_record_wave_height_no_tab_small);
                }
            } else {
                params.height = getResources().getDimensionPixelSize(isSupportConvert ?
                        R.dimen.multi_window_record_wave_height : R.dimen.multi_window_record_wave_height_no_tab);
            }
            recordView.setLayoutParams(params);
            markContainer.setVisibility(View.VISIBLE);
            showConvertView(true);
            timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_total_time_text_size_level3));
            ConstraintLayout.LayoutParams markParams = (ConstraintLayout.LayoutParams) markContainer.getLayoutParams();
            markParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.multi_window_record_mark_margin_top), 0,
                    getResources().getDimensionPixelOffset(R.dimen.multi_window_record_covert_margin_top));
        } else {
            // Anything taller, or not in multi-window, restores the normal layout through
            // setRecordViewAttrs and the normal text size.
            recordView.setVisibility(View.VISIBLE);
            markContainer.setVisibility(View.VISIBLE);
            showConvertView(true);
            setRecordViewAttrs();
            timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_total_time_text_size));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) markContainer.getLayoutParams();
            params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.record_mark_margin_top), 0,
                    getResources().getDimensionPixelOffset(R.dimen.record_covert_margin_top));
        }
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
        // Every branch resets the time view top margin to the same value.
        params2.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.record_page_time_view_margin_top), 0, 0);
        if (isSupportConvert) {
            ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) covertView.getLayoutParams();
            params3.setMargins(0, 0, 0, getConvertViewBottomMargin(mHeight));
        }
    }

    private float getCompressRatio() {
        // The squeezed time view scale: 0.75 on tablets and 0.695 otherwise, shared by both
        // animators.
        return DeviceUtils3.isTablet() ? 0.75f : 0.695f;
    }

    private int calcCompressHeight() {
        // Landscape, or a tablet in multi-window, uses the base compress height; portrait uses the
        // fold variant on fold screens.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                || (DeviceUtils3.isTablet() && multiWindowViewModel.isMultiWindow())) {
            compressHeight = getResources().getDimensionPixelSize(R.dimen.trackview_layout_compress_height_x);
        } else {
            if (ConfigManager.getInstance().isFoldScreen()) {
                compressHeight = getResources().getDimensionPixelSize(R.dimen.fold_trackview_layout_compress_height_x);
            } else {
                compressHeight = getResources().getDimensionPixelSize(R.dimen.trackview_layout_compress_height_x);
            }
        }
        return compressHeight;
    }

    private int calcRecordViewHeight() {
        // Landscape or tablet multi-window uses the landscape height; portrait picks by fold
        // screen, then by window height above 700 and display size setting.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                || (DeviceUtils3.isTablet() && multiWindowViewModel.isMultiWindow())) {
            recordViewHeight = getResources().getDimensionPixelSize(R.dimen.fold_trackview_layout_height_x_orientation_landscape);
        } else {
            if (ConfigManager.getInstance().isFoldScreen()) {
                recordViewHeight = getResources().getDimensionPixelSize(DeviceUtils3.isTablet() ?
                        R.dimen.fold_trackview_layout_height_x_pad_max_tap : R.dimen.fold_trackview_layout_height_x);
            } else if (!multiWindowViewModel.isMultiWindow() && !GlobalUtils.isMaxDisplaySizeTap(mContext) && multiWindowViewModel.getWindowHeight() > 700) {
                recordViewHeight = getResources().getDimensionPixelSize(R.dimen.trackview_layout_height_x);
            } else {
                // Reached for portrait non-fold screens that are in multi-window, at the largest
                // display size, or 700 px tall or less; the resource still depends on whether the
                // height exceeds 700.
                recordViewHeight = getResources().getDimensionPixelSize(multiWindowViewModel.getWindowHeight() > 700 ?
                        R.dimen.recnotes_waveview_height_small_window : R.dimen.recnotes_waveview_height_new_gap_max);
            }
        }
        return recordViewHeight;
    }

    private void observeLiveData() {
        // Every observer is tied to the view lifecycle, so it stops with the view and is added
        // again when the view is recreated.
        recordPageViewModel.getConvertingLive().observe(getViewLifecycleOwner(), this::onConvertingChanged);

        LiveDataBus.getInstance().getNoStickyLiveData("record_resume_wave_data", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onRecordResumeWave));

        LiveDataBus.getInstance().getNoStickyLiveData("refresh_convert_view_state", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onConvertViewRefresh));

        multiWindowViewModel.getWindowHeightLiveData().observe(getViewLifecycleOwner(), this::onMultiWindowHeightChanged);

        multiWindowViewModel.getMultiWindowStateLiveData().observe(getViewLifecycleOwner(), this::onMultiWindowHeightReset);
    }

    private int getConvertViewBottomMargin(int mHeight) {
        // Display size settings above 2 use one fixed margin; otherwise heights below 400, below
        // 650 and the rest each get their own, so 500 px gives the button margin.
        if (GlobalUtils.getDisplaySizeTap(getContext()) > 2) {
            return getResources().getDimensionPixelSize(R.dimen.multi_window_record_viewpager_margin_bottom);
        }
        return mHeight < 400 ? getResources().getDimensionPixelSize(R.dimen.sdk_multi_window_convert_view_bottom) : mHeight < 650 ?
                getResources().getDimensionPixelSize(R.dimen.sdk_multi_window_margin_bottom_button) : getResources().getDimensionPixelSize(R.dimen.sdk_record_fragment_convert_view_margin_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, ".onCreate");
        // Registered before the view exists so the mark listener is attached as soon as
        // RecordManager finishes init.
        RecordManager.getInstance(mContext).addInitListener(initCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, ".onCreateView");
        rootView = inflater.inflate(R.layout.fragment_child_recorder, container, false);
        // Order matters: views must be bound and view models fetched before initRecordView and
        // observeLiveData use them.
        bindViews(rootView);
        initViewModels();
        initRecordView();
        observeLiveData();
        ThemeColorUtils.applyViewBackground(mContext, rootView);
        return rootView;
    }

    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        // Restoring marks and timer waits for idle work instead of running during view creation.
        onRecordServiceReady();
    }

    private void onRecordServiceReady() {
        List<MarkItem> items = RecordManager.getInstance(mContext).getMarkItems();
        Logger.d(TAG, "recordServiceSuccess items " + items);
        // Existing marks are restored into the list fragment and the waveform squeezed, so a
        // recreated page matches the recording.
        if (!items.isEmpty()) {
            initMarksFragment();
            startRecViewCompress();
            marksFragment.addMarks(items);
        }
        if (recordView != null) {
            recordView.restoringVisibleData();
            int state = RecordManager.getInstance(mContext).getServiceRecordState2();
            if (state == 2 || state == 4) {
                updateTimerView();
            }
        }
    }

    @Override
    public void setChildFragmentVisible(boolean visible) {
        super.setChildFragmentVisible(visible);
        Logger.d(TAG, ".updateFragmentByConfigChange " + visible);
        // A visibility or configuration change re-measures the waveform, subject to the same
        // attached and compact-layout guards.
        setRecordViewAttrs();
    }

    public void onRecordStateChanged(int recordState) {
        Logger.d(TAG, "setRecordState observe recordState：" + recordState);
        // Ignored while detached, because updateTimerView reads resources for the accessibility
        // text.
        if (!isAdded()) {
            return;
        }
        updateTimerView();
    }

    public void stopRecordAnimation() {
        if (recordView != null) {
            recordView.stopAnimation();
        }
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, ".onDestroy");
        RecordManager.getInstance(mContext).removeMarkCallback(markCallback);
        RecordManager.getInstance(mContext).removeInitListener(initCallback);
        if (recordView != null) {
            recordView.stopAnimation();
            recordView.resetAll();
            recordView.setOnWaveListener(null);
            recordView = null;
        }
        if (recordPageViewModel != null) {
            // Marking is re-enabled on exit only when the service is in neither state 2 nor 4.
            if (RecordManager.getInstance(mContext).getServiceRecordState2() != 2 &&
                    RecordManager.getInstance(mContext).getServiceRecordState2() != 4) {
                recordPageViewModel.setMarkEnable(true);
            }
        }

        // Only running animators are stripped of listeners and cancelled, so no frame touches
        // views after they are released.
        if (compressAnimator != null && compressAnimator.isRunning()) {
            compressAnimator.removeAllUpdateListeners();
            compressAnimator.cancel();
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.removeAllUpdateListeners();
            expandAnimator.cancel();
        }
        if (handler != null) {
            // Passing null removes every queued tick, delayed squeeze or expand and posted mark
            // update.
            handler.removeCallbacksAndMessages(null);
        }
        if (covertView != null) {
            DeviceUtils3.isTablet();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, ".onPause");
        // Time on screen since the last onResume is reported under record_panel with the value 1.
        pageDuration = SystemClock.elapsedRealtime() - resumeTimestamp;
        ReportManager.getInstance().reportTabEvent("record_panel", 1L,
                pageDuration);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, ".onResume");
        resumeTimestamp = SystemClock.elapsedRealtime();
        if (recordView != null && mContext != null) {
            recordView.restoringVisibleData();
            Logger.i(TAG, ".onResume RecordManager.getInstance(mContext).getServiceRecordState()=" + RecordManager.getInstance(mContext).getServiceRecordState2());
            // The timer only restarts in states 2 and 4; other states leave the time display as it
            // was.
            if (RecordManager.getInstance(mContext).getServiceRecordState2() == 2
                    || RecordManager.getInstance(mContext).getServiceRecordState2() == 4) {
                updateTimerView();
            }
            recordView.postDelayed(this::onDelayedResume, 100L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(TAG, ".onStop");
        if (recordView != null) {
            recordView.stopAnimation();
        }
        // All pending ticks are dropped when the page stops; onResume restarts the loop through
        // updateTimerView.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMarkUpdated(int adapterPosition, MarkItem item) {
        Logger.d(TAG, "reNameItemOfMarks position=" + adapterPosition + ", markItem=" + item);
        // The list position is passed straight through as the index into RecordManager's marks.
        RecordManager.getInstance(mContext).renameMarkItem(adapterPosition, item);
    }

    @Override
    public void onMarkRemoved(int adapterPosition) {
        Logger.d(TAG, "deleteItemOfMarks position=" + adapterPosition);
        if (recordPageViewModel == null) {
            return;
        }
        List<MarkItem> markItems = RecordManager.getInstance(mContext).getMarkItems();
        if (markItems == null) {
            return;
        }
        // Positions past the end of the current list are ignored, so a stale adapter position
        // cannot read out of range.
        if (adapterPosition < markItems.size()) {
            MarkItem item = markItems.get(adapterPosition);
            if (recordView != null) {
                recordView.removeMark(item.getMarkTime());
            }
            RecordManager.getInstance(mContext).setRecordMode(adapterPosition);
            // The expand only happens when the list read above is empty at this point; otherwise
            // the method returns here.
            if (!markItems.isEmpty()) {
                return;
            }
            FragmentUtils.removeFragment(marksFragment);
            // The child list is removed and the waveform regrows after 100 ms, with the
            // multi-window layout redone for the missing marks.
            handler.postDelayed(this::startRecViewExpand, 100L);
            if (multiWindowViewModel.isMultiWindow()) {
                changeMultiWindowLayout(multiWindowViewModel.getWindowHeight());
            }
        }
    }
}
