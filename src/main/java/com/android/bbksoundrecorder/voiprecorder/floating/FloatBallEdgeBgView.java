/*
 * Decorative image view for the float ball's edge background. It reads a background colour and
 * shadow settings from styled attributes into a filled, anti-aliased paint with a shadow layer. It
 * never handles touches, so events fall through to the views beneath it.
 */
package com.android.bbksoundrecorder.voiprecorder.floating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.bbksoundrecorder.R;

public class FloatBallEdgeBgView extends AppCompatImageView {
    private static final String TAG = "SR/FloatBallEdgeBgView";

    private Paint mPaint;

    private boolean mBgExpand = true;

    private int mShadowAngle;
    private int mShadowRange;
    private int mShadowColor;
    private int mBgColor;

    private boolean mSpecifiedCorner = false;

    public FloatBallEdgeBgView(@NonNull Context context) {
        this(context, null);
    }

    public FloatBallEdgeBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallEdgeBgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the framework's skip-draw flag so onDraw is still called for this view.
        setWillNotDraw(false);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Attributes are read by index into the styleable array; one absent from the XML keeps the
        // field's current value, which is zero at construction.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VoipFloatShadowViewStyle);
        mShadowAngle = array.getDimensionPixelSize(4, mShadowAngle);
        mShadowRange = array.getDimensionPixelSize(5, mShadowRange);
        mShadowColor = array.getColor(1, mShadowColor);
        mBgColor = array.getColor(0, mBgColor);
        mPaint = new Paint();
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The shadow is centred (zero x and y offset) and uses mShadowAngle as its blur radius.
        mPaint.setShadowLayer(mShadowAngle, 0, 0, mShadowColor);
        array.recycle();
    }

    /**
     * Returning false for every event leaves it unhandled, so it goes back to the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
