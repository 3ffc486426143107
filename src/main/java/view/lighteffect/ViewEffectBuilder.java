/*
 * Builds and drives the light effects attached to one view. create wraps the view, and each add
 * method constructs an effect of the chosen type once, binds it to the view through EffectBinder
 * with a draw order taken from the style fields, and keeps it only through a WeakReference.
 * Setters, play, stop and remove calls reach a live effect through a with helper that does nothing
 * when that effect was never added, was collected or the feature is unsupported, so calls made
 * before the matching add are lost. Bound effects share one animation dispatcher and the builder's
 * fps.
 */
package view.lighteffect;

import android.content.Context;
import android.graphics.MaskFilter;
import android.graphics.RenderNode;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.base.BaseEdgeLightEffect;
import com.vivo.systemlighteffect.base.BaseInnerLightEffect;
import com.vivo.systemlighteffect.base.BaseOuterGrowEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.DiffusionOuterGrowLightEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeFullFlowOuterGrowEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeFullFlowOuterGrowNoVibrancyEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeGradientEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeTrailFlowOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.TrailFlowInnerGlowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.ArcOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.ExpandedImageFullFlowOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowGradientEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowVibrancyEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullRandomFlowOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.TrailFlowOuterGrowEffect;
import com.vivo.systemlighteffect.image.GeneratingCtrlEffect;
import com.vivo.systemlighteffect.image.SpriteFrameEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.TrailInnerStrokeEffect;
import com.vivo.systemlighteffect.panellight.ArcScanLightEffect;
import com.vivo.systemlighteffect.panellight.BubbleSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.ButtonSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.CardSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.GlobalSurfaceMaskLightEffect;
import com.vivo.systemlighteffect.panellight.InnerBubbleSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.KeyboardSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.LoadingLightEffect;
import com.vivo.systemlighteffect.panellight.MoonButtonSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.PanelSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.SimpleIconSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.TextSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.WavesNoBoundScanLightEffect;

import app.effect.AmbientLightUtils;
import app.effect.DbMigrationUtils;
import app.effect.DebugFlags;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import lighteffect.animation.AnimationDispatcher;

import app.canvas.effect.AnimationController;
import app.canvas.effect.EffectBinder;

import util.FeatureManager;
import util.Logger;
import util.MethodInvoker;
import util.PaintUtil;

/**
 * Instances come only from create, since the constructor is private. One builder serves a single
 * view and holds at most one surface, outer glow, ambient, version 1 border and version 2 border
 * effect, because each create helper only builds while its reference is null.
 */
public class ViewEffectBuilder {
    /**
     * Shared by all builders and bumped on each create, so builder ids differ even for views of
     * the same class; it is never reset.
     */
    private static int idCounter = 0;

    /**
     * Holds the dispatcher of the first effect bound through bindEffectFrameRate, which later
     * effects join and setFps retunes. It stays null until that first bind.
     */
    private WeakReference<AnimationDispatcher> frameRateRef = null;

    /**
     * Held weakly so the builder does not keep the view alive; withView skips its work once the
     * view has been collected.
     */
    private WeakReference<View> viewRef;
    /**
     * A null surface, outer glow, border, trail stroke or ambient reference is what lets the
     * matching create helper build its effect. The remove methods set the surface, outer glow and
     * border references back to null, so a later add builds a fresh effect.
     */
    private WeakReference<BaseSurfaceLightEffect> surfaceLightRef;
    private WeakReference<BaseInnerLightEffect> innerLightRef;
    private WeakReference<BaseOuterGrowEffect> outerGlowRef;
    private WeakReference<BorderHighLightEffect> borderLightRef;
    private WeakReference<TrailInnerStrokeEffect> trailStrokeRef;
    private WeakReference<BaseEdgeLightEffect> edgeLightRef;
    private WeakReference<AmbientLightEffect> ambientLightRef;
    private WeakReference<DiffusionOuterGrowLightEffect> diffuseLightRef;
    /**
     * Frame rate handed to each newly bound effect's animation chain. It is 0 until create calls
     * setFps(60), and some surface types lower it to 30.
     */
    private int fps = 0;
    private boolean nightMode;

    /**
     * Set once by attachPositionListener, even when no render node is found, so the listener is
     * created at most once per builder.
     */
    private WeakReference<RenderNode.PositionUpdateListener> positionListenerRef = null;

    private ViewEffectBuilder() {
    }

    /**
     * Draw-order values passed to EffectBinder when the matching effect is created. They are read
     * only at creation time, so an effect keeps the order it was bound with even after
     * setEffectDrawOrder changes the field.
     */
    private int surfaceStyle = 0;
    private int innerStyle = 2;
    private int outerStyle = 3;
    private int borderStyle = 2;
    private int ambientStyle = 1;

    private int surfaceVariant = 1;
    private int ambientVariant = 1;

    /**
     * Prefix for log lines and for the names given to every effect this builder creates; it is
     * built in create.
     */
    private String builderId = null;

    /**
     * Chooses between the version 1 BorderHighLightEffect and the version 2
     * TrailInnerStrokeEffect. addBorderLight reads it and may lower 2 to 1, and that lowered value
     * stays in this field for later calls.
     */
    private int borderVersion = 1;

    /**
     * PaintUtil is initialised with the view's context before anything else. The id is the view's
     * simple class name after the [LightEffect] prefix, plus the counter value before the
     * increment; the first builder for a TextView gets [LightEffect]TextView0. The closing
     * setFps(60) finds no effects and no dispatcher yet, so it only records 60 for effects added
     * later.
     */
    public static ViewEffectBuilder create(@NonNull View view) {
        PaintUtil.init(view.getContext());
        ViewEffectBuilder builder = new ViewEffectBuilder();
        builder.viewRef = new WeakReference<>(view);
        builder.builderId = "[LightEffect]" + view.getClass().getSimpleName() + idCounter++;
        Logger.debug("ViewEffect", "builder id:" + builder.builderId + ", support=" + FeatureManager.getInstance().isSupported());
        builder.setFps(60);
        return builder;
    }

    /**
     * This and the other setters are chainable and forward to an existing effect through a with
     * helper. Each must follow the add call that creates its effect, otherwise it does nothing.
     */
    public ViewEffectBuilder setSurfaceBlend(int mixLevel) {
        withSurfaceLight(effect -> setSurfaceValue(mixLevel, effect));
        return this;
    }

    public ViewEffectBuilder setInnerColorMode(int mode) {
        withInnerLight(effect -> setInnerLightValue(mode, effect));
        return this;
    }

    public ViewEffectBuilder setEdgeColorMode(int mode) {
        withEdgeLight(effect -> setEdgeValue(mode, effect));
        return this;
    }

    /**
     * The value is passed to the outer glow's setCornerRadius; addNormalCardEffects relies on this
     * by handing its card radius here.
     */
    public ViewEffectBuilder setOuterGlowAlpha(float alpha) {
        withOuterGrow(effect -> setOuterGrowAlpha(alpha, effect));
        return this;
    }

    public ViewEffectBuilder setOuterColorMode(int mode) {
        withOuterGrow(effect -> setOuterGrowValue(mode, effect));
        return this;
    }

    /**
     * Passes the flag to setSquircleEnabled on the outer glow.
     */
    public ViewEffectBuilder setOuterG2Style(boolean isG2Style) {
        withOuterGrow(effect -> setOuterGrowFlag(isG2Style, effect));
        return this;
    }

    public ViewEffectBuilder setSurfaceFlagEnabled(boolean isG2Style) {
        withSurfaceLight(effect -> setSurfaceFlag(isG2Style, effect));
        return this;
    }

    /**
     * Forwards scale to the surface light's setCornerRadius; addNormalCardEffects feeds the card
     * radius through it.
     */
    public ViewEffectBuilder setSurfaceScale(float scale) {
        withSurfaceLight(effect -> setSurfaceScaleValue(scale, effect));
        return this;
    }

