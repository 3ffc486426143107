/*
 * Drives a three-page recorder control widget on a dark background: page 0 offers a start button,
 * page 1 shows the recording or paused controls with either a waveform or a large running timer,
 * and page 2 confirms the saved file name. The widget host calls the methods marked
 * @RemotableViewMethod with bundles. Each one restyles views, either from DeformedManager's tinted
 * drawables or from fixed resources, then runs an effect animation set or an inflated fallback and
 * switches the displayed page. The flags mStartRecord, mPauseRecord, mIsRecording and
 * mIsAnimCompelete together let a start or pause request that arrives during the save sequence
 * take effect when that sequence ends. Broadcasts to the black widget provider report layout,
 * orientation and visibility changes, a bound service links the widget to the recorder process,
 * and a 20 second countdown reports when it runs out.
 */
package com.vivo.recorderwidget.view.black;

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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recorderwidget.RecordControlWidget;
import com.vivo.recorderwidget.RecordControlWidgetBlack;
import com.vivo.recorderwidget.view.RecordView;
import com.vivo.recorderwidget.view.light.TimeTopRightView;
import com.vivo.recorderwidget.view.light.TimeView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.ui.AccessibilityUtils;

import app.widget.WidgetUtils;
import app.widget.DeformedManager;
import app.widget.WidgetAnimationUtils;

@RemoteViews.RemoteView
public class ControlWidgetFlipperBlack extends ViewFlipper implements IVivoWidgetBase {
    /**
     * Tick interval of the countdown in milliseconds. onTick does nothing, so this value only sets
     * how often the timer wakes during its run.
     */
    private static final int COUNTDOWNSTEPTIME = 1000;

    /**
     * Total length of the countdown in milliseconds. When 20000 ms have passed without a cancel or
     * restart, the timer's onFinish sends sendCountDownBroadcast once.
     */
    private static final int COUNTDOWNTOTALTIME = 20000;

    /**
     * Child indexes of the flipper, passed to getChildAt and setDisplayedChild. The inflated
     * layout must declare its pages in this order: start page, recording page, saved page.
     */
    private static final int FLIPPER_INITLAYOUT_ONE = 0;
    private static final int FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO = 1;
    private static final int FLIPPER_SAVE_LAYOUT_THREE = 2;

    private static final String TAG = "SRW/ControlWidgetFlipperBlack";
    /**
     * Icon on the recording page that takes the small top-right timer's place when the big timer
     * view is shown. Its background is picked per running or paused state in setTimeView,
     * setRecordState and showTimeViewLayout.
     */
    private ImageView mAfterTwentySecondsImageview;

    /**
     * Last state string given to setButtonState. Only the exact value "norunning" selects the
     * first icon set; any other value, including null, selects the second.
     */
    private String mButtonText;

    /**
     * Desktop type and layout last read from system settings in onAttachedToWindow. Both start at
     * 0, so the first attach that reads a layout of 1, the default used when the setting is
     * absent, sees a change and sends a layout-change broadcast.
     */
    private int mCurrentDesktop;

    private int mCurrentLayout;

    /**
     * Each AnimatorSet field holds the running set of one transition, so that stopAnimator can
     * cancel it, without its listeners, before a new set replaces it. The first of the two
     * file-name sets moves the saved page away; the second brings the start page back.
     */
    private AnimatorSet mFileNameEndAnimatorSet;

    private AnimatorSet mFileNameEndAnimatorSet2;

    private ImageView mLeftMaskBlack;

    /**
     * Disable and enable sets of changeMarkState. Only the enable set has an end listener, which
     * hides the mark text once it has faded out.
     */
    private AnimatorSet mMarkDisableAnimatorSet;

    private AnimatorSet mMarkEnableAnimatorSet;

    private ImageView mMarkImageView;

    private TextView mMarkTextView;

    private boolean mOnActive = false;

    /**
     * Last orientation seen in onConfigurationChanged. It starts at 0, which is neither the
     * portrait (1) nor the landscape (2) constant, so the first real orientation reported always
     * counts as a change.
     */
    private int mOrientation;

    /**
     * Recording-page view references. setRecordState, showTimeViewLayout and waveAnimListener
     * cache them, and methods such as changeMarkState, setTimeView and createSaveImageAnimatorSet
     * read them, so one of the caching paths has to have run first.
     */
    private RecordView mRecordViewBlack;

    private ImageView mReocordImageView;

    /**
     * Fade-out of the big timer in resetTimeView; its end listener switches the recording page
     * back to waveform mode.
     */
    private AnimatorSet mResetTimeViewAnimatorSet;

    private ImageView mRightMaskBlack;

    private ImageView mSaveImageView;

    /**
     * Fade-in of the saved page in saveLayoutAnim. Its end listener starts handleFileNameAnimEnd,
     * so cancelling it through stopAnimator also skips the rest of the save sequence.
     */
    private AnimatorSet mSavelayoutAnimatorSet;

    private AnimatorSet mSetButtonStateAnimatorSet;

    private AnimatorSet mSetTimeViewAnimatorSet;

    private AnimatorSet mSetTimeViewAnimatorSet2;

    private AnimatorSet mShowTimeViewLayoutAnimatorSet;

    /**
     * Fade-out of the two start-page views in startRecordingLayout. It carries the shared
     * waveAnimListener, which builds the recording page when the fade ends.
     */
    private AnimatorSet mStartRecordingLayoutAnimatorSet;
    private TextView mTvFileName;
    private AnimatorSet mWaveAnimatorSet;
    private int mWidgetId;

    private TimeTopRightView mTimeViewTopRight;

    private TimeView mTimeView;
    private boolean mWholeTheme = false;

    /**
     * True between the desktop scene animation start (40) and its end (41) in onWidgetStateChange.
     */
    private boolean isDesktopAnim;

    /**
     * Last time passed to updateTimer. When a desktop scene animation ends it is passed to
     * updateTimer again, so the big timer resumes from this value.
     */
    private long currentTime;

    /**
     * Dark title colour, read once in initResource. abandonFlipperLayout and setRecordState use it
     * as a plain page background when icon colouring is off.
     */
    private int mTitleColorBlack;

    /**
     * Built together with the view and never reassigned, so the null checks in the countdown
     * methods always pass here.
     */
    private CountDownUtils mCountDownUtils =new CountDownUtils();

    /**
     * False while the save sequence runs, from saveLayout until the start page has animated back
     * in or abandonFlipperLayout resets it. While it is false, startRecording and setButtonState
     * store their request instead of acting on it.
     */
    private boolean mIsAnimCompelete = true;

