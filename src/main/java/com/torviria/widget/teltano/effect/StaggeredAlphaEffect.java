/*
 * Animates text one segment at a time, each segment starting stagger milliseconds after the
 * previous one. Segments come from TextSegmenter for the given ranges, and each segment gets its
 * own span and spring curve. The caller sets the elapsed time with setTime. apply then updates
 * every segment whose window contains that time. At progress 0, it also attaches spans to all
 * segments after the first, so they show their starting value before their turn.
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
 * 每段依次延迟一定毫秒开始变化
 */
public class StaggeredAlphaEffect {

    private long currentTime;
    private final List<AlphaSpan> spans;
    private final List<LineSpan> segments;
    private final List<SpringInterpolator2> interpolators;
    float midpoint = 0.5f;
    private int maxAlpha;
    private long stagger;
    private long segmentDuration;
    private long totalDuration;

    private StaggeredAlphaEffect(List<LineSpan> segments, int maxAlpha, long segmentDuration, long stagger) {
        this.segments = segments;
        this.maxAlpha = maxAlpha;
        this.segmentDuration = segmentDuration;
        this.stagger = stagger;
        this.spans = new ArrayList<>();
        this.interpolators = new ArrayList<>();
        for(int i = 0; i < segments.size(); i++) {
            LineSpan s = segments.get(i);
            // A span starts at maxAlpha, so an attached segment holds that value until its window
            // begins.
            spans.add(new AlphaSpan(this.maxAlpha));
            interpolators.add(new SpringInterpolator2(1f, 0f, 0.75f, 0.3f, 1));
        }
        // 计算总时长
        totalDuration = (segments.size() - 1) * stagger + this.segmentDuration;
    }

    public static StaggeredAlphaEffect create(int[] seq, Layout layout, int maxAlpha, long segmentDuration, long stagger) {
        List<LineSpan> segments = TextSegmenter.getLineSpans(seq, layout);
        return new StaggeredAlphaEffect(segments, maxAlpha, segmentDuration, stagger);
    }

    public void apply(Spannable target, float progress) {
        if(progress == 0f) {
            // 进度为0时为除第一段外尚未设置的各段设置span
            for(int i = 1; i < spans.size(); i++) {
                LineSpan line = segments.get(i);
                AlphaSpan span = spans.get(i);
                if(target.getSpanStart(span) >= 0) {
                    continue;
                }
                target.setSpan(span, line.getStart(), line.getEnd() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // 从第一个最先开始改变透明度
        for(int i = 0; i < spans.size(); i++) {
            LineSpan line = segments.get(i);
            // 延迟毫秒
            long delay = i * stagger;
            // Outside [delay, delay + segmentDuration], a segment is skipped and its span keeps
            // whatever value it was last given.
            if(currentTime < delay || currentTime > delay + segmentDuration) {
                continue;
            }
            AlphaSpan span = spans.get(i);
            // Example: with a stagger of 100 and a segment duration of 500, segment 2 at 450 ms
            // samples its curve at (450 - 200) / 500 = 0.5. The cast truncates the scaled result.
            span.setAlpha((int) (maxAlpha * interpolators.get(i).getInterpolation((currentTime - delay) * 1.0f / segmentDuration)));
            // The value is updated before this check, so an attached span picks it up on its next
            // draw without being set again.
            if(target.getSpanStart(span) >= 0) {
                continue;
            }
            target.setSpan(span, line.getStart(), line.getEnd() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTime(long time) {
        this.currentTime = time;
    }

    private static class AlphaSpan extends MetricAffectingSpan {

        private int alpha;

        public AlphaSpan(int alpha) {
            this.alpha = alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // 使用baseline代替alpha
            textPaint.baselineShift = alpha;
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {

        }
    }

}
