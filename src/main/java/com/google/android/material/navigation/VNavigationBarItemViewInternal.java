/*
 * Two integer codes for an item view's layout type, horizontal or vertical.
 */
package com.google.android.material.navigation;

/**
 * 标识VNavigationWidget 中的Item 视图的类型
 */
@Deprecated
public interface VNavigationBarItemViewInternal {

    int HORIZONTAL = 0;
    int VERTICAL = 1;
}
