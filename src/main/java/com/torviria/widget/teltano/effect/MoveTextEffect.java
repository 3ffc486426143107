/*
 * Sweeps a moving gradient across an inclusive character range of a TextView, either horizontally
 * or vertically, forward or reversed, with handling for right-to-left text. create detects the
 * text direction. The constructor measures the layout, picks a shader, works out the sweep
 * distance and the total run time from the speed, and wraps the shader in one ShaderSpan. On each
 * frame the caller sets elapsedTime and calls apply, which turns the elapsed time into a
 * translation on that span and reattaches it. A progress of -1 paints the range in the background
 * colour, and a progress above 1 drives the shader's shift instead.
 */
package com.torviria.widget.teltano.effect;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VLogUtils;
import constants.EffectConstants;
import segment.LineSpan;
import segment.TextSegmenter;
import shader.StepGradientShader;
import shader.VerticalScanShader;
import app.util4.BidiUtils;
import app.util4.ColorBlender;

import java.util.List;

/**
 * 扫描效果
 * 
 * <p>功能：创建文字的扫描动画效果
 * - 支持线性渐变和阶梯渐变两种模式
 * - 支持水平和垂直两种扫描方式
 * - 支持正向和反向两种扫描方向
 */
public class MoveTextEffect {

    // 移动偏移量
    private float offset = 0;
    // 扫描方向：false=正向，true=反向
    private final boolean reversed;
    // 渐变着色器
    private Shader shader;
    // 纵向移动效果
    private final boolean vertical;
    // 布局宽度
    private float layoutWidth;
    // 布局尺寸
    private float layoutHeight;
    // 已经过的时间（毫秒）
    private long elapsedTime;
    // 扫描速度
    private final long duration;
    // 渐变着色器长度
    private float shaderLength;
    // 起始段比例
    private final float startRatio = 1f / 3;
    // 结束段比例
    private final float endRatio = 1f / 3;
    // 最大宽度限制
    private final float maxWidth = 1200f;
    // 效果开始前的延时
    private long delay;
    // 是否rtl场景，rtl场景的特殊处理
    private final boolean rtl;
    // 效果应用的范围
    private int[] spanRange;
    // 动画总时长
    private long costTime;
    /**
     * One span instance serves every apply call; its offset, shift and solid flag are changed
     * before each reattachment.
     */
    private ShaderSpan shaderSpan;

