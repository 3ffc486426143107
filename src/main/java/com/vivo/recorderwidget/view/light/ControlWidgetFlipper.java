/*
 * Drives a recording widget whose ViewFlipper moves among three pages: a start page, a recording
 * page with mark, record and save controls, and a save page showing the saved file name. The
 * widget host calls the @RemotableViewMethod entry points with Bundles that carry night-mode flags
 * and recording data. Each entry point restyles the page it touches, then animates with
 * WidgetAnimationUtils when isEffectSupported() is true, or with inflated XML animators otherwise.
 * A save runs as a chain of animator end-listeners, and mIsAnimCompelete, mStartRecord and
 * mPauseRecord hold start or pause requests that arrive mid-chain until it ends. State changes go
 * out as broadcasts to RecordControlWidget or the recorder package.
 */
package com.vivo.recorderwidget.view.light;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.bbksoundrecorder.R;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recorderwidget.RecordControlWidget;
import com.vivo.recorderwidget.view.RecordView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.ui.AccessibilityUtils;

import app.widget.WidgetUtils;
import app.widget.DeformedManager;
import app.widget.ThemeFiles;
import app.widget.WidgetAnimationUtils;

@RemoteViews.RemoteView
public class ControlWidgetFlipper extends ViewFlipper implements IVivoWidgetBase {
    private static final String TAG = "SRW/ControlWidgetFlipper";
    /**
     * Length of one CountDownHelper run in milliseconds. When a run elapses without being
     * cancelled or restarted, onFinish sends the countdown broadcast carrying mWidgetId.
     */
    private static final int COUNTDOWNTOTALTIME = 20000;//倒计时20秒
    /**
     * Tick interval handed to CountDownTimer. onTick is empty, so this only sets how often the
     * timer wakes; nothing observable happens between the start and the single onFinish.
     */
    private static final int COUNTDOWNSTEPTIME = 1000;//步进1秒

    /**
     * Child indices of the flipper, matching the order of the three pages in the inflated layout:
     * 0 is the start page, 1 the recording (play or pause) page and 2 the save page. Every
     * getChildAt and setDisplayedChild call in this class goes through these constants, so
     * reordering the layout's children would mis-wire all of them at once.
     */
    private static final int FLIPPER_INITLAYOUT_ONE = 0;
    private static final int FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO = 1;
    private static final int FLIPPER_SAVE_LAYOUT_THREE = 2;

    private Context mContext;

    /**
     * Views of the recording page (child 1). They are looked up again in waveAnimListener,
     * setRecordState and showTimeViewLayout, so they stay null until one of those has run.
     * saveLayout bails out while mMarkImageView is still null, and resetTimeView does nothing
     * while mTimeView is null.
     */
    private ImageView mSaveImageView;
    private ImageView mMarkImageView;
    private ImageView mReocordImageView;
    private ImageView mReocordImageViewMask;
    private ImageView mLeftMask;
    private ImageView mRightMask;
    /**
     * Background shown behind mTimeView once the recording page has switched from the small
     * top-right time to the large time. Its drawable has a light variant used while recording runs
     * and a plain one used while paused.
     */
    private ImageView mAfterTwentySecondsImageview;
    private TextView mMarkTextView;

    /**
     * One AnimatorSet per transition. Each is kept so that the next run of the same transition can
     * pass it to stopAnimator, which drops its listeners and cancels it before a new set replaces
     * the field. Without that step a stale end listener could still run its follow-up work after a
     * newer transition had started on the same views.
     */
    private AnimatorSet mWaveAnimatorSet;
    private AnimatorSet mShowTimeViewLayoutAnimatorSet;
    private AnimatorSet mStartRecordingLayoutAnimatorSet;
    private AnimatorSet mSetTimeViewAnimatorSet;
    private AnimatorSet mSetTimeViewAnimatorSet2;
    private AnimatorSet mResetTimeViewAnimatorSet;
    private AnimatorSet mSetButtonStateAnimatorSet;
    private AnimatorSet mMarkEnableAnimatorSet;
    private AnimatorSet mMarkDisableAnimatorSet;

    private TextView mTvFileName;

    /**
     * False from the moment saveLayout starts the save chain until enterInitLayout's final
     * animation ends; abandonFlipperLayout and the null-view return in saveLayout also set it back
     * to true. While it is false, startRecording only records the request in mStartRecord, and
     * setButtonState records the paused state in mPauseRecord.
     */
    private boolean mIsAnimCompelete = true;
    /**
     * Pending start request set by startRecording. startRecordingLayout clears it as its first
     * step, and enterInitLayout's end listener checks it so that a start requested during a save
     * goes straight into recording when the chain finishes.
     */
    private boolean mStartRecord = false;
    /**
     * Set by setButtonState when a paused state arrives while mIsAnimCompelete is false, and
     * cleared again by a running state in that same window. waveAnimListener consumes it once,
     * showing the paused icon after the recording page has appeared, and then clears it.
     */
    private boolean mPauseRecord = false;
    /**
     * True once the recording page has been entered through startRecordingLayout or
     * setRecordState. saveLayout ignores a save request while it is false, and resetFlag clears it
     * at the end of every save or abandon.
     */
    private boolean mIsRecording = false;
    /**
     * Whether recording is currently running rather than paused. Set by startRecordingLayout,
     * setRecordState and setButtonState; read by the scene-animation cases of onWidgetStateChange
     * to decide whether there is a live time or wave animation to pause or resume.
     */
    private boolean isRecordRunning;
    /**
     * Last desktop type and layout read from system settings in onAttachedToWindow; any difference
     * from the current settings triggers a layout-change broadcast. Both start at 0, so when the
     * layout setting is 1 (also the value used when it is missing) the first attach always
     * broadcasts.
     */
    private int mCurrentLayout;
    private int mCurrentDesktop;
    private RecordView mRecordView;
    private TimeView mTimeView;
    private TimeTopRightView mTimeViewTopRight;
    private boolean mOnActive = false;
    /**
     * True between the scene-animation start (40) and end (41) states of onWidgetStateChange.
     * While it is set, updateTimer only stores the incoming time and skips drawing it.
     */
    private boolean isDesktopAnim = false;
    private AnimatorSet mFileNameEndAnimatorSet;
    private AnimatorSet mFileNameEndAnimatorSet2;
    private AnimatorSet mSavelayoutAnimatorSet;
    /**
     * Last button state string received by setButtonState; exactly "norunning" means paused, any
     * other value means running.
     */
    private String mButtonText;
    /**
     * Created together with the view, holding a CountDownTimer that is built but not started.
     * startCountDownTime, resetTime and cancelCountDownTime drive it; onDetachedFromWindow cancels
     * it.
     */
    private CountDownHelper mCountDownUtils = new CountDownHelper();
    /**
     * Host widget id supplied by setWidgetId. It is -1 until then, and noticeWidget sends nothing
     * while it is 0 or below; the countdown broadcast sends whatever value it holds.
     */
    private int mWidgetId = -1;
    /**
     * Refreshed from the isNightMode extra by most entry points before they restyle, and also by
     * onConfigurationChanged when OverseasUtils.isOverseas() is true. Picks the night or light
     * drawables whenever icon color mode is off.
     */
    private boolean mNightMode = false;
    private boolean mWholeTheme = false;
    /**
     * Latest elapsed time passed to updateTimer. It is stored even while isDesktopAnim suppresses
     * drawing, so the scene-animation end case can redraw exactly this value.
     */
    private long currentTime;

    /**
     * Cached once in initResource. Used as the flat page background by setRecordState and
     * abandonFlipperLayout when icon color mode is off, in place of the background drawables the
     * animated paths use.
     */
    private int mTitleColorBlack;
    private int mTitleColorWhite;
    /**
     * Last orientation seen by onConfigurationChanged. It starts at 0, which matches neither
     * portrait (1) nor landscape (2), so the first configuration change reported with one of those
     * orientations always broadcasts.
     */
    private int mOrientation;

