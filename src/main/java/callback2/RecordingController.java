package callback2;

import android.app.PendingIntent;

import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;

import java.util.List;

/**
 * 定义用于管理录制会话以及处理相关交互的方法。
 */
public interface RecordingController {

    /**
     * 指示是否正在录制。
     *
     * @return 如果正在录制，则返回 true；否则返回 false。
     */
    boolean isRecording();
    /**
     * 指示录制结果是否已保存。
     *
     * @param filePath 录音文件的路径。
     * @return 如果已保存，则返回 true；否则返回 false。
     */
    boolean isSaved(String filePath);
    /**
     * 检查给定项是否已标记。
     *
     * @param item 要检查的项。
     * @return 如果项目被标记，则为 true，否则为 false。
     */
    boolean isItemMarked(RecordingItem item);

    /**
     * 检查给定项是否已选中。
     *
     * @param item 要检查的项。
     * @return 如果项目被选中，则为 true，否则为 false。
     */
    boolean isItemSelected(RecordingItem item);

    /**
     * 设置录音的完整路径。
     *
     * @param path 录音文件的完整路径。
     */
    void setPath(String path);

    /**
     * 检索与录制关联的时间戳列表。
     *
     * @param fullPath 录音文件的完整路径。
     * @return 与录音关联的时间戳列表。
     */
    List<Long> getTimestamps(String fullPath);

    /**
     * 设置操作状态。
     *
     * @param status 要设置的状态。
     */
    void setStatus(int status);

    /**
     * Sets the summary text.
     */
    void setSummary(String summary);
    /**
     * Sets the title.
     */
    void setTitle(String title);
    /**
     * Sets the name.
     */
    void setName(String name);
    /**
     * 设置操作模式。
     *
     * @param mode 要设置的模式。
     */

    void setMode(int mode);


    /**
     * 处理操作状态更改。
     *
     * @param status 新状态。
     */
    void onStatusChanged(int status);

    /**
     * 处理项目列表和标题的更新。
     *
     * @param items 已更新的项目列表。
     * @param title 已更新的标题。
     */
    void updateItems(List<RecognizeItem> items, String title);

    /**
     * 处理项目展示结果。
     *
     * @param items   要显示的项目列表。
     * @param title   项目的标题。
     * @param success 指示操作是否成功。
     * @param error   摘要识别项。
     */
    void showResult(List<RecognizeItem> items, String title, boolean success,  SummaryRecognizeItem error);

    /**
     * 录制保存完成时调用。
     *
     * @param mode     模式。
     * @param path     文件路径。
     * @param duration 持续时间。
     */
    void onSaved(int mode, String path, long duration);


    /**
     * Called when a summary item is updated for the recording at path.
     */
    void onSummaryUpdated(SummaryRecognizeItem item, String path);
    /**
     * 处理录音重命名。
     *
     * @param oldName 旧录音名称。
     * @param newName 新录音名称。
     */
    void onRename(String oldName, String newName);

    /**
     * 处理进度信息。
     *
     * @param action  操作。
     * @param message 附加数值。
     * @param title   标题。
     * @param status  状态。
     */
    void onProgressInfo(int action, long message, String title, String status);


    /**
     * 处理错误。
     *
     * @param errorMessage 错误消息。
     */
    void onError(String errorMessage);

    /**
     * 处理录音播放。
     *
     * @param path 录音的路径。
     */
    void onPlay(String path);


    /**
     * 清除全部。
     */
    void clearAll();

    /**
     * 处理录音删除。
     *
     * @param path 录音已删除的路径。
     */
    void onDelete(String path);

    /**
     * 处理录音标志更改。
     *
     * @param oldPath  录音路径。
     * @param flagPath 新的标志状态。
     */
    void onFlagChanged(String oldPath, boolean flagPath);

    /**
     * 处理录音共享。
     */
    void onShare();

    /**
     * 获取内容 PendingIntent。
     *
     * @return 内容 PendingIntent。
     */
    PendingIntent getContentIntent();

    /**
     * 获取删除 PendingIntent。
     *
     * @return 删除操作的 PendingIntent。
     */
    PendingIntent getDeleteIntent();
}
