/*
 * Edits the recognized transcript of one recording while playing that recording back through a
 * bound playback service. onCreate reads the launch arguments. When no file id is given, it takes
 * the file from the service if that service is in state 3. It then loads the transcript items, and
 * onCreateView wires the toolbar, seek bar, transport buttons, drag area and list adapter.
 * Playback position arrives three ways: service listener callbacks, a RefreshHandler poll every
 * 500 ms while state 3 lasts, and DetailPageViewModel LiveData that highlights items and enables
 * the seek buttons. Saving deletes and rewrites the file's items on a background executor, posts
 * update events on LiveDataBus and finishes the activity. Dragged plain text is inserted through
 * the adapter, and the list auto-scrolls near its edges.
 */
package com.android.bbksoundrecorder.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.adapter.RecognizeSubRoleEditAdapter;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.service.PlaybackService;
import com.android.bbksoundrecorder.view.lyrics.widget.SpacesItemDecoration;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;
import com.android.bbksoundrecorder.view.widget.ToastUtil;
import com.android.bbksoundrecorder.viewmodel.page.DetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.MultiWindowViewModel;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.toolbar.VToolbar;

import binder.PlaybackServiceBinder;

import core.binder.ServiceController;
import core.binder.ServiceCallback;

import logging.Logger;

import repository.ConvertTextRepository;
import repository.MarkItemJson;

import player.PlayerStateListener;

import theme.ThemeColorManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.AccessibilityHelper;
import util.ActionReporter;
import util.BackgroundExecutor;
import com.vivo.recordbase.core.utils.DensityUtils;
import util.DurationFormatter;
import util.DurationUtils;
import util.EditTextUtils;
import util.FontScaleUtils;
import util.FragmentLauncher;
import util.ThemeUtils;
import util.ToolbarThemeManager;
import app.ui.AccessibilityUtils;

