/*
 * No-op implementation of every title and blur callback, usable as a placeholder or as a base
 * class that overrides only some events.
 */
package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

public class VToolBarTitleCallBackDefaultImpl implements VToolBarTitleCallBack{

    @Override
    public void callSetEditMode(boolean editMode) {

    }

    @Override
    public void callbackUpdateTitle(CharSequence title) {

    }

    @Override
    public void callbackUpdateSubTitle(CharSequence title) {

    }

    @Override
    public void callbackUpdateCenterTitle(CharSequence centerTitle) {

    }

    /**
     * Returning null lets the manager's blur-parent lookup skip this callback.
     */
    @Override
    public View callbackGetBlurParentView() {
        return null;
    }

    @Override
    public void callbacksetBlurParentView(View blurParentView, float backdropImageViewActualHeight) {

    }

    /**
     * Returning false reports the background as not handled, so the manager goes on asking the
     * remaining callbacks.
     */
    @Override
    public boolean callbackUpdateVToolbarBackground(Drawable background) {
        return false;
    }

    @Override
    public void callbackVToolbarHeightChange(int height, int visibility) {

    }

    @Override
    public void callbackUpdateVToolbarBackgroundAlpha(float alpha) {

    }

    @Override
    public void callbackUpdateCenterTitleViewAplha(float alpha) {

    }

    @Override
    public void callbackUpdateCenterTitleColor(ColorStateList colorStateList) {

    }

    @Override
    public void callbackUpdateTitleColor(ColorStateList colorStateList) {

    }

    @Override
    public void callbackUpdateTitleTextViewVisibility(float alpha) {

    }

    @Override
    public void callbackUpdateTitleTextViewAplha(float alpha) {

    }
}
