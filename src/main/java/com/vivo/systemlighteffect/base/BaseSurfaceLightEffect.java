/*
 * Renders a color-plate shader through a rectangle node nested in a blur node, clips both the blur
 * and an optional pulse diffusion node to the outline path, and fades everything through one
 * shared alpha. initEffect must run before drawing: it creates the blur node, then the shader
 * (whose rect node is attached to that blur node), installs the dirty-draw hook that rebuilds
 * geometry, and registers the looping shader refresh in group 2000. Event ids sent to
 * onAnimationEvent start or stop the animation groups and set the isFadingOut and isDiffusing
 * flags, which the animation callbacks read and clear. currentAlpha is written by the enter and
 * exit updates and pushed to the paint by setCurrentAlpha.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import java.util.ArrayList;
import java.util.List;

import lighteffect.animation.AnimationItem;
import effects.PulseRenderer;
import event.EffectCallback;
import effect.shader.BaseColorPlateEffect;
import util.Logger;

/**
 * 基础光环扩散效果类
 * <p>
 * 该类提供系统光环效果的基础框架，包括颜色模式控制、
 * 透明度动画及扩散效果在内的一系列基础功能。
 * 它结合了模糊着色平面、轮廓路径裁剪与扩散渲染功能。
 */
public abstract class BaseSurfaceLightEffect extends BaseLightEffect implements BaseLightEffect.SizeListener {

    // 光效基础尺寸，用于模糊效果的基准
    protected float baseSize = 16.0f;
    // 内部透明度参数
    protected float maxInnerAlpha = 0.85f;
    // 外部透明度参数
    protected float outerAlpha = 0.90f;
    // 画笔，用于着色平面绘制
    protected Paint paint;
    // 矩形渲染节点，用于绘制着色平面
    protected CanvasRender.RectNode rectNode;
    // 模糊效果节点，用于给着色平面添加模糊效果
    protected CanvasRender.BlurNode blurNode;
    // 扩散渲染节点，用于传播/扩散效果
    protected PulseRenderer diffusionNode;
    // 模糊效果的扩展量
    protected float blurRadius;
    // 着色平面效果，管理颜色分布和效果
    protected BaseColorPlateEffect colorShader;
    // 外部效果监听器，接收布局变化及事件
    private final List<EffectCallback> listeners;
    // 上下左右边框偏移量
    protected float offsetLeft = 0.0f;
    protected float offsetTop = 0.0f;
    protected float offsetRight = 0.0f;
    protected float offsetBottom = 0.0f;
    // 边缘融合开关
    protected boolean edgeBlendEnabled = true;
    // 默认缩放参数
    protected final float defaultScale;
    // 默认偏移参数
    protected final float defaultOffset;
    // 绘制时是否使用 saveLayer 离屏合成
    private boolean useSaveLayer;
    // 裁剪路径，限制绘制区域到轮廓
    protected final Path clipPath = new Path();
    // 动画相关参数
    protected float alphaScale = 1.0f;
    /**
     * Shared by the enter and exit updates. It starts at 1, so with the default alphaScale of 1 a
     * fade-in event starts nothing until the alpha has dropped.
     */
    private float currentAlpha = 1.0f;
    /**
     * Stays null until initAlphaAnimations runs. onExitAnimUpdate divides by its duration, and
     * setAlphaAnimation does nothing before then.
     */
    private AnimationItem alphaAnimator;
    // 着色平面循环刷新动画、扩散运行状态、渐出状态标志
    private final AnimationItem diffusionAnimator;
    /**
     * Guards event 1003 against re-entry. It is cleared by the diffusion end, the exit end and
     * events 2000 and 1001.
     */
    private boolean isDiffusing;
    /**
     * Set only by event 1002. Event 1003 reads it to choose the pulse's starting blur.
     */
    private boolean isFadingOut;
    // 强度，用于控制模糊效果的强度
    private float strength;
    // 时长参数
    protected float exitDuration = 300.0f;
    // 时长参数
    protected float enterDuration = 30.0f;


    /**
     * 构造函数，使用默认颜色模式和尺寸初始化。
     *
     * @param context 组件创建的上下文
     */
    public BaseSurfaceLightEffect(Context context) {
        // Delegates with color mode 201 and scale 1.0.
        this(context, 201, 1.0f);
    }

