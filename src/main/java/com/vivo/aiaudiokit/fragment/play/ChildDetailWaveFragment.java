/*
 * Drives a playback detail page that shows an audio file's waveform, a pager of mark, note and
 * picture pages, a page indicator and an optional convert button, and keeps all of them in step
 * with a shared playback service. View models are taken from the activity in onCreate, views are
 * wired in onCreateView, and LiveData and bus observers then forward path, state, mark, picture,
 * window-size and seek events to private handlers. When the play path changes, the wave is decoded
 * or filled, and then the wave view, the pager and the convert view are set up in that order. The
 * service binder is fetched from PlaybackManager and given this fragment's index resolver and time
 * source; onDestroy clears both again. The stopped flag set in onStop and cleared in onResume
 * controls both how the time source answers and whether wave data is resumed.
 */
package com.vivo.aiaudiokit.fragment.play;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.audiowave.PathIndexResolver;

import callback2.AnimatorCallback;
import callback2.RecordControlCallback;
import callback2.RecordListCallback;
import callback2.RecordingController;

import callbacks2.DetailPagerListener;
import callbacks2.DoneCallback;
import callbacks2.LongCallback;
import cydenex.MarkDatabaseTask;

import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.play.base.BasePlayDetailFragment;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.aiaudiokit.widget.CovertView;
import com.vivo.aiaudiokit.widget.detailsview.RecorderDetailsViewPager;
import com.vivo.aiaudiokit.widget.detailsview.RecorderDetailsWaveView;
import com.vivo.recordbase.core.constant.PlayStateConstants;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.recordplay.viewmodel.data.FileWaveViewModel;

import app.melbelia.ConfigManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerArray;

import recordplay.playback.PlaybackManager;

import playback2.PlaybackTimeSource;

import player.PlayerWrapper;

import schedule.TaskConfig;

import binder.PlaybackServiceBinder;

import recorder.track.ReportManager;

import app.ui.ItemEffectUtils;
import app.ui.ThemeColorUtils;

/**
 * Also receives pager callbacks (mark selection, mark-page deletion, item clicks), so the pager
 * can report back to the wave view and the service.
 */
public class ChildDetailWaveFragment extends BasePlayDetailFragment implements DetailPagerListener, RecordListCallback{
    protected static final String TAG = "SR/ChildDetailWaveFragment";
    public RecorderDetailsWaveView waveView;

    public RecorderDetailsViewPager viewPager;
    /**
     * True from onStop until the next onResume; the time source below and onResume both branch on
     * it.
     */
    public boolean stopped;
    /**
     * Layout variant chosen by newInstance; value 1 always hides the indicator, clears its
     * margins, adds a bottom margin to the pager and makes a state-3 change start playback even
     * without auto-play.
     */
    private int layoutType;

    public VPageIndicator pageIndicator;
    private View rootView;

    protected CovertView covertView;
    private Animator covertAnimator;
    /**
     * Elapsed-realtime stamp taken in onResume; onPause subtracts it to get the visible time it
     * reports.
     */
    private long resumeTime;
    private long playDuration = 0;
    private BaseDetailPageViewModel detailPageViewModel;
    protected FileWaveViewModel waveViewModel;
    private MultiWindowViewModel multiWindowViewModel;
    protected PlaybackServiceBinder playbackBinder;
    protected PlayerWrapper playerWrapper;
    /**
     * Path whose decode listener was last attached, so the next decode can detach it before
     * starting, even if the view model's path has already moved on.
     */
    private String lastPlayPath;
    /**
     * Decode settings built in initWaveData for non-WAV files; stays null for WAV files, and
     * setChildFragmentVisible only refreshes the wave when it is set.
     */
    private TaskConfig waveConfig;


    /**
     * Index resolver lent to the playback service in initPlayBinder and cleared in onDestroy; it
     * defers the click-index-to-seconds mapping to the wave view model.
     */
    private final PathIndexResolver pageLoader = new PathIndexResolver() {
        @Override
        public int resolveIndex(int clickIndex, String msg) {
            return waveViewModel.getAdjustedSeconds(clickIndex, msg);
        }
    };

    /**
     * Time source lent to the service together with pageLoader; snap and mark lookups come from
     * the detail view model.
     */
    private final PlaybackTimeSource seekCallback = new PlaybackTimeSource() {

        @Override
        public long getTimeAt(int index) {
            return detailPageViewModel.findNearestSnapTime(index);
        }

        @Override
        public long toAdjustedTime(long position) {
            // While stopped, the nearest mark to the given position is used; otherwise the
            // position argument is ignored and the nearest mark to the total duration is returned.
            if (stopped) {
                return detailPageViewModel.findNearestMarkTime(position);
            }
            return detailPageViewModel.findNearestMarkTime(detailPageViewModel.getTotalDuration());
        }

        @Override
        public boolean isInRange(long position) {
            // While stopped, the answer depends on whether a mark may be added at the position;
            // otherwise it is the view model's show-original flag.
            if (stopped) {
                return detailPageViewModel.canAddMarkAt(position);
            }
            return detailPageViewModel.isShowOriginal();
        }
    };
    /**
     * Passed to the wave view as its data listener, so a pending mark position is applied once
     * wave data is ready.
     */
    private final DoneCallback playTimeResetter = () -> {
        resetPlayingTime();
    };
    private boolean destroyed = false;
    LongCallback updateTimeListener;

