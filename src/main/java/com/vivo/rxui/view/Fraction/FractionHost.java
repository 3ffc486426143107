/*
 * Lets a view's position be read and set as a fraction of its own size, and getView is the only
 * method an implementer supplies. Each method uses the view's width or height, or the parent's
 * when the view reports zero, and converts between pixels and fraction. setXFraction also drives a
 * FragmentMaskView found inside an enclosing content_layout. It fades and offsets that mask as the
 * view slides, hides it at either end, and tells the fragment tagged on the view when the view
 * becomes fully visible.
 */
package com.vivo.rxui.view.Fraction;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vivo.libresponsive.R;
import com.vivo.rxui.view.splitview.impl.FragmentMaskView;

import app.util2.VLogUtils2;

import ui.ActionCallback;

public interface FractionHost {
    /**
     * This is the view every default method acts on; when it returns null, the getters return 0
     * and the setters do nothing.
     */
    View getView();

    default float getXFraction() {
        View view = getView();
        if (view == null) {
            return 0F;
        }
        // The parent width is the fallback while this view has not been laid out yet; if both are
        // zero, the result is 0 rather than a division by zero.
        int width = view.getWidth();
        if (width == 0) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                width = ((View) parent).getWidth();
            }
        }
        return width != 0 ? view.getX() / width : 0;
    }

    default float getYFraction() {
        View view = getView();
        if (view == null) {
            return 0F;
        }
        // This uses the same parent fallback as getXFraction, applied to height.
        int height = view.getHeight();
        if (height == 0) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                height = ((View) parent).getHeight();
            }
        }
        return height != 0 ? view.getY() / height : 0;
    }

    default void setXFraction(float fraction) {
        View view = getView();
        if (view == null) {
            return;
        }
        int width = view.getWidth();
        if (width == 0) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                width = ((View) parent).getWidth();
            }
        }
        // Example: width 1000 and fraction 0.3 give x = 300; with no usable width, the view is
        // pinned at 0.
        final float x = width > 0 ? (fraction * width) : 0;
        // A view placed strictly inside its container, neither at 0 nor a full width away, has to
        // be seen, so a hidden view is made visible before it slides.
        if (width > 0 && Math.abs(x) > 0 && Math.abs(x) < width) {
            if (getView().getVisibility() != View.VISIBLE) {
                VLogUtils2.debug("IFraction", "setXFraction width : " + width + " , x : " + x + " , getX : " + view.getX()
                        + " , view.getVisibility() : " + view.getVisibility()
                        + " , view:" + view.hashCode());
                getView().setVisibility(View.VISIBLE);
            }
        }

        // 通知上一个fragment，切换动画
        try {
            // When sliding left toward 0 (new x below the current X), the mask stays just left of
            // the view and fades in step. For example, width 1000 and fraction 0.3 give alpha 0.7
            // and mask X -700.
            if (x < width && x >= 0 && (x < view.getX())) {
                if (fraction >= 0 && fraction <= 1
                        && (view.getParent() instanceof FrameLayout)) {
                    FrameLayout parent = (FrameLayout) view.getParent();
                    if (parent.getParent() instanceof RelativeLayout
                    ) {
                        RelativeLayout contentLayout = (RelativeLayout) parent.getParent();
                        if (contentLayout.getId() == R.id.content_layout) {
                            FragmentMaskView fragmentMask = contentLayout.findViewById(R.id.tag_rxui_fragment_mask_view);
                            if (fragmentMask != null
                                    && fragmentMask.isReset()
                                    && fragmentMask.isVisibility()
                            ) {
                                fragmentMask.setAlpha(1 - fraction);
                                fragmentMask.setX(x - width);
                                // At x 0 the view fully covers the area, so the mask is hidden and
                                // the fragment object stored in the view's tag is told it is
                                // visible.
                                if (x == 0) {
                                    VLogUtils2.debug("IFraction", "setXFraction width : " + width + " , x : " + x
                                            + " gone fragmentMask , view:" + view);
                                    fragmentMask.setVisibility(View.GONE);
                                    Object fragment = view.getTag(R.id.tag_rxui_view_fragment_object);
                                    if (fragment instanceof ActionCallback) {
                                        ((ActionCallback) fragment).onVisible();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // When sliding right (new x above the current X), the mask follows the view and is
            // shown again if it was hidden.
            if (x < width && x > 0 && (x > view.getX())) {
                if (fraction >= 0 && fraction <= 1
                        && (view.getParent() instanceof FrameLayout)) {
                    FrameLayout parent = (FrameLayout) view.getParent();
                    if (parent.getParent() instanceof RelativeLayout
                    ) {
                        RelativeLayout contentLayout = (RelativeLayout) parent.getParent();
                        if (contentLayout.getId() == R.id.content_layout) {
                            FragmentMaskView fragmentMask = contentLayout.findViewById(R.id.tag_rxui_fragment_mask_view);
                            if (fragmentMask != null
                                    && fragmentMask.isReset()
                            ) {
                                float offset = x - width;
                                // Within 50 pixels of the right edge the view is almost off
                                // screen, so the mask is cleared and hidden instead of drawn.
                                if (Math.abs(offset) < 50) {
                                    if (fragmentMask.isVisibility()) {
                                        VLogUtils2.debug("IFraction", "setXFraction width : " + width + " , x : " + x
                                                + " gone fragmentMask , view:" + view);
                                        fragmentMask.setAlpha(0);
                                        fragmentMask.setX(0);
                                        fragmentMask.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (fragmentMask.isVisibility()) {
                                        fragmentMask.setAlpha(1 - fraction);
                                        fragmentMask.setX(offset);
                                    } else {
                                        VLogUtils2.debug("IFraction", "setXFraction width : " + width + " , x : " + x
                                                + " visible fragmentMask , view:" + view);
                                        fragmentMask.setVisibility(View.VISIBLE);
                                        fragmentMask.setAlpha(1 - fraction);
                                        fragmentMask.setX(offset);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // the mask update is best-effort; the view is still moved below
        }
        // This runs after the mask update and whatever its outcome, because the mask branches
        // compare the new x against the old view.getX().
        view.setX(x);
    }

    default void setYFraction(float fraction) {
        View view = getView();
        if (view == null) {
            return;
        }
        int height = view.getHeight();
        if (height == 0) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                height = ((View) parent).getHeight();
            }
        }
        // Unlike setXFraction, there is no mask or visibility handling here; the view is placed at
        // fraction times height, or at 0.
        view.setY(height > 0 ? (fraction * height) : 0);
    }
}
