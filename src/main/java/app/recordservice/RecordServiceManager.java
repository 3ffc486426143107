/*
 * Drives a recording service from home-screen widgets. It binds by explicit action and package,
 * forwards start, pause, resume, stop-and-save and mark commands through RemoteRecorderService,
 * and mirrors the service status onto three widget controller families. A command issued before
 * the binder connects stores a pending flag and binds; onServiceConnected then registers the
 * RecordCallBack stub and replays that flag in executePendingMethod. Status changes and errors are
 * posted to the handler and applied by setState or setError, and setState keeps the last applied
 * state in recordState. Commands bump WidgetUtils counters, which are reported and reset when a
 * recording is saved.
 */
package app.recordservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.utils.RecordStateFlag;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.eventtrace.VcodeTrackerUtil;

import app.widget.ThemeFiles;
import app.widget.WidgetUtils;
import widget3.WidgetControllerCenter;
import app.widget.flip.FlipWidgetControllerCenter;

import app.recorder.ipc.RecordCallBack;
import app.recorder.ipc.RemoteRecorderService;


/**
 * 负责启动录音服务
 * 负责调用录音服务中暴露的方法
 */
public class RecordServiceManager {

    /**
     * The singleton keeps the Context from AppFeature.getInstance(), and the annotation silences
     * the static-context lint warning.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile RecordServiceManager instance = null;
    private final Context context;
    private RemoteRecorderService remoteService;
    private String recordFileName = "";
    /**
     * Pending command replayed by executePendingMethod after connection: 0 query status, 1 start,
     * 2 pause, 3 resume, 4 stop, 5 stop and save.
     */
    private int stateFlag = 0;
    /**
     * Created with the constructing thread's looper. Status and error callbacks are posted here so
     * widget updates run on that thread, and mRunnable's retries queue here too.
     */
    Handler handler = new Handler();
    /**
     * Last state applied by setState, and -1 after connect or disconnect. Start treats 1 and 2 as
     * recording, disconnect treats 2 and 4 as active, and 3 stops a repeated end in setState.
     */
    private int recordState = -1;
    private boolean timeViewShow = false;
    private boolean nightMode = false;
    private boolean wholeTheme = false;
    public RecordServiceManager() {
        context = AppFeature.getInstance();
    }


    public static RecordServiceManager getInstance() {
        // Double-checked locking: the second check inside the lock stops a second instance when
        // two threads race past the first check.
        if (instance != null) {
            return instance;
        }
        synchronized (RecordServiceManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new RecordServiceManager();
            return instance;
        }
    }

