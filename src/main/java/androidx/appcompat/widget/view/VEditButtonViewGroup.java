/*
 * Hosts one VEditLayoutButton inside a toolbar frame layout and passes text, icon, color, size and
 * loading requests to it. Most delegating methods dereference the child without a null check, so
 * they rely on createChildView having built it. The child's layout parameters follow this group's
 * own size. In UI modes 1 and 2 they also take start and end margins from a toolbar padding
 * rectangle that is read once and cached. Group and button visibility depend on whether an icon
 * resource resolves and whether the text is empty, and the loading methods switch the button
 * between text and an animated drawable.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VEditLayoutButton;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;

public class VEditButtonViewGroup extends VToolbarFrameLayoutMergVCheckBox<VEditLayoutButton> {
    //缓存的子View边距，左->start，右->end
    private Rect originPaddingRect = null;

    @Override
    public VEditLayoutButton createChildView() {
        // The child is built with the edit button style attribute and the owning toolbar, then
        // added at wrap-content size, centered vertically.
        mChildView = new VEditLayoutButton(mContext, null, R.attr.vToolBarEditButtonStyle, 0, mVToolbar);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mChildView, layoutParams);
        return mChildView;
    }

    public VEditButtonViewGroup(Context context, VToolbar vToolbar) {
        super(context, vToolbar, R.attr.vToolBarEditButtonStyle, 0);
    }

    /**
     * 按钮
     * 以动画方式设置文字，结束loading
     */
    public void finishButtonLoading(CharSequence text) {
        mChildView.setTextByAnim(text);
    }

    /**
     * 获取按钮文案
     *
     */
    public CharSequence getButtonText() {
        return mChildView.getText();
    }

    @Override
    public FrameLayout.LayoutParams getChildViewLayoutPrams(View childView) {
        // Width and height are copied from this group's own layout params, so getLayoutParams must
        // be non-null here. The child is centered on both axes.
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams.width,
                layoutParams.height);
        params.gravity = Gravity.CENTER;
        //UI模式1、2时设置左右Margin
        if (mViewGroupUIMode == 1) {
            final Rect curChildPaddingRect = getCurChildPaddingRelative();
            params.setMarginStart(curChildPaddingRect.left);
            params.setMarginEnd(curChildPaddingRect.right);
        } else if (mViewGroupUIMode == 2) {
            final Rect curChildPaddingRect = getCurChildPaddingRelative();
            params.setMarginStart(curChildPaddingRect.left);
            params.setMarginEnd(curChildPaddingRect.right);
        }
        return params;
    }

    /**
     * 获取当前容器的边距Px，首次获取后缓存
     *
     * @return {@code Rect}, 左->start, 右->end
     */
    public Rect getCurChildPaddingRelative() {
        // The toolbar padding is read only once. Later calls return this same Rect instance, so a
        // caller that changes it changes the value used by every later layout.
        if (originPaddingRect != null) {
            return originPaddingRect;
        }
        originPaddingRect = new Rect(VToolbarUtils.romMergeMenuView_PaddingPx_edit(mVToolbar));
        return originPaddingRect;
    }

    /**
     * 获取左右间距的总和
     */
    public int getCurChildPaddingStartEndCount() {
        // For example, a cached start of 16px and end of 12px gives 28.
        final Rect curChildPaddingRect = getCurChildPaddingRelative();
        return curChildPaddingRect.left + curChildPaddingRect.right;
    }

    /**
     * 获取编辑态ViewGroup的UI模式
     */
    public @MenuViewUIMode
    int getEditBtnViewUIMode() {
        return mChildView.getCurMenuViewUIMode();
    }

    /**
     * 按钮
     * 获取按钮图标
     *
     */
    public Drawable getImageDrawable() {
        // Returns null rather than failing when the child has not been created.
        return mChildView == null ? null : mChildView.getImageDrawable();
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft();
    }

    /**
     * 按钮
     * 按钮是否正在加载
     *
     */
    public boolean isButtonLoading() {
        return mChildView.isDrawableAnimationRunning();
    }

    /**
     * 按钮
     * 恢复按钮loading动画
     *
     */
    public void restartButtonLoading() {
        mChildView.restartDrawableAnimationRunning();
    }

    /**
     * 给按钮设置图标（根据当前系统版本确定图标），图标资源无效时隐藏
     * 按钮
     *
     * @param drawabled
     */
    public void setBtnIcon(@DrawableRes int drawabled) {
        // The requested id is mapped through the toolbar's ROM version. If the mapped id is not a
        // usable resource, both the group and the button become GONE, which removes the whole slot
        // from layout.
        int resourceId = VToolBarDefaultIcon.getInternalResource(drawabled, mContext, mVToolbar.getRomVersion(), drawabled);
        //更新按钮visibility
        VViewUtils.setVisibility(this, VResUtils.isAvailableResId(resourceId) ? VISIBLE : GONE);
        VViewUtils.setVisibility(mChildView, VResUtils.isAvailableResId(resourceId) ? VISIBLE : GONE);
        // The resolved id is applied, and visibility also depends on the resolved id.
        mChildView.setImageDrawable(resourceId);
    }

    public void setButtonAppearance(@StyleRes int appearanceResId) {
        mChildView.setButtonAppearance(appearanceResId);
    }

    /**
     * 按钮
     * 设置按钮背景
     *
     */
    public void setButtonBackground(@DrawableRes int resid) {
        mChildView.setButtonBackground(resid);
    }

    /**
     * 按钮
     * 设置按钮图标颜色
     *
     */
    public void setButtonIconColor(ColorStateList color) {
        mChildView.setButtonIconColor(color);
    }

    /**
     * 设置按钮loading图标宽度
     *
     * @param pxWidth
     */
    public void setButtonLoadingDrawableWidth(int pxWidth) {
        mChildView.setImageDrawableWidth(pxWidth);
    }

    /**
     * 设置ChildView的样式，宽度，高度，和偏移量
     *
     * @param bgnId                  背景id
     * @param widthDp                设置的宽度
     * @param heightDp               设置的高度
     * @param startOffsetDp          start 偏移量
     * @param endOffsetDp            end 偏移量
     */
    public void setButtonStyle(@DrawableRes int bgnId, int widthDp, int heightDp, int startOffsetDp, int endOffsetDp) {
        mChildView.setButtonBackground(bgnId);
        mChildView.setGravity(Gravity.CENTER);
        // Gravity is centered and padding cleared so the content sits in the middle of the sized
        // background.
        mChildView.setPaddingRelative(0, 0, 0, 0);

        //设置宽度。最小宽度不能大于目标宽度
        if (widthDp > -1) {
            VViewUtils.setMinimumWidth(mChildView, Math.min(mChildView.getMinimumWidth(), VPixelUtils.dp2Px(widthDp)));
            mChildView.setWidth(VPixelUtils.dp2Px(widthDp));
        }
        //设置高度。最小高度不能大于目标高度
        if (heightDp > -1) {
            VViewUtils.setMinimumHeight(mChildView, Math.min(mChildView.getMinimumHeight(), VPixelUtils.dp2Px(heightDp)));
            mChildView.setHeight(VPixelUtils.dp2Px(heightDp));
        }
        //start 偏移
        if (startOffsetDp > -1) {
            setPaddingRelative(0, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            mChildView.setTranslationX(VPixelUtils.dp2Px(startOffsetDp));
        }
        //end 偏移
        if (endOffsetDp > -1) {
            setPaddingRelative(getPaddingStart(), getPaddingTop(), 0, getPaddingBottom());
            mChildView.setTranslationX(-VPixelUtils.dp2Px(endOffsetDp));
        }
    }

    /**
     * 按钮
     * 设置按钮文字（文字为空时隐藏按钮），isShowIcon是否显示当前图标
     *
     */
    public void setButtonText(CharSequence text, boolean isShowIcon) {
        // Only the button is hidden for empty text, and the group keeps its own visibility.
        VViewUtils.setVisibility(mChildView, VStringUtils.isEmpty(String.valueOf(text)) ? GONE : VISIBLE);
        mChildView.setButtonText(text, isShowIcon);
    }

    /**
     * 按钮
     * 设置按钮文字颜色
     *
     */
    public void setButtonTextColor(ColorStateList colorStateList, boolean isFillStyle) {
        mChildView.setButtonTextColor(colorStateList, isFillStyle);
    }

    public void setChildViewMaxWidth(int maxWidthPx) {
        // Also returns early while the child is null, because instanceof is false for null.
        if (!(mChildView instanceof VEditLayoutButton)) {
            return;
        }
        final VEditLayoutButton rightButtonLayout = (VEditLayoutButton) mChildView;
        VViewUtils.setMaxWidth(rightButtonLayout, maxWidthPx);
    }

    /**
     * 当前布局的UI模式
     *
     * @param curMenuViewUIMode
     */
    public void setCurMenuViewUIMode(@MenuViewUIMode int curMenuViewUIMode) {
        mChildView.setCurMenuViewUIMode(curMenuViewUIMode);
    }

    /**
     * 编辑态按钮 设置跑马灯个数
     *
     * @param editBtnMarqueeCount
     */
    public void setEditButtonMarqueeCount(int editBtnMarqueeCount) {
        mChildView.setEditButtonMarqueeCount(editBtnMarqueeCount);
    }

    public void setFontLimitedLevel(int fontLimitedLevel) {
        if (mChildView == null) {
            return;
        }
        mChildView.setFontLimitedLevel(fontLimitedLevel);
    }

    /**
     * 设置右侧按钮loading图标高度
     *
     * @param pxHeight
     */
    public void setRightButtonLoadingDrawableHeight(int pxHeight) {
        mChildView.setImageDrawableHeight(pxHeight);
    }

    /**
     * 按钮
     * 开始按钮loading状态（文字隐藏，显示loading图标）
     *
     * @param loadingDrawable 与当前图标相同时重新播放当前图标
     */
    public void startRightButtonLoading(Drawable loadingDrawable) {
        // The loading flag is set before any drawable change, and drawables are compared by
        // reference. The same non-null drawable clears the text, keeps the icon and restarts its
        // animation. A null drawable that matches the current one stops here. A different drawable
        // is swapped in with an animation.
        mChildView.setIsStartLoading(true);
        if (mChildView.getImageDrawable() == loadingDrawable) {
            if (loadingDrawable == null) {
                return;
            } else {
                mChildView.setButtonText("", true);
                restartButtonLoading();
            }
        } else {
            //重新设置了按钮loading
            mChildView.setImageDrawableByAnim(loadingDrawable);
        }
    }

    /**
     * 按钮
     * 结束按钮loading态
     *
     */
    public void stopButtonLoading() {
        mChildView.stopDrawableLoading();
    }
}
