/*
 * Shows a decoded audio waveform in two linked views and lets the user pick a time range on it: a
 * scrolling crop view (WaveViewCrop) and a full-length overview (PreWaveView), each with a start
 * handle, an end handle and a play line. Positions are kept as crop-view pixels (mStartPos,
 * mEndPos, mOffsetPos, bounded by mMaxPos), turned into milliseconds for the parent's
 * EditCallback, and passed to the overview as fractions of mMaxPos. Touch callbacks from both
 * views either set positions directly or set a target, and a Choreographer loop (updateFrame)
 * eases the play line toward that target, decays flings, follows recording or playback time and
 * redraws. Wave data arrives through FileWaveViewModel decode callbacks, after which
 * finishOpeningFile recomputes bounds and restarts the loop; a 2 s idle message stops it again.
 * The layout helpers adjust margins and visibility for multi-window heights, split fold layouts
 * and tablets.
 */
package com.android.bbksoundrecorder.fragment.crop;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.view.widget.PreWaveView;
import com.android.bbksoundrecorder.view.widget.WaveViewCrop;
import com.vivo.aiaudiokit.callback.MyCustomViewTouchTalkback;
import com.vivo.aiaudiokit.widget.time.TimeView;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.WaveCacheFileUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.viewmodel.data.FileWaveViewModel;

import app.audiowave.AudioWaveDecoder;
import app.ui.AccessibilityUtils;
import app.ui.ThemeColorUtils;
import audio.decode.DecodeListener;
import schedule.TaskConfig;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * The hosting parent fragment must implement EditCallback, because onCreate casts
 * getParentFragment() to it. Without a parent, mCallback stays null, and the calls in
 * updateSelection, updateFrame and seekTo that use it without a check would throw.
 */
