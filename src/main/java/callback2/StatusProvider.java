package callback2;

/**
 * 提供状态查询和管理的接口。
 * 此接口定义了检查任务是否就绪、失败或取消的方法，以及状态级别的设置与获取。
 */
public interface StatusProvider {

    /**
     * 检查任务是否处于准备状态。
     *
     * @return 如果任务已准备就绪则返回 true，否则返回 false
     */
    boolean isSplitMode();

    /**
     * 检查任务是否失败。
     *
     * @return 如果任务失败则返回 true，否则返回 false
     */
    boolean isDetailExpanded();

    /**
     * 检查任务是否被取消。
     *
     * @return 如果任务被取消则返回 true，否则返回 false
     */
    boolean isDetailPage();

    /**
     * 将任务的状态级别设置为指定值。
     *
     * @param level 状态级别的新值
     */
    void setFocusType(int level);

    /**
     * 检索任务的当前状态级别。
     *
     * @return 任务的当前状态级别
     */
    int getFocusType();
}
