/*
 * Runs a two-stage pipeline for one recording: speech-to-text through FileConvertManager, then a
 * smart-naming request through NordaNorManager using the recognized text, then a rename of the
 * audio file and its MediaStore row to the returned name. startConvertAndSmartName configures and
 * submits the conversion. ConvertCallback stores the recognized items on a worker thread and posts
 * a NordaNorRunnable that calls startNordaNor on the main thread. The private nordaNorListener
 * relays naming events to the registered listeners through mainHandler, and on a result runs
 * changeFileName off the main thread first. currentFilePath, isConverting and loadingDialog are
 * shared mutable state that resetState clears after a result or an error.
 */
package app.recorder;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FileFormatUtils;
import com.vivo.recordbase.core.utils.FileNameHelper;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.KeepAliveAppManager;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordconvert.bean.FileConvertBean;

import app.PlaybackManager;
import app.account.AccountManager2;
import app.convert.FileConvertManager;
import callback.ConvertCallback2;
import app.eventtrace.VcodeTrackerUtil;
import app.search2.OpenSearchDataManager;
import app.nordanor.SmartNameBean;
import app.nordanor.NordaNorListener;
import app.nordanor.NordaNorManager;
import app.storage.RecordStorageConfig;
import app.toast.ToastUtils;
import selveza.AntiFreezingTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton that starts transcription plus smart naming for one recording at a time
 * and forwards progress to every registered NordaNorListener. currentFilePath, smartNameBean
 * and isConverting describe only the most recent request.
 */
public final class RecordSmartManager {
    private static final String TAG = "SR/RecordSmartManager";
    /**
     * Static handler on the main looper; every listener callback in this class is posted through
     * it, so listeners always run on the main thread, and release drops all of its queued posts.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true by ConvertCallback.onStart and false on result or reset. cancelNordaNor stops
     * the converter only while this is true.
     */
    boolean isConverting;
    /**
     * Set from SystemClock.elapsedRealtime in ConvertCallback.onStart; handleConvertError and
     * onTaskResult subtract it to get the conversion time in milliseconds.
     */
    long convertStartTime;
    /**
     * Milliseconds from conversion start to onTaskResult, on the elapsedRealtime clock.
     */
    long convertDuration;
    // 当前智能命名的文件路径
    private String currentFilePath;
    /**
     * Created lazily by startNordaNor and acquired on every naming request; releaseDialog releases
     * it and nulls it, so the next request creates a new one.
     */
    private AntiFreezingTask loadingDialog;
    /**
     * Recomputed at the start of each request: true when overseas or when the smart service is
     * stored as online; when false the converter runs in offline mode 6.
     */
    private boolean isOnline;

    /**
     * Copy-on-write so the main-thread loops below can iterate while listener code adds or removes
     * listeners; addListener keeps it free of nulls and duplicates.
     */
    CopyOnWriteArrayList<NordaNorListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Stamped by the relay's onStart and read by handleResult and handleError to report how long
     * naming took.
     */
    private long nordaNorStartTime;
    /**
     * Bean of the most recent request; resetState does not clear it, so handleError can still read
     * it for its report after resetting.
     */
    private SmartNameBean smartNameBean;
    /**
     * Built once by getParams and then reused; startNordaNor overwrites its account entries on
     * every call, so all requests share one map.
     */
    private HashMap<String, String> nordaNorParams;

    private RecordSmartManager() {

    }

    /**
     * The holder class is initialized on the first call, which creates the single instance exactly
     * once.
     */
    public static RecordSmartManager getInstance() {
        return SmartManagerHolder.instance;
    }

    /**
     * Runs on a non-core worker thread started by changeFileName, so these database writes may
     * finish after changeFileName has already returned the new name.
     */
    private static void saveSmartName(int mediaId, String newFilePath, String smartName) {
        RecordDbUtils.updateTablesPath(mediaId, newFilePath, 0);
        SmartSqliteHelper.getInstance().addToSmartNameDB(mediaId, smartName);
        OpenSearchDataManager.getInstance().refreshSearchData(mediaId);
    }

