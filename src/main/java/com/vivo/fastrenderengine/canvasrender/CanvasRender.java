/*
 * Draws a flat list of shape nodes onto an Android Canvas in insertion order, inside a trace
 * section, with an optional pre-draw hook and debug label. Each DrawNode saves the canvas and
 * applies, in order, its pre-draw listener, rotation, translation and post-draw listener. It then
 * draws its own content and restores, so its transforms do not carry over to the next node.
 * setSize notifies the renderer's listener first and then each top-level node's listener.
 * OffscreenNode and BlurNode keep their own child lists and draw them through RenderNodes obtained
 * from OffscreenRenderer and BlurRender, only on hardware-accelerated canvases.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RenderNode;

import androidx.annotation.NonNull;

import util.Logger;
import util.MethodInvoker;
import util.SystemEffectDebug;
import util.Trace2;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 渲染句柄，用于处理绘制相关
 */
public class CanvasRender {
    /**
     * 绘制相关的上下文
     */
    protected final Context context;
    /**
     * 绘制节点列表
     */
    protected final ArrayList<DrawNode> children = new ArrayList<>();
    /**
     * 绘制前回调
     */
    private PreDrawListener preDrawListener = null;
    /**
     * 尺寸变化监听器
     */
    private SizeChangeListener sizeListener = null;
    /**
     * 控制绘制节点是否可见
     */
    private boolean visible = true;
    /**
     * 失效监听器
     */
    private Runnable invalidateCallback = null;
    /**
     * 宽度
     */
    protected int width = 0;
    /**
     * 高度
     */
    protected int height = 0;
    /**
     * 绘制顺序
     */
    private int drawIndex = -1;
    /**
     * 名称
     */
    private String name = "unset";
    /**
     * trace name
     */
    private String drawName = "unset";
    /**
     * 调试文本
     */
    private String debugText = null;
    /**
     * x坐标
     */
    private float debugX = 0;
    /**
     * y坐标
     */
    private float debugY = 0;
    /**
     * 调试画笔
     */
    private Paint debugPaint = null;

