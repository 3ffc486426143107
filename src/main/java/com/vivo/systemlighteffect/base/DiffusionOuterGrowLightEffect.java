/*
 * Keeps only a pulse diffusion node, drawn over the content area enlarged by growSize on each
 * side. updateGeometry does nothing until createDiffusionNode has run, and nothing here calls it
 * automatically.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;

import lighteffect.animation.AnimationItem;
import effects.PulseRenderer;

/**
 * 具有扩散效果的基础外扩效果类
 * <p>
 * 该类使用扩散渲染节点，并按外扩量扩大其绘制区域。
 */
public abstract class DiffusionOuterGrowLightEffect extends BaseOuterGrowEffect {

    // 扩散层渲染节点
    protected PulseRenderer diffusionNode;
    // 外扩增量，用于调节边框外扩范围
    private float growSize;
    private float doubledGrowSize;

    /**
     * 构造函数
     *
     * @param context    应用上下文
     * @param colorMode  颜色模式
     * @param scaleRatio 缩放比例
     * @param growSize   外扩增量，用于扩大光环的视觉区域
     */
    public DiffusionOuterGrowLightEffect(Context context, int colorMode, float scaleRatio, float growSize) {
        super(context);
        this.colorMode = colorMode;
        this.scaleFactor = scaleRatio;

        this.growSize = growSize;
        this.doubledGrowSize = growSize * 2.0f;
    }

    /**
     * 创建扩散节点。
     * 初始化 PulseRenderer 渲染器，并播放扩散动画。
     *
     * @param callback 动画结束时执行的回调函数
     */
    protected void createDiffusionNode(AnimationItem.EndListener callback) {
        diffusionNode = new PulseRenderer(context);
        diffusionNode.setScale(1.0f);
        diffusionNode.setAlpha(1.0f);
        addNode(diffusionNode);

        // 播放扩散动画
        diffusionNode.playAnimation(this, callback);
    }

    /**
     * 更新几何尺寸。
     * <p>
     * 更新扩散节点的绘制尺寸和位置，考虑外扩量。
     */
    protected void updateGeometry() {
        if (diffusionNode != null) {
            // For example, growSize 10 with 300×100 content at (0,0) gives a node at (-10,-10)
            // sized 320×120, with a second rectangle at (10,10) sized 300×100.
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
    }
}