    /**
     * The value goes to setAlphaAnimation on the surface light.
     */
    public ViewEffectBuilder setSurfaceAlphaAnimation(int value) {
        withSurfaceLight(effect -> setSurfaceStyle(value, effect));
        return this;
    }

    /**
     * Applied to whichever border version exists: the version 1 border through withBorderLight and
     * the version 2 trail stroke through withTrailStroke. The other border setters that call both
     * helpers use the same pairing, so callers need not know which version was built.
     */
    public ViewEffectBuilder setBorderRadius(float radius) {
        Logger.debug("ViewEffect", "setBorderHLRectRadius radius:" + radius + " id:" + builderId);
        withBorderLight(effect -> setBorderRadiusValue(radius, effect));
        withTrailStroke(effect -> setTrailRadiusValue(radius, effect));
        return this;
    }

    /**
     * Both border versions receive the flag through setSquircleEnabled.
     */
    public ViewEffectBuilder setBorderG2Style(boolean isG2Style) {
        Logger.debug("ViewEffect", "setBorderHLG2Style isG2Style:" + isG2Style + " id:" + builderId);
        withBorderLight(effect -> setBorderNightMode(isG2Style, effect));
        withTrailStroke(effect -> setTrailStrokeFlag(isG2Style, effect));
        return this;
    }

    /**
     * Version 1 receives the four values through setShapeType and version 2 through
     * setStrokeConfig, in the same order.
     */
    public ViewEffectBuilder setBorderShapeType(int shapeType, int edge, int inner, int gradient) {
        Logger.debug("ViewEffect", "setBorderHLShapeType id:" + builderId
                + " shapeType: " + shapeType + " edgeConfig:" + edge +
                " innerConfig:" + inner + " gradientConfig:" + gradient);
        withBorderLight(effect -> setBorderShape(shapeType, edge, inner, gradient, effect));
        withTrailStroke(effect -> setTrailShape(shapeType, edge, inner, gradient, effect));
        return this;
    }

    /**
     * Only a version 1 border effect is affected; with a trail stroke this call changes nothing.
     */
    public ViewEffectBuilder setBorderClipPath(boolean clipPath) {
        Logger.debug("ViewEffect", "setBorderHLOpenClipPath id:" + builderId);
        withBorderLight(effect -> setBorderClip(clipPath, effect));
        return this;
    }

    /**
     * Only records the version. Call it before addBorderLight or addBorderLightDefault, because
     * the border effect is created from this value and changing it later leaves the existing
     * effect in place.
     */
    public ViewEffectBuilder setBorderVersion(int version) {
        Logger.debug("ViewEffect", "setBorderHlVersion:" + version + " id:" + builderId);
        borderVersion = version;
        return this;
    }

    /**
     * The version 1 border takes the color through setInnerColor; the trail stroke takes it
     * through setBorderColor with a fixed second argument of 1.
     */
    public ViewEffectBuilder setBorderInnerColor(int innerColor) {
        Logger.debug("ViewEffect", "setBorderHLInnerColor id:" + builderId);
        withBorderLight(effect -> setBorderColorValue(innerColor, effect));
        withTrailStroke(effect -> applyTrailStrokeColor(innerColor, effect));
        return this;
    }

    /**
     * Version 1 uses setInnerAlpha; version 2 uses setBorderAlpha with a fixed second argument of
     * 1.
     */
    public ViewEffectBuilder setBorderInnerAlpha(@IntRange(from = 0, to = 255) int innerAlpha) {
        Logger.debug("ViewEffect", "setBorderHLInnerAlpha id:" + builderId + ", alpha:" + innerAlpha);
        withBorderLight(effect -> applyBorderInnerAlpha(innerAlpha, effect));
        withTrailStroke(effect -> applyTrailInnerAlpha(innerAlpha, effect));
        return this;
    }

    /**
     * Only a version 1 border receives the filter.
     */
    public ViewEffectBuilder setBorderMaskFilter(MaskFilter filter) {
        Logger.debug("ViewEffect", "setBorderHLInnerBlurMaskFilter id:" + builderId);
        withBorderLight(effect -> applyBorderMaskFilter(filter, effect));
        return this;
    }

    /**
     * The trail stroke receives the width through setStrokeSize with 0 as its second argument.
     */
    public ViewEffectBuilder setBorderStrokeWidth(float borderStrokeWidth) {
        Logger.debug("ViewEffect", "setBorderHLStrokeWidth strokeWidth:"
                + borderStrokeWidth + " id:" + builderId);
        withBorderLight(effect -> setBorderStroke(borderStrokeWidth, effect));
        withTrailStroke(effect -> setTrailStrokeWidth(borderStrokeWidth, effect));
        return this;
    }

    /**
     * Version 2 only: the color and alpha go to the trail stroke's setBorderColor, and a version 1
     * border is left unchanged.
     */
    public ViewEffectBuilder setBorderGradientColor(@ColorInt int gradientColor, int gradientColorAlpha) {
        Logger.debug("ViewEffect", "setBorderHLGradientColorV2");
        withTrailStroke(effect -> setTrailGradientColor(gradientColor, gradientColorAlpha, effect));
        return this;
    }

    /**
     * 设置轨迹描边透明度
     */
    public ViewEffectBuilder setBorderAlpha(@IntRange(from = 0, to = 255) int trailAlpha, int innerNumStyle) {
        // Version 2 only; both values go to the trail stroke's setBorderAlpha.
        Logger.debug("ViewEffect", "setBorderHLAlpha alpha:" + trailAlpha);
        withTrailStroke(effect -> setTrailStrokeSize(trailAlpha, innerNumStyle, effect));
        return this;
    }

    /**
     * Version 2 only; both values are passed to the trail stroke's setStrokeAlpha.
     */
    public ViewEffectBuilder setTrailInnerMode(@IntRange(from = 0, to = 255) int trailMode, int innerModeStyle) {
        withTrailStroke(effect -> setTrailShapeConfig(trailMode, innerModeStyle, effect));
        return this;
    }

    /**
     * Forwards to updateSizeAndCenterWithRadius on the ambient effect; unlike the other with
     * helpers, withAmbientLight logs when it has to skip.
     */
    public ViewEffectBuilder setAmbientLightParams(int index, float x, float y, float w, float h, float radius) {
        withAmbientLight(effect -> setAmbientColorParams(index, x, y, w, h, radius, effect));
        return this;
    }

    /**
     * Passes all six values unchanged to addOvalAmbientEffect on the ambient effect.
     */
    public ViewEffectBuilder setAmbientParamsDefault(int kind, float x, float y, float intensityRatio,
                                                     float adjustRatioV, float adjustRatioT) {
        withAmbientLight(effect -> setAmbientParams(
                kind, x, y, intensityRatio, adjustRatioV, adjustRatioT, effect));
        return this;
    }

    /**
     * 添加环境光效果
     */
    public ViewEffectBuilder addAmbientLightDefault() {
        return addAmbientLight(false);
    }

    /**
     * ignorePadding is passed on to bindEffectClipped, and addAmbientLightDefault uses false.
     * Creation needs a live view, feature support and a passing light environment check; otherwise
     * nothing is attached and later ambient setters are skipped.
     */
    public ViewEffectBuilder addAmbientLight(boolean ignorePadding) {
        Logger.debug("ViewEffect", "addAmbientLight id:" + builderId);
        withView(view -> createAmbientLight(ignorePadding, view));
        return this;
    }

    /**
     * 使用视图的上下文添加高亮描边效果
     */
    public ViewEffectBuilder addBorderLightDefault() {
        // Goes through withView so the border is added with the view's own context, and only while
        // the view is alive and the feature supported.
        withView(this::addBorderLightWithContext);
        return this;
    }

