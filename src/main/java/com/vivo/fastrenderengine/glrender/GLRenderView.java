/*
 * A GLSurfaceView that is its own renderer, drawing on demand with OpenGL ES 3, and that switches
 * its surface to extended-range HDR output when the surface is created, unless HDR is forbidden.
 * init picks a 10-bit config through GLHdrHelper when FeatureManager reports HDR support, and
 * 8-bit RGBA otherwise. The later surface setup follows isForbiddenGLHdr instead, so the two
 * checks can disagree. onSurfaceCreated registers the callback as an HDR/SDR ratio listener on the
 * default display, and destroy unregisters it under the same check.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.hardware.DataSpace;
import android.hardware.display.DisplayManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceControl;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import util.FeatureManager;
import util.Logger;
import util.MethodInvoker;

public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "GLRenderView";
    private GLRender mRender;
    private SurfaceControl mSurfaceControl;
    /**
     * Set only by the boolean constructor; with its false default isForbiddenGLHdr returns true
     * and no HDR setup runs.
     */
    protected boolean mIsSupportHdr = false;
    private boolean mForbiddenGLHdr = false;
    private float mHdrSdrRatio = 1.0f;
    private float mDesiredHdrSdrRatio = 2.4f;
    private DisplayManager mDisplayManager = null;

    /**
     * Registration and unregistration both pass this field, so they match only while it is not
     * reassigned.
     */
    private Consumer<Display> callback = display -> {
    };

    public GLRenderView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GLRenderView(Context context, GLRender gLRender) {
        this(context);
    }

    public GLRenderView(Context context, boolean isSupportHdr) {
        super(context, null);
        mIsSupportHdr = isSupportHdr;
        init();
    }

    public GLRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * The config chooser and client version go before setRenderer and setRenderMode goes after it,
     * as GLSurfaceView requires; with the context not preserved, the surface is created again
     * after each resume.
     */
    private void init() {

        if (mDisplayManager == null) {
            mDisplayManager =
                    (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        }
        if (FeatureManager.getInstance().isHdrSupported()) {
            GLHdrHelper.configureSurfaceView(this);
        } else {
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        }
        setEGLContextClientVersion(3);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(false);
    }

    /**
     * Calls onDetachedFromWindow directly so the GL thread shuts down even while the view is still
     * attached; unregistration errors are only logged.
     */
    public void destroy() {
        Logger.debug(TAG, "destroy unregisterHdrSdrRatioChangedListener: " + callback);
        if (!isForbiddenGLHdr()) {
            try {
                Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
                display.unregisterHdrSdrRatioChangedListener(callback);
            } catch (Exception e) {
                Logger.error("VivoLcmBri",
                        "unregisterHdrSdrRatioChangedListener error: " + e.getMessage());
            }
        }
        onDetachedFromWindow();
    }

    public boolean isForbiddenGLHdr() {
        return mForbiddenGLHdr || (!mIsSupportHdr);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onDrawFrame(GL10 gl10) {
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
    }

    /**
     * Runs on the GL thread each time a surface is created, including after resume, so the
     * listener registration and the transaction repeat.
     */
    @Override // android.opengl.GLSurfaceView.Renderer
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        if (!isForbiddenGLHdr()) {
            mHdrSdrRatio = 1.0f;
            try {
                Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
                display.registerHdrSdrRatioChangedListener(new Executor() {
                    @Override // java.util.concurrent.Executor
                    public void execute(Runnable runnable) {
                        runnable.run();
                    }
                }, callback);
            } catch (Exception e) {
                Logger.error("VivoLcmBri",
                        "registerHdrSdrRatioChangedListener error: " + e.getMessage());
            }
            try {
                // If this fails, the error is logged and mSurfaceControl keeps its earlier value.
                mSurfaceControl = (SurfaceControl) MethodInvoker.invoke(this,
                        "getBlastSurfaceControl", null, null);
            } catch (Exception e2) {
                Logger.error("VivoLcmBri", "getBlastSurfaceControl error: " + e2.getMessage());
            }

            // do dataspace transactions
            SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
            // DCI-P3 primaries with sRGB transfer over extended range, so values brighter than SDR
            // white can be stored.
            int dataSpace = DataSpace.pack(DataSpace.STANDARD_DCI_P3,
                    DataSpace.TRANSFER_SRGB, DataSpace.RANGE_EXTENDED);
            try {
                Logger.debug("VivoLcmBri", "setUltraHdrMode");
                transaction.setDataSpace(mSurfaceControl, dataSpace);
                transaction.setDesiredHdrHeadroom(mSurfaceControl, mDesiredHdrSdrRatio);
                // Called by name with the surface control and the fixed value 300; apply commits
                // all three changes together, and any exception before it skips the apply.
                MethodInvoker.invoke(transaction, "setUltraHdrMode",
                        new Class[] {SurfaceControl.class, int.class},
                        new Object[] {mSurfaceControl, 300});
                transaction.apply();
            } catch (Exception e) {
                Logger.error("VivoLcmBri", "setUltraHdrMode error: " + e.getMessage());
            }
        }
    }

    public void pause() {
        onPause();
    }

    public void renderOnce() {
        requestRender();
    }

    public void resume() {
        onResume();
    }

    /**
     * Read only in onSurfaceCreated and destroy, so a change between them decides whether destroy
     * unregisters the listener.
     */
    public void setForbiddenGLHdr(boolean forbiddenGLHdr) {
        Logger.debug(TAG, "setForbiddenGLHdr: " + forbiddenGLHdr);
        mForbiddenGLHdr = forbiddenGLHdr;
    }

    public void setRender(GLRender gLRender) {
    }
}
