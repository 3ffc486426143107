/*
 * Title, height and blur notification contract for the toolbar, extending the blur callbacks. Each
 * method declared here defaults to doing nothing, so implementers override only the events they
 * need.
 */
package androidx.appcompat.widget;

import android.content.res.ColorStateList;


public interface VToolBarTitleCallBack extends VToolBarBlurCallBack {

    default void callbackUpdateTitle(CharSequence title){}

    default void callSetEditMode(boolean editMode){}

    default void callbackUpdateCenterTitleViewAplha(float alpha){}

    default void callbackUpdateCenterTitleColor(ColorStateList colorStateList){}

    default void callbackUpdateCenterTitle(CharSequence centerTitle){}
    default void callbackUpdateTitleColor(ColorStateList colorStateList){}

    default void callbackUpdateTitleTextViewVisibility(float alpha){}

    default void callbackUpdateTitleTextViewAplha(float alpha){}

    default void callbackUpdateSubTitle(CharSequence title){}

    /**
     * Receives the new toolbar height together with a visibility value.
     */
    default void callbackVToolbarHeightChange(int height,int visibility){}

}
