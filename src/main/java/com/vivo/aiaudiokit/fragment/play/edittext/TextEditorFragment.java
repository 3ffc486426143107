/*
 * Runs the screen for editing a recording's recognized transcript while the same recording plays.
 * onCreate reads the arguments and the shared RecognizeEditViewModel, and onCreateView builds the
 * toolbar, seek bar, transport buttons and the editable list, then starts playback init, whose
 * onInitSuccess callback supplies the player binder and registers this fragment for state changes.
 * The current position is shared through the view model's page index: the seek bar, the fast and
 * back buttons and the 25 ms ProgressHandler poll write it, and observers bound in doIdleWork read
 * it to select the matching item and enable or disable the buttons. Plain text dragged onto the
 * input view is inserted into the adapter, and the list scrolls by itself while the drag is near
 * its top or bottom. Done saves edits through the view model's listener and posts bus events;
 * Cancel and isSpecialMode leave without saving.
 */
package com.vivo.aiaudiokit.fragment.play.edittext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import playback2.PlaybackCallback;
import app.engine2.InitCallback;
import callback2.RecognizeListCallback;
import recordplay.playback.PlaybackManager;
import binder.PlaybackServiceBinder;
import app.recognize.RecognizeEditViewModel;
import app.melbelia.ConfigManager;
import app.melbelia.MelbeLiaManager;
import app.toast.ToastUtils;
import recorder.track.ReportManager;
import app.ui.ItemEffectUtils;
import app.ui.KeyboardUtils;
import app.ui.NavigationBarUtils;
import app.ui.ServiceHelper;
import app.ui.ThemeColorUtils;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.activity.EditTextActivity;
import com.vivo.aiaudiokit.adapter.RecognizeSubRoleEditAdapter;
import com.vivo.aiaudiokit.manager.CatchLinearLayoutManager;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;
import com.vivo.aiaudiokit.widget.layout.HeightObserverLinearLayout;
import com.vivo.aiaudiokit.widget.lyrics.widget.SpacesItemDecoration;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.bean.ForegroundNotificationConfig;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives player state changes through onStateChanged2 once onInitSuccess has added this fragment
 * as a callback on the binder; onDestroy removes it again.
 */
public class TextEditorFragment extends BaseFragment implements PlaybackCallback {
    private static final String TAG = "SR/TextEditorFragment";
    /**
     * Milliseconds moved per fast or back press; positions here are in milliseconds, as the
     * one-hour check of 3600000 and the division by 1000 in the seek bar description show.
     */
    private static final int FAST_SEEK_STEP = 3000;
    /**
     * Delay in milliseconds between auto-scroll steps while a drag hovers near the list edge.
     */
    private static final int AUTO_SCROLL_INTERVAL = 30;
    /**
     * Delay in milliseconds before each progress poll; since each poll reschedules itself while
     * playing, the UI syncs about forty times a second.
     */
    private static final int UPDATE_INTERVAL = 25;
    /**
     * The only message ProgressHandler sends; schedule removes any pending copy first, so at most
     * one is queued.
     */
    private static final int MSG_UPDATE_PLAY_STATE = 1;
    private RecyclerView recyclerView;
    protected VToolbar toolbar;
    private TextView playedTimeView;
    private TextView totalTimeView;
    private ImageView backButton;
    private ImageView playButton;
    private ImageView fastButton;
    private View topDivider;
    private View dividerBelow;
    private View seekbarLayout;
    private IndicatorSeekBar seekBar;
    /**
     * Shared singleton holding the page index (current position), page count (duration), the
     * recognized items, the page config and the result listener.
     */
    private RecognizeEditViewModel playService;
    /**
     * Stays null until onInitSuccess; togglePlay, the seek bar callbacks and syncPlayState check
     * for null before they rely on it.
     */
    private PlaybackServiceBinder playbackManager;
    private HeightObserverLinearLayout editArea;
    private MultiWindowViewModel multiWindowViewModel;
    private int recordId;
    private int recFileId;
    /**
     * Recording length in milliseconds, used as the seek bar maximum and the fast-forward limit;
     * zero makes onProgressChanged and syncPlayState return early.
     */
    private int totalTime;
    private int currentPosition;
    private String filePath;
    private RecognizeSubRoleEditAdapter adapter;
    /**
     * Starts as the view model's list in parseBundle and is replaced by the list the adapter
     * reports in onRecognized; saveToDB writes whichever list is current.
     */
    private List<RecognizeItem> recognizeItems = new ArrayList<>();
    private Activity activity;
    /**
     * Local copy of whether the player is in state 3, refreshed from the binder on init, seek
     * touches and each poll, and flipped directly by togglePlay.
     */
    private boolean isPlaying = false;
    /**
     * Set by togglePlay so that the next onStateChanged2 does not overwrite the button the user
     * just changed; every onStateChanged2 clears it at its end.
     */
    private boolean skipStateEvent = false;
    /**
     * Comes from the arguments and is then overwritten by each adapter callback; it decides
     * whether Done saves and whether onSaveInstanceState saves.
     */
    private boolean isEdited = false;
    private boolean subRoleState = false;
    /**
     * Text handed to the adapter at creation, read from the arguments under edited_string.
     */
    private SpannableStringBuilder editedText = null;
    private ProgressHandler progressHandler = new ProgressHandler(this);
    private View bottomPaddingView;
    /**
     * Position at which the adapter selection was last moved; onPositionChanged skips changes of
     * 200 ms or less from it.
     */
    private Long lastPosition = 0L;
    private boolean isFocusSummary;
    /**
     * True while a drag is in an edge zone; autoScrollRunnable keeps reposting itself only while
     * this stays true.
     */
    private boolean dragScrolling;
    /**
     * Direction of the running auto-scroll; true scrolls toward the top by a negative offset.
     */
    private boolean scrollUp;
    private final Handler mainHandler = new Handler();
    /**
     * One auto-scroll step, 100 dp converted to pixels with the application context.
     */
    private final int scrollStep = DensityUtils
            .dpToPx(app.PlaybackManager.getInstance().getApplication(), 100);
    /**
     * Scrolls one step and reposts itself every 30 ms until stopAutoScroll clears dragScrolling
     * and removes the pending post.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragScrolling) {
                if (recyclerView != null) {
                    recyclerView
                            .smoothScrollBy(0, scrollUp ? -scrollStep : scrollStep);
                }
                mainHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    };
    /**
     * Passed to PlaybackManager.init; only onInitSuccess does real work, the other callbacks just
     * log.
     */
    private final InitCallback playbackListener = new InitCallback() {
        @Override
        public void onStateChanged(int state) {
            RecorderLog.debugTagged("SR/TextEditorFragment", "<PlaybackManager> onPlayerStateChanged:" + state);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            RecorderLog.logError("SR/TextEditorFragment", "<PlaybackManager>  onError code:" + errorCode + " message:" + errorMsg);
        }

        @Override
        public void onInitSuccess() {
            // From here on playbackManager is non-null, which the null checks elsewhere wait for.
            playbackManager = PlaybackManager.getInstance().getPlaybackService();
            // The notification only gets a content intent when the view model has a listener to
            // supply one.
            if (playService.getListener() != null) {
                ForegroundNotificationConfig notificationConfig = new ForegroundNotificationConfig();
                notificationConfig.setContentIntent(playService.getListener().getContentIntent());
                playbackManager.setNotificationConfig(notificationConfig);
            }
            playbackManager.addCallback(TextEditorFragment.this);
            // State 3 is the value this class counts as playing everywhere; the button, its
            // description and polling are set to match.
            isPlaying = (3 == playbackManager.getPlaybackState());
            if (isPlaying) {
                playButton.setImageResource(R.drawable.edit_play_pause_svg);
                setPlayDrawable(true);
                progressHandler.schedule();
                playButton.setContentDescription(getResources().getString(R.string.pause));
            } else {
                playButton.setImageResource(R.drawable.edit_play_start_svg);
                setPlayDrawable(false);
                playButton.setContentDescription(getResources().getString(R.string.playing));
            }

            // States 5 and 6 are treated as reaching the end, so the start icon is shown even if
            // the branch above chose otherwise.
            if (playbackManager.getPlaybackState()
                    == 5 || playbackManager.getPlaybackState()
                    == 6) {
                setPlayIcon(false);
            }
            // Tick marks are drawn after init so the seek bar is laid out by the time they are
            // set.
            refreshTickMarks();
        }

        @Override
        public void onProgress(int progress) {
            RecorderLog.debugTagged("SR/TextEditorFragment", "<PlaybackManager>  onProgress:" + progress);
        }
    };

