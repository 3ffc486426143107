/*
 * Places one view beside a sibling view in a two-cell linear split and keeps their weights in
 * step. bindAtom builds a LinearCompose root once. One cell wraps the given provider and the other
 * returns this node's view, with weights of weight*1000 and the remainder of 1000. The orientation
 * value sets their order and direction, then bindAtom creates the views and lays them out from the
 * given info. getAtom and getLayoutInfo search the root by view id, so they return null until
 * bindAtom has run. updateWeights reapplies the weight later, and reset drops the tree so bindAtom
 * can build it again.
 */
package app.compose.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo2;

import app.compose.api.ContainerNode;
import app.compose.api.LayoutNode;
import app.compose.api.ViewHook;

import java.util.ArrayList;

/**
 * 单个{@link ContainerNode} 外层容器节点
 * view 包含占比原始布局信息
 * <ul>
 *  <li> {@link #rootCompose} 负责填充对应布局内容</li>
 *  <li>{@link #children} 为{@link #rootCompose} 子视图的占比布局</li>
 *  <li>{@link #viewId} 为{@link #rootCompose} 内部的视图{@link #view}</li>
 *  <li>{@link #siblingViewId}：为{@link #children} 自身外部视图兄弟视图</li>
 *  </ul>
 */
public class ComposeNode {
    //本组件创建的根布局容器
    /**
     * 根节点容器
     */
    private ContainerNode rootCompose;
    /**
     * 自身包裹子视图
     */
    private ArrayList<ContainerNode> children = new ArrayList<>();
    /**
     * 实现{@link ViewHook}接口的{@link #view}所在容器内子视图
     */
    private int viewId;
    /**
     * 目标兄弟视图
     */
    private int siblingViewId;
    /**
     * 实现{@link ViewHook}接口的视图
     */
    private View view;
    /**
     * view的占比
     */
    private float weight;
    /**
     * view 的布局方向
     */
    private int orientation;

    /**
     * @param view          实现{@link ViewHook}接口的视图
     * @param siblingViewId 目标兄弟视图 id
     * @param weight        view的占比
     * @param orientation   view 的布局方向
     */
    public ComposeNode(View view, int siblingViewId, float weight, int orientation) {
        this.view = view;
        this.siblingViewId = siblingViewId;
        this.weight = weight;
        this.orientation = orientation;
    }

    /**
     * 获取{@link #siblingViewId} 自身外部视图兄弟视图
     *
     * @return 小于等于 0 时为无效 id
     */
    public int getSiblingViewId() {
        return siblingViewId;
    }

    /**
     * 获取兄弟视图的布局信息
     *
     * @return 未找到对应节点时为 null
     */
    public LayoutInfo getLayoutInfo() {
        // The sibling is searched for by id anywhere under the root. LinearCompose.getChild
        // rejects ids that are zero or less, so an unset sibling id gives null here.
        if (rootCompose != null) {
            LayoutNode targetNode = rootCompose.getChild(siblingViewId);
            if (targetNode != null) {
                return targetNode.getLayoutParams().composeParams;
            }
        }
        return null;
    }

    /**
     * 获取子视图
     */
    public View getView() {
        return view;
    }

    /**
     * 获取原子实例容器  时机为 {@link #bindAtom(LayoutNode, LayoutInfo)} 后调用
     */
    public LayoutNode getAtom() {
        // viewId is set in bindAtom only when the view is non-null. Until then it is 0, which
        // getChild never matches.
        return rootCompose != null ? rootCompose.getChild(viewId) : null;
    }

