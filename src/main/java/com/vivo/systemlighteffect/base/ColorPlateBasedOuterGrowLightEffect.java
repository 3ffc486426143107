/*
 * Paints a color-plate shader through a rectangle inside a blur node whose area extends by
 * growSize on every side, with an optional pulse node covering the same enlarged area. initEffect
 * creates the shader before the blur node, because the blur node reads the shader's brightness and
 * adopts rectNode as its child. It also routes size callbacks to the shader's global position.
 * updateGeometry is not hooked to drawing here, so callers must invoke it. The blur layer uses
 * SRC_IN blending offset by growSize rather than clipping to an outline.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import lighteffect.animation.AnimationItem;
import effects.PulseRenderer;
import effect.shader.BaseColorPlateEffect;
import util.Logger;

/**
 * ColorPlate 基础外扩效果类
 * 整合着色平面效果（模糊、着色）与扩散效果，
 * 并按外扩量扩大绘制区域。
 */
public abstract class ColorPlateBasedOuterGrowLightEffect extends BaseOuterGrowEffect {

    // 着色平面效果，管理颜色球体
    protected BaseColorPlateEffect colorShader;
    // 画笔，设置为着色平面 shader
    protected Paint paint;
    // 模糊效果节点，用于给着色平面添加模糊效果
    protected CanvasRender.BlurNode blurNode;
    // 矩形填充节点，使用画笔绘制着色平面
    private CanvasRender.RectNode rectNode;
    // 扩散效果节点
    protected PulseRenderer diffusionNode;
    // 边框外扩距离
    private float growSize;
    // 边框外扩距离 * 2，用于计算总节点大小
    private float doubledGrowSize;

    /**
     * 构造函数，初始化光环效果，需要指定边框外扩量。
     *
     * @param context    上下文
     * @param colorMode  颜色模式
     * @param scaleRatio 缩放比例
     * @param growSize   边框外扩量
     */
    public ColorPlateBasedOuterGrowLightEffect(Context context, int colorMode, float scaleRatio, float growSize) {
        super(context);
        this.colorMode = colorMode;
        this.scaleFactor = scaleRatio;

        this.growSize = growSize;
        // Cached doubled value. Both fields are set only here, so growSize is fixed for the life
        // of the object.
        this.doubledGrowSize = growSize * 2.0f;
    }

    /**
     * 根据着色平面亮度同步更新模糊节点的强度。
     */
    private void updateStrength() {
        // Needs both blurNode and colorShader to exist. setColorMode calls this only when the
        // shader is non-null.
        blurNode.setBlurRadius(colorShader.getBrightness());
    }

    /**
     * 创建模糊节点，用于渲染光环模糊效果。
     * <p>
     * 创建 BlurNode，使用着色平面亮度作为基础模糊强度，
     * 并以外扩量和 SRC_IN 设置图层混合。
     */
    private void createBlurNode() {
        // The base size is fixed at 16 here. rectNode must already exist, because it is added as a
        // child below.
        blurNode = new CanvasRender.BlurNode(16.0f, colorShader.getBrightness());
        // The layer blend is offset by -growSize on both axes, matching the node's outward shift.
        blurNode.setLayerBlend(-growSize, -growSize, BlendMode.SRC_IN);
        // 添加到渲染树
        addNode(blurNode);
        // 将矩形节点添加到模糊节点，建立渲染层级
        blurNode.addChild(rectNode);
    }

    /**
     * 创建着色平面效果和相关绘图节点。
     * <p>
     * 创建着色平面效果，包括画笔和矩形节点。
     */
    private void createShader() {
        // 创建着色平面效果，根据颜色模式和缩放因子初始化
        colorShader = new BaseColorPlateEffect(context, colorMode, scaleFactor);

        // 创建画笔并设置着色平面作为着色器
        paint = new Paint();
        paint.setShader(colorShader);

        rectNode = new CanvasRender.RectNode(paint);
    }

    /**
     * 更新着色平面的全局坐标。
     * <p>
     * 减去外扩量，使着色平面坐标对齐外扩后的区域。
     *
     * @param newWidth  回调传入的第一个值
     * @param newHeight 回调传入的第二个值
     */
    private void updateShaderSize(int newWidth, int newHeight) {
        // For example, 500 and 300 with growSize 20 give (480, 280). Unlike the surface variant,
        // the values are not divided by scaleFactor.
        colorShader.setGlobalPos(newWidth - growSize, newHeight - growSize);
    }

