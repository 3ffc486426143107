/*
 * Reveals text range by range, with a short gradient band that sweeps across each new range at a
 * fixed speed in pixels per second. apply takes each new inclusive range. It takes a shader from a
 * reuse pool and adds a timed PerTextColorSpan unless the range holds emoji or control characters.
 * It then lays a zero-alpha base colour over the range and reattaches or prunes the earlier spans.
 * update, called repeatedly by an animator, turns elapsed time into each span's offset and handles
 * text colour changes. Progress of exactly 200 also restarts the last span once and removes
 * finished spans and the base span.
 */
package com.torviria.widget.teltano.effect;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import constants.EffectConstants;
import shader.GradientShader;
import app.util4.ControlCharFilter;
import app.util4.EmojiDetector;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按字符颜色效果
 */
public class PerTextColorEffect {

    /**
     * Held weakly; apply and update reset instead of working when the view has been cleared.
     */
    private WeakReference<TextView> viewRef;
    /**
     * Active spans in the order their ranges were applied; the newest one sets lastEnd.
     */
    private LinkedList<PerTextColorSpan> effects;
    private final float spanRatio = 1f / 3;
    private boolean reversed;
    // 最小效果应用的index,确保严格按照实时设置的minIndex来处理效果
    private int minIndex;
    // 每秒偏移的像素
    private long speed = 800L;
    // 最后一次应用的效果的endIndex
    private int lastEnd = -1;
    // 当前的文字颜色
    private int currentColor;
    // 进行渐变时使用的颜色值
    private int[] colors;
    // 进行渐变时使用的位点信息
    private float[] positions;
    // 基础颜色Span（透明）
    private final ForegroundColorSpan baseColorSpan = new ForegroundColorSpan(0xffffff);
    // 渐变区宽度
    private float textSize;

    // 着色器池：key-shader，value代表是否已被使用
    private final ConcurrentHashMap<GradientShader, Boolean> shaderPool = new ConcurrentHashMap<>();

    public PerTextColorEffect(TextView textView, long speed, boolean reversed) {
        this.speed = speed;
        this.reversed = reversed;
        viewRef = new WeakReference<>(textView);
        currentColor = textView.getCurrentTextColor();
        // initColors reads currentColor and reversed, so both must be set before it runs.
        initColors();
        effects = new LinkedList<>();
    }

    // 获取着色器
    private GradientShader obtainShader(float x0, float y0, float x1, float y1, int[] colors, float[] positions, boolean reversed) {
        VLogUtils.d("PerText", "obtain shader, current size is " + shaderPool.size());
        // A free shader is reused in the map's iteration order and only its colours are replaced,
        // so the coordinates, positions and direction given here apply only to a new shader; each
        // span sets its own start and end X on its first draw.
        for (Map.Entry<GradientShader, Boolean> entry : shaderPool.entrySet()) {
            if (!entry.getValue()) {
                // 找到一个可用着色器
                GradientShader shader = entry.getKey();
                shaderPool.put(shader, true);
                // 为着色器重新设置新的着色
                shader.setColors(colors);
                return shader;
            }
        }
        // 当前着色器池中没有任何可用着色器，重新生成一个
        GradientShader shader = new GradientShader(x0, y0, x1, y1, colors, positions, reversed);
        shaderPool.put(shader, true);
        return shader;
    }

    /**
     * 回收着色器
     */
    private void recycleShader(final GradientShader shader) {
        // Setting the flag to false keeps the shader in the pool for the next obtainShader call.
        shaderPool.put(shader, false);
    }

    /**
     * 初始化渐变颜色
     */
    private void initColors() {
        // 如果是反向流动，则颠倒颜色与位点
        int[] colors = new int[] {currentColor, currentColor & 0xffffff};
        // The colours run from the text colour to the same colour with alpha 0. Reversed mode
        // mirrors both arrays: positions {0, 1} become {1 - 1, 1 - 0} = {0, 1} while the colours
        // swap, so the transparent end comes first.
        float[] positions = new float[] {0.f, 1f};
        if (reversed) {
            int[] endColors = new int[2];
            float[] endPositions = new float[2];
            for (int i = 0; i < 2; i++) {
                int index = 2 - i - 1;
                endColors[i] = colors[index];
                endPositions[i] = 1 - positions[index];
            }
            colors = endColors;
            positions = endPositions;
        }
        this.colors = colors;
        this.positions = positions;
    }

