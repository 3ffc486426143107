/*
 * Serves as the process-wide entry point through which a host application sets up and drives the
 * upgrade library. initialize puts concrete dialog, progress, toast, notification, report, hash,
 * install, security and lifecycle implementations into the shared ModuleBridge and UiModuleBridge
 * singletons. It also registers a table from upgrade level to mode class, then marks
 * ModuleStateManager as started so later calls skip setup. Queries and updates both go through
 * startQueryOrUpdate, which stores the configure in QueryFlags, picks a query work type from its
 * flag bits and hands it to AppRequestManager. Most other methods read or replace objects held by
 * those bridges, and several return early or return false when a lookup yields null.
 */
package com.vivo.upgradelibrary;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.report.ReportService;
import com.vivo.upgradelibrary.common.prefs.SharedPreferenceManager;
import com.vivo.upgradelibrary.common.query.QueryThread;
import com.vivo.upgradelibrary.common.query.app.AppRequestManager;
import com.vivo.upgradelibrary.common.query.app.QueryResultDispatcher;
import com.vivo.upgradelibrary.common.query.request.work.UserQueryWork;
import com.vivo.upgradelibrary.common.query.request.work.AutoQueryWork;
import com.vivo.upgradelibrary.common.query.request.work.IgnoreLevelQueryWork;
import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.interfaces.IUserConfig;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.modulebridge.QueryFlags;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleStateManager;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiSecurityManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.upgrademode.DownloadController;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager2;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.moduleui.common.UIModuleManager;
import com.vivo.upgradelibrary.moduleui.dialog.DialogManager;
import com.vivo.upgradelibrary.moduleui.notification.NotifyManager;
import com.vivo.upgradelibrary.moduleui.progress.ProgressManager;
import com.vivo.upgradelibrary.moduleui.toast.ToastHelper;
import com.vivo.upgradelibrary.normal.NormalModuleInstaller;
import com.vivo.upgradelibrary.normal.NormalBridgeImpl;
import com.vivo.upgradelibrary.normal.NormalHashArithmetic;
import com.vivo.upgradelibrary.normal.NormalModeProvider;
import com.vivo.upgradelibrary.normal.handler.LifecycleHandler;
import com.vivo.upgradelibrary.normal.lifecycle.AppLifecycleMonitor;
import com.vivo.upgradelibrary.normal.report.ReportManager;
import com.vivo.upgradelibrary.normal.upgrademode.ForceUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SilentInternalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndExitUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndNotifyUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndSlientUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.UpdateConfig;
import com.vivo.upgradelibrary.normal.upgrademode.install.appstore.AppStoreInstaller;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.util.HashMap;

/**
 * Keeps no upgrade state of its own apart from the lazily made builder. The LEVEL_ constants are
 * the keys initialize maps to mode classes, and the FLAG_ constants are bits tested against
 * QueryFlags.getFlag() in startQueryOrUpdate.
 */
public class UpgrageModleHelper {

	public static boolean sInstalling = false;

	/**
	 * Sentinel level that is not a key in the upgradeModes table built by initialize.
	 */
	public static final int LEVEL_NONE = -1;

	/**
	 * 普通升级模式
	 * 
	 * 取值1
	 */
	public static final int LEVEL_NORMAL_UPGRADE = 1;

	/**
	 * 强制升级模式
	 * 
	 * 取值3
	 */
	public static final int LEVEL_FORCE_UPGRADE = 3;

	/**
	 * apk静默下载并提醒安装的升级模式
	 * 
	 * 取值2
	 */
	public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;

	/**
	 * apk静默下载并退出应用安装的升级模式
	 * 
	 * 取值7
	 */
	public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;

	/**
	 * apk静默下载并静默安装的升级模式
	 * 
	 * 取值8
	 */
	public static final int LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;

	/**
	 * 手动升级
	 */
	public static final int LEVEL_HAND_UPGRADE = 5;

	/**
	 * wifi网络环境下的强制升级
	 */
	public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;

	/**
	 * 局内静默升级
	 */
	public static final int LEVEL_SILENT_UPGRADE_IN_INTERNAL = 9;

	/** 所有配置项全部默认情况 */
	public static final int DEFAULT_FLAG = QueryFlags.DEFAULT;
	/** 支持增量更新标识 */
	public static final int FLAG_SUPPORT_PATCH_UPDATE = 2;

	/** 显示弹出窗口时忽略升级级别 */
	public static final int FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL = 8;

