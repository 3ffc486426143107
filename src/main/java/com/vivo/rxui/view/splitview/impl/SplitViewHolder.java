/*
 * Runs a two-pane screen built from the split_view layout: a main pane, a content pane, a split
 * line between them, a mask over each pane and a fragment mask inside the content pane. The host
 * passes its width to layoutContentWidth, which builds a WidthParam from that width, the line
 * width and the current proportion, then sizes and places both panes according to the split,
 * full-mode and main-full-mode flags. Mode methods such as enterFullMode, showFocusMainAnimated
 * and doSplitShow flip one flag and then either animate or snap the panes, reading the last stored
 * WidthParam. Line moves and mask fades go through a StatusBarSplitView created from the XML
 * attributes, and AnimatorDriver instances produce the animated values. Line dragging is
 * enterDrag2, then repeated onSplitDrag calls, then exitDrag2; each drag step turns a distance
 * into a new proportion and lays the panes out again.
 */
package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.responsivecore.DisplayManager2;
import com.vivo.rxui.view.base.AnimationListener;
import com.vivo.rxui.view.base.BaseViewHolder2;
import animation2.AnimationCallbackState;
import animation2.AnimationWrapper;
import animation2.AnimatorDriver;
import app.util2.DensityUtils;
import app.util2.SpUtils;
import app.util2.UiUtils;
import app.util2.VLogUtils2;
import ui.ActionCallback;
import ui.ContentViewCallback;
import ui.IndexCallback;
import ui.ScaleAdapter;

/**
 * This is not a View. It sizes panes by writing LayoutParams widths and X positions. The host must
 * call layoutContentWidth or updateContentWidth with a real width first, because the non-animated
 * mode switches and showFocusMainAnimated do nothing while mWidthParam is null.
 */
public class SplitViewHolder implements BaseViewHolder2 {

    /**
     * An instance field, not static, so each holder carries its own copy of this log tag.
     */
    private final String TAG = "SplitViewHolder";

    /**
     * The same listener is set on both pane masks and is passed to StatusBarSplitView. A click
     * reaches the caller's listener only when setEditMaskParam left the masks clickable and
     * setMaskClickListener supplied a listener; otherwise the click is only logged.
     */
    private View.OnClickListener mMaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VLogUtils2.debugIfEnabled(TAG, "maskClick v :" + v);
            if (mMaskClickable && mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    };
    private Context mContext;
    /**
     * When a non-null parent is given, LayoutInflater.inflate with attachToRoot true returns that
     * parent, not the root of split_view. Every findViewById in createView therefore searches from
     * the parent down.
     */
    public View mRootView;
    private View mContentView;
    /**
     * Width and X of this pane are rewritten by each layout and mode method. In main-full mode it
     * spans the whole width; in full mode it is pushed off screen.
     */
    public RelativeLayout mMainLayout;
    public View mMainLayoutMask;
    public FrameLayout mMainContainer;
    public View mMainMask;
    public SplitLineView mSplitLine;
    /**
     * Besides the content container, this pane also holds mFragmentMask, which createView adds as
     * its last child.
     */
    public RelativeLayout mContentLayout;
    public FrameLayout mContentContainer;
    /**
     * Holds the single view passed to setContentView. showEmptyContainer and hideEmptyContainer
     * toggle its visibility.
     */
    public LinearLayout mEmptyContainer;
    public View mContentMask;
    /**
     * Created in code rather than in the layout, and handed the StatusBarSplitView once
     * initViewArray has built one.
     */
    private FragmentMaskView mFragmentMask;
    /**
     * Receives 1 when focus moves to the main pane and 2 when it moves to the content pane, from
     * updateFocusMain through dispatchFocusTypeChange.
     */
    private IndexCallback mFocusListener;
    //================================================
    private Drawable mSplitLineDrawable;
    /**
     * Width of the line in pixels. It is forced to 0 when the line is declared GONE, and it is the
     * line width passed to every WidthParam built here.
     */
    private int mSplitLineWidth;
    /**
     * Raw visibility from XML. A GONE value also collapses the line width to 0 in initViewArray.
     */
    private int mSplitLineVisibility;

    private Drawable mMaskMainDrawable;
    /**
     * Applied to no view. Together with mMaskVisible it decides whether enterEditContent and
     * exitEditContent do anything.
     */
    private int mMaskMainVisibility;

    private Drawable mMaskContentDrawable;
    /**
     * Applied to no view. Together with mMaskVisible it gates enterEditMain and exitEditMain.
     */
    private int mMaskContentVisibility;

    /**
     * Stays null unless the constructor received a non-null AttributeSet. Most public methods
     * dereference it without a check, so a holder built without attributes cannot run them.
     */
    private StatusBarSplitView mStatusBarSplitView;

    //=======================动画===================================
    private PathInterpolator mDefaultInterpolator;
    /**
     * Each PathInterpolator takes the two inner control points of a cubic Bezier running from
     * (0,0) to (1,1), so every curve here maps 0 to 0 and 1 to 1.
     */
    private PathInterpolator mEnterInterpolator;
    private PathInterpolator mFadeInterpolator;

    /**
     * Public so other classes can read them. showFocusMainAnimated uses these four for the close
     * and show slides of each pane while unsplit.
     */
    public PathInterpolator mMainCloseInterpolator;
    public PathInterpolator mContentCloseInterpolator;
    public PathInterpolator mMainShowInterpolator;
    public PathInterpolator mContentShowInterpolator;

    private PathInterpolator mAlphaInterpolator;
    private LinearInterpolator mLinearInterpolator;
    //===================================================
    private boolean mFullModeAnimationing = false;
    /**
     * Set in onAnimationStart of the focus slides. The unsplit focus slide ignores update frames
     * while it is false, so frames delivered before the start callback move nothing.
     */
    private boolean mFocusAnimationing = false;
    /**
     * True while both panes are shown side by side. Changed by updateSplitState and
     * applySplitState.
     */
    private boolean mSplitState = false;
    /**
     * Starts true. A first request to focus the main pane is therefore a no-op that only reports
     * visibility through the callback.
     */
    private boolean mFocusMain = true;
    /**
     * Content-full mode: the content pane spans the width and the main pane and line are pushed
     * off screen.
     */
    private boolean mFullMode = false;
    /**
     * Main-full mode: the main pane spans the width and the content pane and line are pushed off
     * screen. It only has an effect while split.
     */
    private boolean mMainFullMode = false;

    /**
     * Both values are written only by setEditMaskParam. The clickable flag gates
     * mMaskClickListener; the visible flag gates the four edit methods.
     */
    private boolean mMaskClickable = true;
    private boolean mMaskVisible = true;

    /**
     * mMainAnimation fades the main-pane mask for the edit methods. mFocusModeAnimation drives the
     * unsplit focus slide. Each start is preceded by release so that two fades never overlap.
     */
    private AnimatorDriver mMainAnimation = new AnimatorDriver();
    private AnimatorDriver mFadeAnimation = new AnimatorDriver();
    private AnimatorDriver mFullModeAnimation = new AnimatorDriver();
    private AnimatorDriver mFocusModeAnimation = new AnimatorDriver();

    /**
     * Set through setMaskClickListener. It is called only through mMaskClickListener.
     */
    private View.OnClickListener mClickListener;
    //负责页面的适配参数
    private WidthParam mWidthParam;
    //负责拖拽的Scale
    private ScaleAdapter mSplitProportion;
    /**
     * Null until checkResponseStrategy runs. It is passed to computeScale whenever no dragged
     * scale is in effect.
     */
    private DeviceInfo2 mDeviceInfo;

    /**
     * True only when splitLineDrag is set in XML and, on a tablet, padSplitLineDrag is not false.
     */
    private boolean mCanDragLine;
    /**
     * When both this and line dragging are on, initViewArray seeds the proportion adapter with the
     * value saved under key_rxui_splitview_proportion.
     */
    private boolean mRecordDrag;
    /**
     * Last offset given to onMainMove. resetMainMove snaps the main pane back only while it is
     * above 0.
     */
    private float mMainMoveOffset = 0f;
    /**
     * Read once in createView. The drag math in onSplitDrag and calcOverDragProportion calls
     * UiUtils.isRtl() on every call instead.
     */
    private boolean mRtlLayout = false;
    //===================拖动比例定制===================
    private float mEnterDragSplitLineX = 0f;
    /**
     * Main pane width at the moment a drag begins. It is the baseline that computeRatio turns a
     * drag distance into a proportion from, so enterDrag2 or getDragOffsetToLimit must set it
     * first.
     */
    private int mEnterDragMainWidth = 0;

    /**
     * Both stay 0 unless line dragging is enabled, because only then does initSplitProportionRange
     * run. With both at 0, any positive proportion counts as out of range and
     * getClampedSplitProportion returns 0.
     */
    private float mMinSplitProportion = 0.0f;
    private float mMaxSplitProportion = 0.0f;
    /**
     * Receives full-mode and main-full-mode progress from the two dispatch helpers. It may be
     * null.
     */
    private SplitProgressListener mSplitListener;

