/*
 * Callback contract for positive and negative clicks and for an option's checked state changing.
 */
package com.torviria.widget.privacycompliance;

public interface PrivacyComplianceCallback {
    void onPositiveClick();

    void onNegativeClick();

    void onOptionChecked(String option, boolean checked);
}