    public ViewEffectBuilder addOuterGlow(int curveType) {
        Logger.debug("ViewEffect", "addOuterGlow viewType:" + curveType + " id:" + builderId);
        // When the outgrow debug flag is off this returns before any effect is made, so every
        // later outer glow setter does nothing.
        if (!DebugFlags.isOutgrowEnabled()) {
            return this;
        }
        withView(view -> createOuterGlow(curveType, view));
        return this;
    }

    /**
     * 根据系统版本创建边框高亮效果
     */
    public ViewEffectBuilder addBorderLight(Context context) {
        // Three gates run before anything is built: the border debug flag, FeatureManager's
        // unsupported check, and then withView's own feature and view checks.
        if (!DebugFlags.isBorderEnabled()) {
            Logger.debug("ViewEffect", "addBorderHL set debug not support so return !");
            return this;
        }
        // Remembers whether version 2 was lowered here, so a version 1 effect can be told about it
        // through setForcedVersion.
        boolean forceSetVersion1 = false;
        int systemSpaceVersion = FeatureManager.getInstance().getSystemSpaceVersion();
        if (FeatureManager.getInstance().isBorderLightUnsupported()) {
            Logger.warn("ViewEffect", "addBorderHL not support");
            return this;
        }
        // A requested version 2 falls back to 1 when the border light mode is 1 or the system
        // space version is below 3. For example, borderVersion 2 with systemSpaceVersion 2 becomes
        // 1 with the forced flag set, while borderVersion 1 is never changed here.
        if (borderVersion == 2 && (FeatureManager.getInstance().getBorderLightMode() == 1 || systemSpaceVersion < 3)) {
            Logger.warn("ViewEffect", "force set border light version to 1 !");
            borderVersion = 1;
            forceSetVersion1 = true;
        }
        // DebugFlags has the last word and may return a different version; a value other than 1 or
        // 2 creates no effect below.
        borderVersion = DebugFlags.getBorderVersion(borderVersion);
        Logger.debug("ViewEffect", "addBorderHL id:" + builderId + ", Version:" + borderVersion + "; systemSpaceVersion = " + systemSpaceVersion);
        // Version 1 builds BorderHighLightEffect and version 2 TrailInnerStrokeEffect, both with
        // the context argument.
        if (1 == borderVersion) {
            // Copied into an effectively final local so the lambda can capture it.
            boolean finalForceSetVersion = forceSetVersion1;
            withView(v -> createBorderLight(context, finalForceSetVersion, v));
        } else if (2 == borderVersion) {
            withView(v -> createTrailStroke(context, v));
        }
        return this;
    }

    /**
     * 初始化高亮描边2.0
     */
    private void createTrailStroke(Context context, View view) {
        // Builds the version 2 effect only once; while the reference is set a second add does
        // nothing, even if its referent was collected. The effect is bound clipped with padding
        // respected, drawn at borderStyle and joined to the shared dispatcher, but no position
        // listener is attached for it.
        if (trailStrokeRef == null) {
            TrailInnerStrokeEffect newEffect = EffectBinder.bindEffectClipped(view,
                    new TrailInnerStrokeEffect(context), borderStyle, false);
            newEffect.setName(builderId + "#" + newEffect.getClass().getSimpleName());
            trailStrokeRef = new WeakReference<>(newEffect);
            bindEffectView(newEffect);
        }
    }

    /**
     * 初始化高亮描边1.0
     */
    private void createBorderLight(Context context, boolean forceSetVersion1, View view) {
        // Re-checks the border debug flag as well. The forced flag from addBorderLight is passed
        // on after the effect has been bound and joined to the dispatcher.
        if (borderLightRef == null && DebugFlags.isBorderEnabled()) {
            BorderHighLightEffect borderHighLightEffect = EffectBinder.bindEffect(view,
                    new BorderHighLightEffect(context), borderStyle);
            borderHighLightEffect.setName(builderId + "#" + borderHighLightEffect.getClass().getSimpleName());
            borderLightRef = new WeakReference<>(borderHighLightEffect);
            bindEffectView(borderHighLightEffect);
            borderHighLightEffect.setForcedVersion(forceSetVersion1);
        }
    }

    /**
     * 使用视图的上下文添加边框高亮效果
     */
    private void addBorderLightWithContext(View view) {
        addBorderLight(view.getContext());
    }

    public ViewEffectBuilder addSurfaceLight(int curType) {
        Logger.debug("ViewEffect", "addSurfaceLight viewType:" + curType + " id:" + builderId);
        // The debug flag check comes before withView, so a disabled flag returns without touching
        // the view.
        if (!DebugFlags.isSurfaceEnabled()) {
            return this;
        }
        withView(view -> createSurfaceLight(curType, view));
        return this;
    }

    public ViewEffectBuilder addTextEffects() {
        Logger.debug("ViewEffect", "addTextEffects id:" + builderId);
        // Type 23 selects TextSurfaceLightEffect in createSurfaceLight, which also switches the
        // view to a hardware layer and lowers the builder's fps to 30.
        addSurfaceLight(23);
        return this;
    }

    // 通用卡片特效（高亮描边 + 表面反光 + 外发光）
    public ViewEffectBuilder addNormalCardEffects(float radius, boolean isG2Style) {
        // Order matters here: setBorderVersion(2) must come before addBorderLightDefault, which
        // reads it, and each setter follows its add so the effect exists. The radius reaches the
        // trail stroke corner, the surface corner through setSurfaceScale and the outer glow
        // corner through setOuterGlowAlpha. If addBorderLight lowers the version to 1, the version
        // 2 only setters in this chain change nothing.
        Logger.debug("ViewEffect", "addNormalCardEffects radius:" + radius + " isG2Style:" + isG2Style + " id:" + builderId);
        setBorderVersion(2)
                .addBorderLightDefault()
                .setBorderShapeType(2, 3, 0, 0)
                .setBorderG2Style(isG2Style)
                .setBorderRadius(radius)
                .setBorderStrokeWidth(3f)
                .setBorderGradientColor(0xFF000000, 0x00)
                .setBorderAlpha(0x7, 0x0)
                .setTrailInnerMode(0x7, 0x0);

        // Surface type 2 builds CardSurfaceLightEffect and outer glow type 2 builds
        // TrailFlowOuterGrowEffect.
        addSurfaceLight(2).setSurfaceFlagEnabled(isG2Style).setSurfaceScale(radius);
        addOuterGlow(2).setOuterG2Style(isG2Style).setOuterGlowAlpha(radius);
        return this;
    }

    /**
     * 在所有特效上播放指定动画
     *
     * @param animation 动画
     */
    public ViewEffectBuilder playEffects(int animation) {
        // Fans one animation id out to every effect kind; a kind with no live effect is skipped.
        Logger.debug("ViewEffect", "playEffects animationId:" + animation + " id:" + builderId);
        playOuterGlow(animation);
        playInnerLight(animation);
        playBorderLight(animation);
        playSurfaceLight(animation);
        playEdgeLight(animation);
        return this;
    }

    public ViewEffectBuilder playOuterGlow(int animation) {
        // Besides the outer glow, an inner light that is a TrailFlowInnerGlowEffect gets the same
        // event here; other inner light types only get it from playInnerLight.
        withOuterGrow(effect -> setOuterGrowAnim(animation, effect));
        withInnerLight(effect -> setTrailInnerGlowAnim(animation, effect));
        return this;
    }

    public ViewEffectBuilder playInnerLight(int animation) {
        withInnerLight(effect -> setInnerLightAnim(animation, effect));
        return this;
    }

    public ViewEffectBuilder playEdgeLight(int animation) {
        withEdgeLight(effect -> playEdgeAnim(animation, effect));
        return this;
    }

