/*
 * Runs the recordings home page: it sets up the sort header and record button, reacts to page
 * states, window width and bus events, and drives a queue of files waiting for smart naming. A
 * file enters through saveRecord, which either queues it behind NordaNorManager's waiting list
 * (capped at three there) or passes it to fileToNordaNor. That method either names the file at
 * once from stored text, or first binds ConvertService and transcribes it through processConvert,
 * handleConvert, startConvert and startConvertJob. Transcripts come back through convertCallback
 * and naming events through nordaNorListener; naming's onEnd and the error paths call saveRecord
 * with type 0 to start the next waiting file. smartNameFileId, smartNameState and convertService
 * are shared by all these steps, and removeNordaNor resets the id to -1 so late callbacks for an
 * old file are dropped.
 */
package com.android.bbksoundrecorder.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import app.account.AccountManager2;

import binder.ConvertService;
import binder.PlaybackServiceBinder;
import com.vivo.record.record.RecordServiceBinder;

import core.binder.ServiceController;
import core.binder.ServiceCallback;

import com.vivo.recordplay.livedatabus.LiveDataBus;

import callbacks2.ClickListenerWrapper;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.SettingActivity;
import com.android.bbksoundrecorder.activity.TrashActivity;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.MediaBaseBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.bean.ConvertTextBean;
import com.android.bbksoundrecorder.bean.wave.WaveCacheConfig;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.fragment.list.BaseListFragment;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import common.ConvertPromptUtils;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.record.record.RecordService;
import com.android.bbksoundrecorder.view.widget.ToastUtil;
import com.android.bbksoundrecorder.viewmodel.data.FileWaveViewModel;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.HomePageViewModel;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.torviria.widget.dialog.VCustomDialog;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;

import callback.ConvertCallback2;

import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import data.MarkRepository;

import app.download.OfflineDialogHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

import logging.Logger;

import app.offline.OfflineModelManager;

import app.cloudsync2.CloudSyncHelper;

import recorder.RecorderStateHolder;

import app.nordanor.NordaNorListener;
import app.nordanor.NordaNorManager;
import app.nordanor.SmartNameBean;
import app.recorder.RecordSmartManager;

import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import app.ui.AccessibilityUtils;
import util.ActionReporter;
import com.android.bbksoundrecorder.utils.DialogUtils;
import util.DurationUtils;
import com.android.bbksoundrecorder.utils.RecFileInfoUtils;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import network.NetworkUtils;
import com.vivo.recordbase.core.utils.FileUtils2;

import com.vivo.recordbase.core.utils.ReceiverRegisterUtil;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import util.ThemeUtils;

import decode.DecodeListener;
import wave.WaveDataProvider;

/**
 * Implements DecodeListener only so it can be registered with fileWaveViewModel under a wave path
 * and removed again; every decode callback below is empty.
 */