    private void releaseDialog() {
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
    }

    /**
     * Clears the per-request path and converting flag and releases the loading task; called after
     * a conversion error, after a naming result and after a naming error.
     */
    final void resetState() {
        currentFilePath = null;
        isConverting = false;
        releaseDialog();
    }

    /**
     * Equality is checked with contains, so a listener registered twice still gets each event
     * once.
     */
    public void addListener(NordaNorListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Stops a running transcription only when there is a file path to stop. Listeners get error
     * -101 so they leave their converting state. The id list is always passed on to
     * NordaNorManager, even when nothing was converting.
     */
    public void cancelNordaNor(ArrayList<Integer> mediaIdList) {
        RecorderLog.debugTagged(TAG, "cancelNordaNor isConverting=" + isConverting);
        if (isConverting && !TextUtils.isEmpty(currentFilePath)) {
            // The converter is stopped by file path, which is why the check above needs a
            // non-empty currentFilePath.
            FileConvertManager.getInstance().stopConvert(currentFilePath);
            // Only a bean with a positive file id is removed from the naming queue and unset as
            // current.
            if (smartNameBean != null && smartNameBean.getFileId() > 0) {
                NordaNorManager.getInstance().removeCurrentNordaNorFromQueue(smartNameBean.getFileId());
                NordaNorManager.getInstance().setCurrentBean(null);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (NordaNorListener listener : listeners) {
                        listener.onError(-101, "file is delete");
                    }
                }
            });
        }
        NordaNorManager.getInstance().cancelOrRemoveList(mediaIdList);
    }

    /**
     * Renames the recording to smartName and returns the final base name without suffix, or null
     * when the path is empty, the file is gone, no media id exists, or a direct rename fails. It
     * must be given a non-null name; the relay's onResult only passes non-empty ones.
     */
    public String changeFileName(String smartName, String nordaNorFilePath) {
        RecorderLog.debugTagged(TAG, "changeFileName smartName:" + smartName + " nordaNorFilePath:" + nordaNorFilePath);
        if (TextUtils.isEmpty(nordaNorFilePath)) {
            RecorderLog.logError(TAG, "changeFileName nordaNorFilePath is empty");
            return null;
        }
        final File file = new File(nordaNorFilePath);
        if (!file.exists()) {
            RecorderLog.logError(TAG, "changeFileName smartName not exists:" + nordaNorFilePath);
            return null;
        }
        final int smartMediaId = MediaSqliteHelper.getInstance().getMediaIdByPath(nordaNorFilePath);
        if (smartMediaId <= 0) {
            RecorderLog.logError(TAG, "changeFileName smartMediaId not find:" + smartMediaId);
            return null;
        }
        smartName = smartName.trim();
        final String suffix = FileNameHelper.getSuffix(nordaNorFilePath);//智能命名文件的后缀
        // Example: path "/sdcard/Recordings/rec1.m4a" with smartName "Meeting" gives newFileName
        // "/sdcard/Recordings/Meeting.m4a" and rootPath "/sdcard/Recordings/".
        String newFileName = nordaNorFilePath.substring(0, nordaNorFilePath.lastIndexOf("/") + 1) + smartName + suffix;
        String rootPath = nordaNorFilePath.substring(0, nordaNorFilePath.lastIndexOf("/") + 1);
        String internalPath = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath();
        String externalPath = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getExternalPath();
        String relativePath = DeviceUtils2.getDefaultRelativePath();
        // The relative path is the root with the storage root and its separator removed: root
        // "/storage/emulated/0" and rootPath "/storage/emulated/0/Recordings/" give "Recordings/".
        // The internal root is checked first, and the default relative path is kept when neither
        // matches.
        if (rootPath.startsWith(internalPath)) {
            relativePath = rootPath.substring(internalPath.length() + 1);
        } else if (rootPath.startsWith(externalPath)) {
            relativePath = rootPath.substring(externalPath.length() + 1);
        }
        RecorderLog.debugTagged(TAG, "onResult relativePath = " + relativePath + "  oldFile.getAbsolutePath:" + file.getAbsolutePath());
        File newFile;
        // When the target name equals the current one the file itself is the target; otherwise
        // FileUtils2.getOnlyFile supplies the target, and both the path and the name are re-read
        // from it, so any name it adjusts is what gets stored and returned.
        if (file.getAbsolutePath().equals(newFileName)) {
            newFile = new File(newFileName);
        } else {
            RecorderLog.debugTagged(TAG, "getOnlyFile rootPath= " + rootPath + "  suffix:" + suffix);
            newFile = FileUtils2.getOnlyFile(rootPath, smartName, suffix);
            nordaNorFilePath = newFile.getAbsolutePath();
            // Cuts the extension at the last dot, so the target name must contain one.
            smartName = newFile.getName().substring(0, newFile.getName().lastIndexOf("."));
        }
        newFileName = smartName;
        RecorderLog.debugTagged(TAG, "changeFileName newFilePath:" + nordaNorFilePath + ",smartName:" + newFileName);
        boolean fileRename = false;
        // Without scoped storage the file is renamed on disk first, and a failed rename returns
        // before MediaStore is touched; with scoped storage nothing is renamed here and only the
        // MediaStore row gets the new DISPLAY_NAME and RELATIVE_PATH.
        if (!DeviceUtils2.isScopedStorage) {
            fileRename = file.renameTo(newFile);
            RecorderLog.debugTagged(TAG, "<fileRenameEntry>" + fileRename);
            if (!fileRename) {
                RecorderLog.logError(TAG, "changeFileName error rename :" + fileRename);
                return null;
            }
        }
        ContentResolver resolver = PlaybackManager.getInstance().getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, newFileName + suffix);
        values.put(MediaStore.Audio.Media.TITLE, newFileName);
        if (DeviceUtils2.isScopedStorage) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath);
        } else {
            values.put(MediaStore.Audio.Media.DATA, nordaNorFilePath);
        }
        // The MIME type is set only for .m4a and .amr; other suffixes keep the row's existing
        // value.
        if (".m4a".equals(suffix)) {
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp4");
        } else if (".amr".equals(suffix)) {
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/amr");
        }
        // Under scoped storage the row is addressed on the volume that holds the new file,
        // otherwise on the external audio table; the id is both appended to the URI and given as
        // the _ID selection.
        Uri uri = DeviceUtils2.isScopedStorage ? FileUtils2.getVolumeContentUri(PlaybackManager.getInstance().getApplication(), newFile) : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri tempUri = ContentUris.withAppendedId(uri, smartMediaId);
        try {
            final int result = resolver.update(tempUri, values, MediaStore.Audio.Media._ID + "=?", new String[]{Long.valueOf(smartMediaId).toString()});
            RecorderLog.debugTagged(TAG, "changeFileName result: " + result);
            if (result == -1) {
                RecorderLog.logError(TAG, "changeFileName error resolver.update  rename");
            }
        } catch (Exception e) {
            // A failed update is only logged: the name is still saved to the databases and
            // returned.
            RecorderLog.logError(TAG, "changeFileName Exception: " + e);
        }
        RecorderLog.debugTagged(TAG, "changeFileName smartMediaId：" + smartMediaId + " smartName:" + newFileName);
        final String finalPath = nordaNorFilePath;
        final String finalName = newFileName;
        // The captured finals are needed because nordaNorFilePath and newFileName are reassigned
        // above.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            saveSmartName(smartMediaId, finalPath, finalName);
        });
        return newFileName;
    }

    /**
     * Drops every pending post on the shared main handler and all listeners; it does not
     * unregister nordaNorListener from NordaNorManager and does not reset currentFilePath or
     * isConverting.
     */
    public void release() {
        RecorderLog.debugTagged(TAG, "release");
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (listeners != null) {
            listeners.clear();
        }
        releaseDialog();
    }

    /**
     * When the last UI listener leaves, this manager also unregisters from NordaNorManager, and
     * further naming events are no longer relayed.
     */
    public void removeListener(NordaNorListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        if (listeners.isEmpty()) {
            NordaNorManager.getInstance().removeListener(nordaNorListener);
        }
    }

    public void startConvertAndSmartName(Application context, int fileId, String filePath, boolean isAutoNordaNor, NordaNorListener listener) {
        RecorderLog.debugTagged(TAG, "startConvertAndSmartName context:" + context + " filePath:" + filePath + " fileId:" + fileId);
        // The toast uses the application from PlaybackManager because context may be the null
        // value that failed the check.
        if (context == null || TextUtils.isEmpty(filePath)) {
            ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), PlaybackManager.getInstance().getApplication().getText(R.string.file_not_exist));
            return;
        }
        File destFile = new File(filePath);
        if (!destFile.exists()) {
            ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), context.getText(R.string.file_not_exist));
            return;
        }
        if (!FileFormatUtils.isFileFormatSupported(filePath)) {
            ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), context.getText(R.string.smart_naming_unsupported_file));
            return;
        }
        // Stored before conversion starts so cancelNordaNor can stop it, but isConverting stays
        // false until the converter calls onStart.
        currentFilePath = filePath;
        String fileName = destFile.getName();
        // substring with lastIndexOf(".") needs the file name to contain a dot.
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        // The bean is marked with the opposite auto flag here; NordaNorRunnable also gets the
        // negated flag, so both stages get the same value.
        smartNameBean = createSmartNameBean(fileId, filePath, "", !isAutoNordaNor);
        // Makes this file NordaNorManager's current bean while it is still being transcribed;
        // error handling and cancelNordaNor set it back to null.
        NordaNorManager.getInstance().setCurrentBean(smartNameBean);
        Bundle bundle = new Bundle();
        isOnline = OverseasUtils.isOverseas() || SoundRecordSPUtils.isSmartServiceOnline(PlaybackManager.getInstance().getApplication());
        // The role-splitting online engine takes precedence whatever isOnline says; otherwise
        // offline mode 6 gets no credentials, and the online branch adds account data only
        // overseas.
        if (GlobalUtils.isSupportSubRoleConvert()) {
            RecorderLog.debugTagged(TAG, "startConvertJob  isDeviceTypeFold");
            bundle.putInt("key_engine_mode", 1);//在线引擎
            bundle.putString("key_audio_stream_type", "auto");
            bundle.putString("key_appid", "YOUR_ROLE_APP_ID");
            bundle.putString("key_appkey", "YOUR_ROLE_APP_KEY");
            if (OverseasUtils.isOverseas()) {
                bundle.putString("key_openid", AccountManager2.getInstance().getAccountName());
                bundle.putString("key_token", AccountManager2.getInstance().getAccountToken());
            }
            bundle.putString("key_engine_type", "fileasrrole");
            bundle.putBoolean("key_new_authentication_enable", false);
            bundle.putString("key_server_url", "https://asr.example");
        } else if (!isOnline) {
            bundle.putInt("key_engine_mode", 6);//离线引擎
        } else {
            bundle.putInt("key_engine_mode", 1);//在线引擎
            bundle.putString("key_audio_stream_type", "auto");
            bundle.putString("key_appid", "YOUR_APP_ID");
            bundle.putString("key_appkey", "YOUR_APP_KEY");
            if (OverseasUtils.isOverseas()) {
                bundle.putString("key_openid", AccountManager2.getInstance().getAccountName());
                bundle.putString("key_token", AccountManager2.getInstance().getAccountToken());
            }
            bundle.putBoolean("key_new_authentication_enable", true);
            bundle.putString("key_engine_type", "fileasrrecorder");
            bundle.putBoolean("key_url_did_remove", true);
            bundle.putStringArray("key_extend_params", new String[]{"scene=smart"});
        }
        // Registered before init so the onStart broadcast posted by ConvertCallback reaches this
        // listener.
        addListener(listener);
        // 初始化SDK
        FileConvertManager.getInstance().init(context, bundle, new ConvertCallback(this, fileId, filePath, isAutoNordaNor, context, listener));
        FileConvertBean bean = new FileConvertBean();
        //开始使用SDK转写文件
        RecorderLog.debugTagged(TAG, "startConvertJob  filePath=" + filePath + " recordName:" + fileName);
        bean.setFilePath(filePath);
        bean.setFileMediaId(fileId);
        bean.setFileName(fileName);
        // The format passed to the converter is always "m4a", whatever the file's own suffix.
        bean.setFileFormat("m4a");
        bean.setFromUser(false);
        bean.setOffline(!isOnline);
        // Role prefix and needRole follow the same feature check as the bundle, so the job and the
        // engine configuration agree.
        if (GlobalUtils.isSupportSubRoleConvert()) {
            bean.setRolePrefix(PlaybackManager.getInstance().getApplication().getString(R.string.role_prefix));
            bean.setNeedRole(true);
        } else {
            bean.setNeedRole(false);
        }
        FileConvertManager.getInstance().convertFile(bean);
    }

    /**
     * Reached either from a caller with existing text or from NordaNorRunnable on the main thread
     * after a conversion; results come back through nordaNorListener.
     */
    public void startNordaNor(Context context, int fileId, String filePath, String text, boolean isAutoNordaNor, NordaNorListener listener) {
        RecorderLog.debugTagged(TAG, "startNordaNor fileId: " + fileId + "  filePath: " + filePath + "  text: " + text);
        // getParams returns the cached map, so the account entries written next replace those of
        // the previous request.
        nordaNorParams = getParams();
        String openId = AccountManager2.getInstance().getAccountName();
        nordaNorParams.put("openId", openId);
        String vivoToken = AccountManager2.getInstance().getAccountToken();
        nordaNorParams.put("vivoToken", vivoToken);
        isOnline = OverseasUtils.isOverseas() || SoundRecordSPUtils.isSmartServiceOnline(PlaybackManager.getInstance().getApplication());
        if (loadingDialog == null) {
            loadingDialog = new AntiFreezingTask(PlaybackManager.getInstance().getApplication(), "NordaNor");
        }
        // Acquired on every request; resetState or release releases it once a result or error
        // arrives.
        loadingDialog.acquire();
        currentFilePath = filePath;
        smartNameBean = createSmartNameBean(fileId, filePath, text, isAutoNordaNor);
        // Registering this manager's relay listener again is harmless if NordaNorManager
        // ignores duplicates. Events are then forwarded to the listeners list.
        NordaNorManager.getInstance().addListener(nordaNorListener);
        NordaNorManager.getInstance().startNordaNor(PlaybackManager.getInstance().getApplication(), nordaNorParams, isOnline, smartNameBean);
        // Relay events are posted to mainHandler, so when this runs on the main thread the
        // listener added here is in the list before any posted event is delivered.
        addListener(listener);
    }

    /**
     * Turns a converter failure into NordaNorManager's message for errorCode, using a bean built
     * with the same negated auto flag as startConvertAndSmartName. The file is removed from the
     * naming queue and the current bean is cleared whether or not a toast is shown.
     */
    final void showConvertError(boolean isAutoNordaNor, int fileId, String filePath, int errorCode, boolean needToast) {
        RecorderLog.debugTagged(TAG, "convertErrorToast");
        NordaNorManager.getInstance().removeCurrentNordaNorFromQueue(fileId);
        SmartNameBean bean = createSmartNameBean(fileId, filePath, "", !isAutoNordaNor);
        String errorMsg = NordaNorManager.getInstance().getErrorMsg(errorCode, bean);
        //处理错误后置空
        NordaNorManager.getInstance().setCurrentBean(null);
        if (needToast) {
            ToastUtils.showToast(PlaybackManager.getInstance().getApplication(), errorMsg);
        }
    }

    /**
     * Built once with the business name and app credentials; every later call returns the same
     * map.
     */
    private HashMap<String, String> getParams() {
        if (nordaNorParams != null) {
            return nordaNorParams;
        }
        nordaNorParams = new HashMap<>();
        nordaNorParams.put("businessName", "recorder"); //"recorder":录音机
        nordaNorParams.put("appId", "YOUR_APP_ID");
        nordaNorParams.put("appKey", "YOUR_APP_KEY");
        return nordaNorParams;
    }

    /**
     * The display name without extension is set only when the file exists, so a missing file
     * leaves the bean's name unset; an existing name must contain a dot.
     */
    private SmartNameBean createSmartNameBean(int fileId, String filePath, String text, boolean isAutoNordaNor) {
        RecorderLog.debugTagged(TAG, "getCurrentSmartNameBean  fileId: " + fileId + "  filePath: " + filePath + "  text: " + text + "  isAutoNordaNor: " + isAutoNordaNor);
        SmartNameBean bean = new SmartNameBean();
        bean.setFileId(fileId);
        bean.setFilePath(filePath);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                String fileName = file.getName();
                bean.setFileName(fileName.substring(0, fileName.lastIndexOf(".")));
            }
        }
        bean.setNamingText(text);
        bean.setNordaNorAuto(isAutoNordaNor);
        RecorderLog.debugTagged(TAG, "getCurrentSmartNameBean smartNameBean:" + bean);
        return bean;
    }

    /**
     * Captures one request's parameters so converter results are handled with the values of the
     * call that started them, not with the manager's latest fields.
     */
    class ConvertCallback implements ConvertCallback2 {
        final RecordSmartManager manager;
        final int fileId;
        final String filePath;
        final boolean isAutoNordaNor;
        final Application application;
        final NordaNorListener listener;

        ConvertCallback(RecordSmartManager manager, int fileId, String filePath, boolean isAutoNordaNor, Application application, NordaNorListener listener) {
            this.manager = manager;
            this.fileId = fileId;
            this.filePath = filePath;
            this.isAutoNordaNor = isAutoNordaNor;
            this.application = application;
            this.listener = listener;
        }

        /**
         * Runs on the main thread. Codes 112 and 60008 skip the failure report. Code 112 only
         * logs, 60008 maps to -100, 20003 to 113, anything else to 106, each with a toast;
         * listeners then get the raw code. Example: 20003 toasts the message for 113, then calls
         * onError(20003, msg) and resets state.
         */
        private void handleConvertError(int code, int fileId, Application application, boolean isAutoNordaNor, String filePath, String errorMsg2) {
            if (code != 112 && code != 60008) {
                long duration = MediaSqliteHelper.getInstance().getMediaDuration(fileId);
                // Reported with fixed code 101, the time since convertStartTime and the
                // recording's stored duration.
                VcodeTrackerUtil.reportIntelNameDuration(false, 101, application.getString(R.string.convert_server_error), SystemClock.elapsedRealtime() - manager.convertStartTime, duration, 0, false);
            }
            if (code == 112) {
                RecorderLog.debugTagged(TAG, "onError ERROR_CODE_OFFLINE_SWITCH_CLOSE");
            } else if (code == 60008) {
                manager.showConvertError(isAutoNordaNor, fileId, filePath, -100, true);
            } else if (code == 20003) {
                manager.showConvertError(isAutoNordaNor, fileId, filePath, 113, true);
            } else if (code == 40000) {
                manager.showConvertError(isAutoNordaNor, fileId, filePath, 10018, false);
                for (NordaNorListener listener2 : manager.listeners) {
                    listener2.onError(10018, errorMsg2);
                }
                manager.resetState();
                return;
            } else {
                manager.showConvertError(isAutoNordaNor, fileId, filePath, 106, true);
            }
            RecorderLog.debugTagged(TAG, "onError nordaNorListeners.size : " + manager.listeners.size());
            for (NordaNorListener listener2 : manager.listeners) {
                listener2.onError(code, errorMsg2);
            }
            manager.resetState();
        }

        private void notifyStart() {
            RecorderLog.debugTagged(TAG, "onStart nordaNorListeners.size : " + manager.listeners.size());
            for (NordaNorListener listener2 : manager.listeners) {
                listener2.onStart();
            }
        }

        /**
         * Runs on a core worker thread: texts are joined in order with no separator and each item
         * is stored. An empty list yields empty text, and naming is still started.
         */
        private void saveRecognizeItems(List<RecognizeItem> list, int fileId, String filePath, boolean isAutoNordaNor, Application application, NordaNorListener listener) {
            StringBuilder textBuilder = new StringBuilder();
            for (RecognizeItem item : list) {
                RecorderLog.debugTagged(TAG, "convertTextBean = " + item.getContent());
                textBuilder.append(item.getContent());
                SoundSpeechSqliteHelper.getInstance().addBackgroundConvents(fileId, filePath, item);
            }
            String nordaNorText = textBuilder.toString();
            // The flag is negated here; startNordaNor stores it in the bean as given.
            mainHandler.post(new NordaNorRunnable(this, application, fileId, filePath, nordaNorText, !isAutoNordaNor, listener));
        }

        @Override
        public void onTaskResult(List<RecognizeItem> list) {
            // Calling toString means the list must be non-null.
            RecorderLog.debugTagged(TAG, "onTaskResult:" + list.toString());
            ThreadPoolUtil.getInstance().executeOnCoreThread(() -> {
                saveRecognizeItems(list, fileId, filePath, isAutoNordaNor, application, listener);
            });
            // Pairs with addProtect in onStart; onError also removes it.
            KeepAliveAppManager.getInstance().removeProtect("scene_convert_text");
            // Cleared as soon as the result arrives, before the items are saved, so from here
            // cancelNordaNor no longer stops the converter.
            manager.isConverting = false;
            manager.convertDuration = SystemClock.elapsedRealtime() - manager.convertStartTime;
        }

        @Override
        public boolean isIntercepted() {
            // Always returns false.
            return false;
        }

        @Override
        public void onError(int errorCode, String msg) {
            RecorderLog.logError(TAG, "IConvertCallback onError code：" + errorCode + "  msg:" + msg);
            KeepAliveAppManager.getInstance().removeProtect("scene_convert_text");
            mainHandler.post(() -> handleConvertError(errorCode, fileId, application, isAutoNordaNor, filePath, msg));
        }

        @Override
        public void onProgress(int progress) {
            RecorderLog.debugTagged(TAG, "onProgress:" + progress);
        }

        @Override
        public void onStart() {
            RecorderLog.debugTagged(TAG, "onStart");
            // Keep-alive protection lasts until onTaskResult or onError removes it; the flag and
            // start time are set on the callback's thread while the broadcast is posted.
            KeepAliveAppManager.getInstance().addProtect("scene_convert_text");
            mainHandler.post(() -> notifyStart());
            manager.isConverting = true;
            manager.convertStartTime = SystemClock.elapsedRealtime();
        }

        /**
         * Runs on the main thread and starts naming through the singleton, which is the same
         * object as manager.
         */
        class NordaNorRunnable implements Runnable {
            final ConvertCallback callback;
            final Application application;
            final int fileId;
            final String filePath;
            final String text;
            final boolean isAutoNordaNor;
            final NordaNorListener listener;

            NordaNorRunnable(ConvertCallback callback, Application application, int fileId, String nordaNorFilePath, String text, boolean isAutoNordaNor, NordaNorListener listener) {
                this.callback = callback;
                this.application = application;
                this.fileId = fileId;
                this.filePath = nordaNorFilePath;
                this.text = text;
                this.isAutoNordaNor = isAutoNordaNor;
                this.listener = listener;
            }

            @Override
            public void run() {
                RecordSmartManager.getInstance().startNordaNor(application, fileId, filePath, text, isAutoNordaNor, listener);
            }
        }
    }

    /**
     * Relays NordaNorManager events to all registered listeners on the main thread.
     */
    private NordaNorListener nordaNorListener = new NordaNorListener() {
        @Override
        public void onQueueChanged() {
            mainHandler.post(() -> handleQueueChanged());
        }

        private void handleQueueChanged() {
            RecorderLog.debugTagged(TAG, "removeCurrentNordaNorId nordaNorListeners.size : " + listeners.size());
            for (NordaNorListener listener : listeners) {
                listener.onQueueChanged();
            }
        }

        @Override
        public void onResult(String nordaNorStr, SmartNameBean bean) {
            RecorderLog.debugTagged(TAG, "onResult str: " + nordaNorStr);
            // A null bean or empty name is dropped: listeners get no result and state is not
            // reset.
            if (bean == null || TextUtils.isEmpty(nordaNorStr)) {
                RecorderLog.debugTagged(TAG, "onResult smartNameBean is null or smart name is null");
                return;
            }
            String nordaNorFilePath = bean.getFilePath();
            // The rename does file and ContentResolver work, so it runs on a non-core thread.
            ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> resolveAndHandleResult(nordaNorStr, nordaNorFilePath, bean));
        }

        private void resolveAndHandleResult(String nordaNorStr, String nordaNorFilePath, SmartNameBean bean) {
            // changeFileName may return null, and that null is what the listeners receive.
            nordaNorStr = changeFileName(nordaNorStr, nordaNorFilePath);
            final String finalSmartName = nordaNorStr;
            mainHandler.post(() -> handleResult(finalSmartName, bean));
            // Runs on the worker thread right after posting, so the reset can happen before the
            // listeners see the result.
            resetState();
        }

        private void handleResult(String nordaNorStr, SmartNameBean bean) {
            RecorderLog.debugTagged(TAG, "onResult nordaNorListeners.size : " + listeners.size());
            for (NordaNorListener listener : listeners) {
                listener.onResult(nordaNorStr, bean);
            }
            // Success is reported only when the bean carries naming text; its length is reported
            // as the text size.
            if (bean != null && !TextUtils.isEmpty(bean.getNamingText())) {
                long duration = SystemClock.elapsedRealtime() - nordaNorStartTime;
                VcodeTrackerUtil.reportIntelNameDuration(true, -1, null, duration, bean.getAudioDuration(), bean.getNamingText().length(), bean.isNordaNorAuto());
            }
        }

        @Override
        public void onFileIdChanged(int mediaId) {
            mainHandler.post(() -> handleFileIdChanged(mediaId));
        }

        private void handleFileIdChanged(int mediaId) {
            RecorderLog.debugTagged(TAG, "setCurrentNordaNorId nordaNorListeners.size : " + listeners.size());
            for (NordaNorListener listener : listeners) {
                listener.onFileIdChanged(mediaId);
            }
        }

        @Override
        public void onEnd() {
            mainHandler.post(() -> handleEnd());
        }

        private void handleEnd() {
            RecorderLog.debugTagged(TAG, "onEnd nordaNorListeners.size : " + listeners.size());
            for (NordaNorListener listener : listeners) {
                listener.onEnd();
            }
        }

        @Override
        public void onError(int code, String errorMsg) {
            RecorderLog.debugTagged(TAG, "onError code: " + code + "  msg:" + errorMsg);
            mainHandler.post(() -> handleError(errorMsg, code));
        }

        private void handleError(String errorMsg, int code) {
            ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), errorMsg);

            RecorderLog.debugTagged(TAG, "onError nordaNorListeners.size : " + listeners.size());
            for (NordaNorListener listener : listeners) {
                listener.onError(code, errorMsg);
            }
            // Reset before reporting; smartNameBean survives resetState, so the report below can
            // still read it.
            resetState();
            if (smartNameBean != null) {
                long duration = SystemClock.elapsedRealtime() - nordaNorStartTime;
                VcodeTrackerUtil.reportIntelNameDuration(false, code, errorMsg, duration, smartNameBean.getAudioDuration(), TextUtils.isEmpty(smartNameBean.getNamingText()) ? 0 : smartNameBean.getNamingText().length(), smartNameBean.isNordaNorAuto());
            }
        }

        @Override
        public void onStart() {
            // Stamped on the calling thread before the broadcast is posted, so the durations in
            // handleResult and handleError start here.
            nordaNorStartTime = SystemClock.elapsedRealtime();
            mainHandler.post(() -> handleStart());
        }

        private void handleStart() {
            RecorderLog.debugTagged(TAG, "onStart nordaNorListeners.size : " + listeners.size());
            for (NordaNorListener listener : listeners) {
                listener.onStart();
            }
        }
    };

    private static class SmartManagerHolder {
        private static final RecordSmartManager instance = new RecordSmartManager();
    }


}
