/*
 * Static helpers for the search card: a reflective switch on a TextView, margin, radius and
 * text-height measurement, click debouncing, and a view blur. The methods do not depend on each
 * other. The exception is isFastClick, which keeps one static timestamp shared by every caller.
 * Radius scaling and logging go through the core utility classes.
 */
package com.torviria.widget.searchcard;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;

/**
 * @Description :  搜索卡片 辅助类
 * @PackageName : com.torviria.widget.searchcard
 */
public class SearchCardUtils {

    /**
     * 上次点击时间
     */
    private static long lastClickTime;

    /**
     * 通过反射调用 TextView 的 setEnableFLayout(false)
     *
     * @param mComponentTextView 目标 textView
     */
    public static void disableFLayout(TextView mComponentTextView) {

        // The method is looked up on TextView itself with getDeclaredMethod, so a missing method,
        // an access failure or an exception thrown by the call only logs the failure message.
        try {
            Class<?>[] types = new Class[]{
                    boolean.class
            };
            Method method = TextView.class.getDeclaredMethod("setEnableFLayout", types);
            method.setAccessible(true);
            method.invoke(mComponentTextView, false);
            VLogUtils.i("VSearchCardUtils", "disableFLayout successfully");
        } catch (Exception ex) {
            VLogUtils.i("VSearchCardUtils", "disableFLayout failed");
        }
    }

    /**
     * 获取View控件的上边距
     *
     * @param view 需要获取上边距的控件
     * @return 控件的上边距
     */
    public static int getTopMargin(View view) {

        // The cast assumes MarginLayoutParams, so other params types throw ClassCastException, and
        // a view that has no params yet throws NullPointerException.
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }


    /**
     * 根据传入的控件context获取控件且此控件圆角需要跟随系统圆角或者不跟随系统圆角
     *
     * @param context 组件的上下文
     * @param flag    组件是否跟随系统圆角
     * @return 返回控件的圆角值
     */
    public static int getRadius(Context context, boolean flag) {
        // With flag true the level comes from the system setting, otherwise level 1 is used. The
        // multiplier for that level scales the reference radius dimension and the product is
        // rounded, so a 1.5 multiplier on a 16 px dimension gives 24.
        int systemIconRadiusLevel = 0;
        if (flag) {
            systemIconRadiusLevel = VThemeIconUtils.getSystemFilletLevel();
        } else {
            systemIconRadiusLevel = 1;
        }
        float multiplier = VThemeIconUtils.getFilletMultiply(systemIconRadiusLevel);
        return Math.round(multiplier * VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vsearch_card_reference_radius_rom16_0));
    }

    /**
     * Lays the text out with the view's paint, line spacing and font padding at the given width
     * and returns the total height in pixels, without changing the view.
     */
    public static int measureTextHeight(TextView textView, CharSequence text, int width) {
        return new StaticLayout(text, textView.getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(), textView.getIncludeFontPadding()).getHeight();
    }

    /**
     * A duration of -1 means the 2000 ms default. The last-click time is updated only when a click
     * passes, so repeated fast taps do not extend the window. With the last pass at 10000, a tap
     * at 11500 returns true, and one at 12100 returns false and becomes the new reference.
     * Math.abs also lets a clock that moved backwards by more than the duration count as a pass.
     */
    public static boolean isFastClick(long duration) {

        if (duration == -1) {
            duration = 2000;
        }
        long currentClickTime = System.currentTimeMillis();
        VLogUtils.i("VSearchCardUtils", "currentClickTime = " + currentClickTime + ",lastClickTime = " + lastClickTime + ",clickDelay = " + duration);
        if (Math.abs(currentClickTime - lastClickTime) > duration) {
            lastClickTime = currentClickTime;
            return false;
        }

        return true;
    }

    /**
     * The blur is set only on API level S and above, so on older versions the call does nothing.
     * Any exception from creating or setting the effect is caught and ignored.
     */
    public static void applyBlur(View target, float sigmaX, float sigmaY, Shader.TileMode style) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RenderEffect blurEffect = RenderEffect
                        .createBlurEffect(sigmaX, sigmaY, style);
                target.setRenderEffect(blurEffect);
            }
        } catch (Exception e) {
        }
    }

}
