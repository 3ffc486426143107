/*
 * Static holder, filled by init, for the tracker, its config, a module config and the network
 * traffic source; until init runs, every getter returns null. Each init call replaces all four
 * with new objects, and the traffic source is read from ErrorReporter at that moment.
 */
package app.engine;

import android.content.Context;

import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.interf.config.IModuleConfig;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ModuleConfigManager;

import app.network.ErrorReporter;

public class TrackerRegistry {

    private static final String TAG = RuleUtil.genTag(TrackerRegistry.class);

    private static ITracker tracker;

    private static ITrackerConfig trackerConfig;

    private static IModuleConfig moduleConfig;

    private static INetworkTraffic networkTraffic;

    public static INetworkTraffic getNetworkTraffic() {
        return networkTraffic;
    }

    /**
     * The context is passed only to the TrackerConfigImpl constructor.
     */
    public static void init(Context context) {

        tracker = new TrackerImpl();
        trackerConfig = new TrackerConfigImpl(context);
        networkTraffic = ErrorReporter.getNetworkTraffic();
        moduleConfig = new ModuleConfigManager();

    }

    public static ITrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public static ITracker getTracker() {
        return tracker;
    }
}
