/*
 * Surface light effect for a generating state that moves through three animation events: 5001
 * enters and at once starts 5002, 5002 runs the generating phase, and 5003 exits. Each event
 * resets its own timers before passing on to the base class. draw wraps the base drawing in an
 * offscreen layer 200 pixels larger on every side. When effect-parameter debugging is on, it also
 * reloads the blur sigma and radius from system properties on each frame. BloomSpot holds each
 * spot's colour, keyframes and angles, and all spots are reset on exit.
 */
package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemProperties;

import app.effect.DebugFlags;
import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.BlurNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.RectNode;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import lighteffect.animation.AnimationItem;
import util.SystemEffectDebug;

/**
 * 生成中状态效果.
 */
public class GeneratingCtrlEffect extends BaseSurfaceLightEffect {

    private static float DEFAULT_BRIGHTNESS = 0.7f;
    private Bitmap bitmap = null;
    private RectNode primaryLayer = null;
    private BlurNode primaryBrush = null;
    private float generatingScale = 1.0f;
    private float offsetProgress = 0.f;
    private float enterProgress = 0.f;
    private float scaleFactor2 = 1.f;
    private RectNode secondaryLayer = null;
    private BlurNode blurBrush = null;
    private float initialBrightness = DEFAULT_BRIGHTNESS;
    private int blurRadius2 = 6;
    private float brightness = 1.f;
    private float exitProgress = 0.f;
    /**
     * RGBA channels scaled to 0..1 by dividing byte values by 255.
     */
    private final float[] primaryColor = {0x20 / 255f, 0x95 / 255f, 0xFF / 255f, 1.f};
    /**
     * Five spots, each with an RGBA colour, five xyz keyframes and five matching angles, all
     * created with speed 0; spot 4 is white at alpha 100/255.
     */
    private final BloomSpot[] bloomSpots = {
        new BloomSpot(0, new float[]{0x23 / 255f, 0xCE / 255f, 0xFF / 255f, 1f}, new float[][]{
            {1.f, 1.f, 0.f}, {-0.3f, 0.26f, 0.12f}, {0.52f, 0.14f, 0.26f}, {-0.08f, 0.6f, 1.f}, {0.22f, -1.f, -0.02f},
        }, new float[]{104, 104, 104, 73, 104}, 0f),
        new BloomSpot(1, new float[]{0x0F / 255f, 0x89 / 255f, 0xFF / 255f, 1f}, new float[][]{
            {-0.26f, 0.74f, 0.36f}, {-0.52f, -1f, -1f}, {1f, -0.08f, -0.46f}, {-0.32f, -0.5f, 1.f}, {-0.9f, 0.16f, -0.68f}
        }, new float[]{77, 104, 73, 104, 106}, 0f),
        new BloomSpot(2, new float[]{0xA6 / 255f, 0x7A / 255f, 0xFF / 255f, 1f}, new float[][]{
            {1f, -0.38f, 0.90f}, {-0.52f, -0.32f, 0.26f}, {0.62f, -1.f, 1.f}, {0.12f, 1.f, 0.02f}, {-0.3f, 1f, 0.18f},
        }, new float[]{104, 104, 104, 104, 104}, 0f),
        new BloomSpot(3, new float[]{241 / 255f, 124 / 255f, 165 / 255f, 1f}, new float[][]{
            {-0.08f, 1.f, 0.80f}, {0.50f, -0.7f, -0.42f}, {-1f, 0.8f, 0.6f}, {0.5f, -1f, 0.5f}, {-0.3f, 0.2f, 0.8f}
        }, new float[]{72, 124, 72, 72, 70}, 0f),
        new BloomSpot(4, new float[]{1f, 1f, 1f, 100 / 255f}, new float[][]{
            {0.02f, -0.14f, 1.0f}, {-0.24f, 0.42f, 1.0f}, {-0.4f, -0.18f, 1.0f}, {-0.22f, 0.50f, 1.0f}, {0.54f, -0.76f, 0.5f}
        }, new float[]{46, 48, 43, 50, 46}, 0f),
    };
    /**
     * Five rows of four values, one row per bloom spot.
     */
    private final float[][] spotRadii = {
        new float[]{0.22f, 0.28f, 0.06f, 0.1f},
        new float[]{0.04f, 0.17f, 0.16f, 0.18f},
        new float[]{0.03f, 0.0f, 0.31f, 0.35f},
        new float[]{0.f, 0.1f, 0.0f, 0.06f},
        new float[]{0.16f, 0.08f, 0.22f, 0.26f},
    };
    private final float[] currentColor = new float[4];
    private final float[] targetColor = new float[4];
    private float stateTimerA = 0f;
    private float stateTimerB = 0f;
    private AnimationItem firstAnimator = null;
    private AnimationItem secondAnimator = null;
    private final SpringInterpolator springX = new SpringInterpolator(0f, 1.f, 0.8f, 0.f);
    private final SpringInterpolator springY = new SpringInterpolator(0f, 1.f, 0.8f, 0.f);
    private float enterElapsed = 0f;
    private float generatingElapsed = 0f;

