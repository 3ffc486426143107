package com.vivo.fastrenderengine.glrender;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * HDR set-up for the GL views: a surface view renders into a 10-bit-per-channel buffer.
 */
public final class GLHdrHelper {

    private GLHdrHelper() {
    }

    public static void configureSurfaceView(GLSurfaceView view) {
        view.setEGLConfigChooser(10, 10, 10, 2, 0, 0);
        view.getHolder().setFormat(PixelFormat.RGBA_1010102);
    }

    /** A texture view renders into a 10-bit-per-channel buffer through its EGL config. */
    public static void configureTextureView(GLTextureView view) {
        view.setEGLConfigChooser(10, 10, 10, 2, 0, 0);
    }
}
