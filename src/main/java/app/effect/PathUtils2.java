/*
 * Turns Android Paths into flat lists of x, y sample points and builds rounded-rectangle and
 * smoothed-corner outlines. The samplers walk a PathMeasure in fixed steps and drop interior
 * samples of stretches whose tangent is unchanged. collectPathPointsWithStep measures only the
 * first contour, while samplePathContoursWithStep returns one array per contour. buildSquirclePath
 * falls back to buildRoundRectPath when the radius is large for the box. Both builders reset and
 * reuse the caller's Path when one is given.
 */
package app.effect;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.ArrayList;

public class PathUtils2 {
    /**
     * Used by buildSquirclePath to locate where each corner arc begins, 25 degrees in from the
     * adjacent edge.
     */
    public final static double COS_25_DEG = Math.cos(Math.PI * (25 / 180.0));
    public final static double SIN_25_DEG = Math.sin(Math.PI * (25 / 180.0));
    // 用于临时保存Path的内接矩形
    private static final RectF TEMP_RECT = new RectF();

    /**
     * 按步长对Path进行分割，输出离散点数据
     */
    public static void collectPathPointsWithStep(Path path, ArrayList<Float> vertices, float gap) {
        // 如果Path内接矩形可以获取，则为矩形，添加5个点
        if (path.isRect(TEMP_RECT)) {
            vertices.add(TEMP_RECT.left);
            vertices.add(TEMP_RECT.top);
            vertices.add(TEMP_RECT.right);
            vertices.add(TEMP_RECT.top);
            vertices.add(TEMP_RECT.right);
            vertices.add(TEMP_RECT.bottom);
            vertices.add(TEMP_RECT.left);
            vertices.add(TEMP_RECT.bottom);
            vertices.add(TEMP_RECT.left);
            vertices.add(TEMP_RECT.top);
            return;
        }

        // forceClosed is false and this sampler never calls nextContour, so only the first contour
        // is measured.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float distance = 0;
        float pathLength = pathMeasure.getLength();

        float[] posArray = new float[2];
        float[] tanArray = new float[2];

        float[] cachedPos = new float[2];
        float[] cachedTan = new float[2];
        boolean posCacheHit = false;

        // gap must be positive or distance never reaches pathLength. cachedTan starts at (0, 0),
        // so the first sample is kept unless its tangent is also (0, 0). Later samples with an
        // identical tangent are held in cachedPos and emitted only if the direction changes. A
        // 35-long straight line with gap 10 samples 0, 10, 20 and 30, keeps only 0, and then gets
        // its end point at 35 added below.
        while (distance < pathLength) {
            pathMeasure.getPosTan(distance, posArray, tanArray);

            // 忽略切线方向相同的点
            if ((cachedTan[0] == tanArray[0]) && (cachedTan[1] == tanArray[1])) {
                posCacheHit = true;
                cachedPos[0] = posArray[0];
                cachedPos[1] = posArray[1];
                distance += gap;
                continue;
            }

            cachedTan[0] = tanArray[0];
            cachedTan[1] = tanArray[1];

            // 如果之前出现过该方向的点，则添加之前的老点
            if (posCacheHit) {
                posCacheHit = false;
                vertices.add(cachedPos[0]);
                vertices.add(cachedPos[1]);
            }
            vertices.add(posArray[0]);
            vertices.add(posArray[1]);
            distance += gap;
        }

        // 补充Path的终点
        if (distance - gap < pathLength) {
            pathMeasure.getPosTan(pathLength, posArray, tanArray);
            vertices.add(posArray[0]);
            vertices.add(posArray[1]);
        }
    }

    /**
     * 按固定步长分割Path，输出离散点数据
     */
    public static void collectPathPoints(Path path, ArrayList<Float> vertices) {
        // Samples every 10 path units.
        collectPathPointsWithStep(path, vertices, 10.0f);
    }