    public ViewEffectBuilder playBorderLight(int animation) {
        Logger.debug("ViewEffect", "playBorderHL animationId:" + animation + " id:" + builderId);
        // Starts the animation on whichever border version exists.
        withBorderLight(effect -> playBorderAnim(animation, effect));
        withTrailStroke(effect -> playTrailStroke(animation, effect));
        return this;
    }

    public ViewEffectBuilder playSurfaceLight(int animation) {
        withSurfaceLight(effect -> setSurfaceAnim(animation, effect));
        return this;
    }

    /**
     * 设置是否开启边框高亮效果
     */
    public ViewEffectBuilder enableBorderLight(boolean enable, int style) {
        // Shorthand for enableBorderLightVibrancy(enable, style, 0, -1).
        enableBorderLightStyle(enable, style, 0);
        return this;
    }

    /**
     * 设置是否开启边框高亮效果
     */
    public ViewEffectBuilder enableBorderLightStyle(boolean enable, int style, int trailMode) {
        enableBorderLightVibrancy(enable, style, trailMode, -1);
        return this;
    }

    public ViewEffectBuilder enableBorderLightVibrancy(boolean enable, int style, int trailStyle, int grayType) {
        // With vibrancy level 0 neither border version is changed.
        if (FeatureManager.getInstance().getVibrancyLevel() == 0) {
            Logger.info("ViewEffect", "enableBorderLightVibrancy not surpport vibrancy");
            return this;
        }
        withView(view -> applyBorderVibrancy(enable, style, trailStyle, view));
        // Both helpers receive style as innerStyle and trailStyle as trailMode; the second call
        // lists them in the other order to match applyTrailVibrancy's parameters.
        withView(view -> applyTrailVibrancy(enable, trailStyle, style, grayType, view));
        return this;
    }

    public ViewEffectBuilder removeEffects() {
        // Stops and unbinds every effect kind except ambient light, whose reference is kept.
        Logger.debug("ViewEffect", "removeEffects id:" + builderId);
        removeInnerLight();
        removeOuterGlow();
        removeSurfaceLight();
        removeBorderLight();
        removeEdgeLight();
        return this;
    }

    public ViewEffectBuilder removeInnerLight() {
        // The reference is cleared even when the view is gone and no stop or unbind could run, so
        // a later add always starts fresh.
        withInnerLight(this::applyInnerRefresh);
        innerLightRef = null;
        return this;
    }

    public ViewEffectBuilder removeEdgeLight() {
        withEdgeLight(effect -> applyEdgeRefresh(effect));
        edgeLightRef = null;
        return this;
    }

    public ViewEffectBuilder removeOuterGlow() {
        withOuterGrow(this::applyOuterGrowRefresh);
        outerGlowRef = null;
        return this;
    }


    public ViewEffectBuilder removeBorderLight() {
        // Removes both border versions, since either one may have been created.
        Logger.debug("ViewEffect", "removeBorderHL id:" + builderId);
        withBorderLight(this::applyBorderRefresh);
        borderLightRef = null;
        withTrailStroke(this::applyTrailStrokeRefresh);
        trailStrokeRef = null;
        return this;
    }

    public ViewEffectBuilder removeSurfaceLight() {
        Logger.debug("ViewEffect", "removeSurfaceLight id:" + builderId);
        withSurfaceLight(this::applySurfaceRefresh);
        surfaceLightRef = null;
        return this;
    }

    public ViewEffectBuilder showBorderLight() {
        // Only toggles visibility through setVisible; nothing is unbound or stopped.
        Logger.debug("ViewEffect", "showBorderHL id:" + builderId);
        withBorderLight(ViewEffectBuilder::showBorderEffect);
        withTrailStroke(ViewEffectBuilder::showTrailStroke);
        return this;
    }

    public ViewEffectBuilder hideBorderLight() {
        Logger.debug("ViewEffect", "hideBorderHL id:" + builderId);
        withBorderLight(ViewEffectBuilder::hideBorder);
        withTrailStroke(ViewEffectBuilder::hideTrailStroke);
        return this;
    }

    public ViewEffectBuilder stopEffects() {
        // Stops animations but, unlike removeEffects, keeps every effect bound and referenced, so
        // later play calls still reach them.
        Logger.debug("ViewEffect", "stopEffects id:" + builderId);
        stopOuterGlow();
        stopInnerLight();
        stopBorderLight();
        stopSurfaceLight();
        stopEdgeLight();
        return this;
    }

    public ViewEffectBuilder stopOuterGlow() {
        withOuterGrow(BaseOuterGrowEffect::stop);
        return this;
    }

    public ViewEffectBuilder stopInnerLight() {
        withInnerLight(BaseInnerLightEffect::stop);
        return this;
    }

    public ViewEffectBuilder stopEdgeLight() {
        withEdgeLight(BaseEdgeLightEffect::stop);
        return this;
    }

    public ViewEffectBuilder stopBorderLight() {
        Logger.debug("ViewEffect", "stopBorderHL id:" + builderId);
        withBorderLight(BorderHighLightEffect::stop);
        withTrailStroke(TrailInnerStrokeEffect::stop);
        return this;
    }

    public ViewEffectBuilder stopSurfaceLight() {
        withSurfaceLight(BaseSurfaceLightEffect::stop);
        return this;
    }


    public ViewEffectBuilder setFps(
            int fps
    ) {
        // The shared dispatcher is updated first, then fps is stored for effects bound later, then
        // each live effect's own chain is set. For example, setFps(30) after a surface light
        // exists sets both the dispatcher and that effect's chain to 30, and an effect added
        // afterwards is bound at 30 by bindEffectFrameRate.
        Logger.debug("ViewEffect", "setFPS fps:" + fps + " id:" + builderId);
        if (frameRateRef != null) {
            AnimationDispatcher dispatcher = frameRateRef.get();
            if (dispatcher != null) {
                dispatcher.setFrameRate(fps);
            }
        }
        this.fps = fps;
        withSurfaceLight(effect -> setSurfaceMode(fps, effect));
        withInnerLight(effect -> setInnerMode(fps, effect));
        withBorderLight(effect -> setBorderMode(fps, effect));
        withOuterGrow(effect -> setOuterMode(fps, effect));
        withDiffuseLight(effect -> setDiffuseMode(fps, effect));
        withEdgeLight(effect -> applyEdgeValue(fps, effect));
        return this;
    }

    /**
     * 设置表面反光透明度
     */
    public ViewEffectBuilder setSurfaceAlpha(float alpha) {
        setSurfaceLightAlpha(alpha);
        return this;
    }

    /**
     * 设置表面反光透明度
     */
    public ViewEffectBuilder setSurfaceLightAlpha(float alpha) {
        Logger.debug("ViewEffect", "setSurfaceLightAlpha: " + alpha + " id:" + builderId);
        // The alpha reaches setCurrentAlpha on the surface effect.
        withSurfaceLight(effect -> applySurfaceAlpha(alpha, effect));
        return this;
    }

    /**
     * 设置指定效果类型的绘制顺序，只影响之后添加的效果
     */
    public ViewEffectBuilder setEffectDrawOrder(int type, int order) {
        Logger.debug("ViewEffect", "setEffectDrawOrder effectType:" + type + " drawOrder:" + order + " id:" + builderId);
        // Routed through withView only to require a live view and feature support; applyDrawOrder
        // does not use the view.
        withView(view -> applyDrawOrder(type, order, view));
        return this;
    }

