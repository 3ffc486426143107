package app.audio2;

import java.util.List;

/**
 * Implementations run on a worker thread and may return null, which reaches the callback
 * unchanged.
 */
public interface ListSupplier<T> {
    /**
     * 执行数据加载逻辑（同步执行在子线程）
     * @return 加载到的数据集合，可能为 null
     */
    List<T> load();
}