    /**
     * 分割Path的多个轮廓，每个轮廓的离散点单独输出
     */
    public static ArrayList<Float[]> samplePathContoursWithStep(Path path, float gap) {
        // Same sampling as collectPathPointsWithStep, without the rectangle shortcut, repeated for
        // each contour. The do-while handles the contour PathMeasure starts on before nextContour
        // advances, so the result holds at least one array.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        ArrayList<Float[]> contours = new ArrayList<>();

        do {
            ArrayList<Float> vertices = new ArrayList<>();
            float distance = 0;
            float pathLength = pathMeasure.getLength();
            float[] posArray = new float[2];
            float[] tanArray = new float[2];

            float[] cachedPos = new float[2];
            float[] cachedTan = new float[2];
            boolean posCacheHit = false;

            // 遍历所有的点
            while (distance < pathLength) {
                pathMeasure.getPosTan(distance, posArray, tanArray);

                // 忽略切线方向相同的点
                if ((cachedTan[0] == tanArray[0]) && (cachedTan[1] == tanArray[1])) {
                    posCacheHit = true;
                    cachedPos[0] = posArray[0];
                    cachedPos[1] = posArray[1];
                    distance += gap;
                    continue;
                }

                cachedTan[0] = tanArray[0];
                cachedTan[1] = tanArray[1];

                // 如果之前出现过该方向的点，则添加之前的老点
                if (posCacheHit) {
                    posCacheHit = false;
                    vertices.add(cachedPos[0]);
                    vertices.add(cachedPos[1]);
                }
                vertices.add(posArray[0]);
                vertices.add(posArray[1]);
                distance += gap;
            }

            // 补充当前轮廓的终点
            if (distance - gap < pathLength) {
                pathMeasure.getPosTan(pathLength, posArray, tanArray);
                vertices.add(posArray[0]);
                vertices.add(posArray[1]);
            }

            // 添加当前轮廓的数据
            contours.add(vertices.toArray(new Float[vertices.size()]));
        } while (pathMeasure.nextContour());

        return contours;
    }

    /**
     * 按固定步长分割Path的多个轮廓，每个轮廓的离散点单独输出
     */
    public static ArrayList<Float[]> samplePathContours(Path path) {
        return samplePathContoursWithStep(path, 10);
    }


    /**
     * 定义可分别指定四个圆角的圆角矩形Path
     */
    public static Path buildRoundRectPath(Path path, float startX, float startY, float endX, float endY, float radius, boolean lt, boolean rt, boolean rb, boolean lb) {
        // 将Path恢复至初始状态
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        // 如果尺寸数据不合法，返回null
        int width = (int) (endX - startX);
        // Width and height are truncated to int, so 40.9 becomes 40 for the size check and radius
        // limit below.
        int height = (int) (endY - startY);
        // The path has already been reset, so on a negative size the caller's Path is left empty
        // while null is returned.
        if ((width < 0 || height < 0)) {
            return null;
        }

        // 如果最大可用圆角半径小于初始设定值，则使用最大可用值
        if (radius * 2.0f > width || radius * 2.0f > height) {
            // Caps the radius at half the shorter side. Width 100, height 40 and radius 30 give 60
            // > 40, so radius becomes 20.
            radius = Math.min(width, height) / 2.0f;
        }

        // The outline runs clockwise on screen from the left edge just below the top-left corner.
        // Each corner is a 90-degree arc when its flag is true, or two lines through the sharp
        // corner point when it is false.
        path.moveTo(startX, startY + radius);

        if (lt) {
            path.arcTo(new RectF(startX, startY, startX + 2.0f * radius, startY + 2.0f * radius), 180, 90);
        } else {
            path.lineTo(startX, startY);
            path.lineTo(startX + radius, startY);
        }

        path.lineTo(endX - radius, startY);

        if (rt) {
            path.arcTo(new RectF(endX - 2 * radius, startY, endX, startY + 2 * radius), 270, 90);
        } else {
            path.lineTo(endX, startY);
            path.lineTo(endX, startY + radius);
        }

        path.lineTo(endX, endY - radius);

        if (rb) {
            path.arcTo(new RectF(endX - 2 * radius, endY - 2 * radius, endX, endY), 0, 90);
        } else {
            path.lineTo(endX, endY);
            path.lineTo(endX - radius, endY);
        }

        // 添加底边直线
        path.lineTo(startX + radius, endY);

        if (lb) {
            path.arcTo(new RectF(startX, endY - 2 * radius, startX + 2 * radius, endY), 90, 90);
        } else {
            path.lineTo(startX, endY);
            path.lineTo(startX, endY - radius);
        }

        path.lineTo(startX, startY + radius);
        // 闭合路径
        path.close();

        return path;
    }

