/*
 * Exposes the recorder SDK to other processes through a bound AIDL binder: clients register a
 * RecordCallBack, then issue start, pause, resume and stop commands that are forwarded to the
 * RecordSdkInteractor singleton. The service adds itself as file-name, mark and state listener on
 * that singleton in onCreate and again before each start, and removes itself in onDestroy. Each
 * SDK event it receives is fanned out to the registered clients through one of three
 * RemoteCallbackLists, which all receive the same callback object on registration. Destruction
 * also sends a wakeup broadcast before the listeners are removed.
 */
package com.android.bbksoundrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import listener.StateListener;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import app.eventtrace.VcodeTrackerUtil;

import callbacks2.StringCallback;

import app.nordanor.NordaNorManager;

import app.recorder.ipc.RecordCallBack;
import app.recorder.ipc.RemoteRecorderService;

import app.recorder.RecordSdkInteractor;

import callback2.MarkCallback;

import app.toast.ToastUtils;

import recorder.RecorderStateHolder;

/**
 * Receives SDK events through three interfaces: the file name via StringCallback, state and level
 * changes via StateListener, and mark events via MarkCallback.
 */
public class RemoteRecordService extends Service implements StringCallback, StateListener, MarkCallback {

    private static final String TAG = "SR/" + RemoteRecordService.class.getSimpleName();

    /**
     * Register and unregister always touch all three lists together, so they hold the same
     * clients; onStateChanged and onLevelChanged share stateCallbacks, while file-name and mark
     * events each broadcast over their own list.
     */
    private final RemoteCallbackList<RecordCallBack> stateCallbacks = new RemoteCallbackList<>();
    private final RemoteCallbackList<RecordCallBack> fileNameCallbacks = new RemoteCallbackList<>();
    private final RemoteCallbackList<RecordCallBack> markCallbacks = new RemoteCallbackList<>();

