/*
 * Removes client TLS sessions that no longer report valid from an SSLSessionContext, by reaching
 * into the platform's Conscrypt classes through reflection. clearInvalidSessions resolves the
 * needed classes, field and methods, gathers invalid sessions per host-and-port key into
 * invalidSessions, then asks the context to remove each one. invalidSessions is shared between
 * those two steps, and the synchronized entry point keeps calls from interleaving them.
 */
package app.net;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSessionContext;

public class SslSessionCleaner {
    private static final String TAG = "ClientSessionContextWrap";
    private Class sessionContextClass;
    private Class implClass;
    private Class hostAndPortClass;
    private Class nativeSessionClass;
    private Method isValidMethod;
    private Method removeSessionMethod;
    private SSLSessionContext sessionContext;
    private Field sessionsField;

    /*
    * 用map来存储无效session
    * */
    private Map<Object, List<Object>> invalidSessions = new HashMap<>();

    public SslSessionCleaner(SSLSessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    /**
     * Returns false after logging if any lookup throws, such as when the platform's TLS classes
     * differ; handles found before the failure stay cached, so a later call only retries the rest.
     */
    private boolean initReflection() {
        try {
            if (sessionContextClass == null) {
                sessionContextClass = Class.forName("com.android.org.conscrypt.ClientSessionContext");
            }

            if (implClass == null) {
                implClass = Class.forName("com.android.org.conscrypt.NativeSslSession$Impl");
            }

            if (hostAndPortClass == null) {
                hostAndPortClass = Class.forName("com.android.org.conscrypt.ClientSessionContext$HostAndPort");
            }

            if (nativeSessionClass == null) {
                nativeSessionClass = Class.forName("com.android.org.conscrypt.NativeSslSession");
            }

            if (sessionsField == null) {
                sessionsField = sessionContextClass.getDeclaredField("sessionsByHostAndPort");
                sessionsField.setAccessible(true);
            }

            if (isValidMethod == null) {
                isValidMethod = implClass.getDeclaredMethod("isValid");
                isValidMethod.setAccessible(true);
            }

            if (removeSessionMethod == null) {
                // removeSession is matched by its exact parameter types, so both the key class and
                // the native session class must resolve first.
                removeSessionMethod = sessionContextClass.getDeclaredMethod("removeSession", hostAndPortClass, nativeSessionClass);
                removeSessionMethod.setAccessible(true);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "can't find class or method or field", e);
            return false;
        }
        return true;
    }

    /**
     * invoke reflect method
     */
    private void collectInvalidSessions() throws IllegalAccessException, InvocationTargetException {
        // If the field's value is not a Map the cast throws, which clearInvalidSessions catches
        // and logs.
        Map<Object, List<Object>> sessions = (Map<Object, List<Object>>) sessionsField.get(sessionContext);
        for (Map.Entry<Object, List<Object>> entry : sessions.entrySet()) {
            Object key = entry.getKey();
            // Reuses any list left for this key; a list is stored even when the key ends up with
            // no invalid sessions.
            List<Object> invalidSession = invalidSessions.get(entry.getKey());
            if (invalidSession == null) {
                invalidSession = new ArrayList<>();
                invalidSessions.put(key, invalidSession);
            }
            List<Object> sessionList = entry.getValue();
            for (Object sslSessionImpl : sessionList) {
                // The reflective result is unboxed to a primitive boolean; sessions reporting true
                // are left alone.
                if (!((boolean) isValidMethod.invoke(sslSessionImpl))) {
                    invalidSession.add(sslSessionImpl);
                }
            }
            LogUtil.i(TAG, String.format("all SslSession size = %d invalid SslSession size = %d", sessionList.size(), invalidSession.size()));
        }
    }

    private void removeInvalidSessions() throws IllegalAccessException, InvocationTargetException {
        if (!invalidSessions.isEmpty()) {
            for (Map.Entry<Object, List<Object>> entry : invalidSessions.entrySet()) {
                Object key = entry.getKey();
                List<Object> value = entry.getValue();
                for (Object sslSessionImpl : value) {
                    // Removal runs only after collection has finished, so the context's session
                    // map is not changed while it is being iterated.
                    removeSessionMethod.invoke(sessionContext, key, sslSessionImpl);
                    LogUtil.i(TAG, "removeInvalidSslSession");
                }
            }
        }
        // Cleared even when nothing was collected; if a removal throws, this line is skipped and
        // leftover entries are retried on the next call.
        invalidSessions.clear();
    }

    /**
     * Does nothing when reflection setup fails; errors from collecting or removing are logged and
     * swallowed, never reaching the caller.
     */
    public synchronized void clearInvalidSessions() {
        if (initReflection()) {
            try {
                collectInvalidSessions();
                removeInvalidSessions();
            } catch (Exception e) {
                LogUtil.w(TAG, "clearInvalidSslSession failed", e);
            }
        }
    }
}
