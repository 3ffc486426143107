/*
 * Runs a recording screen. It starts, pauses, resumes and stops recordings through RecordManager
 * and turns the recorder's numeric state into the record, mark and done buttons. In the code,
 * state 0 starts a recording, 2 is paused by a tap and 4 is resumed. It hosts a ViewPager2 with an
 * audio page and, where conversion is supported, a live-text page, kept in step with a tab layout.
 * onCreate builds the activity-scoped ViewModels and reads the launch bundle, onCreateView wires
 * the views and registers RecordManager and LiveDataBus listeners, and idle work checks permission
 * and storage and may start recording by itself. Speech-to-text passes a chain of dialogs (offline
 * model, network disclaimer, mobile data, account) before startConvertTask, and offline-model
 * download events from a DownloadCallback drive the download, error and update dialogs.
 */
package com.vivo.aiaudiokit.fragment.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.tabs.internal.VTabLayoutMediator;
import com.torviria.widget.tipspopupwindow.TipsPopupWindowCompat;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.aiaudiokit.R;
import com.android.bbksoundrecorder.adapter.ListPagerAdatpter;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.aiaudiokit.viewmodel.HomePageViewModel;
import com.vivo.aiaudiokit.viewmodel.RecordPageViewModel;
import com.vivo.record.record.recordbean.RecordFileSaveInfo;
import com.vivo.record.syletia.SyleTiaManager;
import com.vivo.recordbase.core.bean.SmartUpdateInfoBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.GsonUtils2;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.RapidClickGuard;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.SystemPropertyUtils;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordbase.core.utils.PackageChecker;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.springkit.nestedScroll.NestedScrollLayout3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.account.AccountManager2;
import app.PlaybackManager;
import asr.SessionEventCallback;
import app.audio.RecordListener2;
import callback2.DownloadCallback;
import callback2.ProgressCallback;
import callback2.RangeCallback;
import callback2.StateCallback;
import callbacks2.ClickListenerWrapper;
import callbacks2.StringCallback;
import app.download.OfflineDialogHelper;
import app.download.OfflineNotificationHelper;
import app.offline.OfflineModelManager;
import com.vivo.ai.gpt.kit.core.locallm.ILocalLMSwitchObserver;
import offline.OfflineHelper;
import recorder.RecordManager;
import app.nordanor.NordaNorManager;
import app.storage.RecordStorageConfig;
import app.melbelia.ConfigManager;
import app.melbelia.MelbeLiaManager;
import app.toast.ToastUtils;
import recorder.track.ReportManager;
import ui.ActionCallback;
import app.ui.AccessibilityUtils;
import app.ui.DrawableUtils;
import app.ui.ItemEffectUtils;
import app.ui.NavigationBarUtils;
import app.ui.RoleUtils;
import app.ui.SpeechDialogUtil;
import app.ui.ThemeColorUtils;

/**
 * Implements ActionCallback through isSpecialMode (back handling), onSpecialInit (bundle parsing)
 * and onVisible; View.OnClickListener covers the three bottom buttons, and performDoneClick also
 * uses it with a synthetic view.
 */
public class RecordFragment extends BaseFragment implements View.OnClickListener, ActionCallback {
    private static final String TAG = "SDK/RecordFragment";
    /**
     * Set from getActivity() in onCreate; activity below is copied from it in initActivityData, so
     * both fields point to the same host.
     */
    private FragmentActivity hostActivity;
    private FragmentActivity activity;
    protected VToolbar toolbar;
    protected BaseHomePageViewModel homeViewModel;
    private View rootView;
    private View bottomLayout;
    private ImageView recordControlButton;
    private ImageView doneOrFileListButton;
    private ImageView markButton;
    private ViewPager2 viewPager;
    private NestedScrollLayout3 nestedScrollLayout;
    private VTabLayout tabLayout;
    private VTabLayoutMediator tabLayoutMediator;
    private VivoPagerSnapHelper pagerSnapHelper;
    private ListPagerAdatpter pagerAdapter;
    private RecordPageViewModel recordPageViewModel;
    private MultiWindowViewModel multiWindowViewModel;
    /**
     * Rebuilt in initViewPager: index 0 is always the detail page, and index 1 is the recognition
     * page only when record conversion is supported.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private RecordDetailFragment detailFragment;
    private RecordRecognizeFragment recognizeFragment;
    /**
     * Launch type from the bundle; parseIntent maps it to recordMode and the SMS/document flag,
     * and checkRecordPrerequisites compares it with "actionButton".
     */
    private String startType;
    /**
     * Written by checkRecordingBusy: true only when no start is pending and the external player is
     * not playing. onBackClick reads it to choose between the save dialog and a plain reset.
     */
    private boolean showSaveOnBack;
    /**
     * Debounce timestamps. Record and back clicks compare against uptimeMillis; done clicks use
     * elapsedRealtime and are seeded in onCreate, so a done click within 1000 ms of creation is
     * ignored.
     */
    private long lastRecordClickTime = 0;
    private long lastStopTime = 0;
    private long lastBackClickTime = 0;
    private long lastDoneClickTime = 0L;
    private RecordStorageConfig storageManager = null;
    /**
     * True for document and SMS start types: such recordings are saved with type 2, return their
     * URI to the caller through setResult, and finish the host activity on exit.
     */
    private boolean isSmsOrDocumentRecord;
    /**
     * Main-looper handler for delayed UI work (accessibility announce, convert retry, done-button
     * re-enable, pending-start reset). stopRecording and onDestroy clear all of its callbacks at
     * once.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when the user taps record from state 0; isRecordSupported then shows the "unable to
     * quick start" toast on missing permission.
     */
    private boolean isStartedByUser;
    /**
     * Gate for the download dialogs: cancelListener and onConfirmDownloadClick act only while it
     * is true and clear it after acting, so a second tap on the same dialog does nothing until a
     * dialog or download callback sets it again.
     */
    private boolean asrDownloadEnabled = true;

    private VDialog errorDialog;
    /**
     * Set when the user confirms in the offline-convert dialog and cleared when a download
     * finishes with status 4.
     */
    private boolean offlineDownloadConfirmed = false;
    private VDialog saveProgressDialog;
    /**
     * True for 800 ms after a start was refused because the player was busy; any start in that
     * window is refused again.
     */
    private boolean startRecordPending;
    /**
     * Elapsed-recording value read from getRecordInfo(1) and narrowed to int for startConvert. It
     * keeps the previous value when the recorder returns null.
     */
    private long convertDuration;
    /**
     * Read once in onCreate from isConvertListenerEnabled. It picks the queryStatus path in
     * checkAndConvert and decides whether the download listener is registered.
     */
    private boolean offlineEnabled;

    /**
     * elapsedRealtime when a conversion started; 0 means no conversion is being timed, so
     * stopRecording skips the time record.
     */
    private long convertStartTime = 0L;

    /**
     * Maximum file size from the bundle (default -1), passed to setMaxFileSize before each start.
     */
    private long fileSizeLimit;
    /**
     * 标识是否从通知栏入口跳转过来的
     */
    private boolean clickNotifyJump;
    /**
     * 与startType对应
     */
    private int recordMode = 1;
    /**
     * Mirrors the checkbox in the mobile-data dialog. It is reset to false each time that dialog
     * opens and stored as the allow-mobile-net preference on confirm.
     */
    private boolean recordVoiceChecked = false;
    /**
     * Defaults to true when the bundle omits it; only checkRecordPrerequisites reads it, for the
     * "actionButton" exit case.
     */
    private boolean haveRecordPermission;
    /**
     * Set only when startType is non-empty, so it stays null otherwise. It is the fallback toolbar
     * title and the temporary name when smart naming is off.
     */
    private String defaultFileName;
    /**
     * Progress views handed over by progressListener when a download dialog is built;
     * updateDownloadProgress writes into them for status 2.
     */
    private TextView progressText;
    private VProgressBar progressBar;
    private boolean hideTitle = false;
    /**
     * Id returned by addMenuItem for the voice-enhancement item; assigned only when sound
     * enhancement is supported.
     */
    private int aecMenuItemId;
    /**
     * Set after the login/verify dialog is confirmed. An overseas onResume then refreshes the
     * token, and onUserTokenChecked clears it.
     */
    private boolean tokenCheckPending;
    private Dialog saveDialog;

    private Dialog recordingToTextDialog;
    /**
     * Conversion durations in whole seconds, joined by "&". Sessions of 65400 ms and 12900 ms give
     * "65&12", because each append divides by 1000 with integer division.
     */
    private StringBuilder convertTimeRecord = new StringBuilder();

    /**
     * Maximum duration from the "durationRecordLimit" string. It keeps 0 when the string is not
     * numeric or fails to parse.
     */
    private int maxDurationMs;
    /**
     * Recording source passed to startRecordInBackground: defaults to 1, and becomes 8 when the
     * bundle's origin names one specific caller package.
     */
    private int recordFrom;
    /**
     * Held as a field so that onDestroy unregisters the same observer instance that initViewModel
     * registered.
     */
    private ILocalLMSwitchObserver localLMSwitchObserver = this::onLocalLMSwitch;
    private Dialog permissionDialog;
    /**
     * Cleared when the user answers the offline steer dialog, so checkAndConvert offers it at most
     * once per fragment instance.
     */
    private boolean showOfflineSteer = true;
    private VDialog downloadDialog;
    protected TipsPopupWindowCompat firstPopWindow;
    /**
     * External gate: startRecord and the record button go on only while isPaused() is true, and
     * checkRecordingBusy defers starts while isPlaying() is true.
     */
    private StateCallback recordSupportChecker;
    /**
     * Receives onRangeChanged(code, page) for each action: 0 start, 1 pause, 2 resume, 3 mark, 6
     * discard, 7 cancel save, 8 stop, 9 convert start, 10 convert stop. It also receives
     * onRangeReset when the screen resets.
     */
    private RangeCallback recordCallback;
    /**
     * The first state-2 update uses the generic start icon even in a Chinese locale; later ones
     * use locale icons.
     */
    private boolean isFirstEnter = true;
    /**
     * Bound to the looper of the thread that builds the fragment; doRecordChange uses it to defer
     * a simulated done click when the button does not exist yet.
     */
    private final Handler handler = new Handler();

    /**
     * Cleared in setToolbarTitle when there is no network and the smart service is online.
     * Together with the home ViewModel and the SMS flag, it decides between the smart title and
     * the plain name.
     */
    private boolean smartNameEnabled = true;

    /**
     * True until the first conversion time is appended in onRecordStartConvert; afterwards each
     * entry is preceded by "&".
     */
    private boolean isFirstAdd = true;

    /**
     * Set by a direct tab tap so that onPageSelected does not report the same change again as a
     * swipe; reset after every page selection.
     */
    private boolean isClickTab = false;

    /**
     * Dialog asking to open the offline model switch; dismissed when the local model switch turns
     * on and in onDestroy.
     */
    private Dialog localDialog;

    private VTabLayoutInternal.OnVTabSelectedListener tabSelectedListener = new VTabLayoutInternal.OnVTabSelectedListener() {
        @Override
        public void onTabSelected(VTabLayoutInternal.VTab tab) {

        }

        @Override
        public void onTabReselected(VTabLayoutInternal.VTab tab) {

        }

        // When a tab is unselected it is handed to FragmentUtils, and then the tab is reset
        // through its own setTabText/getTabText pair. The other two callbacks do nothing.
        @Override
        public void onTabUnselected(VTabLayoutInternal.VTab tab) {
            Logger.debugTagged(TAG, "onTabUnselected tab.getPosition() : " + tab.getTabPosition());
            FragmentUtils.onTabUnselected(tab.getTabPosition());
            tab.setTabText(tab.getTabText());
        }
    };
    /**
     * Shared checkbox listener for the mobile-data dialog, which only records the checked state.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = this::onCheckedChange;
    /**
     * Recorder listener registered in initObserver and removed in onDestroy. Only state, progress
     * and recording-route callbacks act.
     */
    private RecordListener2 recordStateListener = new RecordListener2() {
        @Override
        public void onStateChange(int state) {
            onRecordStateChanged(state);
        }

        @Override
        public void onData(byte[] bytes, int i) {

        }

        @Override
        public void onBuffers(byte[][] bytes) {

        }

        @Override
        public void onProgress(int code) {
            // Code 15 ends the recording and saves it with reason 8. Every other code goes to
            // onRecordError, which shows a toast and exits.
            if (15 == code) {
                stopRecording(8, true);
            } else {
                onRecordError(code);
            }
        }

        @Override
        public void onRecordingChanged(boolean b) {
            // Passed as the earphone flag that picks the enhancement mode value in
            // onEarphoneStatusChange.
            onEarphoneStatusChange(b);
        }
    };

    private boolean needConnectTry = false;

