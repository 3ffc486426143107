package callback2;

import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;

/**
 * 提供进度更新的回调机制。
 *
 * 该接口通过关联的 {@link VProgressBar} 和 {@link TextView} 组件通知进度更新。
 */
public interface ProgressCallback {

    /**
     * 当进度发生变化时触发。
     *
     * @param progressBar 表示进度条的 VProgressBar 对象。
     * @param textView    表示进度文本的 TextView 对象。
     */
    void onProgressUpdate(VProgressBar progressBar, TextView textView);
}
