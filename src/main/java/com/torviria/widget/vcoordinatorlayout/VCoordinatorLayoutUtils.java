/*
 * Static helpers for the coordinator/collapsing toolbar widgets: they read and update per-child
 * layout params on toolbars, compare floats within a tolerance, and pick dimension resources from
 * ROM style and version checks. The collapse path starts at applyCollapsingIfEnabled, which walks
 * the collapsing layout's view tree depth-first in collapseChildren. Each CollapsingLogoView found
 * gets its CollapsingItem set up, then resized and re-text-sized in applyCollapsingChild. Most
 * toolbar helpers act only when the view is a VToolbar and silently ignore anything else.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;

import java.util.Arrays;

import app.collapse.CollapsingItem;
import app.collapse.CollapsingLogoView;
import app.collapse.CustomTextLayout;
import app.collapse.CollapsingUtils;

/**
 * @description: VCoordinatorLayout辅助类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VCoordinatorLayoutUtils {

    private static final String TAG = "VCoordinatorLayoutUtils";

    /**
     * Returns null when the view has no params or its params are not
     * CoordinatorLayout.LayoutParams, since instanceof is false for null.
     */
    public static CoordinatorLayout.Behavior getBehavior2(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        return ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }

    /**
     * Views that are not a VToolbar are ignored; the first argument is always passed as null.
     */
    public static void setSideNavigationIcon(View view, boolean isShow) {
        if (view instanceof VToolbar) {
            ((VToolbar) view).setIsSideNavigationIcon(null, isShow);
        }
    }

    /** Gives a toolbar in a collapsing layout its show type (vviewShowType); the same type is left alone. */
    public static void setToolbarShowType(View view, int showType) {
        if (view instanceof VToolbar && view.getLayoutParams() instanceof VCollapsingToolbarLayoutBase.LayoutParams) {
            VCollapsingToolbarLayoutBase.LayoutParams lp = (VCollapsingToolbarLayoutBase.LayoutParams) view.getLayoutParams();
            // setLayoutParams is skipped when the type is unchanged, because calling it requests a
            // new layout.
            if (lp.showType != showType) {
                lp.showType = showType;
                view.setLayoutParams(lp);
            }
        }
    }

    public static void applyTitleCenter(View view) {
        if (view instanceof VToolbar) {

            if (view.getLayoutParams() instanceof VCollapsingToolbarLayout.LayoutParams) {
                VCollapsingToolbarLayout.LayoutParams lp = (VCollapsingToolbarLayout.LayoutParams) view.getLayoutParams();
                // Mode 0 leaves the toolbar as it is, 1 centres the title and 2 un-centres it; any
                // other value is also left alone.
                if (lp.getTitleCenter() == 0) {
                    //不处理
                } else if (lp.getTitleCenter() == 1) {
                    //需要居中
                    ((VToolbar) view).setTitleCenter(true);
                } else if (lp.getTitleCenter() == 2) {
                    //不需要居中
                    ((VToolbar) view).setTitleCenter(false);
                }
            }

        }
    }

    /**
     * 近似相等
     *
     * @param src  源
     * @param tar  目标
     * @param diff 近似差值
     * @return 是否相等
     */
    public static boolean isApproximatelyEqual(float src, float tar, float diff) {
        // Always uses the tolerance path, e.g. src 1.0, tar 1.3, diff 0.5 gives |−0.3| = 0.3 ≤
        // 0.5, so true.
        return isApproximatelyEqualWithin(src, tar, diff, true);
    }

    /**
     * @param src  源
     * @param tar  目标
     * @param diff 近似差值
     * @return 是否相等
     */
    public static boolean isApproximatelyEqualWithin(float src, float tar, float diff, boolean enable) {
        // With the switch off only exact equality counts, so 1.0 and 1.0001 differ.
        if (!enable) {
            return src == tar;
        }
        // The absolute value of diff is used, so a diff of −0.5 behaves exactly like 0.5.
        return Math.abs(src - tar) <= Math.abs(diff);
    }

    /**
     * 判断两个 float 是否近似相等
     *
     * @param a      第一个数值
     * @param b      第二个数值
     * @param enable 控制开关
     * @return true 表示相等，false 表示不相等
     */
    public static boolean isApproximatelyEqualWithFlag(float a, float b, boolean enable) {
        // Fixed tolerance of 4: with enable on, 10 and 13.5 match (3.5 ≤ 4) but 10 and 14.5 do
        // not.
        return isApproximatelyEqualWithin(a, b, 4, enable);
    }

    /**
     * 非国内风格
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static boolean isNotDomesticStyle(Context context, float aarVersion) {
        // The result depends only on the context's domestic-style check, negated.
        return !VRomVersionUtils.isDomesticStyle(context);
    }

    /**
     * percentF and roundMode are passed on unchanged as collapseChildren's collapsingScrollY and
     * speed.
     */
    public static void applyCollapsingIfEnabled(VCollapsingToolbarLayout collapsingToolbarLayout, float percentF, int roundMode) {
        //仅在未开启文字折叠且为国内风格时处理子视图折叠
        if (collapsingToolbarLayout == null || collapsingToolbarLayout.isCollapseTextEnabled() || !VRomVersionUtils.isDomesticStyle(collapsingToolbarLayout.getContext())) {
            return;
        }
        collapseChildren(collapsingToolbarLayout, percentF, roundMode);
    }

    @SuppressLint("RestrictedApi")
    private static void applyCollapsingChild(CollapsingItem item, float percentF) {
        // Skips null items, items with collapsing turned off, and items whose view is not visible.
        if (item == null || !item.isCollapsingEnable() || !VViewUtils.isVisibility(item.getView())) {
            return;
        }
        View view = item.getView();
        StringBuffer sb = new StringBuffer();
        // The diagnostic string is logged only while the CollapsingUtils debug flag is on.
        if (CollapsingUtils.DEBUG_ENABLED) {
            sb.append("view  = " + VStringUtils.getObjectSimpleName(view) + "@" + view.hashCode() + ",id=" + VResUtils.getIdResNameByValue(view) + ";");
            sb.append("percentF  = " + percentF + ";");
            sb.append("【isCollapseViewWidthHeightEnable  = " + item.isCollapseViewWidthHeightEnable() + ";");
            sb.append("lerpViewWidthHeight  = " + Arrays.toString(item.getLerpViewWidthHeight()) + "】;");

            sb.append("【isCollapseTextSizeEnable  = " + item.isCollapseTextSizeEnable() + ";");
            sb.append("getLerpTextSizeScaleRadio  = " + item.getLerpTextSizeScaleRadio() + ";");
            sb.append("getCloseTextSize  = " + item.getCloseTextSize() + ";");
            sb.append("getExpandedTextSize  = " + item.getExpandedTextSize() + ";");
            sb.append("getCollapsedTextSize  = " + item.getCollapsedTextSize() + ";");
            sb.append("isCloseCollapsed  = " + item.isCloseCollapsed() + ";");
            sb.append("isCloseExpanded  = " + item.isCloseExpanded() + ";");
            sb.append("getLerpTextSize  = " + item.getLerpTextSize() + ";】");
            VLogUtils.d(TAG, "collapsingChildViewInternal: sb = " + sb);
            // Progress 0 is logged as fully expanded and −1 as fully collapsed; other values log
            // only the summary.
            if (percentF == 0.0f) {
                VLogUtils.d(TAG, "collapsingChildViewInternal: 展开完毕");
            } else if (percentF == -1.0f) {
                VLogUtils.d(TAG, "collapsingChildViewInternal: 折叠完毕");
            }
        }
        if (item.isCollapseViewWidthHeightEnable()) {
            float[] items = item.getLerpViewWidthHeight();
            // Needs at least two entries, width then height; the int casts truncate, so 120.7
            // becomes 120.
            if (VCollectionUtils.size(items) >= 2) {
                VViewUtils.setWidthHeight(view, (int) items[0], (int) items[1]);
            }
        }
        // Text sizing applies only when the item's view is a TextView.
        if (item.isCollapseTextSizeEnable() && view instanceof TextView) {
            TextView textView = (TextView) view;
            Layout layout = textView.getLayout();
            // A null layout (not yet laid out) or any other Layout type takes the
            // interpolated-size path and returns, so the auto-size branch below is skipped.
            if (!(layout instanceof CustomTextLayout)) {
                CollapsingUtils.collapseBigTextSizeWorkaround(item, item.getLerpTextSize());
                return;
            }
            if (item.isAutoSizeEnabled()) {
                CollapsingUtils.applyAutoSizeTextSize(item, item.getAutoSizeMinTextSize(), item.getAutoSizeMaxTextSize());
            } else {
                // Auto-sizing is switched off before the fixed close size is applied.
                VViewUtils.setAutoSizeTextTypeWithDefaults(textView, TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                CollapsingUtils.collapseBigTextSizeWorkaround(item, item.getCloseTextSize());
            }

        }
    }


    /**
     * Depth-first walk from the given view; a non-ViewGroup CollapsingLogoView is handled and then
     * ends its branch.
     */
    private static void collapseChildren(View v, float collapsingScrollY, int speed) {
        if (v instanceof CollapsingLogoView) {
            CollapsingLogoView collapsingLogoView = (CollapsingLogoView) v;
            CollapsingItem item = collapsingLogoView.getCollapsingItem(collapsingScrollY, speed);
            // Progress is stored on the item before the enable check, so disabled items still
            // record it.
            item.setPercent(collapsingScrollY);
            //开关控制
            if (!item.isCollapsingEnable()) {
                // Returning here also skips this view's descendants if it is a ViewGroup.
                return;
            }
            // Order per item: prepare, apply size and text changes, update the view's other parts,
            // then invalidate so it redraws.
            collapsingLogoView.collapsingPrepare(v);
            applyCollapsingChild(item, collapsingScrollY);
            collapsingLogoView.collapsingOthers(collapsingScrollY, speed);
            v.invalidate();
        }
        if (!(v instanceof ViewGroup)) return;

        ViewGroup parent = (ViewGroup) v;
        // Children of a handled CollapsingLogoView that is a ViewGroup are visited too.
        for (int i = 0; i < parent.getChildCount(); ++i) {
            collapseChildren(parent.getChildAt(i), collapsingScrollY, speed);
        }
    }

    /**
     * True exactly when the context reports the domestic style.
     */
    public static boolean isDomesticStyleEnabled(Context context) {
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            return false;
        }
        return true;
    }

    public static int getOverscrollDownOffset(Context context) {
        // Non-domestic styles get an offset of 0.
        if (VRomVersionUtils.isDomesticStyle(context) && isDomesticStyleEnabled(context)) {//仅会在国内风格生效
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vappbarlayout_ovserscroll_down_rom16_0);
        }
        return 0;
    }

    /**
     * 获取VToolbar收起态/展开态的偏移量
     */
    public static int[] getToolbarOffsets(Context context, float aarVersion) {
        // Index 0 holds the collapsed offset and index 1 the expanded one.
        int[] offsets = new int[2];
        // The second resource pair is used only for an overseas build whose merged ROM version is
        // below 7.0, e.g. 6.5; every other case, including overseas at 7.0, takes the first pair.
        if (!VRomVersionUtils.isAarOverSeas() || VRomVersionUtils.getMergedRomVersion(context) >= 7.0f) {
            offsets[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vtoolbar_collapsed_offset_rom16_0);
            offsets[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vtoolbar_expanded_offset_rom16_0);
        } else {
            offsets[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vtoolbar_collapsed_offset_vos5_0);
            offsets[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vtoolbar_expanded_offset_vos5_0);
        }
        return offsets;
    }

    public static void setToolbarDrawableInvalidate(View view, boolean isRefreshCurrent) {
        if (view instanceof VToolbar) {
            ((VToolbar) view).setDrawableChildInvalidate(isRefreshCurrent);
        }
    }

    public static void setToolbarHeadingLevel(VCoordinatorLayout coordinatorLayout, View view) {
        // Acts only for a VToolbar with a non-null coordinator layout, and gives it heading level
        // 1.
        if (view instanceof VToolbar && coordinatorLayout != null) {
            if (coordinatorLayout.isUseAppbarLayoutCollatoolbarLayout()) {
                ((VToolbar) view).setHeadingLevel(1);
            } else {
                ((VToolbar) view).setHeadingLevel(1);
            }
        }
    }

    /**
     * 获取展开高度
     */
    public static int getExpandedHeight(Context context, float aarVersion) {
        // Overseas: aarVersion 7.0 or higher picks the vos7_0 height, else vos5_0. Otherwise 16 or
        // higher picks rom16_0, so 15.5 falls to rom13_5.
        if (VRomVersionUtils.isOverSeas()) {
            return VResUtils.getDimensionPixelSize(context, aarVersion >= 7.0 ? R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_vos7_0 : R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_vos5_0);
        }
        return VResUtils.getDimensionPixelSize(context, aarVersion >= 16 ? R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_rom16_0 : R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_rom13_5);
    }

    /**
     * 当前是否国际化&VOS5及以上版本
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static boolean isOverseasGreaterThanVos5(Context context, float aarVersion) {
        //国际化
        if (VRomVersionUtils.isOverSeas()) {
            //国内风格16
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return false;
            }
            //VOS5.0以上
            return VRomVersionUtils.isGreaterThanVos5_0(context);
        } else {
            return false;
        }
    }

    /**
     * 获取展开标题的左右边距
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static int[] getExpandedTitleMargins(float aarVersion, Context context) {
        // Index 0 is the start margin and index 1 the end margin; the resource pair is chosen only
        // by isGreaterThanVos5_0.
        int[] margins = new int[2];
        //VOS5.0以上
        if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
            margins[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginstart_vos6_0);
            margins[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginend_vos6_0);
        } else {
            margins[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginstart_vos5_0);
            margins[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginend_vos5_0);
        }
        return margins;
    }

    /**
     * 获取展开标题的上边距
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static int getExpandedTitleMarginTop(float aarVersion, Context context) {
        return VResUtils.getDimensionPixelSize(context, VRomVersionUtils.isGreaterThanVos5_0(context) ? R.dimen.torviria_vcoordinatorlayout_expendedtitle_margintop_vos6_0 : R.dimen.torviria_vcoordinatorlayout_expendedtitle_margintop_vos5_0);
    }

    /**
     * 更新视图的折叠模式，相同则不处理
     */
    public static void updateCollapseMode(View view, int collapseMode) {
        // A null view or params of any other type are ignored; an unchanged mode returns early to
        // avoid a needless relayout.
        if (view != null && view.getLayoutParams() instanceof VCollapsingToolbarLayout.LayoutParams) {
            VCollapsingToolbarLayout.LayoutParams lp = (VCollapsingToolbarLayout.LayoutParams) view.getLayoutParams();
            if (lp.getCollapseMode() == collapseMode) {
                return;
            }
            lp.setCollapseMode(collapseMode);
            view.setLayoutParams(lp);
        }
    }
}
