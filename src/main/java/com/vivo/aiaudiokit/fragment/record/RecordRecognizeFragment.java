/*
 * Shows the live transcription list for an ongoing recording, together with a timer, a voice
 * animation, a blank placeholder with a start button and a bottom conversion bar (covertView) that
 * slides up while text is being converted. Setup is deferred: doIdleWork subscribes to a focus bus
 * event, and the first true value runs initViewModel, initView and initObservers in that order,
 * because the views read the activity-scoped RecordPageViewModel and the observers touch the
 * views. After that, LiveData callbacks switch between the blank and list states and drive the
 * slide and fade animator sets. updateTempContent merges recognizer results into the shared
 * recognizeItems list, which the adapter renders and which follows its end unless the user is
 * scrolling, while multi-window height changes recompute the bar offset that the slide-up targets.
 */
package com.vivo.aiaudiokit.fragment.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.blank.VBlankTextView;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.responsive.VGridRelativeLayout;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.adapter.RecognizeItemAdapter;
import com.vivo.aiaudiokit.manager.CatchLinearLayoutManager;
import com.vivo.aiaudiokit.viewmodel.RecordPageViewModel;
import com.vivo.aiaudiokit.widget.CovertView;
import com.vivo.aiaudiokit.widget.VoiceAnimatedView;
import com.vivo.aiaudiokit.widget.lyrics.widget.SpacesItemDecoration;
import com.vivo.aiaudiokit.widget.time.TimeView;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RapidClickGuard;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.PlaybackManager;
import app.nordanor.NordaNorManager;
import app.melbelia.ConfigManager;
import app.toast.ToastUtils;
import app.ui.DrawableUtils;
import app.ui.ItemEffectUtils;
import app.ui.ThemeColorUtils;
import recorder.RecordManager;
import recorder.track.ReportManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Until the first true focus event, all view fields and the adapter stay null; updateTempContent
 * and the loading methods check for a missing list view or adapter, so before that they only
 * change the data.
 */
public class RecordRecognizeFragment extends BaseFragment {
    /**
     * Same list instance the adapter renders, so every change here must be followed by a notify
     * call; it is filled from RecordManager at setup, grows or is overwritten in
     * updateTempContent, and gets a placeholder item when conversion starts with nothing in it.
     */
    private List<RecognizeItem> recognizeItems = new ArrayList<>();
    /**
     * Application context taken in onCreate; only the layout manager uses it, while the other
     * calls here use context.
     */
    private Context context3;
    private Activity activity;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed
     * scroll-to-bottom task.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private RecyclerView recyclerView;
    private View rootView;
    private View divideLine;
    private View divideLineBottom;
    private View topLayout;
    private NestedScrollLayout nestedScrollLayout;
    private CovertView covertView;
    /**
     * Last height copied onto the list; it starts at 0, so the first layout with a measured
     * content height above 0 is applied.
     */
    private int lastViewHeight;
    /**
     * True from the moment a drag or fling starts; while it is set, refreshRecognizeList does not
     * jump to the end. It is cleared when the list settles outside conversion, or when the delayed
     * scroll task runs.
     */
    private boolean userScrolling = false;
    private RecognizeItemAdapter recognizeAdapter;
    /**
     * Kept as one instance so that removeCallbacks cancels exactly the task posted earlier.
     */
    private Runnable scrollToBottomTask = () -> scrollToBottomDelayed();
    private TimeView timeView;
    /**
     * Last non-null value from the record state LiveData, 0 until the first one arrives; 2 is the
     * only value that starts the voice animation and allows the loading row.
     */
    private int recordState;
    private RecordPageViewModel recordPageViewModel;
    private long lastResumeTime;
    /**
     * Milliseconds between the last onResume and onPause, recomputed on each pause.
     */
    private long pauseDuration = 0;
    private VoiceAnimatedView voiceAnimatedView;
    private VBlankView blankView;
    private VButton blankButton;
    /**
     * Once disableConvertAnim sets it, nothing here clears it; from then on, conversion stopping
     * only resets the bar state and no longer switches back to the blank view.
     */
    private boolean convertAnimDisabled = false;
    private View contentView;
    /**
     * Records a slide-up requested while covertMarginBottom was still 0, so that
     * onMultiWindowChanged can run it once the offset is known.
     */
    private boolean pendingSlideUp = false;
    private ObjectAnimator dividerSlideUp;
    private ObjectAnimator covertSlideUp;
    private ObjectAnimator covertFadeIn;
    private AnimatorSet slideUpSet;
    private ObjectAnimator dividerSlideDown;
    private ObjectAnimator covertSlideDown;
    private ObjectAnimator covertFadeOut;
    private AnimatorSet slideDownSet;
    private ObjectAnimator blankFadeIn;
    private ObjectAnimator recyclerFadeOut;
    private AnimatorSet switchAnimatorSet;
    private MultiWindowViewModel multiWindowViewModel;

    /**
     * Resizes the list to the content area on every layout pass of the scroll layout's tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = () -> updateRecyclerHeight();
    /**
     * Removes the layout listener when the scroll layout leaves the window, so
     * updateRecyclerHeight stops running for a detached tree.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        public void onViewAttachedToWindow(@NonNull View v) {}
        public void onViewDetachedFromWindow(@NonNull View v) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    };
    /**
     * Makes the deferred setup in onFocusChange run once; later focus events are ignored.
     */
    private boolean observersInitialized = false;

    /**
     * Upward offset in pixels for the bar in its raised position; it stays 0 until
     * calculateCovertMargin runs for a multi-window height above 0.
     */
    private int covertMarginBottom = 0;
    /**
     * Set when a conversion is started from the bar and RecordManager reports its converter ready;
     * the next result then opens a new row instead of overwriting the last one, and the flag is
     * cleared.
     */
    private boolean inWordFlag = false;

