/*
 * Animates a transition between two bitmaps on a canvas node, driven by a progress value that runs
 * from 0 to 1. The constructor compiles an AGSL RuntimeShader that warps the image and wipes the
 * source out from the top down while the destination follows behind it. It then registers an inner
 * TransitionRenderer node. On each draw the renderer reads the outer fields: at or below 0 it
 * copies the source bitmap, at or above 1 it copies the destination bitmap, and in between it
 * binds both BitmapShaders plus the sizes and progress as uniforms before filling the canvas with
 * the shader.
 */
package com.vivo.systemlighteffect.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import app.canvas.effect.AnimationController;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import util.Logger;

public class TextTransitionEffect extends AnimationController {
    private final TransitionRenderer renderer;
    private RuntimeShader transitionShader;
    private float progress = 0;
    private Bitmap fromBitmap;
    private BitmapShader fromShader;
    private Bitmap toBitmap;
    private BitmapShader toShader;

    public TextTransitionEffect(Context context) {
        super(context);

        // uv is the pixel position divided by uResolution, so it runs 0..1 across the canvas, and
        // each lookup scales uv by that bitmap's pixel size, stretching both bitmaps over the
        // canvas. The sine term bends rows by up to 10% mid-transition and not at all at progress
        // 0 or 1: at progress 0.5 a row at uv.y 0.5 samples 0.5 - 0.1*0.6 = 0.44. a1 drops the
        // source where uv.y is below a soft edge from progress-0.2 to progress, and a2 shows the
        // destination below a second edge 0.3 further back.
        String cdsStr = "" +
                "uniform shader uInputSrc;\n" +
                "uniform shader uInputDst;\n" +
                "uniform vec2 uBitmapSizeSrc;\n" +
                "uniform vec2 uBitmapSizeDst;\n" +
                "uniform float uAnimaValue;\n" +
                "uniform vec2 uResolution;\n" +
                "\n" +
                "const float PI = 3.1415926535897932384626433832795;\n" +
                "\n" +
                "vec4 textureSrc(float2 uv) {\n" +
                "    return uInputSrc.eval(uv*uBitmapSizeSrc.xy).rgba;\n" +
                "}\n" +
                "\n" +
                "vec4 textureDst(float2 uv) {\n" +
                "    return uInputDst.eval(uv*uBitmapSizeDst.xy).rgba;\n" +
                "}\n" +
                "\n" +
                "half4 main(in float2 fragCoord) {\n" +
                "    vec2 uv = fragCoord.xy / uResolution.xy;\n" +
                "    uv.y -= sin(uAnimaValue*PI) * 0.1 * (uv.y + 0.1);\n" +
                "    float a1 = 1. - smoothstep(uAnimaValue - 0.2, uAnimaValue, uv.y);\n" +
                "    float a2 = 1. - smoothstep(uAnimaValue - 0.5, uAnimaValue - 0.3, uv.y);\n" +
                "    // return textureSrc(uv) * (1.0 - uAnimaValue)  + textureDst(uv) * uAnimaValue;\n" +
                "    return textureSrc(uv) * (1.0 - a1)  + textureDst(uv) * a2;\n" +
                "}";
        // The shader set on this paint is a reference, so uniforms set later on transitionShader
        // take effect without rebuilding the paint.
        Paint shaderPaint = new Paint();
        transitionShader = new RuntimeShader(cdsStr);
        shaderPaint.setShader(transitionShader);
        renderer = new TransitionRenderer(shaderPaint);
        addNode(renderer);
    }

    /**
     * An inner, non-static class, so each draw reads the enclosing effect's progress, bitmaps and
     * shaders as they are at that moment.
     */
    class TransitionRenderer extends CanvasRender.RectNode {
        private final Paint clearPaint = new Paint();
        /**
         * This paint, not the one passed to super, is what the blended branch draws with.
         */
        private final Paint shaderPaint = new Paint();

        public TransitionRenderer(Paint paint) {
            super(paint);
        }

        /**
         * drawSwitch records which path ran, for the log: 0 means a needed bitmap was null and
         * nothing was drawn, 1 the source, 2 the destination, 3 the shader blend.
         */
        @Override
        public void drawContent(Canvas canvas) {
            long s = System.currentTimeMillis();
            int drawSwitch;
            // Negative progress also takes this branch, and the bitmap is drawn at the origin at
            // its own size, unscaled and without the shader.
            if (progress <= 0) {
                clearPaint.setColor(0x8000FF00);
                if (fromBitmap != null) {
                    canvas.drawBitmap(fromBitmap, 0, 0, null);
                    drawSwitch = 1;
                } else {
                    drawSwitch = 0;
                }
            } else if (progress >= 1f) {
                clearPaint.setColor(0x800000FF);
                if (toBitmap != null) {
                    canvas.drawBitmap(toBitmap, 0, 0, null);
                    drawSwitch = 2;
                } else {
                    drawSwitch = 0;
                }
            } else {
                // blend the two text bitmaps with the transition shader
                transitionShader.setInputShader("uInputSrc", fromShader);
                // The blended branch requires both bitmaps to be non-null and both shaders to be
                // set, because it reads their sizes and binds them with no null check.
                transitionShader.setInputShader("uInputDst", toShader);
                transitionShader.setFloatUniform("uAnimaValue", progress);
                // Sizes are in pixels, so uv 0.5 on a 400-pixel-wide bitmap samples x = 200.
                transitionShader.setFloatUniform("uBitmapSizeSrc",
                        fromBitmap.getWidth(), fromBitmap.getHeight());
                transitionShader.setFloatUniform("uBitmapSizeDst",
                        toBitmap.getWidth(), toBitmap.getHeight());
                // The canvas size normalizes fragCoord: pixel 540 on a 1080-wide canvas gives uv.x
                // 0.5.
                transitionShader.setFloatUniform("uResolution",
                        canvas.getWidth(), canvas.getHeight());

                float width = canvas.getWidth();
                float height = canvas.getHeight();
                float l = 0;
                float t = 0;

                shaderPaint.setShader(transitionShader);
                // The rect spans the whole canvas from the origin, so the shader runs for every
                // pixel.
                canvas.drawRect(l, t, width, height, shaderPaint);
                drawSwitch = 3;
            }

            // Logs the elapsed milliseconds of this draw together with the chosen path on every
            // frame.
            Logger.d("TextTransitionEffect", "onDraw: du=" + (System.currentTimeMillis() - s) + ", w=" + getWidth() + ", h=" + getHeight() + ", drawSwitch=" + drawSwitch);
        }
    }
}
