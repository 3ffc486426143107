/*
 * Small geometry and array helpers: an angle between two points, boxing a Float list into an
 * array, and packing rows of vertices into one flat array.
 */
package app.effect;

import android.graphics.PointF;

import java.util.ArrayList;

public class GeometryUtils {

    // 从源点到目标点的顺时针向量的起始角度
    public static float angleBetween(PointF from, PointF to) {
        if (from == null || to == null) {
            return 0;
        }
        // atan2 takes the x difference first, so 0 degrees points along +y. From (1, 0) to (0, 0)
        // gives 90, and negative angles wrap into 0..360.
        float angle = (float) Math.toDegrees((float) Math.atan2(from.x - to.x, from.y - to.y));
        return angle < 0 ? angle + 360.0f : angle;
    }

    public static Float[] toFloatObjectArray(ArrayList<Float> array) {
        if (array == null || array.isEmpty()) {
            return null;
        }

        Float[] result = new Float[array.size()];
        for (int i = 0; i < array.size(); i++) {
            result[i] = array.get(i);
        }

        return result;
    }

    public static float[] flattenArrays(float[][] vertices) {
        // Sizes the output from the first row, so it assumes at least one row and every row as
        // long as the first.
        int totalSize = vertices.length * vertices[0].length;
        float[] packedVertices = new float[totalSize];

        int index = 0;
        for (float[] vertex : vertices) {
            System.arraycopy(vertex, 0, packedVertices, index, vertex.length);
            index += vertex.length;
        }

        return packedVertices;
    }
}