    /**
     * Builds the 300 ms raise animation: the bottom divider moves up 68 dp while the bar moves up
     * by covertMarginBottom and fades in. Start values are read when the set is built, so
     * prepareSlideUp refreshes them before each start; with a 120 px margin, for example, the bar
     * runs from its current translation to -120. calculateCovertMargin rebuilds the set so the end
     * value follows a new margin.
     */
    private void setupSlideUpAnimation() {
        dividerSlideUp = ObjectAnimator.ofFloat(divideLineBottom, "translationY",
                divideLineBottom.getTranslationY(), -DensityUtils.dp2px(context, 68f));
        covertSlideUp = ObjectAnimator.ofFloat(covertView, "translationY",
                covertView.getTranslationY(), -covertMarginBottom);
        covertFadeIn = ObjectAnimator.ofFloat(covertView, "alpha", 0f, 1f);

        slideUpSet = new AnimatorSet();
        slideUpSet.playTogether(dividerSlideUp, covertSlideUp, covertFadeIn);
        slideUpSet.setDuration(300);
        slideUpSet.setInterpolator(new PathInterpolator(0.25f, 0.15f, 0f, 1f));
        slideUpSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Making the bar visible at alpha 0 on start keeps it from flashing at full
                // opacity before the fade-in's first frame.
                covertView.setVisibility(View.VISIBLE);
                covertView.setAlpha(0f);
            }
        });
    }

    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        observeFocusChange();
    }

    /**
     * Non-sticky, so only focus events posted after subscribing are delivered; bound to the view
     * lifecycle, so it stops with the view.
     */
    private void observeFocusChange() {
        LiveDataBus.getInstance()
                .getNoStickyLiveData("on_focus_change_call_back", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onFocusChange));
    }

    /**
     * Expects initViewModel and initView to have run, because every callback registered here reads
     * the view model or the views found in initView.
     */
    private void initObservers() {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "initObserver");
        addGlobalLayoutListener();
        recordPageViewModel.getRecordStateLiveData().observe(getViewLifecycleOwner(), this::onRecordStateChanged);
        recordPageViewModel.getDurationLive().observe(getViewLifecycleOwner(), this::onTimeChanged);
        recordPageViewModel.getConvertingLive().observe(getViewLifecycleOwner(), this::onConvertRunningChanged);
        recordPageViewModel.getPageStateLive().observe(getViewLifecycleOwner(), this::onRecordStatusChanged);
        // Window height changes in multi-window mode drive changeMultiWindowLayout and any
        // deferred slide-up.
        multiWindowViewModel.getWindowHeightLiveData().observe(getViewLifecycleOwner(), this::onMultiWindowChanged);
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_convert_view_state", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onRefreshConvertView));
    }

    /**
     * Builds the 100 ms cross-fade from the list to the blank view, used when conversion stops
     * after some progress. The start listener shows the blank view at alpha 0. End and cancel both
     * restore full alpha on both views and hide the list, so the final state is the same however
     * the set stops, and the list is opaque the next time it is shown.
     */
    private void setupFadeAnimation() {
        blankFadeIn = ObjectAnimator.ofFloat(blankView, "alpha", 0f, 1f);
        recyclerFadeOut = ObjectAnimator.ofFloat(recyclerView, "alpha", 1f, 0f);

        switchAnimatorSet = new AnimatorSet();
        switchAnimatorSet.playTogether(blankFadeIn, recyclerFadeOut);
        switchAnimatorSet.setDuration(100);
        switchAnimatorSet.setInterpolator(new PathInterpolator(0.65f, 0f, 0.35f, 1f));
        switchAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                blankView.showNoAnim();
                blankView.darkModeChange();
                blankView.setAlpha(0f);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                blankView.setAlpha(1f);
                recyclerView.setVisibility(View.GONE);
                recyclerView.setAlpha(1f);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                blankView.setAlpha(1f);
                recyclerView.setVisibility(View.GONE);
                recyclerView.setAlpha(1f);
            }
        });
    }

    /**
     * Gives the timer a spoken description, built each time its accessibility node is initialized,
     * from the current time formatted into talkback_recording; Math.toIntExact throws
     * ArithmeticException if the time does not fit in an int.
     */
    private void setupAccessibility() {
        ViewCompat.setAccessibilityDelegate(timeView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                String timeToSpeakString = DateTimeUtils.formatTalkbackTime(context, Math.toIntExact(timeView.getTime()));
                String[] timeSavingStrings = new String[]{timeToSpeakString};
                getResources().getString(R.string.talkback_recording);
                info.setContentDescription(String.format(Locale.getDefault(),
                        getResources().getString(R.string.talkback_recording), timeSavingStrings));
            }
        });
    }

    /**
     * Turning off change animations makes notifyItemChanged on the last row, used to toggle the
     * loading indicator, redraw in place instead of cross-fading.
     */
    private void setupRecyclerView() {
        CatchLinearLayoutManager linearLayoutManager = new CatchLinearLayoutManager(context3);
        recyclerView.setLayoutManager(linearLayoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecorderLog.debug("SDK/RecordRecognizeFragment", "onScrollStateChanged:" + newState);
                // Any state other than idle (0) means a drag or fling: a pending return to the
                // bottom is cancelled and the user flag is set.
                if (newState != 0) {
                    handler.removeCallbacks(scrollToBottomTask);
                    userScrolling = true;
                } else if (userScrolling && recordPageViewModel.isConvertingState()) {
                    handler.postDelayed(scrollToBottomTask, 5000L);
                } else {
                    userScrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 从RecordManager获取已有的识别数据并添加到recognizeItems
        if (RecordManager.getInstance(context).getUserRecognizeItems() != null) {
            recognizeItems.addAll(RecordManager.getInstance(context).getUserRecognizeItems());
        }
        // The adapter receives recognizeItems itself along with the view model, so it reads its
        // rows straight from this list.
        recognizeAdapter = new RecognizeItemAdapter(context, recognizeItems, recordPageViewModel);
        recyclerView.setAdapter(recognizeAdapter);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(DensityUtils.dp2px(context, 13f));
        recyclerView.addItemDecoration(spacesItemDecoration);
        // Item width is the screen width less 24 dp on each side; on a 1080 px screen at density 3
        // that is 1080 - 2 * 72 = 936 px.
        recognizeAdapter.setItemWidth(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24f) * 2);
    }

    /**
     * Registers the height-following listener on the scroll layout, and the detach listener that
     * removes it; called from initObservers and again from each multi-window layout change.
     */
    private void addGlobalLayoutListener() {
        if (nestedScrollLayout != null) {
            RecorderLog.debug("SDK/RecordRecognizeFragment", "addOnGlobalLayoutListener");
            nestedScrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            nestedScrollLayout.addOnAttachStateChangeListener(attachStateListener);
        }
    }

    /**
     * Inflates the stubbed content once. After inflation the ViewStub leaves the hierarchy, so a
     * repeat call finds no stub and returns early with the fields unchanged.
     */
    private void initView() {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "initView start");
        ViewStub viewStub = rootView.findViewById(R.id.view_stub);
        if (viewStub == null) {
            RecorderLog.debug("SDK/RecordRecognizeFragment", "initView viewStub is null");
            return;
        }
        viewStub.inflate();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        divideLine = rootView.findViewById(R.id.divideLine);
        divideLineBottom = rootView.findViewById(R.id.divideLine_bottom);
        timeView = rootView.findViewById(R.id.record_time_show);
        covertView = rootView.findViewById(R.id.covert_text_linear);
        GlobalUtils.forbidViewNightMode(covertView, 0);
        topLayout = rootView.findViewById(R.id.ll_top);
        nestedScrollLayout = rootView.findViewById(R.id.nsl_scroll);
        blankView = rootView.findViewById(R.id.blank);
        // The blank view's Lottie colors are keyed by one path, built from the
        // no_content_lottie_color_key array.
        String[] colorKeys = getResources().getStringArray(R.array.no_content_lottie_color_key);
        List<String[]> nodeNames = new ArrayList<String[]>();
        nodeNames.add(colorKeys);
        blankView.setLottieKeyPaths(nodeNames);
        TextView centerTextView = blankView.getBlankAssistTextView();
        if (centerTextView instanceof VBlankTextView) {
            ((VBlankTextView) centerTextView).setHasSetCustomGravity(true);
        }
        initBlankButton();
        contentView = rootView.findViewById(R.id.fl_content);

        voiceAnimatedView = rootView.findViewById(R.id.voice_view);
        voiceAnimatedView.init(context);

        timeView.setTimeTypeface(FontUtils2.getWeightedTypefaceOrDefault(65, 0));
        // 查看是否为空白态
        if (!recordPageViewModel.isConvertingState() && isBlankState()) {
            // Shown without the convert bar when no conversion runs and the list has no first row
            // with text.
            blankView.show();
            covertView.setVisibility(View.GONE);
        }

        // 设置空白页按钮或吸底的离线转写文案
        if (covertView.getCovertState() != 2) {
            // Button text is set unless the bar is already in convert state 2; when offline
            // conversion is available, the assist text and button switch to the offline wording.
            if (GlobalUtils.isSelfOfflineConvertAvailable()) {
                blankView.setBlankAssistText(getString(R.string.offline_covert_click_start));
                View button = blankView.getFirstCenterButtonView();
                if (button instanceof VButton) {
                    ((VButton) button).setText(getString(R.string.offline_covert_text));
                }
            } else {
                View button = blankView.getFirstCenterButtonView();
                if (button instanceof VButton) {
                    ((VButton) button).setText(getString(R.string.rtot_recording_to_text));
                }
            }
        }
        GlobalUtils.forbidViewNightMode(divideLine, 0);
        GlobalUtils.forbidViewNightMode(divideLineBottom, 0);
        ItemEffectUtils.applyItemEffect(covertView);

        // With conversion enabled, the bar gets its margins, fades in over 160 ms through alpha
        // 0.6, and clicks on it start a conversion.
        if (GlobalUtils.isConvertEnabled) {
            updateCovertMargin();
            ObjectAnimator animator = ObjectAnimator.ofFloat(covertView, "alpha", 0f, 0.6f, 1f);
            animator.setDuration(160);
            animator.start();
            covertView.setOnCovertClickListener(tag -> onCovertItemClick(tag));
            if (DeviceUtils3.isTablet()) {
            }
        }

        // Runs after the views are found, since the list setup needs recyclerView and the adapter
        // needs recordPageViewModel.
        setupRecyclerView();
        setupAccessibility();
        ThemeColorUtils.applyViewBackground(context, rootView);
        RecorderLog.debug("SDK/RecordRecognizeFragment", "initView end");
    }

    /**
     * Both view models are scoped to the activity, so they are the same instances that other users
     * of that activity get.
     */
    private void initViewModel() {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "initViewModel");
        recordPageViewModel = new ViewModelProvider(requireActivity())
                .get(RecordPageViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    /**
     * Ignores rapid repeats and refuses with a toast while NordaNorManager's waiting queue holds
     * entries; otherwise it posts the start-conversion event. onCovertItemClick applies the same
     * gate.
     */
    private void onBlankButtonClick(View v) {
        if (RapidClickGuard.isRapidClick()) return;
        
        int waitingSize = NordaNorManager.getInstance().getWaitingQueue().size();
        if (waitingSize > 0) {
            RecorderLog.debug("SDK/RecordRecognizeFragment", "Convert return, because of the size of smart naming queue is:" + waitingSize);
            ToastUtils.showToastWithDuration(
                    PlaybackManager.getInstance().getApplication(),
                    getString(R.string.smart_naming_in_progress_try),
                    Toast.LENGTH_SHORT);
            return;
        }
        
        startConvert();
    }

    /**
     * Only a true value triggers the deferred setup, and only once; false values, and any value
     * after setup, just log.
     */
    private void onFocusChange(Boolean result) {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "updateFocusType  " + "ON_FOCUS_CHANGE_CALL_BACK isEnd:" + result);
        if (result && !observersInitialized) {
            initViewModel();
            initView();
            initObservers();
            observersInitialized = true;
        }
    }

    private void onRecordStateChanged(Integer state) {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "<ViewModel> observe recordState："  + state);
        // A null state keeps the previous one, but the animation and the loading row are still
        // re-evaluated.
        if (state != null) {
            recordState = state;
        }

        // Loading is shown only when recording is in state 2 and a conversion is running; any
        // other state stops the animation and hides the loading row.
        if (2 == recordState) {
            voiceAnimatedView.startVoiceAnim();
            if (recordPageViewModel.isConvertingState()) {
                showLoading2();
            }
        } else {
            voiceAnimatedView.stopVoiceAnim();
            hideLoading2();
        }
    }

    private void onTimeChanged(Long time) {
        timeView.setCurrentTime(time);
    }

    /**
     * Switches between the converting layout and the blank layout. setConvertRunning runs first,
     * so the loading row reflects the list before any placeholder is added below.
     */
    private void onConvertRunningChanged(Boolean show) {
        setConvertRunning(show);
        int progress = recordPageViewModel.getProgress();
        // Conversion started: the scroll area leaves 68 dp at the bottom for the bar, matching the
        // divider's raise distance.
        if (show) {
            ((RelativeLayout.LayoutParams) nestedScrollLayout.getLayoutParams()).bottomMargin = DensityUtils.dp2px(context, 68f);
            // The cross-fade is cancelled before the list is shown, because its cancel listener
            // hides the list; reversing these steps would leave the list hidden.
            if (switchAnimatorSet != null && switchAnimatorSet.isRunning()) {
                switchAnimatorSet.cancel();
            }
            blankView.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            // Likewise, the slide-down is cancelled before state 2 is set, since its cancel
            // listener hides the bar and sets it to state 1.
            if (slideDownSet != null && slideDownSet.isRunning()) {
                slideDownSet.cancel();
            }
            covertView.setConvertState(2, "RecordRecognizeFragment---initObserver---getConvertingLiveData");
            // The bar only slides up when the list has no text yet; with a zero margin, the start
            // waits for a multi-window height.
            if (isBlankState()) {
                if (slideUpSet == null) setupSlideUpAnimation();
                if (covertMarginBottom != 0) {
                    prepareSlideUp();
                    slideUpSet.start();
                } else {
                    pendingSlideUp = true;
                }
            }
            // An empty list gets a placeholder row so the loading indicator has a row to attach
            // to; updateTempContent removes a first row without text.
            if (recognizeItems.isEmpty()) {
                recognizeItems.add(new RecognizeItem());
            }
        } else {
            // Conversion stopped with no text shown and transitions allowed: the bottom margin
            // goes back to 0.
            if (isBlankState() && !convertAnimDisabled) {
                ((RelativeLayout.LayoutParams) nestedScrollLayout.getLayoutParams()).bottomMargin = 0;
                // With progress 0, the blank view appears at once and the bar and divider reset
                // without animation; otherwise the bar slides down while the list cross-fades to
                // the blank view.
                if (progress == 0) {
                    blankView.showNoAnim();
                    blankView.darkModeChange();
                    recyclerView.setVisibility(View.GONE);
                    covertView.setVisibility(View.GONE);
                    divideLineBottom.setTranslationY(0f);
                    covertView.setConvertState(1, "RecordRecognizeFragment---initObserver---getConvertingLiveData");
                } else {
                    if (slideDownSet == null) setupSlideDownAnimation();
                    if (switchAnimatorSet == null) setupFadeAnimation();
                    // A running raise is cancelled so the two sets do not drive the same
                    // properties, and prepareSlideDown then starts from wherever the raise
                    // stopped.
                    if (slideUpSet != null && slideUpSet.isRunning()) {
                        slideUpSet.cancel();
                    }
                    prepareSlideDown();
                    slideDownSet.start();
                    switchAnimatorSet.start();
                }
            } else {
                // When text exists or transitions are disabled, only the bar's state is reset and
                // the list stays.
                covertView.setConvertState(1, "RecordRecognizeFragment---initObserver---getConvertingLiveData");
            }
        }
    }

    /**
     * When the page status is 1 and the view model reports initial, shows the blank view unless a
     * conversion is running, then sets initial to false.
     */
    private void onRecordStatusChanged(Integer status) {
        if (1 == status && recordPageViewModel.isInitial()) {
            if (!recordPageViewModel.isConvertingState()) {
                blankView.show();
                covertView.setVisibility(View.GONE);
            }
            recordPageViewModel.setInitial(false);
        }
    }

    private void onMultiWindowChanged(Integer msg) {
        // Heights of 0 or less are ignored.
        if (msg <= 0) return;
        changeMultiWindowLayout(msg);
        // changeMultiWindowLayout has just rebuilt slideUpSet with the new margin, so a deferred
        // raise can start here.
        if (pendingSlideUp) {
            prepareSlideUp();
            slideUpSet.start();
            pendingSlideUp = false;
        }
    }

    /**
     * The bundle is not read; outside conversion, the bar is reset to type 1 and state 1.
     */
    private void onRefreshConvertView(Bundle bundle) {
        if (!recordPageViewModel.isConvertingState()) {
            covertView.setConvertViewType(1);
            covertView.setConvertState(1, "getConvertingLiveData");
        }
    }

    /**
     * The tag is only logged; the same gate as the blank button applies.
     */
    private void onCovertItemClick(String tag) {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "<onItemClick> tag= " + tag);
        if (RapidClickGuard.isRapidClick()) return;

        int waitingSize = NordaNorManager.getInstance().getWaitingQueue().size();
        if (waitingSize > 0) {
            RecorderLog.debug("SDK/RecordRecognizeFragment", "Convert return, because of the size of smart naming queue is:" + waitingSize);
            ToastUtils.showToastWithDuration(
                    PlaybackManager.getInstance().getApplication(),
                    getString(R.string.smart_naming_in_progress_try),
                    Toast.LENGTH_SHORT);
            return;
        }

        // If the converter is already initialized, the next result starts a new row rather than
        // overwriting the last one.
        if (RecordManager.getInstance(context).isConvertInitSuccess()) {
            inWordFlag = true;
        }
        startConvert();
    }

    /**
     * Runs 5 seconds after a user scroll settled during conversion; clearing the flag first lets
     * later refreshes follow the end again.
     */
    private void scrollToBottomDelayed() {
        userScrolling = false;
        scrollToBottom();
    }

    /**
     * Fine-tunes the jump made by scrollToBottom. Once laid out, if the last row's bottom lies
     * below the list's bottom, the list scrolls by the difference; nothing happens if that row has
     * no view.
     */
    private void scrollToLastItem(LinearLayoutManager layoutManager) {
        View lastChild = layoutManager.findViewByPosition(recognizeItems.size() - 1);
        if (lastChild != null) {
            int[] location = new int[2];
            lastChild.getLocationInWindow(location);
            int[] recyclerLocation = new int[2];
            recyclerView.getLocationInWindow(recyclerLocation);
            // In window coordinates, a row at top 900 with height 400 ends at 1300, and a list at
            // top 200 with height 1000 ends at 1200, so the list scrolls by 100.
            int bottomReachOffset = (location[1] + lastChild.getHeight() - (recyclerLocation[1] + recyclerView.getHeight()));
            if (bottomReachOffset > 0) {
                recyclerView.scrollBy(0, bottomReachOffset);
                RecorderLog.debug("SDK/RecordRecognizeFragment","scrollToBottom reachBottom " + bottomReachOffset);
            }
        }
    }

    /**
     * Attaches the given arguments; all other setup waits for the fragment lifecycle and the focus
     * event.
     */
    public static RecordRecognizeFragment newInstance(Bundle args) {
        RecordRecognizeFragment instance = new RecordRecognizeFragment();
        instance.setArguments(args);
        return instance;
    }

    // 列表高度跟随内容区域的测量高度
    private void updateRecyclerHeight() {
        int measuredHeight = contentView.getMeasuredHeight();
        // Writing only on change matters, because setLayoutParams requests a new layout, which
        // would call this listener again.
        if (lastViewHeight != measuredHeight) {
            RecorderLog.debug("SDK/RecordRecognizeFragment", "mRecyclerView viewHeight:" + measuredHeight);
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = measuredHeight;
            recyclerView.setLayoutParams(layoutParams);
            lastViewHeight = measuredHeight;
        }
    }

    /**
     * Turns on grid indent only when the root is a VGridRelativeLayout.
     */
    private void setGridIndent2() {
        if (rootView instanceof VGridRelativeLayout) {
            ((VGridRelativeLayout) rootView).setGridIndent(true);
        }
    }

    /**
     * Outside multi-window, sets the bar's top margin on tablets with conversion enabled, and sets
     * the top layout's margin from the split or normal dimension; covertMarginBottom is not
     * touched.
     */
    private void updateCovertMargin() {
        if (multiWindowViewModel != null && multiWindowViewModel.isMultiWindow()) {
            // Multi-window mode: margin will be calculated in onMultiWindowChanged
            return;
        }

        if (covertView != null && DeviceUtils3.isTablet() && GlobalUtils.isConvertEnabled) {
            int covertVerticalMargin = getResources().getDimensionPixelOffset(R.dimen.record_convert_margin_top);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) covertView.getLayoutParams();
            layoutParams.topMargin = covertVerticalMargin;
            covertView.setLayoutParams(layoutParams);
        }

        if (topLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelOffset(
                    ConfigManager.getInstance().isSplitMode() ?R.dimen.split_record_page_time_view_margin_top:R.dimen.record_page_time_view_margin_top);
            topLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * changeMultiWindowLayout, its only caller, passes true. With conversion enabled, a visible
     * blank view shows its own button and hides the bar; otherwise the bar is put straight into
     * the raised position, offset by covertMarginBottom with the divider 68 dp up, without
     * animation.
     */
    private void updateCovertVisibility(boolean inMultiWindow) {
        if (inMultiWindow && GlobalUtils.isConvertEnabled) {
            if (blankView.getVisibility() == View.VISIBLE) {
                blankButton.setVisibility(View.VISIBLE);
                covertView.setVisibility(View.GONE);
            } else {
                covertView.setVisibility(View.VISIBLE);
                covertView.setTranslationY(-covertMarginBottom);
                divideLineBottom.setTranslationY(-DensityUtils.dp2px(context, 68f));
            }
        } else {
            // Without conversion the bar is hidden, as is the blank view's button when the blank
            // view shows.
            if (blankView.getVisibility() == View.VISIBLE) {
                blankButton.setVisibility(View.GONE);
            }
            covertView.setVisibility(View.GONE);
        }
    }

    /**
     * Each run starts from the current translations and alpha, so a slide-down that interrupts a
     * raise continues from where it stopped instead of jumping.
     */
    private void prepareSlideDown() {
        dividerSlideDown.setFloatValues(divideLineBottom.getTranslationY(), 0f);
        covertSlideDown.setFloatValues(covertView.getTranslationY(), 0f);
        covertFadeOut.setFloatValues(covertView.getAlpha(), 0f);
    }

    /**
     * Only the translations are refreshed; the fade always runs from 0 to 1, because the start
     * listener resets alpha to 0.
     */
    private void prepareSlideUp() {
        dividerSlideUp.setFloatValues(divideLineBottom.getTranslationY(), -DensityUtils.dp2px(context, 68f));
        covertSlideUp.setFloatValues(covertView.getTranslationY(), -covertMarginBottom);
    }

    /***
     * 如果处于多窗口状态， 根据窗口高度计算吸底View的marginBottom，
     * 高度不小于 650，R.dimen.sdk_record_fragment_convert_view_margin_bottom；
     * 高度小于 650，R.dimen.sdk_multi_window_margin_bottom_button
     */
    private void calculateCovertMargin(int height) {
        // getDisplaySizeTap above 2 overrides the height rule; with a value of 2 and a height of
        // 500, for example, sdk_multi_window_margin_bottom_button is chosen.
        RecorderLog.debug("SDK/RecordRecognizeFragment", " calculateCovertViewMarginBottom ");
        if (GlobalUtils.getDisplaySizeTap(context) > 2) {
            covertMarginBottom = getResources().getDimensionPixelSize(R.dimen.multi_window_record_viewpager_margin_bottom);
        } else {
            covertMarginBottom = getResources().getDimensionPixelSize(height < 650 ?
                    R.dimen.sdk_multi_window_margin_bottom_button : R.dimen.sdk_record_fragment_convert_view_margin_bottom);
        }
        // 重新计算上滑动画
        setupSlideUpAnimation();
    }

    /**
     * Recomputes the bar offset, then shows parts by window height: below 350 the dividers and top
     * layout are hidden, from 350 to 449 only the dividers are hidden, and from 450 everything is
     * visible. A height of 400, for example, hides both dividers but keeps the top layout. The
     * bar's visibility is updated in every branch.
     */
    private void changeMultiWindowLayout (int msg) {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "changeMultiWindowLayout："+msg);
        calculateCovertMargin(msg);
        if (msg < 350) {
            divideLine.setVisibility(View.GONE);
            divideLineBottom.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            nestedScrollLayout.setVisibility(View.VISIBLE);
            updateCovertVisibility(true);
        } else if (msg < 450) {
            divideLine.setVisibility(View.GONE);
            divideLineBottom.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            nestedScrollLayout.setVisibility(View.VISIBLE);
            updateCovertVisibility(true);
        } else  if (msg <650) {
            divideLine.setVisibility(View.VISIBLE);
            divideLineBottom.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            nestedScrollLayout.setVisibility(View.VISIBLE);
            updateCovertVisibility(true);
        } else {
            divideLine.setVisibility(View.VISIBLE);
            divideLineBottom.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            nestedScrollLayout.setVisibility(View.VISIBLE);
            updateCovertVisibility(true);
        }

        // The top layout is hidden only below 350, so its top margin there is always 6 px; when it
        // is visible, it gets the standard time-view margins.
        if (topLayout.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.setMargins(0, msg < 450 ? 6 : 0, 0, 0);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.record_page_time_view_margin_top), 0,
                    getResources().getDimensionPixelOffset(R.dimen.record_recognize_time_view_margin_bottom));
        }
        // Reassigns the mutated params so that the margin changes take effect.
        topLayout.setLayoutParams(topLayout.getLayoutParams());
        timeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.record_recognize_time_text_size));
        // Re-registers the height listener and refreshes the list, so it resizes and scrolls for
        // the new window.
        addGlobalLayoutListener();
        refreshRecognizeList();
    }

    /**
     * Blank means the list is empty or its first row has null or empty content; rows after the
     * first are not checked.
     */
    private boolean isBlankState() {
        if (recognizeItems.size() > 0 && recognizeItems.get(0).getContent() != null && recognizeItems.get(0).getContent().length() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Caps the width of the blank view's first center button, picks its icon and colors by region
     * and theme mode, and routes its clicks to onBlankButtonClick.
     */
    private void initBlankButton() {
        if (blankView != null) {
            blankButton = (VButton) blankView.getFirstCenterButtonView();
        }
        if (blankButton != null) {
            // 限制btn的最大宽度
            blankButton.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.blank_button_max_width));
            // Overseas with the Material You overlay on, the icon, stroke and text are tinted with
            // the system color; overseas without it, a fixed icon and stroke color are used.
            if (OverseasUtils.isOverseas()) {
                if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                    blankButton.setIcon(DrawableUtils.getTintedDrawable(context, R.drawable.ic_blank_convert));
                    blankButton.setStrokeColor(ThemeColorUtils.refreshSystemColor(context));
                    blankButton.setTextColor(ThemeColorUtils.refreshSystemColor(context));
                } else {
                    blankButton.setIcon(context.getDrawable(R.drawable.ic_blank_convert));
                    blankButton.setStrokeColor(context.getColor(R.color.text_convert));
                }
            } else {
                // Otherwise the material icon is used only when isAtLeast14 and system color mode
                // are both on.
                if (OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
                    blankButton.setIcon(context.getDrawable(R.drawable.material_ic_blank_convert));
                } else {
                    blankButton.setIcon(context.getDrawable(R.drawable.ic_blank_convert));
                }
            }

            blankButton.setOnClickListener(v -> onBlankButtonClick(v));
        }
    }

    /**
     * Builds the 300 ms lowering animation, the reverse of the raise: the divider and bar return
     * to translation 0 while the bar fades out. End and cancel both hide the bar at alpha 0 and
     * set it to state 1, so onConvertRunningChanged must set state 2 after cancelling it.
     */
    private void setupSlideDownAnimation() {
        dividerSlideDown = ObjectAnimator.ofFloat(divideLineBottom, "translationY",
                divideLineBottom.getTranslationY(), 0f);
        covertSlideDown = ObjectAnimator.ofFloat(covertView, "translationY",
                covertView.getTranslationY(), 0f);
        covertFadeOut = ObjectAnimator.ofFloat(covertView, "alpha", 1f, 0f);

        slideDownSet = new AnimatorSet();
        slideDownSet.playTogether(dividerSlideDown, covertSlideDown, covertFadeOut);
        slideDownSet.setDuration(300);
        slideDownSet.setInterpolator(new PathInterpolator(0.25f, 0.15f, 0f, 1f));
        slideDownSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                covertView.setAlpha(0f);
                covertView.setVisibility(View.GONE);
                covertView.setConvertState(1, "RecordRecognizeFragment---initObserver---getConvertingLiveData");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                covertView.setAlpha(0f);
                covertView.setVisibility(View.GONE);
                covertView.setConvertState(1, "RecordRecognizeFragment---initObserver---getConvertingLiveData");
            }
        });
    }

    /**
     * Recomputes margins on each visibility change; updateCovertMargin checks its views for null,
     * so it also works before the deferred setup.
     */
    @Override
    public void setChildFragmentVisible(boolean visible) {
        super.setChildFragmentVisible(visible);
        RecorderLog.debug("SDK/RecordRecognizeFragment", ".updateFragmentByConfigChange " + visible);
        updateCovertMargin();
    }

    /**
     * Shows the loading row only when a conversion runs while recording is in state 2; every other
     * combination hides it.
     */
    public void setConvertRunning(boolean show) {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "<setConvertRunning> convertRunning=" + show);
        if (show && 2 == recordState) {
            showLoading2();
        } else {
            hideLoading2();
        }
    }

    /**
     * Marks the last row as not the last sentence and switches the adapter's loading on, redrawing
     * only that row; an empty list does nothing.
     */
    public void showLoading2() {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "showLoading");
        if (null == recognizeItems || recognizeItems.isEmpty()) {
            RecorderLog.debug("SDK/RecordRecognizeFragment", "showLoading()  mRecognizeItems is null");
            return;
        }
        int lastIndex = recognizeItems.size() - 1;
        recognizeItems.get(lastIndex).setLastSentence(false);

        if (recognizeAdapter != null) {
            recognizeAdapter.setShowLoading(true);
            recognizeAdapter.notifyItemChanged(lastIndex);
        }
    }

    /**
     * One-way switch, read by onConvertRunningChanged.
     */
    public void disableConvertAnim() {
        convertAnimDisabled =true;
    }

    /**
     * Merges one recognizer result into the list and refreshes it. A result flagged as a whole
     * sentence, or the first one after a conversion started from the bar, opens a new row. Any
     * other result overwrites the last row, so a growing partial result such as "Hi" then "Hi
     * there" stays in one row.
     */
    public void updateTempContent(RecognizeItem item) {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "updateTempContent content->" + item.toString());
        String itemContent = item.getContent();
        // Empty results are dropped before the list or the flag is touched.
        if (TextUtils.isEmpty(itemContent)) {
            return;
        }
        if (item.isaWholeSentence() || inWordFlag){
            inWordFlag = false;
            RecorderLog.debug("SDK/RecordRecognizeFragment", "updateTempContent isInAWord mRecognizeItems.size : " + recognizeItems.size());
            recognizeItems.add(item);
        } else {
            if (recognizeItems.isEmpty()) {
                recognizeItems.add(item);
            } else {
                recognizeItems.set(recognizeItems.size() -1, item);
            }
        }

        // With sub-role conversion supported, a text type other than 8 and at least two rows, a
        // leading punctuation mark on the new text is moved to the previous row. For example,
        // "Hello" followed by ",world" becomes "Hello," and "world", while a lone "." removes the
        // new row and turns the remaining last row into "Hello.".
        if (GlobalUtils.isSupportSubRoleConvert() && item.getTextType() != 8 && recognizeItems.size() > 1) {
            char firstLetter = itemContent.charAt(0);
            // \p{P} is the Unicode punctuation category, so both ASCII and full-width marks match.
            Pattern pattern = Pattern.compile("\\p{P}");
            Matcher matcher = pattern.matcher(String.valueOf(firstLetter));
            if (matcher.find()) {
                RecorderLog.debug("SDK/RecordRecognizeFragment", "onAsrResult itemContent:" + itemContent);
                String newItemContent;
                try {
                    newItemContent = itemContent.substring(1);
                    item.setContent(newItemContent);
                    RecognizeItem lastItem;
                    if (TextUtils.isEmpty(newItemContent)) {
                        // When only the mark was left, the new row is removed and the mark goes to
                        // the row that is now last; a text type of 9 also marks that row as the
                        // last sentence.
                        recognizeItems.remove(item);
                        lastItem = recognizeItems.get(recognizeItems.size() - 1);
                        if (item.getTextType() == 9) {
                            lastItem.setLastSentence(true);
                        }
                    } else { // 新句首字母为标点符号，将其取出，添加到上一句的末尾
                        // Otherwise the mark goes to the row before the new one.
                        lastItem = recognizeItems.get(recognizeItems.size() - 2);
                    }
                    String lastContent = lastItem.getContent();
                    String lastChar = lastContent.substring(lastContent.length() - 1);
                    Matcher lastMatcher = pattern.matcher(lastChar);
                    // The mark is not added when the target row already ends in punctuation, so
                    // "Hello." followed by ",world" keeps "Hello.".
                    if (!lastMatcher.find()) {
                        lastItem.setContent(lastContent + matcher.group());
                        RecorderLog.debug("SDK/RecordRecognizeFragment", "onAsrResult lastItemContent：" + lastItem.getContent());
                    }

                } catch (Exception e) {
                    // Any exception, such as a target row with empty content making substring
                    // fail, is logged and the list is refreshed anyway.
                    RecorderLog.error("SDK/RecordRecognizeFragment", "<updateTempContent>,Exception = " + e);
                }
            }
        }

        refreshRecognizeList();

        // A first row without text, such as the placeholder, is removed after the refresh above,
        // so the adapter learns of the removal on its next notify.
        if (recognizeItems.size() > 0 && (recognizeItems.get(0).getContent() == null || recognizeItems.get(0).getContent().length() <= 0)) {
            recognizeItems.remove(0);
        }
    }

    /**
     * Does nothing until the list and adapter exist; otherwise it redraws every row and follows
     * the end unless the user is scrolling.
     */
    private void refreshRecognizeList() {
        if (recyclerView == null || recognizeAdapter == null) {
            return;
        }
        recognizeAdapter.notifyDataSetChanged();
        if (!userScrolling) {
            scrollToBottom();
        }
    }

    /**
     * Scrolls in two steps: the last row is brought to the top of the list at once, then, after
     * the next layout, scrollToLastItem scrolls further if that row's bottom still lies below the
     * list's bottom.
     */
    private void scrollToBottom() {
        RecorderLog.debug("SDK/RecordRecognizeFragment","scrollToBottom size:" + recognizeItems.size());
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(recognizeItems.size() - 1, 0);
            // Posting defers the check until the scroll has been laid out, when the row's view and
            // position are current.
            recyclerView.post(() -> scrollToLastItem(layoutManager));
        }
    }

    /**
     * Starting is left to whoever observes record_start_convert; postValue delivers the null value
     * on the main thread later.
     */
    private void startConvert() {
        LiveDataBus.getInstance().getLiveData("record_start_convert").postValue(null);
    }

    /**
     * Takes the host activity and its application context, so the fragment must be attached when
     * it is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context3 = activity.getApplicationContext();
    }

    /**
     * Only the stub layout is inflated here; the real content is inflated later by initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recorder_fragment_recognize_view_stub,
                container, false);
        setGridIndent2();
        return rootView;
    }

    /**
     * Unhooks the detach listener and drops both listener references.
     */
    @Override
    public void onDestroy() {
        if (covertView != null && DeviceUtils3.isTablet()) {
        }
        if (nestedScrollLayout != null) {
            nestedScrollLayout.removeOnAttachStateChangeListener(attachStateListener);
            globalLayoutListener = null;
            attachStateListener = null;
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    /**
     * Reports the time since the last resume for record_panel, but only when it is positive.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseDuration = SystemClock.elapsedRealtime() - lastResumeTime;
        if (pauseDuration > 0) {
            ReportManager.getInstance().reportTabEvent("record_panel", 2L, pauseDuration);
        }
    }

    /**
     * The animation is only resumed once the deferred setup has created its view; in state 2, a
     * resume-wave event is posted as well.
     */
    @Override
    public void onResume() {
        RecorderLog.debug("SDK/RecordRecognizeFragment", "onResume.");
        super.onResume();
        lastResumeTime = SystemClock.elapsedRealtime();
        if (voiceAnimatedView != null) {
            if (2 == recordState) {
                LiveDataBus.getInstance().getLiveData("record_resume_wave_data").postValue(null);
                voiceAnimatedView.startVoiceAnim();
            } else {
                voiceAnimatedView.stopVoiceAnim();
            }
        }
    }

    /**
     * Stops the animation whenever the fragment is stopped; onResume restarts it in state 2.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (voiceAnimatedView != null) {
            voiceAnimatedView.stopVoiceAnim();
        }
    }

    /**
     * Mirror of showLoading2: marks the last row as the last sentence, switches the adapter's
     * loading off and redraws that row; an empty list does nothing.
     */
    public void hideLoading2() {
        if (null == recognizeItems || recognizeItems.isEmpty()) {
            RecorderLog.debug("SDK/RecordRecognizeFragment", "hideLoading()  mRecognizeItems is null");
            return;
        }
        int lastIndex = recognizeItems.size() - 1;
        recognizeItems.get(lastIndex).setLastSentence(true);
        if (recognizeAdapter != null) {
            recognizeAdapter.setShowLoading(false);
            recognizeAdapter.notifyItemChanged(lastIndex);
        }
    }
}
