package callback2;

import java.util.List;

import callbacks2.ListCallback;

/**
 * 提供与录音列表相关交互的回调机制。
 * 该接口允许客户端响应记录选择和删除操作。
 */
public interface RecordListCallback extends ListCallback {

    /**
     * 在录音选择发生变化时调用。
     *
     * @param selectedIds 当前选定记录的 ID 列表。
     */
    void onSelectionChanged(List<Long> selectedIds);

    /**
     * 当录音被删除时调用。
     *
     * @param id 已删除录音的 ID。
     */
    void onItemDeleted(long id);
}
