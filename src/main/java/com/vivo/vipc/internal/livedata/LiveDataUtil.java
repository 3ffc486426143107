/*
 * Converts between SimpleLiveData and notification-table rows, and inserts, updates, deletes and
 * queries those rows. Inserts and updates go through ProducerManager with delegates that fill the
 * row builder, while delete and query call the content provider directly through URIs built by
 * NotificationTable. Several columns are reused for live-data fields: reserved text 0 holds the
 * layout path, text 1 the fetch-from package, text 2 the error message, reserved int 0 the packed
 * version and error, int 1 the fetch id, the priority column the cmd and the notification id the
 * schema. fillLiveData reads that same mapping back.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.manager.AbstractDatabaseManager;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.ProducerManager;

import vipc.producer.VipcLog;

public class LiveDataUtil {
    private static final String TAG = "LiveDataUtil";

    /**
     * Casts to SimpleLiveData, so any other LiveData implementation throws ClassCastException.
     */
    public static void fillLiveData(LiveData liveData, NotificationTableEntity entity) {
        SimpleLiveData simpleLiveData = (SimpleLiveData) liveData;
        // Text wins whenever it is non-empty; the blob is used only when the text is empty and a
        // blob exists, otherwise data gets the empty or null text.
        if (!TextUtils.isEmpty(entity.mNuwaJsonContent) || entity.mBlobData == null) {
            simpleLiveData.data = entity.mNuwaJsonContent;
        } else {
            simpleLiveData.data = entity.mBlobData;
        }

        simpleLiveData._id = entity.mId;
        simpleLiveData.cmd = entity.mPriority;
        simpleLiveData.schema = entity.mNotificationId;
        simpleLiveData.nuwaLayoutPath = entity.mReservedText0;
        simpleLiveData.updateTime = entity.mUpdatedTime;
        simpleLiveData.packageName = entity.mProducerPkgName;
        simpleLiveData.fetchFromPkgName = entity.mReservedText1;
        simpleLiveData.fetchId = entity.mReservedInt1;
        simpleLiveData.setExpiredTime(entity.mExpiredTime);

        // Low 32 bits become the version and high 32 bits the error code, matching
        // packVersionAndError.
        int[] unpackVersionAndError = unpackToVersionAndError(entity.mReservedInt0);
        simpleLiveData.version = unpackVersionAndError[0];
        simpleLiveData.errorCode = unpackVersionAndError[1];

        simpleLiveData.errorMsg = entity.mReservedText2;
    }

    /**
     * Returns null both when data is absent and when getDataAsString throws, so the row's text
     * column is then null.
     */
    private static String extractString(SimpleLiveData simpleLiveData) {
        if (simpleLiveData.data == null) {
            return null;
        } else {
            try {
                return simpleLiveData.getDataAsString();
            } catch (Exception exception) {
                return null;
            }
        }
    }

    /**
     * Same null rule as extractString, for the blob column.
     */
    private static byte[] extractBlob(SimpleLiveData simpleLiveData) {
        if (simpleLiveData.data == null) {
            return null;
        } else {
            try {
                return simpleLiveData.getDataAsBlob();
            } catch (Exception exception) {
                return null;
            }
        }
    }

    /**
     * Returns -1 when the last path segment is null or not a number.
     */
    public static long parseIdFromUri(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Error code goes to the high 32 bits and version to the low 32 bits; masking with 0xFFFFFFFFL
     * stops a negative int from sign-extending over the other half. Example: version 3, errCode -1
     * gives 0xFFFFFFFF00000003.
     */
    public static long packVersionAndError(int version, int errCode) {
        long error = 0xFFFFFFFFL & errCode;
        error = error << 32;

        long ver = 0xFFFFFFFFL & version;
        long versionAndError = ver | error;
        return versionAndError;
    }

    public static int[] unpackToVersionAndError(Long versionAndError) {
        int[] unpack = new int[2];
        // The arithmetic shift is harmless because the int cast keeps only the low 32 bits;
        // 0xFFFFFFFF00000003 unpacks to version 3 and error -1.
        long errorCode = (versionAndError & 0xFFFFFFFF00000000L) >> 32;
        long version = (0xFFFFFFFFL & versionAndError);
        unpack[0] = (int) version;
        unpack[1] = (int) errorCode;
        return unpack;
    }

    /**
     * Stores a regular entry as type 1 with expiry time -2, the same values updateLiveData writes.
     */
    public static boolean insertLiveData(ProducerManager producerManager, Context context, SimpleLiveData simpleLiveData, int priority) {
        return insertLiveDataWithType(producerManager,
                context,
                simpleLiveData,
                1,
                -2L,
                priority);
    }

    /**
     * The delegate captures the values computed here and fills the builder when ProducerManager
     * runs the insert; the method returns true when a row URI comes back.
     */
    public static boolean insertLiveDataWithType(ProducerManager producerManager, Context context, SimpleLiveData simpleLiveData,
                                                 int type, long expiredTime, int priority) {
        final String layoutPath = simpleLiveData.getNuwaLayoutPath();
        final String notificationId = simpleLiveData.getSchema();


        final String json = extractString(simpleLiveData);
        final byte[] blob = extractBlob(simpleLiveData);
        final SimpleLiveData data = simpleLiveData;
        final long versionAndError = packVersionAndError(data.version, data.errorCode);
        // type 2 is a one-time fetch keyed by its fetch id
        boolean isOneTime = (type == 2) ? true : false;
        // Stays null for every type other than 2 and is passed as the first argument of the
        // insert.
        Long fetchId = null;
        if (isOneTime) {
            fetchId = new Long(data.fetchId);
        } else {
            data.getSchema();
            data.getCmd();
        }

        // Writes the expiry into the caller's object as well, so it matches the stored row.
        data.setExpiredTime(expiredTime);
        Uri result = producerManager.insertLiveDataNotificationSync(fetchId,
                notificationId,
                new AbstractDatabaseManager.NotificationInsertDelegate() {
                    @Override
                    public NotificationTableInsertAction apply(NotificationTableInsertAction action) {
                        // priority goes both into reserved int 2 and into the insert call, while
                        // the priority column receives the cmd; the deep link is always empty.
                        return action.beginBuildEntity()
                                .setNuwaJsonContent(json)
                                .setDeepLink("")
                                .setReservedText0(layoutPath)
                                .setProducerPkgName(data.getPackageName())
                                .setReservedInt0(versionAndError)
                                .setReservedInt1(data.fetchId)
                                .setReservedInt2(priority)
                                .setReservedText1(data.fetchFromPkgName)
                                .setReservedText2(data.errorMsg)
                                .setBlobData(blob)
                                .setType(type)
                                .setPriority(data.getCmd())
                                .setExpiredTime(expiredTime)
                                .endBuildEntity();
                    }
                },
                priority);

        boolean isSuccess = (result != null);
        return isSuccess;
    }

    /**
     * Deletes by row id inside the producer package's table URI, with the arg_livedata_action flag
     * set; when isNotify is true, cmd and schema are added as query parameters. Returns true only
     * if the provider reports at least one deleted row; any exception, including one caused by a
     * missing provider, is logged and yields false.
     */
    public static boolean deleteLiveData(Context context, SimpleLiveData simpleLiveData, boolean isNotify) {
        VipcLog.debug(TAG, "notify: " + isNotify + " , deleteLiveData : " + simpleLiveData);
        Uri uri = NotificationTable.buildTabUri(simpleLiveData.getPackageName());
        Uri.Builder builder = uri.buildUpon();
        builder.appendPath(simpleLiveData._id + "");
        builder.appendQueryParameter("arg_livedata_action", "true");
        if (isNotify) {
            builder.appendQueryParameter("cmd", simpleLiveData.cmd + "");
            builder.appendQueryParameter("schema", simpleLiveData.schema + "");
        }

        Uri insertUri = builder.build();
        boolean isSuccess = false;
        ContentProviderClient client = null;
        try {
            // An unstable client means a crash in the provider's process surfaces here as an
            // exception instead of taking this process down.
            client = context.getContentResolver().acquireUnstableContentProviderClient(insertUri);
            int re = client.delete(insertUri, "", null);
            isSuccess = (re > 0) ? true : false;
        } catch (Exception e) {
            VipcLog.warn(TAG, "deleteLiveData: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError ule) {
            VipcLog.warn(TAG, "deleteLiveData: error=" + ule);
        } finally {
            if (client != null) {
                try {
                    // Release errors are swallowed so they cannot override the computed result.
                    client.release();
                } catch (Exception e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Unlike insert, the row is chosen by id and notificationId, the fetch id is reset to 0, type
     * and expiry are forced to 1 and -2, and reserved int 2 is not set. Returns true when at least
     * one row changed.
     */
    public static boolean updateLiveData(ProducerManager producerManager, Context context, long id, SimpleLiveData simpleLiveData) {

        final String notificationId = simpleLiveData.getSchema();

        final String json = extractString(simpleLiveData);
        final byte[] blob = extractBlob(simpleLiveData);
        final String layoutPath = simpleLiveData.getNuwaLayoutPath();
        final long versionAndError = packVersionAndError(simpleLiveData.version, simpleLiveData.errorCode);
        final SimpleLiveData data = simpleLiveData;
        int count = producerManager.updateLiveDataNotificationSync(id, notificationId, new AbstractDatabaseManager.NotificationUpdateDelegate() {
            @Override
            public NotificationTableUpdateAction apply(NotificationTableUpdateAction action) {
                return action.beginBuildEntity()
                        .setNuwaJsonContent(json)
                        .setDeepLink("")
                        .setReservedText0(layoutPath)
                        .setProducerPkgName(data.getPackageName())
                        .setReservedInt0(versionAndError)
                        .setReservedInt1(0L)
                        .setReservedText1(data.fetchFromPkgName)
                        .setReservedText2(data.errorMsg)
                        .setBlobData(blob)
                        .setType(1)
                        .setPriority(data.getCmd())
                        .setExpiredTime(-2L)
                        .endBuildEntity();
            }
        });
        return (count > 0);
    }

    /**
     * Reads the row for this package and id with the full projection and uses only the first
     * result. Returns null when no row matches or any step fails, otherwise a new SimpleLiveData
     * filled by fillLiveData.
     */
    public static SimpleLiveData queryLiveData(Context context, String targetPackageName, long id) {
        final String packageName = targetPackageName;
        ContentProviderClient client = null;
        Uri uri = NotificationTable.buildTabUri(packageName, id);
        NotificationTableEntity entity = null;
        Cursor cursor = null;
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            cursor = client.query(uri, NotificationTable.FULL_PROJECTION.getColumnNames(), "", null, null);
            if (cursor != null && (cursor.moveToFirst())) {
                entity = new NotificationTableEntity(context, cursor);
            } else {
                VipcLog.warn(TAG, "queryLiveData: can not find   id = " + id);
            }
        } catch (Exception e) {
            VipcLog.warn(TAG, "queryLiveData: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError ule) {
            VipcLog.warn(TAG, "queryLiveData: error=" + ule);
        } finally {
            // Client and cursor are each closed in their own try, so a failure in one does not
            // skip the other.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        if (entity != null) {
            SimpleLiveData simpleLiveData = new SimpleLiveData(null, -2, null);
            fillLiveData(simpleLiveData, entity);
            return simpleLiveData;
        }

        return null;
    }

}
