/*
 * Draws a rect node that masks earlier drawing through a BackgroundDiffusionEffect shader: the
 * public setters forward straight to the shader, and breathe and playAnimation drive it over time.
 * playAnimation registers four items in one group with the caller's AnimationController. Phases
 * one and three raise the width and height scales from 0 to 1, while phases two and four move the
 * gradient width from startSize through middleSize to endSize.
 */
package effects;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import lighteffect.animation.AnimationItem;

import app.canvas.effect.AnimationController;

import effect.shader.BackgroundDiffusionEffect;

public class PulseRenderer extends CanvasRender.RectNode {
    private final BackgroundDiffusionEffect shader;
    private float startSize = 200;
    private float middleSize = 200;
    private float endSize = 400;
    private float breathScale = 1f;

    public PulseRenderer(Context context) {
        super(new Paint());

        shader = new BackgroundDiffusionEffect(context);
        shader.setColor(0xff000000);
        paint.setShader(shader);
        // DST_IN keeps the destination pixels and multiplies them by the source alpha, so this
        // node acts as a mask over what was drawn before it.
        paint.setBlendMode(BlendMode.DST_IN);
    }


    private void setRadius(float r) {
        shader.setDiffusionInGradientWidth(r);
    }

    public void setAlpha(float alpha) {
        shader.setDiffusionHeightScale(alpha);
    }

    public void setColor2(int color) {
        shader.setEffectType(color);
    }

    public void setBlur(float blur) {
        shader.setOuterAlpha(blur);
    }

    public void setPosition2(float x, float y) {
        shader.setDiffusionPos(x, y);
    }

    public void setSize2(float width, float height) {
        shader.setDiffusionSize(width, height);
    }

    public void setScale(float scale) {
        shader.setDiffusionWidthScale(scale);
    }

    public void setBreathScale(float breathScale) {
        this.breathScale = breathScale;
    }

    /**
     * One breath step: p 0 is the rest size, p 1 the breath scale in width and height.
     */
    public void breathe(float p) {
        // Linear blend from 1 to breathScale: with breathScale 1.2 and p 0.5 the scale is 1 + 0.2
        // × 0.5 = 1.1.
        float scale = 1f + (breathScale - 1f) * p;
        setScale(scale);
        setAlpha(scale);
    }


    /**
     * The listener passed in is called only from phase three's end listener; the other phases only
     * report progress.
     */
    public void playAnimation(AnimationController mAnimationController, AnimationItem.EndListener listener) {
        // 1 放大到一半
        PathInterpolator interpolator = new PathInterpolator(0.78f, 0f, 0.92f, 0.47f);
        mAnimationController.registerGroupCallback(1003, new AnimationItem(0, 500, interpolator, new AnimationItem.ProgressListener() {
            @Override
            public void onProgress(float p) {
                // Both scales rise from 0 to 0.5, the value phase three starts from.
                setScale(p * 0.5f);
                setAlpha(p * 0.5f);
            }
        }));

        // 2 呈现起始大小
        PathInterpolator interpolator2 = new PathInterpolator(0.44f, 0f, 0.76f, 0f);
        mAnimationController.registerGroupCallback(1003, new AnimationItem(0, 250, interpolator2, new AnimationItem.ProgressListener() {
            @Override
            public void onProgress(float p) {
                float v = startSize + (middleSize - startSize) * p;
                setRadius(v);
            }
        }));

        // 3 继续放大到完整大小
        PathInterpolator interpolator3 = new PathInterpolator(0.07f, 0.14f, 0.25f, 1f);
        mAnimationController.registerGroupCallback(1003, new AnimationItem(500, 750, interpolator3, null, new AnimationItem.ProgressListener() {
            @Override
            public void onProgress(float p) {
                // Skipping p 0 keeps a zero-progress callback from writing 0.5 over the value
                // phase one has set; at p 1 both scales reach 1.
                if (p > 0) {
                    setScale(p * 0.5f + 0.5f);
                    setAlpha(p * 0.5f + 0.5f);
                }
            }
        }, new AnimationItem.EndListener() {
            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        }));

        // 4 扩散到结束大小
        PathInterpolator interpolator4 = new PathInterpolator(0.51f, 0.33f, 0.74f, 0.87f);
        mAnimationController.registerGroupCallback(1003, new AnimationItem(250, 250, interpolator4, new AnimationItem.ProgressListener() {
            @Override
            public void onProgress(float p) {
                if (p > 0) {
                    // With the defaults 200 and 400, p 0.5 gives 200 + 200 × 0.5 = 300 as the
                    // gradient width.
                    float v = middleSize + (endSize - middleSize) * p;
                    setRadius(v);
                }
            }
        }));
    }
}