	/** 下载窗口是否含有后台下载按钮 */
	public static final int FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN = 33554432;
	/** 下载进度窗口的背景颜色为白色 ，区别于黑色 */
	public static final int FLAG_DIALOG_BACKGROUND_COLOR_WHITE = 512;
	/** 检测是手动检查更新行为 */
	public static final int FLAG_CHECK_BY_USER = 67108864;

	/**
	 * Holder idiom: INSTANCE is built when SingletonHolder is first initialized, which happens on
	 * the first getInstance call. JVM class initialization runs that creation once even when
	 * several threads race.
	 */
	private static final class SingletonHolder {
		private static UpgrageModleHelper INSTANCE = new UpgrageModleHelper();
	}

	public static UpgrageModleHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Made lazily by getBuilder and returned again on every later call.
	 */
	private UpgradeModleBuilder.Builder builder = null;

	private UpgrageModleHelper() {
	}


	public void doDownloadProgress(AppUpdateInfo appUpdateInfo) {
		doDownloadProgress(appUpdateInfo,null,null);
	}

	public void doDownloadProgress(AppUpdateInfo appUpdateInfo, OnExitApplicationCallback onExitApplicationCallback) {
		doDownloadProgress(appUpdateInfo,onExitApplicationCallback,null);
	}

	public void doDownloadProgress(AppUpdateInfo appUpdateInfo, final OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener) {
		doDownloadProgress(appUpdateInfo,null,onUpgradeButtonOnClickListener);
	}

	/**
	 * Runs DownloadController.init on every call before passing the info and both callbacks to
	 * startDownload. The three shorter overloads funnel here with null for whichever callbacks
	 * they omit.
	 */
	public void doDownloadProgress(AppUpdateInfo appUpdateInfo, OnExitApplicationCallback onExitApplicationCallback, final OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener) {
		DownloadController.init();
		boolean isUpdate = false;
		DownloadController.startDownload(appUpdateInfo, onExitApplicationCallback, onUpgradeButtonOnClickListener, isUpdate);
	}


	/**
	 * Same as the three-argument form with a null user config.
	 */
	public void initialize(Application context, Identifier identifier) {
		initialize(context,identifier,null);
	}

	/**
	 * A null context returns at once. A failed ModuleBridge.prepare returns before markStarted, so
	 * the module stays unstarted and a later call runs setup again. Once setup has finished,
	 * repeat calls do nothing.
	 */
	public void initialize(Application context , Identifier identifier, IUserConfig iUserConfig){
		if (context == null) {
			return;
		}
		if (!ModuleStateManager.getInstance().isStarted() ){
			try {
				// Only for non-overseas builds. An app whose signature matches the "android"
				// package must hold WRITE_SECURE_SETTINGS. Without it, a debuggable build throws
				// to fail fast, while a non-debuggable build only logs a warning and carries on.
				if(!NetworkUtils2.isOverseas()){
					PackageManager packageManager = context.getPackageManager();
					if(packageManager != null) {
						if (packageManager.checkSignatures("android", context.getPackageName()) != PackageManager.SIGNATURE_MATCH) {
							Logger.info("UpgrageModleHelper", "This is not system signature app ,do not need WRITE_SECURE_SETTINGS permission.");
						} else if (packageManager.checkPermission("android.permission.WRITE_SECURE_SETTINGS", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
							if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
								throw new NoWriteSecureException("domestic app must have WRITE_SECURE_SETTINGS permission!!!");
							} else {
								Logger.warn("UpgrageModleHelper", "domestic app must have WRITE_SECURE_SETTINGS permission!!!");
							}
						}
					}
				}
			} catch ( NoWriteSecureException noWriteSecureException){
				// Rethrown so it escapes the broad catch below. That catch turns any other failure
				// of the permission check into a logged error and lets setup continue.
				throw noWriteSecureException;
			} catch (Exception e) {
				Logger.error("UpgrageModleHelper", "checkWriteSecurePermission error : ", e);
			}



			 ModuleBridge moduleBridge = ModuleBridge.getInstance();
			 // Everything registered below depends on prepare succeeding. On failure nothing is
			 // set and markStarted is never reached.
			 if (!moduleBridge.prepare(context)) {
				 return;
			 }
			 moduleBridge.setPackageName("com.vivo.upgradelibrary");
			 moduleBridge.setVersion("6.4.5.0");
			 // initDefaults runs before the caller's identifier and user config are stored. The
			 // config is null when the two-argument initialize was used.
			 moduleBridge.initDefaults();
			 moduleBridge.setIdentifier(identifier);
			 moduleBridge.setUserConfig(iUserConfig);
			 UiModuleBridge.getInstance().registerLifecycle(new AppLifecycleMonitor());

			 moduleBridge.setBridgeClass(NormalBridgeImpl.class);
			 moduleBridge.setModuleInstaller(new NormalModuleInstaller());
			 moduleBridge.setReportManager(new ReportManager());
			 UiModuleBridge.getInstance().setDialogBridge(new DialogManager(null));
			 UiModuleBridge.getInstance().setProgressBridge(new ProgressManager());
			 ModuleBridge.getInstance().setToastHelper(new ToastHelper());
			 UiModuleBridge.getInstance().setNotification(new NotifyManager(context));
			 moduleBridge.setNormalHash(new NormalHashArithmetic());
			 moduleBridge.setModeClass(NormalModeProvider.class);
			 moduleBridge.setLifecycleClass(LifecycleHandler.class);
			 moduleBridge.setInstaller(AppStoreInstaller.getInstance());
			 moduleBridge.setSecurityManager(new UiSecurityManager());

			 // Maps each upgrade level to the class that carries it out. Levels 5 (hand) and 6
			 // (wifi force) get no entry, and level 9 is added only when not overseas.
			 HashMap<Integer,Class<?>> upgradeModes = new HashMap<Integer,Class<?>>();
			 upgradeModes.put(LEVEL_NORMAL_UPGRADE,NormalUpgrade.class);
			 upgradeModes.put(LEVEL_FORCE_UPGRADE,ForceUpgrade.class);
			 upgradeModes.put(LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE,SlientDownloadAndNotifyUpgrade.class);
			 upgradeModes.put(LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE,SlientDownloadAndExitUpgrade.class);
			 upgradeModes.put(LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE,SlientDownloadAndSlientUpgrade.class);
			if (!NetworkUtils2.isOverseas()) {
				upgradeModes.put(LEVEL_SILENT_UPGRADE_IN_INTERNAL, SilentInternalUpgrade.class);
			}
			 moduleBridge.setUpgradeModes(upgradeModes);
			 moduleBridge.getReportService().postTask(new ReportReadyCallback(this));

			 // Marked last, so isInited and the guard above report started only after every bridge
			 // and the mode table have been filled in.
			 ModuleStateManager.getInstance().markStarted();
		}
	}

