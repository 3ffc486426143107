/*
 * Holds one notification row, read either from a provider cursor or from its Builder. The Builder
 * keeps every column value plus query-only settings (fuzzy module path, an expiry range, persist
 * inclusion). It turns them into either a ContentValues row or a SQL where clause, with unset
 * numbers at -1 and unset strings at null. The static module-path clause writer is shared with the
 * register table's Builder, so both tables match paths the same way.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.tables.NotificationTable;

/**
 * A row of a producer's notification table. An expired time of -2 marks a notification that
 * never expires.
 */
public final class NotificationTableEntity extends TableEntity<NotificationTableEntity.Builder> {
    /**
     * Column values of the row. When the row is built from a Builder, numeric fields it never set
     * hold -1 and strings hold null.
     */
    public final String mProducerPkgName;
    public final String mModulePath;
    public final String mNotificationId;
    public final String mNuwaJsonContent;
    public final String mDeepLink;
    public final int mPriority;
    public final long mExpiredTime;
    public final long mUpdatedTime;
    public final int mType;
    public final byte[] mBlobData;
    public final long mReservedInt0;
    public final long mReservedInt1;
    public final long mReservedInt2;
    public final String mReservedText0;
    public final String mReservedText1;
    public final String mReservedText2;

    /**
     * Reads each column by name from the cursor's current row, so the cursor must already be
     * positioned on a row.
     */
    public NotificationTableEntity(@NonNull Context context, @NonNull Cursor cursor) {
        super(context, cursor);
        mProducerPkgName = getCursorString(context, cursor, NotificationTable.PRODUCER_PKG_NAME);
        mModulePath = getCursorString(context, cursor, NotificationTable.MODULE_PATH);
        mNotificationId = getCursorString(context, cursor, NotificationTable.NOTIFICATION_ID);
        mNuwaJsonContent = getCursorString(context, cursor, NotificationTable.NUWA_JSON_CONTENT);
        mDeepLink = getCursorString(context, cursor, NotificationTable.DEEP_LINK);
        mPriority = getCursorInt(cursor, NotificationTable.PRIORITY);
        mExpiredTime = getCursorLong(cursor, NotificationTable.EXPIRED_TIME);
        mUpdatedTime = getCursorLong(cursor, NotificationTable.UPDATED_TIME);
        mType = getCursorInt(cursor, NotificationTable.TYPE);
        mBlobData = getCursorBytes(context, cursor, NotificationTable.BLOB_DATA);
        mReservedInt0 = getCursorLong(cursor, NotificationTable.RESERVED_INT_0);
        mReservedInt1 = getCursorLong(cursor, NotificationTable.RESERVED_INT_1);
        mReservedInt2 = getCursorLong(cursor, NotificationTable.RESERVED_INT_2);
        mReservedText0 = getCursorString(context, cursor, NotificationTable.RESERVED_TEXT_0);
        mReservedText1 = getCursorString(context, cursor, NotificationTable.RESERVED_TEXT_1);
        mReservedText2 = getCursorString(context, cursor, NotificationTable.RESERVED_TEXT_2);
    }

