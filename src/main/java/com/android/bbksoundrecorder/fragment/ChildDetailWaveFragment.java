/*
 * Drives the waveform area of a recording's detail screen for one file: a RecorderDetailsWaveView,
 * a RecorderDetailsViewPager of detail pages with its indicator, and a convert button. The file's
 * id, path and duration come from an activity-scoped detail view model. onCreate reads the page
 * type, picks that view model and builds a PlayerWrapper. onCreateView then wires the views, binds
 * the playback service and subscribes to view model and LiveDataBus events. Play state, mark
 * changes and seek requests flow into the wave view, the wrapper and the bound service, and the
 * service reads wave data and mark times back through two provider objects held here.
 */
package com.android.bbksoundrecorder.fragment;

import com.android.bbksoundrecorder.AppFeature;
import android.animation.Animator;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.bean.wave.WaveCacheConfig;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.android.bbksoundrecorder.view.detailsview.RecorderDetailsViewPager;
import com.android.bbksoundrecorder.view.detailsview.RecorderDetailsWaveView;
import com.android.bbksoundrecorder.view.widget.CovertView;
import com.android.bbksoundrecorder.viewmodel.base.BaseDetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.data.FileWaveViewModel;
import com.android.bbksoundrecorder.viewmodel.page.DetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.MultiWindowViewModel;
import com.android.bbksoundrecorder.viewmodel.page.TrashDetailPageViewModel;
import com.torviria.widget.pageindicator.VPageIndicator;

import player.PlayerWrapper;
import player.WaveTimeProvider;

import naming.SmartNamingManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerArray;

import wave.WaveDataProvider;

import utils.GsonFileUtil;
import utils.ActionReporter;
import utils.AccessibilityHelper;
import util.ThemeUtils;
import app.ui.AccessibilityUtils;

import listener.MarkTimeListener;
import listener.MarksPageListener;
import listener.OffsetListener;

import binder.PlaybackServiceBinder;
import core.binder.ServiceController;
import core.binder.ServiceCallback;
import callback2.AnimatorCallback;
import playback.PlaybackStateChecker;
import adapter.DetailPagerAdapter;
import pager.PagerRefreshManager;
import logging.Logger;
import com.vivo.recordplay.livedatabus.LiveDataBus;

/**
 * Passes itself to the view pager through setViewPagerData in initPageData, together with the
 * adapter built for the current file.
 */
public class ChildDetailWaveFragment extends BaseFragment implements MarkTimeListener, MarksPageListener {
    private static final String TAG = "SR/ChildDetailWaveFragment";
    
    /**
     * Kept so setChildFragmentsVisibility can post the wave width update onto the inflated root.
     */
    private View rootView;
    
    public RecorderDetailsWaveView waveView;
    
    public RecorderDetailsViewPager viewPager;
    
    public VPageIndicator pageIndicator;
    
    protected CovertView covertView;
    
    /**
     * Null until onBinderConnected runs, and set back to null by serviceCallback.isReady once the
     * fragment is destroyed. Every use outside the callback either checks for null or, as
     * updatePlayState does, runs only behind such a check.
     */
    protected PlaybackServiceBinder playbackController;
    
    /**
     * Created in onCreate, before the view exists, because initViews writes the wave view and the
     * pager into it without a null check.
     */
    protected PlayerWrapper playerWrapper;
    
    protected DetailPagerAdapter pagerAdapter;
    
    /**
     * A value of 1 selects DetailPageViewModel, keeps the indicator and allows conversion. Any
     * other value selects TrashDetailPageViewModel and hides both.
     */
    private int pageType;
    
    protected FileWaveViewModel waveViewModel;
    
    /**
     * True between onStop and the next onResume. While it is true, the providers answer mark
     * queries for the time they are given instead of the view model's current time.
     */
    public boolean isStopped;
    
    private BaseDetailPageViewModel detailPageViewModel;
    
    private MultiWindowViewModel multiWindowViewModel;
    
    /**
     * Handed over by the accessibility animation's start callback and kept so that a conversion
     * reaching state 3 can cancel it.
     */
    private Animator convertAnimator;
    
    /**
     * Path whose wave was loaded last, so loadFileData can release that wave before loading the
     * next one.
     */
    private String lastFilePath;
    
    /**
     * elapsedRealtime taken in onResume; onPause adds the span since then to playTime, and
     * onDestroy reports the total.
     */
    private long resumeTime;
    private long playTime = 0;
    
    /**
     * Built only when the file is available and stays null otherwise, which is why
     * setChildFragmentsVisibility checks it before posting updateWaveWidth.
     */
    private WaveCacheConfig waveCacheConfig;
    
