/*
 * Hosts the toolbar and shell of a recording's detail page and coordinates it with the embedded
 * playback fragment, the home-list view model and the detail view model. Page-state changes
 * observed from the home view model flow through loadDetailByPageState, loadNormalData and
 * loadDetailCurrentData into refreshFileData, which fills fileBundle and the detail view model
 * before the playback fragment loads it and the title is built. Toolbar and popup menu clicks fan
 * out to share, rename, delete, crop, privacy move and the smart-naming queue, whose listener
 * rewrites the title as files wait, run and finish. Lifecycle callbacks switch the
 * recognize-service binder between foreground and background modes and run a countdown while it
 * stays active in the background. Listeners, receivers and dialogs registered while creating the
 * view are released in destroyObjects during onDestroy.
 */
package com.android.bbksoundrecorder.fragment.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.view.VToolbarTextViewMergeLumin;
import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.utils.AtomicPrivacyUtils;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.EventUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.android.bbksoundrecorder.utils.RecFileInfoUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.popup.PopupMenuItem;
import com.torviria.widget.tipspopupwindow.TipsPopupWindowCompat;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.vivo.aiaudiokit.bean.MenusBean;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.aiaudiokit.fragment.play.RecordPlayDetailFragment;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.ConvertTextBean;
import com.vivo.recordbase.core.data.bean.dialog.FileRenameInfo;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileFormatUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ReceiverRegisterUtil;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemPropertyUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.recordplay.viewmodel.data.FileWaveViewModel;

import app.eventtrace.VcodeTrackerUtil;
import app.account.AccountManager2;
import app.audio2.BooleanResultListener;
import app.download.OfflineDialogHelper;
import app.recorder.RecordSmartManager;
import report.RequestReporter;
import app.search2.OpenSearchDataManager;
import app.nordanor.SmartNameBean;
import app.nordanor.NordaNorListener;
import app.nordanor.NordaNorManager;
import app.melbelia.MelbeLiaManager;
import app.storage.RecordStorageConfig;
import app.toast.ToastUtils;
import app.ui.AccessibilityUtils;
import app.ui.AppStateUtils;
import common.CountDownTimerManager;
import app.ui.NavigationBarUtils;
import common.ConvertPromptUtils;
import app.ui.ServiceHelper;
import app.ui.ShareUtils;
import app.ui.ThemeColorUtils;
import callbacks2.ClickListenerWrapper;
import callback2.TouchCallback;
import core.binder.ServiceCallback;
import recognize.binder.RecognizeServiceBinder;
import recorder.playback.PlaybackLauncher;
import recordplay.playback.PlaybackManager;
import callback.ReplacingTextFinishedListener;
import callback.TextLoadingInterceptor;
import params.TextLoadingParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base detail screen; onDetailLoaded and initViewExtra are empty hooks that run after a file's
 * title is set up and after the toolbar is found. homePageViewModel, detailPageViewModel and
 * playDetailFragment are read from onCreateView onward without null checks in most places, so they
 * must be set by then.
 */
public class BaseDetailMainFragment extends BaseFragment {

    /**
     * Public default index value.
     */
    public static final int DEFAULT_INDEX = 0;

    private static final String TAG = "SR/BaseDetailMainFragment";
    /**
     * Menu code that handleMenuCode routes to startNordaNor.
     */
    private static final int CODE_TO_SMART_NAME = 15;
    /**
     * Minimum gap in milliseconds between two accepted share clicks in showShareDialog.
     */
    private static final int REQ_INTERVAL_TIME = 1000;
    /**
     * Window in milliseconds inside which isRapidClick treats a second click as too fast.
     */
    private static final int CLICK_WITHIN_500_MILLISECONDS = 500;
    /**
     * Delay before the info dialog is dismissed after a delete result, so it goes after the delete
     * dialog's own handling has run.
     */
    private static final int CALLBACK_DELAY_MS = 400;
    /**
     * The three EXTRA keys are written by onSaveInstanceState and read back from fileBundle in
     * refreshFileData, so both sides must use the same strings.
     */
    private static final String EXTRA_REC_LIST_VIEW_FILE_NAME = "RecListViewFileName";
    private static final String EXTRA_REC_LIST_VIEW_FILE_ID = "RecListViewFileId";
    private static final String EXTRA_PLAY_FILE_NAME = "play_file_path";
    private static final String EVENT_CODE_LIST_PLAY_OPTION = "A107|4|3|10";
    private static final String EVENT_CODE_LIST_TOOLBAR_SHARE = "A107|4|7|10";

    /**
     * Set by refreshFileData: true only when the reloaded file keeps the current id but has a
     * different path.
     */
    protected boolean isFileChanged = false;

    /**
     * Popup entries; findMenuItemIndex searches these by their Integer value to place the red dot.
     */
    protected ArrayList<PopupMenuItem> popupMenuItems;
    /**
     * Parallel to the popup rows: the row position picked in the popup indexes this list to get
     * the menu code.
     */
    protected ArrayList<MenusBean> menuBeans;

    protected BaseDetailPageViewModel detailPageViewModel;
    protected BaseHomePageViewModel homePageViewModel;
    protected FileWaveViewModel fileWaveViewModel;
    protected BaseActivity baseActivity;
    protected TipsPopupWindowCompat tipsPopup;
    protected VListPopupWindow popupWindow;
    protected Bundle audioModeBundle;
    protected Bundle fileBundle;
    protected Dialog promptDialog;

    protected int state;
    /**
     * Toolbar id of the speaker item; 0 means it has not been added yet, which initOS4TitleView
     * uses to add it only once.
     */
    protected int speakerMenuId;
    /**
     * Compared against clicked item ids in onMenuItemClick to open the share flow.
     */
    protected int shareMenuId;

    protected boolean hasPendingLoad;
    protected boolean isBackToMain;
    protected boolean showPictureNotesTips;
    /**
     * One-shot flag: loadDetailCurrentData restarts playback once and clears it.
     */
    protected boolean needRestartPlayback;
    protected boolean hasPendingAction = false;

    /**
     * Popup rows are resolved by position through handlePopupItemClick.
     */
    AdapterView.OnItemClickListener popupItemClickListener =
            (parent, view, position, id) -> handlePopupItemClick(position);

    /**
     * Receives the recognize-service binder; the stored reference drives onStart, onStop and the
     * countdown callback.
     */
    protected final ServiceCallback<RecognizeServiceBinder> binderCallback = new ServiceCallback<RecognizeServiceBinder>() {
        @Override
        public boolean isReady() {
            // Clears the stored binder and reports ready, so later lifecycle code sees null and
            // skips binder work until onBinderConnected runs again.
            mRecognizeServiceBinder = null;
            Logger.debugTagged(TAG, "binderClear mRecognizeServiceBinder: " + mRecognizeServiceBinder);
            return true;
        }

        @Override
        public void onBinderConnected(RecognizeServiceBinder recognizeServiceBinder) {
            Logger.debugTagged(TAG, "binderSuccess mRecognizeServiceBinder: " + recognizeServiceBinder);
            // The same binder is handed to the playback launcher so both share one service
            // connection.
            mRecognizeServiceBinder = recognizeServiceBinder;
            PlaybackLauncher.getInstance().attach(mRecognizeServiceBinder);
        }
    };

    //BbkToolbar
    protected VToolbar toolbar;
    /**
     * Embedded playback fragment that receives file bundles, page switches and play commands from
     * this class.
     */
    protected RecordPlayDetailFragment playDetailFragment;
    protected RecognizeServiceBinder mRecognizeServiceBinder;
    /**
     * Touch-down coordinates and a flag that is true until the first movement decides the gesture
     * direction.
     */
    private float downX;
    private float downY;
    private boolean touchPending;

