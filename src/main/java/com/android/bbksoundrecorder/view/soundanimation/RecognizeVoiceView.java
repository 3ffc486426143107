/*
 * Draws a recording visualizer. While recording, two endlessly repeating animators scale four
 * crest bitmaps and slide them sideways, and a SCREEN-blended paint draws them over a centered
 * line bitmap; otherwise only the line is drawn. Both modes add a scrolling time ruler with mark
 * dots. pushTime places a 7000 ms window whose newest moment sits at x = mMeasuredWidth, and
 * pushRecordGain turns gain into decibels and calls setVoiceVolume to raise or lower
 * mVolumeMaxScale. VoiceHandler ramps that scale in steps every 30 ms, and getVolumeScale uses it
 * to size each crest's height. StartAnimationHandler retries startAnimation until the view has a
 * size, and releaseAnimation stops everything and recycles the bitmaps.
 */
package com.android.bbksoundrecorder.view.soundanimation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import constants.VolumeConstants;
import logging.Logger;

public class RecognizeVoiceView extends View {
    private final String mTAG = "RecognizeVoiceView";
    /**
     * Message codes for VoiceHandler: 1 and 2 repost every 30 ms while the scale ramps up or down,
     * 3 and 4 end those ramps, and 5 starts the downward ramp after a delay.
     */
    private static final int START_VOICE_ANIMATION_END = 3;
    private static final int START_VOICE_ANIMATION = 1;
    private static final int STOP_VOICE_ANIMATION_END = 4;
    private static final int STOP_VOICE_ANIMATION = 2;
    private static final int STOP_VOICE_ANIMATION_DELAY = 5;
    /**
     * Message code for StartAnimationHandler; it shares the value 1 with START_VOICE_ANIMATION
     * without clashing because each is sent to a different handler.
     */
    private static final int START_ANIMATION_DELAY = 1;
    /**
     * Upper end of the mapX range: initTime maps x from 0 to the full width onto 0 to 25.
     */
    private static final int SIN_CYCLE = 25;

    /**
     * Selectors for setFrameRate; FRAME_30 is also removed from VoiceHandler's queue as a message
     * code.
     */
    private static final int FRAME_30 = 30;
    private static final int FRAME_40 = 40;
    private static final int FRAME_50 = 50;
    private static final int FRAME_60 = 60;

    /**
     * Delays in ms: ramp steps repost every 30 ms, start retries wait 500 ms, and a quiet stretch
     * waits 500 ms before the downward ramp begins.
     */
    private static final int START_VOICE_ANIMATION_CYCLE_TIME = 30;
    private static final int STOP_VOICE_ANIMATION_CYCLE_TIME = 30;
    private static final int START_ANIMATION_DELAY_TIME = 500;
    private static final int STOP_VOICE_ANIMATION_DELAY_TIME = 500;
    /**
     * View size from onSizeChanged, zero until layout; the animation methods return early or retry
     * while either value is zero.
     */
    private int mWidth;
    private int mHeight;
    /**
     * The ...Scale... sizes are the bitmap sizes times the current scale factors and are used to
     * center each crest; the plain width and height fields hold the bitmap's own size and are
     * handed to MaskScaleEvaluator.
     */
    private float mFirstMaskScaleWidth;
    private float mFirstMaskScaleHeight;
    private int mFirstMaskWidth;
    private int mFirstMaskHeight;
    private float mSecondMaskScaleWidth;
    private float mSecondMaskScaleHeight;
    private int mSecondMaskWidth;
    private int mSecondMaskHeight;
    private float mThirdMaskScaleWidth;
    private float mThirdMaskScaleHeight;

    private int mThirdMaskWidth;
    private int mThirdMaskHeight;
    private float mForthMaskScaleWidth;
    private float mForthMaskScaleHeight;
    private int mForthMaskWidth;
    private int mForthMaskHeight;
    private Matrix mMatrix = new Matrix();
    /**
     * Per-crest scale factors written by the mask-scale listener and raised to at least 0.01 by
     * bitmapScaleChange; each translation offset is that crest's center x in view pixels, and each
     * InitX is the random start shift chosen in startAnimation.
     */
    private float mFirstMaskScaleX = 1.0f;
    private float mFirstMaskScaleY = 1.0f;
    private float mFirstMaskTranslationXOffset = 0;
    private float mFirstInitX;
    private float mSecondMaskScaleX = 1.0f;
    private float mSecondMaskScaleY = 1.0f;
    private float mSecondMaskTranslationXOffset = 0;
    private float mSecondInitX;
    private float mThirdMaskScaleX = 1.0f;
    private float mThirdMaskScaleY = 1.0f;
    private float mThirdMaskTranslationXOffset = 0;
    private float mThirdInitX;
    private float mForthMaskScaleX = 1.0f;
    private float mForthMaskScaleY = 1.0f;
    private float mForthMaskTranslationXOffset = 0;
    private float mForthInitX;
    /**
     * Non-null once startAnimation has run; drawWave draws crests only while this set is running.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Peak height multiplier stepped by SCALE_STEP in updateVolumeMaxScale and clamped to
     * MIN_SCALE or MAX_SCALE at the end of a ramp.
     */
    private double mVolumeMaxScale = 1.0;
    private Handler mVoiceHandler;
    /**
     * Counts StartAnimationHandler retries; in this class only setCountStartAnimation sets it
     * back, so the retry limit counts every retry since creation unless a caller resets it.
     */
    private int mCountStartAnimation = 0;
    private static final int MAX_TIME_START_ANIMATION_DELAY = 4;
    private StartAnimationHandler mStartAnimationHandler;
    private Bitmap mFirstMaskBitmap;
    private Bitmap mSecondMaskBitmap;
    private Bitmap mThirdMaskBitmap;
    private Bitmap mForthMaskBitmap;
    private Bitmap mLineBitmap;
    /**
     * Per-animator counters for setFrameRate: x for the scale animator, y for the translation
     * animator.
     */
    int x = 0;
    int y = 0;
    private Resources mResources;
    private Paint mPaint;
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    /**
     * True once mLineBitmap has been stretched to the view width; reset whenever the line is
     * decoded again so fixLineBitmap rescales the new copy.
     */
    private boolean isLineScaled = false;
    private float mLineWidth;
    private float mLineHeight;

    /**
     * Inflation from layout XML uses this constructor; init runs before any size is known, so
     * size-dependent values are filled later by onMeasure and onSizeChanged.
     */
    public RecognizeVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * Raises any nonpositive scale factor to 0.01 so the matrix in drawWave never collapses a
     * crest to zero size or flips it; for example, a product of -0.2 becomes 0.01.
     */
    private void bitmapScaleChange() {
        if (mFirstMaskScaleX <= 0) {
            mFirstMaskScaleX = 0.01f;
        }
        if (mSecondMaskScaleX <= 0) {
            mSecondMaskScaleX = 0.01f;
        }
        if (mThirdMaskScaleX <= 0) {
            mThirdMaskScaleX = 0.01f;
        }
        if (mForthMaskScaleX <= 0) {
            mForthMaskScaleX = 0.01f;
        }

        if (mFirstMaskScaleY <= 0) {
            mFirstMaskScaleY = 0.01f;
        }
        if (mSecondMaskScaleY <= 0) {
            mSecondMaskScaleY = 0.01f;
        }
        if (mThirdMaskScaleY <= 0) {
            mThirdMaskScaleY = 0.01f;
        }
        if (mForthMaskScaleY <= 0) {
            mForthMaskScaleY = 0.01f;
        }
    }

