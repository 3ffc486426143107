/*
 * Keeps the recorder's storage settings and builds its file paths. User choices (recording mode,
 * play mode, report flag, internal or external storage) are read and written in shared
 * preferences. Recording paths join the current volume root with a save directory name fixed at
 * construction. Volume roots are rediscovered through reflective storage-manager calls before most
 * path or state queries, refreshing externalStoragePath, sdcardPath and usbPath. Private working
 * folders live under the app's external files directory, falling back to its internal one; clear
 * drops the context so preference methods return defaults.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.recordbase.R;
import com.vivo.recordbase.core.file.StorageManagerWrapper;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ReflectUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class RecordStorageConfig {
    private static final String TAG = "SR/RecConfigFile";
    /**
     * Application context; after clear it is null, so preference getters return their defaults and
     * setters return without writing.
     */
    public Context context = null;
    public Properties preferences = null;
    /**
     * Answers volume-state queries; while null, getVolumeState logs a warning and returns null.
     */
    public StorageManagerWrapper storageWrapper = null;
    private final String saveDirName;
    public String[] extraPaths = null;
    /**
     * Holds the root of the non-removable volume, used as the internal storage root;
     * addExternalStorage fills it.
     */
    public String externalStoragePath = "";
    /**
     * Path of a volume whose disk reports SD; detectUsbAndSdcard sets it, and it keeps its
     * previous value when no such volume is found.
     */
    public String sdcardPath = "";
    /**
     * Path of a volume whose disk reports USB, set the same way as sdcardPath.
     */
    public String usbPath = "";
    /**
     * When non-empty, returned by getRecordLocation instead of the computed recording directory.
     */
    private String customLocation = "";

    public String internalStorageState = null;
    public String sdcardState = null;
    /**
     * Set to true by getAvailableStorage when free space cannot be read; nothing in this class
     * sets it back to false.
     */
    public boolean storageError = false;

    /**
     * Stores the application context and takes the storage wrapper once from the platform
     * StorageManager.
     */
    public RecordStorageConfig(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = new Properties();
        this.storageWrapper = createStorageWrapper(context.getApplicationContext());

        // The save directory name is chosen once, at construction, from DeviceUtils2.isSdkAtLeastS.
        saveDirName = context.getString(DeviceUtils2.isSdkAtLeastS ? R.string.export_save_dir_s : R.string.export_save_dir);
    }

    /**
     * Creates the shared instance on the first call; later calls ignore the context argument and
     * return the same object.
     */
    public static RecordStorageConfig getInstance(Context context) {
        if (RecordStorageConfig.sInstance == null) {
            RecordStorageConfig.sInstance = new RecordStorageConfig (context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Nulls the context, properties and wrapper; afterwards preference setters do nothing, getters
     * return defaults and volume states come back null.
     */
    public void clear(){
        if (context != null){
            context = null;
        }
        if (this.preferences != null){
            this.preferences = null;
        }
        if (this.storageWrapper != null){
            this.storageWrapper = null;
        }
    }

    /**
     * Refreshes volumes first so the state belongs to the current non-removable root, then caches
     * it in internalStorageState.
     */
    public String getInternalStorageState() {
        refreshVolumes();
        this.internalStorageState = getVolumeState(externalStoragePath);
        Logger.debugTagged(TAG,  "<getInternalStorageState>, mInternalStorageState = " + this.internalStorageState);
        return this.internalStorageState;

    }

    private String getVolumeState (String storagePath) {
        if (this.storageWrapper != null) {
            return this.storageWrapper.getVolumeState(storagePath);
        }else {
            Logger.warn(TAG, "<getVolumeState>,mStorageManagerWrapper is null");
            return null;
        }
    }

    public String getUsbPath() {
        refreshVolumes();
        return this.usbPath;
    }

    /**
     * An empty path is replaced by getRecordLocation, which may be the custom location, but
     * process compares against getStorageFileLocation, so a custom location outside the computed
     * directory gives false.
     */
    public boolean isRecorderFileDirectory(String recordPath){
        RecordStorageConfig recConfigFile = RecordStorageConfig.getInstance(context);
        String recFileDir = recConfigFile.getRecordLocation();
        if (TextUtils.isEmpty(recordPath)) {
            // 录音路径为空
            recordPath = recFileDir;
        }
        Logger.debugTagged(TAG, "isRecorderFileDirectory fileLocation="+recordPath );
        // 检查路径是否位于录音文件目录下
        boolean ret = process(recordPath);
        return ret;
    }

    /**
     * 判断路径是否位于录音文件目录下
     *
     * @param recordPath 待判断的路径
     * @return true: 录音文件目录； false:非录音文件目录。
     */
    private boolean process(String recordPath) {
        if (TextUtils.isEmpty(recordPath)) {
            // 录音路径为空
            return false;
        }

        // Uses contains rather than a prefix test, so both "/root/dir/a" and "/x/root/dir" match a
        // location "/root/dir".
        RecordStorageConfig recConfigFile = RecordStorageConfig.getInstance(context);
        String location = recConfigFile.getStorageFileLocation();
        boolean ret = recordPath.contains(location);
        return ret;
    }

    /**
     * Stores the string as given with no check; the log lists 0 normal, 1 indoor, 2 outdoor. apply
     * writes in the background.
     */
    public void setRecorderMode2(String index) {
        if(context == null){
            return;
        }
        Logger.debugTagged(TAG,"<setRecorderMode("+index+")>,0 normal,1 indoor,2 outdoor,");
        SharedPreferences configfile = context.getSharedPreferences("com.android.bbksoundrecorder_preferences", 0);
        SharedPreferences.Editor editor = configfile.edit();
        editor.putString("preferences_record_mode", index);
        editor.apply();
    }

    /**
     * Returns "0" both without a context and when nothing has been stored.
     */
    public String getRecorderMode() {
        if(context == null){
            return "0";
        }
        SharedPreferences configfile = context.getSharedPreferences("com.android.bbksoundrecorder_preferences", 0);
        String recorderMode = configfile.getString("preferences_record_mode", "0");
        Logger.debugTagged(TAG,"<getRecorderMode>,recorderMode = "+recorderMode);
        return recorderMode;
    }

    /**
     * The value goes to the key is_from_microphone in a separate play-mode preferences file, the
     * same key getPlayModeSettingsUseSpeaker reads.
     */
    public void setPlayModeSettingsUseSpeaker(String playMode) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("play_mode_settings", 0).edit();
        editor.putString("is_from_microphone", playMode);
        editor.apply();
        Logger.debugTagged(TAG, "<setPlayModeSettingsUseSpeaker>, playMode: " + playMode);
    }

    /**
     * Returns the string "true" when there is no context or no stored value.
     */
    public String getPlayModeSettingsUseSpeaker() {
        if (context == null) {
            return "true";
        }
        String isFromSpeaker = context.getSharedPreferences("play_mode_settings", 0)
                .getString("is_from_microphone", "true");
        Logger.debugTagged(TAG, "<getPlayModeSettingsUseSpeaker>, isFromSpeaker " + isFromSpeaker);
        return isFromSpeaker;
    }

    /**
     * Boolean flag kept in its own preferences file; getReportStatus reads it back and defaults to
     * false.
     */
    public void setReportStatus(boolean isReport) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("vcode_report", 0).edit();
        editor.putBoolean("is_report", isReport);
        editor.apply();
        Logger.debugTagged(TAG, "<setReportStatus>, isReport: " + isReport);
    }

    public boolean getReportStatus() {
        if (context == null) {
            return false;
        }
        boolean isReport = context.getSharedPreferences("vcode_report", 0).getBoolean("is_report", false);
        Logger.debugTagged(TAG, "<getReportStatus>, isReport " + isReport);
        return isReport;
    }

    /**
     * Only "1" means external storage to getRecordFileLocation, getStorageFileLocation and
     * isSdcardStoragePath; the default is "0".
     */
    public String getStorageLocation() {
        if(context == null) {
            return "0";
        }
        SharedPreferences configfile = context.getSharedPreferences("com.android.bbksoundrecorder_preferences", 0);
        String storLocation = configfile.getString("preferences_storage_location", "0");
        Logger.debugTagged(TAG,"<getStorageLocation>,storLocation = "+storLocation);
        return storLocation;
    }

    /**
     * Returns the recorder preferences file shared by the mode and storage settings, or null after
     * clear.
     */
    public SharedPreferences getPreferences(){
        if(context == null) {
            return null;
        }
        return context.getSharedPreferences("com.android.bbksoundrecorder_preferences", 0);
    }

    /**
     * Joins the chosen root and saveDirName with a separator, e.g. "/storage/emulated/0" becomes
     * "/storage/emulated/0/" plus the save directory name. With "1" stored and no SD volume found,
     * the root is empty and the result is just the separator plus the name.
     */
    public String getRecordFileLocation() {
        String storageLocation;
        if ("1".equals(getStorageLocation())) {
            storageLocation = getExternalFile().toString();
        } else {
            storageLocation = getInternalFile().toString();
        }
        storageLocation = storageLocation+ File.separator +saveDirName;
        Logger.debugTagged(TAG, "getFileLocation storageLocation: " + storageLocation);
        return storageLocation;
    }

    /**
     * Computes exactly the same path as getRecordFileLocation and ignores customLocation.
     */
    public String getStorageFileLocation() {
        String storageLocation;
        if ("1".equals(getStorageLocation())) {
            storageLocation = getExternalFile().toString();
        } else {
            storageLocation = getInternalFile().toString();
        }
        storageLocation = storageLocation+ File.separator +saveDirName;
        Logger.debugTagged(TAG, "getFileLocation storageLocation: " + storageLocation);
        return storageLocation;
    }

    // 优先返回自定义路径，否则返回当前存储位置下的录音目录
    public String getRecordLocation() {
        if (!TextUtils.isEmpty(customLocation)) {
            return customLocation;
        }
        return getStorageFileLocation();
    }

    public void setStorageToExternal() {
        setStorageLocation2("1");
    }

    public void setStorageToInternal() {
        setStorageLocation2("0");
    }

    /**
     * Any string is stored; readers treat only "1" as external and everything else as internal.
     */
    public void setStorageLocation2(String index) {
        if(context == null) {
            return;
        }
        Logger.debugTagged(TAG,"<setStorageLocation("+index+")>,0 InternalStorage,1 ExternalStorage,");
        SharedPreferences configfile = context.getSharedPreferences("com.android.bbksoundrecorder_preferences", 0);
        SharedPreferences.Editor editor = configfile.edit();
        editor.putString("preferences_storage_location", index);
        editor.apply();
    }

    public void setCustomLocation(String customLocation) {
        this.customLocation = customLocation;
    }

    /**
     * Reads the raw preference: "1" gives true; "0", any other value, or no context gives false.
     */
    public boolean isSdcardStoragePath() {
        SharedPreferences configfile =  getPreferences();
        if (configfile != null) {
            String index = configfile.getString("preferences_storage_location", "0");
            if ("0".equals(index)) {
                Logger.debugTagged(TAG, "<isSdcardStroagePath>,return false");
                return false;
            } else if ("1".equals(index)) {
                Logger.debugTagged(TAG, "<isSdcardStroagePath>,return true");
                return true;
            }
        }
        return false;
    }

    /**
     * The card counts as present when its state equals mounted or shared, ignoring case; a null
     * state, as when the wrapper is null, gives false.
     */
    public boolean isSdcardExist() {
        String sdcardState = getSdcardState();
        boolean sdcardFlag = false;
        if (null != sdcardState) {
            if (sdcardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED) || sdcardState.equalsIgnoreCase(Environment.MEDIA_SHARED)) {
                sdcardFlag = true;
            }
        }
        Logger.debugTagged(TAG, "<isSdcardExist>,return sSdcardFlag = " + sdcardFlag);
        return sdcardFlag;
    }

    /**
     *
     * @return 是否支持sd 卡
     */
    public boolean isSdCardSupported() {
        // The property is read through ReflectUtils with "0" as fallback, so only an explicit "1"
        // reports support.
        String defualtval = "0";
        // 1 支持sd卡，0不支持sd卡
        return "1".equals(ReflectUtils.getSystemPropertyOrUnknown("persist.sys.sd_card_support", defualtval));
    }

    /**
     * Chooses and stores the volume for a recording needing sizeNeeded, compared with the kilobyte
     * figures of getAvailableStorage. Internal wins whenever it has enough; otherwise external if
     * it has enough; otherwise internal is stored and true is returned. E.g. need 500 with
     * internal 300 and SD 800 gives external and false; with no SD card, availExternalStorage
     * stays 0, so the result is internal and true.
     */
    public boolean switchStoragePath(long sizeNeeded) {
        long availInternalStorage = 0;
        long availExternalStorage = 0;
        Logger.debugTagged(TAG, "<switchStoragePath> freeSpace: " + sizeNeeded);
        availInternalStorage = getAvailableStorage(getInternalFile());
        if (isSdcardExist()) {
            availExternalStorage = getAvailableStorage(getExternalFile());
            Logger.debugTagged(TAG, "<switchStoragePath>, availInternalStorage = " + availInternalStorage
                    + "   availExternalStorage = " + availExternalStorage);
        }
        if (availInternalStorage >= sizeNeeded) {
            Logger.debugTagged(TAG,"<switchStoragePath>,on click3 internal storage space >= freeSpace, set storage as internal storage");
            setStorageToInternal();
            return false;
        } else if (availExternalStorage < sizeNeeded) {
            Logger.debugTagged(TAG, "<switchStoragePath>, both storage space < freeSpace, switch to internal storage and popup clear box.");
            setStorageToInternal();
            return true;
        } else {
            Logger.debugTagged(TAG, "<switchStoragePath>,on click3 internal storage space < freeSpace, and external storage space >= freeSpace, set storage as external sdcard");
            setStorageToExternal();
            return false;
        }
    }

    /**
     * Returns free space in kilobytes as available blocks times block size divided by 1024; e.g.
     * 1000 blocks of 4096 bytes give 4000. A null directory or a StatFs failure sets storageError
     * and returns -1, which is smaller than any positive size needed.
     */
    public long getAvailableStorage(File sdcardDir) {
        if (null == sdcardDir) {
            Logger.debugTagged(TAG, "<readAvailableStorage>,null == sdcardDir");
            this.storageError = true;
            return -1;
        }
        StatFs sf;
        try {
             sf = new StatFs(sdcardDir.getPath());
        } catch(Exception e){
            Logger.logError(TAG, "<readAvailableStorage>,sf = new StatFs(sdcardDir.getPath()) is fail");
            this.storageError = true;
            return -1;
        }
        long blockSize = sf.getBlockSizeLong();
        long availableBlocks = sf.getAvailableBlocksLong();
        return (availableBlocks * blockSize / 1024);
    }

    /**
     * Called before most path and state reads: addExternalStorage with null updates only the
     * non-removable root, then detectUsbAndSdcard updates the SD and USB paths.
     */
    private void refreshVolumes() {
        this.addExternalStorage(null);
        detectUsbAndSdcard();
    }

    /**
     * Lists volumes through hidden VolumeInfo and DiskInfo methods by reflection. A volume whose
     * disk is USB sets usbPath, else one whose disk is SD sets sdcardPath; volumes without a disk
     * are only logged. If several match, the last one wins. Any reflective failure is logged and
     * ends the scan, keeping values already set.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private void detectUsbAndSdcard() {
        try{
            StorageManager storageManager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            Class<?> cls = Class.forName("android.os.storage.DiskInfo");
            Method isUsbM = cls.getMethod("isUsb");
            Method isSdM = cls.getMethod("isSd");
            Class<?> clsvi = Class.forName("android.os.storage.VolumeInfo");
            Method isDisk = clsvi.getMethod("getDisk");
            Method getFsUuid = clsvi.getMethod("getFsUuid");
            Method getPathM = clsvi.getMethod("getPath");
            Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
            List<Object> volList = (List<Object>) getVolumes.invoke(storageManager);
            for (int i = 0; i < volList.size(); i++) {
                Object localVolumeInfo = volList.get(i);
                File file = (File) getPathM.invoke(localVolumeInfo);
                String path = file.getPath();
                if (isDisk.invoke(localVolumeInfo) != null &&  (Boolean) isUsbM.invoke(isDisk.invoke(localVolumeInfo))) {
                    usbPath = path;
                    Logger.logError(TAG, "usb path:" + path);
                    continue;
                } else if (isDisk.invoke(localVolumeInfo) != null &&  (Boolean) isSdM.invoke(isDisk.invoke(localVolumeInfo))){
                    sdcardPath = path;
                    Logger.logError(TAG, "sdcard path:" + path);
                    continue;
                }else {
                    Logger.logError(TAG, "other:" + path);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getDiskInfo " + e);
        }
    }

    /**
     * Wraps the non-removable root found by the refresh; if discovery has never succeeded, the
     * path is empty.
     */
    public File getInternalFile() {
        refreshVolumes();
        return new File(externalStoragePath);
    }

    public String getInternalPath() {
        refreshVolumes();
        return externalStoragePath;
    }

    /**
     * Wraps the detected SD path after a refresh; with no SD volume ever found, the path is empty.
     */
    public File getExternalFile() {
        refreshVolumes();
        return new File(sdcardPath);
    }

    public String getExternalPath() {
        refreshVolumes();
        return sdcardPath;
    }

    /**
     * Returns two candidates: the temp folder under the SD save directory, then the private temp
     * folder from getTempDir.
     */
    public String[] getTempPaths() {
        File externalFilesDir = getExternalFile();
        return new String[]{externalFilesDir.toString() + File.separator + saveDirName + "/.temp",
                getTempDir()};
    }

    /**
     * Same pair as getTempPaths but for the App subfolder of the temp folder.
     */
    public String[] getTempAppPaths() {
        File externalFilesDir = getExternalFile();
        return new String[]{externalFilesDir.toString() + File.separator + saveDirName + "/.temp/App",
                getTempAppDir()};
    }

    /**
     * Same pair for the edit folder: one under the SD save directory, one in private app storage.
     */
    public String[] getEditPaths() {
        File externalFilesDir = getExternalFile();
        return new String[]{externalFilesDir.toString() + File.separator + saveDirName + "/.edit",
                getEditDir()};
    }

    /**
     * This and the following private folder getters resolve through getPrivateRecordDirPath, so
     * they return null after clear.
     */
    public String getWaveCachePath() {
        return getPrivateRecordDirPath("/waveCache");
    }

    public String getTrashDir() {
        return getPrivateRecordDirPath("/trash/");
    }

    public String getTempAppDir() {
        return getPrivateRecordDirPath("/.temp/App");
    }

    public String getTempDir() {
        return getPrivateRecordDirPath("/.temp");
    }

    public String getEditDir() {
        return getPrivateRecordDirPath("/.edit");
    }

    /**
     * Reads the platform StorageVolume list by reflection. Each non-removable volume overwrites
     * externalStoragePath, so the last one in the list wins; removable volume paths are appended
     * to paths when it is not null. Any reflective failure is logged and stops the loop, keeping
     * updates already made.
     */
    public void addExternalStorage(List<String> paths) {
        if (context == null) {
            return;
        }

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            String string_storagePath, string_description;
            Class<?> clazz = Class.forName("android.os.storage.StorageVolume");
            Method getPath = clazz.getMethod("getPath");
            Method isRemovable = clazz.getMethod("isRemovable");
            Class<?>[] getDescriptionParamTypes = new Class[1];
            getDescriptionParamTypes[0] = Context.class;
            Method getDescription = clazz.getMethod("getDescription", getDescriptionParamTypes);
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Object result = getVolumeList.invoke(storageManager);

            // The volume list is an array whose element type is not public, so
            // java.lang.reflect.Array reads its length and elements.
            final int length = Array.getLength(result);
            for(int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String storagePath = (String)getPath.invoke(storageVolumeElement);
                string_storagePath = storagePath;

                Object[] getDescriptionParams = new Object[1];
                getDescriptionParams[0] = context;
                string_description = (String)getDescription.invoke(storageVolumeElement, getDescriptionParams);

                boolean removable = (boolean) isRemovable.invoke(storageVolumeElement);
                Logger.debugTagged(TAG,"addExternalStorage-- i=" + i + ",description:" + string_description + ",removable" +
                        ":" + removable + ",storagePath:" + string_storagePath);
                if (!removable) {
                    externalStoragePath = storagePath;
                } else if (paths != null) {
                    paths.add(storagePath);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG,"addExternalStorage error= " + e);
        }
    }

    /**
     * Prefers the app-specific external files directory for the sub-path, which the platform
     * creates when it can. If that throws or returns null, the sub-path is appended as text to the
     * internal files directory, e.g. "/.temp" becomes the files directory plus "/.temp", without
     * creating it. Returns an empty string if both fail and null without a context.
     */
    private String getPrivateRecordDirPath(String tempFileDirectory) {
        if (context == null) {
            return null;
        }
        Logger.debugTagged(TAG, "<getPrivateRecordDirPath> tempFileDirectory = " + tempFileDirectory);
        File externalFile = null;
        String externalFilesDirString = "";
        try {
            externalFile = context.getExternalFilesDir(tempFileDirectory);
        } catch (Exception e) {
            Logger.logError(TAG, "<getPrivateRecordDir>,Exception e=" + e);
        }
        if (externalFile != null) {
            externalFilesDirString = externalFile.getPath();
        }
        if (externalFile == null) {
            try {
                externalFilesDirString = context.getFilesDir().getPath() + tempFileDirectory;
            } catch (Exception e) {
                Logger.logError(TAG,"<getPrivateRecordDir>,Exception e=" + e);
            }
        }
        Logger.debugTagged(TAG, "<getPrivateRecordDirPath> externalFilesDirString = " + externalFilesDirString);
        return externalFilesDirString;
    }

    /**
     * True only when filePath begins with the trash directory followed by a separator; an empty or
     * null path returns false before the trash directory is looked up.
     */
    public boolean checkFileTypeIsRecycle(String filePath) {
        Logger.debugTagged(TAG, "checkFileTypeIsRecycle filePath= " + filePath);
        boolean isHasTrashFile = false;
        boolean trashFilePathIsStart = false;
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String trashFileParentPath = getTrashDir() + File.separator;
        Logger.debugTagged(TAG, "checkFileTypeIsRecycle trashFileParentPath= "
                + trashFileParentPath);
        isHasTrashFile = filePath.contains(trashFileParentPath);
        trashFilePathIsStart = filePath.startsWith(trashFileParentPath);
        Logger.debugTagged(TAG, "checkFileTypeIsRecycle isHasTrashFile=" + isHasTrashFile+
                " ,trashFilePathIsStart=" + trashFilePathIsStart );
        return isHasTrashFile && trashFilePathIsStart;
    }

    /**
     * Passes the platform StorageManager to the wrapper's getInstance; the constructor calls this
     * once.
     */
    public StorageManagerWrapper createStorageWrapper(Context context) {
        return StorageManagerWrapper.getInstance((StorageManager)context.getSystemService(Context.STORAGE_SERVICE));
    }

    /**
     * Refreshes volumes, then asks the wrapper for the state of the detected SD path and caches it
     * in sdcardState.
     */
    public String getSdcardState() {
        refreshVolumes();
        sdcardState = getVolumeState(sdcardPath);
        return sdcardState;
    }

    /**
     * Returns the text between the first match of centerPathStart and the last match of
     * centerPathEnd, both matched ignoring case. E.g. "/A/Music/x/End" with "/music/" and "/end":
     * start 2+7=9, end 10, result "x". An empty string is returned when the end is not after the
     * start or lies past the path's end.
     */
    @NonNull
    public String getSubCenterInPath(String path, String centerPathStart, String centerPathEnd) {
        Logger.logError(TAG, "getSubCenterInPath path= " + path + " startPath:" + centerPathStart +
                " endPath:" + centerPathEnd);
        int startIndex = path.toLowerCase(Locale.ROOT).indexOf(centerPathStart.toLowerCase(Locale.ROOT));
        startIndex += centerPathStart.length();
        int endIndex = path.toLowerCase(Locale.ROOT).lastIndexOf(centerPathEnd.toLowerCase(Locale.ROOT));
        if (endIndex == startIndex) {
            return "";
        }
        if (startIndex < 0 || endIndex <= startIndex || path.length() < endIndex ) {
            return "";
        }
        String subCenter = path.substring(startIndex, endIndex);
        return subCenter;
    }

    /**
     * Shared instance behind getInstance; created on the first call and kept afterwards.
     */
    private static RecordStorageConfig sInstance = null;
}
