/*
 * Shows a ContainerNode tree as child views placed by percentages of this view's own size.
 * updateCompose or a display change swaps or rebuilds the tree. resetCompose clears the children,
 * releases the old node and calls requestCompose. requestCompose creates the node's views if
 * needed, has the node flatten itself into LayoutNodes and adds each one. onMeasure sizes every
 * child from its width and height percentages minus margins, and onLayout places it at its x and y
 * percentages plus margins. Compress nodes are attached beside a sibling found by id and
 * registered in that sibling's compose params.
 */
package com.vivo.rxui.view.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util2.VLogUtils2;
import com.vivo.rxui.view.base.BaseView;
import com.vivo.rxui.view.compose.impl.AtomLayoutParams;

import java.util.ArrayList;

import app.compose.api.ContainerNode;
import app.compose.api.LayoutNode;
import app.compose.impl.ComposeNode;
import app.compose.impl.ComposePlaceholder;
import app.compose.impl.LayoutInfo;

public class ComposeView extends BaseView {
    private final String TAG = "ComposeView";

    /**
     * Current node tree; null means nothing is composed and the compose calls return early.
     */
    private ContainerNode iCompose;


    public ComposeView(Context context) {
        this(context, null);
    }

    public ComposeView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    public ComposeView(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet, defStyleRes);
    }

    /**
     * Throws for a null node or view; the add goes through the overridden addView, so the node's
     * params must be AtomLayoutParams.
     */
    private void addAtomView(LayoutNode layoutNode) {
        if (layoutNode == null || layoutNode.getView() == null) {
            throw new IllegalArgumentException("ComposeView only accept AtomView as child view");
        }
        VLogUtils2.debug(TAG, "addAtomView v : " + layoutNode.getView() + " , param : " + layoutNode.getLayoutParams());
        addView(layoutNode.getView(), layoutNode.getLayoutParams());
    }

    private void init(Context context, AttributeSet attributeSet) {
        VLogUtils2.debug(TAG, "init");
        // Presetting the info here means the first onAttachedToWindow update with equal rotation,
        // state and type is treated as unchanged and does not rebuild.
        mDeviceInfo = getDeviceInfo(getContext());

    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        init(context, attrs);
    }

    @Override
    public void onDisplayUpdate() {
        super.onDisplayUpdate();
        // Rebuilds from scratch with the same tree: children are removed, the node is released,
        // then requestCompose recreates its views if the node reports it is no longer initialised.
        resetCompose(iCompose);
    }

    private void layoutAtomViewChildren(int w, int h) {
        int count = getChildCount();
        StringBuffer info = new StringBuffer("layoutAtomViewChildren");
        info.append(", w = ").append(w);
        info.append(", h = ").append(h);
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v != null) {
                int measuredWidth = v.getMeasuredWidth();
                int measuredHeight = v.getMeasuredHeight();
                // The cast is safe only because addView rejects any other params type.
                AtomLayoutParams atomLayoutParams = (AtomLayoutParams) v.getLayoutParams();
                // Example: w = 1000, x percent 0.25 and left margin 16 give left = 266, and right
                // adds the measured width to that.
                int left = (int) (w * atomLayoutParams.getComposeParams().getXPercent()) + atomLayoutParams.leftMargin;
                int right = left + measuredWidth;
                int top = (int) (h * atomLayoutParams.getComposeParams().getYPercent()) + atomLayoutParams.topMargin;
                int bottom = top + measuredHeight;
                info.append(" | child = ").append(v);
                info.append(" , l = ").append(left);
                info.append(" , t = ").append(top);
                info.append(" , r = ").append(right);
                info.append(" , b = ").append(bottom);
                v.layout(left, top, right, bottom);
            }
        }
        VLogUtils2.debug(TAG, info.toString());
        info.setLength(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only width and height matter, because children are placed relative to this view and not
        // its parent.
        layoutAtomViewChildren(r - l, b - t);
    }

    private void measureAtomViewChildren(int widthMeasureSpec, int heightMeasureSpec, int selfWidth, int selfHeight) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            AtomLayoutParams atomLayoutParams = (AtomLayoutParams) v.getLayoutParams();
            // Overwrites the stored width on every pass. Example: selfWidth 1000, width percent
            // 0.5, margins 16 and 16 give 468. A result of -1 or -2 would be read by
            // getChildMeasureSpec as MATCH_PARENT or WRAP_CONTENT.
            atomLayoutParams.width = (int) (selfWidth * atomLayoutParams.getComposeParams().getWidthPercent()) - atomLayoutParams.leftMargin - atomLayoutParams.rightMargin;
            atomLayoutParams.height = (int) (selfHeight * atomLayoutParams.getComposeParams().getHeightPercent()) - atomLayoutParams.topMargin - atomLayoutParams.bottomMargin;
            v.measure(getChildMeasureSpec(widthMeasureSpec, 0, atomLayoutParams.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, atomLayoutParams.height)
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is ignored and padding is not subtracted: the view always takes the spec
        // sizes as its own size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureAtomViewChildren(widthMeasureSpec, heightMeasureSpec, widthSize, heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    public void updateCompose(ContainerNode iCompose) {
        // A different tree (including null) triggers a full reset and releases the old one. The
        // same tree only re-runs requestCompose without removing children; addView first detaches
        // any view already here, so it is moved rather than added twice.
        if (this.iCompose != iCompose) {
            resetCompose(iCompose);
        } else {
            VLogUtils2.debug(TAG, "update from :" + this.iCompose + " , to : " + iCompose);
            requestCompose();
        }
    }

    private void requestCompose() {
        if (iCompose == null) {
            return;
        }
        // Views are created once per node until a release makes isInit false again.
        if (!iCompose.isInit()) {
            iCompose.createView(getContext(), this, mDeviceInfo);
        }
        ArrayList<LayoutNode> children = new ArrayList<>();
        LayoutInfo layoutInfo = new LayoutInfo(0, 1, 1, 1f, 1f, 0f, 0f);
        // The root layout info is handed to the tree, which appends the nodes to show into the
        // empty list.
        iCompose.layoutChildren(children, layoutInfo);
        // An empty result adds nothing and requests no layout; it is only logged.
        if (children.size() > 0) {
            for (LayoutNode layoutNode : children) {
                addAtomView(layoutNode);
            }
            requestLayout();
        } else {
            VLogUtils2.debug(TAG, "update iAtomViews error !  iCompose :" + iCompose);
        }
    }

    private void resetCompose(ContainerNode iCompose) {
        VLogUtils2.debug(TAG, "reset from :" + this.iCompose + " , to : " + iCompose);
        // The old node's views are detached before it is released. The field is reassigned before
        // requestCompose because that method reads it.
        removeAllViews();
        if (this.iCompose != null) {
            this.iCompose.onRelease();
        }
        this.iCompose = iCompose;
        requestCompose();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // A child already inside another ViewGroup is detached first, since ViewGroup.addView
        // refuses a child that still has a parent.
        if (params instanceof AtomLayoutParams) {
            if (child.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) child.getParent();
                VLogUtils2.debug(TAG, "addView Parent : " + parent + " , view : " + child);
                parent.removeView(child);
            }
            super.addView(child, params);
        } else {
            throw new IllegalArgumentException("ComposeView only accept AtomItemLayoutParams as layoutParams");
        }
    }

    public void removeAtomFloatView(ComposePlaceholder composePlaceholder) {
    }

    public void addAtomFloatView(ComposePlaceholder composePlaceholder) {

    }

    public void addAtomCompressView(ComposeNode atomCompressView) {
        if (iCompose == null || atomCompressView == null) {
            return;
        }
        LayoutNode target = null;
        // A sibling id of zero or less means no target, so the call just returns.
        if (atomCompressView.getSiblingViewId() > 0) {
            target = iCompose.getChild(atomCompressView.getSiblingViewId());
        }
        if (target == null || target.getLayoutParams() == null) {
            VLogUtils2.debug(TAG, "addAtomCompressView not find target :" + atomCompressView);
            return;
        }
        AtomLayoutParams atomLayoutParams = target.getLayoutParams();
        // The first call binds the node to its target and adds its view. Later calls only re-apply
        // weights, and a new layout is requested only when updateWeights returns true.
        if (!atomCompressView.isBound()) {
            atomCompressView.bindAtom(target, atomLayoutParams.getComposeParams());
            atomLayoutParams.getComposeParams().addNode(atomCompressView);
            VLogUtils2.debug(TAG, "addAtomCompressView atomCompressView :" + atomCompressView + " , target : " + atomLayoutParams.getComposeParams());
            addAtomView(atomCompressView.getAtom());
        } else {
            if (atomCompressView.updateWeights(atomLayoutParams.getComposeParams())) {
                requestLayout();
            }
        }
    }

    public void removeAtomCompressView(ComposeNode atomCompressView) {
        if (iCompose == null || atomCompressView == null) {
            return;
        }
        LayoutNode target = null;
        if (atomCompressView.getSiblingViewId() > 0) {
            target = iCompose.getChild(atomCompressView.getSiblingViewId());
        }
        if (target == null || target.getLayoutParams() == null) {
            VLogUtils2.debug(TAG, "removeAtomCompressView not find target :" + atomCompressView);
            return;
        }
        // Nothing happens unless the target's params actually held this node.
        if (target.getLayoutParams().getComposeParams().removeNode(atomCompressView)) {
            VLogUtils2.debug(TAG, "removeAtomCompressView atomCompressView :" + atomCompressView);
            // The atom is read before reset() so the posted task keeps the node that was attached.
            LayoutNode atom = atomCompressView.getAtom();
            atomCompressView.reset();
            // The view is removed on a later main-thread pass, not during this call.
            // removeAtomView throws inside that task if the atom or its view is null.
            post(new Runnable() {
                @Override
                public void run() {
                    removeAtomView(atom);
                    if (atom != null && atom.getView() != null) {
                        atom.getView().setTag(null);
                    }
                }
            });
        }
    }

    /**
     * Same precondition as addAtomView: a null node or a node without a view throws instead of
     * being ignored.
     */
    private void removeAtomView(LayoutNode layoutNode) {
        if (layoutNode == null || layoutNode.getView() == null) {
            throw new IllegalArgumentException("ComposeView only accept AtomView as child view");
        }
        VLogUtils2.debug(TAG, "removeAtomView v : " + layoutNode.getView() + " , param : " + layoutNode.getLayoutParams());
        removeView(layoutNode.getView());
    }
}
