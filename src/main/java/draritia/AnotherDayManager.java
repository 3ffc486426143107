/*
 * Detects when the device's calendar day changes and notifies registered listeners with the new
 * date as an eight-digit yyyyMMdd string. init registers a broadcast receiver for date, time and
 * time-zone changes and records today's date in lastDate. The receiver calls dispatchAnotherDay,
 * which calls every listener and then stores the dispatched date. Registration, removal and
 * dispatch all run inside Runnables passed to b_2.a().a with the same "AnotherDayManager" key, and
 * the plain ArrayList is touched nowhere else.
 */
package draritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.b_2;
import com.vivo.vcodeimpl.date.AnotherDayListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 跨天统一管理
 */
public class AnotherDayManager {
    private static final String TAG = RuleUtil.genTag(AnotherDayManager.class);
    /**
     * Not synchronized itself; each read and write of this list happens inside a Runnable handed
     * to b_2.a().a.
     */
    private final ArrayList<AnotherDayListener> listeners = new ArrayList<>();
    /**
     * Volatile because the receiver reads it on the broadcast thread while dispatch writes it
     * inside the Runnable; it holds the last dispatched date, or today's date from init.
     */
    private volatile String lastDate; // 上一次跨天日期

    private AnotherDayManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AnotherDayManager instance = new AnotherDayManager();
    }

    public static AnotherDayManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 注册跨天监听
     *
     * @param listener 监听
     */
    public void registerListener(final AnotherDayListener listener) {
        if (listener == null) {
            LogUtil.i(TAG, "registerAnotherDayListener invalid params");
            return;
        }
        b_2.a().a("AnotherDayManager", new Runnable() {
            @Override
            public void run() {
                // The contains check keeps a listener from being added twice, so each one is
                // called at most once per dispatch.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        });
    }

    /**
     * 反注册
     */
    public void unregisterListener(final AnotherDayListener listener) {
        if (listener == null) {
            LogUtil.i(TAG, "unregisterAnotherDayListener invalid params");
            return;
        }
        b_2.a().a("AnotherDayManager", new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    /**
     * 时区变更，日期变更，时间设置导致跨天
     */
    private class DateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                LogUtil.e(TAG, "AnotherDayManager onReceive action is null");
                return;
            }
            LogUtil.d(TAG, "AnotherDayManager onReceive " + action);
            switch (action) {
                // A date-changed broadcast always dispatches, without comparing against lastDate.
                case Intent.ACTION_DATE_CHANGED:
                    dispatchAnotherDay(getCurrentDate());
                    break;
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_TIMEZONE_CHANGED:
                    // A manual clock or zone change may leave the day unchanged; setting the clock
                    // back one hour at noon yields the same yyyyMMdd string, which equals
                    // lastDate, so nothing is sent.
                    String currentDate = AnotherDayManager.this.getCurrentDate();
                    String anotherDate = lastDate;
                    if (currentDate != null && !currentDate.equals(anotherDate)) {
                        dispatchAnotherDay(currentDate);
                    }
                    break;
                default:
                    LogUtil.e(TAG, "Don't reach forever");
                    break;
            }
        }
    }

    private void dispatchAnotherDay(final String date) {
        b_2.a().a("AnotherDayManager", new Runnable() {
            @Override
            public void run() {
                for (AnotherDayListener listener : listeners) {
                    if (listener != null) {
                        listener.onAnotherDay(date);
                    }
                }
                // lastDate is updated only after every listener has run, so a time change received
                // before this Runnable runs still compares against the previous date.
                setLastDate(date);
            }
        });
    }

    private void setLastDate(String date) {
        this.lastDate = date;
    }

    public String getCurrentDate() {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // the date follows the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Each call registers one more receiver, so calling init twice would make every broadcast
     * dispatch twice.
     */
    public void init() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // The RECEIVER_EXPORTED flag is passed only above API level 33; lower versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new DateChangeReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new DateChangeReceiver(), intentFilter);
        }
        // Seeds lastDate so the first time or zone change is compared against today rather than
        // against null.
        setLastDate(getCurrentDate());
        b_2.a().b("AnotherDayManager", 2, null);
        LogUtil.d(TAG, "AnotherDayManager init");
    }
}
