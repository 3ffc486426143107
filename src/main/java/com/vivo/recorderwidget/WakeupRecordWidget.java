/*
 * Wakes the RecordServiceManager for two broadcast actions. A start-record request inits the
 * manager only when it has status -1, a widget is on the desktop, and the record-state flag is
 * off. A widget wake-up request inits it whenever a widget is on the desktop.
 */
package com.vivo.recorderwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.bbksoundrecorder.utils.RecordStateFlag;
import com.vivo.recordbase.core.utils.Logger;

import app.recordservice.RecordServiceManager;

public class WakeupRecordWidget extends BroadcastReceiver {

    private static final String TAG = "SRW/WakeupRecordWidget";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = "";
        try {
            action = intent.getAction();
        } catch (Exception e) {
            Logger.debugTagged(TAG, " Exception  e=" + e);
        }

        if (action == null) {
            return;
        }

        Logger.debugTagged(TAG, "onReceive action:" + action);

        if (action.equals("vivo.intent.action.start_record")) {

            // When the flag is enabled, a start-record broadcast is ignored entirely.
            if (RecordStateFlag.getInstance().isEnabled()) {
                return;
            }
            int inputState = RecordServiceManager.getInstance().getCurrentRecordStatus();
            // Status -1 is required, so a manager with any other status is not initialised again.
            if (inputState == -1 && RecordServiceManager.getInstance().isWidgetExistsOnDesk()) {
                RecordServiceManager.getInstance().init();
            }
        } else if (action.equals("vivo.intent.action.wakeup.record.widget")) {
            // Unlike start_record, this path skips the flag and status checks and inits whenever a
            // widget is present.
            boolean isWidgetExistsOnDesk = RecordServiceManager.getInstance().isWidgetExistsOnDesk();
            if (isWidgetExistsOnDesk) {
                RecordServiceManager.getInstance().init();
            }
        }
    }
}
