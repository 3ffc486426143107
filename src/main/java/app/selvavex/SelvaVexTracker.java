/*
 * Reports page exposure, app launch and app exit events automatically by watching activity
 * lifecycle callbacks, which init registers once. Resume stores a start time under the activity's
 * class name and may send an exposure at resume; pause may send one with a duration, and the page
 * config's timing flag picks which. Started and stopped keep a count of started activities: the
 * launch event goes out on the step from 0 to 1, and the exit event on the step from 1 to 0. All
 * sending runs as tasks on TrackerExecutor and requires an event config marked auto in
 * EventConfigManager.
 */
package app.selvavex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.PublicEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.config.EventConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import draritia.panel.TrackerExecutor;

public class SelvaVexTracker {
    private static final String TAG = RuleUtil.genTag(SelvaVexTracker.class);
    private static final SelvaVexTracker INSTANCE = new SelvaVexTracker();
    /**
     * Count of started but not yet stopped activities; only its 0 and 1 transitions trigger
     * events.
     */
    private final AtomicInteger activeCount = new AtomicInteger();
    /**
     * Resume times keyed by full class name; concurrent because the main thread writes entries
     * while executor tasks remove them.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    /**
     * Guarded by the synchronized init, so the callbacks are registered at most once.
     */
    private boolean registered;
    /**
     * Static and overwritten by every init call; tasks read it when they run, so it stays null
     * until init has been called.
     */
    private static String moduleId;
    /**
     * Local class name of the last resumed activity, read by executor tasks at run time rather
     * than captured.
     */
    private String currentPage;