    /**
     * 构造函数 - 创建扫描效果
     * 
     * @param spanRange 文本范围 [start, end]
     * @param target 目标TextView
     * @param colors 渐变颜色数组
     * @param color 起始颜色
     * @param bgColor 背景颜色
     * @param vertical 是否垂直方向
     * @param reversed 是否反向
     * @param speed 动画速度
     * @param delayTime 延迟时间
     * @param paddingLeftRight 内边距
     * @param isRTL 是否RTL
     */
    private MoveTextEffect(
        int[] spanRange,
        @NonNull TextView target,
        @NonNull int[] colors,
        @ColorInt int color,
        @ColorInt int bgColor,
        boolean vertical,
        boolean reversed,
        long speed,
        long delayTime,
        int[] paddingLeftRight,
        boolean isRTL
    ) {
        this.spanRange = spanRange;
        this.vertical = vertical;
        this.reversed = reversed;
        this.duration = speed;
        this.delay = delayTime;
        this.rtl = isRTL;
        Layout layout = target.getLayout();
        // rtl is assigned just above because measureWidth reads it.
        layoutWidth = measureWidth(target, layout);
        int dy = 0;
        int dx = 0;
        // The line spans give the first line's top for vertical sweeps and each line's width for
        // horizontal ones.
        List<LineSpan> linesSpan = TextSegmenter.getLineSpans(spanRange, layout);
        if (vertical) {
            layoutHeight = layout.getHeight();
            dy = linesSpan.get(0).getTop() + paddingLeftRight[1];
        } else {
            // In horizontal mode layoutHeight holds the widest line of the range, which is the
            // horizontal distance the sweep must cover.
            for (int i = 0; i < linesSpan.size(); i++) {
                LineSpan lineSpan = linesSpan.get(i);
                if (layoutHeight < lineSpan.getWidth()) {
                    layoutHeight = lineSpan.getWidth();
                }
            }
            // 起始水平偏移
            dx = isRTL ? (int)(layoutHeight + paddingLeftRight[0]) : paddingLeftRight[0];
        }
        // 需要在设置layoutHeight后初始化
        shader = chooseShader(colors, color, bgColor, layout, dx, dy, vertical, reversed);

        // 计算总共需要移动的距离
        float distance = 0;
        // chooseShader has already set shaderLength, and also offset, which is nonzero (-dy) only
        // for the vertical scan shader. In RTL an extent of 1,000,000 or more is replaced by the
        // measured width. The run time is distance divided by speed, in seconds, so 900 px at 600
        // px/s gives 1500 ms, plus the delay when reversed.
        if (isRTL) {
            // RTL：布局尺寸过大时使用测量宽度
            distance = shaderLength + offset + (layoutHeight < 1000 * 1000 ? layoutHeight : layoutWidth);
        } else {
            // 布局尺寸+扫描宽度+偏移
            distance = layoutHeight + shaderLength + offset;
        }

        // 计算动画总时长
        if (reversed) {
            // 反向扫描：包含延迟时间
            this.costTime = (long)((distance / duration) * 1000) + delay;
        } else {
            // 正向扫描：不包含延迟时间
            this.costTime = (long)((distance / duration) * 1000);
        }

        // A null matrix is how ShaderSpan recognises a VerticalScanShader; only vertical mode
        // creates that shader, so horizontal modes always get a matrix.
        Matrix matrix = null;
        // chooseShader中vertical && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU 的条件下，new 了一个 VerticalScanShader 对象
        // 因此这个地方需要做下判断，只有在shader不是VerticalScanShader类型的时候才new Matrix()
        if(!(shader instanceof VerticalScanShader)){
            matrix = new Matrix();
            shader.setLocalMatrix(matrix);
        }
        shaderSpan = new ShaderSpan(shader, matrix, vertical, reversed, bgColor);

        VLogUtils.i("applyEffect mSizeLayout:" + layoutHeight + " mSizeShader:" + shaderLength + " mCostTime:" + costTime);
    }

