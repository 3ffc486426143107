/*
 * Sweeps a horizontal color gradient across text one line segment at a time, so that characters
 * are covered in turn at a fixed number of characters per second. The constructor splits the
 * ranges into per-line segments through TextSegmenter and builds one GradientShader and one
 * GradientSpan per line. It also computes the total time. Callers set the elapsed milliseconds
 * with setProgress and then call applyEffect, which moves each line's shader offset according to
 * where that time falls in the line's slot. Colors queued by setTargetColors are rebuilt at the
 * start of the next applyEffect.
 */
package com.torviria.widget.teltano.effect;

import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import com.torviria.core.utils.VLogUtils;

import java.util.ArrayList;
import java.util.List;

import constants.EffectConstants;
import segment.LineSpan;
import segment.TextSegmenter;
import shader.GradientShader;

public class HorizontalGradientTextEffect {
    // 整个动画总时长
    private long totalDuration;
    // 动画进度
    private long progress;
    // 渐变速度 每秒经过的字符数
    private long duration;
    private int[] colors;
    private float[] positions;
    // 固定比例 1/3
    private float overlapRatio = (float) 1 / 3;
    private int[] pendingColors;
    private int textColor;
    private List<GradientShader> gradients;
    private List<GradientSpan> spans;
    // 当前正在处理渐变的字符位置
    private int animatingIndex = -1;
    /**
     * Width of the gradient band, in the same units as the character counts. It is added to each
     * line's length so the band can travel fully past the line's last character.
     */
    private float extraWidth;
    private boolean reverse;

    private HorizontalGradientTextEffect(int[] ranges, int[] colors, Layout layout, long duration, boolean reverse) {
        this.duration = duration;
        this.reverse = reverse;
        prepareColors(colors, layout.getPaint().getColor());
        List<LineSpan> lineSpans = TextSegmenter.getLineSpans(ranges, layout);
        gradients = new ArrayList<>(lineSpans.size());
        spans = new ArrayList<>(lineSpans.size());
        // 计算总共应该处理的字符数等
        int actualChars = 0;
        int maxChars = 0;
        for(int i = 0; i < lineSpans.size(); i++) {
            LineSpan span = lineSpans.get(i);
            if(maxChars < span.getCharCount()) {
                maxChars = span.getCharCount();
            }
            actualChars += span.getCharCount();
        }
        // 渐变额外宽度
        extraWidth = EffectConstants.GRADIENT_EXTRA_WIDTH;
        // 1000代表1000ms 总时长
        totalDuration = (long) ((actualChars + extraWidth) / this.duration * 1000);
        for(int i = 0; i < lineSpans.size(); i++) {
            LineSpan span = lineSpans.get(i);
            // Each shader runs from the line origin to the origin plus extraWidth at the same y,
            // so the gradient is horizontal and exactly one band wide.
            gradients.add(new GradientShader(span.getOrigin()[0], span.getOrigin()[1], span.getOrigin()[0] + extraWidth, span.getOrigin()[1], this.colors, this.positions, reverse));
            GradientSpan gSpan = new GradientSpan(gradients.get(i), new int[]{span.getStart(), span.getEnd()}, span.getCharCount());
            // 初始偏移
            gSpan.setOffset(reverse ? 0 : -extraWidth);
            spans.add(gSpan);
        }
    }

    public static HorizontalGradientTextEffect create(int[] ranges, Layout layout, int[] colors, long duration, boolean reverse) {
        return new HorizontalGradientTextEffect(ranges, colors, layout, duration, reverse);
    }

    /**
     * Example: with sources {A, B}, the stops become {text, B, A, A & 0xffffff}, where the last
     * stop keeps A's RGB with zero alpha. When reverse is set, the colors are mirrored end to end,
     * and each position becomes 1 minus the position taken from the opposite end.
     */
    private void prepareColors(int[] sourceColors, int textColor) {
        // 首位为文字颜色 中间为渐变色 末位为透明色
        int[] colors = new int[sourceColors.length + 2];
        // 最左边为颜色原色
        colors[0] = textColor;
        // 中间作为渐变的颜色值 逆序放置
        for(int i = 1; i <= sourceColors.length; i++) {
            colors[sourceColors.length + 1 - i] = sourceColors[i - 1];
        }
        // 最右边为相邻颜色的全透明色
        colors[colors.length - 1] = colors[colors.length - 2] & 0xffffff;
        float[] positions = EffectConstants.GRADIENT_POSITIONS;
        if(reverse) {
            int[] reversedColors = new int[colors.length];
            float[] reversedPositions = new float[positions.length];
            for(int i = 0; i < reversedPositions.length; i++) {
                reversedColors[i] = colors[colors.length - i - 1];
                reversedPositions[i] = 1 - positions[positions.length - 1 - i];
            }
            colors = reversedColors;
            positions = reversedPositions;
        }
        this.colors = colors;
        this.positions = positions;
        this.textColor = textColor;
    }

