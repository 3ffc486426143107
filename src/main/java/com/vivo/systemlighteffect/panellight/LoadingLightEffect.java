/*
 * Puts a StaticRenderer node on the base surface effect and listens for loader callbacks. A bounds
 * callback moves and resizes the renderer using a center point and a size. Action codes 6001, 6002
 * and 6003 each start the animation with the same code. The constructor sets hard-light on the
 * color shader, scene 4000 with night mode and HDR off, and a blur ratio of 1.32.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import effects.StaticRenderer;
import loader.LoaderListener;

public class LoadingLightEffect extends BaseSurfaceLightEffect implements LoaderListener {

    private StaticRenderer staticRenderer;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LoadingLightEffect(Context context) {
        super(context, 108, 1.0f);
        initEffect();
        if (colorShader != null) {
            colorShader.setSelfHardLight(true);
        }
        initRenderer();
        setEffectEnv(false, false, 4000);
        setBlurRatio(1.32f);
    }

    private void handleAction(int action) {
        switch (action) {
            case 6001:
                startAnimation(action);
                break;
            case 6002:
                startAnimation(action);
                break;
            case 6003:
                startAnimation(action);
                break;
            // Any other action code is ignored.
            default:
        }
    }

    private void updateBounds(float centerX, float centerY, float width, float height) {
        if (staticRenderer != null) {
            staticRenderer.setPosition(centerX, centerY);
            staticRenderer.setSize(width, height);
        }
    }

    private void initRenderer() {
        staticRenderer = new StaticRenderer(context);
        addNode(staticRenderer);
        // The listener is registered only after staticRenderer is assigned, so an early callback
        // already finds the renderer set.
        addListener(this);
    }

    @Override
    public void onBoundsChanged(float centerX, float centerY, float width, float height) {
        updateBounds(centerX, centerY, width, height);
    }

    @Override
    public void onAction(int action) {
        handleAction(action);
    }
}
