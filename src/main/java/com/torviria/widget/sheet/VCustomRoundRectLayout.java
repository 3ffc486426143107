/*
 * A LinearLayout sheet container with rounded corners, an optional background blur, colours that
 * follow the system theme, and an optional drop shadow. refreshFillet works out the corner radius
 * when the view is built and again on each configuration change, then passes it to VBlurUtils. The
 * blur setters only store flags; createBlur later reads them through getBlurParams, so radius,
 * type, content type and clip must be set before createBlur or a setBlur overload runs. When blur
 * turns out to be unusable and the view is not a window, the blur callback calls refreshColor.
 * That path leads to the ISystemColorRom14 callbacks, which end in setBackgroundColor, where
 * mDynamicColor wins over the colour passed in.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torviria.core.blur.BlurCallback;
import com.torviria.core.blur.BlurConfig;
import com.torviria.core.blur.BlurParams;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveUtils;

import java.lang.reflect.Method;

public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "VCustomRoundRectLayout";
    /**
     * Corner radius in pixels that the blur corners use; refreshFillet writes it, and
     * getSystemRadius overwrites it with the explicit radius when one is set.
     */
    private int mCornerRadius;
    private  boolean showBeforeShadow=false;
    private  boolean showShadowEffect=true;
    private  boolean followSystemRadius=true;
    private  boolean followSystemColor=true;
    /**
     * Applied as the view's minimum height in the constructor, so an empty sheet still measures at
     * least 150dp tall.
     */
    private int minHeight = VResUtils.dp2Px(150);
    /**
     * Last background given to setBackground or setBackgroundColor; refreshColor puts it back when
     * system colour is not followed.
     */
    private Drawable mBackground;
    private ResponsiveState mResponsiveState;
    private boolean mBlurEnable = false;
    private boolean mIsWindow = false;
    private boolean mAutoClipOutline = false;
    private boolean mSetNightModeBlur = false;
    private boolean mIsNightNodeBlur = false;
    private boolean mSetBlueContentType = false;
    /**
     * For mBlurType, mBlurRadius and mCornerChangeRadius, -1 means unset; only other values
     * override the computed defaults.
     */
    private int mBlurContentType = 0;
    private int mBlurType = -1;
    private int mBlurRadius = -1;
    private int mCornerChangeRadius = -1;
    private boolean mApplyGlobalTheme = false;
    private boolean mIsWindowImmersive = false;
    /**
     * -1 means no dynamic colour; any other value replaces the argument of every
     * setBackgroundColor call until setViewDefaultColor clears it.
     */
    private int mDynamicColor = -1;
    private boolean mBackgroundCardStyle = false;

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mResponsiveState = ResponsiveUtils.getResponsiveState(context);
        // The global-theme flag is read once here and later passed unchanged to every
        // setBlurEffect call in createBlur.
        mApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // mCornerChangeRadius is still -1 at this point, so the radius comes from the platform and
        // system fillet rules.
        refreshFillet();
        setMinimumHeight(minHeight);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.6");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, true, "GridView");
    }

    /**
     * When non-null, getBlurParams returns this object as it is and ignores every stored blur
     * field.
     */
    private BlurParams vCustomBlurParams;

    public void setUseCustomBlurParams(BlurParams vCustomBlurParams) {
        this.vCustomBlurParams = vCustomBlurParams;
    }

    /**
     * Builds blur parameters from the stored fields. Clipping uses one uniform radius; without it
     * two corners get mCornerRadius and two get 0. A non-window blur then drops to radius 0, and
     * an explicit mBlurRadius overrides both. Example: radius 24, no clip, window, blur radius
     * unset gives (24, 24, 0, 0); setting blur radius 16 gives a uniform 16.
     */
    @NonNull
    private BlurParams getBlurParams() {
        BlurParams blurParams = vCustomBlurParams;
        if (blurParams == null) {
            blurParams = new BlurParams();
            BlurConfig blurConfig;
            if (mAutoClipOutline) {
                blurParams.setMaterialClip(true);
                blurConfig = new BlurConfig(mCornerRadius);
            } else {
                blurParams.setMaterialClip(false);
                blurConfig = new BlurConfig(mCornerRadius, mCornerRadius, 0.0F, 0.0F);
            }
            if (!mIsWindow) {
                blurConfig = new BlurConfig(0.0F);
            }
            blurParams.setCornerRadius((mBlurRadius != -1) ? new BlurConfig(mBlurRadius) : blurConfig);
            if (mBlurType != -1) {
                blurParams.setBlurType(mBlurType);
            }
            // A separate flag is needed because the default content type is 0, so a stored 0
            // cannot show whether the caller set it.
            if (mSetBlueContentType) {
                blurParams.setBlurContentType(mBlurContentType);
            }
            blurParams.setBlurMode(0);
        }
        return blurParams;
    }

    /**
     * Takes effect only on the next refreshShadowEffect, which runs when the layout size changes.
     */
    public void setShowBeforeShadow(boolean hasShadow){
        this.showBeforeShadow=hasShadow;
    }
    public void setShadowEffect(boolean hasShadow){
        this.showShadowEffect=hasShadow;
    }
    public void setFollowSystemRadius(boolean isFollowSystemRadius){
        this.followSystemRadius=isFollowSystemRadius;
        // Re-resolves the radius at once, so toggling this changes the blur corners immediately.
        refreshFillet();
    }
    private void refreshFillet() {
        // 未指定圆角时按系统版本计算，结果不写回mCornerChangeRadius
        int cornerRadius = mCornerChangeRadius;
        if (cornerRadius == -1) {
            if (!SheetVersionUtils.isOldPlatform()) {
                // On a newer platform, ROM 15 and above use the themed fillet lookup; lower ROMs
                // fall back to the level dimension resources.
                if (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f) {
                    cornerRadius = VThemeIconUtils.getFilletByStyle(mContext, 103, followSystemRadius);
                } else {
                    cornerRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1);
                    // The system fillet level picks a dimension only when the caller follows the
                    // system radius on ROM 14 or later; level 1 and any unknown level use the
                    // level-1 dimension.
                    if (followSystemRadius && VRomVersionUtils.getMergedRomVersion(getContext()) >= 14.0f) {
                        int currScaleLevel = VThemeIconUtils.getSystemFilletLevel();
                        switch (currScaleLevel) {
                            case 0:
                                cornerRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0);
                                break;
                            case 2:
                                cornerRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve2);
                                break;
                            case 3:
                                cornerRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve3);
                                break;
                            default:
                                cornerRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1);
                                break;
                        }
                    }
                }
            }else {
                // On the older platform, the ROM check decides: above six uses the themed fillet,
                // exactly six uses level 1, and anything lower uses level 0.
                if (SheetVersionUtils.isVosRomAboveSix(mContext)) {
                    cornerRadius = VThemeIconUtils.getFilletByStyle(mContext, 103, followSystemRadius);
                }else if(SheetVersionUtils.isVosRomEqualSix(mContext)){
                    cornerRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1);
                }else{
                    cornerRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0);
                }
            }
        }
        // Blur utils are updated only when the radius changes. The order matters because later
        // calls win: base corners first, then 0 for non-window blur, then the explicit blur
        // radius, the same precedence as getBlurParams.
        if (mCornerRadius != cornerRadius) {
            mCornerRadius = cornerRadius;
            if(mAutoClipOutline) {
                VBlurUtils.setBlurCornerRadius(this, cornerRadius);
            }else {
                VBlurUtils.setBlurCornerRadius(this, cornerRadius, cornerRadius, 0f, 0f);
            }
            if(!mIsWindow) {
                VBlurUtils.setBlurCornerRadius(this, 0.0f);
            }
            if(mBlurRadius != -1) {
                VBlurUtils.setBlurCornerRadius(this, mBlurRadius);
            }
        }
    }
    public void setFollowSystemColor(boolean isFollowSystemColor){
        this.followSystemColor=isFollowSystemColor;
    }
    public void setCornerRadius(int radius){
        // Only stored; it applies at the next refreshFillet (configuration change or
        // setFollowSystemRadius), and getSystemRadius returns it.
        this.mCornerChangeRadius=radius;
    }
    /**
     * The before-shadow flag, ROM below 14, or any exception give a plain 12dp elevation.
     * Otherwise the light source is set through View methods found by reflection, so a missing
     * method lands in the catch.
     */
    private void refreshShadowEffect() {
        if(showBeforeShadow) {
            setElevation(VPixelUtils.dp2Px(12.0f));
        }else {
            try {
                if (VRomVersionUtils.getCurrentRomVersion() >= 14.0f) {
                    Method setLightSourceGeometry = View.class.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                    Method setLightSourceAlpha = View.class.getMethod("setLightSourceAlpha", float.class, float.class);
                    float elevation = 138.0f;//模块高度
                    float ambientShadowAlpha = 0.0f;//环境光吸收的强度
                    float spotShadowAlpha = 0.28f;//点光源吸收的强度
                    float lightY = 1200.0f;//点光源Y
                    float lightZ = 10000.0f;//点光源Z
                    float lightRadius = 5650.0f;//点光源半径
                    setElevation(elevation);
                    setLightSourceGeometry.setAccessible(true);
                    // Arguments follow the local names: x 0, y 1200, z 10000, radius 5650; alpha
                    // gets ambient 0 and spot 0.28.
                    setLightSourceGeometry.invoke(this, new Object[]{0.0f, lightY, lightZ, lightRadius});
                    setLightSourceAlpha.setAccessible(true);
                    setLightSourceAlpha.invoke(this, new Object[]{ambientShadowAlpha, spotShadowAlpha});
                    invalidate();
                } else {
                    setElevation(VPixelUtils.dp2Px(12.0f));
                }
            } catch (Exception e) {
                setElevation(VPixelUtils.dp2Px(12.0f));
            }
        }
    }


    /**
     * Screen or theme changes can change the fillet rules, so the responsive state and radius are
     * computed again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mResponsiveState = ResponsiveUtils.getResponsiveState(getContext());
        refreshFillet();
    }

    /**
     * The last laid-out size, which limits shadow refreshes to size changes instead of every
     * layout pass.
     */
    private int layoutHeight = 0;
    private int layoutWidth = 0;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both fields start at 0, so the first layout with a non-zero size always triggers the
        // shadow refresh.
        if (layoutHeight != bottom - top || layoutWidth != right - left) {
            layoutHeight = bottom - top;
            layoutWidth = right - left;
            if(showShadowEffect) {
                refreshShadowEffect();
            }
        }

    }
    /**
     * When following system colour, VThemeIconUtils calls back one of the ISystemColorRom14
     * methods below on this view; otherwise the stored background is applied again.
     */
    public void refreshColor(){
        if(followSystemColor) {
            VThemeIconUtils.setSystemColorOS4(getContext(), followSystemColor, this);
        }else {
            setBackground(mBackground);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is recorded here; createBlur goes through super instead, so its transparent
        // fill never replaces the recorded background.
        super.setBackground(background);
        this.mBackground = background;
    }

    public void setBackgroundCardStyle(boolean isCardStyle) {
        this.mBackgroundCardStyle=isCardStyle;
    }

    @Override
    public void setBackgroundColor(int color) {
        // A dynamic colour overrides the requested colour, and either way a matching ColorDrawable
        // is recorded for refreshColor.
        if(mDynamicColor != -1) {
            super.setBackgroundColor(mDynamicColor);
            this.mBackground = new ColorDrawable(mDynamicColor);
        }else {
            super.setBackgroundColor(color);
            this.mBackground = new ColorDrawable(color);
        }
    }


    public void setBlurAutoClipToOutline(boolean autoClipOutline) {
        // Only stored for the next createBlur; updateBlurClip changes clipping on a blur that is
        // already live.
        this.mAutoClipOutline = autoClipOutline;
    }


    public void setBlurContentType(int blurContentType) {
        this.mSetBlueContentType = true;
        this.mBlurContentType = blurContentType;
    }


    public void setBlurEnable(boolean enable) {
        this.mBlurEnable = enable;
        createBlur();
    }


    public void setBlurNightMode(boolean nightModeBlurEnable) {
        // Selects the first setBlurEffect branch in createBlur, which passes the stored night-mode
        // choice.
        this.mSetNightModeBlur = true;
        this.mIsNightNodeBlur = nightModeBlurEnable;
    }


    public void setBlurRadius(int blurRadius) {
        this.mBlurRadius = blurRadius;
    }


    public void setBlurType(int blurType) {
        this.mBlurType = blurType;
    }


    public void setBlurWindow(boolean isWindow) {
        this.mIsWindow = isWindow;
    }

    public void setBlur(boolean enable, boolean isWindow) {
        this.mBlurEnable = enable;
        this.mIsWindow = isWindow;
        createBlur();
    }

    public void setBlur(boolean enable, boolean isWindow, boolean nightModeBlurEnable) {
        this.mBlurEnable = enable;
        this.mIsWindow = isWindow;
        this.mSetNightModeBlur = true;
        this.mIsNightNodeBlur = nightModeBlurEnable;
        createBlur();
    }

    public void setBlur(boolean enable, boolean isWindow, boolean nightModeBlurEnable, int blurType) {
        this.mBlurEnable = enable;
        this.mIsWindow = isWindow;
        this.mSetNightModeBlur = true;
        this.mIsNightNodeBlur = nightModeBlurEnable;
        this.mBlurType = blurType;
        createBlur();
    }

    public void setBlur(boolean enable, boolean isWindow, int blurType) {
        this.mBlurEnable = enable;
        this.mIsWindow = isWindow;
        this.mBlurType = blurType;
        createBlur();
    }

    public  void createBlur(){
        // A non-window blur needs a transparent own background, so it is set through super to keep
        // mBackground for the fallback.
        if(!mIsWindow){
            super.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        BlurParams blurParams = getBlurParams();
        if(mSetNightModeBlur){
            // Both branches differ only in the night-mode arguments. The callback restores the
            // solid colour through refreshColor when blur is reported unusable and the view is not
            // a window.
            VBlurUtils.setBlurEffect(this, 4, blurParams, mIsWindow, mBlurEnable, mApplyGlobalTheme,
                mIsNightNodeBlur, false, 1, new BlurCallback() {
                    @Override
                    public void onBlurChanged(boolean isUseable) {
                        if(!isUseable){
                            if(!mIsWindow) {
                                refreshColor();
                            }
                        }
                    }
                });
        }else{
            VBlurUtils.setBlurEffect(this, 4, blurParams, mIsWindow, mBlurEnable, mApplyGlobalTheme,
                false, 0, 1, new BlurCallback() {
                    @Override
                    public void onBlurChanged(boolean isUseable) {
                        if(!isUseable){
                            if(!mIsWindow) {
                                refreshColor();
                            }
                        }
                    }
                });
        }
    }


    /**
     * As a side effect, the explicit radius is copied into mCornerRadius without being pushed to
     * the blur corners.
     */
    public int getSystemRadius() {
        if(mCornerChangeRadius != -1){
            mCornerRadius = mCornerChangeRadius;
        }
        return mCornerRadius;
    }
    public void setWindowImmersive(){
        this.mIsWindowImmersive=true;
    }

    @Override
    public void setMyDynamicColor() {
        // Stores the neutral dynamic colour first so setBackgroundColor uses it.
        this.mDynamicColor=VThemeIconUtils.getMyDynamicColorByType(getContext(),VThemeIconUtils.MY_NEUTRAL,VThemeIconUtils.MY_INDEX_99);
        setBackgroundColor(mDynamicColor);
    }

    /**
     * This and the other colour callbacks below all fall back to the default colour.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorRom13AndLess(float dayNightFactor) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorNightModeRom14(@ColorInt int[] colors) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorByDayModeRom14(@ColorInt int[] colors) {
        setViewDefaultColor();
    }

    @Override
    public void setViewDefaultColor() {
        // Clearing the dynamic colour first is required; otherwise setBackgroundColor would ignore
        // the default colour below.
        mDynamicColor=-1;
        if(mBackgroundCardStyle){
            setBackgroundColor(getContext().getResources().getColor(R.color.torviria_sheet_layout_card_color_rom14_0));
        }else{
            setBackgroundColor(getContext().getResources().getColor(R.color.torviria_sheet_layout_color_rom14_0));
        }

    }

    /**
     * Acts only while blur is enabled and the clip value actually changes. It applies the same
     * radius precedence as refreshFillet and also switches material clipping on the live blur.
     */
    public void updateBlurClip(boolean autoClipOutline) {
        if (mBlurEnable && mAutoClipOutline != autoClipOutline) {
            mAutoClipOutline = autoClipOutline;
            if (autoClipOutline) {
                VBlurUtils.setMaterialClip(this, true);
                VBlurUtils.setBlurCornerRadius(this, mCornerRadius);
            } else {
                VBlurUtils.setMaterialClip(this, false);
                VBlurUtils.setBlurCornerRadius(this, mCornerRadius, mCornerRadius, 0f, 0f);
            }
            if (!mIsWindow) {
                VBlurUtils.setBlurCornerRadius(this, 0.0f);
            }

            if (mBlurRadius != -1) {
                VBlurUtils.setBlurCornerRadius(this, mBlurRadius);
            }
        }
    }
}
