/*
 * Runs the main recordings screen: it finds a split view and registers it with FoldFragmentUtil,
 * lets FragmentJumpHelper open the starting page, and tells the playback service which page is in
 * front whenever the split stack, back stack or focus changes. It also drives the smart-service
 * flow. After the permission check, and again on resume, a one-time notice dialog may run first,
 * then an agreement or login dialog. The offline model download goes through the
 * SmartOfflineDownloader singleton and its callbacks. The callbacks, the dialog click listeners
 * and the progress and error dialogs share the dialog fields, isFetchingSize and
 * isDownloadStatusIdle, which they check before opening another dialog or acting on a click.
 * onDestroy removes the listeners, observers and providers that initData and
 * notifyCheckPermissionsEnd set up.
 */
package com.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseJumpActivity;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.android.bbksoundrecorder.fragment.RecorderCropFragment;
import com.android.bbksoundrecorder.fragment.base.BaseDetailMainFragment;
import com.android.bbksoundrecorder.fragment.RecListMainFragment;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VDialog;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.aiaudiokit.fragment.play.edittext.TextEditRecFragment;
import com.vivo.aiaudiokit.fragment.play.edittext.TextEditorFragment;
import com.vivo.recordbase.core.bean.SmartUpdateInfoBean;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.KeepAliveAppManager;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import util.ThemeUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.rxui.view.splitview.impl.SplitView;

import app.account.AccountManager2;
import callback2.DownloadCallback;
import callback2.ProgressCallback;
import callback2.StatusProvider;
import core.binder.ServiceController;
import app.convert.FileConvertManager;
import app.download.OfflineDialogHelper;
import app.download.OfflineNotificationHelper;
import app.eventtrace.VcodeTrackerUtil;
import recorder.playback.PlaybackLauncher;
import callbacks2.ClickListenerWrapper;
import app.offline.OfflineModelManager;
import com.vivo.ai.gpt.kit.core.locallm.ILocalLMSwitchObserver;
import file.immigrate.FileImmigrateUtils;
import offline.OfflineHelper;
import recordplay.playback.PlaybackManager;
import binder.PlaybackServiceBinder;
import recognize.binder.RecognizeServiceBinder;
import app.search2.OpenSearchDataManager;
import app.search2.SearchRequestManager;
import app.recorder.RecordSmartManager;
import ui.DataCallback;
import ui.PanelCallback;
import app.melbelia.ConfigManager;
import app.toast.ToastUtils;
import app.ui.AppStateUtils;
import app.ui.NavigationBarUtils;
import app.ui.ServiceHelper;
import app.ui.SpeechDialogUtil;
import upgrade.UpgradeManager;

import java.util.Locale;

/**
 * The type Recorder list activity.
 *
 */
public class ReclistActivity extends BaseJumpActivity implements DataCallback, PanelCallback {
    /**
     * Passed to NavigationBarUtils.setNavigationBarColorFit in onConfigurationChanged; initData
     * passes the literal 0, which is the same value.
     */
    public static final int DEFAULT_STATUS_CODE = 0;
    private static final String TAG = "SR/ReclistActivity";
    /**
     * Passed as the launch-check argument to UpgradeManager.checkVersionUpgrade in
     * autoCheckUpgrade2.
     */
    private final int CHECK_UPDATE_LAUNCH = 3;
    /**
     * Which switch to turn on after a login round trip: 1 is set by the smart-service login and
     * offline guide confirms, 2 by the smart search login confirm, and -1 means none. onResume
     * refreshes the token while this is not -1, and onExpiredLoginResult resets it to -1.
     */
    private int pendingSwitchType = -1;
    /**
     * Copied from the "clickNotifyJump" extra of pendingBundle in onResume, and cleared there once
     * the download state is settled and the status query has been sent.
     */
    private boolean jumpFromNotify = false;
    private SplitView splitView;
    private FileImmigrateUtils migrationTask;
    /**
     * The progress bar and label come from whichever dialog last called progressViewListener.
     * updateDownProgress2 writes into them only when both are non-null.
     */
    private VProgressBar progressBar;
    private TextView progressTextView;
    /**
     * Click gate for confirmListener and cancelListener. It is set true when the download dialog
     * is shown, when the downloader reports onStart and when an error is handled. It is set false
     * once a click has been acted on, so any later click is ignored until something sets it true
     * again.
     */
    private boolean isDownloadStatusIdle = true;
    /**
     * Mobile-data confirmation dialog built by showSizeConfirmDialog. While it is showing,
     * showDownloadSizeOrError does not ask for the size again and showErrorDialog2 does not open
     * the error dialog.
     */
    private Dialog sizeConfirmDialog;
    /**
     * True from the moment showDownloadSizeOrError asks the downloader for update info until
     * showSizeConfirmDialog has built the dialog. It covers the async gap in which
     * sizeConfirmDialog is not yet showing, so showErrorDialog2 stays quiet during it.
     */
    private boolean isFetchingSize;
    /**
     * Warning dialog about deleting the existing local or online model. It is closed when the
     * local LM switch reports open, and in onDestroy.
     */
    private Dialog localLmDialog;
    private VDialog smartDownloadDialog;
    private VDialog errorDialog;

    /**
     * Closes a guide dialog passed back through a click callback. For VDialog dialogs, setAutoDismiss(true) is
     * called before dismiss. Anything that is not a Dialog is left open.
     */
    private void dismissGuideDialog(DialogInterface dialog) {
        RecorderLog.debugTagged(TAG, "dismissGuideDialog");
        if (dialog instanceof Dialog) {
            if (dialog instanceof VDialog) {
                ((VDialog) dialog).setAutoDismiss(true);
            }
            dialog.dismiss();
        }
    }

    /**
     * Handed to OfflineDialogHelper each time the download or error dialog is built. The helper
     * reports back that dialog's progress widgets, which replace the stored ones, so progress
     * updates go to the most recently built dialog.
     */
    ProgressCallback progressViewListener = new ProgressCallback() {
        @Override
        public void onProgressUpdate(VProgressBar vProgressBar, TextView textView) {
            RecorderLog.debugTagged(TAG, "modifyProgress vProgressBar:" + vProgressBar);
            RecorderLog.debugTagged(TAG, "modifyProgress textView:" + textView);
            progressBar = vProgressBar;
            progressTextView = textView;
        }
    };

