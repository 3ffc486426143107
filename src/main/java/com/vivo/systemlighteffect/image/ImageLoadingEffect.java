/*
 * Builds an image-loading glow from three blurred, stroked rounded rectangles, each painted with a
 * four-stop sweep gradient whose last colour repeats the first, so the sweep closes without a
 * seam. Each node's size listener rebuilds its shader and geometry from the view size and writes
 * the shared offsetX and offsetY fields. The three glow callbacks then read those fields.
 * Animation callbacks rotate the second and third nodes back to 0 from -30 and 30 degrees, and
 * shrink the corners, blur and stroke of all three nodes.
 */
package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import com.vivo.fastrenderengine.canvasrender.CanvasRender.RoundRectNode;
import lighteffect.animation.AnimationItem;
import app.canvas.effect.AnimationController;

/**
 * 图片加载特效.
 */
public class ImageLoadingEffect extends AnimationController {

    /**
     * Half-extents of the rectangle, set to w/2-200 and h/2-140 by whichever size listener ran
     * last, since all three nodes write them.
     */
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    /**
     * 构造函数.
     *
     * @param context 上下文
     */
    public ImageLoadingEffect(Context context) {
        super(context);
        int[] firstColors = {
            Color.parseColor("#40ff0000"),
            Color.parseColor("#4000ff00"),
            Color.parseColor("#400000ff"),
            Color.parseColor("#40ff0000")
        };
        RoundRectNode firstEffect = createStrokePaint(firstColors, 50f, 30f);
        registerCallback(new AnimationItem(2000, 2000, f -> animateFirstGlow(firstEffect, f)));

        int[] secondColors = {
            Color.parseColor("#804B0082"),
            Color.parseColor("#80ff0000"),
            Color.parseColor("#80ffa500"),
            Color.parseColor("#804B0082")
        };
        RoundRectNode secondEffect = createStrokePaint(secondColors, 50f, 30f);
        // Matches spinClockwise's start value, so the first frame does not jump.
        secondEffect.setRotation(-30f);
        registerCallback(new AnimationItem(0, 2000, f -> spinClockwise(secondEffect, f)));
        registerCallback(new AnimationItem(2000, 2000, f -> animateSecondGlow(secondEffect, f)));

        int[] thirdColors = {
            Color.parseColor("#804Bff82"),
            Color.parseColor("#80ff0012"),
            Color.parseColor("#80ffa8a1"),
            Color.parseColor("#804Bff82")
        };
        RoundRectNode thirdEffect = createStrokePaint(thirdColors, 50f, 30f);
        // Matches spinCounterClockwise's start value of 30 degrees.
        thirdEffect.setRotation(30f);
        registerCallback(new AnimationItem(0, 2000, f -> spinCounterClockwise(thirdEffect, f)));
        registerCallback(new AnimationItem(2000, 2000, f -> animateThirdGlow(thirdEffect, f)));
    }

    private RoundRectNode createStrokePaint(int[] colors, float strokeWidth, float blurRadius) {
        Paint paint = new Paint();
        // Initial blur only; the glow callbacks replace the mask filter on each call.
        BlurMaskFilter maskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(maskFilter);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        RoundRectNode node = new RoundRectNode(paint);
        // The shader and geometry depend on size, so they are rebuilt on every size change rather
        // than here.
        node.setSizeListener((w, h, ow, oh) -> updateSweepShader(colors, paint, node, w, h, ow, oh));
        addNode(node);
        return node;
    }

    private void updateSweepShader(int[] colors, Paint paint, RoundRectNode node, int w, int h,
                                   int ow, int oh) {
        // For example, w 1080 and h 2400 give offsetX 340 and offsetY 1060: the node is set at
        // (200, 140), sized 680 x 2120 with corner radius 340 x 1060, and the gradient centre is
        // (200, 140). Widths under 400 or heights under 280 make the offsets and size negative.
        offsetX = w / 2.0f - 200.0f;
        offsetY = h / 2.0f - 140.0f;

        // Shader的计算
        float centerX = w / 2.0f;
        float centerY = h / 2.0f;
        float[] positions = {0.0f, 0.33f, 0.66f, 1.0f};
        SweepGradient shader = new SweepGradient((centerX - offsetX), (centerY - offsetY), colors,
            positions);
        paint.setShader(shader);

        // 矩形的初始化
        node.setPosition(w / 2.0f - offsetX, h / 2.0f - offsetY);
        node.setSize(offsetX * 2, offsetY * 2);
        node.setCornerRadius(offsetX, offsetY);
    }

    private void animateFirstGlow(RoundRectNode effect, float progress) {
        // At progress 0 the corners equal offsetX x offsetY, with blur 33 and stroke 50; at
        // progress 1 the corners reach 0, with blur 3 and stroke 25. A new BlurMaskFilter is
        // allocated on each call.
        float cornerX = offsetX * (1.0f - progress);
        float cornerY = offsetY * (1.0f - progress);
        effect.setCornerRadius(cornerX, cornerY);
        BlurMaskFilter filter = new BlurMaskFilter(30 * (1.1f - progress), BlurMaskFilter.Blur.NORMAL);
        effect.getPaint().setMaskFilter(filter);
        float strokeWidth = 50f * (1.0f - progress * 0.5f);
        effect.getPaint().setStrokeWidth(strokeWidth);
    }

    private static void spinClockwise(RoundRectNode effect, float progress) {
        float startRotation = -30f;
        // Progress 0 gives -30 degrees and progress 1 gives 0.
        float rotation = startRotation + 30f * progress;
        effect.setRotation(rotation);
    }

    private void animateSecondGlow(RoundRectNode effect, float progress) {
        // Same curve as animateFirstGlow.
        float cornerX = offsetX * (1.0f - progress);
        float cornerY = offsetY * (1.0f - progress);
        effect.setCornerRadius(cornerX, cornerY);
        BlurMaskFilter filter = new BlurMaskFilter(30 * (1.1f - progress), BlurMaskFilter.Blur.NORMAL);
        effect.getPaint().setMaskFilter(filter);
        float strokeWidth = 50f * (1.0f - progress * 0.5f);
        effect.getPaint().setStrokeWidth(strokeWidth);
    }

    private static void spinCounterClockwise(RoundRectNode effect, float progress) {
        float startRotation = 30f;
        // Progress 0 gives 30 degrees and progress 1 gives 0.
        float rotation = startRotation - 30f * progress;
        effect.setRotation(rotation);
    }

    private void animateThirdGlow(RoundRectNode effect, float progress) {
        // Same curve as animateFirstGlow.
        float cornerX = offsetX * (1.0f - progress);
        float cornerY = offsetY * (1.0f - progress);
        effect.setCornerRadius(cornerX, cornerY);
        BlurMaskFilter filter = new BlurMaskFilter(30 * (1.1f - progress), BlurMaskFilter.Blur.NORMAL);
        effect.getPaint().setMaskFilter(filter);
        float strokeWidth = 50f * (1.0f - progress * 0.5f);
        effect.getPaint().setStrokeWidth(strokeWidth);
    }
}
