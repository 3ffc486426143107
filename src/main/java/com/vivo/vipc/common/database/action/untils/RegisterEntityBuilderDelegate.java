/*
 * Collects the values of one register row, or of a register filter, for a database action. Each
 * setter forwards to the RegisterTableEntity.Builder that the constructor hands to the base
 * delegate, and returns the same delegate so calls chain. Only the type, package name and module
 * path take part in the where clause; the layout path, wake-up flag and register type are written
 * only as column values.
 */
package com.vivo.vipc.common.database.action.untils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

/**
 * Builds a register row, or the where clause selecting registered modules, for an action.
 */
public class RegisterEntityBuilderDelegate<A extends DatabaseAction> extends DatabaseAction.EntityBuilderDelegate<A, RegisterTableEntity.Builder> {

    public RegisterEntityBuilderDelegate(@NonNull A action) {
        super(action, new RegisterTableEntity.Builder());
    }

    public RegisterEntityBuilderDelegate<A> setType(int type) {
        mBuilder.setType(type);
        return this;
    }

    public RegisterEntityBuilderDelegate<A> setPkgName(String pkgName) {
        mBuilder.setPkgName(pkgName);
        return this;
    }

    public RegisterEntityBuilderDelegate<A> setModulePath(String modulePath) {
        mBuilder.setModulePath(modulePath);
        return this;
    }

    /**
     * True lets the module path also select the modules under it, with the same path matching the
     * notification table uses.
     */
    public RegisterEntityBuilderDelegate<A> setIsModulePathFuzzyMode(boolean isModulePathFuzzyMode) {
        mBuilder.setIsModulePathFuzzyMode(isModulePathFuzzyMode);
        return this;
    }

    public RegisterEntityBuilderDelegate<A> setNuwaLayoutPath(String nuwaLayoutPath) {
        mBuilder.setNuwaLayoutPath(nuwaLayoutPath);
        return this;
    }

    public RegisterEntityBuilderDelegate<A> setWakeUpFlag(int wakeUpFlag) {
        mBuilder.setWakeUpFlag(wakeUpFlag);
        return this;
    }

    public RegisterEntityBuilderDelegate<A> setRegisterType(int registerType) {
        mBuilder.setRegisterType(registerType);
        return this;
    }
}