    /**
     * Accepts a drag only when its clip description offers plain text; onDrag returns this result
     * for location events.
     */
    private boolean checkDropData(DragEvent event) {
        if (null == event || event.getClipDescription() == null
                || !event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return false;
        }
        RecorderLog.debugTagged("SR/TextEditorFragment", "DragListener checkDropData true");
        return true;
    }

    /**
     * Only a FragmentActivity host can have its overlay fragments removed; other hosts are left
     * alone.
     */
    private void dismissOverlay() {
        if (activity instanceof FragmentActivity) {
            MelbeLiaManager.getInstance().deleteInvalidFragment((FragmentActivity) activity);
        }
    }

    /**
     * Inserts each clip item's text into the adapter in order; the first item with null or empty
     * text shows a toast and stops, so for items "a", "", "b" only "a" is inserted.
     */
    private void handleDrop(DragEvent event) {
        ClipData clipData = event.getClipData();
        if (null != clipData) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item data = clipData.getItemAt(i);

                if (data != null) {
                    // The item is read again by index here; the text check guards every later
                    // getText call.
                    if (data.getText() == null || TextUtils.isEmpty(clipData.getItemAt(i).getText())) {
                        ToastUtils.createToast(context, getResources().getString(
                                R.string.not_support_file_type), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RecorderLog.debugTagged("SR/TextEditorFragment", "ACTION_DROP clipData getText:" + clipData.getItemAt(i).getText());
                    adapter.insertText(clipData.getItemAt(i).getText().toString());
                }
            }
        }
    }

    /**
     * Finishes the host only when it is EditTextActivity, but still resumes the page config for
     * any non-null host.
     */
    private void exitTextEdit() {
        RecorderLog.debugTagged("SR/TextEditorFragment", "exitTextEdit");
        if (null == activity) {
            return;
        }
        if (activity instanceof EditTextActivity) {
            activity.finish();
        }
        if (playService.getPageConfig() != null) {
            playService.getPageConfig().onResume();
        }
    }

    private int getThemeColor() {
        return ThemeColorUtils.refreshSystemColor(context);
    }

