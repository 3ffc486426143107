/*
 * Animates text from a given index to the end of the text as it moves between two line positions.
 * An alpha span fades the text in, and a baseline-shift span moves it from the old line offset
 * toward the new one. Before each apply the caller passes a timestamp through setCurrentTime.
 * apply attaches both spans on its first call and then updates them from the time elapsed since
 * startTime. The fade starts alphaDelay ms after startTime and lasts alphaDuration, while the
 * shift lasts shiftDuration, which depends on which way the line moved.
 */
package com.torviria.widget.teltano.effect;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;
import android.text.style.UpdateAppearance;

import androidx.annotation.NonNull;

import app.animation.SpringInterpolator2;
import segment.LineSpan;

/**
 * 渐显偏移效果 - 延迟渐显+弹簧偏移效果
 *
 * <p>功能：
 * - 透明度变化：延迟一段时间后开始渐显
 * - 基线偏移：弹簧插值实现位置变化
 * - 双重动画：同时控制透明度和位置变化
 */
public class FadeShiftEffect {

    // 透明度动画时长（600ms）
    private final int alphaDuration = 300 * 2;
    // 透明度动画延迟
    private final int alphaDelay = 83;
    // 透明度Span
    private final AlphaSpan alphaSpan = new AlphaSpan();
    // 基线偏移Span
    private final BaselineShiftSpan shiftSpan;
    // 开始时间
    private final long startTime;
    // 起始位置
    private final int start;
    // 透明度插值器
    private final SpringInterpolator2 alphaInterpolator;
    // 基线偏移插值器
    private SpringInterpolator2 shiftInterpolator;
    // 基线偏移动画时长
    private int shiftDuration;
    // 当前时间
    private long currentTime;

    /**
     * 构造函数 - 动态弹簧参数计算
     *
     * @param curLayout 当前布局
     * @param nextLayout 下一个布局
     * @param start 起始位置
     * @param startTime 开始时间
     */
    public FadeShiftEffect(LineSpan curLayout, LineSpan nextLayout,
                           int start, long startTime) {
        // 计算位移差
        int diff = nextLayout.getTop() - curLayout.getTop();
        this.start = start;
        // diff is the vertical distance between the two line tops; downward moves get a 1200 ms
        // spring and upward moves a 600 ms one. When diff is 0 neither branch runs and
        // shiftDuration stays 0, so the shift update in apply is skipped and shiftInterpolator is
        // not read.
        if (diff > 0) {
            shiftInterpolator = new SpringInterpolator2(0, diff, 0.6f * 2, 0.7f, 1);
            shiftDuration = 1200;
        } else if (diff < 0) {
            shiftInterpolator = new SpringInterpolator2(0, diff, 0.6f, 0, 1);
            shiftDuration = 600;
        }
        alphaInterpolator = new SpringInterpolator2(0, 255, 0.6f, 0f, 1);
        this.startTime = startTime;
        // The base shift of -diff puts the text at its previous line's height; setShiftOffset adds
        // the interpolated value, which runs from 0 toward diff, so a value of diff gives a net
        // shift of zero.
        shiftSpan = new BaselineShiftSpan(-diff);
    }

    /**
     * 应用渐显偏移效果
     *
     * @param spannable 可编辑的Span文本
     * @param progress 当前进度
     */
    public void apply(@NonNull Spannable spannable, float progress) {
        // 首次应用时设置初始状态
        if (currentTime == 0) {
            alphaSpan.setAlpha(0);
            // A current time of 0 is treated as the first call, which sets alpha to 0 and attaches
            // both spans from start to the current end of the text.
            spannable.setSpan(alphaSpan, start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(shiftSpan, start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 检查是否到达开始时间
        if (currentTime < startTime) {
            return;
        }

        // 计算透明度动画
        if (currentTime > startTime + alphaDelay) {
            // Example: at currentTime = startTime + 383 the fade has run 300 ms, which is 0.5 of
            // the 600 ms fade; after the fade ends, alpha keeps the last value set.
            long alphaElapsedTime = currentTime - startTime - alphaDelay;
            if (alphaElapsedTime < alphaDuration) {
                int alpha = (int) alphaInterpolator.getInterpolation(
                        alphaElapsedTime / (float) alphaDuration);
                alphaSpan.setAlpha(alpha);
            }
        }

        // 计算基线偏移动画
        long shiftElapsedTime = currentTime - startTime;
        if (shiftElapsedTime < shiftDuration) {
            // The fraction is the elapsed time over shiftDuration, so 300 ms into a 600 ms upward
            // move gives 0.5; after that the shift keeps its last value.
            shiftSpan.setShiftOffset((int) shiftInterpolator.getInterpolation(
                    (float) shiftElapsedTime / shiftDuration));
        }
    }

    /**
     * 获取动画时长
     * 
     * @return 基线偏移动画时长
     */
    public long getDuration() {
        // Zero when both lines have the same top.
        return shiftDuration;
    }

    /**
     * 设置当前时间
     * 
     * @param currentTime 当前时间
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * 基线偏移Span
     *
     * <p>功能：控制文字的基线偏移量
     * - 基础偏移：固定的基线偏移
     * - 动画偏移：动画过程中的动态偏移
     */
    private static class BaselineShiftSpan extends MetricAffectingSpan {
        // 基础偏移量
        private final int baseShift;
        // 当前偏移量
        private int shift;

        /**
         * 构造函数
         * 
         * @param baseShift 基础偏移量
         */
        public BaselineShiftSpan(int baseShift) {
            this.baseShift = baseShift;
        }

        /**
         * 设置偏移量
         * 
         * @param shift 动画偏移量
         */
        public void setShiftOffset(int shift) {
            // The sum is stored so that updateDrawState only copies it into the paint.
            this.shift = baseShift + shift;
        }

        /**
         * Only the draw state changes, so measured widths and line metrics stay fixed while the
         * shift animates.
         */
        @Override
        public void updateMeasureState(@NonNull TextPaint tp) {
            // 测量状态不需要处理基线偏移
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // 绘制时应用基线偏移
            ds.baselineShift = shift;
        }
    }

    /**
     * 透明度Span - 实现透明度动画效果
     *
     * <p>功能：控制文字的透明度
     * - 支持0-255的透明度范围
     * - 动态设置透明度值
     */
    private static class AlphaSpan extends CharacterStyle implements UpdateAppearance {
        // 当前透明度（0-255）
        private int alpha;

        /**
         * 设置透明度
         * 
         * @param alpha 透明度值（0-255）
         */
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        /**
         * setAlpha replaces the alpha of the paint colour with the stored value, which is 0 until
         * the first fade update.
         */
        @Override
        public void updateDrawState(TextPaint tp) {
            // 绘制时应用透明度
            tp.setAlpha(alpha);
        }
    }
}
