package app.melbelia;

import app.RecordSdkGlobal;
import app.ui.CornerRadiusUtils;

/** Gives the corner radius of the card buttons in the settings, following the system fillet. */
public final class AbsFabButtonHelper {
    private static final AbsFabButtonHelper INSTANCE = new AbsFabButtonHelper();

    private AbsFabButtonHelper() {
    }

    public static AbsFabButtonHelper getInstance() {
        return INSTANCE;
    }

    public float getCornerRadius() {
        return CornerRadiusUtils.getFilletRadius(RecordSdkGlobal.getInstance().getContext());
    }
}