    /**
     * 效果应用方法
     */
    public void apply(int[] range) {
        TextView viewCache = viewRef.get();
        if (viewCache == null) {
            VLogUtils.e("HorizontalPerTextColorGradientEffect", "Text has been recycled, do nothing.");
            reset();
            return;
        }
        // 从着色器池获取shader
        textSize = viewCache.getTextSize() * EffectConstants.TEXT_SIZE_RATIO;
        // The band width is the text size scaled by TEXT_SIZE_RATIO; it also becomes each span's
        // offsetStep and the forward starting offset in update.
        GradientShader shader = obtainShader(0, 0, textSize, 0, colors, positions, reversed);
        Spannable text = (Spannable) viewCache.getText();
        // 是否共存emoji，如果有则不处理
        boolean containsEmoji = EmojiDetector.containsEmoji(text.subSequence(range[0], range[1] + 1).toString());
        boolean containsControlChars = ControlCharFilter.containsControlChar(text.subSequence(range[0], range[1] + 1).toString());
        boolean shouldNotRender = containsEmoji || containsControlChars;
        if (!shouldNotRender) {
            PerTextColorSpan effect = new PerTextColorSpan(range, viewCache, shader, textSize, reversed);
            effects.add(effect);
            // update measures each span's elapsed time from this start time.
            effect.setStartTime(System.currentTimeMillis());
        }

        // 每次apply，状态都强制重置
        for (PerTextColorSpan span : effects) {
            // Clearing started makes each span read its band start from the layout again on its
            // next draw, since the new text may have changed the layout.
            span.resetStarted();
        }

        if (!effects.isEmpty()) {
            // lastEnd is the end index of the newest span, or the start of this range when no span
            // is active.
            lastEnd = effects.peekLast().getRange()[1];
        } else {
            lastEnd = range[0];
        }
        // 非emoji场景在范围上设置一个透明的基础Span
        if (!shouldNotRender) {
            // The base span gives the new range a colour of 0xffffff, whose alpha is zero.
            text.setSpan(baseColorSpan, range[0], range[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        for (Iterator<PerTextColorSpan> iterator = effects.iterator(); iterator.hasNext(); ) {
            PerTextColorSpan span = iterator.next();
            // A span starting past the end of the text means the text was replaced; reset recycles
            // every shader and empties the list.
            if (text.length() - 1 < span.getRange()[0]) {
                // 历史应用的效果已经失效了（现在展示的text文字和之前应用的效果已经不一致了）
                // 停止新的效果设置
                VLogUtils.e("HorizontalPerTextColorGradientEffect", "Text has been changed on animated, do not effect any more.");
                reset();
                return;
            }
            // Spans that are finished or start before minIndex are detached and their shaders go
            // back to the pool.
            if (span.isFinished() || span.getRange()[0] < minIndex) {
                text.removeSpan(span);
                iterator.remove();
                recycleShader(span.getShader());
                // 已完成的span去除
                continue;
            }
            // A span whose end runs past the text is dropped from the list and its shader
            // recycled.
            if (text.length() - 1 < span.getRange()[1]) {
                VLogUtils.w("HorizontalPerTextColorGradientEffect", "Text has been revoke for some reason, remove effect.");
                iterator.remove();
                recycleShader(span.getShader());
                continue;
            }
            // Calling setSpan on an attached span moves it, so each span stays on exactly its
            // inclusive range.
            text.setSpan(span, span.getRange()[0], span.getRange()[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * 作为Animator的animatorApply，这是一个被反复调用的动作
     */
    public void update(Spannable spannable, float progress) {
        TextView viewCache = viewRef.get();
        if (viewCache == null) {
            reset();
            return;
        }
        Iterator<PerTextColorSpan> iterator = effects.iterator();
        // 1. 获取VText的CharSequence
        CharSequence charSequence = viewCache.getText();
        if (charSequence instanceof Spannable) {
            Spannable viewText = (Spannable) charSequence;
            long now = System.currentTimeMillis();
            boolean colorChanged = false;
            // 进度到达200时，最后一个效果重新计时一次
            if (progress == 200f && !effects.isEmpty()) {
                // Clearing visible makes this restart happen only once for a given last span;
                // later calls with 200 find it false.
                PerTextColorSpan last = effects.getLast();
                if (last.isVisible()) {
                    last.setStartTime(now);
                    last.setVisible(false);
                }
            }
            // A changed text colour rebuilds the two colour stops; each live span receives them
            // below and applies them on its next draw.
            if (viewCache.getCurrentTextColor() != currentColor) {
                currentColor = viewCache.getCurrentTextColor();
                initColors();
                VLogUtils.i("HorizontalGeneratePerText", " notified text color changed");
                colorChanged = true;
            }
            // 2. 遍历所有的Span，移动CurrentOffset
            while (iterator.hasNext()) {
                PerTextColorSpan next = iterator.next();
                long elapsedTime = now - next.startTime;
                // Example: at 800 px/s, 250 ms gives 200 px; in forward mode with a 30 px band the
                // offset is 170, and at time zero the band lies wholly before the range start.
                float charOffset = speed * elapsedTime / 1000f;
                next.setCurrentOffset(charOffset + (reversed ? 0 : -textSize));
                // 判断是否失效了
                if (next.isFinished() || next.getRange()[1] > viewText.length() - 1) {
                    if (progress == 200f) {
                        iterator.remove();
                        viewText.removeSpan(next);
                        recycleShader(next.getShader());
                    }
                    continue;
                }
                // 3. 需要remove掉base Span
                if (progress == 200f) {
                    // At progress 200 the base span is removed once the loop reaches a live span.
                    if (viewText.getSpanStart(baseColorSpan) != -1) {
                        viewText.removeSpan(baseColorSpan);
                    }
                }
                if (colorChanged) {
                    next.setColorRange(colors);
                }
            }
        } else {
            VLogUtils.e("HorizontalPerTextColorGradientEffect", "Target view text type error, return directly with content : " + charSequence);
        }
    }

    /**
     * Detaches every span and the base span from the view's current text, then reset returns the
     * shaders to the pool.
     */
    public void clear(Spannable spannable) {
        TextView txtView = viewRef.get();
        if (txtView != null) {
            CharSequence text = txtView.getText();
            if (text instanceof Spannable) {
                for (PerTextColorSpan textColorSpan : effects) {
                    ((Spannable) text).removeSpan(textColorSpan);
                }
                ((Spannable) text).removeSpan(baseColorSpan);
            }
        }
        reset();
    }

    /**
     * 获取最后效果的最后一个位置
     */
    public int getLastEnd() {
        // Stays -1 until the first apply.
        return lastEnd;
    }

    /**
     * 判断当前TxtView是否非活跃
     */
    public boolean isIdle() {
        return effects.isEmpty();
    }

    public void reset() {
        // reset only recycles shaders and empties the list; clear detaches the spans from the text
        // before calling it.
        for (PerTextColorSpan span : effects) {
            recycleShader(span.getShader());
        }
        effects.clear();
    }

    public void setMinIndex(int minIndex) {
        // apply also drops spans that start before this index, on every call.
        this.minIndex = minIndex;
        TextView viewCache = viewRef.get();
        CharSequence text = viewCache != null ? viewCache.getText() : null;
        for (Iterator<PerTextColorSpan> iterator = effects.iterator(); iterator.hasNext(); ) {
            PerTextColorSpan value = iterator.next();
            // Ranges starting before the new minimum are dropped from the list and their spans
            // removed from the text.
            if (value.getRange()[0] < this.minIndex) {
                // When the view is gone the text is null, so the span only leaves the list and its
                // shader is recycled.
                if (text instanceof Spannable) {
                    ((Spannable) text).removeSpan(value);
                }
                iterator.remove();
                recycleShader(value.getShader());
            }
        }
    }

    /**
     * TxtView 按字取色效果的 span
     */
    public static class PerTextColorSpan extends CharacterStyle implements UpdateAppearance {

        /**
         * Stays -1 until apply sets the real start time.
         */
        private long startTime = -1;
        /**
         * Measured on the first draw; -1 means not yet measured.
         */
        private float measuredWidth = -1;
        private float currentOffset = 0;
        // 控制当前效果的着色器起止位置是否已经设置
        private boolean started = false;
        private float pendingOffset = 0;
        // 最后一个效果是否尚未重新计时
        private boolean visible = true;
        private final int[] range;
        private final WeakReference<TextView> viewRef;
        private final GradientShader shader;
        private final float offsetStep;
        private final boolean reverse;
        private final int durationMs;
        // 需要渐变的颜色范围
        private int[] colorRange;

        public PerTextColorSpan(int[] range, TextView target, GradientShader shader, float textSize, boolean reverse) {
            this.range = range;
            this.viewRef = new WeakReference<>(target);
            this.shader = shader;
            this.offsetStep = textSize;
            this.reverse = reverse;
            // durationMs is 500 per character plus the band width, so 4 characters with a 30 px
            // band give 2030; isFinished compares it directly with currentOffset.
            this.durationMs = (int) (500 * (range[1] - range[0] + 1) + offsetStep);
        }

        public int[] getRange() {
            return range;
        }

        public GradientShader getShader() {
            return shader;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * 判断当前效果是否已经完成
         */
        public boolean isFinished() {
            // Once the width is measured, forward spans finish when the offset passes the range
            // width and reversed spans when it passes width plus band; width 100 with a 30 px band
            // finishes past 100 or past 130.
            if (currentOffset > durationMs) {
                return true;
            }
            if (measuredWidth < 0) {
                return false;
            }
            return reverse ? currentOffset > measuredWidth + offsetStep : measuredWidth < currentOffset;
        }

        // 每次调用apply之后，都需要重置渐变区
        public void resetStarted() {
            started = false;
        }

        public void setVisible(final boolean visible) {
            this.visible = visible;
        }

        public void setStartTime(final long startTime) {
            this.startTime = startTime;
        }

        public void setColorRange(final int[] colorRange) {
            this.colorRange = colorRange;
        }

        public void setCurrentOffset(float offset) {
            currentOffset = offset;
        }

        /**
         * Span应用方法，正常应用
         */
        @Override
        public void updateDrawState(TextPaint tp) {
            if(viewRef.get()==null){
                return;
            }
            TextView target = viewRef.get();
            if (measuredWidth < 0) {
                // lazy to compute
                CharSequence text = target.getText();
                // Measured with the drawing paint over the inclusive range of the view's current
                // text.
                measuredWidth = tp.measureText(text, range[0], range[1] + 1);
            }
            Layout layout = target.getLayout();
            if (layout == null) {
                // 当前VText尚未进入Layout状态，无需渐变，直接返回
                return;
            }
            if (!started) {
                started = true;
                // The band starts at the x position of the range's first character and is
                // offsetStep pixels wide; it is computed again only after resetStarted.
                float startOffset = layout.getPrimaryHorizontal(range[0]);
                shader.setStartX(startOffset);
                shader.setEndX(startOffset + offsetStep);
            }
            // Reversed spans move the shader in the negative direction.
            shader.setOffset(currentOffset * (reverse ? -1 : 1));
            // 颜色变化后更新渐变色
            if (colorRange != null) {
                // New colours are applied once and then cleared, so later draws skip this step.
                shader.setColors(colorRange);
                colorRange = null;
            }
            // 将shader作为Span应用到tp上
            tp.setShader(shader);
        }
    }

}
