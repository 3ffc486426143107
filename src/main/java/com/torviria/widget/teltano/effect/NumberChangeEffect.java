/*
 * Animates a number changing from one string to another inside a single replacement span. The old
 * text shrinks, moves up, fades and blurs out, while the new text grows, rises into place,
 * sharpens and fades in. The outer class stores the elapsed time, and apply passes it to the span
 * before setting the span over the new text's range. The span's getSize animates the reported
 * width between the measured widths of the two strings, and draw paints both strings using spring
 * interpolators. Blur filters are built per span and are shared through a static cache keyed by
 * radius.
 */
package com.torviria.widget.teltano.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.animation.SpringFormulaInterpolator;
import app.animation.SpringInterpolator2;
import constants.EffectConstants;
import text.layout.GravityTextLayout;
import app.textfx.TextMeasureUtils;
import app.util4.FontMetricsUtils;

public class NumberChangeEffect {

    private final NumberChangeSpan span;
    private final int[] range;
    private long time;

    public NumberChangeEffect(int start, String fromText, String toText, GravityTextLayout config) {
        // range is inclusive and covers toText's characters from start. An empty toText gives an
        // end one before start, which makes the span zero-length.
        range = new int[]{start, start + toText.length() - 1};
        this.span = new NumberChangeSpan(fromText, toText, config);
    }

