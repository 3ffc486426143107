/*
 * Forms a tree of linear splits. A leaf wraps one ViewHook in an AtomView with a weight, and a
 * container holds child nodes with an orientation. layoutChildren walks the tree top-down and
 * divides the parent's width (horizontal) or height (any other orientation) among the children in
 * proportion to their weights. It advances the x or y offset as it goes and appends each bound
 * leaf atom to the given list. createView, isInit and onRelease pass the call on to the atom or to
 * the children. getChild finds a view id by depth-first search.
 */
package app.compose.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.rxui.view.compose.impl.AtomLayoutParams;

import app.compose.api.ContainerNode;
import app.compose.api.LayoutNode;
import app.compose.api.ViewHook;

import java.util.ArrayList;

public class LinearCompose implements ContainerNode {
    /**
     * A container never sets weight, so it counts as 1 when nested in another container. A leaf
     * keeps orientation -1.
     */
    private int weight = 1;
    private int id = -1;
    private int orientation = -1;
    private ArrayList<ContainerNode> children;
    private LayoutNode atom;
    /**
     * Receives the info this node was last laid out with, so others can read it through
     * getLayoutParams.
     */
    private AtomLayoutParams layoutParams = new AtomLayoutParams(-1, -1);

    public LinearCompose(int weight, ViewHook atom) {
        if (atom == null) {
            throw new NullPointerException("LinearCompose iAtom may not be null ! ");
        }
        this.weight = weight;
        this.atom = new AtomView(atom);
    }

    /**
     * The list itself is held, so adding to it or reweighting its entries later changes this
     * container.
     */
    public LinearCompose(int orientation, ArrayList<ContainerNode> children) {
        this.orientation = orientation;
        this.children = children;
    }

    @Override
    public View createView(Context context, View testActivity, DeviceInfo2 deviceInfo) {
        // A leaf atom is created only while it is not initialised, and a container creates only
        // children that are not yet initialised. The method always returns null, and the created
        // views stay in the atoms.
        if (atom != null) {
            if (atom.isInit() == false) {
                atom.createView(context, testActivity, deviceInfo);
            }
        } else if (children != null && children.size() > 0) {
            for (ContainerNode child : children) {
                if (child.isInit() == false) {
                    child.createView(context, testActivity, deviceInfo);
                }
            }
        }
        return null;
    }

    @Override
    public AtomLayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public LayoutNode getChild(int viewId) {
        // Ids of zero or less, including View.NO_ID, never match. The first match in child order
        // wins.
        if (viewId > 0) {
            if (atom != null && atom.getView() != null && atom.getView().getId() == viewId) {
                return atom;
            } else if (children != null && children.size() > 0) {
                for (ContainerNode container : children) {
                    //自身与自身兄弟节点比较\兼容可能有孙子节点情况
                    LayoutNode node = container.getChild(viewId);
                    if (node != null) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void layoutChildren(ArrayList<LayoutNode> nodes, LayoutInfo info) {
        // A leaf binds the same info object to its own params and to its atom, then appends the
        // atom to nodes in visiting order.
        if (atom != null) {
            layoutParams.setComposeParams(info);
            atom.bind(info);
            nodes.add(atom);
        } else {
            if (children != null && children.size() > 0) {
                layoutParams.setComposeParams(info);
                float xPercent = info.getXPercent();
                float yPercent = info.getYPercent();
                // For example, a horizontal container at x 0 with width 1.0 and children weighted
                // 250 and 750 has a sum of 1000. The first child gets width 0.25 at x 0 and the
                // second gets width 0.75 at x 0.25, while height and y pass through unchanged.
                int weightSum = getTotalWeight();
                for (ContainerNode container : children) {
                    float width = info.getWidthPercent();
                    float height = info.getHeightPercent();
                    float nextX = xPercent;
                    float nextY = yPercent;
                    if (orientation == LinearLayout.HORIZONTAL) {
                        width = info.getWidthPercent() * container.getWeight() / weightSum;
                        nextX = xPercent + width;
                    } else {
                        height = info.getHeightPercent() * container.getWeight() / weightSum;
                        nextY = yPercent + height;
                    }
                    // Each child gets a fresh LayoutInfo positioned at the offset before that
                    // offset is advanced past it.
                    container.layoutChildren(nodes, new LayoutInfo(orientation, weightSum,
                            container.getWeight(), width, height, xPercent, yPercent));
                    xPercent = nextX;
                    yPercent = nextY;
                }
            }
        }
    }

    public int getTotalWeight() {
        // A leaf reports its own weight and a container sums its direct children. A container with
        // no children falls back to its own weight.
        if (atom != null) return weight;
        if (children != null && children.size() > 0) {
            int total = 0;
            for (ContainerNode child : children) {
                total += child.getWeight();
            }
            return total;
        }
        return weight;
    }

    @Override
    public View getView() {
        if (atom != null) {
            return atom.getView();
        } else if (children != null && children.size() > 0) {
            for (ContainerNode child : children) {
                child.getView();
            }
        }
        return null;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public boolean isInit() {
        // A container with no children counts as initialised.
        if (atom != null) return atom.isInit();
        if (children != null && children.size() > 0) {
            for (ContainerNode child : children) {
                if (child.isInit() == false) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRelease() {
        if (atom != null) {
            atom.onRelease();
        } else if (children != null && children.size() > 0) {
            for (ContainerNode child : children) {
                child.onRelease();
            }
        }
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;
    }
}
