/*
 * Builds the UpgradeInfo beans that describe each upgrade dialog and shows them through the UI
 * module bridge. Most show methods follow the same order: start from createDialogBean, set
 * numbered values, wrap a per-button handler from this package in a ProxyOnClickListener, publish
 * the bean with UiModuleBridge.setUpgradeInfo, then call a static show method. Several methods
 * choose between showUpgradeDialog and showDialog from the lifecycle bridge's background state,
 * and show nothing when that bridge is null. The handlers call back into this helper for
 * upgradeController, jumpToAppStore and dismissAndExit.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.vivo.upgradelibrary.common.bean.UpgradeInfo;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;
import com.vivo.upgradelibrary.common.upgrademode.ProxyOnClickListener;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

import java.util.HashMap;

/**
 * [概述] UI 交互实现类 <br>
 */
public final class NormalUpgradeDialogHelper extends UpgradeDialogHelper {
	private static final String TAG = "NormalUpgradeDialogHelper";

	/**
	 * <p>Constructor for NormalUpgradeDialogHelper.</p>
	 *
	 * @param context a {@link android.content.Context} object.
	 * @param controller a {@link UpgradeController} object.
	 */
	public NormalUpgradeDialogHelper(Context context, UpgradeController controller) {
		super(context, controller);
	}

	/** {@inheritDoc} */
	@Override
	public UpgradeInfo createDialogBean(boolean apkReady) {
		// The superclass builds the base bean. It is extended only when a controller and its
		// update info both exist; otherwise it is returned as built.
		UpgradeInfo dialogBean = super.createDialogBean(apkReady);
		if (upgradeController != null && upgradeController.getAppupdateInfo() != null) {
            dialogBean.setValue(5, 5);

			// Each handler is wrapped with the context, the controller, an int (0, 4 or 5 here)
			// and the bean's view-listener map. The wrapper, not the raw handler, is stored on the
			// bean.
			final ProxyOnClickListener leftBtnListener = new ProxyOnClickListener(context,
                    new LeftButtonClickListener(this), upgradeController, 0,
                    dialogBean.getViewListenerMap());
            dialogBean.setValue(11, leftBtnListener);

			final ProxyOnClickListener rightBtnListener = new ProxyOnClickListener(context,
                    new CloseDialogClickListener(this), upgradeController, 4,
                    dialogBean.getViewListenerMap());
            dialogBean.setValue(12, rightBtnListener);

			final ProxyOnClickListener centerBtnListener = new ProxyOnClickListener(context,
                    new MoreInfoClickListener(this), upgradeController, 5,
                    dialogBean.getViewListenerMap());
            dialogBean.setValue(13, centerBtnListener);
		}
		return dialogBean;
	}

