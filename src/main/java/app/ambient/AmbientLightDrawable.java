/*
 * Adapts an ambient light effect into a drawable that a view can host. forView only records the
 * view; addBorder later creates the effect, wraps it in an EffectDrawable that BaseEffectDrawable
 * draws and sizes, and keeps the effect through a weak reference. Each builder method passes a
 * forwarding lambda to withEffect, which runs it only when the reference is set, the feature flag
 * is on and the effect is still reachable; otherwise the call does nothing. The effect's
 * invalidate and finish callbacks post an invalidate on the host view so that it redraws.
 */
package app.ambient;

import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import app.canvas.effect.EffectDrawable;

import util.FeatureManager;
import util.Logger;

import app.effect.AmbientLightUtils;
import app.effect.DbMigrationUtils;

/**
 * 环境光 Drawable 适配器。
 * 封装对 {@link AmbientLightEffect} 的调用，提供统一的 API。
 */
public class AmbientLightDrawable extends BaseEffectDrawable {

    /**
     * Null until addBorder succeeds, and the null check in addEffect relies on this to create the
     * effect only once. Once the referent is cleared, each forwarding method silently does
     * nothing.
     */
    protected WeakReference<AmbientLightEffect> effectRef;

    /**
     * 根据 View 创建 Drawable 实例。
     *
     * @param view 依附的 View
     * @return Drawable 实例
     */
    public static AmbientLightDrawable forView(View view) {
        // The effect is not created here, so the other builder methods have no effect until
        // addBorder has been called.
        AmbientLightDrawable drawable = new AmbientLightDrawable();
        drawable.viewRef = new WeakReference<>(view);
        return drawable;
    }

