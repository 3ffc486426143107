/*
 * Draws and drives a draggable overlay window showing a recording control panel in one of four
 * states: default, recording, paused and finished. The owner calls createFloatView to inflate the
 * layout into this view, build the window parameters, set up the drag helper and add the window,
 * then pushes states through refreshWindowStateView, which cross-fades the panels while a scaleX
 * animator drives their shared width and updateWindowX keeps the window centred and on screen.
 * Drags go to the slide helper, which reports positions back through onUpdate and drag ends
 * through onEnd; an edge drop or the idle timer collapses the panel into a side icon, and a tap or
 * drag expands it again. All geometry is kept in mWindowParams and pushed to the window manager by
 * updateWindowLayout, while removeFloatView and dispatchTransparentWindowException tear the window
 * down.
 */
package com.android.bbksoundrecorder.voiprecorder.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import callbacks.EndListener;
import callbacks.UpdateListener;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.button.VButton;
import com.vivo.aiaudiokit.widget.time.TimeView;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ViewTouchUtils;

import app.eventtrace.VcodeTrackerUtil;

import audio.AudioOriginKeywords;
import idle.IdleTimerManager;

import java.util.Collections;
import java.util.List;

import app.slide.WaterSlideAnimHelper;

import app.ui.AccessibilityUtils;
import app.ui.NavigationBarUtils;
import app.ui.NavigationUtils;

/**
 * Acts both as the overlay's root view and as the drag helper's update and end listener, so the
 * helper's position reports and drag completions arrive in onUpdate and onEnd below.
 */
public class VoipFloatingWindowView extends FrameLayout implements UpdateListener, EndListener {

    private static final String TAG = "SR/VoipFloatingWindowView";
    /**
     * Panel states passed to refreshWindowStateView; mLastRecordState and mCurrentRecordState each
     * hold one of these four values.
     */
    public static final int VOIP_RECORD_STATE_DEFAULT = 1;
    public static final int VOIP_RECORD_STATE_RECORDING = 2;
    public static final int VOIP_RECORD_STATE_PAUSE = 3;
    public static final int VOIP_RECORD_STATE_FINISH = 4;

    /**
     * Upper bound in dp for the text-sized default and finished panels; windowFinishRecordAnim and
     * windowResetRecordAnim clamp their measured widths to it, and it equals the initial window
     * width set in initWindowParam.
     */
    private static final float CN_MAX_VIEW_WIDTH = 176F;
    private static final float DEFAULT_VIEW_HEIGHT = 40F;

    /**
     * Duration in ms shared by the edge-collapse and edge-expand animator sets.
     */
    public static final int MOVE_EDGE_TIME = 500;

    private static final PathInterpolator MOVE_EDGE_INTERPOLATOR = new PathInterpolator(0.2f, 0.8f, 0.3f, 1f);
    private View voipDefaultAnimView;
    private LinearLayout voipDefaultRecordLinearLayout;
    private FrameLayout voipDefaultRecordLeftLayout;
    private VButton voipDefaultRecordLeftButton;
    private VButton voipDefaultRecordRightButtonTv;
    private LinearLayout voipRecordingLinearLayout;
    private LinearLayout voipRecordingLeftLinearLayout;
    private FrameLayout voipRecordingLeftSubFrameLayout;
    private VButton voipRecordingLeftImageButton;
    private VButton voipRecordingLeftTextButton;
    private TimeView voipRecordingMiddleTimeView;
    private FrameLayout voipRecordingRightFrameLayout;
    private VButton voipRecordingRightImageButton;
    private LinearLayout voipFinishRecordLinearLayout;
    private ImageView voipFinishRecordLeftImageView;
    private VButton voipFinishRecordRightButtonTv;
    /**
     * Widths in dp of the recording/paused panel and of its left section; setWidthConstant raises
     * them by 15 dp each once the recorded time passes one hour and restores them when the state
     * goes back to default.
     */
    private float mRecordingOrPauseViewWidth = 122F;
    private int mRecordingLeftLayoutWidth = 90;
    private PathInterpolator mWindowCommonInterpolator = new PathInterpolator(0.2f, 0.15f, 0f, 1f);
    /**
     * Set by removeFloatView so that the hide animation's end listener destroys the window instead
     * of only hiding it.
     */
    private boolean needDestroyView = false;
    private boolean currentViewIsHide = false;
    private boolean mCurrentIsLandscape;
    /**
     * Window x captured when an edge collapse starts; updateWindowX offsets from this fixed origin
     * by mDiff scaled with the animation progress, so the motion does not compound from frame to
     * frame.
     */
    private int mCurrentStartEdgeX;
    /**
     * mLastRecordState is the state whose panel is currently shown and selects the transition
     * animation; mCurrentRecordState is the latest requested state, stored even when the request
     * is dropped as a repeat.
     */
    private int mLastRecordState = VOIP_RECORD_STATE_DEFAULT;
    private int mCurrentRecordState = VOIP_RECORD_STATE_DEFAULT;
    private FrameLayout mFloatBallLayout;
    private FrameLayout mFloatBallIconLayout;
    /**
     * Set when pausing shifts the timer text 2 dp right, so the finish animation knows to slide it
     * back to zero.
     */
    private boolean needResetRecordingTimeViewPosition = false;
    /**
     * Holds what LayoutInflater returns when inflating with this view as root, which is the root
     * itself, so this reference is this view; null before createFloatView and after
     * destroyWindowView.
     */
    private View mFloatBallView;
    private AnimatorSet mShowAnimatorSet, mHideAnimatorSet, mStartRecordAnimatorSet,
            mPauseRecordAnimatorSet, mFinishRecordAnimatorSet, mResetRecordAnimatorSet;

    private FloatBallEdgeBgView mFloatBallIconImageBgLayout;
    private Context mInnerScreenContext;
    /**
     * Set by the owner before createFloatView; when true the window starts in the recording state
     * and width calculations use the nominal recording panel width instead of the measured layout.
     */
    private boolean mRecordingStateForStart = false;
    private int mRealScreenHeight = 0;
    private int mRealScreenWidth = 0;
    private int mDefaultVoipLayoutWidth = 0;
    private int mFinishVoipLayoutWidth = 0;
    /**
     * Screen x of the window centre used as the anchor while a panel width animates; updateWindowX
     * treats 0 as not captured yet, so each animation sets it to 0 and refills it in
     * onAnimationStart.
     */
    private int mWindowStartCenterX = 0;
    /**
     * Horizontal distance in px the window travels during an edge collapse, computed in
     * startExpandToZoomAnimator once the icon layout has a width.
     */
    private int mDiff;
    private int defaultExpendSize = 0;
    /**
     * Pixel threshold read from a dimension in the constructor; onEnd treats a drop closer than
     * this to either side as an edge drop.
     */
    private int mStartEdgeSpringBackWidth = 0;
    private boolean mIsInLeftEdgeScreen = false;
    private boolean mIsInRightEdgeScreen = false;
    /**
     * Result of isLeft at the last drag end; decides the collapse direction and the icon gravity.
     */
    private boolean mIsInLeftScreen = false;
    private boolean mIsEdgeScreen;
    private int mScreenEdgeSpacingX;
    /**
     * Difference between the window width and the visible layout width, the transparent margin
     * split over both sides; the sliding range extends by half of it so that margin can leave the
     * screen.
     */
    private int mDiffWidth;
    /**
     * True from the start of an edge collapse or expand until 50 ms after its end; onUpdate does
     * not start an expand while it is set.
     */
    private boolean mIsEdgeScreenAnimIsRunning = false;
    /**
     * True while a finger is down on the window; updateFloatBallEdgeFrameLayout refuses to
     * collapse or expand while it is set.
     */
    private boolean mIsInterceptUpdate = false;
    /**
     * True once the finger has moved at least 1 px horizontally since ACTION_DOWN;
     * onInterceptTouchEvent returns it, and updateWindowX stops repositioning an expanded panel
     * while it is set.
     */
    private boolean mScrolling;
    private int mDiffScreenMargin;
    /**
     * True while the panel is collapsed into the side icon; the width helpers, updateWindowX,
     * onUpdate and the icon click handler all branch on it.
     */
    private boolean mIsShowFloatBallIconLayout;
    private Configuration configuration;
    private boolean hasNavigationBar;
    boolean mIsDarkMode;
    private Context mContext;
    WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;
    private FloatBallClickListener mOnFloatBallClickListener;
    private WaterSlideAnimHelper mWaterSlideAnimCallbackHelper;
    private final Rect mFloatBallViewBound = new Rect();
    private final int[] mDistanceLocation = new int[2];
    private float touchDownX;
    private int mStatusBarHeight;
    // 悬浮窗空闲时收起到边缘
    private IdleTimerManager.IdleTimerListener mVoipViewIdleTimerListener = () -> {
        // Fires from the shared idle timer and collapses the panel into the edge icon, except when
        // the finished panel is showing, which stays expanded.
        Logger.debugTagged(TAG, "mVoipViewIdleTimerListener is Received");
        if (mCurrentRecordState == VOIP_RECORD_STATE_FINISH){
            return;
        }
        updateFloatBallEdgeFrameLayout(true, null);
    };

    public VoipFloatingWindowView(Context context, WindowManager windowManager, FloatBallClickListener onFloatBallClickListener) {
        super(context);
        mContext = context;
        mOnFloatBallClickListener = onFloatBallClickListener;
        mWindowManager = windowManager;
        // Only stores collaborators and the edge threshold; no view exists until createFloatView
        // inflates it.
        mStartEdgeSpringBackWidth = context.getResources().getDimensionPixelSize(2131168081);
    }

    /**
     * 适配翻转屏内屏布局
     */
    private void adapterFlipLayout() {
        // Gives the outer layout and all three state panels a 40 dp minimum height in the inner
        // screen's density, and does nothing unless createFloatView created the inner-screen
        // context.
        Logger.debugTagged(TAG, "adapterFlipLayout");
        if (mInnerScreenContext != null) {
            int height = dp2px(mInnerScreenContext, DEFAULT_VIEW_HEIGHT);
            mFloatBallLayout.setMinimumHeight(height);
            voipDefaultRecordLinearLayout.setMinimumHeight(height);
            voipRecordingLinearLayout.setMinimumHeight(height);
            voipFinishRecordLinearLayout.setMinimumHeight(height);
        }
    }


    /**
     * Returns true only when the night mode differs from the cached mIsDarkMode, updating the
     * cache, so the first call after a toggle reports it and later calls do not; a null context or
     * missing UiModeManager counts as not dark.
     */
    private boolean currentIsSwitchDarkMode() {
        if (mContext == null) {
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        boolean currentIsDarkMode = null != uiModeManager &&
                uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
        if (currentIsDarkMode != mIsDarkMode) {
            if (currentIsDarkMode) {
                Logger.debugTagged(TAG, "currentIsDarkMode MODE_NIGHT_YES");
            } else {
                Logger.debugTagged(TAG, "currentIsDarkMode MODE_NIGHT_NO");
            }
            mIsDarkMode = currentIsDarkMode;
            return true;
        } else {
            return false;
        }
    }


    /**
     * 开始录音状态的动画过程中 内部组件动画单独处理
     *
     * @param level                  级别
     * @param difference             宽度变换的差值
     * @param value                  动画当前值
     * @param defaultAnimatorToValue value 的最大值
     */
    private void dealRecordingSubViewAnimator(int level, int difference, float value, float defaultAnimatorToValue) {
        // Called by the start-recording animators on every frame with level 0, 1 or 2, and level 0
        // changes nothing. value runs from 1 to defaultAnimatorToValue and progress rescales it to
        // 0..1, which needs defaultAnimatorToValue above 1, the only case in which the callers
        // pick a non-zero level.
        if (level == 1) {
            // 0-1 的进度
            float progress = (value - 1) / (defaultAnimatorToValue - 1);
            // Linear于左侧弹层布局消除差值 并逐渐渐变到默认值
            LinearLayout.LayoutParams itemLinearLayoutParams = (LinearLayout.LayoutParams) voipRecordingLeftLinearLayout.getLayoutParams();
            int width = dp2px(mContext, mRecordingLeftLayoutWidth);
            // Starts the left section narrower by difference and grows it back to full width.
            // Example at density 3: full width 270 px, difference 30 px, progress 0.5 gives 270 -
            // 30 + 15 = 255 px, and the sub layout's start margin is 36 * 0.5 = 18 px.
            itemLinearLayoutParams.width = width - difference + ((int) (difference * progress));
            voipRecordingLeftLinearLayout.setLayoutParams(itemLinearLayoutParams);
            // sub layout 调整左边距
            int startMargin = (int) (dp2px(mContext, 12) * progress);
            ViewGroup.MarginLayoutParams subFrameLayoutParams = (LinearLayout.LayoutParams) voipRecordingLeftSubFrameLayout.getLayoutParams();
            subFrameLayoutParams.setMarginStart(startMargin);
            voipRecordingLeftSubFrameLayout.setLayoutParams(subFrameLayoutParams);
        }
        if (level == 2) {
            // 0-1 的进度
            float progress = (value - 1) / (defaultAnimatorToValue - 1);
            // Button 布局消除其差值 并逐渐渐变到默认值
            LinearLayout.LayoutParams itemLinearLayoutParams = (LinearLayout.LayoutParams) voipRecordingLeftLinearLayout.getLayoutParams();
            int width = dp2px(mContext, mRecordingLeftLayoutWidth);
            itemLinearLayoutParams.width = width - difference + ((int) (difference * progress));
            voipRecordingLeftLinearLayout.setLayoutParams(itemLinearLayoutParams);
            // sub layout 调整左右边距
            int startMargin = (int) (dp2px(mContext, 12) * progress);
            // Level 2 also grows the sub layout's end margin from 0 to difference minus 12 dp;
            // since the callers cap difference at 20 dp, it ends at no more than 8 dp.
            int endMargin = (int) ((difference - dp2px(mContext, 12)) * progress);
            ViewGroup.MarginLayoutParams subFrameLayoutParams = (LinearLayout.LayoutParams) voipRecordingLeftSubFrameLayout.getLayoutParams();
            subFrameLayoutParams.setMarginStart(startMargin);
            subFrameLayoutParams.setMarginEnd(endMargin);
            voipRecordingLeftSubFrameLayout.setLayoutParams(subFrameLayoutParams);
        }

    }

    /**
     * 销毁 具体实现方法
     */
    private void destroyWindowView() {
        // Stops every animator set and nulls it so later calls rebuild them, resets
        // mLastRecordState so the next window starts from the default baseline that
        // refreshWindowStateView compares against, detaches and cancels the drag helper,
        // unregisters the idle listener and removes the window. mFloatBallView is cleared last,
        // which lets createFloatView build a new window afterwards; a second call stops at the
        // null check.
        Logger.debugTagged(TAG,"destroyWindowView ");
        if (mFloatBallView == null) {
            Logger.debugTagged(TAG,"destroyWindowView mFloatBallView = null , return");
            return;
        }
        if (voipRecordingMiddleTimeView != null) {
            voipRecordingMiddleTimeView.removeOnOverOneHourListener();
        }
        if (mShowAnimatorSet != null) {
            mShowAnimatorSet.cancel();
            mShowAnimatorSet = null;
        }
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.cancel();
            mHideAnimatorSet = null;
        }
        if (mStartRecordAnimatorSet != null) {
            mStartRecordAnimatorSet.cancel();
            mStartRecordAnimatorSet = null;
        }
        if (mPauseRecordAnimatorSet != null) {
            mPauseRecordAnimatorSet.cancel();
            mPauseRecordAnimatorSet = null;
        }
        if (mFinishRecordAnimatorSet != null) {
            mFinishRecordAnimatorSet.cancel();
            mFinishRecordAnimatorSet = null;
        }
        if (mResetRecordAnimatorSet != null) {
            mResetRecordAnimatorSet.cancel();
            mResetRecordAnimatorSet = null;
        }
        // 如果在上一次处理的状态是已经完成 就需要将状态重置。
        mLastRecordState = VOIP_RECORD_STATE_DEFAULT;

        if (mWaterSlideAnimCallbackHelper != null) {
            mWaterSlideAnimCallbackHelper.removeUpdateListener(this);
            mWaterSlideAnimCallbackHelper.removeEndListener(this);
            mWaterSlideAnimCallbackHelper.cancel();
            mWaterSlideAnimCallbackHelper = null;
        }
        mOnFloatBallClickListener = null;
        IdleTimerManager.getInstance().removeListener(mVoipViewIdleTimerListener);
        // removeViewImmediate detaches synchronously; the isAttachedToWindow check keeps it from
        // removing a view the manager never added, for example when addView failed in
        // createFloatView, and only a successful removal drops the manager reference.
        if (mWindowManager != null && mFloatBallView != null && mFloatBallView.isAttachedToWindow()) {
            Logger.debugTagged(TAG,"destroyWindowView removeViewImmediate ");
            mWindowManager.removeViewImmediate(mFloatBallView);
            mWindowManager = null;
        }
        mInnerScreenContext = null;
        mFloatBallView = null;
        Logger.debugTagged(TAG,"destroyWindowView over");
    }

