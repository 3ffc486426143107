/*
 * Shows a live speech-recognition transcript during recording as a RecyclerView of RecognizeItem
 * rows, together with a timer, a voice animation, a convert button and a blank hint view. Setup is
 * deferred: nothing is inflated or observed until an "on_focus_change_call_back" bus event
 * carrying true arrives after onIdleLoad. That event runs initViewModel, initView and
 * initObservers once, in that order, because the views need the view models and the observers need
 * the views. From then on, activity-scoped view models drive the recording state, elapsed time,
 * converting state and window height. Public methods such as updateTempContent edit the
 * recognizeItems list, which the adapter renders directly, and a scroll listener with a delayed
 * task keeps the newest row in view unless the user has dragged the list.
 */
package com.android.bbksoundrecorder.fragment.recordtag.text;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.adapter.RecognizeItemAdapter;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.android.bbksoundrecorder.view.VoiceAnimatedView;
import com.android.bbksoundrecorder.view.lyrics.widget.SpacesItemDecoration;
import com.android.bbksoundrecorder.view.timeview.TimeView;
import com.android.bbksoundrecorder.view.widget.CovertView;
import com.android.bbksoundrecorder.viewmodel.page.MultiWindowViewModel;
import com.android.bbksoundrecorder.viewmodel.page.RecordPageViewModel;
import com.torviria.widget.blank.VBlankView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import logging.Logger;

import app.nordanor.NordaNorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import r1.AccessibilityHelper;
import app.ui.AccessibilityUtils;
import r1.ActionReporter;
import r1.CovertAnimHelper;
import com.vivo.recordbase.core.utils.DensityUtils;
import r1.DurationFormatter;
import util.ThemeUtils;
import r1.ViewExpandUtils;

import com.vivo.recordplay.livedatabus.LiveDataBus;

/**
 * <br> ClassName:   com.android.bbksoundrecorder.fragment.recordtag.text.RecordRecognizeFragment
 * <br> Description: 录音识别页面
 */
public class RecordRecognizeFragment extends BaseFragment {
    private static final String TAG = "SR/RecordRecognizeFragment";
    /**
     * Delay in milliseconds between the end of a user drag and the automatic jump back to the
     * newest row.
     */
    private static final int SCROLL_TO_LATEST_DELAY_TIME = 5000;

    private Context context;
    private View rootView;
    private TimeView timeView;
    private CovertView covertView;
    private View topTipView;
    private View sideTopView;
    private NestedScrollLayout nestedScrollLayout;
    private View titleView;
    private View recyclerContainer;
    private VBlankView blankView;
    private Activity hostActivity;
    private RecyclerView recyclerView;

    /**
     * The adapter is built on this same list instance, so every change must edit it in place; that
     * is why setRecognizeItems clears and refills it instead of replacing the reference.
     */
    private List<RecognizeItem> recognizeItems = new ArrayList<>();
    private RecognizeItemAdapter adapter;
    /**
     * Bound to the looper of the thread that constructs the fragment; it only schedules
     * scrollToLatestTask.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Set when a drag starts and cleared by scrollToLatestTask; while it is true, refreshList
     * leaves the scroll position alone.
     */
    private boolean userScrolling = false;
    private VoiceAnimatedView voiceAnimatedView;
    /**
     * Last height copied onto the RecyclerView. It starts at 0, so the first non-zero measurement
     * is always applied.
     */
    private int lastViewHeight;

    private RecordPageViewModel recordPageViewModel;
    private MultiWindowViewModel multiWindowViewModel;

    /**
     * Timestamp from SystemClock.elapsedRealtime taken in onResume; onPause subtracts it to
     * measure visible time.
     */
    private long resumeTime;

    /**
     * Clears the drag flag before scrolling, so later refreshList calls go back to following the
     * newest row.
     */
    private Runnable scrollToLatestTask = new Runnable() {
        @Override
        public void run() {
            userScrolling = false;
            scrollToLatest();
        }
    };
    /**
     * Total visible time in milliseconds, summed over every resume and pause pair and reported
     * once in onDestroy.
     */
    private long recordDuration = 0L;

