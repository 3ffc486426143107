package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import lighteffect.animation.AnimationItem;
import effects.PulseRenderer;
import effect.shader.BaseColorPlateEffect;
import util.Logger;

/**
 * BaseEdgeLightEffect 是边缘光效的基类，
 * 继承自 BaseLightEffect，提供了更完整的功能：
 *
 * 核心特性：
 * 1. 内置着色平面( color plate shader )：
 *    - 管理颜色球体并刷新颜色效果
 *
 * 2. 自动亮度和模糊控制：
 *    - 从着色平面获取亮度
 *    - 亮度决定模糊扩展量大小
 *
 * 3. 裁剪与合成：
 *    - 支持 saveLayer 合成
 *    - 支持裁剪到轮廓路径
 *
 * 4. 自动动画系统：
 *    - 集成颜色动画更新器
 *    - 支持重复循环播放
 *
 * 渲染层级结构：
 * BlurNode (模糊层)
 *   ├─ clipPath (裁剪到轮廓)
 *   └─ RectNode (着色平面填充)
 *       ├─ Shader (BaseColorPlateEffect)
 *       └─ Paint
 */
public class BaseEdgeLightEffect extends BaseLightEffect implements BaseLightEffect.SizeListener {

    /** 着色平面效果，管理颜色球体 */
    protected BaseColorPlateEffect lightShader;
    /** 画笔，设置为着色平面 shader */
    protected Paint edgePaint;
    /** 模糊效果节点，用于给着色平面添加模糊效果 */
    protected CanvasRender.BlurNode blurNode;
    /** 矩形填充节点，使用 edgePaint 绘制着色平面 */
    protected CanvasRender.RectNode paintNode;
    /** 亮度值，由 BaseColorPlateEffect.getBrightness() 返回 */
    private float strength;
    /** 模糊扩展量，根据亮度和基础大小计算 */
    protected float blurRadius;
    /** 裁剪路径，限制模糊和绘制的有效区域 */
    protected final Path clipPath = new Path();
    /** 是否使用 saveLayer 合成(离屏合成) */
    private boolean useSaveLayer = true;
    /** 颜色动画更新器，驱动颜色球体的更新 */
    private final AnimationItem animator;
    /** 基础尺寸，用于计算模糊扩展量，构造时设为 16 */
    protected float baseSize;
    /** 呼吸扩散节点，由 initEdgeEffect 创建 */
    protected PulseRenderer diffusionNode;

    public BaseEdgeLightEffect(Context context) {
        // Defaults to color mode 201 with a scale factor of 1.
        this(context, 201, 1.0f);
    }

    /**
     * 完整参数构造函数
     *
     * @param context     应用上下文
     * @param colorMode   颜色模式
     * @param scaleFactor 传给着色平面的缩放因子
     */
    public BaseEdgeLightEffect(Context context, int colorMode, float scaleFactor) {
        super(context);
        // 创建颜色动画更新器
        animator = new AnimationItem(0, 1000000, (v) -> {
            // 每帧更新颜色效果
            BaseEdgeLightEffect.this.onAnimatorUpdate(v);
        });

        baseSize = 16.0f;

        // 存储基础参数
        this.colorMode = colorMode;
        this.scaleFactor = scaleFactor;
    }

    /**
     * 颜色动画更新器回调，在动画每帧执行
     * 更新着色平面(刷新颜色球体)
     *
     * @param progress 当前动画值(未使用)
     */
    private void onAnimatorUpdate(float progress) {
        // lightShader is created in initEffect, so the animation must not run before initEffect,
        // or this line throws.
        lightShader.refreshBalls();
    }

    /**
     * 更新亮度和模糊相关参数
     * 从着色平面获取当前亮度，计算模糊扩展量
     */
    private void updateStrength() {
        if (lightShader != null) {
            // 从着色平面获取亮度值
            strength = lightShader.getBrightness();
            // 计算模糊扩展量：亮度越大，扩展越多
            blurRadius = strength * baseSize * 0.7f;
        }

        if (blurNode != null) {
            // 将亮度同步到模糊节点
            blurNode.setBlurRadius(strength);
        }
    }

    /**
     * 创建模糊效果节点，并设置裁剪回调
     * 后续绘制会裁剪到 clipPath
     */
    private void createBlurNode() {
        // 创建模糊节点，基础尺寸和亮度决定初始模糊强度
        blurNode = new CanvasRender.BlurNode(baseSize, strength);
        // 设置绘制回调 - 在绘制内容前裁剪到 clipPath
        blurNode.setPreDrawListener(canvas -> {
            // Clipping happens before the children are drawn, so the blur spill outside the
            // outline is cut off.
            BaseEdgeLightEffect.this.clipToPath(canvas);
        });
        // 将模糊节点添加到渲染树
        addNode(blurNode);
    }

    /**
     * 创建着色平面效果和画笔
     * 画笔将着色平面作为 shader 绘制矩形
     * 模糊节点作为矩形节点的容器，自动应用模糊效果
     */
    private void createShader() {
        // 创建着色平面效果，根据颜色模式和缩放因子初始化
        lightShader = new BaseColorPlateEffect(context, colorMode, scaleFactor);

        // 创建画笔并设置着色平面作为 shader
        edgePaint = new Paint();
        edgePaint.setShader(lightShader);

        // 创建矩形填充节点
        paintNode = new CanvasRender.RectNode(edgePaint);

        // 首次更新亮度值
        updateStrength();

        // 将矩形节点作为模糊节点的子节点，建立渲染层级
        blurNode.addChild(paintNode);
    }