	/**
	 * Unchecked, so it can leave initialize without a throws clause and pass through callers that
	 * don't expect it.
	 */
	private class NoWriteSecureException extends RuntimeException {

		public NoWriteSecureException(String message){
			super(message);
		}
	}

	/**
	 * Like hideDialog, removeDialog and showDialog, this does nothing when no dialog bridge is
	 * registered, for example before initialize has run.
	 */
	public void destroyDialogActivity() {
		final DialogBridge dialog = UiModuleBridge.getInstance()
				.getDialogBridge();
		if (dialog == null) {
			return;
		}
		dialog.destroy();
	}

	public void doClearWork(){
	}

	/**
	 * Passes isUpdate false together with the query listener. doUpdateProgress passes true and no
	 * listener, so the dispatcher for an update wraps null.
	 */
	public void doQueryProgress(UpgradeConfigure configure, OnUpgradeQueryListener onUpgradeQueryListener, OnExitApplicationCallback onExitApplicationCallback) {
		startQueryOrUpdate(configure, onUpgradeQueryListener, onExitApplicationCallback, false);
	}

	public void doStopQuery(){
		// The ModuleStateManager flag is set before the running query is cancelled in
		// AppRequestManager.
		ModuleStateManager.getInstance().setFlag(true);
		AppRequestManager.getInstance().cancelQuery();
	}

	public void doUpdateProgress(UpgradeConfigure configure,
			OnExitApplicationCallback onExitApplicationCallback) {
		startQueryOrUpdate(configure, null, onExitApplicationCallback, true);
	}

	public void forceCancelNotification(Context context) {
		INotification notify = UiModuleBridge.getInstance().getNotification();
		if (notify != null) {
			notify.clearNotification(context);
		}
	}

	public UpgradeModleBuilder.Builder getBuilder() {
		if (builder == null) {
			builder = new UpgradeModleBuilder.Builder();
		}
		return builder;
	}

	public InstallOptimal getInstallOptimal() {
		return UiModuleBridge.getInstance().getInstallOptimal();
	}

	public OnInstallCallback getOnInstallCallback() {
		return ModuleBridge.getInstance().getInstallCallback();
	}

	public void hideDialog() {
		final DialogBridge dialog = UiModuleBridge.getInstance()
				.getDialogBridge();
		if (dialog == null) {
			return;
		}
		dialog.dismiss();
	}

	public boolean isDialogActivityShowing() {

		final DialogBridge dialog = UiModuleBridge.getInstance()
				.getDialogBridge();
		if (dialog == null) {
			return false;
		}
		return dialog.isActive();
	}

