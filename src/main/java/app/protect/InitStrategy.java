/*
 * Base for one step of SDK start-up; init returns a status where zero means success, and
 * subclasses set initialized once they have finished.
 */
package app.protect;

import android.app.Application;

public abstract class InitStrategy {
    protected volatile boolean initialized;

    public abstract int init(boolean isSpsProcess, Application context);

    public boolean isInitialized() {
        return initialized;
    }

    public abstract boolean shouldSkip();
}