    /**
     * 构造函数.
     *
     * @param context 上下文
     */
    public GeneratingCtrlEffect(Context context) {
        super(context);
        // draw opens its own enlarged layer around super.draw.
        setUseSaveLayer(false);
    }

    private void traceStateChange(String name) {
        // Debug text is set only when SystemEffectDebug is enabled, and it is placed at the centre
        // of the effect.
        if (SystemEffectDebug.isEnabled()) {
            setDebugText(name);
            setDebugPosition(width / 2f, height / 2f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 让模糊区域能超出边界200像素
        canvas.saveLayer(
            getLeft() - 200f,
            getTop() - 200f,
            getRight() + 200f,
            getBottom() + 200f,
            null,
            Canvas.ALL_SAVE_FLAG
        );
        if (DebugFlags.isEffectParamsDebugEnabled() && blurBrush != null) {
            // An unset property falls back to the current brightness as a string, so the value is
            // kept; a non-numeric value makes parseFloat throw NumberFormatException. The result
            // is used as the blur sigma.
            brightness = Float.parseFloat(
                SystemProperties.get("persist.debug.systemeffect.generatingctrl.brightness", brightness + ""));
            blurBrush.setBlurSigma(brightness);

            blurRadius2 = SystemProperties
                .getInt("persist.debug.systemeffect.generatingctrl.blurradius", blurRadius2);
            // The radius scales with width: width 1080 and blurRadius2 6 give 1080/72*6 = 90.
            blurBrush.setBlurRadius((width / (48 + 24f)) * blurRadius2);
        }
        // super.draw renders into the enlarged layer; the restore that follows must stay paired
        // with the saveLayer above, or the canvas save stack is left unbalanced.
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onAnimationEvent(int event) {
        switch (event) {
            case 5001:
                traceStateChange("ENTER_GENERATING");
                enterElapsed = 0f;
                stateTimerA = 0f;
                super.onAnimationEvent(event);
                // Started after the base handles 5001, so the enter phase chains straight into the
                // generating phase.
                startAnimation(5002);
                break;
            case 5002:
                traceStateChange("GENERATING");
                // The generating scale restarts from 0 each time this phase begins.
                generatingScale = 0.f;
                super.onAnimationEvent(event);
                break;
            case 5003:
                traceStateChange("EXIT_GENERATING");
                generatingElapsed = 0f;
                // Exit returns every bloom spot to its start offsets and base offset, with
                // progress 0.
                for (BloomSpot s: bloomSpots) {
                    s.reset();
                }
                stateTimerA = 0f;
                super.onAnimationEvent(event);
                break;
            default:
                break;
        }
    }

    private static class BloomSpot {

        public int index = 0;
        public float offset;
        public float baseOffset;
        public float[] colorRgba;
        public float[] startOffset = new float[3]; // xyzOffset
        public float[] currentOffset = new float[3]; // xyzOffset
        public float[][] positions;
        public float[] angles;
        private float speed;
        private float progress;

        /**
         * Stores the given arrays by reference, so changes made through the caller's arrays are
         * visible here.
         */
        public BloomSpot(int index, float[] rgba, float[][] pos, float[] degrees, float S) {
            this.index = index;
            colorRgba = rgba;
            positions = pos;
            angles = degrees;
            speed = S;
        }

        /**
         * Copies startOffset into currentOffset element by element, keeping the same array object.
         */
        public void reset() {
            progress = 0;
            currentOffset[0] = startOffset[0];
            currentOffset[1] = startOffset[1];
            currentOffset[2] = startOffset[2];
            offset = baseOffset;
        }

    }

}