    /**
     * Installed on the service when it connects, so the service pulls wave data for an index range
     * and item text straight from the wave view model.
     */
    private final WaveDataProvider waveDataProvider = new WaveDataProvider() {
        @Override
        public int getPosition(int leftIndex, int rightIndex, String curItemText) {
            return waveViewModel.getWaveData(leftIndex, rightIndex, curItemText);
        }
    };
    
    /**
     * While stopped, both lookups use the time passed in. While visible, findMarkTime ignores its
     * argument and searches from the view model's current time, and hasMarkAt ignores it and
     * reports whether the current position is marked.
     */
    private final WaveTimeProvider playbackProvider = new WaveTimeProvider() {
        @Override
        public long getMarkTimeAt(int playPosition) {
            return detailPageViewModel.getMarkTime(playPosition);
        }

        @Override
        public long findMarkTime(long time) {
            return isStopped ? detailPageViewModel.findMarkTime(time) : detailPageViewModel
                    .findMarkTime(detailPageViewModel.getCurrentTime());
        }

        @Override
        public boolean hasMarkAt(long time) {
            return isStopped ? detailPageViewModel.hasMarkAt(time) : detailPageViewModel.isCurrentMarked();
        }
    };
    
    /** 这个监听对象需要赋值给波形图的setWaveDataListener方法 */
    private OffsetListener offsetListener = () -> updatePlayingTime();
    
    private final ServiceCallback<PlaybackServiceBinder> serviceCallback = new ServiceCallback<PlaybackServiceBinder>() {
        @Override
        public boolean isReady() {
            // Returns false while the fragment lives. After onDestroy has set isDestroyed, it
            // detaches the wave provider, drops the binder reference and returns true.
            if (!isDestroyed) {
                return false;
            }
            playbackController.setWaveDataProvider(null);
            playbackController = null;
            return true;
        }
        
        @Override
        public void onBinderConnected(PlaybackServiceBinder service) {
            Logger.debug(TAG, "<onServiceConnected> service= " + service);
            // The binder is stored first, then given to the wave view, then both providers are
            // installed, and last it goes to the player wrapper. All parts can therefore reach the
            // service before the state sync below.
            playbackController = service;
            if (waveView != null) {
                waveView.setPlaybackControllerBinder(playbackController);
            }
            playbackController.setWaveDataProvider(waveDataProvider);
            playbackController.setWaveTimeProvider(playbackProvider);
            Logger.debug(TAG, "<onServiceConnected> mPlaybackControllerBinder= " + playbackController);
            Logger.debug(TAG, "<onServiceConnected> mPlayerWrapper= " + playerWrapper);
            if (playerWrapper != null) {
                playerWrapper.setPlaybackBinder(playbackController);
            }
            
            // Play state is synced only when the service holds this page's file; a service working
            // on another path leaves the wrapper untouched.
            if (detailPageViewModel.getFilePath() != null
                    && detailPageViewModel.getFilePath().equals(playbackController.getFilePath())) {
                if (playerWrapper != null) {
                    playerWrapper.setPlayState(playbackController.getPlayState());
                    // State 4 is the paused case in onPlayStateChanged. Progress is restored from
                    // the service, for example position 12,000 of duration 60,000 ms; a failing
                    // service call is only logged.
                    if (playerWrapper.getPlayState() == 4) {
                        try {
                            long startTime = playbackController.getCurrentPosition();
                            long endTime = playbackController.getDuration();
                            playerWrapper.updateProgress(startTime, endTime);
                        } catch (Exception e) {
                            Logger.error(TAG, "<onServiceConnected>: e=" + e);
                        }
                    }
                }
                
            }
        }
    };
    
    
    /**
     * Set at the start of onDestroy so that isReady in the binding callback reports true and
     * releases the binder.
     */
    private boolean isDestroyed = false;
    
    
    /**
     * The result comes back through serviceCallback, which fills playbackController.
     */
    private void bindPlaybackService() {
        ServiceController.getInstance().bindService(AppFeature.getAppContext(), serviceCallback);
    }
    