    /**
     * A null value keeps the previous state. State 2 starts the voice animation and any other
     * value stops it.
     */
    private void onRecordStateChanged(Integer i) {
        Logger.i(TAG, "<ViewModel> observe recordState：" + i);
        if (i != null) {
            recordState = i;
        }
        if (2 == recordState) {
            voiceAnimatedView.startVoiceAnim();
        } else {
            voiceAnimatedView.stopVoiceAnim();
        }
    }

    /**
     * Last page state received; onResume reads it to restore the animation. It defaults to 0,
     * which keeps the animation stopped until a state arrives.
     */
    private int recordState;

    private void updateRecordTime(Long recordTime) {
        timeView.setCurrentTime(recordTime);
    }

    private void dismissBlankView() {
        blankView.dismiss();
    }

    /**
     * The bundle is not read. The convert view is reset to type 1 and state 1 only when no
     * recording is running.
     */
    private void refreshConvertView(Bundle bundle) {
        if (!recordPageViewModel.isRecording()) {
            covertView.setConvertViewType(1);
            covertView.setConvertState(1,
                    "getConvertingLiveData");
        }
    }

    /**
     * While converting, the convert view shows state 2, the list is shown and an empty placeholder
     * row is added if the list is empty. When converting stops, the last row is flagged as the
     * last sentence, and the blank hint replaces the list only if the first row has no text.
     */
    private void onConvertingChanged(Boolean isConverted) {
        if (isConverted) {
            setConvertRunning(true);
        } else {
            setConvertRunning(false);
        }
        covertView.setConvertState(isConverted ? 2 : 1,
                "RecordRecognizeFragment---initObserver---getConvertingLiveData");
        if (isConverted) {
            // Queued on the blank view's message queue rather than run immediately.
            blankView.post(this::dismissBlankView);
            recyclerView.setVisibility(View.VISIBLE);
            if (recognizeItems.size() == 0) {
                // Empty placeholder row; updateTempContent removes an empty first row after its
                // next refresh.
                recognizeItems.add(new RecognizeItem());
            }
        } else {
            if (isConvertEmpty()) {
                blankView.show();
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only for position 1 while the first-record flag is set. Clearing the flag makes this
     * run once per setting of the flag, and the hint appears only if recording has already
     * stopped.
     */
    private void handleRecordEnd(Integer position) {
        if (1 == position
                && recordPageViewModel.isFirstRecordFlag()) {
            if (!recordPageViewModel.isRecording()) {
                blankView.show();
            }
            recordPageViewModel.setFirstRecordFlag(false);
        }
    }

    /**
     * The value is the window height in dp from MultiWindowViewModel. Zero or negative values are
     * ignored and leave the layout unchanged.
     */
    private void onMultiWindowWidthChanged(Integer num) {
        if (num <= 0) {
            return;
        }
        changeMultiWindowLayout(num);
    }

    /**
     * Conversion is refused with a toast while the naming queue of NordaNorManager has any
     * entries; otherwise startConvert is called.
     */
    private void onConvertClick(String tag) {
        Logger.i(TAG, "<onItemClick> tag= " + tag);
        int size = NordaNorManager.getInstance().getNamingQueue().size();
        if (size > 0) {
            Logger.i(TAG, "Convert return, because of the size of smart naming queue is:" + size);
            Toast.makeText(activity, R.string.smart_rename_wait_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        startConvert();
    }

    private void scrollToLatest() {
        recyclerView.scrollToPosition(recognizeItems.size() - 1);
    }

    public static RecordRecognizeFragment newInstance(Bundle bundle) {
        RecordRecognizeFragment recordRecognizeFragment = new RecordRecognizeFragment();
        recordRecognizeFragment.setArguments(bundle);
        return recordRecognizeFragment;
    }

    /**
     * 监听NestedScrollLayout中的ViewTreeObserver，
     * 并在syncRecyclerHeight方法中给RecyclerView重新设置height。
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            this::syncRecyclerHeight;

    /**
     * 同步布局高度。
     */
    private void syncRecyclerHeight() {
        // Runs on every global layout of the nested scroll layout. The RecyclerView's layout
        // params are only written when the container height differs from lastViewHeight;
        // setLayoutParams requests another layout pass, and that pass fires this listener again,
        // so the equality check is what ends the cycle.
        int viewHeight = recyclerContainer.getMeasuredHeight();
        if (lastViewHeight != viewHeight) {
            Logger.i(TAG, "mRecyclerView viewHeight:" + viewHeight);
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = viewHeight;
            recyclerView.setLayoutParams(layoutParams);
            lastViewHeight = viewHeight;
        }
    }

    /**
     * Rebinds every row, then follows the newest row unless the user is dragging. The null check
     * makes calls made before initView do nothing.
     */
    private void refreshList() {
        if (recyclerView != null) {
            adapter.notifyDataSetChanged();
            if (!userScrolling) {
                recyclerView.scrollToPosition(recognizeItems.size() - 1);
            }
        }
    }

    /**
     * Posts a null value on the non-sticky "record_start_convert" bus channel to request
     * conversion. It then reports the same event id with "7" while recording and "6" otherwise.
     */
    private void startConvert() {
        LiveDataBus.getInstance().getNoStickyLiveData("record_start_convert").postValue(null);
        RecordPageViewModel recordPageViewModel = this.recordPageViewModel;
        if (recordPageViewModel != null && recordPageViewModel.isRecording()) {
            ActionReporter.reportEvent("A107|1|1|10", "7", "2");
        } else {
            ActionReporter.reportEvent("A107|1|1|10", "6", "2");
        }
    }

    private void updateLayoutMargins() {
        //分屏下计算间距，在changeMultiWindowLayout里执行。
        if (multiWindowViewModel != null && multiWindowViewModel.isMultiWindow()) {
            return;
        }
        // The convert view margin is applied only when both the animation flag and the conversion
        // flag are on. The title margin switches to a larger dimension when the font scale is big.
        if (covertView != null && ThemeUtils.isCovertAnimSupported() && ThemeUtils.isConvertSupported()) {
            RelativeLayout.LayoutParams coverParams =
                    (RelativeLayout.LayoutParams) covertView.getLayoutParams();
            coverParams.topMargin = getResources().
                    getDimensionPixelOffset(R.dimen.start_convert_margin_top);
            covertView.setLayoutParams(coverParams);
        }
        if (titleView != null) {
            RelativeLayout.LayoutParams titleParams =
                    (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.topMargin = getResources().getDimensionPixelOffset(
                    AccessibilityHelper.getInstance(activity).isBigFontScale() ?
                            R.dimen.title_margin_top_with_big_scale
                            : R.dimen.title_margin_top_without_status_bar);
            titleView.setLayoutParams(titleParams);
        }
    }

    private void setConvertVisible(boolean state) {
        // The view becomes visible only when the caller asks for it and conversion is supported;
        // in every other case it is removed from layout.
        if (state && ThemeUtils.isConvertSupported()) {
            covertView.setVisibility(View.VISIBLE);
        } else {
            covertView.setVisibility(View.GONE);
        }
    }

    /**
     * Window heights are in dp. Below 260 the tip views, the scroll layout and the convert view
     * are all hidden. From 260 to 299 the convert view stays and the rest is hidden. At 300 or
     * more everything is shown with dimension-based title margins. For example, 280 hides the tip
     * views and the list but keeps the convert button, and gives the title a small fixed pixel top
     * margin.
     */
    private void changeMultiWindowLayout(int windowHeight) {
        Logger.i(TAG, "changeMultiWindowLayout：" + windowHeight);
        boolean compactLayout = true;
        if (windowHeight < 260) {
            topTipView.setVisibility(View.GONE);
            sideTopView.setVisibility(View.GONE);
            nestedScrollLayout.setVisibility(View.GONE);
            setConvertVisible(false);
        } else if (windowHeight < 300) {
            topTipView.setVisibility(View.GONE);
            sideTopView.setVisibility(View.GONE);
            nestedScrollLayout.setVisibility(View.GONE);
            setConvertVisible(true);
        } else {
            topTipView.setVisibility(View.VISIBLE);
            sideTopView.setVisibility(View.VISIBLE);
            nestedScrollLayout.setVisibility(View.VISIBLE);
            setConvertVisible(true);
            compactLayout = false;
        }
        if (compactLayout) {
            int paddingTop = windowHeight < 390 ? 6 : 0;
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(0, paddingTop, 0, 0);
            titleView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(0,
                    getResources().getDimensionPixelOffset(R.dimen.title_margin_top_without_status_bar),
                    0,
                    getResources().getDimensionPixelOffset(R.dimen.title_margin_top_in_vp));
            titleView.setLayoutParams(layoutParams);
        }
        timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_time_text_size));
        // The listener is added again and the list is refreshed so the RecyclerView height and
        // scroll position follow the new window size.
        addGlobalLayoutListener();
        refreshList();
    }

    /**
     * Only the first row is checked. An empty list, or a first row whose content is null or empty,
     * counts as empty, so the placeholder added in onConvertingChanged still counts as empty.
     */
    private boolean isConvertEmpty() {
        if (recognizeItems.size() <= 0) {
            return true;
        }
        if (recognizeItems.get(0).getContent() != null && recognizeItems.get(0).getContent().length() > 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void onIdleLoad() {
        // Only subscribes to the focus bus here; the full view setup waits for the first focus
        // event that carries true.
        super.onIdleLoad();
        observeFocusChange();
    }

    @Override
    public void setChildFragmentsVisibility(boolean isVisibility) {
        super.setChildFragmentsVisibility(isVisibility);
        Logger.i(TAG, ".updateFragmentByConfigChange " + isVisibility);
        // Reapplies the single-window margins after a visibility or configuration update.
        updateLayoutMargins();
    }

    private void observeFocusChange() {
        // Uses the view lifecycle owner, so this must run after onCreateView and stops delivering
        // when the view is destroyed.
        LiveDataBus.getInstance().getNoStickyLiveData("on_focus_change_call_back", Boolean.class)
                .observe(getViewLifecycleOwner(),
                        new BusObserverWrapper<>(this::onFocusChanged));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be attached at creation. The application context is later used
        // for the layout manager and the adapter.
        this.hostActivity = getActivity();
        this.context = hostActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only the outer shell. The transcript UI sits in a ViewStub that initView
        // inflates after the first focus event.
        rootView = layoutInflater.inflate(R.layout.fragment_recognize, container, false);
        return rootView;
    }

    //添加LiveData订阅事件
    private void initObservers() {
        // Needs both view models and all views to be set up first. Every subscription is bound to
        // the view lifecycle, and LiveData delivers its current value on subscribe, so state that
        // already exists is applied at once.
        Logger.i(TAG, "initObserver");
        addGlobalLayoutListener();
        //订阅录音状态变化
        recordPageViewModel.getPageStateLiveData().observe(getViewLifecycleOwner(),
                this::onRecordStateChanged);
        //常驻订阅录音时间
        recordPageViewModel.getElapsedTimeLiveData().observe(getViewLifecycleOwner(),
                this::updateRecordTime);
        //订阅转写状态变化
        recordPageViewModel.getRecordingLiveData().observe(getViewLifecycleOwner(),
                this::onConvertingChanged);
        //监听录音完成
        recordPageViewModel.getPositionLiveData().observe(getViewLifecycleOwner(),
                this::handleRecordEnd);
        //分屏变化
        multiWindowViewModel.getWindowHeightDpLiveData().observe(getViewLifecycleOwner(),
                this::onMultiWindowWidthChanged);
        //订阅服务传过来的convertState
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_convert_view_state", Bundle.class).
                observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::refreshConvertView));
    }

    private void initAccessibility() {
        // The description is built each time accessibility queries the timer, so it always
        // reflects the current elapsed time formatted as a duration.
        ViewCompat.setAccessibilityDelegate(timeView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                String timeStr = DurationFormatter.formatDuration(activity,
                        Math.toIntExact(timeView.getTime()));
                getResources().getString(R.string.global_accessibility_audio_time_hint);
                info.setContentDescription(String.format(Locale.getDefault(),
                        getResources().getString(
                                R.string.global_accessibility_audio_time_hint), timeStr));
            }
        });
    }

    /**
     * Change animations are turned off so that notifyItemChanged on the last row redraws it
     * without a crossfade.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        //手指离开,开始计时,5秒后自动回到最底部
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (userScrolling) {
                                handler.postDelayed(scrollToLatestTask, SCROLL_TO_LATEST_DELAY_TIME);
                            }
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            handler.removeCallbacks(scrollToLatestTask);
                            userScrolling = true;
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int mdx, int dy) {
                        super.onScrolled(recyclerView, mdx, dy);
                    }
                }
        );

        // The adapter receives the shared list itself, so list edits show up after any notify
        // call.
        adapter = new RecognizeItemAdapter(context, recognizeItems);
        recyclerView.setAdapter(adapter);
        // Adds 6 dp of spacing between rows, converted to pixels for the current density.
        int paddingSize = DensityUtils.dp2px(activity, 6f);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(paddingSize);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void addGlobalLayoutListener() {
        // Does nothing before initView has found the nested scroll layout.
        if (nestedScrollLayout != null) {
            Logger.i(TAG, "addOnGlobalLayoutListener");
            nestedScrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void initView() {
        Logger.i(TAG, "initView start");
        ViewStub textStub = rootView.findViewById(R.id.fragmentViewStub);
        // If the stub is not found, the method returns before assigning any view field, and those
        // fields stay null.
        if (textStub == null) {
            Logger.i(TAG, "initView viewStub is null");
            return;
        }
        textStub.inflate();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        topTipView = rootView.findViewById(R.id.topTipView);
        sideTopView = rootView.findViewById(R.id.sideTopView);
        timeView = rootView.findViewById(R.id.mTimeView);
        covertView = rootView.findViewById(R.id.fragment_convert_view);
        titleView = rootView.findViewById(R.id.mTitleView);
        nestedScrollLayout = rootView.findViewById(R.id.nestedScrollLayout);
        blankView = rootView.findViewById(R.id.fragmentBlankView);
        recyclerContainer = rootView.findViewById(R.id.fChild);
        voiceAnimatedView = rootView.findViewById(R.id.voiceAnimateView);
        voiceAnimatedView.init(activity);
        timeView.setTimeTypeface(ViewExpandUtils.getTypeface(65, 0));
        //第一次进入提示msg
        if (!recordPageViewModel.isRecording() && isConvertEmpty()) {
            blankView.show();
        }
        //无障碍适配
        if (covertView.getCovertState() != 2) {
            if (!ThemeUtils.useAlternateConvertTip()) {
                blankView.setContentDescription(getString(R.string.convert_tip_msg));
                blankView.setContentDescription(
                        getString(R.string.blank_view_access_info)
                                + getString(R.string.convert_tip_msg));
            } else {
                blankView.setBlankAssistText(getString(2131624302));
                blankView.setContentDescription(
                        getString(R.string.blank_view_access_info)
                                + getString(2131624302));
            }
        }
        ThemeUtils.applyTheme(topTipView, 0);
        ThemeUtils.applyTheme(sideTopView, 0);
        AccessibilityUtils.setupAccessibility(covertView);
        // When conversion is supported, the margins are set, the convert view fades in through
        // alpha 0, 0.6 and 1 over 160 ms, and the click handler is wired. The animation helper
        // registration here is matched by the unregister call in onDestroy.
        if (ThemeUtils.isConvertSupported()) {
            updateLayoutMargins();
            ObjectAnimator.ofFloat(covertView, "alpha", 0.0f, 0.6f, 1.0f).setDuration(160L).start();
            covertView.setVisibility(View.VISIBLE);
            covertView.setOnCovertClickListener(this::onConvertClick);
            if (ThemeUtils.isCovertAnimSupported()) {
                CovertAnimHelper.getInstance().register(getActivity(), covertView);
            }
        }
        initRecyclerView();
        initAccessibility();
        Logger.i(TAG, "initView end");
    }

    private void initViewModel() {
        Logger.i(TAG, "initViewModel");
        // Both view models are scoped to the host activity, so they are the same instances that
        // other fragments of that activity get.
        recordPageViewModel = new ViewModelProvider(requireActivity()).get(RecordPageViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    /**
     * Guards the one-time setup in onFocusChanged.
     */
    private boolean initialized = false;

    private void onFocusChanged(Boolean focus) {
        Logger.i(TAG, "updateFocusType  ON_FOCUS_CHANGE_CALL_BACK isEnd:" + focus);
        // Only the first true value runs setup. Later events, and any false value, are logged and
        // otherwise ignored.
        if (focus && !initialized) {
            initViewModel();
            initView();
            initObservers();
            this.initialized = true;
        }
    }

    /***
     * 设置当前转写状态
     * @param isConverting
     */
    public void setConvertRunning(boolean isConverting) {
        Logger.i(TAG, "<setConvertRunning> convertRunning=" + isConverting);
        // A true value only logs; false marks the last row as the last sentence through
        // hideLoading2.
        if (!isConverting) {
            hideLoading2();
        }
    }

    public void setRecognizeItems(List<RecognizeItem> recognizeItems) {
        // Null or empty input is ignored and the current rows are kept. The adapter is not
        // notified here.
        if (null != recognizeItems && !recognizeItems.isEmpty()) {
            this.recognizeItems.clear();
            this.recognizeItems.addAll(recognizeItems);
        }
    }

    @Override
    public void onResume() {
        Logger.i(TAG, "onResume.");
        super.onResume();
        // Starts the visible-time interval. If the last state was 2, a wave-data refresh is
        // requested on the bus and the animation restarts. The null check skips this before
        // initView has run.
        resumeTime = SystemClock.elapsedRealtime();
        if (voiceAnimatedView != null) {
            if (2 == recordState) {
                LiveDataBus.getInstance().getNoStickyLiveData("record_resume_wave_data").postValue(null);
                voiceAnimatedView.startVoiceAnim();
            } else {
                voiceAnimatedView.stopVoiceAnim();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Always stops the animation; onResume decides whether to restart it.
        if (voiceAnimatedView != null) {
            voiceAnimatedView.stopVoiceAnim();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // For example, a resume at 10000 ms and a pause at 13500 ms add 3500 ms to the total.
        recordDuration += SystemClock.elapsedRealtime() - resumeTime;
    }

    @Override
    public void onDestroy() {
        // Reports the total only if some time was recorded, then undoes the animation registration
        // and the layout listener set up earlier.
        if (recordDuration > 0) {
            ActionReporter.reportDuration("A107|1|4|7", 2L, recordDuration);
        }
        if (covertView != null && ThemeUtils.isCovertAnimSupported()) {
            CovertAnimHelper.getInstance().unregister(getActivity(), covertView);
        }
        if (nestedScrollLayout != null) {
            nestedScrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    public void showLoading2() {
        Logger.i(TAG, "showLoading");
        // Does nothing on an empty list. Otherwise it clears the last-sentence flag on the last
        // row and redraws only that row.
        if (null == recognizeItems || recognizeItems.isEmpty()) {
            Logger.i(TAG, "showLoading()  mRecognizeItems is null");
            return;
        }
        int position = recognizeItems.size() - 1;
        recognizeItems.get(position).setLastSentence(false);
        if (null != adapter) {
            adapter.notifyItemChanged(position);
        }
    }

    public void hideLoading2() {
        if (null == recognizeItems || recognizeItems.isEmpty()) {
            Logger.i(TAG, "hideLoading()  mRecognizeItems is null");
            return;
        }
        // Mirror of showLoading2: sets the last-sentence flag on the last row and redraws only
        // that row.
        int position = recognizeItems.size() - 1;
        recognizeItems.get(position).setLastSentence(true);
        if (null != adapter) {
            adapter.notifyItemChanged(position);
        }
    }

    public void updateTempContent(RecognizeItem item) {
        Logger.i(TAG, "updateTempContent content->" + item.toString());
        String itemContent = item.getContent();
        // Results with empty text are dropped without touching the list.
        if (TextUtils.isEmpty(itemContent)) {
            return;
        }
        // A whole sentence is appended as a new row. A partial result replaces the last row, or
        // becomes the first row if the list is empty, so the in-progress sentence always occupies
        // the tail.
        if (item.isaWholeSentence()) {
            recognizeItems.add(item);
        } else {
            if (recognizeItems.size() == 0) {
                recognizeItems.add(item);
            } else {
                recognizeItems.set(recognizeItems.size() - 1, item);
            }
        }
        // When merging is enabled, the text type is not 8 and there are at least two rows, a
        // leading punctuation mark on the new text is moved onto the previous row. For example, a
        // previous row "Hello" and new text ",world" become "Hello," and "world".
        if (ThemeUtils.isPunctuationMergeEnabled() && item.getTextType() != 8
                && recognizeItems.size() > 1) {
            char itemContentPrefix = itemContent.charAt(0);
            // \p{P} matches any Unicode punctuation character, so full-width marks are moved as
            // well.
            Pattern p = Pattern.compile("\\p{P}");
            Matcher m = p.matcher(String.valueOf(itemContentPrefix));
            if (m.find()) {
                RecognizeItem lastItem;
                Logger.i(TAG, "onAsrResult itemContent:" + itemContent);
                try {
                    itemContent = itemContent.substring(1);
                    item.setContent(itemContent);
                    // If removing the mark leaves no text, the new row is deleted and the row that
                    // is now last receives the mark; with text type 9 that row is also flagged as
                    // the last sentence.
                    if (!TextUtils.isEmpty(itemContent)) {
                        lastItem = recognizeItems.get((recognizeItems.size() - 2));
                    } else {
                        recognizeItems.remove(item);
                        lastItem = recognizeItems.get((recognizeItems.size() - 1));
                        if (item.getTextType() == 9) {
                            lastItem.setLastSentence(true);
                        }
                    }
                    String lastItemContent = lastItem.getContent();
                    char lastItemContentSuffix = lastItemContent.substring((lastItemContent.length() - 1)).toCharArray()[0];
                    Matcher lastm = p.matcher(String.valueOf(lastItemContentSuffix));
                    // The mark is appended only if the previous row does not already end in
                    // punctuation, so marks are not doubled.
                    if (!lastm.find()) {
                        lastItem.setContent((lastItemContent + m.group()));
                        Logger.i(TAG, "onAsrResult lastItemContent："+lastItem.getContent());
                    }
                } catch (Exception e) {
                    // Any exception in the merge is logged and the merge stops, keeping whatever
                    // changes were already made.
                    Logger.e(TAG, "<updateTempContent>,Exception = " + e);
                }
            }
        }
        refreshList();
        // After the refresh, an empty first row, such as the placeholder from onConvertingChanged,
        // is removed without notifying the adapter.
        if (recognizeItems.size() > 0) {
            if (recognizeItems.get(0).getContent() == null ||
                    recognizeItems.get(0).getContent().length() <= 0) {
                recognizeItems.remove(0);
            }
        }
    }

}