    // 文本页横向滑动时允许翻页，纵向滑动时禁止翻页
    private TouchCallback touchCallback = new TouchCallback() {
        // Routes touches on the text page: horizontal drags keep the pager swipeable, vertical
        // drags disable it so text can scroll.
        @Override
        public void onTouch(MotionEvent event) {
            int action = event.getAction();
            // Acts only when the detail has status text and the pager shows page 1; elsewhere the
            // pager is left unchanged.
            if (detailPageViewModel.getStatusText().isEmpty() || 1 != playDetailFragment.getCurrentPage()) {
                return;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                // Arms the direction check so only the first real movement after touch-down
                // decides it.
                touchPending = true;
            } else if (action == MotionEvent.ACTION_UP) {
                // Releasing the finger always re-enables paging so the next gesture starts from a
                // swipeable pager.
                setPagerInputEnabled(true);
                touchPending = true;
            } else if (action == MotionEvent.ACTION_MOVE && touchPending) {
                float y = event.getY();
                float x = event.getX();
                // A move event at exactly the down position is ignored, leaving the decision to
                // the next event that has moved.
                if (downX != x || downY != y) {
                    // Paging is enabled when the horizontal distance wins, e.g. dx 30 and dy 10
                    // enables it, dx 5 and dy 40 disables it.
                    setPagerInputEnabled(Math.abs(x - downX) > Math.abs(y - downY));
                    touchPending = false;
                }
            }
        }
    };

    //智能文本
    protected TextLoadingInterceptor textLoadingInterceptor;

    //显示信息弹框
    private VDialog infoDialog;
    /**
     * Storage settings object, created once in initOnCreate and used for properties, cropping
     * space checks and the speaker setting.
     */
    protected RecordStorageConfig recordStorageConfig;
    /**
     * Debug-log broadcast receiver; non-null means it is registered, so initLogReceiver skips and
     * destroyObjects unregisters.
     */
    private BroadcastReceiver logReceiver = null;

    /**
     * Smart-naming progress listener registered in onCreateView and removed in destroyObjects;
     * each callback first checks that the event concerns the file now shown.
     */
    private NordaNorListener nordaNorListener = new NordaNorListener() {
        @Override
        public void onStart() {
            SmartNameBean currentBean = NordaNorManager.getInstance().getCurrentBean();
            String filePath = currentBean != null ? currentBean.getFilePath() : null;
            Logger.debugTagged(TAG, "NordaNorCallback onStart: " + filePath);
            // A run starting for the shown file switches the title into its waiting or queued
            // text.
            if (detailPageViewModel.getPlayFilePath().equals(filePath)) {
                updateTitleText();
            }
        }

        @Override
        public void onResult(String smartName, SmartNameBean smartNameBean) {
            Logger.debugTagged(TAG, "onResult: str=" + smartName + "smartNameBean:" + smartNameBean);
            // Ignores results without a bean or for another file, so a background result cannot
            // rename the shown title.
            if (null == smartNameBean || !detailPageViewModel.getPlayFilePath().equals(smartNameBean.getFilePath())) {
                return;
            }
            if (textLoadingInterceptor == null) {
                // With no loading animation running, the new name is shown at once.
                toolbar.setTitle(smartName);
            } else {
                // With an animation running, the new name replaces the animated text and the
                // interceptor is dropped once replacement finishes.
                textLoadingInterceptor.interceptLoading(smartName, new ReplacingTextFinishedListener() {
                    @Override
                    public void onReplacingTextFinished() {
                        textLoadingInterceptor = null;
                    }
                });
            }
            // Reloads the file's bundle so the view model picks up the stored new name and path.
            refreshFileData(smartNameBean.getFileId());
        }

        @Override
        public void onFileIdChanged(int fileId) {
        }

        @Override
        public void onQueueChanged() {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger.debugTagged(TAG, "NordaNorCallback onError  code:" + errorCode + " msg:" + errorMsg);
            // On error the title is rebuilt from the current queue state, which falls back to the
            // file name when this file is no longer queued.
            updateTitleText();
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * One-shot request for onResume to query the offline model status once.
     */
    protected boolean mNeedCheckStatus = false;
    protected boolean isFirstLoad = true;

    protected boolean mIsLoaded = false;
    /**
     * Timestamps for the two click debouncers: isRapidClick and showShareDialog.
     */
    private long lastRapidClickTime = 0;
    protected long lastMenuClickTime = 0;

    /**
     * One-shot listener added by updateTitleText after the title changes to the waiting text; it
     * starts an animated text-loading effect once layout is done.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            VToolbarTextViewMergeLumin vTextView = toolbar.enableVTeltaNo();
            // 避免多次回调
            toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            // Any earlier animation is cut short and its text written directly, so two animations
            // never drive the title at once.
            if (textLoadingInterceptor != null) { //如果有动画任务，中断动画，直接输出到控件上
                textLoadingInterceptor.interceptLoading(null, null);
                textLoadingInterceptor = null;
            }

            // The loading range covers the whole title, from 0 to length minus 1; e.g. a
            // 6-character title uses the range 0 to 5.
            TextLoadingParams params = new TextLoadingParams(0, new int[]{0, vTextView.getText().length() - 1});
            params.setAnimated(true);
            textLoadingInterceptor = (TextLoadingInterceptor) vTextView.setTextLoading(params);
        }
    };

    /**
     * Countdown started by onStop while the recognize binder stays active in the background.
     */
    private CountDownTimerManager.CountDownCallback countDownCallback = new CountDownTimerManager.CountDownCallback() {
        @Override
        public void onTick(long millisUntilFinished) {
            Logger.debugTagged(TAG, "mCountDownTimerCallBack onTick() millisUntilFinished =" + millisUntilFinished);
            // Keeps counting while offline conversion is available and the binder is still active;
            // otherwise the countdown is stopped early.
            if (!GlobalUtils.isSelfOfflineConvertAvailable() || mRecognizeServiceBinder == null || mRecognizeServiceBinder.isActive2()) {
                return;
            }
            CountDownTimerManager.getInstance().stop();
        }

        @Override
        public void onFinish() {
            // Repeats only while offline conversion is available, the binder exists and is active,
            // and its duration value equals 1.
            boolean doAction = GlobalUtils.isSelfOfflineConvertAvailable()
                    && mRecognizeServiceBinder != null
                    && mRecognizeServiceBinder.isActive2()
                    && mRecognizeServiceBinder.getDuration() == 1;
            Logger.debugTagged(TAG, "mCountDownTimerCallBack onFinish() doAction=" + doAction);
            if (doAction) {
                // The target timeout is 2, or 3 when the temporary offline-convert check passes;
                // it is written only when getSampleRate differs from it, e.g. sample rate 2 and
                // target 3 sets the timeout to 3 and mode 1.
                int timeOut = 2;
                boolean availableForOfflineConvert = DeviceUtils3.isTempAvailableForOfflineConvert();
                if (availableForOfflineConvert) {
                    timeOut = 3;
                }
                if (mRecognizeServiceBinder.getSampleRate() != timeOut) {
                    mRecognizeServiceBinder.setTimeout(timeOut);
                    mRecognizeServiceBinder.setMode(1);
                }
                // Restarts the countdown and re-attaches this callback so the check repeats on the
                // next finish.
                CountDownTimerManager.getInstance().start();
                CountDownTimerManager.getInstance().setCallback(countDownCallback);
            } else {
                CountDownTimerManager.getInstance().stop();
            }
        }
    };

    /**
     * Shows the delete dialog; the first callback receives the delete result and the second runs
     * when the user confirms.
     */
    private void performDeleteOperation() {
        Logger.debugTagged(TAG, "<performDeleteOperation>");
        DialogUtils.getInstance().showDeleteDialog(baseActivity, isDelete -> {
            // The flag passed here is forwarded unchanged; a false value is reported once the
            // state is cleared.
            setFirstShowDeleteTrashState(isDelete);
        }, detailPageViewModel.getPlayFileId(), detailPageViewModel.getPlayFilePath(), (dialog, which) -> onDeleteConfirmed(dialog, which));
    }

    private void setFirstShowDeleteTrashState(boolean isDelete) {
        Logger.debugTagged(TAG, "<setFistShowDeleteTrashState> homePageViewModel\uff1a" + homePageViewModel);
        detailPageViewModel.getPlayFileId();
        Bundle bundle = new Bundle();
        // The bundle is filled before the id is set to -1, so search listeners learn which file
        // left.
        bundle.putInt("fileId", detailPageViewModel.getPlayFileId());
        LiveDataBus.getInstance().getNoStickyLiveData("search_result_change", Bundle.class).setValue(bundle);
        detailPageViewModel.setPlayFileId(-1);
        detailPageViewModel.setFullScreen(false);
        // Stops wave decoding for the removed path before the detail state moves on.
        fileWaveViewModel.removeDecodeListener(detailPageViewModel.getPlayFilePath(), null);
        toolbar.postDelayed(this::dismissInfoDialog, CALLBACK_DELAY_MS);
        if (homePageViewModel != null) {
            homePageViewModel.notifyListChange();
            List<AudioBean> list = homePageViewModel.getCurrentList();
            // In split layout the list selection is cleared when the list is empty, missing or had
            // only this one item.
            if ((list == null || list.isEmpty() || list.size() == 1)
                    && FoldFragmentUtil.getInstance(baseActivity).isSplitType()) {
                homePageViewModel.clearSelection();
            }
        }
        // In single-pane layout the detail pages are popped so the user lands back on the list.
        if (!FoldFragmentUtil.getInstance(baseActivity).isSplitType()) {
            FoldFragmentUtil.getInstance(baseActivity).popAllContentFragment();
        }
        if (FoldFragmentUtil.getInstance(getContext()).isSplitType()) {
            FoldFragmentUtil.getInstance(baseActivity).updateFocusType(1);
            if (AccessibilityUtils.isTalkBackEnabled(context)) {
                Bundle talkBackBundle = new Bundle();
                // With TalkBack on in split layout, a bus message asks for the accessibility
                // announcement.
                talkBackBundle.putInt("TalkBackMsgConstantKey", 1);
                LiveDataBus.getInstance().getNoStickyLiveData("request_talkback_msg", Bundle.class).setValue(talkBackBundle);
            }
        }
        if (!isDelete) {
            RequestReporter.report("10043_23", 3, 0, 1);
        }
    }

    /**
     * Confirmation handler: bails out when the fragment is detached, since getResources would fail
     * then.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (!isAdded()) {
            return;
        }
        stopPlayback();
        dialog.dismiss();
        // Shows the long-recording warning, which appears only when the position value exceeds its
        // threshold.
        showLongRecordWarning(detailPageViewModel.getCurrentPosition(), getResources().getString(2131689712));
    }

    /**
     * Opens the rename input; on confirm the entered name is validated and applied through
     * DialogUtils with file id and path taken from the detail view model.
     */
    private void performRenameOperation() {
        Logger.debugTagged(TAG, "<performRenameOperation> FileName:" + detailPageViewModel.getFileName());
        DialogUtils.getInstance().showRenameInputDialog(baseActivity, new DialogUtils.OnRenameListener() {
            @Override
            public void onRename(DialogInterface renameDialog, String newName, EditText editText,
                    TextView errorTextView) {
                Logger.debugTagged(TAG, "<onRenamedPositiveCallBack>");
                FileRenameInfo fileRenameInfo = new FileRenameInfo();
                fileRenameInfo.setFileId(detailPageViewModel.getPlayFileId());
                fileRenameInfo.setFilePath(detailPageViewModel.getPlayFilePath());
                // Marks the rename as coming from the detail page rather than the list page.
                fileRenameInfo.setListPage(false);
                DialogUtils.getInstance().processFileRename(baseActivity, renameDialog, editText, errorTextView,
                        (id, oldPath, newPath) -> notifyRenamed(id, oldPath, newPath), fileRenameInfo);
            }

            // Runs after a successful rename with the file id and old and new paths.
            private void notifyRenamed(int id, String oldPath, String newPath) {
                Bundle bundle = new Bundle();
                bundle.putInt("fileId", detailPageViewModel.getPlayFileId());
                // The bundle is filled before refreshFileData, so it carries the file name held
                // before the rename is reloaded.
                bundle.putString("recFileName", detailPageViewModel.getFileName());

                // Keeps the search index pointing at the new path.
                OpenSearchDataManager.getInstance().updateSearchDataPath(id, oldPath, newPath);

                LiveDataBus.getInstance().getNoStickyLiveData("search_result_change", Bundle.class)
                        .setValue(bundle);
                // The title is set to the new path value and then refined by refreshFileData.
                toolbar.setTitle(newPath);
                refreshFileData(id);
            }
        }, detailPageViewModel.getFileName());
    }

    /**
     * Fills fileBundle from the file database for fileId and copies name, duration, path and id
     * into the detail view model; a missing path leaves the view model unchanged.
     */
    private void refreshFileData(int fileId) {
        RecFileInfoUtils.getInstance(AppFeature.getInstance()).fillBundle(fileId, fileBundle);
        String filePath = fileBundle.getString(EXTRA_PLAY_FILE_NAME);
        if (TextUtils.isEmpty(filePath)) {
            Logger.debugTagged(TAG, "parseBundle: filePath=" + filePath);
            return;
        }
        Logger.debugTagged(TAG, "refreshFileData: filePath=" + filePath + ",fileId=" + fileId);
        Logger.debugTagged(TAG, "refreshFileDAta bundle.getString(RecFileInfoUtils.FILE_NAME) : " + fileBundle.getString(EXTRA_REC_LIST_VIEW_FILE_NAME) + " FILEID : " + fileBundle.getInt(EXTRA_REC_LIST_VIEW_FILE_ID));
        // Example: shown id 42 at path a, reload of 42 returns path b, so isFileChanged is true;
        // loading id 43 instead gives false.
        isFileChanged = detailPageViewModel.getPlayFileId() == fileId && !TextUtils.equals(filePath, detailPageViewModel.getPlayFilePath());
        detailPageViewModel.setFullScreen(isFileChanged);
        detailPageViewModel.setFileName(fileBundle.getString(EXTRA_REC_LIST_VIEW_FILE_NAME));
        // Switching from one valid file to a different id sets the global record mode to 1; the
        // first load, with id -1 or 0, does not.
        if (detailPageViewModel.getPlayFileId() > 0 && detailPageViewModel.getPlayFileId() != fileId) {
            GlobalUtils.recordMode = 1;
        }
        // The bundle's file duration is stored as the current position, which later feeds cropping
        // and the long-record warning.
        detailPageViewModel.setCurrentPosition(fileBundle.getLong("FileDuration"));
        detailPageViewModel.setPlayFilePath(filePath);
        detailPageViewModel.setPlayFileId(fileId);
        Logger.debugTagged(TAG, "refreshFileData : detailPageViewModel.getCurrentResetPlayingTime()=" + detailPageViewModel.getLastMarkIndex());
    }

    private void initLogReceiver() {
        //log开关状态监听
        if (logReceiver == null) {
            // Created and registered once; the null check makes repeat calls harmless.
            logReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isEnable = SystemPropertyUtils.isDebugLogEnabled();
                    Logger.info(TAG, "onReceive,action=" + intent + ",logOpen=" + isEnable);
                    // Each broadcast re-reads the debug-log system property and applies it to the
                    // logger.
                    Logger.setEnabled(isEnable);
                }
            };
            IntentFilter filter = new IntentFilter("android.vivo.bbklog.action.CHANGED");
            ReceiverRegisterUtil.registerExportedReceiver(baseActivity, logReceiver, filter);
        }
    }

