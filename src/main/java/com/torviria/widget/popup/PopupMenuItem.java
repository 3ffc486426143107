/*
 * Holds the state of one popup menu row for VListPopupWindow's adapter, which reads it each time
 * it builds a row. Setters only store values, so a change shows once the popup's adapter is told
 * to refresh.
 */
package com.torviria.widget.popup;

import android.graphics.drawable.Drawable;

/**
 * One row of a {@link VListPopupWindow}: a title with an optional icon, a value the caller picks (e.g. an Integer menu id),
 * and the enabled, selected and red-dot states the row shows.
 */
public class PopupMenuItem {
    private CharSequence title;
    private Drawable icon;
    private Drawable shortcutIcon;
    private Object value;
    /**
     * Rows start enabled; a disabled row is reported as not enabled to the list, so it cannot be
     * clicked.
     */
    private boolean enabled = true;
    private boolean selected;
    private boolean showRedDot;

    public PopupMenuItem() {
    }

    public PopupMenuItem(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getShortcutIcon() {
        return shortcutIcon;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    @Override
    public String toString() {
        // Gives the value, title, enabled and selected states only; icons and the red dot are left
        // out.
        return "PopupMenuItem{value=" + value + ", title=" + title + ", enabled=" + enabled + ", selected=" + selected + "}";
    }
}
