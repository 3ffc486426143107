/*
 * Fans toolbar title, height and blur events out to a set of registered callbacks, and implements
 * the same interface so it can stand in wherever one callback is expected. Callbacks join through
 * addTitleCallBack or setTitleCallBack and leave through removeTitleCallBack or a null
 * setTitleCallBack. Void events go to every registered callback. The blur-parent query keeps the
 * last non-null answer, and the background update stops at the first callback that handles it.
 * Delivery follows HashSet iteration order, not registration order.
 */
package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class VToolbarTitleCallbackMananger implements VToolBarTitleCallBack {

    /**
     * Because this is a HashSet, each callback is held at most once however often it is added, and
     * dispatch order is unspecified. Callbacks must not add or remove callbacks while a dispatch
     * is iterating, or the iterator throws ConcurrentModificationException.
     */
    private Set<VToolBarTitleCallBack> mTitleCallBacks = new HashSet<>();
    /**
     * Remembers the callback last passed to setTitleCallBack, so that a later null can unregister
     * it.
     */
    private VToolBarTitleCallBack mCallback;

    public void addTitleCallBack(VToolBarTitleCallBack titleCallBack){
        mTitleCallBacks.add(titleCallBack);
    }
    public void removeTitleCallBack(VToolBarTitleCallBack titleCallBack){
        mTitleCallBacks.remove(titleCallBack);
    }

    /**
     * Null unregisters the remembered callback, even if it was also added through
     * addTitleCallBack. A non-null value is added without removing the previous one, so the
     * earlier callback stays registered until it is removed explicitly.
     */
    public void setTitleCallBack(VToolBarTitleCallBack callBack){
        if (callBack == null) {
            mTitleCallBacks.remove(mCallback);
        }else{
            mTitleCallBacks.add(callBack);
        }
        mCallback = callBack;
    }

    /**
     * Each void method below follows this pattern: pass the argument to every registered callback;
     * with none registered, nothing happens.
     */
    @Override
    public void callbackUpdateTitle(CharSequence title) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateTitle(title);
        }
    }

    @Override
    public void callSetEditMode(boolean editMode) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callSetEditMode(editMode);
        }
    }

    @Override
    public void callbackUpdateCenterTitleViewAplha(float alpha){
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateCenterTitleViewAplha(alpha);
        }
    }

    @Override
    public void callbackUpdateCenterTitleColor(ColorStateList colorStateList){
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateCenterTitleColor(colorStateList);
        }
    }

    @Override
    public void callbackUpdateSubTitle(CharSequence title) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateSubTitle(title);
        }
    }

    @Override
    public void callbackUpdateCenterTitle(CharSequence centerTitle) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateCenterTitle(centerTitle);
        }
    }

    @Override
    public void callbackUpdateTitleColor(ColorStateList colorStateList) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateTitleColor(colorStateList);
        }
    }

    @Override
    public void callbackUpdateTitleTextViewVisibility(float alpha) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateTitleTextViewVisibility(alpha);
        }
    }

    @Override
    public void callbackUpdateTitleTextViewAplha(float alpha) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateTitleTextViewAplha(alpha);
        }
    }

    @Override
    public View callbackGetBlurParentView() {
        // Each non-null answer overwrites the last, so the result is the last non-null view in
        // iteration order, or null when every callback answers null or none is registered.
        // Example: answers A, null, B give B.
        View result = null;
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            View view = vToolBarTitleCallBack.callbackGetBlurParentView();
            if (view==null) {
                continue;
            }
            result = view;
        }
        return result;
    }

    @Override
    public void callbacksetBlurParentView(View blurParentView, float backdropImageViewActualHeight) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbacksetBlurParentView(blurParentView,backdropImageViewActualHeight);
        }
    }

    @Override
    public boolean callbackUpdateVToolbarBackground(Drawable background) {
        // Becomes true as soon as one callback handles the background; it stays false when none
        // does or the set is empty.
        boolean result = false;
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            // Stop asking further callbacks once one has handled the background
            if (result){
                continue;
            }
            result = vToolBarTitleCallBack.callbackUpdateVToolbarBackground(background);
        }
        return result;
    }

    @Override
    public void callbackVToolbarHeightChange(int height,int visibility) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackVToolbarHeightChange(height,visibility);
        }
    }

    @Override
    public void callbackUpdateVToolbarBackgroundAlpha(float alpha) {
        for (VToolBarTitleCallBack vToolBarTitleCallBack : mTitleCallBacks) {
            vToolBarTitleCallBack.callbackUpdateVToolbarBackgroundAlpha(alpha);
        }
    }
}