    /**
     * 裁剪当前绘制到设置的 clipPath 轮廓
     * 在 BlurNode 绘制内容前调用，限制模糊的有效区域
     *
     * @param canvas 绘制画布
     */
    private void clipToPath(Canvas canvas) {
        canvas.clipPath(clipPath);
    }

    /**
     * 响应几何更新，同时更新节点和着色平面的大小/位置
     * 由 BaseLightEffect 的 DrawListener 调用
     * 保证所有节点和着色平面的坐标与当前的 boundsOverride 或 customPath 保持一致
     */
    private void updateGeometry() {
        // 更新模糊节点的位置和大小，考虑模糊扩展量
        blurNode.setPosition(getLeft() - blurRadius, getTop() - blurRadius);
        // The blur node and the rectangle grow by blurRadius on every side, so the blur fades out
        // before the node edge rather than being cut off by it.
        blurNode.setSize(getContentWidth() + blurRadius * 2, getContentHeight() + blurRadius * 2);
        // 更新矩形节点的大小
        paintNode.setSize(getContentWidth() + blurRadius * 2, getContentHeight() + blurRadius * 2);
        // 更新着色平面的视图大小和全屏大小
        lightShader.setViewSize(getContentWidth() + blurRadius * 2, getContentHeight() + blurRadius * 2);
        // The plate covers the whole window while the view is only a part of it, which keeps
        // colors continuous across separate effects.
        lightShader.setPlateSize(getScreenWidth(), getScreenHeight());
        lightShader.refreshBalls();
        // 更新裁剪路径到新的轮廓，不需要内边距
        buildOutlinePath(clipPath, 0);
        if (diffusionNode != null) {
            diffusionNode.setPosition(getLeft(), getTop());
            diffusionNode.setSize(getContentWidth(), getContentHeight());
            diffusionNode.setSize2(getContentWidth(), getContentHeight());
        }
    }

    /**
     * SizeListener 实现
     * 更新着色平面的全局位置
     *
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     */
    @Override
    public void onSizeChanged(int newWidth, int newHeight) {
        // 更新着色平面的全局位置，按缩放因子换算并减去模糊扩展量
        lightShader.setGlobalPos(newWidth / scaleFactor - blurRadius, newHeight / scaleFactor - blurRadius);
    }

    /**
     * 绘制入口，支持 saveLayer 合成
     * 如果启用了 useSaveLayer，会创建离屏缓冲区来合成最终结果
     *
     * @param canvas 绘制画布
     */
    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer spans the whole canvas so the nodes blend with each other first and
        // reach the screen as one image.
        if (useSaveLayer) {
            // 创建离屏缓冲区，用于合成
            canvas.saveLayer(
                    0, 0,
                    canvas.getWidth(), canvas.getHeight(),
                    null
            );
        }

        // 调用父类绘制，所有添加的节点都被渲染
        super.draw(canvas);

        if (useSaveLayer) {
            // 恢复绘制状态
            canvas.restore();
        }
    }

    /**
     * 动态更新颜色模式
     * 通知着色平面更新颜色球体，然后更新模糊参数
     *
     * @param mode 新的颜色模式
     */
    @Override
    public void setColorMode(int mode) {
        Logger.info("BaseEdgeLightEffect", "[setColorMode] mode: " + mode);
        super.setColorMode(mode);

        // Before initEffect the shader does not exist yet, so only the stored mode changes; the
        // shader is created later from that stored colorMode.
        if (lightShader != null) {
            // 更新颜色球体的颜色
            lightShader.updateBallColors(mode, false);
            // 重新刷新着色平面
            lightShader.refreshBalls();
            // 更新模糊参数
            updateStrength();
        }
    }

    /**
     * 初始化边缘光效，创建所有渲染相关组件
     * 该方法设置了完整的渲染层级结构：
     * 1. 创建模糊效果层
     * 2. 创建着色平面和画笔
     * 3. 设置绘制前更新回调和尺寸监听器
     * 4. 添加循环的颜色动画
     */
    protected void initEffect() {
        // 创建模糊节点层
        createBlurNode();
        // 创建着色平面和画笔
        createShader();
        // 设置绘制回调，在绘制前更新几何和参数
        setDrawListener(() -> {
            BaseEdgeLightEffect.this.updateGeometry();
        });
        // 将自身注册为尺寸变化监听器
        setSizeListener(this);

        // 配置动画：无限循环更新
        animator.setRepeat(1, -1);
        // 添加动画到指定 ID 的组
        registerGroupCallback(2000, animator);
    }

    /**
     * 初始化边缘光效，并在其上加一个呼吸的扩散节点：
     * 扩散在 1 与呼吸缩放之间往返
     */
    protected void initEdgeEffect() {
        initEffect();
        diffusionNode = new PulseRenderer(context);
        addNode(diffusionNode);
        AnimationItem breath = new AnimationItem(0, 2000, new AnimationItem.ProgressListener() {
            @Override
            public void onProgress(float p) {
                diffusionNode.breathe(p);
            }
        });
        breath.setRepeat(2, -1);
        registerGroupCallback(2000, breath);
    }
}