    /**
     * 绑定一个切面接口 {@link ViewHook} 视图容器
     */
    public void bindAtom(LayoutNode provider, LayoutInfo info) {
        // The tree is built only once. Later calls do nothing until reset clears rootCompose.
        if (rootCompose == null) {
            AtomView atomView = new AtomView(provider);
            // This cell serves this node's own view, so getChild(viewId) and updateWeights can
            // find it by id.
            AtomView extraAtomView = new AtomView(new ViewHook() {
                @Override
                public View createView(Context context, View testActivity,
                                       DeviceInfo2 compressFeatureManager) {
                    return view;
                }
            });
            if (getView() != null) {
                // A view with no id is given a fixed resource id so it can be matched by id in the
                // tree.
                if (view.getId() == View.NO_ID) {
                    view.setId(R.id.tag_atom_compress_view_id);
                }
                viewId = view.getId();
            }
            // Weights are scaled to integers out of 1000 and truncated. For example, weight 0.25
            // gives 250 for this node's view and 750 for the provider cell.
            int dynamicWeights = (int) (weight * 1000);
            // Cases 0 and 1 put this node's view first. Case 2 and any other value put the
            // provider cell first. Case 0 and the default stack the cells vertically, while cases
            // 1 and 2 place them side by side.
            switch (orientation) {
                case 0:
                    children.add(new LinearCompose(dynamicWeights, extraAtomView));
                    children.add(new LinearCompose(1000 - dynamicWeights, atomView));
                    rootCompose = new LinearCompose(LinearLayout.VERTICAL, children);
                    break;
                case 1:
                    children.add(new LinearCompose(dynamicWeights, extraAtomView));
                    children.add(new LinearCompose(1000 - dynamicWeights, atomView));
                    rootCompose = new LinearCompose(LinearLayout.HORIZONTAL, children);
                    break;
                case 2:
                    children.add(new LinearCompose(1000 - dynamicWeights, atomView));
                    children.add(new LinearCompose(dynamicWeights, extraAtomView));
                    rootCompose = new LinearCompose(LinearLayout.HORIZONTAL, children);
                    break;
                default:
                    children.add(new LinearCompose(1000 - dynamicWeights, atomView));
                    children.add(new LinearCompose(dynamicWeights, extraAtomView));
                    rootCompose = new LinearCompose(LinearLayout.VERTICAL, children);
                    break;
            }

            // Each hook here receives null for all three arguments, because no context or device
            // info is available at this point.
            rootCompose.createView(null, null, null);
            // The root stores a copy, not the caller's info. The copy keeps only orientation,
            // weights and percents, and drops id, owner and nodes.
            rootCompose.layoutChildren(new ArrayList<>(), new LayoutInfo(info));
        }
    }

    /**
     * 判断 是否已经绑定过 {@link ComposeNode} 容器
     */
    public boolean isBound() {
        return rootCompose != null;
    }

    /**
     * 清空集合
     */
    public void reset() {
        // Only references are dropped. The cells are not released here, and viewId keeps its
        // value.
        rootCompose = null;
        children.clear();
    }

    /**
     * 动态更新布局权重信息 {@link #weight}
     */
    public boolean updateWeights(LayoutInfo info) {
        // Returns false before bindAtom has run, or while any cell's view is not yet created.
        if (rootCompose == null || !rootCompose.isInit()) {
            return false;
        }
        int intWeight = (int) (weight * 1000);
        int totalWeight = 0;
        // Only direct children are checked. The cell whose view has viewId gets the new weight,
        // and its old weight is kept for comparison. The cell whose view has siblingViewId gets
        // the rest of 1000.
        for (ContainerNode node : children) {
            if (node.getView() != null && node.getView().getId() == viewId) {
                totalWeight = node.getWeight();
                node.setWeight(intWeight);
            } else {
                if (node.getView() != null && node.getView().getId() == siblingViewId) {
                    node.setWeight(1000 - intWeight);
                }
            }
        }
        // Layout runs again only when the weight changed. For example, an old weight of 250 and a
        // new weight of 0.4 give 400 and 600, a new layout, and a return value of true.
        if (totalWeight != intWeight) {
            rootCompose.layoutChildren(new ArrayList<>(), new LayoutInfo(info));
            return true;
        }
        return false;
    }
}
