/*
 * Watches one producer package's register-table URI and asks the handler to poll producer info
 * when a change names that package with source type 0. The URI is built once in the constructor.
 * observe registers only when the context and URI are set and the producer check passes. dispose
 * unregisters first, then nulls the context, handler and URI, so later observe calls only log.
 */
package app.notify;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.RegisterTable;

import vipc.producer.MessagePool;
import vipc.producer.VipcLog;

public final class RegisterObserver extends ContentObserver {
    private static final String TAG = "RegisterObserver";
    private static final int BUS_SETUP_POLL_PRODUCER_INFO = 5103;

    private Context context;
    private Handler handler;
    private String pkgName;
    private Uri uri;

    private RegisterObserver(@NonNull Context context, @NonNull Handler handler, @NonNull String pkgName) {
        // Without a Handler, onChange is dispatched directly; the message sent below hands the
        // work to the caller's handler.
        super(null);
        this.context = context;
        this.pkgName = pkgName;
        this.handler = handler;
        this.uri = RegisterTable.buildTabUri(pkgName);
    }

    public static RegisterObserver create(@NonNull Context context, @NonNull Handler handler, @NonNull String pkgName) {
        return new RegisterObserver(context, handler, pkgName);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Only the Uri overload below does any work; this overload just logs an error.
        VipcLog.error(TAG, "Should never be reached.");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        VipcLog.debug(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri + ", mProducerPkgName=" + pkgName);
        // Both query parameters must match, and a missing one reads as null and fails the
        // comparison. Example: arg_source_type=0 with arg_pkg_name equal to pkgName sends message
        // 5103, while arg_source_type=1 is ignored.
        String arg_source_type = uri.getQueryParameter("arg_source_type");
        String arg_pkg_name = uri.getQueryParameter("arg_pkg_name");
        if (TextUtils.equals(arg_source_type, String.valueOf(0))
                && TextUtils.equals(arg_pkg_name, pkgName)) {
            VipcLog.debug(TAG, "onChange: need poll producer info");
            MessagePool args = MessagePool.obtain();
            // The poll payload carries only the producer package name.
            args.arg1 = pkgName;
            handler.obtainMessage(BUS_SETUP_POLL_PRODUCER_INFO, args).sendToTarget();
        } else {
            VipcLog.debug(TAG, "onChange: ignore");
        }
    }

    public void dispose() {
        VipcLog.debug(TAG, "dispose");
        // Unregisters before the context is cleared, because the ContentResolver is reached
        // through the context.
        unobserve();
        if (context != null) {
            context = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (uri != null) {
            uri = null;
        }
    }

    public void observe() {
        VipcLog.debug(TAG, "observe");
        if (context == null) {
            VipcLog.debug(TAG, "observe context is null");
        } else if (uri == null) {
            VipcLog.debug(TAG, "observe uri is null");
        } else if (!VipcDbConstants.checkProducerExist(context, uri)) {
            VipcLog.debug(TAG, "observe invalid producer");
        } else {
            // notifyForDescendants is true, so changes to child URIs under the register table also
            // reach onChange.
            context.getContentResolver().registerContentObserver(uri, true, this);
        }
    }

    public void unobserve() {
        VipcLog.debug(TAG, "unobserve");
        if (context == null) {
            VipcLog.debug(TAG, "unobserve context is null");
        } else {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }
}