    /**
     * Reads recording id, file id, start position, duration, path, edit flag, sub-role flag,
     * edited text and summary focus from the fragment arguments.
     */
    private void parseBundle(Bundle bundle) {
        recordId = bundle.getInt("id", -1);
        recFileId = bundle.getInt("recFileId", -1);
        currentPosition = bundle.getInt("current_position", 0);
        // Duration is stored as a long and narrowed to int milliseconds.
        totalTime = (int) (long) bundle.getLong("duration", 0);
        filePath = bundle.getString("play_file_path");
        isEdited = bundle.getBoolean("is_edited");
        subRoleState = bundle.getBoolean("subRoleState", false);
        editedText = (SpannableStringBuilder) bundle.getCharSequence("edited_string");
        isFocusSummary = bundle.getBoolean("isFocusSummary");
        // Without a valid file id, a session already in state 3 with a non-empty path supplies the
        // path and duration instead.
        if (recFileId <= 0) {
            PlaybackServiceBinder playbackService = ServiceHelper.getActiveSession();
            if (playbackService != null && playbackService.getPlaybackState() == 3) {
                RecorderLog.debugTagged("SR/TextEditorFragment", "parseBundle getPlaybackState :" + playbackService.getFilePath());
                if (!TextUtils.isEmpty(playbackService.getFilePath())) {
                    filePath = playbackService.getFilePath();
                    totalTime = playbackService.getDuration();
                    RecorderLog.debugTagged("SR/TextEditorFragment", "initData playbackServiceBinder parserFileId:" + recFileId);
                }
            }
        }
        RecorderLog.debugTagged("SR/TextEditorFragment", " mRecFileId:" + recFileId + " mInitCurrentTime:" + currentPosition + " mTotalTime:" + totalTime + " mIsEdited:" + isEdited + " mPath:" + filePath);

        // Must run after initViewModels, since playService is read here.
        recognizeItems = playService.getRecognizeItems();
        RecorderLog.debugTagged("SR/TextEditorFragment", "initData  charSequence= " + editedText);
        RecorderLog.debugTagged("SR/TextEditorFragment", "initData  mRecognizeItems.size : " + recognizeItems.size() + "mRecognizeItems= " + recognizeItems);
    }