    /**
     * 对内部 AmbientLightEffect 执行操作的通用入口，统一做空指针判定。
     *
     * @param worker 操作内部 AmbientLightEffect 的回调
     */
    private void withEffect(Consumer<AmbientLightEffect> worker) {
        // The else branch logs both when the reference is missing and when the feature is
        // disabled. A cleared referent falls through without a log.
        if (effectRef != null && FeatureManager.getInstance().isEnabled()) {
            AmbientLightEffect effect = effectRef.get();
            if (effect != null) {
                worker.accept(effect);
            }
        } else {
            Logger.debug("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
        }
    }

    public AmbientLightDrawable setColor(int index, float r, float g, float b) {
        // Forwards to addCircleAmbientEffect. Returns this whether or not the effect was reached,
        // so a chain of calls never breaks.
        withEffect(effect -> applyColor(index, r, g, b, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable addBorderArc(int index, float x, float y, float expandPercent,
                                             float cornerPercent, float weight) {
        withEffect(effect -> applyPosition(index, x, y, expandPercent, cornerPercent, weight, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable addCornerRadius(int index, float radius) {
        // Passes radius to the effect's setBlurRadius for the given index.
        withEffect(effect -> applySpeed(index, radius, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable setMargin(int start, int end) {
        // Forwards start and end to setAnimationDuration.
        withEffect(effect -> applyIntPair(start, end, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable addGlowArc(int index, float textSize, float width, float height,
                                           float expandPercent, float cornerPercent) {
        withEffect(effect -> applyRectGradient(index, textSize, width, height, expandPercent, cornerPercent, effect));
        return this;
    }

    /**
     * 为依附的 View 创建环境光效果（仅创建一次）。
     *
     * @return 当前 Drawable 实例
     */
    @Override
    public AmbientLightDrawable addBorder() {
        // withView skips the call when the feature is off or the view has been collected, so
        // addBorder can be repeated until it succeeds.
        withView(this::addEffect);
        return this;

    }

    private void addEffect(View view) {
        // Prevents a second effect from being created. When realtime blur is unsupported the
        // reference stays null, so a later addBorder call checks again.
        if (effectRef == null) {
            if (AmbientLightUtils.isRealtimeBlurEnabled(view.getContext())) {
                AmbientLightEffect effect = new AmbientLightEffect(view.getContext());
                this.drawable = new EffectDrawable();
                this.drawable.setEffect(effect);
                // Bounds the view gave this drawable before the effect existed.
                this.drawable.setBounds(getBounds());
                // Only the effect is held weakly; the inner drawable field holds the
                // EffectDrawable with a normal reference.
                this.effectRef = new WeakReference<>(effect);

                // Both callbacks only call postInvalidate, which may be called from any thread.
                // They read viewRef directly and do nothing once the view is gone.
                effect.setInvalidateCallback(this::onInvalidate);
                effect.addFinishListener(this::onFrame);
            } else {
                Logger.info("AmbientLightDrawable", "addAmbientLight: 当前环境不支持环境光");
            }
        }
    }

    private void onInvalidate() {
        View view = viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * The frame value is not read; every finished frame triggers a redraw.
     */
    private void onFrame(long value) {
        View view = viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    @Override
    public AmbientLightDrawable setDirection(boolean reverse, int index) {
        // On top of the usual checks, the play state changes only where vibrancy is supported.
        // Otherwise the call does nothing but still returns this.
        if (AmbientLightUtils.isVibrancySupported()) {
            withEffect(effect -> applyState(reverse, index, effect));
        }
        return this;
    }

    public AmbientLightDrawable setAlphaAt(int index, float alpha) {
        withEffect(effect -> applyAlpha(index, alpha, effect));
        return this;
    }

    /**
     * 启动动画，动画结束时交由 {@link AnimationEndListener} 处理。
     *
     * @return 当前 Drawable 实例
     */
    @Override
    public AmbientLightDrawable setLightLevel(int index) {
        // Hides the effect at index. The new AnimationEndListener refreshes the view's layer when
        // the hide animation ends, as long as the effect still reports that it is visible.
        withEffect(effect -> applyAnimationListener(index, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable setBlendMode(int index) {
        // Refreshes the circle light data and then shows the effect at index; see
        // applyAndInvalidate.
        withEffect(effect -> applyAndInvalidate(index, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable addShadow(int index, float x, float y, float expandPercent,
                                          float cornerPercent, float hdrRatio, float blurRadius,
                                          float weight, float weightY) {
        // Forwards all nine values to addRoundRectAmbientEffect in the same order.
        withEffect(effect -> applyFullConfig(index, x, y, expandPercent, cornerPercent, hdrRatio, blurRadius, weight, weightY, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable addSpot(int index, float x, float y) {
        withEffect(effect -> applyPoint(index, x, y, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable addRoundRect(int start, float end, float circle, float alpha, float weight) {
        withEffect(effect -> applyRect(start, end, circle, alpha, weight, effect));
        return this;
    }

    @Override
    public AmbientLightDrawable addGradient(int index, int[] colors, float[] weights, float[] hdrRatios) {
        // The three arrays are passed as they are, and no length check happens here.
        withEffect(effect -> applyColorGradient(index, colors, weights, hdrRatios, effect));
        return this;
    }

    // ---- 辅助方法 ----

    private static void applyColor(int index, float r, float g, float b, AmbientLightEffect effect) {
        effect.addCircleAmbientEffect(index, r, g, b);
    }

    private static void applyPosition(int index, float x, float y, float expandPercent,
                                      float cornerPercent, float weight, AmbientLightEffect effect) {
        effect.addOvalAmbientEffect(index, x, y, expandPercent, cornerPercent, weight);
    }

    private static void applyFullConfig(int index, float x, float y, float expandPercent,
                                        float cornerPercent, float hdrRatio, float blurRadius,
                                        float weight, float weightY, AmbientLightEffect effect) {
        effect.addRoundRectAmbientEffect(index, x, y, expandPercent, cornerPercent, hdrRatio, blurRadius, weight, weightY);
    }

    private static void applyState(boolean reverse, int index, AmbientLightEffect effect) {
        effect.setPlayState(reverse, index);
    }

    private void applyAnimationListener(int index, AmbientLightEffect effect) {
        // Each call allocates a new listener that holds references to this drawable and to the
        // effect.
        effect.hideAmbientLightEffect(index, new AnimationEndListener(this, effect));
    }

    private static void applyAlpha(int index, float alpha, AmbientLightEffect effect) {
        // The alpha argument is passed to the effect as the HDR ratio for the index.
        effect.setHdrRatio(index, alpha);
    }

    private static void applyIntPair(int start, int end, AmbientLightEffect effect) {
        effect.setAnimationDuration(start, end);
    }

    private static void applySpeed(int index, float speed, AmbientLightEffect effect) {
        effect.setBlurRadius(index, speed);
    }

    private static void applyColorGradient(int index, int[] colors, float[] weights,
                                           float[] hdrRatios, AmbientLightEffect effect) {
        effect.setColorStops(index, colors, weights, hdrRatios);
    }

    private void applyAndInvalidate(int index, AmbientLightEffect effect) {
        // withView checks the feature flag and the view again. If the view is gone, the light data
        // update is skipped, but the effect is still shown below.
        withView(view -> {
            if (effect.isVisible()) {
                // Reads the light info and circle count from the effect and pushes them to the
                // view, but only while the effect is visible.
                DbMigrationUtils.updateCircleLights(view, effect.getLightInfo(), 2, 1, effect.getCircleCount());
            }
        });
        effect.showAmbientEffect(index);
    }

    private static void applyPoint(int index, float x, float y, AmbientLightEffect effect) {
        // x and y are forwarded to updateCornerRadius.
        effect.updateCornerRadius(index, x, y);
    }

    private static void applyRect(int start, float end, float circle, float alpha, float weight,
                                  AmbientLightEffect effect) {
        effect.updateSizeAndCenter(start, end, circle, alpha, weight);
    }

    private static void applyRectGradient(int index, float textSize, float width, float height,
                                          float expandPercent, float cornerPercent, AmbientLightEffect effect) {
        effect.updateSizeAndCenterWithRadius(index, textSize, width, height, expandPercent, cornerPercent);
    }
}
