/*
 * Holds a process-wide palette in static fields and keeps the theming widget library in step with
 * it. refreshSystemColor passes a callback to VThemeIconUtils.setSystemColorOS4; whichever method
 * is invoked fills the fields for the current mode, then calls applyThemeColors to push the
 * primary colour and fixed widget colours to the library. Only the two dynamic-colour callbacks
 * set the neutral shades; the others change primaryColor alone, so background, page and dialog
 * colours keep earlier values, -1 until first filled. getBackgroundColor and getSecondaryColor
 * refresh before reading. The other getters and the apply methods read whatever the last refresh
 * left and skip work while their colour is -1.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.util.HashMap;

public class ThemeColorUtils {

    /**
     * Starts as a colour resource id, not a colour value; it holds a colour only once a refresh
     * callback has run.
     */
    public static int primaryColor = R.color.os4_main_color;
    /**
     * -1 marks a colour not yet supplied by a dynamic-colour callback; the apply methods test for
     * it.
     */
    public static int backgroundColor = -1;
    private static int secondaryColor = -1;

    private static int surfaceColor = -1;
    public static int pageColor = -1;
    public static int dialogColor = -1;
    public static int highlightColor = -1;

    public static int getBackgroundColor(Context context) {
        refreshSystemColor(context);
        return backgroundColor;
    }

    public static int getDialogColor() {
        return dialogColor;
    }

    public static int getHighlightColor() {
        return highlightColor;
    }

    public static boolean shouldApplySystemColor(Context context) {
        // True on either route: an overseas build with the overlay enabled, or a system at least
        // version 14 per OsVersionUtils with system colour mode on.
        return (OverseasUtils.isOverseas() && MaterialYouUtils.isMaterialYouOverlayEnabled(context)) ||
                (OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable(context));
    }

    /**
     * 更新页面颜色
     */
    public static int refreshSystemColor(Context context) {
        // The follow flag passed in is true only when following the system colour and the overlay
        // is enabled. The return value is primaryColor as it stands when setSystemColorOS4
        // returns.
        VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor() && MaterialYouUtils.isMaterialYouOverlayEnabled(context), new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                ThemeColorUtils.primaryColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                // Day palette: neutral index 99 for the background, index 95 shared by surface,
                // page and dialog, and primary index 100 for highlight.
                ThemeColorUtils.backgroundColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
                ThemeColorUtils.secondaryColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_60);

                ThemeColorUtils.surfaceColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
                ThemeColorUtils.pageColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
                ThemeColorUtils.dialogColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
                ThemeColorUtils.highlightColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100);

                applyThemeColors(primaryColor, context);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                Logger.debugTagged("SR/GetSystemColor", "setMyDynamicColorNightMode");

                ThemeColorUtils.primaryColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                // Night palette: neutral index 0 for background and page, 10 for surface, 20 for
                // dialog, and primary index 80; secondary stays at neutral index 60 in both modes.
                ThemeColorUtils.backgroundColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_0);
                ThemeColorUtils.secondaryColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_60);

                ThemeColorUtils.surfaceColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                ThemeColorUtils.pageColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_0);
                ThemeColorUtils.dialogColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_20);
                ThemeColorUtils.highlightColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);

                applyThemeColors(primaryColor, context);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                // Takes entry 2 of the colour array supplied by the library, so the array must
                // have at least three entries.
                ThemeColorUtils.primaryColor = colors[2];
                applyThemeColors(primaryColor, context);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                //黑色主题深浅色的适配
                ThemeColorUtils.primaryColor = VThemeIconUtils.isBlackSystemColor(colors) ? colors[3] : colors[2];
                // When isBlackSystemColor selects entry 3, the array needs at least four entries.
                applyThemeColors(primaryColor, context);
            }

            @Override
            public void setSystemColorRom13AndLess(float currentSystemBackgroundAlpha) {
                //旧版本的取色方式
                ThemeColorUtils.primaryColor = VThemeIconUtils.getSystemPrimaryColor();
                applyThemeColors(primaryColor, context);
            }

            @Override
            public void setViewDefaultColor() {
                // Falls back to the app's own main colour resource, resolved with a null theme.
                ThemeColorUtils.primaryColor = context.getResources().getColor(R.color.os4_main_color, null);
                applyThemeColors(primaryColor, context);
            }
        });
        return primaryColor;
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes) {
        // Creates a fresh vector drawable on each call and tints it with the current primaryColor,
        // so refreshSystemColor should run first; null is returned when the resource cannot be
        // inflated as a vector.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme());
        if (drawable != null) {
            drawable.setTint(primaryColor);
        }
        return drawable;
    }



    public static int getSurfaceColor() {
        return surfaceColor;
    }

    public static int getSecondaryColor(Context context) {
        refreshSystemColor(context);
        return secondaryColor;
    }


    private static void applyThemeColors(int primaryColor, Context context) {
        // A new map is built on each call. Its entries use fixed app colour resources, not the
        // primaryColor argument, which goes only to setThemeMainColor.
        HashMap<String, Integer> colorsMap = new HashMap<>();
        //设置checkbox的背景
        colorsMap.put("torviria.checkbox.background_color",
                context.getColor(R.color.os4_main_color));
        //设置radiobutton背景的亮色
        colorsMap.put("torviria.radiobutton.background_color",
                context.getColor(R.color.vradio_button_color));
        //设置progress的背景
        colorsMap.put("torviria.progressbar.horizontal_color",
                context.getColor(R.color.os4_main_color));
        //设置moveboolbutton的背景渐变结束色
        colorsMap.put("torviria.moveboolbutton.bg_endColor",
                context.getColor(R.color.os5_moveboolbutton_bg_endcolor));
        //设置moveboolbutton 圆环的渐变结束色
        colorsMap.put("torviria.moveboolbutton.ring_endColor",
                context.getColor(R.color.os4_main_color));


        //取色按钮部分颜色
        colorsMap.put("torviria_vsmartrefresh_center_button_color",
                context.getColor(R.color.os4_main_color));

        VThemeIconUtils.setThemeColorList(colorsMap, true);

        //设置主题色
        VThemeIconUtils.setThemeMainColor(primaryColor, false);
    }


    public static void applyActivityBackground(Context context, Activity activity, View pageView, VToolbar toolbar) {
        // Gated by shouldApplySystemColor on context, while the window changes use activity. The
        // page colour paints the view, both system bars and the toolbar background.
        if (shouldApplySystemColor(context)) {
            if (ThemeColorUtils.pageColor != -1) {
                if (null != pageView) {
                    pageView.setBackgroundColor(ThemeColorUtils.pageColor);
                }

                if (null != activity) {
                    Logger.info("SR/GetSystemColor", "setActivityBackgroundColor:" + ThemeColorUtils.pageColor);
                    activity.getWindow().setNavigationBarColor(ThemeColorUtils.pageColor);
                    activity.getWindow().setStatusBarColor(ThemeColorUtils.pageColor);
                }
                if (toolbar != null) {
                    toolbar.setCustomVToolBarBackground(new ColorDrawable(ThemeColorUtils.pageColor));
                }
            }
        }
    }



    public static void applyBackgroundColor(Activity activity, View view){
        // Uses a narrower gate than shouldApplySystemColor: the same follow-and-overlay test that
        // refreshSystemColor passes to the library.
        if (VThemeIconUtils.getFollowSystemColor() && MaterialYouUtils.isMaterialYouOverlayEnabled(activity)) {
            if (ThemeColorUtils.backgroundColor != -1) {
                if (null != view) {
                    view.setBackgroundColor(ThemeColorUtils.backgroundColor);
                }

                if (null != activity) {
                    Logger.debugTagged("SR/GetSystemColor", "setBackgroundColor:" + ThemeColorUtils.backgroundColor);
                    activity.getWindow().setNavigationBarColor(ThemeColorUtils.backgroundColor);
                    activity.getWindow().setStatusBarColor(ThemeColorUtils.backgroundColor);
                }
            }
        }
    }

    /**
     * 保持和系统取色背景颜色一致
     */
    public static void applyWindowBarColors(Activity activity) {
        // No mode check here; NavigationBarUtils.setNavigationBarColorFit checks
        // shouldApplySystemColor before calling.
        if (activity != null && backgroundColor != -1) {
            activity.getWindow().setNavigationBarColor(backgroundColor);
            activity.getWindow().setStatusBarColor(backgroundColor);
        }
    }

    /**
     * 设置控件的背景色
     */
    public static void applyViewBackground(Context context, View view) {
        // Only the view is painted; unlike applyBackgroundColor, the window bars are left
        // untouched.
        if (VThemeIconUtils.getFollowSystemColor() && MaterialYouUtils.isMaterialYouOverlayEnabled(context) && view != null) {
            if (backgroundColor != -1) {
                view.setBackgroundColor(backgroundColor);
            }
        }
    }
}
