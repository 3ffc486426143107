/*
 * Keeps the side view's toggle button lined up and scaled with the toolbar logo of the current
 * fragment's collapsing app bar, and animates the toolbar title's start padding between a logo
 * layout and a side-shown layout. The coordinator field is resolved from the current fragment's
 * content view by addOffsetListener, updateCoordinator and removeOffsetListener, and the layout
 * methods return early while it is null. applyExpandProgress and applyCollapseProgress blend the
 * button's X and Y translation, its scale and the title padding by a progress value, reading
 * pivot, position and scale from the logo's CollapsingItem. An offset listener on the app bar then
 * keeps the button following the title's vertical center as the bar scrolls. prepareLayout and
 * refresh run these steps in order: remove listener, set up logo, apply progress, add listener,
 * reset toolbar state.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.MathUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.vivo.libresponsive.R;

import app.collapse.CollapsingItem;
import app.collapse.CollapsingLogoView;
import app.util2.DensityUtils;

/**
 * @ClassName: SideViewToolbarHelper
 * @Description: 侧边控制栏Toolbar相关的helper
 */
public class SideViewToolbarHelper {
    /**
     * Side view whose toggle button is moved, scaled and shown; it also supplies the RTL flag, the
     * show types and the device info read below.
     */
    private SideView sideView;
    /**
     * Taken from sideView when constructed; it supplies the current fragment from which the
     * coordinator is resolved.
     */
    private SideViewHelper helper;
    private Context context;
    /**
     * Coordinator of the current fragment's content view; stays null until a resolving method
     * finds a VCommonLayoutCoordinator there, and keeps its old value when a later lookup finds
     * none.
     */
    private VCommonLayoutCoordinator coordinator = null;
    /**
     * 缩放的scaleRatio
     */
    private float scaleRatio;

    /**
     * 用于存储toolbar标题TextView中心点的Y坐标
     **/
    private int lastCenterY = 0;
    /**
     * Held so removeOffsetListener can detach the same instance; addOffsetListener overwrites it,
     * so the flows here remove before they add.
     */
    private VAppBarLayout.OnOffsetChangedListener offsetListener = null;


    /**
     * Reads the SideViewHelper from sideView at once, so sideView must already hold its helper
     * when this helper is built.
     */
    protected SideViewToolbarHelper(SideView sideView, Context context) {
        this.sideView = sideView;
        this.helper = sideView.getSideViewHelper();
        this.context = context;
    }

