/*
 * Singleton that caches whether the system setting user_experience_improve_plan equals 1. The
 * value is read once at construction; after register(), a content observer rereads it on each
 * change. isPlanEnabled returns the cached flag without querying settings. register and unregister
 * are synchronized, and the registered flag makes repeated calls harmless.
 */
package tracker.experience;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

public final class ExperiencePlanMonitor {

    private static final String TAG = RuleUtil.genTag(ExperiencePlanMonitor.class);
    private final Context context;
    /**
     * The field is volatile because the observer writes it from the thread that delivers onChange,
     * while isPlanEnabled may read it from other threads.
     */
    private volatile boolean planEnabled;
    private final PlanSettingsObserver observer;
    private boolean registered;
    private final ContentResolver resolver;

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final ExperiencePlanMonitor INSTANCE = new ExperiencePlanMonitor();
    }

    private ExperiencePlanMonitor() {
        this.context = TrackerConfigImpl.getInstance().getContext();
        this.observer = new PlanSettingsObserver(null);
        this.resolver = context.getContentResolver();
        // This must come after context is assigned, because readPlanEnabled dereferences context.
        this.planEnabled = readPlanEnabled();
    }

    public static ExperiencePlanMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean readPlanEnabled() {
        // A missing setting falls back to 0, and only exactly 1 counts as enabled, so a stored 2
        // reads as disabled.
        return Settings.System.getInt(context.getContentResolver(),
                "user_experience_improve_plan", 0) == 1;
    }

    public boolean isPlanEnabled() {
        return planEnabled;
    }

    public synchronized void register() {
        if (!registered) {
            Uri uri = Settings.System.getUriFor("user_experience_improve_plan");
            // notifyForDescendants is false, so only this exact settings URI triggers onChange.
            context.getContentResolver().registerContentObserver(uri, false, observer);
            registered = true;
        }
    }

    public synchronized void unregister() {
        if (registered) {
            resolver.unregisterContentObserver(observer);
            registered = false;
        }
    }

    private class PlanSettingsObserver extends ContentObserver {

        private PlanSettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            planEnabled = readPlanEnabled();
            LogUtil.i(TAG, "onChange:" + planEnabled);
        }
    }
}