    public void apply(Spannable target, float progress) {
        // 更行当前时刻
        span.setTime(time);
        target.setSpan(span, range[0], range[1] + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public long getDuration() {
        return span.getDuration();
    }

    public void setTime(long time) {
        this.time = time;
    }

    private static class NumberChangeSpan extends ReplacementSpan {

        /**
         * Shared by all spans. Filters are keyed by their snapped blur radius, so equal radii
         * reuse one BlurMaskFilter. Nothing here removes entries; a log line is written each time
         * a new radius is added once the size is past 200.
         */
        private static final Map<Float, BlurMaskFilter> blurFilterCache = new ConcurrentHashMap<>();

        /**
         * Width currently reported by getSize, or -1 before the first measure. draw uses it as the
         * slot width passed to computeOffset.
         */
        private int width = -1;
        /**
         * Measured widths of fromText and toText. A startWidth of -1 tells getSize that no
         * measurement has been made yet.
         */
        private float startWidth = -1, endWidth = -1;
        private long time;
        private final SpringFormulaInterpolator oldOffsetAnimator;
        private final SpringFormulaInterpolator newOffsetAnimator;
        private final SpringFormulaInterpolator oldSizeAnimator;
        private final SpringFormulaInterpolator newSizeAnimator;
        private SpringFormulaInterpolator sizeAnimator;
        private final PathInterpolator alphaInterpolator;
        private final List<BlurMaskFilter> blurFilters = new ArrayList<>();
        private Paint.FontMetricsInt fontMetrics;
        private final long duration = EffectConstants.NUMBER_CHANGE_DURATION;
        private final String fromText;
        private final String toText;
        private final GravityTextLayout config;

        private NumberChangeSpan(String fromText, String toText, GravityTextLayout config) {
            this.fromText = fromText;
            this.toText = toText;
            this.config = config;
            buildBlurFilters(config.getMaxLength());
            float rr = config.getLeftRatio();
            // Offset springs run from 0 to 1 and scale the vertical travel dy. Size springs scale
            // the text size between 1 and getLeftRatio(): the old text goes from full size toward
            // that ratio, and the new text goes from it to full size.
            oldOffsetAnimator = new SpringFormulaInterpolator(0f, 1f, 0.75f, 0.55f, 1);
            oldOffsetAnimator.setPrecision(1e-4f);
            newOffsetAnimator = new SpringFormulaInterpolator(0f, 1f, 0.75f, 0.55f, 1);
            newOffsetAnimator.setPrecision(1e-4f);
            oldSizeAnimator = new SpringFormulaInterpolator(1f, rr, 0.75f, 0.55f, 1);
            oldSizeAnimator.setPrecision(1e-4f);
            newSizeAnimator = new SpringFormulaInterpolator(rr, 1f, 0.75f, 0.55f, 1);
            newSizeAnimator.setPrecision(1e-4f);
            float[] alphaCurve = EffectConstants.ALPHA_CURVE;
            alphaInterpolator = new PathInterpolator(alphaCurve[0], alphaCurve[1], alphaCurve[2], alphaCurve[3]);
        }

        /**
         * When mirrored and the text has more than one character, each character is drawn on its
         * own, centered in a fixed-width cell. Digits use the width of the digit replacement
         * string, sign characters use the width of the minus sign, and other characters use their
         * own width. The summed cell widths, set against this span's width, give the start offset.
         * Otherwise the whole string is drawn once at x plus mirrorOffset.
         */
        private void drawSegments(Canvas canvas, String text, float x, float mirrorOffset, float width, float y, Paint paint, boolean drawShadow) {
            // 镜像
            if(config.isMirrored() && text.length() != 1) {
                int signReplaceWidth = (int) paint.measureText(TextMeasureUtils.minusSign);
                int digitReplaceWidth = (int) paint.measureText(TextMeasureUtils.getDigitReplacement(text));
                float measuredWidth = 0f;
                for (int i = 0; i < text.length(); i++) {
                    measuredWidth += TextMeasureUtils.isDigit(text.charAt(i)) ? digitReplaceWidth :
                            (TextMeasureUtils.isSignChar(text.charAt(i)) ? signReplaceWidth : paint.measureText(text.charAt(i) + ""));
                }
                x += config.computeOffset(this.width, width, measuredWidth);
                int sp = 0;
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    float cx;
                    if(TextMeasureUtils.isSignChar(c)) {
                        // Centers the glyph in its cell. Example: a 6 px sign in a 10 px cell
                        // starts 2 px into the cell.
                        cx = sp + (signReplaceWidth - paint.measureText(c + "")) / 2 + x;
                        drawWithShadow(canvas, c + "", cx, y, paint, drawShadow);
                        sp += signReplaceWidth;
                    } else if(TextMeasureUtils.isDigit(c)) {
                        cx = x + sp + ((digitReplaceWidth - paint.measureText(c + "")) / 2);
                        drawWithShadow(canvas, c + "", cx, y, paint, drawShadow);
                        sp += digitReplaceWidth;
                    } else {
                        drawWithShadow(canvas, c + "", x + sp, y, paint, drawShadow);
                        // The advance is truncated to whole pixels, so sp stays an int.
                        sp += (int) paint.measureText(c + "");
                    }
                }
                return;
            }
            drawWithShadow(canvas, text, x + mirrorOffset, y, paint, drawShadow);
        }

        private void drawWithShadow(Canvas canvas, String text, float x, float y, Paint paint, boolean shadow) {
            // When the paint has a shadow, an optional stroked copy is drawn first. The shadow
            // layer is then cleared from a copy of the caller's paint, used for the filled text.
            if(paint.getShadowLayerRadius() > 0f) {
                if(shadow) {
                    Paint p = new Paint(paint);
                    p.setStyle(Paint.Style.STROKE);
                    canvas.drawText(text, x, y, p);
                }
                Paint fill = new Paint(paint);
                fill.clearShadowLayer();
                canvas.drawText(text, x, y, fill);
            } else {
                canvas.drawText(text, x, y, paint);
            }
        }

        private float getHalfTextSize(Paint paint) {
            return paint.getTextSize() / 2;
        }

        /**
         * Builds 24 radii, one for each i from 1 to 24, by taking the square root of the spring
         * curve sampled at i / 25. A null entry is then appended as index 24, meaning no blur.
         * Each radius is snapped to a half step: 3.8 becomes 4, 3.5 stays 3.5, and 3.2 becomes 3.
         */
        private void buildBlurFilters(float maxLength) {
            SpringInterpolator2 blurCurve = new SpringInterpolator2((float) Math.pow(maxLength, 2d), 0f, 0.45f, 0f, 1);
            for(int i = 1; i < 25; i ++) {
                // 根号开方
                float per = (float) Math.sqrt(blurCurve.getInterpolation(i * 1.0f / 25));
                float blur = (int) per;
                float mod = per - blur;
                if(mod >= 0.75d) {
                    blur = blur + 1;
                } else if(mod < 0.75d && mod > 0.25f) {
                    blur = blur + 0.5f;
                }
                BlurMaskFilter filter;
                // Looks up the snapped radius, so spans whose radii coincide share one filter
                // object.
                if(blurFilterCache.get(blur) != null) {
                    filter = blurFilterCache.get(blur);
                } else {
                    filter = new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL);
                    blurFilterCache.put(blur, filter);
                    if(blurFilterCache.size() > 200) {
                        VLogUtils.i("NumberChangeEffect", " Mask filter size reach to " + blurFilterCache.size() + " is to large");
                    }
                }
                blurFilters.add(filter);
            }
            blurFilters.add(null);
        }

        private void setTime(long time) {
            this.time = time;
        }

        public long getDuration() {
            // The result is the new-text offset spring's duration. This can differ from
            // NUMBER_CHANGE_DURATION, which draw uses to decide when the old text stops.
            return (long) newOffsetAnimator.getDuration();
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            paint.setAntiAlias(true);
            paint.setSubpixelText(true);
            paint.setLinearText(true);
            float textSize = paint.getTextSize();
            int fromColor = paint.getColor();
            // getMaxLines() serves here as an optional color. When it is non-null, the outgoing
            // text is drawn in that color and the paint color is restored afterwards.
            boolean colorChange = config.getMaxLines() != null;
            int alpha = paint.getAlpha();
            // baseY is the baseline raised by half the text size, and each pass adds back half of
            // its own scaled size. Example: size 40 scaled to 20 draws at y - 20 + 10 = y - 10.
            float baseY = y - getHalfTextSize(paint);
            // dy is the vertical travel distance: text size times getTopRatio() times
            // getRightRatio().
            float dy = paint.getTextSize() * config.getTopRatio() * config.getRightRatio();
            // 当前文本
            if(time < duration) {
                // Size and offset springs follow a fixed 750 ms timeline, separate from the alpha
                // timeline over duration. At 375 ms, textPlay is 0.5.
                float textPlay = Math.min(time / 750f, 1f);
                float alphaPlay = 1 - alphaInterpolator.getInterpolation(Math.min(time * 1.0f / duration, 1f));
                int a = Math.round(alpha * alphaPlay);
                if(colorChange) {
                    paint.setColor(config.getMaxLines().intValue());
                }
                paint.setAlpha(a);
                paint.setTextSize(Math.round(textSize * oldSizeAnimator.getInterpolation(textPlay)));
                // 算出 0 ~ 24 的下标后选取模糊滤镜
                BlurMaskFilter maskFilter = blurFilters.get(Math.min(Math.round(alphaPlay * blurFilters.size()), blurFilters.size() - 1));
                paint.setMaskFilter(maskFilter);
                float mx = config.computeOffset(width, startWidth, paint.measureText(fromText));
                // The old text rises by up to dy as its offset spring advances. The cast truncates
                // to whole pixels.
                int deltaY = (int) -(oldOffsetAnimator.getInterpolation(textPlay) * dy);
                float yy = baseY + deltaY + getHalfTextSize(paint);
                drawSegments(canvas, fromText, x, mx, startWidth, yy, paint, false);
                // Restores the size, color and alpha, so the new text's pass starts from the
                // caller's values. The mask filter is replaced in that pass.
                paint.setTextSize(textSize);
                if(colorChange) {
                    paint.setColor(fromColor);
                }
                paint.setAlpha(alpha);
            }
            // 下一个文本
            float textPlay = Math.min(time / 750f, 1f);
            float alphaPlay = alphaInterpolator.getInterpolation(Math.min(time * 1.0f / duration, 1f));
            paint.setAlpha(Math.round(alpha * alphaPlay));
            float sizeScale = newSizeAnimator.getInterpolation(textPlay);
            paint.setTextSize(Math.round(textSize * sizeScale));
            BlurMaskFilter maskFilter = blurFilters.get(Math.min(Math.round(alphaPlay * blurFilters.size()), blurFilters.size() - 1));
            paint.setMaskFilter(maskFilter);
            float toWidth = paint.measureText(toText);
            float mx = config.computeOffset(width, endWidth, toWidth);
            // The new text starts dy below baseY and rises to it as the offset spring goes from 0
            // to 1.
            float yy = baseY + dy - dy * newOffsetAnimator.getInterpolation(textPlay) + getHalfTextSize(paint);
            // true lets drawWithShadow add a stroked copy when the paint has a shadow layer. The
            // old text passes false and gets no stroke.
            drawSegments(canvas, toText, x, mx, endWidth, yy, paint, true);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Widths are measured once, with the paint given to the first call, and are reused on
            // every later call.
            if(startWidth == -1) {
                paint.setAntiAlias(true);
                paint.setSubpixelText(true);
                paint.setLinearText(true);
                boolean mirrored = config.isMirrored();
                startWidth = TextMeasureUtils.measureTextWidth(paint, fromText, mirrored);
                endWidth = TextMeasureUtils.measureTextWidth(paint, toText, mirrored);
                // 初始化数字长度变化动画
                if(endWidth != startWidth) {
                    sizeAnimator = new SpringFormulaInterpolator(startWidth, endWidth, 0.45f, 0f, 1);
                    sizeAnimator.setPrecision(1e-4f);
                }
            }
            if(config.isExpanded()) {
                // The metrics resolved last time are passed back in on each call and replaced by
                // the new result.
                fontMetrics = FontMetricsUtils.resolveMetrics(paint, fm, text, fontMetrics);
            }
            // 固化长度变化
            if(sizeAnimator == null) {
                width = (int) endWidth;
            } else if(time < duration) {
                float w = startWidth > endWidth ? ((startWidth) * oldSizeAnimator.getInterpolation(time * 1.0f / 750)) :
                        (endWidth * newSizeAnimator.getInterpolation(time * 1.0f / 750));
                width = (int) Math.max(w, sizeAnimator.getInterpolation(time * 1.0f / 450));
            } else {
                width = (int) Math.max(0f, sizeAnimator.getInterpolation(time * 1.0f / 450));
            }
            return width;
        }
    }

}
