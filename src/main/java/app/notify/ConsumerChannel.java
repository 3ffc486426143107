/*
 * Watches one producer package's notification modules through content URIs and turns each change
 * into a message on the supplied Handler. observe builds one notify URI per module path, records
 * the URI-to-module mapping in moduleUris, and registers this observer for that URI and its
 * descendants. onChange then takes one of two paths. Live-data changes are forwarded with the raw
 * URI. Any other change has its row id, trigger action, owning module and db version parsed into a
 * MessagePool payload. dispose unregisters the observer and drops the context, handler and module
 * map.
 */
package app.notify;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.NotificationTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import vipc.producer.MessagePool;
import vipc.producer.VipcLog;

public final class ConsumerChannel extends ContentObserver {
    private static final String TAG = "NotificationObserver";

    /**
     * Handler message codes. The ALL variants are chosen when the URI's last path segment does not
     * parse as a long, so the id is -1.
     */
    private static final int MSG_BUS_ON_NOTIFICATION_ALL_INSERTED = 6104;
    private static final int BUS_ON_NOTIFICATION_RECEIVED = 6105;
    private static final int MSG_BUS_ON_NOTIFICATION_ALL_UPDATED = 6106;
    private static final int BUS_ON_NOTIFICATION_UPDATED = 6107;
    private static final int MSG_BUS_ON_NOTIFICATION_ALL_DELETED = 6108;
    private static final int BUS_ON_NOTIFICATION_DELETED = 6109;
    private static final int MSG_BUS_ON_NOTIFICATION_INVALID = 6110;
    private static final int BUS_ON_LIVE_DATA_NOTIFY_NEW = 8103;

    private Context context;
    private Map<Uri, String> moduleUris;
    private Handler handler;
    private String pkgName;

    /**
     * Counts live-data changes only, and is used solely in the warning log.
     */
    private AtomicInteger notifyCount = new AtomicInteger();

    private ConsumerChannel(@NonNull Context context, @NonNull Handler handler, @NonNull String pkgName) {
        // Without a Handler, the platform calls onChange directly instead of posting it. The
        // messages sent from onChange move the real work onto the caller's handler.
        super(null);
        this.context = context;
        this.pkgName = pkgName;
        this.handler = handler;
        this.moduleUris = new HashMap<>();
    }

    public static ConsumerChannel create(@NonNull Context context, @NonNull Handler handler, @NonNull String pkgName) {
        return new ConsumerChannel(context, handler, pkgName);
    }

    @Override
    public void onChange(boolean selfChange) {
        // All handling lives in the Uri overload below; this overload only logs an error.
        VipcLog.error(TAG, "Should never be reached.");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        VipcLog.debug(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri);
        // Any non-empty arg_livedata_action value selects the live-data path; the value itself is
        // not inspected.
        String isForLiveData = uri.getQueryParameter("arg_livedata_action");
        Message message;
        if (!TextUtils.isEmpty(isForLiveData)) {
            VipcLog.warn(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri +
                    " , notifyCount=" + notifyCount.incrementAndGet());

            // The live-data payload carries only the raw URI and the package name, with no id,
            // module or db version.
            MessagePool args = MessagePool.obtain();
            args.arg1 = uri;
            args.arg2 = pkgName;
            message = handler.obtainMessage(BUS_ON_LIVE_DATA_NOTIFY_NEW, args);
        } else {
            // Returns -1 when the last segment is missing or not numeric. For example, "42" gives
            // 42, while "abc" or no segment gives -1.
            long id = parseIdFromUri(uri);
            String action = uri.getQueryParameter("arg_trigger_action");
            int msgId;
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "insert":
                        // Example: action "insert" with id 42 gives BUS_ON_NOTIFICATION_RECEIVED
                        // (6105), and with id -1 gives MSG_BUS_ON_NOTIFICATION_ALL_INSERTED
                        // (6104).
                        msgId = id != - 1 ? BUS_ON_NOTIFICATION_RECEIVED : MSG_BUS_ON_NOTIFICATION_ALL_INSERTED;
                        break;
                    case "update":
                        msgId = id != - 1 ? BUS_ON_NOTIFICATION_UPDATED : MSG_BUS_ON_NOTIFICATION_ALL_UPDATED;
                        break;
                    case "delete":
                        msgId = id != - 1 ? BUS_ON_NOTIFICATION_DELETED : MSG_BUS_ON_NOTIFICATION_ALL_DELETED;
                        break;
                    // An unknown or missing action still produces a message, coded INVALID, that
                    // carries the same payload.
                    default:
                        msgId = MSG_BUS_ON_NOTIFICATION_INVALID;
                        break;
                }
            } else {
                msgId = MSG_BUS_ON_NOTIFICATION_INVALID;
            }
            // moduleId stays null when no registered URI is a prefix of the incoming one. If
            // several match, the first one in HashMap iteration order is used.
            String moduleId = null;
            // moduleUris is null after dispose.
            if (moduleUris != null) {
                for (Map.Entry<Uri, String> entry : moduleUris.entrySet()) {
                    VipcLog.debug(TAG, "onChange: key=" + entry.getKey() + ", value=" + entry.getValue());
                    Uri moduleUri = entry.getKey();
                    if (matchesUri(moduleUri, uri)) {
                        moduleId = entry.getValue();
                        break;
                    }
                }
            }

