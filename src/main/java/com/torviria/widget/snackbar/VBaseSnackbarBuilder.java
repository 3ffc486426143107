/*
 * Builds, styles and shows a bottom snackbar on top of VSnackbarInternal. The constructor stores
 * the message, duration and anchor, and remaps the context when no global theme is applied.
 * build() creates the snackbar, looks up its text and action views, loads per-style colors and a
 * first corner radius, and pins the view bottom-center with a margin. show() recomputes the radius
 * and then applies colors, blur and text sizes and weights before showing. Colors come through
 * this builder acting as the VThemeIconUtils.ISystemColorRom14 receiver, so build() must run
 * before setAction, setSplitScreen or show; each of those does nothing while snackbar is null.
 */
package com.torviria.widget.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.VSnackbarContentLayoutInternal;
import com.google.android.material.snackbar.VSnackbarInternal;
import com.torviria.core.blur.BlurCallback;
import com.torviria.core.blur.BlurConfig;
import com.torviria.core.blur.BlurParams;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;

public class VBaseSnackbarBuilder implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Passed to VThemeIconUtils.setSystemColorOS4 each time colors are applied.
     */
    protected boolean systemColorEnabled = true;
    /**
     * When false on non-style-15 domestic ROMs, updateCornerRadius keeps the radius loaded in
     * build().
     */
    protected boolean useSystemFillet = true;
    /**
     * When true, the action text color is replaced by the theme color
     * "torviria.snackbar.actionview_textcolor" before it is applied.
     */
    protected boolean themeActionColorEnabled = true;
    /**
     * -1 means no explicit distance; build() then picks a default bottom margin.
     */
    protected int bottomDistance = -1;
    /**
     * Only has an effect on domestic style, where it turns on the blur background in
     * updateTextStyle.
     */
    protected boolean blurEnabled = true;
    protected TextView textView;
    protected Button actionButton;
    protected VSnackbarInternal snackbar;
    protected int textColor;
    protected int actionTextColor;
    protected int backgroundColor;
    protected float textSize;
    /**
     * Set in build(), then overwritten by updateCornerRadius and, on non-domestic style, by
     * updateTextStyle. Every background created afterwards uses the latest value.
     */
    protected float cornerRadius;
    protected int strokeColor;
    protected View anchorView;
    protected String message;
    protected int duration;
    protected Context context;

    public VBaseSnackbarBuilder(Context context, View anchorView, String message, int duration) {
        this.anchorView = anchorView;
        this.message = message;
        this.duration = duration;
        this.context = context;
        // All later resource and style lookups go through this.context, so the remapped context
        // decides which colors and dimensions are loaded.
        if (!VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            this.context = ResMapManager.byRomVer(context);
        }
        VLogUtils.d("vsnackbar_6.0.0.9");
    }

    /**
     * Both touch handlers return false, so touches never reach the base behavior's swipe handling
     * and the bar cannot be swiped away.
     */
    protected static class NonSwipeBehavior extends BaseTransientBottomBar.Behavior {
        public NonSwipeBehavior() {}

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
            return false;
        }
    }

    /**
     * 根据锚点View找到合适的父视图：通常是 CoordinatorLayout 或 content；若找不到则返回最外层的 FrameLayout。
     *
     * @param view 视图
     * @return 找到的最合适的ViewGroup
     */
    protected static ViewGroup findSuitableParent(View view) {
        // Holds the last non-content FrameLayout passed on the way up, which is the outermost one
        // because the walk climbs toward the root.
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // 找到匹配的，则直接使用
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    //直接使用
                    return (ViewGroup) view;
                } else {
                    // 记住找到的最佳选择
                    fallback = (ViewGroup) view;
                }
            }
            // A null start view skips this block, ends the loop and returns null.
            if (view != null) {
                final ViewParent parent = view.getParent();
                view = (parent instanceof View) ? (View) parent : null;
            }
        } while (view != null);
        // 如果我们到达此处，view == null（未找到合适的父视图）
        // 因此我们将使用最后遇到的 FrameLayout
        return fallback;
    }

    /**
     * Runs from show() after updateCornerRadius. It applies colors first through the receiver
     * callbacks, then sets up blur, then sets text sizes, weights and font-size limits.
     */
    private void updateTextStyle() {
        VThemeIconUtils.setSystemColorOS4(this.context, this.systemColorEnabled, this);
        if (!VRomVersionUtils.isDomesticStyle(this.context)) {
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                cornerRadius = VResUtils.dp2Px(17);
            } else {
                cornerRadius = VResUtils.dp2Px(10);
            }
        }
        // Blur is only set up on domestic style with blurEnabled. The blur uses the radius current
        // at this point and a transparent scrim.
        if (VRomVersionUtils.isDomesticStyle(this.context) && blurEnabled) {
            BlurConfig blurConfig = new BlurConfig(cornerRadius);
            BlurParams blurParams = new BlurParams();
            blurParams.setBlurConfig(blurConfig);
            blurParams.setScrimColor(0);
            VBlurUtils.setBlurEffect(snackbar.getView(), VRomVersionUtils.isDomesticStyle16(context) ? 20 : 10, blurParams,
                    false, blurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(context), false, 0, 1, new BlurCallback() {
                        @Override
                        public void onBlurChanged(boolean b) {
                            // If blur is unavailable (false), the color callbacks run again to
                            // restore an opaque background. If blur is on, the view background
                            // becomes transparent so the blur shows through.
                            if (!b) {
                                VThemeIconUtils.setSystemColorOS4(context, systemColorEnabled, VBaseSnackbarBuilder.this);
                            } else {
                                snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    });
        }
        if (isOnFlipSubScreen()) {
            if (actionButton != null) {
                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        // The message size is set again below in sp, replacing the 14dip set just above for the
        // flip sub screen.
        float defaultTextSize = 14;
        if (VDeviceUtils.isPad()) {
            if (actionButton != null) {
                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            defaultTextSize = 15;
        }
        // A textSize of 0 means unset. For example, with textSize 0 a pad gets 15sp and other
        // devices get 14sp, while textSize 18 gives 18sp everywhere.
        float textSizeRes = textSize != 0 ? textSize : defaultTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeRes);
        // Weights depend on the ROM style. Overseas domestic uses custom weights 500/600. Other
        // domestic builds at merged version 13 or above use the 65 weight, or 75 for the action on
        // style 16. Non-domestic uses 400 for the message and 500 or 400 for the action.
        if (VRomVersionUtils.isDomesticStyle(this.context)) {
            if (VRomVersionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(textView, 500);
                VTextWeightUtils.setTextWeightCustom(actionButton, 600);
            } else {
                if (VRomVersionUtils.getMergedRomVersion(context) >= 13.0f) {
                    VTextWeightUtils.setTextWeight65(textView);
                    if (actionButton != null) {
                        if (VRomVersionUtils.isDomesticStyle16(context)) {
                            VTextWeightUtils.setTextWeight75(actionButton);
                        } else {
                            VTextWeightUtils.setTextWeight65(actionButton);
                        }
                    }
                }
            }
        } else {
            VTextWeightUtils.setTextWeightCustom(textView, 400);
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                VTextWeightUtils.setTextWeightCustom(actionButton, 500);
            } else {
                VTextWeightUtils.setTextWeightCustom(actionButton, 400);
            }
        }
        // Limits scaled font sizes on style 16 only; the overseas branch also passes base sizes 14
        // and 15.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (VRomVersionUtils.isOverSeas()) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, textView, 14, 6);
                if (actionButton != null) {
                    VFontSizeLimitUtils.resetFontsizeIfneeded(context, actionButton, 15, 6);
                }
            } else {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, textView, 6);
                if (actionButton != null) {
                    VFontSizeLimitUtils.resetFontsizeIfneeded(context, actionButton, 6);
                }
            }
        }
    }

    /**
     * 构建Snackbar
     */
    public VBaseSnackbarBuilder build() {
        // The snackbar is created only with a non-null context.
        if (context != null) {
            this.snackbar = VSnackbarInternal.make(anchorView, message, this.duration);
        }
        textView = (TextView) snackbar.getView().findViewById(R.id.vsnackbar_text);
        // The action view can be missing, so later code checks it for null before each use.
        actionButton = (Button) snackbar.getView().findViewById(R.id.vsnackbar_action);
        // Colors are loaded once here and reused by every color callback. The background color
        // also depends on whether the ROM is above Vos 6.0.
        if (VRomVersionUtils.isDomesticStyle16(this.context)) {
            textColor = context.getResources().getColor(R.color.torviria_vsnackbar_text_color_rom16_0);
            actionTextColor = context.getResources().getColor(R.color.torviria_vsnackbar_action_text_color_rom16_0);
            backgroundColor = context.getResources().getColor(VRomVersionUtils.isGreaterThanVos6_0(context) ? R.color.torviria_vsnackbar_background_color_vos7_0 : R.color.torviria_vsnackbar_background_color_rom_16_0);
            strokeColor = context.getResources().getColor(R.color.torviria_vsnackbar_background_stroke_color_rom16_0);
        } else {
            textColor = context.getResources().getColor(R.color.torviria_vsnackbar_text_color_rom13_5);
            actionTextColor = context.getResources().getColor(R.color.torviria_vsnackbar_action_text_color_rom13_5);
            backgroundColor = context.getResources().getColor(R.color.torviria_vsnackbar_background_color_rom13_5);
            strokeColor = context.getResources().getColor(R.color.torviria_vsnackbar_background_stroke_color_rom13_5);
        }
        // First radius, from a dimen on domestic style or 18dp/10dp otherwise. show() replaces it
        // through updateCornerRadius.
        if (VRomVersionUtils.isDomesticStyle(context)) {
            cornerRadius = context.getResources().getDimension(R.dimen.torviria_snackbar_background_corner_rom13_5);
        } else {
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                cornerRadius = VResUtils.dp2Px(18);
            } else {
                cornerRadius = VResUtils.dp2Px(10);
            }
        }
        VSnackbarContentLayoutInternal layout = (VSnackbarContentLayoutInternal) ((VSnackbarInternal.SnackbarLayout) snackbar.getView()).getChildAt(0);
        if (actionButton != null) {
            // A transparent button background keeps the snackbar's own background visible behind
            // the action. Disabling force dark keeps its text color from being altered.
            actionButton.setBackgroundColor(Color.TRANSPARENT);
            actionButton.setForceDarkAllowed(false);
        }
        // Example: with bottomDistance -1 on a flip sub screen the margin is 20dp. Otherwise it is
        // a dimen chosen by whether the ROM is above Vos 6.0. Any other value is used as pixels
        // unchanged.
        int bottomMargin = bottomDistance;
        if (bottomMargin == -1) {
            if (isOnFlipSubScreen()) {
                bottomMargin = VResUtils.dp2Px(20);
            } else {
                bottomMargin = VRomVersionUtils.isGreaterThanVos6_0(context) ? context.getResources().getDimensionPixelSize(R.dimen.torviria_snackbar_bottom_distance_overseas)
                        : context.getResources().getDimensionPixelSize(R.dimen.torviria_snackbar_bottom_distance_rom13_5);
            }
        }
        // The cast assumes the snackbar view carries the LayoutParams type of the parent found
        // from the anchor. Bottom-center gravity with wrap-content width centers the bar instead
        // of stretching it. Parents of neither type leave the layout untouched.
        if (findSuitableParent(anchorView) instanceof CoordinatorLayout) {
            final VSnackbarInternal.SnackbarLayout subView = (VSnackbarInternal.SnackbarLayout) snackbar.getView();
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) subView.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            lp.bottomMargin = bottomMargin;
            lp.width = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
            subView.setLayoutParams(lp);
        } else if (findSuitableParent(anchorView) instanceof FrameLayout) {
            final View subView = snackbar.getView();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) subView.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            lp.bottomMargin = bottomMargin;
            lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            subView.setLayoutParams(lp);
        }
        snackbar.setAnimationMode(1);
        return this;
    }

    /**
     * Domestic style uses the two-pass bordered drawable with the radius truncated to int, for
     * example 17.6 becomes 17. Other styles get a plain rounded GradientDrawable, so strokeColor
     * and the width are not used there.
     */
    protected Drawable createBackground(final int backgroundColor, final int strokeColor, final int storkeWidth, final float cornerRadius) {
        Drawable drawable;
        if (VRomVersionUtils.isDomesticStyle(context)) {
            drawable = new SnackbarBackgroundDrawable(backgroundColor, strokeColor, storkeWidth, (int) cornerRadius);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(cornerRadius);
            gradientDrawable.setColor(backgroundColor);
            drawable = gradientDrawable;
        }
        return drawable;
    }

    /**
     * On domestic style 15 the radius comes from getFilletByStyle. Other domestic versions map the
     * system fillet level: 0 gives 6dp, 2 gives 24dp, 3 gives 34dp, and any other level gives
     * 17dp. Non-domestic style uses 17dp above Vos 5.0, else 10dp.
     */
    protected void updateCornerRadius() {
        if (VRomVersionUtils.isDomesticStyle(context)) {
            if (VRomVersionUtils.isDomesticStyle15(context)) {
                cornerRadius = VThemeIconUtils.getFilletByStyle(context, 101, this.useSystemFillet);
            } else {
                if (this.useSystemFillet) {
                    int filletLevel = VThemeIconUtils.getSystemFilletLevel();
                    switch (filletLevel) {
                        case 2:
                            cornerRadius = VResUtils.dp2Px(24);
                            break;
                        case 3:
                            cornerRadius = VResUtils.dp2Px(34);
                            break;
                        case 0:
                            cornerRadius = VResUtils.dp2Px(6);
                            break;
                        default:
                            cornerRadius = VResUtils.dp2Px(17);
                            break;
                    }
                }
            }
        } else {
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                cornerRadius = VResUtils.dp2Px(17);
            } else {
                cornerRadius = VResUtils.dp2Px(10);
            }
        }
        // Before build() the value is only stored; nothing is pushed to the snackbar.
        if (snackbar != null) {
            snackbar.setBackgroundCorner(cornerRadius);
        }
    }

    protected boolean isOnFlipSubScreen() {
        Display display = null;
        // getDisplay can throw for a context not tied to a display; that case counts as not on the
        // sub screen.
        try {
            display = this.context.getDisplay();
        } catch (Exception e) {
            VLogUtils.d("mContext.getDisplay() == null, pkgName = " + this.context.getPackageName());
            return false;
        }
        // True only with a non-null display, a flip device and display id 1.
        return (display != null && VDeviceUtils.isFlip() && display.getDisplayId() == 1);
    }

    /**
     * 添加按钮和点击事件
     *
     * @param btnMsg    按钮显示的文本
     * @param onClickLi 按钮的点击事件
     */
    public VBaseSnackbarBuilder setAction(CharSequence btnMsg, View.OnClickListener onClickLi) {
        // Ignored until build() has created the snackbar.
        if (snackbar != null) {
            snackbar.setAction(btnMsg, onClickLi);
        }
        return this;
    }

    /**
     * 设置分屏模式
     */
    public VBaseSnackbarBuilder setSplitScreen(boolean isLand, int maxWidth) {
        // Ignored until build() has created the snackbar.
        if (snackbar != null) {
            snackbar.setSplitScreen(isLand, maxWidth);
        }
        return this;
    }

    /**
     * 显示Snackbar
     */
    public void show() {
        if (snackbar != null) {
            // The radius is settled first so that the backgrounds and blur config built in
            // updateTextStyle use it.
            updateCornerRadius();
            updateTextStyle();
            snackbar.show();
        }
    }

    @Override
    public void setMyDynamicColor() {
        // Only the action text takes the dynamic color; the message and background keep their
        // current colors.
        int titleColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_50);
        if (actionButton != null) {
            actionButton.setTextColor(titleColor);
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColorDay) {
        // Domestic style keeps the color loaded in build(); other styles use entry 5 of the day
        // palette. The border is 0.33dp on domestic style and 1dp otherwise, and the 1dp case goes
        // to a GradientDrawable that ignores it.
        Drawable mStandardBackground = createBackground(VRomVersionUtils.isDomesticStyle(this.context) ? backgroundColor : systemColorDay[5], strokeColor,
                VRomVersionUtils.isDomesticStyle(this.context) ? VResUtils.dp2Px(0.33f) : VResUtils.dp2Px(1), cornerRadius);
        snackbar.getView().setBackground(mStandardBackground);
        if (actionButton != null) {
            actionButton.setTextColor(VThemeIconUtils.overlayColorWhite(systemColorDay[2]));
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColorNight) {
        // Unlike day mode, night mode always takes entry 6 of the palette, whatever the style.
        Drawable mStandardBackground = createBackground(systemColorNight[6], strokeColor,
                VRomVersionUtils.isDomesticStyle(this.context) ? VResUtils.dp2Px(0.33f) : VResUtils.dp2Px(1), cornerRadius);
        snackbar.getView().setBackground(mStandardBackground);
        if (actionButton != null) {
            // The action color is derived from entry 2 of the palette through overlayColorWhite,
            // as in day mode.
            actionButton.setTextColor(VThemeIconUtils.overlayColorWhite(systemColorNight[2]));
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        // Message and action colors come from build(), except that the action color is replaced by
        // the theme color when themeActionColorEnabled is set.
        textView.setTextColor(textColor);
        if (themeActionColorEnabled) {
            actionTextColor = VThemeIconUtils.getThemeColor(context, "torviria.snackbar.actionview_textcolor", VThemeIconUtils.getThemeMainColor(context));
        }
        if (actionButton != null) {
            actionButton.setTextColor(actionTextColor);
        }
        // This path always passes a 1dp border, even on domestic style.
        Drawable mStandardBackground = createBackground(backgroundColor, strokeColor,
                VResUtils.dp2Px(1), cornerRadius);
        snackbar.getView().setBackground(mStandardBackground);
        // From version 13, an enabled system color mode with a primary color other than -1
        // overrides the action text color set above.
        if (romVersion >= 13.0f) {
            boolean isSystemColorEnable = VThemeIconUtils.isSystemColorModeEnable();
            int systemColor = VThemeIconUtils.getSystemPrimaryColor();
            if (isSystemColorEnable && systemColor != -1) {
                specialRom13HandleColor(systemColor);
            }
        }
    }

    private void specialRom13HandleColor(int systemColor) {
        if (actionButton != null) {
            actionButton.setTextColor(systemColor);
        }
    }

    @Override
    public void setViewDefaultColor() {
        textView.setTextColor(textColor);
        if (!VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            if (themeActionColorEnabled) {
                actionTextColor = VThemeIconUtils.getThemeColor(context, "torviria.snackbar.actionview_textcolor", VThemeIconUtils.getThemeMainColor(context));
            }
        }
        if (actionButton != null) {
            actionButton.setTextColor(actionTextColor);
        }
        // Same border rule as day mode: 0.33dp on domestic style, else 1dp.
        Drawable mStandardBackground = createBackground(backgroundColor, strokeColor,
                VRomVersionUtils.isDomesticStyle(this.context) ? VResUtils.dp2Px(0.33f) : VResUtils.dp2Px(1), cornerRadius);
        snackbar.getView().setBackground(mStandardBackground);
    }
}