	/**
	 * False when no UpgradeController exists. Only level 3 counts, so a controller at level 6
	 * (wifi force) also gives false.
	 */
	public boolean isForceMode() {
		final UpgradeController ctrl = ModuleBridge.getInstance()
				.getUpgradeController();
		if (ctrl == null) {
			return false;
		} else {
			return ctrl.getUpgradeLevel() == LEVEL_FORCE_UPGRADE;
		}
	}

	public boolean isInited() {
		return ModuleStateManager.getInstance().isStarted();
	}

	public void onMainActivityDestroy() {
		Logger.info("UpgrageModleHelper", "onMainActivityDestroy");
		UpdateConfig.getInstance().tryInstall();
	}

	public void registerBackInstaller(InstallOptimal installOptimal) {
		UiModuleBridge.getInstance().setInstallOptimal(installOptimal);
	}

	public void removeDialog() {
		final DialogBridge dialog = UiModuleBridge.getInstance()
				.getDialogBridge();
		if (dialog == null) {
			return;
		}
		dialog.remove();
	}

	public void setAppBackGroundState(AppBackGroundState appBackGroundState) {
		// Unlike the dialog helpers, the lifecycle bridge returned here is used without a null
		// check.
		UiModuleBridge.getInstance().getLifecycleBridge()
				.setBackgroundState(appBackGroundState);
	}

	public void setCountryCode(ICountryCode countryCode) {
		ModuleBridge.getInstance().setCountryCode(countryCode);
	}

	public void setNotifyDealer(NotifyDealer notifyDealer) {
		UiModuleBridge.getInstance().dispatchNotify(notifyDealer);
	}

	/**
	 * 设置OnActivityMultiWindowChangedCallback回调方法
	 */
	public void setOnActivityMultiWindowChangedCallback(
			OnActivityMultiWindowChangedCallback callback) {
		UiModuleBridge.getInstance().setMultiWindowCallback(callback);
	}

	public void setOnInstallCallback(final OnInstallCallback outer) {
		ModuleBridge.getInstance().setInstallCallback(outer);
	}

	public void setUpgradeStateCallBack(UpgradeStateCallBack callBack) {
		UiModuleBridge.getInstance().setStateCallback(callBack);
	}

	/**
	 * 
	 * 此方法传入自定义的ToastListener监听器,用于Toast的显示
	 */
	public void setmToastListener(ToastListener mToastListener) {
		ToastHelper.setToastListener(mToastListener);

	}

	/**
	 * 进行dialog的显示
	 */
	public void showDialog() {
		final DialogBridge dialog = UiModuleBridge.getInstance()
				.getDialogBridge();
		if (dialog == null) {
			return;
		}
		dialog.show();
	}

	public void triggerSInstall() {
		UiModuleBridge.getInstance().triggerSilentInstall();
	}

	public void tryStopDownload() {
		// Pauses the task keyed by the package name from AnalyticsBridge, the same key
		// startQueryOrUpdate starts queries under.
		DownloadManager2.getInstance().pauseTask(
				AnalyticsBridge.getInstance().getPackageName());
	}



	/**
	 * The result of UIModuleManager.getInstance is discarded. The method returns true only when a
	 * controller exists at level 3, and it ignores the boolean that tryRecoverUpgrade returns.
	 */
	public static boolean tryToRecoveryForForceUpgrade() {
		UIModuleManager.getInstance();
		Logger.debug("UIModuleManager", "tryToRecoveryForForceUpgrade()");
		final UpgradeController ctrl = ModuleBridge.getInstance().getUpgradeController();
		if (ctrl == null) {
			return false;
		}
		if (ctrl.getUpgradeLevel() == LEVEL_FORCE_UPGRADE) {
			UIModuleManager.tryRecoverUpgrade();
			return true;
		}
		Logger.debug("UIModuleManager", "not force upgrade mode, stop.");
		return false;
	}

	public static boolean tryToRecoveryUpgrade() {
		// Unlike tryToRecoveryForForceUpgrade, this has no level check and returns the recovery
		// result directly.
		return UIModuleManager.tryRecoverUpgrade();
	}

	public static boolean tryToSaveUpgradeState() {
		UIModuleManager.getInstance();
		Logger.debug("UIModuleManager", "tryToSaveUpgradeStateVivoUpgradeActivityDialog.isActive()>>" + VivoUpgradeActivityDialog.isActive());
		// The saved state is just whether the upgrade activity dialog is currently active. Nothing
		// is stored here.
		return VivoUpgradeActivityDialog.isActive();
	}

	// 下面开始都是内部实现，不提供给外部使用