    /**
     * 构造函数，初始化监听器列表和着色平面刷新动画。
     *
     * @param context    组件创建的上下文
     * @param colorMode  初始颜色模式
     * @param scaleRatio 缩放比例，传给着色平面
     */
    public BaseSurfaceLightEffect(Context context, int colorMode, float scaleRatio) {
        super(context);
        defaultScale = 1.0f;
        defaultOffset = 0.0f;
        // 默认使用 saveLayer 合成
        useSaveLayer = true;
        // 初始化监听器列表
        listeners = new ArrayList<>();
        // 循环刷新着色平面的动画
        diffusionAnimator = new AnimationItem(0, 1000000, (v) -> onDiffusionUpdate(v));
        // Stored before initEffect because createShader reads both colorMode and scaleFactor.
        this.colorMode = colorMode;
        this.scaleFactor = scaleRatio;
    }

    /**
     * 创建模糊效果节点。
     * <p>
     * 创建具有基础尺寸，
     * 并裁剪到轮廓路径的模糊节点。
     */
    private void createBlurNode() {
        // strength still holds its field value here, unless setStrength ran earlier. createShader
        // runs afterwards and pushes the shader's brightness through updateStrength.
        blurNode = new CanvasRender.BlurNode(baseSize, strength);
        // 设置绘制回调，确保绘制内容被裁剪到轮廓范围
        blurNode.setPreDrawListener(canvas -> clipToPath(canvas));
        // 添加到渲染树
        addNode(blurNode);
    }

    /**
     * 创建着色平面效果和相关绘图节点。
     * <p>
     * 创建着色平面效果，包括画笔、矩形节点，
     * 然后通过模糊节点支持模糊效果。
     */
    private void createShader() {
        // Must run after createBlurNode, because this method ends by adding rectNode to blurNode
        // and would fail on a null blurNode.
        colorShader = new BaseColorPlateEffect(context, colorMode, scaleFactor);

        // 创建绘制画笔，将着色平面作为着色器
        paint = new Paint();
        paint.setShader(colorShader);

        // 创建矩形渲染节点，使用画笔绘制区域
        rectNode = new CanvasRender.RectNode(paint);
        // 更新模糊参数
        updateStrength();

        // 将矩形节点作为模糊节点的子节点
        blurNode.addChild(rectNode);
    }

    /**
     * 裁剪为轮廓路径。
     *
     * @param canvas 渲染画布
     */
    private void clipToPath(Canvas canvas) {
        // clipPath is rebuilt only in updateGeometry, so the clip matches the outline as of the
        // last dirty draw.
        canvas.clipPath(clipPath);
    }

    /**
     * 进入动画 (1001) 更新：透明度按 deltaTime/350 递增，最大为 1
     *
     * @param value     动画当前的进度
     * @param deltaTime 距离上次更新的时间差
     */
    private void onEnterAnimUpdate(float value, int deltaTime) {
        // 线性增加透明度，最大到 1.0
        currentAlpha = Math.min(
                1,
                currentAlpha + ((float) deltaTime / 350.0f) * alphaScale
        );
        // The interpolated value is ignored and only elapsed time counts. For example, with dt of
        // 35 ms and alphaScale 1, each frame adds 0.1, capped at 1.
        setCurrentAlpha(currentAlpha);
    }

    /**
     * The step scales with the exit animator's current duration. With 1000 ms, dt of 16 and
     * alphaScale 1, each frame removes 0.016, floored at 0.
     */
    private void onExitAnimUpdate(float value, int deltaTime) {
        // 线性减少透明度，最小到 0.0
        currentAlpha = Math.max(
                0,
                currentAlpha - ((float) deltaTime / alphaAnimator.getDuration()) * alphaScale
        );
        setCurrentAlpha(currentAlpha);
    }

    /**
     * Runs when the 1002 exit animation finishes. It clears both flags and stops group 2000, which
     * halts the looping shader refresh.
     */
    private void onExitAnimEnd() {
        Logger.info("BaseSurfaceLightEffect", "alpha exit anim end; id:" + this.getName());
        isFadingOut = false;
        // 退出动画完成后，暂停着色平面刷新动画
        stopInGroup(2000);
        isDiffusing = false;
    }

    /**
     * 裁剪为轮廓路径，供扩散节点使用。
     *
     * @param canvas 渲染画布
     */
    private void clipToOutline(Canvas canvas) {
        // Uses the same clipPath as the blur node, so the pulse never draws outside the outline.
        canvas.clipPath(clipPath);
    }