    /**
     * 转化dp
     */
    private int dp2px(Context context, float dp) {
        // Uses the inner-screen density whenever that context exists, ignoring the passed context,
        // so sizes match the display the layout was inflated for. Rounds half up: 12 dp at density
        // 2.625 is 31.5, plus 0.5 truncates to 32.
        float scale = mInnerScreenContext != null ? mInnerScreenContext.getResources().getDisplayMetrics().density :
                context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 扩大按钮点击区域
     *
     * @param recordState 状态
     */
    private void expendIconTouchArea(int recordState) {
        // Computes the 12 dp extension once and enlarges the hit area of the left control that
        // belongs to the given state; the finish state has no branch and is left as it is.
        if (defaultExpendSize == 0) {
            defaultExpendSize = dp2px(mContext, 12);
        }
        // 点击按钮点击区域增大
        if (recordState == VOIP_RECORD_STATE_DEFAULT) {
            ViewTouchUtils.expandTouchArea(voipDefaultRecordLeftButton, defaultExpendSize);
        } else if (recordState == VOIP_RECORD_STATE_PAUSE) {
            ViewTouchUtils.expandTouchArea(voipRecordingLeftTextButton, defaultExpendSize);
        } else if (recordState == VOIP_RECORD_STATE_RECORDING) {
            ViewTouchUtils.expandTouchArea(voipRecordingLeftImageButton, defaultExpendSize);
        }
    }

    /**
     * 获取窗口布局真实宽度
     */
    private int getFloatBallLayoutWidth() {
        // Before the first layout pass the width is 0, so the layout is measured with unspecified
        // specs and its natural wrap_content width is returned; after layout the real width is
        // used.
        if (mFloatBallLayout.getWidth() == 0) {
            //wrap_content就要看父view允许的最大空间
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mFloatBallLayout.measure(w, h);
            Logger.debugTagged(TAG, "getFloatBallLayoutWidth width " + mFloatBallLayout.getMeasuredWidth() + " height : " + mFloatBallLayout.getMeasuredHeight());
            return mFloatBallLayout.getMeasuredWidth();
        } else {
            return mFloatBallLayout.getWidth();
        }
    }

    /**
     * 获取窗口布局宽度
     */
    private int getFloatBallViewWidth() {
        if (mFloatBallView == null) {
            return 0;
        }
        // Before layout the width is 0, so it falls back to 40 dp while collapsed or the 176 dp
        // window width otherwise; with no window it returns 0.
        return mFloatBallView.getWidth() == 0 ? mIsShowFloatBallIconLayout ? dp2px(mContext, 40) : dp2px(mContext, 176) : mFloatBallView.getWidth();
    }

    // VoIP 自动录音已开启时拦截悬浮窗点击
    private boolean getVoipAutoRecordStatus() {
        // Reads a device restriction policy and list through DevicePolicyVoipUtil; when the policy
        // equals 5 and the list contains the current audio keyword, it passes that keyword to
        // autoStartVoipRecord and returns true, and the recording-panel click handlers then stop
        // without notifying the click listener.
        int restrictionPolicy = DevicePolicyVoipUtil.getInstance().getRestrictionPolicy(435);
        if (restrictionPolicy == 5) {
            List<String> restrictionInfoList = DevicePolicyVoipUtil.getInstance().getRestrictionInfoList(1516);
            if (restrictionInfoList != null && !restrictionInfoList.isEmpty() && AudioOriginKeywords.getCurrentKeyword() != null && restrictionInfoList.contains(AudioOriginKeywords.getCurrentKeyword())) {
                Logger.debugTagged(TAG, "VoIP自动录音开启 开启 开启  点击悬浮窗 return");
                DevicePolicyVoipUtil.getInstance().autoStartVoipRecord(AudioOriginKeywords.getCurrentKeyword());
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化拖动
     *
     * @param context 上下文
     */
    private void initDragAnim(Context context) {

        // Needs mFloatBallView and mWindowParams, so createFloatView calls it after
        // initWindowParam. The helper is created once and reused; it gets this view as update and
        // end listener and no edge margin before the sliding range is set.
        Logger.debugTagged(TAG, "initDragAnim mWindowManager : " + mWindowManager + " mFloatBallView ： " + mFloatBallView);
        if (mWaterSlideAnimCallbackHelper == null) {
            mWaterSlideAnimCallbackHelper = new WaterSlideAnimHelper(context, mFloatBallView, mWindowManager, mWindowParams.width, mWindowParams.height);
        }
        Logger.debugTagged(TAG, "initDragAnim mWaterSlideAnimCallbackHelper" + mWaterSlideAnimCallbackHelper);
        mWaterSlideAnimCallbackHelper.addUpdateListener2(this)
                .addEndListener(this)
                // 设置窗口离边缘距离
                .setEdgeMargin(0);
        updateDragScreenSize(context);
        mFloatBallView.setOnTouchListener((v, event) -> {
            Logger.debugTagged(TAG, "setOnTouchListener mSlipInterceptTouchType : " + mSlipInterceptTouchType + " event.getAction() : " + event.getAction());
            // mSlipInterceptTouchType coordinates the two entry points: when onInterceptTouchEvent
            // already fed this gesture's ACTION_DOWN to the helper it is 1, and the initiate and
            // down calls here are skipped so the helper is not fed twice.
            if (mSlipInterceptTouchType != 1){
                Logger.debugTagged(TAG,  "setOnTouchListener touchListenerInitiator");
                mWaterSlideAnimCallbackHelper.onTouchInitiate(event);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // diffBallWidth is the transparent margin between window and layout; it is
                // refreshed on each ACTION_DOWN and reused by the rest of the gesture.
                diffBallWidth = getFloatBallViewWidth() - getFloatBallLayoutWidth();
            }
            // Touches whose raw x falls in the transparent margin on either side of the visible
            // layout are consumed without reaching the helper, unless a drag is in progress.
            // Example: window x 100, diffBallWidth 60, layout width 300, so only raw x from 130 to
            // 430 goes on.
            if (!mScrolling && (mWindowParams.x + diffBallWidth / 2 > event.getRawX() || event.getRawX() > mWindowParams.x + getFloatBallLayoutWidth() + diffBallWidth / 2)) {
                Logger.debugTagged(TAG, "setOnTouchListener return");
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsInterceptUpdate = true;
                    // 记录手指按下时的坐标 通过原始坐标减去窗口左上角距离 = 按手指按下时的位置与边界的距离
                    if (mSlipInterceptTouchType != 1) {
                        // offsetX and offsetY are the finger's distance from the window's top-left
                        // corner, which the helper receives so it can keep that point under the
                        // finger while moving the window.
                        float offsetX = Math.abs(event.getRawX() - mWindowParams.x);
                        float offsetY = Math.abs(event.getRawY() - mWindowParams.y);
                        mWaterSlideAnimCallbackHelper.onTouchDown(offsetX, offsetY);
                        Logger.debugTagged(TAG,  "setOnTouchListener touchListenerActionDown");
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.debugTagged(TAG,  "setOnTouchListener touchListenerActionMove");
                    mWaterSlideAnimCallbackHelper.onTouchMove();
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.debugTagged(TAG,  "setOnTouchListener touchListenerActionUp");
                    mWaterSlideAnimCallbackHelper.onTouchUp();
                    mIsInterceptUpdate = false;
                    if (!mIsShowFloatBallIconLayout) {
                        // While collapsed the idle timer is left paused, as
                        // updateFloatBallEdgeFrameLayout left it after collapsing.
                        IdleTimerManager.getInstance().reset();
                    }
                    break;
                default:
                    break;
            }
            // Marks that the touch listener handled this gesture, so onInterceptTouchEvent skips
            // its own helper feed on later downs until onEnd resets the flag to 0.
            mSlipInterceptTouchType = 2;
            return true;
        });

        Logger.debugTagged(TAG, "initDragAnim over");
    }

    /**
     * Transparent margin width shared by the touch listener and onInterceptTouchEvent for the hit
     * test; updated on ACTION_DOWN only.
     */
    int diffBallWidth;
    /**
     * 触摸事件处理来源 0：无 1：onInterceptTouchEvent 2：OnTouchListener
     */
    private int mSlipInterceptTouchType = 0;

    /**
     * 初始化参数
     */
    private void initWindowParam() {
        mWindowParams = new WindowManager.LayoutParams();
        // An overlay window that never takes focus and lets touches outside it reach the windows
        // below; FLAG_LAYOUT_NO_LIMITS lets it sit partly off screen, which the negative sliding
        // range and the edge collapse use.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.alpha = 1;
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission; addView in
        // createFloatView catches and logs a failure.
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // 窗口宽度
        mWindowParams.width = dp2px(mContext, 176);
        // 窗口高度
        mWindowParams.height = dp2px(mContext, DEFAULT_VIEW_HEIGHT);
        // 设置窗口显示位置
        mWindowParams.gravity = Gravity.TOP | Gravity.START;
        // Position comes last because initWindowPosition reads mWindowParams and measures the
        // freshly inflated layout.
        initWindowPosition(false);
    }

    /**
     * 初始化窗口位置大小
     *
     * @param isConfigurationChanged 是否是Configuration 改变调用
     */
    private void initWindowPosition(boolean isConfigurationChanged) {
        // Places the window at first show, or re-projects it after a screen size change: the old
        // position is first turned into fractions of the old screen size, then the screen size is
        // refreshed and the fractions are applied to the new size.
        Logger.debugTagged(TAG, "initWindowWidthAndHeight isFromConfigChange : " + isConfigurationChanged);
        Logger.debugTagged(TAG, "initWindowWidthAndHeight mWindowParams.x= " + mWindowParams.x + ", mWindowParams.y=" + mWindowParams.y);
        // width is the distance from mWindowParams.x to the visible right edge of the panel: the
        // layout width plus half the transparent margin, or the icon background width while
        // collapsed.
        int diffWidth = getFloatBallViewWidth() - getFloatBallLayoutWidth();
        // 窗口右边界相对窗口起点的宽度
        int width = getFloatBallLayoutWidth() + diffWidth / 2;
        if (mIsShowFloatBallIconLayout) {
            width = mFloatBallIconImageBgLayout.getWidth() + diffWidth / 2;
        }
        // 计算初始位置
        double widthScyle = (double) (mWindowParams.x + width) / (1.0 * mRealScreenWidth);
        double heighScyle = (double) (mWindowParams.y + mFloatBallView.getHeight()) / (1.0 * mRealScreenHeight);
        double ratio = (double) mContext.getResources().getDisplayMetrics().widthPixels / mRealScreenWidth;

        Logger.debugTagged(TAG, "initWindowWidthAndHeight mRealScreenWidth1= " + mRealScreenWidth + ", mRealScreenHeight1=" + mRealScreenHeight);
        // 获取屏幕信息 修改mRealScreenWidth,mRealScreenHeight值
        mRealScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mRealScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        if (mInnerScreenContext != null) {
            mRealScreenWidth = mInnerScreenContext.getResources().getDisplayMetrics().widthPixels;
            mRealScreenHeight = mInnerScreenContext.getResources().getDisplayMetrics().heightPixels;
        }
        Logger.debugTagged(TAG, "initWindowWidthAndHeight widthScyle " + widthScyle + ", heighScyle="
                + heighScyle + ", diffWidth=" + diffWidth + ", windowEndX=" + width);
        Logger.debugTagged(TAG, "initWindowWidthAndHeight mRealScreenWidth2= " + mRealScreenWidth + ", mRealScreenHeight2=" + mRealScreenHeight);
        // 录音状态为开始录音时 width 赋值为 开始录音
        if (mRecordingStateForStart) {
            // While starting in the recording state the layout has not reached its final width, so
            // the nominal recording panel width is used.
            width = dp2px(mContext, mRecordingOrPauseViewWidth) + diffWidth / 2;
        }
        // A 6 dp gap kept between the panel and the right screen edge when the window is placed
        // at, or pushed back to, that edge.
        int amsDiffWidth = dp2px(mContext, 6);
        int widthMargin = width + amsDiffWidth;
        Logger.debugTagged(TAG, "initWindowWidthAndHeight widthMargin =" + widthMargin);

        // On a configuration change a collapsed icon on the right snaps flush to the new right
        // edge, less the status bar height in landscape, while one on the left keeps its x; an
        // expanded panel takes the re-projected x clamped into the screen. On first show the panel
        // goes to the right edge with the 6 dp gap, two thirds of the way down the screen.
        if (isConfigurationChanged) {
            if (mIsShowFloatBallIconLayout) {
                Logger.debugTagged(TAG, "initWindowWidthAndHeight mIsShowFloatBallIconLayout mWindowParams.x =" + mWindowParams.x + ", ratio=" + ratio);
                if (!mIsInLeftScreen) {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        width -= mStatusBarHeight;
                    }
                    mWindowParams.x = mRealScreenWidth - width;
                }
            } else {
                mWindowParams.x = (int) (mRealScreenWidth * widthScyle) - width;
                if (mWindowParams.x + width > mRealScreenWidth) {
                    mWindowParams.x = mRealScreenWidth - widthMargin;
                }
                if (mWindowParams.x < 0) {
                    mWindowParams.x = 0;
                }
            }
            // y is re-projected from the bottom edge ratio; if it would overflow the bottom it
            // falls back to two thirds of the screen height, and negative values become 0.
            mWindowParams.y = (int) (mRealScreenHeight * heighScyle) - mFloatBallView.getHeight();
            if (mWindowParams.y + mFloatBallView.getHeight() > mRealScreenHeight) {
                mWindowParams.y = mRealScreenHeight - (mRealScreenHeight / 3);
            }
            if (mWindowParams.y < 0) {
                mWindowParams.y = 0;
            }
        } else {
            // 可显示区域为实时录音View的位置
            mWindowParams.x = mRealScreenWidth - widthMargin;
            // 首次录制 显示位置为2/3处
            mWindowParams.y = mRealScreenHeight - mRealScreenHeight / 3;
            Logger.debugTagged(TAG, "initWindowWidthAndHeight x= " + mWindowParams.x + "px  y=" + mWindowParams.y + "px");
        }
    }


    /**
     * 当前布局大小变化
     */
    private int mLayoutScreenLayout = 0;
    /**
     * Screen layout and orientation values compared in onConfigurationChanged to decide whether
     * the window geometry is recomputed.
     */
    private int mOrientation = 0;


    /**
     * 停止并结束动画
     */
    private void windowFinishRecordAnim() {
        // Turns the recording or paused panel into the finished panel: both panels cross-fade over
        // 350 ms while a scaleX animator on the shared animation view drives their common width
        // from the recording width to the measured finished width, recentring the window on each
        // frame.
        Logger.debugTagged(TAG, "windowFinishRecordAnim");
        // 显示完成录音按钮
        voipFinishRecordLinearLayout.setVisibility(VISIBLE);

        // 修改透明度 start
        ObjectAnimator mPause2RecordingAnimator = ObjectAnimator.ofFloat(voipRecordingLinearLayout, "alpha", 1, 0);
        mPause2RecordingAnimator.setDuration(350);
        mPause2RecordingAnimator.setInterpolator(mWindowCommonInterpolator);

        ObjectAnimator mStart2CompleteAnimator = ObjectAnimator.ofFloat(voipFinishRecordLinearLayout, "alpha", 0, 1);
        mStart2CompleteAnimator.setDuration(350);
        mStart2CompleteAnimator.setInterpolator(mWindowCommonInterpolator);

        ObjectAnimator mTimeResetAnimator = null;
        // The timer slides back only when the last pause shifted it 2 dp right; it starts after
        // 300 ms and lasts 50 ms, so it ends with the 350 ms fades.
        if (needResetRecordingTimeViewPosition) {
            mTimeResetAnimator = ObjectAnimator.ofFloat(voipRecordingMiddleTimeView, "translationX", dp2px(mContext, 2), 0);
            mTimeResetAnimator.setDuration(50);
            mTimeResetAnimator.setStartDelay(300);
            mTimeResetAnimator.setInterpolator(mWindowCommonInterpolator);
        }

        // Finished panel width is its label's text width plus 52 dp for icon and margins, capped
        // at 176 dp. Example at density 3: text 200 px plus 156 px gives 356 px, under the 528 px
        // cap.
        int finishRealWidth = (int) (voipFinishRecordRightButtonTv.getButtonTextView().getPaint().measureText(
                getResources().getString(2131690860)) + dp2px(mContext, 52));
        if (finishRealWidth > dp2px(mContext, CN_MAX_VIEW_WIDTH)) {
            finishRealWidth = dp2px(mContext, CN_MAX_VIEW_WIDTH);
        }

        // Scale target is the finished-to-recording width ratio; with the 356 px example and a 366
        // px recording panel it is about 0.973, so the panel shrinks slightly.
        float animatorValueDefault = finishRealWidth / (dp2px(mContext, mRecordingOrPauseViewWidth) * 1F);
        int recordingViewWidth = dp2px(mContext, mRecordingOrPauseViewWidth);
        final int layoutWidth = finishRealWidth;
        Logger.debugTagged(TAG, "windowFinishRecordAnim finishRealWidth : " + finishRealWidth +
                " recordingViewWidth : " + recordingViewWidth + " animatorValueDefault : " + animatorValueDefault);
        ValueAnimator mVivoValueAnimator = ObjectAnimator.ofFloat(voipDefaultAnimView, "scaleX", 1.0f, animatorValueDefault);
        mVivoValueAnimator.setDuration(350);
        mVivoValueAnimator.setInterpolator(mWindowCommonInterpolator);
        // The animated scaleX is read back each frame as the width factor, so both panels' layout
        // widths follow the same curve; updateWindowX gets the scale range in ascending order
        // whichever way the width changes.
        mVivoValueAnimator.addUpdateListener(animation -> {
            try {
                float animatorValue = Float.parseFloat("" + animation.getAnimatedValue());
                int viewWidth = (int) (recordingViewWidth * animatorValue);
                if (animatorValueDefault > 1) {
                    updateWindowX(viewWidth, animatorValue, 1, animatorValueDefault);
                } else {
                    updateWindowX(viewWidth, animatorValue, animatorValueDefault, 1);
                }
                // 实时View加宽至默认宽度
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) voipRecordingLinearLayout.getLayoutParams();
                params.width = viewWidth;
                voipRecordingLinearLayout.setLayoutParams(params);
                // 录音完成按钮缩小
                FrameLayout.LayoutParams paramsComplete = (FrameLayout.LayoutParams) voipFinishRecordLinearLayout.getLayoutParams();
                paramsComplete.width = viewWidth;
                voipFinishRecordLinearLayout.setLayoutParams(paramsComplete);
                // 完成按钮图标 右边文案 调整边距
                if (animatorValueDefault > 1) {
                    // Only when the finished panel is wider than the recording panel are its icon
                    // and label margins eased: the label's start margin grows from 0 to 8 dp while
                    // otherMargin, half of the width still to be gained, shrinks to 0, so the
                    // icon's start margin and the label's end margin reach 12 dp at the end.
                    float diff = dp2px(mContext, 8);
                    // 0-1 的进度
                    float progress = (animatorValue - 1) / (animatorValueDefault - 1);
                    int startMargin = (int) (diff * progress);
                    int otherMargin = (layoutWidth - recordingViewWidth - startMargin - ((int) ((layoutWidth - recordingViewWidth - startMargin) * progress))) / 2;

                    int startMargin2 = dp2px(mContext, 12) - otherMargin;
                    ViewGroup.MarginLayoutParams itemLinearLayoutParams = (LinearLayout.LayoutParams) voipFinishRecordLeftImageView.getLayoutParams();
                    itemLinearLayoutParams.setMarginStart(startMargin2);
                    voipFinishRecordLeftImageView.setLayoutParams(itemLinearLayoutParams);

                    ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) voipFinishRecordRightButtonTv.getLayoutParams();
                    layoutParams.setMarginStart(startMargin);
                    layoutParams.setMarginEnd(startMargin2);
                    voipFinishRecordRightButtonTv.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                Logger.debugTagged(TAG, "windowFinishRecordAnim e=" + e);
            }
        });
        // Zero makes updateWindowX skip frames until onAnimationStart has captured the window
        // centre.
        mWindowStartCenterX = 0;
        // The set and its listener are created on the first finish and reused by later finishes.
        if (mFinishRecordAnimatorSet == null) {
            mFinishRecordAnimatorSet = new AnimatorSet();
            mFinishRecordAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    updateWindowStartCenterX();
                    Logger.debugTagged(TAG, "mFinishRecordAnimatorSet mWindowStartCenterX : " + mWindowStartCenterX);
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    Logger.debugTagged(TAG, "mFinishRecordAnimatorSet onAnimationEnd");
                    // After the cross-fade the recording panel is hidden and its alpha restored to
                    // 1 so a later fade-in starts from a known value; the timer is reset and the
                    // sliding range recomputed for the new width.
                    voipRecordingMiddleTimeView.reset();
                    voipRecordingLinearLayout.setVisibility(GONE);
                    voipRecordingLinearLayout.setAlpha(1f);
                    updateDragScreenSize(mContext);
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }
        // The flag is cleared here so a later finish slides the timer only if another pause sets
        // it again.
        if (needResetRecordingTimeViewPosition && mTimeResetAnimator != null) {
            needResetRecordingTimeViewPosition = false;
            mFinishRecordAnimatorSet.playTogether(mStart2CompleteAnimator, mPause2RecordingAnimator, mTimeResetAnimator, mVivoValueAnimator);
        } else {
            mFinishRecordAnimatorSet.playTogether(mStart2CompleteAnimator, mPause2RecordingAnimator, mVivoValueAnimator);
        }
        mFinishRecordAnimatorSet.start();
    }

    /**
     * 暂停状态 --> 录音状态 或录音状态 --> 暂停状态
     *
     * @param fromView 当前状态的View
     * @param toView   切换到的View
     */
    private void windowRecordingOrPauseAnim(View fromView, View toView,
                                            boolean isRecord2Pause) {
        // Cross-fades the recording panel's left control between its image and text forms over 350
        // ms and shifts the timer 2 dp right when pausing or back to 0 when resuming; a running
        // set is cancelled first so two fades do not act on the same views at once.
        Logger.debugTagged(TAG, "windowPauseRecordAnim");
        if (mPauseRecordAnimatorSet != null) {
            mPauseRecordAnimatorSet.cancel();
        }
        ObjectAnimator mPauseAnimator = ObjectAnimator.ofFloat(fromView, "alpha", 1, 0);
        mPauseAnimator.setDuration(350);
        mPauseAnimator.setInterpolator(mWindowCommonInterpolator);

        ObjectAnimator mRecordingAnimator = ObjectAnimator.ofFloat(toView, "alpha", 0, 1);
        mRecordingAnimator.setDuration(350);
        mRecordingAnimator.setInterpolator(mWindowCommonInterpolator);

        ObjectAnimator mTimeAnimator;

        // The flag records the shift so windowFinishRecordAnim can undo it when the recording is
        // finished while paused.
        if (isRecord2Pause) {
            needResetRecordingTimeViewPosition = true;
            mTimeAnimator = ObjectAnimator.ofFloat(voipRecordingMiddleTimeView, "translationX", 0, dp2px(mContext, 2));
        } else {
            needResetRecordingTimeViewPosition = false;
            mTimeAnimator = ObjectAnimator.ofFloat(voipRecordingMiddleTimeView, "translationX", dp2px(mContext, 2), 0);
        }

        mTimeAnimator.setDuration(350);
        mTimeAnimator.setInterpolator(mWindowCommonInterpolator);

        mPauseRecordAnimatorSet = new AnimatorSet();
        mPauseRecordAnimatorSet.playTogether(mRecordingAnimator, mPauseAnimator, mTimeAnimator);
        mPauseRecordAnimatorSet.start();
    }

    /**
     * 完成状态 --> 初始状态
     */
    private void windowResetRecordAnim() {
        // Turns the finished panel back into the default panel, animating scaleX from the width
        // ratio to 1 while both panels' widths track it.
        Logger.debugTagged(TAG, "windowResetRecordAnim");
        int viewWidth = voipFinishRecordLinearLayout.getWidth();

        // The default width is measured from its label text plus 52 dp, capped at 176 dp, only
        // when not yet known; windowStartRecordAnim also stores the laid-out default width here.
        if (mDefaultVoipLayoutWidth == 0) {
            mDefaultVoipLayoutWidth = (int) (voipDefaultRecordRightButtonTv.getButtonTextView().getPaint().measureText(
                    getResources().getString(2131690623)) + dp2px(mContext, 52));
            if (mDefaultVoipLayoutWidth > dp2px(mContext, CN_MAX_VIEW_WIDTH)) {
                mDefaultVoipLayoutWidth = dp2px(mContext, CN_MAX_VIEW_WIDTH);
            }
        }

        // 显示初始状态
        voipDefaultRecordLinearLayout.setVisibility(VISIBLE);

        // 修改透明度 start
        ObjectAnimator mResetCompleteAnimator = ObjectAnimator.ofFloat(voipFinishRecordLinearLayout, "alpha", 1, 0);
        mResetCompleteAnimator.setDuration(350);
        mResetCompleteAnimator.setInterpolator(mWindowCommonInterpolator);

        ObjectAnimator mResetStart2CompleteAnimator = ObjectAnimator.ofFloat(voipDefaultRecordLinearLayout, "alpha", 0, 1);
        mResetStart2CompleteAnimator.setDuration(350);
        mResetStart2CompleteAnimator.setInterpolator(mWindowCommonInterpolator);

        // Example: a 400 px finished panel and 360 px default give animatorValue about 1.111; each
        // frame's width is 400 times the animated value over 1.111, starting at 400 and ending at
        // 360.
        float animatorValue = viewWidth / (mDefaultVoipLayoutWidth * 1F);
        // 差值
        int difference = viewWidth - mDefaultVoipLayoutWidth;
        // difference drives the label margin; a shrink larger than 6 dp is limited to -6 dp so the
        // starting margin is at least 0, while a growth keeps its full value.
        if (difference < 0 && Math.abs(difference) > dp2px(mContext, 6)) {
            difference = -dp2px(mContext, 6);
        }
        Logger.debugTagged(TAG, "windowResetRecordAnim marginDiff : " + difference + " scaleX : " + animatorValue);
        ValueAnimator mVivoValueAnimator = ObjectAnimator.ofFloat(voipDefaultAnimView, "scaleX", animatorValue, 1.0f);
        mVivoValueAnimator.setDuration(350);
        mVivoValueAnimator.setInterpolator(mWindowCommonInterpolator);
        int marginDiff = difference;
        mVivoValueAnimator.addUpdateListener(animation -> {
            try {
                float animatorValue1 = Float.parseFloat("" + animation.getAnimatedValue());
                // 时长View加宽到默认宽度
                float scaleX = animatorValue1 / animatorValue;
                // scaleX rescales the animated value against the start ratio, so the width moves
                // from the finished width to the default width.
                int viewWidth1 = (int) (viewWidth * scaleX);

                if (animatorValue > 1) {
                    updateWindowX(viewWidth1, animatorValue1, 1, animatorValue);
                } else {
                    updateWindowX(viewWidth1, animatorValue1, animatorValue, 1);
                }
                // 完成按钮缩小
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) voipFinishRecordLinearLayout.getLayoutParams();
                params.width = viewWidth1;
                voipFinishRecordLinearLayout.setLayoutParams(params);

                FrameLayout.LayoutParams paramsInt = (FrameLayout.LayoutParams) voipDefaultRecordLinearLayout.getLayoutParams();
                paramsInt.width = viewWidth1;
                voipDefaultRecordLinearLayout.setLayoutParams(paramsInt);

// 图标逐渐到默认值
                ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) voipDefaultRecordRightButtonTv.getLayoutParams();
                // Moves the label's start margin from 6 dp plus marginDiff on the first frame to 6
                // dp on the last, in step with the scale animation's progress.
                layoutParams.setMarginStart((marginDiff > 0 ? dp2px(mContext, 6) : dp2px(mContext, 6)) + marginDiff - (int) ((animatorValue - animatorValue1)
                        / (animatorValue - 1) * marginDiff));
                voipDefaultRecordRightButtonTv.setLayoutParams(layoutParams);
            } catch (Exception e) {
                Logger.debugTagged(TAG, "windowResetRecordAnim e=" + e);
            }
        });
        // Zero again makes updateWindowX wait until onAnimationStart has captured the centre.
        mWindowStartCenterX = 0;
        if (mResetRecordAnimatorSet == null) {
            mResetRecordAnimatorSet = new AnimatorSet();
            mResetRecordAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    updateWindowStartCenterX();
                    Logger.debugTagged(TAG, "mResetRecordAnimatorSet mWindowStartCenterX : " + mWindowStartCenterX);
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    Logger.debugTagged(TAG, "mResetRecordAnimatorSet onAnimationEnd");
                    voipFinishRecordLinearLayout.setVisibility(GONE);
                    voipFinishRecordLinearLayout.setAlpha(1f);
                    updateDragScreenSize(mContext);
                    // Once the default panel is back, the idle timer is reset, so the idle
                    // listener may collapse it again later.
                    IdleTimerManager.getInstance().reset();
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }
        mResetRecordAnimatorSet.playTogether(mResetStart2CompleteAnimator, mVivoValueAnimator, mResetCompleteAnimator);
        mResetRecordAnimatorSet.start();
    }

    /**
     * 开始、重新开始动画 初始状态 --> 录音状态
     */
    private void windowStartRecordAnim() {
        // Turns the default panel into the recording panel; it returns when the window exists but
        // is not attached, the case in which updateWindowState swaps the panels without animation.
        Logger.debugTagged(TAG, "windowStartRecordAnim");
        if (mFloatBallView != null && !mFloatBallView.isAttachedToWindow()) {
            Logger.debugTagged(TAG, "mFloatBallView  attached to window manager ");
            return;
        }
        // The laid-out default width is the animation's start width and is kept for the next reset
        // animation.
        mDefaultVoipLayoutWidth = voipDefaultRecordLinearLayout.getWidth();

        // 显示实时录音
        voipRecordingLinearLayout.setVisibility(VISIBLE);
        // 修改透明度 start
        ObjectAnimator mStart2CompleteAnimator = ObjectAnimator.ofFloat(voipDefaultRecordLinearLayout, "alpha", 1, 0);
        mStart2CompleteAnimator.setDuration(350);
        mStart2CompleteAnimator.setInterpolator(mWindowCommonInterpolator);

        ObjectAnimator mRecordingAnimator = ObjectAnimator.ofFloat(voipRecordingLinearLayout, "alpha", 0, 1);
        mRecordingAnimator.setDuration(350);
        mRecordingAnimator.setInterpolator(mWindowCommonInterpolator);

        // 0 没有动画 1 button 缩放 2 button 缩放 sub 缩放
        int level = 0;
        // animatorValue is the recording-to-default width ratio; above 1, the surplus in px picks
        // how much of the left section animates: under 12 dp level 1, between 12 and 20 dp level
        // 2, above 20 dp level 2 with the surplus capped at 20 dp. Example at density 3: a 366 px
        // recording panel over a 336 px default gives 30 px, under 36 px, so level 1.
        float animatorValue = dp2px(mContext, mRecordingOrPauseViewWidth) / (mDefaultVoipLayoutWidth * 1F);
        // 差值
        int marginDiff = 0;
        if (animatorValue > 1) {
            marginDiff = dp2px(mContext, mRecordingOrPauseViewWidth) - mDefaultVoipLayoutWidth;
        }

        if (marginDiff > 0) {
            if (marginDiff < dp2px(mContext, 12)) {
                level = 1;
            }
            if (marginDiff > dp2px(mContext, 12) && marginDiff < dp2px(mContext, 20)) {
                level = 2;
            }
            if (marginDiff > dp2px(mContext, 20)) {
                level = 2;
                marginDiff = dp2px(mContext, 20);
            }
        }

        Logger.debugTagged(TAG, "windowStartRecordAnim animatorLevel : " + level + " marginDiff : " + marginDiff);
        ValueAnimator mVivoValueAnimator = ObjectAnimator.ofFloat(voipDefaultAnimView, "scaleX", 1.0f, animatorValue);
        mVivoValueAnimator.setDuration(350);
        mVivoValueAnimator.setInterpolator(mWindowCommonInterpolator);
        int animatorLevel = level;
        int viewWidth = marginDiff;
        mVivoValueAnimator.addUpdateListener(animation -> {
            try {
                float animatorValue1 = Float.parseFloat("" + animation.getAnimatedValue());
                // 时长View加宽到默认宽度
                int viewWidth1 = (int) (mDefaultVoipLayoutWidth * animatorValue1);
                if (animatorValue > 1) {
                    updateWindowX(viewWidth1, animatorValue1, 1, animatorValue);
                } else {
                    updateWindowX(viewWidth1, animatorValue1, animatorValue, 1);
                }
                // 初始状态缩小
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) voipDefaultRecordLinearLayout.getLayoutParams();
                params.width = viewWidth1;
                voipDefaultRecordLinearLayout.setLayoutParams(params);
                // 录音状态逐渐达到默认值
                FrameLayout.LayoutParams paramsInt = (FrameLayout.LayoutParams) voipRecordingLinearLayout.getLayoutParams();
                paramsInt.width = viewWidth1;
                voipRecordingLinearLayout.setLayoutParams(paramsInt);

                // The capped surplus, not the frame width, is passed as the difference for the
                // left-section adjustment.
                dealRecordingSubViewAnimator(animatorLevel, viewWidth, animatorValue1, animatorValue);
            } catch (Exception e) {
                Logger.debugTagged(TAG, "windowStartRecordAnim e=" + e);
            }
        });
        // Unlike the finish and reset sets, this set is rebuilt on every call, so each start gets
        // a fresh listener and only this call's children.
        mWindowStartCenterX = 0;
        mStartRecordAnimatorSet = null;
        if (mStartRecordAnimatorSet == null) {
            mStartRecordAnimatorSet = new AnimatorSet();
            mStartRecordAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    updateWindowStartCenterX();
                    Logger.debugTagged(TAG, "mStartRecordAnimatorSet mWindowStartCenterX : " + mWindowStartCenterX);
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    Logger.debugTagged(TAG, "mStartRecordAnimatorSet  onAnimationEnd");
                    // After the fade the default panel is hidden and its alpha restored to 1 for
                    // its next fade-in, and the sliding range follows the new width.
                    voipDefaultRecordLinearLayout.setVisibility(GONE);
                    voipDefaultRecordLinearLayout.setAlpha(1f);
                    updateDragScreenSize(mContext);
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }
        mStartRecordAnimatorSet.playTogether(mStart2CompleteAnimator, mRecordingAnimator, mVivoValueAnimator);
        mStartRecordAnimatorSet.start();
    }