    /**
     * Shared end step of startRecordingLayout. When the start page's fade-out finishes, it binds
     * and styles the recording page, fades its controls in, switches the flipper to child 1 and
     * applies any pause that arrived meanwhile. onAnimationStart and onAnimationEnd bracket the
     * whole transition with a DetectManager frame detection named trace_recordAnimator, each
     * wrapped in a trace section.
     */
    private final Animator.AnimatorListener waveAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            TraceUtils.traceBegin("record_start");
            DetectManager.getInstance().frameDetectBegin("trace_recordAnimator", true);
            TraceUtils.traceEnd();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            TraceUtils.traceBegin("record_end");
            // The recording-page views are looked up on every run instead of being reused from an
            // earlier run, so the fields always point at what child 1 holds now before anything is
            // styled or animated.
            View currentView = ControlWidgetFlipper.this.getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
            mRecordView = currentView.findViewById(R.id.newwider_record_animator_layout);
            mMarkImageView = currentView.findViewById(R.id.newwider_record_markbutton);
            mMarkTextView = currentView.findViewById(R.id.newwider_record_mark_text);
            mReocordImageView = currentView.findViewById(R.id.newwider_record_record);
            mSaveImageView = currentView.findViewById(R.id.newwider_record_save);
            mLeftMask = currentView.findViewById(R.id.newwider_record_mask_left);
            mRightMask = currentView.findViewById(R.id.newwider_record_mask_right);
            SoundRecordSPUtils.disableAccessibilityClick(mRecordView);
            // The styling branches recur throughout the class: icon color mode takes tinted
            // drawables and a widget back color from DeformedManager, and otherwise mNightMode
            // picks the night or light resource variants for the same views.
            if (DeformedManager.getInstance().isIconColorEnabled()) {
                setShapBackground(currentView);
                setBackgroundColor(mRecordView);
                extracted();
            } else {
                if (mNightMode) {
                    currentView.setBackgroundResource(R.drawable.recordwidget_middle_background);
                    mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_night, null));
                    mLeftMask.setBackgroundResource(R.drawable.recordwidget_left_mask_night);
                    mRightMask.setBackgroundResource(R.drawable.recordwidget_right_mask_night);
                    mMarkImageView.setBackgroundResource(R.drawable.record_button_selector_night);
                    mSaveImageView.setBackgroundResource(R.drawable.save_button_selector_night);
                    mReocordImageView.setBackgroundResource(R.drawable.record_indicator_bg_night);
                    mReocordImageView.setImageResource(R.drawable.record_playing_icon_night);
                    WidgetUtils.setRtlBackground(mContext, mMarkImageView, R.drawable.record_button_selector_night);
                    WidgetUtils.setRtlBackground(mContext, mSaveImageView, R.drawable.save_button_selector_night);
                } else {
                    currentView.setBackgroundResource(R.drawable.recordwidget_middle_background_light);
                    mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_bright, null));
                    mLeftMask.setBackgroundResource(R.drawable.recordwidget_left_mask);
                    mRightMask.setBackgroundResource(R.drawable.recordwidget_right_mask);
                    mMarkImageView.setBackgroundResource(R.drawable.record_button_selector);
                    mSaveImageView.setBackgroundResource(R.drawable.save_button_selector);
                    mReocordImageView.setBackgroundResource(R.drawable.record_indicator_bg);
                    mReocordImageView.setImageResource(R.drawable.record_playing_icon);
                    WidgetUtils.setRtlBackground(mContext, mMarkImageView, R.drawable.record_button_selector);
                    WidgetUtils.setRtlBackground(mContext, mSaveImageView, R.drawable.save_button_selector);
                }
            }

            mTimeView = currentView.findViewById(R.id.newwider_record_time_view);
            mTimeViewTopRight = currentView.findViewById(R.id.newwider_record_time_view_top_right);
            mAfterTwentySecondsImageview = currentView.findViewById(R.id.newwider_record_time_background);

            // Entrance of the recording controls: the mark button slides from 20dp to the right of
            // its place back to 0 and the save button from 20dp to the left, both over 400 ms
            // while fading in. This is the reverse of the outward slide in
            // createSaveImageAnimatorSet.
            if (WidgetAnimationUtils.isEffectSupported()) {
                Set<Animator> waitAnimatorSet = new HashSet<>();

                ValueAnimator animator = WidgetAnimationUtils.createTranslationXAnimation(mMarkImageView, DensityUtils.dpToPx(mContext, 20.0F), 0.0F, 400);
                Set<ValueAnimator> waitAnimatorSet2 = WidgetAnimationUtils.createVisibilityAnimations(mMarkImageView, true);
                waitAnimatorSet2.add(animator);
                waitAnimatorSet.addAll(waitAnimatorSet2);

                animator = WidgetAnimationUtils.createTranslationXAnimation(mSaveImageView, -DensityUtils.dpToPx(mContext, 20.0F), 0.0F, 400);
                waitAnimatorSet2 = WidgetAnimationUtils.createVisibilityAnimations(mSaveImageView, true);
                waitAnimatorSet2.add(animator);
                waitAnimatorSet.addAll(waitAnimatorSet2);

                waitAnimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeViewTopRight, true));
                // The start-page views that startRecordingLayout faded out are brought back here,
                // so the start page is whole again whenever the flipper later returns to child 0.
                waitAnimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(getChildAt(FLIPPER_INITLAYOUT_ONE).findViewById(R.id.newwider_record_top_left), true));
                waitAnimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(getChildAt(FLIPPER_INITLAYOUT_ONE).findViewById(R.id.newwider_record_start_animator_layout), true));
                waitAnimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRecordView, true));
                waitAnimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mLeftMask, true));
                waitAnimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRightMask, true));
                // Any earlier wave entrance still running is cancelled without its listeners
                // before the field is replaced, so two entrances never animate the same views at
                // once.
                stopAnimator(mWaveAnimatorSet);
                mWaveAnimatorSet = new AnimatorSet();
                mWaveAnimatorSet.playTogether(waitAnimatorSet.toArray(new Animator[0]));
                mWaveAnimatorSet.start();
            } else {
                // Without effect support the same entrance comes from XML animators, the
                // start-page views get alpha 1 directly rather than a fade, and the wave and masks
                // fade in over 250 ms.
                AnimatorSet mMarkAlphaSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_right_translation2);
                mMarkAlphaSet2.setTarget(mMarkImageView);
                mMarkAlphaSet2.start();
                AnimatorSet mSaveAlphaSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_left_translation2);
                mSaveAlphaSet2.setTarget(mSaveImageView);
                mSaveAlphaSet2.start();
                ObjectAnimator mTopRightTranslation3 = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.record_timetopright_translation3);
                mTopRightTranslation3.setTarget(mTimeViewTopRight);
                mTopRightTranslation3.start();
                getChildAt(FLIPPER_INITLAYOUT_ONE).findViewById(R.id.newwider_record_top_left).setAlpha(1f);
                getChildAt(FLIPPER_INITLAYOUT_ONE).findViewById(R.id.newwider_record_start_animator_layout).setAlpha(1f);
                ObjectAnimator.ofFloat(mRecordView, "alpha", 0.0f, 1.0f).setDuration(250).start();
                ObjectAnimator.ofFloat(mLeftMask, "alpha", 0.0f, 1.0f).setDuration(250).start();
                ObjectAnimator.ofFloat(mRightMask, "alpha", 0.0f, 1.0f).setDuration(250).start();
            }
            // Child 1 is shown only at this point, after the start page's fade-out has ended and
            // the entrance animations have been started.
            setDisplayedChild(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);

            // A pause that setButtonState received before mIsAnimCompelete was true is applied
            // once here and then cleared. Chinese locales get the Chinese pause-state icon,
            // traditional or simplified; other locales get the recording icon on its indicator
            // background, started if the drawable is animatable.
            if (mPauseRecord) {
                mPauseRecord = false;
                if (LocaleUtils.isChineseLanguage()) {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        if (LocaleUtils.isTraditionalChinese()){
                            mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_chinese_icon_traditional));
                        }else{
                            mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_chinese_icon));
                        }
                    } else {
                        if (mNightMode) {
                            if (LocaleUtils.isTraditionalChinese()){
                                mReocordImageView.setImageResource(R.drawable.record_chinese_icon_night_traditional);
                            }else{
                                mReocordImageView.setImageResource(R.drawable.record_chinese_icon_night);
                            }
                        } else {
                            if (LocaleUtils.isTraditionalChinese()){
                                mReocordImageView.setImageResource(R.drawable.record_chinese_icon_traditional);
                            }else{
                                mReocordImageView.setImageResource(R.drawable.record_chinese_icon);
                            }
                        }
                    }
                } else {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        mReocordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_indicator_bg));
                        mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_recording_icon));
                    } else {
                        if (mNightMode) {
                            mReocordImageView.setBackgroundResource(R.drawable.record_indicator_bg_night);
                        } else {
                            mReocordImageView.setBackgroundResource(R.drawable.record_indicator_bg);
                        }
                        mReocordImageView.setImageResource(R.drawable.record_recording_icon);
                    }

                    setImageViewAnim(mReocordImageView);
                }
            }

            DetectManager.getInstance().frameDetectEnd("trace_recordAnimator");
            TraceUtils.traceEnd();
        }
    };
    /**
     * Watches the night-mode system setting once onAttachedToWindow registers it. Any change sends
     * RecordControlWidget a desktop layout change carrying the current orientation. The Handler is
     * created on the thread constructing the view, so onChange is delivered on that thread's
     * looper.
     */
    private ContentObserver mDarkModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean onetime) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.desktop_layout_change");
            intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
            intent.setComponent(new ComponentName(mContext, RecordControlWidget.class));
            mContext.sendBroadcast(intent);
        }
    };
    /**
     * Result of the last bindService call. bindWidgetService tries again only while it is false,
     * and unbindWidgetService clears it after unbinding.
     */
    private boolean mIsBind;
    /**
     * The binding only keeps the widget service running; onServiceConnected just logs and the
     * binder is not used. When the service goes away, the widget is asked to redo its layout and
     * the binding is dropped, so the next bindWidgetService call, from startRecording or a later
     * attach, binds afresh.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logit.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logit.d(TAG, "onServiceDisconnected");

            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.desktop_layout_change");
            intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.android.bbksoundrecorder", "com.vivo.recorderwidget.RecordControlWidget"));
            intent.setComponent(new ComponentName(mContext, RecordControlWidget.class));
            mContext.sendBroadcast(intent);
            unbindWidgetService();
        }
    };

    /**
     * Both constructors store the context and run initResource; the form taking an AttributeSet is
     * the one used when the view is inflated from a layout.
     */
    public ControlWidgetFlipper(Context context) {
        super(context);
        mContext = context;
        initResource();
    }

    public ControlWidgetFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initResource();
    }

    /**
     * Remotable form of initLayout; the bundle is ignored and the start page is restyled and shown
     * at once, with no animation.
     */
    @RemotableViewMethod
    public void initLayout(Bundle bundle) {
        initLayout();
    }

    /**
     * Switches the recording page from the wave display to the large time: the wave view and its
     * masks fade out while mTimeView fades in, and the small top-right time gives way to
     * mAfterTwentySecondsImageview with its light background. Each half runs only while its source
     * view is still visible, so once a first call's animations have ended, a second call changes
     * nothing.
     */
    public void setTimeView() {
        if (mRecordView != null && mRecordView.getVisibility() == VISIBLE) {
            // Hidden views get alpha 1 back after being set GONE, so a later plain
            // setVisibility(VISIBLE), as in resetTimeView or setRecordState, shows them opaque
            // without needing another fade.
            AnimatorListenerAdapter mHideRecordViewListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecordView.setAlpha(1f);
                    mRecordView.setVisibility(GONE);
                    mLeftMask.setAlpha(1f);
                    mLeftMask.setVisibility(GONE);
                    mRightMask.setAlpha(1f);
                    mRightMask.setVisibility(GONE);
                    if (mTimeView != null) {
                        mTimeView.setVisibility(VISIBLE);
                        if (!WidgetAnimationUtils.isEffectSupported()) {
                            ObjectAnimator.ofFloat(mTimeView, "alpha", 0.0f, 0.4f, 0.8f, 1.0f).setDuration(300).start();
                        }
                    }
                }
            };
            // mTimeView is made visible at alpha 0 before the set starts, so its fade-in begins
            // from transparent instead of showing the full view for a frame.
            if (WidgetAnimationUtils.isEffectSupported()) {
                mTimeView.setVisibility(VISIBLE);
                mTimeView.setAlpha(0f);
                Set<Animator> animatorSet = new HashSet<>();
                animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRecordView, false));
                animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mLeftMask, false));
                animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRightMask, false));
                animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeView, true));
                stopAnimator(mSetTimeViewAnimatorSet);
                mSetTimeViewAnimatorSet = new AnimatorSet();
                mSetTimeViewAnimatorSet.playTogether(animatorSet.toArray(new ValueAnimator[0]));
                mSetTimeViewAnimatorSet.addListener(mHideRecordViewListener);
                mSetTimeViewAnimatorSet.start();
            } else {
                ObjectAnimator mRecordViewAlpha = ObjectAnimator.ofFloat(mRecordView, "alpha", 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f).setDuration(300);
                mRecordViewAlpha.addListener(mHideRecordViewListener);
                mRecordViewAlpha.start();
                ObjectAnimator.ofFloat(mLeftMask, "alpha", 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f).setDuration(300).start();
                ObjectAnimator.ofFloat(mRightMask, "alpha", 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f).setDuration(300).start();
            }
        }
        // Second half: the top-right time is replaced by the time background, which gets its light
        // drawable here in icon color mode or otherwise.
        if (mTimeViewTopRight != null && mTimeViewTopRight.getVisibility() == VISIBLE) {
            if (DeformedManager.getInstance().isIconColorEnabled()) {
                mAfterTwentySecondsImageview.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_time_icon_background_light));
            } else {
                mAfterTwentySecondsImageview.setBackgroundResource(R.drawable.newwider_time_background_light);
            }
            if (WidgetAnimationUtils.isEffectSupported()) {
                Set<Animator> animatorSet = new HashSet<>();
                animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeViewTopRight, false));
                animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mAfterTwentySecondsImageview, true));
                stopAnimator(mSetTimeViewAnimatorSet2);
                mSetTimeViewAnimatorSet2 = new AnimatorSet();
                mSetTimeViewAnimatorSet2.playTogether(animatorSet.toArray(new ValueAnimator[0]));
                // The background becomes visible at alpha 0 when the set starts; the top-right
                // time is made INVISIBLE, keeping its layout space, only when the set ends, and
                // its alpha is reset for its next appearance.
                mSetTimeViewAnimatorSet2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mAfterTwentySecondsImageview.setVisibility(VISIBLE);
                        mAfterTwentySecondsImageview.setAlpha(0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mTimeViewTopRight.setVisibility(INVISIBLE);
                        mTimeViewTopRight.setAlpha(1f);
                    }
                });
                mSetTimeViewAnimatorSet2.start();
            } else {
                // Fallback: the top-right time is hidden right after its XML animation starts, and
                // the background is shown at full alpha before its own XML animator runs.
                ObjectAnimator mTopRightTranslation1 = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.record_timetopright_translation1);
                mTopRightTranslation1.setTarget(mTimeViewTopRight);
                mTopRightTranslation1.start();
                mTimeViewTopRight.setVisibility(INVISIBLE);
                mAfterTwentySecondsImageview.setVisibility(VISIBLE);
                mAfterTwentySecondsImageview.setAlpha(1f);
                ObjectAnimator mTimeBackgroundAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.record_time_background_animator);
                mTimeBackgroundAnimator.setTarget(mAfterTwentySecondsImageview);
                mTimeBackgroundAnimator.start();
            }
        }
    }

    /**
     * Restyles the start page (child 0) for the current mode and shows it immediately, with no
     * animation and no flag changes; enterInitLayout is the animated counterpart. The local
     * mRecordView here is the start page's animator layout, not the recording-page field of the
     * same name.
     */
    public void initLayout() {
        View startLayout = getChildAt(FLIPPER_INITLAYOUT_ONE);
        View mRecordView = startLayout.findViewById(R.id.newwider_record_start_animator_layout);
        ImageView mTopLeftImageView = startLayout.findViewById(R.id.newwider_record_top_left);
        ImageView mStartImageView = startLayout.findViewById(R.id.newwider_record_image);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(startLayout);
            setBackgroundColor(mRecordView);
            mTopLeftImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_icon_background));
            mStartImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_indicator_bg));
            mStartImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_recording2_icon));
        } else if (mNightMode) {
            startLayout.setBackgroundResource(R.drawable.recordwidget_middle_background);
            mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_night, null));
            mStartImageView.setBackgroundResource(R.drawable.record_indicator_bg_night);
            mStartImageView.setImageResource(R.drawable.recordwidget_record_icon_night);
            mTopLeftImageView.setBackgroundResource(R.drawable.record_icon_background_night);
        } else {
            startLayout.setBackgroundResource(R.drawable.recordwidget_middle_background_light);
            mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_bright, null));
            mStartImageView.setBackgroundResource(R.drawable.record_indicator_bg);
            mStartImageView.setImageResource(R.drawable.recordwidget_record_icon);
            mTopLeftImageView.setBackgroundResource(R.drawable.record_icon_background);
        }
        setDisplayedChild(FLIPPER_INITLAYOUT_ONE);
    }

    /**
     * Remotable form of setTimeView; the state argument is ignored.
     */
    @RemotableViewMethod
    public void setTimeView(int state) {
        setTimeView();
    }

    /**
     * Binds with BIND_AUTO_CREATE to the recorder package's WidgetService by explicit class name.
     * mIsBind takes bindService's return value, so a failed bind leaves it false and the next call
     * tries again. It is called from startRecording on the calling thread and from
     * onAttachedToWindow on a worker thread.
     */
    private void bindWidgetService() {
        if (!mIsBind) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName("com.android.bbksoundrecorder", "com.vivo.recorderwidget.WidgetService");
            serviceIntent.setAction("com.vivo.recorderwidget.widgetservice.bind");
            mIsBind = mContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
            Logit.d(TAG, "bindWidgetService is   " + mIsBind);
        }
    }

    /**
     * First step of the save chain, taking the recording page apart. Mark and save buttons slide
     * 20dp outward and fade, the record image shrinks toward 0.9, rises 52dp and fades, and either
     * the large time with its background (isTimeViewShow true) or the top-right time with the wave
     * and masks fades too. The returned set is already started: with effects it holds all of
     * these, in the fallback it is only the save button's XML set, so the caller's listener
     * follows that one animation.
     */
    private AnimatorSet createSaveImageAnimatorSet(boolean isTimeViewShow) {
        AnimatorSet animatorSet;
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> saveImanimatorSet = new HashSet<>();

            saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mMarkImageView, false));
            saveImanimatorSet.add(WidgetAnimationUtils.createTranslationXAnimation(mMarkImageView, 0.0F, DensityUtils.dpToPx(mContext, 20.0F), 350));

            saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mSaveImageView, false));
            saveImanimatorSet.add(WidgetAnimationUtils.createTranslationXAnimation(mSaveImageView, 0.0F, -DensityUtils.dpToPx(mContext, 20.0F), 350));

            saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mReocordImageView, false));
            saveImanimatorSet.add(WidgetAnimationUtils.createZoomAnimation(mReocordImageView, 1.0F, 0.9F, 0.0F, 350));
            // The 52dp rise is undone later in the chain by enterInitLayout, which animates
            // mReocordImageView from -52dp back to 0.
            saveImanimatorSet.add(WidgetAnimationUtils.createTranslationYAnimation(mReocordImageView, 0.0F, -DensityUtils.dpToPx(mContext, 52.0F), 350));

            if (isTimeViewShow) {
                saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeView, false));
                saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mAfterTwentySecondsImageview, false));
            } else {
                saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeViewTopRight, false));
                saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRecordView, false));
                saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mLeftMask, false));
                saveImanimatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRightMask, false));
            }
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(saveImanimatorSet.toArray(new ValueAnimator[0]));
            animatorSet.start();
        } else {
            AnimatorSet mMarkAlphaSet1 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_right_translation1);
            mMarkAlphaSet1.setTarget(mMarkImageView);
            mMarkAlphaSet1.start();
            animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_left_translation1);
            animatorSet.setTarget(mSaveImageView);
            animatorSet.start();
            AnimatorSet mAlphaSet1 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.recordwidget_record_translation1);
            mAlphaSet1.setTarget(mReocordImageView);
            mAlphaSet1.start();
            if (isTimeViewShow) {
                ObjectAnimator.ofFloat(mTimeView, "alpha", 1, 0.8f, 0.6f, 0.4f, 0).setDuration(200).start();
                ObjectAnimator.ofFloat(mAfterTwentySecondsImageview, "alpha", 1, 0.8f, 0.6f, 0.4f, 0).setDuration(200).start();
            } else {
                ObjectAnimator mTopRightTranslation1 = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.record_timetopright_translation1);
                mTopRightTranslation1.setTarget(mTimeViewTopRight);
                mTopRightTranslation1.start();
                ObjectAnimator.ofFloat(mRecordView, "alpha", 1.0f, 0.0f).setDuration(200).start();
                ObjectAnimator.ofFloat(mLeftMask, "alpha", 1.0f, 0.0f).setDuration(200).start();
                ObjectAnimator.ofFloat(mRightMask, "alpha", 1.0f, 0.0f).setDuration(200).start();
            }
        }
        return animatorSet;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 6dp at density 2.75 gives 16.5, which
     * Math.round makes 17. Used only for the fallback file-name slide in saveLayoutAnim; the
     * effect path uses DensityUtils.dpToPx instead.
     */
    private int dp2Px(Context context, int dpVal) {
        return Math.round(dpVal * context.getResources().getDisplayMetrics().density);
    }


    /**
     * Last step of the save chain: restyles the start page, animates it back in and then marks the
     * chain complete. The start image scales up from 0.97 and drops from 28dp above,
     * mReocordImageView returns from the 52dp rise of the save exit, and the root layout fades in,
     * all over 450 ms.
     */
    private void enterInitLayout() {
        View inflate = getChildAt(FLIPPER_INITLAYOUT_ONE);
        LinearLayout rootLayout = inflate.findViewById(R.id.newwider_record_start_rootview);
        View mRecordView = inflate.findViewById(R.id.newwider_record_start_animator_layout);
        ImageView mStartImageView = inflate.findViewById(R.id.newwider_record_image);
        ImageView mTopLeftImageView = inflate.findViewById(R.id.newwider_record_top_left);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(inflate);
            setBackgroundColor(mRecordView);
            mStartImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_indicator_bg));
            mStartImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_recording2_icon));
            mTopLeftImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_icon_background));
        } else {
            if (mNightMode) {
                inflate.setBackgroundResource(R.drawable.recordwidget_middle_background);
                mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_night, null));
                mStartImageView.setImageResource(R.drawable.recordwidget_record_icon_night);
                mStartImageView.setBackgroundResource(R.drawable.record_indicator_bg_night);
                mTopLeftImageView.setBackgroundResource(R.drawable.record_icon_background_night);
            } else {
                inflate.setBackgroundResource(R.drawable.recordwidget_middle_background_light);
                mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_bright, null));
                mStartImageView.setImageResource(R.drawable.recordwidget_record_icon);
                mStartImageView.setBackgroundResource(R.drawable.record_indicator_bg);
                mTopLeftImageView.setBackgroundResource(R.drawable.record_icon_background);

            }
        }
        // onAnimationStart shows child 0 at full alpha, so the page is on screen while its
        // children animate. onAnimationEnd sets mIsAnimCompelete, then either starts the recording
        // that was requested during the chain or, 250 ms later, asks RecordControlWidget to redo
        // the desktop layout with the current orientation.
        AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                inflate.setAlpha(1.0f);
                setDisplayedChild(FLIPPER_INITLAYOUT_ONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimCompelete = true;
                if(mStartRecord){
                    startRecordingLayout();
                }else {
                    postDelayed(() -> {
                        Intent intent = new Intent();
                        intent.setAction("com.vivo.recordwidget.desktop_layout_change");
                        intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
                        intent.setComponent(new ComponentName(mContext, RecordControlWidget.class));
                        mContext.sendBroadcast(intent);
                    }, 250);
                }
            }
        };
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animatorSet = new HashSet<>();

            animatorSet.add(WidgetAnimationUtils.createZoomAnimation(mStartImageView, 0.97F, 1.0F, 0.0F, 450));
            animatorSet.add(WidgetAnimationUtils.createTranslationYAnimation(mStartImageView, -DensityUtils.dpToPx(mContext, 28.0F), 0.0F, 450));

            animatorSet.add(WidgetAnimationUtils.createTranslationYAnimation(mReocordImageView, -DensityUtils.dpToPx(mContext, 52.0F), 0.0F, 450));

            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(rootLayout, true));

            stopAnimator(mFileNameEndAnimatorSet2);
            mFileNameEndAnimatorSet2 = new AnimatorSet();
            mFileNameEndAnimatorSet2.playTogether(animatorSet.toArray(new ValueAnimator[0]));
            mFileNameEndAnimatorSet2.addListener(mAnimatorListener);
            mFileNameEndAnimatorSet2.start();
        } else {
            AnimatorSet mRecordAlphaSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_start_icon_translation2);
            mRecordAlphaSet2.setTarget(mStartImageView);
            mRecordAlphaSet2.start();
            AnimatorSet mAlphaSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_translation2);
            mAlphaSet2.setTarget(mReocordImageView);
            mAlphaSet2.start();
            // The fallback fade of the root layout starts at 0.1 instead of 0, runs 350 ms, and
            // its end drives the same listener as the effect path.
            ObjectAnimator mTranslation3Alpha = ObjectAnimator.ofFloat(rootLayout, "alpha", 0.1f, 0.3f, 0.5f, 0.7f, 1.0f).setDuration(350);
            mTranslation3Alpha.addListener(mAnimatorListener);
            mTranslation3Alpha.start();
        }
    }

    /**
     * Applies icon color mode drawables to the recording page: the two masks take the back color,
     * while the mark and save buttons and the record indicator and icon take the fore color. Both
     * callers look these view fields up just before calling it.
     */
    private void extracted() {
        mLeftMask.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext, R.drawable.newwider_left_mask));
        mRightMask.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext, R.drawable.newwider_right_mask));
        mMarkImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_button_selector));
        mSaveImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_save_button_selector));
        mReocordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_indicator_bg));
        mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_recording_icon));
    }

    /**
     * Third step of the save chain. After the file name has been on screen for a hold time (1350
     * ms start delay with effects, 1200 ms without), the name, the hint and the save icon slide
     * 52dp down and fade out, the icon also growing toward 1.2, and the end starts
     * enterInitLayout. mReocordImageView gets alpha and scale 1 back right away, undoing the
     * shrink and fade of the save exit before it reappears.
     */
    private void handleFileNameAnimEnd(TextView hintTv, ImageView saveImageView) {
        AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                enterInitLayout();
            }
        };
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animatorSet = new HashSet<>();
            animatorSet.add(WidgetAnimationUtils.createTranslationYAnimation(mTvFileName, 0.0F, DensityUtils.dpToPx(mContext, 52.0F), 500));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTvFileName, false));
            animatorSet.add(WidgetAnimationUtils.createTranslationYAnimation(hintTv, 0.0F, DensityUtils.dpToPx(mContext, 52.0F), 500));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(hintTv, false));
            animatorSet.add(WidgetAnimationUtils.createTranslationYAnimation(saveImageView, 0.0F, DensityUtils.dpToPx(mContext, 52.0F), 500));
            animatorSet.add(WidgetAnimationUtils.createZoomAnimation(saveImageView, 1.0f, 1.2f, 0.0f, 500));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(saveImageView, false));

            stopAnimator(mFileNameEndAnimatorSet);
            mFileNameEndAnimatorSet = new AnimatorSet();
            mFileNameEndAnimatorSet.playTogether(animatorSet.toArray(new ValueAnimator[0]));
            mFileNameEndAnimatorSet.setStartDelay(1350);
            mFileNameEndAnimatorSet.addListener(mAnimatorListener);
            mFileNameEndAnimatorSet.start();
        } else {
            AnimatorSet mTranslationAlphaSet3 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_filename_text_animator3);
            mTranslationAlphaSet3.setTarget(mTvFileName);
            mTranslationAlphaSet3.setStartDelay(1200);
            mTranslationAlphaSet3.start();
            AnimatorSet mTranslationAlphaSet4 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_filename_hint_animator4);
            mTranslationAlphaSet4.setTarget(hintTv);
            mTranslationAlphaSet4.setStartDelay(1200);
            mTranslationAlphaSet4.start();
            AnimatorSet mAlphaScaleSet4 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_filename_save_animator4);
            // In the fallback only the save icon's set carries the listener; all three sets share
            // the same 1200 ms delay.
            mAlphaScaleSet4.setTarget(saveImageView);
            mAlphaScaleSet4.setStartDelay(1200);
            mAlphaScaleSet4.addListener(mAnimatorListener);
            mAlphaScaleSet4.start();
        }

        if (mReocordImageView != null) {
            mReocordImageView.setAlpha(1f);
            mReocordImageView.setScaleX(1f);
            mReocordImageView.setScaleY(1f);
        }
    }

    /**
     * Runs from both constructors, before any remotable call: hands the application context to the
     * shared DeformedManager and caches the two title background colors.
     */
    private void initResource() {
        DeformedManager.getInstance().setContext(mContext.getApplicationContext());
        mTitleColorBlack = getResources().getColor(R.color.widget_loosescreen_title_background, null);
        mTitleColorWhite = getResources().getColor(R.color.widget_loosescreen_title_background_light, null);
    }

    /**
     * Tells RecordControlWidget whether the host reports the widget as visible (state 10) or not
     * (state 11). Nothing is sent before setWidgetId has supplied a positive id. The broadcast is
     * built and sent on a ThreadPoolUtil worker thread, so it goes out after this method has
     * already returned.
     */
    private void noticeWidget(boolean isVisible, int widgetId) {
        Logit.d(TAG, "noticeWidget widgetId:" + mWidgetId + ",isVisible:" + isVisible);
        if (mWidgetId <= 0) {
            return;
        }
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.visible_or_invisible");
            intent.putExtra("isVisible", isVisible);
            intent.putExtra("widgetId", widgetId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(mContext, RecordControlWidget.class));
            mContext.sendBroadcast(intent);
        });
    }

    /**
     * Clears all four recording flags but leaves mIsAnimCompelete alone. After a save it therefore
     * stays false until enterInitLayout's animation ends, which is what keeps a new startRecording
     * waiting for the chain.
     */
    private void resetFlag() {
        mStartRecord = false;
        mPauseRecord = false;
        mIsRecording = false;
        isRecordRunning = false;
    }

    /**
     * Second step of the save chain: shows the save page (child 2) with the file name, styles it
     * for the current mode and animates in the save icon and hint, 52dp upward over 467 ms,
     * followed by the file name. When accessibility is active, the saved-success string is
     * announced. The end listener passes the hint and icon views on to handleFileNameAnimEnd.
     */
    private void saveLayoutAnim(String fileName) {
        setDisplayedChild(FLIPPER_SAVE_LAYOUT_THREE);
        View childAt = getChildAt(FLIPPER_SAVE_LAYOUT_THREE);
        ImageView mSaveImageView = childAt.findViewById(R.id.newwider_filename_save_imageview);
        TextView mHintTextView = childAt.findViewById(R.id.newwider_filename_hint_textview);
        if (AccessibilityUtils.isAccessibilityActive(mContext)) {
            mSaveImageView.announceForAccessibility(mContext.getString(R.string.a11y_saved_success));
        }
        mTvFileName = childAt.findViewById(R.id.newwider_filename_text_textview);
        mTvFileName.setText(fileName);
        SystemFontScale.limitTextViewFontSize(mContext, mHintTextView, 6);
        SystemFontScale.limitTextViewFontSize(mContext, mTvFileName, 4);

        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(childAt);
            mSaveImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_save_indicator_bg));
            mSaveImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_save_icon));
            int color = DeformedManager.getInstance().getIconForeColor();
            mTvFileName.setTextColor(color);
            mHintTextView.setTextColor(color);
        } else {
            if (mNightMode) {
                childAt.setBackgroundResource(R.drawable.recordwidget_middle_background);
                mSaveImageView.setBackgroundResource(R.drawable.save_indicator_night_bg);
                mTvFileName.setTextColor(getResources().getColor(R.color.widget_begin_title_night, null));
                mHintTextView.setTextColor(getResources().getColor(R.color.widget_filename_hint_night, null));
                WidgetUtils.setRtlBackground(mContext, mSaveImageView, R.drawable.save_indicator_night_bg);
            } else {
                childAt.setBackgroundResource(R.drawable.recordwidget_middle_background_light);
                mSaveImageView.setBackgroundResource(R.drawable.save_indicator_bg);
                mTvFileName.setTextColor(getResources().getColor(R.color.widget_begin_title, null));
                mHintTextView.setTextColor(getResources().getColor(R.color.widget_filename_hint, null));

                WidgetUtils.setRtlBackground(mContext, mSaveImageView, R.drawable.save_indicator_bg);
            }
        }
        // The save icon, hint and name start fully transparent at normal scale, because the exit
        // of the previous save left the icon scaled and faded; mTimeView gets alpha 1 back after
        // the save exit faded it.
        mSaveImageView.setScaleX(1f);
        mSaveImageView.setScaleY(1f);
        mSaveImageView.setAlpha(0f);
        mHintTextView.setAlpha(0f);
        mTvFileName.setAlpha(0f);
        mTimeView.setAlpha(1.0f);

        AnimatorListenerAdapter mReadyRecordAlphaSet5ListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handleFileNameAnimEnd(mHintTextView, mSaveImageView);
            }
        };

        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animatorSet = new HashSet<>();
            animatorSet.add(WidgetAnimationUtils.createTranslationYAnimation(mSaveImageView, DensityUtils.dpToPx(mContext, 52.0F), 0.0F, 467));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mSaveImageView, true));

            animatorSet.add(WidgetAnimationUtils.createTranslationYAnimation(mHintTextView, DensityUtils.dpToPx(mContext, 52.0F), 0.0F, 467));
            Set<ValueAnimator> waitAnimatorSet2 = WidgetAnimationUtils.createVisibilityAnimations(mHintTextView, true);
            // In icon color mode, the hint's 250 ms visibility animator is narrowed to run from 0
            // to 0.5 instead of its own range. Matching on the 250 ms duration is how that one
            // animator is picked out of the set WidgetAnimationUtils returns.
            if (DeformedManager.getInstance().isIconColorEnabled()) {
                for (ValueAnimator animator : waitAnimatorSet2) {
                    if (animator.getDuration() == 250) {
                        animator.setFloatValues(0f, 0.5f);
                    }
                }
            }
            animatorSet.addAll(waitAnimatorSet2);

            // The file name trails the other two: its 6dp slide waits 233 ms, and each of its
            // visibility animators waits 415 ms; null entries in that set are skipped.
            ValueAnimator saveValueAnimator = WidgetAnimationUtils.createTranslationYAnimation(mTvFileName, DensityUtils.dpToPx(mContext, 6.0F), 0.0F, 485);
            saveValueAnimator.setStartDelay(233);
            animatorSet.add(saveValueAnimator);
            Set<ValueAnimator> waitAnimatorSet4 = WidgetAnimationUtils.createVisibilityAnimations(mTvFileName, true);
            for (ValueAnimator animator : waitAnimatorSet4) {
                if (animator == null) {
                    continue;
                }
                animator.setStartDelay(415);
            }
            animatorSet.addAll(waitAnimatorSet4);

            stopAnimator(mSavelayoutAnimatorSet);
            mSavelayoutAnimatorSet = new AnimatorSet();
            mSavelayoutAnimatorSet.playTogether(animatorSet.toArray(new ValueAnimator[0]));
            mSavelayoutAnimatorSet.addListener(mReadyRecordAlphaSet5ListenerAdapter);
            mSavelayoutAnimatorSet.start();
        } else {
            // Fallback timings differ: in icon color mode the hint uses its own XML animator, the
            // name slides after 83 ms over 335 ms and fades in after 265 ms, and the end of that
            // fade, not the icon's, triggers handleFileNameAnimEnd.
            AnimatorSet mReadyRecordTranslationAlphaSet3 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_saveimageview_animator3);
            mReadyRecordTranslationAlphaSet3.setTarget(mSaveImageView);
            mReadyRecordTranslationAlphaSet3.start();
            AnimatorSet mReadyRecordAlphaSet5;
            if (DeformedManager.getInstance().isIconColorEnabled()) {
                mReadyRecordAlphaSet5 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_hint_text_animator5_1);
            } else {
                mReadyRecordAlphaSet5 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_saveimageview_animator3);
            }
            mReadyRecordAlphaSet5.setTarget(mHintTextView);
            mReadyRecordAlphaSet5.start();
            ObjectAnimator mReadyRecordTranslation5 = ObjectAnimator.ofFloat(mTvFileName, "translationY", dp2Px(getContext(), 6), 0).setDuration(335);
            mReadyRecordTranslation5.setStartDelay(83);
            mReadyRecordTranslation5.start();
            ObjectAnimator mReadyRecordAlpha5 = ObjectAnimator.ofFloat(mTvFileName, "alpha", 0, 1).setDuration(335);
            mReadyRecordAlpha5.setStartDelay(265);
            mReadyRecordAlpha5.addListener(mReadyRecordAlphaSet5ListenerAdapter);
            mReadyRecordAlpha5.start();
        }
    }

    /**
     * Called when a countdown run finishes. The broadcast is limited to the recorder package and
     * carries mWidgetId under WIDGET_ID_INTENT_EXTRA_KEY, which is -1 if setWidgetId never ran.
     */
    private void sendCountDownBroadcast() {
        Logit.d(TAG, "sendCountDownBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.vivo.recordwidget.controlwidget.countdown");
        intent.putExtra("WIDGET_ID_INTENT_EXTRA_KEY", mWidgetId);
        intent.setPackage("com.android.bbksoundrecorder");
        mContext.sendBroadcast(intent);
    }

    /**
     * In icon color mode only, paints the view with DeformedManager's widget back color as a flat
     * color; a color value of 0 leaves the existing background. Outside icon color mode it does
     * nothing, so callers set the night or light background themselves.
     */
    private void setBackgroundColor(View middleView) {
        if (middleView != null && DeformedManager.getInstance().isIconColorEnabled()) {
            int backColor = DeformedManager.getInstance().getWidgetBackColor();
            Logit.d(TAG, "setBackgroundColor:" + backColor);
            if (backColor != 0) {
                middleView.setBackgroundColor(backColor);
            }
        }
    }

    /**
     * Starts the drawable only if it implements Animatable, such as an animated vector; static
     * drawables are left as they are.
     */
    private void setImageViewAnim(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * Puts the recording page straight into a given state without transitions, for setPauseState
     * (isRecord false) and setStartRecordState (true). The bundle supplies the elapsed time
     * (recordFileTime), whether the large time is shown, and the mode flags. Every recording-page
     * field is bound first, and the method returns before styling or showing child 1 if any of
     * them is missing.
     */
    private void setRecordState(Bundle bundle, boolean isRecord) {
        Logit.d(TAG, "setRecordState isRecord :" + isRecord);
        this.mIsRecording = true;
        this.isRecordRunning = isRecord;
        long currentTimeMillis = bundle.getLong("recordFileTime");
        boolean isTimeViewShow = bundle.getBoolean("isTimeViewShow", false);
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        View childAt = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        mMarkImageView = childAt.findViewById(R.id.newwider_record_markbutton);
        mMarkTextView = childAt.findViewById(R.id.newwider_record_mark_text);
        mReocordImageView = childAt.findViewById(R.id.newwider_record_record);
        mSaveImageView = childAt.findViewById(R.id.newwider_record_save);
        mRecordView = childAt.findViewById(R.id.newwider_record_animator_layout);
        mLeftMask = childAt.findViewById(R.id.newwider_record_mask_left);
        mRightMask = childAt.findViewById(R.id.newwider_record_mask_right);
        mTimeView = (TimeView) childAt.findViewById(R.id.newwider_record_time_view);
        mTimeViewTopRight = (TimeTopRightView) childAt.findViewById(R.id.newwider_record_time_view_top_right);
        mAfterTwentySecondsImageview = childAt.findViewById(R.id.newwider_record_time_background);
        if (mMarkImageView == null || mReocordImageView == null
                || mSaveImageView == null || mRecordView == null
                || mLeftMask == null || mRightMask == null
                || mTimeView == null || mTimeViewTopRight == null
                || mAfterTwentySecondsImageview == null) {
            return;
        }
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(childAt);
            setBackgroundColor(mRecordView);
            mLeftMask.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext, R.drawable.newwider_left_mask));
            mRightMask.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext, R.drawable.newwider_right_mask));

            mMarkImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_button_selector));
            mSaveImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_save_button_selector));
            mReocordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_indicator_bg));
        } else if (mNightMode) {
            childAt.setBackgroundColor(mTitleColorBlack);
            mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_night, null));
            mLeftMask.setBackgroundResource(R.drawable.recordwidget_left_mask_night);
            mRightMask.setBackgroundResource(R.drawable.recordwidget_right_mask_night);
            mMarkImageView.setBackgroundResource(R.drawable.record_button_selector_night);
            mSaveImageView.setBackgroundResource(R.drawable.save_button_selector_night);
            mReocordImageView.setBackgroundResource(R.drawable.record_indicator_bg_night);
            WidgetUtils.setRtlBackground(mContext, mMarkImageView, R.drawable.record_button_selector_night);
            WidgetUtils.setRtlBackground(mContext, mSaveImageView, R.drawable.save_button_selector_night);
        } else {
            childAt.setBackgroundColor(mTitleColorWhite);
            mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_bright, null));
            mLeftMask.setBackgroundResource(R.drawable.recordwidget_left_mask);
            mRightMask.setBackgroundResource(R.drawable.recordwidget_right_mask);
            mMarkImageView.setBackgroundResource(R.drawable.record_button_selector);
            mSaveImageView.setBackgroundResource(R.drawable.save_button_selector);
            mReocordImageView.setBackgroundResource(R.drawable.record_indicator_bg);
            WidgetUtils.setRtlBackground(mContext, mMarkImageView, R.drawable.record_button_selector);
            WidgetUtils.setRtlBackground(mContext, mSaveImageView, R.drawable.save_button_selector);
        }

        setDisplayedChild(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        // Running state: the recording icon, or the playing icon in Chinese locales without icon
        // color mode. Paused state: the Chinese pause icon in Chinese locales, traditional or
        // simplified, and the recording2 icon otherwise.
        if (isRecord) {
            if (LocaleUtils.isChineseLanguage()) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_recording_icon));
                } else {
                    if (mNightMode) {
                        mReocordImageView.setImageResource(R.drawable.record_playing_icon_night);
                    } else {
                        mReocordImageView.setImageResource(R.drawable.record_playing_icon);
                    }
                }
            } else {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_recording_icon));
                } else {
                    mReocordImageView.setImageResource(R.drawable.record_recording_icon);
                }
            }
        } else {
            if (LocaleUtils.isChineseLanguage()) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    if (LocaleUtils.isTraditionalChinese()) {
                        mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_chinese_icon_traditional));
                    } else {
                        mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_chinese_icon));
                    }
                } else {
                    if (mNightMode) {
                        if (LocaleUtils.isTraditionalChinese()) {
                            mReocordImageView.setImageResource(R.drawable.record_chinese_icon_night_traditional);
                        } else {
                            mReocordImageView.setImageResource(R.drawable.record_chinese_icon_night);

                        }
                    } else {
                        if (LocaleUtils.isTraditionalChinese()) {
                            mReocordImageView.setImageResource(R.drawable.record_chinese_icon_traditional);
                        } else {
                            mReocordImageView.setImageResource(R.drawable.record_chinese_icon);
                        }
                    }
                }
            } else {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_recording2_icon));
                } else {
                    mReocordImageView.setImageResource(R.drawable.record_recording2_icon);
                }
            }
        }

        // isTimeViewShow picks one of two complete layouts: the large time with its background and
        // no wave, or the wave with its masks and the top-right time. The elapsed time goes to
        // whichever time view is shown, and the background takes the light variant while running
        // and the plain one while paused.
        if (isTimeViewShow) {
            mTimeView.setVisibility(VISIBLE);
            mTimeViewTopRight.setVisibility(INVISIBLE);
            mAfterTwentySecondsImageview.setVisibility(VISIBLE);
            mRecordView.setVisibility(GONE);
            mLeftMask.setVisibility(GONE);
            mRightMask.setVisibility(GONE);
            mTimeView.setCurrentTime(currentTimeMillis);

            if (isRecord) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mAfterTwentySecondsImageview.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_time_icon_background_light));
                } else {
                    mAfterTwentySecondsImageview.setBackgroundResource(R.drawable.newwider_time_background_light);
                }
            } else {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mAfterTwentySecondsImageview.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_time_icon_background));
                } else {
                    mAfterTwentySecondsImageview.setBackgroundResource(R.drawable.newwider_time_background);
                }
            }
        } else {
            mAfterTwentySecondsImageview.setVisibility(GONE);
            mRecordView.setVisibility(VISIBLE);
            mLeftMask.setVisibility(VISIBLE);
            mRightMask.setVisibility(VISIBLE);
            mTimeViewTopRight.setVisibility(VISIBLE);
            mTimeView.setVisibility(GONE);
            mTimeViewTopRight.setCurrentTime(currentTimeMillis);
        }
    }

    /**
     * Like setBackgroundColor, but wraps the color in a new GradientDrawable and sets it as the
     * background, replacing any drawable the page had. Only the color is set on that drawable
     * here.
     */
    private void setShapBackground(View middleView) {
        if (middleView != null && DeformedManager.getInstance().isIconColorEnabled()) {
            int backColor = DeformedManager.getInstance().getWidgetBackColor();
            Logit.d(TAG, "setShapBackground:" + backColor);
            if (backColor != 0) {
                GradientDrawable gradientDrawables = new GradientDrawable();
                gradientDrawables.setColor(backColor);
                middleView.setBackground(gradientDrawables);
            }
        }
    }

    /**
     * Full switch to the large time, used by showTimeView: re-binds and restyles the recording
     * page, gives the time background its light look, and cross-fades the wave, masks and
     * top-right time out while mTimeView and its background come in. Unlike setTimeView, it does
     * not first check which views are currently visible.
     */
    private void showTimeViewLayout() {
        View currentView = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        mRecordView = currentView.findViewById(R.id.newwider_record_animator_layout);
        mMarkImageView = currentView.findViewById(R.id.newwider_record_markbutton);
        mMarkTextView = currentView.findViewById(R.id.newwider_record_mark_text);
        mReocordImageView = currentView.findViewById(R.id.newwider_record_record);
        mSaveImageView = currentView.findViewById(R.id.newwider_record_save);
        mLeftMask = currentView.findViewById(R.id.newwider_record_mask_left);
        mRightMask = currentView.findViewById(R.id.newwider_record_mask_right);

        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(currentView);
            setBackgroundColor(mRecordView);
            extracted();
        } else {
            if (mNightMode) {
                currentView.setBackgroundResource(R.drawable.recordwidget_middle_background);
                mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_night, null));
                mMarkImageView.setBackgroundResource(R.drawable.record_button_selector_night);
                mSaveImageView.setBackgroundResource(R.drawable.save_button_selector_night);
                mReocordImageView.setImageResource(R.drawable.record_playing_icon_night);
                WidgetUtils.setRtlBackground(mContext, mMarkImageView, R.drawable.record_button_selector_night);
                WidgetUtils.setRtlBackground(mContext, mSaveImageView, R.drawable.save_button_selector_night);
            } else {
                currentView.setBackgroundResource(R.drawable.recordwidget_middle_background_light);
                mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_bright, null));
                mMarkImageView.setBackgroundResource(R.drawable.record_button_selector);
                mSaveImageView.setBackgroundResource(R.drawable.save_button_selector);
                mReocordImageView.setImageResource(R.drawable.record_playing_icon);
                WidgetUtils.setRtlBackground(mContext, mMarkImageView, R.drawable.record_button_selector);
                WidgetUtils.setRtlBackground(mContext, mSaveImageView, R.drawable.save_button_selector);
            }
        }

        mTimeView = currentView.findViewById(R.id.newwider_record_time_view);
        mTimeViewTopRight = currentView.findViewById(R.id.newwider_record_time_view_top_right);
        mAfterTwentySecondsImageview = currentView.findViewById(R.id.newwider_record_time_background);

        if (DeformedManager.getInstance().isIconColorEnabled()) {
            mAfterTwentySecondsImageview.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_time_icon_background_light));
        } else {
            mAfterTwentySecondsImageview.setBackgroundResource(R.drawable.newwider_time_background_light);
        }

        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animatorSet = new HashSet<>();
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRecordView, false));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mLeftMask, false));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRightMask, false));

            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeView, true));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeViewTopRight, false));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mAfterTwentySecondsImageview, true));

            stopAnimator(mShowTimeViewLayoutAnimatorSet);
            mShowTimeViewLayoutAnimatorSet = new AnimatorSet();
            mShowTimeViewLayoutAnimatorSet.playTogether(animatorSet.toArray(new ValueAnimator[0]));
            // Incoming views are made visible at alpha 0 as the set starts; outgoing ones are
            // hidden and reset to alpha 1 when it ends, and child 1 is selected at that point.
            mShowTimeViewLayoutAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mTimeView.setVisibility(View.VISIBLE);
                    mTimeView.setAlpha(0f);
                    mAfterTwentySecondsImageview.setVisibility(View.VISIBLE);
                    mAfterTwentySecondsImageview.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRecordView.setVisibility(View.GONE);
                    mRecordView.setAlpha(1f);
                    mLeftMask.setVisibility(View.GONE);
                    mLeftMask.setAlpha(1f);
                    mRightMask.setVisibility(View.GONE);
                    mRightMask.setAlpha(1f);
                    mTimeViewTopRight.setVisibility(View.INVISIBLE);
                    mTimeViewTopRight.setAlpha(1f);
                    setDisplayedChild(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
                }
            });
            mShowTimeViewLayoutAnimatorSet.start();
        } else {
            mRecordView.setVisibility(View.GONE);
            mLeftMask.setVisibility(View.GONE);
            mRightMask.setVisibility(View.GONE);
            mTimeView.setVisibility(VISIBLE);
            mTimeViewTopRight.setVisibility(View.INVISIBLE);
            mAfterTwentySecondsImageview.setVisibility(VISIBLE);
            setDisplayedChild(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        }
    }

    /**
     * Leaves the start page for the recording page. It clears the pending start request, marks
     * recording as running, restyles the start image, and fades out the top-left icon and the
     * start animator layout over 250 ms, letting waveAnimListener bring up child 1 when that fade
     * ends. At the same time the start image's drawable is started if it is animatable, and
     * record_start_dot_animator2_2 runs on it.
     */
    private void startRecordingLayout() {
        Logit.d(TAG, "startRecordingLayout");
        mStartRecord = false;
        mIsRecording = true;
        isRecordRunning = true;

        View child = getChildAt(FLIPPER_INITLAYOUT_ONE);
        ImageView mStartImageView = child.findViewById(R.id.newwider_record_image);
        ImageView mTopLeftImageView = child.findViewById(R.id.newwider_record_top_left);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            mStartImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_indicator_bg));
            mStartImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.record_recording2_icon_1));
            mStartImageView.setImageResource(R.drawable.record_recording2_icon_1);
            mTopLeftImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_icon_background));
            setShapBackground(child);
        } else {
            mStartImageView.setImageResource(R.drawable.record_recording2_icon_0);
            if (mNightMode) {
                mStartImageView.setBackgroundResource(R.drawable.record_indicator_bg_night);
                mTopLeftImageView.setBackgroundResource(R.drawable.record_icon_background_night);
                child.setBackgroundResource(R.drawable.recordwidget_middle_background);
            } else {
                mTopLeftImageView.setBackgroundResource(R.drawable.record_icon_background);
                child.setBackgroundResource(R.drawable.recordwidget_middle_background_light);
            }
        }
        View mTopLeftView = getChildAt(FLIPPER_INITLAYOUT_ONE).findViewById(R.id.newwider_record_top_left);
        View mrecordView = getChildAt(FLIPPER_INITLAYOUT_ONE).findViewById(R.id.newwider_record_start_animator_layout);

        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animatorSet = new HashSet<>();
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTopLeftView, false));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(mrecordView, false));

            stopAnimator(mStartRecordingLayoutAnimatorSet);
            mStartRecordingLayoutAnimatorSet = new AnimatorSet();
            mStartRecordingLayoutAnimatorSet.playTogether(animatorSet.toArray(new Animator[0]));
            mStartRecordingLayoutAnimatorSet.addListener(waveAnimListener);
            mStartRecordingLayoutAnimatorSet.start();
        } else {
            ObjectAnimator.ofFloat(mTopLeftView, "alpha", 1.0f, 0.0f).setDuration(250).start();
            ObjectAnimator mStartRecording2Alpha2 = ObjectAnimator.ofFloat(mrecordView, "alpha", 1.0f, 0.0f).setDuration(250);
            mStartRecording2Alpha2.addListener(waveAnimListener);
            mStartRecording2Alpha2.start();
        }
        setImageViewAnim(mStartImageView);
        AnimatorSet createAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.record_start_dot_animator2_2);
        createAnimator.setTarget(mStartImageView);
        createAnimator.start();
    }

    /**
     * Listeners are removed before cancel, because cancel delivers onAnimationCancel and then
     * onAnimationEnd; without the removal, a cancelled set's end listener would start the next
     * step of its chain. A set that does not report isRunning is left untouched.
     */
    private void stopAnimator(AnimatorSet animatorSet) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    /**
     * Unbinds only while bound and then clears mIsBind, so a second call, from
     * onServiceDisconnected or onDetachedFromWindow, does nothing.
     */
    private void unbindWidgetService() {
        if (mIsBind) {
            mContext.unbindService(mConnection);
            mIsBind = false;
            Logit.d(TAG, "unbindWidgetService");
        }
    }

    /**
     * Drops a recording without saving: restyles and shows the start page at once, fades the large
     * time back to the wave display for next time, stops the countdown and clears every flag. It
     * also marks the animation chain complete, so the next startRecording leaves the start page
     * immediately.
     */
    @RemotableViewMethod
    public void abandonFlipperLayout(Bundle bundle) {
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        View startLayout = getChildAt(FLIPPER_INITLAYOUT_ONE);
        View mRecordView = startLayout.findViewById(R.id.newwider_record_start_animator_layout);
        ImageView mStartImageView = startLayout.findViewById(R.id.newwider_record_image);
        ImageView mTopLeftImageView = startLayout.findViewById(R.id.newwider_record_top_left);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(startLayout);
            setBackgroundColor(mRecordView);
            mRecordView.invalidate();
            mStartImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_indicator_bg));
            mStartImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_recording2_icon));
            mTopLeftImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_icon_background));
        } else {
            if (mNightMode) {
                startLayout.setBackgroundColor(mTitleColorBlack);
                mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_night, null));
                mStartImageView.setBackgroundResource(R.drawable.record_indicator_bg_night);
                mStartImageView.setImageResource(R.drawable.recordwidget_record_icon_night);
                mTopLeftImageView.setBackgroundResource(R.drawable.record_icon_background_night);
            } else {
                startLayout.setBackgroundColor(mTitleColorWhite);
                mRecordView.setBackgroundColor(getResources().getColor(R.color.widget_signal_record_background_bright, null));
                mStartImageView.setBackgroundResource(R.drawable.record_indicator_bg);
                mStartImageView.setImageResource(R.drawable.recordwidget_record_icon);
                mTopLeftImageView.setBackgroundResource(R.drawable.record_icon_background);
            }
        }
        setDisplayedChild(FLIPPER_INITLAYOUT_ONE);
        resetTimeView();
        cancelCountDownTime(null);
        resetFlag();
        mIsAnimCompelete = true;
    }

    /**
     * The bundle is ignored; this only cancels the helper's current timer.
     */
    @RemotableViewMethod
    public void cancelCountDownTime(Bundle bundle) {
        if (mCountDownUtils != null) {
            mCountDownUtils.cancelTimer();
        }
    }

    /**
     * mark 1 makes the mark button fully opaque and hides the mark label, with a 250 ms blur from
     * 0 to 20 plus a fade when effects are available. mark 0 dims the button to 0.3 and brings the
     * label back unless it is already visible. Each case also passes its own pair of values to
     * mTimeView.setCenterTimePaintColor, and any other mark value changes nothing. The mark views
     * and mTimeView must already be bound.
     */
    @RemotableViewMethod
    public void changeMarkState(int mark) {
        if (mark == 1) {
            mMarkImageView.setAlpha(1.0f);
            if (WidgetAnimationUtils.isEffectSupported()) {
                ValueAnimator blurAnimator = WidgetAnimationUtils.createBlurAnimation(mMarkTextView, 0, 20, 250);
                ValueAnimator fadeAnimator = WidgetAnimationUtils.createFadeAnimation(mMarkTextView, 1.0f, 0.0f, 250);

                stopAnimator(mMarkEnableAnimatorSet);
                mMarkEnableAnimatorSet = new AnimatorSet();

                mMarkEnableAnimatorSet.playTogether(blurAnimator, fadeAnimator);
                mMarkEnableAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mMarkTextView.setVisibility(INVISIBLE);
                    }
                });
                mMarkEnableAnimatorSet.start();
            } else {
                mMarkTextView.setVisibility(INVISIBLE);
            }
            mTimeView.setCenterTimePaintColor(0, 2);
        } else if (mark == 0) {
            mMarkImageView.setAlpha(0.3f);
            if (WidgetAnimationUtils.isEffectSupported()) {
                if (mMarkTextView.getVisibility() != View.VISIBLE) {
                    mMarkTextView.setVisibility(View.VISIBLE);
                    mMarkTextView.setAlpha(0f);

                    stopAnimator(mMarkDisableAnimatorSet);
                    mMarkDisableAnimatorSet = new AnimatorSet();

                    ValueAnimator blurAnimator = WidgetAnimationUtils.createBlurAnimation(mMarkTextView, 20, 0, 250);
                    ValueAnimator fadeAnimator = WidgetAnimationUtils.createFadeAnimation(mMarkTextView, 0.0f, 1.0f, 250);
                    mMarkDisableAnimatorSet.playTogether(blurAnimator, fadeAnimator);
                    mMarkDisableAnimatorSet.start();
                }
            }
            mTimeView.setCenterTimePaintColor(2, 1);
        }
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return "";
    }

    /**
     * Registers this view with DetectManager, then does the rest on a worker thread: binds the
     * widget service, observes the night-mode setting, registers for color changes, refreshes the
     * widget through WidgetUtils, and compares the desktop type and layout settings with the last
     * values seen. A difference triggers a layout-change broadcast carrying the current
     * orientation.
     */
    @Override
    protected void onAttachedToWindow() {
        Logit.d(TAG, "onAttachedToWindow......");
        super.onAttachedToWindow();
        DetectParam detectParam = new DetectParamBuilder()
                .setBasePackage("com.android.bbksoundrecorder")
                .setBaseDetectorId(-1)
                .setVersionCode(1070309)
                .setVersionName("1.7.3.9")
                .setFFPMType(10043)
                .setFFPMAnimType("10043_44")
                .setFFPMViewDrawType("10043_45")
                .setFFPMMemoryType("10043_46")
                .build();
        DetectManager.getInstance().initDetector(mContext, detectParam, this);
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            bindWidgetService();
            mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("vivo_nightmode_used"), false, mDarkModeObserver);
            DeformedManager.getInstance().registerColorListener(mContext);
            ContentResolver contentResolver = mContext.getContentResolver();
            int current_desktop_type = Settings.System.getInt(contentResolver, "current_desktop_type", 0);
            int current_desktop_layout = Settings.System.getInt(contentResolver, "current_desktop_layout", 1);

            WidgetUtils.refreshWidgetView(mContext);

            Logit.d(TAG, "desktop is " + current_desktop_type + ", mCurrentDesktop is " + mCurrentDesktop + ", layout is " + current_desktop_layout
                    + ", mCurrentLayout is " + mCurrentLayout);
            // Example: on a first attach with type 0 and layout 1, the type matches the initial 0
            // but the layout does not, so both fields are updated and the broadcast is sent; a
            // later attach with the same settings sends nothing.
            if (mCurrentDesktop != current_desktop_type || mCurrentLayout != current_desktop_layout) {
                mCurrentDesktop = current_desktop_type;
                mCurrentLayout = current_desktop_layout;
                Intent intent = new Intent();
                intent.setAction("com.vivo.recordwidget.desktop_layout_change");
                intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
                intent.setComponent(new ComponentName(mContext, RecordControlWidget.class));
                mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * Runs the interface's default handling first, then forwards the same command to
     * DetectManager.
     */
    @Override
    public void onCommandToWidgetExtra(int commandId, Bundle commandData) {
        IVivoWidgetBase.super.onCommandToWidgetExtra(commandId, commandData);
        DetectManager.getInstance().notifyCommandToWidgetExtra(commandId, commandData);
    }

    /**
     * Broadcasts configuration_changed with the new orientation to RecordControlWidget when the
     * orientation differs from the last one seen. When OverseasUtils.isOverseas() is true, a
     * difference between ThemeFiles.isThemeAvailable and mNightMode also triggers it and is copied
     * into mNightMode. Example: mNightMode false, theme now available, orientation unchanged: the
     * overseas case sends and sets mNightMode true, while the other case sends nothing.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        boolean isAvailable = ThemeFiles.isThemeAvailable(mContext);
        boolean meetsCondition = false;
        if (OverseasUtils.isOverseas()) {
            if (mOrientation != orientation || mNightMode != isAvailable) {
                meetsCondition = true;
            }
        } else {
            if (mOrientation != orientation) {
                meetsCondition = true;
            }
        }
        if (meetsCondition) {
            mOrientation = orientation;
            if (OverseasUtils.isOverseas()) {
                mNightMode = isAvailable;
            }
            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.configuration_changed");
            intent.putExtra("orientation", mOrientation);
            intent.setComponent(new ComponentName(mContext, RecordControlWidget.class));
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Mirrors onAttachedToWindow: the detector is removed on the calling thread, while removing
     * the observer, cancelling the countdown, unbinding the service and removing the color
     * listener run on a worker thread.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logit.d(TAG, "onDetachedFromWindow ");
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            if (mDarkModeObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mDarkModeObserver);
            }
            cancelCountDownTime(null);
            unbindWidgetService();
            DeformedManager.getInstance().unregisterColorListener();
        });
        DetectManager.getInstance().removeDetector(mContext, this);
    }

    /**
     * Only logs the new color and forwards it to DetectManager; no view is restyled here.
     */
    @Override
    public void onWidgetColorChange(String color, Bundle bundle) {
        Logit.d(TAG, "onWidgetColorChange = " + color);
        DetectManager.getInstance().notifyWidgetColorChange(color, bundle);
    }

    /**
     * Handles four host status codes and forwards every code, handled or not, to DetectManager. 40
     * and 41, logged as the start and end of a scene animation, set and clear isDesktopAnim. 10
     * and 11 report the widget as visible or not through noticeWidget.
     */
    @Override
    public void onWidgetStateChange(int statusCode, Bundle bundle) {
        Logit.d(TAG, "onWidgetStateChange statusCode:" + statusCode + ",mWidgetId:" + mWidgetId + ",bundle:" + bundle);
        switch (statusCode) {
            case 40: {
                Logit.d(TAG, "onWidgetStateChange SCENE_ANIM_START isRecordRunning:" + isRecordRunning);
                isDesktopAnim = true;
                if (isRecordRunning) {
                    // While recording runs, whichever display is on screen is paused: the large
                    // time when it is visible, otherwise the wave. At the end, the stored
                    // currentTime is drawn again through updateTimer, or the wave's line animation
                    // is restarted.
                    if (mTimeView != null && mTimeView.getVisibility() == VISIBLE) {
                        mTimeView.pause();
                    } else if (mRecordView != null) {
                        mRecordView.pauseAnim(0);
                    }
                }
                break;
            }
            case 41: {
                Logit.d(TAG, "onWidgetStateChange SCENE_ANIM_END isRecordRunning:" + isRecordRunning);
                isDesktopAnim = false;
                if (isRecordRunning) {
                    if (mTimeView != null && mTimeView.getVisibility() == VISIBLE) {
                        updateTimer(currentTime);
                    } else if (mRecordView != null) {
                        mRecordView.startLineAnim(0);
                    }
                }
                break;
            }
            case 11: {
                noticeWidget(false, mWidgetId);
                break;
            }
            case 10: {
                noticeWidget(true, mWidgetId);
                break;
            }
        }
        DetectManager.getInstance().notifyWidgetStateChange(statusCode, bundle);
    }

    @Override
    public void updateWidgetId(int widgetId) {

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * delay 0 cancels the current timer and starts a fresh full countdown, -1 only cancels it, and
     * any other value is ignored.
     */
    @RemotableViewMethod
    public void resetTime(int delay) {
        if (delay == 0) {
            if (mCountDownUtils != null) {
                mCountDownUtils.restartTimer();
            }
        } else if (delay == -1) {
            if (mCountDownUtils != null) {
                mCountDownUtils.cancelTimer();
            }
        }
    }

    /**
     * Returns the recording page to its wave display for the next recording: mTimeView fades out,
     * then the wave and masks are shown, the top-right time takes the place of the time
     * background, and all of them end at alpha 1 with mTimeView GONE. Does nothing while mTimeView
     * has not been bound.
     */
    public void resetTimeView() {
        if (mTimeView != null) {
            AnimatorListenerAdapter mAlphaAnimator2ListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mRecordView != null) {
                        mRecordView.setVisibility(VISIBLE);
                        mRecordView.setAlpha(1f);
                    }
                    if (mLeftMask != null) {
                        mLeftMask.setVisibility(VISIBLE);
                        mLeftMask.setAlpha(1f);
                    }
                    if (mRightMask != null) {
                        mRightMask.setVisibility(VISIBLE);
                        mRightMask.setAlpha(1f);
                    }
                    // The time background is toggled under the top-right view's null check; every
                    // method that binds one of these two views binds the other too.
                    if (mTimeViewTopRight != null) {
                        mAfterTwentySecondsImageview.setVisibility(INVISIBLE);
                        mAfterTwentySecondsImageview.setAlpha(1f);
                        mTimeViewTopRight.setVisibility(VISIBLE);
                        mTimeViewTopRight.setAlpha(1f);
                    }
                    mTimeView.setVisibility(GONE);
                    mTimeView.setAlpha(1f);
                }
            };
            if (WidgetAnimationUtils.isEffectSupported()) {
                Set<ValueAnimator> animatorSet = WidgetAnimationUtils.createVisibilityAnimations(mTimeView, false);

                stopAnimator(mResetTimeViewAnimatorSet);
                mResetTimeViewAnimatorSet = new AnimatorSet();
                mResetTimeViewAnimatorSet.playTogether(animatorSet.toArray(new ValueAnimator[0]));
                mResetTimeViewAnimatorSet.addListener(mAlphaAnimator2ListenerAdapter);
                mResetTimeViewAnimatorSet.start();
            } else {
                ObjectAnimator mAlphaAnimator2 = ObjectAnimator.ofFloat(mTimeView, "alpha", 1f, 0f).setDuration(300);
                mAlphaAnimator2.addListener(mAlphaAnimator2ListenerAdapter);
                mAlphaAnimator2.start();
            }
        }
    }

    /**
     * Entry point for a finished recording. saveLayout has to run before resetFlag, because it
     * ignores the save once mIsRecording is false; the flags are cleared right after the chain
     * starts, and the chain carries the file name through its own listeners. resetTimeView runs
     * alongside the save exit, so the wave display is restored for the next recording.
     */
    @RemotableViewMethod
    public void saveFlipperLayout(Bundle bundle) {
        String fileName = bundle.getString("recordFileName", "");
        boolean isTimeViewShow = bundle.getBoolean("isTimeViewShow", false);
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        saveLayout(fileName, isTimeViewShow);
        resetTimeView();
        cancelCountDownTime(null);
        resetFlag();
    }

    /**
     * Starts the save chain only while recording is active: marks the chain incomplete, sets the
     * recording page background, re-binds mTimeView and starts createSaveImageAnimatorSet, whose
     * end hands fileName on to saveLayoutAnim. isTimeViewShow tells that exit which time display
     * is currently on screen.
     */
    public void saveLayout(String fileName, boolean isTimeViewShow) {
        Logit.d(TAG, "saveLayout fileName:" + fileName + " mIsRecording:" + this.mIsRecording + " isRecordRunning" + isRecordRunning + " isTimeViewShow:" + isTimeViewShow + " nightMode:" + mNightMode);
        if (!this.mIsRecording) {
            return;
        }
        this.mIsAnimCompelete = false;
        View currentView = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(currentView);
        } else if (mNightMode) {
            currentView.setBackgroundResource(R.drawable.recordwidget_middle_background);
        } else {
            currentView.setBackgroundResource(R.drawable.recordwidget_middle_background_light);
        }

        mTimeView = (TimeView) currentView.findViewById(R.id.newwider_record_time_view);

        // mMarkImageView is bound only once the record page has been built. Without it there is
        // nothing to animate, and mIsAnimCompelete is set back to true.
        if (this.mMarkImageView == null) {
            Logit.d(TAG, "saveLayout mMarkImageView is null");
            this.mIsAnimCompelete = true;
            return;
        } else {
            AnimatorSet saveImageViewSet = createSaveImageAnimatorSet(isTimeViewShow);
            saveImageViewSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    TraceUtils.traceBegin("save_start");
                    DetectManager.getInstance().frameDetectBegin("trace_saveAnimator", true);
                    TraceUtils.traceEnd();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    TraceUtils.traceBegin("save_end");
                    saveLayoutAnim(fileName);
                    DetectManager.getInstance().frameDetectEnd("trace_saveAnimator");
                    TraceUtils.traceEnd();
                }
            });
        }
    }

    /**
     * Switches the record button between running and paused. The BUTTONSATE string decides:
     * exactly "norunning" means paused, and any other value, including null from a missing key,
     * means running. The icon that ends up on the record button goes into leftImageview and the
     * alternative into rightImageview; with effects the two overlays cross-fade with a 5dp radius
     * and the left drawable is copied onto the record image at the end, while without effects it
     * is copied at once.
     */
    @RemotableViewMethod
    public void setButtonState(Bundle bundle) {
        mButtonText = bundle.getString("BUTTONSATE");
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        View middleView = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        ImageView mRecordImageView = (ImageView) middleView.findViewById(R.id.newwider_record_record);
        ImageView mTimePauseImageView = (ImageView) middleView.findViewById(R.id.newwider_record_time_background);
        ImageView leftImageview = (ImageView) middleView.findViewById(R.id.newwider_record_button_left);
        ImageView rightImageview = (ImageView) middleView.findViewById(R.id.newwider_record_button_right);
        leftImageview.setVisibility(INVISIBLE);
        rightImageview.setVisibility(INVISIBLE);
        Logit.d(TAG, "setButtonState mOnActive:" + this.mOnActive);
        mRecordImageView.setBackground(null);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(middleView);
            mRecordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_indicator_bg));
        } else {
            if (mNightMode) {
                middleView.setBackgroundResource(R.drawable.recordwidget_middle_background);
                mRecordImageView.setBackgroundResource(R.drawable.record_indicator_bg_night);

            } else {
                middleView.setBackgroundResource(R.drawable.recordwidget_middle_background_light);
                mRecordImageView.setBackgroundResource(R.drawable.record_indicator_bg);
            }
        }

        // While the save chain is still running, the paused state sets mPauseRecord and the
        // running state clears it, so waveAnimListener applies the latest one after the recording
        // page appears.
        this.isRecordRunning = !"norunning".equals(this.mButtonText);
        if (!this.isRecordRunning) {
            if (!mIsAnimCompelete) {
                mPauseRecord = true;
            }

            if (LocaleUtils.isChineseLanguage()) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    if (LocaleUtils.isTraditionalChinese()){
                        leftImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_chinese_icon_traditional));
                    }else{
                        leftImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_chinese_icon));
                    }
                    rightImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_record_start));
                    mTimePauseImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_time_icon_background));
                } else {
                    if (LocaleUtils.isTraditionalChinese()){
                        leftImageview.setImageResource(R.drawable.record_chinese_button_icon_traditional);
                    }else{
                        leftImageview.setImageResource(R.drawable.record_chinese_button_icon);
                    }
                    rightImageview.setImageResource(R.drawable.record_recording_start_icon);
                    mTimePauseImageView.setImageResource(R.drawable.newwider_time_background);
                }
            } else {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mTimePauseImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_time_icon_background));
                } else {
                    mTimePauseImageView.setImageResource(R.drawable.newwider_time_background);
                }
                if (this.mOnActive) {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        leftImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_recording_icon));
                        leftImageview.setImageResource(R.drawable.newwider_recording_icon);
                        rightImageview.setImageResource(R.drawable.newwider_recording_icon);
                    } else {
                        leftImageview.setImageResource(R.drawable.record_recording_icon);
                        rightImageview.setImageResource(R.drawable.record_recording_icon);
                    }
                    setImageViewAnim(leftImageview);

                } else {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        leftImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.recording_mode));
                        rightImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_record_start));
                    } else {
                        leftImageview.setImageResource(R.drawable.record_mode);
                        rightImageview.setImageResource(R.drawable.record_recording_start_icon);
                    }
                }
            }
        } else {

            if (!this.mIsAnimCompelete) {
                mPauseRecord = false;
            }
            if (LocaleUtils.isChineseLanguage()) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    leftImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_record_start));
                    if (LocaleUtils.isTraditionalChinese()){
                        rightImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_chinese_icon_traditional));
                    }else{
                        rightImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_chinese_icon));
                    }
                    mTimePauseImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_time_icon_background_light));
                } else {
                    leftImageview.setImageResource(R.drawable.record_recording_start_icon);
                    if (LocaleUtils.isTraditionalChinese()){
                        rightImageview.setImageResource(R.drawable.record_chinese_button_icon_traditional);
                    }else{
                        rightImageview.setImageResource(R.drawable.record_chinese_button_icon);
                    }
                    mTimePauseImageView.setImageResource(R.drawable.newwider_time_background_light);
                }
            } else {
                mTimePauseImageView.setImageResource(R.drawable.newwider_time_background_light);
                if (this.mOnActive) {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        leftImageview.setImageResource(R.drawable.newwider_recording2_icon);
                        rightImageview.setImageResource(R.drawable.newwider_recording2_icon);
                    } else {
                        leftImageview.setImageResource(R.drawable.record_recording2_icon);
                        rightImageview.setImageResource(R.drawable.record_recording2_icon);
                    }
                    setImageViewAnim(leftImageview);
                } else {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        leftImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.newwider_record_record_start));
                        rightImageview.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext, R.drawable.recording_mode));
                    } else {
                        leftImageview.setImageResource(R.drawable.record_recording_start_icon);
                        rightImageview.setImageResource(R.drawable.record_mode);
                    }
                }
            }
        }
        leftImageview.setVisibility(VISIBLE);
        rightImageview.setVisibility(VISIBLE);
        // With effects the record image is emptied first, so during the cross-fade only the two
        // overlays are visible; the chosen drawable returns to it in the end listener.
        if (WidgetAnimationUtils.isEffectSupported()) {
            mRecordImageView.setImageDrawable(null);
            leftImageview.setAlpha(1f);
            rightImageview.setAlpha(0f);
            Set<Animator> animatorSet = new HashSet<>();

            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimationsWithRadius(leftImageview, true, DensityUtils.dpToPx(mContext, 5.0F)));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimationsWithRadius(rightImageview, false, DensityUtils.dpToPx(mContext, 5.0F)));
            stopAnimator(mSetButtonStateAnimatorSet);
            mSetButtonStateAnimatorSet = new AnimatorSet();
            mSetButtonStateAnimatorSet.playTogether(animatorSet.toArray(new Animator[0]));
            mSetButtonStateAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRecordImageView.setImageDrawable(leftImageview.getDrawable());
                    leftImageview.setVisibility(INVISIBLE);
                    rightImageview.setVisibility(INVISIBLE);
                }
            });
            mSetButtonStateAnimatorSet.start();
        } else {
            mRecordImageView.setImageDrawable(leftImageview.getDrawable());
            leftImageview.setVisibility(INVISIBLE);
            rightImageview.setVisibility(INVISIBLE);
        }
    }

    /**
     * Restores the paused recording page directly, without transitions.
     */
    @RemotableViewMethod
    public void setPauseState(Bundle bundle) {
        setRecordState(bundle, false);
    }

    /**
     * Restores the running recording page directly, without transitions.
     */
    @RemotableViewMethod
    public void setStartRecordState(Bundle bundle) {
        setRecordState(bundle, true);
    }

    /**
     * Must run before noticeWidget can send anything and before the countdown broadcast carries a
     * real id. Bundle.getInt returns 0 for a missing key, which noticeWidget also treats as unset.
     */
    @RemotableViewMethod
    public void setWidgetId(Bundle bundle) {
        mWidgetId = bundle.getInt("widgetId");
        Logit.d(TAG, "setWidgetId id:" + this.mWidgetId);
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");
    }

    /**
     * Takes the mode flags from the bundle, then switches to the large time with
     * showTimeViewLayout.
     */
    @RemotableViewMethod
    public void showTimeView(Bundle bundle) {
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        showTimeViewLayout();
    }

    /**
     * The bundle is ignored; this starts the helper's current timer, which has been built but not
     * yet started.
     */
    @RemotableViewMethod
    public void startCountDownTime(Bundle bundle) {
        if (mCountDownUtils != null) {
            mCountDownUtils.startTimer();
        }
    }

    /**
     * Binds the widget service and records the start request. If no save chain is running, the
     * start page is left at once; otherwise enterInitLayout's end listener starts the recording
     * page when the chain finishes.
     */
    @RemotableViewMethod
    public void startRecording(Bundle bundle) {
        Logit.d(TAG, "startRecording");
        bindWidgetService();
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        this.mStartRecord = true;
        if (mIsAnimCompelete)
            startRecordingLayout();
    }

    /**
     * Stores the elapsed time and, unless a scene animation is running, re-binds mTimeView from
     * child 1, draws the time and sets a spoken description formatted from
     * recordwidget_talkback_recording_time, so screen readers announce the current time. Because
     * it looks the view up itself, it works even before any other method has bound mTimeView.
     */
    @RemotableViewMethod
    public void updateTimer(long currentTime) {
        this.currentTime = currentTime;
        if (isDesktopAnim) {
            Logit.d(TAG, "updateTimer isDesktopAnim return");
            return;
        }
        View viewChild = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        this.mTimeView = viewChild.findViewById(R.id.newwider_record_time_view);
        if (mTimeView != null) {
            this.mTimeView.setCurrentTime(currentTime);
            String formatTimerStr = String.format(Locale.getDefault(), getResources().getString(R.string.recordwidget_talkback_recording_time), DateTimeUtils.formatTalkbackTime(mContext, (int) currentTime));
            this.mTimeView.setContentDescription(formatTimerStr);
        }
    }

    /**
     * Unlike updateTimer, it does not look the view up, so nothing happens until a binding method
     * has set mTimeViewTopRight, and it is not held back by isDesktopAnim.
     */
    @RemotableViewMethod
    public void updateTopRightTimeView(long currentTime) {
        Logit.d(TAG, "updateTopRightTimeView in ControlWidgetFlipper");
        if (mTimeViewTopRight != null) {
            mTimeViewTopRight.setCurrentTime(currentTime);
            String formatTimerStr = String.format(Locale.getDefault(), getResources().getString(R.string.recordwidget_talkback_recording_time), DateTimeUtils.formatTalkbackTime(mContext, (int) currentTime));
            mTimeViewTopRight.setContentDescription(formatTimerStr);
        }
    }

    /**
     * Inner class so that the timer's onFinish can call the outer sendCountDownBroadcast. It holds
     * one CountDownTimer of COUNTDOWNTOTALTIME with ticks every COUNTDOWNSTEPTIME; only onFinish
     * does anything, 20 seconds after a start that was not cancelled.
     */
    public class CountDownHelper {
        private CountDownTimer timer;

        public CountDownHelper() {
            createTimer();
        }

        /**
         * 取消计时器
         */
        public void cancelTimer() {
            if (this.timer != null) {
                this.timer.cancel();
            }
        }

        /**
         * 创建计时器
         */
        public CountDownTimer createTimer() {
            // Called only from the constructor, so there is no earlier timer to cancel; the new
            // timer is built but not started.
            this.timer = new CountDownTimer(COUNTDOWNTOTALTIME, COUNTDOWNSTEPTIME) {
                @Override
                public void onFinish() {
                    sendCountDownBroadcast();
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
            return this.timer;
        }

        /**
         * 重新开始计时器
         */
        public void restartTimer() {
            // Cancelling first keeps the old timer from firing onFinish alongside the new one; the
            // fresh timer then runs the full 20 seconds from this call.
            cancelTimer();
            this.timer = new CountDownTimer(COUNTDOWNTOTALTIME, COUNTDOWNSTEPTIME) {
                @Override
                public void onFinish() {
                    sendCountDownBroadcast();
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
            startTimer();
        }

        /**
         * 启动计时器
         */
        public void startTimer() {
            // The constructor always sets timer, so this starts whichever timer was built last.
            if (this.timer != null) {
                this.timer.start();
            }
        }
    }
}