    public ViewEffectBuilder setEffectEnv(boolean nightMode, boolean enableHdr, int requestScene) {
        boolean isHardwareSupportHdr = PaintUtil.isHdrEnabled();
        this.nightMode = nightMode;
        // HDR is passed on as enableHdr && hardware support, so enableHdr true on hardware without
        // HDR gives false to every effect. Night mode is also stored in this builder, and ambient
        // and edge light effects are not updated here.
        Logger.debug("ViewEffect", "setEffectEnv isNightMode:" + nightMode + " enableHdr:"
                + enableHdr + " isHardwareSupportHdr:" + isHardwareSupportHdr + " requestScene:"
                + requestScene + " id:" + builderId);
        withOuterGrow(effect -> setOuterGrowHdr(nightMode, enableHdr, isHardwareSupportHdr, requestScene, effect));
        withSurfaceLight(effect -> setSurfaceHdr(nightMode, enableHdr, isHardwareSupportHdr, requestScene, effect));
        withInnerLight(effect -> setInnerHdr(nightMode, enableHdr, isHardwareSupportHdr, requestScene, effect));
        withBorderLight(effect -> setBorderHdr(nightMode, enableHdr, isHardwareSupportHdr, requestScene, effect));
        withTrailStroke(effect -> setTrailHdr(nightMode, enableHdr, isHardwareSupportHdr, requestScene, effect));
        return this;
    }

    public ViewEffectBuilder setColorMode(int mode) {
        // One mode goes to the inner, outer, surface (as setSurfaceBlend) and edge effects; border
        // and ambient effects are not included.
        Logger.debug("ViewEffect", "setColorMode mode:" + mode + " id:" + builderId);
        setInnerColorMode(mode);
        setOuterColorMode(mode);
        setSurfaceBlend(mode);
        setEdgeColorMode(mode);
        return this;
    }

    public ViewEffectBuilder setAmbientStyle(int alpha) {
        // The value reaches showAmbientEffect; setAmbientMode first pushes the current ambient
        // lights into the view if the effect is already visible.
        withAmbientLight(effect -> setAmbientMode(alpha, effect));
        return this;
    }

    public ViewEffectBuilder setAmbientColorPair(int kind, int colorPair) {
        // Forwards kind and colorPair to setAnimationDuration on the ambient effect.
        withAmbientLight(effect -> setAmbientPairValue(kind, colorPair, effect));
        return this;
    }

    public ViewEffectBuilder setAmbientFloat(int kind, float value) {
        // Forwards kind and value to setBlurRadius on the ambient effect.
        withAmbientLight(effect -> setAmbientFloatValue(kind, value, effect));
        return this;
    }

    public ViewEffectBuilder setAmbientGradient(int kind, int[] colorPair, float[] opacity, float[] bindValue) {
        // The three arrays go to setColorStops as given, together with kind.
        withAmbientLight(effect -> setAmbientGradientValue(kind, colorPair, opacity, bindValue, effect));
        return this;
    }

    public ViewEffectBuilder setAmbientDelay(int delayTime) {
        // Schedules a refresh of the ambient layer after delayTime; see applyAmbientDelay.
        withAmbientLight(effect -> applyAmbientDelay(delayTime, effect));
        return this;
    }

    private void withView(Consumer<View> consumer) {
        // Runs the consumer only when a view was set, the feature is supported and the view has
        // not been collected; all three failures are silent.
        if (viewRef != null && FeatureManager.getInstance().isSupported()) {
            View view = viewRef.get();
            if (view != null) {
                consumer.accept(view);
            }
        }
    }