public class RecListMainFragment extends BaseHomeMainFragment implements
        DecodeListener {

    private static final String logTag = "SR/" +
            RecListMainFragment.class.getSimpleName();

    /**
     * Sort dialog titles, built once in initSortMenuTitles; rows 0, 1 and 2 are recent, duration
     * and title, which is not the order of the stored sort values (see onSortItemSelected).
     */
    private String[] sortItemTitles = null;
    private ReclistPageAddMarkReceiver markReceiver;

    /**
     * Receives naming events from the shared NordaNorManager and RecordSmartManager; registered in
     * observeViewModels and removed in onDestroy. onResult drops the finished file through
     * onQueueChanged, onEnd moves the queue on, and onError does both.
     */
    private NordaNorListener nordaNorListener = new NordaNorListener() {
        @Override
        public void onStart() {
            // Adopts the manager's current id as smartNameFileId, so later convert callbacks and
            // removeNordaNor compare against the file the manager is naming.
            smartNameFileId = NordaNorManager.getInstance().getCurrentFileId();
            Logger.d(logTag, "NordaNor onStart mSmartNameFileId=" + smartNameFileId);
            updateSmartNameItem(smartNameFileId, false);
        }

        @Override
        public void onResult(final String smartName, SmartNameBean smartNameBean) {
            Logger.d(logTag, "SmartManager onResult:" + smartName);
            // Finishing a name goes through onQueueChanged, which calls removeNordaNor and so
            // resets smartNameFileId to -1.
            this.onQueueChanged();
        }

        @Override
        public void onFileIdChanged(int progress) {

        }

        @Override
        public void onError(final int code, final String msg) {
            // Dialogs, toasts, sync and the list refresh are posted to uiHandler; the state and
            // queue bookkeeping after that block runs at once on the calling thread and does not
            // wait for it.
            Logger.d(logTag, "SmartManager onError:" + msg + " code=" + code);
            // 一旦出错，显示失败
            uiHandler.post(() -> {
                // Code 10018 marks the account expired before the login dialog, so showLoginDialog
                // picks the expired wording and onLoginConfirm takes the verify path; 105 shows
                // the dialog without changing that flag; any other code only shows msg.
                if (code == 10018) {
                    AccountManager2.getInstance().setExpired(true);
                    showLoginDialog();
                } else if (code == 105) {
                    showLoginDialog();
                } else {
                    ToastUtil.show(msg);
                }
                // getActivity() is read inside the posted block, so the fragment has to be
                // attached when it runs.
                CloudSyncHelper.getInstance().beginSync2(
                        "smartName", getActivity()
                                         .getClass()
                                         .getSimpleName(), false);
                // Sends null on the non-sticky refresh_list channel; only the event itself is
                // used, it carries no payload.
                LiveDataBus.getInstance().getNoStickyLiveData("refresh_list", Bundle.class).setValue(null);

            });
            // State is above 0 only once startNordaNor has run (4) or later; then 6 is pushed to
            // ConvertService, binding it first if needed. A failure before naming started leaves
            // the state as it is.
            if (smartNameState > 0) {
                smartNameState = 6;
                sendConvertState(smartNameState);
            }
            // 清除“命名中”提示
            updateSmartNameItem(smartNameFileId, true);
            // The row is updated before this call because removeNordaNor sets smartNameFileId to
            // -1; in the other order the failed row would not be the one cleared.
            removeNordaNor();
            // An expired account drops every waiting file instead of running each one into the
            // same error; any other code passes type 0 to saveRecord, which starts the head of the
            // waiting queue if there is one.
            if (code == 10018) {
                clearWaitingQueue("expired");
            } else {
                saveRecord(-1, null,
                        null, 0, false);
            }
        }

        @Override
        public void onEnd() {
            Logger.d(logTag, "NordaNor onEnd mSmartNameFileId=" + smartNameFileId);
            uiHandler.post(() -> CloudSyncHelper.getInstance().beginSync2(
                    "smartName", getActivity()
                                     .getClass()
                                     .getSimpleName(), false));
            if (smartNameState > 0) {
                // State 5 marks a finished naming run and reaches ConvertService the same way 6
                // does on failure.
                sendConvertState(smartNameState = 5);
            }

            // Type 0 with no file: saveRecord ignores these arguments and starts the head of the
            // waiting queue, if any.
            saveRecord(-1, null,
                    null, 0, false);
        }

        @Override
        public void onQueueChanged() {
            removeNordaNor();
        }
    };

    /**
     * Activity-scoped view model that decodes wave data per file path; assigned in
     * observeViewModels, so waveProvider and onOpenJumpMute need initData to have run first.
     */
    private FileWaveViewModel fileWaveViewModel;
    /**
     * Path this fragment is registered under as a decode listener; kept so removeDecodeListener in
     * onOpenJumpMute, reloadWave and onDestroy uses the same key as the last read.
     */
    private String currentWavePath;
    private WaveCacheConfig waveCacheConfig;

    /**
     * Forwards position queries to fileWaveViewModel.getAdjustedPosition, passing its three
     * arguments through in order.
     */
    private final WaveDataProvider waveProvider = new WaveDataProvider() {
        @Override
        public int getPosition(int fileId, int p2l, String path) {
            return fileWaveViewModel.getAdjustedPosition(fileId, p2l, path);
        }
    };

    // ====== smart naming start ======
    private int smartNameFileId = -1;
    /**
     * Path, display name and auto flag of the file being named, set by fileToNordaNor and read by
     * the transcription steps, which take no arguments; smartNameFileId holds -1 when no file is
     * current.
     */
    private String smartNameFilePath = null;
    private String smartNameFileName = null;
    private boolean smartNameAuto = false;
    /**
     * -1 while idle and while a fresh transcription is being bound; 4 once naming starts, 5 after
     * it ends, 6 after it fails. Any value above 0 makes onBinderConnected only deliver the state
     * instead of starting a transcription.
     */
    private int smartNameState = -1;
    /**
     * Duration taken from the all-records list, or -1 when the file is not listed; sent to
     * NordaNorManager and included in naming reports.
     */
    private long smartNameDuration = -1;
    protected ConvertService convertService;
    /**
     * Elapsed-realtime stamp set in convertCallback.onStart; onTaskResult and onError subtract it
     * from the current time to get the transcription time.
     */
    private long convertStartTime;
    private long convertElapsed;
    /**
     * Offline-transcription offer shown when there is no network; kept so a repeated request can
     * see it is already on screen.
     */
    private VCustomDialog offlineConvertDialog;

    /**
     * Bound through ServiceController in initConvertService; the same binding starts
     * transcriptions and carries naming state to the service.
     */
    private final ServiceCallback<ConvertService> convertServiceConnection =
            new ServiceCallback<ConvertService>() {

        @Override
        public boolean isReady() {
            // Returning true here also unregisters convertCallback and sets convertService to
            // null, so the next sendConvertState or startConvertOrBind binds again.
            convertService.unregisterCallback(convertCallback);
            convertService = null;
            return true;
        }

        @Override
        public void onBinderConnected(ConvertService binder) {
            convertService = binder;
            Logger.d(logTag, "binderSuccess");
            convertService.registerCallback(convertCallback);
            // startConvertOrBind sets the state to -1 before it binds, so a positive state here
            // means naming is underway: only that state is delivered and no transcription starts.
            if (smartNameState > 0) {
                convertService.setActive(false);
                convertService.setConvertState(smartNameState);
                return;
            }
            // Otherwise the transcription for smartNameFilePath begins now that a binder exists.
            processConvert();
        }
    };

    /**
     * Transcription callbacks for the step before naming. The result, error and start handlers
     * drop events whose file id differs from smartNameFileId or whose file is neither current nor
     * waiting in NordaNorManager, so output for a removed or replaced file is ignored.
     */
    private final ConvertCallback2 convertCallback = new ConvertCallback2() {
        @Override
        public void onTaskResult(List<RecognizeItem> results) {
            Logger.d(logTag, "IConvertCallback onTaskResult");
            if (convertService == null) {
                Logger.d(logTag, "onTaskResult binder is null");
                onError(-100, "binder is null");
                return;
            }
            if (convertService.getConvertFileId() != smartNameFileId) {
                Logger.e(logTag, "IConvertCallback onTaskResult id is not equal," +
                        " mSmartNameFileId=" + smartNameFileId
                        + " recFileId=" + convertService.getConvertFileId());
                return;
            }
            if (!NordaNorManager.getInstance().isCurrentOrWaiting(smartNameFileId)) {
                Logger.e(logTag, "queue not contains, onTaskResult return :" + smartNameFileId);
                return;
            }
            // Time from onStart to result; reported as a cost only when the service mode is 1.
            convertElapsed = SystemClock.elapsedRealtime() - convertStartTime;
            if (convertService.getMode() == 1) {
                ActionReporter.reportConvertCost(convertElapsed);
            }

            // Joins the recognized segments in list order with no separator, e.g. "good " and
            // "morning" give "good morning"; an empty list gives an empty string, which still goes
            // on to naming.
            StringBuilder builder = new StringBuilder();
            for (RecognizeItem result : results) {
                builder.append(result.getContent());
            }
            onRecognizeFinished(builder.toString());
            ActionReporter.reportConvertResult("1", "", "2");
        }

        @Override
        public boolean isIntercepted() {
            return true;
        }

        @Override
        public void onError(int status, String errorMsg) {
            Logger.d(logTag, "IConvertCallback onError code=" + status + " msg=" + errorMsg);
            if (convertService == null) {
                Logger.d(logTag, "IConvertCallback onError binder is null");
                return;
            }
            if (convertService.getConvertFileId()
                    != smartNameFileId) {
                Logger.e(logTag, "IConvertCallback onError" +
                        " file id is not equal," +
                        " mSmartNameFileId=" + smartNameFileId
                        + " recFileId=" + convertService.getConvertFileId());
                return;
            }
            if (!NordaNorManager.getInstance().isCurrentOrWaiting(smartNameFileId)) {
                Logger.e(logTag, "queue not contains, onError return :"
                        + smartNameFileId);
                return;
            }
            // Status 60008 shows the no-speech message and is not reported as a naming failure;
            // any other status shows the generic failure and reports it with the time since
            // onStart.
            if (status == 60008) {
                Toast
                        .makeText(context,
                                getString(R.string.convert_nospeech),
                                Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast
                        .makeText(context,
                                getString(R.string.convert_failure),
                                Toast.LENGTH_LONG)
                        .show();
                ActionReporter.reportSmartNameResult(false,
                        101,
                        getString(R.string.convert_failure),
                        SystemClock.elapsedRealtime() - convertStartTime, smartNameDuration, 0,
                        smartNameAuto);
            }
            // 显示失败
            updateSmartNameItem(smartNameFileId, true);
            // After the row is cleared, the manager's task and data are reset, saveRecord with
            // type 0 starts the next waiting file if one exists, and detailPageViewModel gets
            // convert state 1.
            NordaNorManager.getInstance().cancelCurrentTask();
            NordaNorManager.getInstance().resetData();
            saveRecord(-1, null,
                    null, 0, false);
            ActionReporter.reportConvertError(Integer.toString(status));
            ActionReporter.reportConvertResult("0", Integer.toString(status), "2");
            detailPageViewModel.setConvertState(1);
        }

        @Override
        public void onProgress(int progress) {
            // Progress for a different file is ignored; when convertService is null the id
            // comparison is skipped.
            if (convertService != null && convertService.getConvertFileId() != smartNameFileId) {
                return;
            }
            NordaNorManager.getInstance().isCurrentOrWaiting(smartNameFileId);
        }

        @Override
        public void onStart() {
            Logger.d(logTag, "IConvertCallback onStart"
                    + " file id=" + convertService.getConvertFileId()
                    + "  mSmartNameFileId=" + smartNameFileId);
            if (convertService.getConvertFileId()
                    != smartNameFileId) {
                Logger.e(logTag, "IConvertCallback onStart file id is not equal");
                return;
            }
            final boolean queueRet =
                    NordaNorManager.getInstance().isCurrentOrWaiting(smartNameFileId);
            if (queueRet == false) {
                Logger.e(logTag, "queue not contains, onStart return :" + smartNameFileId);
                return;
            }
            // Tells the manager which file is active, shows the naming indicator on its row and
            // stamps convertStartTime for the elapsed times in onTaskResult and onError.
            NordaNorManager.getInstance().setFileId(smartNameFileId);
            updateSmartNameItem(smartNameFileId, false);
            convertStartTime = SystemClock.elapsedRealtime();
        }
    };

    /**
     * Starts naming one file: checks it, makes it the current file, then names it straight from
     * stored text or transcribes it first. saveRecord calls it for a new file when the queue is
     * empty and for the queue head on each continuation.
     */
    private void fileToNordaNor(int fileId, String filePath, String fileName,
                                   boolean auto) {
        // A null or absent path or a non-positive id returns before any smartName field changes,
        // and the queue is not advanced here.
        if (filePath == null ||
                !new File(filePath).exists() ||
                fileId <= 0) {
            Logger.d(logTag, "fileToNordaNor, null or not exists");
            return;
        }

        smartNameFileId = fileId;
        smartNameFilePath = filePath;
        smartNameFileName = fileName;
        smartNameAuto = auto;

        // Reset to -1 first so a file not found in the all-records list does not inherit the
        // previous file's duration.
        smartNameDuration = -1;
        AudioBean bean = allListFragment.getAudioBeanById(fileId);
        if (bean != null) {
            smartNameDuration = bean.getDuration();
        }
        NordaNorManager.getInstance().setDuration(smartNameDuration);
        // checkPreconditions gives -1 as its hint id when naming may go ahead; any other value is
        // used as a string resource for the message.
        final int errorMsgId =
                NordaNorManager.getInstance().checkPreconditions(null,
                        false, false).getErrorHintStrResId();
        if (errorMsgId != -1) {
            String msg = getString(errorMsgId);
            ActionReporter.reportSmartNameResult(false,
                    101, msg,
                    0, smartNameDuration, 0,
                    auto);
            Logger.d(logTag, "fileToNordaNor return, msg=" + msg);
            // Failed preconditions go through the listener's onError with code -100, which is
            // neither 10018 nor 105, so msg is toasted, the row is cleared, the file is removed
            // and saveRecord moves on to the next waiting file.
            nordaNorListener.onError(-100, msg);
            return;
        }

        // Stored text is looked up with kind 2 in summary mode and 0 otherwise.
        boolean hasText = RecordDbUtils.hasLabels(smartNameFileId,
                homePageViewModel.isSummaryMode() ? 2 : 0);
        Logger.d(logTag, "fileToNordaNor fileId="
                + fileId + " filePath=" + filePath + " name=" + fileName + " hasText=" + hasText);
        // No stored text, or a forced conversion, sends the file through transcription first, and
        // startConvertJob queues it there. With text present the file is queued here and
        // startNordaNor, given null, reads the stored text itself.
        if (!RecordDbUtils.hasLabels(smartNameFileId,
                homePageViewModel.isSummaryMode() ? 2 : 0) || homePageViewModel.isForceConvert()) {
            startConvertOrBind();
        } else {
            NordaNorManager.getInstance().addToQueue(fileId, auto);
            startNordaNor(null);
        }
    }

    // ====== smart naming end ======

    public static RecListMainFragment newInstance(Bundle args) {
        // The arguments are read back in onCreate through restoreState.
        RecListMainFragment fragment = new RecListMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(logTag, "<onCreate>");

        // Launch arguments are restored before initObjects. initViewModels in this class runs
        // later, from onCreateView, which is why restoreState tests homePageViewModel for null.
        if (null != getArguments()) {
            restoreState(getArguments());
        }
        initObjects();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before super.onCreateView; observeViewModels and restoreState read
        // homePageViewModel, which initViewModels assigns.
        registerMarkReceiver();
        initViewModels();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViewModels() {
        Logger.d(logTag, "<HomePageViewModel>  initViewModel");
        // Both come from the activity's ViewModelProvider, so other fragments of the same activity
        // share these instances and their state.
        homePageViewModel = new ViewModelProvider(requireActivity()).get(HomePageViewModel.class);
        detailPageViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        // Observed with the view's lifecycle owner, so page-state updates stop when the view is
        // destroyed and start again with a new view.
        homePageViewModel.getPageStateLive().observe(getViewLifecycleOwner(), pageState -> onPageStateChanged(pageState));
        parseIntentFileId();
    }

    @Override
    protected void onViewCreatedHook(View mRootView) {
        initSortHeader(mRootView);
    }

    private void initSortHeader(View mRootView) {
        Logger.d(logTag, "<initRecources>");

        // The stored sort order is read through the activity's preferences, so a detached fragment
        // leaves the header as it is.
        if (getActivity() == null) {
            return;
        }

        initSortMenuTitles();

        if (popupWindow != null) {
            popupWindow.setOnItemClickListener((parent, v, position, id) -> onPopupItemClick(parent, v, position, id));
            // The menu badge is set back to full opacity (255) whenever the popup closes.
            popupWindow.setOnDismissListener(() -> {
                if (menuBadgeDrawable != null) {
                    menuBadgeDrawable.setAlpha(255);
                }
            });
        }
        // The saved value (0 when never set) goes into the static ThemeUtils.sortType;
        // onSortItemSelected keeps that field and the preference in step.
        ThemeUtils.sortType = getActivity().getSharedPreferences("SortingData", Context.MODE_PRIVATE).getInt("item", 0);
        ThemeUtils.setVisibility(contentLayout, View.VISIBLE);
        // The card background depends on the style; the card is made visible first in either case.
        if (ThemeUtils.isNewStyle(appContext)) {
            contentLayout.setBackgroundResource(R.drawable.flyme_v5_whole_list_bg_box_card_style_bg);
        } else {
            contentLayout.setBackgroundResource(R.drawable.whole_list_bg_box_card_style_bg);
        }

        ThemeUtils.setVisibility(recordButton, View.VISIBLE);
        recordButton.setContentDescription(getResources().getString(R.string.start_recording));

        recordButton.setOnClickListener(view -> onRecordClick(view));
    }

    private void initSortMenuTitles() {
        // Resolved from appContext resources on first use and then kept in the field.
        if (sortItemTitles == null) {
            sortItemTitles = new String[]{appContext.getResources().getString(R.string.sort_by_recent),
                    appContext.getResources().getString(R.string.sort_by_duration),
                    appContext.getResources().getString(R.string.sort_by_title)};
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Runs after the base class's data setup; observeViewModels needs homePageViewModel from
        // initViewModels.
        observeViewModels();
    }

    /**
     * Confirm action of the dialog shown when the agent is off: enables it and dismisses the
     * dialog. The refused naming request is not resumed, because saveRecord has already cleared
     * the waiting queue.
     */
    private static void onConfirmAgentClose(DialogInterface dialogInterface, int which) {
        ThemeUtils.enableAgent();
        DialogUtils.dismissDialogWithFlag(dialogInterface);
    }

    private void observeViewModels() {
        // Activity-scoped like the home and detail view models; onDestroy tests it for null
        // because it is only assigned here.
        fileWaveViewModel =
                new ViewModelProvider(requireActivity())
                        .get(FileWaveViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity())
                .get(MultiWindowViewModel.class);

        // A wave reload only unregisters the current decode listener; the file id it carries is
        // not used.
        homePageViewModel.getWaveReload().observe(getViewLifecycleOwner(), this::reloadWave);
        // Each bus observer is tied to the view lifecycle owner and wrapped in BusObserverWrapper.
        LiveDataBus.getInstance().getNoStickyLiveData("new_record_msg",
                        Bundle.class)
                .observe(getViewLifecycleOwner(),
                        new BusObserverWrapper<>(
                                bundle -> switchToFirstPage(bundle)));
        LiveDataBus.getInstance().getNoStickyLiveData("audio_list_open_jump_mute",
                        Bundle.class)
                .observe(getViewLifecycleOwner(),
                        new BusObserverWrapper<>(
                                bundle -> onOpenJumpMute(bundle)));
        LiveDataBus.getInstance().getNoStickyLiveData("home_page_result_edit",
                        Boolean.class)
                .observe(getViewLifecycleOwner(),
                        new BusObserverWrapper<>(
                                edit -> onResultEdit(edit)));

        multiWindowViewModel.getWindowWidthDpLiveData().observe(getViewLifecycleOwner(), this::updateLayoutForWidth);

        Logger.d(logTag, "SmartManager addNordaNorListener:");
        // The naming listener stays registered until onDestroy, past the view's lifetime, unlike
        // the LiveData observers around it.
        NordaNorManager.getInstance().addListener(nordaNorListener);
        // New recordings sent to naming enter the queue through onNewRecordToNordaNor as type-1
        // jobs.
        LiveDataBus.getInstance().getNoStickyLiveData("new_record_to_smart_naming",
                        Bundle.class)
                .observe(getViewLifecycleOwner(),
                        new BusObserverWrapper<>(
                                bundle -> onNewRecordToNordaNor(bundle)));
    }

    /** A long-pressed row puts the list in edit mode (page state 102). */
    private void onResultEdit(Boolean edit) {
        // A false value leaves the page state unchanged; the edit layout is posted so it runs
        // after the current message, as in the 102 branch of changeLayoutByPageState.
        if (edit) {
            rootView.post(this::doForRightButtonEdit);
            homePageViewModel.setPageState(102);
        }
    }

    private void switchToFirstPage(Bundle bundle) {
        // The bundle is ignored; the list pager, if it exists yet, returns to its first page.
        if (listPager != null) {
            listPager.setCurrentItem(0);
        }
    }

    private void onOpenJumpMute(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String filePath = bundle.getString("FileIdToPath");
        long fileDuration = bundle.getLong("FileDuration");
        boolean openJumpMute = bundle.getBoolean("open_jump_mute");
        // Only a true open_jump_mute starts decoding; Bundle.getBoolean gives false for an absent
        // key, so such an event does nothing.
        if (openJumpMute) {
            if (playbackManager != null) {
                // Playback position lookups are routed through waveProvider while this file's wave
                // data is in use.
                playbackManager.setPathResolver((position, path) -> waveProvider.getPosition(position, homePageViewModel.getSelectedFileId(), path));
            }
            // The listener for the previous path is removed before the new read, and
            // currentWavePath is updated last, so the path kept for later removals matches the
            // latest read.
            fileWaveViewModel
                    .removeDecodeListener(currentWavePath, this);
            int mFileId = homePageViewModel.getSelectedFileId();
            // Cache settings for the selected file: cache type 2, the bundle's path and duration,
            // and the screen width in pixels as the wave width.
            waveCacheConfig =
                    WaveCacheConfig.Builder
                            .getBuilder()
                            .setCacheType(2)
                            .setFileId(mFileId)
                            .setFilePath(filePath)
                            .setDuration(fileDuration)
                            .setWaveWidth(getResources().getDisplayMetrics().widthPixels)
                            .build();
            fileWaveViewModel.
                    readFileWave(context, waveCacheConfig,
                            this);
            currentWavePath = filePath;
        }
    }

    private void onNewRecordToNordaNor(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int fileId = bundle.getInt("file_id");
        boolean auto = bundle.getBoolean("auto");
        String filePath = bundle.getString("path");
        Logger.d(logTag, "receive new record to smart naming, fileId=" + fileId + " auto=" + auto + " filePath=" + filePath);
        // An empty name and type 1 make this a new naming request; saveRecord decides whether it
        // starts now, waits in the queue or is refused.
        saveRecord(fileId, filePath, "", 1, auto);
    }

    private void updateLayoutForWidth(Integer width) {
        // Width is in dp from MultiWindowViewModel; zero or negative values are skipped. Tabs hide
        // below 260. The card gets the big height only at density level 2 or lower with width 390
        // or more, e.g. 400 at level 2 gives big, 400 at level 3 gives small.
        if (width <= 0) return;

        if (width < 260) {
            setTabVisibility(View.GONE);
        } else {
            setTabVisibility(View.VISIBLE);
        }

        int res = R.dimen.small_horizontal_screen;
        int density = ThemeUtils.getDensityLevel();

        if (density <= 2 && width >= 390) {
            res = R.dimen.big_horizontal_screen;
        }
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(res);

        // The record button takes record_size_one for both sides whatever the width.
        int dex = R.dimen.record_size_one;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordButton.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(dex);
        layoutParams.width = getResources().getDimensionPixelSize(dex);
        recordButton.setLayoutParams(layoutParams);

        // With the header collapsed, the card is shifted down by the tab container's measured
        // height, which is 0 if the container has not been measured yet.
        if (contentLayout != null && homePageViewModel.isHeaderCollapsed()) {
            float delta = tabLayoutContainer.getMeasuredHeight();
            contentLayout.setTranslationY(delta);
        }
    }

    /**
     * Registers the receiver as exported for the MARKRECEIVER action through ReceiverRegisterUtil;
     * the same instance is reused on each call and released in onDestroy.
     */
    public void registerMarkReceiver() {
        if (getActivity() == null) {
            return;
        }
        if (markReceiver == null) {
            markReceiver = new ReclistPageAddMarkReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.activity.ReclistActivity.MARKRECEIVER");
        ReceiverRegisterUtil.registerExportedReceiver(getActivity(), markReceiver, intentFilter);
    }


    /**
     * Adds a mark to the file being played when the broadcast carries addMark 102; any other
     * value, including the -1 used when the extra is absent, is ignored.
     */
    public class ReclistPageAddMarkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int addMark = intent.getIntExtra("addMark",
                    -1);
            if (addMark == 102) {  //  通知栏添加标记
                Logger.e(logTag, "add mark from notification page");
                // The mark is saved at the playback service's current position; MarkRepository is
                // told only when the database insert reports success.
                if (RecordDbUtils.addMarksToDB(homePageViewModel.getSelectedFileId(),
                        playbackManager.getFilePath(), playbackManager.getCurrentPosition())) {
                    MarkRepository.getInstance()
                            .addMark(homePageViewModel.getSelectedFileId(),
                                    "ReclistPageAddMarkReceiver");
                }
            }
        }
    }

    private void onRecordClick(View view) {
        // Checks run in order and any failure ends the click: a quick repeat, three or more
        // waiting naming jobs, under 500 ms since returning home, the fold animation, a mic policy
        // restriction, an ongoing call.
        if (isQuickClick()) {
            return;
        }

        int smartNameWaitingSize = NordaNorManager.getInstance().getWaitingQueue().size();
        if (smartNameWaitingSize >= 3) {
            Logger.d(logTag, "start record return, because of the size of smart naming queue is:" + smartNameWaitingSize);
            Toast.makeText(context, R.string.smart_naming_max_summary, Toast.LENGTH_SHORT).show();
            return;
        }
        // In full mode the detail page's setting and export popups are told to close even when a
        // later check stops the recording.
        if (FoldFragmentUtil.getInstance(AppFeature.getAppContext()).isFullMode()) {
            LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
            LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
        }
        // E.g. returning home at 10,000 ms and clicking at 10,300 ms gives 300 < 500, so the click
        // is dropped.
        if (SystemClock.elapsedRealtime() - homePageViewModel.getBackHomeTime() < 500L) {
            Logger.d(logTag, "BackHomeAnimTime return ");
            return;
        }

        if (FoldFragmentUtil.getInstance(AppFeature.getAppContext()).isFullModeAnimating()) {
            Logger.d(logTag, "Full Mode Anim return  ");
            return;
        }
        if (DevicePolicyVoipUtil.getInstance().checkMicRecordRestricted()) {
            return;
        }

        // Only on devices with call support: an off-hook call blocks recording with a toast.
        if (AppFeature.isSupportCall) {
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                Logger.d(logTag, "<onClick>, mRecordBtnListener mTelephonyManager.getCallState() = " + telephonyManager.getCallState());
                ToastUtil.show(getResources().getString(R.string.revoke_toast_interrupt));
                return;
            }
        }
        startRecording();
        Logger.d(logTag, "startRecordPage ");
    }

    private void startRecording() {
        // State 3 from RecorderStateHolder shows the in-recording toast and stops; the
        // naming-queue cap of three is then checked again here.
        if (RecorderStateHolder.getInstance().getState() == 3) {
            ToastUtil.show(getString(R.string.in_recording));
            return;
        }
        int smartNameWaitingSize = NordaNorManager.getInstance().getWaitingQueue().size();
        if (smartNameWaitingSize >= 3) {
            Logger.d(logTag, "smart naming max size, so can't record");
            ToastUtil.showToast(AppFeature.getAppContext(), getResources().getString(R.string.smart_naming_max_summary), Toast.LENGTH_SHORT);
            return;
        }

        // 1 allows recording, 2 shows the no-available toast, and any other value the
        // permission-exception toast; with no recording binder the value is 1 and recording goes
        // ahead.
        int mEnterChecknum = getRecordAvailability();
        if (2 == mEnterChecknum) {
            ToastUtil.show(getString(R.string.no_available));
            return;
        } else if (1 != mEnterChecknum) {
            ToastUtil.show(getString(R.string.authority_exception));
            return;
        }

        // The status is only logged.
        int recordState = getRecordStatus();
        Logger.d(logTag, "mPlayEnter onClick recordState: " + recordState);
        ActionReporter.reportEvent("A107|10013", null);
        // The long-press dialog, playback parameters and list refresh are cleared before the
        // recorder page opens with startMode startFromSelf.
        dismissItemLongDialog();
        resetParameters();
        stopListRefreshing();
        Bundle extras = new Bundle();
        extras.putString("startMode", "startFromSelf");
        FragmentJumpHelper.getInstance(appContext)
                .startActivityOrFragment(getActivity(), extras,
                        "SoundRecorderFragment");
        // A failing report is logged and does not undo the jump that has already been made.
        try {
            ActionReporter.reportSingleEvent("A107|6|1|10",
                    null);
        } catch (Exception e) {
            Logger.e(logTag, "vcode error");
        }
    }


    /**
     * Returns 1, the allowed value, when RecordService has no RecordServiceBinder, so a service
     * that is not bound does not block the attempt here.
     */
    private int getRecordAvailability() {
        Binder binder =
                ServiceController.getInstance().getBinder(RecordService.class);
        if (binder instanceof RecordServiceBinder) {
            return ((RecordServiceBinder) binder).checkRecordAvailable();
        }
        return 1;
    }

    /**
     * 0 when no RecordServiceBinder is available.
     */
    private int getRecordStatus() {
        Binder binder =
                ServiceController.getInstance().getBinder(RecordService.class);
        if (binder instanceof RecordServiceBinder) {
            return ((RecordServiceBinder) binder).getRecordStatus();
        }
        return 0;
    }

    private void onPageStateChanged(Integer pageState) {
        Logger.d(logTag, "<HomePageViewModel>  changePageState：" + pageState);
        changeLayoutByPageState(pageState);
    }

    private void onLoginConfirm(DialogInterface dialog, int which) {
        // An expired account goes through verifyAccount with mode 1; otherwise a new login is
        // started.
        if (AccountManager2.getInstance().isExpired()) {
            AccountManager2.getInstance().verifyAccount(
                    1,
                    getActivity());
        } else {
            AccountManager2.getInstance().login(getActivity());
        }
    }

    private void onMoreMenuItemClick(int which) {
        switch (which) {
            case 6:
                Logger.d(logTag, "<mMoreListener>, MENU_SORT");
                // Sorting is refused while the manager reports a current naming file, that is an
                // id other than -1.
                if (NordaNorManager.getInstance().getCurrentFileId() != -1) {
                    ToastUtil.show(getString(R.string.smart_naming_running_sort_disable));
                    return;
                }
                showSortDialog();
                ActionReporter.reportClick("A107|10|2|10",
                        "2");
                break;
            case 7:
                Logger.d(logTag, "<mMoreListener>, MENU_TRASH");
                dismissItemLongDialog();
                Intent trashIntent = new Intent(getActivity(), TrashActivity.class);
                // The trash page opens with page state 201; restoreState turns a playback page
                // state of 201 back into 101.
                trashIntent.putExtra("pageState", 201);
                startActivity(trashIntent);
                ActionReporter.reportClick("A107|10|2|10",
                        "3");
                break;
            case 5:
                Logger.d(logTag, "<mMoreListener>, MENU_SETTING");
                if (null != toolbar) {
                    toolbar.dttachMenuBadgeDrawable(65521);
                }
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                ActionReporter.reportClick("A107|10|2|10",
                        "4");
                break;
            default:
                break;
        }
    }

    private void changeLayoutByPageState(int pageState) {
        Logger.d(logTag,
                "<changeLayoutByPageState>, pageState:" + pageState);
        // 102 sets up the edit layout; 103 brings up the search view with focus type 1 and any
        // saved search text; other states change nothing here.
        switch (pageState) {
            case 102:
                rootView.post(this::doForRightButtonEdit);
                tabLayoutContainer.post(this::updatePaddingTop);
                break;
            case 103:
                FoldFragmentUtil.getInstance(appContext)
                        .updateFocusType(1);
                initSearchView();
                showSearchView();
                // Search rows take their long press in BaseSearchResultFragment.

                if (!TextUtils.isEmpty(homePageViewModel.getSearchText())) {
                    // A saved query is applied to the results and also written back into the edit
                    // box, so the search resumes where it was.
                    applySearchText(homePageViewModel.getSearchText());
                    searchView.getSearchEdit().setText(homePageViewModel.getSearchText());
                }
                ActionReporter.reportEvent("A107|10014", null);
                break;
            default:
                break;
        }
    }

    private void onPopupItemClick(AdapterView<?> parent, View v, int position, long id) {
        com.torviria.widget.popup.PopupMenuItem popupItem = com.torviria.core.utils.VCollectionUtils.getItem(popupItems, position);
        if (popupItem != null) {
            // Popup items carry their menu id as an Integer value, and only 5, 6 and 7 do anything
            // in onMoreMenuItemClick; the popup is dismissed even when no item is found at
            // position.
            int itemId = (Integer) popupItem.getValue();
            onMoreMenuItemClick(itemId);
        }
        popupWindow.dismiss();
        Logger.d(logTag, " mPopupWindow-onItemClick: item = " + com.torviria.core.utils.VCollectionUtils.getItem(popupItems, position));
    }

    private void showSortDialog() {
        if (getActivity() == null) {
            return;
        }
        dismissItemLongDialog();
        resetParameters();
        // Playback parameters are reset, playback gets state 6 and list refresh stops before the
        // dialog opens.
        setPlaybackState(6);
        stopListRefreshing();
        SharedPreferences mSharedPreferences =
                getActivity().getSharedPreferences("SortingData",
                        Context.MODE_PRIVATE);
        int sortType = mSharedPreferences.getInt("item",
                0);
        int currentSelectedItem = 0;
        // Stored value and dialog row differ: 0 and 2 swap, 1 stays. E.g. a stored 0 preselects
        // row 2 (title) and a stored 2 preselects row 0 (recent).
        if (sortType == 0) {
            currentSelectedItem = 2;
        } else if (sortType == 2) {
            currentSelectedItem = 0;
        } else {
            currentSelectedItem = sortType;
        }

        DialogUtils.getInstance().showSingleChoiceDialog(getActivity(),
                sortItemTitles, currentSelectedItem,
                (dialog, which) -> onSortItemSelected(dialog, which));
    }

    // 结束当前列表的刷新状态
    private void stopListRefreshing() {
        // Only the current page's fragment is stopped; both its load-more layout and its
        // pull-refresh layout are closed.
        BaseListFragment fragment = listFragments.get(homePageViewModel.getCurrentPagePosition());
        if (fragment != null) {
            fragment.loadMoreRefreshLayout.stopRefreshNow();
            VSmartRefreshLayout refreshLayout = fragment.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.closeHeaderOrFooter();
            }
        }
    }

    private void onSortItemSelected(DialogInterface dialog, int which) {
        // Reverses showSortDialog's mapping: row 0 (recent) stores 2, row 2 (title) stores 0, row
        // 1 (duration) stores 1.
        if (which == 0) {
            which = 2;
        } else if (which == 2) {
            which = 0;
        }

        SharedPreferences.Editor editor =
                getActivity().getSharedPreferences("SortingData",
                        Context.MODE_PRIVATE).edit();
        editor.putInt("item", which);
        // apply writes asynchronously; the static sortType is set right after so loadListData uses
        // the new order at once.
        editor.apply();

        ThemeUtils.sortType = which;

        loadListData(ThemeUtils.sortType);
        // The dialog closes 200 ms later, and only while the activity is alive; otherwise it is
        // not dismissed here.
        if (isActivityAlive()) {
            getActivity().getWindow().getDecorView().postDelayed(() -> dismissDialog(dialog),
                    200);
        }
    }

    private static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is not attached skips the fold-layout restore.
        if (isAdded() != true) {
            return;
        }

        // In full mode, focus type 2 is restored only when the home view model asks for it.
        if (FoldFragmentUtil.getInstance(context).isFullMode() && homePageViewModel.shouldRestoreLayout()) {
            FoldFragmentUtil.getInstance(context).updateFocusType(2);
        }
    }

    @Override
    public void onSpecialInit(Bundle bundle) {
        // New arguments go through restoreState; parseIntentState runs only for a positive file
        // id.
        super.onSpecialInit(bundle);
        restoreState(bundle);
        if (parsedFileId > 0) {
            parseIntentState();
        }
    }

    /**
     * Turns a bundle into the file id, page state and start page to show. Values absent from the
     * bundle fall back to what the playback service reports, then to page state 101.
     */
    private void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        parsedFileId = savedState.getInt("RecListViewFileId", 0);
        pendingFileType = savedState.getInt("pageState", 0);
        startPage = savedState.getInt("page_viewpager_index", 0);
        String currentPageOrigin = savedState.getString("origin",
                null);
        this.currentFilePath = null;
        PlaybackServiceBinder playbackServiceBinder = getPlaybackManager();
        // No id in the bundle: take the playing file when playback state is 3 or 4 and its id is
        // positive, along with its path.
        if (parsedFileId == 0) {
            if (null != playbackServiceBinder) {
                if (playbackServiceBinder.getPlayState() == 3 || playbackServiceBinder.getPlayState() == 4) {
                    if (playbackServiceBinder.getFileId() > 0) {
                        parsedFileId = playbackServiceBinder.getFileId();
                        this.currentFilePath = playbackServiceBinder.getFilePath();
                        Logger.d(logTag, "playbackServiceBinder parserFileId:" + parsedFileId + "  filePath:" + this.currentFilePath);
                    }
                }
            }
        }

        // No page state in the bundle: use the playback service's, with 201 and 203 turned into
        // 101.
        if (pendingFileType == 0) {
            if (null != playbackServiceBinder) {
                pendingFileType = playbackServiceBinder.getPageState();
                if (pendingFileType == 201 || pendingFileType == 203) {
                    pendingFileType = 101;
                }
            }
        }

        // With no record button yet, or one that is fully transparent, record_end_notify is sent
        // with true.
        if (null == recordButton || 0.0f == recordButton.getAlpha()) {
            LiveDataBus.getInstance().getNoStickyLiveData("record_end_notify", Boolean.class).setValue(true);
        }
        Logger.d(logTag, "parserFileId:" + parsedFileId);
        // Without a file id nothing more is restored, including needLocateRecord and the fallback
        // page state 101.
        if (parsedFileId == 0) {
            return;
        }
        if (null != homePageViewModel) {
            if (pendingFileType == 0) {
                pendingFileType = homePageViewModel.getPageStateLive().getValue();
            }
            parseIntentFileId();

            if (null == this.currentFilePath && parsedFileId > 0) {
                this.currentFilePath = RecFileInfoUtils.getInstance(AppFeature.getAppContext()).getFilePath(parsedFileId);
            }

            // A known path that does not contain AppFeature.appDisplayName forces
            // file_origin_single whatever the bundle says; otherwise the bundle's origin decides,
            // and anything but single becomes default.
            String _currentPageOrigin = (null != this.currentFilePath && !this.currentFilePath.contains(
                    AppFeature.appDisplayName)) ?
                    "file_origin_single" : currentPageOrigin;
            if ("file_origin_single".equals(
                    _currentPageOrigin)) {
                homePageViewModel.setFileOrigin("file_origin_single");
            } else {
                homePageViewModel.setFileOrigin("file_origin_default");
            }
        }

        // A page state still at 0 falls back to 101.
        if (pendingFileType == 0) {
            pendingFileType = 101;
        }

        needLocateRecord = savedState.getBoolean("needLocateRecord", false);
        // The path is looked up by id only if nothing set it earlier.
        currentFilePath = currentFilePath == null ? RecFileInfoUtils.getInstance(AppFeature.getAppContext()).getFilePath(parsedFileId) : this.currentFilePath;
        Logger.d(logTag, "mCurrentPagerFilePath:" + currentFilePath);
    }

    @Override
    public void onDestroy() {
        // Unregistered only while the activity is reachable; without it the reference is kept.
        if (null != markReceiver) {
            if (getActivity() != null) {
                ReceiverRegisterUtil.unregisterReceiver(getActivity(), markReceiver);
                markReceiver = null;
            }
        }
        if (null != fileWaveViewModel) {
            fileWaveViewModel.removeDecodeListener(currentWavePath,
                    this);
        }
        // The listener is an inner class holding this fragment, so it must leave the shared
        // manager before the fragment is destroyed.
        NordaNorManager.getInstance()
                .removeListener(nordaNorListener);
        super.onDestroy();
    }

    private void onOfflineConvertConfirm(DialogInterface dialog, int which) {
        // Accepting turns on offline transcription and its guide flags, stops further offers from
        // this fragment and starts offline transcription for the current file.
        offlineConvertDialog.dismissIfShowing();
        offlineTipEnabled = false;
        SoundRecordUtils.setSwitch("offline_convert_switch_state_key", true);
        SoundRecordUtils.setSwitch("offline_convert_open_steer_key", true);
        SoundRecordUtils.setOffLineConvertSettingGuide(true);
        // Null on refresh_red_circle; only the event is used.
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_red_circle", Boolean.class).setValue(null);
        startOfflineConvert();

        ActionReporter.reportClick("A107|20|1|10", "1");
    }

    private void onOfflineConvertCancel(DialogInterface dialog, int which) {
        offlineConvertDialog.dismissIfShowing();
        // Declining also sets the steer switch, which startConvert's offer condition needs to be
        // off, so the offer is not made again.
        offlineTipEnabled = false;
        SoundRecordUtils.setSwitch("offline_convert_open_steer_key", true);

        ActionReporter.reportClick("A107|20|1|10", "2");
    }

    /**
     * Per instance: once either dialog button is pressed, this fragment does not offer offline
     * transcription again.
     */
    private boolean offlineTipEnabled = true;

    /**
     * Chooses offline or online transcription for smartNameFilePath; without a bound
     * ConvertService or a path nothing happens.
     */
    public void startConvert() {
        Logger.d(logTag, "start convert mSmartNameFilePath:" + smartNameFilePath);
        if (null == convertService || TextUtils.isEmpty(smartNameFilePath)) {
            Logger.d(logTag, "startConvert binder is null or path is empty");
            return;
        }

        if (ThemeUtils.isOfflineMode()) {
            // Offline mode with model status 0 and the offline-used switch on shows a failure
            // toast; otherwise startOfflineConvert runs and checks status 0 once more.
            if (OfflineModelManager.getInstance().getModelStatus() == 0 && SoundRecordUtils.isSwitchOn("offline_convert_is_used_key")) {
                Toast.makeText(getContext(), getString(R.string.convert_failure),
                        Toast.LENGTH_SHORT).show();
            } else {
                ActionReporter.reportEventWithMode("A107|4|7|10", "11", detailPageViewModel.getConvertMode() == 1 ? "2" : "1");
                startOfflineConvert();
            }
        } else {
            Logger.d(logTag, "ready to online");
            // The offer needs offline support, the offline switch off, a model status above 0, the
            // per-instance flag still set and the guide not yet shown. Even then the dialog only
            // appears without network; with network the online checks run.
            boolean isShow = ThemeUtils.supportsOfflineConvert() && !SoundRecordUtils.isSwitchOn("offline_convert_switch_state_key")
                    && OfflineModelManager.getInstance().getModelStatus() > 0 && offlineTipEnabled
                    && !SoundRecordUtils.isSwitchOn("offline_convert_open_steer_key");
            if (isShow) {
                // A dialog already on screen makes a repeated request return without starting
                // anything.
                if (null != offlineConvertDialog && offlineConvertDialog.isShowing()) {
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    checkBeforeStartConvertJob();
                } else {
                    offlineConvertDialog = (VCustomDialog) OfflineDialogHelper.getInstance().buildConvertDialog(getActivity(),
                            (dialog, which) -> onOfflineConvertConfirm(dialog, which), (dialog, which) -> onOfflineConvertCancel(dialog, which));
                }
            } else {
                checkBeforeStartConvertJob();
            }
        }
    }

    /**
     * A transcript for a file that has left the queue is dropped; otherwise naming starts with
     * that text.
     */
    private void onRecognizeFinished(String result) {
        if (!NordaNorManager.getInstance().isCurrentOrWaiting(smartNameFileId)) {
            Logger.e(logTag, "queue not contains, onRecognizeFinished return :" + smartNameFileId);
            return;
        }
        startNordaNor(result);
    }

    /**
     * Entry point of the naming queue. Type 1 adds fileId as a new job; any other type ignores the
     * arguments and starts the head of the waiting queue. Account and agent checks apply only when
     * the smart service is online, and each failing check clears the whole waiting queue.
     */
    @Override
    public void saveRecord(int fileId, final String filePath,
                                             final String fileName, final int type,
                                             final boolean auto) {
        Logger.d(logTag, "executeWaitingSmartNameQueue fileId=" + fileId + "  jobType=" + type);

        if (SoundRecordSPUtils.isSmartServiceOnline(AppFeature.getInstance())) {
            if (!AccountManager2.getInstance().isLoggedIn()) {
                showLoginDialog();
                clearWaitingQueue("not login");
                return;
            }
            if (AccountManager2.getInstance().isExpired()) {
                showLoginDialog();
                clearWaitingQueue("expired");
                return;
            }
            // Agent off: the confirmation dialog can turn it on, but the waiting queue is cleared
            // either way.
            if (!ThemeUtils.isAgentEnabled()) {
                DialogUtils.getInstance().showCloseConfirmDialog(
                        getActivity(),
                        ClickListenerWrapper.wrap((dia,
                                which) -> onConfirmAgentClose(dia, which)));
                clearWaitingQueue("agent closed");
                return;
            }
        }

        final CopyOnWriteArrayList<Pair<Integer, Boolean>> waitingList =
                NordaNorManager.getInstance().getWaitingQueue();
        final String logTag = RecListMainFragment.logTag;
        for (Pair<Integer, Boolean> pair : waitingList) {
            Logger.d(logTag, "waiting queue file id:" + pair.first + " auto:" + pair.second);
        }

        Logger.d(logTag, "executeWaitingSmartNameQueue size :"
                + waitingList.size()
                + " fileId=" + fileId + " filePath=" + filePath + " name=" + fileName
                + " jobType=" + type);
        for (Pair<Integer, Boolean> pair : waitingList) {
            Logger.d(logTag, "before exe pair=" + pair);
        }
        // Type 1 with queue size 0 starts at once, with 1 or 2 it waits in the queue and its row
        // is marked, with 3 or more it is refused with a toast; e.g. with two waiting a new file
        // becomes the third, and the next one is refused.
        if (type == 1) {
            // -1 is the id continuation calls pass, so a type-1 call carrying it is ignored.
            if (fileId == -1) {
                Logger.d(logTag, "jobType is START, but file id is default value, " +
                        "so return");
                return;
            }
            if (waitingList.size() >= 3) {
                Logger.d(logTag, "smart naming max size, can't do more");
                Toast.makeText(getActivity(), getString(R.string.smart_naming_max_summary),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (waitingList.size() >= 1) {
                Logger.d(logTag, "add to queue, size : " + waitingList.size());
                NordaNorManager.getInstance().addToQueue(fileId, auto);
                updateSmartNameItem(fileId, false);
            } else {
                Logger.d(logTag, "queue is empty");
                fileToNordaNor(fileId, filePath, fileName, auto);
            }
        } else {
            if (waitingList.size() > 0) {
                // The head of the queue is taken but not removed here; removal happens in
                // removeNordaNor once that file finishes or fails.
                Pair<Integer, Boolean> pair = waitingList.get(0);
                fileId = pair.first;
                // The head's path and title come from the all-records list, with removeSuffix
                // applied to the display name; if the file is not listed, nothing starts and the
                // head stays in the queue.
                MediaBaseBean audioBean = allListFragment.getAudioBeanById(fileId);
                if (audioBean != null) {
                    Logger.d(logTag, "executeWaitingSmartNameQueue audioBean=" + audioBean);
                    String rawTitle = audioBean.getDiaplayName();
                    String title = SoundRecordUtils.removeSuffix(rawTitle, ".");
                    fileToNordaNor(fileId, audioBean.getPath(), title, pair.second);
                } else {
                    Logger.d(logTag, "executeWaitingSmartNameQueue not found bean, file id=" + fileId);
                }
            } else {
                Logger.d(logTag, "WaitingSmartNameQueue is empty");
            }
        }
    }

    /**
     * Dismisses the offline offer if it is showing; model status 0 (logged as not found) gives a
     * failure toast instead of a job.
     */
    private void startOfflineConvert() {
        Logger.d(logTag, "<startOfflineConvert>");
        if (null != offlineConvertDialog && offlineConvertDialog.isShowing()) {
            offlineConvertDialog.dismissIfShowing();
        }
        int modelStatus = OfflineModelManager.getInstance().getModelStatus();
        boolean modelNotFound = modelStatus == 0;
        Logger.d(logTag, "<startOfflineConvert> modelStatus=" + modelStatus + "  notFound:" + modelNotFound);
        if (modelNotFound) {
            Toast.makeText(getActivity(), getString(R.string.convert_failure),
                    Toast.LENGTH_SHORT).show();
        } else {
            startConvertJob();
        }
    }


    /**
     * All three gates must pass to start now: network agreement, network presence and no prompt
     * shown. The first and third also receive startConvertJob as a callback. Evaluation stops at
     * the first failing gate, so later ones are not consulted.
     */
    private void checkBeforeStartConvertJob() {
        final String logTag = RecListMainFragment.logTag;
        Logger.d(logTag, "checkBeforeStartConvertJob");
        if (SoundRecordUtils.checkNetworkAgree(getActivity(), () -> startConvertJob()) &&
                SoundRecordUtils.checkNetworkOrPrompt(getActivity()) && !ConvertPromptUtils.showPromptIfNeeded(getActivity(), () -> startConvertJob())) {
            startConvertJob();
        } else {
            Logger.d(logTag, "checkBeforeStartConvertJob, condition is not suitable");
        }
    }

    /**
     * Queues the current file with its auto flag, records offline (1) or online (0) mode in
     * detailPageViewModel, then asks the service to transcribe. It relies on convertService being
     * bound, which startConvert checks before any path reaches here.
     */
    private void startConvertJob() {
        Logger.d(logTag, "startConvertJob");
        NordaNorManager.getInstance().addToQueue(smartNameFileId, smartNameAuto);

        detailPageViewModel.setConvertMode(ThemeUtils.isOfflineMode()
                ? 1 : 0);
        convertService.convert(smartNameFilePath, smartNameFileName,
                smartNameFileId, false);
    }

    private void startNordaNor(String text) {
        Logger.d(logTag, "startNordaNor  mSmartNameFileId="
                + smartNameFileId + " mSmartNameFileName="
                + smartNameFileName + " mSmartNameFilePath="
                + smartNameFilePath);
        // Null text means the file already had stored text: its kind-0 convert texts are joined in
        // order with no separator.
        if (text == null) {
            List<ConvertTextBean> convertTextBeanList =
                    SoundSpeechSqliteHelper.getInstance().getConvertTexts(smartNameFileId, 0);
            StringBuilder builder = new StringBuilder();
            for (ConvertTextBean convertTextBean : convertTextBeanList) {
                Logger.d(logTag, "convertTextBean = "
                        + convertTextBean.getTextContent());
                builder.append(convertTextBean.getTextContent());
            }
            text = builder.toString();
        }
        RecordSmartManager.getInstance().startNordaNor(context, smartNameFileId, smartNameFilePath,
                text, smartNameAuto, nordaNorListener);
        // State 4 marks naming as started; sending it may bind the service first, and
        // onBinderConnected then delivers it.
        smartNameState = 4;
        sendConvertState(smartNameState);
    }

    // 服务未绑定时先绑定，否则把状态发给转写服务
    private void sendConvertState(int state) {
        if (convertService == null) {
            initConvertService();
        } else {
            convertService.setActive(false);
            convertService.setConvertState(state);
        }
    }

    private void processConvert() {
        Logger.d(logTag, "processConvert");
        // An absent file ends with a toast and no change to the queue.
        if (!FileUtils2.fileExists(smartNameFilePath)) {
            ToastUtil.showToast(AppFeature.getAppContext(), getResources().getString(R.string.file_not_exist_bbk),
                    Toast.LENGTH_SHORT);
            return;
        }
        AudioBean audioBean =
                allListFragment.getAudioBeanById(smartNameFileId);
        // Duration stays -1 when the file is not in the all-records list, and that value goes into
        // the four-unit check as is.
        long duration = -1;
        if (audioBean != null) {
            duration = audioBean.getDuration();
            Logger.d(logTag, "bean duration=" + duration);
        }
        final boolean isAiShortDurationEnabled = DurationUtils.isTooShort(duration, 4L);
        // Too short gives a no-speech message and the file is not transcribed.
        if (isAiShortDurationEnabled) {
            DialogUtils.getInstance().showSimpleMessage(
                    getActivity(),
                    getString(R.string.convert_failure),
                    getString(R.string.convert_nospeech2), null);
        } else {
            handleConvert();
        }
    }

    private void handleConvert() {
        if (getActivity() == null) {
            Logger.d(logTag, "handleConvert activity is null");
            return;
        }
        Logger.d(logTag, "handleConvert");
        if (convertService != null && convertService.isConverting()) {
            // 如果有任务在执行
            // 显示toast
            Toast.makeText(AppFeature.getAppContext(),
                    getString(R.string.hot_words_training),
                    Toast.LENGTH_SHORT).show();
        } else {
            // 开始任务
            Logger.d(logTag, "handleConvert start");
            startConvert();
        }
    }

    /**
     * The state is set to -1 before binding so onBinderConnected starts processConvert instead of
     * only delivering a naming state.
     */
    private void startConvertOrBind() {
        if (convertService == null) {
            smartNameState = -1;
            initConvertService();
        } else {
            processConvert();
        }
    }

    private void initConvertService() {
        Logger.d(logTag, "<initConvertService>");
        // Binds with the application context and convertServiceConnection; the binder arrives in
        // onBinderConnected.
        ServiceController.getInstance().bindService(AppFeature.getAppContext(), convertServiceConnection);
    }

    public void showLoginDialog() {
        Logger.d(logTag, "showLoginDialog");
        // Expired accounts get style 2 and the expired text, others style 1 and the logged-out
        // text; the confirm button goes to onLoginConfirm.
        DialogUtils.getInstance().showSimpleDialog(getActivity(),
                AccountManager2.getInstance().isExpired() ? 2
                        : 1, getResources().getString(
                        AccountManager2.getInstance().isExpired() ? R.string.converted_login_expired : R.string.logged_out),
                ClickListenerWrapper.wrap((dialog, which) ->
                        onLoginConfirm(dialog, which)));
    }

    /**
     * finished true clears the row's naming indicator and false shows it; each list fragment
     * receives the update.
     */
    public void updateSmartNameItem(int fileId, boolean finished) {
        Logger.d(logTag, "updateSmartNameItem fileId=" + fileId + "  clearAnim=" + finished);
        for (BaseListFragment fragment : listFragments) {
            fragment.updateSmartNameItem(fileId, finished);
        }
    }

    /**
     * Removes smartNameFileId from the manager and from every list page, then sets it to -1, so
     * callbacks that compare file ids ignore events until a new file is set.
     */
    public void removeNordaNor() {
        Logger.d(logTag, "removeCurrentNordaNorFromQueue mSmartNameFileId = " + smartNameFileId);
        NordaNorManager.getInstance().removeCurrentNordaNorFromQueue(smartNameFileId);
        for (BaseListFragment fragment : listFragments) {
            fragment.removeCurrentNordaNorFromQueue(smartNameFileId);
        }
        smartNameFileId = -1;
    }


    /**
     * Clears each waiting row on every list page, then empties the manager's queue with errmsg as
     * the reason; the log inside runs once per file and page.
     */
    public void clearWaitingQueue(String errmsg) {
        final CopyOnWriteArrayList<Pair<Integer, Boolean>> waitingList = NordaNorManager
                .getInstance().getWaitingQueue();
        Logger.d(logTag, "clearWaitingQueue reason:" + errmsg + " size=" + waitingList.size());
        for (Pair<Integer, Boolean> pair : waitingList) {
            for (BaseListFragment fragment : listFragments) {
                Logger.d(logTag, "clearWaitingQueue file id=" + pair.first);
                fragment.updateSmartNameItem(pair.first, true);
            }
        }

        // clear all
        NordaNorManager.getInstance().clearWaitingQueue(errmsg);
    }

    /**
     * fileId is not used; only the current decode listener registration is dropped.
     */
    private void reloadWave(Integer fileId) {
        fileWaveViewModel.removeDecodeListener(
                currentWavePath, this);
    }

    // =================================DecodeListener==============================================

    @Override
    public void onCompleted() {

    }

    @Override
    public void onStartDeCode(AtomicIntegerArray swapData) {

    }

    @Override
    public void onChangeArray(AtomicIntegerArray swapData) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void setMaxGain(int gain) {

    }

    /**
     * Only delegates to the base class; called before sorting and before opening the recorder
     * page.
     */
    @Override
    public void resetParameters() {
        super.resetParameters();
    }

}
