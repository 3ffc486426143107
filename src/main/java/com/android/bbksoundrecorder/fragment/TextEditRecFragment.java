/*
 * Lets the user edit the speech-recognition text of one recording while controlling its playback,
 * then write the edited text back as recognition items. Each RecognizeItem's content becomes one
 * line of the editor, covered by a TextTypefaceSpan that ties that character range to the item.
 * The playback position colours the item whose start time has been reached; it comes from
 * DetailPageViewModel live data and from a 500 ms poll of PlaybackServiceBinder through
 * UpdateHandler. Deleting a line break merges the neighbouring spans. On Done, the spans are read
 * back into their items and the repository rows for the file are replaced on a background thread.
 * Arguments are parsed in onCreate, before bindViews calls initPlayback, because that method
 * builds the text from recFileId and binds the playback service.
 */
package com.android.bbksoundrecorder.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.android.bbksoundrecorder.service.PlaybackService;
import com.vivo.aiaudiokit.widget.drag.DragTextShadowView;
import com.android.bbksoundrecorder.view.edittext.SelectEditText;
import com.android.bbksoundrecorder.view.span.TextTypefaceSpan;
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

import data.ConvertTextRepository;
import data.MarkItemJson;

import player.PlayerStateListener;

import theme.ThemeColorManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import util.AccessibilityHelper;
import util.ActionReporter;
import util.BackgroundExecutor;
import util.BitmapUtils;
import util.ClipDataUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import util.DurationFormatter;
import util.DurationUtils;
import util.EditTextUtils;
import util.FontScaleUtils;
import util.FragmentLauncher;
import util.RecyclerViewUtils;
import util.ThemeUtils;
import util.ToolbarStyleHelper;
import util.ViewExpandUtils;
import util.ViewUtils;

