package com.vivo.tipshelper.statistics;

import java.io.Serializable;

import analytics.AbsFabButtonHelper;

/**
 * Holds an identifier helper for statistics; support is always true once constructed, since the
 * only constructor sets it.
 */
public class VCodeConfig implements Serializable {

    private boolean vCodeSupport;
    private AbsFabButtonHelper vCodeIdentifier;

    public VCodeConfig(AbsFabButtonHelper vCodeIdentifier) {
        vCodeSupport = true;
        this.vCodeIdentifier = vCodeIdentifier;
    }

    public AbsFabButtonHelper getVCodeIdentifier() {
        return vCodeIdentifier;
    }

    public boolean isVCodeSupport() {
        return vCodeSupport;
    }

}