    /**
     * Each line gets a time slot that starts at (characters before it) * 1000 / duration and lasts
     * (lineChars + extraWidth) * 1000 / duration. Example: speed 10, extraWidth 2 and a first line
     * of 8 characters give a slot of 0 to 1000 ms. The second line starts at 800 ms, overlapping
     * the first line's tail. Timing is read from the progress field set by setProgress.
     */
    public void applyEffect(Spannable target, float progress) {
        boolean modified = false;
        // 判断是否颜色变化，若变化进行处理
        if(pendingColors != null) {
            prepareColors(pendingColors, textColor);
            VLogUtils.i("HorizontalGenerateText", " notified text color changed");
            modified = true;
            pendingColors = null;
        }
        int actualChars = 0;
        for(int i = 0; i < gradients.size(); i++) {
            // 更新颜色
            if(modified) {
                // When colors were rebuilt above, they are pushed into every line's shader before
                // that line is positioned.
                gradients.get(i).setColors(colors);
            }
            GradientSpan span = spans.get(i);
            int lineActualChars = span.length;
            float lineStart = actualChars * 1000.0f / duration;
            float lineDuration = (lineActualChars + extraWidth) * 1000.0f / duration;
            // 到达当前绘制区域 继续计算偏移直到完成绘制
            if(!(this.progress < lineStart) && !(this.progress > lineStart + lineDuration)) {
                // shift is the number of character widths the band has travelled since the slot
                // began. At 500 ms into a slot with speed 10, it is 5.
                float shift = duration * (this.progress - lineStart) / 1000.0f;
                span.setOffset((reverse ? -shift : shift) + (reverse ? 0 : -extraWidth));
                float per = ((this.progress - lineStart) * 1.0f) / lineDuration;
                // 计算当前进度
                per = per * (extraWidth + lineActualChars) * 1.0f / lineActualChars;
                per = Math.min(per, 1.0f);
                // Maps that fraction onto the line's index range, rounded up. For range 10..17 and
                // a fraction of 0.625, the result is ceil(7 * 0.625 + 10) = 15.
                animatingIndex = (int) Math.ceil((span.getRange()[1] - span.getRange()[0]) * per + span.getRange()[0]);
                // The span is attached on every frame whether or not this line is active, so lines
                // that have not started keep their offset and finished lines hold their end offset.
                target.setSpan(span, span.getRange()[0], span.getRange()[1] + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                if(this.progress > lineStart + lineDuration) {
                    // A line whose slot has ended holds the offset reached at the slot's end, so
                    // the band stays past that line.
                    float endShift = lineActualChars + extraWidth;
                    span.setOffset((reverse ? -endShift : endShift) + (reverse ? 0 : -extraWidth));
                }
                target.setSpan(span, span.getRange()[0], span.getRange()[1] + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // 增加字符数
            actualChars += lineActualChars;
        }
    }

    public void removeSpans(Spannable target) {
        for(GradientSpan span : spans) {
            target.removeSpan(span);
        }
    }

    public int getAnimatingIndex() {
        return animatingIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Only the text color changes immediately. The gradient stops are rebuilt, and pushed into the
     * shaders, on the next applyEffect.
     */
    public void setTargetColors(int[] targetColors, int textColor) {
        // 暂时缓存当前颜色
        this.pendingColors = targetColors;
        this.textColor = textColor;
    }

    /**
     * Per-line span that writes its own offset into its shader each time the paint is prepared for
     * drawing, and then installs that shader on the paint. length is the line's character count
     * and is used only for timing.
     */
    public static class GradientSpan extends CharacterStyle implements UpdateAppearance {
        private int length;
        private float offset = 0;
        private GradientShader shader;
        private int[] range;

        public GradientSpan(GradientShader shader, int[] range, int length) {
            this.shader = shader;
            this.range = range;
            this.length = length;
        }

        public int[] getRange() {
            return range;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            shader.setOffset(offset);
            textPaint.setShader(shader);
        }
    }
}
