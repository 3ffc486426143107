/*
 * Base mesh node for stroke drawing that keeps the path data it was bound to and turns it into a
 * progress value for subclasses. bind stores a PathData and pushes its vertices, texture
 * coordinates and indices to the mesh. updateProgress later reads that stored data to compute
 * progress, either from an angle or from a length ratio, and hands the result to the subclass's
 * setProgress.
 */
package render.stroke;

import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.Nullable;
import app.effect.GeometryUtils;
import util.Logger;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.canvasrender.PathData;

public abstract class BaseStrokeNode extends CanvasRender.MeshNode {
    /**
     * Last data accepted by bind; it is null until then, and while it is null the length branch of
     * updateProgress uses a progress of 0.
     */
    private PathData renderData;
    public BaseStrokeNode(Paint paint) {
        super(paint);
    }

    /**
     * Centre of the node's bounds, logged under the subclass's node name.
     */
    private PointF getCenterPoint() {
        float centerX = getX() + getWidth() / 2f;
        float centerY = getY() + getHeight() / 2f;
        Logger.debug(getNodeName(), "centerX:" + centerX + ", centerY:" + centerY);
        return new PointF(centerX, centerY);
    }

    @Nullable
    private PointF getFirstPoint() {
        if (renderData == null || renderData.getVertices() == null) {
            return null;
        }
        return new PointF(renderData.getVertices()[0], renderData.getVertices()[1]);
    }

    //获取扫光动画的路径长度
    public float getPathLength(Float[] vertices) {
        // Vertices are flat x,y pairs. Example [0,10, 0,0, 4,0, 8,5]: the lowest y is 0 at index
        // 2, and the run of equal y ends at index 6, so arcLength is (8-0)/2 = 4. Segments are
        // summed up to the lowest point, giving 10, so the result is 14.
        if (vertices == null || vertices.length < 4) {
            // 至少需要两个点才能形成一条线
            return 0;
        }
        int minYIndex = -1;
        float minY = Float.MAX_VALUE;
        for (int i = 0; i < vertices.length; i += 2) {
            float y = vertices[i + 1];
            // The strict comparison keeps the first of several points that share the lowest y.
            if (y < minY) {
                minY = y;
                minYIndex = i;
            }
        }
        int svgLastIndex = minYIndex + 2;
        // Skips the following points whose y matches the minimum within 0.001. If the walk runs
        // past the end, svgLastIndex falls back to minYIndex and arcLength becomes 0.
        while (svgLastIndex < vertices.length && Math.abs(vertices[svgLastIndex + 1] - minY) < 0.001f) {
            svgLastIndex += 2;
        }
        if (svgLastIndex >= vertices.length)
            svgLastIndex= minYIndex;
        // This value is signed: it is negative when x decreases after the lowest point.
        float arcLength = (vertices[svgLastIndex] - vertices[minYIndex]) / 2.0f;
        int pointCount = vertices.length / 2;
        float[] distances = new float[pointCount - 1];
        float length = 0;
        for (int i = 0; i < distances.length; i++) {
            float dx = vertices[i * 2] - vertices[(i + 1) * 2];
            float dy = vertices[i * 2 + 1] - vertices[(i + 1) * 2 + 1];
            distances[i] = (float) Math.sqrt(dx * dx + dy * dy);
            length += distances[i];
            // Stops after the segment that ends at the lowest point. When that point is the first
            // one, the loop never breaks and sums the whole polyline.
            if (i * 2 + 2 == minYIndex) {
                break;
            }
        }
        return arcLength + length;
    }

    /**
     * 更新进度，min - max
     */
    public void updateProgress(int duration, Float[] vertices) {
        if (vertices == null || vertices.length == 0) {
            return;
        }
        float progress;
        // duration 1 takes progress from the angle between the first bound vertex and the node's
        // centre, negated and divided by 360. Any other value uses a length ratio.
        if (duration == 1) {
            progress = -GeometryUtils.angleBetween(getFirstPoint(), getCenterPoint()) / 360f;
        } else {
            if (renderData == null || renderData.getVertices() == null) {
                progress = 0f;
            } else {
                // The length is measured on the vertices passed in and then divided by the bound
                // data's total length.
                float perimeter = renderData.getLength();
                float visibleArcLength = getPathLength(vertices);
                progress = visibleArcLength / perimeter;
            }
        }
        setProgress(progress);
    }

    /**
     * 配置顶点、纹理坐标、索引数据
     */
    public void bind(PathData data) {
        // Invalid data is ignored, and the previous binding stays in place.
        if (data == null || data.getVertices() == null) {
            return;
        }
        renderData = data;
        setVertices(data.getVertices());
        setTexCoords(data.getTexCoords());
        setIndices(data.getIndices());
    }

    abstract public void setProgress(float progress);

    abstract public String getNodeName();
}
