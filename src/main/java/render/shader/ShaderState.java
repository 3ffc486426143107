package render.shader;

import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

/**
 * The data model of a shader, including: shader filter [[RuntimeShader]] , actual input [[MeshNode]]
 */
public class ShaderState {
    private float radius;
    private float scale;
    private float startX;
    private float startY;
    private int gridWidth;
    private int gridHeight;
    private int[] offsets;
    /**
     * Held as the MeshNode this state reports to; it is only read through getListener here.
     */
    private CanvasRender.MeshNode listener;
    private RuntimeShader shader;

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public float getScale() {
        return scale;
    }

    public float getRadius() {
        return radius;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public CanvasRender.MeshNode getListener() {
        return listener;
    }

    public RuntimeShader getShader() {
        return shader;
    }

    /**
     * Copies element by element into the existing array, allocating it at source's length when
     * null, so offsets must otherwise be at least as long as source; a null source leaves offsets
     * untouched.
     */
    public void copyOffsets(int[] source) {
        if (source != null) {
            if (offsets == null) {
                offsets = new int[source.length];
            }
            for (int i = 0; i < source.length; i++) {
                offsets[i] = source[i];
            }
        }
    }
}