    /**
     * Shared end handler for the start-page fade-out in startRecordingLayout. When that fade ends
     * it caches and styles the recording-page views, fades them in, shows page 1, and applies a
     * pause that was asked for while the save sequence was still running. The same instance is
     * attached to each new fade, so stopAnimator's removeAllListeners on an old set detaches it
     * from that set only.
     */
    private final Animator.AnimatorListener waveAnimListener =
            new android.animation.AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator param1Animator) {
                    // A trace section and frame detection bracket the whole start transition:
                    // detection begins in onAnimationStart and ends at the close of this method.
                    TraceUtils.traceBegin("black_record_end");
                    // Views are looked up again here so that later calls such as setTimeView and
                    // changeMarkState find the references set even when no setRecordState call
                    // came before the start.
                    View view = ControlWidgetFlipperBlack.this.getChildAt(1);
                    ControlWidgetFlipperBlack.this.mMarkImageView =
                            (ImageView) view.findViewById(2131296951);
                    ControlWidgetFlipperBlack.this.mMarkTextView =
                            (TextView) view.findViewById(2131297655);
                    ControlWidgetFlipperBlack.this.mReocordImageView =
                            (ImageView) view.findViewById(2131297211);
                    ControlWidgetFlipperBlack.this.mSaveImageView =
                            (ImageView) view.findViewById(2131297338);
                    ControlWidgetFlipperBlack.this.mRecordViewBlack =
                            (RecordView) view.findViewById(2131297286);
                    SoundRecordSPUtils.disableAccessibilityClick(ControlWidgetFlipperBlack.this.mRecordViewBlack);
                    ControlWidgetFlipperBlack.this.mLeftMaskBlack =
                            (ImageView) view.findViewById(2131296869);
                    ControlWidgetFlipperBlack.this.mRightMaskBlack =
                            (ImageView) view.findViewById(2131297316);
                    // Two styling paths recur throughout the class. With icon colouring on, the
                    // page gets a solid shape of the widget colour and each control gets a tinted
                    // drawable from DeformedManager. Otherwise fixed resources and RTL-aware
                    // backgrounds are applied.
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        setShapBackground(view);
                        setBackgroundColor(mRecordViewBlack);
                        mReocordImageView
                                .setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                        2131231993));
                        mReocordImageView
                                .setImageDrawable(
                                        DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                                2131231999));
                        mMarkImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231622));
                        mSaveImageView
                                .setBackground(
                                        DeformedManager.getInstance().getIconForeColorDrawable(mContext, 2131232018));
                        mLeftMaskBlack.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext,
                                2131231592));
                        mRightMaskBlack.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext,
                                2131232014));
                    } else {
                        view.setBackgroundResource(2131232029);
                        mRecordViewBlack.setBackgroundColor(getResources().getColor(2131101567, null));
                        mMarkImageView.setBackgroundResource(2131231621);
                        mSaveImageView.setBackgroundResource(2131232017);
                        WidgetUtils.setRtlBackground(mContext, mMarkImageView, 2131231621);
                        WidgetUtils.setRtlBackground(mContext, mSaveImageView, 2131232017);
                        mReocordImageView.setBackgroundResource(2131231992);
                        mLeftMaskBlack.setBackgroundResource(2131231591);
                        mRightMaskBlack.setBackgroundResource(2131232013);

                        if (LocaleUtils.isChineseLanguage()) {
                            ControlWidgetFlipperBlack.this.mReocordImageView
                                    .setImageResource(2131231964);
                        } else {
                            ControlWidgetFlipperBlack.this.mReocordImageView
                                    .setImageResource(2131231964);
                        }
                    }
                    ControlWidgetFlipperBlack.this.mTimeView =
                            (TimeView) view.findViewById(2131297850);
                    ControlWidgetFlipperBlack.this.mTimeViewTopRight =
                            (TimeTopRightView) view.findViewById(2131297672);
                    ControlWidgetFlipperBlack.this.mAfterTwentySecondsImageview =
                            (ImageView) view.findViewById(2131296353);
                    // Effect path: the mark and save buttons slide 20 dp toward their resting
                    // place over 400 ms while fading in, the mark from +20 dp and the save button
                    // from -20 dp. The small timer, waveform and masks fade in, and so do the two
                    // start-page views hidden by startRecordingLayout, which leaves the start page
                    // whole for its next showing.
                    if (WidgetAnimationUtils.isEffectSupported()) {
                        Set<ValueAnimator> set = new HashSet<>();
                        ValueAnimator valueAnimator = WidgetAnimationUtils.createTranslationXAnimation(mMarkImageView, DensityUtils.dpToPx(mContext, 20.0F), 0.0F, 400);
                        Set<ValueAnimator> markVisibilityAnimations = WidgetAnimationUtils.createVisibilityAnimations(mMarkImageView, true);
                        markVisibilityAnimations.add(valueAnimator);
                        set.addAll(markVisibilityAnimations);
                        ValueAnimator valueAnimator2 = WidgetAnimationUtils.createTranslationXAnimation(mSaveImageView, -(DensityUtils.dpToPx(mContext, 20.0F)), 0.0F, 400);
                        Set<ValueAnimator> saveVisibilityAnimations = WidgetAnimationUtils.createVisibilityAnimations(mSaveImageView, true);
                        saveVisibilityAnimations.add(valueAnimator2);
                        set.addAll(saveVisibilityAnimations);
                        set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeViewTopRight, true));
                        set.addAll(WidgetAnimationUtils.createVisibilityAnimations(ControlWidgetFlipperBlack.this.getChildAt(0).findViewById(2131296855),
                                true));
                        set.addAll(WidgetAnimationUtils.createVisibilityAnimations(ControlWidgetFlipperBlack.this.getChildAt(0).findViewById(2131297284),
                                true));
                        set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRecordViewBlack, true));
                        set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mLeftMaskBlack, true));
                        set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRightMaskBlack, true));
                        // Any earlier wave set is cancelled without its listeners before the new
                        // one replaces it, so a stale set cannot later run its end callbacks.
                        stopAnimator(mWaveAnimatorSet);
                        mWaveAnimatorSet = new AnimatorSet();
                        mWaveAnimatorSet.playTogether(set.toArray(new Animator[0]));
                        mWaveAnimatorSet.start();
                    } else {
                        AnimatorSet animatorset =
                                ((AnimatorSet) AnimatorInflater.loadAnimator(ControlWidgetFlipperBlack.this.getContext(),
                                        2130837650));
                        animatorset.setTarget(ControlWidgetFlipperBlack.this.mMarkImageView);
                        animatorset.start();
                        animatorset = ((AnimatorSet) AnimatorInflater.loadAnimator(ControlWidgetFlipperBlack.this.getContext(),
                                2130837652));
                        animatorset.setTarget(ControlWidgetFlipperBlack.this.mSaveImageView);
                        animatorset.start();
                        ObjectAnimator objectAnimator =
                                ((ObjectAnimator) AnimatorInflater.loadAnimator(ControlWidgetFlipperBlack.this.getContext(),
                                        2130837637));
                        objectAnimator.setTarget(ControlWidgetFlipperBlack.this.mTimeViewTopRight);
                        objectAnimator.start();
                        ControlWidgetFlipperBlack.this.getChildAt(0).findViewById(2131296855)
                                .setAlpha(1.0F);
                        ControlWidgetFlipperBlack.this.getChildAt(0).findViewById(2131297284)
                                .setAlpha(1.0F);
                        ObjectAnimator.ofFloat(ControlWidgetFlipperBlack.this.mRecordViewBlack, "alpha",
                                new float[]{ 0.0F, 1.0F }).setDuration(250L).start();
                        ObjectAnimator.ofFloat(ControlWidgetFlipperBlack.this.mLeftMaskBlack,"alpha",
                                new float[] {0.0F, 1.0F} ).setDuration(250L).start();
                        ObjectAnimator.ofFloat(ControlWidgetFlipperBlack.this.mRightMaskBlack, "alpha",
                                new float[] {0.0F, 1.0F} ).setDuration(250L).start();
                    }
                    ControlWidgetFlipperBlack.this.setDisplayedChild(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
                    // mPauseRecord can only be set by setButtonState while the save sequence was
                    // running. It is consumed once here, and the record button gets the icon set
                    // chosen for that pending state. In the non-Chinese branch the new drawable is
                    // also started if it is animatable.
                    if (ControlWidgetFlipperBlack.this.mPauseRecord) {
                        ControlWidgetFlipperBlack.this.mPauseRecord = false;
                        if (LocaleUtils.isChineseLanguage()) {
                            if (DeformedManager.getInstance().isIconColorEnabled()) {
                                if (LocaleUtils.isTraditionalChinese()) {
                                    mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                            2131231521));
                                } else {
                                    mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                            2131231520));
                                }
                            } else {
                                if (LocaleUtils.isTraditionalChinese()) {
                                    ControlWidgetFlipperBlack.this.mReocordImageView.setImageResource(2131231519);
                                } else {
                                    ControlWidgetFlipperBlack.this.mReocordImageView.setImageResource(2131231518);
                                }
                            }
                        } else {
                            if (DeformedManager.getInstance().isIconColorEnabled()) {
                                mReocordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                        2131231993));
                                mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                        2131231971));
                            } else {
                                mReocordImageView.setBackgroundResource(2131231992);
                                ControlWidgetFlipperBlack.this.mReocordImageView
                                        .setImageResource(2131231970);
                            }
                            setImageViewAnim(mReocordImageView);
                        }
                    }
                    DetectManager.getInstance().frameDetectEnd("black_trace_recordAnimator");
                    TraceUtils.traceEnd();
                }

                // Opens the frame detection window that onAnimationEnd closes.
                public void onAnimationStart(Animator param1Animator) {
                    TraceUtils.traceBegin("black_record_start");
                    DetectManager.getInstance().frameDetectBegin("black_trace_recordAnimator", true);
                    TraceUtils.traceEnd();
                }
            };

    /**
     * Context given to the constructor, used for resources, broadcasts and service binding.
     * initResource passes its application context on to DeformedManager.
     */
    private Context mContext;

    /**
     * True while bindService last reported success. Bind and unbind both check it, so a repeated
     * call with no change in between does nothing.
     */
    private boolean mIsBind = false;

    /**
     * Connection to the recorder's widget service. Connecting only logs. A disconnect asks the
     * black provider to rebuild its layout for the current orientation and then drops the binding.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName param1ComponentName, IBinder param1IBinder) {
            Logit.d(TAG, "onServiceConnected");
        }

        public void onServiceDisconnected(ComponentName param1ComponentName) {
            Logit.d(TAG, "onServiceDisconnected");
            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.desktop_layout_change");
            intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
            intent.addFlags(268435456);
            intent.setComponent(
                    new ComponentName(mContext, RecordControlWidgetBlack.class));
            ControlWidgetFlipperBlack.this.mContext.sendBroadcast(intent);
            // Clearing the binding here lets the next startRecording or attach bind the service
            // again.
            unbindWidgetService();
        }
    };
    /**
     * Pause requested by setButtonState while mIsAnimCompelete was false. waveAnimListener applies
     * it and clears it, and resetFlag clears it too.
     */
    private boolean mPauseRecord = false;

    /**
     * Start requested through startRecording. startRecordingLayout clears it, and if the save
     * sequence was running at the time of the request, the end of that sequence performs the
     * start.
     */
    private boolean mStartRecord = false;

    /**
     * Set by setRecordState and startRecordingLayout, and cleared by resetFlag. saveLayout does
     * nothing unless it is true, and the desktop-animation pause and resume act only while it is
     * true.
     */
    private boolean mIsRecording = false;

    /**
     * mContext is assigned before initResource because initResource reads it.
     */
    public ControlWidgetFlipperBlack(Context paramContext) {
        super(paramContext);
        mContext = paramContext;
        initResource();
    }

    /**
     * Host entry point: stores the theme flag from the bundle, then restyles and shows the start
     * page.
     */
    @RemotableViewMethod
    public void initLayout(Bundle bundle) {
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        initLayout();
    }

    /**
     * Switches the recording page from waveform mode to big-timer mode. Each half runs only when
     * its source view is visible, so a call made after an earlier switch has finished finds both
     * sources hidden and changes nothing.
     */
    public void setTimeView() {
        if (mRecordViewBlack != null && mRecordViewBlack.getVisibility() == View.VISIBLE) {
            // End handler shared by both paths. It hides the waveform and masks with GONE and
            // restores their alpha to 1, so they come back opaque when resetTimeView shows them.
            // Only in the fallback path does it also fade the big timer in over 300 ms, because
            // that path has no timer animation of its own.
            AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    ControlWidgetFlipperBlack.this.mRecordViewBlack.setAlpha(1.0F);
                    ControlWidgetFlipperBlack.this.mRecordViewBlack.setVisibility(GONE);
                    mLeftMaskBlack.setAlpha(1.0f);
                    mLeftMaskBlack.setVisibility(GONE);
                    mRightMaskBlack.setAlpha(1.0f);
                    mRightMaskBlack.setVisibility(GONE);
                    if (ControlWidgetFlipperBlack.this.mTimeView != null) {
                        ControlWidgetFlipperBlack.this.mTimeView.setVisibility(View.VISIBLE);
                        if (!WidgetAnimationUtils.isEffectSupported()) {
                            ObjectAnimator.ofFloat(ControlWidgetFlipperBlack.this.mTimeView, "alpha",
                                    new float[]{ 0.0F, 0.4F, 0.8F, 1.0F }).setDuration(300L).start();
                        }
                    }
                }
            };
            // Effect path: the timer is made visible at alpha 0 before the set starts, so its
            // fade-in begins from transparent rather than showing it at full opacity first.
            if (WidgetAnimationUtils.isEffectSupported()) {
                mTimeView.setVisibility(View.VISIBLE);
                mTimeView.setAlpha(0.0f);
                Set<Animator> set = new HashSet<>();
                set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRecordViewBlack, false));
                set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mLeftMaskBlack, false));
                set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRightMaskBlack, false));
                set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeView, true));
                stopAnimator(mSetTimeViewAnimatorSet);
                mSetTimeViewAnimatorSet = new AnimatorSet();
                mSetTimeViewAnimatorSet.playTogether(set.toArray(new ValueAnimator[0]));
                mSetTimeViewAnimatorSet.addListener(animatorListenerAdapter);
                mSetTimeViewAnimatorSet.start();
            } else {
                // Fallback path: the waveform steps down to alpha 0 over 300 ms and carries the
                // shared listener, and each mask gets the same fade without a listener.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mRecordViewBlack, "alpha",
                        new float[]{ 1.0F, 0.8F, 0.6F, 0.4F, 0.2F, 0.0F }).setDuration(300L);
                animator.addListener((Animator.AnimatorListener)animatorListenerAdapter);
                animator.start();
                ObjectAnimator.ofFloat(mLeftMaskBlack, "alpha",
                        new float[] {1.0F, 0.8F, 0.6F, 0.4F, 0.2F, 0.0F} ).setDuration(300L).start();
                ObjectAnimator.ofFloat(mRightMaskBlack,"alpha",
                        new float[] {1.0F, 0.8F, 0.6F, 0.4F, 0.2F, 0.0F} ).setDuration(300L).start();
            }
        }
        // Second half: the small top-right timer gives way to the icon. The icon's background is
        // set to its running-state drawable before it appears.
        if (mTimeViewTopRight != null && mTimeViewTopRight.getVisibility() == View.VISIBLE) {
            if (DeformedManager.getInstance().isIconColorEnabled()) {
                mAfterTwentySecondsImageview.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                        2131231370));
            } else {
                mAfterTwentySecondsImageview.setBackgroundResource(2131232234);
            }

            if (WidgetAnimationUtils.isEffectSupported()) {
                Set<Animator> set = new HashSet<>();
                set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeViewTopRight, false));
                set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mAfterTwentySecondsImageview, true));
                stopAnimator(mSetTimeViewAnimatorSet2);
                mSetTimeViewAnimatorSet2 = new AnimatorSet();
                mSetTimeViewAnimatorSet2.playTogether(set.toArray(new ValueAnimator[0]));
                // When the set starts, the icon is shown at alpha 0. When it ends, the small timer
                // becomes INVISIBLE, which keeps its layout space, and its alpha returns to 1 for
                // later reuse.
                mSetTimeViewAnimatorSet2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mAfterTwentySecondsImageview.setVisibility(View.VISIBLE);
                        mAfterTwentySecondsImageview.setAlpha(0.0f);
                    }

                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mTimeViewTopRight.setVisibility(View.INVISIBLE);
                        mTimeViewTopRight.setAlpha(1.0f);
                    }
                });
                mSetTimeViewAnimatorSet2.start();
            } else {
                // The fallback sets the final visibilities at once and lets the inflated animators
                // play the visible fade on each view.
                ObjectAnimator topRightTimeViewFadeOutAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(),
                        2130837634);
                topRightTimeViewFadeOutAnimator.setTarget(mTimeViewTopRight);
                topRightTimeViewFadeOutAnimator.start();
                mTimeViewTopRight.setVisibility(View.INVISIBLE);
                mAfterTwentySecondsImageview.setVisibility(View.VISIBLE);
                mAfterTwentySecondsImageview.setAlpha(1.0f);
                ObjectAnimator afterTwentySecondsAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(),
                        2130837653);
                afterTwentySecondsAnimator.setTarget(mAfterTwentySecondsImageview);
                afterTwentySecondsAnimator.start();
            }

        }
    }

    /**
     * Restyles the start page (solid shape or fixed background, start button and its side image)
     * and shows it without animation.
     */
    public void initLayout() {
        View view = getChildAt(FLIPPER_INITLAYOUT_ONE);
        View fullScreenRecorderView = view.findViewById(2131297284);
        View rightStartImageView = view.findViewById(2131296855);
        ImageView startRecordImageView = (ImageView) view.findViewById(2131297470);

        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(view);
            setBackgroundColor(fullScreenRecorderView);
            startRecordImageView
                    .setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                            2131231993));
            startRecordImageView
                    .setImageDrawable(DeformedManager.getInstance()
                            .getIconForeColorDrawable(mContext, 2131231995));
            rightStartImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231589));
        } else {
            fullScreenRecorderView.setBackgroundColor(getResources().getColor(2131101567, null));
            view.setBackgroundResource(2131232029);
            startRecordImageView.setImageResource(2131231574);
            rightStartImageView.setBackgroundResource(2131231588);
        }
        setDisplayedChild(FLIPPER_INITLAYOUT_ONE);
    }

    /**
     * Inflation constructor; it runs the same resource set-up as the single-argument constructor.
     */
    public ControlWidgetFlipperBlack(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        mContext = paramContext;
        initResource();
    }

    /**
     * Remotable form of setTimeView(); the int argument is not read.
     */
    @RemotableViewMethod
    public void setTimeView(int paramInt) {
        setTimeView();
    }

    /**
     * Builds and starts the first step of saving. The mark and save buttons fade while sliding 20
     * dp apart, and the record button zooms from 1.0 to 0.9, fades and rises 52 dp, all over 350
     * ms. timeViewShow picks which mode is faded out: the big timer and its icon, or the small
     * timer, waveform and masks. The returned set is already running, and a listener that
     * saveLayout adds afterwards still gets its end callback. In the fallback path the returned
     * set is the one on the save button, so that callback follows only the save button's
     * animation.
     */
    private AnimatorSet createSaveImageAnimatorSet(boolean timeViewShow) {
        AnimatorSet animatorSet;
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animators = new HashSet<>();
            animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mMarkImageView, false));
            animators.add(WidgetAnimationUtils.createTranslationXAnimation(mMarkImageView, 0.0F,
                    DensityUtils.dpToPx(mContext, 20.0F), 350));
            animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mSaveImageView, false));
            animators.add(WidgetAnimationUtils.createTranslationXAnimation(mSaveImageView, 0.0F,
                    -DensityUtils.dpToPx(mContext, 20.0F), 350));
            animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mReocordImageView, false));
            animators.add(WidgetAnimationUtils.createZoomAnimation(mReocordImageView, 1.0F, 0.9F, 0.0F, 350));
            animators.add(WidgetAnimationUtils.createTranslationYAnimation(mReocordImageView, 0.0F,
                    -DensityUtils.dpToPx(mContext, 52.0F), 350));
            if (timeViewShow) {
                animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeView, false));
                animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mAfterTwentySecondsImageview, false));
            } else {
                animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeViewTopRight, false));
                animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRecordViewBlack, false));
                animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mLeftMaskBlack, false));
                animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRightMaskBlack, false));
            }
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators.toArray(new ValueAnimator[0]));
            animatorSet.start();
        } else {
            AnimatorSet markAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), 2130837631);
            markAnimatorSet.setTarget(mMarkImageView);
            markAnimatorSet.start();
            animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), 2130837633);
            animatorSet.setTarget(mSaveImageView);
            animatorSet.start();
            AnimatorSet recordAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), 2130837632);
            recordAnimatorSet.setTarget(mReocordImageView);
            recordAnimatorSet.start();
            if (timeViewShow) {
                ObjectAnimator.ofFloat(mTimeView, "alpha",
                        new float[]{ 1.0F, 0.8F, 0.6F, 0.4F, 0.0F }).setDuration(200L).start();
                ObjectAnimator.ofFloat(mAfterTwentySecondsImageview, "alpha",
                        new float[]{ 1.0F, 0.8F, 0.6F, 0.4F, 0.0F }).setDuration(200L).start();
            } else {
                ObjectAnimator topRightTimeViewFadeOutAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(),
                        2130837634);
                topRightTimeViewFadeOutAnimator.setTarget(mTimeViewTopRight);
                topRightTimeViewFadeOutAnimator.start();
                ObjectAnimator.ofFloat(mRecordViewBlack, "alpha", new float[]{ 1.0F, 0.0F }).setDuration(200L).start();
                ObjectAnimator.ofFloat(mLeftMaskBlack, "alpha", new float[]{ 1.0F, 0.0F }).setDuration(200L).start();
                ObjectAnimator.ofFloat(mRightMaskBlack, "alpha", new float[]{ 1.0F, 0.0F }).setDuration(200L).start();
            }
        }
        return animatorSet;
    }

    /**
     * Rounds density times dp to whole pixels. At density 3.0, 6 dp gives 18 px; at 2.75, 6 dp
     * gives 16.5, which rounds to 17.
     */
    private int dp2Px(Context context, int dp) {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Final step of the save sequence, called when the saved page's fade-in ends. It moves the
     * saved icon, title and file name away after a pause and separately brings back the start
     * page; the start-page listener then ends the sequence. With effects the saved page leaves
     * after 1350 ms and takes 500 ms, finishing at 1850 ms, while the start page enters after 1550
     * ms and takes 450 ms, finishing at 2000 ms. The fallback uses 1200 ms and 1400 ms delays
     * instead.
     */
    private void handleFileNameAnimEnd(final TextView tvTitle, final ImageView ivSave) {
        final View view = getChildAt(FLIPPER_INITLAYOUT_ONE);
        LinearLayout rightArea = view.findViewById(2131296810);
        View rightStartImageView = view.findViewById(2131296855);
        View fullScreenRecorderView = view.findViewById(2131297284);
        ImageView startRecordImageView = view.findViewById(2131297470);
        // Effect path: the file name, title and icon each drop 52 dp while fading, and the icon
        // also zooms from 1.0 to 1.2. When the set ends, page 0 is shown at full alpha.
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animators = new HashSet<>();
            animators.add(WidgetAnimationUtils.createTranslationYAnimation(mTvFileName, 0.0F,
                    DensityUtils.dpToPx(mContext, 52.0F), 500));
            animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTvFileName, false));
            animators.add(WidgetAnimationUtils.createTranslationYAnimation(tvTitle, 0.0F,
                    DensityUtils.dpToPx(mContext, 52.0F), 500));
            animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(tvTitle, false));
            animators.add(WidgetAnimationUtils.createTranslationYAnimation(ivSave, 0.0F,
                    DensityUtils.dpToPx(mContext, 52.0F), 500));
            animators.add(WidgetAnimationUtils.createZoomAnimation(ivSave, 1.0F, 1.2F, 0.0F, 500));
            animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(ivSave, false));
            stopAnimator(mFileNameEndAnimatorSet);
            mFileNameEndAnimatorSet = new AnimatorSet();
            mFileNameEndAnimatorSet.playTogether(animators.toArray(new ValueAnimator[0]));
            mFileNameEndAnimatorSet.setStartDelay(1350L);
            // This set's end is where the effect path switches to page 0. The start-page set below
            // is delayed 200 ms longer, so its entrance is seen on page 0.
            mFileNameEndAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setAlpha(1.0f);
                    setDisplayedChild(FLIPPER_INITLAYOUT_ONE);
                }
            });
            mFileNameEndAnimatorSet.start();
        } else {
            // Fallback path: inflated exit animators with a 1200 ms delay. These never switch
            // pages; the switch happens in the start-page listener's onAnimationStart.
            AnimatorSet fileNameAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), 2130837640);
            fileNameAnimatorSet.setTarget(mTvFileName);
            fileNameAnimatorSet.setStartDelay(1200L);
            fileNameAnimatorSet.start();
            AnimatorSet titleAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), 2130837643);
            titleAnimatorSet.setTarget(tvTitle);
            titleAnimatorSet.setStartDelay(1200L);
            titleAnimatorSet.start();
            AnimatorSet saveAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), 2130837641);
            saveAnimatorSet.setTarget(ivSave);
            saveAnimatorSet.setStartDelay(1200L);
            saveAnimatorSet.start();
        }
        // createSaveImageAnimatorSet shrank and faded the record button. Its scale and alpha are
        // restored now so the recording page looks whole at the next start; its 52 dp offset is
        // undone by the slide set up below.
        if (mReocordImageView != null) {
            mReocordImageView.setAlpha(1.0f);
            mReocordImageView.setScaleX(1.0f);
            mReocordImageView.setScaleY(1.0f);
        }
        // The start page is restyled from the current colour state before it is shown, so any
        // colour that DeformedManager reports at this moment is used.
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(view);
            setBackgroundColor(fullScreenRecorderView);
            startRecordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231993));
            startRecordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231995));
            rightStartImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231589));
        } else {
            view.setBackgroundResource(2131232029);
            fullScreenRecorderView.setBackgroundColor(getResources().getColor(2131101567, null));
            startRecordImageView.setImageResource(2131231574);
            rightStartImageView.setBackgroundResource(2131231588);
        }
        // Runs when the last intro step of the initial layout ends. It marks the save sequence
        // complete. If startRecording arrived while the sequence was running, mStartRecord is set
        // and the deferred start runs here. Otherwise a layout-change broadcast tells the black
        // provider to put back its idle layout.
        AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ControlWidgetFlipperBlack.this.mIsAnimCompelete = true;
                if (ControlWidgetFlipperBlack.this.mStartRecord) {
                    ControlWidgetFlipperBlack.this.startRecordingLayout();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.vivo.recordwidget.desktop_layout_change");
                    intent.putExtra("orientation",
                            ControlWidgetFlipperBlack.this.mContext.getResources().getConfiguration()
                                    .orientation);
                    intent.setComponent(
                            new ComponentName(ControlWidgetFlipperBlack.this.mContext,
                                    RecordControlWidgetBlack.class));
                    ControlWidgetFlipperBlack.this.mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The fallback exit animators never change pages, so page 0 is shown here, at the
                // moment the delayed start-page fade begins.
                if (!WidgetAnimationUtils.isEffectSupported()) {
                    view.setAlpha(1.0f);
                    setDisplayedChild(FLIPPER_INITLAYOUT_ONE);
                }
            }
        };
        // Effect path: the start button zooms from 0.97 to 1.0 while sliding down from -28 dp to
        // 0, the record button returns from -52 dp to 0, and the right area fades in. All of these
        // start after 1550 ms and run for 450 ms.
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animators = new HashSet<>();
            animators.add(WidgetAnimationUtils.createZoomAnimation(startRecordImageView, 0.97F, 1.0F, 0.0F, 450));
            animators.add(WidgetAnimationUtils.createTranslationYAnimation(startRecordImageView,
                    -DensityUtils.dpToPx(mContext, 28.0F), 0.0F, 450));
            animators.add(WidgetAnimationUtils.createTranslationYAnimation(mReocordImageView,
                    -DensityUtils.dpToPx(mContext, 52.0F), 0.0F, 450));
            animators.addAll(WidgetAnimationUtils.createVisibilityAnimations(rightArea, true));
            stopAnimator(mFileNameEndAnimatorSet2);
            mFileNameEndAnimatorSet2 = new AnimatorSet();
            mFileNameEndAnimatorSet2.playTogether(animators.toArray(new ValueAnimator[0]));
            mFileNameEndAnimatorSet2.setStartDelay(1550L);
            mFileNameEndAnimatorSet2.addListener(animatorListener);
            mFileNameEndAnimatorSet2.start();
        } else {
            // Fallback path: after a 1400 ms delay the start and record buttons play inflated
            // sets. The 350 ms right-area fade carries the listener, so the sequence counts as
            // complete when that fade ends at 1750 ms.
            AnimatorSet startRecordAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), 2130837638);
            startRecordAnimatorSet.setTarget(startRecordImageView);
            startRecordAnimatorSet.setStartDelay(1400L);
            startRecordAnimatorSet.start();
            AnimatorSet recordAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), 2130837639);
            recordAnimatorSet.setTarget(mReocordImageView);
            recordAnimatorSet.setStartDelay(1400L);
            recordAnimatorSet.start();
            ObjectAnimator objectAnimator =
                    ObjectAnimator.ofFloat(rightArea, "alpha", new float[]{ 0.1F, 0.3F, 0.5F, 0.7F, 1.0F })
                            .setDuration(350L);
            objectAnimator.setStartDelay(1400L);
            objectAnimator.addListener(animatorListener);
            objectAnimator.start();
        }
    }

    /**
     * Gives DeformedManager the application context before any styling call runs, and reads the
     * title colour once. Both constructors call it.
     */
    private void initResource() {
        DeformedManager.getInstance().setContext(mContext.getApplicationContext());
        mTitleColorBlack = getResources().getColor(2131101271, null);

    }

    /**
     * Stops the countdown. The bundle is not read, so calls from other methods here pass null.
     */
    @RemotableViewMethod
    public void cancelCountDownTime(Bundle bundle) {
        if (mCountDownUtils != null) {
            mCountDownUtils.cancel();
        }
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return "";
    }

    /**
     * Registers this view with the frame detector on the calling thread, then hands the rest to a
     * worker thread: binding the service, listening for colour changes, refreshing the widget view
     * and comparing the desktop settings with the cached values. A broadcast goes out only when
     * the type or layout changed. For example, with cached values 0 and 0 and settings reading 0
     * and 1, the layout differs, the cache becomes 0 and 1, and the provider is asked to rebuild.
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

        // Binding and reading settings are done off the calling thread. The cached desktop fields
        // are therefore written from that worker thread.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            bindWidgetService();
            DeformedManager.getInstance().registerColorListener(mContext);
            ContentResolver contentResolver = mContext.getContentResolver();
            int desktopType = Settings.System.getInt(contentResolver, "current_desktop_type", 0);
            int desktopLayout = Settings.System.getInt(contentResolver, "current_desktop_layout", 1);
            Logit.d(TAG, "desktop is " + desktopType + ", mCurrentDesktop is " + mCurrentDesktop +
                    ", layout is " + desktopLayout + ", mCurrentLayout is " + mCurrentLayout);
            WidgetUtils.refreshWidgetView(mContext);
            if (mCurrentDesktop != desktopType || mCurrentLayout != desktopLayout) {
                mCurrentDesktop = desktopType;
                mCurrentLayout = desktopLayout;

                Intent intent = new Intent();
                intent.setAction("com.vivo.recordwidget.desktop_layout_change");
                intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
                intent.setComponent(new ComponentName(mContext,
                        RecordControlWidgetBlack.class));
                mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * Runs the interface's default handling first, then forwards the command to the detector.
     */
    @Override
    public void onCommandToWidgetExtra(int cmd, Bundle bundle) {
        IVivoWidgetBase.super.onCommandToWidgetExtra(cmd, bundle);
        DetectManager.getInstance().notifyCommandToWidgetExtra(cmd, bundle);
    }

    /**
     * Broadcasts only on a real orientation change, because other configuration changes also
     * arrive here. A rotation from portrait (1) to landscape (2) sends one broadcast carrying 2; a
     * later font change while still in landscape sends none.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;

        Intent intent = new Intent();
        intent.setAction("com.vivo.recordwidget.configuration_changed");
        intent.putExtra("orientation", mOrientation);
        intent.setComponent(new ComponentName(mContext,
                RecordControlWidgetBlack.class));
        mContext.sendBroadcast(intent);
    }

    /**
     * Unbinding, cancelling the countdown and removing the colour listener run on a worker thread.
     * The detector is removed at once on the calling thread.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logit.d(TAG, "onDetachedFromWindow");
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            unbindWidgetService();
            cancelCountDownTime(null);
            DeformedManager.getInstance().unregisterColorListener();
        });
        DetectManager.getInstance().removeDetector(mContext, this);
    }

    @Override
    public void onWidgetColorChange(String newColor, Bundle bundle) {
        Logit.d(TAG, "onWidgetColorChange = " + newColor);
        DetectManager.getInstance().notifyWidgetColorChange(newColor, bundle);
    }

    /**
     * During a desktop scene animation only one recording display is paused: the big timer when it
     * is visible, otherwise the waveform. The end of the animation resumes the same display.
     */
    @Override
    public void onWidgetStateChange(int statusCode, Bundle bundle) {
        Logit.d(TAG, "onWidgetStateChange statusCode:" + statusCode + ",mWidgetId:" + mWidgetId + ",bundle:" + bundle);
        // 10/11: widget shown/hidden, 40/41: desktop scene animation start/end
        switch (statusCode) {
            case 10:
                noticeWidget(true, mWidgetId);
                break;
            case 11:
                noticeWidget(false, mWidgetId);
                break;
            case 40:
                Logit.d(TAG, "onWidgetStateChange SCENE_ANIM_START isRecordRunning:" + mIsRecording);
                isDesktopAnim = true;
                // The big timer is checked first because in big-timer mode the waveform is GONE.
                // Outside that mode the waveform's animation is the one that runs.
                if (mIsRecording && mTimeView != null && mTimeView.getVisibility() == View.VISIBLE) {
                    mTimeView.pause();
                } else if (mIsRecording && mRecordViewBlack != null) {
                    mRecordViewBlack.pauseAnim(0);
                }
                break;
            case 41:
                Logit.d(TAG, "onWidgetStateChange SCENE_ANIM_END isRecordRunning:" + mIsRecording);
                isDesktopAnim = false;
                if (mIsRecording && mTimeView != null && mTimeView.getVisibility() == View.VISIBLE) {
                    // Passing currentTime back into updateTimer is how the big timer resumes. The
                    // waveform restarts its line animation instead.
                    updateTimer(currentTime);
                } else if (mIsRecording && mRecordViewBlack != null) {
                    mRecordViewBlack.startLineAnim(0);
                }
                break;
            default:
                break;
        }
        // Every status code, handled above or not, is also passed on to the detector.
        DetectManager.getInstance().notifyWidgetStateChange(statusCode, bundle);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logit.d(TAG, "onWindowVisibilityChanged");
    }

    /**
     * Fades the big timer out, then returns the recording page to waveform mode: waveform, masks
     * and small timer become visible at full alpha and the icon is hidden. It returns at once if
     * the big timer was never cached.
     */
    public void resetTimeView() {
        if (mTimeView == null) {
            return;
        }
        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (mRecordViewBlack != null) {
                    mRecordViewBlack.setVisibility(View.VISIBLE);
                    mRecordViewBlack.setAlpha(1.0f);
                }
                if (mLeftMaskBlack != null) {
                    mLeftMaskBlack.setVisibility(View.VISIBLE);
                    mLeftMaskBlack.setAlpha(1.0f);
                }
                if (mRightMaskBlack != null) {
                    mRightMaskBlack.setVisibility(View.VISIBLE);
                    mRightMaskBlack.setAlpha(1.0f);
                }
                if (mTimeViewTopRight!= null) {
                    // mAfterTwentySecondsImageview is assigned in the same places as
                    // mTimeViewTopRight, so the check on the small timer stands in for both.
                    mAfterTwentySecondsImageview.setVisibility(View.INVISIBLE);
                    mAfterTwentySecondsImageview.setAlpha(1.0f);
                    mTimeViewTopRight.setVisibility(View.VISIBLE);
                    mTimeViewTopRight.setAlpha(1.0f);
                }
                mTimeView.setVisibility(View.GONE);
                mTimeView.setAlpha(1.0f);
            }
        };
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<ValueAnimator> set = WidgetAnimationUtils.createVisibilityAnimations(mTimeView, false);
            stopAnimator(mResetTimeViewAnimatorSet);
            mResetTimeViewAnimatorSet = new AnimatorSet();
            mResetTimeViewAnimatorSet.playTogether(set.toArray(new ValueAnimator[0]));
            mResetTimeViewAnimatorSet.addListener(animatorListenerAdapter);
            mResetTimeViewAnimatorSet.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTimeView, "alpha", new float[]{1.0F, 0.0F}).setDuration(300L);
            animator.addListener(animatorListenerAdapter);
            animator.start();
        }
    }

    /**
     * Starts the save sequence for an active recording. It marks the sequence running, restyles
     * page 1, fades out its controls through createSaveImageAnimatorSet, and when that fade ends
     * shows the saved page with the file name through saveLayoutAnim. With mIsRecording false it
     * returns without changing anything, which is why saveFlipperLayout calls it before resetFlag.
     */
    public void saveLayout(final String fileName, boolean timeViewShow) {
        if (!mIsRecording) {
            return;
        }
        mIsAnimCompelete = false;
        View view = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(view);
        } else {
            view.setBackgroundResource(2131232029);
        }
        // Refreshed here because createSaveImageAnimatorSet may fade this view and saveLayoutAnim
        // later sets its alpha back to 1.
        mTimeView = view.findViewById(2131297850);
        AnimatorSet saveImageAnimatorSet = createSaveImageAnimatorSet(timeViewShow);
        saveImageAnimatorSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator param1Animator) {
          TraceUtils.traceBegin("black_save_start");
          DetectManager.getInstance().frameDetectBegin("black_trace_saveAnimator", true);
          TraceUtils.traceEnd();
        }
        
        public void onAnimationEnd(Animator param1Animator) {
          TraceUtils.traceBegin("black_save_end");
          saveLayoutAnim(fileName);
          DetectManager.getInstance().frameDetectEnd("black_trace_saveAnimator");
          TraceUtils.traceEnd();
        }
        });
    }

    /**
     * Called when the 20 s countdown finishes. The broadcast is limited to the recorder package
     * and carries mWidgetId, which is 0 until setWidgetId runs.
     */
    public void sendCountDownBroadcast() {
        Logit.d(TAG, "sendCountDownBroadcast");
        Intent intent = new Intent("com.vivo.recordwidget.controlwidget.countdown");
        intent.putExtra("WIDGET_ID_INTENT_EXTRA_KEY", mWidgetId);
        intent.setPackage("com.android.bbksoundrecorder");
        mContext.sendBroadcast(intent);
    }

    /**
     * Switches the record button between the "norunning" icon set and the other set. The new icon
     * goes on leftImage and the second icon on rightImage. With effects, these overlays cross-fade
     * with a 5 dp corner radius over an emptied record button, and at the end leftImage's drawable
     * is copied into the button and both overlays are hidden. The fallback copies it at once.
     * Chinese and traditional Chinese locales choose their own icons, and mOnActive selects a pair
     * that setImageViewAnim starts.
     */
    @RemotableViewMethod
    public void setButtonState(Bundle bundle) {
        mButtonText = bundle.getString("BUTTONSATE");
        View view = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        final ImageView recordImage = (ImageView) view.findViewById(2131297211);
        final ImageView afterTwentySecondsImageView =
                (ImageView) view.findViewById(2131296353);
        final ImageView leftImage = (ImageView) view.findViewById(2131297212);
        final ImageView rightImage = (ImageView) view.findViewById(2131297213);
        leftImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);
        Logit.d(TAG, "setButtonState mOnActive:" + mOnActive);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(view);
            recordImage.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231993));
        } else {
            recordImage.setBackgroundResource(2131231992);
        }
        if ("norunning".equals(mButtonText)) {
            // While the save sequence runs, the requested state is stored for waveAnimListener:
            // "norunning" sets the pending pause and any other value clears it.
            if (!mIsAnimCompelete) {
                mPauseRecord = true;
            }
            if (LocaleUtils.isChineseLanguage()) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    if (LocaleUtils.isTraditionalChinese()) {
                        leftImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231521));
                    } else {
                        leftImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231520));
                    }
                    rightImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                            2131231999));
                    afterTwentySecondsImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                            2131231371));
                } else {
                    if (LocaleUtils.isTraditionalChinese()) {
                        leftImage.setImageResource(2131231524);
                    } else {
                        leftImage.setImageResource(2131231523);
                    }
                    rightImage.setImageResource(2131231962);
                    afterTwentySecondsImageView.setImageResource(2131232233);
                }
            } else {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    afterTwentySecondsImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                            2131231371));
                } else {
                    afterTwentySecondsImageView.setImageResource(2131232233);
                }
                if (mOnActive) {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        leftImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231971));
                        leftImage.setImageResource(2131231971);
                        rightImage.setImageResource(2131231971);
                    } else {
                        leftImage.setImageResource(2131231970);
                        rightImage.setImageResource(2131231970);
                    }
                    setImageViewAnim(leftImage);
                } else {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        leftImage.setImageResource(2131232006);
                        rightImage.setImageResource(2131231999);
                    } else {
                        leftImage.setImageResource(2131231965);
                        rightImage.setImageResource(2131231962);
                    }
                }
            }
        } else {
            if (!mIsAnimCompelete) {
                mPauseRecord = false;
            }
            if (LocaleUtils.isChineseLanguage()) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    leftImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                            2131231999));
                    if (LocaleUtils.isTraditionalChinese()) {
                        rightImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231521));
                    } else {
                        rightImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231520));
                    }
                    afterTwentySecondsImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                            2131231370));
                } else {
                    leftImage.setImageResource(2131231962);
                    if (LocaleUtils.isTraditionalChinese()) {
                        rightImage.setImageResource(2131231524);
                    } else {
                        rightImage.setImageResource(2131231523);
                    }
                    afterTwentySecondsImageView.setImageResource(2131232234);
                }
            } else {
                afterTwentySecondsImageView.setImageResource(2131232234);
                if (mOnActive) {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        leftImage.setImageResource(2131231973);
                        rightImage.setImageResource(2131231973);
                    } else {
                        leftImage.setImageResource(2131231972);
                        rightImage.setImageResource(2131231972);
                    }
                    setImageViewAnim(leftImage);
                } else {
                    if (DeformedManager.getInstance().isIconColorEnabled()) {
                        leftImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231999));
                        rightImage.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131232006));
                    } else {
                        leftImage.setImageResource(2131231962);
                        rightImage.setImageResource(2131231965);
                    }
                }
            }
        }
        leftImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        if (WidgetAnimationUtils.isEffectSupported()) {
            // The button's own image is cleared so that only the animating overlays are seen
            // during the cross-fade.
            recordImage.setImageDrawable(null);
            leftImage.setAlpha(1.0f);
            rightImage.setAlpha(0.0f);
            Set<Animator> set = new HashSet<>();
            set.addAll(WidgetAnimationUtils.createVisibilityAnimationsWithRadius(leftImage, true,
                    DensityUtils.dpToPx(mContext, 5.0F)));
            set.addAll(WidgetAnimationUtils.createVisibilityAnimationsWithRadius(rightImage, false,
                    DensityUtils.dpToPx(mContext, 5.0F)));
            stopAnimator(mSetButtonStateAnimatorSet);
            mSetButtonStateAnimatorSet = new AnimatorSet();
            mSetButtonStateAnimatorSet.playTogether(set.toArray(new Animator[0]));
            mSetButtonStateAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Whatever drawable was placed on leftImage becomes the button's final icon.
                    recordImage.setImageDrawable(leftImage.getDrawable());
                    leftImage.setVisibility(View.INVISIBLE);
                    rightImage.setVisibility(View.INVISIBLE);
                }
            });
            mSetButtonStateAnimatorSet.start();
        } else {
            recordImage.setImageDrawable(leftImage.getDrawable());
            leftImage.setVisibility(View.INVISIBLE);
            rightImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Remotable entry to showTimeViewLayout; the bundle is not read.
     */
    @RemotableViewMethod
    public void showTimeView(Bundle paramBundle) {
        showTimeViewLayout();
    }

    /**
     * Stores the id used in countdown and visibility broadcasts; a bundle without the key gives 0.
     */
    @RemotableViewMethod
    public void setWidgetId(Bundle bundle) {
        mWidgetId = bundle.getInt("widgetId");
        Logit.d(TAG, "setWidgetId id:" + mWidgetId);
    }

    /**
     * Puts page 1 into the running state at once, with no transition; see setRecordState.
     */
    @RemotableViewMethod
    public void setStartRecordState(Bundle bundle) {
        setRecordState(bundle, true);
    }

    /**
     * Puts page 1 into the paused state at once, with no transition; see setRecordState.
     */
    @RemotableViewMethod
    public void setPauseState(Bundle bundle) {
        setRecordState(bundle, false);
    }

    @Override
    public void updateWidgetId(int widgetId) {
    }

    /**
     * Order matters here: saveLayout reads mIsRecording and resetFlag clears it, so swapping those
     * two calls would skip the save sequence. resetTimeView and the countdown cancel run
     * immediately while the save animations play. A bundle without isTimeViewShow selects the
     * waveform-mode fade.
     */
    @RemotableViewMethod
    public void saveFlipperLayout(Bundle bundle) {
        String name = bundle.getString("recordFileName", "");
        boolean isTimeViewShow = bundle.getBoolean("isTimeViewShow", false);
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        saveLayout(name, isTimeViewShow);
        resetTimeView();
        cancelCountDownTime(null);
        resetFlag();
    }

    /**
     * Ends a recording without the save sequence. It restyles and shows page 0 at once, returns
     * page 1 to waveform mode, stops the countdown, clears the three recording flags and marks no
     * sequence running, so a following startRecording acts immediately.
     */
    @RemotableViewMethod
    public void abandonFlipperLayout(Bundle bundle) {
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        View view = getChildAt(FLIPPER_INITLAYOUT_ONE);
        RecordView fullScreenRecorderView = view.findViewById(2131297284);
        ImageView startRecordImageView = (ImageView) view.findViewById(2131297470);
        View rightStartImageView = view.findViewById(2131296855);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(view);
            setBackgroundColor(fullScreenRecorderView);
            fullScreenRecorderView.invalidate();
            startRecordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231993));
            startRecordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231995));
            rightStartImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231589));
        } else {
            view.setBackgroundColor(mTitleColorBlack);
            fullScreenRecorderView.setBackgroundColor(getResources().getColor(2131101567, null));
            startRecordImageView.setBackgroundResource(2131231992);
            startRecordImageView.setImageResource(2131231574);
            rightStartImageView.setBackgroundResource(2131231588);
        }
        setDisplayedChild(FLIPPER_INITLAYOUT_ONE);
        resetTimeView();
        cancelCountDownTime(null);
        resetFlag();
        mIsAnimCompelete = true;
    }

    /**
     * A count of 0 restarts the 20 s countdown on a fresh timer, -1 cancels it, and any other
     * count is ignored.
     */
    @RemotableViewMethod
    public void resetTime(int count) {
        if (count == 0) {
            if (mCountDownUtils != null) mCountDownUtils.restart();
        } else if (count == -1) {
            if (mCountDownUtils != null) mCountDownUtils.cancel();
        }
    }

    /**
     * Updates the small timer and its spoken description. Nothing happens before the view is
     * cached, and the long time is cast to int for the talkback format.
     */
    @RemotableViewMethod
    public void updateTopRightTimeView(long time) {
        Logit.d(TAG, "updateTopRightTimeView in ControlWidgetFlipper");
        if (mTimeViewTopRight != null) {
            mTimeViewTopRight.setCurrentTime(time);
            // The spoken text is a resource format string filled with the talkback-formatted time,
            // using the default locale.
            String s = String.format(Locale.getDefault(), getResources().getString(2131690611),
                    DateTimeUtils.formatTalkbackTime(mContext, (int) time));
            mTimeViewTopRight.setContentDescription(s);
        }
    }

    /**
     * Stores the time for replay after desktop animations, then looks up the big timer on page 1
     * on every call, so the update does not depend on a state method having cached it.
     */
    @RemotableViewMethod
    public void updateTimer(long time) {
        currentTime = time;
        View view = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        mTimeView = view.findViewById(2131297850);
        if (mTimeView != null) {
            mTimeView.setCurrentTime(time);

            String s = String.format(Locale.getDefault(), getResources().getString(2131690611),
                    DateTimeUtils.formatTalkbackTime(mContext, (int) time));
            mTimeView.setContentDescription(s);
        }
    }

    /**
     * Binds the service and requests a start. While the save sequence is still running, the
     * request waits in mStartRecord and the end listener in handleFileNameAnimEnd performs it;
     * otherwise the start transition runs now.
     */
    @RemotableViewMethod
    public void startRecording(Bundle bundle) {
        bindWidgetService();
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        mStartRecord = true;
        if (mIsAnimCompelete) {
            startRecordingLayout();
        }
    }

    /**
     * Starts the current timer; the bundle is not read.
     */
    @RemotableViewMethod
    public void startCountDownTime(Bundle bundle) {
        if (mCountDownUtils != null) mCountDownUtils.start();

    }

    /**
     * A value of 1 makes the mark button usable: full alpha, and the hint text blurs from 0 to 20
     * and fades out over 250 ms before it is hidden. A value of 0 dims the button to 0.3 and
     * brings the text back with the reverse blur and fade. Other values change nothing. Both
     * branches also recolour the big timer, so the recording-page views must be cached before this
     * is called.
     */
    @RemotableViewMethod
    public void changeMarkState(int stateEnable) {
        if (stateEnable == 1) {
            mMarkImageView.setAlpha(1f);
            if (WidgetAnimationUtils.isEffectSupported()) {
                ValueAnimator blurAnimator = WidgetAnimationUtils.createBlurAnimation(mMarkTextView, 0, 20, 250);
                ValueAnimator fadeAnimator = WidgetAnimationUtils.createFadeAnimation(mMarkTextView, 1f, 0.0f, 250);
                stopAnimator(mMarkEnableAnimatorSet);
                mMarkEnableAnimatorSet = new AnimatorSet();
                mMarkEnableAnimatorSet.playTogether(blurAnimator, fadeAnimator);
                mMarkEnableAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mMarkTextView.setVisibility(View.INVISIBLE);
                    }
                });
                mMarkEnableAnimatorSet.start();
            } else {
                mMarkTextView.setVisibility(View.INVISIBLE);
            }
            // Without effects the text is simply hidden, with no blur or fade.
            mTimeView.setCenterTimePaintColor(0, 2);
        } else if (stateEnable == 0) {
            mMarkImageView.setAlpha(0.3f);
            mMarkTextView.setVisibility(View.VISIBLE);
            if (WidgetAnimationUtils.isEffectSupported()) {
                mMarkTextView.setAlpha(0.0f);
                stopAnimator(mMarkDisableAnimatorSet);
                mMarkDisableAnimatorSet = new AnimatorSet();
                ValueAnimator blurAnimator = WidgetAnimationUtils.createBlurAnimation(mMarkTextView, 20, 0, 250);
                ValueAnimator fadeAnimator = WidgetAnimationUtils.createFadeAnimation(mMarkTextView, 0.0f, 1f, 250);
                mMarkDisableAnimatorSet.playTogether(blurAnimator, fadeAnimator);
                mMarkDisableAnimatorSet.start();
            }
            mTimeView.setCenterTimePaintColor(2, 1);
        }
    }

    /**
     * Tells the widget provider whether this widget is visible.
     */
    private void noticeWidget(boolean visible, int widgetId) {
        Logit.d(TAG, "noticeWidget widgetId:" + mWidgetId + ",isVisible:" + visible);
        // An id of 0 or below, as before setWidgetId has run, sends nothing.
        if (mWidgetId <= 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.vivo.recordwidget.visible_or_invisible");
        intent.putExtra("isVisible", visible);
        intent.putExtra("widgetId", widgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(
                new ComponentName(mContext, RecordControlWidgetBlack.class));
        mContext.sendBroadcast(intent);
    }

    /**
     * Clears the three recording flags. mIsAnimCompelete is left unchanged, because a running save
     * sequence sets it when it ends.
     */
    private void resetFlag() {
        mStartRecord = false;
        mPauseRecord = false;
        mIsRecording = false;
    }

    /**
     * Second step of saving. It shows the saved page, announces the save when accessibility is
     * active, sets the file name, limits font scaling on the title and name, and styles the page.
     * The icon, title and name start at alpha 0 and then slide up 52 dp, 52 dp and 6 dp as they
     * fade in; when the set ends, handleFileNameAnimEnd begins the exit.
     */
    private void saveLayoutAnim(String paramString) {
        setDisplayedChild(FLIPPER_SAVE_LAYOUT_THREE);
        View view = getChildAt(FLIPPER_SAVE_LAYOUT_THREE);
        ImageView imageView = (ImageView) view.findViewById(2131297336);
        // talkBack saved audio file
        if (AccessibilityUtils.isAccessibilityActive(mContext)) {
            imageView.announceForAccessibility(mContext.getString(2131690609));
        }
        TextView textView1 = (TextView) view.findViewById(2131297650);
        this.mTvFileName = (TextView) view.findViewById(2131297647);
        // The name's view is kept in mTvFileName because handleFileNameAnimEnd animates it away
        // later.
        this.mTvFileName.setText(paramString);
        SystemFontScale.limitTextViewFontSize(mContext, textView1, 6);
        SystemFontScale.limitTextViewFontSize(mContext, mTvFileName, 4);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(view);
            imageView.setBackground(
                    DeformedManager.getInstance().getIconForeColorDrawable(mContext, 2131232021));
            imageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131232015));
            int iconForeColor = DeformedManager.getInstance().getIconForeColor();
            mTvFileName.setTextColor(iconForeColor);
            textView1.setTextColor(iconForeColor);
        } else {
            view.setBackgroundResource(2131232029);
            imageView.setBackgroundResource(2131232020);
            this.mTvFileName.setTextColor(getResources().getColor(2131101555, null));
            textView1.setTextColor(getResources().getColor(2131101562, null));
            WidgetUtils.setRtlBackground(mContext, imageView, 2131232020);
        }
        imageView.setScaleX(1.0f);
        imageView.setScaleY(1.0f);
        imageView.setAlpha(0.0f);
        textView1.setAlpha(0.0f);
        this.mTvFileName.setAlpha(0.0f);
        // The big timer may have been faded to 0 on page 1. Its alpha is restored while page 2 is
        // showing.
        mTimeView.setAlpha(1.0f);
        final TextView finalTextView1 = textView1;
        final ImageView finalImageView = imageView;
        AnimatorListenerAdapter animatorListenerAdapter =
                new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator param1Animator) {
                        // Runs once the saved page's last fade-in ends, and chains the exit and
                        // the return to page 0.
                        ControlWidgetFlipperBlack.this.handleFileNameAnimEnd(finalTextView1, finalImageView);
                    }
                };
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> set = new HashSet<>();
            set.add(WidgetAnimationUtils.createTranslationYAnimation(imageView, DensityUtils.dpToPx(mContext, 52.0F), 0.0F, 467));
            set.addAll(WidgetAnimationUtils.createVisibilityAnimations(imageView, true));
            set.add(WidgetAnimationUtils.createTranslationYAnimation(textView1, DensityUtils.dpToPx(mContext, 52.0F), 0.0F, 467));
            Set<ValueAnimator> saveSuccessAnimations = WidgetAnimationUtils.createVisibilityAnimations(textView1, true);
            // With icon colouring, each 250 ms animator in the title's visibility set is
            // retargeted to run from 0 to 0.5; the other animators keep their values.
            if (DeformedManager.getInstance().isIconColorEnabled()) {
                for (ValueAnimator animator : saveSuccessAnimations) {
                    if (animator.getDuration() == 250L) {
                        animator.setFloatValues(0.0f, 0.5f);
                    }
                }
            }
            set.addAll(saveSuccessAnimations);
            // The file name moves 6 dp starting at 233 ms and runs 485 ms, and its visibility
            // animators start at 415 ms. It therefore appears after the icon and title, which
            // start at 0 and slide for 467 ms.
            ValueAnimator fileNameTranslationYAnimation = WidgetAnimationUtils.createTranslationYAnimation(mTvFileName, DensityUtils.dpToPx(mContext, 6.0F), 0.0F, 485);
            fileNameTranslationYAnimation.setStartDelay(233);
            set.add(fileNameTranslationYAnimation);
            Set<ValueAnimator> fileNameVisibilityAnimations = WidgetAnimationUtils.createVisibilityAnimations(mTvFileName, true);
            for (ValueAnimator animator : fileNameVisibilityAnimations) {
                if (animator == null)  continue;
                animator.setStartDelay(415L);
            }
            set.addAll(fileNameVisibilityAnimations);
            stopAnimator(mSavelayoutAnimatorSet);
            mSavelayoutAnimatorSet = new AnimatorSet();
            mSavelayoutAnimatorSet.playTogether(set.toArray(new ValueAnimator[0]));
            mSavelayoutAnimatorSet.addListener(animatorListenerAdapter);
            mSavelayoutAnimatorSet.start();
        } else {
            // Fallback path: the icon and title use inflated sets, and the title picks a different
            // one with icon colouring. The file name slides 6 dp over 335 ms starting at 83 ms and
            // fades in over 335 ms starting at 265 ms. That fade carries the listener, so
            // handleFileNameAnimEnd starts at about 600 ms.
            AnimatorSet imageViewAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                    2130837646);
            imageViewAnimatorSet.setTarget(imageView);
            imageViewAnimatorSet.start();
            AnimatorSet iv0 = ((AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                    DeformedManager.getInstance().isIconColorEnabled()
                            ? 2130837647
                            : 2130837646));
            iv0.setTarget(textView1);
            iv0.start();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTvFileName, "translationY",
                    new float[]{ dp2Px(getContext(), 6), 0.0F }).setDuration(350L - 15L);
            objectAnimator.setStartDelay(100 - 17L);
            objectAnimator.start();
            objectAnimator = ObjectAnimator.ofFloat(mTvFileName, "alpha", new float[]{ 0.0F, 1.0F })
                    .setDuration(350L - 15L);
            objectAnimator.setStartDelay(265L);
            objectAnimator.addListener(animatorListenerAdapter);
            objectAnimator.start();
        }
    }

    /**
     * Paints the view flat with the widget back colour, only when icon colouring is on. A null
     * view or a colour of 0 leaves the current background in place.
     */
    private void setBackgroundColor(View view) {
        if (view == null || !DeformedManager.getInstance().isIconColorEnabled())
            return;
        int widgetBackColor = DeformedManager.getInstance().getWidgetBackColor();
        Logit.d(TAG, "setShapBackground:" + widgetBackColor);
        if (widgetBackColor != 0)
            view.setBackgroundColor(widgetBackColor);
    }

    /**
     * Starts the image's drawable when it implements Animatable, such as an animated vector
     * drawable. Other drawables are left as they are.
     */
    private void setImageViewAnim(ImageView img) {
        Drawable d = img.getDrawable();
        if (d instanceof android.graphics.drawable.Animatable) {
            ((android.graphics.drawable.Animatable) d).start();
        }
    }

    /**
     * Wraps one CountDownTimer of 20000 ms with 1000 ms ticks, whose only action is the broadcast
     * when it finishes. restart swaps in a new timer before starting it; cancel and start act on
     * whichever timer is current.
     */
    public class CountDownUtils {

        private CountDownTimer timer;

        public CountDownUtils() {
            createTimer();
        }

        public void cancel() {
            if (this.timer != null) {
                this.timer.cancel();
            }
        }

        /**
         * Called once by the constructor. It only builds the timer; nothing runs until start is
         * called.
         */
        public CountDownTimer createTimer() {
            this.timer = new CountDownTimer(
                    ControlWidgetFlipperBlack.COUNTDOWNTOTALTIME,
                    ControlWidgetFlipperBlack.COUNTDOWNSTEPTIME) {
                public void onFinish() {
                    sendCountDownBroadcast();
                }

                public void onTick(long param1Long) {
                }
            };
            return this.timer;
        }

        /**
         * The current timer is cancelled before it is replaced, so the old one cannot also finish
         * and broadcast. The new 20 s timer then starts through start().
         */
        public void restart() {
            cancel();
            CountDownUtils.this.timer = new CountDownTimer(
                    ControlWidgetFlipperBlack.COUNTDOWNTOTALTIME,
                    ControlWidgetFlipperBlack.COUNTDOWNSTEPTIME) {
                public void onFinish() {
                    sendCountDownBroadcast();
                }

                public void onTick(long param1Long) {
                }
            };
            start();
        }

        public void start() {
            if (this.timer != null) {
                this.timer.start();
            }
        }
    }

    /**
     * Puts page 1 directly into a recording state without transitions. It caches every
     * recording-page view, styles them, shows page 1, and sets the record button icon for running
     * (start true) or paused. With isTimeViewShow, the big timer shows recordFileTime and the
     * icon, with a running or paused background, replaces the small timer. Otherwise the waveform,
     * masks and small timer are shown, and the small timer gets the time. A missing recordFileTime
     * reads as 0.
     */
    private void setRecordState(Bundle bundle, boolean start) {
        // Set first, so that a later saveFlipperLayout runs the save sequence for this recording.
        mIsRecording = true;
        long time = bundle.getLong("recordFileTime");
        boolean timeViewShow = bundle.getBoolean("isTimeViewShow", false);
        final View view = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        mMarkImageView = view.findViewById(2131296951);
        mMarkTextView = view.findViewById(2131297655);
        mReocordImageView = view.findViewById(2131297211);
        mSaveImageView = view.findViewById(2131297338);
        mRecordViewBlack = view.findViewById(2131297286);
        mLeftMaskBlack = view.findViewById(2131296869);
        mRightMaskBlack = view.findViewById(2131297316);
        mTimeView = view.findViewById(2131297850);
        mTimeViewTopRight = view.findViewById(2131297672);
        mAfterTwentySecondsImageview = view.findViewById(2131296353);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(view);
            setBackgroundColor(mRecordViewBlack);
            mLeftMaskBlack.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext,
                    2131231592));
            mRightMaskBlack.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext,
                    2131232014));
            mMarkImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231622));
            mSaveImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131232018));
            mReocordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231993));
        } else {
            view.setBackgroundColor(mTitleColorBlack);
            mRecordViewBlack.setBackgroundColor(getResources().getColor(2131101567, null));
            mLeftMaskBlack.setBackgroundResource(2131231591);
            mRightMaskBlack.setBackgroundResource(2131232013);
            mMarkImageView.setBackgroundResource(2131231621);
            mSaveImageView.setBackgroundResource(2131232017);
            WidgetUtils.setRtlBackground(mContext, mMarkImageView, 2131231621);
            WidgetUtils.setRtlBackground(mContext, mSaveImageView, 2131232017);
            mReocordImageView.setBackgroundResource(2131231992);
        }
        setDisplayedChild(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        if (start) {
            if (LocaleUtils.isChineseLanguage()) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mReocordImageView.setImageDrawable(
                            DeformedManager.getInstance().getIconForeColorDrawable(
                                    mContext, 2131231971));
                } else {
                    mReocordImageView.setImageResource(2131231964);
                }
            } else {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mReocordImageView.setImageDrawable(
                            DeformedManager.getInstance().getIconForeColorDrawable(
                                    mContext, 2131231971));
                } else {
                    mReocordImageView.setBackgroundResource(2131231992);
                    mReocordImageView.setImageResource(2131231970);
                }
            }
        } else {
            if (LocaleUtils.isChineseLanguage()) {

                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    if (LocaleUtils.isTraditionalChinese()) {
                        mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231521));
                    } else {
                        mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                                2131231520));
                    }
                } else {
                    if (LocaleUtils.isTraditionalChinese()) {
                        mReocordImageView.setImageResource(2131231519);
                    } else {
                        mReocordImageView.setImageResource(2131231518);
                    }
                }
            } else {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                            2131231973));
                } else {
                    mReocordImageView.setBackgroundResource(2131231992);
                    mReocordImageView.setImageResource(2131231972);
                }
            }
        }
        if (timeViewShow) {
            mTimeView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the small timer's space in the layout while the
            // icon is shown.
            mTimeViewTopRight.setVisibility(View.INVISIBLE);
            mAfterTwentySecondsImageview.setVisibility(View.VISIBLE);
            mRecordViewBlack.setVisibility(View.GONE);
            mLeftMaskBlack.setVisibility(View.GONE);
            mRightMaskBlack.setVisibility(View.GONE);
            mTimeView.setCurrentTime(time);
            if (start) {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mAfterTwentySecondsImageview.setBackground(DeformedManager.getInstance().getIconForeColorDrawable((mContext),
                            2131231370));
                } else {
                    mAfterTwentySecondsImageview.setBackgroundResource(2131232234);
                }
            } else {
                if (DeformedManager.getInstance().isIconColorEnabled()) {
                    mAfterTwentySecondsImageview.setBackground(DeformedManager.getInstance().getIconForeColorDrawable((mContext),
                            2131231371));
                } else {
                    mAfterTwentySecondsImageview.setBackgroundResource(2131232233);
                }
            }
        } else {
            mAfterTwentySecondsImageview.setVisibility(View.GONE);
            mRecordViewBlack.setVisibility(View.VISIBLE);
            mLeftMaskBlack.setVisibility(View.VISIBLE);
            mRightMaskBlack.setVisibility(View.VISIBLE);
            mTimeViewTopRight.setVisibility(View.VISIBLE);
            mTimeView.setVisibility(View.GONE);
            mTimeViewTopRight.setCurrentTime(time);
        }
    }

    /**
     * Replaces the view's background with a new GradientDrawable filled with the widget back
     * colour. This happens only with icon colouring on and a colour other than 0; a null view is
     * ignored.
     */
    private void setShapBackground(View view) {
        if (view == null || !DeformedManager.getInstance().isIconColorEnabled())
            return;
        int widgetColor = DeformedManager.getInstance().getWidgetBackColor();
        Logit.d(TAG, "setShapBackground:" + widgetColor);
        if (widgetColor != 0) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(widgetColor);
            view.setBackground(shape);
        }
    }

    /**
     * Puts page 1 into big-timer mode. It looks up and styles the controls and record button and
     * caches the mode views, then fades out the waveform, masks and small timer while the big
     * timer and icon fade in. Page 1 is shown at the end of the set, or at once in the fallback.
     * Unlike setTimeView, it does not check which mode is currently visible.
     */
    private void showTimeViewLayout() {
        View view = getChildAt(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        mMarkImageView = view.findViewById(2131296951);
        mMarkTextView = view.findViewById(2131297655);
        mReocordImageView = view.findViewById(2131297211);
        mSaveImageView = view.findViewById(2131297338);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(view);
            mMarkImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231622));
            mSaveImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131232018));
            mReocordImageView.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231993));
            mReocordImageView.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231971));
        } else {
            view.setBackgroundResource(2131232029);
            mMarkImageView.setBackgroundResource(2131231621);
            mSaveImageView.setBackgroundResource(2131232017);
            WidgetUtils.setRtlBackground(mContext, mMarkImageView, 2131231621);
            WidgetUtils.setRtlBackground(mContext, mSaveImageView, 2131232017);
            if (LocaleUtils.isChineseLanguage()) {
                mReocordImageView.setImageResource(2131231964);
            } else {
                mReocordImageView.setImageResource(2131231964);
            }
        }
        mRecordViewBlack = view.findViewById(2131297286);
        mLeftMaskBlack = view.findViewById(2131296869);
        mRightMaskBlack = view.findViewById(2131297316);
        mTimeView = view.findViewById(2131297850);
        mTimeViewTopRight = view.findViewById(2131297672);
        mAfterTwentySecondsImageview = view.findViewById(2131296353);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setBackgroundColor(mRecordViewBlack);
            mAfterTwentySecondsImageview.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231370));
            mLeftMaskBlack.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext,
                    2131231592));
            mRightMaskBlack.setBackground(DeformedManager.getInstance().getIconBackColorDrawable(mContext,
                    2131232014));
        } else {
            mAfterTwentySecondsImageview.setBackgroundResource(2131232234);
            mLeftMaskBlack.setBackgroundResource(2131231591);
            mRightMaskBlack.setBackgroundResource(2131232013);
        }
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> set = new HashSet<>();
            set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRecordViewBlack, false));
            set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mLeftMaskBlack, false));
            set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mRightMaskBlack, false));
            set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeView, true));
            set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mTimeViewTopRight, false));
            set.addAll(WidgetAnimationUtils.createVisibilityAnimations(mAfterTwentySecondsImageview, true));
            stopAnimator(mShowTimeViewLayoutAnimatorSet);
            mShowTimeViewLayoutAnimatorSet = new AnimatorSet();
            mShowTimeViewLayoutAnimatorSet.playTogether(set.toArray(new ValueAnimator[0]));
            mShowTimeViewLayoutAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Both incoming views start at alpha 0, so their fade-in begins from
                    // transparent.
                    mTimeView.setVisibility(View.VISIBLE);
                    mTimeView.setAlpha(0.0f);
                    mAfterTwentySecondsImageview.setVisibility(View.VISIBLE);
                    mAfterTwentySecondsImageview.setAlpha(0.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The outgoing views are hidden and their alpha reset to 1, so they are opaque
                    // when resetTimeView shows them again.
                    mRecordViewBlack.setVisibility(View.GONE);
                    mRecordViewBlack.setAlpha(1.0f);
                    mLeftMaskBlack.setVisibility(View.GONE);
                    mLeftMaskBlack.setAlpha(1.0f);
                    mRightMaskBlack.setVisibility(View.GONE);
                    mRightMaskBlack.setAlpha(1.0f);
                    mTimeViewTopRight.setVisibility(View.INVISIBLE);
                    mTimeViewTopRight.setAlpha(1.0f);
                    setDisplayedChild(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
                }
            });
            mShowTimeViewLayoutAnimatorSet.start();
        } else {
            mRecordViewBlack.setVisibility(View.GONE);
            mLeftMaskBlack.setVisibility(View.GONE);
            mRightMaskBlack.setVisibility(View.GONE);
            mTimeView.setVisibility(View.VISIBLE);
            mTimeViewTopRight.setVisibility(View.INVISIBLE);
            mAfterTwentySecondsImageview.setVisibility(View.VISIBLE);
            setDisplayedChild(FLIPPER_PALY_OR_PAUSE_LAYOUT_TWO);
        }
    }

    /**
     * Begins a recording from page 0. It clears the pending start, sets mIsRecording, swaps the
     * start button to its recording image and plays its inflated animation, and fades out the two
     * side views over 250 ms or through an effect set. waveAnimListener on that fade then brings
     * in page 1. It runs directly from startRecording, or from the end of the save sequence when
     * the start was deferred.
     */
    private void startRecordingLayout() {
        Logit.d(TAG, "initFirstLayout");
        mStartRecord = false;
        mIsRecording = true;
        View view = getChildAt(FLIPPER_INITLAYOUT_ONE);
        ImageView iv = view.findViewById(2131297470);
        ImageView iv0 = view.findViewById(2131296855);
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            iv.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231993));
            iv.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231978));
            iv.setImageResource(2131231978);
            iv0.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231589));
            setShapBackground(view);
        } else {
            iv.setImageResource(2131231976);
            iv.setBackgroundResource(2131231992);
            view.setBackgroundResource(2131232029);
            iv0.setBackgroundResource(2131231588);
        }
        final View leftStatemImg = getChildAt(FLIPPER_INITLAYOUT_ONE)
                .findViewById(2131296855);
        final View saveImg = getChildAt(FLIPPER_INITLAYOUT_ONE)
                .findViewById(2131297284);
        if (WidgetAnimationUtils.isEffectSupported()) {
            Set<Animator> animatorSet = new HashSet<>();
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(leftStatemImg, false));
            animatorSet.addAll(WidgetAnimationUtils.createVisibilityAnimations(saveImg, false));
            stopAnimator(mStartRecordingLayoutAnimatorSet);
            mStartRecordingLayoutAnimatorSet = new AnimatorSet();
            mStartRecordingLayoutAnimatorSet.playTogether(animatorSet.toArray(new Animator[0]));
            mStartRecordingLayoutAnimatorSet.addListener(waveAnimListener);
            mStartRecordingLayoutAnimatorSet.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(leftStatemImg, "alpha",
                    new float[]{ 1.0F, 0.0F }).setDuration(250L);
            objectAnimator.start();
            objectAnimator = ObjectAnimator.ofFloat(saveImg, "alpha",
                    new float[]{ 1.0F, 0.0F }).setDuration(250L);
            objectAnimator.addListener(waveAnimListener);
            objectAnimator.start();
        }
        // The new button image is started if it is animatable, then the inflated button animation
        // runs on the same view.
        setImageViewAnim(iv);
        AnimatorSet animatorSet =
                (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                        2130837648);
        animatorSet.setTarget(iv);
        animatorSet.start();
    }

    private void stopAnimator(AnimatorSet animatorSet) {
        // Only a running set is touched. Listeners are removed before cancel because cancel calls
        // onAnimationEnd, and these end handlers switch pages and change visibilities. A set that
        // has finished, or was never created, is left as it is.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    /**
     * Called from worker-thread tasks on attach and detach and from the service disconnect
     * callback. Synchronization keeps the flag check and the reset together. mIsBind is cleared in
     * finally, so even an unbind that throws leaves the flag false and a later bind can try again.
     */
    private synchronized void unbindWidgetService() {
        if (mIsBind) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Logit.e(TAG, "Service already unbound or not registered", e);
            } finally {
                mIsBind = false;
            }
            Logit.d(TAG,"unbindWidgetService");
        }
    }

    /**
     * Binds to the recorder's widget service by explicit class name with BIND_AUTO_CREATE, which
     * creates the service if it is not running. mIsBind takes bindService's result, so a failed
     * bind leaves it false and the next call tries again.
     */
    private void bindWidgetService() {
        if (!mIsBind) {
            Intent intent = new Intent();
            intent.setClassName("com.android.bbksoundrecorder", "com.vivo.recorderwidget.WidgetService");
            intent.setAction("com.vivo.recorderwidget.widgetservice.bind");
            mIsBind = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Logit.d(TAG,"bindWidgetService is   "+ mIsBind);
        }
    }
}
