/*
 * Shows either a text label or one image drawable in a TextView, drawing the drawable itself on
 * top of the text in onDraw. configureBounds turns the drawable's size, the content area and the
 * chosen ScaleType into bounds plus an optional matrix, and it reruns on each frame change,
 * drawable swap and size change. Attach, visibility and window-focus callbacks feed one
 * real-visibility flag, which starts or stops an Animatable drawable and sets the drawable's
 * visibility. setTextByAnim and setImageDrawableByAnim cross-fade between text and image through a
 * lazily built VSwitchNormalEditAnimationMananger, whose listeners step text-colour and drawable
 * alpha. A negative alpha from a listener removes the outgoing content.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo;
import com.torviria.widget.toolbar.VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter;

/**
 * Reports itself as a Button to accessibility (see getAccessibilityClassName), while the image
 * logic below works on the single mDrawable field rather than on TextView's compound drawables.
 */
public class VImageDrawableButton extends TextView {
    public VImageDrawableButton(Context context) {
        super(context);
        // Each constructor path reaches initImageView exactly once: the one-argument constructor
        // calls it directly, and the two- and three-argument ones chain into the four-argument
        // one.
        initImageView();
    }

    // color动画会修改textColor的值，需要记下原来的色值
    private ColorStateList textColorOrigin;
    @Override
    public void setTextColor(@ColorInt int color) {
        // Recorded after super so getTextColors already holds the new value; the fade steps call
        // super.setTextColor directly, so their partly transparent colours never overwrite this
        // record.
        super.setTextColor(color);
        textColorOrigin = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColorOrigin = getTextColors();
    }

