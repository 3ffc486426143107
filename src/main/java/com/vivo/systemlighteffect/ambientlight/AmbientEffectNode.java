/*
 * Draws one glowing light shape and animates it in and out. The constructor picks a circle node
 * for type 1, an ellipse node for type 4 and a rounded-rect node for any other type. It also wires
 * the appear and hide AnimationItems to their frame callbacks. Callers configure size, position,
 * colors, blur and HDR, and initPaint builds the shader and starts the paint at alpha 0. Each
 * appear frame interpolates alpha and geometry toward the targets and records its progress in
 * mLastAppearValue. Hide scales back down from that recorded progress, so an interrupted appear
 * hides from where it stopped.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.R;


import lighteffect.animation.AnimationItem;

import render.shader.ShaderCast;
import render.shader.ShaderInstanceCheck;

import java.math.BigDecimal;

import util.Logger;
import util.MethodInvoker;
import util.PaintUtil;
import util.ShaderResourceLoader;

import app.effect.GeometryUtils;

public class AmbientEffectNode {
    private static final String TAG = "AmbientEffectNode";
    private CanvasRender.DrawNode mRenderer; //绘制的图形
    private Paint mPaint = new Paint(); //绘制的画笔
    private AnimationEndListener mHideAnimationListener;
    private AnimationEndListener mAppearAnimationListener;
    private AnimationItem mHideAnimation; //隐藏动画
    private AnimationItem mAppearAnimation; //出现动画
    /**
     * Setters accept values from 1 to 8; a factor of exactly 1 turns HDR off on the paint, and any
     * other accepted value turns it on.
     */
    private float mHdrRadio = 1.2f; //hdr 系数
    private int mType; //效果类型：1圆形、2形变、4径向渐变，其他为圆角矩形
    private int mEffectId; //标识效果
    private int mDuration = 200; //动画时长
    private Context mContext;
    private Shader mShader; //渐变效果着色器
    private int mStartColor = Color.parseColor("#ffffff"); //渐变效果起始颜色
    private int mEndColor = Color.parseColor("#ffffff"); //渐变效果结束颜色
    /**
     * Color positions shared by the RadialGradient and the runtime shader's stepsN uniform;
     * setColorsAndAlphas only accepts them when their length equals the color count.
     */
    private float[] mStops = {0f, 1f}; //渐变效果色标
    private float mEffectWidth; //渐变多边形效果宽度
    private float mEffectHeight; //渐变多边形效果高度
    private float mGradientRadius; //渐变圆形效果半径
    /**
     * initPaint only attaches a blur mask filter when this is positive; setBlurRadius with 0
     * removes the filter.
     */
    private float mBlurRadius = 100; //渐变效果模糊半径
    private int[] mColors;
    /**
     * Appear and hide frames read only elements 0 and 1, as the start and end paint alpha.
     */
    private float[] mAlphas = {1f, 1f};
    private float mInset = 0f;//动画起始时的最小半径，尺寸动画从它的两倍开始
    /**
     * Used as the rounded rect's corner radii, scaled by animation progress during appear and
     * hide.
     */
    private float mLightOffsetX;
    private float mLightOffsetY;
    private float mLeft;//图形左边值
    private float mTop;//图形上边值
    /**
     * Both entries start opaque; initPaint rewrites the second entry with alpha 0 so the radial
     * gradient fades out at its edge.
     */
    private int[] mGradientColors = {
            Color.argb(255, Color.red(mStartColor), Color.green(mStartColor), Color.blue(mStartColor)),
            Color.argb(255, Color.red(mEndColor), Color.green(mEndColor), Color.blue(mEndColor))};//当前渐变的颜色，带透明度
    /**
     * Also set to 1 by applyAlpha when duration is 0, so a later hide covers the full range.
     * getHideAnimator shortens the hide duration by this fraction.
     */
    private float mLastAppearValue = 0;//出现动画上一刻的插值
    /**
     * Each row is r, g, b, a in the range 0 to 1; the row count selects which uniform pair
     * setShaderColors writes.
     */
    private float[][] mColorSteps = {{1.f, 1.f, 1.f, 0.8f}, {1.f, 1.f, 1.f, 0.2f}};//着色器颜色（rgba）默认值
    private boolean mAppearAnimatable = true;//出现、隐藏动画时是否改变尺寸
    private int mDirection;//形变方向：0、2横向，1、3纵向，5无方向

    /**
     * Types 1 and 4 get nodes with a radius; every other type gets a RoundRectNode, which later
     * casts in doAppearAnimation and setLightOffset depend on.
     */
    public AmbientEffectNode(int type, Context context) {
        mType = type;
        mContext = context;
        // 初始化渲染图形
        if (mType == 1) {
            mRenderer = new CanvasRender.CircleNode(mPaint);
        } else if (mType == 4) {
            mRenderer = new CanvasRender.EllipseNode(mPaint);
        } else {
            mRenderer = new CanvasRender.RoundRectNode(mPaint);
        }
        // The appear duration starts at 200, matching the mDuration default; setDuration later
        // keeps both animations in step.
        mAppearAnimation = new AnimationItem(0, 200, this::appearAnimationUpdate, this::notifyAppearEnd);
        mAppearAnimation.interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
        mHideAnimation = new AnimationItem(0, mDuration, this::doHideAnimation, this::notifyHideEnd);
        mHideAnimation.interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    }

    /**
     * Acts only when duration is 0, because no frames will then run. It jumps straight to the
     * final state: alpha from alphas[1], or full when null, and appearance marked complete. Any
     * other duration leaves alpha to the animation frames.
     */
    private void applyAlpha(int duration, float[] alphas) {
        if (duration == 0) {
            if (ShaderInstanceCheck.isRuntimeShader(mShader)) {
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("uAlpha", alphas == null ? 1.0f : alphas[1]);
            }
            mPaint.setAlpha((int) ((alphas == null ? 1.0f : alphas[1]) * 255));
            mLastAppearValue = 1f;
        }
    }

    /**
     * The shader declares a separate colorsN/stepsN uniform pair for each count from 2 to 10.
     * colorCount tells the shader which pair to read, and only the matching pair is written; for
     * example, 3 rows write colors3 and steps3. Counts outside 2 to 10 set only colorCount.
     */
    private void setShaderColors(RuntimeShader shader) {
        shader.setIntUniform("colorCount", mColorSteps.length);
        if (mColorSteps.length == 2) {
            shader.setFloatUniform("colors2", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps2", mStops);
        } else if (mColorSteps.length == 3) {
            shader.setFloatUniform("colors3", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps3", mStops);
        } else if (mColorSteps.length == 4) {
            shader.setFloatUniform("colors4", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps4", mStops);
        } else if (mColorSteps.length == 5) {
            shader.setFloatUniform("colors5", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps5", mStops);
        } else if (mColorSteps.length == 6) {
            shader.setFloatUniform("colors6", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps6", mStops);
        } else if (mColorSteps.length == 7) {
            shader.setFloatUniform("colors7", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps7", mStops);
        } else if (mColorSteps.length == 8) {
            shader.setFloatUniform("colors8", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps8", mStops);
        } else if (mColorSteps.length == 9) {
            shader.setFloatUniform("colors9", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps9", mStops);
        } else if (mColorSteps.length == 10) {
            shader.setFloatUniform("colors10", GeometryUtils.flattenArrays(mColorSteps));
            shader.setFloatUniform("steps10", mStops);
        }
    }

    /**
     * value is the eased progress from 0 to 1. Returning at 0 means a frame never records 0 as the
     * reached progress.
     */
    private void doAppearAnimation(float value) {
        Logger.debug(TAG, "doAppearAnimation effectId=" + mEffectId + " value=" + value + " appearAnimation=" + mAppearAnimation.hashCode());
        if (value == 0) {
            return;
        }
        mLastAppearValue = value;
        // Lerps between the two alphas; for example, alphas {0.2, 1} at value 0.5 give 0.6, which
        // becomes 153.
        mPaint.setAlpha((int) ((mAlphas[0] + (mAlphas[1] - mAlphas[0]) * value) * 255));
        if (mType == 1 || mType == 4) { //圆形、径向渐变：改变半径
            // Radius grows from mInset to mGradientRadius; for example, inset 10, target 110 and
            // value 0.5 give 60.
            float radius = mInset + (mGradientRadius - mInset) * value;
            applyRadius(radius);
        } else if (mType == 2) {//形变
            if (ShaderInstanceCheck.isRuntimeShader(mShader)) {
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("uAlpha", value);
            }
            // When size is not animated, the paint alpha follows value directly and overrides the
            // lerped alpha set above.
            if (!mAppearAnimatable) {
                mPaint.setAlpha((int) (value * 255));
            }
            float width = mEffectWidth;
            float height = mEffectHeight;
            // The bar grows from a square (side = height) to full width with its left edge fixed.
            // For example, width 300, height 100 and value 0.5 give width 200.
            if (mDirection == 0) {
                if (mAppearAnimatable) {
                    width = height + (mEffectWidth - height) * value;
                }
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
                mRenderer.setSize(width, height);
                mRenderer.setPosition(mLeft, mTop);
            } else if (mDirection == 1) {
                if (mAppearAnimatable) {
                    height = width + (mEffectHeight - width) * value;
                }
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
                mRenderer.setSize(width, height);
                mRenderer.setPosition(mLeft, mTop);
            } else if (mDirection == 2) {
                if (mAppearAnimatable) {
                    mRenderer.setPosition(mLeft + (mEffectWidth - height) * (1 - value), mTop);
                    width = height + (mEffectWidth - height) * value;
                } else {
                    mRenderer.setPosition(mLeft, mTop);
                }
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
                mRenderer.setSize(width, height);
            } else if (mDirection == 3) {
                if (mAppearAnimatable) {
                    mRenderer.setPosition(mLeft, mTop + (mEffectHeight - width) * (1 - value));
                    height = width + (mEffectHeight - width) * value;
                } else {
                    mRenderer.setPosition(mLeft, mTop);
                }
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
                mRenderer.setSize(width, height);
            }
        } else { //圆角矩形
            if (ShaderInstanceCheck.isRuntimeShader(mShader)) {
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("uAlpha", value);
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size",
                        mInset * 2 + (mEffectWidth - mInset * 2) * value,
                        mInset * 2 + (mEffectWidth - mInset * 2) * value);
                mRenderer.setSize(mInset * 2 + (mEffectWidth - mInset * 2) * value,
                        mInset * 2 + (mEffectWidth - mInset * 2) * value);
                ((CanvasRender.RoundRectNode) mRenderer).setCornerRadius(mLightOffsetX * value, mLightOffsetY * value);
                mRenderer.setPosition(mLeft + (mEffectWidth / 2 - mInset) * (1 - value), mTop + (mEffectWidth / 2 - mInset) * (1 - value));
            }
        }
    }

    /**
     * Hide value runs from 0 to 1, and each size and alpha term uses (1 - value) *
     * mLastAppearValue as the effective progress. For example, with appear stopped at 0.4 and hide
     * at 0.5, the effective progress is 0.2.
     */
    private void doHideAnimation(float value) {
        Logger.debug(TAG, "doHideAnimation effectId=" + mEffectId + " value=" + value + " mLastAppearAnimationValue=" + mLastAppearValue + " hideAnimation=" + mHideAnimation.hashCode());
        // A NaN value ends hiding at once: the hide listener is notified and no geometry is
        // touched.
        if (Float.isNaN(value)) {
            Logger.info(TAG, mEffectId + "doHideAnimation 直接结束");
            if (mHideAnimationListener != null) {
                mHideAnimationListener.onAnimationEnd();
            }
            return;
        }
        // The alpha fades back toward mAlphas[0], not toward zero.
        mPaint.setAlpha((int) ((mAlphas[0] + (mAlphas[1] - mAlphas[0]) * (1 - value) * mLastAppearValue) * 255));
        if (mType == 1 || mType == 4) { //圆形、径向渐变：改变半径
            // If appear never advanced, the radius is left as it is.
            if (mLastAppearValue > 0) {
                float radius = mInset + (mGradientRadius - mInset) * mLastAppearValue * (1 - value);
                applyRadius(radius);
            }
        } else if (mType == 2) {
            if (ShaderInstanceCheck.isRuntimeShader(mShader)) {
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("uAlpha", mLastAppearValue * (1 - value));
            }
            if (!mAppearAnimatable) {
                mPaint.setAlpha((int) (255 * (1 - value) * mLastAppearValue));
            }
            float width = mEffectWidth;
            float height = mEffectHeight;
            // These branches mirror the appear directions, using the effective progress in place
            // of value.
            if (mDirection == 0) {
                if (mAppearAnimatable) {
                    width = height + (mEffectWidth - height) * (1 - value) * mLastAppearValue;
                }
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
                mRenderer.setSize(width, height);
                mRenderer.setPosition(mLeft, mTop);
            } else if (mDirection == 1) {
                if (mAppearAnimatable) {
                    height = width + (mEffectHeight - width) * (1 - value) * mLastAppearValue;
                }
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
                mRenderer.setSize(width, height);
                mRenderer.setPosition(mLeft, mTop);
            } else if (mDirection == 2) {
                if (mAppearAnimatable) {
                    // When appear had completed (mLastAppearValue 1), the right edge stays at
                    // mLeft + mEffectWidth while the width shrinks.
                    mRenderer.setPosition(mLeft + (mEffectWidth - height) * value, mTop);
                    width = height + (mEffectWidth - height) * (1 - value) * mLastAppearValue;
                } else {
                    mRenderer.setPosition(mLeft, mTop);
                }
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
                mRenderer.setSize(width, height);
            } else if (mDirection == 3) {
                if (mAppearAnimatable) {
                    // The top offset uses the same effective progress as the height, so the bottom
                    // edge stays at mTop + mEffectHeight.
                    mRenderer.setPosition(mLeft, mTop + (mEffectHeight - width) * (1 - (1 - value) * mLastAppearValue));
                    height = width + (mEffectHeight - width) * (1 - value) * mLastAppearValue;
                } else {
                    mRenderer.setPosition(mLeft, mTop);
                }
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
                mRenderer.setSize(width, height);
            }
        } else { //圆角矩形
            if (ShaderInstanceCheck.isRuntimeShader(mShader)) {
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("uAlpha", mLastAppearValue * (1 - value));
                ShaderCast.asRuntimeShader(mShader).setFloatUniform("size",
                        mInset * 2 + (mEffectWidth - mInset * 2) * (1 - value) * mLastAppearValue,
                        mInset * 2 + (mEffectWidth - mInset * 2) * (1 - value) * mLastAppearValue);
                mRenderer.setSize(mInset * 2 + (mEffectWidth - mInset * 2) * (1 - value) * mLastAppearValue,
                        mInset * 2 + (mEffectWidth - mInset * 2) * (1 - value) * mLastAppearValue);
                ((CanvasRender.RoundRectNode) mRenderer).setCornerRadius(mLightOffsetX * (1 - value) * mLastAppearValue, mLightOffsetY * (1 - value) * mLastAppearValue);

                // The left and top offsets equal the appear offset at value 0 and reach
                // mEffectWidth / 2 - mInset at value 1. Together with the shrinking side, this
                // keeps the centre at mLeft + mEffectWidth / 2 while the shape collapses to 2 *
                // mInset.
                mRenderer.setPosition(
                        mLeft + (mEffectWidth / 2 - mInset) * (1 - mLastAppearValue) + (mEffectWidth / 2 - mInset -
                                (mEffectWidth / 2 - mInset) * (1 - mLastAppearValue)) * value,
                        mTop + (mEffectWidth / 2 - mInset) * (1 - mLastAppearValue) + (mEffectWidth / 2 - mInset -
                                (mEffectWidth / 2 - mInset) * (1 - mLastAppearValue)) * value);
            }
        }
    }

    @NonNull
    private RuntimeShader createShader(String path) {
        RuntimeShader shader = new RuntimeShader(path);
        setShaderColors(shader);
        shader.setIntUniform("direction", 0);
        shader.setFloatUniform("size", mEffectWidth, mEffectHeight);
        shader.setFloatUniform("uAlpha", 0.0f);
        return shader;
    }

    /**
     * Filters out the zero-progress frames before they reach doAppearAnimation.
     */
    private void appearAnimationUpdate(float value) {
        if (value > 0) {
            doAppearAnimation(value);
        }
    }

    private void notifyAppearEnd() {
        if (mAppearAnimationListener != null) {
            mAppearAnimationListener.onAnimationEnd();
        }
    }

    private void notifyHideEnd() {
        if (mHideAnimationListener != null) {
            mHideAnimationListener.onAnimationEnd();
        }
    }

    /**
     * Applies to both animations and resets any hide shortening from getHideAnimator. A duration
     * of 0 jumps straight to the final alpha.
     */
    protected void setDuration(int duration) {
        mDuration = duration;
        mHideAnimation.duration = mDuration;
        mAppearAnimation.duration = mDuration;
        applyAlpha(mDuration, mAlphas);
    }

    protected void setEffectId(int effectId) {
        this.mEffectId = effectId;
    }

    /**
     * A factor equal to the stored one returns early without touching the paint.
     */
    protected void setHdrRadio(float hdrRadio) {
        // HDR系数的范围只能是1-8
        if (!(hdrRadio > 8) && !(hdrRadio < 1)) {
            if (mHdrRadio == hdrRadio) {
                Logger.info(TAG, "setHdrRadio hdrRadio is equal so return !");
                return;
            }
            mHdrRadio = hdrRadio;
            if (hdrRadio == 1) {
                PaintUtil.setHdr(mPaint, false, hdrRadio);
            } else {
                PaintUtil.setHdr(mPaint, true, hdrRadio);
            }
        } else {
            Logger.info(TAG, "setHdrRadio: hdrRadio is not in the range of 1-8 .hdrRadio =" + hdrRadio);
        }
    }

    protected void setHideListener(AnimationEndListener listener) {
        mHideAnimationListener = listener;
    }

    /**
     * With progress back at 0, a following hide leaves the radius alone and getHideAnimator keeps
     * the full duration.
     */
    public void resetAppearValue() {
        mLastAppearValue = 0f;
    }

    /**
     * Sets the rounded-rect corners right away; appear and hide frames rescale them from these
     * stored values.
     */
    protected void setLightOffset(float x, float y) {
        this.mLightOffsetX = x;
        this.mLightOffsetY = y;
        if (mRenderer instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mRenderer).setCornerRadius(mLightOffsetX, mLightOffsetY);
        }
    }

    /**
     * Stores the target size used by the animations. Circle nodes are not sized here, since they
     * use a radius. Only type 2 pushes the size into the shader here; the other types set it on
     * each frame.
     */
    protected void setSize(float width, float height) {
        Logger.debug(TAG, "setSize: mEffectWidth=" + width + ", mEffectHeight=" + height);
        this.mEffectWidth = width;
        this.mEffectHeight = height;
        if (mRenderer instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mRenderer).setSize(width, height);
        }
        if (mRenderer instanceof CanvasRender.EllipseNode) {
            ((CanvasRender.EllipseNode) mRenderer).setSize(width, height);
        }
        if (mType == 2 && ShaderInstanceCheck.isRuntimeShader(mShader)) {
            ShaderCast.asRuntimeShader(mShader).setFloatUniform("size", width, height);
        }
    }

    /**
     * (x, y) is the centre, so setSize must come first, because both the direction and the
     * top-left corner depend on the stored size. The direction comes from where the offset falls
     * along the longer axis. For example, width 300 and offsetX 60 give 0.2, below half, so the
     * direction is 0 (grow from the start). Above half gives 2 or 3 (grow from the end). Exactly
     * half, or a square, gives 5.
     */
    protected void setPositionWithDirection(float x, float y, float offsetX, float offsetY) {
        if (mEffectWidth > mEffectHeight) {
            if (offsetX / mEffectWidth < 0.5) {
                mDirection = 0;
            } else if (offsetX / mEffectWidth > 0.5) {
                mDirection = 2;
            } else {
                mDirection = 5;
            }
        } else if (mEffectWidth < mEffectHeight) {
            if (offsetY / mEffectHeight < 0.5) {
                mDirection = 1;
            } else if (offsetY / mEffectHeight > 0.5) {
                mDirection = 3;
            } else {
                mDirection = 5;
            }
        } else {
            mDirection = 5;
        }
        if (ShaderInstanceCheck.isRuntimeShader(mShader)) {
            ShaderCast.asRuntimeShader(mShader).setIntUniform("direction", mDirection);
        }
        mLeft = x - mEffectWidth / 2.0f;
        mTop = y - mEffectHeight / 2.0f;
        mRenderer.setPosition(mLeft, mTop);
    }

    /**
     * Centres the shape with direction 5, so type 2 appear and hide change only alpha.
     */
    protected void setCenter(float x, float y) {
        mDirection = 5;
        if (ShaderInstanceCheck.isRuntimeShader(mShader)) {
            ShaderCast.asRuntimeShader(mShader).setIntUniform("direction", mDirection);
        }
        mLeft = x - mEffectWidth / 2.0f;
        mTop = y - mEffectHeight / 2.0f;
        mRenderer.setPosition(mLeft, mTop);
    }

    /**
     * Types other than 1 and 4 ignore the radius.
     */
    protected void applyRadius(float radius) {
        if (mType == 1) {
            ((CanvasRender.CircleNode) mRenderer).setRadius(radius);
        } else if (mType == 4) {
            ((CanvasRender.EllipseNode) mRenderer).setRadius(radius);
        }
    }

    /**
     * 关闭hdr 效果
     */
    protected void disableHdr() {
        PaintUtil.setHdr(mPaint, false, 1.0f);
    }

    /**
     * Re-applies the stored factor, for example after disableHdr, using the same rule as
     * setHdrRadio.
     */
    protected void applyHdrRadio() {
        if (mHdrRadio == 1) {
            PaintUtil.setHdr(mPaint, false, mHdrRadio);
        } else {
            PaintUtil.setHdr(mPaint, true, mHdrRadio);
        }
    }

    public void enableVibrancy() {
        // Calls a Paint method named setVibrancyEffect by reflection with true.
        MethodInvoker.invoke(mPaint, "setVibrancyEffect", new Class[]{
                boolean.class}, new Object[]{true});
    }

    /**
     * Builds the paint from current state, so size, radius, position and colors should be set
     * first. The radial gradient is centred at the renderer's current x and y. HDR is turned on
     * with the stored factor even when it is 1. The alpha ends at 0, so nothing shows until
     * appear.
     */
    protected void initPaint() {
        //初始paint
        if (mType == 1) {
            mPaint.setColor(Color.WHITE);
        } else if (mType == 4) {
            mGradientColors[0] = Color.argb(255, Color.red(mStartColor), Color.green(mStartColor), Color.blue(mStartColor));
            mGradientColors[1] = Color.argb(0, Color.red(mEndColor), Color.green(mEndColor), Color.blue(mEndColor));
            mShader = new RadialGradient(mRenderer.getX(), mRenderer.getY(), this.mGradientRadius,
                    mGradientColors, mStops, Shader.TileMode.CLAMP);
            mPaint.setShader((RadialGradient) mShader);
        } else {
            mShader = createShader(ShaderResourceLoader.loadRawText(mContext, R.raw.color_gradient_alpha));
            mPaint.setShader((RuntimeShader) mShader);
        }
        PaintUtil.setHdr(mPaint, true, mHdrRadio);
        if (mBlurRadius > 0) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(blurMaskFilter);
        }
        mPaint.setAlpha(0);
    }

    protected AnimationItem getAppearAnimator() {
        return mAppearAnimation;
    }

    protected CanvasRender.DrawNode getRenderer() {
        return mRenderer;
    }

    protected int getDuration() {
        return mDuration;
    }

    protected int getEffectId() {
        return mEffectId;
    }

    protected int getType() {
        return mType;
    }

    protected float getHdrRadio() {
        return mHdrRadio;
    }

    /**
     * An appear cut off partway shortens the hide to the same fraction, keeping the pace constant.
     * For example, 200 ms at progress 0.4 gives 80 ms; intValue truncates any remainder. The
     * shortened duration stays until setDuration runs again.
     */
    protected AnimationItem getHideAnimator() {
        if (mLastAppearValue < 1 && mLastAppearValue > 0) {
            mHideAnimation.duration = BigDecimal.valueOf(mDuration).multiply(BigDecimal.valueOf(mLastAppearValue)).intValue();
        }
        return mHideAnimation;
    }

    public void setInset(float inset) {
        this.mInset = inset;
    }

    public void setAppearListener(AnimationEndListener listener) {
        mAppearAnimationListener = listener;
    }

    /**
     * 设置高斯模糊半径，0 表示不模糊
     */
    protected void setBlurRadius(float blurRadius) {
        // The radius is stored so a later initPaint rebuilds the same filter.
        this.mBlurRadius = blurRadius;
        if (blurRadius == 0) {
            mPaint.setMaskFilter(null);
        } else {
            BlurMaskFilter mFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(mFilter);
        }
    }

    /**
     * Values of 0 or below are ignored. For type 4 the gradient is rebuilt, because a
     * RadialGradient's radius is fixed when it is created.
     */
    protected void setGradientRadius(float radius) {
        if (radius > 0) {
            mGradientRadius = radius;
            if (mType == 1) {
                ((CanvasRender.CircleNode) mRenderer).setRadius(radius);
            } else if (mType == 4) {
                ((CanvasRender.EllipseNode) mRenderer).setRadius(radius);
                mShader = new RadialGradient(mRenderer.getX(), mRenderer.getY(), this.mGradientRadius,
                        mGradientColors, mStops, Shader.TileMode.CLAMP);
                mPaint.setShader((RadialGradient) mShader);
            }
        }
    }

    protected void setColorsAndAlphas(int[] colors, float[] alphas, float[] steps) {
        // All three arrays must be non-null and of equal length, with at most 10 colors; otherwise
        // the call only logs a warning.
        if (colors != null && alphas != null && steps != null && colors.length == alphas.length && steps.length == alphas.length) {
            if (colors.length <= 10) {
                this.mColors = colors;
                if (alphas.length > 0) {
                    this.mAlphas = alphas;
                }
                this.mStops = steps;

                if (mType == 1) {
                    // A circle uses only the first color; the alphas still drive the appear and
                    // hide lerp.
                    mPaint.setColor(colors[0]);
                } else if (mType == 4) {
                    mGradientColors = new int[colors.length];
                    for (int i = 0; i < colors.length; i++) {
                        // The alphas become the ARGB alpha of each gradient stop; for example,
                        // alpha 0.5 gives 127.
                        mGradientColors[i] = Color.argb((int) (alphas[i] * 255), Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]));
                    }
                    mStartColor = colors[0];
                    mEndColor = colors[colors.length - 1];
                    mShader = new RadialGradient(mRenderer.getX(), mRenderer.getY(), this.mGradientRadius,
                            mGradientColors, mStops, Shader.TileMode.CLAMP);
                    mPaint.setShader((RadialGradient) mShader);
                } else {
                    // Converts each color to a normalized r, g, b row plus its alpha for the
                    // runtime shader's uniforms.
                    mColorSteps = new float[colors.length][];
                    for (int i = 0; i < colors.length; i++) {
                        mColorSteps[i] = new float[]{Color.red(colors[i]) / 255f, Color.green(colors[i]) / 255f,
                                Color.blue(colors[i]) / 255f, alphas[i]};
                    }
                    if (ShaderInstanceCheck.isRuntimeShader(mShader)) {
                        setShaderColors(ShaderCast.asRuntimeShader(mShader));
                    }
                }
                // With duration 0, the new final alpha is shown at once.
                applyAlpha(mDuration, alphas);
            } else {
                Logger.warn(TAG, "setColorsAndAlphas colors 长度超过10");
            }
        } else {
            Logger.warn(TAG, "setColorsAndAlphas colors or alphas is null 或者数组长度不一致");
        }
    }

    /**
     * Called when an appear or hide animation completes; hide also calls it at once on a NaN
     * frame.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

}