    /**
     * 创建渐变着色器
     * 
     * @param colors 渐变颜色数组
     * @param color 起始颜色
     * @param bgColor 背景颜色
     * @param textColor 文字颜色
     * @param dx 水平偏移
     * @param dy 垂直偏移
     * @param reversed 是否反向
     * @param vertical 是否垂直方向
     * @return 渐变着色器
     */
    private Shader createShader(@NonNull int[] colors, @ColorInt int color, @ColorInt int bgColor, int textColor,
                                int dx, int dy, boolean reversed, boolean vertical) {
        // 每一个段的步长
        float step = 1f / (colors.length + 1);
        // The colour array holds the palette plus two leading entries and one trailing entry in
        // reversed mode, or one leading entry and two trailing entries in forward mode.
        float[] fractions = new float[colors.length  + 3];
        int[] step_colors = new int[colors.length  + 3];
        if(reversed) {
            int offset = 0;
            fractions[offset] = 0;
            step_colors[offset] = bgColor;
            offset++;
            // 起点和终点相同颜色
            fractions[offset] = 0 + startRatio * step;
            step_colors[offset] = color;
            offset++;
            fractions[offset] = fractions[offset - 1] + startRatio * step;

            // The palette is copied in order from index 2; with three colours the result is
            // background, start colour, c0, c1, c2, background. In horizontal mode each palette
            // colour is also blended.
            for (int i = offset; i < colors.length + offset; i++) {
                step_colors[i] = colors[i - offset];
                if(!vertical) {
                    // 水平方向：与灰色混合
                    step_colors[i] = ColorBlender.blend(step_colors[i], -6447715, 0.2f);
                }
                fractions[i + 1] = fractions[i] + step;
            }

            step_colors[colors.length + offset] = bgColor;
        } else {
            // 起点颜色
            fractions[0] = 0;
            step_colors[0] = textColor;

            fractions[1] = 0 + startRatio * step;
            for (int i = 1; i < colors.length + 1; i++) {
                // Forward mode copies the palette in reverse order after the text colour; with
                // three colours the result is text colour, c2, c1, c0, then the two trailing
                // entries.
                step_colors[i] = colors[colors.length - (i - 1) - 1];
                fractions[i + 1] = fractions[i] + step;
            }

            // 终点颜色处理
            step_colors[colors.length + 1] = 0xFFFFFF;
            // 0xFFFFFF and 0 both have zero alpha, so the forward gradient ends in transparency.
            fractions[colors.length + 2] = fractions[colors.length + 1] + endRatio * step;
            step_colors[colors.length + 2] = 0;
        }
        if (vertical) {
            // Stop positions come from fixed tables for each mode; LinearGradient requires them to
            // have as many entries as the colour array, that is colors.length + 3.
            float[] ratios = reversed ? EffectConstants.VERTICAL_REVERSED_POSITIONS : EffectConstants.VERTICAL_POSITIONS;
            return new LinearGradient(0, dy, 0, dy + shaderLength, step_colors, ratios, Shader.TileMode.CLAMP);
        } else {
            if(reversed){
                float[] ratios = EffectConstants.STEP_POSITIONS;
                // In RTL the end point lies shaderLength to the left of dx, so the gradient runs
                // leftward from the right edge. ShaderSpan later casts this step shader because
                // scaled is passed as reversed.
                return new StepGradientShader(dx, 0, dx + shaderLength * ((rtl)? -1 : 1), 0, step_colors, ratios, Shader.TileMode.CLAMP);
            }else {
                float[] ratios = EffectConstants.LINEAR_POSITIONS;
                return new LinearGradient(dx, 0, dx + shaderLength * ((rtl)? -1 : 1), 0, step_colors, ratios, Shader.TileMode.CLAMP);
            }
        }
    }

    /**
     * 选择着色器
     * 
     * @param colors 渐变颜色数组
     * @param color 起始颜色
     * @param bgColor 背景颜色
     * @param layout 文本布局
     * @param dx 水平偏移
     * @param dy 垂直偏移
     * @param vertical 是否垂直方向
     * @param reversed 是否反向
     * @return 渐变着色器
     */
    private Shader chooseShader(int[] colors, int color, int bgColor, Layout layout, int dx, int dy,
                                boolean vertical, boolean reversed) {
        Shader result;
        // From API 33 vertical mode uses a VerticalScanShader sized by the layout width and the
        // fixed vertical length; offset becomes -dy, so the sweep distance and the starting offset
        // account for the first line's top.
        if (vertical && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int width = layout.getWidth();
            shaderLength = maxWidth;
            shaderLength = EffectConstants.VERTICAL_SHADER_LENGTH;
            float[] radius = new float[] {width, shaderLength};
            float centerX = EffectConstants.CENTER_X;
            float centerY =  EffectConstants.CENTER_Y;
            offset = -dy;
            result = new VerticalScanShader(radius, centerX, centerY, color, 1.0F, reversed);
        } else {
            // The forward lead-in colour is the layout paint's current colour; shaderLength ends
            // as the fixed vertical or horizontal length.
            int textColor = layout.getPaint().getColor();
            shaderLength = layoutHeight / ((1f / (colors.length + 1)) * colors.length);
            shaderLength = vertical ? EffectConstants.VERTICAL_SHADER_LENGTH : EffectConstants.HORIZONTAL_SHADER_LENGTH;
            result = createShader(colors, color, bgColor, textColor, dx, dy, reversed, vertical);
        }
        return result;
    }

