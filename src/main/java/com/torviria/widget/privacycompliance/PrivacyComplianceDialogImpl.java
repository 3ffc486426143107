/*
 * Concrete dialog type returned by the builder's build(). It adds nothing to the parent and only
 * gives the builder a type to construct.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class PrivacyComplianceDialogImpl extends PrivacyComplianceDialog {

    /**
     * Forwards every argument unchanged, so the parent constructor builds the whole inner dialog
     * here.
     */
    protected PrivacyComplianceDialogImpl(@NonNull Context context, int themeResId, Object icon, CharSequence messageText, CharSequence stateText, CharSequence extraText, View operationView, ArrayList<String> options, CharSequence positiveText, CharSequence negativeText, int defaultColor, PrivacyComplianceListener listener, int checkedIndex, boolean forceNewLayout, boolean alwaysApplyColor) {
        super(context, themeResId, icon, messageText, stateText, extraText, operationView, options, positiveText, negativeText, defaultColor, listener, checkedIndex, forceNewLayout, alwaysApplyColor);
    }
}
