/*
 * Holds one register row, read from a provider cursor or built by its Builder. Through the Builder
 * it produces the ContentValues for a register write and the where clause that selects registered
 * modules. Unset numbers stay at -1 and unset strings at null, the defaults the put and where
 * helpers receive. No column of this table is marked for encryption, in either the entity or the
 * Builder.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.tables.RegisterTable;

/**
 * A row of a producer's register table: a module registered by a package, with its card layout
 * and wake-up flag.
 */
public final class RegisterTableEntity extends TableEntity<RegisterTableEntity.Builder> {
    public final int mType;
    public final String mPkgName;
    public final String mModulePath;
    public final String mNuwaLayoutPath;
    public final int mWakeUpFlag;
    public final int mRegisterType;

    /**
     * Reads each column by name from the cursor's current row, which must already be positioned.
     */
    public RegisterTableEntity(@NonNull Context context, @NonNull Cursor cursor) {
        super(context, cursor);
        mType = getCursorInt(cursor, RegisterTable.TYPE);
        mPkgName = getCursorString(context, cursor, RegisterTable.PKG_NAME);
        mModulePath = getCursorString(context, cursor, RegisterTable.MODULE_PATH);
        mNuwaLayoutPath = getCursorString(context, cursor, RegisterTable.NUWA_LAYOUT_PATH);
        mWakeUpFlag = getCursorInt(cursor, RegisterTable.WAKE_UP_FLAG);
        mRegisterType = getCursorInt(cursor, RegisterTable.REGISTER_TYPE);
    }

    /**
     * Copies the Builder's values. The fuzzy flag only shapes queries and is not carried over.
     */
    private RegisterTableEntity(Builder builder) {
        super(builder);
        mType = builder.mType;
        mPkgName = builder.mPkgName;
        mModulePath = builder.mModulePath;
        mNuwaLayoutPath = builder.mNuwaLayoutPath;
        mWakeUpFlag = builder.mWakeUpFlag;
        mRegisterType = builder.mRegisterType;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unlike a notification row, this names the producer's register table with no row id, so the
     * uri does not single out this row.
     */
    @Override
    protected Uri getUpdateUri() {
        return RegisterTable.buildTabUri(mPkgName);
    }

    @Override
    protected boolean isEncryptNeeded(String columnName) {
        return false;
    }

    @Override
    public String toString() {
        return "RegisterTableEntity{" +
                "mId=" + mId +
                ", mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNuwaLayoutPath='" + mNuwaLayoutPath + '\'' +
                ", mWakeUpFlag=" + mWakeUpFlag +
                ", mRegisterType=" + mRegisterType +
                '}';
    }

    /**
     * Numeric fields start at -1 and strings at null; the last field only shapes the where clause.
     */
    public static final class Builder extends TableEntity.Builder<Builder, RegisterTableEntity> {
        private int mType = -1;
        private String mPkgName;
        private String mModulePath;
        private String mNuwaLayoutPath;
        private int mWakeUpFlag = -1;
        private int mRegisterType = -1;
        private boolean mIsModulePathFuzzyMode;

        @Override
        public RegisterTableEntity build() {
            return new RegisterTableEntity(this);
        }

        @Override
        public boolean isEncryptNeeded(String columnName) {
            return false;
        }

        @Override
        public void buildExactlyWhere(@NonNull Context context, @NonNull StringBuilder sb) {
            // Filters by type, package and module path only. The layout path, wake-up flag and
            // register type never enter the clause.
            super.buildExactlyWhere(context, sb);
            appendWhereInt(sb, RegisterTable.TYPE, mType, -1);
            appendWhereString(context, sb, RegisterTable.PKG_NAME, mPkgName, null);
            if (mIsModulePathFuzzyMode) {
                // Reuses the notification entity's path clause, so fuzzy mode here also matches
                // the module and the modules below it: "a" matches "a" and "a/b" but not "ab".
                NotificationTableEntity.appendWhereModulePath(sb, RegisterTable.MODULE_PATH, mModulePath);
            } else {
                appendWhereString(context, sb, RegisterTable.MODULE_PATH, mModulePath, null);
            }
        }

        @Override
        public ContentValues buildContentValues(@NonNull Context context) {
            // All six columns are passed on, each with its -1 or null default.
            ContentValues values = super.buildContentValues(context);
            putInt(values, RegisterTable.TYPE, mType, -1);
            putString(context, values, RegisterTable.PKG_NAME, mPkgName, null);
            putString(context, values, RegisterTable.MODULE_PATH, mModulePath, null);
            putString(context, values, RegisterTable.NUWA_LAYOUT_PATH, mNuwaLayoutPath, null);
            putInt(values, RegisterTable.WAKE_UP_FLAG, mWakeUpFlag, -1);
            putInt(values, RegisterTable.REGISTER_TYPE, mRegisterType, -1);
            return values;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            mPkgName = pkgName;
            return this;
        }

        public Builder setModulePath(String modulePath) {
            mModulePath = modulePath;
            return this;
        }

        public Builder setNuwaLayoutPath(String nuwaLayoutPath) {
            mNuwaLayoutPath = nuwaLayoutPath;
            return this;
        }

        public Builder setWakeUpFlag(int wakeUpFlag) {
            mWakeUpFlag = wakeUpFlag;
            return this;
        }

        public Builder setRegisterType(int registerType) {
            mRegisterType = registerType;
            return this;
        }

        public Builder setIsModulePathFuzzyMode(boolean isModulePathFuzzyMode) {
            mIsModulePathFuzzyMode = isModulePathFuzzyMode;
            return this;
        }
    }
}
