/*
 * Moves a gradient shader across a range of text in discrete steps to give a shimmer. The
 * constructor builds the gradient colours and derives the step size from the first line's height.
 * It takes the starting offset from the shimmer width and slope, and counts how many steps carry
 * the gradient past the whole layout. Callers set a progress between 0 and getTotalSteps, call
 * applySpan to reposition the one shared span, and call clearSpan to remove it.
 */
package com.torviria.widget.teltano.effect;

import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import constants.EffectConstants;
import params.TextEffectParams;
import shader.GradientShader;

public class TextShimmerEffect {

    public static class ShaderSpan extends CharacterStyle implements UpdateAppearance {
        private GradientShader shader;
        private float offset = 0f;

        public ShaderSpan(GradientShader shader) {
            this.shader = shader;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }

        @Override
        public void updateDrawState(TextPaint p) {
            // Adding the paint's baseline shift keeps the gradient aligned with raised or lowered
            // text inside the span.
            shader.setPosition(offset + p.baselineShift);
            p.setShader(shader);
        }
    }

    private long progress;

    private long duration = 600;

    private GradientShader shader;
    private ShaderSpan span;

    private long lineHeight;
    private final float baseOffset;
    private final float scale = 1f;
    private float offset = 0;
    private final long totalSteps;
    private int[] spanRange;
    private final long sampleCount = 66;

    public TextShimmerEffect(Layout layout, int[] colors, int[] spanRange, TextEffectParams params) {
        // generate colors from colors array;
        int[] gradientColors = new int[colors.length + 2];
        float[] gradientStops = new float[gradientColors.length];
        float stopOffset = 1.f / (colors.length + 2f);
        gradientStops[0] = 0.f;
        gradientColors[0] = layout.getPaint().getColor();
        gradientStops[1] = 1 * stopOffset;
        // colors are placed in reverse order between the text color and the transparent end
        for (int i = 1; i < colors.length + 1; i++) {
            gradientColors[colors.length + 1 - i] = colors[i - 1];
            gradientStops[i + 1] = gradientStops[i] + stopOffset;
        }
        gradientColors[gradientColors.length - 1] = 0x00FFFFFF;

        float[] gradientPositions = EffectConstants.GRADIENT_POSITIONS;

        // One step is a sixty-sixth of the first line's height, truncated to a whole pixel; a line
        // shorter than 66 px still gets a step of one pixel.
        lineHeight = Math.max(1L, (long) ((layout.getLineBottom(0) - layout.getLineTop(0)) / (sampleCount * 1f)));
        baseOffset = EffectConstants.LINE_OFFSET;
        float width = params.getShimmerWidth();
        // The shift grows with the shimmer width and its slope. For width 40, slope 2 and a 2 px
        // step it is 20 * (2 + 20) / 2 - 40 = 180.
        offset = (width - 0.5f * width) * (lineHeight + width / params.getSlope()) / lineHeight - width;
        // Steps are counted so that at the last one the gradient has travelled past the layout's
        // full height.
        totalSteps = (long) ((offset + baseOffset + layout.getHeight()) / lineHeight);

        shader = new GradientShader(0, 0, 0, baseOffset + 0f, gradientColors, gradientPositions);
        this.spanRange = spanRange;
        span = new ShaderSpan(shader);
    }

    public void applySpan(Spannable string, float step) {
        float _offset = -baseOffset - offset;
        // At progress 0 the gradient sits baseOffset plus offset above the text, and each step
        // moves it down by one lineHeight.
        this.span.setOffset(_offset + progress * lineHeight);
        // The range end is inclusive, hence the + 1. Setting the same span object again moves it
        // rather than adding a second one.
        string.setSpan(span, spanRange[0], spanRange[1] + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// NOSONAR
    }


    public void clearSpan(Spannable string) {
        string.removeSpan(span);
    }

    public long getTotalSteps() {
        return totalSteps;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

}
