/*
 * Declares five optional callbacks that take a Context, a boolean or a View; every default body is
 * empty, so an implementer overrides only the ones it needs.
 */
package androidx.preference;

import android.content.Context;
import android.view.View;

public interface ITwoStateCompat {
    default void twoStateInit(Context context) {
    }

    default void resetNotWaitChange(boolean checked) {
    }

    default void switchPreferenceBindCompat(View preferenceSwitch) {
    }

    default void switchPreferenceVivoBindCompat(View switchView) {
    }

    default void syncSwitchViewCompat(View switchView) {
    }
}