    /**
     * Dereferences playerWrapper and multiWindowViewModel without checks, so onCreate must already
     * have created both.
     */
    private void initViews(View rootView) {
        waveView = rootView.findViewById(R.id.rec_adapter_listview_item);
        waveView.setWaveDataListener(offsetListener);
        waveView.setUpdateTimeListener(this::onWaveUpdateTime);

        viewPager = rootView.findViewById(R.id.recorder_details_view_pager);
        pageIndicator = rootView.findViewById(R.id.rec_list_indicator);
        covertView = rootView.findViewById(R.id.rec_detail_covert_view);
        // 只能由录音类型为所有的页面显示
        if (!isPageTypeOne()) {
            // isMultiWindowEnabled already requires page type 1, so the convert button stays
            // hidden on these pages in every later call as well.
            setIndicatorVisible(false);
            setConvertVisible(false);
        }
        playerWrapper.waveView = waveView;
        playerWrapper.viewPager = viewPager;
        waveView.setMultiWindowViewModel(multiWindowViewModel);
        
        // When conversion is enabled, the button is shown and clicks go to onConvertClick.
        // Otherwise the indicator is anchored to the bottom of its parent.
        if (isMultiWindowEnabled()) {
            setConvertVisible(true);
            covertView.setOnCovertClickListener(this::onConvertClick);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pageIndicator.setLayoutParams(layoutParams);
        }
        
        // Only the start callback does work: it keeps the animator so onConvertStateChanged can
        // cancel it.
        AccessibilityUtils.setupAnimation(covertView, new AnimatorCallback() {
            @Override
            public void onAnimationEnd(Animator animator) {
            }
            
            @Override
            public void onAnimationStart(Animator animator) {
                convertAnimator = animator;
            }
        });
        
        // In multi-window, the width-based layout applies and the wave takes the measured width
        // stored in the view model. Otherwise the fixed margins from updateLayoutMargins are used.
        if (multiWindowViewModel.isInMultiWindow()) {
            updateMultiWindowLayout(multiWindowViewModel.getWindowWidth());
            waveView.setWaveMeasuredWidth(multiWindowViewModel.getWaveMeasuredWidth());
        } else {
            updateLayoutMargins();
        }
    }
    