    /**
     * createView must run before initViewArray, because the attribute pass styles mSplitLine, both
     * masks and mFragmentMask, which createView looks up or creates.
     */
    public SplitViewHolder(Context context, ViewGroup parent, AttributeSet attributeSet) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.split_view, parent, true);
        this.mContext = context;
        createView();
        initViewArray(attributeSet);
    }

    /**
     * Returns true only on a real change. It then reports 1 for main or 2 for content, so callers
     * can skip relayout when the requested pane is already focused.
     */
    private boolean updateFocusMain(boolean typeMain) {
        if (mFocusMain != typeMain) {
            VLogUtils2.debugIfEnabled(TAG, "updateFocus mFocusMain :" + mFocusMain + ", to " + typeMain);
            mFocusMain = typeMain;
            if (mFocusMain) {
                dispatchFocusTypeChange(1);
            } else {
                dispatchFocusTypeChange(2);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callers do all of their work only when this returns true, so a repeated enterFullMode or
     * exitFullMode call is ignored.
     */
    private boolean updateFullMode(boolean fullMode) {
        if (mFullMode != fullMode) {
            VLogUtils2.debug(TAG, "updateFullMode mFullMode :" + mFullMode + ", to " + fullMode);
            mFullMode = fullMode;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the flag even when the holder is not split. exitMainFullMode and enterMainFullMode
     * then change only the flag and log.
     */
    private boolean updateMainFullMode(boolean fullMode) {
        if (mMainFullMode != fullMode) {
            VLogUtils2.debug(TAG, "updateMainFullMode mMainFullMode :" + mMainFullMode + ", to " + fullMode);
            mMainFullMode = fullMode;
            return true;
        } else {
            return false;
        }
    }

    /**
     * doSplitShow and doSplitHide rely on this returning false to stay idempotent: a second show
     * or hide leaves the layout untouched.
     */
    private boolean updateSplitState(boolean split) {
        if (mSplitState != split) {
            VLogUtils2.debugIfEnabled(TAG, "updateSplitState from :" + mSplitState + ", to " + split);
            mSplitState = split;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the proportions a drag may reach. On a phone a proportion of 1.6 exceeds the 1.5
     * maximum and 0.6 falls below 0.6666; on a tablet both lie inside 0.5 to 2.0.
     */
    private void initSplitProportionRange() {
        //pad可以拖动的范围变大
        if (TextUtils.equals("tablet", DisplayManager2.getInstance().getFeatureType())) {
            mMinSplitProportion = 0.5f;
            mMaxSplitProportion = 2.0f;
        } else {
            mMinSplitProportion = 0.6666f;
            mMaxSplitProportion = 1.5f;
        }

        VLogUtils2.debug(TAG, "initSplitProportionRange minSplitProportion : " + mMinSplitProportion + " , maxSplitProportion : " + mMaxSplitProportion);
    }

    /**
     * Does nothing without an AttributeSet. In that case mStatusBarSplitView and mSplitProportion
     * stay null and getSplitProportion2 falls back to 1.0.
     */
    private void initViewArray(AttributeSet attributeSet) {
        if (attributeSet != null && mContext != null) {
            // Reads the SplitViewAttr styleable with no default style attribute or resource, so
            // only values written on the view's XML tag count.
            TypedArray typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.SplitViewAttr, 0, 0);
            mSplitLineDrawable = typedArray.getDrawable(R.styleable.SplitViewAttr_splitLineColor);
            if (mSplitLineDrawable != null) {
                mSplitLine.setLineBackground(mSplitLineDrawable);
            } else {
                // The fallback line color is the D9D9D9 color resource, used when splitLineColor
                // is absent.
                mSplitLine.setLineBackground(new ColorDrawable(mContext.getResources().getColor(R.color.D9D9D9)));
            }
            // Falls back to 2 pixels when splitLineWidth is absent. The value is the raw pixel
            // size returned by getDimensionPixelSize.
            mSplitLineWidth = typedArray.getDimensionPixelSize(R.styleable.SplitViewAttr_splitLineWidth, 2);
            mSplitLine.setLineWidth(mSplitLineWidth);
            mSplitLineVisibility = typedArray.getInt(R.styleable.SplitViewAttr_splitLineVisibility, View.VISIBLE);
            // A GONE line also gets a layout width of 0 and mSplitLineWidth 0, so every later
            // WidthParam leaves no gap between the panes. INVISIBLE still keeps its width.
            if (mSplitLineVisibility == View.GONE) {
                ViewGroup.LayoutParams params = mSplitLine.getLayoutParams();
                params.width = 0;
                mSplitLineWidth = 0;
                mSplitLine.setLayoutParams(params);
                mSplitLine.setVisibility(View.GONE);
            } else {
                mSplitLine.setVisibility(mSplitLineVisibility);
            }
            mMaskMainDrawable = typedArray.getDrawable(R.styleable.SplitViewAttr_maskMainColor);
            if (mMaskMainDrawable != null) {
                mMainMask.setBackground(mMaskMainDrawable);
            } else {
                mMainMask.setBackgroundColor(mContext.getResources().getColor(R.color.default_side_mask));
            }
            // Stored only and not applied to mMainMask. The mask's own visibility comes from the
            // StatusBarSplitView calls made by the edit methods.
            mMaskMainVisibility = typedArray.getInt(R.styleable.SplitViewAttr_maskMainVisibility, View.VISIBLE);

            mMaskContentDrawable = typedArray.getDrawable(R.styleable.SplitViewAttr_maskContentColor);

            if (mMaskContentDrawable != null) {
                mContentMask.setBackground(mMaskContentDrawable);
            } else {
                mContentMask.setBackgroundColor(mContext.getResources().getColor(R.color.default_side_mask));
            }
            mMaskContentVisibility = typedArray.getInt(R.styleable.SplitViewAttr_maskContentVisibility, View.VISIBLE);

            //记录横竖屏分屏是否开启
            boolean landscapeSplit = typedArray.getBoolean(R.styleable.SplitViewAttr_landscapeSplit, false);
            // The split flags, proportions and strategy name are not used directly here. They feed
            // the StrategyParams builder below and the log line.
            boolean padSplit = typedArray.getBoolean(R.styleable.SplitViewAttr_padSplit, false);
            float portraitSplitProportion = typedArray.getFloat(R.styleable.SplitViewAttr_portraitSplitProportion, 1.00f);
            float landscapeSplitProportion = typedArray.getFloat(R.styleable.SplitViewAttr_landscapeSplitProportion, 1.00f);
            String splitStrategy = typedArray.getString(R.styleable.SplitViewAttr_splitStrategy);
            boolean statusBarSplitView = typedArray.getBoolean(R.styleable.SplitViewAttr_statusBarSplitView, false);

            // The status bar helper wraps the same line and masks created by createView and shares
            // the mask click listener, so styling and clicks act on the same views.
            mStatusBarSplitView = new StatusBarSplitView(mContext, mSplitLine, mContentMask, mMainMask, mMainLayoutMask, statusBarSplitView, mMaskClickListener);
            mFragmentMask.setStatusBarSplitView(mStatusBarSplitView, this);
            mCanDragLine = typedArray.getBoolean(R.styleable.SplitViewAttr_splitLineDrag, false);
            // Defaults to the splitLineDrag value, so on a tablet dragging stays on unless
            // padSplitLineDrag is explicitly false.
            boolean canDragInPad = typedArray.getBoolean(R.styleable.SplitViewAttr_padSplitLineDrag, mCanDragLine);
            if (mCanDragLine) {
                //pad可以拖动
                if (TextUtils.equals("tablet", DisplayManager2.getInstance().getFeatureType())) {
                    mCanDragLine = mCanDragLine && canDragInPad;
                }
                //拖动比例范围
                initSplitProportionRange();
            }
            // Sets drag ability on the line that the status bar helper exposes, which is the line
            // the touch and drag methods query.
            mStatusBarSplitView.getSplitLine().setCanDragLine(mCanDragLine);
            mRecordDrag = typedArray.getBoolean(R.styleable.SplitViewAttr_recordDrag, false);
            // Recycles the TypedArray after the last attribute read. Nothing after this line reads
            // typedArray.
            typedArray.recycle();
            VLogUtils2.debug(TAG, "initViewArray lineVisible : " + mSplitLineVisibility
                    + " ,lineWidth : " + mSplitLineWidth
                    + ",  ,lineVisible : " + mSplitLineVisibility
                    + ", maskMainVisibility : " + mMaskMainVisibility
                    + ", maskContentVisibility : " + mMaskContentVisibility
                    + " , mLandscapeSplit:" + landscapeSplit
                    + " , mPadSplit:" + padSplit
                    + " , portraitSplitProportion:" + portraitSplitProportion
                    + " , landscapeSplitProportion:" + landscapeSplitProportion
                    + ",splitStrategy:" + splitStrategy
                    + ",statusBar:" + statusBarSplitView
                    + ",canDragLine:" + mCanDragLine
            );
            // The offset stays 0 unless both line dragging and drag recording are on; then it is
            // the saved float, with 0 when nothing was saved.
            float offset = 0.0f;
            if (mCanDragLine && mRecordDrag) {
                offset = SpUtils.getPreference("key_rxui_splitview_proportion", Float.valueOf(0.0f), mContext).floatValue();
            }
            // Every XML split value is handed to the builder, and the built ScaleAdapter becomes
            // the source of getSplitProportion2. The drag flag and saved offset go in alongside
            // the ratios.
            mSplitProportion = new StrategyParams()
                    .setResizable(landscapeSplit)//横屏
                    .setEnabled(padSplit)
                    .setMinWidth(landscapeSplitProportion)
                    .setSplitRatio(portraitSplitProportion)
                    .setStrategyClassName(splitStrategy)
                    .setReversed(mCanDragLine)
                    .setOffset(offset)
                    .build();
            // In status bar split mode the helper owns its own line and masks, so the same
            // drawable, width, visibility and fallback colors are copied onto them.
            if (mStatusBarSplitView.isSplitMode()) {
                if (mSplitLineDrawable != null) {
                    mStatusBarSplitView.getSplitLine().setLineBackground(mSplitLineDrawable);
                } else {
                    mStatusBarSplitView.getSplitLine().setLineBackground(new ColorDrawable(mContext.getResources().getColor(R.color.D9D9D9)));
                }
                mStatusBarSplitView.getSplitLine().setLineWidth(mSplitLineWidth);
                mStatusBarSplitView.getSplitLine().setVisibility(mSplitLineVisibility);

                if (mMaskMainDrawable != null) {
                    mStatusBarSplitView.getMainMask().setBackground(mMaskMainDrawable);
                } else {
                    mStatusBarSplitView.getMainMask().setBackgroundColor(mContext.getResources().getColor(R.color.default_side_mask));
                }
                if (mMaskContentDrawable != null) {
                    mStatusBarSplitView.getContentMask().setBackground(mMaskContentDrawable);
                } else {
                    mStatusBarSplitView.getContentMask().setBackgroundColor(mContext.getResources().getColor(R.color.default_side_mask));
                }
            }
        }
    }

    /**
     * Skips everything when inflation produced no root, which leaves every view field null.
     */
    private void createView() {
        VLogUtils2.debugIfEnabled(TAG, "SplitViewHolder createView root:"
                + mRootView);
        if (mRootView != null) {
            mMainLayout = (RelativeLayout) mRootView.findViewById(R.id.main_layout);
            mMainLayoutMask = (View) mRootView.findViewById(R.id.main_layout_mask);
            mMainContainer = (FrameLayout) mRootView.findViewById(R.id.main_container);
            mMainMask = mRootView.findViewById(R.id.main_mask);
            mSplitLine = (SplitLineView) mRootView.findViewById(R.id.split_line);
            mContentLayout = (RelativeLayout) mRootView.findViewById(R.id.content_layout);
            mContentContainer = (FrameLayout) mRootView.findViewById(R.id.content_container);
            mEmptyContainer = (LinearLayout) mRootView.findViewById(R.id.empty_container);
            mContentMask = mRootView.findViewById(R.id.content_mask);

            // Both start visible. applySplitState and layoutContentWidth hide whichever pane the
            // current mode does not show.
            mMainLayout.setVisibility(View.VISIBLE);
            mSplitLine.setVisibility(View.VISIBLE);
            // Both masks share one listener, so the caller cannot tell from the listener alone
            // which pane was tapped, except through the view argument.
            mMainMask.setOnClickListener(mMaskClickListener);
            mContentMask.setOnClickListener(mMaskClickListener);
            mDefaultInterpolator = new PathInterpolator(0.36f, 0.3f, 0.1f, 1.0f);
            mEnterInterpolator = new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);
            mFadeInterpolator = new PathInterpolator(0.33f, 0, 0.67f, 1.0f);

            mContentShowInterpolator = new PathInterpolator(0.19f, 0.14f, 0.25f, 1.0f);
            mMainShowInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

            mMainCloseInterpolator = new PathInterpolator(0.31f, 0.31f, 0.3f, 1.0f);
            mContentCloseInterpolator = new PathInterpolator(0.44f, 0.35f, 0.43f, 1.0f);

            mAlphaInterpolator = new PathInterpolator(0.3f, 0, 0.3f, 1.0f);
            mLinearInterpolator = new LinearInterpolator();
            // The fragment mask fills the content pane, cannot take focus, and is added as the
            // last child so it draws above the pane's other children. It starts GONE through
            // setCurVisibility.
            mFragmentMask = new FragmentMaskView(mRootView.getContext());
            mFragmentMask.setId(R.id.tag_rxui_fragment_mask_view);
            mFragmentMask.setBackgroundResource(R.color.default_fragment_mask);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFragmentMask.setLayoutParams(lp);
            mFragmentMask.setFocusableInTouchMode(false);
            mFragmentMask.setFocusable(false);
            mContentLayout.addView(mFragmentMask);
            mFragmentMask.setCurVisibility(View.GONE);

            mRtlLayout = UiUtils.isRtl();
        }
    }

    /**
     * Logs only on a real change. The flag also gates update frames in showFocusMainAnimated.
     */
    private void setFocusAnimating(boolean start) {
        if (mFocusAnimationing != start) {
            VLogUtils2.debug(TAG, "setFocusAnimationing from :" + mFocusAnimationing + ", to " + start);
            mFocusAnimationing = start;
        }
    }

    /**
     * Shared by the full-mode and main-full-mode slides. Starting one while the other runs leaves
     * a single flag that the first end callback clears.
     */
    private void setFullModeAnimating(boolean start) {
        if (mFullModeAnimationing != start) {
            VLogUtils2.debug(TAG, "setFullModeAnimationing from :" + mFullModeAnimationing + ", to " + start);
            mFullModeAnimationing = start;
        }
    }

    /**
     * 退出内容编辑，隐藏主界面蒙层
     *
     * @param isAnimate
     */
    public void exitEditContent(boolean isAnimate) {
        // Runs only when masks are enabled by setEditMaskParam and the main mask is configured
        // VISIBLE; otherwise the mask and accessibility state stay unchanged.
        VLogUtils2.debug(TAG, "exitEditContent maskMainVisibility : " + mMaskMainVisibility
                + " ,isAnimate : " + isAnimate + ", mMaskVisibility:" + mMaskVisible);
        if (mMaskVisible && mMaskMainVisibility == View.VISIBLE) {
            if (isAnimate) {
                // Releasing first stops a running enter fade on the same driver, so its end
                // callback cannot reset the alpha to 1 after this fade starts.
                mMainAnimation.release();
                // Animates the main mask alpha from 1 to 0 over 300 ms along the fade curve. The
                // end callback hides it and lets accessibility reach the main pane again.
                mMainAnimation.start(1.0f, 0.0f, mFadeInterpolator, 300,
                        new AnimationListener() {
                            @Override
                            public void onAnimationUpdate(float value) {
                                mStatusBarSplitView.setSecondaryAlpha(value);
                            }

                            @Override
                            public void onAnimationStart() {
                                mStatusBarSplitView.setSecondaryAlpha(1.0f);
                                mStatusBarSplitView.setSecondaryVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd() {
                                mStatusBarSplitView.setSecondaryAlpha(0.0f);
                                mStatusBarSplitView.setSecondaryVisibility(View.GONE);
                                mMainLayout.setImportantForAccessibility(
                                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                            }
                        });
            } else {
                // The non-animated path jumps straight to the end state of the fade.
                mStatusBarSplitView.setSecondaryAlpha(0.0f);
                mStatusBarSplitView.setSecondaryVisibility(View.GONE);
                mMainLayout.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    }

    /**
     * 退出主界面编辑，隐藏内容蒙层
     *
     * @param isAnimate
     */
    public void exitEditMain(boolean isAnimate) {
        // Mirror of exitEditContent for the content mask. This version also restores content
        // accessibility in onAnimationStart, so the pane is reachable during the fade.
        VLogUtils2.debug(TAG, "exitEditMain maskContentVisibility : " + mMaskContentVisibility
                + " ,isAnimate : " + isAnimate + ", mMaskVisibility:" + mMaskVisible);
        if (mMaskVisible && mMaskContentVisibility == View.VISIBLE) {
            if (isAnimate) {
                // mContentAnimation is declared further down, but field initializers run before
                // the constructor body, so it is already built when this runs.
                mContentAnimation.release();
                mContentAnimation.start(1.0f, 0.0f, mFadeInterpolator, 300,
                        new AnimationListener() {
                            @Override
                            public void onAnimationUpdate(float value) {
                                mStatusBarSplitView.setContentAlpha(value);
                            }

                            @Override
                            public void onAnimationStart() {
                                mStatusBarSplitView.setContentAlpha(1.0f);
                                mStatusBarSplitView.setContentVisibility(View.VISIBLE);
                                mContentLayout.setImportantForAccessibility(
                                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                            }

                            @Override
                            public void onAnimationEnd() {
                                mStatusBarSplitView.setContentAlpha(0);
                                mStatusBarSplitView.setContentVisibility(View.GONE);
                                mContentLayout.setImportantForAccessibility(
                                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                            }
                        });
            } else {
                mStatusBarSplitView.setContentAlpha(0);
                mStatusBarSplitView.setContentVisibility(View.GONE);
                mContentLayout.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    }

    /**
     * 退出全屏模式
     *
     * @param isAnimate
     */
    public void exitFullMode(boolean isAnimate) {
        // Acts only when full mode was on. If the flag was already off, nothing moves and no
        // progress is sent.
        if (updateFullMode(false)) {
            if (isAnimate) {
                // Widths come from the root's current measured width rather than mWidthParam, so
                // the slide matches what is on screen now. The end callback then snaps to
                // mWidthParam.
                WidthParam param = new WidthParam(mRootView.getWidth(), mSplitLineWidth, getSplitProportion2());
                //全屏动画到分屏
                mSplitAnimation.release();
                // The value grows from 0 to the main width plus the line, the distance the main
                // pane must travel back onto the screen.
                mSplitAnimation.start(0.0f, param.getPartWidth() + mSplitLineWidth,
                        mDefaultInterpolator, 450,
                        new AnimationListener() {
                            @Override
                            public void onAnimationUpdate(float value) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                                // The cast truncates toward zero, so positions move in whole
                                // pixels.
                                int offset = (int) value;
                                params.width = param.getTotalWidth() - offset;
                                mContentLayout.setLayoutParams(params);

                                if (mRtlLayout) {
                                    mStatusBarSplitView.setSplitLineX(param.getTotalWidth() - offset, false);
                                    mMainLayout.setX((param.getTotalWidth() + mSplitLineWidth) - offset);
                                } else {
                                    mStatusBarSplitView.setSplitLineX(offset - mSplitLineWidth, false);
                                    mMainLayout.setX(offset - param.getPartWidth() - mSplitLineWidth);
                                }
                                // Progress is the fraction of the travel. Value 201 of 402 sends
                                // 0.5. Exact 0 and 1 are skipped here because the start and end
                                // callbacks send them once each.
                                float progress = value / (param.getPartWidth() + mSplitLineWidth);
                                if (progress > 0.0f && progress < 1.0f) {
                                    dispatchFullModeProgress(progress);
                                }
                            }

                            @Override
                            public void onAnimationStart() {
                                // Marks the slide as running, which blocks line drags, and makes
                                // the main pane and line visible before they enter.
                                setFullModeAnimating(true);
                                mMainLayout.setVisibility(View.VISIBLE);
                                mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);
                                dispatchFullModeProgress(0.0f);
                            }

                            @Override
                            public void onAnimationEnd() {
                                setFullModeAnimating(false);
                                dispatchFullModeProgress(1.0f);
                                //需要更新最新的宽度，
                                if (mWidthParam != null) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                                    params.width = mWidthParam.getLastWidth();
                                    mContentLayout.setLayoutParams(params);
                                    if (mRtlLayout) {
                                        mStatusBarSplitView.setSplitLineX(mWidthParam.getLastWidth());
                                        mMainLayout.setX(mWidthParam.getLastWidth() + mWidthParam.getFixedWidth());
                                    } else {
                                        mStatusBarSplitView.setSplitLineX(mWidthParam.getPartWidth());
                                        mMainLayout.setX(0);
                                    }
                                    mMainLayout.setVisibility(View.VISIBLE);
                                    mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);
                                }
                            }
                        });
            } else {
                // Without a prior layout the flag is cleared but nothing is moved and no progress
                // is sent.
                if (mWidthParam != null) {
                    VLogUtils2.debug(TAG, "exitFullMode,no animatem, WidthParam :" + mWidthParam);
                    //需要更新最新的宽度，
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                    params.width = mWidthParam.getLastWidth();
                    mContentLayout.setLayoutParams(params);
                    if (mRtlLayout) {
                        mStatusBarSplitView.setSplitLineX(mWidthParam.getLastWidth());
                        mMainLayout.setX(mWidthParam.getLastWidth() + mWidthParam.getFixedWidth());
                    } else {
                        mStatusBarSplitView.setSplitLineX(mWidthParam.getPartWidth());
                        mMainLayout.setX(0);
                    }
                    mMainLayout.setVisibility(View.VISIBLE);
                    mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);
                    dispatchFullModeProgress(1.0f);
                }
            }
        }
    }

    /**
     * 退出主界面全屏模式
     *
     * @param isAnimate
     */
    public void exitMainFullMode(boolean isAnimate, Interpolator interpolator, int duration) {
        // Needs split state for any movement; unsplit, only the flag flips and a line is logged.
        if (updateMainFullMode(false)) {
            if (mSplitState) {
                if (isAnimate) {
                    // Built from the live root width. The end callback does no snap to
                    // mWidthParam, so the final frame's positions remain.
                    WidthParam param = new WidthParam(mRootView.getWidth(), mSplitLineWidth, getSplitProportion2());
                    //全屏动画到分屏
                    mSplitAnimation.release();
                    // Travel is the content width plus the line, the distance the content pane
                    // must move back onto the screen. A non-null interpolator and positive
                    // duration override the 450 ms default curve.
                    mSplitAnimation.start(0.0f, param.getLastWidth() + mSplitLineWidth,
                            interpolator != null ? interpolator : mDefaultInterpolator,
                            duration > 0 ? duration : 450,
                            new AnimationListener() {
                                @Override
                                public void onAnimationUpdate(float value) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
                                    int offset = (int) value;
                                    params.width = param.getTotalWidth() - offset;
                                    mMainLayout.setLayoutParams(params);
                                    if (mRtlLayout) {
                                        mStatusBarSplitView.setSplitLineX(offset - mSplitLineWidth, false);
                                        mContentLayout.setX((offset - param.getLastWidth() - mSplitLineWidth));
                                    } else {
                                        mStatusBarSplitView.setSplitLineX(param.getTotalWidth() - offset, false);
                                        mContentLayout.setX((param.getTotalWidth() + mSplitLineWidth) - offset);
                                    }
                                    // The same fraction rule as the full-mode slide, using the
                                    // content width as the travel distance.
                                    float progress = value / (param.getLastWidth() + mSplitLineWidth);
                                    if (progress > 0.0f && progress < 1.0f) {
                                        dispatchMainFullModeProgress(progress);
                                    }
                                }

                                @Override
                                public void onAnimationStart() {
                                    setFullModeAnimating(true);
                                    mContentLayout.setVisibility(View.VISIBLE);
                                    mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);
                                    dispatchMainFullModeProgress(0f);
                                }

                                @Override
                                public void onAnimationEnd() {
                                    setFullModeAnimating(false);
                                    dispatchMainFullModeProgress(1f);
                                }
                            });
                } else {
                    // Snaps directly. The main pane gets its split width, and the content pane is
                    // placed after the fixed width in LTR or at 0 in RTL.
                    if (mWidthParam != null) {
                        VLogUtils2.debug(TAG, "exitMainFullMode,no animatem, WidthParam :" + mWidthParam);
                        //需要更新最新的宽度，
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
                        params.width = mWidthParam.getPartWidth();
                        mMainLayout.setLayoutParams(params);
                        if (mRtlLayout) {
                            mStatusBarSplitView.setSplitLineX(mWidthParam.getLastWidth());
                            mContentLayout.setX(0);
                        } else {
                            mStatusBarSplitView.setSplitLineX(mWidthParam.getPartWidth());
                            mContentLayout.setX(mWidthParam.getPartWidth() + mWidthParam.getFixedWidth());
                        }
                        mContentLayout.setVisibility(View.VISIBLE);
                        mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);
                        dispatchMainFullModeProgress(1.0f);
                    }
                }
            } else {
                VLogUtils2.debug(TAG, "exitMainFullMode,noThing, WidthParam :" + mWidthParam);
            }
        }
    }

    /**
     * Drivers for the full-mode and main-full-mode slides and for the content mask fade.
     * cancelAnimations releases both.
     */
    private AnimatorDriver mSplitAnimation = new AnimatorDriver();
    private AnimatorDriver mContentAnimation = new AnimatorDriver();

    /**
     * Both ids are fixed resource ids from split_view, not looked up on a view, so they are valid
     * before layout.
     */
    public int getContentContainerId() {
        return R.id.content_container;
    }

    public int getMainContainerId() {
        return R.id.main_container;
    }

    /**
     * Returns the main pane width for the current proportion: the part width while split, the full
     * width otherwise.
     */
    public int getMainWidth() {
        //为0取屏幕的宽度
        int totalWidth = mWidthParam != null ? mWidthParam.getTotalWidth() : 0;
        if (totalWidth == 0) {
            int screenWidthDp = mRootView.getContext().getResources().getConfiguration().screenWidthDp;
            totalWidth = DensityUtils.dp2px(mRootView.getContext(), screenWidthDp);
        }
        WidthParam param = new WidthParam(totalWidth, mSplitLineWidth, getSplitProportion2());
        totalWidth = param.getTotalWidth();
        if (mSplitState) {
            totalWidth = param.getPartWidth();
        }
        VLogUtils2.debugIfEnabled(TAG, "getMainWidth widthParam :"
                + param.toString() + ",mSplitState:" + mSplitState);
        return totalWidth;
    }

    /**
     * 当前需要修正的宽度
     *
     * @return
     */
    public int getDragOffsetToLimit() {
        // Returns 0 while the proportion is inside the drag range. Otherwise it returns the
        // difference in main width between the nearest limit and the current proportion.
        float curProportion = getSplitProportion2();
        int offset = 0;
        if (curProportion > mMaxSplitProportion) {
            WidthParam currentParam = new WidthParam(mWidthParam.getTotalWidth(), mSplitLineWidth, curProportion);
            WidthParam param = new WidthParam(mWidthParam.getTotalWidth(), mSplitLineWidth, mMaxSplitProportion);
            //到最大值
            mEnterDragMainWidth = mMainLayout.getWidth();
            offset = param.getPartWidth() - currentParam.getPartWidth();
        } else if (curProportion < mMinSplitProportion) {
            WidthParam currentParam = new WidthParam(mWidthParam.getTotalWidth(), mSplitLineWidth, curProportion);
            WidthParam param = new WidthParam(mWidthParam.getTotalWidth(), mSplitLineWidth, mMinSplitProportion);
            //到最小值
            mEnterDragMainWidth = mMainLayout.getWidth();
            offset = param.getPartWidth() - currentParam.getPartWidth();
        }
        return offset;
    }

    /**
     * Returns null when the content pane is missing. Otherwise it builds a window-coordinate
     * rectangle from getLocationInWindow plus the pane's current width and height.
     */
    public Rect getSplitContentRectInWindow() {
        Rect rect = null;
        if (mContentLayout != null) {
            int[] location = new int[]{0, 0};
            rect = new Rect(-1, -1, -1, -1);
            mContentLayout.getLocationInWindow(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + mContentLayout.getWidth();
            rect.bottom = location[1] + mContentLayout.getHeight();
            VLogUtils2.debug(TAG, " RXUI_ISplitLongScreenShots getSplitContentRectInWindow : " + rect.toString());
        }
        return rect;
    }

    /**
     * Returns null when no status bar helper exists; otherwise it returns the helper's line
     * rectangle.
     */
    public Rect getStatusBarSplitRect() {
        Rect splitRect = null;
        if (mStatusBarSplitView != null) {
            splitRect = mStatusBarSplitView.getSplitLineRect();
        }
        return splitRect;
    }

    /**
     * Same construction as the content rectangle, applied to the main pane.
     */
    public Rect getSplitMainRectInWindow() {
        Rect rect = null;
        if (mMainLayout != null) {
            int[] location = new int[]{0, 0};
            rect = new Rect(-1, -1, -1, -1);
            mMainLayout.getLocationInWindow(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + mMainLayout.getWidth();
            rect.bottom = location[1] + mMainLayout.getHeight();
            VLogUtils2.debug(TAG, " RXUI_ISplitLongScreenShots getSplitMainRectInWindow : " + rect.toString());
        }
        return rect;
    }

    //==================================================================================================================
    public float getSplitProportion2() {
        // A dragged scale takes priority: when dragging is on and the adapter holds a positive
        // scale, that scale is returned as is. Otherwise the adapter computes one from
        // mDeviceInfo, and without an adapter the proportion is 1.0.
        float splitProportion = 1.0f;
        if (mSplitProportion != null) {
            if (mCanDragLine && mSplitProportion.getScale() > 0) {
                return mSplitProportion.getScale();
            }
            splitProportion = mSplitProportion.computeScale(mDeviceInfo);
        }
        return splitProportion;
    }

    /**
     * Logs on every call, so callers that poll it produce one log line each time.
     */
    public StatusBarSplitView getStatusBarSplitView() {
        VLogUtils2.debug(TAG, "getStatusBarSplitView from other");
        return mStatusBarSplitView;
    }

    /**
     * Clamps to the drag range. On a phone, 1.8 becomes 1.5 and 0.5 becomes 0.6666; with dragging
     * off both limits are 0, so any positive value becomes 0.
     */
    public float getClampedSplitProportion() {
        float cur = getSplitProportion2();
        if (cur > mMaxSplitProportion) {
            cur = mMaxSplitProportion;
        } else if (cur < mMinSplitProportion) {
            cur = mMinSplitProportion;
        }
        return cur;
    }

    /**
     * 隐藏空容器view
     */
    public void hideEmptyContainer() {
        // Only hides the empty container; its child stays attached for a later showEmptyContainer.
        if (mEmptyContainer != null) {
            mEmptyContainer.setVisibility(View.GONE);
            onEditFocusChanged(false);
        }
    }

    /**
     * 隐藏fragment蒙版
     */
    public void hideFragmentMask() {
        // Hides the mask and sets its reset flag, so the next use of the mask starts from its
        // reset state.
        if (mFragmentMask != null) {
            VLogUtils2.debug(TAG, "hideFragmentMask");
            mFragmentMask.setVisibility(View.GONE);
            mFragmentMask.setReset(true);
        }
    }

    /**
     * Unlike doSplitShow and doSplitHide, this writes the flag directly without dispatching or
     * resizing; only z-order and visibility change.
     */
    public void applySplitState(boolean split) {
        mSplitState = split;
        if (mSplitState) {
            // While split, the main pane is raised, and a draggable line is raised above it so
            // touches reach the line first.
            mMainLayout.bringToFront();
            if (mCanDragLine) {
                mSplitLine.bringToFront();
            }
            mMainLayout.setVisibility(View.VISIBLE);
            mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);
        } else {
            // Unsplit, the main-pane mask and then the content pane are raised, leaving the
            // content pane on top of everything.
            mMainLayoutMask.bringToFront();
            mContentLayout.bringToFront();
            mMainLayout.setVisibility(View.GONE);
            mStatusBarSplitView.setSplitLineVisibility(View.GONE);
        }
    }

    /**
     * Accepts a touch only while split, draggable, not mid-slide and in neither full mode.
     * Coordinates are rounded to the nearest pixel before the hit test against the line's drag
     * rectangle.
     */
    public boolean isTouchOnDragLine(float x, float y) {
        if (isSplit() && mCanDragLine && !isFullModeAnimating() && !mMainFullMode && !mFullMode) {
            if (mStatusBarSplitView.getSplitLine().getDragViewRect().contains(
                    Math.round(x),
                    Math.round(y))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when masks are enabled and the content mask is configured VISIBLE, the same test
     * enterEditMain uses.
     */
    public boolean isContentMaskVisible() {
        return mMaskVisible && mMaskContentVisibility == View.VISIBLE;
    }

    public boolean isDragging() {
        return mStatusBarSplitView.getSplitLine().isDraging();
    }

    /**
     * Limits are exclusive: a proportion equal to the maximum or minimum is still in range.
     */
    public boolean isProportionOutOfRange(float curProportion) {
        return curProportion > mMaxSplitProportion ||
                curProportion < mMinSplitProportion;
    }

    public boolean isFullModeAnimating() {
        return mFullModeAnimationing;
    }

    public boolean isMainMaskVisible() {
        return mMaskVisible && mMaskMainVisibility == View.VISIBLE;
    }

    public boolean isRecordDrag() {
        return mRecordDrag;
    }

    /**
     * Split state alone is not enough: content-full mode also hides the split, so this returns
     * false then.
     */
    public boolean isSplitShowing() {
        VLogUtils2.debug(TAG, " RXUI_ISplitLongScreenShots mSplitState : "
                + mSplitState + ", mFullMode :" + mFullMode);
        return mSplitState && !mFullMode;
    }

    public boolean isSplit() {
        return mSplitState;
    }

    /**
     * Non-forced layout, so a repeated call with the same width returns false and changes nothing.
     */
    public boolean updateContentWidth(int containerWidth) {
        return layoutContentWidth(containerWidth, false);
    }

    /**
     * Returns true after laying out. Returns false with no change when the width is not positive
     * or equals the stored total, unless force is true, in which case even a width of 0 is laid
     * out.
     */
    public boolean layoutContentWidth(int containerWidth, boolean force) {
        if (containerWidth <= 0 || (mWidthParam != null && mWidthParam.getTotalWidth() == containerWidth)) {
            if (!force) {
                return false;
            }
        }
        // The stored WidthParam is replaced before any view is touched, so every later mode method
        // reads the new widths.
        WidthParam param = new WidthParam(containerWidth, mSplitLineWidth, getSplitProportion2());
        if (!force) {
            VLogUtils2.debug(TAG, "layoutContnent from:"
                    + mWidthParam + ",to:" + param.toString()
                    + ",mSplitState:" + mSplitState
                    + ", mFocusMain:" + mFocusMain
                    + ", mFullMode:" + mFullMode
                    + ", mMainFullMode:" + mMainFullMode
                    + ",mainX:" + mMainLayout.getX()
                    + ",contentX:" + mContentLayout.getX()
                    + ",contentContainer=" + mContentContainer.getX()
                    + ",mainLeft:" + mMainLayout.getLeft()
                    + ",contentLeft:" + mContentLayout.getLeft());
        }
        mWidthParam = param;
        RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
        RelativeLayout.LayoutParams mainLp = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();

        // While split, the main pane and both masks always take the split widths first; the
        // full-mode branches then override positions.
        if (mSplitState) {
            //更新主界面的宽度
            mainLp.width = param.getPartWidth();
            mStatusBarSplitView.setMainMaskWidth(param.getPartWidth());
            mStatusBarSplitView.setContentMaskWidth(param.getLastWidth());
            mMainLayout.setLayoutParams(mainLp);
            if (mFullMode) {
                //全屏模式
                mContentLayout.setVisibility(View.VISIBLE);
                // Content-full mode: the content pane spans the width. In LTR the line goes to
                // minus the fixed width and the main pane to minus part plus fixed, both off the
                // left edge; in RTL both go past the right edge.
                contentLp.width = param.getTotalWidth();
                mContentLayout.setLayoutParams(contentLp);

                //位置需要更新
                if (mRtlLayout) {
                    mStatusBarSplitView.setSplitLineX(param.getTotalWidth());
                    mMainLayout.setX(param.getTotalWidth() + param.getFixedWidth());
                } else {
                    mStatusBarSplitView.setSplitLineX(0 - param.getFixedWidth());
                    mMainLayout.setX((0 - param.getPartWidth() - param.getFixedWidth()));
                }

            } else if (mMainFullMode) {
                //主界面全屏
                mMainLayout.setVisibility(View.VISIBLE);
                // Main-full mode: the main pane spans the width and the content pane keeps its
                // split width but is placed past the right edge in LTR, or before the left edge in
                // RTL.
                contentLp.width = param.getLastWidth();
                mContentLayout.setLayoutParams(contentLp);

                mainLp.width = param.getTotalWidth();
                mMainLayout.setLayoutParams(mainLp);

                // Resets the content pane's left edge so the X set next is measured from 0 rather
                // than from a stale layout position.
                mContentLayout.setLeft(0);
                //位置需要更新
                if (mRtlLayout) {
                    mStatusBarSplitView.setSplitLineX(0 - param.getFixedWidth());
                    mContentLayout.setX(0 - param.getLastWidth() - param.getFixedWidth());
                } else {
                    mStatusBarSplitView.setSplitLineX(param.getTotalWidth());
                    mContentLayout.setX(param.getTotalWidth() + param.getFixedWidth());
                }

            } else {
                // Plain split: the content pane takes the remaining width and the line sits after
                // the main pane. The main pane's X is not changed here; exitFullMode and
                // resetMainMove are what move it back.
                mContentLayout.setVisibility(View.VISIBLE);
                mMainLayout.setVisibility(View.VISIBLE);
                mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);
                contentLp.width = param.getLastWidth();
                mContentLayout.setLayoutParams(contentLp);
                //位置需要更新
                if (mRtlLayout) {
                    mStatusBarSplitView.setSplitLineX(param.getLastWidth(), false);
                } else {
                    mStatusBarSplitView.setSplitLineX(param.getPartWidth(), false);
                }
            }
        } else {
            // Unsplit, only the focused pane stays visible, both get the full width and the hidden
            // line is parked at 0.
            if (mFocusMain) {
                mContentLayout.setVisibility(View.GONE);
                mMainLayout.setVisibility(View.VISIBLE);
            } else {
                mContentLayout.setVisibility(View.VISIBLE);
                mMainLayout.setVisibility(View.GONE);
            }

            mStatusBarSplitView.setSplitLineVisibility(View.GONE);
            contentLp.width = param.getTotalWidth();
            mainLp.width = param.getTotalWidth();
            mContentLayout.setLayoutParams(contentLp);
            mMainLayout.setLayoutParams(mainLp);
            mStatusBarSplitView.setSplitLineX(0);
        }
        return true;
    }

    public void addStatusBarView(View statusBar) {
        // Hands the host's status bar view to the helper; it needs the helper built by
        // initViewArray.
        mStatusBarSplitView.updateStatusBar(statusBar);
    }

    /**
     * Moves the main pane by dx through translationX and returns false when not split or the pane
     * is missing. Offsets of exactly 0 or 1 are logged.
     */
    public boolean onMainMove(float mainOffset, float dx, int currentIndex) {
        if (mMainLayout != null && mSplitState) {
            mMainMoveOffset = mainOffset;
            if (mMainMoveOffset == 0 || mMainMoveOffset == 1.0f) {
                VLogUtils2.debug(TAG, "onMainMove:" + mMainMoveOffset);
            }
            // With a draggable line outside status bar split mode, z-order follows the move: at
            // offset 0 the line is raised; while moving, the main pane is raised if it sits below
            // the line.
            if (mCanDragLine) {
                if (!mStatusBarSplitView.isSplitMode()) {
                    if (mMainMoveOffset == 0) {
                        mSplitLine.bringToFront();
                    } else if (mMainLayout.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) mMainLayout.getParent();
                        if (parent.indexOfChild(mMainLayout) < parent.indexOfChild(mSplitLine)) {
                            VLogUtils2.debug(TAG, "onMainMove mainIndex : " +
                                    parent.indexOfChild(mMainLayout) + " , " + parent.indexOfChild(mSplitLine));
                            mMainLayout.bringToFront();
                        }
                    }
                }
            }
            mMainLayout.setTranslationX(dx);
            return true;
        }
        return false;
    }

    public void cancelAnimations() {
        // Releases the two mask fades, the split slide and the focus slide.
        mMainAnimation.release();
        mContentAnimation.release();
        mSplitAnimation.release();
        mFocusModeAnimation.release();
    }

    public void setFragmentMaskReset(boolean reset) {
        if (mFragmentMask != null) {
            mFragmentMask.setReset(reset);
        }
    }

    /**
     * Only acts after onMainMove left a positive offset. LTR snaps the main pane to 0; RTL snaps
     * it after the content width and fixed width, which needs mWidthParam.
     */
    public void resetMainMove() {
        if (mMainMoveOffset > 0) {
            VLogUtils2.debug(TAG, "resetMainMove:" + mMainMoveOffset + ",mWidthParam:" + mWidthParam);
            if (mRtlLayout) {
                mMainLayout.setX(mWidthParam.getLastWidth() + mWidthParam.getFixedWidth());
            } else {
                mMainLayout.setX(0);
            }
            mMainMoveOffset = 0;
        }
    }

    public void checkLayoutWidthParam() {
        // Re-lays out at the stored width when the proportion has changed since the last layout.
        // The comparison is exact on floats, so any difference, however small, triggers a forced
        // layout.
        if (mWidthParam != null && mWidthParam.getTotalWidth() > 0) {
            if (mWidthParam.getRatio() != getSplitProportion2()) {
                WidthParam param = new WidthParam(mWidthParam.getTotalWidth(), mSplitLineWidth, getSplitProportion2());
                VLogUtils2.debug(TAG, "checkLayoutWidthParam from:"
                        + mWidthParam + ",to:" + param.toString()
                        + ",mSplitState:" + mSplitState
                        + ", mFocusMain:" + mFocusMain
                        + ", mFullMode:" + mFullMode
                        + ", mMainFullMode:" + mMainFullMode
                        + ",mainX:" + mMainLayout.getX()
                        + ",contentX:" + mContentLayout.getX()
                        + ",mainLeft:" + mMainLayout.getLeft()
                        + ",contentLeft:" + mContentLayout.getLeft()
                        + ",getSplitProportion():" + getSplitProportion2());
                layoutContentWidth(mWidthParam.getTotalWidth(), true);
            }
        }
    }

    /**
     * Sets the scale from the drag distance with no range check, no RTL flip and no null checks;
     * enterDrag2 and a prior layout must have run.
     */
    public void onSplitLineDrag(float ratio) {
        float curProportion = mWidthParam.computeRatio(mEnterDragMainWidth,
                ratio);
        mSplitProportion.setScale(curProportion);
        //变化就更新Layout
        if (mWidthParam.getRatio() != getSplitProportion2()) {
            layoutContentWidth(mWidthParam.getTotalWidth(), true);
        }
    }

    /**
     * The device info is kept for later proportion computation even when there is no adapter; the
     * method then returns false. deviceInfo must not be null, since it is logged.
     */
    public boolean checkResponseStrategy(DeviceInfo2 deviceInfo) {
        this.mDeviceInfo = deviceInfo;
        VLogUtils2.debug(TAG, "checkResponseStrategy mDeviceInfo :" + mDeviceInfo.toString());
        if (mSplitProportion != null) {
            return mSplitProportion.accept(mDeviceInfo);
        }
        return false;
    }

    /**
     * 设置蒙层的OnClick事件
     *
     * @param clickListener
     */
    public void setMaskClickListener(View.OnClickListener clickListener) {
        // Replaces any earlier listener. Passing null stops mask clicks from reaching the caller.
        this.mClickListener = clickListener;
    }

    /**
     * 设置遮罩的可见性
     *
     * @param visibility
     */
    public void setEditMaskParam(boolean visibility, boolean clickable) {
        // Takes effect on the next edit or mask click; masks already shown are not hidden by this
        // call.
        VLogUtils2.debug(TAG, "setEditMaskParam visibility :" + visibility + ", clickable " + clickable);
        mMaskClickable = clickable;
        mMaskVisible = visibility;
    }

    /**
     * 分发焦点类型的变化
     *
     * @param isMain
     */
    public void dispatchFocusTypeChange(int isMain) {
        // The int carries 1 for main and 2 for content, as sent by updateFocusMain; it is passed
        // straight to onIndexChanged.
        VLogUtils2.debug(TAG, "dispatchFocusTypeChange type :" + isMain);
        if (mFocusListener != null) {
            mFocusListener.onIndexChanged(isMain);
        }
    }

    /**
     * 给Holder设置相关的view
     *
     * @param view
     */
    public void setContentView(View view, final ContentViewCallback contentViewCallback) {
        // A null view clears the field and leaves the container as is. A non-null view replaces
        // the container's children and is forced to MATCH_PARENT in both directions; it must not
        // already have a parent, since addView rejects such a view.
        this.mContentView = view;
        if (view != null && mEmptyContainer != null && mContentView != null) {
            mEmptyContainer.removeAllViews();


            ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mContentView.setLayoutParams(layoutParams);
            mEmptyContainer.addView(mContentView);
        }
    }

    /**
     * 标准的隐藏
     */
    public void doSplitHide() {
        // Acts only on a real change from split to unsplit. Widths come from the screen
        // configuration rather than the host's last width.
        if (updateSplitState(false)) {
            int screenWidthDp = mRootView.getContext().getResources().getConfiguration().screenWidthDp;
            int totalWidth = DensityUtils.dp2px(mRootView.getContext(), screenWidthDp);
            WidthParam param = new WidthParam(totalWidth, mSplitLineWidth, getSplitProportion2());

            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
            contentLp.width = param.getTotalWidth();
            mContentLayout.setLayoutParams(contentLp);

            RelativeLayout.LayoutParams mainLp = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
            mainLp.width = param.getTotalWidth();
            mMainLayout.setLayoutParams(mainLp);

            // Only the focused pane stays visible, matching layoutContentWidth's unsplit branch.
            if (mFocusMain) {
                mContentLayout.setVisibility(View.GONE);
                mMainLayout.setVisibility(View.VISIBLE);
            } else {
                mContentLayout.setVisibility(View.VISIBLE);
                mMainLayout.setVisibility(View.GONE);
            }

            mStatusBarSplitView.setSplitLineVisibility(View.GONE);
            VLogUtils2.debug(TAG, "doSplitHide :"
                    + param + ",mainX:" + mMainLayout.getX()
                    + ",contentX:" + mContentLayout.getX()
                    + ",mainLeft:" + mMainLayout.getLeft()
                    + ",contentLeft:" + mContentLayout.getLeft());
            // Clears translations and left offsets that drags, onMainMove or slides may have left,
            // on both panes and on the helper's line and pane parts.
            mContentLayout.setTranslationX(0);
            mContentLayout.setLeft(0);
            mMainLayout.setTranslationX(0);
            mMainLayout.setLeft(0);

            mStatusBarSplitView.setSplitLineTranslationX(0);
            mStatusBarSplitView.setSplitLineLeft(0);
            mStatusBarSplitView.setContentLeft(0);
            mStatusBarSplitView.setMainLeft(0);
            //隐藏动画主页面

            mStatusBarSplitView.setMainLayoutVisibility(View.GONE);

            // The fragment mask is also hidden, and the content pane ends on top after its mask.
            mFragmentMask.setCurVisibility(View.GONE);
            //显示蒙层
            mMainLayoutMask.bringToFront();
            mContentLayout.bringToFront();
        }
    }

    /**
     * 标准的显示
     */
    public void doSplitShow() {
        // Acts only on a real change to split. A running focus slide is released first so its
        // frames stop moving the panes.
        if (updateSplitState(true)) {
            if (mFocusAnimationing) {
                //清理动画
                VLogUtils2.debug(TAG, "doSplitShow cancel focus Animationing ! ");
                mFocusModeAnimation.release();
            }
            int screenWidthDp = mRootView.getContext().getResources().getConfiguration().screenWidthDp;
            int totalWidth = DensityUtils.dp2px(mRootView.getContext(), screenWidthDp);
            // Uses screen-configuration width, like doSplitHide. The content pane takes the
            // remaining width and the main pane the split width.
            WidthParam param = new WidthParam(totalWidth, mSplitLineWidth, getSplitProportion2());
            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
            RelativeLayout.LayoutParams mainLp = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();

            mContentLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.VISIBLE);
            mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);

            contentLp.width = param.getLastWidth();
            mainLp.width = param.getPartWidth();

            mContentLayout.setLayoutParams(contentLp);
            mMainLayout.setLayoutParams(mainLp);
            VLogUtils2.debug(TAG, "doSplitShow :"
                    + param + ",mainX:" + mMainLayout.getX()
                    + ",contentX:" + mContentLayout.getX()
                    + ",mainLeft:" + mMainLayout.getLeft()
                    + ",contentLeft:" + mContentLayout.getLeft());
            // The same reset of translations and left offsets as doSplitHide, so the split starts
            // from clean positions.
            mContentLayout.setTranslationX(0);
            mContentLayout.setLeft(0);
            mMainLayout.setTranslationX(0);
            mMainLayout.setLeft(0);
            mStatusBarSplitView.setSplitLineTranslationX(0);
            mStatusBarSplitView.setSplitLineLeft(0);
            mStatusBarSplitView.setContentLeft(0);
            mStatusBarSplitView.setMainLeft(0);
            //隐藏动画主页面
            mStatusBarSplitView.setMainLayoutVisibility(View.GONE);
            mFragmentMask.setCurVisibility(View.GONE);

            // The main pane is raised, and a draggable line is raised above it.
            mMainLayout.bringToFront();
            if (mCanDragLine) {
                mSplitLine.bringToFront();
            }

        }
    }

    /**
     * Each drag step turns the distance since enterDrag2 into a proportion. It returns early
     * without an adapter, a layout, or a positive width.
     */
    public void onSplitDrag(float ratio) {
        if (mSplitProportion == null || mWidthParam == null) {
            return;
        }
        if (mWidthParam.getTotalWidth() <= 0) {
            return;
        }
        // The distance is negated in RTL, since the main pane sits on the right and dragging left
        // widens it.
        float curProportion = mWidthParam.computeRatio(mEnterDragMainWidth,
                UiUtils.isRtl() ? -ratio : ratio);

        // Past a limit the proportion is recomputed by calcOverDragProportion instead of being
        // clamped.
        if (isProportionOutOfRange(curProportion)) {
            curProportion = calcOverDragProportion(ratio, curProportion);
        }
        // A proportion that is not positive is dropped, leaving the scale and layout unchanged.
        if (curProportion > 0) {
            mSplitProportion.setScale(curProportion);
            //变化就更新Layout
            if (mWidthParam.getRatio() != getSplitProportion2()) {
                layoutContentWidth(mWidthParam.getTotalWidth(), true);
            }
        }
    }

    public void setFocusListener(IndexCallback focusListener) {
        // Replaces any earlier listener; null stops focus reports.
        mFocusListener = focusListener;
    }

    /**
     * Returns curProportion unchanged when it is inside the range. Past a limit it takes the part
     * width at that limit, computes add from the absolute drag distance, mEnterDragMainWidth and
     * that width, scales add by 0.9, adds it to or subtracts it from ratio by side and direction,
     * and recomputes the proportion from that offset.
     */
    public float calcOverDragProportion(float ratio, float curProportion) {
        float final_add = 0.0f;
        float abs = Math.abs(ratio);
        if (curProportion > mMaxSplitProportion) {
            WidthParam param = new WidthParam(mWidthParam.getTotalWidth(), mSplitLineWidth, mMaxSplitProportion);
            float add = abs - (mEnterDragMainWidth - param.getPartWidth());
            final_add = 0.9f * add;
            float offset = UiUtils.isRtl() ? (ratio - final_add) : (ratio + final_add);

            curProportion = mWidthParam.computeRatio(mEnterDragMainWidth, UiUtils.isRtl() ? -offset : offset);

        } else if (curProportion < mMinSplitProportion) {
            WidthParam param = new WidthParam(mWidthParam.getTotalWidth(), mSplitLineWidth, mMinSplitProportion);
            float add = abs - (param.getPartWidth() - mEnterDragMainWidth);
            final_add = 0.9f * add;

            float offset = UiUtils.isRtl() ? (ratio + final_add) : (ratio - final_add);
            curProportion = mWidthParam.computeRatio(mEnterDragMainWidth, UiUtils.isRtl() ? -offset : offset);
        }
        return curProportion;
    }


    /**
     * Replaces any earlier listener; full-mode progress is dropped while it is null.
     */
    public void setSplitListener(SplitProgressListener splitListener) {
        mSplitListener = splitListener;
    }

    /**
     * Must precede onSplitDrag: it records the line position and main width that drag distances
     * are measured from, then tells the line that a drag began.
     */
    public void enterDrag2() {
        mEnterDragSplitLineX = mStatusBarSplitView.getSplitLinePosition();
        mEnterDragMainWidth = mMainLayout.getWidth();
        VLogUtils2.debug(TAG, "enterDrag enterDragSplitLineX : "
                + mEnterDragSplitLineX + " , enterDragMainWidth : " + mEnterDragMainWidth);
        mStatusBarSplitView.getSplitLine().enterDrag();
    }

    /**
     * 显示空布局
     */
    public void showEmptyContainer() {
        // Only shows the container; the view inside comes from setContentView.
        if (mEmptyContainer != null) {
            mEmptyContainer.setVisibility(View.VISIBLE);
            onEditFocusChanged(true);
        }
    }

    private void onEditFocusChanged(boolean visible) {
    }

    /**
     * 进入内容编辑，显示主界面蒙层
     *
     * @param isAnimate
     */
    public void enterEditContent(boolean isAnimate) {
        // Mirror of exitEditContent: the main mask fades in from 0 to 1 over 300 ms, and the main
        // pane's descendants are hidden from accessibility from the first frame.
        VLogUtils2.debug(TAG, "enterEditContent maskMainVisibility : " + mMaskMainVisibility
                + " ,isAnimate : " + isAnimate + ", mMaskVisibility:" + mMaskVisible);
        if (mMaskVisible && mMaskMainVisibility == View.VISIBLE) {
            if (isAnimate) {
                mMainAnimation.release();
                mMainAnimation.start(0.0f, 1.0f, mFadeInterpolator, 300, new AnimationListener() {
                    @Override
                    public void onAnimationUpdate(float value) {
                        mStatusBarSplitView.setSecondaryAlpha(value);
                    }

                    @Override
                    public void onAnimationStart() {
                        mStatusBarSplitView.setSecondaryAlpha(0.0f);
                        mStatusBarSplitView.setSecondaryVisibility(View.VISIBLE);
                        mMainLayout.setImportantForAccessibility(
                                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }

                    @Override
                    public void onAnimationEnd() {
                        mStatusBarSplitView.setSecondaryAlpha(1f);
                        mStatusBarSplitView.setSecondaryVisibility(View.VISIBLE);
                        mMainLayout.setImportantForAccessibility(
                                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }
                });
            } else {
                mStatusBarSplitView.setSecondaryAlpha(1.0f);
                mStatusBarSplitView.setSecondaryVisibility(View.VISIBLE);
                mMainLayout.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * 显示当前focus的层,显示收起模式下的焦点处理
     *
     * @param isMain
     * @param enterResId
     * @param exitCallback
     */
    public void showFocusView(final boolean isMain, int enterResId, int exitResid,
                              final ActionCallback enterCallback, final ActionCallback exitCallback) {
        // The XML-animation path applies only when both resource ids are positive and the holder
        // is unsplit. Any other case falls through to showFocusMainAnimated with 250 ms for main
        // or 350 ms for content.
        VLogUtils2.debug(TAG, "showFocusView resid mSplitState :" + mSplitState
                + " , mWidth : " + mWidthParam + " ,isMain:" + isMain
                + " , mFocusAnimationing:" + mFocusAnimationing
                + " , enter:" + enterResId + " , exit:" + exitResid
                + " , enterCallBack:" + enterCallback + " , exitCallBack:" + exitCallback);
        if (enterResId > 0 && exitResid > 0 && !mSplitState) {
            // Nothing runs when the requested pane is already focused, and neither callback is
            // called then.
            if (updateFocusMain(isMain)) {
                if (mWidthParam != null && !mSplitState) {
                    // Both animations are loaded from resources each call. Each listener reports
                    // onCancel at start and onVisible at end to its own callback.
                    AnimationWrapper enter = AnimationWrapper.load(mContext, enterResId);
                    AnimationWrapper exit = AnimationWrapper.load(mContext, exitResid);
                    if (isMain) {
                        //当前入口是main
                        //退出资源显示contentlayout
                        exit.start(mContentLayout, new AnimationCallbackState(new AnimationListener() {
                            @Override
                            public void onAnimationStart() {
                                // Both panes are made visible at start so the exiting and entering
                                // panes draw together during the animation.
                                setFocusAnimating(true);
                                mMainLayout.setVisibility(View.VISIBLE);
                                mContentLayout.setVisibility(View.VISIBLE);
                                if (exitCallback != null) {
                                    exitCallback.onCancel();
                                }
                            }

                            @Override
                            public void onAnimationEnd() {
                                setFocusAnimating(false);
                                // At the end the exiting pane is hidden and its left, translation,
                                // X, alpha, top and Y are reset, so the next layout does not
                                // inherit animation leftovers.
                                mContentLayout.setVisibility(View.GONE);
                                mContentLayout.setLeft(0);
                                mContentLayout.setTranslationX(0);
                                mContentLayout.setX(0);
                                mContentLayout.setAlpha(1.0f);
                                mContentLayout.setTop(0);
                                mContentLayout.setTranslationY(0.0f);
                                mContentLayout.setY(0);
                                if (exitCallback != null) {
                                    exitCallback.onVisible();
                                }
                            }
                        }, exit.getDuration()));

                        //进入资源显示mainlayout
                        enter.start(mMainLayout, new AnimationCallbackState(new AnimationListener() {
                            @Override
                            public void onAnimationStart() {
                                setFocusAnimating(true);
                                mMainLayout.setVisibility(View.VISIBLE);
                                mContentLayout.setVisibility(View.VISIBLE);
                                if (enterCallback != null) {
                                    enterCallback.onCancel();
                                }
                            }

                            @Override
                            public void onAnimationEnd() {
                                setFocusAnimating(false);
                                mMainLayout.setVisibility(View.VISIBLE);
                                mMainLayout.setLeft(0);
                                mMainLayout.setTranslationX(0);
                                mMainLayout.setX(0);
                                mMainLayout.setAlpha(1.0f);
                                mMainLayout.setTop(0);
                                mMainLayout.setTranslationY(0.0f);
                                mMainLayout.setY(0);
                                if (enterCallback != null) {
                                    enterCallback.onVisible();
                                }
                            }
                        }, enter.getDuration()));
                    } else {
                        //当前入口是content，主页面退出动画，保持contentlayout原来的相关位置
                        exit.start(mMainLayout, new AnimationCallbackState(new AnimationListener() {
                            @Override
                            public void onAnimationStart() {
                                setFocusAnimating(true);
                                mMainLayout.setVisibility(View.VISIBLE);
                                mContentLayout.setVisibility(View.VISIBLE);
                                if (exitCallback != null) {
                                    exitCallback.onCancel();
                                }
                            }

                            @Override
                            public void onAnimationEnd() {
                                setFocusAnimating(false);
                                mMainLayout.setVisibility(View.GONE);
                                mMainLayout.setLeft(0);
                                mMainLayout.setTranslationX(0);
                                mMainLayout.setX(0);
                                mMainLayout.setAlpha(1.0f);
                                mMainLayout.setTop(0);
                                mMainLayout.setTranslationY(0);
                                mMainLayout.setY(0);
                                if (exitCallback != null) {
                                    exitCallback.onVisible();
                                }
                            }
                        }, exit.getDuration()));

                        //显示contentarea
                        enter.start(mContentLayout, new AnimationCallbackState(new AnimationListener() {
                            @Override
                            public void onAnimationStart() {
                                setFocusAnimating(true);
                                mMainLayout.setVisibility(View.VISIBLE);
                                mContentLayout.setVisibility(View.VISIBLE);
                                if (enterCallback != null) {
                                    enterCallback.onCancel();
                                }
                            }

                            @Override
                            public void onAnimationEnd() {
                                setFocusAnimating(false);
                                mContentLayout.setVisibility(View.VISIBLE);

                                mContentLayout.setLeft(0);
                                mContentLayout.setTranslationX(0);
                                mContentLayout.setX(0);
                                mContentLayout.setAlpha(1.0f);
                                mContentLayout.setTop(0);
                                mContentLayout.setTranslationY(0.0f);
                                mContentLayout.setY(0);
                                if (enterCallback != null) {
                                    enterCallback.onVisible();
                                }
                            }
                        }, enter.getDuration()));
                    }
                }
            }
        } else {
            // The combined callback forwards each event to both callbacks, enter first then exit,
            // skipping any that are null.
            showFocusMainAnimated(isMain,
                    new ActionCallback() {
                        @Override
                        public void onVisible() {
                            if (enterCallback != null) {
                                enterCallback.onVisible();
                            }
                            if (exitCallback != null) {
                                exitCallback.onVisible();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (enterCallback != null) {
                                enterCallback.onCancel();
                            }
                            if (exitCallback != null) {
                                exitCallback.onCancel();
                            }
                        }
                    }, isMain ? 250 : 350,
                    true);

        }
    }


    /**
     * Mirror of exitEditMain: the content mask fades in from 0 to 1 over 300 ms, and the content
     * pane's descendants are hidden from accessibility from the start.
     */
    public void enterEditMain(boolean isAnimate) {
        VLogUtils2.debug(TAG, "enterEditMain maskContentVisibility : " + mMaskContentVisibility
                + " ,isAnimate : " + isAnimate + ", mMaskVisibility:" + mMaskVisible);
        if (mMaskVisible && mMaskContentVisibility == View.VISIBLE) {
            if (isAnimate) {
                mContentAnimation.release();
                mContentAnimation.start(0.0f, 1.0f, mFadeInterpolator, 300,
                        new AnimationListener() {
                            @Override
                            public void onAnimationUpdate(float value) {
                                mStatusBarSplitView.setContentAlpha(value);
                            }

                            @Override
                            public void onAnimationStart() {
                                mStatusBarSplitView.setContentAlpha(0.0f);
                                mStatusBarSplitView.setContentVisibility(View.VISIBLE);
                                mContentLayout.setImportantForAccessibility(
                                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                            }

                            @Override
                            public void onAnimationEnd() {
                                mStatusBarSplitView.setContentAlpha(1.0f);
                                mStatusBarSplitView.setContentVisibility(View.VISIBLE);
                                mContentLayout.setImportantForAccessibility(
                                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                            }
                        });
            } else {
                mStatusBarSplitView.setContentAlpha(1.0f);
                mStatusBarSplitView.setContentVisibility(View.VISIBLE);
                mContentLayout.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * 显示当前focus的层
     *
     * @param isMain
     */
    public void showFocusMain(final boolean isMain, ActionCallback actionCallback) {
        // Main focus uses 250 ms and content focus 350 ms, always animated.
        showFocusMainAnimated(isMain, actionCallback, isMain ? 250 : 350, true);
    }

    /**
     * 进入全屏模式
     *
     * @param isAnimate
     */
    public void enterFullMode(boolean isAnimate) {
        // Acts only on a real change into full mode.
        if (updateFullMode(true)) {
            if (isAnimate) {
                // Built from the live root width. Without a prior layout the animated path still
                // runs, while the non-animated path does nothing.
                WidthParam param = new WidthParam(mRootView.getWidth(), mSplitLineWidth, getSplitProportion2());

                mSplitAnimation.release();
                mSplitAnimation.start(param.getPartWidth() + mSplitLineWidth, 0.0f,
                        mDefaultInterpolator, 450,
                        new AnimationListener() {
                            @Override
                            public void onAnimationUpdate(float value) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                                int offset = (int) value;
                                params.width = param.getTotalWidth() - offset;
                                mContentLayout.setLayoutParams(params);
                                if (mRtlLayout) {
                                    mStatusBarSplitView.setSplitLineX((param.getTotalWidth() - offset), false);
                                    mMainLayout.setX(param.getTotalWidth() + mSplitLineWidth - offset);
                                } else {
                                    mStatusBarSplitView.setSplitLineX(offset - mSplitLineWidth, false);
                                    mMainLayout.setX(offset - param.getPartWidth() - mSplitLineWidth);
                                }
                                // Progress falls from 1 toward 0. Value 201 of 402 sends 0.5, and
                                // the start and end callbacks send 1 and 0.
                                float progress = value / (param.getPartWidth() + mSplitLineWidth);
                                if (progress > 0.0f && progress < 1.0f) {
                                    dispatchFullModeProgress(progress);
                                }
                            }

                            @Override
                            public void onAnimationStart() {
                                setFullModeAnimating(true);
                                dispatchFullModeProgress(1f);

                            }

                            @Override
                            public void onAnimationEnd() {
                                //隐藏
                                mMainLayout.setVisibility(View.INVISIBLE);
                                // At the end the main pane and line become INVISIBLE rather than
                                // GONE, so they keep their layout slots.
                                mStatusBarSplitView.setSplitLineVisibility(View.INVISIBLE);
                                setFullModeAnimating(false);
                                dispatchFullModeProgress(0f);
                            }
                        });
            } else {
                // Snaps to the same off-screen positions that layoutContentWidth uses for full
                // mode, then sends progress 0.
                if (mWidthParam != null) {
                    VLogUtils2.debug(TAG, "enterFullMode,no animatem, WidthParam :" + mWidthParam);
                    //需要更新最新的宽度，
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                    params.width = mWidthParam.getTotalWidth();
                    mContentLayout.setLayoutParams(params);

                    //位置需要更新
                    if (mRtlLayout) {
                        mStatusBarSplitView.setSplitLineX(mWidthParam.getTotalWidth());
                        mMainLayout.setX(mWidthParam.getTotalWidth() + mWidthParam.getFixedWidth());
                    } else {
                        mStatusBarSplitView.setSplitLineX(0 - mWidthParam.getFixedWidth());
                        mMainLayout.setX(0 - mWidthParam.getPartWidth() - mWidthParam.getFixedWidth());
                    }
                    //隐藏
                    mMainLayout.setVisibility(View.INVISIBLE);
                    mStatusBarSplitView.setSplitLineVisibility(View.INVISIBLE);
                    dispatchFullModeProgress(0f);
                }
            }
        }
    }

    /**
     * Moves focus between panes. If focus is unchanged or no layout exists yet, the callback is
     * told the pane is visible at once and nothing moves.
     */
    public void showFocusMainAnimated(final boolean isMain, final ActionCallback actionCallback,
                                      int duration, boolean withAnimation) {
        VLogUtils2.debug(TAG, "showFocusMain mSplitState :" + mSplitState
                + " , mWidth : " + mWidthParam
                + " ,isMain:" + isMain
                + " , mFocusAnimationing:" + mFocusAnimationing
                + " , duration:" + duration + " , animate:" + withAnimation
                + " , mFullMode:" + mFullMode
                + " , mMainFullMode:" + mMainFullMode);
        if (updateFocusMain(isMain) && mWidthParam != null) {
            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
            RelativeLayout.LayoutParams mainLp = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
            // While split, both panes stay visible and are re-laid out for the current mode with
            // no animation; the callback fires immediately.
            if (mSplitState) {
                //分屏直接显示
                mContentLayout.setVisibility(View.VISIBLE);
                mMainLayout.setVisibility(View.VISIBLE);
                mStatusBarSplitView.setSplitLineVisibility(View.VISIBLE);
                mainLp.width = mWidthParam.getPartWidth();
                mMainLayout.setLayoutParams(mainLp);
                if (mFullMode) {
                    //全屏模式
                    contentLp.width = mWidthParam.getTotalWidth();
                    mContentLayout.setLayoutParams(contentLp);

                    //位置需要更新
                    if (mRtlLayout) {
                        mStatusBarSplitView.setSplitLineX(mWidthParam.getTotalWidth());
                        mMainLayout.setX(mWidthParam.getTotalWidth() + mWidthParam.getFixedWidth());
                    } else {
                        mStatusBarSplitView.setSplitLineX(0 - mWidthParam.getFixedWidth());
                        mMainLayout.setX((0 - mWidthParam.getPartWidth() - mWidthParam.getFixedWidth()));
                    }

                } else if (mMainFullMode) {
                    //主界面全屏
                    mainLp.width = mWidthParam.getTotalWidth();
                    mMainLayout.setLayoutParams(mainLp);

                    //位置需要更新
                    if (mRtlLayout) {
                        mStatusBarSplitView.setSplitLineX(0 - mWidthParam.getFixedWidth());
                        mContentLayout.setX(0 - mWidthParam.getLastWidth() - mWidthParam.getFixedWidth());
                    } else {
                        mStatusBarSplitView.setSplitLineX(mWidthParam.getTotalWidth());
                        mContentLayout.setX(mWidthParam.getTotalWidth() + mWidthParam.getFixedWidth());
                    }

                } else {
                    contentLp.width = mWidthParam.getLastWidth();
                    mContentLayout.setLayoutParams(contentLp);
                    //位置需要更新
                    if (mRtlLayout) {
                        mStatusBarSplitView.setSplitLineX(mWidthParam.getLastWidth());
                    } else {
                        mStatusBarSplitView.setSplitLineX(mWidthParam.getPartWidth());
                    }
                }
                if (actionCallback != null) {
                    actionCallback.onVisible();
                }
            } else {
                //非分屏模式
                if (withAnimation) {
                    // The old slide is released before a new one starts, so two slides never drive
                    // the panes together.
                    mFocusModeAnimation.release();
                    // A duration that is not positive or above 1000 ms is replaced by 250 ms for
                    // main or 350 ms for content.
                    if (duration <= 0 || duration > 1000) {
                        if (isMain) {
                            duration = 250;
                        } else {
                            duration = 350;
                        }
                    }
                    // The driver runs linearly from 0 to 1, and each pane shapes that value with
                    // its own PathInterpolator, so the two panes move on different curves.
                    mFocusModeAnimation.start(0.0f, 1.0f,
                            mLinearInterpolator,
                            duration, new AnimationListener() {
                                @Override
                                public void onAnimationUpdate(float value) {
                                    // Frames arriving before onAnimationStart set the flag, or
                                    // after doSplitShow released the slide, move nothing.
                                    if (mFocusAnimationing) {
                                        if (isMain) {
                                            // Focusing main, with total 1000: at value 0 the main
                                            // pane is at -300 and the content at 0; at value 1 the
                                            // main pane is at 0 and the content at 1000, off the
                                            // right edge.
                                            float mainDX = (1f - mMainCloseInterpolator.getInterpolation(value))
                                                    * mWidthParam.getTotalWidth() * -0.3f;
                                            float contentDX =
                                                    mContentCloseInterpolator.getInterpolation(value) *
                                                            mWidthParam.getTotalWidth();

                                            VLogUtils2.debug(TAG, "onAnimationUpdate value :"
                                                    + value + " , mainCloseX : " + mainDX
                                                    + " ,contentCloseX:" + contentDX);
                                            mMainLayout.setX(mainDX);
                                            mContentLayout.setX(contentDX);
                                            if (mStatusBarSplitView != null
                                                    && mStatusBarSplitView.getVisibility() == View.VISIBLE) {
                                                // The right part fades from 1 to 0 alongside the
                                                // content close, but only while the helper is
                                                // visible.
                                                mStatusBarSplitView.setRightAlpha(1f - mAlphaInterpolator
                                                        .getInterpolation(value));
                                            }
                                            // The helper's right part follows the content pane
                                            // shifted left by the total width: content at 250 puts
                                            // it at -750.
                                            mStatusBarSplitView.setRightX(contentDX - mWidthParam.getTotalWidth());
                                        } else {
                                            if (mStatusBarSplitView != null
                                                    && mStatusBarSplitView.getVisibility() == View.VISIBLE) {
                                                mStatusBarSplitView.setRightAlpha(mAlphaInterpolator
                                                        .getInterpolation(value));
                                            }

                                            // Focusing content reverses the motion: the main pane
                                            // goes from 0 to -300 and the content pane from 1000
                                            // to 0, while the right part fades in.
                                            float mainDX = mMainShowInterpolator.getInterpolation(value)
                                                    * mWidthParam.getTotalWidth() * -0.3f;
                                            float contentDX = (1f -
                                                    mContentShowInterpolator.getInterpolation(value)) *
                                                    mWidthParam.getTotalWidth();

                                            VLogUtils2.debug(TAG, "onAnimationUpdate value :"
                                                    + value + " , mainCloseX : " + mainDX
                                                    + " ,contentCloseX:" + contentDX);
                                            mMainLayout.setX(mainDX);
                                            mContentLayout.setX(contentDX);
                                            mStatusBarSplitView.setRightX(contentDX - mWidthParam.getTotalWidth());
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationStart() {
                                    setFocusAnimating(true);
                                    mContentLayout.setVisibility(View.VISIBLE);
                                    mMainLayout.setVisibility(View.VISIBLE);
                                    if (mStatusBarSplitView != null) {
                                        mStatusBarSplitView.setRightVisibility(View.VISIBLE);
                                        mStatusBarSplitView.setRightAlpha(0.0f);
                                    }
                                }

                                @Override
                                public void onAnimationEnd() {
                                    // The callback fires before the panes are reset, so it sees
                                    // the final-frame positions.
                                    if (actionCallback != null) {
                                        actionCallback.onVisible();
                                    }
                                    setFocusAnimating(false);
                                    // At the end the right part is hidden and reset, and the
                                    // unfocused pane is hidden; both panes get left, translation
                                    // and X reset to 0.
                                    mStatusBarSplitView.setRightVisibility(View.GONE);
                                    mStatusBarSplitView.setRightLeft(0);
                                    mStatusBarSplitView.setRightX(0);
                                    if (isMain) {
                                        mContentLayout.setVisibility(View.GONE);
                                        mContentLayout.setLeft(0);
                                        mContentLayout.setTranslationX(0);
                                        mContentLayout.setX(0);


                                        mMainLayout.setVisibility(View.VISIBLE);
                                        mMainLayout.setLeft(0);
                                        mMainLayout.setTranslationX(0);
                                        mMainLayout.setX(0);
                                    } else {
                                        mContentLayout.setVisibility(View.VISIBLE);
                                        mContentLayout.setLeft(0);
                                        mContentLayout.setTranslationX(0);
                                        mContentLayout.setX(0);

                                        mMainLayout.setVisibility(View.GONE);
                                        mMainLayout.setLeft(0);
                                        mMainLayout.setTranslationX(0);
                                        mMainLayout.setX(0);
                                    }
                                }
                            });
                } else {
                    // The non-animated path also releases any running slide, so a stale frame
                    // cannot move the panes after the jump.
                    mFocusModeAnimation.release();
                    if (actionCallback != null) {
                        actionCallback.onVisible();
                    }
                    mStatusBarSplitView.setRightVisibility(View.GONE);
                    mStatusBarSplitView.setRightLeft(0);
                    mStatusBarSplitView.setRightX(0);

                    if (isMain) {
                        mContentLayout.setVisibility(View.GONE);
                        mContentLayout.setX(0);
                        mMainLayout.setVisibility(View.VISIBLE);
                        mMainLayout.setX(0);
                    } else {
                        mContentLayout.setVisibility(View.VISIBLE);
                        mContentLayout.setX(0);
                        mMainLayout.setVisibility(View.GONE);
                        mMainLayout.setX(0);
                    }
                }
            }
        } else {
            // Covers both an unchanged focus and a missing layout: the callback still hears
            // onVisible.
            if (actionCallback != null) {
                actionCallback.onVisible();
            }
        }
    }

    /**
     * 显示主布局的全屏模式
     *
     * @param isAnimate
     */
    public void enterMainFullMode(boolean isAnimate, Interpolator interpolator, int duration) {
        // Acts only on a real change into main-full mode, and only moves panes while split.
        if (updateMainFullMode(true)) {
            if (mSplitState) {
                if (isAnimate) {
                    // Built from the live root width, and the slide uses the WidthParam fixed
                    // width, whereas exitMainFullMode uses mSplitLineWidth.
                    WidthParam param = new WidthParam(mRootView.getWidth(), mSplitLineWidth, getSplitProportion2());

                    mSplitAnimation.release();
                    mSplitAnimation.start(param.getLastWidth() + mSplitLineWidth, 0.0f,
                            interpolator != null ? interpolator : mDefaultInterpolator,
                            duration > 0 ? duration : 450,
                            new AnimationListener() {
                                @Override
                                public void onAnimationUpdate(float value) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
                                    int offset = (int) value;
                                    params.width = param.getTotalWidth() - offset;
                                    mMainLayout.setLayoutParams(params);
                                    if (mRtlLayout) {
                                        mStatusBarSplitView.setSplitLineX(0 - param.getFixedWidth() + offset, false);
                                        mContentLayout.setX(0 - param.getLastWidth() - param.getFixedWidth() + offset);
                                    } else {
                                        mStatusBarSplitView.setSplitLineX(param.getTotalWidth() - offset, false);
                                        mContentLayout.setX((param.getTotalWidth() + param.getFixedWidth()) - offset);
                                    }
                                    // Progress falls from 1 toward 0; the start and end callbacks
                                    // send 1 and 0.
                                    float progress = value / (param.getLastWidth() + mSplitLineWidth);
                                    if (progress > 0.0f && progress < 1.0f) {
                                        dispatchMainFullModeProgress(progress);
                                    }
                                }

                                @Override
                                public void onAnimationStart() {
                                    setFullModeAnimating(true);
                                    dispatchMainFullModeProgress(1f);
                                }

                                @Override
                                public void onAnimationEnd() {
                                    //隐藏content进入全屏，显示mianlayout
                                    mContentLayout.setVisibility(View.INVISIBLE);
                                    // At the end the content pane and line become INVISIBLE,
                                    // keeping their layout slots.
                                    mStatusBarSplitView.setSplitLineVisibility(View.INVISIBLE);
                                    setFullModeAnimating(false);
                                    dispatchMainFullModeProgress(0f);
                                }
                            });
                } else {
                    // Snaps to the same positions layoutContentWidth uses for main-full mode, then
                    // sends progress 0.
                    if (mWidthParam != null) {
                        VLogUtils2.debug(TAG, "enterMainFullMode,no animatem, WidthParam :" + mWidthParam);
                        //需要更新最新的宽度，
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
                        params.width = mWidthParam.getTotalWidth();
                        mMainLayout.setLayoutParams(params);
                        if (mRtlLayout) {
                            mStatusBarSplitView.setSplitLineX(0 - mWidthParam.getFixedWidth());
                            mContentLayout.setX(0 - mWidthParam.getLastWidth() - mWidthParam.getFixedWidth());
                        } else {
                            mStatusBarSplitView.setSplitLineX(mWidthParam.getTotalWidth());
                            mContentLayout.setX(mWidthParam.getTotalWidth() + mWidthParam.getFixedWidth());
                        }
                        //隐藏
                        mContentLayout.setVisibility(View.INVISIBLE);
                        mStatusBarSplitView.setSplitLineVisibility(View.INVISIBLE);
                        dispatchMainFullModeProgress(0f);
                    }
                }
            } else {
                VLogUtils2.debug(TAG, "enterMainFullMode,noThing, WidthParam :" + mWidthParam);
            }
        }
    }

    public void showFocusMainWithAnim(boolean isMain, ActionCallback actionCallback, boolean animated) {
        // Same durations as showFocusMain, but the caller chooses whether to animate.
        showFocusMainAnimated(isMain, actionCallback, isMain ? 250 : 350, animated);
    }

    /**
     * Ends a drag on the line. The proportion reached stays in the adapter; this method does not
     * save it.
     */
    public void exitDrag2() {
        VLogUtils2.debug(TAG, "exitDrag getSplitProportion() : " + getSplitProportion2());
        mStatusBarSplitView.getSplitLine().exitDrag();
    }

    /**
     * 显示fragment蒙版
     */
    public void showFragmentMask() {
        // Shows the mask fully transparent with its reset flag set, so whatever drives the mask
        // starts from alpha 0.
        if (mFragmentMask != null) {
            VLogUtils2.debug(TAG, "showFragmentMask");
            mFragmentMask.setVisibility(View.VISIBLE);
            mFragmentMask.setAlpha(0.0f);
            mFragmentMask.setReset(true);
        }
    }

    /**
     * Package-private. Main-full and full-mode slides report progress here, from 0 to 1 or 1 to 0
     * depending on direction.
     */
    interface SplitProgressListener {
        void onMainFullModeProgress(float value);

        void onFullModeProgress(float value);
    }

    /**
     * Drops progress when no listener is set.
     */
    private void dispatchFullModeProgress(float progress) {
        if (mSplitListener != null) {
            mSplitListener.onFullModeProgress(progress);
        }
    }

    private void dispatchMainFullModeProgress(float progress) {
        if (mSplitListener != null) {
            mSplitListener.onMainFullModeProgress(progress);
        }
    }
}
