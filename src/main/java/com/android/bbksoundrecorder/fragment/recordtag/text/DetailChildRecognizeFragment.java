/*
 * Shows the speech-to-text result of one recording inside the detail screen and keeps it in step
 * with playback and with any running conversion. Shared state lives in two view models scoped to
 * the host activity: a detail model, whose class is chosen by page type, and a multi-window model.
 * Recognize state 3 shows the progress page, state 1 shows the empty or result page depending on
 * the stored items, and state 4 shows the result page. Results come from a bound convert service,
 * whose callbacks report progress and then hand over the item list, or from a view model query
 * when no conversion of this file is running. Observed playback positions scroll the lyric view
 * and move the seek bar, while seek drags, lyric taps and edits go back to a bound playback
 * service.
 */
package com.android.bbksoundrecorder.fragment.recordtag.text;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModelProvider;

import binder.ConvertService;
import binder.PlaybackServiceBinder;

import anim.AnimatorCallback;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.android.bbksoundrecorder.fragment.base.BaseDetailMainFragment;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.android.bbksoundrecorder.view.lyrics.widget.LrcItemClickListener;
import com.android.bbksoundrecorder.view.lyrics.widget.LrcLayoutView;
import com.android.bbksoundrecorder.view.widget.CovertView;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;
import com.android.bbksoundrecorder.view.widget.ToastUtil;
import com.android.bbksoundrecorder.viewmodel.base.BaseDetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.DetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.MultiWindowViewModel;
import com.android.bbksoundrecorder.viewmodel.page.TrashDetailPageViewModel;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.blank.VBlankView;

import core.binder.ServiceController;
import core.binder.ServiceCallback;

import logging.Logger;
import callback.ConvertCallback;

import naming.SmartNamingManager;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import util.AccessibilityHelper;
import app.ui.AccessibilityUtils;
import util.AccessibilityUtils2;
import util.ActionReporter;
import util.ClipDataUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import util.DialogHelper;
import util.DurationFormatter;
import util.DurationUtils;
import util.FontScaleUtils;
import util.FragmentLauncher;
import util.GsonHelper;
import util.ThemeUtils;

import prefs.SmartNamingPrefs;
import com.vivo.recordplay.livedatabus.LiveDataBus;

/**
 * Calls must come in this order: onCreate reads the page type, onCreateView uses it to pick the
 * view model and then binds views and services, and onIdleLoad registers the observers.
 * getViewLifecycleOwner throws when the fragment has no view, so onIdleLoad must not run before
 * onCreateView.
 */
public class DetailChildRecognizeFragment extends BaseFragment {
    private static final String TAG = "SR/" + DetailChildRecognizeFragment.class.getSimpleName();
    /**
     * Set when the convert service binder connects and set back to null in the service callback's
     * isReady. The progress, result and error callbacks compare its rec file id with the view
     * model's, so updates for another recording are ignored.
     */
    protected ConvertService recognizeTask;

    private BaseActivity hostActivity;
    private BaseDetailPageViewModel detailViewModel;
    private MultiWindowViewModel multiWindowViewModel;
    private RelativeLayout recognizeContainer;
    private LrcLayoutView lrcView;
    private TextView percentText;
    /**
     * Last progress value passed to updateProgress. It is kept even while the fragment is
     * detached, so bindViews and the accessibility delegate can rebuild the percent text later.
     * onRecognizeFinished resets it to 0.
     */
    private int convertPercent;
    /**
     * Held only between the playback binder's connect callback and its isReady callback. Every
     * caller null-checks it except the seek bar's onSeeking path.
     */
    private PlaybackServiceBinder playbackController;
    private CovertView covertView;
    private View emptyView;
    private TextView copyButton;
    private TextView editTextButton;
    private TextView convertButton;
    private TextView roleButton;
    private View contentLayout;
    private TextView totalTimeText;
    private IndicatorSeekBar seekBar;
    private TextView currentTimeText;
    private View leftPanel;
    private View rightPanel;
    /**
     * Elapsed-realtime stamp taken in onResume. onPause subtracts it to add the visible interval
     * to accumulatedPlayTime.
     */
    private long resumeTime;
    /**
     * Playback position in milliseconds. Seek drags and the observed position both write it, and
     * updateSeekDescription reads it to build the spoken progress.
     */
    private long progressPosition;
    private View bottomDivider;
    private View topDivider;
    /**
     * Created lazily by showExportPopup and set back to null by dismissTips, so the next show
     * builds a fresh instance.
     */
    private com.torviria.widget.tipspopupwindow.a_2 tipsPopup;
    /**
     * True from the start of a seek-bar touch until its release. While it is set,
     * onPositionChanged ignores playback positions so the thumb does not jump back under the
     * finger.
     */
    private boolean isSeeking;
    /**
     * Captured when the convert view's click animation starts, so updateCurrentPage can cancel it
     * once a conversion enters state 3.
     */
    private Animator convertAnimator;
    // 1001 re-announces the convert progress for talkback, 1002 clears the temporary lyric description
    private Handler handler = new Handler() {
        // For 1001, the message is removed before it is re-sent, so at most one is pending. The
        // 2.5 second loop keeps running until removeCallbacksAndMessages is called in
        // onRecognizeFinished or onDestroy.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    if (recognizeContainer != null && AccessibilityUtils2.isTalkBackEnabled(activity)) {
                        recognizeContainer.setContentDescription(formatPercent(convertPercent));
                        // The "accessibility" name is the value of Context.ACCESSIBILITY_SERVICE.
                        // interrupt() cuts off the current spoken feedback so the new percentage
                        // is read promptly.
                        AccessibilityManager am = (AccessibilityManager) recognizeContainer.getContext().getSystemService("accessibility");
                        am.interrupt();
                    }
                    handler.removeMessages(1001);
                    handler.sendEmptyMessageDelayed(1001, 2500);
                    break;

