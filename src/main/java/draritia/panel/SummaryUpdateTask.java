/*
 * Runnable that clears the summary panel's old pre-recommend data, loads a given list into it, and
 * then reports exposure to the RecommendPoolManager singleton.
 */
package draritia.panel;

import com.vivo.draritia.panel.PanelManager;
import com.vivo.draritia.panel.SummaryPanel;
import draritia.recommend.RecommendPoolManager;

import java.util.List;

public class SummaryUpdateTask implements Runnable {
    public final PanelManager panelManager;
    public final List summaryList;

    public SummaryUpdateTask(PanelManager panelManager, List summaryPreRequestList) {
        this.panelManager = panelManager;
        this.summaryList = summaryPreRequestList;
    }

    @Override
    public void run() {
        SummaryPanel summaryPanel = this.panelManager.summaryPanel;
        if (summaryPanel != null) {
            // Clearing comes before the update, and exposure is reported only when a panel existed
            // to show the list.
            summaryPanel.clearOldPreRecommendData();
            this.panelManager.summaryPanel.updateSummaryRecommendData(this.summaryList);
            RecommendPoolManager.getInstance().reportExposure();
        }
    }
}
