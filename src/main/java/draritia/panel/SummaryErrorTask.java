/*
 * Runnable that shows the summary panel's error view for the error code captured at construction.
 */
package draritia.panel;

import com.vivo.draritia.panel.PanelManager;
import com.vivo.draritia.panel.SummaryPanel;

public class SummaryErrorTask implements Runnable {
    public final PanelManager panelManager;
    public final int errorCode;

    public SummaryErrorTask(PanelManager panelManager, int errorCode) {
        this.panelManager = panelManager;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Reads the panel when run and does nothing if it is null by then.
        SummaryPanel summaryPanel = this.panelManager.summaryPanel;
        if (summaryPanel != null) {
            summaryPanel.showErrorView(this.errorCode);
        }
    }
}