    /**
     * 完成状态 --> 录音状态
     */
    private void windowStartRecordAnimFromFinishState() {
        // Same width animation as windowStartRecordAnim but starting from the finished panel; a
        // running finish animation is cancelled first, so its end actions run before the recording
        // panel is made visible here.
        Logger.debugTagged(TAG, "windowStartRecordAnimFromFinishState");
        if (mFloatBallView != null && !mFloatBallView.isAttachedToWindow()) {
            Logger.debugTagged(TAG, "mFloatBallView  attached to window manager ");
            return;
        }
        if (mFinishRecordAnimatorSet != null) {
            mFinishRecordAnimatorSet.cancel();
        }
        // The finished panel's current width is the animation's start width.
        mFinishVoipLayoutWidth = voipFinishRecordLinearLayout.getWidth();

        // 显示实时录音
        voipRecordingLinearLayout.setVisibility(VISIBLE);
        // 修改透明度 start
        ObjectAnimator mStart2CompleteAnimator = ObjectAnimator.ofFloat(voipFinishRecordLinearLayout, "alpha", 1, 0);
        mStart2CompleteAnimator.setDuration(350);
        mStart2CompleteAnimator.setInterpolator(mWindowCommonInterpolator);

        ObjectAnimator mRecordingAnimator = ObjectAnimator.ofFloat(voipRecordingLinearLayout, "alpha", 0, 1);
        mRecordingAnimator.setDuration(350);
        mRecordingAnimator.setInterpolator(mWindowCommonInterpolator);

        // 0 没有动画 1 button 缩放 2 button 缩放 sub 缩放
        int level = 0;
        // Same level choice as in windowStartRecordAnim, with the finished panel width in place of
        // the default width.
        float animatorValue = dp2px(mContext, mRecordingOrPauseViewWidth) / (mFinishVoipLayoutWidth * 1F);
        // 差值
        int marginDiff = 0;
        if (animatorValue > 1) {
            marginDiff = dp2px(mContext, mRecordingOrPauseViewWidth) - mFinishVoipLayoutWidth;
        }
        if (marginDiff > 0) {
            if (marginDiff < dp2px(mContext, 12)) {
                level = 1;
            }
            if (marginDiff > dp2px(mContext, 12) && marginDiff < dp2px(mContext, 20)) {
                level = 2;
            }
            if (marginDiff > dp2px(mContext, 20)) {
                level = 2;
                marginDiff = dp2px(mContext, 20);
            }
        }

        Logger.debugTagged(TAG, "windowStartRecordAnimFromFinishState animatorLevel : " + level + " marginDiff : " + marginDiff);
        ValueAnimator mVivoValueAnimator = ObjectAnimator.ofFloat(voipDefaultAnimView, "scaleX", 1.0f, animatorValue);
        mVivoValueAnimator.setDuration(350);
        mVivoValueAnimator.setInterpolator(mWindowCommonInterpolator);
        int animatorLevel = level;
        int viewWidth = marginDiff;
        mVivoValueAnimator.addUpdateListener(animation -> {
            try {
                float animatorValue1 = Float.parseFloat("" + animation.getAnimatedValue());
                // 时长View加宽到默认宽度
                int viewWidth1 = (int) (mFinishVoipLayoutWidth * animatorValue1);

                if (animatorValue > 1) {
                    updateWindowX(viewWidth1, animatorValue1, 1, animatorValue);
                } else {
                    updateWindowX(viewWidth1, animatorValue1, animatorValue, 1);
                }
                // 完成状态缩小
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) voipFinishRecordLinearLayout.getLayoutParams();
                params.width = viewWidth1;
                voipFinishRecordLinearLayout.setLayoutParams(params);
                // 录音状态逐渐达到默认值
                FrameLayout.LayoutParams paramsInt = (FrameLayout.LayoutParams) voipRecordingLinearLayout.getLayoutParams();
                paramsInt.width = viewWidth1;
                voipRecordingLinearLayout.setLayoutParams(paramsInt);

                dealRecordingSubViewAnimator(animatorLevel, viewWidth, animatorValue1, animatorValue);
            } catch (Exception e) {
                Logger.debugTagged(TAG, "windowStartRecordAnimFromFinishState e=" + e);
            }
        });
        mWindowStartCenterX = 0;
        mStartRecordAnimatorSet = null;
        if (mStartRecordAnimatorSet == null) {
            mStartRecordAnimatorSet = new AnimatorSet();
            mStartRecordAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    updateWindowStartCenterX();
                    Logger.debugTagged(TAG, "windowStartRecordAnimFromFinishState mWindowStartCenterX : " + mWindowStartCenterX);
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    Logger.debugTagged(TAG, "windowStartRecordAnimFromFinishState  onAnimationEnd");
                    voipFinishRecordLinearLayout.setVisibility(GONE);
                    voipFinishRecordLinearLayout.setAlpha(1f);
                    updateDragScreenSize(mContext);
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }
        mStartRecordAnimatorSet.playTogether(mStart2CompleteAnimator, mRecordingAnimator, mVivoValueAnimator);
        mStartRecordAnimatorSet.start();
    }

    /**
     * 调整宽度常量
     *
     * @param isOverOneHour 录音时长是否超过一小时
     */
    private void setWidthConstant(boolean isOverOneHour) {
        // Over one hour the recording panel grows from 122 to 137 dp and its left section from 90
        // to 105 dp, matching the 15 dp added by the over-one-hour listener in createFloatView.
        if (isOverOneHour) {
            mRecordingOrPauseViewWidth = 137F;
            mRecordingLeftLayoutWidth = 105;
        } else {
            mRecordingOrPauseViewWidth = 122F;
            mRecordingLeftLayoutWidth = 90;
        }
    }


    /**
     * 开始隐藏动画
     *
     * @param floatView 执行动画的View
     */
    private void startWindowHideAnimation(View floatView) {
        // Fades the window out in 150 ms while scaling it to 90 % over 350 ms; currentViewIsHide
        // is set at the start, so a later removeFloatView destroys directly.
        Logger.debugTagged(TAG, "startWindowHideAnimation floatView=" + floatView);
        if (floatView == null) {
            return;
        }
        currentViewIsHide = true;
        ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(floatView, "alpha", 1f, 0f);
        mAlphaAnimator.setDuration(150);
        mAlphaAnimator.setInterpolator(new PathInterpolator(0.15f, 0.22f, 0.57f, 1f));

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(floatView, "scaleX", 1f, 0.9f);
        scaleAnimatorX.setDuration(350);
        scaleAnimatorX.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));

        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(floatView, "scaleY", 1f, 0.9f);
        scaleAnimatorY.setDuration(350);
        scaleAnimatorY.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));

        if (mHideAnimatorSet == null) {
            mHideAnimatorSet = new AnimatorSet();
            mHideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    Logger.debugTagged(TAG, "mHideAnimatorSet onAnimationStart ");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is attached once with the set; at the end it either destroys
                    // the window when removeFloatView asked for it or sets the view GONE, keeping
                    // the window added.
                    if (needDestroyView && mWindowManager != null && mFloatBallView != null) {
                        destroyWindowView();
                        needDestroyView = false;
                    } else {
                        // 只隐藏不销毁
                        if (floatView != null) {
                            floatView.setVisibility(GONE);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Logger.debugTagged(TAG, "onAnimationCancel");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                    Logger.debugTagged(TAG, "onAnimationRepeat");
                }
            });
        }
        mHideAnimatorSet.playTogether(mAlphaAnimator, scaleAnimatorX, scaleAnimatorY);
        mHideAnimatorSet.start();
    }

    /**
     * 开始显示动画
     */
    private void startWindowShowAnimation(View floatView) {
        // Reverses the hide animation: the view is made visible first, and the fade-in waits 100
        // ms while the scale from 90 % starts at once.
        Logger.debugTagged(TAG, "startWindowShowAnimation floatView=" + floatView);
        if (floatView == null) {
            return;
        }
        floatView.setVisibility(VISIBLE);
        currentViewIsHide = false;
        ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(floatView, "alpha", 0f, 1f);
        mAlphaAnimator.setStartDelay(100);
        mAlphaAnimator.setDuration(150);
        mAlphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(floatView, "scaleX", 0.9f, 1f);
        scaleAnimatorX.setDuration(350);
        scaleAnimatorX.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));

        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(floatView, "scaleY", 0.9f, 1f);
        scaleAnimatorY.setDuration(350);
        scaleAnimatorY.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));

        if (mShowAnimatorSet == null) {
            mShowAnimatorSet = new AnimatorSet();
        }
        mShowAnimatorSet.playTogether(mAlphaAnimator, scaleAnimatorX, scaleAnimatorY);
        mShowAnimatorSet.start();
    }

    /**
     * 更新拖动屏幕大小
     *
     * @param context 上下文
     */
    private void updateDragScreenSize(Context context) {
        // Recomputes the drag bounds for the helper from the current screen and panel widths, then
        // recaptures the window centre and pushes the window layout; it runs at the end of the
        // panel and edge animations and on configuration changes.
        Logger.debugTagged(TAG, "updateDragScreenSize ");
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        if (mInnerScreenContext != null) {
            screenWidth = mInnerScreenContext.getResources().getDisplayMetrics().widthPixels;
            screenHeight = mInnerScreenContext.getResources().getDisplayMetrics().heightPixels;
        }
        Logger.debugTagged(TAG, "updateDragScreenSize getFloatBallViewWidth=" + getFloatBallViewWidth()
                + ", getFloatBallLayoutWidth=" + getFloatBallLayoutWidth() + ", mFloatBallIconImageBgLayout.getWidth()" + mFloatBallIconImageBgLayout.getWidth());
        // mDiffWidth is the transparent margin; when starting in the recording state the nominal
        // recording width replaces the measured layout width.
        mDiffWidth = getFloatBallViewWidth() - getFloatBallLayoutWidth();
        if (mRecordingStateForStart) {
            mDiffWidth = getFloatBallViewWidth() - dp2px(mContext, mRecordingOrPauseViewWidth);
        }
        mStatusBarHeight = DensityUtils.getStatusBarHeight(context);
        if (mInnerScreenContext != null) {
            mStatusBarHeight = DensityUtils.getStatusBarHeight(mInnerScreenContext);
        }
        Logger.debugTagged(TAG, "updateDragScreenSize left : " + (mDiffWidth / 2) + ", right : " + (mDiffWidth / 2 + screenWidth)
                + ", mStatusBarHeight=" + mStatusBarHeight + ", screenWidth : " + screenWidth + ", screenHeight : " + screenHeight + ", mRealScreenWidth : " + mRealScreenWidth);
        // startExpandToZoomAnimator later reads mCurrentIsLandscape to pick the landscape phone
        // target.
        mCurrentIsLandscape = screenWidth > screenHeight;
        if (mWaterSlideAnimCallbackHelper != null) {
            // Left bound -mDiffWidth / 2 lets the left transparent margin go off screen and the
            // top bound keeps the window below the status bar; on a landscape non-tablet the right
            // bound grows by the full margin instead of half. Example: a 2340 px wide screen and a
            // 60 px margin give a right bound of 2400 there and 2370 otherwise.
            if (screenWidth > screenHeight && !DeviceUtils3.isTablet()) {
                mWaterSlideAnimCallbackHelper.setSlidingRange(-mDiffWidth / 2, mStatusBarHeight, screenWidth + mDiffWidth, screenHeight);
            } else {
                mWaterSlideAnimCallbackHelper.setSlidingRange(-mDiffWidth / 2, mStatusBarHeight, screenWidth + mDiffWidth / 2, screenHeight);
            }
        }
        updateWindowStartCenterX();
        updateWindowLayout();
    }

    /**
     * Collapses the expanded panel into the edge icon when canShow is true, or expands it back,
     * passing endListener to the chosen animator. It returns without effect before inflation;
     * while a finger is down it only pauses the idle timer and leaves the mode unchanged.
     */
    private void updateFloatBallEdgeFrameLayout(boolean canShow, AnimatorListenerAdapter endListener) {
        Logger.debugTagged(TAG, "updateFloatBallEdgeFrameLayout isShowFloatBallEdgeView =" + canShow);
        if (mFloatBallView == null || voipDefaultRecordLinearLayout == null || mFloatBallIconLayout == null) {
            Logger.debugTagged(TAG, "updateFloatBallEdgeFrameLayout mFloatBallView =" + mFloatBallView
                    + ", voipDefaultRecordLinearLayout =" + voipDefaultRecordLinearLayout + ", mFloatBallIconLayout=" + mFloatBallIconLayout);
            return;
        }
        Logger.debugTagged(TAG, "updateFloatBallEdgeFrameLayout mIsInterceptUpdate =" + mIsInterceptUpdate);
        if (mIsInterceptUpdate) {
            IdleTimerManager.getInstance().pause();
            return;
        }
        // The flag changes before the animation, so updateWindowX and the width helpers already
        // act in the target mode during it.
        mIsShowFloatBallIconLayout = canShow;
        Logger.debugTagged(TAG, "updateFloatBallEdgeFrameLayout mCurrentRecordState =" + mCurrentRecordState);
        // Collapse picks whichever of the default and recording panels is visible, so with only
        // the finished panel showing nothing animates. Expand picks by state: the recording panel
        // for recording or paused, the default panel otherwise.
        if (canShow) {
            if (voipDefaultRecordLinearLayout.getVisibility() == VISIBLE) {
                startExpandToZoomAnimator(voipDefaultRecordLinearLayout, endListener);
            } else if (voipRecordingLinearLayout.getVisibility() == VISIBLE) {
                startExpandToZoomAnimator(voipRecordingLinearLayout, endListener);
            }
        } else {
            if ((mCurrentRecordState == VOIP_RECORD_STATE_RECORDING || mCurrentRecordState == VOIP_RECORD_STATE_PAUSE)) {
                startZoomToExpandAnimator(voipRecordingLinearLayout, endListener);
            } else {
                startZoomToExpandAnimator(voipDefaultRecordLinearLayout, endListener);
            }
        }
        // Idle timing is paused in both directions; callers that want it running again reset it in
        // their endListener.
        IdleTimerManager.getInstance().pause();
        Logger.debugTagged(TAG, "updateFloatBallEdgeFrameLayout mWindowParams.x =" + mWindowParams.x +
                ", mFloatBallIconLayout.getWidth()=" + mFloatBallIconLayout.getWidth());
    }

    /**
     * 更新悬浮球位于左右侧的gravity
     */
    private void updateFloatBallIconLayoutGravity() {
        // In left-to-right layouts a window on the left half gets END gravity for the icon and one
        // on the right half gets START; in right-to-left layouts the choice is reversed, since
        // START and END follow the layout direction.
        if (mFloatBallIconLayout == null) {
            Logger.debugTagged(TAG, "updateFloatBallIconLayoutGravity mFloatBallIconLayout is null");
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatBallIconLayout.getLayoutParams();
        if (AccessibilityUtils.isLayoutRtl()) {
            if (mIsInLeftScreen) {
                params.gravity = Gravity.START;
            } else {
                params.gravity = Gravity.END;
            }
        } else {
            if (mIsInLeftScreen) {
                params.gravity = Gravity.END;
            } else {
                params.gravity = Gravity.START;
            }
        }
        mFloatBallIconLayout.setLayoutParams(params);
        Logger.debugTagged(TAG, "updateFloatBallIconLayoutGravity params.gravity : " + params.gravity);
    }

    /**
     * 更新窗口起始位置X
     */
    private void updateWindowStartCenterX() {
        if (mWindowParams == null) {
            return;
        }
        Logger.debugTagged(TAG, "updateWindowStartCenterX mWindowParams.x =" + mWindowParams.x);
        // The anchor is the window's left x plus half its width, the centre updateWindowX holds
        // while the panel width changes.
        mWindowStartCenterX = mWindowParams.x + getFloatBallViewWidth() / 2;
        Logger.debugTagged(TAG, "updateWindowStartCenterX mWindowStartCenterX =" + mWindowStartCenterX);
    }

    /**
     * 更新界面状态
     *
     * @param toState 切换状态
     */
    private void updateWindowState(int toState) {
        // Applies the view changes for toState, choosing the animation from mLastRecordState, and
        // stores toState as the new last state at the end, even while the chosen animation is
        // still running.
        Logger.debugTagged(TAG, "updateWindowState state : " + toState);
        if (toState == VOIP_RECORD_STATE_DEFAULT) {
            // 状态不为开始录音
            setWidthConstant(false);
            // （宽度变换为默认））隐藏暂停/实时录音页面 显示初始录音页面
            if (mLastRecordState == VOIP_RECORD_STATE_FINISH) {
                // Coming from finished, the reset animation swaps the panels; from any other state
                // the timer is cleared and the default panel is shown directly.
                windowResetRecordAnim();
            } else {
                // 时间重置
                voipRecordingMiddleTimeView.setCurrentTime(0);
                voipRecordingMiddleTimeView.setRefreshTimeView(true);
                voipRecordingLinearLayout.setVisibility(GONE);
                voipDefaultRecordLeftButton.setBackgroundResource(2131232220);
                voipDefaultRecordRightButtonTv.setText(getResources().getString(2131690623));
                voipDefaultRecordLinearLayout.setVisibility(VISIBLE);
            }
        } else if (toState == VOIP_RECORD_STATE_RECORDING) {
            // 状态在录音中
            VcodeTrackerUtil.reportStartAppFromEvent(7);
            // 隐藏暂停/默认页面，显示实时录音页面
            voipRecordingLeftTextButton.setVisibility(GONE);
            // The recording branch restores the image control with full alpha, since a pause may
            // have faded it out.
            voipRecordingLeftImageButton.setBackgroundResource(2131232223);
            voipRecordingLeftImageButton.setAlpha(1f);
            voipRecordingLeftImageButton.setVisibility(VISIBLE);
            voipRecordingMiddleTimeView.start();

            // 开始录制时候动画走向判断 默认 / 完成 开始动画
            if (mLastRecordState == VOIP_RECORD_STATE_DEFAULT) {
                // Animation needs a window on screen; before addView, as in createFloatView's
                // initial refresh, the panels are swapped directly and mRecordingStateForStart is
                // cleared so width code stops using the nominal recording width.
                if (mFloatBallView.isAttachedToWindow()) {
                    voipRecordingLinearLayout.setAlpha(0F);
                    windowStartRecordAnim();
                } else {
                    mRecordingStateForStart = false;
                    voipDefaultRecordLinearLayout.setVisibility(GONE);
                    voipRecordingLinearLayout.setVisibility(VISIBLE);
                }
            } else if (mLastRecordState == VOIP_RECORD_STATE_FINISH) {
                if (mFloatBallView.isAttachedToWindow()) {
                    voipFinishRecordLinearLayout.setAlpha(0F);
                    windowStartRecordAnimFromFinishState();
                } else {
                    mRecordingStateForStart = false;
                    voipFinishRecordLinearLayout.setVisibility(GONE);
                    voipRecordingLinearLayout.setVisibility(VISIBLE);
                }
            } else {
                // From pause the recording panel stays and only the left control changes; the
                // image/text cross-fade runs only in Chinese locales, where pause shows a text
                // control.
                voipDefaultRecordLinearLayout.setVisibility(GONE);
                voipRecordingLinearLayout.setVisibility(VISIBLE);
                if (AppStateUtils.isChineseLocale(mContext)) {
                    windowRecordingOrPauseAnim(voipRecordingLeftTextButton, voipRecordingLeftImageButton, false);
                }
            }

        } else if (toState == VOIP_RECORD_STATE_PAUSE) {
            // 录音状态在暂停
            // 时间暂停
            voipRecordingMiddleTimeView.pause();
            // In other locales pause keeps the image control and only swaps its background.
            if (AppStateUtils.isChineseLocale(mContext)) {
                Logger.debugTagged(TAG, "show continue text");
                voipRecordingLeftTextButton.setVisibility(VISIBLE);
                windowRecordingOrPauseAnim(voipRecordingLeftImageButton, voipRecordingLeftTextButton, true);
            } else {
                voipRecordingLeftTextButton.setVisibility(GONE);
                voipRecordingLeftImageButton.setVisibility(VISIBLE);
                voipRecordingLeftImageButton.setBackgroundResource(2131232224);
            }
        } else if (toState == VOIP_RECORD_STATE_FINISH) {
            // 状态在录音完成
            windowFinishRecordAnim();
        }

        // 记录本次状态
        mLastRecordState = toState;
    }

    /**
     * 判断是否对左右边距进行处理
     *
     * @param curWindowWidth 当前窗口宽度
     * @param curScale       当前缩放比例
     * @param startScale     缩放起始值
     * @param endScale       缩放结束值
     */
    private void updateWindowX(int curWindowWidth, float curScale, float startScale, float endScale) {
        // While a panel width animates, keeps the window centred on mWindowStartCenterX and pushes
        // it back inside the screen when half the width overflows either side; while collapsing it
        // instead moves x along the edge path. Frames that arrive before the centre is captured,
        // with mWindowStartCenterX still 0, are skipped.
        Logger.debugTagged(TAG, "updateWindowX viewWidth : " + curWindowWidth + ", mWindowStartCenterX : " + mWindowStartCenterX + ", mWindowParams.x=" + mWindowParams.x);
        if (mFloatBallView == null) {
            return;
        }
        if (curWindowWidth == 0 || mWindowStartCenterX == 0) {
            return;
        }

        // 动画过程中点击过或拖动过,停止处理
        if (mScrolling && !mIsShowFloatBallIconLayout) {
            // A drag during an expanded animation leaves positioning to the drag helper.
            Logger.debugTagged(TAG, "updateWindowX mScrolling : " + mScrolling);
            return;
        }
        int mScreenRealWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        if (mInnerScreenContext != null) {
            mScreenRealWidth = mInnerScreenContext.getResources().getDisplayMetrics().widthPixels;
        }
        // 右边距
        if (mWindowStartCenterX + (curWindowWidth / 2) > mScreenRealWidth) {
            // Example: screen 1080, centre 1000, width 200: 1000 + 100 overflows by 20, so x moves
            // 20 px left and the centre is recaptured, and later frames measure from the new
            // position.
            int diffScreenMargin = mWindowStartCenterX + (curWindowWidth / 2) - mScreenRealWidth;
            Logger.debugTagged(TAG, "updateWindowX right diffScreenMargin : " + diffScreenMargin);
            if (!mIsShowFloatBallIconLayout) {
                mWindowParams.x = mWindowParams.x - diffScreenMargin;
            }
            updateWindowStartCenterX();
            // 要刷新大小
            updateWindowLayout();
        } else if (mWindowStartCenterX - (curWindowWidth / 2) < 0) {
            int diffScreenMargin = (curWindowWidth / 2) - mWindowStartCenterX;
            Logger.debugTagged(TAG, "updateWindowX left diffScreenMargin : " + diffScreenMargin);
            if (!mIsShowFloatBallIconLayout) {
                mWindowParams.x = mWindowParams.x + diffScreenMargin;
            }
            updateWindowStartCenterX();
            updateWindowLayout();
        }
        // mIsShowFloatBallIconLayout 为false的时候不进行
        if (!mIsShowFloatBallIconLayout) {
            // The rest runs only while collapsing or collapsed into the icon.
            return;
        }

        Logger.debugTagged(TAG, "updateWindowX mIsInLeftEdgeScreen : " + mIsInLeftEdgeScreen + ", mIsInRightEdgeScreen=" + mIsInRightEdgeScreen + ", mIsInLeftScreen=" + mIsInLeftScreen);
        // Edge path: x moves from mCurrentStartEdgeX by mDiff times the progress, leftward on the
        // left half and rightward otherwise. Example: start x 30, mDiff 230, progress 0.5 on the
        // left gives 30 - 115 = -85.
        float diffX = (mDiff) * curScale;
        if (mIsInLeftScreen) {
            mWindowParams.x = (int) (mCurrentStartEdgeX - diffX);
        } else {
            mWindowParams.x = (int) (mCurrentStartEdgeX + diffX);
        }
        Logger.debugTagged(TAG, "updateWindowX animatorValue : " + curScale +
                ", mDiff=" + mDiff + ",  diffX=" + diffX + ", mWindowParams.x=" + mWindowParams.x);
        updateWindowStartCenterX();
        updateWindowLayout();
    }


    @Override
    public void onUpdate(int paramInt1, int paramInt2, int paramInt3) {
        // Called by the drag helper with a new window position. A drag that starts while collapsed
        // expands the panel first, unless an edge animation is still running.
        Logger.debugTagged(TAG, "onUpdate mIsShowFloatBallIconLayout : " + mIsEdgeScreen + ", mIsEdgeScreenAnimIsRunning =" + mIsEdgeScreenAnimIsRunning);
        if (mIsShowFloatBallIconLayout && !mIsEdgeScreenAnimIsRunning) {
            mIsInterceptUpdate = false;
            // 隐藏边缘悬浮窗动画
            updateFloatBallEdgeFrameLayout(false, null);
        }
        boolean isValid = true;
        // The position is applied only when at least one coordinate is non-negative and neither
        // new coordinate is more than 1000 px smaller than the current one; other reports are
        // dropped.
        if ((paramInt1 >= 0 || paramInt2 >= 0) && mWindowParams.x - paramInt1 <= 1000 && mWindowParams.y - paramInt2 <= 1000) {
            isValid = false;
        }
        Logger.debugTagged(TAG, "onUpdate mWindowParams.x : " + mWindowParams.x + "  mWindowParams.y : " +
                mWindowParams.y + "x : " + paramInt1 + " y : " + paramInt2);
        if (isValid) {
            Logger.debugTagged(TAG, "onUpdate isValid is true");
            return;
        }
        mWindowParams.x = paramInt1;
        mWindowParams.y = paramInt2;
        updateWindowLayout();
    }

    @Override
    public void onEnd(boolean paramBoolean) {
        // Called by the drag helper when a drag settles. Clears the touch-source flag, classifies
        // the drop as a left or right edge drop against mStartEdgeSpringBackWidth, records the
        // side, and collapses into the icon on an edge drop unless the finished panel is showing.
        Logger.debugTagged(TAG, "onEnd b : " + paramBoolean);
        mSlipInterceptTouchType = 0;
        int diffWidth = getFloatBallViewWidth() - getFloatBallLayoutWidth();
        Logger.debugTagged(TAG, "onEnd getFloatBallViewWidth=" + getFloatBallViewWidth() + ", getFloatBallLayoutWidth=" + getFloatBallLayoutWidth());
        // mScreenEdgeSpacingX is the window x at which the visible right edge of the panel meets
        // the screen's right edge.
        mScreenEdgeSpacingX = mRealScreenWidth - getFloatBallViewWidth() + diffWidth / 2;
        Logger.debugTagged(TAG, "onEnd diffWidth=" + diffWidth + ", mScreenEdgeSpacingX=" + mScreenEdgeSpacingX + ", mRealScreenWidth=" + mRealScreenWidth);

        // 获取当前进入边缘状态
        mIsInLeftEdgeScreen = mWindowParams.x + (diffWidth / 2) < mStartEdgeSpringBackWidth;
        // Example: threshold 48, screen 1080, window 528 with a 60 px margin: spacing is 1080 -
        // 528 + 30 = 582, so a drop at x 550 leaves 32, under 48, a right edge drop.
        mIsInRightEdgeScreen = mScreenEdgeSpacingX - mWindowParams.x < mStartEdgeSpringBackWidth;
        mIsEdgeScreen = mIsInLeftEdgeScreen || mIsInRightEdgeScreen;

        // 获取当前状态对应左侧还是右侧
        mIsInLeftScreen = isLeft();
        Logger.debugTagged(TAG, "onEnd mWindowParams.x=" + mWindowParams.x + ",  mIsShowFloatBallIconLayout=" + mIsShowFloatBallIconLayout
                + ",  mIsInLeftScreen=" + mIsInLeftScreen + ",  mIsEdgeScreen=" + mIsEdgeScreen
                + ", mIsInLeftEdgeScreen=" + mIsInLeftEdgeScreen + ", mIsInRightEdgeScreen=" + mIsInRightEdgeScreen);
        Logger.debugTagged(TAG, "onEnd getFloatBallViewWidth()=" + getFloatBallViewWidth() + ", mStartEdgeSpringBackWidth=" + mStartEdgeSpringBackWidth);
        if (mIsEdgeScreen && (mCurrentRecordState != VOIP_RECORD_STATE_FINISH)) {
            // 判断对应状态并执行对应动画
            updateFloatBallEdgeFrameLayout(true, null);
        }
    }


    /**
     * 根据手指判断是否消耗事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs before child views see the event. Outside the visible layout touches are swallowed
        // unless dragging; ACTION_DOWN feeds the helper here unless the touch listener already
        // did, and returning mScrolling hands the gesture to this view's own touch listener once
        // the finger moves horizontally, so child buttons get taps but not drags.
        Logger.debugTagged(TAG, "onInterceptTouchEvent event.getAction() : " + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            diffBallWidth = getFloatBallViewWidth() - getFloatBallLayoutWidth();
        }
        if (!mScrolling && (mWindowParams.x + diffBallWidth / 2 > ev.getRawX() || ev.getRawX() > mWindowParams.x + getFloatBallLayoutWidth() + diffBallWidth / 2)) {
            Logger.debugTagged(TAG, "onInterceptTouchEvent return diffBallWidth : " + diffBallWidth);
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Marks type 1 so the touch listener skips its duplicate initiate and down calls.
                if (mSlipInterceptTouchType != 2){
                    Logger.debugTagged(TAG,  "onInterceptTouchEvent touchListenerInitiator");
                    mWaterSlideAnimCallbackHelper.onTouchInitiate(ev);
                    float offsetX = Math.abs(ev.getRawX() - mWindowParams.x);
                    float offsetY = Math.abs(ev.getRawY() - mWindowParams.y);
                    Logger.debugTagged(TAG,  "onInterceptTouchEvent touchListenerActionDown");
                    mWaterSlideAnimCallbackHelper.onTouchDown(offsetX, offsetY);
                    mSlipInterceptTouchType = 1;
                }
                // Local x at ACTION_DOWN is the reference for the 1 px horizontal move test;
                // vertical movement alone does not set mScrolling.
                touchDownX = ev.getX();
                mScrolling = false;
                mIsInterceptUpdate = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(touchDownX - ev.getX());
                if (offsetX >= 1f) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                mIsInterceptUpdate = false;
                break;
        }
        return mScrolling;
    }

    public boolean isLeft() {
        // Builds the visible layout's bounds from the window x plus half the margin and tests
        // their centre against half the screen width. Example: x 400, window 528, layout 468: left
        // 430, centre 664, which on a 1080 px screen is the right half.
        int offset = getFloatBallViewWidth() / 2 - getFloatBallLayoutWidth() / 2;
        int left = mWindowParams.x + offset;
        int top = mWindowParams.y;
        int right = left + getFloatBallLayoutWidth();
        int bottom = top + mFloatBallView.getHeight();
        mFloatBallViewBound.set(left, top, right, bottom);

        int midWindow = mFloatBallViewBound.centerX();
        Logger.debugTagged(TAG, "isLeft: mFloatBallViewBound =" + mFloatBallViewBound +
                ", mRealScreenWidth: " + mRealScreenWidth + ", centerX: " + midWindow);
        Logger.debugTagged(TAG, "isLeft  isLeft =" + (mFloatBallViewBound.centerX() <= (mRealScreenWidth / 2)));
        return mFloatBallViewBound.centerX() <= (mRealScreenWidth / 2);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A night-mode change returns early; otherwise the geometry is recomputed when the screen
        // layout or orientation differs from the stored values, in order: drag bounds,
        // re-projected position, window layout.
        super.onConfigurationChanged(newConfig);
        Logger.debugTagged(TAG, "onConfigurationChanged newConfig.screenLayout : " + newConfig.screenLayout + ", newConfig.orientation=" +
                newConfig.orientation +
                ", mLayoutScreenLayout=" + mLayoutScreenLayout);
        if (currentIsSwitchDarkMode()) {
            return;
        }
        configuration = newConfig;
        if (mLayoutScreenLayout != newConfig.screenLayout || mOrientation != newConfig.orientation) {

            // 更新界面数据
            updateDragScreenSize(mContext);
            initWindowPosition(true);
            updateWindowLayout();
            mLayoutScreenLayout = newConfig.screenLayout;
        }
    }

    /**
     * 创建主浮动球View
     */
    public void createFloatView() {
        // Builds the window once; a second call returns while mFloatBallView exists. On flip
        // devices the layout is inflated with the inner display's context so its resources and
        // density follow that display.
        if (mFloatBallView != null) {
            Logger.debugTagged(TAG, "createFloatView mFloatBallView has exit");
            return;
        }
        // 翻转屏使用内屏上下文加载布局
        if (DeviceUtils3.isFlip()) {
            initInnerContext(mContext);
            mFloatBallView = LayoutInflater.from(mInnerScreenContext).inflate(2131492973, VoipFloatingWindowView.this);
        } else {
            mFloatBallView = LayoutInflater.from(mContext).inflate(2131492973, VoipFloatingWindowView.this);
        }
        // mFloatBallLayout is found before initWindowParam, whose position step measures it.
        mFloatBallLayout = mFloatBallView.findViewById(R.id.voip_float_ball_layout);
        initWindowParam();

        voipDefaultAnimView = mFloatBallView.findViewById(R.id.voip_default_anim);
        voipDefaultRecordLinearLayout = mFloatBallView.findViewById(R.id.voip_linear_layout_start_recording);
        mFloatBallIconLayout = mFloatBallView.findViewById(R.id.voip_float_ball_icon_layout);
        mFloatBallIconImageBgLayout = mFloatBallView.findViewById(R.id.voip_float_ball_icon_bg_layout);
        VReflectionUtils.setNightMode(mFloatBallView.findViewById(R.id.voip_float_ball_icon), 0);
        // Tapping the collapsed icon expands the panel and resets the idle timer once the expand
        // finishes; taps while expanded do nothing here.
        mFloatBallIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debugTagged(TAG, "createFloatView mFloatBallIconLayout.setOnClickListener " +
                        "mIsShowFloatBallIconLayout =" + mIsShowFloatBallIconLayout);
                // 判断点击时候为收起到边缘状态
                if (mIsShowFloatBallIconLayout) {
                    updateFloatBallEdgeFrameLayout(false, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Logger.debugTagged(TAG, "createFloatView onAnimationEnd =" + animation);
                            IdleTimerManager.getInstance().reset();
                        }
                    });
                }
            }
        });
        // 悬浮窗空闲定时器添加
        IdleTimerManager.getInstance().addListener(mVoipViewIdleTimerListener);
        // Accessibility descriptions come from string resources; the default panel, the recording
        // controls and the finished panel each get one.
        voipDefaultRecordLinearLayout.setContentDescription(getResources().getString(2131690623));
        SoundRecordSPUtils.setAccessibilityRoleDescription(voipDefaultRecordLinearLayout, mContext.getResources().getString(2131689606));
        voipDefaultRecordLeftLayout = mFloatBallView.findViewById(R.id.start_recording_left_linear_layout);
        voipDefaultRecordLeftButton = mFloatBallView.findViewById(R.id.start_recording_left_button);
        voipDefaultRecordRightButtonTv = mFloatBallView.findViewById(R.id.start_recording_right_button_tv);
        voipRecordingLinearLayout = mFloatBallView.findViewById(R.id.voip_linear_layout_recording);
        voipRecordingLeftLinearLayout = mFloatBallView.findViewById(R.id.recording_left_linear_layout);
        voipRecordingLeftSubFrameLayout = mFloatBallView.findViewById(R.id.recording_left_sub_frame_layout);

        voipRecordingLeftImageButton = mFloatBallView.findViewById(R.id.recording_left_button);
        voipRecordingLeftImageButton.setContentDescription(getResources().getString(2131690186));
        SoundRecordSPUtils.setAccessibilityRoleDescription(voipRecordingLeftImageButton, mContext.getResources().getString(2131689606));
        voipRecordingLeftTextButton = mFloatBallView.findViewById(R.id.recording_left_text_button);
        voipRecordingMiddleTimeView = mFloatBallView.findViewById(R.id.recording_time_text_view);
        voipRecordingRightFrameLayout = mFloatBallView.findViewById(R.id.recording_right_sub_frame_layout);
        voipRecordingRightImageButton = mFloatBallView.findViewById(R.id.recording_right_frame_layout);
        voipRecordingRightImageButton.setContentDescription(getResources().getString(2131689767));
        SoundRecordSPUtils.setAccessibilityRoleDescription(voipRecordingRightImageButton, mContext.getResources().getString(2131689606));

        voipFinishRecordLinearLayout = mFloatBallView.findViewById(R.id.voip_linear_layout_finish_recording);
        voipFinishRecordLinearLayout.setContentDescription(getResources().getString(2131690860));
        voipFinishRecordLeftImageView = mFloatBallView.findViewById(R.id.finish_recording_left_button);
        voipFinishRecordRightButtonTv = mFloatBallView.findViewById(R.id.finish_recording_right_button_tv);
        // After one hour the time text needs more room: the width constants and the left section
        // grow by 15 dp, and once the default panel has been laid out both panels grow too and the
        // centre is recaptured with the extra width before updateWindowX pulls the window back
        // inside the screen.
        voipRecordingMiddleTimeView.setOnOverOneHourListener(() -> {
            // 时长为1个小时之后 三个View都需要增宽 15dp
            setWidthConstant(true);

            LinearLayout.LayoutParams itemLinearLayoutParams = (LinearLayout.LayoutParams) voipRecordingLeftLinearLayout.getLayoutParams();
            itemLinearLayoutParams.width = itemLinearLayoutParams.width + dp2px(mContext, 15);
            voipRecordingLeftLinearLayout.setLayoutParams(itemLinearLayoutParams);

            if (0 != voipDefaultRecordLinearLayout.getWidth()) {
                FrameLayout.LayoutParams paramsInt = (FrameLayout.LayoutParams) voipDefaultRecordLinearLayout.getLayoutParams();
                paramsInt.width = paramsInt.width + dp2px(mContext, 15);
                voipDefaultRecordLinearLayout.setLayoutParams(paramsInt);

                FrameLayout.LayoutParams paramsIntIntRec = (FrameLayout.LayoutParams) voipRecordingLinearLayout.getLayoutParams();
                paramsIntIntRec.width = paramsIntIntRec.width + dp2px(mContext, 15);
                voipRecordingLinearLayout.setLayoutParams(paramsIntIntRec);
                mWindowStartCenterX = mWindowParams.x + (getFloatBallViewWidth() + dp2px(mContext, 15)) / 2;
                // Scale arguments are 0 because only the expanded on-screen clamp applies here.
                updateWindowX(voipRecordingLinearLayout.getWidth(), 0, 0, 0);
            }
        });
        voipRecordingMiddleTimeView.setIsRecord(true);
        voipRecordingMiddleTimeView.setCurrentTime(0);
        // Clicks on the default panel, its left button and its label all report
        // onFloatBallClickLeft; the label alone does not reset the idle timer.
        voipDefaultRecordLinearLayout.setOnClickListener(v -> {
            // 响应点击事件
            if (mOnFloatBallClickListener != null) {
                mOnFloatBallClickListener.onFloatBallClickLeft();
                IdleTimerManager.getInstance().reset();
            }
        });
        voipDefaultRecordLeftButton.setOnClickListener(v -> {
            // 响应点击事件
            if (mOnFloatBallClickListener != null) {
                mOnFloatBallClickListener.onFloatBallClickLeft();
                IdleTimerManager.getInstance().reset();
            }
        });
        voipDefaultRecordRightButtonTv.setOnClickListener(v -> {
            // 响应点击事件
            if (mOnFloatBallClickListener != null) {
                mOnFloatBallClickListener.onFloatBallClickLeft();
            }
        });
        // The recording controls first check the auto-record policy, which may consume the click;
        // the left controls report onFloatBallClickLeft and the right one onFloatBallClickRight.
        voipRecordingLeftImageButton.setOnClickListener(v -> {
            // 响应点击事件
            if (mOnFloatBallClickListener != null) {
                if (getVoipAutoRecordStatus()) {
                    return;
                }
                mOnFloatBallClickListener.onFloatBallClickLeft();
                IdleTimerManager.getInstance().reset();
            }
        });
        voipRecordingLeftTextButton.setOnClickListener(v -> {
            // 响应点击事件
            if (mOnFloatBallClickListener != null) {
                if (getVoipAutoRecordStatus()) {
                    return;
                }
                mOnFloatBallClickListener.onFloatBallClickLeft();
                IdleTimerManager.getInstance().reset();
            }
        });
        voipRecordingRightImageButton.setOnClickListener(v -> {
            // 响应点击事件
            if (mOnFloatBallClickListener != null) {
                if (getVoipAutoRecordStatus()) {
                    return;
                }
                mOnFloatBallClickListener.onFloatBallClickRight();
                IdleTimerManager.getInstance().reset();
            }
        });
        // 适配内屏布局高度
        adapterFlipLayout();
        // Drag setup needs mWindowParams and the inflated view, so it follows initWindowParam; the
        // initial state is applied before addView, so updateWindowState takes its non-animated
        // paths.
        initDragAnim(mContext);
        if (mRecordingStateForStart) {
            refreshWindowStateView(VOIP_RECORD_STATE_RECORDING);
        } else {
            refreshWindowStateView(VOIP_RECORD_STATE_DEFAULT);
        }
        try {
            // addView failures are logged and swallowed; the view then stays unattached and
            // updateWindowLayout returns early.
            mWindowManager.addView(mFloatBallView, mWindowParams);
            mIsInterceptUpdate = false;
            IdleTimerManager.getInstance().reset();
        } catch (Exception e) {
            Logger.logError(TAG, "createFloatView Exception e=" + e);
        }
    }


    /**
     * 更新悬浮窗布局位置
     */
    public void updateWindowLayout() {
        // Pushes mWindowParams to the window manager after clamping x and y into the screen; does
        // nothing before the window is added or after it is destroyed.
        if (mWindowManager == null || mWindowParams == null) {
            Logger.debugTagged(TAG, "updateWindowLayout mWindowManager =" + mWindowManager
                    + ",  mWindowParams = " + mWindowParams);
            return;
        }
        if (!isAttachedToWindow() || (mFloatBallView == null)) {
            Logger.debugTagged(TAG, "updateWindowLayout isAttachedToWindow()=" + isAttachedToWindow()
                    + ", mFloatBallView=" + mFloatBallView);
            return;
        }
        if (mWindowManager == null || mWindowParams == null || !isAttachedToWindow() || (mFloatBallView == null)) {
            Logger.debugTagged(TAG, "updateWindowLayout mWindowManager =" + mWindowManager + ",  mWindowParams = " + mWindowParams
                    + ",isAttachedToWindow()=" + isAttachedToWindow());
            return;
        }
        Logger.debugTagged(TAG, "updateWindowLayout  mWindowParams.x = " + mWindowParams.x + ", mWindowParams.y=" + mWindowParams.y);
        checkWindowLayoutXY();
        mWindowManager.updateViewLayout(mFloatBallView, mWindowParams);
    }


    /**
     * 录音状态重置
     *
     * @param recordState 录音状态
     */
    public void refreshWindowStateView(int recordState) {
        Logger.debugTagged(TAG, "refreshWindowStateView state : " + recordState + " mLastRecordState : " + mLastRecordState);
        // The requested state is stored before the repeat check, so the idle listener and onEnd
        // see it even when nothing else changes; a repeat of the shown state is dropped.
        mCurrentRecordState = recordState;
        if (mLastRecordState == recordState) {
            return;
        }
        // 上报界面状态
        VcodeTrackerUtil.reportStateOnly(String.valueOf(recordState));
        // Finishing while collapsed first expands the panel and only switches to the finished
        // panel in the expand's end callback.
        if (mIsShowFloatBallIconLayout && recordState == VOIP_RECORD_STATE_FINISH) {
            updateFloatBallEdgeFrameLayout(false, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.debugTagged(TAG, "refreshWindowStateView state : " + recordState + " mWindowParams.x : " + mWindowParams.x);
                    updateWindowState(recordState);
                }
            });
        } else {
            updateWindowState(recordState);
        }
    }

    /**
     * 销毁窗口
     */
    public void removeFloatView() {
        // Pauses idle timing, then destroys at once if the window is already hidden, or plays the
        // hide animation with needDestroyView set so its end listener destroys it.
        Logger.debugTagged(TAG, "removeFloatView isDestroyView : " + needDestroyView);
        IdleTimerManager.getInstance().pause();
        if (mFloatBallView == null) {
            Logger.debugTagged(TAG, "removeFloatView mFloatBallView == null , return");
            return;
        }
        if (currentViewIsHide) {
            destroyWindowView();
            currentViewIsHide = false;
        } else {
            needDestroyView = true;
            startWindowHideAnimation(mFloatBallView);
        }
    }

    /**
     * 设置View可见属性
     *
     * @param isVisibility 可见属性
     */
    public void setViewVisibility(boolean isVisibility) {
        Logger.debugTagged(TAG, "setViewVisibility isVisibility : " + isVisibility + " getAlpha() ： " + getAlpha());
        // Both sets are cancelled before the new one starts; cancelling a running hide set also
        // runs its end listener, as Animator.cancel does, which sets the view GONE or destroys it
        // if a removal is pending.
        if (mShowAnimatorSet != null) {
            mShowAnimatorSet.cancel();
        }
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.cancel();
        }
        if (isVisibility) {
            startWindowShowAnimation(mFloatBallView);
        } else {
            startWindowHideAnimation(mFloatBallView);
        }
    }

    /**
     * 设置 VOIP 开始状态
     *
     * @param isStartState VOIP 开始录音状态
     */
    public void setVoipIsStartRecordingState(boolean isStartState) {
        // Must be set before createFloatView to affect the initial state and the width
        // calculations.
        mRecordingStateForStart = isStartState;
    }

    /**
     * 面板收到边缘动画
     *
     * @param view        执行动画对象
     * @param endListener 动画回调
     */
    public void startExpandToZoomAnimator(View view, AnimatorListenerAdapter endListener) {
        // Collapses view into the edge icon. The icon layout is made visible at alpha 0, and once
        // its next layout pass gives it a width the travel distance mDiff is computed and the 500
        // ms set starts, fading the icon in and the panel out while updateWindowX slides the
        // window by mDiff.
        Logger.debugTagged(TAG, "startExpandToZoomAnimator view=" + view);
        if (view == null) {
            return;
        }
        // 根据状态更新展开悬浮窗排布方式
        updateFloatBallIconLayoutGravity();

        ObjectAnimator imageLayoutAlphaAnimator = ObjectAnimator.ofFloat(mFloatBallIconLayout, View.ALPHA, 0, 1);
        imageLayoutAlphaAnimator.setInterpolator(MOVE_EDGE_INTERPOLATOR);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
        alphaAnimator.setInterpolator(MOVE_EDGE_INTERPOLATOR);
        // screenToWindowRight is the gap in px from the window's right side to the screen's right
        // edge, taken before any movement.
        mFloatBallView.getLocationOnScreen(mDistanceLocation);
        int screenToWindowLeft = mDistanceLocation[0];
        final int screenToWindowRight = mRealScreenWidth - (screenToWindowLeft + (mFloatBallView.getWidth()));
        // The starting x is fixed here so the whole slide is computed from one origin.
        mCurrentStartEdgeX = mWindowParams.x;
        imageLayoutAlphaAnimator.addUpdateListener(animation -> {
            try {
                float animatorValue = Float.parseFloat("" + animation.getAnimatedValue());
                updateWindowX(mFloatBallIconLayout.getWidth(), animatorValue, 0, 1);
            } catch (Exception e) {
                Logger.debugTagged(TAG, "startExpandToZoomAnimator e=" + e);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        mWindowStartCenterX = 0;
        animatorSet.playTogether(imageLayoutAlphaAnimator, alphaAnimator);
        animatorSet.setDuration(MOVE_EDGE_TIME);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // mIsEdgeScreenAnimIsRunning stays set until the delayed block at the end, so
                // onUpdate cannot start the reverse animation meanwhile.
                mIsEdgeScreenAnimIsRunning = true;
                updateWindowStartCenterX();
                if (endListener != null) {
                    endListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFloatBallIconLayout.setVisibility(VISIBLE);
                mFloatBallIconLayout.setAlpha(1.0f);
                Logger.debugTagged(TAG, "startExpandToZoomAnimator mFloatBallLayout.getWidth() =" + mFloatBallLayout.getWidth());
                // The 50 ms delay gives the visibility change a layout pass before the drag range
                // is recomputed from measured widths; endListener hears of the end only after
                // that.
                mFloatBallIconLayout.postDelayed(() -> {
                    Logger.debugTagged(TAG, "startExpandToZoomAnimator mFloatBallLayout.getWidth() =" + mFloatBallLayout.getWidth());
                    Logger.debugTagged(TAG, "startExpandToZoomAnimator mWindowStartCenterX =" + mWindowStartCenterX);
                    updateDragScreenSize(mContext);
                    mIsEdgeScreenAnimIsRunning = false;
                    if (endListener != null) {
                        endListener.onAnimationEnd(animation);
                    }
                }, 50);
            }
        });
        mFloatBallIconLayout.setVisibility(VISIBLE);
        mFloatBallIconLayout.setAlpha(0.0f);
        mFloatBallIconLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so it runs once per call.
                mFloatBallIconLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // mDiffScreenMargin is how much narrower the icon is than the full panel layout;
                // startEdgeX adds half the transparent margin to it.
                mDiffScreenMargin = getFloatBallLayoutWidth() - mFloatBallIconLayout.getWidth();
                Logger.debugTagged(TAG, "startExpandToZoomAnimator mDiffScreenMargin =" +
                        mDiffScreenMargin + ", mDiffWidth / 2=" + (mDiffWidth / 2));
                int startEdgeX = mDiffScreenMargin + (mDiffWidth / 2);
                int aimEvgeX = mWindowParams.x + screenToWindowRight + startEdgeX;
                if (mCurrentIsLandscape && !DeviceUtils3.isTablet()) {
                    aimEvgeX = mWindowParams.x + screenToWindowRight + mDiffScreenMargin + mDiffWidth;
                }
                Logger.debugTagged(TAG, "startExpandToZoomAnimator mWindowParams.x =" + mWindowParams.x +
                        ", distanceLeft=" + screenToWindowLeft + ", distanceRight =" + screenToWindowRight + ", startEdgeX=" + startEdgeX + ", endEdgeX=" + aimEvgeX);
                // Right half: mDiff is the right gap plus startEdgeX, or plus the full margin on
                // landscape phones, and the window moves right by that much. Left half: mDiff is x
                // plus startEdgeX, so the final x is -startEdgeX. Example: x 30 and startEdgeX 200
                // give mDiff 230 and a final x of -200.
                if (!mIsInLeftScreen) {
                    mDiff = aimEvgeX - mWindowParams.x;
                } else {
                    mDiff = startEdgeX + mWindowParams.x;
                }
                animatorSet.start();
            }
        });
    }

    /**
     * 边缘动画收起到面板
     *
     * @param view        执行动画对象
     * @param endListener 动画回调
     */
    public void startZoomToExpandAnimator(View view, AnimatorListenerAdapter endListener) {
        // Expands the icon back into the panel over 500 ms. Each frame calls updateWindowX with
        // the panel's width; since updateFloatBallEdgeFrameLayout has already cleared the
        // collapsed flag, only the on-screen clamp runs, pushing the widening panel back inside
        // the screen.
        Logger.debugTagged(TAG, "startZoomToExpandAnimator view : " + view);
        if (view == null) {
            return;
        }
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        alphaAnimator.setInterpolator(MOVE_EDGE_INTERPOLATOR);

        ObjectAnimator imageLayoutAlphaAnimator = ObjectAnimator.ofFloat(mFloatBallIconLayout, View.ALPHA, 1, 0);
        imageLayoutAlphaAnimator.setInterpolator(MOVE_EDGE_INTERPOLATOR);

        alphaAnimator.addUpdateListener(animation -> updateWindowX(view.getWidth(), 0, 0, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        mWindowStartCenterX = 0;
        animatorSet.playTogether(alphaAnimator, imageLayoutAlphaAnimator);
        animatorSet.setDuration(MOVE_EDGE_TIME);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsEdgeScreenAnimIsRunning = true;
                updateWindowStartCenterX();
                if (endListener != null) {
                    endListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.debugTagged(TAG, "startZoomToExpandAnimator onAnimationEnd mIsShowFloatBallIconLayout : " + mIsShowFloatBallIconLayout);
                // The icon is hidden at the end and, 50 ms later, the drag bounds are recomputed
                // and the running flag cleared before endListener hears of the end.
                mFloatBallIconLayout.setVisibility(GONE);
                Logger.debugTagged(TAG, "startZoomToExpandAnimator mFloatBallLayout.getWidth() =" +
                        mFloatBallLayout.getWidth());
                // 延迟处理下执行更新
                view.postDelayed(() -> {
                    updateDragScreenSize(mContext);
                    mIsEdgeScreenAnimIsRunning = false;
                    if (endListener != null) {
                        endListener.onAnimationEnd(animation);
                    }
                }, 50);
            }
        });
        animatorSet.start();
    }

    public void checkHeightPosition(){
        // Moves the window up to its own height above the limit when y passes the screen height
        // minus the navigation bars.
        int height = mRealScreenHeight - NavigationBarUtils.getNavigationBarsHeight();
        if (mWindowParams.y > height) {
            mWindowParams.y = height - getHeight();
        }
    }

    public void checkWindowLayoutXY() {
        // X is clamped before Y; both read the current mWindowParams and the measured size.
        checkWindowLayoutX();
        checkWindowLayoutY();
    }

    public void checkWindowLayoutX(){
        int windowX = mWindowParams.x;
        // Up to two thirds of the measured width may leave the left edge. Example: width 300 and x
        // -250: integer division gives 300 / 3 * 2 = 200, -250 + 200 < 0, so x becomes -200.
        if (windowX + getMeasuredWidth() / 3 * 2 < 0) {// 左侧校验
            mWindowParams.x = (int) (0.0 - getMeasuredWidth() / 3 * 2);
        } else if (isNavigationBarRight()) {// 右侧校验
            // With the navigation bar on the right the right limit also subtracts
            // getNavigationBarHeight; otherwise x is capped at the screen width minus the distance
            // from x to the visible right edge.
            int maxX = mRealScreenWidth - getNavigationBarHeight() - getDiffBallWidth();
            if (windowX >= maxX) {
                mWindowParams.x = maxX;
            }
        } else {
            int maxX = mRealScreenWidth - getDiffBallWidth();
            if (windowX >= maxX) {
                mWindowParams.x = maxX;
            }
        }

    }

    public int getDiffBallWidth(){
        // Returns the distance from the window x to the visible right edge, with the same width
        // choice initWindowPosition makes: layout width, icon background width, or the nominal
        // recording width while starting.
        int diffWidth = getFloatBallViewWidth() - getFloatBallLayoutWidth();
        int width = getFloatBallLayoutWidth() + diffWidth / 2;
        if (mIsShowFloatBallIconLayout) {
            width = mFloatBallIconImageBgLayout.getWidth() + diffWidth / 2;
        }
        if (mRecordingStateForStart) {
            width = dp2px(mContext, mRecordingOrPauseViewWidth) + diffWidth / 2;
        }
        return width;
    }

    public int getNavigationBarHeight() {
        // A fixed 130 px when the platform reports a navigation bar, 0 otherwise, not scaled by
        // density.
        return NavigationUtils.hasNavigationBar(mContext) ? 130 : 0;
    }

    public boolean isNavigationBarRight() {
        // The bar counts as on the right only in landscape on a foldable running on its small
        // screen; configuration is the last one passed to onConfigurationChanged, so before any
        // change it is null and this returns false.
        boolean isLandscape = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isFoldableSmallScreen = DeviceUtils3.isFoldable() && !FoldFragmentUtil.getInstance(mContext).isBigScreenDevice();
        Logger.logError(TAG,"isNavigationBarRight "+isLandscape+" "+isFoldableSmallScreen);
        return isLandscape && isFoldableSmallScreen;
    }


    public void checkWindowLayoutY(){
        int windowY = mWindowParams.y;
        // A window entirely above the top edge is moved down to y equal to its height; example:
        // height 120 and y -150 give -30 < 0, so y becomes 120. Otherwise the bottom limit is the
        // screen height minus the window height, also minus getNavigationBarHeight unless the bar
        // is on the right.
        if (windowY + getMeasuredHeight() < 0) {// 顶部校验
            mWindowParams.y = getMeasuredHeight();
        } else if (isNavigationBarRight()) {// 导航栏在右侧
            int maxY = mRealScreenHeight - getMeasuredHeight();
            if (windowY >= maxY) {
                mWindowParams.y = maxY;
            }
        } else {
            int maxY = mRealScreenHeight - getNavigationBarHeight() - getMeasuredHeight();
            if (windowY >= maxY) {
                mWindowParams.y = maxY;
            }
        }

    }

    /**
     * 透传给宿主调用
     *
     * @param extra extra
     * @return 处理结果
     */
    public boolean dispatchTransparentWindowException(Bundle extra) {
        // Destroys the window unconditionally and reports the call as handled.
        Logger.debugTagged(TAG, "dispatchTransparentWindowException");
        destroyWindowView();
        return true;
    }

    /**
     * 初始化内部屏幕上下文
     *
     * @param context 上下文
     */
    public void initInnerContext(Context context) {
        // Creates the inner-display context once, only on flip devices, from display 0, the
        // default display; a failure is logged and leaves it null, so callers fall back to
        // mContext.
        if (mInnerScreenContext != null) {
            Logger.debugTagged(TAG, "initInnerContext density : " + mInnerScreenContext.getResources().getDisplayMetrics().density);
        }
        if (DeviceUtils3.isFlip() && mInnerScreenContext == null) {
            try {
                mInnerScreenContext = context.createDisplayContext(((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0));
            } catch (Exception e) {
                Logger.logError(TAG, "initInnerContext e ： " + e);
            }
        }
    }

    /**
     * 系统手势排除区域
     */
    private Rect mGestureExclusionRects = new Rect();

    /**
     * After a layout change the view's bounds are registered as a system gesture exclusion area,
     * so system edge gestures do not take drags over the window; the setter needs API 29, hence
     * the lint suppression.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mGestureExclusionRects.set(left, top, right, bottom);
            setSystemGestureExclusionRects(Collections.singletonList(mGestureExclusionRects));
        }
    }

}
