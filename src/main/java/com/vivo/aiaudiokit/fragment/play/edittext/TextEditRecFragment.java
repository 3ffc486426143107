/*
 * Hosts a full-screen editor for a recording's recognized text. Each RecognizeItem becomes a span
 * in one SelectEditText, joined by newlines, with an optional summary editor above it and playback
 * controls below. The playback service connects asynchronously through PlaybackManager's init
 * callback and then drives a 25 ms polling loop that updates the seek bar and time labels.
 * recordManager's page index LiveData moves the color highlight to the item under the play
 * position. Cursor moves bold the item under the caret, deleting a newline merges neighbouring
 * items, and dropped plain text is inserted at the caret. On Done, span ranges are read back into
 * items keyed by start time and handed to recordManager's listener; saving instance state does the
 * same when anything was edited.
 */
package com.vivo.aiaudiokit.fragment.play.edittext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import playback2.PlaybackCallback;

import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.activity.EditTextActivity;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;
import com.vivo.aiaudiokit.widget.drag.DragTextShadowView;
import com.vivo.aiaudiokit.widget.edittext.SelectEditText;
import com.vivo.aiaudiokit.widget.layout.HeightObserverLinearLayout;
import com.vivo.aiaudiokit.widget.lyrics.widget.EditSummaryView;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DragShadowUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.bean.ForegroundNotificationConfig;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import ui.drag.BitmapDragShadow;
import app.engine2.InitCallback;
import recordplay.playback.PlaybackManager;
import app.recognize.RecognizeEditViewModel;
import binder.PlaybackServiceBinder;
import app.melbelia.ConfigManager;
import app.melbelia.MelbeLiaManager;
import span.RecognizeItemSpan;
import app.toast.ToastUtils;
import recorder.track.ReportManager;
import app.ui.ItemEffectUtils;
import app.ui.KeyboardUtils;
import app.ui.NavigationBarUtils;
import app.ui.ServiceHelper;
import app.ui.ShareUtils;
import app.ui.ThemeColorUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Registered with the playback service as a PlaybackCallback in onInitSuccess and removed in
 * onDestroy; onStateChanged2 is the callback this class acts on.
 */
public class TextEditRecFragment extends BaseFragment implements PlaybackCallback {

    private static final String TAG = "SR/TextEditRecFragment";

    /**
     * Argument keys read by initData; the total time is stored as a long and narrowed to int
     * milliseconds.
     */
    private static final String BUNDLE_ID = "id";
    private static final String BUNDLE_CURRENT_POSITION = "current_position";
    private static final String BUNDLE_TOTAL_TIME = "duration";
    private static final String BUNDLE_IS_FOCUS_SUMMARY = "isFocusSummary";



    protected VToolbar toolbar;

    private TextView playedTimeText;
    private TextView totalTimeText;
    private IndicatorSeekBar seekBar;
    private View seekBarLayout;
    private EditSummaryView summaryView;
    private SelectEditText contentEditText;
    private ImageView backButton;
    private ImageView playButton;
    private ImageView fastButton;
    private View topDivider;
    private View bottomDivider;



    /**
     * Local mirror of whether the service is playing: recomputed from state 3 in several places,
     * and flipped directly by the play button before the service confirms.
     */
    private boolean isPlaying = false;

    /**
     * Cached in onCreate; exitTextEdit does nothing while it is null.
     */
    private Activity activity;
    /**
     * Loaded from recordManager in showEditText and replaced from the summary view on save;
     * onCompleteClick reports whether it exists.
     */
    private SummaryRecognizeItem editSummaryItem;
    private int recordId;
    /**
     * Start position in milliseconds, shown on the seek bar and time label before the service
     * reports progress.
     */
    private int initCurrentPosition;
    /**
     * Recording length in milliseconds and also the seek bar max; when it is zero,
     * syncPlaybackProgress and seek bar tracking do nothing.
     */
    private int totalTime;
    /**
     * Caret offset restored after the text loads: the end of the span whose item id matches
     * recordId, or 0 when none matches.
     */
    private int selectPosition;
    private String playPath;

    private boolean ignorePlayerCallback = false; // 避免自动刷新播放状态，导致播放器回调双次切换播放状态。

    /**
     * Items as loaded in initEditView; highlightItemAtTime searches this list by start time, not
     * the live spans.
     */
    private List<RecognizeItem> recognizeItems;
    private boolean isEdited = false;  // 本次是否有编辑
    private RecognizeItemSpan currentHighlightSpan; // 光标所在位置的item
    private RecognizeItemSpan lastHighlightSpan; // 播放进度对应的高亮item

    /**
     * Counts afterTextChanged calls from both editors. The initial setText of the content editor
     * already adds one, so getEditRecognizeItemMap treats only counts above 1 as real changes.
     */
    private int contentChangeTimes = 0;
    private boolean focusSummary;
    private RecognizeEditViewModel recordManager;
    /**
     * Set from PlaybackManager once the service connects and cleared in onDestroy; while it is
     * null, taps and seeks skip the service.
     */
    public PlaybackServiceBinder playbackManager;
    private Typeface normalTypeface; // 字体粗细常规
    private Typeface boldTypeface; // 字体粗细半粗
    private MultiWindowViewModel viewModel;

    /**
     * Drives the progress polling loop and also carries the delayed toolbar and large-text posts;
     * onDestroy removes all of them.
     */
    private TextEditRecFragment.FragmentHandler playHandler = new TextEditRecFragment.FragmentHandler(this);

    /**
     * Rewinds by three seconds from recordManager's page index, clamped at zero: 7500 becomes 4500
     * and 2000 becomes 0. The new time goes to the detail_wave_update_time bus, the player, the
     * label, the seek bar (without firing its listener) and back into the page index.
     */
    private void updateProgressForPlayback() {
        long currentTime = recordManager.getPageIndex();
        RecorderLog.debugTagged(TAG, "mPlayBackListener currentTime:" + currentTime);
        //后退3秒，不足3秒时回到开头
        if (currentTime > 3000L) {
            currentTime = currentTime - 3000L;
        } else {
            currentTime = 0L;
        }

        LiveDataBus.getInstance().getLiveData("detail_wave_update_time").postValue(currentTime);

        PlaybackManager.getInstance().seekTo((int) currentTime);
        playedTimeText.setText(RecordTimeUtils.formatDurationWithHours(currentTime));
        seekBar.setProgressWithoutListener(currentTime);
        recordManager.setPageIndex(currentTime);
        ReportManager.getInstance().notifyPlayMessage("6");
    }

    /**
     * Cancel path: it exits without saving, after closing the floating window and setting selected
     * index 1 in recordManager; isSpecialMode repeats the same steps for the system back action.
     */
    private void onBackButtonClick(View view) {
        ReportManager.getInstance().notifyPlayMessage("1");
        dismissFloatingWindow();
        recordManager.setSelectedIndex(1);
        exitTextEdit();
        KeyboardUtils.hideKeyboard(view);
    }


    /**
     * Enables rewind and fast-forward from the total length (getPageCount) and the current time.
     * Recordings shorter than 3000 ms disable both. With 60000 ms total, a time of 59950 leaves 50
     * ms and disables only fast-forward, 0 disables only rewind, and anything in between enables
     * both.
     */
    private void updateSeekButtons(Long currentTime) {
        if (recordManager.getPageCount() < 3000L) {
            backButton.setEnabled(false);
            fastButton.setEnabled(false);
            return;
        }
        if (recordManager.getPageCount() - currentTime <= 100L) {//距离结束小于100ms的时候快进按钮不可用
            backButton.setEnabled(true);
            fastButton.setEnabled(false);
        } else if (currentTime <= 0L) {//从头播放，快进按钮可用
            backButton.setEnabled(false);
            fastButton.setEnabled(true);
        } else {
            backButton.setEnabled(true);
            fastButton.setEnabled(true);
        }


    }