    /**
     * Queues the shown file for smart naming after account, progress, queue-size and format
     * checks; each failing check shows a message and returns.
     */
    private void startNordaNorTask() {
        // When the convert listener feature is off, a logged-in, non-expired account is needed;
        // otherwise the login dialog opens.
        if (!GlobalUtils.isConvertListenerEnabled()) {
            boolean isLoggedIn = AccountManager2.getInstance().isLoggedIn();
            if (!isLoggedIn) {
                showNetworkDialog();
                return;
            } else {
                if (AccountManager2.getInstance().isExpired()) {
                    showNetworkDialog();
                    return;
                }
            }
        }
        // Stops when a smart-naming run is already in progress for this detail.
        if (detailPageViewModel.checkNordaNorInProgress(false)) {
            return;
        }
        if (NordaNorManager.getInstance().isQueueFull()) {
            Toast.makeText(context, 2131689954, Toast.LENGTH_SHORT).show();
            return;
        }
        // Files that already have converted text only need naming: all stored text segments are
        // concatenated and passed as the naming input.
        boolean hasText = RecordDbUtils.hasLabels(detailPageViewModel.getPlayFileId(), 0);
        Logger.debugTagged(TAG, "relStartNordaNor  hasText=" + hasText);
        if (hasText) {
            List<ConvertTextBean> list = SoundSpeechSqliteHelper.getInstance().getConvertTexts(detailPageViewModel.getPlayFileId(), 0);
            StringBuilder sb = new StringBuilder();
            for (ConvertTextBean convertTextBean : list) {
                Logger.debugTagged(TAG, "relStartNordaNor convertTextBean = " + convertTextBean.getTextContent());
                sb.append(convertTextBean.getTextContent());
            }
            String text = sb.toString();
            // Both branches enqueue the file; only when the waiting queue is empty is a run
            // started at once, otherwise the queue starts it later.
            if (!NordaNorManager.getInstance().getWaitingQueue().isEmpty()) { //普通队列
                NordaNorManager.getInstance().addToQueue(detailPageViewModel.getPlayFileId(), false);
            } else {
                NordaNorManager.getInstance().addToQueue(detailPageViewModel.getPlayFileId(), false);
                RecordSmartManager.getInstance().startNordaNor(context, detailPageViewModel.getPlayFileId(),
                        detailPageViewModel.getPlayFilePath(), text, false, nordaNorListener);
            }
        } else {
            // Without text, conversion must come first, which is refused while the recognize
            // service is busy.
            if (ServiceHelper.getRecognizeBinder() != null && ServiceHelper.getRecognizeBinder().isActive2()) {
                ToastUtils.showBottomToast(AppFeature.getInstance(), getString(2131689688));
                return;
            }
            if (!FileFormatUtils.isFileFormatSupported(detailPageViewModel.getPlayFilePath())) {
                ToastUtils.showBottomToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131689900));
                return;
            } else {
                if (!NordaNorManager.getInstance().getWaitingQueue().isEmpty()) { //普通队列
                    NordaNorManager.getInstance().addToQueue(detailPageViewModel.getPlayFileId(), false);
                } else {
                    NordaNorManager.getInstance().addToQueue(detailPageViewModel.getPlayFileId(), false);
                    // Starts conversion followed by naming for files in a supported format.
                    RecordSmartManager.getInstance().startConvertAndSmartName(AppFeature.getInstance(), detailPageViewModel.getPlayFileId(),
                            detailPageViewModel.getPlayFilePath(), true, nordaNorListener);
                }
            }
        }
        // Switches the title to the waiting or queued text and tells the home page which file was
        // started.
        updateTitleText();
        LiveDataBus.getInstance().getNoStickyLiveData("home_start_smart_file_id", Integer.class).setValue(detailPageViewModel.getPlayFileId());
    }

    /**
     * Returns the detail view model and edit mode to their idle values; the argument is forwarded
     * to the playback fragment's position reset.
     */
    private void resetDetailState(boolean isClearSelectedFiles) {
        playDetailFragment.resetPlayPosition(isClearSelectedFiles);
        detailPageViewModel.setPlayFileId(-1);
        detailPageViewModel.setFullScreen(false);
        detailPageViewModel.setRecordStatus(0);
        detailPageViewModel.setShowOriginal(true);
        homePageViewModel.setEditMode(false);
        detailPageViewModel.setCanPlay(true);
        detailPageViewModel.setLastMarkIndex(-1);
    }

    /**
     * Chooses the title: the processing text when this file is the one being named, the queued
     * text when it is otherwise tied to the queue, else the file name.
     */
    private void updateTitleText() {
        SmartNameBean smartNameBean = NordaNorManager.getInstance().getCurrentBean();
        String nordaNorFilePath = smartNameBean != null? smartNameBean.getFilePath() : null;
        int nordaNorFileId = NordaNorManager.getInstance().getCurrentFileId();
        int playingFileId = detailPageViewModel.getPlayFileId();
        Logger.debugTagged(TAG, "setTitleText nordaNorFileId = " + nordaNorFileId + "  playingFileId = " + playingFileId + " nordaNorFilePath = " + nordaNorFilePath);
        // Bails out when detached, since getString needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        // A match on path alone, without the same id, still counts as queued and takes the second
        // branch.
        if (detailPageViewModel.getPlayFilePath().equals(nordaNorFilePath)
                || playingFileId == nordaNorFileId
                || NordaNorManager.getInstance().hasFileIdInQueue(playingFileId)) {
            // Each text has a Chinese-language and another-language resource, picked by the
            // current locale.
            int waitId = LocaleUtils.isChineseLanguage() ? 2131690450 : 2131690451;
            int smartingId = LocaleUtils.isChineseLanguage() ? 2131690483 : 2131690484;
            if (playingFileId == nordaNorFileId) { //正在处理
                toolbar.setTitle(getString(waitId));
                if (GlobalUtils.isSupportTabletConvert()) {
                    // On devices supporting tablet conversion the waiting text is animated once
                    // the toolbar has laid out the new title.
                    toolbar.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                }
            } else { //队列中
                toolbar.setTitle(getString(smartingId));
            }
        } else {
            toolbar.setTitle(detailPageViewModel.getFileName());
        }
    }

    /**
     * Toggles the speaker/earpiece mode from the toolbar; fast repeat clicks are dropped by
     * isRapidClick.
     */
    private void onSpeakerClick() {
        Logger.debugTagged(TAG, "<handSetOnClickListener.OnClick(View v)>");
        if (isRapidClick()) {
            return;
        }
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);

        if (!homePageViewModel.isSearchState()) {
            // Outside search, focus moves to the detail pane.
            FoldFragmentUtil.getInstance(baseActivity).updateFocusType(2);
        }
        // Both the mute call and the icon get the inverse of the stored speaker flag.
        boolean currentSpeaker = SoundRecordSPUtils.isSpeakerOn(context);
        setPlaybackMuted(!currentSpeaker);
        refreshSpeakerModeUI(!currentSpeaker);
        // Broadcasts audioModeBundle to listeners of the audio-mode change.
        LiveDataBus.getInstance().getNoStickyLiveData("details_audio_mode_change", Bundle.class).setValue(audioModeBundle);
        // Reports the click, tagging it by whether the record status is 1.
        VcodeTrackerUtil.reportClickTabEventParams(EVENT_CODE_LIST_TOOLBAR_SHARE, "10", detailPageViewModel.getRecordStatus() == 1 ? "2" : "1");
    }

    /**
     * Forwards the swipe permission to the pager; a no-op before the playback fragment exists.
     */
    private void setPagerInputEnabled(boolean enable) {
        if (playDetailFragment != null) {
            playDetailFragment.setViewPagerInputEnabled(enable);
        }
    }

    /**
     * Releases what onCreateView and later flows attached: touch callback, dialogs, receiver,
     * listeners and the title animation.
     */
    private void destroyObjects() {
        Logger.debugTagged(TAG, "<destroyObjects>");
        if (touchCallback != null) {
            ((BaseActivity) getActivity()).removeTouchListener(touchCallback);
            // Nulled after removal so a second call does not remove it again.
            touchCallback = null;
        }

        dismissInfoDialog();
        // The offline dialog's selected option 3 is reset to -1 so it does not persist after this
        // page goes.
        if (3 == OfflineDialogHelper.getInstance().getSelectedOption()) {
            OfflineDialogHelper.getInstance().setSelectedOption(-1);
        }
        //BbkLog开关状态监听取消注册
        if (logReceiver != null) {
            if (baseActivity != null) {
                ReceiverRegisterUtil.unregisterReceiver(baseActivity, logReceiver);
                // Unregistered only when the activity is still referenced, and nulled so
                // initLogReceiver can register again.
                logReceiver = null;
            }
        }
        RecordSmartManager.getInstance().removeListener(nordaNorListener);
        if (playDetailFragment != null) {
            // Clears the callbacks given to the playback fragment so it no longer calls into this
            // fragment.
            playDetailFragment.setDetailProvider(null);
            playDetailFragment.setDetailDataListener(null);
            playDetailFragment.setSettingsListener(null);
            playDetailFragment.setDetailCallback(null);
            playDetailFragment.setHeadConnectionListener(null);
        }
        if (promptDialog != null && promptDialog.isShowing()) { //防止WindowLeaked
            promptDialog.dismiss();
        }
        if (textLoadingInterceptor != null) {
            // A running title animation is finished at once and dropped.
            textLoadingInterceptor.interceptLoading(null, null);
            textLoadingInterceptor = null;
        }
    }

    private void shareAudioFile() {
        Uri fileUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), detailPageViewModel.getPlayFileId());
        ShareUtils.shareAudioToWeChat(baseActivity, fileUri, detailPageViewModel.getFileName());
    }

    /**
     * Shows the empty placeholder, hides the toolbar and resets detail state while keeping list
     * selections.
     */
    private void showEmptyView() {
        Logger.debugTagged(TAG, "<showEmptyView>");
        playDetailFragment.showEmptyView();
        toolbar.setVisibility(View.GONE);
        resetDetailState(false);
    }

    /**
     * Pauses playback, then moves the file to the privacy space, by id on newer OS versions and by
     * path on older ones.
     */
    private void moveToAtomicPrivacy() {
        PlaybackManager.getInstance().pause();
        // The id-based call is used overseas from the special version 7 on, or anywhere from 14.1
        // on.
        if ((OverseasUtils.isOverseas() && OsVersionUtils.isSpecialAtLeast7()) || OsVersionUtils.isAtLeast14_1()) {
            int[] ids = {detailPageViewModel.getPlayFileId()};
            AtomicPrivacyUtils.fileToAtomicPrivacyOs4(baseActivity, ids);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(detailPageViewModel.getPlayFilePath());
            AtomicPrivacyUtils.fileToAtomicPrivacy(baseActivity, paths);
        }
    }

    /**
     * Asks for an existing file id in the current home list and reports through the callback
     * whether one was found and selected.
     */
    private void findHomeClickId(BooleanResultListener callback) {
        // A null callback is logged and the lookup skipped.
        if (callback == null) {
            Logger.debugTagged(TAG, "findHomeClickId  callback is null");
            return;
        }
        RecFileInfoUtils.getInstance(context)
                .getListExistFileIdSync(homePageViewModel.getListType(), homePageViewModel, audioListClickId ->
                        this.toolbar.post(() -> {
                            // Any positive id counts as found and becomes the selected audio.
                            if (audioListClickId > 0) {
                                homePageViewModel.selectAudio(audioListClickId);
                                callback.onResult(true);
                            } else {
                                callback.onResult(false);
                            }
                        }));
    }

    /**
     * Sets edit mode, passing 1 or 0 alongside the flag, and picks the status bar split-line color
     * for that mode.
     */
    private void setEditModeUi(boolean isPlayingMode) {
        FoldFragmentUtil.getInstance(baseActivity).setEditMode(isPlayingMode, isPlayingMode ? 1 : 0);
        FoldFragmentUtil.getInstance(baseActivity).setStatusBarSplitLine(2131101199
                , isPlayingMode ? 2131100238 : 2131101199, isPlayingMode);
    }

    /**
     * Maps a popup row to its menu code and closes the popup; positions past the end, e.g. 3 for a
     * 3-item list, are ignored.
     */
    private void handlePopupItemClick(int position) {
        if (position > menuBeans.size() - 1) {
            return;
        }
        handleMenuCode(menuBeans.get(position).getCode());
        // Dismisses only if the popup is still showing and the activity is alive, since the
        // handled action may already have closed or left the page.
        if (popupWindow != null && popupWindow.isShowing() && isActivityAlive()) {
            popupWindow.dismiss();
        }
    }

    private void startNordaNor() {
        Logger.debugTagged(TAG, "startNordaNor");
        // Three network gates run in order. The first two hand a retry to startNordaNor, and
        // the third hands one to startNordaNorTask; each returns early while it waits for the
        // user.
        if (!GlobalUtils.isConvertListenerEnabled()) {
            if (!SoundRecordUtils.checkNetworkAgree(getActivity(), () ->
                    startNordaNor())) {
                Logger.logError(TAG, "checkNetAvailable not pass");
                return;
            }
            if (!SoundRecordUtils.checkNetworkOrPrompt(getActivity())) {
                Logger.logError(TAG, "checkNetAvailable not pass");
                return;
            }
            if (ConvertPromptUtils.showPromptIfNeeded(getActivity(), () -> startNordaNorTask())) {
                Logger.logError(TAG, "checkNetAvailable not pass");
                return;
            }
            Logger.logError(TAG, "checkNetAvailable pass");
        }
        startNordaNorTask();
    }

    /**
     * Muting goes through the shared playback manager.
     */
    private void setPlaybackMuted(boolean muted) {
        PlaybackManager.getInstance().setMuted(muted);
    }

    /**
     * Sets up the toolbar title, heading level and speaker item, and routes item clicks to
     * onMenuItemClick.
     */
    private void initOS4TitleView() {
        Logger.debugTagged("SR/BaseDetailMainFragment", "initOS4TitleView");
        updateTitleText();
        toolbar.setVisibility(View.VISIBLE);
        toolbar.showInCenter(false);
        toolbar.setHeadingLevel(2, true);
        toolbar.setFollowSystemColor(true);
        // Phones get the speaker item once; the 0 check keeps repeated loads from adding it twice.
        if (!DeviceUtils3.isTablet() && speakerMenuId == 0) {
            speakerMenuId = toolbar.addMenuItem(2131232073);
        }
        toolbar.setMenuItemClickListener(this::onMenuItemClick);
    }

    /**
     * Re-enables the popup toolbar item that onMenuItemClick disables while the popup is open.
     */
    private void enablePopupMenuItem() {
        toolbar.getMenuItem(65521).setEnabled(true);
    }

    /**
     * Closes the detail's setting and export pops, then dispatches by item id; every click is
     * reported as handled.
     */
    private boolean onMenuItemClick(MenuItem item) {
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
        int itemId = item.getItemId();
        Logger.info(TAG, "onMenuItemClick: id = " + itemId);
        if (itemId == speakerMenuId) {
            Logger.debugTagged(TAG, "click speakerMenuId");
            onSpeakerClick();
        } else if (itemId == shareMenuId) {
            Logger.debugTagged(TAG, "click shareMenuId");
            showShareDialog();
        } else if (itemId == 65521) {
            Logger.debugTagged(TAG, "click ID_POPUP");
            // The popup item stays disabled while the popup is open so it cannot be opened twice;
            // dismissal re-enables it.
            toolbar.getMenuItem(65521).setEnabled(false);
            View popupView = toolbar.getPopupView();
            if (popupWindow != null) {
                popupWindow.setAnchorView(popupView);
                popupWindow.setOnDismissListener(() -> enablePopupMenuItem());
                popupWindow.show();
                if (showPictureNotesTips) {
                    // The red dot shows on the row whose value is 11 until the picture-notes flag
                    // has been stored as true.
                    popupWindow.setItemRedDot(findMenuItemIndex(popupMenuItems, 11),
                            !SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "picture_notes_tips_red"));
                    // Stores the flag right away, so the dot is shown only on the first opening.
                    showPictureNotesBadge();
                }
            }
        }
        return true;
    }

    /**
     * Runs in onCreate: caches the host activity, the activity-scoped wave view model and the
     * storage settings.
     */
    private void initOnCreate() {
        baseActivity = (BaseActivity) getActivity();
        // Scoped to the activity, so the wave data is shared with other fragments of the same
        // activity.
        fileWaveViewModel = new ViewModelProvider(requireActivity()).get(FileWaveViewModel.class);
        if (null == recordStorageConfig) {
            Logger.debugTagged(TAG, "<onCreate>,mRecConfigFile==null,new RecConfigFile()");
            recordStorageConfig = new RecordStorageConfig(AppFeature.getInstance());
        }
    }

    /**
     * For files that cannot be cropped this shows properties; otherwise it checks space and opens
     * the crop page.
     */
    private void handleMoreClick() {
        if (!GlobalUtils.isAudioSupportCrop(detailPageViewModel.getPlayFilePath())) {
            Logger.debugTagged(TAG, "<mMoreListener>, MENU_PROPERTY");
            DialogUtils.getInstance().showFileProperties(baseActivity, recordStorageConfig, detailPageViewModel.getPlayFileName(), detailPageViewModel.getPlayFilePath());
            return;
        }
        Logger.debugTagged(TAG, "<mMoreListener>, MENU_CLIP");
        // When the storage switch for the 102400 byte size returns true, only a toast is shown and
        // cropping does not start.
        if (recordStorageConfig.switchStoragePath(102400L)) {
            String message = getResources().getString(2131690386);
            ToastUtils.createToast(baseActivity, message, Toast.LENGTH_SHORT).show();
        } else {
            // Playback stops before cropping so the crop page is the only one using the file.
            stopPlayback();
            LiveDataBus.getInstance().getNoStickyLiveData("list_rate_change", Bundle.class).setValue(new Bundle());

            // The crop page gets id, path and the stored position value; with no path only the
            // report is sent.
            if (detailPageViewModel.getPlayFilePath() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("clip_Id", detailPageViewModel.getPlayFileId());
                bundle.putString("clip_filePath", detailPageViewModel.getPlayFilePath());
                bundle.putLong("file_duration", detailPageViewModel.getCurrentPosition());
                FragmentJumpHelper.getInstance(baseActivity).startActivityOrFragment(baseActivity,
                        bundle, "RecorderCropFragment");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("button_name", "5");
            VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
        }
    }

    /**
     * Binds the page's reactions to view model and bus events; all observers use the view
     * lifecycle so they stop when the view goes.
     */
    private void initObservers() {
        Logger.info(TAG, "******<initObservers>");
        homePageViewModel.getPageInfoLive().observe(getViewLifecycleOwner(), bean -> {
            // Every page-info change reloads the detail for the current page state.
            loadDetailByPageState();
        });

        homePageViewModel.getCheckedLive().observe(getViewLifecycleOwner(), checked -> {
            // Selection changes switch edit-mode UI only in split layout.
            if (FoldFragmentUtil.getInstance(context).isSplitType()) {
                updateSpeakerMenu(checked);
            }
        });

        LiveDataBus.getInstance().getNoStickyLiveData("refresh_db_change", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<Boolean>(refresh -> {
                    // Database changes refresh the playback fragment only when a file is selected
                    // in the home list.
                    if (homePageViewModel.getPageIndex() > 0) {
                        playDetailFragment.updateViewAndData();
                    }
                }));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_fragment_update_title", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<Boolean>(aBoolean ->
                        updateTitleText()));

        // A newly loaded valid file closes the detail's pop windows.
        detailPageViewModel.getPlayFileIdLive().observe(getViewLifecycleOwner(), playFileId -> {
            if (playFileId > 0) {
                if (tipsPopup != null) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
                }
                LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
            }
        });
    }

    /**
     * Registers the log receiver and, when offline conversion is supported and available, queries
     * the model status and leaves editing mode.
     */
    private void initService() {
        Logger.debugTagged(TAG, "<initService>");
        initLogReceiver();
        if (GlobalUtils.isConvertSupported() && GlobalUtils.isSelfOfflineConvertAvailable()) {
            SmartOfflineDownloader.getInstance().queryStatus(modeStatus ->
                    Logger.debugTagged(TAG, "<initService> onStatusChanged modeStatus=" + modeStatus));
            detailPageViewModel.setEditing(false);
        }
    }

    /**
     * 初始化控件资源
     */
    private void initViewResource(View savedInstanceState) {
        // The parameter is the inflated root view; the toolbar is looked up in it.
        Logger.debugTagged(TAG, "initViewResource  view= " + savedInstanceState);
        toolbar = savedInstanceState.findViewById(R.id.vToolbar);
        // When the smart service app exists, the offline-convert switch is stored as the inverse
        // of the online setting.
        if (GlobalUtils.isSmartServiceAvailableApp(AppFeature.getInstance())) {
            boolean smartServiceModel = SoundRecordSPUtils.isSmartServiceOnline(AppFeature.getInstance());
            Logger.info(TAG, "initViewModel getSmartServiceModel=" + smartServiceModel);
            SoundRecordSPUtils.putBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key", !smartServiceModel);
        }
        // Split layout hides the back icon because the list stays visible; single-pane layout
        // shows it and routes it to isSpecialMode.
        if (FoldFragmentUtil.getInstance(baseActivity).isSplitType()) {
            toolbar.setNavigationIcon(0);
        } else {
            toolbar.setNavigationIcon(3859);
            toolbar.setNavigationOnClickListener(view -> isSpecialMode());
            Logger.debugTagged(TAG, "initOS4TitleView getNavigationViewVisibility:" + toolbar.getNavigationViewVisibility());
        }

        // Registers both speaker icons that refreshSpeakerModeUI swaps between, so they are tinted
        // as toolbar symbols.
        VToolbarSymbolIconUtils.get().putSymbolIconInfos(1060980, ColorType.ICON_G2,
                SymbolType.VTOOLBAR_ICON_SLIDE, 2131232073);
        VToolbarSymbolIconUtils.get().putSymbolIconInfos(1061098, ColorType.ICON_G2,
                SymbolType.VTOOLBAR_ICON_SLIDE, 2131231478);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "******<onCreate: savedInstanceState=" + savedInstanceState);
        // Activity and storage objects are set up before onCreateView needs them.
        initOnCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "******<onCreateView>");
        // Inflates the layout as one transition group so it animates as a unit.
        View view = inflater.inflate(2131492982, container, false);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setTransitionGroup(true);
        }
        // Order matters: the toolbar must be found before observers and title code use it.
        initViewResource(view);
        initViewExtra(view);
        initObservers();
        initService();

        //监听屏幕触摸，切换横滑与翻页
        ((BaseActivity) getActivity()).addTouchListener(touchCallback);
        RecordSmartManager.getInstance().addListener(nordaNorListener);
        ThemeColorUtils.applyViewBackground(context, view);
        return view;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "******<onDestroy");
        // Cleanup runs before the base class tears down so the activity and listeners are still
        // reachable.
        destroyObjects();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG, "******<onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debugTagged(TAG, "*****<onResume> *****");
        // Sets the navigation bar color, then does nothing more when no file is loaded.
        NavigationBarUtils.setNavigationBarColorFit(getActivity(), getResources().getColor(2131101548));
        if (detailPageViewModel.getPlayFilePath() == null) {
            return;
        }
        if (AppStateUtils.isOfflineModelCheckEnabled() && mNeedCheckStatus && playDetailFragment != null) {
            // The flag is cleared before the query so the check runs once per request.
            mNeedCheckStatus = false;
            SmartOfflineDownloader.getInstance().queryStatus(modeStatus -> {
                Logger.debugTagged(TAG, "onResume checkStatus modeStatus=" + modeStatus);
                // The status reply is handled on the UI thread since it may show a dialog.
                baseActivity.runOnUiThread(() -> {
                    if (1 != modeStatus) {
                        final int status = SmartOfflineDownloader.getInstance().getStatus();
                        // When the mode status is not 1 and the downloader status is 3 or 2, the
                        // offline update dialog is shown.
                        if ((3 == status) || (2 == status)) {
                            playDetailFragment.showOfflineUpdateDialog();
                        }
                    }
                });
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debugTagged(TAG, "****onSaveInstanceState****");
        // Saves the file identity under the keys refreshFileData reads, so the page can be rebuilt
        // for the same file.
        outState.putString(EXTRA_REC_LIST_VIEW_FILE_NAME, detailPageViewModel.getFileName());
        outState.putInt(EXTRA_REC_LIST_VIEW_FILE_ID, detailPageViewModel.getPlayFileId());
        outState.putString(EXTRA_PLAY_FILE_NAME, detailPageViewModel.getPlayFilePath());
        outState.putLong("FileDuration", detailPageViewModel.getCurrentPosition());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(TAG, "******<onStart> AppVariableUtils.getSelfOfflineConvertIsAvailability()=" + GlobalUtils.isSelfOfflineConvertAvailable());
        // Without a binder there is nothing to return to the foreground.
        if (null == mRecognizeServiceBinder) {
            return;
        }

        // While the active binder comes to the foreground, the background countdown stops,
        // sensitivity goes to 0, timeout 3 replaces sample rate 2, and mode 1 is set.
        if (GlobalUtils.isSelfOfflineConvertAvailable() && mRecognizeServiceBinder.isActive2()) {
            Logger.info(TAG, "******<onStart> mRecognizeServiceBinder.getSpeechActionPauseOrResume()=" + mRecognizeServiceBinder.getSampleRate());
            mRecognizeServiceBinder.setSensitivity(0);
            CountDownTimerManager.getInstance().stop();
            if (mRecognizeServiceBinder.getSampleRate() == 2) {
                mRecognizeServiceBinder.setTimeout(3);
            }
            mRecognizeServiceBinder.setMode(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, "******<onStop");
        // Nothing is switched when no binder is connected.
        if (null == mRecognizeServiceBinder) {
            return;
        }
        // An active binder keeps running in mode 1; an idle one is stopped.
        if (mRecognizeServiceBinder.isActive2()) {
            mRecognizeServiceBinder.setMode(1);
        } else {
            mRecognizeServiceBinder.stop();
        }

        boolean isSupport = GlobalUtils.isSelfOfflineConvertAvailable() && mRecognizeServiceBinder.isActive2();
        Logger.info(TAG, "******<onStop isSupport=" + isSupport);
        // Background work starts only if the binder is still active: sensitivity goes to 1 and the
        // countdown checks it on each tick and finish.
        if (isSupport) {
            mRecognizeServiceBinder.setSensitivity(1);
            CountDownTimerManager.getInstance().start();
            CountDownTimerManager.getInstance().setCallback(countDownCallback);
            mRecognizeServiceBinder.setMode(1);
        }
    }

    protected void stopPlayback() {
        playDetailFragment.stopPlay();
    }

    /**
     * Loads the detail for the home page state; reads the state LiveData's value, which must be
     * set because it is unboxed to int.
     */
    protected void loadDetailByPageState() {
        int pageState = homePageViewModel.getPageStateLive().getValue();
        Logger.info(TAG, "******<loadDetailCurrentData> pageState:" + pageState);
        loadNormalData();
        switch (pageState) {
            // States 103 and 203 load the home page's current status id when positive, else fall
            // back to the list click id.
            case 103:
            case 203:
                if (homePageViewModel.getPageStatus() > 0) {
                    loadDetailCurrentData(homePageViewModel.getPageStatus());
                } else {
                    loadNormalData();
                }
                break;
            // States 102 and 202 matter only in split layout: a selected id loads the playing
            // detail, otherwise a list lookup runs and the playing detail loads only when no file
            // was found.
            case 102:
            case 202:
                if (FoldFragmentUtil.getInstance(context).isSplitType()) {
                    if (homePageViewModel.getPageIndex() > 0) {
                        loadPlayingDetail();
                    } else {
                        findHomeClickId((clickListExist) -> {
                            if (!clickListExist) {
                                loadPlayingDetail();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the selected file only while the empty view is hidden, then switches to edit-mode UI.
     */
    private void loadPlayingDetail() {
        if (playDetailFragment.isEmptyViewGone()) {
            int audioListClickId = homePageViewModel.getPageIndex();
            loadDetailCurrentData(audioListClickId);
        }
        setEditModeUi(true);
    }

    /**
     * Loads one file into the page: an unknown id shows the empty view, otherwise the bundle is
     * filled and passed to the playback fragment.
     */
    private void loadDetailCurrentData(int fileId) {
        if (!RecFileInfoUtils.getInstance(context).findSelectFileId(fileId, homePageViewModel)) {
            showEmptyView();
            return;
        }
        Logger.debugTagged(TAG, "******<loadDetailCurrentData> loadModelPageInfoByFileId:" + fileId);
        refreshFileData(fileId);
        setEditModeUi(false);
        playDetailFragment.loadPageFileInfo(fileBundle);

        // In split layout a path change for the same id only swaps the title and returns before
        // title setup, hooks and playback restart.
        if (isFileChanged && FoldFragmentUtil.getInstance(getContext()).isSplitType()) {
            setLoadingTitle(detailPageViewModel.getFileName());
            return;
        } else {
            initOS4TitleView();
            onDetailLoaded();
            // The speaker item is enabled only while no headset is connected.
            if (!DeviceUtils3.isTablet()) { //要求平板上不显示手机扬声器图标
                updateSpeakerMenuEnabled(SoundRecordSPUtils.isHeadsetConnected(AppFeature.getInstance()));
            }
        }

        if (needRestartPlayback) {
            playDetailFragment.restartPlayback();
            needRestartPlayback = false;
        }
    }

    /**
     * The flag is stored as the view model's seek permission and chooses the speaker item's
     * description and icon.
     */
    public void refreshSpeakerModeUI(boolean isSpearModle) {
        Logger.debugTagged(TAG, "refreshSpearModeUI isSpeakerMode=" + isSpearModle);

        if (detailPageViewModel != null) {
            detailPageViewModel.setCanSeek(isSpearModle);
        }
        if (toolbar != null) {
            toolbar.setMenuItemContentDescription(this.speakerMenuId,
                    this.getString(isSpearModle ? 2131690547 :
                            2131689769));
            toolbar.updateMenuItem(this.speakerMenuId,
                    isSpearModle ? 2131232073 : 2131231478);
        }
    }

    /**
     * A true argument greys the speaker item to 0.3 alpha and disables it; then the icon is synced
     * to the stored speaker setting.
     */
    public void updateSpeakerMenuEnabled(boolean disabled) {
        // Needs the fragment attached and storage settings loaded, since getString and the setting
        // are read later.
        if (!isAdded() || recordStorageConfig == null) {
            return;
        }
        if (toolbar != null) {
            toolbar.setMenuItemEnable(speakerMenuId, !disabled);
            if (disabled) {
                toolbar.setMenuItemAlpha(speakerMenuId, 0.3f);
            } else {
                toolbar.setMenuItemAlpha(speakerMenuId, 1f);
            }
        }

        // Only the exact string "true" counts as speaker mode; null or any other value means
        // earpiece.
        boolean isSpearModle = "true".equals(recordStorageConfig.getPlayModeSettingsUseSpeaker());
        refreshSpeakerModeUI(isSpearModle);

    }

    /**
     * Loads the clicked list file, or looks one up when none is selected and shows the empty view
     * if none exists.
     */
    private void loadNormalData() {
        Logger.debugTagged(TAG, "******<loadNormalData>");
        int audioListClickId = homePageViewModel.getPageIndex();
        Logger.debugTagged(TAG, "<loadNormalData> audioListClickId:" + audioListClickId);

        if (audioListClickId <= 0) {
            findHomeClickId(result -> {
                if (result) {
                    Logger.debugTagged(TAG, "<loadNormalData> findHomeClickId audioListClickId:" + homePageViewModel.getPageIndex());
                } else {
                    showEmptyView();
                }
            });
        } else {
            loadDetailCurrentData(audioListClickId);
        }
    }

    /**
     * Sets the title, handing it to a running text animation when there is one so the animation
     * ends on the new text.
     */
    protected void setLoadingTitle(String title) {
        if (toolbar != null) {
            if (textLoadingInterceptor != null) {
                textLoadingInterceptor.interceptLoading(title, new ReplacingTextFinishedListener() {
                    @Override
                    public void onReplacingTextFinished() {
                        textLoadingInterceptor = null;
                    }
                });
            } else {
                toolbar.setTitle(title);
            }
        }
    }

    protected void onDetailLoaded() {

    }

    /**
     * In split layout this switches between edit and normal mode UI as list selection changes.
     */
    public void updateSpeakerMenu(Boolean isPlayingMode) {
        if (isPlayingMode) {
            setEditModeUi(false);
        } else {
            // An unchecked state returns to edit-mode UI only for states 102 and 202 in split
            // layout.
            int pageState = homePageViewModel.getPageStateLive().getValue();
            boolean isCondition = pageState == 102 || pageState == 202;
            if (isCondition && FoldFragmentUtil.getInstance(context).isSplitType()) {
                setEditModeUi(true);
            }
        }
    }

    /**
     * Opens the share flow at most once per second; e.g. clicks at 5000 and 5600 ms keep only the
     * first.
     */
    protected void showShareDialog() {
        long uptimeMillis = SystemClock.uptimeMillis();
        if (Math.abs(lastMenuClickTime - uptimeMillis) < REQ_INTERVAL_TIME) {
            return;
        }
        lastMenuClickTime = uptimeMillis;
        // An id of -1 means no file, as set after delete or reset, so there is nothing to share.
        if (detailPageViewModel.getPlayFileId() == -1) {
            return;
        }
        VcodeTrackerUtil.reportEvent("A107|9|1|10", null);

        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
        FoldFragmentUtil.getInstance(baseActivity).updateFocusType(2);

        Logger.debugTagged(TAG, "<mMoreListener>, MENU_SHARE");
        // With status text present, a choice between sharing the audio and the second option is
        // offered; otherwise the audio is shared at once.
        if (!TextUtils.isEmpty(detailPageViewModel.getStatusText())) {
            String[] items = {getString(2131690418), getString(2131690422)};
            DialogUtils.getInstance().showChoiceListDialog(getActivity(), items,
                    (dialogInterface, which) -> onShareOptionClick(dialogInterface, which),
                    (dialogInterface, which) -> onShareCancelClick(dialogInterface, which));
        } else {
            shareAudioFile();
        }
        // Reporting errors are caught and logged so they cannot break sharing.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("button_name", "3");
            VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
        } catch (Exception e) {
            Logger.logError(TAG, "A107|4|3|10Vcode error:" + e);
        }
    }

    /**
     * Option 0 shares the audio file; option 1 passes code 1 to the playback fragment's child
     * recognizer.
     */
    private void onShareOptionClick(DialogInterface dialog, int which) {
        Logger.debugTagged(TAG, "<mMoreListener>, MENU_SHARE which=" + which);
        if (which == 0) {
            shareAudioFile();
            VcodeTrackerUtil.reportButtonExposure("A107|4|10|10", "1");
        } else if (which == 1) {
            if (playDetailFragment != null) {
                playDetailFragment.notifyChildRecognize(1);
            }
            VcodeTrackerUtil.reportButtonExposure("A107|4|10|10", "8");
        }
    }

    /**
     * Cancel dismisses the dialog only while the activity is alive, and is reported either way.
     */
    private void onShareCancelClick(DialogInterface dialog, int which) {
        if (isActivityAlive()) {
            dialog.dismiss();
        }
        VcodeTrackerUtil.reportButtonExposure("A107|4|10|10", "4");
    }

    protected void initViewExtra(View savedInstanceState) {
    }

    /**
     * Detaches the popup item's badge and stores the flag that stops the red dot.
     */
    protected void showPictureNotesBadge() {
        if (toolbar != null) {
            toolbar.dttachMenuBadgeDrawable(65521);
            SoundRecordSPUtils.putBooleanValue(AppFeature.getInstance(), "picture_notes_tips_red", true);
        }
    }

    protected void dismissInfoDialog() {
        // Dismisses only a showing dialog while the activity is alive, so delayed calls after
        // teardown are safe to make.
        if (infoDialog != null && infoDialog.isShowing() && isActivityAlive()) {
            infoDialog.dismiss();
        }
    }

    /**
     * Shows the info dialog only for values above 7200000; e.g. 7200000 returns at once and
     * 7200001 shows it.
     */
    protected void showLongRecordWarning(long mediaDuration, String message) {
        if (mediaDuration <= 7200000L) {
            return;
        }
        // The dialog is created once and reused with a new message on later calls.
        if (infoDialog == null) {
            infoDialog = DialogUtils.getInstance().showInfoDialog(getActivity(), message);
        } else {
            infoDialog.setMessage(message);
        }
        if (infoDialog != null) {
            infoDialog.show();
        }
    }

    /**
     * 按tag查找menuItem的位置
     */
    public int findMenuItemIndex(List<PopupMenuItem> list, int wantList) {
        // Returns the first index whose Integer value equals the wanted one, or -1; e.g. values
        // [8, 11] and 11 give 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue() != null
                    && wantList == ((Integer) list.get(i).getValue()).intValue()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 弹出网络登录弹框
     */
    public void showNetworkDialog() {
        // Only one login prompt at a time; a showing prompt makes this a no-op.
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        String msg = getResources().getString(2131690444);
        // The confirm action verifies the account when it has expired, otherwise starts a normal
        // login.
        promptDialog = DialogUtils.getInstance().showDialogViaHelper(getActivity(), msg, ClickListenerWrapper.wrap((dialog, which) -> {
            if (AccountManager2.getInstance().isExpired()) {
                AccountManager2.getInstance().verifyAccount(1, getActivity());
            } else {
                AccountManager2.getInstance().login(getActivity());
            }
        }), null);
    }

    /**
     * Runs the action for a popup menu code and reports which button was used; unknown codes do
     * nothing.
     */
    protected void handleMenuCode(int code) {
        HashMap<String, String> params = new HashMap<>();
        switch (code) {
            case 8:
                Logger.debugTagged(TAG, "<mMoreListener>");
                handleMoreClick();
                break;
            case 9:
                Logger.debugTagged(TAG, "<mMoreListener>, MENU_RENAME");
                // Renaming is blocked while smart naming is in progress, and the click is not
                // reported.
                if (detailPageViewModel.checkNordaNorInProgress(false)) { //进入智转中
                    return;
                }
                performRenameOperation();
                params.put("button_name", "2");
                VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
                break;
            case 10:
                Logger.debugTagged(TAG, "<mMoreListener>, MENU_DELETED");
                performDeleteOperation();
                params.put("button_name", "1");
                VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
                break;
            case 12:
                Logger.debugTagged(TAG, "<mMoreListener>, MENU_SET");
                EventUtils.getInstance(baseActivity).checkPermissionAndShowMenu(this, detailPageViewModel.getPlayFileId());
                params.put("button_name", "4");
                VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
                break;
            case 13:
                Logger.debugTagged(TAG, "<mMoreListener>, MENU_PROPERTY");
                DialogUtils.getInstance().showFileProperties(baseActivity, recordStorageConfig, detailPageViewModel.getPlayFileName(), detailPageViewModel.getPlayFilePath());
                params.put("button_name", "6");
                VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
                break;
            case 14:
                Logger.debugTagged(TAG, "<mMoreListener>, TO_ATOMIC_SYSTEM :" + detailPageViewModel.getPlayFileId());
                params.put("button_name", "8");
                VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
                // The notice dialog is told whether the file has record data, checking with type 2
                // in search and 0 otherwise; confirming moves the file.
                DialogUtils.getInstance().showNoticeDialog(getActivity(), RecordDbUtils.hasRecordData(detailPageViewModel.getPlayFileId(), homePageViewModel.isSearchState() ? 2 : 0),
                        (dialog, which) -> moveToAtomicPrivacy());
                break;
            case CODE_TO_SMART_NAME:
                Logger.debugTagged(TAG, "<CODE_TO_SMART_NAME>");
                startNordaNor();
                params.put("button_name", "9");
                VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
                break;
            case 11:
                if (playDetailFragment != null) {
                    // Adding pictures first switches the pager to page 0, then signals the picture
                    // flow on the bus.
                    playDetailFragment.setCurrentPage(0);
                }
                params.put("button_name", "7");
                VcodeTrackerUtil.reportParams(EVENT_CODE_LIST_PLAY_OPTION, params);
                LiveDataBus.getInstance().getLiveData("detail_add_pics").postValue(null);
                break;
            default:
                break;
        }
    }

    /**
     * Back-navigation handler: returns false in split layout so the back press is left to others,
     * true when it finishes or navigates itself.
     */
    @Override
    public boolean isSpecialMode() {
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
        if (baseActivity != null) {
            // Invalid fragments are removed before navigation decides the next screen.
            MelbeLiaManager.getInstance().deleteInvalidFragment(baseActivity);
        }
        if (FoldFragmentUtil.getInstance(baseActivity).isSplitType()) {
            return false;
        }
        // A page opened for a single file with the special layout just finishes the activity.
        if (mUseSpecialLayout && !FoldFragmentUtil.getInstance(context).isSplitType() && homePageViewModel.isSingleFileOrigin()) {
            baseActivity.finish();
            return true;
        }
        // Clears selections and detail state before leaving, then goes back or to the main page
        // based on isBackToMain.
        resetDetailState(true);
        FragmentJumpHelper.getInstance(baseActivity).goBackOrMainPage(baseActivity, isBackToMain);
        return true;
    }

    @Override
    public void onSpecialInit(Bundle bundle) {
        super.onSpecialInit(bundle);
        Logger.debugTagged(TAG, "******<onNewIntent> bundle=" + bundle);
    }

    @Override
    public void setChildFragmentVisible(boolean isVisible) {
        super.setChildFragmentVisible(isVisible);
        Logger.debugTagged(TAG, "updateFragmentByConfigChange onSplitShow : " + isVisible);
        if (FoldFragmentUtil.getInstance(baseActivity).isSplitType()) {
            if (toolbar != null) {
                toolbar.setNavigationIcon(0);
            }
        } else {
            if (toolbar != null) {
                toolbar.setNavigationIcon(3859);
                toolbar.setNavigationOnClickListener(view -> isSpecialMode());
            }
        }
    }

    /**
     * Needs baseActivity to be set; true only while it is neither destroyed nor finishing.
     */
    public boolean isActivityAlive() {
        return !baseActivity.isDestroyed() && !baseActivity.isFinishing();
    }

    /**
     * Returns false only when more than 500 ms passed since the last accepted click and the page
     * state is neither 1 nor 2; e.g. clicks at 1000 and 1300 ms make the second rapid.
     */
    protected boolean isRapidClick() {
        long uptimeMillis = SystemClock.uptimeMillis();
        if (uptimeMillis - lastRapidClickTime > CLICK_WITHIN_500_MILLISECONDS) {
            // The time is recorded even when page state 1 or 2 then blocks the click, which
            // restarts the 500 ms window.
            lastRapidClickTime = uptimeMillis;
            if (detailPageViewModel.getPageState() != 1
                    && detailPageViewModel.getPageState() != 2) {
                return false;
            }
        }
        return true;
    }

}
