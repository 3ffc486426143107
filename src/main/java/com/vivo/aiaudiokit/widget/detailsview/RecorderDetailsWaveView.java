/*
 * Displays a recording's waveform together with the current play time and the total duration. It
 * keeps the wave's scroll position in step with playback, touch drags, flings, the seek bar and
 * the 3-second skip buttons. Positions are kept as pixels (mStartPos, mEndPos, mOffset,
 * mOffsetGoal, mMaxPos), which the wave view converts to and from milliseconds. A Choreographer
 * frame callback keeps calling updateDisplay, which follows the binder's play position or eases
 * mOffset toward mOffsetGoal. It then pushes the result into the wave view, the time labels and
 * the PlayerWrapper. Decoder callbacks deliver the wave array and, after a short delay,
 * finishOpeningSoundFile installs it and recomputes mMaxPos. setDetailPageViewModel and
 * setMultiWindowViewModel must come before setWaveViewData, whose layout pass dereferences both;
 * setWaveViewData supplies the PlayerWrapper, duration, animators, scroller and settings observer.
 */
package com.vivo.aiaudiokit.widget.detailsview;

import android.animation.ValueAnimator;
import android.annotation.Nullable;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import scroll.FlingScroller;
import app.motion.ScrollCallback;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.android.bbksoundrecorder.view.widget.WaveSeekBar;
import com.vivo.aiaudiokit.widget.time.TimeView;
import com.vivo.recordbase.core.constant.PlayStateConstants;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import binder.PlaybackServiceBinder;

import app.melbelia.ConfigManager;

import player.PlayerWrapper;


import callbacks2.WaveformTouchListener;
import callbacks2.DoneCallback;
import callbacks2.LongCallback;

import app.ui.AccessibilityUtils;

import app.storage.RecordStorageConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicIntegerArray;

import app.audiowave.AudioWaveDecoder;

import audio.decode.WaveformListener;

import recordplay.playback.PlaybackManager;

public class RecorderDetailsWaveView extends RelativeLayout implements WaveformTouchListener, WaveformListener {
    private static final String TAG = "RecorderDetailsWaveView";
    /**
     * Answers whether the big wave is shown, whether the page is full screen and which mark times
     * exist; the skip buttons also push the new position into it through setTotalDuration.
     */
    private BaseDetailPageViewModel detailPageViewModel;
    /**
     * Expanded wave height in pixels, chosen per device and window configuration by
     * loadFragmentByConfigChange; the expand animator ends at this height and the compress
     * animator starts from it.
     */
    private int animatorHeight;
    private TextView mDetailsPageTotalView;
    private TimeView mDetailsPageEditPlayTimeView;
    private WaveSeekBar mDetailsPageSeekBarView;
    private ValueAnimator mRecViewCompressAnimator; // 波形图由大变小动画
    private ValueAnimator mRecViewExpandAnimator; // 波形图由小变大动画
    /**
     * While true and not dragging, each frame takes its target from the playback position instead
     * of the last goal; set by onPlay and cleared by handlePlayPause, handlePlayComplete and
     * handlePlayStop.
     */
    public boolean mIsPlaying;
    /**
     * Play intent supplied from outside through setIsPlaying; playAgain resumes playback and frame
     * following only when it is true.
     */
    private boolean mOutIsPlay;
    private WaveViewDetails mDetailsPageFullWaveView;
    /**
     * Selection start, end and current position in milliseconds, derived from the pixel fields
     * through the wave view and copied into the PlayerWrapper by setParameters.
     */
    public int mPlayStartMsec;
    public int mPlayEndMsec;
    public int mPlayNowMsec;
    private Context mContext;
    private PlaybackServiceBinder mPlaybackServiceBinder;
    private PlayerWrapper mPlayerWrapper;
    /**
     * Told through onDone at the end of finishOpeningSoundFile, but only while the wave is not
     * following playback.
     */
    private DoneCallback mWaveDataListener;

    /**
     * Receives mPlayNowMsec on every frame after loading, except while a skip button's jump is
     * still being applied.
     */
    private LongCallback updateTimeListener;

    private int mStartPos;//波形的开始位置，第一次是0
    private int mMaxPos;//表示整个音频波形图总的像素点
    private int mEndPos;//等于波形图总长度
    private int mOffset;//表示滑动的偏移位置，换言之就是滑动到的位置，初始位置是0
    /**
     * Length of the previous wave array; onChangeArray divides the new length by it as a double,
     * so a zero here gives infinity or NaN rather than an exception, and only a positive ratio
     * makes resetWave restore the old position.
     */
    private int lastWaveArrayLength;

    /**
     * Fling speed in pixels; while nonzero, each frame moves mOffset by a thirtieth of it and
     * reduces its magnitude by 50.
     */
    private int mFlingVelocity;
    private String mFilePath;
    /**
     * Last known play position in milliseconds; the skip buttons step from it and onChangeArray
     * saves it so the offset can be restored after the array grows.
     */
    private int mCurrentTime;
    /**
     * Pixel offset that updateDisplay moves mOffset toward; setOffsetGoalNoUpdate keeps it within
     * 0 to mMaxPos.
     */
    private int mOffsetGoal;
    /**
     * Millisecond position that getCurrentPose falls back to when the binder is not playing this
     * file, set by the skip buttons and setOffsetGoalNotSliding.
     */
    private int mNotSlidingTime;
    private int mTouchInitialOffset;//滑动开始前的偏移位置
    /**
     * While true, updateDisplay leaves mOffset to the touch handlers, and setOffsetGoalNoUpdate
     * ignores new goals.
     */
    private boolean mTouchDragging;
    /**
     * X coordinate at touch down; each move is measured relative to it, not to the previous move.
     */
    private float mTouchStart;
    private int mTouchInitialStartPos;//开始播放的开始位置，第一次是0
    private int mTouchInitialEndPos;//触摸开始时的结束位置
    /**
     * Allows one seek-bar change to be forwarded to playback as a seek; cleared after that seek.
     */
    public boolean mIsSeekBarChangePlay = true;
    /**
     * One-shot flag: the next loadFragmentByConfigChange clears it and returns without touching
     * the layout.
     */
    private boolean stopListenConfigChange;
    @Nullable
    private AudioWaveDecoder mAudioDecode;

    /**
     * X position that the fling starts from, taken from the touch-down point and then from the
     * scroller's current position on each update.
     */
    private int mLeftMoving;
    private FlingScroller mScroller;

    /**
     * One-shot flag: on the next non-fling frame, mOffset jumps straight to mOffsetGoal instead of
     * easing, and the flag is cleared.
     */
    private boolean mIsNotSliding;

    /**
     * Smallest pixel gap kept between the start and end handles, recomputed from the wave view's
     * scale in resetWave.
     */
    private int stepByOneSecond; //一秒钟所占像素
    /**
     * Play position saved when the wave array changes; resetWave converts it back to pixels to put
     * the view where it was.
     */
    private int lastChangeCurrentTime;
    private int mRecordViewCompressHeight; //   波形图收起时的高度
    /**
     * Total-time text size in pixels while the wave is expanded; loadFragmentByConfigChange sets
     * it, and the expand animator and layout pass apply it.
     */
    private int totalTimeTextSize;
    private int totalTimeTextCompressSize; //   波形图初始变小的文字尺寸
    private PathInterpolator mInterpolator;
    private boolean isLoadFinish; //文件是否读取完成
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; user progress changes move
     * playback only while it is set.
     */
    private boolean mStartTouch;
    private MultiWindowViewModel multiWindowViewModel;
    /**
     * A value of 1 selects the panel wave heights in loadFragmentByConfigChange.
     */
    private int useMapType;
    private Uri mUri;
    private Uri mContentUri;
    private AccessibilityContentObserver mContentObserver;
    /**
     * Recording length in milliseconds, read from the bundle; it bounds the wave width, the skip
     * buttons and seek-bar mapping.
     */
    private long mFileDuration;
    /**
     * Wave samples shared with the decoder, which keeps filling it; it is handed to the wave view
     * in finishOpeningSoundFile.
     */
    private AtomicIntegerArray mAtomicIntegerArray;
    /**
     * Set by the skip buttons; while set, frames stop pushing positions to the PlayerWrapper, the
     * listener and the time label. It is cleared by a playing frame, by reaching offset 0 or
     * mMaxPos, or by message 101.
     */
    private boolean mTouchFastOrBackBtn;
    private Choreographer mChoreographer;
    /**
     * False while the user drags the seek bar, so frames don't overwrite its progress.
     */
    private boolean isNeedUpdateSeekBar = true;
    /**
     * Set when the decoder reports completion; while false, clearHandler keeps a 3-second refresh
     * loop running so incoming wave data still gets drawn.
     */
    private boolean isLoadWaveCompleted;
    RecordStorageConfig recConfigFile;

    public RecorderDetailsWaveView(Context context) {
        this(context, null);
    }