    /**
     * ASR session listener registered in initObserver and removed in onDestroyView. Only the
     * event, text, error-text, network and warning callbacks do anything.
     */
    private SessionEventCallback recordEventListener = new SessionEventCallback() {
        @Override
        public void onAudioOutput(int i, int i1, int i2, byte[] bytes) {
        }

        @Override
        public void onVadState(int i, int i1) {
        }

        @Override
        public void onPartialResult(int i, int i1, int i2, String s) {
        }

        @Override
        public void onFinalResult(int i, int i1, int i2, String s) {
        }

        @Override
        public void onCancelled(int i, int i1) {
        }

        @Override
        public void onStatus(int i, int i1) {
        }

        @Override
        public void onEventData(int i, int i1, int eventType, Bundle bundle) {
            // Event types 5002 and 5010 carry an end reason. The integer key_error_code comes
            // first; if it is missing, key_end_reason is parsed, and a non-numeric reason leaves
            // -1.
            if (eventType == 5002 || eventType == 5010) {
                Logger.debugTagged(TAG, "onEvent eventType->" + eventType + " bundle : " + bundle);
                int intErrorCode = -1;
                intErrorCode = bundle.getInt("key_error_code", -1);
                if (intErrorCode == -1) {
                    String errorCode = bundle.getString("key_end_reason", "-1");
                    try {
                        intErrorCode = Integer.parseInt(errorCode);
                    } catch (Exception e) {
                        Logger.logError(TAG, "onEvent parseInt e : " + e);
                    }
                }
                // 10104 arms a single reconnect, which onWarning performs after the session ends.
                if (intErrorCode == 10104) {
                    needConnectTry = true;
                }
                // 10021 shows the max-hours toast, but only if the user turned conversion on.
                if (context != null && intErrorCode == 10021) {
                    boolean isUserOpenConvert = RecordManager.getInstance(context).isUserOpenConvert();
                    if (isUserOpenConvert) {
                        String errorInfo = getResources().getString(R.string.record_convert_text_reached_max_hours_ex);
                        ToastUtils.showBottomToast(context, errorInfo);
                    }
                }
            }
        }

        @Override
        public void onTextResult(int i, int i1, int code, String msg) {
            onConvertError(code, msg);
        }

        @Override
        public void onErrorText(int i, int i1, String result) {
            Logger.debugTagged(TAG, "onAsrResult result->" + result);
            // Only non-empty, valid JSON becomes a RecognizeItem; anything else is dropped after
            // logging.
            if (!TextUtils.isEmpty(result) && GsonUtils2.isValidJson(result)) {
                RecognizeItem item = GsonUtils2.fromJson(result, RecognizeItem.class);
                onConvertAsrResult(item);
            }
        }

        @Override
        public void onNetworkState(int i, int i1) {
            // Marks the recognition page as no longer running, posted to the main thread.
            notifyRecognizeFinish();
        }

        @Override
        public void onWarning(int i, int i1) {
            // The page and ViewModel are reset first; a reconnect armed by 10104 then restarts
            // conversion 1200 ms later. The flag is cleared inside the runnable, and
            // stopRecording's removeCallbacks cancels a pending retry.
            notifyRecognizeEnd();
            if (needConnectTry) {
                Logger.debugTagged(TAG, "onEnd mNeedConnectTry : " + needConnectTry);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        needConnectTry = false;
                        startConvert();
                    }
                }, 1200);
            }
        }

        @Override
        public void onLevelChanged(int i, int i1) {
        }

        @Override
        public void onFileSaved(long l, File file, String s) {
        }
    };

    private boolean hideTitleApplied = false;

    /**
     * Keeps the ViewModel's current page in step with the pager and reports swipes; scroll
     * callbacks only delegate to super.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            Logger.debugTagged(TAG, "OnPageChangeCallback onPageSelected mIsClickTab:" + isClickTab);
            // Reports only real changes. Position 0 is reported as 1 and any other as 2, with
            // source 2 for a swipe; tab taps report themselves with source 1.
            if (recordPageViewModel.getCurrentPage() != position) {
                recordPageViewModel.setCurrentPage(position);
                if (!isClickTab) {
                    ReportManager.getInstance().reportTabPosition("record_panel", position == 0 ? 1 : 2, 2);
                }
            }
            isClickTab = false;
        }
    };

    /**
     * Arguments set here are read by parseIntent in onCreate when there is no saved state.
     */
    public static RecordFragment newInstance(Bundle args) {
        RecordFragment recordFragment = new RecordFragment();
        recordFragment.setArguments(args);
        return recordFragment;
    }

    @Override
    protected void doIdleWork() {
        // Runs after the base idle work: the enhancement guide popup first, then the permission,
        // storage and auto-start checks.
        super.doIdleWork();
        initFirstPop();
        checkRecordPrerequisites();
    }

    /**
     * Requires recordPageViewModel, which is why onCreate calls initViewModel first. A saved
     * "save_state" restores the record state into the ViewModel; without one the ViewModel keeps
     * its state.
     */
    private void initActivityData(Bundle savedInstanceState) {
        activity = hostActivity;
        if (savedInstanceState != null) {
            recordPageViewModel.setRecordState(savedInstanceState.getInt("save_state", recordPageViewModel.getRecordState()));
        }
        storageManager = new RecordStorageConfig(context);
        // On MTK platforms the storage config is told to use recorder mode "0" before any
        // recording starts.
        if (SystemPropertyUtils.isMtkSolution()) {
            storageManager.setRecorderMode2("0");
        }
    }

    /**
     * Binds the views from the inflated layout. With the Material You overlay, the record button
     * gets a two-tone start drawable tinted with the system color instead of the layout image.
     */
    private void initViews(View rootView) {
        toolbar = (VToolbar) rootView.findViewById(R.id.sdk_v_tool_bar);
        viewPager = (ViewPager2) rootView.findViewById(R.id.sdk_id_viewpager);
        nestedScrollLayout = (NestedScrollLayout3) rootView.findViewById(R.id.sdk_nestedlayout);
        recordControlButton = (ImageView) rootView.findViewById(R.id.sdk_record_control);
        doneOrFileListButton = (ImageView) rootView.findViewById(R.id.sdk_done_or_filelist);
        markButton = (ImageView) rootView.findViewById(R.id.sdk_mark_control);
        tabLayout = (VTabLayout) rootView.findViewById(R.id.sdk_tabLayout);
        bottomLayout = rootView.findViewById(R.id.sdk_bottom_layout);
        if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
            Drawable drawable = DrawableUtils.getTwoToneDrawable(context, R.drawable.start_record, context.getResources().getColor(R.color.start_record_border_color), ThemeColorUtils.refreshSystemColor(context));
            recordControlButton.setImageDrawable(drawable);
        }
    }

    /**
     * Requires initViews first. It builds pager and toolbar, adds the enhancement menu item only
     * where supported, wires the three buttons, and applies the multi-window layout when needed.
     */
    private void initMainView(View rootView) {
        initViewPager();
        initToolbar();

        if (GlobalUtils.isSupportSoundRecordEnhance()) {
            aecMenuItemId = toolbar.addMenuItem(R.drawable.voice_enhancement_off);

            // The item is usable only when the phone mic is not in use; otherwise it is drawn at
            // 0.3 alpha and disabled, and onEarphoneStatusChange updates it later.
            boolean isPhoneMicUnused = GlobalUtils.isPhoneMicUnused(context);
            Logger.debugTagged(TAG, "onEarphoneStatusChange initView isUsingPhoneMic:" + isPhoneMicUnused);
            toolbar.setMenuItemEnable(aecMenuItemId, isPhoneMicUnused);
            toolbar.setMenuItemAlpha(aecMenuItemId, isPhoneMicUnused ? 1.0f : 0.3f);
            toolbar.setMenuItemContentDescription(aecMenuItemId, getString(R.string.talkback_role_enable) + "," + getString(R.string.voice_enhancement));

            toolbar.setMenuItemClickListener(item -> onMenuItemClick(item));
        }

        boolean isTablet = DeviceUtils3.isTablet();
        GlobalUtils.forbidViewNightMode(recordControlButton, 0);
        GlobalUtils.forbidViewNightMode(doneOrFileListButton, 0);
        GlobalUtils.forbidViewNightMode(markButton, 0);
        updateMarkButton(RecordManager.getInstance(context).isMarkEnable());
        doneOrFileListButton.setImageResource(R.drawable.recorder_stop_nor);
        recordControlButton.setContentDescription(getResources().getString(R.string.manager_title));
        markButton.setContentDescription(getResources().getString(R.string.new_mark_name));
        doneOrFileListButton.setContentDescription(getResources().getString(R.string.end));
        SoundRecordSPUtils.setAccessibilityClickLabel(doneOrFileListButton, context.getResources().getString(R.string.saving_new_file));
        recordControlButton.setOnClickListener(this);
        doneOrFileListButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        ItemEffectUtils.addPressEffect(recordControlButton);
        ItemEffectUtils.addPressEffect(doneOrFileListButton);
        ItemEffectUtils.addPressEffect(markButton);
        if (multiWindowViewModel.isMultiWindow()) {
            int height = multiWindowViewModel.getWindowHeight();
            refreshMultiWindowLayout(height);
        }
        // For SMS/document launches, mark and done start disabled; state 2 later re-enables done
        // for them.
        updateButtonsEnabled(!isSmsOrDocumentRecord);
    }

    /**
     * The accessibility text says "close" when the "on" icon is shown and "enable" otherwise,
     * always followed by the enhancement label.
     */
    private void updateAecMenuIcon(int resourceId) {
        if (toolbar != null) {
            toolbar.updateMenuItem(aecMenuItemId, resourceId);
            toolbar.setMenuItemContentDescription(aecMenuItemId, (resourceId == R.drawable.voice_enhancement_on ? getString(R.string.text_close) : getString(R.string.talkback_role_enable)) + "," + getString(R.string.voice_enhancement));
        }
    }

    private void updateButtonsEnabled(boolean enabled) {
        Logger.debugTagged(TAG, "updateBtnEnableFromSms markEnable : " + enabled);
        // The check looks only at the mark button, so the done button changes only when the mark
        // button's enabled state differs from the request; 0.3 alpha marks both as disabled.
        if (markButton != null && markButton.isEnabled() != enabled) {
            if (enabled) {
                markButton.setAlpha(1.0f);
                doneOrFileListButton.setAlpha(1.0f);
            } else {
                markButton.setAlpha(0.3f);
                doneOrFileListButton.setAlpha(0.3f);
            }
            markButton.setEnabled(enabled);
            markButton.setClickable(enabled);
            doneOrFileListButton.setEnabled(enabled);
            doneOrFileListButton.setClickable(enabled);
        }
    }

    /**
     * Uses activity-scoped ViewModels so other fragments of the same activity share the record
     * state. When the smart service is available, the offline switch is stored as the opposite of
     * the online flag, so it is on when the service is not opened.
     */
    private void initViewModel() {
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomePageViewModel.class);
        recordPageViewModel = new ViewModelProvider(requireActivity()).get(RecordPageViewModel.class);
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
        recordPageViewModel.setHideTitle(hideTitle);
        if (GlobalUtils.isSmartServiceAvailable(context)) {
            boolean serviceModel = SoundRecordSPUtils.isSmartServiceOnline(context);
            Logger.info(TAG, "initViewModel getSmartServiceModel=" + serviceModel);
            //未开通时默认开启
            SoundRecordSPUtils.putBooleanValue(context, "offline_convert_switch_state_key", !serviceModel);
        }
        Logger.info(TAG, "initViewModel offlineSwitch=" + SoundRecordSPUtils.getBooleanValue(context, "offline_convert_switch_state_key"));
        if (OfflineModelManager.isLocalLMSupported()) {
            OfflineModelManager.registerLocalSwitchObserver(localLMSwitchObserver);
        }
    }

    /**
     * A null bundle leaves every field at its default. smartKeyStart and systemUiPlugin call
     * doRecordChange(false) right away, which starts a recording or, if one is running, stops it
     * through a simulated done click.
     */
    private void parseIntent(Bundle bundle) {
        Logger.info(TAG, "bundle :" + bundle);
        if (bundle == null) {
            return;
        }

        clickNotifyJump = bundle.getBoolean("clickNotifyJump", false);
        startType = bundle.getString("startType");
        haveRecordPermission = bundle.getBoolean("haveRecordPermission", true);
        recordFrom = bundle.getInt("record_from", 1);

        String callingPkg = bundle.getString("origin", null);
        // This one caller package forces source 8 whatever record_from said.
        if (!TextUtils.isEmpty(callingPkg) && "com.vivo.ai.gptagent".equals(callingPkg)) {
            recordFrom = 8;
        }

        fileSizeLimit = bundle.getLong("fileSizeLimit", -1L);
        String durationLimit = bundle.getString("durationRecordLimit", "-1");
        // A non-numeric or overflowing limit is logged, and maxDurationMs keeps its previous
        // value.
        if (RoleUtils.isNumeric(durationLimit)) {
            Logger.info(TAG, "durationLimit :" + durationLimit);
            try {
                maxDurationMs = Integer.parseInt(durationLimit);
            } catch (Exception e) {
                Logger.logError(TAG, "maxDurationInMilliseconds error day=" + e);
            }
        } else {
            Logger.logError(TAG, " parseIntent durationLimit is not num :" + durationLimit);
        }
        Logger.debugTagged(TAG, "<parseIntent>, type=" + startType);

        // An empty type returns before defaultFileName is set and before the mode is pushed to the
        // ViewModel.
        if (TextUtils.isEmpty(startType)) {
            return;
        }
        defaultFileName = DateTimeUtils.getSimpleDateStringName();
        // Document and SMS types use mode 6 and the SMS flag; smart key uses 5 and the system UI
        // plugin 10; any other type keeps mode 1.
        switch (startType) {
            case "vivoDocumentStart":
            case "shortMessageStart":
                recordMode = 6;
                isSmsOrDocumentRecord = true;
                break;
            case "smartKeyStart":
                recordMode = 5;
                doRecordChange(false);
                break;
            case "systemUiPlugin":
                recordMode = 10;
                doRecordChange(false);
                break;
            default:
                break;
        }
        // The mode and SMS flag reach the ViewModel only when it exists; onCreate builds it before
        // parsing.
        if (recordPageViewModel != null) {
            recordPageViewModel.setRecordMode(recordMode);
            recordPageViewModel.setSmsAndDocumentRecord(isSmsOrDocumentRecord);
        }
    }

    private void initObserver() {
        // RecordManager listeners are removed in onDestroyView (init and ASR) and onDestroy
        // (record state); the LiveData observers end with the view lifecycle.
        RecordManager.getInstance(context).addInitListener(initSuccessListener);
        RecordManager.getInstance(context).addRecordListener(recordStateListener);
        RecordManager.getInstance(context).addRecorderASRWorkListener(recordEventListener);
        recordPageViewModel.getMarkEnableLive().observe(getViewLifecycleOwner(), this::updateMarkButton);
        // Each event on record_start_convert toggles conversion in onRecordStartConvert.
        LiveDataBus.getInstance().getNoStickyLiveData("record_start_convert", Boolean.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onRecordStartConvert));
        multiWindowViewModel.getWindowHeightLiveData().observe(getViewLifecycleOwner(), this::onMultiWindowHeightChange);
        LiveDataBus.getInstance().getNoStickyLiveData("check_permissions_end", Bundle.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onCheckPermissionsEnd));
        LiveDataBus.getInstance().getNoStickyLiveData("hidden_mode_related_events", Boolean.class).observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onHiddenModeChanged));
    }

    /**
     * An offscreen limit of 2 keeps both pages alive. Two tab titles are always added, even when
     * the tab layout is hidden because conversion is unsupported.
     */
    private void initViewPager() {
        Logger.debugTagged(TAG, "<initViewPager> start ");
        FragmentUtils.setFragmentManager(getChildFragmentManager());
        fragments = new ArrayList<>();
        nestedScrollLayout.setIsDisplacement(false);
        detailFragment = RecordDetailFragment.newInstance(null);
        fragments.add(detailFragment);
        if (!GlobalUtils.isSupportRecordConvert()) {
            tabLayout.setVisibility(View.GONE);
            nestedScrollLayout.setLeftOverScrollEnable(false);
            nestedScrollLayout.setRightOverScrollEnable(false);
        } else {
            recognizeFragment = RecordRecognizeFragment.newInstance(null);
            fragments.add(recognizeFragment);
        }

        pagerAdapter = new ListPagerAdatpter(getChildFragmentManager(), getLifecycle(), fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setMotionEventSplittingEnabled(false);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.audio));
        titles.add(getResources().getString(R.string.title_text));
        // Must run after setAdapter, because it looks up the pager's internal RecyclerView child.
        initSnapHelper();
        for (String title : titles) {
            tabLayout.addTabItem(title);
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.disableDivider(0.0f, true);

        tabLayout.setTabMode(1);
        // titles always holds two entries here, so tab tap reporting and the scroll proxy are
        // always installed.
        if (titles.size() == 2) {
            if (tabLayout.getTabAt(0) != null && tabLayout.getTabAt(0).tabView != null) {
                tabLayout.getTabAt(0).tabView.setOnClickListener(this::onTab0Click);
            }
            if (tabLayout.getTabAt(1) != null && tabLayout.getTabAt(1).tabView != null) {
                tabLayout.getTabAt(1).tabView.setOnClickListener(this::onTab1Click);
            }
            ReflectUtils.initViewPagerScrollProxy(context, viewPager);
        }

        tabLayout.setFollowSystemColor(true);
        tabLayout.setBlurEnable(false);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.os4_main_color));
        tabLayout.setBackgroundColorResId(R.color.transparent);

        // Attaching the mediator binds tab positions to pages, using the same title list by index.
        tabLayoutMediator = new VTabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(titles, tab, position));
        tabLayoutMediator.attach();
        if (tabLayout.getTabAt(0) != null && tabLayout.getTabAt(0).tabView != null) {
            // The tab labels' font scaling is capped through SystemFontScale with the value 6.
            SystemFontScale.limitTextViewFontSize(context, getTabTextView(tabLayout.getTabAt(0).tabView), 6);
        }
        if (tabLayout.getTabAt(1) != null && tabLayout.getTabAt(1).tabView != null) {
            SystemFontScale.limitTextViewFontSize(context, getTabTextView(tabLayout.getTabAt(1).tabView), 6);
        }
        Logger.debugTagged(TAG, "<initViewPager> end <<<");
    }

    /** The tab view's text: its first TextView child (null when it has none). */
    private static TextView getTabTextView(View tabView) {
        if (tabView instanceof TextView) {
            return (TextView) tabView;
        }
        if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView child = getTabTextView(group.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Called by the mediator for each position; titles.get(position) needs position to stay below
     * 2.
     */
    private void configureTab(List<String> titles, VTabLayoutInternal.VTab tab, int position) {
        tabLayout.onConfigureTab(tab, titles.get(position));
    }

    /**
     * Marks the change as a tap so that onPageSelected skips its own report; reports position 1
     * with source 1.
     */
    private void onTab0Click(View view) {
        Logger.debugTagged(TAG, "click tab 0");
        isClickTab = true;
        ReportManager.getInstance().reportTabPosition("record_panel", 1, 1);
    }

    /**
     * Same as tab 0 but reports position 2.
     */
    private void onTab1Click(View view) {
        Logger.debugTagged(TAG, "click tab 1");
        isClickTab = true;
        ReportManager.getInstance().reportTabPosition("record_panel", 2, 1);
    }

    /**
     * When the pager's first child is its RecyclerView, overscroll is turned off and a snap helper
     * is attached and shared with the nested scroll layout; otherwise neither gets one.
     */
    private void initSnapHelper() {
        nestedScrollLayout.setIsViewPager(true);
        View childAt = null;
        childAt = viewPager.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            childAt.setOverScrollMode(View.OVER_SCROLL_NEVER);
            pagerSnapHelper = new VivoPagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView((RecyclerView) childAt);
            nestedScrollLayout.setVivoPagerSnapHelper(pagerSnapHelper);
        }
    }

    private void initToolbar() {
        // Hidden entirely when the host asked for hideTitle; the title is still computed.
        toolbar.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        toolbar.showInCenter(false);
        toolbar.setHeadingLevel(2, true);
        setToolbarTitle();
        toolbar.setNavigationIcon(3859);
        // 处理导航栏点击事件
        toolbar.setNavigationOnClickListener(view -> onToolbarNavigationClick(view));
    }

    /**
     * Shows the default file name, or the smart-name title with a subtitle when smart naming is
     * on, the service is enabled, the launch is not SMS/document and the online model is in use.
     * The announce runs 600 ms later and checks isAdded, because the fragment may be gone by then.
     */
    private void setToolbarTitle() {
        if (!NetUtils.isNetworkAvailable(context) && SoundRecordSPUtils.isSmartServiceOnline(context)) {
            smartNameEnabled = false;
        }
        Logger.debugTagged(TAG, "setSmartTile  baseHomePageViewModel.getSmartNameEnable()=" + homeViewModel.isSmartServiceEnabled());
        String title = defaultFileName;
        if (smartNameEnabled && homeViewModel.isSmartServiceEnabled() && !recordPageViewModel.isSmsAndDocumentRecord()) {
            boolean isOnlineModel = GlobalUtils.isSmartServiceOnlineModel(context);
            if (isOnlineModel) {
                title = LocaleUtils.isChineseLanguage() ? getString(R.string.record_smart_name) : getString(R.string.smart_name);
                toolbar.setSubtitle(getString(R.string.record_smart_sub_title));
            }
        }

        toolbar.setTitle(title);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toolbar != null && isAdded()) {
                    toolbar.announceForAccessibility(getString(R.string.talkback_start_recorde) + "," + toolbar.getTitleViewText().toString());
                }
            }
        }, 600);
    }

    /**
     * The toolbar back arrow goes through the same debounced path as other back actions.
     */
    private void onToolbarNavigationClick(View view) {
        onBackClick();
    }

    private void onBackClick() {
        // Taps within 300 ms of the last one are dropped; Math.abs makes the check independent of
        // which value is larger.
        if (Math.abs(lastBackClickTime - SystemClock.uptimeMillis()) < 300) {
            Logger.debugTagged(TAG, "onBackClick is too short.");
            return;
        }
        lastBackClickTime = SystemClock.uptimeMillis();
        // Normal recordings, or any recording where the recorder is not in state 0, ask to save
        // when allowed; an idle SMS/document screen just resets.
        if (!recordPageViewModel.isSmsAndDocumentRecord() || RecordManager.getInstance(context).getRecordStatus() != 0) {
            if (showSaveOnBack) {
                showSaveDialog();
            } else if (recordCallback != null) {
                recordCallback.onRangeReset();
            }
        } else if (recordCallback != null) {
            recordCallback.onRangeReset();
        }
    }

    private void showSaveDialog() {
        // Only one save dialog at a time; a new one is built only when none is showing.
        if (saveDialog == null || !saveDialog.isShowing()) {
            int resId = R.string.save_the_recording_or_not;
            saveDialog = SpeechDialogUtil.getInstance().showSaveDialog(activity, resId, ClickListenerWrapper.wrap((dialogInterface, which) -> onSaveConfirmClick(dialogInterface, which)), ClickListenerWrapper.wrap((dialogInterface, which) -> onDiscardRecordingClick(dialogInterface, which)), ClickListenerWrapper.wrap((dialogInterface, which) -> onCancelSaveClick(dialogInterface, which)));
        }
    }

    /**
     * Save keeps the recording: stop reason 1 with save=true.
     */
    private void onSaveConfirmClick(DialogInterface dialogInterface, int which) {
        if (isActivityAlive()) {
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
        stopRecording(1, true);
    }

    /**
     * Discard stops without saving and reports code 6; SMS/document callers leave the screen at
     * once.
     */
    private void onDiscardRecordingClick(DialogInterface dialogInterface, int which) {
        if (isActivityAlive()) {
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
        stopRecording(1, false);
        if (recordCallback != null && recordPageViewModel != null) {
            recordCallback.onRangeChanged(6, recordPageViewModel.getCurrentPage());
        }
        if (recordPageViewModel.isSmsAndDocumentRecord()) {
            exitRecording();
        }
    }

    /**
     * Cancel keeps recording and only reports code 7.
     */
    private void onCancelSaveClick(DialogInterface dialogInterface, int which) {
        if (isActivityAlive()) {
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
        if (recordCallback != null && recordPageViewModel != null) {
            recordCallback.onRangeChanged(7, recordPageViewModel.getCurrentPage());
        }
    }

    private void initAEC() {
        // A saved enhancement state of 1 or 2 is only reflected in the icon (1 shows on, 2 shows
        // off). Any other value makes the service's current flag authoritative, and it is pushed
        // back through setOpenVoice.
        int openVoiceState = getRecordServiceVoiceState();
        Logger.debugTagged(TAG, "initAEC openVoiceState : " + openVoiceState);
        if (1 == openVoiceState || 2 == openVoiceState) {
            updateAecMenuIcon((1 == openVoiceState) ? R.drawable.voice_enhancement_on : R.drawable.voice_enhancement_off);
        } else {
            boolean isAecOn = isRecordServiceVoiceOpen();
            RecordManager.getInstance(context).setOpenVoice(isAecOn);
            if (isAecOn) {
                updateAecMenuIcon(R.drawable.voice_enhancement_on);
            } else {
                updateAecMenuIcon(R.drawable.voice_enhancement_off);
            }
            Logger.debugTagged(TAG, "initAEC isAecOn:" + isAecOn);
        }
    }

    public void setRecordCallback(RangeCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void setRecordSupportChecker(StateCallback recordSupportChecker) {
        this.recordSupportChecker = recordSupportChecker;
    }

    /**
     * Runs when RecordManager reports initialization. It registers the file-name listener, which
     * onDestroyView removes, and restores the enhancement icon where supported.
     */
    private void onAsrInitSuccess() {
        RecordManager.getInstance(context).addFileNameCallback(fileNameListener);
        if (recognizeFragment != null && isAdded()) {
        }
        if (GlobalUtils.isSupportSoundRecordEnhance()) {
            initAEC();
        }
    }

    /**
     * Animated drawables (animated vectors) are started after being set, so the state-change
     * animation plays once.
     */
    private void setRecordButtonImage(int id) {
        recordControlButton.setImageResource(id);
        Drawable drawable = recordControlButton.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void checkStorageAndShowDialog(long tempAvailSdStorage) {
        Logger.debugTagged(TAG, "<popClearDialogBoxAndReturn>,tempAvailSdStorage = " + tempAvailSdStorage);
        // -1 together with the storage error flag shows a "no card or busy" toast and clears the
        // flag. Values from 0 to 5120 inclusive open the clean-up flow. For example 4096 opens it,
        // while 6000, or -1 without the flag, does nothing.
        if ((RecordStorageConfig.getInstance(context).storageError) && (-1L == tempAvailSdStorage)) {
            String info = getResources().getString(R.string.no_sdcard_or_busy);
            ToastUtils.createToast(context, info, Toast.LENGTH_SHORT).show();
            RecordStorageConfig.getInstance(context).storageError = false;
        } else if ((5120L >= tempAvailSdStorage) && (tempAvailSdStorage >= 0)) {
            popClearDialogBox();
        }
    }

    /**
     * Shows a low-space toast, asks a clean-up activity for room, and always ends with
     * exitRecording, even when neither activity can be launched.
     */
    private void popClearDialogBox() {
        Logger.debugTagged(TAG, "<popClearDialogBox>");
        String filePath = RecordStorageConfig.getInstance(context).getInternalFile().getAbsolutePath().toLowerCase(Locale.getDefault());
        boolean isTablet = DeviceUtils3.isTablet();
        String toastMessage = getResources().getString(isTablet ? R.string.pad_mtp_space_expired_smartkey : R.string.phone_mtp_space_expired_smartkey);
        ToastUtils.createToast(context, toastMessage, Toast.LENGTH_LONG).show();

        Intent intent = new Intent("com.iqoo.secure.LOW_MEMORY_WARNING");
        Logger.debugTagged(TAG, "<popClearDialogBox> isVivoMangerExists:" + PackageChecker.getInstance().isSecurityAppInstalled(context));
        // The target package depends on whether PackageChecker finds the security app installed.
        if (PackageChecker.getInstance().isSecurityAppInstalled(context)) {
            intent.setPackage("com.iqoo.secure");
        } else {
            intent.setPackage("com.vivo.basemanager");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Requests 5 * 1024 * 1024 = 5,242,880 bytes of free space.
        intent.putExtra("require_size", 5 * 1024 * 1024L);
        intent.putExtra("pkg_name", PlaybackManager.getInstance().getApplication().getPackageName());
        intent.putExtra("extra_loc", 1L);
        intent.putExtra("tips_title", getResources().getString(R.string.manager_title));
        intent.putExtra("tips_title_all", getResources().getString(R.string.unable_to_record));
        try {
            startActivity(intent);
        } catch (Exception exception) {
            // If the clean-up intent fails, the system file manager is opened at the internal
            // storage path; a second failure is only logged.
            Intent fileManager = new Intent();
            fileManager.putExtra("BBKPhoneCardName", filePath);
            fileManager.setComponent(new ComponentName("com.android.filemanager", "com.android.filemanager.FileManagerActivity"));
            try {
                startActivity(fileManager);
            } catch (Exception e) {
                Logger.debugTagged(TAG, "<popClearDialogBox> file manager start failed: " + e);
            }
        }
        exitRecording();
    }

    @SuppressLint("RestrictedApi")
    private void initFirstPop() {
        Logger.debugTagged(TAG, "initFirstPop");
        // Shown once: the preference is written when the popup is dismissed. It is also skipped
        // without enhancement support, with accessibility active, or when a popup already exists.
        if (SoundRecordSPUtils.getBooleanValue(context, "show_pop_record_voice_key")) {
            return;
        }
        if (!GlobalUtils.isSupportSoundRecordEnhance()) {
            return;
        }
        if (AccessibilityUtils.isAccessibilityActive(context)) {
            return;
        }
        if (firstPopWindow != null) {
            return;
        }
        // Phones use a 160 dp wide popup with the arrow at end|top; tablets use the default width
        // with the arrow at the end.
        if (DeviceUtils3.isTablet()) {
            firstPopWindow = new TipsPopupWindowCompat(getContext());
        } else {
            firstPopWindow = new TipsPopupWindowCompat(getContext(), DensityUtils.dpToPx(context, 160.0f));
        }
        firstPopWindow.createTips(getString(R.string.voice_enhancement_guide));
        if (DeviceUtils3.isTablet()) {
            firstPopWindow.setArrowGravity(Gravity.END);
        } else {
            firstPopWindow.setArrowGravity(Gravity.END | Gravity.TOP);
        }

        firstPopWindow.setClippingEnabled(false);
        firstPopWindow.setFollowSystemColor(true);
        firstPopWindow.setFollowSystemRadius(true);
        firstPopWindow.setOnDismissListener(this::saveFirstPopShown);
        // Positioning waits 150 ms so the toolbar menu layout it points to has been laid out.
        viewPager.postDelayed(this::updatePopPosition, 150);
    }

    private void updatePopPosition() {
        if (firstPopWindow != null) {
            if (DeviceUtils3.isTablet()) {
                // On tablets the popup is shifted 20 px up and the arrow offset set to 20.
                firstPopWindow.setArrowOffsetValue(20);
                firstPopWindow.showPointToAdaptive(toolbar.getMenuLayout(), 0, -20);
            } else {
                firstPopWindow.showPointToAdaptive(toolbar.getMenuLayout(), 0, 0);
            }
        }
    }

    /**
     * Dismissing the popup, for any reason, marks the guide as shown for good.
     */
    private void saveFirstPopShown() {
        SoundRecordSPUtils.putBooleanValue(context, "show_pop_record_voice_key", true);
    }

    /**
     * Receives the file name chosen for a recording. It becomes the title only when the smart-name
     * title is not in use, using the same three-way test as setToolbarTitle.
     */
    private StringCallback fileNameListener = new StringCallback() {
        @Override
        public void onString(String toastNameInfo) {
            Logger.info(TAG, "onFileName fileName :" + toastNameInfo + ", mOS4TitleView =" + toolbar);
            if (null == toolbar) {
                Logger.info(TAG, "mOS4TitleView is null");
                return;
            }
            boolean isCheck = smartNameEnabled && homeViewModel.isSmartServiceEnabled() && !recordPageViewModel.isSmsAndDocumentRecord();
            Logger.info(TAG, "onFileName isCheck :" + isCheck);
            if (isCheck) {
                return;
            }
            toolbar.setTitle(toastNameInfo);
        }
    };

    /**
     * Ends the 800 ms window started by checkRecordingBusy.
     */
    private void resetStartFlag() {
        startRecordPending = false;
    }

    @SuppressLint("SecDev_Intent_06")
    public void stopRecording(int reason, boolean save) {
        Logger.debugTagged(TAG, "stopRecording()  endFrom=" + reason);
        uiHandler.removeCallbacksAndMessages(null);
        if (detailFragment != null) {
            detailFragment.stopRecordAnimation();
        }
        if (recognizeFragment != null) {
            recognizeFragment.disableConvertAnim();
        }
        long time = RecordManager.getInstance(hostActivity).getRecordEndTime();
        // A blocking "saving" dialog appears only when saving a recording that ends past four
        // hours; shorter ones save without it.
        if (save && RecordTimeUtils.isOverHours(time, 4L)) {
            if (saveProgressDialog == null) {
                saveProgressDialog = SpeechDialogUtil.getInstance().showMessageDialog(hostActivity, getString(R.string.progressdialog_save));
            }
            if (null != saveProgressDialog) {
                if (!saveProgressDialog.isShowing()) {
                    saveProgressDialog.show();
                }
            }
        }

        // A running conversion adds its seconds to the time record; "&" is added only after an
        // earlier entry. isFirstAdd is not changed here.
        if (convertStartTime != 0) {
            if (!isFirstAdd) {
                convertTimeRecord.append("&");
            }
            convertTimeRecord.append((SystemClock.elapsedRealtime() - convertStartTime) / 1000);
        }
        homeViewModel.setEditType(1);
        if (recordCallback != null && recordPageViewModel != null) {
            recordCallback.onRangeChanged(8, recordPageViewModel.getCurrentPage());
        }
        RecordManager.getInstance(context).stopRecord(reason, save, this::onRecordFileSaveFinish);
    }

    /**
     * Always dismisses the save progress dialog; a null result ends there.
     */
    private void onRecordFileSaveFinish(RecordFileSaveInfo recordFileSaveInfo) {
        Logger.debugTagged(TAG, "onRecordFileSaveFinish() recordFileSaveInfo =" + recordFileSaveInfo);
        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
            saveProgressDialog.dismissIfAttached();
        }
        if (recordFileSaveInfo == null) {
            return;
        }
        int saveRecordIsSuccess = recordFileSaveInfo.getRecordSaveStateCode();
        Logger.debugTagged(TAG, "onRecordFileSaveFinish() saveRecordIsSuccess =" + saveRecordIsSuccess + "  getIsSmsAndDocumentRecord:" + recordPageViewModel.isSmsAndDocumentRecord());
        // A successful SMS/document save (code 0) returns the URI with read permission and
        // RESULT_OK (-1), then closes the screen.
        if (saveRecordIsSuccess == 0 && recordPageViewModel.isSmsAndDocumentRecord()) {
            Uri uri = recordFileSaveInfo.getUri();
            Intent intent = new Intent();
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            hostActivity.setResult(-1, intent);
            exitRecording();
        }
        if (isAdded()) {
            // A toast appears for failures (-1) and for successful SMS/document saves; the
            // new_record_msg event is posted while the fragment is attached.
            if (saveRecordIsSuccess == -1 || (saveRecordIsSuccess == 0 && recordPageViewModel.isSmsAndDocumentRecord())) {
                ToastUtils.showToast(PlaybackManager.getInstance().getApplication(), recordFileSaveInfo.getRecordSaveStateMessage());
            }
            LiveDataBus.getInstance().getNoStickyLiveData("new_record_msg", Boolean.class).setValue(null);
        }
    }

    /**
     * Uses the activity copied in initActivityData; true while it is neither finishing nor
     * destroyed.
     */
    public boolean isActivityAlive() {
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Returns 0 without a context; initAEC treats only 1 and 2 as saved states.
     */
    private int getRecordServiceVoiceState() {
        Logger.debugTagged(TAG, "getRecordServiceVoiceState");
        if (context == null) {
            return 0;
        }
        return RecordManager.getInstance(context).getSaveState();
    }

    /**
     * Reads RecordManager.isServiceBusy(); the enhancement code uses it as the current on/off
     * flag, and a menu tap applies its negation.
     */
    private boolean isRecordServiceVoiceOpen() {
        Logger.debugTagged(TAG, "isRecordServiceVoiceOpen");
        if (context == null) {
            return false;
        }
        return RecordManager.getInstance(context).isServiceBusy();
    }

    private void handleOnClickAec(View view, boolean isAecOn) {
        // Fast repeat taps on the toolbar are ignored before any state changes.
        if (ViewTouchUtils.isFastClick(view)) {
            Logger.debugTagged(TAG, "<handleOnClickAec> ClickUtils.isInvalidClick is true");
            return;
        }
        Logger.debugTagged(TAG, "<handleOnClickAec> mAecOn:" + isAecOn);

        if (isAecOn) {
            updateAecMenuIcon(R.drawable.voice_enhancement_on);
            ToastUtils.showToastWithDuration(PlaybackManager.getInstance().getApplication(), getResources().getString(R.string.voice_enhancement_open), Toast.LENGTH_SHORT);
        } else {
            updateAecMenuIcon(R.drawable.voice_enhancement_off);
            ToastUtils.showToastWithDuration(PlaybackManager.getInstance().getApplication(), getResources().getString(R.string.voice_enhancement_close), Toast.LENGTH_SHORT);
        }
        // The icon and toast change first, then the new flag goes to RecordManager and is reported
        // as "11" (on) or "12" (off).
        RecordManager.getInstance(context).setOpenVoice(isAecOn);
        ReportManager.getInstance().reportTabParam("record_panel", isAecOn ? "11" : "12", "1");
    }

    /**
     * Receives the status from queryStatus. When it is not 1, the asr algorithm status is 0 and
     * offline conversion was used before, the download dialog is offered, behind the network
     * disclaimer if access was never allowed. Otherwise self offline conversion runs if available,
     * else a failure toast shows.
     */
    private void handlerConvert(int status) {
        Logger.debugTagged(TAG, "handlerConvert getStatus:" + status);
        if (status != 1 && SmartOfflineDownloader.getInstance().getAlgorithmStatus("asr") == 0 && SoundRecordSPUtils.getBooleanValue(context, "offline_convert_is_used_key")) {
            if (SoundRecordSPUtils.isNetworkAccessAllowed(context)) {
                showOfflineConvertDialog();
            } else {
                SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(hostActivity, ClickListenerWrapper.wrap((dialogInterface, which) -> onConvertDownloadConfirm(dialogInterface, which)));
                if (permissionDialog != null) {
                    permissionDialog.show();
                }
            }
        } else if (app.ui.AppStateUtils.isSelfOfflineConvertAvailable()) {
            startOfflineConvert();
        } else {
            ToastUtils.showBottomToast(context, context.getApplicationContext().getString(R.string.convert_fail));
        }
    }

    /**
     * Closes any download dialog, then shows the update dialog at most once per ViewModel. That
     * happens when the last update status is 0, or 2 if not yet shown; a download status of 2 or 3
     * counts as a confirmed update. Conversion starts either way.
     */
    private void startOfflineConvert() {
        Logger.debugTagged(TAG, "<startOfflineConvert> ");
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismissIfAttached();
        }
        int status = SmartOfflineDownloader.getInstance().getLastUpdateStatus();
        boolean isShowUpdateDialog = status == 0 || (!recordPageViewModel.isUpdateDialogShown() && status == 2);
        Logger.debugTagged(TAG, "<startOfflineConvert> modelStatus=" + status + "  isShowUpdateDialog:" + isShowUpdateDialog);
        if (isShowUpdateDialog) {
            asrDownloadEnabled = true;
            int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            showUpdateDialog(3 == downloadStatus || 2 == downloadStatus);
            recordPageViewModel.setUpdateDialogShown(true);
        }
        startConvertTask();
    }

    /**
     * Three routes: with offlineEnabled the downloader status decides; with the steer conditions
     * met, a network probe decides; otherwise the network disclaimer, connectivity and mobile-data
     * checks run in order.
     */
    private void checkAndConvert() {
        if (offlineEnabled) {
            SmartOfflineDownloader.getInstance().queryStatus(this::handlerConvert);
            return;
        }
        // Offers the offline steer only when self offline conversion is supported, the switch is
        // off, the last update status is above 0, and the steer has been answered neither in this
        // instance nor in preferences.
        if (GlobalUtils.isSupportSelfOfflineConvert() && !SoundRecordSPUtils.getBooleanValue(context, "offline_convert_switch_state_key") && SmartOfflineDownloader.getInstance().getLastUpdateStatus() > 0 && showOfflineSteer && !SoundRecordSPUtils.getBooleanValue(context, "offline_convert_open_steer_key")) {
            NetUtils.checkNetworkAvailableAsync(context, "https://upgrade.example/pluginUpgrade", this::handleNetworkChange);
            return;
        }
        // Short-circuit order: each check that fails shows its own dialog and stops the chain, so
        // only one dialog appears.
        if (checkOfflineModelReady() && checkNetworkAvailable() && !showTrafficWarningIfNeeded()) {
            startConvertTask();
        }
    }

    /**
     * Accepting turns the offline switch on, records the steer as shown, and starts offline
     * conversion.
     */
    private void onOfflineSteerConfirm(DialogInterface dialog, int which) {
        showOfflineSteer = false;
        SoundRecordSPUtils.putBooleanValue(context, "offline_convert_switch_state_key", true);
        SoundRecordSPUtils.putBooleanValue(context, "offline_convert_open_steer_key", true);
        startOfflineConvert();
    }

    /**
     * Declining only records the steer as shown; conversion does not start.
     */
    private void onOfflineSteerCancel(DialogInterface dialog, int which) {
        showOfflineSteer = false;
        SoundRecordSPUtils.putBooleanValue(context, "offline_convert_open_steer_key", true);
    }

    private void handleNetworkChange(boolean isAvailable) {
        // Online conversion needs both the local connectivity check and the async probe. Otherwise
        // the steer dialog is built, unless a download dialog is already showing.
        if (NetUtils.isNetworkAvailable(context) && isAvailable) {
            if (checkOfflineModelReady() && checkNetworkAvailable() && !showTrafficWarningIfNeeded()) {
                startConvertTask();
            }
        } else {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                return;
            }
            asrDownloadEnabled = true;
            downloadDialog = (VDialog) OfflineDialogHelper.getInstance().buildConvertDialog(hostActivity, RecordFragment.this::onOfflineSteerConfirm, RecordFragment.this::onOfflineSteerCancel);
        }
    }

    private boolean checkRecordingBusy() {
        // Example: a tap while the external player is playing returns true and sets the pending
        // flag; a second tap 300 ms later is refused by the flag; after 800 ms resetStartFlag
        // allows starts again. Every refusal clears showSaveOnBack.
        if (startRecordPending) {
            showSaveOnBack = false;
            return true;
        } else if (recordSupportChecker != null && recordSupportChecker.isPlaying()) {
            startRecordPending = true;
            showSaveOnBack = false;
            uiHandler.postDelayed(this::resetStartFlag, 800);
            return true;
        }
        showSaveOnBack = true;
        return false;
    }

    /**
     * Marks the ViewModel as exiting and not converting. SMS/document launches, or hosts that are
     * not their task root, are finished; otherwise the host resets through recordCallback.
     */
    public void exitRecording() {
        Logger.debugTagged(TAG, "exitRecording messageAddRecorder=" + isSmsOrDocumentRecord);
        recordPageViewModel.setExiting(true);
        recordPageViewModel.setConverting(false);
        if (isSmsOrDocumentRecord || !hostActivity.isTaskRoot()) {
            hostActivity.finish();
        } else if (null != recordCallback) {
            recordCallback.onRangeReset();
        }
    }

    private void refreshMultiWindowLayout(int height) {
        Logger.debugTagged(TAG, "refreshMultiWindowLayout height=" + height);
        // Below 450 px the tabs are hidden; at 450 or more they return only where conversion is
        // supported.
        if (height < 450) {
            tabLayout.setVisibility(View.GONE);
        } else if (GlobalUtils.isSupportRecordConvert()) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recordControlButton.getLayoutParams();
        // Display size taps above 2 use the tap dimensions. Otherwise a height below 650 uses the
        // tighter bottom margin; for example 500 px gets multi_window_button_group_bottom and 700
        // px gets button_group_bottom.
        if (GlobalUtils.getDisplaySizeTap(context) > 2) {
            rlp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.multi_window_button_group_bottom_tap);
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.multi_window_button_group_margin));
            layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.multi_window_button_group_margin));
        } else {
            rlp.bottomMargin = getResources().getDimensionPixelSize((height < 650 ? R.dimen.multi_window_button_group_bottom : R.dimen.button_group_bottom));
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.button_group_margin));
            layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.button_group_margin));
        }
        // The record button is always resized to the standard size, whichever branch ran.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.record_or_play_button);
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.record_or_play_button);
        bottomLayout.setLayoutParams(rlp);
        recordControlButton.setLayoutParams(layoutParams);
    }

    /**
     * Driven by the ViewModel's mark-enable LiveData. The accessibility description changes only
     * while accessibility is active; the icon always changes.
     */
    private void updateMarkButton(boolean enabled) {
        Logger.debugTagged(TAG, "<markEnable> , observe enable: " + enabled);
        markButton.setClickable(enabled);
        markButton.setEnabled(enabled);
        if (AccessibilityUtils.isAccessibilityActive(PlaybackManager.getInstance().getApplication())) {
            markButton.setFocusable(true);
            markButton.setContentDescription(getResources().getString(enabled ? R.string.new_mark_name : R.string.click_mark));
        }
        markButton.setImageResource(enabled ? R.drawable.detail_add_mark : R.drawable.detail_add_mark_no_click);
    }

    private void doRecordChange(boolean isDefault) {
        Logger.debugTagged(TAG, "doRecordChange isDefault :" + isDefault);
        // Without record permission nothing happens, not even the report.
        if (!PermissionUtils2.hasRecordPermission(context)) {
            Logger.debugTagged(TAG, "doRecordChange Record is not permission");
            return;
        }
        int recordState = RecordManager.getInstance(context).getRecordStatus();
        Logger.debugTagged(TAG, "doRecordChange current recordState=" + recordState);
        // Any state other than 2 or 4 starts a recording and returns without reporting.
        if (recordState != 2 && recordState != 4) {
            startRecord();
            return;
        }
        // Only the non-default path stops a running recording, through the same done-button
        // handling a user tap would get.
        if (!isDefault) {
            ImageView doneButton = getDoneOrFileListButton();
            if (doneButton == null) {
                // 视图尚未创建，延后模拟点击完成按钮
                handler.post(this::performDoneClick);
            } else {
                onClick(doneButton);
            }
        }
        ReportManager.getInstance().reportRecordEvent("record_panel", "1");
    }

    /**
     * Builds a throwaway view carrying the done button's id so that onClick runs the full stop
     * path, including its 1000 ms debounce and save checks.
     */
    private void performDoneClick() {
        View view = new View(context);
        view.setId(R.id.sdk_done_or_filelist);
        onClick(view);
    }

    /**
     * Toggles conversion for each bus event. If a conversion is active it stops and its seconds
     * are added to the time record; otherwise it starts only while recording (state 2), else a
     * toast asks to start recording.
     */
    private void onRecordStartConvert(Boolean isStart) {
        if (!isAdded()) {
            return;
        }
        Logger.debugTagged(TAG, "initObserver RECORD_START_CONVERT: b=" + isStart);
        if (isConvertActive()) {
            stopRecognition();
            Logger.debugTagged(TAG, "initObserver RECORD_START_CONVERT mFirstAdd:" + isFirstAdd);
            if (isFirstAdd) {
                isFirstAdd = false;
            } else {
                convertTimeRecord.append("&");
            }
            convertTimeRecord.append((SystemClock.elapsedRealtime() - convertStartTime) / 1000);
            Logger.debugTagged(TAG, "initObserver RECORD_START_CONVERT mStringBuilder:" + convertTimeRecord.toString());
            // Resetting to 0 keeps stopRecording from counting the same session twice.
            convertStartTime = 0;
            ToastUtils.showToast(PlaybackManager.getInstance().getApplication(), getString(R.string.voice_to_text_off));
            ReportManager.getInstance().reportTabParam("record_panel", "7", "1");
        } else {
            int state = RecordManager.getInstance(context).getRecordStatus();
            Logger.debugTagged(TAG, "initObserver RECORD_START_CONVERT recordState=" + state);
            if (state == 2) {
                startConvert();
                ReportManager.getInstance().reportTabParam("record_panel", "6", "1");
            } else {
                ToastUtils.showToast(PlaybackManager.getInstance().getApplication(), getString(R.string.turn_on_the_recording));
            }
        }
        // The extra "9" report is sent on every toggle when the convert listener feature is on.
        if (GlobalUtils.isConvertListenerEnabled()) {
            ReportManager.getInstance().reportTabParam("record_panel", "9", "1");
        }
    }

    /**
     * Requires a context and recorder state 2. The start time is taken before the checks run, and
     * the text page is selected even when a check shows a dialog instead of converting.
     */
    private void startConvert() {
        if (context == null) {
            return;
        }
        int state = RecordManager.getInstance(context).getRecordStatus();
        Logger.debugTagged(TAG, "startConvert() state=" + state);
        if (2 != state) {
            Logger.debugTagged(TAG, "startConvert record state is  " + state);
            return;
        }
        convertStartTime = SystemClock.elapsedRealtime();
        if (recordCallback != null && recordPageViewModel != null) {
            recordCallback.onRangeChanged(9, recordPageViewModel.getCurrentPage());
        }

        checkAndConvert();
        viewPager.setCurrentItem(1);
    }

    /**
     * The recorder conversion stops even when the ViewModel is missing; the ViewModel flag and
     * code 10 are updated only when it exists.
     */
    private void stopRecognition() {
        RecordManager.getInstance(context).stopConvert();
        if (recordPageViewModel == null) {
            return;
        }
        recordPageViewModel.setConverting(false);
        if (null != recordCallback) {
            recordCallback.onRangeChanged(10, recordPageViewModel.getCurrentPage());
        }
    }

    private void onCheckPermissionsEnd(Bundle bundle) {
        int recordState = RecordManager.getInstance(context).getRecordStatus();
        Logger.debugTagged(TAG, "SoundRecorderLiveDataBus CHECK_PERMISSIONS_END messageAddRecorder:" + recordPageViewModel.isSmsAndDocumentRecord() + ", recordState=" + recordState);
        // After the permission flow ends, recording starts by itself only for non-SMS/document
        // launches with permission and an idle recorder.
        if (!recordPageViewModel.isSmsAndDocumentRecord() && PermissionUtils2.hasRecordPermission(context) && recordState == 0 && !isSmsOrDocumentRecord) {
            Logger.debugTagged(TAG, "SoundRecorderLiveDataBus CHECK_PERMISSIONS_END is startRecord");
            startRecord();
        }
    }

    private void onHiddenModeChanged(Boolean b) {
        boolean messageAddRecorder = recordPageViewModel.isSmsAndDocumentRecord();
        Logger.debugTagged(TAG, "HIDDEN_MODE_RELATED_EVENTS messageAddRecorder:" + messageAddRecorder);
        // SMS/document recordings are saved and stopped (reason 8) on a hidden-mode event; others
        // keep running.
        if (recordPageViewModel.isSmsAndDocumentRecord()) {
            stopRecording(8, true);
        }
    }

    /**
     * Called from onNetworkState; unlike onRecognizeEnd it leaves the ViewModel's converting flag
     * alone.
     */
    private void onRecognizeFinish() {
        if (recognizeFragment != null) {
            recognizeFragment.setConvertRunning(false);
        }
    }

    private boolean checkNetworkAvailable() {
        // Without network, the error dialog's button opens system settings, and the caller's chain
        // stops.
        if (!NetUtils.isNetworkAvailable(context)) {
            SpeechDialogUtil.getInstance().showNetworkErrorDialog(hostActivity, context.getApplicationContext().getString(DeviceUtils3.isTablet() ? R.string.dialog_network_retry_content_pad : R.string.asr_need_network), ClickListenerWrapper.wrap(RecordFragment.this::openSettings));
            return false;
        }
        return true;
    }

    private void openSettings(DialogInterface dialog, int which) {
        // A missing settings activity is only logged.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        try {
            startActivity(intent);
        } catch (Exception exception) {
            Logger.logError(TAG, "startActivity  ACTION_SETTINGS Exception =" + exception);
        }
    }

    /**
     * Called from onWarning after a session ends; clears both the page's running state and the
     * ViewModel flag.
     */
    private void onRecognizeEnd() {
        if (recognizeFragment != null) {
            recognizeFragment.setConvertRunning(false);
        }
        recordPageViewModel.setConverting(false);
    }

    public void onRecordStateChanged(int state) {
        // Ignored when the fragment is detached. Otherwise the state is stored in the ViewModel,
        // forwarded to the detail page, and turned into the record button's icon and description.
        if (!isAdded()) {
            return;
        }
        Logger.debugTagged(TAG, "<onStateChanged>,state = " + state + ", mIsFirstEnter=" + isFirstEnter);
        recordPageViewModel.setRecordState(state);
        if (detailFragment != null) {
            detailFragment.onRecordStateChanged(state);
        }
        switch (state) {
            // State 2: both Material You branches use the same two-tone icon; without it, Chinese
            // locales get a locale icon except on the first update.
            case 2:
                if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                    if (LocaleUtils.isChineseLanguage() && !isFirstEnter) {
                        Drawable drawable = DrawableUtils.getTwoToneDrawable(context, R.drawable.play_start, context.getResources().getColor(R.color.start_record_border_color), ThemeColorUtils.refreshSystemColor(context));
                        recordControlButton.setImageDrawable(drawable);
                    } else {
                        Drawable drawable = DrawableUtils.getTwoToneDrawable(context, R.drawable.play_start, context.getResources().getColor(R.color.start_record_border_color), ThemeColorUtils.refreshSystemColor(context));
                        recordControlButton.setImageDrawable(drawable);
                    }
                } else {
                    if (LocaleUtils.isChineseLanguage() && !isFirstEnter) {
                        setRecordButtonImage(LocaleUtils.isTraditionalChinese() ? R.drawable.record_start_cnhk_svg : R.drawable.record_start_cnch_svg);
                    } else {
                        setRecordButtonImage(R.drawable.record_start_svg);
                    }
                }
                isFirstEnter = false;
                if (AccessibilityUtils.isAccessibilityActive(context)) {
                    recordControlButton.setContentDescription(getResources().getString(R.string.pause_recording));
                }
                // Normal recordings unlock the mark button; SMS/document recordings unlock done
                // instead.
                if (!recordPageViewModel.isSmsAndDocumentRecord()) {
                    markButton.setEnabled(true);
                } else {
                    doneOrFileListButton.setEnabled(true);
                }
                break;
            // State 0 restores the idle icon; the null check allows calls before the view exists.
            case 0:
                if (recordControlButton != null) {
                    if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        Drawable drawable = DrawableUtils.getTwoToneDrawable(context, R.drawable.start_record, context.getResources().getColor(R.color.start_record_border_color), ThemeColorUtils.refreshSystemColor(context));
                        recordControlButton.setImageDrawable(drawable);
                    } else {
                        recordControlButton.setImageResource(R.drawable.record_to_finish_svg);
                    }
                }
                break;
            // State 4 shows a locale-specific paused icon and sets the "continue" description.
            case 4:
                if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                    if (LocaleUtils.isChineseLanguage()) {
                        Drawable drawable = DrawableUtils.getTwoToneDrawable(context, LocaleUtils.isTraditionalChinese() ? R.drawable.play_pause_cnhk : R.drawable.play_pause_cn, context.getResources().getColor(R.color.start_record_border_color), ThemeColorUtils.refreshSystemColor(context));
                        recordControlButton.setImageDrawable(drawable);
                    } else {
                        Drawable drawable = DrawableUtils.getTwoToneDrawable(context, R.drawable.start_record, context.getResources().getColor(R.color.start_record_border_color), ThemeColorUtils.refreshSystemColor(context));
                        recordControlButton.setImageDrawable(drawable);
                    }
                } else {
                    if (LocaleUtils.isChineseLanguage()) {
                        setRecordButtonImage((LocaleUtils.isTraditionalChinese() ? R.drawable.record_pasue_cnhk_svg : R.drawable.record_pasue_cn_svg));
                    } else {
                        setRecordButtonImage(R.drawable.record_finish_svg);
                    }
                }
                int nightModeChangeVolume = SoundRecordSPUtils.getNightModeChangeVolume(context);
                SoundRecordSPUtils.setNightModeChangeVolume(context, nightModeChangeVolume);
                recordControlButton.setContentDescription(getResources().getString(R.string.rtot_crop_page_continuing));
                break;
            // State 3 syncs and exits for normal recordings; SMS/document recordings are closed by
            // the save callback instead.
            case 3:
                Logger.debugTagged(TAG, "onStateChanged() RECORDER_STOPPED messageAddRecorder=" + recordPageViewModel.isSmsAndDocumentRecord());
                if (!recordPageViewModel.isSmsAndDocumentRecord()) {
                    LiveDataBus.getInstance().getNoStickyLiveData("begin_sync", Integer.class).setValue(-2008);
                    exitRecording();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns at once for a confirmed update when the offline feature can be switched off.
     * Otherwise it closes any error dialog and re-arms the download gate, but builds no second
     * download dialog while one is showing.
     */
    private void showUpdateDialog(boolean isConfirmedUpdate) {
        Logger.debugTagged(TAG, "showUpdateDialog");

        if (isConfirmedUpdate && FeatureUtils.isOfflineFeatureEnabled() && OfflineModelManager.isSupportedSwitchOff()) {
            return;
        }
        if (null != errorDialog && errorDialog.isShowing()) {
            errorDialog.dismissIfAttached();
        }
        asrDownloadEnabled = true;
        if (null != downloadDialog && downloadDialog.isShowing()) {
            return;
        }
        downloadDialog = (VDialog) OfflineDialogHelper.getInstance().showDialogWithType(hostActivity, isConfirmedUpdate, NetUtils.isNetworkAvailable(context), confirmListener, cancelListener, progressListener, 2);
    }

    /**
     * Passed to the download dialog; confirm goes through the gated onConfirmDownloadClick.
     */
    DialogInterface.OnClickListener confirmListener = this::onConfirmClick;

    private void onConfirmClick(DialogInterface dialog, int which) {
        onConfirmDownloadClick();
    }

    private void showOfflineUpdateDialog() {
        showUpdateDialog(true);
    }

    /**
     * Turning the local model on closes the "open offline model" prompt, since its question is
     * answered.
     */
    private void onLocalLMSwitch(boolean isOpen) {
        Logger.debugTagged(TAG, "ILocalLMSwitchObserver isOpen:" + isOpen);
        if (isOpen && localDialog != null) {
            localDialog.dismiss();
        }
    }

    /**
     * Posts to the main looper so the recognition page and ViewModel are updated on the UI thread
     * whatever thread the ASR callback arrives on.
     */
    public void notifyRecognizeEnd() {
        uiHandler.post(() -> onRecognizeEnd());
    }

    public void notifyRecognizeFinish() {
        uiHandler.post(() -> onRecognizeFinish());
    }

    /**
     * Runs on idle. The checks in order: SMS/document while another recording runs exits; a full
     * smart-naming queue exits; permission or storage failures stop; then the UI is synced and
     * recording starts or the title is filled.
     */
    private void checkRecordPrerequisites() {
        if (!isAdded()) {
            return;
        }
        LiveDataBus.getInstance().getConfigurableLiveData("on_focus_change_call_back", null, true).postValue(true);
        int recordState = RecordManager.getInstance(context).getRecordStatus();
        Logger.debugTagged(TAG, "<checkSdkQuestBindService> , mIsSmsAndDocumentRecord: " + isSmsOrDocumentRecord);
        Logger.debugTagged(TAG, "<checkSdkQuestBindService> , RecordState: " + recordState);
        if (recordPageViewModel.isSmsAndDocumentRecord()) {
            if (recordState == 2 || recordState == 4) {
                String info = getString(R.string.please_close_background_recorder);
                ToastUtils.createToast(context, info, Toast.LENGTH_SHORT).show();
                exitRecording();
                return;
            }
        }
        if (NordaNorManager.getInstance().isQueueFull()) {
            Logger.debugTagged(TAG, "smart naming max size, so can't record");
            String info = getResources().getString(R.string.smart_naming_in_progress_try);
            ToastUtils.showToastWithDuration(PlaybackManager.getInstance().getApplication(), info, Toast.LENGTH_SHORT);
            exitRecording();
            return;
        }
        boolean checkRecordPermission = PermissionUtils2.hasRecordPermission(context);
        Logger.debugTagged(TAG, "bundleHaveRecordPermission =" + haveRecordPermission + ", checkRecordPermission=" + checkRecordPermission + ", mType=" + startType);
        // An "actionButton" launch with permission and an idle recorder exits, but there is no
        // return, so the checks below still run.
        if (haveRecordPermission && RecordManager.getInstance(context).getRecordStatus() == 0 && "actionButton".equals(startType) && checkRecordPermission) {
            Logger.debugTagged(TAG, "checkSdkQuestBindService actionButton is exitRecording");
            exitRecording();
        }
        if (!isRecordSupported()) {
            Logger.debugTagged(TAG, "checkSdkQuestBindService is not Support  Record");
            return;
        }
        if (isSmsOrDocumentRecord) {
            RecordManager.getInstance(context).setStartFrom(2);
        }
        // A running or paused recording gets its notification re-sent on entry.
        if ((recordState == 2) || (recordState == 4)) {
            RecordManager.getInstance(context).realSendNotification();
        }
        // State 3 is not replayed into the UI here, since it would trigger the exit branch.
        if (recordState != 3 && recordPageViewModel != null) {
            onRecordStateChanged(recordState);
        }
        // An idle, permitted, normal launch starts recording. Otherwise an empty record path asks
        // RecordManager to name a file through fileNameListener, and an existing path is passed to
        // the listener directly as the title.
        if (recordState == 0 && !isSmsOrDocumentRecord && checkRecordPermission) {
            startRecord();
        } else if (TextUtils.isEmpty(RecordManager.getInstance(context).getRecordPath())) {
            RecordManager.getInstance(context).saveRecordFile("", 0L, null, fileNameListener);
        } else {
            if (fileNameListener != null) {
                fileNameListener.onString(RecordManager.getInstance(context).getRecordPath());
            }
        }
    }

    /**
     * A false result posts an empty event on record_start_convert; either way the pending token
     * check ends.
     */
    private void onUserTokenChecked(boolean hd) {
        if (!hd) {
            LiveDataBus.getInstance().getNoStickyLiveData("record_start_convert", Bundle.class).setValue(null);
        }
        tokenCheckPending = false;
    }

    /**
     * Runs when the audio route changes. It enables the enhancement item only when the phone mic
     * is unused and sends the current flag with mode 1 for earphones and 2 otherwise.
     */
    public void onEarphoneStatusChange(boolean state) {
        if (!GlobalUtils.isSupportSoundRecordEnhance()) {
            return;
        }
        boolean isPhoneMicUnused = GlobalUtils.isPhoneMicUnused(context);
        Logger.debugTagged(TAG, "onEarphoneStatusChange isUsingPhoneMic:" + isPhoneMicUnused);
        toolbar.setMenuItemEnable(aecMenuItemId, isPhoneMicUnused);
        if (!isPhoneMicUnused) {
            toolbar.setMenuItemAlpha(aecMenuItemId, 0.3f);
        } else {
            toolbar.setMenuItemAlpha(aecMenuItemId, 1f);
        }

        RecordManager.getInstance(context).setVoiceOpen(isRecordServiceVoiceOpen(), state ? 1 : 2);
    }

    private boolean onMenuItemClick(MenuItem item) {
        // Rapid repeat taps are consumed without action; true is returned in every case so the
        // toolbar treats the tap as handled.
        if (RapidClickGuard.isRapidClick()) {
            return true;
        }
        int itemId = item.getItemId();
        Logger.info(TAG, "onMenuItemClick: id = " + itemId);
        if (itemId == aecMenuItemId) {
            Logger.debugTagged(TAG, "handleOnClickAec");
            handleOnClickAec(toolbar, !isRecordServiceVoiceOpen());

        }
        return true;
    }

    /**
     * Accepting the disclaimer allows network access from now on, then opens the offline download
     * dialog.
     */
    private void onConvertDownloadConfirm(DialogInterface dialogInterface, int which) {
        SoundRecordSPUtils.setPreAccessNetwork(context, true);
        showOfflineConvertDialog();
    }

    /**
     * Stores the dialog's checkbox as the allow-mobile-data choice, then starts conversion anyway.
     */
    private void onNoNetworkConfirm(DialogInterface dialog, int which) {
        SoundRecordSPUtils.setAllowMobileNet(context, recordVoiceChecked);
        startConvertTask();
    }

    private void startRecord() {
        Logger.debugTagged(TAG, "<startRecord>  start");
        // A non-paused external player blocks the start. A busy state greys out mark and done and
        // returns; only a clear path re-enables them.
        if (recordSupportChecker != null && !recordSupportChecker.isPaused()) {
            Logger.debugTagged(TAG, "startRecord , is not Support Record");
            return;
        }
        if (checkRecordingBusy()) {
            updateButtonsEnabled(false);
            return;
        } else {
            updateButtonsEnabled(true);
        }

        // SMS/document recordings save with type 2, others with 1. The temporary name is null when
        // the smart title applies and defaultFileName otherwise.
        int saveType = isSmsOrDocumentRecord ? 2 : 1;
        String tempName = (smartNameEnabled && homeViewModel.isSmartServiceEnabled() && !recordPageViewModel.isSmsAndDocumentRecord()) ? null : defaultFileName;
        RecordManager.getInstance(context).setMaxFileSize(fileSizeLimit);
        RecordManager.getInstance(context).startRecordInBackground(saveType, recordFrom, null, tempName, MelbeLiaManager.getInstance().isSummaryEnabled(), null, maxDurationMs);
        // Done is disabled for 500 ms after a start, so a fast tap cannot stop a recording that is
        // still starting.
        if (doneOrFileListButton != null) {
            doneOrFileListButton.setEnabled(false);
            uiHandler.postDelayed(() -> enableDoneButton(), 500);
        }

        if (recordCallback != null && recordPageViewModel != null) {
            recordCallback.onRangeChanged(0, recordPageViewModel.getCurrentPage());
        }

        Logger.debugTagged(TAG, "<startRecord>  end:");
    }

    private void enableDoneButton() {
        doneOrFileListButton.setEnabled(true);
    }

    /**
     * Checks for an update first and downloads the listed algorithms only when the reported status
     * is not 1.
     */
    private void startOfflineDownload() {
        SmartOfflineDownloader.getInstance().checkUpdate(bean -> downloadOfflineBag(bean));
    }

    private void downloadOfflineBag(SmartUpdateInfoBean infoBean) {
        Logger.info(TAG, "downloadOffLineBag infoBean.getStatus():" + infoBean.getStatus() + "  getAllSize:" + infoBean.getAllSize());
        if (infoBean.getStatus() != 1) {
            SmartOfflineDownloader.getInstance().download(offlineDownloadListener, infoBean.getUpdateAlgorithmNameMap());
        }
    }

    /**
     * Mirrors download progress into the notification once the progress notification exists, then
     * updates dialogs by status: 2 progress, 3 failure, 4 success, 6 exception.
     */
    public void updateDownloadProgress(int status, int progress) {
        Logger.debugTagged(TAG, "updateDownProgress() status=" + status);
        Logger.debugTagged(TAG, "updateDownProgress() percent=" + progress);
        if (OfflineNotificationHelper.getInstance().isProgressCreated()) {
            OfflineHelper.getInstance().sendOfflineDownloadNotification(status, progress, 3);
        }
        switch (status) {
            case 2:
                if (null != errorDialog && errorDialog.isShowing()) {
                    showOfflineUpdateDialog();
                }
                // Negative progress, as sent by updateDownloadUI, leaves the progress bar alone.
                if (null != progressBar && null != progressText && progress >= 0) {
                    progressBar.setProgress(progress);
                    progressText.setText(String.valueOf(progress));
                }
                break;
            case 3:
                // Status 3 shows the retry dialog when OfflineModelManager asks for one; otherwise
                // every dialog closes and the download stops.
                if (OfflineModelManager.shouldShowRetryDialog()) {
                    showErrorDialog();
                } else {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismissIfAttached();
                    }
                    if (errorDialog != null && errorDialog.isShowing()) {
                        errorDialog.dismissIfAttached();
                    }
                    OfflineHelper.getInstance().stopDownload();
                }
                break;
            // Success turns the offline switch on and marks offline conversion as used, so later
            // convert requests take the offline paths.
            case 4:
                offlineDownloadConfirmed = false;
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismissIfAttached();
                }
                SoundRecordSPUtils.putBooleanValue(context, "offline_convert_switch_state_key", true);
                SoundRecordSPUtils.putBooleanValue(context, "offline_convert_is_used_key", true);
                context.getApplicationContext().getString(R.string.offline_covert_download_success);
                break;
            case 6:
                context.getApplicationContext().getString(R.string.offline_covert_download_exception);
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismissIfAttached();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Moves the status check onto the UI thread because it may show a dialog.
     */
    private void checkDownloadOnResume(int modeStatus) {
        Logger.debugTagged(TAG, "onResume checkStatus modeStatus=" + modeStatus);
        hostActivity.runOnUiThread(() -> resumeOfflineDownloadCheck(modeStatus));
    }

    private void resumeOfflineDownloadCheck(int modeStatus) {
        // Any status but 1 with a download in state 2 or 3 re-shows the update dialog, unless a
        // download dialog is already up.
        if (1 != modeStatus) {
            int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            if (downloadStatus == 3 || downloadStatus == 2) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    return;
                }
                asrDownloadEnabled = true;
                showOfflineUpdateDialog();
            }
        }
    }

    private boolean showTrafficWarningIfNeeded() {
        // On mobile data, without permission to use it, the warning dialog is shown and true stops
        // the caller's chain; confirming it starts conversion.
        if (NetUtils.isMobileConnected(context) && !SoundRecordSPUtils.isAllowMobileNet(context)) {
            recordVoiceChecked = false;
            SpeechDialogUtil.getInstance().showNotWlanDialog(hostActivity, ClickListenerWrapper.wrap(this::onNoNetworkConfirm), checkedChangeListener);
            return true;
        }
        return false;
    }

    private void onCheckedChange(CompoundButton compoundButton, boolean ischeck) {
        recordVoiceChecked = ischeck;
    }

    /**
     * Despite the name, this checks only the stored network-access consent; without it the
     * disclaimer is shown and false returned, and its confirm re-runs checkAndConvert.
     */
    private boolean checkOfflineModelReady() {
        if (!SoundRecordSPUtils.isNetworkAccessAllowed(hostActivity)) {
            Dialog dialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(hostActivity, ClickListenerWrapper.wrap(this::onNetworkRetryClick));
            permissionDialog = dialog;
            if (permissionDialog != null) {
                permissionDialog.show();
            }
            return false;
        }

        return true;
    }

    /**
     * Records consent, then restarts the whole check chain from the top.
     */
    private void onNetworkRetryClick(DialogInterface dialogInterface, int which) {
        SoundRecordSPUtils.setPreAccessNetwork(hostActivity, true);
        checkAndConvert();
    }

    private void startConvertTask() {
        // Overseas builds need a logged-in, unexpired account first; failure shows the login
        // dialog and stops.
        if (OverseasUtils.isOverseas()) {
            if (!checkConvertPrerequisites()) {
                return;
            }
        }
        ToastUtils.showToast(PlaybackManager.getInstance().getApplication(), getString(R.string.convert_to_text_start));
        if (recordPageViewModel != null) {
            recordPageViewModel.setConverting(true);
        }
        Object elapsedDuration = RecordManager.getInstance(context).getRecordInfo(1);
        if (null != elapsedDuration) {
            convertDuration = (Long) elapsedDuration;
        }
        // Conversion receives the elapsed recording time, whether self offline conversion is
        // available, and the last model update status.
        RecordManager.getInstance(context).startConvert((int) convertDuration, true, app.ui.AppStateUtils.isSelfOfflineConvertAvailable(), SmartOfflineDownloader.getInstance().getLastUpdateStatus());
    }

    /**
     * True only for a logged-in, unexpired account; every other case shows the login/verify dialog
     * and returns false.
     */
    private boolean checkConvertPrerequisites() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            showRecordingToTextDialog();
        } else {
            if (!AccountManager2.getInstance().isExpired()) {
                return true;
            }
            showRecordingToTextDialog();
        }
        return false;
    }

    private void showRecordingToTextDialog() {
        // Only one login dialog at a time.
        if (null != recordingToTextDialog && recordingToTextDialog.isShowing()) {
            return;
        }
        String content = getResources().getString(R.string.rtot_recording_to_text);
        recordingToTextDialog = SpeechDialogUtil.getInstance().showLoginOrExpiredDialog(hostActivity, content, ClickListenerWrapper.wrap(this::onRecordingToTextConfirm), null);
    }

    private void onRecordingToTextConfirm(DialogInterface dialogInterface, int i) {
        // Expired accounts are re-verified, others logged in; the pending flag makes onResume
        // refresh the token when the user comes back.
        if (AccountManager2.getInstance().isExpired()) {
            AccountManager2.getInstance().verifyAccount(1, hostActivity);
        } else {
            AccountManager2.getInstance().login(hostActivity);
        }
        tokenCheckPending = true;
    }

    private void onConvertErrorCode(int errorCode) {
        // Code 15104 is silent on overseas builds; 10018 asks for login; any other code toasts
        // when the activity is in front and sends a notification when it is not. The conversion
        // flags are reset in all cases.
        if (errorCode != 15104 || !OverseasUtils.isOverseas()) {
            if (errorCode == 10018) {
                showRecordingToTextDialog();
            } else {
                boolean isForeground = AppStateUtils.isActivityForeground(context.getApplicationContext(), hostActivity.getClass().getName());
                if (isForeground) {
                    Toast.makeText(context, getString(R.string.convert_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Logger.debugTagged(TAG, "onError sendConvertErrorNotification");
                    RecordManager.getInstance(context).realSendNotification();
                }
            }
        }
        if (recognizeFragment != null) {
            recognizeFragment.setConvertRunning(false);
        }
        recordPageViewModel.setConverting(false);
    }

    /**
     * Posted to the main thread; each partial result updates the text page and keeps the ViewModel
     * marked as converting.
     */
    public void onConvertAsrResult(RecognizeItem recognizeItem) {
        Logger.debugTagged(TAG, "onConvertAsrResult item->" + recognizeItem);
        uiHandler.post(() -> onConvertRetryOrAsr(recognizeItem));
    }

    private void onConvertRetryOrAsr(RecognizeItem recognizeItem) {
        if (recognizeFragment != null) {
            recognizeFragment.updateTempContent(recognizeItem);
        }
        recordPageViewModel.setConverting(true);
    }

    /**
     * Posted to the main thread because the error handling shows dialogs and toasts.
     */
    public void onConvertError(int code, String msg) {
        Logger.debugTagged(TAG, "onConvertError code=" + code + ", msg=" + msg);
        uiHandler.post(() -> onConvertErrorCode(code));
    }

    /**
     * Back handling: a running or paused SMS/document recording is saved and stopped, a normal one
     * moves the task to the back, and an idle screen exits. Always returns true.
     */
    @Override
    public boolean isSpecialMode() {
        int messageRecorder = RecordManager.getInstance(context).getRecordStatus();
        Logger.debugTagged(TAG, "<onBackPressed>, mState: " + messageRecorder);
        if (messageRecorder == 2 || messageRecorder == 4) {
            if (recordPageViewModel.isSmsAndDocumentRecord()) {
                stopRecording(8, true);
            } else {
                activity.moveTaskToBack(true);
            }
        } else {
            exitRecording();
        }
        return true;
    }

    @Override
    public void onSpecialInit(Bundle bundle) {
        // Lets the host re-run bundle parsing, with the same side effects as in onCreate,
        // including a possible record start or stop.
        parseIntent(bundle);
    }

    @Override
    public void onVisible() {
        Logger.debugTagged(TAG, "onFocusChangeEnd");
        LiveDataBus.getInstance().getNoStickyLiveData("record_end_notify", Boolean.class).setValue(true);
    }

    /**
     * May be called before onCreate; the value is kept in the field and applied to the ViewModel
     * in initViewModel.
     */
    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
        if (recordPageViewModel == null) {
            return;
        }
        recordPageViewModel.setHideTitle(hideTitle);
    }

    /**
     * Replaces a showing download dialog with the error/retry dialog; no second error dialog is
     * built.
     */
    private void showErrorDialog() {
        if (null != downloadDialog && downloadDialog.isShowing()) {
            Logger.debugTagged(TAG, "showErrorDialog() mDisplayingDialog=" + downloadDialog.isShowing());
            downloadDialog.dismissIfAttached();
        }
        if (null != errorDialog && errorDialog.isShowing()) {
            Logger.debugTagged(TAG, "showErrorDialog() mDisplayingDialog=" + errorDialog.isShowing());
            return;
        }
        errorDialog = (VDialog) OfflineDialogHelper.getInstance().showConvertDialog(hostActivity, RecordFragment.this::onUpdateRetryClick, RecordFragment.this::onErrorCancelClick, progressListener);
    }

    /**
     * Gated by asrDownloadEnabled so that only the first cancel acts. It closes both dialogs and
     * shows the helper's update dialog.
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Logger.debugTagged(TAG, "clickCancelListener which:" + which);
            Logger.debugTagged(TAG, "clickCancelListener asrResDownloadStatusClick:" + asrDownloadEnabled);
            if (!asrDownloadEnabled) {
                return;
            }
            boolean isConfirm = offlineDownloadConfirmed;
            if (3 != SmartOfflineDownloader.getInstance().getStatus()) {
            }
            asrDownloadEnabled = false;

            if (downloadDialog != null) {
                downloadDialog.dismissIfAttached();
            }
            if (errorDialog != null) {
                errorDialog.dismissIfAttached();
            }
            OfflineDialogHelper.getInstance().showUpdateDialog(hostActivity);
        }
    };

    /**
     * Closes the error dialog and falls back to the helper's update dialog, like cancelListener
     * but without the gate.
     */
    private void onErrorCancelClick(DialogInterface dialogInterface, int which) {
        if (errorDialog != null) {
            errorDialog.dismissIfAttached();
        }
        OfflineDialogHelper.getInstance().showUpdateDialog(hostActivity);
    }

    /**
     * Hands over the progress views of whichever dialog the helper builds, so later progress
     * updates reach the visible dialog.
     */
    ProgressCallback progressListener = new ProgressCallback() {
        @Override
        public void onProgressUpdate(VProgressBar vProgressBar, TextView textView) {
            Logger.debugTagged(TAG, "modifyProgress vProgressBar:" + vProgressBar);
            Logger.debugTagged(TAG, "modifyProgress textView:" + textView);
            progressBar = vProgressBar;
            progressText = textView;
        }
    };

    private void showOfflineConvertDialog() {
        // Nothing is shown when the offline feature can be switched off.
        if (FeatureUtils.isOfflineFeatureEnabled() && OfflineModelManager.isSupportedSwitchOff()) {
            return;
        }
        OfflineDialogHelper.getInstance().showCancelDialog(hostActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                offlineDownloadConfirmed = true;
                asrDownloadEnabled = true;
                int smartUpdateStatus = SmartOfflineDownloader.getInstance().getStatus();
                // Download state 2 re-shows the progress dialog. On mobile data the size is
                // formatted with Formatter.formatFileSize and confirmed first; otherwise the
                // download starts through onConfirmDownloadClick.
                if (2 == smartUpdateStatus) {
                    showOfflineUpdateDialog();
                } else if (NetUtils.isMobileConnected(context)) {
                    long totalBytes = SmartOfflineDownloader.getInstance().getUpdateAllSize();

                    String message = String.format(Locale.getDefault(), context.getApplicationContext().getString(R.string.traffic_download_hint), Formatter.formatFileSize(context, totalBytes));
                    SpeechDialogUtil.getInstance().showTrafficDownloadDialog(hostActivity, message, ClickListenerWrapper.wrap(RecordFragment.this::startBackgroundDownload));
                } else {
                    onConfirmDownloadClick();
                }
            }
        }, this::onRefreshConvertClick);
    }

    /**
     * Starts the update check and download, and tells OfflineHelper a download is running.
     */
    private void startBackgroundDownload(DialogInterface dialog, int which) {
        startOfflineDownload();
        OfflineHelper.getInstance().startDownload();
    }

    /**
     * The dialog's alternative button refreshes the convert view and converts without the offline
     * model.
     */
    private void onRefreshConvertClick(DialogInterface dialog, int which) {
        LiveDataBus.getInstance().getLiveData("refresh_convert_view_state").postValue(null);
        startConvertTask();
    }

    /**
     * Returns the joined session seconds, for example "65&12", or an empty string before any
     * conversion.
     */
    public String getConvertTimeRecord() {
        if (convertTimeRecord.length() <= 0) {
            return "";
        }
        return convertTimeRecord.toString();
    }

    /**
     * Returns null until onCreateView has run; doRecordChange relies on that to defer its click.
     */
    public ImageView getDoneOrFileListButton() {
        return doneOrFileListButton;
    }

    /**
     * Without record permission it toasts for user-started launches and tells System UI the state
     * is -1 (broadcast guarded by a permission) for plugin launches. Recording or paused states
     * count as supported; otherwise a true result from switchStoragePath(5120) sends the flow to
     * the storage dialog check.
     */
    public boolean isRecordSupported() {
        if (!PermissionUtils2.hasRecordPermission(context)) {
            if (isStartedByUser) {
                ToastUtils.createToast(context, getString(R.string.unable_quick_start), Toast.LENGTH_SHORT).show();
            }
            if ("systemUiPlugin".equals(startType)) {
                Intent intent = new Intent("com.android.activity.RecordService.RecordState");
                intent.setPackage("com.android.systemui");
                intent.putExtra("RecordState", -1);
                context.sendBroadcast(intent, "com.android.bbksoundrecorder.permission.SEND_RECORD_STATE");
            }
            return false;

        }

        boolean isInRecording = RecordManager.getInstance(context).getRecordStatus() == 2 ||
                RecordManager.getInstance(context).getRecordStatus() == 4;

        boolean insufficientPath = RecordStorageConfig.getInstance(context).switchStoragePath(5120L);

        if (isInRecording || !insufficientPath) {
            return true;
        }
        checkStorageAndShowDialog(RecordStorageConfig.getInstance(context).getAvailableStorage(RecordStorageConfig.getInstance(context).getInternalFile()));
        return false;
    }

    /**
     * Shows a message for known error codes (1, 2, 4, 7, 9); code 2 also moves storage to
     * internal. Every code, known or not, ends with exitRecording.
     */
    public void onRecordError(int error) {
        if (!isAdded()) {
            return;
        }
        Logger.debugTagged(TAG, "<onError>,error = " + error);
        Resources resources = context.getApplicationContext().getResources();
        switch (error) {
            case 1:
                String message5 = resources.getString(R.string.error_space_expired_save);
                ToastUtils.createToast(context, message5, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                String message4 = resources.getString(R.string.error_sdcard_access);
                ToastUtils.createToast(context, message4, Toast.LENGTH_SHORT).show();
                RecordStorageConfig.getInstance(context).setStorageToInternal();
                break;
            case 4:
                String message3 = resources.getString(R.string.error_app_unsupported);
                ToastUtils.createToast(context, message3, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Logger.debugTagged(TAG, "<onError>,ERROR_INTERNAL_RECORDER_OCCUPIED");
                String message2 = resources.getString(R.string.error_app_recorder_occupied);
                ToastUtils.createToast(context, message2, Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Logger.debugTagged(TAG, "<onError>,ERROR_FILE_NOT_EXISTS");
                String message1 = resources.getString(R.string.savefail);
                ToastUtils.createToast(context, message1, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        exitRecording();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, ".onCreate");
        hostActivity = getActivity();
        // The ViewModels must exist before initActivityData and parseIntent, because both write
        // into recordPageViewModel.
        initViewModel();
        initActivityData(savedInstanceState);
        // A fresh creation parses the arguments; a re-creation parses the saved state instead, and
        // a null bundle there leaves the defaults.
        if (savedInstanceState == null && getArguments() != null) {
            parseIntent(getArguments());
        } else {
            parseIntent(savedInstanceState);
        }
        lastDoneClickTime = SystemClock.elapsedRealtime();
        // The download listener is registered only when the flag is on; onDestroy removes it in
        // either case.
        offlineEnabled = GlobalUtils.isConvertListenerEnabled();
        if (offlineEnabled) {
            registerDownloadListener();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Handles the three bottom buttons by view id; performDoneClick's synthetic view takes the
        // done branch.
        if (view == null) {
            Logger.debugTagged(TAG, "<OnClick>, button null");
            return;
        }
        int id = view.getId();
        if (id == R.id.sdk_record_control) {
            // Record taps within 500 ms are dropped, and so are taps while a file is being saved.
            if (Math.abs(lastRecordClickTime - SystemClock.uptimeMillis()) < 500) {
                Logger.debugTagged(TAG, "<OnClick>is quick");
                return;
            }
            lastRecordClickTime = SystemClock.uptimeMillis();
            int recordState = RecordManager.getInstance(context).getRecordStatus();
            if (RecordManager.getInstance(context).isSaveRecording()) {
                Logger.debugTagged(TAG, "<OnClick> is save recording");
                return;
            }
            // When the external player is not paused, the record tap stops and saves instead,
            // using the current mode as the reason, then resets the mode to 1.
            if ((recordSupportChecker != null) && !recordSupportChecker.isPaused()) {
                Logger.debugTagged(TAG, "<OnClick>is not Support  Reocrd");
                stopRecording(recordPageViewModel.getRecordMode(), true);
                recordPageViewModel.setRecordMode(1);
                return;
            } else {
                updateButtonsEnabled(true);
            }
            Logger.debugTagged(TAG, "<OnClick>,mState = " + recordState);
            // State 0 posts click_start and starts; 2 pauses; 4 resumes; other states do nothing.
            if (recordState == 0) {
                isStartedByUser = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("click_start", true);
                LiveDataBus.getInstance().getNoStickyLiveData("click_start", Bundle.class).setValue(bundle);
                startRecord();
            } else if (recordState == 2) {
                pauseRecord();
            } else if (recordState == 4) {
                resumeRecord();
            }
        } else if (id == R.id.sdk_done_or_filelist) {
            Logger.debugTagged(TAG, "<OnClick> done file list !");
            // Done taps within 1000 ms are dropped, as are taps while saving or while a summary is
            // running.
            if (Math.abs(lastDoneClickTime - SystemClock.elapsedRealtime()) < 1000) {
                Logger.debugTagged(TAG, "<OnClick> button is quick");
                return;
            }
            lastDoneClickTime = SystemClock.elapsedRealtime();
            if (RecordManager.getInstance(context).isSaveRecording()) {
                Logger.debugTagged(TAG, "<OnClick> record is saving.");
                return;
            }
            if (ConfigManager.getInstance().isSummaryRunning()) {
                return;
            }

            // The record icon is switched to its end look before stopping; the image depends on
            // whether recording was active (state 2).
            if (RecordManager.getInstance(context).getRecordStatus() == 2) {
                if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                    Drawable drawable = DrawableUtils.getTwoToneDrawable(context, R.drawable.play_start, context.getResources().getColor(R.color.start_record_border_color), ThemeColorUtils.refreshSystemColor(context));
                    recordControlButton.setImageDrawable(drawable);
                } else {
                    setRecordButtonImage(R.drawable.record_finish_svg);
                }
            } else {
                if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                    if (LocaleUtils.isChineseLanguage()) {
                        Drawable drawable = DrawableUtils.getTwoToneDrawable(context, R.drawable.play_pause_cn, context.getResources().getColor(R.color.start_record_border_color), ThemeColorUtils.refreshSystemColor(context));
                        recordControlButton.setImageDrawable(drawable);
                    } else {
                        Drawable drawable = DrawableUtils.getTwoToneDrawable(context, R.drawable.start_record, context.getResources().getColor(R.color.play_start_out_color), ThemeColorUtils.refreshSystemColor(context));
                        recordControlButton.setImageDrawable(drawable);
                    }
                } else {
                    if (LocaleUtils.isChineseLanguage()) {
                        setRecordButtonImage(R.drawable.record_to_finish_cn_svg);
                    } else {
                        recordControlButton.setImageResource(R.drawable.record_to_finish_svg);
                    }
                }
            }
            // The record mode is the stop reason, then the mode goes back to 1 for the next
            // recording.
            stopRecording(recordPageViewModel.getRecordMode(), true);
            recordPageViewModel.setRecordMode(1);
        } else if (id == R.id.sdk_mark_control) {
            Logger.debugTagged(TAG, "<OnClick> record Mark !");
            if (recordPageViewModel != null) {
                // The first mark switches to the audio page, where marks are shown; code 3 is
                // reported for every mark.
                if (RecordManager.getInstance(context).getMarkItems().isEmpty()) {
                    viewPager.setCurrentItem(0);
                }
                if (null != recordCallback && recordPageViewModel != null) {
                    recordCallback.onRangeChanged(3, recordPageViewModel.getCurrentPage());
                }
                RecordManager.getInstance(context).getCurrentMarkItem();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, ".onCreateView");
        rootView = inflater.inflate(R.layout.fragment_sdk_record, container, false);
        initViews(rootView);
        initMainView(rootView);
        initObserver();
        ThemeColorUtils.applyViewBackground(context, rootView);
        return rootView;
    }


    @Override
    public void onDestroy() {
        Logger.info(TAG, ".onDestroy");
        if (null != saveDialog) {
            saveDialog.dismiss();
            saveDialog = null;
        }
        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (storageManager != null) {
            storageManager.clear();
            storageManager = null;
        }
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        if (pagerAdapter != null) {
            viewPager.setAdapter(null);
            pagerAdapter = null;
        }
        if (null != saveProgressDialog && saveProgressDialog.isShowing()) {
            saveProgressDialog.dismiss();
        }
        unregisterDownloadListener();
        OfflineModelManager.unregisterLocalSwitchObserver(localLMSwitchObserver);
        if (localDialog != null) {
            localDialog.dismiss();
            localDialog = null;
        }
        int selectOption = OfflineDialogHelper.getInstance().getSelectedOption();
        // A helper selection of 2 is reset to -1 so that the next screen does not inherit it.
        if (2 == selectOption) {
            OfflineDialogHelper.getInstance().setSelectedOption(-1);
        }
        RecordManager.getInstance(context).removeRecordListener(recordStateListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The external checker is toggled when the view goes; then the ASR, init and file-name
        // listeners are removed from RecordManager.
        if (recordSupportChecker != null) {
            recordSupportChecker.onToggle();
        }
        Logger.info(TAG, ".onDestroyView");
        RecordManager.getInstance(context).removeFileNameCallback(fileNameListener);
        RecordManager.getInstance(context).removeInitListener(initSuccessListener);
        RecordManager.getInstance(context).removeRecorderASRWorkListener(recordEventListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, ".onPause");
    }

    @Override
    public void onResume() {
        // Nothing runs before onCreate has set the host. checkRecordingBusy is called to refresh
        // showSaveOnBack for back handling.
        super.onResume();
        if (hostActivity == null || context == null) {
            return;
        }
        checkRecordingBusy();
        NavigationBarUtils.setNavigationBarColorFit(hostActivity, hostActivity.getResources().getColor(R.color.white_window_background_color));
        int recordState = RecordManager.getInstance(context).getRecordStatus();
        if ((recordState == 2)
                || (recordState == 4)) {
            RecordManager.getInstance(context).realSendNotification();
        }
        // Overseas builds refresh the token after a login prompt, if network access is allowed.
        if (OverseasUtils.isOverseas()) {
            if (tokenCheckPending && AccountManager2.getInstance().isLoggedIn()) {
                Logger.info(TAG, "~~~~~~~~~onResume getUserTokenExpired: ");
                if (SoundRecordSPUtils.isNetworkAccessAllowed(context)) {
                    AccountManager2.getInstance().refreshToken(hostActivity, this::onUserTokenChecked);
                }
            }

        }
        if (app.ui.AppStateUtils.isSelfOfflineConvertAvailable()) {
            SmartOfflineDownloader.getInstance().queryStatus(modeStatus -> logModeStatus(modeStatus));
        }
        // A launch from the notification checks the download once, while the app is in front, and
        // may re-show the update dialog.
        if (app.ui.AppStateUtils.isAppForeground() && clickNotifyJump) {
            clickNotifyJump = false;
            SmartOfflineDownloader.getInstance().queryStatus(modeStatus -> checkDownloadOnResume(modeStatus));
        }
        Logger.info(TAG, ".onResume");
    }

    private static void logModeStatus(int modeStatus) {
        Logger.debugTagged(TAG, "onResume modeStatus=" + modeStatus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debugTagged(TAG, "<onSaveInstanceState>, outState: " + outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Global flag set while this screen is started and cleared in onStop.
        GlobalUtils.isRecordingActive = true;
        Logger.info(TAG, ".onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debugTagged(TAG, ".onStop");
        GlobalUtils.isRecordingActive = false;
        // SMS/document recordings do not survive leaving the screen: any non-idle state is saved
        // and stopped.
        if (recordPageViewModel.isSmsAndDocumentRecord() && RecordManager.getInstance(context).getRecordStatus() != 0) {
            stopRecording(1, true);
        }
        boolean isRecording = false;
        int state = RecordManager.getInstance(context).getRecordStatus();
        if (state == 2 ||
                state == 4) {
            isRecording = true;
        }
        // A recording still running when the screen is stopped for a reason other than removal
        // gets a notification, unless the island-style notification handles it.
        if (!isRemoving() && isRecording) {
            if (!SyleTiaManager.isSupportAtomicIslandNotification() && !SyleTiaManager.isSyleTiaEnabled()) {
                RecordManager.getInstance(context).realSendNotification();
            }
        }
    }

    /**
     * Pause and resume ask RecordManager first, then report codes 1 and 2 with the current page.
     */
    private void pauseRecord() {
        RecordManager.getInstance(context).pauseRecord();
        if (recordCallback != null && recordPageViewModel != null) {
            recordCallback.onRangeChanged(1, recordPageViewModel.getCurrentPage());
        }
    }

    private void resumeRecord() {
        RecordManager.getInstance(context).resumeRecord();
        if (recordCallback != null && recordPageViewModel != null) {
            recordCallback.onRangeChanged(2, recordPageViewModel.getCurrentPage());
        }
    }

    private void onMultiWindowHeightChange(Integer height) {
        // Heights of 0 or less are ignored so that layout is not resized for an unknown window.
        if (height <= 0) {
            return;
        }
        refreshMultiWindowLayout(height);
    }

    /**
     * Conversion counts as active when RecordManager reports its convert init succeeded.
     */
    private boolean isConvertActive() {
        return RecordManager.getInstance(context).isConvertInitSuccess();
    }

    /**
     * Registered in initObserver, removed in onDestroyView.
     */
    RecordManager.InitListener2 initSuccessListener = new RecordManager.InitListener2() {
        @Override
        public void onInitSuccess() {
            onAsrInitSuccess();
        }
    };

    /**
     * Gated by asrDownloadEnabled. With a switchable offline feature it first asks to open the
     * switch, and onOpenUpdateClick re-enters after opening it.
     */
    private void onConfirmDownloadClick() {
        Logger.debugTagged(TAG, "clickConfirmListener asrResDownloadStatusIsAssignment:" + asrDownloadEnabled);
        int currentStatus = SmartOfflineDownloader.getInstance().getStatus();
        Logger.debugTagged(TAG, "clickConfirmListener getDownloadStatus:" + currentStatus);
        boolean isNetworkAvailable = NetUtils.isNetworkAvailable(context);
        if (!asrDownloadEnabled) {
            return;
        }
        if (OfflineModelManager.isSupportedSwitchOff()) {
            String message = context.getApplicationContext().getString(R.string.open_the_offline_content_update);
            localDialog = SpeechDialogUtil.getInstance().showOpenOfflineModelDialog(hostActivity, message, ClickListenerWrapper.wrap((dialogInterface, which) -> onOpenUpdateClick(dialogInterface, which)));
            return;
        }

        if (null != downloadDialog) {
            downloadDialog.dismissIfAttached();
        }
        if (null != errorDialog) {
            errorDialog.dismissIfAttached();
        }
        asrDownloadEnabled = false;
        currentStatus = SmartOfflineDownloader.getInstance().getStatus();
        // State 2 is an ongoing download, so only the progress notification is enabled. Otherwise
        // a paused download (3) resumes or a fresh one starts when online, with the progress
        // dialog; offline shows the error dialog.
        if (2 == currentStatus) {
            OfflineNotificationHelper.getInstance().setProgressCreated(true);
        } else {
            if (isNetworkAvailable) {
                if (3 == currentStatus) {
                    SmartOfflineDownloader.getInstance().resumeDownload();
                } else {
                    startOfflineDownload();
                }
                showOfflineUpdateDialog();
            } else {
                showErrorDialog();
            }
        }
    }

    /**
     * Opens the offline switch, then re-runs the confirm path, which now passes the switch check
     * only if isSupportedSwitchOff reports false.
     */
    private void onOpenUpdateClick(DialogInterface dialogInterface, int which) {
        OfflineModelManager.openOfflineSwitch();
        onConfirmDownloadClick();
    }

    private void registerDownloadListener() {
        SmartOfflineDownloader.getInstance().addCallback(offlineDownloadListener);
    }

    private void unregisterDownloadListener() {
        SmartOfflineDownloader.getInstance().removeCallback(offlineDownloadListener);
    }

    /**
     * Retry resumes a paused download (state 3) or starts a new one; without network it shows a
     * toast.
     */
    private void onUpdateRetryClick(DialogInterface dialogInterface, int which) {
        if (NetUtils.isNetworkAvailable(context)) {
            if (3 == SmartOfflineDownloader.getInstance().getStatus()) {
                SmartOfflineDownloader.getInstance().resumeDownload();
            } else {
                startOfflineDownload();
            }
        } else {
            ToastUtils.showBottomToast(context, getResources().getString(R.string.network_connected_error));
        }
    }

    /**
     * Downloader events may come from other threads, so each one hops to the UI thread before
     * touching dialogs.
     */
    private final DownloadCallback offlineDownloadListener = new DownloadCallback() {
        @Override
        public void onStart(int status) {
            Logger.info(TAG, "SR/SmartOfflineDownLoad  download status:" + status);
            asrDownloadEnabled = true;
            hostActivity.runOnUiThread(() -> updateDownloadUI(status));
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSizeChanged(long curSize, long totalSize) {
            Logger.info(TAG, "SR/SmartOfflineDownLoad  download totalSize" + totalSize + " curSize:" + curSize);
            hostActivity.runOnUiThread(() -> showDownloadProgress(curSize, totalSize));
        }

        @Override
        public void onError(int code, String msg) {
            Logger.info(TAG, "SR/SmartOfflineDownLoad  download code:" + code + " msg:" + msg);
            hostActivity.runOnUiThread(() -> showDownloadError(code, msg));
        }

        private void showDownloadError(int errorCode, String errorMsg) {
            asrDownloadEnabled = true;
            showErrorInfo(errorCode, errorMsg);
        }

        private void showDownloadProgress(long curSize, long totalSize) {
            // Integer percent in long arithmetic, for example 30,000,000 of 120,000,000 bytes
            // gives 25.
            updateDownloadProgress(2, (int) (curSize * 100L / totalSize));
        }

        private void updateDownloadUI(int status) {
            updateDownloadProgress(status, -1);
            // Finished (4) or exceptional (6) downloads close the dialog and stop the download
            // service.
            if (status == 4 || status == 6) {
                if (null != downloadDialog && downloadDialog.isShowing()) {
                    downloadDialog.dismissIfAttached();
                }
                OfflineHelper.getInstance().stopDownload();
            }
        }
    };

    /**
     * Maps known download error codes to messages: 50122 network, 50124 and 50224 cancelled, 51112
     * network state. Other codes keep the generic exception text.
     */
    private void showErrorInfo(int errorCode, String errorMsg) {
        Logger.debugTagged(TAG, "showErrorInfo code:" + errorCode + ", msg=" + errorMsg);
        String message = getResources().getString(R.string.offline_covert_download_exception);
        switch (errorCode) {
            case 50122:
                message = getResources().getString(R.string.network_connected_error);
                break;
            case 50124:
            case 50224:
                message = context.getApplicationContext().getString(R.string.offline_covert_cancel_download);
                break;
            case 51112:
                boolean isNetworkAvailable = NetUtils.isNetworkAvailable(context);
                message = isNetworkAvailable ? context.getApplicationContext().getString(R.string.offline_covert_network_down_error) : context.getApplicationContext().getString(R.string.offline_covert_network_not_connect);
                break;
            default:
                break;
        }
        ToastUtils.showBottomToast(context, message);
    }
}
