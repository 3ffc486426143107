/*
 * Settles each text segment into place through a baseline shift. Each segment's window opens 66 ms
 * after the previous one and lasts 1500 ms. For its first 333 ms the shift holds at 15, and after
 * that it follows the segment's spring curve. The caller sets the elapsed time with setTime and
 * calls apply on each frame. removeSpans detaches every span.
 */
package com.torviria.widget.teltano.effect;

import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.ArrayList;
import java.util.List;

import app.animation.SpringInterpolator2;
import segment.LineSpan;
import segment.TextSegmenter;

/**
 * 以错层的形式为每段文本设置baseline偏移位置的演算效果
 */
public class StaggeredBaselineShiftEffect {

    private long currentTime;
    private final List<BaselineShiftSpan> spans;
    private final List<LineSpan> segments;
    private final List<SpringInterpolator2> interpolators;

    private final long staggerDelay = 66;
    private final long segmentDuration = 1500;
    private final long shiftDelay = 333;
    private final long totalDuration;

    private StaggeredBaselineShiftEffect(List<LineSpan> segments) {
        this.segments = segments;
        this.spans = new ArrayList<>();
        this.interpolators = new ArrayList<>();
        for(int i = 0; i < segments.size(); i++) {
            LineSpan s = segments.get(i);
            // The shift starts at 15, so once attached, a segment is drawn 15 units off its
            // baseline until its curve starts.
            spans.add(new BaselineShiftSpan(15));
            interpolators.add(new SpringInterpolator2(15f, 0f, 1.5f, 0.7f, 1));
        }
        // 计算总时长
        totalDuration = (segments.size() - 1) * staggerDelay + this.segmentDuration;
    }

    public static StaggeredBaselineShiftEffect create(int[] seq, Layout layout) {
        List<LineSpan> segments = TextSegmenter.getLineSpans(seq, layout);
        return new StaggeredBaselineShiftEffect(segments);
    }

    public void apply(Spannable target, float progress) {
        // 从第一个最先开始偏移
        for(int i = 0; i < spans.size(); i++) {
            LineSpan line = segments.get(i);
            // 延迟毫秒
            long delay = i * staggerDelay;
            // Spans are attached only inside a segment's window, so segments whose window has not
            // opened are drawn without any shift.
            if(currentTime < delay || currentTime > delay + segmentDuration) {
                continue;
            }
            BaselineShiftSpan span = spans.get(i);
            // For the first 333 ms of a segment's window, the span keeps its shift of 15. After
            // that, the curve is sampled over the remaining 1167 ms. Example: segment 1 at 900 ms
            // gives (900 - 66 - 333) / 1167 ≈ 0.43.
            if(currentTime - delay >= shiftDelay) {
                // The interpolated shift is truncated to an int.
                span.setShift((int) interpolators.get(i).getInterpolation((currentTime - delay - shiftDelay) * 1.0f / (segmentDuration - shiftDelay)));
            }
            // Attaches each span only once. A negative getSpanStart means the span is not yet on
            // the target.
            if(target.getSpanStart(span) >= 0) {
                continue;
            }
            target.setSpan(span, line.getStart(), line.getEnd() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void removeSpans(Spannable target) {
        // Detaches every segment's span, including spans that were never attached.
        for(BaselineShiftSpan span : spans) {
            target.removeSpan(span);
        }
    }

    public void setTime(long time) {
        this.currentTime = time;
    }

    private static class BaselineShiftSpan extends MetricAffectingSpan {

        private int shift;

        public BaselineShiftSpan(int shift) {
            this.shift = shift;
        }

        public void setShift(int shift) {
            this.shift = shift;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.baselineShift = shift;
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {

        }
    }

}
