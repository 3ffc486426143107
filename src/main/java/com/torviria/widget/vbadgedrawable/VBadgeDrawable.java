/*
 * Draws a badge on an anchor view: a filled circle, or a pill around a number or short text,
 * placed at a corner or edge of the drawable's bounds. Look and placement values live in a
 * VBadgeState built from a badge XML resource. Each setter writes there and then recomputes the
 * badge rectangle that draw paints. Bounds come from the anchor's drawing rect whenever the anchor
 * lays out, and nothing is placed until those bounds are non-empty. The anchor and custom parent
 * are held weakly, and the attach and detach animators are only stored here for callers.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * A badge drawn over an anchor view (in its overlay, or as the foreground of a custom parent): a
 * dot, or a rounded pill with a number or short text, at the corner or edge its gravity names,
 * moved by its offsets. Its look comes from a badge XML resource through {@link VBadgeState}.
 */
public class VBadgeDrawable extends android.graphics.drawable.Drawable
        implements View.OnLayoutChangeListener, ViewTreeObserver.OnWindowFocusChangeListener {
    private final Context mContext;
    private final VBadgeState mState;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    /**
     * Weak, so the badge does not keep a removed anchor alive; getAnchorView returns null once it
     * is collected or after detachAnchorView.
     */
    private WeakReference<View> mAnchorViewRef;
    private WeakReference<FrameLayout> mCustomBadgeParentRef;
    private ValueAnimator mAttachAnimator;
    private ValueAnimator mDetachAnimator;
    /**
     * When false, draw ignores the state's scale and paints at full size.
     */
    private boolean mScaleAnim;
    private int mBadgeType = -1;
    private boolean mIsUseAccessibilityDelegate = true;

    private VBadgeDrawable(Context context, int badgeResId) {
        mContext = context;
        mState = new VBadgeState(context, badgeResId, 0, 0, null);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 10 sp; scaledDensity turns it into pixels that follow the font scale,
        // e.g. 2.0 × 10 = 20 px.
        mTextPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 10);
    }

    public static VBadgeDrawable create(Context context) {
        return new VBadgeDrawable(context, 0);
    }

    public static VBadgeDrawable createFromResource(Context context, int xmlId) {
        return new VBadgeDrawable(context, xmlId);
    }

    public void setBadgeType(int type) {
        mBadgeType = type;
    }

    public int getBadgeGravity() {
        return mState.getGravity();
    }

    /** Where on its anchor the badge sits (a Gravity, e.g. END | CENTER_VERTICAL). */
    public void setBadgeGravity(int gravity) {
        mState.setGravity(gravity);
        // Gravity moves the rectangle, so it is recomputed now rather than at the next bounds
        // change.
        updateCenter();
    }

    public void setHorizontalOffset(int px) {
        mState.setHorizontalOffset(px);
        updateCenter();
    }

    public void setVerticalOffset(int px) {
        mState.setVerticalOffset(px);
        updateCenter();
    }

    /** An offset added to the horizontal one (a toolbar menu item's). */
    public void setAdditionalHorizontalOffset(int px) {
        mState.setHorizontalAdjustment(px);
        updateCenter();
    }

    public void setScale(float scale) {
        mState.setScale(scale);
        invalidateSelf();
    }

    /** Whether the badge is being scaled in or out (attach and detach animations). */
    public void setScaleAnim(boolean scaleAnim) {
        mScaleAnim = scaleAnim;
    }

    /** Alpha from 0 to 1. */
    public void setAlpha(float alpha) {
        // Clamps to 0..1, then scales to 0..255; e.g. 0.5 gives round(127.5) = 128 and 1.3 gives
        // 255.
        setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
    }

    @Override
    public void setAlpha(int alpha) {
        mState.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mState.getAlpha();
    }

    public ValueAnimator getAttachAnimator() {
        return mAttachAnimator;
    }

    public void setAttachAnimator(ValueAnimator animator) {
        mAttachAnimator = animator;
    }

    public ValueAnimator getDetachAnimator() {
        return mDetachAnimator;
    }

    public void setDetachAnimator(ValueAnimator animator) {
        mDetachAnimator = animator;
    }

    public boolean getIsUseAccessibilityDelegate() {
        return mIsUseAccessibilityDelegate;
    }

    /** The anchor's parent when the badge is drawn as its foreground; null when in the anchor's overlay. */
    public FrameLayout getCustomBadgeParent() {
        return mCustomBadgeParentRef == null ? null : mCustomBadgeParentRef.get();
    }

    public View getAnchorView() {
        return mAnchorViewRef == null ? null : mAnchorViewRef.get();
    }

    /** Places the badge on the anchor; a FrameLayout parent draws it as its foreground. */
    public void updateBadgeCoordinates(View anchorView, ViewGroup customBadgeParent) {
        mAnchorViewRef = new WeakReference<>(anchorView);
        // A parent that is not a FrameLayout, including null, is dropped, and the badge is then
        // treated as drawn in the anchor's overlay.
        mCustomBadgeParentRef = customBadgeParent instanceof FrameLayout
                ? new WeakReference<>((FrameLayout) customBadgeParent) : null;
        updateCenter();
    }

    public void detachAnchorView() {
        mAnchorViewRef = null;
        mCustomBadgeParentRef = null;
    }

    public CharSequence getContentDescription() {
        if (!mState.isVisible()) {
            return null;
        }
        if (mState.hasCustomNumber()) {
            return mContext.getString(R.string.torviria_vbadge_content_description_number, mState.getNumber());
        }
        return mContext.getString(R.string.torviria_vbadge_content_description);
    }

    public CharSequence getContentDescriptionHintText() {
        return mContext.getString(R.string.torviria_vbadge_content_description_hint);
    }

    private String getDisplayText() {
        String number = mState.getNumber();
        int max = mState.getMaxCharacterCount();
        // Only numeric text longer than max is cut, and only when max is above 1; e.g. "1234" with
        // max 3 becomes "99+". Non-numeric text is shown whole.
        if (mState.isNumeric() && number.length() > max && max > 1) {
            // more than fits: the largest number of max - 1 digits, and a plus
            StringBuilder nines = new StringBuilder();
            for (int i = 0; i < max - 1; i++) {
                nines.append('9');
            }
            return nines.append('+').toString();
        }
        return number;
    }

    /** The badge rectangle from the drawing bounds (the anchor's), gravity and offsets. */
    private void updateCenter() {
        Rect bounds = getBounds();
        // Before the first layout the bounds are empty; returning leaves mBadgeRect empty, so draw
        // paints nothing.
        if (bounds.isEmpty()) {
            return;
        }
        boolean text = mState.hasCustomNumber();
        // Text uses the larger with-text radius; a dot keeps half width equal to half height, a
        // circle.
        float halfHeight = text ? mState.getWithTextRadius() : mState.getRadius();
        float halfWidth = halfHeight;
        if (text) {
            float textWidth = mTextPaint.measureText(getDisplayText());
            // The pill fits the text plus padding on each side but is never narrower than a
            // circle; e.g. radius 8, text 30 px, padding 4 gives half width max(8, 19) = 19, a 38
            // × 16 pill.
            halfWidth = Math.max(halfHeight, textWidth / 2f + mState.getWidePadding());
        }
        int gravity = mState.getGravity();
        int inset = mState.getEffectiveInset();
        int horizontalOffset = mState.getTotalHorizontalOffset();
        int verticalOffset = mState.getTotalVerticalOffset();
        float centerY;
        // Offset and inset move the centre inward from the chosen edge; for a vertical centre the
        // offset moves it down.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                centerY = bounds.bottom - verticalOffset - inset;
                break;
            case Gravity.CENTER_VERTICAL:
                centerY = bounds.exactCenterY() + verticalOffset;
                break;
            default:
                centerY = bounds.top + verticalOffset + inset;
                break;
        }
        View anchor = getAnchorView();
        // RTL comes from the anchor; with no anchor the layout is LTR, so START resolves to left.
        boolean rtl = anchor != null && anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int absolute = Gravity.getAbsoluteGravity(gravity, rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        float centerX;
        // Only a resolved LEFT uses the left edge; every other horizontal gravity, including none,
        // uses the right edge.
        if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            centerX = bounds.left + horizontalOffset + inset;
        } else {
            centerX = bounds.right - horizontalOffset - inset;
        }
        // The rectangle is centred on the point, so with inset and offset 0 half the badge hangs
        // past the edge.
        mBadgeRect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateCenter();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mState.isVisible() || mBadgeRect.isEmpty() || mState.getAlpha() == 0) {
            return;
        }
        float scale = mScaleAnim ? mState.getScale() : 1f;
        canvas.save();
        // Scales about the badge's own centre, so the scale animation grows it in place.
        canvas.scale(scale, scale, mBadgeRect.centerX(), mBadgeRect.centerY());
        mBackgroundPaint.setColor(mState.getBackgroundColor());
        mBackgroundPaint.setAlpha(mState.getAlpha());
        // Half the height as the corner radius rounds the ends fully: a circle for a dot, a pill
        // with text.
        float radius = mBadgeRect.height() / 2f;
        canvas.drawRoundRect(mBadgeRect, radius, radius, mBackgroundPaint);
        if (mState.hasCustomNumber()) {
            mTextPaint.setColor(mState.getTextColor());
            mTextPaint.setAlpha(mState.getAlpha());
            // Ascent is negative and descent positive, so subtracting half their sum centres the
            // glyphs vertically.
            float baseline = mBadgeRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(getDisplayText(), mBadgeRect.centerX(), baseline, mTextPaint);
        }
        canvas.restore();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect rect = new Rect();
        // The anchor's drawing rect becomes the bounds, so placement is relative to the anchor's
        // own edges.
        v.getDrawingRect(rect);
        setBounds(rect);
        // Also recomputes the centre when the layout left the bounds unchanged and onBoundsChange
        // did not run.
        updateBadgeCoordinates(v, getCustomBadgeParent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the background paint gets the filter; the text keeps its own colour.
        mBackgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