    /**
     * Binder methods called from another process run on binder threads of this service's process,
     * not on its main thread.
     */
    RemoteRecorderService.Stub binder = new RemoteRecorderService.Stub() {

        @Override
        public void unregisterCallback(RecordCallBack callBack) {
            // A null callback fails at toString() here, before any list is changed.
            Logger.debugTagged(TAG, "unRegisterCallBack callback=" + callBack.toString());
            // Removes the client from all three lists; unregistering a callback that was never
            // registered is ignored.
            stateCallbacks.unregister(callBack);
            fileNameCallbacks.unregister(callBack);
            markCallbacks.unregister(callBack);

        }

        @Override
        public void registerCallback(RecordCallBack callBack) {
            Logger.debugTagged(TAG, "registerCallBack callback=" + callBack.toString());
            // RemoteCallbackList also drops a registered callback on its own when the client's
            // process dies.
            stateCallbacks.register(callBack);
            fileNameCallbacks.register(callBack);
            markCallbacks.register(callBack);
        }

        @Override
        public void stopRecord() {
            Logger.debugTagged(TAG, "stopRecord.");
            // The same call as stopAndSaveDirectly except for the boolean, false here and true
            // there; the first argument 2 matches the second argument passed to startRecord.
            RecordSdkInteractor.getInstance().stopRecord(2, false);
        }

        @Override
        public void releaseRecord() {
            // Only logs: the SDK is not told anything and listeners stay attached until onDestroy
            // calls releaseSdk.
            Logger.debugTagged(TAG,"releaseRecord.");
        }

        @Override
        public void addMark() {
            Logger.debugTagged(TAG,"addMarkToList.");
            RecordSdkInteractor.getInstance().addMarkItem();
        }

        @Override
        public void startRecord() {
            Logger.debugTagged(TAG, "startRecord.");
            int controlState = RecorderStateHolder.getInstance().getState();
            // A control state of 3 refuses the start with a toast; resumeRecord applies the same
            // check.
            if (controlState == 3) {
                ToastUtils.showBottomToast(AppFeature.getInstance(), getString(R.string.start_record));
                return;
            }
            // A full queue blocks the start only while the boolean stored under
            // "smart_service_switch_key" is true; with the switch off, recording proceeds
            // regardless of the queue.
            if (NordaNorManager.getInstance().isQueueFull() && SoundRecordSPUtils.getBooleanValue(getApplicationContext(), "smart_service_switch_key")) {
                Logger.debugTagged(TAG, "smart naming max size, can't record");
                ToastUtils.showToast(AppFeature.getInstance(), getString(R.string.nordanor_queue_max_toast));
                return;
            }

            // Passes only when the SDK start type is 1; see cannotStartRecord for the other cases.
            if (cannotStartRecord()) {
                return;
            }
            // Listeners are added before the start call, so this service is attached to the SDK by
            // the time recording begins, even if they were removed earlier.
            initSdk();
            RecordSdkInteractor.getInstance().startRecord(1, 2);
        }

        @Override
        public String getRecordFileName() {
            String fileName = RecordSdkInteractor.getInstance().getFileName();
            // A null or empty name skips the masking below and is returned as is.
            if (!TextUtils.isEmpty(fileName)) {
                // True when overseas with pad conversion, or when self online conversion is
                // supported; for example overseas true, pad false, self online true gives true,
                // which the switch check below can still turn to false.
                boolean showNaming =
                        (OverseasUtils.isOverseas() && GlobalUtils.isSupportPadConvert())
                        || GlobalUtils.isSupportSelfOnlineConvert();
                if (showNaming) {
                    showNaming = SoundRecordUtils.isSwitchOn("smart_service_switch_key");
                }
                if (showNaming) {
                    // The real name is replaced by a single space rather than an empty string.
                    fileName = " ";
                }
            }
            Logger.debugTagged(TAG,"getRecordFileName. fileName:" + fileName);

            return fileName;
        }

        @Override
        public void setRecordParams(int recordMode, long maxSize, boolean autoSplite, float maxTime, double spliteSize, String jsonData) {

        }

        @Override
        public int getCurrentRecordStatus() {
            // Returns getRecordFrom only when the start type is 1; with a start type of 2, for
            // example, the result is 0 whatever getRecordFrom holds.
            int state = RecordSdkInteractor.getInstance().getRecordFrom();
            if (1 == RecordSdkInteractor.getInstance().getStartType()) {
                Logger.debugTagged(TAG,"getCurrentRecordStatus. state:" + state);
                return state;
            } else {
                return 0;
            }
        }

        @Override
        public long getRecordTime() {
            // Extra key 1 is read as a Long; null or any other type yields 0.
            Object recordTime = RecordSdkInteractor.getInstance().getRecordExtra(1);
            if (recordTime instanceof Long) {
                return (long) recordTime;
            }

            return 0L;
        }

        @Override
        public void resumeRecord() {
            Logger.debugTagged(TAG,"resumeRecord.");
            int controlState = RecorderStateHolder.getInstance().getState();
            if (controlState == 3) {
                ToastUtils.showBottomToast(AppFeature.getInstance(), getString(R.string.start_record));
                return;
            }

            // The counter is raised only after the state-3 check passes, so refused resumes are
            // not counted.
            VcodeTrackerUtil.comCount++;
            RecordSdkInteractor.getInstance().resumeRecord();
        }

        @Override
        public int getRecordMode() {
            // Extra key 0 is read as an Integer; null or any other type yields 0.
            Object recordMode = RecordSdkInteractor.getInstance().getRecordExtra(0);
            if (recordMode instanceof Integer) {
                return (int) recordMode;
            }

            return 0;
        }

        @Override
        public void stopAndSaveDirectly() {
            Logger.debugTagged(TAG,"stopAndSaveDirectly.");
            RecordSdkInteractor.getInstance().stopRecord(2, true);
        }

        @Override
        public void pauseRecord() {
            Logger.debugTagged(TAG,"pauseRecord.");
            // Unlike resumeRecord, pause has no state check, so every call is counted and
            // forwarded.
            VcodeTrackerUtil.susCount++;
            RecordSdkInteractor.getInstance().pauseRecord();
        }
    };

    /**
     * Returns true to abort a start: start type 2 shows the background-recording toast, any other
     * value except 1 shows the audio-in-use toast; for example 0 gives the second toast.
     */
    private boolean cannotStartRecord() {
        int recordState = getRecordState();
        if (2 == recordState) {
            ToastUtils.showBottomToast(AppFeature.getInstance(), getString(R.string.activity_backgroud_recording));
            return true;
        }
        if (1 != recordState) {
            ToastUtils.showBottomToast(AppFeature.getInstance(), getString(R.string.activity_audio_using));
            return true;
        }
        return false;
    }

    private int getRecordState() {
        return RecordSdkInteractor.getInstance().getStartType();
    }

    /**
     * Paired with releaseSdk, which removes the same three listeners.
     */
    private void initSdk() {
        Logger.debugTagged(TAG, "initSdk");
        RecordSdkInteractor.getInstance().addFileNameListener(this);
        RecordSdkInteractor.getInstance().addMarkListener(this);
        RecordSdkInteractor.getInstance().addStateListener(this);
    }

    private void releaseSdk() {
        Logger.debugTagged(TAG, "releaseSdk");
        RecordSdkInteractor.getInstance().removeFileNameListener(this);
        RecordSdkInteractor.getInstance().removeMarkListener(this);
        RecordSdkInteractor.getInstance().removeStateListener(this);
    }

    private void sendWakeupBroadcast(){
        Intent wakeup = new Intent();
        // Only an action is set, no package or component, so any receiver registered for this
        // action may get it.
        wakeup.setAction("vivo.intent.action.wakeup.record.widget");
        sendBroadcast(wakeup);
    }


