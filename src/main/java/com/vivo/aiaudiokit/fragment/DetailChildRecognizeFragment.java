/*
 * Shows the transcription tab of a recording's detail page: an empty prompt to start
 * transcription, a progress ring while a recognition task runs, and the recognized text list with
 * copy, edit, export, speaker-role and AI-summary actions once text exists. Most views are
 * inflated lazily from ViewStubs, and the main body is built only when the
 * "on_focus_change_call_back" bus event first arrives with true, which runs initView, initData and
 * observeViewModel once. State lives in the activity-scoped DetailPageViewModel, whose
 * convert-state LiveData feeds updateCurrentPage to choose which of the blank, converting and text
 * views is visible. A bound recognition service reports start, progress, result and error through
 * convertCallback, and several handlers compare its file path with the played file before acting.
 * Summary text comes back from the MelbeLia panel and is inserted as list item 0, so many checks
 * treat a first item of text type 10001 as the summary.
 */
package com.vivo.aiaudiokit.fragment;

import callback.ConvertCallback2;

import binder.PlaybackServiceBinder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModelProvider;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.blank.VBlankTextView;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.activity.EditTextActivity;
import com.vivo.aiaudiokit.fragment.play.base.BasePlayDetailFragment;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.aiaudiokit.widget.CovertView;
import com.vivo.aiaudiokit.widget.lyrics.widget.LrcItemListener;
import com.vivo.aiaudiokit.widget.lyrics.widget.LrcLayoutView;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.melbelia.ConfigManager;
import summary.ConvertEngineManager;
import app.melbelia.MelbeLiaManager;
import callback2.ConfigButtonCallback;
import com.vivo.draritia.bean.BaseConfigBtnBean;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.AccessibilityUtils;
import app.ui.DrawableUtils;
import app.ui.ItemEffectUtils;
import app.ui.ShareUtils;
import app.ui.SpeechDialogUtil;
import app.ui.SymbolUtils;
import app.ui.ThemeColorUtils;

import app.nordanor.NordaNorManager;

import app.thread2.ThreadUtils;

import app.recognize.RecognizeEditViewModel;

import core.binder.ServiceCallback;
import core.binder.ServiceController;

import recognize.binder.RecognizeServiceBinder;

import app.offline.OfflineModelManager;
import com.vivo.ai.gpt.kit.core.locallm.ILocalLMSwitchObserver;

import callbacks2.ClickListenerWrapper;

import app.toast.ToastUtils;


import recorder.track.ReportManager;

import callback2.AnimatorCallback;
import listener.NetworkChecker;

import recordplay.playback.PlaybackManager;

public class DetailChildRecognizeFragment extends BasePlayDetailFragment {
    private static final String TAG = "SR/DetailChildRecognizeFragment";

    /**
     * Recognition binder, set and given convertCallback when the connection arrives and cleared in
     * isReady; while it is null, notifyListChange, onError, onTaskResult and updateRecognize
     * return without doing anything.
     */
    protected RecognizeServiceBinder recognizeService;
    private Activity activity;
    private View rootView;
    /**
     * Package-private so SummaryInsertRunnable can scroll it after a summary is inserted; it stays
     * null until initLrcView inflates its ViewStub, which happens through showLrcView or once a
     * task reports more than 45 percent.
     */
    LrcLayoutView lrcLayoutView;

    /**
     * Set up by initView for the first draw of the role button; onSubRoleOpenChanged builds fresh
     * drawables on every change instead of reusing these two.
     */
    private Drawable roleDrawable;
    private Drawable roleChooseDrawable;

    private VBlankView blankView;
    private VButton blankButton;

    private CovertView covertView;
    private VProgressBar progressBar;
    private TextView progressText;
    private View optionsView;

    private TextView aiSummaryView;
    private TextView copyAllView;
    private TextView editTextView;
    private TextView exportTextView;
    private TextView subRoleView;
    private View leftOptionsView;
    private View rightOptionsView;

    /**
     * The press-scale animator of the start-transcription view, captured in the scale effect's end
     * callback so updateCurrentPage can cancel it when state 3 arrives.
     */
    private Animator convertAnimator;
    /**
     * Fade from text, options and progress to the blank view, built on first use by
     * initConvertAnimator and reused afterwards; every path that shows another view cancels it
     * first.
     */
    private AnimatorSet convertAnimatorSet;
    private ObjectAnimator optionsAlphaAnimator;
    private ObjectAnimator convertingAlphaAnimator;
    private ObjectAnimator lrcAlphaAnimator;
    private ObjectAnimator blankAlphaAnimator;
    private View dividerLineBottom;
    /**
     * Set in onStart; onTaskResult subtracts it from the current elapsed realtime into
     * convertElapsedTime, which onRecognizeFinished reports.
     */
    private long convertStartTime;
    private long convertElapsedTime;
    private RelativeLayout convertingLayout;

    /**
     * Taken in onResume so onPause can report how long the tab was resumed.
     */
    private long resumeTime;
    /**
     * Guards the one-time view and data setup in onFocusChanged, so repeated focus events do not
     * inflate or register observers twice.
     */
    private boolean focusHandled;
    /**
     * Last progress value received, kept even while the views are missing so initView can show it
     * when they are inflated later.
     */
    private int progress;
    private long pauseDuration = 0;

    /**
     * Playback position that last scrolled the list; onWaveTimeChanged scrolls again only when the
     * position moves more than 20 ms away from it.
     */
    private long lastWaveTime;
    /**
     * Playback service taken in initData; its position drives list scrolling and its play state
     * decides how an item tap starts playback, and both do nothing while it is null.
     */
    private PlaybackServiceBinder waveController;

    /**
     * Items that arrived through updateTempContentFromBackground before viewModel existed;
     * initViewModel copies them into the shared list.
     */
    private List<RecognizeItem> pendingRecognizeItems;
    /**
     * Holds the dialog returned by showOpenOfflineModelDialog, so the local-model switch observer
     * and onDestroy can dismiss it.
     */
    private Dialog shareDialog;

    /**
     * Singleton shared with the edit page; toEditPage fills it and onNeedUpdateText reads it back,
     * so onDestroy clears the listener and page config it holds.
     */
    private RecognizeEditViewModel editDataHolder;
    private MultiWindowViewModel multiWindowViewModel;
    private BaseDetailPageViewModel viewModel;

