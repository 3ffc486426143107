/*
 * Sets up the visual effects of a floating action button. The constructor installs a five-layer
 * material list as the FabMaterialManager singleton. The apply methods build border-light effects
 * for the shadow and blur, and an ambient-light effect for the background. Later setters only
 * update effects that have already been built. The pressed, useFade and enableBorder flags are
 * read while an effect is built, so set them before the matching apply call. Reflective material
 * calls swallow their failures and log only in debug mode.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;

import material.FabMaterialLayer;
import material.FabMaterialManager;
import material.VibrancyEffectHelper;

import java.util.ArrayList;
import java.util.List;

import view.lighteffect.ViewEffectBuilder;

/**
 * @hide
 * Fab 的辅助类
 */
public class FabButtonHelper {

    private Context context;
    private VibrancyEffectHelper materialHelper;
    private boolean enableBorder;
    private boolean pressed;
    private boolean useFade;
    private ViewEffectBuilder shadowEffect;
    private ViewEffectBuilder bgEffect;
    private ViewEffectBuilder blurEffect;

    /**
     * Default colours: surfaceColor feeds the default material, and pressedColor feeds the pressed
     * material and the blur's inner colour.
     */
    private int shadowColor = Color.parseColor("#dedede");

    private int surfaceColor = Color.parseColor("#ffffff");
    private int pressedColor = Color.parseColor("#f2f2f2");
    private int defaultAlpha = 125;
    public FabButtonHelper(Context context) {
        this.context = context;
        initMaterial();
    }

    private void initMaterial() {
        FabMaterialManager materialManager = new FabMaterialManager();
        List<FabMaterialLayer> layers = new ArrayList<>();
        // The layer order matters: setBackgroundBlur overwrites the RGB of index 3, the
        // {0,122,255} layer, with the caller's colour.
        layers.add(new FabMaterialLayer(6,  new int[]{153, 153, 153}, 0.99f));
        layers.add(new FabMaterialLayer(13, new int[]{255, 255, 255}, 0.99f));
        layers.add(new FabMaterialLayer(0, new int[]{255, 255, 255}, 0.5f));
        layers.add(new FabMaterialLayer(11, new int[]{0, 122, 255}, 0.99f));
        layers.add(new FabMaterialLayer(4, new int[]{255, 255, 255}, 0.1f));
        materialManager.layers = layers;
        // The instance is process-wide, so creating another helper replaces the layers every other
        // helper reads.
        FabMaterialManager.setInstance(materialManager);
        materialHelper = new VibrancyEffectHelper(context);
    }

