package callback2;

import com.vivo.recordbase.core.bean.MarkItem;

/**
 * 回调接口，用于报告标记事件。
 */
public interface MarkCallback {

    /**
     * 当与特定标记进行交互时调用。
     *
     * @param mark 表示所交互标记的 {@link MarkItem} 对象。
     */
    void onMarkClick(MarkItem mark);

    /**
     * 当标记被添加或删除时调用。
     *
     * @param isAdded 指示标记是否已添加（true）或删除（false）的标志。
     */
    void onMarkChanged(boolean isAdded);
}