            // A missing or non-numeric dbver query parameter becomes 0.
            int dbVer = parseIntOrDefault(uri.getQueryParameter("dbver"), 0);
            VipcLog.debug(TAG, "onChange: msgId=" + msgId + ","
                    + "mPkgName=" + pkgName + ","
                    + "dbVer =" + dbVer + ", "
                    + "id=" + id + ", "
                    + "modulePath=" + moduleId);

            MessagePool args = MessagePool.obtain();
            // arg1 holds the boxed long id, which is -1 for whole-table changes.
            args.arg1 = id;
            args.arg2 = pkgName;
            args.arg3 = moduleId;
            args.arg4 = dbVer;
            message = handler.obtainMessage(msgId, args);
        }
        message.sendToTarget();
    }

    /**
     * Reads the row id from the URI's last path segment. Long.parseLong throws
     * NumberFormatException for null as well, so a URI with no path also yields -1.
     */
    private static long parseIdFromUri(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Catches every Exception, so both null and non-numeric input return def.
     */
    private int parseIntOrDefault(String value, int def) {
        int intValue = def;
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception ignore) {
        }
        return intValue;
    }

    /**
     * Matches when the scheme and authority are equal and the incoming path starts with every
     * monitored segment, ignoring any query. For example, monitored [a, b] matches incoming [a, b,
     * 7] but not [a] or [a, c, 7].
     */
    private boolean matchesUri(Uri monitorUri, Uri incomeUri) {
        if (!Objects.equals(incomeUri.getScheme(), monitorUri.getScheme())) {
            return false;
        }

        if (!Objects.equals(incomeUri.getAuthority(), monitorUri.getAuthority())) {
            return false;
        }

        List<String> incomeSegments = incomeUri.getPathSegments();
        List<String> monitorSegments = monitorUri.getPathSegments();
        int monitorSize = monitorSegments.size();
        int incomeSize = incomeSegments.size();
        if (incomeSize < monitorSize) {
            return false;
        }

        for (int i = 0; i < monitorSize; i++) {
            if (!Objects.equals(incomeSegments.get(i), monitorSegments.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Calls unobserve while the context is still set, because unregistering needs it. After this,
     * observe and unobserve only log.
     */
    public void dispose() {
        VipcLog.debug(TAG, "dispose");
        unobserve();
        if (context != null) {
            context = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (moduleUris != null) {
            moduleUris = null;
        }
    }

    /**
     * Does nothing but log when the context is null or the producer check fails. Each module is
     * registered with notifyForDescendants set to true, so changes on child URIs such as a row id
     * also arrive, and matchesUri maps them back by prefix. A repeated module path overwrites its
     * own map entry.
     */
    public void observe(@NonNull String... modules) {
        VipcLog.debug(TAG, "observe");
        if (context == null) {
            VipcLog.debug(TAG, "observe context is null");
        } else if (!VipcDbConstants.checkProducerExist(context, pkgName)) {
            VipcLog.debug(TAG, "observe invalid producer");
        } else {
            ContentResolver cr = context.getContentResolver();
            for (String module : modules) {
                VipcLog.debug(TAG, "observe: modulePath=" + module);
                Uri uri = NotificationTable.buildNotifyUriWithModulePathSegments(pkgName, module).build();
                VipcLog.debug(TAG, "observe: uri=" + uri);
                if (moduleUris != null) {
                    moduleUris.put(uri, module);
                }
                cr.registerContentObserver(uri, true, this);
            }
        }
    }

    /**
     * Removes every registration of this observer and clears the module map. The context is kept,
     * so observe can be called again afterwards.
     */
    public void unobserve() {
        VipcLog.debug(TAG, "unobserve");
        if (context == null) {
            VipcLog.debug(TAG, "unobserve context is null");
        } else {
            ContentResolver cr = context.getContentResolver();
            cr.unregisterContentObserver(this);
            if (moduleUris != null) {
                moduleUris.clear();
            }
        }
    }
}