import drag.ViewDragShadowBuilder;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class TextEditRecFragment extends BaseFragment implements View.OnClickListener, PlayerStateListener {

    private static final String TAG = "SR/TextEditRecFragment";
    /**
     * What identifies the single progress poll message that UpdateHandler schedules and cancels.
     */
    private static final int MSG_UPDATE_PROGRESS_SEEKBAR = 1;
    /**
     * Delay between progress polls, in milliseconds.
     */
    private static final int UPDATE_TIME_INTERVAL = 500;
    /**
     * When the recording has this many milliseconds or fewer left, the fast-forward button is
     * disabled.
     */
    private static final int STOP_PLAY_DELTA = 100;
    /**
     * A position change of 200 ms or less from the last highlighted position does not highlight
     * the text again.
     */
    private static final double UPDATE_POSITION_THRESHOLD = 200.0;
    /**
     * Step in milliseconds for rewind and fast forward. A recording shorter than this has both
     * buttons disabled.
     */
    private static final long REWIND_FAST_FORWARD_INTERVAL = 3000;
    /**
     * Period in milliseconds at which autoScrollRunnable scrolls again during a drag.
     */
    private static final long AUTO_SCROLL_INTERVAL = 30L;

    protected VToolbar toolbar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private IndicatorSeekBar progressBar;
    private SelectEditText textEditor;
    private ImageView rewindButton;
    private ImageView playButton;
    private ImageView forwardButton;
    private View headerView;
    private View dividerView;
    private View footerView;
    private View controlLayout;
    private ScrollView scrollView;
    private View dragArea;

    /**
     * Span at the text cursor, drawn with the heavy typeface. updateHighlightSpan swaps it back to
     * the light face before it picks a new one.
     */
    private TextTypefaceSpan highlightSpan;
    /**
     * Span last coloured as the current playback item. highlightItemAt recolours it when playback
     * moves on to another item.
     */
    private TextTypefaceSpan lastHighlightSpan;

    /**
     * Host activity, cast in onCreate. Used to switch the soft-input mode, to register the toolbar
     * and to leave the fragment.
     */
    private BaseActivity activity2;
    /**
     * Items loaded for recFileId in setupTextContent. The spans hold these same objects, so edits
     * to the spans change them in place.
     */
    private List<RecognizeItem> recognizeItems;
    private DetailPageViewModel detailViewModel;
    private MultiWindowViewModel multiWindowViewModel;

    /**
     * Mirrors whether the service reports state 3, which this code treats as playing throughout.
     */
    private boolean isPlaying = false;
    /**
     * Set by the play button so that the next onPlayerStateChanged does not overwrite the
     * isPlaying value the click has just toggled.
     */
    private boolean suppressStateUpdate = false;
    /**
     * Starts from the arguments and becomes true on any text change. Done saves only when it is
     * true.
     */
    private boolean isEdited = false;

    private int recFileId;
    /**
     * Start position in milliseconds taken from the arguments. Used only for the first progress
     * display.
     */
    private int initCurrentTime;
    private String filePath;
    /**
     * Recording length in milliseconds. It is the divisor in every percentage calculation, and
     * refreshPlaybackState skips its work while it is 0.
     */
    private int totalTime;
    /**
     * Position at which the text was last highlighted, compared against the 200 ms threshold.
     */
    private double lastPlayTime;
    private Typeface lightTypeface;
    private Typeface heavyTypeface;
    /**
     * Id of the item after whose text the cursor is placed when the editor opens.
     */
    private int itemId;
    /**
     * Character offset at the end of the item whose id equals itemId. It stays 0 if no item
     * matches.
     */
    private int selectPosition;
    /**
     * Id of the item under the playback position. Span colouring checks it to decide whether a
     * span gets the highlight colour.
     */
    private int currentItemId;

    /**
     * Drives the progress poll. It is also used to post save completion back from the background
     * executor.
     */
    private UpdateHandler progressHandler = new UpdateHandler(this);
    /**
     * Null until the service connects. onClick ignores all clicks while it is null.
     */
    public PlaybackServiceBinder playbackBinder;
    public ServiceCallback<PlaybackServiceBinder> playbackListener = new ServiceCallback<PlaybackServiceBinder>() {
        @Override
        public boolean isReady() {
            playbackBinder.removePlayerStateListener(TextEditRecFragment.this);
            playbackBinder = null;
            return true;
        }

        @Override
        public void onBinderConnected(PlaybackServiceBinder binder) {
            playbackBinder = binder;
            playbackBinder.addPlayerStateListener(TextEditRecFragment.this);
            isPlaying = 3 == playbackBinder.getPlayState();
            if (isPlaying) {
                playButton.setImageResource(R.drawable.vigour_transfer_pause_horizontal_light);
                progressHandler.scheduleUpdate();
                playButton.setContentDescription(getResources().getString(R.string.player_stop));
            } else {
                playButton.setImageResource(R.drawable.vigour_transfer_play_horizontal_light);
                playButton.setContentDescription(getResources().getString(R.string.player_start));
            }
            // States 5 and 6 get the play icon, the same way onPlayerStateChanged handles them.
            if (playbackBinder.getPlayState() == 5 || playbackBinder.getPlayState() == 6) {
                setPlayIcon(false);
            }
            loadMarkPositions();
        }
    };
    /**
     * Carries autoScrollRunnable during drags. It is separate from progressHandler so stopping the
     * scroll never removes poll messages.
     */
    private final Handler handler = new Handler();
    /**
     * Distance of each auto-scroll step: 30 dp converted to pixels once per fragment.
     */
    private final int scrollStep = DensityUtils.dp2px(AppFeature.getContext(), 30f);
    private boolean isAutoScrolling;
    private boolean scrollUp;
    /**
     * Scrolls one step and posts itself again every 30 ms for as long as isAutoScrolling stays
     * true. stopAutoScroll clears the flag and removes any pending run, which ends the loop.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAutoScrolling) {
                if (scrollView != null) {
                    scrollView.smoothScrollBy(0, scrollUp ? -scrollStep : scrollStep);
                }
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    };

    /**
     * Holds the fragment only through a weak reference, so a delayed poll message does not keep it
     * alive. Each message refreshes the display once, and refreshPlaybackState schedules the next
     * one while playback runs.
     */
    public static class UpdateHandler extends Handler {
        private WeakReference<TextEditRecFragment> fragmentRef;

        public UpdateHandler(TextEditRecFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Removes any pending message first, so at most one poll is ever queued.
         */
        public void scheduleUpdate() {
            removeMessages(MSG_UPDATE_PROGRESS_SEEKBAR);
            sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS_SEEKBAR, UPDATE_TIME_INTERVAL);
        }

        public void cancelUpdate() {
            removeMessages(MSG_UPDATE_PROGRESS_SEEKBAR);
        }

        @Override
        public void handleMessage(Message message) {
            if (fragmentRef != null) {
                TextEditRecFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.refreshPlaybackState();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity2 = (BaseActivity) getActivity();
        activity2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViewModels();
        // Must run before onCreateView, because bindViews goes on to initPlayback, which reads
        // recFileId, totalTime and itemId.
        parseBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_text_editor, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.detail_toolbar);
        currentTimeView = view.findViewById(R.id.tv_current_time);
        totalTimeView = view.findViewById(R.id.tv_total_time);
        progressBar = view.findViewById(R.id.isb_progress);
        dividerView = view.findViewById(R.id.detail_divider);
        textEditor = view.findViewById(R.id.tv_text_content);
        rewindButton = view.findViewById(R.id.btn_rewind);
        playButton = view.findViewById(R.id.btn_play);
        forwardButton = view.findViewById(R.id.btn_fast_forward);
        headerView = view.findViewById(R.id.play_container_out);
        footerView = view.findViewById(R.id.button_container);
        controlLayout = view.findViewById(R.id.control_layout);
        scrollView = view.findViewById(R.id.scroll_view);
        dragArea = view.findViewById(R.id.drag_scroll_view);

        // At a display level above 2 or a font level above 4, the two time labels are capped at
        // font level 2.
        if (ThemeUtils.getDisplayLevel() > 2 || FontScaleUtils.getFontLevel(activity) > 4) {
            FontScaleUtils.limitFontLevel(activity, currentTimeView, 2);
            FontScaleUtils.limitFontLevel(activity, totalTimeView, 2);
        }
        ThemeUtils.applyNightMode(headerView, 0);
        ThemeUtils.applyNightMode(footerView, 0);
        ThemeUtils.applyNightMode(progressBar, 0);
        ViewUtils.addPressEffect(playButton);
        ViewUtils.addPressEffect(rewindButton);
        ViewUtils.addPressEffect(forwardButton);
        rewindButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        scrollView.setSmoothScrollingEnabled(true);
        // On tablets and foldables the control row is aligned to the end edge.
        if (ThemeUtils.isTablet() || ThemeUtils.isFoldable()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controlLayout.getLayoutParams();
            layoutParams.gravity = Gravity.END;
            controlLayout.setLayoutParams(layoutParams);
        }
        // Width is set before initPlayback wires up the seek bar.
        updateSeekBarWidth();
        initPlayback();
        dragArea.setOnDragListener((v, event) -> onDrag(v, event));
    }

    private void initViewModels() {
        detailViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    @Override
    protected void onIdleLoad() {
        observeViewModels();
        EditTextUtils.showSoftInput(textEditor);
        super.onIdleLoad();
    }

    private void observeViewModels() {
        detailViewModel.getPositionLiveData().observe(getViewLifecycleOwner(), position -> onPlayTimeChanged(position));
        detailViewModel.getDurationLiveData().observe(getViewLifecycleOwner(), duration -> onTotalTimeChanged(duration));
    }

    /**
     * Re-highlights only on moves of more than 200 ms. For example, with a last value of 1000, a
     * position of 1150 is skipped and 1250 highlights. The button states are updated on every
     * position.
     */
    private void onPlayTimeChanged(Long position) {
        if (Math.abs(lastPlayTime - position) > UPDATE_POSITION_THRESHOLD) {
            highlightItemAt(position, false);
            lastPlayTime = position;
        }
        updateButtonStates(position);
    }

    private void onTotalTimeChanged(Long duration) {
        // 3600000 ms is one hour. Longer recordings give the current-time label a wider minimum
        // width.
        if (duration >= 3600000L) {
            currentTimeView.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.timer_width_more_than_one_hour));
        } else {
            currentTimeView.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.timer_width_less_than_one_hour));
        }
    }

    /**
     * The checks are ordered. With a duration of 10000, position 0 enables only forward, 9950
     * enables only rewind (50 ≤ 100) and 5000 enables both. A 2000 ms recording disables both
     * whatever the position.
     */
    private void updateButtonStates(Long position) {
        if (detailViewModel.getDuration() < REWIND_FAST_FORWARD_INTERVAL) {
            rewindButton.setEnabled(false);
            forwardButton.setEnabled(false);
        } else if (detailViewModel.getDuration() - position <= STOP_PLAY_DELTA) {
            rewindButton.setEnabled(true);
            forwardButton.setEnabled(false);
        } else if (position <= 0) {
            rewindButton.setEnabled(false);
            forwardButton.setEnabled(true);
        } else {
            rewindButton.setEnabled(true);
            forwardButton.setEnabled(true);
        }
    }

    private void updateProgressDisplay() {
        // Progress is a percentage: 15000 ms of 60000 ms gives 25.
        progressBar.setProgressWithoutListener(initCurrentTime * 100.0f / totalTime);
        currentTimeView.setText(DurationUtils.formatTime(initCurrentTime));
        totalTimeView.setText(DurationUtils.formatTime(totalTime));
    }

    /**
     * Passing true shows the pause drawable and restarts polling. Passing false only swaps the
     * drawable; polling then stops once refreshPlaybackState no longer sees state 3.
     */
    private void setPlayIcon(boolean play) {
        if (playButton == null) {
            return;
        }
        if (play) {
            playButton.setImageResource(R.drawable.vigour_transfer_pause_horizontal_light);
            progressHandler.scheduleUpdate();
        } else {
            playButton.setImageResource(R.drawable.vigour_transfer_play_horizontal_light);
        }
    }

    /**
     * Runs on each poll. It reschedules itself only while the state is 3, which makes the 500 ms
     * loop. A reported position of 0 leaves the labels and bar unchanged.
     */
    private void refreshPlaybackState() {
        if (totalTime == 0) {
            return;
        }
        isPlaying = 3 == playbackBinder.getPlayState();
        if (isPlaying) {
            progressHandler.scheduleUpdate();
        }
        int currentPosition = playbackBinder.getCurrentPosition();
        if (currentPosition == 0) {
            return;
        }
        currentTimeView.setText(DurationUtils.formatTime(currentPosition));
        progressBar.setProgressWithoutListener(currentPosition * 100.0f / totalTime);
        totalTimeView.setText(DurationUtils.formatTime(totalTime));
    }

    private void parseBundle(Bundle bundle) {
        // Arguments must be present, since newInstance sets them. Missing ids default to -1 and a
        // missing position or duration to 0.
        itemId = bundle.getInt("id", -1);
        recFileId = bundle.getInt("recFileId", -1);
        initCurrentTime = bundle.getInt("current_position", 0);
        // The duration is passed as a long and narrowed to int.
        totalTime = (int) bundle.getLong("duration", 0);
        filePath = bundle.getString("path");
        isEdited = bundle.getBoolean("is_edited");
        // Without a valid file id, the file the service is currently playing (state 3, id > 0) is
        // adopted, together with its path and duration.
        if (recFileId <= 0) {
            PlaybackServiceBinder playbackServiceBinder = getPlaybackBinder();
            if (playbackServiceBinder != null && playbackServiceBinder.getPlayState() == 3) {
                Logger.debug(TAG, "parseBundle getPlaybackState :" + playbackServiceBinder.getFileId());
                if (playbackServiceBinder.getFileId() > 0) {
                    recFileId = playbackServiceBinder.getFileId();
                    filePath = playbackServiceBinder.getFilePath();
                    totalTime = playbackServiceBinder.getDuration();
                    Logger.debug(TAG, "initData playbackServiceBinder parserFileId:" + recFileId);
                }
            }
        }
        Logger.debug(TAG, " mRecFileId:" + recFileId + " mInitCurrentTime:" + initCurrentTime + " mTotalTime:" + totalTime + " mIsEdited:" + isEdited + " mPath:" + filePath);
    }

    /**
     * Returns the bound binder only when it is a PlaybackServiceBinder, and null otherwise.
     */
    private PlaybackServiceBinder getPlaybackBinder() {
        Binder binder = ServiceController.getInstance().getBinder(PlaybackService.class);
        if (binder instanceof PlaybackServiceBinder) {
            return (PlaybackServiceBinder) binder;
        }
        return null;
    }

    /**
     * Looks up the media store id of the recording and shows its marks as ticks on the seek bar.
     */
    private void loadMarkPositions() {
        // Without a path there is nothing to look up, so no ticks are drawn.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String path = filePath;
        int mediaId = -1;
        Cursor cursor = null;
        try {
            cursor = AppFeature.getContext().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?",
                            new String[]{path}, null);
            // The id is taken only when exactly one row matches the path. Otherwise mediaId stays
            // -1 and the marks are still looked up by path.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                mediaId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.error(TAG, "<finishOpeningSoundFile> cannot open meida database: " + e.toString());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.error(TAG, "<finishOpeningSoundFile> Exception: " + e.toString());
                }
            }
        }
        List<Long> markTimes = MarkItemJson.getMarkTimes(mediaId, path, 0);
        // Ticks are added through the seek bar's post. Each mark becomes a percentage of
        // totalTime, so a mark at 30000 ms in a 120000 ms recording sits at 25.
        progressBar.post(() -> {
            for (Long markTime : markTimes) {
                progressBar.setTickPosition(markTime.longValue() * 100.0f / totalTime);
            }
            progressBar.invalidate();
        });
    }

    /**
     * Applies only in night mode. Called from onResume, so the colours are set again whenever the
     * fragment comes back.
     */
    private void updateToolbarColors() {
        if (ThemeUtils.isNightMode() && toolbar != null) {
            if (VThemeIconUtils.z()) {
                toolbar.setLeftButtonTextColor(AppFeature.getContext().getColor(R.color.converting_text_highlight_color_dark));
                toolbar.setRightButtonTextColor(AppFeature.getContext().getColor(R.color.converting_text_highlight_color_dark));
            } else {
                toolbar.setLeftButtonTextColor(getHighlightColor());
                toolbar.setRightButtonTextColor(getHighlightColor());
            }
        }
    }

    private void updateSeekBarDescription() {
        String seekDragDescription = getResources().getString(R.string.sound_recorder_dragging_progress);
        // View-model positions are in milliseconds and are divided by 1000 for spoken seconds, so
        // 65000 gives 65.
        String currentTimeText = DurationFormatter.formatSpokenTime(this.getContext(), (int) detailViewModel.getPosition() / 1000);
        String progressDescription = String.format(Locale.getDefault(), getResources().getString(R.string.sound_recorder_seek_bar_progress), DurationFormatter.formatSpokenTime(this.getContext(), (int) detailViewModel.getDuration() / 1000));
        progressBar.setContentDescription(seekDragDescription + currentTimeText + progressDescription);
        ViewUtils.updateAccessibility(progressBar);
    }

    private void updateSeekBarWidth() {
        if (progressBar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            // Compact accessibility mode uses a different width resource.
            if (AccessibilityHelper.getInstance(getContext()).isCompactMode()) {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.vigour_playing_control_seek_bar_width_marginBoth_between);
            } else {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.vigour_playing_control_seek_bar_width_marginBoth);
            }
            progressBar.setLayoutParams(layoutParams);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTextContent() {
        recognizeItems = ConvertTextRepository.getInstance().getRecognizeItems(recFileId);
        StringBuilder stringBuffer = new StringBuilder();
        int size = recognizeItems.size();
        RecognizeItem recognizeItem;
        for (int i = 0; i < size; i++) {
            recognizeItem = recognizeItems.get(i);
            if (i == size - 1) {
                stringBuffer.append(recognizeItem.getContent());
            } else {
                stringBuffer.append(recognizeItem.getContent());
                stringBuffer.append("\n");
            }
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(stringBuffer.toString());
        stringBuffer.setLength(0);
        RecognizeItem item;
        TextTypefaceSpan customTypefaceSpan;
        for (int i = 0; i < size; i++) {
            item = recognizeItems.get(i);
            customTypefaceSpan = new TextTypefaceSpan(item, lightTypeface);
            int start = stringBuffer.length();
            stringBuffer.append(recognizeItems.get(i).getContent());
            int end = stringBuffer.length();
            // The spans start as exclusive at both ends, so text typed right at an edge does not
            // join the item. Spans that are highlighted later are made inclusive.
            sb.setSpan(customTypefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.getId() == itemId) {
                selectPosition = end;
            }
            if (i != size - 1) {
                stringBuffer.append("\n");
            }
        }
        textEditor.setOnClickListener(v -> onTextClicked(v));
        textEditor.setOnLongClickListener(v -> onTextLongClicked(v));

        textEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every change counts as an edit, insertions included. applyText restores the flag
                // after it sets the initial text itself.
                isEdited = true;
                // A pure insertion removes nothing, so no spans need merging.
                if (count <= 0) {
                    return;
                }
                int end = start + count;
                String temp = s.subSequence(start, end).toString();
                // Deleting a line break joins the neighbouring items into one span
                if (temp.contains("\n")) {
                    // When the removed text begins or ends with a newline, the range is widened by
                    // one character so the spans on both sides are found. Deleting the "\n" of
                    // "ab\ncde" gives start 2 and end 3, widened to 1..4, which returns both
                    // spans.
                    int newStart = start;
                    if (start > 1 && "\n".equals(temp.substring(0, 1))) {
                        newStart = start - 1;
                    }
                    int newEnd = end;
                    if (end < s.length() - 1 && "\n".equals(temp.substring(temp.length() - 1))) {
                        newEnd = end + 1;
                    }
                    Editable editable = textEditor.getEditableText();
                    TextTypefaceSpan[] spans =
                            editable.getSpans(newStart, newEnd, TextTypefaceSpan.class);
                    if (spans.length > 0) {
                        int typefaceStart = editable.getSpanStart(spans[0]);
                        int typefaceEnd = editable.getSpanEnd(spans[0]);
                        TextTypefaceSpan startSpan = spans[0];
                        TextTypefaceSpan endSpan = spans[0];
                        // Finds the earliest start and the latest end among the spans, removing
                        // each of them as it goes.
                        for (int i = 0; i < spans.length; i++) {
                            int spanStart = editable.getSpanStart(spans[i]);
                            if (spanStart < typefaceStart) {
                                typefaceStart = spanStart;
                                startSpan = spans[i];
                            }
                            int spanEnd = editable.getSpanEnd(spans[i]);
                            if (spanEnd > typefaceEnd) {
                                typefaceEnd = spanEnd;
                                endSpan = spans[i];
                            }
                            editable.removeSpan(spans[i]);
                        }
                        RecognizeItem startItem = startSpan.getItem();
                        RecognizeItem endItem = endSpan.getItem();
                        // The merged item keeps the first item's id and start time and takes the
                        // last item's end time. The later items lose their spans, so
                        // collectEditedItems no longer writes them back.
                        startItem.setEndTime(endItem.getEndTime());
                        int color;
                        if (currentItemId == startItem.getId()) {
                            color = getHighlightColor();
                        } else {
                            color = AppFeature.getContext().getColor(R.color.color_text_editor);
                        }
                        // This runs before the deletion, so the range still includes the newline
                        // and shrinks when the text is removed. The merged span is heavy and
                        // inclusive.
                        editable.setSpan(new TextTypefaceSpan(startItem, color, heavyTypeface), typefaceStart, typefaceEnd,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        textEditor.setSelectChangeListener((selStart, selEnd) -> onSelectionChanged(selStart, selEnd));
        Logger.debug(TAG, "mSelectPosition:" + selectPosition);
        if (textEditor != null) {
            // Text under 1000 characters is set immediately. Longer text is set after 350 ms
            // through the editor's postDelayed.
            if (sb.length() < 1000) {
                applyText(sb);
            } else {
                textEditor.postDelayed(() ->
                        setTextDelayed(sb), 350);
            }
        }
    }

    private void applyText(SpannableStringBuilder spannableString) {
        boolean wasEdited = isEdited;
        textEditor.setText(spannableString);
        // Setting the initial text is not a user edit, so the earlier flag is kept.
        isEdited = wasEdited;
        // The cursor is placed only when selectPosition fits the text, and the editor then takes
        // focus.
        if (selectPosition <= textEditor.getEditableText().length()) {
            textEditor.setSelection(selectPosition);
            textEditor.requestFocus();
        }
    }

    private void setTextDelayed(SpannableStringBuilder spannableString) {
        applyText(spannableString);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPlayback() {
        setupToolbar();
        progressBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Does nothing before the binder connects or while the duration is 0.
                if (playbackBinder != null && totalTime != 0) {
                    // Converts the percentage back to milliseconds: 25 of 120000 gives 30000. The
                    // value is posted to the waveform and the player seeks to it. Only a user drag
                    // also moves the text cursor to the matching item.
                    long currentTime = (long) (totalTime * (progress / 100f));
                    currentTimeView.setText(DurationUtils.formatTime(currentTime));
                    LiveDataBus.getInstance().with("detail_wave_update_time").postValue(currentTime);
                    playbackBinder.seekTo((int) (totalTime * (progressBar.getProgress() / 100f)));
                    if (fromUserTouch) {
                        highlightItemAt(currentTime, true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                isPlaying = playbackBinder != null && 3 == playbackBinder.getPlayState();
                if (isPlaying) {
                    progressHandler.cancelUpdate();
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                isPlaying = playbackBinder != null && 3 == playbackBinder.getPlayState();
                if (isPlaying) {
                    progressHandler.scheduleUpdate();
                }
                updateSeekBarDescription();
            }

        });
        // lightTypeface draws ordinary item spans. heavyTypeface draws the span at the cursor and
        // merged spans.
        lightTypeface = ViewExpandUtils.getTypeface(55, 0);
        heavyTypeface = ViewExpandUtils.getTypeface(75, 0);
        setupTextContent();
        Logger.debug(TAG, "mId:" + itemId + " mRecFileId:" + recFileId + " mInitCurrentTime:" + initCurrentTime
                + " mTotalTime:" + totalTime + " mIsEdited:" + isEdited + " mPath:" + filePath);
        updateProgressDisplay();
        // onBinderConnected fires later, once the service is connected.
        ServiceController.getInstance().bindService(AppFeature.getAppContext(), playbackListener);

        // Rebuilds the spoken description each time the seek bar gains accessibility focus.
        ViewCompat.setAccessibilityDelegate(progressBar, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent accessibilityEvent) {
                int eventType = accessibilityEvent.getEventType();

                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    updateSeekBarDescription();
                }
                super.onInitializeAccessibilityEvent(host, accessibilityEvent);
            }
        });
    }

    /**
     * Tapping the text while the state is 3 goes through the play button's toggle. Rapid repeat
     * taps are ignored.
     */
    private void onTextClicked(View v) {
        if (RecyclerViewUtils.isFastClick(v)) {
            return;
        }
        if (null != playbackBinder && 3 == playbackBinder.getPlayState()) {
            playButton.performClick();
        }
    }

    /**
     * Only in multi-window mode, starts a global drag of the selected text with a bitmap of that
     * text as its shadow. Returning false leaves the editor's own long-press handling in place.
     */
    private boolean onTextLongClicked(View v) {
        if (!multiWindowViewModel.isMultiWindowMode()) {
            return false;
        }
        int start = textEditor.getSelectionStart();
        int end = textEditor.getSelectionEnd();
        // A value of -1 means there is no selection, so nothing is dragged.
        if (start == -1 || end == -1) {
            return false;
        }
        String selectText = textEditor.getText().toString().substring(start, end);
        if (TextUtils.isEmpty(selectText)) {
            return false;
        }
        ClipData clipData = ClipDataUtils.newPlainText(selectText);
        DragTextShadowView textView = new DragTextShadowView(AppFeature.getContext());
        textView.setText(selectText);
        textEditor.startDragAndDrop(clipData,
                new ViewDragShadowBuilder(BitmapUtils.createBitmap(textView)),
                null, View.DRAG_FLAG_GLOBAL);
        return false;
    }

    /**
     * The left button leaves without saving, and the right button is Done. After 100 ms a hover
     * event is sent to the toolbar for accessibility.
     */
    private void setupToolbar() {
        int highlightColor = getHighlightColor();
        toolbar.setCenterTitleText(getString(R.string.converting_text_edit_title));
        toolbar.setRightButtonText(getString(R.string.done_button));
        toolbar.setLeftButtonText(getString(R.string.cancel_select_all_btn));
        toolbar.setLeftButtonClickListener(v -> onBackClicked(v));
        toolbar.setRightButtonClickListener(v -> onDoneClicked(v));
        toolbar.setEditMode(true);
        toolbar.setLeftButtonTextColor(highlightColor);
        toolbar.setRightButtonTextColor(highlightColor);
        if (ThemeUtils.isFoldable()) {
            ToolbarStyleHelper.getInstance().register(activity2, toolbar);
        }
        toolbar.postDelayed(() -> sendAccessibilityFocus(), 100);
    }

    private int getHighlightColor() {
        // Starts from theme colour index 1. It is replaced by the dark resource in night mode when
        // VThemeIconUtils.z() holds, and by the light resource when the theme colour is white or
        // when light mode and z() both hold.
        int highlightColor = ThemeColorManager.getInstance().getThemeColor(1);
        if (ThemeUtils.isNightMode() && VThemeIconUtils.z())  {
            highlightColor = getResources().getColor(R.color.converting_text_highlight_color_dark, null);
        } else if (highlightColor == Color.WHITE ||
                (ThemeUtils.isLightMode() && VThemeIconUtils.z())) {
            highlightColor = getResources().getColor(R.color.converting_text_highlight_color, null);
        }
        return highlightColor;
    }

    private void sendAccessibilityFocus() {
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    public static TextEditRecFragment newInstance(Bundle bundle) {
        TextEditRecFragment fragment = new TextEditRecFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean needsRefresh() {
        ActionReporter.reportClick("1");
        exitTextEdit();
        return true;
    }

    private void onSelectionChanged(int selStart, int selEnd) {
        // Rebuilds the cursor span only when the selection end leaves the current span's range, or
        // when there is no cursor span yet.
        if (highlightSpan != null) {
            Spanned spanned = textEditor.getEditableText();
            int start = spanned.getSpanStart(highlightSpan);
            int end = spanned.getSpanEnd(highlightSpan);
            if (selEnd < start || selEnd > end) {
                updateHighlightSpan();
            }
        } else {
            updateHighlightSpan();
        }
    }

    /**
     * Leaves through FragmentLauncher unless the full-mode animation flag is set, in which case it
     * only logs. Does nothing without an activity.
     */
    private void exitTextEdit() {
        if (activity2 == null) {
            return;
        }
        if (!AccessibilityHelper.getInstance(activity2).isFullModeAnim()) {
            FragmentLauncher.getInstance(activity2).exitFragment(activity2);
        } else {
            Logger.debug(TAG, "exitTextEdit isFullModeAnim  true");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarColors();
    }

    @Override
    public void onDestroy() {
        activity2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (playbackBinder != null) {
            ServiceController.getInstance().unBindService(AppFeature.getAppContext(), playbackListener);
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (ThemeUtils.isFoldable() && toolbar != null) {
            ToolbarStyleHelper.getInstance().unregister(activity2, toolbar);
        }
        highlightSpan = null;
        lastHighlightSpan = null;
        super.onDestroy();
    }

    /**
     * Leaves without saving and hides the keyboard.
     */
    private void onBackClicked(View v) {
        ActionReporter.reportClick("1");
        exitTextEdit();
        EditTextUtils.hideSoftInput(v);
    }

    /**
     * Returns true on DRAG_STARTED so that further drag events are delivered. During LOCATION it
     * auto-scrolls and accepts only plain-text clips. DROP inserts the text and DRAG_ENDED stops
     * scrolling.
     */
    private boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                EditTextUtils.hideSoftInput(textEditor);
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                handleDragMove(event);
                return checkDropData(event);
            case DragEvent.ACTION_DROP:
                handleDrop(event);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                stopAutoScroll();
                break;
            default:
        }
        return false;
    }

    /**
     * Joins the text of all clip items. A single item without text cancels the whole drop and
     * shows a toast. The text goes in at the cursor, which then moves past it: with the cursor at
     * 4, "hi" moves it to 6. The insertion passes through the TextWatcher, so it counts as an
     * edit.
     */
    private void handleDrop(DragEvent event) {
        ClipData clipData = event.getClipData();
        if (clipData != null) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isText = true;
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null) {
                    CharSequence charSequence = item.getText();
                    if (charSequence == null) {
                        ToastUtil.makeText(activity, getResources().getString(R.string.only_drag_text), Toast.LENGTH_SHORT).show();
                        isText = false;
                        break;
                    }
                    Logger.debug(TAG, "ACTION_DROP clipData getText:" + charSequence);
                    stringBuilder.append(charSequence);
                }
            }
            int selectionStart = textEditor.getSelectionStart();
            if (isText) {
                textEditor.getEditableText().insert(selectionStart, stringBuilder);
                textEditor.setSelection(selectionStart + stringBuilder.length());
            }
        }
    }

    private boolean checkDropData(DragEvent event) {
        if (event != null && event.getClipDescription() != null
                && event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            Logger.debug(TAG, "DragListener checkDropData true");
            return true;
        }
        return false;
    }

    /**
     * Posts the runnable only when it is not already running, so two loops never scroll at once.
     * The direction is updated on every call.
     */
    private void startAutoScroll(boolean up) {
        if (!isAutoScrolling) {
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
        isAutoScrolling = true;
        scrollUp = up;
    }

    private void stopAutoScroll() {
        isAutoScrolling = false;
        handler.removeCallbacks(autoScrollRunnable);
    }

    private void handleDragMove(DragEvent event) {
        // The top third of the drag area scrolls up and the bottom third scrolls down. With a
        // height of 900, y ≤ 300 scrolls up, 600 to 900 scrolls down and anything between stops.
        // The event is then forwarded to the ScrollView.
        int height = dragArea.getHeight();
        int threshold = height / 3;
        float deltaY = event.getY();
        if (deltaY <= threshold) {
            startAutoScroll(true);
        } else if (deltaY >= height - threshold && deltaY <= height) {
            startAutoScroll(false);
        } else {
            stopAutoScroll();
        }
        scrollView.dispatchDragEvent(event);
    }

    /**
     * First turns the previous cursor span back to the light face with exclusive edges, then makes
     * the span at the cursor heavy and inclusive and records it.
     */
    private void updateHighlightSpan() {
        if (this.textEditor == null) {
            return;
        }
        Editable editableText = this.textEditor.getEditableText();
        int selectionStart;
        int selectionEnd;
        int textColor;
        // A start of -1 means the span is no longer in the text, for example after a merge removed
        // it, so there is nothing to restore.
        if (highlightSpan != null && editableText.getSpanStart(highlightSpan) != -1) {
            selectionStart = editableText.getSpanStart(highlightSpan);
            selectionEnd = editableText.getSpanEnd(highlightSpan);
            editableText.removeSpan(highlightSpan);
            if (currentItemId == highlightSpan.getItem().getId()) {
                textColor = getHighlightColor();
            } else {
                textColor = AppFeature.getContext().getColor(R.color.color_text_editor_bg);
            }
            editableText.setSpan(new TextTypefaceSpan(highlightSpan.getItem(), textColor, lightTypeface), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            highlightSpan = null;
        }
        selectionStart = textEditor.getSelectionStart();
        // A zero-length query at the cursor returns the spans touching it. The first one found is
        // used.
        TextTypefaceSpan[] spans = editableText.getSpans(selectionStart, selectionStart, TextTypefaceSpan.class);
        if (spans != null && spans.length > 0) {
            TextTypefaceSpan typefaceSpan = spans[0];
            int spanStart = editableText.getSpanStart(typefaceSpan);
            int spanEnd = editableText.getSpanEnd(typefaceSpan);
            editableText.removeSpan(typefaceSpan);
            if (currentItemId == typefaceSpan.getItem().getId()) {
                textColor = getHighlightColor();
            } else {
                textColor = AppFeature.getContext().getColor(R.color.color_text_editor);
            }
            TextTypefaceSpan newSpan = new TextTypefaceSpan(typefaceSpan.getItem(), textColor, heavyTypeface);
            editableText.setSpan(newSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            highlightSpan = newSpan;
        }
    }

    /**
     * Chooses the item index from the position. Position 0 picks the first item, a position at or
     * past the last start time picks the last, and otherwise the loop keeps the last index whose
     * start time is at or before the position. With start times 0, 5000 and 9000, a position of
     * 6000 picks index 1.
     */
    private void highlightItemAt(Long position, boolean moveSelection) {
        int itemCount = recognizeItems.size();
        if (itemCount == 0) {
            return;
        }
        int playPosition = 0;
        int currentIndex = 0;
        if (position == 0) {
            currentIndex = 0;
        } else if (position >= recognizeItems.get(itemCount - 1).getStartTime()) {
            currentIndex = itemCount - 1;
        } else {
            for (int i = 0; i < itemCount; i++) {
                if (position >= recognizeItems.get(i).getStartTime()) {
                    currentIndex = i;
                }
            }
        }
        this.currentItemId = recognizeItems.get(currentIndex).getId();
        Editable editable = this.textEditor.getEditableText();
        Spanned spanned = editable instanceof Spanned ? (Spanned) editable : null;
        if (spanned != null) {
            // playPosition stays 0, so the whole text is scanned.
            TypefaceSpan[] spans = spanned.getSpans(playPosition, editable.length(), TypefaceSpan.class);
            int length = spans.length;
            for (int i = 0; i < length; i++) {
                TypefaceSpan span = spans[i];
                if (span instanceof TextTypefaceSpan) {
                    TextTypefaceSpan typefaceSpan = (TextTypefaceSpan) span;
                    if (currentItemId == typefaceSpan.getItem().getId()) {
                        // Re-setting a span that is already attached updates its flags and redraws
                        // it. The previous playback span is recoloured and made exclusive again.
                        if (lastHighlightSpan != null && editable.getSpanStart(lastHighlightSpan) != -1) {
                            int lastSpanStart = editable.getSpanStart(lastHighlightSpan);
                            int lastSpanEnd = editable.getSpanEnd(lastHighlightSpan);
                            lastHighlightSpan.setTextColor(AppFeature.getContext().getColor(R.color.color_text_editor_bg));
                            editable.setSpan(lastHighlightSpan, lastSpanStart, lastSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        int start = editable.getSpanStart(typefaceSpan);
                        int end = editable.getSpanEnd(typefaceSpan);
                        if (start != -1) {
                            // The matching span gets the highlight colour and inclusive edges and
                            // becomes lastHighlightSpan. The cursor moves to its end only on a
                            // seek-bar drag.
                            typefaceSpan.setTextColor(getHighlightColor());
                            editable.setSpan(typefaceSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            lastHighlightSpan = typefaceSpan;
                            if (moveSelection) {
                                this.textEditor.setSelection(end);
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Without edits it simply leaves. With edits the spans are read on this thread, because that
     * needs the editor, and the database work runs on the background executor, which posts the
     * exit afterwards.
     */
    private void onDoneClicked(View v) {
        ActionReporter.reportClick("2");
        ActionReporter.reportEvent("A107|18|4|10", "5");
        EditTextUtils.hideSoftInput(v);
        if (!isEdited) {
            exitTextEdit();
            return;
        }
        TreeMap<Long, RecognizeItem> recognizeItemTreeMap = collectEditedItems();
        BackgroundExecutor.getInstance().execute(() -> saveEditsThenExit(recognizeItemTreeMap));
    }

    /**
     * Copies the text under each span into its item and keys the item by start time, so the items
     * are saved in start-time order. An item with the same start time as another replaces it. Text
     * outside every span, such as the line breaks, is not saved. Empty text yields an empty map.
     */
    private TreeMap<Long, RecognizeItem> collectEditedItems() {
        TreeMap<Long, RecognizeItem> recognizeItemTreeMap = new TreeMap<>();
        Spanned spanned = textEditor.getEditableText();
        String text = spanned.toString();
        if (!TextUtils.isEmpty(text)) {
            int len = text.length();
            TextTypefaceSpan[] spans = spanned.getSpans(0, text.length(), TextTypefaceSpan.class);
            for (TextTypefaceSpan span : spans) {
                String result;
                if (span.getItem() == null) {
                    continue;
                }
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                // When a span reaches the end of the text, substring(start) gives the same
                // characters as substring(start, end).
                if (end < len) {
                    result = text.substring(start, end);
                } else {
                    result = text.substring(start);
                }
                span.getItem().setContent(result);
                RecognizeItem recognizeItem = span.getItem();
                recognizeItem.setTextCanConvert(1);
                recognizeItemTreeMap.put(recognizeItem.getStartTime(), recognizeItem);
            }
        }
        return recognizeItemTreeMap;
    }

    private void saveToDatabase(TreeMap<Long, RecognizeItem> recognizeItemTreeMap) {
        // All rows for the file are deleted before the insert, so an empty map leaves the
        // recording with no recognition items.
        ConvertTextRepository.getInstance().deleteRecognizeItems(recFileId);
        if (recognizeItemTreeMap == null || recognizeItemTreeMap.isEmpty()) {
            Logger.debug(TAG, "saveToDB recognizeItemTreeMap is empty");
            return;
        }
        ConvertTextRepository.getInstance().insertRecognizeItems(recFileId, new ArrayList<>(recognizeItemTreeMap.values()), filePath);
    }

    private void seekPlaybackTo(int seekTo) {
        // Restarts playback of this file from the given millisecond position.
        playbackBinder.startPlay(filePath, recFileId, seekTo);
    }

    private void onSaveCompleted() {
        // Notifies listeners that the text changed, leaves, then clears the search result channel.
        LiveDataBus.getInstance().with("isNeedUpdateText").postValue(null);
        exitTextEdit();
        LiveDataBus.getInstance().with("search_result_change", Bundle.class).setValue(null);
    }

    /**
     * Runs on the background executor. The completion is posted through progressHandler.
     */
    private void saveEditsThenExit(TreeMap<Long, RecognizeItem> recognizeItemTreeMap) {
        saveToDatabase(recognizeItemTreeMap);
        progressHandler.post(() -> onSaveCompleted());
    }

    /**
     * Saves without leaving. Used when instance state is saved.
     */
    private void saveEditsOnStop(TreeMap<Long, RecognizeItem> recognizeItemTreeMap) {
        saveToDatabase(recognizeItemTreeMap);
    }

    /**
     * Toggles isPlaying and sets suppressStateUpdate, so the service's next state callback does
     * not toggle it again. Reports "3" when starting and "4" when pausing.
     */
    private void onPlayButtonClicked() {
        setPlayIcon(true);
        if (isPlaying) {
            ActionReporter.reportClick("4");
        } else {
            ActionReporter.reportClick("3");
        }
        isPlaying = !isPlaying;
        suppressStateUpdate = true;
        if (isPlaying) {
            playButton.setImageResource(R.drawable.vigour_transfer_play_horizontal_light);
            // Resumes unless the state is 5, 6 or 0 or the position equals totalTime.
            if (5 != playbackBinder.getPlayState() && 6 != playbackBinder.getPlayState()
                    && playbackBinder.getCurrentPosition() != totalTime && playbackBinder.getPlayState() != 0) {
                playbackBinder.resume();
            } else {
                // Playback ended or never started: start again from the seek bar position
                int seekToPosition = (int) (totalTime * (progressBar.getProgress() / 100f));
                if (seekToPosition >= totalTime) {
                    seekToPosition = 0;
                }
                int finalPlayTimePosition = seekToPosition;
                BackgroundExecutor.getInstance().execute(() -> seekPlaybackTo(finalPlayTimePosition));
            }
            progressHandler.scheduleUpdate();
            playButton.setContentDescription(getResources().getString(R.string.player_stop));
        } else {
            playButton.setImageResource(R.drawable.vigour_transfer_pause_horizontal_light);
            progressHandler.cancelUpdate();
            playbackBinder.pause();
            playButton.setContentDescription(getResources().getString(R.string.player_start));
        }
        // An animated drawable is restarted from the beginning on each press.
        Drawable drawable = playButton.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
            animatable.start();
        }
    }

    @Override
    public void onPlayerStateChanged(int state) {
        boolean newPlaying = 3 == state;
        Logger.debug(TAG, "onPlayerStateChanged:" + state + " mIsPlay:" + isPlaying + " newIsPlay:" + newPlaying);
        if (isPlaying != newPlaying && !suppressStateUpdate) {
            isPlaying = newPlaying;
            if (newPlaying) {
                playButton.setImageResource(R.drawable.vigour_transfer_pause_horizontal_light);
                progressHandler.scheduleUpdate();
                playButton.setContentDescription(getResources().getString(R.string.player_stop));
            } else {
                playButton.setImageResource(R.drawable.vigour_transfer_play_horizontal_light);
                progressHandler.cancelUpdate();
                playButton.setContentDescription(getResources().getString(R.string.player_start));
            }
        }
        // For states 5 and 6 the bar is filled and the current time shows the full length.
        if (state == 5
                || state == 6) {
            setPlayIcon(false);
            currentTimeView.setText(DurationUtils.formatTime(totalTime));
            progressBar.setProgressWithoutListener(100.0f);
            playButton.setContentDescription(getResources().getString(R.string.player_start));
        }
        if (newPlaying) {
            setPlayIcon(true);
        }
        suppressStateUpdate = false;

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onClick(View view) {
        // Every button is ignored until the service connects.
        if (playbackBinder == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_play) {
            onPlayButtonClicked();
        } else if (id == R.id.btn_rewind) {
            long currentTime = detailViewModel.getPosition();
            Logger.debug(TAG, "mPlayBackListener currentTime:" + currentTime);
            // Rewind steps back 3000 ms with a floor of 0: 7000 becomes 4000 and 2500 becomes 0.
            if (currentTime > REWIND_FAST_FORWARD_INTERVAL) {
                currentTime -= REWIND_FAST_FORWARD_INTERVAL;
            } else {
                currentTime = 0;
            }
            LiveDataBus.getInstance().with("detail_wave_update_time").postValue(currentTime);
            playbackBinder.seekTo((int) currentTime);
            currentTimeView.setText(DurationUtils.formatTime(currentTime));
            progressBar.setProgressWithoutListener(currentTime * 100.0f / totalTime);
            ActionReporter.reportClick("6");
        } else if (id == R.id.btn_fast_forward) {
            long currentTime = detailViewModel.getPosition();
            Logger.debug(TAG, "mPlayFastListener currentTime1:" + currentTime + " mTotalTime:" + totalTime);
            // Fast forward steps 3000 ms and is capped at totalTime. With totalTime 10000, 8000
            // becomes 10000 because only 2000 ms remain.
            if (totalTime - currentTime > REWIND_FAST_FORWARD_INTERVAL) {
                currentTime += REWIND_FAST_FORWARD_INTERVAL;
            } else {
                currentTime = totalTime;
            }
            LiveDataBus.getInstance().with("detail_wave_update_time").postValue(currentTime);
            currentTimeView.setText(DurationUtils.formatTime(currentTime));
            progressBar.setProgressWithoutListener(currentTime * 100.0f / totalTime);
            // 检查空值
            if (playbackBinder != null) {
                playbackBinder.seekTo((int) currentTime);
            }
            ActionReporter.reportClick("5");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Edits are saved in the background without leaving. isEdited stays true, so a later Done
        // saves again.
        if (isEdited) {
            TreeMap<Long, RecognizeItem> recognizeItemTreeMap = collectEditedItems();
            BackgroundExecutor.getInstance().execute(() -> saveEditsOnStop(recognizeItemTreeMap));
        }
    }

}