import listener.SubRoleChangeListener;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class TextEditorFragment extends BaseFragment implements View.OnClickListener, PlayerStateListener {
    private static final String LOG_TAG = "SR/TextEditorFragment";
    /**
     * The message code that RefreshHandler queues, replaces and removes to drive the 500 ms
     * progress poll.
     */
    private static final int MSG_REFRESH_PROGRESS = 1;
    /**
     * Milliseconds between auto-scroll steps while a drag hovers near the top or bottom of the
     * list.
     */
    private static final int SCROLL_DELAY = 30;
    /**
     * The list height is divided by this factor, giving a top band and a bottom band that start
     * auto-scrolling.
     */
    private static final int SCROLL_HEIGHT_FACTOR = 3;

    protected VToolbar toolbar;
    private MultiWindowViewModel multiWindowViewModel;

    private RecyclerView recyclerView;//歌词视图对象
    private RecognizeSubRoleEditAdapter subRoleEditAdapter;//歌词适配器对象

    /**
     * The host activity, cast in onCreate. It supplies the window soft-input mode, the content
     * resolver, the adapter context and the finish call.
     */
    private BaseActivity activity3;

    /**
     * Local copy of whether the service is in state 3. The play button flips it before the service
     * confirms the change.
     */
    private boolean playing = false;//是否正在播放标志
    private TextView currentTimeView;
    private TextView totalTimeView;
    private IndicatorSeekBar seekBar;
    private ImageView rewindButton;//后退按钮
    private ImageView playButton;//播放按钮
    private ImageView forwardButton;//快进按钮


    /**
     * Polls playback progress on this handler's looper. Its weak reference lets the fragment be
     * released while a message is pending.
     */
    private RefreshHandler progressHandler = new RefreshHandler(this);


    private android.view.View contentView;

    /**
     * The item id from the "id" argument, or -1 when absent. The adapter scrolls to this item
     * after it is attached.
     */
    private int itemId;
    /**
     * Defaults to -1. Any value <= 0 is replaced in parseBundle by the service's file id when the
     * service is in state 3.
     */
    private int recFileId;//录音id
    private String filePath;

    /**
     * Start position in milliseconds from the arguments. Only refreshTimeDisplay reads it.
     */
    private int currentPosition;//当前播放位置
    /**
     * Length in milliseconds, narrowed from the long argument. It is the divisor for every
     * percentage given to the seek bar.
     */
    private int totalDuration;//最大播放位置
    /**
     * Starts as the repository's items for recFileId. It is replaced by the adapter's list on each
     * change callback and written out by saveToDb.
     */
    private List<RecognizeItem> recognizeItems = new ArrayList<>();
    /**
     * Set by a play-button click so the next onPlayerStateChanged call leaves the just-toggled
     * icon alone. It is cleared at the end of every such call.
     */
    private boolean skipNextStateUpdate = false;
    private boolean subRoleEnabled = false;
    /**
     * When false, Save exits without writing and onSaveInstanceState skips the background save.
     */
    private boolean edited = false;//是否编辑过
    private android.view.View leftPanel;
    private android.view.View rightPanel;
    /**
     * The previously edited text from the arguments, passed unchanged to the adapter.
     */
    private SpannableStringBuilder editedText = null;

    /**
     * Position changes smaller than this many milliseconds since the last highlight do not move
     * the highlighted item.
     */
    private static final int JUST_FINE_TOUCH_DELTA = 200; // In milliseconds
    private Long lastSyncedTime = 0L;
    //RecyclerView自动滑动
    private final Handler scrollHandler = new Handler();
    /**
     * One auto-scroll step, 100 dp converted to pixels with the app context when the fragment is
     * constructed.
     */
    private final int scrollStep = DensityUtils.dp2px(AppFeature.getAppContext(), 100.0f);
    /**
     * Scrolls one step up or down, depending on scrollUp, and reposts itself every SCROLL_DELAY ms
     * until autoScrolling goes false.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop once stopAutoScroll has cleared the flag.
            if (!autoScrolling) {
                return;
            }
            if (recyclerView != null) {
                recyclerView.smoothScrollBy(0, scrollUp ? -scrollStep : scrollStep);
            }
            // continue
            scrollHandler.postDelayed(this, SCROLL_DELAY);
        }
    };
    private boolean autoScrolling;
    private boolean scrollUp;
    /**
     * Null until onBinderConnected runs. onClick, the seek listener and refreshPlaybackState
     * return early while it is null.
     */
    private PlaybackServiceBinder playbackBinder;
    private DetailPageViewModel detailViewModel;

    /**
     * Accepts a drag location event only when the clip declares text/plain. onDragEvent returns
     * this result for ACTION_DRAG_LOCATION.
     */
    private boolean checkDropData(DragEvent event) {
        if (event != null && event.getClipDescription() != null) {
            if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                Logger.i(LOG_TAG, "DragListener checkDropData true");
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts each clip item's text through the adapter, in order. The first item without text
     * shows a toast and stops the loop, so items before it stay inserted.
     */
    private void handleDrop(DragEvent event) {
        ClipData clipData = event.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null) {
                    if (item.getText() == null) {
                        ToastUtil.makeText(activity, getResources().getString(R.string.tips_not_support_float_text), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Logger.i(LOG_TAG, "ACTION_DROP clipData getText:" + clipData.getItemAt(i).getText());
                    subRoleEditAdapter.insertText(clipData.getItemAt(i).getText().toString());
                }
            }
        }
    }

    /**
     * Finishes the host activity through FragmentLauncher. It does nothing if onCreate has not yet
     * set activity3.
     */
    private void exitEditor() {
        if (activity3 == null) {
            return;
        }
        FragmentLauncher.from(activity3).finishActivity(activity3);
    }

    /**
     * Returns null when ServiceController holds no binder for PlaybackService or holds a binder of
     * another type.
     */
    private PlaybackServiceBinder getPlaybackBinder() {
        Binder iBinder = ServiceController.getInstance().getBinder(PlaybackService.class);
        if (iBinder instanceof PlaybackServiceBinder) {
            return (PlaybackServiceBinder) iBinder;
        }
        return null;
    }

    /**
     * Checks are made in order: the night-mode ROM color first, then the day ROM color when the
     * theme color is white or dark mode applies, and otherwise the theme color itself.
     */
    private int getToolbarColor() {
        int color = ThemeColorManager.getInstance().getColor(1);
        if (ThemeUtils.isNightMode() && VThemeIconUtils.z()) {
            return getResources().getColor(R.color.text_toolbar_color_rom14_night, null);
        }
        if (color == Color.WHITE || (ThemeUtils.isDarkMode() && VThemeIconUtils.z())) {
            return getResources().getColor(R.color.text_toolbar_color_rom14, null);
        }
        return color;
    }

    /**
     * Expects a non-null arguments bundle, because getInt is called on it directly. The transcript
     * items are loaded only after any fallback has settled recFileId.
     */
    private void parseBundle(Bundle bundle) {
        //获取参数
        itemId = bundle.getInt("id", -1);
        recFileId = bundle.getInt("recFileId", -1);
        currentPosition = bundle.getInt("current_position", 0);
        // Duration is stored as a long and narrowed to int here.
        totalDuration = (int) bundle.getLong("duration", 0);
        filePath = bundle.getString("path");
        edited = bundle.getBoolean("is_edited");
        subRoleEnabled = bundle.getBoolean("subRoleState", false);
        // The char sequence must be a SpannableStringBuilder or null, since any other type makes
        // this cast throw.
        editedText = (SpannableStringBuilder) bundle.getCharSequence("edited_string");
        // With no usable file id, take the file, path and duration from the service, but only when
        // it reports state 3 and a positive file id.
        if (recFileId <= 0) {
            PlaybackServiceBinder binder = getPlaybackBinder();
            if (binder != null && binder.getPlayState() == 3) {
                Logger.i(LOG_TAG, "parseBundle getPlaybackState :" + binder.getFileId());
                if (binder.getFileId() > 0) {
                    recFileId = binder.getFileId();
                    filePath = binder.getPath();
                    totalDuration = binder.getDuration();
                    Logger.i(LOG_TAG, "initData playbackServiceBinder parserFileId:" + recFileId);
                }
            }
        }
        Logger.i(LOG_TAG, " mRecFileId:" + recFileId + " mInitCurrentTime:" + currentPosition + " mTotalTime:" + totalDuration + " mIsEdited:" + edited + " mPath:" + filePath);
        // With no fallback, recFileId is still -1 here, and the repository is queried with that
        // id.
        recognizeItems = ConvertTextRepository.getInstance().getRecognizeItems(recFileId);
        Logger.i(LOG_TAG, "initData  mRecognizeItems= " + recognizeItems);
        Logger.i(LOG_TAG, "initData  charSequence= " + editedText);
    }

    /**
     * Looks up the MediaStore audio id for filePath, then draws the saved mark positions on the
     * seek bar as percentages of totalDuration. Example: a mark at 15000 ms in a 60000 ms file
     * gives tick 25.0.
     */
    private void loadTickPositions() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        int id = -1;
        String path = filePath;
        Cursor c = null;
        try {
            c = activity3.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID,}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
            // The id is taken only when exactly one row matches. With zero or several rows, -1 is
            // passed to MarkItemJson.
            if (c != null && 1 == c.getCount()) {
                c.moveToFirst();
                id = c.getInt(0);
            }
        } catch (Exception ex) {
            Logger.e(LOG_TAG, "<finishOpeningSoundFile> cannot open meida database: " + ex.toString());
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ex) {
                    Logger.e(LOG_TAG, "<finishOpeningSoundFile> Exception: " + ex.toString());
                }
            }
        }
        List<Long> tickPositions = MarkItemJson.getTickPositions(id, path, 0);
        // Ticks are set and the seek bar is redrawn in a runnable posted to the seek bar, so the
        // view is touched from its own thread.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                for (Long position : tickPositions) {
                    seekBar.setTickPosition(position * 100.0f / totalDuration);
                }
                seekBar.invalidate();
            }
        });
    }

    /**
     * Sets the title, a Cancel button that exits without saving and a Save button that saves, both
     * in the computed color. A delay of 100 ms lets the toolbar attach before the accessibility
     * hover event is sent.
     */
    private void initToolbar() {
        int color = getToolbarColor();
        // Clicks on the toolbar body go to an empty handler, so they are consumed and do nothing.
        toolbar.setOnClickListener(v -> ignoreClick(v));
        toolbar.setCenterTitleText(getString(R.string.edit_follow_voice));
        toolbar.setRightButtonText(getString(R.string.save));
        toolbar.setLeftButtonText(getString(R.string.cancel));
        toolbar.setLeftButtonClickListener(v -> onBackClick(v));
        toolbar.setRightButtonClickListener(v -> onSaveClick(v));
        toolbar.setEditMode(true);
        toolbar.setLeftButtonTextColor(color);
        toolbar.setRightButtonTextColor(color);
        if (ThemeUtils.isToolbarThemeEnabled()) {
            ToolbarThemeManager.getInstance().applyTheme(activity3, toolbar);
        }
        toolbar.postDelayed(() -> sendAccessibilityFocus(), 100);
    }

    /**
     * Observers are tied to the view lifecycle, so they are removed when the view is destroyed.
     * The bus observer is wrapped in BusObserverWrapper.
     */
    private void observeViewModels() {
        detailViewModel.getPositionLiveData().observe(getViewLifecycleOwner(), this::onPositionChanged);
        detailViewModel.getDurationLiveData().observe(getViewLifecycleOwner(), this::onDurationChanged);
        LiveDataBus.getInstance().with("text_edit_stop_play", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onStopPlayEvent));
    }

    /**
     * Finds and wires the views, then binds the playback service. The seek bar, time labels and
     * buttons are ready before onBinderConnected can touch them.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        currentTimeView = view.findViewById(R.id.currenttime);
        totalTimeView = view.findViewById(R.id.totaltime);
        contentView = view.findViewById(R.id.ll_progress_title);
        seekBar = view.findViewById(R.id.seekBar);
        rewindButton = view.findViewById(R.id.prev);
        playButton = view.findViewById(R.id.play);
        forwardButton = view.findViewById(R.id.next);
        rewindButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        View dragArea = view.findViewById(R.id.drag_area);
        leftPanel = view.findViewById(R.id.left_button_panel);
        rightPanel = view.findViewById(R.id.right_button_panel);

        // 放大字体以后，自适应
        if (ThemeUtils.getDisplayLevel() > 2 || FontScaleUtils.getFontScaleLevel(activity) > 4) {
            FontScaleUtils.adjustTextSize(activity, currentTimeView, 2);
            FontScaleUtils.adjustTextSize(activity, totalTimeView, 2);
        }
        ThemeUtils.setVisibility(leftPanel, View.VISIBLE);
        ThemeUtils.setVisibility(rightPanel, View.VISIBLE);
        ThemeUtils.setVisibility(seekBar, View.VISIBLE);
        AccessibilityUtils.enableAccessibility(playButton);
        AccessibilityUtils.enableAccessibility(rewindButton);
        AccessibilityUtils.enableAccessibility(forwardButton);
        // adjust seekbar width
        updateSeekBarWidth();
        // init toolbar
        initToolbar();
        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar bar) {
                // A snapshot of whether playback is running when the drag starts. Polling is
                // paused so refreshPlaybackState does not move the thumb under the finger.
                playing = playbackBinder != null && 3 == playbackBinder.getPlayState();
                if (playing) {
                    progressHandler.cancelRefresh();
                }
            }

            @Override
            public void onProgressChanged(IndicatorSeekBar bar, int progress, float progressFloat, boolean fromUserTouch) {
                // This guard covers the progress callback. onStartTrackingTouch and
                // onStopTrackingTouch check playbackBinder for null as well.
                if (playbackBinder == null || totalDuration == 0) {
                    return;
                }
                // Example: progress 25 with totalDuration 80000 gives currentTime 20000 ms, shown
                // in the label and posted to the waveform.
                long currentTime = (long) (totalDuration * (progress / 100.0f));
                currentTimeView.setText(DurationUtils.formatTime(currentTime));
                LiveDataBus.getInstance().get("detail_wave_update_time").postValue(currentTime);
                // The service seeks on every progress callback, both during a drag and on release.
                // Calls through setProgressWithoutListener skip this path.
                playbackBinder.seekTo((int) (totalDuration * (seekBar.getProgress() / 100.0f)));
                // 调整歌词定位
                if (fromUserTouch && subRoleEditAdapter != null) {
                    int position = subRoleEditAdapter.findPositionByTime(currentTime);
                    if (position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar bar) {
                // Polling restarts only if the service is still in state 3 when the finger lifts.
                playing = playbackBinder != null && 3 == playbackBinder.getPlayState();
                if (playing) {
                    progressHandler.scheduleRefresh();
                }
                updateSeekBarDescription();
            }
        });
        //进度条
        refreshTimeDisplay();
        // Connecting leads to serviceConnection.onBinderConnected, which stores playbackBinder and
        // syncs the play button.
        ServiceController.getInstance().bindService(AppFeature.getAppContext(), serviceConnection);

        // The spoken description is rebuilt whenever the seek bar gains accessibility focus, so it
        // reports the current position.
        ViewCompat.setAccessibilityDelegate(seekBar, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                int eventType = event.getEventType();
                if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED == eventType) {
                    updateSeekBarDescription();
                }
                super.onInitializeAccessibilityEvent(host, event);
            }
        });
        dragArea.setOnDragListener((view, event) -> onDragEvent(view, event));
    }

    /**
     * Shows the launch position and total. Example: 30000 of 120000 ms sets progress 25.0.
     */
    private void refreshTimeDisplay() {
        seekBar.setProgressWithoutListener(currentPosition * 100.0f / totalDuration);
        currentTimeView.setText(DurationUtils.formatTime(currentPosition));
        totalTimeView.setText(DurationUtils.formatTime(totalDuration));
    }

    /**
     * Both models come from the activity's ViewModelProvider, so they are shared with other users
     * of the same activity.
     */
    private void initViewModels() {
        detailViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    private static void ignoreClick(View v) {
    }

    private void sendAccessibilityFocus() {
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * Example: lastSyncedTime 1000 and position 1150 differ by 150, which is not over 200, so the
     * highlight stays. A position of 1300 moves the highlight and becomes the new lastSyncedTime.
     */
    private void onPositionChanged(Long position) {
        if (Math.abs(lastSyncedTime - position) > JUST_FINE_TOUCH_DELTA) {
            subRoleEditAdapter.highlightItem(position);
            lastSyncedTime = position;
        }
        updateSeekButtons(position);
    }

    /**
     * The minimum width of the current-time label is chosen by whether the duration reaches one
     * hour.
     */
    private void onDurationChanged(Long duration) {
        if (duration >= 3600000L) { // one hour
            currentTimeView.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.detail_time_width_hour));
        } else {
            currentTimeView.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.detail_time_width_normal));
        }
    }

    /**
     * Pauses through the same click path a user would take, so icons, the poll and the state flags
     * stay consistent. Nothing happens unless the service is in state 3.
     */
    private void onStopPlayEvent(Bundle bundle) {
        if (playbackBinder != null && 3 == playbackBinder.getPlayState()) {
            playButton.performClick();
        }
    }

    /**
     * Returning true on DRAG_STARTED keeps this view receiving the drag. Location events return
     * whether the clip is plain text, and every other action returns false.
     */
    private boolean onDragEvent(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                EditTextUtils.hideSoftInput(recyclerView);
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                handleDragMove(event);
                return checkDropData(event);

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                handleDrop(event);
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                stopAutoScroll();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Runs on the background executor from the play click. It requires playbackBinder to be set.
     */
    private void playFromPosition(int seekto) {
        playbackBinder.play(filePath, seekto);
    }

    /**
     * Runs on the handler's thread after the background save. It notifies "isNeedUpdateText",
     * finishes the activity and then clears "search_result_change".
     */
    private void onSaveFinished() {
        LiveDataBus.getInstance().get("isNeedUpdateText").postValue(null);
        exitEditor();
        LiveDataBus.getInstance().with("search_result_change", Bundle.class).setValue(null);
    }

    /**
     * Runs on the background executor. The finishing steps are posted through progressHandler so
     * they happen on its looper after the write.
     */
    private void saveAndFinish() {
        Logger.i(LOG_TAG, "onEnd mRecognizeItems=" + recognizeItems);
        saveToDb(recognizeItems);
        progressHandler.post(this::onSaveFinished);
    }

    /**
     * The same write as saveAndFinish, but the editor stays open. It is used from
     * onSaveInstanceState.
     */
    private void saveOnStop() {
        Logger.i(LOG_TAG, "onEnd mRecognizeItems=" + recognizeItems);
        saveToDb(recognizeItems);
    }

    //添加自动上下滚动
    private void handleDragMove(DragEvent event) {
        // Example: a list 900 px tall gives a threshold of 300. y <= 300 scrolls up, y from 600 to
        // 900 scrolls down, and anything between stops scrolling.
        int scrollThreshold = recyclerView.getHeight() / SCROLL_HEIGHT_FACTOR; //上下三等分区域
        int topThreshold = scrollThreshold;
        int bottomThreshold = recyclerView.getHeight() - scrollThreshold;

        float y = event.getY();
        if (y <= topThreshold) {
            // 顶部区域，向上自动滚动
            startAutoScroll(true);
        } else if (y >= bottomThreshold && y <= recyclerView.getHeight()) {
            // 底部区域，向下自动滚动
            startAutoScroll(false);
        } else {
            // 中间区域，停止自动滚动
            stopAutoScroll();
        }

        // Forwards the drag to the list so its own children receive it as well.
        recyclerView.dispatchDragEvent(event);

        // Picks the first visible row whose bottom is at or below the drag y, or the last row if
        // none is. That row's EditText is focused with the cursor at its end, so a drop inserts
        // there.
        View view = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            view = recyclerView.getChildAt(i);
            if (event.getY() <= view.getY() + view.getHeight()) {
                break;
            }
        }
        if (view != null) {
            EditText editText = view.findViewById(R.id.edit_text);
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * The arguments bundle is read later by parseBundle in onCreate.
     */
    public static TextEditorFragment newInstance(Bundle args) {
        Logger.i(LOG_TAG, "------newInstance------ bundle=" + args);
        TextEditorFragment fragment = new TextEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves without saving, regardless of edits, and hides the keyboard.
     */
    private void onBackClick(View view) {
        ActionReporter.reportClick("1");
        exitEditor();
        EditTextUtils.hideSoftInput(view);
    }

    /**
     * Rewind and forward are both disabled for files shorter than 3000 ms. Example: duration 10000
     * and position 9950 leave 50 ms, which is <= 100, so only forward is disabled. Position 0
     * disables only rewind.
     */
    private void updateSeekButtons(Long position) {
        if (detailViewModel.getDuration() < 3000L) {
            rewindButton.setEnabled(false);
            forwardButton.setEnabled(false);
            return;
        }
        if (detailViewModel.getDuration() - position <= 100L) {
            rewindButton.setEnabled(true);
            forwardButton.setEnabled(false);
        } else {
            if (position <= 0L) {
                rewindButton.setEnabled(false);
                forwardButton.setEnabled(true);
            } else {
                rewindButton.setEnabled(true);
                forwardButton.setEnabled(true);
            }
        }
    }

    /**
     * With no edits it simply exits. Otherwise the write runs on the background executor and
     * saveAndFinish closes the editor afterwards.
     */
    private void onSaveClick(View view) {
        ActionReporter.reportClick("2");
        ActionReporter.reportEvent("A107|18|4|10", "5");
        EditTextUtils.hideSoftInput(view);
        if (!edited) {
            exitEditor();
            return;
        }
        // save to db and return result
        BackgroundExecutor.getInstance().execute(this::saveAndFinish);
    }

    /**
     * Recolors the toolbar buttons only in night mode. The same check as getToolbarColor decides
     * between the ROM night color and the computed color.
     */
    private void updateToolbarTheme() {
        if (ThemeUtils.isNightMode() && toolbar != null) {
            if (VThemeIconUtils.z()) {
                toolbar.setLeftButtonTextColor(AppFeature.getAppContext().getColor(R.color.text_toolbar_color_rom14_night));
                toolbar.setRightButtonTextColor(AppFeature.getAppContext().getColor(R.color.text_toolbar_color_rom14_night));
            } else {
                toolbar.setLeftButtonTextColor(getToolbarColor());
                toolbar.setRightButtonTextColor(getToolbarColor());
            }
        }
    }

    /**
     * A poll tick that needs a connected binder and a non-zero duration. It reschedules itself
     * while the service is in state 3, so polling stops on its own once playback leaves that
     * state.
     */
    private void refreshPlaybackState() {
        if (totalDuration == 0 || null == playbackBinder) {
            return;
        }
        playing = 3 == playbackBinder.getPlayState();
        if (playing) {
            progressHandler.scheduleRefresh();
        }
        int currentTime = playbackBinder.getCurrentPosition();
        // A reported position of 0 leaves the labels and the seek bar unchanged.
        if (currentTime == 0) {
            return;
        }
        currentTimeView.setText(DurationUtils.formatTime(currentTime));
        // Example: 45000 ms of 90000 sets progress 50.0 without calling the seek listener, so no
        // seek goes back to the service.
        seekBar.setProgressWithoutListener(currentTime * 100.0f / totalDuration);
        totalTimeView.setText(DurationUtils.formatTime(totalDuration));
        smoothScrollToTime(currentTime);
    }

    /**
     * Deletes every stored item for recFileId first. With a null or empty list, nothing is written
     * back, and the file is left with no transcript rows.
     */
    private void saveToDb(List<RecognizeItem> recognizeItems) {
        Logger.i(LOG_TAG, "saveToDB recognizeItems=" + recognizeItems);
        ConvertTextRepository.getInstance().deleteByFileId(recFileId);
        if (recognizeItems != null && !recognizeItems.isEmpty()) {
            ConvertTextRepository.getInstance().saveItems(recFileId, recognizeItems, filePath);
        } else {
            Logger.i(LOG_TAG, "saveToDB recognizeItemTreeMap is empty");
        }
    }

    /**
     * true shows control_play_selector and schedules a poll, while false shows
     * control_pause_selector. An animated drawable is restarted so its transition plays from the
     * start.
     */
    private void setPlayIcon(boolean isPlay) {
        if (null == playButton) {
            return;
        }
        if (isPlay) {
            playButton.setImageResource(R.drawable.control_play_selector);
            progressHandler.scheduleRefresh();
        } else {
            playButton.setImageResource(R.drawable.control_pause_selector);
        }
        Drawable drawable = playButton.getDrawable();
        if (drawable instanceof android.graphics.drawable.Animatable) {
            android.graphics.drawable.Animatable animatable = (android.graphics.drawable.Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
            animatable.start();
        }
    }

    /**
     * Change animations are turned off, so updates to an item rebind in place without a crossfade.
     * The adapter receives the shared item list, the previously edited text and the multi-window
     * model.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity3));
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        subRoleEditAdapter = new RecognizeSubRoleEditAdapter(recyclerView, activity3, recognizeItems, editedText, multiWindowViewModel);
        subRoleEditAdapter.setIsOpenSubRole(subRoleEnabled);
        recyclerView.setAdapter(subRoleEditAdapter);
        subRoleEditAdapter.scrollToItem(this.itemId);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(DensityUtils.dp2px(activity, 6.0f));
        recyclerView.addItemDecoration(spacesItemDecoration);

        // The adapter's list becomes the fragment's list. The item at position is dropped if its
        // content is empty. edited takes editFlag even when the list or position is invalid.
        subRoleEditAdapter.setChangeListener(new SubRoleChangeListener() {
            @Override
            public void onChanged(List<RecognizeItem> list, int position, boolean editFlag) {
                Logger.i(LOG_TAG, "initData  mRecognizeItems= " + list);
                Logger.i(LOG_TAG, "initData  position= " + position);
                if (list != null && list.size() > 0 && list.size() > position) {
                    Logger.i(LOG_TAG, "initData  item= " + list.get(position));
                    RecognizeItem item = list.get(position);
                    recognizeItems = list;
                    if (TextUtils.isEmpty(item.getContent())) {
                        recognizeItems.remove(item);
                    }
                }
                edited = editFlag;
            }
        });
    }

    /**
     * Position and duration come from the view model in milliseconds and are cast to int before
     * dividing by 1000. Example: 125000 ms gives 125 seconds for the formatter.
     */
    private void updateSeekBarDescription() {
        String preText = getResources().getString(R.string.seekbar_descript);
        String currentText = DurationFormatter.formatDuration(getContext(), (int) detailViewModel.getPosition() / 1000);
        String totalText = String.format(Locale.getDefault(), getResources().getString(R.string.seekbar_total_time), DurationFormatter.formatDuration(getContext(), (int) detailViewModel.getDuration() / 1000));
        seekBar.setContentDescription(preText + currentText + totalText);
        AccessibilityUtils.notifyContentChanged(seekBar);
    }

    /**
     * Uses the pad width or the normal maximum width. Expects the seek bar's parent to be a
     * RelativeLayout, given the cast.
     */
    private void updateSeekBarWidth() {
        if (seekBar != null) {
            RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
            if (AccessibilityHelper.getInstance(getContext()).isPadMode()) {
                seekBarParams.width = getResources().getDimensionPixelOffset(R.dimen.ipad_max_seekbar_width);
            } else {
                seekBarParams.width = getResources().getDimensionPixelOffset(R.dimen.max_seekbar_width);
            }
            seekBar.setLayoutParams(seekBarParams);
        }
    }

    /**
     * A runnable is posted only on the first call while stopped, so repeated location events do
     * not stack loops. Each call still updates the direction.
     */
    private void startAutoScroll(boolean isUp) {
        if (!autoScrolling) {
            scrollHandler.postDelayed(scrollRunnable, SCROLL_DELAY);
        }
        autoScrolling = true;
        scrollUp = isUp;
    }

    /**
     * Clears the flag and removes any pending step. Any step already running sees the flag and
     * does not repost.
     */
    private void stopAutoScroll() {
        autoScrolling = false;
        scrollHandler.removeCallbacks(scrollRunnable);
    }

    /**
     * LiveData observers are registered here rather than in onCreateView. The adapter restores its
     * focus before the base class runs.
     */
    @Override
    protected void onIdleLoad() {
        observeViewModels();
        if (subRoleEditAdapter != null) {
            subRoleEditAdapter.restoreFocus();
        }
        super.onIdleLoad();
    }

    /**
     * Reports click "1", exits the editor and returns true.
     */
    @Override
    public boolean needsRefresh() {
        ActionReporter.reportClick("1");
        exitEditor();
        return true;
    }

    /**
     * With skipNextStateUpdate set, the first block is skipped, because the click already updated
     * the icon and the poll. States 5 and 6 show the end of the file: the label shows the total
     * and the bar is at 100.
     */
    @Override
    public void onPlayerStateChanged(int state) {
        // 3: playing
        boolean newIsPlay = state == 3;
        Logger.i(LOG_TAG, "onPlayerStateChanged:" + state + " mIsPlay:" + playing + " newIsPlay:" + newIsPlay);
        if (playing != newIsPlay && !skipNextStateUpdate) {
            playing = newIsPlay;
            if (playing) {
                playButton.setImageResource(R.drawable.control_pause_selector);
                progressHandler.scheduleRefresh();
                playButton.setContentDescription(getResources().getString(R.string.detail_pause_text));
            } else {
                playButton.setImageResource(R.drawable.control_play_selector);
                progressHandler.cancelRefresh();
                playButton.setContentDescription(getResources().getString(R.string.detail_play_text));
            }
        }
        if (state == 5 || state == 6) {
            setPlayIcon(false);
            currentTimeView.setText(DurationUtils.formatTime(totalDuration));
            seekBar.setProgressWithoutListener(100.0f);
            playButton.setContentDescription(getResources().getString(R.string.detail_play_text));
        }
        if (newIsPlay) {
            setPlayIcon(true);
        }
        skipNextStateUpdate = false;
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    public void smoothScrollToTime(long time) {
        if (recyclerView == null) {
            Logger.e(LOG_TAG, "smoothScrollToPosition mLrcLayoutView is null");
            return;
        }
        Logger.i(LOG_TAG, "smoothScrollToPosition time=" + time);
        if (null == subRoleEditAdapter) {
            return;
        }
        Logger.i(LOG_TAG, "index=" + subRoleEditAdapter.findItemIndexByTime(time));
    }

    /**
     * Does nothing until the service is connected. Rewind and forward move 3000 ms, and play
     * toggles between resume or restart and pause.
     */
    @Override
    public void onClick(View v) {
        if (playbackBinder == null) return;
        switch (v.getId()) {
            case R.id.prev:
                long currentTime = detailViewModel.getPosition();
                Logger.i(LOG_TAG, "mPlayBackListener currentTime:" + currentTime);
                // Example: 5000 ms goes back to 2000, and 2000 clamps to 0 because it is not over
                // 3000.
                long pos = (currentTime > 3000L) ? currentTime - 3000L : 0L;

                LiveDataBus.getInstance().get("detail_wave_update_time").postValue(pos);
                playbackBinder.seekTo((int) pos);
                currentTimeView.setText(DurationUtils.formatTime(pos));
                seekBar.setProgressWithoutListener(pos * 100.0f / totalDuration);
                ActionReporter.reportClick("6");
                break;

            case R.id.next:
                long currentTime1 = detailViewModel.getPosition();
                Logger.i(LOG_TAG, "mPlayFastListener currentTime1:" + currentTime1 + " mTotalTime:" + totalDuration);
                // Example: total 60000 and current 58000 leave 2000, which is not over 3000, so
                // the position jumps to 60000. From 50000 it moves to 53000.
                currentTime1 = (totalDuration - currentTime1 > 3000L) ? currentTime1 + 3000L : totalDuration;
                LiveDataBus.getInstance().get("detail_wave_update_time").postValue(currentTime1);
                currentTimeView.setText(DurationUtils.formatTime(currentTime1));
                seekBar.setProgressWithoutListener(currentTime1 * 100.0f / totalDuration);
                if (playbackBinder != null) {
                    playbackBinder.seekTo((int) currentTime1);
                }
                ActionReporter.reportClick("5");
                break;

            case R.id.play:
                setPlayIcon(true);
                if (playing) {
                    ActionReporter.reportClick("4");
                } else {
                    ActionReporter.reportClick("3");
                }
                playing = !playing;
                // Stops the service's next state callback from re-toggling the icon and poll
                // already set here.
                skipNextStateUpdate = true;
                if (playing) {
                    playButton.setImageResource(R.drawable.control_play_selector);
                    // Playback restarts from the seek bar position in states 5, 6 or 0, or when
                    // the position equals the total. Any other state resumes where it paused.
                    if (5 == playbackBinder.getPlayState() || 6 == playbackBinder.getPlayState() || playbackBinder.getCurrentPosition() == totalDuration || playbackBinder.getPlayState() == 0) {
                        int seekTo = (int) (totalDuration * (seekBar.getProgress() / 100.0f));
                        // A seek bar at 100 in a 60000 ms file gives 60000, which is not below the
                        // total, so playback starts from 0 instead.
                        final int seekPosition = seekTo >= totalDuration ? 0 : seekTo;
                        BackgroundExecutor.getInstance().execute(() -> playFromPosition(seekPosition));
                    } else {
                        playbackBinder.resume();
                    }
                    progressHandler.scheduleRefresh();
                    playButton.setContentDescription(getResources().getString(R.string.detail_pause_text));
                } else {
                    playButton.setImageResource(R.drawable.control_pause_selector);
                    progressHandler.cancelRefresh();
                    playbackBinder.pause();
                    playButton.setContentDescription(getResources().getString(R.string.detail_play_text));
                }
                Drawable drawable = playButton.getDrawable();
                if (drawable instanceof android.graphics.drawable.Animatable) {
                    android.graphics.drawable.Animatable animatable = (android.graphics.drawable.Animatable) drawable;
                    if (animatable.isRunning()) {
                        animatable.stop();
                    }
                    animatable.start();
                }
                break;

            default:
                break;
        }
    }

    /**
     * activity3 must be set before the soft-input mode and parseBundle's fallback use it. Resize
     * mode lets the keyboard shrink the editor, and onDestroy switches back to pan mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(LOG_TAG, "------onCreate------ savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        activity3 = (BaseActivity) getActivity();
        activity3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViewModels();
        parseBundle(getArguments());
    }

    /**
     * initViews must run first, because it assigns recyclerView and binds the service.
     * initRecyclerView then builds the adapter from the items loaded in onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(LOG_TAG, "------onCreateView------ ");
        View textEditorFragment = inflater.inflate(R.layout.text_editor_layout, container, false);
        initViews(textEditorFragment);
        initRecyclerView();
        return textEditorFragment;
    }

    /**
     * Restores pan mode and drops every pending poll and save-finish message. It unbinds only if a
     * binder was connected, reapplies the toolbar theme and ends any auto-scroll loop.
     */
    @Override
    public void onDestroy() {
        Logger.i(LOG_TAG, "------onDestroy------ ");
        activity3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (playbackBinder != null) {
            ServiceController.getInstance().unBindService(AppFeature.getAppContext(), serviceConnection);
        }
        if (toolbar != null && ThemeUtils.isToolbarThemeEnabled()) {
            ToolbarThemeManager.getInstance().applyTheme(activity3, toolbar);
        }
        stopAutoScroll();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.i(LOG_TAG, "------onDestroyView------ ");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger.i(LOG_TAG, "------onResume------ ");
        super.onResume();
        updateToolbarTheme();
    }

    /**
     * Edited text is written in the background without finishing the activity. Unedited state
     * writes nothing.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (edited) {
            BackgroundExecutor.getInstance().execute(this::saveOnStop);
        }
    }

    @Override
    public void onStop() {
        Logger.i(LOG_TAG, "------onStop------ ");
        super.onStop();
    }

    /**
     * Holds only a weak reference, so a queued refresh does nothing once the fragment is gone.
     */
    public static class RefreshHandler extends Handler {
        private WeakReference<TextEditorFragment> fragmentRef;

        public RefreshHandler(TextEditorFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void cancelRefresh() {
            removeMessages(MSG_REFRESH_PROGRESS);
        }

        /**
         * Removing first keeps at most one refresh pending, however often this is called.
         */
        public void scheduleRefresh() {
            removeMessages(MSG_REFRESH_PROGRESS);
            sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 500);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null) {
                TextEditorFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.refreshPlaybackState();
                }
            }
        }
    }

    /**
     * Connects the fragment to PlaybackService and registers it as a player state listener.
     * isReady unregisters it and clears playbackBinder before returning true.
     */
    private final ServiceCallback<PlaybackServiceBinder> serviceConnection = new ServiceCallback<PlaybackServiceBinder>() {
        @Override
        public boolean isReady() {
            playbackBinder.removeListener(TextEditorFragment.this);
            playbackBinder = null;
            return true;
        }

        // Stores the binder, then syncs the play icon and poll with the current service state.
        // States 5 and 6 get the same icon reset as in onPlayerStateChanged, and the mark ticks
        // are loaded last.
        @Override
        public void onBinderConnected(PlaybackServiceBinder binder) {
            Logger.i(LOG_TAG, "PlaybackServiceConnection <onServiceConnected>: " + binder);
            playbackBinder = binder;
            playbackBinder.addListener(TextEditorFragment.this);
            playing = 3 == playbackBinder.getPlayState();
            if (playing) {
                playButton.setImageResource(R.drawable.control_pause_selector);
                progressHandler.scheduleRefresh();
                playButton.setContentDescription(getResources().getString(R.string.detail_pause_text));
            } else {
                playButton.setImageResource(R.drawable.control_play_selector);
                playButton.setContentDescription(getResources().getString(R.string.detail_play_text));
            }
            if (playbackBinder.getPlayState() == 5 || playbackBinder.getPlayState() == 6) {
                setPlayIcon(false);
            }
            loadTickPositions();
        }
    };
}