    public ChildDetailWaveFragment() {
        // Created in the constructor so it exists before initViews hands it to the wave view; each
        // duration the wave view reports becomes the view model's total duration, and reports that
        // arrive before the view model is set are dropped.
        updateTimeListener = new LongCallback() {
            @Override
            public void onLong(long updateTime) {
                if (detailPageViewModel != null) {
                    detailPageViewModel.setTotalDuration(updateTime);
                }
            }
        };
    }

    /**
     * Needs the view models and the player wrapper from onCreate, since it hands the multi-window
     * model and detail model to the wave view and writes the wrapper's wave and pager fields.
     */
    private void initViews(View fragmentView) {
        waveView = fragmentView.findViewById(R.id.recorder_detail_page_wave_view);
        waveView.setUseMapType(layoutType);
        waveView.setWaveDataListener(playTimeResetter);
        waveView.setUpdateTimeListener(updateTimeListener);
        viewPager = fragmentView.findViewById(R.id.recorder_detail_page_view_pager);
        pageIndicator = fragmentView.findViewById(R.id.pageStyleWhite);
        covertView = fragmentView.findViewById(R.id.covert_text_linear);
        // The convert view is excluded from forced night mode.
        GlobalUtils.forbidViewNightMode(covertView, 0);
        pageIndicator.setPadding(0, 0, 0, 0);
        pageIndicator.setOnPageLongPressListener(new VPageIndicator.PageLongPressListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentPage(position);
            }
        });
        playerWrapper.waveView = waveView;
        playerWrapper.viewPager = viewPager;
        waveView.setMultiWindowViewModel(multiWindowViewModel);
        waveView.setDetailPageViewModel(detailPageViewModel);
        // With conversion supported, the convert view is shown and its clicks go to onCovertClick;
        // otherwise it keeps its layout visibility.
        if (isCovertEnabled()) {
            setCovertVisible(true);
            covertView.setOnCovertClickListener(s -> onCovertClick(s));
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageIndicator.getLayoutParams();
            pageIndicator.setLayoutParams(params);
        }
        if (1 == layoutType) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageIndicator.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            pageIndicator.setLayoutParams(params);
        }
        // The animator is captured when the scale effect ends, so onConvertStateChanged can cancel
        // it and reset the scale later.
        ItemEffectUtils.applyScaleEffect(covertView, new AnimatorCallback() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                covertAnimator = animation;
            }
        });
        // In multi-window mode the window height decides the layout and the wave gets the window
        // width; otherwise only the pager margins are set.
        if (multiWindowViewModel.isMultiWindow()) {
            changeMultiWindowLayout(multiWindowViewModel.getWindowHeight());
            waveView.setWaveMeasuredWidth(multiWindowViewModel.getWindowWidth());
        } else {
            updateViewPagerLayout();
        }
        // Re-applies a provider set before the pager existed, so the override below can pass it on
        // to the pager.
        setDetailProvider(detailProvider);
    }

    private void initViewModels() {
        detailPageViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        waveViewModel = new ViewModelProvider(requireActivity()).get(FileWaveViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    /**
     * Points the pager at the wave view, the indicator and the current play path, then clears any
     * marks left on the player wrapper from an earlier file.
     */
    private void initViewPagerData() {
        Logger.debugTagged(TAG, "<initViewPageViewData>");
        if (viewPager == null) {
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setRecorderDetailsWaveView(waveView);
        viewPager.setIndicatorViewView(pageIndicator);
        viewPager.setViewPagerData(detailPageViewModel.getPlayFilePath(), this);
        if (playerWrapper != null) {
            if (null != playerWrapper.markList && !playerWrapper.markList.isEmpty()) {
                playerWrapper.markList.clear();
            }
        }
        viewPager.setDetailDataListener(detailDataListener);
    }


    /**
     * Called only through onFilePathChanged when a non-empty path arrives and the page is not in
     * full screen.
     */
    private void initWaveData() {
        if (ConfigManager.getInstance().isFoldDevice()) {
            waveView.clearView();
        }
        Logger.debugTagged(TAG, "initWaveData");
        if (detailPageViewModel.getPlayFilePath() != null) {
            // Detaches the wave view from the previous path's decode before a new decode starts,
            // so callbacks from the old file stop reaching the view.
            waveViewModel.removeDecodeListener(lastPlayPath, waveView);
            if (FileUtils2.isNotWavFile(detailPageViewModel.getPlayFilePath())) {
                // Priority is 2 when the file id is positive and 1 otherwise; for example id 7
                // gives priority 2, and id 0 or -1 gives 1. The id and the current position fill
                // the retry-count and timeout fields as they stand.
                waveConfig = TaskConfig.Builder.newBuilder()
                        .setPriority(detailPageViewModel.getPlayFileId() > 0 ? 2 : 1)
                        .setRetryCount(detailPageViewModel.getPlayFileId())
                        .setLabel(detailPageViewModel.getPlayFilePath())
                        .setTimeoutMs(detailPageViewModel.getCurrentPosition())
                        .setFlags(ConfigManager.getInstance().getTaskFlags())
                        .build();
                waveViewModel.readFileWave(context, waveConfig, waveView);
            } else {
                // Files for which isNotWavFile is false get no decode task: the wave view is
                // started with an empty amplitude array and completed at once.
                waveView.onStartDeCode(null, new AtomicIntegerArray(0));
                waveView.onCompleted();
            }
            lastPlayPath = detailPageViewModel.getPlayFilePath();
            // The wave view must be set up before the pager, because initViewPagerData hands the
            // pager this same wave view; the convert view comes last, as it starts adding pager
            // fragments.
            initWaveViewData();
            initViewPagerData();
            updateConvertView();
        }
    }

    /**
     * Does nothing until both the wave view and the player wrapper exist; the bundle carries the
     * path and the view model's current position as the file duration.
     */
    private void initWaveViewData() {
        Logger.debugTagged(TAG, "<initWaveViewData> mRecorderDetailsWaveView : " + waveView
                + " mPlayerWrapper : " + playerWrapper);
        if (null != waveView && null != playerWrapper) {
            waveView.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("play_file_path", detailPageViewModel.getPlayFilePath());
            bundle.putLong("FileDuration", detailPageViewModel.getCurrentPosition());
            waveView.setWaveViewData(getActivity(), bundle, playerWrapper);
        }
    }

    private boolean isCovertEnabled() {
        return GlobalUtils.isConvertSupported();
    }

    /**
     * Empty or null paths are ignored; in full screen only the wave view's path is updated and no
     * decode or player setup runs.
     */
    private void onFilePathChanged(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (waveView != null) {
            waveView.setFilePath(detailPageViewModel.getPlayFilePath());
        }
        if (detailPageViewModel.isFullScreen()) {
            Logger.info(TAG, "rename not init wave data");
            return;
        }
        initWaveData();
        if (playerWrapper != null) {
            playerWrapper.setDuration(detailPageViewModel.getCurrentPosition());
        }
        // Show-original is recomputed from whether a mark may be added at the total duration.
        detailPageViewModel.setShowOriginal(detailPageViewModel.canAddMarkAt(detailPageViewModel.getTotalDuration()));
    }

    private void onWaveUpdateTime(Long updateTime) {
        Logger.info(TAG, "---<DETAIL_WAVE_UPDATE_TIME>---："+updateTime);
        if(waveView!=null){
            // Math.toIntExact throws ArithmeticException for times outside the int range instead
            // of wrapping.
            waveView.setOffsetGoalNotSliding(Math.toIntExact(updateTime));
        }
    }

    private void onResumeWaveData(Bundle data) {
        resumeWaveData();
    }

    /**
     * Heights of zero or less are ignored, so an unset window height never collapses the layout.
     */
    private void onWindowHeightChanged(Integer height) {
        if(height<=0){
            return;
        }
        changeMultiWindowLayout(height);
    }

    private void onRefreshMultiWindow(Bundle data) {
        if (multiWindowViewModel.isMultiWindow()) {
            changeMultiWindowLayout(multiWindowViewModel.getWindowHeight());
        }
    }

    /**
     * The argument is unused; a notes page is added with true and a picture is appended to the
     * pager.
     */
    private void onAddPicsRequested(Boolean needShouldDeleteMutePage) {
        if (viewPager != null) {
            viewPager.addNotesFragment(true);
            viewPager.addPic();
        }
    }

    /**
     * A non-empty picture path adds a notes page with false and redraws the wave; an empty one
     * removes the picture page.
     */
    private void onNotesChanged(String s) {
        if (!TextUtils.isEmpty(s)) {
            viewPager.addNotesFragment(false);
            waveView.invalidate();
        } else {
            viewPager.deletePicture(false);
        }
    }

    /**
     * The count argument is only logged; the decision uses the view model's mark list itself.
     */
    private void onMarkItemsChanged(Integer size) {
        if (waveView == null) {
            Logger.debugTagged(TAG, "mRecorderDetailsWaveView is null");
            return;
        }
        Logger.debugTagged(TAG, "getMarkItemsChangeLiveData mark num:" + size);
        // With marks present, a mark page is added with false; with none, the wave is flagged as
        // loaded and the marks page is removed.
        if (!detailPageViewModel.getMarkList().isEmpty()) {
            viewPager.addMarkFragment(false);
            waveView.invalidate();
        } else {
            waveView.setIsloadFinish(true);
            viewPager.deleteMarksPage(false);
        }
        waveView.updateMarkList(detailPageViewModel.getMarkTimes());
        // For layout type 1 this goes to setIndicatorVisible, which in that mode sets the
        // indicator GONE.
        if (pageIndicator != null && 1 == layoutType) {
            setIndicatorVisible(true);
        }
    }

    /**
     * The pager adds a mark page with true and places the mark at the given time, show-original is
     * recomputed for that time, and the service is asked to sync its state.
     */
    private void onAddMarkRequested(Long aLong) {
        viewPager.addMarkFragment(true);
        viewPager.markButtonClick(aLong);
        detailPageViewModel.setShowOriginal(detailPageViewModel.canAddMarkAt(aLong));
        if (playbackBinder != null) {
            playbackBinder.syncState();
        }
    }

    private void onStartFast(Bundle bundle) {
        if (waveView != null) {
            // Passes whether the record status is 1 to the wave view's fast-forward step;
            // onStartBack does the same for stepping back.
            waveView.playFastThirdSecond(1 == detailPageViewModel.getRecordStatus());
        }
    }

    private void onStartBack(Bundle bundle) {
        if (waveView != null) {
            waveView.playBackThirdSecond(1 == detailPageViewModel.getRecordStatus());
        }
    }

    /**
     * Cancels any running animation and returns the convert view to its normal size.
     */
    private void resetCovertScale() {
        covertView.clearAnimation();
        covertView.setScaleX(1.0f);
        covertView.setScaleY(1.0f);
    }

    private void onConvertStateChanged(Integer state) {
        Logger.debugTagged(TAG, "---<getConvertStateLiveData> state---：" + state);
        // On state 3, if a scale animation was captured, it is cancelled and the scale is reset
        // 200 ms later, posted on the convert view.
        if (3 == state && covertAnimator != null) {
            covertAnimator.cancel();
            covertView.postDelayed(() -> resetCovertScale(), 200);
        }
        // View type and state are applied on every change, not only on state 3.
        covertView.setConvertViewType(detailPageViewModel.getViewMode());
        covertView.setConvertState(state, "getConvertStateLiveData");
    }

    private void onCovertClick(String tag) {
        Logger.debugTagged(TAG, "onCovertClickListener tag:" + tag);
        // Clicks are ignored while the player state is 3.
        if (3 == detailPageViewModel.getPlayerState()) {
            return;
        }
        // With no provider nothing is sent; with one whose active(1) is false, the settings popup
        // is dismissed first and then conversion is started through the no-sticky bus.
        if (detailProvider != null && !detailProvider.isActive(1)) {
            LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
            LiveDataBus.getInstance().getNoStickyLiveData("detail_start_convert", Bundle.class).setValue(null);
        }
    }

    /**
     * A pending mark index is used once: for example index 5000 sets the wrapper's play position
     * and wave offset to 5000, then the index is reset to -1. Zero and negative values leave
     * everything unchanged.
     */
    private void resetPlayingTime() {
        if (detailPageViewModel.getLastMarkIndex() > 0) {
            Logger.debugTagged(TAG, "getCurrentResetPlayingTime = " + detailPageViewModel.getLastMarkIndex());
            playerWrapper.playNow = detailPageViewModel.getLastMarkIndex();
            waveView.setOffsetGoalNotSliding(detailPageViewModel.getLastMarkIndex());
            detailPageViewModel.setLastMarkIndex(-1);
        }
    }

    /**
     * Requires waveConfig to be non-null; only the task flags are refreshed before the wave width
     * is recomputed from the same config.
     */
    private void refreshWaveData() {
        waveConfig.setFlags(ConfigManager.getInstance().getTaskFlags());
        if (null != waveView) {
            waveViewModel.changeWaveWidth(context, waveConfig, waveView);
            waveView.setIsloadFinish(true);
        }
    }

    /**
     * The layout type is stored on the instance rather than in the arguments bundle.
     */
    public static ChildDetailWaveFragment newInstance(Bundle args, int layoutType) {
        ChildDetailWaveFragment fragment = new ChildDetailWaveFragment();
        fragment.setArguments(args);
        fragment.setLayoutType(layoutType);
        return fragment;
    }

    /**
     * Service state is synced only when a binder is present; the wave view is resumed in either
     * case.
     */
    private void resumeWaveData() {
        Logger.info(TAG, "resumeWaveData");
        if (playbackBinder != null) {
            updatePlayerState();
        }
        waveView.onResume();
    }

    /**
     * Margins differ by device kind: tablets always get fixed top, start and end margins; other
     * devices get new margins only outside multi-window mode, where changeMultiWindowLayout
     * handles the layout. The bottom margin is non-zero only for layout type 1.
     */
    private void updateViewPagerLayout() {
        int margin = 0;
        if (1 == layoutType) {
            margin = getResources().getDimensionPixelOffset(R.dimen.detail_page_view_pager_margin_bottom_panel);
        }
        if (DeviceUtils3.isTablet()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.detail_page_view_pager_margin_top);
            params.bottomMargin = margin;
            params.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.common_page_margin));
            params.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.common_page_margin));
            Logger.debugTagged(TAG, "setLayoutParams mRecorderDetailsViewPager bottom:" + margin);
            viewPager.setLayoutParams(params);

        } else if (!multiWindowViewModel.isMultiWindow()) {
            int top = 0;
            // On fold devices the top margin is added only in portrait; for example a landscape
            // fold gets top 0 with the common start and end margins.
            if (ConfigManager.getInstance().isFoldDevice()) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    top = getResources().getDimensionPixelOffset(R.dimen.fold_detail_page_view_pager_margin_top);
                }
                Logger.debugTagged(TAG, "setLayoutParams mRecorderDetailsViewPager top:" + top
                        + " bottom:" + margin);
                params.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_page_margin),
                        top, getResources().getDimensionPixelOffset(R.dimen.common_page_margin), margin);
                viewPager.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                top = getResources().getDimensionPixelOffset(R.dimen.detail_page_view_pager_margin_top);
                // With the largest display size the default top margin is dropped to 0.
                if (GlobalUtils.isMaxDisplaySizeTap(context)) {
                    top = 0;
                }
                Logger.debugTagged(TAG, "setLayoutParams mRecorderDetailsViewPager top2:" + top
                        + " bottom:" + margin);
                params.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_page_margin),
                        top, getResources().getDimensionPixelOffset(R.dimen.common_page_margin), margin);
                viewPager.setLayoutParams(params);
            }
        }
    }

    private void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Shows the convert view only when asked to and when conversion is supported; in every other
     * case it becomes GONE.
     */
    private void setCovertVisible(boolean visible) {
        if (visible && isCovertEnabled()) {
            covertView.setVisibility(View.VISIBLE);
        } else {
            covertView.setVisibility(View.GONE);
        }
    }

    /**
     * Centered uses full centre gravity; otherwise the view is pinned to the top and centred
     * horizontally.
     */
    private void setCovertCentered(boolean centered) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) covertView.getLayoutParams();
        if (centered) {
            params.gravity = Gravity.CENTER;
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
        covertView.setLayoutParams(params);
    }

    private void updateConvertView() {
        Logger.debugTagged(TAG, "<updateConvertView> checkFileFormatIsSupport()= ");
        // Does nothing before the pager exists; the mark task is posted on the root view rather
        // than run inline.
        if (viewPager != null) {
            viewPager.startAddFragment();
            // Posted, as the pager's lookup once was: the file id is set after its path.
            rootView.post(() -> new MarkDatabaseTask(detailPageViewModel, null).execute());
        }
    }

    /**
     * Changes arriving before the player wrapper exists are dropped, so no play, pause or stop is
     * issued.
     */
    private void onPlayStateChanged(Integer stateChange) {
        if (playerWrapper == null) {
            return;
        }
        Logger.debugTagged(TAG, "<changeCurrentPlayState(" + stateChange + ")>");
        switch (stateChange) {
            case 3:
                // If the service also reports state 3, its position becomes the start point;
                // otherwise a pending mark index is used once and then reset to -1.
                if (playbackBinder != null && 3 == playbackBinder.getState()) {
                    playerWrapper.playNow = playbackBinder.getCurrentPosition();
                } else {
                    if (-1 != detailPageViewModel.getLastMarkIndex()) {
                        playerWrapper.playNow = detailPageViewModel.getLastMarkIndex();
                        detailPageViewModel.setLastMarkIndex(-1);
                    }
                }
                // Playback starts only with auto-play on or in layout type 1; otherwise just the
                // start position is prepared.
                if (ConfigManager.getInstance().isAutoPlay() || 1 == layoutType) {
                    Logger.debugTagged(TAG, "mPlayerWrapper.mPlayNow :" + playerWrapper.playNow
                            + "  GlobalVariableUtils.CurrentPlayingTime:" +
                            GlobalUtils.cachedAiServiceVersion);
                    playerWrapper.play(detailPageViewModel.getPlayFilePath(), detailPageViewModel.getPlayFileId());
                }
                break;
            // State 4 pauses through the shared PlaybackManager, and state 5 stops the wrapper.
            case 4:
                pausePlayback();
                break;
            case 5:
                playerWrapper.stop();
                break;
        }
        // The wave view is marked as playing only for state 3; the wrapper's state is updated only
        // when a binder is connected.
        waveView.setIsPlaying(3 == stateChange);
        if (playbackBinder != null) {
            playerWrapper.updateState(stateChange);
        }
    }

    // The window height decides which parts of the page stay visible in multi-window mode.
    private void changeMultiWindowLayout(int height) {
        // Worked cases in multi-window mode: height 340 hides the wave and seek bar and keeps the
        // convert view unless the device is foldable; 320 also hides the convert view; 400 shows
        // the indicator and centers the convert view; 600 hides the wave unless the pager is empty
        // and the height is over 540; 700 in a normal window shows everything. Outside
        // multi-window mode the third branch is always taken.
        boolean supportConvert = GlobalUtils.isSupportRecordConvert();
        boolean isMultiWindow = multiWindowViewModel.isMultiWindow();
        waveView.setTextTimeVisible(height);
        Logger.debugTagged(TAG, "changeMultiWindowLayout height : " + height);
        boolean remeasure = false;
        // A single-pass block so that exactly one branch sets the layout and the remeasure flag.
        do {
            // The covert view is pinned to the top in this branch only.
            if (isMultiWindow && height < 350) {
                waveView.setWaveVisible(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                waveView.hideSeekBar();
                setIndicatorVisible(false);
                if (DeviceUtils3.isFoldable() || height < 330) {
                    setCovertVisible(false);
                } else {
                    setCovertVisible(true);
                }
                setCovertCentered(false);
                remeasure = true;
            } else if (isMultiWindow && height < 450) {
                waveView.setWaveVisible(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                waveView.hideSeekBar();
                setIndicatorVisible(true);
                setCovertVisible(true);
                setCovertCentered(true);
                remeasure = true;
            } else if (!(isMultiWindow && (height < 650
                    || multiWindowViewModel.isSmallFreeForm()))) {
                waveView.setWaveVisible(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                setIndicatorVisible(true);
                setCovertVisible(true);
                setCovertCentered(true);
            } else {
                // An empty pager above 540 px keeps the wave and sizes it by whether record
                // conversion is supported; for example height 600 with one or more pages hides the
                // wave.
                if (viewPager.getFragmentSize() == 0 && height > 540) {
                    waveView.setWaveVisible(View.VISIBLE);
                    int waveHeight = supportConvert ? getResources().
                            getDimensionPixelSize(R.dimen.multi_window_record_wave_height) : getResources().
                            getDimensionPixelSize(R.dimen.multi_window_record_wave_height_no_tab);
                    Logger.debugTagged("RecorderDetailsWaveView", "setMultiWaveHeight .. change");
                    waveView.setMultiWaveHeight(waveHeight);
                } else {
                    waveView.setWaveVisible(View.GONE);
                }
                viewPager.setVisibility(View.VISIBLE);
                setIndicatorVisible(true);
                setCovertVisible(true);
                setCovertCentered(true);
                remeasure = true;
            }
        } while (false);
        // The indicator gets a bottom margin unless the device is a fold device or the indicator
        // is INVISIBLE; GONE still keeps the margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageIndicator.getLayoutParams();
        params.setMargins(0, 0, 0, ConfigManager.getInstance().isFoldDevice() || View.INVISIBLE == pageIndicator.getVisibility() ? 0 :
                getResources().getDimensionPixelSize(R.dimen.detail_fragment_indicator_margin_bottom));
        pageIndicator.setLayoutParams(params);
        // Only the full-layout branch leaves remeasure false; it reloads fragments for the
        // configuration and marks loading done instead of asking the wave view to remeasure.
        if (remeasure) {
            waveView.changeMultiWindowLayout(height);
        } else {
            waveView.loadFragmentByConfigChange();
            waveView.setIsloadFinish(true);
        }
    }

    /**
     * Requires a non-null binder; a "crop" target leaves the page untouched.
     */
    private void updatePlayerState() {
        String target = playbackBinder.getTarget();
        Logger.debugTagged(TAG, "<updateListItemView  target = " + target);
        if ("crop".equals(target)) {
            return;
        }
        // Wrapper and wave view are re-synced only when the wrapper's state differs from the
        // service's; the wave view is then told to play if the service state is 3 and to pause
        // otherwise.
        if (playerWrapper.getPlayState() != playbackBinder.getState()) {
            Logger.debugTagged(TAG, "<onResume> playService state has been changed!  getPlaybackState:" + playbackBinder.getState());
            waveView.setIsPlaying(3 == playbackBinder.getState());
            playerWrapper.updateState(playbackBinder.getState());
        }
        if (3 == playbackBinder.getState()) {
            waveView.onPlay();
        } else {
            waveView.handlePlayPause();
        }
    }

    /**
     * Every observer is tied to the view lifecycle owner, so it stops when the view is destroyed;
     * bus events are no-sticky, so events sent before this point are not replayed.
     */
    private void observeLiveData() {
        detailPageViewModel.getPlayFilePathLive().observe(getViewLifecycleOwner(), s -> onFilePathChanged(s));
        detailPageViewModel.getPageStateLive().observe(getViewLifecycleOwner(), integer -> onPlayStateChanged(integer));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_add_pics", Boolean.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<Boolean>(b -> onAddPicsRequested(b)));
        detailPageViewModel.getPicPathLive().observe(getViewLifecycleOwner(), s -> onNotesChanged(s));
        detailPageViewModel.getMarkCountLive().observe(getViewLifecycleOwner(), integer -> onMarkItemsChanged(integer));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_add_mark", Long.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<Long>(b -> onAddMarkRequested(b)));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_start_fast", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<Bundle>(bundle -> onStartFast(bundle)));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_start_back", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<Bundle>(bundle -> onStartBack(bundle)));
        // Convert-state updates are observed only on devices that support conversion.
        if (GlobalUtils.isSupportConvertDevice()) {
            detailPageViewModel.getPlayerStateLive().observe(getViewLifecycleOwner(), integer -> onConvertStateChanged(integer));
        }
        LiveDataBus.getInstance().getNoStickyLiveData("detail_wave_update_time", Long.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<Long>(updateTime -> onWaveUpdateTime(updateTime)));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_resume_wave_data", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(bundle -> onResumeWaveData(bundle)));
        multiWindowViewModel.getWindowHeightLiveData().observe(getViewLifecycleOwner(), integer -> onWindowHeightChanged(integer));
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_detail_multi_windows", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<Bundle>(bundle -> onRefreshMultiWindow(bundle)));
    }

    /**
     * Called from onCreateView after the views exist, so the wave view can be given the binder;
     * without a view model or service it only logs.
     */
    public void initPlayBinder() {
        playbackBinder = PlaybackManager.getInstance().getPlaybackService();
        if (detailPageViewModel != null && playbackBinder != null) {
            if (waveView != null) {
                waveView.setPlaybackControllerBinder(playbackBinder);
            }
            playbackBinder.setPathResolver(pageLoader);
            playbackBinder.setTimeSource(seekCallback);
            Logger.debugTagged(TAG, "<onServiceConnected> mPlaybackControllerBinder= " + playbackBinder);
            Logger.debugTagged(TAG, "<onServiceConnected> mPlayerWrapper= " + playerWrapper);
            if (playerWrapper != null) {
                playerWrapper.attach(playbackBinder);
            }
            // Only when the service's path is this page's play path are the wave view and wrapper
            // synced; if the wrapper then reports state 4, the service's position and duration
            // restore the progress, and any exception is logged instead of thrown.
            if (detailPageViewModel.getPlayFilePath() != null && detailPageViewModel.getPlayFilePath().equals(playbackBinder.getPath()) && playerWrapper != null) {
                waveView.setIsPlaying(3 == playbackBinder.getState());
                playerWrapper.updateState(playbackBinder.getState());
                if (playerWrapper.getPlayState() == 4) {
                    try {
                        long currentPosition = playbackBinder.getCurrentPosition();
                        long totalDuration = playbackBinder.getDuration();
                        playerWrapper.restoreProgress(currentPosition, totalDuration);
                    } catch (Exception e) {
                        Logger.logError(TAG, "<onServiceConnected>: e=" + e);
                    }
                }
            }
        } else {
            Logger.debugTagged(TAG, "<initPlayBinder> return detailPageViewModel or mPlaybackServiceBinder is null");
        }
    }

    @Override
    public void onSelectionChanged(List<Long> markTimes) {
        Logger.info(TAG, "updateSeekbar mPlayerWrapper=" + playerWrapper);
        if (playerWrapper == null) {
            return;
        }
        if (waveView != null && viewPager != null) {
            waveView.updateMarkList(markTimes);
        }
        detailPageViewModel.setShowOriginal(detailPageViewModel.canAddMarkAt(detailPageViewModel.getTotalDuration()));
    }
    @Override
    public void setChildFragmentVisible(boolean visible) {
        super.setChildFragmentVisible(visible);
        Logger.debugTagged(TAG, "updateFragmentByConfigChange ");
        updateViewPagerLayout();
        if (waveView != null) {
            waveView.loadFragmentByConfigChange();
        }
        if (waveConfig != null) {
            rootView.post(() -> {
                refreshWaveData();
            });
        }
    }

    /**
     * Pauses through the shared PlaybackManager, not through this page's binder.
     */
    public void pausePlayback() {
        Logger.debugTagged(TAG, "<mPlayProgress>");
        PlaybackManager.getInstance().pause();
    }

    @Override
    public void setDetailProvider(RecordControlCallback detailProvider) {
        super.setDetailProvider(detailProvider);
        if (viewPager != null) {
            viewPager.setButtonListener(this.detailProvider);
        }
    }

    @Override
    public void setDetailDataListener(RecordingController dataListener) {
        // Forwarded to the pager when it exists; initViewPagerData passes its own listener field
        // to the pager.
        super.setDetailDataListener(dataListener);
        if (viewPager != null) {
            viewPager.setDetailDataListener(dataListener);
        }
    }

    /**
     * Layout type 1 always hides the indicator. Otherwise it is shown only when asked and the
     * pager holds more than one page; for example one page with isVisible true gives INVISIBLE,
     * which keeps its space. Without a pager nothing changes.
     */
    public void setIndicatorVisible(boolean isVisible) {
        Logger.info(TAG, "setIndicatorVisible useMapType:" + layoutType + " isVisible:" + isVisible);
        if (pageIndicator != null && 1 == layoutType) {
            Logger.info(TAG, "setIndicatorVisible GONE");
            pageIndicator.setVisibility(View.GONE);
            return;
        }
        if (viewPager != null) {
            int vpSize = viewPager.getFragmentSize();
            Logger.info(TAG, "setIndicatorVisible vpSize:" + vpSize);
            if (vpSize > 1 && isVisible) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void deleteMarksPage(boolean hasSelectedMark) {
        Logger.debugTagged(TAG, "<deleteMarksPage> mRecorderDetailsViewPager=" + viewPager);
        if (waveView != null) {
            waveView.updateMarkList(null);
        }
        if (viewPager == null) {
            return;
        }
        viewPager.deleteMarksPage(hasSelectedMark);
        if (multiWindowViewModel.isMultiWindow()) {
            changeMultiWindowLayout(multiWindowViewModel.getWindowHeight());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "******<onCreate: savedInstanceState=" + savedInstanceState);
        // View models and the player wrapper must exist before onCreateView, since initViews uses
        // both.
        initViewModels();
        playerWrapper = new PlayerWrapper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "---<onCreateView>---");
        // Views are wired before observers are attached and before the binder is fetched, because
        // the handlers and initPlayBinder use the wave view and the pager.
        rootView = inflater.inflate(R.layout.child_detail_wave_fragment, container, false);
        initViews(rootView);
        observeLiveData();
        initPlayBinder();
        ThemeColorUtils.applyViewBackground(context, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debugTagged(TAG, "onDestroy");
        // The wrapper is released and the service loses this fragment's resolver and time source
        // before the wave view is removed from its parent and its decode listener detached.
        destroyed = true;
        if (null != playerWrapper) {
            playerWrapper.release();
        }
        if (playbackBinder != null) {
            playbackBinder.setPathResolver(null);
            playbackBinder.setTimeSource(null);
            playbackBinder = null;
        }
        if (waveView != null) {
            if (null != waveView.getParent() && waveView.getParent() instanceof ViewGroup) {
                ((ViewGroup) waveView.getParent()).removeView(waveView);
            }
            waveViewModel.removeDecodeListener(detailPageViewModel.getPlayFilePath(), waveView);
            waveView.onDestroy();
            waveView = null;
        }
        if (viewPager != null) {
            viewPager.onDestroyView();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "******<onPause");
        // Reports how long the page was visible since the last onResume.
        playDuration = SystemClock.elapsedRealtime() - resumeTime;
        ReportManager.getInstance().reportTabEvent("play_panel", 1L, playDuration);
        // For wrapper states matching isType3Or4, removing the fragment stops the shared playback;
        // otherwise only the play path is reported.
        if (PlayStateConstants.isType3Or4(playerWrapper.playState)) {
            if (isRemoving()) {
                stopWaveService();
            } else {
                ReportManager.getInstance().notifyPlayPath("1");
            }
        }
    }

    @Override
    public void onResume() {
        // Wave data is resumed only after an onStop, not on the first resume.
        if (stopped) {
            resumeWaveData();
        }
        stopped = false;
        resumeTime = SystemClock.elapsedRealtime();
        if (waveView != null) {
            waveView.updateMarkList(detailPageViewModel.getMarkTimes());
        }
        super.onResume();
        // The wave view's tag marks that the small wave height was already applied, so it is set
        // only once: a null tag means the height is applied now and stored as the tag.
        if (OsVersionUtils.isSpecialAtLeast7() && LocaleUtils.isSystemLocale(context,"my_MM")
                && null == waveView.getTag()) {
            boolean supportConvert = GlobalUtils.isSupportRecordConvert();
            int waveHeightSmall = supportConvert ? getResources().
                    getDimensionPixelSize(R.dimen.multi_window_record_wave_height_small_ex) : getResources().
                    getDimensionPixelSize(R.dimen.multi_window_record_wave_height_no_tab_small_ex);
            Logger.debugTagged("RecorderDetailsWaveView", "setMultiWaveHeight .onResume. ");
            waveView.setMultiWaveHeight(waveHeightSmall);
            waveView.setTag(waveHeightSmall);
        }
    }

    @Override
    public void onStop() {
        Logger.debugTagged(TAG, "onStop");
        // Set before pausing the wave, so the time source and the next onResume both see the
        // stopped state.
        stopped = true;
        waveView.onPause();
        super.onStop();
    }

    /**
     * Stops the shared playback through PlaybackManager, not through the binder.
     */
    protected void stopWaveService() {
        PlaybackManager.getInstance().stop();
    }

    @Override
    public void onItemDeleted(long time) {
        Logger.debugTagged(TAG, "<changeToMarkTime> currentTime: " + time);
        int currentTime = (int) time;
        if (playbackBinder != null) {
            PlaybackManager.getInstance().seekTo(currentTime);
        }
        waveView.setOffsetGoal(currentTime);
        playerWrapper.restoreProgress(currentTime, detailPageViewModel.getCurrentPosition());
    }
}