    @Override
    public IBinder onBind(Intent intent) {
        Logger.debugTagged(TAG, "onBind.");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debugTagged(TAG,"onCreate.");
        initSdk();
    }

    @Override
    public void onDestroy() {
        // The broadcast goes out before listeners are removed and before super.onDestroy.
        sendWakeupBroadcast();
        Logger.debugTagged(TAG,"onDestroy.");
        releaseSdk();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.debugTagged(TAG,"onRebind()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debugTagged(TAG,"onStartCommand.");
        // Returns the platform default start mode; the intent is not read.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debugTagged(TAG,"onUnbind.");
        // The default onUnbind returns false, so the system will not call onRebind for later
        // binds.
        return super.onUnbind(intent);
    }

    @Override
    public void onString(String fileName) {
        Logger.debugTagged(TAG,"onFileName. fileName:" + fileName);
        try {
            // beginBroadcast snapshots the clients; a RemoteException from one client is logged
            // and the loop goes on to the next.
            final int count = fileNameCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    fileNameCallbacks.getBroadcastItem(i).onFileSaved(fileName);
                } catch (RemoteException e) {
                    Logger.logError(TAG, "onFileName:" + e);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, " Exception  e=" + e);
        } finally {
            try {
                // finishBroadcast must run after every beginBroadcast, or the next broadcast on
                // this list throws; the finally block ensures that even when the loop fails.
                fileNameCallbacks.finishBroadcast();
            } catch (Exception e) {
                // Ignore
                Logger.logError(TAG, " Exception finishBroadcast  e=" + e);
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        Logger.debugTagged(TAG, "onStateChanged state: " + state);
        try {
            final int count = stateCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    // Each client receives the raw SDK state value unchanged.
                    stateCallbacks.getBroadcastItem(i).onStatusChanged(state);
                } catch (RemoteException e) {
                    Logger.logError(TAG, "onStateChanged:" + e);
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, " Exception  e=" + e, e);
        } finally {
            try {
                stateCallbacks.finishBroadcast();
            } catch (Exception e) {
                // Ignore
                Logger.logError(TAG, " Exception finishBroadcast  e=" + e);
            }
        }
    }

    @Override
    public void onLevelChanged(int state) {
        // The level value is delivered to clients as onError over stateCallbacks, not as a
        // separate level callback.
        Logger.debugTagged(TAG, "onError state: " + state);
        try {
            final int count = stateCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    stateCallbacks.getBroadcastItem(i).onError(state);
                } catch (RemoteException e) {
                    Logger.logError(TAG, "onStateChanged:" + e);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, " Exception  e=" + e);
        } finally {
            try {
                stateCallbacks.finishBroadcast();
            } catch (Exception e) {
                // Ignore
                Logger.logError(TAG, " Exception finishBroadcast  e=" + e);
            }
        }
    }

    @Override
    public void onMarkChanged(boolean markEnable) {
        try {
            Logger.debugTagged(TAG, "markEnable " + markEnable);
            final int count = markCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    RecordCallBack item = markCallbacks.getBroadcastItem(i);
                    if (item != null) {
                        // The flag is sent as onProgress with 1 for enabled and 0 for disabled.
                        item.onProgress(markEnable ? 1 : 0);
                    }
                } catch (RemoteException e) {
                    Logger.logError(TAG, "markEnable:" + e);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, " Exception  e=" + e);
        } finally {
            try {
                markCallbacks.finishBroadcast();
            } catch (Exception e) {
                // Ignore
                Logger.logError(TAG, " Exception finishBroadcast  e=" + e);
            }
        }
    }

    @Override
    public void onToggled(boolean isToggled) {
        /*
         * no need, do nothing
         */
    }

    @Override
    public void onMarkClick(MarkItem markItem) {
        Logger.debugTagged(TAG,"mRecordAddMarkCallBack addMarkItem() item=" + markItem);
        // Returns before beginBroadcast, so no finishBroadcast is needed on this path.
        if (markItem == null) {
            Logger.debugTagged(TAG,"addMarkItem item is null ");
            return;
        }
        try {
            // Only the mark's name reaches clients, through onInfo; no other field of the item is
            // sent.
            String name = markItem.getMarkName();
            Logger.debugTagged(TAG,"addMarkItem " + name);
            final int count = markCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    RecordCallBack item = markCallbacks.getBroadcastItem(i);
                    if (item != null) {
                        item.onInfo(name);
                    }
                } catch (RemoteException e) {
                    Logger.logError(TAG, "addMarkItem:" + e);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, " Exception  e=" + e);
        } finally {
            try {
                markCallbacks.finishBroadcast();
            } catch (Exception e) {
                // Ignore
                Logger.logError(TAG, " Exception finishBroadcast  e=" + e);
            }
        }
    }

}