    /**
     * 扩散动画结束时的回调
     * 重置扩散状态并执行传入的回调
     *
     * @param callback 待执行的回调，可为 null
     */
    private void onDiffusionEnd(AnimationItem.EndListener callback) {
        Logger.info("BaseSurfaceLightEffect", "diffusion in animation end; id:" + this.getName());
        isDiffusing = false;
        // Returns to 30 fps. Event 1003 raised the rate to 60 for the duration of the diffusion.
        this.getEffectChain().setFrameRate(30);
        if (callback != null) {
            // Runs after isDiffusing is cleared, so the callback can trigger another 1003
            // diffusion without hitting the guard.
            callback.onEnd();
        }
    }

    /**
     * 更新几何尺寸。
     * <p>
     * 更新模糊节点、着色平面和扩散节点的绘制尺寸和位置，
     * 使其与当前的边界范围一致，并通知监听器。
     */
    private void updateGeometry() {
        // 设置模糊节点的绘制位置和尺寸
        blurNode.setPosition(getLeft() - blurRadius, getTop() - blurRadius);
        // The blur node is padded by blurRadius on every side so the blur has room to spread. For
        // example, brightness 1 gives a blurRadius of 11.2, and a 1000×200 content area at (0,0)
        // becomes a node at (-11.2,-11.2) sized 1022.4×222.4. clipPath trims the result back to
        // the outline.
        blurNode.setSize(
                getContentWidth() + blurRadius * 2,
                getContentHeight() + blurRadius * 2
        );
        // 设置矩形节点的尺寸
        rectNode.setSize(
                getContentWidth() + blurRadius * 2,
                getContentHeight() + blurRadius * 2
        );
        // 更新着色平面的视图尺寸和全屏尺寸
        colorShader.setViewSize(
                getContentWidth() + blurRadius * 2,
                getContentHeight() + blurRadius * 2
        );
        // Uses the window size refreshed by onBoundsChanged.
        colorShader.setPlateSize(getScreenWidth(), getScreenHeight());

        // Refreshed only after the view and plate sizes are set, so the balls use the new
        // dimensions.
        colorShader.refreshBalls();
        // 更新轮廓路径，用于裁剪
        buildOutlinePath(clipPath, 0);

        // 通知所有的监听器，布局变化
        for (EffectCallback listener : listeners) {
            // Listeners receive the unpadded content rectangle, without the blur padding.
            listener.onLayoutChanged(getLeft(), getTop(), getContentWidth(), getContentHeight());
        }

        if (diffusionNode != null) {
            // The second position is local (0,0) with the content size, while the primary position
            // is the content origin. Nothing is offset by blurRadius.
            diffusionNode.setPosition2(0, 0);
            diffusionNode.setSize2(getContentWidth(), getContentHeight());
            diffusionNode.setPosition(
                    getLeft(),
                    getTop()
            );
            diffusionNode.setSize(
                    getContentWidth(),
                    getContentHeight()
            );
        }
    }

    /**
     * 循环动画更新回调。
     * <p>
     * 用于刷新着色平面。
     *
     * @param v 动画当前值(未使用)
     */
    private void onDiffusionUpdate(float v) {
        // Called on every frame of the looping group-2000 animator.
        colorShader.refreshBalls();
    }

    /**
     * 更新模糊参数。
     * <p>
     * 从着色平面获取亮度，并更新模糊扩展量和模糊节点。
     */
    private void updateStrength() {
        if (colorShader != null) {
            strength = colorShader.getBrightness();
            // For example, brightness 0.5 gives 0.5 × 16 × 0.7 = 5.6. Node sizes pick up the new
            // value only on the next dirty draw.
            blurRadius = strength * baseSize * 0.7f;
        }
        if (blurNode != null) {
            blurNode.setBlurRadius(strength);
        }
    }

    /**
     * 设置绘制时是否使用 saveLayer 离屏合成。
     *
     * @param use true 表示使用 saveLayer
     */
    protected void setUseSaveLayer(boolean use) {
        // Read on each draw call, so the change applies from the next frame.
        useSaveLayer = use;
    }

