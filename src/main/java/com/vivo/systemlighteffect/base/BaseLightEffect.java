package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.vivo.fastrenderengine.canvasrender.PathSampler;

import java.util.ArrayList;

import app.canvas.effect.AnimationController;
import app.effect.DebugFlags;
import app.effect.PathUtils2;
import util.MethodInvoker;
import util.Logger;
import util.SystemEffectDebug;

/**
 * BaseLightEffect 是所有灯效类的基类，
 * 提供光效渲染所需的通用功能：布局边界管理、自定义路径、采样逻辑等。
 *
 * 主要功能：
 * 1. 继承 AnimationController：管理多个动画，提供统一的更新入口
 * 2. 提供标准化的布局接口：getLeft(), getRight(), getTop(), getBottom() 等，
 *    支持自定义路径、内边距和边界覆盖
 * 3. 提供路径构建工具：buildOutlinePath(), buildRoundRectPath(), buildCornerPath() 等，
 *    简化不同形状的光效实现
 * 4. 提供路径采样功能：sampleEdge()，
 *    用于需要沿路径分布的效果
 * 5. 提供屏幕尺寸适配：边界变化时更新窗口宽高
 * 6. 提供回调机制：SizeListener (尺寸变化)、DrawListener (绘制前更新)
 */
public abstract class BaseLightEffect extends AnimationController {

    // ========== 基础配置 ==========
    /** 颜色模式，通过 setter 设置 */
    protected int colorMode = -1;

    /** 内边距：左 */
    protected int insetLeft;
    /** 内边距：上 */
    protected int insetTop;
    /** 内边距：右 */
    protected int insetRight;
    /** 内边距：下 */
    protected int insetBottom;

    // ========== 效果控制 ==========
    /** 缩放因子 */
    protected float scaleFactor = 1.0f;
    /** 是否启用呼吸效果 */
    protected boolean breathEnabled;
    /** 呼吸效果参数 */
    protected float breathAmount;
    /** 是否启用方圆角，true=方圆角(squircle)，false=普通圆角 */
    protected boolean squircleEnabled;

    // ========== 方向控制 ==========
    /** 采样方向是否反向 */
    protected boolean reverseDirection = false;

    // ========== 路径控制 ==========
    /** 自定义路径对象 */
    protected Path customPath = null;
    /** 自定义路径的边界框 */
    private final RectF customBounds = new RectF();
    /** 直接覆盖边界框，优先级高于 customPath */
    protected RectF boundsOverride = null;
    /** 缓存的默认路径对象，避免重复创建 */
    protected Path cachedPath = null;
    /** 圆角半径(仅在未使用 customPath 时生效) */
    protected float cornerRadius = 0;

    // ========== 状态标记 ==========
    /** 脏标记，true 时会触发 DrawListener 回调并重置为 false */
    private boolean dirty = true;

    // ========== 监听器 ==========
    /** 绘制监听器：在绘制回调中且 dirty=true 时触发 onDrawn() 回调 */
    private DrawListener drawListener = null;
    /** 尺寸监听器：在 notifySizeChanged() 被调用时调用 onSizeChanged() 回调 */
    private SizeListener sizeListener = null;

    // ========== 屏幕信息 ==========
    /** 窗口管理器，用于获取当前窗口边界信息 */
    private WindowManager windowManager = null;
    /** 当前窗口宽度(像素)，在 onBoundsChanged() 时自动更新 */
    private int screenWidth = 1080;
    /** 当前窗口高度(像素)，在 onBoundsChanged() 时自动更新 */
    private int screenHeight = 2400;

    // ========== 工具类 ==========
    /** 路径采样器 */
    private final PathSampler pathSampler = new PathSampler();
    /** 采样过程中使用的数据列表，避免重复分配 */
    private final ArrayList<Float> sampledLengths = new ArrayList<>();

    /**
     * 构造函数，初始化回调
     * @param context 应用上下文，用于获取窗口管理器
     */
    public BaseLightEffect(Context context) {
        // The base constructor runs first, so the callbacks registered below are bound before any
        // subclass field is set; a subclass must not rely on its own state inside them.
        super(context);

        // 绑定边界改变回调
        setSizeListener((left, top, right, bottom) -> {
            // Every bounds change lands here, which sets dirty again, so the DrawListener runs on
            // the next draw and rebuilds the geometry.
            BaseLightEffect.this.onBoundsChanged(left, top, right, bottom);
        });

        // 绑定绘制回调：仅在 dirty=true 时执行 DrawListener
        setPreDrawListener(canvas -> {
            // The draw callback only checks dirty; the real work lives in the DrawListener, so an
            // effect with no listener draws without any per-frame update.
            BaseLightEffect.this.drawIfDirty(canvas);
        });
    }