    private void createSurfaceLight(int viewType, View view) {
        // Creates at most one surface effect per builder, chosen by viewType. Unlisted types such
        // as 14, 15, 19 and 21 create nothing and leave the reference null, so a later call with a
        // listed type can still succeed.
        if (surfaceLightRef == null) {
            BaseSurfaceLightEffect surfaceLightEffect = null;
            switch (viewType) {
                case 0:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new ButtonSurfaceLightEffect(view.getContext()), surfaceStyle);
                    break;
                case 1:
                case 5:
                case 7:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new PanelSurfaceLightEffect(view.getContext()), surfaceStyle);
                    break;
                case 2:
                case 3:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new CardSurfaceLightEffect(view.getContext()), surfaceStyle);
                    break;
                case 4:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new KeyboardSurfaceLightEffect(view.getContext(), true, true, true), surfaceStyle);
                    break;
                case 6:
                    // Types 6 and 23 switch the view to a hardware layer, bind with draw order 2
                    // instead of surfaceStyle, and lower fps to 30.
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    surfaceLightEffect = EffectBinder.bindEffect(view, new SimpleIconSurfaceLightEffect(view.getContext()),
                            2);
                    // setFps runs before surfaceLightRef is assigned, so it does not reach the new
                    // effect directly. It changes the stored fps, which bindEffectView then
                    // applies to this effect, and it also retunes effects already added.
                    setFps(30);
                    break;
                case 8:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new ArcScanLightEffect(view.getContext()), surfaceStyle);
                    break;
                case 9:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new WavesNoBoundScanLightEffect(view.getContext()), surfaceStyle);
                    break;
                case 10:
                case 11:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new BlendShapeGradientEffect(view.getContext()), surfaceStyle);
                    break;
                case 12:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new KeyboardSurfaceLightEffect(view.getContext(), false, false, false), surfaceStyle);
                    break;
                case 13:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new KeyboardSurfaceLightEffect(view.getContext(), true, false, true), surfaceStyle);
                    break;
                case 16:
                    surfaceLightEffect = EffectBinder.bindEffectClipped(view,
                            new SpriteFrameEffect(view.getContext()), surfaceStyle, false);
                    break;
                case 17:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new LoadingLightEffect(view.getContext()), surfaceStyle);
                    break;
                case 18:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new GlobalSurfaceMaskLightEffect(view.getContext()), surfaceStyle);
                    break;
                case 20:
                    // Only built when the light environment check passes; otherwise no effect is
                    // made, fps stays unchanged and the reference remains null.
                    if (DebugFlags.isLightEnvironmentSupported(view.getContext())) {
                        surfaceLightEffect = EffectBinder.bindEffect(view,
                                new BubbleSurfaceLightEffect(view.getContext()), surfaceStyle);
                        setFps(30);
                    }
                    break;
                case 22:
                    surfaceLightEffect = EffectBinder.bindEffectClipped(view,
                            new GeneratingCtrlEffect(view.getContext()), surfaceStyle, false);
                    break;
                case 23:
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    TextSurfaceLightEffect textSurfaceLightEffect = new TextSurfaceLightEffect(view.getContext());
                    surfaceLightEffect = EffectBinder.bindEffect(view, textSurfaceLightEffect, 2);
                    setFps(30);
                    break;
                case 24:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new InnerBubbleSurfaceLightEffect(view.getContext()), surfaceStyle);
                    setFps(30);
                    break;
                case 25:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new MoonButtonSurfaceLightEffect(view.getContext()), surfaceStyle);
                    setFps(30);
                    break;
                case 26:
                    surfaceLightEffect = EffectBinder.bindEffect(view,
                            new KeyboardSurfaceLightEffect(view.getContext(), true, false, false), surfaceStyle);
                    break;
                default:
                    break;
            }
            // Naming, dispatcher binding and the position listener only happen when a type
            // matched; the listener later feeds screen coordinates into notifySizeChanged.
            if (surfaceLightEffect != null) {
                surfaceLightEffect.setName(builderId + "#"
                        + surfaceLightEffect.getClass().getSimpleName());
                surfaceLightRef = new WeakReference<>(surfaceLightEffect);
                bindEffectView(surfaceLightEffect);
                ensurePositionListener();
            }
        }
    }

    /**
     * 创建外发光效果
     */
    private void createOuterGlow(int curveType, View view) {
        // At most one outer glow per builder. Each listed curveType is bound clipped with padding
        // respected and drawn at outerStyle, and an unlisted curveType creates nothing and leaves
        // the reference null.
        if (outerGlowRef == null) {
            BaseOuterGrowEffect outerGrowEffect = null;
            switch (curveType) {
                case 2:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new TrailFlowOuterGrowEffect(view.getContext()), outerStyle, false);
                    break;
                case 3:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new FullFlowOuterGrowEffect(view.getContext()), outerStyle, false);
                    break;
                case 5:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new FullRandomFlowOuterGrowEffect(view.getContext()), outerStyle, false);
                    break;
                case 6:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new FullFlowOuterGrowGradientEffect(view.getContext()), outerStyle, false);
                    break;
                case 10:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new BlendShapeFullFlowOuterGrowEffect(view.getContext()), outerStyle, false);
                    break;
                case 11:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new BlendShapeTrailFlowOuterGrowEffect(view.getContext()), outerStyle, false);
                    break;
                case 14:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new FullFlowOuterGrowVibrancyEffect(view.getContext()), outerStyle, false);
                    break;
                case 19:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new BlendShapeFullFlowOuterGrowNoVibrancyEffect(view.getContext()), outerStyle, false);
                    break;
                case 21:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new ExpandedImageFullFlowOuterGrowEffect(view.getContext()), outerStyle, false);
                    break;
                case 25:
                    outerGrowEffect = EffectBinder.bindEffectClipped(view,
                            new ArcOuterGrowEffect(view.getContext()), outerStyle, false);
                    break;
                default:
                    break;
            }
            if (outerGrowEffect != null) {
                outerGrowEffect.setName(builderId + "#"
                        + outerGrowEffect.getClass().getSimpleName());
                outerGlowRef = new WeakReference<>(outerGrowEffect);
                bindEffectView(outerGrowEffect);
                ensurePositionListener();
            }
        }
    }

    private void createAmbientLight(boolean ignorePadding, View view) {
        // Unlike the other effects, the ambient light is neither joined to the shared dispatcher
        // nor given a position listener.
        if (ambientLightRef == null) {
            if (DebugFlags.isLightEnvironmentSupported(view.getContext())) {
                AmbientLightEffect ambientLight = new AmbientLightEffect(view.getContext());
                AmbientLightEffect effect = EffectBinder.bindEffectClipped(view,
                        ambientLight, ambientStyle, ignorePadding);
                effect.setName(builderId + "#" + effect.getClass().getSimpleName());
                ambientLightRef = new WeakReference<>(effect);
            } else {
                Logger.debug("ViewEffect", "addAmbientLight: 当前环境不支持环境光 id:" + builderId);
            }
        }
    }

    /**
     * Written by PositionListener on every position change and read by its draw helpers: index 0
     * is the on-screen x and index 1 the on-screen y.
     */
    final int[] screenLocation = new int[2];

    /**
     * Called after a surface light or outer glow is created. Both share one listener, so the
     * second call finds it already set.
     */
    private ViewEffectBuilder ensurePositionListener() {
        withView(view -> {
            attachPositionListener(view);
        });
        return this;
    }

    private void attachPositionListener(View view) {
        // The reference is assigned before the render node lookup, so if mRenderNode is null no
        // later call retries the registration.
        if (positionListenerRef == null) {
            positionListenerRef = new WeakReference<>(new PositionListener(this, view));
            // The render node comes from the view's mRenderNode field read by name through
            // MethodInvoker, and the listener is registered on that node.
            RenderNode renderNode = (RenderNode) MethodInvoker.getFieldValue(view, "mRenderNode");
            if (renderNode != null) {
                renderNode.addPositionUpdateListener(positionListenerRef.get());
            }
        }
    }

    private void withAmbientLight(Consumer<AmbientLightEffect> consumer) {
        // Same gating as the other with helpers, but it logs: an error when the effect was
        // collected, a debug line when there is no reference or no feature support.
        if (ambientLightRef != null && FeatureManager.getInstance().isSupported()) {
            AmbientLightEffect effect = ambientLightRef.get();
            if (effect != null) {
                consumer.accept(effect);
            } else {
                Logger.error("ViewEffect", "ifAmbientLightEffectNotNUll: ambient light effect is null");
            }
        } else {
            Logger.debug("ViewEffect", "ifAmbientLightEffectNotNUll: is not support system effect");
        }
    }

    /**
     * Package-private so PositionListener can reach the outer glow; withEdgeLight and
     * withSurfaceLight are package-private for the same reason.
     */
    final void withOuterGrow(Consumer<BaseOuterGrowEffect> consumer) {
        if (outerGlowRef != null && FeatureManager.getInstance().isSupported()) {
            BaseOuterGrowEffect effect = outerGlowRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    /**
     * Same pattern as withOuterGrow; the inner light, trail stroke, border and diffuse light
     * helpers are private because only this class calls them.
     */
    private void withInnerLight(Consumer<BaseInnerLightEffect> consumer) {
        if (innerLightRef != null && FeatureManager.getInstance().isSupported()) {
            BaseInnerLightEffect effect = innerLightRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    final void withEdgeLight(Consumer<BaseEdgeLightEffect> consumer) {
        if (edgeLightRef != null && FeatureManager.getInstance().isSupported()) {
            BaseEdgeLightEffect effect = edgeLightRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    private void withTrailStroke(Consumer<TrailInnerStrokeEffect> consumer) {
        if (trailStrokeRef != null && FeatureManager.getInstance().isSupported()) {
            TrailInnerStrokeEffect effect = trailStrokeRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    private void withBorderLight(Consumer<BorderHighLightEffect> consumer) {
        if (borderLightRef != null && FeatureManager.getInstance().isSupported()) {
            BorderHighLightEffect effect = borderLightRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    final void withSurfaceLight(Consumer<BaseSurfaceLightEffect> consumer) {
        if (surfaceLightRef != null && FeatureManager.getInstance().isSupported()) {
            BaseSurfaceLightEffect effect = surfaceLightRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    private void withDiffuseLight(Consumer<DiffusionOuterGrowLightEffect> consumer) {
        if (diffuseLightRef != null && FeatureManager.getInstance().isSupported()) {
            DiffusionOuterGrowLightEffect effect = diffuseLightRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    private ViewEffectBuilder bindEffectView(
            @NonNull AnimationController effect
    ) {
        // A live view is needed only as a gate; bindEffectFrameRate does not use the view.
        withView(view -> bindEffectFrameRate(effect, view));
        return this;
    }

    // 所有效果共用同一个动画分发器
    private void bindEffectFrameRate(AnimationController effect, View view) {
        AnimationDispatcher dispatcher;
        // The first bound effect's own chain becomes the shared dispatcher and is set to fps, and
        // each later effect is attached to it with addEffectChain. If the shared dispatcher has
        // been collected, the effect is not attached to anything.
        if (frameRateRef == null) {
            dispatcher = effect.getEffectChain();
            dispatcher.setFrameRate(fps);
            frameRateRef = new WeakReference<>(dispatcher);
        } else {
            dispatcher = frameRateRef.get();
        }
        if (dispatcher != null) {
            effect.addEffectChain(dispatcher);
        }
        // Runs for every effect, so even an effect left unattached runs at the builder's fps.
        effect.getEffectChain().setFrameRate(fps);
    }

    // effectType：0 表面反光，1 外发光，2 内发光，3 高亮描边，4 环境光
    private void applyDrawOrder(int effectType, int viewOrderFlag, View view) {
        // Types 5 and 6 store the ambient and surface variants, and other values are ignored. For
        // example, setEffectDrawOrder(0, 1) makes the next surface light bind with order 1, except
        // for types 6 and 23, which always use 2.
        switch (effectType) {
            case 0:
                this.surfaceStyle = viewOrderFlag;
                break;
            case 1:
                this.outerStyle = viewOrderFlag;
                break;
            case 2:
                this.innerStyle = viewOrderFlag;
                break;
            case 3:
                this.borderStyle = viewOrderFlag;
                break;
            case 4:
                this.ambientStyle = viewOrderFlag;
                break;
            case 5:
                this.ambientVariant = viewOrderFlag;
                break;
            case 6:
                this.surfaceVariant = viewOrderFlag;
                break;
            default:
                break;
        }
    }

    /**
     * The helpers below take the effect as their last parameter so the public methods can pass
     * them as Consumer lambdas to the with helpers.
     */
    private static void playBorderAnim(int anim, BorderHighLightEffect effect) {
        effect.startAnimation(anim);
    }

    /**
     * Used by setFps for the edge light; it sets only that effect's own chain.
     */
    private static void applyEdgeValue(int fps, BaseEdgeLightEffect effect) {
        effect.getEffectChain().setFrameRate(fps);
    }

    private static void playTrailStroke(int anim, TrailInnerStrokeEffect effect) {
        effect.startAnimation(anim);
    }

    private static void setInnerLightValue(int mixLevel, BaseInnerLightEffect effect) {
        effect.setColorMode(mixLevel);
    }

    private static void playEdgeAnim(int animation, BaseEdgeLightEffect effect) {
        effect.startAnimation(animation);
    }

    private static void setOuterGrowValue(int mixLevel, BaseOuterGrowEffect effect) {
        effect.setColorMode(mixLevel);
    }

    private static void setInnerLightAnim(int animation, BaseInnerLightEffect effect) {
        effect.onAnimationEvent(animation);
    }

    private static void setOuterGrowFlag(boolean isG2Style, BaseOuterGrowEffect effect) {
        effect.setSquircleEnabled(isG2Style);
    }

    private static void setOuterGrowAnim(int animation, BaseOuterGrowEffect effect) {
        effect.onAnimationEvent(animation);
    }

    /**
     * Used by setOuterGlowAlpha; the float becomes the outer glow's corner radius.
     */
    private static void setOuterGrowAlpha(float alpha, BaseOuterGrowEffect effect) {
        effect.setCornerRadius(alpha);
    }

    private static void setTrailInnerGlowAnim(int animation, BaseInnerLightEffect effect) {
        // Filters by type so only a TrailFlowInnerGlowEffect inner light follows the outer glow
        // animation.
        if (effect instanceof TrailFlowInnerGlowEffect) {
            effect.onAnimationEvent(animation);
        }
    }

    private static void applySurfaceAlpha(float alpha, BaseSurfaceLightEffect effect) {
        effect.setCurrentAlpha(alpha);
    }

    private static void setSurfaceAnim(int animation, BaseSurfaceLightEffect effect) {
        effect.onAnimationEvent(animation);
    }

    private static void setSurfaceStyle(int mixLevel, BaseSurfaceLightEffect effect) {
        effect.setAlphaAnimation(mixLevel);
    }

    private static void refreshBorderLight(BorderHighLightEffect effect, View view) {
        // The effect is stopped before it is unbound, and its group id tells EffectBinder what to
        // remove from the view. The other refresh helpers below follow the same two steps.
        effect.stop();
        EffectBinder.unbindEffect(view, effect.getGroupId());
    }

    private static void setSurfaceValue(int mixLevel, BaseSurfaceLightEffect effect) {
        effect.setColorMode(mixLevel);
    }

    private void applyBorderRefresh(BorderHighLightEffect effect) {
        // Needs the view to unbind, so when the view is gone the effect is neither stopped nor
        // unbound, though removeBorderLight still drops the reference.
        withView(v -> refreshBorderLight(effect, v));
    }

    private static void setSurfaceFlag(boolean isG2Style, BaseSurfaceLightEffect effect) {
        effect.setSquircleEnabled(isG2Style);
    }

    private static void refreshTrailStroke(TrailInnerStrokeEffect effect, View view) {
        effect.stop();
        EffectBinder.unbindEffect(view, effect.getGroupId());
    }

    private static void setSurfaceScaleValue(float scale, BaseSurfaceLightEffect effect) {
        effect.setCornerRadius(scale);
    }

    private void applyTrailStrokeRefresh(TrailInnerStrokeEffect effect) {
        withView(view -> refreshTrailStroke(effect, view));
    }

    private void drawAmbientLight(AmbientLightEffect effect, View view) {
        // Pushes the ambient lights into the view only when the effect is visible. Circle lights
        // are always updated with their count. Ovals then take precedence: rect, gradient, shadow
        // and round-rect lights are updated only when there are no ovals and at least one of those
        // counts is nonzero. With 0 ovals and 2 rects the rect counts are sent; with 1 oval and 2
        // rects only the oval count is.
        if (effect.isVisible()) {
            DbMigrationUtils.updateCircleLights(view, effect.getLightInfo(),
                    DbMigrationUtils.toDrawOrder(ambientStyle), 1, effect.getCircleCount());
            if (effect.getOvalCount() != 0) {
                DbMigrationUtils.updateOvalLights(
                        view, effect.getOvalCount(), DbMigrationUtils.toDrawOrder(ambientStyle)
                );
            } else if (effect.getRectCount() != 0 || effect.getGradientCount() != 0
                    || effect.getShadowCount() != 0 || effect.getRoundRectCount() != 0) {
                DbMigrationUtils.updateRectLights(view,
                        effect.getRectCount(),
                        effect.getGradientCount(),
                        effect.getShadowCount(),
                        effect.getRoundRectCount(),
                        DbMigrationUtils.toDrawOrder(ambientStyle));
            }
        }
    }

    private static void refreshEdgeLight(BaseEdgeLightEffect effect, View view) {
        effect.stop();
        EffectBinder.unbindEffect(view, effect.getGroupId());
    }

    private void setAmbientMode(int alpha, AmbientLightEffect effect) {
        // The draw runs before showAmbientEffect, so its visibility check sees the state from
        // before this call.
        withView(view -> drawAmbientLight(effect, view));
        effect.showAmbientEffect(alpha);
    }

    private void applyEdgeRefresh(BaseEdgeLightEffect effect) {
        withView(view -> refreshEdgeLight(effect, view));
    }

    private static void showBorderEffect(BorderHighLightEffect effect) {
        effect.setVisible(true);
    }

    private static void refreshInnerLight(BaseInnerLightEffect effect, View view) {
        effect.stop();
        EffectBinder.unbindEffect(view, effect.getGroupId());
    }

    private static void showTrailStroke(TrailInnerStrokeEffect effect) {
        effect.setVisible(true);
    }

    private void applyInnerRefresh(BaseInnerLightEffect effect) {
        withView(view -> refreshInnerLight(effect, view));
    }

    private static void setAmbientColorParams(int kind, float x, float y, float w, float h, float radius, AmbientLightEffect effect) {
        effect.updateSizeAndCenterWithRadius(kind, x, y, w, h, radius);
    }

    private static void refreshOuterGrow(BaseOuterGrowEffect effect, View view) {
        effect.stop();
        EffectBinder.unbindEffect(view, effect.getGroupId());
    }

    private void applyOuterGrowRefresh(BaseOuterGrowEffect effect) {
        withView(view -> refreshOuterGrow(effect, view));
    }

    private static void refreshSurfaceLight(BaseSurfaceLightEffect effect, View view) {
        effect.stop();
        EffectBinder.unbindEffect(view, effect.getGroupId());
    }

    private void applySurfaceRefresh(BaseSurfaceLightEffect effect) {
        withView(view -> refreshSurfaceLight(effect, view));
    }

    private static void setAmbientPairValue(int kind, int colorPair, AmbientLightEffect effect) {
        effect.setAnimationDuration(kind, colorPair);
    }

    private static void setAmbientFloatValue(int kind, float value, AmbientLightEffect effect) {
        effect.setBlurRadius(kind, value);
    }

    private static void setAmbientGradientValue(int kind, int[] colorPair, float[] opacity, float[] bindValue, AmbientLightEffect effect) {
        effect.setColorStops(kind, colorPair, opacity, bindValue);
    }

    private static void setAmbientParams(int kind, float x, float y, float intensityRatio, float adjustRatioV, float adjustRatioT, AmbientLightEffect effect) {
        effect.addOvalAmbientEffect(kind, x, y, intensityRatio, adjustRatioV, adjustRatioT);
    }

    private static void applyTrailStrokeColor(int innerColor, TrailInnerStrokeEffect effect) {
        effect.setBorderColor(innerColor, 1);
    }

    private static void applyTrailInnerAlpha(int innerAlpha, TrailInnerStrokeEffect effect) {
        effect.setBorderAlpha(innerAlpha, 1);
    }

    private static void hideBorder(BorderHighLightEffect effect) {
        effect.setVisible(false);
    }

    private static void hideTrailStroke(TrailInnerStrokeEffect effect) {
        effect.setVisible(false);
    }

    private static void applyBorderInnerAlpha(int innerAlpha, BorderHighLightEffect effect) {
        effect.setInnerAlpha(innerAlpha);
    }

    private static void applyBorderMaskFilter(MaskFilter filter, BorderHighLightEffect effect) {
        effect.setInnerBlurMaskFilter(filter);
    }

    private static void setBorderColorValue(int innerColor, BorderHighLightEffect effect) {
        effect.setInnerColor(innerColor);
    }

    private static void setBorderClip(boolean clipPath, BorderHighLightEffect effect) {
        effect.setOpenClipPath(clipPath);
    }

    private static void setBorderShape(int shapeType, int edge, int inner, int gradient, BorderHighLightEffect effect) {
        effect.setShapeType(shapeType, edge, inner, gradient);
    }

    private static void setBorderStroke(float borderStrokeWidth, BorderHighLightEffect effect) {
        effect.setStrokeWidth(borderStrokeWidth);
    }

    private static void setTrailStrokeWidth(float borderStroke, TrailInnerStrokeEffect effect) {
        effect.setStrokeSize(borderStroke, 0);
    }

    private static void setTrailGradientColor(int gradientColor, int gradientColorAlpha, TrailInnerStrokeEffect effect) {
        effect.setBorderColor(gradientColor, gradientColorAlpha);
    }

    private static void setTrailStrokeSize(int innerAlphaMode, int innerNumStyle, TrailInnerStrokeEffect effect) {
        effect.setBorderAlpha(innerAlphaMode, innerNumStyle);
    }

    private static void setTrailShapeConfig(int trailMode, int innerModeStyle, TrailInnerStrokeEffect effect) {
        effect.setStrokeAlpha(trailMode, innerModeStyle);
    }

    private static void setBorderNightMode(boolean isG2Style, BorderHighLightEffect effect) {
        effect.setSquircleEnabled(isG2Style);
    }

    private static void setTrailStrokeFlag(boolean isG2Style, TrailInnerStrokeEffect effect) {
        effect.setSquircleEnabled(isG2Style);
    }

    private static void setTrailShape(int shapeType, int edge, int inner, int gradient, TrailInnerStrokeEffect effect) {
        effect.setStrokeConfig(shapeType, edge, inner, gradient);
    }

    private static void setBorderRadiusValue(float radius, BorderHighLightEffect effect) {
        effect.setCornerRadius(radius);
    }

    private static void setTrailRadiusValue(float radius, TrailInnerStrokeEffect effect) {
        effect.setCornerRadius(radius);
    }

    private static void setEdgeValue(int mode, BaseEdgeLightEffect effect) {
        effect.setColorMode(mode);
    }

    /**
     * Bridges withView to withBorderLight so the view can be passed into setVibrancy.
     */
    private void applyBorderVibrancy(boolean vibrancyEnable, int innerStyle, int trailMode, View view) {
        withBorderLight(effect -> setBorderVibrancy(view, vibrancyEnable, innerStyle, trailMode, effect));
    }

    private static void setBorderVibrancy(View view, boolean vibrancyEnable, int innerStyle, int trailMode, BorderHighLightEffect effect) {
        effect.setVibrancy(view, vibrancyEnable, innerStyle, trailMode);
    }

    private void applyTrailVibrancy(boolean vibrancyEnable, int trailMode, int innerStyle, int grayType, View view) {
        withTrailStroke(effect -> setTrailVibrancy(vibrancyEnable, trailMode, view, innerStyle, grayType, effect));
    }

    private static void setTrailVibrancy(boolean vibrancyEnable, int trailMode, View view, int innerStyle, int grayType, TrailInnerStrokeEffect effect) {
        // The vibrancy mode is 0 when disabled, 1 when enabled with trailMode 0, and 2 for any
        // other trailMode; enable true with trailMode 3 gives 2.
        effect.setVibrancyContent(view, innerStyle, vibrancyEnable ? (trailMode == 0 ? 1 : 2) : 0, grayType);
    }

    /**
     * Each HDR helper hands over the combined flag, so no effect ever receives enableHdr on its
     * own.
     */
    private static void setOuterGrowHdr(boolean nightMode, boolean enableHdr, boolean isHardwareSupportHdr, int requestScene, BaseOuterGrowEffect effect) {
        effect.setEffectEnv(nightMode, enableHdr && isHardwareSupportHdr, requestScene);
    }

    private static void setSurfaceHdr(boolean nightMode, boolean enableHdr, boolean isHardwareSupportHdr, int requestScene, BaseSurfaceLightEffect effect) {
        effect.setEffectEnv(nightMode, enableHdr && isHardwareSupportHdr, requestScene);
    }

    private static void setInnerHdr(boolean nightMode, boolean enableHdr, boolean isHardwareSupportHdr, int requestScene, BaseInnerLightEffect effect) {
        effect.setEffectEnv(nightMode, enableHdr && isHardwareSupportHdr, requestScene);
    }

    private static void setBorderHdr(boolean nightMode, boolean enableHdr, boolean isHardwareSupportHdr, int requestScene, BorderHighLightEffect effect) {
        effect.setEffectEnv(nightMode, enableHdr && isHardwareSupportHdr, requestScene);
    }

    private static void setTrailHdr(boolean nightMode, boolean enableHdr, boolean isHardwareSupportHdr, int requestScene, TrailInnerStrokeEffect effect) {
        effect.setEffectEnv(nightMode, enableHdr && isHardwareSupportHdr, requestScene);
    }

    private void applyAmbientEffect(View view) {
        // Uses the draw order mapped from ambientStyle at the moment it runs.
        DbMigrationUtils.updateAmbientLayer(view, DbMigrationUtils.toDrawOrder(ambientStyle), 1);
    }

    private void refreshAmbientIfVisible(AmbientLightEffect effect) {
        if (effect.isVisible()) {
            withView(this::applyAmbientEffect);
        }
    }

    private void applyAmbientDelay(int delayTime, AmbientLightEffect effect) {
        // Visibility is checked when the delayed task runs, not when it is scheduled, so hiding
        // the effect in between skips the refresh.
        effect.runDelayed(delayTime, () -> refreshAmbientIfVisible(effect));
    }

    /**
     * These frame-rate helpers serve setFps and touch each effect's own chain; setFps updates the
     * shared dispatcher separately.
     */
    private static void setSurfaceMode(int fps, BaseSurfaceLightEffect effect) {
        effect.getEffectChain().setFrameRate(fps);
    }

    private static void setInnerMode(int fps, BaseInnerLightEffect effect) {
        effect.getEffectChain().setFrameRate(fps);
    }

    private static void setBorderMode(int fps, BorderHighLightEffect effect) {
        effect.getEffectChain().setFrameRate(fps);
    }

    private static void setOuterMode(int fps, BaseOuterGrowEffect effect) {
        effect.getEffectChain().setFrameRate(fps);
    }

    private static void setDiffuseMode(int fps, DiffusionOuterGrowLightEffect effect) {
        effect.getEffectChain().setFrameRate(fps);
    }
}