    /**
     * Main-thread handler with two messages: 1001 re-sends itself every 2500 ms and refreshes the
     * progress description for the screen reader, and 1002 clears the completion description set
     * by announceConvertComplete.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1001:
                    // The description and spoken-feedback interrupt only apply when the converting
                    // layout exists and a screen reader is on; the message re-sends itself either
                    // way until removeCallbacksAndMessages runs in onRecognizeFinished or
                    // onDestroy.
                    if (convertingLayout != null && AccessibilityUtils.isTalkBackEnabled(context)) {
                        convertingLayout.setContentDescription(formatProgressText(progress));
                        AccessibilityManager am = (AccessibilityManager) convertingLayout.getContext()
                                .getSystemService(Context.ACCESSIBILITY_SERVICE);
                        // interrupt() stops any feedback still being spoken, so the new percentage
                        // does not queue behind the old one.
                        am.interrupt();
                    }
                    // onInitializeAccessibilityNodeInfo can post several 1001 messages; removing
                    // them here leaves exactly one pending copy after the first one fires.
                    handler.removeMessages(1001);
                    handler.sendEmptyMessageDelayed(1001, 2500);
                    break;
                case 1002:
                    // Returns when the views are gone, for example if the message fires before
                    // initView or after the stubs were never inflated.
                    if (progressText == null || lrcLayoutView == null) {
                        return;
                    }
                    lrcLayoutView.setContentDescription(null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Arguments go through setArguments so the framework restores them when it re-creates the
     * fragment.
     */
    public static DetailChildRecognizeFragment newInstance(Bundle bundle) {
        DetailChildRecognizeFragment fragment = new DetailChildRecognizeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Caches the host activity, which the dialogs, the clipboard, the summary panel and
     * isActivityAlive use later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * Only the stub layout is inflated here; the real content waits for the focus event so the
     * first draw stays light.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detail_fragment_recognize_view_stub, container, false);
        // View models are fetched before the focus observer is attached, so pendingRecognizeItems
        // are already in the shared list when initData runs.
        initViewModel();
        observeFocusChange();
        return rootView;
    }

    /**
     * Inflates the main stub, finds every view, wires the action buttons, icons and accessibility
     * text, then sizes the layout; it assumes viewModel and multiWindowViewModel are already set
     * by initViewModel.
     */
    private void initView() {
        ViewStub stub = rootView.findViewById(R.id.view_stub);
        // ViewStub 已加载过时为空
        if (stub == null) {
            Logger.debugTagged(TAG, "initView viewStub is null");
            return;
        }
        // After inflate the stub is replaced in the hierarchy, so a second call finds no stub and
        // returns at the check above.
        stub.inflate();

        convertingLayout = rootView.findViewById(R.id.pb_converting);

        progressText = rootView.findViewById(R.id.recognize_progress);
        progressBar = rootView.findViewById(R.id.convert_progress);
        covertView = rootView.findViewById(R.id.covert_text_linear);
        GlobalUtils.forbidViewNightMode(covertView, 0);

        optionsView = rootView.findViewById(R.id.ll_options);
        aiSummaryView = rootView.findViewById(R.id.tv_text_ai_summary);
        copyAllView = rootView.findViewById(R.id.tv_copy_all);
        editTextView = rootView.findViewById(R.id.tv_edit_text);
        exportTextView = rootView.findViewById(R.id.tv_export_text);
        subRoleView = rootView.findViewById(R.id.tv_sub_role);

        leftOptionsView = rootView.findViewById(R.id.v_left_options);
        rightOptionsView = rootView.findViewById(R.id.v_right_options);

        ItemEffectUtils.applyPressEffect(aiSummaryView);
        ItemEffectUtils.applyPressEffect(copyAllView);
        ItemEffectUtils.applyPressEffect(editTextView);
        ItemEffectUtils.applyPressEffect(exportTextView);

        // The callback keeps the animator from the press-scale effect so a later transcription
        // start can cancel it.
        ItemEffectUtils.applyScaleEffect(covertView, new AnimatorCallback() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                convertAnimator = animation;
            }
        });

        // 支持智能摘要服务时才显示摘要入口
        if (GlobalUtils.isSupportSmartServiceApp(getActivity().getApplication())) {
            aiSummaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debugTagged(TAG, "mAiSummaryIconTv onClick");
                    // Ignores rapid repeat taps so only one summary panel or confirmation dialog
                    // opens.
                    if (ViewTouchUtils.isFastClick(v)) {
                        return;
                    }
                    // Reports the tap; isSummaryIncluded also stores in the view model whether
                    // item 0 is already a summary.
                    ReportManager.getInstance().setPlayFlag("8", isSummaryIncluded());
                    // When offline summary is off but an offline model is available, the user is
                    // asked first and confirming turns offline summary on before starting; in
                    // every other case the summary starts at once.
                    if (!SoundRecordSPUtils.isOfflineSummaryOpened(context) && OfflineModelManager.isOfflineModelAvailable()) {
                        shareDialog = SpeechDialogUtil.getInstance().showOpenOfflineModelDialog(getActivity(),
                                getResources().getString(R.string.open_the_offline_summary_content),
                                ClickListenerWrapper.wrap((DialogInterface dialog, int which) -> {
                                    OfflineModelManager.openOfflineSummary();
                                    clickStartMelbeLia();
                                }));
                    } else {
                        clickStartMelbeLia();
                    }
                }
            });
        } else {
            aiSummaryView.setVisibility(View.GONE);
        }
        copyAllView.setOnClickListener(v -> onCopyClick(v));
        editTextView.setOnClickListener(v -> onEditTextClick(v));

        GlobalUtils.forbidViewNightMode(aiSummaryView, 0);
        GlobalUtils.forbidViewNightMode(editTextView, 0);
        GlobalUtils.forbidViewNightMode(copyAllView, 0);
        GlobalUtils.forbidViewNightMode(exportTextView, 0);

        Drawable aiSummaryIcon = SymbolUtils.getIconSymbolDrawable(context,
                1075701, R.drawable.icon_ai_summary);
        Drawable editTextIcon = SymbolUtils.getIconSymbolDrawable(context,
                1073216, R.drawable.convert_edit_svg);
        Drawable copyAllIcon = SymbolUtils.getIconSymbolDrawable(context,
                1073304, R.drawable.convert_copy_svg);
        Drawable exportTextIcon = SymbolUtils.getIconSymbolDrawable(context,
                1075700, R.drawable.shared_export);
        aiSummaryView.setCompoundDrawablesWithIntrinsicBounds(null, aiSummaryIcon, null, null);
        editTextView.setCompoundDrawablesWithIntrinsicBounds(null, editTextIcon, null, null);
        copyAllView.setCompoundDrawablesWithIntrinsicBounds(null, copyAllIcon, null, null);
        exportTextView.setCompoundDrawablesWithIntrinsicBounds(null, exportTextIcon, null, null);
        exportTextView.setOnClickListener(v -> onExportClick(v));

        // The speaker-role button appears only when sub-role conversion is supported; both the
        // plain and the chosen icon are prepared, the chosen one tinted with the main color and
        // using the material variant on OS 14+ with system color mode.
        if (GlobalUtils.isSupportSubRoleConvert()) {
            GlobalUtils.forbidViewNightMode(subRoleView, 0);
            roleDrawable = SymbolUtils.getIconSymbolDrawable(context,
                    1073718, R.drawable.convert_role_svg);
            roleChooseDrawable = SymbolUtils.getSymbolDrawable2(context,
                    1073718,
                    context.getColor(R.color.os4_main_color),
                    !(OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable())
                            ? R.drawable.convert_role_choose_svg
                            : R.drawable.material_convert_role_choose_svg);

            subRoleView.setCompoundDrawablesWithIntrinsicBounds(null, roleDrawable, null, null);
            ItemEffectUtils.applyPressEffect(subRoleView);
            subRoleView.setOnClickListener(v -> onRoleClick(v));
            subRoleView.setVisibility(View.VISIBLE);
            SystemFontScale.limitTextViewFontSize(context, subRoleView, 4);
        }

        // Gives each action the same button role text for accessibility services.
        SoundRecordSPUtils.setAccessibilityRoleDescription(editTextView, context.getResources().getString(R.string.button_talkback));
        SoundRecordSPUtils.setAccessibilityRoleDescription(editTextView, context.getResources().getString(R.string.button_talkback));
        SoundRecordSPUtils.setAccessibilityRoleDescription(copyAllView, context.getResources().getString(R.string.button_talkback));
        SoundRecordSPUtils.setAccessibilityRoleDescription(exportTextView, context.getResources().getString(R.string.button_talkback));
        SoundRecordSPUtils.setAccessibilityRoleDescription(subRoleView, context.getResources().getString(R.string.button_talkback));

        // The state description follows the current role setting: text_close while roles are on,
        // talkback_role_enable while they are off.
        if (viewModel != null && viewModel.isOpenConvertRole()) {
            ViewCompat.setStateDescription(subRoleView, context.getResources().getString(R.string.text_close));
        } else {
            ViewCompat.setStateDescription(subRoleView, context.getResources().getString(R.string.talkback_role_enable));
        }

        // Caps the font scale of the four action labels except when OverseasUtils.isOverseas() is
        // true; the role label is capped inside the sub-role branch regardless.
        if (!OverseasUtils.isOverseas()) {
            SystemFontScale.limitTextViewFontSize(context, aiSummaryView, 4);
            SystemFontScale.limitTextViewFontSize(context, copyAllView, 4);
            SystemFontScale.limitTextViewFontSize(context, editTextView, 4);
            SystemFontScale.limitTextViewFontSize(context, exportTextView, 4);
        }

        // Restores the stored progress, so a task that already reported, say, 30 percent shows 30
        // percent as soon as the view appears.
        progressBar.setIndicatorSize(VPixelUtils.dp2Px(44));
        progressBar.setProgress(progress);
        progressText.setText(formatProgressText(progress));
        covertView.setOnClickListener(v -> onConvertClick(v));
        // With a screen reader on, each time the node info is built the current percentage becomes
        // the description and a 1001 refresh loop is scheduled 2.5 s later.
        if (AccessibilityUtils.isTalkBackEnabled(context)) {
            ViewCompat.setAccessibilityDelegate(convertingLayout, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setContentDescription(formatProgressText(progress));
                    handler.sendEmptyMessageDelayed(1001, 2500);
                }
            });
        }

        dividerLineBottom = rootView.findViewById(R.id.divideLine_bottom);
        GlobalUtils.forbidViewNightMode(dividerLineBottom, 0);

        // In multi-window the visible parts depend on the window height; otherwise only the spacer
        // weights need setting.
        if (multiWindowViewModel.isMultiWindow()) {
            updateConvertViewByProgress(multiWindowViewModel.getWindowHeight());
        } else {
            updateLayoutWeights();
        }
    }

    /**
     * Taps are ignored in convert state 3, the state onProgress sets while a task reports
     * progress.
     */
    private void onConvertClick(View v) {
        if (3 == viewModel.getConvertState()) {
            return;
        }
        // Publishes a start request on "detail_start_convert" unless a provider exists and
        // isActive(2) returns true; without a provider the request is always sent.
        if (detailProvider != null && !detailProvider.isActive(2)) {
            LiveDataBus.getInstance().getNoStickyLiveData("detail_start_convert", Bundle.class).setValue(null);
        }
    }

    /**
     * Builds a summary item of type 10001 for the played file, with three heading strings and the
     * result as content, hands it to detailDataListener with the file path, and announces page 3
     * as shown; an empty result changes nothing.
     */
    final void insertAiSummaryText(String result) {
        Logger.debugTagged(TAG, "insertAiSummaryText result=" + result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        SummaryRecognizeItem item = new SummaryRecognizeItem();
        item.setRecFileId(viewModel.getPlayFileId());
        // 10001 为摘要条目类型
        item.setTextType(10001);
        // The three headings go into the item in the order title, digest, to-do.
        item.setSummarySpanText(new String[]{context.getString(R.string.smart_summary_title_text),
                context.getString(R.string.smart_summary_digest_text),
                context.getString(R.string.smart_summary_todo_text)});
        item.setContent(result);
        if (detailDataListener != null) {
            detailDataListener.onSummaryUpdated(item, viewModel.getPlayFilePath());
        }
        notifyListChange(true, 3);
        // With a summary present the copy action becomes rtot_copy, matching showCopyDialog, which
        // then offers a choice of what to copy.
        if (copyAllView != null) {
            copyAllView.setText(getString(R.string.rtot_copy));
        }
    }

    private void retryMelbeLia() {
        startMelbeLia(true);
    }

    /**
     * Both view models are scoped to the activity, so sibling fragments see the same recognized
     * items and window state.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
        editDataHolder = RecognizeEditViewModel.getInstance();
        // Pending items fully replace the shared list; a null or empty pending list leaves it
        // untouched.
        if (pendingRecognizeItems != null && !pendingRecognizeItems.isEmpty()) {
            viewModel.getRecognizeItems().clear();
            viewModel.getRecognizeItems().addAll(pendingRecognizeItems);
        }
    }

    /**
     * Chooses the first visible state from the shared list, then gets the playback service and
     * binds the recognition service, which hands its binder to convertTaskCallbacks.
     */
    private void initData() {
        if (viewModel.getRecognizeItems().isEmpty()) {
            if (viewModel.isConverting()) {
                // The fade must be cancelled before the layout is shown, because its cancel
                // listener sets convertingLayout to GONE.
                if (convertAnimatorSet != null && convertAnimatorSet.isRunning()) {
                    convertAnimatorSet.cancel();
                }
                convertingLayout.setVisibility(View.VISIBLE);
                hideBlankView();
            } else {
                convertingLayout.setVisibility(View.GONE);
            }
            hideLrcView();
        } else {
            convertingLayout.setVisibility(View.GONE);
            showLrcView();
            if (lrcLayoutView != null) {
                lrcLayoutView.setLrcInfoList(viewModel.getRecognizeItems());
                // Skips the summary row when scrolling: for [summary, line A, line B] the list
                // opens at position 1 so line A is at the top.
                int firstPosition = (!viewModel.getRecognizeItems().isEmpty()
                        && 10001 == viewModel.getRecognizeItems().get(0).getTextType()) ? 1 : 0;
                Logger.debugTagged(TAG, "initData firstPosition:" + firstPosition);
                lrcLayoutView.lrcRecyclerViewScrollToPosition(firstPosition);
            }
        }
        waveController = PlaybackManager.getInstance().getPlaybackService();
        ServiceController.getInstance().bindService(context, convertTaskCallbacks);
    }

    /**
     * Inflates the blank state from its stub on first call only and sets the lottie color key
     * paths; text and button setup follow only when no task is running and the fragment is
     * attached.
     */
    private void initBlankView() {
        if (blankView != null) {
            return;
        }
        if (rootView == null) {
            return;
        }

        ViewStub stub = rootView.findViewById(R.id.stub_blank);
        if (stub == null) {
            return;
        }
        stub.inflate();

        blankView = rootView.findViewById(R.id.blank);
        String[] keys = getResources().getStringArray(R.array.no_content_lottie_color_key);
        List<String[]> keyPaths = new ArrayList<>();
        keyPaths.add(keys);
        blankView.setLottieKeyPaths(keyPaths);
        // While converting, the blank view keeps its default text and button; initBlankButton is
        // not reached, so blankButton stays unset.
        if (viewModel.isConverting()) {
            return;
        }

        if (!isAdded()) {
            Logger.debugTagged(TAG, "initBlankView not attached to Activity");
            return;
        }
        View blankAssistTextView = blankView.getBlankAssistTextView();
        if (blankAssistTextView instanceof VBlankTextView) {
            ((VBlankTextView) blankAssistTextView).setHasSetCustomGravity(true);
        }

        // The assist text and button label depend on isConvertListenerEnabled; the assist text is
        // set only in the enabled case.
        if (GlobalUtils.isConvertListenerEnabled()) {
            blankView.setBlankAssistText(getString(R.string.offline_covert_click_start));
            View blankFirstButton = blankView.getFirstCenterButtonView();
            if (blankFirstButton instanceof VButton) {
                ((VButton) blankFirstButton).setText(getString(R.string.offline_covert_text));
            }
        } else {
            View blankFirstButton = blankView.getFirstCenterButtonView();
            if (blankFirstButton instanceof VButton) {
                ((VButton) blankFirstButton).setText(getString(R.string.rtot_recording_to_text));
            }
        }
        initBlankButton();
    }

    /**
     * Takes the blank view's first center button and picks its icon and colors by region and
     * theme; the cast assumes that button is a VButton.
     */
    private void initBlankButton() {
        if (blankView != null) {
            blankButton = (VButton) blankView.getFirstCenterButtonView();
        }
        if (blankButton == null) {
            return;
        }
        // Overseas builds tint the icon, stroke and text with the refreshed system color when
        // MaterialYouUtils reports the overlay enabled, and use fixed resources otherwise.
        if (OverseasUtils.isOverseas()) {
            if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                blankButton.setIcon(DrawableUtils.getTintedDrawable(context,
                        R.drawable.ic_blank_convert));
                blankButton.setStrokeColor(ThemeColorUtils.refreshSystemColor(context));
                blankButton.setTextColor(ThemeColorUtils.refreshSystemColor(context));
            } else {
                blankButton.setIcon(context.getDrawable(R.drawable.ic_blank_convert));
                blankButton.setStrokeColor(context.getColor(R.color.text_convert));
            }
        } else {
            if ((OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable())) {
                blankButton.setIcon(context.getDrawable(R.drawable.material_ic_blank_convert));
            } else {
                blankButton.setIcon(context.getDrawable(R.drawable.ic_blank_convert));
            }
        }
        // A tap here sends the same start request as a tap on the start-transcription view.
        blankButton.setOnClickListener(v -> onStartConvertClick(v));
    }

    /**
     * Uses a 300 ms window to drop double taps, then sends the start request unless the provider
     * reports isActive(3).
     */
    private void onStartConvertClick(View v) {
        if (ViewTouchUtils.isFastClickWithin(v, 300)) {
            return;
        }
        if (detailProvider != null && !detailProvider.isActive(3)) {
            LiveDataBus.getInstance().getNoStickyLiveData("detail_start_convert", Bundle.class).setValue(null);
        }
    }

    /**
     * Lazily inflates the text list once; the calls that follow depend on viewModel already
     * holding the recognized items.
     */
    private void initLrcView() {
        if (lrcLayoutView != null) {
            return;
        }
        if (rootView == null) {
            return;
        }

        ViewStub stub = rootView.findViewById(R.id.stub_lrc_list);
        if (stub == null) {
            return;
        }
        stub.inflate();

        lrcLayoutView = rootView.findViewById(R.id.lrc_layout_view);
        if (lrcLayoutView == null) {
            return;
        }
        // Tap, long-press and summary-close events from the list all come to lrcItemClickListener.
        lrcLayoutView.setOnLrcItemClickListener(lrcItemClickListener);

        // Applies the current role setting immediately so a freshly created list matches the role
        // button.
        if (GlobalUtils.isSupportSubRoleConvert()) {
            lrcLayoutView.setIsOpenSubRole(viewModel.getRecognizeItems(), viewModel.isOpenConvertRole());
        }
        lrcLayoutView.setAiSummaryItemAddAnimation();
    }

    /**
     * doIdleWork posts true to this key, which triggers the one-time setup in onFocusChanged.
     */
    private void observeFocusChange() {
        LiveDataBus.getInstance().getNoStickyLiveData("on_focus_change_call_back", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onFocusChanged));
    }

    /**
     * Registered only after initView so every handler finds its views; all observers except the
     * local-model switch observer are tied to the view lifecycle, and that one is removed in
     * onDestroy.
     */
    private void observeViewModel() {
        viewModel.getSummaryResultLiveData().observe(getViewLifecycleOwner(), this::onSummaryResult);

        viewModel.getPlayTimeLiveData().observe(getViewLifecycleOwner(), this::onWaveTimeChanged);

        viewModel.getConvertStateLiveData().observe(getViewLifecycleOwner(), this::updateCurrentPage);

        viewModel.getIsOpenConvertRoleLiveData().observe(getViewLifecycleOwner(), this::onSubRoleOpenChanged);

        LiveDataBus.getInstance().getLiveData("isNeedUpdateText")
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onNeedUpdateText));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_show_pop_convert_export", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onShowExportPop));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_convert_text_clip", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onConvertClipChanged));

        multiWindowViewModel.getWindowHeightLiveData().observe(getViewLifecycleOwner(), this::onWindowHeightChanged);

        // The switch observer is registered only where a local model is supported.
        if (OfflineModelManager.isLocalLMSupported()) {
            OfflineModelManager.registerSwitchObserver(localLmSwitchObserver);
        }
    }

    /**
     * A non-empty summary result refreshes state from the service, passes the text on when
     * sub-roles are supported, and marks the file as having text; empty results are ignored.
     */
    private void onSummaryResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            updateRecognize();
            if (GlobalUtils.isSupportSubRoleConvert() && detailDataListener != null) {
                detailDataListener.setSummary(result);
            }
            viewModel.setHasConvertText(true);
            // On devices other than phones the summary panel is closed once the result arrives.
            if (!DeviceUtils3.isPhone()) {
                MelbeLiaManager.getInstance().onClose();
            }
        }
    }

    /**
     * The posted value is not used; the current position is read from the playback service
     * instead.
     */
    private void onWaveTimeChanged(Long aLong) {
        if (waveController != null) {
            long position = waveController.getCurrentPosition();
            // With lastWaveTime 1000, position 1015 is skipped (a difference of 15), while 1030
            // scrolls the list without animation and becomes the new lastWaveTime.
            if (position != lastWaveTime && Math.abs(lastWaveTime - position) > 20L) {
                scrollLrcToPosition(position, false);
                lastWaveTime = position;
            }
        }
    }

    /**
     * Redraws the role button for the new setting and pushes it to the list, which regroups items
     * by speaker role.
     */
    private void onSubRoleOpenChanged(Boolean isOPenRole) {
        Logger.debugTagged(TAG, "getIsOpenConvertRoleLiveData  isOPenRole:" + isOPenRole);
        int color = context.getColor(R.color.os4_main_color);
        // The main color is replaced by the system color only when the overlay is enabled and
        // refreshSystemColor returns something other than -1.
        if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)
                && ThemeColorUtils.refreshSystemColor(context) != -1) {
            color = ThemeColorUtils.refreshSystemColor(context);
        }
        Drawable drawable = SymbolUtils.getIconSymbolDrawable(context,
                1073718, R.drawable.convert_role_svg);
        Drawable chooseDrawable = SymbolUtils.getSymbolDrawable2(context,
                1073718, color,
                (!(OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable())
                        ? R.drawable.convert_role_choose_svg
                        : R.drawable.material_convert_role_choose_svg));

        // The chosen icon and accent color are used while roles are on; the plain icon and
        // convert_icon_text_os6 are used while they are off.
        subRoleView.setCompoundDrawablesWithIntrinsicBounds(null,
                isOPenRole ? chooseDrawable : drawable, null, null);
        subRoleView.setTextColor(!isOPenRole ? context.getColor(R.color.convert_icon_text_os6) : color);

        if (lrcLayoutView != null) {
            lrcLayoutView.setIsOpenSubRole(viewModel.getRecognizeItems(), isOPenRole);
        }
    }

    /**
     * Reacts to "isNeedUpdateText" only for the file on screen, while attached, and when the edit
     * holder's selected index is 2; toEditPage sets that index to 0.
     */
    private void onNeedUpdateText(Object playFilePath) {
        if (!TextUtils.isEmpty(viewModel.getPlayFilePath())
                && viewModel.getPlayFilePath().equals(playFilePath)
                && isAdded()
                && 2 == editDataHolder.getSelectedIndex()) {
            Logger.debugTagged(TAG, "setLrcInfos  IS_NEED_UPDATE_TEXT:");
            updateRecognize();
            // Puts a summary with content back at the head of the edit list if it is missing
            // there, so the summary row survives the sync.
            RecognizeItem oldRecognizeItemFirst = editDataHolder.getSummaryItem();
            if (oldRecognizeItemFirst != null
                    && !TextUtils.isEmpty(oldRecognizeItemFirst.getContent())
                    && !editDataHolder.getRecognizeItems().contains(oldRecognizeItemFirst)) {
                editDataHolder.getRecognizeItems().add(0, oldRecognizeItemFirst);
            }
            // An empty list announces both page 3 and page 0 as hidden; a list that does not start
            // with a summary announces only page 3 as hidden.
            if (editDataHolder.getRecognizeItems().isEmpty()) {
                notifyListChange(false, 3);
                notifyListChange(false, 0);
            } else {
                if (10001 != editDataHolder.getRecognizeItems().get(0).getTextType()) {
                    notifyListChange(false, 3);
                }
            }
            // Copies the edited items into the shared list and then re-applies that shared list,
            // which updates the text view and convert state.
            setLrcInfos(editDataHolder.getRecognizeItems());
            updateTempContentFromBackground(viewModel.getRecognizeItems());
            if (detailDataListener != null) {
                detailDataListener.setTitle(viewModel.getPlayFilePath());
            }
        }
    }

    /**
     * Shows the blank state when the convert mode is 1, no task runs, the list has no text and the
     * view model allows it, hiding every other view and clearing the has-text flag.
     */
    private void onShowExportPop(Bundle bundle) {
        if (1 == viewModel.getConvertMode()
                && !viewModel.isConverting()
                && TextUtils.isEmpty(viewModel.getStatusText())
                && viewModel.canShowBlank()) {
            showBlankView();
            optionsView.setVisibility(View.GONE);
            convertingLayout.setVisibility(View.GONE);
            if (lrcLayoutView != null) {
                lrcLayoutView.setVisibility(View.GONE);
            }
            viewModel.setHasConvertText(false);
        }
    }

    private void onConvertClipChanged(Boolean isAllowClip) {
        viewModel.setAllowClip(isAllowClip);
    }

    /**
     * Heights of zero or below are ignored, so layout passes that report no size do not hide
     * everything.
     */
    private void onWindowHeightChanged(Integer height) {
        if (height <= 0) {
            return;
        }
        updateConvertViewByProgress(height);
    }

    /**
     * Debounced so a double tap opens only one copy dialog.
     */
    private void onCopyClick(View v) {
        if (ViewTouchUtils.isFastClick(v)) {
            return;
        }
        showCopyDialog();
    }

    /**
     * Opens the editor on the row the list currently highlights; nothing happens before the list
     * exists.
     */
    private void onEditTextClick(View v) {
        if (lrcLayoutView != null) {
            Logger.debugTagged(TAG, "mTvEditText.setOnClickListener");
            toEditPage(lrcLayoutView.getCurrentHighLightRecognizeItem());
        }
    }

    private void onExportClick(View v) {
        if (ViewTouchUtils.isFastClick(v)) {
            return;
        }
        onExportText();
    }

    private void onRoleClick(View v) {
        onChangeRoleState();
    }

    /**
     * Flips the role setting; the listener gets the new value before the view model is updated,
     * and the view model's LiveData redraws the button through onSubRoleOpenChanged.
     */
    private void onChangeRoleState() {
        Logger.debugTagged(TAG, "changeRoleState");
        boolean isOpenConvertRole = viewModel.isOpenConvertRole();
        if (detailDataListener != null) {
            detailDataListener.onFlagChanged(viewModel.getPlayFilePath(), !isOpenConvertRole);
        }
        viewModel.setIsOpenConvertRole(!isOpenConvertRole);

        if (viewModel != null && isOpenConvertRole) {
            ViewCompat.setStateDescription(subRoleView, context.getResources().getString(R.string.text_close));
        } else {
            ViewCompat.setStateDescription(subRoleView, context.getResources().getString(R.string.talkback_role_enable));
        }

        ReportManager.getInstance().setPlayFlag("4", isSummaryIncluded());
    }

    /**
     * Sets page margins on the bottom divider, lets the list refresh its own layout, and gives
     * both side spacers the same weight around the action row.
     */
    private void updateLayoutWeights() {
        if (dividerLineBottom == null) {
            Logger.debugTagged(TAG, "setLayoutParams dividerLineBottom is null");
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerLineBottom.getLayoutParams();
        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_page_margin), 0, getResources().getDimensionPixelOffset(R.dimen.common_page_margin), 0);
        if (lrcLayoutView != null) {
            lrcLayoutView.updateLayoutParams();
        }

        // The weight is 1 on non-tablets, 1.2 on tablets and 1.2 / 2 = 0.6 on tablets in
        // multi-window, which changes how much room the spacers take beside the actions.
        float weight = 1;
        if (DeviceUtils3.isTablet()) {
            Configuration configuration = getResources().getConfiguration();
            int orientation = configuration.orientation;
            if (multiWindowViewModel.isMultiWindow()) {
                weight = 1.2F / 2;
            } else {
                weight = 1.2F;
            }
        }
        LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) leftOptionsView.getLayoutParams();
        layoutParamsLeft.weight = weight;
        leftOptionsView.setLayoutParams(layoutParamsLeft);

        LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) rightOptionsView.getLayoutParams();
        layoutParamsRight.weight = weight;
        rightOptionsView.setLayoutParams(layoutParamsRight);
    }

    /**
     * 多窗口下根据窗口高度更新转化显示页面
     */
    private void updateConvertViewByProgress(int currentProgress) {
        // Below 350 everything is hidden, including the start view, divider and options; 350 and
        // above both show the blank view for convert state 1 with no text and otherwise let
        // updateCurrentPage decide, so 400 and 800 behave the same here.
        if (currentProgress < 350) {
            hideLrcView();
            if (convertAnimatorSet != null && convertAnimatorSet.isRunning()) {
                convertAnimatorSet.cancel();
            }
            hideBlankView();
            covertView.setVisibility(View.GONE);
            dividerLineBottom.setVisibility(View.GONE);
            optionsView.setVisibility(View.GONE);
        } else if (currentProgress < 450) {
            if (1 == viewModel.getConvertState()
                    && TextUtils.isEmpty(viewModel.getStatusText())) {
                if (blankView != null) {
                    blankView.setVisibility(View.VISIBLE);
                }
            } else {
                updateCurrentPage(viewModel.getConvertState());
            }
            dividerLineBottom.setVisibility(View.VISIBLE);
        } else {
            if (1 == viewModel.getConvertState()
                    && TextUtils.isEmpty(viewModel.getStatusText())) {
                if (blankView != null) {
                    blankView.setVisibility(View.VISIBLE);
                }
            } else {
                updateCurrentPage(viewModel.getConvertState());
            }
            dividerLineBottom.setVisibility(View.VISIBLE);
        }

        // While the AI summary panel is showing, the panel is resized for the multi-window state
        // or resumed; otherwise the spacer weights are recomputed.
        if ((Boolean) viewModel.getAiSummaryShowLive().getValue()) {
            if (multiWindowViewModel.isMultiWindow()) {
                MelbeLiaManager.getInstance().setPanelMode(multiWindowViewModel.getMultiWindowState());
            } else {
                MelbeLiaManager.getInstance().onResume();
            }
        } else {
            updateLayoutWeights();
        }
    }


    /**
     * 根据转写状态更新页面
     */
    private void updateCurrentPage(Integer state) {
        // Maps a convert state to visible views: 1 shows text or the empty state, 4 shows text,
        // any other value except 5 shows the progress ring, and 5 changes nothing. Calls before
        // initView or while detached return early.
        Logger.debugTagged(TAG, "updateCurrentPage state:" + state);
        if (covertView == null
                || !isAdded()
                || getActivity() == null) {
            return;
        }

        if (5 == state) {
            return;
        }

        Logger.debugTagged(TAG, "updateCurrentPage detailPageViewModel.getConvertViewType():"
                + viewModel.getViewMode());
        // Entering state 3 cancels the start view's press animation and resets its scale 200 ms
        // later, so it does not stay shrunk.
        if (3 == state && convertAnimator != null) {
            convertAnimator.cancel();
            covertView.postDelayed(() -> resetCovertAnimation(), 200);
        }

        covertView.setConvertViewType(viewModel.getViewMode());
        covertView.setConvertState(state, "updateCurrentPage");
        // State 1 counts as having text only if the list holds something besides a lone summary:
        // [summary] shows the empty state, [summary, line] shows the text.
        if (1 == state) {
            if (!viewModel.getRecognizeItems().isEmpty() && !(viewModel.getRecognizeItems().size() == 1
                    && viewModel.getRecognizeItems().get(0).getTextType() == 10001)) {
                showOptionsView();
            } else {
                showEmptyConvert();
            }
        } else if (4 == state) {
            showOptionsView();
        } else {
            showConvertingProgress();
        }

        // The copy label reflects whether the view model holds a summary with content.
        RecognizeItem summaryInfo = viewModel.getSummaryItem();
        if (summaryInfo == null || TextUtils.isEmpty(summaryInfo.getContent())) {
            copyAllView.setText(getString(R.string.convert_copy_all));
        } else {
            copyAllView.setText(getString(R.string.rtot_copy));
        }
    }

    /**
     * The start view is hidden only when the blank view may be shown, and the fade to the blank
     * view is built on first use.
     */
    private void showEmptyConvert() {
        Logger.debugTagged(TAG, "showEmptyConvert");
        hideCovertView();
        if (convertAnimatorSet == null) {
            initConvertAnimator();
        }
        convertAnimatorSet.start();
    }

    /**
     * Makes sure the blank view exists, then fades it in while the options, progress and text fade
     * out together over 100 ms.
     */
    private void initConvertAnimator() {
        if (blankView == null) {
            initBlankView();
        }
        blankAlphaAnimator = ObjectAnimator.ofFloat(blankView, "alpha", 0, 1);
        optionsAlphaAnimator = ObjectAnimator.ofFloat(optionsView, "alpha", 1, 0);
        convertingAlphaAnimator = ObjectAnimator.ofFloat(convertingLayout, "alpha", 1, 0);
        lrcAlphaAnimator = ObjectAnimator.ofFloat(lrcLayoutView, "alpha", 1, 0);

        convertAnimatorSet = new AnimatorSet();
        convertAnimatorSet.playTogether(blankAlphaAnimator, optionsAlphaAnimator, convertingAlphaAnimator, lrcAlphaAnimator);
        convertAnimatorSet.setDuration(100L);
        convertAnimatorSet.setInterpolator(new PathInterpolator(0.65F, 0.0F, 0.35F, 1.0F));
        // The start listener shows the blank view at alpha 0 so the fade has something to reveal;
        // end and cancel both hide the other views and reset their alpha to 1 so they are opaque
        // the next time they are shown.
        convertAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                if (blankView == null) {
                    return;
                }
                showBlankView();
                blankView.setAlpha(0.0F);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (blankView == null) {
                    return;
                }
                blankView.setAlpha(1.0F);
                optionsView.setVisibility(View.GONE);
                optionsView.setAlpha(1.0F);
                convertingLayout.setVisibility(View.GONE);
                convertingLayout.setAlpha(1.0F);
                if (lrcLayoutView != null) {
                    lrcLayoutView.setVisibility(View.GONE);
                    lrcLayoutView.setAlpha(1.0F);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (blankView == null) {
                    return;
                }
                blankView.setAlpha(1.0F);
                optionsView.setVisibility(View.GONE);
                optionsView.setAlpha(1.0F);
                convertingLayout.setVisibility(View.GONE);
                convertingLayout.setAlpha(1.0F);
                if (lrcLayoutView != null) {
                    lrcLayoutView.setVisibility(View.GONE);
                    lrcLayoutView.setAlpha(1.0F);
                }
            }
        });
    }

    /**
     * The blank view appears only when the window is tall enough and the list has no text.
     */
    private void showBlankView() {
        Logger.debugTagged(TAG, "showBlankView");
        if (blankView == null) {
            initBlankView();
        }
        if (blankView != null && shouldShowBlankView()
                && TextUtils.isEmpty(viewModel.getStatusText())) {
            blankView.showNoAnim();
            blankView.darkModeChange();
        }
    }

    /**
     * The running fade is cancelled first because its cancel listener hides options and text;
     * doing it later would undo the visibility set below.
     */
    private void showOptionsView() {
        if (convertAnimatorSet != null && convertAnimatorSet.isRunning()) {
            convertAnimatorSet.cancel();
        }
        covertView.setVisibility(View.GONE);
        convertingLayout.setVisibility(View.GONE);
        showLrcView();
        optionsView.setVisibility(View.VISIBLE);
        hideBlankView();
    }

    /**
     * A null binder means the service connection was dropped, so it is bound again to keep
     * progress updates coming.
     */
    private void showConvertingProgress() {
        if (recognizeService == null) {
            ServiceController.getInstance().bindService(context, convertTaskCallbacks);
        }
        if (convertAnimatorSet != null && convertAnimatorSet.isRunning()) {
            convertAnimatorSet.cancel();
        }
        hideBlankView();
        hideLrcView();
        optionsView.setVisibility(View.GONE);
        convertingLayout.setVisibility(View.VISIBLE);
        hideCovertView();
    }

    private void hideBlankView() {
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }
    }

    /**
     * In a multi-window of height 300 or less the start view stays visible, because no blank view
     * will replace it.
     */
    private void hideCovertView() {
        if (shouldShowBlankView()) {
            covertView.setVisibility(View.GONE);
        }
    }

    private void hideLrcView() {
        if (lrcLayoutView != null) {
            lrcLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the list if needed, loads the shared items and copies the list content into the
     * status text, which other methods test to decide whether there is text; visibility is set
     * after the next layout pass.
     */
    public void showLrcView() {
        if (lrcLayoutView == null) {
            initLrcView();
        }
        lrcLayoutView.setLrcInfoList(viewModel.getRecognizeItems());
        viewModel.setStatusText(getLrcContent());
        if (lrcLayoutView != null) {
            lrcLayoutView.post(new Runnable() {
                @Override
                public void run() {
                    if (lrcLayoutView == null) {
                        return;
                    }
                    lrcLayoutView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * With a summary present a three-way choice opens; otherwise the transcript
     * (getConvertText(2)) is copied at once.
     */
    private void showCopyDialog() {
        RecognizeItem summaryRecognizeItem = viewModel.getSummaryItem();
        if (summaryRecognizeItem != null && !TextUtils.isEmpty(summaryRecognizeItem.getContent())) {
            String[] stringArray = new String[]{getString(R.string.copy_ai_summary_only),
                    getString(R.string.copy_original_only), getString(R.string.copy_both_all)};
            SpeechDialogUtil.getInstance().showListDialogWithTitle(activity, stringArray, (DialogInterface dialog, int which) -> onCopyOptionClick(dialog, which),
                    R.string.rtot_copy);
        } else {
            copyToClipboard(viewModel.getConvertText(2));
            ReportManager.getInstance().setPlayFlag("1", isSummaryIncluded());
        }
    }

    /**
     * Options are ordered summary only, original only, both, so index 0 asks getConvertText(1),
     * index 1 asks 2 and index 2 asks 3; any other index leaves the text empty and nothing is
     * copied.
     */
    private void onCopyOptionClick(DialogInterface dialog, int which) {
        String copyText = "";
        switch (which) {
            case 0:
                copyText = viewModel.getConvertText(1);
                ReportManager.getInstance().setPlayFlag("1-2", viewModel.getIsIncludeSummaryText());
                break;
            case 1:
                copyText = viewModel.getConvertText(2);
                ReportManager.getInstance().setPlayFlag("1-1", viewModel.getIsIncludeSummaryText());
                break;
            case 2:
                copyText = viewModel.getConvertText(3);
                ReportManager.getInstance().setPlayFlag("1-3", viewModel.getIsIncludeSummaryText());
                break;
            default:
                break;
        }
        copyToClipboard(copyText);
    }

    /**
     * Empty text or a missing activity means no clip and no toast.
     */
    private void copyToClipboard(String copyText) {
        if (activity != null && !TextUtils.isEmpty(copyText)) {
            ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("SoundRecord", copyText));
            ToastUtils.showToast(app.PlaybackManager.getInstance().getApplication(),
                    context.getString(R.string.copied));
        }
    }

    private void onExportText() {
        ReportManager.getInstance().setPlayFlag("3", isSummaryIncluded());
        showShareDialog(2);
    }

    /**
     * A file already marked saved by the listener asks before replacing its summary; without a
     * listener nothing starts.
     */
    private void clickStartMelbeLia() {
        Logger.debugTagged(TAG, "clickStartMelbeLia");
        if (detailDataListener == null) {
            return;
        }
        if (detailDataListener.isSaved(viewModel.getPlayFilePath())) {
            showSummaryReplaceDialog();
            return;
        }
        startMelbeLia(false);
    }

    private void showSummaryReplaceDialog() {
        SpeechDialogUtil.getInstance().showRetryDialog(context, (DialogInterface dialog, int which) -> onSummaryRetryClick(dialog, which));
    }

    /**
     * The retry is posted to the handler so it runs after the dialog click has finished.
     */
    private void onSummaryRetryClick(DialogInterface dialog, int which) {
        Logger.debugTagged(TAG, "showSummaryRetryDialog onClick");
        handler.post(() -> retryMelbeLia());
    }

    /**
     * Sends the current list text to the summary panel attached to the activity's content view and
     * marks the summary as started with action 4; nothing happens if the text is not supported for
     * summary.
     */
    private void startMelbeLia(boolean isTryAgain) {
        Logger.debugTagged(TAG, "startMelbeLia isTryAgain : " + isTryAgain);
        String text = getLrcContent();
        if (!MelbeLiaManager.getInstance().isSupportAiSummary(activity, text)) {
            return;
        }
        ReportManager.getInstance().setPlayToggle("1", isTryAgain);
        MelbeLiaManager.getInstance().startMelbeLia(activity.getApplication(), this,
                activity.findViewById(android.R.id.content), text, viewModel.getPlayFileId(), summaryCallback);
        viewModel.setSummaryStarted(true);
        viewModel.setSummaryAction(4);
    }

    // The summary panel's insert (button 4) puts the summary into the text; closing needs nothing here.
    private final ConfigButtonCallback summaryCallback = new ConfigButtonCallback() {
        @Override
        public void onSelect(BaseConfigBtnBean selectedItem, String selectedString) {
            dealAiSummaryInsert(selectedString);
        }

        @Override
        public void onClose() {
        }
    };

    /**
     * Besides returning whether item 0 is a summary, stores that flag in the view model, where the
     * copy and share reports read it; an empty list gives false.
     */
    private boolean isSummaryIncluded() {
        Logger.debugTagged(TAG, "includeSummaryText:");
        boolean isIncluded = !viewModel.getRecognizeItems().isEmpty() &&
                viewModel.getRecognizeItems().get(0).getTextType() == 10001;
        if (viewModel != null) {
            viewModel.setIsIncludeSummaryText(isIncluded);
        }
        return isIncluded;
    }

    /**
     * A tap seeks to the row's start time and, if playback state is 4, resumes; in any state other
     * than 3 or 4 it starts this file at that time; in state 3 the seek alone is enough.
     */
    LrcItemListener lrcItemClickListener = new LrcItemListener() {
        @Override
        public void onItemClick(RecognizeItem lrcData) {
            Logger.debugTagged(TAG, "OnLrcItemClickListener lrcData->" + lrcData.toString());
            // The start time is also posted to "detail_wave_update_time" so the waveform can move.
            LiveDataBus.getInstance().getLiveData("detail_wave_update_time")
                    .postValue(lrcData.getStartTime());
            if (waveController != null) {
                PlaybackManager.getInstance().seekTo((int) lrcData.getStartTime());
                if (waveController.getPlayState() == 4) {
                    PlaybackManager.getInstance().play();
                } else if (waveController.getPlayState() != 3) {
                    waveController.play(viewModel.getPlayFilePath(),
                            (int) lrcData.getStartTime());
                }
                ReportManager.getInstance().reportLrcItemClick();
            }
        }

        // Handles the summary row's close: removes item 0 from the shared list, passes the
        // position to the listener, resets the copy label and announces page 3 as hidden.
        @Override
        public void onPositionChanged(int position) {
            Logger.debugTagged(TAG, "OnLrcItemClickListener onSummaryViewHolderCloseClick");
            if (viewModel.getRecognizeItems() != null && !viewModel.getRecognizeItems().isEmpty()) {
                viewModel.getRecognizeItems().remove(0);
            }
            if (detailDataListener != null) {
                detailDataListener.setStatus(position);
            }
            if (copyAllView != null) {
                copyAllView.setText(getString(R.string.convert_copy_all));
            }
            notifyListChange(false, 3);
        }

        @Override
        public void onItemLongClick(RecognizeItem lrcInfo) {
            if (activity == null) {
                return;
            }
            Logger.debugTagged(TAG, "OnLrcItemClickListener lrcInfo->" + lrcInfo.toString());
            toEditPage(lrcInfo);
        }
    };

    /**
     * Stops playback, loads the edit holder with the shared list, listener and provider, and opens
     * the editor on the given row; a null row or full-mode animation aborts before anything
     * changes.
     */
    private void toEditPage(RecognizeItem lrcInfo) {
        Logger.debugTagged(TAG, "toEditPage lrcInfo=" + FileUtils2.GSON.toJson(lrcInfo));
        if (lrcInfo == null) {
            return;
        }
        if (ConfigManager.getInstance().isFullModeAnim()) {
            Logger.debugTagged(TAG, "toEditPage isFullModeAnim  true");
            return;
        }

        PlaybackManager.getInstance().pause();
        ReportManager.getInstance().setPlayFlag("2", isSummaryIncluded());
        // The holder keeps a reference to the shared list rather than a copy made here, so edits
        // can flow back through onNeedUpdateText.
        editDataHolder.setRecognizeItems(viewModel.getRecognizeItems());
        editDataHolder.setPageIndex(viewModel.getTotalDuration());
        editDataHolder.setPageCount(viewModel.getCurrentPosition());
        editDataHolder.setPageConfig(detailProvider);
        editDataHolder.setListener(detailDataListener);
        // Selected index 0 marks the editor as open; onNeedUpdateText reacts only after the editor
        // changes it to 2.
        editDataHolder.setSelectedIndex(0);

        Bundle bundle = new Bundle();
        bundle.putInt("id", lrcInfo.getId());
        bundle.putInt("recFileId", lrcInfo.getRecFileId());
        bundle.putInt("current_position", (int) viewModel.getTotalDuration());
        bundle.putLong("duration", viewModel.getCurrentPosition());
        bundle.putString("play_file_path", viewModel.getPlayFilePath());
        bundle.putBoolean("isSupportRole", GlobalUtils.isSupportSubRoleConvert());
        bundle.putBoolean("subRoleState", viewModel.isOpenConvertRole());
        bundle.putBoolean("isFocusSummary", lrcLayoutView.isOnSummary());
        ReportManager.getInstance().notifyPlayReset();

        // The provider may take the extras itself; only when there is no provider or it declines
        // does EditTextActivity start.
        if (detailProvider == null || !detailProvider.handleExtras(bundle)) {
            Intent intent = new Intent(activity, EditTextActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void resetCovertAnimation() {
        if (covertView != null) {
            covertView.clearAnimation();
            covertView.setScaleX(1.0f);
            covertView.setScaleY(1.0f);
        }
    }

    /**
     * Outside multi-window this is true; in a multi-window of height 280 it is false and at 320 it
     * is true.
     */
    private boolean shouldShowBlankView() {
        return !multiWindowViewModel.isMultiWindow() || 300 < multiWindowViewModel.getWindowHeight();
    }

    /**
     * Divides by 100 for the percent format, so 45 becomes 0.45 and is rendered as 45% in an
     * English locale before going into the rtot_ongoing_percent template.
     */
    private String formatProgressText(int progress) {
        String convertPercentage = String.format(Locale.getDefault(), getString(R.string.rtot_ongoing_percent),
                NumberFormat.getPercentInstance(Locale.getDefault()).format(progress / 100.0));
        Logger.debugTagged(TAG, "convertPercentage  convertPercentage=" + convertPercentage);
        return convertPercentage;
    }

    /**
     * Posting true here triggers the deferred view setup once the base class finds idle time.
     */
    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        Logger.debugTagged(TAG, "initIdleTask");
        LiveDataBus.getInstance().getLiveData("on_focus_change_call_back").postValue(true);
    }

    /**
     * Acts only when the selected page is 3 or the view model is missing, scrolling to the view
     * model's getTotalDuration value and refreshing weights outside multi-window.
     */
    @Override
    public void setChildFragmentVisible(boolean visible) {
        super.setChildFragmentVisible(visible);
        if (viewModel != null && viewModel.getSelectedPage() != 3) {
            return;
        }
        if (viewModel != null && !TextUtils.isEmpty(getLrcContent())) {
            scrollLrcToPosition(viewModel.getTotalDuration(), true);
        }
        if (multiWindowViewModel != null && !multiWindowViewModel.isMultiWindow()) {
            updateLayoutWeights();
        }
    }

    /**
     * Order matters: views are inflated first, data fills them second, and observers come last so
     * their callbacks find views in place.
     */
    private void onFocusChanged(Boolean isOnFocus) {
        Logger.debugTagged(TAG, "updateFocusType  ON_FOCUS_CHANGE_CALL_BACK isEnd:" + isOnFocus);
        if (isOnFocus && !focusHandled) {
            initView();
            initData();
            observeViewModel();
            focusHandled = true;
        }
    }

    /**
     * Tells the parent page whether page changePageId has content; nothing is sent before the
     * recognition service is bound.
     */
    public void notifyListChange(boolean isShow, int changePageId) {
        Logger.debugTagged(TAG, "notifyListChange isShow=" + isShow + ", pageId=" + changePageId);
        if (recognizeService == null || viewModel == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // For page 0 the service's own file path is preferred when it is non-empty; other pages
        // always use the played file.
        if (changePageId == 0
                && !TextUtils.isEmpty(recognizeService.getFilePath())) {
            bundle.putString("filePath", recognizeService.getFilePath());
        } else {
            bundle.putString("filePath", viewModel.getPlayFilePath());
        }
        bundle.putInt("changePageId", changePageId);
        bundle.putBoolean("isShow", isShow);
        // The bus value is set from a posted task, so callers off the main thread still deliver on
        // it.
        handler.post(() -> notifyCoverChange(bundle));
    }

    private static void notifyCoverChange(Bundle bundle) {
        LiveDataBus.getInstance().getNoStickyLiveData("details_mark_covert_change", Bundle.class)
                .setValue(bundle);
    }

    /**
     * Uses the activity cached in onCreate; calling this before onCreate would fail on a null
     * activity.
     */
    public boolean isActivityAlive() {
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    private final ServiceCallback<RecognizeServiceBinder> convertTaskCallbacks = new ServiceCallback<RecognizeServiceBinder>() {

        // When the controller calls isReady, the convert callbacks are unregistered and the binder
        // reference dropped, then true is returned.
        @Override
        public boolean isReady() {
            recognizeService.unregisterCallback(convertCallback);
            recognizeService = null;
            return true;
        }

        // A new binder gets convertCallback right away, so task events start arriving from this
        // point.
        @Override
        public void onBinderConnected(RecognizeServiceBinder recognizeServiceBinder) {
            recognizeService = recognizeServiceBinder;
            recognizeServiceBinder.registerCallback(convertCallback);
        }
    };

    /**
     * Task events from the recognition service; onTaskResult and onError act only on the played
     * file, and onStart and onProgress also run when the binder is null.
     */
    private final ConvertCallback2 convertCallback = new ConvertCallback2() {
        @Override
        public boolean isIntercepted() {
            return false;
        }

        // Resets progress and clears the shared list before checking the file, then, for the
        // played file, either explains a too-long recording or handles the failure by network
        // state, and finally returns to state 1.
        @Override
        public void onError(int code, String msg) {
            Logger.debugTagged(TAG, "iConvertCallback onError mRecognizeServiceBinder=" + recognizeService
                    + ", code=" + code + ", msg=" + msg);
            if (recognizeService == null) {
                return;
            }
            updateProgress(0);
            if (!viewModel.getRecognizeItems().isEmpty()) {
                viewModel.getRecognizeItems().clear();
            }
            if (!recognizeService.getFilePath().equals(viewModel.getPlayFilePath())) {
                Logger.logError(TAG, "onError recfileid is not equal");
                return;
            }
            if (!isAdded()) {
                return;
            }
            // Code 50001 shows the beyond-time message with "30" inserted; tapping the button
            // cancels the task.
            if (code == 50001) {
                String message = String.format(Locale.getDefault(),
                        getString(R.string.convert_text_beyond_time), "30");
                SpeechDialogUtil.getInstance().showGotItDialog(activity,
                        getString(R.string.convert_fail), message,
                        (DialogInterface dialogInterface, int index) -> cancelConvertTask(dialogInterface, index));
            } else {
                // When a network checker exists and reports no network, the service is switched to
                // mode 2 instead of cancelling; otherwise the task is cancelled and a failure
                // toast shows.
                NetworkChecker networkChecker = ConvertEngineManager.getInstance().getNetworkChecker();
                if (networkChecker != null && !networkChecker.isAvailable()) {
                    recognizeService.setMode(2);
                } else {
                    recognizeService.cancelTask();
                    Toast.makeText(context, getString(R.string.convert_fail), Toast.LENGTH_SHORT).show();
                }
            }
            notifyListChange(false, 0);
            viewModel.setConvertState(1);
        }

        // The listener receives results for whichever file the service processed, even if another
        // file is on screen; only the played file's results update this tab.
        @Override
        public void onTaskResult(List<RecognizeItem> result) {
            if (recognizeService == null) {
                return;
            }
            if (detailDataListener != null) {
                detailDataListener.updateItems(result, recognizeService.getFilePath());
            }
            Logger.debugTagged(TAG, "onTaskResult");
            if (!recognizeService.getFilePath().equals(viewModel.getPlayFilePath())) {
                Logger.logError(TAG, "onTaskResult recfileid is not equal");
                return;
            }
            // For example a start at 5000 and a result at 65000 give 60000 ms of conversion time
            // for the report.
            convertElapsedTime = SystemClock.elapsedRealtime() - convertStartTime;
            updateTempContent(result);
            onRecognizeFinished();
        }

        // A task for another file is ignored; otherwise timing starts and the ring resets to 0.
        @Override
        public void onStart() {
            if (recognizeService != null && !recognizeService.getFilePath()
                    .equals(viewModel.getPlayFilePath())) {
                Logger.logError(TAG, "onStart recfileid is not equal : "
                        + recognizeService.getFilePath());
                return;
            }
            convertStartTime = SystemClock.elapsedRealtime();
            progress = 0;
            updateProgress(progress);
        }

        // The parameter shadows the field; updateProgress stores the new value into it.
        @Override
        public void onProgress(int progress) {
            Logger.debugTagged(TAG, "progress = " + progress);
            if (recognizeService != null && !recognizeService.getFilePath()
                    .equals(viewModel.getPlayFilePath())) {
                return;
            }
            // Every progress report puts the page into state 3, which shows the converting ring.
            viewModel.setConvertState(3);
            updateProgress(progress);
            // Past 45 percent the list is inflated ahead of the result, posted to the main thread;
            // the null check keeps it to a single inflate.
            if (lrcLayoutView == null && progress > 45) {
                ThreadUtils.getMainHandler().post(DetailChildRecognizeFragment.this::initLrcView);
            }
        }

        private void cancelConvertTask(DialogInterface dialogInterface, int which) {
            if (recognizeService != null) {
                recognizeService.cancelTask();
            }
        }
    };

    /**
     * Reports the time between onResume and now as the tab's visible time, skipping zero or
     * negative values.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debugTagged(TAG, "onPause");
        pauseDuration = SystemClock.elapsedRealtime() - resumeTime;
        if (pauseDuration > 0) {
            ReportManager.getInstance().reportTabEvent("play_panel", 2L,
                    pauseDuration);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
        // If playback is in state 3, asks the waveform for fresh data through
        // "detail_resume_wave_data".
        if (waveController != null) {
            if (3 == waveController.getPlayState()) {
                LiveDataBus.getInstance().getLiveData("detail_resume_wave_data")
                        .postValue(null);
            }
        }
        if (AccessibilityUtils.isTalkBackEnabled(context)) {
            if (viewModel != null && subRoleView != null) {
                if (viewModel.isOpenConvertRole()) {
                    ViewCompat.setStateDescription(subRoleView, context.getResources().getString(R.string.text_close));
                } else {
                    ViewCompat.setStateDescription(subRoleView, context.getResources().getString(R.string.talkback_role_enable));
                }
            }
        }

        // Re-applies CovertView's current state so it redraws under the same OS 14+
        // system-color-mode condition used for the material icon variants.
        if (OsVersionUtils.isAtLeast14()
                && VThemeIconUtils.isSystemColorModeEnable()) {
            if (covertView != null) {
                covertView.setConvertState(covertView.getCovertState(), "onResume");
            }
        }
    }

    /**
     * Releases everything that can outlive the view: animator and click listeners, queued handler
     * messages, the service binding, the local-model observer, the open dialog and the singleton's
     * references to this page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (convertAnimatorSet != null) {
            convertAnimatorSet.removeAllListeners();
        }
        if (blankButton != null) {
            blankButton.setOnClickListener(null);
        }
        if (lrcLayoutView != null) {
            lrcLayoutView.setOnLrcItemClickListener(null);
        }
        if (blankView != null) {
            blankView.removeAllViews();
            blankView = null;
        }
        // Clearing the provider and listener drops this page's callbacks to the host.
        setDetailProvider(null);
        setDetailDataListener(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Unbinds only while a binder is held; after isReady the reference is already null.
        if (recognizeService != null) {
            ServiceController.getInstance().unBindService(context, convertTaskCallbacks);
        }
        OfflineModelManager.unregisterSwitchObserver(localLmSwitchObserver);
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        // The edit holder is a singleton, so clearing these keeps it from holding the page's
        // listener and provider after destruction.
        if (editDataHolder != null) {
            editDataHolder.setPageConfig(null);
            editDataHolder.setListener(null);
        }
    }

    /**
     * Scrolls only when attached and the list has text; the play-page flag defaults to true when
     * the view model is missing.
     */
    public void scrollLrcToPosition(long position, boolean needSmooth) {
        if (!isAdded()) {
            Logger.debugTagged(TAG, "smoothScrollToPosition not attached to Activity");
            return;
        }
        if (lrcLayoutView != null && !TextUtils.isEmpty(getLrcContent())) {
            boolean isPlayFragment = viewModel == null || viewModel.isPlayPage();
            lrcLayoutView.smoothScrollToPosition(position, needSmooth, isPlayFragment);
        }
    }

    /**
     * An empty string before the list exists; callers use this to tell whether any recognized text
     * is shown.
     */
    public String getLrcContent() {
        return lrcLayoutView == null ? "" : lrcLayoutView.getContent();
    }

    /**
     * Replaces or inserts the summary at row 0, then after layout scrolls to the top and announces
     * page 3 as shown.
     */
    public void notifySummaryItem(SummaryRecognizeItem item, boolean isUpdate) {
        if (lrcLayoutView == null) {
            Logger.logError(TAG, "summaryNotifyItem mLrcLayoutView is null");
            return;
        }
        if (isUpdate) {
            lrcLayoutView.notifyItemReplace(item, 0);
        } else {
            lrcLayoutView.notifyItemInserted(item, 0);
        }
        lrcLayoutView.post(new Runnable() {
            @Override
            public void run() {
                if (lrcLayoutView == null) {
                    return;
                }
                lrcLayoutView.lrcRecyclerViewScrollToPosition(0);
                notifyListChange(true, 3);
            }
        });
    }

    /**
     * Turning the local model on dismisses the offline-model dialog; turning it off closes an open
     * summary panel with a toast.
     */
    private ILocalLMSwitchObserver localLmSwitchObserver = open -> {
        Logger.debugTagged(TAG, "ILocalLMSwitchObserver isOpen:" + open);
        if (open) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
        } else {
            if (MelbeLiaManager.getInstance().isPanelShow()) {
                MelbeLiaManager.getInstance().onClose();
                ToastUtils.showToast(context, context.getString(R.string.summary_not_open_offline_fail));
            }
        }
    };

    /**
     * If the list must scroll first, it scrolls to row 1 and inserts once scrolling stops through
     * SummaryScrollListener; otherwise it inserts at once and jumps to row 0.
     */
    public void dealAiSummaryInsert(String result) {
        Logger.debugTagged(TAG, "dealAiSummaryInsert result=" + result);
        if (lrcLayoutView == null) {
            return;
        }
        ReportManager.getInstance().notifyPlayTriple(MelbeLiaManager.getInstance().getSummaryType(), "1", "");
        if (lrcLayoutView.needScroll()) {
            lrcLayoutView.lrcRecyclerViewScrollToPosition(1,
                    new SummaryScrollListener(this, result));
        } else {
            insertAiSummaryText(result);
            lrcLayoutView.lrcRecyclerViewScrollToPosition(0);
        }
    }

    /**
     * Pulls the partial result and progress from the service only while it converts the played
     * file; a matching NordaNor current bean sets state 1, otherwise state 3.
     */
    public void updateRecognize() {
        Logger.debugTagged(TAG, "updateRecognize");
        if (recognizeService != null
                && recognizeService.getFilePath().equals(viewModel.getPlayFilePath())
                && recognizeService.isConverting()) {
            viewModel.setTempResult(recognizeService.getTempResult());
            if (NordaNorManager.getInstance().getCurrentBean() != null
                    && NordaNorManager.getInstance().getCurrentBean().getFilePath().equals(viewModel.getPlayFilePath())) {
                viewModel.setConvertState(1);
            } else {
                viewModel.setConvertState(3);
            }
            updateProgress(recognizeService.getProgress());
        }
    }

    /**
     * Stores the raw value before any checks, so initView can show it later even if the views do
     * not exist yet.
     */
    public void updateProgress(int progress) {
        this.progress = progress;
        if (!isAdded()) {
            Logger.debugTagged(TAG, "not attached to Activity");
            return;
        }
        if (progressText == null) {
            return;
        }
        // Negative values display as 0 only: -5 is stored as -5 but shown as 0 percent.
        if (progress <= 0) {
            progress = 0;
        }
        progressText.setText(formatProgressText(progress));
        progressBar.setProgress(progress);
    }

    /**
     * Closes the setting and export popups, sets page mode 2 and offers four share or export
     * options, but only when the list has text.
     */
    public void showShareDialog(int shareType) {
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class)
                .setValue(null);
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class)
                .setValue(null);
        ConfigManager.getInstance().setPageMode(2);
        Logger.debugTagged(TAG, "shareAndExportText <mMoreListener>, MENU_SHARE");
        if (!TextUtils.isEmpty(viewModel.getStatusText())) {
            String[] shareText = new String[]{getString(R.string.shared_word_new_two),
                    getString(R.string.shared_text), getString(R.string.export_word_new_two),
                    getString(R.string.export_plain_text)};
            SpeechDialogUtil.getInstance().showListDialogWithCancel(getActivity()
                    , shareText
                    , (DialogInterface dialog, int which) -> onShareOptionClick(shareType, dialog, which)
                    , (DialogInterface dialog, int which) -> onShareCancel(dialog, which));
        }
    }

    /**
     * Every option exports the full text from getConvertText(3); mode 1 selects the first set of
     * report calls and any other mode the second.
     */
    private void onShareOptionClick(int mode, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                ShareUtils.exportWordAndShareByUri(viewModel.getPlayFileName(),
                        viewModel.getConvertText(3), activity);
                if (1 == mode) {
                    ReportManager.getInstance().notifyPlayClick("2");
                } else {
                    ReportManager.getInstance().setPlayEnabled("1", viewModel.getIsIncludeSummaryText());
                }
                break;
            case 1:
                ShareUtils.shareSingleText(activity, viewModel.getConvertText(3),
                        viewModel.getPlayFileName());
                if (1 == mode) {
                    ReportManager.getInstance().notifyPlayClick("7");
                } else {
                    ReportManager.getInstance().setPlayEnabled("2", viewModel.getIsIncludeSummaryText());
                }
                break;
            // Options 2 and 3 anchor their snackbar in the parent fragment's view, so they need
            // the parent's view to exist.
            case 2:
                ShareUtils.exportWordAndShare(viewModel.getPlayFileName(),
                        viewModel.getConvertText(3), activity,
                        getParentFragment().getView().findViewById(R.id.snackbar_view));
                if (1 == mode) {
                    ReportManager.getInstance().setPlayFlag("3-1", viewModel.getIsIncludeSummaryText());
                } else {
                    ReportManager.getInstance().setPlayEnabled("3", viewModel.getIsIncludeSummaryText());
                }
                break;
            case 3:
                // Plain-text export prepends the file name as its own first line, for example
                // "name\n" followed by the text.
                ShareUtils.exportTextAndShare(viewModel.getPlayFileName(),
                        viewModel.getPlayFileName() + "\n" + viewModel.getConvertText(3),
                        activity,
                        getParentFragment().getView().findViewById(R.id.snackbar_view));
                Logger.debugTagged(TAG, "shareAndExportText <mMoreListener>, detailPageViewModel.getIsIncludeSummaryText()=" +
                        viewModel.getIsIncludeSummaryText());
                if (1 == mode) {
                    ReportManager.getInstance().setPlayFlag("3-2", viewModel.getIsIncludeSummaryText());
                } else {
                    ReportManager.getInstance().setPlayEnabled("4", viewModel.getIsIncludeSummaryText());
                }
                break;
            default:
        }
    }

    /**
     * Dismisses only while the activity is alive, but reports the cancel either way.
     */
    private void onShareCancel(DialogInterface dialog, int which) {
        if (isActivityAlive()) {
            dialog.dismiss();
        }
        ReportManager.getInstance().notifyPlayClick("4");
    }

    /**
     * Before initViewModel has run, the items are parked in pendingRecognizeItems instead of being
     * applied.
     */
    public void updateTempContentFromBackground(List<RecognizeItem> recognizeItems) {
        Logger.debugTagged(TAG, "updateTempContentFromBackgroundText");
        if (viewModel == null) {
            Logger.debugTagged(TAG, "updateTempContentFromBackgroundText return isAdded:" + isAdded());
            this.pendingRecognizeItems = recognizeItems;
            return;
        }
        updateTempContent(recognizeItems);
    }

    /**
     * Applies a result list: an empty one clears the text and usually returns to state 1, a
     * non-empty one fills the list and then sets state 1 or 4 from the first transcript row;
     * detached calls do nothing.
     */
    public void updateTempContent(List<RecognizeItem> recognizeItems) {
        Logger.debugTagged(TAG, "updateTempContent  resultList=" + recognizeItems);
        if (!isAdded()) {
            Logger.debugTagged(TAG, "not attached to Activity");
            return;
        }
        boolean isSummary = false;
        if (recognizeItems == null || recognizeItems.isEmpty()) {
            Logger.debugTagged(TAG, "updateRecognize content is empty");
            viewModel.getRecognizeItems().clear();
            if (lrcLayoutView != null) {
                lrcLayoutView.setLrcInfoList(recognizeItems);
                viewModel.setStatusText(getLrcContent());
            }
            // State 1 is set unless the service is mid-task on this file; a NordaNor current bean
            // for the same file forces state 1 even then, as in updateRecognize.
            if (recognizeService == null
                    || !recognizeService.getFilePath().equals(viewModel.getPlayFilePath())
                    || !recognizeService.isConverting()
                    || NordaNorManager.getInstance().getCurrentBean() != null
                    && NordaNorManager.getInstance().getCurrentBean().getFilePath().equals(viewModel.getPlayFilePath())) {
                Logger.debugTagged(TAG, "updateRecognize setConvertState ConvertConstant.NORMAL");
                viewModel.setConvertState(1);
                updateCurrentPage(1);
            }
        } else {
            if (lrcLayoutView != null) {
                lrcLayoutView.setLrcInfoList(recognizeItems);
                viewModel.setStatusText(getLrcContent());
            }
            Logger.debugTagged(TAG, "updateRecognize onEnd recognizeItems=" + FileUtils2.GSON.toJson(recognizeItems));
            // setLrcInfos copies the items into the shared list, so later reads of viewModel see
            // this result.
            setLrcInfos(recognizeItems);
            // While the service is still converting this file, state is left to the progress
            // callbacks.
            if (recognizeService != null && recognizeService.isConverting() &&
                    recognizeService.getFilePath().equals(viewModel.getPlayFilePath())) {
                Logger.debugTagged(TAG, "updateRecognize Converting ");
                return;
            }
            Logger.debugTagged(TAG, "updateRecognize getConvertState: "
                    + viewModel.getConvertState() + "  recognizeItems.size:"
                    + recognizeItems.size());
            if (!recognizeItems.isEmpty() && recognizeItems.get(0) != null) {
                int startIndex = 0;
                isSummary = recognizeItems.get(0).getTextType() == 10001;
                // A leading summary is skipped, so the convert flag is read from the first
                // transcript row when one exists.
                if (isSummary && recognizeItems.size() > 1) {
                    startIndex = 1;
                }
                Logger.debugTagged(TAG, "recognizeItems startIndex : " + startIndex
                        + "  getTextCanConvert:" + recognizeItems.get(startIndex).getTextCanConvert());
                if (recognizeItems.size() == 1 && isSummary) {
                    viewModel.setConvertState(1);
                    updateCurrentPage(1);
                } else if (1 == viewModel.getConvertState()
                        && 1 == recognizeItems.get(startIndex).getTextCanConvert()) {
                    updateCurrentPage(1);
                } else {
                    // For [summary, row with getTextCanConvert 0] in state 3: startIndex is 1, the
                    // list is longer than one and the state is not 1, so the state becomes 4.
                    viewModel.setConvertState(1 == recognizeItems.get(startIndex).getTextCanConvert()
                            ? 1 : 4);
                }
                if (copyAllView != null) {
                    copyAllView.setText(getString(isSummary ? R.string.rtot_copy : R.string.convert_copy_all));
                }
            } else {
                Logger.logError(TAG, "resultList is null or empty or first element is null");
                return;
            }
        }
    }

    /**
     * Resets progress, sets state 4 when the list has text or 1 when it has none, swaps the ring
     * for the text, announces completion to a screen reader and reports the timing.
     */
    public void onRecognizeFinished() {
        Logger.debugTagged(TAG, "onRecognizeFinished");
        progress = 0;
        if (!isAdded()) {
            Logger.debugTagged(TAG, "not attached to Activity");
            return;
        }
        if (convertingLayout == null) {
            return;
        }
        if (TextUtils.isEmpty(getLrcContent())) {
            viewModel.setConvertState(1);
        } else {
            viewModel.setConvertState(4);
        }
        // Posted to the list so the swap happens after the new items are laid out.
        if (lrcLayoutView != null) {
            lrcLayoutView.post(() -> hideConvertingView());
        }

        // Stops the 1001 refresh loop and cuts off speech before the completion announcement 100
        // ms later.
        if (AccessibilityUtils.isTalkBackEnabled(context)) {
            handler.removeCallbacksAndMessages(null);
            AccessibilityManager am = (AccessibilityManager) progressText.getContext()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            am.interrupt();
            if (lrcLayoutView != null) {
                lrcLayoutView.postDelayed(() -> announceConvertComplete(), 100);
            }
        }

        ReportManager.getInstance().reportConvertFinished(viewModel.getTotalDuration(), convertElapsedTime,
                GlobalUtils.isConvertListenerEnabled()
                        ? "2" : "1");
    }

    /**
     * Shows the text list before hiding the ring so the tab is never empty in between.
     */
    private void hideConvertingView() {
        showLrcView();
        if (convertingLayout != null) {
            convertingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the completion text as the list's description, sends accessibility event 128, and
     * clears the description 2.5 s later with message 1002.
     */
    private void announceConvertComplete() {
        if (lrcLayoutView != null) {
            lrcLayoutView.setContentDescription(context.getResources().getString(R.string.convert_complete));
            lrcLayoutView.sendAccessibilityEvent(128);
            handler.sendEmptyMessageDelayed(1002, 2500);
        }
    }

    /**
     * Replaces the shared list's contents with the given items; null just clears it.
     */
    public void setLrcInfos(List<RecognizeItem> resultInfos) {
        Logger.debugTagged(TAG, "setLrcInfos");
        if (resultInfos != null) {
            Logger.debugTagged(TAG, "lrcInfos.size = " + resultInfos.size());
        }
        // Passing the shared list itself returns early, because clearing it first would empty the
        // source before the copy.
        if (resultInfos == viewModel.getRecognizeItems()) {
            Logger.debugTagged(TAG, "setLrcInfos same list");
            return;
        }
        viewModel.getRecognizeItems().clear();
        if (resultInfos != null) {
            viewModel.getRecognizeItems().addAll(resultInfos);
        }
    }
}