    /**
     * All three models come from the activity's ViewModelProvider, so other fragments of the same
     * activity get the same instances. pageType must be parsed before this runs.
     */
    private void initViewModels() {
        if (pageType == 1) {
            detailPageViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        } else {
            detailPageViewModel = new ViewModelProvider(requireActivity()).get(TrashDetailPageViewModel.class);
        }
        waveViewModel = new ViewModelProvider(requireActivity()).get(FileWaveViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }
    
    private void initPageData() {
        Logger.debug(TAG, "<initViewPageViewData>");
        if (viewPager == null) {
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setRecorderDetailsWaveView(waveView);
        viewPager.setIndicatorViewView(pageIndicator);
        //初始化DetailPagerAdapter
        pagerAdapter = new DetailPagerAdapter(viewPager, playerWrapper, detailPageViewModel.getFileId(),
                detailPageViewModel.getFilePath(), pageType);
        viewPager.setViewPagerData(detailPageViewModel.getFileId(), this, pagerAdapter, pageType);
        if (playerWrapper != null) {
            // Cached mark times are cleared after the new adapter is set, so none carry over into
            // the fresh pages.
            if (playerWrapper.cachedMarkTimes != null && !playerWrapper.cachedMarkTimes.isEmpty()) {
                playerWrapper.cachedMarkTimes.clear();
            }
        }
    }
    
    /**
     * Nothing happens until the view model has a path. The wave for lastFilePath is released
     * before the new load, so switching files frees the earlier wave.
     */
    private void loadFileData() {
        if (detailPageViewModel.getFilePath() != null) {
            waveViewModel.releaseWave(lastFilePath, waveView);
            // An available file is loaded through a cache config of type 2, built from id, path,
            // duration and the current accessibility wave width. A missing file gets an empty
            // array and an immediate completion, so the view ends with no wave data instead of
            // waiting.
            if (GsonFileUtil.isFileAvailable(detailPageViewModel.getFilePath())) {
                waveCacheConfig = WaveCacheConfig.Builder.getBuilder()
                        .setCacheType(2)
                        .setFileId(detailPageViewModel.getFileId())
                        .setFilePath(detailPageViewModel.getFilePath())
                        .setDuration(detailPageViewModel.getDuration())
                        .setWaveWidth(
                                AccessibilityHelper.getInstance(activity).getWaveWidth())
                        .build();
                waveViewModel.loadWave(activity, waveCacheConfig, waveView);
            } else {
                waveView.onStartDeCode(new AtomicIntegerArray(0));
                waveView.onCompleted();
            }

            // Recorded so the next load releases this path. The page setup that follows runs for
            // missing files too.
            lastFilePath = detailPageViewModel.getFilePath();
            initWaveData();
            initPageData();
            startPageFragments();
        }
    }
    
    private void initWaveData() {
        Logger.debug(TAG, "<initWaveViewData>");
        // Returns early when the wave view or the wrapper is missing. Otherwise id, path and
        // duration reach the wave view in a Bundle under the keys set below.
        if (waveView == null || playerWrapper == null) {
            return;
        }
        waveView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("RecListViewFileId", detailPageViewModel.getFileId());
        bundle.putString("FileIdToPath",
                detailPageViewModel.getFilePath());
        bundle.putLong("FileDuration", detailPageViewModel.getDuration());
        waveView.setWaveViewData(getActivity(), bundle, playerWrapper, pageType);
    }
    
    
    private boolean isPageTypeOne() {
        return 1 == pageType;
    }
    
    private boolean isMultiWindowEnabled() {
        // Requires both device convert support and page type 1. Both the click wiring and
        // setConvertVisible depend on it.
        return ThemeUtils.isConvertSupported() && isPageTypeOne();
    }
    
    private void onFilePathChanged(String filePath) {
        // Null paths are ignored. Otherwise the wave view receives the view model's current path,
        // not the argument.
        if (null == filePath) {
            return;
        }

        if (waveView != null) {
            waveView.setFilePath(detailPageViewModel.getFilePath());
        }
    }
    
    private void onLrcItemClick(Long targetTime) {
        Logger.info(TAG, "---<OnLrcItemClickListener>---：" + targetTime);
        if (waveView != null) {
            // Math.toIntExact throws ArithmeticException for a time outside int range, such as
            // 3,000,000,000, instead of wrapping it.
            waveView.setOffsetGoalNotSliding(Math.toIntExact(targetTime));
        }
    }
    
    /** 
     * @brief Resume WaveData updating
     */
    private void onResumeWaveData(Bundle bundle) {
        // The bundle's content is not read. The event re-syncs play state and resumes the wave
        // just as onResume does.
        resumePlayback();
    }

    private void onMultiWindowChanged(Integer width) {
        // Widths of zero or less are ignored, so the layout changes only for a real width.
        if (width <= 0) {
            return;
        }

        updateMultiWindowLayout(width);
    }

    private void onRefreshMultiWindows(Bundle bundle) {
        // Re-applies the width layout from the stored width, and only while in multi-window.
        if (multiWindowViewModel.isInMultiWindow()) {
            updateMultiWindowLayout(multiWindowViewModel.getWindowWidth());
        }
    }

    private void onDetailLoaded(Integer result) {
        // Runs only for a positive result. The view model is refreshed before loadFileData so the
        // load sees the current path, id and duration; the mark state is then recomputed for the
        // current position.
        if (result <= 0) {
            return;
        }

        detailPageViewModel.refresh();
        loadFileData();
        if (playerWrapper != null) {
            playerWrapper.setDuration(detailPageViewModel.getDuration());
        }
        detailPageViewModel.setMarkState(detailPageViewModel.hasMarkAt(detailPageViewModel.getCurrentTime()));
    }

    private void onPositionChanged(Long current) {
        // Keeps the marked flag in step with the playback position.
        detailPageViewModel.setMarkState(detailPageViewModel.hasMarkAt(current));
    }
    
    /**
     * The flag is not read: any event ensures the notes page exists, then adds a picture.
     */
    private void onAddPics(Boolean added) {
        if (viewPager != null) {
            viewPager.addNotesFragment(true);
            viewPager.addPic();
        }
    }

    /**
     * Ensures the mark page exists, records the mark, pushes the list to the wave, refreshes page
     * 0 of the adapter and recomputes the mark state. It then asks the service to reload marks.
     * viewPager and waveView are used without checks.
     */
    private void onAddMark(Long currentTime) {
        viewPager.addMarkFragment(true);
        viewPager.markButtonClick(currentTime);
        waveView.updateMarkList(detailPageViewModel.getMarkList());

        if (pagerAdapter != null) {
            PagerRefreshManager.getInstance().refresh(pagerAdapter, 0);
        }

        detailPageViewModel.setMarkState(detailPageViewModel.hasMarkAt(currentTime));
        if (playbackController != null) {
            playbackController.refreshMarks();
        }
    }

    private void onStartFast(Bundle bundle) {
        if (null != waveView) {
            // The flag is true only when the view model's page source is 1. The same rule applies
            // to rewinding below.
            waveView.playFastThirdSecond(
                    1 == detailPageViewModel.getPageSource());
        }
    }

    private void onStartBack(Bundle bundle) {
        if (waveView != null) {
            waveView.playBackThirdSecond(
                    1 == detailPageViewModel.getPageSource());
        }
    }
    
    private void resetConvertView() {
        // Runs 200 ms after the animator is cancelled, clearing any leftover animation and
        // restoring the scale to 1.
        covertView.clearAnimation();
        covertView.setScaleX(1.0f);
        covertView.setScaleY(1.0f);
    }
    
    private void onConvertStateChanged(Integer convertState) {
        Logger.info(TAG, "---<getConvertStateLiveData> state---：" + convertState);
        // State 3 stops a running animation here and also makes onConvertClick ignore clicks.
        // Every state still updates the button's type and state below.
        if (3 == convertState) {
            if (convertAnimator != null) {
                convertAnimator.cancel();
                covertView.postDelayed(this::resetConvertView, 200L);
            }
        }
        
        // 文件类型 标识
        covertView.setConvertViewType(detailPageViewModel.getConvertType());
        
        // 设置状态
        covertView.setConvertState(convertState, "getConvertStateLiveData");
    }

    private void onWaveUpdateTime(long times) {
        detailPageViewModel.setCurrentTime(times);
    }
    
    private void onConvertClick(String filePath) {
        // Ignored in state 3. If the smart naming queue is not empty, for example size 2, only a
        // toast appears and nothing is posted.
        if (3 == detailPageViewModel.getConvertState()) {
            return;
        }
        int size = SmartNamingManager.getInstance().getQueue().size();
        if (size > 0) {
            Logger.debug(TAG,
                    "Convert return, because of the size of smart naming queue is:" + size);
            Toast.makeText(activity, R.string.convert_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Other parts of the screen are asked through the bus to dismiss the settings popup and
        // then to start conversion.
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class)
                .setValue(null);
        LiveDataBus.getInstance().getNoStickyLiveData("detail_start_convert", Bundle.class)
                .setValue(null);

        // The second report argument depends on whether the button's own state is 4.
        if (covertView.getCovertState() == 4) {
            ActionReporter.reportClick("A107|4|7|10", "6", "1");
        } else {
            ActionReporter.reportClick("A107|4|7|10", "3", "1");
        }
    }
    
    private void updatePlayingTime() {
        // Reached through offsetListener. A value of -1 changes nothing. A value of 0 updates the
        // wrapper but does not move the wave. Any other value, such as 5,000, updates the wrapper
        // and also moves the wave offset.
        if (ThemeUtils.currentPlayingTime != -1) {
            Logger.debug(TAG, "<mCurrentPlayingTime2> = " + ThemeUtils.currentPlayingTime);
            playerWrapper.currentPlayingTime = ThemeUtils.currentPlayingTime;
            if (ThemeUtils.currentPlayingTime != 0) {
                Logger.debug(TAG, "GlobalVariableUtils.CurrentPlayingTime  setOffsetGoal:"
                        + ThemeUtils.currentPlayingTime);
                waveView.setOffsetGoal(ThemeUtils.currentPlayingTime);
            }
        }
    }
    
    private void updateWaveWidth() {
        // Needs a non-null waveCacheConfig. It reloads the wave with the accessibility wave width
        // as it is now.
        waveCacheConfig.setWaveWidth(
                AccessibilityHelper.getInstance(activity).getWaveWidth());
        waveViewModel.reloadWave(activity, waveCacheConfig, waveView);
    }
    
    /** 
     * 创建新的Fragment实例
     * 
     * @param recorderAdapterData [Fragment界面所需要的数据对象]
     */
    public static ChildDetailWaveFragment newInstance(Bundle recorderAdapterData) {
        // Arguments are expected to carry the page type under "page_type_key". setArguments keeps
        // them across fragment recreation.
        ChildDetailWaveFragment childDetailWaveFragment = new ChildDetailWaveFragment();
        childDetailWaveFragment.setArguments(recorderAdapterData);
        return childDetailWaveFragment;
    }
    
    private void parseArguments() {
        try {
            // Without arguments, getArguments() returns null and the exception is logged. pageType
            // then stays 0, so the trash view model is chosen and the page is treated as not type
            // 1.
            pageType = getArguments().getInt("page_type_key", 1);
        } catch (Exception e) {
            Logger.error(TAG, "parserArguments e:" + e);//异常可直接被此处捕获，不用闪退
        }
    }
    
    private void resumePlayback() {
        // Play state is synced only while bound; the wave view is resumed either way.
        if (playbackController != null) {
            updatePlayState();
        }
        waveView.onResume();
    }
    
    //刷新页面布局边距
    private void updateLayoutMargins() {
        RelativeLayout.LayoutParams layoutParams;
        // A pad layout sets the indicator height and the pager's top, start and end margins. A
        // phone outside multi-window gets a larger top margin with large fonts and a top margin of
        // 0 on compact screens. Multi-window on a phone is left to updateMultiWindowLayout.
        if (ThemeUtils.isPadLayout()) {
            layoutParams = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
            layoutParams.height = getResources()
                    .getDimensionPixelOffset(R.dimen.page_indicator_view_layout_height);
            pageIndicator.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.topMargin = (getResources()
                    .getDimensionPixelOffset(R.dimen.detail_wave_view_pager_margin));
            layoutParams.setMarginStart((getResources()
                    .getDimensionPixelOffset(R.dimen.rec_list_wave_item_divider)));
            layoutParams.setMarginEnd((getResources()
                    .getDimensionPixelOffset(R.dimen.rec_list_wave_item_divider)));
            viewPager.setLayoutParams(layoutParams);
        } else if (!multiWindowViewModel.isInMultiWindow()) {
            if (AccessibilityHelper.getInstance(getContext()).isLargeFont()) {
                layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                int waveViewPagerMargin = getResources()
                        .getDimensionPixelOffset(R.dimen.detail_wave_view_pager_bigsizemargin);

                layoutParams.setMargins((getResources()
                        .getDimensionPixelOffset(R.dimen.rec_list_wave_item_divider)),
                        waveViewPagerMargin,
                        (getResources()
                                .getDimensionPixelOffset(R.dimen.rec_list_wave_item_divider)),
                        0);
                viewPager.setLayoutParams(layoutParams);
            } else {
                layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                int waveViewPagerMargin = getResources()
                        .getDimensionPixelOffset(R.dimen.detail_wave_view_pager_margin);
                if (ThemeUtils.isCompactScreen()) {
                    waveViewPagerMargin = 0;
                }
                layoutParams.setMargins((getResources()
                        .getDimensionPixelOffset(R.dimen.rec_list_wave_item_divider)),
                        waveViewPagerMargin,
                        (getResources()
                                .getDimensionPixelOffset(R.dimen.rec_list_wave_item_divider)),
                        0);
                viewPager.setLayoutParams(layoutParams);
            }
        }
    }
    
    private void setConvertVisible(boolean visible) {
        // A request alone is not enough: the button shows only when isMultiWindowEnabled holds, so
        // pages other than type 1 never show it.
        if (visible && isMultiWindowEnabled()) {
            covertView.setVisibility(View.VISIBLE);
        } else {
            covertView.setVisibility(View.GONE);
        }
    }
    
    
    private void startPageFragments() {
        Logger.debug(TAG, "<updateConvertView> checkFileFormatIsSupport()= ");
        // Runs last in loadFileData, after the adapter exists, and does nothing without a pager.
        if (viewPager != null) {
            viewPager.startAddFragment();
        }
    }
    
    /**
     * Change Current Play State
     * @param playState 当前音频播放状态
     */
    private void onPlayStateChanged(Integer playState) {
        Logger.debug(TAG, "changeCurrentPlayState :" + playState);
        if (playerWrapper == null) {
            return;
        }
        // 3 is playing, 4 is paused and 5 is completed. Any other value only updates the wave flag
        // and the wrapper state below.
        switch (playState) {
            case 3: // playing
                // The service's live position is used when the service itself is also playing;
                // otherwise the wrapper falls back to ThemeUtils.currentPlayingTime.
                if (playbackController != null && 3 == playbackController.getPlayState()) {
                    playerWrapper.currentPlayingTime = playbackController.getCurrentPosition();
                } else {
                    playerWrapper.currentPlayingTime = ThemeUtils.currentPlayingTime;
                }
                playerWrapper.onPlayStarted(detailPageViewModel.getFilePath(),
                        detailPageViewModel.getFileId());
                
                break;
            case 4: // paused
                pausePlayback();
                
                break;
            case 5: // completed
                playerWrapper.onPlayCompleted();
                break;
            default:
                break;
        }
        // The wave is in playing mode only for state 3. When bound, the wrapper then takes the
        // service's state rather than the incoming value.
        waveView.setIsPlaying(3 == playState);
        // 更新播放状态
        if (playbackController != null) {
            playerWrapper.setPlayState(playbackController.getPlayState());
        }
    }
    
    /**
     * In multi-window, a width below 300 hides everything and a width from 300 to 419 hides the
     * wave but keeps the pager. From 420 to 579, or at compact height, the wave shows only when
     * the pager has no pages. Otherwise everything shows. For example, width 500 with two pages
     * leaves the wave hidden and the indicator visible.
     */
    private void updateMultiWindowLayout(int width) {
        boolean isLongerThanWide = ThemeUtils.isHorizontal();
        boolean isInMultiWindow = multiWindowViewModel.isInMultiWindow();
        boolean isHideWave = false;
        if (isInMultiWindow && width < 300) {
            waveView.setWaveVisible(View.GONE);
            waveView.hideSeekBar();
            viewPager.setVisibility(View.GONE);
            setIndicatorVisible(false);
            setConvertVisible(false);
            isHideWave = true;
        } else if (isInMultiWindow && width < 420) {
            waveView.setWaveVisible(View.GONE);
            waveView.hideSeekBar();
            viewPager.setVisibility(View.VISIBLE);
            setIndicatorVisible(true);
            setConvertVisible(true);
            isHideWave = true;
        } else if (isInMultiWindow && (width < 580
                || multiWindowViewModel.isCompactHeight())) {
            boolean isShowPager = viewPager.getFragmentSize() == 0;
            waveView.setWaveVisible(isShowPager ? View.VISIBLE : View.GONE);
            // The height dimension is chosen by ThemeUtils.isHorizontal().
            waveView.setMultiWaveHeight(getResources().getDimensionPixelSize(
                    isLongerThanWide ? com.android.bbksoundrecorder.view.R.dimen.detail_wave_view_delta_multi_horizontal : com.android.bbksoundrecorder.view.R.dimen.detail_wave_view_delta_multi_long_vertical));
            viewPager.setVisibility(View.VISIBLE);
            setIndicatorVisible(true);
            setConvertVisible(true);
            isHideWave = true;
        } else {
            waveView.setWaveVisible(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            setIndicatorVisible(true);
            setConvertVisible(true);
        }
        
        // The reduced layouts pass the width to the wave view. The full layout reloads the
        // fragments as after a configuration change.
        if (isHideWave) {
            waveView.changeMultiWindowLayout(width);
        } else {
            waveView.loadFragmentByConfigChange();
        }
    }
    
    /**
     * 更新音频播放状态
     */
    private void updatePlayState() {        
        // Needs a bound controller. A "crop" target skips all syncing. Otherwise the wrapper takes
        // the service's state when it differs, and the wave resumes drawing on state 3 or runs its
        // pause handling for any other state.
        String target = playbackController.getTarget();
        Logger.debug(TAG, "<updateListItemView  target = " + target);
        if ("crop".equals(target)) {
            return;
        }
        if (playerWrapper.getPlayState() != playbackController.getPlayState()) {
            Logger.debug(TAG, "<onResume> playService state has been changed!");
            playerWrapper.setPlayState(
                    playbackController.getPlayState());
        }
        if (3 == playbackController.getPlayState())
        {
            waveView.onPlay();
        } else {
            waveView.handlePlayPause();
        }
    }
    
    /**
     * Every observer is tied to the view lifecycle owner, so it ends with the view and is
     * registered again on the next onCreateView.
     */
    private void observeLiveData() {
        detailPageViewModel.getFilePathLiveData()
                .observe(getViewLifecycleOwner(), this::onFilePathChanged);

        detailPageViewModel.getLoadedLiveData().observe(getViewLifecycleOwner(),
                this::onDetailLoaded);

        detailPageViewModel.getPlayStateLiveData().observe(getViewLifecycleOwner(),
                this::onPlayStateChanged);

        detailPageViewModel.getPositionLiveData()
                .observe(getViewLifecycleOwner(), this::onPositionChanged);

        LiveDataBus.getInstance().getNoStickyLiveData("detail_add_pics", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onAddPics));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_add_mark", Long.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onAddMark));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_start_fast", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onStartFast));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_start_back", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onStartBack));

        // Convert state is observed only when conversion is available and the page type is 1, so
        // other pages never update the button.
        if (ThemeUtils.isConvertAvailable()) {
            if (1 == pageType) {
                // 监听转文本 状态
                detailPageViewModel.getConvertStateLiveData()
                        .observe(getViewLifecycleOwner(), this::onConvertStateChanged);
            }
        }

        // Wave time updates from the bus go to onLrcItemClick, which moves the wave to the given
        // time.
        LiveDataBus.getInstance().getNoStickyLiveData("detail_wave_update_time", Long.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onLrcItemClick));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_resume_wave_data", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onResumeWaveData));

        multiWindowViewModel.getWidthLiveData()
                .observe(getViewLifecycleOwner(), this::onMultiWindowChanged);

        LiveDataBus.getInstance().getNoStickyLiveData("refresh_detail_multi_windows", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onRefreshMultiWindows));
    }
    
    @Override
    public void updateSeekbar(List<Long> markList) {
        Logger.info(TAG, "updateSeekbar mPlayerWrapper=" + playerWrapper);
        // The adapter is refreshed even when the wrapper is null. The wave marks change only when
        // both views exist, and the mark state is recomputed for the current time.
        PagerRefreshManager.getInstance().refresh(pagerAdapter, 0);
        if (playerWrapper == null) {
            return;
        }
        if (waveView != null && viewPager != null) {
            waveView.updateMarkList(markList);
        }
        detailPageViewModel.setMarkState(detailPageViewModel.hasMarkAt(detailPageViewModel.getCurrentTime()));
    }
    
    
    @Override
    public void setChildFragmentsVisibility(boolean visible) {
        super.setChildFragmentsVisibility(visible);
        Logger.debug(TAG, "updateFragmentByConfigChange ");
        // Margins are applied first, then the wave fragments are reloaded. The width update is
        // posted to the root view so it runs later on the main thread, and only when a wave config
        // exists.
        updateLayoutMargins();
        if (waveView != null) {
            waveView.loadFragmentByConfigChange();
        }
        if (waveCacheConfig != null) {
            rootView.post(this::updateWaveWidth);
        }
    }
    
    /**
     * <p>
     * 暂停并保存进度
     * </p>
     */
    public void pausePlayback() {
        Logger.debug(TAG, "<mPlayProgress>");
        // Only asks the service to pause, and does nothing while unbound.
        if (playbackController != null) {  //判空保护
            playbackController.pause();
        }
    }
    
    public void setIndicatorVisible(boolean visible) {
        if (viewPager != null) {
            // The indicator shows only for more than one page. INVISIBLE keeps its layout space,
            // and nothing changes without a pager.
            if (viewPager.getFragmentSize() > 1 && visible) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    @Override
    public void deleteMarksPage() {
        Logger.debug(TAG, "<deleteMarksPage> mRecorderDetailsViewPager=" + viewPager);
        // Wave marks are cleared even when there is no pager. In multi-window the layout is
        // re-applied, because the compact branch depends on the page count.
        if (waveView != null) {
            waveView.updateMarkList(null);
        }
        
        if (viewPager == null) {
            return;
        }
        viewPager.deleteMarksPage();

        if (multiWindowViewModel.isInMultiWindow()) {
            updateMultiWindowLayout(multiWindowViewModel.getWindowWidth());
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "******<onCreate: savedInstanceState=" + savedInstanceState);
        // pageType must be parsed before initViewModels picks a model, and the wrapper must exist
        // before onCreateView hands views to it.
        parseArguments();
        initViewModels();
        playerWrapper = new PlayerWrapper(getActivity());// 初始化播放器
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "---<onCreateView>---");
        rootView = inflater.inflate(R.layout.rec_wave_child_item, container, false);
        // Views are wired before the service is bound and before the observers are added, because
        // their handlers use the views.
        initViews(rootView);
        bindPlaybackService();

        observeLiveData();
        return rootView;
    }
    
    
    
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        isDestroyed = true;
        // Reports the accumulated visible time gathered across onResume and onPause.
        ActionReporter.reportDuration("A107|18|1|7", 1L, playTime);
        if (playerWrapper != null) {
            playerWrapper.release();
            playerWrapper.handler.removeCallbacksAndMessages(null);
        }
        
        if (playbackController != null) {
            // Unbinds only once a connection has been established.
            ServiceController.getInstance().unBindService(AppFeature.getAppContext(), serviceCallback);
        }
        if (waveView != null) {
            // Releases the wave for the current path, which matches lastFilePath after a load.
            waveViewModel.releaseWave(detailPageViewModel.getFilePath(), waveView);
            waveView.onDestroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "******<onPause");
        // For example, resumed at 10,000 and paused at 25,000 adds 15,000 ms.
        playTime += SystemClock.elapsedRealtime() - resumeTime;
        // With playback active, removing the fragment stops the service. Otherwise playback is not
        // stopped here and an event with from=1 is reported.
        if (PlaybackStateChecker.isActive(playerWrapper.playState)) {
            if (isRemoving()) {
                stopPlaybackService();
            } else {
                HashMap map = new HashMap<String, String>();
                map.put("from", "1");
                ActionReporter.reportEvent("A107|8|2|7", map);
            }
        }
    }
    
    @Override
    public void onResume() {
        // Cleared before resumePlayback so that the providers switch back to the view model's
        // current time.
        isStopped = false;
        resumePlayback();
        resumeTime = SystemClock.elapsedRealtime();
        if (waveView != null) {
            waveView.updateMarkList(detailPageViewModel.getMarkList());
        }
        
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        // Set before the wave is paused, so mark lookups from then on use the time the service
        // passes in.
        isStopped = true;
        waveView.onPause();
        super.onStop();
    }
    
    protected void stopPlaybackService() {
        if (playbackController != null) {
            playbackController.stop();
        }
    }
    
    @Override
    public void changeToMarkTime(long markTime) {
        Logger.debug(TAG, "<changeToMarkTime> currentTime: " + markTime);
        // The narrowing cast keeps only the low 32 bits. The seek is skipped while unbound, but
        // the wave offset and the wrapper progress against the file's duration still move.
        int currentPlayingTime = (int) markTime;
        //通知音频播放从当前位置开始播放
        if (playbackController != null) {
            playbackController.seekTo(currentPlayingTime);
        }
        //通知波形图绘制从此位置开始
        waveView.setOffsetGoal(currentPlayingTime);
        // 更新播放状态
        playerWrapper.updateProgress(currentPlayingTime, detailPageViewModel.getDuration());
    }
}