    /**
     * 构造函数
     * @param context 上下文
     */
    public CanvasRender(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 构造函数
     * @param context 上下文
     */
    public CanvasRender(@NonNull Context context, String name) {
        this.context = context;
    }

    /**
     * 插入绘制节点
     * @param index 参数坐标
     * @param node 需要绘制的节点
     */
    public void insertNode(int index, DrawNode node) {
        // The index follows ArrayList.add rules, so it must lie between 0 and the current size. A
        // lower index draws the node earlier, underneath later ones.
        children.add(index, node);
    }

    /**
     * 添加绘制节点
     * @param node 需要绘制的节点
     */
    public void addNode(DrawNode node) {
        children.add(node);
    }

    /**
     * 清空绘制节点构造数
     */
    public void clearNodes() {
        children.clear();
    }

    /**
     * 绘制节点构造树
     * @param canvas 画布
     */
    public void draw(@NonNull Canvas canvas) {
        // While hidden, nothing runs: no trace section, no listener, no nodes.
        if (visible) {
            Trace2.beginSection(drawName);
            // Invoked by reflection with the argument 0 on every frame, before any content is
            // drawn.
            MethodInvoker.invoke(canvas, "setNightMode", new Class[]{int.class}, new Object[]{0});
            // This listener runs before any node saves the canvas, so transforms it applies carry
            // into every node's drawing.
            if (preDrawListener != null) {
                preDrawListener.onPreDraw(canvas);
            }
            drawNodes(canvas);
            // The label is drawn after the nodes so it lands on top. The red paint with text size
            // 30 is created on first use and reused afterwards.
            if (SystemEffectDebug.isDebugTextEnabled()) {
                if (debugText != null) {
                    if (debugPaint == null) {
                        debugPaint = new Paint();
                        debugPaint.setColor(Color.RED);
                        debugPaint.setTextSize(30);
                    }
                    canvas.drawText(debugText, debugX, debugY, debugPaint);
                }
            }
            // Closes the section opened above. It must stay inside the visible branch to keep
            // begin and end paired.
            Trace2.endSection();
        }
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 子节点绘制逻辑，重写可以更改子节点绘制顺序
     * @param canvas 画布
     */
    protected void drawNodes(@NonNull Canvas canvas) {
        // List order is paint order, so later nodes cover earlier ones.
        for (@NonNull DrawNode drawNode : children) {
            Trace2.beginSection(drawNode.getTypeName());
            drawNode.draw(canvas);
            Trace2.endSection();
        }
    }

    /**
     * 改变大小
     * @param width 宽度
     * @param height 高度
     * @param oldWidth 旧的宽度
     * @param oldHeight 旧的高度
     */
    public void setSize(int width, int height, int oldWidth, int oldHeight) {
        // The fields are stored before any listener runs, so listeners or subclasses that read
        // them see the new values.
        this.width = width;
        this.height = height;
        if (sizeListener != null) {
            sizeListener.onSizeChanged(width, height, oldWidth, oldHeight);
        }
        // Node listeners run after the renderer's own listener, in list order. Children held
        // inside OffscreenNode or BlurNode are not reached here. The private sizeListener is
        // readable because DrawNode is nested in this class.
        for (@NonNull DrawNode drawNode : children) {
            if (drawNode.sizeListener != null) {
                drawNode.sizeListener.onSizeChanged(width, height, oldWidth, oldHeight);
            }
        }
    }

    /**
     * The callback runs synchronously on the calling thread. With no callback set, the change goes
     * unreported.
     */
    protected void notifyInvalidate() {
        if (invalidateCallback != null) {
            invalidateCallback.run();
        }
    }

    public void removeNode(@NonNull DrawNode drawNode) {
        children.remove(drawNode);
    }

    /**
     * setName and setDrawIndex both rebuild the trace name, so their call order does not matter.
     * Name "bg" with index 2 gives "bg draw2"; before setDrawIndex is called, it reads "bg
     * draw-1".
     */
    public void setName(String name) {
        this.name = name;
        this.drawName = name + " draw" + drawIndex;
    }

    public void setDebugText(String debugText) {
        this.debugText = debugText;
    }

    public void setDebugPosition(float x, float y) {
        this.debugX = x;
        this.debugY = y;
    }

    public void setDrawIndex(int drawIndex) {
        this.drawIndex = drawIndex;
        this.drawName = name + " draw" + drawIndex;
    }

    public void setPreDrawListener(PreDrawListener preDrawListener) {
        this.preDrawListener = preDrawListener;
    }

    public void setSizeListener(SizeChangeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void setInvalidateCallback(Runnable invalidateCallback) {
        this.invalidateCallback = invalidateCallback;
    }

    /**
     * 设置是否可见，状态变化时触发失效回调
     * @param visible 是否可见
     */
    public void setVisible(boolean visible) {
        // Setting the same value again does not trigger an invalidation.
        if (this.visible != visible) {
            this.visible = visible;
            notifyInvalidate();
        }
    }

    /**
     * 该标签用于绘制前回调
     */
    public interface PreDrawListener {
        /**
         * Used at renderer level before all nodes, and at node level right after the node's save
         * and before its rotation.
         */
        void onPreDraw(@NonNull Canvas canvas);
    }

    /**
     * 该标签用于控制视图大小改变后回调
     */
    public interface SizeChangeListener {
        /**
         * 视图大小改变回调
         * @param width 宽度
         * @param height 高度
         * @param oldWidth 旧的宽度
         * @param oldHeight 旧的高度
         */
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    /**
     * 画布变换完成后、绘制节点内容前的回调
     */
    public interface PostDrawListener {
        /**
         * Called by DrawNode.draw after rotation and translation, just before drawContent, so
         * drawing done here uses the node's local coordinates.
         */
        void onPostDraw(@NonNull Canvas canvas);
    }

    /**
     * 绘制节点的标签
     */
    public static abstract class DrawNode {
        /**
         * 画笔
         */
        protected Paint paint;
        /**
         * 绘制前回调
         */
        private PreDrawListener preDrawListener;
        /**
         * 变换后、绘制内容前回调
         */
        private PostDrawListener postDrawListener;
        /**
         * 尺寸变化回调
         */
        private SizeChangeListener sizeListener;
        /**
         * 标签
         */
        protected String tag = null;
        /**
         * x x轴坐标
         */
        protected float x;
        /**
         * y y轴坐标
         */
        protected float y;
        /**
         * 宽度
         */
        protected float nodeWidth;
        /**
         * 高度
         */
        protected float nodeHeight;
        /**
         * 旋转角度
         */
        protected float rotation;
        /**
         * 是否将画布平移到节点坐标后再绘制，否则按节点坐标直接绘制
         */
        protected boolean visible = true;

        /**
         * 构造函数
         * @param paint 画笔，可省略
         */
        public DrawNode(Paint paint) {
            // The paint may be null. OffscreenNode and BlurNode pass null because they draw
            // through RenderNodes.
            this.paint = paint;
        }

        /**
         * 绘制图层
         * @param canvas 画布
         */
        public void draw(@NonNull Canvas canvas) {
            // This save and the restore at the end bracket every transform applied here and in
            // drawContent, including subclass scaling and clipping.
            canvas.save();
            // Runs before rotation and translation, so canvas changes made here sit beneath them.
            if (preDrawListener != null) {
                preDrawListener.onPreDraw(canvas);
            }
            // CircleNode and its subclasses treat x and y as the center and pivot there. Other
            // nodes pivot at the middle of their box: x 10, y 20 and size 100 by 50 rotate about
            // (60, 45).
            if (rotation != 0) {
                if (this instanceof CircleNode) {
                    canvas.rotate(rotation, x, y);
                } else {
                    canvas.rotate(rotation, x + nodeWidth / 2, y + nodeHeight / 2);
                }
            }
            // When the flag is true, subclasses draw relative to the local origin. When it is
            // false, RoundRectNode, CircleNode and EllipseNode add x and y themselves. A node at
            // (0, 0) skips the translate call.
            if (visible) {
                if (x != 0 || y != 0) {
                    canvas.translate(x, y);
                }
            }

            if (postDrawListener != null) postDrawListener.onPostDraw(canvas);
            drawContent(canvas);
            canvas.restore();
        }

        /**
         * 绘制图层
         * @param canvas 画布
         */
        public abstract void drawContent(@NonNull Canvas canvas);

        /**
         * 获取类型名称
         * @return 名称
         */
        public abstract String getTypeName();

        /**
         * 获取画笔
         * @return 画笔
         */
        public Paint getPaint() {
            return paint;
        }

        public float getHeight() {
            return nodeHeight;
        }

        public float getWidth() {
            return nodeWidth;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /**
         * 设置是否将画布平移到节点坐标后再绘制
         * @param visible 是否平移
         */
        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        /**
         * 设置变换后、绘制内容前的回调
         * @param postDrawListener 回调
         */
        public void setPostDrawListener(PostDrawListener postDrawListener) {
            this.postDrawListener = postDrawListener;
        }

        /**
         * 设置预处理绘制回调
         * @param preDrawListener 预处理绘制回调
         */
        public void setPreDrawListener(PreDrawListener preDrawListener) {
            this.preDrawListener = preDrawListener;
        }

        /**
         * 设置尺寸变化回调
         * @param sizeListener 尺寸变化回调
         */
        public void setSizeListener(SizeChangeListener sizeListener) {
            this.sizeListener = sizeListener;
        }

        /**
         * 设置坐标
         * @param x x轴坐标
         * @param y y轴坐标
         */
        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * 设置旋转角度
         * @param rotation 旋转角度
         */
        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        /**
         * 设置尺寸
         * @param nodeWidth 宽度
         * @param nodeHeight 长度
         */
        public void setSize(float nodeWidth, float nodeHeight) {
            // Only stores the box. It serves as the rotation pivot and as the drawn bounds in
            // subclasses.
            this.nodeWidth = nodeWidth;
            this.nodeHeight = nodeHeight;
        }
    }

    /**
     * 矩形节点
     */
    public static class RectNode extends DrawNode {

        /**
         * 构造函数
         * @param paint 画笔，可省略
         */
        public RectNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTypeName() {
            return "drawRectNode";
        }

        @Override
        public void drawContent(@NonNull Canvas canvas) {
            // When SystemEffectDebug reports rectangles as disabled, the node draws nothing.
            if (!SystemEffectDebug.isRectEnabled()) {
                return;
            }
            // Drawn from the local origin with the node's size.
            canvas.drawRect(0, 0, nodeWidth, nodeHeight, paint);
        }
    }

    /**
     * 圆角矩形
     */
    public static class RoundRectNode extends RectNode {
        /**
         * x轴半径
         */
        private float cornerRadiusX;
        /**
         * y轴半径
         */
        private float cornerRadiusY;
        /**
         * 构造函数
         * @param paint 画笔
         */
        public RoundRectNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTypeName() {
            return "drawRoundRectNode";
        }

        /**
         * A per-node switch. When it is false, drawRoundRect is called directly without any
         * lookup.
         */
        private boolean useReflection = true;
        /**
         * Static, so every instance shares it once it is found. While the lookup returns null, it
         * is repeated on each draw.
         */
        private static Method g2RoundRectMethod;

        /**
         * 优先通过反射调用 Canvas 的 drawG2RoundRect，找不到时使用 drawRoundRect
         * @param canvas 画布
         */
        @Override
        public void drawContent(@NonNull Canvas canvas) {
            if (!SystemEffectDebug.isRoundRectEnabled()) {
                return;
            }
            if (useReflection) {
                try {
                    if (g2RoundRectMethod == null) {
                        g2RoundRectMethod = MethodInvoker.getMethod(canvas,
                                "drawG2RoundRect", float.class, float.class, float.class, float.class,
                                float.class, float.class, Paint.class);
                    }
                    if (g2RoundRectMethod != null) {
                        // Coordinates follow the translation flag. When it is true, the rect
                        // starts at the local origin; otherwise it starts at (x, y). For x 10, y
                        // 20 and size 100 by 50, that gives (10, 20, 110, 70).
                        g2RoundRectMethod.invoke(canvas, visible ? 0 : x, visible ? 0 : y,
                                visible ? nodeWidth : x + nodeWidth, visible ? nodeHeight : y + nodeHeight,
                                cornerRadiusX, cornerRadiusY, paint);
                    } else {
                        canvas.drawRoundRect(visible ? 0 : x, visible ? 0 : y,
                                visible ? nodeWidth : x + nodeWidth,
                                visible ? nodeHeight : y + nodeHeight, cornerRadiusX, cornerRadiusY, paint);
                    }
                } catch (Exception e) {
                    // Any failure in the lookup or the invocation is logged, and nothing is drawn
                    // for this frame. There is no fallback to drawRoundRect.
                    Logger.error("CanvasRender", "error: " + e);
                }
            } else {
                canvas.drawRoundRect(visible ? 0 : x, visible ? 0 : y,
                        visible ? nodeWidth : x + nodeWidth,
                        visible ? nodeHeight : y + nodeHeight, cornerRadiusX, cornerRadiusY, paint);
            }
        }

        public boolean isUseReflection() {
            return useReflection;
        }

        /**
         * 设置是否开启反射
         * @param useReflection 默认开启
         */
        public void setUseReflection(boolean useReflection) {
            this.useReflection = useReflection;
        }

        public void setCornerRadius(float radiusX, float radiusY) {
            // Both the reflective path and the plain drawing path use these radii unchanged.
            this.cornerRadiusX = radiusX;
            this.cornerRadiusY = radiusY;
        }
    }

    /**
     * 绘制椭圆
     */
    public static class EllipseNode extends CircleNode {
        /**
         * 构造函数
         * @param paint 画笔
         */
        public EllipseNode(Paint paint) {
            super(paint);
        }

        @Override
        public void drawContent(@NonNull Canvas canvas) {
            // Squashes the circle along the shorter axis about its center point. With width 200,
            // height 100 and radius 100, y is scaled by 0.5 and the circle becomes a 200 by 100
            // ellipse. The radius should therefore be half the longer side. The scale lasts until
            // draw() restores the canvas.
            if (nodeHeight > nodeWidth) {
                float scaleX = nodeWidth / nodeHeight;
                canvas.scale(scaleX, 1f, visible ? 0 : x,  visible ? 0 : y);
            } else {
                float scaleY = nodeHeight / nodeWidth;
                canvas.scale(1f,  scaleY,  visible ? 0 : x, visible ? 0 : y);
            }
            super.drawContent(canvas);
        }

        /**
         * x方向的半径
         * @param radius x 方向半径
         */
        @Override
        public void setRadius(float radius) {
            // Unlike CircleNode, this leaves nodeWidth and nodeHeight alone, because drawContent
            // takes the axis ratio from them and they come from setSize.
            this.radius = radius;
        }
    }

    /**
     * 绘制圆形的标签
     */
    public static class CircleNode extends DrawNode {
        /**
         * 半径
         */
        protected float radius;

        /**
         * 构造函数
         * @param paint 画笔，可省略
         */
        public CircleNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTypeName() {
            return "drawCircleNode";
        }

        @Override
        public void drawContent(@NonNull Canvas canvas) {
            // x and y are the center, not the top-left corner.
            if (visible) {
                canvas.drawCircle(0, 0, radius, paint);
            } else {
                canvas.drawCircle(x, y, radius, paint);
            }
        }

        /**
         * Also sets the box to the diameter, so radius 25 gives a 50 by 50 node for getWidth and
         * getHeight.
         */
        public void setRadius(float radius) {
            this.radius = radius;
            this.nodeWidth = radius * 2;
            this.nodeHeight = radius * 2;
        }
    }

    /**
     * 路径节点
     */
    public static class PathNode extends DrawNode {
        /**
         * 路径
         */
        private Path path;

        /**
         * 构造函数
         * @param paint 画笔
         */
        public PathNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTypeName() {
            return "drawPathNode";
        }

        @Override
        public void drawContent(@NonNull Canvas canvas) {
            if (!SystemEffectDebug.isPathEnabled()) {
                return;
            }
            // Path coordinates are in node-local space after any translation in draw(). A null
            // path draws nothing.
            if (path != null) {
                canvas.drawPath(path, paint);
            }
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }

    /**
     * 网格图片节点
     */
    public static class BitmapMeshNode extends DrawNode {
        /**
         * 位图
         */
        private Bitmap bitmap;
        /**
         * 宽度
         */
        protected int meshWidth;
        /**
         * 长度
         */
        protected int meshHeight;
        /**
         * 顶点坐标
         */
        private float[] vertices;
        /**
         * 颜色列表
         */
        private int[] colors;
        /**
         * 顶点偏移值
         */
        private int vertexOffset = 0;
        /**
         * 颜色偏移值
         */
        private int colorOffset = 0;
        /**
         * Corner values are the sides of the squares passed to addArc, so each arc's radius is
         * half the value.
         */
        private int topLeftRadius;
        private int topRightRadius;
        private int bottomRightRadius;
        private int bottomLeftRadius;
        /**
         * Reused across frames and reset at the start of each draw instead of allocating a new
         * Path.
         */
        private final Path clipPath = new Path();

        /**
         * 构造函数
         * @param paint 画笔
         */
        public BitmapMeshNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTypeName() {
            return "drawBitmapMeshNode";
        }

        @Override
        public void drawContent(@NonNull Canvas canvas) {
            // With no bitmap, neither the clip nor the mesh is applied.
            if (bitmap == null) {
                return;
            }
            clipPath.reset();
            float x0 = 0;
            float y0 = 0;
            float x1 = bitmap.getWidth();
            float y1 = bitmap.getHeight();
            // One quarter arc per corner, starting at 180, 270, 0 and 90 degrees. Each arc sits
            // inside a square of that corner's size at the matching corner of the bitmap.
            clipPath.addArc(0, 0, topLeftRadius, topLeftRadius, 180, 90);
            clipPath.addArc(bitmap.getWidth() - topRightRadius, 0, bitmap.getWidth(), topRightRadius, 270, 90);
            clipPath.addArc(bitmap.getWidth() - bottomRightRadius, bitmap.getHeight() - bottomRightRadius, bitmap.getWidth(), bitmap.getHeight(), 0, 90);
            clipPath.addArc(0, bitmap.getHeight() - bottomLeftRadius, bottomLeftRadius, bitmap.getHeight(), 90, 90);
            topLeftRadius /= 2;
            topRightRadius /= 2;
            bottomRightRadius /= 2;
            bottomLeftRadius /= 2;
            // The outline is traced clockwise from the top-left edge and then closed, in bitmap
            // coordinates.
            clipPath.moveTo(x0, topLeftRadius);
            clipPath.moveTo(topLeftRadius, y0);
            clipPath.lineTo(x1 - topRightRadius, y0);
            clipPath.lineTo(x1, topRightRadius);
            clipPath.lineTo(x1, y1 - bottomRightRadius);
            clipPath.lineTo(x1 - bottomRightRadius, y1);

            clipPath.lineTo(bottomLeftRadius, y1);
            clipPath.lineTo(x0, y1 - bottomLeftRadius);
            clipPath.lineTo(x0, topLeftRadius);
            clipPath.close();
            // The clip is set before the mesh is drawn, so the mesh is cut to it. It lasts until
            // draw() restores the canvas, so it does not affect other nodes.
            canvas.clipPath(clipPath);
            // A grid of meshWidth by meshHeight cells needs (meshWidth + 1) * (meshHeight + 1) x/y
            // pairs in vertices after vertexOffset.
            canvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, vertices,
                    vertexOffset, colors, colorOffset, paint);
        }
    }

    /**
     * 网格标签
     */
    public static class MeshNode extends DrawNode {
        /**
         * 顶点位置
         */
        protected float[] vertices;
        /**
         * 贴图对应的各个顶点位置
         */
        protected float[] texCoords;
        /**
         * 各个顶点处颜色
         */
        protected int[] colors;
        /**
         * 指定顶点的绘制顺序
         */
        protected short[] indices;
        /**
         * 绘制时 Canvas.VertexMode 支持以下三种
         * TRIANGLES: 若未指定indices，每三个顶点形成一个三角形，否则按顺序使用indices指定的顶点
         * TRIANGLE_FAN: 若未指定indices，第一个顶点与后续相邻的两个形成一个三角形，否则按顺序使用indices指定的顶点
         * TRIANGLE_STRIP: 若未指定indices，每个顶点与其前两个顶点形成一个三角形，否则按顺序使用indices指定的顶点
         */
        protected Canvas.VertexMode mode = Canvas.VertexMode.TRIANGLES;

        /**
         * 构造函数
         * @param paint 画笔
         */
        public MeshNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTypeName() {
            return "drawMeshNode";
        }

        @Override
        public void drawContent(@NonNull Canvas canvas) {
            // Null vertices draw nothing. vertices.length is passed because drawVertices counts
            // floats, two per vertex, so non-null texCoords must cover the same count.
            if (vertices != null) {
                // A null indices array is drawn unindexed, with an index count of 0.
                canvas.drawVertices(mode,  vertices.length, vertices,
                        0, texCoords, 0, colors, 0,
                        indices, 0,
                        indices == null ? 0 : indices.length, paint);
            }
        }

        public void setIndices(short[] indices) {
            this.indices = indices;
        }

        public void setTexCoords(float[] texCoords) {
            this.texCoords = texCoords;
        }

        public void setVertices(float[] vertices) {
            this.vertices = vertices;
        }
    }

    /**
     * 离屏渲染节点
     */
    public static class OffscreenNode extends DrawNode {
        /**
         * 渲染器
         */
        private final OffscreenRenderer offscreenRender;
        /**
         * 绘制节点列表
         */
        private final ArrayList<DrawNode> children = new ArrayList<>();
        /**
         * 缩放大小
         */
        private final float scale;

        /**
         * 构造函数
         * @param scale 缩放大小
         */
        public OffscreenNode(float scale) {
            // No paint is needed, because the content comes from the recorded RenderNode.
            super(null);
            this.scale = scale;
            this.offscreenRender = new OffscreenRenderer(scale);
        }

        /**
         * 输出具体的需要绘制的 RenderNode
         * @param canvas 画布
         * @param paint 画笔
         */
        private void renderChildren(@NonNull Canvas canvas, Paint paint) {
            // Applies the reciprocal of the scale used in drawContent, so the two factors cancel
            // for child coordinates.
            canvas.scale(1 / this.scale, 1 / this.scale);

            for (@NonNull DrawNode drawNode : children) {
                Trace2.beginSection(drawNode.getTypeName());
                drawNode.draw(canvas);
                Trace2.endSection();
            }
        }

        @Override
        public String getTypeName() {
            return "drawOffscreenNode";
        }

        @Override
        public void drawContent(@NonNull Canvas canvas) {
            // drawRenderNode needs a hardware-accelerated canvas, so a software canvas gets
            // nothing from this node.
            if (!canvas.isHardwareAccelerated()) {
                return;
            }
            canvas.scale(this.scale, this.scale);
            // record is called on every draw, with renderChildren as the content callback.
            RenderNode renderNode = offscreenRender.record((c, paint) ->
                    renderChildren(c, paint));
            canvas.drawRenderNode(renderNode);
        }

        @Override
        public void setPosition(float x, float y) {
            // The base x and y stay 0, so draw() neither translates nor moves the rotation pivot.
            // The position goes to the renderer instead.
            offscreenRender.setOffset(x, y);
        }

        @Override
        public void setSize(float width, float height) {
            // Keeps the base box, which serves as the rotation pivot, in step with the renderer's
            // size.
            super.setSize(width, height);
            offscreenRender.setSize(width, height);
        }

        /**
         * 添加需要渲染的节点
         * @param node 需要渲染的节点
         */
        public void addChild(DrawNode node) {
            // Children added here are drawn only through the recording. CanvasRender.setSize does
            // not reach their size listeners.
            children.add(node);
        }
    }

    /**
     * 高斯模糊节点
     */
    public static class BlurNode extends DrawNode {
        /**
         * 渲染器
         */
        private final BlurRender blurRender;
        /**
         * 绘制节点列表
         */
        private final ArrayList<DrawNode> children = new ArrayList<>();
        /**
         * 缩放大小
         */
        private final float scale;
        /**
         * 图层画笔
         */
        private Paint paint2 = null;
        /**
         * 渲染左坐标
         */
        private float layerLeft = 0;
        /**
         * 渲染上坐标
         */
        private float layerTop = 0;
        /**
         * x偏移大小
         */
        private float offsetX = 0;
        /**
         * y偏移大小
         */
        private float offsetY = 0;
        /**
         * 只做平移，不做模糊处理
         */
        private boolean translateOnly = false;
        /**
         * 模糊半径
         */
        private float blurRadius;

        /**
         * 构造函数
         * @param scale 缩放的比例
         * @param blurRadius 模糊半径
         */
        public BlurNode(float scale, float blurRadius) {
            super(null);
            this.scale = scale;
            this.blurRadius = blurRadius;
            this.blurRender = new BlurRender(scale);
            // Keeps the stored blurRadius and the renderer in step from construction, because
            // drawContent reads the field to choose its path.
            this.blurRender.setBlurRadius(blurRadius);
        }

        /**
         * 绘制逻辑图
         * @param canvas 画布
         * @param paint 画笔
         */
        private void renderChildren(@NonNull Canvas canvas, Paint paint) {
            // Applies the reciprocal of the scale used in drawContent, so the two factors cancel
            // for child coordinates.
            canvas.scale(1 / this.scale, 1 / this.scale);
            for (@NonNull DrawNode drawNode : children) {
                Trace2.beginSection(drawNode.getTypeName());
                drawNode.draw(canvas);
                Trace2.endSection();
            }
        }

        @Override
        public String getTypeName() {
            return "drawBlurNode";
        }

        @Override
        public void drawContent(@NonNull Canvas canvas) {
            if (!SystemEffectDebug.isBlurEnabled()) {
                return;
            }
            if (!canvas.isHardwareAccelerated()) {
                return;
            }

            // The scaled RenderNode path runs unless translateOnly is set and the radius is 0 or
            // below. The identical test further down must stay in step so that scaling and
            // recording agree.
            if (!translateOnly || blurRadius > 0) {
                canvas.scale(this.scale, this.scale);
            }

            if (paint2 != null) {
                // The layer opens after the scale, so its bounds, from (layerLeft, layerTop) to
                // (nodeWidth, nodeHeight), are in scaled units. On restore, the layer is
                // composited with paint2's blend mode and color filter.
                canvas.saveLayer(layerLeft, layerTop, nodeWidth, nodeHeight, paint2);
            }
            if (!translateOnly || blurRadius > 0) {
                RenderNode renderNode = blurRender.recordRenderNode((c, paint) ->
                        renderChildren(c, paint));
                canvas.drawRenderNode(renderNode);
            } else {
                // Direct path: children are drawn offset by the position given to setPosition,
                // with no scaling and no RenderNode.
                canvas.translate(offsetX, offsetY);
                for (@NonNull DrawNode drawNode : children) {
                    Trace2.beginSection(drawNode.getTypeName());
                    drawNode.draw(canvas);
                    Trace2.endSection();
                }
            }
            if (paint2 != null) {
                // Pairs with the saveLayer above. The outer restore in draw() undoes the scale.
                canvas.restore();
            }
        }

        @Override
        public void setPosition(float x, float y) {
            // The base x and y stay 0, so draw() does not translate. The offset is kept for the
            // direct path and also handed to the renderer.
            offsetX = x;
            offsetY = y;
            blurRender.setOffset(x, y);
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            blurRender.setSize(width, height);
        }

        /**
         * 添加绘制节点
         * @param node 绘制节点
         */
        public void addChild(DrawNode node) {
            children.add(node);
        }

        /**
         * 设置高斯模糊的 sigma
         * @param radius 半径
         */
        public void setBlurSigma(float radius) {
            // Passes the value to the renderer only. The stored blurRadius is untouched, so
            // drawContent still chooses its path from the last setBlurRadius value.
            blurRender.setBlurSigma(radius);
        }

        /**
         * 设置模糊半径
         * @param radius 半径
         */
        public void setBlurRadius(float radius) {
            // The field must change together with the renderer, because drawContent tests it.
            this.blurRadius = radius;
            blurRender.setBlurRadius(radius);
        }

        public void setBrightness(float brightness) {
            // Has no effect until setLayerBlend has created paint2. The matrix multiplies red,
            // green and blue by brightness and keeps alpha, so at 0.8 a channel of 200 becomes
            // 160. Each call replaces the previous filter.
            if (paint2 != null) {
                paint2.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                        brightness, 0, 0, 0, 0,
                        0, brightness, 0, 0, 0,
                        0, 0, brightness, 0, 0,
                        0, 0, 0, 1, 0
                })));
            }
        }

        /**
         * 设置图层样式
         * @param layerLeft 左坐标
         * @param layerTop 上坐标
         * @param mode 合并画笔样式
         */
        public void setLayerBlend(float layerLeft, float layerTop, BlendMode mode) {
            // Creating paint2 is what enables the layer in drawContent. Later calls reuse the same
            // paint and keep any brightness filter already on it.
            if(this.paint2 == null) {
                this.paint2 = new Paint();
            }
            this.paint2.setBlendMode(mode);
            this.layerLeft = layerLeft;
            this.layerTop = layerTop;
        }

        /**
         * 边缘过渡
         * @param edgeFade 过渡值
         */
        public void setEdgeFade(float edgeFade) {
            blurRender.setEdgeFade(edgeFade);
        }

        /**
         * 设置边缘模糊重影
         * @param distortion 模糊重影
         */
        public void setEdgeDistortion(float distortion) {
            blurRender.setEdgeDistortion(distortion);
        }
    }
}
