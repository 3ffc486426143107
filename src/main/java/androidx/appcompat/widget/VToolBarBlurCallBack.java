package androidx.appcompat.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The toolbar's background and blur callbacks; every method defaults to a no-op.
 */
public interface VToolBarBlurCallBack {

    default View callbackGetBlurParentView() {
        return null;
    }

    default void callbacksetBlurParentView(View blurParentView, float backdropImageViewActualHeight) {
    }

    /** True when the callback has taken over the toolbar's background. */
    default boolean callbackUpdateVToolbarBackground(Drawable background) {
        return false;
    }

    default void callbackUpdateVToolbarBackgroundAlpha(float alpha) {
    }
}
