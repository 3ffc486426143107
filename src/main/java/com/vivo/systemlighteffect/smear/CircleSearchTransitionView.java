/*
 * Fills the whole view with a runtime shader that paints a gradient border around a rectangle
 * handed in through setCircleResultRect, then plays a one-second accelerating progress animation
 * on it. The shader gets its uniforms from two places. setShaderParam pushes the view size, the
 * rectangle corners, the border widths and the ColorGradient stops. Each animation frame pushes
 * progress and the rotated stops again. The view's output is softened by a 12 dp blur
 * RenderEffect. Set the rectangle before startAnimation, because the corner uniforms are only
 * written while rectF is non-null.
 */
package com.vivo.systemlighteffect.smear;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.vivo.fastrenderengine.canvasrender.BlurRender;
import com.vivo.systemlighteffect.R;

import util.Logger;
import util.ShaderResourceLoader;

import app.effect.ColorGradient;

public class CircleSearchTransitionView extends View {

    private static final String TAG = "CircleSearchTransitionView";
    /**
     * Scale factor passed to BlurRender, together with mRadio, when the renderer is built.
     */
    private final float mBlurScale = 2f;
    private BlurRender mBlurRenderer;
    private int mViewWidth;
    private int mViewHeight;
    private Paint mPaint;
    private RuntimeShader mShader;
    private ValueAnimator mAnimator;
    private int mRadio = 30; //模糊半径

    /**
     * Supplies the color stops and rotates them; each animation frame calls rotateStops, so the
     * colors keep moving while progress advances.
     */
    private ColorGradient mRotationHelper;

    private Path rectPath = new Path();

    private RectF rectF;

    private int mLightWidth; //流光宽度
    private int mLightHeight; //流光高度

    private float strokeWidth;

    public CircleSearchTransitionView(Context context) {
        super(context);
        initView(context);
    }

    public CircleSearchTransitionView(Context context,
                                      @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleSearchTransitionView(Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CircleSearchTransitionView(Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 48 dp at density
     * 2.75 gives 132.0 + 0.5, which truncates to 132 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }


    private void initBlur() {
        mBlurRenderer = new BlurRender(mContext, null, mBlurScale);
        mBlurRenderer.setBlurRadius(mRadio);
    }

    private void initView(Context context) {
        //流光
        mRotationHelper = new ColorGradient();
        strokeWidth = dpToPx(48);

        //背景
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Every uniform name used below must be declared in the shader source loaded here, since
        // RuntimeShader.setFloatUniform throws for an unknown name.
        mShader = new RuntimeShader(ShaderResourceLoader.loadShaderSource(getContext(), R.raw.cicle_transition_light_gradient_effect));
        // This runs before layout, so resolution is still 0 x 0 and rectF is still null;
        // onSizeChanged and setCircleResultRect push the real values later.
        setShaderParam();

        mPaint.setShader(mShader);

        //blur背景
        initBlur();

        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        // Each frame writes progress, advances the color stops and redraws.
        mAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            if (mShader != null) {
                mShader.setFloatUniform("progress", progress);
                updateShaderParam();
                invalidate();
            }
        });

        // Blurs everything this view draws by the same radius on both axes, clamping edge pixels.
        setRenderEffect(RenderEffect.createBlurEffect(dpToPx(12), dpToPx(12),
                Shader.TileMode.CLAMP));
    }

    /**
     * Writes resolution on every call, but writes the rectangle and color uniforms only once a
     * rect is known. The outer rect is the input grown by 100 px on each side, and the inner rect
     * is the input itself. Each border width is 30% of its rect's width: a 400 px wide input gives
     * borderWidth (400 + 200) * 0.3 = 180 and rectBorderWidth 120.
     */
    private void setShaderParam() {
        mShader.setFloatUniform("resolution", mViewWidth, mViewHeight);
        if (rectF != null) {
            int offset = 100;
            mShader.setFloatUniform("rectTopLeft", rectF.left - offset, rectF.top - offset);
            mShader.setFloatUniform("rectTopRight", rectF.right + offset, rectF.top - offset);
            mShader.setFloatUniform("rectBottomRight", rectF.right + offset, rectF.bottom + offset);
            mShader.setFloatUniform("rectBottomLeft", rectF.left - offset, rectF.bottom + offset);

            mShader.setFloatUniform("rect2TopLeft", rectF.left, rectF.top);
            mShader.setFloatUniform("rect2TopRight", rectF.right, rectF.top);
            mShader.setFloatUniform("rect2BottomRight", rectF.right, rectF.bottom);
            mShader.setFloatUniform("rect2BottomLeft", rectF.left, rectF.bottom);

            mShader.setFloatUniform("borderWidth", (rectF.right - rectF.left + 2 * offset) * 0.3f);
            mShader.setFloatUniform("rectBorderWidth", (rectF.right - rectF.left) * 0.3f);
            mShader.setFloatUniform("cornerRadius", dpToPx(12));

            mShader.setFloatUniform("uBallPos", mRotationHelper.getStopVertices());
            mShader.setFloatUniform("uBallCenterColor", mRotationHelper.getStartColors());
            mShader.setFloatUniform("uBallEdgeColor", mRotationHelper.getEndColors());
            mShader.setFloatUniform("uBackColor", mRotationHelper.getBackgroundColor());
        }
    }

    /**
     * Rotates the stops first, so the uniforms carry the new positions and colors; the rectangle
     * uniforms are left as they are.
     */
    private void updateShaderParam() {
        mRotationHelper.rotateStops();
        mShader.setFloatUniform("uBallPos", mRotationHelper.getStopVertices());
        mShader.setFloatUniform("uBallCenterColor", mRotationHelper.getStartColors());
        mShader.setFloatUniform("uBallEdgeColor", mRotationHelper.getEndColors());
        mShader.setFloatUniform("uBackColor", mRotationHelper.getBackgroundColor());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped while no blur renderer exists.
        if (mBlurRenderer == null) {
            return;
        }

        //画背景
        canvas.drawRect(0, 0, mViewWidth, mViewHeight, mPaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Keeps the blur renderer and the shader resolution matched to the new size;
        // setShaderParam reads mViewWidth and mViewHeight, so the assignments above must come
        // first.
        mBlurRenderer.setSize(w, h);
        setShaderParam();
    }

    /**
     * Keeps the given rect by reference, rebuilds rectPath and the light size, re-pushes the
     * uniforms and redraws. recf must be non-null, because width() and addRect dereference it.
     */
    public void setCircleResultRect(RectF recf) {
        Logger.debug(TAG, "setCircleResultRect recf:" + recf);
        this.rectF = recf;
        rectPath.reset();
        rectPath.addRect(recf, Path.Direction.CW);
        mLightWidth = (int) recf.width();
        mLightHeight = (int) recf.height();
        setShaderParam();
        invalidate();
    }

    /**
     * Plays the 1000 ms progress animation from 0 to 1 once.
     */
    public void startAnimation() {
        mAnimator.start();
    }


}