    private SelvaVexTracker() {
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            LogUtil.d(TAG, " resume : " + activity.getLocalClassName());
            // The resume task reads currentPage when it runs, so if another activity resumes
            // first, the report names the later page; the pause task captures its name instead.
            currentPage = activity.getLocalClassName();
            startTimes.put(activity.getClass().getName(), System.currentTimeMillis());
            TrackerExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String eventId = CommonEventUtil.getExposureEventId(moduleId);
                    ModuleConfig.PageConfig pageConfig = getPageConfig(currentPage, eventId);
                    if (pageConfig == null) {
                        return;
                    }
                    // Flag "1" sends the exposure at pause, so resume skips; pause skips on "0".
                    // Any other value lets both resume and pause report.
                    if ("1".equals(pageConfig.a())) {
                        LogUtil.d(TAG, " exposure is after , can not excute ");
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    Tracker.onPublicEvent(new PublicEvent(moduleId, eventId, params));
                }
            });
        }

        @Override
        public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPreStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPostStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPrePaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            String pageName = activity.getLocalClassName();
            String pageKey = activity.getClass().getName();

            LogUtil.d(TAG, " pause : " + pageName);
            TrackerExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String eventId = CommonEventUtil.getExposureEventId(moduleId);
                    ModuleConfig.PageConfig pageConfig = getPageConfig(pageName, eventId);
                    if (pageConfig == null) {
                        return;
                    }
                    if ("0".equals(pageConfig.a())) {
                        LogUtil.d(TAG, " exposure is before , can not excute ");
                        return;
                    }
                    // Removing the entry means a duration is reported once per resume. If the task
                    // returns before this step, the entry stays until the next resume of that
                    // class overwrites it.
                    Object startTime = startTimes.remove(pageKey);
                    Long time = null;
                    // A missing entry gives null, which also fails the instanceof test, so both
                    // cases end in the no-start-time branch.
                    if (startTime != null && startTime instanceof Long) {
                        time = (Long) startTime;
                    }
                    if (time == null) {
                        LogUtil.d(TAG, " exposure have not start time , can not excute ");
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("page", pageName);
                    // Duration is measured when the task runs, not at pause: a resume stored at
                    // 1000 and a task at 4500 give "3500".
                    params.put("duration", String.valueOf(System.currentTimeMillis() - time));
                    Tracker.onPublicEvent(new PublicEvent(moduleId, eventId, params));
                }
            });
        }

        @Override
        public void onActivityPostPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPreResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPostResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPreStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPostStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityPreDestroyed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPostDestroyed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            String pageName = activity.getLocalClassName();
            LogUtil.d(TAG, " start : " + pageName + " and count = " + activeCount.get());
            // getAndIncrement returns the old count: A starts (0 to 1, launch), B starts (1 to 2),
            // A stops (2 to 1), B stops (1 to 0, exit).
            if (activeCount.getAndIncrement() == 0) {
                TrackerExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String eventId;
                        // The first-launch event id replaces the normal launch id when SystemUtil
                        // reports a first launch for this module.
                        if (SystemUtil.isFirstLaunch(moduleId)) {
                            eventId = CommonEventUtil.getPubFirstLaunchEventId(moduleId);
                        } else {
                            eventId = CommonEventUtil.getLaunchEventId(moduleId);
                        }
                        if (isEventAuto(eventId)) {
                            Map<String, String> params = new HashMap<>();
                            PublicEvent event = new PublicEvent(moduleId, eventId, params);
                            // currentPage is read when the task runs; as start comes before
                            // resume, it may still hold the previous page, or null on the first
                            // launch.
                            params.put("page", currentPage);
                            Tracker.onPublicEvent(event);
                        }
                    }
                });
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            LogUtil.d(TAG, " stop : " + activity.getLocalClassName() + " and count = " + activeCount.get());
            // Only the stop that brings the count to zero queues the exit event.
            if (activeCount.decrementAndGet() == 0) {
                TrackerExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String eventId = CommonEventUtil.getExitEventId(moduleId);
                        if (isEventAuto(eventId)) {
                            Map<String, String> params = new HashMap<>();
                            PublicEvent event = new PublicEvent(moduleId, eventId, params);
                            params.put("page", currentPage);
                            Tracker.onPublicEvent(event);
                        }
                    }
                });
            }
        }
    };

    /**
     * Returns null when tracking is off, the event has no config, the config is not auto, its page
     * list is null or empty, or no entry's b() equals pageName; the first matching entry wins.
     */
    private ModuleConfig.PageConfig getPageConfig(String pageName, String eventId) {
        if (!TrackerConfig.isTrackerEnabled()) {
            return null;
        }
        ModuleConfig.EventConfig eventConfig = EventConfigManager.getInstance().getEventConfig(moduleId, eventId);
        if (eventConfig == null) {
            return null;
        }
        if (!"1".equals(eventConfig.a())) {
            LogUtil.w(TAG, " eventConfig is not auto , eventId = " + eventId);
            return null;
        }
        List<ModuleConfig.PageConfig> pageConfigs = eventConfig.j();
        if (pageConfigs == null || pageConfigs.size() == 0) {
            LogUtil.w(TAG, " pageConfigs is null , eventId = " + eventId);
            return null;
        }
        for (ModuleConfig.PageConfig pageConfig : pageConfigs) {
            if (pageName.equals(pageConfig.b())) {
                return pageConfig;
            }
        }
        LogUtil.w(TAG, " pageConfigs is not exit , eventId = " + eventId);
        return null;
    }

    /**
     * Unlike getPageConfig, does not check TrackerConfig.isTrackerEnabled(); it only requires a
     * config whose a() is "1".
     */
    private boolean isEventAuto(String eventId) {
        ModuleConfig.EventConfig eventConfig = EventConfigManager.getInstance().getEventConfig(moduleId, eventId);
        if (eventConfig == null) {
            return false;
        }
        boolean auto = "1".equals(eventConfig.a());
        if (!auto) {
            LogUtil.w(TAG, " eventConfig is not auto , eventId = " + eventId);
        }
        return auto;
    }

    public static SelvaVexTracker getInstance() {
        return INSTANCE;
    }

    /**
     * moduleId is updated on every call, while registration happens once; a null app skips it and
     * leaves registered false, so a later call can still register.
     */
    public synchronized void init(@NonNull Application app, String moduleId) {
        SelvaVexTracker.moduleId = moduleId;
        if (!registered && app != null) {
            LogUtil.i(TAG, "start activity observer");
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            registered = true;
        }
    }

    /**
     * Unsynchronised read: null before any activity has resumed, and possibly behind an update
     * made on another thread.
     */
    public String getCurrentPage() {
        return currentPage;
    }
}
