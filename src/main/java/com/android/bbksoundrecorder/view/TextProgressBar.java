/*
 * A horizontal progress bar that paints a centred text label over itself and colours the label by
 * where the progress edge falls. Before the label it uses the text colour, past the label it uses
 * the cover colour, and across the label it uses a hard two-colour split. onMeasure sizes the bar
 * from the label and padding, and clamps the width between the min and max bar-width dimensions.
 * Touch down and up or cancel play press animators, inflated from resources, on the bar itself.
 * init sets up the shared Paint and colours and runs again from refreshMaterialColor.
 */
package com.android.bbksoundrecorder.view;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.torviria.core.utils.VThemeIconUtils;

import app.ui.AccessibilityUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import util.ThemeUtils;

public class TextProgressBar extends ProgressBar {
    private static final String TAG = "SR/TextProgressBar";
    private static final int DEFAULT_PADDING = 30;
    private final Context mContext;
    private Paint mPaint;
    private int mTextColor;
    private int mTextCoverColor;
    /**
     * Float copy of the last value given to setProgress, read by drawText; it holds the target
     * value even while the superclass animates toward it.
     */
    private float mProgress = 0;
    private String mText = "";
    /**
     * Set only by setText when the text matches either running string, and cleared right after it
     * triggers relayout and redraw.
     */
    private boolean mNeedRefresh = false;
    private ObjectAnimator mUpAnimator;
    private ObjectAnimator mDownAnimator;
    private LinearGradient mProgressTextGradient;

    public TextProgressBar(Context context) {
        // Only this constructor supplies the horizontal progress bar style; the others use
        // whatever attrs and style the caller gives.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        mContext = context;
        init();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Cancels a running press-down animator first so the two never drive the same view together,
     * then inflates a fresh press-up animator on each call.
     */
    private void doUpAnimator(View view) {
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            mDownAnimator.cancel();
        }
        mUpAnimator =
                (ObjectAnimator)
                        AnimatorInflater.loadAnimator(
                                AppFeature.getAppContext(), R.animator.progressbar_animator_up);
        mUpAnimator.setTarget(view);
        mUpAnimator.start();
    }

    private void drawText(final Canvas canvas) {
        float textWidth = mPaint.measureText(mText);
        FontMetrics metrics = mPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        // Baseline that centres the text's top-to-bottom box vertically: with height 100, top -40
        // and bottom 10, textHeight is 50 and the baseline is 100 - 25 - 10 = 65.
        final float textHeightY =
                getMeasuredHeight() - (getMeasuredHeight() - textHeight) / 2 - metrics.bottom;
        int width = getMeasuredWidth();
        // Labels wider than max_bar_width minus 30 px are ellipsized at the end, and mText itself
        // is replaced, so getText returns the shortened label after the next draw.
        if (textWidth > getResources().getDimensionPixelOffset(R.dimen.max_bar_width) - 30) {
            textWidth = getResources().getDimensionPixelOffset(R.dimen.max_bar_width) - 30;
            mText =
                    TextUtils.ellipsize(mText, new TextPaint(mPaint), textWidth, TextUtils.TruncateAt.END)
                            .toString();
        }

        // Pixel x of the progress edge, e.g. progress 50 of max 100 on a 400 px bar gives 200.
        final float progressX = ((mProgress + 0f) / (getMax() + 0f)) * width;
        final float centerWidth = width / 2;
        final float textLeft = centerWidth - (textWidth / 2f);
        final float textRight = centerWidth + (textWidth / 2f);
        // Fraction of the label covered by progress, (progressX - textLeft) / textWidth: with
        // width 400, textWidth 100 and progressX 225, textLeft is 150 and offset is 0.75.
        double offset = ((textWidth / 2f - centerWidth + progressX) / textWidth);

        if (progressX <= textLeft) { // 进度小于文字区域起始位置,文字显示TEXT_COLOR
            mPaint.setShader(null);
            mPaint.setColor(mTextColor);
        } else if (textLeft < progressX && progressX <= textRight) {
            /*
             * 进度大于文字区域起始位置,小于文字区域结束位置时,设置文字渐变.
             * 进度与开始位置距离小于文字长度时,文字显示TEXT_COLOR
             */
            float startX;
            // In right-to-left layouts the gradient axis is reversed so the cover colour starts
            // from the label's right edge.
            if (AccessibilityUtils.isLayoutRtl()) {
                startX = (width + textWidth) / 2f;
            } else {
                startX = (width - textWidth) / 2f;
            }
            float endX;
            if (AccessibilityUtils.isLayoutRtl()) {
                endX = (width - textWidth) / 2f;
            } else {
                endX = (width + textWidth) / 2f;
            }
            // Stops at offset and offset + 0.001 make a near-hard cut, with the cover colour up to
            // the covered fraction and the text colour after it; CLAMP keeps the end colours
            // outside the stops.
            mProgressTextGradient = new LinearGradient(
                    startX,
                    0,
                    endX,
                    0,
                    new int[]{mTextCoverColor, mTextColor},
                    new float[]{(float) offset, (float) offset + 0.001f},
                    Shader.TileMode.CLAMP);
            mPaint.setColor(mTextColor);
            mPaint.setShader(mProgressTextGradient);
        } else { // 进度条大于文字区域结束位置时,文字显示TEXT_COVER_COLOR
            mPaint.setShader(null);
            mPaint.setColor(mTextCoverColor);
        }
        // With the paint aligned LEFT, starting at (width - textWidth) / 2 centres the label.
        canvas.drawText(mText, (width - textWidth) / 2f, textHeightY, mPaint);
    }

