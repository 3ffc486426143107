/*
 * Serializable holder of a version number and one summary panel config; getCmdConfig returns the
 * summaryConfig panel.
 */
package com.vivo.draritia.bean;

import java.io.Serializable;

public class SummaryEntranceBean implements Serializable {

    private SummaryPanelBean summaryConfig;

    private int version;

    public SummaryPanelBean getCmdConfig() {
        return summaryConfig;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
