/*
 * Shows a recording's waveform, its current play time and its total duration, and keeps a
 * scrolling playhead in step with a playback service. Decoded amplitude arrays arrive through the
 * DecodeListener callbacks and are passed to the WaveViewDetails child. A Choreographer frame loop
 * then runs updateDisplay over and over; it moves mOffset toward mOffsetGoal, or applies fling
 * velocity, and pushes the resulting time to the seek bar, player wrapper, time views and
 * listener. Touch callbacks from the wave view pause that following, drag the playhead or the
 * range edges, and on release resume playback and spring back into range. setWaveViewData supplies
 * the player wrapper, file path and duration that the position code relies on, and registers
 * observers that onDestroy removes.
 */
package com.android.bbksoundrecorder.view.detailsview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import binder.PlaybackServiceBinder;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.view.timeview.TimeView;
import com.android.bbksoundrecorder.view.widget.WaveSeekBar;
import com.android.bbksoundrecorder.view.widget.WaveViewDetails;
import com.android.bbksoundrecorder.viewmodel.page.MultiWindowViewModel;

import logging.Logger;

import data.DeleteMessageHelper;
import data.MarkItemJson;

import player.PlayerWrapper;

import scroll.ScrollHelper;
import scroll.ScrollListener;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicIntegerArray;

import playback.PlaybackStateUtils;

import decode.DecodeListener;

import utils.AccessibilityHelper;
import app.ui.AccessibilityUtils;
import utils.AccessibilityUtils2;
import utils.ActionReporter;
import app.storage.RecordStorageConfig;
import utils.DurationFormatter;
import utils.FontScaleUtils;
import utils.GsonFileUtil;
import util.ThemeUtils;
import utils.ViewExpandUtils;