    /**
     * Copies the Builder's values, defaults included. The query-only settings (fuzzy flag, expiry
     * range, persist flag) are not carried into the entity.
     */
    private NotificationTableEntity(Builder builder) {
        super(builder);
        mProducerPkgName = builder.mProducerPkgName;
        mModulePath = builder.mModulePath;
        mNotificationId = builder.mNotificationId;
        mNuwaJsonContent = builder.mNuwaJsonContent;
        mDeepLink = builder.mDeepLink;
        mPriority = builder.mPriority;
        mExpiredTime = builder.mExpiredTime;
        mUpdatedTime = builder.mUpdatedTime;
        mType = builder.mType;
        mBlobData = builder.mBlobData;
        mReservedInt0 = builder.mReservedInt0;
        mReservedInt1 = builder.mReservedInt1;
        mReservedInt2 = builder.mReservedInt2;
        mReservedText0 = builder.mReservedText0;
        mReservedText1 = builder.mReservedText1;
        mReservedText2 = builder.mReservedText2;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    /**
     * The producer's table uri with this row's id appended (see NotificationTable.buildTabUri).
     */
    @Override
    protected Uri getUpdateUri() {
        return NotificationTable.buildTabUri(mProducerPkgName, mId);
    }

    @Override
    protected boolean isEncryptNeeded(String columnName) {
        return isColumnEncrypted(columnName);
    }

    /**
     * Shared by the entity and its Builder, so both agree that only the Nuwa JSON content column
     * is encrypted.
     */
    static boolean isColumnEncrypted(String columnName) {
        return NotificationTable.NUWA_JSON_CONTENT.equals(columnName);
    }

    /**
     * Appends "(column='path' OR column LIKE 'path/%')" (the module and the modules under it) in
     * fuzzy mode, else column='path'; a null path adds nothing.
     */
    static void appendWhereModulePath(@NonNull StringBuilder sb, @NonNull String columnName, String modulePath) {
        if (modulePath != null) {
            // Joins with AND only when the buffer already holds a condition, so this clause can
            // come first or later.
            String key = sb.length() > 0 ? " AND (" + columnName : "(" + columnName;
            // Doubles single quotes so the path can sit inside a SQL string literal. Both the
            // equality part and the LIKE part use this.
            String path = modulePath.replace("'", "''");
            // Escapes the LIKE wildcards, and the escape character itself, with a backslash to
            // match ESCAPE '\' below. The backslash is replaced first so the added backslashes are
            // not escaped again. For "my_mod" this gives "my\_mod", so the underscore matches only
            // itself.
            String escaped = path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            // Adds the separator unless the path already ends with one, so "a/b" and "a/b/" both
            // give the pattern "a/b/%" and "a/bc" is not matched.
            String sub = modulePath.endsWith("/") ? escaped : escaped + "/";
            // For "a/b" on column module_path this appends (module_path='a/b' OR module_path LIKE
            // 'a/b/%' ESCAPE '\').
            sb.append(key).append("='").append(path).append("' OR ").append(columnName)
                    .append(" LIKE '").append(sub).append("%' ESCAPE '\\')");
        }
    }

    @Override
    public String toString() {
        return "NotificationTableEntity{" +
                "mId=" + mId +
                ", mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mPriority=" + mPriority +
                ", mExpiredTime=" + mExpiredTime +
                ", mUpdatedTime=" + mUpdatedTime +
                ", mType=" + mType +
                '}';
    }

    /**
     * Numeric fields start at -1 and strings at null, the same defaults passed to the where and
     * put helpers below. The last four fields only shape the where clause.
     */
    public static final class Builder extends TableEntity.Builder<Builder, NotificationTableEntity> {
        private String mProducerPkgName;
        private String mModulePath;
        private String mNotificationId;
        private String mNuwaJsonContent;
        private String mDeepLink;
        private int mPriority = -1;
        private long mExpiredTime = -1L;
        private long mUpdatedTime = -1L;
        private int mType = -1;
        private byte[] mBlobData;
        private long mReservedInt0 = -1L;
        private long mReservedInt1 = -1L;
        private long mReservedInt2 = -1L;
        private String mReservedText0;
        private String mReservedText1;
        private String mReservedText2;
        private boolean mIsModulePathFuzzyMode;
        private long mMinExpiredTime = -1L;
        private long mMaxExpiredTime = -1L;
        private boolean mIncludePersistNotification;

        @Override
        public NotificationTableEntity build() {
            return new NotificationTableEntity(this);
        }

        @Override
        public boolean isEncryptNeeded(String columnName) {
            return isColumnEncrypted(columnName);
        }

        /**
         * Besides the set columns, an expired-time range keeps the rows expiring within it
         * (never-expiring rows only when persist notifications are included).
         */
        @Override
        public void buildExactlyWhere(@NonNull Context context, @NonNull StringBuilder sb) {
            // The base class's conditions come first in the clause.
            super.buildExactlyWhere(context, sb);
            appendWhereString(context, sb, NotificationTable.PRODUCER_PKG_NAME, mProducerPkgName, null);
            // Fuzzy mode swaps the equality test for the path-or-descendant clause of
            // appendWhereModulePath.
            if (mIsModulePathFuzzyMode) {
                appendWhereModulePath(sb, NotificationTable.MODULE_PATH, mModulePath);
            } else {
                appendWhereString(context, sb, NotificationTable.MODULE_PATH, mModulePath, null);
            }
            appendWhereString(context, sb, NotificationTable.NOTIFICATION_ID, mNotificationId, null);
            appendWhereInt(sb, NotificationTable.PRIORITY, mPriority, -1);
            appendWhereInt(sb, NotificationTable.TYPE, mType, -1);
            // The range applies when either bound is set; without one, the persist flag has no
            // effect.
            if (mMinExpiredTime != -1L || mMaxExpiredTime != -1L) {
                // The lower bound is clamped to 0, so a min left at -1 still keeps -2 rows out.
                // Min -1 and max 1000 give expired_time>=0 AND expired_time<=1000.
                String range = NotificationTable.EXPIRED_TIME + ">=" + Math.max(mMinExpiredTime, 0L);
                if (mMaxExpiredTime != -1L) {
                    range += " AND " + NotificationTable.EXPIRED_TIME + "<=" + mMaxExpiredTime;
                }
                // With persist included, the example becomes (expired_time>=0 AND
                // expired_time<=1000) OR expired_time=-2.
                if (mIncludePersistNotification) {
                    range = "(" + range + ") OR " + NotificationTable.EXPIRED_TIME + "=-2";
                }
                // The outer parentheses keep the range's OR from escaping the AND with earlier
                // conditions.
                sb.append(sb.length() > 0 ? " AND (" : "(").append(range).append(")");
            }
        }

        @Override
        public ContentValues buildContentValues(@NonNull Context context) {
            // Only row columns go in; the fuzzy flag, expiry range and persist flag never become
            // values.
            ContentValues values = super.buildContentValues(context);
            putString(context, values, NotificationTable.PRODUCER_PKG_NAME, mProducerPkgName, null);
            putString(context, values, NotificationTable.MODULE_PATH, mModulePath, null);
            putString(context, values, NotificationTable.NOTIFICATION_ID, mNotificationId, null);
            putString(context, values, NotificationTable.NUWA_JSON_CONTENT, mNuwaJsonContent, null);
            putString(context, values, NotificationTable.DEEP_LINK, mDeepLink, null);
            putInt(values, NotificationTable.PRIORITY, mPriority, -1);
            putLong(values, NotificationTable.EXPIRED_TIME, mExpiredTime, -1L);
            putLong(values, NotificationTable.UPDATED_TIME, mUpdatedTime, -1L);
            putInt(values, NotificationTable.TYPE, mType, -1);
            putBlob(context, values, NotificationTable.BLOB_DATA, mBlobData);
            putLong(values, NotificationTable.RESERVED_INT_0, mReservedInt0, -1L);
            putLong(values, NotificationTable.RESERVED_INT_1, mReservedInt1, -1L);
            putLong(values, NotificationTable.RESERVED_INT_2, mReservedInt2, -1L);
            putString(context, values, NotificationTable.RESERVED_TEXT_0, mReservedText0, null);
            putString(context, values, NotificationTable.RESERVED_TEXT_1, mReservedText1, null);
            putString(context, values, NotificationTable.RESERVED_TEXT_2, mReservedText2, null);
            return values;
        }

        public Builder setProducerPkgName(String producerPkgName) {
            mProducerPkgName = producerPkgName;
            return this;
        }

        public Builder setModulePath(String modulePath) {
            mModulePath = modulePath;
            return this;
        }

        public Builder setNotificationId(String notificationId) {
            mNotificationId = notificationId;
            return this;
        }

        public Builder setNuwaJsonContent(String nuwaJsonContent) {
            mNuwaJsonContent = nuwaJsonContent;
            return this;
        }

        public Builder setDeepLink(String deepLink) {
            mDeepLink = deepLink;
            return this;
        }

        public Builder setPriority(int priority) {
            mPriority = priority;
            return this;
        }

        public Builder setExpiredTime(long expiredTime) {
            mExpiredTime = expiredTime;
            return this;
        }

        public Builder setUpdatedTime(long updatedTime) {
            mUpdatedTime = updatedTime;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setBlobData(byte[] blobData) {
            mBlobData = blobData;
            return this;
        }

        public Builder setReservedInt0(long reservedInt0) {
            mReservedInt0 = reservedInt0;
            return this;
        }

        public Builder setReservedInt1(long reservedInt1) {
            mReservedInt1 = reservedInt1;
            return this;
        }

        public Builder setReservedInt2(long reservedInt2) {
            mReservedInt2 = reservedInt2;
            return this;
        }

        public Builder setReservedText0(String reservedText0) {
            mReservedText0 = reservedText0;
            return this;
        }

        public Builder setReservedText1(String reservedText1) {
            mReservedText1 = reservedText1;
            return this;
        }

        public Builder setReservedText2(String reservedText2) {
            mReservedText2 = reservedText2;
            return this;
        }

        public Builder setIsModulePathFuzzyMode(boolean isModulePathFuzzyMode) {
            mIsModulePathFuzzyMode = isModulePathFuzzyMode;
            return this;
        }

        public Builder setMinExpiredTime(long minExpiredTime) {
            mMinExpiredTime = minExpiredTime;
            return this;
        }

        public Builder setMaxExpiredTime(long maxExpiredTime) {
            mMaxExpiredTime = maxExpiredTime;
            return this;
        }

        public Builder setIncludePersistNotification(boolean includePersistNotification) {
            mIncludePersistNotification = includePersistNotification;
            return this;
        }
    }
}