public class EditFragment extends BaseFragment implements WaveViewCrop.WaveformListener,
        PreWaveView.WaveViewListener, DecodeListener {

    private static final String TAG = "SR/EditFragment";
    /**
     * Argument keys read in onCreate; newInstance callers must fill all three.
     */
    private static final String RECORDER_FILE_PATH = "clip_filePath";
    private static final String RECORDER_FILE_DURATION = "clip_fileDuration";
    private static final String RECORDER_FILE_ID = "clip_Id";

    /**
     * Code posted to messageHandler: while decoding runs and the frame loop is stopped, it
     * triggers one frame update every 3 s.
     */
    private static final int START_LOAD_INFO = 101;
    /**
     * Code posted to mUiHandler by scheduleUiHide; it stops the frame loop once the view has been
     * idle for 2 s.
     */
    private static final int START_UI_HIDE = 102;

    /**
     * Set in onCreate only when a parent fragment exists.
     */
    public EditCallback mCallback;
    private WaveViewCrop mWaveCrop;
    private PreWaveView mPreWave;
    public boolean mIsRecording;
    public boolean mIsPlayback;
    /**
     * Selection and play-line positions in crop-view pixels. The clamping in the touch and
     * tracking methods keeps 0 <= start <= offset <= end <= mMaxPos outside playback.
     */
    private int mStartPos;
    private int mEndPos;
    private int mOffsetPos;
    private int mMaxPos;
    /**
     * Millisecond values derived from the pixel fields by updateSelection and updateFrame.
     */
    public int mStartTime;
    public int mEndTime;
    public int mCurrentTime;
    private boolean mIsFileLoaded = false;
    private RelativeLayout mBottomLayout;
    private TimeView mTimeView;
    private TextView mTimeText;
    private TextView mStartText;
    private TextView mEndText;
    private String mFilePath;
    private long mDuration;
    private int mNotesRecFileId;
    private int mRecordOffset;
    private int mRecordBaseTime;
    private View mRootView;
    private int mMinSelectPx;
    private Choreographer mChoreographer = null;
    /**
     * Runs on the main looper. The idle stop is skipped while recording or playback is active, so
     * in those modes the frame loop keeps running until the state changes.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            if (START_UI_HIDE == flag) {
                if (!mIsRecording && !mIsPlayback) {
                    onDelayedUpdate();
                }
            }
        }
    };

    /**
     * Pixel position that updateFrame moves mOffsetPos toward, a step per frame, unless
     * mSnapToTarget makes it jump.
     */
    private int mTargetPos;
    /**
     * Converts the three pixel positions to milliseconds through the crop view, reports them to
     * the parent and refreshes the start and end labels. mCallback and the label views must
     * already exist.
     */
    private void updateSelection() {
        if (mWaveCrop == null) {
            return;
        }
        mStartTime = mWaveCrop.pixelsToMillisecs(mStartPos);
        mEndTime = mWaveCrop.pixelsToMillisecs(mEndPos);
        mCurrentTime = mWaveCrop.pixelsToMillisecs(mOffsetPos);
        mCallback.onRangeChanged(mStartTime, mEndTime, mCurrentTime);
        mStartText.setText(SoundRecordUtils.formatProgressTime(mStartTime));
        mEndText.setText(SoundRecordUtils.formatProgressTime(mEndTime));
    }

    /**
     * Only ever set to false in onCreate; onDrawFinished reads it before restarting the loop to
     * chase the target.
     */
    private boolean mIsFrozen;
    /**
     * Set by handleRecordStop when the new file is longer; finishOpeningFile consumes it to jump
     * the play line to the end once.
     */
    private boolean mScrollToEnd;
    private boolean mDecodeComplete;
    /**
     * Wave array shared with both views; the decoder fills it in, and onChangeArray can replace
     * it.
     */
    private AtomicIntegerArray waveArray;
    private TaskConfig mTask;
    /**
     * Length of the last array applied by applyWaveArray, used as the divisor for the growth
     * ratio.
     */
    private int mLastArrayLength;
    private MultiWindowViewModel multiWindowViewModel;
    /**
     * True until the first handleRecordStop. While it is set, loads use first-load task settings
     * and the cache file is not deleted.
     */
    private boolean mIsFirstLoad;

    /**
     * In a multi-window of height under 300 the bottom bar is detached from the parent bottom and
     * given a pre_wave_h top margin; otherwise it is pinned to the bottom with a 223dp top margin.
     * Side margins then depend on tablet multi-window, split fold layout, or neither.
     */
    private void updateBottomLayout() {
        if (mBottomLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            int bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_223dp);
            if (multiWindowViewModel.isMultiWindow() && multiWindowViewModel.getWindowHeight() < 300) {
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.pre_wave_h);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            if (DeviceUtils3.isTablet() && multiWindowViewModel.isMultiWindow()) {
                lp.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.len_tablet_245_dp), bottomMargin,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.len_tablet_245_dp), 0);
            } else if (FoldFragmentUtil.getInstance(getContext()).isSplitType()) {
                lp.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.padding_8dp), bottomMargin,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.padding_8dp), 0);
            } else {
                lp.setMargins(mContext.getResources().getDimensionPixelOffset(2131167657), bottomMargin,
                        mContext.getResources().getDimensionPixelOffset(2131167657), 0);
            }
            mBottomLayout.setLayoutParams(lp);
        }
    }


    /**
     * State captured by waveformTouchStart, so waveformTouchMove can compute positions as start
     * value plus finger distance rather than adding up small deltas.
     */
    private float mTouchStartX;
    private int mTouchStartOffset;
    private int mTouchStartLeft;
    private int mTouchStartRight;
    /**
     * TalkBack region helpers taken from the crop view and the overview; updateWaveDescription and
     * updatePreWaveDescription rebuild their items.
     */
    private MyCustomViewTouchTalkback myCustomViewTouchTalkback;
    private MyCustomViewTouchTalkback myCustomViewTouchTalkback1;


    /**
     * The bundle must carry clip_filePath, clip_fileDuration and clip_Id, because onCreate reads
     * getArguments() without a null check.
     */
    public static EditFragment newInstance(Bundle bundle) {
        EditFragment fragment = new EditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private FileWaveViewModel fileViewModel;

    /**
     * Both view models are scoped to the activity, so other fragments of that activity share them.
     * This must run before initResource and loadFromFile, which both dereference these fields.
     */
    private void initViewModels() {
        fileViewModel = new ViewModelProvider(requireActivity()).get(FileWaveViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    /**
     * Called from doIdleWork. The height stream drives refreshMultiWindowLayout and the width
     * stream drives updateWaveWidth. getViewLifecycleOwner requires the view to exist at that
     * point.
     */
    private void observeViewModels() {
        multiWindowViewModel.getWindowHeightDpLiveData().observe(getViewLifecycleOwner(), this::onRecordHeightChanged);
        multiWindowViewModel.getWindowWidthDpLiveData().observe(getViewLifecycleOwner(), this::onMultiWindowHeightChanged);
    }

    private void onRecordHeightChanged(Integer height) {
        // Non-positive heights are ignored; a null Integer would throw when unboxed.
        if (height <= 0) return;
        refreshMultiWindowLayout(height);
    }

    private void onMultiWindowHeightChanged(Integer integer) {
        // Non-positive widths are ignored before the crop view width is updated.
        if (integer <= 0) return;
        updateWaveWidth(integer);
    }

    /**
     * Picks one of four layout tiers by window height. In a multi-window under 300 only the
     * overview is shown; under 450, or under 650 or a compact non-tablet layout, the time view and
     * overview are shown with growing top margins; otherwise the full layout with the crop view
     * returns early. For example, a multi-window height of 400 takes the second tier with a 10dp
     * overview margin.
     */
    private void refreshMultiWindowLayout(int height) {
        RecorderLog.debugTagged(TAG, "<refreshMultiWindowLayout> height:" + height + " isAdded:" + isAdded());
        if (!isAdded()) return;

        if (multiWindowViewModel.isMultiWindow() && height < 300) {
            mPreWave.setVisibility(View.VISIBLE);
            // The overview was made visible on the line above, so this always hides the time view
            // in the smallest tier.
            mTimeView.setVisibility(mPreWave.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            mTimeText.setVisibility(View.GONE);
            setPreWaveMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.padding_9dp));
        } else if (multiWindowViewModel.isMultiWindow() && height < 450) {
            mTimeView.setVisibility(View.VISIBLE);
            mWaveCrop.setVisibility(View.GONE);
            mPreWave.setVisibility(View.VISIBLE);
            // The overview was just made visible, so the total-time text shows here.
            mTimeText.setVisibility(mPreWave.getVisibility() == View.INVISIBLE ? View.GONE : View.VISIBLE);
            setPreWaveMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.padding_10dp));
        } else if (multiWindowViewModel.isMultiWindow() && height < 650
                || (multiWindowViewModel.shouldUseCompactLayout() && !DeviceUtils3.isTablet())) {
            mTimeView.setVisibility(View.VISIBLE);
            mWaveCrop.setVisibility(View.GONE);
            mPreWave.setVisibility(View.VISIBLE);
            mTimeText.setVisibility(mPreWave.getVisibility() == View.INVISIBLE ? View.GONE : View.VISIBLE);
            setPreWaveMargin(mContext.getResources().getDimensionPixelOffset(multiWindowViewModel.shouldUseCompactLayout() ? R.dimen.padding_556dp : 2131165942));
        } else {
            mTimeView.setVisibility(View.VISIBLE);
            // The time text follows the overview: it is hidden while initRecord has made the
            // overview INVISIBLE.
            mTimeText.setVisibility(mPreWave.getVisibility() == View.INVISIBLE ? View.GONE : View.VISIBLE);
            updatePreWaveLayout();
            mWaveCrop.setVisibility(View.VISIBLE);
            return;
        }
        // Reached only from the three narrower tiers. In a compact single-window layout this turns
        // the crop view back on after those tiers hid it.
        if (multiWindowViewModel.isMultiWindow()) {
            mWaveCrop.setVisibility(View.GONE);
        } else {
            mWaveCrop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument is not read; the width comes from the view model at call time and is handed to
     * the crop view for its next measure.
     */
    private void updateWaveWidth(int height) {
        if (mWaveCrop != null) {
            int newWidth = multiWindowViewModel.getWindowWidth();
            mWaveCrop.setmMeasuredWidth(newWidth);
        }
    }

    /**
     * Rebuilds the displayed wave for the current screen width without a state change in the crop
     * view. It recomputes mMaxPos, reapplies the saved ratios, then resamples the crop view's
     * current array into one sized for the new sample count plus the view's half-wave count.
     */
    private void refreshWaveData()  {
        int viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        finishOpeningSoundFile();
        resetPositions();
        long sampleCount = WaveCacheFileUtils.computeSampleCount(mContext, viewWidth, mDuration * 1000);
        AtomicIntegerArray resampled = new AtomicIntegerArray((int) sampleCount + mWaveCrop.getHalfWaveCount());
        WaveCacheFileUtils.resampleArray(mWaveCrop.getAtomicIntegerArray(), resampled);
        mWaveCrop.setWaveDataNotChangState(resampled);
    }

    /**
     * Returning false lets the Handler fall through to its default handleMessage, which does
     * nothing here.
     */
    private boolean handleFrameMessage(Message msg) {
        if (START_LOAD_INFO == msg.what) {
            scheduleRefresh();
        }
        return false;
    }

    private final Handler messageHandler = new Handler(Looper.getMainLooper(),
            msg -> handleFrameMessage(msg));

    /**
     * Self-rescheduling poll: draws one frame, then queues itself again after 3 s. The chain ends
     * when startFrameLoop or onCompleted removes START_LOAD_INFO.
     */
    private void scheduleRefresh() {
        updateFrame();
        messageHandler.sendEmptyMessageDelayed(START_LOAD_INFO, 3000);
    }

    /**
     * Applies a replaced array to both views and reopens with the growth ratio. For example, 1500
     * new samples over 1000 previous gives 1.5. mLastArrayLength is updated afterwards, so the
     * next call compares against this array.
     */
    private void applyWaveArray(AtomicIntegerArray waveArray) {
        mWaveCrop.setWaveData(this.waveArray);
        mPreWave.setWaveData(this.waveArray);
        finishOpeningFile(false, (double) (waveArray.length()) / mLastArrayLength);
        mLastArrayLength = waveArray.length();
    }

    /**
     * First delivery of decoded data, posted with a delay, so the views may already be null after
     * onDestroy; the early return covers that. Passing true zeroes the target ratio, so the play
     * line starts at the beginning.
     */
    private void applyWaveDataDelayed() {
        if (mWaveCrop == null || mPreWave == null || mTimeText == null) {
            return;
        }
        mPreWave.setVisibility(View.VISIBLE);
        mTimeText.setVisibility(View.VISIBLE);
        mWaveCrop.setWaveData(waveArray);
        mPreWave.setWaveData(waveArray);
        finishOpeningFile(true, 0);
        // The visibilities forced above are undone for multi-window by rerunning the height tiers.
        if (multiWindowViewModel != null && multiWindowViewModel.isMultiWindow()) {
            refreshMultiWindowLayout(multiWindowViewModel.getWindowHeight());
        }
    }

    /**
     * Clears mIsFileLoaded, so updateFrame stops reporting time until finishOpeningFile runs
     * again. Results come back through this fragment's DecodeListener callbacks.
     */
    private void loadFromFile() {
        mIsFileLoaded = false;
        if (getActivity() == null) {
            RecorderLog.logError(TAG, "<loadFromFile> getActivity == null, fragment not attached !");
            return;
        }
        // The first load uses priority 2 and carries the file id in the retry count; later loads
        // use priority 1 and -1. The path, duration and screen width go into label, timeout and
        // flags; refreshWidthIfChanged later compares the width in flags.
        mTask = TaskConfig.Builder.newBuilder()
                .setPriority(mIsFirstLoad ? 2 : 1)
                .setRetryCount(mIsFirstLoad ? mNotesRecFileId : -1)
                .setLabel(mFilePath)
                .setTimeoutMs(mDuration)
                .setFlags(mContext.getResources().getDisplayMetrics().widthPixels)
                .build();
        fileViewModel.readFileWave(mContext, mTask, this);
    }

    /**
     * Each view is null-checked, so this can be called before onCreateView or after onDestroy.
     */
    public void refreshMaterialColor2() {
        if (mWaveCrop != null) {
            mWaveCrop.refreshMaterialColor();
        }
        if (mPreWave != null) {
            mPreWave.refreshMaterialColor();
        }
        if (mTimeView != null) {
            mTimeView.updateNightResource();
        }
    }

    /**
     * Durations are spoken in whole seconds by integer division, e.g. a selection from 2500 to
     * 9900 ms is read as 7 s. The TalkBack regions of both views are then rebuilt.
     */
    private void updateContentDescription() {
        mWaveCrop.setContentDescription(mContext.getResources().
                getString(R.string.crop_selection) + DateTimeUtils.formatTalkbackTime(getContext(),
                (mEndTime - mStartTime) / 1000) + mContext.getResources().getString(R.string.play_total_time) +
                DateTimeUtils.formatTalkbackTime(getContext(), (int) mDuration / 1000));
        mPreWave.setContentDescription(mContext.getResources().
                getString(R.string.crop_selection) + DateTimeUtils.formatTalkbackTime(getContext(),
                (mEndTime - mStartTime) / 1000) + mContext.getResources().getString(R.string.play_total_time) +
                DateTimeUtils.formatTalkbackTime(getContext(), (int) mDuration / 1000));
        updateWaveDescription();
        updatePreWaveDescription();
    }

    /**
     * Binds the views, registers this fragment as the listener of both wave views, resets offsets
     * and shows the total time. multiWindowViewModel must be initialised first, because the
     * visibility check and setLayoutMargin read it.
     */
    private void initResource(View rootView) {
        RecorderLog.debugTagged(TAG, "---<initResource>lifecycling---");

        mWaveCrop = rootView.findViewById(R.id.wave);
        mWaveCrop.setListener(this);
        mTimeView = rootView.findViewById(R.id.time);
        mTimeText = rootView.findViewById(R.id.time_text);

        mPreWave = rootView.findViewById(R.id.prewave);
        mPreWave.setListener(this);
        mBottomLayout = rootView.findViewById(R.id.layout_bottom);
        mStartText = rootView.findViewById(R.id.starttext);
        mEndText = rootView.findViewById(R.id.endtext);
        mTimeView.setTimeTypeface(FontUtils2.getWeightedTypeface(65,0));
        mOffsetPos = 0;
        mTargetPos = 0;
        // Resetting to 0 makes the first finishOpeningFile see a longer duration and start the
        // play line at 0.
        mLastDisplayedLineOffset = 0;
        SystemFontScale.limitTextViewFontSize(mContext, mStartText, 4);
        SystemFontScale.limitTextViewFontSize(mContext, mEndText, 4);
        SystemFontScale.limitTextViewFontSize(mContext, mTimeText, 4);
        updateTimeText();

        // These helpers come from views that were just bound, so the description methods can use
        // them without checks later.
        myCustomViewTouchTalkback = mWaveCrop.getmyCustomViewTouchTalkback();
        myCustomViewTouchTalkback1 = mPreWave.getmyCustomViewTouchTalkback();

        if (!multiWindowViewModel.isMultiWindow()) {
            mTimeView.setVisibility(View.VISIBLE);
        }
        setLayoutMargin();
        setAccessibilityDelegate(mTimeView);
        setAccessibilityDelegate(mTimeText);
    }

    /**
     * These views only display time; removing the click action stops TalkBack from offering them
     * as clickable.
     */
    private void setAccessibilityDelegate(View v) {
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        });
    }

    /**
     * Uses hh:mm:ss from one hour up and mm:ss below it. For example, 3,725,000 ms gives 3725 s
     * and "01:02:05", and 125,000 ms gives "02:05". The isAdded check covers calls from
     * handleRecordStop after detachment.
     */
    private void updateTimeText() {
        if (!isAdded()) {
            return;
        }
        int seconds = (int) mDuration / 1000;
        String timeStr;
        if (mDuration >= 3_600_000L) {
            timeStr = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    seconds / 3600, seconds % 3600 / 60, seconds % 60);
        } else {
            timeStr = String.format(Locale.getDefault(), "%02d:%02d",
                    seconds % 3600 / 60, seconds % 60);
        }
        mTimeText.setText(timeStr);
        mTimeText.setContentDescription(mContext.getResources().
                getString(R.string.play_total_time) + DateTimeUtils.formatTalkbackTime(getContext(), seconds));
    }

    /**
     * Frames now drive updates, so the pending 3 s decode poll is dropped.
     */
    private void startFrameLoop() {
        mChoreographer.postFrameCallback(mFrameCallback);
        messageHandler.removeMessages(START_LOAD_INFO);
    }

    /**
     * Pixel distance at or below which easing moves one pixel per frame instead of a tenth of the
     * gap.
     */
    private static final int MIN_STEP = 10;

    /**
     * Reposts itself at a period based on the display refresh rate plus 6. For example, 60 Hz
     * gives floor(1000/66) = 15 ms and 120 Hz gives 7 ms. Removing the callback first leaves only
     * one copy pending. The loop ends when onDelayedUpdate removes it or the fragment is detached.
     */
    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (getContext() == null){return;};
            // Display 0 is the default display.
            int refreshRate = Math.round(((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0).getMode().getRefreshRate())+6;
            mChoreographer.removeFrameCallback(this);
            mChoreographer.postFrameCallbackDelayed(this, (long) Math.floor(1000f / refreshRate));
            updateFrame();
        }
    };

    /**
     * Duration seen at the previous finishOpeningFile; a larger new duration resets the play line
     * to 0.
     */
    private long mLastDisplayedLineOffset;
    /**
     * Fling speed in pixels; updateFrame moves by a thirtieth of it each frame and lowers it by 80
     * toward zero.
     */
    private int mFlingVelocity;
    /**
     * While true, updateFrame does no fling or easing and clampOffset ignores new targets, so only
     * the touch handlers move positions.
     */
    private boolean mIsTouching;

    /**
     * Sets the crop height first, then either the multi-window tiers or the plain overview layout,
     * and the bottom bar last.
     */
    private void setLayoutMargin() {
        RecorderLog.debugTagged(TAG, "---<setLayoutMargin>---");
        updateWaveLayout();
        if (multiWindowViewModel.isMultiWindow()) {
            refreshMultiWindowLayout(multiWindowViewModel.getWindowHeight());
            updateWaveWidth(multiWindowViewModel.getWindowWidth());
        } else {
            updatePreWaveLayout();
        }

        updateBottomLayout();
    }

    /**
     * The overview is always anchored above the bottom bar at pre_wave_h height. Split fold
     * layouts use a 585dp top margin in portrait and 110dp in landscape. The default case uses
     * 210dp or 228dp in a multi-window under 450, and 10dp otherwise.
     */
    private void updatePreWaveLayout() {
        if (mPreWave != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPreWave.getLayoutParams();
            if (DeviceUtils3.isTablet() && multiWindowViewModel.isMultiWindow()) {
                lp.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.len_tablet_245_dp),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.padding_110dp),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.len_tablet_245_dp), 0);
            } else if (FoldFragmentUtil.getInstance(getContext()).isSplitType()) {
                int index = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
                lp.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.padding_375dp),
                        mContext.getResources().getDimensionPixelOffset(index == 0 ? R.dimen.padding_585dp : R.dimen.padding_110dp),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.padding_375dp), 0);
            } else {
                boolean isMaxDisplaySizeTap = GlobalUtils.isMaxDisplaySizeTap(AppFeature.getInstance());
                int offset = multiWindowViewModel.isMultiWindow() && multiWindowViewModel.getWindowHeight() < 450 ? (isMaxDisplaySizeTap ? R.dimen.padding_228dp : R.dimen.padding_210dp) : R.dimen.padding_10dp;
                lp.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.padding_30dp),
                        mContext.getResources().getDimensionPixelOffset(offset),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.padding_30dp),
                        0);
            }
            lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.pre_wave_h);
            lp.addRule(RelativeLayout.ABOVE, mBottomLayout.getId());
            mPreWave.setLayoutParams(lp);
        }
    }

    /**
     * Crop height is chosen by tablet multi-window, then compact layout, then split fold, then the
     * default; the top margin is 40dp in every case. The time-view text size is set here as well.
     */
    private void updateWaveLayout() {
        if (mWaveCrop != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWaveCrop.getLayoutParams();
            if (DeviceUtils3.isTablet() && multiWindowViewModel.isMultiWindow()) {
                lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.len_tablet_wave_height);
            } else if (multiWindowViewModel != null && multiWindowViewModel.shouldUseCompactLayout()) {
                lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.stylus_128dp);
            } else {
                if (FoldFragmentUtil.getInstance(getContext()).isSplitType()) {
                    lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.wave_view_height_split);
                } else {
                    lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.wave_view_he_85p);
                }
            }
            lp.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.padding_40dp), 0, 0);
            mWaveCrop.setLayoutParams(lp);
        }

        if (mTimeView != null) {
            mTimeView.setTimeTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.padding_28dp));
        }
    }

    /**
     * A top margin of 0 detaches the overview from the bottom bar. In tablet multi-window the
     * given margin is replaced by fixed tablet margins.
     */
    private void setPreWaveMargin(int topMargin) {
        if (mPreWave == null) return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPreWave.getLayoutParams();

        if (topMargin == 0) {
            lp.removeRule(RelativeLayout.ABOVE);
        } else {
            lp.addRule(RelativeLayout.ABOVE, mBottomLayout.getId());
        }

        if (DeviceUtils3.isTablet() && multiWindowViewModel.isMultiWindow()) {
            lp.setMargins(
                    mContext.getResources().getDimensionPixelOffset(R.dimen.len_tablet_245_dp),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.padding_110dp),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.len_tablet_245_dp),
                    0
            );
        } else {
            lp.setMargins(
                    mContext.getResources().getDimensionPixelOffset(R.dimen.padding_30dp),
                    topMargin,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.padding_30dp),
                    0
            );
        }

        lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.pre_wave_h);
        mPreWave.setLayoutParams(lp);
    }

    /**
     * Per-frame step, in this order: move the target to follow recording or playback, apply fling
     * or easing when not touching, report the current time, then push positions to both views.
     */
    private synchronized void updateFrame() {
        if (mWaveCrop == null) {
            return;
        }
        // While recording, the target follows the recorder's position, and recording stops when it
        // reaches the selection end.
        if (mIsRecording && !mIsTouching) {
            int recPosition = mCallback.getRecordPosition();
            int newPos = millisToPixels(recPosition);
            clampOffset(newPos);
            if (recPosition >= mEndTime) {
                stopRecording();
            }
        } else if (mIsPlayback) {
            int playbackPosition = mCallback.getPlaybackPosition();
            // The callback's position is added to mRecordBaseTime, which initRecord and
            // onChangeArray capture, to get an absolute time before conversion. The callback's
            // gain is forwarded for drawing.
            int newPosition = millisToPixels(playbackPosition + mRecordBaseTime);
            clampOffset(newPosition);
            int mValue = mCallback.getRecordGain();
            mWaveCrop.setRecordGain(mValue);
        }
        if (!mIsTouching) {
            // Fling decay, for example from 400: the steps are 13, 10, 8, 5 and 2 px as speed
            // falls 320, 240, 160, 80, and at 80 it is zeroed and settling is reported, 38 px in
            // total.
            if (mFlingVelocity != 0) {
                int delta = mFlingVelocity / 30;
                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80;
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80;
                } else {
                    mFlingVelocity = 0;
                    if (mCallback != null) {
                        mCallback.onScrollSettled();
                    }
                }

                mOffsetPos += delta;
                // Outside playback a fling stops at either selection edge and reports settling
                // there.
                if (!mIsPlayback) {
                    if (mOffsetPos >= mEndPos) {
                        mOffsetPos = mEndPos;
                        mFlingVelocity = 0;
                        if (mCallback != null) {
                            mCallback.onScrollSettled();
                        }
                    }
                    if (mOffsetPos <= mStartPos) {
                        mOffsetPos = mStartPos;
                        mFlingVelocity = 0;
                        if (mCallback != null) {
                            mCallback.onScrollSettled();
                        }
                    }
                }
                // The target follows the flinged offset, so easing does not pull the line back
                // after the fling.
                mTargetPos = mOffsetPos;
            } else {
                // Easing moves a tenth of the remaining gap while it exceeds MIN_STEP, then one
                // pixel per frame. For example, from 0 toward 100 the offset goes 10, 19, 27, and
                // so on.
                int delta = mTargetPos - mOffsetPos;
                if (delta > MIN_STEP) {
                    delta = delta / 10;
                } else if (delta > 0) {
                    delta = 1;
                } else if (delta < -MIN_STEP) {
                    delta = delta / 10;
                } else if (delta < 0) {
                    delta = -1;
                } else {
                    delta = 0;
                }
                mOffsetPos += delta;
                // Set by seekTo, startRecording and the scroll-to-end path, so the line jumps to
                // the target in one frame; the flag is cleared after use.
                if (mSnapToTarget) {
                        mOffsetPos = mTargetPos;
                        mSnapToTarget = false;
                }
                // Stored so resetPositions can put the target back at the same fraction after
                // mMaxPos changes.
                mTargetRatio = mOffsetPos * 1.0f / mMaxPos;
            }
        }

        // Time is reported only after a file has loaded. During playback the parent is not sent
        // range updates from here, but the time view still updates in whole seconds.
        if (mIsFileLoaded) {
            int currentTime = mWaveCrop.pixelsToMillisecs(mOffsetPos);
            mCurrentTime = currentTime;
            if (!mIsPlayback) {
                mCallback.onRangeChanged(mStartTime, mEndTime, currentTime);
            }
            int currentTimeSec = currentTime / 1000;
            mTimeView.setCurrentTime(currentTimeSec);
            mTimeView.setIsRecord(mIsPlayback);
        }

        mWaveCrop.setParameters(mStartPos, mEndPos, mOffsetPos);
        mWaveCrop.invalidate();

        // The overview takes fractions of mMaxPos, e.g. start 200, end 800, max 1000 gives 0.2 and
        // 0.8. The non-zero check avoids dividing by zero before a duration is known.
        if (!mIsPlayback && mMaxPos != 0) {
            double startScale = mStartPos / (double) mMaxPos;
            double endScale = mEndPos / (double) mMaxPos;
            double offsetScale = mOffsetPos / (double) mMaxPos;
            if (mPreWave != null) {
                mPreWave.setParameters(startScale, endScale, offsetScale);
                mPreWave.invalidate();
            }
        }
    }

    /**
     * Rebuilds three TalkBack regions over the overview in normalised coordinates, x across the
     * width and y from 0 to 1: the start handle area beside its bitmap, the end handle area, and a
     * band of plus or minus 0.01 around the play line. Old items are cleared first so entries do
     * not pile up.
     */
    private void updatePreWaveDescription() {
        if (getContext() == null) return;
        Bitmap selectMarkLeft = mPreWave.getLeftSelectorBitmap();
        if (myCustomViewTouchTalkback1.getItems() != null) {
            myCustomViewTouchTalkback1.getItems().clear();
        }
        float imageWidth = selectMarkLeft.getWidth();
        myCustomViewTouchTalkback1.addItem(
                2,
                startTimeText(),
                (mPreWave.getTalkBackStart() + imageWidth) / DensityUtils.getInstance(getContext()).getScreenWidth(),
                0,
                (mPreWave.getTalkBackStart() + imageWidth * 4f) / DensityUtils.getInstance(getContext()).getScreenWidth(),
                1);
        myCustomViewTouchTalkback1.addItem(
                2,
                endTimeText(),
                (mPreWave.getTalkBackEnd() - imageWidth) / mPreWave.getMeasuredWidth(),
                0,
                (mPreWave.getTalkBackEnd() + imageWidth * 2f) / mPreWave.getMeasuredWidth(),
                1);
        myCustomViewTouchTalkback1.addItem(
                2,
                mContext.getResources().getString(R.string.play_cur_time) +
                        DateTimeUtils.formatTalkbackTime(getContext(), mCurrentTime / 1000),
                (mPreWave.getmWaveAreaOffset() + mPreWave.getmPlayLinekPos()) / mPreWave.getMeasuredWidth() - 0.01f,
                0.0f,
                (mPreWave.getmWaveAreaOffset() + mPreWave.getmPlayLinekPos()) / mPreWave.getMeasuredWidth() + 0.01f,
                1.0f);
        myCustomViewTouchTalkback1.updateAllBounds();
        mPreWave.setContentDescription(mContext.getResources().
                getString(R.string.pre_play_crop_selection) + DateTimeUtils.formatTalkbackTime(getContext(),
                (mEndTime - mStartTime) / 1000) + mContext.getResources().getString(R.string.pre_play_total_time) +
                DateTimeUtils.formatTalkbackTime(getContext(), (int) mDuration / 1000));
    }

    /**
     * Builds the crop view's TalkBack regions from its selector rectangles, padded by 0.01 on each
     * side and starting just above the wave's top margin. The play-line region is the fixed band
     * from 0.49 to 0.51 of the width.
     */
    private void updateWaveDescription() {
        if (getContext() == null) return;
        Rect startRect = mWaveCrop.getLeftSelectorRect();
        Rect endRect = mWaveCrop.getRightSelectorRect();
        if (myCustomViewTouchTalkback.getItems() != null) {
            myCustomViewTouchTalkback.getItems().clear();
        }
        myCustomViewTouchTalkback.addItem(
                2,
                startTimeText(),
                (float) (startRect.left) / DensityUtils.getInstance(getContext()).getScreenWidth() - 0.01f,
                mWaveCrop.getWaveMarginTop() / mWaveCrop.getMeasuredHeight() - 0.02f,
                (float) (startRect.right) / DensityUtils.getInstance(getContext()).getScreenWidth() + 0.01f,
                1);

        myCustomViewTouchTalkback.addItem(
                2,
                endTimeText(),
                (float) (endRect.left) / DensityUtils.getInstance(getContext()).getScreenWidth() - 0.01f,
                mWaveCrop.getWaveMarginTop() / mWaveCrop.getMeasuredHeight() - 0.02f,
                (float) (endRect.right) / DensityUtils.getInstance(getContext()).getScreenWidth() + 0.01f,
                1);
        myCustomViewTouchTalkback.addItem(
                2,
                mContext.getResources().getString(R.string.play_cur_time) +
                        DateTimeUtils.formatTalkbackTime(getContext(), mCurrentTime / 1000),
                0.49f,
                mWaveCrop.getWaveMarginTop() / mWaveCrop.getMeasuredHeight() - 0.02f,
                0.51f,
                1);
        myCustomViewTouchTalkback.updateAllBounds();
        mWaveCrop.setContentDescription(mContext.getResources().
                getString(R.string.crop_selection) + DateTimeUtils.formatTalkbackTime(getContext(),
                (mEndTime - mStartTime) / 1000) + mContext.getResources().getString(R.string.play_total_time) +
                DateTimeUtils.formatTalkbackTime(getContext(), (int) mDuration / 1000));
    }

    /**
     * Idle stop: removes the frame callback and clears the recording flag. If decoding is still
     * running it restarts the 3 s poll so new samples are still drawn, and it refreshes the
     * TalkBack regions for the final positions.
     */
    private void onDelayedUpdate() {
        RecorderLog.debugTagged(TAG, "clear mChoreographer");
        if (!isAdded()) {
            return;
        }
        mChoreographer.removeFrameCallback(mFrameCallback);
        mIsRecording = false;
        if (!mDecodeComplete) {
            messageHandler.sendEmptyMessageDelayed(START_LOAD_INFO, 3000);
        }
        if (AccessibilityUtils.isAccessibilityActive(getContext())) {
            updateWaveDescription();
            updatePreWaveDescription();
        }
    }

    /**
     * If the crop view returns 0 for a non-zero time, 7000 ms is mapped to the window width
     * instead. For example, 3500 ms on a 1080 px window gives ceil(540) = 540.
     */
    private int millisToPixels(int millis) {
        int pixelsOffset = mWaveCrop.millisecsToPixels(millis);
        if (millis != 0 && pixelsOffset == 0) {
            pixelsOffset = (int) Math.ceil(millis / 7000.0 * multiWindowViewModel.getWindowWidth());
        }
        return pixelsOffset;
    }

    /**
     * Sets the frame loop's target from an external time source. This is ignored during touch;
     * outside playback the target is kept within 0 to mMaxPos, and in playback it is not clamped.
     */
    private void clampOffset(int newPos) {
        if (mIsTouching) {
            return;
        }

        mTargetPos = newPos;

        if (!mIsPlayback) {
            if (mTargetPos > mMaxPos) {
                mTargetPos = mMaxPos;
            }
            if (mTargetPos < 0) {
                mTargetPos = 0;
            }
        }
    }

    /**
     * Derives mMaxPos from the file duration and resizes both views only when it differs from the
     * crop view's current maximum.
     */
    private void finishOpeningSoundFile() {
        RecorderLog.debugTagged(TAG, "---<finishOpeningSoundFile> mDuration:" + mDuration);
        if (mWaveCrop != null) {
            mMaxPos = millisToPixels((int) mDuration);
            if (mMaxPos != mWaveCrop.maxPos()) {
                RecorderLog.debugTagged(TAG, "<finishOpeningSoundFile> adjust wave maxPos");
                mWaveCrop.adjustMaxPos(mMaxPos);
                mPreWave.adjustMaxPos(mMaxPos);
            }
        }
    }

    /**
     * Clamps a dragged position to 0 to mMaxPos before the selection rules apply.
     */
    private int clampToMax(int offset) {
        if (offset < 0) return 0;
        if (offset > mMaxPos) return mMaxPos;
        return offset;
    }
    /**
     * Selection start, end and target kept as fractions of mMaxPos, so positions survive a change
     * of duration or width. The defaults cover the whole file.
     */
    private float mStartRatio = 0.0f;
    private float mEndRatio = 1.0f;
    private float mTargetRatio = 0.0f;
    private boolean mSnapToTarget;

    /**
     * Rebuilds pixel positions from the saved ratios. For example, max 2000 with ratios 0.25 and
     * 0.75 gives 500 and 1500, and the offset is clamped into that range. The else branch runs
     * only when both ratios are zero or less.
     */
    private void resetPositions() {
        if (mStartRatio > 0 || mEndRatio > 0) {
            mStartPos = (int) (mMaxPos * mStartRatio);
            mEndPos = (int) (mMaxPos * mEndRatio);
            RecorderLog.logError(TAG, "<resetPositions>  mOffset:" + mOffsetPos + " mStartPos:" + mStartPos + " mEndPos:" + mEndPos);
            if (mOffsetPos < mStartPos) {
                mOffsetPos = mStartPos;
            }
            if (mOffsetPos > mEndPos) {
                mOffsetPos = mEndPos;
            }
        } else {
            mStartPos = 0;
            mEndPos = mMaxPos;
        }
        mTargetPos = (int) (mMaxPos * mTargetRatio);
        updateSelection();
    }

    /**
     * Called by the crop view after drawing. It restarts the frame loop while the offset has not
     * reached the target, during recording or playback, or while a fling is still moving.
     */
    @Override
    public void onDrawFinished() {
        if (mTargetPos != mOffsetPos && !mIsFrozen) {
            startFrameLoop();
        } else if (mIsRecording || mIsPlayback) {
            startFrameLoop();
        } else {
            if (mFlingVelocity != 0) {
                startFrameLoop();
            }
        }
    }

    /**
     * The decoder hands over an array that it keeps filling. The ratios reset to the full range,
     * the data is applied after 500 ms when the split view holder is ready and 10 ms otherwise,
     * and the 3 s poll starts so partial data gets drawn.
     */
    @Override
    public void onStartDeCode(AudioWaveDecoder audioWaveDecoder, AtomicIntegerArray waveArray) {
        RecorderLog.debugTagged(TAG, " E onStartDeCode: " + waveArray.length());
        this.waveArray = waveArray;
        mStartRatio = 0.0f;
        mEndRatio = 1.0f;
        mTargetRatio = 0.0f;
        messageHandler.postDelayed(() ->
         applyWaveDataDelayed(), FoldFragmentUtil.getInstance(mContext).isSplitViewHolderReady() ? 500 : 10);
        mDecodeComplete = false;
        messageHandler.sendEmptyMessageDelayed(START_LOAD_INFO, 3000);
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * Decoding has finished, so the periodic redraw poll is no longer needed.
     */
    @Override
    public void onCompleted() {
        RecorderLog.debugTagged(TAG, " E onCompleted: ");
        mDecodeComplete = true;
        messageHandler.removeMessages(START_LOAD_INFO);
    }

    /**
     * Reads the file path, duration and id from the arguments; a missing bundle would throw here.
     * The Choreographer instance is tied to the calling thread's looper, which is the main thread
     * in onCreate.
     */
    @Override
    public void onCreate(Bundle bundle) {
        RecorderLog.debugTagged(TAG, "---<onCreate>---");
        super.onCreate(bundle);
        if (getParentFragment() != null) {
            mCallback = (EditCallback) getParentFragment();
        }
        setRetainInstance(true);
        Bundle args = getArguments();
        mIsRecording = false;
        mFilePath = args.getString(RECORDER_FILE_PATH);
        mDuration = args.getLong(RECORDER_FILE_DURATION);
        mNotesRecFileId = args.getInt(RECORDER_FILE_ID);

        mIsFrozen = false;
        mIsFirstLoad = true;

        mChoreographer = Choreographer.getInstance();
    }

    /**
     * View models are created before initResource and loadFromFile, because both dereference them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        RecorderLog.debugTagged(TAG, "---<onCreateView>---");
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        mRootView = layoutInflater.inflate(R.layout.edit_fragment, viewGroup, false);
        initViewModels();
        initResource(mRootView);
        loadFromFile();
        ThemeColorUtils.applyViewBackground(mContext, mRootView);
        return mRootView;
    }

    /**
     * Spoken label for the start handle, with the time truncated to whole seconds.
     */
    private String startTimeText() {
        return mContext.getResources().getString(R.string.drag_left_handle) +
                DateTimeUtils.formatTalkbackTime(getContext(), mStartTime / 1000);
    }

    /**
     * Spoken label for the end handle, with the time truncated to whole seconds.
     */
    private String endTimeText() {
        return mContext.getResources().getString(R.string.drag_right_handle) +
                DateTimeUtils.formatTalkbackTime(getContext(), mEndTime / 1000);
    }

    @Override
    public void onResume() {
        RecorderLog.debugTagged(TAG, "---<onResume>---");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        RecorderLog.debugTagged(TAG, "---<onDestroyView>---");
        super.onDestroyView();
    }

    /**
     * The views are nulled so that delayed runnables and updateFrame see null and return early.
     * The cache file is deleted only after a handleRecordStop reload; then the decode listener is
     * removed and both handlers are cleared.
     */
    @Override
    public void onDestroy() {
        RecorderLog.debugTagged(TAG, "---<onDestroy>---");
        if (mWaveCrop != null) {
            mWaveCrop.release();
        }
        mWaveCrop = null;
        mPreWave = null;
        if (!mIsFirstLoad) {
            fileViewModel.deleteCacheFileAsync(mTask);
        }
        fileViewModel.removeDecodeListener(mFilePath, this);
        messageHandler.removeCallbacksAndMessages(null);
        mUiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs once wave data is in place. It looks up the MediaStore id for the path to load mark
     * positions, resets touch and fling state, reapplies ratios and decides where the play line
     * starts. It also sets the one-second minimum selection width, shows the views and starts the
     * frame loop with an idle timeout.
     */
    private void finishOpeningFile(boolean resetTarget, double ratio) {
        RecorderLog.debugTagged(TAG, "---<finishOpeningSoundFile>lifecycling---");
        mIsFileLoaded = true;
        if (mWaveCrop == null || mPreWave == null) {
            return;
        }
        finishOpeningSoundFile();
        int mediaId = -1;
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{mFilePath}, null);
            // Only a single matching row is accepted; none or several rows leave mediaId at -1 for
            // the mark lookup.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                mediaId = cursor.getInt(0);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "<finishOpeningSoundFile> cannot open meida database: " + e.toString());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.logError(TAG, "<finishOpeningSoundFile> Exception: " + e.toString());
                }
            }
        }
        List<Long> markList = RecordDbUtils.getMarkList(mediaId, mFilePath, 0);
        mWaveCrop.setMarkList(markList);
        mIsTouching = false;
        mFlingVelocity = 0;
        mRecordOffset = 0;
        if (resetTarget) {
            mTargetRatio = 0;
        }
        resetPositions();
        // The play line restarts at 0 when it lies past the new end or the file has grown. On a
        // first load mLastDisplayedLineOffset is 0, so any positive duration triggers this.
        if (mOffsetPos > mMaxPos || mDuration > mLastDisplayedLineOffset) {
            mOffsetPos = 0;
            mTargetPos = 0;
        }
        // This runs after the reset above, so a longer recorded file jumps straight to its end
        // instead of starting at 0.
        if (mScrollToEnd) {
            mTargetPos = mMaxPos;
            mSnapToTarget = true;
            mScrollToEnd = false;
        }
        mLastDisplayedLineOffset = mDuration;
        // Handles are kept at least this many pixels apart by clampStartPos and clampEndPos.
        mMinSelectPx = mWaveCrop.secondsToPixels(1.0);
        mPreWave.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        startFrameLoop();
        scheduleUiHide();
        if (AccessibilityUtils.isAccessibilityActive(getContext())) {
            // Delayed so the views have laid out before the region bounds are measured.
            messageHandler.postDelayed(() -> updateContentDescription(), 200);
        }
    }

    /**
     * Debounce: each call replaces the pending idle message, so the 2 s countdown restarts on
     * every interaction.
     */
    public void scheduleUiHide() {
        if (mUiHandler != null) {
            mUiHandler.removeMessages(START_UI_HIDE);
            Message message = mUiHandler.obtainMessage(START_UI_HIDE);
            mUiHandler.sendMessageDelayed(message, 2_000);
        }
    }

    /**
     * Deletes the cache of the current decode task; the new path is only logged.
     */
    public void onRenameCache(String newFilePath) {
        RecorderLog.debugTagged(TAG, " onReNameCache newPath: "  + newFilePath);
        fileViewModel.deleteCacheFileAsync(mTask);
    }

    /**
     * Switches to a newly saved file. A null path is ignored, and duration must then be non-null
     * because it is unboxed. The old listener is detached and the old cache dropped, except on the
     * first load. A longer file is marked to scroll to the end, then it is reloaded and the total
     * time redrawn.
     */
    public void handleRecordStop(String newPath, Long duration) {
        if (newPath != null) {
            RecorderLog.debugTagged(TAG, "<handleRecordStop>,mFilePath:" + mFilePath + "  newPath:" + newPath + "  mNotesRecFileId：" + mNotesRecFileId);
            fileViewModel.removeDecodeListener(mFilePath, this);
            if (!mIsFirstLoad) {
                fileViewModel.deleteCacheFileAsync(mTask);
            }
            mFilePath = newPath;
            if (mDuration < duration) {
                mScrollToEnd = true;
            }
            mIsFirstLoad = false;
            mDuration = duration;
            loadFromFile();
            updateTimeText();
        }
    }

    /**
     * Redoes the layout, re-decodes if the screen width changed, and refreshes the wave in
     * playback mode.
     */
    @Override
    public void setChildFragmentVisible(boolean isVisible) {
        super.setChildFragmentVisible(isVisible);
        setLayoutMargin();
        refreshWidthIfChanged();
        refreshWaveIfRecording();
    }

    /**
     * Posting to the crop view runs the resample after its pending layout pass.
     */
    private void refreshWaveIfRecording() {
        if (mIsPlayback && mWaveCrop != null) {
            mWaveCrop.post(this::refreshWaveData);
        }
    }

    /**
     * Compares the screen width with the width stored in the task flags at load time. When they
     * differ it stores the new width and asks the view model to redo the wave, which does not
     * happen in playback mode or before any load.
     */
    private void refreshWidthIfChanged() {
        if (mIsPlayback || mTask == null) {
            return;
        }
        int viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        if (viewWidth != mTask.getFlags()) {
            mTask.setFlags(viewWidth);
            fileViewModel.changeWaveWidth(mContext, mTask, this);
        }
    }

    @Override
    public void setMaxGain(int maxGain) {
        // Both views must still exist; there is no null check here.
        mWaveCrop.setMaxGain(maxGain);
        mPreWave.setMaxGain(maxGain);
    }

    // tracking types: 1 play line, 2 start handle, 3 end handle
    @Override
    public void startTracking(int trackingType, float x) {
        // Overview drags are ignored during playback. Any of the three types freezes the play line
        // and sets mIsTouching, so the frame loop stops moving it.
        if (mIsPlayback) {
            return;
        }
        switch (trackingType) {
            case 1:
            case 2:
            case 3:
                handlePlayPause();
                mIsTouching = true;
                break;
        }
    }

    @Override
    public void stopTracking() {
        // The target is set to where the drag left the offset, so the restarted loop does not ease
        // back. TalkBack then gets fresh regions and a spoken summary.
        mIsTouching = false;
        mTargetPos = mOffsetPos;
        startFrameLoop();
        if (mCallback != null) {
            mCallback.onScrollSettled();
        }
        if (AccessibilityUtils.isAccessibilityActive(getContext())) {
            updateWaveDescription();
            updatePreWaveDescription();
            mPreWave.announceForAccessibility(mContext.getResources().
                    getString(R.string.drag_left_handle) + DateTimeUtils.formatTalkbackTime(getContext(), mStartTime / 1000) +
                    mContext.getResources().getString(R.string.drag_right_handle) + DateTimeUtils.formatTalkbackTime(getContext(), mEndTime / 1000)
                    + mContext.getResources().getString(R.string.play_cur_time) + DateTimeUtils.formatTalkbackTime(getContext(), mCurrentTime / 1000));
        }
    }

    @Override
    public void moveTracking(int trackingType, float x) {
        if (mIsPlayback) {
            return;
        }

        // The overview maps x to a fraction of its length, which is scaled by mMaxPos. For
        // example, 0.4 of 2000 gives 800.
        float offset =  (float) mPreWave.pixelsToScale(x);

        switch (trackingType) {
            case 1: {
                mOffsetPos = (int) (offset * mMaxPos);
                // The play line is confined to the current selection.
                if (mOffsetPos < mStartPos) {
                    mOffsetPos = mStartPos;
                } else if (mOffsetPos > mEndPos) {
                    mOffsetPos = mEndPos;
                }
                break;
            }
            case 2: {
                mStartPos = (int) (offset * mMaxPos);
                // The clamp keeps the start at 0 or more and the minimum gap away from the end,
                // and updates the start ratio; the play line is pushed along if the start passes
                // it.
                clampStartPos();
                if (mOffsetPos < mStartPos) {
                    mOffsetPos = mStartPos;
                }
                break;
            }
            case 3: {
                mEndPos = (int) (offset * mMaxPos);
                // The clamp keeps the end at mMaxPos or less and the minimum gap past the start,
                // and updates the end ratio; the play line is pulled back if the end passes it.
                clampEndPos();
                if (mOffsetPos > mEndPos) {
                    mOffsetPos = mEndPos;
                }
                break;
            }
        }

        updateSelection();
        startFrameLoop();
    }

    /**
     * Past the maximum, the end is pinned there with ratio 1. Otherwise a gap at or below
     * mMinSelectPx moves the end to start plus the gap; for example, start 300, gap 50 and a drag
     * to 320 gives 350.
     */
    private void clampEndPos() {
        if (mEndPos > mMaxPos) {
            mEndPos = mMaxPos;
            mEndRatio = 1;
        } else {
            if (mEndPos - mStartPos <= mMinSelectPx) {
                mEndPos = mStartPos + mMinSelectPx;
            }
            mEndRatio = mEndPos * 1.0f / mMaxPos;
        }
    }

    /**
     * Below 0, the start is pinned at 0 with ratio 0. Otherwise a gap at or below mMinSelectPx
     * moves the start to end minus the gap; for example, end 900, gap 50 and a drag to 870 gives
     * 850.
     */
    private void clampStartPos() {
        if (mStartPos < 0) {
            mStartPos = 0;
            mStartRatio = 0;
        } else {
            if (mEndPos - mStartPos <= mMinSelectPx) {
                mStartPos = mEndPos - mMinSelectPx;
            }
            mStartRatio = mStartPos * 1.0f / mMaxPos;
        }
    }

    @Override
    public void waveformTouchStart(int type, float x) {
        if (mIsPlayback) {
            return;
        }
        // Touching freezes the play line and any recording follow before the drag starts.
        handlePlayPause();
        mIsTouching = true;
        mTouchStartX = x;
        switch (type) {
            case 1: {
                mTouchStartOffset = mOffsetPos;
                // Grabbing the wave cancels a running fling so the drag starts from a still
                // position.
                mFlingVelocity = 0;
                break;
            }
            case 2:
                mTouchStartLeft = mStartPos;
                break;
            case 3:
                mTouchStartRight = mEndPos;
                break;
        }
    }

    @Override
    public void waveformTouchMove(int type, float x) {
        if (mIsPlayback) {
            return;
        }
        switch (type) {
            case 1: {
                // Dragging the wave moves the content with the finger, so moving right lowers the
                // offset. For example, start offset 500 with finger from 300 to 340 gives 460.
                mOffsetPos = (int) (mTouchStartOffset + (mTouchStartX - x));
                mOffsetPos = clampToMax(mOffsetPos);
                if (mOffsetPos < mStartPos) {
                    mOffsetPos = mStartPos;
                } else if (mOffsetPos > mEndPos) {
                    mOffsetPos = mEndPos;
                }
                break;
            }
            case 2: {
                // Handles move with the finger: a left start of 200 and a 30 px drag to the right
                // gives 230, before clamping.
                mStartPos = (int) (mTouchStartLeft + x - mTouchStartX);
                mStartPos = clampToMax(mStartPos);
                clampStartPos();
                if (mOffsetPos < mStartPos) {
                    mOffsetPos = mStartPos;
                }
                break;
            }
            case 3: {
                // The end handle moves by the same finger distance from its snapshot, then
                // clampToMax and clampEndPos apply.
                mEndPos = (int) (mTouchStartRight + x - mTouchStartX);
                mEndPos = clampToMax(mEndPos);
                clampEndPos();
                if (mOffsetPos > mEndPos) {
                    mOffsetPos = mEndPos;
                }
                break;
            }
        }

        updateSelection();
        startFrameLoop();
        // Each move pushes back the 2 s idle stop so the loop keeps running during the drag.
        scheduleUiHide();
    }

    @Override
    public void waveformTouchEnd() {
        RecorderLog.debugTagged(TAG, "waveformTouchEnd");
        if (mIsPlayback) {
            return;
        }
        // The target is set to the released offset so easing does not move the line. If a fling
        // follows, settling is reported by updateFrame when it stops instead of here.
        mIsTouching = false;
        mTargetPos = mOffsetPos;
        if (mFlingVelocity == 0) {
            mCallback.onScrollSettled();
        }
        if (AccessibilityUtils.isAccessibilityActive(getContext())) {
            // Delayed so the announcement reflects positions after the last frame update.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWaveCrop.announceForAccessibility(mContext.getResources().
                            getString(R.string.drag_left_handle) + DateTimeUtils.formatTalkbackTime(getContext(), mStartTime / 1000) +
                            mContext.getResources().getString(R.string.drag_right_handle) + DateTimeUtils.formatTalkbackTime(getContext(), mEndTime / 1000)
                            + mContext.getResources().getString(R.string.play_cur_time) + DateTimeUtils.formatTalkbackTime(getContext(), mCurrentTime / 1000));
                }
            }, 200);
        }
    }

    @Override
    public void waveformFling(float vx) {
        RecorderLog.debugTagged(TAG, "waveformFling");
        mIsTouching = false;
        mTargetPos = mOffsetPos;
        // The sign is flipped to match the drag direction, so a leftward fling advances the
        // offset. The frame loop then carries the motion and reports settling.
        mFlingVelocity = (int) (-vx);
        startFrameLoop();
        if (AccessibilityUtils.isAccessibilityActive(getContext())) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWaveCrop.announceForAccessibility(mContext.getResources().
                            getString(R.string.drag_left_handle) + DateTimeUtils.formatTalkbackTime(getContext(), mStartTime / 1000) +
                            mContext.getResources().getString(R.string.drag_right_handle) + DateTimeUtils.formatTalkbackTime(getContext(), mEndTime / 1000)
                            + mContext.getResources().getString(R.string.play_cur_time) + DateTimeUtils.formatTalkbackTime(getContext(), mCurrentTime / 1000));
                }
            }, 200);
        }
    }

    @Override
    public void seekTo(float x) {
        if (mPreWave == null || mWaveCrop == null) {
            return;
        }
        // A tap on the overview is mapped to a pixel position and clamped into the selection. The
        // play line snaps there and the parent seeks to the matching milliseconds, which despite
        // its name is what millisSecsToPixels holds.
        float clickX = (float) mPreWave.pixelsToScale(x);
        int seekToPosition = (int) (clickX * mMaxPos);
        int newPosition;
        if (seekToPosition < mStartPos) {
            newPosition = mStartPos;
        } else if (seekToPosition > mEndPos) {
            newPosition = mEndPos;
        } else {
            newPosition = seekToPosition;
        }

        int millisSecsToPixels = mWaveCrop.pixelsToMillisecs(newPosition);
        mTargetPos = newPosition;
        mSnapToTarget = true;
        updateSelection();
        startFrameLoop();
        mCallback.seekTo(millisSecsToPixels);
    }

    /**
     * Clears the playback flag. Unless the callback reports -1, the play line is placed at
     * mRecordOffset plus the pixel value of the reported position, and mMaxPos is refreshed.
     */
    public void switchToPlayback() {
        mIsPlayback = false;
        int playbackPosition = mCallback.getPlaybackPosition();

        if (playbackPosition != -1 && mWaveCrop != null) {
            int pixelsOffset = millisToPixels(playbackPosition);
            mOffsetPos = mRecordOffset + pixelsOffset;
        }
        mTargetPos = mOffsetPos;
        finishOpeningSoundFile();
        if (isAdded() && mTimeText != null) {
            mTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when already recording or before the views exist. The snap flag makes the first
     * frame jump to the recorder's position.
     */
    public void startRecording() {
        if (mIsRecording) {
            return;
        }
        if (mWaveCrop == null) {
            return;
        }
        mIsRecording = true;
        mSnapToTarget = true;
        startFrameLoop();
    }

    public void stopRecording() {
        mIsRecording = false;
        // The loop eases the play line to the selection end, and the idle timeout is armed.
        mTargetPos = mEndPos;
        startFrameLoop();
        scheduleUiHide();
    }

    /**
     * Moves the play line to the selection start at once; the target is set equal so the loop does
     * not move it.
     */
    public void resetOffsetToStart() {
        mOffsetPos = mStartPos;
        mTargetPos = mOffsetPos;
    }

    /**
     * Leaving playback goes through switchToPlayback; entering it hides the total-time text and
     * starts the loop so positions follow the callback.
     */
    public void togglePlayback() {
        if (mIsPlayback) {
            switchToPlayback();
        } else {
            if (isAdded() && mTimeText != null) {
                mTimeText.setVisibility(View.INVISIBLE);
            }
            mIsPlayback = true;
            startFrameLoop();
        }
    }

    public void initRecord() {
        RecorderLog.debugTagged(TAG, "---<initRecord>lifecycling---");
        // Records the current pixel offset and time as the base; switchToPlayback and updateFrame
        // add later positions to these. The overview and bottom bar are hidden, and the
        // multi-window tiers run again because the time text depends on the overview's visibility.
        mRecordOffset = mOffsetPos;
        mRecordBaseTime = mCurrentTime;
        mWaveCrop.initRecordWave(mCurrentTime);
        mPreWave.setVisibility(View.INVISIBLE);
        mBottomLayout.setVisibility(View.INVISIBLE);
        if (multiWindowViewModel.isMultiWindow()) {
            refreshMultiWindowLayout(multiWindowViewModel.getWindowHeight());
        }
    }

    /**
     * Freezes the play line where it is: stops recording follow, sets the target to the current
     * offset, and cancels any fling before restarting the loop.
     */
    public void handlePlayPause() {
        RecorderLog.logError(TAG, "<handlePlayPause>  mOffset:" + mOffsetPos);
        mIsRecording = false;
        mTargetPos = mOffsetPos;
        mFlingVelocity = 0;
        startFrameLoop();
        scheduleUiHide();
    }

    @Override
    protected void doIdleWork() {
        // Observers attach here with the view lifecycle owner, so this must run while the view
        // exists.
        observeViewModels();
        super.doIdleWork();
    }

    @Override
    public void onChangeArray(AtomicIntegerArray array) {
        // Ignored in playback mode. Otherwise the new array replaces the shared one and the
        // current time becomes the base. It is applied after 500 ms when the split view holder is
        // ready and 50 ms otherwise.
        if (mIsPlayback) {
            return;
        }
        this.waveArray = array;
        mRecordBaseTime = mCurrentTime;
        messageHandler.postDelayed(() -> applyWaveArray(array), FoldFragmentUtil.getInstance(mContext).isSplitViewHolderReady() ? 500 : 50);
    }

    /**
     * Times are in milliseconds. switchToPlayback treats a playback position of -1 as no position.
     */
    public interface EditCallback {
        void seekTo(int pos);
        int getPlaybackPosition();
        int getRecordPosition();
        int getRecordGain();
        void onScrollSettled();
        void onRangeChanged(int start, int end, int cur);
    }

    /**
     * Decode errors are not handled, so the views keep whatever data they already have.
     */
    @Override
    public void onError(java.lang.Exception e) {
    }
}
