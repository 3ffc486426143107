/*
 * Runs when an ambient effect finishes the hide animation that AmbientLightDrawable.setLightLevel
 * starts. If the effect still reports that it is visible, it asks the drawable's view, through
 * withView, to refresh its ambient layer. It holds direct references to both the drawable and the
 * effect.
 */
package app.ambient;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.ambientlight.AmbientEffectNode;

import app.effect.DbMigrationUtils;

/**
 * 环境光动画结束监听器。
 */
class AnimationEndListener implements AmbientEffectNode.AnimationEndListener {
    final AmbientLightDrawable drawable;
    final AmbientLightEffect effect;

    AnimationEndListener(AmbientLightDrawable ambientLightDrawable, AmbientLightEffect ambientLightEffect) {
        this.drawable = ambientLightDrawable;
        this.effect = ambientLightEffect;
    }

    @Override
    public void onAnimationEnd() {
        if (this.effect.isVisible()) {
            this.drawable.withView(view -> DbMigrationUtils.updateAmbientLayer(view, 2, 1));
        }
    }
}
