/*
 * A ContentObserver built with a null Handler that adds nothing to its base.
 */
package app.slide;

import android.database.ContentObserver;

class SettingsObserver extends ContentObserver {

    protected SettingsObserver() {
        super(null);
    }
}
