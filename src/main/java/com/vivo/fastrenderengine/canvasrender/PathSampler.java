package com.vivo.fastrenderengine.canvasrender;

/**
 * Builds a {@link PathData} strip from the points of a path (x,y pairs): each point is pushed
 * inwards by the inner width and outwards by the outer width, along the normal of a clockwise
 * path.
 */
public class PathSampler extends PathData {

    public void sample(Float[] points, float innerWidth, float outerWidth, boolean closed) {
        sampleWithDirection(points, innerWidth, outerWidth, false, closed);
    }

    /**
     * @param reversed walk the points from last to first, so u runs the other way round
     * @param closed   join the last point back to the first one
     */
    public void sampleWithDirection(Float[] points, float innerWidth, float outerWidth,
                                    boolean reversed, boolean closed) {
        int count = points.length / 2;
        if (count < 2) {
            vertices = null;
            texCoords = null;
            indices = null;
            length = 0f;
            return;
        }
        int total = closed ? count + 1 : count;
        float[] xs = new float[total];
        float[] ys = new float[total];
        for (int i = 0; i < total; i++) {
            int src = i % count;
            if (reversed) {
                src = count - 1 - src;
            }
            xs[i] = points[src * 2];
            ys[i] = points[src * 2 + 1];
        }
        float[] dist = new float[total];
        for (int i = 1; i < total; i++) {
            dist[i] = dist[i - 1] + (float) Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
        }
        length = dist[total - 1];
        vertices = new float[total * 4];
        texCoords = new float[total * 4];
        float side = reversed ? -1f : 1f;
        for (int i = 0; i < total; i++) {
            int next = i + 1 < total ? i + 1 : (closed ? 1 : total - 1);
            int prev = i > 0 ? i - 1 : (closed ? total - 2 : 0);
            float dx = xs[next] - xs[prev];
            float dy = ys[next] - ys[prev];
            float len = (float) Math.hypot(dx, dy);
            float nx = len == 0f ? 0f : side * dy / len;
            float ny = len == 0f ? 0f : -side * dx / len;
            vertices[i * 4] = xs[i] - nx * innerWidth;
            vertices[i * 4 + 1] = ys[i] - ny * innerWidth;
            vertices[i * 4 + 2] = xs[i] + nx * outerWidth;
            vertices[i * 4 + 3] = ys[i] + ny * outerWidth;
            float u = length == 0f ? 0f : dist[i] / length;
            texCoords[i * 4] = u;
            texCoords[i * 4 + 1] = 0f;
            texCoords[i * 4 + 2] = u;
            texCoords[i * 4 + 3] = 1f;
        }
        indices = new short[(total - 1) * 6];
        for (int i = 0; i < total - 1; i++) {
            int a = i * 2;
            indices[i * 6] = (short) a;
            indices[i * 6 + 1] = (short) (a + 1);
            indices[i * 6 + 2] = (short) (a + 2);
            indices[i * 6 + 3] = (short) (a + 1);
            indices[i * 6 + 4] = (short) (a + 3);
            indices[i * 6 + 5] = (short) (a + 2);
        }
    }
}
