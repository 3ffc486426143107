/*
 * The GLTextureView counterpart of GLRenderView: it is its own renderer and draws on demand with
 * OpenGL ES 3. It uses a 10-bit config through GLHdrHelper when FeatureManager reports HDR support
 * and 8-bit RGBA otherwise. It registers no display listener, sets no surface dataspace, and its
 * renderer callbacks draw nothing.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import util.FeatureManager;

public class GLTextureRenderView extends GLTextureView implements GLTextureView.Renderer {
    private static final String TAG = "GLRenderView";
    private GLRender mRender;

    private boolean mIsSupportHdr;

    public GLTextureRenderView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GLTextureRenderView(Context context, GLRender gLRender) {
        this(context);
    }

    public GLTextureRenderView(Context context, boolean isSupportHdr) {
        super(context, null);
        mIsSupportHdr = isSupportHdr;
        init();
    }

    public GLTextureRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mIsSupportHdr = false;
        init();
    }

    private void init() {
        if (FeatureManager.getInstance().isHdrSupported()) {
            GLHdrHelper.configureTextureView(this);
        } else {
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        }
        setEGLContextClientVersion(3);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(false);
    }

    /**
     * Only stops rendering through onDetachedFromWindow; there is no display listener to
     * unregister here.
     */
    public void destroy() {
        onDetachedFromWindow();
    }

    @Override
    public boolean onDrawFrame(GL10 gl10) {
        return true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    public void pause() {
        onPause();
    }

    /**
     * Asks the view for one more frame; onDrawFrame draws nothing and returns true.
     */
    public void renderOnce() {
        requestRender();
    }

    public void resume() {
        onResume();
    }

    public void setRender(GLRender gLRender) {
    }
}
