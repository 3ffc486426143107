/*
 * Holds an identifier passed in at construction together with a support flag; the constructor sets
 * the flag to true and nothing shown here changes it.
 */
package com.vivo.tipshelper.statistics;

import java.io.Serializable;

import analytics.VCodeIdentifier;

public class VCodeConfig implements Serializable {

    private boolean vCodeSupport;
    private VCodeIdentifier vCodeIdentifier;

    public VCodeConfig(VCodeIdentifier vCodeIdentifier) {
        vCodeSupport = true;
        this.vCodeIdentifier = vCodeIdentifier;
    }

    public VCodeIdentifier getVCodeIdentifier() {
        return vCodeIdentifier;
    }

    public boolean isVCodeSupport() {
        return vCodeSupport;
    }

}
