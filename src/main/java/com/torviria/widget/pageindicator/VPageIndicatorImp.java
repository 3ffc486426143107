/*
 * Draws a row or column of dots that mirrors the current page of an attached ViewPager or
 * ViewPager2, and lets the user change pages by touching, long-pressing and dragging across the
 * dots. Callbacks from both pager kinds pass through one shared listener into onPageScrolled and
 * onPageSelect. These update the selected, last and intent positions and the per-dot colours, then
 * start a worm, scale, fade or plain transition whose animated fields onDraw reads back each
 * frame. Touch input maps a finger x to a dot index and pushes it to the pager, whose own callback
 * then moves the selection here. Colours come from attributes, custom overrides, a global theme
 * that swaps dots for bitmaps, or dynamic system colours, and are recomputed on configuration
 * changes.
 */
package com.torviria.widget.pageindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * All setup runs in the constructors through initAttributeSet. The pager link is resolved on
 * attach by searching ancestors for the configured ids, so the pager must already be in the same
 * view tree when this view attaches.
 */
public class VPageIndicatorImp extends View {
    public static final int COLOR_TYPE_BLACK = 1;
    public static final int COLOR_TYPE_WHITE = 0;
    private static final int DEFAULT_ANIMATION_TIME = 350;
    private static final float DEFAULT_SCALE_FACTOR = 0.7f;
    /**
     * The two defaults differ only in their alpha byte: 0x99 is 153 and 0x4C is 76, which gives an
     * mGapAlpha of 77 for the drag fade. updateTyleColor also treats these exact values as meaning
     * that no custom colour int was set.
     */
    private static final int DEFAULT_SELECTED_COLOR = 0x99000000;
    private static final int DEFAULT_STROKE_WIDTH = 1;
    private static final int DEFAULT_TYPE = 1;
    private static final int DEFAULT_UNSELECTED_COLOR = 0x4C000000;
    private static final int LONG_CLICK_BG_ALPHA_ANIMATION_TIME = 150;
    private static final float MAX_SCALE_FACTOR = 1.0f;
    private static final float MIN_SCALE_FACTOR = 0.3f;
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;
    private static final String PROPERTY_NAME_FADE = "FADE";
    private static final String PROPERTY_NAME_FADE_ALPHA = "FADE_ALPHA";
    private static final String PROPERTY_NAME_FADE_REVERSE = "FADE_REVERSE";
    private static final String PROPERTY_NAME_FADE_REVERSE_ALPHA = "FADE_REVERSE_ALPHA";
    private static final String PROPERTY_NAME_SCALE = "SCALE";
    private static final String PROPERTY_NAME_SCALE_REVERSE = "SCALE_REVERSE";
    private static final String TAG = "vpageindicator_6.0.2.1";
    /**
     * Animation type ids match the indicatorAnimationType attribute. setAnimationType accepts only
     * TYPE_MIN to TYPE_MAX, that is 0 to 3, and startAnimation, stopAnimation and onDraw all
     * switch on these values.
     */
    private static final int TYPE_FADE = 1;
    private static final int TYPE_MAX = 3;
    private static final int TYPE_MIN = 0;
    private static final int TYPE_NONE = 0;
    private static final int TYPE_SCALE = 2;
    private static final int TYPE_WORM = 3;
    private static final boolean DEBUG = VLogUtils.sIsDebugOn;
    private static Interpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    private static Interpolator LONG_CLICK_BG_ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0.00f, 0.36f, 1.00f);
    /**
     * This field is static, so setInterpolator changes it for every instance, and each new
     * instance's initAttributeSet resets it to DEFAULT_INTERPOLATOR. The fade animator reads it
     * only when that animator is first created.
     */
    private static Interpolator mInterpolator_alpha = DEFAULT_INTERPOLATOR;
    /**
     * These are static scratch slots written by updateTyleColor and its dynamic-colour callback,
     * then copied into the instance fields. Every instance shares them, so they hold this
     * instance's colours only right after this instance's updateTyleColor has run.
     */
    private static int TEMP_SELECTED_COLOR = DEFAULT_SELECTED_COLOR;
    private static int TEMP_UNSELECTED_COLOR = DEFAULT_UNSELECTED_COLOR;
    /**
     * This fling threshold is static and shared by all instances. setFlingDistance accepts only
     * values greater than 0 and less than the screen width.
     */
    private static float FLING_DISTANCE = 50;
    private final CheckLongPressedTask mCheckLongPressed = new CheckLongPressedTask();
    private int mOrientation = ORIENTATION_HORIZONTAL;
    private Bitmap defaultSelectedBitmap;
    private Bitmap defaultUnselectedBitmap;
    private LongClickExitTask mCheckLongClickExit = new LongClickExitTask();
    private int mViewPagerId = -1;
    private int mViewPager2Id = -1;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private ViewPager.OnAdapterChangeListener mOnAdapterChangeListener;
    private ViewPager2.OnPageChangeCallback mOnPage2ChangeListener;
    private ViewPager mViewPager;
    private ViewPager2 mViewPager2;
    /**
     * mSelectedPosition is the dot drawn as current, and mLastSelectedPosition is the dot the
     * latest transition started from. updateState sets the two equal, so a freshly bound pager has
     * no transition pair to animate.
     */
    private int mSelectedPosition = 0;
    private int mLastSelectedPosition = mSelectedPosition;
    private int mCount = 0;
    private float mRadius = 0;
    private int mStrokeWidth = 1;
    private float mScaleFactor = 0.7f;
    private int mIndicatorSpacing;
    private int mSelectedColor = DEFAULT_SELECTED_COLOR;
    private int mUnselectedColor = DEFAULT_UNSELECTED_COLOR;
    private int mAnimationDuration = DEFAULT_ANIMATION_TIME;
    private int mAnimationType = DEFAULT_TYPE;
    private Paint mPaint = new Paint();
    private ValueAnimator mFadeValueAnimator = null;
    /**
     * These are the animated colours of the newly selected dot (mFadeColor) and of the dot being
     * left (mFadeReverseColor). The fade and scale animators write them, drawTypeFade and
     * drawTypeScale read them, and updateColorParms resets them to the settled colours.
     */
    private int mFadeColor = mSelectedColor;
    private int mFadeReverseColor = mUnselectedColor;
    private ValueAnimator mScaleValueAnimator = null;
    /**
     * Animated radii of the new and old dots under TYPE_SCALE. They start at the full radius, so
     * drawTypeScale shows normal-size dots before any scale run.
     */
    private float mScaleRadius = 0;
    private float mScaleReverseRadius = 0;
    private AnimatorSet mWormAnimatorSet = null;
    /**
     * Leading and trailing edges of the worm along the layout axis, x when horizontal and y when
     * vertical. While no worm animator exists, drawTypeWorm recomputes them around the selected
     * dot; after a run they keep the last animated values.
     */
    private float mWormRectStart = 0;
    private float mWormRectEnd = 0;
    /**
     * True when the worm travels toward larger coordinates. It decides which edge each worm
     * animator moves.
     */
    private boolean isWormRightSide = false;
    private RectF mWormRect = new RectF();
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private float mCurrentX = 0;
    private float mLastX = 0;
    private float mDiffX = 0;
    /**
     * Selected alpha minus unselected alpha, set in updateColorParms, which onPageScrolled spreads
     * across a drag. It is negative when the unselected colour is more opaque, and onPageScrolled
     * then reverses the direction of the alpha shift.
     */
    private float mGapAlpha = 0;
    /**
     * The dot the user is heading to: the neighbour of the selected dot during a pager drag, or
     * the dot picked by touch in doFingerMove.
     */
    private int mIntentPosition = mSelectedPosition;
    /**
     * Colours of the target dot and of the selected dot during a drag. onPageScrolled writes them,
     * the selection fade overwrites them, and createFadeHolder starts the post-drag fade from
     * wherever they were left.
     */
    private int mIntentFadeAlphaColor = mUnselectedColor;
    private int mIntentFadeReverseAlphaColor = mSelectedColor;
    /**
     * True while the pager's scroll state is anything but idle, which covers both dragging and
     * settling. onDraw then paints with drawTypeFadeMoving instead of the transition drawers.
     */
    private boolean isMoving = false;
    private boolean mAllowNoDownMoving = false;
    /**
     * Set when the selected position actually changed; createFadeHolder picks its start and end
     * colours from it.
     */
    private boolean mAnimForSwitch = false;
    /**
     * Set when the pager reports the position that is already selected. onDraw then paints the
     * selected and intent dots with settled colours through drawTypeFadeRenderAnim, under the fade
     * type only.
     */
    private boolean renderAnim = false;
    /**
     * True for a setSelection call that asked for animation. The fade then animates the intent
     * colours shown through drawTypeFadeAnim, and the animator's end listener clears this flag.
     */
    private boolean mSelectionAnim;
    private boolean followSystemColor = VReflectionUtils.isOverSeas();  //只在海外版默认开启
    private boolean followRtl = false;
    private boolean isRtl = false;
    private int mIndicatorLongClickCorner;
    /**
     * True from the moment the delayed long-press check fires until LongClickExitTask clears it.
     * While it is true and the type is FADE, onDraw paints the rounded background, and the drag
     * drawers paint every dot in the selected colour.
     */
    private boolean mIsLongPressed;
    private int mIndicatorLongClickBgColor;
    /**
     * mIndicatorLongClickBgColor with the alpha the enter or exit animator has currently reached.
     */
    private int mCurrentLongClickBgColor;
    private ValueAnimator mLongClickBgAlphaAnim;
    private ValueAnimator mLongClickBgAlphaAnimExit;
    /**
     * Selected position captured when the long press began; doFollowFingerMove counts dot steps
     * from here.
     */
    private int mLongClickStartMovePosition;
    private int indicatorPaddingStartEnd;
    private int indicatorPaddingTopBottom;
    private int indicatorHotPaddingStartEnd;
    private int indicatorHotPaddingTopBottom;
    /**
     * There are two ways to override the colours: resource ids, which take priority, or raw colour
     * ints. The ints count as set only when both differ from the defaults, and -1 marks an id as
     * unset.
     */
    private int mCustomSelectedColor = DEFAULT_SELECTED_COLOR;
    private int mCustomUnselectedColor = DEFAULT_UNSELECTED_COLOR;
    private int mCustomSelectedColorId = -1;
    private int mCustomUnselectedColorId = -1;
    private int mCustomLongClickBgColor = -1;
    /**
     * Optional drawable ids for the global-theme bitmaps. They are used only when both are set;
     * otherwise the bitmaps for the current colour type are used.
     */
    private int mThemeSelectedIcon = -1;
    private int mThemeUnselectedIcon = -1;
    private boolean isVibrate = false;
    private Vibrator mVibrator;
    private int colorType = COLOR_TYPE_WHITE;
    /**
     * When true, dots are drawn as bitmaps and startAnimation only redraws, so no transition
     * plays.
     */
    private boolean isApplyGlobalTheme = false;
    /**
     * Single sink for both pager kinds: the ViewPager and ViewPager2 adapters forward here.
     * manualGetChangeListener exposes it, so a host can feed page events in by itself.
     */
    private final VPageIndicator.PageChangeListener pageChangeCallback = new VPageIndicator.PageChangeListener() {
        @Override
        public void onDragStateChanged(boolean dragging) {
            isMoving = dragging;
            invalidate();
        }

        @Override
        public void onPageScrolled(int position, float offset) {
            VPageIndicatorImp.this.onPageScrolled(position, offset);
        }

        @Override
        public void onPageSelected(int position) {
            onPageSelect(position);
        }
    };
    /**
     * When true, setCanvasNightMode marks each canvas this view draws on as not to be
     * colour-inverted.
     */
    private boolean disableColorInverse = false;
    /**
     * Counts onPageSelect calls made after measurement; accessibilityAction speaks only while this
     * is at most 1.
     */
    private int selectedTime;
    private VPageIndicator.PageLongPressListener longPressSelectListener = null;

    public VPageIndicatorImp(Context context) {
        super(context);
        initAttributeSet(context, null);
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    /**
     * Clamps the position with limitPosition and acts only when it differs from the current one:
     * it records the previous dot and starts the transition for the current animation type. With
     * selectionAnim true and type FADE, the fade animates the intent colours through
     * drawTypeFadeAnim rather than mFadeColor. The attached pager is not moved; only the drawing
     * changes.
     */
    public void setSelection(int position, boolean selectionAnim) {
        int newPosition = limitPosition(position);
        if (newPosition != mSelectedPosition) {
            mSelectionAnim = selectionAnim;
            mLastSelectedPosition = mSelectedPosition;
            mSelectedPosition = newPosition;
            mAnimForSwitch = true;
            renderAnim = false;
            startAnimation();
        }
    }

    public VPageIndicatorImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    /**
     * Turns the horizontal drag distance since mLastX into whole dot steps, counted from the
     * position held when the long press began. One step is a dot pitch, the spacing plus a
     * diameter: with spacing 10 and radius 6, a 40 px drag gives 40 / 22, truncated to 1 step.
     * Drags no longer than one radius do nothing.
     */
    private void doFollowFingerMove() {

        mDiffX = mCurrentX - mLastX;
        int rawCount = (int) (Math.abs(mDiffX) / (mIndicatorSpacing + mRadius + mRadius));
        if (Math.abs(mDiffX) > mRadius) {
            //滑动当前距离未达到移动指示器条件，直接中断当次
            if (rawCount < 0) {
                return;
            }
            int newPosition;
            int selectedPos = mLongClickStartMovePosition;
            // A positive drag means forward in LTR and a negative one means forward in RTL, so the
            // step direction matches the mirrored layout. The result is clamped to 0 through
            // mCount - 1.
            boolean moveToRight = mDiffX > 0 && !isFollowRtl() || mDiffX < 0 && isFollowRtl();
            if (moveToRight) {
                newPosition = Math.min(selectedPos + rawCount, mCount - 1);
            } else {
                newPosition = Math.max(0, selectedPos - rawCount);
            }
            doFingerMove(newPosition, true);
        }
    }

    /**
     * Converts using the system resources, so the device display density applies rather than any
     * per-context override.
     */
    private int dpToPx(int dp) {
        Resources resources = Resources.getSystem();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Draws the theme bitmap for the dot, scaled into the 2r square around its centre, using the
     * selected bitmap for the selected dot. Nothing is drawn for any dot when either bitmap is
     * missing.
     */
    private void drawTypeDrawable(Canvas canvas, int position) {
        float cx = getXPos(position);
        float cy = getYPos(position);
        Rect destRect = new Rect((int) (cx - mRadius), (int) (cy - mRadius),
                (int) (cx + mRadius), (int) (cy + mRadius));
        if (defaultSelectedBitmap == null || defaultUnselectedBitmap == null) {
            return;
        }

        if (position == mSelectedPosition) {
            canvas.drawBitmap(defaultSelectedBitmap, null, destRect, null);
        } else {
            canvas.drawBitmap(defaultUnselectedBitmap, null, destRect, null);
        }
    }

    /**
     * Used for the selected and last dots while not dragging and not in a selection fade. The
     * selected dot takes mFadeColor and the dot left behind takes mFadeReverseColor; when both
     * positions are equal, the selected branch wins.
     */
    private void drawTypeFade(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (position == mSelectedPosition) {
            color = mFadeColor;
        } else if (position == mLastSelectedPosition) {
            color = mFadeReverseColor;
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * Selection-fade variant: the selected dot takes mIntentFadeAlphaColor, rising toward the
     * selected colour, and the previous dot takes mIntentFadeReverseAlphaColor. During a long
     * press both stay at mSelectedColor.
     */
    private void drawTypeFadeAnim(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (!mIsLongPressed) {
            if (position == mSelectedPosition) {
                color = mIntentFadeAlphaColor;
            } else if (position == mLastSelectedPosition) {
                color = mIntentFadeReverseAlphaColor;
            }
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * Shared final step of every fade drawer. The circle always has the full radius, so the fade
     * variants change only colour and never size.
     */
    private void drawTypeFadeFinish(Canvas canvas, int position, int color) {
        float cx = getXPos(position);
        float cy = getYPos(position);

        float radius = mRadius;

        mPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (DEBUG) {
            VLogUtils.d(TAG, "drawTypeFadeFinish, pos = " + position + ", x = " + cx + ", y = " + cy
                    + ", mRadius = " + mRadius
                    + ", color = " + Integer.toHexString(mPaint.getColor())
                    + ", mSelectedPosition = " + mSelectedPosition + ", mLastSelectedPosition = " + mLastSelectedPosition
                    + new RuntimeException(" test : ").getStackTrace().toString());
        }
    }

    /**
     * Drag variant: the selected dot takes the colour onPageScrolled fades down, and the target
     * dot takes the colour it fades up. This applies outside a long press only; during one, both
     * are drawn in the selected colour.
     */
    private void drawTypeFadeMoving(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (!mIsLongPressed) {
            if (position == mSelectedPosition) {
                color = mIntentFadeReverseAlphaColor;
            } else if (position == mIntentPosition) {
                color = mIntentFadeAlphaColor;
            }
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * Called only for the selected and intent dots when renderAnim is set. The selected dot is
     * painted fully selected, and a different intent dot fully unselected, which replaces any
     * partial drag colours.
     */
    private void drawTypeFadeRenderAnim(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (position != mSelectedPosition) {
            if (position == mIntentPosition) {
                color = mUnselectedColor;
            }
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * Plain dot: selected colour for the selected position, unselected colour for the rest. Under
     * TYPE_SCALE, each dot other than the two in transition is shrunk by mScaleFactor, for example
     * radius 6 × 0.7 = 4.2, so resting dots match the scaled-down size.
     */
    private void drawTypeNone(Canvas canvas, int position) {
        float cx = getXPos(position);
        float cy = getYPos(position);

        float radius = mRadius;
        if (mAnimationType == TYPE_SCALE) {
            if (position != mSelectedPosition && position != mLastSelectedPosition) {
                radius *= mScaleFactor;
            }
        }

        mPaint.setColor(position == mSelectedPosition ? mSelectedColor : mUnselectedColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (DEBUG) {
            VLogUtils.d(TAG, "drawTypeNone, pos = " + position + ", x = " + cx + ", y = " + cy
                    + ", radius = " + radius + ", color = " + Integer.toHexString(mPaint.getColor())
                    + ", mStrokeWidth = " + mStrokeWidth + ", mSelectedPosition = " + mSelectedPosition);
        }
    }

    /**
     * Takes the animated radius and colour for the new and old dots from the scale animator's
     * fields. onDraw calls it only for those two dots.
     */
    private void drawTypeScale(Canvas canvas, int position) {
        float cx = getXPos(position);
        float cy = getYPos(position);

        float radius = mRadius;
        int color = mSelectedColor;

        if (position == mSelectedPosition) {
            radius = mScaleRadius;
            color = mFadeColor;
        } else if (position == mLastSelectedPosition) {
            radius = mScaleReverseRadius;
            color = mFadeReverseColor;
        }

        mPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (DEBUG) {
            VLogUtils.d(TAG, "drawTypeScale, pos = " + position + ", x = " + cx + ", y = " + cy
                    + ", radius = " + radius + ", color = " + Integer.toHexString(mPaint.getColor())
                    + ", mSelectedPosition = " + mSelectedPosition + ", mLastSelectedPosition = " + mLastSelectedPosition);
        }
    }

    /**
     * Paints the dot as an unselected circle, then the worm over it: a rounded rect 2r thick
     * spanning mWormRectStart to mWormRectEnd along the layout axis, in the selected colour. The
     * worm is repainted at the same place for each dot passed in, so it covers whichever circle
     * lies under it.
     */
    private void drawTypeWorm(Canvas canvas, int position) {
        final float xPos = getXPos(position);
        final float yPos = getYPos(position);
        if (mWormAnimatorSet == null) {
            mWormRectStart = getPos(mSelectedPosition) - mRadius;
            mWormRectEnd = getPos(mSelectedPosition) + mRadius;
        }

        if (mOrientation == ORIENTATION_HORIZONTAL) {
            mWormRect.left = mWormRectStart;
            mWormRect.right = mWormRectEnd;
            mWormRect.top = yPos - mRadius;
            mWormRect.bottom = yPos + mRadius;
        } else {
            mWormRect.left = xPos - mRadius;
            mWormRect.right = xPos + mRadius;
            mWormRect.top = mWormRectStart;
            mWormRect.bottom = mWormRectEnd;
        }

        mPaint.setColor(mUnselectedColor);
        canvas.drawCircle(xPos, yPos, mRadius, mPaint);

        mPaint.setColor(mSelectedColor);
        canvas.drawRoundRect(mWormRect, mRadius, mRadius, mPaint);
        if (DEBUG) {
            VLogUtils.d(TAG, "drawTypeWorm, pos = " + position + ", xPos = " + xPos + ", yPos = " + yPos
                    + ", mRadius = " + mRadius + ", mWormRect = " + mWormRect);
        }
    }

    /**
     * Looks up viewPagerId among the parent's descendants and returns the view only when its class
     * matches the requested pager kind. An unset id (-1), an empty parent, no match or the wrong
     * class all give null.
     */
    private <T extends View> T findViewPager(ViewGroup parent, int viewPagerId, boolean isViewPager2) {
        View tempParent = null;
        if (-1 != viewPagerId && parent.getChildCount() > 0) {
            if ((tempParent = parent.findViewById(viewPagerId)) != null) {
                if (isViewPager2 && tempParent instanceof ViewPager2) {
                    return (T) tempParent;
                } else if (!isViewPager2 && tempParent instanceof ViewPager) {
                    return (T) tempParent;
                }
            }
        }
        return null;
    }

    /**
     * Returns a dot's centre offset along the layout axis, before padding. Each dot adds radius +
     * stroke/2 to reach its centre and, if it is not the target, radius + spacing + stroke/2 more
     * to reach the next edge. With radius 6, stroke 2 and spacing 10, dot 0 is at 7 and dot 1 at 7
     * + 17 + 7 = 31.
     */
    private int getHorizontalPos(int position) {
        int posX = 0;
        int pos = position;

        // With RTL following on, the index is mirrored so dot 0 sits at the far end; with 3 dots,
        // position 0 is laid out as slot 2.
        if (isFollowRtl()) {
            if (position <= mCount - 1) {
                pos = (mCount - 1 - position);
            }
        }

        // The int accumulator truncates each float addition, so fractional radii lose their
        // fraction at every step. An index past the last dot yields the offset after all dots.
        for (int i = 0; i < mCount; i++) {
            posX += (mRadius + mStrokeWidth / 2);
            if (pos == i) {
                break;
            }
            posX += (mRadius + mIndicatorSpacing + mStrokeWidth / 2);
        }

        return posX;
    }

    private float getPos(int position) {
        if (mOrientation == ORIENTATION_HORIZONTAL) {
            return getXPos(position);
        } else {
            return getYPos(position);
        }
    }

    /**
     * Maps a touch x to a dot index by dividing the unpadded width evenly into mCount slots, not
     * by the dot geometry. A width of 100 with 16 px padding on each side leaves 68; x = 50 gives
     * (50 - 16) × 3 / 68 = 1.5, truncated to dot 1. The result is clamped to 0 through mCount - 1,
     * then mirrored for RTL following.
     */
    private int getPoxByX(float currentX) {
        int wm = getMeasuredWidth();
        int lPadding = getPaddingLeft();
        int rPadding = getPaddingRight();
        int len = wm - lPadding - rPadding; //减去间距的绘制宽度
        int pos = (int) ((currentX - lPadding) * mCount / len);
        if (pos > mCount - 1) {
            pos = mCount - 1;
        } else if (pos < 0) {
            pos = 0;
        }
        if (isFollowRtl()) {
            pos = mCount - pos - 1;
        }
        VLogUtils.i(TAG, "getPoxByX pos = " + pos + " currentX=" + currentX
                + " wm:" + wm + " mStrokeWidth=" + mStrokeWidth
                + " mRadius=" + mRadius + " lPadding=" + lPadding
                + " rPadding=" + rPadding + " mIndicatorSpacing=" + mIndicatorSpacing);
        return pos;
    }

    /**
     * The cross-axis centre is always one radius from the padding edge, so the dots hug the top
     * edge when horizontal and the left edge when vertical.
     */
    private float getVerticalPos() {
        return mRadius;
    }

    /**
     * Walks upward looking for the configured pager ids. Each ancestor's subtree is searched, any
     * pager found is bound through setViewPager, and if a configured id is still missing the
     * search repeats one level higher. It stops at the first ancestor that is not a ViewGroup or
     * has no children.
     */
    private void getViewPager(ViewParent parentView) {
        // 判断是否是ViewGroup
        if (parentView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) parentView;
            // 判断ViewGroup是否存在子View
            if (parent.getChildCount() > 0) {
                View viewPager = null;
                View viewPager2 = null;
                if (((viewPager = findViewPager(parent, mViewPagerId, false)) != null)) {
                    setViewPager((ViewGroup) viewPager, false);
                }
                if (((viewPager2 = findViewPager(parent, mViewPager2Id, true)) != null)) {
                    setViewPager((ViewGroup) viewPager2, true);
                }
                if ((-1 != mViewPagerId && viewPager == null) || (-1 != mViewPager2Id && viewPager2 == null)) {
                    // 再次循环父View
                    getViewPager(parentView.getParent());
                }
            }
        }
    }

    private float getXPos(int position) {
        return getPaddingLeft() + ((mOrientation == ORIENTATION_HORIZONTAL) ? getHorizontalPos(position) : getVerticalPos());
    }

    private float getYPos(int position) {
        return getPaddingTop() + ((mOrientation == ORIENTATION_HORIZONTAL) ? getVerticalPos() : getHorizontalPos(position));
    }

    /**
     * Created once so releaseViewPager can remove the same instance. An adapter swap calls
     * updateState(false), which re-reads the count and current item.
     */
    private ViewPager.OnAdapterChangeListener initAdapterChangeListener() {
        if (mOnAdapterChangeListener == null) {
            mOnAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    // 当适配器发生变化时刷新视图
                    updateState(false);
                }
            };
        }
        return mOnAdapterChangeListener;
    }

    /**
     * Reads each styled attribute and resource default, then derives the colours and state.
     * isApplyGlobalTheme and the custom colour and icon ids are set before updateTyleColor, so it
     * can load theme bitmaps and apply overrides. initParams follows the colour update so
     * mGapAlpha and the fade colours start from the final colours.
     */
    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VPageIndicator);
        mOrientation = typedArray.getInt(R.styleable.VPageIndicator_indicatorOrientation, ORIENTATION_HORIZONTAL);
        mViewPagerId = typedArray.getResourceId(R.styleable.VPageIndicator_indicatorViewPager, -1);
        mViewPager2Id = typedArray.getResourceId(R.styleable.VPageIndicator_indicatorViewPager2, -1);
        mSelectedPosition = typedArray.getInt(R.styleable.VPageIndicator_indicatorSelect, 0);
        mCount = typedArray.getInt(R.styleable.VPageIndicator_indicatorCount, 0);
        // The radius and spacing fall back to library dimensions and are truncated to whole pixels
        // here, although mRadius is a float.
        mRadius = (int) typedArray.getDimension(R.styleable.VPageIndicator_indicatorRadius, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_radius_rom13_0));
        mIndicatorSpacing = (int) typedArray.getDimension(R.styleable.VPageIndicator_indicatorSpacing, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_spacing_rom13_0));
        followRtl = typedArray.getBoolean(R.styleable.VPageIndicator_followRtl, false);

        mStrokeWidth = (int) typedArray.getDimension(R.styleable.VPageIndicator_indicatorStrokeWidth, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_stroke_width_rom13_0));
        mScaleFactor = typedArray.getFloat(R.styleable.VPageIndicator_indicatorScaleFactor, DEFAULT_SCALE_FACTOR);

        indicatorPaddingStartEnd = (int) (typedArray.getDimension(R.styleable.VPageIndicator_indicatorPaddingStartEnd, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_start_end_rom14_0)));
        indicatorPaddingTopBottom = (int) (typedArray.getDimension(R.styleable.VPageIndicator_indicatorPaddingTopBottom, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_top_bottom_rom14_0)));

        // Touch padding defaults to a library dimension only when isOverSeas is true, otherwise to
        // 0; it is only exposed through the getters.
        indicatorHotPaddingStartEnd = (int) (typedArray.getDimension(R.styleable.VPageIndicator_indicatorHotPaddingStartEnd, (VReflectionUtils.isOverSeas() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_hot_padding_start_end) : 0)));
        indicatorHotPaddingTopBottom = (int) (typedArray.getDimension(R.styleable.VPageIndicator_indicatorHotPaddingTopBottom, (VReflectionUtils.isOverSeas() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_hot_padding_top_bottom) : 0)));

        // The same padding is applied on both ends of each axis, and getXPos, getYPos and
        // onMeasure all include it.
        setPadding(indicatorPaddingStartEnd, indicatorPaddingTopBottom, indicatorPaddingStartEnd, indicatorPaddingTopBottom);

        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context)
            && VRomVersionUtils.getMergedRomVersion(context) >= 14.0f;

        mIndicatorLongClickCorner = (int) (typedArray.getDimension(R.styleable.VPageIndicator_indicatorLongClickCorner, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_corner_rom14_0)));
        mScaleRadius = mRadius;
        mScaleReverseRadius = mRadius;
        colorType = typedArray.getInt(R.styleable.VPageIndicator_indicatorSelectedColorType, COLOR_TYPE_WHITE);
        mCustomSelectedColorId = typedArray.getResourceId(R.styleable.VPageIndicator_customSelectedColor, -1);
        mCustomUnselectedColorId = typedArray.getResourceId(R.styleable.VPageIndicator_customUnselectedColor, -1);
        mCustomLongClickBgColor = typedArray.getResourceId(R.styleable.VPageIndicator_customLongClickBgColor, -1);
        mThemeSelectedIcon = typedArray.getResourceId(R.styleable.VPageIndicator_themeSelectedIcon, -1);
        mThemeUnselectedIcon = typedArray.getResourceId(R.styleable.VPageIndicator_themeUnselectedIcon, -1);

        updateTyleColor();

        VReflectionUtils.setNightMode(this, 0);
        mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        mAnimationDuration = typedArray.getInt(R.styleable.VPageIndicator_indicatorAnimationDuration, DEFAULT_ANIMATION_TIME);
        mAnimationType = typedArray.getInt(R.styleable.VPageIndicator_indicatorAnimationType, DEFAULT_TYPE);
        mInterpolator_alpha = DEFAULT_INTERPOLATOR;
        typedArray.recycle();
        initParams();
        // The screen width read here is the upper bound setFlingDistance checks against.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Passing false sets disableColorInverse, so later canvases are marked not to invert this
        // view's colours.
        supportVivoNightMode(false);
        // A clickable view returns true from super.onTouchEvent, so the view keeps receiving the
        // MOVE and UP events that doTouchEvent relies on.
        setClickable(true);
        isRtl = VDisplayUtils.isRtl(); //默认获取当前配置
        VLogUtils.d(TAG, "initAttributeSet, mOrientation = " + mOrientation
                + ", mViewPagerId = " + mViewPagerId + ", mViewPagerId2 = " + mViewPager2Id
                + ", mSelectedPosition = " + mSelectedPosition + ", mCount = " + mCount
                + ", isFollowRtl = " + isFollowRtl()
                + ", mRadius = " + mRadius + ", mIndicatorSpacing = " + mIndicatorSpacing
                + ", mStrokeWidth = " + mStrokeWidth
                + ", mScaleFactor = " + mScaleFactor + ", mSelectedColor = " + Integer.toHexString(mSelectedColor)
                + ", mUnselectedColor = " + Integer.toHexString(mUnselectedColor) + ", mAnimationDuration = " + mAnimationDuration
                + ", mAnimationType = " + mAnimationType
                + ", mScreenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight
                + ", mIndicatorLongClickCorner = " + mIndicatorLongClickCorner
                + ", indicatorPaddingStartEnd = " + indicatorPaddingStartEnd + ", indicatorPaddingTopBottom = " + indicatorPaddingTopBottom
                + ", isApplyGlobalTheme = " + isApplyGlobalTheme
                + ", defaultSelectedBitmap = " + defaultSelectedBitmap + ", defaultUnselectedBitmap = " + defaultUnselectedBitmap
                + ", mThemeSelectedIcon = " + mThemeSelectedIcon + ", mThemeUnselectedIcon = " + mThemeUnselectedIcon);
        // Fetched once; updateVibrateState treats a null vibrator as no haptics.
        mVibrator = getContext().getSystemService(Vibrator.class);
    }

    /**
     * Builds the long-press background fade-in lazily, then on every call resets its range from 0
     * to the base colour's own alpha, so a colour change between presses is picked up. Each frame
     * rebuilds mCurrentLongClickBgColor from the base colour with the animated alpha and redraws.
     */
    private void initBackgroundAnimation() {
        if (mLongClickBgAlphaAnim == null) {
            mLongClickBgAlphaAnim = new ValueAnimator();
            mLongClickBgAlphaAnim.setDuration(LONG_CLICK_BG_ALPHA_ANIMATION_TIME);
            mLongClickBgAlphaAnim.setInterpolator(LONG_CLICK_BG_ALPHA_INTERPOLATOR);
            mLongClickBgAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentLongClickBgColor = setAlphaComponent(
                            mIndicatorLongClickBgColor,
                            (int) animation.getAnimatedValue()
                    );
                    invalidate();
                }
            });
        }
        mLongClickBgAlphaAnim.setIntValues(0, Color.alpha(mIndicatorLongClickBgColor));
    }

    private void initBackgroundExitAnimation() {
        if (mLongClickBgAlphaAnimExit == null) {
            mLongClickBgAlphaAnimExit = new ValueAnimator();
            mLongClickBgAlphaAnimExit.setDuration(LONG_CLICK_BG_ALPHA_ANIMATION_TIME);
            mLongClickBgAlphaAnimExit.setInterpolator(LONG_CLICK_BG_ALPHA_INTERPOLATOR);
            mLongClickBgAlphaAnimExit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentLongClickBgColor = setAlphaComponent(
                            mIndicatorLongClickBgColor,
                            (int) animation.getAnimatedValue()
                    );
                    invalidate();
                }
            });
        }
        // The fade-out starts from the alpha currently shown rather than the full alpha, so a
        // release during the fade-in fades out from where it stopped.
        mLongClickBgAlphaAnimExit.setIntValues(Color.alpha(mCurrentLongClickBgColor), 0);
    }

    /**
     * Creates the fade animator once, so its duration and interpolator are those in force at first
     * use, and refreshes its holders on every call. A selection fade animates the two FADE_ALPHA
     * values; a page switch animates FADE and FADE_REVERSE from the current intent colours.
     */
    private void initFadeAnimation() {
        if (mFadeValueAnimator == null) {
            mFadeValueAnimator = new ValueAnimator();
            mFadeValueAnimator.setDuration(mAnimationDuration);
            mFadeValueAnimator.setInterpolator(mInterpolator_alpha);
            mFadeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // getAnimatedValue returns null for a name missing from the current holders,
                    // and unboxing that null throws. The catch keeps such a frame inside the
                    // animator, for example when mSelectionAnim changes between setup and an
                    // update.
                    try {
                        if (mSelectionAnim) {
                            mIntentFadeAlphaColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_ALPHA);
                            mIntentFadeReverseAlphaColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE_ALPHA);
                        } else {
                            mFadeColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE);
                            mFadeReverseColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE);
                        }
                        invalidate();
                    } catch (Throwable e) {
                    }
                    if (DEBUG) {
                        VLogUtils.d(TAG, "mFadeValueAnimator, onAnimationUpdate, mFadeColor = " + Integer.toHexString(mFadeColor)
                                + ", mFadeReverseColor = " + Integer.toHexString(mFadeReverseColor) + " mIntentFadeAlphaColor:" + Integer.toHexString(mIntentFadeAlphaColor) + " mIntentFadeReverseAlphaColor:" + Integer.toHexString(mIntentFadeReverseAlphaColor) + " mSelectionAnim:" + mSelectionAnim);
                    }
                }
            });
            mFadeValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag here makes onDraw fall back to drawTypeFade, with
                    // mFadeColor, once the selection fade ends.
                    if (mSelectionAnim) {
                        mSelectionAnim = false;
                    }
                }
            });
        }

        if (mSelectionAnim) {
            PropertyValuesHolder fadeHolderAlpha = createFadeAlphaHolder(false);
            PropertyValuesHolder fadeReverseHolderAlpha = createFadeAlphaHolder(true);

            mFadeValueAnimator.setValues(fadeHolderAlpha, fadeReverseHolderAlpha);
        } else {
            PropertyValuesHolder fadeHolder = createFadeHolder(false);
            PropertyValuesHolder fadeReverseHolder = createFadeHolder(true);
            mFadeValueAnimator.setValues(fadeHolder, fadeReverseHolder);
        }
    }

    /**
     * Created once and reused so releaseViewPager can unregister the same instance. Any non-idle
     * scroll state is reported as dragging.
     */
    private ViewPager2.OnPageChangeCallback initPage2ChangeCallback() {
        if (mOnPage2ChangeListener == null) {
            mOnPage2ChangeListener = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    pageChangeCallback.onDragStateChanged(state != 0);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageChangeCallback.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pageChangeCallback.onPageSelected(position);
                }
            };
        }
        return mOnPage2ChangeListener;
    }

    /**
     * Same forwarding as the ViewPager2 callback, for the classic ViewPager. It is kept as a field
     * so removeOnPageChangeListener can find it.
     */
    private ViewPager.OnPageChangeListener initPageChangeListener() {
        if (mOnPageChangeListener == null) {
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    pageChangeCallback.onDragStateChanged(state != 0);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageChangeCallback.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pageChangeCallback.onPageSelected(position);
                }
            };
        }
        return mOnPageChangeListener;
    }

    /**
     * Resets all derived colour state and both scale radii to their resting values. Colour setters
     * call this after changing the base colours.
     */
    private void initParams() {
        updateColorParms();

        mScaleRadius = mRadius;
        mScaleReverseRadius = mRadius;
    }

    /**
     * Builds the scale animator once, with a fixed 350 ms and all four holders, so its colour and
     * radius ranges are captured at first use and each later start replays them. The update
     * listener copies both colours and both radii into the fields drawTypeScale reads.
     */
    private void initScaleAnimation() {
        if (mScaleValueAnimator == null) {
            mScaleValueAnimator = new ValueAnimator();
            mScaleValueAnimator.setDuration(350);
            mScaleValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            PropertyValuesHolder fadeHolder = createFadeHolder(false);
            PropertyValuesHolder fadeReverseHolder = createFadeHolder(true);
            PropertyValuesHolder scaleHolder = createScaleHolder(false);
            PropertyValuesHolder scaleReverseHolder = createScaleHolder(true);

            mScaleValueAnimator.setValues(fadeHolder, fadeReverseHolder, scaleHolder, scaleReverseHolder);
            mScaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFadeColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE);
                    mFadeReverseColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE);
                    mScaleRadius = (float) animation.getAnimatedValue(PROPERTY_NAME_SCALE);
                    mScaleReverseRadius = (float) animation.getAnimatedValue(PROPERTY_NAME_SCALE_REVERSE);
                    invalidate();
                    if (DEBUG) {
                        VLogUtils.d(TAG, "mScaleValueAnimator, onAnimationUpdate, mFadeColor = " + Integer.toHexString(mFadeColor)
                                + ", mFadeReverseColor = " + Integer.toHexString(mFadeReverseColor)
                                + ", mScaleRadius = " + mScaleRadius + ", mScaleReverseRadius = " + mScaleReverseRadius);
                    }
                }
            });
        }
    }

    /**
     * Builds a fresh two-phase worm each time. The edge facing the move travels first, then the
     * trailing edge, each for half of mAnimationDuration. Moving from centre 31 to 55 with radius
     * 6, the right edge goes 37 → 61, then the left edge 25 → 49, so the worm stretches over both
     * dots before shrinking onto the new one.
     */
    private void initWormAnimation() {
        float radius = mRadius;
        int duration = mAnimationDuration >> 1;
        float fromX = getPos(mLastSelectedPosition);
        float toX = getPos(mSelectedPosition);

        isWormRightSide = toX > fromX;

        // The rect starts on the old dot, so frames drawn before the first update show the worm
        // where the move begins.
        mWormRectStart = fromX - radius;
        mWormRectEnd = fromX + radius;

        // 先移动运动方向前端的边，再移动后端的边
        float headStart;
        float headEnd;
        float tailStart;
        float tailEnd;
        ValueAnimator headAnimator;
        ValueAnimator tailAnimator;

        if (isWormRightSide) {
            headStart = fromX + radius;
            headEnd = toX + radius;
            tailStart = fromX - radius;
            tailEnd = toX - radius;
        } else {
            headStart = fromX - radius;
            headEnd = toX - radius;
            tailStart = fromX + radius;
            tailEnd = toX + radius;
        }

        headAnimator = createWormAnimator(headStart, headEnd, duration, false);
        tailAnimator = createWormAnimator(tailStart, tailEnd, duration, true);

        mWormAnimatorSet = new AnimatorSet();
        mWormAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        if (mWormAnimatorSet != null && headAnimator != null && tailAnimator != null) {
            mWormAnimatorSet.playSequentially(headAnimator, tailAnimator);
        }
    }

    /**
     * RTL mirroring applies only when the layout is RTL and the followRtl attribute or field is
     * on.
     */
    private boolean isFollowRtl() {
        return isRtl && followRtl;
    }

    /**
     * True once either dimension is non-zero; onPageSelect ignores page events before that.
     */
    private boolean isViewMeasured() {
        return getMeasuredHeight() != 0 || getMeasuredWidth() != 0;
    }

    /**
     * Clamps into 0 through mCount - 1. With mCount 0 the upper bound is -1, so any non-negative
     * input returns -1 while a negative one returns 0.
     */
    private int limitPosition(int position) {
        int newPos = position;
        if (position < 0) {
            newPos = 0;
        } else if (newPos > mCount - 1) {
            newPos = mCount - 1;
        }
        return newPos;
    }

    private void onPageScroll(int position, float positionOffset) {
    }

    /**
     * Spreads mGapAlpha over the drag. With selected alpha 153 and unselected alpha 76 (gap 77),
     * dragging from page 2 at offset 0.5 gives offsetAlpha 38. The selected dot drops to 115 and
     * dot 3 rises to 114, both keeping the selected colour's RGB.
     */
    private void onPageScrolled(int position, float positionOffset) {
        float progress;
        if (mSelectedPosition == position) {
            progress = positionOffset;
        } else {
            progress = 1 - positionOffset;
        }
        int offsetAlpha = (int) (progress * Math.abs(mGapAlpha));
        // When the pager reports the selected page, the drag heads to the next page. Otherwise the
        // reported page is the one before the selected page, which is the target when dragging
        // backward, and progress becomes 1 - offset.
        mIntentPosition = (mSelectedPosition == position ? position + 1 : position);
        // A negative gap reverses the direction of the alpha shift, so each dot still moves from
        // its own resting alpha toward the other's.
        if (mGapAlpha > 0) {
            mIntentFadeReverseAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mSelectedColor) - offsetAlpha);
            mIntentFadeAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mUnselectedColor) + offsetAlpha);
        } else {
            mIntentFadeReverseAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mSelectedColor) + offsetAlpha);
            mIntentFadeAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mUnselectedColor) - offsetAlpha);
        }

        invalidate();
    }

    /**
     * Counts the selection and applies it only once the view is measured, so events that arrive
     * before layout leave the indicator unchanged.
     */
    private void onPageSelect(int position) {
        if (isViewMeasured()) {
            selectedTime += 1;
            VLogUtils.d(TAG, "onPageSelect, position = " + position + " , selectedTime : " + selectedTime);
            setPositionForViewPager(position);
        }
    }

    /**
     * Clamps alpha into 0 to 255 before applying it, logging when it was out of range; for example
     * 153 + 150 becomes 255.
     */
    private int setAlphaComponent(int color, int alpha) {
        if (alpha < 0) {
            VLogUtils.d("setAlphaComponent alpha < 0 , : " + alpha);
            alpha = 0;
        }
        if (alpha > 0xFF) {
            VLogUtils.d("setAlphaComponent alpha > 255 , : " + alpha);
            alpha = 255;
        }
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    private void setCanvasNightMode(Canvas canvas) {
        if (disableColorInverse) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);  //disabled就修改为false
        }
    }

    /**
     * A changed position starts the transition from the old dot. The already-selected position
     * sets renderAnim instead, which onDraw uses to settle the drag colours.
     */
    private void setPositionForViewPager(int position) {
        if (mSelectedPosition != position) {
            mLastSelectedPosition = mSelectedPosition;
            mSelectedPosition = position;
            mAnimForSwitch = true;
            renderAnim = false;
            startAnimation();
        } else {
            renderAnim = true;
            mAnimForSwitch = false;
        }
    }

    /**
     * Under the global theme, only a redraw happens, because dots are bitmaps without animated
     * fields.
     */
    private void startAnimation() {
        if (isApplyGlobalTheme) {
            invalidate();
            return;
        }
        switch (mAnimationType) {
            case TYPE_WORM:
                startWormAnimation();
                break;
            case TYPE_SCALE:
                startScaleAnimation();
                break;
            case TYPE_FADE:
                startFadeAnimation();
                break;
            case TYPE_NONE:
                startNoneAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Ends a running fade before starting it again, so only one run is active and it starts from
     * its first value.
     */
    private void startFadeAnimation() {
        initFadeAnimation();
        if (mFadeValueAnimator != null) {
            if (mFadeValueAnimator.isRunning()) {
                mFadeValueAnimator.end();
            }
            mFadeValueAnimator.start();
        }
    }

    private void startNoneAnimation() {
        invalidate();
    }

    private void startScaleAnimation() {
        initScaleAnimation();
        if (mScaleValueAnimator != null) {
            mScaleValueAnimator.start();
        }
    }

    private void startWormAnimation() {
        initWormAnimation();
        if (mWormAnimatorSet != null) {
            mWormAnimatorSet.start();
        }
    }

    /**
     * end(), unlike cancel(), applies the final animated values, so the dots are left in their
     * finished state. updateState relies on this when it resyncs.
     */
    private void stopAnimation() {
        switch (mAnimationType) {
            case TYPE_WORM:
                stopWormAnimation();
                break;
            case TYPE_SCALE:
                stopScaleAnimation();
                break;
            case TYPE_FADE:
                stopFadeAnimation();
                break;
            case TYPE_NONE:
            default:
                stopNoneAnimation();
                break;
        }
    }

    private void stopFadeAnimation() {
        if (mFadeValueAnimator != null) {
            mFadeValueAnimator.end();
        }
    }

    private void stopNoneAnimation() {
    }

    private void stopScaleAnimation() {
        if (mScaleValueAnimator != null) {
            mScaleValueAnimator.end();
        }
    }

    private void stopWormAnimation() {
        if (mWormAnimatorSet != null) {
            mWormAnimatorSet.end();
        }
    }

    /**
     * Converts the view-local point recorded at touch-down to window coordinates by adding the
     * view's window location, then tests it against the visible rectangle. When hosted in a
     * VPageIndicator, that parent's bounds are used instead.
     */
    private boolean touchInView(PointF clickPoint) {
        //默认都是VPageIndicator的子类VPageIndicatorImp，未触发长按指示器px
        View touchView = this;
        //如果宿主指定了VPageIndicator，则使用宿主的父类VPageIndicator
        if (getParent() instanceof VPageIndicator) {
            touchView = ((VPageIndicator) getParent());
        }

        int[] location = new int[2];
        touchView.getLocationInWindow(location);
        Rect rect = new Rect();
        touchView.getGlobalVisibleRect(rect);

        VLogUtils.i(TAG, "touchInView loc:" + Arrays.toString(location) + " rect:" + rect + "  contain:" + rect.contains((int) clickPoint.x, (int) (clickPoint.y)) + " clickX:" + (int) clickPoint.x + " clickY:" + clickPoint.y);
        if (rect.contains((int) clickPoint.x + location[0], (int) (clickPoint.y) + location[1])) {
            return true;
        }
        return false;
    }

    /**
     * Fills the static slots in priority order: colour-type resources, custom ids, custom ints
     * (only when both differ from the defaults), then dynamic system colours when isOverSeas and
     * followSystemColor hold. Theme bitmaps load only under the global theme. It returns false,
     * changing nothing, when all six colour fields already match and no custom background id
     * exists. mGapAlpha is not touched, so callers needing it follow with initParams.
     */
    public boolean updateTyleColor() {
        if (colorType == COLOR_TYPE_BLACK) {
            TEMP_SELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorSelectedColor_black_rom13_0);
            TEMP_UNSELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorUnselectedColor_black_rom13_0);
            if (isApplyGlobalTheme) {
                if (mThemeSelectedIcon != -1 && mThemeUnselectedIcon != -1) {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeSelectedIcon));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeUnselectedIcon));
                } else {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_selected));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_unselected));
                }
            }
            mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        } else if (colorType == COLOR_TYPE_WHITE) {
            TEMP_SELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorSelectedColor_white_rom13_0);
            TEMP_UNSELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorUnselectedColor_white_rom13_0);
            if (isApplyGlobalTheme) {
                if (mThemeSelectedIcon != -1 && mThemeUnselectedIcon != -1) {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeSelectedIcon));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeUnselectedIcon));
                } else {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_selected));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_unselected));
                }
            }
            mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        }

        if (mCustomSelectedColorId != -1 && mCustomUnselectedColorId != -1) {
            VLogUtils.e(TAG, "updateTyleColor mCustomSelectedColorId update ");
            TEMP_SELECTED_COLOR = getResources().getColor(mCustomSelectedColorId);
            TEMP_UNSELECTED_COLOR = getResources().getColor(mCustomUnselectedColorId);
        } else if (mCustomSelectedColor != DEFAULT_SELECTED_COLOR && mCustomUnselectedColor != DEFAULT_UNSELECTED_COLOR) {
            VLogUtils.e(TAG, "updateTyleColor mCustomSelectedColor update ");
            TEMP_SELECTED_COLOR = mCustomSelectedColor;
            TEMP_UNSELECTED_COLOR = mCustomUnselectedColor;
        }
        // A custom background colour id replaces the background colour chosen by colour type. Its
        // presence also makes this method always report a change.
        if (mCustomLongClickBgColor != -1) {
            mIndicatorLongClickBgColor = getResources().getColor(mCustomLongClickBgColor);
        }

        //获取RM 配色,响应系统配置变化
        if (VReflectionUtils.isOverSeas() && followSystemColor) {
            VThemeIconUtils.setSystemColorOS4(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    VLogUtils.e(TAG, "updateTyleColor setMyDynamicColor ");
                    int myNeutral10 = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                    // Keeps the neutral colour's RGB and scales only its alpha. For an opaque
                    // source, 255 × 0.6 = 153 for the selected dot, 255 × 0.3 = 76 for the
                    // unselected dots and 255 × 0.05 = 12 for the long-press background.
                    TEMP_SELECTED_COLOR = ((int) (Color.alpha(myNeutral10) * 0.6f) << 24) | (myNeutral10 & 0x00ffffff);//选中色-60%
                    TEMP_UNSELECTED_COLOR = ((int) (Color.alpha(myNeutral10) * 0.3f) << 24) | (myNeutral10 & 0x00ffffff);//未选中色-30%
                    mIndicatorLongClickBgColor = ((int) (Color.alpha(myNeutral10) * 0.05f) << 24) | (myNeutral10 & 0x00ffffff);//选中背景-5%
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    VLogUtils.e(TAG, "updateTyleColor setMyDynamicColorNightMode ");
                    int myNeutral90 = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                    // At night the selected dot uses the neutral colour unchanged. The unselected
                    // dots and the background get 45 % and 20 % of its alpha, that is 114 and 51
                    // for an opaque source.
                    TEMP_SELECTED_COLOR = myNeutral90;//选中色-90
                    TEMP_UNSELECTED_COLOR = ((int) (Color.alpha(myNeutral90) * 0.45f) << 24) | (myNeutral90 & 0x00ffffff);//选中未色-45%
                    mIndicatorLongClickBgColor = ((int) (Color.alpha(myNeutral90) * 0.2f) << 24) | (myNeutral90 & 0x00ffffff);//选中背景-20%
                }

                @Override
                public void setViewDefaultColor() {
                }
            });
        }

        // The comparison covers the resting fade fields too, so a partly animated state counts as
        // a change and is reset to the settled colours below.
        if ((mSelectedColor == TEMP_SELECTED_COLOR) && (mUnselectedColor == TEMP_UNSELECTED_COLOR)
                && (mFadeColor == TEMP_SELECTED_COLOR) && (mFadeReverseColor == TEMP_UNSELECTED_COLOR)
                && (mIntentFadeAlphaColor == TEMP_UNSELECTED_COLOR) && (mIntentFadeReverseAlphaColor == TEMP_SELECTED_COLOR)
                && (mCustomLongClickBgColor == -1)) {
            return false;
        }
        mSelectedColor = TEMP_SELECTED_COLOR;
        mUnselectedColor = TEMP_UNSELECTED_COLOR;
        mFadeColor = mSelectedColor;
        mFadeReverseColor = mUnselectedColor;
        mIntentFadeAlphaColor = mUnselectedColor;
        mIntentFadeReverseAlphaColor = mSelectedColor;
        return true;
    }

    /**
     * Resets the fade colours to their resting values and recomputes the alpha gap; with the
     * defaults, 153 - 76 = 77.
     */
    private void updateColorParms() {
        mFadeColor = mSelectedColor;
        mFadeReverseColor = mUnselectedColor;
        mIntentFadeAlphaColor = mUnselectedColor;
        mIntentFadeReverseAlphaColor = mSelectedColor;

        int alphaSelected = Color.alpha(mSelectedColor);
        int alphaUnSelected = Color.alpha(mUnselectedColor);

        mGapAlpha = alphaSelected - alphaUnSelected;
    }

    /**
     * Reads the current item and page count from the attached pager of the given kind, and snaps
     * the selected and last positions to that item so no transition pair remains. It then ends any
     * running animation and requests layout, since the size depends on mCount. Without a pager or
     * adapter, the selection resets to 0 and mCount keeps its value.
     */
    private void updateState(boolean isVp2) {
        // 更新视图状态和绘图
        int selectedPos = 0;
        if (isVp2) {
            if (mViewPager2 != null && mViewPager2.getAdapter() != null) {
                selectedPos = mViewPager2.getCurrentItem();
                mCount = mViewPager2.getAdapter().getItemCount();
            }
        } else {
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                selectedPos = mViewPager.getCurrentItem();
                mCount = mViewPager.getAdapter().getCount();
            }
        }
        mSelectedPosition = selectedPos;
        mLastSelectedPosition = mSelectedPosition;
        stopAnimation();

        VLogUtils.d(TAG, "updateState, selectedPos = " + selectedPos + ", mCount = " + mCount);
        requestLayout();
    }

    /**
     * Haptics are on only when a vibrator exists, the system property reads "1", and the
     * haptic-feedback setting is not 0; a missing setting counts as on. The state is re-read at
     * each long press, so setting changes take effect.
     */
    private void updateVibrateState() {
        boolean support = "1".equals(VSystemPropertiesUtils.get("persist.vivo.support.lra", "0"));
        if (mVibrator != null && support) {
            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0) {
                isVibrate = true;
            } else {
                isVibrate = false;
            }
        } else {
            isVibrate = false;
        }
    }

    /**
     * Looks up a method named vibratorPro declared on the vibrator's runtime class through
     * reflection. If it is absent or the call fails, the exception is logged and nothing vibrates.
     */
    private void vibrate() {
        if (isVibrate) {
            Class clazz = mVibrator.getClass();
            try {
                Method method = clazz.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                if (method != null) {
                    method.invoke(mVibrator, 108, -1, -1);
                }
            } catch (Exception e) {
                VLogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * Interrupts current spoken feedback and announces the 1-based position and the count, so pos
     * 2 of 5 is read with 3 and 5. It speaks only while selectedTime is at most 1, and any
     * exception, such as a missing service, is logged.
     */
    public void accessibilityAction(int pos) {
        if (selectedTime <= 1) {
            try {
                ((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).interrupt();

                announceForAccessibility(VResUtils.getString(getContext(), R.string.torviria_page_indicator_accessibility_click, pos + 1, getCount()));

            } catch (Exception e) {
                VLogUtils.e(TAG, "accessibilityAction exception = " + e.getMessage());
            }
        }
    }

    public void allowNoDownMoving(boolean allow) {
        VLogUtils.i(TAG, " allowNoDownMoving : " + mAllowNoDownMoving + " , to : " + allow);
        mAllowNoDownMoving = allow;
    }

    /**
     * Builds the selection-fade holders, interpolated with ArgbEvaluator so alpha and every
     * channel blend. FADE_ALPHA brightens the new dot from the unselected to the selected colour,
     * and the reverse holder dims the old dot the opposite way. The values assigned before the
     * branch are always overwritten.
     */
    PropertyValuesHolder createFadeAlphaHolder(boolean isReverse) {
        int valueStart = mSelectedColor;
        int valueEnd = mUnselectedColor;
        String valueName = PROPERTY_NAME_FADE_ALPHA;

        if (isReverse) {
            valueStart = mSelectedColor;
            valueEnd = mUnselectedColor;
            valueName = PROPERTY_NAME_FADE_REVERSE_ALPHA;
        } else {
            valueStart = mUnselectedColor;
            valueEnd = mSelectedColor;
            valueName = PROPERTY_NAME_FADE_ALPHA;
        }
        PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofInt(valueName, valueStart, valueEnd);
        fadeHolder.setEvaluator(new ArgbEvaluator());
        return fadeHolder;
    }

    /**
     * Starts each page-switch fade from the colour a preceding drag left behind. With
     * mAnimForSwitch set, the new dot goes from mIntentFadeAlphaColor to the selected colour and
     * the old dot from mIntentFadeReverseAlphaColor to the unselected colour; without it, the end
     * colours are swapped. After no drag, the intent colours hold their resting values, so the
     * fade spans the full range.
     */
    PropertyValuesHolder createFadeHolder(boolean isReverse) {
        int valueStart = mSelectedColor;
        int valueEnd = mUnselectedColor;
        String valueName = PROPERTY_NAME_FADE;

        if (isReverse) {
            if (!mAnimForSwitch) {
                valueStart = mIntentFadeReverseAlphaColor;
                valueEnd = mSelectedColor;
            } else {
                valueStart = mIntentFadeReverseAlphaColor;
                valueEnd = mUnselectedColor;
            }

            valueName = PROPERTY_NAME_FADE_REVERSE;
        } else {
            if (!mAnimForSwitch) {
                valueStart = mIntentFadeAlphaColor;
                valueEnd = mUnselectedColor;
            } else {
                valueStart = mIntentFadeAlphaColor;
                valueEnd = mSelectedColor;
            }
            valueName = PROPERTY_NAME_FADE;
        }

        PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofInt(valueName, valueStart, valueEnd);
        fadeHolder.setEvaluator(new ArgbEvaluator());
        return fadeHolder;
    }

    /**
     * SCALE grows the new dot from the scaled radius to the full radius, and SCALE_REVERSE shrinks
     * the old dot the opposite way. The scaled radius is truncated to whole pixels: radius 6 with
     * factor 0.7 gives 4, so the growth runs 4 → 6.
     */
    protected PropertyValuesHolder createScaleHolder(boolean isReverse) {
        float valueStart = mRadius;
        float valueEnd = (int) (mScaleFactor * valueStart);
        String valueName = PROPERTY_NAME_SCALE_REVERSE;

        if (isReverse) {
            valueStart = mRadius;
            valueEnd = (int) (mScaleFactor * valueStart);
            valueName = PROPERTY_NAME_SCALE_REVERSE;
        } else {
            valueEnd = mRadius;
            valueStart = (int) (mScaleFactor * valueEnd);
            valueName = PROPERTY_NAME_SCALE;
        }

        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat(valueName, valueStart, valueEnd);
        // A FloatEvaluator on float holders interpolates each frame between the two radii.
        scaleHolder.setEvaluator(new FloatEvaluator());
        return scaleHolder;
    }

    /**
     * Each animator moves one edge of the worm. For a move to larger coordinates, the head sets
     * the end edge and the tail (isReverse) the start edge; for the opposite move the roles swap,
     * because the start edge then leads.
     */
    ValueAnimator createWormAnimator(float start, float end, long duration, final boolean isReverse) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (isWormRightSide) {
                    if (isReverse) {
                        mWormRectStart = value;
                    } else {
                        mWormRectEnd = value;
                    }
                } else {
                    if (isReverse) {
                        mWormRectEnd = value;
                    } else {
                        mWormRectStart = value;
                    }
                }
                invalidate();
                if (DEBUG) {
                    VLogUtils.d(TAG, "createWormAnimator, onAnimationUpdate, rectValue = " + value
                            + ", isWormRightSide = " + isWormRightSide + ", isReverse = " + isReverse
                            + ", mWormRectStart = " + mWormRectStart + ", mWormRectEnd = " + mWormRectEnd);
                }
            }
        });
        return animator;
    }

    /**
     * Jumps the attached pagers straight to newPosition without smooth scrolling and notifies the
     * long-press listener. The indicator's own selection then changes when the pager's
     * onPageSelected arrives. A call for the selected position returns at once, so holding a
     * finger on the selected dot neither vibrates nor notifies. mIntentPosition is set first so
     * the next draw marks the target.
     */
    public void doFingerMove(int newPosition, boolean execShake) {
        if (newPosition == mSelectedPosition) {
            return;
        }
        VLogUtils.d(TAG, "doFollowFingerMove mDiffX:" + mDiffX + "  mIndicatorSpacing:" + mIndicatorSpacing + "   mSelectedPosition:" + mSelectedPosition + " mCount:" + mCount + " newPosition:" + newPosition);
        if (execShake) {
            vibrate();
        }
        mIntentPosition = newPosition;

        if (mViewPager != null) {
            mViewPager.setCurrentItem(newPosition, false);
        }
        if (mViewPager2 != null) {
            // An ongoing fake drag is ended before the jump, so the jump is not applied during the
            // drag.
            if (mViewPager2.isFakeDragging()) {
                mViewPager2.endFakeDrag();
            }
            mViewPager2.setCurrentItem(newPosition, false);
        }
        if (longPressSelectListener != null) {
            longPressSelectListener.onPageSelected(newPosition);
        }
        invalidate();
    }

    /**
     * Runs only while long press is enabled. Down selects the dot under the finger without
     * vibration and schedules the long-press check. Each move reselects with vibration when the
     * dot changes. Up or cancel drops a pending check and, after a long press, fades the
     * background out.
     */
    public boolean doTouchEvent(MotionEvent event) {
        if (mCheckLongPressed.isLongPressEnabled()) {
            int action = event.getAction();
            mCurrentX = event.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    removeCallbacks(mCheckLongPressed);
                    //延迟处理
                    mCheckLongPressed.setTouchPoint(new PointF(event.getX(), event.getY()));
                    // The check fires after half the system long-press timeout, sooner than a
                    // regular long click would.
                    postDelayed(mCheckLongPressed, ViewConfiguration.getLongPressTimeout() / 2);
                    doFingerMove(getPoxByX(mCurrentX), false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    doFingerMove(getPoxByX(mCurrentX), true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    VLogUtils.d(TAG, " ACTION_UP or ACTION_CANCEL :  , event : " + event + " , mCurrentLongClickBgColor : " + Integer.toHexString(mCurrentLongClickBgColor));
                    removeCallbacks(mCheckLongPressed);
                    if (mIsLongPressed) {
                        if (mLongClickBgAlphaAnim != null) {
                            mLongClickBgAlphaAnim.cancel();
                        }
                        //退出动画
                        initBackgroundExitAnimation();
                        if (mLongClickBgAlphaAnimExit != null) {
                            mLongClickBgAlphaAnimExit.cancel();
                            mLongClickBgAlphaAnimExit.start();
                        }
                        //延迟执行mCheckLongClickExit，避免退出动画未播完，mIsLongPressed就被置为false
                        postDelayed(mCheckLongClickExit, LONG_CLICK_BG_ALPHA_ANIMATION_TIME);
                    }
                    break;
                default:
                    return super.onTouchEvent(event);
            }
        }
        // Because the view is clickable, this normally returns true, keeping the gesture stream
        // coming to this view.
        return super.onTouchEvent(event);
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap, using RGB_565 for opaque
     * drawables and ARGB_8888 otherwise. A null drawable gives null. A drawable without an
     * intrinsic size reports -1, which Bitmap.createBitmap rejects by throwing.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config;
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            config = Bitmap.Config.ARGB_8888;
        } else {
            config = Bitmap.Config.RGB_565;
        }

        // 创建一个和 drawable 大小相同的 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        // 创建 Canvas 对象，将 drawable 绘制到 Canvas 上
        Canvas canvas = new Canvas(bitmap);
        // The bitmap canvas gets the same no-inversion marking as the view's own canvas.
        setCanvasNightMode(canvas);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Also refreshes setLongClickable, so the platform long-click state follows the switch.
     */
    public void enableLongPress(boolean enable) {
        mCheckLongPressed.setLongPressEnabled(enable);
    }

    public long getAnimationDuration() {
        return mAnimationDuration;
    }

    public int getAnimationType() {
        return mAnimationType;
    }

    public int getColorType() {
        return colorType;
    }

    public int getCount() {
        return mCount;
    }

    public float getFlingDistance() {
        return FLING_DISTANCE;
    }

    public int getIndicatorHotPaddingStartEnd() {
        return indicatorHotPaddingStartEnd;
    }

    public int getIndicatorHotPaddingTopBottom() {
        return indicatorHotPaddingTopBottom;
    }

    public int getIndicatorSpacing() {
        return mIndicatorSpacing;
    }

    @Deprecated
    public int getRadius() {
        return (int) mRadius;
    }

    public float getRadiusOfFloat() {
        return mRadius;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getUnselectedColor() {
        return mUnselectedColor;
    }

    public boolean isEnableLongPress() {
        return mCheckLongPressed.isLongPressEnabled();
    }

    public VPageIndicator.PageChangeListener manualGetChangeListener() {
        return pageChangeCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding happens on attach because the ancestor chain that getViewPager searches exists
        // only then.
        getViewPager(getParent());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so the work runs after the configuration change has been applied. It redraws if
        // the colours changed or the layout direction flipped.
        post(new Runnable() {
            @Override
            public void run() {
                if (updateTyleColor()) {
                    VLogUtils.d("onConfigurationChanged : "
                            + Integer.toHexString(TEMP_SELECTED_COLOR)
                            + " , " + Integer.toHexString(TEMP_UNSELECTED_COLOR));
                    invalidate();
                }
                boolean isRtlNow = VDisplayUtils.isRtl();
                if (isRtl != isRtlNow) {
                    VLogUtils.d("onConfigurationChanged isRtl : " + isRtl + " to " + isRtlNow);
                    isRtl = isRtlNow;
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Paints the long-press background under FADE, then either every dot as a theme bitmap or each
     * dot through one of the drawers. When idle, only the selected and last dots go to the
     * transition drawer for the current type; with renderAnim, the selected and intent dots get
     * settled colours. While the pager moves, the selected and intent dots show drag colours under
     * FADE, and other types fall back to plain dots.
     */
    @Override
    protected void onDraw(Canvas dst) {
        if (DEBUG) {
            VLogUtils.d(TAG, "onDraw, mCount = " + mCount
                    + " mSelectedColor: " + Integer.toHexString(mSelectedColor)
                    + " mUnselectedColor: " + Integer.toHexString(mUnselectedColor)
                    + " mSelectedPosition: " + mSelectedPosition
                    + " mLastSelectedPosition: " + mLastSelectedPosition + " mIntentPosition: " + mIntentPosition
                    + " isMoving: " + isMoving
                    + " mIsLongPressed:" + mIsLongPressed
                    + " renderAnim: " + renderAnim
                    + " mFadeColor: " + Integer.toHexString(mFadeColor)
                    + " mFadeReverseColor: " + Integer.toHexString(mFadeReverseColor)
                    + " mIntentFadeReverseAlphaColor: " + Integer.toHexString(mIntentFadeReverseAlphaColor)
                    + " mIntentFadeAlphaColor: " + Integer.toHexString(mIntentFadeAlphaColor));
        }

        setCanvasNightMode(dst);

        // The shared paint is reconfigured each frame because the drawers change its colour per
        // dot.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);

        if (mIsLongPressed && mAnimationType == TYPE_FADE) {
            mPaint.setColor(mCurrentLongClickBgColor);
            dst.drawRoundRect(0, 0, getWidth(), getHeight(), mIndicatorLongClickCorner, mIndicatorLongClickCorner, mPaint);
        }

        if (isApplyGlobalTheme) {
            for (int i = 0; i < mCount; i++) {
                drawTypeDrawable(dst, i);
            }
            return;
        }

        for (int i = 0; i < mCount; i++) {
            if (!isMoving) {
                // Dots outside the transition pair take the plain path, unless renderAnim is set,
                // in which case the selected and intent dots are routed to the render drawer.
                if (i != mSelectedPosition && i != mLastSelectedPosition || renderAnim) {

                    if ((i != mSelectedPosition && i != mIntentPosition) || !renderAnim) {
                        drawTypeNone(dst, i);
                        continue;
                    }
                    //####点击在非FADE类型禁用
                    if (renderAnim && mAnimationType != TYPE_FADE) {
                        drawTypeNone(dst, i);
                        continue;
                    }
                    drawTypeFadeRenderAnim(dst, i);
                    continue;
                }

                switch (mAnimationType) {
                    case TYPE_WORM:
                        drawTypeWorm(dst, i);
                        break;
                    case TYPE_SCALE:
                        drawTypeScale(dst, i);
                        break;
                    case TYPE_FADE:
                        if (mSelectionAnim) {
                            drawTypeFadeAnim(dst, i);
                        } else {
                            drawTypeFade(dst, i);
                        }
                        break;
                    case TYPE_NONE:
                        drawTypeNone(dst, i);
                        break;
                    default:
                        break;
                }
            } else {
                if (i == mSelectedPosition || i == mIntentPosition) {
                    if (mAnimationType == TYPE_FADE) {
                        drawTypeFadeMoving(dst, i);
                    } //####除了FADE类型之外禁用
                    else {
                        drawTypeNone(dst, i);
                    }
                } else {
                    drawTypeNone(dst, i);
                }
            }
        }
    }

    /**
     * Presents the indicator as a SeekBar with its own role description, so screen readers offer
     * adjust gestures. The description gives the 1-based page and the total; the two scroll
     * actions are handled in performAccessibilityAction.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        String desc = VResUtils.getString(getContext(), R.string.torviria_page_indicator_accessibility_click, (getSelectedPosition() + 1), getCount());
        info.setContentDescription(desc);

        String sa = getResources().getString(R.string.torviria_page_indicator_accessibility_name);

        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", sa);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        int diameter = (int) (mRadius * 2);
        // With three dots, radius 6, stroke 2 and spacing 10, the length along the axis is 3 × (12
        // + 4) + 2 × 10 = 68 px and the size across is 12 px, before padding. Zero or negative
        // counts measure as padding only.
        final int len = mCount > 0 ? (mCount * (diameter + 2 * mStrokeWidth) + (mCount - 1) * mIndicatorSpacing) : 0;

        if (mCount <= 0) {
            width = 0;
            height = 0;
        } else if (mOrientation == ORIENTATION_HORIZONTAL) {
            width = len;
            height = diameter;
        } else {
            width = diameter;
            height = len;

        }

        //加上内边距
        width += (getPaddingLeft() + getPaddingRight());
        height += (getPaddingTop() + getPaddingBottom());

        // EXACTLY takes the parent's size, AT_MOST caps the content size, and UNSPECIFIED keeps
        // the content size.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }

        setMeasuredDimension(Math.max(width, 0), Math.max(height, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return doTouchEvent(event);
    }

    /**
     * SCROLL_BACKWARD moves to the next index and SCROLL_FORWARD to the previous one. In range, it
     * announces the page and jumps through doFingerMove with vibration. Out of range, the listener
     * still receives the out-of-range index, -1 or mCount. Both return true whether or not the
     * page moved.
     */
    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            int newPos = mSelectedPosition + 1;
            VLogUtils.d(TAG, "ACTION_SCROLL_BACKWARD mCount : " + mCount + " , new position : " + newPos);
            if (newPos <= mCount - 1 && newPos >= 0) {
                accessibilityAction(newPos);
                doFingerMove(newPos, true);
            } else {
                //越界时仍回调监听
                if (longPressSelectListener != null) {
                    longPressSelectListener.onPageSelected(newPos);
                }
            }

            return true;
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            int newPos = mSelectedPosition - 1;
            VLogUtils.d(TAG, "ACTION_SCROLL_FORWARD mCount : " + mCount + " , new position : " + newPos);
            if (newPos <= mCount - 1 && newPos >= 0) {
                accessibilityAction(newPos);
                doFingerMove(newPos, true);
            } else {
                //越界时仍回调监听
                if (longPressSelectListener != null) {
                    longPressSelectListener.onPageSelected(newPos);
                }
            }

            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * Unregisters this view's listeners from the pager of the given kind and drops the reference.
     * The stored id is kept, so a later getViewPager can find the pager again.
     */
    public void releaseViewPager(boolean isVp2) {
        if (isVp2) {
            if (mViewPager2 != null) {
                if (mOnPage2ChangeListener != null) {
                    mViewPager2.unregisterOnPageChangeCallback(mOnPage2ChangeListener);
                }
                mViewPager2 = null;
            }
        } else {
            if (mViewPager != null) {
                if (mOnPageChangeListener != null) {
                    mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                }

                if (mOnAdapterChangeListener != null) {
                    mViewPager.removeOnAdapterChangeListener(mOnAdapterChangeListener);
                }

                mViewPager = null;
            }
        }
    }

    public void setAnimationDuration(int duration) {
        mAnimationDuration = duration;
    }

    /**
     * Out-of-range types are ignored, but the view redraws either way. A change applies from the
     * next startAnimation.
     */
    public void setAnimationType(int type) {
        if (type >= TYPE_MIN && type <= TYPE_MAX) {
            mAnimationType = type;
        }
        invalidate();
    }

    /**
     * Only the two known types are accepted, and only a real change reloads the colours, resets
     * the derived state and redraws.
     */
    public void setColorType(int colorType) {
        if (colorType == COLOR_TYPE_BLACK || colorType == COLOR_TYPE_WHITE) {
            if (this.colorType != colorType) {
                this.colorType = colorType;

                updateTyleColor();

                initParams();

                invalidate();
            }
        }
    }

    /**
     * Negative or unchanged counts are ignored. The selection is clamped into the new range, and
     * layout is requested because the measured length depends on the count.
     */
    public void setCount(int count) {
        if ((count < 0) || (mCount == count)) {
            return;
        }
        mCount = count;
        mSelectedPosition = limitPosition(mSelectedPosition);
        requestLayout();
    }

    public void setCustomLongClickBgColorId(int customLongClickBgColor) {
        mCustomLongClickBgColor = customLongClickBgColor;
        updateTyleColor();

        initParams();

        invalidate();
    }

    /**
     * Clears the custom ids because ids take priority in updateTyleColor; without this, the new
     * ints would be ignored.
     */
    public void setCustomSelectedColor(int customSelectedColor, int customUnselectedColor) {
        mCustomSelectedColor = customSelectedColor;
        mCustomUnselectedColor = customUnselectedColor;
        mCustomSelectedColorId = -1;
        mCustomUnselectedColorId = -1;

        updateTyleColor();

        initParams();

        invalidate();
    }

    /**
     * Resets the custom ints to the defaults, so only the ids apply from now on.
     */
    public void setCustomSelectedColorId(int customSelectedColorId, int customUnselectedColorId) {
        mCustomSelectedColorId = customSelectedColorId;
        mCustomUnselectedColorId = customUnselectedColorId;
        mCustomSelectedColor = DEFAULT_SELECTED_COLOR;
        mCustomUnselectedColor = DEFAULT_UNSELECTED_COLOR;

        updateTyleColor();

        initParams();

        invalidate();
    }

    /**
     * Only values greater than 0 and less than the screen width are accepted. The value is static,
     * so it changes the threshold for every instance.
     */
    public void setFlingDistance(float dx) {
        if (dx > 0 && dx < mScreenWidth) {
            FLING_DISTANCE = dx;
        }
    }

    public void setFollowSystemColor(boolean isFollowSystemColor) {
        if (followSystemColor != isFollowSystemColor) {
            VLogUtils.d("setFollowSystemColor followSystemColor: " + followSystemColor + " , to : " + isFollowSystemColor);
            this.followSystemColor = isFollowSystemColor;

            updateTyleColor();
            invalidate();
        }
    }

    /**
     * setPadding lets the platform re-layout the view, and the dot positions read the new padding
     * on the next draw.
     */
    public void setIndicatorPadding(int sp, int vp) {
        indicatorPaddingStartEnd = sp;
        indicatorPaddingTopBottom = vp;
        setPadding(indicatorPaddingStartEnd, indicatorPaddingTopBottom, indicatorPaddingStartEnd, indicatorPaddingTopBottom);
    }

    public void setIndicatorSpacing(int indicatorSpacing) {
        if (indicatorSpacing > 0) {
            mIndicatorSpacing = indicatorSpacing;
            invalidate();
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        if (interpolator != null) {
            mInterpolator_alpha = interpolator;
        }
    }

    public void setOnPageLongPressListener(VPageIndicator.PageLongPressListener longPressListener) {
        longPressSelectListener = longPressListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    public void setOrientation(int orientation) {
        if (orientation == ORIENTATION_HORIZONTAL || orientation == ORIENTATION_VERTICAL) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    @Deprecated
    public void setRadius(int radius) {
        if (radius > 0) {
            mRadius = radius;
            invalidate();
        }
    }

    /**
     * Non-positive radii are ignored. The new radius is read on the next draw.
     */
    public void setRadiusOfFloat(float radiusOfFloat) {
        if (radiusOfFloat > 0f) {
            mRadius = radiusOfFloat;
            invalidate();
        }
    }

    /**
     * Clamps into 0.3 to 1.0, so 1.5 becomes 1.0 and 0.1 becomes 0.3. drawTypeNone reads it on the
     * next draw, while the scale holders read it only when they are built.
     */
    public void setScaleFactor(float factor) {
        if (factor > MAX_SCALE_FACTOR) {
            mScaleFactor = MAX_SCALE_FACTOR;
        } else if (factor < MIN_SCALE_FACTOR) {
            mScaleFactor = MIN_SCALE_FACTOR;
        } else {
            mScaleFactor = factor;
        }
    }

    /**
     * Assigns the colour directly, bypassing updateTyleColor, then recomputes the gap and resting
     * fade colours.
     */
    @Deprecated
    public void setSelectedColor(int selectedColor) {
        //初始化标准状态
        mSelectedColor = selectedColor;
        initParams();
        invalidate();
    }

    public void setStrokeWidth(int px) {
        if (px > 0) {
            mStrokeWidth = px;
            invalidate();
        }
    }

    @Deprecated
    public void setUnselectedColor(int unselectedColor) {
        //初始化标准状态
        mUnselectedColor = unselectedColor;
        initParams();
        invalidate();
    }

    /**
     * Releases the previous pager of the same kind first, so listeners never stack, then registers
     * the shared listeners, stores the pager's id for later lookups and resyncs the state. Passing
     * null only releases and resets the selection to 0. The cast throws if parent is not the
     * declared pager kind.
     */
    public void setViewPager(ViewGroup parent, boolean isVp2) {
        // 重置当前关联的ViewPager
        releaseViewPager(isVp2);

        if (parent != null) {
            if (isVp2) {
                mViewPager2 = (ViewPager2) parent;
                mViewPager2.registerOnPageChangeCallback(initPage2ChangeCallback());
                mViewPager2Id = mViewPager2.getId();
            } else {
                mViewPager = (ViewPager) parent;
                // 添加监听器到新的ViewPager上
                mViewPager.addOnPageChangeListener(initPageChangeListener());
                mViewPager.addOnAdapterChangeListener(initAdapterChangeListener());
                mViewPagerId = mViewPager.getId();
            }
            mCheckLongPressed.updateLongClickable();
        }

        updateState(isVp2);
    }

    /**
     * disableColorInverse is set before the reflective call, so it keeps its new value even when
     * View.setNightMode cannot be found or invoked, in which case the exception is logged.
     */
    public void supportVivoNightMode(boolean auto) {
        try {
            disableColorInverse = auto ? false : true;
            Class[] argsType = new Class[]{int.class};
            Object[] args = new Object[]{auto ? 1 : 0};
            Method vivoNightMode_method = View.class.getMethod("setNightMode", argsType);
            vivoNightMode_method.invoke(this, args);
            invalidate();
        } catch (Exception e) {
            VLogUtils.e(TAG, "VPageIndicator supportVivoNightMode Exception: msg = " + e.getMessage());
        }
    }

    /**
     * Runnable posted on touch-down that turns a held touch into a long press. If the down point
     * lies inside the indicator, it cancels any pending exit, fades the background in, records the
     * start position and vibrates. It also owns the long-press switch, which defaults on from
     * merged ROM version 5.0 when isOverSeas holds and from 14.0 otherwise.
     */
    private final class CheckLongPressedTask implements Runnable {
        PointF touchPoint;
        private boolean longPressEnabled;

        private CheckLongPressedTask() {
            // OS5,14以上开放默认支持长按
            if (VReflectionUtils.isOverSeas()) {
                longPressEnabled = VRomVersionUtils.getMergedRomVersion(getContext()) >= 5.0f;
            } else {
                longPressEnabled = VRomVersionUtils.getMergedRomVersion(getContext()) >= 14.0f;
            }
        }

        private void updateLongClickable() {
            setLongClickable(isLongPressEnabled());
        }

        private boolean isLongPressEnabled() {
            return longPressEnabled;
        }

        private void setLongPressEnabled(boolean enabled) {
            longPressEnabled = enabled;
            updateLongClickable();
        }

        public void setTouchPoint(PointF touchPoint) {
            this.touchPoint = touchPoint;
        }

        @Override
        public void run() {
            if (touchInView(touchPoint)) {
                if (mLongClickBgAlphaAnimExit != null) {
                    mLongClickBgAlphaAnimExit.cancel();
                }
                // Removing a pending exit task keeps an earlier release from clearing
                // mIsLongPressed during this new press.
                removeCallbacks(mCheckLongClickExit);
                mIsLongPressed = true;
                mLongClickStartMovePosition = mSelectedPosition;
                initBackgroundAnimation();
                if (mLongClickBgAlphaAnim != null) {
                    if (mLongClickBgAlphaAnim.isRunning()) {
                        mLongClickBgAlphaAnim.cancel();
                    }
                    mLongClickBgAlphaAnim.start();
                }

                updateVibrateState();
                vibrate();
            }
        }
    }

    /**
     * Posted 150 ms after release, the length of the fade-out, to clear mIsLongPressed and redraw.
     * A new long press removes it before it runs.
     */
    private final class LongClickExitTask implements Runnable {
        @Override
        public void run() {
            VLogUtils.i(TAG, "CheckLongClickExit : " + mIsLongPressed);
            if (mIsLongPressed) {
                mIsLongPressed = false;
                invalidate();
            }
        }
    }
}
