package app.melbelia;

import app.RecordSdkGlobal;
import app.ui.CornerRadiusUtils;

/** Gives the corner radius of the card buttons in the settings, following the system fillet. */
public final class CardCornerRadius {
    private static final CardCornerRadius INSTANCE = new CardCornerRadius();

    private CardCornerRadius() {
    }

    public static CardCornerRadius getInstance() {
        return INSTANCE;
    }

    public float getCornerRadius() {
        return CornerRadiusUtils.getFilletRadius(RecordSdkGlobal.getInstance().getContext());
    }
}
