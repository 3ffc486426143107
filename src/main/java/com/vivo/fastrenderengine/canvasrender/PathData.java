package com.vivo.fastrenderengine.canvasrender;

/**
 * A triangle mesh laid along a path: interleaved x,y vertices, u,v texture coordinates (u runs
 * along the path from 0 to 1, v across it from the inner edge 0 to the outer edge 1), triangle
 * indices and the path's length. The arrays are null until a path with at least two points is
 * sampled.
 */
public class PathData {
    protected float[] vertices;
    protected float[] texCoords;
    protected short[] indices;
    protected float length;

    public float[] getVertices() {
        return vertices;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public short[] getIndices() {
        return indices;
    }

    public float getLength() {
        return length;
    }
}
