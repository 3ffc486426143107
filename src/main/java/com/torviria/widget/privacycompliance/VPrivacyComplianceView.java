package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The privacy consent page shown in a layout: the base view with its default page layout.
 */
public class VPrivacyComplianceView extends VBasePrivacyComplianceView {

    public VPrivacyComplianceView(Context context) {
        super(context);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