    /**
     * 定义具有四个平滑连接的可调圆角矩形Path，
     * 圆角半径过大时退化为普通圆角矩形
     */
    public static Path buildSquirclePath(Path path, float startX, float startY, float endX, float endY, float radius, boolean lt, boolean rt, boolean rb, boolean lb) {
        // 将Path恢复至初始状态
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        // 如果尺寸数据不合法，返回一个空Path
        float width = endX - startX;
        float height = endY - startY;
        // Unlike buildRoundRectPath, a negative size returns the reset, empty Path instead of
        // null.
        if (width < 0 || height < 0) {
            return path;
        }
        // Smoothed corners need 2.2 times the radius on each side. With radius 20 and a side of
        // 40, 44 > 40, so a plain rounded rectangle is drawn instead.
        if ((2.2f * radius) > width || (2.2f * radius) > height) {
            return buildRoundRectPath(path, startX, startY, endX, endY, radius, lt, rt, rb, lb);
        }


        // 指定点的坐标
        float leftTopX = (float) (radius - COS_25_DEG * radius);
        // Offsets from the box corner to the point 25 degrees along the corner circle. For radius
        // 100 they are about 9.37 and 57.74, and swapping them gives the arc's other end.
        float leftTopY = (float) (radius - SIN_25_DEG * radius);

        // rtV_S is how far along each edge the corner blend starts, rtV is the handle length along
        // the edge, and rtH is a small offset of the handle next to the arc. For radius 100 and a
        // shorter side above 260, they become 130, 61 and -1.3.
        float rtH = -0.008f * radius;
        float rtV = 0.4f * radius;
        float rtV_S = 1.1f * radius;

        float min = Math.min(width, height);
        if (min > 2.6f * radius) {
            rtH = -0.013f * radius;
            rtV = 0.61f * radius;
            rtV_S = 1.3f * radius;
        }

        // Each rounded corner is a cubic from the edge to the 25-degree point, a 40-degree arc
        // across the middle of the corner, and a mirrored cubic back to the next edge.
        path.moveTo(startX, startY + rtV_S);
        if (lt) {
            path.cubicTo(startX, startY + rtV_S - rtV, startX + leftTopX - rtH, startY + leftTopY,
                    startX + leftTopX, startY + leftTopY);
            // Starting at 205 degrees and sweeping 40 covers 205..245, centered on the 225-degree
            // diagonal. The other corners use 295, 25 and 115 for the same reason.
            path.arcTo(new RectF(startX, startY, startX + 2.0f * radius, startY + 2.0f * radius), 205,
                    40);
            path.cubicTo(startX + leftTopY, startY + leftTopX - rtH, startX + rtV_S - rtV, startY,
                    startX + rtV_S, startY);
        } else {
            path.lineTo(startX, startY);
            path.lineTo(startX + rtV_S, startY);
        }

        path.lineTo(endX - rtV_S, startY);
        if (rt) {
            path.cubicTo(endX - rtV_S + rtV, startY, endX - leftTopY, startY + leftTopX - rtH,
                    endX - leftTopY, startY + leftTopX);
            path.arcTo(new RectF(endX - 2.0f * radius, startY, endX, startY + 2.0f * radius), 295, 40);
            path.cubicTo(endX - leftTopX + rtH, startY + leftTopY, endX, startY + rtV_S - rtV, endX,
                    startY + rtV_S);
        } else {
            path.lineTo(endX, startY);
            path.lineTo(endX, startY + rtV_S);
        }

        path.lineTo(endX, endY - rtV_S);
        if (rb) {
            path.cubicTo(endX, endY - rtV_S + rtV, endX - leftTopX + rtH, endY - leftTopY,
                    endX - leftTopX, endY - leftTopY);
            path.arcTo(new RectF(endX - 2.0f * radius, endY - 2.0f * radius, endX, endY), 25, 40);
            path.cubicTo(endX - leftTopY, endY - leftTopX + rtH, endX - rtV_S + rtV, endY,
                    endX - rtV_S, endY);
        } else {
            path.lineTo(endX, endY);
            path.lineTo(endX - rtV_S, endY);
        }

        path.lineTo(startX + rtV_S, endY);
        if (lb) {
            path.cubicTo(startX + rtV_S - rtV, endY, startX + leftTopY, endY - leftTopX + rtH,
                    startX + leftTopY, endY - leftTopX);
            path.arcTo(new RectF(startX, endY - 2.0f * radius, startX + 2.0f * radius, endY), 115, 40);
            path.cubicTo(startX + leftTopX - rtH, endY - leftTopY, startX, endY - rtV_S + rtV, startX
                    , endY - rtV_S);
        } else {
            path.lineTo(startX, endY);
            path.lineTo(startX, endY - rtV_S);
        }

        path.lineTo(startX, startY + rtV_S);
        path.close();
        return path;
    }
}
