/*
 * Wraps a border highlight light effect in a chainable builder tied to one view. create keeps the
 * view weakly, initEffect builds the effect and an EffectDrawable that holds it, and every setter
 * after that goes through applyToEffect. applyToEffect applies a change only when the effect still
 * exists and the light-effect feature reports support. The effect's redraw callback and finish
 * listener both post an invalidate on the view, so changes appear on its next draw.
 */
package app.ambient;

import android.view.View;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import app.canvas.effect.EffectDrawable;

import util.FeatureManager;

/**
 * 边框高亮光效。
 * 各设置方法仅在特性可用且已调用 initEffect() 创建 BorderHighLightEffect 后才会作用到 effect 上，否则直接忽略。
 */
public class BorderHighLightBuilder extends BaseEffectDrawable {

    /** 弱引用持有的边框高亮特效 */
    private WeakReference<BorderHighLightEffect> effect;

    /**
     * Only the view reference is set here; effect stays null until initEffect, so setters called
     * before it do nothing.
     */
    public static BorderHighLightBuilder create(View view) {
        BorderHighLightBuilder builder = new BorderHighLightBuilder();
        builder.viewRef = new WeakReference<>(view);
        return builder;
    }

    /**
     * 仅在特性可用且 effect 已初始化时执行 op
     */
    private void applyToEffect(Consumer<BorderHighLightEffect> op) {
        // The null check covers calls before initEffect, and the get() check covers an effect that
        // the weak reference no longer returns.
        if (effect != null && FeatureManager.getInstance().isLightEffectSupported()) {
            BorderHighLightEffect e = effect.get();
            if (e != null) {
                op.accept(e);
            }
        }
    }

    private void invalidateView() {
        // postInvalidate can be called from any thread and queues a redraw; if the view has
        // already been collected, nothing happens.
        View v = viewRef.get();
        if (v != null) {
            v.postInvalidate();
        }
    }

    /**
     * The time argument is not used; a finished effect triggers the same redraw as invalidateView.
     */
    private void invalidateOnFrame(long fromAppClockTime) {
        View v = viewRef.get();
        if (v != null) {
            v.postInvalidate();
        }
    }

    private void bindView(View view) {
        // The effect is created only once, and later calls keep the first instance. The effect
        // itself is held weakly, so the EffectDrawable it is set on is what keeps it alive.
        if (effect == null) {
            // There is no feature check here, so the effect and drawable are built even when the
            // feature is unsupported and only the setters are gated. The drawable takes the
            // builder's bounds as they are at this moment.
            BorderHighLightEffect e = new BorderHighLightEffect(view.getContext());
            this.drawable = new EffectDrawable();
            drawable.setEffect(e);
            drawable.setBounds(getBounds());
            this.effect = new WeakReference<>(e);
            e.setInvalidateCallback(this::invalidateView);
            e.addFinishListener(this::invalidateOnFrame);
        }
    }

    private static void hideEffect(BorderHighLightEffect effect) {
        effect.setVisible(false);
    }

    private static void setColorStopsOn(int[] colorStops, float[] offsets, BorderHighLightEffect effect) {
        effect.setColorStops(colorStops, offsets);
    }

    private static void applyAnimated(boolean animated, BorderHighLightEffect effect) {
        effect.setAnimated(animated);
    }

    private static void applySize(float width, float height, BorderHighLightEffect effect) {
        effect.setSize(width, height);
    }

    private static void applyPadding(int left, int top, int right, int bottom, BorderHighLightEffect effect) {
        effect.setPadding(left, top, right, bottom);
    }

    private static void applyGlowRange(int startOffset, int endOffset, BorderHighLightEffect effect) {
        // Only the start and end offsets come from the caller; the remaining two arguments are
        // always zero.
        effect.setGlowRange(startOffset, endOffset, 0f, 0f);
    }

    private static void applyStrokeWidth(float width, BorderHighLightEffect effect) {
        effect.setStrokeWidth(width);
    }

    private static void showEffect(BorderHighLightEffect effect) {
        effect.setVisible(true);
    }

    @Override
    public BorderHighLightBuilder initEffect() {
        // Calling initEffect again keeps the first effect, because bindView skips creation once
        // the effect field is set.
        withView(this::bindView);
        return this;
    }

    @Override
    public BorderHighLightBuilder show() {
        // show and hide only toggle visibility on the effect; neither one creates or releases it.
        applyToEffect(effect -> showEffect(effect));
        return this;
    }

    @Override
    public BorderHighLightBuilder hide() {
        applyToEffect(effect -> hideEffect(effect));
        return this;
    }

    @Override
    public BorderHighLightBuilder setColorStops(int[] colorStops, float[] offsets) {
        applyToEffect(effect -> setColorStopsOn(colorStops, offsets, effect));
        return this;
    }

    @Override
    public BorderHighLightBuilder setAnimated(boolean animated) {
        applyToEffect(effect -> applyAnimated(animated, effect));
        return this;
    }

    @Override
    public BorderHighLightBuilder setSize(float width, float height) {
        applyToEffect(effect -> applySize(width, height, effect));
        return this;
    }

    @Override
    public BorderHighLightBuilder setPadding(int left, int top, int right, int bottom) {
        applyToEffect(effect -> applyPadding(left, top, right, bottom, effect));
        return this;
    }

    @Override
    public BorderHighLightBuilder setGlowRange(int startOffset, int endOffset) {
        applyToEffect(effect -> applyGlowRange(startOffset, endOffset, effect));
        return this;
    }

    @Override
    public BorderHighLightBuilder setStrokeWidth(float width) {
        applyToEffect(effect -> applyStrokeWidth(width, effect));
        return this;
    }

}
