package com.vivo.vipc.common.database.processor;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import java.util.List;

/**
 * Runs a batch of database actions, on the calling thread or in the background, and combines
 * their results; match tells whether an action type belongs to this processor.
 */
public interface ActionProcessor<APB extends ActionProcessor, DA extends DatabaseAction, Result> {
    int getActionId();

    APB addAction(@NonNull DA action);

    APB addAllActions(@NonNull List<DA> actions);

    List<DA> getAllActions();

    void recycle();

    int executeOnBackgroundThread();

    Result executeOnCurrentThread();

    int executeOnBackgroundThread(int dbVersion);

    Result executeOnCurrentThread(int dbVersion);

    boolean match(int actionType);
}
