/*
 * Declares the optional operations of a list item widget: title, subtitle, summary and icon text
 * and views, loading and badge indicators, arrow, switch and custom widget views, card and
 * selector styling, dividers, margins, padding, height and corner radius. Every method has a
 * default body that does nothing or returns null. An implementer overrides only what it supports
 * and leaves the rest as silent no-ops, so a caller cannot tell from a call whether a setter took
 * effect.
 */
package com.torviria.widget.listitem;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ListItemWidgetApi {

    default void setTitle(CharSequence text) {}

    default void setSubtitle(CharSequence text) {}

    default void setSummary(CharSequence text) {}

    default void setIcon(Drawable iconDrawable) {}

    /**
     * Every view getter here, this one included, returns null unless overridden, so callers must
     * null-check the result before using it.
     */
    default TextView getTitleView() {
        return null;
    }

    default TextView getSubtitleView() {
        return null;
    }

    default TextView getSummaryView() {
        return null;
    }

    default ImageView getIconView() {
        return null;
    }

    default void setLoadingVisible(boolean visible) {}

    default void setBadgeVisible(boolean visible) {}

    default ImageView getBadgeView() {
        return null;
    }

    default ImageView getArrowView() {
        return null;
    }

    /**
     * The three setWidgetType overloads differ only in their second argument, a card style int or
     * a custom View, and each defaults to doing nothing.
     */
    default void setWidgetType(int widgetType) {}

    default void setWidgetType(int widgetType, int cardStyle) {}

    default void setWidgetType(int widgetType, View customView) {}

    default void setArrowBlueWidgetColor(ColorStateList colorStateList) {}

    default void setTextWidgetStr(String s) {}

    default void setTextWidgetColor(ColorStateList colorStateList) {}

    default void setTitleViewEllipsize(TextUtils.TruncateAt where) {}

    default void setTitleAndColor(CharSequence text, ColorStateList color) {}

    default View getCustomWidget() {
        return null;
    }

    default View getSwitchView() {
        return null;
    }

    default void setCardStyle(int cardStyle) {}

    default void setDividerLineColor(int color) {}

    default void showListItemSelector(int state) {}

    /**
     * Each selector overload is a separate no-op by default, so overriding one of them does not
     * change what the others do.
     */
    default void showListItemSelector() {}

    default void showCardListItemSelector(int cardStyle, int state) {}

    default void showCardListItemSelector() {}

    default void showCardListItemSelector(int radius, int cornerPos, boolean showTopDivider) {}

    default void setFollowSystemColor(boolean enable) {}

    default void disablePaddingTopAndBottom(boolean disable) {}

    default void showDividerLine(boolean topDividerEnabled, boolean bottomDividerEnabled) {}

    default void setMarginStart(int px) {}

    default void setMarginEnd(int px) {}

    default void setMarginStartAndEnd(int px) {}

    default void increasePaddingTop(int px) {}

    default void increasePaddingBottom(int px) {}

    default void disableMinHeight(boolean disabled) {}

    default void disableHeightAdjust(boolean disableHeight) {}

    default void setIconSize(int sizeDp) {}

    default void enableCustomWidgetAlpha(boolean enable) {}

    default void setFollowFillet(boolean following) {}

    default void setCornerRadius(float cornerRadiusDp, boolean forJsonFile, boolean topLeftPx, boolean topRightPx, boolean bottomRightPx) {}

    default void setCustomIconView(ImageView imageView) {}

}
