/*
 * Process-wide singleton that tracks which app is in the foreground and forwards changes to one
 * ForegroundListener. initProcessObserver first registers vivoProcessObserver through a reflected
 * extended method on the activity manager service. If any step of that throws, it falls back to
 * registering a ForegroundProcessObserver through ActivityManagerNative. Both observers write
 * foregroundPackage and call foregroundListener, and destroyProcessObserver unregisters whichever
 * path isVivoObserver records. getForegroundPackage separately queries the focused task by
 * reflection, picking the API by Android version.
 */
package com.vivo.recordbase.core.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.IProcessObserver;
import android.app.IVivoProcessObserver;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class ProcessObserverUtils {
    // 用于获取PID ， 获取 FocusedRootTaskInfo 这是用来获取栈信息的，区分Android版本执行对应逻辑
    String foregroundPackage;
    /**
     * The context passed to the first getInstance call; later calls with another context reuse
     * this one.
     */
    Context context;
    private static volatile ProcessObserverUtils instance;
    /**
     * Set only after a registration call returns, so repeat calls to initProcessObserver return
     * early.
     */
    private boolean hasInit = false;
    /**
     * Service object from ActivityManager.getService, used for the extended registration and as
     * the non-null gate in getProcessName.
     */
    private Object activityManager = null;
    /**
     * Records which registration succeeded, so destroyProcessObserver unregisters through the
     * matching method and receiver.
     */
    private boolean isVivoObserver = false;

    private ProcessObserverUtils(Context context) {
        this.context = context;
    }

    public static ProcessObserverUtils getInstance(Context context) {
        // Lazy creation without locking; the first caller's context is kept for the life of the
        // process.
        if (instance == null) {
            instance = new ProcessObserverUtils(context);
        }
        return instance;
    }

    /**
     * Only index 2 is read in this class, by the tablet check in vivoProcessObserver, so
     * reordering the array changes which package that check matches.
     */
    private static final String[] packageNames = {
            "com.tencent.mobileqq",
            "com.tencent.mm",
            "com.tencent.wework",
            "com.alibaba.android.rimet", //钉钉
            "com.tencent.tim",
            "com.ss.android.lark", //飞书
            "com.tencent.wemeet.app",//腾讯会议
            "com.huawei.CloudLink", //华为云会议,
            "three_app_other_app",
    };

    /**
     * Reflected members are cached after the first lookup and cleared in destroyProcessObserver,
     * so the next init looks them up again.
     */
    private Method getDefaultMethod;
    private Method registerProcessObserverMethod;
    private Method getServiceMethod;
    private Method registerVivoProcessObserverMethod;
    private Method unregisterVivoProcessObserverMethod;
    private Field rootTaskTopActivityField;
    private Field stackTopActivityField;

    /**
     * Default activity manager from ActivityManagerNative, set only on the fallback path.
     */
    private Object activityManagerNative;
    private Method unregisterProcessObserverMethod;
    private final IProcessObserver processObserver = new ForegroundProcessObserver(this);

    /**
     * Observer for the extended registration; it handles only foreground-activity changes, and the
     * other callbacks are empty.
     */
    private final IVivoProcessObserver vivoProcessObserver = new IVivoProcessObserver.ProcessObserverStub() {

        @Override
        public void onProcessDied(int pid, int uid, String packageName, String processName) {
        }

        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, String packageName, String processName, ComponentName cpn) {
            Logger.debugTagged("SR/ProcessObserverUtils", "mVivoProcessObserver onForegroundActivitiesChanged pid=" + pid
                    + ",uid=" + uid + ",foregroundActivities=" + foregroundActivities + ",packageName=" + packageName + ",processName=" + processName + ",cpn.getPackageName=" + cpn.getPackageName());
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // Every non-empty package updates foregroundPackage before the filter below runs, even
            // when the listener is then skipped.
            foregroundPackage = packageName;
            // On tablets, a callback for the third packageNames entry whose process name equals
            // its package name is not passed to the listener. Other processes of that package, and
            // all other packages, still reach it.
            boolean weworkCurrentForegroundActivities = packageName.equals(packageNames[2])//WeWork
                    && DeviceUtils3.isTablet()
                    && !TextUtils.isEmpty(processName) && TextUtils.equals(packageName, processName);
            Logger.debugTagged("SR/ProcessObserverUtils", "mVivoProcessObserver weworkCurrentForegroundActivities " + weworkCurrentForegroundActivities);
            if (weworkCurrentForegroundActivities) {
                return;
            }
            Logger.debugTagged("SR/ProcessObserverUtils", "mVivoProcessObserver onForegroundActivitiesChanged " + foregroundPackage);
            if (foregroundListener != null) {
                foregroundListener.onForegroundChanged(foregroundActivities, packageName);
            }
        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int change, String packageName, String processName) {
        }

        @Override
        public void onProcessCreated(int pid, int uid, String sourcePkg, String callingPackge) {
        }
    };

    @SuppressLint("DiscouragedPrivateApi")
    public void destroyProcessObserver() {
        Logger.debugTagged("SR/ProcessObserverUtils", "destroyProcessObserver mHasInit=" + hasInit);
        Logger.debugTagged("SR/ProcessObserverUtils", "destroyProcessObserver mActivityManager=" + activityManager);
        Logger.debugTagged("SR/ProcessObserverUtils", "destroyProcessObserver mActivityManagerNative=" + activityManagerNative);
        // Clearing hasInit lets a later initProcessObserver register again.
        if (hasInit && (activityManager != null || activityManagerNative != null)) {
            hasInit = false;
        }
        Logger.debugTagged("SR/ProcessObserverUtils", "destroyProcessObserver isVivoObserver=" + isVivoObserver);
        // The branch follows isVivoObserver, so only the registered observer is removed;
        // isVivoObserver itself is left as it was.
        if (isVivoObserver) {
            if (activityManager != null) {
                try {
                    if (unregisterVivoProcessObserverMethod == null) {
                        unregisterVivoProcessObserverMethod = Class.forName("android.app.IActivityManager").getDeclaredMethod("unregisterVivoProcessObserver", IVivoProcessObserver.class);
                    }
                    unregisterVivoProcessObserverMethod.setAccessible(true);
                    unregisterVivoProcessObserverMethod.invoke(this.activityManager, new Object[]{vivoProcessObserver});
                    Logger.debugTagged("SR/ProcessObserverUtils", " unregister vivoProcessObserver ");
                } catch (Exception e) {
                    Logger.logErrorWithThrowable("SR/ProcessObserverUtils", " unregister vivoProcessObserver failed", e);
                } finally {
                    // Cached reflection is dropped whether or not unregistering succeeded, so the
                    // next init performs fresh lookups.
                    getServiceMethod = null;
                    registerVivoProcessObserverMethod = null;
                    unregisterVivoProcessObserverMethod = null;

                }
            }
        } else if (activityManagerNative != null) {
            try {
                if (this.unregisterProcessObserverMethod == null) {
                    this.unregisterProcessObserverMethod = Class.forName("android.app.IActivityManager").getDeclaredMethod("unregisterProcessObserver", IProcessObserver.class);
                }
                this.unregisterProcessObserverMethod.setAccessible(true);
                this.unregisterProcessObserverMethod.invoke(this.activityManagerNative, this.processObserver);
            } catch (Exception e) {
                Logger.logErrorWithThrowable("SR/ProcessObserverUtils", "destroyProcessObserver", e);
            } finally {
                getDefaultMethod = null;
                registerProcessObserverMethod = null;
                unregisterProcessObserverMethod = null;
            }
        }
    }

    public Object fetchFocusedRootTaskInfo(Object mActivityManager) {
        try {
            Class classAm = Class.forName("android.app.IActivityManager");
            // Looked up on every call rather than cached. Any failure, including the method not
            // existing on this platform version, is logged and yields null.
            Method getFocusedRootTaskInternel = classAm.getDeclaredMethod("getFocusedRootTaskInfo");
            if (getFocusedRootTaskInternel != null) {
                return getFocusedRootTaskInternel.invoke(mActivityManager);
            }
        } catch (Exception e) {
            Logger.warn("SR/ProcessObserverUtils", "getFocusedRootTaskInfo exception e=" + e);
        }
        return null;
    }

    public Object fetchFocusedStackInfo(Object mActivityManager) {
        try {
            Class classAm = Class.forName("android.app.IActivityManager");
            Method getVisibleTasksMethod = classAm.getDeclaredMethod("getFocusedStackInfo");
            if (getVisibleTasksMethod != null) {
                return getVisibleTasksMethod.invoke(mActivityManager);
            }
        } catch (Exception e) {
            Logger.warn("SR/ProcessObserverUtils",
                    "getFocusedStackInfo exception e=" + e);
        }
        return null;
    }

    public String getProcessName(int pid) {
        // Returns null until initProcessObserver has obtained the service from getService. The
        // lookup itself is a linear pid match over the public running-process list.
        if (this.activityManager == null) return null;

        List<ActivityManager.RunningAppProcessInfo> mRunningAppsProcess = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (mRunningAppsProcess == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : mRunningAppsProcess) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public ComponentName getRootTaskTopActivity(Object mActivityManager) {
        try {
            if (rootTaskTopActivityField == null) {
                // Uses getField, so topActivity must be public; the Field is cached after the
                // first success.
                rootTaskTopActivityField = Class.forName("android.app.ActivityTaskManager$RootTaskInfo").getField("topActivity");
                if (rootTaskTopActivityField != null) {
                    rootTaskTopActivityField.setAccessible(true);
                }
            }
            if (rootTaskTopActivityField != null) {
                // The argument is the task-info object from fetchFocusedRootTaskInfo despite its
                // name; a null or non-ComponentName value yields null.
                if (rootTaskTopActivityField.get(mActivityManager) instanceof ComponentName) {
                    return (ComponentName) rootTaskTopActivityField.get(mActivityManager);
                }
            }
        } catch (Exception e) {
            Logger.warn("SR/ProcessObserverUtils",
                    "getRootTaskTopActivity exception e=" + e);
        }
        return null;
    }

    public ComponentName getStackTopActivity(Object mActivityManager) {
        try {
            if (stackTopActivityField == null) {
                // getDeclaredField together with setAccessible also reaches a non-public field,
                // unlike the root-task lookup.
                stackTopActivityField = Class.forName("android.app.ActivityManager$StackInfo").getDeclaredField("topActivity");
                if (stackTopActivityField != null) {
                    stackTopActivityField.setAccessible(true);
                }
            }
            if (stackTopActivityField != null) {
                if (stackTopActivityField.get(mActivityManager) instanceof ComponentName) {
                    return (ComponentName) stackTopActivityField.get(mActivityManager);
                }
            }
        } catch (Exception e) {
            Logger.warn("SR/ProcessObserverUtils", "getStackTopActivity exception e=" + e);
        }
        return null;
    }

    public String getForegroundPackage() {
        ComponentName componentName = null;
        // From Android 12 (S) the focused root task API is used, and before that the focused stack
        // API. Each returns an info object whose topActivity carries the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Object taskInfo = fetchFocusedRootTaskInfo(ReflectUtils.getIActivityManager(context));
            if (taskInfo != null) {
                componentName = getRootTaskTopActivity(taskInfo);
            }
        } else {
            Object info = fetchFocusedStackInfo(ReflectUtils.getIActivityManager(context));
            if (info != null) {
                componentName = getStackTopActivity(info);
            }
        }
        // An empty string, not null, is returned when any reflective step fails or no task is
        // focused.
        String pkg = "";
        if (componentName != null) {
            pkg = componentName.getPackageName();
        }
        Logger.debugTagged("SR/ProcessObserverUtils", "get pkg =" + pkg);
        return pkg;
    }

    @SuppressLint("DiscouragedPrivateApi")
    public void initProcessObserver() {
        Logger.debugTagged("SR/ProcessObserverUtils", "initProcessObserver " + hasInit);
        // Repeat calls are ignored until destroyProcessObserver clears hasInit.
        if (hasInit) {
            return;
        }
        try {
            if (getServiceMethod == null) {
                getServiceMethod = Class.forName("android.app.ActivityManager").getMethod("getService");
            }
            getServiceMethod.setAccessible(true);
            // getService is static, so it is invoked with a null receiver.
            this.activityManager = getServiceMethod.invoke(null);
            if (registerVivoProcessObserverMethod == null) {
                Class[] params = new Class[3];
                params[0] = IVivoProcessObserver.class;
                params[1] = Integer.TYPE;
                params[2] = String[].class;
                registerVivoProcessObserverMethod = IActivityManager.class.getDeclaredMethod("registerVivoProcessObserverWithPkg", params);
            }
            Logger.debugTagged("SR/ProcessObserverUtils", "initProcessObserver mRegisterVivoProcessObserverMethod=" + this.activityManager);
            registerVivoProcessObserverMethod.setAccessible(true);
            registerVivoProcessObserverMethod.invoke(this.activityManager, vivoProcessObserver, 1, null);
            Logger.debugTagged("SR/ProcessObserverUtils", " register vivoProcessObserver ");
            // If any step above throws, isVivoObserver stays false and the catch tries the legacy
            // path; hasInit is set only after the invoke returns.
            isVivoObserver = true;
            hasInit = true;
        } catch (Exception e) {
            isVivoObserver = false;
            Logger.logError("SR/ProcessObserverUtils", "Register vivoProcessObserver failed e=" + e);
            try {
                if (this.getDefaultMethod == null) {
                    this.getDefaultMethod = Class.forName("android.app.ActivityManagerNative").getMethod("getDefault");
                }
                this.getDefaultMethod.setAccessible(true);
                // The fallback gets its own service object and stores it apart from
                // activityManager, so destroyProcessObserver can tell which receiver to unregister
                // from.
                this.activityManagerNative = this.getDefaultMethod.invoke(null);
                if (this.registerProcessObserverMethod == null) {
                    Class[] params = new Class[1];
                    params[0] = IProcessObserver.class;
                    this.registerProcessObserverMethod = IActivityManager.class.getDeclaredMethod("registerProcessObserver", params);
                }
                this.registerProcessObserverMethod.setAccessible(true);
                this.registerProcessObserverMethod.invoke(this.activityManagerNative, this.processObserver);
                // If the fallback also fails, hasInit stays false, so a later call retries both
                // paths from the start.
                hasInit = true;
            } catch (Exception e1) {
                Logger.logError("SR/ProcessObserverUtils", "initProcessObserver e=" + e);
            }
        }
    }

    public void setForegroundListener(ForegroundListener listener) {
        // Replaces any previous listener; only one is held at a time.
        this.foregroundListener = listener;
        // 注册监听时重新校验一次焦点，相机已在前台则立即通知
        String currentPkg = getForegroundPackage();
        // Only this one package triggers an immediate callback; any other app already in front is
        // reported only by later observer events.
        if ("com.android.camera".equals(currentPkg) && foregroundListener != null) {
            foregroundListener.onForegroundChanged(true, "com.android.camera");
        }
    }

    /**
     * Empty IProcessObserver implementation, so ForegroundProcessObserver overrides only the
     * callback it needs. Being an inner class, each instance is bound to a ProcessObserverUtils.
     */
    class ProcessObserverStub extends IProcessObserver.Stub {

        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {

        }

        @Override
        public void onProcessStarted(int pid, int processUid, int packageUid, String packageName, String processName) {

        }

        @Override
        public void onProcessDied(int pid, int uid) {

        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {

        }
    }

    /**
     * Single listener shared by both observers and setForegroundListener. While it is null no one
     * is notified, but foregroundPackage is still updated.
     */
    ForegroundListener foregroundListener = null;

    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground, String pkgName);
    }
}
