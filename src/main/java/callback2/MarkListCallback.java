package callback2;

import com.vivo.recordbase.core.bean.MarkItem;

/**
 * 监听列表中标记项的删除或更新事件的回调接口。
 */
public interface MarkListCallback {

    /**
     * 当列表中的标记被删除时调用。
     *
     * @param position 被删除标记在列表中的索引位置。
     */
    void onMarkRemoved(int position);

    /**
     * 当列表中的标记被更新时调用。
     *
     * @param position 被更新标记在列表中的索引位置。
     * @param updatedMark 已修改的 {@link MarkItem} 对象，包含更新后的数据。
     */
    void onMarkUpdated(int position, MarkItem updatedMark);
}
