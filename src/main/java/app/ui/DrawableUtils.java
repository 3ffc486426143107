/*
 * Loads drawable resources and recolors them: one path tints the whole image with the refreshed
 * system color, the other tints two named layers with colors the caller passes in.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.vivo.aiaudiokit.R;

public class DrawableUtils {
    /**
     * 获取单调的drawable
     * @param resId 二调图标id
     * @return 染色后的图标
     */
    public static Drawable getTintedDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int color = ThemeColorUtils.refreshSystemColor(context);
        // SRC_IN keeps the icon's alpha shape and replaces its pixels with the single system
        // color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }


    /**
     * 快速获取两种颜色的系统色组成的drawable图形
     * @param resId 图形资源ID,需先配置有双inner&outer图层的vector drawable
     * @param fg    关键路径的颜色
     * @param bg    配色路径的颜色
     */
    public static Drawable getTwoToneDrawable(Context context, int resId, int fg, int bg) {
        // The resource must inflate to a LayerDrawable with layers whose ids are outer and inner;
        // otherwise the cast throws, or a missing layer is null and setTint throws.
        LayerDrawable drawable = (LayerDrawable) context.getResources().getDrawable(resId);
        Drawable outer = drawable.findDrawableByLayerId(R.id.outer);
        Drawable inner = drawable.findDrawableByLayerId(R.id.inner);
        outer.setTint(fg);
        inner.setTint(bg);
        return drawable;
    }
}
