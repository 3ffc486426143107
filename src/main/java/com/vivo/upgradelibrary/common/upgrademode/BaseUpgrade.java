/*
 * Base class for an app-upgrade flow. A builder collects context, update info, level and
 * callbacks, and build() asks a factory chosen by the module bridge for the concrete subclass,
 * then registers it. Starting runs startUpgrade, then checkAndStartUpgrade, then beginUpgrade,
 * which either has an existing APK for pkgName checked or goes straight to prepareUpgrade.
 * Downloads run through DownloadManager2 keyed by pkgName, with this object as progress listener
 * and delegate. ModuleStateManager's enabled flag for the same key is set when a flow stops or is
 * refused, and state changes reach the caller's callback on the main thread.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleStateManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.download.BaseDownload;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager2;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadDelegate;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTask;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public abstract class BaseUpgrade implements UpgradeController,BaseDownload.ProgressListener,DownloadDelegate {
    private static final String TAG = "BaseUpgrade";
    /** 升级模式普通升级*/
    public static final int LEVEL_NORMAL_UPGRADE = 1;
    /** 升级模式静默下载并提示升级*/
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;
    /** 升级模式强制升级*/
    public static final int LEVEL_FORCE_UPGRADE = 3;
    /** 升级模式手动升级*/
    public static final int LEVEL_HAND_UPGRADE = 5;
    /** 强制Wifi下升级*/
    public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;
    /** 升级模式静默下载并退出升级*/
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;
    /** 升级模式静默下载并静默升级*/
    public static final int LEVEL_SILENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;
    /**
     * 静默升级不弹窗，完全静默安装
     */
    public static final int  LEVEL_SILENT_UPGRADE_IN_INTERNAL=9;
    /** 不处理升级*/
    public static final int LEVEL_NONE = -1;

    /**后台下载回调包名*/
    protected String pkgName;

    /** 不显示界面 */
    public static final int LEVEL_NO_UI = 100;

    /**播报间隔,距离上次超过此间隔后播报.*/
    public static final long DEFAULT_ANNOUNCE_TIME_INTERVAL = 2000;
    public Context context;
    public AppUpdateInfo appUpdateInfo;
    protected UpgradeStateManager.UpgradeObserver stateObserver;
    private int level;
    private OnUpgradeButtonOnClickListener upgradeButtonClickListener;
    protected OnExitApplicationCallback exitApplicationCallback;
    /**额外参数*/
    protected String extra ;
    UpgradeStateCallBack stateCallBack;
    /**
     * Bound to the main looper, so tasks posted by callBackUpgradeState run on the UI thread
     * whichever thread calls it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The empty hooks below do nothing unless a subclass overrides them.
     */
    @Override
    public void installByorder(String filePath) {
    }
    public void installAfterDownload(String filePath) {

    }
    @Override
    public void installWhenFileExist(String filePath) {

    }
    @Override
    public void download(boolean checkCancel){

    }
    /**
     * Switches the pending download from patch to full package. The patch field is emptied and a
     * trailing .patch in filename becomes .apk, so app.patch becomes app.apk. A null filename, or
     * one with another suffix, is left unchanged, and nothing happens when appUpdateInfo is null.
     */
    @Override
    public void setComplateModeDownload() {
        PathManager.getInstance();
        //更改下载信息
        if(appUpdateInfo!=null){
            appUpdateInfo.patch="";
            if(appUpdateInfo.filename!=null&&appUpdateInfo.filename.endsWith(".patch")){
                StringBuilder out=new StringBuilder(appUpdateInfo.filename);
                // lastIndexOf finds the suffix that the endsWith check proved, so only the final
                // .patch is replaced: a.patch.patch becomes a.patch.apk.
                out.replace(out.lastIndexOf(".patch"), out.length(), ".apk");
                appUpdateInfo.filename=out.toString();
            }

        }
    }

    @Override
    public void switchDownloadToBack() {

    }

    public void startUpgrade(){
            checkAndStartUpgrade();
    }

    /**
     * 检查当前环境是否可继续升级
     */
    public final void checkAndStartUpgrade(){
        // Subclasses veto the start by overriding checkCanContinueUpgrade. A normal start passes
        // isNeedTransPath false, unlike the patch-failure retry.
        if(!checkCanContinueUpgrade()){
            return;
        }
        beginUpgrade(false);
    }

    /**
     * The default allows every start.
     */
    public boolean checkCanContinueUpgrade() {
        return true;
    }


    protected void beginUpgrade(boolean isNeedTransPath) {
        // Does nothing without update info.
        if(appUpdateInfo==null){
            return;
        }
        // The threshold is set for pkgName before each attempt, including the retry from
        // handleCombineFailure.
        ModuleStateManager.getInstance().setHighThreshold(pkgName, 70);
        PathManager pathManager=PathManager.getInstance();
        String path=pathManager.getApkPath(pkgName);
        // An APK already at the path for pkgName is verified by checkDownload, whose
        // FileCheckCallback carries this instance and the flag. Otherwise preparation starts
        // straight away with the same flag.
        if(pathManager.isValidFile(path)){
            PathManager.getInstance();
            PathManager.checkDownload(pkgName,appUpdateInfo,new FileCheckCallback(this,isNeedTransPath));
        }else{
            Logger.i(TAG,"startUpgrade,file do not exists");
            prepareUpgrade(isNeedTransPath);
        }
    }

    public final void startDownloadTask(boolean checkCancel){
        // Builds a forced download of the current update info, with this object as both progress
        // listener and delegate and with no manual tag. It is handed to DownloadManager2 under
        // pkgName, and cancelDownload pauses by the same key, so pkgName must not change between
        // the two.
        BaseDownload.DownloadBuilder builder = new BaseDownload.DownloadBuilder(new DownloadTask());
        BaseDownload download = builder
                .setUpdateInfo(appUpdateInfo)
                .setListener(this)
                .setCheckCancel(checkCancel)
                .setCallback(this)
                .markForce()
                .setManualTag(null)
                .build();
        DownloadManager2.getInstance().startTask(pkgName,download);
    }
    @Override
    public void cancelDownload() {
        DownloadManager2.getInstance().pauseTask(pkgName);
    }

    @Override
    public void stopUpgrade() {
        // Marks pkgName enabled in ModuleStateManager before pausing; this is the same flag that
        // makes startSilentDownload return at once.
        Logger.i(TAG, "stopUpgrade");
        ModuleStateManager.getInstance().setEnabled(pkgName, true);
        cancelDownload();
    }

    /**
     * Each of the three guards ends the silent download. The ignore-version and storage-permission
     * guards also set the enabled flag for pkgName, so later calls stop at the first check. Only
     * when all guards pass is download(checkCancel) called.
     */
    protected final void startSilentDownload(String tag,boolean checkCancel){
        // The check and the writes below both use pkgName.
        if(ModuleStateManager.getInstance().isEnabled(pkgName)){
            return;
        }
        if (NetworkUtils2.IgnoreVersionChecker.isIgnored(appUpdateInfo)) {
            ModuleStateManager.getInstance().setEnabled(pkgName, true);
            Logger.i("BaseUpgrade", "silent upgrade is stop because Ignore Version");
            return;
        }
        PathManager pathManager=PathManager.getInstance();
        // Permission matters only when PathManager downloads to external storage, and the caller
        // is told through the state callback.
        if (pathManager.isExternalDownload() && !NetworkUtils2.hasStoragePermission()) {
            Logger.i(tag, "silent download, no storage permission, abort download.");
            callBackUpgradeState(UpGradeState.CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED);
            ModuleStateManager.getInstance().setEnabled(pkgName, true);
            return;
        }
        download(checkCancel);
    }

    public BaseUpgrade(BaseUpgradeBuilder builder) {
        Logger.e(TAG,"BaseUpgrade constructor");
        context = builder.context;
        appUpdateInfo=builder.appUpdateInfo;
        level = builder.level;
        upgradeButtonClickListener=builder.upgradeButtonClickListener;
        exitApplicationCallback=builder.exitApplicationCallback;
        stateCallBack=builder.stateCallBack;
        extra=builder.extra;
        // Package key for downloads and module state: the update info's package name when present
        // and non-empty, else the one from AnalyticsBridge.
        this.pkgName = appUpdateInfo != null && !TextUtils.isEmpty(appUpdateInfo.getPkgName()) ? appUpdateInfo.getPkgName() : AnalyticsBridge.getInstance().getPackageName();
    }

    /**
     * Collects construction settings; each setter returns the builder for chaining.
     */
    public static class BaseUpgradeBuilder {
        private int mode;
        private AppUpdateInfo appUpdateInfo;
        private int level;
        private boolean enabled = true;
        private Context context;
        private OnUpgradeButtonOnClickListener upgradeButtonClickListener;
        private OnExitApplicationCallback exitApplicationCallback;
        private UpgradeStateCallBack stateCallBack;
        private UpgradeStateManager.UpgradeObserver stateObserver;
        private String extra="";
        /**
         * mode is stored and readable through getMode, and level stays 0 unless setLevel is
         * called.
         */
        public BaseUpgradeBuilder(Context context, int _mode) {
            this.context = context;
            mode = _mode;
        }
        public final int getMode() {
            return mode;
        }
        public final BaseUpgradeBuilder setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
            this.appUpdateInfo = appUpdateInfo;
            return this;
        }
        public final BaseUpgradeBuilder setLevel(int level) {
            this.level = level;
            return this;
        }
        public final BaseUpgradeBuilder setUpgradeButtonOnClickListener(OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener){
            this.upgradeButtonClickListener=onUpgradeButtonOnClickListener;
            return this;
        }
        public final BaseUpgradeBuilder setExitApplicationCallback(OnExitApplicationCallback exitApplicationCallback){
            this.exitApplicationCallback=exitApplicationCallback;
            return this;
        }
        public final BaseUpgradeBuilder setStateCallBack(UpgradeStateCallBack callback){
            this.stateCallBack=callback;
            return this;
        }
        public final BaseUpgrade build(){
            // The concrete class comes from the factory for ModuleBridge's upgrade type, which
            // receives this builder. The result is registered with ModuleBridge before it is
            // returned, so every built upgrade is registered.
            BaseUpgrade upgrade = UpgradeFactory.getFactory(ModuleBridge.getInstance().getUpgradeType()).create(this);
            ModuleBridge.getInstance().register(upgrade);
            return upgrade;
        }
    }

    protected final void handleCombineFailure(int state){
        // Only state 22 triggers recovery: the download switches to the full package and the
        // upgrade restarts with isNeedTransPath true. Any other state is ignored.
        if (state == 22) {
            Logger.e(TAG, "patch combine failed  redownlload in NETWORK");
            setComplateModeDownload();
            beginUpgrade(true);
        }
    }
    @Override
    public AppUpdateInfo getAppupdateInfo(){
        return appUpdateInfo;
    }

    @Override
    public int getUpgradeLevel(){
        return 0;
    }

    @Override
    public OnUpgradeButtonOnClickListener getOnUpgradeButtonOnClickListener(){
        return upgradeButtonClickListener;
    }

    @Override
    public OnExitApplicationCallback getExitApplicationCallback(){
        return exitApplicationCallback;
    }

    public void callBackUpgradeState(final UpGradeState state) {
        // With no callback set, nothing is posted; otherwise delivery is always asynchronous, even
        // from the main thread.
        if (stateCallBack != null) {
            handler.post(new UpgradeStateTask(this,state));
        }
    }

    public void dealNoneNetWorkBeforeDownload() {
    }
    public void dealDownloadFileExist(String downloadFilePath){

    }
}