    /**
     * 设置模糊节点的边缘渐隐参数。
     *
     * @param v 参数值
     */
    protected void setBlurX(float v) {
        blurNode.setEdgeFade(v);
    }

    /**
     * 设置模糊节点的边缘扭曲参数。
     *
     * @param v 参数值
     */
    protected void setBlurY(float v) {
        blurNode.setEdgeDistortion(v);
    }

    /**
     * 刷新着色平面，更新颜色效果。
     */
    protected void refreshShader() {
        colorShader.refreshBalls();
    }

    /**
     * 更新几何尺寸。
     * <p>
     * 更新模糊节点、着色平面和扩散节点的绘制尺寸和位置，
     * 考虑外扩量。
     */
    protected void updateGeometry() {
        // For example, content at (100,50) sized 800×200 with growSize 20 gives a node at (80,30)
        // sized 840×240. The rect node and the shader view use the same enlarged size.
        blurNode.setPosition(getLeft() - growSize, getTop() - growSize);
        blurNode.setSize(
                getContentWidth() + doubledGrowSize,
                getContentHeight() + doubledGrowSize
        );
        rectNode.setSize(
                getContentWidth() + doubledGrowSize,
                getContentHeight() + doubledGrowSize
        );
        colorShader.setViewSize(
                getContentWidth() + doubledGrowSize,
                getContentHeight() + doubledGrowSize
        );
        colorShader.setPlateSize(getScreenWidth(), getScreenHeight());

        if (diffusionNode != null) {
            // The pulse's primary rectangle covers the grown area. Its second rectangle sits at
            // (growSize, growSize) with the content size, which is the content rectangle in
            // node-local coordinates.
            diffusionNode.setPosition2(growSize, growSize);
            diffusionNode.setSize2(getContentWidth(), getContentHeight());
            diffusionNode.setPosition(
                    getLeft() - growSize,
                    getTop() - growSize
            );
            diffusionNode.setSize(
                    getContentWidth() + doubledGrowSize,
                    getContentHeight() + doubledGrowSize
            );
        }
        // Refreshed last, after every size has been applied.
        colorShader.refreshBalls();
    }

    /**
     * 设置环境参数
     *
     * @param isNightMode  是否处于夜间模式
     * @param enableHdr    是否开启 HDR
     * @param requestScene 场景标识
     */
    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        Logger.debug("ColorPlateBasedOuterGrowLightEffect", "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr
                + ", requestScene:" + requestScene + ", mColorPlateShader:" + colorShader);
        if (colorShader != null) {
            colorShader.updateBallConfig(isNightMode, enableHdr, requestScene);
        }
    }

    /**
     * 动态设置颜色模式
     *
     * @param mode 要应用的颜色模式
     */
    @Override
    public void setColorMode(int mode) {
        super.setColorMode(mode);
        if (colorShader != null) {
            colorShader.updateBallColors(mode, false);
            colorShader.refreshBalls();
            updateStrength();
        }
    }

    /**
     * 创建扩散效果节点。
     * <p>
     * 创建 PulseRenderer 扩散节点并播放扩散动画。
     *
     * @param callback 扩散动画结束后的回调函数
     */
    protected void createDiffusionNode(AnimationItem.EndListener callback) {
        diffusionNode = new PulseRenderer(context);
        diffusionNode.setScale(1.0f);
        diffusionNode.setAlpha(1.0f);
        // Only this class calls setColor2 on the pulse.
        diffusionNode.setColor2(1);
        addNode(diffusionNode);

        // The callback is passed straight through, with no state reset or frame-rate change.
        diffusionNode.playAnimation(this, callback);
    }

    /**
     * 初始化光环效果。
     * <p>
     * 创建着色平面和模糊节点，并设置尺寸变化监听器。
     */
    protected void initEffect() {
        // 1. 创建着色平面
        createShader();
        // 2. 创建模糊节点
        createBlurNode();

        // 3. 注册尺寸变化监听器
        setSizeListener((width, height) -> updateShaderSize(width, height));
    }

    /**
     * 设置模糊强度。
     *
     * @param val 模糊强度值
     */
    protected void setBlurStrength(float val) {
        blurNode.setBlurRadius(val);
    }

    /**
     * 设置模糊比例
     * <p>
     * 直接调用 blurNode 的 setBrightness。
     *
     * @param ratio 模糊比例值
     */
    protected void setBlurRatio(float ratio) {
        // Forwards the ratio as the blur node's brightness.
        blurNode.setBrightness(ratio);
    }
}
