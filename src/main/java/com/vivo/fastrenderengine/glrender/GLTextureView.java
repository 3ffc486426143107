/*
 * Runs GL rendering on a thread of its own that owns an EGL display, config, context and window
 * surface, and draws into this view's SurfaceTexture through the Renderer. The UI-thread callbacks
 * (surface available, resized or destroyed, pause, resume, requestRender, render mode) only set
 * fields under the shared lock and notify. The GL thread waits on that lock until it may draw,
 * then copies out the size and flags. It creates the context and window surface when they are
 * missing, calls onSurfaceCreated and onSurfaceChanged as needed, and swaps buffers when
 * onDrawFrame returns true. setRenderer starts the thread; configSpec and clientVersion are read
 * only when a context is created.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import util.Logger;

/**
 * A GL view on TextureView: like GLSurfaceView, a thread of its own holds the EGL context, draws
 * into the view's SurfaceTexture through the renderer, continuously or on requestRender.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Renderable-type bits for the config request; createContext picks the ES3 bit when
     * clientVersion is 3 or more, else the ES2 bit.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES3_BIT_KHR = 0x40;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /** Returns true when the frame is to be shown. */
        boolean onDrawFrame(GL10 gl);

        void onSurfaceDestroyed();
    }

    /**
     * Guards every field shared between the UI thread and the GL thread; both sides wait on it and
     * notify it.
     */
    private final Object lock = new Object();
    /**
     * Red, green, blue, alpha, depth and stencil sizes in that order; the constructor sets 8, 8,
     * 8, 8, 16, 0.
     */
    private final int[] configSpec = new int[6];
    private int clientVersion = 2;
    private boolean preserveContextOnPause;
    private Renderer renderer;
    private GLThread thread;
    private SurfaceTexture surfaceTexture;
    private int width;
    private int height;
    private boolean sizeChanged;
    private boolean paused;
    /**
     * Starts true so the first frame is drawn once a surface appears, even in
     * RENDERMODE_WHEN_DIRTY.
     */
    private boolean renderRequested = true;
    private int renderMode = RENDERMODE_CONTINUOUSLY;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setSurfaceTextureListener(this);
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec[0] = red;
        configSpec[1] = green;
        configSpec[2] = blue;
        configSpec[3] = alpha;
        configSpec[4] = depth;
        configSpec[5] = stencil;
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        preserveContextOnPause = preserve;
    }

    /**
     * Each call starts a new GLThread, which idles until a SurfaceTexture is available.
     */
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        thread = new GLThread();
        thread.start();
    }

    /**
     * Notifying wakes the waiting GL thread, so a switch to continuous mode takes effect without a
     * requestRender.
     */
    public void setRenderMode(int mode) {
        synchronized (lock) {
            renderMode = mode;
            lock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    public void onPause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    /**
     * Also requests a frame, which recreates the EGL surface, and the context if it was dropped,
     * that the pause released.
     */
    public void onResume() {
        synchronized (lock) {
            paused = false;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a thread stopped through exit() is replaced, so attaching again after a detach
        // resumes drawing.
        if (renderer != null && thread != null && thread.exited) {
            thread = new GLThread();
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // exit() only sets a flag; the GL thread itself releases its surface and context in run's
        // finally block.
        if (thread != null) {
            thread.exit();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
        synchronized (lock) {
            surfaceTexture = surface;
            width = w;
            height = h;
            sizeChanged = true;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
        synchronized (lock) {
            width = w;
            height = h;
            sizeChanged = true;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the texture, so the method first blocks until
        // the GL thread has destroyed its EGL surface. The wait also ends once that thread has
        // died. An interrupt restores the flag and stops waiting early.
        synchronized (lock) {
            surfaceTexture = null;
            lock.notifyAll();
            // Waits until the GL thread has let go of the surface.
            while (thread != null && thread.hasSurface && thread.isAlive()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class GLThread extends Thread {
        private EGL10 egl;
        private EGLDisplay display = EGL10.EGL_NO_DISPLAY;
        private EGLConfig config;
        private EGLContext context = EGL10.EGL_NO_CONTEXT;
        private EGLSurface surface = EGL10.EGL_NO_SURFACE;
        private boolean exited;
        /**
         * Volatile because the UI thread reads it in onSurfaceTextureDestroyed.
         */
        volatile boolean hasSurface;

        GLThread() {
            super("GLTextureView");
        }

        void exit() {
            synchronized (lock) {
                exited = true;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            try {
                loop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // Releasing and notifying here wakes a UI thread blocked in
                // onSurfaceTextureDestroyed even when loop returned early after an EGL failure.
                synchronized (lock) {
                    releaseSurface();
                    releaseContext();
                    lock.notifyAll();
                }
            }
        }

        private void loop() throws InterruptedException {
            while (true) {
                SurfaceTexture texture;
                boolean changed;
                int w;
                int h;
                synchronized (lock) {
                    while (true) {
                        // exit wins over every other state; the finally block in run then frees
                        // EGL.
                        if (exited) {
                            return;
                        }
                        // The texture is gone but the EGL surface remains, so it is destroyed now
                        // and the blocked UI callback is woken.
                        if (surfaceTexture == null && hasSurface) {
                            releaseSurface();
                            lock.notifyAll();
                        }
                        // A pause drops the window surface; the context survives only when
                        // preserveContextOnPause is set.
                        if (paused && context != EGL10.EGL_NO_CONTEXT) {
                            releaseSurface();
                            if (!preserveContextOnPause) {
                                releaseContext();
                            }
                        }
                        // For example, in RENDERMODE_WHEN_DIRTY with no pending request, the
                        // thread waits until requestRender or a surface callback sets
                        // renderRequested.
                        if (!paused && surfaceTexture != null
                                && (renderRequested || renderMode == RENDERMODE_CONTINUOUSLY)) {
                            break;
                        }
                        lock.wait();
                    }
                    // State is copied under the lock so EGL and renderer calls below run without
                    // holding it. Clearing renderRequested makes one request yield one frame.
                    texture = surfaceTexture;
                    changed = sizeChanged;
                    sizeChanged = false;
                    renderRequested = false;
                    w = width;
                    h = height;
                }
                // Built lazily on the first frame and again after a pause destroyed it; failure
                // ends the thread.
                if (context == EGL10.EGL_NO_CONTEXT && !createContext()) {
                    return;
                }
                // A new window surface is needed on the first frame, after the texture was
                // replaced, or after a pause. changed is forced so the renderer learns the size of
                // the new surface.
                if (!hasSurface) {
                    surface = egl.eglCreateWindowSurface(display, config, texture, null);
                    if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
                        Logger.error(TAG, "eglCreateWindowSurface failed: " + egl.eglGetError());
                        return;
                    }
                    egl.eglMakeCurrent(display, surface, surface, context);
                    hasSurface = true;
                    renderer.onSurfaceCreated((GL10) context.getGL(), config);
                    changed = true;
                }
                GL10 gl = (GL10) context.getGL();
                if (changed) {
                    renderer.onSurfaceChanged(gl, w, h);
                }
                // Without a swap the drawn frame is not shown.
                if (renderer.onDrawFrame(gl)) {
                    egl.eglSwapBuffers(display, surface);
                }
            }
        }

        private boolean createContext() {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] attribs = {
                    EGL10.EGL_RED_SIZE, configSpec[0], EGL10.EGL_GREEN_SIZE, configSpec[1],
                    EGL10.EGL_BLUE_SIZE, configSpec[2], EGL10.EGL_ALPHA_SIZE, configSpec[3],
                    EGL10.EGL_DEPTH_SIZE, configSpec[4], EGL10.EGL_STENCIL_SIZE, configSpec[5],
                    EGL10.EGL_RENDERABLE_TYPE, clientVersion >= 3 ? EGL_OPENGL_ES3_BIT_KHR : EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for at most one matching config and uses the first.
            if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                Logger.error(TAG, "eglChooseConfig failed: " + egl.eglGetError());
                return false;
            }
            config = configs[0];
            context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                Logger.error(TAG, "eglCreateContext failed: " + egl.eglGetError());
                context = EGL10.EGL_NO_CONTEXT;
                return false;
            }
            return true;
        }

        private void releaseSurface() {
            if (hasSurface) {
                // The renderer is told while the context is still current, before it is unbound
                // and the surface destroyed.
                renderer.onSurfaceDestroyed();
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, surface);
                surface = EGL10.EGL_NO_SURFACE;
                hasSurface = false;
            }
        }

        private void releaseContext() {
            if (context != EGL10.EGL_NO_CONTEXT) {
                // The display is terminated too, so the next createContext fetches and initializes
                // it again.
                egl.eglDestroyContext(display, context);
                egl.eglTerminate(display);
                context = EGL10.EGL_NO_CONTEXT;
                display = EGL10.EGL_NO_DISPLAY;
            }
        }
    }
}
