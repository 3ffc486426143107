package app.compose.api;

import java.util.ArrayList;

import app.compose.impl.LayoutInfo;

/**
 * A container arranges child nodes by index and carries a weight; the default bind is empty, so
 * containers place children only through layoutChildren.
 */
public interface ContainerNode extends LayoutNode {

    /**
     * 容器默认不处理绑定
     */
    @Override
    default void bind(LayoutInfo layoutInfo) {
    }

    /**
     * 根据下标获取子节点
     *
     * @param index 子节点下标
     * @return 获取到的子节点
     */
    LayoutNode getChild(int index);

    /**
     * 重新对子节点进行布局
     *
     * @param nodes 子节点集合
     * @param containerInfo 容器信息
     */
    void layoutChildren(ArrayList<LayoutNode> nodes, LayoutInfo containerInfo);

    /**
     * 获取权重
     *
     * @return 返回权重
     */
    int getWeight();

    /**
     * 设置权重
     *
     * @param weight 权重
     */
    void setWeight(int weight);
}