    /**
     * 创建MoveTextEffect实例
     * 
     * @param spanRange 文本范围
     * @param target 目标TextView
     * @param colors 渐变颜色数组
     * @param color 起始颜色
     * @param bgColor 背景颜色
     * @param vertical 是否垂直方向
     * @param reversed 是否反向
     * @param speed 动画速度
     * @param defaultAnimDelay 默认动画延时
     * @param paddingLeftRight 内边距
     * @return MoveTextEffect实例
     */
    public static MoveTextEffect create(@NonNull int[] spanRange, @NonNull TextView target, @NonNull int[] colors,
                                   @ColorInt int color, @ColorInt int bgColor, boolean vertical, boolean reversed,
                                   long speed, long defaultAnimDelay, int[] paddingLeftRight) {
        boolean isRtl = BidiUtils.isRtl(target);
        return new MoveTextEffect(spanRange, target, colors, color, bgColor, vertical, reversed, speed, defaultAnimDelay, paddingLeftRight, isRtl);
    }

    /**
     * 测量文本宽度
     * 
     * @param target 目标TextView
     * @param layout 文本布局
     * @return 文本宽度
     */
    private float measureWidth(@NonNull TextView target, Layout layout) {
        float width;
        if (!rtl) {
            width = layout.getWidth();
        } else {
            // Only RTL layouts wider than 1,000,000 px fall back to the smaller of the first
            // line's width and the measured width of the whole text.
            if(layout.getWidth() > 1000 * 1000) {
                // 最大有问题的时候使用替代方案
                width = Math.min(layout.getLineWidth(0), target.getPaint().measureText(target.getText().toString()));
            } else {
                width = layout.getWidth();
            }
        }
        return width;
    }

    /**
     * 清除指定范围的Span
     */
    private  <T> void cleanSpans(Spannable spannable,int[] spanRange, Class<T> clazz) {
        // Every span of the given class that overlaps the range is removed, whichever instance
        // attached it.
        Object[] spans = spannable.getSpans(spanRange[0], spanRange[1], clazz);
        for (Object span : spans) {
            spannable.removeSpan(span);
        }
    }

