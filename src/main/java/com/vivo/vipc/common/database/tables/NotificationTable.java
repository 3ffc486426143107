/*
 * Names the notification table's columns and builds the content uris of a producer's copy of it:
 * the table uri, a row uri, and a change uri per module path. The authority is the producer's
 * package name with the shared vipc suffix appended, so each producer serves its own table. Two
 * projections list the columns to read, one for each database layout.
 */
package com.vivo.vipc.common.database.tables;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.constants.VipcDbConstants;

/**
 * The notification table of a producer's vipc provider: the notifications (cards and live data)
 * a producer publishes under its module paths.
 */
public final class NotificationTable {
    public static final String TABLE_NAME = "notification";

    public static final String PRODUCER_PKG_NAME = "producer_pkg_name";
    public static final String MODULE_PATH = "module_path";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NUWA_JSON_CONTENT = "nuwa_json_content";
    public static final String DEEP_LINK = "deep_link";
    public static final String PRIORITY = "priority";
    public static final String EXPIRED_TIME = "expired_time";
    public static final String UPDATED_TIME = "updated_time";
    public static final String TYPE = "type";
    public static final String BLOB_DATA = "blob_data";
    public static final String RESERVED_INT_0 = "reserved_int_0";
    public static final String RESERVED_INT_1 = "reserved_int_1";
    public static final String RESERVED_INT_2 = "reserved_int_2";
    public static final String RESERVED_TEXT_0 = "reserved_text_0";
    public static final String RESERVED_TEXT_1 = "reserved_text_1";
    public static final String RESERVED_TEXT_2 = "reserved_text_2";

    /**
     * The columns of database version 2 and older.
     */
    public static final ProjectionMap FULL_PROJECTION_OLD = new ProjectionMap("_id", PRODUCER_PKG_NAME,
            MODULE_PATH, NOTIFICATION_ID, NUWA_JSON_CONTENT, DEEP_LINK, PRIORITY, EXPIRED_TIME, UPDATED_TIME);

    /**
     * The current projection: the old columns plus type, blob data and the six reserved columns,
     * 17 in all.
     */
    public static final ProjectionMap FULL_PROJECTION = new ProjectionMap("_id", PRODUCER_PKG_NAME,
            MODULE_PATH, NOTIFICATION_ID, NUWA_JSON_CONTENT, DEEP_LINK, PRIORITY, EXPIRED_TIME, UPDATED_TIME,
            TYPE, BLOB_DATA, RESERVED_INT_0, RESERVED_INT_1, RESERVED_INT_2,
            RESERVED_TEXT_0, RESERVED_TEXT_1, RESERVED_TEXT_2);

    /**
     * Holds only constants and static builders, so it is not instantiated.
     */
    private NotificationTable() {
    }

    public static Uri buildTabUri(@NonNull String producerPkgName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(producerPkgName + VipcDbConstants.sAuthoritySuffix)
                .appendPath(TABLE_NAME)
                .build();
    }

    /**
     * Appends the row id as a last segment, e.g. id 5 gives .../notification/5.
     */
    public static Uri buildTabUri(@NonNull String producerPkgName, long id) {
        return buildTabUri(producerPkgName).buildUpon().appendPath(String.valueOf(id)).build();
    }

    /**
     * The table uri followed by the segments of the module path ("a/b" or "/a/b"), the uri the
     * provider notifies when a notification of that module changes.
     */
    public static Uri.Builder buildNotifyUriWithModulePathSegments(@NonNull String producerPkgName,
                                                                   @NonNull String modulePath) {
        Uri.Builder builder = buildTabUri(producerPkgName).buildUpon();
        // Empty segments from leading, trailing or doubled slashes are skipped. So "/a//b/" and
        // "a/b" both give .../notification/a/b, and an empty path gives the table uri.
        for (String segment : modulePath.split("/")) {
            if (!segment.isEmpty()) {
                builder.appendPath(segment);
            }
        }
        // A builder is returned, so the caller calls build() or appends further segments.
        return builder;
    }
}
