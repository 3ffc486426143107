/*
 * Collects the values of one notification row, or of a notification filter, for a database action.
 * The constructor hands a new NotificationTableEntity.Builder to the base delegate, and each
 * setter forwards one value to that builder. Every setter returns the same delegate, typed with
 * the action's class, so calls chain. The fuzzy-mode, expiry-range and persist flags only shape
 * the where clause the builder writes. The other values also become column values when the builder
 * fills a content row.
 */
package com.vivo.vipc.common.database.action.untils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

/**
 * Builds a notification row, or the where clause selecting notification rows, for an action.
 */
public class NotificationEntityBuilderDelegate<A extends DatabaseAction> extends DatabaseAction.EntityBuilderDelegate<A, NotificationTableEntity.Builder> {

    /**
     * A fresh builder per delegate, so every value starts at the builder's -1 or null default
     * until a setter changes it.
     */
    public NotificationEntityBuilderDelegate(@NonNull A action) {
        super(action, new NotificationTableEntity.Builder());
    }

    public NotificationEntityBuilderDelegate<A> setProducerPkgName(String producerPkgName) {
        mBuilder.setProducerPkgName(producerPkgName);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setModulePath(String modulePath) {
        mBuilder.setModulePath(modulePath);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setNotificationId(String notificationId) {
        mBuilder.setNotificationId(notificationId);
        return this;
    }

    /**
     * With true, a set module path also selects the modules below it: "a/b" matches "a/b" and
     * "a/b/c" but not "a/bc". With false the path must match exactly.
     */
    public NotificationEntityBuilderDelegate<A> setIsModulePathFuzzyMode(boolean isModulePathFuzzyMode) {
        mBuilder.setIsModulePathFuzzyMode(isModulePathFuzzyMode);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setNuwaJsonContent(String nuwaJsonContent) {
        mBuilder.setNuwaJsonContent(nuwaJsonContent);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setDeepLink(String deepLink) {
        mBuilder.setDeepLink(deepLink);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setPriority(int priority) {
        mBuilder.setPriority(priority);
        return this;
    }

    /**
     * This is the value written to the row. To select rows by expiry, use the min and max setters
     * instead.
     */
    public NotificationEntityBuilderDelegate<A> setExpiredTime(long expiredTime) {
        mBuilder.setExpiredTime(expiredTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setUpdatedTime(long updatedTime) {
        mBuilder.setUpdatedTime(updatedTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setType(int type) {
        mBuilder.setType(type);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setBlobData(byte[] blobData) {
        mBuilder.setBlobData(blobData);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setReservedInt0(long reservedInt0) {
        mBuilder.setReservedInt0(reservedInt0);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setReservedInt1(long reservedInt1) {
        mBuilder.setReservedInt1(reservedInt1);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setReservedInt2(long reservedInt2) {
        mBuilder.setReservedInt2(reservedInt2);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setReservedText0(String reservedText0) {
        mBuilder.setReservedText0(reservedText0);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setReservedText1(String reservedText1) {
        mBuilder.setReservedText1(reservedText1);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setReservedText2(String reservedText2) {
        mBuilder.setReservedText2(reservedText2);
        return this;
    }

    /**
     * Lower bound of the expiry filter. A negative value is clamped to 0 in the clause, so with
     * only a maximum set, rows at -2 still drop out. Leaving both bounds at -1 turns the filter
     * off.
     */
    public NotificationEntityBuilderDelegate<A> setMinExpiredTime(long minExpiredTime) {
        mBuilder.setMinExpiredTime(minExpiredTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<A> setMaxExpiredTime(long maxExpiredTime) {
        mBuilder.setMaxExpiredTime(maxExpiredTime);
        return this;
    }

    /**
     * Only matters once a min or max expiry is set: it ORs the never-expiring rows (expired time
     * -2) back into the range.
     */
    public NotificationEntityBuilderDelegate<A> setIncludePersistNotification(boolean includePersistNotification) {
        mBuilder.setIncludePersistNotification(includePersistNotification);
        return this;
    }
}
