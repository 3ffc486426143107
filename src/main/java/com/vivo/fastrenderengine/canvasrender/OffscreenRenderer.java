/*
 * Records drawing into one reusable RenderNode whose bounds come from the stored size and offset
 * divided by the scale factor. Callers set size and offset first, then call record with a callback
 * that draws on the node's recording canvas with the shared paint, which carries the optional
 * shader. Each record call re-records the same node and returns it.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;

import util.MethodInvoker;

public class OffscreenRenderer {
    private final RenderNode renderNode;
    private float width, height;
    private float scale = 1.0f;
    private float offsetX, offsetY; // 位置偏移
    private final Paint paint = new Paint();

    public interface DrawCallback {
        void draw(Canvas canvas, Paint paint);
    }

    public OffscreenRenderer(float scale) {
        this(null, null, scale);
    }

    public OffscreenRenderer(Context context, RuntimeShader shader, float scale) {
        if (shader != null) {
            paint.setShader(shader);
        }
        renderNode = new RenderNode("OffscreenRenderNode");
        this.scale = scale;
    }

    /**
     * Example: size 1080x2400, offset (100, 50) and scale 2 give position (50, 25, 590, 1225); the
     * int casts truncate toward zero.
     */
    public RenderNode record(DrawCallback callback) {
        float width = this.width;
        float height = this.height;
        width /= scale;
        height /= scale;
        int offsetX = (int) (this.offsetX / scale);
        int offsetY = (int) (this.offsetY / scale);
        this.renderNode.setPosition(offsetX, offsetY, (int) width + offsetX, (int) height + offsetY);
        Canvas canvas = this.renderNode.beginRecording();
        MethodInvoker.invoke(canvas, "setNightMode", new Class[]{int.class}, new Object[]{0});
        if (callback != null) {
            callback.draw(canvas, paint);
        }
        this.renderNode.endRecording();
        return this.renderNode;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

}