    /**
     * 初始化透明度动画。
     * 创建并注册淡入和淡出动画项到动画系统中。
     */
    protected void initAlphaAnimations() {
        // 进入动画：350ms，使用 PathInterpolator(0.33f, 0f, 0.67f, 1f)，逐渐提高透明度
        AnimationItem enterAnimator = new AnimationItem(
                0,
                350,
                new PathInterpolator(0.33f, 0f, 0.67f, 1f),
                (v, dt) -> onEnterAnimUpdate(v, dt)
        );
        // Registered under 1001, the id that event 1001 starts.
        registerGroupCallback(1001, enterAnimator);
        // 退出动画：默认 1000ms，逐渐降低透明度
        alphaAnimator = new AnimationItem(
                0,
                1000,
                new AnimationItem.StartListener() {
                    @Override
                    public void onStart() {
                        Logger.info("BaseSurfaceLightEffect", "alpha exit anim start; id:" + getName());
                    }
                },
                (v, dt) -> onExitAnimUpdate(v, dt),
                () -> onExitAnimEnd()
        );
        // Registered under 1002. Its end callback also stops group 2000.
        registerGroupCallback(1002, alphaAnimator);
    }

    /**
     * 创建扩散节点。
     * 创建并播放扩散渲染节点，以开始扩散动画。
     */
    protected void createDiffusionNode(@Nullable AnimationItem.EndListener callback) {
        diffusionNode = new PulseRenderer(context);
        diffusionNode.setScale(1.0f);
        diffusionNode.setAlpha(1.0f);
        diffusionNode.setPreDrawListener(canvas -> clipToOutline(canvas));

        addNode(diffusionNode);
        // 传播动画结束时回调
        AnimationItem.EndListener endListener = () -> {
            onDiffusionEnd(callback);
        };
        // Completion goes through onDiffusionEnd, which resets isDiffusing and the frame rate
        // before the caller's callback runs.
        diffusionNode.playAnimation(this, endListener);
    }