    /**
     * Returns a pixel size rather than a packed spec, which onMeasure hands straight to
     * setMeasuredDimension. EXACTLY takes the given size, AT_MOST sums padding, text extent and 60
     * px, and UNSPECIFIED takes the suggested minimum; only width is then clamped.
     */
    private int getMeasureSpec(int measureSpec, String text, boolean isWidth) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY: // Must be this size
                result = size;
                break;
            case MeasureSpec.AT_MOST: // Can't be bigger than...
                if (isWidth) {
                    result = (int) (getPaddingLeft() + getPaddingRight() + mPaint.measureText(text) + 60);
                } else {
                    FontMetrics metrics = mPaint.getFontMetrics();
                    float textHeight1 = metrics.bottom - metrics.top;
                    float textHeight2 = metrics.descent - metrics.ascent;
                    // Uses the taller of the top-to-bottom and ascent-to-descent heights so the
                    // label fits either box.
                    if (textHeight1 > textHeight2) {
                        result = (int) (getPaddingTop() + getPaddingBottom() + textHeight1 + 60);
                    } else {
                        result = (int) (getPaddingTop() + getPaddingBottom() + textHeight2 + 60);
                    }
                }
                break;
            case MeasureSpec.UNSPECIFIED: // Can be any size
                if (isWidth) {
                    result = getSuggestedMinimumWidth(); // Maybe bigger...
                } else {
                    result = getSuggestedMinimumHeight(); // Maybe bigger...
                }
                break;
            default: // Can't get here
                result = 0;
        }
        // 宽度限制在最小值与最大值之间
        if (isWidth && result < getResources().getDimensionPixelOffset(R.dimen.min_bar_width)) {
            result = getResources().getDimensionPixelOffset(R.dimen.min_bar_width);
        }
        // The max check runs after the min check, so if min_bar_width exceeded max_bar_width the
        // max would win.
        if (isWidth && result > getResources().getDimensionPixelOffset(R.dimen.max_bar_width)) {
            result = getResources().getDimensionPixelOffset(R.dimen.max_bar_width);
        }
        return result;
    }

    /**
     * Reuses an existing Paint, so calling it again via refreshMaterialColor resets text size,
     * typeface and both colours to their defaults, replacing anything set through the setters.
     */
    private void init() {
        if (mPaint == null) {
            mPaint = new Paint();
        }
        int fontSize = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_20sp);
        int fontScale = SystemFontScale.getSystemFontScaleLevel(AppFeature.getAppContext());
        // A font scale level above 5 switches to a separate dimension instead of the 20sp size.
        if (fontScale > 5) {
            fontSize = mContext.getResources().getDimensionPixelSize(R.dimen.recorder_time_font_light_size);
        }
        mPaint.setTextSize(fontSize);

        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The OS4 colour is chosen only when theme colours are supported and system colour mode is
        // on; the cover colour does not depend on the theme.
        if (ThemeUtils.isSupportThemeColor() && VThemeIconUtils.isSystemColorModeEnable()) {
            mTextColor = ContextCompat.getColor(mContext, R.color.btn_started_color_os4);
        } else {
            mTextColor = ContextCompat.getColor(mContext, R.color.btn_started_color);
        }
        mTextCoverColor = ContextCompat.getColor(mContext, R.color.progress_text_cover_color);
    }

    /**
     * Inflates a fresh press-down animator on each call and starts it on the given view.
     */
    public void doDownAnimator(View view) {
        mDownAnimator =
                (ObjectAnimator)
                        AnimatorInflater.loadAnimator(
                                AppFeature.getAppContext(), R.animator.progressbar_animator_down);
        mDownAnimator.setTarget(view);
        mDownAnimator.start();
    }

    public String getText() {
        // TextUtils.isEmpty also covers null, so callers always get a non-null string.
        return TextUtils.isEmpty(mText) ? "" : mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    public Typeface getTypeface() {
        return mPaint.getTypeface();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text is drawn after the superclass so it sits on top of the bar drawable.
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure runs first, and its result is then overwritten with the
        // label-based sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMeasureSpecEx = getMeasureSpec(widthMeasureSpec, mText, true);
        int heightMeasureSpecEx = getMeasureSpec(heightMeasureSpec, mText, false);
        setMeasuredDimension(widthMeasureSpecEx, heightMeasureSpecEx);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press animation is added here; the event still goes to the superclass and its
        // result is returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            doDownAnimator(this);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            doUpAnimator(this);
        }
        return super.onTouchEvent(event);
    }

    public void refreshMaterialColor() {
        init();
    }

    @Override
    public synchronized void setProgress(int progress) {
        mProgress = progress;
        // Passing true asks ProgressBar to animate to the new value; mProgress is stored first, so
        // the label split jumps straight to it.
        super.setProgress(progress, true);
    }

    public synchronized void setText(String text) {
        if (text == null) {
            text = "";
        }
        // Only the two running strings request relayout and redraw; any other text is stored and
        // set as content description without either.
        if (getResources().getString(R.string.record_running).equals(text)
                || getResources().getString(R.string.play_running).equals(text)) {
            mNeedRefresh = true;
        }
        mText = text;
        setContentDescription(text);

        if (mNeedRefresh) {
            mNeedRefresh = false;
            requestLayout();
            postInvalidate();
        }
    }

    public void setTextColor(@ColorInt int textColor) {
        // No invalidate here, so the colour shows on the next redraw.
        mTextColor = textColor;
    }

    public void setTextCoverColor(int textCoverColor) {
        mTextCoverColor = textCoverColor;
    }

    public void setTextSize(float textSize) {
        // Redraws but does not request layout, so the measured size keeps its old value until the
        // next layout pass.
        mPaint.setTextSize(textSize);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidate();
    }
}
