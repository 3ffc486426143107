package com.torviria.widget.tabs;

import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torviria.widget.tabs.internal.StartOverEffectCallback;

import app.ambient.HighlightDrawable;

/**
 * A tab's item view as the tab layout drives it: its text and icon, the indicator under it, the
 * selection animation and the light effects drawn with the indicator.
 */
public interface TabItem {

    void enableSelectAni(boolean enable);

    ImageView getIconView();

    TextView getTextView();

    boolean isLightEffectEnable();

    void setAnimType(int animType);

    void setAnimationDuration(int duration);

    void setColors(ColorStateList list);

    void setIndicatorColor(int color);

    void setIndicatorHeight(int height);

    void setIndicatorOffsetY(int offsetY);

    void setLightEffectEnable(boolean enable);

    void setSelected(boolean selected);

    /** Text sizes in pixels, unselected and selected. */
    void setSize(float size, float selectSize);

    void setStartOverEffectCallback(StartOverEffectCallback callback);

    void setTabLayoutAmbientDrawable(HighlightDrawable tabLayoutAmbientDrawable);

    void setTabLayoutArea(int tabLayoutArea);

    void setTabLayoutBorderDrawable(@Nullable HighlightDrawable tabLayoutBorderDrawable);

    void setText(CharSequence text);
}
