package com.torviria.widget.toolbar;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.view.VMenuItemImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource choices for a {@link VToolbar}.
 */
public class VToolbarUtils {

    /**
     * The colour resource of the toolbar's own (OS) background, which a window shown under the
     * title bar takes so the two read as one; 0 when there is no toolbar or it carries a custom
     * background.
     */
    public static int romMergeBgDrawableResId(VToolbar vToolbar) {
        if (vToolbar == null || !vToolbar.isUseVToolbarOSBackground()) {
            return 0;
        }
        return R.color.torviria_vtoolbar_background_color_rom13_0;
    }

    /**
     * The start and end padding (px) of the toolbar's edit-mode layout, as a Rect's left and
     * right.
     */
    public static Rect romMergeMenuView_PaddingPx_edit(VToolbar vToolbar) {
        View editLayout = vToolbar.getEditLayout();
        return new Rect(editLayout.getPaddingStart(), 0, editLayout.getPaddingEnd(), 0);
    }

    /**
     * The menu item a toolbar menu view stands for, or null for a view that is none.
     */
    public static VMenuItemImpl getMenuItemImpl(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.torviria_vtoolbar_menu_item_impl);
        return tag instanceof VMenuItemImpl ? (VMenuItemImpl) tag : null;
    }

    /**
     * The child of the menu row whose item has the given id, or null.
     */
    public static View getMenuItemView(ViewGroup menuLayout, int itemId) {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View child = menuLayout.getChildAt(i);
            VMenuItemImpl item = getMenuItemImpl(child);
            if (item != null && item.getItemId() == itemId) {
                return child;
            }
        }
        return null;
    }

    /**
     * The items laid out left of the given item's view in the menu row.
     */
    public static List<VMenuItemImpl> getLeftMenuList(ViewGroup menuLayout, VMenuItemImpl menuItem) {
        List<VMenuItemImpl> list = new ArrayList<>();
        int index = menuLayout.indexOfChild(menuItem.getMenuViewMergeActionView());
        for (int i = 0; i < index; i++) {
            VMenuItemImpl item = getMenuItemImpl(menuLayout.getChildAt(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