    public VImageDrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VImageDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VImageDrawableButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initImageView();
    }

    private int mDrawableWidth;
    private int mDrawableHeight;
    private Drawable mDrawable = null;
    /**
     * Only values above zero override the intrinsic size (see getDrawableIntrinsicWidthHeight), so
     * zero or a negative value falls back to the drawable's own width.
     */
    private int imageDrawableWidth = 0;//图标宽度为0时，原图宽度
    private int imageDrawableHeight = 0;//图标高度为0时，原图高度
    /**
     * 设置图标宽度，为0时使用原图宽度。也可以配合scaleType使用
     *
     * @param imageDrawableWidth 图标宽度
     */
    public void setImageDrawableWidth(int imageDrawableWidth) {
        // invalidateDrawable re-reads the size through getDrawableIntrinsicWidthHeight and
        // reconfigures the bounds when it differs; requestLayout is there because the measured
        // size may change too.
        if (this.imageDrawableWidth != imageDrawableWidth) {
            this.imageDrawableWidth = imageDrawableWidth;
            if (mDrawable != null) invalidateDrawable(mDrawable);
            this.requestLayout();
            this.invalidate();
        }

    }

    public void setImageDrawableHeight(int imageDrawableHeight) {
        // Same flow as setImageDrawableWidth, for the height.
        if (this.imageDrawableHeight != imageDrawableHeight) {
            this.imageDrawableHeight = imageDrawableHeight;
            if (mDrawable != null) invalidateDrawable(mDrawable);
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * True when the app targets an SDK below 24; then updateDrawable ties drawable visibility to
     * getVisibility() alone, and invokeRealVisiableChange does not forward visibility to the
     * drawable.
     */
    private boolean sCompatDrawableVisibilityDispatch = false;//兼容原版drawable显示隐藏的分发的变量
    private boolean mHaveFrame = false;

    private void initImageView() {
        mMatrix = new Matrix();
        // FIT_CENTER is the mode used until setScaleType is called.
        mScaleType = ScaleType.FIT_CENTER;
        sCompatDrawableVisibilityDispatch = this.getContext().getApplicationInfo().targetSdkVersion < 24;
    }

    /**
     * The computed scale modes write their transform into this instance and point mDrawMatrix at
     * it, so each configureBounds call overwrites its previous contents.
     */
    private Matrix mMatrix;
    /**
     * Null means the drawable is drawn at its bounds with only the padding translation applied
     * (see onDraw).
     */
    private Matrix mDrawMatrix = null;
    private final RectF mTempSrc = new RectF();
    private final RectF mTempDst = new RectF();

    private int mAlpha = 255;
    private boolean mHasAlpha = false;
    /**
     * With a scale of 256, shifting right by 8 gives back mAlpha unchanged; for example 200 * 256
     * >> 8 = 200.
     */
    private final int mViewAlphaScale = 256;
    private ColorFilter mColorFilter = null;
    private boolean mHasColorFilter = false;
    private boolean mHasDrawableTint = false;
    private boolean mHasDrawableBlendMode = false;
    private ColorStateList mDrawableTintList = null;
    private PorterDuff.Mode mDrawableBlendMode = null;
    private int[] mState = null;
    /**
     * When mState is set, false makes onCreateDrawableState return mState alone, and true merges
     * it with the inherited state.
     */
    private boolean mMergeState = false;
    private ScaleType mScaleType;

    /**
     * Taken from the drawable in setImageDrawableByAnim; fade steps scale it, and it is written
     * back to the drawable when that drawable is removed.
     */
    private int drawableAlphaOrigin = 255;//drawable透明度，一般默认为255

    private boolean isAttach = false;
    /**
     * Starts as GONE, so the view counts as not really visible until a visibility callback records
     * VISIBLE.
     */
    private int curVisiability = GONE;
    private boolean hasFocus = false;

    /**
     * Real visibility needs all three conditions: attached, last recorded visibility VISIBLE and
     * window focus held. Window and view visibility callbacks both write curVisiability, so
     * whichever fired last decides.
     */
    protected void checkRealVisiable() {
        invokeRealVisiableChange(isAttach && curVisiability == VISIBLE && hasFocus);
    }

    private boolean isViewRealVisiable = false;
    /**
     * Set only by restartDrawableAnimationRunning and cleared by stopDrawableLoading; visibility
     * changes resume or pause the animation only while it is set.
     */
    private boolean isImageDrawableStart = false;//标记动画是否启动

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
        checkRealVisiable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
        checkRealVisiable();
    }

    /**
     * 当view变为不可见的时候动画自动停止，变为可见的时候如果原来是执行着的动画就再次启动
     *
     * @param realVisiable view是否真正可见
     */
    protected synchronized void invokeRealVisiableChange(boolean realVisiable) {
        // Returning on an unchanged value keeps repeated callbacks from calling start or stop on
        // the drawable again.
        if (isViewRealVisiable == realVisiable) {
            return;
        }
        this.isViewRealVisiable = realVisiable;
        // An animation that was stopped on purpose is not restarted when the view becomes visible
        // again.
        if (isImageDrawableStart) {
            if (mDrawable instanceof Animatable) {
                final Animatable animatable = (Animatable) mDrawable;
                if (isViewRealVisiable) {
                    animatable.start();
                } else {
                    animatable.stop();
                }
            }
        }
        if (mDrawable != null && !sCompatDrawableVisibilityDispatch) {
            // The second argument is false, so the drawable is not asked to restart its animation
            // from the beginning.
            mDrawable.setVisible(realVisiable, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        hasFocus = hasWindowFocus;
        checkRealVisiable();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // No field changes here; the recheck only picks up attach, focus or visibility updates
        // recorded by the other callbacks.
        checkRealVisiable();
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // mHaveFrame must be set before configureBounds, which does nothing until the view has had
        // a frame; the bounds are recomputed on every layout, even when the frame did not change.
        boolean changed = super.setFrame(l, t, r, b);
        mHaveFrame = true;
        configureBounds();
        return changed;
    }

    private void applyAlpha() {
        if (mDrawable != null) {
            if (mHasAlpha) {
                // mutate first so the alpha does not leak into other drawables that share the same
                // constant state.
                mDrawable = mDrawable.mutate();
                mDrawable.setAlpha(mAlpha * mViewAlphaScale >> 8);
            }
        }
    }

    private void applyColorFilter() {
        if (mDrawable != null) {
            if (mHasColorFilter) {
                mDrawable = mDrawable.mutate();
                mDrawable.setColorFilter(mColorFilter);
            }
        }
    }

    private void applyImageTint() {
        if (mDrawable != null) {
            // The stored tint is applied again through setImageDrawableTint, so a newly set
            // drawable picks up the tint given for an earlier one; the state is synced again
            // afterwards.
            if (mHasDrawableTint || mHasDrawableBlendMode) {
                mDrawable = mDrawable.mutate();
                setImageDrawableTint(mDrawableTintList, mDrawableBlendMode);
                if (mDrawable.isStateful()) {
                    mDrawable.setState(getDrawableState());
                }
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (mDrawable != null) {
            // Forwarding the touch hotspot lets position-aware drawables, such as ripples, follow
            // the touch point.
            mDrawable.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = mDrawable;
        if (d != null && d.isStateful()) {
            // Invalidates only when setState reports that the drawable's appearance changed.
            if (d.setState(getDrawableState())) {
                invalidateDrawable(d);
            }
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (mState == null) {
            // With no custom state the inherited state is used; when merging, mState.length extra
            // slots are reserved so mergeDrawableStates has room to append.
            drawableState = super.onCreateDrawableState(extraSpace);
        } else if (!mMergeState) {
            drawableState = mState;
        } else {
            drawableState = View.mergeDrawableStates(
                    super.onCreateDrawableState(extraSpace + mState.length), mState);
        }
        return drawableState;
    }

    private void configureBounds() {
        // Before the first setFrame the view size is unknown, so bounds are left alone until then.
        if (mDrawable == null || !mHaveFrame) {
            return;
        }
        int dwidth = mDrawableWidth;
        int dheight = mDrawableHeight;

        // Content area inside the padding; onDraw translates by the left and top padding to match.
        int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

        // A negative drawable dimension counts as fitting on that axis.
        final boolean fits = (dwidth < 0 || vwidth == dwidth)
                && (dheight < 0 || vheight == dheight);

        // A drawable with no positive intrinsic size, or FIT_XY, is stretched to the whole content
        // area with no matrix.
        if (dwidth <= 0 || dheight <= 0 || ScaleType.FIT_XY == mScaleType) {
            mDrawable.setBounds(0, 0, vwidth, vheight);
            mDrawMatrix = null;
        } else {
            // We need to do the scaling ourself, so have the drawable
            // use its native size.
            mDrawable.setBounds(0, 0, dwidth, dheight);

            if (ScaleType.MATRIX == mScaleType) {
                // Use the specified matrix as-is.
                if (mMatrix.isIdentity()) {
                    mDrawMatrix = null;
                } else {
                    mDrawMatrix = mMatrix;
                }
            } else if (fits) {
                // The bitmap fits exactly, no transform needed.
                mDrawMatrix = null;
            } else if (ScaleType.CENTER_NOSCALE == mScaleType) {
                // Center bitmap in view, no scaling.
                mDrawMatrix = mMatrix;
                // The offset is half the leftover space; for example, content 100 wide and a
                // drawable 40 wide give a translation of 30.
                mDrawMatrix.setTranslate(Math.round((vwidth - dwidth) * 0.5f), Math.round((vheight - dheight) * 0.5f));
            } else if (ScaleType.CENTER_CROP == mScaleType) {
                mDrawMatrix = mMatrix;

                float scale;
                float dx = 0, dy = 0;

                // Compares aspect ratios by cross-multiplying, with no division. Drawable 200x100
                // in 100x100: 20000 > 10000, so scale = 100/100 = 1 and dx = (100 - 200) * 0.5 =
                // -50, which trims the sides equally.
                if (dwidth * vheight > vwidth * dheight) {
                    scale = (float) vheight / (float) dheight;
                    dx = (vwidth - dwidth * scale) * 0.5f;
                } else {
                    scale = (float) vwidth / (float) dwidth;
                    dy = (vheight - dheight * scale) * 0.5f;
                }

                mDrawMatrix.setScale(scale, scale);
                mDrawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CENTER_INSIDE == mScaleType) {
                mDrawMatrix = mMatrix;
                float scale;
                float dx;
                float dy;

                // Never scales up: a drawable that already fits keeps scale 1 and is only centred.
                if (dwidth <= vwidth && dheight <= vheight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min((float) vwidth / (float) dwidth,
                            (float) vheight / (float) dheight);
                }

                // Drawable 200x100 in 100x100: scale = min(0.5, 1) = 0.5, dx = round((100 - 100) *
                // 0.5) = 0, dy = round((100 - 50) * 0.5) = 25.
                dx = Math.round((vwidth - dwidth * scale) * 0.5f);
                dy = Math.round((vheight - dheight * scale) * 0.5f);

                mDrawMatrix.setScale(scale, scale);
                mDrawMatrix.postTranslate(dx, dy);
            } else {
                // Generate the required transform.
                mDrawMatrix = mMatrix;
                Matrix.ScaleToFit scaleToFit = Matrix.ScaleToFit.FILL;
                if (ScaleType.FIT_XY == mScaleType) {
                    scaleToFit = Matrix.ScaleToFit.FILL;
                } else if ((ScaleType.FIT_START == mScaleType) || (ScaleType.FIT_START_CENTER_NOSCALE == mScaleType)) {
                    scaleToFit = Matrix.ScaleToFit.START;
                } else if (ScaleType.FIT_CENTER == mScaleType) {
                    scaleToFit = Matrix.ScaleToFit.CENTER;
                } else if ((ScaleType.FIT_END == mScaleType) || (ScaleType.FIT_END_CENTER_NOSCALE == mScaleType)) {
                    scaleToFit = Matrix.ScaleToFit.END;
                }
                // Source is the drawable's own rectangle; the target defaults to the whole content
                // area, so START, CENTER and END scale the drawable to fit and align it.
                mTempSrc.set(0, 0, dwidth, dheight);
                mTempDst.set(0, 0, vwidth, vheight);
                if (mScaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                    // The NOSCALE variants use a target the same size as the drawable, so
                    // setRectToRect only translates. For example, vheight 48 and dheight 24 give a
                    // target from 12 to 36, at the left edge for START or ending at vwidth for
                    // END.
                    mTempDst.set(0, (int) ((vheight - dheight) * 0.5f), dwidth, (int) ((vheight + dheight) * 0.5f));
                } else if (mScaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                    mTempDst.set(vwidth - dwidth, (int) ((vheight - dheight) * 0.5f), vwidth, (int) ((vheight + dheight) * 0.5f));
                }
                mDrawMatrix.setRectToRect(mTempSrc, mTempDst, scaleToFit);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the text first, so the drawable is painted over it; during a cross-fade both
        // can show at once.
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        // Returns only for exactly zero; the -1 sizes stored when there is no drawable never get
        // here, because the null check above returns first.
        if (mDrawableWidth == 0 || mDrawableHeight == 0) {
            return;    // nothing to draw (empty bounds)
        }
        // Without a matrix and with no top or left padding the canvas needs no transform, so the
        // save and restore are skipped.
        if (mDrawMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            mDrawable.draw(canvas);
        } else {
            // Restoring to the count taken before save undoes both the padding translation and the
            // matrix.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Tells the framework whether alpha rendering needs an offscreen layer; here that is true
        // only when a background drawable exists.
        return getBackground() != null && getBackground().getCurrent() != null;
    }

    /**
     * 获取drawable原有信息
     *
     * @param drawable 目标drawable
     * @return 宽，高
     */
    private int[] getDrawableIntrinsicWidthHeight(@NonNull Drawable drawable) {
        // The intrinsic values may be -1 for drawables without a natural size, which
        // configureBounds treats as stretch-to-fill.
        int[] dim = new int[2];
        if (this.imageDrawableWidth > 0) {
            dim[0] = this.imageDrawableWidth;
        } else {
            dim[0] = drawable.getIntrinsicWidth();
        }
        if (this.imageDrawableHeight > 0) {
            dim[1] = this.imageDrawableHeight;
        } else {
            dim[1] = drawable.getIntrinsicHeight();
        }
        return dim;
    }


    /**
     * Sets a drawable as the image of this button.
     *
     * @param drawable The drawable to set
     */
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            // setText(null) goes through the setText override, where empty text does not clear the
            // drawable again, so the two setters do not recurse. A null drawable leaves the text
            // as it is.
            setText(null);
        }
        setImageDrawableOnly(drawable);
    }

    /**
     * Keeps any current text, which lets setImageDrawableByAnim install an image while the old
     * text is still fading.
     */
    private void setImageDrawableOnly(@Nullable Drawable drawable) {
        // Setting the same instance again changes nothing; otherwise the old drawable's running
        // animation is stopped before the swap.
        if (mDrawable == drawable) {
            return;
        }
        stopDrawableLoading();
        int oldWidth = mDrawableWidth;
        int oldHeight = mDrawableHeight;
        updateDrawable(drawable);
        // Layout is requested only when the drawable's size changed; a redraw is always needed.
        if (oldWidth != mDrawableWidth || oldHeight != mDrawableHeight) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * 切换成新的drawable
     *
     * @param drawable 新的drawable
     */
    private void updateDrawable(@Nullable Drawable drawable) {
        boolean isSameDrawable = false;
        if (mDrawable != null) {
            isSameDrawable = mDrawable == drawable;
            // Dropping the callback and unscheduling means the outgoing drawable can no longer
            // invalidate or schedule frames on this view.
            mDrawable.setCallback(null);
            unscheduleDrawable(mDrawable);
            if (!sCompatDrawableVisibilityDispatch && !isSameDrawable && isAttachedToWindow()) {
                mDrawable.setVisible(false, false);
            }
        }
        mDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            // Called by reflection, passing the view's current layout direction to the new
            // drawable.
            VReflectionUtils.invokeMethod(drawable, "setLayoutDirection", new Class[]{int.class}, new Object[]{getLayoutDirection()});
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }

            // targetSdkVersion低于24时按view自身的可见性同步drawable的可见性
            if (!isSameDrawable || sCompatDrawableVisibilityDispatch) {
                // Outside compat mode the initial visibility mirrors real on-screen state:
                // attached, window visible and isShown. restart is true so an animated drawable
                // begins fresh.
                drawable.setVisible(sCompatDrawableVisibilityDispatch ? getVisibility() == VISIBLE : isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown(), true);
            }
            int[] dim = getDrawableIntrinsicWidthHeight(drawable);
            mDrawableWidth = dim[0];
            mDrawableHeight = dim[1];

            applyImageTint();
            applyColorFilter();
            applyAlpha();

            configureBounds();
        } else {
            // -1 marks "no drawable", so swapping back from a drawable always counts as a size
            // change and triggers a layout.
            mDrawableWidth = mDrawableHeight = -1;
        }
    }

    public Drawable getImageDrawable() {
        return mDrawable;
    }

    /**
     * Sets the tint and tint mode to apply to the image drawable.
     *
     * @param tint    the image drawable's tint list
     * @param tintMod An optional blending mode for the tint
     * @see #setImageDrawable
     */
    public void setImageDrawableTint(@Nullable ColorStateList tint, PorterDuff.Mode tintMod) {
        // Both flags are set on every call, even when tintMod is null, so applyImageTint reapplies
        // this tint to any later drawable.
        mHasDrawableTint = true;
        mHasDrawableBlendMode = true;
        mDrawableTintList = tint;
        mDrawableBlendMode = tintMod;
        VViewUtils.tintDrawableColor(mDrawable, tint, tintMod);
    }

    /**
     * Controls how the image should be resized or moved to match the size
     * of this view. Any scaling or panning will happen within the view's
     * padding.
     *
     * <p>The default is {@link ScaleType#FIT_CENTER}.</p>
     *
     * @param scaleType The desired scaling mode.
     */
    public void setScaleType(@NonNull ScaleType scaleType) {
        //noinspection ConstantConditions
        if (scaleType == null) {
            throw new NullPointerException();
        }

        // No bounds are computed here; the new mode takes effect when the requested layout calls
        // setFrame and so configureBounds.
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only non-empty text removes the drawable; null or empty text leaves the image in place.
        if (!TextUtils.isEmpty(text)) {
            setImageDrawable(null);
        }
        setTextOnly(text, type);
    }

    private void setTextOnly(CharSequence text, BufferType type) {
        // Bypasses the override so text can be set while a drawable is still fading out.
        super.setText(text, type);
    }

    /**
     * 当前的drawableanimation是否在执行
     *
     * @return 是否在执行
     */
    public boolean isDrawableAnimationRunning() {
        // False when there is no drawable or it is not Animatable.
        if (!(mDrawable instanceof Animatable)) {
            return false;
        }
        Animatable anim = ((Animatable) mDrawable);
        return anim.isRunning();
    }

    /**
     * 停止当前的动画
     */
    public void stopDrawableLoading() {
        // Does nothing unless the animation is running, so the start flag stays set when the
        // drawable is not running yet.
        if (!isDrawableAnimationRunning()) return;
        if (!(mDrawable instanceof Animatable)) {
            return;
        }
        isImageDrawableStart = false;
        Animatable anim = ((Animatable) mDrawable);
        anim.stop();
    }

    /**
     * 启动当前展示的UI的动画
     */
    public void restartDrawableAnimationRunning() {
        // When the animation already runs this returns before setting the start flag.
        if (isDrawableAnimationRunning()) return;
        if (!(mDrawable instanceof Animatable)) {
            return;
        }
        isImageDrawableStart = true;
        Animatable anim = ((Animatable) mDrawable);
        anim.start();
    }

    /**
     * 设置drawable的透明度，小于0的时候，说明透明度为0，需要显示文本
     *
     * @param alpha 透明度
     */
    private void setDrawableAlpha(float alpha) {
        // Negative alpha ends a fade-out: the drawable is removed (the text stays) and its
        // original alpha is written back so the same object can be shown again. Zero, the first
        // fade-in step, starts its animation. Otherwise the alpha is scaled, for example 255 * 0.5
        // gives 127.
        if (mDrawable == null) {//文字消失的动画中，如果此时mDrawable已经被置为空则直接返回
            return;
        }
        if (alpha < 0) {
            stopDrawableLoading();
            Drawable drawablePre = mDrawable;
            setImageDrawable(null);
            drawablePre.setAlpha(drawableAlphaOrigin);
            return;
        }
        if (alpha == 0) {
            restartDrawableAnimationRunning();
        }
        mDrawable.setAlpha((int) (drawableAlphaOrigin * alpha));
    }

    /**
     * 设置文本透明度，小于0的时候，说明需要显示图片
     *
     * @param alpha 透明度
     */
    private void steTextPaintAlpha(float alpha) {
        // Negative alpha ends a fade-out by clearing the text and restoring the recorded colours.
        // At 1 or above the full ColorStateList is restored. In between, only the default colour
        // with the given alpha is used, so state-specific colours are not shown during the fade.
        int colorOrigin = textColorOrigin.getDefaultColor();
        if (alpha < 0) {
            setText(null);
            super.setTextColor(textColorOrigin);
        } else if (alpha >= 1f) {
            super.setTextColor(textColorOrigin);
        } else {
            super.setTextColor(VViewUtils.colorPlusAlpha(colorOrigin, alpha));
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // For its own drawable the size is read again, picking up new override sizes or a changed
        // intrinsic size, and bounds are recomputed only on a real change. Any other drawable goes
        // to TextView's handling.
        if (drawable == mDrawable) {
            if (drawable != null) {
                int[] dim = getDrawableIntrinsicWidthHeight(drawable);
                int w = dim[0];
                int h = dim[1];
                if (w != mDrawableWidth || h != mDrawableHeight) {
                    mDrawableWidth = w;
                    mDrawableHeight = h;
                    configureBounds();
                }
            }
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (mDrawable != null) {
            // Keeps the drawable's layout direction in step with the view, again through
            // reflection.
            VReflectionUtils.invokeMethod(mDrawable, "setLayoutDirection", new Class[]{int.class}, new Object[]{layoutDirection});
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting mDrawable here lets its invalidate and schedule calls reach this view.
        return mDrawable == who || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mDrawable != null) mDrawable.jumpToCurrentState();
    }

    /**
     * Holds the latest requested text; the show listener is built once and reads this field when
     * its animation starts, so each call shows its own text.
     */
    private CharSequence mPendingNormalText;

    public void setTextByAnim(final CharSequence text) {
        // Text fades in while the image fades out; the image listener's end step (-1) removes the
        // drawable. The text is set with setTextOnly, because setText would drop the drawable at
        // once and leave nothing to fade.
        mPendingNormalText = text;
        if (normalMode_showNormalListener == null) {

            // The listener is created once and reads the latest text from mPendingNormalText
            // when the animation starts.
            normalMode_showNormalListener = new VAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue("alpha");
                    steTextPaintAlpha(alpha);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // The colour is made transparent before the text is set, so the new text does
                    // not show at full opacity at first.
                    steTextPaintAlpha(0);
                    VImageDrawableButton.this.setTextOnly(mPendingNormalText, BufferType.NORMAL);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    steTextPaintAlpha(1);
                }
            };
        }
        if (normalMode_hideEditListener == null) {
            normalMode_hideEditListener = new VAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue("alpha");
                    setDrawableAlpha(alpha);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(-1f);
                }
            };
        }
        ensureShowHideAnimationMananger();
        mSwitchAnimationMananger.setNormalMode_listener(normalMode_showNormalListener, normalMode_hideEditListener);
        mSwitchAnimationMananger.switchNormalMode();
    }

    private VSwitchNormalEditAnimationMananger mSwitchAnimationMananger;
    private VAnimatorListenerAdapter editMode_hideNormalListener;//普通模式下文字隐藏的回调
    private VAnimatorListenerAdapter editMode_showEditListener;//编辑模式下图片显示的回调
    private VAnimatorListenerAdapter normalMode_showNormalListener;//普通模式下文字显示的回调
    private VAnimatorListenerAdapter normalMode_hideEditListener;//编辑模式下图片消失的回调


    public void setImageDrawableByAnim(final Drawable drawable) {
        // A null drawable is removed at once with no animation, and the text stays.
        if (drawable == null) {
            setImageDrawable(null);
            return;
        }
        // The drawable's own alpha is recorded as the fade target, and it starts at 0 before it is
        // installed next to the current text. The text then fades out and is cleared by the -1 end
        // step, while the image fades in and its animation starts at step 0.
        drawableAlphaOrigin = drawable.getAlpha();
        drawable.setAlpha(0);
        setImageDrawableOnly(drawable);
        if (editMode_hideNormalListener == null) {
            editMode_hideNormalListener = new VAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue("alpha");
                    steTextPaintAlpha(alpha);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    steTextPaintAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    steTextPaintAlpha(-1);
                }
            };
        }
        if (editMode_showEditListener == null) {
            editMode_showEditListener = new VAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue("alpha");
                    setDrawableAlpha(alpha);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(1f);
                }
            };
        }
        ensureShowHideAnimationMananger();
        mSwitchAnimationMananger.setEditMode_listener(editMode_hideNormalListener, editMode_showEditListener);
        mSwitchAnimationMananger.switchEditModeAnim();
    }

    private static final long ANIM_START_DELAY = 0;
    private static final long ANIM_SWITCH_DURATION = 250;
    /**
     * Shared easing curve with control points (0.25, 0.1) and (0.25, 1), used for both directions
     * of both modes.
     */
    private static final Interpolator INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    private void ensureShowHideAnimationMananger() {
        // Built once and reused, so these timing constants are read only on first use; both mode
        // switches share one manager.
        if (mSwitchAnimationMananger != null) return;
        //设置基本的动画配置
        VSwitchAnimatiorInfo builder = new VSwitchAnimatiorInfo();
        builder.appendEditMode_Time(ANIM_START_DELAY, 0, ANIM_SWITCH_DURATION, ANIM_SWITCH_DURATION);
        builder.appendEditMode_interpolator(INTERPOLATOR, INTERPOLATOR);
        builder.appendNormalMode_Time(ANIM_START_DELAY, 0, ANIM_SWITCH_DURATION, ANIM_SWITCH_DURATION);
        builder.appendNormalMode_interpolator(INTERPOLATOR, INTERPOLATOR);
        //初始化统一切换动画管理类mSwitchAnimationMananger
        mSwitchAnimationMananger = new VSwitchNormalEditAnimationMananger(builder);
    }

    private static final String TAG = "VImageDrawableButton";

    /**
     * Each constant's value is the previous one plus one, so the values run from 0 (MATRIX) to 9
     * (CENTER_INSIDE) in declaration order.
     */
    public enum ScaleType {
        /**
         * Scale using the internal matrix, without any other scaling properties.
         */
        MATRIX(0),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#FILL}.
         */
        FIT_XY(MATRIX.value + 1),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#START}.
         */
        FIT_START(FIT_XY.value + 1),
        /**
         * Place the image at the start, vertically centered, without scaling.
         */
        FIT_START_CENTER_NOSCALE(FIT_START.value + 1),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#CENTER}.
         */
        FIT_CENTER(FIT_START_CENTER_NOSCALE.value + 1),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#END}.
         */
        FIT_END(FIT_CENTER.value + 1),
        /**
         * Place the image at the end, vertically centered, without scaling.
         */
        FIT_END_CENTER_NOSCALE(FIT_END.value + 1),
        /**
         * Center the image in the view, but perform no scaling.
         */
        CENTER_NOSCALE(FIT_END_CENTER_NOSCALE.value + 1),
        /**
         * Scale the image uniformly (maintain the image's aspect ratio) so
         * that both dimensions (width and height) of the image will be equal
         * to or larger than the corresponding dimension of the view
         * (minus padding). The image is then centered in the view.
         */
        CENTER_CROP(CENTER_NOSCALE.value + 1),

        /**
         * Scale the image uniformly (maintain the image's aspect ratio) so
         * that both dimensions (width and height) of the image will be equal
         * to or less than the corresponding dimension of the view
         * (minus padding). The image is then centered in the view.
         */
        CENTER_INSIDE(CENTER_CROP.value + 1);

        final int value;

        ScaleType(int v) {
            value = v;
        }
    }
}
