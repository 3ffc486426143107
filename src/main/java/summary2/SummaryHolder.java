package summary2;

import melbelia.SummaryViewRegistry;

/**
 * What the recognize service holds for the AI summary while it lives; reset when the service goes,
 * so no summary view outlives it.
 */
public class SummaryHolder {

    public void reset() {
        SummaryViewRegistry.getInstance().clearSummaryView();
    }
}
