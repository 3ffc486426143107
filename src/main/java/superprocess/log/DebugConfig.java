package superprocess.log;

import app.system.SystemPropertiesHelper;

/** Whether the super-process SDK runs in debug mode, from the "persist.sys.sps.debug" property. */
public final class DebugConfig {
    private static final DebugConfig INSTANCE = new DebugConfig();

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return "true".equals(SystemPropertiesHelper.getInstance().getProperty("persist.sys.sps.debug", "false"));
    }
}
