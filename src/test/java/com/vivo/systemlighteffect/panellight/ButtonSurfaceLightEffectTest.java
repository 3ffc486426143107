package com.vivo.systemlighteffect.panellight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.HardwareRenderer;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.canvas.effect.EffectBinder;

/** A panel (surface) light bound over a button-sized view and drawn under native graphics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonSurfaceLightEffectTest {

    /** The blur layer needs a hardware canvas, so the view is recorded into a render node and rendered. */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 120);
        RenderNode node = new RenderNode("test");
        node.setPosition(0, 0, 300, 120);
        RecordingCanvas canvas = node.beginRecording();
        view.draw(canvas);
        node.endRecording();
        ImageReader reader = ImageReader.newInstance(300, 120, PixelFormat.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
        HardwareRenderer renderer = new HardwareRenderer();
        renderer.setSurface(reader.getSurface());
        renderer.setContentRoot(node);
        renderer.createRenderRequest().setWaitForPresent(true).syncAndDraw();
        Image image = reader.acquireNextImage();
        Image.Plane plane = image.getPlanes()[0];
        Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), 120,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(plane.getBuffer());
        image.close();
        renderer.destroy();
        reader.close();
        return bitmap;
    }

    @Test
    public void surfaceLightCoversTheViewItIsBoundTo() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        ButtonSurfaceLightEffect effect = EffectBinder.bindEffect(view, new ButtonSurfaceLightEffect(context), 2);
        Bitmap lit = draw(view);
        int centre = lit.getPixel(150, 60);
        assertTrue("light alpha " + Color.alpha(centre), Color.alpha(centre) > 0);

        effect.setCurrentAlpha(0f);
        assertEquals(0, Color.alpha(draw(view).getPixel(150, 60)));
    }
}
