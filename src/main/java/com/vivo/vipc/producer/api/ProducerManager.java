package com.vivo.vipc.producer.api;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.manager.AbstractDatabaseManager;
import com.vivo.vipc.livedata.LiveDataProducer;

import vipc.producer.VipcLog;

import java.util.ArrayList;

/**
 * The producer side of vipc: writes this app's live data into its own notification table, and
 * holds the live-data producers the consumers' fetches are answered by.
 */
public class ProducerManager extends AbstractDatabaseManager<ProducerManager, DatabaseActionCallBack> {
    private static final String TAG = "ProducerManager";
    private static final int ACTION_INSERT_LIVE_DATA = 9101;
    private static final int ACTION_UPDATE_LIVE_DATA = 9102;

    private static volatile ProducerManager mInstance = null;

    private LiveDataProducer[] mLiveDataProducers;

    private ProducerManager(@NonNull Context context, @Nullable Looper workLooper, @Nullable String processName) {
        // Passes 0 as the manager kind (the consumer passes 1).
        super(context, 0, workLooper, processName);
    }

    /**
     * The shared instance, made on the first call with a context; null while none was made and
     * the context is null.
     */
    public static ProducerManager getInstance(Context context) {
        if (mInstance == null && context != null) {
            synchronized (ProducerManager.class) {
                if (mInstance == null) {
                    mInstance = new ProducerManager(context.getApplicationContext(), null, null);
                }
            }
        }
        return mInstance;
    }

    public LiveDataProducer[] getLiveDataProducers() {
        return mLiveDataProducers;
    }

    /**
     * Inserts one live-data row into this producer's notification table, on the calling thread.
     * A fetch's row is filed under its fetch id, a refresh's under the notification id (the
     * schema). The delegate fills the row; flag goes to the provider as the insert flag. Returns
     * the new row's uri, or null when nothing was inserted.
     */
    public Uri insertLiveDataNotificationSync(@Nullable Long fetchId, @NonNull String notificationId,
                                              NotificationInsertDelegate delegate, int flag) {
        String modulePath = fetchId != null ? notificationId + "-" + fetchId : notificationId;
        ActionProcessor actionProcessor = insertNotification(NotificationTable.buildTabUri(mPkgName), ACTION_INSERT_LIVE_DATA,
                null, mPkgName, modulePath, notificationId, delegate, null, flag);
        if (actionProcessor != null) {
            ArrayList<Uri> uris = (ArrayList<Uri>) actionProcessor.executeOnCurrentThread();
            VipcLog.debug(TAG, "insertLiveDataNotificationSync: uris=" + uris);
            if (uris != null && uris.size() > 0) {
                return uris.get(0);
            }
        }
        return null;
    }

    /**
     * Rewrites the live-data row with this _id, on the calling thread, as the delegate fills it.
     * Returns the rows updated, or INVALID_OPERATION_RESULT (-1).
     */
    public int updateLiveDataNotificationSync(long id, @NonNull String notificationId, NotificationUpdateDelegate delegate) {
        Uri uri = NotificationTable.buildTabUri(mPkgName).buildUpon()
                .appendQueryParameter("_id", String.valueOf(id))
                .build();
        return updateNotificationSync(uri, ACTION_UPDATE_LIVE_DATA, mPkgName, notificationId, notificationId, delegate);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
