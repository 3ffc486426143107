package com.torviria.widget.vlinearmenu;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

/**
 * The hover shadows of a linear menu's items: each item view shown in the menu's list becomes a
 * target of the device's hover effect, refreshed when items come and go and when the menu's show
 * animation ends.
 */
public class HoverManager {
    private static final int CORNER_RADIUS = 8;
    private final VLinearMenuView menuView;
    private RecyclerView recyclerView;
    private HoverEffect hoverEffect;
    private boolean hoverEnabled = true;

    public HoverManager(VLinearMenuView menuView) {
        this.menuView = menuView;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Items attached to or detached from the list refresh the targets. */
    public void setupHover() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                refreshTargets();
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                refreshTargets();
            }
        });
    }

    /** Only the device's hover effect is taken; anything else leaves the menu without hover. */
    public void setHoverEffect(Object hoverEffect) {
        this.hoverEffect = hoverEffect instanceof HoverEffect ? (HoverEffect) hoverEffect : null;
        refreshTargets();
    }

    public void setHoverEffectEnable(boolean enable) {
        hoverEnabled = enable;
        refreshTargets();
    }

    public void refreshTargets() {
        if (hoverEffect == null || recyclerView == null) {
            return;
        }
        hoverEffect.clearTargetsByParent(menuView);
        if (!hoverEnabled) {
            return;
        }
        float density = menuView.getResources().getDisplayMetrics().density;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View item = recyclerView.getChildAt(i);
            if (item.getVisibility() == View.VISIBLE) {
                hoverEffect.addHoverTarget(item, new SingleScene(), Math.round(item.getWidth() / density),
                        Math.round(item.getHeight() / density), CORNER_RADIUS);
            }
        }
        hoverEffect.updateTargetsPosition(menuView);
    }

    /** The show or hide animation ended: the items are where they stay. */
    public void onAnimationFinished() {
        refreshTargets();
    }

    public void release() {
        if (hoverEffect != null) {
            hoverEffect.clearTargetsByParent(menuView);
        }
        hoverEffect = null;
    }
}