    /**
     * True once bindService succeeds. It prevents a second bind and tells release whether to
     * unbind.
     */
    private boolean isBound = false;
    private void bindRecordService(int flag) {
        RecorderLog.debugTagged("SRW/ServiceManager", "init. flag=" + flag + ",mIsBind:" + isBound);
        // The flag is overwritten even when already bound. A second command before connection
        // therefore replaces the first, and only the last one is replayed in onServiceConnected.
        stateFlag = flag;
        if (!isBound) {
            Intent bindIntent = new Intent();
            bindIntent.setAction("com.vivo.recorder.aidl");
            bindIntent.setPackage("com.android.bbksoundrecorder");

            // BIND_AUTO_CREATE starts the service if needed. A failed bind leaves isBound false,
            // so the next command tries again.
            isBound = context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    private boolean hasRecordPermission() {
        AppFeature instance = AppFeature.getInstance();
        if (instance == null) {
            return false;
        }
        // Returns false when AppFeature has no instance; otherwise it checks the RECORD_AUDIO
        // grant.
        return ContextCompat.checkSelfPermission(AppFeature.getInstance(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void startRecord() {
        RecorderLog.debugTagged("SRW/ServiceManager", "startRecord.");
        try {
            // Without the microphone permission or the launch permission, the app is opened
            // instead of recording.
            if(!hasRecordPermission()||!SoundRecordUtils.isLaunchPermissionAllowed(context)){
                WidgetUtils.openAppOfRecord(context);
                return;
            }
            // Not connected: start (1) is stored and issued from executePendingMethod once the
            // binder arrives.
            if (remoteService == null) {
                bindRecordService(1);
                RecorderLog.debugTagged("SRW/ServiceManager", "startRecord. mRemoteService is null");
                return;
            }
            // States 1 and 2 count as already recording, so a repeated start does nothing.
            if (recordState == 1 || recordState == 2) {
                RecorderLog.debugTagged("SRW/ServiceManager", "startRecord. is recording");
                return;
            }
            remoteService.startRecord();
        } catch (Exception e) {
            RecorderLog.logError("SRW/ServiceManager", " <startRecord> Exception:" + e);
            setError(0);
        }
    }


    public void pauseRecord() {
        RecorderLog.debugTagged("SRW/ServiceManager", "pauseRecord.");
        if (remoteService == null) {
            bindRecordService(2);
            RecorderLog.debugTagged("SRW/ServiceManager", "pauseRecord. mRemoteService is null");
            return;
        }

        try {
            // desktopLayout counts pauses for the usage report sent in stopRecordAndSave.
            WidgetUtils.desktopLayout += 1;
            remoteService.pauseRecord();
        } catch (RemoteException e) {
            RecorderLog.logError("SRW/ServiceManager", " <pauseRecord> Exception:" + e);
            setError(0);
        }


    }

    public void resumeRecord() {
        RecorderLog.debugTagged("SRW/ServiceManager", "resumeRecord.");
        if (remoteService == null) {
            bindRecordService(3);
            RecorderLog.debugTagged("SRW/ServiceManager", "resumeRecord. mRemoteService is null");
            return;
        }

        try {
            // desktopType counts resumes for the same usage report.
            WidgetUtils.desktopType += 1;
            remoteService.resumeRecord();
        } catch (RemoteException e) {
            RecorderLog.logError("SRW/ServiceManager", " <resumeRecord> Exception:" + e);
            setError(0);
        }
    }

    public void stopRecordAndSave() {
        RecorderLog.debugTagged("SRW/ServiceManager", "stopRecordAndSaveDirectly.");
        try {
            if (remoteService == null) {
                bindRecordService(5);
                RecorderLog.debugTagged("SRW/ServiceManager", "stopRecordAndSaveDirectly. mRemoteService is null");
                return;
            }

            // Saves only in status 2 or 4, the states onServiceDisconnected treats as active. The
            // counters are reported with the recording length, then reset before the save call.
            int currentRecordStatus = getCurrentRecordStatus();
            if (currentRecordStatus == 2 || currentRecordStatus == 4) {
                VcodeTrackerUtil.reportWidgetSaveBtnCounts(WidgetUtils.desktopType, WidgetUtils.desktopLayout,
                        WidgetUtils.desktopIconSize, getSampleLength());
                WidgetUtils.resetDesktopSettings();
                remoteService.stopAndSaveDirectly();
            } else {
                RecorderLog.debugTagged("SRW/ServiceManager", "stopRecordAndSaveDirectly. mRemoteService is not recording.");
            }
        } catch (RemoteException e) {
            RecorderLog.logError("SRW/ServiceManager", " <stopRecordAndSaveDirectly> Exception:" + e);
            setError(0);
        }
    }

    public void addMark() {
        RecorderLog.debugTagged("SRW/ServiceManager", "addMark.");
        try {
            // Marks are not queued: without a connection the tap is only logged and no bind is
            // started.
            if (remoteService == null) {
                RecorderLog.debugTagged("SRW/ServiceManager", "addMark. mRemoteService is null");
                return;
            }
            // desktopIconSize counts marks for the usage report.
            WidgetUtils.desktopIconSize += 1;
            remoteService.addMark();
        } catch (RemoteException e) {
            RecorderLog.logError("SRW/ServiceManager", " <addMark> Exception:" + e);
        }

    }

    public boolean isWidgetExistsOnDesk() {
        WidgetControllerCenter centerA = WidgetControllerCenter.getInstance(context);
        int[] idsA = centerA.getWidgetIds();
        widget2.WidgetControllerCenter center = widget2.WidgetControllerCenter.getInstance(context);
        int[] ids = center.getWidgetIds();
        // True when either of the first two widget families has an id; flip widgets are not
        // checked.
        if (idsA.length <= 0 && ids.length <= 0) {
            return false;
        }
        RecorderLog.debugTagged("SRW/ServiceManager", "checkWidgetExistsOfDesk is true");
        return true;
    }

    public void init() {
        RecorderLog.debugTagged("SRW/ServiceManager", "init.");
        // Flag 0 means that on connection only the current status is fetched and pushed to the
        // widgets.
        bindRecordService(0);
    }

    public void release() {
        RecorderLog.debugTagged("SRW/ServiceManager", "release. mIsBind:" + isBound);
        // The pending flag and queued runnables are cleared first, and the service is unbound only
        // if bound. remoteService is cleared here because the platform does not call
        // onServiceDisconnected for a manual unbind.
        stateFlag = 0;
        handler.removeCallbacksAndMessages(null);
        if (isBound&&serviceConnection!=null) {
            context.unbindService(serviceConnection);
            isBound = false;
        }
        remoteService = null;
    }

    public void executeAnimation(int typeF) {
        int type = typeF;
        RecorderLog.debugTagged("SRW/ServiceManager", "executeAnimation state:" + typeF
                + "mTimeViewShow:" + timeViewShow);
        // Maps codes to the animation states: -1 or 0 become 42, 4 becomes 40 and 2 becomes 41.
        // Any other value, such as 3, goes to setState unchanged.
        if (typeF == -1 || typeF == 0) {
            type = 42;
        }

        if (typeF == 4) {
            type = 40;
        } else if (typeF == 2) {
            type = 41;
        }

        setState(type);
    }

    private void setState(int state) {
        RecorderLog.debugTagged("SRW/ServiceManager", "setState. state:" + state);
        // While RecordStateFlag is enabled, every widget update is skipped and recordState keeps
        // its old value.
        if (RecordStateFlag.getInstance().isEnabled()) {
            RecorderLog.debugTagged("SRW/ServiceManager", "setState. isEditRecordUnSave true");
            return;
        }
        // Theme and time-view settings are read again on each call and sent to the widgets in the
        // bundle.
        nightMode = ThemeFiles.isThemeAvailable(AppFeature.getInstance());
        wholeTheme = ThemeFiles.hasThemeFiles();
        timeViewShow = WidgetUtils.getTimeViewShow(context);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTimeViewShow", timeViewShow);
        bundle.putBoolean("isNightMode", nightMode);
        bundle.putBoolean("isWholeTheme", wholeTheme);

        RecorderLog.debugTagged("SRW/ServiceManager", "mNightMode:" + nightMode + ",mWholeTheme:" + wholeTheme);
        WidgetControllerCenter centerA = WidgetControllerCenter.getInstance(context);
        int[] idsA = centerA.getWidgetIds();
        widget2.WidgetControllerCenter center = widget2.WidgetControllerCenter.getInstance(context);
        int[] ids = center.getWidgetIds();
        FlipWidgetControllerCenter centerB = FlipWidgetControllerCenter.getInstance(context);
        int[] idsB = centerB.getWidgetIds();
        RecorderLog.debugTagged("SRW/ServiceManager", "setState.ids:" + idsA.length + ",idsB:" + ids.length);
        switch (state) {
            // States 0 and 3 end a recording, but nothing is repeated when the last state was
            // already 3. An empty file name abandons the widgets and a name saves them; then time
            // view, marking and counters are reset.
            case 0:
            case 3:
                if (recordState == 3) {
                    RecorderLog.debugTagged("SRW/ServiceManager", "setState. is execute recorder stop");
                    break;
                }
                // getRecordFileName asks the service when connected; otherwise it returns the name
                // cached by onFileSaved.
                if (TextUtils.isEmpty(getRecordFileName())) {
                    for (int widgetId : idsA) {
                        centerA.abandonRecording(widgetId, bundle);
                    }
                    for (int widgetId : ids) {
                        center.abandonRecording(widgetId, bundle);
                    }
                    for (int widgetId : idsB) {
                        centerB.abandonRecording(widgetId);
                    }
                } else {
                    for (int widgetId : idsA) {
                        centerA.saveRecording(widgetId, bundle);
                    }
                    for (int widgetId : ids) {
                        center.saveRecording(widgetId, bundle);
                    }
                    for (int widgetId : idsB) {
                        centerB.saveRecording(widgetId);
                    }
                }
                WidgetUtils.setTimeViewShow(context, false);
                WidgetUtils.setMarkEnable(context, true);
                WidgetUtils.resetDesktopSettings();
                break;

            case 1:
                WidgetUtils.setTimeViewShow(context, false);
                WidgetUtils.setMarkEnable(context, true);
                break;

            // RECORDER_STARTED
            case 2:
                // When the previous state was 4, each widget gets the start-or-pause switch with
                // 2; any other previous state gets a fresh start.
                RecorderLog.debugTagged("SRW/ServiceManager", "RECORDER_STARTED last recordState:" + recordState);
                for (int widgetId : idsA) {
                    if (recordState == 4) {
                        centerA.startOrPauseRecording(widgetId, 2, bundle);
                    } else {
                        centerA.startRecording(widgetId, timeViewShow, bundle);
                    }
                }
                for (int widgetId : ids) {
                    if (recordState == 4) {
                        center.startOrPauseRecording(widgetId, 2, bundle);
                    } else {
                        center.startRecording(widgetId, timeViewShow, bundle);
                    }
                }
                for (int widgetId : idsB) {
                    if (recordState == 4) {
                        centerB.startOrPauseRecording(widgetId, 2, timeViewShow);
                    } else {
                        centerB.startRecording(widgetId);
                    }
                }
                break;

            case 4:
                for (int widgetId : idsA) {
                    centerA.startOrPauseRecording(widgetId, 4, bundle);
                }
                for (int widgetId : ids) {
                    center.startOrPauseRecording(widgetId, 4, bundle);
                }
                for (int widgetId : idsB) {
                    centerB.startOrPauseRecording(widgetId, 4, timeViewShow);
                }
                break;

            // 40, 41 and 42 come from executeAnimation
            case 40:
                for (int widgetId : idsA) {
                    centerA.showRecordingState(widgetId, timeViewShow, bundle);
                }
                for (int widgetId : ids) {
                    center.setFlipperFlag(widgetId, timeViewShow);
                }
                for (int widgetId : idsB) {
                    centerB.showPausedView(widgetId);
                }
                // 40 is stored as 4, and 41 below is stored as 2, so later checks on recordState
                // see the service codes; 42 is stored as 42.
                state = 4;
                break;

            case 41:
                for (int widgetId : idsA) {
                    centerA.initFlipperViewsManagerLayout(widgetId, timeViewShow, bundle);
                }
                for (int widgetId : ids) {
                    center.updateRecordingState(widgetId, timeViewShow);
                }
                for (int widgetId : idsB) {
                    centerB.updatePlayState(widgetId, timeViewShow);
                }
                state = 2;
                break;

            case 42:
                for (int widgetId : idsA) {
                    centerA.abandonRecording(widgetId, bundle);
                }
                for (int widgetId : ids) {
                    center.abandonRecording(widgetId, bundle);
                }
                for (int widgetId : idsB) {
                    centerB.abandonRecording(widgetId);
                }
                break;

            default:
                break;
        }
        // Reached after every switch branch, but not after the RecordStateFlag early return.
        recordState = state;
    }

    public void resetTime() {
        RecorderLog.debugTagged("SRW/ServiceManager", "resetTime. recordState:" + recordState);
        // Time views are reset only while recordState is 2.
        if (recordState == 2) {
            WidgetControllerCenter centerA = WidgetControllerCenter.getInstance(context);
            int[] idsA = centerA.getWidgetIds();
            widget2.WidgetControllerCenter center = widget2.WidgetControllerCenter.getInstance(context);
            int[] ids = center.getWidgetIds();
            for (int widgetId : idsA) {
                centerA.resetTimeView(widgetId);
            }
            for (int widgetId : ids) {
                center.resetTimeView(widgetId);
            }
            FlipWidgetControllerCenter centerB = FlipWidgetControllerCenter.getInstance(context);
            int[] idsB = centerB.getWidgetIds();
            for (int widgetId : idsB) {
                centerB.resetTimeView(widgetId);
            }
        }
    }

    /**
     * Returns 0 without a connection or on failure, so the save report in stopRecordAndSave can
     * carry a length of 0.
     */
    public long getSampleLength() {
        if (remoteService == null) {
            return 0;
        }
        try {
            long length = remoteService.getRecordTime();
            RecorderLog.debugTagged("SRW/ServiceManager", "getSampleLength. length:" + length);
            return length;
        } catch (Exception e) {
            RecorderLog.logError("SRW/ServiceManager", " <getSampleLength> Exception:" + e);
            return 0;
        }
    }

    /**
     * Fetches the name on every call while connected; a RemoteException keeps the cached value.
     */
    public String getRecordFileName() {
        if (remoteService != null) {
            try {
                recordFileName = remoteService.getRecordFileName();
                RecorderLog.debugTagged("SRW/ServiceManager", "getMaxAmplitudeOfRecord mRecordFileName:" + recordFileName);
            } catch (RemoteException e) {
                RecorderLog.logError("SRW/ServiceManager", " <getRecordFileName> Exception:" + e);
            }
        }
        return recordFileName;
    }

    public int getMaxAmplitude() {
        if (remoteService == null) {
            return 0;
        }
        int maxAmplitude = 0;
        try {
            // Returns 0 when disconnected or when the remote call throws; otherwise it returns the
            // value of remoteService.getRecordMode().
            maxAmplitude = remoteService.getRecordMode();
        } catch (Exception e) {
            RecorderLog.logError("SRW/ServiceManager", " <getMaxAmplitudeOfRecord> Exception:" + e);
        }
        return maxAmplitude;
    }

    /**
     * -1 stands for both no connection and a remote failure; stopRecordAndSave then skips the
     * save.
     */
    public int getCurrentRecordStatus() {
        try {
            if (remoteService == null) {
                return -1;
            }
            int current = remoteService.getCurrentRecordStatus();
            RecorderLog.debugTagged("SRW/ServiceManager", "getCurrentRecordStatus: " + current);
            return current;
        } catch (RemoteException e) {
            RecorderLog.logError("SRW/ServiceManager", " <getCurrentRecordStatus> Exception:" + e);
            return -1;
        }
    }


    /**
     * Stub registered with the service on connection. Incoming calls run on binder threads, so
     * state and error handling are posted to the handler, while onInfo and onProgress update the
     * widgets directly.
     */
    RecordCallBack callback = new RecordCallBack.Stub() {

        @Override
        public void onStatusChanged(final int state) {
            RecorderLog.debugTagged("SRW/ServiceManager", "onRecordStateChanged state=" + state);
            // Posting keeps setState, and so recordState, on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setState(state);
                }
            });

        }

        @Override
        public void onInfo(String markName) {
            RecorderLog.debugTagged("SRW/ServiceManager", "onAddMarkItem markName=" + markName);
            WidgetControllerCenter centerA = WidgetControllerCenter.getInstance(context);
            int[] idsA = centerA.getWidgetIds();
            for (int widgetId : idsA) {
                centerA.markRecording(widgetId);
            }

            widget2.WidgetControllerCenter center = widget2.WidgetControllerCenter.getInstance(context);
            int[] ids = center.getWidgetIds();
            for (int widgetId : ids) {
                center.markRecording(widgetId);
            }

            FlipWidgetControllerCenter centerC = FlipWidgetControllerCenter.getInstance(context);
            int[] idsC = centerC.getWidgetIds();
            for (int widgetId : idsC) {
                // Flip widgets also receive the current service status with each mark.
                centerC.markRecording(widgetId, getCurrentRecordStatus());
            }
        }

        @Override
        public void onError(final int error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setError(error);
                }
            });
        }

