/*
 * Hosts one seekbar inside a RelativeLayout, with an optional view placed at the start and end
 * edges of the layout and the bar stretched between them. The constructor reads pixel defaults and
 * XML attributes. Later, initProgressBar (or initOnceBase) picks one of three branches: a
 * factory-built VBaseSeekbar in two of them, a framework SeekBar in the third. That choice depends
 * on SeekbarDrawableUtils.overSeas, the compatible flag and the ROM check. Almost every public
 * method then forwards to mBaseSeekbar when it exists, otherwise to mSeekbar directly or by
 * reflection, and otherwise does nothing or only logs. Layout state such as side-view sizes and
 * margins lives in fields shared by the add and re-layout paths.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.List;

/**
 * Wraps either a custom {@link VBaseSeekbar} or a plain {@link SeekBar}, with optional start and end views.
 */
abstract class VSeekbarBaseCompat extends RelativeLayout implements SeekbarView {
    private static final String TAG = "VSeekbarBaseCompat_6.0.2.4";
    protected Context mContext;
    /**
     * Custom bar built by the factory. Every wrapper method tests this field first, so once it is
     * set, calls go to it rather than to mSeekbar.
     */
    protected VBaseSeekbar mBaseSeekbar;
    /**
     * Height passed to the last initProgressBar call, kept so changeStretchStartEndView can re-add
     * the bar with the same height.
     */
    private int seekbarHeight;
    /**
     * Framework SeekBar, assigned only by the third branch of initProgressBar; used as the
     * fallback target when mBaseSeekbar is null.
     */
    protected SeekBar mSeekbar;
    protected DefaultSeekbarFactory vSeekbarFactory;
    protected boolean vigourStyle = false;
    protected float mCurrentRomVersion;
    /**
     * Guard for initOnceBase: set to true after the first call, so later calls return before
     * building anything.
     */
    private boolean isInited = false;
    protected boolean isProgressInThumbCenter = true;
    protected boolean isCompatible = false;
    /**
     * Starts from the same overSeas flag that picks the branch in initProgressBar, and is passed
     * to the factory as its last argument.
     */
    protected boolean isNewStyle = SeekbarDrawableUtils.overSeas;
    protected boolean isAllowStretch = true;
    protected boolean isShowEffectColor = true;
    protected boolean isShowThumbMaterial = false;
    /**
     * Both values come from XML and are read only by setAutoSizeView; -1 is the attribute default
     * for the level.
     */
    private boolean isAdapterFontSize = false;
    private int limitFontSize = -1;
    /**
     * Start-view geometry: XML defaults first, then overwritten in addStretchStartEndView by the
     * view's own RelativeLayout params when it has them. startViewMarginEnd is used as the bar's
     * start margin, not the side view's.
     */
    private int startViewWith = 0;
    private int startViewHeight = 0;
    private int startViewMarginStart = 0;
    private int startViewMarginEnd = 0;
    private Drawable startViewDrawable = null;
    private View mStartStretchView = null;
    /**
     * End-view geometry, mirroring the start fields; endViewMarginStart becomes the bar's end
     * margin in addViewInVerticalCenter.
     */
    private int endViewWidth = 0;
    private int endViewHeight = 0;
    private int endViewMarginStart = 0;
    private int endViewMarginEnd = 0;
    private Drawable endViewDrawable = null;
    private View mEndStretchView = null;
    /**
     * Pixel sizes read once from dimension resources in the constructor and used only as attribute
     * defaults in initAttributes.
     */
    private final int START_AND_END_MARGIN;
    private final int START_END_VIEW_WITH;
    private final int STRETCH_VIEW_MARGIN_SEEKBAR;

    public VSeekbarBaseCompat(Context context) {
        this(context, null);
    }