    /**
     * Stores the new size, then, if it is positive, sets both the scaled and the plain mask sizes
     * to each bitmap's own size; reCalculate later multiplies the scaled ones by the current
     * factors. A null bitmap leaves its fields unchanged.
     */
    private void calculate(int w, int h) {
        mWidth = w;
        mHeight = h;
        if (mWidth <= 0 || mHeight <= 0) {

            return;
        }

        if (mFirstMaskBitmap != null) {
            mFirstMaskScaleWidth = mFirstMaskBitmap.getWidth();
            mFirstMaskScaleHeight = mFirstMaskBitmap.getHeight();
        }

        if (mSecondMaskBitmap != null) {
            mSecondMaskScaleWidth = mSecondMaskBitmap.getWidth();
            mSecondMaskScaleHeight = mSecondMaskBitmap.getHeight();
        }

        if (mThirdMaskBitmap != null) {
            mThirdMaskScaleWidth = mThirdMaskBitmap.getWidth();
            mThirdMaskScaleHeight = mThirdMaskBitmap.getHeight();
        }

        if (mForthMaskBitmap != null) {
            mForthMaskScaleWidth = mForthMaskBitmap.getWidth();
            mForthMaskScaleHeight = mForthMaskBitmap.getHeight();
        }
        if (mFirstMaskBitmap != null) {
            mFirstMaskWidth = mFirstMaskBitmap.getWidth();
            mFirstMaskHeight = mFirstMaskBitmap.getHeight();
        }
        if (mSecondMaskBitmap != null) {
            mSecondMaskWidth = mSecondMaskBitmap.getWidth();
            mSecondMaskHeight = mSecondMaskBitmap.getHeight();
        }
        if (mThirdMaskBitmap != null) {
            mThirdMaskWidth = mThirdMaskBitmap.getWidth();
            mThirdMaskHeight = mThirdMaskBitmap.getHeight();
        }
        if (mForthMaskBitmap != null) {
            mForthMaskWidth = mForthMaskBitmap.getWidth();
            mForthMaskHeight = mForthMaskBitmap.getHeight();
        }
    }

    // when it's in stop state, draw line view
    private void drawLine(Canvas canvas) {
        // Decodes the line again after recycleBitmap cleared it, and marks it unscaled so
        // fixLineBitmap stretches the new copy.
        if (mLineBitmap == null) {
            mLineBitmap = BitmapFactory.decodeResource(mResources, R.drawable.line);
            isLineScaled = false;
        }
        // resize exist bitmap size
        fixLineBitmap();

        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        reCalculate();
        canvas.drawBitmap(mLineBitmap, 0, (mHeight - mLineBitmap.getHeight()) * 0.5f, null);
        onDrawTime(canvas);
        // Requests the next frame at once, so in the idle state the view redraws continuously and
        // the ruler follows pushTime without other triggers.
        invalidate();
    }

    /**
     * Draws the baseline, then, starting at the whole second at or before mStartTime, one long
     * tick, three short ticks and a label per second, until x passes mMeasuredWidth.
     */
    private void drawTime(Canvas canvas) {
        canvas.drawLine(0, mWaveHeight, mMeasuredWidth, mWaveHeight, mBorderLinePaint);
        // Whole seconds and leftover ms of mStartTime: 8300 gives time 8 and temp 300, so the
        // first long tick sits 300 ms worth of pixels left of mStartPos and is labeled second 8.
        long time = (int) (mStartTime * 0.001);
        long temp = mStartTime - time * 1000;
        float startPos = mStartPos - temp * mWidthByOneMS;
        while (startPos <= mMeasuredWidth) {
            canvas.drawLine(startPos, mWaveHeight, startPos, mWaveHeight + mTimeLongHeight,
                    mTimeLinePaint);
            for (int i = 1; i < 4; i++) {
                // Short ticks at 250, 500 and 750 ms past each whole second.
                float point = startPos + i * mWidthByOneMS * 250;
                canvas.drawLine(point, mWaveHeight, point, mWaveHeight + mTimeShortHeight,
                        mTimeLinePaint);
            }
            // Passes whole seconds, not milliseconds, to formatTimeText.
            timeText = formatTimeText(time);
            canvas.drawText(timeText, startPos - mZeroHalfWidth, mTimeTextTop - mTimeTextDescent,
                    mTimecodePaint);
            time++;
            startPos += mWidthByOneMS * 1000;
        }
    }

    /**
     * Draws only while the animator set runs; positions and scales come from the fields its update
     * listeners write, and those listeners request redraws through setFrameRate.
     */
    private void drawWave(Canvas canvas) {
        if (mAnimatorSet == null) {
            // no need to draw
        } else if (mAnimatorSet.isRunning()) {
            // The check covers only the line bitmap; a missing or recycled line skips the whole
            // frame.
            if (isInvalidBitmap()) {
                return;
            }

            // resize exist bitmap size
            fixLineBitmap();

            canvas.setDrawFilter(mPaintFlagsDrawFilter);
            // Refreshes the scaled sizes first, because the translations below center each crest
            // using them.
            reCalculate();
            // Scale, then translate so the crest's center lands on its offset and it is centered
            // vertically. Example: offset 540, scaled width 200 and height 300 in a 400 px high
            // view gives a translation of (440, 50).
            mMatrix.setScale(mFirstMaskScaleX, mFirstMaskScaleY);
            mMatrix.postTranslate(mFirstMaskTranslationXOffset - mFirstMaskScaleWidth * 0.5f,
                    (mHeight - mFirstMaskScaleHeight) * 0.5f);
            // mPaint uses SCREEN blending, so overlapping crests brighten where they cross instead
            // of covering one another.
            canvas.drawBitmap(mFirstMaskBitmap, mMatrix, mPaint);
            mMatrix.setScale(mSecondMaskScaleX, mSecondMaskScaleY);
            mMatrix.postTranslate(mSecondMaskTranslationXOffset - mSecondMaskScaleWidth * 0.5f,
                    (mHeight - mSecondMaskScaleHeight) * 0.5f);
            canvas.drawBitmap(mSecondMaskBitmap, mMatrix, mPaint);

            mMatrix.setScale(mThirdMaskScaleX, mThirdMaskScaleY);
            mMatrix.postTranslate(mThirdMaskTranslationXOffset - mThirdMaskScaleWidth * 0.5f,
                    (mHeight - mThirdMaskScaleHeight) * 0.5f);
            canvas.drawBitmap(mThirdMaskBitmap, mMatrix, mPaint);
            mMatrix.setScale(mForthMaskScaleX, mForthMaskScaleY);
            mMatrix.postTranslate(mForthMaskTranslationXOffset - mForthMaskScaleWidth * 0.5f,
                    (mHeight - mForthMaskScaleHeight) * 0.5f);
            canvas.drawBitmap(mForthMaskBitmap, mMatrix, mPaint);
            // draw line in line height centre
            canvas.drawBitmap(mLineBitmap, 0, (mHeight - mLineBitmap.getHeight()) * 0.5f, null);
            onDrawTime(canvas);
        }
    }

