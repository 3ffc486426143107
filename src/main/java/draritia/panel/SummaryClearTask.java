/*
 * Runnable that clears the summary panel's old pre-recommend data when run.
 */
package draritia.panel;

import com.vivo.draritia.panel.PanelManager;
import com.vivo.draritia.panel.SummaryPanel;

public class SummaryClearTask implements Runnable {
    public final PanelManager panelManager;

    public SummaryClearTask(PanelManager panelManager) {
        this.panelManager = panelManager;
    }

    @Override
    public void run() {
        // The panel is read at run time, so a panel gone by then is skipped.
        SummaryPanel summaryPanel = this.panelManager.summaryPanel;
        if (summaryPanel != null) {
            summaryPanel.clearOldPreRecommendData();
        }
    }
}