    /**
     * 初始化效果
     * 负责创建模糊节点、着色平面和设置回调及循环动画
     */
    protected void initEffect() {
        // 1. 创建模糊节点作为渲染节点
        createBlurNode();
        // 2. 创建着色平面和画笔节点
        createShader();

        // 3. 设置绘制回调，在绘制前更新几何和效果
        setDrawListener(() -> BaseSurfaceLightEffect.this.updateGeometry());

        // 4. 注册尺寸变化监听器
        setSizeListener(this);

        // Kept in group 2000. Events 1001, 1003 and 1004 and the exit end stop this group, and
        // event 2000 restarts it.
        diffusionAnimator.setRepeat(1, -1);
        registerGroupCallback(2000, diffusionAnimator);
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
        Logger.debug("BaseSurfaceLightEffect", "[setEffectEnv] isNightMode:" + isNightMode
                + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        if (colorShader != null) {
            // Ignored until initEffect has created the shader.
            colorShader.updateBallConfig(isNightMode, enableHdr, requestScene);
        }
    }

    /**
     * 添加监听器
     *
     * @param listener 要添加的效果回调监听器
     */
    protected void addListener(EffectCallback listener) {
        if (listener != null) {
            // A null listener is ignored. A listener added twice receives every callback twice.
            listeners.add(listener);
        }
    }

    /**
     * 设置当前透明度并更新画笔
     *
     * @param alpha 透明度值，范围 [0, 1]
     */
    public void setCurrentAlpha(float alpha) {
        currentAlpha = alpha;
        if (paint != null) {
            // Converts a fraction to the 0–255 paint alpha by truncation, so 0.5 gives 127. Only
            // this paint changes; the diffusion node's alpha is separate.
            paint.setAlpha((int) (alpha * 255));
        }
    }

    /**
     * 设置淡出动画持续时间
     *
     * @param interval 持续多少毫秒
     */
    public void setAlphaAnimation(int interval) {
        if (alphaAnimator != null) {
            // Before initAlphaAnimations this does nothing. A shorter duration makes each exit
            // step larger.
            alphaAnimator.setDuration(interval);
        }
    }

    /**
     * 设置渲染强度参数
     *
     * @param val 强度值
     */
    public void setStrength(float val) {
        // Changes only the node's blur and the field. blurRadius and the node padding stay the
        // same, and the next updateStrength replaces strength with the shader's brightness.
        strength = val;
        if (blurNode != null) {
            blurNode.setBlurRadius(val);
        }
    }

    /**
     * 设置 HDR 参数
     *
     * @param val HDR 参数值
     */
    protected void setHdr(float val) {
        if (blurNode != null) {
            blurNode.setEdgeFade(val);
            Logger.info("BaseSurfaceLightEffect", "setHdr:" + val);
        } else {
            Logger.warn("BaseSurfaceLightEffect", "setHdr but mBlurNode is null");
        }
    }

    /**
     * 设置模糊比例
     *
     * @param ratio 模糊比例值
     */
    protected void setBlurRatio(float ratio) {
        // Requires initEffect to have run, since blurNode is dereferenced without a check.
        blurNode.setEdgeDistortion(ratio);
    }

    /**
     * SizeListener 实现：更新着色平面的全局位置。
     *
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     */
    @Override
    public void onSizeChanged(int newWidth, int newHeight) {
        // 更新着色平面的全局位置
        colorShader.setGlobalPos(newWidth / scaleFactor - blurRadius, newHeight / scaleFactor - blurRadius);
    }

    /**
     * 自定义绘制流程。
     * <p>
     * 可使用离屏缓冲区合成最终结果，
     * 然后由父类绘制所有节点。
     *
     * @param canvas 渲染画布
     */
    @Override
    public void draw(Canvas canvas) {
        // The whole canvas is layered so the clipped blur and pulse composite offscreen, then
        // merge at restore.
        if (useSaveLayer) {
            canvas.saveLayer(
                    0, 0,
                    canvas.getWidth(), canvas.getHeight(),
                    null
            );
        }

        super.draw(canvas);

        if (useSaveLayer) {
            canvas.restore();
        }
    }

    /**
     * 动态设置颜色模式
     *
     * @param mode 要应用的颜色模式
     */
    @Override
    public void setColorMode(int mode) {
        Logger.info("BaseSurfaceLightEffect", "[setColorMode] mode: " + mode);
        // The base method stores colorMode and logs it.
        super.setColorMode(mode);
        if (colorShader != null) {
            colorShader.updateBallColors(mode, false);
            colorShader.refreshBalls();
            updateStrength();
        }
    }

    /**
     * 处理动画事件，控制动画的启动和停止
     *
     * @param id 事件 ID
     */
    @Override
    public void onAnimationEvent(int id) {
        // Ids 2000 and 1001 to 1005 are handled here. Any other id is forwarded to listeners.
        switch (id) {
            // 重置状态并启动循环动画
            case 2000:
                isFadingOut = false;
                isDiffusing = false;
                startAnimation(2000);
                break;
            // 淡入
            case 1001:
                // The fade-in starts only when alphaScale exceeds currentAlpha. For example, at
                // alpha 0.3 with a target of 1 it starts, and at alpha 1 it does not.
                isFadingOut = false;
                isDiffusing = false;
                // 只有当透明度小于目标值时才启动淡入动画
                if (alphaScale > currentAlpha) {
                    startAnimation(1001);
                }
                stopInGroup(2000);
                break;
            // 淡出：暂停淡入动画
            case 1002:
                isFadingOut = true;
                // Stops the fade-in so the enter and exit updates do not both write currentAlpha.
                stopInGroup(1001);
                startAnimation(1002);
                break;
            // 扩散
            case 1003:
                if (isDiffusing) { return; }
                if (diffusionNode != null) {
                    // 扩散开始时，重置扩散节点的缩放和透明度
                    diffusionNode.setScale(0.0f);
                    diffusionNode.setAlpha(0.0f);
                    // During a fade-out the pulse's blur begins at the current alpha; otherwise it
                    // begins at 0.
                    if (isFadingOut) {
                        // 正在淡出时，从当前透明度开始
                        diffusionNode.setBlur(currentAlpha);
                    } else {
                        diffusionNode.setBlur(0);
                    }
                }
                this.getEffectChain().setFrameRate(60);
                isDiffusing = true;
                // Snaps alpha to the target before the diffusion plays, then clears isFadingOut.
                setCurrentAlpha(alphaScale);
                startAnimation(1003);
                isFadingOut = false;
                stopInGroup(2000);
                break;
            // 立即设置当前透明度为目标值，不进行动画过渡
            case 1004:
                // Sets alpha directly and stops this event's own group and the refresh loop.
                setCurrentAlpha(alphaScale);
                stopInGroup(1004);
                stopInGroup(2000);
                break;
            case 1005:
                stopInGroup(1005);
                break;
            default:
                // 通知所有监听器，处理自定义事件
                for (EffectCallback listener : listeners) {
                    listener.onEvent(id);
                }
                break;
        }
    }
}
