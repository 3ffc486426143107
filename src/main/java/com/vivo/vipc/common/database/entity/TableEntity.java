/*
 * Maps a database row to an immutable entity and back. The Cursor constructor reads columns
 * through the getCursor helpers. A subclass Builder collects values that buildContentValues turns
 * into ContentValues for writes and buildExactlyWhere turns into an AND-joined selection. Columns
 * for which isEncryptNeeded returns true are decrypted with CipherHolder when read as strings, and
 * encrypted when written or matched as strings. Every helper skips a value equal to its default,
 * so -1 for numbers means "unset" on both the read and write side.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.internal.crypt.CipherHolder;

import java.util.Objects;

/**
 * 数据表项实体抽象类
 *
 */
public abstract class TableEntity<TB extends TableEntity.Builder> {
    /**
     * Row _ID, or -1 when the cursor had no usable _ID column.
     */
    public final long mId;

    protected TableEntity(@NonNull Context context, @NonNull Cursor cursor) {
        // The cursor must already be positioned on the wanted row; subclass constructors read
        // their own columns from the same position after this.
        mId = getCursorLong(cursor, BaseColumns._ID);
    }

    protected TableEntity(Builder builder) {
        mId = builder.mId;
    }

    protected abstract TB newBuilder();

    protected abstract Uri getUpdateUri();

    /**
     * Decides per column whether string values are decrypted on read. The Builder has its own
     * isEncryptNeeded for the write side, and a column round-trips only if both agree.
     */
    protected abstract boolean isEncryptNeeded(String columnName);