    /**
     * Acts on the downloader's current status. Status 2 pauses and status 3 resumes, and both need
     * network, showing a toast without it. Any other status starts an async connectivity check
     * whose result goes to onNetCheckResult. Each branch reports its own event code before acting.
     */
    private void handleSmartDownloadClick(SmartUpdateInfoBean smartUpdateInfoBean) {
        int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
        RecorderLog.debugTagged(TAG, "mDownLoadListener DownloadStatus=" + downloadStatus);
        if (2 == downloadStatus) {
            VcodeTrackerUtil.reportEvent("8", null);
            if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                SmartOfflineDownloader.getInstance().pauseDownload();
            } else {
                ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(R.string
                        .download_err_happen));
            }
        } else if (3 == downloadStatus) {
            VcodeTrackerUtil.reportEvent("9", null);
            if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                SmartOfflineDownloader.getInstance().resumeDownload();
            } else {
                ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(R.string
                        .download_err_happen));
            }
        } else {
            VcodeTrackerUtil.reportEvent("5", null);
            NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://upgrade.example/pluginUpgrade",
                    this::onNetCheckResult);
        }
    }

    /**
     * The update info comes back through onOfflineBagInfo, which starts the actual download with
     * downloadListener.
     */
    private void startOfflineDownloadCheck() {
        SmartOfflineDownloader.getInstance().checkUpdate(this::onOfflineBagInfo);
    }

    /**
     * Migration needs all three conditions: API level R or higher, all-files storage access, and
     * SoundRecordUtils.needMigration. The started flag is stored before loading begins. The
     * FileImmigrateUtils instance is created on the first eligible call and reused on later ones.
     */
    private void startMigrationIfNeeded() {
        if (DeviceUtils2.isSdkAtLeastR && ReflectUtils.isExternalStorageManagerEnabled()
                && SoundRecordUtils.needMigration(this)) {
            SoundRecordUtils.setMigrationStarted(this, true);
            if (migrationTask == null) {
                migrationTask = new FileImmigrateUtils(this);
            }
            migrationTask.loadAudioAndImmigrate();
            return;
        }
        RecorderLog.debugTagged(TAG, "Not eligible for migration");
    }

    /**
     * Left empty; all view lookup and setup happen in initData.
     */
    @Override
    protected void initViews() {
    }

    /**
     * The split view must be found before anything else here, because updateSplitViewFragment, the
     * listener and data-callback registration, and the status provider in registerListeners all
     * read the splitView field.
     */
    @Override
    protected void initData() {
        RecorderLog.info(TAG,"initView.");
        splitView = findViewById(R.id.split_view);
        splitView.setVisibility(View.VISIBLE);
        // Posts the normal (non-full-screen) split-line color; see setSplitLineColor.
        setStatusBarSplitLine(true);
        splitView.setSupportBackContent(false);
        splitView.setRequestLayout(true);
        // Registers this split view with the FoldFragmentUtil singleton before the fragment
        // restore and the listeners use that singleton.
        updateSplitViewFragment();
        splitView.setOnSplitViewListener(this);
        splitView.getISplitStack().setDataCallback(this);
        // Opens the first page from pendingBundle, possibly with its fragment tag removed.
        handleFragmentRestore();
        onViewInitialized();
        registerListeners();
        // The same adjustment is repeated in onConfigurationChanged with DEFAULT_STATUS_CODE.
        if (NavigationBarUtils.isImmersiveFeatureSupported()) {
            RecorderLog.debugTagged(TAG, "setImmerNavigationBarAdaptive");
            NavigationBarUtils.setNavigationBarColorFit(this, 0);
        }
    }

    /**
     * The StatusProvider answers ConfigManager's questions live from FoldFragmentUtil, fetching
     * the instance on every call rather than caching one. onDestroy sets the provider back to null
     * and unregisters the observer; the observer is only registered when local LM is supported.
     */
    private void registerListeners() {
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
        if (OfflineModelManager.isLocalLMSupported()) {
            OfflineModelManager.registerSwitchObserver(localLMSwitchObserver);
        }
        ConfigManager.getInstance().setStatusProvider(new StatusProvider() {
            @Override
            public boolean isSplitMode() {
                return FoldFragmentUtil.getInstance(ReclistActivity.this).isSplitType();
            }

            @Override
            public boolean isDetailExpanded() {
                return FoldFragmentUtil.getInstance(ReclistActivity.this).isFullMode();
            }

            // True for any subclass of BaseDetailMainFragment at the top of the stack, not only
            // RecDetailsMainFragment.
            @Override
            public boolean isDetailPage() {
                return FoldFragmentUtil.getInstance(ReclistActivity.this).getTopFragment()
                        instanceof BaseDetailMainFragment;
            }

            @Override
            public void setFocusType(int focusType) {
                FoldFragmentUtil.getInstance(ReclistActivity.this).updateFocusType(focusType);
            }

            @Override
            public int getFocusType() {
                return FoldFragmentUtil.getInstance(ReclistActivity.this).getFocusType();
            }
        });
    }

    /**
     * True only when OfflineDialogHelper's selected option is 4 or -1. Every downloadListener
     * callback, and the notification-jump check in onResume, stop early when this is false.
     */
    private boolean isDownloadStateSettled() {
        return 4 == OfflineDialogHelper.getInstance().getSelectedOption()
                || -1 == OfflineDialogHelper.getInstance().getSelectedOption();
    }


    /**
     * Confirm button of the mobile-data dialog built by startDownloadFlow. It starts the update
     * check, whose result leads to the download, and tells OfflineHelper the download has started.
     */
    private void onRetryDownloadClick(DialogInterface dialog, int which) {
        startOfflineDownloadCheck();
        OfflineHelper.getInstance().startDownload();
    }

    /**
     * Mode -1 makes showSmartGuideDialog offer the online choice (1 != -1).
     */
    private void showSmartGuideNoMode() {
        showSmartGuideDialog(-1);
    }

    /**
     * Mode 1 makes showSmartGuideDialog hide the online choice in the offline-convert branch
     * (showOnline = 1 != 1 is false).
     */
    private void showSmartGuideModeOn() {
        showSmartGuideDialog(1);
    }

    /**
     * The mode comes from an async downloader query, and the dialog is built only after posting
     * back to the UI thread.
     */
    private void showSmartGuideFromCallback() {
        SmartOfflineDownloader downloader = SmartOfflineDownloader.getInstance();
        downloader.queryStatus(mode -> runOnUiThread(() -> showSmartGuideDialog(mode)));
    }

    /**
     * Confirm button of the size dialog. After the status-driven action, it re-reads the status;
     * if the downloader is then in status 2, the progress dialog is opened.
     */
    private void onSmartUpdateConfirm(SmartUpdateInfoBean infoBean, DialogInterface dialog, int which) {
        handleSmartDownloadClick(infoBean);
        OfflineHelper.getInstance().startDownload();
        if (2 == SmartOfflineDownloader.getInstance().getStatus()) {
            showOfflineDownloadDialog();
        }
    }

    /**
     * Runs on every dismissal of the size dialog, whether it closed through the confirm button or
     * otherwise.
     */
    private static void onSizeDialogDismiss(DialogInterface dialog) {
        OfflineHelper.getInstance().startDownload();
    }

    /**
     * Clearing isFetchingSize only after the dialog exists keeps showErrorDialog2 blocked for the
     * whole fetch-then-show sequence; from here on the showing dialog keeps it blocked.
     */
    private void showSizeConfirmDialog(String message, SmartUpdateInfoBean infoBean) {
        sizeConfirmDialog = SpeechDialogUtil.getInstance().showTrafficDownloadDialog(
                this,
                message,
                ClickListenerWrapper.wrap((dialog, which) -> onSmartUpdateConfirm(infoBean, dialog, which))
        );
        sizeConfirmDialog.setOnDismissListener(dialog -> onSizeDialogDismiss(dialog));
        isFetchingSize = false;
    }


    /**
     * Reached from the checkUpdate callback in showDownloadSizeOrError. The byte count is turned
     * into a unit-scaled string, inserted into the mobile-data template, and the dialog is built
     * on the UI thread.
     */
    private void showDownloadSizeDialog(SmartUpdateInfoBean infoBean) {
        String formattedSize = Formatter
                .formatFileSize(AppFeature.getInstance(), infoBean.getAllSize());
        String confirmMessage = String.format(
                Locale.getDefault(),
                getResources().getString(R.string.confirm_with_update_using_mobile_data_2),
                formattedSize
        );
        runOnUiThread(() -> showSizeConfirmDialog(confirmMessage, infoBean));
    }


    /**
     * Both the current connectivity check and the async probe result must be true; otherwise only
     * a network-error toast appears.
     */
    private void onNetCheckResult(boolean hasNetwork) {
        if (NetUtils.isNetworkAvailable(AppFeature.getInstance()) && hasNetwork) {
            startOfflineDownloadCheck();
        } else {
            ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(R.string
                    .smart_local_search_net_err));
        }
    }

    /**
     * Any status other than 1 starts a download with downloadListener, using the algorithm name
     * map from the info bean. Status 1 does nothing.
     */
    private void onOfflineBagInfo(SmartUpdateInfoBean infoBean) {
        RecorderLog.info(TAG,"downloadOffLineBag infoBean.getStatus():"+infoBean.getStatus()+"  getAllSize:"+infoBean.getAllSize());
        if (infoBean.getStatus() != 1) {
            SmartOfflineDownloader.getInstance().download(downloadListener,
                    infoBean.getUpdateAlgorithmNameMap());
        }
    }

    /**
     * After a back-stack change, the split stack's root view decides the playback package. A null
     * root is ignored by changePlaybackServicePackage.
     */
    private void reapplyFragmentFocus() {
        if (FoldFragmentUtil.isSplitViewNull(splitView)) {
            return;
        }
        changePlaybackServicePackage(splitView.getISplitStack().getRootView());
    }

    /**
     * Posted to the split view's message queue, so the playback package is updated on a later
     * main-loop pass rather than inside the back-stack callback.
     */
    private void onBackStackChanged() {
        if (FoldFragmentUtil.isSplitViewNull(splitView)) {
            return;
        } else {
            splitView.post(this::reapplyFragmentFocus);
        }
    }

    /**
     * Only a switch to open closes the warning dialog. A switch to closed, or a null dialog,
     * leaves everything as it is.
     */
    private void onLocalLMSwitchChanged(boolean isOpen) {
        RecorderLog.debugTagged(TAG, "ILocalLMSwitchObserver isOpen:" + isOpen);
        if (isOpen && localLmDialog != null) {
            localLmDialog.dismiss();
        }
    }

    /**
     * Held in a field so onDestroy can unregister the same instance that registerListeners
     * registered.
     */
    private final ILocalLMSwitchObserver localLMSwitchObserver = this::onLocalLMSwitchChanged;

    /**
     * Posted from onConfigurationChanged, so the back stack is rebuilt for the current split or
     * single layout after the configuration change.
     */
    private void updateBackStackOnConfigChange() {
        FragmentUtils.updateBackStack(FoldFragmentUtil.getInstance(this).isSplitType(), getSupportFragmentManager());
    }


    /**
     * Same as showSmartGuideFromCallback; used from onResume.
     */
    private void showSmartGuideOnStart() {
        SmartOfflineDownloader.getInstance().queryStatus(mode -> runOnUiThread(() -> showSmartGuideDialog(mode)));
    }

    /**
     * Mode 1 returns at once. Otherwise only downloader status 2 or 3 leads to any UI, and nothing
     * happens if the progress dialog is already up. The listener is re-registered and the click
     * gate reset. Example: status 3 on mobile data goes through the size confirmation; status 2 on
     * Wi-Fi opens the progress dialog; either status with no network opens the error dialog.
     */
    private void checkDownloadStatusUi(int mode) {
        if (1 == mode) {
            return;
        }
        int downStatus = SmartOfflineDownloader.getInstance().getStatus();
        if (3 == downStatus || 2 == downStatus) {
            if (smartDownloadDialog != null && smartDownloadDialog.isShowing()) {
                return;
            }
            isDownloadStatusIdle = true;
            registerDownloadListener();
            if (3 == downStatus && NetUtils.isMobileConnected(AppFeature.getInstance())) {
                showDownloadSizeOrError();
            } else {
                if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                    showOfflineDownloadDialog();
                } else {
                    showErrorDialog2();
                }
            }
        }
    }

    /**
     * The mode arrives from the downloader's async query, so the UI work is posted to the UI
     * thread.
     */
    private void checkStatusOnResume(int modeStatus) {
        RecorderLog.debugTagged(TAG,"onResume checkStatus modeStatus="+modeStatus);
        runOnUiThread(()-> checkDownloadStatusUi(modeStatus));
    }

    /**
     * A non-expired token turns on the switch recorded in pendingSwitchType (1 for the smart
     * service, 2 for smart search). An expired token turns on nothing. The pending type is reset
     * to -1 either way, so each login attempt is acted on once.
     */
    private void onExpiredLoginResult(boolean expired) {
        if (!expired) {
            if (pendingSwitchType == 1) {
                SoundRecordUtils.setSwitch("smart_service_switch_key", true);
            } else if (pendingSwitchType == 2) {
                SoundRecordSPUtils.setSmartSearchEnabled(this, true);
            }
        }
        pendingSwitchType = -1;
    }

    private void showSmartGuideOnResumeNoMode() {
        showSmartGuideDialog(-1);
    }

    private void showSmartGuideOnResumeModeOn() {
        showSmartGuideDialog(1);
    }

    /**
     * True picks the normal split-line color and false the full-screen one. Nothing happens while
     * the split view or its holder is missing.
     */
    private void setSplitLineColor(boolean isShow) {
        if (splitView != null && splitView.getSplitViewHolder() != null) {
            if (isShow) {
                splitView.getSplitViewHolder().getStatusBarSplitView().getSplitLine().
                        setBackgroundColor(getResources().getColor(R.color.split_line_color,null));
            } else {
                splitView.getSplitViewHolder().getStatusBarSplitView().getSplitLine().setBackgroundColor(
                        getResources().getColor(R.color.split_line_color_full_screen,null));
            }
        }
    }

    /**
     * With network, a downloader in status 3 is resumed and any other status goes through the full
     * download flow. Without network only a toast appears; this listener does not dismiss the
     * error dialog itself.
     */
    private void onErrorDialogConfirm(DialogInterface dialog, int which) {
        if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            if (3 == downloadStatus) {
                SmartOfflineDownloader.getInstance().resumeDownload();
            } else {
                startDownloadFlow();
            }
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.smart_local_search_net_err));
        }
    }

    /**
     * Closes the error dialog if it exists and lets OfflineDialogHelper cancel the download for
     * this activity.
     */
    private void onErrorDialogCancel(DialogInterface dialog, int which) {
        if (errorDialog != null) {
            errorDialog.dismissIfAttached();
        }
        OfflineDialogHelper.getInstance().cancelDownload(this);
    }

    /**
     * Called from the overseas token refresh in showSmartGuideDialog; only an expired token shows
     * the smart search login dialog.
     */
    private void onSmartLoginResult(boolean expired) {
        if (expired) {
            showSmartSearchLoginDialog();
        }
    }

    /**
     * Callback of the token refresh in onSmartGuideConfirm. The switch was already turned on
     * before the refresh, so an expired token turns it back off and asks for login, while a valid
     * token leaves it on.
     */
    private void showLormeNoGuideDialog(boolean expired) {
        RecorderLog.debugTagged(TAG, "showLormeNoGuideDialog isExpired:" + expired);
        if (expired) {
            SoundRecordUtils.setSwitch("smart_service_switch_key", false);
            showSmartLoginRequiredDialog();
        }
    }

    /**
     * The agreement and the switch are stored before the token is checked; showLormeNoGuideDialog
     * undoes the switch if the token has expired.
     */
    private void onSmartGuideConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setSmartServiceAgreed(this, true);
        SoundRecordUtils.setSwitch("smart_service_switch_key", true);
        AccountManager2.getInstance().refreshToken(this, this::showLormeNoGuideDialog);
        VcodeTrackerUtil.reportButtonClick("1");
    }

    /**
     * Confirm of the delete-offline warning: the existing local model is cleared before a new
     * download flow starts.
     */
    private void onSmartMigrateConfirm(DialogInterface dialog, int which) {
        OfflineModelManager.clearLocalModel();
        startDownloadFlow();
    }

    /**
     * Result of the async probe started for the online choice; the guide dialog stays open without
     * network. With network and an existing local model, the guide closes and a warning about
     * deleting the offline model appears. With no local model, the download flow starts and the
     * guide closes.
     */
    private void onLormeNoResult(DialogInterface dialog, boolean hasNetwork) {
        if (NetUtils.isNetworkAvailable(AppFeature.getInstance()) && hasNetwork) {
            if (OfflineModelManager.hasLocalModel()) {
                dismissGuideDialog(dialog);
                localLmDialog = DialogUtils.getInstance().showWarningDialog(
                        this,
                        getResources().getString(R.string.tips_delet_offline),
                        ClickListenerWrapper.wrap((dialog1, which) -> onSmartMigrateConfirm(dialog1, which))
                );
            } else {
                startDownloadFlow();
                dismissGuideDialog(dialog);
            }
        } else {
            ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(R.string
                    .smart_local_search_net_err));
        }
    }

    /**
     * Confirm of the delete-online warning: clears the local model, then turns the smart service
     * switch on.
     */
    private static void onStaticSmartSwitchConfirm(DialogInterface dialog, int which) {
        OfflineModelManager.clearLocalModel();
        SoundRecordUtils.setSwitch("smart_service_switch_key", true);
    }

    /**
     * showOnline is fixed when the dialog is built (1 != modeStatus). The online path closes the
     * guide only later, in onLormeNoResult. In the other path, an existing local model leads to a
     * warning first; otherwise the switch is turned on and the guide closed. The click is reported
     * only on paths that do not return early.
     */
    private void onSmartSwitchConfirm(boolean showOnline, DialogInterface dialog, int which) {
        if (showOnline) {
            if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                ToastUtils.showToast(this, getString(R.string.online_recognition_connect_err));
                return;
            }
            NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://upgrade.example/pluginUpgrade",
                    result -> onLormeNoResult(dialog, result));
        } else {
            if (OfflineModelManager.hasLocalModel()) {
                dismissGuideDialog(dialog);
                localLmDialog = DialogUtils.getInstance()
                        .showWarningDialog(
                                this,
                                getResources().getString(R.string.tips_delet_online),
                                ClickListenerWrapper
                                        .wrap((dialog12, which1) -> onStaticSmartSwitchConfirm(dialog12, which1))
                        );
                return;
            }
            SoundRecordUtils.setSwitch("smart_service_switch_key", true);
            dismissGuideDialog(dialog);
        }
        VcodeTrackerUtil.reportButtonClick("1");
    }

    /**
     * Starts login and sets pendingSwitchType to 1, so the onResume after login refreshes the
     * token and, if it is valid, turns the smart service switch on.
     */
    private void onLocalOfflineGuideConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setSmartServiceAgreed(this, true);
        AccountManager2.getInstance().login(this);
        pendingSwitchType = 1;
        VcodeTrackerUtil.reportButtonClick("1");
    }

    /**
     * A logged-in user is sent to account verification and anyone else to login. Both routes come
     * back through onResume, where pendingSwitchType 1 turns on the smart service switch.
     */
    private void onSmartLoginGuideConfirm(DialogInterface dialog, int which) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().verifyAccount(1, this);
        } else {
            AccountManager2.getInstance().login(this);
        }
        pendingSwitchType = 1;
    }

    /**
     * Same login-or-verify routing as onSmartLoginGuideConfirm, but pendingSwitchType 2 makes the
     * later token check enable smart search instead.
     */
    private void onSmartSearchLoginConfirm(DialogInterface dialog, int which) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().verifyAccount(1, this);
        } else {
            AccountManager2.getInstance().login(this);
        }
        pendingSwitchType = 2;
    }

    /**
     * In split mode, a restored bundle naming the list or details fragment has its tag removed
     * before being handed on; any other tag, or single-pane mode, keeps it. pendingBundle may be
     * null and is then passed as null.
     */
    private void handleFragmentRestore() {
        if (pendingBundle != null) {
            String fragmentTag = pendingBundle.getString("PagesConstantFragmentTag");
            boolean isDualColumn = "RecListMainFragment".equals(fragmentTag)
                    || "RecDetailsMainFragment".equals(fragmentTag);
            if (isDualColumn && FoldFragmentUtil.getInstance(this).isSplitType()) {
                pendingBundle.remove("PagesConstantFragmentTag");
            }
        }
        FragmentJumpHelper.getInstance(this).startFragment(this, pendingBundle);
    }

    /**
     * Called from initData, onResume and onStart2; a null split view is skipped.
     */
    private void updateSplitViewFragment() {
        if (splitView == null) {
            return;
        }
        FoldFragmentUtil.getInstance(this).setSplitView(splitView);

    }

    /**
     * Called from notifyCheckPermissionsEnd (when offline smart service is supported) and
     * checkDownloadStatusUi; onDestroy removes the callback.
     */
    private void registerDownloadListener() {
        SmartOfflineDownloader.getInstance().addCallback(downloadListener);
    }


    /**
     * The color change is posted to the split view's queue rather than applied inline; with no
     * split view it is skipped.
     */
    private void setStatusBarSplitLine(final boolean isShow) {
        RecorderLog.info(TAG, "setStatusBarSplitLine isShow=" + isShow);
        if (splitView == null) {
            return;
        }
        splitView.post(() -> setSplitLineColor(isShow));
    }

    /**
     * An open progress dialog is closed first, even when the method then returns early. No second
     * error dialog opens while one is showing. Nothing opens while a size fetch is pending or the
     * size dialog is up, so the mobile-data prompt keeps priority over the error dialog.
     */
    private void showErrorDialog2() {
        if (smartDownloadDialog != null && smartDownloadDialog.isShowing()) {
            RecorderLog.debugTagged(TAG, "showErrorDialog() displayingDialog=" + smartDownloadDialog.isShowing());
            smartDownloadDialog.dismissIfAttached();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            RecorderLog.debugTagged(TAG, "showErrorDialog() displayingDialog=" + errorDialog.isShowing());
            return;
        }
        if (isFetchingSize
                || (sizeConfirmDialog != null && sizeConfirmDialog.isShowing())) {
            RecorderLog.debugTagged(TAG, "showOfflineUpdateErrorDialog() useTrafficDownloadDialog");
            return;
        }
        errorDialog = (VDialog) OfflineDialogHelper.getInstance().showConvertDialog(
                this,
                this::onErrorDialogConfirm,
                this::onErrorDialogCancel,
                progressViewListener
        );
    }

    /**
     * Starts from the generic download-error text and replaces it for known codes. For example,
     * 50124 and 50224 share one message, 51112 picks a pausing or error message depending on
     * network, and an unlisted code keeps the generic text.
     */
    private void showErrorInfo(int errorCode, String errorMsg) {
        RecorderLog.debugTagged(TAG, "showErrorInfo code:" + errorCode + ", msg=" + errorMsg);
        String toastMessage = getResources().getString(R.string.smart_local_search_down_err);
        switch (errorCode) {
            case 50122:
                toastMessage = getResources()
                        .getString(R.string.smart_local_search_net_err);
                break;
            case 50124:
            case 50224:
                toastMessage = AppFeature.getInstance().getString(R.string
                        .download_err_invalqueryuery);
                break;
            case 51112:
                if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                    toastMessage = getResources().getString(R.string.pauseing_download);
                } else {
                    toastMessage = getResources().getString(R.string.download_err_happen);
                }
                break;
            default:
        }
        ToastUtils.showToast(this, toastMessage);
    }

    /**
     * Does nothing if smart service is unsupported. Once the guide key is set, it only adjusts
     * switches and may prompt overseas login. Otherwise it picks one of three agreement dialogs
     * from the convert support flags and the offline-convert key, then sets the guide key so this
     * branch runs once. When offline convert is unsupported but the key is true, no dialog
     * appears, yet the key is still set.
     */
    private void showSmartGuideDialog(int modeStatus) {
        RecorderLog.debugTagged(TAG, "showSmartGuideDialog modeStatus:" + modeStatus);
        if (!GlobalUtils.isSupportSmartService(this)) {
            RecorderLog.debugTagged(TAG, "showSmartGuideDialog return  isSupportSmartService false");
            return;
        }
        RecorderLog.debugTagged(TAG, "----" + ">" + SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "smart_service_guide_key"));
        if (SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "smart_service_guide_key")) {
            RecorderLog.debugTagged(TAG, "showSmartGuideDialog checkLogin");
            if (SoundRecordUtils.isSmartServiceOpen()) {
                // With the smart service open, self offline convert supported and the
                // offline-convert key on, the online switch and the downloaded-bag flag are both
                // cleared.
                if (GlobalUtils.isSupportSelfOfflineConvert() && SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key")) {
                    SoundRecordUtils.setSwitch("smart_service_online_switch_key", false);
                    SoundRecordUtils.setSwitch("has_downloaded_offline_smart_naming_bag", false);
                }
            }
            if (OverseasUtils.isOverseas()) {
                RecorderLog.debugTagged(TAG, "SMART_SEARCH_STATE_KEY getUserTokenExpired");
                // The prompt only appears while smart search is enabled and its login dialog has
                // never been shown. A logged-out user sees it directly; a logged-in user with
                // launch permission gets a token refresh, and only an expired token shows it.
                if (SoundRecordSPUtils.isSmartSearchEnabled(this) && !SoundRecordSPUtils.isSmartSearchLoginShown(this)) {
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        showSmartSearchLoginDialog();
                    } else if (SoundRecordUtils.isLaunchPermissionAllowed(AppFeature.getInstance())) {
                        AccountManager2.getInstance().refreshToken(this, this::onSmartLoginResult);
                    }
                }
            }
            return;
        }

        if (GlobalUtils.isSupportSelfOnlineConvert() && !SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key")) {
            DialogUtils.getInstance().showAgreementChoiceDialog(this, true,
                    ClickListenerWrapper.wrap((dialog, which) -> onSmartGuideConfirm(dialog, which)));
        } else if (GlobalUtils.isSupportSelfOfflineConvert() && SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key")) {
            SoundRecordUtils.setSwitch("smart_service_online_switch_key", false);
            // Example: modeStatus 1 gives showOnline false, and modeStatus -1 gives true.
            boolean showOnline = 1 != modeStatus;
            DialogUtils.getInstance().showAgreementChoiceDialog(this, showOnline,
                    ClickListenerWrapper.wrap((dialog, which) -> onSmartSwitchConfirm(showOnline, dialog, which)));
        } else if (!SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key")) {
            DialogUtils.getInstance().showAgreementChoiceDialog(this, false,
                    ClickListenerWrapper.wrap((dialog, which) -> onLocalOfflineGuideConfirm(dialog, which)));
        }
        // Reached after any of the three branches, including when none of them showed a dialog.
        SoundRecordUtils.setSwitch("smart_service_guide_key", true);
    }

    /**
     * Skipped overseas. It checks only on Wi-Fi or mobile connections, and any exception from the
     * connection lookup is logged and swallowed.
     */
    private void autoCheckUpgrade2() {
        if (OverseasUtils.isOverseas()) {
            return;
        }
        try {
            final NetUtils.ConnectionType connectionType = NetUtils.getConnectionType(getApplicationContext());
            if (connectionType == NetUtils.ConnectionType.WIFI
                    || connectionType == NetUtils.ConnectionType.MOBILE) {
                RecorderLog.debugTagged(TAG, "autoCheckUpgrade()    ,     " + "CHECK_UPDATE_LAUNCH " + " ");
                UpgradeManager.checkVersionUpgrade(getApplicationContext(), CHECK_UPDATE_LAUNCH);
            }
        } catch (Exception e) {
            RecorderLog.debugTagged(TAG, "NetUtils.getConnectionType Exception");
        }
    }

    /**
     * True until initData has found the split view.
     */
    @Override
    protected boolean shouldSkipInsetsPadding() {
        return splitView == null;
    }

    @Override
    protected boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled();
    }

    /**
     * Maps the fragment's type to a package name: list → "home", details → "play", either text
     * editor → "textEditor", crop → "crop", and any other type → "home". A null fragment or
     * missing playback service makes this a no-op.
     */
    private void changePlaybackServicePackage(Object fragment) {
        if (fragment == null) {
            return;
        }
        PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
        if (playbackService == null) {
            return;
        }
        RecorderLog.debugTagged(TAG, "changePlaybackServicePackage " + "Fragment :" + fragment);
        if (fragment instanceof RecListMainFragment) {
            playbackService.changePackage("home");
        } else if (fragment instanceof RecDetailsMainFragment) {
            playbackService.changePackage("play");
        } else if (fragment instanceof TextEditorFragment
                || fragment instanceof TextEditRecFragment) {
             playbackService.changePackage("textEditor");
        } else if (fragment instanceof RecorderCropFragment) {
             playbackService.changePackage("crop");
        } else {
            playbackService.changePackage("home");
        }
    }

    /**
     * On mobile data it asks for confirmation first, using the size the downloader already holds
     * rather than a fresh check; confirming goes to onRetryDownloadClick. On other connections it
     * starts the update check directly.
     */
    private void startDownloadFlow() {
        if (NetUtils.isMobileConnected(AppFeature.getInstance())) {
            String formattedSize = Formatter.formatFileSize(AppFeature.getInstance(),
                    SmartOfflineDownloader.getInstance().getUpdateAllSize());
            String confirmMessage = String.format(Locale.getDefault(),
                    getResources().getString(R.string.confirm_with_update_using_mobile_data_2),
                    formattedSize
            );
            SpeechDialogUtil.getInstance().showTrafficDownloadDialog(this, confirmMessage, ClickListenerWrapper.wrap((dialog, which) -> onRetryDownloadClick(dialog, which)));
        } else {
            startOfflineDownloadCheck();
        }
    }

    /**
     * On mobile data it fetches update info asynchronously and shows the size confirmation, unless
     * that dialog is already up; isFetchingSize covers the wait. Off mobile data it opens the
     * progress dialog instead.
     */
    private void showDownloadSizeOrError() {
        if (NetUtils.isMobileConnected(AppFeature.getInstance())) {
            if (sizeConfirmDialog != null && sizeConfirmDialog.isShowing()) {
                return;
            }
            isFetchingSize = true;
            SmartOfflineDownloader.getInstance().checkUpdate(infoBean -> showDownloadSizeDialog(infoBean));
        } else {
            showOfflineDownloadDialog();
        }
    }

    /**
     * Any error dialog is closed and the click gate reset, even when an existing progress dialog
     * makes this return early. The helper receives the current network state, both click
     * listeners, the progress listener and the type value 4.
     */
    private void showOfflineDownloadDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismissIfAttached();
        }
        isDownloadStatusIdle = true;
        if (smartDownloadDialog != null && smartDownloadDialog.isShowing()) {
            return;
        }
        smartDownloadDialog = (VDialog) OfflineDialogHelper.getInstance().showDialogWithType(
                this,
                true,
                NetUtils.isNetworkAvailable(AppFeature.getInstance()),
                confirmListener,
                cancelListener,
                progressViewListener,
                4
        );
    }

    /**
     * Acts only while the click gate is open, then closes both dialogs and shuts the gate. Network
     * state is sampled before that. Status 2 only marks notification progress as created, so later
     * updates also post notifications. With network, status 3 resumes and anything else runs the
     * download flow. Without network, the error dialog opens.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            RecorderLog.debugTagged(TAG, "clickConfirmListener which:" + which);
            RecorderLog.debugTagged(TAG, "clickConfirmListener asrResDownloadStatusIsAssignment:" + isDownloadStatusIdle);
            RecorderLog.debugTagged(TAG, "clickConfirmListener getDownloadStatus:" + SmartOfflineDownloader.getInstance().getStatus());
            RecorderLog.debugTagged(TAG, "clickConfirmListener displayingDialog.getText():" + smartDownloadDialog.findButton(which).getButtonTextView().getText());
            boolean hasNetwork = NetUtils.isNetworkAvailable(AppFeature.getInstance());
            if (!isDownloadStatusIdle) {
                return;
            }
            smartDownloadDialog.dismissIfAttached();
            if (errorDialog != null) {
                RecorderLog.debugTagged(TAG, "clickConfirmListener displayingDialog.getText():" + errorDialog.findButton(which).getButtonTextView().getText());
                errorDialog.dismissIfAttached();
            }
            isDownloadStatusIdle = false;
            int downStatus = SmartOfflineDownloader.getInstance().getStatus();
            if (2 == downStatus) {
                OfflineNotificationHelper.getInstance().setProgressCreated(true);
            } else if (hasNetwork) {
                if (3 == downStatus) {
                    SmartOfflineDownloader.getInstance().resumeDownload();
                } else {
                    startDownloadFlow();
                }
            } else {
                showErrorDialog2();
            }
        }
    };

    /**
     * The first click while the gate is open shuts it, closes both dialogs and cancels through
     * OfflineDialogHelper; later clicks are ignored until the gate is set true again.
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            RecorderLog.debugTagged(TAG, "clickCancelListener which:" + which);
            RecorderLog.debugTagged(TAG, "clickCancelListener asrResDownloadStatusClick:" + isDownloadStatusIdle);
            if (!isDownloadStatusIdle) {
                return;
            }
            isDownloadStatusIdle = false;
            if (smartDownloadDialog != null) {
                smartDownloadDialog.dismissIfAttached();
            }
            if (errorDialog != null) {
                errorDialog.dismissIfAttached();
            }
            OfflineDialogHelper.getInstance().cancelDownload(ReclistActivity.this);
        }
    };

    /**
     * Example: status 2 with progress 37 sets the bar to 37 and the label to "37". Status 3 opens
     * the error dialog when local LM is enabled, and otherwise closes both dialogs and stops the
     * download. Status 4 closes the progress dialog and turns the smart service switch on. Status
     * 6 closes the progress dialog.
     */
    public void updateDownProgress2(int status, int progress) {
        RecorderLog.debugTagged(TAG, "updateDownProgress() status=" + status);
        RecorderLog.debugTagged(TAG, "updateDownProgress() percent=" + progress);
        // Notifications go out only after confirmListener has marked progress as created.
        if (OfflineNotificationHelper.getInstance().isProgressCreated()) {
            OfflineHelper.getInstance().sendOfflineDownloadNotification(status, progress, 3);
        }
        switch (status) {
            case 2: {
                if (errorDialog != null && errorDialog.isShowing()) {
                    showOfflineDownloadDialog();
                }
                // handleStatus passes -1, which skips this block, so a bare status change never
                // moves the bar.
                if (progressBar != null && progressTextView != null && progress >= 0) {
                    progressBar.setProgress(progress);
                    String percentText = String.valueOf(progress);
                    progressTextView.setText(percentText);
                }
            }
            break;
            case 3: {
                if (OfflineModelManager.isLocalLMEnabled()) {
                    showErrorDialog2();
                } else {
                    if (smartDownloadDialog != null && smartDownloadDialog.isShowing()) {
                        smartDownloadDialog.dismissIfAttached();
                    }
                    if (errorDialog != null && errorDialog.isShowing()) {
                        errorDialog.dismissIfAttached();
                    }
                    OfflineHelper.getInstance().stopDownload();
                }
                break;
            }
            case 4: {
                if (smartDownloadDialog != null && smartDownloadDialog.isShowing()) {
                    smartDownloadDialog.dismissIfAttached();
                }
                SoundRecordUtils.setSwitch("smart_service_switch_key", true);
                String text = AppFeature.getInstance().getResources().getString(R.string
                        .smart_local_search_down_success);
            }
            break;
            case 6: {
                String text = AppFeature.getInstance().getResources().getString(R.string
                        .smart_local_search_down_err);

                if (smartDownloadDialog != null && smartDownloadDialog.isShowing()) {
                    smartDownloadDialog.dismissIfAttached();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Downloader callbacks. Each ignores events while the download state is not settled. onStart,
     * onSizeChanged and onError post their UI work to the UI thread; onProgress runs on the
     * calling thread.
     */
    DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onStart(final int status) {
            RecorderLog.info(TAG, "SR/SmartOfflineDownLoad  download status:" + status);
            // Set before the settled check, so the click gate reopens even when the event is
            // otherwise ignored.
            isDownloadStatusIdle = true;
            if (!isDownloadStateSettled()) {
                return;
            }
            runOnUiThread(() -> handleStatus(status));
        }

        // Passes -1 as progress so only status-driven dialog changes happen. Statuses 4 and 6
        // close the progress dialog and stop the download. Status 2 opens the progress dialog if
        // it is not already showing.
        private void handleStatus(int downloadStatus) {
            updateDownProgress2(downloadStatus, -1);

            if (downloadStatus == 4
                    || downloadStatus == 6) {
                if (smartDownloadDialog != null && smartDownloadDialog.isShowing()) {
                    smartDownloadDialog.dismissIfAttached();
                }
                OfflineHelper.getInstance().stopDownload();
            }
            if (downloadStatus == 2
                    && (smartDownloadDialog == null || !smartDownloadDialog.isShowing())) {
                showOfflineDownloadDialog();
            }
        }

        // The parameter is an error code. Codes 50416 and 50418 send the user through the
        // mobile-data size confirmation; other codes are ignored.
        @Override
        public void onProgress(int errorCode) {
            if (!isDownloadStateSettled()) {
                return;
            }
            if (50416 == errorCode || 50418 == errorCode) {
                showDownloadSizeOrError();
            }
        }

        @Override
        public void onSizeChanged(final long curSize, final long totalSize) {
            RecorderLog.info(TAG, "SR/SmartOfflineDownLoad  download totalSize" + totalSize + " curSize:" + curSize);
            if (!isDownloadStateSettled()) {
                return;
            }
            runOnUiThread(() -> handleProgress(curSize, totalSize));
        }

        // Whole-percent value, truncated by integer division. Example: curSize 3,500,000 of
        // totalSize 10,000,000 gives 350,000,000 / 10,000,000 = 35. It is then fed in as status 2.
        private void handleProgress(long curSize, long totalSize) {
            int percent = (int) (curSize * 100L / totalSize);
            updateDownProgress2(2, percent);
        }


        @Override
        public void onError(final int errorCode, final String errorMsg) {
            RecorderLog.info(TAG, "SR/SmartOfflineDownLoad  download code:" + errorCode + " msg:" + errorMsg);
            if (!isDownloadStateSettled()) {
                return;
            }
            runOnUiThread(() -> handleError(errorCode, errorMsg));
        }

        // Reopens the click gate so the dialog buttons respond again, then shows the toast chosen
        // for the error code.
        private void handleError(int errorCode, String errorMsg) {
            isDownloadStatusIdle = true;
            showErrorInfo(errorCode, errorMsg);
        }
    };

    /**
     * Called only from onDestroy.
     */
    private void unregisterDownloadListener() {
        SmartOfflineDownloader.getInstance().removeCallback(downloadListener);
    }

    /**
     * When the split is shown, the split view is re-registered and the jump helper lays out the
     * list and details fragments side by side.
     */
    @Override
    public void onStart2() {
        RecorderLog.debugTagged(TAG, "onSplitShow:");
        updateSplitViewFragment();
        FragmentJumpHelper.getInstance(this).updateSplitShow(this, "RecListMainFragment", "RecDetailsMainFragment");
    }

    @Override
    public void onMove(float newPos, float deltaX, int touchMode) {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void onScaleChanged(float newScale) {
    }

    @Override
    public void onPageSelected(int position) {
        RecorderLog.debugTagged(TAG, "onEditModeExit:");
    }

    @Override
    public void onOpen() {
        RecorderLog.debugTagged(TAG, "onInit");
    }

    /**
     * Runs after the base class finishes its permission check. It registers the download listener
     * when supported, and runs the notice dialog followed by one of three guide variants if a main
     * fragment exists. It sets up the upgrade manager once if launch is allowed, and starts
     * migration. A missing secure setting throws SettingNotFoundException, which is logged,
     * leaving GlobalUtils unchanged; any value other than 1 stores false.
     */
    @Override
    protected void notifyCheckPermissionsEnd() {
        super.notifyCheckPermissionsEnd();
        if (GlobalUtils.isOfflineSmartServiceSupported()) {
            registerDownloadListener();
        }
        if (FoldFragmentUtil.getInstance(this).getMainFragment() != null) {
            RecorderLog.debugTagged(TAG, "showSmartGuideDialog");
            if (!GlobalUtils.isOfflineSmartServiceSupported()) {
                showDefaultNameNoticeDialog(this::showSmartGuideNoMode);
            } else if (OverseasUtils.isOverseas()) {
                showDefaultNameNoticeDialog(this::showSmartGuideModeOn);
            } else {
                showDefaultNameNoticeDialog(this::showSmartGuideFromCallback);
            }
        }
        boolean canCheckUpdate = SoundRecordUtils.isLaunchPermissionAllowed(this);
        // UpgradeManager.isInitialized keeps the initialization and the automatic version check
        // from running a second time once initialization has happened.
        boolean hasChecked = UpgradeManager.isInitialized();
        if (canCheckUpdate
                && !hasChecked) {
            UpgradeManager.initializeUpgrade(AppFeature.getInstance());
            autoCheckUpgrade2();
        }
        startMigrationIfNeeded();
        try {
            final boolean isSystemSettingEnabled =
                    Settings.Secure.getInt(getContentResolver(),
                            "support_custom_ignored_hood_on_keyguard") == 1;
            GlobalUtils.setIgnoredHoodOnKeyguard(isSystemSettingEnabled);
        } catch (Settings.SettingNotFoundException e) {
            RecorderLog.logError(TAG, "initIdleTask FAILED!" + e);
        }
    }

    @Override
    public void onClose() {
        RecorderLog.debugTagged(TAG, "onFullModeEnter:");
    }

    /**
     * Only the list and details fragments matter. They refresh the split display, and in split
     * mode with no main fragment the jump helper rebuilds the two-pane layout.
     */
    @Override
    public void onDataChanged(Object fragment) {
        RecorderLog.debugTagged(TAG, "onFragmentReShow:" + fragment);
        if (fragment instanceof RecListMainFragment || fragment instanceof RecDetailsMainFragment) {
            FoldFragmentUtil.getInstance(this).refreshSplitShowUpdateView();
            if (FoldFragmentUtil.getInstance(this).getMainFragment() == null
                    && FoldFragmentUtil.getInstance(this).isSplitType()) {
                FragmentJumpHelper.getInstance(this).updateSplitShow(this, "RecListMainFragment", "RecDetailsMainFragment");
            }
        }
    }

    @Override
    public void onSwitch(int focusType) {
        RecorderLog.debugTagged(TAG, "onEditModeEnter:");
    }

    @Override
    public void onReset() {
        RecorderLog.debugTagged(TAG, "onFullModeExit:");
    }

    /**
     * Focus type 2 uses the split stack's root view for the playback package; any other focus type
     * uses its current view.
     */
    @Override
    public void onIndexChanged(int focusType) {
        RecorderLog.debugTagged(TAG, "<onFocusTypeChange> :" + focusType);
        if (splitView == null) {
            return;
        }
        if (focusType == 2) {
            changePlaybackServicePackage(splitView.getISplitStack().getRootView());
        } else {
            Object secondPage = splitView.getISplitStack().getCurrentView();
            changePlaybackServicePackage(secondPage);
        }
    }

    /**
     * After the split hides, a view state of 1 makes the stack's current view decide the playback
     * package.
     */
    @Override
    public void onEnd() {
        RecorderLog.debugTagged(TAG, "onSplitHide:");
        FragmentJumpHelper.getInstance(this).updateSplitHide(this);
        if (splitView != null
                && 1 == splitView.getISplitStack().getViewState()) {
            Object detailsPage = splitView.getISplitStack().getCurrentView();
            changePlaybackServicePackage(detailsPage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The back-stack update is posted to the split view, so it runs after this callback
        // returns.
        super.onConfigurationChanged(newConfig);
        RecorderLog.debugTagged(TAG, "onConfigurationChanged    newConfig=" + newConfig);
        if (splitView != null) {
            splitView.post(this::updateBackStackOnConfigChange);
        }
        if (NavigationBarUtils.isImmersiveFeatureSupported()) {
            RecorderLog.debugTagged(TAG, "setImmerNavigationBarAdaptive");
            NavigationBarUtils.setNavigationBarColorFit(this, DEFAULT_STATUS_CODE);
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // Publishes a null value on the non-sticky "context_menu_closed" channel, so only
        // observers already registered receive it.
        LiveDataBus.getInstance().getNoStickyLiveData("context_menu_closed", Boolean.class).setValue(null);
    }

    /**
     * Teardown mirrors the setup in initData, registerListeners and notifyCheckPermissionsEnd, and
     * closes every dialog field. super.onDestroy is called last, after all of this activity's own
     * releases.
     */
    @Override
    protected void onDestroy() {
        RecorderLog.info(TAG, "~~~~~~~~~onDestroy:" + splitView);
        if (progressBar != null) {
            progressBar.stop();
        }
        KeepAliveAppManager.getInstance().removeProtect("scene_convert_text");
        unregisterDownloadListener();
        AccountManager2.getInstance().clearCallback();
        OfflineModelManager.unregisterSwitchObserver(localLMSwitchObserver);
        SmartOfflineDownloader.getInstance().release();
        if (localLmDialog != null) {
            localLmDialog.dismiss();
            localLmDialog = null;
        }
        if (sizeConfirmDialog != null) {
            sizeConfirmDialog.dismiss();
            sizeConfirmDialog = null;
        }
        // Shared services, the playback launcher and the database are released only when this
        // activity is the task root and startTarget is not "shortMessageStart".
        if (!"shortMessageStart".equals(startTarget) && isTaskRoot()) {
            ServiceController.getInstance().releaseAll();
            PlaybackLauncher.getInstance().stop();
            RecordDbHelper.getInstance().close();
        }
        if (splitView != null) {
            splitView.setOnSplitViewListener(null);
            splitView.getISplitStack().removeDataCallback(this);
            FoldFragmentUtil.getInstance(AppFeature.getInstance()).removeSplitView(splitView);

        }
        ConfigManager.getInstance().setStatusProvider(null);
        ((DisplayManager) getSystemService("display"))
                .unregisterDisplayListener(new DisplayManager.DisplayListener() {
                    @Override
                    public void onDisplayAdded(int displayId) {
                    }

                    @Override
                    public void onDisplayRemoved(int displayId) {
                    }

                    @Override
                    public void onDisplayChanged(int displayId) {
                    }
                });
        // Clears the intent's action and data and points its component at this class.
        getIntent().setAction(null)
                .setData(null)
                .setComponent(new ComponentName(this, ReclistActivity.class));
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if (smartDownloadDialog != null) {
            smartDownloadDialog.dismiss();
            smartDownloadDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        PlaybackManager.getInstance().release();
        RecordSmartManager.getInstance().release();
        RecognizeServiceBinder binder = ServiceHelper.getRecognizeBinder();
        // The convert manager is destroyed only when there is no recognize binder or it is not
        // converting.
        if (binder == null || !binder.isConverting()) {
            FileConvertManager.getInstance().destroy();
        }
        SearchRequestManager.getInstance().destroy();
        OpenSearchDataManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RecorderLog.info(TAG, "~~~~~~~~~onPause");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LiveDataBus.getInstance().getNoStickyLiveData("window_focus_changed", Boolean.class).setValue(hasFocus);
    }

    /**
     * The notification-jump flag is read from pendingBundle before super.onResume runs. While
     * settled, it triggers a status query that may reopen the download UI. A pending login switch
     * leads to a token refresh. With launch permission and a main fragment, the notice-then-guide
     * sequence runs again.
     */
    @Override
    protected void onResume() {
        if (AppStateUtils.isNotifyJumpSupported()) {
            if (pendingBundle != null) {
                jumpFromNotify = pendingBundle.getBoolean("clickNotifyJump", false);
            }
        }
        super.onResume();
        updateSplitViewFragment();
        RecorderLog.info(TAG, "~~~~~~~~~onResume : " + splitView);
        if (AppStateUtils.isNotifyJumpSupported() && jumpFromNotify) {
            if (isDownloadStateSettled()) {
                jumpFromNotify = false;
                SmartOfflineDownloader.getInstance().queryStatus(modeStatus -> checkStatusOnResume(modeStatus));
            }
        }
        if (pendingSwitchType != -1) {
            if (SoundRecordUtils.isSmartServiceAgreed(this)) {
                if (GlobalUtils.isSupportSelfOnlineConvert()) {
                    RecorderLog.info(TAG, "~~~~~~~~~onResume getUserTokenExpired: ");
                    if (SoundRecordUtils.isLaunchPermissionAllowed(AppFeature.getInstance())) {
                        AccountManager2.getInstance().refreshToken(this, this::onExpiredLoginResult);
                    }
                }
            }
        }
        if (SoundRecordUtils.isLaunchPermissionAllowed(this)) {
            if (FoldFragmentUtil.getInstance(this).getMainFragment() != null) {
                RecorderLog.debugTagged(TAG, "showSmartGuideDialog");
                if (!GlobalUtils.isOfflineSmartServiceSupported()) {
                    showDefaultNameNoticeDialog(this::showSmartGuideOnResumeNoMode);
                } else if (OverseasUtils.isOverseas()) {
                    showDefaultNameNoticeDialog(this::showSmartGuideOnResumeModeOn);
                } else {
                    showDefaultNameNoticeDialog(this::showSmartGuideOnStart);
                }
            }
        }
    }

    /**
     * Empty and without a super call, so nothing, including the view and fragment state the
     * superclass would save, is written to outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        RecorderLog.info(TAG, "~~~~~~~~~onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        RecorderLog.info(TAG, "~~~~~~~~~onStop");
    }

    /**
     * If the permission fragment was shown or the notice was already seen, feedback runs
     * immediately (a null feedback is skipped). Otherwise the exit dialog gets the feedback. The
     * flag is stored as true either way, so later calls go straight to feedback.
     */
    protected void showDefaultNameNoticeDialog(final FeedbackRunnable feedback) {
        boolean hasShown = SoundRecordSPUtils.getBooleanValue(this, "show_pop_name_key");
        RecorderLog.debugTagged(TAG, "showDefaultNameNoticeDialog feedback:" +
                feedback + " isShownPermissionsFragment:" + permissionFragmentShown + " needShow:" + hasShown);
        if (permissionFragmentShown || hasShown) {
            if (feedback != null) {
                feedback.run();
            }
        } else {
            DialogUtils.getInstance().showExitDialog(this, feedback);
        }
        SoundRecordSPUtils.putBooleanValue(this,
                "show_pop_name_key", true);
    }

    @Override
    protected void onPreCreate() {
        // Called before creation so the list theme is in place when the layout is built.
        this.setTheme(R.style.RecordListTheme);
    }

    /**
     * The interface Feedback runnable.
     *
     */
    public interface FeedbackRunnable extends Runnable{
    }

    /**
     * Shared by both login dialogs; each show method returns early while it is showing, so one
     * cannot stack on the other. onDestroy closes it.
     */
    private Dialog loginDialog;

    /**
     * Show smart login dialog.
     */
    public void showSmartLoginRequiredDialog() {
        // Also returns while the smart search login dialog is up, because both use loginDialog.
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        String message = getResources().getString(R.string.guide_smart_service_content);
        loginDialog = DialogUtils.getInstance().showDialogViaHelper(
                this,
                message,
                ClickListenerWrapper.wrap((dialog, which) -> onSmartLoginGuideConfirm(dialog, which)),
                null
        );
    }

    /**
     * Show smart search dialog.
     */
    public void showSmartSearchLoginDialog() {
        RecorderLog.debugTagged(TAG, "showSmartSearchLoginDialog");
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        // Stored before the dialog is built; showSmartGuideDialog checks this flag, so the
        // overseas path does not show this prompt again.
        SoundRecordSPUtils.setSmartSearchLoginShown(this, true);
        String message = getResources().getString(R.string.guide_smart_search_content);
        loginDialog = DialogUtils.getInstance().showDialogViaHelper(
                this,
                message,
                ClickListenerWrapper.wrap((dialog, which) -> onSmartSearchLoginConfirm(dialog, which)),
                null
        );
    }
}