    /**
     * Done path. With no edits it just exits. Otherwise it closes the floating window, rebuilds
     * the item map from the spans and saves it through recordManager, then posts playPath on
     * isNeedUpdateText and clears search_result_change. The save runs before exitTextEdit finishes
     * the activity.
     */
    private void onCompleteClick(View view) {
        RecorderLog.debugTagged(TAG, "onCompleteClick");
        ReportManager.getInstance().notifyPlayMessage("2");
        ReportManager.getInstance().setPlayFlag("5", editSummaryItem != null);
        KeyboardUtils.hideKeyboard(view);
        if (!isEdited) {
            RecorderLog.logError(TAG, "onCompleteClick return mIsEdited:" + isEdited);
            exitTextEdit();
            return;
        }
        recordManager.setSelectedIndex(2);
        dismissFloatingWindow();
        saveRecognizeItems(getEditRecognizeItemMap());

        RecorderLog.debugTagged(TAG, "onCompleteClick saveToDB finish");
        LiveDataBus.getInstance().getLiveData("isNeedUpdateText").postValue(playPath);


        exitTextEdit();

        LiveDataBus.getInstance().getNoStickyLiveData("search_result_change", Bundle.class).setValue(null);

    }

    /**
     * Jumps three seconds ahead, or to totalTime when 3000 ms or less remain: with totalTime
     * 60000, 40000 becomes 43000 and 58500 becomes 60000. The player is sought only once the
     * service is connected, but the label, seek bar, bus and page index update either way.
     */
    private void onFastForwardClick() {
        long currentTime = recordManager.getPageIndex();

        RecorderLog.debugTagged(TAG, "mPlayFastListener currentTime1:" + currentTime + " mTotalTime:" + this.totalTime);

        if (this.totalTime - currentTime > 3000L) {
            currentTime = currentTime + 3000L;
        } else {
            currentTime = this.totalTime;
        }
        LiveDataBus.getInstance().getLiveData("detail_wave_update_time").postValue(currentTime);

        playedTimeText.setText(RecordTimeUtils.formatDurationWithHours(currentTime));
        seekBar.setProgressWithoutListener(currentTime);
        if (playbackManager != null)
            PlaybackManager.getInstance().seekTo((int) currentTime);
        recordManager.setPageIndex(currentTime);
        ReportManager.getInstance().notifyPlayMessage("5");

    }