    /**
     * 应用扫描效果
     * 
     * @param spannable 可编辑的Span文本
     * @param progress 进度值（-1表示隐藏，大于1时设置偏移进度）
     */
    public void apply(@NonNull Spannable spannable, float progress) {
        // Because the span is shared, this clears a solid flag left set by an earlier -1 call
        // whenever progress is not -1.
        shaderSpan.setSolid(progress == -1f);
        if (progress ==  -1f) {
            // hide text;
            shaderSpan.setSolid(true);
            spannable.setSpan(shaderSpan, spanRange[0], spanRange[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (progress > 1) {
            // Above 1 only the shift changes (1.4 gives 0.4) and the offset keeps its last value;
            // the vertical scan shader and the reversed horizontal step shader read the shift.
            shaderSpan.setShift(progress - 1f);
            spannable.setSpan(shaderSpan, spanRange[0], spanRange[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // 根据扫描方向和RTL状态设置动画偏移
            if (vertical) {
                // The distance travelled is elapsedTime * speed / 1000, so 500 ms at 600 px/s
                // gives 300 px. Reversed vertical sweeps start at the layout height and move up;
                // forward ones start shaderLength plus offset above and move down.
                if (reversed) {
                    // 垂直向上扫描
                    shaderSpan.setOffset(layoutHeight -
                            (elapsedTime * duration / 1000f));
                } else {
                    // 垂直向下扫描
                    shaderSpan.setOffset(-shaderLength - offset +
                            (elapsedTime * duration / 1000f));
                }
            } else {
                // Non-RTL reversed sweeps start at the widest line's width and move left. RTL
                // reversed sweeps start at minus that extent, or minus the measured width for
                // extents of 1,000,000 or more, and move right.
                if (reversed) {
                    if (!rtl) {
                        // 从右到左扫描
                        shaderSpan.setOffset(layoutHeight -
                                (elapsedTime * duration / 1000f));
                    } else {
                        // RTL模式从左到右
                        float tempLayout = layoutHeight > 1000 * 1000 ? layoutWidth : layoutHeight;
                        shaderSpan.setOffset(-tempLayout +
                                (elapsedTime * duration / 1000f));
                    }
                } else {
                    // Forward non-RTL sweeps start one shaderLength to the left so the band enters
                    // from the left; RTL sweeps start shaderLength to the right and move left,
                    // matching the gradient built leftward from dx.
                    if (!rtl) {
                        // 从左到右扫描
                        shaderSpan.setOffset(-shaderLength +
                                (elapsedTime * duration / 1000f));
                    } else {
                        // RTL模式从右到左
                        shaderSpan.setOffset(shaderLength -
                                (elapsedTime * duration / 1000f));
                    }
                }
            }

            // 设置Span到指定范围
            spannable.setSpan(shaderSpan, spanRange[0], spanRange[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void remove(@NonNull Spannable spannable) {
        cleanSpans(spannable, spanRange, ShaderSpan.class);
    }

    public long getCostTime() {
        // Run time in milliseconds from the constructor; it includes the delay only for reversed
        // sweeps.
        return costTime;
    }

    public void setElapsedTime(long elapsedTime){
        this.elapsedTime = elapsedTime;
    }

    /**
     * 扫描效果的Span实现
     * 
     * <p>功能：自定义CharacterStyle来实现扫描效果
     * - 支持线性渐变和阶梯渐变
     * - 支持垂直和水平两种模式
     */
    public static class ShaderSpan extends CharacterStyle implements UpdateAppearance  {
        // 渐变着色器
        private Shader shader;
        // 移动偏移量
        private float offset = 0;
        // 进度偏移量
        private float shift = 0;
        // 着色器变换矩阵
        @Nullable
        private final Matrix matrix;
        // 垂直模式标识
        private final boolean vertical;
        // 阶梯渐变标识
        private final boolean scaled;
        // 背景颜色
        private int color;

        // 是否使用纯色绘制
        private boolean solid = false;

        /**
         * 构造函数
         * 
         * @param shader 着色器
         * @param matrix 变换矩阵
         * @param vertical 是否垂直模式
         * @param scaled 是否阶梯渐变
         * @param color 背景颜色
         */
        public ShaderSpan(Shader shader, @Nullable Matrix matrix, boolean vertical, boolean scaled, @ColorInt int color) {
            this.shader = shader;
            this.matrix = matrix;
            this.vertical = vertical;
            // scaled receives the reversed flag; in horizontal mode it marks the shader as a
            // StepGradientShader.
            this.scaled = scaled;
            this.color = color;
        }

        /**
         * 设置进度
         * @param seek  当前进度
         */
        public void setShift(final float seek) {
            shift = seek;
        }

        public void setSolid(boolean solid) {
            this.solid = solid;
        }

        public void setOffset(final float offset) {
            this.offset = offset;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Solid mode drops any shader and paints the background colour, which is how progress
            // -1 hides the range.
            if(solid){
                tp.setShader(null);
                tp.setColor(color);
                return;
            }
            Shader shaderTmp = shader;
            if (vertical) {
                if (matrix == null) {
                    VerticalScanShader scanShader = ((VerticalScanShader) shaderTmp);
                    scanShader.setShift(shift);
                    // Adding tp.baselineShift keeps the scan aligned with text that another span
                    // has shifted.
                    scanShader.setOffset(offset + tp.baselineShift);
                } else {
                    matrix.setTranslate(0, offset + tp.baselineShift);
                    shaderTmp.setLocalMatrix(matrix);
                }
            } else {
                if (scaled) {
                    StepGradientShader stepShader = (StepGradientShader) shaderTmp;
                    // The step shader returns a derived shader for the current shift, and the
                    // translation below goes onto that returned shader.
                    shaderTmp = stepShader.getShader(shift);
                }
                // matrix is present here, since only vertical mode can hold a VerticalScanShader.
                matrix.setTranslate(offset, 0);
                shaderTmp.setLocalMatrix(matrix);
            }
            // Paint alpha scales the shader output, so the paint is made opaque white to show the
            // gradient colours unchanged.
            tp.setColor(0xFFFFFFFF);
            tp.setAlpha(255);
            tp.setShader(shaderTmp);
        }
    }
}