	public void showForceDialogWhenDownload(float progress, OnExitApplicationCallback callback){
		Logger.i(TAG, "showForceDialogWhenDownload");
		// When a controller and update info exist, the default bean already carries listeners on
		// keys 11 to 13, and key 12 is assigned again below.
		UpgradeInfo dialogBean = createDialogBean(false);

        dialogBean.setValue(12, 23);
		// Progress is scaled by 100 and truncated by the cast, not rounded: 0.375 gives 37, and
		// 0.999 gives 99.
		dialogBean.setValue(6, (int) (progress * 100.0F));

		ProxyOnClickListener reDownloadBtnListener =  new ProxyOnClickListener(context,
				new DownloadRetryClickListener(this, callback), upgradeController, 4,
                dialogBean.getViewListenerMap());
        // The retry handler pauses the download and exits the app using the callback passed in.
        dialogBean.setValue(12, reDownloadBtnListener);

		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);
		// This dialog always uses showDialog and never consults the lifecycle bridge.
		UpgradeDialogHelper.showDialog();

	}

    /** {@inheritDoc} */
    @Override
	public void showInstallAutoDialog(String path, boolean isForce) {
		// Both public install entry points pass hasRemindCancel = true; only autoInstall differs
		// (true here, false in showInstallDialog).
		showInstallAndExistInstallDialog(path, true, true, isForce);
	}

	/** {@inheritDoc} */
	@Override
	public void showInstallDialog(String path, boolean isForce) {
		showInstallAndExistInstallDialog(path, false, true, isForce);
	}

    /** {@inheritDoc} */
    @Override
	public void showInstallAndExistInstallDialog(final String filePath,
												 final boolean autoInstall, boolean hasRemindCancel, boolean isForce) {
		Logger.i(TAG, "showInstallAndExistInstallDialog");
		// apkReady is true here, unlike every other show method in this class.
		final UpgradeInfo dialogBean = createDialogBean(true);

		// dialogType is reset before the early return below, so it changes even when no dialog is
		// shown.
		dialogType = -1;
		// The auto-upgrade branch needs all three conditions. Because showInstallDialog passes
		// autoInstall = false, that path never enters it.
		if (UpgradeDialogHelper.shouldAutoInstall(upgradeController) && autoInstall && hasRemindCancel) {
			if (NetworkUtils2.IgnoreVersionChecker.isIgnored(upgradeController.getAppupdateInfo())) {
                Logger.i(TAG, "auto upgrade is stop because Ignore Version");
                // An ignored version aborts the whole method: no bean is published, no event is
                // reported and nothing is shown.
                return;
			}
			if (NetworkUtils2.IgnoreVersionChecker.isAutoUpgradeAllowed(upgradeController.getAppupdateInfo())) {
				// When auto-upgrade is not allowed, the dialog is still built and shown, just
				// without the auto-upgrade items.
				this.addAutoUpgradeItems(dialogBean);
			}
		}

        dialogBean.setValue(1, 4);
		if (autoInstall) {
            dialogBean.setValue(9, 9);
		}

        dialogBean.setValue(11, 14);
		final ProxyOnClickListener leftBtnListener = new ProxyOnClickListener(context,
				new InstallFileClickListener(this, filePath), upgradeController, 1,
                dialogBean.getViewListenerMap());
        dialogBean.setValue(11, leftBtnListener);

		// Key 12 gets a listener only for forced installs, and key 13 only when hasRemindCancel is
		// true.
		if (isForce) {
            dialogBean.setValue(12, 20);
			final ProxyOnClickListener centerBtnListener = new ProxyOnClickListener(context,
					new AutoInstallClickListener(this, filePath), upgradeController, 6,
	                dialogBean.getViewListenerMap());
            dialogBean.setValue(12, centerBtnListener);
		}

		if (hasRemindCancel) {
            dialogBean.setValue(13, 55);
			final ProxyOnClickListener rightBtnListener = new ProxyOnClickListener(context,
					new LaterInstallClickListener(this), upgradeController, 5,
                    dialogBean.getViewListenerMap());
			dialogBean.setValue(13, rightBtnListener);
		}

		// Event 00006|165 is reported only when this point is reached, so the ignored-version
		// return skips it.
		NetworkUtils2.reportEvent("00006|165",upgradeController);
		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);
		UpgradeDialogHelper.showDialog();
	}

	@Override
	public void showPatchCombineErrorDialog() {
		Logger.i(TAG, "showPatchCombineErrorDialog");
		// With no controller the method returns before building any bean.
		if (upgradeController == null) {
			return;
		}
		// The controller state changes before the bean is built, so it changes even when the
		// lifecycle bridge is null and nothing is shown.
		upgradeController.setComplateModeDownload();

		UpgradeInfo dialogBean = createDialogBean(false);
		dialogBean.setMode(1);
		dialogBean.setValue(10, 61);
		if (upgradeController.getAppupdateInfo() != null) {
			CommonUtils.formatFileSizeShort((long) upgradeController.getAppupdateInfo().size);
		}

		dialogBean.setValue(11, 23);
        dialogBean.setValue(13, 19);

		final ProxyOnClickListener leftBtnListener = new ProxyOnClickListener(context,
				new StatisticJumpClickListener(this), upgradeController, 0,
                dialogBean.getViewListenerMap());
        dialogBean.setValue(11, leftBtnListener);

		final ProxyOnClickListener rightBtnListener = new ProxyOnClickListener(context,
				new PatchCombineRetryClickListener(this), upgradeController, 5,
                dialogBean.getViewListenerMap());
        dialogBean.setValue(13, rightBtnListener);

		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);

		// Nothing is shown when the lifecycle bridge is null. In the foreground showUpgradeDialog
		// is used; in the background showDialog is used and event 00034|165 is reported, only on
		// that path.
		ActivityLifecycleBridge bridge = UiModuleBridge.getInstance().getLifecycleBridge();
		if (bridge != null) {
			if (!bridge.isInBackground()) {
				UpgradeDialogHelper.showUpgradeDialog();
			} else {
				UpgradeDialogHelper.showDialog();
				NetworkUtils2.reportEvent("00034|165",upgradeController);
			}
		}
	}

	/**
	 * Forced counterpart of showPatchCombineErrorDialog. The left button runs
	 * FallbackJumpClickListener (store or download), and the right button runs
	 * StatisticExitClickListener, which reports and then exits.
	 */
	public void showForcePatchCombineErrorDialog(final OnExitApplicationCallback callback) {
		Logger.i(TAG, "showForcePatchCombineErrorDialog");
		if (upgradeController == null) {
			return;
		}
		upgradeController.setComplateModeDownload();

		UpgradeInfo dialogBean = createDialogBean(false);
		dialogBean.setMode(1);
        dialogBean.setValue(10, 61);
        dialogBean.setValue(11, 23);
        dialogBean.setValue(13, 23);

		// The bean is published here, before the listeners are set on keys 11 and 13 below.
		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);

		ProxyOnClickListener retryListener = new ProxyOnClickListener(context,
        		new FallbackJumpClickListener(this), upgradeController, 0,
				dialogBean.getViewListenerMap());
        dialogBean.setValue(11, retryListener);

		ProxyOnClickListener retryListenerRight = new ProxyOnClickListener(context,
		    	new StatisticExitClickListener(this, callback), upgradeController, 5,
				dialogBean.getViewListenerMap());
        dialogBean.setValue(13, retryListenerRight);

		ActivityLifecycleBridge bridge = UiModuleBridge.getInstance().getLifecycleBridge();
		if (bridge != null) {
			if (!bridge.isInBackground()) {
				UpgradeDialogHelper.showUpgradeDialog();
			} else {
				UpgradeDialogHelper.showDialog();
				NetworkUtils2.reportEvent("00034|165",upgradeController);
			}
		}
	}

	/**
	 * Uses the same visibility choice as the patch error dialogs but reports no background event.
	 * Its key-13 handler exits the app.
	 */
	public void showServerErrorDialog(final OnExitApplicationCallback callback) {
		Logger.i(TAG, "showServerErrorDialog");

		UpgradeInfo dialogBean = createDialogBean(false);
		dialogBean.setMode(1);
        dialogBean.setValue(10, 59);
        dialogBean.setValue(11, 11);
        dialogBean.setValue(13, 23);
		ProxyOnClickListener exitListener = new ProxyOnClickListener(context,
				new ServerErrorExitListener(this, callback), upgradeController, 5,
				dialogBean.getViewListenerMap());
        dialogBean.setValue(13, exitListener);
		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);

		ActivityLifecycleBridge bridge = UiModuleBridge.getInstance().getLifecycleBridge();
		if (bridge != null) {
			if (!bridge.isInBackground()) {
				UpgradeDialogHelper.showUpgradeDialog();
			} else {
				UpgradeDialogHelper.showDialog();
			}
		}
	}

	/**
	 * Always shown with showDialog, whatever the background state. Its only handler exits the app.
	 */
	public void showForceNetErrorDialog(final OnExitApplicationCallback callback) {
		Logger.i(TAG, "showForceNetErrorDialog");
		UpgradeInfo dialogBean = createDialogBean(false);
		dialogBean.setMode(1);

        dialogBean.setValue(10, 1);
        dialogBean.setValue(11, 11);
        dialogBean.setValue(13, 23);
        dialogBean.setValue(13, new ProxyOnClickListener(context,
        		new ForceExitClickListener(this, callback), upgradeController, 5,
                dialogBean.getViewListenerMap()));
		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);

		UpgradeDialogHelper.showDialog();
	}

	/**
	 * Unlike the server-error and fallback dialogs, this method sets no value on key 11 itself.
	 */
	public void showForceLowDiskDialog(final OnExitApplicationCallback callback) {
		Logger.i(TAG, "showForceDownLoadLowDiskDialog");
		UpgradeInfo dialogBean = createDialogBean(false);
		dialogBean.setMode(1);
        dialogBean.setValue(10, 60);
        dialogBean.setValue(13, 23);

        dialogBean.setValue(13, new ProxyOnClickListener(context,
        		new LowDiskExitListener(this, callback), upgradeController, 5,
                dialogBean.getViewListenerMap()));
		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);

		ActivityLifecycleBridge bridge = UiModuleBridge.getInstance().getLifecycleBridge();
		if (bridge != null) {
			if (!bridge.isInBackground()) {
				UpgradeDialogHelper.showUpgradeDialog();
			} else {
				UpgradeDialogHelper.showDialog();
			}
		}
	}

	/**
	 * Same layout and visibility logic as showServerErrorDialog, but with 61 on key 10,
	 * ForceNetErrorExitListener as the handler, and no log line.
	 */
	public void showSilentDownloadAndFallbackDialog(final OnExitApplicationCallback callback) {
		UpgradeInfo dialogBean = createDialogBean(false);
		dialogBean.setMode(1);
        dialogBean.setValue(10, 61);
        dialogBean.setValue(11, 11);
        dialogBean.setValue(13, 23);
		ProxyOnClickListener exitListener = new ProxyOnClickListener(context,
				new ForceNetErrorExitListener(this, callback), upgradeController, 5,
				dialogBean.getViewListenerMap());
        dialogBean.setValue(13, exitListener);
		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);

		ActivityLifecycleBridge bridge = UiModuleBridge.getInstance().getLifecycleBridge();
		if (bridge != null) {
			if (!bridge.isInBackground()) {
				UpgradeDialogHelper.showUpgradeDialog();
			} else {
				UpgradeDialogHelper.showDialog();
			}
		}
	}

	/**
	 * Sets only key 13 to an exit handler and keeps whatever createDialogBean put on keys 11 and
	 * 12. Event 00002|165 is reported before the dialog is shown.
	 */
	public void showForceRemindUpgradeDialog(OnExitApplicationCallback callback) {
		Logger.i(TAG, "showForceRemindUpgradeDialog");
		UpgradeInfo dialogBean = createDialogBean(false);
        dialogBean.setValue(11, 57);
        dialogBean.setValue(13, 23);
		ProxyOnClickListener cancelListener = new ProxyOnClickListener(context,
				new RemindCancelClickListener(this, callback), upgradeController, 5,
				dialogBean.getViewListenerMap());
        dialogBean.setValue(13, cancelListener);
		NetworkUtils2.reportEvent("00002|165",upgradeController);
		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);
		UpgradeDialogHelper.showDialog();
	}

	/**
	 * Puts an install-existing-file handler on key 11 and an exit handler on key 13, reports
	 * 00006|165, and always shows via showDialog.
	 */
	public void showFileExistDialog(String filePath,
									OnExitApplicationCallback callback) {
		Logger.i(TAG, "showForceFileExistDialog");
		UpgradeInfo dialogBean = createDialogBean(false);
        dialogBean.setValue(1, 4);
        dialogBean.setValue(9, 9);
        dialogBean.setValue(11, 14);
        dialogBean.setValue(13, 23);

		ProxyOnClickListener leftBtnListener = new ProxyOnClickListener(context,
				new InstallExistingFileClickListener(this, filePath), upgradeController, 1,
                dialogBean.getViewListenerMap());
        dialogBean.setValue(11, leftBtnListener);

		ProxyOnClickListener rightBtnListener = new ProxyOnClickListener(context,
				new FileExistExitClickListener(this, callback), upgradeController, 5,
				dialogBean.getViewListenerMap());
        dialogBean.setValue(13, rightBtnListener);

		NetworkUtils2.reportEvent("00006|165",upgradeController);
		UiModuleBridge.getInstance().setUpgradeInfo(dialogBean);
		UpgradeDialogHelper.showDialog();
	}

	/**
	 * Opens this app's page in the vivo app store with auto download enabled.
	 */
	boolean jumpToAppStore(String thParam) {
		Intent intent = new Intent();
		Uri uri = new Uri.Builder().scheme("market").authority("details")
				.appendQueryParameter("id", context.getPackageName()).build();
		intent.setPackage("com.evmerel.appstore");
		intent.setData(uri);
		HashMap<String, String> params = new HashMap<>();
		params.put("is_auto_down", "true");
		params.put("th_version", Integer.toString(ModuleBridge.getInstance().getSdkVersion()));
		params.put("third_param", thParam);
		params.put("th_name", "self_sdk");
		params.put("th_module", "self_sdk");
		intent.putExtra("param", params);
		// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NetworkUtils2.startActivitySafely(context, intent);
		// Always returns true, whatever startActivitySafely did. The callers in this package
		// ignore the result.
		return true;
	}

	/**
	 * Shared exit path for the exit handlers: it dismisses the dialog with code 72 for the clicked
	 * view first, then calls exitApp(false, callback).
	 */
	static void dismissAndExit(View view, OnExitApplicationCallback callback) {
		UpgradeDialogHelper.dismissDialogWithCode(view, 72);
		CommonUtils.exitApp(false, callback);
	}
}