    public RecorderDetailsWaveView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RecorderDetailsWaveView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        // Views are inflated during construction, so the child view fields are ready before any
        // setter is called.
        mContext = context;
        initViews(context);
    }

    /**
     * Inflates the layout into this RelativeLayout and wires the wave view's touch callbacks to
     * this class. The seek bar is inflated now only when accessibility is active; otherwise
     * showSeekBar inflates it later.
     */
    private void initViews(Context context) {
        RecorderLog.logDebug(TAG, "initViews ");
        View view = LayoutInflater.from(context).inflate(R.layout.recorder_details_wave_view, this, true);
        view.setFocusable(false);
        mDetailsPageFullWaveView = view.findViewById(R.id.detail_page_full_wave_view);
        mDetailsPageEditPlayTimeView = view.findViewById(R.id.detail_page_edit_play_time);
        mDetailsPageTotalView = view.findViewById(R.id.detail_page_total_time);

        mDetailsPageEditPlayTimeView.setTimeTypeface(FontUtils2.getWeightedTypeface(65, 0));
        FontUtils2.setTypefaceWithWeight(mDetailsPageTotalView, 60);
        mDetailsPageFullWaveView.setListener(this);
        // Caps the total-time label's font scaling, so a large system font doesn't overflow the
        // header.
        SystemFontScale.limitTextViewFontSize(context, mDetailsPageTotalView, 4);
        mChoreographer = Choreographer.getInstance();
        if (AccessibilityUtils.isAccessibilityActive(getContext())) {
            initSeekBarView();
        }
    }


    /**
     * Formats mFileDuration as hh:mm:ss above one hour and as mm:ss otherwise. For example,
     * 3,725,000 ms is 3725 s, shown as 01:02:05, and 125,000 ms is shown as 02:05.
     */
    private void initTime() {
        String totalText;
        int totalSeconds = (int) mFileDuration / 1000;
        if (mFileDuration > 60 * 60 * 1000) { // 超过1个小时
            totalText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
        } else {
            totalText = String.format(Locale.getDefault(), "%02d:%02d", totalSeconds % 3600 / 60, totalSeconds % 60);
        }
        mDetailsPageTotalView.setText(totalText);
        // Talkback reads the total as spoken time rather than the digit string.
        mDetailsPageTotalView.setContentDescription(getResources().getString(R.string.talkback_total_time) +
                DateTimeUtils.formatTalkbackTime(mContext, (int) mFileDuration / 1000));
    }


    /**
     * Resumes after a drag or fling. It first seeks playback to the PlayerWrapper's current
     * position, clamped at 0 and only when the wrapper reports a nonzero duration. Then, if play
     * was requested, it restarts the player when the binder reports state 4 and marks the wave as
     * following playback.
     */
    public void playAgain() {
        if (mPlaybackServiceBinder == null || mPlayerWrapper == null) {
            return;
        }
        if (mPlayerWrapper.getDuration() != 0) {
            seekTo(Math.max(mPlayerWrapper.currentPosition, 0));
        }
        RecorderLog.logDebug(TAG, "playAgain mOutIsPlay:" + mOutIsPlay + " getPlaybackState:" + mPlaybackServiceBinder.getPlaybackState());
        if (mOutIsPlay) {
            if (4 == mPlaybackServiceBinder.getPlaybackState()) {
                PlaybackManager.getInstance().play();
            }
            onPlay();
        }

    }

    /**
     * Clamps a pixel position to 0 to mMaxPos; with mMaxPos 800, -5 gives 0 and 900 gives 800.
     */
    private int trap(int pos) {
        if (pos < 0) return 0;
        if (pos > mMaxPos) return mMaxPos;
        return pos;
    }

    /**
     * Sets the goal without posting a frame; callers that need a redraw call sendUpdateDisplay
     * themselves.
     */
    private void setOffsetGoalNoUpdate(int offset) {
        if (mTouchDragging)
            return;

        mOffsetGoal = offset;
        if (mOffsetGoal > mMaxPos)
            mOffsetGoal = mMaxPos;
        if (mOffsetGoal < 0)
            mOffsetGoal = 0;
    }


    /**
     * Runs once per scheduled frame in three steps: take the goal from playback, move mOffset by
     * fling or easing, then convert to milliseconds and publish to the labels, seek bar, listener
     * and PlayerWrapper. The wave view always gets the pixel positions and is redrawn at the end,
     * even before loading finishes.
     */
    private synchronized void updateDisplay() {
        if (mDetailsPageFullWaveView == null) {
            return;
        }
        if (this.mIsPlaying) {
            if (!mTouchDragging) {
                int currentPose = getCurrentPose();
                // getCurrentPose returns -1 when the binder or wrapper is missing or the binder is
                // in state 1; the frame then ends without moving or redrawing.
                if (currentPose < 0) {
                    return;
                }
                if (mDetailsPageFullWaveView != null) {
                    setOffsetGoalNoUpdate(mDetailsPageFullWaveView.millisecsToPixels(currentPose));
                }
                // Reaching the selection end while the binder is in one of the states that
                // isType3Or4 accepts ends following and moves the goal to the end.
                if (mPlayEndMsec > 0 && currentPose >= mPlayEndMsec && mPlaybackServiceBinder != null
                        && PlayStateConstants.isType3Or4(mPlaybackServiceBinder.getPlaybackState())) {
                    handlePlayComplete();
                }
            }
            // Any playing frame ends a skip button's hold on the time displays.
            mTouchFastOrBackBtn = false;
        }
        int offsetDelta;
        if (!mTouchDragging) {
            // Fling step: with velocity 1200 the offset moves 40 px and the velocity drops to
            // 1150. Once the speed is 50 or less it is zeroed and playback resumes. Hitting either
            // edge of the selection also stops the fling at that edge.
            if (mFlingVelocity != 0) {
                offsetDelta = mFlingVelocity / 30;
                if (mFlingVelocity > 50) {
                    mFlingVelocity -= 50;
                } else if (mFlingVelocity < -50) {
                    mFlingVelocity += 50;
                } else {
                    mFlingVelocity = 0;
                    playAgain();
                }

                mOffset += offsetDelta;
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
                // The goal tracks the fling, so when the fling ends no easing pulls the offset
                // back.
                mOffsetGoal = mOffset;
            } else {
                // Eases by a tenth of the remaining distance, with at least one pixel per frame.
                // From 300 toward 500, steps are 20, then 18, and so on; integer division makes a
                // gap of 15 move by 1.
                offsetDelta = mOffsetGoal - mOffset;

                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;

                mOffset += offsetDelta;

                // A jump request from a skip button, seek bar or wave reset lands in one frame
                // instead of easing.
                if (this.mIsNotSliding) {
                    mOffset = mOffsetGoal;
                    this.mIsNotSliding = false;
                }
            }
        }

        if (isLoadFinish) {
            // At or past the end, if the time at mMaxPos is nonzero and the selection ends more
            // than 500 ms before the file does, the full length is recomputed. When it no longer
            // matches mMaxPos, the wave is reinstalled on the handler to pick up the new width.
            if (mOffset >= mMaxPos) {
                mPlayNowMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mMaxPos);
                if (mPlayNowMsec != 0 && mFileDuration - mPlayEndMsec > 500) {
                    int realEnd = (int) mDetailsPageFullWaveView.millisecsToPixels((int) mFileDuration);
                    RecorderLog.info(TAG, "finishOpeningSoundFile end mPlayNowMsec:" + mPlayNowMsec + "..mFileDuration == ." + mFileDuration + "..realEnd == ." + realEnd + "..mMaxPos == ." + mMaxPos);
                    if (realEnd != mMaxPos) {
                        mHandler.post(() -> finishOpeningSoundFile(false, 0));
                    }
                }
                mTouchFastOrBackBtn = false;
            } else {
                mPlayNowMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mOffset);
                if (mOffset == 0) {
                    mTouchFastOrBackBtn = false;
                }
            }
            if (mDetailsPageFullWaveView != null){
                mPlayNowMsec = (int) mDetailsPageFullWaveView.pixelsToMillisecs(mOffset);
            }
            RecorderLog.info(TAG, "updateDisplay mPlayNowMsec:" + mPlayNowMsec + ",mOffset:" + mOffset);
            int sec;
            // Skipped while the user drags the seek bar, so the thumb stays under the finger.
            if (isNeedUpdateSeekBar) {
                updateSeekBarProgress(mPlayNowMsec, mFileDuration);
            }

            // While paused, the wrapper gets the selection and position so the next playAgain
            // seeks there.
            if (!mIsPlaying && !mTouchFastOrBackBtn) {
                setParameters(mPlayStartMsec, mPlayEndMsec, mPlayNowMsec);
            }
            if (null != updateTimeListener && !mTouchFastOrBackBtn) {
                updateTimeListener.onLong(mPlayNowMsec);
            }
            if (!mTouchFastOrBackBtn) {
                sec = mPlayNowMsec / 1000;
                mDetailsPageEditPlayTimeView.setCurrentTime(sec);
            }

            // The spoken played time is refreshed on every loaded frame, including during
            // skip-button jumps.
            mDetailsPageEditPlayTimeView.setContentDescription(getResources().getString(R.string.talkback_played)
                    + DateTimeUtils.formatTalkbackTime(mContext, mPlayNowMsec / 1000));
        }
        mDetailsPageFullWaveView.setParameters(mStartPos, mEndPos, mOffset);
        mDetailsPageFullWaveView.invalidate();
    }

    public void setIsPlaying(boolean isPlaying) {
        mOutIsPlay = isPlaying;
    }

    public int getSampleLength() {
        return 0;
    }

    public int getMaxAmplitude() {
        return 0;
    }

    /**
     * Widens the selection to the whole wave using the current mMaxPos; finishOpeningSoundFile
     * recomputes mMaxPos afterwards and resets again through resetWave.
     */
    private void resetPositions() {
        mStartPos = 0;
        mPlayEndMsec = 0;
        mEndPos = mMaxPos;
        updateParameters();
    }

    /**
     * Turning updates back on resumes frame following if the binder is in state 3. Turning them
     * off stops the wave following playback through handlePlayPause, which does not itself call
     * the player.
     */
    public void setNeedUpdateSeekBar(boolean needUpdate){
        isNeedUpdateSeekBar = needUpdate;
        if (isNeedUpdateSeekBar){
            if (mPlaybackServiceBinder != null && 3 == mPlaybackServiceBinder.getPlaybackState()){
                onPlay();
            }
        }else {
            handlePlayPause();
        }
    }


    /**
     * Needs both the wave view, for the pixel-to-millisecond scale, and the wrapper that receives
     * the result; otherwise the millisecond fields keep their old values.
     */
    private void updateParameters() {
        if (mDetailsPageFullWaveView != null && mPlayerWrapper != null) {
            mPlayStartMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mStartPos);
            mPlayEndMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mEndPos);
            mPlayNowMsec = mDetailsPageFullWaveView.pixelsToMillisecs(mOffset);
            setParameters(mPlayStartMsec, mPlayEndMsec, mPlayNowMsec);
        }
    }

    public void setParameters(int startMsec, int endMsec, int currentMsec) {
        if (null != mPlayerWrapper) {
            mPlayerWrapper.startPosition = startMsec;
            mPlayerWrapper.currentPosition = currentMsec;
            mPlayerWrapper.endPosition = endMsec;
        }
    }



    /**
     * The target height works out to mRecordViewCompressHeight; with 600 and 200 it is 600 - 400 =
     * 200. The animator runs only when the wave is taller than that, but isExpand is cleared
     * either way, and a seek-bar visibility check is scheduled 3 seconds out.
     */
    public void startWaveViewCompressAnim() {
        if (mRecViewCompressAnimator != null && !mRecViewCompressAnimator.isStarted()) {
            RecorderLog.logDebug(TAG, "startWaveViewCompressAnim");
            showWaveViewSeekBar(false, true, false);
            float waveHeight = (float) animatorHeight - (float) (animatorHeight - mRecordViewCompressHeight);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
            if (layoutParams.height > waveHeight) {
                mRecViewCompressAnimator.start();
            }
            isExpand = false;
        }
    }

    /**
     * Public state of the wave size: the expand and compress entry points set it when they act.
     */
    public boolean isExpand = true;
    /**
     * Set by loadFragmentByConfigChange in landscape or tablet multi-window layouts; the second
     * flag, for non-overseas builds at maximum display or font size, makes both animators leave
     * the height unchanged.
     */
    private boolean isFoldLandscape;
    private boolean isFoldLandscapeMaxDisplaySizeTap;

    /**
     * Expands only when the view model asks for the big wave; detailPageViewModel must be set
     * before this is called.
     */
    public void startWaveViewExpandAnim() {
        RecorderLog.logDebug(TAG, "<startWaveViewExpandAnim>");
        RecorderLog.logDebug(TAG, "<startWaveViewExpandAnim>  isShowBigWaveView:" + detailPageViewModel.shouldShowBigWaveView());
        boolean isShowBigWaveView = detailPageViewModel.shouldShowBigWaveView();
        if (!isShowBigWaveView) {
            return;
        }
        if (mRecViewExpandAnimator != null && !mRecViewExpandAnimator.isStarted()) {
            RecorderLog.logDebug(TAG, "<startWaveViewExpandAnim> start");
            showWaveViewSeekBar(false, true, true);
            mRecViewExpandAnimator.start();
            isExpand = true;
        }
    }

    /**
     * Only a running animator is cancelled and dropped. After that the start methods do nothing,
     * because they check for null, until setWaveViewData builds new animators.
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
     * mCurrentTime is taken from mPlayNowMsec, not from the argument; the wrapper is updated only
     * while the seek bar exists and is visible.
     */
    public void updateSeekBarProgress(long time, long totalTime) {
        mCurrentTime = mPlayNowMsec;
        if (null != mPlayerWrapper && null != mDetailsPageSeekBarView && mDetailsPageSeekBarView.getVisibility() == VISIBLE) {
            mPlayerWrapper.updateProgress(time, totalTime);
        }
    }

    /**
     * Chooses the position source by binder state. It uses the binder's position when the state
     * passes isType2Or3Or4 and either the binder is playing this file or the page is full screen.
     * It uses the full duration in state 6 and returns -1 in state 1. Otherwise it uses
     * mNotSlidingTime. The result is also written into the wrapper's currentPosition.
     */
    public int getCurrentPose() {
        if (mPlaybackServiceBinder == null || mPlayerWrapper == null) {
            RecorderLog.logError(TAG, "getCurrentPose mPlaybackServiceBinder" + mPlaybackServiceBinder + " mPlayerWrapper:" + mPlayerWrapper);
            return -1;
        }
        int state = mPlaybackServiceBinder.getPlaybackState();
        int currentPose;
        if (PlayStateConstants.isType2Or3Or4(state) && mFilePath != null && mFilePath.equals(mPlaybackServiceBinder.getPlayPath())) {
            currentPose = mPlaybackServiceBinder.getCurrentPosition();
            mCurrentTime = currentPose;
        } else if (PlayStateConstants.isType2Or3Or4(state) && detailPageViewModel.isFullScreen()) {
            currentPose = mPlaybackServiceBinder.getCurrentPosition();
            mCurrentTime = currentPose;
        } else if (6 == state) {
            currentPose = (int) mFileDuration;
            mCurrentTime = currentPose;
        } else if (mIsPlaying && 5 == state) {
            currentPose = mNotSlidingTime;
        } else {
            if (mPlaybackServiceBinder != null && 1 == mPlaybackServiceBinder.getPlaybackState()) {
                return -1;
            }
            currentPose = mNotSlidingTime;
        }
        mPlayerWrapper.currentPosition = currentPose;
        return currentPose;
    }

    /**
     * Touch down stops the wave following playback and shows the seek bar. Mode 1 saves the offset
     * for scrolling and stops any fling; mode 2 saves the start handle and mode 3 the end handle,
     * to be moved relative to the touch-down x.
     */
    @Override
    public void waveformTouchStart(int mode, float x) {
        handlePlayPause();
        showWaveViewSeekBar(true, false, false);
        mTouchDragging = true;
        mTouchStart = x;
        mLeftMoving = (int) mTouchStart;

        if (mode == 1) {
            mTouchInitialOffset = mOffset;
            mFlingVelocity = 0;
        } else if (mode == 2) {
            mTouchInitialStartPos = mStartPos;
        } else if (mode == 3) {
            mTouchInitialEndPos = mEndPos;
        }
    }

    /**
     * Freezes the goal at the current offset and stops any fling so the wave holds still. Unless
     * the wrapper reports state 3, it schedules message 101, which ends the frame loop 3 seconds
     * later.
     */
    public void handlePlayPause() {
        if (mPlayerWrapper == null) {
            return;
        }
        this.mIsPlaying = false;
        mOffsetGoal = mOffset;
        mFlingVelocity = 0;
        sendUpdateDisplay();
        if (mPlayerWrapper.getState() != 3) {
            removeHandler();
        }
    }

    /** Playback runs: the wave follows the play position again. */
    public void onPlay() {
        this.mIsPlaying = true;
        // Posting a frame restarts the self-rescheduling Choreographer loop, which then follows
        // playback.
        sendUpdateDisplay();
    }

    /**
     * Sends the goal to the selection end so the wave eases there, then schedules the frame loop
     * to stop after 3 seconds.
     */
    public void handlePlayComplete() {
        RecorderLog.logDebug(TAG, "handlePlayComplete");
        this.mIsPlaying = false;
        mOffsetGoal = mEndPos;
        sendUpdateDisplay();
        removeHandler();
    }

    /**
     * Stops following without posting a frame, so the wave keeps its last drawn position.
     */
    public void handlePlayStop() {
        this.mIsPlaying = false;
        removeHandler();
    }

    /**
     * Besides starting the frame loop, this removes any pending message 131, so the slower
     * 3-second refresh loop stops while frames run.
     */
    private void sendUpdateDisplay() {
        mChoreographer.postFrameCallback(frameCallback);
        mHandler.removeMessages(131);
    }

    /**
     * Replaces any pending message 101 with a new one 3 seconds out, so the frame loop keeps
     * running for 3 seconds after the last call.
     */
    public void removeHandler() {
        if (mDetailsWaveHandler != null) {
            Message message = mDetailsWaveHandler.obtainMessage(101);
            mDetailsWaveHandler.removeMessages(101);
            mDetailsWaveHandler.sendMessageDelayed(message, 3000L);
        }
    }

    /**
     * Message 101 ends the frame loop only if nothing is playing by then; the skip-button flag is
     * cleared either way.
     */
    private Handler mDetailsWaveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                if (!mIsPlaying) {
                    clearHandler(false);
                }
                mTouchFastOrBackBtn = false;
            }
        }
    };

    /**
     * Always removes the frame callback. With isClose, every mHandler message and callback is
     * dropped. Otherwise, while decoding is still incomplete, message 131 is scheduled to start
     * the 3-second refresh loop; once decoding is complete it is removed.
     */
    private void clearHandler(boolean isClose) {
        if (mDetailsWaveHandler != null) {
            mChoreographer.removeFrameCallback(frameCallback);
            if (isClose) {
                mHandler.removeCallbacksAndMessages(null);
            } else {
                if (!isLoadWaveCompleted) {
                    mHandler.sendEmptyMessageDelayed(131, 3 * 1000);
                } else {
                    mHandler.removeMessages(131);
                }
            }
        }
    }

    @Override
    public void waveformTouchMove(int mode, float x) {
        switch (mode) {
            case 1:
                // Dragging left moves forward: from offset 100, moving the finger 50 px left gives
                // 150. The value is not clamped here; touch end springs it back into the
                // selection.
                mOffset = (int) (mTouchInitialOffset + (mTouchStart - x));
                break;
            case 2:
                // The start handle follows the finger but stays at least stepByOneSecond before
                // the end. With the end at 400 and a step of 40, dragging to 380 gives 360. The
                // offset is pushed forward if it falls before the new start.
                mStartPos = trap((int) (mTouchInitialStartPos + (x - mTouchStart)));
                if (mStartPos < 0) {
                    mStartPos = 0;
                } else if (mEndPos - mStartPos <= stepByOneSecond) {
                    mStartPos = mEndPos - stepByOneSecond;
                }
                if (mOffset < mStartPos)
                    mOffset = mStartPos;
                break;
            case 3:
                // Mirror of the start handle: the end stays at least stepByOneSecond after the
                // start and within mMaxPos, and pulls the offset back if it passes.
                mEndPos = trap((int) (mTouchInitialEndPos + (x - mTouchStart)));
                if (mEndPos > mMaxPos) {
                    mEndPos = mMaxPos;
                } else if (mEndPos - mStartPos <= stepByOneSecond) {
                    mEndPos = mStartPos + stepByOneSecond;
                }
                if (mOffset > mEndPos)
                    mOffset = mEndPos;
                break;
        }

        // Every move sends the new selection to the wrapper, posts a frame and keeps the seek bar
        // visible.
        updateParameters();
        sendUpdateDisplay();
        showWaveViewSeekBar(true, false, false);
    }

    @Override
    public void waveformTouchEnd() {
        RecorderLog.logDebug(TAG, "<waveformTouchEnd>, mStartPos: " + mStartPos + ",mEndPos: " + mEndPos + ",mOffset: " + mOffset);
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
     * Stops the frame loop so it doesn't fight the scroller, then animates between the two
     * positions given. Each update snaps to an edge within 5 px and only moves the offset while it
     * is outside the selection.
     */
    private void springback(int newX, int oldX) {
        RecorderLog.logDebug(TAG, "springback newx:" + newX + " oldx:" + oldX);
        if (mScroller == null) {
            return;
        }
        mChoreographer.removeFrameCallback(frameCallback);
        mScroller.startSpringback(newX, oldX);
        mScroller.setCallback(new ScrollCallback() {

            @Override
            public void update() {
                int newX = mScroller.getCurrX();
                if (newX < mStartPos) {
                    if (Math.abs(newX - mStartPos) < 5)
                        mOffset = mStartPos;
                    else
                        mOffset = newX;
                } else if (newX > mEndPos) {
                    if (Math.abs(newX - mEndPos) < 5)
                        mOffset = mEndPos;
                    else
                        mOffset = newX;
                }
                RecorderLog.logDebug(TAG, "springback mOffset:" + mOffset + " mScroller.getCurrX():" + mScroller.getCurrX());
                if (mDetailsPageFullWaveView != null) {
                    mDetailsPageFullWaveView.setParameters(mStartPos, mEndPos, mOffset);
                    mDetailsPageFullWaveView.invalidate();
                }
            }

            @Override
            public void stop() {
                // At or before the start, both offset and goal are set to 0; at or past the end
                // they are set to mEndPos, and the frame loop then restarts.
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
        });
    }

    /**
     * The velocity is negated so a leftward fling scrolls forward; x = -900 gives 900. The
     * scroller is bounded to 0 to mMaxPos, and each of its updates runs a frame that applies
     * mFlingVelocity. Before setWaveViewData creates the scroller, the velocity is still set and
     * posted frames decay it.
     */
    @Override
    public void waveformFling(float x) {
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        mFlingVelocity = (int) (-x);

        if (mScroller == null)
            return;
        mScroller.fling(mLeftMoving, mLeftMoving + mFlingVelocity, mFlingVelocity, 0, mMaxPos,
                0, 0, 0,
                0, 0,
                0, 0);

        mScroller.setCallback(new ScrollCallback() {
            @Override
            public void update() {
                mLeftMoving = mScroller.getCurrX();
                updateDisplay();
            }

            @Override
            public void stop() { }
        });
    }

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Reschedules itself at a fixed period from the default display's refresh rate plus 6.
            // At 60 Hz that is floor(1000/66) = 15 ms, and at 120 Hz floor(1000/126) = 7 ms. It
            // keeps running until clearHandler or springback removes it.
            int refreshRate = Math.round(((DisplayManager) getContext().getSystemService("display")).getDisplay(0).getMode().getRefreshRate()) + 6;
            mChoreographer.removeFrameCallback(this);
            mChoreographer.postFrameCallbackDelayed(this, (long) Math.floor(1000f / refreshRate));
            updateDisplay();
        }
    };

    /**
     * Compared with the binder's play path in getCurrentPose and onResume, and used by
     * finishOpeningSoundFile to choose whether the wave is drawn.
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setUseMapType(int useMapType) {
        this.useMapType = useMapType;
    }

    /**
     * When the binder plays this file in a state accepted by isType2Or3Or4 other than 3, the
     * offset jumps to its position. A seek-bar visibility check follows 100 ms later. In state 5
     * or 6 with the time at the full duration but the goal short of the end, completion is
     * applied.
     */
    public void onResume() {
        RecorderLog.logDebug(TAG, "---<onResume>---");
        mDetailsPageEditPlayTimeView.setRefreshTimeView(true);
        if (mPlaybackServiceBinder != null && PlayStateConstants.isType2Or3Or4(mPlaybackServiceBinder.getPlaybackState())
                &&  mFilePath != null && 3 != mPlaybackServiceBinder.getPlaybackState()&& mFilePath.equals(mPlaybackServiceBinder.getPlayPath())) {
            mOffset = (int) mDetailsPageFullWaveView.millisecsToPixels(getCurrentPose());
            setOffsetGoalNoUpdate(mOffset);
        }
        mHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_REFRESH, 100);
        if (mPlaybackServiceBinder != null && (5 == mPlaybackServiceBinder.getPlaybackState()
                 || 6 == mPlaybackServiceBinder.getPlaybackState()) && mOffsetGoal != mEndPos && mCurrentTime == mFileDuration) {
            handlePlayComplete();
        }
    }

    /**
     * Stops the frame loop; the 3-second refresh still starts if decoding has not finished.
     */
    public void onPause() {
        clearHandler(false);
    }

    /**
     * The listener is dropped first so the observer forwards nothing more, then the observer is
     * unregistered and handlers and animators are cleared. The wave view is nulled, so later
     * frames and load callbacks return early.
     */
    public void onDestroy() {
        RecorderLog.logDebug(TAG, "---<onDestroy>---");
        onContentChangeListener = null;
        if (mContentObserver != null) {
            mContentObserver.release();
            getContext().getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        clearHandler(true);
        mHandler.removeMessages(MSG_SEEKBAR_REFRESH);
        mHandler.removeCallbacksAndMessages(null);
        mDetailsWaveHandler.removeCallbacksAndMessages(null);
        cancelAnimator();
        isLoadFinish = false;
        mDetailsPageFullWaveView = null;
        mWaveDataListener = null;
        updateTimeListener = null;

        if (null != mPlayerWrapper) {
            mPlayerWrapper.release();
        }
        mAudioDecode = null;
    }

    /**
     * A new decode resets the selection and, after 400 ms with MelbeLia enabled or 50 ms
     * otherwise, installs the array with a full rewind to the start. Its length becomes the
     * baseline for later growth ratios.
     */
    @Override
    public void onStartDeCode(AudioWaveDecoder audioDecode, AtomicIntegerArray atomicIntegerArray) {
        RecorderLog.logDebug(TAG, " onStartDeCode: " + atomicIntegerArray.length() + " audioDecode:" + audioDecode);
        mAudioDecode = audioDecode;
        mAtomicIntegerArray = atomicIntegerArray;
        resetPositions();
        int delay = ConfigManager.getInstance().isMelbeLiaEnabled() ? 400 : 50;
        mHandler.postDelayed(() -> finishOpeningSoundFile(true, 0), delay);
        isLoadWaveCompleted = false;
        lastWaveArrayLength = atomicIntegerArray.length();
    }

    /**
     * Saves the play position before resetting, so the delayed reload can put the view back there.
     * The ratio is new length over old, for example 2000 / 1000 = 2.0; the baseline is then
     * updated.
     */
    @Override
    public void onChangeArray(AtomicIntegerArray atomicIntegerArray) {
        lastChangeCurrentTime = mCurrentTime;
        this.mAtomicIntegerArray = atomicIntegerArray;
        resetPositions();
        int delay = ConfigManager.getInstance().isMelbeLiaEnabled() ? 400 : 50;
        mHandler.postDelayed(() -> {
            finishOpeningSoundFile(false, atomicIntegerArray.length() / (double) lastWaveArrayLength);
            lastWaveArrayLength = atomicIntegerArray.length();
        }, delay);
    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Recomputes the one-second gap from the wave's current scale. A positive ratio restores the
     * saved position, for example 12,000 ms converted to pixels, and the next frame jumps there.
     * The frame loop then runs and stops after 3 seconds unless playing.
     */
    public void resetWave(double ratio) {
        resetPositions();
        mIsNotSliding = true;
        stepByOneSecond = (int) mDetailsPageFullWaveView.secondsToPixels(1.0);
        if (ratio > 0) {
            setOffsetGoalNoUpdate((int) mDetailsPageFullWaveView.millisecsToPixels(lastChangeCurrentTime));
        }

        sendUpdateDisplay();
        removeHandler();

    }

    /**
     * Marks loading done even when the wave view is already gone. mMaxPos is the full duration in
     * pixels, and the wave view is told to adopt it if its own maximum differs. countMol true
     * rewinds everything to 0; otherwise resetWave keeps the saved position.
     */
    private void finishOpeningSoundFile(boolean countMol, double ratio) {
        RecorderLog.logDebug(TAG, "---<finishOpeningSoundFile>lifecycling---");
        isLoadFinish = true;
        if (mDetailsPageFullWaveView == null) {
            return;
        }
        mDetailsPageFullWaveView.setWaveData(mAtomicIntegerArray);
        mDetailsPageFullWaveView.setSupportWave(FileUtils2.isNotWavFile(mFilePath));
        mMaxPos = (int) mDetailsPageFullWaveView.millisecsToPixels((int) mFileDuration);

        int tempMaxPos = mDetailsPageFullWaveView.maxPos();
        RecorderLog.logDebug(TAG, "---<finishOpeningSoundFile>---  mMaxPos=" + mMaxPos + "   tempMaxPos=" + tempMaxPos + " mFileDuration:" + mFileDuration);

        if (mMaxPos != tempMaxPos) {
            RecorderLog.logDebug(TAG, "<finishOpeningSoundFile> adjust wave maxPos");
            mDetailsPageFullWaveView.adjustMaxPos(mMaxPos);
        }
        mDetailsPageFullWaveView.setMarkList(detailPageViewModel.getMarkTimes());
        if (countMol) {
            resetWaveDataStart();
        } else {
            resetWave(ratio);
        }
        if (!mIsPlaying && mWaveDataListener != null) {
            mWaveDataListener.onDone();
        }
    }

    /**
     * Clears every position source so the first frame after loading shows the file's start.
     */
    private void resetWaveDataStart() {
        mTouchDragging = false;
        mOffset = 0;
        mOffsetGoal = 0;
        mFlingVelocity = 0;
        mNotSlidingTime = 0;
        lastChangeCurrentTime = 0;
        resetWave(0);
    }

    /**
     * Decoding has ended, so the 3-second refresh loop is stopped; later clearHandler calls won't
     * start it.
     */
    @Override
    public void onCompleted() {
        RecorderLog.logDebug(TAG, " onCompleted: ");
        isLoadWaveCompleted = true;
        mHandler.removeMessages(131);
    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Sets the height directly, outside the animators; the wave view's parent layout params must
     * be ConstraintLayout params.
     */
    public void setMultiWaveHeight(int waveMultiHeight) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
        layoutParams.height = waveMultiHeight;
        mDetailsPageFullWaveView.setLayoutParams(layoutParams);
    }

    public WaveSeekBar getDetailsPageSeekBarView() {
        return mDetailsPageSeekBarView;
    }

    /**
     * Until this is set, seeks do nothing, playAgain returns early and getCurrentPose returns -1.
     */
    public void setPlaybackControllerBinder(PlaybackServiceBinder playbackControllerBinder) {
        mPlaybackServiceBinder = playbackControllerBinder;
    }

    public long getLastClickTime() {
        return 0;
    }

    public void setDetailPageViewModel(BaseDetailPageViewModel detailPageViewModel) {
        this.detailPageViewModel = detailPageViewModel;
    }

    public void setUpdateTimeListener(LongCallback updateTimeListener) {
        RecorderLog.debug("setUpdateTimeListener updateTimeListener : " + updateTimeListener);
        this.updateTimeListener = updateTimeListener;
    }

    public void setWaveVisible(int visibility) {
        if (mDetailsPageFullWaveView != null) {
            mDetailsPageFullWaveView.setVisibility(visibility);
        }
    }

    public void setRecordBtnVisibility(boolean visibility) {

    }

    public void setMultiWindowViewModel(MultiWindowViewModel multiWindowViewModel) {
        this.multiWindowViewModel = multiWindowViewModel;
    }

    /**
     * The wrapper is stored before the bundle checks, so playback calls work even without a
     * bundle. A missing bundle or path returns before the animators, scroller and observer are
     * created, and flings and springback then skip the scroller. Otherwise positions reset, the
     * total time is shown, a short frame loop starts and the layout is sized.
     */
    public void setWaveViewData(Context context, Bundle mBundle, PlayerWrapper playerWrapper) {
        mContext = context;
        mPlayerWrapper = playerWrapper;
        recConfigFile = new RecordStorageConfig(getContext());
        if (mBundle == null) {
            return;
        }
        mFilePath = mBundle.getString("play_file_path");
        mFileDuration = mBundle.getLong("FileDuration");
        if (mFilePath == null) {
            return;
        }
        mMaxPos = 0;
        mOffset = 0;
        mOffsetGoal = 0;
        mCurrentTime = 0;
        mNotSlidingTime = 0;
        lastChangeCurrentTime = 0;
        initTime();
        sendUpdateDisplay();
        removeHandler();
        loadFragmentByConfigChange();
        RecorderLog.logDebug(TAG, "<onCreate> recordViewHeight: animatorHeight:" + animatorHeight
                + " mRecordViewCompressHeight:" + mRecordViewCompressHeight);

        // Cubic Bézier easing shared by both height animators, each running 0 to 1 over 350 ms.
        mInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        mRecViewCompressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mRecViewCompressAnimator.setInterpolator(mInterpolator);
        mRecViewCompressAnimator.setDuration(350);
        mRecViewCompressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDetailsPageFullWaveView == null) {
                    return;
                }

                // In free-form windows and in fold landscape at maximum display or font size, the
                // height stays fixed at what the layout pass set.
                if ((multiWindowViewModel != null && multiWindowViewModel.isFreeForm()) || isFoldLandscapeMaxDisplaySizeTap) {
                    RecorderLog.logDebug(TAG, "<onCreate> recordViewHeight waveViewHeight to waveHeight");
                    return;
                }

                if (mDetailsPageFullWaveView != null && mDetailsPageFullWaveView.getVisibility() == View.GONE) {
                    RecorderLog.logDebug(TAG, "addUpdateListener mDetailsPageFullWaveView isGone");
                    return;
                }

                float progress = (float) animation.getAnimatedValue();
                // Height falls linearly from expanded to compressed; with 600 and 200, progress
                // 0.5 gives 400.
                float waveHeight = (float) animatorHeight - progress * (float) (animatorHeight - mRecordViewCompressHeight);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
                layoutParams.height = (int) waveHeight;
                mDetailsPageFullWaveView.setLayoutParams(layoutParams);
                RecorderLog.logDebug(TAG, "<onCreate> CompressAnimator: recordViewHeight:" + waveHeight);
                mDetailsPageEditPlayTimeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.play_time_text_size_small));
                mDetailsPageTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalTimeTextCompressSize);
            }
        });
        mRecViewExpandAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mRecViewExpandAnimator.setInterpolator(mInterpolator);
        mRecViewExpandAnimator.setDuration((long) 350);
        mRecViewExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDetailsPageFullWaveView == null) {
                    return;
                }

                if ((multiWindowViewModel != null && multiWindowViewModel.isFreeForm()) || isFoldLandscapeMaxDisplaySizeTap) {
                    RecorderLog.logDebug(TAG, "<onCreate> recordViewHeight waveHeight to waveViewHeight");
                    return;
                }

                float progress = (float) animation.getAnimatedValue();
                // Rises from compressed to expanded; with 200 and 600, progress 0.5 gives 400.
                float waveHeight = (float) mRecordViewCompressHeight + progress * (float) (animatorHeight - mRecordViewCompressHeight);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
                layoutParams.height = (int) waveHeight;
                RecorderLog.logDebug(TAG, "<onCreate> recordViewHeight: " + waveHeight + ",progress:" + progress
                        + ",mRecordViewCompressHeight:" + mRecordViewCompressHeight + ",animatorHeight:" + animatorHeight);
                mDetailsPageFullWaveView.setLayoutParams(layoutParams);
                // The play-time text uses the small size when MelbeLia is enabled and the maximum
                // size otherwise.
                mDetailsPageEditPlayTimeView.setTimeTextSize(getResources().getDimensionPixelSize(ConfigManager.getInstance().isMelbeLiaEnabled() ? R.dimen.play_time_text_size_small : R.dimen.play_time_text_size_max));
                mDetailsPageTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalTimeTextSize);
            }
        });
        if (null != mDetailsPageSeekBarView) {
            mDetailsPageSeekBarView.setProgress(0);
        }
        // Times stay unpublished until a decoder callback leads to finishOpeningSoundFile.
        isLoadFinish = false;
        if (null != mPlayerWrapper) {
            mPlayerWrapper.updateProgress(mPlayerWrapper.currentPosition, mPlayerWrapper.totalDuration);
        }
        mScroller = new FlingScroller(mContext);
        mScroller.setOverScrollEnabled(true);
        // Watches the two accessibility settings, so turning talkback on or off re-checks whether
        // the seek bar is shown.
        mContentObserver = new AccessibilityContentObserver(mHandler, onContentChangeListener);
        mUri = Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED);
        mContentUri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        getContext().getContentResolver().registerContentObserver(mUri, false, mContentObserver);
        getContext().getContentResolver().registerContentObserver(mContentUri, false, mContentObserver);
    }

    public void updateMarkList(List<Long> marks) {
        if (mDetailsPageFullWaveView == null) {
            return;
        }
        mDetailsPageFullWaveView.setMarkList(marks);
    }

    public void setIsloadFinish(boolean isLoadFinish) {
        RecorderLog.info(TAG, "setIsloadFinish isLoadFinish:" + isLoadFinish);
        this.isLoadFinish = isLoadFinish;
    }


    /**
     * Position in milliseconds; it also becomes the fallback for getCurrentPose, and the next
     * frame jumps rather than eases.
     */
    public void setOffsetGoalNotSliding(int offsetGoal) {
        RecorderLog.info(TAG, "---<setOffsetGoalNotSliding>---：" + offsetGoal);
        mIsNotSliding = true;
        mNotSlidingTime = offsetGoal;
        setOffsetGoal(offsetGoal);
    }

    /**
     * Takes milliseconds, tells the decoder which time to prefer, converts to pixels for the goal
     * and posts a frame. When paused, the loop is set to stop after 3 seconds.
     */
    public void setOffsetGoal(int offsetGoal) {
        RecorderLog.logDebug(TAG, "setOffsetGoal offset=" + offsetGoal + " mDetailsPageFullWaveView:" + mDetailsPageFullWaveView + " mIsPlaying:" + mIsPlaying);
        if (mDetailsPageFullWaveView == null) {
            return;
        }
        if (null != mAudioDecode) mAudioDecode.setPreferTime(offsetGoal);
        setOffsetGoalNoUpdate((int) mDetailsPageFullWaveView.millisecsToPixels(offsetGoal));
        sendUpdateDisplay();
        if (!mIsPlaying) {
            removeHandler();
        }
    }

    /**
     * Skips back 3 seconds from the live position, or from mCurrentTime when that position is 0.
     * 7,500 ms becomes 4,500; 2,000 becomes 0; and a -1 from getCurrentPose also gives 0. The seek
     * and time label update at once, and the wave jumps or eases depending on jumpTime.
     */
    public void playBackThirdSecond(boolean jumpTime) {
        RecorderLog.logDebug(TAG, "mPlayBackListener currentTime:" + mCurrentTime + " isJumpTime:" + jumpTime);
        RecorderLog.logDebug(TAG, "mPlayBackListener mPlayerWrapper:" + mPlayerWrapper);
        mTouchFastOrBackBtn = true;
        int offset = getCurrentPose();
        RecorderLog.logDebug(TAG, "mPlayBackListener getCurrentPose():" + offset);
        if (offset != 0) {
            mCurrentTime = offset;
        }
        if (mCurrentTime > 3000) {
            mCurrentTime -= 3000;
        } else {
            mCurrentTime = 0;
        }
        RecorderLog.logDebug(TAG, "mPlayBackListener setCurrentPose():" + mCurrentTime + " isPlaying:" + mIsPlaying);

        if (null != mPlayerWrapper) {
            seekTo(mCurrentTime);
            mPlayerWrapper.updateProgress(mCurrentTime, mPlayerWrapper.totalDuration);
        }
        if (detailPageViewModel != null) {
            detailPageViewModel.setTotalDuration(mCurrentTime);
        }
        if (!mIsPlaying) {
            mDetailsPageEditPlayTimeView.setCurrentTime(mCurrentTime / 1000);
        }
        if (jumpTime) {
            setOffsetGoalNotSliding(mCurrentTime);
        } else {
            mNotSlidingTime = mCurrentTime;
            setOffsetGoal(mCurrentTime);
        }
    }

    /**
     * Skips forward 3 seconds, capped at the duration. With 60,000 ms total, 58,500 becomes 60,000
     * and 20,000 becomes 23,000. The seek goes straight to PlaybackManager when both the wrapper
     * and binder are present.
     */
    public void playFastThirdSecond(boolean jumpTime) {
        RecorderLog.logDebug(TAG, "playFastThirdSecond currentTime:" + mCurrentTime + " isJumpTime:" + jumpTime);
        RecorderLog.logDebug(TAG, "playFastThirdSecond mPlayerWrapper:" + mPlayerWrapper);
        mTouchFastOrBackBtn = true;
        int offset = getCurrentPose();
        RecorderLog.logDebug(TAG, "playFastThirdSecond getCurrentPose():" + offset);
        if (offset != 0) {
            mCurrentTime = offset;
        }
        RecorderLog.logDebug(TAG, "playFastThirdSecond currentTime:" + mCurrentTime + " totalTime:" + mFileDuration);
        if ((mFileDuration - mCurrentTime) >= 3000) {
            mCurrentTime += 3000;
        } else {
            mCurrentTime = (int) mFileDuration;
        }
        RecorderLog.logDebug(TAG, "playFastThirdSecond1 currentTime:" + mCurrentTime + " isPlaying:" + mIsPlaying);
        RecorderLog.logDebug(TAG, "playFastThirdSecond1 mPlayerWrapper:" + mPlayerWrapper);
        if (null != mPlayerWrapper) {
            if (mPlaybackServiceBinder != null) {
                PlaybackManager.getInstance().seekTo(mCurrentTime);
            }
            RecorderLog.logDebug(TAG, "playFastThirdSecond1 getCurrentPose():" + offset);
            mPlayerWrapper.updateProgress(mCurrentTime, mPlayerWrapper.totalDuration);

        }
        if (detailPageViewModel != null) {
            detailPageViewModel.setTotalDuration(mCurrentTime);
        }
        if (!mIsPlaying) {
            mDetailsPageEditPlayTimeView.setCurrentTime(mCurrentTime / 1000);
        }
        // jumpTime makes the wave land in one frame; otherwise it eases to the new time.
        if (jumpTime) {
            setOffsetGoalNotSliding(mCurrentTime);
        } else {
            mNotSlidingTime = mCurrentTime;
            setOffsetGoal(mCurrentTime);
        }
    }

    /**
     * Applies the compact multi-window text sizes, adds the multi-window top margin to the wave
     * and removes the time view's margins.
     */
    public void changeMultiWindowLayout(int layoutModel) {
        if (mDetailsPageEditPlayTimeView != null) {
            mDetailsPageEditPlayTimeView.setTimeTextSize(getResources().getDimensionPixelSize(R.dimen.multi_window_detail_time_text_size_level3));
            mDetailsPageTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.multi_window_detail_edit_time_text_size_level3));
        }

        int topMargin = getResources().getDimensionPixelSize(R.dimen.multi_window_detail_sample_margin);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
        layoutParams.setMargins(0, topMargin, 0, 0);
        mDetailsPageFullWaveView.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams timeParams = (ConstraintLayout.LayoutParams) mDetailsPageEditPlayTimeView.getLayoutParams();
        timeParams.setMargins(0, 0, 0, 0);
        mDetailsPageEditPlayTimeView.setLayoutParams(timeParams);
    }

    @Override
    public void setMaxGain(int totalEnergy) {
        if (mDetailsPageFullWaveView != null) {
            mDetailsPageFullWaveView.setMaxGain(totalEnergy);
        }
    }

    public void setWaveDataListener(DoneCallback waveDataListener) {
        mWaveDataListener = waveDataListener;
    }

    public void setWaveMeasuredWidth(int mMeasuredWidth) {
        if (mDetailsPageFullWaveView != null) {
            mDetailsPageFullWaveView.setmMeasuredWidth(mMeasuredWidth);
        }
    }

    /**
     * Swaps in a fresh 1000-entry array of zeros and marks decoding complete, so no refresh loop
     * starts. It then reinstalls the wave with a full rewind.
     */
    public void clearView() {
        RecorderLog.logDebug(TAG, "clearView");
        mAtomicIntegerArray = new AtomicIntegerArray(1000);
        lastWaveArrayLength = 0;
        mAudioDecode = null;
        isLoadWaveCompleted = true;
        resetPositions();
        finishOpeningSoundFile(true, 0);
        invalidate(true);
    }

    /**
     * Combines the current position and the total as spoken time, for when talkback focuses the
     * seek bar.
     */
    private void setWaveViewContentDescription() {
        if (mDetailsPageSeekBarView != null) {
            String pos = getResources().getString(R.string.talkback_current_playback_position) +
                    DateTimeUtils.formatTalkbackTime(getContext(), mPlayNowMsec / 1000);
            String all = String.format(Locale.getDefault(), getResources().getString(R.string.talkback_all),
                    DateTimeUtils.formatTalkbackTime(getContext(), (int) mFileDuration / 1000));
            mDetailsPageSeekBarView.setContentDescription(pos + all);
            SoundRecordSPUtils.setAccessibilitySeekBarClass(mDetailsPageSeekBarView);
        }
    }

    /**
     * Goes through the PlaybackManager singleton, but only once a binder has been set.
     */
    public void seekTo(int time) {
        if (mPlaybackServiceBinder != null) {
            RecorderLog.info(TAG, "seekTo ：" + time);
            PlaybackManager.getInstance().seekTo(time);
        }
    }

    private void setAccessibilityDelegate(View view) {
        // Rebuilds the description just before a focus event is filled in, so talkback reads the
        // current position.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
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
     * Cuts off any speech in progress so rapid seek-bar changes don't queue up announcements.
     */
    private void setAnnounceForAccessibility() {
        if (!AccessibilityUtils.isAccessibilityActive(getContext())) {
            return;
        }
        String pos = getResources().getString(R.string.talkback_current_playback_position);
        String current = DateTimeUtils.formatTalkbackTime(getContext(), mPlayNowMsec / 1000);
        String all = String.format(Locale.getDefault(), getResources().getString(R.string.talkback_all),
                DateTimeUtils.formatTalkbackTime(getContext(), (int) mFileDuration / 1000));
        AccessibilityManager accessibilityManager = (AccessibilityManager) mDetailsPageSeekBarView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.interrupt();
        mDetailsPageSeekBarView.announceForAccessibility(pos + current + all);
    }

    /**
     * The stub inflates only once; later calls return early because the seek bar field is set. In
     * overseas builds the seek bar is hidden and no listener is attached.
     */
    private void initSeekBarView() {
        if (mDetailsPageSeekBarView != null){
            return;
        }
        ViewStub seekBarViewStub = findViewById(R.id.stub_seekbar);
        if (seekBarViewStub != null) {
            seekBarViewStub.inflate();
            mDetailsPageSeekBarView = findViewById(R.id.detail_page_seekbar);
        } else {
            return;
        }
        if (OverseasUtils.isOverseas()) {
            hideSeekBar();
            return;
        }
        GlobalUtils.forbidViewNightMode(mDetailsPageSeekBarView, 0);
        mDetailsPageSeekBarView.setOnSeekChangeListener(new WaveSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(WaveSeekBar seekBar, int currentProgress, float progress, boolean isUser) {
                // Maps progress to milliseconds with long arithmetic from mFileDuration, plus 1.
                // With 90,000 ms and progress 50 of 100 this gives 45,001.
                int playTime = (int) (1 + mFileDuration * seekBar.getProgress() / seekBar.getMax());
                setWaveViewContentDescription();
                // Moves the wave only during a user drag or a change the seek bar marks with
                // getChargeProgress. Playback is sought only on a marked change or while
                // mIsSeekBarChangePlay still allows it.
                if ((mStartTouch && isUser) || mDetailsPageSeekBarView.getChargeProgress()) {
                    if ((mDetailsPageSeekBarView.getChargeProgress() || mIsSeekBarChangePlay) && mPlaybackServiceBinder != null) {
                        PlaybackManager.getInstance().seekTo(playTime);
                        mIsSeekBarChangePlay = false;
                    }
                    mDetailsPageSeekBarView.setChargeProgress(false);
                    mIsNotSliding = true;
                    setOffsetGoal(playTime);
                }
                // Announces only when the user's change lands on a new millisecond value.
                if (isUser) {
                    if (mPlayNowMsec != playTime) {
                        mPlayNowMsec = playTime;
                        setAnnounceForAccessibility();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(WaveSeekBar seekBar) {
                RecorderLog.logDebug(TAG, "onStopTrackingTouch---");
                mStartTouch = false;
                showSeekBar();
                mHandler.removeMessages(MSG_SEEKBAR_REFRESH);
                mHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_REFRESH, 3000L);
                if (mPlayerWrapper != null) {
                    int time = (int) (1 + mFileDuration * seekBar.getProgress() / seekBar.getMax());
                    seekTo(time);
                }
                setNeedUpdateSeekBar(true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWaveViewContentDescription();
                        if (mDetailsPageSeekBarView != null) {
                            mDetailsPageSeekBarView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                        }
                    }
                }, 100L);
            }

            @Override
            public void onStartTrackingTouch(WaveSeekBar seekbar) {
                RecorderLog.logDebug(TAG, "onStartTrackingTouch---");
                mStartTouch = true;
                showSeekBar();
                mHandler.removeMessages(MSG_SEEKBAR_REFRESH);
                setNeedUpdateSeekBar(false);
                setAccessibilityDelegate(mDetailsPageSeekBarView);
            }
        });
        if (AccessibilityUtils.isAccessibilityActive(getContext())) {
            showSeekBar();
        }
        setAccessibilityDelegate(mDetailsPageSeekBarView);
    }

    public void hideSeekBar() {
        if (mDetailsPageSeekBarView != null) {
            mDetailsPageSeekBarView.setVisibility(GONE);
        }
    }

    /**
     * Inflates the seek bar on first use. On becoming visible it posts null to the
     * detail_dismiss_pop_setting channel of LiveDataBus.
     */
    public void showSeekBar() {
        if (OverseasUtils.isOverseas()) {
            return;
        }
        if (mDetailsPageSeekBarView == null) {
            initSeekBarView();
        }
        if (mDetailsPageSeekBarView != null) {
            if (mDetailsPageSeekBarView.getVisibility() != View.VISIBLE) {
                mDetailsPageSeekBarView.setVisibility(View.VISIBLE);
                LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
            }
        }
    }

    /**
     * In a multi-window narrower than 450 dp both time labels are hidden; otherwise they are
     * shown. multiWindowViewModel must be set.
     */
    public void setTextTimeVisible(int windowWidthDp) {
        boolean isInMultiWindowMode = multiWindowViewModel.isMultiWindow();
        if (isInMultiWindowMode && windowWidthDp < 350) {
            mDetailsPageTotalView.setVisibility(GONE);
            mDetailsPageEditPlayTimeView.setVisibility(GONE);
        } else if (isInMultiWindowMode && windowWidthDp < 450) {
            mDetailsPageTotalView.setVisibility(GONE);
            mDetailsPageEditPlayTimeView.setVisibility(GONE);
        } else {
            mDetailsPageTotalView.setVisibility(VISIBLE);
            mDetailsPageEditPlayTimeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Showing acts at once; hiding schedules the visibility check 3 seconds out, which keeps the
     * seek bar only while accessibility is active.
     */
    public void showWaveViewSeekBar(boolean isShowSeekBar, boolean isAnimation, boolean isExpand) {
        if (isShowSeekBar) {
            showSeekBar();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_REFRESH, 3000L);
        }
    }

    /**
     * Picks the expanded and compressed wave heights, the margins and the text sizes for the
     * current orientation, device, locale and size settings. It then applies the big or compressed
     * height as the view model asks. isLoadFinish is cleared, so frames stop publishing times
     * until the wave is installed again.
     */
    public void loadFragmentByConfigChange() {
        RecorderLog.logDebug(TAG, "loadFragmentByConfigChange isLoadFinish:" + isLoadFinish);
        boolean isMaxFontSizeOrDisplaySize = false;
        if (stopListenConfigChange) {
            stopListenConfigChange = false;
            return;
        }

        if (mDetailsPageFullWaveView == null) {
            return;
        }
        isLoadFinish = false;
        if (multiWindowViewModel != null && multiWindowViewModel.isFreeForm()) {
            return;
        }
        boolean isShowBigWaveView = detailPageViewModel.shouldShowBigWaveView();
        RecorderLog.logDebug(TAG, "loadFragmentByConfigChange showBigWaveView : " + isShowBigWaveView);
        boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDetailsPageFullWaveView.getLayoutParams();
        boolean isMaxDisplaySizeTap = GlobalUtils.isMaxDisplaySizeTap(mContext);
        boolean isMaxFontSizeTap = GlobalUtils.isMaxFontSizeTap(mContext);
        int timeTextSize;
        if (isShowBigWaveView) {
            timeTextSize = getResources().getDimensionPixelSize(R.dimen.play_time_text_size_max);
        } else {
            timeTextSize = getResources().getDimensionPixelSize(R.dimen.play_time_text_size_small);
        }

        totalTimeTextSize = getResources().getDimensionPixelSize(R.dimen.play_total_time_text_size);
        totalTimeTextCompressSize = getResources().getDimensionPixelSize(R.dimen.play_total_time_text_size_small);
        isFoldLandscapeMaxDisplaySizeTap = false;
        isFoldLandscape = false;
        boolean isExportProject = OverseasUtils.isOverseas();
        if (isMaxDisplaySizeTap || isMaxFontSizeTap) {
            isMaxFontSizeOrDisplaySize = true;
        }
        RecorderLog.logDebug(TAG, "loadFragmentByConfigChange isPort:" + isPort + "  isExportProject:" + isExportProject
                + " useMapType:" + useMapType + "  isMaxDisplaySizeTap:" + isMaxDisplaySizeTap + ", isMaxFontSizeTap="
                + isMaxFontSizeTap + ", isMaxFontSizeOrDisplaySize=" + isMaxFontSizeOrDisplaySize);
        int waveViewMarginTop;
        int timeViewMarginTop;
        // Phone path without MelbeLia or multi-window. At normal font and display size in windows
        // of 700 dp or less, the gap_max height is used; otherwise overseas and other builds
        // choose their own heights.
        if (!ConfigManager.getInstance().isMelbeLiaEnabled() && !multiWindowViewModel.isMultiWindow()) {
            if (!isMaxFontSizeOrDisplaySize && multiWindowViewModel.getWindowWidthDp() <= 700) {
                animatorHeight = getResources().getDimensionPixelSize(R.dimen.recnotes_waveview_height_new_gap_max);
            } else if (isExportProject) {
                animatorHeight = isMaxFontSizeOrDisplaySize ? getResources().getDimensionPixelSize(R.dimen.recnotes_waveview_height_new_gap_max)
                        : getResources().getDimensionPixelSize(R.dimen.recnotes_waveview_height_new_ex);
            } else {
                animatorHeight = isMaxFontSizeOrDisplaySize ? getResources().getDimensionPixelSize(R.dimen.recnotes_waveview_height_new_gap_max)
                        : getResources().getDimensionPixelSize(R.dimen.recnotes_waveview_height_new);
                RecorderLog.logDebug(TAG, "loadFragmentByConfigChange " + " animatorHeight:" + animatorHeight);
            }
            // On the my_MM locale with the OS version check passing, a smaller height replaces the
            // ones above, depending on record-convert support.
            if (OsVersionUtils.isSpecialAtLeast7() && LocaleUtils.isSystemLocale(mContext, "my_MM")) {
                boolean isSupportRecordConvert = GlobalUtils.isSupportRecordConvert();
                animatorHeight = getResources().getDimensionPixelSize(isSupportRecordConvert ? R.dimen.multi_window_record_wave_height_small_ex : R.dimen.multi_window_record_wave_height_no_tab_small_ex);
            }

            mRecordViewCompressHeight = (int) getResources().getDimensionPixelOffset(R.dimen.recnotes_waveview_height);
            // useMapType 1 overrides both heights with the panel sizes.
            if (1 == useMapType) {
                animatorHeight = getResources().getDimensionPixelSize(R.dimen.panel_waveview_height);
                mRecordViewCompressHeight = (int) getResources().getDimensionPixelSize(R.dimen.panel_waveview_height_min);
            }
            waveViewMarginTop = 0;
            timeViewMarginTop = getResources().getDimensionPixelSize(R.dimen.detail_page_time_view_margin_top);
        } else {
            boolean isTablet = DeviceUtils3.isTablet();
            // Portrait, except tablets in multi-window, sets heights by maximum size, panel or
            // default; landscape uses the landscape sizes and marks isFoldLandscape.
            if (isPort && !(isTablet && multiWindowViewModel.isMultiWindow())) {
                if (isMaxFontSizeOrDisplaySize) {
                    animatorHeight = getResources().getDimensionPixelSize(R.dimen.fold_max_recnotes_waveview_height_gap_max);
                    mRecordViewCompressHeight = (int) getResources().getDimensionPixelOffset(isTablet ? R.dimen.pad_min_recnotes_waveview_height : R.dimen.fold_min_recnotes_waveview_height);
                } else if (1 == useMapType) {
                    animatorHeight = getResources().getDimensionPixelSize(R.dimen.panel_waveview_height);
                    mRecordViewCompressHeight = (int) getResources().getDimensionPixelSize(R.dimen.panel_waveview_height_min);
                } else {
                    animatorHeight = isExportProject ? getResources().getDimensionPixelSize(R.dimen.fold_max_recnotes_waveview_height_ex) : getResources().getDimensionPixelSize(R.dimen.fold_max_recnotes_waveview_height);
                    mRecordViewCompressHeight = isExportProject ? (int) getResources().getDimensionPixelOffset(R.dimen.fold_min_recnotes_waveview_height_ex) :
                            (int) getResources().getDimensionPixelOffset(isTablet ? R.dimen.pad_min_recnotes_waveview_height : R.dimen.fold_min_recnotes_waveview_height);
                }
                waveViewMarginTop = 0;
            } else {
                if (isExportProject) {
                    animatorHeight = getResources().getDimensionPixelSize(isMaxFontSizeOrDisplaySize ? R.dimen.fold_max_recnotes_waveview_height_gap_max_landscape_ex : R.dimen.fold_max_recnotes_waveview_height_landscape_ex);
                    mRecordViewCompressHeight = isMaxFontSizeOrDisplaySize ? (int) getResources().getDimensionPixelOffset(R.dimen.fold_max_recnotes_waveview_height_gap_landscape_ex) :
                            (int) getResources().getDimensionPixelOffset(R.dimen.fold_max_recnotes_waveview_height_gap_max_landscape_ex);
                } else {
                    animatorHeight = getResources().getDimensionPixelSize(isMaxFontSizeOrDisplaySize ? R.dimen.fold_max_recnotes_waveview_height_gap_max_landscape : R.dimen.fold_max_recnotes_waveview_height_landscape);
                    mRecordViewCompressHeight = (int) getResources().getDimensionPixelOffset(isTablet ? R.dimen.max_recnotes_waveview_height_gap_max_landscape_pad : R.dimen.fold_max_recnotes_waveview_height_gap_max_landscape);
                }
                isFoldLandscape = true;
                if (!isExportProject && isMaxFontSizeOrDisplaySize) {
                    isFoldLandscapeMaxDisplaySizeTap = true;
                }

                if (!OverseasUtils.isOverseas()){
                    totalTimeTextSize = getResources().getDimensionPixelSize(!isTablet ? R.dimen.play_total_time_text_size_small_fold_max : R.dimen.play_total_time_text_size);
                    totalTimeTextCompressSize = getResources().getDimensionPixelSize(!isTablet ? R.dimen.play_total_time_text_size_small_fold_max : R.dimen.play_total_time_text_size_small);
                }
                waveViewMarginTop = 0;
            }
            if (isTablet) {
                waveViewMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_wave_view_margin_top);
            } else {
                timeTextSize = getResources().getDimensionPixelSize(isFoldLandscapeMaxDisplaySizeTap ?
                        R.dimen.play_time_text_size_small_fold_landscape : R.dimen.play_time_text_size_small);
            }

            RecorderLog.logDebug(TAG, "loadFragmentByConfigChange isTablet:" + isTablet);
            // Non-tablet landscape has no time margin; otherwise a font scale level of 4 or more
            // picks the larger margin.
            timeViewMarginTop = (!isTablet && !isPort) ? 0 : getResources().getDimensionPixelSize(
                    SystemFontScale.getSystemFontScaleLevel(getContext()) >= 4 ? R.dimen.detail_page_time_view_margin_top_max_tap : R.dimen.fold_detail_page_time_view_margin_top);
        }

        // Big view uses the expanded height, otherwise the compressed one, and the total-time size
        // follows the same choice.
        layoutParams.height = isShowBigWaveView ? animatorHeight : mRecordViewCompressHeight;
        RecorderLog.logDebug(TAG, "loadFragmentByConfigChange animatorHeight : " + animatorHeight +
                ", mRecordViewCompressHeight : " + mRecordViewCompressHeight);

        layoutParams.setMargins(0, waveViewMarginTop, 0, 0);
        mDetailsPageFullWaveView.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams timeParams = (ConstraintLayout.LayoutParams) mDetailsPageEditPlayTimeView.getLayoutParams();
        timeParams.setMargins(0, timeViewMarginTop, 0, 0);
        mDetailsPageEditPlayTimeView.setLayoutParams(timeParams);
        mDetailsPageEditPlayTimeView.setTimeTextSize(timeTextSize);
        mDetailsPageTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isShowBigWaveView ? totalTimeTextSize : totalTimeTextCompressSize);
    }

    /**
     * Makes the next configuration-driven layout pass return without resizing.
     */
    public void setStopListenConfigChange() {
        this.stopListenConfigChange = true;
    }

    /**
     * Holds the handler and listener through weak references and forwards each settings change to
     * the listener as a post on that handler. After release clears both references, changes are
     * dropped.
     */
    private static class AccessibilityContentObserver extends ContentObserver {
        private final WeakReference<Handler> handlerRef;
        private final WeakReference<OnContentChangeListener> listenerRef;

        AccessibilityContentObserver(Handler handler, OnContentChangeListener listener) {
            super(handler);
            handlerRef = new WeakReference<>(handler);
            listenerRef = new WeakReference<>(listener);
        }

        private static void notifyContentChanged(OnContentChangeListener listener) {
            listener.onContentChanged();
        }

        public void release() {
            releaseContentObserver();

            if (null != listenerRef) listenerRef.clear();
            if (null != handlerRef) handlerRef.clear();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            RecorderLog.logDebug(TAG, "AccessibilityContentObserver onChange");
            Handler handler = handlerRef.get();
            if (null != handler && null != listenerRef) {
                OnContentChangeListener listener = listenerRef.get();
                if (null != listener) {
                    handler.post(() -> notifyContentChanged(listener));
                }
            }
        }
    }

    public interface OnContentChangeListener {
        void onContentChanged();
    }

    /**
     * 130 re-checks seek-bar visibility; 131 drives the 3-second refresh loop used while decoding
     * is incomplete.
     */
    private static final int MSG_SEEKBAR_REFRESH = 130;
    private static final int MSG_STATUS_BAR_HIDE = 131;

    /**
     * Message 130 shows the seek bar while accessibility is active and hides it otherwise; message
     * 131 runs one refresh step.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_SEEKBAR_REFRESH) {
            if (AccessibilityUtils.isAccessibilityActive(app.PlaybackManager.getInstance().getApplication())) {
                showSeekBar();
            } else {
                hideSeekBar();
            }
        } else if (msg.what == MSG_STATUS_BAR_HIDE) {
            refreshOne();
        }
        return false;
    });

    /**
     * Draws one frame and re-posts itself every 3 seconds until sendUpdateDisplay, clearHandler or
     * onCompleted removes message 131.
     */
    private void refreshOne() {
        updateDisplay();
        mHandler.sendEmptyMessageDelayed(MSG_STATUS_BAR_HIDE, 3000);
    }


    /**
     * Waits 300 ms after a settings change before re-checking seek-bar visibility.
     */
    OnContentChangeListener onContentChangeListener = new OnContentChangeListener() {

        @Override
        public void onContentChanged() {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_REFRESH, 300);
            }
        }
    };

}