    /**
     * Toggles playback optimistically. isPlaying is flipped and ignorePlayerCallback is set, so
     * the service's following onStateChanged2 does not toggle the button a second time.
     */
    private void onPlayPauseClick() {
        if (playbackManager == null) {
            return;
        }
        updatePlayButton(true);
        if (isPlaying) {
            ReportManager.getInstance().notifyPlayMessage("4");
        } else {
            ReportManager.getInstance().notifyPlayMessage("3");
        }
        boolean newIsPlay = !isPlaying;
        isPlaying = newIsPlay;
        ignorePlayerCallback = true;

        if (newIsPlay) {
            playButton.setImageResource(R.drawable.edit_play_start_svg);
            updatePlayIcon(true);

            // States 5, 6 and 0, or a position already at totalTime, restart the file through
            // play(path, position) on a core thread instead of resuming. A page index at or past
            // totalTime starts from 0: 60000 of 60000 starts at 0, while 20000 starts at 20000.
            if (5 == playbackManager.getState() || 6 == playbackManager.getState() || playbackManager.getCurrentPosition() == totalTime || playbackManager.getState() == 0) {
                int startPosition = (int) recordManager.getPageIndex();
                startPosition = startPosition < totalTime ? startPosition : 0;
                int finalStartPosition = startPosition;
                ThreadPoolUtil.getInstance().executeOnCoreThread(() -> {
                    seekPlayer(finalStartPosition);
                });
            } else {
                PlaybackManager.getInstance().play();
            }

            // Starts the 25 ms polling loop; syncPlaybackProgress keeps rescheduling it while the
            // service reports state 3.
            playHandler.scheduleUpdate();
            playButton.setContentDescription(getResources().getString(R.string.pause));
        } else {

            playButton.setImageResource(R.drawable.edit_play_pause_svg);
            updatePlayIcon(false);
            playHandler.cancelPending();
            PlaybackManager.getInstance().pause();
            playButton.setContentDescription(getResources().getString(R.string.playing));

        }
        // Restarts any animated drawable, so the icon transition plays from its beginning on every
        // tap.
        Drawable drawable = playButton.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable anim = (Animatable) drawable;
            if (anim.isRunning()) {
                anim.stop();
            }
            anim.start();
        }


    }

    /**
     * Called from onResume, so the toolbar button colors follow a system color that may have
     * changed while the fragment was paused.
     */
    private void updateToolbarColors() {
        if (toolbar != null) {
            toolbar.setLeftButtonTextColor(ThemeColorUtils.refreshSystemColor(context));
            toolbar.setRightButtonTextColor(ThemeColorUtils.refreshSystemColor(context));
        }
    }


    /**
     * 从播放服务同步播放状态和播放进度
     */
    private void syncPlaybackProgress() {
        // Without a duration there is nothing to map onto the seek bar, and the polling loop stops
        // because nothing reschedules it.
        if (totalTime == 0) {
            return;
        }

        // The loop reschedules itself only while the service reports state 3, so it ends by itself
        // once playback leaves that state.
        isPlaying = 3 == playbackManager.getState();
        if (isPlaying) {
            playHandler.scheduleUpdate();

        }

        // The page index is written even at 0, but the labels and seek bar are left alone at 0, so
        // the initial position set by initSeekBarProgress is not overwritten.
        int position = playbackManager.getCurrentPosition();
        recordManager.setPageIndex(position);
        if (position == 0) {
            return;
        }
        playedTimeText.setText(RecordTimeUtils.formatDurationWithHours(position));
        seekBar.setProgressWithoutListener(position);
        totalTimeText.setText(RecordTimeUtils.formatDurationWithHours(totalTime));
    }


    /**
     * Does nothing without a listener. The summary is saved only while its view is visible and is
     * cleared otherwise. recordManager's item list is cleared and refilled with the map's values
     * in start-time order, and the same list goes to the listener.
     */
    private void saveRecognizeItems(TreeMap<Long, RecognizeItem> editRecognizeItemMap) {
        if (recordManager.getListener() != null) {
            if (summaryView.getVisibility() == View.VISIBLE) {
                editSummaryItem = summaryView.getEditContentItem();
                recordManager.setSummaryItem(editSummaryItem);

            } else {
                recordManager.setSummaryItem(null);
            }
            List<RecognizeItem> newRecognizeItems = new ArrayList<>(editRecognizeItemMap.values());
            recordManager.getRecognizeItems().clear();
            if (!newRecognizeItems.isEmpty()) {
                recordManager.getRecognizeItems().addAll(newRecognizeItems);
            }
            recordManager.getListener().showResult(newRecognizeItems, playPath, summaryView.getVisibility() == View.VISIBLE, editSummaryItem);
        }
    }

    /**
     * Sets the icon for the given state and, for true, also restarts polling; unlike
     * onPlayPauseClick it changes neither isPlaying nor the service.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (playButton == null) {
            return;
        }
        if (isPlaying) {
            playButton.setImageResource(R.drawable.edit_play_pause_svg);
            playHandler.scheduleUpdate();
            updatePlayIcon(true);
        } else {
            playButton.setImageResource(R.drawable.edit_play_start_svg);
            updatePlayIcon(false);
        }
    }

    /**
     * 更新当前光标所在位置的span颜色为editable
     */
    private void updateCursorSpan() {
        RecorderLog.debugTagged(TAG, "setCursorPositionSpanEditable");
        if (contentEditText == null) {
            return;
        }
        // Spans are replaced rather than edited because the typeface is fixed when a span is
        // built. The span under the caret is set INCLUSIVE_INCLUSIVE, so text typed at its edges
        // joins that item; restored spans go back to EXCLUSIVE_EXCLUSIVE.
        Editable editable = contentEditText.getEditableText();
        // 先将当前item还原
        if (currentHighlightSpan != null && editable.getSpanStart(currentHighlightSpan) != -1) {
            int spanStart = editable.getSpanStart(currentHighlightSpan);
            int spanEnd = editable.getSpanEnd(currentHighlightSpan);
            editable.removeSpan(currentHighlightSpan);
            // A restored item keeps the playback highlight color if playback is on it, and
            // otherwise gets the normal role color.
            int color = highlightedItemId == currentHighlightSpan.getItem().getId() ? getHighlightColor() : app.PlaybackManager.getInstance().getApplication().getColor(R.color.text_color_converted_role);
            RecognizeItemSpan span = new RecognizeItemSpan(currentHighlightSpan.getItem(), color, normalTypeface);
            editable.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentHighlightSpan = null;
        }
        // 查找光标位置
        int selectStart = contentEditText.getSelectionStart();
        RecorderLog.debugTagged(TAG, "setCursorPositionSpanEditable selectStart:" + selectStart);
        // 获取span
        RecognizeItemSpan[] spans = editable.getSpans(selectStart, selectStart, RecognizeItemSpan.class);
        // 改变光标上的span样式
        if (spans != null && spans.length > 0) {
            // Only the first span returned at the caret is bolded and remembered.
            RecognizeItemSpan currentCursorSpan = spans[0];
            int spanStart = editable.getSpanStart(currentCursorSpan);
            int spanEnd = editable.getSpanEnd(currentCursorSpan);
            editable.removeSpan(currentCursorSpan);

            int color = highlightedItemId == currentCursorSpan.getItem().getId() ? getHighlightColor() : app.PlaybackManager.getInstance().getApplication().getColor(R.color.text_color_converted_bold);
            RecognizeItemSpan span = new RecognizeItemSpan(currentCursorSpan.getItem(), color, boldTypeface);
            editable.setSpan(span, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            currentHighlightSpan = span;

        }
    }

    /**
     * Id of the item under the play position. It is set by highlightItemAtTime and checked
     * whenever cursor styling is redrawn, so the playback color is not lost.
     */
    private int highlightedItemId; // 高亮的item id
    /**
     * Play time of the last highlight pass, in milliseconds; onPlayPositionChanged skips passes
     * within 200 ms of it.
     */
    private double lastSeekTime;

    // 根据播放时间高亮对应的item
    private void highlightItemAtTime(Long timeInMillis, boolean isRightDrag) {
        int length = recognizeItems.size();
        if (length == 0) {
            return;
        }

        // Result of the loop: a time of 0 gives index 0, and a time at or past the last item's
        // start gives the last index. Otherwise the result is the last index whose start time is
        // at or before the time. With starts 0, 4000 and 9000, a time of 5000 gives index 1 and
        // 9500 gives index 2.
        int targetIndex = 0;
        for (int i = 0; i < length; i++) {//找到当前时间对应的item
            if (timeInMillis == 0) {
                targetIndex = 0;
            } else if (timeInMillis < recognizeItems.get(length - 1).getStartTime()) {
                if (timeInMillis >= recognizeItems.get(i).getStartTime()) {
                    targetIndex = i;
                }
            } else {
                targetIndex = length - 1;
            }

        }
        highlightedItemId = recognizeItems.get(targetIndex).getId();
        Editable editableText = contentEditText.getEditableText();
        Spanned editedText = editableText instanceof Spanned ? editableText : null;
        if (editedText == null) {
            return;
        }
        // Spans are matched by item id, so after a merge only the span whose item kept that id can
        // be colored.
        RecognizeItemSpan[] spans = editedText.getSpans(0, editedText.length(), RecognizeItemSpan.class);
        for (RecognizeItemSpan span : spans) {
            if (span instanceof RecognizeItemSpan && highlightedItemId == ((RecognizeItemSpan) span).getItem().getId()) {

                // 还原上一个高亮的span
                if (lastHighlightSpan != null && editableText.getSpanStart(lastHighlightSpan) != -1) {
                    int spanStart = editableText.getSpanStart(lastHighlightSpan);
                    int spanEnd = editableText.getSpanEnd(lastHighlightSpan);
                    // The previous span is recolored in place and set again over its current
                    // range, so the editor redraws it.
                    lastHighlightSpan.setColor(app.PlaybackManager.getInstance().getApplication().getColor(R.color.text_color_converted_role));
                    editableText.setSpan(lastHighlightSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                // 高亮当前span
                int currentStart = editableText.getSpanStart(span);
                int currentEnd = editableText.getSpanEnd(span);


                if (currentStart != -1) {
                    ((RecognizeItemSpan) span).setColor(getHighlightColor());
                    editableText.setSpan(span, currentStart, currentEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    lastHighlightSpan = (RecognizeItemSpan) span;
                    // Only user drags on the seek bar move the caret to the end of the highlighted
                    // item; position updates from playback leave the caret alone.
                    if (isRightDrag) {
                        contentEditText.setSelection(currentEnd);
                    }

                }
            }
        }
    }


    /**
     * Builds the talkback text from the page index and page count in whole seconds. The cast to
     * int happens before the division, so 65400 ms reads as 65 seconds.
     */
    private void updateSeekBarDescription() {
        String cu = getResources().getString(R.string.talkback_current_playback_position);
        int currentTime = (int) recordManager.getPageIndex() / 1000;
        cu += DateTimeUtils.formatTalkbackTime(getContext(), currentTime);
        String allTimeFormat = getResources().getString(R.string.talkback_all);
        String alltime = String.format(Locale.getDefault(), allTimeFormat, (DateTimeUtils.formatTalkbackTime(getContext(), (int) recordManager.getPageCount() / 1000)));
        seekBar.setContentDescription(cu + alltime);
        SoundRecordSPUtils.setAccessibilitySeekBarClass(seekBar);
    }

    /**
     * The width depends on ConfigManager's fold state; findViews applies it once, before the seek
     * bar is configured.
     */
    private void updateSeekBarWidth() {
        if (seekBar == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        if (ConfigManager.getInstance().isFoldExpanded()) {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.fold_max_edit_seekbar_width);
        } else {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.fold_min_edit_seekbar_width);
        }
        seekBar.setLayoutParams(layoutParams);
    }


    /**
     * Shows the summary view only when recordManager holds a summary item, then loads the built
     * text into the content editor.
     */
    private void showEditText(SpannableStringBuilder builder) {
        if (isDetached()) {
            RecorderLog.debugTagged(TAG, "fragment isDetached.");
            return;
        }
        boolean wasEdited = isEdited;
        editSummaryItem = recordManager.getSummaryItem();
        if (editSummaryItem != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setEditContentItem(editSummaryItem);
        } else {
            summaryView.setVisibility(View.GONE);
        }
        contentEditText.setText(builder);
        // Setting the initial text is not a user edit, so the earlier flag is kept.
        isEdited = wasEdited;

        // Focus is posted with a delay of 100 ms for the summary or 200 ms for the content. The
        // content caret is restored only when selectPosition lies within the loaded text length.
        if (focusSummary) {
            summaryView.getContentEditText().postDelayed(this::focusSummaryText, 100);
        } else {
            if (selectPosition <= contentEditText.getEditableText().length()) {
                contentEditText.postDelayed(this::focusContentText, 200);
            }

        }
    }

    /**
     * Handler on the creating thread's looper, used only for drag auto-scroll and kept apart from
     * playHandler.
     */
    private final Handler uiHandler = new Handler();

    private boolean autoScrolling;

    private boolean scrollUp;

    /**
     * 30 dp in pixels: the distance moved on each 30 ms auto-scroll tick.
     */
    private final int scrollStep = DensityUtils.dpToPx(app.PlaybackManager.getInstance().getApplication(), 30.0F); // 每次滚动的距离

    /**
     * Posts the scroll runnable only when scrolling is not already running, so repeated
     * drag-location events never stack runnables; each call still updates the direction.
     */
    private void startAutoScroll(boolean isup) {
        if (!autoScrolling) {
            uiHandler.postDelayed(autoScrollRunnable, 0x1e);
        }
        autoScrolling = true;
        scrollUp = isup;

    }

    private void stopAutoScroll() {
        autoScrolling = false;
        uiHandler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Scrolls one step and reposts itself every 30 ms until stopAutoScroll clears the flag and
     * removes it.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                if (scrollView != null) {
                    scrollView.smoothScrollBy(0, scrollUp ? -scrollStep : scrollStep);
                }
                uiHandler.postDelayed(this, 0x1e);
            }
        }
    };


    /**
     * Replaces the icon with a tinted drawable only when the system color setting applies;
     * otherwise the resource set by the caller stays.
     */
    private void updatePlayIcon(boolean isPlaying) {
        if (ThemeColorUtils.shouldApplySystemColor(context)) {
            if (isPlaying) {
                playButton.setImageDrawable(ThemeColorUtils.getTintedDrawable(context, R.drawable.material_edit_play));
            } else {
                playButton.setImageDrawable(ThemeColorUtils.getTintedDrawable(context, R.drawable.material_edit_pause));
            }
        }
    }


    //检查数据
    private boolean checkDropData(DragEvent event) {
        // Accepts only drags whose description declares plain text; its result is the return value
        // for ACTION_DRAG_LOCATION.
        if (event == null || event.getClipDescription() == null) {
            return false;
        } else if (!event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return false;
        }
        RecorderLog.debugTagged(TAG, "DragListener checkDropData true");
        return true;
    }


    /**
     * 改变原span样式，还原为正常效果
     */
    private void clearContentSpan() {
        RecorderLog.debugTagged(TAG, "clearContentSpan");

        if (contentEditText == null) {
            return;
        }

        // Same restore step as the start of updateCursorSpan, without bolding a new item. The
        // summary editor's selection listener calls it, so the content shows no bold item while
        // the summary has the caret.
        Editable editable = contentEditText.getEditableText();
        if (currentHighlightSpan != null && editable.getSpanStart(currentHighlightSpan) != -1) {
            int spanStart = editable.getSpanStart(currentHighlightSpan);
            int spanEnd = editable.getSpanEnd(currentHighlightSpan);
            editable.removeSpan(currentHighlightSpan);
            int color = highlightedItemId == currentHighlightSpan.getItem().getId() ? getHighlightColor() : app.PlaybackManager.getInstance().getApplication().getColor(R.color.text_color_converted_role);
            RecognizeItemSpan span = new RecognizeItemSpan(currentHighlightSpan.getItem(), color, normalTypeface);
            editable.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentHighlightSpan = null;
        }
    }

    /**
     * 退出时清除浮窗fragment
     */
    private void dismissFloatingWindow() {
        if (activity instanceof FragmentActivity) {
            MelbeLiaManager.getInstance().deleteInvalidFragment((FragmentActivity) activity);
        }
    }

    /**
     * 处理Drop的数据
     *
     * @param event 拖拽事件
     */
    private void handleDropData(DragEvent event) {
        // An item with empty text aborts the whole drop with a toast, even after earlier items
        // were read; null items are skipped. Otherwise all texts are joined and inserted at the
        // caret, and the caret moves past the inserted text.
        ClipData clipData = event.getClipData();
        if (clipData != null) {
            StringBuilder text = new StringBuilder();
            boolean canInsert = true;
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null) {
                    CharSequence itemText = item.getText();
                    if (itemText == null || TextUtils.isEmpty(clipData.getItemAt(i).getText())) {
                        canInsert = false;
                        ToastUtils.createToast(context, getResources().getString(R.string.not_support_file_type),
                                Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        RecorderLog.debugTagged(TAG, "ACTION_DROP clipData getText:" + itemText);
                        text.append(itemText);
                    }
                }
            }

            int selectStart = contentEditText.getSelectionStart();
            if (canInsert) {
                contentEditText.getEditableText().insert(selectStart, text);
                contentEditText.setSelection(selectStart + text.length());
            }
        }
    }


    /**
     * Finishes the activity only when it is an EditTextActivity, then resumes recordManager's page
     * config if one is set.
     */
    private void exitTextEdit() {
        RecorderLog.debugTagged(TAG, "exitTextEdit");
        if (activity == null) {
            return;
        }
        if (activity instanceof EditTextActivity) {
            activity.finish();
        }

        if (recordManager.getPageConfig() != null) {
            recordManager.getPageConfig().onResume();
        }
    }

    /**
     * Reads each span's current range back into its item's content and sets the convert flag,
     * keyed by start time. The newlines between spans lie outside every range, so they never reach
     * item content. Two items with the same start time collapse into whichever span comes later in
     * the span array.
     */
    private TreeMap<Long, RecognizeItem> getEditRecognizeItemMap() {
        TreeMap<Long, RecognizeItem> editRecognizeItemMap = new TreeMap<>();
        Editable editable = contentEditText.getEditableText();
        String content = editable.toString();
        if (!TextUtils.isEmpty(content)) {
            int length = content.length();
            RecognizeItemSpan[] spans = editable.getSpans(0, content.length(), RecognizeItemSpan.class);
            for (RecognizeItemSpan span : spans) {
                RecognizeItem recognizeItem = span.getItem();
                if (recognizeItem == null) {
                    continue;
                }
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                String itemContent;
                if (spanEnd < length) {
                    itemContent = content.substring(spanStart, spanEnd);
                } else {
                    itemContent = content.substring(spanStart);
                }
                recognizeItem.setContent(itemContent);
                RecognizeItem item = recognizeItem;
                RecorderLog.debugTagged(TAG, "getEditRecognizeItemMap mContentChangeTimes:" + contentChangeTimes);

                // The initial setText accounts for one change, so only counts above 1 mark items
                // as convertible: a count of 1 after just loading gives 0, and 2 or more gives 1.
                if (contentChangeTimes > 1) {
                    item.setTextCanConvert(1);
                } else {
                    item.setTextCanConvert(0);
                }
                editRecognizeItemMap.put(item.getStartTime(), item);

            }
        }

        return editRecognizeItemMap;
    }

    /**
     * @return :需要高亮的颜色
     */
    private int getHighlightColor() {
        // Returns color 0 while the fragment is not added, instead of reading the theme color.
        if (!isAdded()) {
            return 0;
        }
        return ThemeColorUtils.refreshSystemColor(context);
    }

    /**
     * Reads the launch arguments. With no path, it takes the path and duration of an active
     * session whose state is 3; otherwise playPath stays empty and showTickMarks does nothing.
     */
    private void initData(Bundle bundle) {
        recordId = bundle.getInt(BUNDLE_ID, -1);//当前播放的条目ID
        initCurrentPosition = bundle.getInt(BUNDLE_CURRENT_POSITION, 0);
        totalTime = (int) bundle.getLong(BUNDLE_TOTAL_TIME, 0);
        playPath = bundle.getString("play_file_path");//当前播放的条目path
        isEdited = bundle.getBoolean("is_edited"); //本次是否有编辑
        focusSummary = bundle.getBoolean(BUNDLE_IS_FOCUS_SUMMARY);
        RecorderLog.debugTagged(TAG, "initData mId = " + recordId + ", mPath = " + playPath);
        if (TextUtils.isEmpty(playPath)) {
            PlaybackServiceBinder playbackServiceBinder = ServiceHelper.getActiveSession();
            if (playbackServiceBinder != null && playbackServiceBinder.getState() == 3) {
                RecorderLog.debugTagged(TAG, "parseBundle getPlaybackState :" + playbackServiceBinder.getPath());
                if (!TextUtils.isEmpty(playbackServiceBinder.getPath())) {
                    playPath = playbackServiceBinder.getPath();
                    totalTime = playbackServiceBinder.getDuration();
                    RecorderLog.debugTagged(TAG, "initData playbackServiceBinder mPath:" + playPath);
                }
            }
        }
        RecorderLog.debugTagged(TAG, " mPath:" + playPath + " mInitCurrentTime:" + initCurrentPosition + " mTotalTime:" + totalTime + " mIsEdited:" + isEdited + " mPath:" + playPath);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSeekBarAndText() {
        //showViewTitle
        initToolbar();

        //init seekbar
        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.SeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                isPlaying = playbackManager != null && 3 == playbackManager.getState();
                if (isPlaying) {
                    playHandler.cancelPending();
                }

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                if (playbackManager == null || totalTime == 0) {
                    return;
                }
                // Every change updates the label, the waveform bus and the page index; only user
                // drags seek the player and move the highlight along with the caret.
                long currentTime = progress;
                playedTimeText.setText(RecordTimeUtils.formatDurationWithHours(currentTime));
                LiveDataBus.getInstance().getLiveData("detail_wave_update_time").postValue(currentTime);
                recordManager.setPageIndex(currentTime);
                if (fromUser) {
                    PlaybackManager.getInstance().seekTo(progress);
                    highlightItemAtTime(currentTime, true);
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                isPlaying = playbackManager != null && 3 == playbackManager.getState();

                if (isPlaying) {
                    playHandler.scheduleUpdate();
                }
                updateSeekBarDescription();

            }
        });

        // Both typefaces must exist before initEditView runs, because it builds every span with
        // normalTypeface.
        if (OverseasUtils.isOverseas()) {
            normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

        } else {
            normalTypeface = FontUtils2.getWeightedTypeface(55,
                    Typeface.NORMAL);
            boldTypeface = FontUtils2.getWeightedTypeface(75,
                    Typeface.NORMAL);
        }
        //init views
        initEditView();
        RecorderLog.debugTagged(TAG, "mId:" + recordId + " mPath:" + playPath + " mInitCurrentTime:" + initCurrentPosition +
                " mTotalTime:" + totalTime + " mIsEdited:" + isEdited + " mPath:" + playPath);
        // The seek bar gets its max and initial position before the service connects; the
        // connection result arrives later in playerListener.
        initSeekBarProgress();
        initPlayService();
        // The talkback description is refreshed each time the seek bar gains accessibility focus.
        ViewCompat.setAccessibilityDelegate(seekBar, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    updateSeekBarDescription();
                }
                super.onInitializeAccessibilityEvent(host, event);
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEditView() {
        // Joins item contents with newlines and gives each item a span over its own text only.
        // With items ab and cde, the text is ab, newline, cde, and the spans cover 0 to 2 and 3 to
        // 6.
        recognizeItems = recordManager.getEditableRecognizeItems();
        RecorderLog.debugTagged(TAG, "initEditView recognizeItems :" + recognizeItems.size());
        StringBuilder itemBuilder = new StringBuilder();
        int itemCount = recognizeItems.size();
        for (int i = 0; i < itemCount; i++) {
            RecognizeItem recognizeItem = recognizeItems.get(i);
            if (i == itemCount - 1) {
                itemBuilder.append(recognizeItem.getContent());
            } else {
                itemBuilder.append(recognizeItem.getContent());
                itemBuilder.append("\n");
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(itemBuilder.toString());

        StringBuilder endItemBuilder = new StringBuilder();
        for (int i = 0; i < itemCount; i++) {
            RecognizeItem recognizeItem = recognizeItems.get(i);
            RecognizeItemSpan span = new RecognizeItemSpan(recognizeItem, normalTypeface);
            int spanStart = endItemBuilder.length();
            endItemBuilder.append(recognizeItems.get(i).getContent());
            int spanEnd = endItemBuilder.length();
            builder.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The caret target is the end of the item whose id equals recordId from the arguments.
            if (recognizeItem.getId() == recordId) {
                selectPosition = spanEnd;
            }
            if (i != itemCount - 1) {
                endItemBuilder.append("\n");

            }

        }
        contentEditText.setOnClickListener(this::onTextClick);
        contentEditText.setOnLongClickListener(this::onTextLongClick);
        // The watcher is registered before showEditText runs, so loading the text fires it too.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                RecorderLog.debugTagged(TAG, "beforeTextChanged");
                // This runs for every change, including the setText in showEditText, because this
                // watcher is added before that call; showEditText restores the earlier flag.
                isEdited = true;
                if (count > 0) {
                    String spanContent = s.subSequence(start, start + count).toString();
                    // 删除换行时把相邻的item合并成一个span
                    if (spanContent.contains("\n")) {
                        // Widens the deleted range by one on a side that starts or ends with a
                        // newline. Every span it touches is then merged into one span from the
                        // earliest start to the latest end, keeping the first item and giving it
                        // the last item's end time. Deleting the newline in ab, newline, cde
                        // queries 1 to 4, finds both spans and sets one span over 0 to 6 before
                        // the deletion shrinks it.
                        int startPoint = start;
                        int endPoint = start + count;
                        if (startPoint > 1 && "\n".equals(spanContent.substring(0, 1))) {
                            startPoint--;
                        }
                        if (endPoint < s.length() - 1 && "\n".equals(spanContent.substring(spanContent.length() - 1))) {
                            endPoint++;
                        }
                        Editable editable = contentEditText.getEditableText();
                        RecognizeItemSpan[] spans = editable.getSpans(startPoint, endPoint, RecognizeItemSpan.class);
                        if (spans.length > 0) {
                            int itemSpanStart = editable.getSpanStart(spans[0]);
                            int itemSpanEnd = editable.getSpanEnd(spans[0]);
                            RecognizeItemSpan startSpan = spans[0];
                            RecognizeItemSpan endSpan = spans[0];
                            for (int j = 0; j < spans.length; j++) {
                                int start1 = editable.getSpanStart(spans[j]);
                                if (start1 < itemSpanStart) {
                                    itemSpanStart = start1;
                                    startSpan = spans[j];
                                }
                                int end1 = editable.getSpanEnd(spans[j]);
                                if (end1 > itemSpanEnd) {
                                    itemSpanEnd = end1;
                                    endSpan = spans[j];
                                }
                                // Every touched span is removed, so only startSpan's item remains
                                // in the text and the other items no longer reach
                                // getEditRecognizeItemMap.
                                editable.removeSpan(spans[j]);
                            }
                            RecognizeItem newItem = startSpan.getItem();
                            newItem.setEndTime(endSpan.getItem().getEndTime());
                            int color = highlightedItemId == newItem.getId() ? getHighlightColor() : app.PlaybackManager.getInstance().getApplication().getColor(R.color.text_color_converted_bold);
                            RecognizeItemSpan span = new RecognizeItemSpan(newItem, color, boldTypeface);
                            editable.setSpan(span, itemSpanStart, itemSpanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RecorderLog.debugTagged(TAG, "onTextChanged s:" + s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                RecorderLog.debugTagged(TAG, "afterTextChanged s:" + s);
                contentChangeTimes++;
            }
        });
        // Caret moves go through onSelectionChanged, which redraws styling only when the caret
        // leaves the bold item.
        contentEditText.setSelectChangeListener((lastPos, curPos) -> onSelectionChanged(lastPos, curPos));
        RecorderLog.debugTagged(TAG, "mSelectPosition:" + selectPosition);
        if (contentEditText != null) {
            // Texts of 1000 characters or more are set 350 ms later through playHandler instead of
            // at once.
            if (builder.length() < 1000) {
                showEditText(builder);
            } else {
                playHandler.postDelayed(() -> onLargeTextLoaded(builder), 350L);
            }
        }
    }

    /**
     * Timestamps are fetched on the calling thread and applied to the seek bar in a posted
     * runnable, followed by one invalidate that redraws all ticks.
     */
    private void showTickMarks() {
        if (TextUtils.isEmpty(playPath)) {
            return;
        }
        if (recordManager.getListener() != null) {
            List<Long> ticks = recordManager.getListener().getTimestamps(playPath);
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
     * The toolbar is built each time the view is created; edit mode is switched on 100 ms later
     * through playHandler.
     */
    private void initToolbar() {
        //init edit mode
        int mHighlightColor = getHighlightColor();
        toolbar.setCenterTitleText(getString(R.string.rtot_edit_text));
        if (OverseasUtils.isOverseas()) {
            toolbar.setLeftButtonIcon(3913);
            toolbar.setRightButtonIcon(3875);
        } else {
            toolbar.setRightButtonText(getString(R.string.done));
            toolbar.setLeftButtonText(getString(R.string.cancel));

        }

        toolbar.setLeftButtonClickListener(this::onBackButtonClick);
        toolbar.setRightButtonClickListener(this::onCompleteClick);
        toolbar.setLeftButtonTextColor(mHighlightColor);
        toolbar.setRightButtonTextColor(mHighlightColor);
        DeviceUtils3.isTablet();
        playHandler.postDelayed(this::showEditMode, 100);
    }

    /**
     * Called from doIdleWork, so position and duration updates reach this fragment only after that
     * idle step.
     */
    private void observeLiveData() {
        recordManager.getPageIndexLiveData().observe(getViewLifecycleOwner(), this::onPlayPositionChanged);
        recordManager.getPageCountLiveData().observe(getViewLifecycleOwner(), this::onDurationChanged);

    }

    /**
     * The connection is asynchronous: playbackManager stays null until
     * playerListener.onInitSuccess runs, and the click and seek handlers check for that.
     */
    private void initPlayService() {
        RecorderLog.debugTagged(TAG, "<initPlayService> ");
        PlaybackManager.getInstance().init(app.PlaybackManager.getInstance().getApplication(), playerListener);
    }

    private void initSeekBarProgress() {
        seekBar.setMax(totalTime);
        seekBar.setProgressWithoutListener(initCurrentPosition);
        playedTimeText.setText(RecordTimeUtils.formatDurationWithHours(initCurrentPosition));
        totalTimeText.setText(RecordTimeUtils.formatDurationWithHours(totalTime));
    }

    private View contentView;
    private VFastScrollView scrollView;
    private View bottomLayout;
    private View decorView;

    private HeightObserverLinearLayout editAreaLayout;

    private int lastWindowBottom = 0; // 上一次记录的窗口底部被遮挡的高度
    // 窗口底部被遮挡的高度变化时重新布局
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private void relayout() {
            if (decorView == null) {
                return;
            }
            decorView.requestLayout();
        }

        @Override
        public void onGlobalLayout() {
            if (decorView == null) {
                return;
            }
            // The hidden height is the decor view's height minus the bottom of the visible display
            // frame. A changed value triggers a relayout 50 ms later; an unchanged value does
            // nothing, so the relayout's own layout pass does not repeat it.
            Rect rect = new Rect();
            decorView.getWindowDisplayFrame(rect);
            int hiddenAreaHeight = decorView.getHeight() - rect.bottom;
            if (hiddenAreaHeight != lastWindowBottom) {
                lastWindowBottom = hiddenAreaHeight;
                decorView.postDelayed(() -> relayout(), 50);
            }
        }

    };

    /**
     * Posted 500 ms after findViews hides the scroll bar, to turn it back on; onDestroy removes it
     * if it is still pending.
     */
    private Runnable scrollBarRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.setScrollBarEnabled(true);
            scrollView.setScrollBarShow(true);
        }
    };

    /**
     * Looks up the views and wires all listeners, then runs initSeekBarAndText, which needs
     * recordManager from onCreate.
     */
    private void findViews(View view) {
        toolbar = view.findViewById(R.id.v_tool_bar);
        playedTimeText = view.findViewById(R.id.tv_played_time);
        totalTimeText = view.findViewById(R.id.tv_rec_total_time);
        seekBar = view.findViewById(R.id.seekbar);
        seekBarLayout = view.findViewById(R.id.rl_seekbar_layout);
        summaryView = view.findViewById(R.id.edit_fragment_summary_item_view);
        contentEditText = view.findViewById(R.id.et_rec_text);
        backButton = view.findViewById(R.id.btn_detail_back);
        playButton = view.findViewById(R.id.btn_detail_play);
        fastButton = view.findViewById(R.id.btn_detail_fast);
        topDivider = view.findViewById(R.id.top_divider);
        bottomDivider = view.findViewById(R.id.bottom_divider);
        bottomLayout = view.findViewById(R.id.ll_bottom);
        scrollView = view.findViewById(R.id.v_fast_scroll_view);
        scrollView.setScrollBarEnabled(false);//手动隐藏
        scrollView.getFastScroll().hideNow();
        scrollView.postDelayed(scrollBarRunnable, 500);
        dragInputView = view.findViewById(R.id.v_drag_input);
        editAreaLayout = view.findViewById(R.id.holl_edit_area);
        // 显示大小或字体过大时限制时间文字大小
        if (GlobalUtils.getDisplaySizeTap(context) > 2 || SystemFontScale.getSystemFontScaleLevel(context) > 4) {
            SystemFontScale.limitTextViewFontSize(context, playedTimeText, 2);
            SystemFontScale.limitTextViewFontSize(context, totalTimeText, 2);
        }
        GlobalUtils.forbidViewNightMode(topDivider, 0);
        GlobalUtils.forbidViewNightMode(bottomDivider, 0);
        GlobalUtils.forbidViewNightMode(seekBar, 0);
        ItemEffectUtils.applyItemEffect(playButton);
        ItemEffectUtils.applyItemEffect(backButton);
        ItemEffectUtils.applyItemEffect(fastButton);


        summaryView.setOrientation(LinearLayout.VERTICAL);
        // Selecting text in the summary drops the bold styling from the content editor.
        summaryView.addEditSelectListener(new SelectEditText.SelectChangeListener() {
            @Override
            public void onSelectChanged(int lastPos, int curPos) {
                RecorderLog.debugTagged(TAG, "mEtRecSummaryView selectChange lastPos = " + lastPos + ", curPos = " + curPos);
                clearContentSpan();
            }
        });
        summaryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Summary edits mark the session as edited and count toward convertibility, the
                // same as content edits.
                isEdited = true;
                contentChangeTimes++;
            }
        });


        fastButton.setOnClickListener(this::onFastClick);

        backButton.setOnClickListener(this::onBackClick);

        playButton.setOnClickListener(this::onPlayClick);

        scrollView.setSmoothScrollingEnabled(true);

        // On foldables and tablets the bottom controls are aligned to the end.
        if (DeviceUtils3.isFoldable() || DeviceUtils3.isTablet()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.gravity = Gravity.END;
            bottomLayout.setLayoutParams(layoutParams);
        }
        updateSeekBarWidth();
        initSeekBarAndText();
        dragInputView.setOnDragListener(this::onDrag);

        ViewCompat.setOnApplyWindowInsetsListener(editAreaLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Bottom padding is the keyboard height above the system bars, for example 900 px
                // of keyboard over a 120 px navigation bar gives 780; with no keyboard it resets
                // to 0.
                int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom -
                        insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                if (imeBottom > 0) {
                    editAreaLayout.setPadding(editAreaLayout.getPaddingLeft(), editAreaLayout.getPaddingTop(),
                            editAreaLayout.getPaddingRight(), imeBottom);
                } else {
                    editAreaLayout.setPadding(editAreaLayout.getPaddingLeft(), editAreaLayout.getPaddingTop(),
                            editAreaLayout.getPaddingRight(), 0);
                }
                return insets;
            }
        });
    }


    /**
     * recordManager comes from a static getInstance rather than a ViewModelProvider; viewModel is
     * scoped to the hosting activity.
     */
    private void initViewModel() {
        recordManager = RecognizeEditViewModel.getInstance();
        viewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);


    }

    /**
     * Only in multi-window mode does a long press start a global drag of the selected text, shown
     * as a bitmap of a text shadow view. Returning false leaves the normal long-press handling in
     * place.
     */
    private boolean onTextLongClick(View view) {
        if (!viewModel.isMultiWindow()) {
            return false;
        }
        int start = contentEditText.getSelectionStart();
        int end = contentEditText.getSelectionEnd();
        if (start != -1 && end != -1) {
            String selectedText = contentEditText.getText().toString().substring(start, end);
            if (TextUtils.isEmpty(selectedText)) {
                return false;
            }
            ClipData clipData = ShareUtils.createTextClipData(selectedText);
            DragTextShadowView textShadowView = new DragTextShadowView(app.PlaybackManager.getInstance().getApplication());
            textShadowView.setText(selectedText);
            BitmapDragShadow dragShadow = new BitmapDragShadow(DragShadowUtils.createBitmap(textShadowView));
            int mode = View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ;
            contentEditText.startDragAndDrop(clipData, dragShadow, null, mode);
        }
        return false;
    }

    /**
     * While a bold item exists, caret moves inside its bounds, ends included, are ignored.
     */
    private void onSelectionChanged(int lastPos, int curPos) {
        if (currentHighlightSpan != null) {
            Editable editable = contentEditText.getEditableText();
            int spanStart = editable.getSpanStart(currentHighlightSpan);
            int spanEnd = editable.getSpanEnd(currentHighlightSpan);
            if (curPos < spanStart || curPos > spanEnd) {
                updateCursorSpan();
            }
        } else {
            updateCursorSpan();
        }
    }

    private void onLargeTextLoaded(SpannableStringBuilder builder) {
        showEditText(builder);
    }

    /**
     * Tapping the text while the service reports state 3 pauses through the play button's click
     * path, so the optimistic toggle and the report run as well; quick repeat taps are ignored.
     */
    private void onTextClick(View view) {
        if (ViewTouchUtils.isFastClick(view)) {
            return;
        }
        if (playbackManager != null && 3 == playbackManager.getState()) {
            playButton.performClick();
        }
    }

    private void showEditMode() {
        toolbar.setEditMode(true);
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    private void onPlayPositionChanged(Long currentTime) {
        // With a last time of 1000, a time of 1150 is skipped and 1250 highlights; the buttons and
        // talkback text update on every call.
        if (Math.abs(lastSeekTime - currentTime) > 200) {// 0.2 second
            highlightItemAtTime(currentTime, false);
            lastSeekTime = currentTime;
        }

        updateSeekButtons(currentTime);

        updateSeekBarDescription();

    }

    private void onDurationChanged(Long duration) {
        // Durations of one hour or longer need a wider played-time label for the hour field.
        if (duration >= 3600000L) {
            playedTimeText.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.seekbar_start_time_width_hour));
        } else {
            playedTimeText.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.seekbar_start_time_width));
        }

    }

    private void onFastClick(View view) {
        onFastForwardClick();
    }

    private void onBackClick(View view) {
        updateProgressForPlayback();
    }

    private void onPlayClick(View view) {
        onPlayPauseClick();
    }

    /**
     * Returning true on DRAG_STARTED is what keeps this view receiving the rest of the drag.
     * Location events return whether the data is plain text, and the drop returns false after
     * inserting.
     */
    private boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                KeyboardUtils.hideKeyboard(contentEditText);
                if (event.getClipDescription() != null && event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    contentEditText.requestFocus();
                    contentEditText.setCursorVisible(true);
                }
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                updateDragSelection(event);
                return checkDropData(event);
            case DragEvent.ACTION_DROP:
                handleDropData(event);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                stopAutoScroll();
                break;
        }
        return false;
    }


    /**
     * Posts message 1 to poll playback. The fragment is held weakly, so a pending message does not
     * keep a destroyed fragment reachable.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<TextEditRecFragment> fragmentRef;

        public FragmentHandler(TextEditRecFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void cancelPending() {
            removeMessages(1);
        }

        /**
         * Removing first guarantees at most one pending poll, 25 ms ahead.
         */
        public void scheduleUpdate() {
            removeMessages(1);
            sendEmptyMessageDelayed(1, 25L);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null) {
                return;
            }
            TextEditRecFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.syncPlaybackProgress();
        }
    }

    /**
     * Receives the asynchronous connection result. onInitSuccess caches the service, registers
     * this fragment for state callbacks and syncs the button to the current state.
     */
    InitCallback playerListener = new InitCallback() {

        @Override
        public void onStateChanged(int state) {
            RecorderLog.debugTagged(TAG, "<PlaybackManager> onPlayerStateChanged:" + state);
        }

        @Override
        public void onError(int code, String msg) {
            RecorderLog.logError(TAG, "<PlaybackManager>  onError code:" + code + " message:" + msg);
        }

        @Override
        public void onInitSuccess() {
            playbackManager = PlaybackManager.getInstance().getPlaybackService();
            // The foreground notification gets the listener's content intent only when a listener
            // exists.
            if (recordManager.getListener() != null) {
                ForegroundNotificationConfig foregroundNotificationConfig = new ForegroundNotificationConfig();
                foregroundNotificationConfig.setContentIntent(recordManager.getListener().getContentIntent());
                playbackManager.setForegroundConfig(foregroundNotificationConfig);
            }
            playbackManager.addCallback(TextEditRecFragment.this);
            isPlaying = 3 == playbackManager.getState();
            if (isPlaying) {
                playButton.setImageResource(R.drawable.edit_play_pause_svg);
                updatePlayIcon(true);
                playHandler.scheduleUpdate();
                playButton.setContentDescription(TextEditRecFragment.this.getResources().getString(R.string.pause));
            } else {
                playButton.setImageResource(R.drawable.edit_play_start_svg);
                updatePlayIcon(false);
                playButton.setContentDescription(TextEditRecFragment.this.getResources().getString(R.string.playing));
            }
            // States 5 and 6 force the start icon after the block above has set the icon from
            // state 3.
            if (playbackManager.getState() == 5 || playbackManager.getState() == 6) {
                updatePlayButton(false);
            }

            showTickMarks();
        }

        @Override
        public void onProgress(int progress) {
            RecorderLog.debugTagged(TAG, "<PlaybackManager>  onProgress:" + progress);
        }
    };

    /**
     * initData reads the arguments in onCreate, using the BUNDLE_ keys plus play_file_path and
     * is_edited.
     */
    public static TextEditRecFragment newInstance(Bundle arguments) {
        TextEditRecFragment fragment = new TextEditRecFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void doIdleWork() {
        observeLiveData();

        // The keyboard opens on the summary editor when focusSummary was requested, and on the
        // content editor otherwise.
        KeyboardUtils.showKeyboard(focusSummary ? summaryView.getContentEditText() : contentEditText);
        super.doIdleWork();
    }

    /**
     * Back press runs the cancel path: no save, selected index 1 and exit; it then returns true.
     */
    @Override
    public boolean isSpecialMode() {
        RecorderLog.debugTagged(TAG, "onBackPressed");
        ReportManager.getInstance().notifyPlayMessage("1");
        dismissFloatingWindow();
        recordManager.setSelectedIndex(1);
        exitTextEdit();
        return true;
    }


    @Override
    public void onStateChanged2(int state) {
        // A player change is applied only when it differs from isPlaying and no button tap is
        // pending. ignorePlayerCallback is cleared at the end of every call, so it suppresses just
        // one callback.
        boolean newIsPlay = 3 == state;
        RecorderLog.debugTagged(TAG, "onPlayerStateChanged:" + state + " mIsPlay:" + isPlaying + " newIsPlay:" + newIsPlay);
        if (isPlaying != newIsPlay) {
            if (!ignorePlayerCallback) {
                isPlaying = newIsPlay;
                if (isPlaying) { //播放
                    playButton.setImageResource(R.drawable.edit_play_pause_svg);
                    updatePlayIcon(true);
                    playHandler.scheduleUpdate();
                    playButton.setContentDescription(getResources().getString(R.string.pause));
                } else { //暂停
                    playButton.setImageResource(R.drawable.edit_play_start_svg);
                    updatePlayIcon(false);
                    playHandler.cancelPending();
                    playButton.setContentDescription(getResources().getString(R.string.playing));
                }
            }
        }

        // States 5 and 6 move the label, page index and seek bar to totalTime, so the next tap
        // restarts playback from 0.
        if (state == 5 || state == 6) {
            updatePlayButton(false);
            playedTimeText.setText(RecordTimeUtils.formatDurationWithHours(totalTime));
            recordManager.setPageIndex(totalTime);
            seekBar.setProgressWithoutListener(totalTime);

            playButton.setContentDescription(getResources().getString(R.string.playing));
        }
        if (newIsPlay) {
            updatePlayButton(true);

        }
        ignorePlayerCallback = false;

    }

    @Override
    public void onLoopingChanged(boolean isLooping) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentView != null && !NavigationBarUtils.isGestureNavigationEnabled(getActivity())) {
            contentView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView. It sets the window to resize for the keyboard, attaches the
        // layout listener and fetches recordManager before findViews needs it.
        activity = getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        initViewModel();
        initData(getArguments());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_text_edit_rec, container, false);
        findViews(view);
        ThemeColorUtils.applyViewBackground(getContext(), view);
        return view;
    }


    @Override
    public void onDestroy() {
        // Undoes onCreate: soft input goes back to adjust-pan; the service callback, pending
        // polls, player listener and layout listener are dropped; and the held spans are released.
        KeyboardUtils.fixImeLeak(getActivity());
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (playbackManager != null) {
            playbackManager.removeCallback(this);
            playbackManager = null;
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        DeviceUtils3.isTablet();
        currentHighlightSpan = null;
        lastHighlightSpan = null;

        // Detaches playerListener from PlaybackManager before the field is nulled.
        PlaybackManager.getInstance().clearCallback();
        PlaybackManager.getInstance().removePendingCallback(playerListener);
        playerListener = null;

        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }

        if (scrollView != null) {
            scrollView.removeCallbacks(scrollBarRunnable);
        }

        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarColors();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Edits are saved on the calling thread. The map is built first, on the calling thread, from
        // the current text.
        if (isEdited) { //只有在编辑状态才调用
            TreeMap<Long, RecognizeItem> map = getEditRecognizeItemMap();
            saveRecognizeItems(map);
        }
    }

    private void seekPlayer(int position) {
        // Runs on a core thread from onPlayPauseClick and starts the file at the given position.
        playbackManager.play(playPath, position);
    }

    private void focusSummaryText() {
        summaryView.getContentEditText().setSelection(0);
        summaryView.getContentEditText().requestFocus();
    }

    private void focusContentText() {
        // showEditText checked selectPosition against the text length before posting this.
        contentEditText.setSelection(selectPosition);
        contentEditText.requestFocus();
    }

    private View dragInputView;

    private void updateDragSelection(DragEvent event) {
        // Maps the drag point, clamped to the editor's size, to a text offset and puts the caret
        // there. The top third of the drag view's height scrolls up, the bottom third scrolls
        // down, and the middle stops scrolling. With a height of 900, a y of 250 scrolls up and
        // 700 scrolls down.
        int viewHeight = dragInputView.getHeight();

        float clampedX = Math.max(0, Math.min(event.getX(), contentEditText.getWidth()));
        float clampedY = Math.max(0, Math.min(event.getY(), contentEditText.getHeight()));

        int textOffset = contentEditText.getOffsetForPosition(clampedX, clampedY);

        contentEditText.setSelection(Math.max(0, textOffset));
        contentEditText.bringPointIntoView(textOffset);

        // 拖到上部或下部三分之一区域时自动滚动
        int topThreshold = viewHeight / 3;
        int bottomThreshold = viewHeight - topThreshold;

        if (clampedY <= topThreshold) {
            startAutoScroll(true);
        } else if (clampedY >= bottomThreshold && clampedY <= viewHeight) {
            startAutoScroll(false);
        } else {
            stopAutoScroll();
        }

        // Forwards the event so the scroll view also receives the drag.
        scrollView.dispatchDragEvent(event);
    }
}
