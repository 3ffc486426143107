/*
 * Base for upload reports that carry a status code and a reason. send runs the subclass's request
 * on TaskExecutor, and applyStatus copies the status and reason into an outgoing event.
 */
package vcode.upload;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcode.visualization.VisualizationReport;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import task.TaskExecutor;

/**
 * 可视化上报基类，携带状态与原因
 */
public abstract class BaseUploadReport extends VisualizationReport {
    /**
     * Until the setters run, status is 0 and reason is null, so an event built without them
     * reports status "0".
     */
    private int status;
    private String reason;

    public void send() {
        // doRequest runs through TaskExecutor rather than on the caller's thread; the finish
        // callback does nothing.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseUploadReport.this.doRequest();
            }
        }, new TaskExecutor.TaskCallback() {
            @Override
            public void onFinish() {
            }
        });
    }

    public void setStatus(int status) {
        this.status = status;
    }

    protected void applyStatus(PostEventDataDto.PostEvent postEvent) {
        if (postEvent != null) {
            postEvent.setStatus(String.valueOf(status));
            postEvent.setReason(reason);
        }
    }

    @Override
    protected void closeQuietly(AutoCloseable closeable) {
        IoUtil.closeQuietly(closeable);
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean isLogSensitiveTestMode() {
        return TestUtil.isLogSensitiveTestMode();
    }
}
