// Stand-in for the configuration core of the maker's vcode event-tracking SDK (com.vivo.vcodeimpl),
// which can't be had: it keeps the application context and the module the app hands to TrackerConfig.
package com.vivo.vcodeimpl;

import android.content.Context;

public final class TrackerConfigImpl {
    private static final TrackerConfigImpl INSTANCE = new TrackerConfigImpl();

    private volatile Context context;
    private volatile String moduleId;

    private TrackerConfigImpl() {
    }

    public static TrackerConfigImpl getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