    /**
     * Does nothing without a path or a view model listener; timestamps are fetched on the calling
     * thread, then applied on the seek bar's queue and redrawn once.
     */
    private void refreshTickMarks() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (playService.getListener() != null) {
            List<Long> ticks = playService.getListener().getTimestamps(filePath);
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    for (Long tick : ticks) {
                        seekBar.setTickPosition(tick);
                    }
                    seekBar.invalidate();
                }
            });
        }
    }

    /**
     * Overseas builds get icon buttons and others get text, but both sides get the same click
     * handlers and theme color.
     */
    private void initToolbar() {
        // VToolbar setting
        int color = getThemeColor();
        toolbar
                .setOnClickListener(TextEditorFragment::onToolbarClick);
        toolbar.setCenterTitleText(getString(R.string.rtot_edit_text));
        if (OverseasUtils.isOverseas()) {
            toolbar.setLeftButtonIcon(3913);
            toolbar.setRightButtonIcon(3875);
        } else {
            toolbar.setRightButtonText(getString(R.string.done));
            toolbar.setLeftButtonText(getString(R.string.cancel));
        }
        toolbar.setLeftButtonClickListener(TextEditorFragment.this::onCancelClick);
        toolbar.setRightButtonClickListener(TextEditorFragment.this::onCompleteClick);
        toolbar.setLeftButtonTextColor(color);
        toolbar.setRightButtonTextColor(color);
        DeviceUtils3.isTablet();
        // Edit mode is switched on 100 ms later through the toolbar's own queue, after the toolbar
        // has been set up.
        toolbar.postDelayed(TextEditorFragment.this::enableEditMode, 100);
    }

    /**
     * Called from doIdleWork and tied to the view lifecycle, so the observers stop with the view.
     */
    private void bindObservers() {
        playService.getPageIndexLiveData()
                .observe(getViewLifecycleOwner(), this::onPositionChanged);
        // The page count is the duration; it only widens or narrows the elapsed-time label.
        playService.getPageCountLiveData()
                .observe(getViewLifecycleOwner(), this::onDurationChanged);
        // A non-sticky bus event from elsewhere asks this screen to pause playback.
        LiveDataBus.getInstance().getNoStickyLiveData("text_edit_stop_play", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onStopPlayRequested));
    }

    /**
     * Starts player init with the application context; the binder arrives later through
     * playbackListener.onInitSuccess.
     */
    private void initPlayService() {
        RecorderLog.debugTagged("SR/TextEditorFragment", "dadada <initPlayService> ");
        PlaybackManager.getInstance()
                .init(app.PlaybackManager.getInstance().getApplication(), playbackListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(final View view) {
        toolbar = view.findViewById(R.id.v_tool_bar);
        playedTimeView = view.findViewById(R.id.tv_played_time);
        totalTimeView = view.findViewById(R.id.tv_rec_total_time);
        seekbarLayout = view.findViewById(R.id.rl_seekbar_layout);
        seekBar = view.findViewById(R.id.seekbar);

        backButton = view.findViewById(R.id.btn_detail_back);
        playButton = view.findViewById(R.id.btn_detail_play);
        fastButton = view.findViewById(R.id.btn_detail_fast);
        editArea = view.findViewById(R.id.rec_holl_edit_area);
        //快进
        fastButton.setOnClickListener(TextEditorFragment.this::onFastClick);

        // back按钮事件
        backButton.setOnClickListener(TextEditorFragment.this::onBackClick);

        // play按钮事件
        playButton.setOnClickListener(TextEditorFragment.this::onPlayClick);

        recyclerView = view.findViewById(R.id.rec_text_recycle_view);

        View inputView = view.findViewById(R.id.v_drag_input);
        topDivider = view.findViewById(R.id.top_divider);

        // When display size is above level 2 or font scale above level 4, the two time labels are
        // held to a capped text size.
        if (GlobalUtils.getDisplaySizeTap(context) > 2 ||
                SystemFontScale.getSystemFontScaleLevel(context) > 4) {
            SystemFontScale.limitTextViewFontSize(context, playedTimeView, 2);
            SystemFontScale.limitTextViewFontSize(context, totalTimeView, 2);
        }

        //分隔线、进度条禁止夜间模式
        GlobalUtils.forbidViewNightMode(topDivider, 0);
        // dividerBelow is passed as it stands to the night mode call.
        GlobalUtils.forbidViewNightMode(dividerBelow, 0);
        GlobalUtils.forbidViewNightMode(seekBar, 0);

        ItemEffectUtils.applyPressEffect(playButton);
        ItemEffectUtils.applyPressEffect(backButton);
        ItemEffectUtils.applyPressEffect(fastButton);
        //设置折叠屏适配
        updateSeekBarWidth();

        initToolbar();
        // onStartTrackingTouch and onStopTrackingTouch treat a null playbackManager as not playing,
        // so the seekbar can be touched before init has succeeded.
        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.SeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // A null playbackManager counts as not playing, so polling is neither cancelled
                // nor started.
                isPlaying = playbackManager != null && 3 == playbackManager.getPlaybackState();
                if (isPlaying) {
                    progressHandler.cancel();
                }
            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Before init or without a duration no UI or player update is made.
                if (playbackManager == null || totalTime == 0) {
                    return;
                }
                playedTimeView.setText(RecordTimeUtils.formatDurationWithHours(progress));
                // Progress goes to the waveform bus and to the view model page index, whose
                // observer then runs onPositionChanged.
                LiveDataBus.getInstance().getLiveData("detail_wave_update_time").postValue((long) progress);
                playService.setPageIndex((long) progress);
                // Only user touches seek the player and scroll the list; programmatic changes use
                // setProgressWithoutListener and skip this.
                if (fromUserTouch) {
                    PlaybackManager.getInstance().seekTo(progress);
                    if (adapter != null) {
                        int index = adapter.findPositionByTime((long) progress);
                        // A negative index means no item matches the time, so the list does not
                        // scroll.
                        if (index >= 0) {
                            recyclerView.smoothScrollToPosition(index);
                        }
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                isPlaying = playbackManager != null && 3 == playbackManager.getPlaybackState();
                if (isPlaying) {
                    progressHandler.schedule();
                }
                // The spoken description is refreshed once the thumb is released.
                updateSeekBarDescription();
            }
        });
        initProgress();
        initPlayService();

        // The description is rebuilt when the seek bar gains accessibility focus, so it reads the
        // current position.
        ViewCompat.setAccessibilityDelegate(seekBar, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    updateSeekBarDescription();
                }
                super.onInitializeAccessibilityEvent(host, event);
            }
        });
        inputView.setOnDragListener(TextEditorFragment.this::onDrag);

        // Pads the edit area above the keyboard so the controls are not covered.
        ViewCompat
                .setOnApplyWindowInsetsListener(editArea, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
                        WindowInsetsCompat finalInsets = insets;
                        // Keyboard height is the ime inset minus the system bar inset; with ime
                        // 900 and nav bar 120 the padding is 780, and with the keyboard hidden the
                        // result is not positive and the padding goes back to 0.
                        int finalKeyboardHeight = finalInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                                - finalInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                        if (finalKeyboardHeight > 0) {
                            editArea.setPadding(editArea.getPaddingLeft(),
                                    editArea.getPaddingTop(), editArea.getPaddingRight(),
                                    finalKeyboardHeight);
                        } else {
                            editArea.setPadding(editArea.getPaddingLeft(),
                                    editArea.getPaddingTop(), editArea.getPaddingRight(), 0);
                        }
                        // The original insets are returned unchanged, so child views still get
                        // them.
                        return insets;
                    }
                });
    }

    /**
     * Sets the range and position without firing the listener, so no seek is sent to the player.
     */
    private void initProgress() {
        seekBar.setMax(totalTime);
        seekBar.setProgressWithoutListener(currentPosition);
        playedTimeView.setText(RecordTimeUtils.formatDurationWithHours(currentPosition));
        totalTimeView.setText(RecordTimeUtils.formatDurationWithHours(totalTime));
    }

    private void initViewModels() {
        playService = RecognizeEditViewModel.getInstance();
        // Scoped to the host activity, so the adapter shares multi-window state with the activity.
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    private static void onToolbarClick(View v) {

    }

    private void enableEditMode() {
        // The hover event makes accessibility services notice the toolbar after it switches to
        // edit mode.
        toolbar.setEditMode(true);
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    private void onPositionChanged(Long position) {
        // Selection moves only on jumps of more than 200 ms: with lastPosition 1000, 1150 leaves
        // it and 1250 moves it; button and description updates run every time.
        if (Math.abs(lastPosition - position) > 200) {
            adapter.setSelectedId(position);
            lastPosition = position;
        }

        updateButtons(position);
        updateSeekBarDescription();
    }

    private void onDurationChanged(Long duration) {
        // At one hour or more the elapsed label needs room for the hour field.
        if (duration >= 3600000L) {
            playedTimeView.setMinWidth(getResources()
                    .getDimensionPixelOffset(R.dimen.seekbar_start_time_width_hour));
        } else {
            playedTimeView.setMinWidth(getResources()
                    .getDimensionPixelOffset(R.dimen.seekbar_start_time_width));
        }
    }

    private void onStopPlayRequested(final Bundle bundle) {
        // Pauses only when the player is in state 3, by clicking the play button so the normal
        // toggle path and report run.
        if (playbackManager != null && 3 == playbackManager.getPlaybackState()) {
            playButton.performClick();
        }
    }

    private void onFastClick(View v) {
        seekForward();
    }

    private void onBackClick(View v) {
        seekBackward();
    }

    private void onPlayClick(View v) {
        togglePlay();
    }

    /**
     * Claims the drag on start and hides the keyboard; location events scroll, focus and return
     * checkDropData, while end and drop return false.
     */
    private boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            //拖拽开始
            case DragEvent.ACTION_DRAG_STARTED:
                KeyboardUtils.hideKeyboard(recyclerView);
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                //拖拽位置变化
                handleDragLocation(event);
                return checkDropData(event);
            case DragEvent.ACTION_DRAG_ENDED:
                //拖拽结束
                stopAutoScroll();
                break;
            case DragEvent.ACTION_DROP:
                //拖动后放下
                handleDrop(event);
                break;
            default:
                break;
        }
        return false;
    }

    private void playFrom(int position) {
        // Runs on a core thread from togglePlay and assumes init has set playbackManager.
        playbackManager.play(filePath, position);
    }

    private void saveOnEnd() {
        // Runs on a non-core thread from onSaveInstanceState and saves the current list.
        RecorderLog.debugTagged("SR/TextEditorFragment", "onEnd mRecognizeItems=" + recognizeItems);
        saveToDB(recognizeItems);
    }

    /**
     * Auto-scrolls in the top and bottom thirds and stops in the middle; with height 900, y up to
     * 300 scrolls up, 600 to 900 scrolls down.
     */
    private void handleDragLocation(DragEvent event) {
        int height = recyclerView.getHeight();
        int dangerZone = height / 3;
        int bottomThreshold = height - dangerZone;
        float y = event.getY();

        if (y <= dangerZone) {
            startAutoScroll(true);
        } else if (y >= bottomThreshold && y <= height) {
            startAutoScroll(false);
        } else {
            stopAutoScroll();
        }
        // The event is passed on to the list so its children also see the drag.
        recyclerView.dispatchDragEvent(event);
        View view = null;
        // Picks the first child whose bottom is at or below the drag point, or the last child if
        // none is.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            view = recyclerView.getChildAt(i);
            if (event.getY() <= view.getY() + view.getHeight()) {
                break;
            }
        }
        if (null != view) {
            EditText editText = view.findViewById(R.id.recognize_content_edit);
            // The cursor goes to the end of that item's text, which is where a following drop
            // inserts it.
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Arguments are read later in onCreate by parseBundle.
     */
    public static TextEditorFragment newInstance(Bundle bundle) {
        RecorderLog.debugTagged("SR/TextEditorFragment", "------newInstance------ bundle=" + bundle);
        TextEditorFragment fragment = new TextEditorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Moves back 3000 ms, stopping at 0: 5000 becomes 2000 and 2500 becomes 0; the waveform,
     * player, labels, seek bar and page index are all updated to match.
     */
    private void seekBackward() {
        long currentTime = playService.getPageIndex();
        RecorderLog.debugTagged("SR/TextEditorFragment", "mPlayBackListener currentTime:" + currentTime);
        if (currentTime > FAST_SEEK_STEP) {
            currentTime -= FAST_SEEK_STEP;
        } else {
            currentTime = 0;
        }

        LiveDataBus.getInstance().getLiveData("detail_wave_update_time").postValue(currentTime);
        PlaybackManager.getInstance().seekTo((int) currentTime);

        playedTimeView.setText(RecordTimeUtils.formatDurationWithHours(currentTime));
        seekBar.setProgressWithoutListener(currentTime);
        playService.setPageIndex(currentTime);

        // Report code 6 marks a back press, next to codes 1 to 5 used by the other actions.
        ReportManager.getInstance().notifyPlayMessage("6");
    }

    /**
     * Leaves without saving; selected index 1 is the value the view model receives on cancel.
     */
    private void onCancelClick(View v) {
        ReportManager.getInstance().notifyPlayMessage("1");
        dismissOverlay();
        playService.setSelectedIndex(1);
        exitTextEdit();
        KeyboardUtils.hideKeyboard(v);
    }

    /**
     * Under 3000 ms of audio both buttons are off; within 100 ms of the end only back is on; at
     * the start only fast is on; otherwise both are on. With a count of 60000 and position 59950,
     * only back is enabled.
     */
    private void updateButtons(Long position) {
        if (playService.getPageCount() < 3000) {
            backButton.setEnabled(false);
            fastButton.setEnabled(false);
        } else if (playService.getPageCount() - position <= 100) {
            backButton.setEnabled(true);
            fastButton.setEnabled(false);
        } else if (position <= 0) {
            backButton.setEnabled(false);
            fastButton.setEnabled(true);
        } else {
            backButton.setEnabled(true);
            fastButton.setEnabled(true);
        }
    }

    /**
     * The report flag records whether the first item has text type 10001; unedited text exits at
     * once, while edited text is saved, announced and then exited.
     */
    private void onCompleteClick(View v) {
        RecorderLog.debugTagged("SR/TextEditorFragment", "onCompleteClick mIsEdited : " + isEdited);
        ReportManager.getInstance().notifyPlayMessage("2");
        if (!recognizeItems.isEmpty()) {
            ReportManager.getInstance().setPlayFlag("5", recognizeItems.get(0).getTextType() == 10001);
        } else {
            ReportManager.getInstance().setPlayFlag("5", false);
        }

        dismissOverlay();
        KeyboardUtils.hideKeyboard(v);
        if (!isEdited) {
            exitTextEdit();
            return;
        }
        // Selected index 2 is the value the view model receives when an edit is kept.
        playService.setSelectedIndex(2);
        dismissOverlay();
        saveToDB(recognizeItems);

        RecorderLog.debugTagged("SR/TextEditorFragment", "onCompleteClick saveToDB finish");

        // The path is posted so views showing this recording can reload the text; the search
        // result event is then cleared with null.
        LiveDataBus.getInstance().getLiveData("isNeedUpdateText").postValue(filePath);
        exitTextEdit();
        LiveDataBus.getInstance().getNoStickyLiveData("search_result_change", Bundle.class)
                .setValue(null);
    }

    /**
     * Moves forward 3000 ms, stopping at totalTime: with 10000 total, 6000 becomes 9000 and 8000
     * becomes 10000.
     */
    private void seekForward() {
        long currentTime = playService.getPageIndex();
        RecorderLog.debugTagged("SR/TextEditorFragment", "mPlayFastListener currentTime1:" + currentTime + " mTotalTime:" + totalTime);
        long current;
        if (totalTime - currentTime > 3000) {
            current = currentTime + FAST_SEEK_STEP;
        } else {
            current = totalTime;
        }

        LiveDataBus.getInstance().getLiveData("detail_wave_update_time").postValue(current);

        playedTimeView.setText(RecordTimeUtils.formatDurationWithHours(current));
        seekBar.setProgressWithoutListener(current);

        // The player is only asked to seek after init; the UI and page index move either way.
        if (playbackManager != null) {
            PlaybackManager.getInstance().seekTo((int) current);
        }

        playService.setPageIndex(current);

        ReportManager.getInstance().notifyPlayMessage("5");
    }

    /**
     * Does nothing before init; otherwise it flips isPlaying, updates the icon and polling, and
     * resumes, starts or pauses the player.
     */
    private void togglePlay() {
        if (playbackManager == null) {
            return;
        }
        setPlayIcon(true);
        if (isPlaying) {
            ReportManager.getInstance().notifyPlayMessage("4");
        } else {
            ReportManager.getInstance().notifyPlayMessage("3");
        }

        isPlaying = !isPlaying;
        // Keeps the next state callback from undoing this toggle.
        skipStateEvent = true;
        if (isPlaying) {
            playButton.setImageResource(R.drawable.edit_play_start_svg);
            setPlayDrawable(true);
            // Resumes in place unless the player is in state 5, 6 or 0 or is at the end; in those
            // cases it starts the file again.
            if (5 != playbackManager.getPlaybackState()
                    && 6 != playbackManager.getPlaybackState()
                    && playbackManager.getCurrentPosition() != totalTime
                    && playbackManager.getPlaybackState() != 0) {
                PlaybackManager.getInstance().play();
            } else {
                int startPos = (int) playService.getPageIndex();
                // A page index at or past the end wraps to 0, so playback starts from the
                // beginning.
                if (startPos >= totalTime) {
                    startPos = 0;
                }
                int finalStartPos = startPos;
                // Starting the file runs on a core thread from ThreadPoolUtil rather than inline.
                ThreadPoolUtil.getInstance().executeOnCoreThread(new Runnable() {
                    @Override
                    public void run() {
                        playFrom(finalStartPos);
                    }
                });
            }

            progressHandler.schedule();
            playButton.setContentDescription(getResources().getString(R.string.pause));
        } else {
            playButton.setImageResource(R.drawable.edit_play_pause_svg);
            setPlayDrawable(false);
            progressHandler.cancel();
            PlaybackManager.getInstance().pause();
            playButton.setContentDescription(getResources().getString(R.string.playing));
        }

        // An animated icon is restarted so its animation plays from the start on every press.
        Drawable drawable = playButton.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
            animatable.start();
        }
    }

    /**
     * Called from onResume so the toolbar buttons follow a system color change made while away.
     */
    private void refreshToolbarColor() {
        if (toolbar != null) {
            toolbar.setLeftButtonTextColor(getThemeColor());
            toolbar.setRightButtonTextColor(getThemeColor());

        }
    }

    /**
     * Each poll copies the player position into the page index and the UI, and reschedules itself
     * only while the state is 3, so polling stops once playback stops.
     */
    private void syncPlayState() {
        if (totalTime == 0 || playbackManager == null) {
            return;
        }
        isPlaying = (3 == playbackManager.getPlaybackState());
        if (isPlaying) {
            progressHandler.schedule();
        }
        int position = playbackManager.getCurrentPosition();
        playService.setPageIndex(position);
        // At position 0 only the page index is set; the labels, seek bar and scroll are left as
        // they are.
        if (position == 0) {
            return;
        }
        playedTimeView.setText(RecordTimeUtils.formatDurationWithHours(position));
        seekBar.setProgressWithoutListener(position);
        totalTimeView.setText(RecordTimeUtils.formatDurationWithHours(totalTime));
        scrollToPosition(position);
    }

    /**
     * Needs the view model listener; the first item is marked convertible, and a summary is
     * requested when it has text type 10001 and non-empty content.
     */
    private void saveToDB(List<RecognizeItem> recognizeItems) {
        RecorderLog.debugTagged("SR/TextEditorFragment", "saveToDB recognizeItems=" + recognizeItems);
        if (playService.getListener() != null) {
            boolean generateSummary = false;
            SummaryRecognizeItem summaryItem = null;
            if (recognizeItems != null && !recognizeItems.isEmpty()) {
                recognizeItems.get(0).setTextCanConvert(1);
                if (recognizeItems.get(0).getTextType() == 10001) {
                    generateSummary = !TextUtils.isEmpty(recognizeItems.get(0).getContent());
                    if (recognizeItems.get(0) instanceof SummaryRecognizeItem) {
                        summaryItem = (SummaryRecognizeItem) recognizeItems.get(0);
                    }
                }
            } else {
                // A null or empty list also clears the view model's list, so both agree that
                // nothing is left.
                playService.getRecognizeItems().clear();
            }
            playService.getListener().showResult(recognizeItems, filePath, generateSummary, summaryItem);
        }
    }


    /**
     * Skipped until the play button exists; the playing branch also restarts polling.
     */
    private void setPlayIcon(boolean isPlaying) {
        if (playButton == null) {
            return;
        }
        if (isPlaying) {
            playButton.setImageResource(R.drawable.edit_play_pause_svg);
            setPlayDrawable(true);
            progressHandler.schedule();
        } else {
            playButton.setImageResource(R.drawable.edit_play_start_svg);
            setPlayDrawable(false);
        }
    }


    private void initRecycler() {

        // Change animations are turned off so item updates do not flash while text is edited.
        recyclerView.setLayoutManager(new CatchLinearLayoutManager(activity));
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
        adapter = new RecognizeSubRoleEditAdapter(recyclerView, activity, recognizeItems,
                editedText, multiWindowViewModel);
        adapter.setIsOpenSubRole(subRoleState);
        recyclerView.setAdapter(adapter);
        adapter.setTargetId(recordId);
        SpacesItemDecoration spaceItemDecoration = new SpacesItemDecoration(DensityUtils
                .dpToPx(context, 6));
        recyclerView.addItemDecoration(spaceItemDecoration);
        // The adapter reports its list after each edit; the list becomes this fragment's list, and
        // the item at position is removed if its content is empty, while isEdited is updated in
        // every case.
        adapter.setListener(new RecognizeListCallback() {
            @Override
            public void onRecognized(List<RecognizeItem> recognizeItemList, int position,
                    boolean isEdited) {
                RecorderLog.debugTagged("SR/TextEditorFragment", "initData  mRecognizeItems= " + recognizeItemList);
                RecorderLog.debugTagged("SR/TextEditorFragment", "initData  position= " + position + " isEdited : " + isEdited);
                if (null != recognizeItemList && recognizeItemList.size() > 0
                        && recognizeItemList.size() > position) {
                    RecorderLog.debugTagged("SR/TextEditorFragment", "initData  item= " + recognizeItemList.get(position));
                    RecognizeItem item = recognizeItemList.get(position);
                    recognizeItems = recognizeItemList;

                    if (TextUtils.isEmpty(item.getContent())) {
                        recognizeItems.remove(item);
                    }
                }
                TextEditorFragment.this.isEdited = isEdited;
            }
        });
    }

    /**
     * 更新 seekbar 说明文字
     */
    private void updateSeekBarDescription() {
        String strPrefix = getResources()
                .getString(R.string.talkback_current_playback_position);
        // Times are turned from milliseconds into whole seconds for speech, so 65500 becomes 65.
        String currentTime = DateTimeUtils
                .formatTalkbackTime(getContext(), (int) playService.getPageIndex() / 1000);
        String totalTime = String
                .format(Locale.getDefault(), getResources().getString(R.string.talkback_all),
                        DateTimeUtils.formatTalkbackTime(getContext(),
                                (int) playService.getPageCount() / 1000));
        seekBar.setContentDescription(strPrefix + currentTime + totalTime);
        SoundRecordSPUtils.setAccessibilitySeekBarClass(seekBar);
    }

    private void updateSeekBarWidth() {
        if (seekBar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    seekBar.getLayoutParams();
            // An unfolded fold screen gets the wider seek bar dimension, otherwise the narrower
            // one.
            if (ConfigManager.getInstance().isFoldExpanded()) {
                layoutParams.width = getResources()
                        .getDimensionPixelOffset(R.dimen.fold_max_edit_seekbar_width);
            } else {
                layoutParams.width = getResources()
                        .getDimensionPixelOffset(R.dimen.fold_min_edit_seekbar_width);
            }
            seekBar.setLayoutParams(layoutParams);
        }
    }

    private void startAutoScroll(boolean scrollUp) {
        // Only the first call posts the runnable, so repeated location events never queue more
        // than one; later calls just change the direction.
        if (!dragScrolling) {

            mainHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
        dragScrolling = true;
        this.scrollUp = scrollUp;
    }

    private void stopAutoScroll() {
        dragScrolling = false;
        mainHandler.removeCallbacks(autoScrollRunnable);
    }

    private void setPlayDrawable(boolean isPlay) {
        // The tinted drawables are used only when system colors apply; otherwise the image set by
        // the caller is kept.
        if (!ThemeColorUtils.shouldApplySystemColor(context)) {
            return;
        }
        if (isPlay) {
            playButton.setImageDrawable(ThemeColorUtils.getTintedDrawable(context,
                    R.drawable.material_edit_play));
        } else {
            playButton.setImageDrawable(ThemeColorUtils.getTintedDrawable(context,
                    R.drawable.material_edit_pause));
        }
    }

    @Override
    protected void doIdleWork() {
        // Observers and edit focus are set up in the idle phase, after the view and adapter exist.
        bindObservers();
        if (null != adapter) {
            adapter.requestEditFocus(isFocusSummary);
        }
        super.doIdleWork();
    }

    /**
     * Behaves like Cancel, with the same report, overlay removal, selected index 1 and exit, and
     * returns true.
     */
    @Override
    public boolean isSpecialMode() {
        ReportManager.getInstance().notifyPlayMessage("1");
        dismissOverlay();
        playService.setSelectedIndex(1);
        exitTextEdit();
        return true;
    }

    /**
     * Play state changed
     *
     * @param state the new playback state of the player
     */
    @Override
    public void onStateChanged2(int state) {
        boolean newState = (state == 3);
        RecorderLog.debugTagged("SR/TextEditorFragment", "onPlayerStateChanged:" + state
                + " mIsPlay:" + isPlaying + " newIsPlay:" + newState);
        // The button only follows the player when the state really changed and the change did not
        // come from togglePlay.
        if (isPlaying != newState && !skipStateEvent) {
            isPlaying = newState;
            if (isPlaying) {
                playButton.setImageResource(R.drawable.edit_play_pause_svg);
                setPlayDrawable(true);
                progressHandler.schedule();
                playButton.setContentDescription(getResources().getString(R.string.pause));
            } else {
                playButton.setImageResource(R.drawable.edit_play_start_svg);
                setPlayDrawable(false);
                progressHandler.cancel();
                playButton.setContentDescription(getResources().getString(R.string.playing));
            }
        }

        // States 5 and 6 pin the UI and page index to the end, so a later play from the end wraps
        // to 0.
        if (state == 5 || state == 6) {
            setPlayIcon(false);
            playedTimeView.setText(RecordTimeUtils.formatDurationWithHours(totalTime));
            playService.setPageIndex(totalTime);
            seekBar.setProgressWithoutListener(totalTime);
            playButton.setContentDescription(getResources().getString(R.string.playing));
        }

        // A state of 3 always sets the playing icon and restarts polling, even when the check
        // above skipped it.
        if (newState) {
            setPlayIcon(true);
        }
        // Reset after every callback, so the skip covers only one event.
        skipStateEvent = false;
    }

    @Override
    public void onLoopingChanged(boolean looping) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Without gesture navigation, the bottom padding view loses its padding after a
        // configuration change.
        if (null != bottomPaddingView) {
            if (!NavigationBarUtils.isGestureNavigationEnabled(TextEditorFragment.this.getActivity())) {
                bottomPaddingView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RecorderLog.debugTagged("SR/TextEditorFragment", "------onCreate------ savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Resize mode is set here and switched back to pan in onDestroy.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // View models must come before parseBundle, which reads playService.
        initViewModels();
        parseBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        RecorderLog.debugTagged("SR/TextEditorFragment", "------onCreateView------ ");
        View rootView = inflater.inflate(R.layout.fragment_recorder_edit_text, container, false);
        initViews(rootView);
        // initViews runs first so recyclerView exists when the adapter is attached.
        initRecycler();
        ThemeColorUtils.applyViewBackground(getContext(), rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        RecorderLog.debugTagged("SR/TextEditorFragment", "------onDestroy------ ");
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (progressHandler != null) {
            // Drops pending polls so no sync runs after destroy.
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (playbackManager != null) {
            playbackManager.removeCallback(this);
        }
        if (toolbar != null) {
            DeviceUtils3.isTablet();
        }
        stopAutoScroll();
        // Clears the manager's callbacks as well as this fragment's binder registration.
        PlaybackManager.getInstance().clearCallback();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        RecorderLog.debugTagged("SR/TextEditorFragment", "------onDestroyView------ ");
        // Cancels a pending init callback so onInitSuccess does not run after the view is gone.
        PlaybackManager.getInstance().removePendingCallback(playbackListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        RecorderLog.debugTagged("SR/TextEditorFragment", "------onResume------ ");
        super.onResume();
        refreshToolbarColor();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Edits are saved on a non-core thread when state is saved, in case the screen is not
        // coming back.
        if (isEdited) {
            ThreadPoolUtil.getInstance().executeOnNonCoreThread(TextEditorFragment.this::saveOnEnd);
        }
    }

    @Override
    public void onStop() {
        RecorderLog.debugTagged("SR/TextEditorFragment", "------onStop------ ");
        super.onStop();
    }

    /**
     * Looks up the list index for a time through findScrollPosition and logs it, returning early
     * when the list or adapter does not exist yet.
     */
    public void scrollToPosition(long time) {
        if (recyclerView == null) {
            RecorderLog.logError(TAG, "smoothScrollToPosition mLrcLayoutView is null");
            return;
        }
        RecorderLog.debugTagged(TAG, "smoothScrollToPosition time=" + time);
        if (null == adapter) {
            return;
        }
        int index = adapter.findScrollPosition(time);
        RecorderLog.debugTagged(TAG, "index=" + index);
    }

    /**
     * Drives the 25 ms progress poll; it holds the fragment weakly, so pending messages do not
     * keep it alive.
     */
    public static class ProgressHandler extends Handler {
        private WeakReference<TextEditorFragment> fragmentRef;

        public ProgressHandler(TextEditorFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void cancel() {
            removeMessages(MSG_UPDATE_PLAY_STATE);
        }

        public void schedule() {
            removeMessages(MSG_UPDATE_PLAY_STATE);
            sendEmptyMessageDelayed(MSG_UPDATE_PLAY_STATE, UPDATE_INTERVAL);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the fragment is gone, and the message is dropped.
            if (fragmentRef != null) {
                TextEditorFragment textEditorFragment = fragmentRef.get();
                if (textEditorFragment != null) {
                    textEditorFragment.syncPlayState();
                }
            }
        }
    }
}
