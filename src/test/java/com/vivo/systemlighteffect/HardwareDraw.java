package com.vivo.systemlighteffect;

import android.graphics.Bitmap;
import android.graphics.HardwareRenderer;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.view.View;

/** Draws a view through a render node, since the light effects' blur layers need a hardware canvas. */
public final class HardwareDraw {

    private HardwareDraw() {
    }

    /** Lays the view out at w x h and renders it at (dx, dy) in a canvasW x canvasH picture. */
    public static Bitmap draw(View view, int w, int h, int dx, int dy, int canvasW, int canvasH) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        RenderNode node = new RenderNode("test");
        node.setPosition(0, 0, canvasW, canvasH);
        RecordingCanvas canvas = node.beginRecording();
        canvas.translate(dx, dy);
        view.draw(canvas);
        node.endRecording();
        ImageReader reader = ImageReader.newInstance(canvasW, canvasH, PixelFormat.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
        HardwareRenderer renderer = new HardwareRenderer();
        renderer.setSurface(reader.getSurface());
        renderer.setContentRoot(node);
        renderer.createRenderRequest().setWaitForPresent(true).syncAndDraw();
        Image image = reader.acquireNextImage();
        Image.Plane plane = image.getPlanes()[0];
        Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), canvasH,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(plane.getBuffer());
        image.close();
        renderer.destroy();
        reader.close();
        return bitmap;
    }
}