    public VSeekbarBaseCompat(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VSeekbarBaseCompat(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * The order matters: the three dimension constants must be read before initAttributes, because
     * they are its defaults. initParams must create the factory before any initProgressBar call.
     * The clip change is posted because the parent is not known during construction.
     */
    public VSeekbarBaseCompat(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        START_AND_END_MARGIN = VResUtils.getDimensionPixelSize(context, R.dimen.seekbar_stretch_view_margin_start_end);
        START_END_VIEW_WITH = VResUtils.getDimensionPixelSize(context, R.dimen.seekbar_start_end_icon_view_width);
        STRETCH_VIEW_MARGIN_SEEKBAR = VResUtils.getDimensionPixelSize(context, R.dimen.seekbar_stretch_view_margin_seekbar);
        initParams(context);
        initAttributes(context, attributeSet, defStyleAttr, defStyleRes);
        setSeekbarClip();
    }

    /**
     * Protected so subclasses can extend it; it runs before initAttributes, so the XML fields
     * still hold their declared defaults here.
     */
    protected void initParams(Context context) {
        this.mContext = context;
        this.mCurrentRomVersion = VRomVersionUtils.getCurrentRomVersion();
        this.vSeekbarFactory = new DefaultSeekbarFactory();
    }

    public void setCustomAnchor(ViewGroup viewGroup) {
        setCustomAnchor(viewGroup, false);
    }

    /**
     * Reaches only the custom bar; with a framework SeekBar the anchor is ignored.
     */
    public void setCustomAnchor(ViewGroup viewGroup, boolean anchor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setCustomAnchor(viewGroup, anchor);
        }
    }

    /**
     * Passes the same flag to two separate setters on the custom bar, one for the radius and one
     * for the background corner.
     */
    public void setEnableBackgroundCorner(boolean enable) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setNeedRadius(enable);
            this.mBaseSeekbar.setEnableBackgroundCorner(enable);
        }
    }

    /**
     * Applies only on the overSeas path; on other paths, even with a custom bar, the call has no
     * effect.
     */
    public void setContinuous(boolean continuous) {
        if (SeekbarDrawableUtils.overSeas) {
            VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
            if (vBaseSeekbar != null) {
                vBaseSeekbar.setContinuous(continuous);
            }
        }
    }

    /**
     * Posted so that setClipView runs after the view has been attached and getParent returns the
     * real container.
     */
    protected void setSeekbarClip() {
        post(new Runnable() {
            @Override
            public void run() {
                VSeekbarBaseCompat.this.setClipView();
            }
        });
    }

    /**
     * Same as the six-argument form with no start or end view passed; side views can still come
     * from XML drawables through verificationStartEndView.
     */
    protected void initProgressBar(boolean compatible, int width, int height, boolean styled) {
        initProgressBar(compatible, width, height, styled, null, null);
    }

    /**
     * Rebuilds the content: it removes all children, settles the side views, then creates and adds
     * the bar. The created bar replaces the previous field value, but a bar stored in the other
     * field by an earlier call is left as it was. Failures inside the try are logged and
     * swallowed, so callers must tolerate a null bar afterwards.
     */
    protected void initProgressBar(boolean compatible, int width, int height, boolean styled, View startView, View endView) {
        this.isCompatible = compatible;
        this.seekbarHeight = height;
        // Clears old bars and side views so repeated calls do not stack children; the side views
        // are added again during addViewInVerticalCenter.
        removeAllViews();
        this.mStartStretchView = startView;
        this.mEndStretchView = endView;
        // Explicit views win; only a missing side falls back to an ImageView built from the XML
        // drawable, and it stays null if there is no drawable.
        verificationStartEndView();
        try {
            // First branch (overSeas): compatible selects the styled factory method, otherwise the
            // plain one. The styled flag is forwarded either way.
            if (SeekbarDrawableUtils.overSeas) {
                if (this.isCompatible) {
                    this.mBaseSeekbar = this.vSeekbarFactory.createSeekbarWithStyle(this.mContext, styled, this.isNewStyle);
                } else {
                    this.mBaseSeekbar = this.vSeekbarFactory.createSeekbar(this.mContext, styled, this.isNewStyle);
                }
                this.mBaseSeekbar.setAllowStretch(this.isAllowStretch);
                this.mBaseSeekbar.setProgressInThumbCenter(this.isProgressInThumbCenter);
                // The caller's width is used only when there are no side views; with any side view
                // the bar gets MATCH_PARENT (-1) so that its START_OF and END_OF rules let it fill
                // the gap between them.
                if (this.mStartStretchView == null && this.mEndStretchView == null) {
                    addViewInVerticalCenter(this.mBaseSeekbar, width, this.seekbarHeight);
                } else {
                    addViewInVerticalCenter(this.mBaseSeekbar, -1, this.seekbarHeight);
                }
            } else if (!this.isCompatible || SeekbarDrawableUtils.isDomesticRomAbove14(this.mContext)) {
                if (styled) {
                    this.mBaseSeekbar = this.vSeekbarFactory.createSeekbarWithStyle(this.mContext, true, this.isNewStyle);
                } else {
                    // Unstyled custom bar through the defaults factory method with false; the
                    // isNewStyle flag is not passed on this path.
                    this.mBaseSeekbar = this.vSeekbarFactory.createSeekbarWithDefaults(this.mContext, false);
                }
                VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
                // If the factory returned null the method returns right away, skipping both layout
                // and the night-mode step at the end.
                if (vBaseSeekbar == null) {
                    return;
                }
                vBaseSeekbar.setAllowStretch(this.isAllowStretch);
                this.mBaseSeekbar.setProgressInThumbCenter(this.isProgressInThumbCenter);
                if (this.mStartStretchView == null && this.mEndStretchView == null) {
                    addViewInVerticalCenter(this.mBaseSeekbar, width, this.seekbarHeight);
                } else {
                    addViewInVerticalCenter(this.mBaseSeekbar, -1, this.seekbarHeight);
                }
            } else {
                if (styled) {
                    this.mSeekbar = this.vSeekbarFactory.createPlainSeekBar(this.mContext);
                } else {
                    // The style is looked up by name in a platform package; an identifier of 0
                    // means the lookup failed, so the library's own SeekBar style is used instead.
                    int identifier = VResUtils.getIdentifier(this.mContext, "vivo:style/Widget.Vigour.SeekBar.Light", "null", "vivo");
                    Context context = this.mContext;
                    if (identifier == 0) {
                        identifier = R.style.Widget_TorviRia_SeekBar;
                    }
                    // Built with no AttributeSet and defStyleAttr 0, so only the chosen style
                    // resource supplies its look.
                    this.mSeekbar = new SeekBar(context, null, 0, identifier);
                }
                SeekBar seekBar = this.mSeekbar;
                if (seekBar == null) {
                    return;
                }
                if (this.mStartStretchView == null && this.mEndStretchView == null) {
                    addViewInVerticalCenter(seekBar, width, height);
                } else {
                    addViewInVerticalCenter(seekBar, -1, height);
                }
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "vprogressSeekbar init error:" + e.getMessage());
        }
        // Runs on normal completion, including after a caught exception, as long as a custom bar
        // exists. The early returns above skip it when the creation there gave null.
        VBaseSeekbar vBaseSeekbar2 = this.mBaseSeekbar;
        if (vBaseSeekbar2 != null) {
            VReflectionUtils.setNightMode(vBaseSeekbar2, 0);
        }
    }

    /**
     * Adds a bar as the centre child. The side views go in first so their ids exist for the END_OF
     * and START_OF rules. The effect and material flags are applied to the current custom bar
     * before it is attached. A null view adds nothing, and the side views are not re-added either.
     */
    private void addViewInVerticalCenter(View view, int width, int height) {
        if (view == null) {
            return;
        }
        addStretchStartEndView();
        setShowEffectColor(this.isShowEffectColor);
        setShowThumbMaterial(this.isShowThumbMaterial);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // With the defaults from initAttributes, the bar's start margin is
        // STRETCH_VIEW_MARGIN_SEEKBAR, the gap between the start view and the bar, and its end
        // margin is the same for the end view. A side view's own params can replace those values
        // in addStretchStartEndView.
        if (this.mStartStretchView != null) {
            ((RelativeLayout.LayoutParams) layoutParams).setMarginStart(this.startViewMarginEnd);
        }
        if (this.mEndStretchView != null) {
            ((RelativeLayout.LayoutParams) layoutParams).setMarginEnd(this.endViewMarginStart);
        }
        // RelativeLayout rule 17 is END_OF and 16 is START_OF, so the bar sits after the start
        // view and before the end view. The same two rules are applied to either bar type.
        if (view instanceof VBaseSeekbar) {
            View startView = this.mStartStretchView;
            if (startView != null) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(17, startView.getId());
            }
            View endView = this.mEndStretchView;
            if (endView != null) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(16, endView.getId());
            }
        }
        if (view instanceof SeekBar) {
            View startView = this.mStartStretchView;
            if (startView != null) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(17, startView.getId());
            }
            View endView = this.mEndStretchView;
            if (endView != null) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(16, endView.getId());
            }
        }
        ((RelativeLayout.LayoutParams) layoutParams).addRule(15);
        addView(view, layoutParams);
    }

    /**
     * Places each non-null side view against the parent edge. The layout params it uses come from
     * the view itself, or from the stored sizes when the view has no RelativeLayout params. A
     * view's own params overwrite the stored size and margin fields, which later layouts and the
     * bar's margins then use. Each side view is also handed to the custom bar when one exists.
     */
    private void addStretchStartEndView(View startView, View endView) {
        setAutoSizeView(startView, endView);
        if (startView != null) {
            // -1 is View.NO_ID. The bar's END_OF and START_OF rules refer to the side view by id,
            // so a view without one gets a generated id first.
            if (startView.getId() == -1) {
                startView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams leftOrRightViewLayoutParams = getLeftOrRightViewLayoutParams(startView);
            if (leftOrRightViewLayoutParams != null) {
                this.startViewWith = leftOrRightViewLayoutParams.width;
                this.startViewHeight = leftOrRightViewLayoutParams.height;
                this.startViewMarginStart = leftOrRightViewLayoutParams.getMarginStart();
                this.startViewMarginEnd = leftOrRightViewLayoutParams.getMarginEnd();
            } else {
                leftOrRightViewLayoutParams = new RelativeLayout.LayoutParams(this.startViewWith, this.startViewHeight);
            }
            // Rule 20 is ALIGN_PARENT_START and 15 is CENTER_VERTICAL; the start margin applied
            // next is the gap to the layout edge.
            leftOrRightViewLayoutParams.addRule(20);
            leftOrRightViewLayoutParams.addRule(15);
            leftOrRightViewLayoutParams.setMarginStart(this.startViewMarginStart);
            // A view that already has a parent cannot be added again, so it is detached from
            // whatever container holds it, including this one.
            ViewParent parent = startView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(startView);
            }
            addView(startView, leftOrRightViewLayoutParams);
            this.mStartStretchView = startView;
            VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
            if (vBaseSeekbar != null) {
                vBaseSeekbar.setStartStretchView(startView);
            }
        }
        if (endView != null) {
            if (endView.getId() == -1) {
                endView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams leftOrRightViewLayoutParams2 = getLeftOrRightViewLayoutParams(endView);
            if (leftOrRightViewLayoutParams2 != null) {
                this.endViewWidth = leftOrRightViewLayoutParams2.width;
                this.endViewHeight = leftOrRightViewLayoutParams2.height;
                this.endViewMarginStart = leftOrRightViewLayoutParams2.getMarginStart();
                this.endViewMarginEnd = leftOrRightViewLayoutParams2.getMarginEnd();
            } else {
                leftOrRightViewLayoutParams2 = new RelativeLayout.LayoutParams(this.endViewWidth, this.endViewHeight);
            }
            // Rule 21 is ALIGN_PARENT_END; the end view mirrors the start view, with
            // endViewMarginEnd as its gap to the layout edge.
            leftOrRightViewLayoutParams2.addRule(21);
            leftOrRightViewLayoutParams2.addRule(15);
            leftOrRightViewLayoutParams2.setMarginEnd(this.endViewMarginEnd);
            ViewParent parent2 = endView.getParent();
            if (parent2 instanceof ViewGroup) {
                ((ViewGroup) parent2).removeView(endView);
            }
            addView(endView, leftOrRightViewLayoutParams2);
            this.mEndStretchView = endView;
            VBaseSeekbar vBaseSeekbar2 = this.mBaseSeekbar;
            if (vBaseSeekbar2 != null) {
                vBaseSeekbar2.setEndStretchView(endView);
            }
        }
    }

    /**
     * True only once a custom bar has been created; a framework SeekBar does not count.
     */
    protected boolean isCustomSeekbar() {
        return this.mBaseSeekbar != null;
    }

    /**
     * After the layout's own attach handling, also calls onAttachedToWindow on the custom bar
     * directly; the framework SeekBar gets no such call.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.onAttachedToWindow();
        }
    }

    /**
     * The flag is always stored, even with no bar, so setThumb can apply it again later. For a
     * framework SeekBar it is applied only on ROM version 13.0 or newer and only if that class has
     * a public setVigourStyle(boolean); a missing method is ignored without a log.
     */
    public void setVigourStyle(boolean vigourStyle) {
        this.vigourStyle = vigourStyle;
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setVigourStyle(vigourStyle);
        } else if (this.mSeekbar != null && this.mCurrentRomVersion >= 13.0f) {
            try {
                this.mSeekbar.getClass().getMethod("setVigourStyle", Boolean.TYPE).invoke(this.mSeekbar, Boolean.valueOf(vigourStyle));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The custom bar is set without animation through its mode call with all flags false; for the
     * framework bar this is the plain setProgress, and with no bar only an error is logged.
     */
    public void setProgress(int progress) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setProgressInternalThroughMode(progress, false, false, false);
        } else if (this.mSeekbar == null) {
            VLogUtils.e(TAG, " mSeekbar is null");
        } else {
            this.mSeekbar.setProgress(progress);
        }
    }

    /**
     * Same routing as setProgress(int), but the animate flag reaches both kinds of bar, and with
     * no bar nothing is logged beyond the debug line.
     */
    public void setProgress(int progress, boolean animate) {
        VLogUtils.d(TAG, " setProgress:" + progress);
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setProgressInternalThroughMode(progress, false, animate, false);
        } else if (this.mSeekbar != null) {
            this.mSeekbar.setProgress(progress, animate);
        }
    }

    @Override
    public void setToastListener(SeekbarMarkerL toastListener) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setToastListener(toastListener);
        }
    }

    @Override
    @Deprecated
    public void setToastListener(SeekbarMarkerK toastListener) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setToastListener(toastListener);
        }
    }

    @Override
    public void dismissToast() {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.dismissToast();
        }
    }

    public void setFollowSystemCallback(boolean follow) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setFollowSystemTalkback(follow);
        }
    }

    public void setUseDisableAlpha(boolean use) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setUseDisableAlpha(use);
        }
    }

    public void setBroadcastComponentName(String broadcastComponentName) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setBroadcastComponentName(broadcastComponentName);
        }
    }

    /**
     * Reports the inner bar's state, custom first, so it can differ from this layout's own enabled
     * flag; the layout's flag is used only when no bar exists.
     */
    @Override
    public boolean isEnabled() {
        View view = this.mBaseSeekbar;
        if (view != null) {
            return view.isEnabled();
        }
        View view2 = this.mSeekbar;
        if (view2 != null) {
            return view2.isEnabled();
        }
        return super.isEnabled();
    }

    /**
     * Sets the inner bar, custom first, and then this layout too, so both report the same state
     * afterwards.
     */
    @Override
    public void setEnabled(boolean enabled) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setEnabled(enabled);
        } else {
            View view = this.mSeekbar;
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
        super.setEnabled(enabled);
    }

    /**
     * For a framework SeekBar the level is set only if that class has a public
     * setCurrentTickLevel(int) method, found by reflection; otherwise the call does nothing and no
     * error is logged.
     */
    @Override
    public void setCurrentTickLevel(int level) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setCurrentTickLevel(level);
            return;
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, "setCurrentTickLevel mSeekbar is null");
            return;
        }
        try {
            seekBar.getClass().getMethod("setCurrentTickLevel", Integer.TYPE).invoke(this.mSeekbar, Integer.valueOf(level));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 both when no bar exists and when the reflective call fails, so 0 cannot tell
     * "level 0" apart from "not supported".
     */
    @Override
    public int getCurrentTickLevel() {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            return vBaseSeekbar.getCurrentTickLevel();
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, "getCurrentTickLevel mSeekbar is null");
            return 0;
        }
        try {
            return ((Integer) seekBar.getClass().getMethod("getCurrentTickLevel", new Class[0]).invoke(this.mSeekbar, new Object[0])).intValue();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * For the custom bar, the stored offset setMinValue is subtracted: raw progress 30 with
     * setMinValue 10 gives 20. The framework bar's progress is returned as is, and 0 is returned
     * when there is no bar.
     */
    public int getProgress() {
        if (isCustomSeekbar()) {
            return this.mBaseSeekbar.getProgress() - this.mBaseSeekbar.setMinValue;
        }
        if (this.mSeekbar == null) {
            VLogUtils.e(TAG, " mSeekbar is null");
            return 0;
        }
        return this.mSeekbar.getProgress();
    }

    /**
     * Shifted by the same setMinValue as getProgress, so min, max and progress share one scale;
     * without either bar the SeekbarView default is returned.
     */
    @Override
    public int getMin() {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            return vBaseSeekbar.getMin() - this.mBaseSeekbar.setMinValue;
        }
        ProgressBar progressBar = this.mSeekbar;
        if (progressBar != null) {
            return progressBar.getMin();
        }
        return SeekbarView.super.getMin();
    }

    /**
     * Same shift as getMin: raw max 110 with setMinValue 10 gives 100.
     */
    @Override
    public int getMax() {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            return vBaseSeekbar.getMax() - this.mBaseSeekbar.setMinValue;
        }
        ProgressBar progressBar = this.mSeekbar;
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return SeekbarView.super.getMax();
    }

    public void setTouchable(boolean touchable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setTouchable(touchable);
        }
    }

    /**
     * Works only with a custom bar. The progress is clamped into the new range before it is
     * applied: with min 10 and max 50, a progress of 60 becomes 50 and 5 becomes 10.
     */
    public void setMinMax(int min, int max, int progress) {
        if (this.mBaseSeekbar == null) {
            return;
        }
        setMinMax(min, max);
        if (progress >= min) {
            if (progress > max) {
                progress = max;
            }
        } else {
            progress = min;
        }
        setProgress(progress);
    }

    /**
     * Forwards only to the custom bar; a framework SeekBar keeps its range.
     */
    public void setMinMax(int min, int max) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            // A min above the current max is set after the max. ProgressBar clamps a new min to the
            // current max, so with a max of 100, calling setMin(150) first would store 100. With
            // setMax(300) first, the min stays 150. Other mins go first so that a max below the
            // old min is not clamped the other way.
            if (min > vBaseSeekbar.getMax()) {
                vBaseSeekbar.setMax(max);
                this.mBaseSeekbar.setMin(min);
                return;
            }
            vBaseSeekbar.setMin(min);
            this.mBaseSeekbar.setMax(max);
        }
    }

    /**
     * Calls the SeekbarView default first, then sets the max on whichever bars exist; the min
     * below follows the same order.
     */
    @Override
    public void setMax(int max) {
        SeekbarView.super.setMax(max);
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setMax(max);
        }
        ProgressBar progressBar = this.mSeekbar;
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    @Override
    public void setMin(int min) {
        SeekbarView.super.setMin(min);
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setMin(min);
        }
        ProgressBar progressBar = this.mSeekbar;
        if (progressBar != null) {
            progressBar.setMin(min);
        }
    }

    /**
     * This forward and the toast, colour and listener setters that follow act only when a custom
     * bar exists; with a framework SeekBar they do nothing.
     */
    public void setSeekbarTalkbackCallback(SeekbarMarkerI talkbackCallback) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setSeekBarTalkCallback(talkbackCallback);
        }
    }

    public void setForceSeekbarChangeCallback(boolean force) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setForceSeekbarChangeCallback(force);
        }
    }

    /**
     * Kept as an alias; it only calls setFollowSystemColor.
     */
    @Deprecated
    public void enableFollowSystemColor(boolean follow) {
        setFollowSystemColor(follow);
    }

    public void setFollowSystemColor(boolean follow) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setFollowSystemColor(follow);
        }
    }

    public void setToastRightPadding(int padding) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setToastRightPadding(padding);
        }
    }

    public void setToastLeftPadding(int padding) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setToastLeftPadding(padding);
        }
    }

    public void setToastLeftOverSeekbar(int offset) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setToastLeftOverSeekbar(offset);
        }
    }

    public void setToastRightOverSeekbar(int offset) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setToastRightOverSeekbar(offset);
        }
    }

    public void setToastMinWidth(int minWidth) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setToastMinWidth(minWidth);
        }
    }

    /**
     * A null or empty string is ignored, so the minimum width set before stays in place.
     */
    public void setToastMinWidthFormString(String maxText) {
        if (maxText != null && !maxText.isEmpty()) {
            VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
            if (vBaseSeekbar != null) {
                vBaseSeekbar.setToastMinWidthFormString(maxText);
            }
        }
    }

    public void setStretchRate(float rate) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setStretchRate(rate);
        }
    }

    @Override
    public void setAnimDistance(int distance) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setAnimDistance(distance);
        }
    }

    /**
     * Applied to both bars when both exist, unlike most setters, which pick one.
     */
    public void setProgressDrawable(Drawable drawable) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setProgressDrawable(drawable);
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar != null) {
            seekBar.setProgressDrawable(drawable);
        }
    }

    /**
     * A resource id reaches only the custom bar; the framework bar has no resource-id path here.
     */
    public void setProgressDrawableResId(int resId) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setProgressDrawableResId(resId);
        }
    }

    /**
     * Returns the custom bar when present, otherwise the framework bar, which can be null; callers
     * must check the result for null.
     */
    public ProgressBar getProgressBar() {
        if (isCustomSeekbar()) {
            return this.mBaseSeekbar;
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, "getProgressBar mSeekbar is null");
        }
        return seekBar;
    }

    public View getStretchStartView() {
        return this.mStartStretchView;
    }

    public View getStretchEndView() {
        return this.mEndStretchView;
    }

    public void resetSeekbar() {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.resetSeekbar();
        }
    }

    /**
     * Only a custom bar of type VSeekbarColorEffect accepts this; other bars ignore it. The
     * effect-colour and thumb-material setters below follow the same test.
     */
    public void setShowBorderLight(boolean show) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar instanceof VSeekbarColorEffect) {
            ((VSeekbarColorEffect) vBaseSeekbar).setShowBorderLight(show);
        }
    }

    public void setShowEffectColor(boolean show) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar instanceof VSeekbarColorEffect) {
            ((VSeekbarColorEffect) vBaseSeekbar).setShowEffectColor(show);
        }
    }

    /**
     * Acts on the current bar only. The isAllowStretch field that initProgressBar copies to a new
     * bar is not changed.
     */
    public void setAllowStretchAnimator(boolean allow) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setAllowStretch(allow);
        }
    }

    /**
     * Only a VAbsSeekbarNewStyle bar has this setting; any other bar type ignores the call.
     */
    public void setForceShowTickMark(boolean force) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar instanceof VAbsSeekbarNewStyle) {
            ((VAbsSeekbarNewStyle) vBaseSeekbar).setForceShowTickMark(force);
        }
    }

    public void setShowThumbMaterial(boolean show) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar instanceof VSeekbarColorEffect) {
            ((VSeekbarColorEffect) vBaseSeekbar).setShowThumbMaterial(show);
        }
    }

    public void setMinHeight(int minHeight) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setMinHeight(minHeight);
        }
    }

    @Override
    public void enableStrengthRound(boolean enable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.enableStrengthRound(enable);
        }
    }

    @Override
    public void enableStick(boolean enable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.enableStick(enable);
        }
    }

    @Override
    public void setEnableStick(boolean enable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setEnableStick(enable);
        }
    }

    /**
     * The first colour is passed as both the first and second argument of the three-colour
     * setThumbColor.
     */
    public void setThumbAllColorInt(@ColorInt int color, @ColorInt int otherColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbColor(color, color, otherColor);
        }
    }

    /**
     * Resource ids are resolved through VResUtils with the stored context before forwarding. Like
     * the int form above, the first colour fills the first two slots.
     */
    public void setThumbAllColor(@ColorRes int color, @ColorRes int otherColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbColor(VResUtils.getColor(this.mContext, color), VResUtils.getColor(this.mContext, color), VResUtils.getColor(this.mContext, otherColor));
        }
    }

    public void setThumbAllColor(@ColorRes int color, @ColorRes int compatibleColor, @ColorRes int otherColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbColor(VResUtils.getColor(this.mContext, color), VResUtils.getColor(this.mContext, compatibleColor), VResUtils.getColor(this.mContext, otherColor));
        }
    }

    public void setThumbAllColorInt(@ColorInt int color, @ColorInt int compatibleColor, @ColorInt int otherColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbColor(color, compatibleColor, otherColor);
        }
    }

    public void setThumbColor(@ColorRes int color, @ColorRes int compatibleColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbColor(VResUtils.getColor(this.mContext, color), VResUtils.getColor(this.mContext, compatibleColor));
        }
    }

    public void setThumbColorInt(@ColorInt int color, @ColorInt int compatibleColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbColor(color, compatibleColor);
        }
    }

    /**
     * One resource colour is resolved and passed twice to the two-colour setThumbColor.
     */
    public void setThumbColor(@ColorRes int color) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbColor(VResUtils.getColor(this.mContext, color), VResUtils.getColor(this.mContext, color));
        }
    }

    public void setThumbColorInt(@ColorInt int color) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbColor(color, color);
        }
    }

    /**
     * Three resource ids are resolved to colour ints in order and forwarded as one call; the int
     * variant below skips that resolution.
     */
    public void setProgressColor(@ColorRes int color, @ColorRes int compatibleColor, @ColorRes int otherColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setProgressColor(VResUtils.getColor(this.mContext, color), VResUtils.getColor(this.mContext, compatibleColor), VResUtils.getColor(this.mContext, otherColor));
        }
    }

    public void setProgressColorInt(@ColorInt int color, @ColorInt int compatibleColor, @ColorInt int otherColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setProgressColor(color, compatibleColor, otherColor);
        }
    }

    public void setTickMarkColor(int color) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setTickMarkColor(color);
        }
    }

    public void setTickMarkColor(int color, int midColor) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setTickMarkColor(color, midColor);
        }
    }

    public void enableVibrator(boolean enable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.enableVibrator(enable);
        }
    }

    @Override
    public void setToastColor(@ColorInt int color) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setToastColor(color);
        }
    }

    @Override
    public void setToastTextColor(@ColorInt int color) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setToastTextColor(color);
        }
    }

    /**
     * With animate the custom bar gets both arguments. The reflective fallback for a framework
     * SeekBar calls the one-argument method, so the animate flag is dropped there.
     */
    @Override
    public void setCurrentTickLevel(int level, boolean animate) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setCurrentTickLevel(level, animate);
            return;
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, "setCurrentTickLevel mSeekbar is null");
            return;
        }
        try {
            seekBar.getClass().getMethod("setCurrentTickLevel", Integer.TYPE).invoke(this.mSeekbar, Integer.valueOf(level));
        } catch (Exception ignored) {
        }
    }

    /**
     * Custom bar first. The framework SeekBar's own setTickMark is used otherwise, and an error is
     * logged when neither bar exists.
     */
    public void setTickMark(Drawable drawable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setTickMark(drawable);
            return;
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, "setTickMark mSeekbar is null");
        } else {
            seekBar.setTickMark(drawable);
        }
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allow) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setAllowRefreshColorWhenAttach(allow);
        }
    }

    @Override
    public void enableTrackAndThumbAnim(boolean enable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.enableTrackAndThumbAnim(enable);
        }
    }

    @Override
    public void enableClickAnim(boolean enable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.enableClickAnim(enable);
        }
    }

    /**
     * Clears the custom bar's listener by passing null as a BaseSeekbarChangeListener; the cast
     * picks that overload.
     */
    public void clearSeekbarChangeListener() {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setOnSeekBarChangeListener((BaseSeekbarChangeListener) null);
        }
    }

    @Override
    public void enableToast(boolean enable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.enableToast(enable);
        }
    }

    public void enableHighlightProgress(boolean enable) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setEnableHighlightProgress(enable);
        }
    }

    @Override
    public void setProgressChangeImmediately(boolean immediately) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setProgressChangeImmediately(immediately);
        }
    }

    public void setCustomLogicListener(SeekbarMarker seekbarMarker) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setCustomLogicListener(seekbarMarker);
        }
    }

    public void setThumbResId(int resId) {
        setThumbResId(resId, false);
    }

    /**
     * The resource id and animate flag reach only the custom bar; the one-argument form above
     * passes false.
     */
    public void setThumbResId(int resId, boolean animate) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setThumbResId(resId, animate);
        }
    }

    /**
     * Returns 0 and logs when no bar exists, so 0 also stands for "no bar".
     */
    public int getThumbOffset() {
        if (isCustomSeekbar()) {
            return this.mBaseSeekbar.getThumbOffset();
        }
        if (this.mSeekbar == null) {
            VLogUtils.e(TAG, " mSeekbar is null");
            return 0;
        }
        return this.mSeekbar.getThumbOffset();
    }

    public void setThumbOffset(int offset) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumbOffset(offset);
            return;
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, " mSeekbar is null");
        } else {
            seekBar.setThumbOffset(offset);
        }
    }

    public Drawable getThumb() {
        if (isCustomSeekbar()) {
            return this.mBaseSeekbar.getThumb();
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, " mSeekbar is null");
            return null;
        }
        return seekBar.getThumb();
    }

    public void setThumb(Drawable drawable) {
        setThumb(drawable, false);
    }

    /**
     * The thumb is set on whichever bar exists, and the stored vigourStyle is applied once more
     * afterwards, so the new thumb gets the same style setting. The one-argument form passes false
     * for animate.
     */
    public void setThumb(Drawable drawable, boolean animate) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setThumb(drawable, animate);
        } else if (this.mSeekbar == null) {
            VLogUtils.e(TAG, " mSeekbar is null");
        } else {
            this.mSeekbar.setThumb(drawable);
        }
        setVigourStyle(this.vigourStyle);
    }

    /**
     * Forwards only to the custom bar, which handles its own configuration refresh.
     */
    public void updateConfigurationChanged() {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.updateConfigurationChanged();
        }
    }

    /**
     * The framework-SeekBar path works only if a public setTickCount(int) exists on its class; a
     * failed reflective call is ignored without a log.
     */
    @Override
    public void setTickCount(int count) {
        VLogUtils.d(TAG, "setTickCount :" + count);
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setTickCount(count);
            return;
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, "setTickCount mSeekbar is null");
            return;
        }
        try {
            seekBar.getClass().getMethod("setTickCount", Integer.TYPE).invoke(this.mSeekbar, Integer.valueOf(count));
        } catch (Exception ignored) {
        }
    }

    /**
     * Same reflective pattern with a List parameter; when the method is missing the descriptions
     * are dropped.
     */
    @Override
    public void setTickContentDes(List<String> list) {
        if (isCustomSeekbar()) {
            this.mBaseSeekbar.setTickContentDes(list);
            return;
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar == null) {
            VLogUtils.e(TAG, "setTickContentDes mSeekbar is null");
            return;
        }
        try {
            seekBar.getClass().getMethod("setTickContentDes", List.class).invoke(this.mSeekbar, list);
        } catch (Exception ignored) {
        }
    }

    /**
     * Hands the view only to the custom bar; unlike changeStretchStartEndView it does not add,
     * remove or lay out any child of this layout.
     */
    public void setEndStretchView(View view) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setEndStretchView(view);
        }
    }

    public void setStartStretchView(View view) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.setStartStretchView(view);
        }
    }

    /**
     * Turns off clipping on this layout and on its direct parent, so a bar's drawing that reaches
     * past this layout's bounds is not cut off. Layouts higher up are not changed.
     */
    private void setClipView() {
        setClipToPadding(false);
        setClipChildren(false);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipToPadding(false);
            ((ViewGroup) parent).setClipChildren(false);
        }
    }

    /**
     * Replaces one or both side views. For each non-null argument it detaches the new view,
     * removes the old one and adds the new one. Then it re-adds each existing bar with
     * MATCH_PARENT width, so its START_OF and END_OF rules point at the new ids. With both
     * arguments null nothing changes.
     */
    public void changeStretchStartEndView(View startView, View endView) {
        if (startView == null && endView == null) {
            return;
        }
        if (startView != null) {
            if (startView.getParent() instanceof ViewGroup) {
                ((ViewGroup) startView.getParent()).removeView(startView);
            }
            // removeView takes out the previous side view, then the shared add path stores the new
            // one in the field.
            removeView(this.mStartStretchView);
            addStretchStartEndView(startView, null);
        }
        if (endView != null) {
            if (endView.getParent() instanceof ViewGroup) {
                ((ViewGroup) endView.getParent()).removeView(endView);
            }
            removeView(this.mEndStretchView);
            addStretchStartEndView(null, endView);
        }
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            removeView(vBaseSeekbar);
            addViewInVerticalCenter(this.mBaseSeekbar, -1, this.seekbarHeight);
        }
        SeekBar seekBar = this.mSeekbar;
        if (seekBar != null) {
            removeView(seekBar);
            addViewInVerticalCenter(this.mSeekbar, -1, this.seekbarHeight);
        }
    }

    /**
     * Touches that reach this layout, for example on the side views or margins, are passed to the
     * inner bar and always reported as handled while a bar exists. The layout's own handling is
     * used only when there is no bar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        VBaseSeekbar vBaseSeekbar = this.mBaseSeekbar;
        if (vBaseSeekbar != null) {
            vBaseSeekbar.dispatchTouchEvent(motionEvent);
            return true;
        }
        View view = this.mSeekbar;
        if (view != null) {
            view.dispatchTouchEvent(motionEvent);
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Runs during initProgressBar after the explicit views are stored; only null sides are filled
     * from the XML drawables.
     */
    private void verificationStartEndView() {
        if (this.mStartStretchView == null) {
            this.mStartStretchView = getStartView();
        }
        if (this.mEndStretchView == null) {
            this.mEndStretchView = getEndView();
        }
    }

    private View getStartView() {
        return getStartOorEndView(this.startViewDrawable);
    }

    private View getEndView() {
        return getStartOorEndView(this.endViewDrawable);
    }

    /**
     * Returns an ImageView for the drawable, or null when the drawable or context is missing; its
     * size and margins come later from the stored start or end fields.
     */
    private View getStartOorEndView(Drawable drawable) {
        if (drawable != null && this.mContext != null) {
            ImageView imageView = new ImageView(this.mContext);
            imageView.setImageDrawable(drawable);
            return imageView;
        }
        return null;
    }

    /**
     * Builds the bar at most once, with MATCH_PARENT (-1) width and WRAP_CONTENT (-2) height. The
     * flag is set even if creation failed inside initProgressBar, so a later call with other
     * arguments does nothing.
     */
    protected void initOnceBase(boolean compatible, boolean styled) {
        VLogUtils.d(TAG, " initOnce compatible:" + compatible + " isInited:" + this.isInited);
        if (this.isInited) {
            return;
        }
        initProgressBar(compatible, -1, -2, styled);
        this.isInited = true;
    }

    /**
     * Reads the XML attributes once, during construction. Sizes and margins fall back to the
     * dimension constants read just before; isCompatible defaults to true. The start view's end
     * margin and the end view's start margin default to the seekbar gap, and their outer margins
     * to the edge margin.
     */
    protected void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.SeekBar, defStyleAttr, defStyleRes);
        this.isCompatible = obtainStyledAttributes.getBoolean(R.styleable.SeekBar_isCompatible, true);
        this.isProgressInThumbCenter = obtainStyledAttributes.getBoolean(R.styleable.SeekBar_isProgressInThumbCenter, true);
        this.isAdapterFontSize = obtainStyledAttributes.getBoolean(R.styleable.SeekBar_isAdapterFontSize, false);
        this.limitFontSize = obtainStyledAttributes.getInt(R.styleable.SeekBar_limitFontSizeLevel, -1);
        this.isAllowStretch = obtainStyledAttributes.getBoolean(R.styleable.SeekBar_isAllowStretch, true);
        this.isShowEffectColor = obtainStyledAttributes.getBoolean(R.styleable.SeekBar_isShowEffectColor, true);
        this.isShowThumbMaterial = obtainStyledAttributes.getBoolean(R.styleable.SeekBar_isShowThumbMaterial, false);
        this.startViewWith = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SeekBar_startViewWidth, this.START_END_VIEW_WITH);
        this.startViewHeight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SeekBar_startViewHeight, this.START_END_VIEW_WITH);
        this.startViewMarginStart = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SeekBar_startViewMarginStart, this.START_AND_END_MARGIN);
        this.startViewMarginEnd = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SeekBar_startViewMarginEnd, this.STRETCH_VIEW_MARGIN_SEEKBAR);
        this.startViewDrawable = obtainStyledAttributes.getDrawable(R.styleable.SeekBar_startViewDrawable);
        this.endViewWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SeekBar_endViewWidth, this.START_END_VIEW_WITH);
        this.endViewHeight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SeekBar_endViewHeight, this.START_END_VIEW_WITH);
        this.endViewMarginEnd = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SeekBar_endViewMarginEnd, this.START_AND_END_MARGIN);
        this.endViewMarginStart = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SeekBar_endViewMarginStart, this.STRETCH_VIEW_MARGIN_SEEKBAR);
        this.endViewDrawable = obtainStyledAttributes.getDrawable(R.styleable.SeekBar_endViewDrawable);
        obtainStyledAttributes.recycle();
    }

    /**
     * Runs only when font adaptation is on, a custom bar exists, and that bar's isApplyGlobalTheme
     * is false. A view without RelativeLayout params gets new params built from the stored size
     * and both margins. A view with params uses only its positive width and height. For example, a
     * width of -2 (WRAP_CONTENT) falls back to startViewWith.
     */
    private void setAutoSizeView(View startView, View endView) {
        VBaseSeekbar vBaseSeekbar;
        if (!this.isAdapterFontSize || (vBaseSeekbar = this.mBaseSeekbar) == null || vBaseSeekbar.isApplyGlobalTheme) {
            return;
        }
        if (startView != null) {
            RelativeLayout.LayoutParams leftOrRightViewLayoutParams = getLeftOrRightViewLayoutParams(startView);
            int width = this.startViewWith;
            int height = this.startViewHeight;
            if (leftOrRightViewLayoutParams == null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.startViewWith, this.startViewHeight);
                layoutParams.setMarginStart(this.startViewMarginStart);
                layoutParams.setMarginEnd(this.startViewMarginEnd);
                startView.setLayoutParams(layoutParams);
            } else {
                int paramsWidth = leftOrRightViewLayoutParams.width;
                if (paramsWidth > 0) {
                    width = paramsWidth;
                }
                int paramsHeight = leftOrRightViewLayoutParams.height;
                if (paramsHeight > 0) {
                    height = paramsHeight;
                }
            }
            // The final width, height and limitFontSize are handed to VViewUtils.viewAutoSize for
            // the start view; the end view below gets the same call with its own values.
            VViewUtils.viewAutoSize(startView, width, height, this.limitFontSize);
        }
        if (endView != null) {
            RelativeLayout.LayoutParams leftOrRightViewLayoutParams2 = getLeftOrRightViewLayoutParams(endView);
            int width = this.endViewWidth;
            int height = this.endViewHeight;
            if (leftOrRightViewLayoutParams2 == null) {
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);
                layoutParams2.setMarginStart(this.endViewMarginStart);
                layoutParams2.setMarginEnd(this.endViewMarginEnd);
                endView.setLayoutParams(layoutParams2);
            } else {
                int paramsWidth = leftOrRightViewLayoutParams2.width;
                if (paramsWidth > 0) {
                    width = paramsWidth;
                }
                int paramsHeight = leftOrRightViewLayoutParams2.height;
                if (paramsHeight > 0) {
                    height = paramsHeight;
                }
            }
            VViewUtils.viewAutoSize(endView, width, height, this.limitFontSize);
        }
    }

    /**
     * Returns null for a null view or for params of any other layout type, so callers use the
     * stored sizes instead of, for example, LinearLayout params.
     */
    private RelativeLayout.LayoutParams getLeftOrRightViewLayoutParams(View view) {
        if (view == null) {
            return null;
        }
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            return (RelativeLayout.LayoutParams) view.getLayoutParams();
        }
        return null;
    }

    /**
     * Uses the stored side views, which is how addViewInVerticalCenter adds them again after
     * initProgressBar cleared all children.
     */
    private void addStretchStartEndView() {
        addStretchStartEndView(this.mStartStretchView, this.mEndStretchView);
    }

    private void setAndroidSeekbar(SeekBar seekBar) {
    }
}