    /**
     * Stretches the line once to the view width and halves its height, replacing the original; a
     * 540 by 8 bitmap in a 1080 px wide view becomes 1080 by 4. The flag stops this from repeating
     * on every draw.
     */
    private void fixLineBitmap() {
        if (isLineScaled) {
            return;
        }
        if (mLineBitmap != null) {
            mLineWidth = mLineBitmap.getWidth();
            mLineHeight = mLineBitmap.getHeight();
        }
        float scaleWidth = mWidth / mLineWidth;
        float scaleHeight = 0.5f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        try {
            if (mLineBitmap != null) {
                Bitmap temp = Bitmap.createBitmap(mLineBitmap, 0, 0, (int) mLineWidth,
                        (int) mLineHeight, matrix, true);

                // The original is recycled only after the scaled copy exists, so a failed
                // createBitmap leaves the old line usable.
                recycleBitmap(mLineBitmap);
                mLineBitmap = temp;
                isLineScaled = true;
            }
        } catch (IllegalArgumentException e) {
            // The flag stays false on failure, so the next draw tries the scaling again.
            Logger.e(mTAG, "initBitmap create final mLineBitmap fail!");
        }
    }

    /**
     * Formats a count of seconds as mm:ss, or as hh:mm:ss from one hour up: 75 gives 01:15 and
     * 3725 gives 01:02:05. The result is also stored in timeText.
     */
    private String formatTimeText(long millis) {
        long hour = millis / 3600;
        if (hour >= 1) {
            millis -= hour * 3600;
            long min = millis / 60;
            timeText = String.format("%02d:%02d:%02d", hour, min, millis - min * 60);

        } else {
            long min = millis / 60;
            timeText = String.format("%02d:%02d", min, millis - min * 60);
        }
        return timeText;
    }

    /**
     * Scales mVolumeMaxScale by the squared closeness of centerX to the point mWidth /
     * WIDTH_DIVISOR, with the factor reaching zero at a distance of mWidth / SCALE_DIVISOR: at the
     * point it returns mVolumeMaxScale, and halfway out a quarter of it. Results below MIN_SCALE
     * are raised to MIN_SCALE.
     */
    private double getVolumeScale(float centerX) {
        double offset = Math.abs(mWidth / VolumeConstants.WIDTH_DIVISOR - centerX);
        double scale = mVolumeMaxScale * ((mWidth / VolumeConstants.SCALE_DIVISOR - offset)
                / (mWidth / VolumeConstants.SCALE_DIVISOR)) * ((mWidth / VolumeConstants.SCALE_DIVISOR - offset)
                / (mWidth / VolumeConstants.SCALE_DIVISOR));
        // For non-negative doubles the raw bit patterns order the same way as the values.
        if (Double.doubleToLongBits(scale) < Double.doubleToLongBits(VolumeConstants.MIN_SCALE)) {
            scale = VolumeConstants.MIN_SCALE;
        }

        return scale;
    }

