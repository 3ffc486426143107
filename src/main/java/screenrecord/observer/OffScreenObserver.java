/*
 * Watches two secure settings holding the keyguard AOD state and type, and forwards each new value
 * to a KeyguardAodListener. register subscribes this observer to both settings' URIs. onChange
 * tells them apart by the URI's last path segment, re-reads that setting, and calls the listener
 * only when the value differs from the last one forwarded. unregister removes both subscriptions
 * at once, since they share this observer. The static getters also serve callers that want the
 * current value without observing.
 */
package screenrecord.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.recordbase.core.utils.RecorderLog;

public class OffScreenObserver extends ContentObserver {

    private static final String TAG = "SR/OffScreenObserver";
    private static final String KEYGUARD_AOD_STATE = "vivo_keyguard_aod_state";
    private static final String KEYGUARD_AOD_TYPE = "vivo_keyguard_aod_type";

    /**
     * Both start at 0 and are not seeded on register, so a first change that reports 0 is not
     * forwarded.
     */
    private int lastState;
    private int lastType;

    private Context context;
    private final KeyguardAodListener listener;

    public OffScreenObserver(Context context, KeyguardAodListener listener) {
        // No handler is given, so onChange runs on the thread that delivers the notification
        // rather than being posted to a looper.
        super(null);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 获取息屏显示当前状态
     */
    public static int getAodState(Context context) {
        // A null context, a missing setting or any exception all yield 2.
        if (context != null) {
            try {
                // AOD 状态
                int state = Settings.Secure.getInt(context.getContentResolver()
                        , KEYGUARD_AOD_STATE, 2);
                RecorderLog.info(TAG, "[getKeyguardAodState]:" + "  state:" + state);
                return state;
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "[getKeyguardAodState]:  ", e);
            }
        }
        return 2;
    }

    /**
     * 获取息屏显示当前息屏样式
     */
    public static int getAodType(Context context) {
        // Same pattern as getAodState, with 1 as the fallback.
        if (context != null) {
            try {
                // AOD 类型
                int type = Settings.Secure.getInt(context.getContentResolver()
                        , KEYGUARD_AOD_TYPE, 1);
                RecorderLog.info(TAG, "[getKeyguardAodType]: " + " type:" + type);
                return type;

            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "[getKeyguardAodType]:  ", e);
            }
        }
        return 1;
    }

    /**
     * 注册AOD状态与样式的观察者
     */
    public void register() {
        RecorderLog.info(TAG, "[registerContentObserver]");
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // notifyForDescendants is false, so only these exact setting URIs trigger onChange.
            contentResolver.registerContentObserver(Settings.Secure.getUriFor(
                    KEYGUARD_AOD_STATE), false, this);
            contentResolver.registerContentObserver(Settings.Secure.getUriFor(
                    KEYGUARD_AOD_TYPE), false, this);
        } else {
            RecorderLog.logError(TAG, "[registerContentObserver] Context is null");
        }
    }

    /**
     * 解注册观察者
     */
    public void unregister() {
        RecorderLog.info(TAG, "[unregisterContentObserver]");
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(this);
        } else {
            RecorderLog.logError(TAG, "[unregisterContentObserver] Context is null");
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        //此处通过lastPathSegment值来获取对应的内容
        String name = uri.getLastPathSegment();
        RecorderLog.info(TAG, "[onChange]:" + selfChange + ", name = " + name);
        if (KEYGUARD_AOD_STATE.equals(name)) {
            int state = getAodState(context);
            // Repeated notifications with an unchanged value are dropped here.
            if (lastState != state) {
                //AOD状态发生变化
                listener.onAodStateChanged(state);
                lastState = state;
            }
        } else if (KEYGUARD_AOD_TYPE.equals(name)) {
            final int type = getAodType(context);
            if (lastType != type) {
                //AOD TYPE发生变化
                listener.onAodTypeChanged(type);
                lastType = type;
            }
        }
    }
}
