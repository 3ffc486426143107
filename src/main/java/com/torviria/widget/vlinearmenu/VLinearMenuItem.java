/*
 * Holds the state of one menu entry: icon, title, order, ids, checked, selected, enabled and
 * visibility flags. Once bindViews has attached the entry's inflated views, selection and enabled
 * changes are pushed straight onto them; before that, setters only store values. The constructor
 * gives each instance a random item id through assignUniqueId. equals and hashCode compare order,
 * item id, icon, icon resource id and title, so two separately built items differ unless their ids
 * are set equal with setItemId. Most setters return this so calls can be chained.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.torviria.core.utils.VResUtils;

import java.util.Objects;
import java.util.UUID;

/**
 * {@link VLinearMenuView}中的每一个item所对应的实体对象，主要通过该实体对VLinearMenuView中的对应的item进行刷新
 */
public class VLinearMenuItem {
    public ImageButton getActionButton() {
        return actionButton;
    }

    /**
     * The bound view fields stay null until bindViews is called.
     */
    private ImageButton actionButton;
    private boolean checked = false;
    private View contentView;
    private String description;
    private boolean enabled = true;
    private boolean clickable;
    private Drawable icon;
    @DrawableRes
    private int iconResId;
    private View indicatorView;
    private boolean inflated;
    private TextView labelView;
    private String title;
    private View rootView;

    /**
     * VLinearMenuUtils.applyGravity treats menuType 0 as "always centre".
     */
    private int menuType = 0;


    private boolean selected = false;


    private boolean visible = true; // 用于标识当前项目是否应该被显示

    private float alpha = 1.0f;


    /**
     * 对应的MenuItem的order
     */
    private int order = 0;

    /**
     * 对应的MenuItem的groupId
     */
    private int groupId = 0; // 用于标识MenuItem的分组信息

    private int itemId = 0; // 用于分辨MenuItem的唯一标识

    private int shortcut = -1;

    /**
     * The constructor marks the item clickable and assigns a random id. Going through setIcon
     * leaves iconResId at 0.
     */
    public VLinearMenuItem(Drawable icon, String title, int order) {
        this.clickable = true;
        assignUniqueId();
        setIcon(icon);
        setTitle(title);
        setOrder(order);
        menuType = 0;
    }

    /**
     * Prefers the drawable loaded from the item's resource id. Falls back to the stored Drawable
     * when that lookup returns null.
     */
    static Drawable resolveIcon(VLinearMenuItem item, Context ctx) {
        Drawable icon = VResUtils.getDrawable(ctx, item.getIconResId());
        if(icon != null) {
            return icon;
        }
        return item.getIcon();
    }

    public interface VLinearMenuItemHolder {
    }

    public VLinearMenuItem setItemId(int itemId) {
        this.itemId = itemId;
        return this;
    }

    /**
     * Stores the flag and mirrors it onto any views that are already bound.
     */
    public VLinearMenuItem setSelected(boolean value) {
        selected = value;

        applySelectedToViews(value);

        return this;
    }

    public VLinearMenuItem setAlpha(float value) {
        alpha = value;
        return this;
    }

    VLinearMenuItem setMenuType(int value) {
        if (this.menuType != value) {
            menuType = value;
        }

        return this;
    }

    /**
     * Only records the flag; no bound view is changed here.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public VLinearMenuItem setOrder(int order) {
        this.order = order;
        return this;
    }

    void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public VLinearMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Sets both activated and selected on each bound view, so state lists keyed on either state
     * follow along. Views that are null are skipped.
     */
    void applySelectedToViews(boolean value) {
        // apply to all:
        if (rootView != null) {
            rootView.setActivated(value);
            rootView.setSelected(value);
        }
        if (contentView != null) {
            contentView.setActivated(value);
            contentView.setSelected(value);
        }
        if (indicatorView != null) {
            indicatorView.setActivated(value);
            indicatorView.setSelected(value);
        }
        if (actionButton != null) {
            actionButton.setActivated(value);
            actionButton.setSelected(value);
        }
        if (labelView != null) {
            labelView.setActivated(value);
            labelView.setSelected(value);
        }
    }

    public View getIndicatorView() {
        return indicatorView;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getIcon() {
        return icon;
    }


    public int getIconResId() {
        return iconResId;
    }


    /**
     * Selection, enabled, checked, visibility, alpha, menuType and groupId are not compared, so
     * two equal items can still differ in those states.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof VLinearMenuItem)){
            return false;
        }
        VLinearMenuItem other = (VLinearMenuItem)obj;
        return this.getOrder() == other.getOrder()
                && this.getItemId() == other.getItemId()
                && Objects.equals(this.getIcon(), other.getIcon())
                && Objects.equals(this.getIconResId(), other.getIconResId())
                && Objects.equals(this.getTitle(), other.getTitle());
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the two methods
        // consistent.
        return Objects.hash(this.getIcon(), this.getIconResId(), this.getTitle(), this.getOrder(), this.getItemId());
    }

    public int getShortcut() {
        return shortcut;
    }

    public int getItemId() {
        return itemId;
    }

    public float getAlpha(){
        return alpha;
    }

    public VLinearMenuItemHolder getHolder() {
        return null;
    }

    public int getMenuType() {
        return menuType;
    }

    public int getOrder() {
        return order;
    }

    public int getGroupId() {
        return groupId;
    }



    public View getContentView() {
        return contentView;
    }

    public String getTitle() {
        return title;
    }

    public TextView getLabelView() {
        return labelView;
    }


    /**
     * Marks the item as inflated and keeps the views, so later setSelected and setEnabled calls
     * reach them. Any argument may be null.
     */
    void bindViews(View rootView, View contentView, View indicatorView, ImageButton actionButton, TextView labelView) {
        this.inflated = true;
        this.rootView = rootView;

        this.contentView = contentView;
        this.indicatorView = indicatorView;
        this.actionButton = actionButton;
        this.labelView = labelView;
    }


    /**
     * Joins the current time in milliseconds with a random UUID and folds the result into an int
     * through String.hashCode. This replaces any id given earlier.
     */
    public VLinearMenuItem assignUniqueId() {
        String strId = System.currentTimeMillis() + "-" +  UUID.randomUUID();
        setItemId(strId.hashCode());
        return this;
    }


    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Reports only whether an icon is set, not the drawable itself.
        return "Menu{icon.isNotNull=" + (icon != null)
                + ", title='" + title + '\''
                + ", order=" + order
                + ", menuType=" + menuType
                + ", isEnable=" + enabled
                + ", isItemSelected=" + selected
                + ", isInflated=" + inflated
                + '}';
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Stores the flag and applies it to each bound view that is not null.
     */
    public VLinearMenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (rootView != null) {
            rootView.setEnabled(enabled);
        }
        if (contentView != null) {
            contentView.setEnabled(enabled);
        }
        if (indicatorView != null) {
            indicatorView.setEnabled(enabled);
        }
        if (actionButton != null) {
            actionButton.setEnabled(enabled);
        }
        if (labelView != null) {
            labelView.setEnabled(enabled);
        }
        return this;
    }


    /**
     * set item icon
     *
     * @return self
     */
    public VLinearMenuItem setIcon(Drawable icon) {
        // Clearing iconResId means a Drawable passed in here replaces any resource id set earlier.
        iconResId = 0;
        this.icon = icon;

        return this;
    }

}
