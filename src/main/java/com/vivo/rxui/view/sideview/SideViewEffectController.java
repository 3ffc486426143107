/*
 * Passes side-view effect calls to a SideViewToolbarHelper that is created only on a pad whose
 * merged ROM version is at least 16. On every other device, effect stays null and each method does
 * nothing. Each method makes exactly one helper call, so callers need no device checks of their
 * own.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.util2.SystemPropUtils;

import com.torviria.core.utils.VRomVersionUtils;

public class SideViewEffectController {

    SideViewToolbarHelper effect = null;

    protected SideViewEffectController(SideView sideView,Context context) {
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        if (SystemPropUtils.isPad() && romVersion >= 16) {
            effect = new SideViewToolbarHelper(sideView, context);
        }else {
            effect = null;
        }
    }

    protected void release(){
        if (effect != null){
            effect.removeOffsetListener();
            // Removes the offset listener and then adds it again.
            effect.addOffsetListener();
        }
    }

    protected void start(){
        if (effect != null){
            effect.updateCoordinator();
        }
    }

    protected void setProgress(float progress){
        if (effect != null){
            effect.applyExpandProgress(progress);
        }
    }

    protected void stop(){
        if (effect != null){
            effect.showCollapsedState();
        }
    }

    protected void setBackground(Drawable drawable){
        if (effect != null){
            effect.prepareLayout(drawable);
        }
    }

    protected void reset(){
        if (effect != null){
            effect.refresh();
        }
    }

    /**
     * Only removes the offset listener; unlike release, it does not register it again.
     */
    protected void refresh(){
        if (effect != null){
            effect.removeOffsetListener();
        }
    }

    protected void invalidate(){
        if (effect != null){
            effect.applyExpandedInsets();
        }
    }

    protected void setOverlay(Drawable drawable){
        if (effect != null){
            effect.setupLogoButton(drawable);
        }
    }

    protected void setAlpha(float progress){
        if (effect != null){
            effect.applyCollapseProgress(progress);
        }
    }

    protected void apply(){
        if (effect != null){
            effect.resetToolbarState();
        }
    }

}
