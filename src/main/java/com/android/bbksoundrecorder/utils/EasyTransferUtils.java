/*
 * Connects the easy-transfer backup framework to the recorder: each framework callback (init, byte
 * read and write, backup, restore, info exchange, close) is forwarded to the EasyTransferTask
 * singleton, with exceptions caught and logged so none reach the framework. getInfo and setInfo
 * exchange device compatibility data as JSON and keep peer or PC info in the EasyTransferSP
 * preferences. The context field is stored only by onInit, so onRestore and the preference-backed
 * info types depend on onInit having run first.
 */
package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.task.EasyTransferTask;
import com.google.gson.Gson;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.recordbase.core.data.bean.easytransfer.CompatResult;
import com.vivo.recordbase.core.data.bean.easytransfer.DeviceCompatInfo;
import com.vivo.recordbase.core.data.bean.easytransfer.PcTransferInfo;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.KeepAliveAppManager;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.storage.RecordStorageConfig;
import app.transfer.MultiFileHelper;

import java.util.ArrayList;

public class EasyTransferUtils extends DataBackupRestore {
    private static final String TAG = "SR/EasyTransferUtils";

    /**
     * Set by initMode and used later by restore and the info exchange; null until onInit is
     * called.
     */
    private Context context = null;
    /**
     * Both flags start true so only the first onRead or onWrite of a transfer logs its start time;
     * the matching finish callback sets them back to true for the next transfer.
     */
    boolean readLogged = true;
    boolean writeLogged = true;

    public EasyTransferUtils() {
        // Both return values are discarded; only the calls' side effects are wanted at
        // construction.
        RecordStorageConfig.getInstance(AppFeature.getInstance()).getTrashDir();
        EasyTransferTask.getInstance();
    }

