/*
 * Holds one cell's layout box as percentages (x, y, width, height), together with the orientation,
 * weight and weight sum of the split that produced it. It can also hold a list of ComposeNode
 * entries, and the most recently added entry becomes owner. While an owner is set, the percent
 * getters return that owner's sibling layout instead of the stored values. removeNode falls back
 * to the last remaining entry, or to the stored values once the list is empty.
 */
package app.compose.impl;

import java.util.ArrayList;

/**
 * 上级 <pre>{@link ContainerNode}</pre> 提供的信息
 * <p><br>布局容器 {@code LinearLayout} 展示排列方向</p>
 */
public class LayoutInfo {
    /**
     * 绑定视图的 id，用于 {@link #toString()} 输出
     */
    private int id = -1;
    /**
     * 布局排列方向
     */
    private int orientation = 0;
    /**
     * 拆分成基权重计算
     */
    private int weightSum = 0;
    /**
     * 拆分成基权重计算
     */
    private int weight = 0;
    private float widthPercent = 0;
    private float heightPercent = 0;
    private float xPercent = 0;
    private float yPercent = 0;
    /**
     * owner is always the last element of nodes, or null when nodes is empty.
     */
    private ComposeNode owner;
    private ArrayList<ComposeNode> nodes = new ArrayList<>();

    public LayoutInfo(int orientation, int sum, int weight, float widthPercent,
                      float heightPercent, float xPercent, float yPercent) {
        this.orientation = orientation;
        this.weightSum = sum;
        this.weight = weight;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        this.xPercent = xPercent;
        this.yPercent = yPercent;
    }

    /**
     * A null source leaves every field at its default. id, owner and nodes are never copied, so a
     * copy starts with no owner.
     */
    public LayoutInfo(LayoutInfo layoutInfo) {
        if (layoutInfo != null) {
            this.orientation = layoutInfo.orientation;
            this.weightSum = layoutInfo.weightSum;
            this.weight = layoutInfo.weight;
            this.widthPercent = layoutInfo.widthPercent;
            this.heightPercent = layoutInfo.heightPercent;
            this.xPercent = layoutInfo.xPercent;
            this.yPercent = layoutInfo.yPercent;
        }
    }

    public void addNode(ComposeNode node) {
        // Duplicates (by equals) are ignored and do not change owner.
        if (!nodes.contains(node)) {
            nodes.add(node);
            owner = node;
        }
    }

    public float getHeightPercent() {
        // The owner's sibling info may itself have an owner, so the lookup can chain through
        // several nodes.
        return owner == null ? heightPercent : owner.getLayoutInfo().getHeightPercent();
    }

    public float getWidthPercent() {
        return owner == null ? widthPercent : owner.getLayoutInfo().getWidthPercent();
    }

    public float getXPercent() {
        return owner == null ? xPercent : owner.getLayoutInfo().getXPercent();
    }

    public float getYPercent() {
        return owner == null ? yPercent : owner.getLayoutInfo().getYPercent();
    }

    public boolean removeNode(ComposeNode node) {
        if (nodes.contains(node)) {
            nodes.remove(node);
            if (nodes.size() > 0) {
                owner = nodes.get(nodes.size() - 1);
            } else {
                owner = null;
            }
            return true;
        }
        return false;
    }

    public void setId(int id) {
        this.id = id;
    }


    @Override
    public String toString() {
        // Prints the raw stored fields, not the owner-delegated getters. It adds the id only when
        // positive and the node list only when non-empty.
        StringBuffer buffer = new StringBuffer("{");
        buffer.append("hash=").append(hashCode());
        if (id > 0) {
            buffer.append(", id=").append(id);
        }
        buffer.append(", orientation=").append(orientation);
        buffer.append(", weightSum=").append(weightSum);
        buffer.append(", weight=").append(weight);
        buffer.append(", wP=").append(widthPercent);
        buffer.append(", hP=").append(heightPercent);
        buffer.append(", xP=").append(xPercent);
        buffer.append(", yP=").append(yPercent);
        if (nodes.size() > 0) {
            buffer.append(", cs=").append(nodes);
        }
        buffer.append('}');
        String s = buffer.toString();
        buffer.setLength(0);
        return s;
    }
}