    /**
     * 输出尺寸变化的调试信息，可用于诊断布局问题
     * @param width  宽度
     * @param height 高度
     */
    private void logSize(int width, int height) {
        if (SystemEffectDebug.isEnabled()) {
            // Both branches set the same text and differ only in the debug position: effects whose
            // name contains "OuterGrow" show it at (0, 0), all others at (100, 100).
            if (getName().contains("OuterGrow")) {
                // 外扩类效果：显示在左上角
                setDebugText("SizeChanged w:" + width + " h:" + height + " view:" + getName());
                setDebugPosition(0, 0);
            } else {
                // 其他效果：显示在固定偏移位置
                setDebugText("SizeChanged w:" + width + " h:" + height + " view:" + getName());
                setDebugPosition(100, 100);
            }
        }
    }

    /**
     * 输出当前边界或路径信息的调试信息
     *
     * @param bounds 边界矩形或路径边界
     * @param isPath 是否为路径边界(true) 还是矩形边界(false)
     */
    private void logBounds(RectF bounds, boolean isPath) {
        if (SystemEffectDebug.isEnabled()) {
            String label = isPath ? "pathBounds:" : "RectF:";
            // Outer-grow effects print at the bounds origin and the rest print 100 px further
            // right and down, so the labels of stacked effects do not overlap.
            if (getName().contains("OuterGrow")) {
                setDebugText(label + bounds + " view:" + getName());
                setDebugPosition(bounds.left, bounds.top);
            } else {
                // 其他效果：相对于 bounds 位置偏移输出
                setDebugText(label + bounds + " view:" + getName());
                setDebugPosition(bounds.left + 100, bounds.top + 100);
            }
        }
    }