		/*package*/static void reportUpgradeResult() {
		// Both levels default to 1 when absent, and both version codes default to -1. Example:
		// saved 100, running 101, target 101 gives 100 < 101 and 101 == 101. That sends a report
		// with the stored levels, target "101" and setup way, then saves 101.
		final int oldUpgradeLevel = SharedPreferenceManager.getManager().getInt("vivo_upgrade_level", LEVEL_NORMAL_UPGRADE);
		final int originUpgradeLevel = SharedPreferenceManager.getManager().getInt("vivo_upgrade_origin_level", LEVEL_NORMAL_UPGRADE);
		final int prefVersionCode = SharedPreferenceManager.getManager().getInt("vivo_upgrade_pref_version_code", -1);
		final int targetVersionCode = SharedPreferenceManager.getManager().getInt("vivo_upgrade_new_version_code", -1);
		final int nowVersionCode = (int) AnalyticsBridge.getInstance().getVersionCode();
 
		Logger.debug("UpgrageModleHelper", "old version: " + prefVersionCode + " , new version: " + nowVersionCode + " target version: " + targetVersionCode);
		// A saved code of -1 (never stored) or one not below the running code skips reporting and
		// leaves the preference untouched. Example: saved 101, running 101 logs "do not report".
		if (-1 != prefVersionCode && prefVersionCode < nowVersionCode) {
			Logger.debug("UpgrageModleHelper", "do report : ORIGIN_CODE_UPDATE_SUCCESS");
			// A rise to a code other than the target sends no report but still updates the saved
			// code below. Example: saved 100, running 102, target 101 saves 102 silently.
			if (nowVersionCode == targetVersionCode) {
				Logger.debug("UpgrageModleHelper", "upgrade success from sdk");
				final ReportService ps = ModuleBridge.getInstance().getReportService();
				AnalyticsBridge.getInstance().getPackageName();
				ps.reportErrorEvent(oldUpgradeLevel, originUpgradeLevel, Integer.toString(targetVersionCode), SharedPreferenceManager.getManager().getString("vivo_upgrade_setup_way", ""));
			}
			// Storing the running code means the next call sees equal values and does not report
			// the same upgrade again.
			SharedPreferenceManager.getManager().putInt("vivo_upgrade_pref_version_code", nowVersionCode);
			Logger.debug("UpgrageModleHelper", "old version: " + prefVersionCode + " new version: " + nowVersionCode + " update success ");
		} else {
			Logger.debug("UpgrageModleHelper", "do not report : ORIGIN_CODE_UPDATE_SUCCESS");
		}
	}

	/**
	 * The configure is stored in QueryFlags before any flag test. The checks are ordered: user
	 * check (67108864) wins over ignore-level (8), which wins over automatic. Example: flags
	 * 67108872 hold both bits and yield UserQueryWork, and flags 8 alone yield
	 * IgnoreLevelQueryWork.
	 */
	private static void startQueryOrUpdate(UpgradeConfigure configure, OnUpgradeQueryListener onUpgradeQueryListener, OnExitApplicationCallback onExitApplicationCallback, boolean isUpdate) {
		QueryFlags.setConfigure(configure);
		QueryThread<AppUpdateInfo> queryWork = null;
		if (QueryFlags.hasFlag(QueryFlags.getFlag(), FLAG_CHECK_BY_USER)) {
			Logger.info("UpgrageModleHelper", "flag is INNER_FLAG_CHECK_BY_USER");
			queryWork = new UserQueryWork(AnalyticsBridge.getInstance().getPackageName(), AppRequestManager.getInstance(), isUpdate);
		} else if (QueryFlags.hasFlag(QueryFlags.getFlag(), FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL)) {
			Logger.info("UpgrageModleHelper", "flag is INNER_FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL");
			queryWork = new IgnoreLevelQueryWork(AnalyticsBridge.getInstance().getPackageName(), AppRequestManager.getInstance(), isUpdate);
		} else {
			Logger.info("UpgrageModleHelper", "flag is AUTO");
			queryWork = new AutoQueryWork(AnalyticsBridge.getInstance().getPackageName(), AppRequestManager.getInstance(), isUpdate);
		}
		// Each run gets a new QueryResultDispatcher and the exit callback before AppRequestManager
		// starts it under the package name. Every branch above assigns queryWork, so it is never
		// null here.
		queryWork.setResultDispatcher(new QueryResultDispatcher(onUpgradeQueryListener));
		queryWork.setExitCallback(onExitApplicationCallback);
		AppRequestManager.getInstance().startQueryProgress(AnalyticsBridge.getInstance().getPackageName(), queryWork);
	}
}
