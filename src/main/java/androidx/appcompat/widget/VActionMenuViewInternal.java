/*
 * Horizontal toolbar menu strip that builds menu items or wraps custom views as VMenuItemImpl,
 * inserts their views sorted by order, forwards clicks to one OnMenuItemClickListener and animates
 * items in or out. addCustomView and creatMenuItem both insert through addMenuViewByOrder and
 * route clicks to onClick, which maps the clicked view back to its item. startMenuAnimation
 * measures the item's view and defers to a posted runnable when the width is not yet known.
 * startMenuAnimationInternal then fades and scales the item while sliding the items from
 * VToolbarUtils.getLeftMenuList by that width.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.MenuViewAnimationMode;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;
import com.torviria.widget.toolbar.listener.onMenuAnimationListener;

import java.util.List;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "VActionMenuViewInternal";
    // Single receiver for item clicks; while null, clicks are dropped in onClick.
    private OnMenuItemClickListener mOnMenuItemClickListener;
    // Passed to every item created here when the item is initialised.
    private final VToolbarInternal mVToolbarInternal;
    // Read on every child draw to decide whether that child is invalidated again.
    private final VToolbar mVToolbar;

    // Code-only constructor: passes no attribute set and -1 for both default style arguments, then
    // assigns the fixed container id.
    public VActionMenuViewInternal(Context context, VToolbar vToolbar, VToolbarInternal containerViewWrapper) {
        this(context, null, -1, -1, vToolbar, containerViewWrapper);
        setId(R.id.torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,VToolbar vToolbar, VToolbarInternal containerViewWrapper) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mVToolbarInternal = containerViewWrapper;
        this.mVToolbar = vToolbar;
        init();
        VViewUtils.setClipChildrenClipToPadding(this,false);
    }

    // Scans children from last to first and inserts just after the last child whose item order is
    // less than or equal to order, so items with equal orders keep their insertion order; children
    // without an item are skipped. Example: with orders 1, 3, 5 and new order 4, index 2 (order 5)
    // fails, index 1 (order 3) matches, and insert becomes 2, giving 1, 3, 4, 5. With no match or
    // no children, the view goes to index 0.
    private void addMenuViewByOrder(View view, int order, LayoutParams layoutParams) {
        int insert = 0;
        for (int i = getChildCount();i>=0;i--) {
            // When i reaches 0 this asks for index -1, which yields null and ends the scan.
            View tempView = getChildAt(i-1);
            if (tempView == null){
                break;
            }
            VMenuItemImpl vMenuItemImpl = VToolbarUtils.getMenuItemImpl(tempView);
            if (vMenuItemImpl != null && vMenuItemImpl.getOrder()<=order){
                insert = i;
                break;
            }
        }
        addView(view,insert,layoutParams);
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    // Only mode 1 animates; any other mode, or an item without a view, reports an end with a null
    // animator straight away, so listeners must accept null.
    private void startMenuAnimationInternal(VMenuItemImpl vMenuItem, boolean isAddView
            , @MenuViewAnimationMode int animationType, int[] widthHeight, onMenuAnimationListener listener) {
        final View view = vMenuItem.getMenuViewMergeActionView();
        if (view == null) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        if (animationType != 1) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        // Only the width is used. When adding, the items from getLeftMenuList start shifted right
        // by it and slide back to 0; when removing, they slide from 0 to that width.
        int width = widthHeight[0];
        float[] translation;
        if (isAddView) {
            translation = new float[]{width, 0f};
        } else {
            translation = new float[]{0f, width};
        }
        float[] align;
        if (isAddView) {
            // The item's own alpha and scale go from 0 to 1 when adding and from 1 to 0 when
            // removing.
            align = new float[]{0f, 1f};
        } else {
            align = new float[]{1f, 0f};
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", align);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", align);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", align);
        AnimatorSet animatorSet = new AnimatorSet();
        // Duration and curve are set on the set, so every animator in it shares the 300 ms timing,
        // including the sliding ones added below.
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        animatorSet.playTogether(alpha, scaleY, scaleX);
        List<VMenuItemImpl> menuItemArrayList = VToolbarUtils.getLeftMenuList(this, vMenuItem);
        for (VMenuItemImpl menuItem : menuItemArrayList) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(menuItem.getMenuViewMergeActionView(), "translationX", translation);
            animatorSet.playTogether(animator);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
                if (listener != null) {
                    listener.onAnimationStart(animator);
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // Resets translationX of the slid items to 0 before notifying, so they rest at
                // their layout positions even after a removal slide to the full width.
                for (int i = 0; i < menuItemArrayList.size(); i++) {
                    VMenuItemImpl vmenuItemImpl = VCollectionUtils.getItem(menuItemArrayList,i);
                    if (vmenuItemImpl == null){
                        continue;
                    }
                    View view =vmenuItemImpl.getMenuViewMergeActionView();
                    if (view != null) {
                        VViewUtils.setTranslationX(view, 0f);
                    }
                }
                if (listener != null) {
                    listener.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
                if (listener != null) {
                    listener.onAnimationCancel(animator);
                }
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
                if (listener != null) {
                    listener.onAnimationRepeat(animator);
                }
            }
        });
        animatorSet.start();
    }

    // Wraps an arbitrary view as a menu item with UI mode -1 and full height; the given view
    // itself, not a wrapper, becomes the child.
    public VMenuItemImpl addCustomView(int groupId, int order, View view) {
        VMenuItemImpl vMenuItemImpl = new VMenuItemImpl(getContext());
        vMenuItemImpl.initActionView(groupId, order,view,null, mVToolbarInternal);
        vMenuItemImpl.setGravity(Gravity.CENTER);
        vMenuItemImpl.setMenuViewUIMode(-1);
        // A click listener already on the view takes precedence; otherwise clicks route through
        // onClick to the menu listener.
        if (!view.hasOnClickListeners()) {
            vMenuItemImpl.setOnClickListener(this);
        }
        VViewUtils.setClickAnimByTouchListener(view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addMenuViewByOrder(view,order, layoutParams);
        return vMenuItemImpl;
    }

    // Creates a titled menu item in the given UI mode, always routes its clicks through onClick,
    // and inserts its menu view at wrap-content size according to order.
    public VMenuItemImpl creatMenuItem(int groupId, int order, CharSequence title, @MenuViewUIMode int mode) {
        VMenuItemImpl vMenuItemImpl = new VMenuItemImpl(getContext());
        vMenuItemImpl.initVMenuView(groupId, order,title,mVToolbarInternal);
        vMenuItemImpl.setGravity(Gravity.CENTER);
        vMenuItemImpl.setMenuViewUIMode(mode);
        vMenuItemImpl.setOnClickListener(this);
        // In domestic style every item except id 3873 gets the touch click animation
        if (VRomVersionUtils.isDomesticStyle(getContext()) && vMenuItemImpl.getItemId() != 3873) {
            VViewUtils.setClickAnimByTouchListener(vMenuItemImpl.getVMenuView());
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addMenuViewByOrder(vMenuItemImpl.getVMenuView(),order, layoutParams);
        return vMenuItemImpl;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // While the toolbar flag is set, every drawn child is invalidated again, so children keep
        // redrawing on each frame.
        if (mVToolbar.isDrawableChildInvalidate()) {
            child.invalidate();
        }
        return result;
    }

    // Only children that are VMenuItemView receive the colors; other child types are left as they
    // are.
    public void loadVToolbarColorFromAttrs(TypedArray a, boolean isMenuNeedToSetColor) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VMenuItemView vMenuItemView) {
                vMenuItemView.loadVToolbarColorFromAttrs(a, isMenuNeedToSetColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Resolves the item from the clicked view; clicks on a view with no item, or with no
        // listener set, do nothing, and the listener's return value is ignored.
        VMenuItemImpl vMenuItemImpl = VToolbarUtils.getMenuItemImpl(v);
        if (mOnMenuItemClickListener != null && vMenuItemImpl != null) {
            mOnMenuItemClickListener.onMenuItemClick(vMenuItemImpl);
        }
    }

    // Returns false when no child has that id; otherwise removes the view at once, with no
    // animation.
    public boolean removeMenuItem(int id) {
        View childMenu = VToolbarUtils.getMenuItemView(this, id);
        if (childMenu == null) {
            return false;
        }
        removeView(childMenu);
        return true;
    }

    public void setOnMenuItemClickListener(VActionMenuViewInternal.OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void startMenuAnimation(VMenuItemImpl vMenuItem, boolean isAddView, @MenuViewAnimationMode int type, onMenuAnimationListener listener) {
        final View view = vMenuItem.getMenuViewMergeActionView();
        // A missing view or mode -256 finishes immediately with a null animator, like the early
        // exits in startMenuAnimationInternal.
        if (view == null || type == -256) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        // Measures the view unconstrained first. A positive width animates now; otherwise the work
        // is posted to run later with the view's current width, which may still be 0.
        int[] viewWidthHeight = VViewUtils.getViewMeasureWidthHeight(view,0,0);
        if (viewWidthHeight[0] > 0) {
            startMenuAnimationInternal(vMenuItem, isAddView, type, viewWidthHeight, listener);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    int[] viewWidthHeight = VViewUtils.getViewWidthHeight(view);
                    startMenuAnimationInternal(vMenuItem, isAddView, type, viewWidthHeight, listener);
                }
            });
        }
    }

    // This class ignores the returned value.
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
