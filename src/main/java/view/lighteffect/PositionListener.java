/*
 * Keeps a view's light effects following the view on screen: on each render-node position report
 * it refreshes the builder's shared screenLocation array and passes those coordinates to the
 * builder's outer glow, surface light and edge light effects.
 */
package view.lighteffect;

import android.graphics.RenderNode;
import android.view.View;

import com.vivo.systemlighteffect.base.BaseEdgeLightEffect;
import com.vivo.systemlighteffect.base.BaseOuterGrowEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

class PositionListener implements RenderNode.PositionUpdateListener {
    final ViewEffectBuilder builder;
    final View view;

    PositionListener(ViewEffectBuilder builder, View view) {
        this.builder = builder;
        this.view = view;
    }

    private void drawOuterGrow(BaseOuterGrowEffect effect) {
        effect.notifySizeChanged(builder.screenLocation[0], builder.screenLocation[1]);
    }

    private void drawSurfaceLight(BaseSurfaceLightEffect effect) {
        effect.notifySizeChanged(builder.screenLocation[0], builder.screenLocation[1]);
    }

    private void drawEdgeLight(BaseEdgeLightEffect effect) {
        effect.notifySizeChanged(builder.screenLocation[0], builder.screenLocation[1]);
    }

    @Override
    public void positionChanged(long frameNumber, int left, int top, int right, int bottom) {
        // Must run first, because the three helpers below read index 0 (x) and index 1 (y) of this
        // array, not the bounds passed in.
        view.getLocationOnScreen(builder.screenLocation);
        builder.withOuterGrow(this::drawOuterGrow);
        builder.withSurfaceLight(this::drawSurfaceLight);
        builder.withEdgeLight(this::drawEdgeLight);
    }

    @Override
    public void positionLost(long frameNumber) {
    }
}