                case 1002:
                    // The lyric view only carries a temporary description after
                    // onRecognizeFinished, which sets one and then schedules this message 2.5
                    // seconds later to clear it.
                    if (percentText != null && lrcView != null) {
                        lrcView.setContentDescription(null);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Time from onStart to onTaskResult, in milliseconds. It is reported when conversion finishes
     * and, for convert type 1, reported separately as well.
     */
    private long recognizeCostTime;
    private long recognizeStartTime;
    private VBlankView blankView;
    private View rootView;
    /**
     * Sum of the visible intervals between onResume and onPause, in milliseconds. onDestroy
     * reports it only when it is positive.
     */
    private long accumulatedPlayTime = 0L;
    /**
     * 1 selects DetailPageViewModel and any other value selects TrashDetailPageViewModel. The
     * value defaults to 1 when the key is missing, but stays 0 when there is no arguments bundle
     * at all.
     */
    private int pageType;

    /**
     * Failures while reading arguments are logged and swallowed, which leaves pageType at its
     * current value.
     */
    private void parseArguments() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                pageType = args.getInt("page_type_key", 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, "parserArguments e:" + e);
        }
    }

    /**
     * The bundle becomes the fragment's arguments, so parseArguments can read page_type_key in
     * onCreate and the value survives recreation.
     */
    public static DetailChildRecognizeFragment newInstance(Bundle bundle) {
        DetailChildRecognizeFragment detailChildRecognizeFragment = new DetailChildRecognizeFragment();
        detailChildRecognizeFragment.setArguments(bundle);
        return detailChildRecognizeFragment;
    }

    /**
     * Observers are registered here instead of in onCreateView, which defers LiveData work until
     * the base class signals idle loading.
     */
    @Override
    protected void onIdleLoad() {
        super.onIdleLoad();
        observeViewModel();
    }

    @Override
    public void setChildFragmentsVisibility(boolean isVisibleToUser) {
        super.setChildFragmentsVisibility(isVisibleToUser);
        if (3 != detailViewModel.getCurrentPageIndex()) {
            return;
        } else {
            if (!TextUtils.isEmpty(getLrcContent())) {
                smoothScrollToPosition(detailViewModel.getCurrentPosition(), true);
            }
            if (!multiWindowViewModel.isInMultiWindow()) {
                updateLayoutMargins();
            }
        }
    }

    /**
     * Returns quietly when the fragment is detached, the lyric view has not been inflated, or it
     * shows no text. Auto scroll is allowed when there is no view model or when the view model
     * enables it.
     */
    public void smoothScrollToPosition(final long position, final boolean smoothScroll) {
        if (!isAdded()) {
            Logger.debug(TAG, "smoothScrollToPosition not attached to Activity");
            return;
        }

        if (lrcView == null || TextUtils.isEmpty(getLrcContent())) {
            return;
        }

        boolean canScroll = (null == detailViewModel || detailViewModel.isAutoScrollEnabled()) ? true : false;
        lrcView.smoothScrollToPosition(position, smoothScroll, canScroll);
    }

    /**
     * When the bound convert service is working on this same file, its partial result and progress
     * are shown and state 3 is set. Otherwise the stored items are queried and handed to
     * onRecognizeEnd.
     */
    public void updateRecognize() {
        Logger.debug(TAG, "updateRecognize");
        if (recognizeTask != null && recognizeTask.getRecFileId() == detailViewModel.getRecFileId() && recognizeTask.isConverting()) {
            detailViewModel.setTempRecognizeResult(recognizeTask.getTempResult());
            detailViewModel.setRecognizeState(3);
            updateProgress(recognizeTask.getProgress());
        } else {
            detailViewModel.queryRecognizeItems(detailViewModel.getRecFileId(), this::onRecognizeEnd);
        }
    }

    /**
     * Chooses the next state from the first item's textCanConvert flag. If the state is already 1
     * and the flag is 1, the page is redrawn directly. Otherwise the state becomes 1 when the flag
     * is 1 and 4 when it is not, and the state observer redraws the page. An empty or null list
     * forces state 1 and shows the empty page.
     */
    private void onRecognizeEnd(List<RecognizeItem> recognizeItems) {
        Logger.debug(TAG, "updateRecognize onEnd recognizeItems=" + GsonHelper.INSTANCE.toJson(recognizeItems));
        saveRecognizeItems(recognizeItems);
        if (null != lrcView) {
            lrcView.setLrcInfoList(recognizeItems);
            detailViewModel.setConvertText(getLrcContent());
        }

        if (recognizeItems != null && !recognizeItems.isEmpty()) {
            if (1 == detailViewModel.getRecognizeState() && recognizeItems.get(0).getTextCanConvert() == 1) {
                updateCurrentPage(1);
            } else {
                detailViewModel.setRecognizeState((recognizeItems.get(0).getTextCanConvert() == 1) ? 1 : 4);
            }
        } else {
            Logger.debug(TAG, "updateRecognize content is empty");
            detailViewModel.setRecognizeState(1);
            updateCurrentPage(1);
        }
    }

    /**
     * Hides the progress container, makes sure the lyric view exists, and sets state 4 when it
     * holds text or state 1 when it does not. This reads the lyric content, so updateTempContent
     * must already have loaded the results.
     */
    public void onRecognizeFinished() {
        Logger.debug(TAG, "onRecognizeFinished");

        // Reset before the attachment check, so a later bindViews shows 0 percent even when the
        // fragment was detached at this point.
        convertPercent = 0;
        if (!isAdded()) {
            Logger.debug(TAG, "not attached to Activity");
            return;
        }

        if (null == recognizeContainer) {
            return;
        }

        recognizeContainer.setVisibility(View.GONE);

        ensureLrcViewVisible();

        if (TextUtils.isEmpty(getLrcContent())) {
            detailViewModel.setRecognizeState(1);
        } else {
            detailViewModel.setRecognizeState(4);
        }

        updateProgress(convertPercent);
        if (AccessibilityUtils2.isTalkBackEnabled(activity)) {
            // Stops the 1001 re-announce loop and any pending 1002 before the completion message
            // is spoken.
            handler.removeCallbacksAndMessages(null);
            AccessibilityManager am = (AccessibilityManager) percentText.getContext().getSystemService("accessibility");
            am.interrupt();
            if (null != lrcView) {
                // After 100 ms the lyric view takes a completion description and sends event type
                // 128, which is TYPE_VIEW_HOVER_ENTER, to have it read. The 1002 message clears
                // that description 2.5 seconds later.
                lrcView.postDelayed(() -> {
                    if (null != lrcView) {
                        lrcView.setContentDescription(activity.getResources().getString(2131624052));
                        lrcView.sendAccessibilityEvent(128);
                        handler.sendEmptyMessageDelayed(1002, 2500);
                    }
                }, 100);
            }
        }
        // The last argument is "2" under the new blank style and "1" otherwise, the same split
        // initBlankView uses for its texts.
        ActionReporter.reportRecognizeFinished(detailViewModel.getDuration(), recognizeCostTime, ThemeUtils.isNewBlankStyle() ? "2" : "1");
    }

    /**
     * Stores the value even when the fragment is detached. Negative progress is shown as 0, so -5
     * displays the same text as 0.
     */
    public void updateProgress(int progress) {
        convertPercent = progress;
        if (!isAdded()) {
            Logger.debug(TAG, "not attached to Activity");
            return;
        }
        if (null == percentText) {
            return;
        }

        percentText.setText(formatPercent(progress > 0 ? progress : 0));
    }

    /**
     * Null or empty lists are ignored, so partial results never wipe what is shown. Results are
     * saved to the view model before the attachment check, so they are kept even when no view can
     * show them.
     */
    public void updateTempContent(List<RecognizeItem> resultList) {
        Logger.debug(TAG, "updateTempContent  resultList=" + resultList);
        if (null == resultList || resultList.isEmpty()) {
            Logger.debug(TAG, "data is null");
            return;
        }
        saveRecognizeItems(resultList);
        if (!isAdded()) {
            Logger.debug(TAG, "not attached to Activity");
            return;
        }
        if (null != lrcView) {
            lrcView.setLrcInfoList(resultList);
            detailViewModel.setConvertText(getLrcContent());
        }
    }

    /**
     * Also the observer of the recognize state LiveData, so every setRecognizeState call arrives
     * here.
     */
    private void updateCurrentPage(Integer convertState) {
        Logger.debug(TAG, "updateCurrentPage state:" + convertState);
        Logger.debug(TAG, "updateCurrentPage detailPageViewModel.getConvertViewType():" + detailViewModel.getConvertViewType());
        // When a conversion starts, the click animation is cancelled, and 200 ms later the convert
        // view's scale is reset to 1 so it is not left part way through the animation.
        if (3 == convertState && null != convertAnimator) {
            convertAnimator.cancel();
            covertView.postDelayed(() -> {
                covertView.clearAnimation();
                covertView.setScaleX(1);
                covertView.setScaleY(1);
            }, 200);
        }
        covertView.setConvertViewType(detailViewModel.getConvertViewType());
        covertView.setConvertState(convertState, "updateCurrentPage");
        // State 1 shows results when items are stored and the empty page when none are. State 4
        // always shows results. Any other state, including 3, shows the loading page.
        if (1 == convertState) {
            if (detailViewModel.getRecognizeItems().isEmpty()) {
                showEmptyPage();
            } else {
                showResultPage();
            }
        } else if (4 == convertState) {
            showResultPage();
        } else {
            showLoadingPage();
        }
    }

    /**
     * Replaces the contents of the view model's list in place rather than swapping the list, so
     * everything holding that list sees the new items.
     */
    public void saveRecognizeItems(List<RecognizeItem> recognizeItems) {
        detailViewModel.getRecognizeItems().clear();
        detailViewModel.getRecognizeItems().addAll(recognizeItems);
    }

    /**
     * Returns "" while the lyric view stub is not inflated. Callers treat an empty result as "no
     * converted text".
     */
    public String getLrcContent() {
        return null == lrcView ? "" : lrcView.getContent();
    }

    /**
     * Every observer is bound to the view lifecycle, so it stops when the view is destroyed. The
     * bus entries are no-sticky LiveData wrapped in BusObserverWrapper, as their names state.
     */
    private void observeViewModel() {
        detailViewModel.getRecognizeCountLiveData().observe(getViewLifecycleOwner(), this::onRecognizeCountChanged);
        detailViewModel.getPositionLiveData().observe(getViewLifecycleOwner(), this::onPositionChanged);
        detailViewModel.getDurationLiveData().observe(getViewLifecycleOwner(), this::onDurationChanged);
        detailViewModel.getRecognizeStateLiveData().observe(getViewLifecycleOwner(), this::updateCurrentPage);
        detailViewModel.getIsOpenConvertRoleLiveData().observe(getViewLifecycleOwner(), this::onRoleChanged);
        detailViewModel.getTickLiveData().observe(getViewLifecycleOwner(), this::onTicksChanged);
        LiveDataBus.getInstance().getNoStickyLiveData("isNeedUpdateText").observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onTextUpdateNeeded));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onDismissPopupEvent));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_show_pop_convert_export", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onShowPopupEvent));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_convert_text_clip", Boolean.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onClipChanged));
        multiWindowViewModel.getWindowHeightLiveData().observe(getViewLifecycleOwner(), this::onLayoutSizeChanged);
    }

    /**
     * Used before dismissing the export dialog, so a dialog is never dismissed against a finishing
     * or destroyed activity.
     */
    public boolean isActivityAlive() {
        return !hostActivity.isDestroyed() && !hostActivity.isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = ((BaseActivity) getActivity());
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViewModels has to run before bindViews, because bindViews reads both view models to
        // set the role description and the layout mode.
        rootView = inflater.inflate(R.layout.detail_fragment_child_recognize, container, false);
        initViewModels();
        bindViews(rootView);
        bindSeekBar();
        return rootView;
    }

    /**
     * Each model comes from the activity's ViewModelProvider, so this fragment shares its
     * instances with the other fragments of the same activity.
     */
    private void initViewModels() {
        if (pageType == 1) {
            detailViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        } else {
            detailViewModel = new ViewModelProvider(requireActivity()).get(TrashDetailPageViewModel.class);
        }
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    /**
     * Sets the first visibility from the stored items: with no items, the progress container shows
     * only while converting and the lyric view stays hidden; with items, the lyric view is
     * inflated, filled and scrolled to the top. It then binds both services and installs the seek
     * listener.
     */
    private void bindSeekBar() {
        if (detailViewModel.getRecognizeItems().isEmpty()) {
            if (detailViewModel.isConverting()) {
                recognizeContainer.setVisibility(View.VISIBLE);
                postBlankUpdate();
            } else {
                recognizeContainer.setVisibility(View.GONE);
            }
            hideLrcView();
        } else {
            recognizeContainer.setVisibility(View.GONE);
            ensureLrcViewVisible();
            if (null != lrcView) {
                lrcView.setLrcInfoList(detailViewModel.getRecognizeItems());
                lrcView.lrcRecyclerViewScrollToPosition(0);
            }
        }
        ServiceController.getInstance().bindService(AppFeature.getAppContext(), playbackServiceListener);
        ServiceController.getInstance().bindService(AppFeature.getAppContext(), recognizeServiceListener);
        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeeking(IndicatorSeekBar indicatorSeekBar, int i, float v, boolean b) {
                // The seek bar runs from 0 to 100. For example, with a duration of 120000 ms and
                // progress 25, the position is 120000 * 0.25 = 30000 ms.
                progressPosition = (long) (detailViewModel.getDuration() * (indicatorSeekBar.getProgress() / 100f));
                currentTimeText.setText(DurationUtils.formatTime(progressPosition));
                smoothScrollToPosition(progressPosition, false);
                // When the seek bar reports its charge-progress flag, the flag is cleared and
                // playback seeks at once, instead of waiting for the touch to end.
                if (seekBar.getChargeProgress()) {
                    seekBar.setChargeProgress(false);
                    playbackController.seekTo((int) progressPosition);
                }
                updateSeekDescription();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                dismissTips();
                isSeeking = true;
                setAccessibilityHook(seekBar);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Without a playback binder or with zero duration the release is ignored, and
                // isSeeking then stays true.
                if (playbackController == null || detailViewModel.getDuration() == 0) {
                    return;
                }
                progressPosition = (long) (detailViewModel.getDuration() * (indicatorSeekBar.getProgress() / 100f));
                // Posts the new time to the waveform view on the bus before seeking, so both views
                // move to the same position.
                LiveDataBus.getInstance().getNoStickyLiveData("detail_wave_update_time").postValue(progressPosition);
                playbackController.seekTo((int) progressPosition);
                isSeeking = false;
                // The description is refreshed 100 ms after release and event 128 is sent, so the
                // final position is spoken.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateSeekDescription();
                        seekBar.sendAccessibilityEvent(128);
                    }
                }, 100);
            }
        });
        setAccessibilityHook(seekBar);
    }

    /**
     * Every view looked up here must exist in detail_fragment_child_recognize. The lyric and blank
     * views are not looked up here; they come later from their ViewStubs.
     */
    private void bindViews(View rootView) {
        recognizeContainer = (RelativeLayout) rootView.findViewById(R.id.net_recording_recognize_container);
        percentText = (TextView) rootView.findViewById(R.id.tv_percent);
        covertView = (CovertView) rootView.findViewById(R.id.convert_view);
        emptyView = rootView.findViewById(R.id.recognize_empty_view);
        copyButton = (TextView) rootView.findViewById(R.id.tv_copy);
        editTextButton = (TextView) rootView.findViewById(R.id.tv_edit_text);
        convertButton = (TextView) rootView.findViewById(R.id.tv_convert);
        roleButton = rootView.findViewById(R.id.text_view_role);
        contentLayout = rootView.findViewById(R.id.content_layout);
        seekBar = rootView.findViewById(R.id.seek_bar);
        currentTimeText = rootView.findViewById(R.id.current_time);
        totalTimeText = rootView.findViewById(R.id.total_time);
        leftPanel = rootView.findViewById(R.id.left_widget_panel);
        rightPanel = rootView.findViewById(R.id.right_widget_panel);
        // On large display sizes or font levels above 4, the two time labels are capped at font
        // level 2 so they fit beside the seek bar.
        if (ThemeUtils.getDisplaySizeLevel() > 2 || FontScaleUtils.getFontLevel(activity) > 4) {
            FontScaleUtils.limitFontLevel(activity, currentTimeText, 2);
            FontScaleUtils.limitFontLevel(activity, totalTimeText, 2);
        }
        AccessibilityUtils.setButtonRole(copyButton);
        AccessibilityUtils.setButtonRole(editTextButton);
        AccessibilityUtils.setButtonRole(convertButton);
        // Only the start callback does any work: it keeps the animator so a later state change can
        // cancel it.
        AccessibilityUtils.addClickAnimation(covertView, new AnimatorCallback() {
            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                convertAnimator = animator;
            }
        });
        ThemeUtils.setNightMode(seekBar, 0);
        copyButton.setOnClickListener(this::onCopyClick);
        editTextButton.setOnClickListener(this::onEditClick);
        convertButton.setOnClickListener(this::onMoreClick);
        // The role button becomes visible and clickable only when the theme supports roles.
        // Otherwise it keeps the visibility given by the layout.
        if (ThemeUtils.isRoleSupported()) {
            AccessibilityUtils.setButtonRole(roleButton);
            roleButton.setOnClickListener(this::onRoleClick);
            roleButton.setVisibility(View.VISIBLE);
            FontScaleUtils.limitFontLevel(activity, roleButton, 4);
        }

        AccessibilityUtils.setClickActionLabel(editTextButton, activity.getResources().getString(R.string.a11y_click_talkback_select_action));
        AccessibilityUtils.setClickActionLabel(copyButton, activity.getResources().getString(R.string.a11y_click_talkback_select_action));
        AccessibilityUtils.setClickActionLabel(convertButton, activity.getResources().getString(R.string.a11y_click_talkback_select_action));
        AccessibilityUtils.setClickActionLabel(roleButton, activity.getResources().getString(R.string.a11y_click_talkback_select_action));

        // The state description is chosen from the current role flag. onResume and toggleRole set
        // it again later.
        if (detailViewModel != null && detailViewModel.isOpenRole()) {
            AccessibilityUtils.setStateDescription(roleButton, activity.getResources().getString(R.string.a11y_role_off));
        } else {
            AccessibilityUtils.setStateDescription(roleButton, activity.getResources().getString(R.string.a11y_role_on));
        }

        FontScaleUtils.limitFontLevel(activity, copyButton, 4);
        FontScaleUtils.limitFontLevel(activity, editTextButton, 4);
        FontScaleUtils.limitFontLevel(activity, convertButton, 4);

        // Shows the stored percentage at once, so a conversion already in progress does not appear
        // as blank text.
        percentText.setText(formatPercent(convertPercent));
        covertView.setOnClickListener(this::onConvertClick);
        // Only with TalkBack on: each time the container's node info is built, it reads the
        // current percentage and starts the 1001 re-announce loop.
        if (AccessibilityUtils2.isTalkBackEnabled(activity)) {
            ViewCompat.setAccessibilityDelegate(recognizeContainer, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setContentDescription(formatPercent(convertPercent));
                    handler.sendEmptyMessageDelayed(1001, 2500);
                }
            });
        }
        topDivider = rootView.findViewById(R.id.top_divider);
        bottomDivider = rootView.findViewById(R.id.bottom_divider);
        ThemeUtils.setNightMode(topDivider, 0);
        ThemeUtils.setNightMode(bottomDivider, 0);
        // In multi-window the layout follows the current window height. Otherwise the fixed
        // margins and weights are applied.
        if (multiWindowViewModel.isInMultiWindow()) {
            updateLayoutByProgress(multiWindowViewModel.getWindowHeight());
        } else {
            updateLayoutMargins();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since the last onResume, so repeated pause and resume cycles add up.
        accumulatedPlayTime += SystemClock.elapsedRealtime() - resumeTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
        long mPlaybackState = -1;
        if (playbackController != null) {
            mPlaybackState = playbackController.getPlayState();
            // When the bound player is in state 3, the waveform is asked on the bus to reload its
            // data.
            if (3 == mPlaybackState) {
                LiveDataBus.getInstance().getNoStickyLiveData("detail_resume_wave_data").postValue(null);
            }
        }
        // The role description is refreshed on resume because the role flag may have changed while
        // the fragment was paused.
        if (AccessibilityUtils2.isTalkBackEnabled(activity)) {
            if (null != detailViewModel) {
                if (detailViewModel.isOpenRole()) {
                    AccessibilityUtils.setStateDescription(roleButton, activity.getResources().getString(R.string.a11y_role_off));
                } else {
                    AccessibilityUtils.setStateDescription(roleButton, activity.getResources().getString(R.string.a11y_role_on));
                }
            }
        }
        // Re-applies the current state so the convert view can redraw for the active icon theme.
        if (ThemeUtils.isNewIconTheme() && VThemeIconUtils.z()) {
            covertView.setConvertState(covertView.getCovertState(), "onResume");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a positive total is reported, so a fragment that never resumed sends nothing.
        if (accumulatedPlayTime > 0) {
            ActionReporter.reportPlayDuration("A107|18|1|7", 2L, accumulatedPlayTime);
        }
        dismissTips();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        // Unbinds only the services whose binder arrived, since each reference is set only in its
        // own connect callback.
        if (playbackController != null) {
            ServiceController.getInstance().unBindService(AppFeature.getAppContext(), playbackServiceListener);
        }
        if (recognizeTask != null) {
            ServiceController.getInstance().unBindService(AppFeature.getAppContext(), recognizeServiceListener);
        }
    }

    /**
     * Only with TalkBack on: whenever the view gains accessibility focus, the seek description is
     * rebuilt before the event is filled, so the current position is spoken.
     */
    private void setAccessibilityHook(View view) {
        if (AccessibilityUtils2.isTalkBackEnabled(AppFeature.getAppContext())) {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                    if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED == event.getEventType()) {
                        updateSeekDescription();
                    }
                    super.onInitializeAccessibilityEvent(host, event);
                }
            });
        }
    }

    /**
     * The same dimension is used as horizontal padding of the content and as side margins of both
     * dividers. The lyric view is told to update its own layout params before the content margins
     * are set.
     */
    private void updateLayoutMargins() {
        contentLayout.setPadding(getResources().getDimensionPixelOffset(2131165292), 0, getResources().getDimensionPixelOffset(2131165292), 0);
        ((LinearLayout.LayoutParams) topDivider.getLayoutParams()).setMargins(getResources().getDimensionPixelOffset(2131165292), 0, getResources().getDimensionPixelOffset(2131165292), 0);
        ((LinearLayout.LayoutParams) bottomDivider.getLayoutParams()).setMargins(getResources().getDimensionPixelOffset(2131165292), 0, getResources().getDimensionPixelOffset(2131165292), 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        if (null != lrcView) {
            lrcView.updateLayoutParams();
        }
        // Full mode uses the 78 dp top and 77 dp bottom margins; otherwise 73 dp and 72 dp are
        // used.
        layoutParams.setMargins(0, getResources().getDimensionPixelOffset(AccessibilityHelper.getInstance(getContext()).isFullMode() ? R.dimen.common_78_dp : R.dimen.common_73_dp),
                0, getResources().getDimensionPixelOffset(AccessibilityHelper.getInstance(getContext()).isFullMode() ? R.dimen.common_77_dp : R.dimen.common_72_dp));
        // Phones keep weight 1 for both side panels. Tablets use 8.4 in landscape and 4.8 in other
        // orientations, the same value on each side so the content stays centered.
        float widgetWeight = 1;
        if (ThemeUtils.isTablet()) {
            widgetWeight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 8.4f : 4.8f;
        }
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftPanel.getLayoutParams();
        leftParams.weight = widgetWeight;
        leftPanel.setLayoutParams(leftParams);

        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightPanel.getLayoutParams();
        rightParams.weight = widgetWeight;
        rightPanel.setLayoutParams(rightParams);
    }

    /**
     * Joins a progress label, the current time and the total duration into one spoken string. For
     * example, progressPosition 65000 ms is formatted as 65 seconds and duration 120000 ms as 120
     * seconds.
     */
    private void updateSeekDescription() {
        String progressMsg = getResources().getString(R.string.a11y_seek_bar_progress);
        String currentDur = DurationFormatter.formatSeconds(getContext(), (int) progressPosition / 1000);
        String duration = String.format(Locale.getDefault(), getResources().getString(R.string.player_content_description_talkback_duration), DurationFormatter.formatSeconds(getContext(), (int) detailViewModel.getDuration() / 1000));
        seekBar.setContentDescription(progressMsg + currentDur + duration);
        AccessibilityUtils.refreshAccessibility(seekBar);
    }

    /**
     * Hides the lyric and empty views and shows the percentage container. The blank view is
     * dismissed on a later post, not at once.
     */
    private void showLoadingPage() {
        postBlankUpdate();
        hideLrcView();
        emptyView.setVisibility(View.GONE);
        recognizeContainer.setVisibility(View.VISIBLE);
        showCovertView();
    }

    /**
     * Only the convert view stays visible, and only when canShowBlank allows it. The blank view
     * then appears under the conditions checked in showBlankView.
     */
    private void showEmptyPage() {
        showCovertView();
        emptyView.setVisibility(View.GONE);
        recognizeContainer.setVisibility(View.GONE);
        hideLrcView();
        showBlankView();
    }

    /**
     * Inflates the blank view on first use. It is shown only when the window is tall enough and no
     * search keyword is set.
     */
    private void showBlankView() {
        Logger.debug(TAG, "showBlankView");
        if (null == blankView) {
            initBlankView();
        }
        if (null != blankView && canShowBlank() && TextUtils.isEmpty(detailViewModel.getKeyword())) {
            blankView.show();
        }
    }

    /**
     * Hides the convert view and the progress container and shows the lyric and empty views. The
     * export tip is offered only for view type 1 while the current fragment is a
     * BaseDetailMainFragment, and it is posted so it runs after layout.
     */
    private void showResultPage() {
        covertView.setVisibility(View.GONE);
        recognizeContainer.setVisibility(View.GONE);
        ensureLrcViewVisible();
        emptyView.setVisibility(View.VISIBLE);
        if (1 == detailViewModel.getViewType() && AccessibilityHelper.getInstance(AppFeature.getAppContext()).getCurrentFragment() instanceof BaseDetailMainFragment) {
            emptyView.post(this::showConvertTips);
        }
        postBlankUpdate();
    }

    /**
     * In a multi-window of 300 px or less the convert view is left as it is, so it is not forced
     * visible.
     */
    private void showCovertView() {
        if (canShowBlank()) {
            covertView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-positive heights are dropped, so a zero reported before the window is measured does not
     * collapse the layout.
     */
    private void onLayoutSizeChanged(Integer height) {
        if (height <= 0) {
            return;
        }
        updateLayoutByProgress(height);
    }

    private void updateLayoutByProgress(Integer height) {
        boolean showLayout = true;
        // Below 300 px everything except the seek row is hidden and the content margins are
        // cleared. At 300 px or more the page is redrawn from the stored recognize state and the
        // normal margins return.
        if (height < 300) {
            hideLrcView();
            postBlankUpdate();
            covertView.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            showLayout = false;
        } else {
            updateCurrentPage(detailViewModel.getRecognizeState());
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        if (!showLayout) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            updateLayoutMargins();
        }
    }

    /**
     * Does nothing until the blank view has been inflated. Dismissal is posted to the blank view's
     * queue, so it runs after calls already queued there.
     */
    private void postBlankUpdate() {
        if (null != blankView) {
            blankView.post(this::dismissBlank);
        }
    }

    private void dismissBlank() {
        blankView.dismiss();
    }

    /**
     * Only view type 1 gets the popup, and a new one is built only when none is held. The
     * preference written here makes showConvertTips return early from then on.
     */
    private void showExportPopup() {
        if (1 != detailViewModel.getViewType()) {
            return;
        }
        if (null == tipsPopup) {
            tipsPopup = new com.torviria.widget.tipspopupwindow.a_2(getContext(), DensityUtils.dp2px(activity, 224));
            tipsPopup.J(getString(R.string.convert_export_pop));
            tipsPopup.G(Gravity.END | Gravity.BOTTOM);
            tipsPopup.H(true);
            tipsPopup.I(true);
            tipsPopup.K(convertButton, 0, -DensityUtils.dp2px(activity, 9));
            AccessibilityUtils.putBooleanPref("show_pop_convert_export_key", true);
        }
    }

    /**
     * Skipped when the fragment is detached, when there is no converted text, when the tip's
     * preference is already set, or when TalkBack is on. Otherwise the popup is shown after 200
     * ms.
     */
    private void showConvertTips() {
        if (!isAdded()) {
            return;
        }
        if (null != detailViewModel && TextUtils.isEmpty(getLrcContent())) {
            return;
        }
        if (AccessibilityUtils.getBooleanPref("show_pop_convert_export_key")) {
            return;
        }
        if (AccessibilityUtils2.isTalkBackEnabled(activity)) {
            return;
        }
        handler.postDelayed(this::showExportPopup, 200);
    }

    private void hideLrcView() {
        if (lrcView != null) {
            lrcView.setVisibility(View.GONE);
        }
    }

    /**
     * The stub can be inflated only once; after that it is no longer found, so later calls return
     * before touching it. While a conversion is running, the view is inflated but its texts and
     * descriptions are not set.
     */
    private void initBlankView() {
        if (blankView != null) {
            return;
        }
        if (null == rootView) {
            return;
        }
        ViewStub viewStub = rootView.findViewById(R.id.view_stub_blank);
        if (null == viewStub) {
            return;
        }
        viewStub.inflate();
        blankView = rootView.findViewById(R.id.vBlankView);
        if (detailViewModel.isConverting()) {
            return;
        }
        if (!isAdded()) {
            Logger.debug(TAG, "initBlankView not attached to Activity");
            return;
        }

        if (ThemeUtils.isNewBlankStyle()) {
            blankView.setBlankAssistText(getString(R.string.this_no_conversion));
        } else {
            blankView.setContentDescription(getString(R.string.the_note_come_from_voice_switch_text));
        }
        // With TalkBack on, a blank-view prefix is added to the description, so the text read
        // matches the visible style.
        if (AccessibilityUtils2.isTalkBackEnabled(activity)) {
            if (ThemeUtils.isNewBlankStyle()) {
                blankView.setContentDescription(getString(R.string.a11y_blank_view) + getString(R.string.this_no_conversion));
            } else {
                blankView.setContentDescription(getString(R.string.a11y_blank_view) + getString(R.string.the_note_come_from_voice_switch_text));
            }
        }
    }

    /**
     * Inflates the lyric stub on first use. If the stub or the view cannot be found, lrcView stays
     * null and every caller's null check skips it.
     */
    private void ensureLrcViewVisible() {
        if (lrcView == null) {
            initLrcView();
        }
        if (null != lrcView) {
            lrcView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the view is first inflated it is filled from the view model's stored items, and the
     * view model's convert text is set from it, so the two start out matching.
     */
    private void initLrcView() {
        if (lrcView != null) {
            return;
        }
        if (null == rootView) {
            return;
        }

        ViewStub viewStub = rootView.findViewById(R.id.view_stub_lrc);
        if (null == viewStub) {
            return;
        }
        viewStub.inflate();
        lrcView = rootView.findViewById(R.id.lrc_layout_view);
        if (lrcView == null) {
            return;
        }
        lrcView.setLrcInfoList(detailViewModel.getRecognizeItems());
        detailViewModel.setConvertText(getLrcContent());
        lrcView.setOnLrcItemClickListener(lrcItemClickListener);
        if (ThemeUtils.isRoleSupported()) {
            lrcView.setIsOpenSubRole(detailViewModel.getRecognizeItems(), detailViewModel.isOpenRole());
        }
    }

    /**
     * Outside multi-window the answer is always true. In multi-window the height must be above
     * 300, so 300 gives false and 301 gives true.
     */
    private boolean canShowBlank() {
        return !multiWindowViewModel.isInMultiWindow() || 300 < multiWindowViewModel.getWindowHeight();
    }

    /**
     * Offers two actions, copy and export, in this order; the order must match the indexes that
     * onExportChoice handles.
     */
    private void showMoreDialog() {
        dismissTips();
        ActionReporter.reportClick("A107|18|4|10", "3");
        String[] items = new String[]{getString(R.string.share_main_page_menu_copy_text), getString(R.string.convert_export)};
        DialogHelper.getInstance().showListDialog(getActivity(), items, this::onExportChoice, this::onDialogCancel);
    }

    /**
     * Index 0 shares only the converted text. Index 1 exports the file name and a newline followed
     * by the text. Any other index does nothing.
     */
    private void onExportChoice(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                ClipDataUtils.shareText(detailViewModel.getFileName(), detailViewModel.getConvertText(), hostActivity);
                ActionReporter.reportClick("A107|18|4|10", "3-1");
                break;

            case 1:
                ClipDataUtils.exportText(detailViewModel.getFileName(), detailViewModel.getFileName() + "\n" + detailViewModel.getConvertText(), hostActivity);
                ActionReporter.reportClick("A107|18|4|10", "3-2");
                break;

            default:
                break;
        }
    }

    private void onDialogCancel(DialogInterface dialog, int which) {
        if (isActivityAlive()) {
            dialog.dismiss();
        }
    }

    /**
     * The new role flag is saved for the recording and set on the view model, which drives
     * onRoleChanged through the role LiveData. The description is chosen from the flag as it was
     * before the toggle.
     */
    private void toggleRole() {
        dismissTips();
        ActionReporter.reportClick("A107|18|4|10", "4");
        boolean isOpen = detailViewModel.isOpenRole();
        detailViewModel.saveRoleState(detailViewModel.getRecFileId(), !isOpen);
        detailViewModel.setOpenRole(!isOpen);
        if (null != detailViewModel && isOpen) {
            AccessibilityUtils.setStateDescription(roleButton, activity.getResources().getString(R.string.a11y_role_off));
        } else {
            AccessibilityUtils.setStateDescription(roleButton, activity.getResources().getString(R.string.a11y_role_on));
        }
    }

    /**
     * Ignored while state 3 is set. While the smart naming queue still holds items, a toast asks
     * the user to retry. Otherwise a start request goes on the bus with a null payload.
     */
    private void onConvertClick(View v) {
        if (3 == detailViewModel.getRecognizeState()) {
            return;
        }
        int ssn = 0;
        ssn = SmartNamingManager.getInstance().getPendingQueue().size();
        if (ssn > 0) {
            Logger.debug(TAG, "Convert return, because of the size of smart naming queue is:" + ssn);
            Toast.makeText(activity, R.string.smart_naming_toast_smart_naming_is_preparing_and_try_later, Toast.LENGTH_SHORT).show();
            return;
        }
        LiveDataBus.getInstance().getNoStickyLiveData("detail_start_convert", Bundle.class).setValue(null);
        ActionReporter.reportButtonClick("A107|4|7|10", "3", "2");
    }

    /**
     * Copies only non-empty text, labelled "SoundRecord". The click is reported even when nothing
     * was copied.
     */
    private void copyText() {
        dismissTips();
        String text = detailViewModel.getConvertText();
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("SoundRecord", text);
            clipboard.setPrimaryClip(clip);
            Context context = AppFeature.getAppContext();
            ToastUtil.makeText(context, context.getString(R.string.copied_to_clipboard_toast_text), Toast.LENGTH_SHORT).show();
        }
        ActionReporter.reportClick("A107|18|4|10", "1");
    }

    /**
     * Dropping the reference after dismissal lets showExportPopup build a new popup next time.
     */
    private void dismissTips() {
        if (null != tipsPopup) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    /**
     * The progress is divided by 100 and passed to the locale's percent formatter. For example, 45
     * becomes 0.45, which an English locale prints as "45%", and this is placed into the
     * is_convertion template.
     */
    private String formatPercent(int percent) {
        String convertPercentage = String.format(Locale.getDefault(), getString(R.string.is_convertion), NumberFormat.getPercentInstance(Locale.getDefault()).format(percent / 100d));
        Logger.debug(TAG, "convertPercentage  convertPercentage=" + convertPercentage);
        return convertPercentage;
    }

    /**
     * Ignored for a null item or while the full-mode animation runs. Otherwise playback is paused
     * and the editor opens with the item's ids, position, duration, path and role flag.
     */
    private void toEditPage(RecognizeItem lrcInfo) {
        Logger.debug(TAG, "toEditPage lrcInfo=" + GsonHelper.INSTANCE.toJson(lrcInfo));
        dismissTips();
        if (lrcInfo == null) {
            return;
        }
        if (AccessibilityHelper.getInstance(hostActivity).isFullModeAnim()) {
            Logger.debug(TAG, "toEditPage isFullModeAnim  true");
            return;
        }
        if (null != playbackController) {
            playbackController.pause();
        }
        ActionReporter.reportClick("A107|18|4|10", "2");
        Bundle bundle = new Bundle();
        bundle.putInt("id", lrcInfo.getId());
        bundle.putInt("recFileId", lrcInfo.getRecFileId());
        // The position is cast to int, so the editor receives milliseconds as an int.
        bundle.putInt("current_position", (int) detailViewModel.getCurrentPosition());
        bundle.putLong("duration", detailViewModel.getDuration());
        bundle.putString("path", detailViewModel.getPath());
        bundle.putBoolean("subRoleState", detailViewModel.isOpenRole());
        FragmentLauncher.getInstance(hostActivity).startFragment(hostActivity, bundle, "TextEditorFragment");
    }

    private void onCopyClick(View view) {
        copyText();
    }

    /**
     * Edits the item the lyric view currently highlights. toEditPage returns when that item is
     * null.
     */
    private void onEditClick(View view) {
        if (null != lrcView) {
            Logger.debug(TAG, "mTvEditText.setOnClickListener");
            toEditPage(lrcView.getCurrentHighLightRecognizeItem());
        }
    }

    private void onMoreClick(View view) {
        showMoreDialog();
    }

    private void onRoleClick(View view) {
        toggleRole();
    }

    /**
     * A positive count re-reads results, loads role info when roles are supported, and marks the
     * blank view as allowed to show once more.
     */
    private void onRecognizeCountChanged(Integer recognizeCount) {
        if (recognizeCount > 0) {
            updateRecognize();
            if (ThemeUtils.isRoleSupported()) {
                detailViewModel.loadRoleInfo(hostActivity);
            }
            detailViewModel.setShowBlank(true);
        }
    }

    /**
     * Positions are ignored while dragging. Otherwise the seek bar is set without firing its
     * listener. For example, 30000 ms of a 120000 ms recording gives 30000 * 100 / 120000 = 25.
     */
    private void onPositionChanged(Long position) {
        if (isSeeking) {
            return;
        }
        // The time label is rewritten only when the position has changed, which avoids redundant
        // text updates on repeated values.
        if (position != progressPosition) {
            currentTimeText.setText(DurationUtils.formatTime(position));
            progressPosition = position;
        }
        smoothScrollToPosition(position, false);
        seekBar.setProgressWithoutListener(position * 100f / detailViewModel.getDuration());
        updateSeekDescription();
    }

    /**
     * Recordings of one hour or more, 3600000 ms, use the wider minimum width so the longer time
     * text fits.
     */
    private void onDurationChanged(Long duration) {
        if (duration >= 3600000L) {
            currentTimeText.setMinWidth(getResources().getDimensionPixelOffset(2131166190));
        } else {
            currentTimeText.setMinWidth(getResources().getDimensionPixelOffset(2131166189));
        }
        totalTimeText.setText(DurationUtils.formatTime(duration));
        updateSeekDescription();
    }

    private void onRoleChanged(Boolean isOpenRole) {
        Logger.debug(TAG, "getIsOpenConvertRoleLiveData  isOPenRole:" + isOpenRole);
        // Picks the on or off icon from the flag. The icon-theme check below may replace the on
        // icon with another variant.
        Drawable roleDraw = AppFeature.getAppContext().getResources().getDrawable(isOpenRole ? R.drawable.role_on : R.drawable.role_off, null);
        if (ThemeUtils.isNewIconTheme() && VThemeIconUtils.z()) {
            roleDraw = AppFeature.getAppContext().getResources().getDrawable(isOpenRole ? R.drawable.role_on_blind_low_vision : R.drawable.role_off, null);
        }
        roleButton.setCompoundDrawablesWithIntrinsicBounds(null, roleDraw, null, null);
        roleButton.setTextColor(AppFeature.getAppContext().getColor(isOpenRole ? R.color.blotting_color_blue : R.color.main_text_color));
        if (lrcView != null) {
            lrcView.setIsOpenSubRole(detailViewModel.getRecognizeItems(), isOpenRole);
        }
    }

    /**
     * Clears all ticks and places each stored position as a percentage of the duration. For
     * example, a tick at 30000 ms on 120000 ms sits at 25.
     */
    private void onTicksChanged(Integer ticksVersion) {
        long dur = detailViewModel.getDuration();
        seekBar.resetTickPosition();
        for (Long pos : detailViewModel.getTickPositions()) {
            seekBar.setTickPosition(pos * 100f / dur);
        }
        seekBar.invalidate();
    }

    /**
     * Runs only once a recording id above 0 is known. It clears the updateCovertText flag for this
     * activity class, so the same request is not handled twice.
     */
    private void onTextUpdateNeeded(Object needed) {
        if (detailViewModel.getRecFileId() > 0) {
            updateRecognize();
            SmartNamingPrefs.getInstance().setFlag("updateCovertText", hostActivity.getClass().getSimpleName(), false);
        }
    }

    private void onDismissPopupEvent(Bundle event) {
        dismissTips();
    }

    /**
     * Only view type 1 reacts. The tip is offered when results are showing, and the blank view is
     * shown once; then setShowBlank(false) blocks another show until the count observer sets it
     * again.
     */
    private void onShowPopupEvent(Bundle message) {
        if (1 == detailViewModel.getViewType()) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                showConvertTips();
            }
            if (!detailViewModel.isConverting() && TextUtils.isEmpty(detailViewModel.getKeyword()) && detailViewModel.isShowBlank()) {
                showBlankView();
                detailViewModel.setShowBlank(false);
            }
        }
    }

    private void onClipChanged(Boolean clip) {
        detailViewModel.setTextClipped(clip);
    }

    /**
     * Publishes on the bus whether the convert mark should show for the file the service is
     * working on. Does nothing without a bound convert service.
     */
    public void postCovertChange(boolean isShow) {
        if (recognizeTask == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("fileId", recognizeTask.getRecFileId());
        bundle.putInt("changePageId", 0);
        bundle.putBoolean("isShow", isShow);
        LiveDataBus.getInstance().getNoStickyLiveData("details_mark_covert_change", Bundle.class).setValue(bundle);
    }
    /**
     * isReady drops the reference and returns true. onBinderConnected stores the binder.
     */
    private final ServiceCallback<PlaybackServiceBinder> playbackServiceListener = new ServiceCallback<PlaybackServiceBinder>() {
        @Override
        public boolean isReady() {
            playbackController = null;
            return true;
        }

        @Override
        public void onBinderConnected(PlaybackServiceBinder binder) {
            Logger.debug(TAG, "PlaybackServiceConnection <onServiceConnected>: " + binder);
            playbackController = binder;
        }
    };

    /**
     * Each connection registers recognizeTaskListener with the service, and isReady removes it
     * before dropping the reference, so no callback outlives the binding.
     */
    private final ServiceCallback<ConvertService> recognizeServiceListener = new ServiceCallback<ConvertService>() {
        @Override
        public boolean isReady() {
            recognizeTask.removeConvertCallback(recognizeTaskListener);
            recognizeTask = null;
            return true;
        }

        @Override
        public void onBinderConnected(ConvertService mgr) {
            recognizeTask = mgr;
            recognizeTask.addConvertCallback(recognizeTaskListener);
        }
    };

    /**
     * All three result paths, progress, result and error, compare the service's rec file id with
     * the view model's, so events for another recording never reach this page.
     */
    private final ConvertCallback recognizeTaskListener = new ConvertCallback() {
        @Override
        public void onStart() {
            if (recognizeTask.getRecFileId() != detailViewModel.getRecFileId()) {
                Logger.error(TAG, "onStart recfileid is not equal : " + recognizeTask.getRecFileId());
                return;
            }
            // Starts the cost timer only for this file. recognizeCostTime is measured against this
            // value in onTaskResult.
            recognizeStartTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onProgress(int progress) {
            Logger.debug(TAG, "progress = " + progress);
            // With no service bound, the progress is still applied, which puts the page in state
            // 3.
            if (recognizeTask != null && recognizeTask.getRecFileId() != detailViewModel.getRecFileId()) {
                return;
            }
            detailViewModel.setRecognizeState(3);
            updateProgress(progress);
        }

        @Override
        public void onTaskResult(List<RecognizeItem> resultList) {
            if (recognizeTask == null) {
                return;
            }
            Logger.debug(TAG, "onTaskResult");
            if (recognizeTask.getRecFileId() != detailViewModel.getRecFileId()) {
                Logger.error(TAG, "onTaskResult recfileid is not equal");
                return;
            }
            // For example, a start at 10000 ms of elapsed realtime and a result at 25000 ms give a
            // cost of 15000 ms.
            recognizeCostTime = SystemClock.elapsedRealtime() - recognizeStartTime;
            if (recognizeTask.getConvertType() == 1) {
                ActionReporter.reportConvertCostTime(recognizeCostTime);
            }
            // Results must be loaded before onRecognizeFinished, because it chooses state 4 or
            // state 1 from whether the lyric view holds text.
            updateTempContent(resultList);
            onRecognizeFinished();
            ActionReporter.reportConvertResult("1", "", "2");
        }

        @Override
        public void onError(int type, String message) {
            // Keeps the service reference in a local variable so the id check and the use below
            // see the same instance.
            ConvertService localTask = recognizeTask;
            if (localTask == null) {
                return;
            }
            if (localTask.getRecFileId() != detailViewModel.getRecFileId()) {
                Logger.error(TAG, "onError recfileid is not equal");
                return;
            }

            if (!isAdded()) {
                return;
            }

            // Type 50001 opens a failure dialog whose message is formatted with "30", and its
            // cancel action calls cancelConvert. Any other type only shows a short toast.
            if (type == 50001) {
                String msg = String.format(Locale.getDefault(), getString(R.string.error_free_quota_run_out), "30");
                DialogHelper.getInstance().showConvertFailDialog(hostActivity, getString(R.string.convert_fail), msg, this::onCancelClick);
            } else {
                Toast.makeText(activity, getString(R.string.convert_fail), Toast.LENGTH_SHORT).show();
            }
            ActionReporter.reportConvertError(Integer.toString(type));
            ActionReporter.reportConvertResult("0", Integer.toString(type), "2");
            // After an error the convert mark is turned off and state 1 is set, so the page goes
            // back to its empty or result view.
            postCovertChange(false);
            detailViewModel.setRecognizeState(1);
        }

        @Override
        public boolean isSilent() {
            return false;
        }

        private void onCancelClick(DialogInterface dialog, int which) {
            if (recognizeTask != null) {
                recognizeTask.cancelConvert();
            }
        }
    };

    /**
     * A tap seeks playback and the waveform to the item's start time. If the player is in state 4
     * it resumes, in state 3 it just keeps playing, and in any other state it starts playback from
     * that time.
     */
    LrcItemClickListener lrcItemClickListener = new LrcItemClickListener() {
        @Override
        public void onItemClick(RecognizeItem lrcData) {
            Logger.debug(TAG, "OnLrcItemClickListener lrcData->" + lrcData.toString());
            LiveDataBus.getInstance().getNoStickyLiveData("detail_wave_update_time").postValue(lrcData.getStartTime());
            if (playbackController != null) {
                playbackController.seekTo((int) lrcData.getStartTime());
                if (playbackController.getPlayState() == 4) {
                    playbackController.resume();
                } else if (playbackController.getPlayState() != 3) {
                    playbackController.play(detailViewModel.getPath(), detailViewModel.getRecFileId(), (int) lrcData.getStartTime());
                }
                ActionReporter.reportLrcItemClick();
            }
        }

        @Override
        public void onItemEditClick(RecognizeItem lrcInfo) {
            // Editing requires the host activity captured in onCreate, because toEditPage launches
            // the editor through it.
            if (null == hostActivity) {
                return;
            }
            Logger.debug(TAG, "OnLrcItemClickListener lrcInfo->" + lrcInfo.toString());
            toEditPage(lrcInfo);
            ActionReporter.reportLrcItemEdit();
        }
    };
}