    @Override
    public boolean onInit(Context context, int scene) {
        RecorderLog.debugTagged(TAG, "onInit() called with: mode = [" + scene + "]  ");
        try {
            return initMode(context, scene);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "onInit Exception:" + e);
        }
        // Reached only after an exception, so a failed init is still reported as success; only an
        // unknown scene yields false.
        return true;
    }

    /**
     * Scenes 0 and 1 add keep-alive protection, 4 prepares reading the data out, 5 prepares
     * writing it in, 2 and 3 need nothing; any other value returns false.
     */
    private boolean initMode(Context context, int scene){
        this.context = context;
        boolean result = true;
        switch (scene) {
            case 0:
            case 1:
                KeepAliveAppManager.getInstance().addProtect("scene_easy_transfer");
                break;

            case 2:
            case 3:
                break;

            case 4:
                EasyTransferTask.getInstance().prepareRead();
                break;

            case 5:
                EasyTransferTask.getInstance().prepareWrite();
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    @WorkerThread
    public int onRead(byte[] buffer) {
        if (readLogged) {
            long readStartTime = System.currentTimeMillis();
            RecorderLog.debugTagged(TAG, "time of onRead start  " + readStartTime);
            readLogged = false;
        }
        try {
            // Returns whatever count EasyTransferTask reads into the buffer.
            return EasyTransferTask.getInstance().onRead(buffer);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "error in onRead. " + e);
            // A failure reports 0 bytes to the framework instead of throwing.
            return 0;
        }
    }

    @Override
    public void onReadFinish(int result) {
        long readEndTime = System.currentTimeMillis();
        RecorderLog.debugTagged(TAG, "time of onRead end  " + readEndTime);
        readLogged = true;
        RecorderLog.debugTagged(TAG, "onReadFinish() called with: code = [" + result + "]");
        try {
            EasyTransferTask.getInstance().onReadFinish2(result);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "onReadFinish Exception:" + e);
        }
    }

    @Override
    @WorkerThread
    public void onWrite(byte[] buffer, int start, int len) {
        if (writeLogged) {
            long writeStartTime = System.currentTimeMillis();
            RecorderLog.debugTagged(TAG, "time of onWrite start  " + writeStartTime);
            writeLogged = false;
        }
        try {
            // A failed write is logged and dropped; the next chunk is still accepted.
            EasyTransferTask.getInstance().writeFiles(buffer, start, len);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "writeFiles Exception:" + e);
        }
    }

    @Override
    public void onWriteFinish(int result) {
        long writeEndTime = System.currentTimeMillis();
        RecorderLog.debugTagged(TAG, "time of onWrite end  " + writeEndTime);
        writeLogged = true;
        RecorderLog.debugTagged(TAG, "onWriteFinish() called with: code = [" + result + "]");
        try {
            EasyTransferTask.getInstance().onWriteFinish2(result);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "writeFinish Exception:" + e);
        }
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        RecorderLog.debugTagged(TAG, "onBackup() called with: progressCallBack = [" + progressCallBack + "]" + " time of onBackup start  " + System.currentTimeMillis());
        try {
            // Start and finish are both reported with 0 around the backup; an exception skips
            // onFinish and returns false.
            progressCallBack.onStart(0);
            EasyTransferTask.getInstance().onBackup2(progressCallBack);

            // The async reader is set up after onBackup2 and before finish is reported.
            MultiFileHelper.getInstance().initAsyncReader();

            progressCallBack.onFinish(0);
            RecorderLog.debugTagged(TAG, "time of onBackup end  " + System.currentTimeMillis());
        } catch (Exception e) {
            RecorderLog.logError(TAG, "onBackup Exception:" + e);
            return false;
        }
        return true;
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        RecorderLog.debugTagged(TAG, "onRestore() time of onRestore start  " + System.currentTimeMillis());
        try {
            progressCallBack.onStart(0);
            // Uses the context from onInit; if restore throws, finish is not reported and false is
            // returned.
            EasyTransferTask.getInstance().restore(context, progressCallBack);
            progressCallBack.onFinish(0);
            RecorderLog.debugTagged(TAG, "time of onRestore end  " + System.currentTimeMillis());
        } catch (Exception e) {
            RecorderLog.logError(TAG, "onRestore Exception:" + e);
            return false;
        }
        return true;
    }

    @Override
    public String getInfo(int type) {
        // Stays empty when buildInfo throws; a null returned by buildInfo passes through
        // unchanged.
        String result = "";
        try {
            result = buildInfo(type);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getInfo Exception:" + e);
        }
        return result;
    }

    private String buildInfo(int type){
        RecorderLog.debugTagged(TAG, "getInfo  type:" + type);

        // Exact values are tested before the bitmask branch, so 4096 or 8192 alone take their own
        // branches and only values with bit 0x8000 set reach the mask tests.
        if (type == 256) {
            //当前文件个数和大小
            return EasyTransferTask.getInstance().getAllFileCountAndSizeJson("data_total_count", "data_total_size");
        }else if (type == 16384) {
            //兼容互传
            CompatResult compatResult = new CompatResult();
            boolean permission = SoundRecordUtils.isLaunchPermissionAllowed(context);
            // Without launch permission the answer is code -64 and data -1; with it both are 1,
            // while support is 1 either way.
            compatResult.setSupport(1);
            compatResult.setCode(permission ? 1 : -64);
            compatResult.setData(permission ? 1 : -1);

            // Task data is reset each time this compat type is asked for.
            EasyTransferTask.getInstance().resetData();
            RecorderLog.debugTagged(TAG, "getInfo  TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE:" + compatResult.toJson());
            return compatResult.toJson();
        }else if (type == 4096) {
            //check隐私弹窗版本逻辑
            int version = EasyTransferTask.getInstance().getSupportPrivacyDisable();
            RecorderLog.debugTagged(TAG, "doGetInfo parseSupportPrivacyVersion:" + version);
            // When the peer supports privacy version 1 or higher and launch permission is missing,
            // null is returned instead of device info.
            if(version >= 1){
                if (!SoundRecordUtils.isLaunchPermissionAllowed(AppFeature.getInstance())) {
                    RecorderLog.debugTagged(TAG, "getInfo  TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD: return null");
                    return null;
                }
            }
            // fillCompatInfo returns the same object it was given, so the cast back to
            // PcTransferInfo holds; list index 0 is the size and 1 the count, going by the
            // setters.
            PcTransferInfo info = (PcTransferInfo) fillCompatInfo(new PcTransferInfo());
            ArrayList<Long> list = EasyTransferTask.getInstance().collectFileSizeAndCount();
            info.setDataTotalSize(String.valueOf(list.get(0)));
            info.setDataTotalCount(String.valueOf(list.get(1)));

            String result = new Gson().toJson(info);
            RecorderLog.debugTagged(TAG, "getInfo  TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD:" + result);
            return result;
        }else if (type == 8192) {
            DeviceCompatInfo info = fillCompatInfo(null);
            String result = new Gson().toJson(info);
            RecorderLog.debugTagged(TAG, "getInfo  TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW:" + result);
            return result;
        }else if ((type & 0x8000) == 32768) {
            if ((type & 0x1000) == 4096) {
                //老机
                String nowOldDevices = EasyTransferTask.getInstance().getOldDeviceCompatResultJson();
                // Each side's version is set to 2 after its compat JSON is read here, while the PC
                // paths set 1.
                EasyTransferTask.getInstance().setOldDevicesVersion(2);
                RecorderLog.debugTagged(TAG, "getInfo  nowOldDevices:" + nowOldDevices);
                return nowOldDevices;
            } else if ((type & 0x2000) == 8192) {
                //新机
                String nowNewDevices = EasyTransferTask.getInstance().getNewDeviceCompatResultJson();
                EasyTransferTask.getInstance().setNewDevicesVersion(2);
                RecorderLog.debugTagged(TAG, "getInfo  nowNewDevices:" + nowNewDevices);
                return nowNewDevices;
            }
        } else if (type == 1023) {
            PcTransferInfo info = (PcTransferInfo) fillCompatInfo(new PcTransferInfo());
            ArrayList<Long> list = EasyTransferTask.getInstance().collectFileSizeAndCount();
            info.setDataTotalSize(String.valueOf(list.get(0)));
            info.setDataTotalCount(String.valueOf(list.get(1)));
            // With no recording files the PC is told only the config file is sent, whose size is
            // fixed at 51200.
            if (0 == list.get(1)) {
                info.setIsOnlyConfigFile(1);
            }
            info.setTotalConfigFileSize(String.valueOf(51200));

            // These overwrite the version 2 and SDK level that fillCompatInfo set.
            info.setRecordEasyTransferVersion(1);
            info.setSystemAndroidVersion(1);

            EasyTransferTask.getInstance().setOldDevicesVersion(1);
            EasyTransferTask.getInstance().setNewDevicesVersion(1);
            EasyTransferTask.getInstance().setDeviceInfoLoaded(false);

            String result = new Gson().toJson(info);
            // The JSON sent to the PC is also kept as newDeviceInfo, the same key that setInfo
            // type 8192 writes.
            SharedPreferences preferences = context.getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("newDeviceInfo", result);
            editor.apply();

            RecorderLog.debugTagged(TAG, "getInfo  PC_CALL_BACK:" + result);
            return result;
        }
        return super.getInfo(type);
    }

    @NonNull
    private DeviceCompatInfo fillCompatInfo(DeviceCompatInfo info) {
        // A null argument gets a fresh DeviceCompatInfo; otherwise the given object is filled and
        // returned, keeping its subtype.
        if (info == null) {
            info = new DeviceCompatInfo();
        }
        // Fills the running device's SDK level, transfer format version 2, its device type code,
        // product name and whether text conversion is supported.
        info.setSystemAndroidVersion(Build.VERSION.SDK_INT);
        info.setRecordEasyTransferVersion(2);
        info.setDeviceType(getDeviceType());
        info.setPdName(DeviceUtils3.getProductName());
        info.setSupportConvertText(GlobalUtils.isConvertSupported());
        return info;
    }

    private int getDeviceType() {
        // Checks run in this order, so a device reported as both tablet and foldable gets 201.
        if (DeviceUtils3.isTablet()) {
            return 201;
        } else if (DeviceUtils3.isFoldable()) {
            return 102;
        } else if(DeviceUtils3.isFlip()) {
            return 103;
        }
        return 101;
    }

    @Override
    public boolean setInfo(int type, String value) {
        RecorderLog.debugTagged(TAG, "setInfo  type:" + type + " value:" + value);
        try {
            return applySetInfo(type, value);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "setInfo Exception:" + e);
        }
        // Reached only after an exception, which hands the call to the superclass.
        return super.setInfo(type, value);
    }

    private boolean applySetInfo(int type, String value){
        // Types 4096, 8192 and 128 store the value unparsed under oldDeviceInfo, newDeviceInfo and
        // support_privacy_version; apply writes asynchronously.
        if (type == 4096) {
            SharedPreferences preferences = context.getSharedPreferences("EasyTransferSP",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("oldDeviceInfo", value);
            editor.apply();//提交数据
            return true;
        } else if (type == 8192) {
            SharedPreferences preferences = context.getSharedPreferences("EasyTransferSP",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("newDeviceInfo", value);
            editor.apply();//提交数据
            return true;
        } else if (type == 128) {
            //保存对端支持privacy协议的版本号
            SharedPreferences preferences = context.getSharedPreferences("EasyTransferSP",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("support_privacy_version", value);
            editor.apply();//提交数据
            return true;
        } else if (type == 1535) {
            RecorderLog.debugTagged(TAG, "setInfo  PC_CALL_RESTORE  value:" + value);
            try {
                PcTransferInfo pcTransferInfo = (PcTransferInfo) new Gson().fromJson(value, PcTransferInfo.class);
                EasyTransferTask.getInstance().setOldDevicesVersion(pcTransferInfo.getRecordEasyTransferVersion());
                // The old-device version comes from the PC data while the new-device side is fixed
                // at 1.
                EasyTransferTask.getInstance().setNewDevicesVersion(1);
                EasyTransferTask.getInstance().setOldDeviceCompatInfo(pcTransferInfo);
                EasyTransferTask.getInstance().setDeviceInfoLoaded(false);

                SharedPreferences preferences = context.getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("oldDeviceInfo", value);
                editor.apply();
            } catch (Exception e) {
                // On a parse or field failure the new-device version becomes -1, yet true is still
                // returned below.
                EasyTransferTask.getInstance().setNewDevicesVersion(-1);
                RecorderLog.logError(TAG, "fromJson:" + e);
            }
            return true;
        }
        return super.setInfo(type, value);
    }

    @Override
    public void onClose() {
        RecorderLog.debugTagged(TAG, "onClose() ");
        try {
            // Ends the session in the task; a failure is only logged.
            EasyTransferTask.getInstance().onClose();
        } catch (Exception e) {
            RecorderLog.logError(TAG, "onClose Exception:" + e);
        }
    }
}
