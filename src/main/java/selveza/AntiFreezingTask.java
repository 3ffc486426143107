/*
 * Wraps a hidden ActivityManager.LongTask object, reached through reflection, behind acquire and
 * release calls. The static block looks up its constructor and methods once, when enabled is true.
 * Each instance then builds its own LongTask, and acquire and release invoke the cached methods on
 * it. When enabled is false, or lookup or construction failed, the methods do nothing beyond
 * logging, because reflection errors are caught rather than thrown.
 */
package selveza;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AntiFreezingTask
{
    private static final String TAG = "SR/AntiFreezingTask";
    @Nullable
    private Object mTask = null;
    private static Constructor<?> sConstructor;
    @Nullable
    private static Method sAcquireTask, sAcquireTaskTimed, sReleaseTask, sIsHeld;

    /**
     * Shared by all instances and passed as the Handler argument to each LongTask constructor
     * call.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Computed once at class load. When false, the static lookup and all instance work are
     * skipped.
     */
    public static final boolean enabled = FeatureUtils.isSpecialAtLeast7() || FeatureUtils.isAtLeast16();

    // Resolve the hidden ActivityManager.LongTask API via reflection
    static
    {
        if (enabled)
        {
            try
            {
                // Lookups run in sequence, so a missing member jumps to the catch and leaves the
                // fields found so far set and the later ones null.
                Class<?> longTaskClass = Class.forName("android.app.ActivityManager$LongTask");

                sConstructor = longTaskClass.getDeclaredConstructor(ActivityManager.class, String.class, Handler.class);
                sConstructor.setAccessible(true);

                sAcquireTask = longTaskClass.getDeclaredMethod("acquireTask");
                sAcquireTask.setAccessible(true);

                sAcquireTaskTimed = longTaskClass.getDeclaredMethod("acquireTask", long.class);
                sAcquireTaskTimed.setAccessible(true);

                sReleaseTask = longTaskClass.getDeclaredMethod("releaseTask");
                sReleaseTask.setAccessible(true);

                sIsHeld = longTaskClass.getDeclaredMethod("isHeld");
                sIsHeld.setAccessible(true);
                Logger.debugTagged(TAG, "init static success!");
            }
            catch (Exception e)
            {
                Logger.logError(TAG, "init static error: " + e);
            }
        }
    }

    private String mTag = null;

    public AntiFreezingTask(Context context, String tag)
    {
        if (!enabled)
            return;

        // The name given to LongTask gets an NFC_ prefix, while mTag brackets it for log lines
        // only. For example, rec becomes NFC_rec and [NFC_rec].
        tag = "NFC_" + tag;
        mTag = "[" + tag + "] ";
        try
        {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The constructor may be null if the static lookup failed, and mTask then stays null.
            if (null != sConstructor)
            {
                mTask = sConstructor.newInstance(mActivityManager, tag, mainHandler);
                Logger.debugTagged(TAG, mTag + "create success");
            }
            else
            {
                Logger.logError(TAG, mTag + "sMethodConstructor is null");
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, mTag + "init error: " + e);
        }
    }

    public void acquire()
    {
        if (!enabled)
            return;

        if (sIsHeld != null && sAcquireTask != null)
        {
            // If mTask is null, invoking these instance methods throws, and the catch logs it.
            try
            {
                // isHeld is checked first, so calling acquire on a task that is already held does
                // not call acquireTask again.
                boolean beforeHeld = (boolean) sIsHeld.invoke(mTask);
                if (!beforeHeld)
                {
                    sAcquireTask.invoke(mTask);
                }
                Logger.debugTagged(TAG, mTag + "acquire finish, old isHeld = " + beforeHeld);
            }
            catch (Exception e)
            {
                Logger.logError(TAG, mTag + "acquire error: " + e);
            }
        }
    }

    public void release()
    {
        if (!enabled)
            return;

        if (sIsHeld != null && sReleaseTask != null)
        {
            try
            {
                // Releases only when held, then reads isHeld again so the log shows whether the
                // release took effect.
                boolean beforeHeld = (boolean) sIsHeld.invoke(mTask);
                if (beforeHeld)
                {
                    sReleaseTask.invoke(mTask);
                }
                boolean afterHeld = (boolean) sIsHeld.invoke(mTask);
                Logger.debugTagged(TAG, mTag + "release finish, beforeHeld = " + beforeHeld + ", afterHeld = " + afterHeld);
            }
            catch (Exception e)
            {
                Logger.logError(TAG, mTag + "acquire error: " + e);
            }
        }
    }
}