    /**
     * Builds the ruler state, a SCREEN-blending crest paint and a filter that adds anti-aliasing
     * and bitmap filtering, creates both handlers bound to this view, and decodes the bitmaps up
     * front.
     */
    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mResources = context.getResources();
        initTime(context);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        mVoiceHandler = new VoiceHandler(this);
        mStartAnimationHandler = new StartAnimationHandler(this);
        preInitBitmap();
    }

    /**
     * Makes sure the bitmaps exist, then sizes them like calculate but with the current scale
     * factors applied; startAnimation calls it so the sizes handed to MaskScaleEvaluator come from
     * the bitmaps now in memory.
     */
    private void initBitmap() {
        preInitBitmap();

        if (mFirstMaskBitmap != null) {
            mFirstMaskScaleWidth = mFirstMaskBitmap.getWidth() * mFirstMaskScaleX;
            mFirstMaskScaleHeight = mFirstMaskBitmap.getHeight() * mFirstMaskScaleY;
        }

        if (mSecondMaskBitmap != null) {
            mSecondMaskScaleWidth = mSecondMaskBitmap.getWidth() * mSecondMaskScaleX;
            mSecondMaskScaleHeight = mSecondMaskBitmap.getHeight() * mSecondMaskScaleY;
        }

        if (mThirdMaskBitmap != null) {
            mThirdMaskScaleWidth = mThirdMaskBitmap.getWidth() * mThirdMaskScaleX;
            mThirdMaskScaleHeight = mThirdMaskBitmap.getHeight() * mThirdMaskScaleY;
        }

        if (mForthMaskBitmap != null) {
            mForthMaskScaleWidth = mForthMaskBitmap.getWidth() * mForthMaskScaleX;
            mForthMaskScaleHeight = mForthMaskBitmap.getHeight() * mForthMaskScaleY;
        }
        if (mFirstMaskBitmap != null) {
            mFirstMaskWidth = mFirstMaskBitmap.getWidth();
            mFirstMaskHeight = mFirstMaskBitmap.getHeight();
        }
        if (mSecondMaskBitmap != null) {
            mSecondMaskWidth = mSecondMaskBitmap.getWidth();
            mSecondMaskHeight = mSecondMaskBitmap.getHeight();
        }
        if (mThirdMaskBitmap != null) {
            mThirdMaskWidth = mThirdMaskBitmap.getWidth();
            mThirdMaskHeight = mThirdMaskBitmap.getHeight();
        }
        if (mForthMaskBitmap != null) {
            mForthMaskWidth = mForthMaskBitmap.getWidth();
            mForthMaskHeight = mForthMaskBitmap.getHeight();
        }

    }

    /**
     * Sets up the ruler and wave drawing state: label font, paints, tick heights, sampling arrays
     * and an offscreen bitmap sized to the display width.
     */
    private void initTime(Context context) {
        AssetManager asset = context.getAssets();
        Typeface mTypeFace;
        // AppConfig picks one of two bundled fonts for the time labels.
        if(AppConfig.useAlternateFont()){
            mTypeFace = Typeface.createFromAsset(asset, "fonts/NEX3_Regular0829.ttf");
        }else{
            mTypeFace = Typeface.createFromAsset(asset, "fonts/Rom9_Medium.ttf");
        }

        // Pixels per decibel used by pushRecordGain: the amplitude_scale dimension times 10 / 50,
        // so 10 px gives 2.0. The field is static, so all instances share the last value set.
        VOLUME_RATIO = getResources().getDimensionPixelSize(R.dimen.amplitude_scale) * 10
                / 50.0f;

        Logger.d(mTAG, "<RecordView> VOLUME_RATIO: " + VOLUME_RATIO);
        // getMeasuredHeight is 0 while the constructor runs, so onMeasure sets mWaveHeight again
        // once the height is measured.
        mWaveHeight = getMeasuredHeight()
                - getResources().getDimensionPixelSize(R.dimen.trackview_height_margin_bottom);
        mHalfWaveHeight = mWaveHeight * 0.5f;
        mRecordViewHeight = getResources().getDimensionPixelSize(R.dimen.recordview_height);
        mBitmapCenterHeight = (int) (mRecordViewHeight * 0.5f);
        mRecordViewMarginTop = getResources().getDimensionPixelSize(R.dimen.recordview_margin_top);

        // The ruler spans the display width, not the view width; millisecsToPixels spreads 7000 ms
        // across it.
        mMeasuredWidth = getResources().getDisplayMetrics().widthPixels;

        // Starting mStartPos at the right edge puts time 0 there before any pushTime call.
        mStartPos = mMeasuredWidth;

        mPaintList = new ArrayList<Paint>(PATH_SIZE);
        for (int i = 0; i < PATH_SIZE; i++) {
            mPaintList.add(new Paint());
        }
        final Shader gradient = new LinearGradient( // NOSONAR
                0.0f, 0.0f, mMeasuredWidth, 0.0f, getResources().getColor(
                R.color.wave_gradient_start_rom_9_1), getResources().getColor(
                R.color.wave_gradient_end_rom_9_1),
                Shader.TileMode.CLAMP);
        for (int i = 0; i < PATH_SIZE; i++) {
            mPaintList.get(i).setStrokeWidth(
                    getResources().getDimensionPixelSize(R.dimen.record_view_width));
            mPaintList.get(i).setStyle(Paint.Style.STROKE);
            mPaintList.get(i).setAntiAlias(true);
            mPaintList.get(i).setShader(gradient);
            // The last paint is opaque and the others fade in steps of 255 / 8: alphas 31, 63, 95
            // and 127 for indices 0 to 3.
            if (i == PATH_SIZE - 1) {
                mPaintList.get(i).setAlpha(255);
            } else {
                mPaintList.get(i).setAlpha((i + 1) * 255 / (PATH_SIZE + 3));
            }
        }

        Shader myShader = new LinearGradient( // NOSONAR
                0.0f, 0.0f, mMeasuredWidth, 0.0f,
                new int[] {
                        getResources().getColor(R.color.init_gradient_start_rom_9_1),
                        getResources()
                                .getColor(R.color.init_gradient_middle_left_rom_9_1),
                        getResources()
                                .getColor(R.color.init_gradient_middle_right_rom_9_1),
                        getResources().getColor(R.color.init_gradient_end_rom_9_1)
                }, null,
                Shader.TileMode.CLAMP);
        mRecordLinePaint = new Paint();
        mRecordLinePaint.setAntiAlias(false);
        mRecordLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(
                R.dimen.record_view_width));
        mRecordLinePaint.setShader(myShader);

        mBorderLinePaint = new Paint();
        mBorderLinePaint.setAntiAlias(false);
        if (AppConfig.useAlternateColors(AppFeature.getInstance().getContext())) {
            mBorderLinePaint.setColor(getResources().getColor(R.color.centre_line_normal, null));
        } else {
            mBorderLinePaint.setColor(getResources().getColor(R.color.centre_line, null));
        }
        mBorderLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(
                R.dimen.trackview_divideline_width));

        mTimecodePaint = new Paint();
        mTimecodePaint.setTypeface(mTypeFace);
        mTimecodePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.time_text_size));
        mTimecodePaint.setAntiAlias(true);
        if (AppConfig.useAlternateColors(AppFeature.getInstance().getContext())) {
            mTimecodePaint.setColor(getResources().getColor(R.color.text_color_iqoo, null));
        } else {
            mTimecodePaint.setColor(getResources().getColor(R.color.trackview_time, null));
        }

        mTimeLinePaint = new Paint();
        mTimeLinePaint.setAntiAlias(false);
        if (AppConfig.useAlternateColors(AppFeature.getInstance().getContext())) {
            mTimeLinePaint.setColor(getResources().getColor(R.color.text_color_iqoo));
        } else {
            mTimeLinePaint.setColor(getResources().getColor(R.color.full_wave_time_line));

        }
        mTimeLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.line_width));

        mMarkPointPaint = new Paint();
        mMarkPointPaint.setAntiAlias(false);
        mMarkPointPaint.setColor(getResources().getColor(R.color.point_color));
        mMarkPointPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.line_width));

        mTimeLongHeight = getResources().getDimensionPixelSize(R.dimen.time_scale_long_line_height);
        mTimeShortHeight = getResources().getDimensionPixelSize(
                R.dimen.time_scale_short_line_height);
        mPointDia = getResources().getDimensionPixelSize(R.dimen.trackview_markPoint_width);
        mZeroHalfWidth = (float) (mTimecodePaint.measureText("0") * 0.5);
        mTimeTextDescent = mTimecodePaint.getFontMetrics().descent;

        mPathList = new ArrayList<Path>(PATH_SIZE);
        for (int i = 0; i < PATH_SIZE; i++) {
            mPathList.add(new Path());
        }
        // 129 evenly spaced x samples across the width, with each position mapped onto 0 to
        // SIN_CYCLE; a 1080 px width gives a step of 8.4375 px and mapX[128] of 25.
        samplingX = new float[128 + 1];
        mapX = new float[128 + 1];
        float xStep = (mMeasuredWidth / 128.0f);
        for (int i = 0; i <= 128; i++) {
            samplingX[i] = i * xStep;
            mapX[i] = (samplingX[i] / mMeasuredWidth) * SIN_CYCLE;
        }
        // An RGB_565 offscreen bitmap as wide as the display and as tall as recordview_height; a
        // creation error is logged and leaves mBitmap null.
        try {
            mBitmap = Bitmap.createBitmap(mMeasuredWidth, (int) mRecordViewHeight,
                    Bitmap.Config.RGB_565);
        } catch (Exception e) {
            Logger.e(mTAG, "<RecordView> createBitmap exception: " + e.toString());
        }

        mCanvas = new Canvas(mBitmap);
        // A system setting equal to 1 selects the night-mode background; a missing setting reads
        // as -2 and takes the normal color.
        if (Settings.System.getInt(context.getContentResolver(),
                "vivo_nightmode_used", -2) == 1) {
            mBitmapBackColor = getResources().getColor(R.color.window_background_nightmode_color);
        } else {
            mBitmapBackColor = getResources().getColor(R.color.window_background_color);
        }
        mCanvas.drawColor(mBitmapBackColor);

        // Sets the private boolean mAllowHwBitmapsInSwMode on the canvas's superclass through
        // reflection; any failure, such as the field not existing on this platform version, is
        // logged and ignored.
        Class cl = mCanvas.getClass().getSuperclass();
        try {
            Field field = cl.getDeclaredField("mAllowHwBitmapsInSwMode");
            field.setAccessible(true);
            field.setBoolean(mCanvas, true);
        } catch (Exception ex) {
            Logger.e(mTAG, "<RecordView> Ref exception: " + ex.toString());
        }

    }

    /**
     * Checks only the line bitmap; drawWave skips the frame when it is missing or recycled.
     */
    private boolean isInvalidBitmap() {
        if (mLineBitmap == null || mLineBitmap.isRecycled()) {

            return true;
        }
        return false;
    }

    /**
     * Moves mCurrentAmplitude by one mStepVolume toward mTargetAmplitude in the direction set by
     * mIsUp and clamps so it never overshoots; if it is already at or past the target, it snaps to
     * it. Example: current 3, target 8, step 2 goes 5, 7, then 8.
     */
    private void lineChange() {
        if (mIsUp) {
            if (mCurrentAmplitude < mTargetAmplitude) {
                mCurrentAmplitude += mStepVolume;
                if (mCurrentAmplitude > mTargetAmplitude) {
                    mCurrentAmplitude = mTargetAmplitude;
                }
            } else {
                mCurrentAmplitude = mTargetAmplitude;
            }
        } else {
            if (mCurrentAmplitude > mTargetAmplitude) {
                mCurrentAmplitude -= mStepVolume;
                if (mCurrentAmplitude < mTargetAmplitude) {
                    mCurrentAmplitude = mTargetAmplitude;
                }
            } else {
                mCurrentAmplitude = mTargetAmplitude;
            }

        }
    }

    /**
     * Draws the ruler, then a dot on the baseline for each mark at its time after mStartTime in
     * pixels plus mStartPos; with mStartTime 0, mStartPos 771 and a 1080 px width, a mark at 1000
     * ms lands near x 925.
     */
    private void onDrawTime(Canvas canvas) {

        drawTime(canvas);
        if (markSize > 0) {
            for (int i = 0; i < markSize; i++) {
                float endPos = millisecsToPixels(mMarksList.get(i) - mStartTime) + mStartPos;
                canvas.drawCircle(endPos, mWaveHeight, mPointDia * 0.5f, mMarkPointPaint);
            }
        }
    }

    /**
     * Decodes all five bitmaps once, using a double-checked test on the first mask under a lock on
     * this view; after recycleBitmap clears them, the next call decodes them again. A decode that
     * throws IllegalArgumentException is logged, and the later bitmaps stay unset.
     */
    private void preInitBitmap() {
        if (mFirstMaskBitmap == null) {
            synchronized (this) {
                if (mFirstMaskBitmap == null) {
                    try {
                        mFirstMaskBitmap = BitmapFactory.decodeResource(mResources,R.drawable.first_crest);
                        mSecondMaskBitmap = BitmapFactory.decodeResource(mResources,R.drawable.second_crest);
                        mThirdMaskBitmap = BitmapFactory.decodeResource(mResources,R.drawable.third_crest);
                        mForthMaskBitmap = BitmapFactory.decodeResource(mResources,R.drawable.forth_crest);
                        // for full wave line
                        mLineBitmap = BitmapFactory.decodeResource(mResources, R.drawable.line);
                        isLineScaled = false;
                    } catch (IllegalArgumentException e) {
                        Logger.e(mTAG, "init get bitmap fail!");
                    }

                }
            }
        }
    }

    /**
     * Recomputes each crest's scaled size from its bitmap and its current factors, and is skipped
     * while the view has no size; drawWave calls it before setting up each frame's matrices.
     */
    private void reCalculate() {
        if (mWidth <= 0 || mHeight <= 0) {

            return;
        }

        if (mFirstMaskBitmap != null) {
            mFirstMaskScaleWidth = mFirstMaskBitmap.getWidth() * mFirstMaskScaleX;
            mFirstMaskScaleHeight = mFirstMaskBitmap.getHeight() * mFirstMaskScaleY;
        }

        if (mSecondMaskBitmap != null) {
            mSecondMaskScaleWidth = mSecondMaskBitmap.getWidth() * mSecondMaskScaleX;
            mSecondMaskScaleHeight = mSecondMaskBitmap.getHeight() * mSecondMaskScaleY;
        }

        if (mThirdMaskBitmap != null) {
            mThirdMaskScaleWidth = mThirdMaskBitmap.getWidth() * mThirdMaskScaleX;
            mThirdMaskScaleHeight = mThirdMaskBitmap.getHeight() * mThirdMaskScaleY;
        }

        if (mForthMaskBitmap != null) {
            mForthMaskScaleWidth = mForthMaskBitmap.getWidth() * mForthMaskScaleX;
            mForthMaskScaleHeight = mForthMaskBitmap.getHeight() * mForthMaskScaleY;
        }
    }

    /**
     * Frees every bitmap, including the offscreen one, and clears the fields, so the draw paths
     * and preInitBitmap decode fresh copies if the view is used again.
     */
    private void recycleBitmap() {
        recycleBitmap(mFirstMaskBitmap);
        recycleBitmap(mSecondMaskBitmap);
        recycleBitmap(mThirdMaskBitmap);
        recycleBitmap(mForthMaskBitmap);
        recycleBitmap(mLineBitmap); // for full wave line
        recycleBitmap(mBitmap);
        mFirstMaskBitmap = null;
        mSecondMaskBitmap = null;
        mThirdMaskBitmap = null;
        mForthMaskBitmap = null;
        mLineBitmap = null; // for full wave line
        mBitmap = null;
    }

    /**
     * Skips null or already recycled bitmaps, so calling it twice on the same bitmap does nothing
     * the second time.
     */
    private void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Thins invalidate calls with one counter per animator: the boolean picks the field y or x,
     * and because the parameter y shadows the field, the code uses this.y. FRAME_30 redraws on
     * every other call, FRAME_40 on 2 of 3, FRAME_50 on 5 of 6, and FRAME_60 on every call.
     */
    private void setFrameRate(int rate, boolean y) {
        switch (rate) {
            case FRAME_30:
                if (y) {
                    if (this.y % 2 == 0) {
                        invalidate();
                        this.y %= 2;
                    }
                    this.y++;
                } else {
                    if (x % 2 == 0) {
                        invalidate();
                        x %= 2;
                    }
                    x++;
                }
                break;
            // FRAME_40 trace from 0: counter 0 skips and becomes 1, 1 and 2 redraw, 3 skips and
            // wraps to 1, and the cycle repeats, so the counter stays bounded.
            case FRAME_40:
                if (y) {
                    if (this.y % 3 == 0) {
                        this.y %= 3;
                    } else {
                        invalidate();
                    }
                    this.y++;
                } else {
                    if (x % 3 == 0) {
                        x %= 3;
                    } else {
                        invalidate();
                    }
                    x++;
                }
                break;
            case FRAME_50:
                if (y) {
                    if (this.y % 6 == 0) {
                        this.y %= 6;
                    } else {
                        invalidate();
                    }
                    this.y++;
                } else {
                    if (x % 6 == 0) {
                        x %= 6;
                    } else {
                        invalidate();
                    }
                    x++;
                }
                break;
            case FRAME_60:
                invalidate();
                break;
            default:
                break;
        }

    }

    /**
     * Retries startAnimation every 500 ms until the view has a size. Each message bumps the view's
     * counter, and reposting stops once the count passes four, so from a count of 0 at most five
     * retries run. The view is held weakly, so a pending retry does not keep it alive, and the
     * message is dropped if the view is gone.
     */
    private static class StartAnimationHandler extends Handler {

        private WeakReference<RecognizeVoiceView> viewRef;

        private StartAnimationHandler(RecognizeVoiceView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecognizeVoiceView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == START_ANIMATION_DELAY) {
                view.setCountStartAnimation(view.getCountStartAnimation()+1);
                if (view.getViewWidth() > 0 && view.getViewHeight() > 0) {

                    view.startAnimation();
                } else if (view.getCountStartAnimation() <=
                        MAX_TIME_START_ANIMATION_DELAY) {
                    sendEmptyMessageDelayed(START_ANIMATION_DELAY,
                            START_ANIMATION_DELAY_TIME);
                }
            }
        }
    }

    /**
     * Runs the volume ramps: START and STOP messages step mVolumeMaxScale through
     * updateVolumeMaxScale and repost every 30 ms, each cancelling the opposite ramp, and reaching
     * a limit posts an END message that stops the loop. After an upward ramp ends, a downward ramp
     * is scheduled 500 ms later unless one is already pending.
     */
    private static class VoiceHandler extends Handler {
        private WeakReference<RecognizeVoiceView> viewRef;

        private VoiceHandler(RecognizeVoiceView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecognizeVoiceView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case START_VOICE_ANIMATION:
                    view.updateVolumeMaxScale(true);
                    removeMessages(STOP_VOICE_ANIMATION);
                    removeMessages(FRAME_30);
                    sendEmptyMessageDelayed(START_VOICE_ANIMATION, START_VOICE_ANIMATION_CYCLE_TIME);
                    break;
                case STOP_VOICE_ANIMATION:
                    view.updateVolumeMaxScale(false);
                    removeMessages(START_VOICE_ANIMATION);
                    removeMessages(FRAME_30);
                    sendEmptyMessageDelayed(STOP_VOICE_ANIMATION, STOP_VOICE_ANIMATION_CYCLE_TIME);
                    break;
                case STOP_VOICE_ANIMATION_DELAY:
                    sendEmptyMessage(STOP_VOICE_ANIMATION);
                    break;
                // updateVolumeMaxScale posts this message without delay just before START reposts
                // itself with a 30 ms delay, so this one runs first and its removeMessages cancels
                // that repost.
                case START_VOICE_ANIMATION_END:
                    removeMessages(START_VOICE_ANIMATION);
                    if (!hasMessages(STOP_VOICE_ANIMATION_DELAY)) {
                        sendEmptyMessageDelayed(STOP_VOICE_ANIMATION_DELAY,
                                STOP_VOICE_ANIMATION_DELAY_TIME);
                    }
                    break;
                case STOP_VOICE_ANIMATION_END:
                    removeMessages(STOP_VOICE_ANIMATION);
                    break;
                default:
                    break;
            }
        }
    }

    // Full wave line, draw and time handle
    private static final int PATH_SIZE = 5;

    private static float VOLUME_RATIO;

    private static final int SAMPLING_SIZE = 128;
    private float mTimeLongHeight;
    private float mTimeShortHeight;
    private Paint mTimeLinePaint;
    private float mTimeTextTop;
    private float mTimeTextDescent;
    /**
     * The ruler shows 7000 ms across mMeasuredWidth.
     */
    private static final int MAX_MILLISECS_WIDTH = 7000;
    private static final int MAX_SECOND_WIDTH = 7;
    private int mBitmapBackColor;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mRecordLinePaint;
    private float mRecordViewMarginTop;
    private float mRecordViewHeight;
    private float mHalfWaveHeight;
    private float mZeroHalfWidth;
    /**
     * Pixels per millisecond, set in onMeasure: about 0.154 on a 1080 px display.
     */
    private float mWidthByOneMS;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private Paint mTimecodePaint;
    private Paint mBorderLinePaint;
    private float[] samplingX;
    private float[] mapX;
    private List<Paint> mPaintList;
    private Context mContext;

    private final float[] mWavePhase = new float[] {
            1.00f, 1.07f, 1.14f, 1.21f, 1.28f
    };

    private int sensibility = 3;

    private static final float AMPLITUDE_ALLOW_RANGE = 3.5f;
    /**
     * Loudest volume seen since the last window; pushRecordGain resets it to 3 after each window.
     */
    private float mMaxAmplitude = 0;
    /**
     * Animated and target amplitudes stepped by lineChange; 3 is the resting level that resetAll
     * restores.
     */
    private float mCurrentAmplitude = 3;
    private float mTargetAmplitude = 1;
    private float mStepVolume = 0;
    /**
     * Recording time from pushTime; pushRecordGain compares it with mLastTime so it acts at most
     * once per TIME_INTERVAL.
     */
    private long mCurrentTime = 0;
    private long mLastTime = 0;

    private float mPointDia;
    private Paint mMarkPointPaint;
    private boolean mIsRecording = false;
    private boolean mIsUp = false;
    private String timeText = "00:00";
    private static final int TIME_INTERVAL = 200;
    /**
     * X pixel of mStartTime on the ruler: part way across before 7000 ms have passed, 0 after
     * that.
     */
    private int mStartPos = 0;
    private long mStartTime = 0;
    /**
     * Mark times in ms, oldest first; markSize tracks the list size for the draw loop.
     */
    private List<Long> mMarksList = new ArrayList<Long>();
    private int markSize = 0;
    private List<Path> mPathList = null;
    private float mWaveHeight;
    private int mBitmapCenterHeight;

    public int getCountStartAnimation() {
        return mCountStartAnimation;
    }

    public int getViewHeight() {
        return mHeight;
    }

    public int getViewWidth() {
        return mWidth;
    }

    /**
     * Maps a duration onto the ruler, where 7000 ms span mMeasuredWidth; 3500 ms on a 1080 px
     * display gives 540.
     */
    public float millisecsToPixels(float msec) {
        return msec * mMeasuredWidth / MAX_MILLISECS_WIDTH;
    }

    /**
     * Draws the crest animation while recording and the idle line otherwise; setRecordState
     * switches mIsRecording and invalidates.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mIsRecording) {
            drawWave(canvas);
        } else {
            drawLine(canvas);
        }
    }

    /**
     * Recomputes the ruler geometry from the measured height: the baseline sits
     * trackview_height_margin_bottom above the bottom, and the labels are placed from
     * time_scale_top_offset_bottom above it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredHeight = getMeasuredHeight();
        mWidthByOneMS = millisecsToPixels(1);
        mWaveHeight = getMeasuredHeight()
                - getResources().getDimensionPixelSize(R.dimen.trackview_height_margin_bottom);

        mTimeTextTop = getMeasuredHeight()
                - getResources().getDimensionPixelSize(R.dimen.time_scale_top_offset_bottom);
    }

    /**
     * Stores the size that gates the animation methods and resets the mask sizes to the bitmaps'
     * own.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculate(w, h);
    }

    /**
     * Turns a raw gain into decibels. Example: gain 1000 gives scaledGain 10, so x = 20 and
     * volume = 20 * VOLUME_RATIO. A gain of 100 or less leaves x at 0, because the log of a value
     * at or below 1 would be zero or negative.
     */
    public void pushRecordGain(float gain) {
        /**
         * This is the impact for sound waves
         */
        double scaledGain = gain * 0.01;

        int x = 0;
        if (scaledGain > 1.0) {
            x = (int) (20 * Math.log10(scaledGain));
        }

        double volume = x * VOLUME_RATIO;

        // Keeps the loudest volume of the current window.
        if (volume > mMaxAmplitude) {
            mMaxAmplitude = (float) volume;
        }
        // Acts only when more than 200 ms of pushed recording time has passed; gains between
        // windows only raise mMaxAmplitude.
        if (mCurrentTime - mLastTime > TIME_INTERVAL) {
            mLastTime = mCurrentTime;
            // Retargets only when the peak moved more than 3.5 from the current target, with a
            // step that covers the distance in ten lineChange calls: current 3 to peak 23 gives a
            // step of 2.
            if (Math.abs(mMaxAmplitude - mTargetAmplitude) > AMPLITUDE_ALLOW_RANGE) {
                if (mCurrentAmplitude <= mMaxAmplitude) {
                    mIsUp = true;
                } else {
                    mIsUp = false;
                }
                mTargetAmplitude = mMaxAmplitude;
                mStepVolume = Math.abs(mCurrentAmplitude - mMaxAmplitude) / 10;
            }
            // Resets the peak to the resting level 3 for the next window.
            mMaxAmplitude = 3;
            // 30 dB or more, which needs a gain of roughly 3163 or above, counts as loud and
            // starts the upward ramp; anything quieter may schedule the downward one.
            if (x >= 30) {
                setVoiceVolume(4);
            } else {
                setVoiceVolume(3);
            }
        }
    }

    /**
     * set current record time
     *
     * @param time        current record time
     * @param isAddPoints whether to add a mark point at this time
     */
    public void pushTime(long time, boolean isAddPoints) {
        mCurrentTime = time;
        // Before 7000 ms, time 2000 on a 1080 px display puts mStartPos at 771 with mStartTime 0,
        // so the current time reaches the right edge; after that, the window scrolls with
        // mStartTime = time - 7000 at x 0.
        if (time < MAX_MILLISECS_WIDTH) {
            mStartPos = (int) millisecsToPixels(MAX_MILLISECS_WIDTH - time);
            mStartTime = 0;
        } else {
            mStartPos = 0;
            mStartTime = time - MAX_MILLISECS_WIDTH;
        }
        // Drops at most one expired mark per call, once that mark falls more than 10 ms before the
        // window start.
        if (mMarksList != null && markSize > 0
                && mMarksList.get(0) < mStartTime - 10) {
            mMarksList.remove(0);
            markSize--;
        }
        // Marks are appended at the current time, so increasing times keep the list in order.
        if (isAddPoints && mMarksList != null) {
            mMarksList.add(time);
            markSize++;
        }
    }

    /**
     * Returns early while the view has no size; otherwise clears both handlers' queues, tears down
     * the animator set and recycles all bitmaps.
     */
    public void releaseAnimation() {
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        mStartAnimationHandler.removeCallbacksAndMessages(null);
        if (mVoiceHandler != null) {
            mVoiceHandler.removeCallbacksAndMessages(null);
        }
        if (mAnimatorSet != null) {
            // Pauses, cancels and ends the set and drops its listeners before clearing the
            // reference.
            mAnimatorSet.pause();
            mAnimatorSet.cancel();
            mAnimatorSet.end();
            mAnimatorSet.removeAllListeners();
            mAnimatorSet = null;
        }
        clearAnimation();
        recycleBitmap();
    }

    /**
     * Returns the ruler to time 0 at the right edge and the amplitudes to the resting level 3,
     * clears the marks and redraws; the animation state and mVolumeMaxScale are untouched.
     */
    public void resetAll() {
        mCurrentTime = 0;
        mLastTime = 0;
        mStartTime = 0;
        mStartPos = mMeasuredWidth;

        mCurrentAmplitude = 3;
        mMaxAmplitude = 3;
        mTargetAmplitude = 3;

        markSize = 0;
        mMarksList.clear();

        invalidate();

    }

    public void setCountStartAnimation(int countStartAnimation) {
        mCountStartAnimation = countStartAnimation;
    }

    /**
     * stopAnimation pauses the current set, while startAnimation builds a fresh set each time.
     */
    public void setRecordState(boolean isrecording) {
        Logger.d(mTAG, "setRecordState isRecording: " + isrecording);
        mIsRecording = isrecording;
        if (!mIsRecording) {

            stopAnimation();
        } else {
            startAnimation();
        }
        invalidate();
    }

    /**
     * @param voiceVolume Start or stop voice animation according to volume
     */
    public void setVoiceVolume(int voiceVolume) {
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }

        // Ignores input while a ramp is stepping or ending, so new readings don't interrupt a ramp
        // in progress; a pending STOP_VOICE_ANIMATION_DELAY is not checked here, so loud input can
        // still cancel a scheduled stop.
        if (mVoiceHandler.hasMessages(START_VOICE_ANIMATION)
                || mVoiceHandler.hasMessages(STOP_VOICE_ANIMATION)
                || mVoiceHandler.hasMessages(START_VOICE_ANIMATION_END)
                || mVoiceHandler.hasMessages(STOP_VOICE_ANIMATION_END)
                || mVoiceHandler.hasMessages(FRAME_30)
                || mVoiceHandler.hasMessages(FRAME_30)) {
            return;
        }
        // Loud input (4 or more) cancels any downward ramp or pending stop and starts the upward
        // ramp now.
        if (voiceVolume >= 4) {
            mVoiceHandler.removeMessages(STOP_VOICE_ANIMATION);
            mVoiceHandler.removeMessages(STOP_VOICE_ANIMATION_DELAY);
            mVoiceHandler.removeMessages(FRAME_30);
            mVoiceHandler.sendEmptyMessage(START_VOICE_ANIMATION);
        } else if (Double.doubleToLongBits(mVolumeMaxScale)
                > Double.doubleToLongBits(VolumeConstants.MIN_SCALE)
                && !mVoiceHandler.hasMessages(STOP_VOICE_ANIMATION_DELAY)) {
            // Quiet input: if the scale is above its floor and no stop is pending, the downward
            // ramp is scheduled 500 ms out.
            mVoiceHandler.removeMessages(START_VOICE_ANIMATION);
            mVoiceHandler.removeMessages(FRAME_30);
            mVoiceHandler.sendEmptyMessageDelayed(STOP_VOICE_ANIMATION_DELAY,
                    STOP_VOICE_ANIMATION_DELAY_TIME);
        }
    }

    /**
     * Without a size, schedules a retry through StartAnimationHandler in 500 ms. Otherwise builds
     * two endlessly repeating linear animators, one for crest scales over 10 s and one for
     * horizontal offsets over 11 s, and plays them together; the different periods line up again
     * only every 110 s.
     */
    public void startAnimation() {
        if (mWidth <= 0 || mHeight <= 0) {
            mStartAnimationHandler.sendEmptyMessageDelayed(START_ANIMATION_DELAY,
                    START_ANIMATION_DELAY_TIME);
            return;
        }
        initBitmap();
        // Random start shifts: the first three crests fall within ±mWidth/8 and the fourth within
        // ±mWidth/16, which is up to ±135 and ±67.5 px at 1080 px.
        mFirstInitX = (float) (mWidth / 4.0f * (Math.random() - 0.5));
        mSecondInitX = (float) (mWidth / 4.0f * (Math.random() - 0.5));
        mThirdInitX = (float) (mWidth / 4.0f * (Math.random() - 0.5));
        mForthInitX = (float) (mWidth / 8.0f * (Math.random() - 0.5));
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Start and end values are both 0; the evaluator produces the
        // MaskScaleEvaluator.MaskScales objects that the listener reads back.
        ValueAnimator maskScaleAnimator = ValueAnimator.ofObject(new MaskScaleEvaluator(mWidth,
                mHeight, mFirstMaskWidth, mSecondMaskWidth, mThirdMaskWidth, mForthMaskWidth,
                mFirstMaskHeight, mSecondMaskHeight, mThirdMaskHeight, mForthMaskHeight), 0, 0);
        maskScaleAnimator.setDuration(10000L);
        maskScaleAnimator.setInterpolator(linearInterpolator);
        maskScaleAnimator.setRepeatCount(-1);
        maskScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                mFirstMaskScaleX = (float) ((MaskScaleEvaluator.MaskScales) animation.getAnimatedValue()).firstScaleX;
                mSecondMaskScaleX = (float) ((MaskScaleEvaluator.MaskScales) animation.getAnimatedValue()).secondScaleX;
                mThirdMaskScaleX = (float) ((MaskScaleEvaluator.MaskScales) animation.getAnimatedValue()).thirdScaleX;
                mForthMaskScaleX = (float) ((MaskScaleEvaluator.MaskScales) animation.getAnimatedValue()).forthScaleX;
                // Vertical scale is also weighted by getVolumeScale at the crest's latest center
                // x, written by the translation listener, so crests grow with the voice level and
                // with closeness to the reference point.
                mFirstMaskScaleY = (float) (((MaskScaleEvaluator.MaskScales) animation.getAnimatedValue()).firstScaleY * getVolumeScale(mFirstMaskTranslationXOffset));
                mSecondMaskScaleY = (float) (((MaskScaleEvaluator.MaskScales) animation.getAnimatedValue()).secondScaleY
                        * getVolumeScale(mSecondMaskTranslationXOffset));
                mThirdMaskScaleY = (float) (((MaskScaleEvaluator.MaskScales) animation.getAnimatedValue()).thirdScaleY
                        * getVolumeScale(mThirdMaskTranslationXOffset));
                mForthMaskScaleY = (float) (((MaskScaleEvaluator.MaskScales) animation.getAnimatedValue()).forthScaleY
                        * getVolumeScale(mForthMaskTranslationXOffset));

                // Clamps before the next draw so no factor is zero or negative.
                bitmapScaleChange();
                // Thins redraws through the x counter: HIGH_FRAME_RATE keeps 5 of 6 updates,
                // otherwise 2 of 3.
                if (AppFeature.HIGH_FRAME_RATE) {
                    setFrameRate(FRAME_50, false);
                } else {
                    setFrameRate(FRAME_40, false);
                }
            }
        });
        ValueAnimator transXAnimator = ValueAnimator.ofObject(
                new TranslationEvaluator(mWidth), 0, 0);
        transXAnimator.setDuration(11000L);
        transXAnimator.setInterpolator(linearInterpolator);
        transXAnimator.setRepeatCount(-1);
        transXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                mFirstMaskTranslationXOffset = (float) ((TranslationEvaluator.TranslationOffsets) animation.getAnimatedValue()).firstOffset;
                mSecondMaskTranslationXOffset = (float) ((TranslationEvaluator.TranslationOffsets) animation.getAnimatedValue()).secondOffset;
                mThirdMaskTranslationXOffset = (float) ((TranslationEvaluator.TranslationOffsets) animation.getAnimatedValue()).thirdOffset;
                mForthMaskTranslationXOffset = (float) ((TranslationEvaluator.TranslationOffsets) animation.getAnimatedValue()).forthOffset;
                // Centers each offset on mid-width plus its random start shift.
                mFirstMaskTranslationXOffset = mWidth / 2.0f + mFirstMaskTranslationXOffset + mFirstInitX;
                mSecondMaskTranslationXOffset = mWidth / 2.0f + mSecondMaskTranslationXOffset + mSecondInitX;
                mThirdMaskTranslationXOffset = mWidth / 2.0f + mThirdMaskTranslationXOffset + mThirdInitX;
                mForthMaskTranslationXOffset = mWidth / 2.0f + mForthMaskTranslationXOffset + mForthInitX;
                // Folds values that leave the middle band back inside by mirroring at its edge: in
                // a 1080 px view, 200 mirrors at 270 to 340, and 900 mirrors at 810 to 720.
                if (mFirstMaskTranslationXOffset < mWidth / 4.0f) {
                    mFirstMaskTranslationXOffset = mWidth / 2.0f - mFirstMaskTranslationXOffset;
                } else if (mFirstMaskTranslationXOffset > mWidth * 0.75f) {
                    mFirstMaskTranslationXOffset = mWidth * 1.5f - mFirstMaskTranslationXOffset;
                }
                if (mSecondMaskTranslationXOffset < mWidth / 4.0f) {
                    mSecondMaskTranslationXOffset = mWidth / 2.0f - mSecondMaskTranslationXOffset;
                } else if (mSecondMaskTranslationXOffset > mWidth * 0.75f) {
                    mSecondMaskTranslationXOffset = mWidth * 1.5f - mSecondMaskTranslationXOffset;
                }
                if (mThirdMaskTranslationXOffset < mWidth / 4.0f) {
                    mThirdMaskTranslationXOffset = mWidth / 2.0f - mThirdMaskTranslationXOffset;
                } else if (mThirdMaskTranslationXOffset > mWidth * 0.75f) {
                    mThirdMaskTranslationXOffset = mWidth * 1.5f - mThirdMaskTranslationXOffset;
                }
                // The fourth crest uses a narrower band, 0.375 to 0.625 of the width, mirrored the
                // same way.
                if (mForthMaskTranslationXOffset < mWidth * 0.375f) {
                    mForthMaskTranslationXOffset = mWidth * 0.75f - mForthMaskTranslationXOffset;
                } else if (mForthMaskTranslationXOffset > mWidth * 0.625f) {
                    mForthMaskTranslationXOffset = mWidth * 1.25f - mForthMaskTranslationXOffset;
                }

                if (AppFeature.HIGH_FRAME_RATE) {
                    setFrameRate(FRAME_50, true);
                } else {
                    setFrameRate(FRAME_40, true);
                }
            }
        });

        // Cancels any earlier set so only one pair of animators writes the fields.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(maskScaleAnimator).with(transXAnimator);
        mAnimatorSet.start();

    }

    /**
     * Pauses rather than cancels, so the set keeps its place; an already paused set or an unsized
     * view returns at once. Otherwise drops pending retries and ramp messages.
     */
    public void stopAnimation() {
        if (mAnimatorSet != null && mAnimatorSet.isPaused()) {
            return;
        }
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        mStartAnimationHandler.removeCallbacksAndMessages(null);
        if (mVoiceHandler != null) {
            mVoiceHandler.removeCallbacksAndMessages(null);
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.pause();
        }

    }

    /**
     * Runs one ramp step. Upward, a value below MIN_SCALE is first lifted to it, SCALE_STEP is
     * added, and the result is clamped at MAX_SCALE. Downward, the mirror steps run toward
     * MIN_SCALE. A value already beyond the limit for the requested direction is left as it is.
     */
    public void updateVolumeMaxScale(boolean isStarted) {
        if (isStarted
                && Double.doubleToLongBits(mVolumeMaxScale)
                <= Double.doubleToLongBits(VolumeConstants.MAX_SCALE)) {
            if (Double.doubleToLongBits(mVolumeMaxScale)
                    < Double.doubleToLongBits(VolumeConstants.MIN_SCALE)) {
                mVolumeMaxScale = VolumeConstants.MIN_SCALE;
            }
            mVolumeMaxScale = mVolumeMaxScale + VolumeConstants.SCALE_STEP;
            if (Double.doubleToLongBits(mVolumeMaxScale)
                    > Double.doubleToLongBits(VolumeConstants.MAX_SCALE)) {
                mVolumeMaxScale = VolumeConstants.MAX_SCALE;
                // Posted only when a step would pass MAX_SCALE; landing exactly on it takes one
                // more step before the ramp ends.
                mVoiceHandler.sendEmptyMessage(START_VOICE_ANIMATION_END);
            }
        } else if (!isStarted
                && Double.doubleToLongBits(mVolumeMaxScale)
                >= Double.doubleToLongBits(VolumeConstants.MIN_SCALE)) {
            if (Double.doubleToLongBits(mVolumeMaxScale)
                    > Double.doubleToLongBits(VolumeConstants.MAX_SCALE)) {
                mVolumeMaxScale = VolumeConstants.MAX_SCALE;
            }
            mVolumeMaxScale = mVolumeMaxScale - VolumeConstants.SCALE_STEP;
            if (Double.doubleToLongBits(mVolumeMaxScale)
                    < Double.doubleToLongBits(VolumeConstants.MIN_SCALE)) {
                mVolumeMaxScale = VolumeConstants.MIN_SCALE;
                // Ends the downward loop once the floor is reached, posted the same way as the
                // upward end.
                mVoiceHandler.sendEmptyMessage(STOP_VOICE_ANIMATION_END);
            }
        }
    }
}
