/*
 * A mutable set of public style and state fields for a widget, with pixel sizes derived from dp
 * values of the given Context at construction. Callers read and write the fields directly;
 * copyFrom overwrites this instance with another's values and returns it for chaining.
 */
package ui.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * 配置样式 Model
 */
public class StyleConfig {
    public Context context;//上下文
    public int mode = 0;//显示模式
    public float maxValue = 100;//最大值
    public float startValue = 0;
    /**当前完成进度*/
    public float endValue = 0;
    /**是否选中*/
    public boolean checked = false;
    /**是否按压*/
    public boolean pressed = false;
    /**默认描边宽度*/
    public int strokeWidth;
    /**边框宽度*/
    public int borderWidth;
    /**背景填充颜色*/
    public int trackColor = Color.parseColor("#D7D7D7");
    /**前景进度条颜色*/
    public int accentColor = Color.parseColor("#FF4081");
    /**是否启用*/
    public boolean enabled = true;
    /**数量*/
    public int count = 5;
    /**步长*/
    public int step = 1;
    /**内边距*/
    public int padding;
    /**指示点颜色*/
    public int thumbColor = Color.parseColor("#FF4081");
    /**是否聚焦*/
    public boolean focused = false;
    /**是否可见*/
    public boolean visible = false;
    /**背景图*/
    public Drawable background = null;
    /**高亮颜色*/
    public int highlightColor = Color.parseColor("#FF4081");
    /**文本大小*/
    public int textSize;
    /**前景图标*/
    public Drawable foreground = null;
    /**是否动画*/
    public boolean animated = false;
    /**是否可以点击*/
    public boolean clickable = false;
    /**是否需要重新描画*/
    public boolean dirty = false;
    /**图标大小*/
    public int iconSize;

    /**
     * Sizes are converted from dp once, using the display density at construction; at density 2.0,
     * for example, padding of 10dp becomes 20px and textSize of 14dp becomes 28px. Later density
     * changes do not update them.
     */
    public StyleConfig(Context context) {
        this.context = context;
        strokeWidth = dpToPx(context, 2);
        borderWidth = dpToPx(context, 2);
        padding = dpToPx(context, 10);
        textSize = dpToPx(context, 14);
        iconSize = dpToPx(context, 16);
    }

    /**dp转px*/
    static int dpToPx(Context context, float dp) {
        // applyDimension returns a float and the cast truncates toward zero; 2dp at density 1.5
        // gives exactly 3, but 14dp at 1.75 gives 24.5, which becomes 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Assigns field by field and returns this; dirty and iconSize keep this instance's own values,
     * and the Drawables and Context are shared by reference, not duplicated.
     */
    public StyleConfig copyFrom(StyleConfig config) {
        context = config.context;
        mode = config.mode;
        maxValue = config.maxValue;
        startValue = config.startValue;
        endValue = config.endValue;
        checked = config.checked;
        pressed = config.pressed;
        strokeWidth = config.strokeWidth;
        borderWidth = config.borderWidth;
        trackColor = config.trackColor;
        accentColor = config.accentColor;
        enabled = config.enabled;
        count = config.count;
        step = config.step;
        padding = config.padding;
        thumbColor = config.thumbColor;
        focused = config.focused;
        visible = config.visible;
        background = config.background;
        highlightColor = config.highlightColor;
        textSize = config.textSize;
        foreground = config.foreground;
        animated = config.animated;
        clickable = config.clickable;
        return this;
    }
}
