/*
 * Turns bind events for a sync run into calls on SyncController. A failed bind or a dead service
 * fails all pending tasks through callAllTaskFail. A successful bind stores the account uuid and,
 * when the uuid is non-empty, starts the task for the module id given at construction. An empty
 * uuid is still stored, but it fails all tasks instead.
 */
package com.evmerel.cloud.syncsdk.sync.controller;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;

public class SyncBindServiceListener implements IBindServiceListener{
    private static final String TAG = "SyncBindServiceListener";
    private int mModuleId;

    public SyncBindServiceListener(int moduleId) {
        this.mModuleId = moduleId;
    }

    @Override
    public void onDeath() {
        SyncController.getInstance().callAllTaskFail(90106, "aidl bind is Unexception Death");
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        SyncController.getInstance().callAllTaskFail(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String uuid) {
        SyncController.getInstance().setAccountUuid(uuid);
        if(TextUtils.isEmpty(uuid)) {
            SyncController.getInstance().callAllTaskFail(90104, "bindService but uuid is null!");
            return;
        }
        SyncController.getInstance().callTaskStart(mModuleId);
    }
}
