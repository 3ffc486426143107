/*
 * Draws one checkable drawable at the start or end edge of a parent ViewGroup and slides up to 20
 * registered views sideways to make room for it. setDrawable stores the drawable, margins and
 * alignment, binds the drawable to the parent and computes the signed width. setSlideOffset moves
 * the registered views by a fraction of that width. draw paints the drawable only while
 * editControlStatus is 0, faded by the alpha from setAlpha. The check state is pushed into the
 * drawable's state set, and the focused and enabled flags go along with it.
 */
package com.torviria.widget.sideslip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;

public class EditControl implements Checkable {

    private ViewGroup parent;
    private int drawableWidth;
    private int drawableHeight;
    private boolean checked = false;

    /**
     * Fixed capacity of 20; slots past viewCount may still hold old views.
     */
    private View[] slidingViews = new View[20];
    private float[] viewsX = new float[20];
    private int viewCount = 0;

    private float slideOffset;

    private Drawable drawable;
    private boolean isEndAligned = true;
    private int marginStart = 15;
    private int marginEnd = 15;
    private int topOffset = -1;
    private int alpha = 0;
    private int editControlStatus = 0;
    /**
     * Signed: positive when end-aligned, negative otherwise, so one multiply in setSlideOffset
     * gives the slide direction.
     */
    private int totalWidth;
    private View anchorView;


    private boolean reversed = false;
    private Context context;

    public EditControl(Context context, ViewGroup parent) {
        this.parent = parent;
        this.context = context;
    }

    /**
     * Example: start 15, drawable 48, end 15 gives 78 when end-aligned and -78 otherwise.
     */
    private void updateWidth() {
        totalWidth = marginStart + drawableWidth + marginEnd;
        if (!isEndAligned) {
            totalWidth = -(marginStart + drawableWidth + marginEnd);
        } else {
            totalWidth = drawableWidth + marginEnd + marginStart;
        }
    }

    /**
     * Scales only when VViewUtils reports a symbol font version above 1, passing 7 as the last
     * argument; the float result is truncated to int.
     */
    private int scaleFont(int size) {
        if (VViewUtils.getSymbolFontVersion() > 1) {
            return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(context, size, 7);
        }
        return size;
    }

    private boolean isReversed() {
        return reversed;
    }

    /**
     * Views past the 20th are silently dropped.
     */
    public void addView(View view) {
        if (viewCount >= 20) {
            return;
        }

        slidingViews[viewCount] = view;
        viewsX[viewCount] = view.getX();
        viewCount++;
    }

    /**
     * Only resets the count; the next addView overwrites slots from index 0.
     */
    void clearViews() {
        viewCount = 0;
    }

    /**
     * Nothing is drawn unless editControlStatus is 0, which also gates isControlShowing.
     */
    public void draw(Canvas canvas) {
        if (editControlStatus != 0) {
            return;
        }
        int top;

        // A topOffset of -1 centres the drawable vertically in the parent plus the anchor height;
        // for example, parent 200, visible anchor 40 and drawable 48 give (200 + 40 - 48) / 2 =
        // 96.
        if (topOffset == -1) {
            int parentHeight = parent.getHeight();
            int anchorViewHeight = 0;
            if (anchorView != null && anchorView.getVisibility() == View.VISIBLE) {
                anchorViewHeight = anchorView.getHeight();
            }
            top = (parentHeight + anchorViewHeight - drawableHeight) / 2;
        } else {
            top = topOffset + (anchorView == null ? 0 : anchorView.getHeight());
        }
        float left;
        // End-aligned without reversal, or start-aligned with reversal, puts the drawable at
        // marginStart; otherwise it is mirrored, e.g. 1080 - 48 - 15 = 1017. marginStart is used
        // on both sides.
        if (isEndAligned && !isReversed() || !isEndAligned && isReversed()) {
            left = marginStart;
        } else {
            left = parent.getWidth() - drawableWidth - marginStart;
        }

        if (drawable != null) {
            // Bounds are recomputed on each draw from the scaled intrinsic size, and
            // canvas.translate then places them at left and top.
            drawable.setBounds(0, 0, scaleFont(drawable.getIntrinsicWidth()), scaleFont(drawable.getIntrinsicHeight()));
            canvas.save();
            canvas.translate(left, top);
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public int getWidth() {
        return totalWidth;
    }

    /**
     * preDrawable must be non-null. Setting a drawable resets the check state and recomputes the
     * scaled size and totalWidth, so getWidth and setSlideOffset depend on it.
     */
    protected void setDrawable(Drawable preDrawable, int start, int top, int end,
                               boolean aligned) {
        drawable = preDrawable;
        marginStart = start;
        topOffset = top;
        marginEnd = end;
        isEndAligned = aligned;
        // Drops callbacks still scheduled on the parent for this drawable, then rebinds it so its
        // invalidations reach the parent.
        drawable.setCallback(null);
        parent.unscheduleDrawable(drawable);
        drawable.setCallback(parent);

        setChecked(false);
        drawableWidth = scaleFont(drawable.getIntrinsicWidth());
        drawableHeight = scaleFont(drawable.getIntrinsicHeight());
        updateWidth();
    }

    /**
     * Returns true only if a drawable was set. The drawable stays assigned and is rebound to the
     * parent.
     */
    protected boolean clearDrawable() {
        if (drawable != null) {
            drawable.setCallback(null);
            parent.unscheduleDrawable(drawable);
            drawable.setCallback(parent);
            return true;
        }
        return false;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public boolean isControlShowing() {
        return alpha != 0 && editControlStatus == 0;
    }

    void jumpDrawableToCurrentState() {
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    /**
     * Example: 0.5 becomes 127 because the cast truncates; 0 hides the control as far as
     * isControlShowing is concerned.
     */
    public void setAlpha(float alpha) {
        //动态的赋值
        this.alpha = (int) (255 * alpha);
    }

    /**
     * Example: offset 0.5 with totalWidth 78 moves each view by 39, or by -39 when reversed.
     */
    public void setSlideOffset(float offset) {
        slideOffset = offset;
        boolean needPlus = isReversed();
        if (!needPlus) {
            for (int i = 0; i < viewCount; i++) {
                slidingViews[i].setTranslationX(totalWidth * offset);
            }
        } else {
            for (int i = 0; i < viewCount; i++) {
                slidingViews[i].setTranslationX(-offset * totalWidth);
            }
        }

        // Invalidates the parent so draw repaints the drawable at its new alpha and position.
        parent.invalidate();
    }

    public void setTopOffset(int top) {
        topOffset = top;
    }

    protected void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Any value other than 0 suppresses drawing; only changes of status are logged.
     */
    public void setEditControlVisible(int status) {
        if (editControlStatus != status) {
            VLogUtils.d("setEditControlVisible from : " + editControlStatus + " , to : " + status);
        }
        editControlStatus = status;
    }

    protected boolean isDrawable(Drawable who) {
        return drawable != null && drawable.equals(who);
    }

    /**
     * The state always carries state_focused and mirrors parent.isEnabled(). The negated ids mark
     * the unchecked and disabled cases.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (drawable != null) {
            int[] state = null;
            if (checked) {
                state = new int[]{android.R.attr.state_checked,
                        android.R.attr.state_focused,
                        parent.isEnabled() ? android.R.attr.state_enabled : -android.R.attr.state_enabled};
            } else {
                state = new int[]{-android.R.attr.state_checked,
                        android.R.attr.state_focused,
                        parent.isEnabled() ? android.R.attr.state_enabled : -android.R.attr.state_enabled};
            }
            drawable.setState(state);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