    /**
     * Returns the raw blob without decryption, and context is not used. Returns null when the
     * cursor is null or closed, the column is absent, or the value is SQL NULL.
     */
    protected byte[] getCursorBytes(@NonNull Context context, @NonNull Cursor cursor, @NonNull String columnName) {
        byte[] result = null;
        if (cursor != null && !cursor.isClosed()) {
            int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                result = cursor.getBlob(columnIndex);
            }
        }
        return result;
    }

    /**
     * Returns -1 for a null or closed cursor, an absent column or SQL NULL, so a stored -1 cannot
     * be told apart from a missing value.
     */
    protected int getCursorInt(@NonNull Cursor cursor, @NonNull String columnName) {
        int result = -1;
        if (cursor != null && !cursor.isClosed()) {
            int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                result = cursor.getInt(columnIndex);
            }
        }
        return result;
    }

    protected long getCursorLong(@NonNull Cursor cursor, @NonNull String columnName) {
        long result = -1;
        if (cursor != null && !cursor.isClosed()) {
            int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                result = cursor.getLong(columnIndex);
            }
        }
        return result;
    }

    /**
     * Null handling matches the numeric getters, but the result is null. An encrypted column goes
     * through CipherHolder.decrypt only when a non-null value was read.
     */
    protected String getCursorString(@NonNull Context context, @NonNull Cursor cursor, @NonNull String columnName) {
        String result = null;
        if (cursor != null && !cursor.isClosed()) {
            int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                String cursorString = cursor.getString(columnIndex);
                if(isEncryptNeeded(columnName)) {
                    result = CipherHolder.decrypt(context, cursorString);
                } else {
                    result = cursorString;
                }
            }
        }
        return result;
    }

    /**
     * Equality and hash rest on mId alone and accept any TableEntity subclass, so two entities
     * whose mId is still -1 compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableEntity)) {
            return false;
        }
        TableEntity entity = (TableEntity) o;
        return mId == entity.mId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    @Override
    public String toString() {
        return "TableEntity{" +
            "mId=" + mId +
            '}';
    }

    /**
     * The base versions of buildExactlyWhere and buildContentValues emit only _id, and only when
     * mId was set; subclasses extend both with their own columns.
     */
    public abstract static class Builder<B extends Builder, T extends TableEntity> {
        /**
         * -1 means "not set". Left at -1, _id is left out of both the selection and the
         * ContentValues.
         */
        protected long mId = -1L;

        public abstract T build();

        public abstract boolean isEncryptNeeded(String columnName);

        /**
         * Starts from an empty StringBuilder, so the first appended clause gets no leading AND.
         * Returns an empty string when nothing was set.
         */
        public final String buildExactlyWhere(@NonNull Context context) {
            StringBuilder sb = new StringBuilder();
            buildExactlyWhere(context, sb);
            return sb.toString();
        }

        public void buildExactlyWhere(@NonNull Context context, @NonNull StringBuilder sb) {
            appendWhereLong(sb, BaseColumns._ID, mId, -1L);
        }

        public ContentValues buildContentValues(@NonNull Context context) {
            ContentValues values = new ContentValues();
            putLong(values, BaseColumns._ID, mId, -1L);
            return values;
        }

        /**
         * The put helpers write a column only when its value differs from the given default, so an
         * unset field never overwrites the stored value.
         */
        protected final void putInt(ContentValues values, @NonNull String columnName, int columnValue, int defaultValue) {
            if (columnValue != defaultValue) {
                values.put(columnName, columnValue);
            }
        }

        protected final void putLong(ContentValues values, @NonNull String columnName, long columnValue, long defaultValue) {
            if (columnValue != defaultValue) {
                values.put(columnName, columnValue);
            }
        }

        /**
         * TextUtils.equals treats two nulls as equal, so a null value with a null default is
         * skipped. Otherwise the value is encrypted first for encrypted columns.
         */
        protected final void putString(@NonNull Context context, ContentValues values, @NonNull String columnName, String columnValue, String defaultValue) {
            if (!TextUtils.equals(columnValue, defaultValue)) {
                String finalValue;
                if(isEncryptNeeded(columnName)) {
                    finalValue = CipherHolder.encrypt(context, columnValue);
                } else {
                    finalValue = columnValue;
                }
                values.put(columnName, finalValue);
            }
        }

        /**
         * There is no default to compare against: only null is skipped, and the blob goes in
         * unencrypted.
         */
        protected final void putBlob(@NonNull Context context, ContentValues values, @NonNull String columnName, byte[] columnValue) {
            if (columnValue != null) {
                values.put(columnName, columnValue);
            }
        }

        /**
         * Appends column='value' with the number quoted; " AND " is prefixed only when sb already
         * holds text. With an empty sb and mId 5, appendWhereLong on _id yields _id='5'.
         */
        protected final void appendWhereInt(@NonNull StringBuilder sb, @NonNull String columnName, int columnValue, int defaultValue) {
            if (columnValue != defaultValue) {
                String key = sb.length() > 0 ? " AND " + columnName : columnName;
                sb.append(key).append("='").append(columnValue).append("'");
            }
        }

        protected final void appendWhereLong(@NonNull StringBuilder sb, @NonNull String columnName, long columnValue, long defaultValue) {
            if (columnValue != defaultValue) {
                String key = sb.length() > 0 ? " AND " + columnName : columnName;
                sb.append(key).append("='").append(columnValue).append("'");
            }
        }

        /**
         * Encrypted columns are matched against the encrypted form of the value, so the clause
         * finds a row only if encrypting the same input gives the same stored text.
         */
        protected final void appendWhereString(@NonNull Context context, @NonNull StringBuilder sb, @NonNull String columnName, String columnValue, String defaultValue) {
            if (!TextUtils.equals(columnValue, defaultValue)) {
                String finalValue;
                if(isEncryptNeeded(columnName)) {
                    finalValue = CipherHolder.encrypt(context, columnValue);
                } else {
                    finalValue = columnValue;
                }
                String key = sb.length() > 0 ? " AND " + columnName : columnName;
                // escape single quotes so the value stays inside the SQL literal
                String escapedValue = String.valueOf(finalValue).replace("'", "''");
                // Continuing after _id='5', column name with value O'Brien appends " AND
                // name='O''Brien'".
                sb.append(key).append("='").append(escapedValue).append("'");
            }
        }

        /**
         * The unchecked cast returns the concrete builder type B so setter calls can be chained.
         */
        public B setId(long id) {
            this.mId = id;
            return (B) this;
        }

        @Override
        public String toString() {
            return "Builder{" +
                "mId=" + mId +
                '}';
        }
    }
}
