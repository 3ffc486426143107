/*
 * Draws an on/off switch on a CompoundButton whose default button drawable and background are
 * removed. onMeasure asks for a fixed 48 by 28 dp track plus padding, and onDraw paints the track
 * in the on or off colour list and a thumb circle at the matching end. CompoundButton keeps the
 * checked state and toggles it on click, and a bridge listener installed in the constructor
 * forwards each change to the listener set through setOnBBKCheckedChangeListener.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The library's switch: a rounded track with a round thumb that sits at the end when checked.
 * A tap toggles it; the checked-change listener gets the button and the new state.
 */
public class VMoveBoolButton extends CompoundButton {

    /** Told when the switch is turned on or off. */
    public interface CheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton button, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private ColorStateList mTrackOn = ColorStateList.valueOf(0xFF456FFF);
    private ColorStateList mTrackOff = ColorStateList.valueOf(0xFFD9D9D9);
    private ColorStateList mThumb = ColorStateList.valueOf(0xFFFFFFFF);
    private CheckedChangeListener mCheckedChangeListener;
    private final int mWidth;
    private final int mHeight;

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mWidth = Math.round(48 * density);
        mHeight = Math.round(28 * density);
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
        // A later call to setOnCheckedChangeListener replaces this bridge, after which
        // mCheckedChangeListener is no longer told.
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (mCheckedChangeListener != null) {
                mCheckedChangeListener.onCheckedChanged(this, isChecked);
            }
        });
    }

    public void setOnBBKCheckedChangeListener(CheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    /** Track colours for on and off, and the thumb colour. */
    protected void setColors(ColorStateList trackOn, ColorStateList trackOff, ColorStateList thumb) {
        // A null argument keeps the current colour, so a caller can change one part only.
        if (trackOn != null) {
            mTrackOn = trackOn;
        }
        if (trackOff != null) {
            mTrackOff = trackOff;
        }
        if (thumb != null) {
            mThumb = thumb;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most parent size override the wanted size.
        setMeasuredDimension(resolveSize(mWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] state = getDrawableState();
        float left = getPaddingLeft();
        // The track is centred vertically in the view's height and starts at the left padding.
        float top = (getHeight() - mHeight) / 2f;
        mTrack.set(left, top, left + mWidth, top + mHeight);
        ColorStateList track = isChecked() ? mTrackOn : mTrackOff;
        mPaint.setColor(track.getColorForState(state, track.getDefaultColor()));
        // 77 of 255 is about 30 %; only the track is dimmed, since the later setColor for the
        // thumb takes its alpha from the thumb colour.
        mPaint.setAlpha(isEnabled() ? 255 : 77);
        canvas.drawRoundRect(mTrack, mHeight / 2f, mHeight / 2f, mPaint);
        // The radius is 3/8 of the height: at density 2 the height is 56 px, giving a 21 px radius
        // and a 7 px gap above and below; the centre sits half a height in from the end, matching
        // the track's round cap.
        float radius = mHeight / 2f - mHeight / 8f;
        float cx = isChecked() ? mTrack.right - mHeight / 2f : mTrack.left + mHeight / 2f;
        mPaint.setColor(mThumb.getColorForState(state, mThumb.getDefaultColor()));
        canvas.drawCircle(cx, mTrack.centerY(), radius, mPaint);
    }
}