        @Override
        public void onFileSaved(String filePath) {
            RecorderLog.debugTagged("SRW/ServiceManager", "onRecordFileName fileName=" + filePath);
            // Cached so getRecordFileName still has a name after the service disconnects.
            recordFileName = filePath;
        }

        @Override
        public void onProgress(int mark) {
            WidgetControllerCenter centerA = WidgetControllerCenter.getInstance(context);
            int[] idsA = centerA.getWidgetIds();
            for (int widgetId : idsA) {
                centerA.setMarkEnable(widgetId, mark);
            }

            widget2.WidgetControllerCenter center = widget2.WidgetControllerCenter.getInstance(context);
            int[] ids = center.getWidgetIds();
            for (int widgetId : ids) {
                center.setMarkEnable(widgetId, mark);
            }

            // A mark value of 1 enables marking in WidgetUtils, and any other value disables it.
            WidgetUtils.setMarkEnable(context, mark == 1);
        }

    };

    private void setError(int error) {
        RecorderLog.debugTagged("SRW/ServiceManager", "setError. error:" + error);
        // Errors -1 and 2 open the app instead. Every other code, including the local 0, clears
        // the time view, re-enables marking and abandons all three widget families without
        // changing recordState.
        if (error == -1 || error == 2) {
            WidgetUtils.openAppOfRecord(context);
            return;
        }
        WidgetUtils.setTimeViewShow(context, false);
        WidgetUtils.setMarkEnable(context, true);
        nightMode = ThemeFiles.isThemeAvailable(AppFeature.getInstance());
        wholeTheme = ThemeFiles.hasThemeFiles();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNightMode", nightMode);
        bundle.putBoolean("isWholeTheme", wholeTheme);

        WidgetControllerCenter centerA = WidgetControllerCenter.getInstance(context);
        int[] idsA = centerA.getWidgetIds();
        widget2.WidgetControllerCenter center = widget2.WidgetControllerCenter.getInstance(context);
        int[] ids = center.getWidgetIds();
        FlipWidgetControllerCenter centerC = FlipWidgetControllerCenter.getInstance(context);
        int[] idsC = centerC.getWidgetIds();
        for (int length : idsA) {
            centerA.abandonRecording(length, bundle);
        }

        for (int length : ids) {
            center.abandonRecording(length, bundle);
        }
        for (int widgetId : idsC) {
            centerC.abandonRecording(widgetId);
        }
    }

    private void executePendingMethod() {
        RecorderLog.debugTagged("SRW/ServiceManager", "executeMethod stateFlag:" + stateFlag);
        // Removes any queued retry, so only one status-poll chain runs at a time.
        handler.removeCallbacks(mRunnable);
        try {
            // Flags outside 0 to 5 fall through and do nothing.
            switch (stateFlag) {
                case 0:
                    // A status of -1 is polled again after 20 ms by mRunnable; any other value is
                    // applied through setState.
                    int duration = remoteService.getCurrentRecordStatus();
                    if (duration == -1) {
                        handler.postDelayed(mRunnable, 20);
                    } else {
                        setState(duration);
                    }
                    break;
                case 1:
                    remoteService.startRecord();
                    break;
                case 2:
                    remoteService.pauseRecord();
                    break;
                case 3:
                    remoteService.resumeRecord();
                    break;
                case 4:
                    remoteService.stopRecord();
                    break;
                case 5:
                    remoteService.stopAndSaveDirectly();
                    break;
            }
        } catch (RemoteException e) {
            RecorderLog.logError("SRW/ServiceManager", " <executeMethod> RemoteException:" + e);
            setError(0);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // recordState is reset to -1, so the first status is handled as fresh; for example,
            // state 2 takes the startRecording path. A failed callback registration is only
            // logged, and the pending command still runs.
            remoteService = RemoteRecorderService.Stub.asInterface(service);

            recordState = -1;
            RecorderLog.debugTagged("SRW/ServiceManager", "bind success! mRemoteService:" + remoteService.toString());
            try {
                remoteService.registerCallback(callback);
            } catch (RemoteException e) {
                RecorderLog.logError("SRW/ServiceManager", " <onServiceConnected> RemoteException:" + e);
            }
            executePendingMethod();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            RecorderLog.debugTagged("SRW/ServiceManager", " disconnected! recordState:" + recordState);
            remoteService = null;
            // The pending flag is cleared, and widgets are reset if the last state was 2 or 4.
            // isBound stays true, so commands do not rebind; the platform reconnects the binding
            // when the service returns.
            stateFlag = 0;
            if (recordState == 2 || recordState == 4) {
                setError(0);
            }
            recordState = -1;
        }
    };
    /**
     * Retries the status poll every 20 ms with a counter held in this object. The chain stops
     * after the run that finds the count at 10, about eleven runs or 220 ms after the first -1,
     * and then resets the counter.
     */
    Runnable mRunnable = new Runnable() {
        int mConnectCount = 0;
        @Override
        public void run() {
            if (mConnectCount >= 10) {
                RecorderLog.debugTagged("SRW/ServiceManager", "mRunnable. reconnection  out count");
                mConnectCount = 0;
                return;
            }
            try {
                int duration = remoteService.getCurrentRecordStatus();
                RecorderLog.debugTagged("SRW/ServiceManager", "mRunnable. state:" + duration);
                if (duration == -1) {
                    mConnectCount++;
                    handler.postDelayed(mRunnable, 20);
                } else {
                    mConnectCount = 0;
                    setState(duration);
                }
            } catch (RemoteException e) {
                // A remote failure ends the poll chain and resets the counter for the next
                // connection.
                RecorderLog.logError("SRW/ServiceManager", "tryReconnection RemoteException:" + e);
                mConnectCount = 0;
            }

        }
    };
}