    /**
     * 添加偏移监听器
     */
    protected void addOffsetListener() {
        // 检查是否实现了 ContentViewProvider 接口
        if (helper.getCurrentFragment() != null &&
                helper.getCurrentFragment() instanceof ContentViewProvider) {
            View contentView = ((ContentViewProvider) helper.getCurrentFragment()).getContentView();
            if (contentView != null && contentView instanceof VCommonLayoutCoordinator) {
                coordinator = (VCommonLayoutCoordinator) contentView;
                VAppBarLayout appBarLayout = coordinator.getAppBarLayout();
                VToolbar vToolbar = coordinator.getVToolbar();
                // Records the title's on-screen vertical center as the baseline for the first
                // offset callback; a title at y=120 with height 40 gives lastCenterY = round(120 +
                // 20) = 140.
                int[] titleLocation = new int[2];
                vToolbar.getTitleTextView().getLocationOnScreen(titleLocation);
                int height = vToolbar.getTitleTextView().getHeight();
                lastCenterY = Math.round(titleLocation[1] + (height / 2.0f));
                if (appBarLayout != null) {
                    // Only onOffsetChanged does work; the state, expanded and layout callbacks are
                    // left empty.
                    offsetListener = new VAppBarLayout.OnOffsetChangedListener() {
                        public void onStateChanged(VAppBarLayout layout, int state) {

                        }

                        public void onExpandedChanged(VAppBarLayout layout, boolean expanded) {

                        }

                        @Override
                        public void onOffsetChanged(VAppBarLayout layout, int verticalOffset) {
                            // Moves the button by how far the title moved since the last callback,
                            // not to an absolute spot: a center going from 140 to 128 gives deltaY
                            // = -12, so the Y translation drops 12 px from its current value.
                            float startY = sideView.getToggleBtnTransY();
                            VToolbar vToolbar = coordinator.getVToolbar();
                            int[] titleLocation = new int[2];
                            vToolbar.getTitleTextView().getLocationOnScreen(titleLocation);
                            int height = vToolbar.getTitleTextView().getHeight();
                            int currentCenterY = Math.round(titleLocation[1] + (height / 2.0f));
                            float deltaY = currentCenterY - lastCenterY;
                            sideView.toggleBtnMoveY(startY + deltaY);
                            // When the logo is a CollapsingLogoView, the button scale follows the
                            // logo's current scale as baseScale² × scaleRatio²; base 0.8 and ratio
                            // 1.5 give 0.64 × 2.25 = 1.44, pivoted on the logo's scale pivot.
                            if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
                                CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
                                CollapsingItem item = logoView.getCollapsingItem(0, 0);
                                float[] basePosOut = item.getScalePivot();
                                float baseScale = item.getScale();
                                float scale = baseScale * baseScale * scaleRatio * scaleRatio;
                                sideView.getSideBtn().setScaleX(scale);
                                sideView.getSideBtn().setScaleY(scale);
                                sideView.getSideBtn().setPivotX(basePosOut[0]);
                                sideView.getSideBtn().setPivotY(basePosOut[1]);
                            }
                            // Stored so the next callback measures only its own movement.
                            lastCenterY = currentCenterY;
                        }

                        public void onLayoutChanged(VAppBarLayout layout) {

                        }
                    };
                    appBarLayout.addOnOffsetChangedListener(offsetListener);
                }
            }
        }
    }


    /**
     * 更新coordinator
     */
    protected void updateCoordinator() {
        // Same lookup as addOffsetListener but touches no listener; when the fragment gives no
        // suitable content view, the previous coordinator stays in place.
        if (helper.getCurrentFragment() != null &&
                helper.getCurrentFragment() instanceof ContentViewProvider) {
            View contentView = ((ContentViewProvider) helper.getCurrentFragment()).getContentView();
            if (contentView != null && contentView instanceof VCommonLayoutCoordinator) {
                coordinator = (VCommonLayoutCoordinator) contentView;
            }
        }
    }


    /**
     * Progress 1 lines the button up with the title (Y), sets X translation 0, sets the title
     * padding to the expanded inset and applies the full logo-derived scale; progress 0 gives Y
     * translation 0, X offset by the translation dimension, the collapsed inset and scale 1. On a
     * collapsed app bar the Y translation is simply reset to 0.
     */
    protected void applyExpandProgress(float expandProgress) {
        if (coordinator == null) return;
        VAppBarLayout appBarLayout = coordinator.getAppBarLayout();
        if (appBarLayout != null && !appBarLayout.isCollapsed()) {
            //这里恢复侧边控制栏位置移动处理
            VToolbar vToolbar = coordinator.getVToolbar();
            int[] titleLocation = new int[2];
            vToolbar.getTitleTextView().getLocationOnScreen(titleLocation);
            int height = vToolbar.getTitleTextView().getHeight();
            int titleCoordinateY = titleLocation[1];
            int[] sideBtnLocation = new int[2];
            sideView.getSideBtn().getLocationOnScreen(sideBtnLocation);
            int height1 = sideView.getSideBtn().getHeight();
            int sideBtnCoordinateY = sideBtnLocation[1];
            float otherY = 0;
            // When the logo collapses, its item is first synced to the bar's current offset
            // percent so its size matches the bar; otherY then cancels the extra half-height a
            // scaled button gains around its center.
            if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
                CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
                CollapsingItem item = logoView.getCollapsingItem(0, 0);
                float controlToCollapseProcess = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
                item.setCollapseProgress(controlToCollapseProcess);
                otherY = item.getSize()[1] * (sideView.getSideBtn().getScaleX() - 1.0f) / 2.0F;
            }
            // Current Y translation plus the distance between title center (plus 1 px) and button
            // center, minus otherY. Title top 100, height 40; button top 90, height 48:
            // |100+1+20-90-24| = 7; item height 40 at scaleX 1.2 gives otherY 4, so startY = 0 + 7
            // - 4 = 3.
            float startY = sideView.getToggleBtnTransY() + Math.abs(titleCoordinateY + 1 + (height / 2.0f) - sideBtnCoordinateY - (height1 / 2.0f)) - otherY;
            float endY = 0;
            // endY is 0, so the result is startY × progress.
            sideView.toggleBtnMoveY(endY + (startY - endY) * expandProgress);
        } else if (appBarLayout != null && appBarLayout.isCollapsed()) {
            sideView.toggleBtnMoveY(0);
        }
        {
            //这里恢复侧边控制栏位置移动处理
            float endX = sideView.getContext().getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_translationX_pad_os6_0);
            float startX = 0;
            endX = sideView.mIsRtl ? endX : -endX;
            sideView.toggleBtnMove(endX + (startX - endX) * expandProgress);
        }
        VToolbar vToolbar = coordinator.getVToolbar();
        if (vToolbar != null) {
            int contentInsetStart = vToolbar.getVToolbarInternal().getContentInsetStart();
            //logo区域的水平方向外边距
            ViewGroup.MarginLayoutParams logoLayoutParams = (ViewGroup.MarginLayoutParams) vToolbar.getLogoView().getLayoutParams();
            int leftMargin = logoLayoutParams.leftMargin;
            int rightMargin = logoLayoutParams.rightMargin;
            float[] basePosOut = new float[2];
            if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
                CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
                CollapsingItem item = logoView.getCollapsingItem(0, 0);
                float controlToCollapseProcess = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
                item.setCollapseProgress(controlToCollapseProcess);
                basePosOut = item.getPosition();
            }
            //做Toolbar的InsetStart动画
            float collapsedInsetStart = contentInsetStart;
            // Expanded inset = rounded content inset + minimum padding dimension + logo item x
            // position + both logo margins; inset 16, padding 8, position 10, margins 4 and 4 give
            // 42, and progress 0.5 gives round(16 + 26 × 0.5) = 29.
            float expandedInsetStart = Math.round(collapsedInsetStart) + context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_toolbar_paddingStart_min_pad_os6_0) + basePosOut[0] + leftMargin + rightMargin;
            int deltaInsetStart = Math.round(collapsedInsetStart + ((expandedInsetStart - collapsedInsetStart) * expandProgress));
            // Title padding is changed only when the side show type is not 0.
            if (sideView.getSideShowType() != 0) {
                vToolbar.setTitlePaddingStart(deltaInsetStart);
            }
        }
        // The clamp only affects the scale step below; the translation and padding above use the
        // raw progress.
        expandProgress = MathUtils.constrain(expandProgress, 0, 1);

        if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
            CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
            CollapsingItem item = logoView.getCollapsingItem(0, 0);
            float controlToCollapseProcess = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
            item.setCollapseProgress(controlToCollapseProcess);
            float[] basePosOut = item.getScalePivot();
            float baseScale = item.getScale();
            float scale = baseScale * baseScale * scaleRatio * scaleRatio;
            // Scale runs from 1 at progress 0 to the full logo-derived scale at 1; unlike the
            // offset listener, the Y pivot is the button's own vertical center.
            scale = 1 + (scale - 1) * expandProgress;
            sideView.getSideBtn().setScaleX(scale);
            sideView.getSideBtn().setScaleY(scale);
            sideView.getSideBtn().setPivotX(basePosOut[0]);
            sideView.getSideBtn().setPivotY(sideView.getSideBtn().getHeight() / 2.0f);
        }

    }

    /**
     * Side-shown layout: title padding set to the logo-sized inset, logo hidden, button shown. No
     * minimum padding dimension is added and the item's collapse progress is not synced before its
     * position is read, unlike applyExpandProgress.
     */
    protected void showCollapsedState() {
        if (coordinator == null) return;
        // 折叠状态：隐藏Logo，显示侧边按钮
        VToolbar vToolbar = coordinator.getVToolbar();
        if (vToolbar == null || vToolbar.getLogoView() == null) return;
        int contentInsetStart = vToolbar.getVToolbarInternal().getContentInsetStart();
        //logo区域的水平方向外边距
        ViewGroup.MarginLayoutParams logoLayoutParams = (ViewGroup.MarginLayoutParams) vToolbar.getLogoView().getLayoutParams();
        int leftMargin = logoLayoutParams.leftMargin;
        int rightMargin = logoLayoutParams.rightMargin;
        float[] basePosOut = new float[2];
        if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
            CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
            CollapsingItem item = logoView.getCollapsingItem(0, 0);
            basePosOut = item.getPosition();
        }
        float collapsedInsetStart = contentInsetStart;
        float expandedInsetStart = Math.round(collapsedInsetStart) + basePosOut[0] + leftMargin + rightMargin;
        vToolbar.setTitlePaddingStart(Math.round(expandedInsetStart));
        vToolbar.getLogoView().setVisibility(View.GONE);
        sideView.getSideBtn().setVisibility(View.VISIBLE);
    }


    /**
     * Runs only for show type 0. Detaches the old listener, which also re-resolves coordinator,
     * installs the logo, sets the title padding to the fully expanded inset, then defers the
     * measured steps to the next layout pass.
     */
    protected void prepareLayout(Drawable icon) {

        // coordinator may be set by removeOffsetListener; without one there is nothing to lay
        // out, so the call returns early.
        if (sideView.getShowType() != 0) return;
        // 移除现有监听器
        removeOffsetListener();
        if (coordinator == null) return;
        // 设置Logo按钮
        setupLogoButton(icon);
        VAppBarLayout appBarLayout = coordinator.getAppBarLayout();
        VToolbar vToolbar = coordinator.getVToolbar();
        if (vToolbar != null) {
            int contentInsetStart = vToolbar.getVToolbarInternal().getContentInsetStart();
            //logo区域的水平方向外边距
            ViewGroup.MarginLayoutParams logoLayoutParams = (ViewGroup.MarginLayoutParams) vToolbar.getLogoView().getLayoutParams();
            int leftMargin = logoLayoutParams.leftMargin;
            int rightMargin = logoLayoutParams.rightMargin;
            float[] basePosOut = new float[2];
            if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
                CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
                CollapsingItem item = logoView.getCollapsingItem(0, 0);
                float controlToCollapseProcess = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
                item.setCollapseProgress(controlToCollapseProcess);
                basePosOut = item.getPosition();
            }
            //做Toolbar的InsetStart动画
            float collapsedInsetStart = contentInsetStart;
            float expandedInsetStart = Math.round(collapsedInsetStart) + context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_toolbar_paddingStart_min_pad_os6_0) + basePosOut[0] + leftMargin + rightMargin;
            // The factor 1 makes this the rounded expanded inset, the value applyExpandProgress(1)
            // would give.
            int deltaInsetStart = Math.round(collapsedInsetStart + ((expandedInsetStart - collapsedInsetStart) * 1));
            vToolbar.setTitlePaddingStart(deltaInsetStart);
        }


        // 预先添加监听器（确保第一帧后生效）
        coordinator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                //这里执行一次scale的缩放效果
                applyExpandProgress(1);

                addOffsetListener();
                // 最终状态确保设置
                resetToolbarState();

                // Unregisters itself so the setup runs once, not on every later layout pass.
                coordinator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * ui重新刷新
     */
    protected void refresh() {
        //刷新coordinator
        updateCoordinator();
        // Show type 0, or side not shown, follows the logo path of prepareLayout but runs it at
        // once; side shown removes the listener, lays out the side-shown state and registers no
        // new listener.
        if (sideView.getSideShowType() == 0) {
            removeOffsetListener();
            setupLogoButton(context.getResources().getDrawable(R.drawable.ic_side_switch));
            applyExpandProgress(1.0f);
            addOffsetListener();
            // Posted to sideView's queue so resetToolbarState runs after this call returns, not
            // inline with the progress step.
            sideView.post(new Runnable() {
                @Override
                public void run() {

                    resetToolbarState();
                }
            });
        } else {
            if (sideView.isSideShow()) {
                removeOffsetListener();
                // applyCollapseProgress(1) leaves Y translation 0, X fully offset and scale 1;
                // applyExpandedInsets runs last, so its content inset and zero title padding are
                // what remain.
                showCollapsedState();
                applyCollapseProgress(1.0f);
                applyExpandedInsets();
            } else {
                removeOffsetListener();
                setupLogoButton(context.getResources().getDrawable(R.drawable.ic_side_switch));
                applyExpandProgress(1.0f);
                addOffsetListener();
                sideView.post(new Runnable() {
                    @Override
                    public void run() {

                        resetToolbarState();
                    }
                });
            }
        }
    }

    /**
     * 判断ContentView不为空且为VCommonLayoutCoordinator后，将偏移监听器移除
     */
    protected void removeOffsetListener() {
        // Also re-resolves coordinator as a side effect, which prepareLayout relies on before its
        // null check.
        if (helper.getCurrentFragment() != null &&
                helper.getCurrentFragment() instanceof ContentViewProvider) {
            View contentView = ((ContentViewProvider) helper.getCurrentFragment()).getContentView();
            if (contentView != null && contentView instanceof VCommonLayoutCoordinator) {
                coordinator = (VCommonLayoutCoordinator) contentView;
                VAppBarLayout appBarLayout = coordinator.getAppBarLayout();
                if (appBarLayout != null) {
                    appBarLayout.removeOnOffsetChangedListener(offsetListener);
                }
            }
        }
    }

    /**
     * 应用展开状态的边距
     */
    protected void applyExpandedInsets() {
        // Sets the content inset to the maximum padding dimension; title padding is cleared only
        // when the side show type is not 0.
        if (coordinator == null) return;
        VToolbar vToolbar = coordinator.getVToolbar();
        int contentInsetStart = context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_toolbar_paddingStart_max_pad_os6_0);
        vToolbar.getVToolbarInternal().setContentInsetsRelative(contentInsetStart, 0);
        if (sideView.getSideShowType() != 0) {
            vToolbar.setTitlePaddingStart(0);
        }
    }

    /**
     * 设置Logo按钮
     */
    protected void setupLogoButton(Drawable icon) {
        // scaleRatio = expanded width / collapsed width; 60 and 40 give 1.5, which the scale
        // formulas then square. The widths go to the toolbar as an {expanded, collapsed} pair, and
        // the logo is padded 10 dp per side and hidden until resetToolbarState shows it.
        if (coordinator == null) return;
        VToolbar vToolbar = coordinator.getVToolbar();
        vToolbar.setLogo(icon);
        int[] logoWidth = {context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_expanded_width_pad_os6_0),
                context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_collapsed_width_pad_os6_0)};
        scaleRatio = logoWidth[0] * 1.0f / logoWidth[1];
        vToolbar.getVToolbarInternal().setLogoViewExpandCollapseSize(logoWidth);
        vToolbar.getLogoView().setPadding(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10));
        vToolbar.getLogoView().setVisibility(View.GONE);
    }

    /**
     * Mirror of applyExpandProgress: progress 0 lines the button up with the title, with X
     * translation 0, the expanded inset and full scale; progress 1 gives Y translation 0, X offset
     * by the dimension, the maximum padding dimension and scale 1.
     */
    protected void applyCollapseProgress(float collapseProgress) {
        if (coordinator == null) return;
        VAppBarLayout appBarLayout = coordinator.getAppBarLayout();
        if (appBarLayout != null && !appBarLayout.isCollapsed()) {
            //这里恢复侧边控制栏位置移动处理
            VToolbar vToolbar = coordinator.getVToolbar();
            int[] titleLocation = new int[2];
            vToolbar.getTitleTextView().getLocationOnScreen(titleLocation);
            int height = vToolbar.getTitleTextView().getHeight();
            int titleCoordinateY = titleLocation[1];
            int[] sideBtnLocation = new int[2];
            sideView.getSideBtn().getLocationOnScreen(sideBtnLocation);
            int height1 = sideView.getSideBtn().getHeight();
            int sideBtnCoordinateY = sideBtnLocation[1];
            float otherY = 0;
            if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
                CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
                CollapsingItem item = logoView.getCollapsingItem(0, 0);
                float controlToCollapseProcess = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
                item.setCollapseProgress(controlToCollapseProcess);
                otherY = item.getSize()[1] * (sideView.getSideBtn().getScaleX() - 1.0f) / 2.0F;
            }
            float startY = sideView.getToggleBtnTransY() + Math.abs(titleCoordinateY + 1 + (height / 2.0f) - sideBtnCoordinateY - (height1 / 2.0f)) - otherY;
            float endY = 0;
            // Blends from startY at 0 down to endY 0 at 1.
            sideView.toggleBtnMoveY(startY + (endY - startY) * collapseProgress);
        } else if (appBarLayout != null && appBarLayout.isCollapsed()) {
            sideView.toggleBtnMoveY(0);
        }
        {
            //这里恢复侧边控制栏位置移动处理
            float startX = sideView.getContext().getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_translationX_pad_os6_0);
            float endX = 0;
            startX = sideView.mIsRtl ? startX : -startX;
            // X runs from 0 at progress 0 to the signed dimension at 1, the reverse of
            // applyExpandProgress.
            sideView.toggleBtnMove(endX + (startX - endX) * collapseProgress);
        }
        VToolbar vToolbar = coordinator.getVToolbar();
        // No toolbar or no logo skips both the padding and the scale steps.
        if (vToolbar == null) return;
        if (vToolbar.getLogoView() == null) return;
        int contentInsetStart = vToolbar.getVToolbarInternal().getContentInsetStart();
        //logo区域的水平方向外边距
        ViewGroup.MarginLayoutParams logoLayoutParams = (ViewGroup.MarginLayoutParams) vToolbar.getLogoView().getLayoutParams();
        int leftMargin = logoLayoutParams.leftMargin;
        int rightMargin = logoLayoutParams.rightMargin;
        float[] basePosOut = new float[2];
        if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
            CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
            CollapsingItem item = logoView.getCollapsingItem(0, 0);
            float controlToCollapseProcess = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
            item.setCollapseProgress(controlToCollapseProcess);
            basePosOut = item.getPosition();
        }
        //做Toolbar的InsetStart动画
        float collapsedInsetStart = contentInsetStart;
        // No minimum padding dimension and no rounding of the base inset here; inset 16, position
        // 10, margins 8 give 34, and with a maximum of 48 progress 0.5 gives round(34 + 14 × 0.5)
        // = 41.
        float expandedInsetStart = collapsedInsetStart + basePosOut[0] + leftMargin + rightMargin;
        float maxInsetStart = context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_toolbar_paddingStart_max_pad_os6_0);
        int deltaInsetStart = Math.round(expandedInsetStart + (maxInsetStart - expandedInsetStart) * collapseProgress);
        if (sideView.getSideShowType() != 0) {
            vToolbar.setTitlePaddingStart(deltaInsetStart);
        }

        collapseProgress = MathUtils.constrain(collapseProgress, 0, 1);
        if (vToolbar.getLogoView() instanceof CollapsingLogoView) {
            CollapsingLogoView logoView = (CollapsingLogoView) vToolbar.getLogoView();
            CollapsingItem item = logoView.getCollapsingItem(0, 0);
            float controlToCollapseProcess = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
            item.setCollapseProgress(controlToCollapseProcess);
            float[] basePosOut1 = item.getScalePivot();
            float baseScale = item.getScale();
            float scale = baseScale * baseScale * scaleRatio * scaleRatio;
            // Scale goes from the full logo-derived value at 0 back to 1 at 1, pivoted on the
            // logo's pivot on both axes.
            scale = scale + (1 - scale) * collapseProgress;
            sideView.getSideBtn().setScaleX(scale);
            sideView.getSideBtn().setScaleY(scale);
            sideView.getSideBtn().setPivotX(basePosOut1[0]);
            sideView.getSideBtn().setPivotY(basePosOut1[1]);
        }
    }

    /**
     * 重置Toolbar的边距与Logo状态
     */
    protected void resetToolbarState() {
        // Sets the minimum padding dimension as content inset and clears the title padding. The
        // logo is made VISIBLE at alpha 0, so it keeps its place in the layout while drawing
        // nothing.
        if (coordinator == null) return;
        VToolbar vToolbar = coordinator.getVToolbar();
        int contentInsetStart = context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_toolbar_paddingStart_min_pad_os6_0);
        vToolbar.getVToolbarInternal().setContentInsetsRelative(contentInsetStart, 0);
        vToolbar.setTitlePaddingStart(0);
        vToolbar.getLogoView().setVisibility(View.VISIBLE);
        vToolbar.getLogoView().setAlpha(0.0f);
        // 特定设备形态下隐藏侧边按钮
        if(sideView.currentDeviceInfo.getResponsiveState()== 256 ||
                sideView.currentDeviceInfo.getResponsiveState()== 64||
                sideView.currentDeviceInfo.getResponsiveState()== 128
        ){
            // For responsive states 256, 64 and 128 the button and logo are hidden and the
            // maximum-dimension content inset is applied instead.
            sideView.getSideBtn().setVisibility(View.GONE);
            applyExpandedInsets();
            vToolbar.getLogoView().setVisibility(View.GONE);
        }
    }
}
