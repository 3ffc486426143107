package app.ambient;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * {@link HighlightDrawable} 是一个可渲染光效的 {@link Drawable} 封装。
 * <p>
 * 本类持有一个 {@link EffectRenderer} 对象，将绘制和参数配置转发给它。
 * 大部分设置方法返回自身，便于链式调用。
 * </p>
 *
 * @see BaseEffectDrawable
 * @see EffectRenderer
 */
public class HighlightDrawable extends Drawable {

        /** Delegated effect instance. */
        protected EffectRenderer effect;

        /**
         * Create and bind a {@link HighlightDrawable}.
         *
         * @param view view used by the effect
         * @param effect effect constant
         * @return the {@link HighlightDrawable} instance
         */
        public static HighlightDrawable create(View view,int effect){
            // bind must run before any setter, because every setter dereferences effect.
            HighlightDrawable drawable = new HighlightDrawable();
            drawable.bind(view,effect);
            return drawable;

        }

        /**
         * Add a border drawing command.
         *
         * @return builder
         */
        public HighlightDrawable addBorder(){

            // Commands are forwarded to the renderer in call order, and this drawable is returned
            // so calls can be chained.
            effect.addBorder();
            return this;
        }

        /**
         * Initialize the effect.
         *
         * @return builder
         */
        public HighlightDrawable initEffect() {
            effect.initEffect();
            return this;
        }

        /**
         * Add a border arc drawing command.
         *
         * @return builder
         */
        public HighlightDrawable addRing(
                int rgb32bit, float d0, float d1, float d2, float d3, float d4) {
            // The arguments are passed through positionally, in the order the renderer's
            // addBorderArc expects.
            effect.addBorderArc(rgb32bit, d0, d1, d2, d3, d4);
            return this;
        }

        /**
         * Add a shadow drawing command.
         *
         * @return builder
         */
        public HighlightDrawable addShadow(
                int type, float radius, float spread, float color, float alpha, float left, float right, float top, float bottom) {
            effect.addShadow(type, radius, spread, color, alpha, left, right, top, bottom);
            return this;
        }

        @Override
        public void draw(Canvas canvas){
            effect.drawEffect( canvas);
        }

        /**
         * Bind the effect of the given type to a view.
         *
         * @param view  View to use for rendering the effect.
         * @param effect effect constant
         */
        public void bind( View view,int effect) {
            // A second bind replaces the renderer, and anything configured on the old one is lost.
            this.effect = BaseEffectDrawable.create(effect,view);

        }

        /**
         * Set lighting direction.
         *
         * @return builder
         */
        public HighlightDrawable setDirection(boolean isDynamic, int rotation) {
            effect.setDirection(isDynamic,rotation);
            return this;
        }

        /**
         * Set light level.
         *
         * @return builder
         */
        public HighlightDrawable setLightLevel(int alpha) {
            effect.setLightLevel(alpha);
            return this;

        }

        @Override
        public int getOpacity() {
            // Opacity is decided by the renderer, not by this class.
            return effect.getOpacity2();
        }

        /**
         * Hide the light effect.
         *
         * @return builder
         */
        public HighlightDrawable hide() {
            effect.hide();
            return this;
        }

    /**
     * Set the effect margin.
     *
     * @return builder
     */
    public HighlightDrawable setMargin(int left, int right) {
        // The arguments are forwarded as the renderer's top and bottom margin.
        effect.setMargin(left, right);
        return this;
    }

    /**
     * Add a rounded corner command.
     *
     * @return builder
     */
    public HighlightDrawable setCornerRadius(int cornerType, float radius) {
        effect.addCornerRadius(cornerType, radius);
        return this;
    }


    /**
     * Add a gradient.
     *
     * @return builder
     */
    public HighlightDrawable addGradient(
            int orientation, int[] colorStops, float[] offsets, float[] overflowRange) {
        effect.addGradient(orientation, colorStops, offsets, overflowRange);
        return this;
    }

    public HighlightDrawable setColorStops(int[] colorStops, float[] offsets) {
        effect.setColorStops(colorStops, offsets);
        return this;
    }

    /** 设置是否播放动画 */
    public HighlightDrawable setAnimated(boolean animated) {
        effect.setAnimated(animated);
        return this;
    }

    /** 设置光效宽高 */
    public HighlightDrawable setSize(float width, float height) {
        effect.setSize(width, height);
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The renderer receives every bounds change after Drawable has stored the new bounds.
        effect.updateBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha is forwarded to the renderer; the Drawable's own alpha is not changed.
        effect.setAlphaValue(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        effect.setColorFilter2(colorFilter);
    }


    public HighlightDrawable setStrokeWidth(float strokeWidth) {
        effect.setStrokeWidth(strokeWidth);
        return this;
    }

    public HighlightDrawable setGlowRange(int startOffset, int endOffset) {
        effect.setGlowRange(startOffset, endOffset);
        return this;
    }

    public HighlightDrawable setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.effect.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return this;
    }

    /**
     * Set blend mode.
     *
     * @return builder
     */
    public HighlightDrawable setBlendMode(int mode) {
        effect.setBlendMode(mode);
        return this;
    }

    /** 显示光效 */
    public HighlightDrawable show() {
        effect.show();
        return this;
    }


    /**
     * 添加光斑
     *
     * @return builder
     */
    public HighlightDrawable addSpot(int depth, float centerX, float centerY) {
        effect.addSpot(depth, centerX, centerY);
        return this;
    }

    /**
     * 添加圆角矩形
     *
     * @return builder
     */
    public HighlightDrawable addRoundRect(int color, float leftTop, float rightTop, float rightBottom, float leftBottom) {
        // The arguments are forwarded positionally to the renderer's parameters (type, radius,
        // alpha, red, green).
        effect.addRoundRect(color, leftTop, rightTop, rightBottom, leftBottom);
        return this;
    }

    /**
     * 添加发光弧
     *
     * @return builder
     */
    public HighlightDrawable addGlowArc(int color, float startAngle, float sweepAngle, float radius, float x, float y) {
        // The arguments are forwarded positionally as the renderer's direction, centre, radius,
        // body offset and fade distance.
        effect.addGlowArc(color, startAngle, sweepAngle, radius, x, y);
        return this;
    }

}