    /**
     * 边界改变回调
     * 标记脏数据、更新屏幕尺寸并输出调试信息
     *
     * @param left   回调的第一个参数
     * @param top    回调的第二个参数
     * @param right  回调的第三个参数
     * @param bottom 回调的第四个参数
     */
    protected void onBoundsChanged(int left, int top, int right, int bottom) {
        // 标记为脏数据，触发 DrawListener 回调
        dirty = true;

        // 懒加载 WindowManager
        if (windowManager == null && context != null) {
            // The service lookup is done once and then cached. If context is null, the window size
            // keeps its default of 1080 x 2400.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        // 通过 WindowMetrics 更新屏幕尺寸
        if (windowManager != null) {
            // The window metrics, not the callback arguments, decide screenWidth and screenHeight,
            // so these follow the whole window even when this effect's bounds are smaller.
            WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            this.screenWidth = bounds.width();
            this.screenHeight = bounds.height();
        }

        // 记录尺寸日志
        logSize(left, top);
    }

    /**
     * 条件化的绘制回调：仅在 dirty=true 时执行
     * 通过此机制，避免了不必要的 DrawListener 执行
     *
     * @param canvas 画布对象
     */
    protected void drawIfDirty(Canvas canvas) {
        // dirty is cleared only when a listener exists, so a change made before setDrawListener is
        // still applied on the first draw after it is set.
        if (dirty && drawListener != null) {
            // 执行 DrawListener 回调，允许子类在绘制前预处理
            drawListener.onDrawn();
            // 重置 dirty 标记
            dirty = false;
        }
    }

    /**
     * 设置采样方向是否反向
     *
     * @param reverse true 为反向
     */
    protected void setReverseDirection(boolean reverse) {
        reverseDirection = reverse;
    }

    /**
     * 获取有效内容区域的下边界坐标
     * 考虑因素：boundsOverride、customPath、insetBottom
     *
     * @return 下边界坐标(像素)
     */
    protected float getBottom() {
        // Priority is boundsOverride, then the bounds of customPath, then view size minus inset;
        // the other edge and size getters keep the same order so they always agree.
        if (boundsOverride != null) {
            return boundsOverride.bottom;
        }
        if (customPath != null) {
            return customBounds.bottom;
        }
        // For example, height 2400 with insetBottom 100 gives a bottom edge of 2300.
        return height - insetBottom;
    }

    /**
     * 构建外轮廓路径，用于裁剪等场景
     * 支持：方圆角、自定义路径、内边距
     *
     * @param dstPath  目标路径对象，若为 null 则新建
     * @param inset    内边距，用于缩小轮廓
     * @return 构建好的路径对象
     */
    protected Path buildOutlinePath(Path dstPath, float inset) {
        if (dstPath == null) {
            dstPath = new Path();
        }

        // A custom path is copied as it is, so inset and cornerRadius have no effect on it.
        if (customPath != null) {
            // 优先使用自定义路径
            dstPath.reset();
            // Path.set replaces the contents of dstPath, so a caller may pass a path it has used
            // before and get only the new outline back.
            dstPath.set(customPath);
        } else if (squircleEnabled) {
            // 使用方圆角绘制
            PathUtils2.buildSquirclePath(
                    dstPath,
                    getLeft() + inset, getTop() + inset,
                    getRight() - inset, getBottom() - inset,
                    cornerRadius,
                    true, true, true, true  // 四个角都圆化
            );
        } else {
            // 使用普通圆角
            dstPath.reset();
            // With no custom path, a positive inset shrinks each side. For example, bounds 0..1080
            // with inset 10 give 10..1070.
            dstPath.addRoundRect(
                    getLeft() + inset, getTop() + inset,
                    getRight() - inset, getBottom() - inset,
                    cornerRadius, cornerRadius,
                    Path.Direction.CW
            );
        }
        return dstPath;
    }


    /**
     * 构建圆角矩形路径，支持自定义路径
     * 与 buildOutlinePath 类似，但不考虑 squircle
     *
     * @param dstPath 目标路径对象，若为 null 则新建
     * @param inset   内边距
     * @return 构建好的路径对象
     */
    protected Path buildRoundRectPath(Path dstPath, float inset) {
        if (dstPath == null) {
            dstPath = new Path();
        }

        if (customPath != null) {
            // 优先使用自定义路径
            dstPath.reset();
            dstPath.set(customPath);
        } else {
            // 使用普通圆角矩形
            dstPath.reset();
            dstPath.addRoundRect(
                    getLeft() + inset, getTop() + inset,
                    getRight() - inset, getBottom() - inset,
                    cornerRadius, cornerRadius,
                    Path.Direction.CW
            );
        }
        return dstPath;
    }

    /**
     * 构建部分圆角路径，可以选择性地设置四个角为圆角
     *
     * @param dstPath        目标路径，若为 null 则新建
     * @param inset          内边距
     * @param isCornerCircle 布尔数组，指定哪些角需要圆化 [左上, 右上, 右下, 左下]
     * @return 构建好的路径对象
     */
    protected Path buildCornerPath(Path dstPath, float inset, boolean[] isCornerCircle) {
        if (dstPath == null) {
            dstPath = new Path();
        }

        if (customPath != null) {
            // 优先使用自定义路径
            dstPath.reset();
            dstPath.set(customPath);
        } else {
            // 构建部分圆角路径
            dstPath.reset();

            // Only an array of exactly four entries selects single corners; any other length
            // rounds all four corners. A null array throws unless customPath is set.
            if (isCornerCircle.length == 4) {
                // 为每个角独立设置圆角半径
                float rx = isCornerCircle[0] ? cornerRadius : 0;
                float ry = isCornerCircle[1] ? cornerRadius : 0;
                float rz = isCornerCircle[2] ? cornerRadius : 0;
                float rw = isCornerCircle[3] ? cornerRadius : 0;

                // corner 对应四个角的半径：[左上, 右上, 右下, 左下]
                float[] corner = {rx, rx, ry, ry, rz, rz, rw, rw};

                dstPath.addRoundRect(
                        getLeft() + inset, getTop() + inset,
                        getRight() - inset, getBottom() - inset,
                        corner,
                        Path.Direction.CW
                );
            } else {
                // 默认情况：所有角都圆化
                dstPath.addRoundRect(
                        getLeft() + inset, getTop() + inset,
                        getRight() - inset, getBottom() - inset,
                        cornerRadius, cornerRadius,
                        Path.Direction.CW
                );
            }
        }

        return dstPath;
    }

    /**
     * 获取内容区域的有效高度
     * 自动考虑 boundsOverride、customPath 和 insets
     *
     * @return 有效区域高度(像素)
     */
    protected float getContentHeight() {
        if (boundsOverride != null) {
            return boundsOverride.height();
        }
        if (customPath != null) {
            return customBounds.height();
        }
        // For example, height 2400 with insetTop 50 and insetBottom 100 gives a content height of
        // 2250.
        return height - insetTop - insetBottom;
    }

    /**
     * 获取有效内容区域的左边界坐标
     * 考虑因素：boundsOverride、customPath、insetLeft
     *
     * @return 左边界坐标(像素)
     */
    protected float getLeft() {
        if (boundsOverride != null) {
            return boundsOverride.left;
        }
        if (customPath != null) {
            return customBounds.left;
        }
        return insetLeft;
    }

    /**
     * 沿轮廓路径进行采样，返回 PathSampler 对象
     * 未设置 customPath 时按当前边界构建默认路径
     *
     * @param indent   传给采样器的第一个长度参数
     * @param endLen   传给采样器的第二个长度参数
     * @param reversed true 时按 reverseDirection 指定的方向采样
     * @return PathSampler 对象
     */
    protected PathSampler sampleEdge(float indent, float endLen, boolean reversed) {
        // ========== 第一步：获取基础路径 ==========
        Path path = customPath;
        // The default outline is rebuilt on every call from the current bounds, so it always
        // follows the latest getters. Only the Path object itself is reused.
        if (path == null) {
            // 懒加载缓存路径，避免每次都创建新对象
            if (cachedPath == null) {
                cachedPath = new Path();
            }

            if (squircleEnabled) {
                // 方圆角路径
                PathUtils2.buildSquirclePath(
                        cachedPath,
                        getLeft(), getTop(),
                        getRight(), getBottom(),
                        cornerRadius,
                        true, true, true, true
                );
            } else {
                // 普通路径（圆角或矩形）
                cachedPath.reset();

                // A zero radius takes the plain rectangle branch. A negative radius still goes
                // through addRoundRect.
                if (cornerRadius != 0) {
                    // 有圆角，使用圆角矩形路径
                    cachedPath.addRoundRect(
                            getLeft(), getTop(),
                            getRight(), getBottom(),
                            cornerRadius, cornerRadius,
                            Path.Direction.CW
                    );
                } else {
                    // 无圆角，使用普通矩形路径
                    cachedPath.addRect(
                            getLeft(), getTop(),
                            getRight(), getBottom(),
                            Path.Direction.CW
                    );
                }
            }
            path = cachedPath;
        }

        // ========== 第二步：收集路径点 ==========
        sampledLengths.clear();
        PathUtils2.collectPathPoints(path, sampledLengths);

        // ========== 第三步：执行采样 ==========
        Float[] points = new Float[sampledLengths.size()];

        // The reversed flag only chooses whether the stored reverseDirection is passed on. When it
        // is false, reverseDirection is ignored.
        if (reversed) {
            // 带方向采样
            pathSampler.sampleWithDirection(
                    sampledLengths.toArray(points),
                    indent, endLen,
                    reverseDirection,
                    false
            );
        } else {
            // 不带方向参数的采样
            pathSampler.sample(
                    sampledLengths.toArray(points),
                    indent, endLen,
                    false
            );
        }

        // The same sampler instance is returned on every call, so a caller holding an earlier
        // result sees it replaced by the next sampleEdge.
        return pathSampler;
    }

    /**
     * 获取有效内容区域的右边界坐标
     * 考虑因素：boundsOverride、customPath、insetRight
     *
     * @return 右边界坐标(像素)
     */
    protected float getRight() {
        if (boundsOverride != null) {
            return boundsOverride.right;
        }
        if (customPath != null) {
            return customBounds.right;
        }
        // For example, width 1080 with insetRight 20 gives a right edge of 1060.
        return width - insetRight;
    }

    /**
     * 获取当前窗口的高度
     * 由 onBoundsChanged() 自动更新
     *
     * @return 窗口高度(像素)
     */
    protected int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 获取当前窗口的宽度
     * 由 onBoundsChanged() 自动更新
     *
     * @return 窗口宽度(像素)
     */
    protected int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 获取有效内容区域的上边界坐标
     * 考虑因素：boundsOverride、customPath、insetTop
     *
     * @return 上边界坐标(像素)
     */
    protected float getTop() {
        if (boundsOverride != null) {
            return boundsOverride.top;
        }
        if (customPath != null) {
            return customBounds.top;
        }
        return insetTop;
    }

    /**
     * 获取内容区域的有效宽度
     * 自动考虑 boundsOverride、customPath 和 insets
     *
     * @return 有效区域宽度(像素)
     */
    protected float getContentWidth() {
        if (boundsOverride != null) {
            return boundsOverride.width();
        }
        if (customPath != null) {
            return customBounds.width();
        }
        // For example, width 1080 with insets 20 and 20 gives a content width of 1040.
        return width - insetLeft - insetRight;
    }

    /**
     * 通知 SizeListener
     *
     * @param width  新的宽度
     * @param height 新的高度
     */
    public void notifySizeChanged(int width, int height) {
        // The listener is only called from here; bounds changes alone never reach it.
        if (sizeListener != null) {
            sizeListener.onSizeChanged(width, height);
        }
    }

    /**
     * 设置颜色模式
     * 具体效果由子类实现
     *
     * @param mode 颜色模式标识符
     */
    public void setColorMode(int mode) {
        Logger.info("BaseLightEffect", "setColorMode mode:" + mode + " id:" + getName());
        // This only stores the mode and does not set dirty. Subclasses push it to their shaders
        // themselves.
        colorMode = mode;
    }

    /**
     * 设置是否启用方圆角效果(Squircle)
     *
     * @param enabled true 启用，false 禁用
     */
    public void setSquircleEnabled(boolean enabled) {
        squircleEnabled = enabled;
        dirty = true;  // 标记需要重绘
    }

    /**
     * 设置呼吸效果的启用状态和参数
     *
     * @param enabled 是否启用呼吸效果
     * @param ratio   呼吸效果参数
     */
    public void setBreathing(boolean enabled, float ratio) {
        // Stored only and not marked dirty; nothing in this class reads these fields.
        breathEnabled = enabled;
        breathAmount = ratio;
    }

    /**
     * 设置尺寸监听器，在 notifySizeChanged() 时被调用
     *
     * @param sizeListener SizeListener 实现
     */
    protected void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /**
     * 设置绘制监听器，在绘制回调中且 dirty=true 时触发
     * 常用于绘制前的参数更新
     *
     * @param drawListener DrawListener 实现
     */
    protected void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * 设置自定义路径作为灯效的轮廓形状
     * 设置后会清除 boundsOverride
     *
     * @param path 自定义 Path 对象
     */
    public void setCustomPath(Path path) {
        // path must not be null, because computeBounds is called on it. The bounds are copied
        // once, so later edits to the same Path do not move the edges until this method is called
        // again.
        customPath = path;
        // 自动计算边界矩形
        path.computeBounds(customBounds);
        // 重置其他覆盖，确保自定义路径优先
        boundsOverride = null;
        dirty = true;
        logBounds(customBounds, true);
    }

    /**
     * 设置圆角半径，用于 buildOutlinePath() 和 buildRoundRectPath()
     * 对 customPath 无效
     *
     * @param radius 圆角半径(像素)
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        dirty = true;  // 标记需要重绘
    }

    /**
     * 标记为脏数据，触发下次 DrawListener 回调
     */
    protected void markDirty() {
        // Use this after changing a field that has no setter of its own, so the geometry is
        // rebuilt on the next draw.
        dirty = true;
    }

    /**
     * 事件接口：绘制前的更新回调
     * BaseLightEffect 在绘制回调中且 dirty=true 时触发
     */
    public interface DrawListener {
        void onDrawn();
    }

    /**
     * 事件接口：监听尺寸变化事件
     * BaseLightEffect 在 notifySizeChanged() 被调用时触发
     */
    public interface SizeListener {
        /**
         * 尺寸变化回调
         *
         * @param width  新的宽度
         * @param height 新的高度
         */
        void onSizeChanged(int width, int height);
    }

    /** 色彩感应(vibrancy)是否开启 */
    private boolean vibrancyActive = false;
    /** 色彩感应的内容类型，-1 表示未设置 */
    private int contentType = -1;

    /**
     * 开关色彩感应，内容类型保持不变
     *
     * @param enabled true 开启
     */
    public void setVibrancy(boolean enabled) {
        setVibrancy(enabled, contentType);
    }

    /**
     * 开关色彩感应并记录内容类型。开关经调试开关过滤后作用到当前所有节点的画笔上；画笔的
     * setVibrancyEffect 是系统扩展，平台没有时不产生效果。
     *
     * @param enabled     true 开启
     * @param contentType 内容类型
     */
    public void setVibrancy(boolean enabled, int contentType) {
        vibrancyActive = enabled && DebugFlags.isVibrancyAllowed();
        this.contentType = contentType;
        for (DrawNode node : children) {
            if (node.getPaint() != null) {
                MethodInvoker.invoke(node.getPaint(), "setVibrancyEffect",
                        new Class[]{boolean.class}, new Object[]{vibrancyActive});
            }
        }
        markDirty();
        notifyInvalidate();
    }

    public int getContentType() {
        return contentType;
    }

    public boolean isVibrancyActive() {
        return vibrancyActive;
    }

    public void onAnimationEvent(int event) {
        // 默认实现：子类可重写以处理特定事件
    }
}