import listener.TimeUpdateListener;
import listener.WaveDataListener;
import listener.WaveformListener;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class RecorderDetailsWaveView extends RelativeLayout implements WaveformListener, DecodeListener {
    private static final String TAG = "SR/" + RecorderDetailsWaveView.class.getSimpleName();
    private static final int REFRESH_RATE = 40;
    /**
     * Main-looper handler for delayed UI work: message 130 shows or hides the seek bar according
     * to the current accessibility state, and message 131 runs refreshOne.
     */
    private final Handler mHandler;
    /**
     * When true, the next updateDisplay pass jumps mOffset straight to mOffsetGoal instead of
     * easing toward it, then clears the flag.
     */
    private boolean mIsNotSliding;
    /**
     * True from waveformTouchStart until touch end or fling; while set, updateDisplay leaves
     * mOffset alone and setOffsetGoalNoUpdate ignores new goals.
     */
    private boolean mTouchDragging;
    /**
     * X coordinate where the touch began, later replaced by the scroller's current x while a fling
     * runs.
     */
    private int mLeftMoving;
    private int mTouchInitialOffset;
    /**
     * Current playhead position in wave pixels; mOffsetGoal is the position the frame loop moves
     * it toward.
     */
    private int mOffset;
    private int mOffsetGoal;
    /**
     * Signed fling speed, the negated fling x; updateDisplay moves by a thirtieth of it per pass
     * and reduces it by 50 each pass.
     */
    private int mFlingVelocity;
    private float mTouchStart;
    /**
     * Amplitude samples from the decoder; onChangeArray replaces the array as decoding grows it.
     */
    private AtomicIntegerArray mAtomicIntegerArray;
    private String mFilePath;
    private long mFileDuration;
    /**
     * Set once wave data has been delivered; until then updateDisplay does not derive times or
     * touch the seek bar, player wrapper or time view.
     */
    private boolean isLoadFinish;
    private MultiWindowViewModel multiWindowViewModel;
    /**
     * Page type from setWaveViewData; value 2 switches the record-id lookup and the mode passed to
     * the mark-list and file-support helpers.
     */
    private int mPageType;
    RecordStorageConfig recConfigFile;
    /**
     * When true, updateDisplay sets the goal from the playback position each pass instead of
     * leaving it where touch or seek put it.
     */
    public boolean mIsPlaying;
    private TimeView mDetailsPageEditPlayTimeView;
    /**
     * Play range and current position in milliseconds, converted from the pixel fields by
     * updateParameters and updateDisplay.
     */
    public int mPlayStartMsec;
    public int mPlayEndMsec;
    public int mPlayNowMsec;
    /**
     * Lets a seek-bar drag issue a seekTo; the seek-bar listener clears it after its first seek.
     */
    public boolean mIsSeekBarChangePlay = true;
    private WaveSeekBar mDetailsPageSeekBarView;
    private Bundle mMainBundle;
    private Activity mActivity;
    /**
     * Expanded and compressed wave heights chosen in loadFragmentByConfigChange; the two animators
     * interpolate between them.
     */
    private int animatorHeight, mRecordViewCompressHeight;
    private PathInterpolator mInterpolator;
    private ValueAnimator mRecViewCompressAnimator;
    private ValueAnimator mRecViewExpandAnimator;
    private int mNotesRecFileId;
    private WaveViewDetails mDetailsPageFullWaveView;
    private PlaybackServiceBinder mPlaybackServiceBinder;
    private PlayerWrapper mPlayerWrapper;
    /**
     * Pixel width of one second of audio, used as the smallest allowed gap between the start and
     * end edges.
     */
    private int stepByOneSecond;
    /**
     * Set from outside through setIsPlaying; playAgain resumes playback only when it is true.
     */
    private boolean mOutIsPlay;
    /**
     * Start and end of the selected range in wave pixels; mMaxPos is the pixel width of the whole
     * file.
     */
    private int mStartPos;
    private int mEndPos;
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;
    private int mMaxPos;
    /**
     * mCurrentTime captured when a grown sample array arrives, so the playhead can be put back
     * after the wave is rebuilt.
     */
    private int lastChangeCurrentTime;
    private int lastWaveArrayLength;
    private ScrollHelper mScroller;
    private TextView mDetailsPageTotalView;
    private boolean mStartTouch;
    /**
     * Last known playback position in milliseconds, shared by the skip methods, getCurrentPose and
     * updateSeekBarProgress.
     */
    private int mCurrentTime;
    private TimeUpdateListener updateTimeListener;
    private WaveDataListener mWaveDataListener;
    private AccessibilityContentObserver mContentObserver;
    /**
     * Set by onCompleted; once true, clearHandler(false) stops rescheduling the slow 131 refresh.
     */
    private boolean isLoadWaveCompleted;
    /**
     *  SeekBar是否同步Wave进度
     */
    private boolean isNeedUpdateSeekBar = true;

    private Choreographer mChoreographer;

    public RecorderDetailsWaveView(Context context) {
        this(context, null);
    }

    public RecorderDetailsWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecorderDetailsWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Handler callback returns false, so the Handler's own handleMessage also sees each
        // message after the switch.
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            switch (msg.what) {
                case 130:
                    if (AccessibilityUtils2.isAccessibilityEnabled(AppFeature.getAppContext())) {
                        showSeekBar();
                    } else {
                        hideSeekBar();
                    }
                    break;
                case 131:
                    refreshOne();
                    break;
            }
            return false;
        });
        initViews(context);
    }

    /**
     * Picks wave height, top margins and text sizes from the window mode, orientation, dark mode,
     * font size and whether the file supports a wave; it does nothing without the wave view or in
     * a compact window.
     */
    public void loadFragmentByConfigChange() {
        Logger.d(TAG, "loadFragmentByConfigChange ");
        if (mDetailsPageFullWaveView == null) {
            return;
        }
        if (multiWindowViewModel!=null && multiWindowViewModel.isCompactWindow()) {
            return;
        }
        int timeViewTextSize;
        int totalViewTextSize;
        int timeViewMargin;
        // A supported file gets the taller animatorHeight and one pair of text sizes; an
        // unsupported one gets the compressed height and the other pair.
        boolean isRecordSupportWave = AccessibilityUtils.isRecordFileSupported(mNotesRecFileId,
            mPageType == 2 ? 2 : 0);
        int orientation = getResources().getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        LayoutParams recordViewRelativeLayout = (LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
        boolean nightMode = ThemeUtils.isDarkMode();
        int nowLevel = ThemeUtils.getScreenLevel();
        if (isRecordSupportWave) {
            timeViewTextSize = getResources().getDimensionPixelSize(2131166143);
            totalViewTextSize = getResources().getDimensionPixelSize(2131166145);
        } else {
            timeViewTextSize = getResources().getDimensionPixelSize(2131166144);
            totalViewTextSize = getResources().getDimensionPixelSize(2131166146);
        }
        int timeViewMarginTop;
        // With accessibility on or in multi-window, heights depend on orientation, dark mode and
        // large font; otherwise on screen level alone, with no top margin.
        if (AccessibilityHelper.getInstance(getContext()).isEnabled() || (multiWindowViewModel != null && multiWindowViewModel.isMultiWindow())) {
            boolean isLargeFont = ThemeUtils.isLargeFont();
            if (!portrait) {
                animatorHeight = getResources().getDimensionPixelSize(nightMode ? 2131165394 : 2131165395);
                mRecordViewCompressHeight = getResources().getDimensionPixelOffset(nightMode ? 2131165394 : 2131165397);
            } else if (nightMode) {
                animatorHeight = getResources().getDimensionPixelSize(2131165393);
                mRecordViewCompressHeight = getResources().getDimensionPixelOffset(isLargeFont ? 2131166118 : 2131165397);
            } else {
                animatorHeight = getResources().getDimensionPixelSize(2131165392);
                mRecordViewCompressHeight = getResources().getDimensionPixelOffset(isLargeFont ? 2131166118 : 2131165397);
            }
            timeViewMarginTop = isLargeFont ? getResources().getDimensionPixelSize(2131166120) : 0;
            // A font scale level of 4 or more selects a different margin above the time view.
            if (FontScaleUtils.getFontScaleLevel(AppFeature.getAppContext()) >= 4) {
                timeViewMargin = getResources().getDimensionPixelSize(2131165359);
            } else {
                timeViewMargin = getResources().getDimensionPixelSize(2131165386);
            }
        } else {
            if (nowLevel > 2) {
                animatorHeight = getResources().getDimensionPixelSize(2131166161);
            } else {
                animatorHeight = getResources().getDimensionPixelSize(2131166160);
            }
            mRecordViewCompressHeight = getResources().getDimensionPixelOffset(2131166159);
            timeViewMargin = getResources().getDimensionPixelSize(2131165358);
            timeViewMarginTop = 0;
        }
        recordViewRelativeLayout.height = isRecordSupportWave ? animatorHeight : mRecordViewCompressHeight;
        recordViewRelativeLayout.setMargins(0, timeViewMarginTop, 0, 0);
        mDetailsPageFullWaveView.setLayoutParams(recordViewRelativeLayout);
        LayoutParams timeViewRelativeLayout = (LayoutParams) mDetailsPageEditPlayTimeView.getLayoutParams();
        timeViewRelativeLayout.setMargins(0, timeViewMargin, 0, 0);
        mDetailsPageEditPlayTimeView.setLayoutParams(timeViewRelativeLayout);
        mDetailsPageEditPlayTimeView.setTimeTextSize(timeViewTextSize);
        mDetailsPageTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalViewTextSize);
    }

    /**
     * Posts the frame callback that drives updateDisplay and drops any pending 131 refresh, since
     * the frame loop now redraws. doFrame removes every pending copy of the callback before
     * re-posting, so repeated calls fold into one loop.
     */
    private void sendUpdateDisplay() {
        mChoreographer.postFrameCallback(frameCallback);
        mHandler.removeMessages(131);
    }

    /**
     * Inflates the wave, current-time and total-time views into this layout and registers this
     * object as the wave view's WaveformListener, so touch and gain callbacks come back here.
     */
    private void initViews(Context context) {
        Logger.d(TAG, "initViews ");
        LayoutInflater inflater = LayoutInflater.from(context);
        View mRecordWaveContainer = inflater.inflate(R.layout.record_list_content_s, this, true);
        mRecordWaveContainer.setFocusable(false);
        mDetailsPageFullWaveView = mRecordWaveContainer.findViewById(R.id.waveview_record_file_list);
        mDetailsPageEditPlayTimeView = mRecordWaveContainer.findViewById(R.id.time_record_file_list);
        mDetailsPageTotalView = mRecordWaveContainer.findViewById(R.id.value_total_time_record_file_list);
        mDetailsPageEditPlayTimeView.setTimeTypeface(ViewExpandUtils.getTypeface(65, 0));
        // Enlarges the touch area of the total-time view beyond its drawn bounds.
        ViewExpandUtils.expandTouchArea(mDetailsPageTotalView, 60);
        mDetailsPageFullWaveView.setListener(this);
        FontScaleUtils.applyFontScale(context, mDetailsPageTotalView, 4);
        mChoreographer = Choreographer.getInstance();
        // With accessibility enabled the seek bar is set up right away
        if (AccessibilityUtils2.isAccessibilityEnabled(AppFeature.getAppContext())) {
            initSeekBarView();
        }
    }

    /**
     * Formats mFileDuration for the total-time view: 3,725,000 ms gives 3725 s and "01:02:05",
     * while 125,000 ms gives "02:05" because only durations over an hour show hours.
     */
    private void initTime() {
        int durationS = (int) mFileDuration / 1000;
        String getTime;
        if (mFileDuration > 3600000) {
            getTime = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    durationS / 3600, (durationS % 3600) / 60, (durationS % 60));
        } else {
            getTime = String.format(Locale.getDefault(), "%02d:%02d", (durationS % 3600) / 60, (durationS % 60));
        }
        mDetailsPageTotalView.setText(getTime);
        // The spoken description uses the duration formatter instead of the digit string, so
        // screen readers read a sentence rather than colons.
        mDetailsPageTotalView.setContentDescription(getResources().getString(R.string.sound_record_isdurationtime) + DurationFormatter.format(mActivity, (int) mFileDuration / 1000));
    }

    @Override
    public void onStartDeCode(AtomicIntegerArray recordVoiceValue) {
        Logger.d(TAG, " onStartDeCode: " + recordVoiceValue.length());
        mAtomicIntegerArray = recordVoiceValue;
        // Wait longer before drawing when accessibility is enabled
        mHandler.postDelayed(() -> finishOpeningSoundFile(true, 0), AccessibilityHelper.getInstance(getContext()).isEnabled() ? 400 : 50);
        isLoadWaveCompleted = false;
        // Remembered so that onChangeArray can compute how much the next array grew.
        lastWaveArrayLength = mAtomicIntegerArray.length();
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onChangeArray(AtomicIntegerArray array) {
        lastChangeCurrentTime = mCurrentTime;
        mAtomicIntegerArray = array;
        mHandler.postDelayed(() -> {
            // Growth ratio of the new array over the previous one, for example 2000 / 1000 = 2.0;
            // any positive ratio makes resetWave restore the saved position.
            double val = (double) array.length() / lastWaveArrayLength;
            finishOpeningSoundFile(false, val);
            lastWaveArrayLength = array.length();
        }, 50);
    }

    @Override
    public void onCompleted() {
        Logger.d(TAG, " onCompleted: ");
        isLoadWaveCompleted = true;
        mHandler.removeMessages(131);
    }

    /**
     * Redraws once and schedules itself 3 s later; the chain ends when message 131 is removed by
     * sendUpdateDisplay, onCompleted or clearHandler(true).
     */
    private void refreshOne() {
        updateDisplay();
        mHandler.sendEmptyMessageDelayed(131, 3000L);
    }

    /**
     * Pushes the current samples and the wave-support flag into the wave view, fixes the pixel
     * range to the file duration, loads the marks and resets positions; it returns early once
     * onDestroy has cleared the wave view.
     */
    private void finishOpeningSoundFile(boolean booleanprepareForDraw, double val) {
        Logger.d(TAG, "---<finishOpeningSoundFile>lifecycling---");
        isLoadFinish = true;
        if (null == mDetailsPageFullWaveView) {
            return;
        }
        mDetailsPageFullWaveView.setWaveData(mAtomicIntegerArray);
        mDetailsPageFullWaveView.setSupportWave(GsonFileUtil.isSupportWave(mFilePath));
        // mMaxPos comes from the bundle duration; when the wave view's own maximum differs, the
        // view is adjusted so both agree on the end of the file.
        mMaxPos = mDetailsPageFullWaveView.millisecsToPixels((int) mFileDuration);
        int tempMaxPos = mDetailsPageFullWaveView.maxPos();
        Logger.d(TAG, "---<finishOpeningSoundFile>---" + "  mMaxPos=" + mMaxPos + "   tempMaxPos=" + tempMaxPos + " mFileDuration:" + mFileDuration);
        if (mMaxPos != tempMaxPos) {
            Logger.d(TAG, "<finishOpeningSoundFile> adjust wave maxPos");
            mDetailsPageFullWaveView.adjustMaxPos(mMaxPos);
        }
        int mRecFileId = getRecFileIdByPath();
        Logger.d(TAG, "---<finishOpeningSoundFile>---  recFileId=" + mRecFileId);
        // Marks are loaded with the record id and path, using mode 2 for page type 2 and 0
        // otherwise.
        List<Long> mMarkDataList = MarkItemJson.getMarkList(mRecFileId, mFilePath, 2 != mPageType ? 0 : 2);
        mDetailsPageFullWaveView.setMarkList(mMarkDataList);
        // The first array starts the playhead at zero; later arrays keep the position through
        // resetWave.
        if (booleanprepareForDraw) {
            resetWaveDataStart();
        } else {
            resetWave(val);
        }
        // The ready callback fires only while not playing, so an active playback is not disturbed.
        if (!mIsPlaying && mWaveDataListener != null) {
            mWaveDataListener.onWaveDataReady();
        }

    }

    /**
     * Page type 2 looks up the id through DeleteMessageHelper; every other type queries the media
     * store.
     */
    private int getRecFileIdByPath() {
        int mRecFileId;
        if (2 == mPageType) {
            mRecFileId = getTrashRecFileId();
        } else {
            mRecFileId = getNormalRecFileId();
        }
        return mRecFileId;
    }

    /**
     * Looks up the MediaStore audio _ID whose DATA column equals mFilePath; only exactly one
     * matching row yields an id, and no match, several matches or a query exception all return -1.
     * The cursor is closed in the finally block whatever happens.
     */
    private int getNormalRecFileId() {
        int mRecFileId = -1;
        Cursor c = null;
        try {
            c = mActivity.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID},
                    MediaStore.Audio.Media.DATA + "=?",
                    new String[]{mFilePath},
                    null);
            if ((c != null) && (c.getCount() == 1)) {
                c.moveToFirst();
                mRecFileId = c.getInt(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "<finishOpeningSoundFile> cannot open meida database: " + e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.e(TAG, "<finishOpeningSoundFile> Exception: " + e.toString());
            }
        }
        return mRecFileId;
    }

    private int getTrashRecFileId() {
        // The long id from the helper is narrowed to int.
        return (int) DeleteMessageHelper.getInstance().findRecFileId(mFilePath);
    }

    /**
     * Inflates the seek bar from its ViewStub at most once: it returns if the bar exists, and
     * after inflation the stub leaves the hierarchy, so a later lookup finds nothing.
     */
    private void initSeekBarView() {
        if (mDetailsPageSeekBarView != null) {
            return;
        }
        ViewStub stub = findViewById(R.id.waveview_record_file_list_seekbar_stub);
        if (stub == null) {
            return;
        }
        stub.inflate();
        mDetailsPageSeekBarView = findViewById(R.id.detail_record_seekbar);
        ThemeUtils.setViewStyle(mDetailsPageSeekBarView, 0);
        mDetailsPageSeekBarView.setOnSeekChangeListener(new WaveSeekBar.OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(WaveSeekBar seekBar) {
                Logger.d(TAG, "onStartTrackingTouch---");
                mStartTouch = true;
                showSeekBar();
                mHandler.removeMessages(130);
                setNeedUpdateSeekBar(false);
                setAccessibilityDelegate(mDetailsPageSeekBarView);
            }

            @Override
            public void onProgressChanged(WaveSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                Logger.d(TAG, "onProgressChanged progress:" + progress + "    seekBar.getChargeProgress:" + mDetailsPageSeekBarView.getChargeProgress());
                // Progress is mapped to milliseconds with integer division and then rounded up by
                // one: progress 50 of max 100 on a 60,000 ms file gives 30,000 + 1 = 30,001.
                int mNowMsec = (int) (seekBar.getProgress() * mFileDuration / seekBar.getMax() + 1.0F);
                // Acts on user drags or when the bar's charge-progress flag is set; the service
                // seek happens only while that flag or mIsSeekBarChangePlay allows it, after which
                // the wave jumps to the new time.
                if ((mStartTouch && fromUser) || mDetailsPageSeekBarView.getChargeProgress()) {
                    if ((mDetailsPageSeekBarView.getChargeProgress() || mIsSeekBarChangePlay) && mPlaybackServiceBinder != null) {
                        mPlaybackServiceBinder.seekTo(mNowMsec);
                        mIsSeekBarChangePlay = false;
                    }
                    mDetailsPageSeekBarView.setChargeProgress(false);
                    mIsNotSliding = true;
                    setOffsetGoal(mNowMsec);
                }
                setWaveViewContentDescription();
            }

            @Override
            public void onStopTrackingTouch(WaveSeekBar seekBar) {
                Logger.d(TAG, "onStopTrackingTouch---");
                mStartTouch = false;
                showSeekBar();
                mHandler.removeMessages(130);
                mHandler.sendEmptyMessageDelayed(130, 3000L);
                if (mPlayerWrapper != null) {
                    int mNowMsec = (int) (seekBar.getProgress() * mFileDuration / seekBar.getMax() + 1.0F);
                    seekTo(mNowMsec);
                }
                setNeedUpdateSeekBar(true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWaveViewContentDescription();
                    }
                }, 100);
            }
        });
        if (AccessibilityUtils2.isAccessibilityEnabled(AppFeature.getAppContext())) {
            showSeekBar();
        }

        setAccessibilityDelegate(mDetailsPageSeekBarView);
    }

    /**
     * Rebuilds the seek bar's spoken description whenever it gains accessibility focus, so the
     * reading matches the current position.
     */
    private void setAccessibilityDelegate(View mView) {
        ViewCompat.setAccessibilityDelegate(mView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    setWaveViewContentDescription();
                }
                super.onInitializeAccessibilityEvent(host, event);
            }
        });
    }

    /**
     * Builds the seek bar description from a prefix, the current position and a formatted total,
     * then tells accessibility services that the content changed; it does nothing before the bar
     * is inflated.
     */
    private void setWaveViewContentDescription() {
        if (mDetailsPageSeekBarView != null) {
            String prefix = getResources().getString(2131624689);
            String current = DurationFormatter.format(getContext(), mPlayNowMsec / 1000);
            String total = String.format(Locale.getDefault(), getResources().getString(2131624687),
                    DurationFormatter.format(getContext(), (int) mFileDuration / 1000));
            mDetailsPageSeekBarView.setContentDescription(prefix + current + total);
            AccessibilityUtils.notifyContentChanged(mDetailsPageSeekBarView);
        }
    }

    /**
     * Sets the target offset, clamped to [0, mMaxPos]; ignored while dragging.
     */
    private void setOffsetGoalNoUpdate(int offset) {
        Logger.d(TAG, "setOffsetGoalNoUpdate offset=" + offset);
        if (mTouchDragging) {
            return;
        }
        mOffsetGoal = offset;
        // With mMaxPos 500 an offset of 620 becomes 500, and −30 becomes 0.
        if (mOffsetGoal > mMaxPos) {
            mOffsetGoal = mMaxPos;
        }
        if (mOffsetGoal < 0) {
            mOffsetGoal = 0;
        }
    }

    /**
     * Stops following playback and freezes the playhead where it is, with no fling; unless the
     * player state is 3, the frame loop is scheduled to wind down.
     */
    public void handlePlayPause() {
        if (mPlayerWrapper == null) {
            return;
        }
        mIsPlaying = false;
        mOffsetGoal = mOffset;
        mFlingVelocity = 0;
        sendUpdateDisplay();

        int mPlayState = mPlayerWrapper.getPlayState();
        if (mPlayState != 3) {
            removeHandler();
        }
    }

    /**
     * Stops following playback and schedules the frame loop to wind down.
     */
    public void handlePlayStop() {
        mIsPlaying = false;
        removeHandler();
    }

    /**
     * Restarts a 2-second timeout for message 101; each call pushes it back, so the frame loop
     * keeps running until 2 s pass without another call.
     */
    public void removeHandler() {
        if (mDetailsWaveHandler != null) {
            Message msg = mDetailsWaveHandler.obtainMessage(101);
            mDetailsWaveHandler.removeMessages(101);
            mDetailsWaveHandler.sendMessageDelayed(msg, 2000L);
        }
    }

    /**
     * Resets the range to the whole file, recomputes the one-second width and redraws with an
     * immediate jump; a positive growth ratio puts the goal back at the time saved in
     * onChangeArray.
     */
    public void resetWave(double val) {
        resetPositions();
        mIsNotSliding = true;
        stepByOneSecond = mDetailsPageFullWaveView.secondsToPixels(1.0);
        if (val > 0) {
            setOffsetGoalNoUpdate(mDetailsPageFullWaveView.millisecsToPixels(lastChangeCurrentTime));
        }
        sendUpdateDisplay();
        removeHandler();
    }

    /**
     * On the 2-second timeout it stops the frame loop, but only when not playing;
     * clearHandler(false) then falls back to the slow 3 s refresh while decoding continues.
     */
    private Handler mDetailsWaveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                if (!mIsPlaying) {
                    clearHandler(false);
                }
            }
        }
    };


    /**
     * Clears drag, offset, goal and fling, then resets with ratio 0 so no saved time is restored.
     */
    private void resetWaveDataStart() {
        mTouchDragging = false;
        mOffset = 0;
        mOffsetGoal = 0;
        mFlingVelocity = 0;
        resetWave(0);
    }

    private void resetPositions() {
        mStartPos = 0;
        mEndPos = mMaxPos;
        updateParameters();
    }

    /**
     * Converts the pixel range and playhead to milliseconds and writes them to the player wrapper.
     */
    private void updateParameters() {
        mPlayStartMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mStartPos);
        mPlayEndMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mEndPos);
        mPlayNowMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mOffset);
        setParameters(mPlayStartMsec, mPlayEndMsec, mPlayNowMsec);
    }

    /**
     * One animation step, run by the frame callback and by the fling scroller. It sets the goal
     * from playback, moves the offset by fling or easing, then publishes the time and redraws. It
     * is synchronized because both callers reach it.
     */
    private synchronized void updateDisplay() {
        Logger.d(TAG, "updateDisplay");
        if (mDetailsPageFullWaveView == null) {
            return;
        }
        // While playing and not dragged, the goal follows the service position, and reaching the
        // end of the range ends playback.
        if (mIsPlaying && !mTouchDragging) {
            int now = getCurrentPose();
            if (mDetailsPageFullWaveView != null) {
                setOffsetGoalNoUpdate(mDetailsPageFullWaveView.millisecsToPixels(now));
            }
            if (mPlayEndMsec > 0 && now >= mPlayEndMsec) {
                handlePlayComplete();
            }
        }

        if (!mTouchDragging) {
            // Fling step: velocity 400 moves 13 px and drops to 350; once the speed is 50 or less
            // it stops and playback resumes.
            int offsetDelta = mFlingVelocity;
            if (offsetDelta != 0) {
                offsetDelta /= 30;
                if (mFlingVelocity > 50) {
                    mFlingVelocity -= 50;
                } else if (mFlingVelocity < -50) {
                    mFlingVelocity += 50;
                } else {
                    mFlingVelocity = 0;
                    playAgain();
                }

                mOffset += offsetDelta;

                // A fling cannot pass the range edges; hitting one stops it and resumes playback
                // there.
                if (mOffset >= mEndPos) {
                    mOffset = mEndPos;
                    mFlingVelocity = 0;
                    playAgain();
                }
                if (mOffset <= mStartPos) {
                    mOffset = mStartPos;
                    mFlingVelocity = 0;
                    playAgain();
                }
                mOffsetGoal = mOffset;
            } else {
                // Easing: a gap of 200 px moves 20 px this pass, a gap of 5 px moves 1 px, so the
                // playhead slows as it nears the goal.
                offsetDelta = mOffsetGoal - mOffset;
                if (offsetDelta > 10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }
                mOffset += offsetDelta;
                if (mIsNotSliding) {
                    mOffset = mOffsetGoal;
                    mIsNotSliding = false;
                }
            }
        }

        // Only after data has loaded is the time derived from the offset and sent to the seek bar,
        // to the wrapper when not playing, to the listener and to the time view.
        if (isLoadFinish && mDetailsPageFullWaveView != null) {
            mPlayNowMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mOffset);
            if (isNeedUpdateSeekBar) {
                updateSeekBarProgress(mPlayNowMsec, mFileDuration);
            }

            if (!mIsPlaying) {
                setParameters(mPlayStartMsec, mPlayEndMsec, mPlayNowMsec);
            }
            if (updateTimeListener != null) {
                updateTimeListener.onTimeUpdate(mPlayNowMsec);
            }
            mDetailsPageEditPlayTimeView.setCurrentTime(mPlayNowMsec / 1000);
            mDetailsPageEditPlayTimeView.setContentDescription(
                    getResources().getString(R.string.sound_currenttime_for_tts)
                            + DurationFormatter.format(mActivity, mPlayNowMsec / 1000));

        }

        // The wave view always receives the current positions and is invalidated, even before
        // loading finishes.
        mDetailsPageFullWaveView.setParameters(mStartPos, mEndPos, mOffset);
        mDetailsPageFullWaveView.invalidate();
    }


    /**
     * Records mPlayNowMsec, not the argument, as the current time, and moves the seek bar through
     * the player wrapper only when the bar is visible.
     */
    public void updateSeekBarProgress(long mNowMsec, long mTotalMsec) {
        mCurrentTime = mPlayNowMsec;
        if (mPlayerWrapper != null && mDetailsPageSeekBarView != null && mDetailsPageSeekBarView.getVisibility() == View.VISIBLE) {
            mPlayerWrapper.updateProgress(mNowMsec, mTotalMsec);
        }
    }

    /**
     * Writes the range and position into mPlayerWrapper, which setWaveViewData must already have
     * supplied.
     */
    public void setParameters(int mStartMsec, int mEndMsec, int mPlayPosition) {
        mPlayerWrapper.startMsec = mStartMsec;
        mPlayerWrapper.currentMsec = mPlayPosition;
        mPlayerWrapper.endMsec = mEndMsec;
    }

    /**
     * Stops following playback and sets the goal to the range end, so later frames move the
     * playhead there before the loop winds down.
     */
    public void handlePlayComplete() {
        mIsPlaying = false;
        mOffsetGoal = mEndPos;
        sendUpdateDisplay();
        removeHandler();
    }

    private int trap(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos > mMaxPos) {
            return mMaxPos;
        }
        return pos;
    }

    /**
     * Skips 3 s forward, capped at the duration: at 58,500 ms in a 60,000 ms file the remaining
     * 1,500 ms is under 3,000, so it lands on 60,000. A nonzero getCurrentPose result replaces the
     * stored time first.
     */
    public void playFastThirdSecond(boolean is) {
        Logger.d(TAG, "playFastThirdSecond currentTime:" + mCurrentTime);
        Logger.d(TAG, "playFastThirdSecond mPlayerWrapper:" + mPlayerWrapper);
        int startPosition = getCurrentPose();
        Logger.d(TAG, "playFastThirdSecond getCurrentPose():" + startPosition);
        if (startPosition != 0) {
            mCurrentTime = startPosition;
        }
        ActionReporter.report("1");
        Logger.d(TAG, "playFastThirdSecond currentTime:" + mCurrentTime + " totalTime:" + mFileDuration);
        if (mFileDuration - mCurrentTime >= 3000) {
            mCurrentTime += 3000;
        } else {
            mCurrentTime = (int) mFileDuration;
        }

        Logger.d(TAG, "playFastThirdSecond1 currentTime:" + mCurrentTime);
        Logger.d(TAG, "playFastThirdSecond1 mPlayerWrapper:" + mPlayerWrapper);
        if (mPlayerWrapper != null) {
            if (mPlaybackServiceBinder != null) {
                mPlaybackServiceBinder.seekTo(mCurrentTime);
            }
            Logger.d(TAG, "playFastThirdSecond1 getCurrentPose():" + startPosition);
            mPlayerWrapper.updateProgress(mCurrentTime, mPlayerWrapper.durationMsec);
        }
        // true makes the wave jump to the new time, false lets it move there over several frames.
        if (is) {
            setOffsetGoalNotSliding(mCurrentTime);
        } else {
            setOffsetGoal(mCurrentTime);
        }
    }

    /**
     * Skips 3 s back, floored at zero: 10,000 ms becomes 7,000, while 2,000 ms becomes 0.
     */
    public void playBackThirdSecond(boolean is) {
        Logger.d(TAG, "mPlayBackListener currentTime:" + mCurrentTime);
        Logger.d(TAG, "mPlayBackListener mPlayerWrapper:" + mPlayerWrapper);
        int startPosition = getCurrentPose();
        Logger.d(TAG, "mPlayBackListener getCurrentPose():" + startPosition);
        if (startPosition != 0) {
            mCurrentTime = startPosition;
        }
        ActionReporter.report("2");
        if (mCurrentTime > 3000) {
            mCurrentTime = mCurrentTime - 3000;
        } else {
            mCurrentTime = 0;
        }

        if (mPlayerWrapper != null) {
            seekTo(mCurrentTime);
            mPlayerWrapper.updateProgress(mCurrentTime, mPlayerWrapper.durationMsec);
        }
        if (is) {
            setOffsetGoalNotSliding(mCurrentTime);
        } else {
            setOffsetGoal(mCurrentTime);
        }
    }

    @Override
    public void waveformTouchStart(int status, float x) {
        handlePlayPause();
        showWaveViewSeekBar(true, false, false);
        mTouchDragging = true;
        mTouchStart = x;
        mLeftMoving = (int) x;
        switch (status) {
            case 1:
                mTouchInitialOffset = mOffset;
                mFlingVelocity = 0;
                break;
            case 2:
                mTouchInitialStartPos = mStartPos;
                break;
            case 3:
                mTouchInitialEndPos = mEndPos;
                break;
            default:
                break;
        }
    }

    @Override
    public void waveformFling(float x) {
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        mFlingVelocity = (int) (-x);
        if (mScroller == null) {
            return;
        }
        mScroller.fling(mLeftMoving, mLeftMoving + mFlingVelocity, mFlingVelocity,
                0, mMaxPos, 0, 0, 0, 0, 0, 0, 0);
        mScroller.setListener(new ScrollListener() {
            @Override
            public void stop() {
            }

            @Override
            public void onScroll() {
                mLeftMoving = mScroller.getCurrX();
                updateDisplay();
            }
        });
    }

    @Override
    public void waveformTouchMove(int status, float x) {
        switch (status) {
            case 1:
                // Content moves against the finger: touch at 200 moving to 150 with base offset
                // 1000 gives 1050. The value is not clamped here; waveformTouchEnd springs it
                // back.
                mOffset = (int) (mTouchInitialOffset + (mTouchStart - x));

                break;
            case 2:
                // The start edge follows the finger, is held inside the file and at least one
                // second before the end; with a step of 50 and end 400, dragging it to 380 gives
                // 350. The playhead is pushed along if the edge passes it.
                mStartPos = trap((int) (mTouchInitialStartPos + (x - mTouchStart)));
                if (mStartPos < 0) {
                    mStartPos = 0;
                } else if (mEndPos - mStartPos <= stepByOneSecond) {
                    mStartPos = mEndPos - stepByOneSecond;
                }

                if (mOffset < mStartPos) {
                    mOffset = mStartPos;
                }
                break;

            case 3:
                // Mirror of the start edge: the end stays inside the file and at least one second
                // after the start, and pulls the playhead back with it.
                mEndPos = trap((int) (mTouchInitialEndPos + (x - mTouchStart)));
                if (mEndPos > mMaxPos) {
                    mEndPos = mMaxPos;
                } else if (mEndPos - mStartPos <= stepByOneSecond) {
                    mEndPos = mStartPos + stepByOneSecond;
                }

                if (mOffset > mEndPos) {
                    mOffset = mEndPos;
                }
                break;
            default:
                break;
        }
        // Each move converts the positions to milliseconds, redraws and keeps the seek bar
        // visible.
        updateParameters();
        sendUpdateDisplay();
        showWaveViewSeekBar(true, false, false);
    }

    @Override
    public void waveformTouchEnd() {
        Logger.d(TAG, "<waveformTouchEnd>, mStartPos: " + mStartPos + ",mEndPos: " + mEndPos + ",mOffset: " + mOffset);
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        if (mFlingVelocity == 0) {
            playAgain();
        }
        showWaveViewSeekBar(false, false, false);
        if (mOffset < mStartPos) {
            springback(mOffset, mStartPos);
        } else if (mOffset > mEndPos) {
            springback(mOffset, mEndPos);
        }
    }

    /**
     * Animates the playhead from curPos toward the range edge through the scroller; within 5 px of
     * the edge it snaps onto it, and when the spring stops the offset is set inside the range and
     * a redraw is posted.
     */
    private void springback(int curPos, int mPos) {
        Logger.d(TAG, "springback newx:" + curPos + " oldx:" + mPos);
        if (mScroller == null) {
            return;
        }
        mScroller.startSpring(curPos, mPos);
        mScroller.setListener(new ScrollListener() {
            @Override
            public void stop() {
                if (mOffset <= mStartPos) {
                    mOffset = 0;
                    mOffsetGoal = 0;
                }
                if (mOffset >= mEndPos) {
                    mOffset = mEndPos;
                    mOffsetGoal = mOffset;
                }
                sendUpdateDisplay();
            }

            @Override
            public void onScroll() {
                // Only positions outside the range move the playhead; once the spring value is
                // back inside, the offset is left as it is.
                int currentPos = mScroller.getCurrX();
                if (currentPos < mStartPos) {
                    if (Math.abs(currentPos - mStartPos) < 5) {
                        mOffset = mStartPos;
                    } else {
                        mOffset = currentPos;
                    }

                } else if (currentPos > mEndPos) {
                    if (Math.abs(currentPos - mEndPos) < 5) {
                        mOffset = mEndPos;
                    } else {
                        mOffset = currentPos;
                    }
                }

                Logger.d(TAG, "springback mOffset:" + mOffset + " mScroller.getCurrX():" + mScroller.getCurrX());
                if (null != mDetailsPageFullWaveView) {
                    mDetailsPageFullWaveView.setParameters(mStartPos, mEndPos, mOffset);
                    mDetailsPageFullWaveView.invalidate();
                }
            }
        });
    }

    /**
     * Same as setOffsetGoal but with an immediate jump instead of easing.
     */
    public void setOffsetGoalNotSliding(int offset) {
        Logger.w(TAG, "---<OnLrcItemClickListener>---：" + offset);
        mIsNotSliding = true;
        setOffsetGoal(offset);
    }

    /**
     * Seeks to the wrapper's stored position when its status is nonzero, then, only if the caller
     * marked playback as wanted, starts the service when its state is 4 and resumes following
     * playback.
     */
    public void playAgain() {
        if (mPlaybackServiceBinder == null || mPlayerWrapper == null) {
            return;
        }
        if (mPlayerWrapper.getPlayerStatus() != 0) {
            // Resume from the last known position, or from the start if there is none
            int currentMsec = mPlayerWrapper.currentMsec;
            seekTo(Math.max(currentMsec, 0));
        }
        Logger.d(TAG, "playAgain mOutIsPlay:" + mOutIsPlay + " getPlaybackState:" + mPlaybackServiceBinder.getPlaybackState());
        if (mOutIsPlay) {
            if (4 == mPlaybackServiceBinder.getPlaybackState()) {
                mPlaybackServiceBinder.play();
            }
            onPlay();
        }
    }

    public void seekTo(int nowMsec) {
        if (mPlaybackServiceBinder != null) {
            mPlaybackServiceBinder.seekTo(nowMsec);
        }
    }

    /**
     * Cancels only animators that are running and drops them, so the start methods skip them
     * afterwards.
     */
    private void cancelAnimator() {
        if (mRecViewCompressAnimator != null && mRecViewCompressAnimator.isRunning()) {
            mRecViewCompressAnimator.cancel();
            mRecViewCompressAnimator = null;
        }

        if (mRecViewExpandAnimator != null && mRecViewExpandAnimator.isRunning()) {
            mRecViewExpandAnimator.cancel();
            mRecViewExpandAnimator = null;
        }
    }

    /**
     * Stops the frame loop; true drops every mHandler message, while false restarts the slow 3 s
     * refresh as long as decoding has not completed.
     */
    private void clearHandler(boolean is) {
        if (mDetailsWaveHandler != null) {
            mChoreographer.removeFrameCallback(frameCallback);
            if (is) {
                mHandler.removeCallbacksAndMessages(null);
            } else {
                if (!isLoadWaveCompleted) {
                    mHandler.sendEmptyMessageDelayed(131, 3000);
                } else {
                    mHandler.removeCallbacksAndMessages(131);
                }
            }
        }
    }

    public void setUpdateTimeListener(TimeUpdateListener updateTimeListener) {
        this.updateTimeListener = updateTimeListener;
    }

    /**
     * Inflates the seek bar if needed, and when it turns visible posts a null Bundle on the
     * "detail_dismiss_pop_setting" LiveDataBus channel.
     */
    public void showSeekBar() {
        if (mDetailsPageSeekBarView == null) {
            initSeekBarView();
        }
        if (mDetailsPageSeekBarView != null && mDetailsPageSeekBarView.getVisibility() != VISIBLE) {
            mDetailsPageSeekBarView.setVisibility(VISIBLE);
            LiveDataBus.getInstance().with("detail_dismiss_pop_setting", Bundle.class).setValue(null);
        }
    }

    public void hideSeekBar() {
        if (mDetailsPageSeekBarView != null) {
            mDetailsPageSeekBarView.setVisibility(GONE);
        }
    }

    @Override
    public void setMaxGain(int maxAmplitude) {
        if (mDetailsPageFullWaveView != null) {
            mDetailsPageFullWaveView.setMaxGain(maxAmplitude);
        }
    }

    public void setRecordBtnVisibility(boolean visibility) {

    }

    public int getMaxAmplitude() {
        return 0;
    }

    public long getLastClickTime() {
        return 0;
    }

    public int getSampleLength() {
        return 0;
    }

    /**
     * Frame loop body: re-posts itself with a delay of round(25 − 1000 / refresh rate) + 1 ms, so
     * 9 ms at 60 Hz and 18 ms at 120 Hz, which keeps updates about 25 ms apart, then runs
     * updateDisplay.
     */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            int refreshRate = Math.round(
                    ((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE))
                            .getDisplay(Display.DEFAULT_DISPLAY)
                            .getMode()
                            .getRefreshRate());
            // Removing before re-posting leaves exactly one pending copy of the callback.
            mChoreographer.removeFrameCallback(this);

            mChoreographer.postFrameCallbackDelayed(
                    this,
                    Math.round(25.0F - (1000f / refreshRate)) + 1);

            updateDisplay();
        }
    };

    public void setPlaybackControllerBinder(PlaybackServiceBinder mPlayerController) {
        this.mPlaybackServiceBinder = mPlayerController;
    }


    /**
     * 设置详情页界面数据
     *
     * @param mActivity     activity
     * @param mMainBundle   bundle
     * @param mPlayerWrapper 播放实体
     * @param mPageTypeRecorder 详情页类型
     */
    public void setWaveViewData(Activity mActivity, Bundle mMainBundle, PlayerWrapper mPlayerWrapper, int mPageTypeRecorder) {
        // The activity, bundle and wrapper are stored before the null checks, so a missing bundle
        // or path leaves them set but skips loading, animators and observers.
        this.mActivity = mActivity;
        this.mMainBundle = mMainBundle;
        this.mPlayerWrapper = mPlayerWrapper;
        mPageType = mPageTypeRecorder;
        recConfigFile = new RecordStorageConfig(getContext());
        if (this.mMainBundle == null) {
            return;
        }
        mNotesRecFileId = this.mMainBundle.getInt("RecListViewFileId");
        mFilePath = this.mMainBundle.getString("FileIdToPath");
        mFileDuration = this.mMainBundle.getLong("FileDuration");
        if (mFilePath == null) {
            return;
        }
        // Positions start at zero for the new file; mMaxPos stays zero until
        // finishOpeningSoundFile derives it from the duration.
        mMaxPos = 0;
        mOffset = 0;
        mOffsetGoal = 0;
        mCurrentTime = 0;
        initTime();
        // Starts the frame loop and its 2-second wind-down timeout, then sizes the views for the
        // current window.
        sendUpdateDisplay();
        removeHandler();
        loadFragmentByConfigChange();

        Logger.d(TAG, "<onCreate> recordViewHeight: animatorHeight:" + animatorHeight);
        // Both animators run from 0 to 1 over 350 ms on the same cubic Bézier curve.
        mInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1);
        mRecViewCompressAnimator = ValueAnimator.ofFloat(0, 1);
        mRecViewCompressAnimator.setInterpolator(mInterpolator);
        mRecViewCompressAnimator.setDuration(350L);
        mRecViewCompressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDetailsPageFullWaveView == null) {
                    return;
                }
                if (multiWindowViewModel!=null && multiWindowViewModel.isCompactWindow()) {
                    return;
                }
                float progress = (float) animation.getAnimatedValue();
                // The height shrinks from the expanded to the compressed value: with 600 and 200,
                // progress 0.5 gives 600 − 400 × 0.5 = 400.
                float recordViewHeight = animatorHeight - (animatorHeight - mRecordViewCompressHeight) * progress;
                LayoutParams recordViewRelativeLayout = (LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
                recordViewRelativeLayout.height = (int) recordViewHeight;
                mDetailsPageFullWaveView.setLayoutParams(recordViewRelativeLayout);
                Logger.d(TAG, "<onCreate> CompressAnimator: recordViewHeight:" + recordViewHeight);
                mDetailsPageEditPlayTimeView.setTimeTextSize(getResources().getDimensionPixelSize(2131166144));
                mDetailsPageTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(2131166146));
            }
        });


        mRecViewExpandAnimator = ValueAnimator.ofFloat(0, 1);
        mRecViewExpandAnimator.setInterpolator(mInterpolator);
        mRecViewExpandAnimator.setDuration(350L);
        mRecViewExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDetailsPageFullWaveView == null) {
                    return;
                }
                if (multiWindowViewModel!=null && multiWindowViewModel.isCompactWindow()) {
                    return;
                }
                float progress = (float) animation.getAnimatedValue();
                // The reverse interpolation: with 200 and 600, progress 0.25 gives 200 + 400 ×
                // 0.25 = 300.
                float recordViewHeight = mRecordViewCompressHeight + (animatorHeight - mRecordViewCompressHeight) * progress;
                LayoutParams recordViewRelativeLayout = (LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
                recordViewRelativeLayout.height = (int) recordViewHeight;
                Logger.d(TAG, "<onCreate> recordViewHeight: " + recordViewHeight + ",progress:" + progress + ",mRecordViewCompressHeight:" + mRecordViewCompressHeight + ",animatorHeight:" + animatorHeight);
                mDetailsPageFullWaveView.setLayoutParams(recordViewRelativeLayout);
                mDetailsPageEditPlayTimeView.setTimeTextSize(getResources().getDimensionPixelSize(2131166143));
                mDetailsPageTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(2131166145));
            }
        });

        if (mDetailsPageSeekBarView != null) {
            mDetailsPageSeekBarView.setProgress(0);
        }
        // Cleared until the decoder delivers data, so updateDisplay does not push times for the
        // previous file meanwhile.
        isLoadFinish = false;
        if (mPlayerWrapper != null) {
            mPlayerWrapper.updateProgress(mPlayerWrapper.currentMsec, mPlayerWrapper.durationMsec);
        }
        // The scroller drives both flings and the spring-back of the playhead.
        mScroller = new ScrollHelper(mActivity);
        mScroller.setSpringEnabled(true);
        // Two accessibility settings are observed on the main handler so the seek bar can follow
        // them; onDestroy unregisters the observer.
        mContentObserver = new AccessibilityContentObserver(mHandler);

        AppFeature.getAppContext().getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED),
                false, mContentObserver);
        AppFeature.getAppContext().getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
                false, mContentObserver);
    }

    /**
     * When the service is active and not in state 3, the playhead snaps to the real position;
     * states 5 and 6 move the playhead to the range end unless it is already going there.
     */
    public void onResume() {
        Logger.d(TAG, "---<onResume>---");
        mDetailsPageEditPlayTimeView.setRefreshTimeView(true);
        if (mPlaybackServiceBinder != null && PlaybackStateUtils.isActive(mPlaybackServiceBinder.getPlaybackState()) && 3 != mPlaybackServiceBinder.getPlaybackState()) {
            mOffset = mDetailsPageFullWaveView.millisecsToPixels(getCurrentPose());
            setOffsetGoalNoUpdate(mOffset);
        }
        // Checks 100 ms later whether accessibility still requires the seek bar.
        mHandler.sendEmptyMessageDelayed(130, 100);
        if (mPlaybackServiceBinder != null && (5 == mPlaybackServiceBinder.getPlaybackState() || 6 == mPlaybackServiceBinder.getPlaybackState())) {
            if (mOffsetGoal != mEndPos) {
                handlePlayComplete();
            }
        }
    }

    /**
     * Returns −1 without a service or wrapper. An active service gives its position, state 6 gives
     * the full duration and any other state the wrapper's start; the result is also stored in the
     * wrapper, and in mCurrentTime for the first two cases.
     */
    public int getCurrentPose() {
        int now = 0;
        if (mPlaybackServiceBinder == null || mPlayerWrapper == null) {
            Logger.e(TAG, "getCurrentPose mPlaybackServiceBinder" + mPlaybackServiceBinder + " mPlayerWrapper:" + mPlayerWrapper);
            return -1;
        }
        if (PlaybackStateUtils.isActive(mPlaybackServiceBinder.getPlaybackState())) {
            now = mPlaybackServiceBinder.getCurrentPosition();
            mCurrentTime = now;
        } else if (mPlaybackServiceBinder.getPlaybackState() == 6) {
            now = (int) mFileDuration;
            mCurrentTime = now;
        } else {
            now = mPlayerWrapper.startMsec;
        }
        Logger.d(TAG, "getCurrentPose currentPosition:" + now + " mCurrentTime:" + mCurrentTime);
        mPlayerWrapper.currentMsec = now;
        return now;
    }

    /**
     * Stops the frame loop but keeps the slow refresh going while decoding continues.
     */
    public void onPause() {
        clearHandler(false);
    }

    /**
     * Unregisters the observer and stops the animators; clearing the wave view makes later
     * finishOpeningSoundFile and updateDisplay calls return early, and both handlers are emptied.
     */
    public void onDestroy() {
        Logger.d(TAG, "---<onDestroy>---");
        if (mContentObserver != null) {
            AppFeature.getAppContext().getContentResolver().unregisterContentObserver(mContentObserver);
        }
        cancelAnimator();
        isLoadFinish = false;
        mDetailsPageFullWaveView = null;
        clearHandler(true);
        mHandler.removeCallbacksAndMessages(null);
        mDetailsWaveHandler.removeCallbacksAndMessages(null);
    }

    public WaveSeekBar getDetailsPageSeekBarView() {
        return mDetailsPageSeekBarView;
    }

    /**
     * Any change to the watched accessibility settings posts message 130 after 300 ms, which shows
     * or hides the seek bar for the new state.
     */
    private class AccessibilityContentObserver extends ContentObserver {
        AccessibilityContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.d(TAG, "AccessibilityContentObserver onChange");
            mHandler.sendEmptyMessageDelayed(130, 300);
        }
    }

    /**
     * Applies fixed text sizes and a top margin for the wave in the multi-window layout and clears
     * the time view's margin.
     */
    public void changeMultiWindowLayout(int config) {
        if (mDetailsPageEditPlayTimeView != null) {
            mDetailsPageEditPlayTimeView.setTimeTextSize(getResources().getDimensionPixelSize(2131165718));
            mDetailsPageTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(2131165716));
        }
        int height = getResources().getDimensionPixelSize(2131165717);

        RelativeLayout.LayoutParams waveLayoutParams = (LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
        waveLayoutParams.setMargins(0, height, 0, 0);
        mDetailsPageFullWaveView.setLayoutParams(waveLayoutParams);

        LayoutParams timeViewRelativeLayout = (LayoutParams) mDetailsPageEditPlayTimeView.getLayoutParams();
        timeViewRelativeLayout.setMargins(0, 0, 0, 0);
        mDetailsPageEditPlayTimeView.setLayoutParams(timeViewRelativeLayout);
    }

    /**
     * Sets the wave view height directly, outside the animators.
     */
    public void setMultiWaveHeight(int defaultHeight) {
        LayoutParams recordViewRelativeLayout = (LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
        recordViewRelativeLayout.height = defaultHeight;
        mDetailsPageFullWaveView.setLayoutParams(recordViewRelativeLayout);
    }

    public void setIsPlaying(boolean isPlay) {
        // Read by playAgain to decide whether to resume playback after a touch or fling.
        mOutIsPlay = isPlay;
    }

    /**
     * Replaces the wave view's marks, unless onDestroy has already cleared it.
     */
    public void updateMarkList(List<Long> datac) {
        if (null == mDetailsPageFullWaveView) {
            return;
        }
        mDetailsPageFullWaveView.setMarkList(datac);
    }

    public void setWaveDataListener(WaveDataListener listener) {
        this.mWaveDataListener = listener;
    }

    /**
     * Makes updateDisplay follow the service position and starts the frame loop.
     */
    public void onPlay() {
        mIsPlaying = true;
        sendUpdateDisplay();
    }

    /**
     * Showing happens at once; otherwise message 130 runs 3 s later and hides the bar unless
     * accessibility is on.
     */
    public void showWaveViewSeekBar(boolean show, boolean anim, boolean multiWaveAnim) {
        if (show) {
            showSeekBar();
        } else {
            mHandler.sendEmptyMessageDelayed(130, 3000);
        }
    }

    public void setFilePath(String filepath) {
        this.mFilePath = filepath;
    }

    public void setMultiWindowViewModel(MultiWindowViewModel multiWindowViewModel) {
        this.multiWindowViewModel = multiWindowViewModel;
    }

    public void setWaveVisible(int visibility) {
        if (mDetailsPageFullWaveView != null) {
            mDetailsPageFullWaveView.setVisibility(visibility);
        }
    }

    /**
     * Starts the collapse only if not already started, and schedules a seek-bar visibility check.
     */
    public void startWaveViewCompressAnim() {
        if (mRecViewCompressAnimator != null && !mRecViewCompressAnimator.isStarted()) {
            Logger.d(TAG, "startWaveViewCompressAnim");
            showWaveViewSeekBar(false, true, false);
            mRecViewCompressAnimator.start();
        }
    }

    /**
     * Expansion runs only for files the support check accepts, with the same mode rule as
     * elsewhere.
     */
    public void startWaveViewExpandAnim() {
        if (AccessibilityUtils.isRecordFileSupported(mNotesRecFileId, 2 != mPageType ? 0 : 2)) {
            if (mRecViewExpandAnimator != null && !mRecViewExpandAnimator.isStarted()) {
                showWaveViewSeekBar(false, true, true);
                mRecViewExpandAnimator.start();
            }
        }
    }

    /**
     * true resumes following playback when the service state is 3; false pauses following through
     * handlePlayPause.
     */
    public void setNeedUpdateSeekBar(boolean needUpdateSeekBar) {
        isNeedUpdateSeekBar = needUpdateSeekBar;
        if (isNeedUpdateSeekBar) {
            if (null != mPlaybackServiceBinder && 3 == mPlaybackServiceBinder.getPlaybackState()) {
                onPlay();
            }
        } else {
            handlePlayPause();
        }
    }

    /**
     * Converts milliseconds to pixels and sets a clamped goal, then starts the frame loop; the
     * wind-down timeout is scheduled only when not playing.
     */
    public void setOffsetGoal(int offset) {
        Logger.d(TAG, "setOffsetGoal offset=" + offset);
        if (mDetailsPageFullWaveView == null) {
            return;
        }
        setOffsetGoalNoUpdate(mDetailsPageFullWaveView.millisecsToPixels(offset));
        sendUpdateDisplay();
        if (!mIsPlaying) {
            removeHandler();
        }
    }

    /**
     * Passes the measured width to the wave view, if it still exists.
     */
    public void setWaveMeasuredWidth(int measuredWidth) {
        if (mDetailsPageFullWaveView != null) {
            mDetailsPageFullWaveView.setmMeasuredWidth(measuredWidth);
        }
    }
}
