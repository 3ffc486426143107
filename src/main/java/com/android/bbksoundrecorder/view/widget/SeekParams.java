/*
 * Holds a WaveSeekBar's settings as plain fields with defaults. Colours are parsed once from hex
 * strings, and the constructor converts sizes from dp using the context's display metrics.
 * copyFrom overwrites every field except the context with another instance's values and returns
 * this, so calls can chain.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * The look and range of a WaveSeekBar (the IndicatorSeekBar attributes it reads): range and
 * progress, track sizes and colours, thumb and ticks. WaveSeekBar keeps a raw copy to restore
 * from.
 */
class SeekParams {
    final Context mContext;
    float mMax = 100;
    float mMin = 0;
    float mProgress = 0;
    boolean mProgressValueFloat = false;
    boolean mSeekDisabled = false;
    int mBackgroundTrackSize;
    int mBackgroundTrackColor = Color.parseColor("#D7D7D7");
    int mProgressTrackSize;
    int mProgressTrackColor = Color.parseColor("#FF4081");
    boolean mTrackRoundedCorners = false;
    int mThumbColor = Color.parseColor("#FF4081");
    int mThumbSize;
    boolean mThumbAdjustAuto = true;
    Drawable mThumbDrawable = null;
    int mTickCount = 0;
    int mTickType = 0;
    int mTickColor = Color.parseColor("#FF4081");
    int mTickSize;
    Drawable mTickDrawable = null;
    boolean mHideTickEnds = false;
    boolean mHideStepTickEnds = false;

    SeekParams(Context context) {
        mContext = context;
        // Sizes are kept in pixels, so on a screen of density 3 the 2 dp tracks become 6 px and
        // the 14 dp thumb becomes 42 px.
        mBackgroundTrackSize = dpToPx(context, 2);
        mProgressTrackSize = dpToPx(context, 2);
        mThumbSize = dpToPx(context, 14);
        mTickSize = dpToPx(context, 10);
    }

    private static int dpToPx(Context context, float dp) {
        // applyDimension returns a float and the cast truncates toward zero, so 14 dp at density
        // 1.75 gives 24.5, stored as 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    SeekParams copyFrom(SeekParams params) {
        mMax = params.mMax;
        mMin = params.mMin;
        mProgress = params.mProgress;
        mProgressValueFloat = params.mProgressValueFloat;
        mSeekDisabled = params.mSeekDisabled;
        mBackgroundTrackSize = params.mBackgroundTrackSize;
        mBackgroundTrackColor = params.mBackgroundTrackColor;
        mProgressTrackSize = params.mProgressTrackSize;
        mProgressTrackColor = params.mProgressTrackColor;
        mTrackRoundedCorners = params.mTrackRoundedCorners;
        mThumbColor = params.mThumbColor;
        mThumbSize = params.mThumbSize;
        mThumbAdjustAuto = params.mThumbAdjustAuto;
        // The Drawables are shared, not cloned, so both instances then hold the same Drawable
        // object and a change to its state shows in both.
        mThumbDrawable = params.mThumbDrawable;
        mTickCount = params.mTickCount;
        mTickType = params.mTickType;
        mTickColor = params.mTickColor;
        mTickSize = params.mTickSize;
        mTickDrawable = params.mTickDrawable;
        mHideTickEnds = params.mHideTickEnds;
        mHideStepTickEnds = params.mHideStepTickEnds;
        return this;
    }
}
