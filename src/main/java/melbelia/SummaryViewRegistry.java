package melbelia;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

import java.util.List;

/**
 * Holds the summary view that takes conversion results for the AI summary while a conversion
 * runs; null while no summary view is attached.
 */
public final class SummaryViewRegistry {

    /**
     * The summary side of a conversion: whether it can take results now, and the results of a
     * finished conversion (source 0 user job, 1 background job).
     */
    public interface SummaryView {
        boolean isAvailable();

        void appendResult(List<RecognizeItem> results, String filePath, int source);
    }

    private volatile SummaryView summaryView;

    private SummaryViewRegistry() {
    }

    public static SummaryViewRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public SummaryView getSummaryView() {
        return summaryView;
    }

    public void clearSummaryView() {
        summaryView = null;
    }

    private static class Holder {
        private static final SummaryViewRegistry INSTANCE = new SummaryViewRegistry();
    }
}