    protected void clearMaterialEffect(View view) {
        try {
            //清除亮度材质
            VReflectionUtils.invokeMethodAll(view, "clearVibrancyEffect");
        } catch (Exception error) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("AbsFabButtonHelper", "clearVButtonVibrancyEffect Error" + error.getMessage());
            }
        }
    }

    public void applyShadow(View view)
    {
        // Uses enableBorder as it is at call time, so later setEnableBorder calls do not affect
        // this effect.
        shadowEffect = ViewEffectBuilder.create(view).addBorderLightDefault()
                .setBorderShapeType(1, 2, 2, 0)
                .setBorderClipPath(true)
                .enableBorderLight(enableBorder, 3);
    }

    public void applyBlurShadow(View view)
    {
        // Builds a 22dp normal blur mask around a border light filled with pressedColor at inner
        // alpha 240.
        BlurMaskFilter mFilter = new BlurMaskFilter(VPixelUtils.dp2Px(22.0f), BlurMaskFilter.Blur.NORMAL);
        blurEffect = ViewEffectBuilder.create(view).addBorderLightDefault()
                .setBorderShapeType(1, 0, 1, 0)
                .setBorderInnerAlpha(240)
                .setBorderMaskFilter(mFilter)
                .setBorderInnerColor(pressedColor)
                .setBorderClipPath(true)
                .enableBorderLight(enableBorder, 3);
    }

    public void applyFabEffect(View view, float fabAlpha, int fabColor, int fabHeight, float blurOffsetY, float blurOffsetX)
    {
        // Example: with fabHeight 100 and a shadow proportion of 0.3, the radius is 100 × 0.3 / 2
        // = 15.
        float radius = fabHeight * VFabButton.shadowRadiusProportional / 2.0f;
        bgEffect = ViewEffectBuilder.create(view)
                .setEffectDrawOrder(4, 0)
                .addAmbientLightDefault();
        // The light is centred at half the view width plus blurOffsetX and half fabHeight plus
        // blurOffsetY. Note that this method takes blurOffsetY before blurOffsetX.
        bgEffect.setAmbientParamsDefault(view.getId(), (float) fabHeight, (float) fabHeight, radius, view.getWidth() / 2.0f + blurOffsetX, fabHeight / 2.0f + blurOffsetY);
        bgEffect.setAmbientFloat(view.getId(), fabAlpha);
        if (useFade) {
            bgEffect.setAmbientColorPair(view.getId(), 0);
        }
        // Must run after bgEffect is assigned, since applyNightMode does nothing while it is null.
        applyNightMode(view, fabColor);
        // The pressed style is re-applied only if setPressed or updatePressedEffect stored true
        // earlier.
        if (pressed)
        {
            bgEffect.setAmbientStyle(view.getId());
        }
    }

    /**
     * Keeps only the red, green and blue bytes and drops alpha; 0xFF007AFF gives {0, 122, 255}.
     */
    public int[] splitRgb(int color)
    {
        int[] rgb = new int[3];
        rgb[0] = (color >> 16) & 0xFF;
        rgb[1] = (color >> 8) & 0xFF;
        rgb[2] = color & 0xFF;
        return rgb;
    }

    public void setBackgroundBlur(View view, int layerColor, int roundRectRadius, Drawable iconDrawable)
    {
        try {
            List<FabMaterialLayer> currentLayers = FabMaterialManager.getInstance().layers;
            int colorLength = 3;
            // This mutates the shared singleton's layer, so the new colour is seen by every view
            // using those layers.
            currentLayers.get(colorLength).setRgb(splitRgb(layerColor));
            VReflectionUtils.invokeMethodAll(view, "setMaterial", 0, 1);
            VReflectionUtils.invokeMethodAll(view, "setMaterialCornerRadius", roundRectRadius / 2.0f);
            materialHelper.bindView(view);
            materialHelper.setLayers(currentLayers);
            // The corner radius is half of roundRectRadius, which is also passed as both shape
            // sizes.
            materialHelper.setShape(roundRectRadius / 2.0f, roundRectRadius, roundRectRadius);
            VReflectionUtils.invokeMethodAll(view, "setVibrancyEffect", materialHelper.getEffect(), 1);
        } catch (Exception error) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("AbsFabButtonHelper", "serBackGroundBlur error" + error.getMessage());
            }
            // If any reflective step fails, the icon drawable becomes the plain background
            // instead.
            view.setBackground(iconDrawable);
        }
    }

    public void applyMaterialDefault(View view)
    {
        try {
            // Applies the default customised material using surfaceColor by reflection; failures
            // are only logged.
            VReflectionUtils.invokeMethodAll(view, "setMaterialCustomized", 0.1f, 0.4f, surfaceColor, 0.4f, 6, 0, 0f, 0, 0, 0f, 0, 1f, 0, 1);
        } catch (Exception error) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("AbsFabButtonHelper", "serBackGroundBlur error" + error.getMessage());
            }
        }
    }

    public void setShadowVisible(boolean isShow)
    {
        // Does nothing until applyShadow has built the shadow effect.
        if (shadowEffect != null)
        {
            if (isShow) {
                shadowEffect.showBorderLight();
            } else {
                shadowEffect.hideBorderLight();
            }
        }
    }

    public void setBlurVisible(boolean isShow)
    {
        if (blurEffect != null)
        {
            if (isShow) {
                blurEffect.showBorderLight();
            } else {
                blurEffect.hideBorderLight();
            }
        }
    }

    public void updatePressedEffect(View view, boolean pressed)
    {
        // The flag is stored even before bgEffect exists, so a later applyFabEffect still honours
        // it.
        this.pressed = pressed;
        if (bgEffect != null)
        {
            if (pressed)
            {
                bgEffect.setAmbientStyle(view.getId());
            } else
            {
                bgEffect.setAmbientDelay(view.getId());
            }
        }
    }

    public void applyPressedMaterial(View view)
    {
        try {
            // Applies the pressed material with pressedColor by reflection; errors are only
            // logged.
            VReflectionUtils.invokeMethodAll(view, "setMaterialCustomized", 0.22f, 0f, pressedColor, 0.99f, 11, 0, 0f, 0, 0, 0f, 0, 1f, 0, 1);
        } catch (Exception error) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("AbsFabButtonHelper", "serBackGroundBlur error" + error.getMessage());
            }
        }
    }

    public void setUseFade(boolean fade) {
        useFade = fade;
    }

    public void applyNightMode(View view, int fabColor) {
        if (bgEffect != null) {
            // Draws a two-stop gradient of the same colour that varies only in alpha: 0.2 to 0.6
            // at night, 0.7 to 1.0 by day.
            int[] colors = {fabColor, fabColor};
            float[] alphas;
            if (VNightModeUtils.isNightMode(context)) {
                alphas = new float[]{0.2f, 0.6f};
            } else {
                alphas = new float[]{0.7f, 1.0f};
            }
            float[] positions = new float[]{0.0f, 1.0f};
            bgEffect.setAmbientGradient(view.getId(), colors, alphas, positions);
        }
    }

    public void setPressed(boolean pressed) {
        // Only stores the flag; it takes effect on the next applyFabEffect, unlike
        // updatePressedEffect.
        this.pressed = pressed;
    }

    public void setEnableBorder(boolean enabled) {
        this.enableBorder = enabled;
    }

    public void updateBgShape(View view, float roundRadius, float alpha, float fabHeight, float blurOffsetX, float blurOffsetY) {
        if (bgEffect != null) {
            bgEffect.setAmbientFloat(view.getId(), alpha);
            float radius = roundRadius;
            // Both centre coordinates come from fabHeight, not the view width. The offsets here
            // come in X, Y order, the reverse of applyFabEffect.
            float dx = fabHeight / 2.0f + blurOffsetX;
            float dy = fabHeight / 2.0f + blurOffsetY;
            bgEffect.setAmbientLightParams(view.getId(), radius, radius, radius, dx, dy);
        }
    }

    public void setEffectAlpha(View view, float alpha) {
        if (bgEffect != null) {
            bgEffect.setAmbientFloat(view.getId(), alpha);
        }
    }

    public interface Callback2 {
    }
}
